/*
 * Works out the payment options for order confirm from a PrepareOrderRO. buildPayInfo first
 * gathers the product items of every shop group, which also writes each group's payTypes as a side
 * effect. It then marks each item as only-cash or only-online and counts both kinds to set two
 * flags. Last, it picks a default pay type from the payTypes written in the first step. That order
 * is required, because findDefaultPayType reads only those fields. isQuickPayApproved looks at the
 * first display group alone.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.model;

import android.text.TextUtils;

import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.OrderShopGroups;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.tools.ApiConstants;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.bean.OrderConfirmPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmPayTypeTools {

    public OrderConfirmPre buildPayInfo(PrepareOrderRO prepareOrderVO) {
        // A null input gives an OrderConfirmPre with only its default values.
        if (prepareOrderVO == null) {
            return new OrderConfirmPre();
        }
        OrderConfirmPre orderConfirmPre = new OrderConfirmPre();
        // This step must run before findDefaultPayType, because it fills each group's payTypes.
        List<OrderProductItemVO> productItemList = collectProductItems(prepareOrderVO);
        Object[] cashPayModeInfo = computePaymentModes(productItemList);
        // computePaymentModes always returns a two-element array, so both flags are always set.
        if (cashPayModeInfo != null && cashPayModeInfo.length == 2) {
            orderConfirmPre.setMultiPaymentMode((Boolean) cashPayModeInfo[0]);
            orderConfirmPre.setAllOnlyOnlineMode((Boolean) cashPayModeInfo[1]);
        }
        int payType = findDefaultPayType(prepareOrderVO.getOrderShopGroups());
        orderConfirmPre.setDefaultMultiPaymentType(payType);
        return orderConfirmPre;
    }

    private List<OrderProductItemVO> collectProductItems(PrepareOrderRO prepareOrderVO) {
        List<OrderProductItemVO> productItemList = new ArrayList<>();
        for (OrderShopGroups orderShopGroups : prepareOrderVO.getOrderShopGroups()) {
            if (orderShopGroups == null) {
                continue;
            }
            // This overwrites payTypes on the shared group object with the union of its items'
            // payment methods.
            orderShopGroups.payTypes = collectPayTypes(orderShopGroups);
            productItemList.addAll(orderShopGroups.getProductItems());
        }
        return productItemList;
    }

    /**
     * Index 0 means some items are restricted and others are not. Index 1 means every item is
     * only-online. Example: with 3 items, 1 only-online, 1 only-cash and 1 neither, this gives
     * [true, false]. Skipped items still count in the size. An empty list gives [false, true].
     */
    private Object[] computePaymentModes(List<OrderProductItemVO> productItemList) {
        Object[] payModeInfo = new Object[2];
        int onlyOnlineCount = 0;
        int onlyCashCount = 0;
        for (OrderProductItemVO productItem : productItemList) {
            if (productItem == null || productItem.supportPaymentMethods == null) {
                continue;
            }
            productItem.onlyCashPayment = isOnlyCashPayment(productItem.supportPaymentMethods);
            if (productItem.onlyCashPayment) {
                onlyCashCount++;
            }
            productItem.onlyOnlinePayment = isOnlyOnlinePayment(productItem.supportPaymentMethods);
            if (productItem.onlyOnlinePayment) {
                onlyOnlineCount++;
            }
        }
        // true 表示支持货到付款 和在线支付 的订单
        payModeInfo[0] = onlyOnlineCount != productItemList.size() && onlyCashCount != productItemList.size()
                        && !(onlyOnlineCount == 0 && onlyCashCount == 0);
        // true 表示全部都是只能在线支付的订单
        payModeInfo[1] = onlyOnlineCount == productItemList.size();
        return payModeInfo;
    }

    /**
     * True when none of the four listed PayType values is present, so an empty list counts as
     * only-online. An item cannot be both only-online and only-cash.
     */
    private boolean isOnlyOnlinePayment(List<Integer> supportPaymentMethods) {
        return !supportPaymentMethods.contains(ApiConstants.PayType.货到付款.type)
                        && !supportPaymentMethods.contains(ApiConstants.PayType.已在线支付.type)
                        && !supportPaymentMethods.contains(ApiConstants.PayType.线下转账.type)
                        && !supportPaymentMethods.contains(ApiConstants.PayType.经销商收款.type);
    }

    /**
     * True only for a single-entry list whose entry is one of the four listed PayType values.
     */
    private boolean isOnlyCashPayment(List<Integer> supportPaymentMethods) {
        return supportPaymentMethods.size() == 1
                        && (supportPaymentMethods.contains(ApiConstants.PayType.货到付款.type)
                        || supportPaymentMethods.contains(ApiConstants.PayType.已在线支付.type)
                        || supportPaymentMethods.contains(ApiConstants.PayType.线下转账.type)
                        || supportPaymentMethods.contains(ApiConstants.PayType.经销商收款.type));
    }

    /**
     * Pay types are deduplicated through the map key, so the result order follows HashMap
     * iteration rather than item order.
     */
    private List<Integer> collectPayTypes(OrderShopGroups orderShopGroups) {
        Map<String, Integer> payTypeMap = new HashMap<>();
        for (OrderProductItemGroupVO itemGroup : orderShopGroups.itemGroups) {
            if (itemGroup == null) {
                continue;
            }
            for (OrderProductItemVO productItem : itemGroup.productItems) {
                if (productItem == null || productItem.supportPaymentMethods == null) {
                    continue;
                }
                for (Integer payType : productItem.supportPaymentMethods) {
                    payTypeMap.put(String.valueOf(payType), payType);
                }
            }
        }
        return new ArrayList<>(payTypeMap.values());
    }

    /**
     * Returns the first pay type, by shop order and then payTypes order, that is not one of the
     * four listed values. If no such value exists, including when the list is null or empty, it
     * returns the 快钱支付 type. Example: payTypes of [货到付款 type, 7] returns 7.
     */
    public int findDefaultPayType(List<OrderShopGroups> orderShopList) {

        List<String> supportCashDelivery = new ArrayList<>();
        if (orderShopList != null && !orderShopList.isEmpty()) {
            for (OrderShopGroups shopGroups : orderShopList) {
                if (shopGroups == null || shopGroups.payTypes == null || shopGroups.payTypes.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < shopGroups.payTypes.size(); i++) {
                    Integer payType = shopGroups.payTypes.get(i);

                    // The values are compared as decimal strings, which gives the same result as
                    // comparing the integers.
                    if (!TextUtils.equals(String.valueOf(payType), String.valueOf(
                                        ApiConstants.PayType.货到付款.type)) &&
                                    !TextUtils.equals(String.valueOf(payType),
                                                    String.valueOf(ApiConstants.PayType.已在线支付.type))
                                    && !TextUtils.equals(String.valueOf(payType),
                                                    String.valueOf(ApiConstants.PayType.线下转账.type))
                                    && !TextUtils.equals(String.valueOf(payType),
                                                    String.valueOf(ApiConstants.PayType.经销商收款.type))) {
                        return payType;
                    }
                }
            }
        }
        return ApiConstants.PayType.快钱支付.type;
    }

    /**
     * Only the first display group is checked. The result is false for a null or empty list or a
     * null first entry.
     */
    public boolean isQuickPayApproved(ArrayList<OrderConfirmDisplayVO> displayVOs, int authResult) {
        if (displayVOs == null || displayVOs.size() <= 0 || displayVOs.get(0) == null) {
            return false;
        }
        return displayVOs.get(0).payTypes.contains(ApiConstants.PayType.快钱支付.type)
                        && authResult == ApiConstants.AuthState.审核通过.type;
    }
}
