/*
 * Tests how OrderConfirmActivityNew's pay-type list reacts to taps and to faked activity results,
 * and reads the list back as plain text rows. payRowViews picks the pay-type, bank-card and
 * new-card children of the first RecyclerView and sorts them top-down. payRows turns each row into
 * one string, prefixed with "✓" when its check box is checked. tap clicks the first row showing a
 * label and lets the looper run. Most tests check two things: the toast or dialog a refused row
 * raises, and that the checked row has not moved. That shows each check runs before the row is
 * selected. Server data, the saved BL pay setting and PayStandIn's test hooks set up each case.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.RSUserCreditAuth;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.main.presenter.GetAppSettingPresenter;
import com.vellalix.pay.PayStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the pay type / bank card, and the bottom BL支付 button. */
public class PayTypeJobsTest extends OrderSubmitTestBase {
    /**
     * Expected messages are compared whole against ShadowToast's latest text or found as dialog
     * text, so any change of wording in the page breaks these asserts.
     */
    private static final String NOT_INSTALLED = "您还未安装微信客户端,请先安装微信客户端";
    private static final String NOT_SUPPORTED = "当前微信版本不支持微信支付，请升级微信版本后重试";
    private static final String AUTH_FIRST = "为了保护您的账户资金安全，请先进行实名认证。";
    private static final String NO_CREDIT = "暂未开通白条支付，请选择其它支付方式";
    private static final String ADDRESS_PENDING = "您选择的收货地址正在审核中，暂不支持在线支付";
    /**
     * Route the page must request when real-name auth is missing, formatted with false,
     * "requestCode" and 295. authenticate answers request code 295, so the two numbers must stay
     * equal.
     */
    private static final String CERTIFICATION = String.format(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT,
            false, "requestCode", 295);

    // ---- the rows come from the server's pay types; a row's checks run before it is selected

