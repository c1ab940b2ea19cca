/*
 * Checkout screen activity that ties the presenter, a data processor and the layout helpers
 * together. initDatas creates the layout and one OrderConfirmSubmitProcessor, fills it from the
 * launching intent and asks the presenter for the prepared order and the addresses. The presenter
 * answers through showAdapters, showAddress, showAuthenticationTip and showError, which copy state
 * into the processor's show VO and refresh the layout. The same processor object is also cast to
 * OrderConfirmActivityResultProcessor for activity results and to OrderConfirmSubmitProcessor for
 * submit and payment. onDestroy resets the shared holders that the checkout flow fills.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view;

import android.content.Intent;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.PermissionUtils;
import com.vellalix.main.presenter.YDatabaseManager;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmBounsActivity;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.contract.OrderConfirmContract;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter.OrderConfirmPresenterImp;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmActivityResultProcessor;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmDataProcessor;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmSubmitProcessor;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;
import com.mirito.shopmall.order.ordersubmit.utils.OrderConfirmRequestCode;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.List;

/**
 * function:订单结算页
 */
public class OrderConfirmActivityNew extends BaseMvpActivity<OrderConfirmContract.View, OrderConfirmPresenterImp>
        implements OnDragFinishListener, OrderConfirmContract.View {

    /**
     * Null until initDatas runs; every view callback reads through it.
     */
    private OrderConfirmActivityLayout layout;
    /**
     * Holds the single processor instance; the two getters further down cast this same object, so
     * it must keep being a type that both casts accept.
     */
    private OrderConfirmDataProcessor dataProcessor;

    /** Activity side滑动关闭 */
    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    //=====基类方法
    @Override
    protected int initLayoutId() {
        return R.layout.ordersubmit_activity_order_confirm;
    }

    @Override
    protected void initDatas() {
        init("提交订单");
        // Must come before requestPrepareOrder, which reads the recycler's view pool from the
        // layout.
        layout = new OrderConfirmActivityLayout(this);
        dataProcessor = new OrderConfirmSubmitProcessor(this);
        // Fills the show VO and address id from the intent; requestPrepareOrder reads both right
        // after.
        dataProcessor.initFromIntent(this);
        // Paired with unregisterWeChatReceiver in onDestroy.
        getSubmitProcessor().registerWeChatReceiver();
        requestPrepareOrder();
        loadAddresses();
    }

    public void requestPrepareOrder() {
        // Sends the list's shared view pool, the prepared-order data from the intent and the
        // current address id, so the presenter can build adapters that showAdapters then binds.
        mPresenter
                .loadPrepareOrder(layout.getRecyclerLayout().getRecycledViewPool(), dataProcessor.getShowVo().getOrderPrepare(),
                        dataProcessor.getAddressId());
    }

    public void loadAddresses() {
        mPresenter.loadAddresses(true);
    }

    public void checkOnResumePayResult() {
        // Runs on every resume, so a payment finished in another app is picked up when the user
        // returns, and the credit authorisation state is refreshed from the prepared order.
        getSubmitProcessor().queryPendingPayResult();
        getAdapterListener().updateBlCreditAuth(getDataProcessor().getShowVo().getPrepareOrderRO());
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void reload() {

    }

    //=====重写基类方法
    @Override
    protected String getPageId() {
        return "OrderSettle";
    }

    @Override
    protected String setPageName() {
        return "订单结算";
    }

    @Override
    public void onPageFinish() {
        // Goes through onBackPressed, so closing the page also shows the cancel-order dialog
        // instead of finishing at once.
        this.onBackPressed();
    }

    //=====实现接口
    @Override
    public void showAdapters(List<DelegateAdapter.Adapter> adapters) {
        // The bottom bar's tip flag comes from hasBailingPayType and its new-pay flag comes from
        // showNewCardPay.
        layout.bindData(adapters, dataProcessor.getDisplayVOs(),
                dataProcessor.getShowVo().hasBailingPayType,
                dataProcessor.getShowVo().showNewCardPay(), dataProcessor.getShowVo());
    }

    @Override
    public void showError(String message) {
        layout.getLayoutTools().showNoticeDialog(this, message);
    }

    //=====获取各种对象

    /** 数据处理器 */
    @Override
    public OrderConfirmDataProcessor getDataProcessor() {
        return dataProcessor;
    }

    public OrderConfirmActivityResultProcessor getResultProcessor() {
        // Same object as dataProcessor; only the declared type changes.
        return (OrderConfirmActivityResultProcessor) dataProcessor;
    }

    /** 点了提交订单时对应的数据处理器 */
    public OrderConfirmSubmitProcessor getSubmitProcessor() {
        return (OrderConfirmSubmitProcessor) dataProcessor;
    }

    /**
     * 列表的点击回调
     * */
    @Override
    public OrderConfirmAdapterListener getAdapterListener() {
        return layout.getAdapterListener();
    }

    //=====数据回调

    @Override
    public void showAddress(UserAddressVO userAddressVO) {
        // Stores the address in the show VO before refreshing the address row, so later requests
        // see the same selection the user sees.
        dataProcessor.getShowVo().setUserAddressVOSelected(userAddressVO);
        layout.getRecyclerLayout().getAdapterTools().refreshAddress(userAddressVO);
    }

    @Override
    public void showAuthenticationTip() {
        // Clears the selection in both the show VO and the address row by passing null.
        dataProcessor.getShowVo().setUserAddressVOSelected(null);
        layout.getRecyclerLayout().getAdapterTools().refreshAddress(null);
    }

    /** 返回键关闭逻辑 */
    @Override
    public void onBackPressed() {
        // super is not called, so the page stays open unless the dialog closes it.
        layout.getLayoutTools().showCancelOrderDialog(this);
    }

    public void onSubmitResult(RSBase rsBase) {
        // Cart data is synced only after a successful submit with processor data present.
        // The submit processor's onSubmitResult still runs for failed or null results.
        if (rsBase != null && rsBase.success
                && this.dataProcessor != null && this.dataProcessor.getShowVo() != null) {
            // Orders from the cart sync all of their cart ids with the server cart; a
            // single-product order only updates that product's local count.
            if (this.dataProcessor.getShowVo().fromShopCar) {
                new YDatabaseManager(mContext)
                        .syncServiceShopCartByOrderConfirm(this.dataProcessor.getShowVo()
                                .getAllProductShopCartId());
            } else {
                this.updateProductCount(this.dataProcessor.getShowVo().getProductDetailSku());
            }
        }
        this.getSubmitProcessor().onSubmitResult(rsBase);
    }

    /**
     * 功能描述:更新单个产品的时候应该将商品选择的数量反映在页面上也就是详情页上
     *
     * @param productDetailSkuRO 订单确认页数据对象
     */
    private void updateProductCount(OrderConfirmProductVO productDetailSkuRO) {
        // A null product means nothing to update.
        if (productDetailSkuRO != null) {
            ProductSkuVO itemData = new ProductSkuVO(productDetailSkuRO);
            // Looks up the local cart entry by SKU id and source info. If that entry holds a count
            // of 3, the new item gets mCurrentNumber 3 and that value is written back. Without an
            // entry, nothing is written.
            ShopCartCache cartCache = YDatabase.getInstance()
                    .getShopCartCache(itemData.productSkuId, itemData.getLocalSourceIdInfo());
            if (cartCache != null) {
                itemData.mCurrentNumber = cartCache.getCount();
                new YDatabaseManager(mContext).updateCount(itemData);
            }
        }
    }

    //=====get方法
    public OrderConfirmActivityLayout getLayout() {
        return layout;
    }

    //=====生命周期回调
    @Override
    protected void onResume() {
        super.onResume();
        checkOnResumePayResult();
    }

    @Override
    protected void onDestroy() {
        // Guards against initDatas never having run, which would leave the processor null.
        if (dataProcessor != null) {
            this.getSubmitProcessor().unregisterWeChatReceiver();
        }
        // Clears the shared singletons that hold checkout state, so the next checkout does not
        // reuse parameters, a prepared order, a payment id or a pay type. The pay type is set back
        // to the unselected value instead of null.
        DataHolder.getInstance().clearPendingParams();
        OrderConfirmBounsActivity.setPreparedOrder(null);
        OrderConfirmDataHolder.getInstance().setPaymentId(null);
        OrderConfirmDataHolder.getInstance().setPayType(ApiConstants.PayType.未选择.type);

        // Notifies the permission helper that this screen is gone.
        PermissionUtils.getInstance().onDestroyed();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when the processor supports them, and only when resultCode is
        // RESULT_OK; cancelled results are dropped.
        if (dataProcessor instanceof OrderConfirmActivityResultProcessor) {
            OrderConfirmActivityResultProcessor processor = (OrderConfirmActivityResultProcessor) this.dataProcessor;
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case OrderConfirmRequestCode.REQUEST_CODE_SELECT_COUPON:
                        processor.handleParamsResult(this);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_PROMO_CODE_PRODUCT:
                        processor.handlePromoCodeProductResult(this, data);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_CERTIFICATION:
                        processor.handleAuthenResult(this, data);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_ADD_BANK_CARD:
                        processor.handleKqPayResult(this, data);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_CHOOSE_ADDRESS:
                        processor.handleAddressResult(this, data);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_SELECT_BONUS:
                        processor.handleBonusResult(this, data);
                        break;
                    //选择地址界面返回结果:选择地址
                    case OrderConfirmRequestCode.REQUEST_CODE_MODIFY_ADDRESS:
                        // The address is reloaded only when the result carries an "address" extra
                        // with a non-empty addressId; otherwise nothing happens.
                        if (data != null) {
                            UserAddressVO baseAddress = (UserAddressVO) data
                                    .getSerializableExtra("address");
                            if (baseAddress != null && !StringUtil.isEmpty(baseAddress.addressId)) {
                                processor.loadAddressList(this, baseAddress.addressId);
                            }
                        }
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_SELF_PICK_WAREHOUSE:
                        processor.handleWarehouseResult(this, getAdapterListener(), data);
                        break;
                    case OrderConfirmRequestCode.REQUEST_CODE_SUBMIT_BIND_CARD:
                        processor.handleBankCardResult(this, data);
                        break;
                    // Request codes not listed here are ignored.
                    default:
                        break;
                }
            }
        }
    }
}
