/*
 * Shows one odometer trip read-only. onCreate reads a JSON-encoded Odometer from the "odometer"
 * entry of the "bundle" intent extra and binds the views, then setData fills the text views with
 * dates, meter readings, computed distance, notes and locations. Dates appear as Gregorian or,
 * when the use_nepali_date preference is on, as a Nepali date looked up through NepaliEngDate plus
 * the time. setImage then either loads the start and end photos by URL with Picasso or loads them
 * from shared-preference strings, and makes each photo open ImageActivity when tapped.
 */
package com.cysario.delta_sales_app.delta_sales_app.odometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityOdometerDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ActivityOdometerDetail extends BaseActivity {
    /**
     * Tag for the Log.d call in setImage.
     */
    private static String TAG = "ActivityOdometerDetail";
    /**
     * These text views are filled by ButterKnife.bind in onCreate and stay null until that call,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.tv_start_date)
    TextView tv_start_date;
    @BindView(R.id.tv_end_date)
    TextView tv_end_date;
    @BindView(R.id.tv_start_meter)
    TextView tv_start_meter;
    @BindView(R.id.tv_end_meter)
    TextView tv_end_meter;

    @BindView(R.id.tv_distance_travelled)
    TextView tv_distance_travelled;
    @BindView(R.id.tv_notes)
    TextView tv_notes;

    @BindView(R.id.tv_startLoc)
    TextView tvStartLoc;
    @BindView(R.id.tv_StopLoc)
    TextView tvStopLoc;

    /**
     * Read once in onCreate from the default shared preferences under "use_nepali_date", false
     * when unset; it picks the date branch in setData.
     */
    private boolean showNepaliDate;

    private Context mContext;

    private Bundle bundle;
    /**
     * Starts as a fresh Odometer and is replaced only when the intent carries a "bundle" extra;
     * setData receives whichever object is held.
     */
    private Odometer odometertoEdit = new Odometer();

    /**
     * View binding inflated in onCreate; it supplies the two image views, while the text views
     * come through ButterKnife.
     */
    ActivityOdometerDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's root becomes the content view before ButterKnife.bind runs, so ButterKnife
        // finds its views in this same hierarchy.
        binding = ActivityOdometerDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("Odometer Detail");

        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        Bundle extras = this.getIntent().getExtras();
        // The odometer arrives nested: the intent extras hold a Bundle under "bundle", which holds
        // the JSON string under "odometer".
        bundle = extras.getBundle("bundle");

        if (bundle != null) {
            String odometer = bundle.getString("odometer");
            Gson gson = new Gson();
            odometertoEdit = gson.fromJson(odometer, Odometer.class);
        }

        // Binding must come after setContentView and before setData, because setData writes into
        // the bound text views.
        ButterKnife.bind(this);
        setData(odometertoEdit);
    }

    private void setData(Odometer odometertoEdit) {
        // distance_travelled holds the parsed start_meter reading, and start holds stop_meter
        // minus it, passed through MFunction.roundDown2. For example, start "100.5" and stop
        // "150.75" give 50.25 before rounding, and that value is shown as the travelled distance.
        // parseDouble throws on a null or non-numeric reading.
        double distance_travelled = Double.parseDouble(odometertoEdit.start_meter);
        double start = MFunction.roundDown2(Double.parseDouble(odometertoEdit.stop_meter) - distance_travelled);
        // Unit suffix appended to both readings and to the distance; isKm false gives " Miles".
        String unit = " Miles";
        if (odometertoEdit.isKm)
            unit = " Km";

        if (!showNepaliDate) {
            // Both timestamps are parsed with the pattern yyyy-MM-dd HH:mm:ss and shown without
            // seconds.
            String start_date = MFunction.getFormattedDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", odometertoEdit.start_time);
            tv_start_date.setText(start_date);
            String end_date = MFunction.getFormattedDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", odometertoEdit.stop_time);
            tv_end_date.setText(end_date);

        } else {
            // The lookup uses only the date part; the Nepali date text is then joined with the
            // HH:mm time from the same timestamp, for example the Nepali date followed by "
            // 14:30".
            NepaliEngDate nepaliengDate = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", odometertoEdit.start_time));
            NepaliEngDate nepaliengDateEnd = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", odometertoEdit.stop_time));
            tv_start_date.setText(nepaliengDate.getNepDate() + " " + MFunction.getFormattedDate("HH:mm", "yyyy-MM-dd HH:mm:ss", odometertoEdit.start_time));
            tv_end_date.setText(nepaliengDateEnd.getNepDate() + " " + MFunction.getFormattedDate("HH:mm", "yyyy-MM-dd HH:mm:ss", odometertoEdit.stop_time));
        }
        tv_start_meter.setText(odometertoEdit.start_meter + unit);
        tv_end_meter.setText(odometertoEdit.stop_meter + unit);
        tv_distance_travelled.setText(start + unit);

        tv_notes.setText(odometertoEdit.notes);
        tvStartLoc.setText(odometertoEdit.start_loc);
        tvStopLoc.setText(odometertoEdit.stop_loc);

        // Images are set last, after every text field is filled.
        setImage(odometertoEdit);
    }

    /*set image to imageview synce if sync_flag is true or set using shareprefrence and setImageWithStr(mFunction)*/
    public void setImage(Odometer odometerObj) {
        if (odometerObj.sync_flag) {
            // A null image field becomes an empty string here, not the text "null".
            String start_img = odometerObj.start_image == null ? "" : "" + odometerObj.start_image;
            String end_img = odometerObj.end_image == null ? "" : "" + odometerObj.end_image;

            setImageUsingPicasso(binding.ivStart, start_img, R.drawable.no_image);
            setImageUsingPicasso(binding.ivEnd, end_img, R.drawable.no_image);

            Log.d(TAG, "@setImage " + start_img + " \n" + end_img);

            // The listeners capture the same strings passed to Picasso, so an empty one makes
            // zoomImage show a toast instead of opening ImageActivity.
            binding.ivStart.setOnClickListener(view -> {
                zoomImage(start_img);
            });
            binding.ivEnd.setOnClickListener(view -> {
                zoomImage(end_img);
            });
        } else {
            // Unsynced images are kept in shared preferences under a prefix plus unique_id; for
            // example, unique_id 42 gives START_ODD_IMA42 and END_ODD_IMA42.
            String start_prefrence_key = "START_ODD_IMA" + odometerObj.unique_id;
            String end_prefrence_key = "END_ODD_IMA" + odometerObj.unique_id;

            String strImage = MFunction.getImageInSharePeferanceForOdometer(start_prefrence_key);
            String endImage = MFunction.getImageInSharePeferanceForOdometer(end_prefrence_key);
            MFunction.setImageWithStr(binding.ivStart, strImage);
            MFunction.setImageWithStr(binding.ivEnd, endImage);

            // The preference key, not the image string, goes to ImageActivity through
            // zoomImageWithImageStr.
            binding.ivStart.setOnClickListener(view -> {
                zoomImageWithImageStr(start_prefrence_key);
            });
            binding.ivEnd.setOnClickListener(view -> {
                zoomImageWithImageStr(end_prefrence_key);
            });
        }
    }

    /**
     * With an empty URL nothing is loaded and the view keeps its current drawable; on a failed
     * load Picasso shows default_image_resource. Exceptions are printed, not rethrown.
     */
    public void setImageUsingPicasso(ImageView imageView, String imgUrl, int default_image_resource) {
        try {
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(mContext).load(imgUrl)
                        .error(default_image_resource)
                        .into(imageView);
            }
        } catch (Exception e) {
            System.out.println("Exeception Occure");
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled in onCreate closes this screen; any other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public void zoomImage(String imgUrl) {
        try {
            // TextUtils.isEmpty also returns true for null, so both tests reject null and "".
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                Toast.makeText(mContext, R.string.text_no_profile_image, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra("url", imgUrl);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ImageActivity with setImageFromStr set to true and the preference key under "prefKey";
     * unlike zoomImage, it makes no empty check first.
     */
    public void zoomImageWithImageStr(String prefrence_key) {
        try {
            Intent imageIntent = new Intent(this, ImageActivity.class);
            imageIntent.putExtra("setImageFromStr", true);
            imageIntent.putExtra("prefKey", prefrence_key);
            startActivity(imageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
