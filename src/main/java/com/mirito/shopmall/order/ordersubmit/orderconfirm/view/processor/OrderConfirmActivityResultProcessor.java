/*
 * Applies the results that other screens hand back to the order confirmation screen: bank cards,
 * promo-code products, authentication state, warehouses, addresses, bonuses and coupon picks. It
 * also handles the follow-up refreshes. Each handler updates the showVo and displayVOs state
 * inherited from OrderConfirmDataProcessor. It then either redraws adapters through ocan's layout
 * tools or calls ocan.requestPrepareOrder() to fetch a fresh prepared order. Changes that affect
 * price, such as a new address, toggling self-pickup, promo codes or added products, set
 * needAutoCoupons and request a new prepare. Other changes only refresh pay types, amounts and the
 * bottom bar. Pay types, coupons, gifts and the order-level delivery mode are always taken from
 * displayVOs.get(0).
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.ProductSkuRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.UserAddressDTO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.productnew.model.AddPromoCodeParams;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.BankCardDTO;
import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmAdapterListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmAddressAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.UsedCouponAndBonus;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;
import com.mirito.shopmall.order.ordersubmit.utils.OrderConfirmRequestCode;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处理OrderConfirmActivityNew的onActivityResult回调
 */
@SuppressWarnings("ConstantConditions")
public class OrderConfirmActivityResultProcessor extends OrderConfirmDataProcessor {

    // ================================= 银行卡/支付方式 =================================

    public void handleBankCardResult(final OrderConfirmActivityNew ocan, Intent data) {
        // A null intent leaves all state untouched.
        if (null != data) {
            String selectedBankcard = data.getStringExtra("bankcard");
            // The card arrives as a JSON string and is parsed into a BankCardDTO. hasNoCard is
            // cleared before refreshPayTypes so the redrawn pay list shows the card.
            showVo.checkedBankCardDto = GsonTools.fromJson(selectedBankcard, BankCardDTO.class);
            showVo.hasNoCard = false;
            refreshPayTypes(ocan);
        }
    }

    /**
     * The extra keys for the returned product and its coupon flag are not fixed here. They are
     * fetched asynchronously from the router, and the intent is read inside the callback.
     */
    public void handlePromoCodeProductResult(final OrderConfirmActivityNew ocan, final Intent data) {
        if (null != data) {
            ZenderixRouter.getClient().build(RouterRules.CI_GET_ADD_PROMO_CODE_PRODUCT_RESULT_DATA_AND_SUCCESS_KEY).navigate(new RouterCallback<String[]>() {
                @Override
                public void callback(Result<String[]> result) {
                    // Without the key array the extras cannot be read, so the result is dropped.
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    // keys[0] names the serialized ProductSkuVO extra and keys[1] names the
                    // boolean that says whether the promo code can be used.
                    String[] keys = result.getData();
                    ProductSkuVO saveProductSku = (ProductSkuVO) data.getSerializableExtra(keys[0]);
                    if (saveProductSku != null) {
                        boolean canUseCoupon = data.getBooleanExtra(keys[1], false);
                        OrderConfirmProductVO buyProduct = new OrderConfirmProductVO(new ProductSkuRO(saveProductSku), saveProductSku.mCurrentNumber);
                        boolean contain = false;
                        for (OrderConfirmProductVO orderConfirmProductVO : showVo.orderConfirmProductVOs) {
                            // A row matches only when both productSkuId and productSaleSpecId are
                            // equal. The matched row's buyCount grows, so an existing 2 plus a
                            // returned 1 gives 3, and no second row is added.
                            if (orderConfirmProductVO.productSkuId.equals(buyProduct.productSkuId)
                                    && orderConfirmProductVO.productSaleSpecId.equals(buyProduct.productSaleSpecId)) {
                                orderConfirmProductVO.buyCount += buyProduct.buyCount;
                                contain = true;
                                break;
                            }
                        }
                        // An unmatched product is appended only with a nonzero quantity, so a
                        // returned count of 0 adds nothing.
                        if (!contain && saveProductSku.mCurrentNumber != 0) {
                            showVo.orderConfirmProductVOs.add(new OrderConfirmProductVO(new ProductSkuRO(saveProductSku), saveProductSku.mCurrentNumber));
                        }

                        // The prepare request is rebuilt from the full product list, so the next
                        // prepare includes the added product; the pickup warehouse is kept.
                        RQOrderPrepare orderPrepare = new RQOrderPrepare(showVo.fromShopCar, showVo.orderConfirmProductVOs);
                        orderPrepare.selfWarehouseId = showVo.getOrderPrepare().selfWarehouseId;
                        showVo.setOrderPrepare(orderPrepare);
                        showVo.canUseCouponCode = canUseCoupon;
                        // applyPromotionCode requests a new prepare only when showVo.couponCodeVo
                        // has a non-empty couponCodeName. In the other branch the code is dropped
                        // and the prepare is requested directly.
                        if (canUseCoupon) {
                            applyPromotionCode(ocan, showVo.couponCodeVo);
                        } else {
                            showVo.couponCodeVo = null;
                            ocan.requestPrepareOrder();
                        }
                    }
                }
            });
        }

    }

