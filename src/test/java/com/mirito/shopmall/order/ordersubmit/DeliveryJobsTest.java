/*
 * Drives the order confirm page's delivery features end to end against the stub server. The tests
 * choose warehouse pickup for a shop group, pick a warehouse on the list page and hand it back,
 * show that warehouse on a map and launch a navigation app, carry each group's remark into the
 * submitted orders, and open the commodity list from the product and gift strips. Each test opens
 * the page from the cart through OrderSubmitTestBase, then taps views and idles the main looper by
 * hand, because answers arrive on OkHttp threads and are delivered only when the looper runs. The
 * private helpers here open the pickup list and answer the map chooser for the tests.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirito.shopmall.order.ordersubmit.activity.AddressMapActivity;
import com.mirito.shopmall.order.ordersubmit.activity.SelfPickAddressListActivity;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.tencent.lbssearch.TencentSearch;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.OrderItemVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.ServiceStub;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery mode and pickup warehouse, its map, the group remark, product and gift lists. */
public class DeliveryJobsTest extends OrderSubmitTestBase {

    /** Picks 仓库自提 in the dialog of group 0, taps its pickup address and opens the list page. */
    private static SelfPickAddressListActivity openPickupList(OrderConfirmActivityNew page, View dialog) {
        // Idling after the tap lets the dialog apply the switch to pickup before it is read.
        findText(dialog, "仓库自提").performClick();
        idle();
        // findText fails the test unless pickup has filled in the group's first warehouse address.
        findText(dialog, "湖北省武汉市东西湖区走马岭星河仓库");
        dialog.findViewById(R.id.layout_selfpick_address).performClick();
        // The address row starts the list page for a result. The intent is taken from the page's
        // shadow and checked for the request code, the target class, group position 0 and the two
        // warehouses the server sent for this group.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        assertEquals(SelfPickAddressListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.intent.getIntExtra("orderDisplayPostion", -1));
        assertEquals(2, ((List<?>) started.intent.getSerializableExtra("selfPickWarehouses")).size());
        // The list page is built from that same intent and laid out, so its rows exist before the
        // caller taps them.
        SelfPickAddressListActivity list = Robolectric.buildActivity(SelfPickAddressListActivity.class, started.intent).setup().get();
        laidOut(root(list));
        return list;
    }

