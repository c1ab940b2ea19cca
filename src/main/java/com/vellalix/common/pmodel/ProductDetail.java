/*
 * Plain holder of a SKU id, one image URL and a list of image URLs, filled field by field through
 * Builder.
 */
package com.vellalix.common.pmodel;

import java.util.List;

/**
 * What the product detail page is opened with.
 */
public class ProductDetail {
    public String mSkuId;
    public String mImgUrl;
    public List<String> imgsUrl;

    public static class Builder {
        /**
         * build returns this same instance rather than a copy, so setters called on the Builder
         * afterwards change the object already handed out.
         */
        private final ProductDetail detail = new ProductDetail();

        public Builder mSkuId(String skuId) {
            detail.mSkuId = skuId;
            return this;
        }

        public Builder mImgUrl(String imgUrl) {
            detail.mImgUrl = imgUrl;
            return this;
        }

        public Builder imgsUrl(List<String> imgsUrl) {
            detail.imgsUrl = imgsUrl;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
