/*
 * Keeps the order-confirm page's list of vlayout delegate adapters and pushes new data into the
 * one that draws each section, then calls notifyDataSetChanged so that section redraws. Every
 * refresh method first gets its adapter from findAdapter, which ties each AdapterType constant to
 * one adapter class. Gift and delivery-mode sections can occur more than once, so those lookups
 * also need a matching group number. When no adapter matches, a refresh does nothing and
 * getSelectedPayType returns null. setAdapters must be given the page's list before any lookup can
 * succeed.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools;

import android.text.TextUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmAddressAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmAmountAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmBonusAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmDeliveryModeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmGiftsGroupAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmPayTypeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.AmountVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.UsedCouponAndBonus;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapterTools {

    /**
     * Starts as an empty list, so lookups made before setAdapters return null instead of throwing.
     */
    private List<DelegateAdapter.Adapter> adapters = new ArrayList<>();

    enum AdapterType {
        地址(0), 红包优惠券(1), 金额汇总(2), 配送方式(3), 支付方式(4), 赠品(5);

        AdapterType(int type) {
            this.type = type;
        }

        public int type;
    }

    /**
     * A null argument is ignored and the previous list is kept. The list is held by reference, so
     * adapters the caller adds to it later are found too.
     */
    public void setAdapters(List<DelegateAdapter.Adapter> adapters) {
        if (adapters != null) {
            this.adapters = adapters;
        }
    }

    /**
     * Scans in list order and returns the first match. groupNo is only compared for 赠品 and 配送方式;
     * the other cases ignore it, which is why their callers pass "". TextUtils.equals counts two
     * nulls as equal. Example: with delivery adapters for groups "A" then "B", a lookup for "B"
     * skips the first and returns the second.
     */
    private DelegateAdapter.Adapter findAdapter(AdapterType adapterType, String groupNo) {
        for (int i = 0, size = adapters.size(); i < size; i++) {
            DelegateAdapter.Adapter adapter = adapters.get(i);
            switch (adapterType) {
            case 地址:
                if (adapter instanceof OrderConfirmAddressAdapter) {
                    return adapter;
                }
                break;
            case 赠品:
                if (adapter instanceof OrderConfirmGiftsGroupAdapter
                        && TextUtils.equals(((OrderConfirmGiftsGroupAdapter) adapter).getGroupNo(), groupNo)) {
                    return adapter;
                }
                break;
            case 红包优惠券:
                if (adapter instanceof OrderConfirmBonusAdapter) {
                    return adapter;
                }
                break;
            case 配送方式:
                if (adapter instanceof OrderConfirmDeliveryModeAdapter
                        && TextUtils.equals(((OrderConfirmDeliveryModeAdapter) adapter).getGroupNo(),
                                groupNo)) {
                    return adapter;
                }
                break;
            case 支付方式:
                if (adapter instanceof OrderConfirmPayTypeAdapter) {
                    return adapter;
                }
                break;
            case 金额汇总:
                if (adapter instanceof OrderConfirmAmountAdapter) {
                    return adapter;
                }
                break;
            }
        }
        return null;
    }

    /**
     * 刷新地址数据
     */
    public void refreshAddress(UserAddressVO userAddressVO) {
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.地址, "");
        if (adapter != null) {
            OrderConfirmAddressAdapter orderConfirmAddressAdapter = (OrderConfirmAddressAdapter) adapter;
            orderConfirmAddressAdapter.setAddress(userAddressVO);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets both the coupon and the bonus values in one redraw; refreshBonusAmounts changes only
     * the bonus part.
     */
    public void refreshBonus(int totalUseableCoupons, int usedCouponsSize, double currentCouponValue, int totalGiftAmount, double bonusAmount,
            double currentBonusValue, boolean bonus) {
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.红包优惠券, "");
        if (adapter != null) {
            OrderConfirmBonusAdapter orderConfirmBonusAdapter = (OrderConfirmBonusAdapter) adapter;
            orderConfirmBonusAdapter.setCouponInfo(totalUseableCoupons, usedCouponsSize, currentCouponValue, totalGiftAmount);
            orderConfirmBonusAdapter.setBonusInfo(bonusAmount, currentBonusValue, bonus);
            orderConfirmBonusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新文钱设置
     */
    public void refreshBonusAmounts(double bonusAmount, double currentBonusValue, boolean bonus) {
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.红包优惠券, "");
        if (adapter != null) {
            OrderConfirmBonusAdapter orderConfirmBonusAdapter = (OrderConfirmBonusAdapter) adapter;
            orderConfirmBonusAdapter.setBonusInfo(bonusAmount, currentBonusValue, bonus);
            orderConfirmBonusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新金额汇总
     */
    public void refreshAmount(OrderConfirmShowVo orderConfirmShowVo, ArrayList<OrderConfirmDisplayVO> displayVOS,
            UsedCouponAndBonus usedCouponAndBonus) {
        // orderConfirmShowVo must be non-null whenever the amount adapter exists, because
        // getPrepareOrderRO is called on it to build the AmountVo.
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.金额汇总, "");
        if (adapter != null) {
            OrderConfirmAmountAdapter orderConfirmAmountAdapter = (OrderConfirmAmountAdapter) adapter;
            orderConfirmAmountAdapter.setShowVo(orderConfirmShowVo);
            orderConfirmAmountAdapter
                    .setAmountVo(new AmountVo(displayVOS, usedCouponAndBonus, orderConfirmShowVo.getPrepareOrderRO()));
            orderConfirmAmountAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 刷新配送方式
     */
    public void refreshDeliveryMode(DeliveryMode deliveryMode) {
        // deliveryMode must be non-null: getGroupNo is called before the lookup, so a null throws
        // even when no adapter exists.
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.配送方式, deliveryMode.getGroupNo());
        if (adapter != null) {
            OrderConfirmDeliveryModeAdapter orderConfirmDeliveryModeAdapter = (OrderConfirmDeliveryModeAdapter) adapter;
            orderConfirmDeliveryModeAdapter.setDeliveryMode(deliveryMode);
            orderConfirmDeliveryModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新支付方式
     */
    public void refreshPayTypes(List<PayTypeItemNew> payTypeItems) {
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.支付方式, "");
        if (adapter != null) {
            OrderConfirmPayTypeAdapter payTypeAdapter = (OrderConfirmPayTypeAdapter) adapter;
            payTypeAdapter.setPayTypeItems(payTypeItems);
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取选中的支付方式
     */
    public PayTypeItem getSelectedPayType() {
        // Returns whatever the pay-type adapter's findPayTypeItem gives, or null when there is no
        // pay-type section.
        DelegateAdapter.Adapter adapter = findAdapter(AdapterType.支付方式, "");
        if (adapter == null) {
            return null;
        }
        OrderConfirmPayTypeAdapter payTypeAdapter = (OrderConfirmPayTypeAdapter) adapter;
        return payTypeAdapter.findPayTypeItem();
    }

    /**
     * 刷新赠品
     */
    public void refreshGifts(OrderConfirmDisplayVO orderConfirmDisplayVO,
            List<GiftProductVO> rsOrderBenGiftProductVOs) {
        // Gifts are matched only by group number, so a null VO or an empty groupNo skips the
        // refresh entirely.
        if (orderConfirmDisplayVO != null && !StringUtil.isEmpty(orderConfirmDisplayVO.groupNo)) {
            DelegateAdapter.Adapter adapter = findAdapter(AdapterType.赠品, orderConfirmDisplayVO.groupNo);
            if (adapter != null) {
                OrderConfirmGiftsGroupAdapter orderConfirmGiftsGroupAdapter = (OrderConfirmGiftsGroupAdapter) adapter;
                orderConfirmGiftsGroupAdapter.setGifts(orderConfirmDisplayVO.getFullGiftProducts(),
                        rsOrderBenGiftProductVOs);
                orderConfirmGiftsGroupAdapter.setGroupNo(orderConfirmDisplayVO.groupNo);
                orderConfirmGiftsGroupAdapter.notifyDataSetChanged();
            }
        }
    }

}
