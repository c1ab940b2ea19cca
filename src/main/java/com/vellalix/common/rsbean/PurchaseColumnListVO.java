package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * The purchase column a "buy now" came from (passed along by the product page).
 */
public class PurchaseColumnListVO implements Serializable {
}
