/*
 * Shows one gift or promotion line at the bottom of the order-confirm list. The line has a tag,
 * colored by its type, and a description whose text before the first space is tinted.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.ItemGiftVO;

public class OrderConfirmBottomGiftHolder extends BaseViewHolder {

    public TextView descText;
    public TextView tagText;

    public OrderConfirmBottomGiftHolder(View itemView) {
        super(itemView);
        tagText = itemView.findViewById(R.id.tv_text_tag);
        descText = itemView.findViewById(R.id.tv_text_desc);
    }

    public void bind(ItemGiftVO giftVO) {

        // The 送红包 tag type always gets red0_v2 text. Every other type takes its text color, and
        // all types take their background, from ProductTagType.
        tagText.setTextColor(tagText.getContext().getResources().getColor(giftVO.type == ApiConstants.ProductTagType.送红包.tagType ? R.color.red0_v2 : ApiConstants.ProductTagType.getColor_v2(giftVO.type)));
        tagText.setBackgroundResource(ApiConstants.ProductTagType.getDrawable_v2(giftVO.type));
        tagText.setText(giftVO.mark);

        descText.setText(highlightDesc(giftVO.desc));
    }

    // colors the text before the first space
    private SpannableString highlightDesc(String desc) {
        // desc must be non-null, because indexOf is called on it. The span covers index 0 up to
        // the first space, so "ab cd" tints "ab". A leading space (index 0) or no space (-1)
        // leaves the text untinted.
        int spaceIndex = desc.indexOf(" ");
        SpannableString spannableString = new SpannableString(desc);
        if (spaceIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(descText.getContext().getResources().getColor(R.color.textgray1_v2)), 0, spaceIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
