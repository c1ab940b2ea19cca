/*
 * Lets the user pick one self-pickup warehouse from a list passed in the launching intent and
 * returns it as the activity result. onSubCreate reads an optional preselected warehouse and an
 * order display position from the extras, then binds the recycler to an adapter that shares the
 * `warehouses` list instance. showWarehouses refills that shared list in place and sets each
 * entry's isChecked flag. When the confirm button is clicked, onClick returns the first checked
 * entry together with the echoed position, then finishes.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.WarehouseVO;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.SelfPickAddressListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelfPickAddressListActivity extends BaseActivity {
    @Override
    public void reload() {
    }

    private RecyclerView addressRecycler;
    private SelfPickAddressListAdapter adapter;
    private List<WarehouseVO> warehouses = new ArrayList<>();
    private Button sureButton;        //确认按钮

    public static final String CHECKED_WAREHOUSE_VO_KEY = "mCheckedWarehouseVO";  //待显示的地址
    public WarehouseVO checkedWarehouse = null;
    public int displayPosition;  //传过来的位置信息
    public static final String SELF_PICK_WAREHOUSES_KEY = "selfPickWarehouses";

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ordersubmit_activity_self_pick_addresslist);
        // The preselected warehouse is optional; when it is absent, showWarehouses checks the
        // first entry instead.
        if (getIntent().getExtras() != null && getIntent().getExtras().get(CHECKED_WAREHOUSE_VO_KEY) != null)
            checkedWarehouse = (WarehouseVO) getIntent().getExtras().get(CHECKED_WAREHOUSE_VO_KEY);
        // Defaults to -1 when the caller sent no position; the value is only echoed back in the
        // result.
        displayPosition = getIntent().getIntExtra("orderDisplayPostion", -1);
        init("选择自提地点");
        sureButton = findViewById(R.id.address_sure);
        sureButton.setOnClickListener(this);
        addressRecycler = findViewById(R.id.address_list);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelfPickAddressListAdapter(this, warehouses);
        addressRecycler.setAdapter(adapter);
        // If the list extra is missing, showWarehouses is never called, so neither the empty-state
        // view nor the button visibility is touched.
        if (getIntent().getExtras() != null && getIntent().getExtras().get(SELF_PICK_WAREHOUSES_KEY) != null)
            showWarehouses((List<WarehouseVO>) getIntent().getExtras().get(SELF_PICK_WAREHOUSES_KEY));
    }

    private void showWarehouses(List<WarehouseVO> value) {
        // A null or empty list hides the confirm button and shows the no-data view, leaving
        // `warehouses` unchanged.
        if (value == null || value.size() == 0) {
            sureButton.setVisibility(View.GONE);
            setNoDataViewShow(2, getString(R.string.address_list_none), -1, null, null);
            return;
        }
        sureButton.setVisibility(View.VISIBLE);
        // Cleared and refilled rather than reassigned, because the adapter holds this same list
        // object.
        warehouses.clear();
        warehouses.addAll(value);
        if (checkedWarehouse == null) {
            // Only the first entry is set; flags already set on the other entries are kept as they
            // arrived.
            warehouses.get(0).isChecked = true;
        } else {
            for (WarehouseVO vo : warehouses) {
                // Matches by warehouseId, not by object identity; each list entry's id must be
                // non-null, because equals is called on it.
                if (vo.warehouseId.equals(checkedWarehouse.warehouseId)) {
                    vo.isChecked = true;
                } else {
                    vo.isChecked = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureButton) {
            WarehouseVO checkedWarehousevo = null;
            for (WarehouseVO warehouse : warehouses) {
                if (warehouse.isChecked) {
                    checkedWarehousevo = warehouse;
                    break;
                }
            }
            // With nothing checked, no result is set, so the caller receives the platform default
            // of RESULT_CANCELED.
            if (checkedWarehousevo != null) {
                Intent intent = new Intent();
                intent.putExtra("resultVo", checkedWarehousevo);
                // Echoes the incoming position, so the caller knows which order the chosen
                // warehouse belongs to.
                intent.putExtra("orderDisplayPostion", displayPosition);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }
}
