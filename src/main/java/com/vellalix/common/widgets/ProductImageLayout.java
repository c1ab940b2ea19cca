/*
 * Stacks an ImageView and a bottom-aligned badge in a FrameLayout. setShow loads the product image
 * through ImageLoader and picks the badge from the stock state. Out-of-stock is checked before
 * presale, and any other state hides the badge, so the view can be rebound inside a recycled list.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.webpimgloader.ImageLoader;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/** A product's picture, with a badge across its foot for sold-out ("已抢光") or presale ("预售") stock. */
public class ProductImageLayout extends FrameLayout {
    private final ImageView image;
    private final TextView badge;

    public ProductImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The light grey shows while the image loads, or if it never arrives.
        image.setBackgroundColor(0xFFEEEEEE);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(View.GONE);
        // Added after the image, so the badge draws on top of it.
        addView(badge, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setShow(ProductSkuVO product) {
        // Clearing first keeps a recycled view from showing the previous product's picture until
        // the new one loads.
        image.setImageDrawable(null);
        // product must not be null, since its fields are read directly.
        ImageLoader.getInstance().displayImage(product.imgUrl, image);
        if (product.stockState == ApiConstants.StockState.缺货.state) {
            badge.setText("已抢光");
            // The badge is translucent black over the image for sold-out stock and translucent red
            // for presale.
            badge.setBackgroundColor(0x99000000);
            badge.setVisibility(View.VISIBLE);
        } else if (product.stockState == ApiConstants.StockState.预售.state) {
            badge.setText("预售");
            badge.setBackgroundColor(0xCCE53935);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
