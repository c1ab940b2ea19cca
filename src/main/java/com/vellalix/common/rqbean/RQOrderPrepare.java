/*
 * Built from the products on the confirm page, then adjusted by setters for the address, the
 * promotion code and the pickup warehouse before it is sent to price the order. Each product
 * becomes an OrderItemDTO line. The other fields stay null until their setters run.
 */
package com.vellalix.common.rqbean;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.tools.SPStorage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request of the order prepare (pricing) call: the products to buy, the delivery address, the
 * promotion code in use and the self-pickup warehouse.
 */
public class RQOrderPrepare implements Serializable {
    public boolean fromShopCar;
    public ArrayList<OrderItemDTO> itemList = new ArrayList<>();
    public String addressId;
    public ArrayList<String> couponCodes;
    public String selfWarehouseId;

    /** Throws IllegalArgumentException when there are no products (the page then reports 商品信息错误). */
    public RQOrderPrepare(boolean fromShopCar, ArrayList<OrderConfirmProductVO> products) {
        // A list holding only null entries passes this test and gives an empty itemList, because
        // null entries are skipped below.
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("no products to order");
        }
        this.fromShopCar = fromShopCar;
        for (OrderConfirmProductVO product : products) {
            if (product == null) {
                continue;
            }
            // paymentMethod is not set here and stays 0 on these lines.
            OrderItemDTO item = new OrderItemDTO();
            item.productSkuId = product.productSkuId;
            item.productSaleSpecId = product.productSaleSpecId;
            item.sourceId = product.sourceId;
            item.sourceType = product.sourceType;
            item.buyCount = product.buyCount;
            itemList.add(item);
        }
    }

    /**
     * An empty id falls back to the default address saved on this device.
     */
    public void setAddressId(String addressId, Context context) {
        // The stored default is used only when the id is null or empty and a context is given.
        // When no default is stored, the id is kept as passed.
        if (TextUtils.isEmpty(addressId) && context != null) {
            UserAddressVO address = SPStorage.getUserAppDefaultAddress(context);
            if (address != null) {
                addressId = address.addressId;
            }
        }
        this.addressId = addressId;
    }

    /**
     * Uses the given promotion code; null or empty removes it.
     */
    public void setCouponCodes(String couponCodeName) {
        // Wraps the single code in a new list, e.g. X becomes [X]. The field is null, not an empty
        // list, when there is no code.
        if (TextUtils.isEmpty(couponCodeName)) {
            couponCodes = null;
        } else {
            couponCodes = new ArrayList<>();
            couponCodes.add(couponCodeName);
        }
    }

    /**
     * Picks up at the given warehouse; null means delivery.
     */
    public void setSelfWarehouseId(WarehouseVO warehouse) {
        // Only the warehouse id is kept, not the WarehouseVO itself.
        selfWarehouseId = warehouse == null ? null : warehouse.warehouseId;
    }
}
