/*
 * Declares the router entry points of the order-submit module. Each method is marked by
 * annotations either as an activity launch or as a plain method call, and names the class that
 * handles it. Each @RouterParam name is the key under which that argument is passed. The "address"
 * and "city" keys match the intent extras AddressMapActivity reads.
 */
package com.mirito.shopmall.order.ordersubmit;

import android.content.Context;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.mirito.shopmall.order.ordersubmit.activity.AddressMapActivity;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;

import java.util.ArrayList;

public interface OrderSubmitService extends RouterService
{
    /**
     * Opens the order confirmation screen; the boolean travels under "productfromshopcar".
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = OrderConfirmActivityNew.class)
    void startOrderConfirmActivity(RouterCallback callback, @RouterParam("context") Context context, @RouterParam("productfromshopcar") boolean isFromShopCar);

    /**
     * Opens the same confirmation screen with an explicit product list and a purchase column item,
     * keyed "products" and "item".
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = OrderConfirmActivityNew.class)
    void startOrderConfirmActivityFromBuyNowFromProductDetails(RouterCallback callback
        , @RouterParam("context")  Context context
        , @RouterParam("products") ArrayList<OrderConfirmProductVO> suitProducts
        , @RouterParam("item") PurchaseColumnListVO item
    );

    /**
     * Opens the map page for a pickup address; the address text is geocoded within the given city.
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = AddressMapActivity.class)
    void startAddressMapActivity(RouterCallback callback
        , @RouterParam("context") Context context
        , @RouterParam("address") String address
        , @RouterParam("city") String city);

    /**
     * Runs as a method call, not a screen; OrderSubmitServiceImpl has a method with this name and
     * parameter types, and it answers through the callback.
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = OrderSubmitServiceImpl.class)
    void smartCouponSelection(RouterCallback<Object[]> callback,@RouterParam("prepareOrderRO") PrepareOrderRO prepareOrderRO);
}
