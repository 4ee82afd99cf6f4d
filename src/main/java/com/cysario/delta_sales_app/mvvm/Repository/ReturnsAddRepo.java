/*
 * Builds, off the main thread, the product list, the filter tags and the return reasons that are
 * handed to a RepoCallbacks. When a client is set through setClient, loadData offers that client's
 * permitted products. With no client, the employee-level permission settings in preferences decide
 * which products are offered. Products with variants are swapped for per-variant entries, and the
 * list is sorted by name before tags are derived from it. Results reach the callbacks in a fixed
 * order: products, then tags, then reasons.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.ProductPermissionUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReturnsAddRepo {

    private static final String TAG = "ReturnsAddRepo";

    /**
     * The selected client. While it is null, loadData uses the employee permission rules instead
     * of the client's permitted products. The background task reads this field when it runs, so
     * set it before calling loadData.
     */
    private Client client;
    private Context context;
    /**
     * When true, tags come from each product's category_name; otherwise they come from brand_name.
     */
    private boolean useCategory;

    public ReturnsAddRepo(Context context, boolean useCategory) {
        this.context = context;
        this.useCategory = useCategory;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    // Loads the products allowed for the selected client (or the employee), their tags and the return reasons
    public void loadData(RepoCallbacks callbacks) {
        // onProgress fires on the calling thread before any work starts. The onSuccess calls below
        // all run on the AsyncTask background executor, so receivers must move results to the main
        // thread themselves.
        callbacks.onProgress();
        AsyncTask.execute(() -> {

            List<Product> dataList = client == null ? getEmployeeAllowedProduct() : getAllowedProduct(client);
            HashMap<String, String> product_variants = new HashMap<>();
            List<Product> product_to_remove = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                Product temp = dataList.get(i);
                Log.i("VarientCheck", temp.product_name);
                // A product with a non-empty product_variants string is dropped and replaced by
                // the entries that GetVarientAsProduct builds from that string. The map is keyed
                // by product_name, so if two such products share a name, only the last one's
                // variants survive.
                if (!temp.product_variants.isEmpty()) {
                    product_variants.put(temp.product_name, temp.product_variants);
                    product_to_remove.add(temp);
                }
            }

            // Removal happens after the loop so the list is not changed while it is being indexed.
            dataList.removeAll(product_to_remove);
            dataList.addAll(Product.GetVarientAsProduct(product_variants));

            // Sorting after the variant entries are appended puts them in name order with the
            // rest, and getTags then sees products in this order.
            Collections.sort(dataList, Product.comparatorNameAsc);

            // Three separate onSuccess calls, told apart by the class argument and all with
            // fromRemote false: products first, then tags, then every stored ReturnReason.
            callbacks.onSuccess(false, dataList, Product.class, null);
            callbacks.onSuccess(false, getTags(dataList), String.class, null);
            callbacks.onSuccess(false, SugarRecord.listAll(ReturnReason.class, null), ReturnReason.class, null);
        });
    }
    /**
     * A new ProductPermissionUtil is built on each call, and the client-specific rules are applied
     * there.
     */
    private List<Product> getAllowedProduct(Client client) {
        ProductPermissionUtil productPermissionUtil = new ProductPermissionUtil(context);
        return productPermissionUtil.getAllowedProduct(client);
    }

    /**
     * Narrows lists owned by the caller in place and returns nothing. It acts only when
     * productPermission is "1" and type is brands or categories. Items in value are parsed as in
     * getEmployeeAllowedProduct, every product of each listed brand (or categoryId) is gathered
     * into manageProductEmp, and a HashSet removes duplicates. When both that set and
     * filteredProducts are non-empty, filteredProducts and filteredProductsTemp are replaced by
     * the filteredProducts entries whose product_id matches a gathered one.
     */
    private void manageEmployeeProductPermision(List<Product> filteredProductsTemp,List<Product> filteredProducts,List<Product> manageProductEmp ,List<Product> calcualteProduct,String productPermission,String type,String value ) {

        if("1".equalsIgnoreCase(productPermission)) {

            if(type.equalsIgnoreCase("brands")){

                String s_replace = value.substring(1, value.length() - 1);
                String productSorting[] = s_replace.split(",");
                if (productSorting.length>0){
                    for (int i=0;i< productSorting.length;i++) {
                        String productsortingname = productSorting[i];
                        productsortingname = productsortingname.substring(1,productsortingname.length()-1);
                        Log.i(TAG, "productSortingname: "+productsortingname);

                        List<Product> lisproduct = new ArrayList<>();

                        lisproduct = Product.find(Product.class, "brand = ?",productsortingname);
                        Log.i(TAG, "productSortingVKS: "+lisproduct.size());
                        if (lisproduct.size()>0){
                            for (int j=0;j<lisproduct.size();j++){
                                manageProductEmp.add(lisproduct.get(j));
                            }
                        }
                        Log.i(TAG, "productSortingEMp: "+manageProductEmp.size());
                    }
                    Set<Product> set = new HashSet<Product>(manageProductEmp);
                    manageProductEmp.clear();
                    manageProductEmp.addAll(set);
                    filteredProductsTemp.clear();
                    filteredProductsTemp.addAll(set);
                    Log.i(TAG, "productSorting: "+manageProductEmp.size());
                    if(manageProductEmp.size()>0&&filteredProducts.size()>0){
                        for (int l=0;l<manageProductEmp.size();l++){
                            for (int w=0;w<filteredProducts.size();w++){
                                // The match is on product_id, ignoring case. The outer loop runs
                                // over the gathered set, so the result follows set order, not the
                                // order of filteredProducts.
                                if (manageProductEmp.get(l).product_id.equalsIgnoreCase(filteredProducts.get(w).product_id)){
                                    calcualteProduct.add(filteredProducts.get(w));
                                }
                            }
                        }
                        filteredProducts.clear();
                        filteredProducts.addAll(calcualteProduct);
                        filteredProductsTemp.clear();
                        filteredProductsTemp.addAll(calcualteProduct);
                    }
                }
            }else  if(type.equalsIgnoreCase("categories")) {

                String s_replace = value.substring(1, value.length() - 1);
                String productSorting[] = s_replace.split(",");
                if (productSorting.length>0){
                    for (int i=0;i< productSorting.length;i++) {
                        String productsortingname = productSorting[i];
                        productsortingname = productsortingname.substring(1,productsortingname.length()-1);
                        Log.i(TAG, "productSortingname: "+productsortingname);

                        List<Product> lisproduct = new ArrayList<>();

                        // Same flow as the brands branch, but each item is matched against the
                        // categoryId column.
                        lisproduct = Product.find(Product.class, "categoryId = ?",productsortingname);
                        Log.i(TAG, "productSortingVKS: "+lisproduct.size());
                        if (lisproduct.size()>0){
                            for (int j=0;j<lisproduct.size();j++){
                                manageProductEmp.add(lisproduct.get(j));
                            }
                        }
                        Log.i(TAG, "productSortingEMp: "+manageProductEmp.size());
                    }
                    Set<Product> set = new HashSet<Product>(manageProductEmp);
                    manageProductEmp.clear();
                    manageProductEmp.addAll(set);
                    filteredProductsTemp.clear();
                    filteredProductsTemp.addAll(set);
                    Log.i(TAG, "productSorting: "+manageProductEmp.size());
                    if(manageProductEmp.size()>0&&filteredProducts.size()>0){
                        for (int l=0;l<manageProductEmp.size();l++){
                            for (int w=0;w<filteredProducts.size();w++){
                                if (manageProductEmp.get(l).product_id.equalsIgnoreCase(filteredProducts.get(w).product_id)){
                                    calcualteProduct.add(filteredProducts.get(w));
                                }
                            }
                        }
                        filteredProducts.clear();
                        filteredProducts.addAll(calcualteProduct);
                        filteredProductsTemp.clear();
                        filteredProductsTemp.addAll(calcualteProduct);
                        Log.i(TAG, "productSortingSingh: "+filteredProductsTemp.size());
                    }
                }
                Log.i(TAG, "productSortingCalc: "+calcualteProduct.size());
            }

        }
    }


    /**
     * Returns the products an employee may see when no client is chosen. Every product is returned
     * when employee_level_product_permission is not "1" (it defaults to "0"), or when
     * selection_type is neither brands nor categories. Otherwise only products whose brand or
     * categoryId equals a listed item come back. A stored list that parses to nothing, such as
     * "[]", leaves the empty list created below, so the employee gets no products rather than all
     * of them.
     */
    private List<Product> getEmployeeAllowedProduct() {
        // Employee level product permission
        List<Product> filteredProductList = new ArrayList<>();
        List<Product> manageProductEmp = new ArrayList<>();

        String productPermission = MFunction.getCompanySetting("employee_level_product_permission", context, "0");
        String typemp = MFunction.getMyPrefVal("selection_type", context);
        String valuemp = MFunction.getMyPrefVal("selection_value", context);
        if ("1".equalsIgnoreCase(productPermission)) {
            if(typemp.equalsIgnoreCase("brands")){

                // The stored value is a bracketed list of quoted names. The outer characters are
                // stripped, the rest is split on commas, and each item loses its first and last
                // character. For example, ["A","B"] becomes "A","B", which gives A and B. A
                // value shorter than two characters gives no items.
                String s_replace = valuemp.length() < 2 ? "" : valuemp.substring(1, valuemp.length() - 1);
                String productSorting[] = s_replace.split(",");
                if (productSorting.length>0 && !s_replace.isEmpty()){
                    for (int i=0;i< productSorting.length;i++) {
                        String productsortingname = productSorting[i];
                        productsortingname = productsortingname.substring(1,productsortingname.length()-1);
                        Log.i(TAG, "productSortingname: "+productsortingname);

                        List<Product> lisproduct = new ArrayList<>();

                        // One query runs per listed brand and results are appended, so a brand
                        // listed twice adds its products twice before the HashSet pass.
                        lisproduct = Product.find(Product.class, "brand = ?",productsortingname);
                        Log.i(TAG, "productSortingVKS: "+lisproduct.size());
                        if (lisproduct.size()>0){
                            for (int j=0;j<lisproduct.size();j++){
                                manageProductEmp.add(lisproduct.get(j));
                            }
                        }
                        Log.i(TAG, "productSortingEMp: "+manageProductEmp.size());
                    }
                    // The HashSet removes duplicates by Product's equals and hashCode and keeps no
                    // fixed order; loadData sorts the list afterwards.
                    Set<Product> set = new HashSet<Product>(manageProductEmp);
                    manageProductEmp.clear();
                    manageProductEmp.addAll(set);
                    Log.i(TAG, "productSorting: "+manageProductEmp.size());
                    // The result is manageProductEmp itself; no copy is made.
                    filteredProductList = manageProductEmp;
                }
            }else  if(typemp.equalsIgnoreCase("categories")) {

                String s_replace = valuemp.length() < 2 ? "" : valuemp.substring(1, valuemp.length() - 1);
                String productSorting[] = s_replace.split(",");
                if (productSorting.length>0 && !s_replace.isEmpty()){
                    for (int i=0;i< productSorting.length;i++) {
                        String productsortingname = productSorting[i];
                        productsortingname = productsortingname.substring(1,productsortingname.length()-1);
                        Log.i(TAG, "productSortingname: "+productsortingname);

                        List<Product> lisproduct = new ArrayList<>();

                        // Same parsing and union as the brands branch, but items are matched
                        // against the categoryId column, so the stored list has to hold category
                        // ids rather than names.
                        lisproduct = Product.find(Product.class, "categoryId = ?",productsortingname);
                        Log.i(TAG, "productSortingVKS: "+lisproduct.size());
                        if (lisproduct.size()>0){
                            for (int j=0;j<lisproduct.size();j++){
                                manageProductEmp.add(lisproduct.get(j));
                            }
                        }
                        Log.i(TAG, "productSortingEMp: "+manageProductEmp.size());
                    }
                    Set<Product> set = new HashSet<Product>(manageProductEmp);
                    manageProductEmp.clear();
                    manageProductEmp.addAll(set);
                    filteredProductList = manageProductEmp;
                }
            }
            else {
                filteredProductList = getAllProductToFilterList();
            }
        }else {
            filteredProductList = getAllProductToFilterList();
        }

        return filteredProductList;
    }

    /**
     * Used whenever employee-level filtering does not apply.
     */
    private List<Product> getAllProductToFilterList() {
        List<Product> filteredProductList;
        filteredProductList = Product.getAllProducts();
        return filteredProductList;
    }

    /**
     * Builds the filter labels: "All" first, then each distinct non-empty tag in the order it
     * first appears in data. For example, tags B, A, B and an empty one give All, B, A. contains
     * is a linear scan, so the cost grows with products times tags.
     */
    private List<String> getTags(List<Product> data) {
        List<String> tags = new ArrayList<>();
        tags.add("All");
        for (Product o : data) {
            String obj_tag = useCategory ? o.category_name : o.brand_name;
            if (!TextUtils.isEmpty(obj_tag)) {
                if (!tags.contains(obj_tag))
                    tags.add(obj_tag);
            }
        }
        return tags;
    }
}
