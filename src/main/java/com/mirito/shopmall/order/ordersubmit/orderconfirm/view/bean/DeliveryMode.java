/*
 * Holds the delivery-mode state for one order group on the confirm page: the selectable mode
 * items, the chosen and default warehouse, self-pickup savings, shop remark, group number and the
 * listener told about mode changes. It is a mutable bean filled through setters and read by the
 * view; only getModeItemList holds any logic.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import com.vellalix.common.rsbean.WarehouseVO;
import com.mirito.shopmall.order.ordersubmit.model.DeliveryModeItem;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.DeliveryModeChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryMode implements Serializable {
    /**
     * Stays null until set; read it through getModeItemList.
     */
    private List<DeliveryModeItem> modeItemList;
    private boolean hasPreOrder;
    private boolean hasCommonOrder;
    private WarehouseVO warehouseVO;
    /**
     * Kept apart from warehouseVO, so the current choice can differ from the default one.
     */
    private WarehouseVO defaultWarehouseVO;
    /**
     * Amount saved by choosing self-pickup, set from outside; nothing here computes it.
     */
    private double mSelfPickSavedMoney;
    /**
     * Position of the order in the displayed list, so a change callback can find its row.
     */
    private int orderDisplayPostion;
    /**
     * A preformatted display string, set from outside; nothing here parses it.
     */
    private String totalAmountAndReduceAmount;
    /**
     * Receives delivery-mode changes from the view; it is null until setListener is called.
     */
    private DeliveryModeChangeListener listener;
    //  当前页面显示哪种modeItem -- 分仓选择
    private int checkedMode;
    //  店铺备注
    private String remark;
    /**
     * 分仓订单 组号
     */
    private String groupNo;

    /**
     * When unset, each call returns a new empty list that is not stored, so adding to it does not
     * change this bean.
     */
    public List<DeliveryModeItem> getModeItemList() {
        return modeItemList == null ? new ArrayList<DeliveryModeItem>() : modeItemList;
    }

    public WarehouseVO getDefaultWarehouseVO() {
        return defaultWarehouseVO;
    }

    public WarehouseVO getWarehouseVO() {
        return warehouseVO;
    }

    public boolean isHasPreOrder() {
        return hasPreOrder;
    }

    public boolean isHasCommonOrder() {
        return hasCommonOrder;
    }

    public double getmSelfPickSavedMoney() {
        return mSelfPickSavedMoney;
    }

    public void setModeItemList(List<DeliveryModeItem> modeItemList) {
        this.modeItemList = modeItemList;
    }

    public void setDefaultWarehouseVO(WarehouseVO defaultWarehouseVO) {
        this.defaultWarehouseVO = defaultWarehouseVO;
    }

    public void setWarehouseVO(WarehouseVO warehouseVO) {
        this.warehouseVO = warehouseVO;
    }

    public void setHasPreOrder(boolean hasPreOrder) {
        this.hasPreOrder = hasPreOrder;
    }

    public void setHasCommonOrder(boolean hasCommonOrder) {
        this.hasCommonOrder = hasCommonOrder;
    }

    public void setmSelfPickSavedMoney(double mSelfPickSavedMoney) {
        this.mSelfPickSavedMoney = mSelfPickSavedMoney;
    }

    public DeliveryModeChangeListener getListener() {
        return listener;
    }

    public void setListener(DeliveryModeChangeListener listener) {
        this.listener = listener;
    }

    public int getOrderDisplayPostion() {
        return orderDisplayPostion;
    }

    public void setOrderDisplayPostion(int orderDisplayPostion) {
        this.orderDisplayPostion = orderDisplayPostion;
    }

    public int getCheckedMode() {
        return checkedMode;
    }

    public void setCheckedMode(int checkedMode) {
        this.checkedMode = checkedMode;
    }

    public String getTotalAmountAndReduceAmount() {
        return totalAmountAndReduceAmount;
    }

    public void setTotalAmountAndReduceAmount(String totalAmountAndReduceAmount) {
        this.totalAmountAndReduceAmount = totalAmountAndReduceAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }
}
