/*
 * Per-shop view of an order on the confirm screen. It extends the inherited shop group with
 * display products, the chosen delivery mode code, a warehouse and a remark. Its helpers derive
 * values from inherited fields: the total discount, the summed group delivery fees, and a summary
 * text with count, discount and subtotal.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.common.rsbean.OrderShopGroups;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCompletePresenterImpl;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmDisplayVO extends OrderShopGroups implements Serializable {
    public ArrayList<OrderConfirmProductVO> displayProductVOs;

    /**
     * 配送方式
     */
    private int deliveryMode;

    /**
     * 仓库信息
     */
    public WarehouseVO warehouseVO;

    /**
     * 订单备注信息
     */
    public String remark;

    public OrderConfirmDisplayVO() {

    }

    /**
     * Passes the given group to the parent constructor; the fields added here start null or zero.
     */
    public OrderConfirmDisplayVO(OrderShopGroups orderShopGroups) {
        super(orderShopGroups);
    }

    @Override
    public String toString() {
        return "PrepareOrderDTO{" +
                "companyName='" + companyName + '\'' +
                "} " + super.toString();
    }

    /**
     * 获取所有的优惠金额
     */
    public double getDiscutAmount() {
        // Sum of three inherited reduction amounts; here selfPickUpReduceAmount is the field, not
        // a parameter.
        return totalReduceAmount + selfPickUpReduceAmount + couponCodeReduceAmount;
    }

    /**
     * 获取总金额后面显示的优惠信息文本
     *
     * @param firstOrderDiscountText 优惠文本
     * @param selfPickUpReduceAmount 加到总金额上的金额
     */
    public String getTotalAmountAndReduceAmount(String firstOrderDiscountText, double selfPickUpReduceAmount) {
        // Wraps this group alone in a list so the presenter's countBuyCount can be reused; a new
        // presenter is built on each call.
        ArrayList<OrderConfirmDisplayVO> groups = new ArrayList<>();
        groups.add(this);
        OrderCompletePresenterImpl presenter = new OrderCompletePresenterImpl();
        // Uses the selfPickUpReduceAmount parameter, which hides the inherited field of the same
        // name.
        String totalPrice = presenter.countBuyCount(groups) + selfPickUpReduceAmount + "";
        totalPrice = DisplayUtil.subZeroAndDot(totalPrice);
        StringBuffer buffer = new StringBuffer();
        buffer.append("共" + totalPrice);
        // The result holds grey font tags as separators, so it must be shown through an HTML-aware
        // text path.
        buffer.append("<font color='#cccccc'>   |   </font>");
        // With totalReduceAmount at 0 or below, the discount part and its separator are left out,
        // giving only the count and the subtotal.
        if (totalReduceAmount > 0) {
            buffer.append(firstOrderDiscountText + "：" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(totalReduceAmount));
            buffer.append("<font color='#cccccc'>   |   </font>");
        }
        buffer.append("小计：" + StringUtil.getCurrencySymbol() + StringUtil.formatAmount(payableAmount));
        return buffer.toString();
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setWarehouseVO(WarehouseVO warehouseVO) {
        this.warehouseVO = warehouseVO;
    }

    public String getWarehouseVOId() {
        // Returns an empty string when no warehouse is set; a set warehouse may still return a
        // null id.
        if (null == warehouseVO) {
            return "";
        }
        return warehouseVO.warehouseId;
    }

    public WarehouseVO getWarehouseVO() {
        return warehouseVO;
    }

    public double getGroupDeliveryFeeAmount() {
        double groupDeliveryFeeAmount = 0;
        // Null or empty groups give 0 and null entries are skipped, e.g. fees 5.0, null and 3.5
        // sum to 8.5.
        if (itemGroups == null || itemGroups.isEmpty()) {
            return 0;
        }
        int size = itemGroups.size();
        for (int i = 0; i < size; i++) {
            OrderProductItemGroupVO orderProductItemGroupVO = itemGroups.get(i);
            if (null != orderProductItemGroupVO) {
                groupDeliveryFeeAmount += orderProductItemGroupVO.deliveryFeeAmount;
            }
        }
        return groupDeliveryFeeAmount;
    }

    /**
     * 查看仓库自提配送方式是否被选中
     *
     * @return 是否被选中
     */
    public boolean checkedSelfPick() {
        // Compares the stored integer with the mode code of ApiConstants.DeliveryMode.仓库自提; any
        // other stored code gives false.
        return this.deliveryMode == ApiConstants.DeliveryMode.仓库自提.mode;
    }

}
