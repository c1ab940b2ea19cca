package com.mirito.shopmall.order.ordersubmit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.vellalix.apistub.ShopApiServer;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.ApiUrls;
import com.zenderix.router.ZenderixRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the module as the app does: the manifest's Application starts the router and the module,
 * the API server replacement answers on loopback, and pages open through the router.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderSubmitTestBase {
    protected ShopApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = ShopApiServer.start(0);
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiUrls.BASE_URL_PROPERTY);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come from okhttp's threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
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
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** A cart line as the cart hands it over: the catalogue's product with a cart id. */
    protected OrderConfirmProductVO cartProduct(String skuId, int count) {
        OrderConfirmProductVO p = server.orderProduct(skuId, count);
        p.shopCartId = "cart-" + skuId;
        return p;
    }

    /** Asks the router for a rule from the application, and builds the page it started. */
    protected <T extends Activity> T navigate(String rule, Class<T> page) {
        ZenderixRouter.getClient(app).build(rule).navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router started no page for " + rule, intent);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The cart's part: fills the shop-cart DataHolder and opens the confirm page, priced. */
    protected OrderConfirmActivityNew openConfirmFromCart(OrderConfirmProductVO... products) {
        ArrayList<OrderConfirmProductVO> list = new ArrayList<>();
        for (OrderConfirmProductVO p : products) {
            list.add(p);
        }
        DataHolder.getInstance().setData(list);
        final OrderConfirmActivityNew page = navigate(
                "zenderix://ordersubmit/startOrderConfirmActivity?productfromshopcar=true", OrderConfirmActivityNew.class);
        waitUntil("the order is priced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getDataProcessor().getShowVo().getPrepareOrderRO() != null;
            }
        });
        return page;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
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
}
