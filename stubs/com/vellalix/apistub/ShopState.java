/*
 * Part of the shop API server replacement (see ShopApiServer): the server's in-memory state, seeded
 * from the data file (stubs/shop-data.json), and the look-ups the endpoints share.
 */
package com.vellalix.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.utils.CouponCodeVo;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopState {
    static final Gson GSON = new Gson();

    /** A prepared (priced) order: what was asked and what was answered. */
    static class Prepared {
        final RQOrderPrepare request;
        final PrepareOrderRO answer;

        Prepared(RQOrderPrepare request, PrepareOrderRO answer) {
            this.request = request;
            this.answer = answer;
        }
    }

    /** A submitted order: its state as polled and the pay types all its products support. */
    static class Order {
        final OrderBackInfoRO info;
        final List<Integer> payTypes;

        Order(OrderBackInfoRO info, List<Integer> payTypes) {
            this.info = info;
            this.payTypes = payTypes;
        }
    }

    /** A refused request: answered with success=false and this message as desc. */
    static class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    final JsonObject user;
    final JsonObject rewards;
    final Map<String, JsonObject> shops = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    final List<UserAddressVO> addresses = new ArrayList<>();
    final List<CouponVO> coupons = new ArrayList<>();
    final Map<String, JsonArray> giftTemplates = new HashMap<>();
    final List<BonusVO> bonuses = new ArrayList<>();
    final Map<String, Double> bonusFrom = new HashMap<>();
    final Map<String, CouponCodeVo> codes = new LinkedHashMap<>();
    final Map<String, JsonObject> activities = new LinkedHashMap<>();
    final List<ProductSkuVO> recommend = new ArrayList<>();
    final Set<String> usedCoupons = new HashSet<>();
    final Set<String> usedBonuses = new HashSet<>();
    final Set<String> claimed = new HashSet<>();
    final Map<String, Prepared> prepared = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int seq = 1000;

    ShopState(Reader data) {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        user = root.getAsJsonObject("user");
        rewards = root.getAsJsonObject("rewards");
        for (JsonElement e : root.getAsJsonArray("shops")) {
            shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(str(p, "productSkuId"), p);
            stock.put(str(p, "productSkuId"), (int) num(p, "stock"));
        }
        for (JsonElement e : root.getAsJsonArray("addresses")) {
            addresses.add(GSON.fromJson(e, UserAddressVO.class));
        }
        for (JsonElement e : root.getAsJsonArray("coupons")) {
            coupons.add(GSON.fromJson(e, CouponVO.class));
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("giftTemplates").entrySet()) {
            giftTemplates.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (JsonElement e : root.getAsJsonArray("bonuses")) {
            BonusVO bonus = GSON.fromJson(e, BonusVO.class);
            bonuses.add(bonus);
            bonusFrom.put(bonus.bonusId, num(e.getAsJsonObject(), "useOrderAmountFrom"));
        }
        for (JsonElement e : root.getAsJsonArray("promotionCodes")) {
            CouponCodeVo code = GSON.fromJson(e, CouponCodeVo.class);
            JsonObject p = products.get(code.productSkuId);
            if (p != null) {
                code.productName = str(p, "productName");
                code.productInfoSpecName = str(p, "spec");
            }
            codes.put(code.couponCodeName, code);
        }
        for (JsonElement e : root.getAsJsonArray("couponActivities")) {
            activities.put(str(e.getAsJsonObject(), "promotionId"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("recommend")) {
            recommend.add(GSON.fromJson(e, ProductSkuVO.class));
        }
    }

    int next() {
        return ++seq;
    }

    /**
     * The address an order goes to: the one named, else the user's default usable address, else
     * the first usable one (null when there is none). A named address must exist and be usable.
     */
    UserAddressVO orderAddress(String addressId) {
        if (addressId == null || addressId.isEmpty()) {
            UserAddressVO first = null;
            for (UserAddressVO a : addresses) {
                if (usable(a) && a.defaultAddress) {
                    return a;
                }
                if (usable(a) && first == null) {
                    first = a;
                }
            }
            return first;
        }
        UserAddressVO address = address(addressId);
        if (!usable(address)) {
            throw new Fail("该收货地址已停用或未通过审核");
        }
        return address;
    }

    UserAddressVO address(String addressId) {
        for (UserAddressVO a : addresses) {
            if (a.addressId.equals(addressId)) {
                return a;
            }
        }
        throw new Fail("收货地址不存在：" + addressId);
    }

    /** Orders may go to enabled addresses and to those still being audited. */
    static boolean usable(UserAddressVO a) {
        return a.state == ApiConstants.AuditState.启用.state || a.state == ApiConstants.AuditState.待审核.state;
    }

    /** A promotion code that exists and has not expired. */
    CouponCodeVo code(String name) {
        CouponCodeVo code = codes.get(name);
        if (code == null) {
            throw new Fail("优惠码不存在：" + name);
        }
        if (code.expireTime < System.currentTimeMillis()) {
            throw new Fail("优惠码已过期：" + name);
        }
        return code;
    }

    JsonObject product(String sku) {
        JsonObject p = products.get(sku);
        if (p == null) {
            throw new Fail("商品不存在：" + sku);
        }
        return p;
    }

    /** The shop's pickup warehouses, the one with id checkedId marked checked. */
    ArrayList<WarehouseVO> warehouses(JsonObject shop, String checkedId) {
        ArrayList<WarehouseVO> list = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("warehouses")) {
            WarehouseVO w = GSON.fromJson(e, WarehouseVO.class);
            w.isChecked = w.warehouseId.equals(checkedId);
            list.add(w);
        }
        return list;
    }

    boolean hasWarehouse(String warehouseId) {
        for (JsonObject shop : shops.values()) {
            for (WarehouseVO w : warehouses(shop, null)) {
                if (w.warehouseId.equals(warehouseId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A catalogue product given away count times. */
    GiftProductVO gift(String sku, double count) {
        JsonObject p = product(sku);
        GiftProductVO gift = new GiftProductVO();
        gift.productSkuId = sku;
        gift.productName = str(p, "productName");
        gift.buyCount = count;
        gift.price = num(p, "price");
        gift.saleUnit = str(p, "saleUnit");
        gift.priceunit = gift.saleUnit;
        gift.unitName = gift.saleUnit;
        gift.sourceDesc = "赠品";
        return gift;
    }

    /** The products of a gift-coupon template. */
    List<GiftProductVO> templateGifts(String templateId) {
        JsonArray lines = giftTemplates.get(templateId);
        if (lines == null) {
            throw new Fail("赠品券模板不存在：" + templateId);
        }
        List<GiftProductVO> gifts = new ArrayList<>();
        for (JsonElement e : lines) {
            gifts.add(gift(str(e.getAsJsonObject(), "sku"), num(e.getAsJsonObject(), "count")));
        }
        return gifts;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                list.add(i.getAsInt());
            }
        }
        return list;
    }

    /** Money rounded to cents. */
    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Money as shown in messages, e.g. "12.5". */
    static String money(double value) {
        return BigDecimal.valueOf(round(value)).stripTrailingZeros().toPlainString();
    }

    /** Whether a "yyyy-MM-dd" date lies before today. */
    static boolean expired(String date) {
        return date != null && date.compareTo(LocalDate.now().toString()) < 0;
    }

    static <T> T copy(T bean, Class<T> type) {
        return GSON.fromJson(GSON.toJson(bean), type);
    }
}
