/*
 * Serializable so it can travel in an intent extra. Each amount and count pair gives the current
 * total and what is still missing.
 */
package com.vellalix.productnew.utils;

import java.io.Serializable;

/**
 * Why a promotion code cannot be used yet and how much is missing.
 */
public class CouponCodeCantUseVo implements Serializable {
    public String cantUseStr;
    public double currentAmount;
    public double lessAmount;
    public int currentCount;
    public int lessCount;
}
