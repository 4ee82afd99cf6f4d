/*
 * Shows one row per order with the party name and a nested vertical list of that order's products.
 * On each bind, the order's orderproducts JSON string is parsed into OrderProduct objects. A new
 * EodOrderChildAdapter is then attached to the row's inner RecyclerView using the two-argument
 * constructor, so product rows show quantity and unit rather than prices.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class EodOrderParentAdapter extends RecyclerView.Adapter<EodOrderParentAdapter.MyViewHolder> {
    private Context context;
    private List<OrderNew> ordersList;
    public EodOrderParentAdapter(Context context, List<OrderNew> orderNews) {
        this.context = context;
        this.ordersList = orderNews;
    }

    @Override
    public EodOrderParentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eod_parent_order_summary, parent, false);
        return new EodOrderParentAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EodOrderParentAdapter.MyViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPartyName;
        RecyclerView rvChild;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvPartyName = itemView.findViewById(R.id.tvPartyName);
            rvChild = itemView.findViewById(R.id.rvChild);
        }
        void bindView(int position) {
            OrderNew orderNew = ordersList.get(position);
            tvPartyName.setText(orderNew.client_company_name);
            List<OrderProduct> orderProducts = new ArrayList<>();
            orderProducts = getOrderProducts(orderNew.orderproducts);
            // The inner list is rebuilt on every bind because recycled holders move between orders
            // and must not keep the previous order's products.
            intiChildLayoutManager(rvChild, orderProducts);
        }
    }

    private void intiChildLayoutManager(RecyclerView rv_child, List<OrderProduct> orderProducts) {
        // Nested scrolling is turned off so the inner list does not scroll on its own and the
        // outer list handles all scrolling. setHasFixedSize tells the RecyclerView that adapter
        // content changes do not change its size.
        rv_child.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_child.setHasFixedSize(true);
        rv_child.setNestedScrollingEnabled(false);
        EodOrderChildAdapter eodOrderChildAdapter = new EodOrderChildAdapter(context, orderProducts);
        rv_child.setAdapter(eodOrderChildAdapter);
    }

    /**
     * Turns the JSON text into OrderProduct objects, one for each array element. Any exception
     * while parsing, or while casting a non-array result, leaves the empty array in place, so that
     * order shows no products instead of failing the bind.
     */
    private List<OrderProduct> getOrderProducts(String orderproducts) {
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = new JsonArray();
        try {
            jsonArray = (JsonArray) parser.parse(orderproducts);
        } catch (Exception ex) {
        }
        List<OrderProduct> orderProducts = new ArrayList<>();
        for (JsonElement jsonObject : jsonArray) {
            JsonObject jobj = new JsonObject();
            try {
                // A non-object element leaves jobj as an empty JsonObject, and an OrderProduct is
                // still built from it. The returned list therefore always has one entry for each
                // array element.
                jobj = jsonObject.getAsJsonObject();
            } catch (Exception ex) {
                Log.i("ex", ex.toString());
            }
            OrderProduct orderProduct = new OrderProduct(jobj);
            orderProducts.add(orderProduct);
        }
        return orderProducts;
    }

}
