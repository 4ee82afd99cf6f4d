/*
 * Builds the add/edit party form and writes the result back into one Client object. onCreate picks
 * that object first: in edit mode it is the locally stored record matching the passed unique_id,
 * otherwise a new one. It then fills the spinners and their index-aligned backing lists, adds the
 * custom field inputs, hides or relabels fields from ClientFieldSetting and, in edit mode, loads
 * the form. The place, superior and image pickers report back through onActivityResult, and the
 * beat dialog reports back through setActiveBeat; each writes straight into client or activeBeat.
 * save runs validate, copies every input into client, stamps creation data on new records, stores
 * it unsynced and schedules JobSyncClientOnly.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.BeatListGridAdapter;
import com.cysario.delta_sales_app.databinding.ActivityClientAddBinding;
import com.cysario.delta_sales_app.delta_sales_app.NewPlacePickerActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PartyFieldsHelper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.PartyCustomFields;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.BussinessTypes;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientFieldSetting;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.MarketArea;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncClientOnly;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds a party, or edits the one passed as JSON in "client" with "edit_mode". The fields follow
 * the company's client field settings: a field set to isDefault "0" is hidden, one set to required
 * "1" must be filled. The party is stored unsynced and sent by JobSyncClientOnly.
 */
public class ActivityClientAdd extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the place picker, the superior-party dialog and
     * the image chooser apart.
     */
    private static final int REQUEST_PLACE = 101;
    private static final int REQUEST_SUPERIOR = 102;
    private static final int REQUEST_IMAGE = 103;

    private ActivityClientAddBinding binding;
    /**
     * The record being built; picker results write latitude, longitude, location, superior and
     * image_path into it directly, before save copies the text inputs in.
     */
    private Client client;
    private boolean editMode;
    /**
     * Each of these lists is index-aligned with its spinner's adapter, so spinner position i maps
     * to element i; partyTypes, businessTypes, marketAreas and customRates hold a hint or null at
     * index 0, while countries has no placeholder.
     */
    private final List<PartyType> partyTypes = new ArrayList<>();
    private final List<BussinessTypes> businessTypes = new ArrayList<>();
    private final List<Country> countries = new ArrayList<>();
    private final List<MarketArea> marketAreas = new ArrayList<>();
    private final List<CustomRate> customRates = new ArrayList<>();
    /**
     * Inputs made by PartyFieldsHelper; save uses each one's tag as the key of its value in the
     * custom_fields JSON.
     */
    private final List<EditText> customFieldInputs = new ArrayList<>();
    /**
     * Null means no beat; save then stores an empty beat_id.
     */
    private Beats activeBeat;
    /**
     * Kept as a field so the close button and BeatListGridAdapter can dismiss the dialog currently
     * shown.
     */
    private AlertDialog beatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_client_add);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editMode = getIntent().getBooleanExtra("edit_mode", false);
        String json = getIntent().getStringExtra("client");
        // The passed JSON only supplies unique_id; the stored record is preferred so that save
        // updates the existing row, and the passed copy is used only when no local match exists.
        if (editMode && json != null) {
            Client passed = new Gson().fromJson(json, Client.class);
            client = Client.findByUniqueID(passed.unique_id);
            if (client == null) client = passed;
        } else {
            client = new Client();
        }
        setTitle(editMode ? R.string.text_update : R.string.add_party);
        binding.progressBar.setVisibility(View.GONE);

        // Order matters: applyFieldSettings reads partyTypes.size(), and fillForm selects spinner
        // positions by index, so both need the lists that setupSpinners fills.
        setupSpinners();
        setupCustomFields();
        applyFieldSettings();
        if (editMode) fillForm();

        binding.tvLocation.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, NewPlacePickerActivity.class);
            // Current coordinates are sent only when both are present; an unparseable value is
            // sent as -1.
            if (!TextUtils.isEmpty(client.latitude) && !TextUtils.isEmpty(client.longitude)) {
                intent.putExtra("lat", MFunction.parseDouble(client.latitude, -1));
                intent.putExtra("long", MFunction.parseDouble(client.longitude, -1));
            }
            startActivityForResult(intent, REQUEST_PLACE);
        });
        binding.tvChooseSuperior.setOnClickListener(v -> chooseSuperior());
        binding.ivSelectBeat.setOnClickListener(v -> showBeats());
        binding.clBeatsDialogueHolder.setOnClickListener(v -> showBeats());
        binding.ibCancelBeat.setOnClickListener(v -> setActiveBeat(null));
        // The chosen image is copied into app storage in onActivityResult, so the form does not
        // depend on the content URI staying readable.
        binding.profileImage.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE));
        // The switch only shows or hides the type holder; it does not reset the spinner, so save
        // still uses whatever type is selected.
        binding.sSetPartyType.setOnCheckedChangeListener((b, checked) ->
                binding.clDynamicPartyTypeHolder.setVisibility(checked ? View.VISIBLE : View.GONE));
        binding.btnAdd.setOnClickListener(v -> save());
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
     * Wraps a list of labels in the platform's plain spinner layouts; the position order of the
     * list is the order every caller relies on.
     */
    private static ArrayAdapter<String> names(android.content.Context c, List<String> list) {
        ArrayAdapter<String> a = new ArrayAdapter<>(c, android.R.layout.simple_spinner_item, list);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }

    private void setupSpinners() {
        List<String> ptNames = new ArrayList<>();
        ClientFieldSetting typeSetting = ClientFieldSetting.findListByFieldNameFirst("client_type");
        // Index 0 is a hint entry, built from the client_type setting's placeholder when that
        // setting exists and has one.
        partyTypes.add(typeSetting != null && !TextUtils.isEmpty(typeSetting.placeholder) ? PartyType.getSpinnerHint(typeSetting) : PartyType.getSpinnerHint());
        for (PartyType pt : PartyType.listAll(PartyType.class)) {
            // Only party types the user may create are offered, so a type without create
            // permission cannot be picked or matched later.
            if (PermissionHandler.getPartyTypePermissionStatus(pt.name, "create")) partyTypes.add(pt);
        }
        for (PartyType pt : partyTypes) ptNames.add(pt.name);
        binding.spinPartyType.setAdapter(names(this, ptNames));
        binding.spinPartyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The superior holder appears only for a real (non-hint) type whose parent is
                // found in partyTypes; otherwise superior is cleared so a choice made for an
                // earlier type is not saved.
                PartyType parent1 = position > 0 ? PartyType.findByTypeID(partyTypes.get(position).parent_id, partyTypes) : null;
                binding.clSuperiorHolder.setVisibility(parent1 != null ? View.VISIBLE : View.GONE);
                if (parent1 == null) {
                    client.superior = "";
                    binding.tvChooseSuperior.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.clSuperiorHolder.setVisibility(View.GONE);
        binding.spinSuperiorClients.setVisibility(View.GONE);

        // The null at businessTypes index 0 lines up with the "select" label, so save can skip
        // position 0.
        List<String> btNames = new ArrayList<>(Collections.singletonList(getString(R.string.text_select_action)));
        businessTypes.add(null);
        for (BussinessTypes bt : BussinessTypes.listAll(BussinessTypes.class)) {
            businessTypes.add(bt);
            btNames.add(bt.getBusiness_name());
        }
        binding.spinBType.setAdapter(names(this, btNames));

        List<String> countryNames = new ArrayList<>();
        countries.addAll(Country.listAll(Country.class));
        // Sorted before the labels are built so that positions in the adapter match positions in
        // countries.
        Collections.sort(countries, Country.comparatorNameAsc);
        for (Country c : countries) countryNames.add(c.name);
        binding.spinCountry.setAdapter(names(this, countryNames));
        binding.spinCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a country, including by select() in fillForm or after a place pick,
                // replaces the phone code text with that country's code.
                binding.etPhonecode.setText(countries.get(position).phonecode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> areaNames = new ArrayList<>();
        marketAreas.add(MarketArea.getSpinnerHint());
        marketAreas.addAll(MarketArea.listAll(MarketArea.class));
        for (MarketArea m : marketAreas) areaNames.add(m.name);
        binding.spinMarketArea.setAdapter(names(this, areaNames));

        // The null at customRates index 0 lines up with the "default" label.
        List<String> rateNames = new ArrayList<>(Collections.singletonList("default"));
        customRates.add(null);
        for (CustomRate r : CustomRate.listAll(CustomRate.class)) {
            customRates.add(r);
            rateNames.add(r.name);
        }
        binding.svCustomRate.setAdapter(names(this, rateNames));
        // Company settings equal to "1" turn on the rate rows; any other value, or none, hides
        // them.
        boolean partyRates = TextUtils.equals("1", MFunction.getCompanySetting("party_wise_rate_setup", mContext));
        binding.llCustomRateContainer.setVisibility(partyRates ? View.VISIBLE : View.GONE);
        boolean categoryRates = TextUtils.equals("1", MFunction.getCompanySetting("category_wise_rate_setup", mContext));
        binding.categoryText.setVisibility(categoryRates ? View.VISIBLE : View.GONE);
        binding.categoryWiseRate.setVisibility(categoryRates ? View.VISIBLE : View.GONE);
    }

    private void setupCustomFields() {
        List<PartyCustomFields> fields = PartyCustomFields.listAllActiveFields();
        JsonObject values = null;
        // Saved values are read so the helper can prefill the inputs; a parse failure is only
        // logged and leaves values null.
        if (!TextUtils.isEmpty(client.custom_fields)) {
            try {
                values = new JsonParser().parse(client.custom_fields).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Passed to PartyFieldsHelper, which decides how date fields are shown.
        boolean useNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        PartyFieldsHelper pfh = new PartyFieldsHelper(getLayoutInflater(), this, useNepaliDate);
        for (PartyCustomFields cf : fields) {
            // Fields whose add flag is "0" are left out of the add form, and their saved values
            // are kept untouched by save.
            if ("0".equals(cf.getAdd_flag())) continue;
            EditText et = pfh.getEditableCustomField(cf, values);
            customFieldInputs.add(et);
            binding.customFieldsContainer.addView(et);
        }
        // The custom field label and container are shown only when at least one input was added.
        boolean any = !customFieldInputs.isEmpty();
        binding.tvCustomFieldLabel.setVisibility(any ? View.VISIBLE : View.GONE);
        binding.customFieldsContainer.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /**
     * The input (or holder) each client field setting governs.
     */
    private View viewOf(String fieldName) {
        switch (fieldName) {
            case "company_name": return binding.tilCompanyName;
            case "client_type": return binding.sSetPartyType;
            case "superior": return binding.clSuperiorHolder;
            case "business_id": return binding.clBTypeHolder;
            case "name": return binding.tilName;
            case "client_code": return binding.tilClientCode;
            case "website": return binding.tilWebsite;
            case "email": return binding.tilEmail;
            case "location": return binding.tvLocation;
            case "country": return binding.clSpinCountry;
            case "state": return binding.clSpinState;
            case "city": return binding.clSpinCity;
            case "address_1": return binding.tilAddress1;
            case "address_2": return binding.tilAddress2;
            case "pin": return binding.tilPincode;
            case "phone": return binding.tilPhone;
            case "mobile": return binding.tilMobile;
            case "marketarea": return binding.clMarketAreaHolder;
            case "pan": return binding.tilPan;
            case "about": return binding.tilAbout;
            case "beat": return binding.clBeatHolder;
            case "image": return binding.imageFrame;
            // Unmapped field names return null, and applyFieldSettings and validate's visibility
            // handling skip them.
            default: return null;
        }
    }

    private void applyFieldSettings() {
        // The opening balance input and the etLocation field are always hidden; tvLocation is the
        // visible location picker.
        binding.tilOpeningBalance.setVisibility(View.GONE);
        binding.etLocation.setVisibility(View.GONE);
        // Turned on when partyTypes holds at least one real type besides the hint at index 0.
        binding.sSetPartyType.setChecked(partyTypes.size() > 1);
        binding.clDynamicPartyTypeHolder.setVisibility(binding.sSetPartyType.isChecked() ? View.VISIBLE : View.GONE);
        for (ClientFieldSetting s : ClientFieldSetting.listAll(ClientFieldSetting.class)) {
            if (s.field_name == null) continue;
            View v = viewOf(s.field_name);
            if (v == null) continue;
            // A setting with isDefault "0" hides its view, and also hides the separate label views
            // that exist for client_type, location, country, state and city.
            if ("0".equals(s.isDefault)) {
                v.setVisibility(View.GONE);
                if (s.field_name.equals("client_type")) binding.clDynamicPartyTypeHolder.setVisibility(View.GONE);
                if (s.field_name.equals("location")) binding.tvLocationLabel.setVisibility(View.GONE);
                if (s.field_name.equals("country")) binding.tvCountryLabel.setVisibility(View.GONE);
                if (s.field_name.equals("state")) binding.tvStateLabel.setVisibility(View.GONE);
                if (s.field_name.equals("city")) binding.tvCityLabel.setVisibility(View.GONE);
            } else if (v instanceof com.google.android.material.textfield.TextInputLayout && !TextUtils.isEmpty(s.display_name)) {
                ((com.google.android.material.textfield.TextInputLayout) v).setHint(s.display_name);
            }
        }
    }

    private void fillForm() {
        binding.etCompanyName.setText(client.company_name);
        binding.etName.setText(client.name);
        binding.etClientCode.setText(client.client_code);
        binding.etWebsite.setText(client.website);
        binding.etEmail.setText(client.email);
        binding.tvLocation.setText(client.location);
        binding.etLocation.setText(client.location);
        binding.etStateVal.setText(client.state_name);
        binding.etCityVal.setText(client.city_name);
        binding.etAddress1.setText(client.address_1);
        binding.etAddress2.setText(client.address_2);
        binding.etPincode.setText(client.pin);
        binding.etPhone.setText(client.phone);
        binding.etMobile.setText(client.mobile);
        binding.etPan.setText(client.pan);
        binding.etAbout.setText(client.about);
        binding.etPhonecode.setText(client.phone_code);
        // Starts at 1 to skip the hint and has no break, so if several types share the client's
        // type_id the last one is selected.
        for (int i = 1; i < partyTypes.size(); i++) {
            if (TextUtils.equals(partyTypes.get(i).type_id, client.client_type)) {
                binding.sSetPartyType.setChecked(true);
                binding.spinPartyType.setSelection(i);
            }
        }
        // Each predicate skips its placeholder (null or the market area hint at index 0), so a
        // placeholder never matches an empty stored id.
        select(binding.spinBType, businessTypes.size(), i -> businessTypes.get(i) != null && TextUtils.equals(businessTypes.get(i).getBussiness_id(), client.business_id));
        select(binding.spinCountry, countries.size(), i -> TextUtils.equals(countries.get(i).country_id, client.country));
        select(binding.spinMarketArea, marketAreas.size(), i -> i > 0 && TextUtils.equals(marketAreas.get(i).marketarea_id, client.marketarea));
        select(binding.svCustomRate, customRates.size(), i -> customRates.get(i) != null && TextUtils.equals(String.valueOf(customRates.get(i).getId()), client.rate_id));
        // An empty superior or "0" means none; the name is shown only when the superior exists in
        // local storage.
        if (!TextUtils.isEmpty(client.superior) && !"0".equals(client.superior)) {
            Client superior = Client.findByClientID(client.superior);
            if (superior != null) binding.tvChooseSuperior.setText(superior.company_name);
        }
        // The beat is restored by id; an empty beat_id clears the beat display.
        setActiveBeat(TextUtils.isEmpty(client.beat_id) ? null : Beats.findByBeatId(client.beat_id));
        if (!TextUtils.isEmpty(client.image_path)) Glide.with(this).load(client.image_path).into(binding.profileImage);
    }

    /**
     * Index predicate used by select to find the position to show.
     */
    private interface Match {
        boolean at(int i);
    }

    /**
     * Selects the first index from 0 to size-1 for which match holds and leaves the spinner
     * unchanged when none does; e.g. countries [A, B, C] with client.country equal to B's id
     * selects position 1.
     */
    private static void select(Spinner spinner, int size, Match match) {
        for (int i = 0; i < size; i++) {
            if (match.at(i)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void chooseSuperior() {
        int pos = binding.spinPartyType.getSelectedItemPosition();
        // Nothing happens on the hint position or for a type whose parent is not among the offered
        // types.
        if (pos <= 0) return;
        PartyType parent = PartyType.findByTypeID(partyTypes.get(pos).parent_id, partyTypes);
        if (parent == null) return;
        // The single parent type goes in both extras as a one-element JSON list, limiting the
        // dialog to parties of that type.
        String types = new Gson().toJson(Collections.singletonList(parent));
        Intent intent = new Intent(mContext, ActivityClientListDialog.class);
        intent.putExtra("superior_party_types", types);
        intent.putExtra("unfiltered_superior_party_types", types);
        intent.putExtra("is_adding_party", true);
        startActivityForResult(intent, REQUEST_SUPERIOR);
    }

    private void showBeats() {
        // A new dialog is built on every call and replaces beatDialog, so the field always refers
        // to the dialog currently open.
        View view = getLayoutInflater().inflate(R.layout.layout_beat_list, null);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(R.string.beatplan);
        RecyclerView rvBeats = view.findViewById(R.id.gridBeats);
        beatDialog = new AlertDialog.Builder(this).setView(view).create();
        rvBeats.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets this activity so a tap can call setActiveBeat, and the dialog so it can
        // close it.
        rvBeats.setAdapter(new BeatListGridAdapter(this, Beats.listAll(Beats.class), this, beatDialog));
        ((ImageButton) view.findViewById(R.id.ibClose)).setOnClickListener(v -> beatDialog.dismiss());
        beatDialog.show();
    }

    /**
     * Called by BeatListGridAdapter when a beat is tapped in the beat dialog; null clears it.
     */
    public void setActiveBeat(Beats beat) {
        activeBeat = beat;
        binding.tvBeatName.setText(beat == null ? "" : beat.name);
        // The cancel button is shown only while a beat is set; tapping it calls
        // setActiveBeat(null).
        binding.ibCancelBeat.setVisibility(beat == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored for all three requests, leaving client as it was.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PLACE) {
            // The place picker returns its data under "bundles", while the superior dialog returns
            // it under "bundle".
            Bundle b = data.getBundleExtra("bundles");
            if (b == null) return;
            // Missing coordinate keys read as 0.0, so latitude becomes "0.0" and counts as set for
            // validate.
            client.latitude = String.valueOf(b.getDouble("latitudes"));
            client.longitude = String.valueOf(b.getDouble("longitudes"));
            // Without a name, the text falls back to the coordinates, e.g. "27.7, 85.3"; both
            // location views get it.
            String name = b.getString("name", client.latitude + ", " + client.longitude);
            client.location = name;
            binding.tvLocation.setText(name);
            binding.etLocation.setText(name);
            String iso = b.getString("countrySymbol");
            // The ISO symbol is upper-cased before lookup; a match selects that country, which
            // also updates the phone code.
            Country country = TextUtils.isEmpty(iso) ? null : Country.findByISOCode(iso.toUpperCase());
            if (country != null) select(binding.spinCountry, countries.size(), i -> TextUtils.equals(countries.get(i).country_id, country.country_id));
        } else if (requestCode == REQUEST_SUPERIOR) {
            Bundle b = data.getBundleExtra("bundle");
            if (b == null) return;
            // Only the chosen party's client_id is stored; its company_name is just shown.
            Client superior = new Gson().fromJson(b.getString("party"), Client.class);
            client.superior = superior.client_id;
            binding.tvChooseSuperior.setText(superior.company_name);
        } else if (requestCode == REQUEST_IMAGE && data.getData() != null) {
            client.image_path = copyToFile(data.getData());
            Glide.with(this).load(client.image_path).into(binding.profileImage);
        }
    }

    private String copyToFile(Uri uri) {
        // A unique file name per copy keeps earlier images from being overwritten.
        File file = new File(getFilesDir(), "party_" + MFunction.getUID() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the previous image_path is returned so the earlier image stays
            // attached.
            return client.image_path;
        }
        return file.getAbsolutePath();
    }

    /**
     * Trimmed, so input made only of spaces counts as empty for validation and is saved as "".
     */
    private static String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Shows an error on a required field left empty; returns whether the form may be saved.
     */
    private boolean validate() {
        boolean valid = true;
        for (ClientFieldSetting s : ClientFieldSetting.listAll(ClientFieldSetting.class)) {
            // Only settings marked required "1" and not hidden by isDefault "0" are checked.
            if (!"1".equals(s.required) || "0".equals(s.isDefault) || s.field_name == null) continue;
            EditText et = inputOf(s.field_name);
            // Text fields go through inputOf; fields with no EditText fall through to the specific
            // checks below.
            if (et != null && text(et).isEmpty()) {
                et.setError(getString(R.string.text_required_field));
                valid = false;
            } else if (s.field_name.equals("location") && TextUtils.isEmpty(client.latitude)) {
                binding.tvLocation.setError(getString(R.string.text_required_field));
                valid = false;
            } else if (s.field_name.equals("client_type") && binding.spinPartyType.getSelectedItemPosition() <= 0) {
                Toast.makeText(mContext, R.string.text_required_field, Toast.LENGTH_SHORT).show();
                valid = false;
            } else if ((s.field_name.equals("beat") && activeBeat == null)
                    || (s.field_name.equals("marketarea") && binding.spinMarketArea.getSelectedItemPosition() <= 0)
                    || (s.field_name.equals("business_id") && binding.spinBType.getSelectedItemPosition() <= 0)
                    || (s.field_name.equals("superior") && binding.clSuperiorHolder.getVisibility() == View.VISIBLE
                        && (TextUtils.isEmpty(client.superior) || "0".equals(client.superior)))) {
                Toast.makeText(mContext, R.string.text_required_field, Toast.LENGTH_SHORT).show();
                valid = false;
            }
        }
        // Company name is required whatever the settings say, and an empty one returns at once, so
        // the duplicate checks below are skipped.
        if (text(binding.etCompanyName).isEmpty()) {
            binding.etCompanyName.setError(getString(R.string.text_company_required));
            return false;
        }
        // In edit mode the current record is passed so its own name, mobile, code and phone are
        // not reported as duplicates of itself.
        Client orig = editMode ? client : null;
        if (Client.isNameAlreadyUsed(text(binding.etCompanyName), orig)) {
            binding.etCompanyName.setError(getString(R.string.text_party_name_used));
            valid = false;
        }
        if (Client.isMobileAlreadyUsed(text(binding.etMobile), orig)) {
            binding.etMobile.setError(getString(R.string.text_party_mobile_used));
            valid = false;
        }
        if (Client.isClientCodeAlreadyUsed(text(binding.etClientCode), orig)) {
            binding.etClientCode.setError(getString(R.string.text_party_code_used));
            valid = false;
        }
        if (Client.isPhoneAlreadyUsed(text(binding.etPhone), orig)) {
            binding.etPhone.setError(getString(R.string.text_party_phone_used));
            valid = false;
        }
        return valid;
    }

    private EditText inputOf(String fieldName) {
        switch (fieldName) {
            case "company_name": return binding.etCompanyName;
            case "name": return binding.etName;
            case "client_code": return binding.etClientCode;
            case "website": return binding.etWebsite;
            case "email": return binding.etEmail;
            case "state": return binding.etStateVal;
            case "city": return binding.etCityVal;
            case "address_1": return binding.etAddress1;
            case "address_2": return binding.etAddress2;
            case "pin": return binding.etPincode;
            case "phone": return binding.etPhone;
            case "mobile": return binding.etMobile;
            case "pan": return binding.etPan;
            case "about": return binding.etAbout;
            default: return null;
        }
    }

    private void save() {
        if (!validate()) return;
        client.company_name = text(binding.etCompanyName);
        client.name = text(binding.etName);
        client.client_code = text(binding.etClientCode);
        client.website = text(binding.etWebsite);
        client.email = text(binding.etEmail);
        client.state_name = text(binding.etStateVal);
        client.city_name = text(binding.etCityVal);
        client.address_1 = text(binding.etAddress1);
        client.address_2 = text(binding.etAddress2);
        client.pin = text(binding.etPincode);
        client.phone_code = text(binding.etPhonecode);
        client.phone = text(binding.etPhone);
        client.mobile = text(binding.etMobile);
        client.pan = text(binding.etPan);
        client.about = text(binding.etAbout);
        int pt = binding.spinPartyType.getSelectedItemPosition();
        // The hint position keeps the previous client_type rather than clearing it.
        client.client_type = pt > 0 ? partyTypes.get(pt).type_id : client.client_type;
        // Superior is stored as an empty string rather than null.
        if (client.superior == null) client.superior = "";
        int bt = binding.spinBType.getSelectedItemPosition();
        // Placeholder positions leave business type, market area and rate unchanged, so choosing a
        // placeholder does not clear an earlier value.
        if (bt > 0) {
            client.business_id = businessTypes.get(bt).getBussiness_id();
            client.business_name = businessTypes.get(bt).getBusiness_name();
        }
        int c = binding.spinCountry.getSelectedItemPosition();
        // The bounds check covers an empty country list and the invalid position -1.
        if (c >= 0 && c < countries.size()) {
            client.country = countries.get(c).country_id;
            client.country_name = countries.get(c).name;
        }
        int m = binding.spinMarketArea.getSelectedItemPosition();
        if (m > 0) {
            client.marketarea = marketAreas.get(m).marketarea_id;
            client.marketarea_name = marketAreas.get(m).name;
        }
        int r = binding.svCustomRate.getSelectedItemPosition();
        client.rate_id = r > 0 ? String.valueOf(customRates.get(r).getId()) : client.rate_id;
        client.beat_id = activeBeat == null ? "" : activeBeat.beat_id;
        // Stored custom values are merged rather than replaced: with stored {"a":"1","b":"2"} and
        // an input tagged "b" holding "3", the result is {"a":"1","b":"3"}, and keys without an
        // input survive; a parse failure starts from an empty object.
        JsonObject values = new JsonObject();
        if (!TextUtils.isEmpty(client.custom_fields)) {
            try {
                values = new JsonParser().parse(client.custom_fields).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (EditText et : customFieldInputs) values.addProperty((String) et.getTag(), text(et));
        client.custom_fields = values.toString();

        String now = MFunction.getCurrentDateTime();
        // Creation data is set only for new records: a generated unique_id, the company, the
        // creator, employee_ids as a one-element JSON array such as ["12"], and created_at and
        // unix_time taken from the same timestamp.
        if (!editMode) {
            String employeeId = MFunction.getMyPrefVal("employee_id", mContext);
            client.unique_id = MFunction.getUID();
            client.company_id = MFunction.getMyPrefVal("company_id", mContext);
            client.created_by = employeeId;
            client.employee_ids = new Gson().toJson(Collections.singletonList(employeeId));
            client.created_at = now;
            client.unix_time = MFunction.getUnixTimestamp(now, "yyyy-MM-dd HH:mm:ss");
            client.status = "Active";
            client.can_handle = true;
        }
        client.updated_at = now;
        // Each save marks the record unsynced, and the job is then scheduled with the unsynced
        // clients, which include this one.
        client.sync_flag = false;
        client.save();
        JobSyncClientOnly.scheduleJob(Client.getUnsincedData(true));
        Toast.makeText(mContext, R.string.text_party_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
