package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

import com.vellalix.common.rsbean.WarehouseVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;

/**
 * Argument order varies: some methods take the warehouse first, others the order position first, so
 * check each signature.
 */
public interface DeliveryModeChangeListener {
    void onWarehouseSelected(WarehouseVO warehouseVO, int orderPosition);

    void onDeliveryModeSelected(DeliveryMode deliveryMode);

    void onSelfPickupWarehouseChanged(int orderPosition, WarehouseVO warehouseVO);

    void onRemarkChanged(String remark, int orderPosition);

    void onDeliveryWarehouseChanged(int mode, int orderPosition, WarehouseVO warehouse);
}
