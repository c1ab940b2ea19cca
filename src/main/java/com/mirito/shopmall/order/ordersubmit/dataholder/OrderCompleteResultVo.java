/*
 * Serializable holder for an order result: success flags and failure reasons for query, creation
 * and payment, order numbers, amounts and a list of discount lines. getDiscountAmounts builds that
 * list from the prepared order, the confirm-page display items and the coupon and red-packet
 * amounts. It uses two helpers that sum per-item amounts. A labelled line is added in a fixed
 * order, and only for an amount above zero.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.mirito.shopmall.order.ordersubmit.model.OrderCompleteDiscount;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCompleteResultVo implements Serializable {
    public String payFailedReason; // 支付失败
    public String commitFailedReason; // 创建失败
    public boolean canChangeToCash;
    public int payType;

    public boolean isQuerySuccess;  //查询是否成功
    public boolean isCommitSuccess; // 订单创建是否成功
    public boolean isPaySuccess;    // 支付是否成功

    public ArrayList<OrderBackInfoRO> queryResult;

    public List<String> trueOrderNoList;
    public List<String> orderNos;
    public String prepareOrderNo;

    public String orderNum;
    public String orderTime;

    public List<OrderCompleteDiscount> discountAmounts;
    public double productAndGifNum;
    public double reduceAmount;
    public double payableAmount;

    public boolean fromShopCart;


    /**
     * 组合优惠明细
     */
    public List<OrderCompleteDiscount> getDiscountAmounts(
            ArrayList<OrderConfirmDisplayVO> orderConfirmDisplays,
            PrepareOrderRO prepareOrder,
            double couponAmount,
            double redPacketSelectedMoney) {
        // With prepareOrder null the result is an empty list and neither sum helper runs, so
        // orderConfirmDisplays may be null only in that case.
        ArrayList<OrderCompleteDiscount> discounts = new ArrayList<>();

        if (prepareOrder != null) {
            // Example: productReduceAmount 5, reduceAmount 0, couponAmount 10, no coupon-code or
            // self-pickup reductions and a red packet of 2 yield three lines in order: 商品立减 5,
            // 使用优惠券 10, 使用红包 2.
            addOrderCompleteDiscountItem(discounts, "-商品立减", prepareOrder.productReduceAmount);
            addOrderCompleteDiscountItem(discounts, "-订单满减", prepareOrder.reduceAmount);
            addOrderCompleteDiscountItem(discounts, "-使用优惠券", couponAmount);

            // 优惠码金额
            double couponCodeReduceAmount = getCouponCodeReduceAmount(orderConfirmDisplays);
            addOrderCompleteDiscountItem(discounts, "-使用优惠码", couponCodeReduceAmount);

            addOrderCompleteDiscountItem(discounts, "-使用红包", redPacketSelectedMoney);

            // 自提信息
            double selfPickUpReduceAmount = getSelfPickUpReduceAmount(orderConfirmDisplays);
            if (selfPickUpReduceAmount > 0) {
                addOrderCompleteDiscountItem(discounts, "-自提优惠", selfPickUpReduceAmount);
            }
        }

        return discounts;
    }


    /**
     * Amounts of zero or below add nothing, so negative inputs never produce a line.
     */
    public void addOrderCompleteDiscountItem(List<OrderCompleteDiscount> items, String name, double amount) {
        if (amount > 0) {
            items.add(new OrderCompleteDiscount(name, amount));
        }
    }

    /**
     * 自提优惠
     */
    public double getSelfPickUpReduceAmount(ArrayList<OrderConfirmDisplayVO> orderConfirmDisplays) {
        // Sums selfPickUpReduceAmount over every display item. The list must be non-null, and an
        // empty list gives 0.
        double amount = 0;
        for (OrderConfirmDisplayVO item : orderConfirmDisplays) {
            amount += item.selfPickUpReduceAmount;
        }
        return amount;
    }

    public double getCouponCodeReduceAmount(ArrayList<OrderConfirmDisplayVO> orderConfirmDisplays) {
        // Same summation for couponCodeReduceAmount; iterating a null list throws
        // NullPointerException.
        double amount = 0;
        for (OrderConfirmDisplayVO item : orderConfirmDisplays) {
            amount += item.couponCodeReduceAmount;
        }
        return amount;
    }
}
