/*
 * Binds one cell of the horizontal gift strip: the gift's picture, or a default drawable when it
 * has no image URL, and its quantity.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.teldalia.webpimgloader.ImageLoader;

public class OrderConfirmGiftsMultItemHolder extends BaseViewHolder {
    public ImageView picture;
    public TextView productCountText;

    public OrderConfirmGiftsMultItemHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.iv_pictureitem);
        productCountText = itemView.findViewById(R.id.tv_productcount);

    }


    public void bind(GiftProductVO gift) {
        // The default image is set explicitly, so a recycled cell does not keep an earlier gift's
        // picture when this gift has no URL.
        if (StringUtil.isEmpty(gift.imgUrl)) {
            picture.setImageResource(R.drawable.ic2_default);
        } else {
            ImageLoader.getInstance().displayImage(gift.imgUrl, picture);
        }
        // buyCount becomes a string first, so 2.0 reaches subZeroAndDot as "2.0". The prefix comes
        // before it and saleUnit is appended as is.
        productCountText.setText(StringUtil.getQuantityPrefix() + DisplayUtil.subZeroAndDot(String.valueOf(gift.buyCount)) + gift.saleUnit);
    }
}
