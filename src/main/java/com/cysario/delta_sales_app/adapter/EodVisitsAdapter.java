/*
 * Lists visits as rows that show only the party name. Each bind looks up the client by the visit's
 * client_id and shows that client's company name. It falls back to the name stored on the visit
 * when no client is found or the company name is empty.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.Visits;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class EodVisitsAdapter extends RecyclerView.Adapter<EodVisitsAdapter.MyViewHolder> {
    private Context context;
    private List<Visits> visitsList;

    public EodVisitsAdapter(Context context, List<Visits> visits) {
        this.context = context;
        this.visitsList = visits;
    }

    @Override
    public EodVisitsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_list_summary, parent, false);
        return new EodVisitsAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EodVisitsAdapter.MyViewHolder holder, int position) {
        Visits visit = visitsList.get(position);
        // The lookup runs on every bind, so scrolling repeats it for each row that comes into
        // view.
        Client client = Client.findByClientID(visit.client_id);
        String company_name="";
        if(client!=null){
            company_name = client.company_name;
        }
        // TextUtils.isEmpty treats null and "" the same way, so a found client with no company
        // name also falls back to visit.client_name.
        if(!TextUtils.isEmpty(company_name)){
            holder.tvPartyName.setText(company_name);
        }else{
            holder.tvPartyName.setText(visit.client_name);
        }
    }

    @Override
    public int getItemCount() {
        return visitsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPartyName;
        public MyViewHolder(View itemView) {
            super(itemView);
            // tvPartyName refers to the view with id tvProductDetails in item_visit_list_summary;
            // the layout and this lookup must change together.
            tvPartyName = itemView.findViewById(R.id.tvProductDetails);
        }
    }

    private void intiChildLayoutManager(RecyclerView rv_child, List<OrderProduct> orderProducts) {
        rv_child.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_child.setHasFixedSize(true);
        rv_child.setNestedScrollingEnabled(false);
        EodOrderChildAdapter eodOrderChildAdapter = new EodOrderChildAdapter(context, orderProducts);
        rv_child.setAdapter(eodOrderChildAdapter);
    }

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
