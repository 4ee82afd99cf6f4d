/*
 * Shows a list of clients (name, bracketed code, address, company, profile picture) and lets the
 * user start a collection, start an order or open the client's details. A row's background colour
 * reflects can_handle, and the picture is loaded with Glide, falling back to a default drawable.
 * Tapping a row's top area toggles its collection and order buttons with a scale-and-fade
 * transition. The temp1/temp2 fields, shared by all holders, make sure only one row's buttons are
 * open at a time. Each button checks permissions and settings again at click time, then passes the
 * client to the next screen as JSON under "party".
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ClientsListAdapter extends RecyclerView.Adapter<ClientsListAdapter.ViewHolder> {

    /**
     * Remember the collection and order buttons of the row that was toggled most recently; they
     * are shared across holders so that opening another row can hide this pair.
     */
    private Button temp1 = null, temp2 = null;
    private Activity activity;
    private List<Client> clientList;
    /**
     * Read once in the constructor and used both when binding images and when opening an image on
     * tap.
     */
    private boolean demoMode;
    /**
     * Recomputed on every order tap from the company setting, so it always reflects the current
     * setting value.
     */
    private boolean enable_max_visit_radius_with_client;

    /**
     * Leaves activity and clientList null; onBindViewHolder and getItemCount depend on both, so
     * this instance needs them before it is used.
     */
    public ClientsListAdapter() {

    }

    public ClientsListAdapter(Activity activity, List<Client> clientList) {
        this.activity = activity;
        this.clientList = clientList;
        demoMode = SharedPreManager.getBoolean("demo-mode", activity);
    }

    public List<Client> getClientList() {
        return clientList;
    }

    @Override
    public ClientsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_row_client, parent, false);
        return new ClientsListAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull final ClientsListAdapter.ViewHolder holder, int position) {
        final Client cl = clientList.get(position);

        boolean canHandle = cl.can_handle;
        holder.tvName.setText(cl.name);
        // Wraps a present code in brackets, so "C12" becomes "(C12)"; a null or empty code shows
        // nothing.
        holder.tvClientCode.setText(TextUtils.isEmpty(cl.client_code) ? "" : "(" + cl.client_code + ")");
        holder.tvAddress1.setText(cl.address_1);
        holder.tvCompanyName.setText(cl.company_name);

        // Clients the user cannot handle get the rejected colour, and the rest get the primary
        // colour; both branches set a colour so that recycled rows never keep the previous one.
        if (!canHandle) {
            holder.llClientDetail.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));
        } else {
            holder.llClientDetail.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        }

        // for profile image
        String image_path = cl.image_path;
        if (image_path != null && !TextUtils.isEmpty(image_path)) {
            if (!demoMode && cl.sync_flag) {
                image_path = "" + image_path;
            }
            // If the load fails, Glide shows the default party drawable instead of leaving the
            // previous row's picture.
            Glide.with(activity).load(image_path)
                    .error(R.drawable.party) //in case of failure
                    .into(holder.ivProfile);
        } else {
            Glide.with(activity).load(R.drawable.party).into(holder.ivProfile);

        }

        // Hides the button when either the collection permission is missing or the "collections"
        // company setting is not exactly "1". This code only ever hides it; making it visible is
        // the job of the top-holder toggle.
        if (!PermissionHandler.getPermissionStatus("collection", "create") ||
                !(MFunction.getCompanySetting("collections", activity).equals("1"))) {
            holder.btnCollection.setVisibility(View.GONE);
        }
        holder.btnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked again at click time because it may change after the
                // row was bound.
                if (!PermissionHandler.getPermissionStatus("collection", "create")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // canHandle was captured at bind time, so the decision uses the client's flag as
                // it was when this row was drawn.
                if (canHandle) {
                    Gson gson = new Gson();
                    String json = gson.toJson(cl);
                    Bundle bundle = new Bundle();
                    bundle.putString("party", json);

                    Intent i = new Intent(activity, ActivityCollectionAdd.class);
                    i.putExtra("bundle", bundle);
                    activity.startActivity(i);
                } else {
                    showDeniedMessage(canHandle);
                }
            }
        });

        if (!PermissionHandler.getPermissionStatus("order", "create")
                || !(MFunction.getCompanySetting("orders", activity).equals("1"))) {
            holder.btnOrder.setVisibility(View.GONE);
        }

        holder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order is refused only when all three hold: inventory is enabled, there is no
                // internet, and the restrict_inventory_offline setting is on.
                if (MFunction.checkIfCompanySettingAllowInventory() && !MFunction.isInternetAvailable(activity) && MFunction.checkIfCompanySettingAllowed("restrict_inventory_offline")) {
                    Toast.makeText(activity, activity.getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The setting defaults to "0" when absent, and only the exact value "1" makes a
                // check-in compulsory before ordering.
                enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_salesman_to_party_radius", activity, "0"));
                if (enable_max_visit_radius_with_client && !MFunction.isCheckin(activity)) {
                    UIUtils.showToast(activity, activity.getString(R.string.text_checkin_first));
                    return;
                }

                if (canHandle) {
                    Gson gson = new Gson();
                    String json = gson.toJson(cl);
                    Bundle bundle = new Bundle();
                    bundle.putString("party", json);

                    Intent i = new Intent(activity, ActivityOrderAddNew.class);
                    i.putExtra("bundle", bundle);
                    activity.startActivity(i);
                } else {
                    showDeniedMessage(canHandle);
                }
            }
        });

        // The details screen reads the client from the "overview" key, not "party" as the
        // collection and order screens do.
        holder.llClientDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("party", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (canHandle) {
                    String overview = new Gson().toJson(cl);
                    Bundle bundle = new Bundle();
                    bundle.putString("overview", overview);

                    Intent intent = new Intent(activity, ActivityClientDetail.class);
                    intent.putExtra("bundle", bundle);
                    view.getContext().startActivity(intent);
                } else {
                    Toast.makeText(activity, R.string.text_sorry_you_cant_handle, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return clientList.size();
    }

    /**
     * Shows the same cannot-handle toast used by both the collection and order buttons.
     */
    private void showDeniedMessage(boolean canHandle) {
        Toast.makeText(activity, R.string.text_sorry_you_cant_handle, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the list reference and redraws every row; getClientList returns whichever list was
     * set last.
     */
    public void updateList(List<Client> itemList) {
        clientList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup transitionsContainer;
        protected TextView tvCompanyName;
        protected TextView tvName;
        protected TextView tvClientCode;
        protected TextView tvAddress1;
        public Button btnCollection, btnOrder;
        protected LinearLayout llClientDetail;

        private CircleImageView ivProfile;

        /**
         * Looks up the row's views once. It also wires the top-holder toggle and the
         * profile-picture tap, both of which read shared adapter state at click time.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            transitionsContainer = (ViewGroup) itemView.findViewById(R.id.top_holder);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvClientCode = (TextView) itemView.findViewById(R.id.tvClientCode);
            tvAddress1 = (TextView) itemView.findViewById(R.id.tvAddress1);

            btnCollection = (Button) itemView.findViewById(R.id.btnCollection);
            btnOrder = (Button) itemView.findViewById(R.id.btnOrder);

            llClientDetail = (LinearLayout) itemView.findViewById(R.id.llClientDetail);

            ivProfile = itemView.findViewById(R.id.profile_image);

            transitionsContainer.setOnClickListener(new View.OnClickListener() {

                // Open/closed state for this holder's buttons only, kept inside the listener and
                // flipped on each tap.
                boolean visible;

                @Override
                public void onClick(View v) {

                    // If the buttons toggled last belong to another row, this row counts as
                    // closed, so the tap opens it. For example, after A is opened, tapping B
                    // resets B to closed, flips it to open, and hides A's buttons below.
                    if (temp1 != btnCollection) {
                        visible = false;
                    }
                    // The interpolator is picked from the state before the flip: a close (visible
                    // true) uses LinearOutSlowIn, and an open uses FastOutLinearIn.
                    TransitionSet set = new TransitionSet()
                            .addTransition(new Scale(0.7f).setDuration(300))
                            .addTransition(new Fade())
                            .setInterpolator(visible ? new LinearOutSlowInInterpolator() :
                                    new FastOutLinearInInterpolator());


                    // Must run before the visibility changes below so the transition framework
                    // captures the start state and animates them.
                    TransitionManager.beginDelayedTransition(transitionsContainer, set);


                    visible = !visible;
                    // Hides the previously shown pair, which may be this row's own; the block
                    // below then reopens it only if the new state is visible.
                    if (temp1 != null) {
                        temp1.setVisibility(View.GONE);

                        temp2.setVisibility(View.GONE);
                    }
                    temp1 = btnCollection;
                    temp2 = btnOrder;

                    // The toggle can show a button only when both the permission and the company
                    // setting allow it; otherwise it stays hidden whatever the toggle state is.
                    if (PermissionHandler.getPermissionStatus("collection", "create") &&
                            (MFunction.getCompanySetting("collections", activity).equals("1"))) {
                        btnCollection.setVisibility(!visible ? View.GONE : View.VISIBLE);
                    } else {
                        btnCollection.setVisibility(View.GONE);
                    }

                    if (PermissionHandler.getPermissionStatus("order", "create")
                            && (MFunction.getCompanySetting("orders", activity).equals("1"))) {
                        btnOrder.setVisibility(!visible ? View.GONE : View.VISIBLE);
                    } else {
                        btnOrder.setVisibility(View.GONE);
                    }
                }
            });

            // The position is read at tap time. An invalid position such as -1 makes the lookup
            // throw, and the catch below absorbs that instead of crashing.
            ivProfile.setOnClickListener(view -> {
                try {
                    Client tempClient = clientList.get(getAdapterPosition());
                    String image_path = tempClient.image_path;
                    if (image_path != null && !TextUtils.isEmpty(image_path)) {
                        if (!demoMode && tempClient.sync_flag) {
                            image_path = "" + image_path;
                        }
                        Intent intent = new Intent(activity, ImageActivity.class);
                        intent.putExtra("url", image_path);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, R.string.text_no_profile_image, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

    }
}
