/*
 * Shows images from a JSON array of URL strings in a RecyclerView and loads each one with Glide.
 * Tapping a row opens ImageActivity with that entry's URL. Entries that are JSON null or empty
 * strings are not loaded. A size flag picks one of two row layouts when views are created.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Context mContext;
    private JsonArray jsonArray;
    private Boolean syncFlag;
    private boolean smallSize;

    /**
     * The three-argument form keeps the larger row layout by setting smallSize to false.
     */
    public ImageAdapter(Context context, JsonArray jsonArray,Boolean sync_flag) {
        this.jsonArray=jsonArray;
        mContext=context;
        this.syncFlag=sync_flag;
        this.smallSize=false;
    }

    /**
     * smallSize true selects the rv_row_image2 layout in onCreateViewHolder, and false selects
     * rv_row_image.
     */
    public ImageAdapter(Context context, JsonArray jsonArray,Boolean sync_flag, boolean smallSize) {
        this.jsonArray=jsonArray;
        mContext=context;
        this.smallSize=smallSize;
        this.syncFlag=sync_flag;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;

        public ViewHolder(final View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is started in every case; for a JSON null entry it carries no
                    // "url" extra.
                    Intent intent = new Intent(mContext, ImageActivity.class);

                    // Reads the entry at the holder's position at the moment of the tap, not at
                    // bind time.
                    JsonElement element = jsonArray.get(getAdapterPosition());

                    if(!element.isJsonNull()) {
                        String url = element.getAsString();

                        if(!TextUtils.isEmpty(url) && syncFlag){
                            url = "" + url;
                        }
                        intent.putExtra("url",url);
                    }

                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(this.smallSize ? R.layout.rv_row_image2 :R.layout.rv_row_image, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        JsonElement element = jsonArray.get(i);

        // Null and empty entries return before Glide is called, so the image view keeps whatever
        // it already showed.
        if(element.isJsonNull())
            return;

        String url = element.getAsString();

        if(TextUtils.isEmpty(url))
            return;

        if(syncFlag)
            url="" + url;

        // Glide ties the request to mContext and loads the URL asynchronously into this row's
        // image view.
        Glide.with(mContext)
                .load(url)
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, which gives zero rows.
        return jsonArray != null ? jsonArray.size() : 0;
    }

}
