/*
 * Shows the order-submit result for an order that needs no payment query, from the serialized
 * OrderCompleteResultVo in the intent, and closes at once when that extra is missing. When the
 * submit succeeded with order numbers, the orders are queried and coupons are claimed for those
 * that succeeded. Recommended products load page by page, and pageIndex is rolled back to
 * loadedPage after each finished request so that a failed page is retried. Closing the page first
 * sends an ordered broadcast when the order came from the shopping cart.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.vellalix.common.agentbean.YJPAgentManager;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.exposure.Exposure;
import com.vellalix.common.tools.exposure.YJPExposure;
import com.vellalix.common.tools.exposure.YJPExposurePage;
import com.vellalix.coupons.CouponsLoadPresenter;
import com.vellalix.main.presenter.GetAppSettingPresenter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.dataholder.OrderCompleteResultVo;
import com.mirito.shopmall.order.ordersubmit.presenter.OrderCouponReceivePresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.QueryOrderPresenter;
import com.mirito.shopmall.order.ordersubmit.presenter.RecommendProductListPresenter;
import com.mirito.shopmall.order.ordersubmit.utils.OrderCompleteArgUtils;
import com.mirito.shopmall.order.ordersubmit.viewmodel.OrderCompleteNoNeedQueryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交完成页面
 */
@YJPExposure(isNeedPageEvent = true)
public class OrderCompleteNoNeedQueryActivity extends BaseActivity implements OnLoadMoreListener, RecommendProductListPresenter.OnRecommendProductListListener,
        OrderCompleteNoNeedQueryView.OnOrderCompleteNoNeedQueryViewListener {

    /**
     * Same key the payment-center page uses when it starts this page.
     */
    public static final String orderConfirmResultKey = "param_order_confirm_result";

    private OrderCompleteNoNeedQueryView orderCompleteView;

    /**
     * Result read from the intent; it is used for the order query, the tracking and the cart
     * check.
     */
    private OrderCompleteResultVo resultVo;

    /**
     * Handed to the view while still empty in onSubCreate; pages are added through appendSkus.
     */
    private List<ProductSkuVO> productSkus = new ArrayList<>();
    /**
     * Page being requested. It starts at 1, is raised by onLoadMore and is rolled back to
     * loadedPage after each request finishes.
     */
    private int pageIndex = 1;
    /**
     * Last page that arrived. 0 means none yet, so a failed first load sets pageIndex to 0 and the
     * next load-more asks for page 1 again.
     */
    private int loadedPage = 0;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ordersubmit_activity_order_complete_no_need_query);
        init("订单提交");
        resultVo = (OrderCompleteResultVo) getIntent().getSerializableExtra(orderConfirmResultKey);

        // Without a result there is nothing to show, so the page closes before any view or request
        // is set up.
        if (resultVo == null) {
            finish();
            return;
        }
        orderCompleteView = new OrderCompleteNoNeedQueryView(this);
        orderCompleteView.setListener(this);
        orderCompleteView.setResultAndSkus(resultVo, productSkus);

        // The order query, and with it the coupon claim, runs only for a successful submit that
        // produced at least one order number.
        if (resultVo.isCommitSuccess && resultVo != null && resultVo.orderNos != null && !resultVo.orderNos.isEmpty()) {
            queryOrders();
        }

        requestRecommendProducts();

        new GetAppSettingPresenter(this).startGetAppSetting();
        CouponsLoadPresenter.getInstance().getCouponList(OrderCompleteNoNeedQueryActivity.this);
        // Tracking uses commit success and orderNos here, where the payment page uses pay success
        // and trueOrderNoList.
        OrderCompleteArgUtils.getInstance().trackSubmitResult(resultVo.isCommitSuccess, resultVo.orderNos);

        //设置页面访问Agent
        YJPAgentManager.setYJPAgentReport(this);
        // The exposure callback looks up the view and adapter on each call and returns null while
        // either is missing.
        YJPExposurePage.getInstance().initPager(orderCompleteView.getRecyclerView(), new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                if (OrderCompleteNoNeedQueryActivity.this.orderCompleteView != null && OrderCompleteNoNeedQueryActivity.this.orderCompleteView.getAdapter() != null) {
                    return OrderCompleteNoNeedQueryActivity.this.orderCompleteView.getAdapter().getExposure(position);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 查询订单列表
     */
    private void queryOrders() {
        // Only the success callback acts: its result is used to claim coupons, and the start and
        // complete callbacks are ignored.
        QueryOrderPresenter presenter = new QueryOrderPresenter(mContext);
        // The stored orderNos list itself is passed, not a copy.
        presenter.startQuery(resultVo.orderNos, new QueryOrderPresenter.QueryOrderListener() {
            @Override
            public void onQueryStart() {
            }

            @Override
            public void onQueryComplete(List<OrderBackInfoRO> queryResult, List<OrderBackInfoRO> outOfStockResult) {
            }

            @Override
            public void onQuerySuccess(List<OrderBackInfoRO> queryResult) {
                receiveCoupons(queryResult);
            }
        });
    }

    /**
     * 请求推荐商品
     */
    private void requestRecommendProducts() {
        RecommendProductListPresenter presenter = new RecommendProductListPresenter(this);
        presenter.loadRecommendProducts(pageIndex, RecommendProductListPresenter.RecommendType.订单提交结果页.type,
                "", getPrepareOrderNo(), this);
    }

    /**
     * An empty prepare order number is sent to the recommendation request as null.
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
        // Example: with 4 pages in total, pages 1 to 3 call setScrollEnabled with false and page 4
        // does not.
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
        if (orderCompleteView != null && orderCompleteView.swipeLayout != null) {
            orderCompleteView.swipeLayout.setRefreshing(false);
            orderCompleteView.swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request. onRecommendSuccess reads the same field to place
        // the page.
        pageIndex++;
        requestRecommendProducts();
    }

    @Override
    public void finishOrReturnToCart() {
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

    private void receiveCoupons(List<OrderBackInfoRO> queryResult) {
        List<String> orderNos = new ArrayList<>();
        // Only orders whose hasSuccess is true are claimed, and the presenter is called even with
        // an empty list.
        for (OrderBackInfoRO orderBackInfoRO : queryResult) {
            if (orderBackInfoRO.hasSuccess) {
                orderNos.add(orderBackInfoRO.orderNo);
            }
        }
        OrderCouponReceivePresenter presenter = new OrderCouponReceivePresenter(OrderCompleteNoNeedQueryActivity.this.mContext);
        presenter.receiveCoupons(orderNos);
    }

    private void exposeFirstPage() {
        // Called after page 1 arrives and on every onResume; the callback returns null while the
        // view or adapter is missing.
        YJPExposurePage.getInstance().firstExpsure(orderCompleteView.getRecyclerView(), new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                if (OrderCompleteNoNeedQueryActivity.this.orderCompleteView != null && OrderCompleteNoNeedQueryActivity.this.orderCompleteView.getAdapter() != null) {
                    return OrderCompleteNoNeedQueryActivity.this.orderCompleteView.getAdapter().getExposure(position);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposeFirstPage();
    }

    @Override
    protected String getPageId() {
        // This page id and the page name below are the same ones the payment-center page reports.
        return "OrderComplete";
    }

    @Override
    protected String setPageName() {
        return "订单完成";
    }
}
