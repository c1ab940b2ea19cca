/*
 * Builds the order-confirmation screen as a list of vlayout DelegateAdapter sections and stores
 * incoming prepare-order data for it. bindPrepareOrder keeps the recycled view pool, the
 * OrderConfirmDataProcessor and the adapter listener. When a response is given, it also updates
 * the processor's show VO and display VOs through the tool helpers and starts follow-up loads
 * through the listener and processor. buildItems reads that processor state and appends one
 * adapter per section in a fixed order, then hands the whole list to the view. Until
 * bindPrepareOrder has run, buildItems only shows an empty list.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.rsbean.OrderTagVO;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.DisplayUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmShowVo;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.contract.OrderConfirmContract;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmAdapterListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmAddressAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmAmountAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmBonusAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmBottomGiftAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmDeliveryModeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmGiftsGroupAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmOrderTypeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmPayTypeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmProductGroupAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.OrderConfirmTopFullGiftItemAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.AmountVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.BonusVo;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.ItemGiftVO;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.OrderTypeBean;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmDataProcessor;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.tools.OrderConfirmInvalidProductTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @description 订单确认，数据model层实现
 */

public class OrderConfirmModelImp implements OrderConfirmContract.Model {


    private Context context;
    /**
     * Null until bindPrepareOrder runs; buildItems checks it first and shows an empty list while
     * it is null.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private OrderConfirmContract.View view;
    /**
     * The state source for every add* helper; it is set only in bindPrepareOrder, never in the
     * constructor.
     */
    private OrderConfirmDataProcessor dataProcessor;
    private OrderConfirmAdapterListener adapterListener;
    //订单处理工具类
    private OrderConfirmPayTypeTools payTypeTools;
    private OrderConfirmOrderGroupTools orderGroupTools;
    private OrderConfirmInvalidProductTools invalidProductTools;
    private OrderConfirmPayAddressTools payAddressTools;//收货地址处理


    /**
     * Creates the four tool helpers; the pool, processor and listener stay null until
     * bindPrepareOrder supplies them.
     */
    public OrderConfirmModelImp(Context context, OrderConfirmContract.View view) {
        this.payTypeTools = new OrderConfirmPayTypeTools();
        this.orderGroupTools = new OrderConfirmOrderGroupTools();
        this.invalidProductTools = new OrderConfirmInvalidProductTools();
        this.payAddressTools = new OrderConfirmPayAddressTools();
        this.context = context;
        this.view = view;
    }

    /**
     * Sections are appended in a fixed order, so reordering these calls reorders the screen. The
     * order is: address; then, for each order, its type, tags, product groups, gifts and delivery
     * mode; then pay types, bonus, amount and bottom gifts. The view always receives exactly one
     * showAdapters call, with an empty list on every early exit.
     */
    @Override
    public void buildItems() {
        // 构建Adapter
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // The pool test comes first, so the check short-circuits before touching dataProcessor
        // when bindPrepareOrder has not stored a pool.
        if (recycledViewPool == null
                || dataProcessor.getDisplayVOs() == null
                || dataProcessor.getShowVo() == null
                || dataProcessor.getShowVo().getPrepareOrderRO() == null) {
            view.showAdapters(adapters);
            return;
        }

        //填入数据
        ArrayList<OrderConfirmDisplayVO> displayVOS = dataProcessor.getDisplayVOs();
        // An empty display list yields no sections at all, not even the address.
        if (displayVOS.size() <= 0) {
            view.showAdapters(adapters);
            return;
        }

        // 地址
        addAddress(adapters);
        // 订单展示
        for (OrderConfirmDisplayVO orderDisplayVO : displayVOS) {
            // 类型标签
            addOrderType(adapters, orderDisplayVO);
            // 标签
            addOrderTags(adapters, orderDisplayVO);
            // 商品参与的活动
            addProductGroups(adapters, orderDisplayVO);
            // 赠品
            List<GiftProductVO> couponProducts = null;
            // indexOf finds the first element equal to this one, so only the first order gets the
            // coupon gift products and later orders get an empty list. If the same object appears
            // twice, both places count as position 0. addDeliveryMode below looks up the position
            // the same way.
            if (displayVOS.indexOf(orderDisplayVO) == 0) {
                couponProducts = dataProcessor.getShowVo().getCouponAndBonus().getGiftProducts();
            } else {
                couponProducts = new ArrayList<>();
            }
            addGiftsGroup(adapters, orderDisplayVO, couponProducts);
            // 配送方式
            addDeliveryMode(adapters, orderDisplayVO, displayVOS.indexOf(orderDisplayVO));
        }

        //支付方式
        if (!dataProcessor.getShowVo().multiPaymentMode) {
            // Reached only outside multi-payment mode, and the pay-type choices come from the
            // first order alone.
            addPayTypes(adapters, displayVOS.get(0));
        }

        //积分+优惠券 使用信息
        addBonus(adapters);

        //显示金额信息
        addAmount(adapters, displayVOS);

        // 底部赠品
        addBottomGifts(adapters, dataProcessor.getShowVo().getPrepareOrderRO());

        // 显示Adapter
        view.showAdapters(adapters);
    }

