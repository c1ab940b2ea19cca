/*
 * Defines the contract between the order-completion screen and its presenter: the view shows
 * recommended products, messages, dialogs and order feedback, while the presenter works out a
 * total price and a commit state from order lists.
 */
package com.mirito.shopmall.order.ordersubmit.widget;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSListForecastLikeProduct;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCompletePresenterImpl;

import java.util.List;

public class OrderCompleteContract {
    /**
     * Declares no methods, so the model side adds nothing to this contract.
     */
    public interface Model {
    }

    public interface View extends BaseView {

        /**
         * 获取推荐商品数据
         */
        void showForecastProducts(RSListForecastLikeProduct forecastList);

        void showTitledMessage(String title, String message);

        void showNotice(String msg);

        void showConfirmDialog(String title, String message);

        /**
         * Takes a state value declared on the presenter implementation, plus the order list and a
         * separate list of gift orders.
         */
        void showOrderFeedback(OrderCompletePresenterImpl.OrderFeedbackState state, List<OrderBackInfoRO> orderBackInfoList, List<OrderBackInfoRO> giftOrderList);
    }

    public interface Presenter {

        /**
         * Returns the total as a double for the given shop order list.
         */
        double calculateTotalPrice(List<OrderConfirmDisplayVO> shopOrderList);

        /**
         * Takes all the orders and the succeeded and failed ones among them, and returns a
         * CommitState instead of calling the View.
         */
        OrderCompletePresenterImpl.CommitState submitOrder(List<OrderBackInfoRO> orderConfirmList, List<OrderBackInfoRO> successList, List<OrderBackInfoRO> failedList);

    }
}
