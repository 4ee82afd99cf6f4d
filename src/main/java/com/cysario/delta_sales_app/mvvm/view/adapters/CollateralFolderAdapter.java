/*
 * Shows collateral folder names. A tap, when the "collateral"/"view" permission is granted, starts
 * ActivityCollateralFiles with the folder's id and name as the extras "folder_id" and
 * "folder_name".
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.RvCollateralItemBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;

import java.util.ArrayList;
import java.util.List;

public class CollateralFolderAdapter extends RecyclerView.Adapter<CollateralFolderAdapter.vh> {

    /**
     * Empty until updateList, so no rows show before the first update.
     */
    private List<CollateralFolder> collaterals = new ArrayList<>();
    /**
     * Used both to start the files activity and to show the permission toast.
     */
    private Context context;

    public CollateralFolderAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RvCollateralItemBinding binding = RvCollateralItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new vh(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull vh holder, int position) {
        RvCollateralItemBinding binding = holder.binding;
        CollateralFolder collaterals = this.collaterals.get(position);

        binding.tvFolderName.setText(collaterals.folderName);
    }

    @Override
    public int getItemCount() {
        return collaterals.size();
    }

    /**
     * Keeps the given list itself and rebinds all rows.
     */
    public void updateList(List<CollateralFolder> collaterals) {
        this.collaterals= collaterals;
        notifyDataSetChanged();
    }

    class vh extends RecyclerView.ViewHolder{
        RvCollateralItemBinding binding;
        public vh(@NonNull RvCollateralItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Set once when the holder is created; the position and the adapter's current list are
            // read at click time. NO_POSITION means the row has no current adapter position, so
            // the click is ignored.
            this.binding.getRoot().setOnClickListener(v -> {
                if (PermissionHandler.getPermissionStatus("collateral", "view")){

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    CollateralFolder collateralFolder = collaterals.get(position);

                    Intent intent = new Intent(context, ActivityCollateralFiles.class);
                    intent.putExtra("folder_id", collateralFolder.collateralfolder_id);
                    intent.putExtra("folder_name", collateralFolder.folderName);
                    // NEW_TASK lets startActivity succeed even when the context is not an
                    // Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context, context.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }


            });

        }
    }
}
