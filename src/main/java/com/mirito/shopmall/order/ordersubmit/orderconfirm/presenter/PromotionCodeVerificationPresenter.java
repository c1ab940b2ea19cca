/*
 * Verifies a promotion code typed into the holder. It posts the code and, on success, either
 * checks right away whether the code can be used or first asks the user when the holder reports a
 * coupon in use. The usability check belongs to the holder's listener, and a non-null
 * CouponCodeCantUseVo means the code cannot be used. Each dialog is kept in a field so that
 * showing it again first dismisses the open one.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.mirito.shopmall.order.ordersubmit.model.RSCouponCode;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmPromotionCodeHolder;

public class PromotionCodeVerificationPresenter {
    private Context context;
    private OrderConfirmPromotionCodeHolder holder;
    /**
     * The confirmation shown when a coupon is already in use.
     */
    private DefaultNoticeDialog promotionDialog;
    /**
     * The dialog explaining why the code cannot be used.
     */
    private DefaultNoticeDialog cantUseDialog;


    public PromotionCodeVerificationPresenter(Context context, OrderConfirmPromotionCodeHolder holder) {
        this.context = context;
        this.holder = holder;
    }


    /**
     * The raw code string is the request data. Results arrive asynchronously through the callback
     * below.
     */
    public void verifyPromotionCode(final String code) {
        RQDataBase rqDataBase = new RQDataBase(context);
        rqDataBase.data = code;
        ApiUtils.post(context, ApiUrls.获取优惠码详情.getUrl(context), rqDataBase,
                        new ModelCallBackTest(context, false) {
                            @Override
                            protected Class<?> getModleClass() {
                                return RSCouponCode.class;
                            }


                            @Override
                            public void onSuccess(RSBase responseObject) {
                                // 获取优惠码成功，显示提示框，让用户操作
                                if (responseObject == null || null == holder) {
                                    return;
                                }
                                RSCouponCode rsCouponCode = (RSCouponCode) responseObject;
                                // rs中的model实体类
                                final CouponCodeVo couponCodeVo = rsCouponCode.data;
                                if (couponCodeVo == null) {
                                    return;
                                }
                                if (!holder.isCouponInUse()) {
                                    // 检测该优惠码是否能使用
                                    checkCouponUsable(couponCodeVo, code);
                                } else {
                                    // 已经使用了红包、团券，提示用户使用该优惠码后，红包、团卷将不可使用
                                    showCombineWarning(couponCodeVo, code);
                                }
                            }


                            @Override
                            public void onSericeErr(RSBase responseObject) {
                                if (holder != null) {
                                    // A null response shows an empty error string.
                                    holder.showError(responseObject == null ? "" : responseObject.desc);
                                }
                            }
                        });
    }


    // 显示使用该优惠码后，其他优惠将不再可使用
    private void showCombineWarning(final CouponCodeVo couponCodeVo, final String code) {
        // Only one warning dialog is open at a time; the earlier one is dismissed before the new
        // one is built.
        if (promotionDialog != null && promotionDialog.isShowing()) {
            promotionDialog.dissMiss();
        }
        promotionDialog = new DefaultNoticeDialog(context);
        promotionDialog.setTitle("温馨提示");
        promotionDialog.contentTV.setText("该优惠码不能与优惠券同时使用，是否使用该优惠码？");
        promotionDialog.setCancelClick("放弃使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置优惠界面
                holder.resetCodeInput();
            }
        });
        // With cancel disabled, the user has to choose one of the two buttons.
        promotionDialog.setCanCancel(false);
        promotionDialog.setSureClick("确定使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the code is applied before the usability check runs in the
                // same click.
                if (holder.getListener() != null) {
                    holder.getListener().onPromotionCodeApplied();
                }
                checkCouponUsable(couponCodeVo, code);
            }
        });
        promotionDialog.show();
    }


    // 检测优惠码是否能使用
    private void checkCouponUsable(final CouponCodeVo couponCodeVo, final String code) {
        // A null result means the code is usable, and nothing more happens here.
        final CouponCodeCantUseVo couponCodeCantUseVo = holder.getListener().checkPromotionCode(couponCodeVo, code);
        if (couponCodeCantUseVo != null) {
            showCantUseDialog(couponCodeCantUseVo, couponCodeVo);
        }
    }


    // 显示中的优惠码不能使用时的dialog
    private void showCantUseDialog(final CouponCodeCantUseVo couponCodeCantUseVo, final CouponCodeVo couponCodeVo) {
        // As with the warning dialog, an open one is dismissed before it is replaced.
        if (cantUseDialog != null && cantUseDialog.isShowing()) {
            cantUseDialog.dissMiss();
        }
        cantUseDialog = new DefaultNoticeDialog(context);
        cantUseDialog.setTitle("温馨提示");
        // cantUseStr is parsed as HTML, so markup in it is rendered rather than shown as text.
        cantUseDialog.contentTV.setText(Html.fromHtml(couponCodeCantUseVo.cantUseStr));
        cantUseDialog.setCancelClick("放弃使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.resetCodeInput();
            }
        });
        cantUseDialog.setCanCancel(false);
        cantUseDialog.setSureClick("去添加商品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加商品
                if (holder.getListener() != null) {
                    // The listener gets both the code details and the reason it cannot be used.
                    holder.getListener().onPromotionCodeRejected(couponCodeVo, couponCodeCantUseVo);
                }
            }
        });
        cantUseDialog.show();
    }
}
