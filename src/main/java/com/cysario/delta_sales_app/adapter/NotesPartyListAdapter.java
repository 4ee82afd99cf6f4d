/*
 * Shows a party's meeting notes as cards inflated from items_notes_list, each with a date badge,
 * the client name, check-in time, an expandable remark and an optional horizontal image strip.
 * onBindViewHolder fills each ViewHolder directly and then calls setAudioImages to parse the image
 * JSON and wire the audio button. One MediaPlayer field serves all rows: startPlayer creates it,
 * stopPlayer releases and clears it, and onDestroy releases it, which the host must call when the
 * list goes away.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NotesPartyListAdapter extends RecyclerView.Adapter<NotesPartyListAdapter.ViewHolder> {

    private List<Meeting> meetingList;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean isFragment;
    private float totalAmount;
    /**
     * One player for the whole list, so a play/stop tap on any row acts on whatever is currently
     * playing; null until the first play and again after each stopPlayer.
     */
    private MediaPlayer audioPlayer;
    /**
     * Taken from the default shared preferences once at construction, so a later preference change
     * needs a new adapter to take effect.
     */
    private final boolean showNepaliDate;
    private HashMap<String, String> clientMap = Client.getClientMap();


    public NotesPartyListAdapter(Activity activity, List<Meeting> meetingList, boolean isFragment) {
        this.activity = activity;
        this.meetingList = meetingList;
        this.isFragment = isFragment;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_notes_list, viewGroup, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // Each bind resets every view and listener from this meeting, because a recycled holder
        // still carries the previous meeting's text, arrow and click handler.
        final Meeting meeting = meetingList.get(i);


        // In Gregorian mode, meetingdate in yyyy-MM-dd form becomes a month abbreviation and a
        // two-digit day; otherwise the date is looked up in the NepaliEngDate table.
        if (!showNepaliDate) {
            String month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", meeting.meetingdate);
            String day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", meeting.meetingdate);
            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(meeting.meetingdate);
            if (nepaliEngDate != null) {
                holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                // getMonth() counts from 1, so "12" reads index 11 of the short-month array. If
                // the lookup finds nothing, the date views are cleared.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth()) - 1]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        }
        // Converts the 24-hour created_at stamp to 12-hour form; for example, 09:30:00 shows as
        // 09:30 AM and 21:30:00 as 09:30 PM.
        holder.tvCheckinTime.setText(MFunction.getFormattedDate("hh:mm aa", "yyyy-MM-dd HH:mm:ss", meeting.created_at));

        // The client name goes into the view held as tvAddress, while the remark below goes into
        // tvPartyNameVal, the expandable view.
        holder.tvAddress.setText(meeting.client_name);

        // A non-null, non-empty medium is tacked on in parentheses with no space, so remark Paid
        // and medium Email read Paid(Email); null or empty leaves the plain remark.
        if(meeting.comm_medium != null ) {
            if (meeting.comm_medium.isEmpty()) {
                holder.tvPartyNameVal.setText(meeting.remark);
            } else {
                holder.tvPartyNameVal.setText(meeting.remark + "(" + meeting.comm_medium + ")");
            }
        }
        else {
            holder.tvPartyNameVal.setText(meeting.remark);
        }

        // The line count is only reliable once the new text has been laid out, so the check is
        // posted to run later on the UI thread. The arrow is then hidden for one-line remarks and
        // shown pointing down for longer ones.
        holder.tvPartyNameVal.post(new Runnable() { //check for number of lines
            @Override
            public void run() {
                if(holder.tvPartyNameVal.getLineCount() < 2)
                {
                    holder.desc_toggle.setVisibility(View.GONE);
                }
                else
                {
                    holder.desc_toggle.setVisibility(View.VISIBLE);
                    holder.desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_down_black));
                }
            }
        });

        // An empty audio path is passed, so in every case the audio card is hidden and no play
        // listener is attached; only images can be shown.
        setAudioImages(holder.rvImages, "", meeting.image_paths, meeting.sync_flag, holder.cvAudio, holder.ivPlayStop);

        // A 100 ms accelerate-decelerate animation: expansion starts slowly, speeds up and eases
        // to a stop without overshooting.
        holder.tvPartyNameVal.setAnimationDuration(100L);
        holder.tvPartyNameVal.setInterpolator(new AccelerateDecelerateInterpolator());
        // A tap on the card flips the remark between collapsed and expanded and swaps the arrow to
        // down or up to match.
        holder.cvRowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvPartyNameVal.isExpanded()) {
                    holder.tvPartyNameVal.collapse();
                    holder.desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_down_black));
                } else {
                    holder.tvPartyNameVal.expand();
                    holder.desc_toggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_arrow_up_green));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return meetingList.size();
    }

    /**
     * Replaces the backing list reference without copying it and rebinds every row, since no
     * finer-grained change is reported.
     */
    public void updateList(List<Meeting> itemList){
        this.meetingList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Holds the views looked up once per inflated row so binds avoid repeated findViewById calls;
     * the expandable remark view is cast explicitly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cvMeeting;
        protected ImageView ivMeeting;
        protected TextView tvMonth;
        protected TextView tvDay;
        ExpandableTextView tvPartyNameVal;
        protected TextView tvRemark;
        protected TextView tvAddress;
        protected LinearLayout llDetail;
        RecyclerView rvImages;
        CardView cvAudio;
        protected TextView ivPlayStop;
        protected TextView tvCheckinTime;
        ImageView desc_toggle;
        CardView cvRowItem;



        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvPartyNameVal = (ExpandableTextView) itemView.findViewById(R.id.tvPartyNameVal);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvAddress = itemView.findViewById(R.id.tvAddress);

            llDetail = itemView.findViewById(R.id.llDetail);

            rvImages = itemView.findViewById(R.id.rvImages);
            cvAudio = itemView.findViewById(R.id.cv_audio);
            ivPlayStop = itemView.findViewById(R.id.iv_play_stop);
            tvCheckinTime = itemView.findViewById(R.id.tvCheckinTime);
            desc_toggle = itemView.findViewById(R.id.desc_toggle);
            cvRowItem = itemView.findViewById(R.id.cvRowItem);
        }
    }

    /**
     * Hides or shows the image strip and the audio card and wires them up. An empty or null string
     * and the text null mean absent, and for images the text [] does too. If both are absent, both
     * views are hidden and the method stops there.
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
        // The [] string passes this test only when audio is present, and then parses to an empty
        // array, so the strip stays hidden.
        if (!TextUtils.isEmpty(images) && !TextUtils.equals("null", images)) {
            JsonParser parser = new JsonParser(); //from gson
            // Expects a JSON array of strings; ["x.png"] gives a one-entry path list, while an
            // object or a bare value makes getAsJsonArray throw.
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
                // Built fresh per bind with its own horizontal layout manager, since the recycled
                // row may still hold the previous meeting's images.
                ImageSelectionAdapterNote imageAdapter = new ImageSelectionAdapterNote(null, imagePath, activity);
                rvImages.setHasFixedSize(true);
                rvImages.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                rvImages.setAdapter(imageAdapter);
                rvImages.setVisibility(View.VISIBLE);
            }
        }
        // Synced records get a fixed http base ending in cms prepended to the stored path;
        // unsynced ones are played from their local file path.
        if (!TextUtils.isEmpty(audio_path) && !TextUtils.equals("null", audio_path)) {
            if (sync_flag) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http").authority("app.example").appendPath("cms");
                audio_path = builder.build().toString() + audio_path;
            }
            // A final copy is needed because audio_path may have been reassigned above, and the
            // anonymous listener can only capture effectively final locals.
            final String tempPath = audio_path;
            ivPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With one shared player, a tap while anything plays stops it; otherwise a new
                    // player starts on this row's path, even if a stopped or failed instance is
                    // still held.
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
     * Restores the play label on the given button, frees the player and nulls the field so the
     * next tap builds a new one; audioPlayer must be non-null here.
     */
    private void stopPlayer(TextView ivPlayStop) {
        ivPlayStop.setText(R.string.text_play);
        audioPlayer.release();
        audioPlayer = null;
    }

    /**
     * Always builds a new player and attaches the completion listener before preparing, so a
     * finished clip is released via stopPlayer and the label goes back to play.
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
            // A synced clip is a remote URL prepared in the background; a local clip is a file
            // path wrapped in a Uri and prepared synchronously on the calling thread.
            if (sync_flag) {
                audioPlayer.setDataSource("" + audio_path);
                audioPlayer.prepareAsync();
            } else {
                Uri uri = Uri.parse(new File(audio_path).toString());
                audioPlayer.setDataSource(activity.getApplicationContext(), uri);
                audioPlayer.prepare();
            }
            // Playback begins, and the label becomes stop, only once the player signals that it is
            // prepared.
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioPlayer.start();
                    ivPlayStop.setText(R.string.text_stop);
                }
            });
        } catch (IOException e) {
            // A failed source or prepare only prints the trace; the label stays on play and the
            // unprepared instance remains in audioPlayer until the next tap replaces it.
            e.printStackTrace();
        }
    }

    /**
     * Frees the shared player if one exists; the released instance is left in the field, so no
     * other player method should be called afterwards.
     */
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
