/*
 * Robolectric tests for choosing, editing and correcting the delivery address on the order confirm
 * page, and for saving a new address. Each test seeds the server data, which restartServer swaps,
 * and stores a login in SPStorage. It then opens the confirm page from a cart product and waits
 * for the server's answers. Next it drives clicks, hands results back with receiveResult or
 * callOnActivityResult, and checks the selected address, whether the order was priced again, and
 * what SPStorage keeps.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmAddressActivity;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.presenter.AddressPresenterNew;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressDTO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose, modify and correct the delivery address from the confirm page;
 * save an address without audit. The user U1001 has A1 (default, 武汉) and A2 (长沙, flagged
 * by the server's address check) enabled, A3 in audit and A4 stopped (stubs/shop-data.json).
 */
public class AddressJobsTest extends OrderSubmitTestBase {
    /**
     * Formatted with the address id, the modify flag and a request code; for example, ("A2", true,
     * 0x1001) gives "...addressId=A2&fromOrder=true&modify=true&requestCode=4097".
     */
    private static final String EDIT_ROUTE = "zenderix://address/startAddOrModifyAddressActivity?addressId=%s&fromOrder=true&modify=%s&requestCode=%d";

    /** What the login module leaves behind: the token and the user's detail. */
    private void login() {
        // The stored detail is also where the agent phone used later by the no-address list comes
        // from.
        SPStorage.user(app).edit().putString(SPStorage.KEY_TOKEN, "token-U1001")
                .putString(SPStorage.KEY_USER_DETAIL, new Gson().toJson(server.getUserDetail())).apply();
    }

    /** Replaces the server by one whose addresses were changed elsewhere (another module or device). */
    private void changeAddressesOnServer(Consumer<JsonArray> change) throws Exception {
        // The change edits the addresses array of the seed data in place; an empty change restores
        // the seed as it is.
        restartServer(data -> change.accept(data.getAsJsonArray("addresses")));
    }

    private static JsonObject address(JsonArray addresses, String id) {
        for (JsonElement a : addresses) {
            if (a.getAsJsonObject().get("addressId").getAsString().equals(id)) {
                return a.getAsJsonObject();
            }
        }
        // Failing here keeps a mistyped id from silently becoming an edit of nothing.
        throw new AssertionError("no address " + id);
    }

    private static String selectedId(OrderConfirmActivityNew page) {
        // Reads the selection from the page's data processor rather than the screen, so it is null
        // before any address is chosen.
        UserAddressVO a = page.getDataProcessor().getShowVo().userAddressVOSelected;
        return a == null ? null : a.addressId;
    }

