/*
 * Lists beat names in a RecyclerView in one of two modes, chosen by which constructor is used.
 * Given plain name strings, it only displays them, trimmed. Given Beats objects together with an
 * ActivityClientAdd and a dialog, tapping a row passes that beat to the activity and closes the
 * dialog. Whenever the name list is non-null, it takes priority for both binding and the item
 * count.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientAdd;
import com.cysario.delta_sales_app.orm.Beats;

import java.util.List;

public class BeatListGridAdapter extends RecyclerView.Adapter<BeatListGridAdapter.vh> {
    private List<Beats> beatsList;
    Context context;
    private ActivityClientAdd activityClientAdd;
    private List<String> beatsNameList;
    private AlertDialog dialog;


    public BeatListGridAdapter(List<String> beatsNameList, Context context) {
        this.beatsNameList=beatsNameList;
        this.context=context;
    }

    public BeatListGridAdapter(Context context,List<Beats> beatsList, ActivityClientAdd activityClientAdd, AlertDialog dialog) {
        this.beatsList = beatsList;
        this.context = context;
        this.activityClientAdd = activityClientAdd;
        this.dialog=dialog;
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Rows are inflated without a parent, so the layout parameters declared on the row's root
       // element are not applied.
       View v= LayoutInflater.from(context).inflate(R.layout.beat_list_item,null);
        return new vh(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final vh holder, final int position) {
        if (beatsNameList!=null){
            String name=beatsNameList.get(position);
            holder.tv.setText(name.trim());
        }else {
            Beats beats=beatsList.get(position);
            holder.tv.setText(beats.name);
    }

    }

    @Override
    public int getItemCount() {
        if(beatsNameList!=null){
            return  beatsNameList.size();
        }else {
            return beatsList.size();
        }

    }

    class vh extends RecyclerView.ViewHolder {
        TextView tv;
        View view;
        public vh(@NonNull View itemView) {
            super(itemView);
            view=itemView;
            tv=(TextView)itemView.findViewById(R.id.tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks act only in the Beats mode and only while the holder still maps to a
                    // position; the beat is read at click time, so it reflects the list set by
                    // updateList.
                    if(activityClientAdd!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        activityClientAdd.setActiveBeat(beatsList.get(getAdapterPosition()));
                        dialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Replaces the Beats list and rebinds all rows; in the names mode, the count and labels still
     * come from the name list.
     */
    public void updateList(List<Beats> beats){
            this.beatsList=beats;
            notifyDataSetChanged();
    }

}
