/*
 * Starts the stub API server on a free loopback port, logs a user in through shared preferences,
 * hands two cart products to the shared DataHolder and opens the order confirm page through the
 * router, as the cart would. It then idles the main looper until the page's text has stayed the
 * same for 1.5 seconds, or until 20 seconds pass, and prints that text; it asserts nothing. Under
 * the paused looper mode, posted work runs only when the test idles the looper. The tall screen
 * qualifier gives the page room to lay out its rows.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.vellalix.apistub.ShopApiServer;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.temporary.shopcart.DataHolder;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.SPStorage;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Dtest=OrderSubmitStart): the API server replacement on loopback,
 * the app's Application, the cart's part (two products in the shop-cart DataHolder, then the
 * router's startOrderConfirmActivity with productfromshopcar=true) and what the order confirm page
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderSubmitStart {
    /**
     * The same rule the cart uses, with the flag set that has the page take its products from the
     * DataHolder.
     */
    private static final String START_ORDER_CONFIRM = "zenderix://ordersubmit/startOrderConfirmActivity?productfromshopcar=true";

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which getBaseUrl then reports.
        ShopApiServer server = ShopApiServer.start(0);
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user is logged in, and the cart hands two of its products to the confirm page.
            SPStorage.user(app).edit().putString(SPStorage.KEY_USER_DETAIL, new Gson().toJson(server.getUserDetail())).apply();
            ArrayList<OrderConfirmProductVO> cart = new ArrayList<>();
            cart.add(server.orderProduct("P1001", 2));
            cart.add(server.orderProduct("P2002", 5));
            DataHolder.getInstance().setData(cart);

            // The callback only logs the router's result code.
            ZenderixRouter.getClient(app).build(START_ORDER_CONFIRM).navigate(new RouterCallback() {
                @Override
                public void callback(Result result) {
                    System.out.println("router answered " + result.getCode());
                }
            });
            // The router starts the page from the application, so the intent is read from the
            // application's shadow and the page is built from it.
            Intent intent = shadowOf(app).getNextStartedActivity();
            System.out.println("router started " + intent.getComponent().getClassName() + " " + intent.getExtras());
            OrderConfirmActivityNew page = Robolectric.buildActivity(OrderConfirmActivityNew.class, intent).setup().get();

            // Idle the main looper until the page's texts stop changing (answers have arrived).
            String shown = "";
            long stableSince = System.currentTimeMillis();
            // Each round advances the looper's clock by 100 ms and sleeps 100 ms of real time so
            // OkHttp threads can answer. Any change in the text restarts the 1.5-second stability
            // window.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                String now = String.join("\n", OrderSubmitTestBase.texts(page.getWindow().getDecorView()));
                if (!now.equals(shown)) {
                    shown = now;
                    stableSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - stableSince > 1500) {
                    break;
                }
            }
            System.out.println("== " + page.getClass().getSimpleName() + " shows:\n" + shown);
        } finally {
            // Stopping in finally frees the port even when a step throws.
            server.stop();
        }
    }
}