    /** Opens the confirm page and waits until the address the server gave is shown. */
    private OrderConfirmActivityNew openConfirm(final String addressId) {
        final OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2));
        waitUntil("address " + addressId + " is shown", () -> addressId.equals(selectedId(page)));
        laidOut(root(page));
        return page;
    }

    private static void clickOnLatestDialog(String title, String button) {
        findText(latestDialog(), title);
        findText(latestDialog(), button).performClick();
    }

    /** Taps the confirm page's address row and builds the address list page it started. */
    private OrderConfirmAddressActivity openAddressList(OrderConfirmActivityNew page, int row, ShadowActivity.IntentForResult[] started) {
        root(page).findViewById(row).performClick();
        // Both request code 292 and the target class are checked before the list page is built
        // from that same intent, so its extras are exactly what the confirm page sent.
        started[0] = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(292, started[0].requestCode);
        assertEquals(OrderConfirmAddressActivity.class.getName(), started[0].intent.getComponent().getClassName());
        shadowOf(page).getNextStartedActivity(); // the same start, from the queue of all starts
        return Robolectric.buildActivity(OrderConfirmAddressActivity.class, started[0].intent).setup().get();
    }

    private static int rowShowing(ListView rows, String text) {
        // Children exist only after layout. The index found is a child index, which equals the
        // adapter position only while the list shows from its first row.
        laidOut(rows.getRootView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(rows));
    }

    @Test
    public void picksAnotherAddressFromTheList() {
        login();
        OrderConfirmActivityNew page = openConfirm("A1");
        PrepareOrderRO before = priced(page);
        SPStorage.setUserUseableAddress(app, null); // a first visit: the rows can only come from the server
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        OrderConfirmAddressActivity list = openAddressList(page, R.id.layout_orderconfirm_defaultaddress, started);
        // The list is told the current selection through the defaultaddress extra.
        assertEquals("A1", ((UserAddressVO) started[0].intent.getSerializableExtra("defaultaddress")).addressId);

        final ListView rows = list.findViewById(R.id.list_order_address);
        // The list has two rows because only A1 and A2 are enabled in the seed.
        waitUntil("the list shows the enabled addresses", () -> rows.getCount() == 2);
        assertEquals(0, rowShowing(rows, "[默认]湖北省武汉市江汉区新华路18号"));
        int a2 = rowShowing(rows, "湖南省长沙市岳麓区麓山南路麓山门");

        // Edit icon: the router is asked for the address module's edit page; its answer patches the row.
        rows.getChildAt(a2).findViewById(R.id.iv_editor).performClick();
        // The edit request goes out with modify=true and request code 0x1001 (4097), and the
        // result below is delivered under that same code.
        assertEquals(String.format(EDIT_ROUTE, "A2", true, 0x1001), missingRoute());
        shadowOf(list).callOnActivityResult(0x1001, Activity.RESULT_OK,
                new Intent().putExtra("contact", "赵六").putExtra("mobile", "13600006666"));
        assertTrue(texts(rows.getChildAt(rowShowing(rows, "麓山南路"))).containsAll(Arrays.asList("赵六", "13600006666")));
        // The stored usable list is read at the row's index, so its order is expected to match the
        // rows.
        assertEquals("赵六", SPStorage.getUserUseableAddress(app).get(a2).contact);

        // Row tap: shown as selected, returned 500 ms later.
        rows.performItemClick(rows.getChildAt(a2), a2, a2);
        // The main looper is advanced by exactly that delay, and finishing is checked only
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("A2", ((UserAddressVO) result.getSerializableExtra("address")).addressId);

        // Another id: a pending switch, priced again, then shown and kept as the default.
        shadowOf(page).receiveResult(started[0].intent, Activity.RESULT_OK, result);
        waitRepriced(page, before);
        assertEquals("A2", selectedId(page));
        findText(root(page), "麓山南路麓山门");
        findText(root(page), "赵六");
        // The newly chosen address also becomes the stored app default.
        assertEquals("A2", SPStorage.getUserAppDefaultAddress(app).addressId);
    }

    @Test
    public void sameAddressIsKeptAndUnknownOneFails() {
        login();
        OrderConfirmActivityNew page = openConfirm("A1");
        // Keeping the priced object lets assertSame show below that no new price answer replaced
        // it.
        PrepareOrderRO before = priced(page);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        OrderConfirmAddressActivity list = openAddressList(page, R.id.layout_orderconfirm_defaultaddress, started);
        final ListView rows = list.findViewById(R.id.list_order_address);
        waitUntil("the list is shown", () -> rows.getCount() == 2);

        // Back from the list returns the current selection: kept without pricing again.
        root(list).findViewById(R.id.layout_back).performClick();
        assertTrue(list.isFinishing());
        assertEquals("A1", ((UserAddressVO) shadowOf(list).getResultIntent().getSerializableExtra("address")).addressId);
        shadowOf(page).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        assertEquals("A1", selectedId(page));
        assertSame(before, priced(page));
        // A same-id result leaves no address switch pending.
        assertFalse(page.getDataProcessor().getAddressPending());

        // An address the server doesn't know: the prepare query is refused, a blocking notice closes the page.
        UserAddressVO unknown = new UserAddressVO();
        unknown.addressId = "A404";
        // The second list start only refreshes started[0], giving the fake result an intent it can
        // answer.
        openAddressList(page, R.id.layout_orderconfirm_defaultaddress, started);
        shadowOf(page).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().putExtra("address", unknown));
        waitUntil("the refusal is shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickOnLatestDialog("收货地址不存在：A404", "确定");
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAddressTheListOffersTheAgent() throws Exception {
        changeAddressesOnServer(addresses -> {
            for (JsonElement a : addresses) {
                a.getAsJsonObject().addProperty("state", ApiConstants.AuditState.停用.state); // all stopped
            }
        });
        login();
        // Not openConfirm: with no usable address there is no selection to wait for, so the page
        // is idled instead.
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2));
        idle();
        laidOut(root(page));
        findText(root(page), "当前无可用地址，请联系经纪人处理");
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        OrderConfirmAddressActivity list = openAddressList(page, R.id.layout_orderconfirm_noaddress, started);
        // With no address shown, the list is started without a defaultaddress extra.
        assertNull(started[0].intent.getSerializableExtra("defaultaddress"));

        waitUntil("the no-data view", () -> root(list).findViewById(R.id.base_nodata_view).getVisibility() == View.VISIBLE);
        findText(root(list), "当前没有可用地址（地址待审核或被暂时冻结），请联系经纪人处理");
        TextView agent = root(list).findViewById(R.id.base_nodata_button);
        assertEquals("联系经纪人", agent.getText().toString());
        agent.performClick();
        // The agent button opens the dialer with the phone from the stored user detail; it does
        // not place a call.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());

        // No agent phone stored: told so, nothing dialled.
        SPStorage.user(app).edit().putString(SPStorage.KEY_USER_DETAIL, new Gson().toJson(new UserDetailVO())).apply();
        agent.performClick();
        assertEquals("暂无经纪人电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The stored default A2 is the address the server's check flagged. */
    private OrderConfirmActivityNew openConfirmWithFlaggedAddress() {
        // Only the id is set, and storing it as the default is enough for the page to select A2
        // and show the server's flag for it.
        UserAddressVO a2 = new UserAddressVO();
        a2.addressId = "A2";
        SPStorage.setUserAppDefaultAddress(app, a2);
        OrderConfirmActivityNew page = openConfirm("A2");
        findText(root(page), "门牌号不完整");
        return page;
    }

    /** The address row is drawn with no address first; the flagged A2 chosen then still shows why it is flagged. */
    @Test
    public void flaggedAddressAfterNoneShowsItsReason() throws Exception {
        changeAddressesOnServer(addresses -> addresses.forEach(a -> a.getAsJsonObject().addProperty("state", ApiConstants.AuditState.停用.state)));
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2));
        findText(laidOut(root(page)), "当前无可用地址");
        changeAddressesOnServer(addresses -> { }); // enabled again, as the seed has them
        UserAddressVO a2 = new UserAddressVO();
        a2.addressId = "A2";
        // 308 is the request code the confirm page uses in its edit rule, and a result carrying an
        // address under it makes the page select that address.
        shadowOf(page).callOnActivityResult(308, Activity.RESULT_OK, new Intent().putExtra("address", a2));
        waitUntil("A2 is chosen", () -> "A2".equals(selectedId(page)));
        waitForAnswers();
        String shown = texts(laidOut(root(page))).toString();
        // texts() is a list whose toString joins entries with ", ", so this checks that the reason
        // and both buttons appear next to each other in that order.
        assertTrue(shown, shown.contains("门牌号不完整, 修改地址, 提交地址"));
    }

    @Test
    public void modifiedAddressIsReloadedAndPricedAgain() throws Exception {
        OrderConfirmActivityNew page = openConfirmWithFlaggedAddress();
        PrepareOrderRO before = priced(page);
        findText(root(page), "修改地址").performClick();
        // Tapping modify asks for the edit page with modify=false and request code 308.
        assertEquals(String.format(EDIT_ROUTE, "A2", false, 308), missingRoute());

        // The address module saves the change on the server and answers with the address.
        changeAddressesOnServer(addresses -> {
            JsonObject a2 = address(addresses, "A2");
            a2.addProperty("detailAddress", "麓山南路932号");
            a2.addProperty("needCheck", false);
        });
        UserAddressVO edited = new UserAddressVO();
        edited.addressId = "A2";
        // The result carries only the id, so the new detail shown below can only come from
        // reloading the server's addresses.
        shadowOf(page).callOnActivityResult(308, Activity.RESULT_OK, new Intent().putExtra("address", edited));
        waitRepriced(page, before);
        assertEquals("A2", selectedId(page));
        findText(root(page), "湖南省长沙市岳麓区");
        findText(root(page), "麓山南路932号");
        assertFalse(texts(root(page)).contains("门牌号不完整"));
        assertEquals(4, SPStorage.getUserUseableAddress(app).size()); // every audit state is asked for
    }

    @Test
    public void acceptedCorrectionIsSavedAndShown() {
        OrderConfirmActivityNew page = openConfirmWithFlaggedAddress();
        PrepareOrderRO before = priced(page);
        // The dialog offers the corrected full address before anything is saved.
        findText(root(page), "提交地址").performClick();
        findText(latestDialog(), "湖南省长沙市岳麓区麓山南路932号");
        clickOnLatestDialog("确认修改地址？", "确定");
        waitRepriced(page, before);
        assertEquals("A2", selectedId(page));
        findText(root(page), "麓山南路932号");
        assertFalse(texts(root(page)).contains("门牌号不完整"));
    }

    @Test
    public void dismissedCorrectionKeepsTheAddress() {
        OrderConfirmActivityNew page = openConfirmWithFlaggedAddress();
        PrepareOrderRO before = priced(page);
        // Closing the flag instead asks whether to keep the address as it is.
        root(page).findViewById(R.id.img_close).performClick();
        clickOnLatestDialog("现有地址无误，不再提示", "确定");
        // Keeping the address still prices the order again, and the flag disappears while the
        // original detail stays.
        waitRepriced(page, before);
        assertEquals("A2", selectedId(page));
        findText(root(page), "麓山南路麓山门");
        assertFalse(texts(root(page)).contains("门牌号不完整"));
    }

    @Test
    public void addressGoneFromServerChangesNothing() throws Exception {
        OrderConfirmActivityNew page = openConfirmWithFlaggedAddress();
        PrepareOrderRO before = priced(page);
        changeAddressesOnServer(addresses -> addresses.remove(address(addresses, "A2"))); // deleted on another device

        findText(root(page), "提交地址").performClick();
        clickOnLatestDialog("确认修改地址？", "确定");
        // Here the refusal comes back as a toast, unlike the closing dialog shown for an unknown
        // selection.
        waitUntil("the refusal is toasted", () -> "收货地址不存在：A2".equals(ShadowToast.getTextOfLatestToast()));

        UserAddressVO edited = new UserAddressVO();
        edited.addressId = "A2";
        shadowOf(page).callOnActivityResult(308, Activity.RESULT_OK, new Intent().putExtra("address", edited));
        // 3 is the seed's four addresses minus the deleted A2; the reload is the only visible
        // effect.
        waitUntil("the list is reloaded", () -> SPStorage.getUserUseableAddress(app).size() == 3);
        idle();
        assertEquals("A2", selectedId(page));
        assertSame(before, priced(page));
        assertFalse(page.getDataProcessor().getAddressPending());
    }

    @Test
    public void savesAnAddressWithoutAudit() {
        login();
        final List<String> ready = new ArrayList<>();
        // Drives the presenter directly with the application context, so no page is opened.
        AddressPresenterNew presenter = new AddressPresenterNew(app);
        UserAddressDTO dto = new UserAddressDTO();
        dto.contact = "陈七";
        dto.mobileNo = "13512345678";
        dto.province = "湖北省";
        dto.city = "武汉市";
        dto.county = "洪山区";
        dto.detailAddress = "光谷大道77号";
        // The callback receives the new address id once that address is in the reloaded list.
        presenter.saveAddress(dto, ready::add);
        waitUntil("the new address is ready", () -> !ready.isEmpty());
        List<UserAddressVO> usable = SPStorage.getUserUseableAddress(app);
        assertEquals(3, usable.size());
        // The saved address is expected last in the stored list, and its id is the one the
        // callback received.
        UserAddressVO added = usable.get(2);
        assertEquals(ready.get(0), added.addressId);
        // getCityAddress and getDetailsAddress together rebuild province, city, county and detail
        // with no separators.
        assertEquals("湖北省武汉市洪山区光谷大道77号", added.getCityAddress() + added.getDetailsAddress());

        // A refused address: the server's reason is shown, nothing reloaded or handed back.
        dto.mobileNo = "1351234";
        presenter.saveAddress(dto, ready::add);
        waitUntil("the refusal is toasted", () -> "请填写11位手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ready.size());
        assertEquals(3, SPStorage.getUserUseableAddress(app).size());
    }
}
