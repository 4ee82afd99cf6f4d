/*
 * Shows nearby Client records as rows with name, mobile and first address line, each prefixed with
 * ": ". A corner ribbon is coloured by the client's can_handle flag. Each row plays a slide-up
 * animation the first time its position goes past the furthest one bound so far, which makes fresh
 * rows animate while scrolling down but not when scrolling back. updateList swaps in a new list
 * and rebinds every row.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Client;

import java.util.List;

public class NearbyClientsListAdapter extends RecyclerView.Adapter<NearbyClientsListAdapter.ViewHolder> {

    private List<Client> clientList;
    private Button temp1 = null;
    private Button temp2 = null;
    private View v;
    private ViewHolder mh;
    private LayoutInflater inflater;
    private String[] bgColors;
    private Activity activity;
    /**
     * Prefix put before every displayed value, so a name appears as ": " followed by the name.
     */
    String semi = ": ";
    /**
     * The highest position animated so far. Starting at -1 makes position 0 animate on its first
     * bind.
     */
    private int lastPosition = -1;

    /**
     * Binding, counting and animation all use activity and clientList, which only the two-argument
     * constructor sets.
     */
    public NearbyClientsListAdapter() {
    }

    public NearbyClientsListAdapter(Activity activity, List<Client> clientList) {

        this.activity = activity;
        this.clientList = clientList;
    }

    @NonNull
    @Override
    public NearbyClientsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_row_nearby_client, viewGroup, false);
        return new NearbyClientsListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull NearbyClientsListAdapter.ViewHolder holder, int position) {

        // tvProduct shows address_1, not a product field.
        holder.tvName.setText(semi + clientList.get(position).name);
        holder.tvNumber.setText(semi + clientList.get(position).mobile);
        holder.tvProduct.setText(semi + clientList.get(position).address_1);
        holder.btnFollowUp.setAllCaps(false);

        // Both branches set a colour, so a recycled row never keeps the previous client's ribbon:
        // orange when can_handle is true, leave_approved otherwise.
        if (clientList.get(position).can_handle)
            holder.cornerRibbon.setBackgroundColor(activity.getResources().getColor(R.color.orange));
        else
            holder.cornerRibbon.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));

        // Called after all text is set, so the row animates with its final content.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return clientList.size();
    }


    /**
     * Checked-in status is tested first. When both flags are false only "Please Checkin First"
     * appears, and when both are true no toast is shown.
     */
    private void showDeniedMessage(boolean checkedIn, boolean canHandle) {
        if (!checkedIn) {
            Toast.makeText(activity, "Please Checkin First", Toast.LENGTH_SHORT).show();
            return;
        } else if (!canHandle) {
            Toast.makeText(activity, "Sorry you can't handle", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * lastPosition is not reset, so positions up to the old maximum do not animate again with the
     * new list.
     */
    public void updateList(List<Client> clientList) {
        this.clientList = clientList;
        notifyDataSetChanged();
    }


    /**
     * Caches every view lookup for a row once, at inflation time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ViewGroup transitionsContainer;
        protected TextView tvCompanyName;
        protected TextView tvName;
        protected TextView tvClientCode;
        protected TextView tvAddress1;
        public Button btnCollection;
        public Button btnOrder;
        public LinearLayout llClientDetail;
        public ConstraintLayout viewBackground, viewForeground;
        public TextView tvNumber, tvProduct, tvReg;
        public Button btnFollowUp;
        public View cornerRibbon;

        public ViewHolder(View view) {
            super(view);

            transitionsContainer = (ViewGroup) view.findViewById(R.id.top_holder);
            tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvClientCode = (TextView) view.findViewById(R.id.tvClientCode);
            tvAddress1 = (TextView) view.findViewById(R.id.tvAddress1);
            btnCollection = (Button) view.findViewById(R.id.btnCollection);
            btnOrder = (Button) view.findViewById(R.id.btnOrder);
            llClientDetail = (LinearLayout) view.findViewById(R.id.llClientDetail);
            viewBackground = (ConstraintLayout) view.findViewById(R.id.viewBackground);
            viewForeground = (ConstraintLayout) view.findViewById(R.id.viewForeground);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvProduct = (TextView) view.findViewById(R.id.tvProduct);
            btnFollowUp = (Button) view.findViewById(R.id.btnFollowUp);
            cornerRibbon = (View) view.findViewById(R.id.corner_ribbon);
            tvReg = (TextView) view.findViewById(R.id.tvReg);
        }
    }


    /**
     * Example: binding position 5 when lastPosition is 4 animates and sets it to 5. Scrolling back
     * then binds position 3, which is not greater, so it does not animate.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
