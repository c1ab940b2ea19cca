// STAND-IN (billing): a plain replacement for the pay module; see the class comment below.
package com.vellalix.pay;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.RSUserCreditAuth;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSGetOrderBackInfo;
import com.vellalix.common.rsbean.RSOrderConfirm;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayResultBean;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ServiceStub;
import com.zenderix.router.ZenderixCmptBase;
import com.zenderix.router.ZenderixRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (billing): a plain replacement for the pay module, registered at start like a
 * component. It charges nothing and reaches no payment service: every payment is reported
 * unpaid, the user has no bank card and 百凌 credit is not opened. The order query asks the shop's
 * API (订单轮询) for the submitted orders and reports them back. Only a test's own call to
 * setPaidForTest(true) makes payments answer paid; setBankCardsForTest / setBaiLingCreditForTest
 * give the user saved cards / 百凌 credit. Each holds until the app starts again.
 */
public class PayStandIn extends ZenderixCmptBase implements PayService {
    private static final String TAG = "PayStandIn";
    private static final String WECHAT_PAY_ACTION = "com.mirito.shopmall.product.shopcart.shopcar.receiver.OnWeChatPayReceiver";
    private static final String UNPAID = "支付未完成";
    private static final int MAX_POLLS = 5;
    private static final Gson GSON = new Gson();
    private static boolean paidForTest;
    private static int payCount;
    private static List<BankCardVO> bankCardsForTest;
    private static RSUserCreditAuth baiLingCreditForTest;

    /** Test hook: only a test may make the stand-in report payments paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test hook: the user's saved bank cards (CI_LOAD_BANK_LIST); null is none. */
    public static void setBankCardsForTest(List<BankCardVO> cards) {
        bankCardsForTest = cards;
    }

    /** Test hook: the user's 百凌 credit (CI_GET/UPDATE_BL_CREDIT_AUTH); null is not opened. */
    public static void setBaiLingCreditForTest(RSUserCreditAuth credit) {
        baiLingCreditForTest = credit;
    }

    @Override
    public void onCreate(Application app) {
        paidForTest = false;
        bankCardsForTest = null;
        baiLingCreditForTest = null;
        ZenderixRouter.regist(new ServiceStub<PayService>() {
            @Override
            public String initModule() {
                return getId(PayStandIn.class);
            }
        });
    }

    @Override
    public void queryOrder(RouterCallback<String> callback, Context context, String orderQueryBean) {
        JsonObject bean = JsonParser.parseString(orderQueryBean).getAsJsonObject();
        RSOrderConfirm confirm = GSON.fromJson(bean.get("rsBase"), RSOrderConfirm.class);
        int payType = bean.has("checkedPayType") ? bean.get("checkedPayType").getAsInt() : ApiConstants.PayType.未选择.type;
        List<String> orderNos = new ArrayList<>();
        if (confirm != null && confirm.data != null) {
            orderNos.addAll(confirm.data);
        }
        poll(callback, context, confirm, payType, orderNos, new ArrayList<OrderBackInfoRO>(), 1);
    }

