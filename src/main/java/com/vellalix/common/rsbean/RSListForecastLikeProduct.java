package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * Response: products the user may like.
 */
public class RSListForecastLikeProduct extends RSBase {
}
