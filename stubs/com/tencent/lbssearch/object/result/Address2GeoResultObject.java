// Stand-in for the Tencent LBS search SDK's Address2GeoResultObject, written for this project from
// the module's calls (not the SDK's code): the answer to an address-to-place search.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Address2GeoResultObject extends BaseObject {

    public Address2GeoResult result;

    public static class Address2GeoResult {
        public Location location;
    }
}
