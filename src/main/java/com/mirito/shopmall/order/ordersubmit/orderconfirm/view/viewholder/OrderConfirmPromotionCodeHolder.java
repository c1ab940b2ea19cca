/*
 * Shows the promotion code entry of the order confirmation page. It holds a CodeWidget for input,
 * a remark line that can open an explanation web page, and a description line for the applied code
 * or an error. A completed code goes to PromotionCodeVerificationPresenter, which is built with
 * this holder. Clearing the widget notifies PromotionCodeListener and hides the description. bind
 * stores the listener and refreshes the remark link, and for a supported current code it writes
 * the description and pastes the code.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.base.BaseWebViewActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.widgets.CodeWidget;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.vellalix.productnew.utils.CouponCodeVo;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.presenter.PromotionCodeVerificationPresenter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PromotionCodeListener;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;

/**
 * 优惠码
 */

public class OrderConfirmPromotionCodeHolder extends BaseViewHolder implements CodeWidget.OnCodeWidgetListener {

    private CodeWidget codeWidget;
    public ViewGroup layout;//layout_promotion_code
    private TextView remarkView;
    public TextView descView;
    private Context context;
    private String descUrl;
    private PromotionCodeVerificationPresenter verificationPresenter;
    private PromotionCodeListener listener;
    /**
     * Set on every bind and read back only through isCouponInUse.
     */
    private boolean couponInUse = false;//是否已使用优惠券

    public OrderConfirmPromotionCodeHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        codeWidget = itemView.findViewById(R.id.promo_code);
        // Registers this holder for the widget's input callbacks before the widget is cleared.
        codeWidget.setShow(this);
        codeWidget.clear();
        layout = itemView.findViewById(R.id.layout_promotion_code);
        remarkView = itemView.findViewById(R.id.tv_promotion_code_remark);
        descView = itemView.findViewById(R.id.tv_code_desc);
        // The explanation URL is read once here from a setting value, and every later bind reuses
        // it.
        descUrl = new GetSettingValuePresenter(codeWidget.getContext()).getValueByKey(GetSettingValuePresenter.SettingValues.优惠码使用描述.value);

        verificationPresenter = new PromotionCodeVerificationPresenter(mContext, this);
    }

    public void bind(CouponCodeVo curCouponCode, boolean supportPromotion, String saleUnit, String displayName, double returnAmount, PromotionCodeListener listener, boolean couponInUse) {
        this.listener = listener;
        this.couponInUse = couponInUse;
        updateDescLink();

        // With no current code or no promotion support, only the description is hidden, and the
        // widget keeps whatever it holds.
        if (curCouponCode == null || !supportPromotion) {
            descView.setVisibility(View.GONE);
        } else {
            showCouponDesc(curCouponCode, saleUnit, displayName, returnAmount);
            if (!StringUtil.isEmpty(curCouponCode.couponCodeName)) {
                // Detaches this holder while pasting, so a callback the widget raises for the
                // pasted code does not reach onPromotionCodeInputOver and start a new
                // verification. The holder is reattached right after.
                codeWidget.setShow(null);
                codeWidget.pasteCode(curCouponCode.couponCodeName);
                codeWidget.setShow(this);
            }

        }
    }

    /**
     * 更新优惠码说明链接
     */
    public void updateDescLink() {
        // 优惠码说明
        if (StringUtil.isEmpty(descUrl) || !(descUrl.startsWith("http://") || descUrl.startsWith("https://"))) {
            remarkView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            remarkView.setOnClickListener(null);
        } else {
            // A web URL gets the info icon and a click that opens BaseWebViewActivity with a
            // WebModel under the web_data extra.
            remarkView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_shuoming), null);
            remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    WebModel webModel = new WebModel();
                    webModel.setUrl(descUrl);
                    webModel.setTitle("优惠码使用说明");
                    intent.putExtra("web_data", webModel);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * 显示优惠码描述
     */
    private void showCouponDesc(CouponCodeVo couponCode, String saleUnitName, String couponKindName, double returnAmount) {
        descView.setVisibility(View.VISIBLE);

        String couponLimitCountDesc = buildLimitText(couponCode.getCodeLimitCount(), saleUnitName, couponCode.getCodeLimitCount());

        // Joins the product name, spec and limit text inside 【】, then the kind name, then the
        // expiry as year.month.
        String desc = "该优惠码定向产品【" + couponCode.productName + couponCode.productInfoSpecName + couponLimitCountDesc + "】";
        desc += "，" + couponKindName;
        desc += "，将于" + DateFormat.format("yyyy.MM", couponCode.expireTime) + "过期";

        // Only 特价码 codes append the red savings amount, so only they go through Html.fromHtml.
        // Other codes are set as plain text in the same gray.
        if (couponCode.couponCodeType == PromotionCodeUtils.CouponCodeType.特价码.codeType) {
            descView.setTextColor(ContextCompat.getColor(context, R.color.gray1_v2));
            desc += "，<font color='#E53935'>已为您节省" + StringUtil.formatAmount(returnAmount) + "元</font>";
            descView.setText(Html.fromHtml(desc));
        } else {

            descView.setText(desc);
            descView.setTextColor(ContextCompat.getColor(context, R.color.gray1_v2));
        }
    }

    private String buildLimitText(int couponCodePackageLimit, String saleUnitName, int couponCodeDeliverLimit) {
        String couponLimitCountDesc = "";
        // A limit of 0 or less gives an empty string. For example, 3 with unit 盒 gives "，最多3盒享特价",
        // and an empty unit falls back to 件.
        if (couponCodePackageLimit > 0) {
            couponLimitCountDesc = "，最多" + couponCodeDeliverLimit + (StringUtil.isEmpty(saleUnitName) ? "件" : saleUnitName) + "享特价";
        }
        return couponLimitCountDesc;
    }

    /**
     * 清空优惠码,然后可以重新输入(外界调用)
     */
    public void resetCodeInput() {
        codeWidget.reInput();
    }

    @Override
    public void onPromotionCodeInputOver(String code) {
        // Each completed input starts a verification of that code.
        verificationPresenter.verifyPromotionCode(code);
    }

    @Override
    public void onPromotionCodeInputClear() {
        // The listener is told first, then the description is hidden, whether it held coupon text
        // or an error.
        if (listener != null) listener.onPromotionCodeCleared();
        descView.setVisibility(View.GONE);
    }

    public void showError(String msg) {
        // An empty message is ignored and leaves the description as it was. Otherwise the
        // description turns red and is shown.
        if (!StringUtil.isEmpty(msg)) {
            descView.setText(msg);
            descView.setTextColor(ContextCompat.getColor(context, R.color.red2_v2));
            descView.setVisibility(View.VISIBLE);
        }
    }

    public PromotionCodeListener getListener() {
        return listener;
    }

    public boolean isCouponInUse() {
        return couponInUse;
    }
}
