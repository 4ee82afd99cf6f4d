/*
 * Shows a list of StatData items as RecyclerView rows inflated from rv_stat_item through data
 * binding. onCreateViewHolder wraps each new binding in a StatViewHolder, and onBindViewHolder
 * writes the item at that position into it: the name in one view, the unit and quantity text in
 * the other.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.RvStatItemBinding;
import com.cysario.delta_sales_app.mvvm.models.StatData;

import java.util.List;

public class StatDataAdapter extends RecyclerView.Adapter<StatDataAdapter.StatViewHolder> {

    /**
     * The caller's list is stored by reference, so getItemCount and binding always read that same
     * list.
     */
    List<StatData> statDataList;


    public StatDataAdapter(List<StatData> statDataList) {
        this.statDataList = statDataList;
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       RvStatItemBinding rvStatItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),R.layout.rv_stat_item,parent,false);
        return new StatViewHolder(rvStatItemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull StatViewHolder holder, int position) {
        RvStatItemBinding binding = holder.binding;
        StatData data = statDataList.get(position);
        binding.tvLabel.setText(data.getName());
        // The unit goes in front of the quantity with no space: unit "Rs." and quantity "800" show
        // as "Rs.800", and an empty unit shows only the quantity.
        binding.tvValue.setText(data.getUnit()+data.getQuantity());

    }

    @Override
    public int getItemCount() {
        return statDataList.size();
    }

    class StatViewHolder extends RecyclerView.ViewHolder {
        RvStatItemBinding binding;
        StatViewHolder(RvStatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
