package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

import com.vellalix.common.rsbean.WarehouseVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;

/**
 * Argument order varies: some methods take the warehouse first, others the group id first, so
 * check each signature.
 */
public interface DeliveryModeChangeListener {
    void onWarehouseSelected(WarehouseVO warehouseVO, int groupId);

    void onDeliveryModeSelected(DeliveryMode deliveryMode);

    void onSelfPickupWarehouseChanged(int groupId, WarehouseVO warehouseVO);

    void onDeliveryTimeChanged(String deliveryTime, int groupId);

    void onDeliveryWarehouseChanged(int childId, int groupId, WarehouseVO warehouse);
}
