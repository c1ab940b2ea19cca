/*
 * Holds one order of a prepared order and answers what the confirm page asks of it.
 * getProductItems flattens the item groups into one list of lines, and getFullGiftProducts hands
 * out a copy of the gifts. The warehouse methods pick which pickup warehouse to preselect. The
 * copy constructor copies the amounts but shares every list with the source, so editing a list
 * through either object changes both.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of a prepared order: the products one seller delivers, with its amounts, pay types,
 * delivery modes and pickup warehouses.
 */
public class OrderShopGroups implements Serializable {
    public String groupNo;
    public String companyName;
    public String reminderMessage;
    public double orderAmount;
    public double payableAmount;
    public double totalReduceAmount;
    public double selfPickUpReduceAmount;
    public double couponCodeReduceAmount;
    public List<OrderProductItemGroupVO> itemGroups;
    public List<GiftProductVO> fullGiftProducts;
    /** {@link com.vellalix.common.tools.ApiConstants.PayType#type} values */
    public List<Integer> payTypes;
    /** {@link com.vellalix.common.tools.ApiConstants.DeliveryMode#mode} values */
    public List<Integer> choiceDeliveryMode;
    public ArrayList<WarehouseVO> selfPickWarehouses;
    public ArrayList<OrderTagVO> orderTags;

    public OrderShopGroups() {
    }

    public OrderShopGroups(OrderShopGroups other) {
        groupNo = other.groupNo;
        companyName = other.companyName;
        reminderMessage = other.reminderMessage;
        orderAmount = other.orderAmount;
        payableAmount = other.payableAmount;
        totalReduceAmount = other.totalReduceAmount;
        selfPickUpReduceAmount = other.selfPickUpReduceAmount;
        couponCodeReduceAmount = other.couponCodeReduceAmount;
        // From here on the lists are the same objects as in other, not copies.
        itemGroups = other.itemGroups;
        fullGiftProducts = other.fullGiftProducts;
        payTypes = other.payTypes;
        choiceDeliveryMode = other.choiceDeliveryMode;
        selfPickWarehouses = other.selfPickWarehouses;
        orderTags = other.orderTags;
    }

    /**
     * All product lines of all item groups; never null.
     */
    public ArrayList<OrderProductItemVO> getProductItems() {
        ArrayList<OrderProductItemVO> items = new ArrayList<>();
        if (itemGroups != null) {
            for (OrderProductItemGroupVO group : itemGroups) {
                // Null groups and groups without lines are skipped. Null lines inside a group are
                // kept, because addAll takes the group's list as it is.
                if (group != null && group.productItems != null) {
                    items.addAll(group.productItems);
                }
            }
        }
        return items;
    }

    /**
     * The full-gift products; never null.
     */
    public ArrayList<GiftProductVO> getFullGiftProducts() {
        // A new list is returned on each call, so callers can sort or remove entries without
        // changing fullGiftProducts.
        return fullGiftProducts == null ? new ArrayList<GiftProductVO>() : new ArrayList<>(fullGiftProducts);
    }

    public boolean hasSelfPickWarehouses() {
        return selfPickWarehouses != null && !selfPickWarehouses.isEmpty();
    }

    /**
     * The pickup warehouse offered first: the one marked checked, else the first; null when
     * there is none.
     */
    public WarehouseVO getDefaultWarehouseVO() {
        if (!hasSelfPickWarehouses()) {
            return null;
        }
        // The first checked warehouse in list order wins. If none is checked, element 0 is
        // returned as it stands.
        for (WarehouseVO warehouse : selfPickWarehouses) {
            if (warehouse != null && warehouse.isChecked) {
                return warehouse;
            }
        }
        return selfPickWarehouses.get(0);
    }
}
