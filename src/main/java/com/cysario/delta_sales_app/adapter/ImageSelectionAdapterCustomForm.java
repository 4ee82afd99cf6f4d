/*
 * Shows a list of image paths as Glide-loaded thumbnails for the custom form screen, and tapping
 * one opens ImageActivity with its path. When an ActivityCustomFormFill is supplied, each row
 * shows a remove icon. That icon passes its position, the shared path list and the vList number to
 * the activity, logs vList, then refreshes the list. When the activity is null, the icon is hidden
 * and the thumbnails can only be viewed.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormFill;

import java.util.List;

public class ImageSelectionAdapterCustomForm extends RecyclerView.Adapter<ImageSelectionAdapterCustomForm.ViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller supplies. removeImageString gets this reference too,
     * so its removals change what the adapter shows.
     */
    private List<String> path;
    private ActivityCustomFormFill activityCustomFormFill;
    /**
     * Passed unchanged to removeImageString with every removal and written to the log; this
     * adapter reads it nowhere else.
     */
    private int vList;

    public ImageSelectionAdapterCustomForm(ActivityCustomFormFill activityCustomFormFill, List<String> path, Context context, int vList) {
        this.activityCustomFormFill = activityCustomFormFill;
        this.path=path;
        this.context = context;
        this.vList = vList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView,ivRemove;

        public ViewHolder(final View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.imageView);
            ivRemove = (ImageView) v.findViewById(R.id.iv_remove);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is no longer bound reports NO_POSITION, so the tap returns
                    // early rather than indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("url",path.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_item_meeting_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // This local variable shadows the path field, which is reached as this.path.
        String path = this.path.get(position);

        Glide.with(context)
                .load(path)
                .into(viewHolder.imageView);

        if(activityCustomFormFill!=null){
            viewHolder.ivRemove.setVisibility(View.VISIBLE);

            // The position is captured at bind time. Calling notifyDataSetChanged after each
            // removal rebinds every row, so no listener keeps a position that is out of date.
            viewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityCustomFormFill.removeImageString(position,ImageSelectionAdapterCustomForm.this.path, vList);
                    Log.i("ivc.adapter",""+vList);
                    ImageSelectionAdapterCustomForm.this.notifyDataSetChanged();
                }
            });
        }
        else {
            viewHolder.ivRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so it reflects removals made by the form
        // activity.
        return path.size();
    }

}
