/*
 * Carries the order-confirm page from the submit tap to a result page. submitOrder validates the
 * form and may ask the user to confirm warehouse pickup. doSubmitOrder then does one of four
 * things: opens the multi-payment dialog, routes to card binding, routes straight to payment for
 * orders that are already created, or builds the order DTOs and posts them. onSubmitResult either
 * opens the no-query result page or routes to an order query, whose answer arrives in
 * payResultCallback; WeChat outcomes arrive separately by broadcast through resultHandler. The
 * fields commitResult, orderBackList, querySuccess and waitingWeChatPay carry state between these
 * callbacks, and every result-page path finishes the host activity.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.uri.ZenderixUri;
import com.vellalix.RouterRules;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.OrderConfirmDTO;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.RSOrderConfirm;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.PayResultBean;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteMultiPaymentQueryActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderCompleteNoNeedQueryActivity;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.dialog.OrderMultiPaymentDialog;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderPayBean;
import com.mirito.shopmall.order.ordersubmit.model.OrderQueryBean;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter.OrderConfirmCommitCallBack;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.UsedCouponAndBonus;
import com.mirito.shopmall.order.ordersubmit.presenter.BonusRulesPresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCompletePresenterImpl;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderSubmitPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderConfirmRequestCode;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交流程
 */
public class OrderConfirmSubmitProcessor extends OrderConfirmActivityResultProcessor {

    /**
     * Message codes that wechatPayReceiver posts to resultHandler; both lead to goToNeedQuery and
     * differ only in the isPaySuccess flag and the failure reason.
     */
    private static final int MSG_PAY_SUCCESS = 1;// 微信支付成功
    private static final int MSG_PAY_FAILED = 2;// 微信支付失败
    // 提交订单返回数据
    private RSBase commitResult;

    /**
     * Host page used for every toast, dialog, router call and result-page launch; the result-page
     * methods call finish on it.
     */
    private OrderConfirmActivityNew activity;
    /**
     * Built once in the constructor and passed to every postOrder call from this class, so all
     * submission responses go through the same callback instance.
     */
    private OrderConfirmCommitCallBack commitCallBack;
    /**
     * Set to true only when a query result with resultType 1 and state 0 arrives, and to false
     * when state is 1. While it is true, doSubmitOrder pays for orderBackList instead of posting a
     * new order, and queryPendingPayResult requires it.
     */
    private boolean querySuccess = false;

    public OrderConfirmSubmitProcessor(OrderConfirmActivityNew activity) {
        this.activity = activity;
        commitCallBack = new OrderConfirmCommitCallBack(activity);
    }

    /**
     * Created lazily on the first postOrder and reused; each post replaces its datas list.
     */
    private RQDatas<OrderConfirmDTO> commitDatas;
    /**
     * 子订单信息
     */
    private ArrayList<OrderBackInfoRO> orderBackList;

