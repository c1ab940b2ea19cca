/*
 * Response wrapper on RSBase with one page of ProductSkuVO items in data and the page count in
 * totalPages.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.ArrayList;

/**
 * Response: one page of products and the number of pages.
 */
public class RSQueryProductList extends RSBase {
    public ArrayList<ProductSkuVO> data;
    public int totalPages;
}
