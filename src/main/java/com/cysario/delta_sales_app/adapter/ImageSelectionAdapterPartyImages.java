/*
 * Shows a list of image paths or URLs as thumbnails loaded with Glide, and tapping one opens it
 * full screen in ImageActivity. When a non-null ActivityPartyImageAdd is given, each item also
 * shows a remove icon. That icon hands the position and the shared list back to the activity, then
 * redraws every row. The list passed to the constructor drives both getItemCount and binding.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyImageAdd;

import java.util.List;

public class ImageSelectionAdapterPartyImages extends RecyclerView.Adapter<ImageSelectionAdapterPartyImages.ViewHolder> {

    /**
     * Same list object the caller passed in, not a copy, so changes made through the activity show
     * up on the next refresh.
     */
    private List<String> path;

    private Context context;
    /**
     * May be null, which means view-only mode with the remove icon hidden.
     */
    private ActivityPartyImageAdd activityPartyImageAdd;

    public ImageSelectionAdapterPartyImages(ActivityPartyImageAdd activityPartyImageAdd, List<String> path, Context context) {
        this.activityPartyImageAdd = activityPartyImageAdd;
        this.path = path;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_item_meeting_layout, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String imagePath = path.get(position);
        Glide.with(context)
                .load(imagePath)
                .into(holder.imageView);


        // Visibility is set in both branches because a recycled holder keeps the state of its
        // previous item.
        if (activityPartyImageAdd != null) {
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity receives this adapter's own list so it acts on the same data;
                    // notifyDataSetChanged then rebinds all rows.
                    activityPartyImageAdd.removeImageString(position, path);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.ivRemove.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return path.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected ImageView ivRemove;


        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click during removal or before layout reports NO_POSITION, so returning
                    // here avoids path.get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("url", path.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }

}
