/*
 * Shows search results as one RecyclerView list in which matching folders come first and matching
 * files follow, so a file's index in its list is its adapter position minus the folder count.
 * updateData supplies the filtered lists together with the full folder and file lists. The full
 * lists are used only to look up a file's folder name and to count a folder's files. Every tap
 * first checks the collateral view permission. A folder tap opens the folder's file screen, and a
 * file tap opens a local copy under the app's external files directory or queues it with the
 * system DownloadManager, passing the download id back to the search activity.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.RvFileSearchItemBinding;
import com.cysario.delta_sales_app.databinding.RvFoldersSearchItemBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;
import com.cysario.delta_sales_app.utility.MFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollateralSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CollateralSearchAdapter";
    /**
     * Serves as context for the external files directory, system services, toasts and launching
     * screens, and receives download ids; setActivity can swap it.
     */
    private ActivitySearchCollateral activity;

    /**
     * Filtered lists shown in the rows, replaced wholesale by updateData or clearData rather than
     * edited here.
     */
    private List<CollateralFiles> files;
    private List<CollateralFolder> folders;
    /**
     * Unfiltered lists used only for lookups: folder names for file rows and per-folder file
     * counts.
     */
    private List<CollateralFolder> allFolders;
    private List<CollateralFiles> allFiles;


    public CollateralSearchAdapter(ActivitySearchCollateral activity) {
        this.activity = activity;
        files = new ArrayList<>();
        folders = new ArrayList<>();

        allFiles = new ArrayList<>();
        allFolders = new ArrayList<>();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // View type 1 is a folder row; any other type, which getItemViewType gives as 2, gets a
        // file row.
        if (viewType == 1) {
            RvFoldersSearchItemBinding binding = RvFoldersSearchItemBinding.inflate(layoutInflater, parent, false);
            return new folderVH(binding);
        } else {
            RvFileSearchItemBinding binding = RvFileSearchItemBinding.inflate(layoutInflater, parent, false);
            return new fileVH(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();


        if (viewType == 1) {
            CollateralFolder folder = folders.get(position);
            RvFoldersSearchItemBinding binding = ((folderVH) holder).binding;

            binding.tvFileName.setText(folder.folderName);

            binding.tvFileSize.setText(findNumberOfFiles(folder) + " files");

            // Position 0 is the first folder, so only that row shows the label that heads the
            // folder group.
            if (position == 0) {
                binding.label.setVisibility(View.VISIBLE);
            } else {
                binding.label.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            // Files sit after all folders, so with 3 folders adapter position 5 maps to files
            // index 2.
            int index = position - folders.size();
            CollateralFiles files = this.files.get(index);


            RvFileSearchItemBinding binding = ((fileVH) holder).binding;


            File file = getCollateralFile(files);

            // INVISIBLE keeps the row layout stable; a null file, meaning the path resolved
            // outside the download directory, shows as not downloaded.
            if (file != null && downloaded(file))
                binding.ivDownloaded.setVisibility(View.VISIBLE);
            else
                binding.ivDownloaded.setVisibility(View.INVISIBLE);

            Spanned folderNameWithFile;
            // The folder name, which already ends in " > ", is bolded before the file name; the
            // overload taking flags exists only from API 24, so older versions use the
            // one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folderNameWithFile = Html.fromHtml("<b>" + getFolderName(files.collateral_folder_id) + "</b>" + files.file_name, Html.FROM_HTML_MODE_LEGACY);
            } else {
                folderNameWithFile = Html.fromHtml("<b>" + getFolderName(files.collateral_folder_id) + "</b>" + files.file_name);
            }
            binding.tvFileName.setText(folderNameWithFile);
            // file_size is divided by 1024 and printed with two decimals, so "2048" shows as "2.00
            // KB".
            binding.tvFileSize.setText(getSizeInMb(files.file_size) + " KB");

            // Index 0 is the first file, so only that row shows the label that heads the file
            // group.
            if (index == 0) {
                binding.label.setVisibility(View.VISIBLE);
            } else {
                binding.label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan of the full folder list; the " > " suffix forms a breadcrumb, and an empty
     * string when nothing matches leaves the file name on its own.
     */
    private String getFolderName(String collateral_folder_id) {
        for (CollateralFolder folder : allFolders) {
            if (folder.collateralfolder_id.equals(collateral_folder_id)) {
                return folder.folderName + " > ";
            }
        }
        return "";
    }

    /**
     * A file counts as downloaded as soon as it exists locally; its size and completeness are not
     * checked.
     */
    private boolean downloaded(File file) {
        return file.exists();
    }

    /**
     * Builds the expected path dsa/<file_name>-<id>.<extension> under the app's external files
     * directory. If the canonical path lands outside that directory, for example through ".." in
     * the name, or if resolving throws IOException, it returns null, and callers treat null as no
     * file.
     */
    private File getCollateralFile(CollateralFiles collateralFiles) {
        File baseDir = new File(activity.getExternalFilesDir(null) + "/dsa");
        File file = new File(baseDir, collateralFiles.file_name + "-" + collateralFiles.collateralfiles_id + "." + collateralFiles.file_extension);
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * parseDouble throws on a null or non-numeric size; Locale.ENGLISH keeps the decimal separator
     * a dot on every device locale.
     */
    private String getSizeInMb(String file_size) {
        double value = Double.parseDouble(file_size) / 1024;
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * Counts over the full, unfiltered file list, so the search filter does not reduce a folder's
     * count.
     */
    private String findNumberOfFiles(CollateralFolder folder) {
        int num = 0;
        for (CollateralFiles file : allFiles) {
            if (file.collateral_folder_id.equals(folder.collateralfolder_id)) {
                num++;
            }
        }
        return String.valueOf(num);
    }

    @Override
    public int getItemCount() {
        return folders.size() + files.size();
    }

    /**
     * Positions 0 to folders.size()-1 are folders (type 1) and the rest are files (type 2); with
     * no folders every position is a file.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > folders.size() - 1)
            return 2;
        return 1;
    }

    /**
     * The lists are kept by reference, so later changes by the caller appear here;
     * notifyDataSetChanged rebinds every row.
     */
    public void updateData(List<CollateralFolder> filteredListFolder, List<CollateralFiles> filteredListFiles, List<CollateralFolder> listFolders, List<CollateralFiles> listFiles) {

        this.folders = filteredListFolder;
        this.files = filteredListFiles;

        this.allFiles = listFiles;
        this.allFolders = listFolders;
        notifyDataSetChanged();
    }

    /**
     * Empty lists leave nothing to show and make folder-name and file-count lookups find nothing.
     */
    public void clearData() {
        this.folders = new ArrayList<>();
        this.files = new ArrayList<>();

        this.allFiles = new ArrayList<>();
        this.allFolders = new ArrayList<>();
        notifyDataSetChanged();
    }


    class folderVH extends RecyclerView.ViewHolder {
        RvFoldersSearchItemBinding binding;

        public folderVH(RvFoldersSearchItemBinding b) {
            super(b.getRoot());
            this.binding = b;

            // The permission is checked on each tap, so a denied user only sees a toast.
            binding.getRoot().setOnClickListener(v -> {
                if (!PermissionHandler.getPermissionStatus("collateral", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                int pos = getAdapterPosition();
                // NO_POSITION appears while the holder is being removed or before a pending
                // layout; ignoring the tap avoids indexing with -1.
                if (pos == RecyclerView.NO_POSITION) return;
                CollateralFolder folder = folders.get(pos);
                Intent intent = new Intent(activity, ActivityCollateralFiles.class);
                intent.putExtra("folder_id", folder.collateralfolder_id);
                intent.putExtra("folder_name", folder.folderName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            });
        }
    }

    class fileVH extends RecyclerView.ViewHolder {
        RvFileSearchItemBinding binding;

        public fileVH(RvFileSearchItemBinding b) {
            super(b.getRoot());
            this.binding = b;

            binding.getRoot().setOnClickListener(v -> {
                if (!PermissionHandler.getPermissionStatus("collateral", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Uses the same folder-offset mapping as onBindViewHolder, taken from the current
                // adapter position rather than the one captured at bind time.
                int index = pos - folders.size();
                CollateralFiles files = CollateralSearchAdapter.this.files.get(index);
                downloadOrOpenFile(files);
            });
        }
    }

    /**
     * Returns silently when the path check rejects the file. Otherwise it opens the existing local
     * copy, or downloads to that same path so that a later tap finds the file and opens it.
     */
    private void downloadOrOpenFile(CollateralFiles collateralFiles) {

        File file = getCollateralFile(collateralFiles);

        if (file == null)
            return;

        if (downloaded(file))
            MFunction.openNote(file, activity);
        else
            downloadNote(collateralFiles.server_path + collateralFiles.file_path,
                    collateralFiles.file_name,
                    file);
    }

    /**
     * The URL is server_path joined directly to file_path with no separator added. If the download
     * service lookup returns null, nothing happens and no toast appears. The destination is the
     * exact path that downloaded() checks, and the id is handed to the activity with the file.
     */
    private void downloadNote(String note_url, String name, File file) {

        Uri Download_Uri = Uri.parse(note_url);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri)
                    .setTitle("Downloading file " + name);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            request.setDestinationUri(Uri.fromFile(file));

            long downLoadId = downloadManager.enqueue(request);
            if (activity != null)
                activity.setDownloadId(downLoadId, file);

            Toast.makeText(activity, "Downloading file " + name, Toast.LENGTH_SHORT).show();
        }
    }


    public void setActivity(ActivitySearchCollateral activity) {
        this.activity = activity;
    }
}
