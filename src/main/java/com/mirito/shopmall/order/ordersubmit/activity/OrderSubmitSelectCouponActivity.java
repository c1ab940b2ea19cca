/*
 * Coupon picker with a usable and an unusable tab, each shown by replacing a fragment in
 * R.id.container. The prepared order is taken from the DataHolder singleton; if it is missing, a
 * toast is shown and the screen closes without building any views. Back on the unusable tab
 * returns to the usable tab. Back on the usable tab tells the usable fragment to cancel its
 * selection before closing. Page start and end are tracked on resume and pause.
 */
package com.mirito.shopmall.order.ordersubmit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.base.BaseFragment;
import com.vellalix.common.rsbean.PrepareOrderRO;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.fragment.UnUsableCouponListFragment;
import com.mirito.shopmall.order.ordersubmit.fragment.UsableCouponListFragment;
import com.mirito.shopmall.order.ordersubmit.utils.DataHolder;
import com.teldalia.analytics.PageBaseArg;
import com.teldalia.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderSubmitSelectCouponActivity extends AppCompatActivity {

    /**
     * Key under which the caller stores the prepared order in DataHolder before launching.
     */
    public static final String ORDER_PRE_DATA_KEY = "params_order_pre_data";
    public static final String RESULT_DATA_KEY = "params_for_result_data";


    private View backButton;
    private TextView usableTab;
    private TextView unusableTab;

    private PrepareOrderRO preparedOrder;

    /**
     * Index 0 holds the usable fragment and index 1 the unusable one; switchTab and the back
     * handling rely on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordersubmit_activity_order_submit_select_coupon);

        preparedOrder = (PrepareOrderRO) DataHolder.getInstance().get(ORDER_PRE_DATA_KEY);

        // 内存安全校验
        if (preparedOrder == null) {
            ToastUtils.show(getApplicationContext(), "手机内存不足，请重试。");
            finish();
        } else {
            bindViews();
            bindListeners();
            initFragments();
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.layout_back);
        usableTab = findViewById(R.id.tv_usable);
        unusableTab = findViewById(R.id.tv_unusable);

        // Tab titles show the prepared order's usable and unusable coupon counts.
        updateTabTitles();

    }

    private void updateTabTitles() {
        // 更新tab title
        String usable = "可用(" + preparedOrder.getUsableCouponCount() + ")";
        usableTab.setText(usable);

        String nousable = "不可用(" + preparedOrder.getUnusableCouponCount() + ")";
        unusableTab.setText(nousable);
    }


    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The usable tab's selected flag serves as the current-tab state.
                if (!usableTab.isSelected()) {
                    switchTab(0);
                } else {
                    // 关闭时清空上一次的选择
                    Fragment f = fragments.get(0);
                    if (f instanceof UsableCouponListFragment) {
                        ((UsableCouponListFragment) f).cancelSelect();
                    }
                    finish();
                }

            }
        });


        usableTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });

        unusableTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });


    }

    private void switchTab(int tab) {

        // 1. 重置tab的选中状态
        setTabSelected(usableTab, tab == 0);
        // Exactly one tab is selected: tab 0 marks the usable tab, and any other value marks the
        // unusable tab.
        setTabSelected(unusableTab, tab != 0);

        // 2. 显示fragment内容
        showFragment(fragments.get(tab));
    }

    private void initFragments() {
        fragments.add(UsableCouponListFragment.newInstance()); // 可用
        fragments.add(UnUsableCouponListFragment.newInstance()); // 不可用

        // Opens on the usable tab, which also sets the flag the back handling reads.
        switchTab(0); // 默认为第一个

    }

    private void showFragment(Fragment newFragment) {
        // Each switch replaces the container's content. The same fragment instances are reused
        // across switches.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, newFragment)
                .commit();
    }

    private void setTabSelected(TextView tabButton, boolean isSelected) {
        tabButton.setSelected(isSelected);
        // The selected tab uses white text and the other black.
        tabButton.setTextColor(ContextCompat.getColor(this, isSelected ? R.color.text_white : R.color.text_black));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true only when it switches tabs. Otherwise the superclass handles back, after
        // the selection has been cancelled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (!usableTab.isSelected()) {
                switchTab(0);
                return true;
            } else {
                // 关闭时清空上一次的选择
                Fragment f = fragments.get(0);
                if (f instanceof UsableCouponListFragment) {
                    ((UsableCouponListFragment) f).cancelSelect();
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page id and name so tracking can pair them.
        YJPAgent.onPageStart(new PageBaseArg("OrderSettleCouponSelect", "订单提交选择优惠券"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJPAgent.onPageEnd(new PageBaseArg("OrderSettleCouponSelect", "订单提交选择优惠券"));
    }

    @Override
    protected void onDestroy() {
        // Rebuilt (e.g. after a rotation), the screen makes new lists from the coupons' flags, so
        // they get back the choice the screen opened with, as on back.
        if (!isFinishing()) {
            ((UsableCouponListFragment) fragments.get(0)).cancelSelect();
        }
        super.onDestroy();
    }

}
