/*
 * Shows a row of category tags with at most one selected and reports the selection to the owning
 * screen. It is built for either an ActivityEditStock, which gets the list up front, or an
 * ActivityReturnAdd, which starts with an empty list and later receives one through setCatList.
 * Whenever a list is given, its first category, or an empty string for an empty list, becomes
 * selected and is pushed to the activity. Tapping a different tag updates selectedTag, tells
 * whichever activity is set, and redraws every tag.
 */
package com.cysario.delta_sales_app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectionAdapter extends RecyclerView.Adapter<CategorySelectionAdapter.vh>{
    private List<String> catList;
    private ActivityEditStock activityEditStock;
    private ActivityReturnAdd activityReturnAdd;
    /**
     * Stays null after the ActivityReturnAdd constructor until setCatList runs, so getSelectedCat
     * returns null before then.
     */
    private String selectedTag;

    public CategorySelectionAdapter(List<String> catList, ActivityEditStock activityEditStock){
        this.catList = catList;
        this.activityEditStock = activityEditStock;
        if(catList.size()>0){
            selectedTag = catList.get(0);
        }else {
            selectedTag = "";
        }
        activityEditStock.setSelectedTag(selectedTag);
    }

    public CategorySelectionAdapter(ActivityReturnAdd activityReturnAdd){
        this.catList = new ArrayList<>();
        this.activityReturnAdd = activityReturnAdd;
    }

    public void setActivityReturnAdd(ActivityReturnAdd activityReturnAdd){
        this.activityReturnAdd = activityReturnAdd;
    }

    /**
     * Reports the new default to activityReturnAdd, so that field must be set before this is
     * called.
     */
    public void setCatList(List<String> catList){
        this.catList = catList;
        if(catList.size()>0){
            selectedTag = catList.get(0);
        }else {
            selectedTag = "";
        }
        activityReturnAdd.setSelectedTag(selectedTag);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_category_tag, parent, false);
        vh holder = new vh(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull vh holder, int position) {
        String cat = catList.get(position);
        holder.textView.setText(cat);
        // Selection is matched by string, so duplicate names in the list would all be highlighted
        // together.
        if(selectedTag.equals(cat)){
            holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarydark_stroke);
        }else {
            holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.black));
            holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarylite_stroke);
        }
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }

    public String getSelectedCat(){
        return selectedTag;
    }

    public class vh extends RecyclerView.ViewHolder{
        public TextView textView;

        public vh(TextView v) {
            super(v);
            textView = v;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the holder has no adapter position, such as during a
                    // pending layout change.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String cat = catList.get(getAdapterPosition());
                    if(!selectedTag.equals(cat)) {
                        selectedTag = cat;
                        // activityEditStock takes precedence when both activities are set.
                        if(activityEditStock!= null){
                            activityEditStock.setSelectedTag(cat);
                        }
                        else if(activityReturnAdd != null){
                            activityReturnAdd.setSelectedTag(cat);
                        }
                        // The whole list is redrawn because the old selection's position is not
                        // tracked.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