    /**
     * Lays out the gift items built from the response's giveWineScore, giveBonusAmount and
     * giveCouponAmount in a two-column grid, one cell per item. The adapter is added even when the
     * list is empty.
     */
    private void addBottomGifts(List<DelegateAdapter.Adapter> adapters, PrepareOrderRO prepareOrderRO) {
        List<ItemGiftVO> bottomGifts = dataProcessor.buildGiftItems(prepareOrderRO.giveWineScore, prepareOrderRO.giveBonusAmount, prepareOrderRO.giveCouponAmount);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        // Adding 0.5 before the int cast rounds a non-negative pixel value to the nearest integer
        // instead of truncating it: 27.5 becomes 28, and 27.4 becomes 27.
        gridLayoutHelper.setMarginTop((int) (DisplayUtil.dp2px(10f) + 0.5f));
        gridLayoutHelper.setVGap((int) (DisplayUtil.dp2px(6f) + 0.5f));
        gridLayoutHelper.setHGap((int) (DisplayUtil.dp2px(6f) + 0.5f));
        gridLayoutHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        gridLayoutHelper.setItemCount(bottomGifts.size());
        OrderConfirmBottomGiftAdapter adapter = new OrderConfirmBottomGiftAdapter(gridLayoutHelper);
        adapter.setGifts(bottomGifts);
        adapters.add(adapter);
    }


    /**
     * A one-row section. AmountVo gets every display VO plus the coupon-and-bonus data and the
     * prepare-order response, and the adapter also keeps the show VO.
     */
    private void addAmount(List<DelegateAdapter.Adapter> adapters, ArrayList<OrderConfirmDisplayVO> displayVOS) {
        LinearLayoutHelper amountHelper = new LinearLayoutHelper();
        amountHelper.setMarginTop((int) (DisplayUtil.dp2px(10f) + 0.5f));
        amountHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        amountHelper.setItemCount(1);
        OrderConfirmAmountAdapter amountAdapter = new OrderConfirmAmountAdapter(amountHelper);
        AmountVo amountVo = new AmountVo(displayVOS, dataProcessor.getShowVo().getCouponAndBonus(), dataProcessor.getShowVo().getPrepareOrderRO());
        amountAdapter.setAmountVo(amountVo);
        amountAdapter.setShowVo(dataProcessor.getShowVo());
        adapters.add(amountAdapter);
    }

    //积分+优惠券 使用信息
    private void addBonus(List<DelegateAdapter.Adapter> adapters) {
        BonusVo bonusVo = new BonusVo(dataProcessor.getShowVo(), dataProcessor.getDisplayVOs(), adapterListener);
        LinearLayoutHelper bonusHelper = new LinearLayoutHelper();
        bonusHelper.setMarginTop((int) (DisplayUtil.dp2px(10f) + 0.5f));
        bonusHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        // Fixed at three rows, whatever bonusVo holds.
        bonusHelper.setItemCount(3);
        OrderConfirmBonusAdapter bonusAdapter = new OrderConfirmBonusAdapter(bonusHelper);
        bonusAdapter.bindBonus(bonusVo);
        adapters.add(bonusAdapter);
    }

    //支付方式
    private void addPayTypes(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO orderDisplayVO) {
        List<PayTypeItemNew> payTypeItems = dataProcessor.buildPayTypeItems(orderDisplayVO);
        // 支付类型
        LinearLayoutHelper payTypeHelper = new LinearLayoutHelper();
        payTypeHelper.setMarginTop((int) (DisplayUtil.dp2px(10f) + 0.5f));
        payTypeHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        // Gives one row more than the number of items when any exist, so three pay types give four
        // rows; an empty list gives 0.
        payTypeHelper.setItemCount(payTypeItems.size() > 0 ? payTypeItems.size() + 1 : payTypeItems.size());
        OrderConfirmPayTypeAdapter payTypeAdapter = new OrderConfirmPayTypeAdapter(payTypeHelper);
        payTypeAdapter.setPayTypeItems(payTypeItems);
        payTypeAdapter.setListener(adapterListener);
        adapters.add(payTypeAdapter);
    }


