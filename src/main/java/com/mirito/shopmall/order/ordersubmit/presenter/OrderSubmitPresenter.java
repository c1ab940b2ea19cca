/*
 * Turns the confirm-order screen state into the list of OrderConfirmDTOs sent on submit.
 * buildOrderConfirmDTOList builds a DTO from each template in confirmShowVo.orderConfirmDTOs and
 * fills in address, bonus ids, coupon ids and codes, device data and pay type. It then matches
 * display VOs by groupNo to set delivery mode, remark and pickup warehouse. The two public
 * builders differ only in each item's paymentMethod. buildOrderConfirmDTOs gives every item the
 * checked pay type. buildOrderConfirmDTOsWithPayment sets a default and overrides it per product
 * from the multCash and multOnlyCash lists.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rqbean.OrderItemDTO;
import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Disc： 确认订单提交
 * <p/>
 */
public class OrderSubmitPresenter {

    private Context context;

    public OrderSubmitPresenter(Context context) {
        this.context = context;
    }

    /**
     * confirmShowVo must be non-null, since the list builder iterates its orderConfirmDTOs. When
     * checkMultiPayTypeOnlyCash is true, every item starts with 货到付款 instead of
     * defaultMultiPaymentType. Items matched in multCash still get defaultMultiPaymentType.
     */
    public ArrayList<OrderConfirmDTO> buildOrderConfirmDTOsWithPayment(ArrayList<OrderConfirmDisplayVO> showVOs, OrderConfirmShowVo confirmShowVo, boolean checkMultiPayTypeOnlyCash, List<OrderConfirmProductVO> multCash, List<OrderConfirmProductVO> multOnlyCash) {
        ArrayList<OrderConfirmDTO> allOrderConfirmDTOs = buildOrderConfirmDTOList(showVOs, confirmShowVo);
        if (allOrderConfirmDTOs != null && allOrderConfirmDTOs.size() > 0) {
            //1:默认交易方式
            int defaultMulPayType = confirmShowVo.defaultMultiPaymentType;
            if (checkMultiPayTypeOnlyCash) {
                defaultMulPayType = ApiConstants.PayType.货到付款.type;//货到付款
            }
            //交易方式
            applyPaymentMethods(allOrderConfirmDTOs, multCash, multOnlyCash, defaultMulPayType, confirmShowVo.defaultMultiPaymentType);
        }
        return allOrderConfirmDTOs;
    }

