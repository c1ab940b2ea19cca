/*
 * Shows the order's company name and an optional reminder message taken from an OrderTypeBean.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.OrderTypeBean;

public class OrderConfirmOrderTypeHolder extends BaseViewHolder {


    public OrderConfirmOrderTypeHolder(View itemView) {
        super(itemView);

        companyNameText = itemView.findViewById(R.id.tv_companyName);
        companyDescText = itemView.findViewById(R.id.tv_companyDesc);
    }

    private TextView companyNameText;
    private TextView companyDescText;


    public void bind(OrderTypeBean orderTypeBean) {

        companyNameText.setText(orderTypeBean.getCompanyName());
        // INVISIBLE rather than GONE, so the message slot keeps its space when there is no
        // reminder.
        companyDescText.setVisibility(StringUtil.isEmpty(orderTypeBean.getReminderMessage()) ? View.INVISIBLE : View.VISIBLE);
        // nullToEmpty keeps null out of setText, so a hidden view is still cleared of an earlier
        // message.
        companyDescText.setText(StringUtil.nullToEmpty(orderTypeBean.getReminderMessage()));

    }
}
