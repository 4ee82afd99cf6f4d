/*
 * Binds each Client of one beat plan date to a row showing its name, address, distance and an
 * order or visit status, and offers call, order, no-order and visit actions. The constructor reads
 * the company settings for visit radius, order radius and demo mode once. In onBindViewHolder, the
 * comma-separated ID strings passed in decide each row's status styling through highlightClient or
 * setOrdered. The order, no-order and visit buttons each re-check settings and permissions when
 * tapped, then pass through sync, check-in and geofence gates before opening the next screen or,
 * for visits, a confirm dialog that starts VisitsTimerService. isPast and isFuture compare the
 * plan date with today and hide action buttons on any other day.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.service.VisitsTimerService;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import np.com.mahendrarajdhami.mcalendar.utils.DateUtils;

/**
 * Adapter for Beatplan detail
 */
public class BClientsListAdapter extends RecyclerView.Adapter<BClientsListAdapter.ViewHolder> {
    /**
     * Both flags are true only when the company setting is exactly the string "1". The first gates
     * the visit geofence in the visit handler. The second is passed to CreateOrderUtil for orders
     * and no-orders, and also makes check-in mandatory for them.
     */
    boolean enable_max_visit_radius_with_client, enable_max_order_radius_with_client;
    /**
     * Raw setting text, with "0" as the default; radius holds it parsed and is compared directly
     * with SphericalUtil distances in meters, so the setting acts as meters. Non-numeric text
     * makes Double.valueOf throw in the constructor.
     */
    String max_visit_radius_with_client;
    Double radius;
    SharedPreferences pref;
    private Activity activity;
    private List<Client> clientList;
    /**
     * visitIds and the five client strings are comma-separated client_id lists that are split
     * again on every bind.
     */
    private String visitIds;
    private String date;
    private String active_clients;
    private String order_client;
    private String no_order_client;
    private String unplanned_order_clients;
    private String unplanned_no_clients;
    /**
     * When true, the visit handler skips both the location collection and the distance check.
     */
    boolean demoMode;
    /**
     * Scratch state for the visit geofence check, rebuilt on each tap. myLocLat and myLocLong hold
     * the first candidate point within radius, or 0.0 when none matches. location holds the
     * current fix and forGeo holds the candidates.
     */
    Double myLocLat;
    Double myLocLong;
    Location location;
    boolean isLocation = false;
    List<GeoFenceLocation> forGeo = new ArrayList<>();

