/*
 * Binds a single full-gift tag, its name and its description, into one row of the nested gift
 * list.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.OrderTagVO;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;

public class OrderConfirmTopFullGiftItemHolder extends BaseViewHolder {
    private TextView tagNameText;
    private TextView tagDescText;

    public OrderConfirmTopFullGiftItemHolder(View view) {
        super(view);
        tagNameText = view.findViewById(R.id.tv_orderconfirm_ordertag);
        tagDescText = view.findViewById(R.id.tv_orderconfirm_orderdesc);
    }

    public void bindTag(OrderTagVO tag) {
        // Null fields show as empty text instead of leaving an earlier row's text in a recycled
        // view.
        this.tagNameText.setText(StringUtil.nullToEmpty(tag.tagName));
        this.tagDescText.setText(StringUtil.nullToEmpty(tag.tagDesc));
    }

}
