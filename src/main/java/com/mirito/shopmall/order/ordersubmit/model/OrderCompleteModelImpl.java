/*
 * Model side of OrderCompleteContract; it declares no members of its own.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.mirito.shopmall.order.ordersubmit.widget.OrderCompleteContract;

public class OrderCompleteModelImpl implements OrderCompleteContract.Model {
}
