/*
 * Tells DiffUtil how an old and a new list of Activities_Model rows differ. Two rows are the same
 * item when their parent unique ids match, and their contents are equal when the shown fields
 * match. The lists are held, not copied, so they must not change while the diff runs.
 */
package com.cysario.delta_sales_app.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diff of two activities lists: rows are the same item when their unique ids match.
 */
public class ActivitiesDiffCallback extends DiffUtil.Callback {
    private final List<Activities_Model> oldList;
    private final List<Activities_Model> newList;

    public ActivitiesDiffCallback(List<Activities_Model> oldList, List<Activities_Model> newList) {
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
        // TextUtils.equals treats two null ids as equal, so rows without a unique id match each
        // other.
        return TextUtils.equals(oldList.get(oldItemPosition).getParentUniqueId(), newList.get(newItemPosition).getParentUniqueId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Activities_Model o = oldList.get(oldItemPosition);
        Activities_Model n = newList.get(newItemPosition);
        // Timestamps are compared as longs. A difference in any listed field rebinds the row,
        // while unlisted fields such as note, assignee or duration do not.
        return TextUtils.equals(o.getTitle(), n.getTitle()) && TextUtils.equals(o.getDateTime(), n.getDateTime())
                && o.isDone() == n.isDone() && o.isRelDateVisibility() == n.isRelDateVisibility()
                && o.getCompletionDateTime() == n.getCompletionDateTime() && o.getStartDateTime() == n.getStartDateTime()
                && TextUtils.equals(o.getPriority(), n.getPriority()) && TextUtils.equals(o.getParty(), n.getParty());
    }
}
