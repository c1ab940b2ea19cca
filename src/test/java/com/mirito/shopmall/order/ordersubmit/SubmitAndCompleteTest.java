/*
 * Tests order submission end to end: the confirm page's checks, what the test server receives, and
 * the result pages that follow. Each flow opens OrderConfirmActivityNew from a cart, then submit
 * clicks tv_OrderConfirm. next advances the main looper until a started activity is queued and
 * returns its intent, and open builds the following page from that intent. The helpers chain cart,
 * submit, next and open in that order. Polling, countdowns and expiry are driven by idleFor on the
 * main looper. PayStandIn's paid flag is static, so unpaid clears it after every test.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.google.gson.JsonParser;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteMultiPaymentQueryActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNoNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCouponReceivePresenter;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.pay.PayStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Submitting the order, paying through the billing stand-in, the result pages, the order
 * coupons and the recommended products. The cart is 星河精酿啤酒 x2
 * (星河酒业) and 云岭矿泉水 x5 (云岭商行) unless a test says otherwise: two order groups, two orders.
 */
public class SubmitAndCompleteTest extends OrderSubmitTestBase {
    /**
     * Extra key under which the result pages read the OrderCompleteResultVo as a Serializable.
     */
    private static final String RESULT = "param_order_confirm_result";

    @After
    public void unpaid() {
        // weChatUnpaid relies on an unpaid answer, so a test that turned payment on must not leak
        // it into the next.
        PayStandIn.setPaidForTest(false);
    }

    /** The orders go out with address, coupons, red packets, pay type, delivery, warehouse and remark. */
    @Test
    public void submitSendsTheOrdersAndOpensTheResultPage() {
        OrderConfirmActivityNew page = cart();
        View root = laidOut(root(page));
        ((EditText) nthView(root, R.id.tv_orderRemark, 1)).setText("放门卫室");
        // Index 0 is the first group's delivery mode, so 星河酒业's order is switched to warehouse
        // pickup.
        nthView(root, R.id.layout_delivery_mode, 0).performClick();
        idle();
        tapText(dialog(), "仓库自提");
        dialog().findViewById(R.id.tv_sure).performClick();
        waitShown(page, "总计：¥ 266.00");
        submit(page);
        // Self-pickup asks for confirmation first, and nothing is sent until 确认 is tapped.
        assertEquals("[温馨提示, 您选择的是到星河仓库自提产品，请确认是否仓库自提？, 重新选择, 确认]", texts(dialog()).toString());
        assertTrue(server.getSubmittedOrders().isEmpty());
        tapText(dialog(), "确认");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MyProgersssDialog_car);
        Intent done = next(page);
        // The progress dialog shown during submit is gone by the time the result page starts, and
        // the confirm page is finishing.
        assertFalse(progress.isShowing());
        assertTrue(page.isFinishing());

        List<OrderConfirmDTO> sent = server.getSubmittedOrders();
        assertEquals(2, sent.size());
        for (OrderConfirmDTO dto : sent) {
            // Both orders share the address, the coupon C1, the red packets B1 and B2, pay type 1
            // and the cart flag. The fields are joined into one string so any difference fails in
            // a single assert.
            assertEquals("A1 [C1] [B1, B2] 1 true", dto.addressId + " " + dto.useCouponIds + " " + dto.useBonusIds + " " + dto.payType + " " + dto.fromShoppingCar);
        }
        // Mode 3 with warehouse W1 and an empty remark: the empty remark leaves two spaces in "3
        // W1  P1001x2".
        assertEquals("3 W1  P1001x2", delivery(sent.get(0)));
        assertEquals("2 null 放门卫室 P2002x5", delivery(sent.get(1)));

