/*
 * Holds one delivery address and joins its parts into display text. Every part passes through
 * text(), so a missing province, city, county or detail adds nothing rather than the word "null".
 */
package com.vellalix.common.rsbean;

import android.content.Context;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class UserAddressVO implements Serializable {
    public String addressId;
    public String contact;
    public String mobileNo;
    /** {@link com.vellalix.common.tools.ApiConstants.AuditState#state} */
    public int state;
    public boolean defaultAddress;
    public String province;
    public String city;
    public String county;
    public String detailAddress;
    /** the server found the address doubtful */
    public boolean needCheck;
    public String needCheckReason;
    /** the address as the server would correct it */
    public String autoReviseFullAddress;

    /**
     * Province, city and county, e.g. "湖北省武汉市江汉区".
     */
    public String getCityAddress() {
        return text(province) + text(city) + text(county);
    }

    public String getDetailsAddress() {
        return text(detailAddress);
    }

    /**
     * The full address, led by "[默认]" for the default address.
     */
    public String getAndDefaultTagAddress(Context context) {
        return (defaultAddress ? "[默认]" : "") + getCityAddress() + getDetailsAddress();
    }

    /**
     * Maps null to "" so the joins above never print null. For example, with only city "武汉市" set,
     * getCityAddress returns just "武汉市".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
