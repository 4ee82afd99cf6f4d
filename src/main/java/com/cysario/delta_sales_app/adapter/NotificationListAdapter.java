/*
 * Shows stored notifications in a RecyclerView, one card per Notification, and opens the record
 * each one points to. onBindViewHolder fills a row and colours it by status: status 1 gets the
 * layout's own colours, and any other value is greyed. Tapping the card expands its detail text.
 * Tapping the button calls redirectFromNotificaton, which switches on data_type, loads the local
 * record by action_id and starts its detail screen, or shows a popup for types it does not match.
 * Both taps then move status 1 to 2 and save it. The field temp is shared by all rows and holds
 * the one expanded detail view, so only one row is expanded at a time.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeDetail;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeList;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskDetail;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    private List<Notification> notList;
    private Activity activity;
    /**
     * Data types whose button gets the view label. announcement is listed here but has no case in
     * redirectFromNotificaton, so it falls through to the popup.
     */
    private List<String> redirectNotTypes;
    /**
     * The detail TextView of the currently expanded row, or null when none is expanded. Holders
     * are recycled, so this points to a view, not a position, and it is reset whenever that view
     * is bound again.
     */
    TextView temp=null;
    boolean expanded=false;
    NotificationListAdapter adapter;

    /**
     * Keeps the caller's list reference itself, so later changes to that list show once a notify
     * call rebinds the rows.
     */
    public NotificationListAdapter(Activity activity, List<Notification> tempList) {
        this.activity = activity;
        notList = tempList;
        adapter = this;
        redirectNotTypes = Arrays.asList("tourplan","beatplan","activity","cheque","leave","order","task","expense","announcement","activityAlarm");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rv_notification_list_row, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Notification model = notList.get(position);

        holder.tvTitle.setText(model.title);

        // The letter icon is the first character of the title, so the title must be non-empty or
        // charAt throws StringIndexOutOfBoundsException.
        holder.tvLetter.setText(String.valueOf(model.title.charAt(0)));

        // The row shows the description with HTML stripped, while the popup in the default
        // redirect case shows it as stored.
        holder.tvDetail.setText(MFunction.stripHtml(model.description));

        // A missing or non-numeric unix_timestamp is swallowed here. The date view is then
        // cleared.
        try {
            holder.tvDate.setText(MFunction.getNotificationTime(Long.valueOf(model.unix_timestamp)));
        } catch (Exception e) {
            holder.tvDate.setText("");
        }

        // Types in redirectNotTypes and an empty type get the view label. Any other non-empty type
        // gets the mark-as-read label, because pressing it only reaches the popup in the default
        // case.
        if (!redirectNotTypes.contains(model.data_type)) {
            if(model.data_type.isEmpty()){
                holder.btnView.setText(R.string.text_view);
            }else {
                holder.btnView.setText(R.string.text_mark_as_read);
            }
        }else {
            holder.btnView.setText(R.string.text_view);
        }

        // A recycled holder whose detail view was the expanded one is collapsed and untracked, so
        // the expansion does not carry over to the new row bound into it.
        if (temp == holder.tvDetail) {
            holder.tvDetail.setMaxLines(2);
            temp = null;
        }

        // For status 1 the drawable and button colours saved in the ViewHolder constructor are
        // restored, so a holder greyed for an earlier row regains the original look. Every other
        // status uses the same grey set that the button click applies.
        if (model.status == 1) {
            holder.tvTitle.setTextColor(activity.getResources().getColor(R.color.grey1));
            holder.tvDetail.setTextColor(activity.getResources().getColor(R.color.flatgrey));
            holder.tvDate.setTextColor(activity.getResources().getColor(R.color.flatgrey));
            holder.tvLetter.setBackground(holder.letterBackground);
            holder.btnView.setTextColor(holder.btnTextColors);
        } else {
            holder.tvTitle.setTextColor(activity.getResources().getColor(R.color.grey));
            holder.tvDetail.setTextColor(activity.getResources().getColor(R.color.grey));
            holder.tvDate.setTextColor(activity.getResources().getColor(R.color.grey));
            holder.tvLetter.setBackground(activity.getResources().getDrawable(R.drawable.circle_layout_disabled));
            holder.btnView.setTextColor(activity.getResources().getColor(R.color.grey));
        }

        // The animation is loaded on each bind, and its duration is forced to 300 ms whatever the
        // resource declares.
        final Animation animation = AnimationUtils.loadAnimation(activity,R.anim.expand);
        animation.setDuration(300);
        holder.cvNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // collapse the previously expanded detail before expanding this one
                if(temp!=null)
                {
                    expanded=!expanded;
                    // The previously expanded view is set back to two lines and grey1 directly,
                    // without consulting its own row's status.
                    temp.setMaxLines(2);
                    temp.setTextColor(activity.getResources().getColor(R.color.grey1));
                }
                // Tapping the card that is already expanded passes the check above with temp equal
                // to this view, so it collapses and then expands and animates again at once.
                temp=holder.tvDetail;
                holder.tvDetail.setMaxLines(10);
                temp.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.tvDetail.startAnimation(animation);
                // The position is read at click time rather than captured at bind, because items
                // may have moved. The expansion above has already happened even when the holder
                // has no position.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Notification notification = notList.get(position);

                // Only status 1 is moved to 2 and saved. The row's colours stay as they are until
                // the next bind applies the greyed styling.
                if (notification.status == 1) {
                    notification.status = 2;
                    notification.save();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notList.size();
    }

    /**
     * Looks up the row views once. The button listener reads the holder's current adapter position
     * on every click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvLetter, tvDate, tvTitle, tvDetail;
        protected Button btnView;
        protected CardView cvNotification;
        protected Drawable letterBackground;
        protected ColorStateList btnTextColors;

        public ViewHolder(final View view) {
            super(view);

            cvNotification = (CardView)view.findViewById(R.id.cvNotification);
            tvLetter = (TextView) view.findViewById(R.id.tv_notification_letter_icon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            btnView = (Button) view.findViewById(R.id.btn_notification_view);
            // The layout's original letter background and button colour list are captured before
            // any bind, so onBindViewHolder can put them back for status 1 rows after this holder
            // has been greyed.
            letterBackground = tvLetter.getBackground();
            btnTextColors = btnView.getTextColors();
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The redirect runs before the status update, which does not depend on whether
                    // the record was found, so a missing record still ends at status 2 after its
                    // toast.
                    redirectFromNotificaton(position);
                    Notification notification = notList.get(position);

                    if (notification.status == 1) {

                        // The views are greyed directly because this holder is bound to the
                        // clicked row, so the change shows without waiting for a rebind.
                        tvTitle.setTextColor(activity.getResources().getColor(R.color.grey));
                        tvDetail.setTextColor(activity.getResources().getColor(R.color.grey));
                        tvDate.setTextColor(activity.getResources().getColor(R.color.grey));
                        tvLetter.setBackground(activity.getResources().getDrawable(R.drawable.circle_layout_disabled));
                        btnView.setTextColor(activity.getResources().getColor(R.color.grey));
                        notification.status = 2;
                        notification.save();

                    }

                }
            });
        }

    }

    /**
     * Swaps the list reference and rebinds every row. temp is not cleared here, so an expanded
     * view stays tracked until it is rebound or another card is tapped.
     */
    public void updateList(List<Notification> tempList) {

        this.notList = tempList;

        notifyDataSetChanged();
    }

    /**
     * Picks the target screen by data_type and looks up the stored record by action_id. It
     * serialises that record to JSON in a Bundle passed as the intent extra "bundle" and starts
     * the screen. A null lookup shows the record-deleted toast instead. position must be a valid
     * index into notList.
     */
    public void redirectFromNotificaton(int position) {

        String type = notList.get(position).data_type;

                switch (type){
                    case "tourplan":
                        TourPlan tourPlan = TourPlan.findByTourPlanID(notList.get(position).action_id);
                        if (tourPlan != null) {
                            String modelData = new Gson().toJson(tourPlan);
                            Bundle bundle = new Bundle();
                            bundle.putString("tourplan", modelData);
                            // The fromNot flag is added only for tourplan and leave.
                            bundle.putBoolean("fromNot",true);
                            Intent intent = new Intent(activity, ActivityTourPlanDetail.class);
                            intent.putExtra("bundle", bundle);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "activity":
                        // This local named activity shadows the Activity field for the rest of the
                        // switch block, which is why this case and every later one use
                        // this.activity.
                        ActivityNew activity = ActivityNew.findByActivityID(notList.get(position).action_id);

                        if (activity != null) {
                            // Expose-only serialisation writes just the fields marked with the
                            // Expose annotation, unlike the plain Gson used for tourplan, cheque,
                            // task and leave.
                            String modelData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(activity);
                            Bundle bundle = new Bundle();
                            bundle.putString("newActivityDetails", modelData);
                            Intent intent = new Intent(this.activity, NewActivityDetailedPage.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "beatplan":
                        Beatplan beatPlan = Beatplan.findByID(notList.get(position).action_id);
                        if (beatPlan != null) {
                            Intent intent = new Intent(this.activity, ActivityBeatplan.class);
                            Bundle bundle = new Bundle();
                            // The beat plan screen receives only the plan date under "date", not
                            // the serialised record.
                            bundle.putString("date",beatPlan.plandate);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "cheque":
                        String actionId = notList.get(position).action_id;
                        // This one action_id value opens the cheque list with the today_pending
                        // flag instead of looking up a single collection.
                        if (TextUtils.equals(actionId,"10101010")){
                            Intent intent = new Intent(this.activity, ActivityChequeList.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("flag","today_pending");
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        }else {
                            Collection collection = Collection.findByCollectionID(actionId);
                            if (collection != null) {
                                String modelData = new Gson().toJson(collection);
                                Bundle bundle = new Bundle();
                                bundle.putString("cheque", modelData);
                                Intent intent = new Intent(this.activity, ActivityChequeDetail.class);
                                intent.putExtra("bundle", bundle);
                                this.activity.startActivity(intent);
                            } else {
                                Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case "order":
                        OrderNew order = OrderNew.findByOrderID(notList.get(position).action_id);
                        if (order != null) {
                            String modelData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(order);
                            Bundle bundle = new Bundle();
                            bundle.putString("order", modelData);
                            Intent intent = new Intent(this.activity, ActivityOrderDetailNew.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "task":
                        Task task = Task.findByTaskID(notList.get(position).action_id);
                        if (task != null) {
                            String modelData = new Gson().toJson(task);
                            Bundle bundle = new Bundle();
                            bundle.putString("task", modelData);
                            Intent intent = new Intent(this.activity, ActivityTaskDetail.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "leave":
                        Leave leave = Leave.findByLeaveID(notList.get(position).action_id);
                        if (leave != null) {
                            String modelData = new Gson().toJson(leave);
                            Bundle bundle = new Bundle();
                            bundle.putString("leave", modelData);
                            bundle.putBoolean("fromNot",true);
                            Intent intent = new Intent(this.activity, ActivityLeaveDetail.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "expense":
                        Expense expense = Expense.findByExpenseID(notList.get(position).action_id);
                        if (expense != null) {
                            String modelData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(expense);
                            Bundle bundle = new Bundle();
                            bundle.putString("expense", modelData);
                            Intent intent = new Intent(this.activity, ActivityExpenseDetail.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }
                        break;

                    case "activityAlarm":
                        // Alarms are looked up by unique ID rather than by activity ID, but they
                        // open the same page under the same key as the activity case.
                        ActivityNew activityNew = ActivityNew.findByUniqueID(notList.get(position).action_id);
                        if (activityNew != null) {
                            String modelData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(activityNew);
                            Bundle bundle = new Bundle();
                            bundle.putString("newActivityDetails", modelData);
                            Intent intent = new Intent(this.activity, NewActivityDetailedPage.class);
                            intent.putExtra("bundle", bundle);
                            this.activity.startActivity(intent);
                        } else {
                            Toast.makeText(this.activity, R.string.text_record_deleted, Toast.LENGTH_LONG).show();
                        }


                        break;


                    // Every other type, including announcement, an empty type and unknown types,
                    // shows the title and description in a popup.
                    default:
                        String description = notList.get(position).description;
                        showInPopUp(notList.get(position).title, description);
                        break;
                }
    }

    /**
     * Builds a dialog from the notification details layout, fills in the title and text, and wires
     * the close button to dismiss it.
     */
    private void showInPopUp(String title, String desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialogue_notification_details, null);
        builder.setView(mView);

        TextView dialogTitle = (TextView) mView.findViewById(R.id.dialogTitle);
        TextView tvDesc = (TextView) mView.findViewById(R.id.tvDesc);
        ImageButton ibClose = (ImageButton) mView.findViewById(R.id.ibClose);

        dialogTitle.setText(title);
        tvDesc.setText(desc);

        final AlertDialog dialog = builder.create();
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window attributes are changed before show(), so the animation style applies to this
        // dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_background);
        dialog.show();
    }

    /**
     * Returns midnight of the current day in the default time zone, in epoch milliseconds, by
     * formatting today's date as text and parsing it back.
     */
    private static Long getZeroHourToday() {
        Calendar cal = Calendar.getInstance();
        // MONTH is zero-based, so one is added. The parts are not zero-padded: month index 2 and
        // day 5 give "-3-5", which the yyyy-MM-dd parse still reads because it is not adjacent to
        // another numeric field.
        String dateToday = (cal.get(Calendar.YEAR)) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dfDate.parse(dateToday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }

    /**
     * Copies an Activities row into a new Activities_Model field by field.
     */
    private Activities_Model getActivityModel(Activities activities_row) {

        // The selected flag mirrors completion, which is any positive completionDateTime.
        boolean isActivityDone = activities_row.completionDateTime > 0;
        Activities_Model acitivityModel = new Activities_Model();
        acitivityModel.setSelected(isActivityDone);
        Client clientOfActivity = Client.findByClientID(activities_row.client_id);

        // The party is copied from the row's client_name only when client_id matches a stored
        // Client; otherwise it is blank.
        if (clientOfActivity != null) {
            acitivityModel.setParty(activities_row.client_name);
        } else {
            acitivityModel.setParty("");
        }

        acitivityModel.setParentUniqueId(activities_row.unique_id);
        acitivityModel.setParentMainId(activities_row.actvity_id);
        acitivityModel.setTitle(activities_row.title);
        acitivityModel.setDateTime(Helper.taskDate(activities_row.startDateTime));
        acitivityModel.setDuration(activities_row.duration);
        acitivityModel.setType(activities_row.activity_type);
        acitivityModel.setPriority(activities_row.priority);
        acitivityModel.setPriority_id(activities_row.priority_id);
        acitivityModel.setAssignee(activities_row.assignee_id);
        acitivityModel.setNote(activities_row.note);
        acitivityModel.setAssinger(activities_row.assigner_id);
        acitivityModel.setClient_id(activities_row.client_id);
        acitivityModel.setActivity_type(activities_row.activity_type);
        acitivityModel.setActivity_type_id(activities_row.activity_type_id);
        acitivityModel.setStartDateTime(activities_row.startDateTime);
        acitivityModel.setCompletionDateTime(activities_row.completionDateTime);
        // A completed activity shows "Completed" in place of the formatted start date set above.
        if (activities_row.completionDateTime > 0) {
            acitivityModel.setDateTime("Completed");
            acitivityModel.setDone(true);
        } else {
            acitivityModel.setDone(false);
        }
        acitivityModel.setRelDateVisibility(false);
        return acitivityModel;
    }

}
