/*
 * Binds one payment-method row of the order confirmation list. The row shows an icon, a title, an
 * underlined sub-text and a checked state, and rows of the 百凌支付 type also get a credit line.
 * Tapping the row reports the choice through PayTypeChooseListener. Tapping the sub-text hands the
 * item to OrderConfirmOtherPayTypeHolderHelp, which opens the matching page. The same helper loads
 * the 百凌 credit through a router callback and fills bailingCreditText.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PayTypeChooseListener;

public class OrderConfirmOtherPayTypeHolder extends BaseViewHolder {

    private Context context;
    private ImageView payTypeIcon, checkBox;
    private TextView payTypeText, creditText, subPayTypeText, bailingCreditText;

    private OrderConfirmOtherPayTypeHolderHelp helper;

    public OrderConfirmOtherPayTypeHolder(View view) {
        super(view);
        context = view.getContext();
        payTypeIcon = view.findViewById(R.id.ic_pay_type);
        payTypeText = view.findViewById(R.id.tv_pay_type);
        creditText = view.findViewById(R.id.tv_credit);
        checkBox = view.findViewById(R.id.check_box);
        subPayTypeText = view.findViewById(R.id.tv_sub_paytype);
        bailingCreditText = view.findViewById(R.id.tv_bailing_credit);
    }

    public void bind(final PayTypeItemNew item, final PayTypeChooseListener listener) {
        // Hidden on every bind, and nothing in this holder shows it again.
        subPayTypeText.setVisibility(View.GONE);
        payTypeIcon.setImageResource(item.getPayTypeItem().imgRes);
        payTypeText.setText(item.getPayTypeItem().payTypeText);
        creditText.setText(item.getPayTypeItem().payTypeSubText);
        creditText.setVisibility(StringUtil.isEmpty(item.getPayTypeItem().payTypeSubText) ? View.GONE : View.VISIBLE);
        checkBox.setImageResource(item.getPayTypeItem().checked ? R.drawable.ic2_clecked : R.drawable.ic2_noclecked);
        // A new helper is made on each bind, tied to this row's credit TextView. The sub-text
        // click listener reads the field at click time, so it uses the latest helper.
        helper = new OrderConfirmOtherPayTypeHolderHelp(bailingCreditText);
        // Overrides the plain text set above with an underlined version of the same sub-text.
        // Visibility still follows the empty check on the raw string.
        creditText.setText(Html.fromHtml("<u>" + item.getPayTypeItem().payTypeSubText + "</u>"));
        creditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.handlePayTypeClick(item.getPayTypeItem());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPayTypeChosen(item.getPayTypeItem());
            }
        });

        // Other pay types hide the credit line here, because a reused view may still show it from
        // a 百凌支付 row. For a 百凌支付 row, visibility is left to loadBailingCredit.
        if (item.getPayTypeItem().payType != ApiConstants.PayType.百凌支付.type) {
            bailingCreditText.setVisibility(View.GONE);
        } else {
            helper.loadBailingCredit(item);
        }
    }

}
