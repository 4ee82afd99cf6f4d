/*
 * Holds two helpers: a long snackbar, and a title-less, transparent dialog that contains only a
 * progress spinner. The show and dismiss calls are guarded, so repeated or late calls do nothing
 * instead of acting on the dialog twice.
 */
package com.cysario.delta_sales_app.mvvm.Utils.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.material.snackbar.Snackbar;

/**
 * Screen helpers for the report screens: a message bar and a plain loading dialog.
 */
public class CommonUtils {

    public void snackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** A spinner-only dialog, shown and hidden with showCustomDialog / dismissCustomDialog. */
    public Dialog createCustomLoader(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ProgressBar is the whole content, and the transparent window background set below
        // leaves just the spinner visible.
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public void showCustomDialog(Dialog dialog, Context context) {
        if (dialog == null || dialog.isShowing()) return;
        // Skips showing the dialog when its activity is finishing, because that activity's window
        // is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog.show();
    }

    public void dismissCustomDialog(Dialog dialog) {
        // A null or already hidden dialog is ignored, so calling this more than once has no
        // further effect.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
