/*
 * Adds a prefix to the product name according to its sale mode and stock state, then sets the
 * result as the text.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;

/** A product's name, with "【合作】" in front of a cooperation product (once) and "【预售】" for presale stock. */
public class ProductNameTextView extends TextView {

    public ProductNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShow(ProductSkuVO product) {
        String name = product.productName == null ? "" : product.productName;
        // The cooperation check comes first, so a cooperation product in presale gets only 【合作】.
        // The startsWith checks keep a name that already carries the prefix from getting it twice.
        if (product.saleMode == ApiConstants.ProductSaleMode.合作.model && !name.startsWith("【合作】")) {
            name = "【合作】" + name;
        } else if (product.stockState == ApiConstants.StockState.预售.state && !name.startsWith("【预售】")) {
            name = "【预售】" + name;
        }
        setText(name);
    }
}
