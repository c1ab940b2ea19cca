/*
 * Renders the address card of the order confirmation list. It shows either the bound address or an
 * empty-address prompt, plus a banner asking the user to check the address and a notification
 * strip whose text comes from settings. bind stores the address and listener; onClick and the two
 * dialogs read them. Taps map to modify, revise (after a confirm dialog), keep (after a notice
 * dialog), dismiss notification, or choose address. No tap does anything until a non-null listener
 * has been bound.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.AddressAdapterClickListener;
import com.mirito.shopmall.order.ordersubmit.utils.OrderSettleArgUtils;
import com.mirito.shopmall.order.ordersubmit.utils.PromotionCodeUtils;

/**
 * 说明：订单确认页面，地址ViewHolder
 */

public class OrderConfirmAddressHolder extends BaseViewHolder implements View.OnClickListener{

    /**
     * Updated only when bind receives a non-null item, so it keeps the last real address after a
     * bind(null). The address field, by contrast, follows every bind.
     */
    private UserAddressVO currentAddress;

    private AddressAdapterClickListener clickListener;

    /**
     * Latest bound item, possibly null, read by onClick and by both dialogs.
     */
    private UserAddressVO address;
    /**
     * 地址
     */
    public LinearLayout defaultAddressLayout;
    public TextView consigneeText;
    public TextView mobileText;
    public TextView cityText;
    public TextView detailAddressText;
    public LinearLayout noAddressLayout;

    /**
     * 无地址入口层  当前无可用地址，请联系经纪人处理的状态使用
     */
    private TextView emptyAddressText;

    /**
     * 需要校验（文字）
     */
    private TextView needCheckReasonText;
    /**
     * 需要校验（布局父布局）
     */
    private View addressCheckLayout;
    /**
     * 需要校验（关闭按钮）
     */
    private View closeImage;
    /**
     * 需要校验（修改地址按钮）
     */
    private View modifyAddressView;
    /**
     * 需要校验（提交地址按钮）
     */
    private View submitAddressView;

    /**
     * 通知部分
     */
    private View notificationLayout;
    private TextView notificationText;
    private View closeButton;

    /**
     * The item view, both address layouts and all buttons share this one listener; any id not
     * matched in onClick falls through to onChooseAddressClick.
     */
    public OrderConfirmAddressHolder(View view) {
        super(view);
        //地址
        defaultAddressLayout = view.findViewById(R.id.layout_orderconfirm_defaultaddress);
        consigneeText = view.findViewById(R.id.tv_address_consignee);
        mobileText = view.findViewById(R.id.tv_address_mobile);
        cityText = view.findViewById(R.id.tv_address_city);
        detailAddressText = view.findViewById(R.id.tv_address_detailaddress);
        noAddressLayout = view.findViewById(R.id.layout_orderconfirm_noaddress);

        emptyAddressText = view.findViewById(R.id.tv_empty_address);

        //地址校验部分
        needCheckReasonText = view.findViewById(R.id.tv_address_need_check_reason);
        addressCheckLayout = view.findViewById(R.id.relativeLayout_address_check);
        closeImage = view.findViewById(R.id.img_close);
        modifyAddressView = view.findViewById(R.id.tv_modify_address);
        submitAddressView = view.findViewById(R.id.tv_submit_address);

        //配置的通知内容
        notificationLayout = view.findViewById(R.id.layout_notification);
        notificationText = view.findViewById(R.id.tv_notification);
        closeButton = view.findViewById(R.id.btn_close);
        // The notification close button has its own id, so onClick can tell it apart from the card
        // taps that choose an address.
        closeButton.setOnClickListener(this);
        defaultAddressLayout.setContentDescription("order_confirm_default_address默认地址");
        noAddressLayout.setContentDescription("order_confirm_default_address默认地址为空");
        //bind
        itemView.setOnClickListener(this);
        defaultAddressLayout.setOnClickListener(this);
        noAddressLayout.setOnClickListener(this);
        //需要校验地址
        closeImage.setOnClickListener(this);
        modifyAddressView.setOnClickListener(this);
        submitAddressView.setOnClickListener(this);
    }

