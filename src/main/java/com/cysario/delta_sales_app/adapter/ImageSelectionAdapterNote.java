/*
 * Shows a list of image paths as Glide-loaded thumbnails for the note screen, and tapping one
 * opens ImageActivity with its path. When an ActivityNoteAdd is given, each row shows a remove
 * icon. That icon gives the row position and the shared path list to the activity, then refreshes
 * the list. When the activity is null, the icon is hidden and the images are view only.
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
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;

import java.util.List;

public class ImageSelectionAdapterNote extends RecyclerView.Adapter<ImageSelectionAdapterNote.ViewHolder> {

    private Context context;
    /**
     * This list object is shared with the caller. The activity edits it through removeImageString,
     * and the adapter shows whatever it then holds.
     */
    private List<String> path;
    private ActivityNoteAdd activityNoteAdd;

    public ImageSelectionAdapterNote(ActivityNoteAdd activityNoteAdd, List<String> path, Context context) {
        this.activityNoteAdd = activityNoteAdd;
        this.path=path;
        this.context = context;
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
                    // NO_POSITION means the holder has been detached from its row, so the tap is
                    // dropped instead of calling path.get(-1).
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

        // This local variable shadows the path field, which is accessed as this.path.
        String path = this.path.get(position);

        Glide.with(context)
                .load(path)
                .into(viewHolder.imageView);

        if(activityNoteAdd !=null){
            viewHolder.ivRemove.setVisibility(View.VISIBLE);

            // The position comes from this bind. notifyDataSetChanged after the removal rebinds
            // all rows, so every listener gets the shifted position.
            viewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityNoteAdd.removeImageString(position,ImageSelectionAdapterNote.this.path);
                    ImageSelectionAdapterNote.this.notifyDataSetChanged();
                }
            });
        }
        else {
            viewHolder.ivRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list on each call, so the row count drops once the activity removes an
        // image.
        return path.size();
    }

}
