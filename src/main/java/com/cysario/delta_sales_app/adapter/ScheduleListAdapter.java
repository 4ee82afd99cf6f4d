/*
 * Shows Schedule entries as rows of month, date and address inflated from schedule_list_row; each
 * holder registers itself as its row's click listener.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Schedule;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {
    private List<Schedule> schedule;
    private LayoutInflater inflater;
    private Activity activity;
    private String[] bgColors;

    /**
     * Keeps the caller's list reference, so changes to that list appear only after a notify call
     * on this adapter.
     */
    public ScheduleListAdapter(Activity activity, List<Schedule> schedule) {
         this.activity = activity;
        this.schedule = schedule;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All three texts are set on every bind, so a recycled row never shows the previous
        // entry's values.
        holder.t1.setText(schedule.get(position).month);
        holder.t2.setText(schedule.get(position).date);
        holder.t3.setText(schedule.get(position).address);


    }

    @Override
    public int getItemCount() {
        return schedule.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * t1, t2 and t3 hold the month, date and tvaddress views, in that order.
         */
        protected TextView t1, t2,t3;

        public ViewHolder(View itemView) {
            super(itemView);

            t1 = itemView.findViewById(R.id.month);
            t2 = itemView.findViewById(R.id.date);
            t3 = itemView.findViewById(R.id.tvaddress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
