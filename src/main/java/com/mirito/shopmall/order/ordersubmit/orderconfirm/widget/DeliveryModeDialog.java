/*
 * Bottom dialog for choosing an order's delivery mode and, for warehouse self-pick, its pickup
 * warehouse. initViews wires the buttons, the horizontal mode list and the address views, and
 * reads the two self-pick descriptions from settings. The caller then calls bindDeliveryMode,
 * which stores the mode data and order position, preselects the checked mode and fills the address
 * and time texts. Confirming or tapping the self-pick address reports the adapter's selected item
 * to OnDeliveryModeListener, along with the stored order position and, for self-pick, the
 * warehouse. setWarehouse lets the caller replace the shown warehouse after the user picks one
 * elsewhere.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vellalix.common.rsbean.WarehouseVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.DeliveryModeItem;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter.DeliveryModeAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;

public class DeliveryModeDialog extends BaseDialog implements View.OnClickListener, DeliveryModeAdapter.OnItemClickLisenter {
    /**
     * 配送模式列表adapter
     */
    private DeliveryModeAdapter deliveryModeAdapter;
    /**
     * 配送模式列表RecyclerView
     */
    private RecyclerView deliveryRecyclerView;
    /**
     * 自提地址
     */
    private TextView selfPickAddressText;
    /**
     * 自提订单预计可提货时间
     */
    private TextView selfPickTimeText;
    /**
     * 自提地址布局
     */
    private View selfPickAddressLayout;
    /**
     * 配送地址布局
     */
    private View deliveryAddressLayout;
    /**
     * 配送模式接口回调
     */
    private OnDeliveryModeListener listener;
    /**
     * 全局使用的配送模式实体类
     */
    private DeliveryMode deliveryMode;

    /**
     * 自提仓库实体类
     */
    private WarehouseVO warehouse;
    /**
     * 订单展示位置
     */
    private int orderPosition;
    /**
     * 预售订单自提描述
     */
    private String preSaleSelfPickDesc;
    /**
     * 普通订单自提描述
     */
    private String selfPickDesc;

    public DeliveryModeDialog(Context context) {
        super(context);
    }

    @Override
    protected int setDialogWidth() {
        return BaseDialog.SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1f;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int setDialogHeight() {
        // Covers 60% of the screen height, e.g. 1000 px high gives 600 px.
        return BaseDialog.SCREEN_HEIGHT * 6 / 10;
    }

    @Override
    protected boolean setCanceled() {
        // Returned to BaseDialog, which reads it as the dialog's cancel setting.
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.ordersubmit_dialog_delivery_mode;
    }

    @Override
    protected void initViews(Window window) {
        //取消
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        //确认
        window.findViewById(R.id.tv_sure).setOnClickListener(this);

        deliveryModeAdapter = new DeliveryModeAdapter(context);
        deliveryRecyclerView =  window.findViewById(R.id.delivery_recycler_view);
        // Mode choices scroll sideways in one row.
        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
        deliveryRecyclerView.setAdapter(deliveryModeAdapter);

        selfPickAddressText = window.findViewById(R.id.tv_selfpick_address);
        selfPickTimeText = window.findViewById(R.id.tv_selfpick_time);
        selfPickAddressLayout = window.findViewById(R.id.layout_selfpick_address);
        selfPickAddressLayout.setOnClickListener(this);
        deliveryAddressLayout = window.findViewById(R.id.layout_delivery_address);


        // Both descriptions are read once, here, and reused by buildTimeDesc on every refresh.
        preSaleSelfPickDesc = new GetSettingValuePresenter(context).
                getValueByKey(GetSettingValuePresenter.SettingValues.预售订单自提描述.value);
        selfPickDesc = new GetSettingValuePresenter(context).
                getValueByKey(GetSettingValuePresenter.SettingValues.订单自提描述.value);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // 取消配送模式
            dissMiss();
        } else if (v.getId() == R.id.tv_sure) {
            // 配送模式确定
            if (listener != null && deliveryModeAdapter != null) {
                DeliveryModeItem selectedItem = deliveryModeAdapter.getSelectedItem();
                // With nothing selected, confirm does nothing and the dialog stays open.
                if(selectedItem == null) {
                    // 未选中配送模式
                    return;
                }
                // orderPosition is passed back unchanged, so the caller can tell which order the
                // choice applies to.
                listener.onDeliveryModeConfirmed(selectedItem.deliveryMode.mode, orderPosition,
                        resolveWarehouse(selectedItem));
                dissMiss();
            }
        } else if (v.getId() == R.id.layout_selfpick_address) {
            // 自提地址
            if(listener != null) {
                DeliveryModeItem selectedItem = deliveryModeAdapter.getSelectedItem();
                if(selectedItem == null) {
                    // 未选中配送模式
                    return;
                }
                // Unlike confirm, this keeps the dialog open.
                listener.onSelfPickAddressSelected(orderPosition, resolveWarehouse(selectedItem));
            }
        }
    }

    private WarehouseVO resolveWarehouse(DeliveryModeItem selectedItem) {
        // Gives back the stored warehouse only when the selected mode is warehouse self-pick and
        // both the warehouse and deliveryMode are set; any other mode reports null.
        if(selectedItem.deliveryMode.mode == ApiConstants.DeliveryMode.仓库自提.mode && warehouse != null && deliveryMode != null) {
            return warehouse != null ? warehouse : deliveryMode.getDefaultWarehouseVO();
        }
        return null;
    }

    /**
     * 绑定配送模式
     * @param deliveryMode 传过来的配送模式
     * @param orderPosition 位置
     */
    public void bindDeliveryMode(DeliveryMode deliveryMode, int orderPosition) {
        // Uses the adapter created in initViews, so that must run first. deliveryMode must be
        // non-null, since its list and warehouses are read directly below.
        this.deliveryMode = deliveryMode;
        this.orderPosition = orderPosition;
        deliveryModeAdapter.setItemClickListener(this);
        deliveryModeAdapter.setSelectedMode(deliveryMode == null ? 0 : deliveryMode.getCheckedMode());
        deliveryModeAdapter.setItems(deliveryMode.getModeItemList());
        deliveryModeAdapter.notifyDataSetChanged();

        // The address layout follows the checked mode at bind time; onItemClick updates it later
        // as the user taps.
        setDeliveryAddressVisible(deliveryMode.getCheckedMode() == ApiConstants.DeliveryMode.仓库自提.mode);

        // A warehouse chosen earlier wins over the default.
        warehouse = deliveryMode.getWarehouseVO() == null ? deliveryMode.getDefaultWarehouseVO() : deliveryMode.getWarehouseVO();

        refreshViews();
    }

    /**
     * 设置仓库
     * @param warehouse 自提仓库
     */
    public void setWarehouse(WarehouseVO warehouse) {
        this.warehouse = warehouse;
        refreshViews();
    }

    /**
     * 设置列表回调监听
     * @param listener OnDeliveryModeListener
     */
    public void setListener(OnDeliveryModeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the stored warehouse's province, city and detail address joined with no separator.
     * Without one it falls back to the default warehouse, and without either it shows an empty
     * string.
     */
    private void refreshViews() {
        WarehouseVO defaultWarehouseVO = deliveryMode.getDefaultWarehouseVO();
        selfPickTimeText.setText(buildTimeDesc(deliveryMode.isHasCommonOrder(), deliveryMode.isHasPreOrder()));
        selfPickAddressText.setText(warehouse == null ? (defaultWarehouseVO == null ? "" : (defaultWarehouseVO.province + defaultWarehouseVO.city + defaultWarehouseVO.detailAddress)) : (warehouse.province + warehouse.city + warehouse.detailAddress));
    }

    private String buildTimeDesc(boolean hasCommon, boolean hasPre) {
        // Only presale items give the presale text; only common items give the common text. Both,
        // or neither, give the common text, a newline, then the presale text.
        if (!hasCommon && hasPre) {
            return preSaleSelfPickDesc;
        } else if (hasCommon && !hasPre) {
            return selfPickDesc;
        }
        return selfPickDesc + "\n" + preSaleSelfPickDesc;
    }

    @Override
    public void onItemClick(DeliveryModeItem deliveryItem) {
        // Only changes which address area is visible; the selection itself is read from the
        // adapter when the user confirms.
        setDeliveryAddressVisible(deliveryItem.deliveryMode.mode == ApiConstants.DeliveryMode.仓库自提.mode);
    }

    /**
     * 判断是否显示自提仓库的地址
     * @param visible 是否显示
     */
    private void setDeliveryAddressVisible(boolean visible) {
        // The layout shown for warehouse self-pick is deliveryAddressLayout, which is hidden for
        // every other mode.
        deliveryAddressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the page that opens the dialog; the dialog calls it only when an item is
     * selected in the adapter.
     */
    public interface OnDeliveryModeListener {
        /**
         * 配送模式确认回调事件
         * @param selectedMode 配送模式
         * @param orderPosition 订单展示位置
         * @param warehouse 如果是自提, 被选择的自提仓库VO
         */
        void onDeliveryModeConfirmed(int selectedMode, int orderPosition, WarehouseVO warehouse);

        /**
         * 自提地址选择回调事件
         * @param orderPosition 订单展示位置
         * @param warehouse 被选择的自提仓库VO
         */
        void onSelfPickAddressSelected(int orderPosition, WarehouseVO warehouse);
    }
}
