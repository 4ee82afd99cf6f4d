/*
 * Runs the login screen for the sales app. An already logged-in user is forwarded to the sync or
 * main screen; otherwise the company, phone or email, and password are checked, then posted as
 * JSON to a mobile login endpoint through the Volley queue, and a success stores the returned
 * token and opens MainSyncActivity. A demo path shows an agreement dialog, signs in with Google
 * through Firebase Auth, posts the account email to a server and opens the demo slider. Phone
 * verification callbacks, a resend timer and a READ_PHONE_STATE permission flow share fields such
 * as mCallbacks, mToken, employData and progressDialog. onCreate must run first, because it binds
 * the views and builds the dialog, auth client and callbacks that the other methods use.
 */
package com.cysario.delta_sales_app.delta_sales_app.start_activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.DemoAgreeButtonBinding;
import com.cysario.delta_sales_app.delta_sales_app.ActivityReachUs;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.Utils;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.orm.AppUsage;
import com.cysario.delta_sales_app.orm.Category;
import com.cysario.delta_sales_app.orm.CategoryItemRate;
import com.cysario.delta_sales_app.orm.CategoryItems;
import com.cysario.delta_sales_app.orm.ClientCategoryRate;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.utility.AnalyticsUtil;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SecurePreferences;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveCommonData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from any
     * other activity result.
     */
    private static final int RC_SIGN_IN = 1;

    @BindView(R.id.btnLoginDemo)
    Button btnLoginDemo;

    @BindView(R.id.etMobileEmail)
    EditText etMobileEmail;

    @BindView(R.id.etCompany)
    EditText etCompany;

    /**
     * This number and code are used only when usingTestingNumber is true, in which case onCreate
     * registers the pair with Firebase for automatic code retrieval.
     */
    String testPhoneNumber = "+16505551234";
    String testSmsCode = "123456";

    /**
     * Copied from MConstant when the activity is constructed, so changing the constant has no
     * effect on an instance that already exists.
     */
    boolean usingTestingNumber = MConstant.USE_TESTING_NUMBER;

    @BindView(R.id.cbUseMyCode)
    CheckBox cbUseMyCode;

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @BindView(R.id.btnLoginMobile)
    Button btnLoginMobile;

    @BindView(R.id.tvRetry)
    TextView tvRetry;

    @BindView(R.id.tvRequestForDemo)
    Button tvRequestForDemo;

    @BindView(R.id.login_box)
    LinearLayout login_box;

    @BindView(R.id.clVerificationHolder)
    ConstraintLayout clVerificationHolder;

    @BindView(R.id.clLogin)
    ConstraintLayout clLogin;

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    /**
     * Resend token stored by onCodeSent and passed on by callResendCode; it is null until a code
     * has been sent.
     */
    PhoneAuthProvider.ForceResendingToken mToken;

    /**
     * Verification id from onCodeSent, needed to pair an entered SMS code with the request that
     * sent it.
     */
    private String mVerificationID;

    private boolean mVerificationInProgress = false;
    private FirebaseAuth mAuth;
    /**
     * Created in onCreate; resendVerificationCode hands these callbacks to PhoneAuthProvider, so
     * onCreate must have run before any resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Built in onCreate as non-cancelable, so the user can't dismiss it; every request or sign-in
     * path that shows it also dismisses it in each outcome, and onPause dismisses it too.
     */
    private ProgressDialog progressDialog;

    private boolean codeSent = false;
    private String mMobileNum;

    /**
     * Shared map that the login success handler fills with is_login and fetch_token;
     * savePreferenceData copies it into secure preferences, and the phone-credential and
     * code-match paths persist it as well.
     */
    final Map<String, String> employData = new HashMap<String, String>();

    /**
     * Compared with a fetched code in checkFetchedCodeAndRedirect.
     */
    String tempMyCode = "";
    boolean cbUseMyCodeVal = false;

    private GoogleSignInClient mGoogleSignInClient;
    private Context mContext;

    /**
     * The last values read from the input fields; the device-change dialog and the permission
     * result reuse them to send the same login again.
     */
    private String etCompanyVal;
    private String etMobileEmailVal;
    private String etPasswordVal;
    @BindView(R.id.etPassword)
    EditText etPassword;

    @BindView(R.id.privacyPolicy)
    CheckBox privacyPolicy;
    /**
     * Mirrors the privacy checkbox; the login button does nothing beyond a toast while this is
     * false.
     */
    boolean isTicked = false;
    /**
     * finish() does not end this method, so even when a logged-in user is forwarded, the layout,
     * listeners and auth setup below still run before the activity is destroyed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        testanalyticsUtil = new AnalyticsUtil(mContext);


        // Lets content draw behind a transparent status bar while the layout stays stable when
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (MFunction.isLogin(mContext)) {



            // A missing or false initial_data_fetched flag sends the user to MainSyncActivity to
            // load data first; once it is true, the user goes straight to MainActivity.
            if(!SharedPreManager.getBoolean("initial_data_fetched", mContext)){
                Intent intent = new Intent(mContext, MainSyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }


        }
        // setContentView must come before bind, because ButterKnife looks up each annotated view
        // in the inflated layout.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);



        // The ID token is requested because firebaseAuthWithGoogle builds its Firebase credential
        // from acct.getIdToken(); without requestIdToken that value would be missing.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        setRequestForDemoText();

        MFunction.createAppEvent(mContext, "visited_login_page");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_logging_in));
        progressDialog.setCancelable(false);

        mAuth = FirebaseAuth.getInstance();

        // Registers the fixed number and code so Firebase auto-fills the code for that number,
        // which lets the verification flow be exercised without a real SMS.
        if (usingTestingNumber) {
            FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber(
                    testPhoneNumber, testSmsCode);
        }


        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.

                mVerificationInProgress = false;


                // getSmsCode returns null for instant verification, in which case the code field
                // is simply cleared before sign-in goes ahead.
                String code = credential.getSmsCode();
                String type = credential.getProvider();

                etVerificationCode.setText(code);

                signInWithPhoneAuthCredential(credential);

            }

            // Only the two listed exception types give the user a message; any other failure just
            // stops the progress and leaves the screen as it is.
            @Override
            public void onVerificationFailed(FirebaseException e) {

                mVerificationInProgress = false;
                progressDialog.dismiss();
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(mContext, R.string.text_number_not_verified, Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Snackbar.make(findViewById(android.R.id.content), R.string.quota_exceeded,
                            Snackbar.LENGTH_SHORT).show();
                }
            }

            // Stores the verification id and the resend token (kept in both mResendToken and
            // mToken), then toggleView(false) switches to code entry and starts the 70 second
            // timer for the retry link.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.i("phoneauth", "onCodeSent");

                codeSent = true;
                mVerificationID = verificationId;
                mResendToken = token;
                progressDialog.dismiss();
                mToken = token;
                toggleView(false);


                // Save verification ID and resending token so we can use them later
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                Log.i("timeOut", "Time Out");
            }
        };

        // Restores the company and phone or email that sendRequsetToServer saved on the last
        // attempt, so a returning user doesn't retype them.
        etCompanyVal = MFunction.getMyPrefVal("etCompanyVal", "", mContext);
        etMobileEmailVal = MFunction.getMyPrefVal("etMobileEmailVal", "", mContext);
        etCompany.setText(etCompanyVal);
        etMobileEmail.setText(etMobileEmailVal);




        privacyPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    isTicked = true;
                }else {
                    isTicked =false;
                }
            }
        });


        // Order matters here: the common-data job is rescheduled first, even when clearing Country
        // throws, and only then are connectivity and the inputs checked. Validation stops at the
        // first failure, in the order company, phone or email, password, privacy tick. For
        // example, an empty company with a bad email shows only the company toast and focuses that
        // field.
        btnLoginMobile.setOnClickListener(v -> {

            Log.d("firebaseToken: ", Token.getFirebaseToken()+"");
            // Fires the Done editor action on the field, as if the user had pressed Done on the
            // keyboard.
            etMobileEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);

            try {
                Country.deleteAll(Country.class);
                JobSaveCommonData.scheduleJob(MFunction.getJsonCommonData(this), false);
            } catch (Exception e) {
                JobSaveCommonData.scheduleJob(MFunction.getJsonCommonData(this), false);
                e.printStackTrace();
            }

            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                return;
            }

            // Values are trimmed, so input that is only spaces counts as empty for the company
            // check.
            etCompanyVal = etCompany.getText().toString().trim();
            etMobileEmailVal = etMobileEmail.getText().toString().trim();
            etPasswordVal = etPassword.getText().toString().trim();


            if (etCompanyVal.isEmpty()) {

                Toast.makeText(mContext, R.string.text_company_required, Toast.LENGTH_SHORT).show();
                etCompany.requestFocus();
                return;
            }

            if (!MFunction.isValidPhoneEmail(etMobileEmailVal, true)) {

                String errorInfo = getResources().getString(R.string.error_invalid_phone_email);
                etMobileEmail.setError(errorInfo);
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
                etMobileEmail.requestFocus();
                return;
            }

            if(!(MFunction.isValidPassword(etPasswordVal))){
                Toast.makeText(mContext,R.string.text_invalid_password,Toast.LENGTH_SHORT).show();
                etPassword.requestFocus();
                return;
            }

            if(!isTicked){
                Toast.makeText(mContext, "Please read and accept Privacy policy", Toast.LENGTH_SHORT).show();
                return;
            }

            MFunction.createAppEvent(mContext, "trying_to_login");
            // changeDevice starts out false; it becomes true only when the user confirms the
            // device-change dialog in the response handler.
            sendRequsetToServer(etCompanyVal, etMobileEmailVal,etPasswordVal,false);
        });


        btnLoginDemo.setOnClickListener(view-> {
            try{

                // With 246 or more Country rows nothing is changed; with fewer (for example 10),
                // the table is cleared and the common-data job is scheduled again. A failure while
                // counting also reschedules the job.
                long countitems = Country.count(Country.class);

                if (!(countitems < 246)) {

                } else {
                    Country.deleteAll(Country.class);
                    JobSaveCommonData.scheduleJob(MFunction.getJsonCommonData(this), false);
                }

            } catch (Exception e) {
                JobSaveCommonData.scheduleJob(MFunction.getJsonCommonData(this), false);

            }
            testanalyticsUtil.addEvent(AnalyticsUtil.TRY_DEMO_EVENT);

            // Tapping the dialog's privacyPolicy view both starts loginToDemo and closes the
            // dialog; merely dismissing the dialog leaves the user on this screen.
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            DemoAgreeButtonBinding binding = DemoAgreeButtonBinding.inflate(getLayoutInflater());
            dialog.setTitle(mContext.getString(R.string.app_name));

            setPrivacyPolicyText(binding.disclaimer);

            dialog.setView(binding.getRoot());
            dialog.show();
            binding.privacyPolicy.setOnClickListener(view1 -> {
                loginToDemo();
                dialog.dismiss();
            });




        });

        // Every change of the checkbox, whether it is ticked or unticked, shows the same toast and
        // records the new state in cbUseMyCodeVal.
        cbUseMyCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Toast.makeText(mContext, R.string.text_use_my_code, Toast.LENGTH_LONG).show();
                cbUseMyCodeVal = isChecked;

            }
        });

        // The version label is fixed text here and is not read from package information.
        tvVersion.setText("Version: 3.0.0(106)");
        setPrivacyPolicyText(disclaimer);
    }

    /**
     * Serves both the screen's own disclaimer and the demo dialog's disclaimer. The contains check
     * matches the sentence set just above, so the trailing phrase is made clickable every time,
     * and a tap opens the policy page through an ACTION_VIEW intent.
     */
    private void setPrivacyPolicyText(TextView disclaimer) {
        disclaimer.setText("By using Delta Sales App, you agree to our Terms & Conditions and Privacy Policy.");
        if (disclaimer.getText().toString().trim().contains("Terms & Conditions and Privacy Policy.")) {
            Utils.setClickableHighLightedText(disclaimer, "Terms & Conditions and Privacy Policy.", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://salesvendor.example/privacy-policy"));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @BindView(R.id.disclaimer)
    TextView disclaimer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RC_SIGN_IN results are handled; results with any other request code pass through
        // without effect.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult(ApiException.class) throws when Google sign-in failed or was cancelled, which
     * shows the demo-failure toast. On success the dialog stays up until firebaseAuthWithGoogle's
     * completion listener dismisses it.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        progressDialog.show();
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(mContext, R.string.text_demo_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener is scoped to this activity, so Task removes it when the activity stops and a
     * late result is then dropped.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {

                            // The activity is not finished here, so pressing back on the demo
                            // slider returns to this login screen.
                            sendEmail(task.getResult().getUser());
                            startActivity(new Intent(mContext, ActivityDemoSlider.class));

                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            task.getException().printStackTrace();
                            Toast.makeText(mContext, R.string.text_demo_login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Posts the signed-in Google email to the demo mail endpoint without waiting for it; both the
     * response and any error are only logged. If putting the email fails, an empty JSON object is
     * sent instead.
     */
    private void sendEmail(FirebaseUser user) {
        Log.i(TAG, "sendEmail: " + " i am in ");
        JSONObject object = new JSONObject();
        try {
            object.put("email_id", user.getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sendEmail: " + object.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://app.salesvendor.example/api/v2/demoLoginMail",
                object,
                response -> {
                    Log.i(TAG, "sendEmail: " + response);
                }, error -> {
            Log.e(TAG, "sendEmail: " + error.getMessage());
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * An existing Firebase user skips the Google account picker and goes straight to the demo;
     * otherwise the sign-in intent is launched and its result comes back through onActivityResult.
     */
    private void loginToDemo() {
        FirebaseUser prevUser = mAuth.getCurrentUser();
        if (prevUser != null) {
            Log.i(TAG, "login demo:" + prevUser.getEmail());
            startActivity(new Intent(mContext, ActivityDemoSlider.class));
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calling dismiss on a dialog that is not showing has no effect, so this is correct
        // whether or not a request is still running.
        progressDialog.dismiss();
    }

    /**
     * Replaces the default back action: super is not called, so back alone never leaves the
     * screen. Yes calls finishAffinity to close this task's activities, and No only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        alertDialogBuilder.setView(dialogView);


        adConfimExit = alertDialogBuilder.create();
        adConfimExit.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        adConfimExit.show();

        Button btnNo = dialogView.findViewById(R.id.btnNo);
        Button btnYes = dialogView.findViewById(R.id.btnYes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adConfimExit.dismiss();
                finishAffinity();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adConfimExit.dismiss();
            }
        });
    }

    private AnalyticsUtil testanalyticsUtil;
    AlertDialog alertDialogUseMyCode;
    AlertDialog adConfimExit;


    /**
     * Sends the SMS again with a 60 second timeout. Passing the resend token asks Firebase for a
     * new code, and the same mCallbacks receive the outcome, so onCodeSent will toggle the view
     * and start a fresh retry timer.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks

        Toast.makeText(mContext, R.string.text_resent_code, Toast.LENGTH_SHORT).show();
        // The retry link is hidden until the next toggleView timer shows it again.
        tvRetry.setVisibility(View.GONE);
    }

    /**
     * Saves the company and phone or email for the next visit and stores an empty password. In the
     * background it clears local preferences and app data, then builds the request body. The
     * request is only queued after those clears, through runOnUiThread, so the server call never
     * starts before local data has been wiped.
     */
    private void sendRequsetToServer(final String domain, final String numberEmail,String etPasswordVal, boolean changeDevice) {
        MFunction.putMyPrefVal("etCompanyVal", domain, mContext);
        MFunction.putMyPrefVal("etMobileEmailVal", numberEmail, mContext);
        MFunction.putMyPrefVal("etPasswordVal", "", mContext);

        Context tempContext = mContext;
        progressDialog.show();
        AsyncTask.execute(() -> {
                MFunction.clearMyPrefVal(mContext);
                SharedPreManager.clear(mContext);
                MFunction.myPrefClear(mContext);
                MFunction.clearAppDataForLogout();
                Map<String, String> params = new HashMap<String, String>();
                // Each value sent is a string; change_device is sent as "true" or "false" through
                // String.valueOf.
                params.put("api_key","<API_KEY>");
                params.put("phone", numberEmail);
                params.put("company", domain);
                params.put("firebase_token", Token.getFirebaseToken());
                params.put("device", MFunction.getDeviceInfo());
                params.put("imei", MFunction.getDeviceID());
                params.put("password",etPasswordVal);
                params.put("change_device", String.valueOf(changeDevice));
                params.put("new_version","1");
                JSONObject parameters = new JSONObject(params);

                runOnUiThread(() -> {

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://app.salesvendor.example/api/v2/mobilelogin",
                            parameters,
                            response -> {
                                // The login fields are cleared on every HTTP response before the
                                // body is read, whatever the status turns out to be.
                                MFunction.clearLoginFields(mContext);
                                try {
                                    boolean status = response.getBoolean("status");
                                    String message = response.getString("message");

                                    if (status) {
                                        AppUsage.forceUpdateStatus();
                                        // When the server reports that the account is active on
                                        // another device, Yes repeats the login with changeDevice
                                        // true using the stored field values. No leaves the user
                                        // on this screen with nothing saved.
                                        if (response.has("device_changed") && response.getBoolean("device_changed")) {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(mContext)
                                                    .setTitle(getString(R.string.app_name))
                                                    .setMessage(R.string.text_log_out_of_previous_device)
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            sendRequsetToServer(etCompanyVal, etMobileEmailVal,etPasswordVal, true);
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.no), null)
                                                    .show();
                                            return;
                                        }

                                        // The token is kept in two places: through
                                        // MFunction.saveAuthToken and in preferences under
                                        // token_auth.
                                        String token = response.getString("token");
                                        MFunction.saveAuthToken(token);
                                        MFunction.putMyPrefVal("token_auth", token, mContext);
                                        progressDialog.dismiss();


                                        Map<String, String> employeeData = new HashMap<>();
                                        // These entries go into the shared employData field, not
                                        // the local map above, and savePreferenceData persists
                                        // that field.
                                        employData.put("is_login", "true");
                                        employData.put("fetch_token", response.getString("fetch_token"));
                                        savePreferenceData(employData);

                                        // The isFromLogin extra and the has_just_login and
                                        // hasloggedin preferences tell the next screens that the
                                        // user has just logged in.
                                        Intent intent = new Intent(this, MainSyncActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isFromLogin", true);
                                        MFunction.putMyPrefVal("has_just_login", "true", mContext);
                                        MFunction.putMyPrefVal("hasloggedin", "true", mContext);
                                        intent.putExtra("bundle", bundle);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        // With status false, the server's own message is shown as
                                        // is.
                                        progressDialog.dismiss();
                                        Toast.makeText(tempContext, message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(tempContext, "Unable to read server response", Toast.LENGTH_LONG).show();
                                    return;
                                }
                               // These three calls run after every successful HTTP response,
                               // whether status was true or false. They are skipped by a JSON
                               // exception above, by the device_changed return and by
                               // the finish() path reaching here.
                               GeneralUtil.resetCompanySetting();
                                GeneralUtil.Companion.addTempLoginDate(response);
                                GeneralUtil.Companion.addCurrentTimeZoneInSharePreference();
                            },
                            error -> {
                                progressDialog.dismiss();
                                MFunction.clearLoginFields(mContext);
                                Log.e("VolleyError", error.toString());
                                if (error.networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                        Toast.makeText(tempContext, R.string.text_timer_out_error, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(tempContext, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("Content-Type", "application/json");

                            return params;
                        }
                    };
                    // Each attempt may wait 600000 ms, which is ten minutes. retry() dismisses the
                    // progress dialog and rethrows, so the error listener runs. The value from
                    // getCurrentRetryCount is only reported and is not a limit enforced here.
                    jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 600000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 50000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            progressDialog.dismiss();
                            error.printStackTrace();
                            throw error;
                        }
                    });
                    MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

                });

        });
    }

    /**
     * Code 100 matches the requests made in checkPermission. A grant repeats the login with the
     * stored values, and a denial shows an indefinite snackbar that opens this app's settings
     * page. An empty grantResults array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendRequsetToServer(etCompanyVal, etMobileEmailVal,etPasswordVal, false);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.read_state_permission_denied_explanation,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Build intent that displays the App settings screen.
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    "com.cysario.delta_sales_app", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
                }
                return;
            }
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it starts a request,
     * first through a rationale dialog when the system asks for one, and returns false; the
     * outcome arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_PHONE_STATE)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(true);
                builder.setTitle(R.string.text_permission_necessary);
                builder.setMessage(R.string.text_phone_permission_state);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                    }
                });
                final Dialog showDialog = builder.create();
                showDialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            }
            return false;
        }
        return true;
    }

    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;

    private String etVerificationCodeVal;

    /**
     * On success, persists employData, sets has_just_login and opens MainSyncActivity with
     * isFromLogin. Among failures, only an invalid code produces a toast; any other failure just
     * dismisses the progress.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        progressDialog.show();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = task.getResult().getUser();

                            savePreferenceData(employData);
                            Intent i = new Intent(LoginActivity.this, MainSyncActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromLogin", true);

                            i.putExtra("bundle", bundle);
                            MFunction.putMyPrefVal("has_just_login", "true", mContext);
                            startActivity(i);
                            finish();
                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(getApplicationContext(), R.string.text_invalid_credential, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }


    /**
     * Writes each entry into secure preferences under the same key. The raw Map is cast entry by
     * entry, so a key or value that isn't a String throws ClassCastException partway through,
     * leaving the earlier entries already written.
     */
    private void savePreferenceData(Map employeeData) {
        SecurePreferences preferences = new SecurePreferences(this, "deltasalesapp-preference", "<PREFERENCE_PASSWORD>", true);
        Set set = employeeData.entrySet();
        // Get an iterator
        Iterator i = set.iterator();
        // Iterate through the entries of employes
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            preferences.put((String) me.getKey(), (String) me.getValue());
        }

    }


    /**
     * true shows the company and phone or email inputs; false shows the verification holder and
     * posts a 70 second timer that reveals the retry link. Every false call posts its own timer on
     * the main looper, and none of them is ever cancelled.
     */
    public void toggleView(Boolean firstScreen) {

        if (firstScreen) {
            etMobileEmail.setVisibility(View.VISIBLE);
            etCompany.setVisibility(View.VISIBLE);
            clVerificationHolder.setVisibility(View.GONE);
            btnLoginMobile.setText(R.string.submit);
        } else {
            etMobileEmail.setVisibility(View.GONE);
            etCompany.setVisibility(View.GONE);
            clVerificationHolder.setVisibility(View.VISIBLE);
            btnLoginMobile.setText(R.string.text_send_code);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    retryVisible();

                }
            }, TimeUnit.SECONDS.toMillis(70));

        }
    }

    public void retryVisible() {
        tvRetry.setVisibility(View.VISIBLE);
        return;
    }


    /**
     * Resends to mMobileNum using the token saved by onCodeSent.
     */
    public void callResendCode(View v) {
        resendVerificationCode(mMobileNum, mToken);
    }

    /**
     * TextUtils.equals treats two nulls as equal and a null against text as different. A match
     * follows the same path as a phone sign-in success, except that has_just_login is not set.
     */
    public void checkFetchedCodeAndRedirect(String code) {
        if (TextUtils.equals(tempMyCode, code)) {
            savePreferenceData(employData);
            Intent i = new Intent(this, MainSyncActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromLogin", true);

            i.putExtra("bundle", bundle);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(mContext, R.string.text_invalid_code, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * ActivityNotFoundException is caught so a missing target shows a toast and does not crash the
     * screen.
     */
    public void requestForDemo(View view) {
        MFunction.createAppEvent(mContext, "demo_request_form_clicked");
        try {
            Intent i = new Intent(this, ActivityReachUs.class);
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.text_no_app_to_open_demo_page, Toast.LENGTH_SHORT).show();
        }

    }

    private void setRequestForDemoText() {

        String myText = getString(R.string.text_request_us);
        String colorDarkstring = Integer.toHexString(ContextCompat.getColor(mContext, R.color.colorPrimaryLite));
        String colorstring = Integer.toHexString(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

        String anotherText = getString(R.string.text_dont_have_account);

        // From Android N onward the two-argument fromHtml with legacy mode is used; older versions
        // fall back to the one-argument form. SPANNABLE keeps the parsed spans editable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvRequestForDemo.setText(Html.fromHtml(myText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            tvRequestForDemo.setText(Html.fromHtml(myText), TextView.BufferType.SPANNABLE);
        }

    }


    /**
     * Requests the category and clients tables and stores them through the ORM classes. Categories
     * nest rates, and rates nest item rates, with each level added as it is read; for example, one
     * category with two rates of three item rates each gives 1 Category, 2 CategoryItems and 6
     * CategoryItemRate adds.
     */
    public void tempDatabase(){

        Log.d("DevDebugLogin","Starting fetch temp place");
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("tables","category,clients");
        JSONObject parameter = new JSONObject(dataMap);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.salesvendor.example/api/v2/fetchCommonData", parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.d("DevDebugMain","response is "+ response.toString());

                    JSONObject data = response.getJSONObject("data");
                    JSONArray categoryArray = data.getJSONArray("category");

                    for (int i=0;i<categoryArray.length();i++){
                        JSONObject categoryObject =categoryArray.getJSONObject(i);
                        Category.add(categoryObject);

                        JSONArray categoryRateArray=categoryObject.getJSONArray("categoryrates");
                        for(int j=0;j<categoryRateArray.length();j++){
                            JSONObject categoryRateObject=categoryRateArray.getJSONObject(j);
                            CategoryItems.add(categoryRateObject);

                            JSONArray categoryItemSetArray=categoryRateObject.getJSONArray("itemrates");

                            for(int k=0;k<categoryItemSetArray.length();k++){
                                JSONObject categoryItemSetObject=categoryItemSetArray.getJSONObject(k);
                                CategoryItemRate.add(categoryItemSetObject);

                            }
                        }

                    }

                    // A client's appliedcategoryrates is a JSON array held inside a string; for
                    // client id 12 with "[\"4\",\"7\"]" it saves two rows, (12, 4) and (12, 7).
                    JSONArray clientsArray = data.getJSONArray("clients");

                    for(int i=0;i<clientsArray.length();i++){

                        JSONObject clientsObject = clientsArray.getJSONObject(i);

                        // A parse error in one client skips only that client. The outer catch, by
                        // contrast, ends the whole parse at the first category or data error, and
                        // rows already added stay saved.
                        try{
                            JSONArray jsonArray = new JSONArray(clientsObject.getString("appliedcategoryrates"));
                            String client_id = clientsObject.getString("id");

                            for   (int j = 0; j <jsonArray.length() ; j++) {
                                Log.d("DevDebugMainA" ,"Client Category Rate "+ j);
                                ClientCategoryRate clientCategoryRate = new ClientCategoryRate();
                                clientCategoryRate.client_id = client_id;
                                clientCategoryRate.category_items_id =jsonArray.getString(j);
                                clientCategoryRate.save();
                            }
                        }catch (JSONException e){
                            Log.d("DevDebugMain ","Json er");
                            e.printStackTrace();
                        }

                    }


                } catch (JSONException e) {
                    Log.d("DevDebugMain","Json error ");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("DevDebug","Error "+ error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try{
                    // When reading the token throws, the request goes out without an Authorization
                    // header and is not cancelled.
                    headers.put("Authorization", MFunction.getAuthToken());
                }catch (Exception e){
                    e.printStackTrace();
                }

                return headers;
            }

        };


        // One attempt with a 600000 ms timeout and zero retries; the backoff multiplier has no
        // effect because no retry takes place.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
