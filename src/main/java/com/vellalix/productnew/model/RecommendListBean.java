/*
 * Plain field holder for a recommended-products query; unset fields stay 0 or null.
 */
package com.vellalix.productnew.model;

/**
 * Query of the recommended products: the page asking (scene) and what it is about.
 */
public class RecommendListBean {
    public int recommendTarget;
    public String specialAreaId;
    public String recommendSourceId;
}
