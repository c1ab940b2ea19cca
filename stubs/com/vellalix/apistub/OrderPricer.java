/*
 * Part of the shop API server replacement (see ShopApiServer): prices an order prepare request
 * (订单预查询) from the catalogue in ShopState: the orders per shop with their amounts, pay types,
 * delivery modes and pickup warehouses, the promotion code, the usable and unusable coupons and red
 * packets, the give-aways and the products that cannot be bought as asked.
 */
package com.vellalix.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;
import com.vellalix.common.rqbean.OrderItemDTO;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.*;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.utils.CouponCodeVo;

import java.util.*;

import static com.vellalix.apistub.ShopState.*;

class OrderPricer {
    private final ShopState state;

    OrderPricer(ShopState state) {
        this.state = state;
    }

    PrepareOrderRO price(RQOrderPrepare rq, String orderNo) {
        check(rq != null && rq.itemList != null && !rq.itemList.isEmpty(), "请选择要购买的商品");
        UserAddressVO address = state.orderAddress(rq.addressId);
        List<CouponCodeVo> codes = new ArrayList<>();
        for (String name : rq.couponCodes == null ? new ArrayList<String>() : rq.couponCodes) {
            codes.add(state.code(name));
        }
        String warehouseId = rq.selfWarehouseId;
        check(warehouseId == null || warehouseId.isEmpty() || state.warehouseIds.contains(warehouseId), "自提仓库不存在：" + warehouseId);
        PrepareOrderRO ro = new PrepareOrderRO();
        ro.orderNo = orderNo;
        ro.authenState = (int) num(state.user, "authState");
        ro.invalidItems = new ArrayList<>();
        ro.orderShopGroups = new ArrayList<>();
        ro.payTypes = new ArrayList<>();
        Map<String, List<OrderItemDTO>> byShop = new LinkedHashMap<>();
        for (OrderItemDTO item : rq.itemList) {
            if (item != null) {
                addLine(item, address, ro, byShop);
            }
        }
        List<CouponCodeVo> applied = new ArrayList<>();
        for (Map.Entry<String, List<OrderItemDTO>> e : byShop.entrySet()) {
            OrderShopGroups group = priceGroup(state.shops.get(e.getKey()), e.getValue(), codes, applied, warehouseId);
            // the shop's group keeps its number when the order is priced again (the page keeps
            // each group's remark, delivery mode and warehouse by it)
            group.groupNo = "G-" + e.getKey();
            ro.orderShopGroups.add(group);
            union(ro.payTypes, group.payTypes);
            ro.payableAmount += group.payableAmount;
            ro.productReduceAmount += group.totalReduceAmount;
        }
        for (CouponCodeVo code : codes) {
            check(applied.contains(code), "优惠码" + code.couponCodeName + "的定向产品不在订单中");
        }
        ro.payableAmount = round(ro.payableAmount);
        ro.productReduceAmount = round(ro.productReduceAmount);
        addCoupons(ro, !codes.isEmpty());
        addBonuses(ro);
        ro.giveWineScore = Math.floor(ro.payableAmount * num(state.rewards, "wineScoreRate"));
        ro.giveBonusAmount = round(ro.payableAmount * num(state.rewards, "bonusRate"));
        ro.giveCouponAmount = ro.payableAmount >= num(state.rewards, "couponFrom") ? num(state.rewards, "couponAmount") : 0;
        return ro;
    }

    /** Files a product line under its shop, or lists it as invalid with the reason. */
    private void addLine(OrderItemDTO item, UserAddressVO address, PrepareOrderRO ro, Map<String, List<OrderItemDTO>> byShop) {
        JsonObject p = state.products.get(item.productSkuId);
        JsonObject shop = p == null ? null : state.shops.get(str(p, "shop"));
        String unit = p == null ? "" : str(p, "saleUnit");
        int limit = p == null ? 0 : (int) num(p, "limit");
        int left = p == null ? 0 : state.stock.get(item.productSkuId);
        int type = 1;
        String reason = null;
        if (p == null) {
            reason = "商品不存在或已下架";
        } else if (item.buyCount <= 0) {
            reason = "购买数量有误";
        } else if (limit > 0 && item.buyCount > limit) {
            type = 0;
            reason = "限购" + limit + unit;
        } else if (item.buyCount > left) {
            type = 2;
            reason = "库存不足，仅剩" + left + unit;
        } else if (address != null && !serves(shop, address.city)) {
            type = 3;
            reason = "当前收货地址不在配送范围内";
        }
        if (reason == null) {
            byShop.computeIfAbsent(str(p, "shop"), k -> new ArrayList<>()).add(item);
            return;
        }
        InvalidProduct invalid = GSON.fromJson(GSON.toJson(item), InvalidProduct.class);
        invalid.invalidType = type;
        invalid.invalidReason = reason;
        invalid.zoneName = shop == null ? "" : str(shop, "companyName");
        ro.invalidItems.add(invalid);
    }

