package com.cysario.delta_sales_app.mvvm.Utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.mvvm.models.PartyCustomFields;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Views for the company's party custom fields. The values of a party are kept in
 * Client.custom_fields as a JSON object keyed by the field id. Image fields hold a local file path
 * until the party is synced, and are sent as Base64.
 */
public class PartyFieldsHelper {

    private final LayoutInflater inflater;
    private final Activity activity;
    private final boolean useNepaliDate;

    public PartyFieldsHelper(LayoutInflater inflater, Activity activity, boolean useNepaliDate) {
        this.inflater = inflater;
        this.activity = activity;
        this.useNepaliDate = useNepaliDate;
    }

    private static boolean isImageField(PartyCustomFields cf) {
        return cf != null && cf.getType() != null && cf.getType().toLowerCase(Locale.ENGLISH).contains("image");
    }

    private static String valueOf(JsonObject values, String key) {
        if (values == null || key == null || !values.has(key) || values.get(key).isJsonNull()) return "";
        JsonElement e = values.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A title/value row for one field, or null when the party holds no value for it. An image
     * field shows its picture: a local file before the party is synced, the server path after.
     */
    public View getReadbleCustomFields(PartyCustomFields cf, JsonObject values, boolean synced) {
        String value = valueOf(values, cf.getField_id());
        if (TextUtils.isEmpty(value)) return null;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, 8, 0, 8);
        TextView title = new TextView(activity);
        title.setText(cf.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        if (isImageField(cf)) {
            ImageView iv = new ImageView(activity);
            iv.setAdjustViewBounds(true);
            iv.setMaxHeight(400);
            row.addView(iv);
            if (synced) Glide.with(activity).load(value).into(iv);
            else Glide.with(activity).load(new File(value)).into(iv);
        } else {
            TextView tv = new TextView(activity);
            if (useNepaliDate && "Date".equalsIgnoreCase(cf.getType())) {
                NepaliEngDate ned = NepaliEngDate.findByEngDate(value);
                if (ned != null) value = ned.getNepDate();
            }
            tv.setText(value.replace("[", "").replace("]", "").replace("\"", ""));
            row.addView(tv);
        }
        return row;
    }

    /**
     * An input for one field in the party form, holding the party's value; its tag is the field id.
     * Date fields open a date picker and number-like fields take digits only.
     */
    public EditText getEditableCustomField(PartyCustomFields cf, JsonObject values) {
        EditText et = new EditText(activity);
        et.setTag(cf.getField_id());
        et.setHint(cf.getTitle());
        et.setText(valueOf(values, cf.getField_id()));
        String type = cf.getType() == null ? "" : cf.getType();
        if (type.equals("Numerical") || type.equals("Monetary")) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type.equals("Phone")) {
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type.equals("Date")) {
            et.setFocusable(false);
            et.setOnClickListener(v -> {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(activity, (view, y, m, d) ->
                        et.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", y, m + 1, d)),
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            });
        }
        return et;
    }

    /**
     * Replaces the local file paths of image fields with the files' Base64 text for upload; other
     * values and paths that are no local file stay as they are.
     */
    public static String convertNecessaryFieldsToBase64(String customFields, Context context) {
        if (TextUtils.isEmpty(customFields)) return customFields;
        JsonObject values;
        try {
            values = new JsonParser().parse(customFields).getAsJsonObject();
        } catch (Exception e) {
            return customFields;
        }
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            if (!isImageField(PartyCustomFields.findByFieldID(entry.getKey()))) continue;
            String path = valueOf(values, entry.getKey());
            File file = new File(path);
            if (!file.isFile()) continue;
            try {
                entry.setValue(new JsonPrimitive(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values.toString();
    }
}
