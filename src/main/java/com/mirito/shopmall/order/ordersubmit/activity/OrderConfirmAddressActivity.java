/*
 * Lets the user pick a delivery address for order submission and return it to the caller. On start
 * it shows the cached usable addresses at once, then, if a login token exists, fetches the list
 * and keeps only the enabled and pending-audit entries. Those entries refill the shared list and
 * the cache. The caller's current address, passed in the intent, is moved to the top and
 * highlighted by the adapter. Tapping a row returns that address. Back returns whatever the
 * adapter has selected. Editing a row goes to an edit screen, whose returned contact and mobile
 * are written into the row and the cache.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderConfirmAddressAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * 收货地址选择页
 */
public class OrderConfirmAddressActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, OrderConfirmAddressAdapter.OnItemEditorClickListener {

    /**
     * Intent extra key under which the caller passes its current address; initViews reads it.
     */
    public final static String defaultAddressKey = "defaultaddress";
    /**
     * Request code embedded in the edit-screen route; onActivityResult only handles results
     * carrying it.
     */
    private final static int addressRequestCode = 0x1001;
    /**
     * The adapter holds this same list, so it is changed in place (clear/addAll) rather than
     * replaced.
     */
    private List<UserAddressVO> addressList = new ArrayList<>();
    private ListView listView;
    private OrderConfirmAddressAdapter adapter;

    /**
     * The caller's address, or null. It is used to sort that address first and to tell the adapter
     * which row is highlighted.
     */
    private UserAddressVO selectedAddress;

    // 缓存的可用地址，用于控制缺省页显示
    private List<UserAddressVO> usableAddresses;

    /**
     * Row index whose edit screen was opened last; the edit result is applied to this row. Starts
     * at 0.
     */
    private int editPosition;

