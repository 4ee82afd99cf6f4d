/*
 * Shows dashboard menu tiles, each with a title string resource and an optional icon, and opens
 * the tile's intent on tap. In demo mode every tap is logged to analytics and only the first five
 * positions open, each marked with a demo-mode extra, while later tiles show a request dialog.
 * Outside demo mode no tile opens until location permission is granted.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.model.DashboardMenu;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.utility.AnalyticsUtil;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

public class CustomGridViewAdapter extends RecyclerView.Adapter<CustomGridViewAdapter.vh> {
    private Context mContext;
    private List<DashboardMenu> dmList;
    private boolean demoMode;
    private AnalyticsUtil analyticsUtil;

    public CustomGridViewAdapter(Context mContext, List<DashboardMenu> tempList, boolean demoMode) {
        this.mContext = mContext;
        this.dmList = tempList;
        this.demoMode = demoMode;
        analyticsUtil = new AnalyticsUtil(mContext);
    }

    @NonNull
    @Override
    public vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_layout, parent, false);
        return new vh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull vh holder, int position) {
        DashboardMenu dm = dmList.get(position);
        holder.titleTv.setText(dm.getMenu_title());
        // An icon id of 0 means no icon, so setImageResource is skipped.
        if (dm.getMenu_icon() != 0) {
            holder.ivLogo.setImageResource(dm.getMenu_icon());
        }
    }

    @Override
    public int getItemCount() {
        return dmList.size();
    }

    class vh extends RecyclerView.ViewHolder {
        View view;
        TextView titleTv;
        ImageView ivLogo;

        public vh(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            titleTv = itemView.findViewById(R.id.android_gridview_text);
            ivLogo = view.findViewById(R.id.android_gridview_image);

            // Attached once per holder; getAdapterPosition reads the position at click time, so
            // the listener stays correct after the holder is rebound to another item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    if (demoMode) {
                        // Menu titles are string resource ids, resolved here to the text sent to
                        // analytics; this runs before the position check, so locked tiles are
                        // logged too.
                        analyticsUtil.dashboardPageEvent(mContext.getResources().getString(dmList.get(position).getMenu_title()));
                        // only the first five menus are open in demo mode
                        if (position < 5)
                        {
                            Intent intent = dmList.get(position).getIntent();
                            intent.putExtra("demo-mode", true);
                            mContext.startActivity(intent);
                        }
                        else
                            UIUtils.showRequestDialog(mContext);
                    } else {

                        // Shows the location-permission prompt instead of opening the menu, so the
                        // tap must be repeated after permission is granted.
                        if (!MFunction.hasLocationPermission(mContext)) {
                            MFunction.showEnableLocationPermission(mContext);
                            return;
                        }

                        mContext.startActivity(dmList.get(position).getIntent());
                    }
                }
            });
        }
    }
}
