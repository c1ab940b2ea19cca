/*
 * Copies the buyable fields of a ProductSkuVO into a smaller serializable object.
 * OrderConfirmProductVO's constructor reads it to build a confirm-page line.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * The buyable part of a product SKU, taken from a {@link ProductSkuVO}.
 */
public class ProductSkuRO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String sourceId;
    public int sourceType;
    public String productName;
    public String imgUrl;
    public double price;
    public String priceunit;
    public String saleUnit;
    public int productType;
    public int saleMode;

    /**
     * vo must not be null. Images, stock, tags, discount info and the display price are not
     * carried over.
     */
    public ProductSkuRO(ProductSkuVO vo) {
        productSkuId = vo.productSkuId;
        productSaleSpecId = vo.productSaleSpecId;
        sourceId = vo.sourceId;
        sourceType = vo.sourceType;
        productName = vo.productName;
        imgUrl = vo.imgUrl;
        price = vo.price;
        priceunit = vo.priceunit;
        saleUnit = vo.saleUnit;
        productType = vo.productType;
        saleMode = vo.saleMode;
    }
}
