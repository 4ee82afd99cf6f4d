/*
 * Lists custom modules by name and, on tap, checks the view permission for that module before
 * opening its form list. The permission lookup is keyed by the module's name, while the form-list
 * screen receives both the module id and the name as extras. A denied tap shows a long toast and
 * starts nothing.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormList;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.CustomModules;

import java.util.List;

public class CustomModuleAdapter extends RecyclerView.Adapter<CustomModuleAdapter.ViewHolder> {
    private List<CustomModules> customModulesList;
    private Activity activity;

    public CustomModuleAdapter(Activity activity, List<CustomModules> customModulesList) {
        this.activity = activity;
        this.customModulesList = customModulesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_custom_modules, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PreferenceManager.getDefaultSharedPreferences(activity);

        // Declared final so the click listener below captures this row's module.
        final CustomModules customModules = customModulesList.get(position);
        holder.textViewName.setText(customModules.name);


        // Replaced on each bind so a recycled holder opens the module now shown in it.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Keyed by name, so two modules with the same name share one permission result.
                if(PermissionHandler.geCustomModulePermissionStatus(customModules.name,"view")){

                    Intent intent = new Intent(activity, ActivityCustomFormList.class);
                    intent.putExtra("custom_module_id", customModules.custom_module_id);
                    intent.putExtra("name", customModules.name);
                    activity.startActivity(intent);

                }else{

                    Toast.makeText(activity,R.string.permission_denied,Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return customModulesList.size();
    }

    /**
     * Replaces the list reference and rebinds every row without diffing.
     */
    public void updateList(List<CustomModules> itemList) {
        customModulesList = itemList;
        notifyDataSetChanged();
    }


    /**
     * Caches the name text view and the clickable container, each looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        protected TextView textViewName;
        protected RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.id_name);
            relativeLayout = view.findViewById(R.id.holderLayout);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

        }
    }
}
