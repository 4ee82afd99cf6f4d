/*
 * Tells DiffUtil how two NoOrderNew lists line up. Rows are matched by unique_id and rebound when
 * the date, remark, party name, employee name or sync flag differs.
 */
package com.cysario.delta_sales_app.mvvm.Utils.diffUtils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;

import java.util.List;

/**
 * Diff of two NoOrderNew lists: the same item when the unique ids match, the same content when
 * the fields the zero-order row shows match.
 */
public class NoOrderDiffUtils extends DiffUtil.Callback {
    private final List<NoOrderNew> oldList;
    private final List<NoOrderNew> newList;

    public NoOrderDiffUtils(List<NoOrderNew> oldList, List<NoOrderNew> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // This comparison is null-safe, and two null ids count as the same row.
        return TextUtils.equals(oldList.get(oldItemPosition).unique_id, newList.get(newItemPosition).unique_id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        NoOrderNew o = oldList.get(oldItemPosition);
        NoOrderNew n = newList.get(newItemPosition);
        // A changed sync_flag alone marks the contents as different, so a row whose sync state
        // changes is redrawn even when all its text is the same.
        return TextUtils.equals(o.date, n.date) && TextUtils.equals(o.remark, n.remark)
                && TextUtils.equals(o.client_company_name, n.client_company_name)
                && TextUtils.equals(o.employee_name, n.employee_name) && o.sync_flag == n.sync_flag;
    }
}
