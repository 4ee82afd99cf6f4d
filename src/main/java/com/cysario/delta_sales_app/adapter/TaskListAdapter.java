/*
 * Shows tasks in a RecyclerView, each row with the due month and day, the title, the party name,
 * and a priority and status coloured by value. isFragment is fixed at construction, and when true
 * it blanks the party name. Tapping a row turns that Task into a JSON string with Gson and opens
 * ActivityTaskDetail with it inside a bundle. updateList replaces the list and redraws all rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskDetail;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    private Activity activity;
    private List<Task> taskList;
    private boolean isFragment;

    public TaskListAdapter(Activity activity, List<Task> taskList, boolean isFragment) {
        this.activity = activity;
        this.taskList = taskList;
        this.isFragment = isFragment;
    }

    @Override
    public TaskListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_tasklist_row_, viewGroup, false);
        return new TaskListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskListAdapter.ViewHolder holder, int position) {
        Task task = taskList.get(position);

        String due_month = "";
        String due_day = "";
        // Both parts come from parsing task.due_date; if parsing throws, any part not yet set
        // stays empty, so a date that cannot be parsed shows blank.
        try {
            due_month = MFunction.getFormattedDateFromDate("MMM", task.due_date);
            due_day = MFunction.getFormattedDateFromDate("dd", task.due_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tvMonth.setText(due_month);
        holder.tvDay.setText(due_day);

        holder.tvTitle.setText(task.title);
        // Long titles are cut at the end with an ellipsis instead of running over.
        holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        if (!isFragment) {
            holder.tvPartyName.setText(task.client_name);
        } else {
            holder.tvPartyName.setText("");
        }

        try {
            holder.tvPriority.setText(task.priority);

        } catch (Exception e) {

        }
        // A null priority becomes an empty string so the switch does not throw. Only "High",
        // "Medium" and "Low", matched with exact case, set a colour; any other value keeps the
        // colour the view already has.
        switch (task.priority == null ? "" : task.priority) {
            case "High":
                holder.tvPriority.setTextColor(activity.getResources().getColor(R.color.priority_high));
                break;
            case "Medium":
                holder.tvPriority.setTextColor(activity.getResources().getColor(R.color.priority_medium));
                break;
            case "Low":
                holder.tvPriority.setTextColor(activity.getResources().getColor(R.color.priority_low));
                break;
        }
        holder.tvStatus.setText(task.status);
        // Only "Completed", "In Progress" and "Cancelled" set a colour; any other status keeps the
        // current text colour.
        switch (task.status) {
            case "Completed":
                holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.status_completed));
                break;
            case "In Progress":
                holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.status_in_progress));
                break;
            case "Cancelled":
                holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.status_cancelled));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    public void updateList(List<Task> itemList) {
        this.taskList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout viewBackground;
        public ConstraintLayout viewForeground;
        protected TextView tvMonth,
                tvDay,
                tvTitle,
                tvPartyName,
                tvPriority, tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            viewBackground = (LinearLayout) itemView.findViewById(R.id.viewBackground);
            viewForeground = (ConstraintLayout) itemView.findViewById(R.id.viewForeground);

            tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

            tvPartyName = (TextView) itemView.findViewById(R.id.tvPartyName);

            tvPriority = (TextView) itemView.findViewById(R.id.tvPriority);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

            // The whole row is clickable, and onClick below handles the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the adapter is changing, e.g. right after the row was removed, the position
            // can be NO_POSITION, and indexing the list with it would fail, so the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Task task = taskList.get(position);
            Gson gson = new Gson();
            // The detail screen gets the task as a JSON string under "task" inside the "bundle"
            // extra and must parse it back.
            String task_obj = gson.toJson(task);

            Bundle taskInfo = new Bundle();
            taskInfo.putString("task", task_obj);

            Intent intent = new Intent(activity, ActivityTaskDetail.class);
            intent.putExtra("bundle", taskInfo);
            activity.startActivity(intent);
        }
    }
}
