/*
 * Binds one restricted-product cell: the product picture comes from a SKU object, and the
 * invalid-reason text is supplied by the caller.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.widgets.ProductImageLayout;
import com.mirito.shopmall.order.ordersubmit.R;

public class LimitProductItemViewHolder extends RecyclerView.ViewHolder {
    ProductImageLayout productPicture;
    TextView invalidReasonView;


    public LimitProductItemViewHolder(View view) {
        super(view);

        productPicture = view.findViewById(R.id.product_picture);
        invalidReasonView = view.findViewById(R.id.invalid_reason);
    }

    /**
     * A null product returns before any view is touched, so a recycled holder keeps the picture
     * and reason from its previous bind.
     */
    public void bind(ProductSkuVO product, String invalidReason) {
        if (product == null) {
            return;
        }

        invalidReasonView.setText(invalidReason);
        productPicture.setShow(product);
    }
}
