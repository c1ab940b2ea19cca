/*
 * Calls the smartCouponSelection METHOD rule through ZenderixRouter and checks its answer. ask
 * serialises a PrepareOrderRO with Gson, URL-encodes it into the prepareOrderRO parameter and
 * records the Result the callback receives. Because the array is read as soon as navigate returns,
 * these asserts hold only if the callback runs before navigate returns; otherwise ask returns
 * null.
 */
package com.mirito.shopmall.order.ordersubmit;

import com.google.gson.Gson;
import com.vellalix.common.rsbean.CouponGroupVO;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.tools.ApiConstants;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** smartCouponSelection, asked through the router as a METHOD rule. */
@RunWith(RobolectricTestRunner.class)
public class SmartCouponSelectionTest {

    private RouterCallback.Result ask(PrepareOrderRO order) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final RouterCallback.Result[] answer = new RouterCallback.Result[1];
        String rule = "zenderix://ordersubmit/smartCouponSelection?prepareOrderRO="
                + URLEncoder.encode(new Gson().toJson(order), "UTF-8");
        ZenderixRouter.getClient(RuntimeEnvironment.getApplication()).build(rule).navigate(new RouterCallback<Object[]>() {
            @Override
            public void callback(Result result) {
                answer[0] = result;
            }
        });
        return answer[0];
    }

    /**
     * Sets only the fields the selection reads in these tests: id, amount, the suggested flag and
     * the template's coupon type.
     */
    private static CouponVO coupon(String id, int type, double amount, boolean suggested) {
        CouponVO c = new CouponVO();
        c.couponId = id;
        c.amount = amount;
        c.suggested = suggested;
        c.couponTemplate = new CouponVO.CouponTemplate();
        c.couponTemplate.couponType = type;
        return c;
    }

    @Test
    public void answersSuggestedCoupons() throws Exception {
        CouponGroupVO group = new CouponGroupVO();
        group.coupons = Arrays.asList(coupon("c1", ApiConstants.CouponType.抵用券.type, 10, true),
                coupon("c2", ApiConstants.CouponType.赠品券.type, 0, true),
                coupon("c3", ApiConstants.CouponType.抵用券.type, 30, false));
        CouponGroupVO again = new CouponGroupVO();
        // A second group repeats c1, so the answer shows whether a coupon found in two groups is
        // listed twice.
        again.coupons = Arrays.asList(coupon("c1", ApiConstants.CouponType.抵用券.type, 10, true));
        PrepareOrderRO order = new PrepareOrderRO();
        order.usableCouponGroups = new ArrayList<>(Arrays.asList(group, again));

        RouterCallback.Result result = ask(order);
        assertEquals(0, result.getCode());
        Object[] data = (Object[]) result.getData();
        // Only the suggested coupons are answered, in group order, and c1 appears once although
        // two groups hold it.
        assertEquals(Arrays.asList("c1", "c2"), data[0]);
        // The amount equals c1's 10: c2 adds 0, and the unsuggested c3's 30 is left out.
        assertEquals(10.0, (Double) data[1], 0.001);
        assertEquals(1, ((Integer) data[2]).intValue());
        assertEquals(2, ((List<?>) data[3]).size());
    }

    @Test
    public void orderWithoutCouponGroupsGetsAnAnswer() throws Exception {
        RouterCallback.Result result = ask(new PrepareOrderRO());
        assertEquals(0, result.getCode());
        // An order with no coupon groups still gets code 0, but with null data instead of an
        // array.
        assertNull(result.getData());
    }
}
