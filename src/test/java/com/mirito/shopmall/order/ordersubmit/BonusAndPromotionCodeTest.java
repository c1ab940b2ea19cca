/*
 * Drives the order confirm page and its red-packet picker under Robolectric with a paused looper,
 * checking amounts, toasts, dialogs and started activities against the seed data served by the
 * test server. Each test opens the confirm page from cart lines, lays it out, and acts on views
 * found by id or by visible text. After an action that changes the price, it waits for a fresh
 * pricing before reading labels. Results of child pages go back through the recorded start intent
 * or directly by request code, so the page's own result handling runs. The last test calls
 * PromotionCodeUtils directly on a hand-built order instead of going through the page.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmBounsActivity;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;
import com.vellalix.common.base.BaseWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.BonusVO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.CodeWidget;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.ServiceStub;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing red packets (OrderConfirmBounsActivity under the BonusRulesPresenter cap)
 * and applying, refusing and clearing a promotion code (CodeWidget, 获取优惠码详情,
 * PromotionCodeUtils), on the seed data of stubs/shop-data.json.
 */
@Config(qualifiers = "w400dp-h1600dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class BonusAndPromotionCodeTest extends OrderSubmitTestBase {

    /**
     * Reads a label only when it and all its ancestors are visible, so one string assertion covers
     * both visibility and text; a hidden view gives "(hidden)" and its stale text is never
     * compared.
     */
    private static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v.isShown() ? ((TextView) v).getText().toString() : "(hidden)";
    }

    private static EditText codeInput(Activity page) {
        // The promo code widget's first child is taken as its input field; the cast fails if the
        // widget puts anything else first.
        return (EditText) ((CodeWidget) page.findViewById(R.id.promo_code)).getChildAt(0);
    }

    /** Types a code and presses 使用. */
    private static void enterCode(Activity page, String code) {
        codeInput(page).setText(code);
        // The 使用 label is looked up inside the widget, not the whole page, so another 使用 text
        // elsewhere cannot be clicked by mistake.
        findText(page.findViewById(R.id.promo_code), "使用").performClick();
    }

    /** The list row showing the text (rows react to taps, their texts don't). */
    private static View row(ListView list, String text) {
        // Scans only the children the list has laid out, so a row outside the tall test window is
        // not found and the failure lists every row's texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static void tap(Activity activity, View view) {
        view.performClick();
        // Lays the whole window out again after the click, so labels changed by the tap are
        // measured before text() checks isShown.
        laidOut(root(activity));
    }

    /**
     * P1001 x2: 192 of red-packet products, 12 off, coupon C1 10 suggested, server cap 5% = 9.6;
     * B1 5 and B2 10 usable (B1 suggested), B3 (from 1000) and B4 (expired) not.
     */
    @Test
    public void redPacketsAreChosenUnderTheCap() {
        String rulesUrl = server.getBaseUrl() + "rules/bonus";
        // Stores the rules URL under the setting key the bonus page later opens (checked at the
        // end of the test); commit writes synchronously, so the value is there before the page
        // opens.
        app.getSharedPreferences(SPStorage.SETTING_FILE, Context.MODE_PRIVATE).edit()
                .putString(GetSettingValuePresenter.SettingValues.红包使用规则URL.value, rulesUrl).commit();
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2));
        laidOut(root(page));
        // The cap is 5% of 192 = 9.60, and B1's 5 is already deducted in the first pricing.
        assertEquals("可用9.60元", text(page, R.id.tv_userableBouns));
        assertEquals("-¥5.00", text(page, R.id.tv_usedBonusDesc));
        assertEquals("¥173.00", text(page, R.id.tv_orderPay));

        // Empties the queue of started-for-result intents, so the next call after the bonus row
        // click returns that click's start and not an earlier one.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // drops the start of the confirm page itself
        }
        page.findViewById(R.id.layout_orderconfirm_bonus).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // 294 is the request code for the bonus picker; the result is routed back later with this
        // same intent.
        assertEquals(294, started.requestCode);
        assertEquals(OrderConfirmBounsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The coupon amount in use (C1, 10) travels in the start intent, together with the red
        // packets already in use, here B1.
        assertEquals(10.0, started.intent.getDoubleExtra("usedCouponTotalAmount", 0), 0.001);
        ArrayList<BonusVO> used = started.intent.getParcelableArrayListExtra("usedBonusVOs");
        assertEquals("B1", used.get(0).bonusId);

        // Built from the exact intent the page started, so the picker sees the same extras the
        // page sent.
        OrderConfirmBounsActivity bonus = Robolectric.buildActivity(OrderConfirmBounsActivity.class, started.intent).setup().get();
        laidOut(root(bonus));
        ListView list = bonus.findViewById(R.id.lv_bouns);
        assertEquals("可用(2)", text(bonus, R.id.tv_usable));
        assertEquals("不可用(2)", text(bonus, R.id.tv_nousable));
        assertEquals("您选择了1个红包,最多可用¥9.6", text(bonus, R.id.tv_usable_bouns));
        assertEquals("确认(1)", text(bonus, R.id.tv_confirm));

        // Adding B2 makes 5 + 10 = 15, over the 9.6 cap: both stay selected, the toast reports it,
        // and the deduction is capped at 9.60.
        tap(bonus, row(list, "10元红包"));
        assertEquals("您选择了15元红包，其中9.6元有效", ShadowToast.getTextOfLatestToast());
        assertEquals("确认(2)", text(bonus, R.id.tv_confirm));
        assertEquals("实际抵扣 ¥9.60", text(bonus, R.id.tv_userd_bouns));
        // Tapping B1 again deselects it, leaving B2 alone.
        tap(bonus, row(list, "5元红包"));
        assertEquals("确认(1)", text(bonus, R.id.tv_confirm));
        // 10 alone still reaches the cap: B1 may no longer be picked
        tap(bonus, row(list, "5元红包"));
        assertEquals("红包超过最大可使用金额", ShadowToast.getTextOfLatestToast());
        assertEquals("确认(1)", text(bonus, R.id.tv_confirm));

        // Switches to the unusable tab; the same ListView then holds B3 and B4 with their reasons.
        tap(bonus, bonus.findViewById(R.id.layout_nousable));
        assertTrue(texts(row(list, "20元红包")).contains("不可用原因：红包商品满1000元可用"));
        assertTrue(texts(row(list, "8元红包")).contains("不可用原因：红包已过期"));

        View rules = bonus.findViewById(R.id.layout_bounsuserules);
        assertEquals(View.VISIBLE, rules.getVisibility());
        // The rules row opens a web page whose WebModel carries the URL stored in settings at the
        // start of the test.
        rules.performClick();
        Intent web = shadowOf(bonus).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(rulesUrl, ((WebModel) web.getSerializableExtra("web_data")).getUrl());

        // Confirm finishes with RESULT_OK and the chosen packets under the key "bonusIds", here B2
        // only.
        bonus.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(bonus).getResultCode());
        Intent result = shadowOf(bonus).getResultIntent();
        ArrayList<BonusVO> chosen = result.getParcelableArrayListExtra("bonusIds");
        assertEquals(1, chosen.size());
        assertEquals("B2", chosen.get(0).bonusId);

        // Delivering the result under the original start intent lets the page match it to request
        // 294.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, result);
        laidOut(root(page));
        // B2's 10 is capped at 9.60, so the discount is 12 + 10 + 9.60 = 31.60 and the pay is
        // 173.00 - (9.60 - 5.00) = 168.40.
        assertEquals("-¥9.60", text(page, R.id.tv_usedBonusDesc));
        assertEquals("-¥9.60", text(page, R.id.tv_userdBonus));
        assertEquals("¥31.60", text(page, R.id.tv_orderDiscount));
        assertEquals("¥168.40", text(page, R.id.tv_orderPay));
    }

    /**
     * P1002 + P1001: coupons C1 10 and C2 30 in use, red packets 15; TJ450 sells P1002 at 450
     * instead of 480. Using it drops the coupons; clearing it brings them back.
     */
    @Test
    public void promotionCodeTakesThePlaceOfCouponsUntilCleared() {
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1002", 1), cartProduct("P1001", 1));
        laidOut(root(page));
        // C1's 10 and C2's 30 are both in use, 40 in total.
        assertEquals("-¥40.00", text(page, R.id.tv_userdCoupnAmout));
        assertEquals("¥515.00", text(page, R.id.tv_orderPay));

        PrepareOrderRO before = priced(page);
        enterCode(page, "TJ450");
        // TJ450 cannot be combined with the coupons in use, so a confirmation dialog comes before
        // any repricing.
        View dialog = dialogShowing("该优惠码不能与优惠券同时使用");
        findText(dialog, "确定使用").performClick();
        // Accepting drops both coupons and applies the code: 480 - 450 = 30 saved, and the pay
        // becomes 515 + 40 - 30 = 525.
        waitRepriced(page, before);
        assertEquals("该优惠码定向产品【星河干红葡萄酒750ml*6瓶，最多2箱享特价】，购满该产品6瓶享特价450元/箱，将于2099.12过期，已为您节省30.00元",
                text(page, R.id.tv_code_desc));
        assertEquals("-¥30.00", text(page, R.id.tv_promotionReduce));
        assertEquals("无可用优惠券", text(page, R.id.tv_userdCoupnAmout));
        assertEquals("(hidden)", text(page, R.id.tv_usedCoupon));
        assertEquals("¥525.00", text(page, R.id.tv_orderPay));

        before = priced(page);
        // Emptying the input is enough to remove the code; the order is priced again, both coupons
        // return, and the pay is back to 515.
        codeInput(page).setText("");
        waitRepriced(page, before);
        assertEquals("(hidden)", text(page, R.id.tv_code_desc));
        assertEquals("(hidden)", text(page, R.id.tv_promotionReduce));
        assertEquals("-¥40.00", text(page, R.id.tv_userdCoupnAmout));
        assertEquals("¥515.00", text(page, R.id.tv_orderPay));
    }

    /**
     * Refusals. P1001 x1 (96, no coupon reaches its threshold): an unknown code gets the server's
     * error in red; XH2024 needs 150 of P1001, so the dialog tells the 54 missing and offers
     * 去添加商品 (promo-product route, request code 297) or 放弃使用 (input emptied).
     */
    @Test
    public void promotionCodeRefusals() throws Exception {
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 1));
        laidOut(root(page));
        final TextView desc = page.findViewById(R.id.tv_code_desc);
        enterCode(page, "NOPE");
        // The check is asynchronous, so the test polls until the description label becomes
        // visible.
        waitUntil("the code's error", () -> desc.getVisibility() == View.VISIBLE);
        assertEquals("优惠码不存在：NOPE", desc.getText().toString());
        assertEquals(ContextCompat.getColor(page, R.color.red2_v2), desc.getCurrentTextColor());

        // One box of P1001 is 96, which is 150 - 96 = 54 short of XH2024's threshold, so a dialog
        // offers to add products.
        enterCode(page, "XH2024");
        View dialog = dialogShowing("再购");
        findText(dialog, "该优惠码定向产品【星河精酿啤酒500ml*12瓶】购满该产品150元可减15元,再购54元该产品可用，是否继续添加商品?");
        findText(dialog, "去添加商品").performClick();
        idle();
        // No product module is registered in this test before the tap, so the route the page asks
        // for is read back from the router.
        String rule = missingRoute();
        assertNotNull("the router was asked for no route", rule);
        String prefix = "zenderix://product/startAddPromoCodeProductActivity?params=";
        assertTrue(rule, rule.startsWith(prefix) && rule.endsWith("&requestCode=297"));
        // The suffix "&requestCode=297" is 16 characters; cutting it and the prefix leaves the
        // URL-encoded params, which decode to JSON with the SKU and the 54.0 still missing.
        String params = URLDecoder.decode(rule.substring(prefix.length(), rule.length() - 16), "UTF-8");
        assertTrue(params, params.contains("\"productSkuId\":\"P1001\"") && params.contains("\"lessAmount\":54.0"));

        // Entering the same code again brings the dialog back, and this time it is answered with
        // 放弃使用.
        enterCode(page, "XH2024");
        dialog = dialogShowing("再购");
        PrepareOrderRO before = priced(page);
        findText(dialog, "放弃使用").performClick();
        waitRepriced(page, before);
        // Giving up empties the input and reprices without the code, so the pay is 98.00.
        assertEquals("", codeInput(page).getText().toString());
        assertEquals("(hidden)", text(page, R.id.tv_code_desc));
        assertEquals("¥98.00", text(page, R.id.tv_orderPay));
    }

    /** The product module's route that names the extras of its page's result. */
    public interface ProductRoutes extends RouterService {
        /**
         * A method route implemented by ProductResultKeys; the names it returns match the extras
         * put in the request 297 result in the test below.
         */
        @RouterType(RuleType.METHOD)
        @RouterImp(impClass = ProductResultKeys.class)
        void getAddPromoCodeProductResultKeys(RouterCallback callback);
    }

    public static class ProductResultKeys {
        public void getAddPromoCodeProductResultKeys(RouterCallback callback) {
            // Passes 0, null and the two extra names, "product" and "canUseCoupon".
            callback.callback(new RouterCallback.Result<>(0, null, new String[]{"product", "canUseCoupon"}));
        }
    }

    /**
     * The product page's result (297) with 仓库自提 at W1: P1001 +1 merges into its line, and the
     * order is priced again with XH2024 (192 reaches 150: 15 off) and the warehouse (2 x 2 off).
     */
    @Test
    public void productPageResultMergesAndIsPricedWithTheCodeAndWarehouse() {
        // Registers ProductRoutes under the module name "product" before the page opens, so the
        // method route has an implementation.
        ZenderixRouter.regist(new ServiceStub<ProductRoutes>() {
            @Override
            public String initModule() {
                return "product";
            }
        });
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 1));
        // Opens the first group's delivery dialog (index 0), picks warehouse pickup and confirms
        // it, then waits for the repricing this causes.
        View delivery = openDeliveryDialog(page, 0);
        findText(delivery, "仓库自提").performClick();
        idle();
        PrepareOrderRO before = priced(page);
        delivery.findViewById(R.id.tv_sure).performClick();
        waitRepriced(page, before);
        enterCode(page, "XH2024");
        // Leaves towards the product page; its result is simulated below.
        findText(dialogShowing("再购"), "去添加商品").performClick();
        idle();

        before = priced(page);
        // The returned product is one more P1001, under the extra names given by
        // ProductResultKeys.
        Intent result = new Intent().putExtra("product", new ProductSkuVO(cartProduct("P1001", 1))).putExtra("canUseCoupon", true);
        // Called with request code 297 directly, since no start intent of the product page is
        // held.
        shadowOf(page).callOnActivityResult(297, Activity.RESULT_OK, result);
        waitRepriced(page, before);
        List<OrderConfirmProductVO> lines = page.getDataProcessor().getShowVo().orderConfirmProductVOs;
        // The extra box merges into the existing line, giving one line of P1001 x2 worth 192,
        // which now reaches XH2024's 150.
        assertEquals("1 P1001x2", lines.size() + " " + lines.get(0).productSkuId + "x" + lines.get(0).buyCount);
        assertEquals("-¥15.00", text(page, R.id.tv_promotionReduce));
        assertEquals("-¥4.00", text(page, R.id.tv_Self_Pick));
        // The first delivery group's subtotal matches 192 - 12 - 15 - 4 = 161.
        assertEquals("[仓库自提, 共2 | 促销减：¥12.00 | 小计：¥161.00]", texts(nthView(root(page), R.id.layout_delivery_mode, 0)).toString());
    }

    /**
     * PromotionCodeUtils reasons: a gift code (by amount) whose product is not in the order, and a
     * code by count that the order's count falls short of.
     */
    @Test
    public void promotionCodeReasons() {
        OrderConfirmDisplayVO order = new OrderConfirmDisplayVO();
        // buildCantUseInfo is called directly on a display VO holding three boxes of P1001.
        order.displayProductVOs = new ArrayList<>(Arrays.asList(cartProduct("P1001", 3)));

        CouponCodeVo gift = new CouponCodeVo();
        gift.couponCodeType = PromotionCodeUtils.CouponCodeType.赠品码.codeType;
        gift.joinMode = PromotionCodeUtils.CodeJoinMode.按产品购买金额.joinMode;
        gift.productSkuId = "P1003";
        gift.productName = "星河白酒礼盒";
        gift.productInfoSpecName = "500ml*2瓶";
        gift.minBuyAmount = 300;
        // P1003 is not in the order, so the message says the product is missing and the whole
        // minBuyAmount of 300 is reported as lacking.
        CouponCodeCantUseVo cantUse = PromotionCodeUtils.buildCantUseInfo(gift, order);
        assertEquals("该优惠码定向产品【星河白酒礼盒500ml*2瓶】,当前订单无此产品，是否继续添加商品?", cantUse.cantUseStr);
        assertEquals(300, cantUse.lessAmount, 0.001);

        CouponCodeVo byCount = new CouponCodeVo();
        byCount.couponCodeType = PromotionCodeUtils.CouponCodeType.打折码.codeType;
        byCount.joinMode = PromotionCodeUtils.CodeJoinMode.按产品购买件数.joinMode;
        byCount.productSkuId = "P1001";
        byCount.productName = "星河精酿啤酒";
        byCount.productInfoSpecName = "500ml*12瓶";
        byCount.minBuyCount = 5;
        byCount.percent = 0.8;
        // Three boxes against a minimum of five leave 2 missing; the message gives the threshold
        // in bottles, 5 x 12 = 60, and the percent 0.8 as 8折.
        cantUse = PromotionCodeUtils.buildCantUseInfo(byCount, order);
        assertEquals("该优惠码定向产品【星河精酿啤酒500ml*12瓶】购满该产品60瓶可打8折,再购2件该产品可用，是否继续添加商品?", cantUse.cantUseStr);
        assertEquals(2, cantUse.lessCount);
    }
}
