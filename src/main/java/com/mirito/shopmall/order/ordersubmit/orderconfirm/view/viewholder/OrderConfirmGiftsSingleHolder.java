/*
 * Shows a single gift as a full product row: image, name, a price labelled 批价, specification,
 * quantity, and an optional line giving the gift's source.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.PriceTextView;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.teldalia.webpimgloader.ImageLoader;

public class OrderConfirmGiftsSingleHolder extends BaseViewHolder {

    public ImageView productImage;
    public TextView productNameText;
    public PriceTextView priceText;
    public TextView specificationText;
    public TextView numText;
    public TextView giftFromText;


    public OrderConfirmGiftsSingleHolder(View itemView) {
        super(itemView);
        productImage = itemView.findViewById(R.id.iv_product);
        productNameText = itemView.findViewById(R.id.tv_product_name);
        priceText = itemView.findViewById(R.id.tv_price);
        specificationText = itemView.findViewById(R.id.tv_specifications);
        numText = itemView.findViewById(R.id.tv_num);
        giftFromText = itemView.findViewById(R.id.tv_gift_from);
    }


    public void bind(GiftProductVO gift) {
        // An empty URL sets the default drawable, so a recycled row never keeps the previous
        // image.
        if (StringUtil.isEmpty(gift.imgUrl)) {
            productImage.setImageResource(R.drawable.ic2_default);
        } else {
            ImageLoader.getInstance().displayImage(gift.imgUrl, productImage);
        }
        productNameText.setText(gift.productName);
        // The label, price and unit go to PriceTextView.setPrice together with a final 0, whose
        // meaning lies in that widget.
        priceText.setPrice("批价 ", gift.price, gift.priceunit, 0);

        // The spec name is concatenated after 规格 and a space, so a null name would appear as the
        // text "null".
        specificationText.setText("规格 " + gift.getSpecName());
        numText.setText(StringUtil.getQuantityPrefix() + DisplayUtil.subZeroAndDot(String.valueOf(gift.buyCount)) + gift.saleUnit);
        // The source line is hidden when sourceDesc is null or empty. nullToEmpty keeps null out
        // of setText.
        giftFromText.setVisibility(StringUtil.isEmpty(gift.sourceDesc) ? View.GONE : View.VISIBLE);
        giftFromText.setText(StringUtil.nullToEmpty(gift.sourceDesc));
    }

}
