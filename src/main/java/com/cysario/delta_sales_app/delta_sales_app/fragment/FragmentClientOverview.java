/*
 * Shows one party (client record) as a read-only detail screen, with text rows, phone chips, a
 * map, custom fields, category rates and a custom rate. newInstance stores the party as JSON plus
 * a view-permission flag; onCreate decodes them and registers a local broadcast receiver that
 * reloads the party and redraws. onCreateView inflates the layout, binds it, and either calls
 * setData or shows the empty-state text, then wires the edit button. setData fills every row from
 * the current party, and then applies per-field visibility settings last. The MapView lifecycle is
 * forwarded from the fragment only when the data was shown.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.FragmentClientOverviewBinding;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PartyFieldsHelper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.PartyCustomFields;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.BussinessTypes;
import com.cysario.delta_sales_app.orm.Category;
import com.cysario.delta_sales_app.orm.CategoryItems;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientFieldSetting;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.MarketArea;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every BindView field is filled by ButterKnife.bind in onCreateView against the root of the same
 * view binding, so a ButterKnife field and the matching binding.* member refer to one view object.
 * The methods here mix both styles freely.
 */
public class FragmentClientOverview extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private static final String TAG ="FragmentClientOverview";
    /**
     * Captured in onCreate, after onAttach has run. It is used for toasts, Glide, preferences, the
     * broadcast manager and the ORM lookups that need a Context.
     */
    private Context mContext;
    /**
     * Set in onAttach to the host activity and cleared in onDetach. Only onButtonPressed reads it.
     */
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    /**
     * The party currently on screen. The receiver may replace it with a fresh database row, and
     * every click handler reads it at click time, so handlers always act on the latest replacement
     * rather than on the object seen at bind time.
     */
    private Client overView;
    @BindView(R.id.tvWhatsapp)
    ImageView tvWhatsApp;
    @BindView(R.id.tvNothing)
    TextView tvNothing;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvNameVal)
    TextView tvNameVal;
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvBType)
    TextView tvBtype;
    @BindView(R.id.tvBeat)
    TextView tvBeat;
    @BindView(R.id.tvBeatVal)
    TextView tvBeatVal;
    @BindView(R.id.tvBtypeVal)
    TextView tvBtypeVal;
    @BindView(R.id.tvSuperior)
    TextView tvSuperior;
    @BindView(R.id.tvSuperiorVal)
    TextView tvSuperiorVal;
    @BindView(R.id.mvLocation)
    MapView mvLocation;
    @BindView(R.id.svOverview)
    ScrollView svOverview;
    @BindView(R.id.ivMapTransparent)
    ImageView ivMapTransparent;
    @BindView(R.id.tvEmailVal)
    TextView tvEmailVal;
    @BindView(R.id.tvClientType)
    TextView tvClientType;
    @BindView(R.id.tvClientTypeVal)
    TextView tvClientTypeVal;
    @BindView(R.id.tvMobileVal)
    TextView tvMobileVal;
    @BindView(R.id.tvStateVal)
    TextView tvStateVal;
    @BindView(R.id.tvCodeVal)
    TextView tvCodeVal;
    @BindView(R.id.tvCityVal)
    TextView tvCityVal;
    @BindView(R.id.tvCountryVal)
    TextView tvCountryVal;
    @BindView(R.id.tvPinVal)
    TextView tvPinVal;
    @BindView(R.id.tvMarketAreaVal)
    TextView tvMarketAreaVal;
    @BindView(R.id.tvAddressVal)
    TextView tvAddressVal;
    @BindView(R.id.tvAddressVal2)
    TextView tvAddressVal2;
    @BindView(R.id.tvWebsiteVal)
    TextView tvWebsiteVal;
    @BindView(R.id.tvPan)
    TextView tvPan;
    @BindView(R.id.tvPanVal)
    TextView tvPanVal;
    @BindView(R.id.tvAboutVal)
    TextView tvAboutVal;
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.tvAbout)
    TextView tvAbout;
    @BindView(R.id.tv_due_amount)
    TextView tvDueAmount;
    @BindView(R.id.ll_client_balance)
    LinearLayout llClientBalance;
    @BindView(R.id.tv_credit_limit)
    TextView tvCreditLimit;
    @BindView(R.id.tv_os_amount)
    TextView tvOSAmount;
    @BindView(R.id.llPhoneVal)
    LinearLayoutCompat llPhoneVal;
    /**
     * Inflated in onCreateView. manageVisibilityOfField, setUpCustomRate and the custom-rate rows
     * reach their views only through this binding.
     */
    FragmentClientOverviewBinding binding;

    /**
     * Raw JSON from the arguments, kept alongside the decoded overView.
     */
    private String strOverview;
    /**
     * Read by the map callback for the marker snippet. While it is null the snippet is an empty
     * string.
     */
    private JsonObject partyLocation;
    /**
     * Assigned inside the getMapAsync callback in setData, so it stays null until the map has
     * loaded.
     */
    private GoogleMap googleMap;
    /**
     * Root of the inflated layout. The receiver checks it for null, so a broadcast that arrives
     * before onCreateView still refreshes overView but skips the redraw.
     */
    private View view;
    /**
     * Read once in onCreate. It switches the edit button behaviour, the dial-code fallback for
     * phone chips and the company-settings parse in setData.
     */
    private boolean demoMode;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime spans the whole
     * fragment, not just its view.
     */
    private BroadcastReceiver receiver;

    public FragmentClientOverview() {
        // Required empty public constructor
    }
    @BindView(R.id.fabEditClient)
    FloatingActionButton fabEditClient;
    /**
     * True only when the view_permission argument equals "1". It decides whether setData runs, and
     * it also guards every MapView lifecycle call, because mvLocation.onCreate is only ever
     * invoked from setData.
     */
    private boolean showData;

    /**
     * Both values travel as strings. view_permission must not be null, because onCreate calls
     * equals on it directly.
     */
    public static FragmentClientOverview newInstance(String partyStr,String view_permission) {

        FragmentClientOverview fragment = new FragmentClientOverview();
        Bundle args = new Bundle();
        args.putString("overView", partyStr);
        args.putString("view_permission",view_permission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // getContext already returns the host here, since onAttach runs before onCreate.
        mContext=getContext();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strOverview = getArguments().getString("overView");
            // Gson maps the JSON keys onto Client fields by name. If the fragment has no
            // arguments, overView stays null and showData stays false.
            overView = new Gson().fromJson(strOverview, Client.class);
            // For example, "1" gives true and the data is shown, while "0" or any other text gives
            // false and only tvNothing appears.
            showData = getArguments().getString("view_permission").equals("1");

        }

        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        // The anonymous receiver captures this onCreate call's savedInstanceState, and it passes
        // that same bundle into setData, and so into mvLocation.onCreate, on every redraw.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the action it was registered for reaches it, but the check keeps it
                // explicit. Any exception during the reload or the redraw is swallowed silently.
                if (intent.getAction().equals("update_clientlist")) {
                    try {
                        // With a null unique_id the current object is simply redrawn. When the
                        // lookup yields null, the redraw is skipped and the previous party is kept.
                        if (overView.unique_id != null) {
                            Client latest = Client.findByUniqueID(overView.unique_id);
                            if (latest == null) return;
                            overView = latest;
                        }
                        // setData clears the phone chips, the custom-field container and the
                        // category-rate container before it adds to them, so a redraw replaces
                        // those rows instead of stacking duplicates.
                        if (showData && overView != null && view != null)
                            setData(savedInstanceState, view);
                    } catch (Exception e) {
                    }
                }
            }
        };
        // LocalBroadcastManager delivers only within this process. The sender must broadcast
        // "update_clientlist" through the same manager for the redraw to happen.
        LocalBroadcastManager.getInstance(mContext).registerReceiver((receiver),
                new IntentFilter("update_clientlist")
        );
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
         // Inflated without a parent. The fragment framework attaches the returned root to the
         // container.
         binding = FragmentClientOverviewBinding.inflate(inflater);
        ButterKnife.bind(this,binding.getRoot());
        view=binding.getRoot();
        // When the permission flag is off, setData is never called. The map is then never created,
        // which is why the lifecycle overrides also check showData.
        if (showData) {
            setData(savedInstanceState, view);
            svOverview.setVisibility(View.VISIBLE);
            tvNothing.setVisibility(View.GONE);
        }
        else{
            svOverview.setVisibility(View.GONE);
            tvNothing.setVisibility(View.VISIBLE);
        }
        // Outside demo mode, a tap on the edit button passes gates in a fixed order. The order is
        // the general party update permission, the update permission for this party's type, a
        // non-empty client_id, and finally an online check for parties already synced. Each failed
        // gate shows a toast and stops.
        if (!demoMode) {
            fabEditClient.setVisibility(View.VISIBLE);
            fabEditClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionHandler.getPermissionStatus("party", "update")){
                        Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if(!PermissionHandler.getPartyTypePermissionStatus(MFunction.getClientType(overView.client_type),"update")){
                        Log.i("cehckPtype",MFunction.getClientType(overView.client_type)+"");
                        Toast.makeText(mContext,getString(R.string.partytype_permission_denied),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.i("cehckPtype",MFunction.getClientType(overView.client_type)+"");
                    // A party with no client_id has not been given a server id yet, so editing is
                    // refused here before any intent is built.
                    if (TextUtils.isEmpty(overView.client_id)) {
                        Toast.makeText(mContext, R.string.text_client_not_sync_yet, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // client_id is already known to be non-empty at this point, so the value
                    // really follows sync_flag alone.
                    boolean canEditThisClient = !TextUtils.isEmpty(overView.client_id) && overView.sync_flag;
                    // Worked cases: sync_flag true and superior "0" gives the cannot-edit toast.
                    // sync_flag true, superior "12" and internet available opens the editor.
                    // sync_flag false opens the editor without the superior or internet checks.
                    boolean isSuperior = TextUtils.equals("0", overView.superior);

                    // The editor receives the whole current party serialized back to JSON,
                    // together with edit_mode set to true.
                    final Intent intent = new Intent(mContext, ActivityClientAdd.class);
                    intent.putExtra("edit_mode", true);
                    intent.putExtra("client", new Gson().toJson(overView));
                    if (canEditThisClient) {
                        if (isSuperior) {
                            Toast.makeText(mContext, R.string.text_cannot_edit_this_client, Toast.LENGTH_SHORT).show();
                        } else {
                            if (MFunction.isInternetAvailable(mContext)) {
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        mContext.startActivity(intent);
                    }

                }
            });
        } else {
            // In demo mode the button stays visible, but a tap only opens the request dialog and
            // never starts the editor.
            fabEditClient.setVisibility(View.VISIBLE);
            fabEditClient.setOnClickListener((view) -> {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                }
            });
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Fills every row from overView. Rows that setData itself shows, such as beat and about, may
     * still be hidden by customizeClietField, which runs near the end. setVisibilityToView only
     * ever hides views, so a row that setData hid stays hidden whatever the field settings say.
     */
    private void setData(Bundle savedInstanceState, View view) {

        setTextVisibilityCompanyName();

        // An empty type text hides both the label and the value. Otherwise getStringVal supplies
        // "N/A" as the fallback text.
        if(!MFunction.getClientType(overView.client_type).isEmpty()){
            tvClientTypeVal.setText(MFunction.getStringVal(MFunction.getClientType(overView.client_type),"N/A"));
        }else{
            tvClientTypeVal.setVisibility(View.GONE);
            tvClientType.setVisibility(View.GONE);
        }

        if(!MFunction.getSuperior(overView.superior).isEmpty()){
            tvSuperiorVal.setText(MFunction.getStringVal(MFunction.getSuperior(overView.superior),"N/A"));
        }else{
            tvSuperiorVal.setVisibility(View.GONE);
            tvSuperior.setVisibility(View.GONE);
        }

        // A missing business_id shows "N/A". A business_id that is set but has no matching
        // BussinessTypes row hides both views instead.
        if (overView.business_id==null || overView.business_id.isEmpty()) {
            tvBtypeVal.setText("N/A");
        }
        else {
            BussinessTypes bussinessTypes = BussinessTypes.findByTypeId(overView.business_id);
            if (bussinessTypes != null) {
                tvBtypeVal.setText(bussinessTypes.getBusiness_name());
            }else{
                tvBtypeVal.setVisibility(View.GONE);
                tvBtype.setVisibility(View.GONE);
            }
        }

        // When there is no image path, Glide is not called and profileImage keeps whatever it
        // showed before. A failed load falls back to the party drawable.
        String imagePath = overView.image_path;
        if (imagePath != null && !(TextUtils.isEmpty(imagePath))) {
            String path ;
            if (!demoMode && overView.sync_flag) {
                path = "" + imagePath;
            } else {
                path = imagePath;
            }
            Glide.with(mContext)
                    .load(path)
                    .error(R.drawable.party)
                    .into(profileImage);
        }
        tvNameVal.setText(MFunction.getStringVal(overView.name,"N/A"));
        tvCodeVal.setText(MFunction.getStringVal(overView.client_code,"N/A"));
        tvEmailVal.setText(MFunction.getStringVal(overView.email,"N/A"));
        tvCountryVal.setText(MFunction.getStringVal(overView.country_name,"N/A"));
        tvStateVal.setText(MFunction.getStringVal(overView.state_name,"N/A"));
        tvCityVal.setText(MFunction.getStringVal(overView.city_name,"N/A"));
        tvPinVal.setText(MFunction.getStringVal(overView.pin,"N/A"));

        // Stays "N/A" whenever MarketArea.findByMarketID returns null, for example when the id has
        // no matching row.
        String marketAreaStr = "N/A";

        MarketArea marketArea = MarketArea.findByMarketID(overView.marketarea);
        if (marketArea != null) {
            marketAreaStr = marketArea.name;
        }

        tvMarketAreaVal.setText(marketAreaStr);
        tvAddressVal.setText(MFunction.getStringVal(overView.address_1,"N/A"));
        tvAddressVal2.setText(MFunction.getStringVal(overView.address_2,"N/A"));
        tvWebsiteVal.setText(MFunction.getStringVal(overView.website,"N/A"));
        List<String> stringList = new ArrayList<>();
        // The chips are rebuilt from scratch on each call, so a redraw from the receiver does not
        // add a second set.
        llPhoneVal.removeAllViews();
        if (!TextUtils.isEmpty(overView.phone)) {
            Log.d(TAG,"PhoneValue:"+overView.phone);
            // The phone field may hold several numbers separated by commas or slashes. For example
            // "111/222" yields two chips, "111" and "222". The split does not trim, so "111, 222"
            // yields " 222" with a leading space. "111,,222" yields an empty middle chip.
            if (!overView.phone.contains(",") && !overView.phone.contains("/")) {
                Log.d(TAG,"PhoneValue: n/a");
                setPhoneTExtview(overView.phone);
            } else {
                String[] phones = overView.phone.split("[,/]");
                for (String phone : phones) {
                    Log.d(TAG,"PhoneValue 1:"+overView.phone);
                    setPhoneTExtview(phone);
                }
            }
        }else{
            // An empty field still produces one chip, labelled "N/A", whose tap behaviour is
            // handled separately in setPhoneTExtview.
            setPhoneTExtview("N/A");
        }
        tvMobileVal.setText(MFunction.getStringVal(overView.mobile,"N/A"));
        tvPanVal.setText(MFunction.getStringVal(overView.pan,"N/A"));
        if(!demoMode) {
            String settings = MFunction.getMyPrefVal("company_settings", mContext);
            JsonObject setObj = new JsonParser().parse(settings).getAsJsonObject();
        }
        // beat_id must be non-null, because isEmpty is called on it directly. A beat id that has
        // no Beats row hides both beat views.
        if (!overView.beat_id.isEmpty()) {
            tvBeat.setVisibility(View.VISIBLE);
            tvBeatVal.setVisibility(View.VISIBLE);
            Beats beat = Beats.findByBeatId(overView.beat_id);
            if (beat != null) {
                tvBeatVal.setText(beat.name);
            }else{
                tvBeat.setVisibility(View.GONE);
                tvBeatVal.setVisibility(View.GONE);
            }
        }else{
            tvBeat.setVisibility(View.GONE);
            tvBeatVal.setVisibility(View.GONE);
        }
        // The about text is treated as HTML whenever MFunction.stripHtml returns a string of a
        // different length from the original. Otherwise it is shown as plain text. An empty value
        // uses INVISIBLE rather than GONE, so both rows keep their space in the layout.
        if (!TextUtils.isEmpty(overView.about)) {
            tvAbout.setVisibility(View.VISIBLE);
            tvAboutVal.setVisibility(View.VISIBLE);
            String aboutVal=overView.about;

            String strippedAbout=MFunction.stripHtml(overView.about).toString();
            if(strippedAbout.length()!=aboutVal.length()){
                tvAboutVal.setText(Html.fromHtml(aboutVal));
            }else{
                tvAboutVal.setText(aboutVal);
            }
        }else{
            tvAbout.setVisibility(View.INVISIBLE);
            tvAboutVal.setVisibility(View.INVISIBLE);
        }
        // Missing coordinates hide the location label, the map and its overlay. The map below is
        // still created and resumed, and its callback then adds nothing.
        if (TextUtils.isEmpty(overView.latitude)||TextUtils.isEmpty(overView.longitude)) {
            tvLocation.setVisibility(View.GONE);
            mvLocation.setVisibility(View.GONE);
            ivMapTransparent.setVisibility(View.GONE);
        }

        // A MapView must receive onCreate before getMapAsync. onResume is called straight away so
        // the map renders even when setData runs after the fragment is already resumed, as it does
        // on a redraw.
        mvLocation.onCreate(savedInstanceState);
        mvLocation.getMapAsync(this);
        mvLocation.onResume();
        try {
            // Initializes the Maps factories, such as CameraUpdateFactory, that the callback below
            // uses. A failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs once the map has loaded, which may be after setData has returned. It reads overView
        // at that moment.
        mvLocation.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // Double.parseDouble throws on non-numeric coordinate strings. Without either fine
                // or coarse location permission only the my-location layer is skipped, and the
                // party marker is still shown.
                if (!TextUtils.isEmpty(overView.latitude) && !TextUtils.isEmpty(overView.longitude)) {
                    LatLng latLng = new LatLng(Double.parseDouble(overView.latitude), Double.parseDouble(overView.longitude));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                    String address = "";
                    if (partyLocation == null) {
                        address = "";
                    } else {
                        address = MFunction.getStringVal(partyLocation, "address");
                    }

                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(overView.company_name)
                            .snippet(address));
                    // Centres on the party at zoom 16, a street-level view, and animates the move
                    // rather than jumping.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            }
        });

        // A transparent image sits over the map. Returning false on DOWN and MOVE lets the gesture
        // fall through to the map underneath, while the ScrollView is told not to steal it, so
        // dragging pans the map instead of scrolling the page.
        ivMapTransparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        svOverview.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        svOverview.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        svOverview.requestDisallowInterceptTouchEvent(true);
                        return false;

                    // Any other action, for example CANCEL, is consumed and leaves the ScrollView
                    // flag as it was.
                    default:
                        return true;
                }
            }
        });

        tvWebsiteVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. The URI is "tel:+" followed by the country dial code and the mobile number; for
        // example, dial code "44" and mobile "123456" give "tel:+44123456".
        tvMobileVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"call country: "+(overView.country));
                Log.d(TAG,"call country: "+(overView.mobile));
                Log.d(TAG,"call country: "+(Country.findPhoneByCountryId(overView.country)));
                // From Android 11 upward the tap first needs phone permission. If the permission
                // is missing, the tap only requests READ_PHONE_STATE with request code 123, and
                // the user has to tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (MFunction.hasPhonePermission(mContext)) {
                        if (overView.mobile != null) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + overView.mobile));
                            startActivity(intent);
                        }
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
                    }

                } else {
                    if (overView.mobile != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + overView.mobile));
                        startActivity(intent);
                    }
                }
            }
        });
        // Opens a wa.me-style API link with the dial code and mobile number joined without a "+",
        // plus a preset greeting. Any exception from startActivity is reported with the
        // not-installed toast.
        tvWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String full_mobile = Country.findPhoneByCountryId(overView.country) + overView.mobile;
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?phone=" + full_mobile + "&text=Hello sir")));
                } catch (Exception e) {
                    Toast.makeText(mContext,"Whatsapp not Installed",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvEmailVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Looked up from the passed root rather than through the binding. The layout inflater
        // comes from the host activity.
        LinearLayout ll_custom_container = (LinearLayout) view.findViewById(R.id.ll_custom_container);
        TextView tvCustomFieldLabel = (TextView) view.findViewById(R.id.tvCustomFieldLabel);
        setCustomFields(ll_custom_container, tvCustomFieldLabel, getActivity().getLayoutInflater());

        //set category rate value
        TextView tvCateoryRateLabel=view.findViewById(R.id.tvCategoryRateLabel);
        LinearLayout llCategoryRateContainer=view.findViewById(R.id.ll_category_rate_container);
        // Category rates appear only when the company setting category_wise_rate_setup equals "1".
        // Otherwise only the label is hidden here.
        if(TextUtils.equals("1",MFunction.getCompanySetting("category_wise_rate_setup",mContext))){
            setupCategoryRate(tvCateoryRateLabel,llCategoryRateContainer);

        }else{
            tvCateoryRateLabel.setVisibility(View.GONE);
        }
        // Runs after every row has been filled, so the stored field settings get the final word on
        // hiding.
        customizeClietField();

       //display custom rate
        if(TextUtils.equals("1",MFunction.getCompanySetting("party_wise_rate_setup",mContext))){
                setUpCustomRate();

        }else{
           binding.tvCustomRate.setVisibility(View.GONE);
           binding.tvCustomRateVal.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tappable chip for a single number and appends it to llPhoneVal. Margins and
     * padding are raw pixel values, while the text size is 15sp. The click handler captures this
     * chip's own phone string.
     */
    private void setPhoneTExtview(String phone) {

        TextView tvPhone = new TextView(mContext);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        //setMargins(int left, int top, int right, int bottom)
        layoutParams.setMargins(15, 10, 0, 10);
        tvPhone.setLayoutParams(layoutParams);

        tvPhone.setText(phone);
        tvPhone.setBackgroundResource(R.drawable.bg_rounded_grey);
        tvPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_local_phone_white_24dp, 0, 0, 0);
        tvPhone.setGravity(Gravity.CENTER);
        tvPhone.setTextColor(getResources().getColor(R.color.white));
        tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvPhone.setPadding(15, 0, 15, 0);
        llPhoneVal.addView(tvPhone);


        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"call number:"+phone);
                Log.d(TAG,"call country: "+(overView.country));
                Log.d(TAG,"call country: "+(Country.findPhoneByCountryId(overView.country)));
                // Both branches dial "tel:+" plus a country dial code plus a number. The "N/A"
                // chip dials overView.phone, and every real-number chip dials its own number.
                // The "N/A" chip therefore dials the empty phone field, leaving only the
                // prefix.
                if(phone.equalsIgnoreCase("N/A")) {
                    if (demoMode) {
                        if (overView.country == null) {
                            String countryCode = Country.findPhoneByCountryName(overView.country_name);
                            if (countryCode == null) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+977" + overView.phone));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + countryCode + overView.phone));
                                startActivity(intent);
                            }

                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + overView.phone));
                            startActivity(intent);
                        }


                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + overView.phone));
                        startActivity(intent);
                    }
                }else{
                    // This branch mirrors the one above, but uses the chip's own number instead of
                    // overView.phone.
                    if (demoMode) {
                        if (overView.country == null) {
                            String countryCode = Country.findPhoneByCountryName(overView.country_name);
                            if (countryCode == null) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+977" + phone));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + countryCode + phone));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + phone));
                            startActivity(intent);
                        }
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + Country.findPhoneByCountryId(overView.country) + phone));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Renders read-only views for each active custom-field definition, using values from the
     * party's custom_fields JSON. That JSON must be an object, because getAsJsonObject throws
     * otherwise. When values exist, the host activity is cast to ActivityClientDetail, so this
     * fragment must be hosted there.
     */
    private void setCustomFields(LinearLayout ll_custom_container, TextView tvCustomFieldLabel, LayoutInflater inflater) {
        ll_custom_container.removeAllViews();
        List<PartyCustomFields> cfList = PartyCustomFields.listAllActiveFields();
        Log.i("FragmentClientOverview", "setCustomFields: " + cfList.size());
        // With no active definitions, the section is hidden whatever the party holds.
        if (cfList.size() == 0) {
            tvCustomFieldLabel.setVisibility(View.GONE);
            ll_custom_container.setVisibility(View.GONE);
        } else {
            JsonObject customFieldsObj = null;
            if (!TextUtils.isEmpty(overView.custom_fields)) {
                JsonElement customFieldsEl = new JsonParser().parse(overView.custom_fields);
                if (customFieldsEl != null && !customFieldsEl.isJsonNull()) {
                    customFieldsObj = customFieldsEl.getAsJsonObject();
                }
            }
            Log.i("FragmentClientOverview", "setCustomFields: " + customFieldsObj);
            // The label is shown even when PartyFieldsHelper returns null for every field and the
            // container ends up empty.
            if (customFieldsObj != null && !customFieldsObj.isJsonNull()) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean useNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);
                PartyFieldsHelper pfh = new PartyFieldsHelper(inflater, (ActivityClientDetail) getActivity(), useNepaliDate);
                for (PartyCustomFields cf : cfList) {
                    View v = pfh.getReadbleCustomFields(cf, customFieldsObj, overView.sync_flag);
                    Log.i("FragmentClientOverview", "setCustomFields view: " + v);
                    if (v != null) {
                        ll_custom_container.addView(v);
                    }
                }
                tvCustomFieldLabel.setVisibility(View.VISIBLE);
                ll_custom_container.setVisibility(View.VISIBLE);
            } else {
                tvCustomFieldLabel.setVisibility(View.GONE);
                ll_custom_container.setVisibility(View.GONE);
            }
        }
    }
    /**
     * appliedCategoryRates holds a JSON array of category item ids. Each id that resolves to a
     * CategoryItems row becomes one row, titled with its parent Category name and showing the item
     * name. A null list returns early and leaves the label visible; ids that match nothing are
     * skipped.
     */
    private void setupCategoryRate(TextView tvCategoryRateLabel,LinearLayout llCategoryRateContainer){
        if(llCategoryRateContainer!=null&&llCategoryRateContainer.getChildCount()>0){
            llCategoryRateContainer.removeAllViews();
        }
        if(TextUtils.equals("1",MFunction.getCompanySetting("category_wise_rate_setup",mContext))){
            tvCategoryRateLabel.setVisibility(View.VISIBLE);

            String category_item_ids_jsontxt= overView.appliedCategoryRates;
            List<String> category_item_ids= new Gson().fromJson(category_item_ids_jsontxt, new TypeToken<List<String>>(){}.getType());
            if(category_item_ids==null)
                return;
            Log.d("FragmentClientOverview","Applied category rate is "+category_item_ids);
            boolean hasdata=false;
            Map<String,String>categoryIdToName= new HashMap<>();
            // Only the first CategoryItems row that matches an id is used.
            for(String category_id:category_item_ids){
                List<CategoryItems> categoryItemsList=CategoryItems.find(CategoryItems.class,"categoryitemsid = ?",category_id);
                if(categoryItemsList.size()>0){
                    hasdata=true;
                    View customLayout= getLayoutInflater().inflate(R.layout.custom_title_value_view,null);
                    TextView tvTitle=customLayout.findViewById(R.id.tvTitle);
                    TextView tvDetail=customLayout.findViewById(R.id.tvDetail);

                    CategoryItems categoryItems=categoryItemsList.get(0);
                    // Caches category names by id, so items that share a category query Category
                    // only once. For example, ids "5" and "7" that both belong to category "2"
                    // query it a single time. A category that is not found leaves the title at its
                    // layout default and caches nothing.
                    if(categoryIdToName.containsKey(categoryItems.category_id)){
                        tvTitle.setText(categoryIdToName.get(categoryItems.category_id));
                    }else{
                       List<Category> categories= Category.find(Category.class,"categoryid = ?",categoryItems.category_id);
                        if(categories.size()>0){
                            Category category=categories.get(0);
                            tvTitle.setText(category.name);
                            categoryIdToName.put(categoryItems.category_id,category.name);
                        }
                    }
                    tvDetail.setText(categoryItems.name);
                    llCategoryRateContainer.addView(customLayout);
                }
            }//for end
            // If no id resolved to an item, the label is hidden. The container is then empty,
            // since it was cleared at the start.
            if(!hasdata){
               tvCategoryRateLabel.setVisibility(View.GONE);
            }

        }//category rate enabled if end



    }





    /**
     * Passes the uri to the host activity, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The MapView is only resumed when setData ran, since only then has it received onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (showData) {
            mvLocation.onResume();
        }
        LocaleHelper.getLanguage(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showData) {
            mvLocation.onPause();
        }
    }

    /**
     * Unregistering here matches the registration in onCreate, so the receiver stays live even
     * while the view is destroyed and recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        if (showData) {
            if (mvLocation != null) {
                mvLocation.onDestroy();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (showData) {
            mvLocation.onLowMemory();
        }
    }

    /**
     * The label and value for the company name are shown or hidden together, depending on whether
     * the name is empty.
     */
    private void setTextVisibilityCompanyName() {
        if (TextUtils.isEmpty(overView.company_name)) {
            tvCompanyName.setVisibility(View.GONE);
            tvCompanyNameVal.setVisibility(View.GONE);
        } else {
            tvCompanyName.setVisibility(View.VISIBLE);
            tvCompanyNameVal.setVisibility(View.VISIBLE);
            tvCompanyNameVal.setText(overView.company_name);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Loads every stored field setting with a raw query and applies each in turn. With no rows,
     * nothing is hidden.
     */
    private void customizeClietField(){
        List<ClientFieldSetting> clientFieldSettings=ClientFieldSetting.findWithQuery(ClientFieldSetting.class,"SELECT * FROM Client_Field_Setting");
        Log.d(TAG,"size of field is "+clientFieldSettings.size());
        for(ClientFieldSetting fieldSetting:clientFieldSettings){
            manageVisibilityOfField(fieldSetting);
        }

    }
    /**
     * Maps each setting's field_name to the label and value views it controls. Names that match no
     * case are ignored. For address_1, address_2, pin, pan and business_id the label text is
     * replaced with display_name even when the row ends up hidden. The mobile setting also governs
     * the WhatsApp icon.
     */
    private void manageVisibilityOfField(ClientFieldSetting fieldSetting) {
        switch (fieldSetting.field_name){
            case "client_code":
                setVisibilityToView(fieldSetting,binding.tvPartyCode);
                setVisibilityToView(fieldSetting,binding.tvCodeVal);
                break;
            case "client_type":
                setVisibilityToView(fieldSetting,binding.tvClientType);
                setVisibilityToView(fieldSetting,binding.tvClientTypeVal);
                break;
            case "superior":
                setVisibilityToView(fieldSetting,binding.tvSuperior);
                setVisibilityToView(fieldSetting,binding.tvSuperiorVal);
                break;
            case "mobile":
                setVisibilityToView(fieldSetting,binding.tvMobile);
                setVisibilityToView(fieldSetting,binding.tvMobileVal);
                setVisibilityToView(fieldSetting,binding.tvWhatsapp);
                break;
            case "beat":
                setVisibilityToView(fieldSetting,binding.tvBeat);
                setVisibilityToView(fieldSetting,binding.tvBeatVal);
                break;
            case "country":
                setVisibilityToView(fieldSetting,binding.tvCountry);
                setVisibilityToView(fieldSetting,binding.tvCountryVal);
                break;
            case "address_1":
                setVisibilityToView(fieldSetting,binding.tvAddress);
                setVisibilityToView(fieldSetting,binding.tvAddressVal);
                binding.tvAddress.setText(fieldSetting.display_name);
                break;
            case "address_2":
                setVisibilityToView(fieldSetting,binding.tvAddress2);
                setVisibilityToView(fieldSetting,binding.tvAddressVal2);
                binding.tvAddress2.setText(fieldSetting.display_name);
                break;
            case "pin":
                setVisibilityToView(fieldSetting,binding.tvPin);
                setVisibilityToView(fieldSetting,binding.tvPinVal);
                binding.tvPin.setText(fieldSetting.display_name);
                break;
            case "phone":
                setVisibilityToView(fieldSetting,binding.tvPhone);
                setVisibilityToView(fieldSetting,binding.llPhoneVal);
                break;
            case "email":
                setVisibilityToView(fieldSetting,binding.tvEmail);
                setVisibilityToView(fieldSetting,binding.tvEmailVal);
                break;
            case "website":
                setVisibilityToView(fieldSetting,binding.tvWebsite);
                setVisibilityToView(fieldSetting,binding.tvWebsiteVal);
                break;

            case "pan":
                setVisibilityToView(fieldSetting,binding.tvPan);
                setVisibilityToView(fieldSetting,binding.tvPanVal);
                binding.tvPan.setText(fieldSetting.display_name);
                break;
            case "about":
                setVisibilityToView(fieldSetting,binding.tvAbout);
                setVisibilityToView(fieldSetting,binding.tvAboutVal);
                break;

            case "image":
                setVisibilityToView(fieldSetting,binding.profileImage);
                break;
            case "name":
                setVisibilityToView(fieldSetting,binding.tvName);
                setVisibilityToView(fieldSetting,binding.tvNameVal);
                break;
            case "state":
                setVisibilityToView(fieldSetting,binding.tvState);
                setVisibilityToView(fieldSetting,binding.tvStateVal);
                break;
            case "city":
                setVisibilityToView(fieldSetting,binding.tvCity);
                setVisibilityToView(fieldSetting,binding.tvCityVal);
                break;
            case "location":
                setVisibilityToView(fieldSetting,binding.tvLocation);
                setVisibilityToView(fieldSetting,binding.mvLocation);
                break;
            case "category_rates":
                setVisibilityToView(fieldSetting,binding.tvCategoryRateLabel);
                setVisibilityToView(fieldSetting,binding.llCategoryRateContainer);
                break;
            case "company_name":
                setVisibilityToView(fieldSetting,binding.tvCompanyName);
                setVisibilityToView(fieldSetting,binding.tvCompanyNameVal);
                break;
            case "business_id":
                setVisibilityToView(fieldSetting,binding.tvBType);
                setVisibilityToView(fieldSetting,binding.tvBtypeVal);
                binding.tvBType.setText(fieldSetting.display_name);
                break;



            case "rates":
                setVisibilityToView(fieldSetting,binding.tvCustomRate);
                setVisibilityToView(fieldSetting,binding.tvCustomRateVal);
                break;

        }

    }

    /**
     * Hides the view only when isDefault is "0", and any other value leaves the visibility
     * unchanged. isDefault must be non-null.
     */
    private void setVisibilityToView(ClientFieldSetting fieldSetting, View view) {
        Log.d(TAG,"setVisibilityToView    "+fieldSetting.field_name +"  "+fieldSetting.isDefault.equalsIgnoreCase("0"));
        if(fieldSetting.isDefault.equalsIgnoreCase("0")){
            view.setVisibility(View.GONE);
        }

    }
    /**
     * rate_id is parsed as the ORM record id, for example "12" becomes 12L. The parse sits outside
     * the try, so rate_id must be numeric. An empty or null rate_id shows "default".
     */
    private void setUpCustomRate(){
        if(overView!=null&&overView.rate_id!=null&&!overView.rate_id.isEmpty()){
            CustomRate customRate = CustomRate.findById(CustomRate.class, Long.parseLong(overView.rate_id));
            try {

                    // When no CustomRate row exists for the id, the exception raised here is
                    // swallowed and the row keeps its previous text.
                    binding.tvCustomRateVal.setText(customRate.name+"");


            }catch (Exception ex){
            }

        }
         else {
            binding.tvCustomRateVal.setText("default");
        }
    }
}
