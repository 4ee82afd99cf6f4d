/*
 * Shows one row per DispatchProduct and lets the user set a dispatch quantity with plus and minus
 * buttons or by typing. Each edit is written back into the bound product through a TextWatcher
 * kept on the holder. Two company settings are read once in the constructor: one allows decimal
 * quantities, the other shows or hides the available-stock label. The public flags
 * isFromDispatchDetail and isUpdate are read at bind time, so set them before the list is bound.
 * Detail mode shows a read-only name and dispatched quantity; update mode prefills the dispatched
 * quantity; otherwise the remaining quantity is prefilled.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.dto.DispatchProduct;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

public class AddDispatchProductAdapter extends RecyclerView.Adapter<AddDispatchProductAdapter.ViewHolder> {

    public static final String TAG = "AddDispatchProductAdapter";
    private List<DispatchProduct> productList;
    /**
     * When true, rows hide the quantity controls and the unit and product-name labels, and show
     * only the name and dispatched quantity in the other two labels.
     */
    public boolean isFromDispatchDetail = false;
    /**
     * Only consulted when isFromDispatchDetail is false; chooses prefilling from the dispatched
     * quantity instead of the remaining quantity.
     */
    public boolean isUpdate = false;
    /**
     * These defaults are replaced in the constructor; both values then stay fixed for the life of
     * this adapter.
     */
    boolean isDecimalAllowedInQty = false;
    boolean isInventoryAllowed =  true;


    public AddDispatchProductAdapter(Activity activity, List<DispatchProduct> productList) {
        this.productList = productList;
        isDecimalAllowedInQty = MFunction.checkIfCompanySettingAllowed("decimal_on_order");
        isInventoryAllowed = MFunction.checkIfCompanySettingAllowInventory();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_dispatch_item, parent, false);


        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ViewHolder holder1 = holder;

        final DispatchProduct prod = productList.get(position);
        if (isFromDispatchDetail) {
            holder1.ibAdd.setVisibility(View.GONE);
            holder1.ibMinus.setVisibility(View.GONE);
            holder1.etquantity.setVisibility(View.GONE);
            holder1.tvProductName.setVisibility(View.GONE);
            holder1.tvUnit.setVisibility(View.GONE);
        }

        // Detach the watcher from the previous bind first, otherwise the setText calls below would
        // write into the product this holder showed before.
        if (holder1.qtyWatcher != null) {
            holder1.etquantity.removeTextChangedListener(holder1.qtyWatcher);
        }
        holder1.etquantity.setText("1");

        // The new watcher is attached before the prefill below, so those setText calls also store
        // the quantity into prod. In detail mode nothing later changes the text, so prod's
        // quantity is left untouched.
        manageQtyChangeLisiner(holder1, prod);

        if (isFromDispatchDetail) {
            holder1.tvAvailabelQty.setText(prod.getDispatchedQuantity() + " " + prod.getUnitName());
            holder1.tvAvailabelQty.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(prod.getProductVariantName())) {
                holder1.tvCategoryName.setText(prod.getProductName());
            } else {
                holder1.tvCategoryName.setText(prod.getProductName() + "(" + prod.getProductVariantName() + ")");
            }

            holder1.tvAvailabelQty.setTextSize(15);
            holder1.tvCategoryName.setTextSize(15);
            holder1.tvCategoryName.setTextColor(MyApp.getContext().getColor(R.color.black));
            holder1.tvAvailabelQty.setTextColor(MyApp.getContext().getColor(R.color.black));
        } else {

            if (TextUtils.isEmpty(prod.getProductVariantName())) {
                holder1.tvProductName.setText(prod.getProductName());
            } else {
                holder1.tvProductName.setText(prod.getProductName() + "(" + prod.getProductVariantName() + ")");
            }

            if (isUpdate) {
                holder1.tvCategoryName.setText("Order Qty: " + prod.getOrderQty());
                holder1.tvAvailabelQty.setText("Available Qty: " + prod.getAvailableStock());
                // Setting the text fires the watcher, which stores the parsed value, so "5" is
                // kept on the product as "5.0".
                holder1.etquantity.setText(prod.getDispatchedQuantity());
            } else {
                // A remaining quantity that is not a number throws here and is not caught.
                if (Double.parseDouble(prod.getRemainingQty()) > 0) {
                    holder1.tvCategoryName.setText("Remaining Qty: " + prod.getRemainingQty());
                    // The watcher first stores "3.0" for a remaining "3", and the next line then
                    // overwrites it with the raw "3".
                    holder1.etquantity.setText(prod.getRemainingQty());
                    prod.setQuantity(prod.getRemainingQty());
                } else {
                    holder1.tvCategoryName.setText("Remaining Qty: " + "0");
                    holder1.etquantity.setText("0");
                    prod.setQuantity("0");
                }

                holder1.tvAvailabelQty.setText("Available Qty: " + prod.getAvailableStock());
            }
        }

        holder1.tvUnit.setText(prod.getUnitName());

        if (isFromDispatchDetail) {
            holder1.ibAdd.setVisibility(View.GONE);
            holder1.ibMinus.setVisibility(View.GONE);
            holder1.etquantity.setVisibility(View.GONE);
        }


        // Adds one to whatever is typed; unparsable text gives 1. In decimal mode "2.5" becomes
        // "3.5". Otherwise the cast truncates, so "2.5" becomes "3". The new text fires the
        // watcher, which updates the product.
        holder1.ibAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String quantity = String.valueOf(holder1.etquantity.getText());
                double quantityDouble = 1;
                try {
                    quantityDouble = Double.parseDouble(quantity) + 1;
                } catch (NumberFormatException e) {

                }
                if (isDecimalAllowedInQty) {
                    holder1.etquantity.setText(String.valueOf(quantityDouble));
                } else {
                    holder1.etquantity.setText(String.valueOf((long) quantityDouble));

                }

            }
        });


        // Values below 1 are left as they are, so the minus button never goes negative ("0.5"
        // stays "0.5"). Unparsable text is replaced by 0, and "2" becomes "1".
        holder1.ibMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String quantity = String.valueOf(holder1.etquantity.getText());
                double quantityDouble = 0;
                try {
                    quantityDouble = Double.parseDouble(quantity);
                    if (quantityDouble < 1) {
                        return;
                    }
                    quantityDouble = quantityDouble - 1;
                } catch (NumberFormatException e) {

                }
                if (isDecimalAllowedInQty) {
                    holder1.etquantity.setText(String.valueOf(quantityDouble));
                } else {
                    holder1.etquantity.setText(String.valueOf((long) quantityDouble));

                }

            }
        });


        // Filters apply only to later edits, not to the text already set by this bind. Without
        // decimals, input is capped at five characters of plain digits.
        if (isDecimalAllowedInQty) {
            Log.d(TAG, "Decimal Qty is set");
            holder1.etquantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
            holder1.etquantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Tapping the field puts the cursor after the last character.
            holder1.etquantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.etquantity.setSelection(holder1.etquantity.getText().length());
                }
            });
        } else {
            holder1.etquantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            holder1.etquantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


    }


    /**
     * Builds the quantity watcher and keeps it on the holder, so the next bind of this holder can
     * remove it.
     */
    private void manageQtyChangeLisiner(final ViewHolder holder1,
                                        final DispatchProduct prod) {
        holder1.qtyWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty text stores "0.0". Any parsed value is stored with double formatting, so
                // "4" is stored as "4.0".
                String qtyStr = arg0.toString().trim();
                double quantity = 0;
                if (!qtyStr.isEmpty()) {
                    try {
                        quantity = Double.parseDouble(qtyStr);
                    } catch (NumberFormatException e) {
                        // Replacing bad text with "0" fires this watcher again, which stores
                        // "0.0". This outer call then also stores "0.0", since quantity is still
                        // 0.
                        holder1.etquantity.setText("0");
                    }
                }

                // A typed negative such as "-3" parses but is ignored, so the product keeps its
                // previous quantity.
                if (quantity < 0) {
                    return;
                }
                prod.setQuantity("" + quantity);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        };
        holder1.etquantity.addTextChangedListener(holder1.qtyWatcher);
    }


    // Return the size of your dataset (invoked by the layout manager)

    @Override
    public int getItemCount() {
        return productList.size();
    }


    /**
     * Inner class so the constructor can read isInventoryAllowed. The stock label is hidden once,
     * when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        ImageView ivProduct, ivSelected, ivStar;
        ImageButton ibAdd, ibMinus;
        TextView tvProductName;
        EditText etquantity;
        /**
         * The watcher currently attached to etquantity, or null before the first bind.
         */
        TextWatcher qtyWatcher;
        TextView tvCategoryName, tvVarientName, tvUnit, tvAvailabelQty;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
            ibAdd = (ImageButton) itemView.findViewById(R.id.addstock);
            ibMinus = (ImageButton) itemView.findViewById(R.id.minusstock);
            ivStar = (ImageView) itemView.findViewById(R.id.iv_star);
            etquantity = (EditText) itemView.findViewById(R.id.quantity);
            tvVarientName = (TextView) itemView.findViewById(R.id.tvVarientName);
            tvCategoryName = itemView.findViewById(R.id.tvBrandName);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            tvAvailabelQty = itemView.findViewById(R.id.tvAvailabel);

            if (!isInventoryAllowed) {
                tvAvailabelQty.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for that
     * same position. The visibility changes above, which are never reset, therefore stay with that
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateList(List<DispatchProduct> itemList) {
        this.productList = itemList;
        notifyDataSetChanged();
    }


}
