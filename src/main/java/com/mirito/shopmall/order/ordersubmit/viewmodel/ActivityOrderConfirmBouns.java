/*
 * Looks up the views of the bonus-selection screen once from the hosting activity and keeps them
 * in public fields. It also offers helpers for the activity to call: bindClickListeners sends
 * clicks on the confirm button, the rule row and both tab areas to the activity, setSelectedTab
 * switches which tab is highlighted, and setCounts writes the item counts into the tab labels. The
 * constructor must run after the activity's layout is set, since every field comes from
 * findViewById.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalix.common.widgets.PriceTextView;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.activity.OrderConfirmBounsActivity;

public class ActivityOrderConfirmBouns {
    public Context context;
    public LinearLayout bounsRuleLayout;// 红包使用规则
    public ListView bounsListView;
    public TextView usableBounsText;// 可用红包额
    public PriceTextView usedBounsText;// 已用红包额
    public TextView confirmText;// 确认按钮
    public LinearLayout usableLayout;// 可用区域
    public LinearLayout unusableLayout;// 不可用区域
    public TextView usableTab;
    public TextView unusableTab;
    public TextView usableIndicator;
    public TextView unusableIndicator;
    public LinearLayout emptyListLayout;

    /**
     * The context must be an Activity because it is cast to one; it is also kept for colour
     * lookups in setSelectedTab.
     */
    public ActivityOrderConfirmBouns(Context context) {
        this.context = context;
        Activity act = (Activity) context;
        bounsRuleLayout= act.findViewById(R.id.layout_bounsuserules);
        bounsListView= act.findViewById(R.id.lv_bouns);
        usableBounsText= act.findViewById(R.id.tv_usable_bouns);
        usedBounsText= act.findViewById(R.id.tv_userd_bouns);
        confirmText= act.findViewById(R.id.tv_confirm);
        usableLayout= act.findViewById(R.id.layout_usable);
        unusableLayout= act.findViewById(R.id.layout_nousable);
        usableTab= act.findViewById(R.id.tv_usable);
        unusableTab= act.findViewById(R.id.tv_nousable);
        usableIndicator= act.findViewById(R.id.tv_usable_x);
        unusableIndicator= act.findViewById(R.id.tv_nousable_x);
        emptyListLayout= act.findViewById(R.id.layout_emptylist);
    }

    /**
     * 绑定监听器
     */
    public void bindClickListeners(OrderConfirmBounsActivity context) {
        // The whole tab layouts, not the tab texts, take the tab clicks, and one activity handles
        // all four views, so it has to tell the sources apart itself.
        confirmText.setOnClickListener(context);
        bounsRuleLayout.setOnClickListener(context);
        usableLayout.setOnClickListener(context);
        unusableLayout.setOnClickListener(context);
    }

    /**
     * Exactly one tab is selected at a time. For true, the usable tab is selected and its
     * indicator is painted red0_v2 while the other indicator turns white_v2; false mirrors this.
     */
    public void setSelectedTab(boolean isUsable) {
        usableTab.setSelected(isUsable);
        unusableTab.setSelected(!isUsable);
        if (isUsable) {
            usableIndicator.setBackgroundColor(context.getResources().getColor(R.color.red0_v2));
            unusableIndicator.setBackgroundColor(context.getResources().getColor(R.color.white_v2));
        } else {
            usableIndicator.setBackgroundColor(context.getResources().getColor(R.color.white_v2));
            unusableIndicator.setBackgroundColor(context.getResources().getColor(R.color.red0_v2));
        }
    }

    /**
     * For example setCounts(3, 0) shows 可用(3) and 不可用(0).
     */
    public void setCounts(int usable,int nousable){
        usableTab.setText("可用("+usable+")");
        unusableTab.setText("不可用("+nousable+")");
    }
}
