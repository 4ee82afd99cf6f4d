/*
 * Shows a list of meeting notes as cards, each with a date badge, client name, check-in time,
 * remark text that expands on tap and an optional horizontal strip of attached images.
 * onBindViewHolder passes each position to MyViewHolder.bindView, which fills the views and then
 * calls setAudioImages to parse the image JSON and wire the audio button. A single MediaPlayer
 * field is shared by every row: startPlayer creates it, stopPlayer releases and clears it, and
 * onDestroy releases whatever is left, so the host must call onDestroy when it tears the list
 * down.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotesParentAdapter extends RecyclerView.Adapter<NotesParentAdapter.MyViewHolder> {

    private List<Meeting> meetingList;
    private Activity activity;
    private boolean isFragment;
    /**
     * Shared by all rows, so a tap on any row's button while something is playing stops that
     * playback instead of starting a second one; it is null before the first play and after each
     * stopPlayer.
     */
    private MediaPlayer audioPlayer;
    /**
     * Read once from the default shared preferences in the constructor, so changing the preference
     * later has no effect on this adapter until a new one is built.
     */
    private final boolean showNepaliDate;

    private HashMap<String, String> clientMap = Client.getClientMap();

    public NotesParentAdapter(Activity activity, List<Meeting> meetingList, boolean isFragment) {
        this.activity = activity;
        this.meetingList = meetingList;
        this.isFragment = isFragment;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_notes_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return meetingList.size();
    }

    /**
     * Swaps in the new list reference as is and redraws every row, since no per-item change is
     * worked out.
     */
    public void updateList(List<Meeting> itemList) {
        this.meetingList = itemList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvRowItem;
        TextView tvCompanyName;
        ExpandableTextView tvNotes;
        TextView tvDay;
        TextView tvMonth;
        RecyclerView rvImages;
        CardView cvAudio;
        TextView ivPlayStop;
        TextView tvCheckinTime;
        ImageView desc_toggle;


        public MyViewHolder(View itemView) {
            super(itemView);
            cvRowItem = itemView.findViewById(R.id.cvRowItem);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyNameVal);
            tvNotes = itemView.findViewById(R.id.tvRemarkVal);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            rvImages = itemView.findViewById(R.id.rvImages);
            cvAudio = itemView.findViewById(R.id.cv_audio);
            ivPlayStop = itemView.findViewById(R.id.iv_play_stop);
            tvCheckinTime = itemView.findViewById(R.id.tvCheckinTime);
            desc_toggle = itemView.findViewById(R.id.desc_toggle);
        }

        /**
         * Fills every view of the card for the meeting at position and is run on each bind, so
         * each listener it sets replaces the one left from the row's previous meeting.
         */
        void bindView(int position) {
            Meeting meeting = meetingList.get(position);

            // Gregorian mode turns meetingdate, given as yyyy-MM-dd, into a month abbreviation and
            // a two-digit day; the other branch looks the same date up in the NepaliEngDate table.
            if (!showNepaliDate) {
                String month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", meeting.meetingdate);
                String day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", meeting.meetingdate);
                tvMonth.setText(month);
                tvDay.setText(day);
            } else {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(meeting.meetingdate);
                if (nepaliEngDate != null) {
                    tvDay.setText(nepaliEngDate.getDayOfMonth());
                    // getMonth() is 1-based, so a month of "3" reads index 2 of the short-month
                    // array. When no lookup row exists, both date views get empty text.
                    tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth()) - 1]);
                } else {
                    tvDay.setText("");
                    tvMonth.setText("");
                }
            }

            tvCompanyName.setText(meeting.client_name);
            // created_at arrives as 24-hour yyyy-MM-dd HH:mm:ss and is shown in 12-hour form, so a
            // time of 14:05:00 reads 02:05 PM.
            tvCheckinTime.setText(MFunction.getFormattedDate("hh:mm aa", "yyyy-MM-dd HH:mm:ss", meeting.created_at));

            // The communication medium is appended in parentheses, with no space, only when it is
            // non-null and non-empty: remark Follow up with medium Phone shows Follow up(Phone).
            // In every other case only the remark is shown.
            if(meeting.comm_medium != null )
            {
                if( meeting.comm_medium.isEmpty() )
                {
                    tvNotes.setText(meeting.remark);
                }
                else
                {
                    tvNotes.setText(meeting.remark + "(" + meeting.comm_medium + ")");
                }
            }
            else {
                tvNotes.setText(meeting.remark);
            }



            // The audio path passed here is empty, so in every case the audio card ends up hidden
            // and its button gets no listener; only the image strip can appear.
            setAudioImages(rvImages, "", meeting.image_paths, meeting.sync_flag, cvAudio, ivPlayStop);

            // The arrow starts hidden and is shown, pointing down, only when the remark already
            // spans two or more lines, so single-line notes get no expand hint.
            desc_toggle.setVisibility(View.GONE);
            if (tvNotes.getLineCount() < 2)
            {
                desc_toggle.setVisibility(View.GONE);
            } else {
                desc_toggle.setVisibility(View.VISIBLE);
                desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_down_black));
            }
            // 750 ms with an overshoot interpolator, so the text view runs slightly past its final
            // height before settling when it expands.
            tvNotes.setAnimationDuration(750L);
            tvNotes.setInterpolator(new OvershootInterpolator());

            // A tap anywhere on the card toggles the remark and swaps the arrow to match: down
            // while collapsed, up while expanded.
            cvRowItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvNotes.isExpanded()) {
                        tvNotes.collapse();
                        desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_down_black));
                    } else {
                        tvNotes.expand();
                        desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_up_green));
                    }
                }
            });
        }
    }

    /**
     * Sets the visibility of the image strip and the audio card and wires them. An empty or null
     * string and the literal text null count as absent for both; for images the literal [] counts
     * as well. When images and audio are both absent, both views are hidden and the method returns
     * at once.
     */
    private void setAudioImages(RecyclerView rvImages, String audio_path, String images, boolean sync_flag, CardView cvAudio, TextView ivPlayStop) {
        if (TextUtils.isEmpty(images) || TextUtils.equals("null", images) || TextUtils.equals("[]", images)) {
            rvImages.setVisibility(View.GONE);
            if (TextUtils.isEmpty(audio_path)) {
                cvAudio.setVisibility(View.GONE);
                return;
            }
        } else if (TextUtils.isEmpty(audio_path) || TextUtils.equals("null", audio_path)) {
            cvAudio.setVisibility(View.GONE);
        }
        // [] gets this far only when audio is present; it parses to a zero-size array, so the size
        // check below leaves the strip hidden.
        if (!TextUtils.isEmpty(images) && !TextUtils.equals("null", images)) {
            JsonParser parser = new JsonParser(); //from gson
            // images must hold a JSON array of strings; for example ["a.jpg","b.jpg"] yields a
            // two-entry path list, while any other JSON shape makes getAsJsonArray throw.
            JsonArray array = parser.parse(images).getAsJsonArray();

            if (array.size() > 0) {
                List<String> imagePath = new ArrayList<>();
                for (JsonElement obj : array) {
                    String path_name = obj.getAsString();
                    if (sync_flag) {
                        path_name = "" + path_name;
                    }
                    imagePath.add(path_name);
                }
                // A new adapter and a horizontal layout manager are built on every bind, because
                // the recycled row may have shown another meeting's images.
                ImageSelectionAdapterNote imageAdapter = new ImageSelectionAdapterNote(null, imagePath, activity);
                rvImages.setHasFixedSize(true);
                rvImages.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                rvImages.setAdapter(imageAdapter);
                rvImages.setVisibility(View.VISIBLE);
            }
        }
        // For synced records, the stored path is appended to a fixed http base that ends in cms;
        // local records keep their file path as is.
        if (!TextUtils.isEmpty(audio_path) && !TextUtils.equals("null", audio_path)) {
            if (sync_flag) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http").authority("app.example").appendPath("cms");
                audio_path = builder.build().toString() + audio_path;
            }
            // Copied into a final local so the click listener can capture it after audio_path has
            // been reassigned above.
            final String tempPath = audio_path;
            ivPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because the player is shared, a tap while any row is playing stops it. A tap
                    // with no player, or with one that is not playing, starts a fresh player for
                    // this row's path.
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying()) {
                            stopPlayer(ivPlayStop);
                        } else {
                            startPlayer(tempPath, sync_flag, ivPlayStop);
                        }
                    } else {
                        startPlayer(tempPath, sync_flag, ivPlayStop);
                    }
                }
            });
        }
    }

    /**
     * Puts this row's button back to the play label and frees the player; setting the field to
     * null lets the next tap create a new one. Must only run while audioPlayer is non-null.
     */
    private void stopPlayer(TextView ivPlayStop) {
        ivPlayStop.setText(R.string.text_play);
        audioPlayer.release();
        audioPlayer = null;
    }

    /**
     * Replaces audioPlayer with a new instance and registers the completion listener first, so
     * playing to the end releases the player through stopPlayer and restores the play label.
     */
    private void startPlayer(String audio_path, boolean sync_flag, TextView ivPlayStop) {
        audioPlayer = new MediaPlayer();
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer(ivPlayStop);
            }
        });
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Synced audio is a remote URL and is prepared asynchronously; local audio is a file
            // path turned into a Uri and prepared synchronously, blocking the calling thread until
            // it is ready.
            if (sync_flag) {
                audioPlayer.setDataSource("" + audio_path);
                audioPlayer.prepareAsync();
            } else {
                Uri uri = Uri.parse(new File(audio_path).toString());
                audioPlayer.setDataSource(activity.getApplicationContext(), uri);
                audioPlayer.prepare();
            }
            // Playback starts, and the label switches to stop, only once the player reports that
            // it is prepared.
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioPlayer.start();
                    ivPlayStop.setText(R.string.text_stop);
                }
            });
        } catch (IOException e) {
            // If setting the source or preparing fails, the trace is printed and the label stays
            // unchanged; audioPlayer keeps the unstarted instance, so the next tap calls
            // startPlayer again.
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared player when one exists; the field still holds the released instance, so
     * no other player method should be called after this.
     */
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