    /**
     * 类型标签
     */
    private void addOrderType(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO orderDisplayVO) {
        //订单类型展示
        LinearLayoutHelper orderTypeHelper = new LinearLayoutHelper();
        // One row showing the order's company name and reminder message.
        orderTypeHelper.setItemCount(1);
        OrderConfirmOrderTypeAdapter orderTypeAdapter = new OrderConfirmOrderTypeAdapter(orderTypeHelper);
        OrderTypeBean orderTypeBean = new OrderTypeBean(orderDisplayVO.companyName, orderDisplayVO.reminderMessage);
        orderTypeAdapter.setOrderType(orderTypeBean);
        adapters.add(orderTypeAdapter);
    }

    /**
     * 地址
     *
     * @param adapters 装配器
     */
    private void addAddress(List<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper addressHelper = new LinearLayoutHelper();
        addressHelper.setItemCount(1);
        OrderConfirmAddressAdapter addressAdapter = new OrderConfirmAddressAdapter(addressHelper);
        // Shows the address held in the show VO's userAddressVOSelected; the click listener is the
        // adapter listener.
        addressAdapter.setAddress(dataProcessor.getShowVo().userAddressVOSelected);
        addressAdapter.setClickListener(adapterListener);
        adapters.add(addressAdapter);
    }

    /**
     * 标签
     *
     * @param adapters 装配器
     */
    private void addOrderTags(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO displayVO) {
        ArrayList<OrderTagVO> tags = displayVO.orderTags;
        // With no tags, the section is skipped entirely and no adapter is added.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        LinearLayoutHelper tagHelper = new LinearLayoutHelper();
        tagHelper.setItemCount(tags.size());
        OrderConfirmTopFullGiftItemAdapter tagAdapter = new OrderConfirmTopFullGiftItemAdapter(tagHelper);
        tagAdapter.setTags(tags);
        adapters.add(tagAdapter);
    }


    /**
     * 商品参与的活动
     *
     * @param adapters 装配器
     */
    private void addProductGroups(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO displayVO) {
        // Skipped unless the order has at least one item group; otherwise there is one row per
        // group.
        if (displayVO == null || displayVO.itemGroups == null || displayVO.itemGroups.isEmpty()) {
            return;
        }
        LinearLayoutHelper productGroupHelper = new LinearLayoutHelper();
        productGroupHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        productGroupHelper.setItemCount(displayVO.itemGroups.size());
        OrderConfirmProductGroupAdapter productGroupAdapter = new OrderConfirmProductGroupAdapter(productGroupHelper);
        productGroupAdapter.setGroups(displayVO.itemGroups);
        adapters.add(productGroupAdapter);
    }


    /**
     * 赠品信息
     *
     * @param adapters 装配器
     */
    private void addGiftsGroup(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO displayVO, List<GiftProductVO> couponProducts) {
        // Null gift lists count as 0, and the row count comes from
        // orderGroupTools.sumPositiveCounts of the two sizes. Unlike the tag and product sections,
        // this adapter is added for every order, even when both lists are empty.
        int fullCount = displayVO.fullGiftProducts == null ? 0 : displayVO.fullGiftProducts.size();
        int couponCount = couponProducts == null ? 0 : couponProducts.size();
        LinearLayoutHelper giftViewHelper = new LinearLayoutHelper();
        giftViewHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        giftViewHelper.setItemCount(orderGroupTools.sumPositiveCounts(fullCount, couponCount));
        OrderConfirmGiftsGroupAdapter giftsGroupAdapter = new OrderConfirmGiftsGroupAdapter(giftViewHelper);
        giftsGroupAdapter.setGifts(displayVO.fullGiftProducts, couponProducts);
        giftsGroupAdapter.setGroupNo(displayVO.groupNo);
        adapters.add(giftsGroupAdapter);
    }

