/*
 * Lists products in a RecyclerView and, when a row is tapped, opens a quantity dialog that
 * resolves the rate, lets the user pick variant, color, unit, discount and taxes, and hands the
 * chosen line item back to the hosting activity. A rate starts from the product or variant mrp, is
 * replaced by a non-zero category-wise rate, and then by a non-zero party custom rate. The dialog
 * widgets are kept in fields, so the spinner listeners, text watchers and helpers such as
 * calculateAmount, calculateMrp and fetchWarehousePrdQty all read and write the same views. Stock
 * is cached in productStockMap under "productId#variantId" keys and feeds both the row labels and
 * the quantity check on submit. Submit packs the line into a Bundle, sets RESULT_OK and finishes
 * the activity.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter;
import com.cysario.delta_sales_app.delta_sales_app.ImageActivity;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.dto.InventoryStock;
import com.cysario.delta_sales_app.dto.ValidationDto;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.CategoryItemRate;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.CustomRateItem;
import com.cysario.delta_sales_app.orm.PartyRates;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.ProductVariant;
import com.cysario.delta_sales_app.orm.UnitConversion;
import com.cysario.delta_sales_app.orm.UnitType;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListDialogAdapter extends RecyclerView.Adapter<ProductListDialogAdapter.ViewHolder> {
    public static final String TAG = "ProdListDialogAdapter";
    private List<Product> productList;
    private ActivityProductListDialog activity;
    private TextView tvShortDesc;
    /**
     * Comma-separated product ids; rows whose id appears here show the selected tick (see
     * isSelected).
     */
    private String selectedProducts;
    private Double currentMrp;
    /**
     * True when the order_with_amt company setting is "0" or missing. It decides whether price,
     * rate, amount, tax and discount are shown, and unit changes rescale the rate only while it is
     * true.
     */
    private boolean isOrderWithAmount;
    private String currencySymbol;
    private List<UnitType> listUnitType;
    private boolean pTax;
    private boolean prdLevelDiscount;
    private List<Tax> selectedTaxArray;
    private List<Tax> allTaxArray;
    /**
     * When true, validateDiscount rejects a discount of zero, but that check runs only for edits
     * made in the discount field.
     */
    private boolean forceNonZeroDiscount;
    private boolean demoMode;
    /**
     * Set while a product dialog is open so that row taps are ignored. Cancel and a successful
     * submit clear it; it stays set while the dialog remains open after a failed validation.
     */
    private boolean productEditActive;
    /**
     * Variants of the product in the open dialog, with the spinner hint at index 0 whenever there
     * is at least one variant. The variant spinner listener indexes this list directly by spinner
     * position.
     */
    private List<ProductVariant> listProductVariant = new ArrayList<>();
    /**
     * Unit spinner position to unit id, written by setSpinUnitType each time the unit list is
     * rebuilt.
     */
    private HashMap<Integer, String> mapPositionUnitID = new HashMap<>();
    /**
     * Unit last chosen in the unit spinner. calculateMrp treats it as the unit being converted
     * from, so it must be updated only after that call.
     */
    private UnitType selectedUnit = null;
    String clientRatePartyID = "";
    JsonArray jsonArray = null;
    private String clientID;
    private String clientIdMain = "";
    private boolean allowCategoryWiseRate = false;
    private boolean allowCustomRate = false;
    /**
     * Every stored party rate set, loaded once in the constructor.
     */
    private List<PartyRates> partyRates;

    private boolean isDecimalAllowed = false;
    private boolean isFromOrderEdit = false;
    /**
     * -1 means a new order; a positive id makes the stock request an edit of that order (see
     * fetchWarehousePrdQty).
     */
    private Long orderId = (long) -1;

    private Spinner spinProductVarient;
    private Spinner spinVarientColor, spinUnitType, spinnerDType;
    private ConstraintLayout clSpinVariantColor;
    private String selectedColor;
    private LinearLayout taxContainer;
    private TextView taxLabel;
    private EditText etAmount, etDiscount, etMrp, etQuantity;
    private TextInputLayout tilDiscountAmount;
    /**
     * Available stock for the item in the open dialog. -1 means not known yet, and while it stays
     * negative isPrdQtyVallid blocks submit with fetchingStockMsg, whenever stock validation
     * applies.
     */
    private double stockQty = -1;
    /**
     * Unit label shown next to the stock: the unit symbol, or the unit name when the symbol is
     * empty.
     */
    private String stockUntStr = "";
    private TextView stockTextView = null;
    /**
     * Key of the most recent stock request. A response for any other key is still cached but is
     * not shown, so a slow reply for a variant chosen earlier cannot overwrite the current one.
     */
    private String stockRequestKey = null;

    /**
     * Stock by "productId#variantId" key, with the literal text "null" in place of the variant id
     * for products without variants. It may be replaced wholesale through setProductStockMap and
     * is filled in by fetch responses.
     */
    private Map<String, Double> productStockMap = new HashMap<>();
    /**
     * A null or empty warehouse id turns off both stock fetching and the stock quantity check.
     */
    private String warehouseId = "";

    /**
     * false skips the stock quantity check on submit altogether.
     */
    private boolean shouldRestrictPrd = true;
    /**
     * Message shown when submit is tried before stock has arrived. It is reset each time a dialog
     * opens and replaced by a no-connectivity text after a failed fetch.
     */
    private String fetchingStockMsg = "";
    private int scrollPosSize = 100;
    private CreateOrderUtil createOrderUtil = null;
    private ProductVariant selectedVariant;
    /**
     * mrp times quantity of the last submitted line, before discount and tax.
     */
    private Double totalAmount;

    /**
     * Reads company settings once and caches them in fields, so each flag reflects the settings at
     * construction time. clientID is used to find the client and its rate_id for party custom
     * rates, while clientIdMain is the id passed to getCategoryWiseRate.
     */
    public ProductListDialogAdapter(ActivityProductListDialog activity, List<Product> productList, String selectedProducts, boolean pTax, boolean prdLevelDiscount, boolean demoMode, String clientID, String clientIdMain, boolean allowCategoryWiseRate) {
        this.activity = activity;
        this.productList = productList;
        this.selectedProducts = selectedProducts;
        this.currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        this.listUnitType = new ArrayList<>();
        this.productEditActive = false;
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));
        this.pTax = pTax;
        this.prdLevelDiscount = prdLevelDiscount;
        this.selectedTaxArray = new ArrayList<>();
        this.allTaxArray = new ArrayList<>();
        this.forceNonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount", MyApp.getContext()));
        this.demoMode = demoMode;
        this.clientID = clientID;
        this.clientIdMain = clientIdMain;
        this.allowCategoryWiseRate = allowCategoryWiseRate;
        this.partyRates = PartyRates.listAll(PartyRates.class);
        // decimal_on_order "1" allows fractional quantities; the default "0" keeps quantities
        // whole.
        isDecimalAllowed = TextUtils.equals("1", MFunction.getCompanySetting("decimal_on_order", activity, "0"));
        Client client = Client.findByClientID(clientID);
        // The client's rate_id picks the party rate set that onBindViewHolder parses; it stays
        // empty when the client is unknown or has no rate id.
        if (client != null && client.rate_id != null) {
            this.clientRatePartyID = client.rate_id;
        }
        Log.d(TAG, "product to selected form " + selectedProducts);
        // party_wise_rate_setup "1" turns on lookups through getCustomRate.
        if (TextUtils.equals("1", MFunction.getCompanySetting("party_wise_rate_setup", MyApp.getContext()))) {
            allowCustomRate = true;
        }

        this.productStockMap = new HashMap<>();
        this.createOrderUtil = new CreateOrderUtil(activity);
    }

    public void setShouldRestrictPrd(boolean shouldRestrictPrd) {
        this.shouldRestrictPrd = shouldRestrictPrd;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the given map reference, so rows bound afterwards and later dialogs read from it, and
     * fetch responses are written back into it.
     */
    public void setProductStockMap(Map<String, Double> productStockMap) {
        this.productStockMap = productStockMap;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_productlist_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = productList.get(position);
        Boolean isSelected = isSelected(product.product_id, selectedProducts);
        String price = product.mrp;
        // Parses the details of the party rate set whose id matches the client's rate id into
        // jsonArray; when several sets match, the last one is kept.
        for (int i = 0; i < partyRates.size(); i++) {
            if (clientRatePartyID.equalsIgnoreCase(partyRates.get(i).party_rate_id)) {
                jsonArray = new JsonParser().parse(partyRates.get(i).details).getAsJsonArray();
            }
        }
        // Price and stock are resolved only for products without variants, because variant
        // products get a rate per variant inside the dialog. product.mrp is replaced by a non-zero
        // category-wise rate and then by a non-zero custom rate, so the custom rate wins when both
        // exist. For example, mrp "120", category rate 110 and custom rate 0 show "110.00".
        if (TextUtils.isEmpty(product.product_variants)) {
            setProductStock(holder.tvProductStock, product);
            if (allowCategoryWiseRate) {
                double rate = getCategoryWiseRate(this.clientIdMain, product.product_id, null);
                if (rate != 0) {
                    price = String.format(Locale.US, "%.2f", rate);
                }
            }
            Client client = Client.findByClientID(this.clientID);
            // A custom rate needs both the party_wise_rate_setup flag and a stored client; a
            // returned rate of 0 counts as no rate.
            if (allowCustomRate && client != null) {
                double rate = getCustomRate(client.rate_id, product.product_id, null);
                if (rate != 0) {
                    price = String.format(Locale.US, "%.2f", rate);
                }
            }
        } else {
            // Variant rows have no single stock figure, so the recycled label is cleared.
            holder.tvProductStock.setText("");
        }
        // In demo mode image_path holds a drawable resource id as text, so it is parsed to an int
        // and loaded from resources; no tap handler is set in this branch.
        if (demoMode) {
            int drawableId = Integer.parseInt(product.image_path);
            Picasso.with(holder.itemView.getContext()).load(drawableId)
                    .error(activity.getResources().getDrawable(R.drawable.no_image))
                    .fit()
                    .into(holder.ivProduct);
        } else {
            String imagePath = "" + product.image_path;
            if (!TextUtils.isEmpty(imagePath)) {
                Picasso.with(holder.itemView.getContext()).load(imagePath)
                        .error(activity.getResources().getDrawable(R.drawable.no_image))
                        .fit()
                        .into(holder.ivProduct);
                // Tapping the image opens the full-size viewer with the same path.
                holder.ivProduct.setOnClickListener(v -> {
                    onClickOfProductImage(product.image_path);
                });
            } else {
                holder.ivProduct.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
                // Rows are recycled, so the listener left by a previous product must be removed
                // when this product has no image.
                holder.ivProduct.setOnClickListener(null);
                holder.ivProduct.setClickable(false);
            }

        }

        String unitSymbol = "";
        if (!TextUtils.isEmpty(product.unit_symbol)) {
            unitSymbol = "(per " + product.unit_symbol + ")";
        }
        String brand_name = product.brand_name;
        if (!TextUtils.isEmpty(brand_name)) {
            brand_name = " (" + brand_name + ") ";
        } else {
            brand_name = "";
        }

        // star_product "1" shows the star and any other value hides it; every branch sets
        // visibility because the row may be recycled.
        if (product.star_product.equals("1")) {
            holder.ivStar.setVisibility(View.VISIBLE);
        } else {
            holder.ivStar.setVisibility(View.GONE);
        }

        holder.tvProductName.setText(product.product_name);
        holder.tvCategoryName.setText(product.category_name + brand_name);
        holder.tvShortDesc.setText(product.short_desc);
        holder.tvPrice.setText(currencySymbol + ": " + price);
        holder.tvUnit.setText(unitSymbol);
        // Price and unit are visible only in amount mode and only for products without variants,
        // and the short description is hidden for variant products in both modes.
        if (isOrderWithAmount) {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvUnit.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(product.product_variants)) {
                holder.tvShortDesc.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvUnit.setVisibility(View.VISIBLE);
            } else {
                holder.tvShortDesc.setVisibility(View.INVISIBLE);
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.tvUnit.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tvPrice.setVisibility(View.INVISIBLE);
            holder.tvUnit.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(product.product_variants)) {
                holder.tvShortDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvShortDesc.setVisibility(View.INVISIBLE);
            }
        }

        if (isSelected) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Looks up stock under "productId#null", the same key fetchWarehousePrdQty uses for products
     * without variants. Without a cached value it clears the label, which matters for recycled
     * rows.
     */
    private void setProductStock(TextView tvProductStock, Product product) {
        String key = product.product_id + "#null";
        if (TextUtils.isEmpty(product.product_variants)) {
            if (productStockMap.containsKey(key)) {
                double aviPrdQty = productStockMap.get(key);
                setProductQtyAndColor(tvProductStock, product.unit_symbol, aviPrdQty);
            } else {
                tvProductStock.setText("");
            }
        }
    }
    /**
     * CreateOrderUtil formats the stock text and picks its color.
     */
    private void setProductQtyAndColor(TextView tvProductStock, String unit, double aviPrdQty) {
        createOrderUtil.setProductQtyAndColor(tvProductStock, unit, aviPrdQty);
    }

    /**
     * Opens ImageActivity with the path in the "url" extra, or shows a toast when the path is null
     * or empty; any exception while starting the activity is only printed.
     */
    public void onClickOfProductImage(String path) {
        try {
            if (path != null && !TextUtils.isEmpty(path)) {
                String imagePath = path;
                if (!demoMode) {
                    imagePath = "" + path;
                }
                Intent intent = new Intent(activity, ImageActivity.class);
                intent.putExtra("url", imagePath);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "No Product Image Found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds a row's views. A row click opens the quantity dialog for the product at the holder's
     * current adapter position, unless a dialog is already open.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct, ivStar, ivSelected;
        TextView tvProductName, tvCategoryName, tvPrice, tvUnit, tvShortDesc, tvProductStock;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct = itemView.findViewById(R.id.ivProduct);
            ivStar = itemView.findViewById(R.id.iv_star);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvShortDesc = itemView.findViewById(R.id.tvShortDesc);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            tvProductStock = itemView.findViewById(R.id.tvProductStock);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!productEditActive) {
                        int pos = getAdapterPosition();
                        Product product = productList.get(pos);
                        productClick(view, product);
                    }
                }
            });
        }
    }

    /**
     * Finds the client by clientid, reads its appliedCategoryRates JSON array of category item ids
     * and checks them in order; the first id with a matching CategoryItemRate row supplies the
     * rate. It returns 0 when nothing matches, when clientId is null, or when any step throws, for
     * example no client row or invalid JSON, and every caller treats 0 as no rate.
     */
    private Double getCategoryWiseRate(String clientId, String productId, String variantId) {
        JSONArray jsonArray;
        Log.d(TAG, "cId=" + clientId + " pId=" + productId + " vId=" + variantId);
        double rate = 0;
        // if variantId is null return the category rate if exists for given category
        // else if variantId is not null return the rate for given variantId if exists.
        if (clientId != null && clientId != "") {
            try {
                Client client = Client.find(Client.class, "clientid = ?", clientId).get(0);
                Log.d(TAG, "AjD " + productId + "  " + client.appliedCategoryRates);
                jsonArray = new JSONArray(client.appliedCategoryRates);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d(TAG, "AjD " + productId + "  " + jsonArray.getString(i));
                    String categoryItemId = jsonArray.getString(i);
                    List<CategoryItemRate> categoryItemRates;
                    if (variantId == null) {
                        categoryItemRates = CategoryItemRate.find(CategoryItemRate.class, "productid = ? and categoryitemsid = ? ", productId, categoryItemId);
                    } else {
                        categoryItemRates = CategoryItemRate.find(CategoryItemRate.class, "productid = ? and categoryitemsid = ? and variantid=?", productId, categoryItemId, variantId);
                    }
                    Log.d(TAG, "categoryItem rate " + categoryItemRates.toString());
                    // Only the first matching row is used, and the loop stops at the first
                    // category item that has one.
                    if (categoryItemRates.size() > 0) {
                        rate = categoryItemRates.get(0).mrp;
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, "Check what ");
                ex.printStackTrace();
            }
        }
        return rate;
    }

    /**
     * Builds and shows the quantity dialog for one product. Rates and initial field values are set
     * before the text watchers are attached, so those values do not start calculateAmount. Later
     * edits, spinner choices and tax toggles all recompute the amount field through
     * calculateAmount.
     */
    private void productClick(View view, Product product) {

        String product_variants = product.product_variants;
        Log.d(TAG, "prd level discount " + (isOrderWithAmount + " " + prdLevelDiscount));
        // Resets per-dialog state: stock unknown (-1) and no variant, so values from the product
        // opened before cannot leak into this dialog's checks.
        this.fetchingStockMsg = "Please wait, fetching stock.";
        this.stockQty = -1.0;
        this.selectedVariant = null;
        Client client = Client.findByClientID(this.clientID);
        productEditActive = true;

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_product_quantity, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(dialogView);

        LinearLayout llDiscount;
        TextView tvPrdStock, tvVariantAttribute;
        TextInputLayout tilMrp, tilQty;


        ConstraintLayout clSpinProductVariant;
        spinProductVarient = dialogView.findViewById(R.id.spinProductVariant);
        clSpinProductVariant = dialogView.findViewById(R.id.clSpinProductVariant);
        spinVarientColor = dialogView.findViewById(R.id.spinVariantColor);
        clSpinVariantColor = dialogView.findViewById(R.id.clSpinVariantColor);
        tvPrdStock = dialogView.findViewById(R.id.tvProductStock);
        tvShortDesc = dialogView.findViewById(R.id.tvShortDesc);
        tvVariantAttribute = dialogView.findViewById(R.id.evVariantAttribute);
        tilMrp = dialogView.findViewById(R.id.tilMrp);
        etMrp = dialogView.findViewById(R.id.etMrp);
        etQuantity = dialogView.findViewById(R.id.etQty);
        tilQty = dialogView.findViewById(R.id.tilQty);
        etAmount = dialogView.findViewById(R.id.etAmount);
        llDiscount = dialogView.findViewById(R.id.ll_discount);
        tilDiscountAmount = dialogView.findViewById(R.id.tilDiscountAmount);
        spinnerDType = dialogView.findViewById(R.id.spinDiscountType);
        etDiscount = dialogView.findViewById(R.id.etDiscountAmount);
        taxContainer = dialogView.findViewById(R.id.ll_taxes);
        taxLabel = dialogView.findViewById(R.id.tv_tax_label);
        TextView tvDiscountRange = dialogView.findViewById(R.id.tvDiscountRange);

        // var_colors 1 shows a color spinner for variants; 2 shows a free attribute field whose
        // text replaces the color on submit. Any other value shows neither.
        int var_colors = MFunction.parseInt(MFunction.getCompanySetting("var_colors", activity), 0);
        final boolean var_color = var_colors == 1;

        // Decimal mode accepts fractional quantities through DecimalDigitsInputFilter, and integer
        // mode caps the quantity at five digits. A click moves the cursor to the end of the text.
        if (isDecimalAllowed) {
            etQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etQuantity.setSelection(etQuantity.getText().length());
                }
            });
        } else {
            etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Rate and discount share the same decimal filter.
        etMrp.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        etDiscount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});

        etMrp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etMrp.setSelection(etMrp.getText().length());
            }
        });

        // conversion is a JSON array of UnitConversion objects. It is used to offer related units
        // and to rescale the rate; when it is null or empty the list stays null and only the base
        // unit is offered.
        String conversion = product.conversion;
        List<UnitConversion> conversionsList = null;
        if (conversion != null && !conversion.isEmpty()) {
            conversionsList = new ArrayList<>();
            Gson gson = new Gson();
            JsonArray array = (JsonArray) new JsonParser().parse(conversion);
            for (JsonElement obj : array) {
                UnitConversion cse = gson.fromJson(obj, UnitConversion.class);
                conversionsList.add(cse);
            }
        }
        final List<UnitConversion> finalConversionsList = conversionsList;

        // Amount mode shows rate and amount. With product-level discount the rate is locked and
        // the discount row is shown; otherwise the rate stays editable only when
        // allow_to_change_applied_rate is allowed. Outside amount mode only the quantity is shown,
        // widened by enlargeQtyContainer.
        if (isOrderWithAmount) {
            tilMrp.setVisibility(View.VISIBLE);
            etMrp.setVisibility(View.VISIBLE);
            etAmount.setVisibility(View.VISIBLE);
            if (pTax) {
                addTaxes(taxContainer, product.product_tax);
            } else {
                hideTaxes();
            }
            if (prdLevelDiscount) {
                tilMrp.setHint("Rate");
                etMrp.setTextColor(activity.getResources().getColor(R.color.black));
                etMrp.setEnabled(false);
                showDiscount(llDiscount);
            } else {
                hideDiscount(llDiscount);
                if (!MFunction.checkIfCompanySettingAllowed("allow_to_change_applied_rate")) {
                    etMrp.setTextColor(activity.getResources().getColor(R.color.black));
                    etMrp.setEnabled(false);
                }
            }
        } else {
            hideTaxes();
            hideDiscount(llDiscount);
            tilMrp.setVisibility(View.GONE);
            etMrp.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            enlargeQtyContainer(tilQty);
        }
        spinUnitType = dialogView.findViewById(R.id.spinUnitType);
        tvShortDesc.setText(product.short_desc);
        tvShortDesc.setVisibility(View.VISIBLE);

        if (!var_color)
            hideVariantColorSpinner();
        // For products without variants the resolved rate is written into product.mrp itself, the
        // same object productList holds, so currentMrp, the amount field and the hint reset of the
        // variant spinner all see the resolved rate. For example, mrp "50" with custom rate 45
        // becomes "45.00".
        if (TextUtils.isEmpty(product_variants)) {
            if (allowCategoryWiseRate) {
                double rate = getCategoryWiseRate(this.clientIdMain, product.product_id, null);
                if (rate != 0) {
                    product.mrp = String.format(Locale.US, "%.2f", rate);
                }
            }
            if (allowCustomRate && client != null) {
                double rate = getCustomRate(client.rate_id, product.product_id, null);
                if (rate != 0) {
                    product.mrp = String.format(Locale.US, "%.2f", rate);
                }
            }


            Log.d(TAG, "Apllied cate rate is " + product.mrp);
            etMrp.setText(String.format(Locale.US, product.mrp));
            etAmount.setText(product.mrp);

            clSpinProductVariant.setVisibility(View.GONE);
            spinProductVarient.setVisibility(View.GONE);

            clSpinVariantColor.setVisibility(View.GONE);
            spinVarientColor.setVisibility(View.GONE);

            etMrp.setText(String.format(Locale.US, product.mrp));
            etAmount.setText(String.format(Locale.US, product.mrp));
            // The stock label uses the product's unit symbol, or its unit name when the symbol is
            // empty.
            this.stockUntStr = product.unit_symbol;
            if (TextUtils.isEmpty(this.stockUntStr)) {
                this.stockUntStr = product.unit_name;
            }
            // stockTextView must point at this dialog's label before fetchWarehousePrdQty, because
            // the fetch callback writes to whatever label the field holds.
            this.stockTextView = tvPrdStock;
            if (MFunction.checkIfCompanySettingAllowInventory()) {
                // An empty variant id makes fetchWarehousePrdQty use the "productId#null" key.
                this.fetchWarehousePrdQty(product.product_id, "", product.unit);
            }

            // When discount ranges are enforced, the allowed range for this product is shown under
            // the discount field.
            if (createOrderUtil.shouldCheckDiscountRange()) {
                tvDiscountRange.setVisibility(View.VISIBLE);
                tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(product.product_id, ""));
            }
        } else {
            clSpinProductVariant.setVisibility(View.VISIBLE);
            spinProductVarient.setVisibility(View.VISIBLE);

            if (var_colors == 2) {
                tvVariantAttribute.setVisibility(View.VISIBLE);
            }
            // setSpinVariant must fill listProductVariant before the listener below indexes it by
            // position.
            setSpinVariant(product);
            spinProductVarient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the hint. A real variant sets selectedVariant and applies its
                    // rate, colors, unit list, stock and discount range.
                    if (position > 0) {
                        selectedVariant = listProductVariant.get(position);
                        tvShortDesc.setText(selectedVariant.short_desc);
                        JsonArray jsonArray = null;
                        String temProductId = "";
                        String tempId = "";
                        String variantId = "";
                        double customRate = 0;
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject singleObject = jsonArray.get(i).getAsJsonObject();
                                temProductId = String.valueOf(singleObject.get("product_id"));
                                variantId = String.valueOf(singleObject.get("variant_id"));
                                if (allowCategoryWiseRate) {
                                    customRate = getCategoryWiseRate(clientIdMain, temProductId, variantId);
                                }
                                if (customRate == 0) {
                                    if (TextUtils.equals(temProductId, product.product_id)) {
                                        if (variantId != null && TextUtils.equals(variantId, selectedVariant.variant_id)) {
                                            tempId = String.valueOf(singleObject.get("mrp"));
                                            selectedVariant.mrp = tempId;
                                            etMrp.setText(tempId);
                                        } else {
                                            etMrp.setText(String.format(Locale.US, selectedVariant.mrp));
                                        }
                                    } else {
                                        etMrp.setText(String.format(Locale.US, selectedVariant.mrp));
                                    }

                                } else {
                                    selectedVariant.mrp = String.valueOf(customRate);
                                    etMrp.setText(String.format(Locale.US, selectedVariant.mrp));
                                }
                            }
                        } else {
                            // setVariantRate overwrites selectedVariant.mrp with a non-zero
                            // category-wise rate and then a non-zero custom rate, and the rate
                            // field then shows that value.
                            setVariantRate(client);
                            etMrp.setText(String.format(Locale.US, selectedVariant.mrp));
                        }

                        // currentMrp is the rate in the variant's own unit that calculateMrp
                        // rescales when the unit changes; an empty or unparsable mrp gives 0.
                        currentMrp = !selectedVariant.mrp.isEmpty() ? MFunction.parseDouble(selectedVariant.mrp, 0.0) : 0.0;
                        Log.i("onItemSelected: ", currentMrp.toString());
                        if (var_color) {
                            if (selectedVariant.variant_colors == null || selectedVariant.variant_colors.isEmpty()) {
                                hideVariantColorSpinner();
                            } else {
                                setVariantColorSpinner(selectedVariant.variant_colors);
                            }
                        }
                        // Rebuilding the unit list from the variant's unit also resets
                        // selectedUnit to that unit, so the next unit change converts from it.
                        setSpinUnitType(selectedVariant.unit, selectedVariant.unit_name, selectedVariant.unit_symbol, finalConversionsList);
                        stockUntStr = selectedVariant.unit_symbol;
                        if (TextUtils.isEmpty(stockUntStr)) {
                            stockUntStr = selectedVariant.unit_name;
                        }
                        stockTextView = tvPrdStock;
                        if (MFunction.checkIfCompanySettingAllowInventory()) {
                            // The stock key uses the variant id, so each variant has its own
                            // cached quantity.
                            fetchWarehousePrdQty(selectedVariant.product_id, selectedVariant.variant_id, selectedVariant.unit);
                        }
                        // The discount range shown follows the selected variant.
                        if (createOrderUtil.shouldCheckDiscountRange()) {
                            tvDiscountRange.setVisibility(View.VISIBLE);
                            tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(selectedVariant.product_id, selectedVariant.variant_id));
                        }
                    } else if (position == 0) {
                        // Back on the hint: clears the variant, restores the product's description
                        // and rate, empties the unit spinner and clears the stock label.
                        selectedVariant = null;
                        if (var_color)
                            hideVariantColorSpinner();
                        tvShortDesc.setText(product.short_desc);
                        etMrp.setText(String.format(Locale.US, product.mrp));
                        currentMrp = !product.mrp.isEmpty() ? Double.parseDouble(product.mrp) : 0.0;
                        setSpinUnitType("", "", "", null);
                        tvPrdStock.setText("");
                    } else {
                        tvDiscountRange.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinVarientColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen color text is kept until hideVariantColorSpinner clears it.
                    selectedColor = spinVarientColor.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
        spinUnitType.setVisibility(View.VISIBLE);
        // The unit spinner starts with the product's own unit and its related units; for variant
        // products the variant listener rebuilds it once a variant is picked.
        setSpinUnitType(product.unit, product.unit_name, product.unit_symbol, finalConversionsList);
        spinUnitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In amount mode the rate is rescaled from the old unit to the new one.
                // selectedUnit must be assigned after calculateMrp because that call needs the
                // previous unit.
                UnitType unitType = listUnitType.get(position);
                if (isOrderWithAmount) {
                    calculateMrp(finalConversionsList, selectedUnit, unitType);
                }
                selectedUnit = unitType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinUnitType.getSelectedView();
        Log.d(TAG, "etAmount is enable " + etAmount.isEnabled());
        // Default quantity 1 is set before the quantity watcher is attached, so it starts no
        // calculation.
        etQuantity.setText("1");
        // For products without variants product.mrp already holds the resolved rate at this point.
        currentMrp = !product.mrp.isEmpty() ? Double.parseDouble(product.mrp) : 0.0;
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A rate edit recomputes the amount without discount validation; an empty rate
                // leaves the amount as it was.
                if (charSequence.length() != 0)
                    calculateAmount(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the quantity clears the amount.
                if (charSequence.length() != 0)
                    calculateAmount(false);
                else etAmount.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only discount edits pass true, so only they run validateDiscount and its toasts.
                if (s.length() != 0)
                    calculateAmount(true);
            }
        });

        // While discount ranges are enforced the type spinner offers only "%", so position 0,
        // percent, is the only discount type.
        if (createOrderUtil.shouldCheckDiscountRange()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, new String[]{"%"});
            spinnerDType.setAdapter(adapter);
        }

        // Changing the discount type recomputes the amount without validation.
        spinnerDType.setOnItemSelectedListener(new
                                                       AdapterView.OnItemSelectedListener() {
                                                           @Override
                                                           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                               calculateAmount(false);
                                                           }

                                                           @Override
                                                           public void onNothingSelected(AdapterView<?> adapterView) {
                                                           }
                                                       });
        // The initial amount is the bare rate, which matches quantity 1 with no discount or tax;
        // the watchers update it after that.
        etAmount.setText(String.format(Locale.US, product.mrp));
        dialog.setTitle(product.product_name);
        dialog.setCancelable(false);
        // This builder listener is empty because the real handler is attached after show().
        dialog.setPositiveButton(activity.getResources().getString(R.string.submit), (DialogInterface.OnClickListener) (dialogInterface, i) -> {

        });
        // Cancel clears the fields of the chosen variant object and re-enables row taps.
        // setSpinVariant builds new variant objects from JSON for the next dialog, so these
        // cleared objects are not reused there.
        dialog.setNegativeButton(activity.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) (dialogInterface, i) -> {
            if (selectedVariant != null) {
                selectedVariant.variant_id = null;
                selectedVariant.variant = null;
                selectedVariant.short_desc = null;
                selectedVariant.unit = null;
                selectedVariant.unit_name = null;
                selectedVariant.unit_symbol = null;
                selectedVariant.variant_colors = null;
            }
            productEditActive = false;
            dialogInterface.cancel();
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        // AlertDialog creates its buttons only in show(), and a listener given to the builder
        // always dismisses the dialog. Setting the listener on the button itself keeps the dialog
        // open when a check below fails.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: quantity present, stock, variant chosen, rate present
                // and not a lone ".", quantity range, then MOQ and discount limits. The first
                // failure shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(etQuantity.getText().toString().trim())) {
                    Toast.makeText(activity, R.string.text_quantity_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }
                double changeInValue = Double.parseDouble(etQuantity.getText().toString());

                // The stock check uses the raw quantity, so with 4 in stock and a restricting
                // stock option a quantity of 5 is refused.
                if (!isPrdQtyVallid(changeInValue)) {
                    return;
                }

                String newRate = etMrp.getText().toString().trim();
                if (!TextUtils.isEmpty(product_variants) && selectedVariant == null) {
                    Toast.makeText(activity, R.string.text_select_any_variant, Toast.LENGTH_SHORT).show();
                    spinProductVarient.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(newRate)) {
                    Toast.makeText(activity, R.string.text_rate_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if (newRate.equals(".")) {
                    Toast.makeText(activity, R.string.text_rate_should_have_decimal, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                double mrp = MFunction.parseDouble(etMrp.getText().toString(), 0);

                // Decimal mode needs a quantity above 0 and integer mode needs at least 1, so 0.5
                // passes only in decimal mode.
                if (isDecimalAllowed == true) {
                    if (changeInValue <= 0) {
                        Toast.makeText(activity, R.string.text_invalid_quantity, Toast.LENGTH_LONG).show();
                        etAmount.setText("");
                        return;
                    }
                } else {
                    if (changeInValue < 1) {
                        Toast.makeText(activity, R.string.text_invalid_quantity, Toast.LENGTH_LONG).show();
                        etAmount.setText("");
                        return;
                    }

                }

                // totalAmount is gross: rate 40 and quantity 3 give 120 whatever the discount or
                // tax.
                totalAmount = mrp * changeInValue;
                ValidationDto validationDto;
                // MOQ and discount limits are checked against the variant when one is chosen,
                // otherwise against the product.
                if (selectedVariant == null) {
                    validationDto = createOrderUtil.checkMoqAndDiscount(changeInValue, MFunction.parseDouble(etDiscount.getText().toString(), 0), product);
                } else {
                    validationDto = createOrderUtil.checkMoqAndDiscount(changeInValue, MFunction.parseDouble(etDiscount.getText().toString(), 0), selectedVariant);
                }

                if (!validationDto.isValid()) {
                    Toast.makeText(activity, validationDto.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is dismissed only once every check has passed.
                alertDialog.dismiss();

                Log.d(TAG, "productandvarient prd details: " + product.toString());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Product selectedProduct = product;
                bundle.putString("unique_id", MFunction.getUID());
                bundle.putString("order_id", "100");
                bundle.putString("product_id", selectedProduct.product_id);
                bundle.putString("product_name", selectedProduct.product_name);
                bundle.putString("short_desc", selectedProduct.short_desc);
                bundle.putString("mrp", String.format(Locale.US, "%.2f", mrp));
                // The unit sent is the one chosen in the spinner, while the default_unit fields
                // below carry the variant's or product's own unit.
                UnitType unitType = listUnitType.get(spinUnitType.getSelectedItemPosition());
                bundle.putString("unit", unitType.unit_id);
                bundle.putString("unit_name", unitType.name);
                bundle.putString("unit_symbol", unitType.symbol);
                // "rate" is the raw double as text, while "mrp" is the same value with two
                // decimals.
                bundle.putString("rate", "" + mrp);

                // Integer mode sends the quantity without a fraction, so 3.0 becomes "3".
                if (isDecimalAllowed == true) {
                    bundle.putString("changeInValue", "" + changeInValue);
                } else {
                    bundle.putString("changeInValue", "" + (int) changeInValue);
                }

                // amount and ptotal_amt are gross, while pfinal_amount is the amount field text
                // after discount and tax.
                bundle.putString("amount", "" + totalAmount);
                bundle.putString("ptotal_amt", "" + totalAmount);
                bundle.putString("created_at", MFunction.getCurrentDateTime());
                bundle.putString("updated_at", "updated_at");
                bundle.putLong("unix_timestamp", MFunction.getUnixTimestamp());
                bundle.putString("product_variant_name", String.valueOf(selectedProduct.variant));
                bundle.putString("product_variants", String.valueOf(selectedProduct.product_variants));
                bundle.putString("pfinal_amount", String.format(Locale.US, etAmount.getText().toString()));
                // An empty discount is sent as "0", and the type comes from the spinner position
                // through getDiscountType.
                if (prdLevelDiscount) {

                    String discount = etDiscount.getText().toString();
                    bundle.putString("pdiscount", discount.isEmpty() ? "0" : discount);

                    bundle.putString("pdiscount_type", getDiscountType(spinnerDType.getSelectedItemPosition()));
                }
                if (pTax) {
                    // The checked taxes are sent as a JSON array of Tax objects next to the
                    // product's own tax JSON.
                    bundle.putString("total_tax", new Gson().toJson(selectedTaxArray));
                    bundle.putString("product_tax", selectedProduct.product_tax);
                }
                // Variant values overwrite the product_variant_name and short_desc put above, and
                // MOQ and discount limits come from the variant.
                if (selectedVariant != null) {
                    bundle.putString("product_variant_id", String.valueOf(selectedVariant.variant_id));
                    bundle.putString("product_variant_name", selectedVariant.variant);
                    bundle.putString("short_desc", selectedVariant.short_desc);
                    bundle.putString("mrp", String.format(Locale.US, "%.2f", mrp));
                    bundle.putString("default_unit", selectedVariant.unit);
                    bundle.putString("default_unit_name", selectedVariant.unit_name);
                    bundle.putString("default_unit_symbol", selectedVariant.unit_symbol);
                    bundle.putString("moq", selectedVariant.minimum_order_qty);
                    bundle.putString("discount", selectedVariant.discount);
                    bundle.putString("max_discount", selectedVariant.max_discount);
                } else {
                    bundle.putString("default_unit", selectedProduct.unit);
                    bundle.putString("default_unit_name", selectedProduct.unit_name);
                    bundle.putString("default_unit_symbol", selectedProduct.unit_symbol);
                    bundle.putString("moq", selectedProduct.minimum_order_qty);
                    bundle.putString("discount", selectedProduct.discount);
                    bundle.putString("max_discount", selectedProduct.max_discount);
                }
                if (selectedColor != null)
                    bundle.putString("variant_colors", selectedColor);
                else
                    bundle.putString("variant_colors", "");
                // With var_colors 2 the free attribute text replaces any color set just above.
                if (var_colors == 2) {
                    tvVariantAttribute.setVisibility(View.VISIBLE);
                    bundle.putString("variant_colors", tvVariantAttribute.getText().toString());
                }
                if (conversion != null)
                    bundle.putString("conversion", conversion);


                // Re-enables row taps, hands the bundle to the calling activity as RESULT_OK and
                // finishes it.
                productEditActive = false;
                intent.putExtra("bundle", bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    /**
     * Reads stock for "prdId#variantId" into stockQty and clamps negatives to 0, so a stored -3
     * becomes 0 and any positive quantity then exceeds it. A missing key also yields 0 but leaves
     * the label as it was.
     */
    private void setStockQtyInPrdDialog(TextView textView, String prdId, String variantId) {
        String key = prdId + "#" + variantId;
        Log.d(TAG, "@setStockQtyInPrdDialog " + key + "  ");
        double qty = productStockMap.containsKey(key) ? productStockMap.get(key) : 0;
        this.stockQty = qty < 0 ? 0 : qty;
        if (this.productStockMap.containsKey(key)) {
            this.setProductQtyAndColor(textView, this.stockUntStr, this.stockQty);
        }
    }

    /**
     * Applies a non-zero category-wise rate and then a non-zero custom rate to
     * selectedVariant.mrp, so the custom rate wins when both exist; selectedVariant must be set
     * before this is called.
     */
    private void setVariantRate(Client client) {
        if (allowCategoryWiseRate) {
            double rate = getCategoryWiseRate(this.clientIdMain, selectedVariant.product_id, selectedVariant.variant_id);
            if (rate != 0) {
                selectedVariant.mrp = String.format(Locale.US, "%.2f", rate);
            }
        }
        if (allowCustomRate && client != null) {
            double rate = getCustomRate(client.rate_id, selectedVariant.product_id, selectedVariant.variant_id);
            if (rate != 0) {
                selectedVariant.mrp = String.format(Locale.US, "%.2f", rate);
            }
        }
    }

    /**
     * Returns the stored mrp of the custom rate item for this rate id, product and, when given,
     * variant, or 0 when no item exists. Because callers treat 0 as no rate, a stored rate of 0
     * never overrides the mrp.
     */
    private Double getCustomRate(String rateId, String productID, String variantID) {
        Log.d(TAG, "@getCustomRate " + rateId + " " + productID + " " + variantID);
        CustomRateItem customRateItem;
        if (variantID == null) {
            customRateItem = CustomRateItem.getByRateIdAndProductId(rateId, productID);
        } else {
            customRateItem = CustomRateItem.getByRateIdAndProductIdAndVariantId(rateId, productID, variantID);
        }
        if (customRateItem != null) {
            return Double.parseDouble(customRateItem.mrp);
        }
        return 0d;
    }

    /**
     * Rescales the rate field from the previous unit to the newly chosen one using the product's
     * conversions. Writing the field fires the rate watcher, which recomputes the amount.
     */
    private void calculateMrp(List<UnitConversion> finalConversionsList, UnitType previousSelectedUnit, UnitType selectedUnit) {
        if (currentMrp == null) {
            try {
                currentMrp = MFunction.parseDouble(String.format(Locale.US, "%.2f", etMrp.getText().toString()), 0);
            } catch (NumberFormatException e) {
                currentMrp = 0.0;
            }
        } else if (!String.format("%.2f", currentMrp).equals(etMrp.getText().toString())) {
            Log.i("checking_data", etMrp.getText().toString());
            currentMrp = MFunction.parseDouble(etMrp.getText().toString(), 0);
        }

        // Each conversion is followed by its reverse, so every pair sits at indexes 2k and 2k+1;
        // findRatio relies on this layout. Working on this copy keeps findRatio's removals away
        // from the product's own list.
        final List<UnitConversion> ratioConversions = new ArrayList<>();
        if (finalConversionsList != null) {
            for (UnitConversion conversion : finalConversionsList) {
                ratioConversions.add(conversion);
                ratioConversions.add(UnitConversion.reverseConversion(conversion));
            }
        }

        // Without conversions, without a previous unit, or with the same symbol, the rate is
        // unchanged but the field is still rewritten with two decimals.
        if (!ratioConversions.isEmpty() && previousSelectedUnit != null && selectedUnit != null) {
            if (!previousSelectedUnit.symbol.equals(selectedUnit.symbol)) {
                double ratio = getConversionRatio(previousSelectedUnit.symbol, selectedUnit.symbol, ratioConversions);
                currentMrp *= ratio;
            }
        }

        etMrp.setText(String.format(Locale.US, "%.2f", currentMrp));
    }

    /**
     * Walks from the newly chosen unit back to the previous one. With a conversion {box, quantity
     * 1, converted pc, quantity 12}, moving from box to pc starts at "pc", links through that
     * entry to "box" and gives 1/12, so a rate of 120.00 per box becomes 10.00 per pc.
     */
    private double getConversionRatio(String previousSelectedUnit, String selectedUnit, List<UnitConversion> finalConversionsList) {
        String start = selectedUnit;
        String end = previousSelectedUnit;
        return findRatio(start, end, finalConversionsList);
    }

    /**
     * Follows links from start to end. At each step it takes the first entry whose converted
     * symbol is the current unit, moves to its unit symbol and multiplies the ratio by quantity /
     * converted quantity. If start equals end the ratio is 1.
     */
    private double findRatio(String start, String end, List<UnitConversion> finalConversionsList) {
        double ratio = 1;
        List<UnitConversion> removeMe = new ArrayList<>();
        List<UnitConversion> list = new ArrayList<>(finalConversionsList);
        String current = start;

        while (!current.equals(end)) {
            boolean linked = false;
            removeMe.clear();
            for (int i = 0; i < list.size(); i++) {
                UnitConversion uc = list.get(i);
                if (uc.getConverted_unit_symbol().equals(current)) {
                    current = uc.getUnit_symbol();
                    removeMe.add(uc);

                    // The partner of the matched entry is its reverse or forward twin at the
                    // neighbouring index, and removing both keeps the walk from going back over
                    // the same link.
                    if (i % 2 == 0)
                        removeMe.add(list.get(i + 1));
                    else
                        removeMe.add(list.get(i - 1));
                    ratio *= Double.parseDouble(uc.getQuantity()) / Double.parseDouble(uc.getConverted_quantity());
                    linked = true;
                    break;
                }
            }

            // A linked step drops the used pair from the working copy, so each conversion is
            // followed at most once per attempt.
            if (linked) {
                list.removeAll(removeMe);
            } else {
                // dead end: drop its conversions and retry from the start
                removeUnitConversion(finalConversionsList, current);
                // After a dead end the conversions touching the stalled unit are removed from the
                // full list and the walk restarts from start; once nothing is left the ratio is 1
                // and the rate stays unchanged.
                ratio = 1;
                if (finalConversionsList.size() > 0) {
                    ratio = findRatio(start, end, finalConversionsList);
                }
                break;
            }
        }
        return ratio;
    }

    /**
     * Removes every conversion that has the given symbol on either side, which takes a forward
     * entry and its reverse out together and so keeps the pair layout findRatio needs.
     */
    private void removeUnitConversion(List<UnitConversion> finalConversionsList, String key) {
        List<UnitConversion> list = new ArrayList<>();
        for (UnitConversion conversion : finalConversionsList) {
            if (conversion.getUnit_symbol().equals(key) || conversion.getConverted_unit_symbol().equals(key)) {
                list.add(conversion);
            }
        }
        finalConversionsList.removeAll(list);
    }

    /**
     * With rate and amount hidden, the quantity field takes a weight of 70 so it fills the freed
     * row space.
     */
    private void enlargeQtyContainer(TextInputLayout tilQty) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tilQty.getLayoutParams();
        lp.weight = 70;
        tilQty.setLayoutParams(lp);
    }

    private void hideDiscount(LinearLayout llDiscount) {
        llDiscount.setVisibility(View.GONE);

    }

    private void showDiscount(LinearLayout llDiscount) {
        llDiscount.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the amount field from rate, quantity, discount type and checked taxes. Example:
     * rate 100, quantity 2, discount 10 as "%" gives (100 - 10) * 2 = 180, and taxes of 9% and 9%
     * add 32.40 for 212.40.
     */
    private void calculateAmount(boolean showToast) {
        String tempMrp = etMrp.getText().toString().trim();
        String tempQuantity = etQuantity.getText().toString();
        double mrp;
        float quantity;
        double amount;
        int dType;
        // A lone "." in the quantity is treated as zero.
        if (tempQuantity.equals(".")) {
            etQuantity.setText("0.0");
            tempQuantity = "0";
        }
        // An empty rate or quantity leaves the amount field as it is.
        if (TextUtils.isEmpty(tempMrp)) {
            return;
        } else if (TextUtils.isEmpty(tempQuantity)) {
            return;
        }
        if (isDecimalAllowed == true) {
            quantity = MFunction.parseFloat(tempQuantity, 0);
        } else {
            // In integer mode a quantity below 1 returns without touching the amount.
            if (Integer.parseInt(tempQuantity) >= 1) {
                quantity = MFunction.parseFloat(tempQuantity, 0);
            } else {
                return;
            }
        }

        mrp = MFunction.parseDouble(tempMrp, 0);
        dType = spinnerDType.getSelectedItemPosition();
        String tempDiscount = etDiscount.getText().toString();
        if (showToast) {
            if (!validateDiscount(tempDiscount, mrp, quantity)) return;
        }

        // Types 0 and 1 reduce the unit rate, while type 2 reduces the line total: rate 100,
        // quantity 2, discount 10 give 180 for type 1 and 190 for type 2.
        double discount = getDiscount(tempDiscount, mrp, dType);

        if (dType == 2) amount = mrp * quantity - discount;
        else amount = (mrp - discount) * quantity;
        amount = applyTax(amount);
        Log.i("calculateAmount: ", String.format(Locale.US, "%.2f", amount));
        etAmount.setText(String.format(Locale.US, "%.2f", amount));

    }

    /**
     * Type 0 turns a percentage into an amount per unit, so 10 on a rate of 250 becomes 25; the
     * other types use the number as entered, and unparsable text counts as 0.
     */
    private double getDiscount(String tempDiscount, double mrp, int dType) {
        double discount = MFunction.parseDouble(tempDiscount, 0);
        if (dType == 0) {
            discount = (discount * mrp) / 100;
        }
        return discount;
    }

    /**
     * Rejects a zero discount when forceNonZeroDiscount is set, and a negative one always. It then
     * checks the limit for the type: at most 100 for percent, at most the rate for per-unit
     * amount, and at most rate times quantity for the overall amount. Every failure clears the
     * amount field.
     */
    private boolean validateDiscount(String tempDiscount, double mrp, float quantity) {
        double discount = MFunction.parseDouble(tempDiscount, 0);
        if (forceNonZeroDiscount && discount == 0) {
            Toast.makeText(activity, "Discount must be greater than zero", Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        } else if (discount < 0) {
            Toast.makeText(activity, "Discount can not be less than zero", Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        }

        if (spinnerDType.getSelectedItemPosition() == 0) {
            if (discount > 100) {
                Toast.makeText(activity, "Discount can not be greater than 100%", Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else if (spinnerDType.getSelectedItemPosition() == 1) {
            if (discount > mrp) {
                Toast.makeText(activity, "Discount can not be greater than mrp", Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else {
            if (discount > mrp * quantity) {
                Toast.makeText(activity, "Discount can not be greater than overall amount", Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        }

        return true;
    }


    /**
     * Each checked tax is a percentage of the same pre-tax amount and the results are summed, not
     * compounded: 9% and 9% on 180 add 16.20 twice for 212.40.
     */
    private double applyTax(double amt) {
        double taxAmt = 0, totalAmt, tempRate;
        for (Tax tax : selectedTaxArray) {
            tempRate = Double.parseDouble(tax.getPercentage()) / 100;
            taxAmt += tempRate * amt;
        }
        totalAmt = amt + taxAmt;
        return totalAmt;
    }


    /**
     * Rebuilds the tax checkboxes from the tax types stored in preferences, checks the ones whose
     * id appears in the product's tax JSON, and seeds selectedTaxArray with them. Each toggle
     * edits selectedTaxArray and recomputes the amount.
     */
    private void addTaxes(LinearLayout taxContainer, String strTaxes) {
        taxContainer.removeAllViews();
        selectedTaxArray.clear();
        allTaxArray.clear();
        List<String> taxesInStr = new ArrayList<>();
        JsonParser parser = new JsonParser();
        if (strTaxes != null && !strTaxes.isEmpty()) {
            JsonArray tax = (JsonArray) parser.parse(strTaxes);
            for (JsonElement element : tax) {
                JsonObject taxObject = element.getAsJsonObject();
                String id = MFunction.getStringVal(taxObject, "id");
                taxesInStr.add(id);
            }
        }
        // The stored "tax_types" text is parsed as JSON, and a JSON null there yields no
        // checkboxes.
        JsonElement tTax = parser.parse(MFunction.getMyPrefVal("tax_types", MyApp.getContext()));
        int taxCount = 0;
        if (!tTax.isJsonNull()) {
            JsonArray taxArray = tTax.getAsJsonArray();
            for (int i = 0; i < taxArray.size(); i++) {
                JsonObject taxObject = taxArray.get(i).getAsJsonObject();
                String id = MFunction.getStringVal(taxObject, "id");
                String title = MFunction.getStringVal(taxObject, "tax_name");
                String percent = MFunction.getStringVal(taxObject, "tax_percent");
                String taxStr = title + "(" + percent + "%)";
                taxCount++;
                final Tax tax = new Tax(id, title, percent);
                // allTaxArray holds ids already shown, so a tax type listed twice gets only one
                // checkbox.
                if (!taxArrayContains(tax.getId())) {
                    CheckBox checkBox = (CheckBox) activity.getLayoutInflater().inflate(R.layout.checkbox_layout, null);
                    checkBox.setText(taxStr);
                    if (taxesInStr.contains(id)) {
                        checkBox.setChecked(true);
                        selectedTaxArray.add(tax);
                    }
                    // The listener captures this Tax instance, so unchecking removes the same
                    // object that checking added.
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            selectedTaxArray.add(tax);
                        } else {
                            selectedTaxArray.remove(tax);
                        }
                        calculateAmount(false);
                    });
                    allTaxArray.add(tax);
                    taxContainer.addView(checkBox);
                }
            }
        }
        calculateAmount(false);
        // taxCount counts every stored tax type, duplicates included, and decides whether the tax
        // section is shown.
        if (taxCount > 0) {
            showTaxes();
        } else {
            hideTaxes();
        }
    }

    private boolean taxArrayContains(String taxId) {
        for (Tax tax : allTaxArray) {
            if (tax.getId().equals(taxId)) {
                return true;
            }
        }
        return false;
    }

    private void hideTaxes() {
        taxLabel.setVisibility(View.GONE);
        taxContainer.setVisibility(View.GONE);
    }

    private void showTaxes() {
        taxLabel.setVisibility(View.VISIBLE);
        taxContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears selectedColor, so a hidden spinner's old value is not submitted.
     */
    private void hideVariantColorSpinner() {
        clSpinVariantColor.setVisibility(View.GONE);
        spinVarientColor.setVisibility(View.GONE);
        selectedColor = null;
    }

    /**
     * variant_colors is a JSON array of strings. A non-empty array fills and shows the color
     * spinner, and an empty one hides it.
     */
    private void setVariantColorSpinner(String variant_colors) {
        JsonArray colors = new JsonParser().parse(variant_colors).getAsJsonArray();

        List<String> list = new ArrayList<>();
        for (JsonElement element : colors) {
            list.add(element.getAsString());
        }
        if (list.size() > 0) {
            ArrayAdapter<String> colorAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list);
            colorAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinVarientColor.setAdapter(colorAdapter);
            clSpinVariantColor.setVisibility(View.VISIBLE);
            spinVarientColor.setVisibility(View.VISIBLE);
        } else {
            hideVariantColorSpinner();
        }
    }

    /**
     * Splits the comma-separated ids and tests for the product id; null input means nothing is
     * selected.
     */
    private Boolean isSelected(String productID, String selectedProducts) {
        if (selectedProducts == null) {
            return false;
        }
        String[] selectedArray = selectedProducts.split(",");
        return MFunction.hasValue(selectedArray, productID);
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void updateList(List<Product> list) {
        this.productList = list;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the unit spinner with the given unit at index 0, followed by every unit reachable
     * from it through the conversions. The list is left empty when the name or symbol is empty,
     * and then selectedUnit keeps its earlier value.
     */
    private void setSpinUnitType(String unit_id, String unitName, String symbol, List<UnitConversion> finalConversionsList) {
        listUnitType.clear();
        if (!unitName.isEmpty() && !symbol.isEmpty()) {
            UnitType unitType = new UnitType();
            unitType.unit_id = unit_id;
            unitType.name = unitName;
            unitType.symbol = symbol;
            listUnitType.add(0, unitType);
            if (finalConversionsList != null) {
                listUnitType.addAll(getRelatedUnits(finalConversionsList, symbol));
            }
        }
        int i = 0;
        for (UnitType type : listUnitType) {
            mapPositionUnitID.put(i, type.unit_id);
            i++;
        }
        // The drop-down rows show the unit name from listUnitType at each position.
        SpinnerUnitTypeAdapter spinnerUnitTypeAdapter = new SpinnerUnitTypeAdapter(activity, R.layout.si_unit_type, listUnitType) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ProductListDialogAdapter.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.spinner_item_superior_clients, null);
                }
                TextView tvItem = convertView.findViewById(R.id.tvItem);
                tvItem.setText(ProductListDialogAdapter.this.listUnitType.get(position).name);
                return convertView;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int i) {
                return true;
            }
        };
        spinUnitType.setAdapter(spinnerUnitTypeAdapter);
        // Selects the base unit and records it in selectedUnit so the first unit change converts
        // from it.
        int index = getUnitPosition(symbol);
        if (index >= 0) {
            spinUnitType.setSelection(index);
            selectedUnit = listUnitType.get(index);
        }
    }

    /**
     * Returns the first position whose symbol matches, or -1 when none does.
     */
    private int getUnitPosition(String symbol) {
        for (int i = 0; i < listUnitType.size(); i++) {
            if (listUnitType.get(i).symbol.equals(symbol)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: starting at "box" with conversions box→pc and pc→kg, findRelatedUnit collects pc,
     * box and kg. Removing the start symbol leaves pc and kg, which follow the base unit in the
     * spinner.
     */
    private List<UnitType> getRelatedUnits(List<UnitConversion> finalConversionsList, String symbol) {
        List<UnitType> listUnitTypeTemp = new ArrayList<>();
        findRelatedUnit(finalConversionsList, listUnitTypeTemp, symbol);
        removeUnitType(listUnitTypeTemp, symbol);
        return listUnitTypeTemp;
    }

    /**
     * findRelatedUnit never adds the same symbol twice, so at most one entry matches and is
     * removed.
     */
    private void removeUnitType(List<UnitType> listUnitTypeTemp, String symbol) {
        for (int i = 0; i < listUnitTypeTemp.size(); i++) {
            if (listUnitTypeTemp.get(i).symbol.equals(symbol)) {
                listUnitTypeTemp.remove(i);
            }
        }
    }

    /**
     * Depth-first search over the conversions in both directions. A neighbour symbol not yet
     * collected is added with its id and name and then searched from in turn. The start symbol can
     * itself be collected when a walk comes back to it.
     */
    private void findRelatedUnit(List<UnitConversion> finalConversionsList, List<UnitType> listUnitTypeTemp, String symbol) {
        for (UnitConversion conversion : finalConversionsList) {
            if (symbol.equals(conversion.getUnit_symbol())) {
                if (!unitTypeContains(listUnitTypeTemp, conversion.getConverted_unit_symbol())) {
                    UnitType unitType = new UnitType();
                    unitType.unit_id = conversion.getConverted_unit_type_id();
                    unitType.symbol = conversion.getConverted_unit_symbol();
                    unitType.name = conversion.getConverted_unit_name();
                    listUnitTypeTemp.add(unitType);

                    findRelatedUnit(finalConversionsList, listUnitTypeTemp, conversion.getConverted_unit_symbol());
                }
            } else if (symbol.equals(conversion.getConverted_unit_symbol())) {
                if (!unitTypeContains(listUnitTypeTemp, conversion.getUnit_symbol())) {
                    UnitType unitType = new UnitType();
                    unitType.unit_id = conversion.getUnit_type_id();
                    unitType.symbol = conversion.getUnit_symbol();
                    unitType.name = conversion.getUnit_name();
                    listUnitTypeTemp.add(unitType);

                    findRelatedUnit(finalConversionsList, listUnitTypeTemp, conversion.getUnit_symbol());
                }
            }
        }
    }

    private boolean unitTypeContains(List<UnitType> listUnitTypeTemp, String symbol) {
        for (UnitType type : listUnitTypeTemp) {
            if (type.symbol.equals(symbol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses product_variants as a JSON array, skips elements that are not objects, and fills
     * listProductVariant. The hint is inserted at 0 only when at least one variant exists, so
     * position 0 always means no variant chosen.
     */
    private void setSpinVariant(Product product) {
        String product_variants = product.product_variants;

        listProductVariant.clear();
        JsonArray variantArray = new JsonArray();
        JsonParser parser = new JsonParser();
        JsonElement v = parser.parse(product_variants);
        variantArray = v.getAsJsonArray();
        for (JsonElement element : variantArray) {
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                ProductVariant productVariant = new ProductVariant(object);
                listProductVariant.add(productVariant);
            }
        }
        if (listProductVariant.size() > 0) {
            listProductVariant.add(0, ProductVariant.getSpinnerHint());
        }

        SpinnerProductVariantAdapter spinnerVariantAdapter = new SpinnerProductVariantAdapter(activity, R.layout.si_product_variant, listProductVariant) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ProductListDialogAdapter.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.si_product_variant, null);
                }
                TextView tvItem = convertView.findViewById(R.id.tvItem);
                // Each drop-down row shows the variant text from listProductVariant at the same
                // position.
                tvItem.setText(ProductListDialogAdapter.this.listProductVariant.get(position).variant);
                return convertView;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinProductVarient.setAdapter(spinnerVariantAdapter);
    }

    /***
     * It checks if product quantity added to order is valid or not
     */
    private boolean isPrdQtyVallid(double qty) {
        // No check applies when restriction is off, when there is no warehouse, or when the
        // company setting to validate stock while placing an order is off.
        if (!shouldRestrictPrd) return true;
        if (this.warehouseId == null || this.warehouseId.equals("")) return true;
        if (!createOrderUtil.checkIfValidateStockQtyWhilePlacingOrder())
            return true; //if option is not selected return true
        // Stock still unknown: submit is refused with fetchingStockMsg, which after a failed fetch
        // is the no-connectivity text.
        if (stockQty < 0) {
            Toast.makeText(MyApp.getContext(), this.fetchingStockMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        // The stock_in_order option decides the outcome when the quantity exceeds stock:
        // DISPLAY_ONLY_AVAILABLE_AND_RESTRICT refuses with "Out of stock", DISPLAY_AND_RESTRICT
        // refuses with the available quantity, and any other option lets the quantity through.
        if (qty > stockQty) {
            int stockOption = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
            String message = "Only " + MFunction.getBeatifulStrFromDoubleStr(stockQty) + " " + stockUntStr + " available";
            if (stockOption == MConstant.DISPLAY_ONLY_AVAILABLE_AND_RESTRICT) {
                message = "Out of stock";
            } else if (stockOption != MConstant.DISPLAY_AND_RESTRICT) {
                return true;
            }
            Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows stock for one product or variant in stockTextView, from the cache when possible,
     * otherwise by requesting it from the warehouse service. stockTextView and stockUntStr must be
     * set before the call.
     */
    private void fetchWarehousePrdQty(String prdId, String varId, String untId) {
        stockTextView.setText("Fetching stock");
        int stockOption = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
        // When stock_in_order says stock is not shown while ordering, nothing is fetched.
        if (stockOption == MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER) {
            stockTextView.setText(""); //empty stock
            return;
        }

        // An empty variant id gives "productId#null", the key setProductStock and
        // setStockQtyInPrdDialog also use.
        String key = TextUtils.isEmpty(varId) ? (prdId + "#null") : (prdId + "#" + varId);
        this.stockRequestKey = key;
        if (this.productStockMap.containsKey(key)) {
            this.stockQty = this.productStockMap.get(key);
            if (TextUtils.isEmpty(varId)) {
                setStockQtyInPrdDialog(stockTextView, prdId, "null");
            } else {
                setStockQtyInPrdDialog(stockTextView, prdId, varId);
            }
        } else {
            //fetch product stock.
            if (this.warehouseId == null || this.warehouseId.equals("")) {
                stockTextView.setText(""); //empty stock
                return;
            }

            // Request body: {"data": {"products": [{product_id, variant_id, unit_id}],
            // "warehouse_id", "is_edit"}}, plus "order_id" when editing.
            Map<String, Object> prdIdVarIdMap = new HashMap<>();
            try {
                List<Map<String, Object>> prdDtoList = new ArrayList<>();
                Map<String, Object> prdDto = new HashMap<>();
                prdDto.put("product_id", prdId);
                prdDto.put("variant_id", varId);
                prdDto.put("unit_id", untId);
                prdDtoList.add(prdDto);
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("products", prdDtoList);
                requestMap.put("warehouse_id", this.warehouseId);
                // A positive orderId marks the request as an edit of that order, and -1 sends
                // is_edit 0.
                if (this.orderId > 0) {
                    requestMap.put("order_id", this.orderId);
                    requestMap.put("is_edit", 1);
                } else {
                    requestMap.put("is_edit", 0);
                }
                prdIdVarIdMap.put("data", requestMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SimpleCallback callback = new SimpleCallback<List<InventoryStock>>() {
                @Override
                public void call(List<InventoryStock> dto, int statusType, String msg) {
                    Log.d(TAG, "@fetchProductStock " + dto);
                    // Status 100 is success; the first stock entry of the list is used.
                    if (statusType == 100) {
                        InventoryStock inventoryStock = dto.get(0);
                        // The value is cached before the key check, so a late reply still fills
                        // the cache even when the user has moved on to another variant.
                        productStockMap.put(key, inventoryStock.getStrock());
                        if (!key.equals(stockRequestKey)) {
                            return;
                        }
                        stockQty = inventoryStock.getStrock();
                        if (TextUtils.isEmpty(varId)) {
                            setStockQtyInPrdDialog(stockTextView, prdId, "null");
                        } else {
                            setStockQtyInPrdDialog(stockTextView, prdId, varId);
                        }
                    } else if (statusType == -1) {
                        Log.d(TAG, " volley Error is " + msg);
                        fetchingStockMsg = activity.getString(R.string.text_no_internet_check_connectivity);
                        stockTextView.setText(fetchingStockMsg);
                    }
                }
            };
            GeneralRepo.fetchProductStock(new JSONObject(prdIdVarIdMap), callback);
        }
    }

    /**
     * Maps spinner positions to the codes sent as pdiscount_type: 0 is "%", 1 is "Amt", and any
     * other position is "oAmt", matching the discount types used in calculateAmount.
     */
    private String getDiscountType(int selectedItemPosition) {
        switch (selectedItemPosition) {
            case 0:
                return "%";
            case 1:
                return "Amt";
            default:
                return "oAmt";
        }
    }
}
