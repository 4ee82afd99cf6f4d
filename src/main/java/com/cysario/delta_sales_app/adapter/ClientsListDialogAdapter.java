/*
 * Lets the user pick one client from a list inside a selection screen and hands the choice back to
 * the caller. Binding only fills in the text fields and a primary-coloured band. All the logic
 * runs when a row is tapped. First a geofence check through CreateOrderUtil must pass, using the
 * flag from setShouldCheckLocation. Then the client is returned as JSON under "party" inside a
 * bundle, as an OK result, and the activity finishes. Outside the party form, the user must also
 * be able to handle the client or be the one who created it.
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
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.List;

public class ClientsListDialogAdapter extends RecyclerView.Adapter<ClientsListDialogAdapter.ViewHolder> {

    private List<Client> clientList;
    private Activity activity;
    private ViewHolder mh;
    private View v;
    /**
     * Read from preferences once at construction; the tap handler compares created_by against this
     * value.
     */
    private String employeeID;
    private Button temp1 = null, temp2 = null;
    SearchView searchView;
    private boolean fromPartyForm;

    public ClientsListDialogAdapter(Activity activity, List<Client> clientList, boolean fromPartyForm, SearchView searchView) {
        this.activity = activity;
        this.clientList = clientList;
        this.employeeID = MFunction.getMyPrefVal("employee_id", activity);
        this.fromPartyForm = fromPartyForm;
        this.searchView = searchView;
    }

    /**
     * Defaults to false and is read on every tap, so a call to setShouldCheckLocation affects
     * later taps on rows that are already bound.
     */
    private boolean shouldCheckLocation = false;

    public void setShouldCheckLocation(boolean shouldCheckLocation) {
        this.shouldCheckLocation = shouldCheckLocation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_row_client_list_dialog, parent, false);
        mh = new ViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ClientsListDialogAdapter.ViewHolder holder, int position) {
        final Client client = clientList.get(position);

        String employeeID = MFunction.getMyPrefVal("employee_id", activity);
        String employee_ids = client.employee_ids;
        boolean can_handle = client.can_handle;

        holder.tvName.setText(client.name);
        holder.tvClientCode.setText(client.client_code);
        holder.tvLocaltion.setText(client.location);
        holder.tvCompanyName.setText(client.company_name);

        holder.vBand.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getItemCount() {
        return clientList.size();
    }

    public void updateList(List<Client> itemList) {
        clientList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View vBand;
        protected TextView tvName;
        protected TextView tvClientCode;
        protected TextView tvCompanyName;
        protected TextView tvLocaltion;

        protected LinearLayout llClientDetail;

        public ViewHolder(final View itemView) {
            super(itemView);

            vBand = itemView.findViewById(R.id.vBand);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvClientCode = (TextView) itemView.findViewById(R.id.tvClientCode);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            tvLocaltion = (TextView) itemView.findViewById(R.id.tvLocation);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Client tempOrder;
                    int position = getAdapterPosition();
                    // getAdapterPosition gives -1 while the holder has no valid position, and such
                    // taps are ignored to avoid an out-of-range lookup.
                    if (position < 0) {
                        return;
                    }
                    tempOrder = clientList.get(position);

                    // A failed geofence check stops the selection; no result is set and the screen
                    // stays open.
                    if (!isGoeFenceConditionValid(tempOrder))
                        return;

                    TextUtils.isEmpty(tempOrder.client_id);

                    // From the party form, any client that passes the geofence check is returned,
                    // with no can_handle check.
                    if (fromPartyForm) {
                        Gson gson = new Gson();
                        String json = gson.toJson(tempOrder);

                        Bundle bundle = new Bundle();
                        bundle.putString("party", json);

                        Intent intent = new Intent();
                        intent.putExtra("bundle", bundle);
                        // The caller receives RESULT_OK and must read the "bundle" extra, then its
                        // "party" string, to rebuild the client.
                        activity.setResult(activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        boolean canHandle = tempOrder.can_handle;
                        // TextUtils.equals is null-safe and treats two nulls as equal, so a client
                        // with no creator counts as local when no employee_id is stored.
                        boolean isFromLocal = TextUtils.equals(tempOrder.created_by, employeeID);

                        // Works out to canHandle being true when can_handle is true or when the
                        // current employee created the client.
                        if (!canHandle && !isFromLocal) {
                            canHandle = false;
                        } else {
                            canHandle = true;
                        }

                        if (canHandle) {
                            Gson gson = new Gson();
                            String json = gson.toJson(tempOrder);

                            Bundle bundle = new Bundle();
                            bundle.putString("party", json);

                            Intent intent = new Intent();
                            intent.putExtra("bundle", bundle);
                            activity.setResult(activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, R.string.text_sorry_you_cant_handle_this_client, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new CreateOrderUtil on every tap and delegates the whole geofence decision to it,
     * passing the current shouldCheckLocation value.
     */
    private boolean isGoeFenceConditionValid(Client temp) {
        return new CreateOrderUtil(activity).isGoeFenceConditionValid(temp, shouldCheckLocation);
    }

}
