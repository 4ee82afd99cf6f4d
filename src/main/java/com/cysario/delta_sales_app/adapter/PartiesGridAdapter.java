/*
 * Drives a two-level Android checklist: each group row is a beat (`Beats`) and each child row is
 * one of its clients, taken from `beats` and `partiesMap`. The selection lives in three structures
 * the adapter mutates in place: the flat `selectedBeats` and `selectedClients` lists, and
 * `selectedpartiesMap`, which holds the selected clients per beat. Every checkbox handler updates
 * these structures through the private add/remove helpers and then calls `notifyDataSetChanged`.
 * The list then redraws, and each row rebuilds its checked, partial and enabled state from that
 * data. Beats and clients that appear in the initial lists are shown but cannot be toggled.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Client;

import java.util.HashMap;
import java.util.List;

/**
 * Beats are matched by `beat_id` and clients by `unique_id` using `equals`, so every item in these
 * lists needs those fields non-null. Object identity is not used for matching.
 */
public class PartiesGridAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * This is the caller's list object, so changes made here are visible to whoever passed it in.
     * Entries are kept unique by `unique_id`.
     */
    private List<Client> selectedClients;
    private List<Beats> beats;
    private List<Beats> selectedBeats;
    /**
     * Beats whose `beat_id` appears here are drawn disabled in `getGroupView`.
     */
    private List<Beats> initialBeats;
    private List<Client> initialCLients;
    /**
     * Holds all clients of each beat. It needs an entry for every beat in `beats`, because
     * `getChildrenCount` and `getChild` call `get(...)` on the result without a null check.
     */
    private HashMap<Beats, List<Client>> partiesMap;
    /**
     * Holds the currently selected clients of each beat. The size of each list is compared with
     * the matching `partiesMap` list to decide whether a beat is partially selected. The client
     * helpers look up a beat's list here and iterate over it without a null check.
     */
    private HashMap<Beats, List<Client>> selectedpartiesMap;
    /**
     * Used only by the dropdown arrow, which expands or collapses the group itself.
     */
    private ExpandableListView gridBeats;

    /**
     * Stores references to the passed lists and maps without copying them. Later selection changes
     * therefore write straight into the caller's objects.
     */
    public PartiesGridAdapter(List<Beats> beats, HashMap<Beats, List<Client>> partiesMap,
                              Context context, ExpandableListView gridBeats,
                              List<Beats> selectedBeats, List<Client> selectedClients,
                              HashMap<Beats, List<Client>> selectedbeatsListHashMap,
                              List<Beats> initialBeats,List<Client>initialClients) {

        this.context = context;
        this.beats = beats;
        this.partiesMap = partiesMap;
        this.gridBeats = gridBeats;
        this.selectedBeats = selectedBeats;
        this.selectedClients = selectedClients;
        this.selectedpartiesMap = selectedbeatsListHashMap;
        this.initialBeats = initialBeats;
        this.initialCLients=initialClients;
    }

    @Override
    public int getGroupCount() {
        return beats.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the full client list of the beat, not just the selected clients.
        return partiesMap.get(beats.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return beats.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return partiesMap.get(beats.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why `hasStableIds` returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        //grid beat item
        final Beats beatItem = (Beats) getGroup(groupPosition);
        // A new row is inflated on every call, so each group view starts with no listeners
        // attached.
        convertView = LayoutInflater.from(context).inflate(R.layout.gv_beat_item, null);
        CheckBox cbBeat = convertView.findViewById(R.id.checkbox);
        final TextView tvPartialBeat = convertView.findViewById(R.id.checkboxPartial);
        cbBeat.setText(beatItem.name);
        tvPartialBeat.setText(beatItem.name);
        try {


            //check if beat is present in selected beats
            boolean isPresentLocal = false;
            // Checks whether this beat is already selected. The answer is used only when the row
            // shows the plain checkbox.
            for (Beats beat : selectedBeats) {
                if (beat.beat_id.equals(beatItem.beat_id)) {
                    isPresentLocal = true;
                    break;
                }
            }

            // If `selectedpartiesMap` has no entry for this beat, `size()` throws a
            // `NullPointerException`. The catch below takes it, and the partly set-up row is still
            // returned.
            List<Client> beatsClient=selectedpartiesMap.get(beatItem);
            List<Client>localBeatsClient=partiesMap.get(beatItem);

            boolean isSelctedBeat=false;
            //partially selected when some, but not all, clients of the beat are selected
            if(beatsClient.size()==localBeatsClient.size() || beatsClient.size()==0){
                isSelctedBeat=false;
            }else {
                isSelctedBeat=true;
            }

            if(isSelctedBeat) {
                tvPartialBeat.setVisibility(View.VISIBLE);
                cbBeat.setVisibility(View.GONE);
                // Tapping a partially selected beat selects the beat and all its clients. After
                // the redraw, both sizes are equal, so the row switches back to a checked
                // checkbox.
                tvPartialBeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<Client> clients = partiesMap.get(beatItem);

                        addBeat(beatItem, selectedBeats);
                        addAllClientsOfBeats(clients, selectedClients, groupPosition);

                        notifyDataSetChanged();
                    }
                });
            }else {
                tvPartialBeat.setVisibility(View.GONE);
                cbBeat.setVisibility(View.VISIBLE);

                // The checked state is set before the change listener is attached further down.
                // This keeps the initial state from firing `addBeat` or `removeBeat`.
                if (isPresentLocal) {
                    cbBeat.setChecked(true);
                } else {
                    cbBeat.setChecked(false);
                }
            }

                    //beats present in the initial beats cannot be changed
                    boolean isIntialBeat=false;
                    for (Beats beat : initialBeats) {
                        if (beat.beat_id.equals(beatItem.beat_id)) {
                            isIntialBeat = true;
                            break;
                        }
                    }

                    // An initial beat is locked in both display modes. The partial text also swaps
                    // to the disabled drawable so it looks inactive.
                    if(isIntialBeat){
                        cbBeat.setEnabled(false);

                        tvPartialBeat.setEnabled(false);
                        tvPartialBeat.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.cb_partial_checked_disiabled),null,null,null);

                    }else {
                        tvPartialBeat.setEnabled(true);
                        cbBeat.setEnabled(true);
                        tvPartialBeat.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.cb_partial_checked),null,null,null);

                    }

                    // Checking a beat selects every client it has, and unchecking it clears them
                    // from both the flat list and the per-beat map. The beat itself is added or
                    // removed in the same step.
                    cbBeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                            //if user select beat then we need to get all the client of that beat
                            List<Client> clients = partiesMap.get(beatItem);
                            if (isChecked) {
                                addBeat(beatItem, selectedBeats);
                                addAllClientsOfBeats(clients, selectedClients, groupPosition);
                            } else {
                                removeBeat(beatItem, selectedBeats);
                                removeAllClientsofBeat(clients, selectedClients, groupPosition);
                            }
                            notifyDataSetChanged();
                        }
                    });



                final ImageView ivDropdown = convertView.findViewById(R.id.iv_dropdown);

                // `isExpanded` is captured when the row is built. Expanding or collapsing makes
                // the list redraw the row, and the icon is then set again from the new state.
                if (isExpanded == false) {
                    ivDropdown.setImageResource(R.drawable.ic_arrow_down_black);
                } else {
                    ivDropdown.setImageResource(R.drawable.ic_arrow_up_green);
                }
                ivDropdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isExpanded == false) {
                            ivDropdown.setImageResource(R.drawable.ic_arrow_up_green);
                            gridBeats.expandGroup(groupPosition);
                        } else {
                            ivDropdown.setImageResource(R.drawable.ic_arrow_down_black);
                            gridBeats.collapseGroup(groupPosition);
                        }

                    }
                });

            } catch (Exception e) {
            // Any exception while binding is only printed. The row still returns whatever state it
            // had reached.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //party gridview item


        final Client clientItem = (Client) getChild(groupPosition, childPosition);
        // Like the group row, a new view is built every time. The checked state set below
        // therefore cannot trigger an old listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.gv_party_item, null);

        final CheckBox cbChild = convertView.findViewById(R.id.checkbox);
        cbChild.setText(clientItem.company_name);

        //set client checked if present in selected client
        boolean isPresentLocal = false;
        // A client shows as checked if its `unique_id` is in the flat `selectedClients` list.
        for (Client client : selectedClients) {
            if (client.unique_id.equals(clientItem.unique_id)) {
                isPresentLocal = true;
                break;
            }
        }
        if (isPresentLocal) {
            cbChild.setChecked(true);
        } else {
            cbChild.setChecked(false);
        }

        // Checking a client also selects its beat, so a single checked client makes the beat
        // selected (and partial if others are unchecked). Unchecking the last selected client of a
        // beat also removes the beat.
        cbChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    addClient(clientItem, selectedClients, groupPosition);
                    addBeat(beats.get(groupPosition), selectedBeats);
                } else {
                    removeClient(clientItem, selectedClients, groupPosition);

                    //if no client of the beat is selected anymore then we also unselect the beat

                    List<Client> clients = selectedpartiesMap.get(beats.get(groupPosition));
                    if (clients.size() == 0) {
                        removeBeat(beats.get(groupPosition), selectedBeats);
                    }
                }
                notifyDataSetChanged();
            }
        });


        // Initial clients are locked. Their checkbox keeps whatever state the loop above gave it.
        boolean isIntialClient=false;
        for (Client client : initialCLients) {
            if (client.unique_id.equals(clientItem.unique_id)) {
                isIntialClient = true;
                break;
            }
        }

        if(isIntialClient){
            cbChild.setEnabled(false);
        }else {
            cbChild.setEnabled(true);
        }

        return convertView;
    }

    /**
     * The only caller passes `selectedClients` as `clients`, so the search and the removal act on
     * the same list. The client is also removed from the beat's list in `selectedpartiesMap`.
     */
    private void removeClient(Client clientItem, List<Client> clients, int groupPosition) {

        Client tempClient = null;

        for (Client localClient : clients) {
            if (localClient.unique_id.equals(clientItem.unique_id)) {
                tempClient = localClient;
                break;
            }
        }
        // The match is found first and removed after the loop ends. Removing inside the for-each
        // loop would throw `ConcurrentModificationException`.
        if (tempClient != null) {
            selectedClients.remove(tempClient);
        }

        //remove from hashmap

        tempClient = null;

        List<Client> clientsList = selectedpartiesMap.get(beats.get(groupPosition));
        for (Client localclient : clientsList) {

            if (localclient.unique_id.equals(clientItem.unique_id)) {
                tempClient = localclient;
                break;
            }
        }
        if (tempClient != null) {
            clientsList.remove(tempClient);
        }
        // The list was changed in place, so this stores the same object back under the beat key.
        selectedpartiesMap.put(beats.get(groupPosition), clientsList);

    }

    /**
     * Removes at most one entry: the first beat with a matching `beat_id`. Does nothing if the
     * beat is not selected.
     */
    private void removeBeat(Beats beatItem, List<Beats> selectedBeats) {
        Beats tempBeat = null;

        for (Beats localBeat : selectedBeats) {
            if (localBeat.beat_id.equals(beatItem.beat_id)) {
                tempBeat = localBeat;
                break;
            }
        }
        if (tempBeat != null) {
            selectedBeats.remove(tempBeat);
        }
    }

    /**
     * Adds the beat only if no selected beat has the same `beat_id`. This keeps `selectedBeats`
     * free of duplicates when a beat is selected repeatedly through its children.
     */
    private void addBeat(Beats beatItem, List<Beats> selectedBeats) {
        //add beat to local beat
        boolean isPresentLocal = false;
        for (Beats beat : selectedBeats) {
            if (beat.beat_id.equals(beatItem.beat_id)) {
                isPresentLocal = true;
                break;
            }
        }
        if (!isPresentLocal) {
            selectedBeats.add(beatItem);
        }
    }

    /**
     * For each client of the beat, removes the matching entry from the flat list and from the
     * beat's list in `selectedpartiesMap`. Both are looked up by `unique_id`. Clients that were
     * not selected are skipped.
     */
    private void removeAllClientsofBeat(List<Client> clients, List<Client> selectedClients, int groupPosition) {
        for (Client client : clients) {

            //remove from local client
            Client tempclient = null;
            for (Client localClient : selectedClients) {

                if (localClient.unique_id.equals(client.unique_id)) {
                    tempclient = localClient;
                    break;
                }

            }
            if (tempclient != null) {
                selectedClients.remove(tempclient);
            }


            //remove from hashmap
            tempclient = null;
            List<Client> clientsList = selectedpartiesMap.get(beats.get(groupPosition));
            for (Client localclient : clientsList) {
                if (localclient.unique_id.equals(client.unique_id)) {
                    tempclient = localclient;
                    break;
                }
            }
            if (tempclient != null) {
                clientsList.remove(tempclient);
            }
            selectedpartiesMap.put(beats.get(groupPosition), clientsList);

        }

    }

    /**
     * Example: a beat has clients A, B, C and A is already selected. A is skipped in both places,
     * and B and C are added. The beat's selected list becomes A, B, C, matching `partiesMap`, so
     * the row no longer counts as partial.
     */
    private void addAllClientsOfBeats(List<Client> clients, List<Client> selectedClients, int groupPosition) {
        for (Client client : clients) {

            //add to local
            boolean isPresentLocal = false;
            for (Client localClient : selectedClients) {
                if (localClient.unique_id.equals(client.unique_id)) {
                    isPresentLocal = true;
                    break;
                }
            }
            if (!isPresentLocal) {
                selectedClients.add(client);
            }


            //add to hashmap
            List<Client> clientsList = selectedpartiesMap.get(beats.get(groupPosition));

            isPresentLocal = false;
            for (Client localclient : clientsList) {
                if (localclient.unique_id.equals(client.unique_id)) {
                    isPresentLocal = true;
                    break;
                }
            }

            if (!isPresentLocal) {
                clientsList.add(client);
            }
            selectedpartiesMap.put(beats.get(groupPosition), clientsList);

        }
    }

    /**
     * Adds to the passed flat list and to the beat's entry in `selectedpartiesMap`. Each add
     * checks `unique_id` first, so repeated checks never create duplicates.
     */
    private void addClient(Client clientItem, List<Client> clients, int groupPosition) {

        //add clients to local client
        boolean isPresentLocal = false;
        for (Client client : clients) {
            if (client.unique_id.equals(clientItem.unique_id)) {
                isPresentLocal = true;
                break;
            }
        }
        if (!isPresentLocal) {
            clients.add(clientItem);
        }


        //add client to hashmap
        List<Client> clientsList = selectedpartiesMap.get(beats.get(groupPosition));

        isPresentLocal = false;
        for (Client localclient : clientsList) {
            if (localclient.unique_id.equals(clientItem.unique_id)) {
                isPresentLocal = true;
                break;
            }
        }

        if (!isPresentLocal) {
            clientsList.add(clientItem);
        }
        selectedpartiesMap.put(beats.get(groupPosition), clientsList);

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Returns the live map, not a copy. It reflects every toggle made so far.
     */
    public HashMap<Beats, List<Client>> getSelectedpartiesMap() {
        return selectedpartiesMap;
    }

    /**
     * Replaces the displayed beats and client lists but keeps all selection structures.
     * `selectedpartiesMap` still needs an entry for every new beat.
     */
    public void updateList(List<Beats> beats, HashMap<Beats, List<Client>> partiesMap) {
        this.beats = beats;
        this.partiesMap = partiesMap;
        notifyDataSetChanged();
    }
}
