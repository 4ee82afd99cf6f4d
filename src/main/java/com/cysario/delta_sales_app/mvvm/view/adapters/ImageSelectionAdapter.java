/*
 * Shows a list of image paths or URLs as thumbnails loaded with Glide. Tapping a thumbnail opens
 * ImageActivity with the path as its "url" extra. Tapping the remove icon only reports the
 * position, the path and this adapter to the callback. The adapter also keeps a de-duplicated list
 * of image names to delete, filled through addDeletedImageName and read back by its owner.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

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

import java.util.ArrayList;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.ViewHolder> {

    /**
     * updatedImages stores the caller's list by reference and getSelectedImages returns that same
     * list, so changes made on either side are shared.
     */
    private ArrayList<String> paths;
    private ArrayList<String> toBeDeletedImages;
    private Context context;
    private ImageSelectionCallbacks callbacks;


    public ImageSelectionAdapter(Context context, ImageSelectionCallbacks callbacks) {
        this.context = context;
        this.paths = new ArrayList<>();
        this.toBeDeletedImages = new ArrayList<>();
        this.callbacks = callbacks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_meeting_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = paths.get(position);

        Glide.with(context).load(path).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected ImageView ivRemove;


        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            ivRemove = itemView.findViewById(R.id.iv_remove);

            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned while the item is being removed or
                // before layout catches up.
                if(pos==-1) return;
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("url", paths.get(pos));
                context.startActivity(intent);
            });

            ivRemove.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if(pos==-1) return;

                // Nothing is removed here; the row stays until the list changes and the adapter is
                // notified.
                callbacks.onImageRemoved(pos, paths.get(pos),ImageSelectionAdapter.this);
            });
        }
    }

    public void updatedImages(ArrayList<String> selectedImages) {
        this.paths = selectedImages;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedImages() {
        return paths;
    }

    public ArrayList<String> getToBeDeletedImages() {
        return toBeDeletedImages;
    }

    /**
     * Names already recorded are ignored, so removing the same image more than once queues it only
     * once.
     */
    public void addDeletedImageName(String name) {
        if (!toBeDeletedImages.contains(name)) {
            toBeDeletedImages.add(name);
        }
    }

    public interface ImageSelectionCallbacks{
        void onImageRemoved(int position, String path, ImageSelectionAdapter adapter);
    }
}
