/*
 * Holds a SKU record together with the reason text that limits it, both given to the constructor.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A limited product with the reason it is limited.
 */
public class LimitProduct implements Serializable {
    public String invalidReason;
    public ProductSkuVO productSkuVO;

    public LimitProduct(String invalidReason, ProductSkuVO productSkuVO) {
        this.invalidReason = invalidReason;
        this.productSkuVO = productSkuVO;
    }
}
