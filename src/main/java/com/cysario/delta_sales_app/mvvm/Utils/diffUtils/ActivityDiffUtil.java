/*
 * Tells DiffUtil how two ActivityNew snapshots line up. Rows are matched by unique_id, and a row
 * is rebound only when a shown field, the header text, the done or date flags, or the sync flag
 * differs. Both lists are kept by reference, so they must not change while the diff runs.
 */
package com.cysario.delta_sales_app.mvvm.Utils.diffUtils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.cysario.delta_sales_app.mvvm.models.ActivityNew;

import java.util.List;

/**
 * Diff of two ActivityNew lists: the same item when the unique ids match, the same content when
 * the shown fields and the header match.
 */
public class ActivityDiffUtil extends DiffUtil.Callback {
    private final List<ActivityNew> oldList;
    private final List<ActivityNew> newList;

    public ActivityDiffUtil(List<ActivityNew> oldList, List<ActivityNew> newList) {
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
        // TextUtils.equals is null-safe and treats two null ids as equal, so any two rows that
        // lack ids are matched as the same item.
        return TextUtils.equals(oldList.get(oldItemPosition).unique_id, newList.get(newItemPosition).unique_id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ActivityNew o = oldList.get(oldItemPosition);
        ActivityNew n = newList.get(newItemPosition);
        // Each field is compared null-safely. A field left out of this check could change without
        // the row being redrawn, for example a header title that moves to another day group.
        return TextUtils.equals(o.title, n.title) && TextUtils.equals(o.start_datetime, n.start_datetime)
                && TextUtils.equals(o.completion_datetime, n.completion_datetime) && TextUtils.equals(o.priority_name, n.priority_name)
                && TextUtils.equals(o.type_name, n.type_name) && TextUtils.equals(o.client_name, n.client_name)
                && TextUtils.equals(o.assigned_to_name, n.assigned_to_name) && o.isDone == n.isDone
                && o.showDate == n.showDate && TextUtils.equals(o.headerTitle, n.headerTitle) && o.sync_flag == n.sync_flag;
    }
}
