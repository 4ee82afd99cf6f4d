/*
 * Shows end-of-day remarks, one text row per Remark. Each row's remark_details is treated as HTML
 * and flattened to a single plain-text line.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.Remark;

import java.util.List;

public class EODRemarksAdapter extends RecyclerView.Adapter<EODRemarksAdapter.MyViewHolder> {
    Context context;
    List<Remark> remarkList;

    public EODRemarksAdapter(Context context, List<Remark> remarkList) {
        this.context = context;
        this.remarkList = remarkList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_remarks, viewGroup, false);

        return new MyViewHolder(// Holding the object View
                v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
    }

    @Override
    public int getItemCount() {
        return remarkList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvRemarks;

        MyViewHolder(View itemView){
            super(itemView);

            tvRemarks = (TextView)itemView.findViewById(R.id.tvDayRemarks);
       }

        void bindView(int position){
            Remark remark = remarkList.get(position);
            // Html.fromHtml strips markup and turns block tags into newlines. Replacing newlines
            // with spaces and trimming then gives one line; for example, "<p>Met client</p>"
            // becomes "Met client".
            tvRemarks.setText(Html.fromHtml(remark.remark_details).toString().replaceAll("\n"," ").trim());
        }
    }
}
