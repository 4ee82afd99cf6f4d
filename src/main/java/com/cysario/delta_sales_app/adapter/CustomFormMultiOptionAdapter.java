/*
 * Shows one checkbox per option string, checked when the option is in multipleOptionData. Toggling
 * a box adds or removes its text in both multipleOptionData and tempMO. Both lists are the
 * caller's own references, so the caller sees each change, and getSelected and multiOptionData
 * return those same lists. Rows shown already checked are also copied into tempMO during binding.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cysario.delta_sales_app.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFormMultiOptionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Option labels in display order; each label is also the value stored in the selection lists.
     */
    private ArrayList<String> arrayList;
    private CheckBox checkbox;
    private List<String> tempMO;
    private List<String> multipleOptionData;

    public CustomFormMultiOptionAdapter(Context context, ArrayList<String> arrayList, List<String> tempMO, List<String> multipleOptionData) {

        this.context = context;
        this.arrayList = arrayList;
        this.tempMO = tempMO;
        this.multipleOptionData = multipleOptionData;
    }

    @Override
    public int getCount() {
        Log.i("TAG", "getCount: " + arrayList.size());
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new holder is made on every call; the view keeps only its checkbox as its tag, since
        // the checkbox's id is changed below and findViewById would not find it again.
        final ViewHolder holder = new ViewHolder();

        Log.i("TAG", "getView: " + holder);

        // A view is inflated only when none is passed in; setup runs for every view.
        final boolean inflated = view == null;
        if (inflated) {

            view = inflater.inflate(R.layout.gv_party_item, parent, false);
            view.setTag(view.findViewById(R.id.checkbox));
        }

            holder.checkBox = (CheckBox) view.getTag();

            // Clearing the old listener first keeps the setText and setChecked calls for this row
            // from adding or removing entries in the shared lists.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setText(arrayList.get(position));
            holder.checkBox.setChecked(multipleOptionData.contains(arrayList.get(position)));
            // Builds the id by putting 10 in front of the position, so position 3 gives 103 and
            // position 12 gives 1012.
            holder.checkBox.setId(Integer.parseInt("10" + position));

            Log.i("TAG", "getView: " + arrayList.get(position));
            // This is registered after the box shows its preset state, so the preset
            // setChecked(true) below does not run this listener.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    String selected = "";

                    if (b) {

                        // The box's current text, not the position, identifies the option, so the
                        // stored value is the label itself.
                        selected = compoundButton.getText().toString();
                        multipleOptionData.add(selected);
                        tempMO.add(selected);
                    } else {

                        selected = compoundButton.getText().toString();
                        // List.remove with a String argument removes only the first equal entry.
                        multipleOptionData.remove(selected);
                        tempMO.remove(selected);

                        Log.i("TAG", "onCheckedChanged: " + tempMO.contains(selected));
                    }
                    // Rebinds all rows after any toggle.
                    notifyDataSetChanged();

                }
            });
            Log.i("TAG", "getViewzz: " + multipleOptionData.size());
            if (multipleOptionData.isEmpty() && multipleOptionData.equals("")) return view;

            // Copies a preselected option into tempMO so getSelected includes it even if it is
            // never touched; the contains check stops rebinding from adding it twice.
            if (multipleOptionData.contains(arrayList.get(position))) {
                Log.i("TAG", "getViews: " + arrayList.get(position));

                holder.checkBox.setChecked(true);
                if (!tempMO.contains(arrayList.get(position))) {
                    tempMO.add(arrayList.get(position));
                }
            }
            if (inflated) {
                notifyDataSetChanged();
            }
        return view;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getSelected() {

        return tempMO;
    }

    public List<String> multiOptionData() {

        return multipleOptionData;
    }


    private static class ViewHolder {
        CheckBox checkBox;
    }
}
