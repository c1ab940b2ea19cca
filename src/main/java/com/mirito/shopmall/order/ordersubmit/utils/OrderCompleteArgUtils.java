/*
 * Sends the order-result page's analytics events. Each method turns its arguments into a string
 * map via Arg.Builder and wraps it in an EvenBaseArg with a fixed event id and label. It then tags
 * the event with the OrderComplete page id and posts it through YJPAgent.onEvent.
 */
package com.mirito.shopmall.order.ordersubmit.utils;

import com.vellalix.common.agentbean.Arg;
import com.alvovo.tools.utils.GsonTools;
import com.teldalia.analytics.EvenBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单结果页数据埋点工具方法
 */

public class OrderCompleteArgUtils {

    private static final String PAGE_ID = "OrderComplete";

    private static OrderCompleteArgUtils instance;

    /**
     * Created lazily on first call. The class has no instance fields, so every instance behaves
     * the same.
     */
    public static OrderCompleteArgUtils getInstance() {
        if (instance == null) {
            instance = new OrderCompleteArgUtils();
        }
        return instance;
    }

    public void trackSubmitResult(boolean isSuccess, List<String> orderNos) {

        // A null list is replaced, so OrderNos is serialized from an empty list rather than from
        // null.
        if (orderNos == null) {
            orderNos = new ArrayList<>();
        }

        // The boolean is sent as "1" for success or "0" otherwise.
        String param01 = isSuccess ? "1" : "0";
        String param02 = GsonTools.toJson(orderNos);

        Map<String, String> argsMap = new Arg.Builder().put("IsSuccess", param01)
                .put("OrderNos", param02).build().getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderComplete_OrderSubmitResult",
                "订单提交结果", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);
    }

    public void trackPaymentFailedAction(int optionButton) {

        // The int is handed to Arg.Builder directly, without the string conversion used in the
        // other methods.
        Map<String, String> argsMap = new Arg.Builder().put("OptionButton", optionButton).build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderComplete_Payment_Failed",
                "订单支付失败后操作", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);
    }

    public void trackPayTypeSelected(int payType) {

        Map<String, String> argsMap = new Arg.Builder().put("PayType", payType).build()
                .getArgs();

        EvenBaseArg evenBaseArg = new EvenBaseArg("OrderComplete_OrderSubmit",
                "选择继续付款方式", argsMap);
        evenBaseArg.setPageID(PAGE_ID);
        YJPAgent.onEvent(evenBaseArg);
    }

}
