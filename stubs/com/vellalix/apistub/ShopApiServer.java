/*
 * Replacement for the shop's API server, which can't be had here: a small HTTP server on loopback
 * (127.0.0.1) built on the JDK's com.sun.net.httpserver and Gson. It answers every ApiUrls endpoint
 * the order-submit module posts to, working each answer out from the request and its in-memory
 * state (ShopState), which is seeded from a small data file (default stubs/shop-data.json).
 * Bodies are the module's request beans as JSON; answers are its response beans (RSBase:
 * success/desc/serviceTime). A refused request gets success=false and the reason in desc.
 *
 * Start: ShopApiServer.start(port) (0 = any free port), then point the app at getBaseUrl()
 * (system property ApiUrls.BASE_URL_PROPERTY); stop(). From the shell: main [port] [data file].
 */
package com.vellalix.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellalix.common.rqbean.ChangePayTypeDTO;
import com.vellalix.common.rqbean.OrderItemDTO;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rsbean.*;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants.AuditState;
import com.vellalix.common.tools.ApiConstants.PayType;
import com.vellalix.common.tools.ApiConstants.StockState;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.productnew.utils.CouponCodeVo;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

import static com.vellalix.apistub.ShopState.*;

public class ShopApiServer {
    /** Data file read when no other is named, relative to the working directory (the project root). */
    public static final String DEFAULT_DATA_FILE = "stubs/shop-data.json";

    private final HttpServer http;
    private final ShopState state;
    private final OrderPricer pricer;

