/*
 * Turns gift products or confirm-page lines into pairs of a ProductSkuVO and a count for the
 * commodity list. Both parse overloads skip null entries and return an empty list for null input.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product with its count, as handed to the commodity list page.
 */
public class OrderItemVO implements Serializable {
    public ProductSkuVO product;
    public double buyCount;

    /**
     * One item per gift product; null entries are skipped.
     */
    public static ArrayList<OrderItemVO> parse(ArrayList<GiftProductVO> gifts) {
        ArrayList<OrderItemVO> items = new ArrayList<>();
        if (gifts == null) {
            return items;
        }
        for (GiftProductVO gift : gifts) {
            if (gift == null) {
                continue;
            }
            // Only the listing fields are copied. updatePriceData must run after price and
            // priceunit are set, so that productPrice is filled.
            ProductSkuVO sku = new ProductSkuVO();
            sku.productSkuId = gift.productSkuId;
            sku.productName = gift.productName;
            sku.imgUrl = gift.imgUrl;
            sku.price = gift.price;
            sku.priceunit = gift.priceunit;
            sku.saleUnit = gift.saleUnit;
            sku.saleMode = gift.saleMode;
            sku.updatePriceData();
            OrderItemVO item = new OrderItemVO();
            item.product = sku;
            item.buyCount = gift.buyCount;
            items.add(item);
        }
        return items;
    }

    /**
     * One item per order product; null entries are skipped.
     */
    public static ArrayList<OrderItemVO> parse(List<OrderConfirmProductVO> products) {
        ArrayList<OrderItemVO> items = new ArrayList<>();
        if (products == null) {
            return items;
        }
        for (OrderConfirmProductVO product : products) {
            if (product == null) {
                continue;
            }
            OrderItemVO item = new OrderItemVO();
            // The ProductSkuVO constructor already builds the display price and sets
            // mCurrentNumber to the line's count, so no further call is needed here.
            item.product = new ProductSkuVO(product);
            // The int buyCount widens to the double field.
            item.buyCount = product.buyCount;
            items.add(item);
        }
        return items;
    }
}