    /**
     * Later steps overwrite earlier ones for each item: first the default, then defaultPayType for
     * a match in multCash, then that product's getMultPayOnlyCashPayType for a match in
     * multOnlyCash. A product in both lists ends with its only-cash type, and within one list the
     * last match wins.
     */
    private void applyPaymentMethods(ArrayList<OrderConfirmDTO> allOrderConfirmDTOs, List<OrderConfirmProductVO> multCash, List<OrderConfirmProductVO> multOnlyCash, int defaultMulPayType, int defaultPayType) {
        for (int p = 0; p < allOrderConfirmDTOs.size(); p++) {
            ArrayList<OrderItemDTO> orderItemDTOs = allOrderConfirmDTOs.get(p).itemList;
            if (orderItemDTOs != null && !orderItemDTOs.isEmpty()) {
                for (OrderItemDTO orderItem : orderItemDTOs) {
                    if (orderItem != null) {
                        orderItem.paymentMethod = defaultMulPayType;
                        if (multCash != null && !multCash.isEmpty()) {
                            for (OrderConfirmProductVO confirmProductVO : multCash) {
                                if (confirmProductVO == null) {
                                    continue;
                                }
                                if (isSameProduct(confirmProductVO, orderItem)) {
                                    orderItem.paymentMethod = defaultPayType;
                                }
                            }
                        }
                        if (multOnlyCash != null && !multOnlyCash.isEmpty()) {
                            for (OrderConfirmProductVO confirmProductVO : multOnlyCash) {
                                if (confirmProductVO == null) {
                                    continue;
                                }
                                if (isSameProduct(confirmProductVO, orderItem)) {
                                    orderItem.paymentMethod = confirmProductVO.getMultPayOnlyCashPayType();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two products match only when productSkuId, sourceId and productSaleSpecId are equal strings
     * and sourceType is equal. TextUtils.equals counts two nulls as equal.
     */
    private boolean isSameProduct(OrderConfirmProductVO orderConfirmProductVO, OrderItemDTO orderItem) {
        return TextUtils.equals(orderConfirmProductVO.productSkuId, orderItem.productSkuId) && TextUtils.equals(orderConfirmProductVO.sourceId, orderItem.sourceId) && orderConfirmProductVO.sourceType == orderItem.sourceType && TextUtils.equals(orderConfirmProductVO.productSaleSpecId, orderItem.productSaleSpecId);
    }

    //构造信息
    public ArrayList<OrderConfirmDTO> buildOrderConfirmDTOs(ArrayList<OrderConfirmDisplayVO> showVOs, OrderConfirmShowVo confirmShowVo) {
        // Every item of every DTO gets confirmShowVo.checkedPayType, the same value that is
        // written to each DTO's payType.
        ArrayList<OrderConfirmDTO> allOrderConfirmDTOs = buildOrderConfirmDTOList(showVOs, confirmShowVo);
        if (allOrderConfirmDTOs != null && allOrderConfirmDTOs.size() > 0) {
            for (int p = 0; p < allOrderConfirmDTOs.size(); p++) {
                ArrayList<OrderItemDTO> orderItemDTOs = allOrderConfirmDTOs.get(p).itemList;
                if (orderItemDTOs != null && !orderItemDTOs.isEmpty()) {
                    for (OrderItemDTO orderItem : orderItemDTOs) {
                        if (orderItem != null) {
                            orderItem.paymentMethod = confirmShowVo.checkedPayType;
                        }
                    }
                }
            }
        }
        return allOrderConfirmDTOs;
    }

    private ArrayList<OrderConfirmDTO> buildOrderConfirmDTOList(ArrayList<OrderConfirmDisplayVO> showVOs, OrderConfirmShowVo confirmShowVo) {
        ArrayList<OrderConfirmDTO> allOrderConfirmDTOs = new ArrayList<>();
        for (OrderConfirmDTO tempOrderConfirmDTO : confirmShowVo.orderConfirmDTOs) {
            // A new DTO is built from each template through the constructor, and the fields below
            // are set on that new object.
            OrderConfirmDTO orderConfirmDTO = new OrderConfirmDTO(tempOrderConfirmDTO);
            // 用户收货地址id
            orderConfirmDTO.addressId = confirmShowVo.userAddressVOSelected.addressId;
            // 使用红包id
            orderConfirmDTO.useBonusIds = new ArrayList<>();
            // Starts as an empty list, but is replaced further down by the order-prepare codes or
            // null.
            orderConfirmDTO.couponCodes = new ArrayList<>();
            // getCouponAndBonus() must be non-null. Only the bonusId of each used bonus is sent.
            ArrayList<BonusVO> selBonusList = confirmShowVo.getCouponAndBonus().getUsedBonuses();
            if (selBonusList != null && selBonusList.size() > 0) {
                for (BonusVO bonusVO : selBonusList) {
                    orderConfirmDTO.useBonusIds.add(bonusVO.bonusId);
                }
            }
            //使用优惠券id
            orderConfirmDTO.useCouponIds = new ArrayList<>();
            if (confirmShowVo != null && confirmShowVo.couponIds != null && confirmShowVo.couponIds.size() > 0) {
                // Coupon ids go into a fresh list for each DTO, so the DTOs do not share one list
                // object.
                orderConfirmDTO.useCouponIds.addAll(confirmShowVo.couponIds);
            }
            if (confirmShowVo != null && confirmShowVo.getOrderPrepare() != null) {
                // Unlike useCouponIds, this assigns the prepare object's own list, so every DTO
                // refers to that same list.
                orderConfirmDTO.couponCodes = confirmShowVo.getOrderPrepare().couponCodes;
            } else {
                orderConfirmDTO.couponCodes = null;
            }
            orderConfirmDTO.fromShoppingCar = confirmShowVo.fromShopCar;
            // Concatenating with "" turns the returned version into a String.
            orderConfirmDTO.appVersion = "" + Util_V1_V2.getApkVersion(context);
            // Both coordinates are always sent as 0.0.
            orderConfirmDTO.latitude = 0.0;
            orderConfirmDTO.longitude = 0.0;
            // 手机唯一标记
            orderConfirmDTO.deviceSequence = Util_V1_V2.getDeviceId(context);
            orderConfirmDTO.payType = confirmShowVo.checkedPayType;
            allOrderConfirmDTOs.add(orderConfirmDTO);
        }
        // Delivery data and the remark are matched by groupNo, which must be non-null on each DTO.
        // If several display VOs share a groupNo, the last one wins. A DTO with no match keeps its
        // copied delivery mode.
        for (OrderConfirmDTO orderConfirmDTO : allOrderConfirmDTOs) {
            for (OrderConfirmDisplayVO showVO : showVOs) {
                if (orderConfirmDTO.groupNo.equals(showVO.groupNo)) {
                    // 配送方式
                    orderConfirmDTO.choiceDeliveryMode = showVO.getDeliveryMode();
                    orderConfirmDTO.userRemark = showVO.remark;
                    // selfWarehouseId is set only for the 仓库自提 mode with a warehouse present.
                    // Otherwise it keeps the value it had when the DTO was built.
                    if (orderConfirmDTO.choiceDeliveryMode == ApiConstants.DeliveryMode.仓库自提.mode && showVO.warehouseVO != null) {
                        orderConfirmDTO.selfWarehouseId = showVO.warehouseVO.warehouseId;
                    }
                }
            }
        }
        return allOrderConfirmDTOs;
    }
}