    /**
     * Stores the list and the ID strings as given and reads the company settings once. A settings
     * change after construction affects the radius and demo flags only when a new adapter is
     * built.
     */
    public BClientsListAdapter(Activity activity, List<Client> clientList, String date, String active_clients, String no_order_client, String order_client,
                               String unplanned_order_clients, String unplanned_no_clients, String visitIds) {
        this.activity = activity;
        this.clientList = clientList;
        this.date = date;
        this.active_clients = active_clients;
        this.order_client = order_client;
        this.no_order_client = no_order_client;
        this.unplanned_order_clients = unplanned_order_clients;
        this.unplanned_no_clients = unplanned_no_clients;
        this.visitIds = visitIds;
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_max_visit_radius_with_client", activity, "0"));
        max_visit_radius_with_client = MFunction.getCompanySetting("max_visit_radius_with_client", activity, "0");
        radius = Double.valueOf(max_visit_radius_with_client);
        demoMode = SharedPreManager.getBoolean("demo-mode", activity);
        enable_max_order_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_salesman_to_party_radius", activity, "0"));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_row_beatplan_client, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // canHandle is captured at bind time and used by the click handlers. moveToClientDetail
        // instead reads cl.can_handle when it is tapped.
        final Client cl = clientList.get(position);
        final boolean canHandle = cl.can_handle;
        holder.tvClientNameValue.setText(cl.company_name);
        holder.tvClientNameValue.setOnClickListener(view -> moveToClientDetail(cl));
        holder.tAddressVal.setText(cl.address_1);
        holder.tAddressVal.setOnClickListener(view -> moveToClientDetail(cl));
        // -1 marks an unknown distance. Other values get two decimals, e.g. 3.456 becomes "3.46
        // km". String.format uses the default locale, so the decimal separator can differ between
        // devices.
        if (cl.distance != -1) holder.tvDistance.setText(String.format("%.2f", cl.distance) + " km");
        else holder.tvDistance.setText("N/A");

        // Captured before any styling, so setOrdered can put back the name and distance colors
        // read from this holder.
        final ColorStateList textColors = holder.tvClientNameValue.getTextColors();
        // Hides the visit button when the visit module is off or PartyVisit create is denied. The
        // same test runs again in the click handler and near the end of binding.
        boolean visitPermission = MFunction.getCompanySetting("visit_module", activity).equals("1") &&
                PermissionHandler.getPermissionStatus("PartyVisit", "create");
        if (!visitPermission) {
            holder.btnAddVisit.setVisibility(View.GONE);
        }

        holder.btnAddVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-evaluated at click time instead of reusing the bind-time value, so a setting
                // or permission changed since binding is honored.
                boolean visitPermission = MFunction.getCompanySetting("visit_module", activity).equals("1") &&
                        PermissionHandler.getPermissionStatus("PartyVisit", "create");

                if (!visitPermission) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in this order, and the first failure shows a toast and stops:
                // permission, a synced client_id, an active check-in, no visit already running,
                // the geofence, and finally can_handle.
                if (TextUtils.isEmpty(cl.client_id)) {
                    Toast.makeText(activity, R.string.need_party_sync, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!MFunction.isCheckin(activity)) {
                    UIUtils.showToast(activity, activity.getString(R.string.text_checkin_first));
                    return;
                }
                // Only one visit can be started at a time; a running VisitsTimerService blocks a
                // second start.
                if (isMyServiceRunning(VisitsTimerService.class)) {
                    Toast.makeText(activity, "Visit is already running", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!demoMode&&enable_max_visit_radius_with_client) {
                    // collect the ten most recent stored locations plus the current one
                    List<GeoFenceLocation> geo = GeoFenceLocation.listAll(GeoFenceLocation.class);
                    // After sorting with comparatorDateDesc, the first ten entries at most are
                    // kept. Fewer stored entries just give a shorter list, e.g. 4 stored rows give
                    // 4 candidates plus the current fix.
                    Collections.sort(geo, GeoFenceLocation.comparatorDateDesc);
                    // forGeo is a field, so it is cleared to drop candidates left from an earlier
                    // tap.
                    forGeo.clear();
                    for (int i = 0; i < 10; i++) {
                        if (geo.size() > i) {

                            forGeo.add(geo.get(i));
                            Log.i("TAG", "onClick: " + geo.get(i).MyDate);
                        }
                    }
                    // The current fix is appended last, so the stored points are tried before it.
                    location = MFunction.getCurrentLocation(activity);
                    GeoFenceLocation geo2=new GeoFenceLocation();
                    geo2.lat= String.valueOf(location.getLatitude());
                    geo2.longi= String.valueOf(location.getLongitude());
                    geo2.MyDate=MFunction.getCurrentDateTime();
                    forGeo.add(geo2);
                }
                if (!demoMode&&enable_max_visit_radius_with_client) {
                    // Without party coordinates no distance can be measured. Double.valueOf below
                    // also needs numeric text in both fields.
                    if (TextUtils.isEmpty(cl.latitude) || TextUtils.isEmpty(cl.longitude)) {
                        Toast.makeText(activity, "Location not found for this party", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(forGeo==null||forGeo.size()<=0){
                        String msg = activity.getString(R.string.message_fetching_location_turn_on_internet);
                        if (MFunction.isInternetAvailable(activity)) msg = activity.getString(R.string.message_fetching_location);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reset before the search so a match from a previous tap does not carry over.
                    myLocLat=0.0;
                    myLocLong=0.0;
                    Double ll1 = Double.valueOf(cl.latitude);
                    Double ll2 = Double.valueOf(cl.longitude);
                    LatLng TappedLatLang = new LatLng(ll1, ll2);
                    // Scans candidates in list order and keeps the first one within radius.
                    // Example with radius 100: a stored point 80 m away is picked, ends the loop
                    // and passes the check below. If every point is 150 m away, myLocLat and
                    // myLocLong stay 0.0.
                    for(int i=0;i<forGeo.size();i++) {
                        Log.i("TAG", "setClientInfo: " + forGeo.get(i).MyDate);
                        Double lt1 = Double.valueOf(forGeo.get(i).lat);
                        Double lt2 = Double.valueOf(forGeo.get(i).longi);
                        Double distance1 = SphericalUtil.computeDistanceBetween(new LatLng(lt1,lt2), TappedLatLang);
                        if (distance1 != null) {
                            if (distance1 < radius) {
                                myLocLat = lt1;
                                myLocLong = lt2;
                                break;
                            }
                        }
                    }

                    Log.i("TAG", "onLocationChanged: "+myLocLat+"  :-  "+myLocLong);


                    // The distance is measured again from the chosen point. When no candidate
                    // matched, it is measured from latitude 0, longitude 0.
                    Double ll3 = Double.valueOf(cl.latitude);
                    Double ll4 = Double.valueOf(cl.longitude);
                    Double distance = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), new LatLng(ll3, ll4));
                    if (distance == null) {
                        String msg = activity.getString(R.string.message_fetching_location_turn_on_internet);
                        if (MFunction.isInternetAvailable(activity)) msg = activity.getString(R.string.message_fetching_location);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The comparison is strict: with radius 100, a point exactly 100 m away is
                    // refused. With radius 0, no distance passes.
                    boolean lessThanRadius = distance < radius;
                    if (!lessThanRadius) {
                        Toast.makeText(activity, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only after every gate passes does can_handle choose between the confirm dialog
                // and the denial toast.
                if (canHandle) {
                    confirmVisit(cl);
                } else {
                    showDeniedMessage();
                }
            }
        });

        // z is true only when zero orders are enabled and the user may create zeroorder records. A
        // false value hides the no-order button at bind.
        boolean z = MFunction.getCompanySetting("zero_orders", activity).equals("1") &&
                PermissionHandler.getPermissionStatus("zeroorder", "create");
        if (!z) holder.btnAddNoorder.setVisibility(View.GONE);
        holder.btnAddNoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean z = MFunction.getCompanySetting("zero_orders", activity).equals("1") &&
                        PermissionHandler.getPermissionStatus("zeroorder", "create");
                if (!z) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cl.client_id)) {
                    Toast.makeText(activity, R.string.need_party_sync, Toast.LENGTH_LONG).show();
                    return;
                }

                // Check-in is required for a no-order only when the party-radius setting is on.
                if (enable_max_order_radius_with_client && !MFunction.isCheckin(activity)){
                    UIUtils.showToast(activity, activity.getString(R.string.text_checkin_first));
                    return;
                }

                // CreateOrderUtil applies the geofence rule using the same flag. A false result
                // returns here without a toast from this handler.
                boolean val = new CreateOrderUtil(activity)
                        .isGoeFenceConditionValid(cl, enable_max_order_radius_with_client);

                if (!val) return;

                if (canHandle) {
                    // The client is sent as JSON under "party" together with the plan date. The
                    // hosting activity finishes after starting the new screen, so Back does not
                    // return to this list.
                    Bundle bundle = new Bundle();
                    String party = new Gson().toJson(cl);
                    bundle.putString("party", party);
                    bundle.putString("date", date);
                    bundle.putBoolean("isFromBeatplan", true);
                    Intent intent_add_order = new Intent(activity, ActivityAddInactiveOrder.class);
                    intent_add_order.putExtra("bundle", bundle);
                    // fromBeatplan is sent twice: inside the bundle as isFromBeatplan, and as a
                    // top-level extra.
                    intent_add_order.putExtra("fromBeatplan", true);
                    activity.startActivity(intent_add_order);
                    activity.finish();
                } else {
                    showDeniedMessage();
                }
            }
        });

