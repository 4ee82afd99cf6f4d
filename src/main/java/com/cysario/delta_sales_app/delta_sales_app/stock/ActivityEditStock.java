/*
 * Keeps one party and that party's name-sorted product list. Each party change rebuilds the
 * category tag row. Each tag or search change refilters the products into a single reused adapter.
 * The filtered list holds the same Product objects as the full list, so next() reads changeInValue
 * from whichever objects the adapter was given. Two results come back through onActivityResult: a
 * picked party, which replaces the current one, and a confirmation, which closes this screen only
 * when it was opened from the party tab.
 */
package com.cysario.delta_sales_app.delta_sales_app.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.adapter.StockListDialogAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.ProductPermissionUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stock entry: the counts of a party's products, filtered by category tag and name. The party
 * comes from the "data" bundle (party tab), from "selected_party" while a visit runs, or is picked
 * here. Next opens ActivityConfirmStock with the products that have a count.
 */
public class ActivityEditStock extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the party picker's result from the confirm
     * screen's.
     */
    private static final int REQUEST_PARTY = 200;
    private static final int REQUEST_CONFIRM = 300;

    private Client clientInfo;
    private boolean isFromFragment;
    /**
     * The full list for the current party. filter() copies references into a subset, so counts set
     * on shown items are the same objects scanned in next().
     */
    private List<Product> products = new ArrayList<>();
    /**
     * "All" turns the category filter off.
     */
    private String selectedTag = "All";
    private String query = "";
    private StockListDialogAdapter adapter;
    private TextView tvClientInfo;
    private ImageButton ibCancelParty;
    private RecyclerView rvProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_stock);

        tvClientInfo = findViewById(R.id.tvClientInfo);
        ibCancelParty = findViewById(R.id.ibCancelParty);
        rvProduct = findViewById(R.id.rvProduct);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));

        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            // Opened from the party tab, the party is fixed and the picker and cancel button are
            // disabled.
            isFromFragment = data.getBoolean("isFromFragment");
            clientInfo = new Gson().fromJson(data.getString("party"), Client.class);
        } else {
            String selected = MFunction.getMyPrefVal("selected_party", "", mContext);
            // A stored selected_party is used only while a visit is running. Otherwise the screen
            // starts with no party.
            if (!TextUtils.isEmpty(selected) && new VisitUtil(mContext).isVisitRunning()) {
                clientInfo = new Gson().fromJson(selected, Client.class);
            }
        }

        LinearLayout llClient = findViewById(R.id.llClient);
        llClient.setOnClickListener(v -> {
            if (isFromFragment) return;
            Intent intent = new Intent(mContext, ActivityClientListDialog.class);
            intent.putExtra("include_only_from_superior", true);
            startActivityForResult(intent, REQUEST_PARTY);
        });
        // Clearing the party reloads all products through setClient.
        ibCancelParty.setOnClickListener(v -> setClient(null));

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                query = s;
                filter();
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                query = s;
                filter();
                return false;
            }
        });

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> next());
        // loadProducts does not call filter, so the product list is first drawn by setSelectedTag
        // or by a query change.
        setClient(clientInfo);
    }

    private void setClient(Client client) {
        clientInfo = client;
        tvClientInfo.setText(client == null ? getString(R.string.add_party) : client.company_name);
        // The cancel button is hidden when there is no party to clear or when the party is fixed.
        ibCancelParty.setVisibility(client == null || isFromFragment ? View.GONE : View.VISIBLE);
        loadProducts();
    }

    /**
     * Products the party (or, without one, the employee) may take, with "All" and their category
     * names as tags.
     */
    private void loadProducts() {
        List<Product> list = clientInfo != null
                ? new ProductPermissionUtil(mContext).getAllowedProduct(clientInfo)
                : Product.getAllProducts();
        // A null list becomes empty. The copy means that sorting does not reorder the list
        // returned by the source.
        products = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Collections.sort(products, Product.comparatorNameAsc);
        // LinkedHashSet keeps "All" first and each category once, in the order it first appears
        // among the sorted products. For example, Apple(Fruit), Bean(Veg) and Cherry(Fruit) give
        // All, Fruit, Veg.
        Set<String> tags = new LinkedHashSet<>(Collections.singletonList("All"));
        for (Product p : products) {
            if (!TextUtils.isEmpty(p.category_name)) tags.add(p.category_name);
        }
        RecyclerView rvCategory = findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // selectedTag is not reset here, so the previous party's tag keeps applying to the next
        // filter.
        rvCategory.setAdapter(new CategorySelectionAdapter(new ArrayList<>(tags), this));
    }

    /**
     * Called by CategorySelectionAdapter when a tag is chosen.
     */
    public void setSelectedTag(String tag) {
        selectedTag = tag;
        filter();
    }

    private void filter() {
        List<Product> shown = new ArrayList<>();
        for (Product p : products) {
            // Case-insensitive prefix match: the query "ap" keeps "Apple" but not "Grape".
            boolean tagMatches = "All".equals(selectedTag) || TextUtils.equals(selectedTag, p.category_name);
            if (tagMatches && p.product_name.toLowerCase().startsWith(query.toLowerCase())) shown.add(p);
        }
        // The adapter is created once and then given new lists, so the RecyclerView keeps the same
        // adapter.
        if (adapter == null) {
            adapter = new StockListDialogAdapter(this, shown);
            rvProduct.setAdapter(adapter);
        } else {
            adapter.updateList(shown);
        }
        // Checked again on every filter because the result depends on the current party.
        adapter.setShouldAllowAddingProduct(GeneralUtil.Companion.shouldAllowAddStockAndReturn(clientInfo));
    }

    private void next() {
        if (clientInfo == null) {
            Toast.makeText(mContext, R.string.text_please_select_party, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Product> counted = new ArrayList<>();
        for (Product p : products) {
            // Scans the full list, not just the filtered one, so counted products hidden by the
            // current tag or query are still sent. Only counts above 0 count.
            if (p.changeInValue > 0) counted.add(p);
        }
        if (counted.isEmpty()) {
            Toast.makeText(mContext, R.string.text_invalid_quantity, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("partyName", clientInfo.company_name);
        bundle.putString("sproduct", new Gson().toJson(counted));
        bundle.putString("selectedClientId", clientInfo.client_id);
        bundle.putString("selectedClientName", clientInfo.company_name);
        bundle.putString("selectedClientUID", clientInfo.unique_id);
        bundle.putBoolean("isFromFragment", isFromFragment);
        Intent intent = new Intent(mContext, ActivityConfirmStock.class);
        intent.putExtra("bundle", bundle);
        // From the party tab, the confirm screen's OK result also closes this screen. Otherwise
        // this screen stays open underneath.
        if (isFromFragment) {
            startActivityForResult(intent, REQUEST_CONFIRM);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PARTY && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            Client client = new Gson().fromJson(bundle.getString("party"), Client.class);
            // When the company setting fetch_client_data is "1", the picked party is saved locally
            // before it is applied.
            if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1"))
                MFunction.saveClient(client);
            setClient(client);
        } else if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
