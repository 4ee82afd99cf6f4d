/*
 * Static UI helpers: a white status bar, rounded animated dialogs, custom and long-lived toasts,
 * and a demo-request dialog whose buttons open the contact screen, the booking screen or a
 * registration page. createDialog is the base that showRequestDialog builds on.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityReachUs;
import com.cysario.delta_sales_app.mvvm.view.activities.BookDemoActivity;
import com.cysario.delta_sales_app.utility.MFunction;

public class UIUtils {

    public static void setWhiteStatusBar(Activity activity){
        //change status bar color
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(activity.getColor(android.R.color.white));
    }

    public static AlertDialog createDialog(Context context, int layoutResId){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with a null parent because the dialog supplies the container for the view.
        builder.setView(layoutInflater.inflate(layoutResId,null));

        AlertDialog dialog = builder.create();

        // The window exists only after create(), so the animation and background are set here and
        // not on the builder.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

        return dialog;
    }

    public static void showToast(Context mContext,String message) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = (TextView)layout.findViewById(R.id.tv_toast);

        Toast toast = new Toast(mContext);
        textView.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Anchored to the bottom, raised 100 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    public static void showCustomDurationToast(@NonNull Context context, int durationInMillis, @NonNull String msg) {
        final Toast mToastToShow = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // A toast lasts at most LENGTH_LONG, so each one-second tick shows it again until
        // durationInMillis runs out, and onFinish cancels it. For example 5000 gives ticks about
        // every second and removal at 5 seconds.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }
            @Override
            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        mToastToShow.show();
        countDownTimer.start();
    }

    public static void showRequestDialog(Context mContext){
        AlertDialog dialog = createDialog(mContext,R.layout.dialog_demo_request_more);
        // AlertDialog installs its custom view only when shown, so show() must come before
        // findViewById or the lookups return null.
        dialog.show();
        View dismiss = dialog.findViewById(R.id.b_request);
        // The request button opens ActivityReachUs, and an ActivityNotFoundException becomes a
        // toast.
        dismiss.setOnClickListener(view -> {
            MFunction.createAppEvent(mContext, "demo_request_form_clicked");
            try {
                //send demo requesrt
                mContext.startActivity(new Intent(mContext, ActivityReachUs.class));
            }catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.text_no_app_to_open_demo_page,Toast.LENGTH_SHORT).show();
            }
        });

        View bookDemoBtn = dialog.findViewById(R.id.btn_book_demo);
        // The book-demo button records the same app event as the request button but opens
        // BookDemoActivity.
        bookDemoBtn.setOnClickListener(view -> {
            MFunction.createAppEvent(mContext, "demo_request_form_clicked");
            try {
                //send demo requesrt
                mContext.startActivity(new Intent(mContext, BookDemoActivity.class));
            }catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.text_no_app_to_open_demo_page,Toast.LENGTH_SHORT).show();
            }
        });

        View btnFreeTrial = dialog.findViewById(R.id.btn_free_trial);
        // Opens the registration page through an ACTION_VIEW intent, which leaves the choice of
        // app to the system.
        btnFreeTrial.setOnClickListener(view -> {
            mContext.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://vendor.example".concat("/register"))));
        });
    }
}