        assertEquals(OrderCompleteNoNeedQueryActivity.class.getName(), done.getComponent().getClassName());
        OrderCompleteResultVo result = (OrderCompleteResultVo) done.getSerializableExtra(RESULT);
        assertEquals(2, result.orderNos.size());
        // productAndGifNum 7.0 matches the items ordered, 2 + 5.
        assertEquals("1 266.0 46.0 7.0", result.payType + " " + result.payableAmount + " " + result.reduceAmount + " " + result.productAndGifNum);
    }

    private static String delivery(OrderConfirmDTO dto) {
        // Reads only the first item of each order, and null fields print as "null".
        return dto.choiceDeliveryMode + " " + dto.selfWarehouseId + " " + dto.userRemark + " "
                + dto.itemList.get(0).productSkuId + "x" + dto.itemList.get(0).buyCount;
    }

    /** What 提交订单 checks first; none of these orders reaches the server. */
    @Test
    public void checksThePageBeforeSending() throws Exception {
        restartServer(data -> {
            // S3 has no delivery modes and one warehouse, so its orders can only be self-picked
            // from W3.
            data.getAsJsonArray("shops").add(JsonParser.parseString("{id:S3, companyName:星河自提点, cities:[武汉市], deliveryModes:[], "
                    + "deliveryFee:0, warehouses:[{warehouseId:W3, province:湖北省, city:武汉市, detailAddress:汉阳区星河三号仓}]}"));
            data.getAsJsonArray("products").add(JsonParser.parseString("{productSkuId:P3001, shop:S3, productName:试饮装, spec:'1盒', "
                    + "saleUnit:盒, price:0, stock:50, limit:10, payTypes:[1, 2]}"));
            data.getAsJsonArray("products").add(JsonParser.parseString("{productSkuId:P3002, shop:S3, productName:白条专享酒, spec:'1瓶', "
                    + "saleUnit:瓶, price:50, stock:50, limit:10, payTypes:[5]}"));
        });
        // Installed so that 微信支付 can be selected below.
        installWeChat();
        // only 百凌支付 is offered and nothing is chosen
        submit(openConfirmFromCart(cartProduct("P3002", 2)));
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());

        // a free sample fetched from 星河自提点 (self-pickup only; the row falls back to its first
        // warehouse, so 请选择自提点地址 cannot come up), paid online
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P3001", 2));
        // Choosing an online payment for an order priced 0 sets up the zero-amount refusal.
        tapText(laidOut(root(page)), "微信支付");
        submit(page);
        // The self-pickup confirmation comes before the zero-amount check, so it must be confirmed
        // first.
        tapText(dialog(), "确认");
        assertEquals("订单金额为零，请选择货到付款支付方式", ShadowToast.getTextOfLatestToast());

        // the address module answers an edited address, now under audit
        UserAddressVO edited = new UserAddressVO();
        edited.addressId = "A3";
        // Result for request code 308 carrying address A3. The page then shows that address and
        // refuses online payment while it is still selected.
        shadowOf(page).callOnActivityResult(308, Activity.RESULT_OK, new Intent().putExtra("address", edited));
        waitShown(page, "珞喻路100号");
        submit(page);
        assertEquals("您选择的收货地址正在审核中，暂不支持在线支付", ShadowToast.getTextOfLatestToast());

        // the saved default address (A3) is no longer among the usable ones: none is chosen
        SPStorage.setUserAppDefaultAddress(app, edited);
        // A fresh page reads the saved default A3 at start, finds it unusable and leaves the
        // address empty.
        page = cart();
        waitShown(page, "请选择收货地址");
        submit(page);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits reached the server.
        assertTrue(server.getSubmittedOrders().isEmpty());
    }

    /** An order the server refuses (its coupon was used meanwhile by another page) shows why, then the page closes. */
    @Test
    public void aRefusedOrderShowsTheReasonInABlockingDialog() {
        // Both pages hold the same cart and coupon C1. page submits first, so the stale page's C1
        // is already used when it submits.
        OrderConfirmActivityNew stale = cart();
        OrderConfirmActivityNew page = cart();
        submit(page);
        next(page);
        submit(stale);
        // The progress dialog is replaced by the refusal once the server answers.
        waitUntil("the refusal", () -> !(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("[优惠券不可用：C1, 确定]", texts(dialog()).toString());
        // A full back press, down then up, must not close the refusal dialog or the page.
        refusal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        refusal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(refusal.isShowing());
        assertFalse(stale.isFinishing());
        tapText(dialog(), "确定");
        assertTrue(stale.isFinishing());
        // Only page's two orders are recorded, and the refused submission adds none.
        assertEquals(2, server.getSubmittedOrders().size());
    }

    /** 货到付款 leads to the result card; the orders are polled every 2 s until all are created, then coupons are offered. */
    @Test
    public void cashOnDeliveryResultPollsUntilEveryOrderIsCreated() throws Exception {
        // shops[1] is 云岭商行. With createPolls 1 its order is not yet created at the first status
        // answer, which makes the page poll again.
        restartServer(data -> data.getAsJsonArray("shops").get(1).getAsJsonObject().addProperty("createPolls", 1));
        OrderCompleteNoNeedQueryActivity done = open(OrderCompleteNoNeedQueryActivity.class, cashOnDelivery(), "为你推荐");
        // The three reductions 17 + 10 + 15 add up to the 42.00 shown as 已减.
        assertTrue(texts(laidOut(root(done))).containsAll(asList("订单提交成功", "您的订单正在审核中，请稍后查看", "支付方式：货到付款",
                "实付款：¥278.00（已减¥42.00）", "-商品立减", "-¥17.00", "-使用优惠券", "-¥10.00", "-使用红包", "-¥15.00", "商品总数量：共7")));
        assertFalse(texts(root(done)).contains("-订单满减")); // the rows add up to 已减
        // The first answer: 星河酒业's order is created, 云岭商行's is still being created (the query
        // takes the created ones off the list of order numbers the page gave it).
        List<String> pending = ((OrderCompleteResultVo) done.getIntent().getSerializableExtra(RESULT)).orderNos;
        // pending is the very list inside the page's intent, and the page removes created orders
        // from it as answers come in.
        waitUntil("the first answer", () -> pending.size() == 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // 1500 ms of looper time plus a 300 ms real-time idle stays short of the 2 s poll delay,
        // so no second query has run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        assertEquals(1, pending.size());
        assertTrue(progress instanceof MyProgersssDialog_car); // no coupons yet
        // The extra 500 ms brings looper time to 2 s and fires the second poll, which finds the
        // remaining order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("the order coupons", () -> !(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car));
        assertTrue(pending.isEmpty());
        assertFalse(progress.isShowing());
        assertTrue(texts(dialog()).containsAll(asList("下单返券", "满额赠品券", "立即领取")));

        // 返回 tells the cart (an ordered broadcast) and closes the page
        done.findViewById(R.id.tv_back).performClick();
        assertTrue(done.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the cart's order-complete action, sent as the page closes.
        assertEquals("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnOrderCompleteReceiver", sent.get(sent.size() - 1).getAction());
    }

    /** 立即领取 claims an order coupon and the row turns to 立即使用; a list shown before that claim gets 领券失败. */
    @Test
    public void orderCouponsAreClaimedOnce() {
        Intent intent = cashOnDelivery();
        // A copy is taken, because the page empties the list inside the intent once the orders are
        // created.
        List<String> orderNos = new ArrayList<>(((OrderCompleteResultVo) intent.getSerializableExtra(RESULT)).orderNos);
        OrderCompleteNoNeedQueryActivity done = open(OrderCompleteNoNeedQueryActivity.class, intent, "为你推荐");
        waitUntil("the order coupons", () -> !(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car));
        final Dialog first = ShadowDialog.getLatestDialog();
        // %s is the first coupon's button text, 立即领取 before the claim and 立即使用 after it.
        String listed = "[¥, 10, 全场通用, 下单返券, 有效期：2099-12-31, %s, 赠品券, 全场通用, 满额赠品券, 满200元送开瓶器, 有效期：2099-12-31, 立即领取]";
        assertEquals(String.format(listed, "立即领取"), texts(dialog()).toString());
        // the same orders' coupons listed a second time, before anything is claimed
        new OrderCouponReceivePresenter(done).receiveCoupons(orderNos);
        // The second list must be a different dialog from the first and not the progress dialog.
        waitUntil("the second list", () -> ShadowDialog.getLatestDialog() != first && !(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car));
        View second = dialog();

        tapText(laidOut(first.getWindow().getDecorView()), "立即领取");
        waitUntil("the claim", () -> texts(laidOut(first.getWindow().getDecorView())).contains("立即使用"));
        assertEquals(String.format(listed, "立即使用"), texts(first.getWindow().getDecorView()).toString());
        tapText(second, "立即领取");
        waitUntil("领券失败", () -> "领券失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed claim leaves the second list unchanged, still offering 立即领取.
        assertEquals(String.format(listed, "立即领取"), texts(laidOut(second)).toString());

        // 立即使用 looks for the products the coupon is for, and closes the result page
        tapText(laidOut(first.getWindow().getDecorView()), "立即使用");
        // 立即使用 requests a product search route whose decoded searchDatas contains the coupon
        // template id T1.
        assertTrue(decoded(missingRoute()).startsWith("zenderix://product/startSearchProductsActivity?searchDatas="));
        assertTrue(decoded(missingRoute()).contains("\"T1\""));
        assertTrue(done.isFinishing());
    }

    /** 微信支付 goes through the billing stand-in, which answers unpaid; only the test's own call makes it pay. */
    @Test
    public void unpaidOrdersArePaidFromThePaymentCentre() {
        // The expiry is read as a string of minutes, so "30" starts the countdown at 30:00.
        app.getSharedPreferences(SPStorage.SETTING_FILE, Context.MODE_PRIVATE).edit().putString("orderPayExpireTime", "30").commit();
        OrderCompleteNeedQueryActivity pay = weChatUnpaid();
        assertTrue(texts(laidOut(root(pay))).containsAll(asList("支付失败", "剩余支付时间 30:00", "请您在30分钟之内完成支付，逾期订单将自动取消",
                "支付方式：微信支付", "实付款：¥278.00（已减¥42.00）", "查看订单", "继续支付", "麦香黄啤")));
        // 61 seconds off 30:00 leaves 28:59, which shows the countdown ticks in whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        findText(laidOut(root(pay)), "剩余支付时间 28:59");
        pay.onBackPressed();
        idle();
        assertEquals("[确认要放弃支付？, 下单后30分钟未完成支付，订单将被取消，请尽快完成支付, 确认离开, 继续支付]", texts(dialog()).toString());
        tapText(dialog(), "继续支付");
        // 继续支付 opens an AlertDialog whose items are, in order, 微信支付, 余额支付 and 货到付款.
        AlertDialog payDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[支付 ¥278.0, 微信支付, 余额支付, 货到付款]", texts(dialog()).toString());
        // Paid is set before item 0 is clicked, so this payment attempt is answered as paid.
        PayStandIn.setPaidForTest(true);
        shadowOf(payDialog).clickOnItem(0);
        idle();
        List<String> shown = texts(laidOut(root(pay)));
        assertTrue(shown.containsAll(asList("支付成功", "您的包裹正整装待发", "支付方式：微信支付", "查看订单", "完成")));
        assertFalse(shown.toString().contains("剩余支付时间"));
        // After payment the coupon dialog must be a new dialog, neither the pay list nor the
        // progress dialog.
        waitUntil("the order coupons", () -> !(ShadowDialog.getLatestDialog() instanceof MyProgersssDialog_car)
                && ShadowDialog.getLatestDialog() != payDialog);
        findText(dialog(), "下单返券");
        // Once paid, back leaves at once without asking to abandon payment.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    /** In the pay dialog 货到付款 turns the unpaid orders into cash on delivery (在线支付订单转到货到付款), and the cash-on-delivery result page opens. */
    @Test
    public void unpaidOrdersTurnIntoCashOnDelivery() {
        OrderCompleteNeedQueryActivity pay = weChatUnpaid();
        // the recommended products on this page: the next page when the user pulls for more
        assertFalse(texts(laidOut(root(pay))).contains("绿茶饮料"));
        pullUp(pay);
        waitShown(pay, "IPA精酿");
        tapText(laidOut(root(pay)), "继续支付");
        // Item 2 is 货到付款 in the pay dialog's item list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent cod = next(pay);
        assertEquals("已转为货到付款", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        OrderCompleteNoNeedQueryActivity done = open(OrderCompleteNoNeedQueryActivity.class, cod, "为你推荐");
        assertTrue(texts(laidOut(root(done))).containsAll(asList("订单提交成功", "支付方式：货到付款", "实付款：¥278.00（已减¥42.00）")));
    }

    /** When the time to pay runs out the page says 支付超时 and back leaves without asking. */
    @Test
    public void theTimeToPayRunsOut() {
        OrderCompleteNeedQueryActivity pay = weChatUnpaid();
        // With no expiry setting saved, the page uses 45 minutes, so 45 minutes of looper time
        // brings the countdown to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        List<String> shown = texts(laidOut(root(pay)));
        assertTrue(shown.toString(), shown.containsAll(asList("支付超时", "剩余支付时间 00:00", "返回",
                "很遗憾，您的订单45分钟内未支付，订单超时已自动取消。您可以返回首页，再次购买商品并提交订单。")));
        assertFalse(shown.contains("继续支付"));
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    /** The pay module's query ended before every order existed; 重试 asks again (订单轮询), up to 6 answers a try. */
    @Test
    public void retryQueriesTheOrdersUntilTheyExist() throws Exception {
        // 星河酒业's order exists from the 12th status query on: the stand-in asks 5 times, a retry 6
        restartServer(data -> data.getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("createPolls", 11));
        OrderCompleteNeedQueryActivity pay = weChatUnpaid();
        // PayStandIn's own queries end before 星河酒业's order exists, so the page opens in the failed
        // state.
        assertTrue(texts(laidOut(root(pay))).containsAll(asList("查询订单状态失败", "重试", "返回")));
        tapText(root(pay), "重试");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MyProgersssDialog_car && progress.isShowing());
        waitUntil("the first retry ends", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !progress.isShowing();
        });
        // 5 + 6 = 11 answers so far, one short of the 12th, so the first retry fails again.
        assertTrue(texts(laidOut(root(pay))).containsAll(asList("查询订单状态失败", "重试")));

        tapText(root(pay), "重试");
        // The second retry's first query is the 12th, and the page moves to the unpaid state with
        // a fresh 45:00.
        waitShown(pay, "支付失败", "剩余支付时间 45:00", "查看订单", "继续支付");
        pay.onBackPressed();
        idle();
        findText(dialog(), "确认要放弃支付？");
    }

    /** Products that pay in different ways are split in OrderMultiPaymentDialog; the split page goes on to the online payment. */
    @Test
    public void splitOrderShowsBothPartsAndPaysTheOnlineOne() {
        OrderConfirmActivityNew confirm = openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P1003", 1), cartProduct("P2001", 2));
        submit(confirm);
        View split = dialog();
        assertTrue(texts(split).containsAll(asList("以上产品支持货到付款，在线支付", "以上产品仅支持在线支付", "以上产品仅支持货到付款")));
        // The mixed-pay group is put on online payment, so P1001 goes with online-only P1003 and
        // P2001 is left alone.
        split.findViewById(R.id.tv_online_pay_model1).performClick();
        split.findViewById(R.id.tv_sure).performClick();
        Intent intent = next(confirm);
        List<OrderConfirmDTO> sent = server.getSubmittedOrders();
        // P1001 now carries the same paymentMethod as online-only P1003, and the cash-only P2001
        // stays in a separate order.
        assertEquals("P1001:2 P1003:2", payments(sent.get(0)));
        assertEquals("P2001:1", payments(sent.get(1)));

        OrderCompleteMultiPaymentQueryActivity page = open(OrderCompleteMultiPaymentQueryActivity.class, intent, "去支付");
        // The whole page text is compared in order, so any extra, missing or reordered text fails
        // the assert.
        assertEquals("[返回, 订单提交, 提单成功, 货到付款：¥77.00, 待支付, 在线支付：¥459.00, 请在45分钟完成支付，逾期将自动取消, 去支付¥459.00, 查看订单]",
                texts(laidOut(root(page))).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One minute of looper time takes the 45-minute limit down to 44.
        findText(laidOut(root(page)), "请在44分钟完成支付");
        tapText(root(page), "去支付¥459.00");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent online = next(page);
        // Only the online order goes on to payment, so the query holds a single result.
        assertEquals(1, ((OrderCompleteResultVo) online.getSerializableExtra(RESULT)).queryResult.size());
        OrderCompleteNeedQueryActivity pay = open(OrderCompleteNeedQueryActivity.class, online, "为你推荐");
        assertTrue(texts(laidOut(root(pay))).containsAll(asList("支付失败", "支付方式：微信支付", "实付款：¥459.00", "继续支付")));
    }

    private static String payments(OrderConfirmDTO dto) {
        // Joins every item of the order as sku:paymentMethod, separated by spaces.
        StringBuilder out = new StringBuilder();
        for (com.vellalix.common.rqbean.OrderItemDTO item : dto.itemList) {
            out.append(out.length() > 0 ? " " : "").append(item.productSkuId).append(':').append(item.paymentMethod);
        }
        return out.toString();
    }

    /**
     * Recommended products (not those ordered), the next page when the user pulls for more, and the cart icon
     * (the cart module is not here: its route answers no such route, and no success is shown).
     */
    @Test
    public void recommendedProductsLoadMoreAndGoToTheCart() {
        OrderCompleteNoNeedQueryActivity done = open(OrderCompleteNoNeedQueryActivity.class, cashOnDelivery(), "为你推荐");
        List<String> shown = texts(laidOut(root(done)));
        assertTrue(shown.containsAll(asList("麦香黄啤", "库存5箱", "酱香白酒")));
        assertFalse(shown.contains("绿茶饮料"));
        pullUp(done);
        waitShown(done, "IPA精酿");
        shown = texts(laidOut(root(done)));
        assertTrue(shown.containsAll(asList("麦香黄啤", "绿茶饮料", "玫瑰米酒", "IPA精酿")));
        // The ordered product itself is not recommended.
        assertFalse(shown.contains("星河精酿啤酒"));

        cartIcon(root(done), "麦香黄啤").performClick();
        String route = decoded(missingRoute());
        // The add-to-cart route carries the tile's sku R01 in its skuVOs JSON, and the route finds
        // no handler, so no success toast follows.
        assertTrue(route, route.startsWith("zenderix://shopcart/addShopCart?skuVOs=[{") && route.contains("\"productSkuId\":\"R01\""));
        assertNotEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        cartIcon(root(done), "陈酿黄酒").performClick();
        assertEquals("该商品已售罄", ShadowToast.getTextOfLatestToast());
        // The sold-out tile only shows a toast and requests no route, so the last missing route is
        // still R01's.
        assertEquals(route, decoded(missingRoute()));
    }

    // ---- helpers ----

    /** Submits P1001 x2 + P2002 x5 with 货到付款 (the default); answers the result page's intent. */
    private Intent cashOnDelivery() {
        // Cash on delivery is already checked, so submitting without a tap sends it.
        OrderConfirmActivityNew confirm = cart();
        submit(confirm);
        return next(confirm);
    }

    /** Submits P1001 x2 + P2002 x5 with 微信支付; the stand-in leaves it unpaid. */
    private OrderCompleteNeedQueryActivity weChatUnpaid() {
        // The client must be installed before the tap, or 微信支付 is refused and never selected.
        installWeChat();
        OrderConfirmActivityNew confirm = cart();
        tapText(laidOut(root(confirm)), "微信支付");
        submit(confirm);
        return open(OrderCompleteNeedQueryActivity.class, next(confirm), "为你推荐");
    }

    /** The user pulls the list up past its end. */
    private static void pullUp(Activity page) {
        View swipe = page.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // A 400 px upward drag, from y 900 to 500 within 100 ms, made of down, move and up events.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    /** The cart icon on the recommended product's tile. */
    private static View cartIcon(View root, String product) {
        View v = findText(laidOut(root), product);
        // Walks up until the view is a direct child of a RecyclerView, that is the product tile,
        // which must sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.icon_shop_cart);
    }

    private static String decoded(String rule) {
        try {
            return URLDecoder.decode(rule, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // The checked encoding exception is turned into an AssertionError, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private OrderConfirmActivityNew cart() {
        return openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P2002", 5));
    }

    private static void submit(Activity page) {
        // idle lets the click's handlers and any dialog they open run before the caller looks at
        // the page.
        page.findViewById(R.id.tv_OrderConfirm).performClick();
        idle();
    }

    /** The latest dialog, which must be showing, laid out. */
    private static View dialog() {
        // Laying out the dialog lets texts and findText see its views.
        return laidOut(latestDialog());
    }

    /** Waits, letting the clock run, until the page starts another; answers that page's intent. */
    private static Intent next(final Activity page) {
        // Each check moves looper time on by 100 ms, so delayed work such as polling can reach the
        // point where it starts the page.
        waitUntil("the next page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        // peek only looks at the queued activity, while get removes it, so a second call waits for
        // a newer page.
        return shadowOf(page).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent, String shows) {
        // setup runs the activity through create, start and resume before the wait for its first
        // text.
        T p = Robolectric.buildActivity(page, intent).setup().get();
        waitShown(p, shows);
        return p;
    }

    /** The pay module's query misses 星河酒业's order; the result page is given that order. */
    @Test
    public void theResultPageGetsTheOrdersTheQueryMissed() throws Exception {
        // shops[0] is 星河酒业. With createPolls 11 its order does not exist within the pay module's
        // queries.
        restartServer(data -> data.getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("createPolls", 11));
        installWeChat();
        OrderConfirmActivityNew confirm = cart();
        tapText(laidOut(root(confirm)), "微信支付");
        submit(confirm);
        OrderCompleteResultVo result = (OrderCompleteResultVo) next(confirm).getSerializableExtra(RESULT);
        assertFalse(result.isQuerySuccess);
        assertEquals(1, result.queryResult.size());
        // The single result is for one of the real order numbers and is marked not created.
        assertTrue(result.trueOrderNoList.contains(result.queryResult.get(0).orderNo) && !result.queryResult.get(0).hasSuccess);
    }
}