    private ShopApiServer(HttpServer http, ShopState state) {
        this.http = http;
        this.state = state;
        this.pricer = new OrderPricer(state);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the state of the default data file. */
    public static ShopApiServer start(int port) {
        return start(port, null);
    }

    /**
     * Starts on 127.0.0.1:port with the state of dataFile; null takes DEFAULT_DATA_FILE, or the
     * class path resource /shop-data.json when that file is not there.
     */
    public static ShopApiServer start(int port, String dataFile) {
        try (Reader data = new InputStreamReader(open(dataFile), StandardCharsets.UTF_8)) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final ShopApiServer server = new ShopApiServer(http, new ShopState(data));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open(String dataFile) throws IOException {
        if (dataFile != null || Files.exists(Paths.get(DEFAULT_DATA_FILE))) {
            return new FileInputStream(dataFile != null ? dataFile : DEFAULT_DATA_FILE);
        }
        InputStream in = ShopApiServer.class.getResourceAsStream("/shop-data.json");
        if (in == null) {
            throw new IOException("no data file: " + DEFAULT_DATA_FILE);
        }
        return in;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL to give ApiUrls (system property ApiUrls.BASE_URL_PROPERTY). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The user the data file describes (its agent's phone), as the app keeps it after login. */
    public UserDetailVO getUserDetail() {
        return GSON.fromJson(state.user, UserDetailVO.class);
    }

    /** java ... ShopApiServer [port, default 8080] [data file]: serves until the process ends. */
    public static void main(String[] args) {
        ShopApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("shop API server replacement on " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        RSBase answer;
        int status = 200;
        try {
            ApiUrls api = null;
            for (ApiUrls url : ApiUrls.values()) {
                api = path.endsWith(url.path) ? url : api;
            }
            if (api == null || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
                throw new Fail("没有这个接口：" + exchange.getRequestMethod() + " " + path);
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            synchronized (state) {
                answer = answer(api, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
            answer.success = true;
        } catch (Fail e) {
            answer = failure(e.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            status = 400;
            answer = failure("请求格式错误：" + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = failure("服务器错误：" + e);
        }
        answer.serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static RSBase failure(String desc) {
        RSBase answer = new RSBase();
        answer.desc = desc;
        return answer;
    }

    private RSBase answer(ApiUrls api, JsonObject body) {
        switch (api) {
            case 订单预查询:
                return prepare(body);
            case 订单提交:
                return submit(body);
            case 订单轮询:
                return poll(body);
            case 在线支付订单转到货到付款:
                return changeToCashOnDelivery(body);
            case 获取收货地址列表:
                return addresses(body);
            case 新增收货地址无需审核:
                return addAddress(body);
            case 修改校正用户收货地址:
                return correctAddress(body);
            case 获取优惠码详情:
                return promotionCode(body);
            case 批量获取赠品券赠品列表:
                return giftProducts(body);
            case 获取订单优惠券领取活动列表:
                return couponActivities(body);
            case 领取订单优惠券:
                return claimCoupon(body);
            default:
                return recommend(body);
        }
    }

    private static <T> RSBaseData<T> data(T data) {
        RSBaseData<T> answer = new RSBaseData<>();
        answer.data = data;
        return answer;
    }

    /** body.key read as type; a missing key gives an empty list for a list type. */
    private static <T> List<T> list(JsonObject body, String key, TypeToken<List<T>> type) {
        List<T> list = GSON.fromJson(body.get(key), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    private static String text(JsonObject body, String key, String missing) {
        JsonElement e = body.get(key);
        if (e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            throw new Fail(missing);
        }
        return e.getAsString();
    }

    /** 订单预查询: the order priced for the address, warehouse and promotion code it names. */
    private RSBase prepare(JsonObject body) {
        RQOrderPrepare rq = GSON.fromJson(body.get("data"), RQOrderPrepare.class);
        PrepareOrderRO ro = pricer.price(rq, "P" + state.next());
        state.prepared.put(ro.orderNo, new ShopState.Prepared(rq, ro));
        return data(ro);
    }

    /**
     * 订单提交: checks every posted order against its prepared order and the state first, so a
     * refused submit changes nothing; then makes one order per order group and pay type, takes the
     * stock, coupons and red packets, and answers the order numbers. Cash on delivery (and the
     * other offline pay types) is accepted at once, online pay types wait for payment.
     */
    private RSBase submit(JsonObject body) {
        List<OrderConfirmDTO> dtos = list(body, "datas", new TypeToken<List<OrderConfirmDTO>>() { });
        if (dtos.isEmpty()) {
            throw new Fail("没有要提交的订单");
        }
        Map<String, Integer> counts = new HashMap<>();
        Map<String, CouponVO> coupons = new LinkedHashMap<>();
        Map<String, BonusVO> bonuses = new LinkedHashMap<>();
        double bonusCap = Double.MAX_VALUE;
        for (OrderConfirmDTO dto : dtos) {
            ShopState.Prepared pre = state.prepared.get(dto.orderNo);
            if (pre == null) {
                throw new Fail("预下单不存在，请重新下单：" + dto.orderNo);
            }
            OrderShopGroups group = group(pre.answer, dto.groupNo);
            UserAddressVO address = state.address(dto.addressId);
            if (!ShopState.usable(address)) {
                throw new Fail("该收货地址已停用或未通过审核");
            }
            if (dto.itemList == null || dto.itemList.isEmpty()) {
                throw new Fail("订单没有商品：" + dto.groupNo);
            }
            for (OrderItemDTO item : dto.itemList) {
                JsonObject p = state.product(item.productSkuId);
                int payType = item.paymentMethod != 0 ? item.paymentMethod : dto.payType;
                if (!ints(p, "payTypes").contains(payType)) {
                    throw new Fail(str(p, "productName") + "不支持" + (payType == 0 ? "未选择的支付方式" : ApiConstants.PayType.getPayTypeText(payType)));
                }
                if (online(payType) && address.state == ApiConstants.AuditState.待审核.state) {
                    throw new Fail("您选择的收货地址正在审核中，暂不支持在线支付");
                }
                Integer before = counts.get(item.productSkuId);
                counts.put(item.productSkuId, (before == null ? 0 : before) + item.buyCount);
            }
            if (group.choiceDeliveryMode == null || !group.choiceDeliveryMode.contains(dto.choiceDeliveryMode)) {
                throw new Fail("订单不支持所选的配送方式");
            }
            if (dto.choiceDeliveryMode == ApiConstants.DeliveryMode.仓库自提.mode && !hasWarehouse(group, dto.selfWarehouseId)) {
                throw new Fail("请选择自提仓库");
            }
            if (dto.useCouponIds != null) {
                for (String id : dto.useCouponIds) {
                    coupons.put(id, usableCoupon(pre.answer, id));
                }
            }
            if (dto.useBonusIds != null) {
                for (String id : dto.useBonusIds) {
                    bonuses.put(id, usableBonus(pre.answer, id));
                }
            }
            if (dto.couponCodes != null) {
                for (String code : dto.couponCodes) {
                    state.code(code);
                }
            }
            bonusCap = Math.min(bonusCap, pre.answer.useableBonusAmount);
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject p = state.product(e.getKey());
            int limit = (int) num(p, "limit");
            if (e.getValue() <= 0 || e.getValue() > state.stock.get(e.getKey()) || limit > 0 && e.getValue() > limit) {
                throw new Fail(str(p, "productName") + "库存不足或超出限购");
            }
        }
        double discount = 0;
        double bonusTotal = 0;
        for (CouponVO c : coupons.values()) {
            discount += c.amount;
        }
        for (BonusVO b : bonuses.values()) {
            bonusTotal += b.amount;
        }
        discount += Math.min(bonusTotal, bonusCap);
        RSOrderConfirm answer = new RSOrderConfirm();
        answer.data = new ArrayList<>();
        for (OrderConfirmDTO dto : dtos) {
            OrderShopGroups group = group(state.prepared.get(dto.orderNo).answer, dto.groupNo);
            Map<Integer, List<OrderItemDTO>> byPayType = new LinkedHashMap<>();
            for (OrderItemDTO item : dto.itemList) {
                int payType = item.paymentMethod != 0 ? item.paymentMethod : dto.payType;
                if (!byPayType.containsKey(payType)) {
                    byPayType.put(payType, new ArrayList<OrderItemDTO>());
                }
                byPayType.get(payType).add(item);
            }
            for (Map.Entry<Integer, List<OrderItemDTO>> e : byPayType.entrySet()) {
                double amount = 0;
                List<Integer> payTypes = null;
                for (OrderItemDTO item : e.getValue()) {
                    JsonObject p = state.product(item.productSkuId);
                    amount += num(p, "price") * item.buyCount;
                    if (payTypes == null) {
                        payTypes = ints(p, "payTypes");
                    }
                    payTypes.retainAll(ints(p, "payTypes"));
                    state.stock.put(item.productSkuId, state.stock.get(item.productSkuId) - item.buyCount);
                }
                double payable = group.orderAmount > 0 ? group.payableAmount * amount / group.orderAmount : 0;
                double taken = Math.min(discount, payable);
                discount -= taken;
                int seq = state.next();
                OrderBackInfoRO order = new OrderBackInfoRO();
                order.orderNo = "D" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq;
                order.orderId = String.valueOf(seq);
                order.hasSuccess = true;
                order.orderState = OrderBackInfoRO.OrderState.提交成功.state;
                order.paymentMethod = e.getKey();
                order.payableAmount = round(payable - taken);
                order.backMessage = online(e.getKey()) ? "订单已提交，等待支付" : "订单已受理";
                state.orders.put(order.orderNo, new ShopState.Order(order, payTypes));
                answer.data.add(order.orderNo);
            }
        }
        state.usedCoupons.addAll(coupons.keySet());
        state.usedBonuses.addAll(bonuses.keySet());
        answer.desc = "提交成功";
        return answer;
    }

    private static OrderShopGroups group(PrepareOrderRO ro, String groupNo) {
        for (OrderShopGroups group : ro.getOrderShopGroups()) {
            if (group.groupNo.equals(groupNo)) {
                return group;
            }
        }
        throw new Fail("订单分组不存在：" + groupNo);
    }

    private static boolean hasWarehouse(OrderShopGroups group, String warehouseId) {
        for (WarehouseVO w : group.selfPickWarehouses) {
            if (w.warehouseId.equals(warehouseId)) {
                return true;
            }
        }
        return false;
    }

    private CouponVO usableCoupon(PrepareOrderRO ro, String couponId) {
        for (CouponGroupVO group : ro.usableCouponGroups) {
            for (CouponVO c : group.coupons) {
                if (c.couponId.equals(couponId) && !state.usedCoupons.contains(couponId)) {
                    return c;
                }
            }
        }
        throw new Fail("优惠券不可用：" + couponId);
    }

    private BonusVO usableBonus(PrepareOrderRO ro, String bonusId) {
        for (BonusVO b : ro.bonusList) {
            if (b.bonusId.equals(bonusId) && !state.usedBonuses.contains(bonusId)) {
                return b;
            }
        }
        throw new Fail("红包不可用：" + bonusId);
    }

    /** Pay types other than cash on delivery and the other offline ones. */
    private static boolean online(int payType) {
        return payType != ApiConstants.PayType.货到付款.type && payType != ApiConstants.PayType.线下转账.type
                && payType != ApiConstants.PayType.经销商收款.type && payType != ApiConstants.PayType.已在线支付.type;
    }

    private ShopState.Order order(String orderNo) {
        ShopState.Order order = state.orders.get(orderNo);
        if (order == null) {
            throw new Fail("订单不存在：" + orderNo);
        }
        return order;
    }

    /** 订单轮询: the state of each asked order. */
    private RSBase poll(JsonObject body) {
        RSGetOrderBackInfo answer = new RSGetOrderBackInfo();
        answer.data = new ArrayList<>();
        for (String orderNo : list(body, "datas", new TypeToken<List<String>>() { })) {
            answer.data.add(copy(order(orderNo).info, OrderBackInfoRO.class));
        }
        return answer;
    }

    /** 在线支付订单转到货到付款: moves unpaid online orders to the offline pay type asked. */
    private RSBase changeToCashOnDelivery(JsonObject body) {
        List<ChangePayTypeDTO> changes = list(body, "datas", new TypeToken<List<ChangePayTypeDTO>>() { });
        if (changes.isEmpty()) {
            throw new Fail("没有要转为货到付款的订单");
        }
        for (ChangePayTypeDTO change : changes) {
            ShopState.Order order = order(change.orderNo);
            if (!online(order.info.paymentMethod)) {
                throw new Fail("订单不是待支付的在线支付订单：" + change.orderNo);
            }
            if (online(change.payType) || !order.payTypes.contains(change.payType)) {
                throw new Fail("订单不支持" + ApiConstants.PayType.getPayTypeText(change.payType) + "：" + change.orderNo);
            }
        }
        for (ChangePayTypeDTO change : changes) {
            OrderBackInfoRO info = order(change.orderNo).info;
            info.paymentMethod = change.payType;
            info.backMessage = "已转为" + ApiConstants.PayType.getPayTypeText(change.payType) + "，订单已受理";
        }
        RSBase answer = new RSBase();
        answer.desc = "已转为货到付款";
        return answer;
    }

    /** 获取收货地址列表: the user's addresses in the audit states asked (all when none is named). */
    private RSBase addresses(JsonObject body) {
        List<Integer> states = list(body, "datas", new TypeToken<List<Integer>>() { });
        List<UserAddressVO> list = new ArrayList<>();
        for (UserAddressVO a : state.addresses) {
            if (states.isEmpty() || states.contains(a.state)) {
                list.add(a);
            }
        }
        return data(list);
    }

    /** 新增收货地址无需审核: stores a complete new address, enabled at once; answers its id. */
    private RSBase addAddress(JsonObject body) {
        UserAddressDTO dto = GSON.fromJson(body.get("data"), UserAddressDTO.class);
        if (dto == null || blank(dto.contact) || blank(dto.province) || blank(dto.city) || blank(dto.detailAddress)
                || dto.mobileNo == null || !dto.mobileNo.matches("1\\d{10}")) {
            throw new Fail("请填写完整的收货人、11位手机号和收货地址");
        }
        UserAddressVO a = new UserAddressVO();
        a.addressId = "A" + state.next();
        a.contact = dto.contact;
        a.mobileNo = dto.mobileNo;
        a.province = dto.province;
        a.city = dto.city;
        a.county = dto.county;
        a.detailAddress = dto.detailAddress;
        a.state = ApiConstants.AuditState.启用.state;
        a.defaultAddress = state.orderAddress(null) == null;
        state.addresses.add(a);
        RSAddUserAddress answer = new RSAddUserAddress();
        answer.data = a.addressId;
        return answer;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 修改校正用户收货地址: 自动校正 takes the server's corrected address, 无需校正 keeps it; either
     * way the address is no longer flagged. Answers the address's audit state.
     */
    private RSBase correctAddress(JsonObject body) {
        UserAddressDTO dto = GSON.fromJson(body.get("data"), UserAddressDTO.class);
        UserAddressVO a = state.address(dto == null ? null : dto.addressId);
        if (!a.needCheck) {
            throw new Fail("该收货地址无需校正");
        }
        if (dto.needCorrect == ApiConstants.AddressCorrectType.自动校正.type) {
            String revised = a.autoReviseFullAddress;
            a.detailAddress = revised.startsWith(a.getCityAddress()) ? revised.substring(a.getCityAddress().length()) : revised;
        }
        a.needCheck = false;
        a.needCheckReason = null;
        a.autoReviseFullAddress = null;
        return data(a.state);
    }

    /** 获取优惠码详情: a known, unexpired code with its product. */
    private RSBase promotionCode(JsonObject body) {
        String name = text(body, "data", "请输入优惠码");
        CouponCodeVo code = copy(state.code(name), CouponCodeVo.class);
        code.code = name;
        return data(code);
    }

    /** 批量获取赠品券赠品列表: the gift products of each coupon template asked. */
    private RSBase giftProducts(JsonObject body) {
        Map<String, List<GiftProductVO>> gifts = new LinkedHashMap<>();
        for (String templateId : list(body, "datas", new TypeToken<List<String>>() { })) {
            gifts.put(templateId, state.templateGifts(templateId));
        }
        return data(gifts);
    }

    /**
     * 获取订单优惠券领取活动列表: the coupon activities the asked orders' payable total reaches,
     * each claimable until claimed.
     */
    private RSBase couponActivities(JsonObject body) {
        double total = 0;
        for (String orderNo : list(body, "datas", new TypeToken<List<String>>() { })) {
            total += order(orderNo).info.payableAmount;
        }
        RSOrderCouponReceive answer = new RSOrderCouponReceive();
        answer.data = new ArrayList<>();
        for (JsonObject activity : state.activities.values()) {
            if (total > 0 && total >= num(activity, "orderAmountFrom")) {
                OrderCouponReceive coupon = GSON.fromJson(activity, OrderCouponReceive.class);
                coupon.canReceive = !state.claimed.contains(coupon.promotionId);
                answer.data.add(coupon);
            }
        }
        return answer;
    }

    /** 领取订单优惠券: claims an activity's coupon once; the coupon joins the user's coupons. */
    private RSBase claimCoupon(JsonObject body) {
        String promotionId = text(body, "data", "没有要领取的优惠券");
        JsonObject activity = state.activities.get(promotionId);
        if (activity == null) {
            throw new Fail("领券活动不存在：" + promotionId);
        }
        if (!state.claimed.add(promotionId)) {
            throw new Fail("已领取过该优惠券");
        }
        CouponVO coupon = new CouponVO();
        coupon.couponId = "C" + state.next();
        coupon.amount = num(activity, "amount");
        coupon.percent = num(activity, "percent");
        coupon.useOrderAmountFrom = num(activity, "useOrderAmountFrom");
        coupon.timeExpired = str(activity, "expireDate");
        coupon.useDescription = str(activity, "couponUseDesc");
        coupon.color = CouponVO.ColorType.RED.type;
        coupon.couponTemplate = new CouponVO.CouponTemplate();
        coupon.couponTemplate.couponType = (int) num(activity, "couponType");
        coupon.couponTemplate.couponUseType = (int) num(activity, "couponUseType");
        coupon.couponTemplate.templateId = str(activity, "couponTemplateId");
        state.coupons.add(coupon);
        RSBase answer = new RSBase();
        answer.desc = "领取成功";
        return answer;
    }

    /**
     * 获取推荐产品列表: one page of the recommended products, leaving out those already in the
     * prepared order the request names (recommendSourceId); stock as it stands now.
     */
    private RSBase recommend(JsonObject body) {
        int size = Math.max(1, (int) num(body, "pageSize"));
        int page = Math.max(1, (int) num(body, "currentPage"));
        JsonObject query = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        ShopState.Prepared source = state.prepared.get(str(query, "recommendSourceId"));
        List<ProductSkuVO> all = new ArrayList<>();
        for (ProductSkuVO seed : state.recommend) {
            boolean ordered = false;
            for (OrderItemDTO item : source == null ? new ArrayList<OrderItemDTO>() : source.request.itemList) {
                ordered |= seed.productSkuId.equals(item.productSkuId);
            }
            if (!ordered) {
                all.add(seed);
            }
        }
        RSQueryProductList answer = new RSQueryProductList();
        answer.totalPages = (all.size() + size - 1) / size;
        answer.data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            ProductSkuVO p = copy(all.get(i), ProductSkuVO.class);
            Integer left = state.stock.get(p.productSkuId);
            p.storeCount = left != null ? left : p.storeCount;
            p.canSellStoreCount = p.storeCount;
            p.stockState = (p.storeCount == 0 ? ApiConstants.StockState.缺货 : p.storeCount < 10 ? ApiConstants.StockState.紧张
                    : ApiConstants.StockState.充足).state;
            p.inventoryShowText = p.storeCount == 0 ? "已售罄" : "库存" + p.storeCount + p.priceunit;
            p.productType = ApiConstants.ProductType.普通商品.type;
            p.saleUnit = p.priceunit;
            p.updatePriceData();
            answer.data.add(p);
        }
        return answer;
    }
}