    /**
     * The item and listener are stored even when null; a null item shows the empty-address state,
     * with text that depends on isUserAddressEmpty.
     */
    public void bind(UserAddressVO item, AddressAdapterClickListener listener) {
        this.address = item;
        this.clickListener = listener;

        if (item != null) {
            currentAddress = item;
            defaultAddressLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
            consigneeText.setText(item.contact);
            mobileText.setText(item.mobileNo);
            final String detailsAddress = item.getDetailsAddress();
            detailAddressText.setText(detailsAddress);
            // The detail line collapses when the detail address is empty, leaving the contact,
            // mobile and city lines.
            detailAddressText.setVisibility(StringUtil.isEmpty(detailsAddress) ? View.GONE : View.VISIBLE);
            cityText.setText(item.getCityAddress());
        } else {
            defaultAddressLayout.setVisibility(View.GONE);
            // In the empty state the check-reason text is hidden as well, and updateAddressCheck
            // below also hides its whole banner.
            needCheckReasonText.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.VISIBLE);
            // The prompt text depends on PromotionCodeUtils.isUserAddressEmpty for this context:
            // one wording asks the user to contact an agent, the other asks them to pick an
            // address.
            emptyAddressText.setText(PromotionCodeUtils.isUserAddressEmpty(emptyAddressText.getContext()) ? "当前无可用地址，请联系经纪人处理" : "请选择收货地址");
        }
        // Runs for both branches, so a null item always hides the check banner.
        updateAddressCheck(item);

        // The notification text is read from settings on every bind.
        String notificationMsg = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.订单提交顶部地址提示文案.value);
        boolean showPopView = false;
        // The strip appears only when a listener is bound, the listener reports the address as
        // valid, and the configured text is non-empty.
        if (listener != null && listener.isAddressValid() && !StringUtil.isEmpty(notificationMsg)) {
            showPopView = true;
        }
        notificationText.setText(notificationMsg);
        notificationLayout.setVisibility(showPopView ? View.VISIBLE : View.GONE);
        // Passing null still marks the strip clickable in Android, so taps on it are consumed
        // there instead of reaching the item view's choose-address handler.
        notificationLayout.setOnClickListener(null);
    }



    /**
     * 更新地址修改部分UI
     */
    public void updateAddressCheck(UserAddressVO item) {
        // The banner needs both the needCheck flag and a non-empty reason; a flagged address with
        // no reason shows no banner.
        if (item != null && item.needCheck && !StringUtil.isEmpty(item.needCheckReason)) {
            addressCheckLayout.setVisibility(View.VISIBLE);
            needCheckReasonText.setText(item.needCheckReason);
            needCheckReasonText.setVisibility(View.VISIBLE);
        } else {
            addressCheckLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            if (view.getId() == R.id.tv_modify_address) {
                //修改地址
                String addressId = address == null ? "" : address.addressId;
                if (!StringUtil.isEmpty(addressId)) {
                    clickListener.onModifyAddressClick(address.addressId);
                    OrderSettleArgUtils.getInstance().trackAddressModify(address.addressId, 2);
                }
            } else if (view.getId() == R.id.tv_submit_address) {
                //提交地址
                if (address != null && !StringUtil.isEmpty(address.autoReviseFullAddress)) {
                    showReviseAddressDialog();
                }
            } else if (view.getId() == R.id.img_close) {
                //不再提示
                if (address != null && !StringUtil.isEmpty(address.autoReviseFullAddress)) {
                    showCheckedNoticeDialog();
                }
            } else if (view.getId() == R.id.btn_close) {
                // Hides the strip locally and reports onSelectChanged(false); bind shows the strip
                // again if it runs later with the same conditions.
                notificationLayout.setVisibility(View.GONE);
                clickListener.onSelectChanged(false);
            }
            else {
                // Every other id, including the item view and both address layouts, opens address
                // selection.
                clickListener.onChooseAddressClick();
            }
        }
    }



    /**
     * 显示修改地址弹框
     */
    public void showReviseAddressDialog() {
        // Reads address.autoReviseFullAddress and clickListener directly, so both must be
        // non-null; onClick ensures this before calling.
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("确认修改地址？");
        dialog.setContent("确认后您的地址将被修改为\"" + address.autoReviseFullAddress + "\"，是否继续？");
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog first, then reports onReviseAddressConfirmed and
                // tracks the address id with 1.
                dialog.dissMiss();
                clickListener.onReviseAddressConfirmed();
                OrderSettleArgUtils.getInstance().trackAddressModify(address.addressId, 1);
            }
        });
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no listener callback or tracking happens.
                dialog.dissMiss();
            }
        });

        dialog.show();
    }


    /**
     * 现有地址无误，不再提示
     */
    public void showCheckedNoticeDialog() {
        // Title-only dialog: the content area is hidden. It is called from the close image, and
        // like the revise dialog it needs address and clickListener set.
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("现有地址无误，不再提示");
        dialog.hideContent();
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                // Confirming reports through onKeepAddressConfirmed, not through the revise or
                // choose callbacks.
                clickListener.onKeepAddressConfirmed();
            }
        });
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, leaving the check banner in place.
                dialog.dissMiss();
            }
        });

        dialog.show();
    }

}
