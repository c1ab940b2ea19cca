/*
 * Picks the address to show on the order confirm page and stores the usable addresses through
 * SPStorage. Only addresses whose state is the 启用 or 待审核 audit state count as usable. When none
 * remain, the stored list is cleared. The authentication tip is then shown only if no address was
 * already selected. Otherwise the view gets either the usable default address or the usable
 * address whose id matches the current selection.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.model;

import android.content.Context;
import android.text.TextUtils;

import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.contract.OrderConfirmContract;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmPayAddressTools {

    /**
     * view.showAddress can receive null. This happens when no usable address is marked default, or
     * when the selected address's id is not among the usable ones.
     */
    public void showAddresses(Context context, OrderConfirmContract.View view, UserAddressVO selectedAddress, List<UserAddressVO> addresses) {
        if (null == addresses || addresses.isEmpty()) {
            SPStorage.setUserUseableAddress(context, null);
            if (selectedAddress == null) {
                view.showAuthenticationTip();
            }
            return;
        }
        List<UserAddressVO> usableAddresses = filterUsableAddresses(addresses);
        // When every address is filtered out, the stored list is cleared as it is for empty input.
        if (usableAddresses.isEmpty()) {
            SPStorage.setUserUseableAddress(context, null);
            if (selectedAddress == null) {
                view.showAuthenticationTip();
            }
            return;
        }
        SPStorage.setUserUseableAddress(context, usableAddresses);
        if (selectedAddress == null) {
            // The first usable address with defaultAddress set wins.
            selectedAddress = findDefaultAddress(usableAddresses);
            view.showAddress(selectedAddress);
        } else {
            UserAddressVO returnSelectAddressVO = findAddressById(usableAddresses, selectedAddress.addressId);
            view.showAddress(returnSelectAddressVO);
        }
    }

    /**
     * Keeps the input order. The result can be empty even when the input is not.
     */
    private List<UserAddressVO> filterUsableAddresses(List<UserAddressVO> addresses) {
        List<UserAddressVO> allUsableAddresses = new ArrayList<>();
        for (UserAddressVO addressVO : addresses) {
            if (addressVO.state == ApiConstants.AuditState.启用.state
                    || addressVO.state == ApiConstants.AuditState.待审核.state) {
                allUsableAddresses.add(addressVO);
            }
        }
        return allUsableAddresses;
    }

    private UserAddressVO findDefaultAddress(List<UserAddressVO> addresses) {
        for (UserAddressVO addressVO : addresses) {
            if (addressVO.defaultAddress) {
                return addressVO;
            }
        }
        return null;
    }

    /**
     * Null entries are skipped, and ids are compared with TextUtils.equals.
     */
    private UserAddressVO findAddressById(List<UserAddressVO> addresses, String addressId) {
        for (UserAddressVO addressVO : addresses) {
            if (addressVO != null && TextUtils.equals(addressVO.addressId, addressId)) {
                return addressVO;
            }
        }
        return null;
    }

}
