/*
 * Lists employees in a picker screen. Tapping a row serializes that Employee to JSON with Gson and
 * places it in a Bundle under "employee". The Bundle is returned as the "bundle" extra with
 * RESULT_OK, and the hosting activity then finishes. updateList replaces the list and redraws
 * every row.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.List;

public class EmployeesListDialogAdapter extends RecyclerView.Adapter<EmployeesListDialogAdapter.ViewHolder> {


    private List<Employee> employeeList;
    private Activity activity;
    /**
     * Overwritten by each onCreateViewHolder call, so they hold only the most recently created
     * view and holder.
     */
    private View v;
    private ViewHolder mh;
    private String employeeID;
    private Button temp1 = null;
    private Button temp2 = null;

    public EmployeesListDialogAdapter(Activity activity, List<Employee> employeeList) {
        this.activity = activity;
        this.employeeList = employeeList;
        // Read once, at construction, from the stored preference under the key employee_id.
        this.employeeID = MFunction.getMyPrefVal("employee_id", activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_row_employee_list_dialog, viewGroup, false);
        mh = new ViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Each row shows the employee's name and ID as plain text.
        Employee ele = employeeList.get(position);
        String employee_id = ele.employee_id;
        viewHolder.tvName.setText(ele.employee_name);
        viewHolder.tvEmpId.setText(ele.employee_id);

    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    //Method to Update List
    public void updateList(List<Employee> itemList) {
        // The new list replaces the reference without copying, and every visible row is rebound.
        employeeList = itemList;
        notifyDataSetChanged();


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout llClientDetail;
        protected View vBand;
        protected TextView tvName;
        protected TextView tvEmpId;

        public ViewHolder(View itemView) {
            super(itemView);
            vBand = (View) itemView.findViewById(R.id.vBand);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvEmpId = (TextView) itemView.findViewById(R.id.tvEmpId);

            // The listener is attached once per holder in its constructor. It reads
            // getAdapterPosition at click time, so it follows the row's current position after
            // rebinds rather than the position at creation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Employee employee = employeeList.get(getAdapterPosition());
                    String employeeString = new Gson().toJson(employee);
                    Bundle bundle = new Bundle();
                    bundle.putString("employee", employeeString);
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    // The result is set before finish so that the calling activity receives the
                    // chosen employee in its result callback.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();


                }
            });
        }


    }


}
