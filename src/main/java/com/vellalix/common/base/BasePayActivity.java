/*
 * Gives pay pages an empty onSubCreate and createPayDialog. createPayDialog packs the order ids,
 * amount, pay orders and fromOrderComplete as JSON or text parameters onto the CI_SHOW_PAY_DIALOG
 * route and navigates through ZenderixRouter. The answer comes back in the router callback as a
 * JSON string. Its "dialog" flag picks either the dialog pair or the payment pair of listener
 * methods, and the result code picks success or failure.
 */
package com.vellalix.common.base;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalix.RouterRules;
import com.vellalix.common.temporary.pay.OnPayDialogListener;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.tools.ApiConstants;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.uri.ZenderixUri;

import java.util.List;

/**
 * Base of the pages that pay for submitted orders. createPayDialog asks the pay module (through
 * the router) for its pay dialog and hands the answers to the page's OnPayDialogListener.
 */
public abstract class BasePayActivity extends BaseActivity {
    private static final Gson GSON = new Gson();

    /** Set by the order-complete pages before they open the pay dialog: these orders already exist. */
    protected boolean fromOrderComplete;

    /**
     * Does nothing; a pay page that needs a layout overrides it.
     */
    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
    }

    /**
     * Opens the pay dialog for the orders (ids, not numbers) and the amount to pay. A choice made in
     * the dialog (e.g. 货到付款) comes back as onShowDialogPaySuccess/Failed, a payment as
     * onPaymentSuccess/Failed; without a pay module the dialog counts as failed.
     */
    protected void createPayDialog(List<String> orderIds, double payableAmount, List<RQPayOrder> payOrders, final OnPayDialogListener listener) {
        // The first order id is used when the answer carries no orderPayId, or when there is no
        // answer at all; it is null for a null or empty list.
        final String firstId = orderIds == null || orderIds.isEmpty() ? null : orderIds.get(0);
        ZenderixUri uri = new ZenderixUri(RouterRules.CI_SHOW_PAY_DIALOG);
        uri.setNParam(new ZenderixUri.Param[]{
                new ZenderixUri.Param("orderIds", GSON.toJson(orderIds)),
                new ZenderixUri.Param("payableAmount", String.valueOf(payableAmount)),
                new ZenderixUri.Param("payOrders", GSON.toJson(payOrders)),
                new ZenderixUri.Param("fromOrderComplete", String.valueOf(fromOrderComplete))});
        ZenderixRouter.getClient(this).build(uri).navigate(new RouterCallback<String>() {
            @Override
            public void callback(Result<String> result) {
                // A null listener still navigates; only the answer is dropped.
                if (listener == null) {
                    return;
                }
                // No result, or a result without data, reports a dialog failure with the 未选择 pay
                // type and the first order id.
                if (result == null || result.getData() == null) {
                    listener.onShowDialogPayFailed(ApiConstants.PayType.未选择.type, firstId);
                    return;
                }
                // The data is read as a JSON object holding payType and dialog; orderPayId may be
                // missing or JSON null.
                JsonObject answer = JsonParser.parseString(result.getData()).getAsJsonObject();
                int payType = answer.get("payType").getAsInt();
                JsonElement id = answer.get("orderPayId");
                String orderPayId = id == null || id.isJsonNull() ? firstId : id.getAsString();
                // Code 0 is success. For example, dialog true with code 0 calls
                // onShowDialogPaySuccess, and dialog false with code 1 calls onPaymentFailed.
                boolean success = result.getCode() == 0;
                if (answer.get("dialog").getAsBoolean()) {
                    if (success) {
                        listener.onShowDialogPaySuccess(payType, orderPayId);
                    } else {
                        listener.onShowDialogPayFailed(payType, orderPayId);
                    }
                } else if (success) {
                    listener.onPaymentSuccess(payType, orderPayId);
                } else {
                    listener.onPaymentFailed(payType, orderPayId);
                }
            }
        });
    }
}