    /**
     * 处理认证返回结果
     */
    public void handleAuthenResult(final OrderConfirmActivityNew ocan, Intent data) {
        // -1 stands for a missing "result" extra, so only a real authentication result is applied.
        if (null != data && data.getIntExtra("result", -1) != -1) {
            int result = data.getIntExtra("result", -1);
            // The auth state is stored on the prepared order. With no prepared order yet, the
            // result is ignored.
            if (showVo.getPrepareOrderRO() != null) {
                showVo.getPrepareOrderRO().setAuthenState(result);
                refreshPayTypes(ocan);
            }
        }
    }

    public void handleKqPayResult(final OrderConfirmActivityNew ocan, final Intent data) {
        if (null != data) {
            // The card is applied once the router returns a non-null answer. The Boolean it
            // carries is not read.
            ZenderixRouter.getClient(ocan).build(RouterRules.CI_IS_KQ_PAY).navigate(new RouterCallback<Boolean>() {
                @Override
                public void callback(Result<Boolean> result) {
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    String selectedBankcard = data.getStringExtra("bankcard");
                    BankCardDTO bankCardDTO = GsonTools.fromJson(selectedBankcard, BankCardDTO.class);
                    String bankCardId = data.getStringExtra("bankCardId");
                    // Unlike handleBankCardResult, this pairs the DTO with its bankCardId through
                    // setCheckedBankCard. It also forces checkedPayType to
                    // ApiConstants.PayType.快钱支付.
                    showVo.setCheckedBankCard(new BankCardVO(bankCardDTO, bankCardId));
                    showVo.checkedPayType = ApiConstants.PayType.快钱支付.type;
                    showVo.hasNoCard = false;
                    refreshPayTypes(ocan);
                }
            });
        }
    }

    // ================================= 其他返回结果 =================================

