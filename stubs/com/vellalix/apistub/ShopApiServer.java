/*
 * Replacement for the shop's API server, which can't be had here: a small HTTP server on loopback
 * (127.0.0.1) built on the JDK's com.sun.net.httpserver and Gson. It answers every ApiUrls endpoint
 * the order-submit module posts to, working each answer out from the request and its in-memory
 * state (ShopState), which is seeded from a small data file (default stubs/shop-data.json).
 * Bodies are the module's request beans as JSON; answers are its response beans (RSBase:
 * success/desc/serviceTime). A refused request gets success=false and the reason in desc.
 *
 * Start: ShopApiServer.start(port) (0 = any free port), then point the app at getBaseUrl()
 * (system property ApiUrls.BASE_URL_PROPERTY); stop().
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
    private final Map<ApiUrls, Function<JsonObject, RSBase>> endpoints = new EnumMap<>(ApiUrls.class);
    /** the accepted submit requests (订单提交), oldest first */
    private final List<OrderConfirmDTO> submitted = new ArrayList<>();

    private ShopApiServer(HttpServer http, ShopState state) {
        this.http = http;
        this.state = state;
        this.pricer = new OrderPricer(state);
        endpoints.put(ApiUrls.订单预查询, this::prepare);
        endpoints.put(ApiUrls.订单提交, this::submit);
        endpoints.put(ApiUrls.订单轮询, this::poll);
        endpoints.put(ApiUrls.在线支付订单转到货到付款, this::changeToCashOnDelivery);
        endpoints.put(ApiUrls.获取收货地址列表, this::addresses);
        endpoints.put(ApiUrls.新增收货地址无需审核, this::addAddress);
        endpoints.put(ApiUrls.修改校正用户收货地址, this::correctAddress);
        endpoints.put(ApiUrls.获取优惠码详情, this::promotionCode);
        endpoints.put(ApiUrls.批量获取赠品券赠品列表, this::giftProducts);
        endpoints.put(ApiUrls.获取订单优惠券领取活动列表, this::couponActivities);
        endpoints.put(ApiUrls.领取订单优惠券, this::claimCoupon);
        endpoints.put(ApiUrls.获取推荐产品列表, this::recommend);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the state of the default data file. */
    public static ShopApiServer start(int port) {
        return start(port, null);
    }

    /** Starts on 127.0.0.1:port with the state of dataFile; null takes DEFAULT_DATA_FILE. */
    public static ShopApiServer start(int port, String dataFile) {
        try (InputStream in = new FileInputStream(dataFile != null ? dataFile : DEFAULT_DATA_FILE)) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ShopApiServer server = new ShopApiServer(http, new ShopState(new InputStreamReader(in, StandardCharsets.UTF_8)));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL to give ApiUrls (system property ApiUrls.BASE_URL_PROPERTY). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The user the data file describes (its agent's phone), as the app keeps it after login. */
    public UserDetailVO getUserDetail() {
        return GSON.fromJson(state.user, UserDetailVO.class);
    }

    /** The orders the server accepted (订单提交), one request per order group, as they were posted. */
    public List<OrderConfirmDTO> getSubmittedOrders() {
        synchronized (state) {
            return new ArrayList<>(submitted);
        }
    }

    /**
     * A catalogue product as the cart or the product page hands it to the order confirm page:
     * name, price per sale unit, the promotion's reduction and the spec ("500ml*12瓶" sold by the
     * 箱 gives 12 瓶 a 箱).
     */
    public OrderConfirmProductVO orderProduct(String sku, int count) {
        synchronized (state) {
            JsonObject p = state.product(sku);
            OrderConfirmProductVO vo = GSON.fromJson(p, OrderConfirmProductVO.class);
            vo.priceunit = vo.saleUnit;
            vo.packageName = vo.saleUnit;
            java.util.regex.Matcher spec = java.util.regex.Pattern.compile("\\*(\\d+)(\\D+)$").matcher(str(p, "spec"));
            if (spec.find()) {
                vo.specQuantity = Integer.parseInt(spec.group(1));
                vo.unitName = spec.group(2);
            }
            vo.buyCount = count;
            return vo;
        }
    }

    /** Finds the endpoint by the end of the path, answers it, and writes the answer as JSON. */
    private void handle(HttpExchange exchange) throws IOException {
        RSBase answer;
        int status = 200;
        try {
            ApiUrls api = null;
            for (ApiUrls url : ApiUrls.values()) {
                api = exchange.getRequestURI().getPath().endsWith(url.path) ? url : api;
            }
            status = api == null || !"POST".equals(exchange.getRequestMethod()) ? 404 : 200;
            check(status == 200, "没有这个接口：" + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            synchronized (state) {
                answer = endpoints.get(api).apply(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
            answer.success = true;
        } catch (Fail e) {
            answer = new RSBase();
            answer.desc = e.getMessage();
        } catch (RuntimeException e) {
            status = e instanceof JsonParseException || e instanceof IllegalStateException || e instanceof NumberFormatException ? 400 : 500;
            answer = new RSBase();
            answer.desc = (status == 400 ? "请求格式错误：" : "服务器错误：") + e;
        }
        answer.serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static <T> RSBaseData<T> data(T data) {
        RSBaseData<T> answer = new RSBaseData<>();
        answer.data = data;
        return answer;
    }

    private static RSBase done(String desc) {
        RSBase answer = new RSBase();
        answer.desc = desc;
        return answer;
    }

    /** body.key read as a list; empty when missing. */
    private static <T> List<T> list(JsonObject body, String key, TypeToken<List<T>> type) {
        List<T> list = GSON.fromJson(body.get(key), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    private static String text(JsonObject body, String key, String missing) {
        JsonElement e = body.get(key);
        check(e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty(), missing);
        return e.getAsString();
    }

    /** 订单预查询: the order priced for the address, warehouse and promotion code it names. */
    private RSBase prepare(JsonObject body) {
        RQOrderPrepare rq = GSON.fromJson(body.get("data"), RQOrderPrepare.class);
        PrepareOrderRO ro = pricer.price(rq, "P" + state.next());
        state.prepared.put(ro.orderNo, ro);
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
        check(!dtos.isEmpty(), "没有要提交的订单");
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Double> coupons = new HashMap<>();
        Map<String, Double> bonuses = new HashMap<>();
        double bonusCap = Double.MAX_VALUE;
        for (OrderConfirmDTO dto : dtos) {
            PrepareOrderRO pre = state.prepared.get(dto.orderNo);
            check(pre != null, "预下单不存在，请重新下单：" + dto.orderNo);
            OrderShopGroups group = group(pre, dto.groupNo);
            UserAddressVO address = state.address(dto.addressId);
            check(usable(address), "该收货地址已停用或未通过审核");
            check(dto.itemList != null && !dto.itemList.isEmpty(), "订单没有商品：" + dto.groupNo);
            for (OrderItemDTO item : dto.itemList) {
                JsonObject p = state.product(item.productSkuId);
                int payType = item.paymentMethod != PayType.未选择.type ? item.paymentMethod : dto.payType;
                check(ints(p, "payTypes").contains(payType), str(p, "productName") + "不支持" + (payType == PayType.未选择.type ? "未选择的支付方式" : PayType.getPayTypeText(payType)));
                check(!online(payType) || address.state != AuditState.待审核.state, "您选择的收货地址正在审核中，暂不支持在线支付");
                counts.put(item.productSkuId, item.buyCount + (counts.containsKey(item.productSkuId) ? counts.get(item.productSkuId) : 0));
            }
            check(group.choiceDeliveryMode.contains(dto.choiceDeliveryMode), "订单不支持所选的配送方式");
            boolean warehouse = false;
            for (WarehouseVO w : group.selfPickWarehouses) {
                warehouse |= w.warehouseId.equals(dto.selfWarehouseId);
            }
            check(warehouse || dto.choiceDeliveryMode != ApiConstants.DeliveryMode.仓库自提.mode, "请选择自提仓库");
            for (String id : dto.useCouponIds == null ? new ArrayList<String>() : dto.useCouponIds) {
                for (CouponGroupVO g : pre.usableCouponGroups) {
                    for (CouponVO c : g.coupons) {
                        if (c.couponId.equals(id) && !state.usedCoupons.contains(id)) {
                            coupons.put(id, c.amount);
                        }
                    }
                }
                check(coupons.containsKey(id), "优惠券不可用：" + id);
            }
            for (String id : dto.useBonusIds == null ? new ArrayList<String>() : dto.useBonusIds) {
                for (BonusVO b : pre.bonusList) {
                    if (b.bonusId.equals(id) && !state.usedBonuses.contains(id)) {
                        bonuses.put(id, b.amount);
                    }
                }
                check(bonuses.containsKey(id), "红包不可用：" + id);
            }
            for (String code : dto.couponCodes == null ? new ArrayList<String>() : dto.couponCodes) {
                state.code(code);
            }
            bonusCap = Math.min(bonusCap, pre.useableBonusAmount);
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            int limit = (int) num(state.product(e.getKey()), "limit");
            check(e.getValue() > 0 && e.getValue() <= state.stock.get(e.getKey()) && (limit == 0 || e.getValue() <= limit),
                    str(state.product(e.getKey()), "productName") + "库存不足或超出限购");
        }
        double discount = Math.min(sum(bonuses.values()), bonusCap) + sum(coupons.values());
        RSOrderConfirm answer = new RSOrderConfirm();
        answer.data = new ArrayList<>();
        for (OrderConfirmDTO dto : dtos) {
            OrderShopGroups group = group(state.prepared.get(dto.orderNo), dto.groupNo);
            Map<Integer, List<OrderItemDTO>> byPayType = new LinkedHashMap<>();
            for (OrderItemDTO item : dto.itemList) {
                byPayType.computeIfAbsent(item.paymentMethod != PayType.未选择.type ? item.paymentMethod : dto.payType, k -> new ArrayList<>()).add(item);
            }
            for (Map.Entry<Integer, List<OrderItemDTO>> e : byPayType.entrySet()) {
                double amount = 0;
                List<Integer> payTypes = null;
                for (OrderItemDTO item : e.getValue()) {
                    JsonObject p = state.product(item.productSkuId);
                    amount += num(p, "price") * item.buyCount;
                    payTypes = payTypes == null ? ints(p, "payTypes") : payTypes;
                    payTypes.retainAll(ints(p, "payTypes"));
                    state.stock.put(item.productSkuId, state.stock.get(item.productSkuId) - item.buyCount);
                }
                double payable = group.orderAmount > 0 ? group.payableAmount * amount / group.orderAmount : 0;
                double taken = Math.min(discount, payable);
                discount -= taken;
                OrderBackInfoRO order = new OrderBackInfoRO();
                order.orderId = String.valueOf(state.next());
                order.orderNo = "D" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.orderId;
                // a shop's createPolls: how many status queries its new orders are still being created
                int creating = (int) num(state.shops.get(str(state.product(e.getValue().get(0).productSkuId), "shop")), "createPolls");
                order.hasSuccess = creating == 0;
                order.orderState = (creating == 0 ? OrderBackInfoRO.OrderState.提交成功 : OrderBackInfoRO.OrderState.轮询未完成).state;
                if (creating > 0) {
                    state.creating.put(order.orderNo, creating);
                }
                order.paymentMethod = e.getKey();
                order.payableAmount = round(payable - taken);
                order.backMessage = online(e.getKey()) ? "订单已提交，等待支付" : "订单已受理";
                state.orders.put(order.orderNo, order);
                state.orderPayTypes.put(order.orderNo, payTypes);
                answer.data.add(order.orderNo);
            }
        }
        state.usedCoupons.addAll(coupons.keySet());
        state.usedBonuses.addAll(bonuses.keySet());
        submitted.addAll(dtos);
        answer.desc = "提交成功";
        return answer;
    }

    private static double sum(Collection<Double> values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum;
    }

    private static OrderShopGroups group(PrepareOrderRO ro, String groupNo) {
        for (OrderShopGroups group : ro.getOrderShopGroups()) {
            if (group.groupNo.equals(groupNo)) {
                return group;
            }
        }
        throw new Fail("订单分组不存在：" + groupNo);
    }

    /** Pay types other than cash on delivery and the other offline ones. */
    private static boolean online(int payType) {
        return payType != PayType.货到付款.type && payType != PayType.线下转账.type
                && payType != PayType.经销商收款.type && payType != PayType.已在线支付.type;
    }

    private OrderBackInfoRO order(String orderNo) {
        OrderBackInfoRO order = state.orders.get(orderNo);
        check(order != null, "订单不存在：" + orderNo);
        return order;
    }

    /** 订单轮询: the state of each asked order; one still being created gets a step further. */
    private RSBase poll(JsonObject body) {
        RSGetOrderBackInfo answer = new RSGetOrderBackInfo();
        answer.data = new ArrayList<>();
        for (String orderNo : list(body, "datas", new TypeToken<List<String>>() { })) {
            answer.data.add(copy(order(orderNo), OrderBackInfoRO.class));
            Integer left = state.creating.remove(orderNo);
            if (left != null && left > 1) {
                state.creating.put(orderNo, left - 1);
            } else if (left != null) {
                order(orderNo).hasSuccess = true;
                order(orderNo).orderState = OrderBackInfoRO.OrderState.提交成功.state;
            }
        }
        return answer;
    }

    /** 在线支付订单转到货到付款: moves unpaid online orders to the offline pay type asked. */
    private RSBase changeToCashOnDelivery(JsonObject body) {
        List<ChangePayTypeDTO> changes = list(body, "datas", new TypeToken<List<ChangePayTypeDTO>>() { });
        check(!changes.isEmpty(), "没有要转为货到付款的订单");
        for (ChangePayTypeDTO change : changes) {
            check(online(order(change.orderNo).paymentMethod), "订单不是待支付的在线支付订单：" + change.orderNo);
            check(!online(change.payType) && state.orderPayTypes.get(change.orderNo).contains(change.payType),
                    "订单不支持" + PayType.getPayTypeText(change.payType) + "：" + change.orderNo);
        }
        for (ChangePayTypeDTO change : changes) {
            OrderBackInfoRO info = order(change.orderNo);
            info.paymentMethod = change.payType;
            info.backMessage = "已转为" + PayType.getPayTypeText(change.payType) + "，订单已受理";
        }
        return done("已转为货到付款");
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
        UserAddressVO a = GSON.fromJson(body.get("data"), UserAddressVO.class);
        check(a != null && a.mobileNo != null && a.mobileNo.matches("1\\d{10}"), "请填写11位手机号");
        for (String field : new String[]{a.contact, a.province, a.city, a.detailAddress}) {
            check(field != null && !field.trim().isEmpty(), "请填写完整的收货人和收货地址");
        }
        a.addressId = "A" + state.next();
        a.state = AuditState.启用.state;
        a.defaultAddress = state.orderAddress(null) == null;
        state.addresses.add(a);
        RSAddUserAddress answer = new RSAddUserAddress();
        answer.data = a.addressId;
        return answer;
    }

    /**
     * 修改校正用户收货地址: 自动校正 takes the server's corrected address, 无需校正 keeps it; either
     * way the address is no longer flagged. Answers the address's audit state.
     */
    private RSBase correctAddress(JsonObject body) {
        UserAddressDTO dto = GSON.fromJson(body.get("data"), UserAddressDTO.class);
        UserAddressVO a = state.address(dto == null ? null : dto.addressId);
        check(a.needCheck, "该收货地址无需校正");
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
            total += order(orderNo).payableAmount;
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
        check(activity != null, "领券活动不存在：" + promotionId);
        check(state.claimed.add(promotionId), "已领取过该优惠券");
        CouponVO coupon = GSON.fromJson(activity, CouponVO.class);
        coupon.couponId = "C" + state.next();
        coupon.timeExpired = str(activity, "expireDate");
        coupon.useDescription = str(activity, "couponUseDesc");
        coupon.color = CouponVO.ColorType.RED.type;
        coupon.couponTemplate = GSON.fromJson(activity, CouponVO.CouponTemplate.class);
        coupon.couponTemplate.templateId = str(activity, "couponTemplateId");
        state.coupons.add(coupon);
        return done("领取成功");
    }

    /**
     * 获取推荐产品列表: one page of the recommended products, leaving out those already in the
     * prepared order the request names (recommendSourceId); stock as it stands now.
     */
    private RSBase recommend(JsonObject body) {
        int size = Math.max(1, (int) num(body, "pageSize"));
        int page = Math.max(1, (int) num(body, "currentPage"));
        JsonElement query = body.get("data");
        PrepareOrderRO source = query != null && query.isJsonObject() ? state.prepared.get(str(query.getAsJsonObject(), "recommendSourceId")) : null;
        Set<String> ordered = new HashSet<>();
        for (OrderProductItemVO line : source == null ? new ArrayList<OrderProductItemVO>() : source.getProductItems()) {
            ordered.add(line.productSkuId);
        }
        List<ProductSkuVO> all = new ArrayList<>();
        for (ProductSkuVO seed : state.recommend) {
            if (!ordered.contains(seed.productSkuId)) {
                all.add(seed);
            }
        }
        RSQueryProductList answer = new RSQueryProductList();
        answer.totalPages = (all.size() + size - 1) / size;
        answer.data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            ProductSkuVO p = copy(all.get(i), ProductSkuVO.class);
            p.storeCount = state.stock.containsKey(p.productSkuId) ? state.stock.get(p.productSkuId) : p.storeCount;
            p.canSellStoreCount = p.storeCount;
            p.stockState = (p.storeCount == 0 ? StockState.缺货 : p.storeCount < 10 ? StockState.紧张 : StockState.充足).state;
            p.inventoryShowText = p.storeCount == 0 ? "已售罄" : "库存" + p.storeCount + p.priceunit;
            p.productType = ApiConstants.ProductType.普通商品.type;
            p.saleUnit = p.priceunit;
            p.updatePriceData();
            answer.data.add(p);
        }
        return answer;
    }
}
