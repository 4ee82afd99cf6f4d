/*
 * Shows custom-module form submissions as rows, each with a short month and day, the submitter's
 * name, and an optional ID and status. On each bind, onBindViewHolder reads the date preference
 * and the module id from the hosting activity's intent. It then resolves the ID and status values
 * in two steps: getSlug finds the field's slug, and a data lookup reads the stored value for that
 * slug. A colour stored for the submission tints both the status text and the row background. A
 * long press forwards the status record to the StatusFieldUpdateRequestListener, while a tap opens
 * the detail screen; each action is gated by a permission.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomModules;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomModuleFormAdapter extends RecyclerView.Adapter<CustomModuleFormAdapter.ViewHolder> {

    /**
     * Backing list, held by reference; updateList swaps in a new list.
     */
    public List<CustomModuleFormData> customModuleFormData;
    private Activity activity;
    /**
     * Maps employee_id to the resolved name for the life of this adapter, so each ID is looked up
     * at most once.
     */
    private HashMap<String, String> idToEmpNameMap;
    /**
     * Written in the Nepali-date branch of onBindViewHolder and read right after it by the
     * calendar lookup.
     */
    String newDate;
    /**
     * Re-read from preferences on every bind, so a changed setting applies to rows bound
     * afterwards.
     */
    private boolean showNepaliDate;
    /**
     * Receives the status record when a row with a status is long-pressed and every gate passes.
     */
    private StatusFieldUpdateRequestListener listener;

    /**
     * Implemented by the host to perform the status update for the record found through the
     * submission's Status slug.
     */
    public interface StatusFieldUpdateRequestListener{
        void onStatusFieldUpdateRequest(CustomModuleFormData customModuleFormData);
    }

    /**
     * The name cache starts empty and fills lazily during binding.
     */
    public CustomModuleFormAdapter(Activity activity, List<CustomModuleFormData> customModuleFormData, StatusFieldUpdateRequestListener listener) {
        this.activity = activity;
        this.customModuleFormData = customModuleFormData;
        this.idToEmpNameMap = new HashMap<String, String>();
        this.listener = listener;

    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches it
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_custom_modules_form, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The module id comes from the launching intent, not the row, so ID, status, colour and
        // the long-press lookup all assume every row belongs to that module. The tap handler uses
        // the row's own custom_module_id instead.
        final String customMid = activity.getIntent().getStringExtra("custom_module_id");
        showNepaliDate = pref.getBoolean("use_nepali_date", false);

        final CustomModuleFormData customModuleFormDatas = customModuleFormData.get(i);
        String month = "";
        String day = "";
        if(showNepaliDate){
            // Nepali path: created_at is parsed with its time part and reformatted to yyyy-MM-dd,
            // because the calendar table is looked up by date alone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(customModuleFormDatas.created_at);
                // The same formatter is reused for output by switching its pattern after parsing.
                format.applyPattern("yyyy-MM-dd");
                newDate = format.format(date);


            }catch (ParseException e){
                e.printStackTrace();
            }

            // When no Nepali date matches, month and day stay empty and the row shows no date.
            NepaliEngDate dateNep = NepaliEngDate.findByEngDate(newDate);
            Log.i("date_cfa", ""+ dateNep);

            if(dateNep != null){

                day = dateNep.getDayOfMonth();
                String months[] = activity.getResources().getStringArray(R.array.nepali_calendar_months_short);
                // getMonth() is 1-based, so 1 is subtracted to index the short-name array; month
                // "1" reads index 0.
                month = months[Integer.parseInt(dateNep.getMonth())-1];

            }
        }else {
            // Gregorian path: "MMM" yields the abbreviated month name and "dd" the two-digit day.
            // If parsing throws, the values not yet set stay empty.
            try {
                month = MFunction.getFormattedDateFromDate("MMM",customModuleFormDatas.created_at);
                day = MFunction.getFormattedDateFromDate("dd",customModuleFormDatas.created_at);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        viewHolder.textViewMonth.setText(month);
        viewHolder.textViewDay.setText(day);
        viewHolder.textViewEmployeeName.setText(getEmployeeNameByEmployeeId(customModuleFormDatas));

        // The ID is shown only when it is non-empty and not the literal text "null". Otherwise it
        // is emptied and its visibility returns to the layout's default.
        viewHolder.textViewId.setText("");
        viewHolder.textViewId.setVisibility(viewHolder.defaultIdVisibility);
        // Status text, visibility, colour and row background are also restored to their layout
        // defaults, because a recycled holder still carries the previous row's values.
        viewHolder.textViewStatus.setText("");
        viewHolder.textViewStatus.setVisibility(viewHolder.defaultStatusVisibility);
        viewHolder.textViewStatus.setTextColor(viewHolder.defaultStatusColors);
        viewHolder.layoutDetail.setBackground(viewHolder.defaultBackground);
        final String ID = getIds(customModuleFormDatas, customMid, i);
        if (ID != null && ID != "" && !ID.equals("null") && !ID.isEmpty()) {
            viewHolder.textViewId.setText(ID);
            viewHolder.textViewId.setVisibility(View.VISIBLE);
        }

        final String status = getStatus(customModuleFormDatas, customMid, i);
        Log.d("statuscheck", "check ");


        // The status is shown under the same non-empty, not-"null" rule as the ID.
        if (status != null && status != "" && !status.equals("null") && !status.isEmpty()) {
            viewHolder.textViewStatus.setText("" + status);
            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
            // The colour comes from the submission's colorField value, not from the status text.
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for text it cannot read.
            String colorstring = getColorOfStatus(status, customMid, customModuleFormDatas);
            if (!colorstring.isEmpty()) {
                viewHolder.textViewStatus.setTextColor(Color.parseColor("" + colorstring));
                viewHolder.layoutDetail.setBackground(new ColorDrawable(Color.parseColor("" + colorstring)));
            }
        }
        // The status captured at bind time decides whether a long press does anything. Returning
        // false leaves the event unconsumed.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (status != "") {
                    String slug = getSlug(customMid, customModuleFormDatas, "Status");
                    if (slug != "") {
                        // Finds this submission's record for the Status field, so the listener
                        // gets the field record itself rather than the row's summary data.
                        final CustomModuleFormData cmfData = CustomModuleFormData.
                                findByCustomModuleIdFromDataIdSlug(customMid,customModuleFormDatas.custom_module_form_data_id,slug);

                        // Connectivity is checked before permission: offline shows a toast, and
                        // the listener is never called.
                        if(MFunction.isInternetAvailable(activity)){
                            Log.d("checkpermissions", "updateStatusClick "+PermissionHandler.geCustomModulePermissionStatus(CustomModules.getNameByCustomMid(customMid),"status"));
                            if(PermissionHandler.geCustomModulePermissionStatus(CustomModules.getNameByCustomMid(customMid),"status")){
                                listener.onStatusFieldUpdateRequest(cmfData);
                            }else{
                                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(activity, "Internet not available", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return false;
            }
        });

        // A tap opens the detail screen only when the row's module grants "view". Otherwise a
        // permission-denied toast is shown.
        viewHolder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PermissionHandler.geCustomModulePermissionStatus(CustomModules.getNameByCustomMid(customModuleFormDatas.custom_module_id),"view")){
                    Intent intent = new Intent(activity, ActivityCustomFormDetail.class);
                    intent.putExtra("custom_module_id", customModuleFormDatas.custom_module_id);
                    intent.putExtra("created_at", customModuleFormDatas.created_at);
                    // created_by carries the resolved employee name, not the employee ID.
                    intent.putExtra("created_by", getEmployeeNameByEmployeeId(customModuleFormDatas));
                    intent.putExtra("custom_module_form_data_id", customModuleFormDatas.custom_module_form_data_id);
                    activity.startActivity(intent);
                }else{
                    Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return customModuleFormData.size();
    }

    /**
     * Reads this submission's colorField value. A null result becomes "", which tells the caller
     * to skip tinting.
     */
    private String getColorOfStatus(String status, String customMid, CustomModuleFormData customModuleFormData) {

        String colorString = CustomModuleFormData.getDataByCmidCmfdidslug(customMid, customModuleFormData.custom_module_form_data_id, "colorField");
        Log.d("custumdata", "color: " + colorString);

        if (colorString == null) {
            return "";
        }
        return colorString;
    }

    /**
     * Resolves the slug of the field named "ID", then reads this submission's value for it.
     * Returns "" when either the slug or the value is missing.
     */
    private String getIds(CustomModuleFormData customModuleFormDatas, String custommid, int pos) {
        Log.d("custommodule: ", "getId:" + custommid + "fId: " + customModuleFormDatas.custom_module_form_data_id + " pos:" + pos);
        String slug = getSlug(custommid, customModuleFormDatas, "ID");
        if (slug == "") {
            return "";
        }
        String ids = CustomModuleFormData.getDataByCmidCmfdidslug(custommid, customModuleFormDatas.custom_module_form_data_id, slug);
        Log.d("custommodule: ", "getId slug:" + ids);

        if (ids == null) {
            return "";
        }
        return ids;
    }

    /**
     * Finds the slug for a field name within the module, also passing the submission id. Null
     * becomes "" so that callers can test for an empty result.
     */
    private String getSlug(String custommid, CustomModuleFormData customModuleFormDatas, String names) {
        String slug = CustomModuleForm.findSlugFromCustomMidAndCustomFidAndFieldOrderId(custommid, names, customModuleFormDatas.custom_module_form_data_id);
        Log.d("custommodule: ", "getId:" + slug);

        if (slug == null) {
            return "";
        }
        return slug;
    }

    /**
     * Works like getIds, but for the field named "Status". The result also controls the long-press
     * action.
     */
    private String getStatus(CustomModuleFormData customModuleFormDatas, String custommid, int pos) {
        Log.d("custommodule: ", "getstatus:" + custommid + "fId: " + customModuleFormDatas.custom_module_form_data_id + " pos:" + pos);
        String slug = getSlug(custommid, customModuleFormDatas, "Status");
        if (slug == "") {
            return "";
        }
        String ids = CustomModuleFormData.getDataByCmidCmfdidslug(custommid, customModuleFormDatas.custom_module_form_data_id, slug);
        Log.d("custommodule: ", "status:" + ids);

        if (ids == null) {
            return "";
        }
        return ids;
    }


    /**
     * Because the check uses containsKey, a null name is cached too, and an unknown ID is not
     * looked up again. HashMap permits both null keys and null values.
     */
    private String getEmployeeNameByEmployeeId(CustomModuleFormData customModuleFormDatas) {
        String employeeId = customModuleFormDatas.employee_id;
        String employeeName;

        // Cache employee names to avoid repeated lookups
        if (!idToEmpNameMap.containsKey(employeeId)) {

            employeeName = Employee.getEmployeeNameByEmployeeId(customModuleFormDatas.employee_id);
            idToEmpNameMap.put(employeeId, employeeName);

        }

        return idToEmpNameMap.get(employeeId);

    }

    /**
     * Holds the row views plus their layout defaults, captured at inflation before any bind
     * changes them. onBindViewHolder restores these defaults on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        protected TextView textViewDay;
        protected TextView textViewId;
        protected TextView textViewMonth;
        protected TextView textViewEmployeeName;
        protected TextView textViewStatus;
        protected LinearLayout layoutDetail;
        private int defaultIdVisibility;
        private int defaultStatusVisibility;
        private ColorStateList defaultStatusColors;
        private Drawable defaultBackground;



        public ViewHolder(View itemView) {
            super(itemView);

            textViewDay = (TextView) itemView.findViewById(R.id.text_day);
            textViewId = (TextView) itemView.findViewById(R.id.text_custom_id);
            textViewMonth = (TextView) itemView.findViewById(R.id.text_month);
            textViewEmployeeName = (TextView) itemView.findViewById(R.id.text_employeename);
            textViewStatus = (TextView) itemView.findViewById(R.id.text_status);
            layoutDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
            defaultIdVisibility = textViewId.getVisibility();
            defaultStatusVisibility = textViewStatus.getVisibility();
            defaultStatusColors = textViewStatus.getTextColors();
            defaultBackground = layoutDetail.getBackground();



        }

        /**
         * The context-menu callback adds no items.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

        }
    }


    //Method to Update List
    public void updateList(List<CustomModuleFormData> itemList) {
        // The new list replaces the reference without copying. notifyDataSetChanged rebinds every
        // visible row, and the employee name cache is kept.
        customModuleFormData = itemList;
        notifyDataSetChanged();


    }


}
