/*
 * Drives the coupon picker opened from the order confirm page, and calls
 * SelectCouponUtils.checkCouponUsable directly on hand-built order lines. openPicker records the
 * start intent and the activity controller in fields, and confirm and the rotation step reuse
 * them, so openPicker must run first each time. A coupon is chosen by tapping the select icon of
 * the row whose texts contain its shown name. The page's state is then read both from its views
 * and from the usable coupon groups of its pricing result. The rule test builds lines and coupons
 * with small factories and checks success flags and messages.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.shopmall.order.ordersubmit.activity.OrderSubmitSelectCouponActivity;
import com.mirito.shopmall.order.ordersubmit.fragment.UnUsableCouponListFragment;
import com.mirito.shopmall.order.ordersubmit.fragment.UsableCouponListFragment;
import com.mirito.shopmall.order.ordersubmit.model.SelectCouponResultData;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.utils.SelectCouponUtils;
import com.vellalix.common.rsbean.CouponGroupVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.OrderProductItemSubset;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.tools.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing coupons on the confirm page, and the rules of SelectCouponUtils.checkCouponUsable. */
public class CouponJobsTest extends OrderSubmitTestBase {
    /**
     * The message both the picker's toast and checkCouponUsable give when a combination is
     * refused.
     */
    private static final String REJECTED = "您的订单不满足优惠券使用条件请重新选择";
    // names the coupon rows show for the seed coupons C1, C4 and C6 (stubs/shop-data.json)
    private static final String C1 = "满100元减10元", C4 = "满300元送赠品", C6 = "满400元减395元";

    /**
     * Start intent of the current picker, needed so receiveResult is matched to request 293.
     */
    private Intent pickerIntent;
    /**
     * Controller of the current picker, kept so the picker can be recreated as after a rotation.
     */
    private ActivityController<OrderSubmitSelectCouponActivity> picker;

    private static List<String> shown(Activity a) {
        // Lays the window out first, so the texts reflect the latest state.
        return texts(laidOut(root(a)));
    }

    private static String footer(Activity pick) {
        return ((TextView) pick.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Taps the coupon row, checks what was started, and builds the picker from that intent. */
    private OrderSubmitSelectCouponActivity openPicker(OrderConfirmActivityNew page) {
        laidOut(root(page)).findViewById(R.id.layout_orderconfirm_coupons).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(293, started.requestCode);
        assertEquals(OrderSubmitSelectCouponActivity.class.getName(), started.intent.getComponent().getClassName());
        pickerIntent = started.intent;
        picker = Robolectric.buildActivity(OrderSubmitSelectCouponActivity.class, pickerIntent).setup();
        final OrderSubmitSelectCouponActivity pick = picker.get();
        // The footer fills asynchronously, so an empty footer means the picker is not yet ready
        // for taps.
        waitUntil("the footer (after 批量获取赠品券赠品列表)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footer(pick).length() > 0;
            }
        });
        return pick;
    }

