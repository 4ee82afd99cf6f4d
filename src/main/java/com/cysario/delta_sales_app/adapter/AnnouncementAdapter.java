/*
 * Shows announcements as cards in a RecyclerView, each with a title, a first-letter icon, a
 * two-line detail and a formatted date. Tapping a card expands its detail and collapses the card
 * expanded before it, which is tracked through the adapter-wide temp view. The view button opens
 * the full title and description in a dialog built by showInPopUp. The Nepali-date preference is
 * read once at construction and decides whether getAnauncementDateTime converts the date part of
 * each displayDate.
 */
package com.cysario.delta_sales_app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Announcement;
import com.cysario.delta_sales_app.orm.NepaliEngDate;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {
    private Activity activity;
    private List<Announcement> announcementList=new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so a change to the preference takes effect only when a new
     * adapter is built.
     */
    private final Boolean showNepaliDate;
    AnnouncementAdapter adapter;
    /**
     * Detail view of the card expanded last, shared by every row so that a later tap on any card
     * can collapse it; it stays null until the first card tap.
     */
    TextView temp=null;
boolean expanded=false;
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cvAnnouncement;
        TextView tvAnnTitle, tvAnnDetail, tvAnnDate,tvAnnLetter;
        Button btnView;

        public ViewHolder(View view) {
            super(view);
            cvAnnouncement=(CardView)view.findViewById(R.id.cvAnnouncement);
            tvAnnLetter=(TextView)view.findViewById(R.id.tv_Announcement_letter_icon);
            tvAnnTitle = (TextView) view.findViewById(R.id.tvAnnTitle);
            tvAnnDate = (TextView) view.findViewById(R.id.tvAnnDate);
            tvAnnDetail= (TextView) view.findViewById(R.id.tvAnnDetail) ;
            btnView = (Button) view.findViewById(R.id.btn_announcement_view);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows inserts and removals; NO_POSITION (-1) means the holder no longer
                    // maps to an item, and the click is ignored.
                    int clickedIndex = getAdapterPosition();
                    if (clickedIndex == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String annDesc = announcementList.get(clickedIndex).description;
                    String annTitle = announcementList.get(clickedIndex).title;
                    showInPopUp(annTitle, annDesc);
                }
            });
        }
    }


    public AnnouncementAdapter(Activity actiAnn, List<Announcement> tempList) {
        this.activity = actiAnn;
        this.announcementList = tempList;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to Gregorian display when the preference has never been set.
        showNepaliDate = pref.getBoolean("use_nepali_date", false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.rv_announcementlist, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final int viewPos = position;
        Announcement announcement = announcementList.get(viewPos);
        holder.tvAnnTitle.setText(announcement.title);
        // The icon shows the title's first character, so a title starting "Stock update" shows
        // "S".
        holder.tvAnnLetter.setText(String.valueOf(announcement.title.charAt(0)));
        holder.tvAnnDetail.setText(announcement.description);
        // If displayDate has fewer than three space-separated parts, the exception is swallowed
        // and the raw display date is shown as is.
        try {
            holder.tvAnnDate.setText(getAnauncementDateTime(announcement.displayDate));
        }catch(Exception e){
            holder.tvAnnDate.setText(announcement.displayDate);
        }

        // Colours and the two-line limit are reset on every bind, because a recycled holder may
        // still carry the expanded state set by an earlier card tap.
        holder.tvAnnTitle.setTextColor(activity.getResources().getColor(R.color.grey1));
        holder.tvAnnDetail.setTextColor(activity.getResources().getColor(R.color.flatgrey));
        holder.tvAnnDate.setTextColor(activity.getResources().getColor(R.color.flatgrey));
        holder.tvAnnDetail.setMaxLines(2);

        // The expand animation is loaded on each bind, and its duration is forced to 300 ms
        // whatever the resource declares.
        final Animation animation= AnimationUtils.loadAnimation(activity,R.anim.expand);
        animation.setDuration(300);
        holder.cvAnnouncement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // collapse the previously expanded item
                if(temp!=null) {
                    expanded=!expanded;
                    temp.setMaxLines(2);
                    temp.setTextColor(activity.getResources().getColor(R.color.grey1));
                }
                // The tapped card becomes the remembered one, so the next tap on any card
                // collapses it before expanding its own.
                temp=holder.tvAnnDetail;
                holder.tvAnnDetail.setMaxLines(10);
                temp.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

                holder.tvAnnDetail.startAnimation(animation);

            }
        });



    }

    @Override
    public int getItemCount() {
        return announcementList.size();
    }

    /**
     * Builds a dialog from a layout inflated without a parent and fills in the title and
     * description; the close image button dismisses it. The animation style is written into the
     * window's attribute object, and the rounded drawable is set as the window background before
     * show().
     */
    private void showInPopUp(String title, String desc) {
        LayoutInflater inflater;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View layout;
        inflater = LayoutInflater.from(activity);
        layout = inflater.inflate(R.layout.dialogue_notification_details,
                null);
        dialogBuilder.setView(layout);

        TextView dialogTitle = (TextView) layout.findViewById(R.id.dialogTitle);
        TextView tvDesc = (TextView) layout.findViewById(R.id.tvDesc);
        ImageButton ibAck = (ImageButton) layout.findViewById(R.id.ibClose);

        dialogTitle.setText(title);
        tvDesc.setText(desc);

        final AlertDialog b = dialogBuilder.create();

        ibAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                b.dismiss();
            }
        });

        WindowManager.LayoutParams wlp = b.getWindow().getAttributes();

        wlp.windowAnimations = R.style.DialogTheme;

        Window window = b.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rounded_white_background);

        b.show();

    }
    /**
     * Splits on single spaces: part 0 is the date and parts 1 and 2 form the time, so "<date>
     * 10:30 AM" becomes the date, a line break, then "10:30 AM"; any parts after the third are
     * dropped. With the Nepali preference on, the date part is looked up as an English date and
     * replaced by its BS form when a match exists; otherwise it stays as given.
     */
    private String getAnauncementDateTime(String now) {

        String[] buff = now.split(" ");
        String time = buff[1] + " " + buff[2];
        String adDate = buff[0];

        if (showNepaliDate) {
            NepaliEngDate ned = NepaliEngDate.findByEngDate(adDate);

            if (ned != null) {
                adDate = ned.getNepDate(); // BS
            }
        }
        return adDate +"\n"+time;
    }
}
