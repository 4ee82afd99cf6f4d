/*
 * Tells DiffUtil how two OrderNew lists line up. Rows are matched by unique_id and rebound when
 * any shown field differs: number, date, party, employee, total, either delivery status, status
 * colour, timestamp or sync flag.
 */
package com.cysario.delta_sales_app.mvvm.Utils.diffUtils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.cysario.delta_sales_app.mvvm.models.OrderNew;

import java.util.List;

/**
 * Diff of two OrderNew lists: the same item when the unique ids match, the same content when the
 * fields the order row shows match.
 */
public class OrderDiffUtil extends DiffUtil.Callback {
    private final List<OrderNew> oldList;
    private final List<OrderNew> newList;

    public OrderDiffUtil(List<OrderNew> oldList, List<OrderNew> newList) {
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
        // This comparison is null-safe, and two null ids count as one row.
        return TextUtils.equals(oldList.get(oldItemPosition).unique_id, newList.get(newItemPosition).unique_id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        OrderNew o = oldList.get(oldItemPosition);
        OrderNew n = newList.get(newItemPosition);
        // grand_total is compared as text, so "100" and "100.00" count as a change. unix_timestamp
        // and sync_flag are compared with ==. Any field left out of this check could change
        // without the row being rebound.
        return TextUtils.equals(o.order_no, n.order_no) && TextUtils.equals(o.order_date, n.order_date)
                && TextUtils.equals(o.client_company_name, n.client_company_name) && TextUtils.equals(o.employee_name, n.employee_name)
                && TextUtils.equals(o.grand_total, n.grand_total) && TextUtils.equals(o.delivery_status, n.delivery_status)
                && TextUtils.equals(o.delivery_status_color, n.delivery_status_color)
                && TextUtils.equals(o.inventory_delivery_status, n.inventory_delivery_status)
                && o.unix_timestamp == n.unix_timestamp && o.sync_flag == n.sync_flag;
    }
}
