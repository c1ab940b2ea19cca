/*
 * Shows the payment-center result after an order submit, driven by the serialized
 * OrderCompleteResultVo read from the intent. From here the user can view orders, pay again, retry
 * the order query or switch the orders to cash on delivery. The result object is shared state: the
 * view reads it, and the query, payment and conversion callbacks change it and then ask the view
 * to redraw. The top back view doubles as a flag: while it is visible, pressing back opens an
 * abandon-payment dialog instead of leaving. Recommended products load page by page through
 * pageIndex and loadedPage, and switching to cash on delivery replaces this page with
 * OrderCompleteNoNeedQueryActivity.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.agentbean.YJPAgentManager;
import com.vellalix.common.base.BasePayActivity;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.ChangePayTypeDTO;
import com.vellalix.common.rqbean.base.RQDataList;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.pay.OnPayDialogListener;
import com.vellalix.common.temporary.pay.PayEnums;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.common.tools.exposure.YJPExposure;
import com.vellalix.common.tools.exposure.YJPExposurePage;
import com.vellalix.coupons.CouponsLoadPresenter;
import com.vellalix.main.presenter.GetAppSettingPresenter;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCouponReceivePresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.QueryOrderPresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.RecommendProductListPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderCompleteArgUtils;
import com.mirito.shopmall.order.ordersubmit.viewmodel.OrderCompleteNeedQueryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付中心页面
 */
