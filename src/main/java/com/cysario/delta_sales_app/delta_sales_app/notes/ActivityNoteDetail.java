/*
 * Shows a single note, lets the user browse its images, edit it or delete it, and toggles audio
 * playback through a play/stop label. The note arrives as Meeting JSON under "meeting" in the
 * nested "bundle" extra. It is parsed into notesList, and setData copies it into the bound views
 * and wires the edit button. Delete runs through the menu, a confirm dialog, deleteNotes and then
 * deleteNoteFromServer, which on success removes the local record, sends "update_meeting_list" and
 * closes the screen. A receiver for that same broadcast reloads notesList from local storage and
 * rewrites the bundle's JSON, so the edit screen always gets the current note.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterNote;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoteDetail extends BaseActivity {
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvAddressVal)
    TextView tvAddressVal;
    @BindView(R.id.tvNextDateVal)
    TextView tvNextDateVal;
    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.cv_audio)
    CardView cvAudio;
    @BindView(R.id.cv_image)
    CardView cvImage;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.iv_play_stop)
    TextView ivPlayStop;

    /**
     * The note being shown. It is replaced on parse, on a matching broadcast reload, and when the
     * edit button finds a newer local copy; it becomes null only in the receiver, just before
     * finish().
     */
    Meeting notesList = new Meeting();
    private BroadcastReceiver broadcastReceiver;
    /**
     * Null whenever nothing is loaded. startPlayer creates it and stopPlayer releases and nulls
     * it, and the play/stop click handler chooses its action from that null check.
     */
    private MediaPlayer audioPlayer;
    private Context mContext;
    /**
     * Read once in onCreate; when true, both delete and edit show the request dialog and do
     * nothing else.
     */
    private boolean demoMode;
    private String currencySymbol;
    /**
     * The received extras bundle, handed unchanged to the edit screen. Its "meeting" string is
     * rewritten each time notesList is refreshed, so it never lags behind what is displayed.
     */
    Bundle bundle;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        demoMode = SharedPreManager.getBoolean("demo-mode",mContext);
        // Requires the launching intent to carry a nested Bundle under "bundle" holding the note's
        // JSON under "meeting".
        bundle= getIntent().getExtras().getBundle("bundle");

        setContentView(R.layout.activity_meeting_detail);
        // Binding must happen before setData, which writes into the bound views and would
        // otherwise hit null fields.
        ButterKnife.bind(this);


        String noteDetail = bundle.getString("meeting");
        notesList = new Gson().fromJson(noteDetail, Meeting.class);
        setData();
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Acts only on broadcasts whose "unique_id" matches this note. The broadcast sent after a
        // server delete has no extra, so its null id matches only a note whose own unique_id is
        // null.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_meeting_list")) {
                    String unique_id = intent.getStringExtra("unique_id");
                    if (TextUtils.equals(unique_id, notesList.unique_id)) {
                        // Reloads the stored record. A null result means the note no longer exists
                        // locally, so the screen closes instead of showing stale data.
                        notesList = Meeting.findByUniqueID(unique_id);
                        if (notesList == null) {
                            finish();
                            return;
                        }
                        String noteDetail = new Gson().toJson(notesList);

                        bundle.putString("meeting", noteDetail);
                        setData();
                    }
                }
            }
        };

        // Unregistered in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("update_meeting_list"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }


    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                // The checks run in a fixed order: demo mode, then the "note"/"delete" permission,
                // then connectivity, and only then the confirm dialog. Each refusal still returns
                // true so the menu event counts as handled.
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return true;
                }
                if (!PermissionHandler.getPermissionStatus("note", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)){
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (notesList != null) {
                    // Only "yes" proceeds to deleteNotes; "no" just closes the dialog.
                    new AlertDialog.Builder(this).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteNotes();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage(R.string.message_sure_to_delete_note).create().show();
                }
                return true;

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only notes that already have a server meeting_id can be deleted, since the request
     * identifies the note by that id. For example, a meeting_id of "" shows the not-synced toast
     * and sends nothing.
     */
    private void deleteNotes() {
        if (notesList.meeting_id == null || notesList.meeting_id.isEmpty()) {
            Toast.makeText(mContext, "Cannot delete Note as it is not synced yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        //Updating Data to Server
        if (!notesList.meeting_id.isEmpty()) {

            // Not cancelable, so the user waits for the request; both the success and the error
            // listener dismiss it.
            AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_deleting_note));
            dialog.setCancelable(false);
            dialog.show();

            deleteNoteFromServer(dialog);
        }

    }


    /**
     * POSTs {"id": meeting_id} as JSON. A true "status" deletes the local record found by meeting
     * id, broadcasts the list refresh, shows success and finishes. A false status or any Volley
     * error leaves the screen open with a failure toast.
     */
    private void deleteNoteFromServer(final AlertDialog dialog) {
        // The application context is used for the toasts because it does not depend on this
        // activity still being alive when the callback runs.
        final Context context = getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("id", notesList.meeting_id);

        JSONObject json = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/removeNote", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();

                    // A response without a boolean "status" throws JSONException, caught below;
                    // the progress dialog has already been dismissed by then.
                    if (response.getBoolean("status")) {
                        //delete from device
                        Meeting meeting = Meeting.findByMeetingID(notesList.meeting_id);
                        if (meeting != null)
                            meeting.delete();

                        //notify listeners to refresh the note list
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_meeting_list"));

                        Toast.makeText(context, R.string.text_note_delete_success, Toast.LENGTH_SHORT).show();
                        ActivityNoteDetail.this.finish();
                    } else {
                        Toast.makeText(context, R.string.text_could_not_delete_note, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();
                // An authentication failure is reported as a permission problem; every other error
                // gets the generic could-not-delete message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.text_could_not_delete_note, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If the token lookup throws, the Authorization header is simply left out and the
                // request is still sent.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };


        // Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        MyApp.getInstance().addToRequestQueue(request);
    }


    /**
     * Called from onCreate and again after every broadcast reload, so the edit listener is
     * replaced each time and always reads the current notesList.
     */
    private void setData() {
        tvCompanyNameVal.setText(notesList.client_name);
        tvAddressVal.setText(notesList.latitude);
        tvNextDateVal.setText(notesList.next_date);

        // The communication medium is appended in parentheses. For example, remark "Call back"
        // with comm_medium "Phone" shows "Call back(Phone)", while a null or empty medium shows
        // the remark alone.
        if(notesList.comm_medium!=null) {
            if (notesList.comm_medium.isEmpty()) {
                tvRemarkVal.setText(notesList.remark);
            } else {
                tvRemarkVal.setText(notesList.remark + "(" + notesList.comm_medium + ")");
            }
        }else {
            tvRemarkVal.setText(notesList.remark);
        }

        setAudioImages("",  notesList.image_paths, notesList.sync_flag);

        // Uses the same demo, permission ("note"/"update") and connectivity checks as delete. It
        // then opens ActivityNoteAdd with the bundle under "editNoteBundle" and finishes this
        // screen.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }
                if (!PermissionHandler.getPermissionStatus("note", "update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!MFunction.isInternetAvailable(mContext)){
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (notesList.meeting_id != null && !notesList.meeting_id.isEmpty()) {
                    Intent intent = new Intent(mContext, ActivityNoteAdd.class);
                    intent.putExtra("editNoteBundle", bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // For an unsynced note, re-reads the stored record by unique_id, so a later
                    // tap sees a meeting_id if a sync has since filled it in.
                    Toast.makeText(mContext, R.string.text_note_not_sync, Toast.LENGTH_SHORT).show();
                    Meeting meeting = Meeting.findByUniqueID(notesList.unique_id);
                    if (meeting != null) {
                        notesList = meeting;
                        bundle.putString("meeting", new Gson().toJson(meeting));
                    }
                }
            }
        });
    }


    /**
     * image_path is expected to be a JSON array of path strings. An empty value, "null" or "[]"
     * hides the image card, and an empty or "null" audio_path hides the audio card. When both are
     * absent the method returns early.
     */
    private void setAudioImages( String audio_path, String image_path, boolean syncFlag) {

        if (TextUtils.isEmpty(image_path) || TextUtils.equals("null", image_path) || TextUtils.equals("[]", image_path)) {

            cvImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(audio_path)) {
                cvAudio.setVisibility(View.GONE);
                return;
            }

        } else if (TextUtils.isEmpty(audio_path) || TextUtils.equals("null", audio_path)) {
            cvAudio.setVisibility(View.GONE);
        }
        try {
            if (!TextUtils.isEmpty(image_path) && !TextUtils.equals("null", image_path)) {
                // Malformed JSON or a non-array value throws here and is caught below, leaving the
                // image list without an adapter.
                JsonElement element = new JsonParser().parse(image_path);
                JsonArray array = element.getAsJsonArray();

                if (array.size() > 0) {
                    List<String> imageList = new ArrayList<>();

                    for (JsonElement e : array) {
                        String imagePath = e.getAsString();

                        if (syncFlag) {
                            imagePath = "" + imagePath;
                        }
                        imageList.add(imagePath);
                    }

                    ImageSelectionAdapterNote adapter = new ImageSelectionAdapterNote(null, imageList, mContext);
                    rvImages.setHasFixedSize(true);
                    // Images are laid out in a single horizontal row.
                    rvImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    rvImages.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(audio_path) && !TextUtils.equals("null", audio_path)) {

            // A synced note's audio path is appended to a base URL built with Uri.Builder by plain
            // string concatenation. The stored path therefore needs its own leading "/".
            if (syncFlag) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http")
                        .authority("media.example")
                        .appendPath("cms");
                String ending = audio_path;
                audio_path = builder.build().toString() + ending;
            }

            // A final copy is needed because the click listener captures it.
            final String tempPath = audio_path;
            ivPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // If a player exists and is playing, the tap stops it. Otherwise it builds a
                    // fresh player through startPlayer.
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying())
                            stopPlayer();
                        else
                            startPlayer(tempPath, syncFlag);
                    } else {
                        startPlayer(tempPath, syncFlag);
                    }
                }
            });
        }

    }


    /**
     * Synced audio is streamed, using prepareAsync with playback starting in onPrepared; local
     * audio is read from the file path and prepared synchronously. The completion listener calls
     * stopPlayer, so the label returns to "play" and the player is released when the track ends.
     */
    private void startPlayer(String path, boolean syncFlag) {
        audioPlayer = new MediaPlayer();

        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlayer();
            }
        });
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (syncFlag) {
                audioPlayer.setDataSource("" + path);
                audioPlayer.prepareAsync();
            } else {
                Uri uri = Uri.parse(new File(path).toString());
                audioPlayer.setDataSource(getApplicationContext(), uri);
                audioPlayer.prepare();
            }

            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    audioPlayer.start();
                    ivPlayStop.setText(R.string.text_stop);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the label before release. Nulling the field makes the next tap create a new player
     * instead of touching the released one.
     */
    private void stopPlayer() {
        ivPlayStop.setText(R.string.text_play);
        audioPlayer.release();
        audioPlayer = null;
    }


    /**
     * Releases any remaining player and detaches the broadcast receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null)
            audioPlayer.release();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }
}
