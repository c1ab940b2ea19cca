/*
 * Holds one list row's exposure data in immutable fields; a ProductToExposure callback builds it
 * and YJPExposurePage reads it to decide whether to report that row.
 */
package com.vellalix.common.tools.exposure;

import com.vellalix.common.rsbean.ProductSkuVO;

/** One product shown in a list, to be reported as seen. */
public class Exposure {
    /** Index of the product in its list (headers not counted). */
    public final int position;
    /** Whether the item is a product. */
    public final boolean isProduct;
    /**
     * May be null, and then the row is skipped and not reported.
     */
    public final ProductSkuVO product;

    public Exposure(int position, boolean isProduct, ProductSkuVO product) {
        this.position = position;
        this.isProduct = isProduct;
        this.product = product;
    }
}