@YJPExposure(isNeedPageEvent = true)
public class OrderCompleteNeedQueryActivity extends BasePayActivity
        implements OnLoadMoreListener, OnPayDialogListener, RecommendProductListPresenter.OnRecommendProductListListener,
        OrderCompleteNeedQueryView.OnOrderCompleteNeedQueryViewListener {

    /**
     * Intent extra key under which the result object is read here, and written for the next page
     * in navigateToNoNeedQuery.
     */
    public static final String orderConfirmResultKey = "param_order_confirm_result";

    /**
     * Submit and query result. It is read on create, changed by the payment and query callbacks,
     * and then pushed to the view with setResult.
     */
    private OrderCompleteResultVo resultVo;

    private OrderCompleteNeedQueryView orderCompleteView;

    /**
     * Handed to the view while still empty in onSubCreate; recommended pages are added through the
     * view's appendSkus.
     */
    private List<ProductSkuVO> productSkus = new ArrayList<>();
    /**
     * Page being requested. It starts at 1, is raised by onLoadMore and is rolled back to
     * loadedPage in onRecommendFinish.
     */
    private int pageIndex = 1;
    /**
     * Last page that arrived successfully. 0 means none yet, so a failed first load sets pageIndex
     * to 0 and the next load-more asks for page 1 again.
     */
    private int loadedPage = 0;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        setContentView(R.layout.ordersubmit_activity_order_complete_need_query);
        init("支付中心");
        // Callers must supply this extra, because every field below is read from it without a null
        // check.
        resultVo = (OrderCompleteResultVo) getIntent().getSerializableExtra(orderConfirmResultKey);

        orderCompleteView = new OrderCompleteNeedQueryView(this);
        orderCompleteView.setListener(this);
        orderCompleteView.setResultAndSkus(resultVo, productSkus);

        // The back view is shown only when payment has not succeeded but the order query has.
        // onBackPressed checks this visibility to decide whether to ask before leaving.
        if (!resultVo.isPaySuccess && resultVo.isQuerySuccess) {
            if (baseViewModel != null) {
                baseViewModel.setBackViewVisibility(true);
            }
        } else {
            if (baseViewModel != null) {
                baseViewModel.setBackViewVisibility(false);
            }
        }
        //请求推荐商品
        requestRecommendProducts();
        // Coupons are claimed here only for a result that is already paid; otherwise
        // updatePaySuccess claims them when a payment callback reports success.
        if (resultVo.isPaySuccess) {
            //which orders paied
            receiveCoupons(resultVo.queryResult);
        }
        new GetAppSettingPresenter(this).startGetAppSetting();
        CouponsLoadPresenter.getInstance().getCouponList(OrderCompleteNeedQueryActivity.this);
        // Tracking uses pay success as the flag, together with the created order numbers.
        OrderCompleteArgUtils.getInstance().trackSubmitResult(resultVo.isPaySuccess, resultVo.trueOrderNoList);

        //设置页面访问Agent
        YJPAgentManager.setYJPAgentReport(this);
        // The exposure callback looks up the view and adapter on each call and returns null while
        // either is missing.
        YJPExposurePage.getInstance().initPager(orderCompleteView.getRecyclerView(), new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                if (OrderCompleteNeedQueryActivity.this.orderCompleteView != null && OrderCompleteNeedQueryActivity.this.orderCompleteView.getAdapter() != null) {
                    return OrderCompleteNeedQueryActivity.this.orderCompleteView.getAdapter().getExposure(position);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 请求推荐商品
     */
    private void requestRecommendProducts() {
        // A new presenter is made for each request; this activity is both the context and the
        // listener that receives onRecommendSuccess and onRecommendFinish.
        RecommendProductListPresenter presenter = new RecommendProductListPresenter(this);
        presenter.loadRecommendProducts(pageIndex, RecommendProductListPresenter.RecommendType.订单提交结果页.type,
                "", getPrepareOrderNo(), this);
    }

    /**
     * Returns the prepare order number only when it is non-empty, so an empty value is sent to the
     * recommendation request as null.
     */
    private String getPrepareOrderNo() {
        if (resultVo == null) {
            return null;
        }
        if (!StringUtil.isEmpty(resultVo.prepareOrderNo)) {
            return resultVo.prepareOrderNo;
        }
        return null;
    }

    @Override
    public void reload() {
    }

    @Override
    public void onRecommendSuccess(ArrayList<ProductSkuVO> data, int totalPage) {
        if (data != null && !data.isEmpty()) {
            // pageIndex is read here as the number of the page that arrived.
            orderCompleteView.appendSkus(pageIndex, data);
        }
        loadedPage = pageIndex;
        // Example: on page 1 of 3 the view's setScrollEnabled is called with false; on page 3 of 3
        // that call is skipped.
        if (pageIndex < totalPage) {
            orderCompleteView.setScrollEnabled(false);
        }
        if (pageIndex == 1) {
            //第一页请求成功后进行第一页曝光
            exposeFirstPage();
        }
    }

    @Override
    public void onRecommendFinish() {
        setProgersssDialogVisible(false);
        // A page that did not arrive is asked for again by the next load.
        pageIndex = loadedPage;
        // Both the refresh spinner and the load-more spinner are stopped, whatever the result.
        if (orderCompleteView != null && orderCompleteView.swipeLayout != null) {
            orderCompleteView.swipeLayout.setRefreshing(false);
            orderCompleteView.swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request. onRecommendSuccess reads the same field to know
        // which page arrived.
        pageIndex++;
        requestRecommendProducts();
    }

    @Override
    public void onViewOrder(OrderCompleteResultVo resultVo) {
        // Does nothing unless there is at least one created order number and the first one is
        // non-empty.
        if (resultVo != null && resultVo.trueOrderNoList != null && !resultVo.trueOrderNoList.isEmpty() && !StringUtil.isEmpty(resultVo.trueOrderNoList.get(0))) {
            // Several orders open the order list on its all-orders tab. A single order opens its
            // detail page, with the number and a true flag filled into the route. Either way this
            // page closes.
            if (resultVo.trueOrderNoList.size() > 1) {
                ZenderixRouter.getClient(mContext).build(String.format(RouterRules.CI_START_ORDER_LIST_ACTIVITY, ApiConstants.OrderListTabState.全部.state, "")).navigate();
                finish();
            } else {
                ZenderixRouter.getClient(this).build(String.format(RouterRules.CI_START_ORDER_DETAIL_ACTIVITY_FROM_ORDER_COMPLETE, resultVo.trueOrderNoList.get(0), true)).navigate();
                finish();
            }
        }
    }

    @Override
    public void onDone() {
        // When the order came from the cart, an ordered broadcast with the cart receiver's action
        // goes out before closing; otherwise the page just closes.
        if (resultVo.fromShopCart) {
            Intent intent = new Intent();
            intent.setAction("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnOrderCompleteReceiver");
            sendOrderedBroadcast(intent, null);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onContinuePay() {
        List<String> orderNos = new ArrayList<>();
        // Without a query result no dialog opens. The order numbers come from each entry's
        // orderId, and the pay orders are built from the same list.
        if (resultVo.queryResult != null) {
            for (OrderBackInfoRO ro : resultVo.queryResult) {
                orderNos.add(ro.orderId);
            }
            // The inherited flag is set before the dialog is created. This activity is passed as
            // the dialog listener, so the outcome comes back through onShowDialogPaySuccess and
            // the other OnPayDialogListener methods.
            fromOrderComplete = true;
            createPayDialog(orderNos, resultVo.payableAmount, new RQPayOrder().getPayOrders(resultVo.queryResult), this);
        }
    }

    @Override
    public void onRetryQuery() {
        // The query takes the created orders off the list it is given, so it gets a copy.
        new QueryOrderPresenter(this).startQuery(new ArrayList<>(resultVo.trueOrderNoList), new QueryOrderPresenter.QueryOrderListener() {
            @Override
            public void onQueryStart() {
            }

            @Override
            public void onQuerySuccess(List<OrderBackInfoRO> successOrders) {
                // The stored result becomes a copy of the successful orders and is marked as
                // queried. Then the back view is shown again and the view is redrawn with the new
                // result.
                resultVo.queryResult = new ArrayList<>(successOrders);
                resultVo.isQuerySuccess = true;
                if (baseViewModel != null) {
                    baseViewModel.setBackViewVisibility(true);
                }
                orderCompleteView.setResult(resultVo);
            }

            @Override
            public void onQueryComplete(List<OrderBackInfoRO> successOrders, List<OrderBackInfoRO> failedOrders) {
            }
        });
    }

    @Override
    public void onBackHome() {
        // One conversion entry is made for each order whose hasSuccess is true, so the list may be
        // empty. queryResult is iterated directly and must not be null here.
        List<ChangePayTypeDTO> params = new ArrayList<>();
        for (OrderBackInfoRO ro : resultVo.queryResult) {
            ChangePayTypeDTO param = new ChangePayTypeDTO();
            if (ro.hasSuccess) {
                param.orderNo = ro.orderNo;
                // Presale deposit orders keep the deposit pay mode and all other orders use full
                // payment; every entry switches to cash on delivery.
                param.payMode = ro.presaleDepositOrder ? PayEnums.PayMode.订金支付.mode : PayEnums.PayMode.全额支付.mode;
                param.payType = ApiConstants.PayType.货到付款.type;
                params.add(param);
            }
        }

        RQDataList<ChangePayTypeDTO> rq = new RQDataList<>(mContext, params);
        if (mContext != null) {
            ApiUtils.post(mContext, ApiUrls.在线支付订单转到货到付款.getUrl(mContext), rq, new ModelCallBackTest<RSBase>(mContext, false) {
                @Override
                protected Class<?> getModleClass() {
                    return RSBase.class;
                }

                @Override
                public void onSuccess(RSBase data) {
                    ToastUtils.show(OrderCompleteNeedQueryActivity.this.mContext, "已转为货到付款");
                    navigateToNoNeedQuery();
                }
            });
        }
    }

    @Override
    public void onPayTimeout() {
        //去掉放弃支付订单
        if (baseViewModel != null) {
            baseViewModel.setBackViewVisibility(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The abandon dialog is offered only while the back view exists and is visible; otherwise
        // the normal back handling runs.
        if (baseViewModel != null && baseViewModel.layout_back != null && baseViewModel.layout_back.getVisibility() == View.VISIBLE) {
            showAbandonPaymentDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showAbandonPaymentDialog() {
        DefaultNoticeDialog dialog = new DefaultNoticeDialog(this);
        dialog.setTitle("确认要放弃支付？");
        // The minute count comes from the stored app setting orderPayExpireTime, read at the
        // moment the dialog is built.
        dialog.setContent("下单后" + SPStorage.getAppSetting(this).orderPayExpireTime + "分钟未完成支付，订单将被取消，请尽快完成支付");
        dialog.setCancelClick("确认离开", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setRedBgAndWhiteText(true);
        dialog.setSureClick("继续支付", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continuing reopens the pay dialog through onContinuePay, which does nothing when
                // there is no query result.
                OrderCompleteNeedQueryActivity.this.onContinuePay();
            }
        });
        dialog.show();
    }

    private void navigateToNoNeedQuery() {
        // Builds a fresh result rather than reusing this one. payType becomes cash on delivery and
        // only the listed fields are copied. Fields that are not copied, such as queryResult,
        // trueOrderNoList and isPaySuccess, keep the new object's defaults.
        OrderCompleteResultVo noNeedQueryResultVo = new OrderCompleteResultVo();
        noNeedQueryResultVo.payType = ApiConstants.PayType.货到付款.type;
        noNeedQueryResultVo.payableAmount = resultVo.payableAmount;
        noNeedQueryResultVo.reduceAmount = resultVo.reduceAmount;
        noNeedQueryResultVo.orderTime = resultVo.orderTime;
        noNeedQueryResultVo.isCommitSuccess = resultVo.isCommitSuccess;
        noNeedQueryResultVo.commitFailedReason = resultVo.commitFailedReason;
        noNeedQueryResultVo.prepareOrderNo = resultVo.prepareOrderNo;
        noNeedQueryResultVo.fromShopCart = resultVo.fromShopCart;
        noNeedQueryResultVo.productAndGifNum = resultVo.productAndGifNum;
        noNeedQueryResultVo.discountAmounts = resultVo.discountAmounts;
        Intent intent = new Intent(this, OrderCompleteNoNeedQueryActivity.class);
        intent.putExtra(orderConfirmResultKey, noNeedQueryResultVo);
        startActivity(intent);
        // Finishing removes this payment page, so pressing back on the next page does not come
        // back here.
        finish();
    }

    @Override
    public void onShowDialogPaySuccess(int payType, String orderStr) {
        // When the dialog reports cash on delivery, the orders are converted through onBackHome;
        // any other pay type counts as paid.
        if (payType == ApiConstants.PayType.货到付款.type) {
            onBackHome();
        } else {
            updatePaySuccess(payType);
        }
    }

    @Override
    public void onPaymentSuccess(int payType, String orderStr) {
        // A success from the payment flow always marks the result as paid, whatever the pay type.
        updatePaySuccess(payType);
    }

    @Override
    public void onShowDialogPayFailed(int payType, String orderStr) {
        //do nothing
    }

    @Override
    public void onPaymentFailed(int payType, String orderStr) {
        //do nothing
    }

    private void updatePaySuccess(int payType) {
        // isPaySuccess is set first, so the visibility check below takes the else branch and the
        // back view is hidden.
        resultVo.isPaySuccess = true;
        //刷新在线支付部分UI
        resultVo.payType = payType;
        if (!resultVo.isPaySuccess && resultVo.isQuerySuccess) {
            if (baseViewModel != null) {
                baseViewModel.setBackViewVisibility(true);
            }
        } else {
            if (baseViewModel != null) {
                baseViewModel.setBackViewVisibility(false);
            }
        }
        // Coupons are claimed for the successful orders before the view is redrawn with the paid
        // result.
        receiveCoupons(resultVo.queryResult);
        orderCompleteView.setResult(resultVo);
    }

    private void receiveCoupons(List<OrderBackInfoRO> queryResult) {
        List<String> orderNos = new ArrayList<>();
        // Only orders whose hasSuccess is true are included, and the presenter is called even if
        // the list ends up empty. queryResult must not be null.
        for (OrderBackInfoRO orderBackInfoRO : queryResult) {
            if (orderBackInfoRO.hasSuccess) {
                orderNos.add(orderBackInfoRO.orderNo);
            }
        }
        OrderCouponReceivePresenter presenter = new OrderCouponReceivePresenter(OrderCompleteNeedQueryActivity.this.mContext);
        presenter.receiveCoupons(orderNos);
    }

    private void exposeFirstPage() {
        // Runs the first-screen exposure pass. It is called after page 1 arrives and again on
        // every onResume.
        YJPExposurePage.getInstance().firstExpsure(orderCompleteView.getRecyclerView(), new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                if (OrderCompleteNeedQueryActivity.this.orderCompleteView != null && OrderCompleteNeedQueryActivity.this.orderCompleteView.getAdapter() != null) {
                    return OrderCompleteNeedQueryActivity.this.orderCompleteView.getAdapter().getExposure(position);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-exposes the visible products each time the page returns to the foreground.
        exposeFirstPage();
    }

    @Override
    protected String getPageId() {
        // This page id and the page name below are the same ones the no-query result page reports.
        return "OrderComplete";
    }

    @Override
    protected String setPageName() {
        return "订单完成";
    }
}
