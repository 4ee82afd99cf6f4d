/*
 * Lists collateral files and marks each row whose local copy already exists. A tap, when the
 * "collateral"/"view" permission is granted, opens that local copy or queues a DownloadManager
 * download to its path, then passes the download id to the hosting activity. On Android 11 and
 * later the path is Downloads/DSA/; before that it is the app's external files directory plus
 * /dsa/. The file is named name-id.extension. getFilePath and the two download methods each build
 * this path separately, so they must be changed together.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.RvCollateralFileItemBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.utility.MFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollateralFilesAdapter extends RecyclerView.Adapter<CollateralFilesAdapter.vh> {
    /**
     * Starts empty, so the list shows no rows until updateList is called.
     */
    private List<CollateralFiles> collaterals= new ArrayList<>();
    private ActivityCollateralFiles collateralFileActivity;

    public CollateralFilesAdapter(ActivityCollateralFiles collateralFileActivity) {
        this.collateralFileActivity = collateralFileActivity;
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RvCollateralFileItemBinding binding = RvCollateralFileItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new vh(binding);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull vh holder, int position) {
        RvCollateralFileItemBinding binding = holder.binding;
        CollateralFiles collaterals = this.collaterals.get(position);

        // Existence is checked only at bind, so the downloaded icon changes only after this row is
        // rebound.
        if (downloaded(getFilePath(collaterals))){
            binding.ivDownloaded.setVisibility(View.VISIBLE);
        }else {
            binding.ivDownloaded.setVisibility(View.INVISIBLE);
        }

        binding.tvFileName.setText(collaterals.file_name);
        // The size is divided by 1024 and shown as KB; a file_size of "2048" shows "2.00 KB".
        binding.tvFileSize.setText(getSizeInMb(collaterals.file_size)+" KB");


    }

    /**
     * For a file named price with id 7 and extension pdf, both branches end in /DSA/price-7.pdf or
     * /dsa/price-7.pdf.
     */
    private File getFilePath(CollateralFiles cFiles) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + "/DSA/"+ cFiles.file_name + "-" + cFiles.collateralfiles_id + "." + cFiles.file_extension);
        } else {
            return new File(collateralFileActivity.getExternalFilesDir(null)+ "/dsa/"+ cFiles.file_name + "-" + cFiles.collateralfiles_id + "." + cFiles.file_extension);
        }
    }

    /**
     * Throws on a null or non-numeric size. Locale.ENGLISH keeps the dot as the decimal separator.
     */
    private String getSizeInMb(String size){
        double sizeInBytes= Double.parseDouble(size)/1024;
        return String.format(Locale.ENGLISH, "%.2f", sizeInBytes);
    }

    @Override
    public int getItemCount() {
        return collaterals.size();
    }

    /**
     * Keeps the given list itself and rebinds every row.
     */
    public void updateList(List<CollateralFiles> collateralFiles) {
        this.collaterals= collateralFiles;
        notifyDataSetChanged();
    }

    /**
     * Replaces the activity used for toasts, the download service, the older storage path and
     * reporting download ids.
     */
    public void setActivity(ActivityCollateralFiles activityCollateralFiles) {
        this.collateralFileActivity= activityCollateralFiles;
    }

    class vh extends RecyclerView.ViewHolder{
        RvCollateralFileItemBinding binding;
        public vh(@NonNull RvCollateralFileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Set once per holder; the position is looked up at click time. NO_POSITION means the
            // row has no current adapter position, so the click is ignored.
            this.binding.getRoot().setOnClickListener(view -> {
                if (PermissionHandler.getPermissionStatus("collateral", "view")){
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    CollateralFiles collaterals = CollateralFilesAdapter.this.collaterals.get(position);
                    downloadOrOpenFile(collaterals);
                }else {
                    Toast.makeText(collateralFileActivity, collateralFileActivity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void downloadOrOpenFile(CollateralFiles collaterals) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            downloadOrOpenFileForAboveA11(collaterals);
            return;
        }
        // Same path as the older-Android branch of getFilePath.
        File note = new File(collateralFileActivity.getExternalFilesDir(null) + "/dsa/"+ collaterals.file_name + "-" + collaterals.collateralfiles_id + "." + collaterals.file_extension);

        Log.d("exportedfile","collet filepath2: " + note.getAbsolutePath());

        if (downloaded(note)){
            MFunction.openNote(note, collateralFileActivity);
        }else {
            // The download URL is server_path and file_path joined as-is, with no separator added.
            downloadNote(collaterals.server_path + collaterals.file_path, collaterals.file_name, note);
        }
    }

    private void downloadOrOpenFileForAboveA11(CollateralFiles fileName) {

        File note = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/DSA/"+ fileName.file_name + "-" + fileName.collateralfiles_id + "." + fileName.file_extension);

        Log.d("exportedfile","collet filepath: " + note.getAbsolutePath());

        if (downloaded(note)) {
            MFunction.openNote(note, collateralFileActivity);
        } else {
            downloadNote(fileName.server_path + fileName.file_path, fileName.file_name,  note);

        }
    }


    /**
     * Offline, only a toast is shown and nothing is queued. If the download service is null,
     * nothing happens and no message is shown.
     */
    private void downloadNote(final String note_url, String name, File file) {
        if (!MFunction.isInternetAvailable(collateralFileActivity)){
            Toast.makeText(collateralFileActivity, "Please connect to the internet to download file", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri url = Uri.parse(note_url);

        Log.d("CollaterFileaAdapter","@downloadNote url is "+ url);

        DownloadManager downloadManager = (DownloadManager) collateralFileActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            DownloadManager.Request request = new DownloadManager.Request(url).setTitle( "Downloading file " + name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The download is written directly to the same file that downloaded() later checks, so
            // a finished download makes the row open instead of download.
            request.setDestinationUri(Uri.fromFile(file));

            // enqueue this request
            long id = downloadManager.enqueue(request);
            if (collateralFileActivity != null) {
                collateralFileActivity.setDownloadId(id,file);
            }

            Toast.makeText(collateralFileActivity, "Downloading file " + name, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean downloaded(File note) {
        return note.exists();
    }


}
