/*
 * Supplies the order-completion presenter's counting and result classification. countBuyCount and
 * sumDiscount total quantities and discount amounts across display VOs. submitOrder turns the
 * outcome of submitting one or more sub-orders into a CommitState, using the sizes of the success
 * and failure lists the caller has already split.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.mirito.shopmall.order.ordersubmit.model.OrderCompleteModelImpl;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.widget.OrderCompleteContract;

import java.util.ArrayList;
import java.util.List;

public class OrderCompletePresenterImpl extends BasePresenter<OrderCompleteContract.View> implements OrderCompleteContract.Presenter {
    private OrderCompleteContract.Model model;

    {
        model = new OrderCompleteModelImpl();
    }

    /**
     * 统计购买数量
     * 
     * @param orderVOs
     * @return
     */
    public double countBuyCount(ArrayList<OrderConfirmDisplayVO> orderVOs) {
        // The total sums normal product buy counts plus gift buy counts. For example, items of 2
        // and 3 plus one gift of 1 give 6. Each VO's getProductItems is iterated directly and must
        // be non-null, while null product entries inside it are skipped.
        double total = 0;
        if (null != orderVOs) {
            for (OrderConfirmDisplayVO orderVO : orderVOs) {
                //普通商品
                ArrayList<OrderProductItemVO> productList = orderVO.getProductItems();
                for (OrderProductItemVO itemVO : productList) {
                    if (null != itemVO) {
                        total += itemVO.getBuyCount();
                    }
                }
                //赠品
                ArrayList<GiftProductVO> giftList = orderVO.getFullGiftProducts();
                if (giftList != null && giftList.size() > 0) {
                    for (GiftProductVO giftProductVO : giftList) {
                        total += giftProductVO.buyCount;
                    }
                }

            }
        }
        return total;
    }

    /**
     * 计算优惠
     * 
     * @param orderVOs
     * @return
     */
    public double sumDiscount(ArrayList<OrderConfirmDisplayVO> orderVOs) {
        // Null or empty input gives 0. Otherwise each VO's getDiscutAmount is added.
        double total = 0;
        if (null != orderVOs && !orderVOs.isEmpty()) {
            for (OrderConfirmDisplayVO orderVO : orderVOs) {
                total += orderVO.getDiscutAmount();
            }
        }
        return total;
    }

    /**
     * 订单反馈状态
     *
     */
    public enum OrderFeedbackState {
        数据为空(0), 成功(1), 失败(2);

        int state;

        OrderFeedbackState(int state) {
            this.state = state;
        }
    }

    @Override
    public double calculateTotalPrice(List<OrderConfirmDisplayVO> orderList) {
        // 未实现，始终返回0
        return 0;
    }

    public enum CommitState {
        全部成功(0), 全部失败(1), 混合(2);

        int state;

        CommitState(int state) {
            this.state = state;
        }

    }

    public enum OrderState {
        支付成功(0), 支付失败(1), 支付超时(2), 轮询结果(3), 查询超时(4);

        public int state;

        OrderState(int state) {
            this.state = state;
        }
    }

    /**
     * 提交订单的结果：有多个子订单时，有的成功，有的失败，分3种情况：全部成功、全部失败、混合
     *
     * @param orderConfirmList 订单集合
     * @param successList 成功订单集合
     * @param failedList 失败订单集合
     */
    @Override
    public CommitState submitOrder(List<OrderBackInfoRO> orderConfirmList, List<OrderBackInfoRO> successList, List<OrderBackInfoRO> failedList) {
        // With a single order, the result comes from its own hasSuccess flag and both lists are
        // ignored. Otherwise only sizes are compared: 3 orders with 3 successes give 全部成功, 3
        // failures give 全部失败, and 2 successes with 1 failure give 混合. An empty orderConfirmList
        // with an empty successList gives 全部成功.
        if (orderConfirmList.size() == 1) {
            if (orderConfirmList.get(0). hasSuccess) {
                return CommitState.全部成功;
            } else {
                return CommitState.全部失败;
            }
        } else {
            if (successList.size() == orderConfirmList.size()) {
                return CommitState.全部成功;
            } else {
                if (failedList.size() == orderConfirmList.size()) {
                    return CommitState.全部失败;
                } else {
                    return CommitState.混合;
                }
            }
        }
    }
}
