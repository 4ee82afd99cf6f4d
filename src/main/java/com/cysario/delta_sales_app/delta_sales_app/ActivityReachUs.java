/*
 * Shows contact and sign-up options and turns each tap into an outgoing intent: mail, a phone
 * call, a chat link, a demo booking screen, a registration page or a pricing page. The mail, phone
 * and chat taps are logged through AnalyticsUtil before their intents are built, and opening the
 * screen logs one event of its own. Two helper methods check whether an app with a fixed package
 * id is installed and open its store page.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.view.activities.BookDemoActivity;
import com.cysario.delta_sales_app.utility.AnalyticsUtil;

public class ActivityReachUs extends AppCompatActivity {

    /**
     * Request code sent with the CALL_PHONE permission request. It comes back unchanged in the
     * permission result callback.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    Context mContext;

    @BindView(R.id.tvEmail)
    LinearLayout tvEmail;

    @BindView(R.id.tvPhone)
    LinearLayout tvPhone;

    @BindView(R.id.tvWatsapp)
    LinearLayout tvWatsapp;

    @BindView(R.id.tvPricingLink)
    Button tvPricingLink;

    @BindView(R.id.back_button)
    ImageView backArrow;

    @BindView(R.id.b_book_demo)
    Button btnBookDemo;
    @BindView(R.id.btn_free_trial)
    Button btnFreeTrial;

    private AnalyticsUtil analyticsUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reachus_new);
        ButterKnife.bind(this);
        mContext = this;
        analyticsUtil = new AnalyticsUtil(mContext);
        backArrow.setOnClickListener(v -> onBackPressed());

        tvEmail.setOnClickListener(v -> {
            try {
                analyticsUtil.addEvent(AnalyticsUtil.EMAIL_CLICKED_EVENT);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:sales@company.example"));
                // Restricting the intent to one package means a device without that app throws
                // ActivityNotFoundException. That exception is swallowed, so the tap then does
                // nothing visible.
                intent.setPackage("com.google.android.gm");
                startActivity(intent);
            } catch (ActivityNotFoundException ignore) {

            }
        });



        tvPhone.setOnClickListener(v -> {
            analyticsUtil.addEvent(AnalyticsUtil.PHONE_CLICKED_EVENT);

            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+15550100000"));

            // ACTION_CALL needs the CALL_PHONE runtime permission. Without it, the system dialog
            // is shown and this tap places no call, so the user has to tap again after granting.
            if (ContextCompat.checkSelfPermission(ActivityReachUs.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityReachUs.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);


            }
            else{
                startActivity(intent);
            }

        });

        tvWatsapp.setOnClickListener(v -> {
            analyticsUtil.addEvent(AnalyticsUtil.WHATSAPP_CLICKED_EVENT);
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=15550100000&text=Hello! I have downloaded your application and need more information."));
                startActivity(i);
            } catch (Exception ignore) {
                // Any failure to start the view intent, such as no app handling the link, shows
                // this toast.
                Toast.makeText(mContext,"Whatsapp not Installed",Toast.LENGTH_SHORT).show();
            }
        });

        btnBookDemo.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BookDemoActivity.class);
            mContext.startActivity(intent);
        });
        btnFreeTrial.setOnClickListener(v -> {
            // The registration address is the site base with /register appended.
            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"+"/register"));
            mContext.startActivity(i1);
        });

        tvPricingLink.setOnClickListener(v -> {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pricing.vendor2.example/pricing/LFMA-dsa-Emp-Trac&fldSalAuto"));
            startActivity(i);

        });

        analyticsUtil.addEvent(AnalyticsUtil.REACH_US_EVENT);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
     * false. Any successful lookup counts as installed.
     */
    public boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return (false);
        }
        return (true);
    }

    public void goToMarket(Context myContext) {
        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when myContext is not an Activity, such as
        // an application context.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
    }

}
