/*
 * Shows the signed-in employee's profile from stored preference values. The superior's name comes
 * from a local Employee lookup, and the birth date can be shown as a Nepali date. Picking a
 * gallery image reads the file, shows it at once, Base64-encodes it and uploads it as JSON right
 * away. A reply with status "200" and a "path" stores that path as image_path in secure
 * preferences and sets MyApp's profile-updated flag. A local broadcast receiver, registered on
 * each resume, refreshes the image or the text details. The fields imageString and imageUrl carry
 * state between the picker result, the upload and the zoom listener.
 */
package com.cysario.delta_sales_app.delta_sales_app.employee_profile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.RetrofitUtil.ApiClient;
import com.cysario.delta_sales_app.databinding.ActivityEmployeeProfileBinding;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SecurePreferences;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmployeeProfile extends AppCompatActivity {

    @BindView(R.id.profileImage)
    ImageView profileImage;
    @BindView(R.id.updateProfile)
    Button updateProfile;
    @BindView(R.id.empNameVal)
    TextView empNameVal;
    @BindView(R.id.empEmailVal)
    TextView empEmailVal;
    @BindView(R.id.empNumberVal)
    TextView empNumberVal;
    @BindView(R.id.empSuperiorVal)
    TextView empSuperiorVal;
    @BindView(R.id.updatePasswordBtn)
    TextView updatePasswordBtn;
    @BindView(R.id.empDOBVal)
    TextView etEmpDOBVal;

    String TAG = "AEmployeeProfile";

    //for profile image
    String imageString = "";
    /**
     * Last known image URL. It is set from preferences in setProfileImage and from a successful
     * upload reply, and read by the zoom listener at tap time, so a tap after an upload opens the
     * new path.
     */
    String imageUrl;

    Context mContext;
    Employee emp;
    /**
     * Name as last loaded by setEmployeeDetail; updateProfileButton compares the current name text
     * against it.
     */
    String oldEmpName = "";
    /**
     * Replaced on every resume and unregistered in onDestroy, so it keeps receiving while the
     * screen is paused.
     */
    MyReceiver myReceiver;
    /**
     * Created on the main thread, so runnables the receiver posts run on the UI thread.
     */
    Handler handler;
    /**
     * Used for ivAddProfileImage; ButterKnife then binds the other widgets from the same inflated
     * content.
     */
    ActivityEmployeeProfileBinding binding;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEmployeeProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        // Must follow setContentView so the annotated fields find their views in the layout.
        ButterKnife.bind(this);

        //setting up toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Profile");
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        emp = new Employee();
        handler = new Handler();
        // Opens the change-password screen only when the network is available, since that screen
        // can do nothing offline.
        updatePasswordBtn.setOnClickListener(view -> {
            if (!MFunction.isInternetAvailable(mContext)){
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(this, ActivityChangePassword.class));
        });

        binding.ivAddProfileImage.setOnClickListener(view -> {
            if (!MFunction.isInternetAvailable(mContext)){
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                return;
            }
            selectedImage(view);
        });
        // Placeholder only; setProfileImage, called at the end of onCreate, replaces it with the
        // zoom listener.
        profileImage.setOnClickListener(view -> { });

        updateProfile.setOnClickListener(view -> {
            // A label of exactly "UPDATE" is the value updateProfileButton gives when neither the
            // name nor the image changed, so the click stops with a message.
            if (updateProfile.getText().toString().equals("UPDATE")){
                Toast.makeText(mContext, "Nothing has updated", Toast.LENGTH_LONG).show();
                return;
            }
            if (!MFunction.isInternetAvailable(mContext)){
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                return;
            }
            // imageString is "" until an image has been picked, so before that this uploads an
            // empty profile_img value.
            uploadProfileImage(imageString);
        });

        // Loads text details and the image once at startup; the broadcast receiver repeats parts
        // of this later.
        setAllEmpDetail();
    }

    /**
     * Fills the text views from stored values, converting the date when asked, and records the
     * name in oldEmpName. It runs on create and on both broadcast actions.
     */
    private void setEmployeeDetail() {
        String id=MFunction.getMyPrefVal("employee_id",EmployeeProfile.this);
        String name=MFunction.getMyPrefVal("name",EmployeeProfile.this);
        oldEmpName = name;
        String email=MFunction.getMyPrefVal("email",EmployeeProfile.this);
        String mobile=MFunction.getMyPrefVal("phone",EmployeeProfile.this);
        String superior=MFunction.getMyPrefVal("superior",EmployeeProfile.this);
        String dob=MFunction.getMyPrefVal("b_date",EmployeeProfile.this);
        String imagePath = MFunction.getMyPrefVal("image_path", this);
        String localAdd = MFunction.getMyPrefVal("local_add", this);

        //get name of superior employee
        Employee empSuperior=Employee.findByEmployeeID(superior);

        // Stays empty when no local employee matches the stored superior ID.
        String superiorName="";
        if (empSuperior!=null) superiorName=empSuperior.employee_name;

        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to false, so the stored date string is shown unless the setting was turned on.
        boolean useNepaliDate=sp.getBoolean("use_nepali_date",false);

        if (useNepaliDate){
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(dob);
            // If no conversion row matches the stored date, the original date string is kept.
            if (nepaliEngDate != null)
                dob = nepaliEngDate.getNepDate();
        }
        empNameVal.setText(name);
        empEmailVal.setText(email);
        empNumberVal.setText(mobile);
        empSuperiorVal.setText(superiorName);
        etEmpDOBVal.setText(dob);
    }

    public void setAllEmpDetail() {
        setEmployeeDetail();
        setProfileImage();
    }

    //sets the profile image from server
    public void setProfileImage() {
        // The whole body is wrapped, so any failure only prints a stack trace and leaves the image
        // as it was.
        try {
            imageUrl = MFunction.getMyPrefVal("image_path", this) + "";
            String gender = MFunction.getMyPrefVal("gender", mContext);
            int imgID;
            // Selects the fallback drawable: "Male" gives default_m, "Female" gives default_f, and
            // any other value, including null, gives logo.
            if (TextUtils.equals(gender, "Male")) {
                imgID = R.drawable.default_m;
            }
            else imgID = R.drawable.logo;

            if (TextUtils.equals(gender, "Female")) {
                imgID = R.drawable.default_f;
            }

            // With a URL, Picasso shows the fallback while loading and again if loading fails;
            // without one, the fallback is set directly.
            if (!TextUtils.isEmpty(imageUrl))
                Picasso.with(mContext).load(imageUrl)
                        .placeholder(imgID)
                        .error(imgID)
                        .into(profileImage);
            else
                profileImage.setImageDrawable(getDrawable(imgID));

            // The lambda reads the imageUrl field when tapped, not when created, so a later upload
            // changes what it opens.
            profileImage.setOnClickListener(view -> {
                if (!MFunction.isInternetAvailable(mContext)){
                    Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                    return;
                }
                zoomProfileImage(imageUrl);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ImageActivity with the URL under the "url" extra, or shows a short toast when there is
     * none.
     */
    public void zoomProfileImage(String imgURL){
        try {
            //without an image url there is nothing to show
            if (imgURL==null || TextUtils.isEmpty(imgURL))
                Toast.makeText(mContext, R.string.text_no_profile_image, Toast.LENGTH_SHORT).show();
            else {
                Intent intent=new Intent(this,ImageActivity.class);
                intent.putExtra("url", imgURL);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks to recognise the picker's reply.
     */
    public void selectedImage(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, requestCode + " " + resultCode + " " + data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Activity result success");
                Uri targetUri = data.getData();
                // Asks the content resolver for the file-system path column of the picked image,
                // then reads it from the first row.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(targetUri, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String imagePath = c.getString(columnIndex);
                // getBase64String also shows the image on screen as a side effect, and returns ""
                // if the file cannot be read.
                String base64ImageStr =getBase64String(imagePath); //set to profile image
                Log.d(TAG, "base64ImageStr is \n"+base64ImageStr);
                imageString = base64ImageStr;
                // The upload starts as soon as the image is picked, without waiting for the update
                // button.
                uploadProfileImage(imageString); //uploads the profile image to server
            } else Log.i(TAG, "Activity result failure");
        }
    }


    //----------------------------update profile -----------------------------------
    private void changeProfileImage(byte[] imageBytes) {
        // If the bytes are not a decodable image, decodeByteArray returns null and the view is
        // left empty.
        Bitmap bitmapImg = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        profileImage.setImageBitmap(bitmapImg);
    }

    /**
     * Chooses among four labels. For example, an unchanged name with imageString "" gives
     * "UPDATE", while a changed name with a picked image gives "UPDATE PROFILE".
     */
    private void updateProfileButton() {
        boolean isNameSame = empNameVal.getText().toString().equals(oldEmpName) ? true : false;
        if (isNameSame) {
            if (imageString.equals(""))
                updateProfile.setText("UPDATE");
            else updateProfile.setText("UPLOAD IMAGE");
        } else {
            if (imageString.equals("")) //only name is changed but not image
                updateProfile.setText("UPDATE NAME");
            else updateProfile.setText("UPDATE PROFILE");
        }

    }

    /**
     * Reads the file in 8 KB chunks until read returns -1, and encodes the result with
     * Base64.DEFAULT, which adds line breaks. Every 3 input bytes become 4 output chars, so a
     * 3000-byte file gives 4000 chars plus line breaks.
     */
    private String getBase64String(String file_path) {
        String base64 = "";
        try {
            InputStream inputStream = new FileInputStream(file_path);//You can get an inputStream using any IO API
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Shows the image from the same bytes, so the screen updates before the server
            // replies.
            changeProfileImage(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }



    /**
     * Sends {"profile_img": imageString} with the common header behind a progress dialog that both
     * callbacks dismiss.
     */
    private void uploadProfileImage(String imageString) {
        Dialog progressDialog=MFunction.setProgressDialog(mContext,"Uploading image");
        progressDialog.show();
        //create json obj
        JsonObject obj=new JsonObject();
        obj.addProperty("profile_img",imageString);
        Call<Map<String, String>> call= ApiClient.getCommonRestApi().uploadProfilePicture(ApiClient.getCommonHeader(), obj);
        call.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                Map<String, String> resp=response.body();
                progressDialog.dismiss();

                // Any status other than "200", including a missing one, shows the server's
                // "response" text, or "Invalid data" when that key is missing.
                if (!resp.getOrDefault("status","").equals("200")) { //if invalid status, then show error message
                    Toast.makeText(mContext, resp.getOrDefault("response","Invalid data"),Toast.LENGTH_LONG).show();
                }
                else{ //if valid status, then save imgurl into shared pref
                    Toast.makeText(mContext, "Profile image changed", Toast.LENGTH_LONG).show();
                    Log.d(TAG, "Response is "+resp);
                    // Only a reply that includes "path" updates the stored path and imageUrl; the
                    // on-screen image was already set from local bytes.
                    if (resp.containsKey("path")) {
                        SecurePreferences sp=new SecurePreferences(getApplicationContext() ,"deltasalesapp-preference","deltasalesapp", true);
                        String path = resp.get("path");
                        sp.put("image_path", path);
                        MyApp.setProfileUpdated(true);
                        imageUrl = path + "";
                    }
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                // Only an IOException shows a connectivity toast; any other failure just closes
                // the dialog.
                if (t instanceof IOException)
                    Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_profile_image");
        intentFilter.addAction("update_profile_detail");
        //drop the receiver of an earlier resume before registering a new one
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    /**
     * Dispatches on the action: image updates refresh both image and details, while detail updates
     * refresh only the text.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Broadcast receiver " + action);
            if ("update_profile_image".equals(action)) {
                // Posted to the handler, so it runs after onReceive returns; the synchronous
                // setEmployeeDetail below therefore completes first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setProfileImage();
                    }
                });
                setEmployeeDetail();
            } else if ("update_profile_detail".equals(action)) {
                setEmployeeDetail();
            }


        }
    }
}
