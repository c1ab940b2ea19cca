/*
 * Plain address data with no logic of its own. The no-argument constructor leaves every field
 * unset for a new address, while the two-argument one fills only the id and the correction choice,
 * leaving contact, phone and address parts null.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A delivery address sent to the server: an existing one by id (with whether the server's
 * correction is to be applied), or a new one by its contents.
 */
public class UserAddressDTO implements Serializable {
    public String addressId;
    /** {@link com.vellalix.common.tools.ApiConstants.AddressCorrectType#type} */
    public int needCorrect;
    public String contact;
    public String mobileNo;
    public String province;
    public String city;
    public String county;
    public String detailAddress;

    public UserAddressDTO() {
    }

    public UserAddressDTO(String addressId, int needCorrect) {
        this.addressId = addressId;
        this.needCorrect = needCorrect;
    }
}
