/*
 * Holds the logged-in user's detail as SPStorage parses it from stored JSON; only the agent's
 * number is read.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * Details of the logged-in user.
 */
public class UserDetailVO implements Serializable {
    /** mobile number of the user's sales agent (经纪人) */
    public String saleUserMobileNo;

    public String getSaleUserMobileNo() {
        return saleUserMobileNo;
    }
}
