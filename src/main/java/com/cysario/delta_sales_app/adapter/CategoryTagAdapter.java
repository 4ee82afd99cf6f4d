/*
 * Shows category tags that act as a product filter stored in the cat_filter preference, and
 * broadcasts update_productlist through LocalBroadcastManager after each tap so listeners can
 * reload their products. The preference, not adapter state, holds the selection: binding
 * highlights the tag equal to the stored value, and a tap toggles or replaces it.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

public class CategoryTagAdapter extends RecyclerView.Adapter<CategoryTagAdapter.MyViewHolder> {

    private List<String> strCatList;

    public CategoryTagAdapter(List<String> tempStrList){
        strCatList = tempStrList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.rv_category_tag, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final String tempString = strCatList.get(position);
        final Context tempContext = MyApp.getContext();

        holder.textView.setText(tempString);

        // The listener is attached again on every bind so it captures the category string of the
        // current position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String catFilter = MFunction.getMyPrefVal("cat_filter", tempContext);
                // Tapping the stored tag clears the filter to an empty string, except All, which
                // is stored as All and stays highlighted; any other tag is stored. Example: stored
                // Drinks, tap Drinks gives an empty value; tap Snacks gives Snacks.
                if(TextUtils.equals(catFilter, tempString) || TextUtils.equals("All", tempString)){
                    //remove filter
                    if(TextUtils.equals("All", tempString)){
                        MFunction.putMyPrefVal("cat_filter", "All", tempContext);
                        holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.white));
                        holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarydark_stroke);
                    }else {
                        MFunction.putMyPrefVal("cat_filter", "", tempContext);
                        holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.black));
                        holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarylite_stroke);
                    }
                }
                else{
                    //set filter
                    MFunction.putMyPrefVal("cat_filter", tempString, tempContext);
                    // Only the tapped view is restyled here; other visible tags keep their colours
                    // until they are bound again, since the adapter does not refresh itself.
                    holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.white));
                    holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarydark_stroke);
                }
                // notify receivers that the product list needs updating
                LocalBroadcastManager.getInstance(tempContext)
                        .sendBroadcast(new Intent("update_productlist"));
            }
        });

        // The filter is read again for the initial style, so only the tag equal to a non-empty
        // stored value is highlighted.
        String catFilter = MFunction.getMyPrefVal("cat_filter", tempContext);

        //If this is selected category as filter
        if(!TextUtils.isEmpty(catFilter) && TextUtils.equals(catFilter, tempString)){
            holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarydark_stroke);
        }else {
            holder.textView.setTextColor(MyApp.getContext().getResources().getColor(R.color.black));
            holder.textView.setBackgroundResource(R.drawable.bg_rounded_primarylite_stroke);
        }
    }

    @Override
    public int getItemCount() {
        return strCatList.size();
    }

    /**
     * Static holder that only keeps the tag view; clicks are wired in onBindViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public MyViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }
}
