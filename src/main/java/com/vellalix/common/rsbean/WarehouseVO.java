/*
 * Carries one pick-up warehouse; isChecked is a plain boolean with no logic attached in this
 * class.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A warehouse where an order can be picked up.
 */
public class WarehouseVO implements Serializable {
    public String warehouseId;
    public String province;
    public String city;
    public String detailAddress;
    public boolean isChecked;
}
