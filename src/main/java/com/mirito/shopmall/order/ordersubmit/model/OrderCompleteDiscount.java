/*
 * Serializable name and amount pair for one discount line, with the amount held as a double.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import java.io.Serializable;

public class OrderCompleteDiscount implements Serializable {
    /**
     * 优惠项名称
     */
    public String discountName;
    /**
     * 优惠项金额
     */
    public double discountAmount;

    /**
     * Leaves the name null and the amount at 0.0 until the fields are assigned.
     */
    public OrderCompleteDiscount() {

    }

    /**
     * Sets both fields at once.
     */
    public  OrderCompleteDiscount(String name,double amount){
        this.discountName=name;
        this.discountAmount=amount;
    }

    @Override
    public String toString() {
        return "OrderCompleteDiscount{" +
                "discountName='" + discountName + '\'' +
                ", discountAmount=" + discountAmount +
                '}';
    }
}
