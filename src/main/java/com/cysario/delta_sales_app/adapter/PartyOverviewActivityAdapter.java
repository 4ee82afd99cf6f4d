/*
 * Displays one client's activities as a RecyclerView list whose rows show a date header, party,
 * type, colored priority and a completion check circle. Row data comes from getDataModel, which
 * loads the client's stored Activities, marks those with a positive completion time as completed
 * and decides which rows show their date header. Tapping the check runs a fade-out, fade-in and
 * shrink animation chain, then saves the new completion time, schedules a sync job when online and
 * rebuilds the list from storage. Tapping a "Completed" header toggles whether completed rows are
 * collapsed, and tapping a row body opens DetailActivity. The clickable flag blocks further check
 * and header taps from the moment one starts until updateActivitiesListItems rebuilds the list.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientReminder;
import com.cysario.delta_sales_app.detail_module.DetailActivity;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PartyOverviewActivityAdapter extends RecyclerView.Adapter<PartyOverviewActivityAdapter.MyViewHolder> {
    /**
     * Backing list for every bind; updateActivitiesListItems clears and refills this same object
     * rather than replacing it, so a list handed in by the constructor or the setter is changed in
     * place.
     */
    public ArrayList<Activities_Model> activitiesModelArrayList;
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Client whose activities getDataModel reloads on every rebuild.
     */
    private String clientId = "";
    /**
     * When true, rows whose date text contains "Completed" have their body collapsed; it is
     * flipped by tapping a "Completed" header.
     */
    private boolean hideCompleted = false;
    /**
     * Shared by all rows: set to false when a check or header tap starts work and set back to true
     * only in updateActivitiesListItems, so taps during the animation and reload are ignored.
     */
    private boolean clickable = true;
    /**
     * Read once from the default shared preferences in the constructor, so a later change to
     * "use_nepali_date" takes effect only in a new adapter.
     */
    private final boolean showNepaliDate;

    public PartyOverviewActivityAdapter(Context mContext, ArrayList<Activities_Model> dataModel, String clientID) {
        this.activitiesModelArrayList = dataModel;
        this.ctx = mContext;
        inflater = LayoutInflater.from(ctx);
        this.clientId = clientID;
        this.showNepaliDate = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("use_nepali_date", false);
    }

    /**
     * Swaps in a new list object and redraws everything; unlike updateActivitiesListItems it does
     * not reset clickable.
     */
    public void setActivitiesModelArrayList(ArrayList<Activities_Model> activitiesModelArrayList) {
        this.activitiesModelArrayList = activitiesModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public PartyOverviewActivityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rv_activty_item, parent, false);
        PartyOverviewActivityAdapter.MyViewHolder holder = new PartyOverviewActivityAdapter.MyViewHolder(view);
        return holder;
    }

    private static List<Activities> getActivities(String id) {
        return Activities.findByClientID(id);
    }

    @Override
    public int getItemCount() {
        return activitiesModelArrayList.size();
    }

    /**
     * Matches case-insensitively by substring in a fixed order, so "high" is tested first: "High"
     * gives red, "Very Low" gives green, "Medium-High" gives red, null gives grey and text
     * matching none gives flat black.
     */
    private int getPriorityColor(String s) {
        int result;
        if (s == null) {
            result = ctx.getResources().getColor(R.color.grey);
        } else {
            if (s.toLowerCase().contains("high")) {
                result = ctx.getResources().getColor(R.color.red);
            } else if (s.toLowerCase().contains("medium")) {
                result = ctx.getResources().getColor(R.color.orange);
            } else if (s.toLowerCase().contains("low")) {
                result = ctx.getResources().getColor(R.color.green);
            } else {
                result = ctx.getResources().getColor(R.color.flatblack);
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The tag mirrors the drawn icon so the click handler can tell the current state from the
        // view alone, without reading the model.
        if (activitiesModelArrayList.get(position).isSelected()) {
            holder.ivCheck.setImageResource(R.drawable.ic_check);
            holder.ivCheck.setTag(R.drawable.ic_check);
        } else {
            holder.ivCheck.setImageResource(R.drawable.ic_uncheck);
            holder.ivCheck.setTag(R.drawable.ic_uncheck);
        }
        int visibility = activitiesModelArrayList.get(position).isRelDateVisibility() ? View.VISIBLE : View.GONE;
        holder.tvRelDate.setVisibility(visibility);

        // The first branch tests with contains and the second with equals; both show the completed
        // count that getDataModel last stored in the shared FragmentClientReminder.completedCout,
        // with an arrow showing whether the completed group is collapsed.
        if (hideCompleted && activitiesModelArrayList.get(position).getDateTime().contains("Completed")) {
            holder.llItems.setVisibility(View.GONE);
            holder.tvRelDate.setText(" Completed " + "(" + FragmentClientReminder.completedCout + ")");
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
            holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
        } else if (!hideCompleted  && activitiesModelArrayList.get(position).getDateTime().equals("Completed")) {
            holder.llItems.setVisibility(View.VISIBLE);
            holder.tvRelDate.setText(" Completed " + "(" + FragmentClientReminder.completedCout + ")");
            holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
        } else {
            holder.tvRelDate.setText(activitiesModelArrayList.get(position).getDateTime());
            // Other date texts are colored by keyword: text containing "past" is red, "today" is
            // blue, anything else flat black.
            if (activitiesModelArrayList.get(position).getDateTime().toLowerCase().contains("past")) {
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.red));
            } else if (activitiesModelArrayList.get(position).getDateTime().toLowerCase().contains("today")) {
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.blue_color));
            } else {
                // Only for dates without those keywords, the English date text is looked up in
                // NepaliEngDate; when no row matches, the English text stays.
                if(showNepaliDate) {
                    NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(activitiesModelArrayList.get(position).getDateTime());
                    if(nepaliEngDate != null) {
                        holder.tvRelDate.setText(nepaliEngDate.getNepDate());
                    }
                }
                holder.tvRelDate.setTextColor(ctx.getResources().getColor(R.color.flatblack));
            }
            // Clears any arrow left from an earlier "Completed" bind, since holders are reused.
            holder.tvRelDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // Sets visibility in both directions so a recycled holder that was collapsed for a
        // completed row becomes visible again for an open one.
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
        // Both tags hold the parent unique id; the row-click handler reads the card's tag as the
        // activity_id extra.
        holder.tvTitle.setTag(activitiesModelArrayList.get(position).getParentUniqueId());
        holder.cardView.setTag(activitiesModelArrayList.get(position).getParentUniqueId());


        holder.tvRelDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickable)
                    return;
               // Only header text containing "Completed" reacts; the toggle rebuilds the rows from
               // storage through getDataModel instead of filtering the current list.
               if (holder.tvRelDate.getText().toString().contains("Completed")) {
                   clickable = false;
                   hideCompleted = !hideCompleted;
                    updateActivitiesListItems(getDataModel());
                }
            }
        });

        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!clickable)
                    return;

                // Locks all rows before the animation starts; the lock is released once
                // updateActivitiesListItems runs after the shrink ends.
                clickable = false;
                if (holder.ivCheck.getTag().equals(R.drawable.ic_uncheck)) {
                    // Checking passes the current time in milliseconds as the completion time,
                    // while unchecking passes -1, which updateCheckStatus stores with an empty
                    // date string.
                    ImageViewAnimatedChange(ctx, holder.layoutItems, holder.ivCheck, R.drawable.ic_check, position, System.currentTimeMillis());
                    // The tag is switched at once even though the icon itself changes only when
                    // the fade-out ends.
                    holder.ivCheck.setTag(R.drawable.ic_check);
                } else if (holder.ivCheck.getTag().equals(R.drawable.ic_check)) {
                    ImageViewAnimatedChange(ctx, holder.layoutItems, holder.ivCheck, R.drawable.ic_uncheck, position, -1);
                    holder.ivCheck.setTag(R.drawable.ic_uncheck);
                }
            }
        });
        holder.layoutItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickable)
                    return;

                // Row taps are also ignored while clickable is false; the intent carries the
                // card's unique id, two boolean flags and the whole row model serialized by Gson.
                Intent intent = new Intent(v.getContext(), DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("activity_id", holder.cardView.getTag().toString());
                intent.putExtra("is_from_list", true);
                intent.putExtra("fromOverview", true);
                intent.putExtra("activity_model", new Gson().toJson(activitiesModelArrayList.get(position)));
                v.getContext().startActivity(intent);
            }
        });
        // Gives only the last row extra bottom space: with density 2.0, 76 dp becomes 152 px;
        // other rows are reset to 0 because a recycled holder may have been the last row before.
        int paddingDp = 76;
        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingPixel = (int)(paddingDp * density);
        if ((position+1) == getItemCount()) {
            setBottomMargin(holder.itemView, paddingPixel);
        }else{
            setBottomMargin(holder.itemView, 0);
        }
    }

    /**
     * Does nothing when the view's layout params carry no margins; otherwise keeps the other three
     * margins and requests a new layout.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }


    /**
     * Chains three animations through listeners: fade out the icon, swap in new_image, fade it
     * back in, then shrink the whole row body, and only after the shrink ends save the change and
     * rebuild. position is captured at bind time, so the model read at the end is whichever item
     * sits at that index then.
     */
    private void ImageViewAnimatedChange(Context c, ConstraintLayout layoutItems, final ImageView v, final int new_image, final int position, long time) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, R.anim.fade_in);
        final Animation anim_shrink = AnimationUtils.loadAnimation(c, R.anim.shrink);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageResource(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        anim_shrink.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Saving and reloading come last so the row's shrink finishes
                                // before the data set change redraws the list.
                                updateCheckStatus(activitiesModelArrayList.get(position).getParentUniqueId(), time);
                                updateActivitiesListItems(getDataModel());
                            }
                        });
                        layoutItems.startAnimation(anim_shrink);
                    }
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Caches the row's child views once per inflated layout so binds avoid repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivCheck;
        private TextView tvRelDate, tvTitle, tvPartyName, tvType, tvPriority;
        private LinearLayout llItems;
        private ConstraintLayout layoutItems;
        private CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivCheck = itemView.findViewById(R.id.checkCirc);
            tvRelDate = itemView.findViewById(R.id.tvRelDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPartyName = itemView.findViewById(R.id.tvPartyName);
            tvType = itemView.findViewById(R.id.tvType);
            tvPriority = itemView.findViewById(R.id.tvPriority);
            cardView = itemView.findViewById(R.id.card_view);
            llItems = itemView.findViewById(R.id.llItems);
            layoutItems = itemView.findViewById(R.id.clRvBody);
        }
    }

    /**
     * Builds fresh row models from storage in the order returned by Activities.findByClientID, and
     * as a side effect resets and then recounts the shared completed counter.
     */
    public ArrayList<Activities_Model> getDataModel() {

        List<Activities> qActivities = getActivities(clientId);
        ArrayList<Activities_Model> activitiesModelArrayList = new ArrayList<>();
        FragmentClientReminder.completedCout = 0;
        String remainingMillisecond ="";
        for (Activities activitie : qActivities) {
            Activities_Model activitiesModel = new Activities_Model();
            // A completion time above 0 means completed; both 0 and the -1 written on uncheck
            // count as open.
            boolean isSelected = activitie.completionDateTime > 0 ? true : false;
            activitiesModel.setSelected(isSelected);
            // The party name is shown only when a Client row with that id exists; otherwise it is
            // blank.
            if (Client.findByClientID(activitie.client_id)!=null) {
                activitiesModel.setParty(activitie.client_name);
            } else {
                activitiesModel.setParty("");
            }
            activitiesModel.setParentUniqueId(activitie.unique_id);
            activitiesModel.setParentMainId(activitie.actvity_id);
            activitiesModel.setTitle(activitie.title);
            String dateTime = Helper.taskDate(activitie.startDateTime);
            activitiesModel.setDateTime(dateTime);
            activitiesModel.setDuration(activitie.duration);
            activitiesModel.setType(activitie.activity_type);
            activitiesModel.setPriority(activitie.priority);
            activitiesModel.setPriority_id(activitie.priority_id);
            activitiesModel.setAssignee(activitie.assignee_id);
            activitiesModel.setNote(activitie.note);
            activitiesModel.setClient_id(activitie.client_id);
            activitiesModel.setActivity_type(activitie.activity_type);
            activitiesModel.setActivity_type_id(activitie.activity_type_id);

            activitiesModel.setStartDateTime(activitie.startDateTime);
            activitiesModel.setCompletionDateTime(activitie.completionDateTime);

            // Completed items replace their date text with "Completed", so adjacent completed
            // items share one header.
            if (isSelected) {
                activitiesModel.setDateTime("Completed");
                activitiesModel.setDone(true);
                FragmentClientReminder.completedCout = FragmentClientReminder.completedCout +1;
            } else {
                activitiesModel.setDone(false);
            }
            // Show the date header only when it differs from the previous item's
            if (remainingMillisecond.equalsIgnoreCase(activitiesModel.getDateTime())) {
                activitiesModel.setRelDateVisibility(false);
            } else {
                activitiesModel.setRelDateVisibility(true);
            }
            remainingMillisecond = activitiesModel.getDateTime();
            activitiesModelArrayList.add(activitiesModel);
        }
        return activitiesModelArrayList;
    }

    /**
     * Appends activitie only when no entry in qActivities has the same unique_id, found by a
     * linear scan; the list is changed in place.
     */
    private void addActivityToList(Activities activitie, List<Activities> qActivities) {
        boolean added_previously = false;
        for (Activities activities1 : qActivities) {
            if (activities1.unique_id.equals(activitie.unique_id)) {
                added_previously = true;
                break;
            }
        }
        if (!added_previously) {
            qActivities.add(activitie);
        }
    }

    /**
     * Replaces contents in place, notifies a full redraw, then releases the tap lock set by the
     * check and header handlers.
     */
    public void updateActivitiesListItems(List<Activities_Model> list) {
        activitiesModelArrayList.clear();
        activitiesModelArrayList.addAll(list);
        notifyDataSetChanged();
        clickable = true;
    }

    /**
     * Expects the query to return at least one row and updates only the first. A real time in
     * milliseconds is stored as whole seconds, for example 1500000000999 becomes 1500000000, along
     * with a formatted string; -1 is stored unchanged with an empty string.
     */
    public void updateCheckStatus(String uniqueId, long completionDatetime) {

        List<Activities> results = Activities.findWithQuery(Activities.class, "Select * from Activities where uniqueid= ? ", uniqueId);
        if (completionDatetime != -1) {
            results.get(0).completionDateTime = completionDatetime / 1000;
            results.get(0).completionDateTimeString = MFunction.getDateTime(completionDatetime);
        } else {
            results.get(0).completionDateTime = completionDatetime;
            results.get(0).completionDateTimeString = "";
        }

        // sync_flag is cleared and the row saved before getUnsincedList(true) is queried, so that
        // query sees the new state.
        results.get(0).sync_flag = false;
        results.get(0).save();
        List<Activities> unSyncedList = Activities.getUnsincedList(true);
        // Without a connection nothing is scheduled here; the change stays saved locally with
        // sync_flag false.
        if (MFunction.isInternetAvailable(ctx)) {
            Log.i("update Activity", "updateCheckStatus: called ");
            JobSyncActivities.scheduleJob(new Gson().toJson(unSyncedList));
        }
    }

    /**
     * This and the overrides below only call the RecyclerView.Adapter defaults and add no
     * behavior.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(MyViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
