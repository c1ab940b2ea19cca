/*
 * Base for dialogs built from a layout. The constructor creates a titleless Dialog and asks the
 * subclass hooks for the layout, size, gravity, alpha, outside-touch cancel and animations, then
 * calls initViews. The hooks run inside the superclass constructor, so subclass field initialisers
 * have not run yet when they are called. show and dissMiss check the current state first, so
 * repeated calls are harmless.
 */
package com.vellalix.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog built from a layout: the content view and initViews run in the constructor, so the
 * subclass may use its views before show(). One instance may be shown many times.
 */
public abstract class BaseDialog {
    /**
     * Overwritten from the display metrics whenever any BaseDialog is built, and shared by all
     * instances.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    protected Context context;
    protected Dialog dlg;

    public BaseDialog(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;

        dlg = new Dialog(context);
        // Must come before setContentView, because window features are fixed once content is set.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(setContentView());
        dlg.setCanceledOnTouchOutside(setCanceled());
        Window window = dlg.getWindow();
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = setDialogWidth();
        params.height = setDialogHeight();
        params.gravity = setDialogGravity();
        params.alpha = setAlpha();
        window.setAttributes(params);
        int animations = getWindowAnimations();
        // 0 keeps the theme's default window animations.
        if (animations != 0) {
            window.setWindowAnimations(animations);
        }
        // Runs last, after the content view exists, so lookups through the window find the
        // layout's views.
        initViews(window);
    }

    /** Layout id of the dialog content. */
    protected abstract int setContentView();

    /** Looks the views up in the dialog window. */
    protected abstract void initViews(Window window);

    protected int setDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected float setAlpha() {
        return 1f;
    }

    protected int setDialogGravity() {
        return Gravity.CENTER;
    }

    /** Whether a touch outside the dialog closes it. */
    protected boolean setCanceled() {
        return true;
    }

    /** Style id of the window animations, 0 for none. */
    protected int getWindowAnimations() {
        return 0;
    }

    public void show() {
        // Showing a dialog for an activity that is finishing would fail on its dead window, so
        // such calls are ignored.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // While the dialog is already visible, a further show does nothing.
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }

    public void dissMiss() {
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    public boolean isShowing() {
        return dlg.isShowing();
    }
}
