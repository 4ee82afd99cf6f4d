/*
 * Collects return lines for a list of products: quantity (typed or changed with plus and minus
 * buttons), returned amount, batch, manufacturing date, and a return reason chosen from a spinner.
 * Every edit is written straight back into the bound Product (changeInValue, amount, batch,
 * mfg_date, reason_of_return, return_reason_name), so getProducts returns the entered data. A
 * running totalAmt is kept by subtracting an amount field's old text before each change and adding
 * the new text after it; the result goes into the total EditText when one has been set. When
 * shouldAllowAddingProduct is false, inputs are disabled and the buttons show a toast instead.
 * Reasons must be supplied through updateReasonList before any row's spinner can pick one.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.databinding.RvReturnsProductBinding;
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter;
import com.cysario.delta_sales_app.mvvm.models.ReturnReason;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReturnProductAddAdapter extends RecyclerView.Adapter<ReturnProductAddAdapter.ReturnProductAddViewHolder> {

    private List<Product> products;
    public String currencySymbol;
    /**
     * Running sum of all amount edits. It changes only through the amount watchers and
     * resetTotalAmt, so binding a row does not add that row's existing amount.
     */
    public double totalAmt = 0;
    private EditText etTotalAmt;
    private boolean showNepaliDate;
    private Context context;
    /**
     * Gates the plus and minus buttons and enables or disables every input in each row at bind
     * time.
     */
    private boolean shouldAllowAddingProduct = true;

    /**
     * One spinner adapter shared by every row, attached in the view holder, so updateReasonList
     * refreshes all spinners together.
     */
    private ArrayAdapter<String> adapter;
    private List<ReturnReason> returnReasons;

    public ReturnProductAddAdapter(Context context, boolean showNepaliDate) {
        this.products = new ArrayList<>();
        this.returnReasons = new ArrayList<>();
        this.context = context;
        this.showNepaliDate = showNepaliDate;

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        //get Currency Symbol
        currencySymbol = GeneralUtil.Companion.getCurrencySymbol();
    }

    /**
     * Keeps the caller's list by reference, so updateList later clears and refills that same list.
     */
    public ReturnProductAddAdapter(Context context, boolean showNepaliDate, List<Product> products) {
        this.products = products;
        this.returnReasons = new ArrayList<>();
        this.context = context;
        this.showNepaliDate = showNepaliDate;

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        //get Currency Symbol
        currencySymbol = GeneralUtil.Companion.getCurrencySymbol();
    }


    public void setShouldAllowAddingProduct(boolean shouldAllowAddingProduct) {
        this.shouldAllowAddingProduct = shouldAllowAddingProduct;
    }

    public void setEditTextTotalAmount(EditText etTotalAmt){
        this.etTotalAmt = etTotalAmt;
    }

    @NonNull
    @Override
    public ReturnProductAddViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RvReturnsProductBinding binding = RvReturnsProductBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ReturnProductAddViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ReturnProductAddViewHolder holder, int position) {
        //get product
        Product prod = products.get(position);
        RvReturnsProductBinding binding = holder.binding;

        //set product data
        binding.tvProductName.setText(prod.product_name);

        // variant_name must be non-null here; an empty name hides the variant line.
        if (!prod.variant_name.isEmpty()) {
            binding.tvVarientName.setVisibility(View.VISIBLE);
            binding.tvVarientName.setText(prod.variant_name);
        } else {
            binding.tvVarientName.setVisibility(View.GONE);
        }

        if (prod.star_product.equals("1")) {
            binding.ivStar.setVisibility(View.VISIBLE);
        } else {
            binding.ivStar.setVisibility(View.GONE);
        }

        // The tick shows only for rows with a non-zero entered quantity.
        if(prod.changeInValue != 0)
            binding.ivSelected.setVisibility(View.VISIBLE);
        else
            binding.ivSelected.setVisibility(View.INVISIBLE);

        // The old watcher is detached before setText. Otherwise a recycled holder's watcher would
        // write this text into the previously bound product and shift totalAmt.
        binding.amount.removeTextChangedListener(holder.textWatcher);
        if(TextUtils.isEmpty(prod.amount))
            binding.amount.setText("");
        else
            binding.amount.setText(prod.amount);

        // Get the brand name
        String brand_name = prod.brand_name;
        String brand = TextUtils.isEmpty(brand_name) ? "" : " (" + brand_name + ") ";

        binding.tvBrandName.setText(prod.category_name + brand);

        binding.tvUnit.setText(prod.unit_symbol);

        // Adds 1 to the typed quantity, and empty or unparsable text counts as 0. For example,
        // "2.5" becomes "3.5" and "" becomes "1.0". The result is always written in double form,
        // which then fires the quantity watcher.
        binding.addstock.setOnClickListener(view -> {
            if(!this.shouldAllowAddingProduct)
            {
                this.showPartyToastMessage();
                return;
            }

            //get quantity
            String quantityStr = String.valueOf(binding.quantity.getText());

            Double quantity = 1D;
            try {
                quantity += Double.parseDouble(quantityStr);

            } catch (NumberFormatException e) {
            }

            //set quantity in edittext
            String qty = String.valueOf(quantity);
            binding.quantity.setText(qty);

            //move cursor to end
            binding.quantity.setSelection(qty.length());
        });

        //minus stock
        binding.minusstock.setOnClickListener(view -> {
            if(!this.shouldAllowAddingProduct)
            {
                this.showPartyToastMessage();
                return;
            }

            //get quantity
            String quantityStr = String.valueOf(binding.quantity.getText());

            Double quantity = 0.0;
            try {
                quantity = Double.parseDouble(quantityStr);
                if(quantity != 0)
                    quantity -= 1;
            } catch (NumberFormatException e) {
            }

            //set quantity in edittext
            String qty = String.valueOf(quantity);
            binding.quantity.setText(qty);

            //move cursor to end
            binding.quantity.setSelection(binding.quantity.getText().length());
        });

        //set quantity input type
        GeneralUtil.Companion.setQtyInputTypeToEditText(binding.quantity);

        // The previous watcher is removed so that a recycled row does not keep updating the
        // product it was bound to before.
        binding.quantity.removeTextChangedListener(holder.quantityWatcher);
        binding.quantity.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String quantityStr = editable.toString().trim();

                // Empty, unparsable and negative input all leave changeInValue at 0. For a
                // negative value the text is rewritten to "0", which fires this watcher again and
                // parses to 0.
                if(quantityStr.isEmpty()){
                    //if quantity is not selected then remove selection
                    prod.changeInValue = 0.0;
                }else{
                    try{
                        double quantity = Double.parseDouble(quantityStr);
                        if(quantity < 0){
                            prod.changeInValue = 0.0;
                            binding.quantity.setText("0");
                        }else{
                            prod.changeInValue = quantity;
                        }
                    }catch(NumberFormatException e){
                        prod.changeInValue = 0.0;
                    }
                };

                //show if selected or not
                if(prod.changeInValue != 0)
                    binding.ivSelected.setVisibility(View.VISIBLE);
                else
                    binding.ivSelected.setVisibility(View.INVISIBLE);

            }
        });

        binding.amount.removeTextChangedListener(holder.textWatcher);

        // Set the InputFilter to the amount EditText
        int MAX_DIGITS_BEFORE_DECIMAL = 11;
        int MAX_DIGITS_AFTER_DECIMAL = 2;
        // Amounts are limited to 11 digits before the decimal point and 2 after it.
        binding.amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(MAX_DIGITS_BEFORE_DECIMAL, MAX_DIGITS_AFTER_DECIMAL)});

        // Create a new TextWatcher
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                totalAmt -= MFunction.parseDouble(charSequence.toString(), 0D);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                prod.amount = editable.toString();
                totalAmt += MFunction.parseDouble(prod.amount, 0D);

                updateTotalAmount();
            }
        };

        // Add the new TextWatcher
        binding.amount.addTextChangedListener(holder.textWatcher);


        //set selected reason of return of position
        binding.spinTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // This position is the spinner's own index, which lines up with returnReasons
                // because updateReasonList builds the names in the same order.
                prod.reason_of_return = returnReasons.get(position).returnreason_id;
                prod.return_reason_name = returnReasons.get(position).name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        binding.batch.removeTextChangedListener(holder.batchWatcher);
        binding.batch.addTextChangedListener(holder.batchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
              prod.batch = editable.toString();
            }
        });

         // Set the initial value of the batch EditText
        binding.batch.setText(prod.batch);

        //select the reson of position
        if (returnReasons.size() > 0)
            binding.spinTypes.setSelection(getReasonPosition(prod.reason_of_return));

        //set mfg date
        binding.mfd.setText(prod.mfg_date);

        // Disable the inputs if shouldAllowAddingProduct is false
        binding.quantity.setEnabled(shouldAllowAddingProduct);
        binding.amount.setEnabled(shouldAllowAddingProduct);
        binding.batch.setEnabled(shouldAllowAddingProduct);
        binding.mfd.setEnabled(shouldAllowAddingProduct);
        binding.spinTypes.setEnabled(shouldAllowAddingProduct);

        // Applied last and after the quantity watcher is attached, so an untouched product shows
        // "0.0" and changeInValue stays unchanged.
        binding.quantity.setText(String.valueOf(prod.changeInValue));
    }

    private void showPartyToastMessage() {
        Toast.makeText(this.context, "Please select party first", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the index of the first reason whose id matches, or 0 when the id is empty or not
     * found. The argument must be non-null.
     */
    private int getReasonPosition(String reason_of_return) {

        if (reason_of_return.isEmpty())
            return 0;

        for (ReturnReason obj : returnReasons) {
            if (obj.returnreason_id.equals(reason_of_return))
                return returnReasons.indexOf(obj); // returning the 0,1,2,3 etc
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void updateList(List<Product> products){
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Only zeroes the running sum and refreshes the total field; product amounts are left as they
     * are.
     */
    public void resetTotalAmt(){
        totalAmt = 0;
        updateTotalAmount();
    }

    private void updateTotalAmount(){

        if(etTotalAmt != null){
            // Shown as the currency symbol, a space, and the formatted total. Nothing happens when
            // no total field has been set.
            String totAmt = currencySymbol + " "+ MFunction.getBeatifulStrFromDoubleStr(totalAmt);
            etTotalAmt.setText(totAmt);
        }
    }

    public List<Product> getProducts(){
        return products;
    }

    public void updateReasonList(List<ReturnReason> reasons) {
        // The list is kept by reference, and names are copied in the same order so spinner indices
        // match list indices.
        this.returnReasons = reasons;

        List<String> reasonNames = new ArrayList<>();
        for (ReturnReason obj : this.returnReasons) {
            reasonNames.add(obj.name);
        }

        this.adapter.clear();
        this.adapter.addAll(reasonNames);
        this.adapter.notifyDataSetChanged();

        //for notifying the view
        notifyDataSetChanged();
    }

    public void setContext(ActivityReturnAdd activityReturnAdd) {
        this.context = activityReturnAdd;
    }

    class ReturnProductAddViewHolder extends RecyclerView.ViewHolder {
        TextWatcher textWatcher;
        TextWatcher quantityWatcher;
        TextWatcher batchWatcher;

        RvReturnsProductBinding binding;
        public ReturnProductAddViewHolder(RvReturnsProductBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;

            binding.spinTypes.setAdapter(adapter);

            // Opens a Gregorian or Nepali date picker according to showNepaliDate. Both pickers
            // cap the date at today.
            binding.mfd.setOnClickListener(v -> {
                if (!showNepaliDate) {
                    Calendar calendar = Calendar.getInstance();

                    DatePickerDialog picker = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
                        calendar.set(year, month, dayOfMonth);

                        String selectedDate = MFunction.getStrDateFromCalendar(calendar);

                        //save the selected date in product which is selected
                        Product selectedProd = products.get(getAdapterPosition());
                        // The product is looked up by adapter position at the moment of picking,
                        // not at the moment the holder was created.
                        selectedProd.mfg_date = selectedDate;

                        binding.mfd.setText(selectedProd.mfg_date);

                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // The calendar still holds the current time here, so dates after today cannot
                    // be chosen.
                    picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                    picker.show();
                } else {
                    NepaliDatePicker obj = new NepaliDatePicker(context, selNepDate -> {
                        //save the selected date in product which is selected
                        Product selectedProd = products.get(getAdapterPosition());
                        // The product stores the English date in both modes, while the field shows
                        // the Nepali date text.
                        selectedProd.mfg_date = selNepDate.getEngDate();

                        binding.mfd.setText(selNepDate.getNepDate());

                    });
                    obj.setMaxDate(NepaliEngDate.Today());
                    obj.showDialogue();
                }
            });

        }
    }
}
