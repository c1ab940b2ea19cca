/*
 * Builds a notice dialog entirely in code, with no layout file: a rounded white column holding a
 * hidden title, a content text and a row of two equal buttons, on a transparent window. The
 * setters change texts, visibility, listeners and cancel rules at any time. show and dissMiss
 * check the dialog's state first. Button clicks go through fixed internal listeners that close the
 * dialog and then forward to the listener stored by setSureClick or setCancelClick.
 */
package com.vellalix.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice dialog with a title, a content text and two buttons (cancel on the left, confirm on the
 * right). A button click dismisses the dialog, then calls its listener when one is set.
 */
public class DefaultNoticeDialog {
    /**
     * Accent colour of the confirm button, used for its text or for its background.
     */
    private static final int RED = 0xFFE53935;
    private static final int TEXT = 0xFF333333;

    private final Context context;
    private final Dialog dlg;
    private final TextView titleTV;
    public TextView contentTV;
    private final TextView cancelBtn;
    private final TextView sureBtn;
    private View.OnClickListener cancelListener;
    private View.OnClickListener sureListener;

    public DefaultNoticeDialog(Context context) {
        this.context = context;
        dlg = new Dialog(context);
        // Must come before setContentView, or the platform rejects the feature request.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        // At least four fifths of the screen width, e.g. 864 px on a display 1080 px wide. The
        // product is taken before the division, so only the final result is truncated.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

        titleTV = text(17, TEXT);
        // Stays hidden until setTitle is called, so a dialog without a title has no empty row.
        titleTV.setVisibility(View.GONE);
        root.addView(titleTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentTV = text(15, 0xFF666666);
        root.addView(contentTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = text(16, TEXT);
        cancelBtn.setText("取消");
        sureBtn = text(16, RED);
        sureBtn.setText("确定");
        // Zero width with weight 1 on both buttons splits the row evenly, whatever the lengths of
        // their texts.
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the forwarded listener finds the dialog closed, so it may
                // show this dialog or another one again.
                dissMiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });
        dlg.setContentView(root);
        // A transparent window background lets the rounded corners of root show.
        dlg.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Creates a centred TextView of the given sp size and colour, with 14dp padding on every side,
     * e.g. 42 px at density 3.
     */
    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) dp(14);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Converts dp to pixels by the display density, e.g. 8dp at density 2.75 gives 22.0.
     */
    private float dp(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public void setTitle(String title) {
        titleTV.setText(title);
        titleTV.setVisibility(View.VISIBLE);
    }

    /**
     * Also makes the content visible again after hideContent.
     */
    public void setContent(String content) {
        contentTV.setText(content);
        contentTV.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        contentTV.setVisibility(View.GONE);
    }

    public void hideCancelBtn() {
        cancelBtn.setVisibility(View.GONE);
    }

    /**
     * The listener runs after the dialog is dismissed; a null listener leaves only the dismissal.
     */
    public void setSureClick(String text, View.OnClickListener listener) {
        sureBtn.setText(text);
        sureListener = listener;
    }

    public void setSureClick(View.OnClickListener listener) {
        sureListener = listener;
    }

    public void setCancelClick(String text, View.OnClickListener listener) {
        cancelBtn.setText(text);
        cancelListener = listener;
    }

    public void setCancelClick(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /** true: the confirm button is red with white text; false: white with red text. */
    public void setRedBgAndWhiteText(boolean red) {
        if (red) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(RED);
            bg.setCornerRadius(dp(8));
            sureBtn.setBackground(bg);
            sureBtn.setTextColor(Color.WHITE);
        } else {
            // Removing the background restores the plain look after an earlier call with true.
            sureBtn.setBackground(null);
            sureBtn.setTextColor(RED);
        }
    }

    public void setTouchOutsideCancel(boolean cancel) {
        dlg.setCanceledOnTouchOutside(cancel);
    }

    /** false: neither the back key nor a touch outside closes the dialog. */
    public void setCanCancel(boolean cancel) {
        dlg.setCancelable(cancel);
    }

    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        dlg.setOnKeyListener(listener);
    }

    public void show() {
        // A finishing Activity can no longer host a new window, so showing is skipped there; a
        // dialog that is already showing is not shown twice.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }

    public void dissMiss() {
        // Checking isShowing first makes repeated calls do nothing.
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    public boolean isShowing() {
        return dlg.isShowing();
    }
}
