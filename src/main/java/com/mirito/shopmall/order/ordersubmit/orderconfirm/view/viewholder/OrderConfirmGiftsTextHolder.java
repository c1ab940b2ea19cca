/*
 * Renders one gift as one line of text: 送, the product name, the quantity prefix, the buy count
 * and the sale unit, joined with no spaces.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;

public class OrderConfirmGiftsTextHolder extends BaseViewHolder {
    public TextView giftText;

    public OrderConfirmGiftsTextHolder(View itemView) {
        super(itemView);
        giftText = itemView.findViewById(R.id.tv_gift_text);
    }

    public void bind(GiftProductVO gift) {
        // buyCount passes through String.valueOf before subZeroAndDot, so a count of 2.0 arrives
        // there as "2.0".
        giftText.setText("送" + gift.productName + StringUtil.getQuantityPrefix() + DisplayUtil.subZeroAndDot(String.valueOf(gift.buyCount)) + gift.saleUnit);
    }
}
