/*
 * Mutable state for the order confirm screen. It holds the products, the prepare-order request and
 * response, the chosen address, the user's bank cards and chosen card, the chosen pay type, and
 * the coupon and coupon-code choices. Boolean helpers combine checkedPayType with card presence
 * and multiPaymentMode to decide which payment branches apply. The prepare-order response is
 * central: one overload of updateRequstPrepareOrderRO stores it, and the no-arg overload turns it
 * into confirm request DTOs. getPrepareOrderData marks its coupons from couponIds, and
 * buildMultPaymentMode copies the multi-payment flags from an OrderConfirmPre.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rqbean.OrderPreDTO;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.CouponGroupVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderProductItemGroupVO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.bean.OrderConfirmPre;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.UsedCouponAndBonus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmShowVo implements Serializable {
    // 订单确认的商品信息
    public ArrayList<OrderConfirmProductVO> orderConfirmProductVOs;
    /**
     * 请求的下单参数类
     */
    public ArrayList<OrderConfirmDTO> orderConfirmDTOs;
    /**
     * 预下单请求参数
     */
    public RQOrderPrepare orderPrepare;
    /**
     * 选中的地址信息
     */
    public UserAddressVO userAddressVOSelected;
    /**
     * 用户银行卡集合
     */
    public ArrayList<BankCardVO> bankCardList;
    /**
     * 预下单返回的订单信息，包含可用的优惠券分组
     */
    public PrepareOrderRO prepareOrderRO;
    // 当前选择的银行卡信息
    public BankCardVO checkedBankCard;
    public boolean needAutoCoupons = true;
    /**
     * Separate from isHasNoCard, which derives from the card list; showNewCardPay uses the method,
     * not this field.
     */
    public boolean hasNoCard = false;
    /**
     * Read only by showNewCardPay, which also needs single-payment mode and an empty card list.
     */
    public boolean hasOnlyBankCardOnlinePay = false;
    /**
     * 记录选中的支付方式
     */
    public int checkedPayType;
    /**
     * 是否包含有百凌支付方式
     */
    public boolean hasBailingPayType;
    /**
     * 优惠码信息
     */
    public CouponCodeVo couponCodeVo;

    public boolean fromShopCar;
    public int totalGiftAmount;

    /**
     * 当前选择的银行卡信息
     */
    public BankCardDTO checkedBankCardDto;

    public boolean canUseCouponCode = false;

    /**
     * 是否使用新版的多种支付方式，在{@link #buildMultPaymentMode(OrderConfirmPre)}设置
     */
    public boolean multiPaymentMode;
    /**
     * Set together with multiPaymentMode and defaultMultiPaymentType by buildMultPaymentMode.
     */
    public boolean allOnlyOnlineMode;
    public int defaultMultiPaymentType;

    /**
     * Ids of coupons that getPrepareOrderData marks as checked; a null list counts as zero in
     * getUsedCouponsSize.
     */
    public List<String> couponIds;
    // 使用的优惠券和红包
    public UsedCouponAndBonus couponAndBonus;

    // 使用的优惠券和红包，为空时创建
    public UsedCouponAndBonus getCouponAndBonus() {
        // Created lazily, so callers get a non-null object, and the same one on later calls.
        if (couponAndBonus == null)
            couponAndBonus = new UsedCouponAndBonus();
        return couponAndBonus;
    }

    public OrderConfirmShowVo() {
        // The list instance is created once here; setBankCardList refills it in place rather than
        // replacing it.
        bankCardList = new ArrayList<>();
    }

    public boolean checkedOnlinePay() {
        // Online here means any pay type code other than the two offline ones, so the check works
        // by exclusion.
        return checkedPayType != ApiConstants.PayType.货到付款.type && checkedPayType != ApiConstants.PayType.经销商收款.type;
    }

    public boolean showCouponCodeReduceAmount() {
        return couponCodeVo != null;
    }

    public void updateRequstPrepareOrderRO() {
        if (prepareOrderRO != null) {
            // Rebuilds the confirm request list from the stored response and its order number;
            // with no stored response the old list is kept.
            this.orderConfirmDTOs = OrderConfirmDTO.parsePreToConfirm(OrderPreDTO.parse(prepareOrderRO), prepareOrderRO.orderNo);
        }
    }

    public void updateRequstPrepareOrderRO(PrepareOrderRO prepareOrderRO) {
        // Only stores the response; orderConfirmDTOs is not rebuilt until the no-arg overload
        // runs.
        this.prepareOrderRO = prepareOrderRO;
    }

    public boolean checkedNoneCard() {
        // True when 快钱支付 is chosen but neither the card view object nor the card DTO is set.
        return checkedPayType == ApiConstants.PayType.快钱支付.type &&
                checkedOnlinePay() && checkedBankCard == null && checkedBankCardDto == null;
    }

    public boolean checkedCard() {
        // Counterpart of checkedNoneCard: 快钱支付 is chosen and at least one of the two card forms is
        // present.
        return checkedOnlinePay() && (checkedBankCardDto != null || checkedBankCard != null) &&
                (checkedPayType == ApiConstants.PayType.快钱支付.type);
    }

    public boolean showNewCardPay() {
        // Applies only in single-payment mode; the card check uses isHasNoCard on the list, not
        // the hasNoCard field.
        return !multiPaymentMode && this.isHasNoCard() && hasOnlyBankCardOnlinePay && checkedOnlinePay() &&
                checkedPayType == ApiConstants.PayType.快钱支付.type;
    }

    public boolean needQueryOrder() {
        // In multi-payment mode a query is always needed, whatever pay type is checked.
        return checkedPayType == ApiConstants.PayType.微信支付.type || checkedPayType == ApiConstants.PayType.余额支付.type ||
                checkedPayType == ApiConstants.PayType.快钱支付.type || checkedPayType == ApiConstants.PayType.百凌支付.type || multiPaymentMode;
    }

    public PrepareOrderRO getPrepareOrderData() {
        // Returns null when there is no response or it has no usable coupon groups, even if
        // couponIds is set.
        if (null == prepareOrderRO || prepareOrderRO.usableCouponGroups == null) {
            return null;
        }
        // Marks coupons in place on the shared response: ids in couponIds become checked. For
        // example, ids [A] with coupons A and B checks A and leaves B as it was; coupons are never
        // unchecked here.
        if (couponIds != null && !couponIds.isEmpty()) {
            for (CouponGroupVO couponGroup : prepareOrderRO.usableCouponGroups) {
                if (couponGroup.coupons != null) {
                    for (CouponVO coupon : couponGroup.coupons) {
                        if (couponIds.contains(coupon.couponId)) {
                            coupon.ischecked = true;
                        }
                    }
                }
            }
            return prepareOrderRO;
        } else {
            return prepareOrderRO;
        }
    }

    public Object[] getOnlyOnlinePaymentProductItems() {
        if (prepareOrderRO == null) {
            return null;
        } else {
            List<OrderProductItemVO> onlyOnlinePaymentProductItems = new ArrayList<>();
            List<OrderProductItemVO> onlyCashPaymentProductItems = new ArrayList<>();
            ArrayList<OrderProductItemGroupVO> productItemsGroups = prepareOrderRO.getItemGroups();
            // Null when the response has no item groups.
            if (null == productItemsGroups || productItemsGroups.isEmpty()) {
                return null;
            }
            for (OrderProductItemGroupVO orderProductItemGroupVO : productItemsGroups) {
                if (null == orderProductItemGroupVO || null == orderProductItemGroupVO.productItems) {
                    continue;
                }
                int size = orderProductItemGroupVO.productItems.size();
                for (int i = 0; i < size; i++) {
                    OrderProductItemVO orderProductItemVO = orderProductItemGroupVO.productItems.get(i);
                    if (null != orderProductItemVO) {
                        // An item flagged online-only goes only to the first list, even if it is
                        // also cash-only; items with neither flag are dropped.
                        if (orderProductItemVO.onlyOnlinePayment) {
                            onlyOnlinePaymentProductItems.add(orderProductItemVO);
                        } else if (orderProductItemVO.onlyCashPayment) {
                            onlyCashPaymentProductItems.add(orderProductItemVO);
                        }
                    }
                }
            }

            // Index 0 holds the online-only items and index 1 the cash-only items, both
            // List<OrderProductItemVO>; groups without items give two empty lists.
            return new Object[]{onlyOnlinePaymentProductItems, onlyCashPaymentProductItems};
        }
    }

    public void setUserAddressVOSelected(UserAddressVO userAddressVOSelected) {
        this.userAddressVOSelected = userAddressVOSelected;
    }

    public void setCheckedBankCard(BankCardVO checkedBankCard) {
        this.checkedBankCard = checkedBankCard;
    }

    public ArrayList<BankCardVO> getBankCardList() {
        return bankCardList;
    }

    public UserAddressVO getUserAddressVOSelected() {
        return userAddressVOSelected;
    }

    public PrepareOrderRO getPrepareOrderRO() {
        return prepareOrderRO;
    }

    public RQOrderPrepare getOrderPrepare() {
        return orderPrepare;
    }

    public void setOrderPrepare(RQOrderPrepare orderPrepare) {
        this.orderPrepare = orderPrepare;
    }

    public String getPrepareOrderNo() {
        if (prepareOrderRO == null) {
            return "";
        }
        return prepareOrderRO.orderNo;
    }

    public void buildMultPaymentMode(OrderConfirmPre orderConfirmPre) {
        // The argument must be non-null; the three multi-payment fields are overwritten together.
        this.multiPaymentMode = orderConfirmPre.isMultiPaymentMode();
        this.allOnlyOnlineMode = orderConfirmPre.isAllOnlyOnlineMode();
        this.defaultMultiPaymentType = orderConfirmPre.getDefaultMultiPaymentType();
    }

    /**
     * 获取所有商品的shopCartId，key集合
     */
    public List<String> getAllProductShopCartId() {
        List<String> productShopCartId = new ArrayList<>();
        // Needs orderConfirmProductVOs to be non-null. Null entries and empty cart ids are
        // skipped, while duplicates are kept in list order.
        for (OrderConfirmProductVO orderConfirmProductVO : orderConfirmProductVOs) {
            if (null != orderConfirmProductVO && !StringUtil.isEmpty(orderConfirmProductVO.shopCartId)) {
                productShopCartId.add(orderConfirmProductVO.shopCartId);
            }
        }
        return productShopCartId;
    }

    /**
     * 获取第一个带skuId的非组合商品
     */
    public OrderConfirmProductVO getProductDetailSku() {
        for (OrderConfirmProductVO orderConfirmProductVO : orderConfirmProductVOs) {
            // Returns the first non-null product whose type is not 组合商品 and whose sku id is
            // non-empty, or null if none match; the list must be non-null.
            if (null != orderConfirmProductVO && orderConfirmProductVO.productType != ApiConstants.ProductType.组合商品.type &&
                    !StringUtil.isEmpty(orderConfirmProductVO.productSkuId)) {
                return orderConfirmProductVO;
            }
        }
        return null;
    }

    public int getUsedCouponsSize() {
        // Counts ids as given, so duplicate ids count more than once.
        return null == couponIds ? 0 : couponIds.size();
    }

    public void clearCouponCodeVo() {
        // After clearing, showCouponCodeReduceAmount reports false.
        this.couponCodeVo = null;
    }

    public boolean isHasNoCard() {
        // A null list also counts as having no card.
        return null == bankCardList || bankCardList.isEmpty();
    }

    public void setBankCardList(List<BankCardVO> list) {
        // Refills the existing list in place, so references from getBankCardList see the new
        // cards; null input just empties it.
        bankCardList.clear();
        if (list != null) {
            bankCardList.addAll(list);
        }
    }
}
