/*
 * Builds an entry form for one custom module at run time and sends it to the server. onCreate
 * loads the module's fields in order and calls addField for each one. addField adds a title and an
 * input suited to the field's type, then appends that input to inputs, so inputs.get(i) always
 * belongs to fields.get(i). Image and file fields keep their picks in pickedPaths, which pick and
 * onActivityResult fill through pickingField. submit reads every field back with valueOf, stops at
 * the first empty required one, and posts module id, entry id and values as JSON with Volley;
 * saveEntry then rewrites the local rows from the reply.
 */
package com.cysario.delta_sales_app.delta_sales_app.custiom_module;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.FileSelectionAdapterCustomModule;
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterCustomForm;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.Currency;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.utility.MFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Fills a new entry of a custom module ("custom_module_form_data_id" = "new") or edits one: one
 * input per field of the module, by field type, prefilled from the stored entry when editing.
 * Submit checks the required fields, posts the entry to /save-custom-modules-data and, on
 * status 200, stores the returned entry as CustomModuleFormData rows (one per field, as the list
 * screen does) and broadcasts "update_custom_module_form".
 */
public class ActivityCustomFormFill extends BaseActivity {

    /**
     * The request codes let onActivityResult tell an image pick from a file pick.
     */
    private static final int REQUEST_IMAGE = 2001;
    private static final int REQUEST_FILE = 2002;

    @BindView(R.id.layoutMain)
    LinearLayout layoutMainHolder;

    @BindView(R.id.button_submit)
    Button buttonSubmit;