    private static void union(List<Integer> to, List<Integer> from) {
        for (Integer t : from) {
            if (!to.contains(t)) {
                to.add(t);
            }
        }
    }

    private static boolean serves(JsonObject shop, String city) {
        for (JsonElement c : shop.getAsJsonArray("cities")) {
            if (c.getAsString().equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** One order of one shop: its lines, reductions, delivery fee, promotion codes and full gift. */
    private OrderShopGroups priceGroup(JsonObject shop, List<OrderItemDTO> items, List<CouponCodeVo> codes,
                                       List<CouponCodeVo> applied, String warehouseId) {
        OrderShopGroups group = new OrderShopGroups();
        group.companyName = str(shop, "companyName");
        group.selfPickWarehouses = state.warehouses(shop, warehouseId);
        boolean selfPick = false;
        for (WarehouseVO w : group.selfPickWarehouses) {
            selfPick |= w.isChecked;
        }
        OrderProductItemGroupVO lines = new OrderProductItemGroupVO();
        lines.groupId = str(shop, "id");
        lines.groupName = group.companyName;
        lines.productItems = new ArrayList<>();
        group.itemGroups = new ArrayList<>(Collections.singletonList(lines));
        group.payTypes = new ArrayList<>();
        group.fullGiftProducts = new ArrayList<>();
        group.orderTags = new ArrayList<>();
        double reduce = 0;
        double selfReduce = 0;
        for (OrderItemDTO item : items) {
            JsonObject p = state.products.get(item.productSkuId);
            OrderProductItemVO line = GSON.fromJson(GSON.toJson(item), OrderProductItemVO.class);
            line.productAmount = round(num(p, "price") * item.buyCount);
            line.canShareAmount = line.productAmount;
            line.isUseCoupon = bool(p, "useCoupon");
            line.isUseBonus = bool(p, "useBonus");
            // a product with no payTypes in the data is answered with no list
            line.supportPaymentMethods = p.has("payTypes") ? ints(p, "payTypes") : null;
            union(group.payTypes, ints(p, "payTypes"));
            lines.productItems.add(line);
            group.orderAmount += line.productAmount;
            reduce += num(p, "reducePrice") * item.buyCount;
            if (selfPick) {
                selfReduce += num(p, "selfPickUpReduce") * item.buyCount;
            }
        }
        double codeReduce = 0;
        for (CouponCodeVo code : codes) {
            for (OrderProductItemVO line : lines.productItems) {
                if (line.productSkuId.equals(code.productSkuId)) {
                    codeReduce += codeReduce(code, line, group);
                    applied.add(code);
                    break;
                }
            }
        }
        group.orderAmount = round(group.orderAmount);
        group.totalReduceAmount = round(reduce);
        group.selfPickUpReduceAmount = round(selfReduce);
        group.couponCodeReduceAmount = round(codeReduce);
        double freeFrom = num(shop, "freeDeliveryFrom");
        lines.deliveryFeeAmount = selfPick || group.orderAmount >= freeFrom ? 0 : num(shop, "deliveryFee");
        if (lines.deliveryFeeAmount > 0) {
            group.reminderMessage = "再买" + money(freeFrom - group.orderAmount) + "元免配送费";
        }
        group.payableAmount = Math.max(0, round(group.orderAmount + lines.deliveryFeeAmount - reduce - selfReduce - codeReduce));
        group.choiceDeliveryMode = ints(shop, "deliveryModes");
        if (!group.selfPickWarehouses.isEmpty()) {
            group.choiceDeliveryMode.add(ApiConstants.DeliveryMode.仓库自提.mode);
        }
        JsonObject fullGift = shop.getAsJsonObject("fullGift");
        if (fullGift != null && group.orderAmount >= num(fullGift, "from")) {
            group.fullGiftProducts.add(state.gift(str(fullGift, "sku"), num(fullGift, "count")));
            group.orderTags.add(GSON.fromJson(fullGift, OrderTagVO.class));
        }
        return group;
    }

    /**
     * What a promotion code takes off its product line (a gift code adds its gift instead), once
     * the line reaches the code's amount or count.
     */
    private double codeReduce(CouponCodeVo code, OrderProductItemVO line, OrderShopGroups group) {
        boolean reached = code.joinMode == PromotionCodeUtils.CodeJoinMode.按产品购买件数.joinMode ? line.buyCount >= code.minBuyCount : line.productAmount >= code.minBuyAmount;
        check(reached, "订单未满足优惠码" + code.couponCodeName + "的使用条件");
        switch (code.couponCodeType) {
            case 0: // 抵用码
                return Math.min(code.couponAmount, line.productAmount);
            case 1: // 打折码
                return line.productAmount * (1 - code.percent);
            case 3: // 特价码
                int count = code.codeLimitCount > 0 ? Math.min(code.codeLimitCount, line.buyCount) : line.buyCount;
                return Math.max(0, (line.productAmount / line.buyCount - code.specialPrice) * count);
            default: // 赠品码
                group.fullGiftProducts.add(state.gift(code.productSkuId, code.giveCount));
                return 0;
        }
    }

    /**
     * Sorts the user's unused coupons into usable groups (same use type and same SKUs of this order)
     * and unusable ones with the reason, and suggests the best coupon of each group that goes with
     * the ones already suggested: same use type needs the same SKU set or no shared SKU.
     */
    private void addCoupons(PrepareOrderRO ro, boolean codeUsed) {
        ro.usableCouponGroups = new ArrayList<>();
        ro.unusableCoupons = new ArrayList<>();
        Map<String, CouponGroupVO> groups = new LinkedHashMap<>();
        double couponable = 0;
        for (OrderProductItemVO line : ro.getProductItems()) {
            couponable += line.isUseCoupon ? line.productAmount : 0;
        }
        for (CouponVO seed : state.coupons) {
            if (state.usedCoupons.contains(seed.couponId)) {
                continue;
            }
            CouponVO coupon = copy(seed, CouponVO.class);
            List<String> skus = new ArrayList<>();
            double base = 0;
            for (OrderProductItemVO line : ro.getProductItems()) {
                if (line.isUseCoupon && (seed.usableSkuIds == null || seed.usableSkuIds.contains(line.productSkuId))) {
                    base += line.productAmount;
                    if (!skus.contains(line.productSkuId)) {
                        skus.add(line.productSkuId);
                    }
                }
            }
            String reason = codeUsed ? "已使用优惠码，不能同时使用优惠券"
                    : expired(coupon.timeExpired) ? "优惠券已过期"
                    : skus.isEmpty() ? "订单中没有可使用该券的商品"
                    : base < coupon.useOrderAmountFrom ? "还差" + money(coupon.useOrderAmountFrom - base) + "元可用" : null;
            if (reason != null) {
                coupon.canNotUseReason = reason;
                ro.unusableCoupons.add(coupon);
                continue;
            }
            if (coupon.couponTemplate.couponType == ApiConstants.CouponType.打折券.type) {
                coupon.amount = round(base * (1 - coupon.percent));
            }
            Collections.sort(skus);
            coupon.usableSkuIds = skus;
            String key = coupon.couponTemplate.couponUseType + ":" + skus;
            groups.computeIfAbsent(key, k -> {
                CouponGroupVO group = new CouponGroupVO();
                group.usableSkuIds = skus;
                group.coupons = new ArrayList<>();
                ro.usableCouponGroups.add(group);
                return group;
            }).coupons.add(coupon);
        }
        List<CouponVO> chosen = new ArrayList<>();
        double spent = 0;
        double needed = 0;
        for (CouponGroupVO group : ro.usableCouponGroups) {
            CouponVO best = group.coupons.get(0);
            for (CouponVO c : group.coupons) {
                best = c.amount > best.amount ? c : best;
            }
            if (fits(best, chosen) && spent + best.amount <= ro.payableAmount && needed + best.useOrderAmountFrom <= couponable) {
                best.suggested = true;
                chosen.add(best);
                spent += best.amount;
                needed += best.useOrderAmountFrom;
            }
        }
    }

    private static boolean fits(CouponVO coupon, List<CouponVO> chosen) {
        for (CouponVO c : chosen) {
            if (c.couponTemplate.couponUseType == coupon.couponTemplate.couponUseType
                    && !c.usableSkuIds.equals(coupon.usableSkuIds) && !Collections.disjoint(c.usableSkuIds, coupon.usableSkuIds)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The user's unused red packets: usable once the red-packet products reach the packet's amount;
     * at most the user's share of those products may be paid with them, and the largest packets
     * that fit are suggested.
     */
    private void addBonuses(PrepareOrderRO ro) {
        double base = 0;
        for (OrderProductItemVO line : ro.getProductItems()) {
            base += line.isUseBonus ? line.productAmount : 0;
        }
        ro.useableBonusAmount = round(base * num(state.user, "bonusRate"));
        ro.bonusList = new ArrayList<>();
        ro.unusableBonusList = new ArrayList<>();
        for (JsonElement seed : state.bonuses) {
            BonusVO bonus = GSON.fromJson(seed, BonusVO.class);
            double from = num(seed.getAsJsonObject(), "useOrderAmountFrom");
            if (state.usedBonuses.contains(bonus.bonusId)) {
                continue;
            }
            bonus.canNotUseReason = expired(bonus.expiredTime) ? "红包已过期"
                    : base == 0 ? "订单中没有可使用红包的商品" : base < from ? "红包商品满" + money(from) + "元可用" : null;
            bonus.canUseable = bonus.canNotUseReason == null;
            (bonus.canUseable ? ro.bonusList : ro.unusableBonusList).add(bonus);
        }
        List<BonusVO> bySize = new ArrayList<>(ro.bonusList);
        Collections.sort(bySize, (a, b) -> Double.compare(b.amount, a.amount));
        double left = ro.useableBonusAmount;
        for (BonusVO bonus : bySize) {
            if (bonus.amount <= left) {
                bonus.suggested = true;
                left -= bonus.amount;
            }
        }
    }
}
