/*
 * Carries one product line to the order confirm page and derives its display texts and amounts
 * from its fields. getCount and SpecText turn the package data into unit counts and labels, and
 * getThisProductAmount prices the line. The setter/getter pair for the only-cash pay type records
 * the single offline pay type and reports it with a fallback. setProductTagVO copies another
 * line's give-away amounts into a ProductTagVO kept on this one.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.tools.ApiConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A product line handed to the order confirm page (from the cart or "buy now").
 */
public class OrderConfirmProductVO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String sourceId;
    /** {@link ApiConstants.OrderItemSourceType#type}; 0 for an ordinary item */
    public int sourceType;
    public String shopCartId;
    /** count in sale units */
    public int buyCount;
    public String productName;
    public String imgUrl;
    public double price;
    public double sellPrice;
    public String priceunit;
    public String saleUnit;
    /** smallest units in one package, e.g. 6 (瓶) in one 箱 */
    public int specQuantity;
    public String unitName;
    public String packageName;
    /** {@link ApiConstants.ProductType#type} */
    public int productType;
    /** {@link ApiConstants.ProductSaleMode#model} */
    public int saleMode;
    public String sourceDesc;
    public double reducePrice;
    public boolean presaleProduct;
    public double depositAmount;
    public BigDecimal selfPickUpPrice;
    public double selfPickUpReduceAmount;
    public BigDecimal userLevelReduceAmount;
    public List<String> productTags;
    public double giveBonusAmount;
    public double giveCouponAmount;
    public double giveWineScore;
    /** the one offline pay type an only-cash product supports */
    public int multPayOnlyCashPayType;
    public ProductTagVO productTagVO;

    public OrderConfirmProductVO() {
    }

    /**
     * sellPrice starts equal to price. The package fields (specQuantity, unitName, packageName)
     * and shopCartId are left unset, so getCount returns 1 until they are filled.
     */
    public OrderConfirmProductVO(ProductSkuRO ro, int count) {
        productSkuId = ro.productSkuId;
        productSaleSpecId = ro.productSaleSpecId;
        sourceId = ro.sourceId;
        sourceType = ro.sourceType;
        productName = ro.productName;
        imgUrl = ro.imgUrl;
        price = ro.price;
        sellPrice = ro.price;
        priceunit = ro.priceunit;
        saleUnit = ro.saleUnit;
        productType = ro.productType;
        saleMode = ro.saleMode;
        buyCount = count;
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * Smallest units in one sale unit: the package size when the product is sold by the package,
     * else 1.
     */
    public int getCount() {
        // All three conditions are needed. With specQuantity 6, packageName "箱" and saleUnit "箱"
        // the result is 6; if saleUnit is "瓶" the product is sold singly and the result is 1.
        if (specQuantity > 1 && packageName != null && packageName.equals(saleUnit)) {
            return specQuantity;
        }
        return 1;
    }

    /**
     * Name of the unit {@link #getCount()} counts in.
     */
    public String getBuySpecName() {
        // With getCount at 6 and unitName "瓶" the name is "瓶". Otherwise it is the sale unit, or
        // "" when that is null.
        if (getCount() > 1 && unitName != null) {
            return unitName;
        }
        return saleUnit == null ? "" : saleUnit;
    }

    /**
     * Count with its sale unit, e.g. "2箱".
     */
    public String getBuySpecBuyCount() {
        return buyCount + (saleUnit == null ? "" : saleUnit);
    }

    public String getSpecName() {
        return SpecText.of(specQuantity, unitName, packageName, saleUnit);
    }

    /**
     * price x count, without binary rounding noise.
     */
    public double getThisProductAmount() {
        // The product goes through BigDecimal, so price 0.1 times count 3 gives 0.3 rather than
        // 0.30000000000000004.
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(buyCount)).doubleValue();
    }

    /**
     * The offline pay type this product is limited to; cash on delivery when none was recorded.
     */
    public int getMultPayOnlyCashPayType() {
        // Zero means the setter found no offline pay type.
        return multPayOnlyCashPayType != 0 ? multPayOnlyCashPayType : ApiConstants.PayType.货到付款.type;
    }

    /**
     * Records the first offline pay type among the product's supported pay types.
     */
    public void setMultPayOnlyCashPayType(List<Integer> supportPaymentMethods) {
        // The field is cleared first. A null list, or one with none of the four offline types,
        // therefore leaves 0, and the getter falls back to 货到付款.
        multPayOnlyCashPayType = 0;
        if (supportPaymentMethods == null) {
            return;
        }
        for (Integer payType : supportPaymentMethods) {
            // The null check comes first because each comparison unboxes payType. The first
            // matching entry in list order wins.
            if (payType != null && (payType == ApiConstants.PayType.货到付款.type || payType == ApiConstants.PayType.已在线支付.type
                    || payType == ApiConstants.PayType.线下转账.type || payType == ApiConstants.PayType.经销商收款.type)) {
                multPayOnlyCashPayType = payType;
                return;
            }
        }
    }

    public List<String> getProductTags() {
        // When no tags are set, a fresh empty list is returned, so adding to it does not store
        // tags on the product.
        return productTags == null ? new ArrayList<String>() : productTags;
    }

    public boolean isPresaleProduct() {
        return presaleProduct;
    }

    /**
     * A presale product that asks for a deposit.
     */
    public boolean isCollectDepositProduct() {
        return presaleProduct && depositAmount > 0;
    }

    /**
     * Takes the give-aways of {@code product} as this product's tags and returns them.
     */
    public ProductTagVO setProductTagVO(OrderConfirmProductVO product) {
        ProductTagVO tag = new ProductTagVO();
        // With a null product the tag keeps every amount at 0. The new tag replaces any earlier
        // one.
        if (product != null) {
            tag.giveBonusAmount = product.giveBonusAmount;
            tag.giveCouponAmount = product.giveCouponAmount;
            tag.giveWineScore = product.giveWineScore;
        }
        productTagVO = tag;
        return tag;
    }
}
