/*
 * Builds a dialog whose only content is a spinner. It has no title, and its window background is
 * made transparent, so only the spinner shows over the page.
 */
package com.alvovo.tools.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs: a spinner on a clear background that a touch
 * outside does not close.
 */
public class MyProgersssDialog_car extends Dialog {

    public MyProgersssDialog_car(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Only outside touches are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