    private String customModuleId;
    private String customModuleFormDataId;
    private boolean isNew;
    /**
     * The module's fields in display order; index i here matches index i in inputs and the key i
     * in pickedPaths and pickedAdapters.
     */
    private List<CustomModuleForm> fields;
    /** The input view of each field, by index of fields. */
    private final List<Object> inputs = new ArrayList<>();
    /** Picked image / file paths of each image or file field, by index of fields. */
    private final Map<Integer, ArrayList<String>> pickedPaths = new HashMap<>();
    /**
     * The adapter that shows each image or file field's picks; it is notified after every pick
     * result.
     */
    private final Map<Integer, RecyclerView.Adapter<?>> pickedAdapters = new HashMap<>();
    /**
     * Index of the field whose picker is open; it stays -1 until the first pick, and results are
     * ignored while it is -1.
     */
    private int pickingField = -1;
    /**
     * Source of the User spinner's names. valueOf turns the selected position back into
     * employee_id through this list, so its order must match the spinner's.
     */
    private List<Employee> employees;
    /**
     * Filled for a Party field; the spinner shows company_name and submit sends it.
     */
    private List<Client> clients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_form_fill);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);

        customModuleId = getIntent().getStringExtra("custom_module_id");
        customModuleFormDataId = getIntent().getStringExtra("custom_module_form_data_id");
        // A null id or "new" means a blank form and a post with an empty data_id; any other id is
        // prefilled and its rows are later replaced.
        isNew = customModuleFormDataId == null || customModuleFormDataId.equals("new");
        setTitle(CustomModules.getNameByCustomMid(customModuleId));

        fields = CustomModuleForm.findByCustomModuleIdOrderedByOrder(customModuleId);
        for (int i = 0; i < fields.size(); i++) {
            CustomModuleForm field = fields.get(i);
            // Looks up the stored value by slug; both null and the text "null" become "" so the
            // inputs start empty.
            String data = isNew ? null : CustomModuleFormData.getDataByCmidCmfdidslug(customModuleId, customModuleFormDataId, field.slug);
            addField(i, field, data == null || data.equals("null") ? "" : data);
        }
        buttonSubmit.setOnClickListener(v -> submit());
    }

    private void addField(int index, CustomModuleForm field, String data) {
        TextView title = new TextView(this);
        // Required fields are those with required equal to "1", and their title gets " *".
        title.setText(field.title + ("1".equals(field.required) ? " *" : ""));
        title.setPadding(5, 15, 5, 5);
        layoutMainHolder.addView(title);

        Object input;
        // Types not named below, such as Numerical, Phone, Large text, Date or Time, fall to
        // default and get an EditText.
        switch (field.type) {
            case "Single option":
            case "Status":
                // The stored text is preselected; for a status, each option's name is what is
                // shown and matched.
                input = spinner(options(field), data);
                break;
            case "User":
                employees = Employee.getEmployees();
                List<String> names = new ArrayList<>();
                String selectedName = "";
                for (Employee e : employees) {
                    names.add(e.employee_name);
                    // The stored value is an employee_id but the spinner shows names, so the
                    // matching name is looked up. An unknown id leaves the first name selected.
                    if (TextUtils.equals(e.employee_id, data)) selectedName = e.employee_name;
                }
                input = spinner(names, selectedName);
                break;
            case "Party":
                clients = Client.getActiveClients();
                List<String> parties = new ArrayList<>();
                for (Client c : clients) parties.add(c.company_name);
                // Party values are stored and matched as company names.
                input = spinner(parties, data);
                break;
            case "Radio Button":
                RadioGroup group = new RadioGroup(this);
                for (String option : options(field)) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText(option);
                    group.addView(rb);
                    // Only the option equal to the stored text is checked; if none matches, the
                    // group stays unchecked.
                    rb.setChecked(option.equals(data));
                }
                input = group;
                break;
            case "Check Box":
            case "Multiple options":
                LinearLayout boxes = new LinearLayout(this);
                boxes.setOrientation(LinearLayout.VERTICAL);
                // The value is stored as a JSON array of option texts, so ["A","C"] checks A and
                // C. An empty or malformed value checks none.
                List<String> chosen = jsonStrings(data);
                for (String option : options(field)) {
                    CheckBox cb = new CheckBox(this);
                    cb.setText(option);
                    cb.setChecked(chosen.contains(option));
                    boxes.addView(cb);
                }
                input = boxes;
                break;
            case "Monetary":
                // Stored as "<currency id> <amount>".
                String[] money = data.split(" ", 2);
                // "3 150.50" splits into "3" and "150.50", and the limit of 2 keeps any later
                // spaces in the amount. Text without a space, including "", yields one part, so no
                // currency is chosen and the amount stays empty.
                Currency stored = money.length == 2 ? Currency.findByCurrencyID(money[0]) : null;
                Spinner currency = spinner(Currency.getCurrencyCode(), stored == null ? "" : stored.getCode());
                EditText amount = new EditText(this);
                amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                amount.setText(money.length == 2 ? money[1] : "");
                layoutMainHolder.addView(currency);
                layoutMainHolder.addView(amount);
                // The pair is stored as a View array; valueOf recognises this shape and reads the
                // spinner, then the amount.
                inputs.add(new View[]{currency, amount});
                return;
            case "Multiple Images":
            case "File":
                boolean images = field.type.equals("Multiple Images");
                ArrayList<String> paths = new ArrayList<>();
                // The same list is handed to the adapter, so changes made in onActivityResult show
                // after notifyDataSetChanged.
                pickedPaths.put(index, paths);
                RecyclerView rv = new RecyclerView(this);
                // Images scroll sideways and files are listed downward.
                rv.setLayoutManager(new LinearLayoutManager(this, images ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
                RecyclerView.Adapter<?> adapter = images ? new ImageSelectionAdapterCustomForm(this, paths, this, index)
                        : new FileSelectionAdapterCustomModule(this, paths, this);
                rv.setAdapter(adapter);
                pickedAdapters.put(index, adapter);
                Button pick = new Button(this);
                pick.setText(images ? "Add images" : "Add file");
                // index is captured so the result is filed under this field.
                pick.setOnClickListener(v -> pick(index, images));
                layoutMainHolder.addView(rv);
                layoutMainHolder.addView(pick);
                // Stored attachments stay as they are unless new ones are picked.
                input = data;
                // The stored string, not a view, goes into inputs; valueOf returns it when nothing
                // new was picked.
                inputs.add(input);
                return;
            default:
                EditText et = new EditText(this);
                et.setText(data);
                if (field.type.equals("Numerical")) {
                    et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (field.type.equals("Phone")) {
                    et.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if (field.type.equals("Large text")) {
                    et.setMinLines(3);
                } else if (field.type.startsWith("Date") || field.type.startsWith("Time")) {
                    // The field is not focusable, so tapping opens the picker instead of the
                    // keyboard, and only pickDateOrTime sets the text.
                    et.setFocusable(false);
                    et.setOnClickListener(v -> pickDateOrTime(et, field.type));
                }
                input = et;
        }
        // Every branch that breaks reaches here; the two branches that add their own views return
        // earlier.
        layoutMainHolder.addView((View) input);
        inputs.add(input);
    }

    private Spinner spinner(List<String> values, String selected) {
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, values));
        // No match, such as "" or a value no longer among the options, keeps the spinner's default
        // first item.
        int pos = values.indexOf(selected);
        if (pos >= 0) spinner.setSelection(pos);
        return spinner;
    }

    /** The field's options: a JSON array of texts, or of {"name": …} objects for a status. */
    private List<String> options(CustomModuleForm field) {
        List<String> out = new ArrayList<>();
        try {
            // ["Open","Closed"] gives Open and Closed, and [{"name":"Open"}] gives Open. If
            // options is not a JSON array, the exception is logged and the list stays empty.
            JSONArray array = new JSONArray(field.options);
            for (int i = 0; i < array.length(); i++) {
                Object o = array.get(i);
                out.add(o instanceof JSONObject ? ((JSONObject) o).optString("name") : String.valueOf(o));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private List<String> jsonStrings(String data) {
        List<String> out = new ArrayList<>();
        try {
            // Empty or non-array data throws here, which leaves the list empty.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) out.add(array.getString(i));
        } catch (Exception ignore) {
        }
        return out;
    }

    private void pickDateOrTime(EditText et, String type) {
        Calendar c = Calendar.getInstance();
        // Types ending in "range" take two values, which appendOrSet joins.
        boolean range = type.endsWith("range");
        if (type.startsWith("Date")) {
            new DatePickerDialog(this, (view, y, m, d) -> {
                // DatePickerDialog months start at 0, so 1 is added; the date is written as
                // year-month-day with zero padding.
                String value = String.format(Locale.ENGLISH, "%04d-%02d-%02d", y, m + 1, d);
                appendOrSet(et, value, range);
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new TimePickerDialog(this, (view, h, min) -> {
                // hourOfDay runs from 0 to 23 even though the dialog shows a 12-hour clock, so a
                // 5:30 PM pick is stored as "17:30".
                String value = String.format(Locale.ENGLISH, "%02d:%02d", h, min);
                appendOrSet(et, value, range);
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
        }
    }

    /** A range takes two picks: "start - end"; a third pick starts over. */
    private void appendOrSet(EditText et, String value, boolean range) {
        String current = et.getText().toString();
        // Trace: the first pick sets "09:00", then a second pick of "17:30" makes "09:00 - 17:30".
        if (range && !current.isEmpty() && !current.contains(" - ")) {
            et.setText(current + " - " + value);
        } else {
            et.setText(value);
        }
    }

    private void pick(int index, boolean images) {
        // Set before launching so onActivityResult knows which field's list to change.
        pickingField = index;
        if (images) {
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            // Allows up to four images. The current picks are preselected, which is why the result
            // replaces the list.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 4);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, pickedPaths.get(index));
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any file type; each result adds one content URI to the list.
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or no field in progress changes nothing.
        if (resultCode != RESULT_OK || data == null || pickingField < 0) return;
        ArrayList<String> paths = pickedPaths.get(pickingField);
        if (requestCode == REQUEST_IMAGE) {
            ArrayList<String> result = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // For images, the selector returns the full selection, so the old list is cleared
            // first.
            paths.clear();
            if (result != null) paths.addAll(result);
        } else if (requestCode == REQUEST_FILE && data.getData() != null) {
            // For files, one URI is appended per pick, so picks accumulate.
            paths.add(data.getData().toString());
        }
        // Refreshes the list shown for the field.
        pickedAdapters.get(pickingField).notifyDataSetChanged();
    }

    /**
     * Called by ImageSelectionAdapterCustomForm when an image's remove icon is tapped.
     */
    public void removeImageString(int position, List<String> path, int vList) {
        // Out-of-range positions leave the list unchanged.
        if (position >= 0 && position < path.size()) path.remove(position);
    }

    /**
     * Turns the input at index back into the text sent to the server, choosing the case by the
     * input object's class. Any exception is logged and gives "", which then counts as empty in
     * the required check.
     */
    private String valueOf(int index) {
        CustomModuleForm field = fields.get(index);
        Object input = inputs.get(index);
        try {
            if (input instanceof Spinner) {
                Spinner sp = (Spinner) input;
                if (sp.getSelectedItem() == null) return "";
                // User spinners send the employee_id at the selected position, not the name shown.
                if (field.type.equals("User")) return employees.get(sp.getSelectedItemPosition()).employee_id;
                return sp.getSelectedItem().toString();
            }
            // RadioGroup is a LinearLayout, so this test must come before the check-box case
            // below, which casts every child to CheckBox.
            if (input instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) input;
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) return rb.getText().toString();
                }
                return "";
            }
            if (input instanceof LinearLayout) {
                LinearLayout boxes = (LinearLayout) input;
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < boxes.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) boxes.getChildAt(i);
                    if (cb.isChecked()) chosen.put(cb.getText().toString());
                }
                // Checking A and B gives ["A","B"]; with none checked the result is "", so a
                // required field fails.
                return chosen.length() == 0 ? "" : chosen.toString();
            }
            if (input instanceof EditText) {
                return ((EditText) input).getText().toString().trim();
            }
            if (input instanceof View[]) {
                View[] money = (View[]) input;
                String amount = ((EditText) money[1]).getText().toString().trim();
                Object code = ((Spinner) money[0]).getSelectedItem();
                // Written as currency id, a space, then the amount, such as "3 150.50", the same
                // form addField splits. An empty amount or no currency gives "".
                return amount.isEmpty() || code == null ? "" : Currency.getCurrencyId(code.toString()) + " " + amount;
            }
            // Image or file field: new picks are sent as base64, else the stored value is kept.
            ArrayList<String> paths = pickedPaths.get(index);
            // Here input is the stored string or null, and with no new picks it is sent unchanged.
            if (paths == null || paths.isEmpty()) return input == null ? "" : input.toString();
            JSONArray files = new JSONArray();
            for (String p : paths) {
                JSONObject file = new JSONObject();
                // The name is the text after the last '/', so ".../IMG_1.jpg" gives "IMG_1.jpg".
                file.put("name", p.substring(p.lastIndexOf('/') + 1));
                file.put("image", base64(p));
                files.put(file);
            }
            return files.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String base64(String path) throws Exception {
        // File picker results are URIs with a scheme, while image selector results are plain paths
        // that become file URIs. The whole file is read into memory.
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    private void submit() {
        // Nothing is read or sent while offline.
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject values = new JSONObject();
        try {
            for (int i = 0; i < fields.size(); i++) {
                String value = valueOf(i);
                // The first empty required field stops the submit with a message, and no request
                // is sent.
                if ("1".equals(fields.get(i).required) && TextUtils.isEmpty(value)) {
                    Toast.makeText(mContext, fields.get(i).title + " is required", Toast.LENGTH_LONG).show();
                    return;
                }
                // Values are keyed by the field's slug.
                values.put(fields.get(i).slug, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("module_id", customModuleId);
            // An empty data_id asks for a new entry; otherwise the existing id is sent.
            body.put("data_id", isNew ? "" : customModuleFormDataId);
            body.put("data", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, "Saving...");
        dialog.show();
        // The button stays disabled until the reply or error handler runs, so taps during the
        // request start no second post.
        buttonSubmit.setEnabled(false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.fieldforms.example/api/v2/save-custom-modules-data", body,
                response -> {
                    dialog.dismiss();
                    buttonSubmit.setEnabled(true);
                    // Success needs status 200 and a data object. Any other reply keeps the form
                    // open and shows the server's message or a default one.
                    if (response.optInt("status") == 200 && response.optJSONObject("data") != null) {
                        saveEntry(response.optJSONObject("data"));
                        // The broadcast goes out after the local rows are written, so a receiver
                        // that reads them sees the new entry.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_custom_module_form"));
                        Toast.makeText(mContext, response.optString("message", "Saved successfully"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, response.optString("message", "Something is Wrong Please try again"), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            dialog.dismiss();
            buttonSubmit.setEnabled(true);
            // On a network or server failure the form stays filled for another try.
            Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // The token from MFunction is sent as the Authorization header.
                headers.put("Authorization", MFunction.getAuthToken());
                return headers;
            }
        };
        // Uses a 120-second timeout and zero retries, so Volley never posts a slow save a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue; the handlers above run when the request completes.
        MyApp.getInstance().addToRequestQueue(request);
    }

    /** Replaces the local rows of the entry with the server's copy, one row per field. */
    private void saveEntry(JSONObject entry) {
        // The id from the reply; for a new entry this is the id the server assigned, and every new
        // row uses it.
        String dataId = entry.optString("id");
        if (!isNew) {
            // When editing, the entry's old rows are removed first so the rewrite leaves a single
            // set.
            CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid = ? and custommoduleformdataid = ?", customModuleId, customModuleFormDataId);
        }
        for (CustomModuleForm field : fields) {
            CustomModuleFormData row = new CustomModuleFormData();
            row.custom_module_form_data_id = dataId;
            row.custom_module_id = customModuleId;
            row.custom_module_field_id = field.custom_module_field_id;
            row.slug = field.slug;
            // A JSON null stays null instead of becoming the text "null" that optString would
            // return. employee_id and created_at come from the entry itself.
            row.custom_form_data = entry.isNull(field.slug) ? null : entry.optString(field.slug);
            row.employee_id = entry.optString("employee_id");
            row.created_at = entry.optString("created_at");
            row.save();
            // Status fields get a second row with slug "colorField", taken from the same entry, so
            // a module with four fields, one of them a status, yields five rows.
            if (field.type.equalsIgnoreCase("Status")) {
                CustomModuleFormData color = new CustomModuleFormData();
                color.custom_module_form_data_id = dataId;
                color.custom_module_id = customModuleId;
                color.custom_module_field_id = field.custom_module_field_id;
                color.slug = "colorField";
                color.custom_form_data = entry.isNull("colorField") ? null : entry.optString("colorField");
                color.employee_id = row.employee_id;
                color.created_at = row.created_at;
                color.save();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
