/*
 * Builds the submit requests for the orders of a prepared order. parsePreToConfirm turns each
 * OrderPreDTO into one request that carries the prepared order number, its group number and copies
 * of its lines. The copy constructor duplicates a request, so one copy can be edited without
 * touching the other.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rqbean.OrderItemDTO;
import com.vellalix.common.rqbean.OrderPreDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Submit request of one order (shop group) of a prepared order.
 */
public class OrderConfirmDTO implements Serializable {
    /** number of the prepared order this order comes from */
    public String orderNo;
    public String groupNo;
    public String addressId;
    public List<String> useBonusIds;
    public List<String> useCouponIds;
    public ArrayList<String> couponCodes;
    public boolean fromShoppingCar;
    public String appVersion;
    public double latitude;
    public double longitude;
    public String deviceSequence;
    /** {@link com.vellalix.common.tools.ApiConstants.PayType#type} */
    public int payType;
    /** {@link com.vellalix.common.tools.ApiConstants.DeliveryMode#mode} */
    public int choiceDeliveryMode;
    public String selfWarehouseId;
    public String userRemark;
    public ArrayList<OrderItemDTO> itemList;

    public OrderConfirmDTO() {
    }

    /**
     * Copies every field; the lists and the product lines are copied too, so changing the copy
     * leaves the original as it was.
     */
    public OrderConfirmDTO(OrderConfirmDTO other) {
        orderNo = other.orderNo;
        groupNo = other.groupNo;
        addressId = other.addressId;
        useBonusIds = other.useBonusIds == null ? null : new ArrayList<>(other.useBonusIds);
        useCouponIds = other.useCouponIds == null ? null : new ArrayList<>(other.useCouponIds);
        couponCodes = other.couponCodes == null ? null : new ArrayList<>(other.couponCodes);
        fromShoppingCar = other.fromShoppingCar;
        appVersion = other.appVersion;
        latitude = other.latitude;
        longitude = other.longitude;
        deviceSequence = other.deviceSequence;
        payType = other.payType;
        choiceDeliveryMode = other.choiceDeliveryMode;
        selfWarehouseId = other.selfWarehouseId;
        userRemark = other.userRemark;
        // A null item list stays null in the copy rather than becoming empty. Null entries are
        // kept as nulls, so the positions match the original.
        if (other.itemList != null) {
            itemList = new ArrayList<>();
            for (OrderItemDTO item : other.itemList) {
                itemList.add(item == null ? null : new OrderItemDTO(item));
            }
        }
    }

    /**
     * One submit request per order of the prepared order {@code orderNo}; never null.
     */
    public static ArrayList<OrderConfirmDTO> parsePreToConfirm(List<OrderPreDTO> preOrders, String orderNo) {
        ArrayList<OrderConfirmDTO> result = new ArrayList<>();
        if (preOrders == null) {
            return result;
        }
        for (OrderPreDTO pre : preOrders) {
            // Only orderNo, groupNo and itemList are set here. Address, pay type, delivery mode,
            // coupons and the rest stay at their defaults (null, 0 or false).
            OrderConfirmDTO dto = new OrderConfirmDTO();
            // Every request gets the same prepared order number; for example, three groups under
            // one orderNo give three requests that share it.
            dto.orderNo = orderNo;
            dto.groupNo = pre.groupNo;
            dto.itemList = new ArrayList<>();
            // Each line is copied, so later edits to a request's lines do not reach the lines of
            // the prepared order.
            for (OrderItemDTO item : pre.itemList) {
                dto.itemList.add(new OrderItemDTO(item));
            }
            // Requests come out in the same order as preOrders, one per entry.
            result.add(dto);
        }
        return result;
    }
}
