/*
 * Displays a read-only list of returned products from one of two sources. Once
 * updateReturnProductList has supplied a non-null ReturnProduct list, rows come from it; otherwise
 * rows come from the adapter's own Product list filled by updateList. Both modes show category and
 * brand, quantity with unit, amount with currency symbol, variant, batch, manufacturing date
 * (converted to Nepali when showNepaliDate is set) and return reason. getItemCount and
 * onBindViewHolder use the same null check, which keeps the row count and the row source in
 * agreement.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.databinding.RvReturnProductDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.ReturnProduct;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.List;

public class ReturnProductDetailAdapter extends RecyclerView.Adapter<ReturnProductDetailAdapter.ReturnProductDetailViewHolder> {

    private List<ReturnProduct> returnProducts;
    /**
     * Read once at construction from company settings through the application context.
     */
    private String currencySymbol = "";
    private boolean showNepaliDate;
    /**
     * Owned by the adapter; updateList copies items into it.
     */
    private List<Product> products = new ArrayList<>();

    public ReturnProductDetailAdapter(boolean showNepaliDate) {
        this.showNepaliDate = showNepaliDate;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", MyApp.getContext());
    }

    @NonNull
    @Override
    public ReturnProductDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RvReturnProductDetailBinding binding = RvReturnProductDetailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ReturnProductDetailViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ReturnProductDetailViewHolder holder, int position) {
        // A null returnProducts selects the Product source; this check must match the one in
        // getItemCount.
        if(returnProducts == null){
            //get product
            Product product = products.get(position);
            RvReturnProductDetailBinding binding = holder.binding;

            binding.available.setVisibility(View.VISIBLE);

            // Get the brand name
            String brand_name = product.brand_name;

            //get unit_symbol
            String unit_symbol = product.unit_symbol;

            String brand = TextUtils.isEmpty(brand_name) ? "" : " (" + brand_name + ") ";
            // A null category becomes an empty string, and the brand is added in parentheses only
            // when it is non-empty.
            String category = product.category_name != null ? product.category_name:"";
            binding.tvBrandName.setText(category + brand);
            // In Product mode the quantity is the value entered on the add screen (changeInValue).
            binding.txtQty.setText(GeneralUtil.Companion.textInInternationFormat(product.changeInValue) + " " + unit_symbol);
            binding.tvProductName.setText(product.product_name);

            String amountStr = GeneralUtil.Companion.textInInternationFormat(product.amount);
            // When the formatted amount is empty, the currency symbol is left out and only the
            // label shows.
            if(TextUtils.isEmpty(amountStr))
                binding.tvAmount.setText("Amount: " +" ");
            else
                binding.tvAmount.setText("Amount: " +" "+ currencySymbol +" "+ amountStr);

            // A null or empty variant both hide the variant line.
            if (product.variant_name != null) {
                if (!product.variant_name.isEmpty()) {
                    binding.tvVarientName.setVisibility(View.VISIBLE);
                    binding.tvVarientName.setText(product.variant_name);
                } else {
                    binding.tvVarientName.setVisibility(View.GONE);
                }
            } else {
                binding.tvVarientName.setVisibility(View.GONE);
            }

            binding.batch.setText("Batch : "+ (product.batch != null ? product.batch : ""));
            if(!showNepaliDate){
                binding.mfd.setText("MFD: "+ product.mfg_date);
            }else{
                // A date with no calendar match leaves only the "MFD: " label.
                NepaliEngDate neplaiDate = NepaliEngDate.findByEngDate(product.mfg_date);
                if(neplaiDate != null){
                    binding.mfd.setText("MFD: "+ neplaiDate.getNepDate());
                }else{
                    binding.mfd.setText("MFD: ");
                }
            }
            // The reason name comes from the spinner choice stored on the product.
            binding.reason.setText("Return Reason: "+ product.return_reason_name);
        }else{
            //get return product
            ReturnProduct returnProd = returnProducts.get(position);
            RvReturnProductDetailBinding binding = holder.binding;

            binding.available.setVisibility(View.VISIBLE);

            // Get the brand name
            String brand_name = returnProd.brand_name;

            //get unit_symbol
            String unit_symbol = returnProd.unit_symbol;

            String brand = TextUtils.isEmpty(brand_name) ? "" : " (" + brand_name + ") ";
            String category = returnProd.category_name != null ? returnProd.category_name:"";
            binding.tvBrandName.setText(category + brand);
            binding.txtQty.setText(GeneralUtil.Companion.textInInternationFormat(returnProd.quantity) + " " + unit_symbol);
            binding.tvProductName.setText(returnProd.product_name);

            String amountStr = GeneralUtil.Companion.textInInternationFormat(returnProd.value);
            if(TextUtils.isEmpty(amountStr))
                binding.tvAmount.setText("Amount: " +" ");
            else
                binding.tvAmount.setText("Amount: " +" "+ currencySymbol +" "+ amountStr);

            if (returnProd.variant_name != null) {
                if (!returnProd.variant_name.isEmpty()) {
                    binding.tvVarientName.setVisibility(View.VISIBLE);
                    binding.tvVarientName.setText(returnProd.variant_name);
                } else {
                    binding.tvVarientName.setVisibility(View.GONE);
                }
            } else {
                binding.tvVarientName.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(returnProd.batch_no))
                binding.batch.setText("Batch : ");
            else
                binding.batch.setText("Batch : "+ returnProd.batch_no);
            // An empty date shows just the label, whichever calendar mode is set.
            if(TextUtils.isEmpty(returnProd.mfg_date)){
                binding.mfd.setText("MFD: ");
            }else{
                if(!showNepaliDate){
                    binding.mfd.setText("MFD: "+ returnProd.mfg_date);
                }else{
                    NepaliEngDate neplaiDate = NepaliEngDate.findByEngDate(returnProd.mfg_date);
                    if(neplaiDate != null){
                        binding.mfd.setText("MFD: "+ neplaiDate.getNepDate());
                    }else{
                        binding.mfd.setText("MFD: ");
                    }
                }
            }

            // The reason text is looked up by its id; when there is no match, the record's own
            // return_reason text is shown instead.
            ReturnReason returnReason = ReturnReason.findByReasonId(returnProd.reason);
            if(returnReason != null)
                binding.reason.setText("Return Reason: "+ returnReason.name);
            else
                binding.reason.setText("Return Reason: "+ returnProd.return_reason);

        }
    }

    @Override
    public int getItemCount() {
        if(returnProducts == null){
            return products.size();
        }
        else
            return returnProducts.size();
    }

    public void updateList(List<Product> products){
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void updateReturnProductList(List<ReturnProduct> returnProducts) {
        // Keeps the reference, and passing null switches the adapter back to the Product list.
        this.returnProducts = returnProducts;
        notifyDataSetChanged();
    }

    class ReturnProductDetailViewHolder extends RecyclerView.ViewHolder {
        RvReturnProductDetailBinding binding;

        public ReturnProductDetailViewHolder(RvReturnProductDetailBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }
}
