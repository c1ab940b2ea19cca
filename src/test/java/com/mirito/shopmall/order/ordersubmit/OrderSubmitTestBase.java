/*
 * Base for the module's Robolectric tests: a fresh stub server and base URL property for each
 * test, plus helpers that open pages through the router, wait for network answers, and read or tap
 * views. Answers arrive on OkHttp threads, but their callbacks run only when the main looper is
 * idled, so the waiting helpers idle, check and sleep in a loop up to a deadline. View helpers
 * walk only visible views in layout order and lay pages out by hand, because rows exist only after
 * measuring. Tests usually call openConfirmFromCart first, then tap, then wait with waitShown,
 * waitRepriced or waitForAnswers before asserting.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.vellalix.apistub.ShopApiServer;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.ApiUrls;
import com.zenderix.router.ZenderixRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the module as the app does: the manifest's Application starts the router and the module,
 * the API server replacement answers on loopback, and pages open through the router.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderSubmitTestBase {
    /**
     * restartServer replaces this, so stopServer always stops the server currently running.
     */
    protected ShopApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = ShopApiServer.start(0);
        // Set before any page opens, so the app's requests go to this server's port.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps the next test from using a stopped server's URL.
        System.clearProperty(ApiUrls.BASE_URL_PROPERTY);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come from okhttp's threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // The deadline is ten seconds of wall-clock time. Each round idles first, so callbacks
        // already posted are applied before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition ends the wait at once, wrapped with the description.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes without the condition holding.
        fail("timed out waiting for " + what);
    }

    /** A cart line as the cart hands it over: the catalogue's product with a cart id. */
    protected OrderConfirmProductVO cartProduct(String skuId, int count) {
        OrderConfirmProductVO p = server.orderProduct(skuId, count);
        // The cart id is made from the SKU, for example cart-P1001.
        p.shopCartId = "cart-" + skuId;
        return p;
    }

    /** Asks the router for a rule from the application, and builds the page it started. */
    protected <T extends Activity> T navigate(String rule, Class<T> page) {
        return navigateController(rule, page).get();
    }

    /** As navigate, but answers the page's controller, for a test that takes the page through its lifecycle. */
    protected <T extends Activity> ActivityController<T> navigateController(String rule, Class<T> page) {
        // The router is asked from the application, so the started intent sits on the
        // application's shadow.
        ZenderixRouter.getClient(app).build(rule).navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router started no page for " + rule, intent);
        // setup takes the page through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The device has WeChat, so the confirm page lets the user choose 微信支付. */
    protected void installWeChat() {
        // From here on, the shadow package manager reports this package as installed for the rest
        // of the test.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The cart's part: fills the shop-cart DataHolder and opens the confirm page, priced. */
    protected OrderConfirmActivityNew openConfirmFromCart(OrderConfirmProductVO... products) {
        ArrayList<OrderConfirmProductVO> list = new ArrayList<>();
        for (OrderConfirmProductVO p : products) {
            list.add(p);
        }
        // DataHolder is one shared instance; setting it replaces whatever an earlier open left
        // there.
        DataHolder.getInstance().setData(list);
        final OrderConfirmActivityNew page = navigate(
                "zenderix://ordersubmit/startOrderConfirmActivity?productfromshopcar=true", OrderConfirmActivityNew.class);
        // The page counts as priced once the prepared order arrives; the requests that follow it
        // are left to waitForAnswers.
        waitUntil("the order is priced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getDataProcessor().getShowVo().getPrepareOrderRO() != null;
            }
        });
        waitForAnswers();
        return page;
    }

    /** Runs the main looper until no request of the app is on its way (the address list comes after the price). */
    protected static void waitForAnswers() {
        try {
            // The app's OkHttpClient is the static field client of ApiUtils, read by reflection so
            // that its dispatcher can be polled.
            java.lang.reflect.Field field = com.vellalix.common.tools.ApiUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            final okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
            waitUntil("every request is answered", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Zero running calls and zero queued calls mean no request is in flight.
                    return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
                }
            });
            // One more idle delivers what the last answers posted to the main looper.
            idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree, and empty texts
        // are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown TextView whose text contains the given text; fails when there is none. */
    protected static TextView findText(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), found);
        return found;
    }

    /**
     * The search is depth first, so the first match in layout order wins. Matching uses contains,
     * so 仓库自提 also matches a longer text that holds it.
     */
    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Lays the view out 1080 wide and up to 20000 tall, twice so rows bound in the first pass get placed, idling after each. */
    protected static View laidOut(View root) {
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            // The layout uses the measured height, so the page is only as tall as its content, up
            // to the 20000 limit.
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            idle();
        }
        return root;
    }

    /** Waits until the laid-out page shows every one of the texts. */
    protected static void waitShown(Activity page, String... wanted) {
        waitUntil("the page shows " + Arrays.toString(wanted),
                () -> Arrays.stream(wanted).allMatch(texts(laidOut(root(page))).toString()::contains));
    }

    /** The shown views under root that match, in layout order. */
    protected static List<View> views(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (match.test(root)) {
                out.add(root);
            }
            // The loop condition tests for ViewGroup first, so a plain view adds no children.
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }

    /** The n-th shown view with the id under root. */
    protected static View nthView(View root, int id, int n) {
        // Throws IndexOutOfBoundsException when fewer than n+1 visible views carry the id.
        return views(root, v -> v.getId() == id).get(n);
    }

    /** Taps the shown text that is exactly this where a touch lands (it, or the clickable view holding it), and idles. */
    protected static void tapText(View root, String text) {
        // Matching is exact here, unlike findText.
        List<View> found = views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        assertTrue("no view shows " + text + " in " + texts(root), !found.isEmpty());
        View v = found.get(0);
        // Climbs to the nearest clickable ancestor, because a label inside a clickable row does
        // not take the click itself.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Taps the delivery row of order group n and answers the delivery mode dialog's window. */
    protected static View openDeliveryDialog(OrderConfirmActivityNew page, int n) {
        // The page is laid out first so the row for group n exists; n counts delivery rows in
        // layout order.
        laidOut(root(page));
        nthView(root(page), R.id.layout_delivery_mode, n).performClick();
        idle();
        return latestDialog();
    }

    /** The window of the latest dialog, which must be showing. */
    protected static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog even after it closes, so isShowing is checked as
        // well.
        assertTrue("no dialog shows", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Waits until the latest dialog shows and its texts contain this one; answers its window. */
    protected static View dialogShowing(String text) {
        // Waits in a loop because a dialog may appear only after a network answer.
        waitUntil("a dialog shows " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text));
        return latestDialog();
    }

    /** The rule the router was last asked for and had no module for (its "no such route" log); null if none. */
    protected static String missingRoute() {
        String rule = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZenderixRouter")) {
            // Every log entry is scanned and the last match is kept; 15 is the length of the
            // prefix "no such route: ".
            rule = item.msg.startsWith("no such route: ") ? item.msg.substring(15) : rule;
        }
        return rule;
    }

    /** The prepared order the confirm page shows (the server's answer to 订单预查询). */
    protected static PrepareOrderRO priced(OrderConfirmActivityNew page) {
        return page.getDataProcessor().getShowVo().getPrepareOrderRO();
    }

    /** Waits until the confirm page is priced again (a new prepared order, no address switch pending), and lays it out. */
    protected static void waitRepriced(OrderConfirmActivityNew page, PrepareOrderRO before) {
        // A different object, compared by reference, marks a new answer, and the address check
        // also waits out a pending address switch.
        waitUntil("the order is priced again", () -> before != priced(page) && !page.getDataProcessor().getAddressPending());
        waitForAnswers();
        laidOut(root(page));
    }

    /** Replaces the server by one whose data file is the seed as the test changes it. */
    protected void restartServer(Consumer<JsonObject> change) throws Exception {
        // The default seed file is read each time, so changes from an earlier restart do not carry
        // over.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ShopApiServer.DEFAULT_DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("shop-data", ".json");
        // The temporary file is deleted when the JVM exits.
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops first. The new one gets a new port, so the base URL property is
        // updated for pages opened afterwards.
        server.stop();
        server = ShopApiServer.start(0, file.toString());
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
    }
}
