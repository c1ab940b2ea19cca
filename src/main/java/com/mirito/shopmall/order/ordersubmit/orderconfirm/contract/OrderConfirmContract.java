/*
 * Declares the MVP roles for the order-confirmation screen. The View exposes the data processor
 * and adapter listener that the Model works with, and it receives the built adapter list, errors,
 * addresses and an authentication tip. The Presenter starts loading the prepare order and the
 * addresses. The Model binds prepare-order data, builds the adapter items and handles the address
 * choice. In OrderConfirmModelImp, bindPrepareOrder must run before buildItems, which otherwise
 * shows an empty list.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.contract;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmAdapterListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmDataProcessor;

import java.util.List;

/**
 * @description 确认订单 mvp contract类
 */

public interface OrderConfirmContract {

    interface View {
        /**
         * 提交订单处理类
         *
         * @return 提交订单处理类
         */
        OrderConfirmDataProcessor getDataProcessor();

        /**
         * view helper回调
         *
         * @return 回调
         */
        OrderConfirmAdapterListener getAdapterListener();

        void showAdapters(List<DelegateAdapter.Adapter> adapters);

        void showError(String errorMessage);

        void showAddress(UserAddressVO addressVO);

        void showAuthenticationTip();

    }

    interface Presenter {
        void loadPrepareOrder(RecyclerView.RecycledViewPool recycledViewPool, RQOrderPrepare prepare, String addressId);

        void loadAddresses(boolean showStoredAddress);

    }

    interface Model {

        void buildItems();

        void bindPrepareOrder(RecyclerView.RecycledViewPool recycledViewPool, PrepareOrderRO orderRO, OrderConfirmDataProcessor dataProcessor, OrderConfirmAdapterListener adapterListener);

        void selectAddress(UserAddressVO addressSelected, List<UserAddressVO> addresses);

    }
}
