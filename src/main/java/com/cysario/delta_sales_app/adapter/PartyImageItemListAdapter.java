/*
 * Binds uploaded party images to item_party_image_list rows through view binding and wires each
 * row's edit, delete and download icons. Edit and delete check a permission, confirm in a dialog
 * and call send. send posts to the server with Volley and, when the body's status is "200",
 * changes the local database row and broadcasts. Download queues a DownloadManager request to the
 * path localFile computes, and each bind checks that path to choose between the download and
 * downloaded icons. RecyclerTouchListener is a separate helper that turns grid gestures into
 * ClickListener calls.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ItemPartyImageListBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the images uploaded into one party folder: thumbnail and name, with rename, delete and
 * download icons. A rename or delete that the server accepts updates the local rows and sends the
 * "update_party_item" broadcast that ActivityPartyImageDetail reloads on.
 */
public class PartyImageItemListAdapter extends RecyclerView.Adapter<PartyImageItemListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * A rename changes the item object in this list. A delete only removes the database row, so
     * the row stays until the owner rebuilds the list.
     */
    private List<PartyFileImageUploadedItems> items;

    public PartyImageItemListAdapter(Context context, List<PartyFileImageUploadedItems> items) {
        this.mContext = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemPartyImageListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PartyFileImageUploadedItems item = items.get(position);
        ItemPartyImageListBinding b = holder.binding;
        b.textViewImageName.setText(item.uploaded_original_file_name);
        // A null or empty path loads nothing into the image view.
        if (item.uploaded_path != null && !item.uploaded_path.isEmpty()) {
            Picasso.with(mContext).load(item.uploaded_path).into(b.imageView);
        }
        // The disk is checked on every bind, so a download that finishes later shows only after
        // the row is bound again.
        boolean isDownloaded = localFile(item).exists();
        b.downloaded.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
        b.download.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
        // Listeners are set on every bind and capture this item, replacing those left from the
        // view's previous row.
        b.edit.setOnClickListener(v -> {
            // Permission is checked at tap time; the icon stays visible even when it is denied.
            if (!PermissionHandler.getPermissionStatus("imageuploads", "update")) {
                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                return;
            }
            final EditText etName = new EditText(mContext);
            etName.setText(item.uploaded_original_file_name);
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.text_rename_file)
                    .setView(etName)
                    .setPositiveButton(R.string.text_update, (d, w) -> {
                        // Trimmed, so a name of only spaces counts as empty and is not sent.
                        String name = etName.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(mContext, R.string.text_fill_field, Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog closes at once; the outcome arrives later in send's
                            // callbacks as a toast.
                            send("updateFolderItems", item, name);
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        });
        b.delete.setOnClickListener(v -> {
            if (!PermissionHandler.getPermissionStatus("imageuploads", "delete")) {
                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.delete_file_confirmation_message) + item.uploaded_original_file_name)
                    .setPositiveButton(R.string.yes, (d, w) -> send("deleteFolderItems", item, null))
                    .setNegativeButton(R.string.no, null)
                    .show();
        });
        b.download.setOnClickListener(v -> {
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // getSystemService can return null, and then the tap does nothing.
            if (downloadManager != null) {
                // The destination is localFile(item), the same path onBindViewHolder checks, so
                // the downloaded icon shows on the first bind after the file is written.
                downloadManager.enqueue(new DownloadManager.Request(Uri.parse(item.uploaded_path))
                        .setTitle(mContext.getString(R.string.text_file_name_downloading) + item.uploaded_original_file_name)
                        .setDestinationUri(Uri.fromFile(localFile(item))));
                Toast.makeText(mContext, mContext.getString(R.string.text_file_name_downloading) + item.uploaded_original_file_name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private File localFile(PartyFileImageUploadedItems item) {
        // Example: name "photo", id "42" and extension "jpg" give Downloads/DSA/photo-42.jpg. The
        // id keeps two files with the same name apart.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/DSA/" + item.uploaded_original_file_name + "-" + item.uploaded_item_id + "." + item.uploaded_extension);
    }

    /**
     * Posts a rename (newName set) or a delete (newName null) of one item.
     */
    private void send(String path, final PartyFileImageUploadedItems item, final String newName) {
        // When offline, only a toast is shown and no request is made.
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The client id comes from the hosting activity's intent, so mContext must be an Activity;
        // any other Context throws ClassCastException here.
        params.put("client_id", ((Activity) mContext).getIntent().getStringExtra("clientId"));
        params.put("file_id", item.uploaded_item_id);
        // Both actions send the same map; only a rename adds file_name.
        if (newName != null) params.put("file_name", newName);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.fieldcrm.example/api/v2/" + path,
                new JSONObject(params), response -> {
            // Success is judged by the "status" field in the body, compared as the text "200", not
            // by the HTTP code; a missing status counts as failure.
            if ("200".equals(response.optString("status"))) {
                if (newName == null) {
                    // Removes every local row whose uploadeditemid column equals this item's id.
                    PartyFileImageUploadedItems.deleteAll(PartyFileImageUploadedItems.class, "uploadeditemid = ?", item.uploaded_item_id);
                    Toast.makeText(mContext, R.string.text_file_delete_success, Toast.LENGTH_LONG).show();
                } else {
                    // Changes the shared item object and saves it, so the list row and the
                    // database both hold the new name.
                    item.uploaded_original_file_name = newName;
                    item.save();
                    Toast.makeText(mContext, R.string.text_file_update_success, Toast.LENGTH_LONG).show();
                }
                // Sent for both rename and delete, and only on success.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_party_item"));
            } else {
                Toast.makeText(mContext, newName == null ? R.string.text_file_delete_failed : R.string.text_file_update_failed, Toast.LENGTH_LONG).show();
            }
        }, error -> Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Authorization", MFunction.getAuthToken());
                return headers;
            }
        };
        // A 60-second timeout with zero retries, so each POST is sent at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the response and error callbacks on the main thread, where the toasts
        // and broadcast above run.
        MyApp.getInstance().addToRequestQueue(request);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemPartyImageListBinding binding;

        public ViewHolder(ItemPartyImageListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Callbacks of RecyclerTouchListener, each given the touched child and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the grid's children into ClickListener calls with the
     * child's adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report a completed tap,
                    // which onInterceptTouchEvent turns into onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses look up the child under the press point themselves; the result
                    // is null over the gaps between items.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuit order, the detector is fed only events over a child when a
            // listener is set. A tap is reported on the up event.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so the RecyclerView and its children still get every touch and this
            // listener only observes.
            return false;
        }

        /**
         * Not reached while onInterceptTouchEvent always returns false.
         */
        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
