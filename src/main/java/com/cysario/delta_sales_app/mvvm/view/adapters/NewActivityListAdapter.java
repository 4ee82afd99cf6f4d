/*
 * Shows a list of ActivityNew records as cards and lets the user complete them or open them. The
 * adapter keeps one list that it changes in place, through a diff-based swap or a full refresh,
 * and every holder click reads from that same list by adapter position. Tapping the check icon
 * checks permission and ownership, flips the icon at once, and then passes the item to the
 * StatusUpdateRequestListener. Tapping the card serialises the item to JSON and opens
 * NewActivityDetailedPage with it.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.diffUtils.ActivityDiffUtil;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class NewActivityListAdapter extends RecyclerView.Adapter<NewActivityListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * The adapter stores the caller's list object and does not copy it, so addNewActivity and
     * updateList change that same list.
     */
    private List<ActivityNew> activityNewModels;
    /**
     * Read once in the constructor and not used by any binding code in this class.
     */
    boolean showNepaliDate;
    /**
     * Receives the tapped item about half a second after its icon is flipped, and is called on the
     * thread that handled the click.
     */
    private StatusUpdateRequestListener listener;

    public interface StatusUpdateRequestListener {
        void onStatusUpdateRequest(ActivityNew activityNew);
    }

    public NewActivityListAdapter(Activity activity, List<ActivityNew> activityNewModels, StatusUpdateRequestListener listener, boolean isFragment) {
        this.activity = activity;
        this.activityNewModels = activityNewModels;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        try {
            // The try block keeps the default of false if reading the stored preference throws.
            showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);
        } catch (Exception ignored){

        }
        this.listener = listener;
    }

    /**
     * The diff has to be calculated before clear(), because ActivityDiffUtil is given
     * this.activityNewModels as its old list and would see it empty otherwise. The method does not
     * notify RecyclerView itself, so the caller must dispatch the returned DiffResult after this
     * returns.
     */
    public DiffUtil.DiffResult addNewActivity(List<ActivityNew> activityNewModels) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ActivityDiffUtil(this.activityNewModels, activityNewModels));
        this.activityNewModels.clear();
        this.activityNewModels.addAll(activityNewModels);
        return diffResult;
    }

    @Override
    public NewActivityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_activty_item, parent, false);
        return new NewActivityListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewActivityListAdapter.ViewHolder holder, int position) {
        ActivityNew activityNew = activityNewModels.get(position);
        // Rows whose showDate flag is set act as the first item of a date group and show the
        // header text; every other row hides the header with GONE so it takes no space.
        if(activityNew.showDate){
            holder.tvRelDate.setText(activityNew.getHeaderTitle());
            holder.tvRelDate.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvRelDate.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(activityNew.title);
        holder.tvAssignedTo.setText(activityNew.assigned_to_name);
        holder.tvType.setText(activityNew.type_name);
        holder.tvPriority.setText(activityNew.priority_name);
        // Without this null check the toLowerCase() call would throw, and a row with no priority
        // keeps whatever text colour its recycled view already had.
        if(activityNew.priority_name != null){
            holder.tvPriority.setTextColor(getPriorityColor(activityNew.priority_name.toLowerCase()));
        }
        holder.tvPartyName.setText(activityNew.client_name);

        // The tag records which drawable is showing, and it is kept in step with the image here
        // and in the click handler.
        if (!activityNew.isDone()) {
            holder.checkCirc.setImageResource(R.drawable.ic_uncheck);
            holder.checkCirc.setTag(R.drawable.ic_uncheck);
        } else {
            holder.checkCirc.setImageResource(R.drawable.ic_check);
            holder.checkCirc.setTag(R.drawable.ic_check);
        }

        // Only the last row gets the large bottom margin: 76 dp turned into pixels with the system
        // density, for example 76 × 2.0 = 152 at density 2.0. Every other row gets a margin of 5.
        if ((position + 1) == getItemCount()) {
            MFunction.setBottomMargin(holder.itemView, (int) (Resources.getSystem().getDisplayMetrics().density * 76.0F));
        }
        else {
            MFunction.setBottomMargin(holder.itemView, 5);
        }

    }

    /**
     * The name is matched by substring in the order high, medium, low, so "Very High" becomes red.
     * Grey is returned only for null; onBindViewHolder never passes null, so a name that matches
     * none of the three gets flatblack.
     */
    private int getPriorityColor(String priority) {

        int color = activity.getResources().getColor(R.color.grey);
        if (priority != null) {
            if (priority.toLowerCase().contains("high"))
                color = activity.getResources().getColor(R.color.red);
            else if (priority.toLowerCase().contains("medium"))
                color = activity.getResources().getColor(R.color.orange);
            else if (priority.toLowerCase().contains("low"))
                color = activity.getResources().getColor(R.color.green);
            else
                color = activity.getResources().getColor(R.color.flatblack);
        }

        return color;
    }


    @Override
    public int getItemCount() {
        // The count is read from the shared list, so it changes as soon as addNewActivity or
        // updateList changes that list.
        return activityNewModels.size();
    }

    /**
     * This refreshes every row at once without a diff. Because the stored list is cleared before
     * addAll, passing the adapter's own list object would leave it empty.
     */
    public void updateList(List<ActivityNew> rows) {
        this.activityNewModels.clear();
        this.activityNewModels.addAll(rows);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle, tvAssignedTo, tvPartyName, tvType, tvPriority;
        protected ImageView checkCirc;
        protected LinearLayout llItems;
        protected TextView tvRelDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAssignedTo = itemView.findViewById(R.id.tvAssignedTo);
            tvPartyName = itemView.findViewById(R.id.tvPartyName);
            tvType = itemView.findViewById(R.id.tvType);
            tvPriority = itemView.findViewById(R.id.tvPriority);
            checkCirc = itemView.findViewById(R.id.checkCirc);
            llItems = itemView.findViewById(R.id.llItems);
            tvRelDate = itemView.findViewById(R.id.tvRelDate);

            checkCirc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is being removed or rebound, so the click is
                    // ignored and the list is not indexed with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    final ActivityNew model = activityNewModels.get(position);
                    if(!PermissionHandler.getPermissionStatus("activity", "status")){
                        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();;
                        return;
                    }
                    else if(TextUtils.equals(MFunction.getMyPrefVal("employee_id", activity), model.assigned_to) ||
                        TextUtils.equals(MFunction.getMyPrefVal("employee_id", activity), model.created_by) ||
                        !TextUtils.equals(MFunction.getMyPrefVal("is_admin", activity), "0")){
                        Handler handler = new Handler();

                        // The icon flips at once from the current isDone() value. The model is not
                        // changed here, so the real status update is left to the listener.
                        if (model.isDone()) {
                            checkCirc.setImageResource(R.drawable.ic_uncheck);
                            checkCirc.setTag(R.drawable.ic_uncheck);
                        } else {
                            checkCirc.setImageResource(R.drawable.ic_check);
                            checkCirc.setTag(R.drawable.ic_check);
                        }

                        // The listener gets the model captured when the click happened, not
                        // whatever item the holder shows 500 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatusUpdateRequest(model);
                            }
                        }, 500);
                    }
                    else{
                        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();;
                        return;
                    }

                }
            });

            llItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if (PermissionHandler.getPermissionStatus("activity", "view")) {
                        ActivityNew activityNew = activityNewModels.get(position);
                        // Only fields marked with @Expose go into the JSON passed to the detail
                        // page.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String json = gson.toJson(activityNew);

                        Bundle b = new Bundle();
                        b.putString("newActivityDetails", json);
                        Intent i = new Intent(activity, NewActivityDetailedPage.class);
                        // The JSON goes under "newActivityDetails" inside a Bundle, which is then
                        // stored under the extra key "bundle". The detail page has to read both
                        // keys.
                        i.putExtra("bundle", b);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows above it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position, and onCreateViewHolder runs for each new position.
        return position;
    }
}