    /**
     * Callback for the address-list request. Every failure path shows the empty view only when no
     * cached addresses exist, so a cached list stays visible when the network fails.
     */
    private ModelCallback addressCallback = new ModelCallback() {
        @Override
        protected Class<?> getModleClass() {
            return RSAddress.class;
        }

        @Override
        public void before(Request request) {
        }

        @Override
        public void after() {

        }

        @Override
        public void onSericeExp(Exception e) {
            if (usableAddresses == null || usableAddresses.isEmpty()) {
                setNoDataViewShow(4, null, -1);
            }
        }

        @Override
        public void onSericeErr(RSBase resBase) {
            if (usableAddresses == null || usableAddresses.isEmpty()) {
                setNoDataViewShow(3, null, -1);
            }
        }

        @Override
        public void onSuccess(RSBase resBase) {
            // A non-empty response is filtered and cached. An empty one clears both the usable and
            // the default address in storage and shows a "contact your agent" empty view.
            RSAddress rsAddress = (RSAddress) resBase;
            if (rsAddress.data != null && !rsAddress.data.isEmpty()) {
                List<UserAddressVO> list = filterUsableAddresses(rsAddress.data);
                // If filtering removes every entry, the view and cache keep their current state.
                if (!list.isEmpty()) {
                    setNoDataViewVisible(false);
                    refreshAddressList(list);
                    SPStorage.setUserUseableAddress(OrderConfirmAddressActivity.this, list);
                }
            } else {
                SPStorage.setUserUseableAddress(mContext, null);
                SPStorage.setUserAppDefaultAddress(mContext, null);
                setNoDataViewShow(2, "当前没有可用地址（地址待审核或被暂时冻结），请联系经纪人处理",
                        R.drawable.ic_address_empty_list, "联系经纪人", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The user detail is read at tap time, and the dial call is
                                // wrapped so that a thrown exception only shows a toast.
                                UserDetailVO user = SPStorage.getUserDetail(OrderConfirmAddressActivity.this);
                                if (TextUtils.isEmpty(user.getSaleUserMobileNo())) {
                                    ToastUtils.show(OrderConfirmAddressActivity.this, "暂无经纪人电话");
                                } else {
                                    try {
                                        Util_V1_V2.dialPhone(OrderConfirmAddressActivity.this, user.getSaleUserMobileNo());
                                    } catch (Exception e) {
                                        ToastUtils.show(OrderConfirmAddressActivity.this, "网络错误");
                                    }

                                }
                            }
                        });
            }
        }

        @Override
        public void onNetworknotvalide() {
            if (usableAddresses == null || usableAddresses.isEmpty()) {
                setNoDataViewShow(1, null, -1);
            }
        }
    };

    /**
     * 筛选可用的地址列表
     */
    private List<UserAddressVO> filterUsableAddresses(List<UserAddressVO> addresses) {
        // Keeps only entries whose state equals the 启用 or 待审核 audit state, preserving their order;
        // every other state is dropped.
        List<UserAddressVO> list = new ArrayList<>();
        for (UserAddressVO address : addresses) {
            if (address.state == ApiConstants.AuditState.启用.state || address.state == ApiConstants.AuditState.待审核.state)
                list.add(address);
        }
        return list;
    }

    private void refreshAddressList(List<UserAddressVO> addresses) {
        // A null or empty input leaves the current list untouched. Entries that are null or have
        // an empty addressId are skipped.
        if (addresses != null && !addresses.isEmpty()) {

            List<UserAddressVO> tmpAddresses = new ArrayList<>();
            for (UserAddressVO addr : addresses) {
                if (addr != null && !StringUtil.isEmpty(addr.addressId)) {
                    // 选中的地址排在最前面
                    if (selectedAddress != null && addr.addressId.equals(selectedAddress.addressId)) {
                        // Inserting at index 0 moves the match to the front. For example, [A, B,
                        // C] with B selected becomes [B, A, C].
                        tmpAddresses.add(0, addr);
                    } else {
                        tmpAddresses.add(addr);
                    }
                }
            }
            // Replaced in place because the adapter reads this exact list object;
            // notifyDataSetChanged then redraws it.
            addressList.clear();
            addressList.addAll(tmpAddresses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        // initViews must run before reload, because reload can call refreshAddressList, which uses
        // the adapter.
        setContentView(R.layout.ordersubmit_activity_order_address_v2);
        initViews();
        reload();
    }

    private void initViews() {
        // Read before the adapter is built so that both sorting and highlighting know the caller's
        // address; it may be null.
        selectedAddress = (UserAddressVO) getIntent().getSerializableExtra(defaultAddressKey);
        super.init("收货地址");
        listView = findViewById(R.id.list_order_address);
        listView.setOnItemClickListener(this);
        adapter = new OrderConfirmAddressAdapter(mContext, addressList);
        adapter.setOnItemEditorClickListener(this);
        adapter.setSelectedAddress(selectedAddress);
        listView.setAdapter(adapter);

    }

    @Override
    public void reload() {
        // The cached list is shown first so rows appear before the network reply arrives.
        usableAddresses = SPStorage.getUserUseableAddress(this);
        // 先用缓存内容更新一次收货地址列表
        if (usableAddresses != null && !usableAddresses.isEmpty())
            refreshAddressList(usableAddresses);

        if (!StringUtil.isEmpty(Util_V1_V2.getToken(mContext))) {
            // The request asks only for the 启用 state, though filterUsableAddresses would also keep
            // 待审核 entries.
            List<Integer> list = Collections.singletonList(ApiConstants.AuditState.启用.state);
            RQDatas rqDatas = new RQDatas(mContext, list);
            ApiUtils.post(mContext, ApiUrls.获取收货地址列表.getUrl(mContext), rqDatas, addressCallback);
        } else {
            // Without a token no request is sent, so the empty view is shown only when the cache
            // is empty too.
            if (usableAddresses == null || usableAddresses.isEmpty()) {
                setNoDataViewShow(3, null, -1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long id) {
        final UserAddressVO selected = addressList.get(position);
        // Highlights the tapped row before leaving the screen.
        adapter.setSelectedAddress(selected);
        adapter.notifyDataSetChanged();
        // The 500 ms delay lets the new highlight draw before the result is set and the screen
        // finishes.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Uses the same "address" key as finishWithSelection, so the caller reads one key
                // either way.
                intent.putExtra("address", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 500);


    }

    @Override
    public void onEditorClick(int position, UserAddressVO userAddressVO) {
        this.editPosition = position;
        // Fills the route template with the row's addressId, two true flags, and the "requestCode"
        // key with addressRequestCode.
        String routerUrl = String.format(RouterRules.CI_START_ADD_OR_MODIFY_ADDRESS_ACTIVITY_FOR_RESULT, userAddressVO.addressId, true, true,
                "requestCode", addressRequestCode);
        ZenderixRouter.getClient(this).build(routerUrl).navigate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, cancelled edits and missing data.
        if (requestCode == addressRequestCode && resultCode == RESULT_OK && data != null) {
            // 直接修改列表中的地址，再更新可用地址缓存
            String contact = data.getStringExtra("contact");
            String mobile = data.getStringExtra("mobile");
            // Bounds check, since the list may have been refreshed and shortened while the edit
            // screen was open.
            if(editPosition>=0 && editPosition < addressList.size()){
                UserAddressVO addressVO = addressList.get(editPosition);
                // An empty returned value keeps the row's existing contact or mobile.
                if (!StringUtil.isEmpty(contact))
                    addressVO.contact = contact;
                if (!StringUtil.isEmpty(mobile))
                    addressVO.mobileNo = mobile;

                adapter.notifyDataSetChanged();
                // The whole current list is written back, so the next reload's cached pass shows
                // the edited values.
                SPStorage.setUserUseableAddress(OrderConfirmAddressActivity.this, addressList);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishWithSelection so the result carries the
        // adapter's selection. Other keys go to the superclass.
        boolean hasHandler = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
            hasHandler = true;
        } else {
            hasHandler = super.onKeyDown(keyCode, event);
        }
        return hasHandler;
    }

    @Override
    protected void onActivityBackWards() {
        // 返回时带回当前选中的地址
        finishWithSelection();
    }

    /**
     * Sets RESULT_OK with "address" only when the adapter reports a selection; otherwise no result
     * is set. It finishes in either case.
     */
    private void finishWithSelection() {
        if (adapter != null) {
            UserAddressVO selected = adapter.findSelectedAddress();
            if (selected != null) {
                Intent i = new Intent();
                i.putExtra("address", selected);
                setResult(RESULT_OK, i);
            }
        }
        finish();
    }


    @Override
    protected String setPageName() {
        return "订单提交地址选择";
    }

    @Override
    protected String getPageId() {
        return "OrderSettleAddressSelect";
    }
}