    public void handleWarehouseResult(final OrderConfirmActivityNew ocan, final OrderConfirmAdapterListener listener, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            // The warehouse is read as a serializable extra from the bundle. A missing key yields
            // null.
            WarehouseVO resultVo = (WarehouseVO) bundle.get("resultVo");
            int orderDisplayPostion = data.getIntExtra("orderDisplayPostion", -1);
            // Both a warehouse and a position are needed. A position of -1 means the extra was
            // absent.
            if (resultVo != null && orderDisplayPostion >= 0) {
                // The delivery-mode row at that position is redrawn from its current display VO.
                // After that the layout tools receive the chosen warehouse.
                refreshDeliveryMode(ocan, listener, orderDisplayPostion);
                ocan.getLayout().getLayoutTools().updateWarehouse(resultVo);
            }
        }
    }

    public void handleAddressResult(final OrderConfirmActivityNew ocan, Intent data) {
        if (data != null) {
            userAddressVO = (UserAddressVO) data.getSerializableExtra("address");
            if (userAddressVO != null) {
                // A change counts only when an earlier selection with a non-empty id differs from
                // the new id. A first pick, or the same address picked again, goes straight to
                // applyAddressSelection.
                boolean addressChanged = showVo.userAddressVOSelected != null
                        && !StringUtil.isEmpty(showVo.userAddressVOSelected.addressId)
                        && !showVo.userAddressVOSelected.addressId.equals(userAddressVO.addressId);
                if (addressChanged) {
                    // While addressPending is true the chosen address waits in userAddressVO and
                    // showVo.userAddressVOSelected still holds the old one.
                    addressPending = true;
                    // A differing address changes pricing, so coupons are re-picked automatically
                    // on the coming prepare, and the address is not committed yet.
                    showVo.needAutoCoupons = true;
                    addressSwitchable = false;
                    ocan.requestPrepareOrder();
                } else {
                    applyAddressSelection(ocan);
                }
            }
        }
    }

    /**
     * Commits the address waiting in userAddressVO: it clears addressPending, saves the address as
     * the app default and then empties userAddressVO. The stored state is settled before any view
     * work, so a view failure below cannot undo it.
     */
    private void applyAddressSelection(final OrderConfirmActivityNew ocan) {
        addressPending = false;
        showVo.userAddressVOSelected = userAddressVO;
        SPStorage.setUserAppDefaultAddress(ocan, showVo.userAddressVOSelected);
        userAddressVO = null;
        try {
            DelegateAdapter delegateAdapter = ocan.getLayout().getRecyclerLayout().getDelegateAdapter();
            // With no adapters there is nothing to redraw, but the selection is already stored.
            if (delegateAdapter == null || delegateAdapter.getAdaptersCount() <= 0) {
                return;
            }
            // The address row is expected at adapter index 0. If another adapter sits there, only
            // the stored state changes.
            Object adapter = delegateAdapter.findAdapterByIndex(0);
            if (adapter instanceof OrderConfirmAddressAdapter) {
                ((OrderConfirmAddressAdapter) adapter).setAddress(showVo.userAddressVOSelected);
                delegateAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Exceptions from the layout lookup are printed and swallowed, so the address commit
            // above stands.
            e.printStackTrace();
        }
    }

    public void handleBonusResult(final OrderConfirmActivityNew ocan, Intent data) {
        // The returned list replaces the used bonuses wholesale. A null list leaves no bonuses
        // selected.
        ArrayList bonusList = data.getParcelableArrayListExtra("bonusIds");
        showVo.getCouponAndBonus().getUsedBonuses().clear();
        if (bonusList != null) {
            showVo.getCouponAndBonus().getUsedBonuses().addAll(bonusList);
        }
        PrepareOrderRO prepareOrderRO = showVo.getPrepareOrderRO();
        // The presenter combines the prepared order, the chosen bonuses and the coupon total to
        // give the bonus cap and the effective bonus amount.
        BonusRulesPresenter presenter = new BonusRulesPresenter(
                prepareOrderRO,
                showVo.getCouponAndBonus().getUsedBonuses(),
                showVo.getCouponAndBonus().getUsedCouponTotalAmount()
        );
        double maxUsableAmount = presenter.getMaxUsableBonusAmount();
        // The bonus row, the order total and the bottom bar are redrawn in that order, all from
        // the same showVo.
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshBonusAmounts(prepareOrderRO.getTotalusableBonusAmout(maxUsableAmount),
                presenter.getEffectiveBonusAmount(), prepareOrderRO.hasBonus());
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshAmount(showVo, displayVOs, showVo.getCouponAndBonus());
        ocan.getLayout().getBottomLayout().bind(
                displayVOs,
                showVo.hasBailingPayType,
                showVo.showNewCardPay(),
                showVo
        );
    }

    public void handleParamsResult(final OrderConfirmActivityNew ocan) {
        // The coupon picker's result comes through the DataHolder singleton as an Object[]. Slot
        // [0] holds the coupon ids, [1] the coupon total as a Double, [2] the gift amount as an
        // Integer, [3] the CouponVO list and [4] the gift products.
        Object object = DataHolder.getInstance().get("params_for_result_data");
        if (object != null) {
            Object[] objects = (Object[]) object;
            // Nothing is applied unless at least one display VO exists, since the refresh below
            // draws on displayVOs.get(0).
            if (objects != null && objects.length >= 4 && (displayVOs != null && displayVOs.size() > 0)) {
                // Tracking runs before showVo.couponIds is overwritten, so it receives both the
                // previous and the newly chosen ids.
                OrderSettleArgUtils.getInstance().trackSelectCouponResult(showVo.couponIds, (List) objects[0]);
                showVo.couponIds = (List) objects[0];
                showVo.totalGiftAmount = (Integer) objects[2];
                showVo.getCouponAndBonus().setUsedCouponTotalAmount((Double) objects[1]);
                OrderConfirmDisplayVO orderConfirmDisplayVO = displayVOs.get(0);
                if (orderConfirmDisplayVO != null) {
                    showVo.getCouponAndBonus().setUsedCouponVOs((ArrayList<CouponVO>) objects[3]);
                    showVo.getCouponAndBonus().setGiftProducts((List) objects[4]);
                    // The notice runs after the new coupon total is stored, so it compares the
                    // chosen bonuses against the cap under the new coupons.
                    showBonusOverflowNotice(ocan);
                    refreshOrderDisplay(ocan, orderConfirmDisplayVO);
                }
            }
        }
    }

    /**
     * Redraws everything that depends on coupons and bonuses for the first order: the coupon/bonus
     * row, gifts, delivery mode, totals and the bottom bar. One presenter supplies both the bonus
     * cap and the effective bonus.
     */
    public void refreshOrderDisplay(final OrderConfirmActivityNew ocan, OrderConfirmDisplayVO orderConfirmDisplayVO) {
        PrepareOrderRO prepareOrderRO = showVo.getPrepareOrderRO();
        BonusRulesPresenter presenter = new BonusRulesPresenter(
                prepareOrderRO,
                showVo.getCouponAndBonus().getUsedBonuses(),
                showVo.getCouponAndBonus().getUsedCouponTotalAmount()
        );
        double maxUsableAmount = presenter.getMaxUsableBonusAmount();
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshBonus(
                showVo.getPrepareOrderRO().getTotalUserableCouponSize(),
                showVo.getUsedCouponsSize(),
                showVo.getCouponAndBonus().getUsedCouponTotalAmount(),
                showVo.totalGiftAmount,
                prepareOrderRO.getTotalusableBonusAmout(maxUsableAmount),
                presenter.getEffectiveBonusAmount(),
                prepareOrderRO.hasBonus()
        );
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshGifts(
                orderConfirmDisplayVO,
                showVo.getCouponAndBonus().getGiftProducts()
        );
        // Position 0 is passed so that buildDeliveryMode counts the gift products' buy count into
        // this order.
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshDeliveryMode(
                buildDeliveryMode(orderConfirmDisplayVO, ocan.getAdapterListener(), 0)
        );
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshAmount(showVo, displayVOs, showVo.getCouponAndBonus());
        ocan.getLayout().getBottomLayout().bind(
                displayVOs,
                showVo.hasBailingPayType,
                showVo.showNewCardPay(),
                showVo
        );
    }

    /**
     * Warns when the chosen bonuses exceed the cap that the chosen coupons allow. With a cap of 20
     * and 30 chosen, the text reports a maximum of 20 and a current choice of 30. It only informs
     * and does not trim the selection.
     */
    public void showBonusOverflowNotice(Context ctx) {
        UsedCouponAndBonus usedCouponAndBonus = showVo.getCouponAndBonus();
        // empty is true when no coupons are used or their total is 0 or less. In that case no
        // dialog is shown.
        boolean empty = (usedCouponAndBonus.getUsedCouponVOs() == null
                || usedCouponAndBonus.getUsedCouponVOs().size() <= 0)
                || usedCouponAndBonus.getUsedCouponTotalAmount() <= 0;
        BonusRulesPresenter presenter = new BonusRulesPresenter(
                showVo.prepareOrderRO,
                usedCouponAndBonus.getUsedBonuses(),
                usedCouponAndBonus.getUsedCouponTotalAmount()
        );
        if (!empty) {
            double maxBonus = presenter.getMaxUsableBonusAmount();
            double usedBonus = presenter.getSelectedBonusAmount();
            if (usedBonus > maxBonus) {
                DefaultNoticeDialog dialog = new DefaultNoticeDialog(ctx);
                // Only a confirm button is shown because the dialog offers no choice.
                dialog.hideCancelBtn();
                dialog.setContent("优惠券选择后，最大可使用" + Tools.formatDouble(maxBonus) + "元红包，" +
                        "您当前选择了" + Tools.formatDouble(usedBonus) + "元红包");
                dialog.show();
            }
        }
    }

    /**
     * Sets the delivery mode and pickup warehouse of the order at index. An index outside
     * displayVOs, or a null entry, is ignored.
     */
    public void updateDeliveryMode(OrderConfirmActivityNew ocan, int selectedMode, final OrderConfirmAdapterListener listener, int index, WarehouseVO selfPickupVo) {
        if (displayVOs == null || displayVOs.size() <= 0 || index < 0 || index >= displayVOs.size() || displayVOs.get(index) == null) {
            return;
        }
        final OrderConfirmDisplayVO vo = displayVOs.get(index);
        // The old mode is read before setDeliveryMode overwrites it. Switching to or from
        // self-pickup counts as changed, while moving between two other modes does not.
        boolean changed = (selectedMode == ApiConstants.DeliveryMode.仓库自提.mode
                || vo.getDeliveryMode() == ApiConstants.DeliveryMode.仓库自提.mode);
        vo.setDeliveryMode(selectedMode);
        // The warehouse is stored whatever the mode, so a non-pickup mode may carry a null
        // warehouse.
        vo.setWarehouseVO(selfPickupVo);
        if (changed) {
            ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshDeliveryMode(
                    buildDeliveryMode(vo, listener, index)
            );
            if (ocan.getDataProcessor().getShowVo().getOrderPrepare() != null) {
                ocan.getDataProcessor().getShowVo().getOrderPrepare().setSelfWarehouseId(selfPickupVo);
            }
            // Self-pickup changes pricing, so a fresh prepare is requested with automatic coupon
            // selection.
            showVo.needAutoCoupons = true;
            ocan.requestPrepareOrder();
        } else {
            // Without a pickup change, totals are recomputed locally with no new request.
            ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshDeliveryMode(
                    buildDeliveryMode(vo, listener, index)
            );
            if (ocan.getDataProcessor().getShowVo() != null && ocan.getDataProcessor().getShowVo().getOrderPrepare() != null) {
                ocan.getDataProcessor().getShowVo().getOrderPrepare().setSelfWarehouseId(selfPickupVo);
            }
            ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshAmount(showVo, displayVOs, showVo.getCouponAndBonus());
            ocan.getLayout().getBottomLayout().bind(
                    displayVOs,
                    showVo.hasBailingPayType,
                    showVo.showNewCardPay(),
                    showVo
            );
        }
    }

    /**
     * Redraws the delivery-mode row for one order from its current display VO. An index at or
     * beyond the list size is ignored.
     */
    public void refreshDeliveryMode(OrderConfirmActivityNew ocan, OrderConfirmAdapterListener listener, int index) {
        if (displayVOs == null || displayVOs.size() <= 0) {
            return;
        }
        if (index < displayVOs.size() && displayVOs.get(index) != null) {
            OrderConfirmDisplayVO vo = displayVOs.get(index);
            ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshDeliveryMode(
                    buildDeliveryMode(vo, listener, index)
            );
        }
    }

    /**
     * Packs one order's delivery options for the view. getPresaleFlags returns [hasPreOrder,
     * hasCommonOrder], which are read as result[0] and result[1].
     */
    public DeliveryMode buildDeliveryMode(OrderConfirmDisplayVO vo, final OrderConfirmAdapterListener listener, int orderPosition) {
        Boolean[] result = getPresaleFlags(vo);
        DeliveryMode deliveryMode = new DeliveryMode();
        deliveryMode.setModeItemList(buildDeliveryModeItems(vo));
        deliveryMode.setWarehouseVO(vo.warehouseVO);
        deliveryMode.setDefaultWarehouseVO(vo.getDefaultWarehouseVO());
        deliveryMode.setHasPreOrder(result[0]);
        deliveryMode.setHasCommonOrder(result[1]);
        // 当前选中的配送方式
        deliveryMode.setCheckedMode(vo.getDeliveryMode());
        // 当前订单配送方式节省的钱
        deliveryMode.setmSelfPickSavedMoney(vo.selfPickUpReduceAmount);
        deliveryMode.setOrderDisplayPostion(orderPosition);
        // Gift products' buy count is added to the first order only, and every other position gets
        // 0.
        double giftAmount = orderPosition == 0 ? showVo.getCouponAndBonus().getGiftProductBuyCount() : 0;
        // The listener supplies the discount title, so it must not be null here.
        deliveryMode.setTotalAmountAndReduceAmount(
                vo.getTotalAmountAndReduceAmount(listener.getOrderDiscountTitle(), giftAmount)
        );
        deliveryMode.setListener(listener);
        deliveryMode.setRemark(vo.remark);
        deliveryMode.setGroupNo(vo.groupNo);
        return deliveryMode;
    }

    // ================================= 银行卡/支付方式 =================================

    /**
     * 用户选择了一张银行卡
     *
     * @param bankCard 选择的银行卡
     */
    public void selectBankCard(OrderConfirmActivityNew ocan, BankCardVO bankCard) {
        showVo.setCheckedBankCard(bankCard);
        refreshPayTypes(ocan);
    }

    public void selectPayType(OrderConfirmActivityNew ocan, PayTypeItem payTypeItem) {
        // The pay type and its card are set together, so the checked card always follows the
        // chosen pay item.
        showVo.checkedPayType = payTypeItem.payType;
        showVo.setCheckedBankCard(payTypeItem.bankCard);
        refreshPayTypes(ocan);
    }

    public void updateBankCardList(OrderConfirmActivityNew ocan, List<BankCardVO> bankCards) {
        showVo.setBankCardList(bankCards);
        refreshPayTypes(ocan);
        // The bottom bar is rebound because it reads the bank card state from showVo.
        ocan.getLayout().getBottomLayout().bind(
                displayVOs,
                showVo.hasBailingPayType,
                showVo.showNewCardPay(),
                showVo
        );
    }

    public void refreshPayTypes(OrderConfirmActivityNew ocan) {
        // Pay types are built from the first order only. With no orders nothing is redrawn.
        if (displayVOs == null || displayVOs.size() <= 0 || displayVOs.get(0) == null) {
            return;
        }
        OrderConfirmDisplayVO orderConfirmVO = displayVOs.get(0);
        ocan.getLayout().getRecyclerLayout().getAdapterTools().refreshPayTypes(
                buildPayTypeItems(orderConfirmVO)
        );
    }

    /**
     * Without a code name this does nothing. Otherwise the name is put on the prepare request and
     * a new prepare is fetched so the server prices the code.
     */
    public void applyPromotionCode(OrderConfirmActivityNew ocan, CouponCodeVo couponCodeVo) {
        if (couponCodeVo == null || StringUtil.isEmpty(couponCodeVo.couponCodeName)) {
            return;
        }
        showVo.getOrderPrepare().setCouponCodes(couponCodeVo.couponCodeName);
        ocan.requestPrepareOrder();
    }

    /**
     * Removes the code from both the screen state and the prepare request, then requests a fresh
     * prepare with automatic coupon selection.
     */
    public void clearPromotionCode(OrderConfirmActivityNew ocan) {
        showVo.couponCodeVo = null;
        showVo.getOrderPrepare().setCouponCodes(null);
        showVo.needAutoCoupons = true;
        ocan.requestPrepareOrder();
    }

    /**
     * The code is stored on showVo first so that handlePromoCodeProductResult can reapply it when
     * the product screen returns.
     */
    public void startPromotionCodeProduct(final OrderConfirmActivityNew ocan, CouponCodeVo couponCodeVo, CouponCodeCantUseVo cantUseVo) {
        showVo.couponCodeVo = couponCodeVo;
        AddPromoCodeParams addPromoCodeParams = new AddPromoCodeParams.Builder()
                .productSkuId(couponCodeVo.productSkuId)
                .couponCodeVo(couponCodeVo)
                .cantUseVo(cantUseVo).build();
        String route = RouterRules.CI_START_ADD_PROMO_CODE_PRODUCT_ACTIVITY_FOR_RESULT;
        String params = ShopCartStringUtil.getUTF8Json(addPromoCodeParams);
        // The route template is filled with the JSON-encoded params, the literal "requestCode" and
        // REQUEST_CODE_PROMO_CODE_PRODUCT.
        String url = String.format(route, params, "requestCode", OrderConfirmRequestCode.REQUEST_CODE_PROMO_CODE_PRODUCT);
        ZenderixRouter.getClient(ocan).build(url).navigate();
    }

    /**
     * Clears the coupons, their total, the coupon ids and the gift amount, but keeps the chosen
     * bonuses. The coupon total is then 0, so showBonusOverflowNotice sees empty and never shows
     * its dialog from here.
     */
    public void resetCouponsAndBonus(OrderConfirmActivityNew ocan) {
        if (displayVOs == null || displayVOs.size() <= 0 || displayVOs.get(0) == null) {
            return;
        }
        OrderConfirmDisplayVO orderConfirmDisplayVO = displayVOs.get(0);
        showVo.getCouponAndBonus().setUsedCouponVOs(new ArrayList<CouponVO>());
        showVo.getCouponAndBonus().setUsedCouponTotalAmount(0d);
        showVo.couponIds = new ArrayList<>();
        showVo.totalGiftAmount = 0;
        showBonusOverflowNotice(ocan);
        refreshOrderDisplay(ocan, orderConfirmDisplayVO);
    }

    /**
     * Returns the CouponCodeCantUseVo when the code cannot be used. It returns null when the code
     * was applied or when there is no order to check.
     */
    public CouponCodeCantUseVo checkPromotionCode(OrderConfirmActivityNew ocan, CouponCodeVo couponCodeVo, String inputPromoCode) {
        if (displayVOs == null || displayVOs.size() <= 0 || displayVOs.get(0) == null) {
            return null;
        }
        OrderConfirmDisplayVO orderConfirmVO = displayVOs.get(0);
        CouponCodeCantUseVo cantUseVo = PromotionCodeUtils.buildCantUseInfo(couponCodeVo, orderConfirmVO);
        String cantUseStr = cantUseVo.cantUseStr;
        // The usability flag and the code object are stored whether or not the code passes.
        showVo.canUseCouponCode = StringUtil.isEmpty(cantUseStr);
        showVo.couponCodeVo = couponCodeVo;
        if (!StringUtil.isEmpty(cantUseStr)) {
            return cantUseVo;
        }
        // The typed code is recorded only once the code is usable.
        couponCodeVo.code = inputPromoCode;
        if (ocan.getDataProcessor().getShowVo() != null) {
            ocan.getDataProcessor().getShowVo().couponCodeVo = couponCodeVo;
        }
        applyPromotionCode(ocan, couponCodeVo);
        return null;
    }

    /**
     * Stores the remark on the display VO and copies it to every OrderConfirmDTO with the same
     * groupNo.
     */
    public void updateRemark(String remark, int orderPosition) {
        if (orderPosition < displayVOs.size() && displayVOs.get(orderPosition) != null) {
            final OrderConfirmDisplayVO vo = displayVOs.get(orderPosition);
            vo.remark = remark;
            for (OrderConfirmDTO orderConfirmDTO : showVo.orderConfirmDTOs) {
                if (orderConfirmDTO.groupNo.equals(vo.groupNo)) {
                    orderConfirmDTO.userRemark = vo.remark;
                }
            }
        }
    }

    /**
     * 校正用户收货地址
     *
     * @param needCorrect 是否修改校正用户收货地址
     */
    public void modifyUserAddress(final OrderConfirmActivityNew ocan, int needCorrect) {
        // Sends the selected address id with needCorrect to the address-correction endpoint. On
        // success it reloads the address list and re-selects that address. Without a selected
        // address, no request is sent.
        final UserAddressVO selectedAddress = ocan.getDataProcessor().getShowVo().userAddressVOSelected;
        if (selectedAddress != null) {
            RequestParams requestParams = new RequestParams(ocan);
            requestParams.data = new UserAddressDTO(selectedAddress.addressId, needCorrect);
            ApiUtils.post(ocan, ApiUrls.修改校正用户收货地址.getUrl(ocan), requestParams, new BaseModelCallback<RSBaseData<Integer>>() {
                @Override
                public void success(RSBase rsBase) {
                    RSBaseData<Integer> beans = (RSBaseData<Integer>) rsBase;
                    handleSuccess(beans);
                }

                @Override
                public void failed(int errorCode, Exception e, RSBase rsBase) {
                    // The server's desc is shown first. Error code 1 shows the no-network string,
                    // and any other failure shows a generic network message.
                    if (rsBase != null && !StringUtil.isEmpty(rsBase.desc)) {
                        ToastUtils.show(ocan, rsBase.desc);
                    } else if (errorCode == 1) {
                        ToastUtils.showRes(ocan, R.string.nonetwork_v2);
                    } else {
                        ToastUtils.show(ocan, "网络异常");
                    }
                }

                // The returned Integer is not used. Success only triggers a reload of the address
                // list.
                @Override
                public void handleSuccess(RSBaseData<Integer> rsCorrected) {
                    // 重新请求地址列表
                    loadAddressList(ocan, selectedAddress.addressId);
                }
            });
        }
    }

    /**
     * 加载地址列表
     */
    public void loadAddressList(final OrderConfirmActivityNew ocan, final String addressId) {
        // All four audit states are requested so the corrected address is found whatever its
        // state.
        List<Integer> auditStates = Arrays.asList(ApiConstants.AuditState.待审核.state, ApiConstants.AuditState.启用.state,
                ApiConstants.AuditState.停用.state, ApiConstants.AuditState.已拒绝.state);
        RQDatas rqAddressList = new RQDatas(ocan, auditStates);
        ApiUtils.post(ocan, ApiUrls.获取收货地址列表.getUrl(ocan), rqAddressList,
                new BaseModelCallback<RSBaseData<List<UserAddressVO>>>() {
                    @Override
                    public void success(RSBase rsBase) {
                        RSBaseData<List<UserAddressVO>> beans = (RSBaseData<List<UserAddressVO>>) rsBase;
                        handleSuccess(beans);
                    }

                    @Override
                    public void failed(int errorCode, Exception e, RSBase rsBase) {
                        // The failure messages follow the same order as in modifyUserAddress.
                        if (rsBase != null && !StringUtil.isEmpty(rsBase.desc)) {
                            ToastUtils.show(ocan, rsBase.desc);
                        } else if (errorCode == 1) {
                            ToastUtils.showRes(ocan, R.string.nonetwork_v2);
                        } else {
                            ToastUtils.show(ocan, "网络异常");
                        }
                    }

                    @Override
                    public void handleSuccess(RSBaseData<List<UserAddressVO>> rsAddresses) {
                        if (rsAddresses != null && rsAddresses.data != null) {
                            // The full list is cached before the search, even when no entry
                            // matches.
                            SPStorage.setUserUseableAddress(ocan, rsAddresses.data);
                            for (UserAddressVO vo : rsAddresses.data) {
                                // The first entry whose id matches is applied. If none matches,
                                // the selection stays as it was.
                                if (vo != null && TextUtils.equals(vo.addressId, addressId)) {
                                    applySelectedAddress(ocan, vo);
                                    return;
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Queues address the same way handleAddressResult does for a changed one. The address waits in
     * userAddressVO with addressPending set, and coupons are re-picked on the requested prepare.
     */
    public void applySelectedAddress(final OrderConfirmActivityNew ocan, UserAddressVO address) {
        userAddressVO = address;
        addressPending = true;
        showVo.needAutoCoupons = true;
        addressSwitchable = false;
        ocan.requestPrepareOrder();
    }
}
