/*
 * Shows a sorted list of tasks in a RecyclerView, grouped under header labels such as a relative
 * date or "Completed", and lets the user tick a task done or undone. A tick passes a permission
 * check and an assignee/assigner/admin check, then locks all taps through the clickable flag and
 * animates the check icon. In normal mode it writes the local database and schedules a sync job;
 * in everyone mode it POSTs the change to the server and rolls back if that fails. Both paths end
 * in updateUI, which rebuilds and re-sorts the list off the UI thread and then applies a DiffUtil
 * result on the UI thread. The backing list, the clickable lock, the hideCompleted toggle and the
 * host screen's completed counter are shared by these steps.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskList;
import com.cysario.delta_sales_app.detail_module.DetailActivity;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesListAdapter extends RecyclerView.Adapter<ActivitiesListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing list for every row. updateActivitiesListItems refills this same list object in
     * place, while updateWithoutDiff swaps in the caller's list.
     */
    private ArrayList<Activities_Model> activitiesModelArrayList;
    /**
     * Toggled by tapping a "Completed" header; while true, rows whose date label contains
     * "Completed" collapse their body and keep only the header.
     */
    private boolean hideCompleted = false;
    /**
     * Lock shared by all rows. It is cleared when a tick starts and set back to true by
     * updateActivitiesListItems, by either network callback, or by the offline branch in everyone
     * mode. While it is false, taps on headers, ticks and row bodies are ignored.
     */
    private boolean clickable = true;
    private ActivityTaskList ctx;
    /**
     * Read once in the constructor, so a later change to the preference only shows after a new
     * adapter is built.
     */
    private final boolean showNepaliDate;
    /**
     * Selects the server path (updateCheckStatusOnline) instead of the local database path when a
     * row is ticked.
     */
    private boolean everyOneMode=false;
    /**
     * A single pair of animations is shared by all rows; each tick sets fresh listeners on them
     * before starting anim_out.
     */
    private  Animation anim_out,anim_in;
    /**
     * Path appended to the API base URL in saveActivityOnline; the constants below are the JSON
     * keys of that request body.
     */
    private static final String URL_ACTIVITY_SAVE = "/saveActivity";
    private static final String UNIQUEID = "unique_id";
    private static final String COMPANYID = "company_id";
    private static final String CLIENTID = "client_id";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String PRIORITY = "priority";
    private static final String NOTES = "notes";
    private static final String STARTDATETIME = "start_datetime";
    private static final String DURATION = "duration";
    private static final String CREATEDBY = "created_by";
    private static final String COMPLETIONDATETIME = "completion_datetime";
    private static final String ASSIGNEDTO = "assigned_to";

    /**
     * The listener is called from onBindViewHolder when the row 30 from the end is bound, and can
     * be used to load the next page.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }


    private OnBottomReachedListener onBottomReachedListener;

    /**
     * Loads the inflater, the Nepali-date preference and both fade animations once, so binding
     * does not repeat this work per row.
     */
    public ActivitiesListAdapter(ActivityTaskList ctx, ArrayList<Activities_Model> activitiesModelArrayList, boolean isEveryoneMode) {

        inflater = LayoutInflater.from(ctx);
        this.activitiesModelArrayList = activitiesModelArrayList;
        this.ctx = ctx;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.showNepaliDate = pref.getBoolean("use_nepali_date", false);
        this.everyOneMode =isEveryoneMode;
        anim_out = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);
        anim_in = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.rv_activty_item, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Reads all stored activities, ordered by completion time and then start time, both ascending.
     */
    private static List<Activities> getActivities() {

        return Activities.findWithQuery(Activities.class, "Select * from Activities order by completion_date_time ASC, start_date_time ASC");
    }

    @Override
    public int getItemCount() {
        return activitiesModelArrayList.size();
    }

    /**
     * Matches case-insensitive substrings in order high, medium, low, so "Very High" gives red. A
     * null priority keeps grey, and any other non-null text, including empty, gives flatblack.
     */
    private int getPriorityColor(String priority) {
        int colorID = ctx.getResources().getColor(R.color.grey);
        if (priority != null) {
            if (priority.toLowerCase().contains("high")) {
                colorID = ctx.getResources().getColor(R.color.red);
            } else if (priority.toLowerCase().contains("medium")) {
                colorID = ctx.getResources().getColor(R.color.orange);
            } else if (priority.toLowerCase().contains("low")) {
                colorID = ctx.getResources().getColor(R.color.green);
            } else {
                colorID = ctx.getResources().getColor(R.color.flatblack);
            }
        }
        return colorID;
    }

    /**
     * Holds one row's views. Its click listeners read the row's position at click time, because a
     * position captured at bind time goes stale after the list is re-sorted.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRelDate, tvTitle, tvPartyName, tvType, tvPriority, tvAssignedTo;
        protected ImageView ivCheck;
        private CardView cardView;
        private LinearLayout llItems;
        private ConstraintLayout layoutItems;

        public MyViewHolder(View v) {
            super(v);
            ivCheck = v.findViewById(R.id.checkCirc);
            tvRelDate = v.findViewById(R.id.tvRelDate);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvPartyName = v.findViewById(R.id.tvPartyName);
            tvType = v.findViewById(R.id.tvType);
            tvPriority = v.findViewById(R.id.tvPriority);
            cardView = v.findViewById(R.id.card_view);
            llItems = v.findViewById(R.id.llItems);
            layoutItems = v.findViewById(R.id.clRvBody);
            tvAssignedTo = v.findViewById(R.id.tvAssignedTo);
            // Only the "Completed" header reacts: the tap flips hideCompleted and rebinds every
            // row so completed bodies collapse or expand together.
            tvRelDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!clickable)
                        return;
                    if (tvRelDate.getText().toString().contains("Completed")) {
                        hideCompleted = !hideCompleted;
                        notifyDataSetChanged();
                    }
                }
            });
            // Tick flow: permission check, ownership check, lock, then an animated change whose
            // target depends on the icon currently shown.
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!PermissionHandler.getPermissionStatus("activity","status")) {
                        Toast.makeText(ctx, ctx.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(!clickable){
                        return;
                    }
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Denied only when the current employee is neither the assignee nor the
                    // assigner and the is_admin preference equals exactly "0". Any other is_admin
                    // value lets the change through.
                    boolean canChangeStatus = true;
                    if(!TextUtils.equals(MFunction.getMyPrefVal("employee_id",ctx),activitiesModelArrayList.get(position).getAssignee()) && !TextUtils.equals(MFunction.getMyPrefVal("employee_id",ctx),activitiesModelArrayList.get(position).getAssinger())){

                        if(TextUtils.equals(MFunction.getMyPrefVal("is_admin",ctx),"0")){
                            canChangeStatus =false;
                        }
                    }
                    if(!canChangeStatus){
                        Toast.makeText(ctx, ctx.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The lock is set before the async work starts, so a second tap cannot start
                    // another change until the list has been rebuilt or the request has answered.
                    clickable = false;
                    // The tag set in onBindViewHolder records which icon is shown. Unchecked
                    // becomes checked with the current time in milliseconds; checked becomes
                    // unchecked with -1, which is the value for not completed.
                    if (ivCheck.getTag().equals(R.drawable.ic_uncheck)) {
                        ImageViewAnimatedChange(ctx, MyViewHolder.this, R.drawable.ic_check, position,System.currentTimeMillis());
                        ivCheck.setTag(R.drawable.ic_check);

                    } else if (ivCheck.getTag().equals(R.drawable.ic_check)) {
                        ImageViewAnimatedChange(ctx, MyViewHolder.this, R.drawable.ic_uncheck, position,-1);
                        ivCheck.setTag(R.drawable.ic_uncheck);
                    }
                }
            });
            // Opens the detail screen for the tapped row and passes the whole model as Gson JSON,
            // so the detail screen can show it without another lookup.
            layoutItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!PermissionHandler.getPermissionStatus("activity","view")) {
                        Toast.makeText(ctx, ctx.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(!clickable){
                        return;
                    }
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    Intent i = new Intent(v.getContext(), DetailActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The card's tag holds the parent unique id, which onBindViewHolder sets on
                    // every bind.
                    i.putExtra("activity_id", cardView.getTag().toString());
                    i.putExtra("is_from_list", true);
                    i.putExtra("activity_model", new Gson().toJson(activitiesModelArrayList.get(position)));
                    i.putExtra("everyOneMode",everyOneMode);
                    v.getContext().startActivity(i);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Fires only when exactly the row at itemCount-30 is bound, for example row 70 of 100. It
        // can fire again each time that row is rebound, and never fires for lists shorter than 30
        // items.
        if(position==getItemCount()-30 && onBottomReachedListener!=null){
            onBottomReachedListener.onBottomReached(position);
        }
        // Both the image and the tag are set because the tick click handler decides the direction
        // by reading the tag, not the image.
        if (activitiesModelArrayList.get(position).isSelected()) {
            holder.ivCheck.setImageResource(R.drawable.ic_check);
            holder.ivCheck.setTag(R.drawable.ic_check);
        } else {
            holder.ivCheck.setImageResource(R.drawable.ic_uncheck);
            holder.ivCheck.setTag(R.drawable.ic_uncheck);
        }

        int vis = View.GONE;

        // Whether the header shows was decided in manageTitleVisibility: only the first row of
        // each run of equal labels shows it.
        if (activitiesModelArrayList.get(position).isRelDateVisibility()) {
            vis = View.VISIBLE;
        }else{
            vis =  View.GONE;
        }
        holder.tvRelDate.setVisibility(vis);
        // Three header cases: a collapsed completed group (arrow up), an expanded completed group
        // (arrow down), or a date label with no arrow.
        if (hideCompleted && activitiesModelArrayList.get(position).getDateTime().contains("Completed")) {
            holder.llItems.setVisibility(View.GONE);
            // completedCout is a static counter on ActivityTaskList that manageTitleVisibility
            // recomputes on every rebuild.
            holder.tvRelDate.setText(" Completed (" + ActivityTaskList.completedCout + ")");
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
            holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
        } else if (!hideCompleted && activitiesModelArrayList.get(position).getDateTime().equals("Completed")) {
            holder.llItems.setVisibility(View.VISIBLE);
            holder.tvRelDate.setText(" Completed (" + ActivityTaskList.completedCout + ")");
            holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
        } else {
            holder.tvRelDate.setText(activitiesModelArrayList.get(position).getDateTime());
            // Labels containing "past" are red and labels containing "today" are blue. Any other
            // label is taken as an English date and replaced by its Nepali form when that option
            // is on and a match exists; otherwise the English text stays.
            if (activitiesModelArrayList.get(position).getDateTime().toLowerCase().contains("past")) {
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.red));
            } else if (activitiesModelArrayList.get(position).getDateTime().toLowerCase().contains("today")) {
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.blue_color));
            } else {
                if (showNepaliDate) {
                    NepaliEngDate nepDate = NepaliEngDate.findByEngDate(activitiesModelArrayList.get(position).getDateTime());
                    if (nepDate != null) {
                        holder.tvRelDate.setText(nepDate.getNepDate());
                    }
                }
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
            }
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The body's visibility is set again on every bind because holders are recycled; without
        // this, a collapsed body could reappear in an unrelated row.
        if (hideCompleted && activitiesModelArrayList.get(position).getDateTime().contains("Completed")) {
            holder.llItems.setVisibility(View.GONE);
        } else {
            holder.llItems.setVisibility(View.VISIBLE);
        }
        holder.tvPartyName.setText(activitiesModelArrayList.get(position).getParty());
        holder.tvType.setText(activitiesModelArrayList.get(position).getType());
        holder.tvPriority.setText(activitiesModelArrayList.get(position).getPriority());
        holder.tvPriority.setTextColor(getPriorityColor(activitiesModelArrayList.get(position).getPriority()));
        holder.tvTitle.setText(activitiesModelArrayList.get(position).getTitle());
        holder.tvTitle.setTag(activitiesModelArrayList.get(position).getParentUniqueId());
        holder.cardView.setTag(activitiesModelArrayList.get(position).getParentUniqueId());
        // Looks up the assignee's name by employee id on every bind; an unknown id shows blank
        // text rather than stale text from a recycled row.
        Employee employee = Employee.findByEmployeeID(activitiesModelArrayList.get(position).getAssignee());
        if (employee != null) {
            holder.tvAssignedTo.setText(employee.employee_name);
        } else {
            holder.tvAssignedTo.setText("");
        }
        // Only the last row gets a 76dp bottom gap, for example 152px at density 2.0. Every other
        // row is reset to 0 because a recycled holder may still carry the gap.
        if (position + 1 == getItemCount()) {
            // add some bottom margin
            setBottomMargin(holder.itemView, (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        } else {
            // remove bottom margin (reset it)
            setBottomMargin(holder.itemView, 0);
        }
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams. Otherwise it keeps
     * the other three margins and requests a new layout.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * In everyone mode the change goes to the server only when the device is online; offline, it
     * just releases the lock and shows a toast. In local mode the database is written first, then
     * the icon fades out, is swapped, fades in, and updateUI runs when the fade-in ends.
     */
    private void ImageViewAnimatedChange(final Context c, final MyViewHolder v, final int new_image,final int position,final long time) {

        if(everyOneMode){
            if(MFunction.isInternetAvailable(c)) {
                updateCheckStatusOnline(position,time, v, new_image);
            }else {
                clickable=true;
                Toast.makeText(c, "Could not update activity", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        updateCheckStatus(activitiesModelArrayList.get(position).getParentUniqueId(),time);

        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                v.ivCheck.setImageResource(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateUI(time,v,position);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.ivCheck.startAnimation(anim_in);
            }
        });
        v.ivCheck.startAnimation(anim_out);

    }

    /**
     * Requires a stored row with this unique id; get(0) throws if there is none. The time arrives
     * in milliseconds and is stored in seconds, so 123456 ms becomes 123, while -1 is stored
     * unchanged with an empty date string.
     */
    public void updateCheckStatus(String parentUniqueID,long time) {

        List<Activities> mActs= Activities.findWithQuery(Activities.class,"Select * from Activities where uniqueid= ? ",parentUniqueID);
        if(time!=-1){
            mActs.get(0).completionDateTime=time/1000;
            mActs.get(0).completionDateTimeString=MFunction.getDateTime(time);
        }else
        {
            mActs.get(0).completionDateTime=time;
            mActs.get(0).completionDateTimeString="";
        }
        // Clearing sync_flag marks the row unsynced. All unsynced rows are then sent to the sync
        // job together, but only when online; offline they stay flagged.
        mActs.get(0).sync_flag = false;
        mActs.get(0).save();
        List<Activities> updateActList  =Activities.getUnsincedList(true);
        if(MFunction.isInternetAvailable(ctx)) {
            Log.i("update Activity", "updateCheckStatus: called ");
            JobSyncActivities.scheduleJob(new Gson().toJson(updateActList));
        }

    }

    /**
     * Builds an Activities object from the row's model and applies the new completion time. It
     * starts the icon animation and sends the request right away, without waiting for the
     * animation to end.
     */
    private void  updateCheckStatusOnline(final int position, final long time, final MyViewHolder holder,final int newImage){
        final Activities updateActivity = Activities_Model.getActivityFromModel(activitiesModelArrayList.get(position));
        // Keeps the previous completion time in milliseconds for a rollback, because updateUI
        // divides by 1000. For example, 123 s becomes 123000 ms, and -1 stays -1.
        final long oldCompletionDateTime = updateActivity.completionDateTime!=-1?updateActivity.completionDateTime*1000:updateActivity.completionDateTime;
        if(time!=-1){
            updateActivity.completionDateTime=time/1000;
            updateActivity.completionDateTimeString=MFunction.getDateTime(time);
        }else
        {
            updateActivity.completionDateTime=time;
            updateActivity.completionDateTimeString="";
        }
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.ivCheck.setImageResource(newImage);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Converts seconds back to milliseconds for updateUI; -1 passes through
                        // unchanged and clears the row.
                        updateUI(updateActivity.completionDateTime!=-1?updateActivity.completionDateTime*1000:-1,holder,position);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                holder.ivCheck.startAnimation(anim_in);
            }
        });
        holder.ivCheck.startAnimation(anim_out);
        // The reply can arrive before or after the animation's own updateUI call. The rollback
        // path therefore finds the row again by unique id instead of trusting the position.
        saveActivityOnline(updateActivity,holder,position,oldCompletionDateTime);
    }



    private void saveActivityOnline(Activities anActivity,final MyViewHolder holder,final int position,final long oldCompletionDateTime) {
        String activityUrl = "https://app.example/api/v2".concat(URL_ACTIVITY_SAVE);
        // The unique id is taken now, because the list may be re-sorted before the reply arrives
        // and the position will then point at a different row.
        final String uniqueId = activitiesModelArrayList.get(position).getParentUniqueId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_id",anActivity.actvity_id);
        params.put("api_key", "YOUR_API_KEY");
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", MyApp.getContext()));
        params.put(COMPANYID, MFunction.getMyPrefVal("company_id", MyApp.getContext()));
        params.put(TITLE, anActivity.title);
        params.put(TYPE, anActivity.activity_type_id);
        params.put(PRIORITY, anActivity.priority_id);
        params.put(NOTES, anActivity.note);
        params.put(UNIQUEID, anActivity.unique_id);
        params.put(STARTDATETIME, Helper.longDateTimeToString(anActivity.startDateTime));
        params.put(DURATION, anActivity.duration);
        params.put(ASSIGNEDTO, anActivity.assignee_id);
        params.put(CLIENTID, anActivity.client_id);
        params.put(CREATEDBY, anActivity.assigner_id);
        // The completion key is sent only for a positive time, so clearing a task leaves the key
        // out of the body.
        if(anActivity.completionDateTime>0){
            params.put(COMPLETIONDATETIME, Helper.longDateTimeToString(anActivity.completionDateTime));
        }
        JSONObject js = new JSONObject(params);

        Log.e("TEsstttt",activityUrl);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, activityUrl, js,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Any reply releases the lock, whether it reports success or failure.
                        clickable = true;
                        try {
                            // A false status rolls the row back to its old completion time at its
                            // current position. If the row is no longer in the list, nothing
                            // changes. A reply without a boolean "status" throws, is caught and
                            // logged, and the row is not rolled back.
                            if(!jsonObject.getBoolean("status")){
                                Log.e("TEstDDDD","Response !");
                                Toast.makeText(ctx,R.string.text_could_not_update_activity,Toast.LENGTH_SHORT).show();
                                int current = findPositionByUniqueId(uniqueId);
                                if (current != RecyclerView.NO_POSITION) {
                                    updateUI(oldCompletionDateTime,holder,current);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                clickable = true;
                Log.e("TEstDDDD" ,"Error");
                Toast.makeText(ctx,R.string.text_could_not_update_activity,Toast.LENGTH_SHORT).show();
                int current = findPositionByUniqueId(uniqueId);
                if (current != RecyclerView.NO_POSITION) {
                    updateUI(oldCompletionDateTime,holder,current);
                }

            }

        })   {
            // Sends JSON headers plus the auth token; if reading the token throws, the request is
            // sent without an Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // 20-second timeout with zero retries, so a slow or failed call goes straight to the error
        // listener.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Queued on the app-wide Volley queue, so the callbacks run on the main thread.
        MyApp.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * The list is rebuilt on a new thread. The diff, the list refill, the icon change and
     * dispatchUpdatesTo run on the UI thread. A time above 0 marks the row completed; 0 or -1
     * clears it.
     */
    private void updateUI(long time,MyViewHolder holder,int position){

        // Runs on a new thread; the model is read from the live list by position, so the position
        // must still match when this runs.
        final Runnable r = ()->{
                    Activities_Model model = activitiesModelArrayList.get(position);
                    int newImage=R.drawable.ic_check;
                    // The time arrives in milliseconds and is stored in seconds, for example
                    // 123000 becomes 123. 0 or -1 is stored as given and shows the unchecked icon.
                    if(time>0) {
                        model.setCompletionDateTime(time/1000);
                        newImage=R.drawable.ic_check;
                    }
                    else {
                        model.setCompletionDateTime(time);
                        newImage=R.drawable.ic_uncheck;
                    }
                    // Works on a copy of the list so that the list the adapter shows is not
                    // reordered before the diff is taken on the UI thread.
                    List<Activities_Model> updatedList =new ArrayList<>(activitiesModelArrayList);
                    updatedList.set(position,model);
                    // Re-sorts the copy and rebuilds header labels and visibility, so a ticked row
                    // moves into the completed group.
                    updatedList=manageTitleVisibility(updatedList);

                    // Passes the changed model to the host screen; this call runs on the
                    // background thread.
                    ctx.updateActivity(model);
                    final List<Activities_Model> finalList = updatedList;
                    final int resId = newImage;
                ctx.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The diff is taken before the icon change and the dispatch; the
                                // dispatch must come after the backing list is refilled so the
                                // item counts match the new contents.
                                DiffUtil.DiffResult result=updateActivitiesListItems(finalList);
                                holder.ivCheck.setImageResource(resId);
                                holder.ivCheck.setVisibility(View.VISIBLE);
                                result.dispatchUpdatesTo(ActivitiesListAdapter.this);
                            }
                        }
                );
        };
        Thread t = new Thread(r);
        t.start();


    }

    /**
     * Sorts the given list in place with comparatorDate, resets the completed counter, and copies
     * each model into a fresh object with a computed label. A completed row's label is
     * "Completed"; any other row gets the label from Helper.taskDate of its start time. A header
     * shows whenever a label differs, ignoring case, from the previous row's label: "Today",
     * "Today", "Completed" gives shown, hidden, shown.
     */
    private List<Activities_Model> manageTitleVisibility(List<Activities_Model> list){
        Collections.sort(list,Activities_Model.comparatorDate);
        ctx.completedCout=0;
        String lastTitle ="";
        ArrayList<Activities_Model> finalActivities = new ArrayList<>();
        for (Activities_Model meModel : list) {
            Activities_Model mAct = new Activities_Model();
            boolean isSelected;
            // Only a positive completion time counts as done; both 0 and -1 mean open.
            if (meModel.getCompletionDateTime() > 0) {
                isSelected = true;
            } else {
                isSelected = false;
            }
            mAct.setSelected(isSelected);
            mAct.setParty(meModel.getParty());
            mAct.setParentUniqueId(meModel.getParentUniqueId());
            mAct.setParentMainId(meModel.getParentMainId());
            mAct.setTitle(meModel.getTitle());
            mAct.setDateTime(Helper.taskDate(meModel.getStartDateTime()));
            mAct.setDuration(meModel.getDuration());
            mAct.setType(meModel.getActivity_type());
            mAct.setPriority(meModel.getPriority());
            mAct.setPriority_id(meModel.getPriority_id());
            mAct.setAssignee(meModel.getAssignee());
            mAct.setAssinger(meModel.getAssinger());
            mAct.setNote(meModel.getNote());
            mAct.setClient_id(meModel.getClient_id());
            mAct.setActivity_type(meModel.getActivity_type());
           mAct.setActivity_type_id(meModel.getActivity_type_id());
            mAct.setStartDateTime(meModel.getStartDateTime());
            mAct.setCompletionDateTime(meModel.getCompletionDateTime());
            if (isSelected) {
                mAct.setDateTime("Completed");
                mAct.setDone(true);
                ctx.completedCout++;
            } else {
                mAct.setDone(false);
            }

            if (lastTitle.equalsIgnoreCase(mAct.getDateTime())) {
                mAct.setRelDateVisibility(false);
            } else {
                mAct.setRelDateVisibility(true);
            }
            lastTitle = mAct.getDateTime();
            finalActivities.add(mAct);
        }
        return finalActivities;
    }
    /**
     * Appends the activity only if no element already has the same unique_id, found by a linear
     * scan.
     */
    private void addActivityToList(Activities act,List<Activities> activityList){
        boolean isActAvailable=false;
        for (Activities activity: activityList) {
            if(activity.unique_id.equals(act.unique_id)){
                isActAvailable=true;
                break;
            }
        }
        if(!isActAvailable)
        {
            activityList.add(act);
        }
    }

    /**
     * Linear search by parent unique id; returns NO_POSITION when the row is gone, and callers
     * skip the rollback in that case.
     */
    private int findPositionByUniqueId(String uniqueId) {
        for (int i = 0; i < activitiesModelArrayList.size(); i++) {
            if (TextUtils.equals(activitiesModelArrayList.get(i).getParentUniqueId(), uniqueId)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public interface OnBottomReachedListener{
        void onBottomReached(int position);
    }

    /**
     * Must run on the UI thread because it rewrites the backing list. calculateDiff reads the old
     * contents, so it has to run before clear(). The caller is responsible for dispatching the
     * returned result, and this method also releases the click lock.
     */
    public DiffUtil.DiffResult updateActivitiesListItems(List<Activities_Model> list) {


        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ActivitiesDiffCallback(activitiesModelArrayList, list));

        activitiesModelArrayList.clear();
        activitiesModelArrayList.addAll(list);
        clickable = true;

        return  diffResult;
    }

    /**
     * Keeps the caller's list object itself and rebinds every row with no diff animation, so any
     * later change the caller makes to that list shows up here.
     */
    public void updateWithoutDiff(ArrayList<Activities_Model> finalActivities) {

        activitiesModelArrayList = finalActivities;
        notifyDataSetChanged();


    }
}
