/*
 * Routes payment-method taps to other screens and loads the 百凌 credit state for the order
 * confirmation page. Navigation goes through ZenderixRouter with RouterRules route strings,
 * formatted with a flag, the key "requestCode" and a code from OrderConfirmRequestCode.
 * loadBailingCredit fetches a JSON credit record through the router and parses it into
 * RSUserCreditAuth. It then updates the credit TextView and, when the context is
 * OrderConfirmActivityNew, the bottom bar's 百凌 pay state.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.tools.ApiConstants;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItem;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.model.RSUserCreditAuth;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;
import com.mirito.shopmall.order.ordersubmit.utils.OrderConfirmRequestCode;

import java.math.BigDecimal;

public class OrderConfirmOtherPayTypeHolderHelp {
    private TextView creditView;
    private Context context;

    /**
     * Used by the pay-type row. It keeps the TextView and takes its context, so both navigation
     * and loadBailingCredit can be used.
     */
    public OrderConfirmOtherPayTypeHolderHelp(TextView creditView) {
        this.context = creditView.getContext();
        this.creditView = creditView;
    }

    /**
     * Leaves creditView null, so an instance built this way suits only the navigation methods,
     * since loadBailingCredit writes to creditView.
     */
    public OrderConfirmOtherPayTypeHolderHelp(Context context) {
        this.context = context;
    }

    /**
     * Checks run in fixed order: the exact bind-card sub-text wins over the pay type, then balance
     * payment, then the two certification-backed types. Any other pay type does nothing.
     */
    public void handlePayTypeClick(PayTypeItem payType) {
        if (payType.payTypeSubText.equals("绑定银行卡>>")) {
            openBankCardBind();
        } else if (payType.payType == ApiConstants.PayType.余额支付.type) {
            // The balance page route is formatted with the item's anthState.
            openPreDeposit(payType.anthState);
        } else {//快钱&百凌 bl & kq pay
            boolean isCertification = (payType.payType == ApiConstants.PayType.快钱支付.type
                    || payType.payType == ApiConstants.PayType.百凌支付.type);
            // For 快钱支付 and 百凌支付 the auth state picks the flag: 待审核 opens the certification route
            // with false, and every other state opens it with true.
            if (isCertification) {
                int state = payType.anthState;
                if (state == ApiConstants.AuthState.待审核.type) {
                    //待审核跳待审核页面
                    startCertificationForReview(context);
                } else if (state == ApiConstants.AuthState.未申请.type
                        || state == ApiConstants.AuthState.已解绑.type) {
                    //去申请/已经被解绑重新申请
                    startCertificationFirst(context);
                } else {
                    startCertificationFirst(context);
                }
            }
        }
    }

    private void openPreDeposit(int state) {
        ZenderixRouter.getClient(context)
                .build(String.format(RouterRules.CI_START_PRE_DEPOSIT_ACTIVITY, state)).navigate();
    }

    /**
     * 去实名认证
     *
     * @param context context
     */
    private void startCertificationFirst(Context context) {
        ZenderixRouter.getClient(context).build(
                String.format(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT, true,
                        "requestCode", OrderConfirmRequestCode.REQUEST_CODE_CERTIFICATION)).navigate();
    }

    /**
     * 待审核
     *
     * @param context context
     */
    private void startCertificationForReview(Context context) {
        // Same route and request code as startCertificationFirst; only the first format argument
        // differs, false here.
        ZenderixRouter.getClient(context).build(
                String.format(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT, false,
                        "requestCode", OrderConfirmRequestCode.REQUEST_CODE_CERTIFICATION)).navigate();
    }

    public void openBankCardBind() {
        // Asks the CI_IS_KQ_PAY route for a Boolean, then opens one of two add-card pages, both
        // with REQUEST_CODE_ADD_BANK_CARD. A null result or null data opens nothing, and the null
        // check also keeps the unboxing below from failing.
        ZenderixRouter.getClient(context).build(RouterRules.CI_IS_KQ_PAY).navigate(new RouterCallback<Boolean>() {

            @Override
            public void callback(Result<Boolean> result) {
                if (result != null && result.getData() != null) {
                    boolean isKQPay = result.getData();
                    if (isKQPay) {
                        ZenderixRouter.getClient(context)
                                .build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT, true, "requestCode", OrderConfirmRequestCode.REQUEST_CODE_ADD_BANK_CARD))
                                .navigate();
                    } else {
                        ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY_FOR_ORDER_AND_RESULT, true, "requestCode", OrderConfirmRequestCode.REQUEST_CODE_ADD_BANK_CARD)).navigate();
                    }
                }
            }
        });
    }

    public void loadBailingCredit(final PayTypeItemNew item) {
        // The credit record comes back as a JSON string in the router callback.
        ZenderixRouter.getClient(context).build(RouterRules.CI_GET_BL_CREDIT_AUTH).navigate(new RouterCallback<String>() {
            @Override
            public void callback(Result<String> result) {
                // Missing or empty data, or data that GsonTools turns into null, ends with the
                // credit line hidden and setCreditEnabled(false).
                if (result != null && !StringUtil.isEmpty(result.getData())) {
                    RSUserCreditAuth auth = GsonTools.fromJson(result.getData(), RSUserCreditAuth.class);
                    if (auth == null) {
                        creditView.setVisibility(View.GONE);
                        setCreditEnabled(false);
                        return;
                    }

                    View.OnClickListener onClickListener = null;
                    int authState = auth.authState;

                    // Only an unfinished credit gets a listener. On 授信成功 the null listener
                    // replaces any listener left from an earlier load.
                    if (authState != ApiConstants.BaiLingPayState.授信成功.type) {
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCreditAuth();
                            }
                        };
                    }//有未完成授信才可点击

                    boolean isBailingPassed = isBailingPassed(item);

                    // The line shows only for an approved 百凌支付 item, yet its text and listener are
                    // set either way.
                    creditView.setVisibility(isBailingPassed ? View.VISIBLE : View.GONE);
                    creditView.setText(getCreditText(auth));
                    creditView.setOnClickListener(onClickListener);

                    // 百凌 pay is enabled only when the item is approved and the record has a passed
                    // account in the 授信成功 state.
                    setCreditEnabled(isBailingPassed && isCreditPassed(auth));
                } else {
                    creditView.setVisibility(View.GONE);
                    setCreditEnabled(false);
                }

            }
        });
    }

    private boolean isCreditPassed(RSUserCreditAuth auth) {
        return (auth.isPassAccount() && auth.authState == ApiConstants.BaiLingPayState.授信成功.type);
    }

    /**
     * Three cases: an account not passed gives the fixed apply text, and a passed account not in
     * 授信成功 gives the record's own account state text. For 授信成功, totalAmount 5000.0 and usedAmount
     * 1200.5 give 3799.5, formatted after the currency symbol.
     */
    private String getCreditText(RSUserCreditAuth auth) {
        String creditText;
        if (!auth.isPassAccount()) {
            creditText = "去申请>>";//未申请
        } else {

            if (auth.authState != ApiConstants.BaiLingPayState.授信成功.type) {
                creditText = auth.getAccountState();
            } else {
                //额度
                double creditLeft = 0.0;
                // Stays 0.0 when used meets or exceeds total, so the amount is never negative.
                // BigDecimal.valueOf goes through the decimal string, so 0.3 minus 0.1 gives 0.2
                // rather than 0.19999999999999998.
                if (auth.totalAmount > auth.usedAmount) {
                    creditLeft = BigDecimal.valueOf(auth.totalAmount).subtract(BigDecimal.valueOf(auth.usedAmount)).doubleValue();
                }

                creditText = StringUtil.getCurrencySymbol() + StringUtil.formatAmount(creditLeft);
            }
        }
        return creditText;
    }

    public void openCreditAuth() {
        ZenderixRouter.getClient(context).build(RouterRules.CI_BL_OPEN_CREDIT_AUTH).navigate();
    }

    /**
     * This shows the bottom bar's BL pay button once 百凌 credit has passed. It does nothing
     * unless the context is OrderConfirmActivityNew.
     */
    private void setCreditEnabled(boolean enabled) {
        if (context != null && context instanceof OrderConfirmActivityNew) {
            ((OrderConfirmActivityNew) context).getLayout().getBottomLayout().updateBailingPay(enabled);
        }
    }

    /**
     * Reads the item's own auth state, not the credit record. It is true only for 百凌支付 with 审核通过,
     * and a null PayTypeItem gives false.
     */
    private boolean isBailingPassed(PayTypeItemNew item) {
        PayTypeItem payTypeItem = item.getPayTypeItem();
        return payTypeItem != null
                && payTypeItem.anthState == ApiConstants.AuthState.审核通过.type
                && payTypeItem.payType == ApiConstants.PayType.百凌支付.type;
    }

}