    private static void tap(Activity pick, String coupon) {
        RecyclerView list = laidOut(root(pick)).findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(coupon)) {
                // Clicks the row's select icon, not the row itself, then runs pending tasks so the
                // footer and toast are updated before returning.
                list.getChildAt(i).findViewById(R.id.iv_select).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + coupon + " in " + texts(list));
    }

    /** 确定 on the picker, and the confirm page receives what the picker set. */
    private void confirm(OrderConfirmActivityNew page, Activity pick) {
        pick.findViewById(R.id.tv_back).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        System.gc(); // the choice must outlive a collection before the page reads it
        // The page receives the picker's result under the recorded start intent, and pending tasks
        // then run so it can reprice.
        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        idle();
    }

    private static CouponVO coupon(OrderConfirmActivityNew page, String id) {
        // Searches only the usable coupon groups of the page's current pricing, so a coupon listed
        // as unusable fails here.
        for (CouponGroupVO g : page.getDataProcessor().getShowVo().getPrepareOrderRO().usableCouponGroups) {
            for (CouponVO c : g.coupons) {
                if (id.equals(c.couponId)) {
                    return c;
                }
            }
        }
        throw new AssertionError("no usable coupon " + id);
    }

    /**
     * On 17 boxes of P2002 (¥408, 促销减 17, red packets B2+B1 = 15 suggested): C1 (general 满100减10),
     * C4 (general gift coupon 满300) and C6 (special 满400减395) are usable; C6 and C1 need 500 together.
     */
    @Test
    public void choosesCouponsAndTheConfirmPageFollows() {
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P2002", 17));
        // first pricing: the suggested coupon C1 is in use
        List<String> before = shown(page);
        // 17 boxes of P2002 make 408, and 408 - 17 - 10 - 15 = 366.
        assertTrue(before.toString(), before.containsAll(Arrays.asList("已选1张", "-¥10.00", "-¥15.00", "总计：¥ 366.00")));

        OrderSubmitSelectCouponActivity pick = openPicker(page);
        assertEquals("可用(3)", ((TextView) pick.findViewById(R.id.tv_usable)).getText().toString());
        assertEquals("不可用(3)", ((TextView) pick.findViewById(R.id.tv_unusable)).getText().toString());
        assertTrue(pick.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UsableCouponListFragment);
        assertEquals("已选优惠券1张，共抵扣10.00元", footer(pick));
        // C6 is listed as usable but marked disabled: together with the chosen C1 it needs 400 +
        // 100 = 500, over 408.
        assertTrue("C6 and C1 go over the order", coupon(page, "C6").disable);
        assertFalse(coupon(page, "C4").disable);
        // Tapping a disabled coupon only shows the toast; the footer still counts C1 alone.
        tap(pick, C6);
        assertEquals(REJECTED, ShadowToast.getTextOfLatestToast());
        assertEquals("已选优惠券1张，共抵扣10.00元", footer(pick));
        tap(pick, C4);
        // a look at the other tab keeps the choice (and what it is measured against)
        pick.findViewById(R.id.tv_unusable).performClick();
        List<String> unusable = shown(pick);
        assertTrue(pick.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UnUsableCouponListFragment);
        assertTrue(unusable.toString(), unusable.contains("不可用原因：优惠券已过期"));
        pick.findViewById(R.id.tv_usable).performClick();
        idle();
        // C4 adds gifts, not an amount, so the deduction stays 10.00 and the footer counts 2
        // gifts.
        assertEquals("已选优惠券2张，共抵扣10.00元，获得赠品共2", footer(pick));
        confirm(page, pick);
        List<String> withGift = shown(page);
        // 共19 is 17 boxes plus 2 gifts, and 优惠 is 17 + 10 + 15 = 42.
        assertTrue(withGift.toString(), withGift.containsAll(Arrays.asList("已选2张", "精酿啤酒杯", "x2套", "共19   优惠：¥42.00")));

        // C6 alone: the red-packet cap drops to 408 - 395 = 13, below the 15 in use
        pick = openPicker(page);
        assertEquals("已选优惠券2张，共抵扣10.00元，获得赠品共2", footer(pick));
        // Tapping a chosen coupon deselects it, so after C1 and C4 nothing is left.
        tap(pick, C1);
        tap(pick, C4);
        assertEquals("未选择优惠券", footer(pick));
        tap(pick, C6);
        assertEquals("已选优惠券1张，共抵扣395.00元", footer(pick));
        confirm(page, pick);
        // The page reports the new red-packet cap in a dialog and lowers the packets in use from
        // 15 to 13.
        assertTrue(texts(latestDialog()).contains("优惠券选择后，最大可使用13元红包，您当前选择了15元红包"));
        List<String> after = shown(page);
        // 17 + 395 + 13 = 425 off 408, so the total is shown as 0.00, not as a negative amount.
        assertTrue(after.toString(), after.containsAll(Arrays.asList("已选1张", "-¥395.00", "可用13.00元", "-¥13.00",
                "¥408.00", "¥0.00", "总计：¥ 0.00", "共17   优惠：¥425.00")));
        assertFalse(after.contains("精酿啤酒杯"));

        // back drops what was toggled; so does a rotation, as the page keeps C6
        pick = openPicker(page);
        tap(pick, C6);
        assertEquals("未选择优惠券", footer(pick));
        // Recreating drops the picker's unsaved toggle: it rebuilds from the same intent and shows
        // C6 chosen again.
        pick = picker.recreate().get();
        waitForAnswers();
        assertEquals("已选优惠券1张，共抵扣395.00元", footer(pick));
        tap(pick, C6);
        // Back finishes with RESULT_CANCELED, so the page keeps C6 and its views match those read
        // before.
        pick.findViewById(R.id.layout_back).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        assertEquals(after, shown(page));
        assertEquals("已选优惠券1张，共抵扣395.00元", footer(openPicker(page)));
    }

    /** With a usable promotion code in the order, the coupon row explains instead of opening the picker. */
    @Test
    public void couponRowWithPromotionCodeInUse() {
        // Two boxes make 192, which reaches XH2024's 150, so the code is usable.
        final OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2));
        ViewGroup code = laidOut(root(page)).findViewById(R.id.promo_code);
        ((EditText) code.getChildAt(0)).setText("XH2024");
        // The widget's second child is the control that submits the code.
        code.getChildAt(1).performClick();
        waitUntil("the coupon question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // the suggested coupon C1 is in use: give it up for the code
        findText(latestDialog(), "确定使用").performClick();
        waitUntil("the order priced with the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(page).contains("无可用优惠券");
            }
        });
        // With a code in use, tapping the coupon row shows an explaining dialog instead of
        // starting the picker with request 293.
        laidOut(root(page)).findViewById(R.id.layout_orderconfirm_coupons).performClick();
        idle();
        assertTrue(texts(latestDialog())
                .contains("无法同时使用优惠券和优惠码，如果想使用优惠券，请点击重新输入清除所选优惠码"));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(started == null || started.requestCode != 293);
    }

    private static OrderProductItemVO line(String sku, double amount, boolean useCoupon) {
        // Builds a single-unit line whose share amount equals its amount; useCoupon decides
        // whether the line counts toward coupons.
        OrderProductItemVO item = new OrderProductItemVO();
        item.productSkuId = sku;
        item.productSaleSpecId = sku + "-S";
        item.productAmount = amount;
        item.canShareAmount = amount;
        item.buyCount = 1;
        item.isUseCoupon = useCoupon;
        return item;
    }

    private static CouponVO rule(String id, boolean general, double from, double amount, String... skus) {
        // Builds a 抵用券 with the given threshold and amount on the given SKUs; general gives the
        // 通用券 use type, and otherwise it uses type 2, which these tests call special.
        CouponVO c = new CouponVO();
        c.couponId = id;
        c.useOrderAmountFrom = from;
        c.amount = amount;
        c.usableSkuIds = Arrays.asList(skus);
        c.couponTemplate = new CouponVO.CouponTemplate();
        c.couponTemplate.couponType = ApiConstants.CouponType.抵用券.type;
        c.couponTemplate.couponUseType = general ? ApiConstants.CouponUseType.通用券.type : 2;
        return c;
    }

    private static List<CouponVO> chosen(CouponVO... coupons) {
        // Returns a fresh list on each call, so no chosen list is shared between checks.
        return new ArrayList<>(Arrays.asList(coupons));
    }

    /** checkCouponUsable: the same-use-type SKU rule, and the faults of its share and over-value rules. */
    @Test
    public void checkCouponUsableRules() {
        SelectCouponUtils utils = SelectCouponUtils.getInstance();
        // as C2 and C3 of the seed: a special coupon on P1001+P1002 overlaps a chosen one on P1002 only
        List<OrderProductItemVO> wine = Arrays.asList(line("P1001", 192, true), line("P1002", 480, true));
        // Two special coupons whose SKUs overlap on P1002 are refused, while a general one on the
        // same SKUs passes.
        assertEquals(REJECTED, utils.checkCouponUsable(rule("S2", false, 50, 5, "P1001", "P1002"), wine,
                chosen(rule("S1", false, 400, 30, "P1002"))).message);
        assertTrue(utils.checkCouponUsable(rule("G2", true, 50, 5, "P1001", "P1002"), wine,
                chosen(rule("S1", false, 400, 30, "P1002"))).success);

        // a special 满400 takes all of a ¥400 line: a general 满100 on it has nothing left to rest on
        List<OrderProductItemVO> water = Arrays.asList(line("P2002", 400, true));
        // S needs the whole 400 line to reach its threshold, so nothing is left for G's 100 and G
        // is refused.
        SelectCouponResultData r = utils.checkCouponUsable(rule("G", true, 100, 10, "P2002"), water,
                chosen(rule("S", false, 400, 380, "P2002")));
        assertFalse(r.success);
        assertEquals(REJECTED, r.message);

        // a combination item's P1001 (¥50) joins the ¥96 line: 146 is short of a 满150, and the order's line stays 96
        OrderProductItemVO beer = line("P1001", 96, true);
        OrderProductItemVO combination = line("K1", 50, true);
        combination.sourceType = ApiConstants.OrderItemSourceType.组合活动商品.type;
        OrderProductItemSubset part = new OrderProductItemSubset();
        part.productSkuId = "P1001";
        part.productSaleSpecId = "P1001-S";
        part.productAmount = 50;
        part.buyCount = 1;
        part.isUseCoupon = true;
        combination.itemSubset = Arrays.asList(part);
        List<OrderProductItemVO> order = Arrays.asList(beer, combination);
        // The combination's P1001 part adds 50 to the 96 line: 146 fails 满150 but passes 满140, and
        // the order's line stays at 96.
        assertFalse(utils.checkCouponUsable(rule("S150", false, 150, 20, "P1001"), order,
                chosen(rule("G0", true, 0, 5, "P1001"))).success);
        assertEquals(96, beer.productAmount, 0.001);
        assertTrue(utils.checkCouponUsable(rule("S140", false, 140, 20, "P1001"), order,
                chosen(rule("G0", true, 0, 5, "P1001"))).success);

        // over-value: only what is left on lines that take coupons counts, whatever was checked before
        List<OrderProductItemVO> mixed = Arrays.asList(line("P1001", 96, true), line("P2001", 360, false));
        // The result is ignored on purpose: this earlier check must not change what the next one
        // measures.
        utils.checkCouponUsable(rule("S50", false, 50, 5, "P1001"), mixed, chosen(rule("G40", true, 40, 4, "P1001")));
        // P2001 takes no coupons, so only P1001's 96 counts against the 100 coupon; the check
        // passes and names 96.00 as the effective part.
        r = utils.checkCouponUsable(rule("N100", false, 0, 100, "P1001"), mixed, chosen());
        assertTrue(r.success);
        assertEquals("您选择了优惠券100.00元，其中96.00元有效", r.message);
    }
}
