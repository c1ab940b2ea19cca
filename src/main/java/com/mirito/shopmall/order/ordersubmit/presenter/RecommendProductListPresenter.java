/*
 * Requests one page of recommended products for a target code, special area and source, and hands
 * the product list and total page count to a listener. The enum pairs each recommendation context
 * with a numeric code. The listener's finish callback comes from the request's after hook,
 * separate from the success path.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import android.content.Context;

import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQDataPage;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.RSQueryProductList;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.productnew.model.RecommendListBean;

import java.util.ArrayList;

import okhttp3.Request;

public class RecommendProductListPresenter {
    public enum RecommendType {
        产品详情(0),
        产品搜索(1),
        购物车(2),
        优惠特价(3),
        /**
         * The codes are not consecutive: this entry is 9, while the one before it is 3.
         */
        订单提交结果页(9);

        public int type;

        RecommendType(int type) {
            this.type = type;
        }
    }

    private Context context;

    public RecommendProductListPresenter(Context context) {
        this.context = context;
    }

    /**
     * recommendTarget is a plain int, so callers may pass a RecommendType's type or any other
     * code. The page size is fixed at 20, and pageIndex is passed on as given.
     */
    public void loadRecommendProducts(int pageIndex, int recommendTarget, String specialAreaId,
                                      String recommendSourceId, final OnRecommendProductListListener listener) {
        RQDataPage<RecommendListBean> rqDataPage = new RQDataPage<>(context, 20, pageIndex);
        rqDataPage.data = new RecommendListBean();
        rqDataPage.data.recommendTarget = recommendTarget;
        rqDataPage.data.specialAreaId = specialAreaId;
        rqDataPage.data.recommendSourceId = recommendSourceId;
        ApiUtils.post(context, ApiUrls.获取推荐产品列表.getUrl(context),
                rqDataPage, new ModelCallBackTest(context, false) {

                    @Override
                    public void before(Request request) {

                    }

                    @Override
                    public void after() {
                        // onRecommendFinish is tied to after() rather than to onSuccess, so it can fire
                        // without onRecommendSuccess.
                        if (listener != null) {
                            listener.onRecommendFinish();
                        }
                    }

                    @Override
                    protected Class<?> getModleClass() {
                        return RSQueryProductList.class;
                    }

                    @Override
                    public void onSuccess(RSBase model) {
                        // Casting null yields null in Java, so the null check below still guards a
                        // missing model.
                        RSQueryProductList result = (RSQueryProductList) model;
                        // A null model produces no onRecommendSuccess call. result.data is passed on
                        // without a null check.
                        if (result == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onRecommendSuccess(result.data, result.totalPages);
                        }
                    }
                });
    }

    public interface OnRecommendProductListListener {
        public void onRecommendSuccess(
                ArrayList<ProductSkuVO> data, int totalPages);

        public void onRecommendFinish();
    }

}
