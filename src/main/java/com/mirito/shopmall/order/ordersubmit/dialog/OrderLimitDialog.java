/*
 * Shows a bottom sheet that lists the products the order confirm screen cannot submit, using
 * OrderLimitAdapter inside a RecyclerView whose container is sized to 60% of the display height.
 * The host calls showProducts with these products and a flag. The flag decides which buttons
 * appear and what the confirm button says, and then the dialog is shown. Every button closes the
 * dialog, and only the confirm button then asks the host activity's data processor to finish or
 * switch the address.
 */
package com.mirito.shopmall.order.ordersubmit.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.InvalidProduct;
import com.vellalix.common.widgets.BaseDialog;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderLimitAdapter;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.OrderConfirmActivityNew;

import java.util.List;

/**
 * 产品异常弹框
 */
public class OrderLimitDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private ImageView cancelIcon;
    private TextView sureButton;
    private View cancelButton;
    private List<InvalidProduct> invalidProducts;
    private OrderLimitAdapter adapter;
    private OrderConfirmActivityNew activity;

    /**
     * Keeps the host typed as OrderConfirmActivityNew so the confirm button can reach its data
     * processor; cancel is switched off on the underlying dialog when it has been created.
     */
    public OrderLimitDialog(OrderConfirmActivityNew context) {
        super(context);
        this.activity = context;
        if (dlg != null) {
            dlg.setCancelable(false);
        }
    }


    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.ordersubmit_dialog_order_confirm;
    }

    @Override
    protected void initViews(Window view) {

        recyclerView = view.findViewById(R.id.content_list);
        cancelIcon = view.findViewById(R.id.tv_cancel);
        sureButton = view.findViewById(R.id.tv_sure);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });


        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the host is called, so the sheet is already closing when the
                // host reacts; the host call happens whatever canReturn was.
                dissMiss();
                if (activity != null) {
                    activity.getDataProcessor().finishOrSwitchAddress(activity);
                }
            }
        });

        // Only an Activity has a WindowManager to measure, so with any other context the list
        // container keeps the height from its layout.
        if (context instanceof Activity) {
            RelativeLayout content = view.findViewById(R.id.contain);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
            params.height = calcContentHeight((Activity) context);
            content.setLayoutParams(params);
        }
    }

    /**
     * Integer math multiplies before dividing, so a 1920-pixel-tall display gives 1920 * 6 / 10 =
     * 1152 pixels.
     */
    public int calcContentHeight(Activity context) {
        WindowManager manager = context.getWindowManager();
        return manager.getDefaultDisplay().getHeight() * 6 / 10;
    }

    /**
     * Builds a fresh adapter on every call, so a later call replaces the previous list instead of
     * adding to it; recyclerView must already have been bound by initViews.
     */
    public void showProducts(List<InvalidProduct> products, boolean canReturn) {
        this.invalidProducts = products;
        adapter = new OrderLimitAdapter(context, invalidProducts);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        updateButtons(canReturn);
        show();
    }

    /**
     * With canReturn true, both cancel controls are hidden and the only button reads as a plain
     * return; with false, the cancel controls stay and the label offers to go back and add
     * products.
     */
    public void updateButtons(boolean canReturn) {
        cancelIcon.setVisibility(canReturn ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(canReturn ? View.GONE : View.VISIBLE);
        sureButton.setText(
                canReturn ? "返回" : "返回添加"
        );
    }
}
