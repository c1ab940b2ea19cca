/*
 * Holds one product thumbnail in a combined-payment product list and loads the product's image URL
 * through the shared ImageLoader instance.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.mirito.shopmall.order.ordersubmit.R;
import com.teldalia.webpimgloader.ImageLoader;

/**
 * 组合支付商品Item
 */
public class MultiPaymentItemViewHolder extends RecyclerView.ViewHolder {
    public MultiPaymentItemViewHolder(View itemView) {
        super(itemView);
        productImage = itemView.findViewById(R.id.iv_product);
    }

    ImageView productImage;

    /**
     * A null product skips loading, so a recycled holder keeps the image from its previous bind.
     */
    public void bind(OrderConfirmProductVO productVO) {
        if (productVO != null) {
            ImageLoader.getInstance()
                    .displayImage(productVO.imgUrl, productImage);
        }
    }
}