    @Test
    public void deliveryModeAndPickupWarehouse() {
        // P1001 and P1002 share group 0, as the product strip test below shows, and P2002 makes a
        // second group.
        OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P1002", 1), cartProduct("P2002", 5));
        // 云岭商行 sends no warehouses: no self-pickup in its dialog, and its (hidden) pickup address toasts
        View dialog = openDeliveryDialog(page, 1);
        assertEquals("[商家配送, 取消, 确定]", texts(dialog).toString());
        // The pickup address row is hidden here but performClick still reaches its listener, which
        // toasts because the group has no warehouses.
        dialog.findViewById(R.id.layout_selfpick_address).performClick();
        assertEquals("没有自提地址", ShadowToast.getTextOfLatestToast());
        // Cancelling leaves group 1 unchanged before group 0's dialog opens.
        dialog.findViewById(R.id.tv_cancel).performClick();

        dialog = openDeliveryDialog(page, 0);
        assertEquals("[易久批配送, 仓库自提, 取消, 确定]", texts(dialog).toString());
        SelfPickAddressListActivity list = openPickupList(page, dialog);
        // Index 1 is the second warehouse in the list; tapping its checkbox selects it, and the
        // sure button returns it.
        nthView(root(list), R.id.layoutCheckbox, 1).performClick();
        idle();
        list.findViewById(R.id.address_sure).performClick();
        assertTrue(list.isFinishing());
        // The result carries the chosen WarehouseVO and echoes the group position, so the page
        // knows which group to update.
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("W2", ((WarehouseVO) result.getSerializableExtra("resultVo")).warehouseId);
        assertEquals(0, result.getIntExtra("orderDisplayPostion", -1));
        // The result is handed to the confirm page as on a real return; the still-open dialog then
        // shows W2's address.
        shadowOf(page).receiveResult(list.getIntent(), Activity.RESULT_OK, result);
        idle();
        findText(dialog, "湖南省长沙市望城区星河5#库");
        // Confirming asks the server for a new price, and waitShown loops until that answer is
        // laid out.
        dialog.findViewById(R.id.tv_sure).performClick();
        // priced again with W2: 2 x 2 + 1 x 10 taken off for self-pickup
        waitShown(page, "-¥14.00");
        View row = nthView(root(page), R.id.layout_delivery_mode, 0);
        // The subtotal falls from 660.00 to 646.00 by the 14.00 pickup deduction, while the
        // promotion stays at 12.00.
        assertEquals("[仓库自提, 共4 | 促销减：¥12.00 | 小计：¥646.00]", texts(row).toString());
        assertEquals("-¥14.00", ((TextView) page.findViewById(R.id.tv_Self_Pick)).getText().toString());
        // back to 易久批配送: the warehouse is cleared and the order priced without it
        dialog = openDeliveryDialog(page, 0);
        findText(dialog, "易久批配送").performClick();
        idle();
        dialog.findViewById(R.id.tv_sure).performClick();
        // A subtotal back at 660.00 shows the pickup deduction is gone, and the pickup row is
        // hidden rather than emptied.
        waitShown(page, "小计：¥660.00");
        assertEquals("[易久批配送, 共4 | 促销减：¥12.00 | 小计：¥660.00]", texts(nthView(root(page), R.id.layout_delivery_mode, 0)).toString());
        assertEquals(View.GONE, page.findViewById(R.id.layout_Self_Pick).getVisibility());
    }

