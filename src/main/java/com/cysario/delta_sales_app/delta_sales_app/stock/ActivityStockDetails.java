/*
 * Shows one submitted stock entry. It reads a party name, a date and a JSON array of product lines
 * from the launching intent. Each line becomes a Product taken from the local Product table and
 * overlaid with the line's own fields, and the resulting list goes to StockListAdapter. The header
 * date is shown in the Gregorian format from MFunction.getDate, or converted through NepaliEngDate
 * when the use_nepali_date preference is on.
 */
package com.cysario.delta_sales_app.delta_sales_app.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.StockListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ActivityStockDetails extends BaseActivity {
    Context mContext;
    Toolbar toolbar;
    private boolean showNepaliDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        mContext = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Read once per creation and defaults to false, so the Gregorian date is shown unless the
        // preference has been set.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date",false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.title_stock_detail);


        List<Product> productArray = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The values arrive wrapped in a nested Bundle under the key "bundle", not directly in the
        // intent extras.
        Bundle bundle1 = bundle.getBundle("bundle");
        String sproduct = bundle1.getString("sproduct");
        String partyName = bundle1.getString("partyName");
        long date = bundle1.getLong("date");
        JsonArray sproduct_array = new JsonArray();
        // A null or empty sproduct skips parsing and leaves the list empty, so the screen shows
        // only the party name and date.
        if (!TextUtils.isEmpty(sproduct)) {
            JsonParser parser = new JsonParser();
            sproduct_array = parser.parse(sproduct).getAsJsonArray();
            for (JsonElement order_item : sproduct_array) {
                JsonObject orderObj = order_item.getAsJsonObject();
                String product_id = MFunction.getStringVal(orderObj, "product_id");
                String changeInValue = MFunction.getStringVal(orderObj, "changeInValue");
                // The stored product supplies every field the JSON line does not override; the
                // name, unit, image path and variant name below are always replaced by the line's
                // values.
                Product product = Product.findByProductID(product_id);
                // A non-numeric changeInValue, for example an empty string, becomes 0 instead of
                // stopping the screen.
                try {
                    product.changeInValue = Double.parseDouble(changeInValue);
                } catch (NumberFormatException e){
                    product.changeInValue = 0;
                }
                product.product_name = MFunction.getStringVal(orderObj,"product_name");
                product.unit_symbol = MFunction.getStringVal(orderObj,"unit_symbol");
                product.image_path = MFunction.getStringVal(orderObj,"image_path");
                product.variant_name = MFunction.getStringVal(orderObj,"variant_name");
                productArray.add(product);
            }
        }

        RecyclerView rvStockList = findViewById(R.id.rvstocklist);
        TextView tvPartyName = findViewById(R.id.tvPartyName);
        TextView tvDate = findViewById(R.id.tvDate);
        tvPartyName.setText(partyName);

        if(!showNepaliDate) {
            tvDate.setText(MFunction.getDate(date));
        }
        else{
            // The Nepali date is found by looking up the formatted Gregorian string; when no row
            // matches, the date view keeps whatever text the layout gave it.
            String engDate = MFunction.getDate(date);
            NepaliEngDate nDate = NepaliEngDate.findByEngDate(engDate);
            if(nDate != null){
                tvDate.setText(nDate.getNepDate());
            }
        }
        rvStockList.setHasFixedSize(true);
        rvStockList.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        rvStockList.setLayoutManager(layoutManager1);
        rvStockList.swapAdapter(new StockListAdapter(this,productArray),false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
