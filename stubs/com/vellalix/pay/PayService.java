// STAND-IN (billing): the pay module's routes, served by the plain billing stand-in PayStandIn.
package com.vellalix.pay;

import android.content.Context;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import java.util.List;

/**
 * STAND-IN (billing): the pay module's routes (RouterRules' zenderix://pay/... rules), served by
 * the plain billing stand-in PayStandIn. Not the real pay module.
 */
public interface PayService extends RouterService {

    /** Queries the submitted orders (JSON OrderQueryBean); answers a JSON PayResultBean, then pays. */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void queryOrder(RouterCallback<String> callback, @RouterParam("context") Context context,
                    @RouterParam("OrderQueryBean") String orderQueryBean);

    /** Pays queried orders again (JSON OrderPayBean). */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void startOrderPay(RouterCallback<String> callback, @RouterParam("context") Context context,
                       @RouterParam("OrderPayBean") String orderPayBean);

    /** Code 0 when the pending payment is paid. */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void queryPayResult(RouterCallback callback);

    /** JSON array of the user's bank cards. */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void loadBankList(RouterCallback<String> callback);

    /** Whether cards are bound through the 快钱 channel. */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void isKqPay(RouterCallback<Boolean> callback);

    /** JSON of the user's 百凌 credit (RSUserCreditAuth). */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void getBlCreditAuth(RouterCallback<String> callback);

    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void updateBlCreditAuth(RouterCallback<String> callback);

    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void openBlCreditAuth(RouterCallback callback, @RouterParam("context") Context context);

    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void startBankCardBindActivity(RouterCallback callback, @RouterParam("context") Context context,
                                   @RouterParam("fromOrder") boolean fromOrder, @RouterParam("firstBind") boolean firstBind);

    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void startBankCardBindActivityForOrder(RouterCallback callback, @RouterParam("context") Context context,
                                           @RouterParam("fromOrder") boolean fromOrder);

    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void startKqAddBankCardActivity(RouterCallback callback, @RouterParam("context") Context context,
                                    @RouterParam("fromOrder") boolean fromOrder);

    /**
     * The pay dialog of BasePayActivity: answers JSON {payType, orderPayId, dialog}; code 0 is
     * success (dialog true: a choice made in the dialog, e.g. 货到付款; false: a payment).
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = PayStandIn.class)
    void showPayDialog(RouterCallback<String> callback, @RouterParam("context") Context context,
                       @RouterParam("orderIds") List<String> orderIds, @RouterParam("payableAmount") double payableAmount,
                       @RouterParam("payOrders") String payOrders, @RouterParam("fromOrderComplete") boolean fromOrderComplete);
}