        // The order button follows the no-order flow but has no client_id sync check and adds an
        // offline inventory rule.
        boolean orderPermission = TextUtils.equals("1", MFunction.getCompanySetting("orders", activity)) &&
                PermissionHandler.getPermissionStatus("order", "create");
        if (!orderPermission) holder.btnAddOrder.setVisibility(View.GONE);

        holder.btnAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean orderPermission = TextUtils.equals("1", MFunction.getCompanySetting("orders", activity)) &&
                        PermissionHandler.getPermissionStatus("order", "create");
                if (!orderPermission) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (enable_max_order_radius_with_client && !MFunction.isCheckin(activity)){
                    UIUtils.showToast(activity, activity.getString(R.string.text_checkin_first));
                    return;
                }

                boolean val = new CreateOrderUtil(activity)
                        .isGoeFenceConditionValid(cl, enable_max_order_radius_with_client);

                if (!val) return;

                // Blocks ordering only when all three hold: inventory is enabled, the device is
                // offline, and the company restricts inventory use offline.
                if (MFunction.checkIfCompanySettingAllowInventory() &&
                        !MFunction.isInternetAvailable(activity) && MFunction.checkIfCompanySettingAllowed("restrict_inventory_offline")) {
                    Toast.makeText(activity, activity.getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (canHandle) {
                    Bundle bundle = new Bundle();
                    String party = new Gson().toJson(cl);
                    bundle.putString("party", party);
                    bundle.putString("date", date);
                    bundle.putBoolean("isFromBeatplan", true);
                    // Unlike the no-order path, only the bundle is sent, with no top-level
                    // fromBeatplan extra.
                    Intent intent_add_order = new Intent(activity, ActivityOrderAddNew.class);
                    intent_add_order.putExtra("bundle", bundle);
                    activity.startActivity(intent_add_order);
                    activity.finish();
                } else {
                    showDeniedMessage();
                }
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        // mobile must be non-null here; an empty value only shows a toast.
        holder.ibCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cl.mobile.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cl.mobile));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, R.string.text_no_number_found, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The strings are split on every bind. An empty string yields an empty list, so no client
        // matches it.
        ArrayList<String> activity_clients = new ArrayList<>(Arrays.asList(TextUtils.split(active_clients, ",")));
        ArrayList<String> order_clients = new ArrayList<>(Arrays.asList(TextUtils.split(order_client, ",")));
        ArrayList<String> unplannedOrderClients = new ArrayList<>(Arrays.asList(TextUtils.split(unplanned_order_clients, ",")));
        ArrayList<String> unplannedNoClients = new ArrayList<>(Arrays.asList(TextUtils.split(unplanned_no_clients, ",")));
        ArrayList<String> visitIdsList = new ArrayList<>(Arrays.asList(TextUtils.split(visitIds, ",")));
        // Status precedence runs active, then ordered (planned or unplanned), then unplanned
        // no-order; every other client gets the planned no-order style. Example: an ID in both
        // active_clients and order_client is highlighted, not marked ordered.
        if (activity_clients.contains(cl.client_id)) {
            highlightClient(holder);
        } else if (order_clients.contains(cl.client_id) || unplannedOrderClients.contains(cl.client_id)) {
            //client ordered (for date beatplan)
            if (unplannedOrderClients.contains(cl.client_id)) {
                setOrdered(holder, true, textColors, true);
            } else {
                setOrdered(holder, true, textColors, false);
            }

        } else if (unplannedNoClients.contains(cl.client_id)) {
            setOrdered(holder, false, textColors, true);
        } else {
            setOrdered(holder, false, textColors, false);
        }