    /**
     * 配送方式
     *
     * @param adapters         装配器
     * @param orderDisplayVO   当前展示的订单
     */
    private void addDeliveryMode(List<DelegateAdapter.Adapter> adapters, OrderConfirmDisplayVO orderDisplayVO, int orderDisplayPosition) {
        // Element 0 becomes hasPreOrder and element 1 becomes hasCommonOrder, so the array must
        // hold at least two entries.
        Boolean[] preOrderInfo = dataProcessor.getPresaleFlags(orderDisplayVO);
        DeliveryMode deliveryMode = new DeliveryMode();
        deliveryMode.setModeItemList(dataProcessor.buildDeliveryModeItems(orderDisplayVO));
        deliveryMode.setWarehouseVO(orderDisplayVO.warehouseVO);
        deliveryMode.setDefaultWarehouseVO(orderDisplayVO.getDefaultWarehouseVO());
        deliveryMode.setHasPreOrder(preOrderInfo[0]);
        deliveryMode.setHasCommonOrder(preOrderInfo[1]);
        deliveryMode.setCheckedMode(orderDisplayVO.getDeliveryMode());
        // 只有第一个订单计入赠品数量
        double couponAmount = orderDisplayPosition == 0 ? dataProcessor.getShowVo().getCouponAndBonus().getGiftProductBuyCount() : 0;
        // The order computes its total and reduce amounts from the listener's discount title and
        // the gift buy count chosen above.
        deliveryMode.setTotalAmountAndReduceAmount(orderDisplayVO.getTotalAmountAndReduceAmount(adapterListener.getOrderDiscountTitle(), couponAmount));
        deliveryMode.setmSelfPickSavedMoney(orderDisplayVO.selfPickUpReduceAmount);
        deliveryMode.setOrderDisplayPostion(orderDisplayPosition);
        deliveryMode.setRemark(orderDisplayVO.remark);
        deliveryMode.setListener(adapterListener);
        deliveryMode.setGroupNo(orderDisplayVO.groupNo);
        LinearLayoutHelper deliveryModeHelper = new LinearLayoutHelper();
        deliveryModeHelper.setBgColor(context.getResources().getColor(R.color.white_v2));
        deliveryModeHelper.setItemCount(1);
        OrderConfirmDeliveryModeAdapter deliveryModeAdapter = new OrderConfirmDeliveryModeAdapter(deliveryModeHelper, context);
        deliveryModeAdapter.setDeliveryMode(deliveryMode);
        adapters.add(deliveryModeAdapter);
    }


    /**
     * 接口数据绑定
     */
    @Override
    public void bindPrepareOrder(RecyclerView.RecycledViewPool recycledViewPool,
                                 PrepareOrderRO prepareOrderRO,
                                 OrderConfirmDataProcessor dataProcessor,
                                 OrderConfirmAdapterListener adapterListener) {
        // The pool, processor and listener are stored before the null check, so even a null
        // response makes later buildItems calls use them. This method never calls buildItems
        // itself.
        this.recycledViewPool = recycledViewPool;
        this.dataProcessor = dataProcessor;
        this.adapterListener = adapterListener;
        if (prepareOrderRO != null) {
            //如果有无效地址则提示，以及无效商品
            if (invalidProductTools.handleInvalidProducts(context, prepareOrderRO, dataProcessor.getAddressPending(), dataProcessor.getAddressSwitchable())) {
                // Returning here keeps the show VO and display VOs from before this response,
                // although the three fields above are already replaced.
                return;
            }
            OrderConfirmShowVo showVo = dataProcessor.getShowVo();
            // The response goes into the show VO before the steps below, which pass the show VO to
            // buildDisplayVOs and read authenState back through getPrepareOrderRO.
            showVo.updateRequstPrepareOrderRO(prepareOrderRO);
            //多订单支付方式
            showVo.buildMultPaymentMode(payTypeTools.buildPayInfo(prepareOrderRO));
            // False when the response has no payTypes list; true only when that list contains the
            // 百凌支付 type code.
            showVo.hasBailingPayType = prepareOrderRO.payTypes != null && prepareOrderRO.payTypes.contains(com.vellalix.common.tools.ApiConstants.PayType.百凌支付.type);
            // 打包要显示的数据
            ArrayList<OrderConfirmDisplayVO> displayVOs = orderGroupTools.buildDisplayVOs(context,
                    showVo,dataProcessor.getDisplayVOs());
            // The new list, built from the show VO and the previous display list, replaces the old
            // one before the no-argument update call that follows.
            dataProcessor.setDisplayVOs(displayVOs);
            dataProcessor.getShowVo().updateRequstPrepareOrderRO();
            // 授信是否通过
            if(payTypeTools.isQuickPayApproved(dataProcessor.getDisplayVOs(),
                    dataProcessor.getShowVo().getPrepareOrderRO().authenState)){
                // Reached only when payTypeTools judges quick pay approved from the new display
                // VOs and the response's authenState.
                adapterListener.loadBankCardList();
            }
            // 初始化默认的付款和配送方式
            adapterListener.updateBlCreditAuth(prepareOrderRO);
            // 保存默认地址
            dataProcessor.saveDefaultAddress(context);
            // 加载优惠券
            dataProcessor.refreshCoupons(context,this);
        }

    }

    @Override
    public void selectAddress(UserAddressVO addressSelected, List<UserAddressVO> addresses) {
        // Delegates to payAddressTools, which receives the context, the view, the chosen address
        // and the full list.
        payAddressTools.showAddresses(context,view,addressSelected,addresses);
    }


}