    /** Asks the shop's API for the orders' state until all are submitted or MAX_POLLS replies came. */
    private void poll(final RouterCallback<String> callback, final Context context, final RSOrderConfirm confirm, final int payType,
                      final List<String> pending, final List<OrderBackInfoRO> succeeded, final int count) {
        if (pending.isEmpty()) {
            answerQuery(callback, context, confirm, payType, succeeded, pending);
            return;
        }
        ApiUtils.post(context, ApiUrls.订单轮询.getUrl(context), new RQDatas<>(context, new ArrayList<>(pending)),
                new ModelCallBackTest<RSBase>(context, false) {
                    @Override
                    protected Class<?> getModleClass() {
                        return RSGetOrderBackInfo.class;
                    }

                    @Override
                    public void onSuccess(RSBase data) {
                        RSGetOrderBackInfo info = (RSGetOrderBackInfo) data;
                        if (info != null && info.data != null) {
                            for (OrderBackInfoRO order : info.data) {
                                if (order.hasSuccess && pending.remove(order.orderNo)) {
                                    succeeded.add(order);
                                }
                            }
                        }
                        if (pending.isEmpty() || count >= MAX_POLLS) {
                            answerQuery(callback, context, confirm, payType, succeeded, pending);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    poll(callback, context, confirm, payType, pending, succeeded, count + 1);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onSericeErr(RSBase response) {
                        answerQuery(callback, context, confirm, payType, succeeded, pending);
                    }

                    @Override
                    public void onSericeExp(Exception e) {
                        answerQuery(callback, context, confirm, payType, succeeded, pending);
                    }

                    @Override
                    public void onNetworknotvalide() {
                        answerQuery(callback, context, confirm, payType, succeeded, pending);
                    }
                });
    }

    /** Answers the query (resultType 1); when every order was submitted, an online payment follows. */
    private void answerQuery(RouterCallback<String> callback, Context context, RSOrderConfirm confirm, int payType,
                             List<OrderBackInfoRO> succeeded, List<String> pending) {
        List<OrderBackInfoRO> failed = new ArrayList<>();
        for (String orderNo : pending) {
            OrderBackInfoRO order = new OrderBackInfoRO();
            order.orderNo = orderNo;
            order.hasSuccess = false;
            order.backMessage = "获取订单状态失败";
            failed.add(order);
        }
        PayResultBean result = new PayResultBean();
        result.resultType = 1;
        result.state = failed.isEmpty() ? 0 : 1;
        result.orderQueryResult = new PayResultBean.OrderQueryResult();
        result.orderQueryResult.t = confirm;
        result.orderQueryResult.success_list = succeeded;
        result.orderQueryResult.failed_list = failed;
        Log.i(TAG, "order query: " + succeeded.size() + " submitted, " + failed.size() + " failed");
        callback.callback(new RouterCallback.Result<>(0, null, GSON.toJson(result)));
        if (failed.isEmpty() && isOnline(payType)) {
            OrderConfirmDataHolder.getInstance().setOrderBackList(succeeded);
            pay(callback, context, succeeded, payType);
        }
    }

    @Override
    public void startOrderPay(RouterCallback<String> callback, Context context, String orderPayBean) {
        JsonObject bean = JsonParser.parseString(orderPayBean).getAsJsonObject();
        List<OrderBackInfoRO> orders = GSON.fromJson(bean.get("backInfoROs"), new TypeToken<List<OrderBackInfoRO>>() {
        }.getType());
        int payType = bean.has("checkedPayType") ? bean.get("checkedPayType").getAsInt() : ApiConstants.PayType.未选择.type;
        if (orders == null) {
            orders = new ArrayList<>();
        }
        OrderConfirmDataHolder.getInstance().setOrderBackList(orders);
        pay(callback, context, orders, payType);
    }

    /**
     * A payment attempt, reported as the module listens for it: WeChat by its broadcast, 百凌 by a
     * pending payment id (asked with queryPayResult when the page returns), others by a second answer.
     */
    private void pay(RouterCallback<String> callback, Context context, List<OrderBackInfoRO> orders, int payType) {
        String payId = "STANDIN-PAY-" + (++payCount);
        String orderNo = orders.isEmpty() ? null : orders.get(0).orderNo;
        Log.i(TAG, "payment " + payId + " type " + payType + " for " + orders.size() + " orders: " + (paidForTest ? "paid (test)" : "unpaid"));
        if (payType == ApiConstants.PayType.微信支付.type) {
            Intent intent = new Intent(WECHAT_PAY_ACTION).setPackage(context.getPackageName());
            intent.putExtra("success", paidForTest);
            intent.putExtra("reason", paidForTest ? null : UNPAID);
            context.sendBroadcast(intent);
        } else if (payType == ApiConstants.PayType.百凌支付.type) {
            OrderConfirmDataHolder.getInstance().setPaymentId(payId);
        } else {
            PayResultBean result = new PayResultBean();
            result.resultType = 2;
            result.state = paidForTest ? 0 : 1;
            result.payResult = new PayResultBean.PayResult();
            result.payResult.orderNum = orderNo;
            result.payResult.msg = paidForTest ? null : UNPAID;
            callback.callback(new RouterCallback.Result<>(0, null, GSON.toJson(result)));
        }
    }

    private static boolean isOnline(int payType) {
        return payType == ApiConstants.PayType.微信支付.type || payType == ApiConstants.PayType.余额支付.type
                || payType == ApiConstants.PayType.快钱支付.type || payType == ApiConstants.PayType.百凌支付.type;
    }

    @Override
    public void queryPayResult(RouterCallback callback) {
        callback.callback(new RouterCallback.Result<>(paidForTest ? 0 : 1, paidForTest ? null : UNPAID, null));
    }

    @Override
    public void loadBankList(RouterCallback<String> callback) {
        callback.callback(new RouterCallback.Result<>(0, null, bankCardsForTest == null ? "[]" : GSON.toJson(bankCardsForTest)));
    }

    @Override
    public void isKqPay(RouterCallback<Boolean> callback) {
        callback.callback(new RouterCallback.Result<>(0, null, Boolean.FALSE));
    }

    @Override
    public void getBlCreditAuth(RouterCallback<String> callback) {
        callback.callback(new RouterCallback.Result<>(0, null, creditAuth()));
    }

    @Override
    public void updateBlCreditAuth(RouterCallback<String> callback) {
        callback.callback(new RouterCallback.Result<>(0, null, creditAuth()));
    }

    /** RSUserCreditAuth JSON: the test's credit, else an account whose credit was never applied for. */
    private static String creditAuth() {
        if (baiLingCreditForTest != null) {
            return GSON.toJson(baiLingCreditForTest);
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("accountState", 0);
        auth.addProperty("authState", 0);
        auth.addProperty("totalAmount", 0);
        auth.addProperty("usedAmount", 0);
        return auth.toString();
    }

    @Override
    public void openBlCreditAuth(RouterCallback callback, Context context) {
        unavailable(callback, context, "白条授信");
    }

    @Override
    public void startBankCardBindActivity(RouterCallback callback, Context context, boolean fromOrder, boolean firstBind) {
        unavailable(callback, context, "绑定银行卡");
    }

    @Override
    public void startBankCardBindActivityForOrder(RouterCallback callback, Context context, boolean fromOrder) {
        unavailable(callback, context, "绑定银行卡");
    }

    @Override
    public void startKqAddBankCardActivity(RouterCallback callback, Context context, boolean fromOrder) {
        unavailable(callback, context, "绑定银行卡");
    }

    /** Pages of the pay module that the stand-in does not have: says so and answers code 1. */
    private static void unavailable(RouterCallback callback, Context context, String what) {
        String msg = what + "暂不可用";
        Log.i(TAG, msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        callback.callback(new RouterCallback.Result<>(1, msg, null));
    }

    @Override
    public void showPayDialog(final RouterCallback<String> callback, Context context, List<String> orderIds, double payableAmount,
                              String payOrders, boolean fromOrderComplete) {
        final String orderId = orderIds == null || orderIds.isEmpty() ? null : orderIds.get(0);
        // No card and no 百凌 credit, so WeChat and balance are offered; an existing order may switch to cash on delivery.
        final List<ApiConstants.PayType> choices = new ArrayList<>();
        choices.add(ApiConstants.PayType.微信支付);
        choices.add(ApiConstants.PayType.余额支付);
        if (fromOrderComplete) {
            choices.add(ApiConstants.PayType.货到付款);
        }
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).name();
        }
        Log.i(TAG, "pay dialog for " + orderIds + " amount " + payableAmount + " orders " + payOrders);
        new AlertDialog.Builder(context)
                .setTitle("支付 ¥" + payableAmount)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int payType = choices.get(which).type;
                        if (payType == ApiConstants.PayType.货到付款.type) {
                            answerDialog(callback, 0, payType, orderId, true);
                        } else {
                            Log.i(TAG, "payment of " + orderId + " type " + payType + ": " + (paidForTest ? "paid (test)" : "unpaid"));
                            answerDialog(callback, paidForTest ? 0 : 1, payType, orderId, false);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answerDialog(callback, 1, ApiConstants.PayType.未选择.type, orderId, true);
                    }
                })
                .show();
    }

    private static void answerDialog(RouterCallback<String> callback, int code, int payType, String orderId, boolean dialog) {
        JsonObject answer = new JsonObject();
        answer.addProperty("payType", payType);
        answer.addProperty("orderPayId", orderId);
        answer.addProperty("dialog", dialog);
        callback.callback(new RouterCallback.Result<>(code, code == 0 ? null : UNPAID, answer.toString()));
    }
}
