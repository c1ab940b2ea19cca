// Stand-in for the Tencent LBS search SDK's Address2GeoParam, written for this project from the
// module's calls (not the SDK's code): the address to geocode and the region (city) it lies in.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {

    private String address;
    private String region;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }
}
