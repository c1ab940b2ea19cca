/*
 * Receives the order-confirmation screen's clicks for address, delivery, coupon, bonus, promotion
 * code and payment, and turns each into either a child screen started for result, a router call,
 * or a call into the activity's data or result processor. Every handler reaches shared state only
 * through the OrderConfirmActivityNew passed to the constructor, mostly through
 * getDataProcessor().getShowVo(). Choosing a pay type first runs synchronous gates that show a
 * toast or dialog and stop at the first failure. It then fetches the credit-auth state through the
 * router and applies the type only inside that callback. Results of started screens come back to
 * the activity under the OrderConfirmRequestCode constants used here.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmAddressActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmBounsActivity;
import com.mirito.shopmall.order.ordersubmit.activity.OrderSubmitSelectCouponActivity;
import com.mirito.shopmall.order.ordersubmit.activity.SelfPickAddressListActivity;
import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.OrderConfirmDisplayVO;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.model.RSUserCreditAuth;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.AddressAdapterClickListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.CouponAndBounsChooseListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.DeliveryModeChangeListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PayTypeChooseListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PromotionCodeListener;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.processor.OrderConfirmActivityResultProcessor;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;
import com.mirito.shopmall.order.ordersubmit.utils.OrderConfirmRequestCode;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAdapterListener implements AddressAdapterClickListener,CouponAndBounsChooseListener,
        DeliveryModeChangeListener,PayTypeChooseListener,PromotionCodeListener{

    public static final int DEFAULT_VALUE = 4;
    /**
     * The host screen; each handler below reads from and writes to the order state through its
     * processors, so this listener holds no order data of its own.
     */
    private OrderConfirmActivityNew activity;

    public OrderConfirmAdapterListener(OrderConfirmActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onBonusChosen() {

        // Nothing is opened when there is no first display entry, which leaves the bonus screen
        // without an order to work on.
        ArrayList<OrderConfirmDisplayVO> orderDisplayVOs = activity.getDataProcessor().getDisplayVOs();

        if(orderDisplayVOs==null || orderDisplayVOs.size()<=0 || orderDisplayVOs.get(0)==null){
            return;
        }

        Intent intent = new Intent(activity, OrderConfirmBounsActivity.class);
        // The amount already taken by coupons and the bonuses already used are sent so the bonus
        // screen starts from the current selection.
        intent.putExtra("usedCouponTotalAmount", activity.getDataProcessor().getShowVo().getCouponAndBonus().getUsedCouponTotalAmount());
        intent.putParcelableArrayListExtra("usedBonusVOs",
                activity.getDataProcessor().getShowVo().getCouponAndBonus().getUsedBonuses());
        // The prepared order goes through a static setter rather than the intent, so it has to be
        // set before startActivityForResult below.
        OrderConfirmBounsActivity.setPreparedOrder(activity.getDataProcessor().getShowVo().prepareOrderRO);
        activity.startActivityForResult(intent, OrderConfirmRequestCode.REQUEST_CODE_SELECT_BONUS);
    }

    @Override
    public void onDeliveryModeSelected(DeliveryMode mode) {
        activity.getLayout().getLayoutTools().showDeliveryModeDialog(activity, mode);
    }

    @Override
    public void onRemarkChanged(String remark, int orderPosition) {
        activity.getResultProcessor().updateRemark(remark, orderPosition);
    }

    @Override
    public void onCouponChosen() {
        // A coupon code that is present and usable blocks coupon selection; the user has to clear
        // the code before coupons can be chosen.
        if(activity.getDataProcessor().getShowVo()!=null && activity.getDataProcessor().getShowVo().couponCodeVo!=null &&
                activity.getDataProcessor().getShowVo().canUseCouponCode){
            showCannotUseBothDialog();
        }else{
            // The prepared order data is handed to the coupon screen through the DataHolder
            // singleton under this key, not as an intent extra.
            DataHolder.getInstance().put("params_order_pre_data", activity.getDataProcessor().getShowVo().getPrepareOrderData());
            Intent intent = new Intent(activity,
                    OrderSubmitSelectCouponActivity.class);
            activity.startActivityForResult(intent, OrderConfirmRequestCode.REQUEST_CODE_SELECT_COUPON);
        }

    }

    /**
     * Notice dialog with only a confirm button and no click action; it just tells the user that a
     * coupon and a coupon code cannot both be used.
     */
    private void showCannotUseBothDialog() {
        DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(
                activity);
        noticeDialog.setTitle("温馨提示");
        noticeDialog.setContent("无法同时使用优惠券和优惠码，如果想使用优惠券，请点击重新输入清除所选优惠码");
        noticeDialog.setSureClick("知道了", null);
        noticeDialog.hideCancelBtn();
        noticeDialog.show();
    }

    public void loadBankCardList(){
        ZenderixRouter.getClient(activity)
                .build(RouterRules.CI_LOAD_BANK_LIST)
                .navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> result) {

                        // The list is applied only when the route reports code 0 with non-empty
                        // data; on any other result the current bank card list stays unchanged.
                        if(result!=null && result.getCode()==0 && !StringUtil.isNullOrEmpty(result.getData())){

                            // An anonymous TypeToken subclass keeps the generic List<BankCardVO>
                            // type, which Gson needs to build BankCardVO elements.
                            TypeToken<List<BankCardVO>> bankCardTypeToken = new TypeToken< List<BankCardVO>>(){};

                            ArrayList<BankCardVO> bankCardList = GsonTools.fromJsonToList(result.getData(),
                                    bankCardTypeToken.getType());
                            activity.getResultProcessor().updateBankCardList(activity,bankCardList);

                        }
                    }
                });
    }

    //更新百凌支付授信状态
    public void updateBlCreditAuth(PrepareOrderRO prepareOrder){

        // The whole refresh is skipped unless the stored app setting exists and has openBLPay
        // turned on.
        BatchSettingVO appSetting = SPStorage.getAppSetting(activity);

        if(appSetting==null || !appSetting.openBLPay ){
            return;
        }

        // The router call happens only when the prepared order offers the
        // ApiConstants.PayType.百凌支付 type.
        if(prepareOrder!=null && prepareOrder.payTypes!=null && prepareOrder.payTypes.contains(ApiConstants.PayType.百凌支付.type)){
            ZenderixRouter.getClient(activity)
                    .build(RouterRules.CI_UPDATE_BL_CREDIT_AUTH)
                    .navigate(new RouterCallback() {
                        @Override
                        public void callback(Result result) {

                            // The callback ignores the route result and always refreshes the pay
                            // types once the route answers.
                            activity.getResultProcessor().refreshPayTypes(activity);
                        }
                    });
        }

    }

    @Override
    public void onModifyAddressClick(String addressId) {
        // The format arguments fill the route rule's placeholders in order: address id, two flags,
        // the request-code key and REQUEST_CODE_MODIFY_ADDRESS. They must keep the same order and
        // count as the rule.
        ZenderixRouter.getClient(activity).build(String.format(RouterRules.CI_START_ADD_OR_MODIFY_ADDRESS_ACTIVITY_FOR_RESULT,addressId,true,false,"requestCode",OrderConfirmRequestCode.REQUEST_CODE_MODIFY_ADDRESS)).navigate();

    }

    @Override
    public void onReviseAddressConfirmed() {

        ((OrderConfirmActivityResultProcessor)(activity.getDataProcessor())).modifyUserAddress(activity, ApiConstants.AddressCorrectType.自动校正.type);
    }

    @Override
    public void onKeepAddressConfirmed() {

        ((OrderConfirmActivityResultProcessor)(activity.getDataProcessor())).modifyUserAddress(activity, ApiConstants.AddressCorrectType.无需校正.type);
    }

    /**
     * Set from the address view through onSelectChanged and reported back by isAddressValid; it is
     * true until the first change arrives.
     */
    private boolean addressSwitchable = true;

    @Override
    public void onSelectChanged(boolean state){

        addressSwitchable = state;
    }

    @Override
    public boolean isAddressValid() {
        return addressSwitchable;
    }

    @Override
    public void onChooseAddressClick() {

        UserAddressVO userAddressVO = activity.getDataProcessor().getShowVo().userAddressVOSelected;
        Intent intent = new Intent(activity, OrderConfirmAddressActivity.class);
        // The current address is sent only when one is selected, so the address list opens with
        // nothing pre-checked otherwise.
        if (null != userAddressVO) {
            intent.putExtra("defaultaddress", userAddressVO);
        }

        activity.startActivityForResult(intent, OrderConfirmRequestCode.REQUEST_CODE_CHOOSE_ADDRESS);

    }

    @Override
    public void onWarehouseSelected(WarehouseVO warehouseInfo, int displayPosition) {

        activity.getDataProcessor().setWarehouseVO(displayPosition,warehouseInfo);
    }

    @Override
    public void onSelfPickupWarehouseChanged(int position, WarehouseVO selfPickWarehouseVO) {

        OrderConfirmDisplayVO orderDisplayVO = activity.getDataProcessor().getDisplayVO(position);
        // A missing display entry or an empty self-pick list ends here with a toast; the pick
        // screen is never opened without choices.
        if(orderDisplayVO ==null || orderDisplayVO.selfPickWarehouses ==null || orderDisplayVO.selfPickWarehouses.isEmpty()){
            ToastUtils.show(activity, "没有自提地址");
            return;
        }

        Intent intentPickAddress = new Intent(activity, SelfPickAddressListActivity.class);
        if(selfPickWarehouseVO !=null){
            intentPickAddress.putExtra("mCheckedWarehouseVO", selfPickWarehouseVO);
        }
        intentPickAddress.putExtra("selfPickWarehouses", orderDisplayVO.selfPickWarehouses);
        // The display position goes along so the result for REQUEST_CODE_SELF_PICK_WAREHOUSE can
        // be applied to the same order entry.
        intentPickAddress.putExtra("orderDisplayPostion", position);
        activity.startActivityForResult(intentPickAddress, OrderConfirmRequestCode.REQUEST_CODE_SELF_PICK_WAREHOUSE);

    }

    @Override
    public void onDeliveryWarehouseChanged(int selectedMode, int orderPosition,WarehouseVO selectWarehouse) {


        // This listener is passed in too, so the result processor can call back into it while it
        // updates the delivery mode.
        activity.getResultProcessor().updateDeliveryMode(activity,selectedMode,this,orderPosition,selectWarehouse);

    }

    @Override
    public void onBankCardChosen(BankCardVO bankCard) {
        activity.getResultProcessor().selectBankCard(activity,bankCard);
    }

    @Override
    public void onPayTypeChosen( PayTypeItem payType) {

        // The synchronous gates run first; if any of them fails the credit-auth route is never
        // called.
        if(!canChoosePayType(payType)){
            return;
        }

        ZenderixRouter.getClient(activity)
                .build(RouterRules.CI_GET_BL_CREDIT_AUTH)
                .navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> result) {

                        // Even pay types that checkBaiLingCredit does not inspect are applied only
                        // after the credit-auth route returns non-empty data. If it does not, the
                        // choice is dropped without any message.
                        if(result==null ||StringUtil.isNullOrEmpty(result.getData())){
                            return;
                        }

                        RSUserCreditAuth auth = GsonTools.fromJson(result.getData(),RSUserCreditAuth.class);
                        if(!checkBaiLingCredit(payType, auth)){
                            return;
                        }

                        activity.getResultProcessor().selectPayType(activity,payType);
                    }
                });

    }

    /**
     * Same flow as onPayTypeChosen, but it also submits the order once the pay type has been
     * applied.
     */
    public void onBaiLingPayTypeChosen(PayTypeItem payType) {

        if(!canChoosePayType(payType)){
            return;
        }

        ZenderixRouter.getClient(activity)
                .build(RouterRules.CI_GET_BL_CREDIT_AUTH)
                .navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> result) {

                        if(result==null ||StringUtil.isNullOrEmpty(result.getData())){
                            return;
                        }

                        RSUserCreditAuth auth = GsonTools.fromJson(result.getData(),RSUserCreditAuth.class);
                        if(!checkBaiLingCredit(payType, auth)){
                            return;
                        }

                        activity.getResultProcessor().selectPayType(activity,payType);
                        // The pay type must be selected before this call so that the submission
                        // uses it.
                        activity.getSubmitProcessor().submitOrder();
                    }
                });
    }

    /**
     * Pay types other than ApiConstants.PayType.百凌支付 pass unchanged. For that type, a missing or
     * not-passed account gives a toast, and 审核中 gives another toast. Any state other than 授信成功
     * opens the credit-auth route, and each of these outcomes returns false.
     */
    private boolean checkBaiLingCredit(PayTypeItem payTypeItem, RSUserCreditAuth auth) {

        boolean valid = true;

        if(payTypeItem.payType == ApiConstants.PayType.百凌支付.type){
            if(auth==null || !auth.isPassAccount()){
                ToastUtils.show(activity,"暂未开通白条支付，请选择其它支付方式");
                valid=false;
            }else if(auth.authState==ApiConstants.BaiLingPayState.审核中.type){
                ToastUtils.show(activity, "白条支付审核中，使用其他支付方式试试吧");
                valid=false;
            }else if(auth.authState!=ApiConstants.BaiLingPayState.授信成功.type){

                ZenderixRouter.getClient(activity).build(RouterRules.CI_BL_OPEN_CREDIT_AUTH).navigate();
                valid=false;
            }
        }
        return valid;
    }

    private boolean canChoosePayType(PayTypeItem payType) {

        // Short-circuit order matters: a null item fails with no prompt, and only the first
        // failing check shows its toast or dialog. For example, a 快钱支付 item without real-name
        // approval stops in checkRealNameAuth, and the bank card check never runs.
        return payType!=null &&
                this.isWeChatAvailable(payType) &&
                this.checkRealNameAuth(payType) &&
                this.checkBankCardBound(payType)&&
                this.checkAddressAuditState(payType);
    }

    private boolean checkAddressAuditState(PayTypeItem payTypeItem) {

        UserAddressVO userAddress = this.activity.getDataProcessor().getShowVo().getUserAddressVOSelected();
        // Only an address whose state equals ApiConstants.AuditState.待审核 blocks anything, and only
        // for the 百凌支付 and 微信支付 types; other pay types still pass.
        if(userAddress!=null && userAddress.state== ApiConstants.AuditState.待审核.state){

            if(payTypeItem.payType==ApiConstants.PayType.百凌支付.type || payTypeItem.payType==ApiConstants.PayType.微信支付.type){
                ToastUtils.show(activity,"您选择的收货地址正在审核中，暂不支持在线支付");
                return false;
            }
        }
        return true;
    }

    private boolean isWeChatAvailable(PayTypeItem payTypeItem) {

        boolean checkResult = true;

        if(payTypeItem.payType==ApiConstants.PayType.微信支付.type){
            // A client is created on each check with a null app id; it is used here only to ask
            // whether the WeChat app is installed and supports the API.
            IWXAPI api = WXAPIFactory.createWXAPI(this.activity,null);
            if(!api.isWXAppInstalled()){
                Toast.makeText(this.activity,"您还未安装微信客户端,请先安装微信客户端",Toast.LENGTH_SHORT).show();
                checkResult=false;
            }else if(!api.isWXAppSupportAPI()){
                Toast.makeText(this.activity,"当前微信版本不支持微信支付，请升级微信版本后重试",Toast.LENGTH_SHORT).show();
                checkResult=false;
            }
        }
        return checkResult;
    }

    private boolean checkRealNameAuth(PayTypeItem payTypeItem){

        boolean checkResult = true;

        // The check applies only to 快钱支付 and 百凌支付 items whose anthState is not 审核通过; every other
        // item passes.
        if(payTypeItem.anthState!= ApiConstants.AuthState.审核通过.type &&
                (payTypeItem.payType== ApiConstants.PayType.快钱支付.type ||
                        payTypeItem.payType==ApiConstants.PayType.百凌支付.type )){

            // Not applied and unbound both get the first-time prompt. Pending review gets a notice
            // with no action. Any other state is treated as a failed review and gets the retry
            // prompt.
            if(payTypeItem.anthState==ApiConstants.AuthState.未申请.type || payTypeItem.anthState==ApiConstants.AuthState.已解绑.type){

                showRealNameDialog(this.activity,false);
                checkResult = false;
            }else if(payTypeItem.anthState==ApiConstants.AuthState.待审核.type){
                DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(
                        activity);
                noticeDialog.setTitle("温馨提示");
                noticeDialog.setContent("您的实名认证正在审核中，请耐心等待！审核通过后，即可使用在线支付。");
                noticeDialog.hideCancelBtn();
                noticeDialog.setSureClick("知道了", null);
                noticeDialog.show();
                checkResult = false;
            }else{
                showRealNameDialog(this.activity, true);
                checkResult = false;
            }
        }
        return checkResult;
    }

    /**
     * The context parameter is final because the click listener below captures it; authFailed only
     * changes the dialog text.
     */
    private void showRealNameDialog(final Context context, boolean authFailed) {

        DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(context);
        noticeDialog.setTitle("温馨提示");
        noticeDialog.setRedBgAndWhiteText(true);

        if(authFailed){

            noticeDialog.setContent("您的实名认证未通过，为了您的资金安全，请再次进行认证。");
        }else{
            noticeDialog.setContent("为了保护您的账户资金安全，请先进行实名认证。");
        }

        noticeDialog.setSureClick("立即实名认证", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the certification screen for result with REQUEST_CODE_CERTIFICATION, so
                // the activity gets control back when the user returns.
                ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT,false,"requestCode",OrderConfirmRequestCode.REQUEST_CODE_CERTIFICATION)).navigate();
            }
        });
        noticeDialog.show();
    }

    private boolean checkBankCardBound(PayTypeItem payType) {

        boolean checkResult = true;
        ArrayList<BankCardVO> bankCardVOs = this.activity.getDataProcessor().getShowVo().getBankCardList();
        // The bind-card prompt appears only for an unchecked 快钱支付 item when the current bank card
        // list is null or empty. An item that is already checked passes even with no cards.
        if((null == bankCardVOs || bankCardVOs.size() == 0) && payType.payType == ApiConstants.PayType.快钱支付.type && !payType.checked){

            DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(
                    activity);
            noticeDialog.setTitle("温馨提示");
            noticeDialog.setContent("暂无银行卡可用，是否去绑定银行卡？");
            noticeDialog.setRedBgAndWhiteText(true);

            noticeDialog.setSureClick("去绑卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBindKqBankCard();
                }
            });
            // Cancel has no action and leaves the current pay type in place.
            noticeDialog.setCancelClick("取消", null);
            noticeDialog.show();
            checkResult=false;
        }
        return checkResult;
    }

    private void gotoBindKqBankCard() {

        ZenderixRouter.getClient(activity)
                .build(RouterRules.CI_IS_KQ_PAY)
                .navigate(new RouterCallback<Boolean>() {
                    @Override
                    public void callback(Result<Boolean> result) {

                        // A null result or null data does nothing; otherwise the boolean picks
                        // which add-card screen opens, and both use REQUEST_CODE_ADD_BANK_CARD.
                        if(result==null || result.getData()==null){
                            return;
                        }

                        if(result.getData()){
                            ZenderixRouter.getClient(activity)
                                    .build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT,true,"requestCode",OrderConfirmRequestCode.REQUEST_CODE_ADD_BANK_CARD))
                                    .navigate();
                        }else{
                            ZenderixRouter.getClient(activity)
                                    .build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY_FOR_ORDER_AND_RESULT,true,"requestCode",OrderConfirmRequestCode.REQUEST_CODE_ADD_BANK_CARD))
                                    .navigate();
                        }
                    }
                });
    }

    @Override
    public void onPromotionCodeCleared()
    {

        // The coupon code is removed from the display object before the result processor clears
        // the promotion code, so the processor works on state that no longer holds the code.
        activity.getDataProcessor().getShowVo().clearCouponCodeVo();
        activity.getResultProcessor().clearPromotionCode(activity);
    }

    @Override
    public void onPromotionCodeRejected(CouponCodeVo couponCodeVo, CouponCodeCantUseVo data) {

        activity.getResultProcessor().startPromotionCodeProduct(activity,couponCodeVo,data);
    }

    @Override
    public void onPromotionCodeApplied() {
        activity.getResultProcessor().resetCouponsAndBonus(activity);
    }

    @Override
    public CouponCodeCantUseVo checkPromotionCode(CouponCodeVo couponCodeVo, String inputPromoCode) {

        // Returns whatever the result processor reports for the entered code, using the same
        // objects passed in.
        return activity.getResultProcessor().checkPromotionCode(activity,couponCodeVo,inputPromoCode);
    }

    public String getOrderDiscountTitle() {

        String orderDiscountTitle = new GetSettingValuePresenter(activity)
                .getValueByKey(GetSettingValuePresenter.SettingValues.订单立减总金额显示标题.value);

        // An empty or missing setting value falls back to the fixed default title.
        if(StringUtil.isNullOrEmpty(orderDiscountTitle)){
            orderDiscountTitle="促销减";
        }
        return orderDiscountTitle;
    }

    /**
     * Same branching as checkRealNameAuth, but it reads authenState from the prepared order and
     * applies it regardless of pay type. It returns false after showing the matching dialog.
     */
    public boolean checkAuthenState() {

        int authenState = activity.getDataProcessor().getShowVo().prepareOrderRO.authenState;

        boolean authenResult=true;
        // Only 审核通过 passes; for example a 待审核 state shows the review notice and returns false.
        if(authenState!=ApiConstants.AuthState.审核通过.type){
            if(authenState==ApiConstants.AuthState.未申请.type || authenState==ApiConstants.AuthState.已解绑.type){
                showRealNameDialog(activity, false);
                authenResult= false;
            }else if(authenState==ApiConstants.AuthState.待审核.type){
                DefaultNoticeDialog noticeDialog = new DefaultNoticeDialog(
                        activity);
                noticeDialog.setTitle("温馨提示");
                noticeDialog.setContent("您的实名认证正在审核中，请耐心等待！审核通过后，即可使用在线支付。");
                noticeDialog.hideCancelBtn();
                noticeDialog.setSureClick("知道了", null);
                noticeDialog.show();
                authenResult=false;
            }else{
                showRealNameDialog(activity, true);
                authenResult=false;
            }
        }
        return authenResult;
    }

}
