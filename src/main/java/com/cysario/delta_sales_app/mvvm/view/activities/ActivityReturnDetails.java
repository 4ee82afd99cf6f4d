/*
 * Shows one stored product return in read-only form. The caller passes a nested Bundle under the
 * key "bundle" carrying the party name, return date, order number, total value and a JSON array of
 * returned products. onCreate binds the layout and wires the toolbar and list to the injected
 * adapter. getReturnsInfo then parses the JSON into ReturnProduct objects, hands them to the
 * adapter and fills the header. The date is shown either as given or as its NepaliEngDate
 * equivalent, depending on the injected nepaliDate flag.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityReturnsDetailsBinding;
import com.cysario.delta_sales_app.mvvm.models.ReturnProduct;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ActivityReturnDetails extends BaseDaggerActivity {

    /**
     * Comes from the binding named "nepaliDate". When true, the return date is looked up and shown
     * in its Nepali form instead of the raw string.
     */
    @Inject
    @Named("nepaliDate")
    boolean showNepaliDate;
    @Inject
    ReturnProductDetailAdapter adapter;
    ActivityReturnsDetailsBinding binding;
    List<ReturnProduct> productList;
    private String sproduct;
    private String seletedClientName;
    private String r_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initUI and getReturnsInfo, because both read its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_returns_details);
        initUI();
        getReturnsInfo();
    }

    private void getReturnsInfo() {
        String orderNo = "";
        String total = "";
        Bundle extras = getIntent().getExtras();
        Bundle b = extras.getBundle("bundle");
        // When the inner bundle is absent, every field stays null or empty. No products are
        // parsed, the party name is blank, the order-number row is hidden, and an empty total is
        // formatted.
        if (b != null) {
            sproduct = b.getString("sproduct");
            seletedClientName = b.getString("selectedClientName");
            r_date = b.getString("r_date");
            orderNo = b.getString("orderNo");
            total = b.getString("totalReturnValue");
        }

        productList = new ArrayList<>();

        // An empty or null product string skips parsing entirely, so the adapter keeps whatever
        // list it started with.
        if (!TextUtils.isEmpty(sproduct)) {
            JsonParser jsonParser = new JsonParser();
            // The root must be a JSON array of objects, otherwise getAsJsonArray or
            // getAsJsonObject throws. Each element is mapped onto ReturnProduct by Gson's
            // field-name matching.
            JsonArray gsonArr = jsonParser.parse(sproduct).getAsJsonArray();

            for (int i = 0, l = gsonArr.size(); i < l; i++) {
                JsonObject gsonObj = gsonArr.get(i).getAsJsonObject();
                ReturnProduct o = new Gson().fromJson(gsonObj, ReturnProduct.class);
                productList.add(o);
            }
            adapter.updateReturnProductList(productList);
        }

        binding.tvPartyName.setText(seletedClientName);
        if (!showNepaliDate)
            binding.tvDate.setText(r_date);
        else {
            // r_date is used as the English-date key. If no matching row exists, the date view
            // keeps its layout text.
            NepaliEngDate date = NepaliEngDate.findByEngDate(r_date);
            if (date != null)
                binding.tvDate.setText(date.getNepDate());
        }
        manageOrderAmountLayout(orderNo, total);
    }

    /**
     * Hides the order-number view when orderNo is null or empty, and always shows the total. For
     * example, orderNo "42" gives "Order No.:  42", and the total line reads "Total Return Value:
     * " followed by the currency symbol, a space and the formatted total.
     */
    void manageOrderAmountLayout(String orderNo, String total) {
        String cs = GeneralUtil.Companion.getCurrencySymbol();
        MFunction.getCompanySetting("order_prefix", this);

        if (!TextUtils.isEmpty(orderNo)) {
            binding.tvOrderNo.setText("Order No.:  " + orderNo);
        } else {
            binding.tvOrderNo.setVisibility(View.GONE);
        }
        binding.tvTotalAmt.setText("Total Return Value:  " + cs + " " +
                GeneralUtil.Companion.textInInternationFormat(total));
    }

    private void initUI() {
        setSupportActionBar(binding.toolbar);
        // Not null here, because the toolbar was installed as the action bar on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.rvreturnlist.setHasFixedSize(true);
        binding.rvreturnlist.setLayoutManager(new LinearLayoutManager(this));
        binding.rvreturnlist.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The Up arrow just finishes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
