/*
 * Presenter for the order confirm page that sends two requests: the prepare-order query and the
 * address list. Both success paths hand their data to one model, created on whichever response
 * arrives first and reused afterwards. mContext and mView come from BasePresenter. Every callback
 * checks mView for null before use, so a response that arrives after the view is gone is dropped.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter;

import android.support.v7.widget.RecyclerView;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.RQOrderPrepare;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.contract.OrderConfirmContract;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.model.OrderConfirmModelImp;

import java.util.Collections;
import java.util.List;

public class OrderConfirmPresenterImp extends BasePresenter<OrderConfirmContract.View> implements OrderConfirmContract.Presenter {
    /**
     * Created lazily by either request callback with the current context and view, then shared by
     * both.
     */
    private OrderConfirmContract.Model model;

    /**
     * 加载数据,请求网络
     */
    @Override
    public void loadPrepareOrder(final RecyclerView.RecycledViewPool recycledViewPool, RQOrderPrepare rqOrderPrepare, String addressId) {
        // A null request only shows a toast and nothing is posted.
        if (rqOrderPrepare == null) {
            ToastUtils.show(mContext, " 传参错误！");
            return;
        }
        // The address id is written into the caller's request object before it is sent.
        rqOrderPrepare.setAddressId(addressId, mContext);
        RQDataBase rdb = new RQDataBase(mContext);
        rdb.data = rqOrderPrepare;
        ApiUtils.post(mContext, ApiUrls.订单预查询.getUrl(mContext), rdb
                , new BaseModelCallback<RSBaseData<PrepareOrderRO>>() {
                    @Override
                    public void success(RSBase responseObject) {
                        RSBaseData<PrepareOrderRO> data = (RSBaseData<PrepareOrderRO>) responseObject;
                        onPrepareDataLoaded(data);
                    }

                    public void onPrepareDataLoaded(RSBaseData<PrepareOrderRO> data) {
                        if (mView == null || data == null) {
                            return;
                        }
                        if (model == null) {
                            model = new OrderConfirmModelImp(mContext, mView);
                        }
                        // The model receives the view's data processor and adapter listener along
                        // with the recycled view pool passed in by the caller.
                        model.bindPrepareOrder(recycledViewPool, data.data, mView.getDataProcessor(), mView.getAdapterListener());

                    }

                    @Override
                    public void failed(int code, Exception exception, RSBase responseObject) {
                        if (mView != null) {
                            // The error text shown is the response's desc field.
                            mView.showError(responseObject.desc);
                        }
                    }
                });
    }

    /**
     * 请求收货地址列表
     *
     * @param showStoredAddress 为true时先显示本地保存的默认地址
     */
    @Override
    public void loadAddresses(boolean showStoredAddress) {
        // The stored address is read once and captured, so the response compares against the value
        // from the time of the request.
        final UserAddressVO address = SPStorage.getUserAppDefaultAddress(mContext);
        // showStoredAddress only controls the early display of the stored address. The address request is
        // sent in every case.
        if (mView != null && address != null && showStoredAddress) {
            mView.showAddress(address);
        }
        // The request carries a single filter value, the 启用 audit state.
        RQDatas rqDatas = new RQDatas(mContext, Collections.singletonList(ApiConstants.AuditState.启用.state));
        ApiUtils.post(mContext, ApiUrls.获取收货地址列表.getUrl(mContext)
                , rqDatas
                , new BaseModelCallback<RSBaseData<List<UserAddressVO>>>() {
                    @Override
                    public void success(RSBase responseObject) {
                        RSBaseData<List<UserAddressVO>> rsAddresses = (RSBaseData<List<UserAddressVO>>) responseObject;
                        onAddressesLoaded(rsAddresses);
                    }

                    public void onAddressesLoaded(RSBaseData<List<UserAddressVO>> rsAddresses) {
                        if (mView == null) {
                            return;
                        }
                        if (rsAddresses == null) {
                            return;
                        }
                        if (model == null) {
                            model = new OrderConfirmModelImp(mContext, mView);
                        }
                        // The stored address is passed as the current selection, and the model
                        // decides which address is finally shown.
                        model.selectAddress(address, rsAddresses.data);
                    }

                    @Override
                    public void failed(int code, Exception exception, RSBase responseObject) {
                        // On failure, the tip appears only when no stored address could be shown.
                        if (mView != null && address == null) {
                            mView.showAuthenticationTip();
                        }
                    }
                });
    }

}
