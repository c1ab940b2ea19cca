/*
 * Looks up the ProductSkuVO matching a given InvalidProduct through a single lookup method.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

import com.vellalix.common.rsbean.InvalidProduct;
import com.vellalix.common.rsbean.ProductSkuVO;

public interface FilterProduct {
    ProductSkuVO findSkuForInvalidProduct(InvalidProduct invalidProduct);
}
