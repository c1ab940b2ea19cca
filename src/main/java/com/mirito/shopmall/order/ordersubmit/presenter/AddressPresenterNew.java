/*
 * Saves a new delivery address, then refreshes the stored list of usable addresses before telling
 * the caller. saveAddress posts the address DTO. When the response carries a non-empty id,
 * loadUsableAddresses requests the address list, keeps the entries that filterUsableAddresses
 * accepts, and stores them with SPStorage.setUserUseableAddress. Only after that does it call
 * onAddressReady with the id from the first response. The listener therefore fires only when both
 * requests succeed and at least one usable address comes back.
 */
package com.mirito.shopmall.order.ordersubmit.presenter;

import android.content.Context;

import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.RSAddUserAddress;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.UserAddressDTO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressPresenterNew {

    private Context context;

    public AddressPresenterNew(Context context) {
        this.context = context;
    }

    /**
     * Nothing further happens when the listener is null, the response is null, or the returned id
     * is null or empty. The empty after() runs no step on completion.
     */
    public void saveAddress(UserAddressDTO address, final OnAddressPresenterListener listener) {
        RQDataBase rqDataBase = new RQDataBase(context);
        rqDataBase.data = address;
        ApiUtils.post(context, ApiUrls.新增收货地址无需审核.getUrl(context), rqDataBase,
                new ModelCallBackTest(context, false) {
                    @Override
                    protected Class<?> getModleClass() {
                        return RSAddUserAddress.class;
                    }

                    @Override
                    public void after() {

                    }

                    @Override
                    public void onSuccess(RSBase rsBase) {
                        RSAddUserAddress rsAddUserAddress = (RSAddUserAddress) rsBase;
                        if (listener != null && rsAddUserAddress != null && rsAddUserAddress.data != null && !rsAddUserAddress.data.isEmpty()) {
                            // The id string from the save response is passed through, so the
                            // listener gets that value and not anything from the list request.
                            loadUsableAddresses(rsAddUserAddress.data, listener);
                        }
                    }
                });
    }

    /**
     * 加载用户可用收货地址
     */
    private void loadUsableAddresses(final String buyerAddressId, final OnAddressPresenterListener listener) {
        // Without a token the refresh stops here and the listener is never called, even though the
        // save request already succeeded.
        String token = Util_V1_V2.getToken(context);
        if (StringUtil.isNullOrEmpty(token)) {
            return;
        }
        // The request body is a one-element list holding the 启用 state value. The response is still
        // filtered locally by filterUsableAddresses.
        RQDatas rqDatas = new RQDatas(context, Collections
                .singletonList(ApiConstants.AuditState.启用.state));

        ApiUtils.post(context,
                ApiUrls.获取收货地址列表.getUrl(context),
                rqDatas, new ModelCallBackTest(context, false) {
                    @Override
                    protected Class<?> getModleClass() {
                        return RSAddress.class;
                    }

                    @Override
                    public void after() {
                    }

                    @Override
                    public void onSuccess(RSBase rsBase) {
                        RSAddress rsAddress = (RSAddress) rsBase;
                        // A null or empty list, or one with no usable entries, leaves the stored
                        // addresses as they were and skips the listener.
                        if (rsAddress.data != null && rsAddress.data.size() != 0) {
                            List<UserAddressVO> userableAddresses = filterUsableAddresses(rsAddress.data);
                            if (!userableAddresses.isEmpty()) {
                                SPStorage.setUserUseableAddress(context, userableAddresses);
                                if (listener != null) {
                                    listener.onAddressReady(buyerAddressId);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 筛选出用户可用的收货地址：状态为启用或者待审核，去掉其他状态的收货地址
     */
    private List<UserAddressVO> filterUsableAddresses(List<UserAddressVO> userAddressVOs) {
        // Input order is kept. For example, states [启用, any other, 待审核] give a two-element list of
        // the first and third entries.
        List<UserAddressVO> userAddressVOList = new ArrayList<UserAddressVO>();
        for (UserAddressVO userAddressVO : userAddressVOs) {
            if (userAddressVO.state == ApiConstants.AuditState.启用.state || userAddressVO.state == ApiConstants.AuditState.待审核.state) {
                userAddressVOList.add(userAddressVO);
            }
        }
        return userAddressVOList;
    }

    /**
     * Callback for callers of saveAddress. It runs only after the usable address list has been
     * stored.
     */
    public interface OnAddressPresenterListener {
        void onAddressReady(String buyerAddressId);
    }
}
