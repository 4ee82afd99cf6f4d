/*
 * Shows one note that arrives as JSON inside the launching intent, and lets the user delete it on
 * the server or open it for editing. onCreate parses the note into notesList, and setData fills
 * the text views, wires the edit button and hands the image list to setAudioImages. The delete
 * menu item runs a chain of checks and a confirm dialog, then deleteNotes shows a loader and
 * deleteNoteFromServer posts the note id. On success it removes the local Meeting row, broadcasts
 * "update_meeting_list", sets the "changes_made" flag and closes the screen. audioPlayer is shared
 * by startPlayer, stopPlayer and onDestroy, and is null whenever nothing is loaded.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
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

public class PartyNotesDetail extends BaseActivity {
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.cv_audio)
    CardView cvAudio;
    @BindView(R.id.cv_image)
    CardView cvImage;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;

    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.iv_play_stop)
    TextView ivPlayStop;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.tvAddressVal)
    TextView tvAddressVal;
    @BindView(R.id.tvNextDateVal)
    TextView tvNextDateVal;
    private Context mContext;
    private MediaPlayer audioPlayer;
    private HashMap<String, String> clientMap = Client.getClientMap();
    private String currencySymbol;

    /**
     * Read once in onCreate from the "demo-mode" preference; when true, both delete and edit show
     * UIUtils.showRequestDialog instead of acting.
     */
    private boolean demoMode;
    /**
     * Kept so the edit button can forward the same bundle unchanged to the edit screen.
     */
    Bundle bundle;

    private BroadcastReceiver broadcastReceiver;

    /**
     * The note on screen, replaced in onCreate by the parsed JSON and possibly replaced again in
     * the edit click handler by a locally stored copy.
     */
    Meeting notesList = new Meeting();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        // Precondition: the intent must carry extras holding a Bundle under "bundle", with the
        // note JSON under "meeting2"; without them this line or the getString below throws.
        bundle = getIntent().getExtras().getBundle("bundle");

        setContentView(R.layout.activity_party_notes_detail);
        // Binding must follow setContentView so the views exist; setData reads every bound field.
        ButterKnife.bind(this);

        String meeting2 = bundle.getString("meeting2");

        notesList = new Gson().fromJson(meeting2, Meeting.class);
        setData();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_delete) {
            // Guards run in order: demo mode, then the "note"/"delete" permission, then
            // connectivity; each one consumes the event and shows no confirm dialog.
            if (demoMode) {
                UIUtils.showRequestDialog(mContext);
                return true;
            }

            if (!PermissionHandler.getPermissionStatus("note", "delete")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return true;
            }
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return true;
            }

            // Only "Yes" starts the delete; "No" just dismisses the dialog.
            if (notesList != null) {
                new AlertDialog.Builder(this)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteNotes();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMessage(R.string.message_sure_to_delete_note)
                        .create()
                        .show();
            }
            // The event is consumed even when notesList is null and no dialog appears.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * The loader cannot be cancelled by the user; deleteNoteFromServer dismisses it in both the
     * success and the error callback.
     */
    private void deleteNotes() {
        AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_deleting_note));
        dialog.setCancelable(false);
        dialog.show();
        deleteNoteFromServer(dialog);
    }

    private void  deleteNoteFromServer(final AlertDialog dialog) {
        // Toasts in the callbacks use this application context rather than the activity.
        final Context context = this.getApplicationContext();

        String url = "https://backend.example/api/v2/removeNote";
        Map<String, String> params = new HashMap<>();
        // The request body is a single field, {"id": meeting_id}.
        params.put("id", notesList.meeting_id);
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject volleyResponse) {
                        try {
                            // Dismissed before parsing so the loader closes whatever the response
                            // holds.
                            dialog.dismiss();
                            // If "status" is missing or not a boolean, getBoolean throws; the
                            // catch below only prints the trace, the screen stays open and no
                            // toast is shown.
                            boolean status = volleyResponse.getBoolean("status");
                            if (status) {
                                // The local row is removed only after the server confirms, looked
                                // up by meeting_id; if no local row matches, the server delete
                                // still counts as success.
                                Meeting deleteNote = Meeting.findByMeetingID(notesList.meeting_id);
                                if (deleteNote != null) {
                                    deleteNote.delete();
                                }
                                // The broadcast carries no extras; listeners registered for
                                // "update_meeting_list" just reload.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_meeting_list"));
                                Toast.makeText(context, R.string.text_note_delete_success, Toast.LENGTH_SHORT).show();

                                SharedPreManager.putBoolean("changes_made", true, mContext);

                                finish();
                            } else {
                                Toast.makeText(context, R.string.text_could_not_delete_note, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // An AuthFailureError is shown as a permission error; timeouts and every other failure
            // get the generic could-not-delete toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.text_could_not_delete_note, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20000 ms timeout, 0 retries and a backoff multiplier of 1, so the POST is tried exactly
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        MyApp.getInstance().addToRequestQueue(request);
    }


    private void setData() {

        tvCompanyNameVal.setText(notesList.client_name);
        tvAddressVal.setText(notesList.latitude);
        tvNextDateVal.setText(notesList.next_date);
        // The communication medium is appended in parentheses: remark "Call back" with comm_medium
        // "Phone" shows "Call back(Phone)"; a null or empty medium shows the remark alone.
        if (notesList.comm_medium != null) {

            if (notesList.comm_medium.isEmpty()) {
                tvRemarkVal.setText(notesList.remark);
            } else {
                tvRemarkVal.setText(notesList.remark + "(" + notesList.comm_medium + ")");

            }
        } else {
            tvRemarkVal.setText(notesList.remark);
        }

        // Called with an empty audio path, so setAudioImages hides the audio card and returns
        // before any play listener is set.
        setAudioImages("",notesList.image_paths, true);
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return;
                }

                // Same guard order as delete, with the "note"/"update" permission.
                if (!PermissionHandler.getPermissionStatus("note", "update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }


                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }


                // A note without a server id has not been synced yet and cannot be edited
                if (notesList.meeting_id == null || notesList.meeting_id.isEmpty()) {
                    Toast.makeText(mContext, R.string.text_note_not_sync, Toast.LENGTH_SHORT).show();
                    // If a stored note with this unique_id exists it replaces notesList, so the
                    // next tap checks that stored copy's meeting_id.
                    Meeting meeting = Meeting.findByUniqueID(notesList.unique_id);
                    if (meeting != null) {
                        notesList = meeting;
                    }
                    return;
                }

                // The edit screen gets the original bundle under "editNoteBundle2" plus
                // "isFragment" true, and this screen finishes so it is not left behind the editor.
                Intent intent = new Intent(mContext, ActivityNoteAdd.class);
                intent.putExtra("editNoteBundle2",bundle);

                intent.putExtra("isFragment",true);
                startActivity(intent);
                finish();
            }
        });
    }



    /**
     * Image and audio cards are hidden independently; an image string counts as empty when it is
     * null, "", "null" or "[]", and an audio path when it is null, "" or "null".
     */
    private void setAudioImages(String audio_path, String images_string, final boolean sync_flag) {
        // With no images and an empty audio path both cards are hidden and nothing else runs; a
        // literal "null" audio path is not caught by this branch and is handled by the check
        // further down.
        if (TextUtils.isEmpty(images_string) || TextUtils.equals("null", images_string) || TextUtils.equals("[]", images_string)) {
            cvImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(audio_path)) {
                cvAudio.setVisibility(View.GONE);
                return;
            }
        } else {
            if (TextUtils.isEmpty(audio_path) || TextUtils.equals("null", audio_path)) {
                cvAudio.setVisibility(View.GONE);
            }
        }

        try {
            if (!TextUtils.isEmpty(images_string) && !TextUtils.equals("null", images_string)) {
                // The string must be a JSON array of strings; anything else throws inside the try,
                // the trace is printed and no adapter is set.
                JsonArray imgArray = new JsonParser().parse(images_string).getAsJsonArray();

                if (imgArray.size() > 0) {
                    List<String> images = new ArrayList<>();

                    for (JsonElement img : imgArray) {
                        String path = img.getAsString();
                        if (sync_flag) {
                            path = "" + path;
                        }
                        images.add(path);
                    }

                    // The image list scrolls horizontally; the adapter gets null as its first
                    // argument, alongside the paths and the context.
                    final ImageSelectionAdapterNote adapter = new ImageSelectionAdapterNote(null, images, mContext);
                    rvImages.setHasFixedSize(true);
                    rvImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    rvImages.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an audio path no play listener is attached.
        if (TextUtils.isEmpty(audio_path) || TextUtils.equals("null", audio_path)) {
            return;
        }

        // Synced audio lives on the server, so build the full remote path
        if (sync_flag) {
            // The builder yields an http URL with a fixed host and a "cms" segment, and the stored
            // path is joined by plain string concatenation, so it must begin with "/": "/a.mp3"
            // becomes ".../cms/a.mp3".
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http")
                    .authority("media.example")
                    .appendPath("cms");
            audio_path = builder.build().toString() + audio_path;
        }

        // Effectively final copy so the click listener can capture the possibly rebuilt path.
        final String tempPath = audio_path;

        ivPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stops a playing player; otherwise, whether or not a player exists, it
                // starts a fresh one.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        stopPlayer();
                    } else {
                        startPlayer(tempPath, sync_flag);
                    }
                } else {
                    startPlayer(tempPath, sync_flag);
                }
            }
        });
    }

    /**
     * Each call builds a new MediaPlayer; the completion listener routes a finished track through
     * stopPlayer, which resets the button and frees the player.
     */
    private void startPlayer(String audio_path, boolean sync_flag) {
        audioPlayer = new MediaPlayer();
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlayer();
            }
        });
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        try {
            // A remote path is prepared asynchronously and plays from onPrepared; a local path is
            // wrapped in a File-based Uri and prepared synchronously.
            if (sync_flag) {
                audioPlayer.setDataSource("" + audio_path);
                audioPlayer.prepareAsync();
            } else {
                Uri audioPath = Uri.parse(new File(audio_path).toString());
                audioPlayer.setDataSource(getApplicationContext(), audioPath);
                audioPlayer.prepare();
            }

            // Playback starts only from this callback, which also switches the button label to
            // stop.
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
     * Precondition: audioPlayer is non-null; nulling it after release makes the next tap build a
     * new player.
     */
    private void stopPlayer() {
        ivPlayStop.setText(R.string.text_play);
        audioPlayer.release();
        audioPlayer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still held when the screen is destroyed mid-playback.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }
}
