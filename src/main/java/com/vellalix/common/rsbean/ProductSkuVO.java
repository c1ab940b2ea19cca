/*
 * Holds a listed product SKU and builds its display texts. The constructor that takes an
 * OrderConfirmProductVO copies the line and its count. updatePriceData rebuilds productPrice and
 * must be called again whenever price or priceunit change. getLocalSourceIdInfo forms the key that
 * ties a cart entry to its source, and the nested DiscountInfo turns a promotion into a label with
 * an icon and a coloured end time.
 */
package com.vellalix.common.rsbean;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.alvovo.tools.utils.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A product SKU as listed (recommendations, limits, cart).
 */
public class ProductSkuVO implements Serializable {
    public String productSkuId;
    public String productSaleSpecId;
    public String sourceId;
    public int sourceType;
    public String productName;
    public String imgUrl;
    public List<String> imgsUrl;
    public double price;
    public String priceunit;
    public String saleUnit;
    /** price for display, e.g. "128.5/箱"; rebuilt by {@link #updatePriceData()} */
    public String productPrice;
    /** {@link com.vellalix.common.tools.ApiConstants.ProductType#type} */
    public int productType;
    /** {@link com.vellalix.common.tools.ApiConstants.ProductSaleMode#model} */
    public int saleMode;
    /** {@link com.vellalix.common.tools.ApiConstants.StockState#state} */
    public int stockState;
    public int canSellStoreCount;
    public int presaleStoreCount;
    public int storeCount;
    public String inventoryShowText;
    public DiscountInfo discountInfo;
    public List<String> productTags;
    /** count chosen in the cart */
    public int mCurrentNumber;

    public ProductSkuVO() {
    }

    public ProductSkuVO(OrderConfirmProductVO product) {
        productSkuId = product.productSkuId;
        productSaleSpecId = product.productSaleSpecId;
        sourceId = product.sourceId;
        sourceType = product.sourceType;
        productName = product.productName;
        imgUrl = product.imgUrl;
        price = product.price;
        priceunit = product.priceunit;
        saleUnit = product.saleUnit;
        productType = product.productType;
        saleMode = product.saleMode;
        // The confirm line's count becomes the chosen count. The display price is built at once,
        // so the object is ready to show.
        mCurrentNumber = product.buyCount;
        updatePriceData();
    }

    /**
     * Key of the product's source in the local cart: "sourceType:sourceId", "" for an ordinary
     * product.
     */
    public String getLocalSourceIdInfo() {
        // sourceType 3 with sourceId "A1" gives "3:A1". A null or empty id gives "" whatever
        // sourceType is.
        if (sourceId == null || sourceId.isEmpty()) {
            return "";
        }
        return sourceType + ":" + sourceId;
    }

    /**
     * Tags shown under the product; never null.
     */
    public List getProductTagItems() {
        // The empty list is created fresh on each call and is not stored in the field.
        return productTags == null ? new ArrayList<String>() : productTags;
    }

    /**
     * Rebuilds the display price from price and price unit.
     */
    public void updatePriceData() {
        String value = StringUtil.formatDecimal(price);
        // Without a price unit only the formatted number is shown, with no trailing slash.
        productPrice = priceunit == null || priceunit.isEmpty() ? value : value + "/" + priceunit;
    }

    /**
     * The promotion the product takes part in.
     */
    public static class DiscountInfo implements Serializable {
        /** {@link com.vellalix.common.tools.ApiConstants.PromotionType#type} */
        public int attendPromotionType;
        public String attendPromotionId;
        public String promotionName;
        /** end of the promotion, epoch milliseconds; 0 when open-ended */
        public long promotionEndTime;

        /**
         * Promotion icon, name and end time, e.g. "[icon] 凑单满减 12-31 23:59结束"; null without a
         * name.
         */
        public SpannableString getPromotionTimeAndImg(Context context) {
            if (promotionName == null || promotionName.isEmpty()) {
                return null;
            }
            // Only a positive end time adds the date. It is formatted in the device's default time
            // zone, for example " 12-31 23:59结束" with its leading space.
            String time = promotionEndTime > 0
                    ? " " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(promotionEndTime)) + "结束" : "";
            // The first of the two leading spaces is covered by the icon span (range 0 to 1), and
            // the second separates the icon from the name.
            SpannableString text = new SpannableString("  " + promotionName + time);
            text.setSpan(new ImageSpan(context, com.alvovo.vellalix.R.drawable.ic_gather_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!time.isEmpty()) {
                // This colours exactly the appended time part, leading space included. " 12-31
                // 23:59结束" is 14 characters long, so the span runs from length minus 14 to the
                // end.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#E53935")), text.length() - time.length(), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }
    }
}
