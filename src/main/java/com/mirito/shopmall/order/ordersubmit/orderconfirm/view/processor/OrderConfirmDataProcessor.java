/*
 * Turns order-confirmation input into display state and kept choices for the order confirm screen.
 * initFromIntent must run first: it creates showVo from the Intent's products and creates
 * displayVOs, and the other methods read both without null checks. The build methods derive
 * delivery-mode, pay-type, bank-card and gift rows from an OrderConfirmDisplayVO and write the
 * chosen values back into it or into showVo. The coupon methods fill in suggested coupons once,
 * ask for their gift products, and then call the model to rebuild its items. A pending address,
 * set elsewhere in this class, becomes the stored default only through saveDefaultAddress.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiConstants.AuthState;
import com.vellalix.common.tools.ApiConstants.DeliveryMode;
import com.vellalix.common.tools.ApiConstants.PayType;
import com.vellalix.common.tools.ApiConstants.ProductTagType;
import com.vellalix.common.tools.SPStorage;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.DeliveryModeItem;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.model.OrderConfirmModelImp;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.ItemGiftVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.SelectCouponUtils;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderConfirmDataProcessor {
    //入参
    protected boolean addressSwitchable = true;

    protected OrderConfirmShowVo showVo;
    /**
     * Stays null until initFromIntent gets through reading the products, so every method that
     * loops over it needs that call to have succeeded.
     */
    protected ArrayList<OrderConfirmDisplayVO> displayVOs;

    /**
     * Goes with userAddressVO: getAddressId and saveDefaultAddress use that address only while
     * this flag is true.
     */
    protected boolean addressPending;//返回当前页面后是否需要处理地址
    protected UserAddressVO userAddressVO;


    //订单提交前 检查是否都设置了仓库
    public boolean isSelfPickWarehouseSet() {
        //有仓库自提的产品列表里是否有没设置仓库的
        for (OrderConfirmDisplayVO displayVO : displayVOs) {
            // Returns false on the first 仓库自提 entry with no warehouse; an empty list gives true.
            if (displayVO.getDeliveryMode() == ApiConstants.DeliveryMode.仓库自提.mode && displayVO.warehouseVO == null)
                return false;
        }
        return true;
    }

    public boolean hasSelfPickDelivery() {
        //是否有仓库自提的产品列表
        for (OrderConfirmDisplayVO displayVO : displayVOs) {
            if (displayVO.getDeliveryMode() == ApiConstants.DeliveryMode.仓库自提.mode)
                return true;
        }
        return false;
    }

    /**
     * 刷新赠品列表
     */
    public void refreshCoupons(Context context, final OrderConfirmModelImp model) {
        // The gift list is reset to empty before anything else, so gifts from earlier coupons are
        // dropped even when the callback map is null or empty; buildItems then redraws from the
        // new state.
        selectCoupons(context, new SelectCouponUtils.OnGiftProductBackListener() {
            @Override
            public void onGiftProductBack(Map<String, List<GiftProductVO>> templateIdGiftProductsMap) {
                //重新设置赠品信息
                showVo.getCouponAndBonus().setGiftProducts(new ArrayList<>());
                if (templateIdGiftProductsMap != null && !templateIdGiftProductsMap.isEmpty()) {
                    SelectCouponUtils selectCouponUtils = SelectCouponUtils.getInstance();
                    List<CouponVO> couponVOS = selectCouponUtils.getGiftCoupons(showVo.getCouponAndBonus().getUsedCouponVOs());
                    showVo.getCouponAndBonus().setGiftProducts(selectCouponUtils.getGiftProducts(couponVOS, templateIdGiftProductsMap));
                }

                model.buildItems();
            }
        });
    }

    /**
     * 获取赠品
     */
    public void selectCoupons(Context context, SelectCouponUtils.OnGiftProductBackListener onGiftProductBackListener) {
        SelectCouponUtils selectCouponUtils = SelectCouponUtils.getInstance();
        // Suggested coupons are fetched at most once per showVo, because needAutoCoupons is
        // cleared afterwards even when the result is null or has the wrong length.
        if (null != showVo && showVo.needAutoCoupons && showVo.prepareOrderRO != null) {
            //需要 自动调取优惠券
            Object[] objects = selectCouponUtils.getSuggestedCouponData(showVo.prepareOrderRO);
            // The suggestion array is read by position: [0] coupon ids, [1] used amount as a
            // double, [2] total gift amount as an Integer, [3] the used coupon list. Any other
            // length leaves the old values as they were.
            if (objects != null && objects.length == 4) {
                showVo.couponIds = (List) objects[0];
                showVo.totalGiftAmount = (Integer) objects[2];
                showVo.getCouponAndBonus().setUsedCouponTotalAmount((double) objects[1]);
                showVo.getCouponAndBonus().setUsedCouponVOs((ArrayList) objects[3]);
            }
            showVo.needAutoCoupons = false;
        }
        //获取优惠券和 红包中包含的 赠品 TemplateId
        List<String> templateIds = selectCouponUtils.getGiftTemplateIds(showVo.getCouponAndBonus().getUsedCouponVOs());
        //接着去获取赠品列表
        selectCouponUtils.requestGiftProducts(context, templateIds, null, onGiftProductBackListener);

    }


    /**
     * Does nothing unless an address is pending. Otherwise the pending address becomes the
     * selection, is saved as the app default, is cleared, and the switch is tracked with result
     * "1".
     */
    public void saveDefaultAddress(Context context) {
        if (addressPending) {
            addressPending = false;
            showVo.userAddressVOSelected = userAddressVO;
            SPStorage.setUserAppDefaultAddress(context, showVo.userAddressVOSelected);
            this.userAddressVO = null;
            OrderSettleArgUtils.getInstance().trackSwitchAddressResult("1");
        }
    }

    /**
     * Builds a new showVo on each call, so earlier selections and coupons are lost. With the cart
     * extra the products come from DataHolder, otherwise from the "products" extra.
     */
    public void initFromIntent(Activity activity) {
        Intent intent = activity.getIntent();

        showVo = new OrderConfirmShowVo();
        showVo.fromShopCar = intent.getBooleanExtra("productfromshopcar", false);
        showVo.checkedPayType = PayType.未选择.type;
        showVo.orderConfirmProductVOs = new ArrayList<>();
        showVo.orderConfirmDTOs = new ArrayList<>();

        try {
            if (!showVo.fromShopCar) {
                showVo.orderConfirmProductVOs = (ArrayList<OrderConfirmProductVO>) intent.getExtras()
                        .get("products");
            } else {
                showVo.orderConfirmProductVOs = DataHolder.getInstance()
                        .getData();
            }
            showVo.setOrderPrepare(new RQOrderPrepare(showVo.fromShopCar, showVo.orderConfirmProductVOs));

            // displayVOs is created only after the products and the prepare request are built; if
            // anything throws, for example missing extras or a failed cast, a toast is shown, the
            // activity finishes and displayVOs stays null.
            this.displayVOs = new ArrayList<>();
        } catch (Exception e) {
            ToastUtils.show(activity, "商品信息错误");
            activity.finish();
        }

    }


    public String getAddressId() {
        // Returns a non-null id only for an address that has been chosen but not yet saved as
        // default.
        return addressPending && userAddressVO != null ? userAddressVO.addressId : null;
    }


    public OrderConfirmShowVo getShowVo() {
        return showVo;
    }

    public OrderConfirmDisplayVO getFirstDisplayVO() {
        return displayVOs != null && displayVOs.size() > 0 ? displayVOs.get(0) : null;
    }

    public ArrayList<OrderConfirmDisplayVO> getDisplayVOs() {
        return displayVOs;
    }

    public void setDisplayVOs(ArrayList<OrderConfirmDisplayVO> displayVOs) {
        // Fills the existing list in place, so a list already returned by getDisplayVOs shows the
        // new contents; passing null leaves it empty.
        this.displayVOs.clear();
        if (displayVOs != null) {
            this.displayVOs.addAll(displayVOs);
        }
    }

    /**
     * 构建配送方式列表，并设置选中的配送方式
     */
    public List<DeliveryModeItem> buildDeliveryModeItems(OrderConfirmDisplayVO displayVO) {
        List<DeliveryModeItem> list = new ArrayList<>();
        // `checked` carries the result of the last handled mode into the next one, so a mode
        // directly after a checked one is unchecked. Example: modes [商家配送, 仓库自提] with warehouses
        // and checkedSelfPick() false: the first is checked and set as the delivery mode, the
        // second gets checked=false and shows unchecked. With checkedSelfPick() true the first
        // fails the test and the second becomes checked and is set.
        if (displayVO.choiceDeliveryMode != null) {
            boolean checked = false;
            for (Integer deliveryMode : displayVO.choiceDeliveryMode) {
                DeliveryModeItem deliveryModeItem = null;
                if (deliveryMode == DeliveryMode.易久批配送.mode) { // 易久批配送
                    if (!checked && (!displayVO.checkedSelfPick() || displayVO.choiceDeliveryMode.size() == 1)) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    deliveryModeItem = new DeliveryModeItem(DeliveryMode.易久批配送, checked);
                    if (checked) {
                        displayVO.setDeliveryMode(DeliveryMode.易久批配送.mode);
                    }
                } else if (deliveryMode == DeliveryMode.商家配送.mode) { // 商家配送
                    if (!checked && (!displayVO.checkedSelfPick() || displayVO.choiceDeliveryMode.size() == 1)) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    deliveryModeItem = new DeliveryModeItem(DeliveryMode.商家配送, checked);
                    if (checked) {
                        displayVO.setDeliveryMode(DeliveryMode.商家配送.mode);
                    }
                } else if (deliveryMode == DeliveryMode.仓库自提.mode) { // 仓库自提是否可用
                    // Without self-pick warehouses the self-pick row is left out and `checked` is
                    // not touched for this pass.
                    if (displayVO.hasSelfPickWarehouses()) {
                        if (!checked && (displayVO.checkedSelfPick() || displayVO.choiceDeliveryMode.size() == 1)) {
                            checked = true;
                        } else {
                            checked = false;
                        }
                        // The row shows as checked when self-pick was already chosen, even if
                        // `checked` is false here and the delivery mode is not set again.
                        deliveryModeItem = new DeliveryModeItem(DeliveryMode.仓库自提, (displayVO.checkedSelfPick() || checked));
                        if (checked) {
                            displayVO.setDeliveryMode(DeliveryMode.仓库自提.mode);
                        }
                    }
                }
                if (deliveryModeItem != null)
                    list.add(deliveryModeItem);
            }
        }
        return list;
    }

    /**
     * 判断订单中是否包含预售商品和非预售商品
     */
    public Boolean[] getPresaleFlags(OrderConfirmDisplayVO displayVO) {
        // Returns {has presale, has non-presale}; both true means a mixed order, and an empty
        // product list gives {false, false}.
        boolean hasPresellProduct = false;
        for (OrderConfirmProductVO productVO : displayVO.displayProductVOs) {
            if (productVO.isPresaleProduct()) {
                hasPresellProduct = true;
                break;
            }
        }

        boolean hasNotPresellProduct = false;
        for (OrderConfirmProductVO productVO : displayVO.displayProductVOs) {
            if (!productVO.isPresaleProduct()) {
                hasNotPresellProduct = true;
                break;
            }
        }

        return new Boolean[]{hasPresellProduct, hasNotPresellProduct};
    }

    /**
     * 构建支付方式列表
     */
    public List<PayTypeItemNew> buildPayTypeItems(OrderConfirmDisplayVO displayVO) {

        List<PayTypeItemNew> list = new ArrayList<>();
        // With no displayVO or no pay types, an empty list is returned and showVo.checkedPayType
        // is left unchanged.
        if (displayVO != null && displayVO.payTypes != null && !displayVO.payTypes.isEmpty()) {
            if (showVo.checkedPayType == PayType.未选择.type) {//未选择支付方式时 强制选择货到付款
                showVo.checkedPayType = PayType.货到付款.type;
            }
            // The list holds pay-type rows, plus bank-card and new-card rows after a checked
            // bank-card pay type, so its first entry is always a pay-type row with a non-null
            // PayTypeItem.
            list = buildPayTypeList(displayVO, showVo.checkedPayType, showVo.isHasNoCard(), showVo.getPrepareOrderRO().authenState);
            if (list.isEmpty()) {
                list = new ArrayList<>();
            } else {
                //一旦发现没有选中任何支付方式
                if (!hasCheckedPayType(list)) {
                    // No row matched the kept choice (for example 货到付款 is not offered), so the
                    // first row may be auto-selected by the rules in shouldAutoCheckPayType; if it
                    // isn't, the choice goes back to 未选择.
                    if (!checkPayTypeItem(displayVO.payTypes, list.get(0).getPayTypeItem(), list.size()))
                        showVo.checkedPayType = PayType.未选择.type;
                }
                // True only when the chosen type is the one that brings in bank-card rows and it
                // is the only pay type offered.
                showVo.hasOnlyBankCardOnlinePay = showVo.checkedPayType == PayType.快钱支付.type && displayVO.payTypes.size() == 1;
            }
        }

        return list;
    }

    /**
     * 构建支付方式
     */
    private List<PayTypeItemNew> buildPayTypeList(OrderConfirmDisplayVO displayVO, int checkedPayType, boolean hasNoCard, int anthState) {
        List<PayTypeItemNew> iList = new ArrayList<>();
        // Unsupported types are skipped, so the list order follows displayVO.payTypes with those
        // entries removed.
        for (Integer payType : displayVO.payTypes) {
            //只保留支持的支付方式
            if (isSupportedPayType(payType)) {
                PayTypeItem item = new PayTypeItem();
                item.payType = payType;
                if (checkedPayType == item.payType) {
                    item.checked = true;
                } else {
                    item.checked = false;
                }
                item.imgRes = ApiConstants.PayType.getPayTypeIcon(item.payType);
                item.anthState = anthState;
                item.payTypeText = ApiConstants.PayType.getPayTypeText(item.payType);
                item.payTypeSubText = item.getSubText(hasNoCard);
                PayTypeItemNew itemNew = new PayTypeItemNew();
                itemNew.setPayTypeItem(item);
                itemNew.setViewType(OrderConfirmItemViewType.支付方式_item_支付项.type);
                iList.add(itemNew);
                // Bank-card rows go right after their pay item, and only when that item is checked
                // and the auth state is 审核通过.
                if (item.checked && payType == PayType.快钱支付.type && anthState == AuthState.审核通过.type) {
                    iList.addAll(buildBankCardItems());
                }
            }
        }
        return iList;
    }

    /**
     * 银行卡item 和 新卡类型的 item
     */
    private List<PayTypeItemNew> buildBankCardItems() {
        List<PayTypeItemNew> iList = new ArrayList<>();
        //未选银行卡时默认选中第一张
        if (showVo.checkedBankCard == null) {
            for (BankCardVO cardInfo : showVo.bankCardList) {
                PayTypeItemNew itemNew = new PayTypeItemNew();
                itemNew.setViewType(OrderConfirmItemViewType.支付方式_item_银行卡类型.type);
                cardInfo.checked = false;
                itemNew.setBankCardVO(cardInfo);
                itemNew.setPayTypeItem(null);
                iList.add(itemNew);
            }
            if (iList.size() > 0) {
                showVo.checkedBankCard = iList.get(0).getBankCardVO();
                iList.get(0).getBankCardVO().checked = true;
            }

        } else {
            for (BankCardVO cardInfo : showVo.bankCardList) {
                PayTypeItemNew itemNew = new PayTypeItemNew();
                itemNew.setViewType(OrderConfirmItemViewType.支付方式_item_银行卡类型.type);
                // Cards are matched by cardNo; the match updates checkedBankCard from the listed
                // card. If no card matches, none is shown as checked and the old choice is kept.
                if (cardInfo.cardNo.equals(showVo.checkedBankCard.cardNo)) {
                    cardInfo.checked = true;
                    showVo.checkedBankCard.setBankCardVO(cardInfo);

                } else {
                    cardInfo.checked = false;
                }
                itemNew.setBankCardVO(cardInfo);
                itemNew.setPayTypeItem(null);
                iList.add(itemNew);
            }

        }
        //添加新卡
        PayTypeItemNew itemNew = new PayTypeItemNew();
        itemNew.setViewType(OrderConfirmItemViewType.支付方式_item_新卡类型.type);
        iList.add(itemNew);
        return iList;

    }

    private boolean hasCheckedPayType(List<PayTypeItemNew> needSetCheckedPayTypes) {
        for (PayTypeItemNew payTypeItemNew : needSetCheckedPayTypes) {
            // The view-type test comes first because bank-card and new-card rows have no
            // PayTypeItem.
            if (payTypeItemNew.getViewType() == OrderConfirmItemViewType.支付方式_item_支付项.type && payTypeItemNew.getPayTypeItem().checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * 支付项是否是选中项
     */
    private boolean checkPayTypeItem(List<Integer> payTypes, PayTypeItem payTypeItem, int needSetCheckedPayTypesSize) {
        //如果当前项是选中项，则更新
        if (shouldAutoCheckPayType(payTypes, payTypeItem, needSetCheckedPayTypesSize)) {
            // Besides returning true, this marks the row checked and saves its type as the order's
            // pay type.
            payTypeItem.checked = true;
            showVo.checkedPayType = payTypeItem.payType;
            return true;
        }
        return false;
    }

    private boolean shouldAutoCheckPayType(List<Integer> payTypes, PayTypeItem payTypeItem, int needSetCheckedPayTypesSize) {
        // `&&` binds tighter than `||`, so these are three separate rules. The size counts all
        // rows, but it is called only when nothing is checked, and then no bank rows were added,
        // so it equals the number of supported pay types. Example: payTypes [微信支付, 余额支付] has no
        // 货到付款, so a first row of 微信支付 passes rule 3.
        return needSetCheckedPayTypesSize == 1 && payTypeItem.payType == PayType.快钱支付.type ||//1.一种支付方式 快钱支付
                needSetCheckedPayTypesSize >= 1 && !payTypes.contains(PayType.货到付款.type) && payTypeItem.payType == PayType.快钱支付.type && payTypeItem.anthState == AuthState.审核通过.type || // 2.至少一种 且无货到付款 且为快钱支付 且审核通过
                !payTypes.contains(PayType.货到付款.type) && needSetCheckedPayTypesSize >= 1 && payTypeItem.payType == PayType.微信支付.type;// 3.至少一种 无货到付款 且为微信支付
    }

    /**
     * 是否支持的支付方式
     */
    private boolean isSupportedPayType(Integer payType) {
        // Only these six types get rows; any other type from the server is ignored.
        return payType == PayType.货到付款.type || payType == PayType.快钱支付.type || payType == PayType.百凌支付.type || payType == PayType.经销商收款.type || payType == PayType.微信支付.type || payType == PayType.余额支付.type;
    }

    /**
     * 赠品信息设置
     */
    public List<ItemGiftVO> buildGiftItems(double costCoinNum, double redEnvelopeAmount, double couponAmount) {
        // Builds up to three entries in the fixed order coin, red envelope, coupon; zero or
        // negative amounts add nothing. All three use the 送红包 tag.
        List<ItemGiftVO> itemGiftVOS = new ArrayList<>();
        itemGiftVOS.clear();
        if (costCoinNum > 0) {// 酒币
            // The coin count is cut to an int, so 12.7 is shown as 12.
            itemGiftVOS.add(new ItemGiftVO("酒币", "送酒币 " + (int) costCoinNum + "个", ProductTagType.送红包.tagType));
        }
        if (redEnvelopeAmount > 0) {// 红包
            itemGiftVOS.add(new ItemGiftVO("红包", "送红包 " + StringUtil.getCurrencySymbol() + Tools.formatDouble(redEnvelopeAmount), ProductTagType.送红包.tagType));
        }
        if (couponAmount > 0) {// 优惠券
            itemGiftVOS.add(new ItemGiftVO("优惠券", "送优惠券 " + StringUtil.getCurrencySymbol() + Tools.formatDouble(couponAmount), ProductTagType.送红包.tagType));
        }
        return itemGiftVOS;
    }


    public void finishOrSwitchAddress(Activity activity) {
        // In the non-switchable branch the toast is shown even when no address is pending and
        // nothing is saved.
        if (getAddressSwitchable()) {
            activity.finish();
        } else {
            saveDefaultAddress(activity);
            ToastUtils.show(activity, "切换地址成功");
            activity.finish();
        }
    }


    public boolean getAddressPending() {
        return addressPending;
    }

    public void setAddressSwitchable(boolean addressSwitchable) {
        this.addressSwitchable = addressSwitchable;
    }

    public boolean getAddressSwitchable() {
        return addressSwitchable;
    }

    public WarehouseVO getWarehouseVO(int pos) {
        // Only the upper bound is checked, so pos must not be negative; a position past the end
        // gives null.
        return displayVOs != null && pos < displayVOs.size() ? displayVOs.get(pos).warehouseVO : null;
    }

    public OrderConfirmDisplayVO getDisplayVO(int pos) {
        return displayVOs != null && pos < displayVOs.size() ? displayVOs.get(pos) : null;
    }

    public void setWarehouseVO(int pos, WarehouseVO warehouseVO) {
        // An out-of-range position is ignored and no warehouse is set.
        if (displayVOs != null && pos < displayVOs.size())
            displayVOs.get(pos).setWarehouseVO(warehouseVO);
    }


}
