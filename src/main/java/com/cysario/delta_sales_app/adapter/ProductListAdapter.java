/*
 * Feeds a RecyclerView with product rows. Each bind loads the image through Picasso and fills in
 * the name, category, a two-line description, the price behind a currency symbol read once at
 * construction, a unit label, and a tick when the product id is in the comma-separated selection
 * string. productClick opens a quantity dialog whose text watchers keep the amount equal to
 * quantity times rate. Its submit button packs the product and the edited line into a Bundle,
 * returns it to the hosting activity with RESULT_OK and finishes that activity. updateList swaps
 * the backing list and rebinds every row.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private String TAG = "ProductListAdapter";
    private List<Product> productList;
    private LayoutInflater inflater;
    private Activity activity;
    String rateVal;
    /**
     * Set only by the dialog's submit handler to quantity times rate, and sent under both "amount"
     * and "ptotal_amt"; it keeps the last submitted value between dialogs.
     */
    private float totalAmount ;
    /**
     * Comma-separated product ids that get a tick, e.g. "4,9,12"; null means no product is ticked.
     */
    private String selectedProducts;

    private String currencySymbol;

    public ProductListAdapter(Activity activity, List<Product> productList, String selectedProducts) {
        this.activity = activity;
        this.productList = productList;
        this.selectedProducts = selectedProducts;
        // The symbol is fetched once here, so a changed company setting only shows in a newly
        // built adapter.
        this.currencySymbol = MFunction.getCompanySetting("currency_symbol", this.activity);
    }
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_productlist_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = productList.get(position);
        // With selectedProducts "4,9,12" and product_id "9" the tick is shown; the string is split
        // again on every bind.
        Boolean isProductSelected = isSelected(product.product_id, this.selectedProducts);
        String unitName = "";
        // Both branches set the image because holders are recycled; without the else, a row with
        // no image path would keep the previous product's picture. Picasso shows no_image if
        // loading fails.
        if (!TextUtils.isEmpty(product.image_path)) {
            String imagePath = "" + product.image_path;
            Picasso.with(holder.ivProduct.getContext()).load(imagePath).error(activity.getResources().getDrawable(R.drawable.no_image)).fit().into(holder.ivProduct);
            holder.ivProduct.setOnClickListener(v -> {
                Log.d(TAG, "product is clicked");

            });
        } else
            holder.ivProduct.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
        String categoryName = product.product_name;

        // unit_symbol "kg" gives "(per kg)"; an empty symbol leaves "", which also clears text
        // left from a recycled row.
        if (!TextUtils.isEmpty(product.unit_symbol)) {
            unitName = "(per " + product.unit_symbol + ")";
        }

        holder.tvProductName.setText(product.product_name);
        holder.tvCategoryName.setText(product.category_name);
        holder.tvShortDesc.setText(product.short_desc);
        holder.tvShortDesc.setMaxLines(2);
        holder.tvShortDesc.setEllipsize(TextUtils.TruncateAt.END);//to shorten long text
        // mrp is a string and is joined unformatted, e.g. symbol "Rs" and mrp "120.00" show "Rs:
        // 120.00".
        holder.tvPrice.setText(this.currencySymbol + ": " + product.mrp);
        holder.tvUnit.setText(unitName);
        // INVISIBLE keeps the tick's space so rows line up; setting both states keeps a recycled
        // row from showing a stale tick.
        if (isProductSelected) holder.ivSelected.setVisibility(View.VISIBLE);
        else holder.ivSelected.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding needs no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivProduct;
        protected TextView tvProductName, tvShortDesc, tvCategoryName, tvPrice, tvUnit;
        protected ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProduct = itemView.findViewById(R.id.ivProduct);
            tvProductName =  itemView.findViewById(R.id.tvProductName);
            tvShortDesc = itemView.findViewById(R.id.tvShortDesc);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            ivSelected = itemView.findViewById(R.id.ivSelected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    /**
     * Builds the quantity dialog for one product: quantity starts at 1, and both rate and amount
     * start at the product's mrp.
     */
    private void productClick(View v, final Product product) {
        new Bundle();
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_product_quantity, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(dialogView);
        EditText etMrp = (EditText) dialogView.findViewById(R.id.etMrp);
        EditText etQuantity = (EditText) dialogView.findViewById(R.id.etQty);
        EditText etAmount = (EditText) dialogView.findViewById(R.id.etAmount);

        // The fields are filled before the watchers are attached, so these first values trigger no
        // recalculation.
        etQuantity.setText("1");
        etMrp.setText(product.mrp);
        etAmount.setText(product.mrp);

        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes amount = quantity * mrp, e.g. 3 * 12.5 = 37.5. An empty rate or an
                // empty quantity is skipped.
                if ( s.length() != 0 && etQuantity.length() != 0) {
                    // The quantity text must be a whole number and the rate a decimal number for
                    // these parses to succeed.
                    int quantity = Integer.parseInt(etQuantity.getText().toString());
                    float mrp = Float.parseFloat(etMrp.getText().toString());
                    float amount = quantity * mrp;
                    etAmount.setText(String.valueOf(amount));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both watchers write only etAmount, which has no watcher of its own, so setting the
        // amount starts no further callbacks.
        etQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("String",s.toString());}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {Log.i("String",s.toString());}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the rate watcher. Here an empty rate is skipped too while
                // quantity is being edited.
                if ( s.length() != 0 && etMrp.length() != 0) {
                    int quantity = Integer.parseInt(etQuantity.getText().toString());
                    float mrp = Float.parseFloat(etMrp.getText().toString());
                    float amount = quantity * mrp;
                    etAmount.setText(String.valueOf(amount));
                }
            }


        });

        etAmount.setText(product.mrp);
        builder.setTitle(product.product_name);
        // With cancelable false, back presses and outside touches do not close the dialog; only
        // Cancel or a complete submit does.
        builder.setCancelable(false);
        // This listener only logs; the real submit handler is put on the button after show().
        builder.setPositiveButton(
                this.activity.getResources().getString(R.string.submit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                       Log.i("me","inside");
                    }
                });

        builder.setNegativeButton(
                this.activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        AlertDialog otpDialog = builder.create();
        otpDialog.show();
        // getButton returns the button only after show(), so this must come after it. Replacing
        // the listener also removes the dialog's automatic dismiss, which lets the dialog stay
        // open when a field is empty.
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Boolean boo = true;
                // An empty quantity or rate returns here and the dialog stays open.
                if (etQuantity.length() == 0 || etMrp.length() == 0) return;
                int value = Integer.parseInt(etQuantity.getText().toString());
                float rate = Float.parseFloat(etMrp.getText().toString());

                if (boo) {
                    // Quantity 3 at rate 12.5 gives 37.5, which is sent as both amount and
                    // ptotal_amt.
                    totalAmount = value * rate;
                    otpDialog.dismiss();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("unique_id", MFunction.getUID());
                    // The order id is the fixed string "100", and unique_id is a fresh value from
                    // MFunction.getUID.
                    bundle.putString("order_id", "100");
                    bundle.putString("product_id", product.product_id);
                    bundle.putString("product_name", product.product_name);
                    bundle.putString("short_desc", product.short_desc);
                    // mrp is the product's own price, while rate below is the edited value, so the
                    // two can differ.
                    bundle.putString("mrp", product.mrp);
                    bundle.putString("unit", product.unit);
                    bundle.putString("unit_name", product.unit_name);
                    bundle.putString("unit_symbol", product.unit_symbol);
                    bundle.putString("rate", String.valueOf(rate));
                    // The quantity is sent under the key "changeInValue".
                    bundle.putString("changeInValue", String.valueOf(value));
                    bundle.putString("amount", String.valueOf(totalAmount));
                    bundle.putString("ptotal_amt", String.valueOf(totalAmount));
                    bundle.putString("created_at", MFunction.getCurrentDateTime());
                    bundle.putString("updated_at", "updated_at");
                    bundle.putLong("unix_timestamp", MFunction.getUnixTimestamp());
                    // The receiver reads the fields from the Bundle stored under the extra name
                    // "bundle", not from top-level extras.
                    intent.putExtra("bundle", bundle);
                    // Hands the line back to the activity that started this one for a result, then
                    // closes this activity.
                    activity.setResult(activity.RESULT_OK, intent);
                    activity.finish();

                }
            }
        });

    }

    /**
     * split does not trim, so "4, 9" yields " 9", which is passed unchanged to MFunction.hasValue.
     */
    private Boolean isSelected(String product_id, String selectedProducts) {
        if (selectedProducts == null) return false;
        String [] selectedIds =selectedProducts.split(",");
        return MFunction.hasValue(selectedIds, product_id);
    }

    /**
     * Keeps the given list reference and rebinds every row; the currency symbol and selection
     * string stay as they were.
     */
    public void updateList(List<Product> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }
}