        // Visited rows show a disabled blue "Visited" button. Other rows get back the text and
        // background saved in the ViewHolder, since an earlier bind of this holder may have
        // changed them.
        if (visitPermission) {
            if (visitIdsList.contains(cl.client_id)) {
                holder.btnAddVisit.setText("Visited");
                holder.btnAddVisit.setEnabled(false);
                holder.btnAddVisit.setBackgroundColor(Color.parseColor("#0000FF"));
            } else {
                holder.btnAddVisit.setVisibility(View.VISIBLE);
                holder.btnAddVisit.setText(holder.visitText);
                holder.btnAddVisit.setEnabled(true);
                holder.btnAddVisit.setBackground(holder.visitBackground);
            }
        } else {
            holder.btnAddVisit.setVisibility(View.GONE);
        }


        // Only the last row gets 76 dp of bottom space, converted with the system density, e.g.
        // density 2.0 gives 152 px. All other rows get 5.
        int pos = position + 1;
        if (pos == getItemCount()) {
            int px = (int) (76 * Resources.getSystem().getDisplayMetrics().density);
            MFunction.setBottomMargin(holder.itemView, px);
        } else {
            MFunction.setBottomMargin(holder.itemView, 5);
        }

        // Runs last so that, on any day but today, it hides the visit button even where the
        // branches above made it visible.
        makeUnVisibleIfDateIsNotToday(holder.btnAddVisit);

    }

    /**
     * Hides the given view unless the plan date is today. It never makes a view visible again.
     */
    public void makeUnVisibleIfDateIsNotToday(View view) {
        if (isPast(this.date) || isFuture(this.date)) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one of the three status markers: positiveOrder picks the order marker and
     * color, and unplanned only changes the remark string. Also restores the captured text colors,
     * bolds the name and hides both order buttons for every row styled here.
     */
    private void setOrdered(ViewHolder holder, boolean positiveOrder, ColorStateList textColors, boolean unplanned) {
        if (positiveOrder) {
            holder.vActive.setVisibility(View.INVISIBLE);
            holder.vOrder.setVisibility(View.VISIBLE);
            holder.vNoOrder.setVisibility(View.INVISIBLE);
            holder.tvRemark.setTextColor(activity.getResources().getColor(R.color.order));
            if (unplanned) {
                holder.tvRemark.setText(R.string.text_order_received_unplanned);
            } else
                holder.tvRemark.setText(R.string.text_order_received);
        } else {

            holder.vActive.setVisibility(View.INVISIBLE);
            holder.vOrder.setVisibility(View.INVISIBLE);
            holder.vNoOrder.setVisibility(View.VISIBLE);
            holder.tvRemark.setTextColor(activity.getResources().getColor(R.color.no_order));
            if (unplanned) {
                holder.tvRemark.setText(R.string.text_no_order_received_unplanned);
            } else
                holder.tvRemark.setText(R.string.text_no_order_received);
        }
        holder.tvRemark.setVisibility(View.VISIBLE);

        holder.tvClientNameValue.setTextColor(textColors);
        holder.tvClientNameValue.setTypeface(null, Typeface.BOLD);
        holder.tvDistance.setTextColor(textColors);
        holder.tvDistance.setTypeface(null, Typeface.NORMAL);

        holder.btnAddOrder.setVisibility(View.GONE);
        holder.btnAddNoorder.setVisibility(View.GONE);
    }

    /**
     * Marks a client from active_clients in the primary color with the active marker and divider.
     * For a past or future date it shows a remark and hides all three action buttons. For today it
     * hides the remark and shows each button according to the same settings and permission tests
     * used at bind.
     */
    private void highlightClient(ViewHolder holder) {
        holder.tvClientNameValue.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        holder.tvClientNameValue.setTypeface(null, Typeface.BOLD);
        holder.vActive.setVisibility(View.VISIBLE);
        holder.vOrder.setVisibility(View.INVISIBLE);
        holder.vNoOrder.setVisibility(View.INVISIBLE);
        holder.tvDistance.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        holder.tvDistance.setTypeface(null, Typeface.BOLD);
        holder.vDivider.setVisibility(View.VISIBLE);
        if (isPast(this.date)) {
            holder.tvRemark.setTextColor(activity.getResources().getColor(R.color.flatorangelite));
            holder.tvRemark.setText(R.string.text_client_not_visited);
            holder.tvRemark.setVisibility(View.VISIBLE);

            holder.btnAddOrder.setVisibility(View.GONE);
            holder.btnAddNoorder.setVisibility(View.GONE);
            holder.btnAddVisit.setVisibility(View.GONE);
        } else if (isFuture(this.date)) {
            holder.tvRemark.setTextColor(activity.getResources().getColor(R.color.flatorangelite));
            holder.tvRemark.setText(R.string.text_client_to_visit);
            holder.tvRemark.setVisibility(View.VISIBLE);

            holder.btnAddOrder.setVisibility(View.GONE);
            holder.btnAddNoorder.setVisibility(View.GONE);
            holder.btnAddVisit.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setVisibility(View.GONE);

            boolean orderPermission = TextUtils.equals("1", MFunction.getCompanySetting("orders", activity)) &&
                    PermissionHandler.getPermissionStatus("order", "create");
            if (!orderPermission) holder.btnAddOrder.setVisibility(View.GONE);
            else holder.btnAddOrder.setVisibility(View.VISIBLE);

            boolean z = MFunction.getCompanySetting("zero_orders", activity).equals("1") &&
                    PermissionHandler.getPermissionStatus("zeroorder", "create");
            if (!z) holder.btnAddNoorder.setVisibility(View.GONE);
            else holder.btnAddNoorder.setVisibility(View.VISIBLE);

            boolean visitPermission = MFunction.getCompanySetting("visit_module", activity).equals("1") &&
                    PermissionHandler.getPermissionStatus("PartyVisit", "create");
            if (!visitPermission) holder.btnAddVisit.setVisibility(View.GONE);
            else holder.btnAddVisit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the plan date, parsed as yyyy-MM-dd by MFunction.getUnixTimestamp, with today's
     * local midnight from the Calendar. A date counts as today only when neither isPast nor
     * isFuture holds, that is, when the parsed value equals that midnight value.
     */
    private boolean isPast(String date) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setMidnight(calendar);
        long todayInMillis = calendar.getTimeInMillis();
        long unixTimeStamp = MFunction.getUnixTimestamp(date, "yyyy-MM-dd");
        return unixTimeStamp < todayInMillis;
    }

    /**
     * Same parsing and midnight value as isPast, with the comparison reversed.
     */
    private boolean isFuture(String date) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setMidnight(calendar);
        long todayInMillis = calendar.getTimeInMillis();
        long unixTimeStamp = MFunction.getUnixTimestamp(date, "yyyy-MM-dd");
        return unixTimeStamp > todayInMillis;
    }

    @Override
    public int getItemCount() {
        // Also used by onBindViewHolder to detect the last row for its bottom margin.
        return clientList.size();
    }

    private void showDeniedMessage() {
        Toast.makeText(activity, R.string.text_sorry_you_cant_handle, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the list reference without copying and rebinds every row. The ID strings and the
     * date stay as given to the constructor.
     */
    public void updateList(List<Client> itemList) {
        clientList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item ID, so IDs shift whenever the list changes.
        return position;
    }

    /**
     * Holds the row's views. visitText and visitBackground keep the visit button's inflated text
     * and background, so onBindViewHolder can restore them after the row was shown as visited.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClientNameValue, tAddressVal;
        Button btnAddOrder, btnAddNoorder;
        TextView tvDistance;
        View vActive, vOrder, vNoOrder, vDivider;
        ImageButton ibCall;
        TextView tvRemark;
        Button btnAddVisit;
        CharSequence visitText;
        Drawable visitBackground;
        CircleImageView vProfileImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClientNameValue = itemView.findViewById(R.id.tvClientNameValue);
            tAddressVal = itemView.findViewById(R.id.tAddressVal);
            btnAddOrder = itemView.findViewById(R.id.btnAddOrder);
            btnAddNoorder = itemView.findViewById(R.id.btnAddNoorder);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            vActive = itemView.findViewById(R.id.view_active);
            vOrder = itemView.findViewById(R.id.view_ordered);
            vNoOrder = itemView.findViewById(R.id.view_noorder);
            vDivider = itemView.findViewById(R.id.divider);
            ibCall = itemView.findViewById(R.id.ibCall);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            btnAddVisit = itemView.findViewById(R.id.btnAddVisit);
            visitText = btnAddVisit.getText();
            visitBackground = btnAddVisit.getBackground();
            vProfileImage = itemView.findViewById(R.id.profile_image);
        }
    }

    /**
     * Scans the running services and compares fully qualified class names, returning true on the
     * first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation in a dialog that closes only through its buttons. On yes, VisitUtil
     * records the client and start time, the visit timer service starts with that same timestamp,
     * and ActivityAddVisits opens for a result with request code 0.
     */
    private void confirmVisit(Client cl) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(activity.getString(R.string.app_name));
        alertDialog.setMessage("Start Visit ( " + cl.company_name + " )");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pref = PreferenceManager.getDefaultSharedPreferences(activity);
                // Formatted once and reused for both the preference value and the service intent,
                // so the two start times agree.
                String visitStartDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                VisitUtil visitUtil = new VisitUtil(activity);
                visitUtil.setClientInfo(cl);
                visitUtil.setPrefValueForStartingVisit(visitStartDateTime);
                Intent serviceIntent = visitUtil.getVisitTimerServiceIntent(visitStartDateTime);

                activity.startService(serviceIntent);

                Log.i("addVisits: ", visitStartDateTime);

                Intent i = new Intent(activity, ActivityAddVisits.class);
                i.putExtra("check", 1);
                i.putExtra("fromBeatplan", true);

                activity.startActivityForResult(i, 0);
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the client detail screen only when the user may view parties and the client can be
     * handled. The client is sent as JSON under "overview".
     */
    private void moveToClientDetail(Client cl) {
        boolean viewPermission =  PermissionHandler.getPermissionStatus("party", "view");
        if (!viewPermission) {
            Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        }

        if (cl.can_handle) {
            String str_object = new Gson().toJson(cl);
            Bundle b = new Bundle();
            b.putString("overview", str_object);
            Intent intent = new Intent(activity, ActivityClientDetail.class);
            intent.putExtra("bundle", b);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.text_sorry_you_cant_handle, Toast.LENGTH_SHORT).show();
        }
    }
}
