/*
 * Alert dialog builder that only forwards a context and theme resource to its parent.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class CustomDialog extends AlertDialog.Builder {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