    /**
     * 注册微信支付结果广播
     */
    public void registerWeChatReceiver() {
        // The action must match the string that onReceive checks. The filter gets the highest
        // priority value.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnWeChatPayReceiver");
        filter.setPriority(Integer.MAX_VALUE);
        // From TIRAMISU on, the three-argument overload registers the receiver as not exported, so
        // broadcasts from other apps are not delivered to it; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.registerReceiver(this.wechatPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(this.wechatPayReceiver, filter);
        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * calling this twice, or without registering first, only prints a stack trace.
     */
    public void unregisterWeChatReceiver() {
        if (wechatPayReceiver != null) {
            try {
                activity.unregisterReceiver(wechatPayReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void queryPendingPayResult() {
        // Acts only when all of these hold: the pay type is 百凌支付 or 快钱支付, an earlier query
        // succeeded with at least one order, no WeChat broadcast has cleared waitingWeChatPay, and
        // multi-payment mode is off. For example, 快钱支付 with querySuccess true, one order and no
        // broadcast passes the check.
        if (((showVo.checkedPayType == ApiConstants.PayType.百凌支付.type || showVo.checkedPayType == ApiConstants.PayType.快钱支付.type) && querySuccess && orderBackList != null
                && orderBackList.size() > 0 && waitingWeChatPay) && !showVo.multiPaymentMode) {
            // A stored payment id means a payment was started, so its result is queried through
            // the router; without one, the payment is reported as failed straight away.
            if (!StringUtil.isEmpty(OrderConfirmDataHolder.getInstance().getPaymentId())) {
                Toast.makeText(activity, "正在查询支付状态，请稍候...", Toast.LENGTH_LONG).show();
                // 查询支付状态
                ZenderixRouter.getClient(activity).build(RouterRules.CI_QUERY_PAY_RESULT).navigate(new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        if (result != null) {

                            // The order number comes from the first entry in
                            // OrderConfirmDataHolder, not from the orderBackList field; an empty
                            // list or null first entry ends the callback silently.
                            List<OrderBackInfoRO> orderBackInfoROs = OrderConfirmDataHolder.getInstance().getOrderBackList();
                            if (orderBackInfoROs == null || orderBackInfoROs.size() <= 0 || orderBackInfoROs.get(0) == null) {
                                return;
                            }
                            // Code 0 opens the result page as paid. Any other code opens it as
                            // failed, with the reason "<pay type name>失败".
                            if (result.getCode() == 0) {
                                goToNeedQuery(commitResult, true, true, orderBackInfoROs.get(0).orderNo, null);
                            } else {
                                String payTypeName = ApiConstants.PayType.getTypeName(activity, showVo.checkedPayType);
                                goToNeedQuery(commitResult, true, false, orderBackInfoROs.get(0).orderNo, payTypeName + "失败");
                            }
                        }
                    }
                });
            } else {
                List<OrderBackInfoRO> orderBackInfoROs = OrderConfirmDataHolder.getInstance().getOrderBackList();
                if (orderBackInfoROs == null || orderBackInfoROs.size() <= 0 || orderBackInfoROs.get(0) == null) {
                    return;
                }
                String payTypeName = ApiConstants.PayType.getTypeName(activity, showVo.checkedPayType);
                goToNeedQuery(commitResult, true, false, orderBackInfoROs.get(0).orderNo, payTypeName + "失败");
            }
            // These resets run as soon as the branch above returns, whether or not the router
            // callback has fired. A later call that passes the same checks then finds no payment
            // id and takes the failure branch.
            OrderConfirmDataHolder.getInstance().setPaymentId(null);
            OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.未选择.type);
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // Validation runs first. Only a valid form reaches the pickup confirmation or the real
        // submit.
        if (!validateOrderSubmit()) {
            return;
        }
        // The confirm button of the pickup dialog calls doSubmitOrder directly, so validation is
        // not repeated after the user confirms.
        if (hasSelfPickDelivery()) {
            showWarehousePickupDialog();
            return;
        }

        doSubmitOrder();

    }

    private void doSubmitOrder() {
        // A payable amount of zero or less is accepted only in multi-payment mode or with 货到付款.
        // For example, 0.0 with any online pay type shows the toast and stops.
        if (activity.getLayout().getBottomLayout().getPayAmount() <= 0.0 && !showVo.multiPaymentMode && showVo.checkedPayType != ApiConstants.PayType.货到付款.type) {
            ToastUtils.show(activity, "订单金额为零，请选择货到付款支付方式");
            return;
        }
        // In multi-payment mode the single pay type is reset; the actual post happens later in
        // submitWithMultiPayment, from the dialog listener.
        if (showVo.multiPaymentMode) {
            // 多支付方式模式下，支付方式置为未选择
            showVo.checkedPayType = ApiConstants.PayType.未选择.type;
            showMultiPaymentDialog();
            return;
        }
        // 未选择银行卡且支持新卡支付时，先去绑卡
        if (showVo != null && showVo.checkedNoneCard() && showVo.showNewCardPay()) {
            // The router answers whether 快钱支付 applies, which decides the bind-card screen. Both
            // screens receive REQUEST_CODE_SUBMIT_BIND_CARD as the requestCode argument. A null
            // result or null data does nothing.
            ZenderixRouter.getClient(activity).build(RouterRules.CI_IS_KQ_PAY).navigate(new RouterCallback<Boolean>() {
                @Override
                public void callback(Result<Boolean> result) {
                    if (result != null && result.getData() != null) {
                        if (result.getData()) {// 快钱支付
                            ZenderixRouter.getClient(activity)
                                    .build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT, true, "requestCode",
                                            OrderConfirmRequestCode.REQUEST_CODE_SUBMIT_BIND_CARD))
                                    .navigate();
                        } else {
                            ZenderixRouter.getClient(activity).build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY, true, true, "requestCode", OrderConfirmRequestCode.REQUEST_CODE_SUBMIT_BIND_CARD)).navigate();
                        }
                    }
                }
            });
        } else {
            // After a successful query, the created orders are sent to the payment route as a
            // JSON-serialised OrderPayBean instead of being posted again; the outcome comes back
            // through payResultCallback.
            if (querySuccess && orderBackList != null && orderBackList.size() > 0) {
                ZenderixUri zenderixUri = new ZenderixUri(RouterRules.CI_START_ORDER_PAY);
                zenderixUri.setNParam(new ZenderixUri.Param[]{new ZenderixUri.Param("OrderPayBean", GsonTools.toJson(
                        new OrderPayBean(orderBackList, showVo.checkedPayType, showVo.checkedCard(), showVo.checkedBankCardDto, showVo.checkedBankCard)))});
                ZenderixRouter.getClient(activity).build(zenderixUri).navigate(payResultCallback);
            } else {
                // First submission: DTOs are built from the display rows and the current
                // selections and then posted. Tracking is called right after the post is issued
                // and does not wait for its response.
                ArrayList<OrderConfirmDisplayVO> orderDisplayVOArrayList = getDisplayVOs();
                OrderSubmitPresenter presenter = new OrderSubmitPresenter(activity);
                ArrayList<OrderConfirmDTO> orderConfirmDTOs = presenter.buildOrderConfirmDTOs(orderDisplayVOArrayList, showVo);
                postOrder(orderConfirmDTOs, commitCallBack);
                OrderSettleArgUtils.getInstance().trackOrderSubmit(orderConfirmDTOs);
            }

        }
    }

    /**
     * Shared by the payment route and the order-query route. When resultType is 1 the payload is a
     * query result that updates orderBackList and querySuccess; any other value is a payment
     * result, which is handled only for 快钱支付 and 余额支付.
     */
    RouterCallback<String> payResultCallback = new RouterCallback<String>() {
        @Override
        public void callback(Result<String> result) {
            if (result == null || StringUtil.isEmpty(result.getData())) {
                return;
            }
            String resultData = result.getData();
            // The parsed bean is dereferenced without a null check, so the data must be valid JSON
            // for PayResultBean.
            PayResultBean payResultBean = GsonTools.fromJson(resultData, PayResultBean.class);
            if (payResultBean.resultType == 1) {
                if (payResultBean.state == 0) {// 支付成功
                    PayResultBean.OrderQueryResult orderQueryResult = payResultBean.orderQueryResult;
                    if (orderQueryResult != null) {
                        if (orderQueryResult.success_list != null) {
                            // The success list replaces orderBackList only when it is present;
                            // otherwise the previous list is kept.
                            orderBackList = (ArrayList<OrderBackInfoRO>) orderQueryResult.success_list;
                        }
                    }
                    querySuccess = true;
                } else if (payResultBean.state == 1) {// 存在支付失败的订单
                    PayResultBean.OrderQueryResult orderQueryResult = payResultBean.orderQueryResult;
                    if (orderQueryResult != null) {
                        // Only when both t and failed_list are present does orderBackList become
                        // the failed orders and the flow move to the need-query page, with t as
                        // the submit result.
                        if (orderQueryResult.t != null && orderQueryResult.failed_list != null) {
                            orderBackList = (ArrayList<OrderBackInfoRO>) orderQueryResult.failed_list;
                            finishWithoutQuery(orderQueryResult.t, orderQueryResult.success_list, orderQueryResult.failed_list);
                        }
                    }
                    // State 1 clears querySuccess even when the branch above was skipped; any
                    // other state leaves it unchanged.
                    querySuccess = false;
                }

                // In multi-payment mode every query result opens the multi-payment result page
                // with isPaySuccess false. Otherwise the page stays open, and the next submit
                // takes the querySuccess branch of doSubmitOrder if the query succeeded.
                if (showVo.multiPaymentMode) {
                    goToMultiPaymentQuery(commitResult, querySuccess, false, null, null);
                }
                return;
            }
            // State 0 means paid, 1 means failed with the server message, and 2 means timed out;
            // any other state is ignored. The order number comes from payResult.orderNum.
            if (showVo.checkedPayType == ApiConstants.PayType.快钱支付.type || showVo.checkedPayType == ApiConstants.PayType.余额支付.type) {
                PayResultBean.PayResult confirmedPayResult = payResultBean.payResult;
                if (payResultBean.state == 0) {
                    goToNeedQuery(commitResult, true, true, confirmedPayResult.orderNum, null);
                } else if (payResultBean.state == 1) {
                    goToNeedQuery(commitResult, true, false, confirmedPayResult.orderNum, confirmedPayResult.msg);
                } else if (payResultBean.state == 2) {
                    goToNeedQuery(commitResult, true, false, confirmedPayResult.orderNum, "支付超时");
                }
            }
        }
    };

    /**
     * 提交订单
     *
     * @param commitBean     提交的订单数据
     * @param commitCallBack 提交结果回调
     */
    public void postOrder(List<OrderConfirmDTO> commitBean, ModelCallback commitCallBack) {
        // A null callback, a null list or an empty list shows a toast and sends nothing.
        if (commitCallBack == null || commitBean == null || commitBean.size() == 0) {
            ToastUtils.show(activity, "参数错误");
            return;
        }
        if (commitDatas == null) {
            commitDatas = new RQDatas(activity);
        }
        commitDatas.datas = commitBean;
        // 正式提交订单
        ApiUtils.post(activity, ApiUrls.订单提交.getUrl(activity), commitDatas, commitCallBack);
    }

    /**
     * Starts true and is cleared by the first matching broadcast; nothing in this class sets it
     * back. queryPendingPayResult requires it to be true.
     */
    private boolean waitingWeChatPay = true;
    /**
     * Reason text from the last broadcast; passed as the failure reason when MSG_PAY_FAILED is
     * handled.
     */
    private String wechatPayReason;
    private BroadcastReceiver wechatPayReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the WeChat pay action is handled. The success extra defaults to false, so a
            // broadcast without it counts as a failure.
            if (intent.getAction().equals("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnWeChatPayReceiver")) {
                waitingWeChatPay = false;
                boolean success = intent.getBooleanExtra("success", false);
                wechatPayReason = intent.getStringExtra("reason");
                if (success) {
                    // The result page is opened 500 ms later through resultHandler rather than
                    // directly from onReceive.
                    resultHandler.sendEmptyMessageDelayed(MSG_PAY_SUCCESS, 500);
                } else {
                    resultHandler.sendEmptyMessageDelayed(MSG_PAY_FAILED, 500);
                }
            }
        }
    };

    /**
     * Created with the no-argument constructor during field initialisation, so messages run on the
     * looper of the thread that constructs this processor.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases need a non-null first order in OrderConfirmDataHolder; without one, the
            // message is dropped.
            List<OrderBackInfoRO> orderBackInfoROs = OrderConfirmDataHolder.getInstance().getOrderBackList();
            switch (msg.what) {
                case MSG_PAY_SUCCESS:
                    if (orderBackInfoROs != null && orderBackInfoROs.size() > 0 && orderBackInfoROs.get(0) != null) {
                        goToNeedQuery(commitResult, true, true, OrderConfirmDataHolder.getInstance().getOrderBackList().get(0).orderNo,
                                null);
                    }
                    break;
                case MSG_PAY_FAILED:
                    if (orderBackInfoROs != null && orderBackInfoROs.size() > 0 && orderBackInfoROs.get(0) != null) {
                        goToNeedQuery(commitResult, true, false, OrderConfirmDataHolder.getInstance().getOrderBackList().get(0).orderNo,
                                wechatPayReason);
                    }
                    break;

            }
        }
    };

    /**
     * The two lists are not used; this always opens the need-query page with both flags false and
     * no order number, passing the query's t as the submit result.
     */
    private void finishWithoutQuery(RSBase result, List<OrderBackInfoRO> success_list, List<OrderBackInfoRO> failed_list) {
        goToNeedQuery(result, false, false, null, null);
    }

    /**
     * 多支付方式下，跳转到需要查询支付状态的订单结果页
     */
    private void goToMultiPaymentQuery(RSBase result, boolean isQuerySuccess, boolean isPaySuccess, String orderNum, String payFailedReason) {
        // Anything other than an RSOrderConfirm, including null, shows a toast and leaves the user
        // on the confirm page.
        if (result == null || !(result instanceof RSOrderConfirm)) {
            Toast.makeText(activity, "订单提交结果返回异常，请重新提交订单", Toast.LENGTH_SHORT).show();
            return;
        }

        RSOrderConfirm rsConfirmResult = (RSOrderConfirm) result;

        // Carries fewer fields than goToNeedQuery fills: there are no discount totals or item
        // counts, and canChangeToCash is always false here.
        OrderCompleteResultVo orderCompleteResult = new OrderCompleteResultVo();
        orderCompleteResult.payType = showVo.checkedPayType;
        orderCompleteResult.payableAmount = activity.getLayout().getBottomLayout().getPayAmount();
        orderCompleteResult.orderTime = result.serviceTime;
        orderCompleteResult.isCommitSuccess = result.success;
        orderCompleteResult.commitFailedReason = result.desc;
        orderCompleteResult.prepareOrderNo = showVo.getPrepareOrderNo();
        orderCompleteResult.trueOrderNoList = rsConfirmResult.data;
        orderCompleteResult.fromShopCart = showVo.fromShopCar;

        orderCompleteResult.isPaySuccess = isPaySuccess;
        orderCompleteResult.isQuerySuccess = isQuerySuccess;
        orderCompleteResult.orderNum = orderNum;
        orderCompleteResult.payFailedReason = payFailedReason;
        // queryResult holds whatever the last query stored in orderBackList: the success list, the
        // failed list, or null.
        orderCompleteResult.queryResult = orderBackList;
        orderCompleteResult.canChangeToCash = false;

        Intent intent = new Intent(activity, OrderCompleteMultiPaymentQueryActivity.class);
        intent.putExtra("param_order_confirm_result", orderCompleteResult);
        activity.startActivity(intent);
        // Finishing after the launch removes the confirm page, so Back does not return to a page
        // that has already been submitted.
        activity.finish();
    }

    /**
     * 跳转到需要查询支付状态的订单结果页
     */
    private void goToNeedQuery(RSBase result, boolean isQuerySuccess, boolean isPaySuccess, String orderNum, String payFailedReason) {
        if (result == null || !(result instanceof RSOrderConfirm)) {
            Toast.makeText(activity, "订单提交结果返回异常，请重新提交订单", Toast.LENGTH_SHORT).show();
            return;
        }

        // reduceAmount is the sum of the per-row discounts, the effective bonus and the used
        // coupon total; for example, row discounts of 5, a bonus of 3 and a coupon of 10 give 18.
        ArrayList<OrderConfirmDisplayVO> orderDisplayVOArrayList = getDisplayVOs();
        double couponAmount = showVo.getCouponAndBonus().getUsedCouponTotalAmount();// 优惠金额
        double bonusAmount = calculateBonusAmount(showVo.prepareOrderRO, showVo.getCouponAndBonus());// 返利金额
        RSOrderConfirm rsConfirmResult = (RSOrderConfirm) result;
        OrderCompleteResultVo orderCompleteResult = new OrderCompleteResultVo();
        orderCompleteResult.payType = showVo.checkedPayType;
        orderCompleteResult.payableAmount = activity.getLayout().getBottomLayout().getPayAmount();
        orderCompleteResult.reduceAmount = new OrderCompletePresenterImpl().sumDiscount(orderDisplayVOArrayList) + bonusAmount + couponAmount;
        orderCompleteResult.productAndGifNum = new OrderCompletePresenterImpl().countBuyCount(orderDisplayVOArrayList);
        orderCompleteResult.discountAmounts = orderCompleteResult.getDiscountAmounts(orderDisplayVOArrayList, showVo.getPrepareOrderRO(), couponAmount,
                bonusAmount);
        orderCompleteResult.orderTime = result.serviceTime;
        orderCompleteResult.isCommitSuccess = result.success;
        orderCompleteResult.commitFailedReason = result.desc;
        orderCompleteResult.prepareOrderNo = showVo.getPrepareOrderNo();
        orderCompleteResult.trueOrderNoList = rsConfirmResult.data;
        orderCompleteResult.fromShopCart = showVo.fromShopCar;

        orderCompleteResult.isPaySuccess = isPaySuccess;
        orderCompleteResult.isQuerySuccess = isQuerySuccess;
        orderCompleteResult.orderNum = orderNum;
        orderCompleteResult.payFailedReason = payFailedReason;
        orderCompleteResult.queryResult = orderBackList;
        // Switching to cash is offered unless every item is online-payment only.
        orderCompleteResult.canChangeToCash = !showVo.allOnlyOnlineMode;

        Intent intent = new Intent(activity, OrderCompleteNeedQueryActivity.class);
        intent.putExtra("param_order_confirm_result", orderCompleteResult);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 处理订单提交结果
     *
     * @param commitResult 提交订单返回数据
     */
    public void onSubmitResult(RSBase commitResult) {
        // 无需查询支付结果时直接跳转结果页
        if (showVo != null && !showVo.needQueryOrder()) {
            // When no query is needed, the result page opens even for a failed submit; a failed
            // RSOrderConfirm shows isCommitSuccess false, while null or another type only shows a
            // toast.
            goToNoNeedQuery(commitResult);
        } else {
            // 提交成功的话，就去查询订单支付状态
            if (commitResult != null && !commitResult.success) {
                // A failed submit in query mode returns silently and is not stored, so
                // commitResult keeps its earlier value.
                return;
            }
            this.commitResult = commitResult;
            if (showVo != null && showVo.needQueryOrder()) {
                // The order and the current payment selections go to the query route as a
                // JSON-serialised OrderQueryBean; the answer arrives in payResultCallback.
                ZenderixUri zenderixUri = new ZenderixUri(RouterRules.CI_QUERY_ORDER);
                zenderixUri.setNParam(new ZenderixUri.Param[]{new ZenderixUri.Param("OrderQueryBean", GsonTools.toJson(
                        new OrderQueryBean((RSOrderConfirm) commitResult, showVo.checkedPayType, showVo.checkedCard(), showVo.checkedBankCardDto, showVo.checkedBankCard)))});
                ZenderixRouter.getClient(activity).build(zenderixUri).navigate(payResultCallback);
            }
        }
    }

    /**
     * 跳转到不需要查询支付结果的订单结果页
     */
    private void goToNoNeedQuery(RSBase result) {
        if (result == null || !(result instanceof RSOrderConfirm)) {
            Toast.makeText(activity, "订单提交结果返回异常，请重新提交订单", Toast.LENGTH_SHORT).show();
            return;
        }
        // Amounts are derived as in goToNeedQuery, but the submitted order numbers go into
        // orderNos rather than trueOrderNoList, and no payment or query flags are set.
        double couponAmount = showVo.getCouponAndBonus().getUsedCouponTotalAmount();// 优惠金额
        double bonusAmount = calculateBonusAmount(showVo.prepareOrderRO, showVo.getCouponAndBonus());// 返利金额
        OrderCompleteResultVo orderCompleteResult = new OrderCompleteResultVo();
        orderCompleteResult.payType = showVo.checkedPayType;
        orderCompleteResult.payableAmount = activity.getLayout().getBottomLayout().getPayAmount();
        orderCompleteResult.reduceAmount = new OrderCompletePresenterImpl().sumDiscount(getDisplayVOs()) + bonusAmount + couponAmount;
        orderCompleteResult.orderTime = result.serviceTime;
        orderCompleteResult.isCommitSuccess = result.success;
        orderCompleteResult.commitFailedReason = result.desc;
        orderCompleteResult.fromShopCart = showVo.fromShopCar;
        orderCompleteResult.orderNos = ((RSOrderConfirm) result).data;
        orderCompleteResult.prepareOrderNo = showVo.getPrepareOrderNo();
        orderCompleteResult.productAndGifNum = new OrderCompletePresenterImpl().countBuyCount(getDisplayVOs());
        orderCompleteResult.discountAmounts = orderCompleteResult.getDiscountAmounts(this.displayVOs, showVo.getPrepareOrderRO(), couponAmount, bonusAmount);

        Intent intent = new Intent(activity, OrderCompleteNoNeedQueryActivity.class);
        intent.putExtra("param_order_confirm_result", orderCompleteResult);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 按返利规则计算返利金额
     *
     * @param prepareOrderRO
     * @param usedCouponAndBonus
     * @return
     */
    public double calculateBonusAmount(PrepareOrderRO prepareOrderRO, UsedCouponAndBonus usedCouponAndBonus) {
        // The effective bonus comes from BonusRulesPresenter, given the prepared order, the
        // bonuses in use and the total of the coupons in use.
        return new BonusRulesPresenter(prepareOrderRO, usedCouponAndBonus.getUsedBonuses(), usedCouponAndBonus.getUsedCouponTotalAmount())
                .getEffectiveBonusAmount();
    }

    private void showMultiPaymentDialog() {
        // Without products no dialog opens, so nothing is submitted.
        ArrayList<OrderConfirmProductVO> orderConfirmProductVOs = showVo.orderConfirmProductVOs;
        if (orderConfirmProductVOs == null || orderConfirmProductVOs.isEmpty()) {
            return;
        }
        final OrderMultiPaymentDialog multiPaymentDialog = new OrderMultiPaymentDialog(activity);
        multiPaymentDialog.showProducts(orderConfirmProductVOs, showVo.getOnlyOnlinePaymentProductItems());
        multiPaymentDialog.setListener(new OrderMultiPaymentDialog.OnChangeMultiPaymentListener() {

            @Override
            public void onPaymentChanged(boolean multiPaymentMode, List<OrderConfirmProductVO> onlinePayments,
                    List<OrderConfirmProductVO> cashPayments) {
                // The dialog hands back the chosen mode and the split between online-paid and
                // cash-paid products, and these decide the DTOs that are posted.
                submitWithMultiPayment(multiPaymentMode, onlinePayments, cashPayments);
            }
        });

    }

    private void submitWithMultiPayment(boolean multiPaymentMode, List<OrderConfirmProductVO> orderConfirmProductVOs, List<OrderConfirmProductVO> cashProducts) {
        ArrayList<OrderConfirmDisplayVO> orderDisplayVOArrayList = getDisplayVOs();
        OrderSubmitPresenter presenter = new OrderSubmitPresenter(activity);
        // Same path as the first submission in doSubmitOrder, except that the DTOs are built with
        // the payment split.
        ArrayList<OrderConfirmDTO> orderConfirmDTOs = presenter.buildOrderConfirmDTOsWithPayment(orderDisplayVOArrayList, showVo, multiPaymentMode, orderConfirmProductVOs, cashProducts);
        postOrder(orderConfirmDTOs, commitCallBack);
        OrderSettleArgUtils.getInstance().trackOrderSubmit(orderConfirmDTOs);
    }

    /**
     * 提交之前校验
     *
     * @return 是否校验通过，true通过，false不通过
     */
    private boolean validateOrderSubmit() {
        // Checks run in order and the first failure wins: pay type, bank card, city change,
        // address, pickup point, and finally an address still under review.
        if (!showVo.multiPaymentMode && showVo.checkedPayType == ApiConstants.PayType.未选择.type) {
            ToastUtils.show(activity, "请选择支付方式!");
            return false;
        } else if (!showVo.multiPaymentMode && !showVo.showNewCardPay() && showVo.checkedPayType == ApiConstants.PayType.快钱支付.type && showVo.hasNoCard) {
            ToastUtils.show(activity, "请选择银行卡!");
            return false;
        } else if (Util_V1_V2.getChangeCity(activity)) {
            ToastUtils.show(activity, "切换城市后不能提交订单!");
            return false;
        } else if (showVo.userAddressVOSelected == null) {
            showNoAddressDialog();
            return false;
        } else if (!isSelfPickWarehouseSet()) {
            ToastUtils.show(activity, "请选择自提点地址");
            return false;
        } else if (showVo != null && showVo.userAddressVOSelected != null && showVo.userAddressVOSelected.state == ApiConstants.AuditState.待审核.state && (showVo.checkedOnlinePay() || showVo.multiPaymentMode)) {
            ToastUtils.show(activity, "您选择的收货地址正在审核中，暂不支持在线支付");
            return false;
        }
        return true;
    }

    /**
     * 仓库自提确认提示
     */
    private void showWarehousePickupDialog() {
        // Confirming submits without validating again; choosing again scrolls the list to the top
        // so the user can change the delivery choice.
        DefaultNoticeDialog defaultNoticeDialog = new DefaultNoticeDialog(activity);
        defaultNoticeDialog.setTitle("温馨提示");
        defaultNoticeDialog.setContent("您选择的是到星河仓库自提产品，请确认是否仓库自提？");
        defaultNoticeDialog.setSureClick("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitOrder();
            }
        });
        defaultNoticeDialog.setCancelClick("重新选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getLayout().getRecyclerLayout().scrollToTop();
            }
        });
        defaultNoticeDialog.show();
    }

    /**
     * 收货地址提示
     */
    private void showNoAddressDialog() {

        // When the user has addresses but none is selected, only a toast is shown; the dialog
        // appears only when the user has no usable address.
        if (!PromotionCodeUtils.isUserAddressEmpty(activity)) {
            ToastUtils.show(activity, "请选择收货地址");
            return;
        }
        DefaultNoticeDialog defaultNoticeDialog = new DefaultNoticeDialog(activity);
        defaultNoticeDialog.setTitle("温馨提示");
        defaultNoticeDialog.setContent("当前没有可用地址（地址待审核或被暂时冻结），请联系经纪人处理");
        defaultNoticeDialog.setCancelClick("我知道了", null);
        defaultNoticeDialog.setSureClick("联系经纪人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the sales contact from the stored user detail. A missing number, or an
                // exception while dialling, shows a toast instead.
                UserDetailVO userDetailVO = SPStorage.getUserDetail(activity);
                if (TextUtils.isEmpty(userDetailVO.getSaleUserMobileNo())) {
                    ToastUtils.show(activity, "暂无经纪人电话");
                } else {
                    try {
                        Util_V1_V2.dialPhone(activity, userDetailVO.getSaleUserMobileNo());
                    } catch (Exception e1) {
                        ToastUtils.show(activity, "网络错误");
                    }
                }
            }
        });
        defaultNoticeDialog.show();
    }
}
