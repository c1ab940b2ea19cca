/*
 * Supplies three fixed discount rows in the order-confirm list: coupons at position 0, bonus at 1
 * and a promotion code at 2. Values arrive all at once through bindBonus, which also sets both
 * listeners and the promotion-code fields. They can also arrive in parts through setCouponInfo and
 * setBonusInfo, which leave every other field as it was. Rows read these fields only when bound,
 * and no setter triggers a redraw.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.BonusVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.CouponAndBounsChooseListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PromotionCodeListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmBonusHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmCoupnHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmPromotionCodeHolder;

public class OrderConfirmBonusAdapter extends BaseAdapter {
    /**
     * The figures are kept as separate fields so that setCouponInfo and setBonusInfo can change
     * some of them without a new BonusVo.
     */
    private int totalGiftAmount;
    private int totalUseableCoupons;
    private int usedCouponsSize;
    private double usedCouponAmount;
    private double totalUsableBonusAmount;
    private double usedBonusAmount;
    private boolean hasBonus;
    CouponCodeVo couponCodeVo;
    boolean canUseCouponCode;
    String couponCodeSaleUnit;
    String promotionStr;
    double couponCodeReduceAmount;
    PromotionCodeListener promotionListener;
    private CouponAndBounsChooseListener couponsListener;

    public OrderConfirmBonusAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }


    /**
     * bonusInfo must not be null, because each getter is called on it. Every field, the listeners
     * included, is replaced by the value that bonusInfo returns.
     */
    public void bindBonus(BonusVo bonusInfo) {
        this.totalGiftAmount = bonusInfo.getTotalGiftAmount();
        this.totalUseableCoupons = bonusInfo.getTotalUseableCoupons();
        this.usedCouponsSize = bonusInfo.getUsedCouponsSize();
        this.usedCouponAmount = bonusInfo.getUsedCouponAmount();
        this.totalUsableBonusAmount = bonusInfo.getTotalusableBonusAmout();
        this.usedBonusAmount = bonusInfo.getUsedBonusAmount();
        this.hasBonus = bonusInfo.isHasBonus();
        this.couponCodeVo = bonusInfo.getCouponCodeVo();
        this.canUseCouponCode = bonusInfo.isCanUseCouponCode();
        this.couponCodeSaleUnit = bonusInfo.getCouponCodeSaleUnit();
        this.promotionStr = bonusInfo.getPromotionStr();
        this.couponCodeReduceAmount = bonusInfo.getCouponCodeReduceAmount();
        this.promotionListener = bonusInfo.getListener();
        this.couponsListener = bonusInfo.getCouponslistener();

    }

    /**
     * Updates only the coupon figures. The promotion-code row also reads usedCouponsSize, so that
     * row changes on its next bind as well.
     */
    public void setCouponInfo(int totalUseableCoupons, int usedCouponsSize, double usedCouponAmount, int totalGiftAmount) {
        this.totalUseableCoupons = totalUseableCoupons;
        this.usedCouponsSize = usedCouponsSize;
        this.usedCouponAmount = usedCouponAmount;
        this.totalGiftAmount = totalGiftAmount;
    }

    /**
     * Updates only the bonus row's figures. The listeners and the coupon-code fields keep their
     * earlier values.
     */
    public void setBonusInfo(double totalUsableBonusAmount, double usedBonusAmount, boolean hasBonus) {
        this.totalUsableBonusAmount = totalUsableBonusAmount;
        this.usedBonusAmount = usedBonusAmount;
        this.hasBonus = hasBonus;
    }
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The coupon holder is the fallback: the coupon type and any unmatched type, such as 0
        // from getItemViewType, both build OrderConfirmCoupnHolder.
        if (viewType == OrderConfirmItemViewType.使用红包.type) {
            return new OrderConfirmBonusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_bonus, parent, false));
        } else if (viewType == OrderConfirmItemViewType.使用优惠码.type) {
            return new OrderConfirmPromotionCodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_promo_code, parent, false));
        }
        return new OrderConfirmCoupnHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_coupons, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // couponsListener is passed to both the coupon holder and the bonus holder. The
        // promotion-code holder's last argument is true when at least one coupon is used:
        // usedCouponsSize 2 gives true, and 0 gives false.
        if (holder instanceof OrderConfirmCoupnHolder) {
            ((OrderConfirmCoupnHolder) holder).bind(totalUseableCoupons, usedCouponsSize, usedCouponAmount, totalGiftAmount, couponsListener);
        } else if (holder instanceof OrderConfirmBonusHolder) {
            ((OrderConfirmBonusHolder) holder).bind(totalUsableBonusAmount, usedBonusAmount, hasBonus, couponsListener);
        } else if (holder instanceof OrderConfirmPromotionCodeHolder) {
            ((OrderConfirmPromotionCodeHolder) holder).bind(couponCodeVo, canUseCouponCode, couponCodeSaleUnit, promotionStr, couponCodeReduceAmount, promotionListener, usedCouponsSize > 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map one-to-one onto the three rows that getItemCount reports. Any other
        // position returns 0, which onCreateViewHolder builds as a coupon row.
        switch (position) {
            case 0:
                return OrderConfirmItemViewType.使用优惠券.type;
            case 1:
                return OrderConfirmItemViewType.使用红包.type;
            case 2:
                return OrderConfirmItemViewType.使用优惠码.type;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
