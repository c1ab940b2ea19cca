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
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.*;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.utils.CouponCodeVo;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.*;

class ShopState {
    static final Gson GSON = new Gson();

    /** A refused request: answered with success=false and this message as desc. */
    static class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    static void check(boolean ok, String desc) {
        if (!ok) {
            throw new Fail(desc);
        }
    }

    final JsonObject user;
    final JsonObject rewards;
    final Map<String, JsonObject> shops = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    final List<UserAddressVO> addresses = new ArrayList<>();
    final List<CouponVO> coupons = new ArrayList<>();
    final JsonObject giftTemplates;
    /** the red packets (BonusVO), each usable from its useOrderAmountFrom */
    final JsonArray bonuses;
    final Map<String, CouponCodeVo> codes = new LinkedHashMap<>();
    final Map<String, JsonObject> activities = new LinkedHashMap<>();
    final List<ProductSkuVO> recommend = new ArrayList<>();
    final Set<String> usedCoupons = new HashSet<>();
    final Set<String> usedBonuses = new HashSet<>();
    final Set<String> claimed = new HashSet<>();
    /** prepared (priced) orders by number */
    final Map<String, PrepareOrderRO> prepared = new HashMap<>();
    /** submitted orders by number, as polled */
    final Map<String, OrderBackInfoRO> orders = new HashMap<>();
    /** orders still being created, by number: the status queries (订单轮询) left until they are */
    final Map<String, Integer> creating = new HashMap<>();
    /** the pay types all products of a submitted order support */
    final Map<String, List<Integer>> orderPayTypes = new HashMap<>();
    final Set<String> warehouseIds = new HashSet<>();
    private int seq = 1000;

    ShopState(Reader data) {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        user = root.getAsJsonObject("user");
        rewards = root.getAsJsonObject("rewards");
        for (JsonElement e : root.getAsJsonArray("shops")) {
            shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (WarehouseVO w : warehouses(e.getAsJsonObject(), null)) {
                warehouseIds.add(w.warehouseId);
            }
        }
        for (JsonElement e : root.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(str(p, "productSkuId"), p);
            stock.put(str(p, "productSkuId"), (int) num(p, "stock"));
        }
        addresses.addAll(GSON.<List<UserAddressVO>>fromJson(root.get("addresses"), new TypeToken<List<UserAddressVO>>() { }.getType()));
        coupons.addAll(GSON.<List<CouponVO>>fromJson(root.get("coupons"), new TypeToken<List<CouponVO>>() { }.getType()));
        recommend.addAll(GSON.<List<ProductSkuVO>>fromJson(root.get("recommend"), new TypeToken<List<ProductSkuVO>>() { }.getType()));
        giftTemplates = root.getAsJsonObject("giftTemplates");
        bonuses = root.getAsJsonArray("bonuses");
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
        check(usable(address), "该收货地址已停用或未通过审核");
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
        check(code != null, "优惠码不存在：" + name);
        check(code.expireTime >= System.currentTimeMillis(), "优惠码已过期：" + name);
        return code;
    }

    JsonObject product(String sku) {
        JsonObject p = products.get(sku);
        check(p != null, "商品不存在：" + sku);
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

    /** A catalogue product given away count times. */
    GiftProductVO gift(String sku, double count) {
        GiftProductVO gift = GSON.fromJson(product(sku), GiftProductVO.class);
        gift.buyCount = count;
        gift.priceunit = gift.saleUnit;
        gift.unitName = gift.saleUnit;
        gift.sourceDesc = "赠品";
        return gift;
    }

    /** The products of a gift-coupon template. */
    List<GiftProductVO> templateGifts(String templateId) {
        JsonArray lines = giftTemplates.getAsJsonArray(templateId);
        check(lines != null, "赠品券模板不存在：" + templateId);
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
        List<Integer> list = GSON.fromJson(o.get(key), new TypeToken<List<Integer>>() { }.getType());
        return list == null ? new ArrayList<Integer>() : list;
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