    @Test
    public void pickupPointOnMapAndNavigation() throws Exception {
        String address = "湖南省长沙市望城区星河5#库";
        // The geocoder table maps city plus address to a latitude and longitude, so the map page
        // places this warehouse at 28.35,112.82, the values the navigation URI is later checked
        // for.
        System.setProperty(TencentSearch.GEO_TABLE_PROPERTY, "长沙市" + address + "=28.35,112.82");
        // The property is process-wide, so the finally block clears it for the tests that follow.
        try {
            OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P1002", 1));
            SelfPickAddressListActivity list = openPickupList(page, openDeliveryDialog(page, 0));
            ((ViewGroup) list.findViewById(R.id.address_list)).getChildAt(1).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            // Joining both extras lets one assertion compare them.
            assertEquals(address + "|长沙市", intent.getStringExtra("address") + "|" + intent.getStringExtra("city"));
            AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, intent).setup().get();
            idle();
            // Drops whatever the map page started during setup, so the reads below see only
            // navigation intents.
            shadowOf(map).clearNextStartedActivities();
            // marker icon and the info window with the address
            assertEquals(2, map.mapView.getChildCount());
            View infoWindow = map.mapView.getChildAt(1);
            assertEquals(address, ((TextView) infoWindow).getText().toString());

            // Only the first map app is installed, yet the chooser still offers both; item 0
            // launches its navigation URI with the geocoded coordinates.
            shadowOf(app.getPackageManager()).installPackage(installed("com.autonavi.minimap"));
            assertEquals("[高德地图, 百度地图]", chooseMap(infoWindow, 0).toString());
            Uri amap = shadowOf(map).getNextStartedActivity().getData();
            assertEquals("androidamap://navi", amap.getScheme() + "://" + amap.getHost());
            assertEquals("示例商城|" + address + "|28.35|112.82|1|2", amap.getQueryParameter("sourceApplication") + "|" + amap.getQueryParameter("poiname")
                    + "|" + amap.getQueryParameter("lat") + "|" + amap.getQueryParameter("lon") + "|" + amap.getQueryParameter("dev") + "|" + amap.getQueryParameter("style"));
            chooseMap(infoWindow, 1);
            // With the second app absent, choosing it only shows a toast and starts nothing.
            assertEquals("如果您没有安装百度地图APP，可能无法正常使用导航，建议选择其他地图", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(map).getNextStartedActivity());
            // Once that app is installed, the same choice starts its navigation URI with the
            // address as the query.
            shadowOf(app.getPackageManager()).installPackage(installed("com.baidu.BaiduMap"));
            chooseMap(infoWindow, 1);
            Uri baidu = shadowOf(map).getNextStartedActivity().getData();
            assertEquals("baidumap://map/navi " + address, baidu.getScheme() + "://" + baidu.getHost() + baidu.getPath() + " " + baidu.getQueryParameter("query"));

            // through the router, an address the geocoder doesn't know
            AddressMapActivity unknown = navigate("zenderix://ordersubmit/startAddressMapActivity?address="
                    + URLEncoder.encode("湖南省长沙市无名路1号", "UTF-8") + "&city=" + URLEncoder.encode("长沙市", "UTF-8"), AddressMapActivity.class);
            idle();
            assertEquals("查询无结果：湖南省长沙市无名路1号", ShadowToast.getTextOfLatestToast());
            // With no search result, no marker or info window is added.
            assertEquals(0, unknown.mapView.getChildCount());
        } finally {
            System.clearProperty(TencentSearch.GEO_TABLE_PROPERTY);
        }
    }

    @Test
    public void remarkOfEachGroupReachesTheServer() {
        // One line in each group, so group 0 holds P1001 and group 1 holds P2002.
        final OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P2002", 5));
        // Laying out binds the remark rows, so nthView finds one per group.
        laidOut(root(page));
        ((EditText) nthView(root(page), R.id.tv_orderRemark, 0)).setText("周六上午送货");
        ((EditText) nthView(root(page), R.id.tv_orderRemark, 1)).setText("放门卫室");
        // priced again (self-pickup at the first warehouse) and sent with no remark row bound since:
        // the remarks stay with their groups
        View dialog = openDeliveryDialog(page, 0);
        findText(dialog, "仓库自提").performClick();
        idle();
        // The current prepared order is kept so that a new one can be told apart by reference.
        PrepareOrderRO before = priced(page);
        dialog.findViewById(R.id.tv_sure).performClick();
        waitUntil("the order is priced again", () -> before != priced(page));
        // Requests that follow the price, such as the address list, must also finish before
        // submitting.
        waitForAnswers();
        page.findViewById(R.id.tv_OrderConfirm).performClick();
        idle();
        // Pickup makes submission ask for a confirmation that names the warehouse, and tapping 确认
        // goes on.
        findText(latestDialog(), "您选择的是到星河仓库自提产品");
        tapText(latestDialog(), "确认");
        // One order is submitted per group, so two orders mean submission is complete.
        waitUntil("the order is submitted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getSubmittedOrders().size() == 2;
            }
        });
        List<String> sent = new ArrayList<>();
        for (OrderConfirmDTO dto : server.getSubmittedOrders()) {
            // Each order is reduced to its first item's SKU, its remark, its delivery mode and its
            // pickup warehouse as sent.
            sent.add(dto.itemList.get(0).productSkuId + ":" + dto.userRemark + ":" + dto.choiceDeliveryMode + ":" + dto.selfWarehouseId);
        }
        // Group 0 went with pickup at W1, the warehouse shown first, and group 1 with no
        // warehouse; each remark stayed with its own group through the repricing.
        assertEquals("[P1001:周六上午送货:3:W1, P2002:放门卫室:2:null]", sent.toString());
        // After a fresh layout, the first remark row still shows what was typed.
        assertEquals("周六上午送货", ((EditText) nthView(laidOut(root(page)), R.id.tv_orderRemark, 0)).getText().toString());
    }

    /** The cart's commodity list page, as the shopcart module offers it through the router. */
    public interface ShopCartRoutes extends RouterService {
        /**
         * Declared as an activity rule: the test reads the started intent's extras under the
         * RouterParam names.
         */
        @RouterType(RuleType.ACTIVITY)
        @RouterImp(impClass = Activity.class)
        void startCommodityListActivity(RouterCallback callback, @RouterParam("context") Context context,
                @RouterParam("fromOrder") boolean fromOrder, @RouterParam("isGift") boolean isGift, @RouterParam("orderType") int orderType);
    }

    @Test
    public void productAndGiftStripsOpenTheCommodityList() throws Exception {
        // the user holds no 满100减10 coupon (C1), so the gift coupon C4 (2 beer glasses) is suggested
        restartServer(data -> {
            JsonArray coupons = data.getAsJsonArray("coupons");
            // The loop runs backwards so that removing an entry does not shift the next one past
            // the index.
            for (int i = coupons.size() - 1; i >= 0; i--) {
                if ("C1".equals(coupons.get(i).getAsJsonObject().get("couponId").getAsString())) {
                    coupons.remove(i);
                }
            }
        });
        // Registers a stub for this interface under module shopcart, giving the router a module
        // for the page's commodity list call.
        ZenderixRouter.regist(new ServiceStub<ShopCartRoutes>() {
            @Override
            public String initModule() {
                return "shopcart";
            }
        });

        final OrderConfirmActivityNew page = openConfirmFromCart(cartProduct("P1001", 2), cartProduct("P1002", 1), cartProduct("P2002", 5));
        // The gift strip shows only after the coupon answer is bound, so each round lays the page
        // out again before looking for it.
        waitUntil("the gift strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                laidOut(root(page));
                return page.findViewById(R.id.layout_ordergifts_click) != null;
            }
        });
        View products = nthView(root(page), R.id.layout_orderproducts_click, 0);
        // 共3 is the group's piece count: 2 of P1001 plus 1 of P1002.
        assertEquals("共3", ((TextView) products.findViewById(R.id.tv_products_num)).getText().toString());
        products.performClick();
        // Tapping the product strip puts the group's items in the DataHolder and starts the
        // commodity list with isGift false.
        assertEquals("[P1001x2, P1002x1] fromOrder=true isGift=false orderType=0", commodityList(page));
        View gifts = page.findViewById(R.id.layout_ordergifts_click);
        assertEquals("共3", ((TextView) gifts.findViewById(R.id.tv_gifts_num)).getText().toString());
        gifts.performClick();
        // The gift strip hands over the gifts instead, G1 once and G2 twice for the total of 3,
        // with isGift true.
        assertEquals("[G1x1, G2x2] fromOrder=true isGift=true orderType=0", commodityList(page));
    }

    /** The items in the common DataHolder and the commodity list page the router started. */
    private static String commodityList(Activity page) {
        List<String> items = new ArrayList<>();
        // Reads the shared DataHolder, which the strip just tapped filled.
        for (OrderItemVO item : DataHolder.getInstance().getOrderData()) {
            items.add(item.product.productSkuId + "x" + (int) item.buyCount);
        }
        // getNextStartedActivity also removes that intent, so each call sees only the page started
        // by the latest tap.
        Intent started = shadowOf(page).getNextStartedActivity();
        return items + " fromOrder=" + started.getBooleanExtra("fromOrder", false) + " isGift="
                + started.getBooleanExtra("isGift", false) + " orderType=" + started.getIntExtra("orderType", -1);
    }

    private static PackageInfo installed(String name) {
        // The package name alone is set; the shadow package manager installs this info.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    /** Taps the info window, picks a map app in the 选择地图 dialog, and answers the dialog's items. */
    private static List<CharSequence> chooseMap(View infoWindow, int which) {
        infoWindow.performClick();
        idle();
        // The chooser's items are captured before the click, so the caller can check which apps
        // were offered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择地图", shadowOf(dialog).getTitle().toString());
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // clickOnItem runs the dialog's item listener, and idling lets the resulting start or
        // toast happen.
        shadowOf(dialog).clickOnItem(which);
        idle();
        return items;
    }
}
