/*
 * Displays image paths as Glide thumbnails for the visit add and edit screens, and tapping an item
 * opens it in ImageActivity. The constructor used decides the remove behaviour. With
 * ActivityAddVisits or ActivityEditVisits set, the remove icon is shown and calls that activity's
 * removeImageString with the position and the shared list before redrawing all rows. With neither
 * set, the icon is hidden. Each constructor fills only one of the two activity fields, so at most
 * one is non-null.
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
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityEditVisits;

import java.util.List;

public class ImageSelectionAdapterVisits extends RecyclerView.Adapter<ImageSelectionAdapterVisits.ViewHolder> {

    /**
     * Kept by reference, so the activity's removal and this adapter's reads use one list.
     */
    private List<String> path;

    private Context context;
    /**
     * Set only by the add-screen constructor and null otherwise.
     */
    private ActivityAddVisits activityNoteAdd;
    /**
     * Set only by the edit-screen constructor and null otherwise.
     */
    private ActivityEditVisits activityEditVisits;

    public ImageSelectionAdapterVisits(ActivityAddVisits activityNoteAdd, List<String> path, Context context) {
        this.activityNoteAdd = activityNoteAdd;
        this.path = path;
        this.context = context;

    }

    public ImageSelectionAdapterVisits(ActivityEditVisits activityEditVisits, List<String> path, Context context) {
        this.activityEditVisits = activityEditVisits;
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
        // Logs each path at bind time, once for every row shown or rebound.
        Log.i("onBindViewHolder: ",imagePath);
        Glide.with(context)
                .load(imagePath)
                .into(holder.imageView);


        // The add activity is checked first, so the edit branch runs only when it is null.
        if (activityNoteAdd != null) {
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityNoteAdd.removeImageString(position, path);
                    notifyDataSetChanged();
                }
            });
        } else if (activityEditVisits!=null){
            // Same removal flow as the add branch, routed to the edit activity instead.
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityEditVisits.removeImageString(position, path);
                    notifyDataSetChanged();
                }
            });
        }
        else {
            // Reset explicitly because a recycled holder may still show the icon from an earlier
            // bind.
            holder.ivRemove.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return path.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        protected ImageView imageView;
        protected ImageView ivRemove;


        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click during removal or before layout gives NO_POSITION (-1), and
                    // returning avoids path.get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("url", path.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }





}
