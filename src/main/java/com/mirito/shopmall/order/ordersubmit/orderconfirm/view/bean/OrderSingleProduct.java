/*
 * Pairs one confirm-page product with the name of the group it is shown under. Both values are set
 * once in the constructor and only read afterwards.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import com.vellalix.common.rsbean.OrderConfirmProductVO;

import java.io.Serializable;

public class OrderSingleProduct implements Serializable {

    private OrderConfirmProductVO shopCarProductSkuVO;
    private String groupName;

    /**
     * Neither argument is checked, so either may be null.
     */
    public OrderSingleProduct(OrderConfirmProductVO shopCarProductSkuVO, String groupName) {
        this.shopCarProductSkuVO = shopCarProductSkuVO;
        this.groupName = groupName;
    }

    public OrderConfirmProductVO getShopCarProductSkuVO() {
        return shopCarProductSkuVO;
    }

    public String getGroupName() {
        return groupName;
    }
}
