/*
 * Shows day remarks in a RecyclerView, each row with a day/month badge and the remark as one line
 * of plain text. The adapter owns its list: updateList copies the given remarks in, sorts them
 * with Remark.comparatorDateDesc and redraws everything, and getRemarkList hands out that same
 * live list. Tapping a row checks the dayremark view permission and opens ActivityRemarksDetails
 * with the remark as JSON inside a bundle. The last row gets a large bottom margin and every other
 * row a small one.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.day_remarks.ActivityRemarksDetails;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemarkListAdapter extends RecyclerView.Adapter<RemarkListAdapter.vh> {

    /**
     * Starts empty and is filled only through updateList, which copies, so a caller's list is not
     * kept.
     */
    private List<Remark> remarkList;
    private Context context;
    /**
     * Fixed at construction; it picks the Nepali or the Gregorian badge for every row.
     */
    private final boolean showNepaliDate;
    private Activity activity;

    public RemarkListAdapter(Context context, boolean showNepaliDate) {
        this.context = context;
        this.remarkList = new ArrayList<>();
        this.showNepaliDate = showNepaliDate;
        activity = new ActivityRemarkList();
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_remark_item, parent, false);
        return new vh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull vh holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return remarkList.size();
    }

    /**
     * Clearing happens before copying, so passing the list returned by getRemarkList would leave
     * it empty. Sorting happens once here rather than on each bind, so row positions follow the
     * sorted order.
     */
    public void updateList(List<Remark> remarks) {
        remarkList.clear();
        remarkList.addAll(remarks);
        Collections.sort(remarkList, Remark.comparatorDateDesc);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy; changing it without a notify leaves the rows out of
     * step.
     */
    public List<Remark> getRemarkList() {
        return remarkList;
    }

    private void openRemarkDetail(Remark remark, View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remark_detail, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setView(view);
        final AlertDialog mDialog = builder.create();
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        mDialog.show();
        view.findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        TextView tvRemark = view.findViewById(R.id.tvRemark);

        tvRemark.setText(remark.remarks);
    }

    class vh extends RecyclerView.ViewHolder {

        TextView tvDays, tvMonths, tvRemark;
        LinearLayout llDetail;

        public vh(@NonNull View itemView) {
            super(itemView);

            tvDays = itemView.findViewById(R.id.tvDays);
            tvMonths = itemView.findViewById(R.id.tvMonths);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            llDetail = itemView.findViewById(R.id.llDetail);

        }

        /**
         * Called from onBindViewHolder on each bind; it reads the remark at this position from the
         * adapter list and sets the badge, the text and the click handler.
         */
        void bindView(int position) {
            Remark model = remarkList.get(position);
            String month = "", day = "";

            if (!showNepaliDate) {
                try {
                    // remark_date is parsed as yyyy-MM-dd, and any failure leaves both badge
                    // strings empty.
                    month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", model.remark_date);
                    day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", model.remark_date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(model.remark_date);
                if (nepaliEngDate != null) {
                    day = nepaliEngDate.getDayOfMonth();
                    // The month is one-based, so month "12" reads index 11 of the short Nepali
                    // month names.
                    month = context.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth()) - 1];
                }
            }

            tvDays.setText(day);
            tvMonths.setText(month);

            // Html.fromHtml strips the markup, and newlines become spaces so the row shows a
            // single line.
            tvRemark.setText(Html.fromHtml(model.remark_details).toString()
                    .replaceAll("\n", " ").trim());

            llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!PermissionHandler.getPermissionStatus("dayremark", "view")) {
                        Toast.makeText(context, context.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only @Expose fields are serialised; the detail screen receives the JSON
                    // inside the bundle under "dayRemarksDetails".
                    String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(model);
                    Bundle bundle = new Bundle();
                    bundle.putString("dayRemarksDetails", data);

                    Intent intent = new Intent(context, ActivityRemarksDetails.class);
                    intent.putExtra("bundle", bundle);
                    // context may not be an Activity, and starting an activity from a non-Activity
                    // context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Extra bottom space for the last item
            if ((position + 1) == getItemCount()) {
                // Density converts 76dp to pixels; for example, a density of 2.0 gives 152.
                float dpi = Resources.getSystem().getDisplayMetrics().density;
                MFunction.setBottomMargin(itemView, (int) (76*dpi));
            }
            else {
                // Other rows get the small margin set again because a holder that was last can be
                // recycled for a middle position. Here 5 is passed without density scaling.
                MFunction.setBottomMargin(itemView, 5);
            }

        }
    }
}
