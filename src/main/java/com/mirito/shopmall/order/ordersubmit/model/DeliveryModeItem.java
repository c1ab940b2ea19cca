/*
 * Serializable pair of a delivery mode enum value and a flag for whether that mode is selected.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;

public class DeliveryModeItem implements Serializable {

    public ApiConstants.DeliveryMode deliveryMode;
    /**
     * Plain per-item flag; nothing in this class keeps only one item checked.
     */
    public boolean checked;

    public DeliveryModeItem(ApiConstants.DeliveryMode deliveryModeEnum, boolean checked) {
        this.deliveryMode = deliveryModeEnum;
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "DeliveryModeItem{" +
                "deliveryMode=" + deliveryMode +
                ", checked=" + checked +
                '}';
    }
}