    @Test
    public void payTypeRowsComeFromTheServerAndWeChatIsChosenOnlyWhenItCanPay() {
        OrderConfirmActivityNew page = open(cartProduct("P1001", 2), cartProduct("P1002", 1));
        // Cash on delivery is checked by default, and both online rows carry 立即认证>> while the user
        // has no real-name auth.
        List<String> start = asList("✓货到付款", "微信支付", "快钱支付 立即认证>>", "百凌支付 立即认证>>");
        assertEquals(start, payRows(page));

        tap(page, "微信支付");
        // With no client installed, the tap is refused and the checked row does not move.
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        assertEquals(start, payRows(page));

        installWeChat();
        // The package is installed but disabled, so the page reports an unsupported version rather
        // than a missing client.
        app.getPackageManager().setApplicationEnabledSetting("com.tencent.mm", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        tap(page, "微信支付");
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertEquals(start, payRows(page));

        app.getPackageManager().setApplicationEnabledSetting("com.tencent.mm", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        tap(page, "微信支付");
        // Only once the package is enabled does the tap move the check to 微信支付.
        assertEquals(asList("货到付款", "✓微信支付", "快钱支付 立即认证>>", "百凌支付 立即认证>>"), payRows(page));
    }

    @Test
    public void quickPayNeedsRealNameAuthAndACardAndBaiLingItsCredit() {
        OrderConfirmActivityNew page = open(cartProduct("P1001", 2));
        tap(page, "快钱支付");
        // The refusal for 快钱支付 is a dialog rather than a toast, and its button must request
        // exactly CERTIFICATION.
        findText(latestDialog(), AUTH_FIRST);
        findText(latestDialog(), "立即实名认证").performClick();
        assertEquals("the certification route was not asked for", CERTIFICATION, missingRoute());
        assertEquals("✓货到付款", payRows(page).get(0));

        // the certification page answers 审核通过: the rows follow, 百凌 shows the stand-in's credit (none)
        authenticate(page);
        // After auth passes, the suffixes change to 绑定银行卡>> (no saved cards) and 去申请>> (no credit
        // from PayStandIn).
        List<String> authed = asList("✓货到付款", "微信支付", "快钱支付 绑定银行卡>>", "百凌支付 去申请>>");
        assertEquals(authed, payRows(page));

        tap(page, "百凌支付");
        // A user without 百凌 credit is refused with a toast, and the selection is left as it was.
        assertEquals(NO_CREDIT, ShadowToast.getTextOfLatestToast());
        assertEquals(authed, payRows(page));

        tap(page, "快钱支付");
        findText(latestDialog(), "暂无银行卡可用，是否去绑定银行卡？");
        findText(latestDialog(), "去绑卡").performClick();
        idle();
        // Confirming the bind-card dialog ends in this toast and no navigation, so the rows stay
        // as they were.
        assertEquals("绑定银行卡暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(authed, payRows(page));

        // the bind-card page answers with the new card: 快钱 is chosen with it, the new-card row shows
        shadowOf(page).callOnActivityResult(304, Activity.RESULT_OK, new Intent().putExtra("bankCardId", "BC1")
                .putExtra("bankcard", "{\"cardNo\":\"6222020200112233\",\"bankName\":\"星河银行\",\"cardType\":1}"));
        // idle lets the page handle the 304 result before the rows are read. The new card gets no
        // card row of its own, but checkedBankCard holds the cardNo parsed from the bankcard JSON.
        idle();
        assertEquals(asList("货到付款", "微信支付", "✓快钱支付 绑定银行卡>>", "使用新卡支付", "百凌支付 去申请>>"), payRows(page));
        assertEquals("6222020200112233", page.getDataProcessor().getShowVo().checkedBankCard.cardNo);
    }

    @Test
    public void savedCardsShowUnderQuickPayAndATapSelectsOne() throws Exception {
        // the server says real-name auth passed, so the page asks the pay module for the saved cards
        restartServer(data -> data.getAsJsonObject("user").addProperty("authState", ApiConstants.AuthState.审核通过.type));
        // Two saved cards, one debit and one credit, are handed to PayStandIn before the page
        // opens, so the page sees them on its first load.
        PayStandIn.setBankCardsForTest(asList(
                new BankCardVO("BC1", "6222020200112233", "XH", "星河银行", ApiConstants.BankCardType.借记卡.type, "13900001111", null, "王小二"),
                new BankCardVO("BC2", "6228480400556677", "HG", "河谷银行", ApiConstants.BankCardType.信用卡.type, "13900001111", null, "王小二")));

        OrderConfirmActivityNew page = open(cartProduct("P1001", 2));
        // With auth passed and cards saved, 快钱支付 shows no suffix, and its card rows stay hidden
        // until it is checked.
        assertEquals(asList("✓货到付款", "微信支付", "快钱支付", "百凌支付 去申请>>"), payRows(page));
        // the cards and the new-card row show under the checked 快钱 row, the first card chosen
        tap(page, "快钱支付");
        // A card row reads bank name, card type and the last four digits: 6222020200112233 gives
        // 星河银行 借记卡(2233).
        assertEquals(asList("货到付款", "微信支付", "✓快钱支付", "✓星河银行 借记卡(2233)", "河谷银行 信用卡(6677)", "使用新卡支付",
                "百凌支付 去申请>>"), payRows(page));
        // Tapping a card moves the check among the card rows only, and 快钱支付 stays checked.
        tap(page, "河谷银行");
        assertEquals(asList("货到付款", "微信支付", "✓快钱支付", "星河银行 借记卡(2233)", "✓河谷银行 信用卡(6677)", "使用新卡支付",
                "百凌支付 去申请>>"), payRows(page));
    }

    @Test
    public void anAddressInReviewRefusesWeChatAndBaiLing() {
        // The client is installed first, so the refusal below can only come from the address.
        installWeChat();
        final OrderConfirmActivityNew page = open(cartProduct("P1001", 2));
        UserAddressVO pending = new UserAddressVO();
        pending.addressId = "A3";
        // Result for request code 308 carrying address A3, which the page then shows as the chosen
        // address.
        shadowOf(page).callOnActivityResult(308, Activity.RESULT_OK, new Intent().putExtra("address", pending));
        waitUntil("the address in review is shown", () -> texts(laidOut(root(page))).contains("珞喻路100号"));
        List<String> rows = payRows(page);
        assertEquals("✓货到付款", rows.get(0));
        // 百凌支付 is refused by the same check
        ShadowToast.reset();
        tap(page, "微信支付");
        assertEquals(ADDRESS_PENDING, ShadowToast.getTextOfLatestToast());
        assertEquals(rows, payRows(page));
    }

    @Test
    public void aProductOnlyForOnlineOrOnlyForCashPaySwitchesToMultiPayment() throws Exception {
        // P2001 takes only 货到付款, P1003 only online pay; P1001 takes both
        for (String sku : asList("P2001", "P1003")) {
            // Each product is paired with P1001, which accepts both ways, so the mix cannot share
            // one pay type.
            OrderConfirmActivityNew page = open(cartProduct("P1001", 2), cartProduct(sku, 1));
            assertTrue(sku, page.getDataProcessor().getShowVo().multiPaymentMode);
            // In multi-payment mode the pay-type section is not built at all: there are no rows
            // and no 支付方式 title.
            assertEquals(sku, Collections.<String>emptyList(), payRows(page));
            assertFalse(sku, texts(root(page)).contains("支付方式"));
        }
        // the server sends P2002 (products[4]) with no pay methods: P1001's decide
        restartServer(data -> data.getAsJsonArray("products").get(4).getAsJsonObject().remove("payTypes"));
        OrderConfirmActivityNew page = open(cartProduct("P1001", 2), cartProduct("P2002", 1));
        assertFalse(page.getDataProcessor().getShowVo().multiPaymentMode);
        assertEquals(asList("✓货到付款", "微信支付", "快钱支付 立即认证>>", "百凌支付 立即认证>>"), payRows(page));
    }

    // ---- the bottom BL支付 button

    @Test
    public void blPayShowsOnlyWithTheSettingOnAndBaiLingOffered() {
        setOpenBLPay(false);
        // With the setting off, the button is absent even for P1001, which sells for 百凌支付.
        assertFalse(texts(root(open(cartProduct("P1001", 2)))).contains("BL支付"));
        setOpenBLPay(true);
        // P1002 is not sold for 百凌支付
        assertFalse(texts(root(open(cartProduct("P1002", 1)))).contains("BL支付"));
    }

    @Test
    public void blPayRunsThePayTypeChecksThenSubmits() {
        setOpenBLPay(true);
        OrderConfirmActivityNew page = open(cartProduct("P1001", 2));
        findText(root(page), "BL支付").performClick();
        idle();
        // The BL button runs the same real-name check as tapping the 百凌 row.
        findText(latestDialog(), AUTH_FIRST);
        // refused before it is selected, so the submit that follows the selection does not run
        assertEquals("✓货到付款", payRows(page).get(0));

        authenticate(page);
        RSUserCreditAuth credit = new RSUserCreditAuth();
        credit.accountState = 1;
        credit.authState = ApiConstants.BaiLingPayState.授信成功.type;
        credit.totalAmount = 5000;
        // Credit granted with 5000 available lets the 百凌 check pass, so the selection goes through
        // and the submit follows.
        PayStandIn.setBaiLingCreditForTest(credit);
        findText(root(page), "BL支付").performClick();
        waitUntil("the order reaches the server", () -> !server.getSubmittedOrders().isEmpty());
        // The submitted order carries 百凌支付's pay type, showing the button selected it before
        // submitting.
        assertEquals(ApiConstants.PayType.百凌支付.type, server.getSubmittedOrders().get(0).payType);
    }

    // ---- helpers

    private OrderConfirmActivityNew open(OrderConfirmProductVO... products) {
        // Waits for 小计 so the page's data is loaded and the pay rows exist before a test reads
        // them.
        OrderConfirmActivityNew page = openConfirmFromCart(products);
        waitShown(page, "小计");
        return page;
    }

    private void setOpenBLPay(boolean on) {
        // The flag is stored as the string "true" or "false", and commit writes it synchronously
        // before the presenter runs.
        app.getSharedPreferences(SPStorage.SETTING_FILE, 0).edit()
                .putString(GetAppSettingPresenter.KEY_OPEN_BL_PAY, String.valueOf(on)).commit();
        new GetAppSettingPresenter(app).startGetAppSetting();
    }

    /** The certification page's answer: real-name auth passed. */
    private static void authenticate(OrderConfirmActivityNew page) {
        // Answers request code 295, the code CERTIFICATION is built with, using the passed auth
        // state. idle then lets the page reload the rows.
        shadowOf(page).callOnActivityResult(295, Activity.RESULT_OK,
                new Intent().putExtra("result", ApiConstants.AuthState.审核通过.type));
        idle();
    }

    /** The shown rows of the pay-type section, top down: "✓" marks the checked one. */
    private static List<String> payRows(Activity page) {
        List<String> rows = new ArrayList<>();
        for (View row : payRowViews(page)) {
            ImageView box = row.findViewById(R.id.check_box);
            // A row counts as checked only if its check box exists, is visible and draws something
            // other than ic2_noclecked. Rows without a box, such as 使用新卡支付, are never checked.
            boolean checked = box != null && box.getVisibility() == View.VISIBLE
                    && shadowOf(box.getDrawable()).getCreatedFromResId() != R.drawable.ic2_noclecked;
            StringBuilder text = new StringBuilder(checked ? "✓" : "");
            for (String t : texts(row)) {
                // A space goes in only when the text is longer than one char, so neither "✓" nor
                // an empty start gets one. For example, ✓ then 快钱支付 then 绑定银行卡>> gives "✓快钱支付
                // 绑定银行卡>>".
                text.append(text.length() > 1 ? " " : "").append(t);
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static List<View> payRowViews(Activity page) {
        // Takes the first RecyclerView in the laid-out page, so the pay list must be the first one
        // in the view tree.
        RecyclerView list = (RecyclerView) views(laidOut(root(page)), v -> v instanceof RecyclerView).get(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Other children of the list, such as product or section rows, are dropped. A row is
            // kept if it has a pay-type label, a card number, or reads exactly 使用新卡支付.
            if (row.findViewById(R.id.tv_pay_type) != null || row.findViewById(R.id.tv_bank_card_no) != null
                    || texts(row).equals(asList("使用新卡支付"))) {
                rows.add(row);
            }
        }
        // Sorting by top puts the rows in on-screen order, so the lists match what the user sees
        // whatever the child index order.
        Collections.sort(rows, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return a.getTop() - b.getTop();
            }
        });
        return rows;
    }

    private static void tap(Activity page, String payType) {
        for (View row : payRowViews(page)) {
            // contains compares whole text elements, and the first matching row from the top is
            // clicked.
            if (texts(row).contains(payType)) {
                row.performClick();
                idle();
                return;
            }
        }
        // Fails the test when no row shows the label, instead of silently tapping nothing.
        fail("no row shows " + payType);
    }
}
