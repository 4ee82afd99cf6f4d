/*
 * Runs the password-change screen. The Done button reads the old, new and confirmation fields and
 * checks them in a fixed order. The first check that fails shows a toast and stops. Only input
 * that passes every check is sent to the common REST API as a JSON body with the common header. A
 * progress dialog that cannot be cancelled stays up until either callback dismisses it. A reply
 * with status "401" shows the server's text. Any other non-null reply clears the fields and closes
 * the screen.
 */
package com.cysario.delta_sales_app.delta_sales_app.employee_profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.RetrofitUtil.ApiClient;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChangePassword extends AppCompatActivity {
    @BindView(R.id.etOldPassword)
    EditText etOldPassword;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    /**
     * Holds the confirmation entry, which must equal the new password text exactly before anything
     * is sent.
     */
    @BindView(R.id.etNewPasswordConfirm)
    EditText getEtNewPasswordConfirm;
    @BindView(R.id.btnDone)
    Button btnDone;

    private static String TAG = "ActivityChangePassword";

    /**
     * Set to this activity in onCreate; the toasts in the click listener and in both Retrofit
     * callbacks use it.
     */
    Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;
        // Must come after setContentView so the annotated fields resolve against the inflated
        // layout; the listener below dereferences btnDone and all three text fields.
        ButterKnife.bind(this);

        //setting up toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        // The toolbar was installed as the action bar on the line above, which is why
        // getSupportActionBar is not null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Reset password");
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });


        // Checks run as empty old password, then length, then match, then sameness, then network.
        // For example, old "abc12345" with new and confirm both "abc12345" passes length and match
        // but stops at the sameness check.
        btnDone.setOnClickListener(view -> {
            String newPassword=etNewPassword.getText().toString();
            String newPasswordConfirm=getEtNewPasswordConfirm.getText().toString();
            String oldPassword=etOldPassword.getText().toString();

            // Only an exactly empty string is rejected; a value of spaces passes this check.
            if (oldPassword.equals("")){
                Toast.makeText(mContext, "Old password required", Toast.LENGTH_LONG).show();
                return;
            }

            // Counts chars, so "abc1234" (7) is rejected and "abc12345" (8) passes. A short
            // password is reported as short even when the confirmation also differs.
            if (newPassword.length()<8){
                Toast.makeText(mContext, "Password length must be of minimum 8 characters", Toast.LENGTH_LONG).show();
                return;
            }

            if (!newPassword.equals(newPasswordConfirm)){
                Toast.makeText(mContext, "New passwords do not match", Toast.LENGTH_LONG).show();
                return;
            }

            // Reached only when new and confirmation already match, so comparing the new value
            // with the old one covers both.
            if (newPassword.equals(oldPassword)){
                Toast.makeText(mContext, "New password should not be same as old password", Toast.LENGTH_LONG).show();
                return;
            }

            // Connectivity is checked last, so an offline user still sees input errors first.
            if (!MFunction.isInternetAvailable(mContext)){
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                return;
            }
            uploadPassword(oldPassword, newPassword);
        });
    }

    private void uploadPassword(String oldPassword, String newPassword) {
        AlertDialog progressDialog = MFunction.setProgressDialog(this, "Please wait");
        progressDialog.show();
        // Blocks dismissal so the user cannot submit again while the call is in flight; both
        // callbacks close it.
        progressDialog.setCancelable(false);
        //create json obj
        JsonObject obj=new JsonObject();
        obj.addProperty("old_password", oldPassword);
        obj.addProperty("new_password", newPassword);

        // The body is {"old_password": ..., "new_password": ...}. enqueue sends it asynchronously,
        // and Retrofit on Android delivers the callbacks on the main thread.
        Call<Map<String, String>> call= ApiClient.getCommonRestApi().changePassword(ApiClient.getCommonHeader(),obj);
        call.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Dismissed first so every branch below leaves the dialog closed.
                progressDialog.dismiss();
                Map<String,String> resp=response.body();
                Log.d(TAG,"RES OF CHANGE PASSWORD \n"+resp);
                // Retrofit leaves body() null for a non-2xx HTTP status, so that case also ends
                // here with the failure toast.
                if (resp == null) {
                    Toast.makeText(mContext, "Password change failed", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the status "401" counts as a rejection, and its "response" text is shown.
                // For example, {"status":"401","response":"Wrong password"} shows that text, while
                // {"status":"200"} or a map without "status" takes the success branch.
                if (resp.getOrDefault("status","").equals("401"))
                    Toast.makeText(mContext, resp.getOrDefault("response",""), Toast.LENGTH_LONG).show();
                else{
                    // Clears the typed passwords before the screen closes.
                    etOldPassword.setText("");
                    etNewPassword.setText("");
                    getEtNewPasswordConfirm.setText("");
                    Toast.makeText(mContext, "Password changed successfully", Toast.LENGTH_LONG).show();
                    Log.d(TAG, "Password changed");
                    // Closes this screen and returns to the one that opened it.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                // Closed before any toast so the dialog never outlives a failed call.
                progressDialog.dismiss();
                // An IOException gets the connectivity message; any other failure gets a generic one.
                if (t instanceof IOException)
                    Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(mContext, "Password change failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
