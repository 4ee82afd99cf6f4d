/*
 * Runs the screen where a salesman creates a new sales order for a party or edits an existing one.
 * The party, the order-to target (a superior party, the company itself or a warehouse), the
 * product lines, order-level or per-line discounts and taxes, a delivery charge, claims and
 * promotional schemes all feed one running total. Every change to the line list goes through
 * setrvOrderProductLine, which recomputes subtotalVal, withD, the taxes and grandTotal from
 * scratch and then reruns schemeAnalysis. Schemes live in flat string lists grouped in pairs or
 * triples, which are turned into JSON when the order is sent. A new order is stored locally first
 * and posted when online; an edit is posted directly or stored unsynced when offline.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderProductLineAdapter;
import com.cysario.delta_sales_app.adapter.SchemeOfferedProductAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.PartyRates;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.orm.ProductVariant;
import com.cysario.delta_sales_app.orm.UnitType;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import butterknife.ButterKnife;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.adapter.SpinnerProductVariantAdapter;
import com.cysario.delta_sales_app.adapter.SpinnerUnitTypeAdapter;
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.dto.InventoryStock;
import com.cysario.delta_sales_app.dto.ValidationDto;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.UnitConversion;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.MemoryCache;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.cysario.delta_sales_app.utility.SingleCallback;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOrderNew;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.squareup.picasso.Picasso;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "ActivityOrderAddNew";

    /**
     * Editable delivery charge; the watcher attached in handleDeliveryCharger subtracts the old
     * text's value from grandTotal and adds the new one, so grandTotal stays consistent without a
     * full recalculation.
     */
    @BindView(R.id.evDeliveryChargeTotalVal)
    TextView evDeliveryChargeTotalVal;

    /**
     * Order-level discount type: position 0 is a fixed amount ("Amt") and position 1 a percentage
     * ("%") of subtotalVal. setDiscountSpinnerSelection maps a stored discount_type back to these
     * positions.
     */
    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;

    /**
     * Order-level discount value; when product-level discount is on, setrvOrderProductLine writes
     * the summed line discounts here and the field stays disabled.
     */
    @BindView(R.id.etDiscount)
    EditText etDiscount;
    @BindView(R.id.tvDiscount)
    TextView tvDiscount;

    /**
     * Short description shown inside the line-edit dialog; rebound to the new dialog's view each
     * time productEdit runs.
     */
    TextView tvShortDesc;
    /**
     * Supplies the default delivery status stamped on a new order when not in demo mode.
     */
    ActivityOrderViewModel viewModel;

    /**
     * Card content with the chosen party's name, company and address; hidden while no party is
     * selected.
     */
    @BindView(R.id.clClient)
    ConstraintLayout clClient;
    /**
     * Clickable party area; clicking opens the party picker unless returns exist on the edited
     * order.
     */
    @BindView(R.id.cvClient)
    ConstraintLayout cvClient;
    /**
     * Placeholder prompt shown instead of the party card when clientInfo is null.
     */
    @BindView(R.id.tvAddClient)
    TextView tvAddClient;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCompany)
    TextView tvCompany;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvCredit)
    TextView tvCredit;
    @BindView(R.id.tvCreditVal)
    TextView tvCreditVal;
    /**
     * Credit limit, due and outstanding views are filled by setSetAccountingDetailInView after the
     * accounting fetch succeeds.
     */
    @BindView(R.id.tv_credit_limit)
    TextView tvCreditLimit;
    @BindView(R.id.tv_due_amount)
    TextView tvDueAmount;
    @BindView(R.id.tvDueAmt)
    TextView tvDueAmt;
    @BindView(R.id.tvDueAmtVal)
    TextView tvDueAmtVal;
    @BindView(R.id.tv_os_amount)
    TextView tvOSAmount;
    /**
     * Balance block; hidden by default in setClientInfo and shown only when accounting details
     * arrive and the display setting allows it.
     */
    @BindView(R.id.ll_client_balance)
    LinearLayout llClientBalance;
    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etOrderNote)
    EditText etOrderNote;
    /**
     * Shows the order date in English or Nepali format, while etIssueDateVal keeps the English
     * date that is actually sent as order_date.
     */
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    /**
     * Shown in place of mainLayout while delivery statuses are downloaded from the server.
     */
    @BindView(R.id.progress_main)
    ProgressBar mainProgressBar;

    @BindView(R.id.layout_main)
    ConstraintLayout mainLayout;

    /**
     * Holder for the order-to spinner; hidden when there is no party or the party-parent status
     * setting says "hide".
     */
    @BindView(R.id.holder_order_to)
    LinearLayout layoutOrderTo;
    /**
     * Lists the rows of hashMapListOrderTo; its selection sets idOfOrderTo and selectedWarehouseId
     * in setOrderToSpinnerEvent.
     */
    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;
    /**
     * Scheme area, shown only when at least one pair in selectableScheme carries the flag "true".
     */
    @BindView(R.id.layout_scheme_holder)
    ConstraintLayout layoutSchemeHolder;
    /**
     * Label and value for the amount taken off by discount schemes, computed as tempSubTotal minus
     * subtotalVal.
     */
    @BindView(R.id.tvSchemeAmtOff)
    TextView textViewSchemeAmtOff;
    @BindView(R.id.tvSchemeAmtOffVal)
    TextView textViewSchemeAmtOffVal;

    @BindView(R.id.btnApplyClaim)
    Button btnApplyClaim;
    /**
     * Opens ActivityProductListDialog with request code 100; the chosen line comes back in
     * onActivityResult.
     */
    @BindView(R.id.btnAddProduct)
    Button btnAddProduct;
    /**
     * Save or update button; it is disabled while a save request is in flight and re-enabled by
     * the response handlers.
     */
    @BindView(R.id.btnAdd)
    Button btnAdd;
    /**
     * Opens the scheme selection dialog; scheme application needs internet access.
     */
    @BindView(R.id.btnAddScheme)
    Button btnAddScheme;

    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;

    @BindView(R.id.tvDeliveryChargeTotal)
    TextView tvDeliveryChargeTotal;
    /**
     * Subtotal after scheme discount but before the order-level discount, tax and delivery charge;
     * set in setrvOrderProductLine.
     */
    double withoutDT;

    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;

    /**
     * Rebuilt on every setrvOrderProductLine call; the stock check marks rows with errors through
     * it and the swipe callback casts its view holders.
     */
    public OrderProductLineAdapter orderProductLineAdapter;
    SchemeOfferedProductAdapter schemeOfferedProductAdapter;

    /**
     * Order lines in display order. Swipe positions, adapter positions and opList indices are
     * assumed to match, so the list must only change together with a call to
     * setrvOrderProductLine.
     */
    private final List<OrderProduct> opList = new ArrayList<>();

    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvSchemeProductLine;

    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;

    @BindView(R.id.tvEmptyListScheme)
    TextView tvEmptyListScheme;

    /**
     * Containers of the variant and colour spinners inside the line-edit dialog; rebound for each
     * dialog.
     */
    ConstraintLayout clSpinProductVariant;
    ConstraintLayout clSpinVariantColor;
    /**
     * Currently selected party, or null. Many paths (saving, radius checks, scheme lookup,
     * order-to lists) dereference it, and they are reached only after a party is set.
     */
    Client clientInfo;
    /**
     * Helper that holds validations (minimum grand total, MOQ, discount range), stock fetching and
     * return-amount lookups used by this screen.
     */
    private CreateOrderUtil createOrderUtil;
    /**
     * Rate of the line being edited in the currently selected unit; calculateMrp scales it by a
     * conversion ratio when the unit changes.
     */
    private Double currentConvertedMrp;
    /**
     * Demo mode skips location, permission, credit, claim and stock checks, and marks saved orders
     * as already synced.
     */
    private boolean demoMode;
    /**
     * When "1" in company settings, a new order is accepted only if a recent position lies within
     * radius metres of the party.
     */
    boolean enable_max_visit_radius_with_client;
    EditText etAmount;
    /**
     * English-calendar date string sent as order_date; it differs from the text in etIssueDate
     * when Nepali dates are shown.
     */
    private String etIssueDateVal;
    EditText etMrp;
    private EditText etProductDiscount;
    EditText etQuantity;
    /**
     * Tax rows: with order-level tax these are checkboxes from setAllTaxes; with product-level tax
     * they are read-only totals from setProductTaxes.
     */
    LinearLayout gvTaxes;
    /**
     * Rows of the order-to spinner, each with "id" and "name" keys, plus "is_warehouse" for
     * warehouse rows. The id "null" stands for the company itself (named by the title setting) and
     * "title" marks a group header that cannot be ordered to.
     */
    private List<HashMap<String, String>> hashMapListOrderTo;
    /**
     * Id of the selected order-to row; sent as order_to unless a warehouse is selected.
     */
    String idOfOrderTo;
    /**
     * True when the order_with_amt setting is "0"; when false, amount views, discount and delivery
     * charge are hidden and rates are not shown in the edit dialog.
     */
    private boolean isOrderWithAmount;
    /**
     * Party-wise rates: a party must be chosen before products are picked, and its id is passed to
     * the product picker.
     */
    private boolean isPartyRateEnabled;
    /**
     * Per-line discount mode; for an edited order it comes from the order's own flag, otherwise
     * from the product_level_discount setting.
     */
    boolean isProductDiscount;
    /**
     * Per-line tax mode; same source rules as isProductDiscount.
     */
    boolean isProductTax;
    Location location;
    private Context mContext;
    /**
     * Radius setting kept as text; parsed into radius, which is compared with SphericalUtil
     * distances in metres.
     */
    String max_visit_radius_with_client;
    /**
     * Coordinates of the first recorded position within radius of the party, or 0,0 when none
     * qualified.
     */
    Double myLocLat;
    Double myLocLong;
    /**
     * When the non_zero_discount setting is "1", a zero discount is rejected in validation.
     */
    private boolean nonZeroDiscount;
    /**
     * Claim logic; it is told about party and order-to changes and is called again after each
     * change to grandTotal.
     */
    OrderClamHelper orderClamHelper;
    String orderTo;
    SimpleAdapter orderToAdapter;
    String[] orderToItem;
    /**
     * Sum of all per-line taxes, recomputed in setrvOrderProductLine and added to grandTotal in
     * product-tax mode.
     */
    double pTaxAmount;
    private JsonParser parser;
    private List<PartyRates> partyRates;
    /**
     * Sum of per-line discounts: an "oAmt" line adds its discount once, other types add the
     * per-unit discount times quantity.
     */
    private double pdiscountSumVal;
    /**
     * Line currently open in the edit dialog; it is changed in place and written back into opList
     * on submit.
     */
    OrderProduct proEdited;
    /**
     * Maximum allowed distance in metres between the salesman's position and the party.
     */
    Double radius;
    Dialog schemeDialogs;
    String selectedColor;
    ProductVariant selectedVariant;
    private boolean showNepaliDate;
    List<OrderProduct> sorted;
    private Spinner spinProductVariant;
    private Spinner spinUnitType;
    private Spinner spinVarientColor;
    /**
     * Company tax types read from the "tax_types" preference as a JSON array of objects with id,
     * tax_name, tax_percent and default_flag.
     */
    private JsonArray taxArray;
    /**
     * Beat plan date passed back to ActivityBeatplan when leaving the screen.
     */
    private String tempDate;

    /**
     * Flat pairs of scheme id followed by "true" or "false", telling whether the order currently
     * meets that scheme's threshold; only "true" pairs appear in the scheme dialog.
     */
    List<String> selectableScheme = new ArrayList<>();
    /**
     * Ids of schemes currently applied to the order; filled from stored OrderScheme rows when
     * editing.
     */
    List<String> appliedScheme = new ArrayList<>();
    /**
     * Holds at most one string: the summed discount of amount schemes being reverted, consumed by
     * revertSchemeDiscounted.
     */
    List<String> revertedSchemeDiscounts = new ArrayList<>();
    /**
     * Ids of applied schemes the user unchecked in the dialog, pending revert until Apply is
     * pressed.
     */
    List<String> revertedScheme = new ArrayList<>();
    /**
     * Flat triples of scheme id, total quantity and total amount of all lines that match that
     * scheme; applySelectedSchemes reads the quantity at offset 1 and the amount at offset 2.
     */
    List<String> holdingProduct = new ArrayList<>();
    /**
     * Holds at most one string: the accumulated discount of applied amount-type schemes,
     * subtracted once by applySchemeDiscount and then cleared.
     */
    List<String> schemeTotalDiscount = new ArrayList<>();
    /**
     * Flat triples of scheme id, offered product name (or product or variant id when loaded from a
     * saved order) and quantity, shown in the scheme list.
     */
    List<String> schemeOfferedProducts = new ArrayList<>();
    /**
     * Scheme ids checked in the open dialog but not yet applied.
     */
    List<String> tempAppliedScheme = new ArrayList<>();
    /**
     * Flat triples of scheme id, free-item quantity (or null) and discount amount (or null);
     * serialised as the "schemes" field when saving. Every add and remove keeps the triple shape.
     */
    List<String> schemeHolderForPush = new ArrayList<>();
    /**
     * Copy of the current lines, kept so schemeAnalysis can rerun when the party changes.
     */
    List<OrderProduct> tempOrderProductHolder = new ArrayList<>();
    /**
     * Recent positions: up to ten newest stored GeoFenceLocation rows plus the current fix,
     * scanned by orderRadius.
     */
    List<GeoFenceLocation> forGeo = new ArrayList<>();
    /**
     * Product ids allowed for the selected party; lines whose product is not in it are dropped on
     * party change and the list is passed to the product picker.
     */
    List<String> filteredProduct = new ArrayList<>();
    /**
     * Subtotal before scheme discounts; the difference to subtotalVal is shown as the scheme
     * amount off.
     */
    Double tempSubTotal = 0.0;

    /**
     * Sum of quantity times mrp over all lines, rounded to two decimals, then reduced by applied
     * scheme discounts.
     */
    private double subtotalVal = 0.0;
    private double discountVal = 0.0;
    private double deliveryCharge = 0.0;

    /**
     * Final total: withD plus order or line taxes plus deliveryCharge.
     */
    double grandTotal = 0.00;
    /**
     * Subtotal after scheme and order-level (or summed line) discount.
     */
    private double withD = 0.00;
    private boolean isFromBeatplan = false;
    /**
     * True when editing a ClientNewOrderList order, which needs internet to save.
     */
    boolean isFragment = false;
    String currencySymbol = "";

    /**
     * Order-level discount type stored with the order: "Amt" or "%".
     */
    private String discountTypeVal = "Amt";
    /**
     * Discount type spinner of the line-edit dialog: position 0 is "%", 1 "Amt" per unit and 2
     * "oAmt" for the whole line.
     */
    Spinner spinnerDType;

    /**
     * Per-tax totals for product-level tax, built in setrvOrderProductLine and sent as tax_detail.
     */
    List<TaxAmount> amounts = new ArrayList<>();
    List<UnitType> listUnitType = new ArrayList<>();
    /**
     * Variants of the product being edited; index 0 is a hint entry when any variant exists.
     */
    List<ProductVariant> listProductVariant = new ArrayList<>();
    /**
     * Position-to-id maps of the unit and variant spinners; the variant map is searched to find
     * the spinner position of the line's current variant.
     */
    HashMap<Integer, String> mapPositionUnitID = new HashMap<>();
    HashMap<Integer, String> mapPositionVariantID = new HashMap<>();
    /**
     * Unit chosen in the edit dialog; it is compared with the next selection to convert the rate
     * and saved onto the line.
     */
    UnitType selectedUnit = null;
    boolean showDynamicUnit = false;
    boolean isApplySchemeBtnEnable = true;
    /**
     * Selected warehouse id; empty means none. When non-empty, order_to is sent as an empty
     * string.
     */
    public String selectedWarehouseId = "";
    private String editSelectedWarehouseId = "";
    /**
     * True when the warehouse list was taken from local data without internet; stock checks are
     * then skipped and the product picker gets an empty warehouse id.
     */
    private boolean isWarehouseSelectedFromLocal = false;
    private boolean stockFetchCompleted = false;
    /**
     * Query helper over stored schemes, looked up by scheme id.
     */
    ProductScheme productScheme = new ProductScheme();
    /**
     * Guards against starting a second swipe action while a delete or edit dialog is still open.
     */
    private boolean productEditActive = false;

    /**
     * Taxes checked for the line in the edit dialog; applied by applyTax and saved as total_tax.
     */
    List<Tax> selectedTaxArray = new ArrayList<>();
    List<Tax> allTaxArray = new ArrayList<>();
    /**
     * Order-level taxes currently checked; their percentages are summed against withD.
     */
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    List<Tax> mAllTaxArray = new ArrayList<>();
    private boolean isUnplannedBeatPlan = false;
    boolean fromClientOverview = false;
    boolean fromClientList = false;
    OrderNew editOrder = null;
    ClientNewOrderList editOrderClient = null;
    String clientRatePartyID = "";
    /**
     * True when the party has a superior or a parent party type; the order-to spinner then lists
     * parties rather than warehouses.
     */
    private boolean isSelectedPartyIsMultiType = false;
    /**
     * True when returns exist against the edited order; the party cannot be changed then.
     */
    private boolean hasOrderReturnForEditOrder = false;
    /**
     * Set to 1 after stored schemes are loaded for editing so the next schemeAnalysis keeps them
     * instead of clearing them; reset to 0 at its end.
     */
    int editorChoice = 0;
    /**
     * SimpleAdapter mapping: the "name" value of each row map goes into the view with id post.
     */
    String[] from = {"name"};
    int[] to = {R.id.post};
    List<Warehouse> warehouseList = null;
    /**
     * Whether the salesman is close enough to the party; set by orderRadius and forced true when
     * no party is set.
     */
    boolean isLocation = false;
    Gson gson = new Gson();

    /**
     * Stock of the line being edited; -1 means not fetched yet, in which case the edit is refused
     * when stock must be validated.
     */
    private double stockQty = -1.0;
    /**
     * Unit label shown in stock messages, from the symbol or the name when the symbol is empty.
     */
    private String stockUntStr = "";

    /**
     * The credit-limit check runs only after accounting details were fetched in this session.
     */
    private boolean isAccountingLoadedFromWeb = false;
    private boolean isInvertyOn = false;

    /**
     * Message shown when the edit dialog is submitted before stock arrived; replaced with a
     * connectivity message when the fetch fails offline.
     */
    private String fetchingStockMsg = "";


    // Swipe right asks to delete the line, swipe left opens it for editing.
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback
            (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        // Only the foreground layer is drawn moving, at half the finger distance, so the
        // background behind it shows; the row's error marker is hidden while dragging.
        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState,
                                    boolean isCurrentlyActive) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            itemView.errorView.setVisibility(View.GONE);

            getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeground, dX/2, dY,
                    actionState, isCurrentlyActive);
        }

        // Resets the foreground translation when the swipe ends or is cancelled.
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            getDefaultUIUtil().clearView(viewForeground);
        }

        // Same half-distance foreground movement as onChildDrawOver, for the regular draw pass.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX/2, dY,
                    actionState, isCurrentlyActive);
        }

        // Rows cannot be reordered by dragging.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
            // Position captured at swipe time; the delete dialog removes this index when
            // confirmed.
            final int position = viewHolder.getAdapterPosition();
            // A swipe while another dialog is open is ignored; the dialog buttons or the edit
            // dialog clear the flag again.
            if (!productEditActive) {
                productEditActive = true;


                if (direction == ItemTouchHelper.RIGHT) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(R.string.message_delete_this_item)
                            .setIcon(R.drawable.ic_info)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Remove from the list, tell the adapter, then recompute all
                                    // totals and schemes through setrvOrderProductLine.
                                    opList.remove(position);
                                    orderProductLineAdapter.notifyItemRemoved(position);
                                    setrvOrderProductLine(opList);
                                    if (opList.isEmpty()) {
                                        tvEmptyList.setVisibility(View.VISIBLE);
                                        rvOrderProductLine.setVisibility(View.INVISIBLE);
                                        // With no lines left, the order-to spinner is enabled
                                        // again.
                                        spinnerOrderTo.setEnabled(true);
                                    }
                                    productEditActive = false;

                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Redraws the row so it slides back into place after the delete is
                            // declined.
                            orderProductLineAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            productEditActive = false;
                        }
                    }).show();

                } else {
                    // Left swipe opens the edit dialog for this line; the row is redrawn so it
                    // returns to place underneath.
                    final int adapterPosition = viewHolder.getAdapterPosition();
                    OrderProduct op = opList.get(adapterPosition);
                    Log.d(TAG, "productandvarient: " + op.toString());
                    Log.d(TAG, "productandvarient: " + op.product_id);
                    productEdit(adapterPosition, op);
                    orderProductLineAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be bound before any bound view is touched below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add);
        ButterKnife.bind(this);
        mContext = this;
        viewModel = new ViewModelProvider(this).get(ActivityOrderViewModel.class);
        createOrderUtil = new CreateOrderUtil(mContext);
        // Inventory mode decides whether warehouses and stock checks are used.
        isInvertyOn = MFunction.checkIfCompanySettingAllowInventory();
        parser = new JsonParser();
        nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount", mContext));
        isPartyRateEnabled = TextUtils.equals("1", MFunction.getCompanySetting("party_wise_rate_setup", mContext));
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        MFunction.setMyTheme(mContext);
        // Radius rule: the switch comes from enable_salesman_to_party_radius and the distance from
        // salesman_to_party_radius, both defaulting to "0".
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting(
                "enable_salesman_to_party_radius", mContext, "0"));
        max_visit_radius_with_client = MFunction.getCompanySetting(
                "salesman_to_party_radius", mContext, "0");
        // Double.valueOf requires the radius setting to be numeric text.
        radius = Double.valueOf(max_visit_radius_with_client);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The scheme holder stays hidden until schemeAnalysis finds a qualifying scheme.
        layoutSchemeHolder.setVisibility(View.GONE);

        // When no delivery status is stored locally, they are downloaded first; a new order needs
        // one when saved.
        if (SugarRecord.count(DeliveryStatus.class) == 0) {
            getDeliveryStatus();
        }

        // The listener is attached before the spinner is filled so every later adapter change runs
        // it.
        setOrderToSpinnerEvent();

        btnAddScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("appliedSche", appliedScheme.toString());
                if (MFunction.isInternetAvailable(mContext)) {
                    showSchemeDialog(selectableScheme);
                } else {
                    Toast.makeText(mContext, R.string.no_internet_prevent_action,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Must run before the discount and tax flags are read, since it sets editOrder and
        // editOrderClient.
        setEditOrderInVariable();

        // The flags are read from the order only when both edit sources are set; otherwise current
        // company settings decide.
        if (editOrder != null && editOrderClient != null) {
            isProductDiscount = editOrder.product_level_discount_flag.equals("1");
            isProductTax = editOrder.product_level_tax_flag.equals("1");
        } else {
            isProductDiscount = MFunction.getCompanySetting("product_level_discount", mContext).equals("1");
            isProductTax = MFunction.getCompanySetting("product_level_tax", mContext).equals("1");
        }
        // Per-line discount disables the order-level discount controls.
        if (isProductDiscount) {
            spinDiscountType.setEnabled(false);
            etDiscount.setEnabled(false);
        }

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);

        // The "bundle" extra carries the party as JSON plus beat plan data; when it is missing,
        // the exception is ignored and those fields stay unset. loadGeoFencePoint runs before the
        // bundle is read.
        try {
            loadGeoFencePoint();
            Bundle bd = getIntent().getExtras().getBundle("bundle");
            String json = bd.getString("party");
            fromClientList = true;
            tempDate = bd.getString("date");
            isFromBeatplan = bd.getBoolean("isFromBeatplan");
            clientInfo = new Gson().fromJson(json, Client.class);
        } catch (Exception ignored) {
        }

        // The claim helper is created and initialised before the first setClientInfo call, which
        // uses it.
        orderClamHelper = new OrderClamHelper(this);
        orderClamHelper.updateAllowClaima();
        orderClamHelper.init();


        try {
            if (!isFromBeatplan) {
                // The "unplanned" bundle is checked only when not coming from a beat plan; its
                // flag decides where back navigation goes.
                Bundle bundle2 = getIntent().getExtras().getBundle("unplanned");
                isUnplannedBeatPlan = bundle2.getBoolean("isFromBeatplan2");
            }
        } catch (Exception ignored) {
        }

        // The assignment records whether the caller is the client overview and, when so, takes the
        // party from the "client" extra instead.
        if (fromClientOverview = getIntent().getBooleanExtra("fromClient", false)) {
            String orderToOverview = getIntent().getStringExtra("client");
            clientInfo = new Gson().fromJson(orderToOverview, Client.class);
        }

        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        // True when order_with_amt is "0", default "0".
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt",
                mContext, "0"));
        //loading activityDialog
        ProgressDialog activityDialog = new ProgressDialog(this);
        activityDialog.setMessage(getString(R.string.message_processing));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        etOrderNo.setText("");
        // A new order starts with today's date, shown in Nepali when that preference is set and a
        // matching date row exists.
        if (editOrder == null || editOrderClient == null) {
            String dateToAdd = MFunction.getCurrentDate();
            if (!showNepaliDate) {
                etIssueDate.setText(dateToAdd);
            } else {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(dateToAdd);
                if (nepaliEngDate != null) {
                    etIssueDate.setText(nepaliEngDate.getNepDate());
                }
            }
            etIssueDateVal = dateToAdd;

        }

        // The date field cannot be focused or clicked, so it cannot be edited directly.
        etIssueDate.setFocusable(false);
        etIssueDate.setClickable(false);
        etIssueDate.setFocusableInTouchMode(false);

        // Fills party views and order-to rows, or shows the add-party prompt when clientInfo is
        // null.
        setClientInfo(clientInfo);

        tvWithoutDTVal.setText(currencySymbol + "0.00");
        tvWithDVal.setText(currencySymbol + "0.00");
        tvGrandTotalVal.setText(currencySymbol + "0.00");

        orderClamHelper.manageClaimAmountView();

        // The party cannot be changed when it was fixed by a beat plan or the client overview.
        cvClient.setEnabled(!isFromBeatplan && !fromClientOverview);

        // During a running visit, a new order takes the party saved in the "selected_party"
        // preference; edits, the overview path and fragment edits keep their own party.
        try {
            String partyJson = MFunction.getMyPrefVal("selected_party", "", mContext);
            if (!TextUtils.isEmpty(partyJson) || !TextUtils.equals("", partyJson)) {
                Log.d("ActivityOrderAddNew", "editmode: " + editOrder + " isfragment: " +
                        isFragment + " fromclientoverview:" + fromClientOverview);
                if (editOrder == null && !fromClientOverview && !isFragment) {
                    VisitUtil visitUtil = new VisitUtil(mContext);
                    if (visitUtil.isVisitRunning()) {
                        clientInfo = new Gson().fromJson(partyJson, Client.class);
                        setClientInfo(clientInfo);
                        orderClamHelper.onClientChange();
                    }
                }
            }
        } catch (Exception ignored) {
        }


        cvClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders with returns keep their party; the message depends on connectivity.
                if (hasOrderReturnForEditOrder) {
                    if (!MFunction.isInternetAvailable(mContext)) {
                        Toast.makeText(mContext, "Please connect to the internet.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Cannot be modified as some items are returned.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When product permissions apply and a party is already set, the user confirms
                    // first because the allowed products depend on the party.
                    if (GeneralUtil.Companion.checkIfProductPermissionWorked() &&
                            clientInfo != null) {
                        showDialogAndGoToActClientDialog();
                    } else {
                        selectClientClick();
                    }
                }
            }
        });

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In inventory mode the order-to or warehouse list must be loaded before picking,
                // because stock is read per warehouse.
                if (MFunction.checkIfCompanySettingAllowInventory()) {
                    if (clientInfo == null) {
                        Toast.makeText(mContext, R.string.text_add_party_first,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (hashMapListOrderTo == null || hashMapListOrderTo.size() < 1) {
                            Toast.makeText(mContext, "Please wait",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Product permissions and party-wise rates both need a party before products can
                // be picked.
                if ((GeneralUtil.Companion.checkIfProductPermissionWorked() &&
                        clientInfo == null) || (isPartyRateEnabled && clientInfo == null)) {
                    Toast.makeText(mContext, R.string.text_add_party_first,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, ActivityProductListDialog.class);

                // Ids of products already in the order are passed as CSV to the picker.
                List<String> productsStringIds = new ArrayList<>();
                Log.d("ActivityOrderAddNew", "product added:" + opList.size());
                if (!opList.isEmpty()) {
                    Log.d("ActivityOrderAddNew", "product added 1:" + opList.size());
                    for (OrderProduct product : opList) {
                        Log.d("ActivityOrderAddNew", "product added 3:" + opList.size());
                        Log.d("ActivityOrderAddNew",
                                "product added 4:" + product.product_id);
                        productsStringIds.add(product.product_id);
                        Log.d("ActivityOrderAddNew",
                                "product added 4:" + productsStringIds.toArray());
                    }
                }

                String listOfSelectedProduct = MFunction.getCSV(productsStringIds);
                intent.putExtra("p_tax", isProductTax);
                // -1 marks a new order for the picker.
                Long noOrderId = -1L;
                intent.putExtra("orderId", editOrder != null ? editOrder.getOrder_id() : noOrderId);
                intent.putExtra("p_discount", isProductDiscount);
                intent.putExtra("selectedProducts", listOfSelectedProduct);
                intent.putExtra("isSelectedPartyIsMultiType", isSelectedPartyIsMultiType);
                // For a multi-type party whose selected row is the company ("null"), the picker is
                // told the party is not multi-type.
                if (isSelectedPartyIsMultiType && TextUtils.equals("null", idOfOrderTo)) {
                    intent.putExtra("isSelectedPartyIsMultiType", false);
                }
                // A warehouse picked from offline data is not passed on, so the picker does not
                // use it.
                if (isWarehouseSelectedFromLocal) {
                    intent.putExtra("warehouse_id", "");
                } else {
                    intent.putExtra("warehouse_id", selectedWarehouseId);
                }
                Bundle bundle = new Bundle();
                // Allowed product ids travel as a Serializable list inside a nested bundle.
                bundle.putSerializable("ARRAYLIST", (Serializable) filteredProduct);
                intent.putExtra("BUNDLE", bundle);

                if (!demoMode && isPartyRateEnabled) {
                    intent.putExtra("client_id", clientInfo.client_id);
                }

                if (clientInfo != null) {
                    intent.putExtra("client_id_main", clientInfo.client_id);
                    Log.d("ActivityOrderAddNew", "AjD client id is " + clientInfo.client_id);
                }

                // Flag left in the shared cache for the picker; onResume removes it when the
                // screen returns.
                if (isInvertyOn) {
                    MemoryCache.Companion.put("SHOULD_FETCH_STOCK", true);
                }


                // Result handled in onActivityResult under request code 100.
                startActivityForResult(intent, 100);
            }
        });


        // The tax_types preference must hold a JSON array, or parsing fails here.
        String taxJsonStr = MFunction.getMyPrefVal("tax_types", mContext);
        taxArray = parser.parse(taxJsonStr).getAsJsonArray();
        gvTaxes = findViewById(R.id.gvTaxes);

        // Order-level tax rows appear only when the company has tax types; product-level tax shows
        // its own rows later.
        if (!isProductTax) {
            if (taxArray.size() < 1) {
                gvTaxes.setVisibility(View.GONE);
            } else {

                setAllTaxes(null);
            }
        }

        spinDiscountType.setSelection(0);

        if (!isProductDiscount) {
            // When a discount range applies and the edit dialog's spinner exists, its only option
            // is "%".
            if (createOrderUtil.shouldCheckDiscountRange() && spinnerDType != null) {

                ArrayAdapter<String> discountAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, new String[]{"%"});
                spinnerDType.setAdapter(discountAdapter);
            }

            // Changing the type rechecks the typed discount. Amount: it must lie between 0 and
            // subtotalVal. Percent: between 0 and 100, e.g. 10% of 500 gives withD 450. An invalid
            // value resets the field to 0.00.
            spinDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    // Unparsable text counts as 0.
                    float editTextVal = 0;
                    try {
                        editTextVal =
                                MFunction.parseFloat(etDiscount.getText().toString(), 0f);
                    } catch (Exception ignore) {
                    }

                    if (position == 0) {
                        if (editTextVal > subtotalVal || editTextVal < 0) {
                            Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                            etDiscount.setText("0.00");
                        } else {
                            withD = subtotalVal - editTextVal;
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                            if (!isProductTax) {
                                // Tax is recomputed from the new withD; order tax via
                                // calculateMainTax, line tax via calculateProductTax.
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "Amt";

                        }
                    }

                    if (position == 1) {
                        if (editTextVal < 0 || editTextVal > 100) {

                            Toast.makeText(mContext, R.string.text_discount_per_must_between_zero_onehundred, Toast.LENGTH_LONG).show();
                            etDiscount.setText("0.00");
                        } else {
                            withD = subtotalVal - (editTextVal / 100) * subtotalVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "%";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Each keystroke revalidates against the current type and recomputes withD and tax; an
            // out-of-range value clears the field and stops.
            etDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    float editTextVal = MFunction.parseFloat(etDiscount.getText().toString(), 0f);

                    int itemPosition = spinDiscountType.getSelectedItemPosition();
                    if (itemPosition == 0) {
                        if (editTextVal > subtotalVal || editTextVal < 0) {
                            Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                            etDiscount.setText("");
                            return;
                        } else {
                            withD = subtotalVal - editTextVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "Amt";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }

                    if (itemPosition == 1) {
                        if (editTextVal < 0 || editTextVal > 100) {

                            Toast.makeText(mContext, R.string.text_discount_per_must_between_zero_onehundred, Toast.LENGTH_LONG).show();
                            etDiscount.setText("");
                            return;
                        } else {
                            withD = subtotalVal - (editTextVal / 100) * subtotalVal;
                            if (!isProductTax) {
                                calculateMainTax();
                            } else {
                                calculateProductTax();
                            }

                            discountVal = editTextVal;
                            discountTypeVal = "%";
                            tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
                        }
                    }

                    // Order-level tax row amounts depend on withD, so they are refreshed after
                    // each change.
                    if (!isProductTax) {
                        updateTaxAmount();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }

        // When stock must be validated, all line quantities are checked against the server first;
        // addOrderClicked runs only after that check passes.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shouldCheckWarehouseStock = MFunction.checkIfCompanySettingAllowInventory();

                if (!demoMode && shouldCheckWarehouseStock && checkIfValidateStockQtyWhilePlacingOrder()) {
                    fetchStockAndValidateAndAddOrder();
                } else {
                    addOrderClicked();
                }
            }
        });

        // Amount views are shown only in with-amount mode.
        View cgAmountViews = findViewById(R.id.cgAmountViews);
        if (isOrderWithAmount) {
            cgAmountViews.setVisibility(View.VISIBLE);
        } else {
            cgAmountViews.setVisibility(View.GONE);
        }
        // Read for the dynamic_unit setting, default "0".
        showDynamicUnit = TextUtils.equals("1", MFunction.getCompanySetting("dynamic_unit",
                mContext, "0"));

        // Edit data is applied after the listeners exist, so selections and texts set here pass
        // through them.
        if (editOrder != null) {
            setEditOrder();
        }
        if (editOrderClient != null) {
            setEditOrderClient(editOrderClient);
        }

        handleDeliveryCharger();

        // Order-level discount is removed when product_level_discount is "2" or amounts are
        // hidden.
        if (TextUtils.equals(MFunction.getCompanySetting("product_level_discount", mContext), "2") || !isOrderWithAmount) {
            spinDiscountType.setEnabled(false);
            etDiscount.setEnabled(false);
            findViewById(R.id.cgTotalDiscount).setVisibility(View.GONE);
        }

        orderClamHelper.mangeForEditOrder();
        hideViewForDemoMode();

        // Whether returns exist on the edited order is read from the order number, for either edit
        // source.
        if (editOrder != null) {
            hasOrderReturnForEditOrder = createOrderUtil.hasOrderReturnOfNo(editOrder.order_no);
        } else if (this.editOrderClient != null) {
            hasOrderReturnForEditOrder = createOrderUtil.hasOrderReturnOfNo(editOrderClient.order_no);
        }
    }

    /**
     * Collects up to the ten newest stored positions, sorted newest first, plus the current fix
     * into forGeo; orderRadius scans them to decide whether the salesman is near the party. Runs
     * only outside demo mode with the radius rule on.
     */
    private void loadGeoFencePoint() {

        if (!demoMode && enable_max_visit_radius_with_client) {
            List<GeoFenceLocation> fetchedGeoInfo = new ArrayList<>();
            List<GeoFenceLocation> tempList = GeoFenceLocation.listAll(GeoFenceLocation.class);
            Collections.sort(tempList, GeoFenceLocation.comparatorDateDesc);
            int total = tempList.size();
            // Takes at most ten entries even when more are stored.
            for (int i = 0; i < 10; i++) {
                if (tempList.size() > i) {
                    forGeo.add(tempList.get(i));
                    Log.i("TAG", "onVipul: " + tempList.get(i).MyDate);

                }
            }

            // The current fix, when available, is added last with the current time.
            location = MFunction.getCurrentLocation(mContext);
            if (location != null) {
                GeoFenceLocation geoLocationInfo = new GeoFenceLocation();
                geoLocationInfo.lat = String.valueOf(location.getLatitude());
                geoLocationInfo.longi = String.valueOf(location.getLongitude());
                geoLocationInfo.MyDate = MFunction.getCurrentDateTime();
                forGeo.add(geoLocationInfo);
            }
        }

    }


    /**
     * Decides from the party type: type "0" is not multi-type, a non-empty type is multi-type when
     * its parent type id is not "0", and an empty or null type counts as multi-type. Demo mode
     * returns false. clientInfo must be set.
     */
    boolean isSelectedPartyIsMultiTypeAccourdingToClientType() {
        if (demoMode) return false;

        if (TextUtils.equals("0", clientInfo.client_type)) {
            return false;
        } else if (!TextUtils.isEmpty(clientInfo.client_type)) {
            return !TextUtils.equals(PartyType.getParentId(clientInfo.client_type), "0");
        }

        return true;

    }

    /**
     * Outside demo mode, each return to the screen asks to turn on location if it is off and
     * clears the stock-fetch flag left for the product picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!demoMode) {
            if (!MFunction.isLocationEnabled(mContext)) {
                showActivateLocationDialog();

            }

            if (isInvertyOn) {
                MemoryCache.Companion.remove("SHOULD_FETCH_STOCK");
            }
        }
    }

    /**
     * Demo mode hides the delivery charge.
     */
    private void hideViewForDemoMode() {
        if (demoMode) {
            tvDeliveryChargeTotal.setVisibility(View.GONE);
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the order to edit from intent extras: "editOrderBundle" holds an OrderNew and
     * "editOrderBundle2" a ClientNewOrderList, both as JSON. Stored OrderScheme rows are replayed
     * into the scheme lists and editorChoice is set to 1, and the party is looked up locally.
     */
    private void setEditOrderInVariable() {
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras().getBundle("editOrderBundle");
            if (data != null) {
                String data2 = data.getString("order");
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Only fields annotated with @Expose are read from the JSON.
                Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
                editOrder = gson.fromJson(data2, OrderNew.class);

                // Scheme state is rebuilt only when scheme rows exist for this order id.
                if (OrderScheme.checkOrderSchemeByOrderId(String.valueOf(editOrder.getOrder_id()))) {


                    List<OrderScheme> schemes = OrderScheme.getByOrderId(String.valueOf(editOrder.getOrder_id()));


                    List<String> orderSchemeList = new ArrayList<>();
                    List<String> orderSchemeDiscountedList = new ArrayList<>();


                    // Fresh credit data is needed for the credit-limit check on update.
                    if (MFunction.isInternetAvailable(mContext))
                        fetchAccountingDetails(editOrder.client_id);


                    for (int i = 0; i < schemes.size(); i++) {
                        String scheme_id = schemes.get(i).scheme_id;


                        appliedScheme.add(scheme_id);
                        // is_amount "0" marks a free-item scheme; anything else is a discount
                        // scheme.
                        if (schemes.get(i).is_amount.equalsIgnoreCase("0")) {
                            String free_item = schemes.get(i).free_item;
                            String variant_id = schemes.get(i).variant_id;
                            String product_id = schemes.get(i).product_id;


                            // Free item: a triple of scheme id, variant or product id and free
                            // quantity goes to the display list; the push list gets id, quantity
                            // and null amount.
                            orderSchemeList.add(scheme_id);
                            orderSchemeList.add(free_item);

                            schemeOfferedProducts.add(scheme_id);

                            schemeHolderForPush.add(scheme_id);

                            // The variant id is used when it holds a real value; empty or "null"
                            // falls back to the product id.
                            if (variant_id != null && !("").equals(variant_id) && !"null".equals(variant_id)) {
                                orderSchemeList.add(variant_id);
                                schemeOfferedProducts.add(variant_id);

                            } else {
                                orderSchemeList.add(product_id);
                                schemeOfferedProducts.add(product_id);

                            }

                            schemeOfferedProducts.add(free_item);

                            schemeHolderForPush.add(free_item);
                            // The null amount keeps the triple shape of schemeHolderForPush.
                            schemeHolderForPush.add(null);

                        } else {
                            // Discount scheme: the push triple has a null item slot and the
                            // amount.
                            Double discount = Double.valueOf(schemes.get(i).discount_amount);
                            orderSchemeList.add(scheme_id);
                            orderSchemeDiscountedList.add(discount + "");

                            schemeHolderForPush.add(scheme_id);
                            schemeHolderForPush.add(null);
                            schemeHolderForPush.add(discount + "");

                            // Discounts add up in the single element, e.g. 20 then 15 gives
                            // "35.0".
                            if (schemeTotalDiscount.isEmpty()) {
                                schemeTotalDiscount.add(discount + "");
                            } else {
                                Double totalDiscount = (Double.parseDouble(schemeTotalDiscount.get(0)) + discount);
                                schemeTotalDiscount.set(0, totalDiscount + "");
                            }
                        }
                    }

                    if (!schemeOfferedProducts.isEmpty()) {
                        rvSchemeProductLine.setVisibility(View.VISIBLE);

                        // Each entry uses three slots, so the arrays have size / 3 elements.
                        String[] text = new String[schemeOfferedProducts.size() / 3];
                        String[] ids = new String[schemeOfferedProducts.size() / 3];
                        String[] schemeId = new String[schemeOfferedProducts.size() / 3];


                        for (int h = 0, i = 0; i < schemeOfferedProducts.size(); i += 3, h++) {

                            schemeId[h] = schemeOfferedProducts.get(i);
                            ids[h] = schemeOfferedProducts.get(i + 1);
                            text[h] = schemeOfferedProducts.get(i + 2);
                            Log.i("quantity", schemeOfferedProducts.get(i + 2));

                        }

                        rvSchemeProductLine.setVisibility(View.VISIBLE);
                        rvSchemeProductLine.setHasFixedSize(false);
                        rvSchemeProductLine.setNestedScrollingEnabled(true);
                        rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                        // The adapter is built from the triples and the three split arrays.
                        schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, ids, text, schemeId);
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                    } else {
                        rvSchemeProductLine.setVisibility(View.GONE);
                    }
                    // Keeps the loaded schemes through the first schemeAnalysis.
                    editorChoice = 1;
                }

                // The party is found by server id when present, otherwise by its local unique id.
                if (editOrder.client_id != null && !editOrder.client_id.equals("null")) {
                    clientInfo = Client.findByClientID(editOrder.client_id);
                    getSupportActionBar().setTitle(R.string.text_edit_order);


                } else {
                    clientInfo = Client.findByUniqueID(editOrder.client_unique_id);
                    getSupportActionBar().setTitle(R.string.text_edit_order);

                }
            }
        }


        // Second edit source, used from the fragment path; same scheme replay as above.
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras().getBundle("editOrderBundle2");
            if (data != null) {
                String data2 = data.getString("order2");
                isFragment = getIntent().getExtras().getBoolean("isFragment");
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
                editOrderClient = gson.fromJson(data2, ClientNewOrderList.class);
                // The party must exist locally with this client id.
                clientInfo = Client.findByClientID(editOrderClient.client_id);
                getSupportActionBar().setTitle(R.string.text_edit_order);

                if (MFunction.isInternetAvailable(mContext))

                    fetchAccountingDetails(editOrderClient.client_id);

                // Same handling as for OrderNew, keyed by the ClientNewOrderList order id.
                if (OrderScheme.checkOrderSchemeByOrderId(String.valueOf(editOrderClient.order_id))) {

                    List<OrderScheme> schemes = OrderScheme.getByOrderId(String.valueOf(editOrderClient.order_id));

                    List<String> orderSchemeList = new ArrayList<>();
                    List<String> orderSchemeDiscountedList = new ArrayList<>();

                    for (int i = 0; i < schemes.size(); i++) {
                        String scheme_id = schemes.get(i).scheme_id;


                        appliedScheme.add(scheme_id);
                        // is_amount "0" marks a free-item scheme.
                        if (schemes.get(i).is_amount.equalsIgnoreCase("0")) {
                            String free_item = schemes.get(i).free_item;
                            String variant_id = schemes.get(i).variant_id;
                            String product_id = schemes.get(i).product_id;


                            orderSchemeList.add(scheme_id);
                            orderSchemeList.add(free_item);

                            schemeOfferedProducts.add(scheme_id);

                            schemeHolderForPush.add(scheme_id);

                            if (variant_id != null && !("").equals(variant_id) && !"null".equals(variant_id)) {
                                orderSchemeList.add(variant_id);

                                schemeOfferedProducts.add(variant_id);
                            } else {
                                orderSchemeList.add(product_id);
                                schemeOfferedProducts.add(product_id);
                            }

                            schemeOfferedProducts.add(free_item);

                            schemeHolderForPush.add(free_item);
                            schemeHolderForPush.add(null);

                        } else {
                            // Discount scheme entry with null item slot.
                            Double discount = Double.valueOf(schemes.get(i).discount_amount);
                            orderSchemeList.add(scheme_id);
                            orderSchemeDiscountedList.add(discount + "");

                            schemeHolderForPush.add(scheme_id);
                            schemeHolderForPush.add(null);
                            schemeHolderForPush.add(discount + "");

                            // Running total of loaded scheme discounts in one element.
                            if (schemeTotalDiscount.isEmpty()) {
                                schemeTotalDiscount.add(discount + "");
                            } else {
                                Double totalDiscount = (Double.parseDouble(schemeTotalDiscount.get(0)) + discount);
                                schemeTotalDiscount.set(0, totalDiscount + "");
                            }
                        }
                    }

                    if (!schemeOfferedProducts.isEmpty()) {
                        rvSchemeProductLine.setVisibility(View.VISIBLE);

                        // Triples split into the three arrays for the adapter.
                        String[] text = new String[schemeOfferedProducts.size() / 3];
                        String[] ids = new String[schemeOfferedProducts.size() / 3];
                        String[] schemeId = new String[schemeOfferedProducts.size() / 3];


                        for (int h = 0, i = 0; i < schemeOfferedProducts.size(); i += 3, h++) {

                            schemeId[h] = schemeOfferedProducts.get(i);
                            ids[h] = schemeOfferedProducts.get(i + 1);
                            text[h] = schemeOfferedProducts.get(i + 2);
                            Log.i("quantity", schemeOfferedProducts.get(i + 2));

                        }

                        rvSchemeProductLine.setVisibility(View.VISIBLE);
                        rvSchemeProductLine.setHasFixedSize(false);
                        rvSchemeProductLine.setNestedScrollingEnabled(true);
                        rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                        schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, ids, text, schemeId);
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                    } else {
                        rvSchemeProductLine.setVisibility(View.GONE);
                    }
                    // Keeps the loaded schemes through the next analysis.
                    editorChoice = 1;
                }
            }
        }
    }

    /**
     * Attaches the order-to listener that turns each selection into idOfOrderTo and
     * selectedWarehouseId and informs the claim helper and createOrderUtil.
     */
    private void setOrderToSpinnerEvent() {


        spinnerOrderTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                idOfOrderTo = hashMapListOrderTo.get(i).get("id");
                // Header rows cannot be ordered to: the user is warned and the row text greyed.
                if (TextUtils.equals(idOfOrderTo, "title")) {
                    Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
                    final TextView set = findViewById(R.id.post);
                    set.setTextColor(Color.GRAY);
                }


                Map<String, String> map = hashMapListOrderTo.get(i);

                // Only warehouse rows carry "is_warehouse"; any other row clears the warehouse.
                if (map.containsKey("is_warehouse")) {
                    selectedWarehouseId = map.get("id");
                } else {
                    selectedWarehouseId = "";
                }
                // For a multi-type party in inventory mode, ordering to the company uses the
                // default warehouse, while ordering to a superior party uses no warehouse.
                if (isSelectedPartyIsMultiType && MFunction.checkIfCompanySettingAllowInventory()) {
                    if (TextUtils.equals(idOfOrderTo, "null")) {
                        setDefaultWarehouseAsSelected();
                    } else selectedWarehouseId = "";
                }
                // The util needs the warehouse for its stock fetches.
                createOrderUtil.setSelectedWarehouseId(selectedWarehouseId);
                orderClamHelper.onOrderToChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Sets up the delivery charge field. Its watcher keeps grandTotal in step incrementally:
     * before a change the old value is subtracted, after it the new one is added. For example,
     * grandTotal 1000 with text "50" becomes 950, then 1030 when the text turns to "80".
     */
    private void handleDeliveryCharger() {

        // Without amounts there is no delivery charge.
        if (!isOrderWithAmount) {
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
            tvDeliveryChargeTotal.setVisibility(View.GONE);
            return;
        }

        // An edited order starts with its stored charge; unparsable text counts as 0.
        if (editOrder != null) {
            deliveryCharge = MFunction.parseDouble(editOrder.delivery_charge, 0.0);
        } else {
            deliveryCharge = 0.0;

        }

        // The field appears when the delivery_charge setting allows it or the edited order already
        // has a charge.
        if (MFunction.checkIfCompanySettingAllowed("delivery_charge") || deliveryCharge > 0) {
            evDeliveryChargeTotalVal.setVisibility(View.VISIBLE);
            tvDeliveryChargeTotal.setVisibility(View.VISIBLE);
            evDeliveryChargeTotalVal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    grandTotal -= MFunction.parseDouble(charSequence.toString(), 0.0);
                    Log.d("ActivityOrderAddNew", "@evDeliveryChargeTotalVal befor " + grandTotal + " " + charSequence);

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    deliveryCharge = MFunction.parseDouble(editable.toString(), 0.0);
                    grandTotal += deliveryCharge;
                    Log.d("ActivityOrderAddNew", "@evDeliveryChargeTotalVal after " + grandTotal + " " + editable.toString());
                    tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
                    orderClamHelper.manageClaimAmountView();

                }
            });
        } else {
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
            tvDeliveryChargeTotal.setVisibility(View.GONE);
        }
        // Setting the text runs the watcher when it is attached, which moves grandTotal by the
        // difference between the old and new text.
        evDeliveryChargeTotalVal.setText("" + deliveryCharge);
    }

    /**
     * Asks for confirmation before changing the party, since products depend on it.
     */
    private void showDialogAndGoToActClientDialog() {

        GeneralUtil.Companion.getAlertDialogWithCallback(mContext, "Changing party would reload product", new SingleCallback<Boolean>() {
            @Override
            public void call(Boolean isClickedOk) {
                if (isClickedOk) {
                    selectClientClick();
                }
            }
        }).show();
    }

    /**
     * Uses the default warehouse when one exists; otherwise selectedWarehouseId keeps its value.
     */
    private void setDefaultWarehouseAsSelected() {

        Warehouse defaultWarehouse = Warehouse.getDefaultWarehouse();
        if (defaultWarehouse != null) {
            selectedWarehouseId = defaultWarehouse.getId() + "";
        }

    }

    /**
     * Opens the party picker with request code 200; the picker is asked to check location for new
     * orders under the radius rule. Recent positions are added to forGeo for the radius check that
     * follows.
     */
    private void selectClientClick() {
        Intent i = new Intent(mContext, ActivityClientListDialog.class);
        // Edits are not location-checked in the picker.
        i.putExtra("SHOULD_CHECK_LOCATION", enable_max_visit_radius_with_client && editOrder == null);
        startActivityForResult(i, 200);


        if (!demoMode && enable_max_visit_radius_with_client) {
            List<GeoFenceLocation> geoLoc = new ArrayList<>();
            List<GeoFenceLocation> tempList = GeoFenceLocation.listAll(GeoFenceLocation.class);
            Collections.sort(tempList, GeoFenceLocation.comparatorDateDesc);
            int total = tempList.size();
            for (int j = 0; j < 10; j++) {
                if (tempList.size() > j) {
                    forGeo.add(tempList.get(j));
                    Log.i("ActivityOrderAddNew", "onClick: " + tempList.get(j).MyDate);
                }
            }


            location = MFunction.getCurrentLocation(mContext);
            if (location != null) {
                GeoFenceLocation geoLocationInfo = new GeoFenceLocation();

                geoLocationInfo.lat = String.valueOf(location.getLatitude());
                geoLocationInfo.longi = String.valueOf(location.getLongitude());
                geoLocationInfo.MyDate = MFunction.getCurrentDateTime();
                forGeo.add(geoLocationInfo);
            }
        }
    }

    /**
     * Runs the checks for saving in order: location permission, credit limit, minimum grand total
     * and claims (all skipped in demo mode), then create or update permission and location rules.
     * It ends in saveOrder for a new order, or in validateReturnAmount for an edit.
     */
    private void addOrderClicked() {
        if (!demoMode) {
            if (!MFunction.hasLocationPermission(mContext)) {
                MFunction.showEnableLocationPermission(mContext);
                return;
            }
            // checkIfAccountingIsInvalid shows its own message and returns true when the order
            // would exceed the credit limit.
            if (checkIfAccountingIsInvalid()) return;
            ValidationDto dto = createOrderUtil.checkMinGrandTotalOfOrder(grandTotal);
            if (!dto.isValid()) {
                Toast.makeText(mContext, dto.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }

            ValidationDto claimValid = orderClamHelper.isClaimValid();
            if (!claimValid.isValid()) {
                Toast.makeText(mContext, claimValid.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // New orders need create permission, the radius check and location on; edits need update
        // permission and the radius check.
        if (!isFragment) {
            if (editOrder == null) {
                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMaxVisitRadiusWithClientValidateForNewOrder()) {
                    Log.d("ActivityOrderAddNew", "location not found");
                    return;
                }
                if (!demoMode && !MFunction.isLocationEnabled(mContext)) {
                    showActivateLocationDialog();
                    return;
                }
                saveOrder();
            } else {
                if (!PermissionHandler.getPermissionStatus("order", "update")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMaxVisitRadiusWithClientValidate()) return;
                validateReturnAmount();
            }
        } else {

            // Fragment edits need update permission and internet.
            if (!PermissionHandler.getPermissionStatus("order", "update")) {
                Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!MFunction.isInternetAvailable(this)) {
                Toast.makeText(this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isMaxVisitRadiusWithClientValidate()) return;
            validateReturnAmount();
        }
    }
    /**
     * Radius check for edits and party changes. Outside demo mode with the rule on, a party with
     * neither coordinate passes when editing and fails for a new order; otherwise isLocation
     * decides. Any exception, such as a missing party, counts as a failure.
     */
    private boolean isMaxVisitRadiusWithClientValidate() {
        try {
            if (!demoMode && enable_max_visit_radius_with_client) {


                // Both coordinates must be empty for this branch; one missing coordinate falls to
                // the isLocation check.
                if (TextUtils.isEmpty(clientInfo.latitude) && TextUtils.isEmpty(clientInfo.longitude)) {
                    if (editOrder == null) {
                        //if order Edit return true
                        Toast.makeText(getApplicationContext(), "Location not found for this party",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (!isLocation) {
                        Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Radius check for new orders: a party with no coordinates fails, otherwise isLocation
     * decides. flag stays false when an exception occurs, so errors block saving.
     */
    private boolean isMaxVisitRadiusWithClientValidateForNewOrder() {
        boolean flag = false;
        try {
            if (!demoMode && enable_max_visit_radius_with_client) {


                if (TextUtils.isEmpty(clientInfo.latitude) && TextUtils.isEmpty(clientInfo.longitude)) {
                    Toast.makeText(getApplicationContext(), "Location not found for this party",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!isLocation) {
                        Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }
    /**
     * Returns true, after showing a message, when the order would push the party over its credit
     * limit. It applies only after accounting was loaded from the server, in with-amount mode,
     * with accounting "1" and order_above_credit_limit "0". An empty or "0" limit means no limit.
     * Example: limit 10000, outstanding 8000, total 2500 leaves -500, so saving is blocked.
     */
    private boolean checkIfAccountingIsInvalid() {
        Log.d("ActivityOrderAddNew", "check limit: " + isAccountingLoadedFromWeb);
        if (!isAccountingLoadedFromWeb) return false;
        if (isOrderWithAmount && MFunction.getCompanySetting("accounting", mContext).equals("1")
                && MFunction.getCompanySetting("order_above_credit_limit", mContext).equals("0")) {
            Log.d("ActivityOrderAddNew", "check limit1: " + isOrderWithAmount);
            if (clientInfo.credit_limit != null) {
                Log.d("ActivityOrderAddNew", "check limit2: " + clientInfo.credit_limit);
                if (!clientInfo.credit_limit.isEmpty() && !clientInfo.credit_limit.equalsIgnoreCase("0")) {
                    Log.d("ActivityOrderAddNew", "check limit3: " + clientInfo.credit_limit);
                    double creditlimit = Double.parseDouble(clientInfo.credit_limit);
                    Log.d("ActivityOrderAddNew", "check limit4: " + creditlimit);
                    double accountBalance = 0;
                    try {
                        // Unparsable outstanding text counts as 0.
                        accountBalance = Double.parseDouble(clientInfo.outstanding_amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ActivityOrderAddNew", "check limit4 catch: " + accountBalance);
                    }
                    Log.d("ActivityOrderAddNew", "check limit4: " + accountBalance);
                    // Logging only; the block does not change the result.
                    try {
                        Log.d("ActivityOrderAddNew", "check limit7: " + clientInfo + " " + TextUtils.equals(editOrder.client_id, clientInfo.client_id));
                        if (editOrder != null && (clientInfo == null ||
                                TextUtils.equals(editOrder.client_id, clientInfo.client_id))) {
                            //If Edit same user
                            Log.d("ActivityOrderAddNew", "check limit6: " + clientInfo + " " + TextUtils.equals(editOrder.client_id, clientInfo.client_id));

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("ActivityOrderAddNew", "check limit4 catch2: " + accountBalance);
                    }
                    // When the edited order's status has order_amt_flag "1", its old grand total
                    // is added to the limit. Example: old total 1000 raises 10000 to 11000, so the
                    // order above passes with 500 left.
                    if (editOrder != null) {
                        DeliveryStatus statusTemp = DeliveryStatus.findByStatusId(editOrder.delivery_status_id);

                        if (statusTemp != null && statusTemp.getOrder_amt_flag().equalsIgnoreCase("1")) {
                            double amountRemove = MFunction.parseDouble(editOrder.grand_total, 0.00);
                            //the edited order's amount is already counted, so add it back to the limit
                            creditlimit = creditlimit + amountRemove;

                        }
                    }

                    // Remaining credit is limit minus outstanding minus this order's grand total.
                    if ((creditlimit - (accountBalance + grandTotal)) < 0) {
                        Toast.makeText(mContext, R.string.text_insufficient_credit, Toast.LENGTH_LONG).show();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds a dialog of the schemes the order qualifies for (pairs in selectableScheme flagged
     * "true"), with one checkbox row per scheme, pre-checked when already applied. Row taps only
     * stage changes in tempAppliedScheme and revertedScheme; Apply replays them and Close discards
     * them.
     */
    private void showSchemeDialog(final List<String> selectableScheme) {
        Log.i("selectableScheme", selectableScheme.toString());
        final List<String> jsonSchemeData = new ArrayList<>();
        jsonSchemeData.clear();
        // selectableScheme is read in steps of two: id, then "true" or "false".
        for (int x = 0; x < selectableScheme.size(); x += 2) {
            String schemeId = selectableScheme.get(x);
            String autoApply = selectableScheme.get(x + 1);
            if (autoApply.equalsIgnoreCase("true")) {
                jsonSchemeData.add(schemeId);
            }
        }

        View v = getLayoutInflater().inflate(R.layout.layout_dialog_scrollable, null);
        schemeDialogs = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        schemeDialogs.setCancelable(false);
        schemeDialogs.setContentView(v);

        final LinearLayout holderCheck = (LinearLayout) v.findViewById(R.id.holder_check);
        TextView btnApply = (TextView) v.findViewById(R.id.btn_apply);
        TextView btnClose = (TextView) v.findViewById(R.id.btn_close);
        MFunction.getMyPrefVal("company_name", mContext);
        for (int i = 0; i < jsonSchemeData.size(); i++) {
            final RelativeLayout row = new RelativeLayout(mContext);

            final ImageView schemeImage = new ImageView(mContext);
            final TextView schemeName = new TextView(mContext);
            final TextView schemeDescription = new TextView(mContext);

            // A missing image, empty or the text "null", falls back to a built-in icon.
            if (productScheme.getSchemeImage(jsonSchemeData.get(i)).equalsIgnoreCase("null") || (TextUtils.isEmpty(productScheme.getSchemeImage(jsonSchemeData.get(i))))) {
                 schemeImage.setBackgroundResource(R.drawable.ic_sale);
            }
            else{
                Picasso.with(mContext).load("" + productScheme.getSchemeImage(jsonSchemeData.get(i))).into(schemeImage);
            }

            schemeName.setText(productScheme.getSchemeName(jsonSchemeData.get(i)));
            schemeName.setTypeface(Typeface.DEFAULT_BOLD);
            schemeName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            schemeName.setTextSize(18);
            schemeDescription.setText(productScheme.getSchemeDescription(jsonSchemeData.get(i)));
            schemeDescription.setTextSize(14);

            // View ids for RelativeLayout rules come from the row index followed by 001, 002 or
            // 003; row 0 gives 1, 2 and 3, row 2 gives 2001, 2002 and 2003.
            schemeImage.setId(Integer.parseInt(i + "001"));
            schemeName.setId(Integer.parseInt(i + "002"));
            schemeDescription.setId(Integer.parseInt(i + "003"));

            RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            imageLayoutParams.leftMargin = 5;
            imageLayoutParams.rightMargin = 5;
            imageLayoutParams.bottomMargin = 10;
            imageLayoutParams.topMargin = 8;

            RelativeLayout.LayoutParams nameLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams descLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            final CheckBox finalCheckBox = new CheckBox(mContext);
            // Toggling is done by the row's click listener, so the box itself does not take
            // clicks.
            finalCheckBox.setClickable(false);
            // The checkbox id is the scheme id, so scheme ids must be numeric; the id is compared
            // with appliedScheme entries as text.
            finalCheckBox.setId(Integer.parseInt(jsonSchemeData.get(i)));

            checkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLayoutParams.addRule(RelativeLayout.RIGHT_OF, finalCheckBox.getId());
            nameLayoutParam.addRule(RelativeLayout.RIGHT_OF, schemeImage.getId());
            descLayoutParam.addRule(RelativeLayout.RIGHT_OF, schemeImage.getId());
            descLayoutParam.addRule(RelativeLayout.BELOW, schemeName.getId());

            row.addView(finalCheckBox, checkLayoutParams);
            row.addView(schemeImage, imageLayoutParams);
            row.addView(schemeName, nameLayoutParam);
            row.addView(schemeDescription, descLayoutParam);
            row.setPadding(10, 10, 10, 10);
            holderCheck.addView(row);
            // Already applied schemes show as checked.
            if (!appliedScheme.isEmpty()) {
                //if activity is on editable mode or any dialog has appliedScheme -> compare to show upon check
                finalCheckBox.setChecked(appliedScheme.contains("" + finalCheckBox.getId()) ? true : false);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AjDebug#Scheme", "Applyed scheme befor " + appliedScheme + "\n\n" + tempAppliedScheme + "\n\n" + revertedScheme);
                    // Unchecking removes a pending apply and, for a scheme that was applied,
                    // stages a revert. Checking stages an apply and cancels a pending revert.
                    if (finalCheckBox.isChecked()) {
                        finalCheckBox.setChecked(false);
                        tempAppliedScheme.remove("" + finalCheckBox.getId());
                        if (appliedScheme.contains("" + finalCheckBox.getId()) && !revertedScheme.contains("" + finalCheckBox.getId())) {
                            revertedScheme.add("" + finalCheckBox.getId());//holds temp to reverted checked data

                        }
                    } else {
                        finalCheckBox.setChecked(true);
                        tempAppliedScheme.add("" + finalCheckBox.getId());
                        revertedScheme.remove("" + finalCheckBox.getId());

                    }
                    Log.i("checkincheck", finalCheckBox.getId() + "");


                    // Apply acts only when something is staged.
                    isApplySchemeBtnEnable = !tempAppliedScheme.isEmpty() || !revertedScheme.isEmpty() ? true : false;
                    Log.d("AjDebug#Scheme", "Applyed scheme after" + appliedScheme + "\n\n" + tempAppliedScheme + "\n\n" + revertedScheme);

                }
            });
            if (finalCheckBox.isChecked()) {
                isApplySchemeBtnEnable = true;
                finalCheckBox.setChecked(true);
            } else {
                isApplySchemeBtnEnable = false;
                finalCheckBox.setChecked(false);
            }

            //apply is enabled only when there are pending selections or reverts
            isApplySchemeBtnEnable = (tempAppliedScheme.isEmpty() && revertedScheme.isEmpty()) ? false : true;

        }

        // Apply: reverted ids leave appliedScheme, newly checked ids are appended and applied,
        // reverts are replayed, then the scheme discount is checked against the subtotal and the
        // offered-items list is redrawn.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("AjDebug#Scheme", "Applyed scheme apply" + appliedScheme + " " + tempAppliedScheme + " " + revertedScheme);
                // With nothing staged, the staged lists are cleared and the dialog closes.
                if (!isApplySchemeBtnEnable) {

                    tempAppliedScheme.clear();
                    if (!revertedScheme.isEmpty()) {
                        revertedScheme.clear();
                    }
                    schemeDialogs.dismiss();
                    return;
                }
                if (!revertedScheme.isEmpty()) {
                    for (int j = 0; j < revertedScheme.size(); j++) {
                        // Reverted schemes are dropped from appliedScheme before new ones are
                        // added.
                        if (appliedScheme.contains(revertedScheme.get(j))) {
                            //remove if applied data is on reverted scheme
                            appliedScheme.remove(revertedScheme.get(j));
                        }
                    }
                }
                //first remove every data from temp applied scheme which already exist on applied scheme to avoid duplicate
                tempAppliedScheme.removeAll(appliedScheme);
                // Only ids appended after this index are applied. Example: applied [7, 9] and
                // staged [9, 12] become staged [12], start index 2 and applied [7, 9, 12], so only
                // 12 is applied.
                int lastIndex = 0;
                if (!appliedScheme.isEmpty()) {
                    lastIndex = appliedScheme.size();

                }

                //add new applied scheme data

                appliedScheme.addAll(tempAppliedScheme);
                for (int i = lastIndex; i < appliedScheme.size(); i++) {
                    applySelectedSchemes(appliedScheme.get(i), "apply");
                }

                tempAppliedScheme.clear();
                if (!revertedScheme.isEmpty()) {
                    //if reverted scheme is not empty reverted scheme process is applied here
                    for (int i = 0; i < revertedScheme.size(); i++) {
                        // Reverting removes offered items and pushes the discount into
                        // revertedSchemeDiscounts.
                        applySelectedSchemes(revertedScheme.get(i), "revert");
                    }
                    revertedScheme.clear();
                }

                // A scheme discount larger than the subtotal clears all scheme state and is
                // refused; otherwise it is subtracted.
                if (!schemeTotalDiscount.isEmpty()) {
                    Log.i("sdischeck", (subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0))) + "");
                    if ((subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0))) >= 0) {
                        applySchemeDiscount(subtotalVal);
                    } else {
                        appliedScheme.clear();
                        revertedScheme.clear();
                        schemeOfferedProducts.clear();
                        schemeTotalDiscount.clear();
                        revertedSchemeDiscounts.clear();
                        schemeHolderForPush.clear();
                        Toast.makeText(mContext, R.string.text_scheme_cannot_be_applied_less_then_zero, Toast.LENGTH_LONG).show();
                    }

                } else {
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                }

                // Reverted discounts are added back to the subtotal.
                if (!revertedSchemeDiscounts.isEmpty()) {
                    revertSchemeDiscounted();
                }

                if (schemeOfferedProducts.size() == 0) {
                    rvSchemeProductLine.setVisibility(View.GONE);
                }
                if (!schemeOfferedProducts.isEmpty()) {
                    rvSchemeProductLine.setVisibility(View.VISIBLE);

                    // Offered items are split from triples into three arrays for the adapter.
                    String AllScheme_productName[] = new String[schemeOfferedProducts.size() / 3];
                    String AllScheme_productQuantity[] = new String[schemeOfferedProducts.size() / 3];
                    String AllScheme_productId[] = new String[schemeOfferedProducts.size() / 3];
                    int k = 0;

                    for (int i = 0; i < schemeOfferedProducts.size(); i += 3) {
                        AllScheme_productId[k] = schemeOfferedProducts.get(i);
                        AllScheme_productName[k] = schemeOfferedProducts.get(i + 1);
                        AllScheme_productQuantity[k] = schemeOfferedProducts.get(i + 2);
                        Log.i("quantity", schemeOfferedProducts.get(i + 2));
                        k += 1;
                    }

                    rvSchemeProductLine.setVisibility(View.VISIBLE);
                    rvSchemeProductLine.setHasFixedSize(false);
                    rvSchemeProductLine.setNestedScrollingEnabled(true);
                    rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                    rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);
                    schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, AllScheme_productName, AllScheme_productQuantity, AllScheme_productId);
                    rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);
                } else {
                    rvSchemeProductLine.setVisibility(View.GONE);
                }

                // The amount-off row shows only when schemes lowered the subtotal below
                // tempSubTotal.
                if (tempSubTotal - subtotalVal <= 0) {
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                } else {
                    textViewSchemeAmtOff.setVisibility(View.VISIBLE);
                    textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
                }

                Log.i("ActivityOrderAddNew", "applied_scheme_data_offered_dis" + schemeHolderForPush.toString());
                Log.i("ActivityOrderAddNew", "applied_scheme_data_offered_pro" + schemeOfferedProducts.toString());
                Log.i("ActivityOrderAddNew", "applied_scheme_data" + appliedScheme.toString());

                schemeDialogs.dismiss();
            }

        });

        // Close drops staged changes without touching applied schemes.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempAppliedScheme.clear();
                if (!revertedScheme.isEmpty()) {
                    revertedScheme.clear();
                }
                schemeDialogs.dismiss();
            }
        });


        schemeDialogs.show();
    }

    /**
     * Adds the summed reverted discount back to subtotalVal, recomputes withD (without the order
     * discount) and the totals, refreshes tax rows and updates the amount-off display. It must be
     * called only when revertedSchemeDiscounts holds its one element.
     */
    public void revertSchemeDiscounted() {
        Log.i("revSche", revertedScheme.toString());
        Log.i("revScheamt", revertedSchemeDiscounts.toString());
        revertedScheme.clear();
        subtotalVal = subtotalVal + Double.parseDouble(revertedSchemeDiscounts.get(0));
        // grandTotal is set before tax; the tax calls below recompute it including tax.
        grandTotal = deliveryCharge + subtotalVal;
        withD = subtotalVal;
        if (!isProductTax) {
            updateTaxAmount();
            setAllTaxes(null);
        } else {
            calculateProductTax();
        }
        Log.i("revSchetemp", tempSubTotal + "");
        Log.i("revSchesubt", subtotalVal + "");
        // When the subtotal is back to its pre-scheme value, the amount-off row is hidden.
        if ((tempSubTotal - subtotalVal) == 0) {
            textViewSchemeAmtOff.setVisibility(View.GONE);
            textViewSchemeAmtOffVal.setVisibility(View.GONE);
        } else {
            textViewSchemeAmtOff.setVisibility(View.VISIBLE);
            textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
            textViewSchemeAmtOffVal.setText(currencySymbol + " " + MFunction.roundDown2(tempSubTotal - subtotalVal));
        }
        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
        revertedSchemeDiscounts.clear();
    }
    /**
     * Applies the order discount text as a plain amount; unparsable text counts as 0.
     */
    public void applyDiscount() {
        double tmpDiscount = 0.0;
        try {
            tmpDiscount = Double.parseDouble(etDiscount.getText().toString());
        } catch (Exception e) {
        }
        withD = subtotalVal - tmpDiscount;
    }
    /**
     * Subtracts the accumulated scheme discount from subt, rounded to two decimals, then
     * recomputes the totals and clears schemeTotalDiscount so the discount is not taken twice.
     * Example: 1000 minus 120.5 gives subtotalVal 879.50. schemeTotalDiscount must be non-empty.
     */
    public void applySchemeDiscount(Double subt){

        Log.i("apply_subt",subt+"");
        Log.i("apply_sche",schemeTotalDiscount.get(0)+"");
        textViewSchemeAmtOff.setVisibility(View.VISIBLE);
        textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
        subtotalVal= Double.parseDouble(String.format(Locale.US, "%.2f", (subt-Double.parseDouble(schemeTotalDiscount.get(0)))));
        // Set before tax; the tax calls below recompute grandTotal from withD.
        grandTotal = subtotalVal + deliveryCharge;

        applyDiscount();
        if (!isProductTax) {
            updateTaxAmount();
            setAllTaxes(null);
        } else {
            calculateProductTax();
        }
        textViewSchemeAmtOffVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", (tempSubTotal-subtotalVal)));
        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
        schemeTotalDiscount.clear();
    }

    /**
     * Applies or reverts one scheme by its type, reading that scheme's aggregate quantity or
     * amount from holdingProduct. Free-item types (1, 6) edit schemeOfferedProducts and
     * schemeHolderForPush; discount types (2 to 5) add to schemeTotalDiscount on apply or to
     * revertedSchemeDiscounts on revert.
     */
    private void applySelectedSchemes(String appliedSchemeId,String task) {

        Double amount_off;
        switch (productScheme.getSchemeTypeBySchemeId(appliedSchemeId)) {
            case "1":
                //buy product get offered product "s" qty
                int offered_qty,tempOffered;

                // Type 1: free quantity is the offered quantity times the whole number of times
                // the ordered quantity covers the scheme quantity. Example: buy 10 get 2 with 25
                // ordered gives 2 × 2 = 4.
                offered_qty = productScheme.getOffered_Qty(appliedSchemeId);
                int indexOfQty = holdingProduct.indexOf(appliedSchemeId);

                // Quantity sits one slot after the scheme id in holdingProduct.
                tempOffered = (int) (Double.valueOf(holdingProduct.get(indexOfQty + 1)) / productScheme.getSchemeQuantityBySchemeId(appliedSchemeId));
                offered_qty = offered_qty * tempOffered;
                String productVariantName = productScheme.getSchemeOfferedProductVariantBySchemeId(appliedSchemeId);
                // Without a variant name, the offered product's name is shown.
                if (("null".equals(productVariantName)) || (productVariantName == null) || (productVariantName.isEmpty())) {
                    String productName = productScheme.getSchemeOfferedProductBySchemeId(appliedSchemeId);
                    if (task.equalsIgnoreCase("apply")) {
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productName);
                        schemeOfferedProducts.add(offered_qty + "");

                        // An existing push triple gets its quantity updated; otherwise a new
                        // triple with a null amount is appended.
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        // Removal runs from the highest offset down so the earlier indices stay
                        // valid.
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            // Each indexOf finds the same triple again, so offsets 2 and 1 are
                            // removed before the id itself.
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                } else {
                    if (task.equalsIgnoreCase("apply")) {
                        // Same as above, with the variant name shown.
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productVariantName);
                        schemeOfferedProducts.add(offered_qty + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                }
                break;

            case "6":
                //Buy product which has amount greater than the set condition qty is calculated from how many times particular expense double divide that amount, then gives you a certain quantity of the selected product.
                int offered_qty2, tempOffered2;
                // Type 6: free quantity per whole multiple of the scheme amount. Example: 1 free
                // per 5000 with 12000 ordered gives 2.
                offered_qty2 = productScheme.getOffered_Qty(appliedSchemeId);
                int indexOf = holdingProduct.indexOf(appliedSchemeId);

                // Amount sits two slots after the scheme id.
                tempOffered2 = (int) (Double.valueOf(holdingProduct.get(indexOf + 2)) / productScheme.getSchemeAmountBySchemeId(appliedSchemeId));

                offered_qty2 = offered_qty2 * tempOffered2;
                String productVariantName2 = productScheme.getSchemeOfferedProductVariantBySchemeId(appliedSchemeId);
                if (("null".equals(productVariantName2)) || (productVariantName2 == null) || (productVariantName2.isEmpty())) {
                    String productName = productScheme.getSchemeOfferedProductBySchemeId(appliedSchemeId);
                    // Same apply and revert handling as type 1.
                    if (task.equalsIgnoreCase("apply")) {
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productName);
                        schemeOfferedProducts.add(offered_qty2 + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty2 + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty2 + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                } else {
                    if (task.equalsIgnoreCase("apply")) {

                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productVariantName2);
                        schemeOfferedProducts.add(offered_qty2 + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty2 + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty2 + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                }
                break;
            // Types 2 and 4: percentage off the aggregated amount. Example: 5% of 3000 is 150.
            case "2":
            case "4":
                amount_off = 0.0;
                Double percentage_off = productScheme.getPercentage_off(appliedSchemeId);
                int indexOfpercent = holdingProduct.indexOf(appliedSchemeId);

                Log.d("Aj debug ", "holding product " + indexOfpercent + " " + holdingProduct);

                Double totalAmount_product = Double.parseDouble(holdingProduct.get(indexOfpercent + 2));
                amount_off = MFunction.roundDown2((percentage_off / 100) * totalAmount_product);

                Log.i("log_amount_off",amount_off+"");

                if (task.equalsIgnoreCase("apply")) {
                    // The push triple has a null item slot and the amount at offset 2.
                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexPer = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexPer + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    // The first discount starts the single total; later ones are added and
                    // rounded.
                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(schemeTotalDiscount.get(0))+temp_amount;
                        temp_amount=MFunction.roundDown2(temp_amount);
                        schemeTotalDiscount.set(0,temp_amount+"");
                    }
                } else {

                    // Reverting does not touch schemeTotalDiscount; the amount is collected for
                    // revertSchemeDiscounted to add back.
                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(revertedSchemeDiscounts.get(0))+temp_amount;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

            // Type 3: fixed discount per whole multiple of the scheme quantity. Example: 50 off
            // per 6 with 20 ordered gives 3 × 50 = 150.
            case "3":
                amount_off = 0.0;
                Double discount_amount = productScheme.getDiscount_amount(appliedSchemeId);
                int indexOfAmount = holdingProduct.indexOf(appliedSchemeId);

                double requiredQty = Double.valueOf(holdingProduct.get(indexOfAmount + 1));
                double scheme_qty = productScheme.getSchemeQuantityBySchemeId(appliedSchemeId);
                int number = (int) (requiredQty / scheme_qty);
                amount_off = MFunction.roundDown2(discount_amount * number);

                if (task.equalsIgnoreCase("apply")) {

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexAmo = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexAmo + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(schemeTotalDiscount.get(0))+temp_amount;
                        temp_amount=MFunction.roundDown2(temp_amount);
                        schemeTotalDiscount.set(0,(temp_amount)+"");
                    }

                } else {

                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(revertedSchemeDiscounts.get(0))+temp_amount;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

            // Type 5: fixed discount per whole multiple of the scheme amount. Example: 100 off per
            // 2000 with 4500 ordered gives 200.
            case "5":
                amount_off = 0.0;
                Double discount_amount1 = productScheme.getDiscount_amount(appliedSchemeId);
                int indexOfAmount1 = holdingProduct.indexOf(appliedSchemeId);
                double requiredAmount = Double.valueOf(holdingProduct.get(indexOfAmount1 + 2));
                double scheme_amount1 = productScheme.getSchemeAmountBySchemeId(appliedSchemeId);
                int scheme_product_qtyRequired = (int) (requiredAmount / scheme_amount1);
                amount_off = MFunction.roundDown2(Double.parseDouble(String.valueOf(discount_amount1 * scheme_product_qtyRequired)));

                if (task.equalsIgnoreCase("apply")) {

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexAmo1 = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexAmo1 + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        // The existing total is rounded before the new amount is added.
                        Double temp_amount=MFunction.roundDown2(Double.parseDouble(schemeTotalDiscount.get(0)))+amount_off;
                        schemeTotalDiscount.set(0,temp_amount+"");
                    }

                } else {

                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else {
                        Double temp_amount = MFunction.roundDown2(Double.parseDouble(revertedSchemeDiscounts.get(0))) ;
                        temp_amount=temp_amount+amount_off;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

        }
    }


    /**
     * Fills the screen from a ClientNewOrderList order: title and button text, order-to selection,
     * date, discount, lines, taxes, note and warehouse.
     */
    private void setEditOrderClient(ClientNewOrderList editOrder) {

        getSupportActionBar().setTitle(R.string.text_edit_order);
        btnAdd.setText(R.string.text_update);

        // The order-to list may not be built yet; then no selection is made here.
        if (hashMapListOrderTo != null) {

            Log.d("ActivityOrderAddNew","orderEdit fromClientOverview");
            if(fromClientOverview){
                Log.d("ActivityOrderAddNew","orderEdit fromClientOverview1"+fromClientOverview);
                for (int i = 0; i < (hashMapListOrderTo.size()); i++) {
                    Log.d("ActivityOrderAddNew","orderEdit fromClientOverview2"+i);
                    if (TextUtils.equals(editOrderClient.order_to, hashMapListOrderTo.get(i).get("id"))) {

                        Log.d("ActivityOrderAddNew","orderEdit fromClientOverview3"+i);
                        spinnerOrderTo.setSelection(i);
                    }
                }
            }else {
                Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not");
                for (int i = 0; i < (hashMapListOrderTo.size()); i++) {
                    Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not1");
                    if (TextUtils.equals(editOrder.order_to, hashMapListOrderTo.get(i).get("id"))) {
                        Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not2");
                        spinnerOrderTo.setSelection(i);
                    }
                }
            }
        }
        String orderDateNep, orderDate = editOrder.order_date;

        if (!showNepaliDate) {
            etIssueDate.setText(orderDate);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(orderDate);
            if (nepaliEngDate != null) {
                orderDateNep = nepaliEngDate.getNepDate();
                etIssueDate.setText(orderDateNep);
            }
        }
        etIssueDateVal = orderDate;
        // discountVal must be set before the lines are loaded, since setrvOrderProductLine uses
        // it.
        discountVal = MFunction.parseFloat(editOrder.discount, 0f);

        // Loads lines and runs the full total calculation.
        setClientProducts(editOrder);

        if (!isProductDiscount) {
            setDiscountSpinnerSelection(editOrder.discount_type);
            etDiscount.setText(String.format(Locale.US, "%.2f", MFunction.parseDouble(editOrder.discount, 0.00)));
        }

        if (!isProductTax) {
            setAllTaxes(editOrder.taxes);
        }

        // Stored notes are HTML, turned back into styled text.
        if (editOrder.order_note == null) {
            etOrderNote.setText(editOrder.order_note);
        } else {
            etOrderNote.setText(Html.fromHtml(editOrder.order_note));
        }

        selectedWarehouseId = editOrder.warehouse_id;
    }

    /**
     * Parses the order's stored line JSON into OrderProduct objects. Each line's unit conversions
     * are copied from the local Product with that id, which must exist.
     */
    private void setClientProducts(ClientNewOrderList client) {
        JsonArray orderProductArray = (JsonArray) parser.parse(client.orderproducts);
        for (JsonElement jsonElement : orderProductArray) {
            JsonObject orderProductObject = jsonElement.getAsJsonObject();

            OrderProduct op = new OrderProduct(orderProductObject);

            Product product = Product.findByProductID(op.product_id);

            op.conversion = product.conversion;
            opList.add(op);
        }
        setrvOrderProductLine(opList);


        if (opList.size() == 0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            rvOrderProductLine.setVisibility(View.INVISIBLE);
        } else {
            tvEmptyList.setVisibility(View.GONE);
            rvOrderProductLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Blocking dialog whose only button opens the system location settings.
     */
    private void showActivateLocationDialog() {
        AlertDialog alertD = new AlertDialog.Builder(this).create();
        alertD.setCancelable(false);
        alertD.setCanceledOnTouchOutside(false);
        alertD.setTitle(getString(R.string.app_name));
        alertD.setMessage(getString(R.string.alert_enable_loaction));
        alertD.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                (dialog, which) -> {
                    Intent callGPSSettingIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                });
        alertD.show();
    }

    /**
     * Product-tax total: withD plus all line taxes plus delivery charge.
     */
    private void calculateProductTax() {
        /**
         * showing grand total in the view
         */
        grandTotal = withD + pTaxAmount + deliveryCharge;
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
    }

    /**
     * Downloads delivery statuses and upserts them by status id. The delivery_status_sync
     * preference is true while the request runs, and the main layout is hidden until the server
     * reports success.
     */
    private void getDeliveryStatus() {
        hideMainLayout();
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, R.string.text_internet_for_delivery_status, Toast.LENGTH_SHORT).show();
            hideProgressBar();
            return;
        }
        SharedPreManager.putBoolean("delivery_status_sync", true, mContext);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchModuleAttributes", null,
                response -> {
                    SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                    try {

                        if (response.getBoolean("status")) {
                            JsonArray deliveryStatusArray = (JsonArray) parser.parse(response.getString("data"));
                            for (JsonElement jsonElement : deliveryStatusArray) {
                                JsonObject deliveryStatusObject = jsonElement.getAsJsonObject();
                                DeliveryStatus deliveryStatus = new DeliveryStatus(deliveryStatusObject);
                                // An existing row with the same status id is overwritten, keeping
                                // its local id.
                                DeliveryStatus existingDeliveryStatus = DeliveryStatus.findByStatusId(MFunction.getStringVal(deliveryStatusObject, "id"));
                                if (existingDeliveryStatus != null) {
                                    //already exists in the database
                                    deliveryStatus.setId(existingDeliveryStatus.getId());
                                }
                                deliveryStatus.save();
                            }

                            showMainLayout();
                        }
                    } catch (JSONException e) {
                        hideProgressBar();
                        e.printStackTrace();
                        SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                        Toast.makeText(mContext, R.string.text_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    hideProgressBar();
                    Log.e("VolleyError", error.toString());
                    SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                    Toast.makeText(mContext, R.string.text_could_not_get_delivery_status, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return headers;
            }
        };
        // 30-second timeout with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void hideProgressBar() {
        mainProgressBar.setVisibility(View.GONE);
    }

    private void hideMainLayout() {

        mainLayout.setVisibility(View.GONE);
        mainProgressBar.setVisibility(View.VISIBLE);
    }

    private void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        mainProgressBar.setVisibility(View.GONE);
    }

    /**
     * delete scheme of selected order
     *
     * @param selectedOrder
     */
    private void deleteSchemOfOrder(OrderNew selectedOrder) {
        // Deletes every stored scheme row of the order; the server's scheme list is stored again
        // after an update succeeds.
        if (selectedOrder == null || selectedOrder.getOrder_id() == null) {
            return;
        }
        List<OrderScheme> orderSchemes = Select.from(OrderScheme.class).
                where(Condition.prop("orderid").eq(selectedOrder.getOrder_id())).list();
        for (OrderScheme scheme : orderSchemes) {
            scheme.delete();
        }
    }

    /**
     * Validates the party, order-to row, lines and discount, then sends the update through
     * saveUpdateToServer or, for the fragment path, saveClientUpdateToServer.
     */
    private void updateOrder() {
        View view = findViewById(R.id.fab);

        if (clientInfo == null) {
            Snackbar.make(view, R.string.please_add_any_party, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();
            return;
        }
        // A header row cannot be saved as the target.
        if (idOfOrderTo != null && idOfOrderTo.equals("title")) {
            Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
            return;
        }

        if (opList.isEmpty()) {
            Snackbar.make(view, R.string.please_add_any_product, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();

            return;
        }
        // Discount rules apply only in with-amount mode and when product_level_discount is not
        // "2".
        if (isOrderWithAmount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            boolean nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount", mContext));
            String disVal = etDiscount.getText().toString();
            double disSum = MFunction.parseDouble(disVal, 0);
            /**
             * nonZeroDiscount is applied only if product_level_discount is not "2"
             */
            if (nonZeroDiscount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext)) && disSum == 0) {
                Snackbar.make(view, R.string.text_discount_to_greater_than_zero, Snackbar.LENGTH_LONG)
                        .setAction(R.string.text_action, null).show();
                return;
            }
            if (spinDiscountType.getSelectedItemPosition() == 0) {
                if (disSum > subtotalVal) {
                    Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Equivalent to a percent above 100 for a positive subtotal; e.g. 120% of 500 is
                // 600, which is rejected.
                if (disSum / 100 * subtotalVal > subtotalVal) {
                    Toast.makeText(mContext, getString(R.string.text_discount_per_must_between_zero_onehundred) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        if (!isFragment) {
            saveUpdateToServer();
        } else {
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return;
            }
            // Marks that data changed for the caller.
            SharedPreManager.putBoolean("changes_made", true, getApplicationContext());
            saveClientUpdateToServer(editOrderClient);
        }
        // The request is asynchronous, so local scheme rows are deleted right after it is queued;
        // the success handler stores the server's rows.
        deleteSchemOfOrder(editOrder);

    }

    /**
     * For an edited order with returns enabled, the returned value is fetched online before
     * updating; otherwise the update runs at once.
     */
    private void validateReturnAmount() {
        if (editOrder==null || !MFunction.checkIfCompanySettingAllowed("returns")){
            updateOrder();
            return;
        }
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
        } else {
            fetchReturnAmountAndUpdateOrder();
        }

    }

    /**
     * Fetches the value already returned against this order; the update is refused when the new
     * grand total would be below it. The button is disabled until the response.
     */
    private void fetchReturnAmountAndUpdateOrder() {
        btnAdd.setEnabled(false);
        createOrderUtil.fetchOrderReturnAmountUsed(editOrder.getOrder_id() + "", new SimpleCallback<Double>() {
            @Override
            public void call(Double responsedAmount, int responseCode, String responseMsg) {
                btnAdd.setEnabled(true);
                // Code 100 marks a successful fetch.
                if (responseCode == 100) {
                    if (grandTotal < responsedAmount) {
                        Toast.makeText(mContext, "Grand Total cannot be less than Total Return Value", Toast.LENGTH_SHORT).show();
                    } else {
                        updateOrder();
                    }
                } else {
                    Toast.makeText(mContext, "Unable to fetch Return Amount. Please connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Posts the edited ClientNewOrderList order. On success, the local OrderNew with the same
     * order id, if any, is updated and its scheme rows are replaced by the server's list. The
     * button and progress dialog are restored in both handlers.
     */
    private void saveClientUpdateToServer(final ClientNewOrderList editOrder) {
        btnAdd.setEnabled(false);
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, "Updating order");
        dialog.setCancelable(false);
        dialog.show();

        // The note is sent as HTML.
        String note = (Html.toHtml(etOrderNote.getText()));

        // Application context, so the toasts still show after the activity finishes.
        final Context tempContext = getApplicationContext();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("api_key", "YOUR_API_KEY");
        postParam.put("company_id", MFunction.getMyPrefVal("company_id", tempContext));
        postParam.put("employee_id", editOrder.employee_id);

        postParam.put("employee_name", editOrder.employee_name);
        postParam.put("order_id", String.valueOf(editOrder.order_id));

        postParam.put("unique_id", editOrder.unique_id);

        postParam.put("client_unique_id", clientInfo.unique_id);

        postParam.put("client_id", clientInfo.client_id);
        postParam.put("client_name", clientInfo.name);

        postParam.put("client_company_name", clientInfo.company_name);
        postParam.put("client_address", clientInfo.location);


        String orderProStr = new Gson().toJson(opList);
        postParam.put("orderproducts", orderProStr);
        Log.i("ActivityOrderAddNew", "saveToServer: " + orderProStr);

        // Discount is sent rounded; unparsable text counts as 0.
        postParam.put("discount", String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0))));

        postParam.put("discount_type", discountTypeVal);

        postParam.put("tot_amount", "" + MFunction.roundDown2(subtotalVal));
        postParam.put("grand_total", "" + MFunction.roundDown2(grandTotal));

        postParam.put("order_date", etIssueDateVal);

        postParam.put("order_note", note);

        postParam.put("created_at", editOrder.created_at);

        postParam.put("order_to", idOfOrderTo);

        postParam.put("delivery_status", editOrder.delivery_status);
        postParam.put("delivery_status_id", editOrder.delivery_status_id);
        postParam.put("unix_timestamp", editOrder.unix_timestamp + "");
        postParam.put("pdiscount_sum", pdiscountSumVal + "");
        postParam.put("product_level_discount_flag", editOrder.product_level_discount_flag);
        postParam.put("product_level_tax_flag", editOrder.product_level_tax_flag);

        postParam.put("warehouse_id", selectedWarehouseId);
        postParam.put("delivery_charge", deliveryCharge + "");


        Map<String, String> appliedClaims = orderClamHelper.putAndGetAppliedClaimForOrder();
        if (appliedClaims != null) postParam.putAll(appliedClaims);

        // A selected warehouse replaces order_to with an empty string.
        if (!TextUtils.isEmpty(selectedWarehouseId)) {
            postParam.put("order_to", "");
        }

        if (schemeHolderForPush.size() != 0) {
            // schemeHolderForPush holds triples: scheme id, items, amount
            Collection<JSONObject> jsonObjectList = new ArrayList<>();
            // Triples become objects with scheme_id, items and amount; a null slot becomes the
            // text "null".
            for (int i = 0; i < schemeHolderForPush.size(); i += 3) {
                JSONObject obj = new JSONObject();
                try {

                    obj.put("scheme_id", schemeHolderForPush.get(i));
                    obj.put("items", "" + schemeHolderForPush.get(i + 1));
                    obj.put("amount", "" + schemeHolderForPush.get(i + 2));

                    jsonObjectList.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Gson serialises the list's toString, so "schemes" is a JSON string containing the
            // array text.
            String schemes = new Gson().toJson(jsonObjectList.toString());
            postParam.put("schemes", schemes);
        }
        String mTax = null;
        // Product-tax orders send the summed tax; others send the checked order taxes as JSON.
        if (isProductTax) {
            postParam.put("tax", String.valueOf(pTaxAmount));
            postParam.put("tax_detail", "");
        } else {
            mTax = new Gson().toJson(mSelectedTaxArray);
            postParam.put("taxes", mTax);
        }
        final String finalMTax = mTax == null ? "" : mTax;
        JSONObject jsonObj = new JSONObject(postParam);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/updateOrder", jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("ActivityOrderAddNew", "onResponse: " + response);

                        try {
                            dialog.dismiss();
                            btnAdd.setEnabled(true);
                            boolean status = response.getBoolean("status");
                            // A response without a "schemes" array throws here and is caught
                            // below, after the dialog is closed.
                            JSONArray schemes = response.getJSONArray("schemes");
                            if (status) {
                                /**
                                 * updating saved orm
                                 * */
                                OrderNew orderOrm = OrderNew.findByOrderID(String.valueOf(editOrder.order_id));
                                if (orderOrm != null) {
                                    orderOrm.client_unique_id = clientInfo.unique_id;
                                    orderOrm.client_id = clientInfo.client_id;
                                    orderOrm.client_company_name = clientInfo.company_name;
                                    orderOrm.client_name = clientInfo.name;
                                    orderOrm.orderproducts = new Gson().toJson(opList);
                                    updateClaimForOrderOrm(orderOrm, appliedClaims);

                                    orderOrm.discount = String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0)));

                                    orderOrm.taxes = finalMTax;

                                    orderOrm.discount_type = discountTypeVal;

                                    // Underline tags are stripped from the stored note.
                                    orderOrm.order_note = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
                                    orderOrm.tot_amount = "" + MFunction.roundDown2(subtotalVal);

                                    orderOrm.grand_total = "" + MFunction.roundDown2(grandTotal);

                                    orderOrm.order_to = idOfOrderTo;

                                    orderOrm.warehouse_id = selectedWarehouseId;
                                    orderOrm.delivery_charge = "" + deliveryCharge;

                                    CLog.Companion.d("ActivityOrderAddNew", "updated save claim amount is " + orderOrm.credit_amount);
                                    orderOrm.save();
                                }

                                Log.i("updatescheme", schemes.toString());
                                if (schemes != null) {
                                    // All scheme rows of the order are replaced by the server's
                                    // list.
                                    OrderScheme.deleteAll(OrderScheme.class, "orderid=?", "" + editOrder.order_id);
                                    for (int i = 0; i < schemes.length(); i++) {
                                        JSONObject object = schemes.getJSONObject(i);
                                        String scheme_id = object.getString("scheme_id");
                                        String is_amount = object.getString("is_amount");
                                        String discount_amount = object.getString("discount_amount");
                                        String free_item = object.getString("free_item");
                                        String order_id = object.getString("order_id");
                                        String product_id = object.getString("product_id");
                                        String variant_id = object.getString("variant_id");
                                        String updated = object.getString("updated_at");
                                        String created = object.getString("created_at");
                                        String order_scheme_id = object.getString("id");

                                        OrderScheme scheme = new OrderScheme();
                                        scheme.order_scheme_id = order_scheme_id;
                                        scheme.scheme_id = scheme_id;
                                        scheme.is_amount = is_amount;
                                        scheme.discount_amount = discount_amount;
                                        scheme.free_item = free_item;
                                        scheme.order_id = order_id;
                                        scheme.product_id = product_id;
                                        scheme.variant_id = variant_id;
                                        scheme.updated_at = updated;
                                        scheme.created_at = created;
                                        scheme.save();
                                    }
                                }

                                Toast.makeText(tempContext, R.string.text_order_update_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error", error.toString());
                        dialog.dismiss();
                        btnAdd.setEnabled(true);
                        if (error instanceof AuthFailureError) {
                            Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return headers;
            }
        };


        // 20-second timeout with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));

        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Sends the edited OrderNew. Offline, the change is stored locally as unsynced, after a
     * warning when the claim credit amount changed. Online, it is posted and, on success, the
     * local row and its schemes are updated and "order_updated" is broadcast.
     */
    private void saveUpdateToServer() {
        btnAdd.setEnabled(false);
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_updating_order));
        dialog.setCancelable(false);
        dialog.show();

        Context tempContext = getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", tempContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", tempContext));
        params.put("employee_name", MFunction.getMyPrefVal("name", tempContext));
        // Server id of the order being edited; must be set.
        params.put("order_id", String.valueOf(editOrder.getOrder_id()));
        params.put("unique_id", editOrder.unique_id);
        params.put("client_unique_id", clientInfo.unique_id);
        params.put("client_id", clientInfo.client_id);
        params.put("client_name", clientInfo.name);
        params.put("client_company_name", clientInfo.company_name);
        params.put("client_address", clientInfo.location);
        String productString = new Gson().toJson(opList);
        params.put("orderproducts", productString);
        double discount = MFunction.parseDouble(etDiscount.getText().toString().trim(), 0);
        params.put("discount", String.valueOf(MFunction.roundDown2(discount)));
        params.put("discount_type", discountTypeVal);
        params.put("tot_amount", ("" + MFunction.roundDown2(subtotalVal)));
        params.put("grand_total", ("" + MFunction.roundDown2(grandTotal)));
        params.put("order_date", etIssueDateVal);
        // Underline tags are stripped from the HTML note.
        String orderNotesHtml = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
        params.put("order_note", orderNotesHtml);
        params.put("created_at", (editOrder.created_at));
        params.put("delivery_status", editOrder.delivery_status);
        params.put("delivery_status_id", editOrder.delivery_status_id);
        params.put("unix_timestamp", ("" + editOrder.unix_timestamp));
        params.put("pdiscount_sum", ("" + pdiscountSumVal));
        params.put("product_level_discount_flag", editOrder.product_level_discount_flag);
        params.put("product_level_tax_flag", editOrder.product_level_tax_flag);
        params.put("order_to", idOfOrderTo);
        params.put("warehouse_id", (selectedWarehouseId));
        params.put("delivery_charge", ("" + deliveryCharge));

        // Applied claims add their own fields to the request.
        Map<String, String> loggedInfo = orderClamHelper.putAndGetAppliedClaimForOrder();
        if (loggedInfo != null) {
            params.putAll(loggedInfo);
        }
        // A selected warehouse replaces order_to with an empty string.
        if (!TextUtils.isEmpty(selectedWarehouseId))
            params.put("order_to", "");

        String mTax = null;
        Collection<JSONObject> arraySchemes = new ArrayList<>();

        if (schemeHolderForPush.size() != 0) {

            // schemeHolderForPush holds flat triples: scheme id, items, amount
            for (int i = 0; i < schemeHolderForPush.size(); i += 3) {

                // Triples become objects; a null slot becomes the text "null".
                JSONObject jsonObjectFor = new JSONObject();
                try {
                    jsonObjectFor.put("scheme_id", schemeHolderForPush.get(i));
                    jsonObjectFor.put("items", (schemeHolderForPush.get(i + 1)) + "");
                    jsonObjectFor.put("amount", ("" + schemeHolderForPush.get(i + 2)));
                    arraySchemes.add(jsonObjectFor);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Gson gson = new Gson();
            // The array's toString is serialised again as a JSON string.
            params.put("schemes", gson.toJson(arraySchemes.toString()));
        }

        if (isProductTax) {
            params.put("tax", String.valueOf(pTaxAmount));
            params.put("tax_detail", "");
        } else {
            Gson gson = new Gson();
            mTax = gson.toJson(mSelectedTaxArray);
            params.put("taxes", mTax);
        }

        String finalMTax = mTax == null ? "" : mTax;

        // Offline path: the pending progress dialog is cancelled and the change is stored locally.
        if (!MFunction.isInternetAvailable(getApplicationContext())) {
            dialog.cancel();

            // When the claim credit differs from the order's stored value, the user is warned that
            // the credit will not change offline; "Ok" saves anyway and the other choice only
            // re-enables the button.
            if (editOrder != null && orderClamHelper.getCreditAmount() != editOrder.credit_amount) {
                String finalMTax1 = mTax;
                AlertDialog alertDialogWithCallback = GeneralUtil.Companion.getAlertDialogWithCallback(mContext, "Credit Amount will not be updated without internet.", new SingleCallback<Boolean>() {
                    @Override
                    public void call(Boolean isClickedOk) {

                        if (isClickedOk) {

                            saveUpdateOrderForOffileMode(orderNotesHtml, tempContext, productString, discount, arraySchemes, finalMTax1);
                        }
                        btnAdd.setEnabled(true);
                    }
                }, "Ok", "Connect to Internet");

                alertDialogWithCallback.setCancelable(false);
                alertDialogWithCallback.show();
            } else {
                saveUpdateOrderForOffileMode(orderNotesHtml, tempContext, productString, discount, arraySchemes, mTax);
            }

        } else {
            JSONObject paramData = new JSONObject(params);
            Log.i("ActivityOrderAddNew", "@saveUpdateToServer " + (new String(paramData.toString())));

            Map<String, String> finalLoggedInfo = loggedInfo;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://orders.example/api/v2/updateOrder",
                    paramData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("params", "" + (new String(paramData.toString())));
                    Log.i("ActivityOrderAddNew", "onResponseOrders: " + response);
                    try {
                        dialog.dismiss();
                        btnAdd.setEnabled(true);
                        boolean successB = response.getBoolean("status");
                        JSONArray schemeResponse = response.getJSONArray("schemes");
                        if (successB) {

                            OrderNew on = OrderNew.findByOrderID(String.valueOf(editOrder.getOrder_id()));
                            if (on != null) {
                                on.client_unique_id = clientInfo.unique_id;
                                on.client_id = clientInfo.client_id;
                                on.client_company_name = clientInfo.company_name;
                                on.client_name = clientInfo.name;
                                on.orderproducts = new Gson().toJson(opList);
                                updateClaimForOrderOrm(on, finalLoggedInfo);
                                on.discount = String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0)));
                                on.taxes = finalMTax;
                                on.discount_type = discountTypeVal;
                                String noteString = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
                                on.order_note = noteString;
                                on.tot_amount = "" + MFunction.roundDown2(subtotalVal);
                                on.grand_total = "" + MFunction.roundDown2(grandTotal);
                                on.order_to = idOfOrderTo;
                                on.warehouse_id = (selectedWarehouseId);
                                on.delivery_charge = ("" + deliveryCharge);

                                // A positive save result means the row was written, so listeners
                                // are told about the update.
                                if (on.save() > 0) {
                                    Intent i = new Intent("order_updated");
                                    i.putExtra("id", String.valueOf(on.getOrder_id()));
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                }
                            }
                            if (schemeResponse != null) {
                                Log.i("updatescheme", schemeResponse.toString());
                                // All scheme rows of the order are replaced by the server's list.
                                OrderScheme.deleteAll(OrderScheme.class, "orderid=?", "" + (editOrder.getOrder_id()));
                                for (int i = 0; i < schemeResponse.length(); i++) {
                                    JSONObject jsonObject = schemeResponse.getJSONObject(i);
                                    String scheme_id = jsonObject.getString("scheme_id");
                                    String is_amount = jsonObject.getString("is_amount");
                                    String discount_amount = jsonObject.getString("discount_amount");
                                    String free_item = jsonObject.getString("free_item");
                                    String order_id = jsonObject.getString("order_id");
                                    String product_id = jsonObject.getString("product_id");
                                    String variant_id = jsonObject.getString("variant_id");
                                    String updated_at = jsonObject.getString("updated_at");
                                    String created_at = jsonObject.getString("created_at");
                                    String order_scheme_id = jsonObject.getString("id");
                                    OrderScheme orderScheme = new OrderScheme();
                                    orderScheme.order_scheme_id = order_scheme_id;
                                    orderScheme.scheme_id = scheme_id;
                                    orderScheme.is_amount = is_amount;
                                    orderScheme.discount_amount = discount_amount;
                                    orderScheme.free_item = free_item;
                                    orderScheme.order_id = order_id;
                                    orderScheme.product_id = product_id;
                                    orderScheme.variant_id = variant_id;
                                    orderScheme.updated_at = updated_at;
                                    orderScheme.created_at = created_at;
                                    orderScheme.save();
                                }
                            }
                            Toast.makeText(tempContext, R.string.text_order_update_success, Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("Error", error.toString());
                    dialog.dismiss();
                    btnAdd.setEnabled(true);
                    if (error instanceof AuthFailureError)
                        Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(tempContext, R.string.text_no_internet_check_connectivity, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    try {
                        headers.put("Authorization", MFunction.getAuthToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return headers;
                }
            };
            // 20-second timeout with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
            MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        }
    }

    /**
     * Stores the edit locally with sync_flag false so a later sync sends it. The row is found by
     * the order's unique id and must exist.
     */
    private void saveUpdateOrderForOffileMode(String orderNotesHtml, Context tempContext, String productString, double discount, Collection<JSONObject> arraySchemes, String mTax) {
        OrderNew on = OrderNew.findOrderByUniqueId(String.valueOf(editOrder.unique_id));
        on.unique_id = editOrder.unique_id;
        on.employee_id = MFunction.getMyPrefVal("employee_id", tempContext);
        on.employee_name = MFunction.getMyPrefVal("name", tempContext);
        on.setOrder_id(editOrder.getOrder_id());
        on.order_no = editOrder.order_no;
        Log.i("insideOrderNum", "" + editOrder.order_no);
        on.client_unique_id = clientInfo.unique_id;
        on.client_id = clientInfo.client_id;
        on.client_name = clientInfo.name;
        on.client_company_name = clientInfo.company_name;
        on.orderproducts = (productString);
        on.discount = String.valueOf(MFunction.roundDown2(discount));
        on.discount_type = discountTypeVal;
        on.tot_amount = String.valueOf(MFunction.roundDown2(subtotalVal));
        on.grand_total = String.valueOf(MFunction.roundDown2(grandTotal));
        on.order_date = etIssueDateVal;
        on.order_note = orderNotesHtml;
        on.created_at = editOrder.created_at;
        on.delivery_status = editOrder.delivery_status;
        on.delivery_status_id = editOrder.delivery_status_id;
        on.unix_timestamp = editOrder.unix_timestamp;
        on.pdiscount_sum = String.valueOf(pdiscountSumVal);
        on.product_level_discount_flag = editOrder.product_level_discount_flag;
        on.product_level_tax_flag = editOrder.product_level_tax_flag;
        on.order_to = idOfOrderTo;
        on.warehouse_id = (selectedWarehouseId);
        Gson gson1 = new Gson();

        // Schemes are kept as a JSON string of the array text for the later sync.
        on.unsync_scheme = gson1.toJson(arraySchemes.toString());
        if (isProductTax) {
            on.tax = String.valueOf(pTaxAmount);
        } else {
            on.taxes = mTax;
        }
        on.sync_flag = false;
        on.delivery_charge = ("" + deliveryCharge);

        // With a claim credit applied, the due amount is the new grand total minus that credit.
        if (on.credit_amount>0)
        {
            on.due_amount = grandTotal-on.credit_amount;
        }
        on.save();

        Log.e("updated","updated "+on.credit_amount+" "+ on.due_amount);


        // An order without a number ("", null or "null") goes back to the main screen; others
        // broadcast the update.
        if (editOrder.order_no == null || editOrder.order_no.isEmpty() || editOrder.order_no.equals("null")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent i = new Intent("order_updated");
            i.putExtra("id", String.valueOf(editOrder.getOrder_id()));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            finish();
        }
        Toast.makeText(getApplicationContext(), R.string.text_order_updated_not_sync, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the screen from an OrderNew order: title, date, order-to selection, discount, lines,
     * taxes, note, warehouse and delivery charge.
     */
    private void setEditOrder() {

        getSupportActionBar().setTitle(R.string.text_edit_order);
        btnAdd.setText(R.string.text_update);

        String order_date = editOrder.order_date;
        if (!showNepaliDate) {
            etIssueDate.setText(order_date);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order_date);
            if (nepaliEngDate != null) {
                etIssueDate.setText(nepaliEngDate.getNepDate());
            }
        }
        etIssueDateVal = order_date;
        // The order-to list may be empty at this point; then no row is selected here.
        if (hashMapListOrderTo != null && hashMapListOrderTo.size() != 0 && editOrder.order_to != null) {
            for (int i = 0; i < hashMapListOrderTo.size(); i++) {
                if (editOrder.order_to.equals(hashMapListOrderTo.get(i).get("id"))) {
                    spinnerOrderTo.setSelection(i);
                }
            }
        }

        // discountVal must be set before the lines are loaded, since setrvOrderProductLine uses
        // it.
        discountVal = MFunction.parseFloat(editOrder.discount, 0f);
        setEditOrderProduct();
        // Order-level discount applies only when there is no product-level discount
        if (!isProductDiscount) {
            setDiscountSpinnerSelection(editOrder.discount_type);
            etDiscount.setText(String.format(Locale.US, "%.2f", (MFunction.parseDouble(editOrder.discount, 0D))));

        }

        // Order-level taxes apply only when there is no product-level tax
        if (!isProductTax) {
            setAllTaxes(editOrder.taxes);
        }

        if (editOrder.order_note == null) {
            etOrderNote.setText(editOrder.order_note);
        } else {
            etOrderNote.setText(Html.fromHtml(editOrder.order_note));
        }

        selectedWarehouseId = editOrder.warehouse_id;
        // Read again from the order; handleDeliveryCharger runs later and sets the field from it.
        deliveryCharge = MFunction.parseDouble(editOrder.delivery_charge, 0D);
    }

    /**
     * "Amt" selects amount; any other value, including null, selects percent.
     */
    private void setDiscountSpinnerSelection(String discount_type) {
        if (TextUtils.equals(discount_type, "Amt"))
            spinDiscountType.setSelection(0);
        else
            spinDiscountType.setSelection(1);
    }

    /**
     * Parses the order's stored line JSON into OrderProduct objects, copying conversions from the
     * local Product, which must exist. An empty string leaves the list as it is.
     */
    private void setEditOrderProduct() {
        if (TextUtils.isEmpty(editOrder.orderproducts))
            return;
        JsonArray orderProductsJsonArray = (JsonArray) parser.parse(editOrder.orderproducts);
        for (JsonElement opJsonElement : orderProductsJsonArray) {
            JsonObject opJsonObject = opJsonElement.getAsJsonObject();
            OrderProduct orderProduct = new OrderProduct(opJsonObject);
            Product product = Product.findByProductID(orderProduct.product_id);
            orderProduct.conversion = product.conversion;
            opList.add(orderProduct);
        }
        setrvOrderProductLine(opList);
        if (opList.size() == 0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            rvOrderProductLine.setVisibility(View.INVISIBLE);
        } else {
            tvEmptyList.setVisibility(View.GONE);
            rvOrderProductLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_order_add, menu);
        return true;
    }

    /**
     * Home returns to the beat plan when the screen came from one, clearing activities above it;
     * sync downloads delivery statuses again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (isFromBeatplan) {
                    Intent intent = new Intent(mContext, ActivityBeatplan.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", tempDate);
                    intent.putExtra("bundle", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (isUnplannedBeatPlan) {
                    Intent intent = new Intent(mContext, ActivityBeatplan.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                finish();
                return true;
            case R.id.action_sync: {
                if (demoMode) {
                    return true;
                }

                if (MFunction.isInternetAvailable(mContext))
                    getDeliveryStatus();
                else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * DatePicker months are zero-based, so 1 is added; the parts are not zero-padded.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        String dateRepresentation = year + "-" + (month + 1) + "-" + dayOfMonth;
        etIssueDate.setText(dateRepresentation);
        etIssueDateVal = dateRepresentation;
    }

    /**
     * Request 100 adds the product line returned by the picker; request 200 replaces the party and
     * updates everything that depends on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        if(requestCode == 100){
            //pick products
            if(resultCode == RESULT_OK){
                // The picker returns the line fields in a nested "bundle".
                Bundle bundle = data.getExtras().getBundle("bundle");
                OrderProduct orderProduct = new OrderProduct(bundle);
                Log.d("ActivityOrderAddNew","productandvarient :"+bundle.toString());
                Log.d("ActivityOrderAddNew","productandvarient :"+orderProduct.toString());
                opList.add(orderProduct);
                // Adding a line recomputes totals and schemes.
                setrvOrderProductLine(opList);
                if (opList.size() == 0) {
                    tvEmptyList.setVisibility(View.VISIBLE);
                    rvOrderProductLine.setVisibility(View.INVISIBLE);
                }else {
                    tvEmptyList.setVisibility(View.GONE);
                    rvOrderProductLine.setVisibility(View.VISIBLE);
                }
            }
            btnAddProduct.requestFocus();
        }else if(requestCode == 200){
            //pick client
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras().getBundle("bundle");
                // Marks the party as chosen from the list, which selects the new-order branch when
                // building the order-to rows.
                fromClientList = true;
                String clientData = bundle.getString("party");
                clientInfo = new Gson().fromJson(clientData,Client.class);
                setClientInfo(clientInfo);
                orderClamHelper.onClientChange();

                // With fetch_client_data "1", the picked party is saved locally.
                if(MFunction.getCompanySetting("fetch_client_data",mContext).equalsIgnoreCase("1")){
                    MFunction.saveClient(clientInfo);
                }
            }
        }
    }


    /**
     * Validates a new order, packs all fields into a Bundle and stores it through saveToLocal,
     * with coordinates when a fix is available now.
     */
    private void saveOrder() {
        final View coordinatorLayoutView = findViewById(R.id.fab);

        if (clientInfo == null) {
            Toast.makeText(this, "Please Choose Party", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("KmDebug#Scheme", "added scheme is befor in saveOrder" + schemeHolderForPush);
        // A header row cannot be the target.
        if (idOfOrderTo != null && idOfOrderTo.equals("title")) {
            Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
            return;
        }
        if (opList.isEmpty()) {
            Snackbar.make(coordinatorLayoutView, R.string.please_add_any_product, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();
            return;
        }
        /**
         * validation Check
         * Discount must not exceed the subtotal
         */
        if (isOrderWithAmount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            boolean nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount",mContext));
            double discount = MFunction.parseDouble(etDiscount.getText().toString(), 0d);
            Log.i( "saveOrder: ", String.valueOf(discount));
            if (nonZeroDiscount && discount == 0) {
                // discount must be greater than zero!
                Snackbar.make(coordinatorLayoutView, R.string.text_discount_to_greater_than_zero, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            if (spinDiscountType.getSelectedItemPosition() == 0) {
                //amount
                if (discount > subtotalVal) {
                    Toast.makeText(mContext, (getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                //%
                if(!TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))){
                    // A percent above 100 makes the amount exceed the subtotal.
                    double dPer = discount / 100 * subtotalVal;
                    if (dPer > subtotalVal) {
                        Toast.makeText(mContext, (getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
        // Disabled at once to prevent a second save.
        btnAdd.setEnabled(false);
        Bundle b = new Bundle();
        String orderNote = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");

        // Local unique id that links the stored row with the server response.
        String uniqueId = MFunction.getUID();
        b.putString("unique_id", uniqueId);
        b.putString("order_no", "");
        b.putString("client_unique_id", clientInfo.unique_id);
        b.putString("client_id", clientInfo.client_id);
        b.putString("client_name", clientInfo.name);
        b.putString("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        b.putString("employee_name", MFunction.getMyPrefVal("name", mContext));
        b.putString("client_company_name", clientInfo.company_name);
        b.putString("client_address", clientInfo.location);
        b.putString("orderproducts", new Gson().toJson(opList));
        // The discount is stored as typed, not rounded.
        b.putString("discount", "" + etDiscount.getText().toString());
        b.putString("pdiscount_sum", "" + pdiscountSumVal);
        b.putString("discount_type", "" + discountTypeVal);
        b.putString("tot_amount", "" + MFunction.roundDown2(subtotalVal));
        b.putString("grand_total", "" + MFunction.roundDown2(grandTotal));
        b.putString("order_note", orderNote);

        // Demo mode uses the status named "Pending"; it must exist, since its fields are read
        // below.
        DeliveryStatus deliveryStatus;
        if (demoMode) {
            deliveryStatus = DeliveryStatus.findByName("Pending");
        } else {
            deliveryStatus = viewModel.defaultDeliverStatus();
        }
        b.putString("delivery_status", deliveryStatus.getTitle());
        b.putString("delivery_status_id", deliveryStatus.getStatus_id());
        b.putString("color", deliveryStatus.getColor());
        b.putString("created_at", MFunction.getCurrentDateTime());
        b.putString("order_date", etIssueDateVal);
        b.putString("order_datetime", MFunction.getCurrentDateTime());
        b.putString("product_level_discount_flag", isProductDiscount ? "1" : "0");
        b.putString("product_level_tax_flag", isProductTax ? "1" : "0");
        b.putLong("unix_timestamp", MFunction.getUnixTimestamp());
        b.putString("order_to", idOfOrderTo);
        // Company name of the order-to party, looked up by id.
        b.putString("order_to_company_name", Client.findByClientIDs(idOfOrderTo));

        b.putString("warehouse_id", selectedWarehouseId);
        b.putString("delivery_charge", "" + deliveryCharge);
        // applied claims / schemes
        Map<String, String> tempAppliedClaims = orderClamHelper.putAndGetAppliedClaimForOrder();
        // Claim details are written into the bundle for storage and upload.
        orderClamHelper.putClaimsDetailsInBundle(tempAppliedClaims, b);

        // A selected warehouse replaces order_to with an empty string.
        if (!TextUtils.isEmpty(selectedWarehouseId)) {
            b.putString("order_to", "");
        }

        /*
               order level scheme analysis: entries come in triples of id, items, amount
         */
        Log.d("KmDebug#Scheme", "added scheme is " + schemeHolderForPush);
        // Triples become scheme objects, serialised as a JSON string of the array text.
        if (schemeHolderForPush.size() != 0) {
            Collection<JSONObject> collection = new ArrayList<>();
            for (int i = 0; i < schemeHolderForPush.size(); i = i + 3) {
                JSONObject jo_inside = new JSONObject();
                try {
                    jo_inside.put("scheme_id", schemeHolderForPush.get(i));
                    jo_inside.put("items", "" + schemeHolderForPush.get(i + 1));
                    jo_inside.put("amount", "" + schemeHolderForPush.get(i + 2));
                    collection.add(jo_inside);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            b.putString("schemes",new Gson().toJson(collection.toString()));
        }

        // Product tax sends the per-tax totals and the summed tax; order tax sends the checked
        // taxes.
        if (isProductTax) {
            b.putString("tax_detail", new Gson().toJson(amounts));
            b.putString("tax", String.valueOf(pTaxAmount));
        } else {

            b.putString("taxes", new Gson().toJson(mSelectedTaxArray));
        }

        Location location = MFunction.getCurrentLocation(mContext);
        Log.d("ActivityOrderAddNew", "@saveOrder location=" + location);
        // With a fix available, coordinates go into the bundle; otherwise saveToLocal may wait for
        // one in the background.
        if (location != null) {
            Log.e("lat+long", location.getLatitude() + " : " + location.getLongitude());
            b.putString("latitude", String.valueOf(location.getLatitude()));
            b.putString("longitude", String.valueOf(location.getLongitude()));
            saveToLocal(b,false);
        } else {
            saveToLocal(b,true);

        }

    }

        /**
         * Requests one GPS update and, ten seconds later, writes the received coordinates onto the
         * saved order, marks it unsynced and schedules a sync when online. Without a fix by then,
         * nothing is changed.
         */
        private void waitForLocationInBg(final String uId) {
        // One-element arrays let the listener and the delayed task share values.
        final Double[] lat = new Double[1];
        final Double[] longi = new Double[1];

        //check location
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            // Without fine or coarse location permission, no update is requested.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "Please turn on location", Toast.LENGTH_LONG).show();
                return;
            }
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if(location != null){
                        lat[0] = location.getLatitude();
                        longi[0] = location.getLongitude();
                        Log.e("here", "" + (lat[0] +longi[0]));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            }, null);
        }

        // after 10 seconds, store the received location on the saved order and sync
        Handler handler = new Handler();
        // The check runs once after the delay; a later fix is not used.
        handler.postDelayed(()->{
            if(lat[0] != null && longi[0] != null){
                OrderNew orderNew = OrderNew.findByUniqueID(uId);
                if (orderNew != null) {
                    orderNew.latitude = String.valueOf(lat[0]);
                    orderNew.longitude = String.valueOf(longi[0]);
                    orderNew.sync_flag = false;
                    orderNew.save();
                    Log.e("lats longs", (lat[0] + " : " + longi[0] ));
                    Log.i( "ActivityOrderAddNew", "waitForLocationInBg: " + orderNew.latitude);
                }
                if(MFunction.isInternetAvailable(mContext)){
                    JobSyncOrderNew.scheduleJob(OrderNew.getUnsincedDataHavingClientID(true));
                }
            }
        },10_000L);
    }


    /**
     * Calculates the totals, discounts and taxes of the order lines and shows the lines in the list.
     */

    private void setrvOrderProductLine(List<OrderProduct> orderProducts) {
        // Totals are rebuilt from zero on every call.
        subtotalVal = 0;
        pdiscountSumVal = 0;
        pTaxAmount = 0.0;
        Map<String, Double> productTaxAmounts = new HashMap<>();

        for (OrderProduct op : orderProducts) {
            // Quantity text must parse as a number.
            float line_qnty = Float.parseFloat(op.quantity);
            double line_mrp = MFunction.parseDouble(op.mrp, 0d);
            double lineAmount = line_qnty * line_mrp;
            Log.i( "ActivityOrderAddNew", "setrvOrderProductLine1: " + lineAmount);
            subtotalVal = subtotalVal + lineAmount;
            // The subtotal is rounded to two decimals after each line.
            subtotalVal = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", subtotalVal));
            Log.i( "ActivityOrderAddNew", "setrvOrderProductLinesub: " + subtotalVal);
            double lineDiscount = 0d;
            String pDiscountType = "%";
            // Example: mrp 100 with 10% gives a per-unit discount of 10; with quantity 3 the sum
            // grows by 30, while an "oAmt" discount of 25 adds 25.
            if (isProductDiscount) {
                pDiscountType = op.pdiscount_type;
                lineDiscount = getProductDiscount(op);
                if(pDiscountType.equals("oAmt")){
                    pdiscountSumVal = pdiscountSumVal + lineDiscount;
                }else{
                    pdiscountSumVal = pdiscountSumVal + lineDiscount * line_qnty;
                }
            }
            double taxAmount = 0;
            if (op.total_tax != null) {
                JsonElement element = parser.parse(op.total_tax);
                if (!element.isJsonNull()) {
                    for (JsonElement taxEle : element.getAsJsonArray()) {
                        JsonObject asJsonObject = taxEle.getAsJsonObject();
                        String title = asJsonObject.get("name").getAsString();
                        double percent = Double.parseDouble(asJsonObject.get("percent").getAsString());
                        double totalPrice;
                        if(pDiscountType.equals("oAmt")){
                            totalPrice = lineAmount - lineDiscount;
                            taxAmount = totalPrice * percent;
                        }else{
                            totalPrice = lineAmount - (lineDiscount * line_qnty);
                            taxAmount = totalPrice * percent;
                        }
                        taxAmount = taxAmount / 100;
                        pTaxAmount = pTaxAmount + taxAmount;

                        // Equal name and percent across lines sum into one entry keyed by name and
                        // percent.
                        String taxkey = title + "(" + percent + "%)";
                        Double amount = productTaxAmounts.get(taxkey);
                        if (amount == null) {
                            productTaxAmounts.put(taxkey, taxAmount);
                        } else {
                            productTaxAmounts.put(taxkey, amount + taxAmount);
                        }
                    }
                }
            }

            // Sets each line's applied_rate and pfinal_amount.
            calculatePFinalAmount(op);

        }
        /**
         *  apply scheme calculation on Total amount
         */
        if (schemeTotalDiscount.isEmpty()){
            // withoutDT is the subtotal minus any pending scheme discount.
            withoutDT = subtotalVal;
        }else{
            withoutDT = subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0));
        }

        withD = subtotalVal;

        // Order discount is taken from withoutDT, e.g. 10% of 900 gives 810. Zero or negative
        // discountVal leaves withD at the full subtotal.
        if (!isProductDiscount) {

            if (discountVal > 0) {
                if (TextUtils.equals(discountTypeVal, "Amt")) {
                    withD = withoutDT - discountVal;
                } else {
                    //%
                    double discount_in_amount = discountVal / 100 * withoutDT;
                    withD = withoutDT - discount_in_amount;
                }
            }
        } else {
            // The order discount field shows the summed line discounts; its watcher is attached
            // only without per-line discount, so this does not trigger recalculation.
            Log.i( "setrvOrderProductLine: ", "I am in");
            withD = withoutDT - pdiscountSumVal;
            etDiscount.setText(String.format(Locale.US, "%.2f", pdiscountSumVal));
        }


        // Order tax: the checked percentages are summed and applied to withD. Example: 810 at 13%
        // gives 915.3 plus delivery.
        if (!isProductTax) {
            float taxPercentage = 0;
            for (Tax tax : mSelectedTaxArray) {
                float currTax = Float.parseFloat(tax.getPercentage());
                taxPercentage += currTax;
            }

            grandTotal = withD + ((taxPercentage / 100) * withD) + deliveryCharge;
            //update Tax Amount
            updateTaxAmount();
        } else {
            // Line taxes were summed above; the per-tax totals are shown as read-only rows.
            grandTotal = withD + pTaxAmount + deliveryCharge;
            amounts.clear();
            for (Map.Entry<String, Double> entry : productTaxAmounts.entrySet()) {
                amounts.add(new TaxAmount(entry.getKey(), entry.getValue()));
            }
            setProductTaxes(amounts);
        }

        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withoutDT));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));

        orderClamHelper.manageClaimAmountView();

        // A new adapter is created on each call, so positions match opList again.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvOrderProductLine.setLayoutManager(mLayoutManager);
        rvOrderProductLine.setHasFixedSize(true);
        rvOrderProductLine.setNestedScrollingEnabled(true);
        orderProductLineAdapter = new OrderProductLineAdapter(this, orderProducts, currencySymbol, isProductDiscount,isProductTax);
        rvOrderProductLine.setAdapter(orderProductLineAdapter);
        /**
         **Call Orderlevel Scheme clear temp order holder AND add from orderPruductline
         **/
        tempOrderProductHolder.clear();
        // The copy lets later party changes rerun the scheme analysis.
        tempOrderProductHolder.addAll(orderProducts);

        // Scheme lookup needs the party id.
        if(clientInfo != null) {
            schemeAnalysis(tempOrderProductHolder);
        }
        // *** SWIPE TO DELETE PRODUCT FROM LIST****
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        // Attaches the swipe handling to the list.
        itemTouchHelper.attachToRecyclerView(rvOrderProductLine);

    }



    /**
     * Runs only when the schemes setting is "1". Unless editorChoice is 1, all scheme state is
     * cleared and the user is told to apply schemes again. Each line's active scheme for its
     * variant or product and this party is found, quantities and amounts are summed per scheme in
     * holdingProduct, and every held scheme is rechecked into selectableScheme.
     */
    public void schemeAnalysis(List<OrderProduct> temporaryProductOrderList){
        if (Objects.equals(MFunction.getCompanySetting("schemes", mContext), "1")) {
            if (editorChoice == 0) {
                    Log.i("holdingproduct", "we are clearing");
                holdingProduct.clear();
                selectableScheme.clear();
                if (!appliedScheme.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_apply_scheme_again), Toast.LENGTH_LONG).show();
                }
                appliedScheme.clear();
                schemeHolderForPush.clear();
                    schemeTotalDiscount.clear();

                    schemeOfferedProducts.clear();
                    rvSchemeProductLine.setVisibility(View.GONE);
                    revertedScheme.clear();
                    revertedSchemeDiscounts.clear();
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                }
                for (int i = 0; i < temporaryProductOrderList.size(); i++) {


                    if (editorChoice == 0) {
                        appliedScheme.clear();
                        schemeHolderForPush.clear();
                        schemeTotalDiscount.clear();

                        schemeOfferedProducts.clear();
                        rvSchemeProductLine.setVisibility(View.GONE);
                        revertedScheme.clear();
                        revertedSchemeDiscounts.clear();
                        textViewSchemeAmtOff.setVisibility(View.GONE);
                        textViewSchemeAmtOffVal.setVisibility(View.GONE);
                    } else if (!schemeTotalDiscount.isEmpty()) {
                        tempSubTotal = subtotalVal;
                        applySchemeDiscount(subtotalVal);
                    }
                    String product_id = temporaryProductOrderList.get(i).product_id;
                    Double product_quantity = Double.valueOf(temporaryProductOrderList.get(i).quantity);


                    Double product_amount = 0.0;
                // With per-line discount, the scheme amount is applied_rate times quantity (after
                // discount, before tax); otherwise pfinal_amount.
                if (isProductDiscount) {
                    product_amount = Double.valueOf(temporaryProductOrderList.get(i).pfinal_amount);
                    try {
                        Double applied_rate = Double.parseDouble(temporaryProductOrderList.get(i).applied_rate);
                        Double quantity = Double.parseDouble(temporaryProductOrderList.get(i).quantity);
                        product_amount = applied_rate * quantity;
                    } catch (Exception e) {

                    }
                } else {
                    product_amount = Double.valueOf(temporaryProductOrderList.get(i).pfinal_amount);
                }

                Log.d("AjDebug", temporaryProductOrderList.get(i).toString());
                String product_variant_id = temporaryProductOrderList.get(i).product_variant_id;
                String schemeId;
                if ("".equals(product_variant_id)
                        || "null".equals(product_variant_id)
                        || product_variant_id == null) {
                    // Ids are wrapped in % for a LIKE match, with the current time for validity.
                    schemeId = productScheme.getActiveSchemeByProductId("%" + product_id + "%", "%" + clientInfo.client_id + "%", MFunction.getCurrentDateTime());
                } else {
                    schemeId =
                            productScheme.getActiveSchemeByVariantId("%" + product_variant_id + "%",
                                    "%" + clientInfo.client_id + "%", MFunction.getCurrentDateTime());
                }
                // Lines without an active scheme add nothing.
                if ("null".equals(schemeId) || schemeId == null) {

                } else {
                    // A new scheme gets its own triple; a known one has its quantity and amount
                    // increased.
                    if (holdingProduct.isEmpty()) {
                        layoutSchemeHolder.setVisibility(View.GONE);
                        String qtty = String.valueOf(product_quantity);
                        String amt = String.valueOf(product_amount);
                        holdingProduct.add(schemeId);
                        holdingProduct.add(qtty);
                        holdingProduct.add(amt);
                    } else {
                        if (holdingProduct.contains(schemeId)) {
                            int indexTwo = holdingProduct.indexOf(schemeId) + 1;
                            int indexThree = holdingProduct.indexOf(schemeId) + 2;

                            Double a = Double.parseDouble(holdingProduct.get(indexTwo)) + product_quantity;
                            Double x = Double.parseDouble(holdingProduct.get(indexThree)) + product_amount;

                            holdingProduct.set(indexTwo, String.valueOf(a));
                            holdingProduct.set(indexThree, String.valueOf(x));
                        } else {
                            String qtty = String.valueOf(product_quantity);
                            String amt = String.valueOf(product_amount);
                            holdingProduct.add(schemeId);
                            holdingProduct.add(qtty);
                            holdingProduct.add(amt);
                        }

                    }
                    Log.i("holdingProduct", holdingProduct.toString());

                    // All held schemes are rechecked after each line, so the flags reflect the
                    // running totals.
                    for (int k = 0; k < holdingProduct.size(); k = k + 3) {
                        String sscheme = holdingProduct.get(k);
                        Double sQuantity = Double.valueOf(holdingProduct.get(k + 1));
                        Double sAmount = Double.valueOf(holdingProduct.get(k + 2));

                        checkSchemeToDisplay(sscheme, sQuantity, sAmount);
                    }


                }
            }
            // Outside edit mode, the full subtotal becomes the base for the scheme amount-off
            // display.
            if (editorChoice == 0) {
                Log.i("ActivityOrderAddNew", "revsche_2subtotalvaltemp "+tempSubTotal);
                tempSubTotal = subtotalVal;
            }
            editorChoice = 0;
        }
        // The scheme area shows when any scheme flag is "true" or "True".
        if (selectableScheme.contains("true") || selectableScheme.contains("True") ) {
            layoutSchemeHolder.setVisibility(View.VISIBLE);
        } else {
            layoutSchemeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the scheme's flag in selectableScheme and returns whether the threshold is met. Type 1
     * is checked by quantity; when order_with_amt is not "1" it falls through to the quantity
     * branch of types 2 and 3. Types 2 and 3 (quantity) and 4 to 6 (amount) are checked only when
     * order_with_amt is not "1". Unknown types return false.
     */
    public boolean checkSchemeToDisplay(String schemeId, Double product_quantity, Double product_amount) {
        String dType = productScheme.getSchemeTypeBySchemeId(schemeId);

        Log.i("owAMOUNT",""+ MFunction.getCompanySetting("order_with_amt", mContext));
        boolean schemeAppliedToTrue = false;
        switch (dType) {
            case "1":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    if (dType.equals("1")) {
                        Log.i("wechecker","stopped here");
                        if (product_quantity >= productScheme.getSchemeQuantityBySchemeId(schemeId)) {
                            schemeAppliedToTrue = true;
                        }
                        if (!selectableScheme.contains(schemeId)) {
                            selectableScheme.add(schemeId);
                            selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                        } else {
                            int position = selectableScheme.indexOf(schemeId) + 1;
                            selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                        }
                    }
                    break;
                }
            case "2":
            case "3":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    break;
                }
                // Example: scheme quantity 10 with 12 ordered sets the flag to "true".
                if (product_quantity >= productScheme.getSchemeQuantityBySchemeId(schemeId)) {
                    schemeAppliedToTrue = true;
                }
                if (!selectableScheme.contains(schemeId)) {
                    selectableScheme.add(schemeId);
                    selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                } else {
                    int position = selectableScheme.indexOf(schemeId) + 1;
                    selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                }
                break;
            case "4":
            case "5":
            case "6":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    break;
                }
                // Amount-based threshold, e.g. 5000 required with 6200 ordered sets "true".
                if (product_amount >= productScheme.getSchemeAmountBySchemeId(schemeId)) {
                    schemeAppliedToTrue = true;
                }
                if (!selectableScheme.contains(schemeId)) {
                    selectableScheme.add(schemeId);
                    selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                } else {
                    int position = selectableScheme.indexOf(schemeId) + 1;
                    selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                }

                break;
            default:
                schemeAppliedToTrue = false;
        }
        return schemeAppliedToTrue;
    }

    /**
     * Sets applied_rate and pfinal_amount for one line. Example: mrp 100, quantity 3 and 10% give
     * rate 90 and total 270; "Amt" 5 gives 285; "oAmt" 25 gives 275 with applied_rate 100. In
     * product-tax mode each tax percentage of the total is added.
     */
    private void calculatePFinalAmount(OrderProduct op) {
        Log.i("ActivityOrderAddNew", "calculatePFinalAmount:ptotal_amt " + op.mrp);
        Log.i("ActivityOrderAddNew", "calculatePFinalAmount:ptotal_amt " + op.rate);
        String total_amt = op.mrp;
        float quantity = Float.parseFloat(op.quantity);
        double mrp = 0;
        try {
            mrp = MFunction.parseDouble(String.format(Locale.US, total_amt), 0d);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        double total;
        if (isProductDiscount) {
            // 0 = percentage, 1 = amount per unit, 2 = any other type
            int discountType;
            // Discount type code: 0 for "%", 1 for "Amt" per unit, 2 for any other value, applied
            // to the whole line.
            if (op.pdiscount_type.equals("%")) {
                discountType = 0;
            } else if (op.pdiscount_type.equals("Amt")) {
                discountType = 1;
            } else {
                discountType = 2;
            }
            double p_discount = getDiscount(op.pdiscount, mrp, discountType);
            if (discountType == 2) {
                total = (mrp * quantity - p_discount);
                op.applied_rate = String.valueOf(mrp);
            } else {
                double rate = mrp - p_discount;
                total = rate * quantity;
                op.applied_rate = String.valueOf(rate);
            }
        } else {
            total = (mrp * quantity);
            op.applied_rate = String.valueOf(mrp);
        }
        double final_amount = total;
        if (isProductTax) {
            String total_tax = op.total_tax;
            double tax_total = 0;
            if (!TextUtils.isEmpty(total_tax)) {
                JsonParser parser = new JsonParser();
                JsonElement taxes_arr = parser.parse(total_tax);
                JsonArray taxes = taxes_arr.getAsJsonArray();
                for (JsonElement su : taxes) {
                    Tax tax = new Gson().fromJson(su, Tax.class);
                    double tax_rate = Double.parseDouble(tax.getPercentage());
                    double tax_amt = (tax_rate / 100) * total;
                    tax_total = tax_total + tax_amt;
                }
            }
            final_amount = final_amount + tax_total;
        }
        // Stored with two decimals and a dot decimal mark.
        op.pfinal_amount = String.format(Locale.US, "%.2f", final_amount);
    }



    /**
     * Refreshes the amount of each order-level tax row from withD; the checkbox tag holds the
     * percentage text.
     */
    private void updateTaxAmount() {
        for (int i = 0; i < gvTaxes.getChildCount(); i++) {
            View v = gvTaxes.getChildAt(i);

            CheckBox cb = v.findViewById(R.id.tv_tax_name);
            TextView amnt = v.findViewById(R.id.tv_tax_amount);
            String p = (String) cb.getTag();
            Log.i("checkingPERC",""+cb.getTag());

            if (p != null) {
                double amt = getAmount(Double.parseDouble(p.trim()));
                amnt.setText(currencySymbol + " " + String.format("%.2f", amt));
            }

        }
    }

    /**
     * Replaces the tax rows with read-only name and amount pairs for product-level tax.
     */
    private void setProductTaxes(List<TaxAmount> amounts) {
        gvTaxes.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (TaxAmount amount : amounts) {
            View v = inflater.inflate(R.layout.tax_detail_view, null);

            TextView cb = v.findViewById(R.id.tv_tax_name);
            TextView amnt = v.findViewById(R.id.tv_tax_amount);
            cb.setText(amount.getName());
            amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.roundDown2(amount.getAmount())));
            gvTaxes.addView(v);
        }
    }

    /**
     * Rebuilds the order-level tax checkboxes. Taxes of the edited order come first and are
     * checked; then company tax types not already listed, with default_flag "1" checked for a new
     * order. Toggling a box updates mSelectedTaxArray and grandTotal.
     */
    private void setAllTaxes(String selectedtax) {
        gvTaxes.removeAllViews();
        mSelectedTaxArray.clear();
        mAllTaxArray.clear();
        if (selectedtax != null) {
            JsonElement element = parser.parse(selectedtax);
            if (!element.isJsonNull()) {
                JsonArray taxes = element.getAsJsonArray();
                for (JsonElement su : taxes) {
                    Tax tax = new Gson().fromJson(su, Tax.class);
                    String taxName = tax.getName() + "(" + tax.getPercentage() + "%)";
                    View v = getLayoutInflater().inflate(R.layout.tax_selection_view, null);

                    CheckBox cb = v.findViewById(R.id.tv_tax_name);
                    TextView amnt = v.findViewById(R.id.tv_tax_amount);
                    cb.setText(taxName);
                    cb.setTag(tax.getPercentage());
                    cb.setChecked(true);
                    amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", getAmount(Double.parseDouble(tax.getPercentage()))));
                    cb.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) mSelectedTaxArray.add(tax);
                        else removeMTaxById(tax.getId());
                        calculateMainTax();

                    });
                    mSelectedTaxArray.add(tax);
                    gvTaxes.addView(v);
                }
            }
        }

        for (JsonElement taxes : taxArray) {
            JsonObject tax = taxes.getAsJsonObject();
            if (tax != null) {
                String id = tax.get("id").getAsString();
                String tax_name = tax.get("tax_name").getAsString();
                String tax_percent = tax.get("tax_percent").getAsString();
                Tax tax1 = new Tax(id, tax_name, tax_percent);
                // Taxes already listed from the order are skipped by id and name.
                if (taxArrayContains(tax1.getId(), tax1.getName(), mSelectedTaxArray)) continue;
                String taxName = tax1.getName() + "(" + tax1.getPercentage() + "%)";
                View v = getLayoutInflater().inflate(R.layout.tax_selection_view, null);

                CheckBox cb = v.findViewById(R.id.tv_tax_name);
                TextView amnt = v.findViewById(R.id.tv_tax_amount);
                cb.setText(taxName);
                cb.setTag(tax1.getPercentage());
                amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", getAmount(Double.parseDouble(tax1.getPercentage()))));
                if (selectedtax == null && tax.get("default_flag").getAsString().equals("1")) {
                    cb.setChecked(true);
                    mSelectedTaxArray.add(tax1);
                }
                cb.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) mSelectedTaxArray.add(tax1);
                    else removeMTaxById(tax1.getId());
                    calculateMainTax();
                });
                gvTaxes.addView(v);
            }

        }
        // grandTotal is recomputed from the checked taxes.
        calculateMainTax();

    }

    /**
     * Tax amount for a percentage of withD, e.g. 13% of 810 is 105.3.
     */
    private double getAmount(double tax) {
        return MFunction.roundDown2(tax * withD / 100);
    }

    /**
     * grandTotal is withD plus the summed checked percentages of withD plus the delivery charge.
     */
    private void calculateMainTax() {
        float total_tax = 0;
        for (Tax tax : mSelectedTaxArray) {
            total_tax += Float.parseFloat(tax.getPercentage());
        }
        double tax_value = (total_tax / 100) * withD;
        grandTotal = withD + tax_value + deliveryCharge;
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
    }

    /**
     * Per-unit discount of a line: a "%" value is turned into an amount of mrp, e.g. 10% of 250 is
     * 25; other types return the value. Missing or unparsable values give 0.
     */
    private double getProductDiscount(OrderProduct op) {
        double product_discount = 0.0;
        try {
            product_discount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                product_discount = (product_discount * Double.parseDouble(op.mrp)) / 100;
            }
        } catch (NullPointerException | NumberFormatException e) {
            product_discount = 0;
        }
        return product_discount;
    }

    private void hideDiscount(LinearLayout discounttv) {
        discounttv.setVisibility(View.GONE);
    }

    private void showDiscount(LinearLayout discounttv) {
        discounttv.setVisibility(View.VISIBLE);
    }

    /*
     * Opens the edit dialog for an order line: fills its fields from the line,
     * wires the variant, unit, quantity and discount controls, and saves the edited line.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void productEdit(final int position, OrderProduct product) {
        // Each dialog starts without a variant and with the fetching message until stock arrives.
        selectedVariant = null;
        fetchingStockMsg = "Please wait, fetching stock.";
        partyRates = PartyRates.listAll(PartyRates.class);
        // Clears any stock error marked on this row.
        orderProductLineAdapter.removeErrorInItem(position);
        // var_colors "1" shows a colour spinner, "2" a free-text attribute.
        int variantColorSetting = MFunction.parseInt(MFunction.getCompanySetting("var_colors", mContext),0);
        boolean variantFlag = variantColorSetting==1;
        // The first variant callback, caused by the initial selection, is skipped so the unit
        // spinner set up below is not reset.
        boolean isFirstLaunch[]={true};
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_product_quantity, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        clSpinProductVariant = dialogView.findViewById(R.id.clSpinProductVariant);
        spinProductVariant = dialogView.findViewById(R.id.spinProductVariant);

        clSpinVariantColor = dialogView.findViewById(R.id.clSpinVariantColor);
        spinVarientColor = dialogView.findViewById(R.id.spinVariantColor);

        spinnerDType = dialogView.findViewById(R.id.spinDiscountType);

        tvShortDesc = dialogView.findViewById(R.id.tvShortDesc);

        TextInputLayout tilMrp = dialogView.findViewById(R.id.tilMrp);
        etMrp = dialogView.findViewById(R.id.etMrp);
        etQuantity = dialogView.findViewById(R.id.etQty);
        etAmount = dialogView.findViewById(R.id.etAmount);
        etProductDiscount = dialogView.findViewById(R.id.etDiscountAmount);
        LinearLayout llTax = dialogView.findViewById(R.id.ll_taxes);
        LinearLayout llDiscount = dialogView.findViewById(R.id.ll_discount);
        TextInputLayout tilQty = dialogView.findViewById(R.id.tilQty);
        TextView tvTaxOnProduct = dialogView.findViewById(R.id.tv_tax_label);
        TextView tvProductStock = dialogView.findViewById(R.id.tvProductStock);
        TextView tvDiscountRange = dialogView.findViewById(R.id.tvDiscountRange);
        TextView evVariantAttribute = dialogView.findViewById(R.id.evVariantAttribute);


        proEdited = product;
        etMrp.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        etProductDiscount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});

        etMrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etMrp.setSelection(etMrp.getText().length());
            }
        });

        // The product must exist locally; its variants decide whether the variant spinner is
        // shown.
        Product p1 = Product.findByProductID(proEdited.product_id);
        final String strVariants;
        if(p1.product_variants!=null){
            strVariants = ""+p1.product_variants ;
        }else {
            strVariants = "";
        }

        // The line's conversions come as a JSON array of UnitConversion.
        List<UnitConversion> conversionsList = null;
        String conversions = product.conversion;
        if(conversions!=null && !conversions.isEmpty()){
            conversionsList  = new ArrayList<>();
            JsonArray conversionJsonArray = (JsonArray) new JsonParser().parse(conversions);
            for (JsonElement entry:conversionJsonArray)
                conversionsList.add(new Gson().fromJson(entry,UnitConversion.class));
        }
        // In with-amount mode, rate and amount are shown, plus taxes and discount in per-line
        // modes.
        if(isOrderWithAmount){

            tilMrp.setVisibility(View.VISIBLE);
            etMrp.setVisibility(View.VISIBLE);

            etAmount.setVisibility(View.VISIBLE);
            if(isProductTax){
                addTaxes(llTax, tvTaxOnProduct, product.product_tax, product.total_tax);
            }else{
                hideTaxes(llTax, tvTaxOnProduct);
            }
            if(isProductDiscount){
                tilMrp.setHint(getString(R.string.text_mrp));
                etMrp.setEnabled(false);
                etMrp.setTextColor(getResources().getColor(R.color.black));
                showDiscount(llDiscount);
            }else{
                hideDiscount(llDiscount);
                // The rate can be changed only when allow_to_change_applied_rate is set.
                if(!MFunction.checkIfCompanySettingAllowed("allow_to_change_applied_rate")){
                    etMrp.setTextColor(getResources().getColor(R.color.black));
                    etMrp.setEnabled(false);
                }
            }
        }else{
            // Without amounts, only the quantity is asked for, in a wider field.
            hideDiscount(llDiscount);
            hideTaxes(llTax, tvTaxOnProduct);
            tilMrp.setVisibility(View.GONE);
            etMrp.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            enlargeQtyContainer(tilQty);
        }
        spinUnitType = dialogView.findViewById(R.id.spinUnitType);

        tvShortDesc.setText(proEdited.short_desc);
        tvShortDesc.setVisibility(View.VISIBLE);
        if(!variantFlag){
            hideVariantColorSpinner();
        }

        // Party-wise rate card id of the selected party.
        if(clientInfo!=null && clientInfo.rate_id!=null)
            clientRatePartyID = clientInfo.rate_id;

        JsonArray jsonArray = null;
        // When several cards match, the last one wins.
        for (int j = 0; j < partyRates.size(); j++) {
            if(clientRatePartyID.equalsIgnoreCase(partyRates.get(j).party_rate_id)){
                jsonArray = new JsonParser().parse(partyRates.get(j).details).getAsJsonArray();
            }
        }
        String list = strVariants;
        // Products with variants show the variant spinner; setSpinVariant preselects the line's
        // variant.
        if (!TextUtils.isEmpty(list)) {// Product has variants
            clSpinProductVariant.setVisibility(View.VISIBLE);
            spinProductVariant.setVisibility(View.VISIBLE);
            tvShortDesc.setVisibility(View.VISIBLE);
            setSpinVariant(list);

            if(variantColorSetting==2){
                evVariantAttribute.setVisibility(View.VISIBLE);
                evVariantAttribute.setText(product.variant_colors);
            }

            JsonArray finalJsonArray = jsonArray;
            boolean finalVarCol = variantFlag;
            final List<UnitConversion>[] finalConversionsList = new List[]{conversionsList};
            spinProductVariant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    // Position 0 is the hint row and means no variant.
                    if (position1 > 0) {
                        selectedVariant = listProductVariant.get(position1);
                        stockUntStr = selectedVariant.unit_symbol;
                        if(TextUtils.isEmpty(stockUntStr)){
                            stockUntStr = selectedVariant.unit_name;
                        }
                        // Stock is fetched for the chosen variant in inventory mode.
                        if(MFunction.checkIfCompanySettingAllowInventory()){
                            fetchWarehousePrdQty(selectedVariant.product_id,selectedVariant.variant_id,selectedVariant.unit,tvProductStock);
                        }
                        tvShortDesc.setText(selectedVariant.short_desc);

                        // A matching party rate replaces the variant's rate.
                        if(finalJsonArray!=null){
                            for (int j = 0; j < finalJsonArray.size(); j++) {
                                JsonObject entries = finalJsonArray.get(j).getAsJsonObject();
                                String product_id = String.valueOf(entries.get("product_id"));
                                String variant_id = String.valueOf(entries.get("variant_id"));
                                if(TextUtils.equals(product_id,product.product_id)){
                                    if(variant_id!=null && TextUtils.equals(variant_id,selectedVariant.variant_id)){
                                        String mrp = String.valueOf(entries.get("mrp"));
                                        selectedVariant.mrp = mrp;
                                        etMrp.setText(String.format(Locale.US, "%.2f", MFunction.parseDouble(mrp, 0)));
                                    }else{
                                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                                    }
                                }else {
                                    etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                                }
                            }
                        }else {
                            etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                        }

                        // An empty variant rate counts as 0 for unit conversion.
                        currentConvertedMrp = !selectedVariant.mrp.isEmpty() ? Double.parseDouble(selectedVariant.mrp) : 0;
                        Log.i("onItemSelected: ", currentConvertedMrp.toString());
                        if(finalVarCol){
                            if(selectedVariant.variant_colors!=null && !selectedVariant.variant_colors.isEmpty()){
                                setVariantColorSpinner(selectedVariant.variant_colors);
                            } else hideVariantColorSpinner();
                        }
                        // After the first callback, a variant change refreshes the discount range
                        // and resets units to the variant's unit.
                        if(isFirstLaunch[0]){
                            isFirstLaunch[0] =false;
                        }else{
                            if(createOrderUtil.shouldCheckDiscountRange()){
                                tvDiscountRange.setVisibility(View.VISIBLE);
                                tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(selectedVariant.product_id, selectedVariant.variant_id));
                            }
                            UnitType unitType = new UnitType(selectedVariant.unit, selectedVariant.unit_name, selectedVariant.unit_symbol);
                            setSpinUnitType(unitType, finalConversionsList[0], null);
                        }
                    } else if (position1 == 0) {
                        if(finalVarCol){
                            hideVariantColorSpinner();
                        }
                        selectedVariant = null;
                        spinUnitType.setEnabled(true);

                        tvShortDesc.setText(proEdited.short_desc);
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(proEdited.mrp, 0)));

                        currentConvertedMrp = !proEdited.mrp.isEmpty() ? MFunction.parseDouble(proEdited.mrp,0) : 0;
                        if(isFirstLaunch[0]){
                            isFirstLaunch[0] =false;
                        }
                        else{
                            setSpinUnitType(null, null, null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinVarientColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
                    selectedColor = spinVarientColor.getItemAtPosition(itemPosition).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {// Product has no variants
            // Products without variants fetch stock by product only and take the party rate when
            // one matches.
            stockUntStr = product.unit_symbol;
            if(TextUtils.isEmpty(stockUntStr)){
                stockUntStr = product.unit_name;
            }
            if(MFunction.checkIfCompanySettingAllowInventory()){
                fetchWarehousePrdQty(product.product_id,"",product.unit,tvProductStock);
            }

            clSpinProductVariant.setVisibility(View.GONE);
            spinProductVariant.setVisibility(View.GONE);
            clSpinVariantColor.setVisibility(View.GONE);
            spinVarientColor.setVisibility(View.GONE);

            if(jsonArray!=null){
                for (int j = 0; j < jsonArray.size(); j++) {
                    JsonObject entries = jsonArray.get(j).getAsJsonObject();
                    String product_id = String.valueOf(entries.get("product_id"));
                    if (TextUtils.equals(product_id, product.product_id)) {
                        String mrp = String.valueOf(entries.get("mrp"));
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(mrp, 0)));
                        etAmount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(mrp, 0)));
                    }
                }
            }else {
                etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
                etAmount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
            }
        }

        spinUnitType.setVisibility(View.VISIBLE);

        // The unit list starts from the line's unit, with the product default as the edit
        // selection.
        UnitType unitType = new UnitType(product.unit,product.unit_name,product.unit_symbol);
        UnitType defUnitType = new UnitType(product.default_unit,product.default_unit_name,product.default_unit_symbol);
        boolean[] isFirst = {true};
        setSpinUnitType(unitType, conversionsList,defUnitType);
        final List<UnitConversion>[] finalConversionsList = new List[]{conversionsList};
        // The first unit callback shows the line's rate; later changes convert the rate from the
        // previous unit.
        spinUnitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                UnitType newSelectedUnit = listUnitType.get(position);
                if(isOrderWithAmount){
                    if(!isFirst[0]){
                        calculateMrp(finalConversionsList[0],selectedUnit,newSelectedUnit);
                    }else{
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
                        isFirst[0] = false;
                    }
                }
                // Remembered so the next change knows which unit it converts from.
                selectedUnit = newSelectedUnit;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinUnitType.getSelectedView();

        etAmount.setEnabled(false);
        etQuantity.setText(product.quantity);

        // Quantity accepts decimals when decimal_on_order is "1", otherwise whole numbers up to
        // five digits.
        boolean isDecimalOnOrder = TextUtils.equals("1", MFunction.getCompanySetting("decimal_on_order", mContext, "0"));
        boolean isDiscountInPercentage = "1".equals(MFunction.getCompanySetting("is_discount_in_percentage",mContext));
        if (isDecimalOnOrder) {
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

        // An empty rate counts as 0.
        currentConvertedMrp = product.mrp.isEmpty() ? 0 : Double.parseDouble(product.mrp);
        etProductDiscount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.pdiscount, 0)));

        float am = Float.parseFloat(product.mrp) * Float.parseFloat(product.quantity);

        etAmount.setText(String.format(Locale.US, "%.2f",am));

        if(createOrderUtil.shouldCheckDiscountRange()){
            tvDiscountRange.setVisibility(View.VISIBLE);
            tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(product.product_id,product.product_variant_id));
        }

        // Rate and quantity changes recompute the amount; an empty quantity clears it.
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    calculateAmount(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    calculateAmount(false);
                } else {
                    etAmount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Log.d("ActivityOrderAddNew", "@productEdit " + isProductDiscount);

        // Per-line discount controls show the line's own discount type.
        if (isProductDiscount) {
            int spinnerDTypeIndex = getpDiscountSpinnerSelection(product.pdiscount_type);
            int finalDiscountAdapterIndex = spinnerDTypeIndex;
            // With percentage-only discounts, the spinner offers "%" and, for a line with another
            // type, that type as its second entry.
            if(isDiscountInPercentage){
                if(spinnerDTypeIndex == 0){
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, new String[]{"%"});
                    spinnerDType.setAdapter(adapter);
                }else {
                    String [] discountTypes = getResources().getStringArray(R.array.array_product_discount_type);
                    String [] strings = {"%",discountTypes[spinnerDTypeIndex]};
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, strings);
                    spinnerDType.setAdapter(adapter);
                    spinnerDTypeIndex = 1;
                    tvDiscountRange.setVisibility(View.GONE);
                }
            }


            spinnerDType.setSelection(spinnerDTypeIndex);
            // Discount changes recompute the amount with validation.
            etProductDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s.length() != 0) {
                        calculateAmount(true);
                    }

                }
            });

            TextView finalRangeDisplay = tvDiscountRange;
            // The discount range text shows only while "%" is selected on a line that had another
            // type.
            spinnerDType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    calculateAmount(false);
                    if(isDiscountInPercentage && finalDiscountAdapterIndex!=0){
                        if(position == 0){
                            finalRangeDisplay.setVisibility(View.VISIBLE);
                        }else {
                            finalRangeDisplay.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        dialogBuilder.setTitle(product.product_name);
        dialogBuilder.setCancelable(false);

        // The positive button is re-wired after show() so the dialog stays open on invalid input.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                productEditActive = false;
            }
        });

        AlertDialog otpDialog = dialogBuilder.create();
        otpDialog.show();

        // Submit validates quantity, stock, variant, rate, amount, MOQ and discount, then writes
        // the dialog values into proEdited and recomputes.
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String qty = etQuantity.getText().toString().trim();
                if (TextUtils.isEmpty(qty)) {
                    Toast.makeText(mContext, R.string.text_quantity_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }
                double reqQty = MFunction.parseDouble(qty, 0);
                // When stock must be validated, the quantity may not exceed the fetched stock.
                if(checkIfValidateStockQtyWhilePlacingOrder() && !checkIfEditProductQtyIsValid(reqQty)){
                    return;
                }
                Boolean isInputOK = true;

                String rate = etMrp.getText().toString().trim();

                String amount = etAmount.getText().toString().trim();

                // A product with variants needs one chosen.
                if (!TextUtils.isEmpty(strVariants)) {
                    if (selectedVariant == null) {
                        Toast.makeText(mContext, R.string.text_select_any_variant, Toast.LENGTH_LONG).show();
                        spinProductVariant.requestFocus();
                        return;
                    }
                }

                if (TextUtils.isEmpty(rate)) {
                    Toast.makeText(mContext, R.string.text_rate_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, R.string.text_field_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if(rate.equals(".")){
                    Toast.makeText(mContext, R.string.text_rate_should_have_decimal, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                double rate1 = MFunction.parseDouble(rate,0);
                double reqAmt,qty1;
                if(reqQty>0){
                    qty1 =  reqQty ;
                    reqAmt =  rate1 * qty1;

                    // A non-percent type under percentage-only discounts checks MOQ only;
                    // otherwise MOQ and discount are checked against the variant or the product.
                    if(isDiscountInPercentage && spinnerDType.getSelectedItemPosition()!=0){
                        ValidationDto percentageValidationDto = createOrderUtil.checkMoq(reqQty, MFunction.parseDouble(product.minimum_order_qty,0));
                        isInputOK = percentageValidationDto.isValid();
                        if(!isInputOK){
                            Toast.makeText(mContext, percentageValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        if(selectedVariant==null){
                            ValidationDto  productValidationDto = createOrderUtil.checkMoqAndDiscount(reqQty, MFunction.parseDouble(etProductDiscount.getText().toString(), 0),product);
                            isInputOK = productValidationDto.isValid();
                            if(!isInputOK){
                                Toast.makeText(mContext, productValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            ValidationDto  productValidationDto = createOrderUtil.checkMoqAndDiscount(reqQty, MFunction.parseDouble(etProductDiscount.getText().toString(), 0),selectedVariant);
                            isInputOK = productValidationDto.isValid();
                            if(!isInputOK){
                                Toast.makeText(mContext, productValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                } else {
                    Toast.makeText(mContext, R.string.text_invalid_quantity, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if (isInputOK) {

                    // Dialog values are copied into the line, including unit and tax choices.
                    proEdited.quantity = String.valueOf(qty1);
                    if(selectedVariant!=null){
                        proEdited.product_variant_id = selectedVariant.variant_id;
                        proEdited.product_variant_name = selectedVariant.variant;
                        proEdited.short_desc = selectedVariant.short_desc;
                    }
                    proEdited.mrp = etMrp.getText().toString();
                    if(selectedColor!=null)
                        proEdited.variant_colors = selectedColor;
                    else
                        proEdited.variant_colors = "";

                    if(variantColorSetting==2){
                        proEdited.variant_colors = evVariantAttribute.getText().toString();
                    }
                    proEdited.rate = String.valueOf(rate1);
                    proEdited.ptotal_amt = String.valueOf(reqAmt);
                    // UnitType helpers pick the unit fields from selectedUnit or keep the line's.
                    proEdited.unit = UnitType.getUnitID(proEdited, selectedUnit);
                    proEdited.unit_name = UnitType.getUnitName(proEdited, selectedUnit);
                    proEdited.unit_symbol = UnitType.getUnitSymbol(proEdited, selectedUnit);
                    proEdited.pfinal_amount = etAmount.getText().toString();
                    if (isProductDiscount) {
                        proEdited.pdiscount = etProductDiscount.getText().toString();
                        proEdited.pdiscount_type = getDiscountType(spinnerDType.getSelectedItemPosition());
                    }
                    if (isProductTax) {
                        proEdited.total_tax = new Gson().toJson(selectedTaxArray);
                    }

                    // The edited line replaces the old one and all totals are recomputed.
                    opList.set(position, proEdited);
                    setrvOrderProductLine(opList);
                    otpDialog.dismiss();
                    productEditActive = false;
                }
            }
        });
        Log.d("ActivityOrderAddNew", "@productEdit check crash");
    }

    /**
     * Converts the shown rate when the unit changes. Each conversion is used with its reverse, and
     * getConversionRatio multiplies the rate by the chain ratio between the two units. When the
     * user typed a different rate, the typed value becomes the base first.
     */
    private void calculateMrp(List<UnitConversion> finalConversionsList, UnitType unitType, UnitType prevUnitType) {
        if (currentConvertedMrp == null) {
            try {
                currentConvertedMrp = Double.parseDouble(MFunction.parseDouble(etMrp.getText().toString(), 0D) + "");
            } catch (NumberFormatException e) {
                currentConvertedMrp = 0D;
            }
        } else {
            String s = String.format(Locale.US, "%.2f", currentConvertedMrp);
            if (!s.equals(etMrp.getText().toString())) {
                currentConvertedMrp = Double.valueOf(MFunction.parseDouble(etMrp.getText().toString(), 0D) + "");
                Log.i("calculateMrp: ", currentConvertedMrp + "");
            }
        }

        List<UnitConversion> conversionListTemp = new ArrayList<>();

        if (finalConversionsList != null) {
            for (UnitConversion unitConversion : finalConversionsList) {
                conversionListTemp.add(unitConversion);
                conversionListTemp.add(UnitConversion.reverseConversion(unitConversion));
            }
        }

        // Nothing is converted when either unit is missing or both have the same symbol.
        if (!conversionListTemp.isEmpty() && unitType != null && prevUnitType != null && !unitType.symbol.equals(prevUnitType.symbol)) {
            double ratio = getConversionRatio(unitType.symbol, prevUnitType.symbol, conversionListTemp);
            currentConvertedMrp *= ratio;
        }

        etMrp.setText(String.format(Locale.US, "%.2f", currentConvertedMrp));
    }

    /**
     * Returns findRatio with the arguments swapped into its to and from order.
     */
    private double getConversionRatio(String symbol, String to, List<UnitConversion> conversionListTemp) {
        double ratio = findRatio(to, symbol, conversionListTemp);
        return ratio;
    }

    /**
     * Walks from one symbol towards another through the conversions, multiplying quantity by
     * converted_quantity at each step; a step with 1 and 12 contributes 1/12. Used pairs are
     * removed so the walk does not loop. At a dead end, conversions touching that symbol are
     * dropped and the search restarts; with none left, the ratio is 1.
     */
    private double findRatio(String to, String from, List<UnitConversion> conversionListTemp) {
        double ratio = 1;
        String unconvertedSymbol = to;
        List<UnitConversion> removeList = new ArrayList<>();
        List<UnitConversion> workingCopy = new ArrayList<>(conversionListTemp);

        while (!unconvertedSymbol.equals(from)) {
            removeList.clear();
            boolean hasConvertingUnit = false;

            for (int i = 0; i < workingCopy.size(); i++) {
                UnitConversion conversion = workingCopy.get(i);
                if (conversion.getConverted_unit_symbol().equals(unconvertedSymbol)) {
                    hasConvertingUnit = true;
                    unconvertedSymbol = conversion.getUnit_symbol();
                    removeList.add(conversion);
                    // conversions are stored in pairs with their reverse, drop the partner too
                    if (i % 2 == 0) {
                        // Conversions sit in pairs with their reverse at even and odd positions,
                        // so the partner is removed too.
                        i++;
                        removeList.add(workingCopy.get(i));
                    } else {
                        i--;
                        removeList.add(workingCopy.get(i));
                    }
                    ratio *= Double.parseDouble(conversion.getQuantity()) / Double.parseDouble(conversion.getConverted_quantity());
                    break;
                }
            }
            if (hasConvertingUnit) {
                workingCopy.removeAll(removeList);
            } else {
                removeUnitConversion(conversionListTemp, unconvertedSymbol);
                return conversionListTemp.size() > 0 ? findRatio(to, from, conversionListTemp) : 1;
            }
        }
        return ratio;
    }

    /**
     * Drops every conversion that uses the symbol on either side.
     */
    private void removeUnitConversion(List<UnitConversion> conversionListTemp, String unconvertedSymbol) {
        List<UnitConversion> removeList = new ArrayList<>();
        for (UnitConversion conversion : conversionListTemp) {
            if (conversion.getUnit_symbol().equals(unconvertedSymbol) || conversion.getConverted_unit_symbol().equals(unconvertedSymbol))
                removeList.add(conversion);
        }

        conversionListTemp.removeAll(removeList);
    }

    /**
     * Widens the quantity field when the rate field is hidden.
     */
    private void enlargeQtyContainer(TextInputLayout tilQty) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tilQty.getLayoutParams();
        params.weight = 70;
        tilQty.setLayoutParams(params);
    }

    /**
     * Maps "%" to 0, "Amt" to 1 and any other type to 2.
     */
    private int getpDiscountSpinnerSelection(String pdiscount_type) {
        int returnVal;
        switch (pdiscount_type) {
            case "%":
                returnVal = 0;
                break;
            case "Amt":
                returnVal = 1;
                break;
            default:
                returnVal = 2;
        }
        return returnVal;
    }

    /**
     * gets the discount according to the discount type and returns the value
     */
    private double getDiscount(String tempDiscount, double mrp, int dType) {
        // A percentage type is turned into an amount of mrp, e.g. 10 on 250 gives 25; other types
        // return the number as entered.
        double discount = 0D;
        if (!TextUtils.isEmpty(tempDiscount)) {
            discount = MFunction.parseDouble(tempDiscount, 0D);
            if (dType == 0) {
                discount = mrp * discount / 100;
            }
        }
        return discount;
    }

    /**
     * Builds the line's tax checkboxes: taxes on the line come first and are checked, then company
     * tax types not already on it, unchecked. Toggling updates selectedTaxArray and recomputes the
     * amount; the section is hidden when there are no taxes.
     */
    private void addTaxes(LinearLayout linearLayout, TextView tvTaxType, String ptax, String spTax) {
        linearLayout.removeAllViews();
        selectedTaxArray.clear();
        allTaxArray.clear();
        int taxNumber = 0;

        JsonElement taxesElement = parser.parse(spTax);
        if (!taxesElement.isJsonNull()) {
            JsonArray taxesArray = taxesElement.getAsJsonArray();
            for (JsonElement taxElement : taxesArray) {
                taxNumber++;
                Tax tax = new Gson().fromJson(taxElement, Tax.class);
                selectedTaxArray.add(tax);

                String ttxt = tax.getName() + "(" + tax.getPercentage() + "%)";
                CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox_layout, null);
                box.setText(ttxt);
                box.setChecked(true);
                calculateAmount(false);
                box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectedTaxArray.add(tax);
                    } else {
                        removeTaxByIdName(tax.getId(), tax.getName());
                    }
                    calculateAmount(false);
                });
                allTaxArray.add(tax);
                linearLayout.addView(box);
            }
        }


        String taxTypes = MFunction.getMyPrefVal("tax_types", MyApp.getContext());
        JsonElement elem = parser.parse(taxTypes);
        if (!elem.isJsonNull()) {
            JsonArray taxTypeArrays = elem.getAsJsonArray();
            for (int i = 0; i < taxTypeArrays.size(); i++) {
                JsonObject taxTypeObject = taxTypeArrays.get(i).getAsJsonObject();

                String taxTypeid = MFunction.getStringVal(taxTypeObject, "id");
                String taxTypeName = MFunction.getStringVal(taxTypeObject, "tax_name");
                String taxPercentage = MFunction.getStringVal(taxTypeObject, "tax_percent");

                String ttxt = taxTypeName + "(" + taxPercentage + "%)";
                taxNumber++;
                Tax tax = new Tax(taxTypeid, taxTypeName, taxPercentage);
                CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox_layout, null);
                box.setText(ttxt);

                if (!taxArrayContains(taxTypeid, taxTypeName, selectedTaxArray)) {
                    box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            selectedTaxArray.add(tax);
                        } else {
                            removeTaxByIdName(tax.getId(), tax.getName());
                        }
                        calculateAmount(false);
                    });
                    allTaxArray.add(tax);
                    linearLayout.addView(box);
                }
            }
        }

        if (taxNumber > 0) {
            showTaxes(linearLayout, tvTaxType);
        } else {
            hideTaxes(linearLayout, tvTaxType);
        }
    }

    //Method to remove tax by checking if id and name are equal
    private void removeTaxByIdName(String taxId, String taxName) {
        // Stops after the first match, so the list is not changed while it is iterated.
        for (Tax tax : selectedTaxArray) {
            if (tax.getId().equals(taxId) && tax.getName().equals(taxName)) {
                selectedTaxArray.remove(tax);
                break;
            }
        }
    }

    /**
     * Removes the first order-level tax with this id and stops.
     */
    private void removeMTaxById(String taxId) {
        for (Tax tax : mSelectedTaxArray) {
            if (tax.getId().equals(taxId)) {
                mSelectedTaxArray.remove(tax);
                break;
            }
        }
    }

    /**
     * Recomputes the line amount in the dialog. Example: rate 100, quantity 3, "%" 10 gives 270;
     * "oAmt" 25 gives 275; 13% tax then gives 305.1. An empty rate or quantity leaves the amount
     * as it is.
     */
    private void calculateAmount(boolean showProductAbsent) {
        String mrp = etMrp.getText().toString().trim();
        String quantity = etQuantity.getText().toString();

        if (TextUtils.isEmpty(mrp)) {
            return;
        }
        if (TextUtils.isEmpty(quantity)) {
            return;
        }

        float fQuantity = 0;
        try {
            fQuantity = Float.parseFloat(quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double dMrp = 0D;

        try {
            dMrp = MFunction.parseDouble(String.format(Locale.US, mrp), 0D);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        int dType = spinnerDType.getSelectedItemPosition();

        String tempDiscount = etProductDiscount.getText().toString();
        // Validation runs only when called from the discount field and product_level_discount is
        // not "2".
        if (showProductAbsent && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            if (!validateDiscount(tempDiscount, dMrp, fQuantity)) return;
        }

        double discount = getDiscount(tempDiscount, dMrp, dType);


        double actualAmount = dType == 2 ? ((dMrp * fQuantity) - discount) : ((dMrp - discount) * fQuantity);
        actualAmount = applyTax(actualAmount);

        etAmount.setText(String.format(Locale.US, "%.2f", actualAmount));
    }

    /**
     * Rejects a zero discount under the non-zero rule, any negative value, a percent above 100, a
     * per-unit amount above the rate, or an overall amount above rate times quantity; the amount
     * field is cleared on rejection.
     */
    private boolean validateDiscount(String tempDiscount, double dMrp, double fQuantity) {
        double discount;
        if (tempDiscount.isEmpty())
            discount = 0;
        else
            discount = Double.parseDouble(tempDiscount);

        if (nonZeroDiscount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext)) && discount == 0) {
            Toast.makeText(mContext, R.string.text_discount_to_greater_than_zero, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        } else if (discount < 0) {
            Toast.makeText(mContext, R.string.text_discount_cannot_less_zero, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        } else if (spinnerDType.getSelectedItemPosition() == 0) {     // Discount in Percentage  %
            if (discount > 100) {
                Toast.makeText(mContext, R.string.text_discount_cannot_be_above, Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else if (spinnerDType.getSelectedItemPosition() == 1) {      // Discount in Amount
            if (discount > dMrp) {
                Toast.makeText(mContext, R.string.text_discount_more_than_mrp, Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else if (discount > dMrp * fQuantity) {
            Toast.makeText(mContext, R.string.text_discount_cannot_be_more_overall, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        }
        return true;
    }

    /**
     * Adds each checked tax percentage of the amount.
     */
    private double applyTax(double actualAmount) {
        double totalTax = 0D;
        for (Tax tax : selectedTaxArray) {
            double tax_actual_value = Double.parseDouble(tax.getPercentage()) / 100;
            totalTax += (tax_actual_value * actualAmount);
        }
        return actualAmount + totalTax;
    }

    private boolean taxArrayContains(String taxTypeid, String taxTypeName, List<Tax> selectedTaxArray) {
        for (Tax tax : selectedTaxArray) {
            if (tax.getId().equals(taxTypeid) && tax.getName().equals(taxTypeName)) {
                return true;
            }
        }
        return false;
    }

    private void hideTaxes(LinearLayout linearLayout, TextView tvTaxType) {
        tvTaxType.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }

    private void showTaxes(LinearLayout linearLayout, TextView tvTaxType) {
        tvTaxType.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    private void hideVariantColorSpinner() {
        clSpinVariantColor.setVisibility(View.GONE);
        spinVarientColor.setVisibility(View.GONE);
        selectedColor = null;
    }


    /**
     * Expects a JSON array of strings; an empty array hides the spinner.
     */
    private void setVariantColorSpinner(String variantColors) {
        //Here varient colors are set for the item.
        JsonArray variantColorArray = parser.parse(variantColors).getAsJsonArray();
        List<String> color_list = new ArrayList<>();

        for (JsonElement variantColor : variantColorArray) {
            color_list.add(variantColor.getAsString());
        }
        if (color_list.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, color_list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinVarientColor.setAdapter(dataAdapter);
            clSpinVariantColor.setVisibility(View.VISIBLE);
            spinVarientColor.setVisibility(View.VISIBLE);
        } else {
            hideVariantColorSpinner();
        }
    }

    /**
     * Shows the party, or the add-party prompt when null. For a party it works out multi-type
     * status, allowed products, the radius flag, accounting data and schemes, and builds the
     * order-to rows as warehouses or parties.
     */
    private void setClientInfo(Client temp) {
        boolean isNewOrder = true;
        if (temp == null) {
            tvAddClient.setVisibility(View.VISIBLE);
            clClient.setVisibility(View.GONE);
            llClientBalance.setVisibility(View.GONE);
            layoutOrderTo.setVisibility(View.GONE);
            // With no party, the location rule does not block.
            isLocation = true;
        } else {
            layoutOrderTo.setVisibility(View.VISIBLE);
            tvAddClient.setVisibility(View.GONE);
            clClient.setVisibility(View.VISIBLE);
            tvCompany.setText(temp.company_name);
            tvName.setText(temp.name);
            tvAddress.setText(temp.address_1);
            String superior = temp.superior;
            // A superior that is null, "null", "0" or empty means none.
            isSelectedPartyIsMultiType = !(superior == null || superior.equals("null") || "0".equals(superior) || "".equals(superior));
            // With the order_to setting on, the party type can also make it multi-type; otherwise
            // the type can only narrow it.
            if (MFunction.checkIfCompanySettingAllowed("order_to")) {
                isSelectedPartyIsMultiType = isSelectedPartyIsMultiType || isSelectedPartyIsMultiTypeAccourdingToClientType();
            } else {
                if (isSelectedPartyIsMultiType) {
                    isSelectedPartyIsMultiType = isSelectedPartyIsMultiTypeAccourdingToClientType();
                }
            }
            // Offline, the warehouse comes from local data and is not sent to the picker.
            if (isSelectedPartyIsMultiType) {
                // without internet the warehouse is taken from local data
                isWarehouseSelectedFromLocal = !MFunction.isInternetAvailable(mContext);
            }
            productSorting(temp);
            Log.i("ActivityOrderAddNew", "setClientInfo: " + getSupportActionBar().getTitle());
            orderRadius(temp);
            // Lines for products not allowed for this party are removed and totals recomputed.
            if (!opList.isEmpty()) {
                if (filteredProduct != null) {
                    sorted = new ArrayList<>();
                    for (int i = 0; i < opList.size(); i++) {
                        String op_product_id = opList.get(i).product_id;
                        for (int j = 0; j < filteredProduct.size(); j++) {
                            if (op_product_id.equals(filteredProduct.get(j))) {
                                sorted.add(opList.get(i));
                            }
                        }
                    }
                    if (sorted != null) {
                        opList.clear();
                        opList.addAll(sorted);
                        setrvOrderProductLine(opList);
                    } else {
                        opList.clear();
                        setrvOrderProductLine(opList);
                        tvEmptyList.setVisibility(View.VISIBLE);
                        rvOrderProductLine.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (MFunction.isInternetAvailable(mContext)) {
                fetchAccountingDetails(temp.client_id);
            }

            // Schemes depend on the party, so they are analysed again.
            if (!tempOrderProductHolder.isEmpty()) {
                schemeAnalysis(tempOrderProductHolder);
            }
            // Warehouses are listed for a single-type party in inventory mode; otherwise parties.
            if (MFunction.checkIfCompanySettingAllowInventory() && !isSelectedPartyIsMultiType) {
                manageWareHouseSpinner();
            } else {
                manageOrderToWareIFNoWarehouse();
            }
            llClientBalance.setVisibility(View.GONE);

            // The assignment inside the log marks whether this is a new order.
            CLog.Companion.d("ActivityOrderAddNew", "@setClientOverview from overview " + fromClientOverview + " " + (isNewOrder = (editOrderClient != null ? false : isNewOrder)));
            if (fromClientOverview && isNewOrder) {
                orderClamHelper.onClientChange();
            }

            // Called for its message when the party is out of range.
            isMaxVisitRadiusWithClientValidate();
        }
    }

    /**
     * Fills hashMapListOrderTo with parties to order to. With order_to "0", only the superior (or
     * the company) is listed; otherwise the company row comes first, then the superior, then
     * parties of the parent and grandparent types under "title" headers. A single row disables the
     * spinner.
     */
    private void manageOrderToWareIFNoWarehouse() {

        layoutOrderTo.setVisibility(View.VISIBLE);
        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
        if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 2 ");
            if ("hide".equals(PartyType.getPartyParentStatus())) {
                layoutOrderTo.setVisibility(View.GONE);
            } else {
                layoutOrderTo.setVisibility(View.VISIBLE);
            }

            String superior = clientInfo.superior;

            // A new order (from the list, the overview or no extras) builds the list from the
            // superior.
            if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                hashMapListOrderTo = new ArrayList<>();
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 3");
                if (!(superior == null || "".equals(superior) || "0".equals(superior) || "null".equals(superior))) {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                    String superiorName;

                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                    }
                    // When the superior's name is unknown, the company row is used.
                    if ("null".equals(superiorName) || superiorName == null) {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 4");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 5");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", superior);
                        map.put("name", superiorName);
                        hashMapListOrderTo.add(map);
                    }

                    orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                            R.layout.item, from,
                            to);
                    spinnerOrderTo.setAdapter(orderToAdapter);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", "null");
                    map.put("name", MFunction.getCompanySetting("title", mContext));
                    hashMapListOrderTo.add(map);

                    orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                            R.layout.item, from,
                            to);
                    spinnerOrderTo.setAdapter(orderToAdapter);
                }
            } else {
                // An edit keeps its stored target and adds the superior.
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 6");
                hashMapListOrderTo = new ArrayList<>();
                if (editOrderClient == null) {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 7");
                    if (editOrder.order_to == null || "".equals(editOrder.order_to) || "null".equals(editOrder.order_to) || "0".equals(editOrder.order_to)) {

                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 8");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        // A target equal to the superior is skipped, since the superior is added
                        // below.
                        if (editOrder.order_to.equals(superior)) {
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 9");
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 10");
                            map.put("id", editOrder.order_to);
                            map.put("name", clientInfo.getSuperior_name(editOrder.order_to, editOrder.order_to));
                            hashMapListOrderTo.add(map);
                        }
                    }
                } else {

                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 11");
                    if (editOrderClient.order_to == null || "".equals(editOrderClient.order_to) || "null".equals(editOrderClient.order_to) || "0".equals(editOrderClient.order_to)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", "null");
                        map.put("name", MFunction.getCompanySetting("title", mContext));
                        hashMapListOrderTo.add(map);
                    } else {
                        if (editOrderClient.order_to.equals(superior)) {
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 12");
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 13");
                            map.put("id", editOrderClient.order_to);
                            map.put("name", clientInfo.getSuperior_name(editOrderClient.order_to, editOrderClient.order_to));
                            hashMapListOrderTo.add(map);
                        }

                    }
                }
                if (superior == null || "0".equals(superior) || "null".equals(superior) || "".equals(superior)) {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 14");
                } else {
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 15");

                    String superiorName;
                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        if (editOrderClient == null) {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                        } else {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrderClient.order_to);
                        }
                    }
                    // An unknown superior name falls back to the order's stored target company
                    // name.
                    if (superiorName == null || "null".equals(superiorName) || "".equals(superiorName)) {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 16");
                        if (!TextUtils.isEmpty(editOrder.order_to_company_name) && editOrder.order_to_company_name != null && !"null".equals(editOrder.order_to_company_name) && !"".equals(editOrder.order_to_company_name)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", editOrder.order_to);
                            map.put("name", editOrder.order_to_company_name);
                            hashMapListOrderTo.add(map);
                        }
                    } else {
                        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo 17");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", superior);
                        map.put("name", superiorName);
                        hashMapListOrderTo.add(map);
                    }
                }
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo,
                        R.layout.item, from,
                        to);
                spinnerOrderTo.setAdapter(orderToAdapter);

            }
            // In edit mode, the stored target row is selected.
            manageEditOrderForSuperiorAndSuperiorType();
            if (hashMapListOrderTo.size() == 1) {
                spinnerOrderTo.setEnabled(false);
            } else {
                spinnerOrderTo.setEnabled(true);
            }
        } else {

            Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
            // Demo mode offers only the company row.
            if (demoMode) {
                hashMapListOrderTo = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "null");
                map.put("name", MFunction.getCompanySetting("title", mContext));
                hashMapListOrderTo.add(map);

                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);
            } else {
                Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo ");
                if ("hide".equals(PartyType.getPartyParentStatus())) {
                    layoutOrderTo.setVisibility(View.GONE);
                } else {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                }
                String client_type = clientInfo.client_type;
                String superior = clientInfo.superior;
                hashMapListOrderTo = new ArrayList<>();

                // The company row is the first entry.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "null");
                map.put("name", MFunction.getCompanySetting("title", mContext));
                hashMapListOrderTo.add(map);

                if (!(superior == null || superior.equals("null") || "0".equals(superior) || "".equals(superior))) {
                    layoutOrderTo.setVisibility(View.VISIBLE);
                    Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse ");
                    String superiorName;
                    if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                        superiorName = clientInfo.getSuperior_name(superior, null);
                    } else {
                        if (editOrderClient == null) {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrder.order_to);
                        } else {
                            superiorName = clientInfo.getSuperior_name(superior, "" + editOrderClient.order_to);
                        }
                    }
                    if (superiorName != null) {
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("id", superior);
                        map1.put("name", superiorName);
                        hashMapListOrderTo.add(map1);
                    }
                }

                // The grandparent type's parties are listed first, then the parent type's, each
                // under a header, skipping the superior, which is already listed.
                if (client_type != null && !"".equals(client_type) && !"null".equals(client_type) && !"0".equals(client_type)) {
                    String parent_type_of_client_id = PartyType.getParentId(client_type);
                    String parent_type_of_parent_type_of_client_id = null;

                    if (parent_type_of_client_id != null && !"".equals(parent_type_of_client_id) && !parent_type_of_client_id.equals("0"))
                        parent_type_of_parent_type_of_client_id = PartyType.getParentId(parent_type_of_client_id);


                    if (!(parent_type_of_parent_type_of_client_id == null || "".equals(parent_type_of_parent_type_of_client_id) || "0".equals(parent_type_of_parent_type_of_client_id))) {
                        List<Client> clientByClientType;
                        if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                            clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id + "", null);
                        } else {
                            if (editOrderClient == null) {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id, "" + editOrder.order_to);
                            } else {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_parent_type_of_client_id, "" + editOrderClient.order_to);
                            }

                        }

                        // One extra loop step for the header at index 0.
                        for (int i = 0; i < clientByClientType.size() + 1; i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (i == 0) {//render top title category
                                hashMap.put("id", "title");
                                hashMap.put("name", "***** " + PartyType.getParentName(parent_type_of_parent_type_of_client_id) + " *****");
                                hashMapListOrderTo.add(hashMap);
                            } else {
                                if (!"null".equals(superior) && !"0".equals(superior) && !"".equals(superior) && superior != null) {
                                    if (!superior.equals(clientByClientType.get(i - 1).client_id)) {
                                        String client_id = clientByClientType.get(i - 1).client_id;
                                        String company_name = clientByClientType.get(i - 1).company_name;
                                        hashMap.put("id", client_id);
                                        hashMap.put("name", company_name);
                                        hashMapListOrderTo.add(hashMap);
                                    }
                                } else {
                                    String client_id = clientByClientType.get(i - 1).client_id;
                                    String company_name = clientByClientType.get(i - 1).company_name;
                                    hashMap.put("id", client_id);
                                    hashMap.put("name", company_name);
                                    hashMapListOrderTo.add(hashMap);
                                }
                            }
                        }
                    }
                    if (parent_type_of_client_id != null && !"".equals(parent_type_of_client_id) && !parent_type_of_client_id.equals("0")) {
                        List<Client> clientByClientType;
                        if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                            clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, null);
                        } else {
                            if (editOrderClient == null) {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, "" + editOrder.order_to);
                            } else {
                                clientByClientType = clientInfo.getClientByClientType(parent_type_of_client_id, "" + editOrderClient.order_to);
                            }

                        }
                        for (int i = 0; i < clientByClientType.size() + 1; i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (i == 0) {//render top title category
                                hashMap.put("id", "title");
                                hashMap.put("name", "***** " + PartyType.getParentName(parent_type_of_client_id) + " *****");
                                hashMapListOrderTo.add(hashMap);
                            } else {
                                if (!"0".equals(superior) && !"null".equals(superior) && !"".equals(superior) && superior != null) {
                                    if (!superior.equals(clientByClientType.get(i - 1).client_id)) {
                                        String client_id = clientByClientType.get(i - 1).client_id;
                                        String company_name = clientByClientType.get(i - 1).company_name;
                                        hashMap.put("id", client_id);
                                        hashMap.put("name", company_name);
                                        hashMapListOrderTo.add(hashMap);
                                    }
                                } else {
                                    String client_id = clientByClientType.get(i - 1).client_id;
                                    String company_name = clientByClientType.get(i - 1).company_name;
                                    hashMap.put("id", client_id);
                                    hashMap.put("name", company_name);
                                    hashMapListOrderTo.add(hashMap);
                                }
                            }
                        }
                    }


                }
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);

                // For a new order, the superior is preselected when present.
                if (fromClientList || getIntent().getExtras() == null || fromClientOverview) {
                    if (!(superior == null || superior.equals("0") || "".equals(superior))) {
                        for (int i = 0; i < hashMapListOrderTo.size(); i++) {
                            if (superior.equals(hashMapListOrderTo.get(i).get("id")))
                                spinnerOrderTo.setSelection(i);
                        }
                    }

                }
                manageEditOrderForSuperiorAndSuperiorType();
                if (hashMapListOrderTo.size() == 1) {
                    spinnerOrderTo.setEnabled(false);
                } else {
                    spinnerOrderTo.setEnabled(true);
                }
            }
        }
        Log.d("ActivityOrderAddNew", "@manageOrderToWareIFNoWarehouse hasMapListOrderTo == " + hashMapListOrderTo);
    }

    /**
     * Clears the rows and loads warehouses in inventory mode; without inventory, no warehouse is
     * used.
     */
    private void manageWareHouseSpinner() {
        layoutOrderTo.setVisibility(View.GONE);
        if (MFunction.checkIfCompanySettingAllowInventory()) {
            hashMapListOrderTo = new ArrayList<>();
            fetchWarehouseList();
        } else {
            selectedWarehouseId = "";
        }
    }

    /**
     * Lists warehouses as rows with "is_warehouse", preselecting the default one or, when set, the
     * already selected warehouse. Without warehouses it falls back to party rows.
     */
    private void setWarehouseSpinner() {
        if (warehouseList == null || warehouseList.size() == 0) {
            manageOrderToWareIFNoWarehouse();
        } else {
            int preSetSelection = 0;

            if (warehouseList != null && warehouseList.size() > 0) {
                layoutOrderTo.setVisibility(View.VISIBLE);
            }

            int tempSelecem = 0;
            for (Warehouse warehouse : warehouseList) {
                HashMap<String, String> map = new HashMap<>();
                map.put("is_warehouse", "1");
                map.put("id", warehouse.getId() + "");
                map.put("name", warehouse.getName());

                hashMapListOrderTo.add(map);
                if (warehouse.isDefault() == 1)
                    preSetSelection = tempSelecem;
                tempSelecem++;
            }

            if (hashMapListOrderTo.size() > 0) {
                orderToAdapter = new SimpleAdapter(this, hashMapListOrderTo, R.layout.item,
                        from, to);

                spinnerOrderTo.setAdapter(orderToAdapter);
                spinnerOrderTo.setEnabled(true);
                spinnerOrderTo.setSelection(preSetSelection);
            }

            Log.d("ActivityOrderAddNew", "Selected ware id is " + selectedWarehouseId + " OrderToSize " + hashMapListOrderTo.size());
            // An existing selection overrides the default; the positions assume the list started
            // empty.
            if (!"".equalsIgnoreCase(selectedWarehouseId)) {
                int count = 0;
                for (Warehouse warehouse : warehouseList) {
                    if (warehouse.getId().toString().equalsIgnoreCase(selectedWarehouseId)) {
                        spinnerOrderTo.setSelection(count);
                    }
                    count++;
                }
            }
        }
    }


    /**
     * Stores the new order locally, then either waits for a location fix in the background or
     * posts it when online, and leaves the screen for the overview, the beat plan or the previous
     * screen.
     */
    private void saveToLocal(Bundle bundle, boolean isGpsChecked) {
        OrderNew empArr = new OrderNew(bundle);

        Log.d("ActivityOrderAddNew", "orderAdd Details: " + bundle.toString());
        Log.d("ActivityOrderAddNew", "orderAdd Details: " + empArr.toString());
        // In demo mode the stored order counts as synced.
        empArr.sync_flag = demoMode;
        empArr.save();

        SharedPreManager.putBoolean("local_changes", true, mContext);

        // without location permission the order is sent right away instead of waiting for a fix
        boolean waitForLocation = isGpsChecked && MFunction.hasLocationPermission(mContext);

        // With no coordinates yet and permission granted, the upload waits for the background fix
        // and its scheduled sync.
        if (waitForLocation) {
            waitForLocationInBg(empArr.unique_id);
        }

        if (!waitForLocation && MFunction.isInternetAvailable(mContext)) {
            saveToServer(bundle);
        }

        Toast toast = Toast.makeText(mContext, R.string.text_order_add_success, Toast.LENGTH_SHORT);
        toast.show();



        // A non-beat-plan, non-overview caller is told about the new order by its unique id
        // through a local broadcast.
        if (fromClientOverview) {
            finish();
        } else {
            Intent intent;
            if (isFromBeatplan) {
                intent = new Intent(mContext, ActivityBeatplan.class);
                Bundle tempBundle = new Bundle();
                tempBundle.putString("date", tempDate);
                intent.putExtra("bundle", tempBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (isUnplannedBeatPlan) {
                intent = new Intent(mContext, ActivityBeatplan.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else {
                Intent intentOrderAddNewBackBarcode = new Intent("order_saved");
                intentOrderAddNewBackBarcode.putExtra("unique_id", empArr.unique_id);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentOrderAddNewBackBarcode);


                finish();
                return;
            }

            btnAdd.setEnabled(false);
            startActivity(intent);
            finish();
        }


    }

    /**
     * Posts a new order from its bundle; on success the local row gets the server id and order
     * number, is marked synced, and its scheme rows are replaced by the server's list. Failures
     * only log, leaving the row unsynced.
     */
    private void saveToServer(final Bundle bundle) {
        Context context = getApplicationContext();
        String url = "https://backend.example/api/v2/saveOrder";

        JsonObjectRequest jsonObjReq;

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        params.put("employee_name", MFunction.getMyPrefVal("name", context));
        params.put("unique_id", bundle.getString("unique_id"));
        params.put("client_unique_id", bundle.getString("client_unique_id"));
        params.put("client_id", bundle.getString("client_id"));
        params.put("orderproducts", bundle.getString("orderproducts"));
        params.put("order_to", bundle.getString("order_to"));
        params.put("discount", bundle.getString("discount"));
        params.put("pdiscount_sum", bundle.getString("pdiscount_sum"));
        params.put("discount_type", bundle.getString("discount_type"));
        params.put("tot_amount", bundle.getString("tot_amount"));
        params.put("grand_total", bundle.getString("grand_total"));
        params.put("order_date", bundle.getString("order_date"));
        params.put("order_note", bundle.getString("order_note"));
        params.put("created_at", bundle.getString("created_at"));
        params.put("delivery_status", bundle.getString("delivery_status"));
        params.put("unix_timestamp", bundle.getLong("unix_timestamp") + "");
        params.put("product_level_discount_flag", bundle.getString("product_level_discount_flag"));
        params.put("product_level_tax_flag", bundle.getString("product_level_tax_flag"));
        params.put("latitude", bundle.getString("latitude"));
        params.put("longitude", bundle.getString("longitude"));
        params.put("warehouse_id", bundle.getString("warehouse_id"));
        params.put("delivery_charge", bundle.getString("delivery_charge"));
        orderClamHelper.putClaimsDetailsInMap(params, bundle);
        // A warehouse replaces order_to with an empty string.
        if (!TextUtils.isEmpty(bundle.getString("warehouse_id"))) {
            params.put("order_to", "");
        }
        // Schemes are sent only when any were applied.
        if (!schemeHolderForPush.isEmpty()) {
            params.put("schemes", bundle.getString("schemes"));
        }
        if (isProductTax) {
            params.put("tax", bundle.getString("tax"));
            params.put("tax_detail", bundle.getString("tax_detail"));

        } else {
            params.put("taxes", bundle.getString("taxes"));

        }

        JSONObject jsonReq = new JSONObject(params);
        Log.d("ActivityOrderAddNew", "PARAMA is s\n " + new Gson().toJson(params));
        jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("onResponseOrders", response + " savetoserver");
                            if (response.getBoolean("status")) {

                                String unique_id = bundle.getString("unique_id");
                                JsonObject jdata = parser.parse(response.getString("data")).getAsJsonObject();

                                OrderNew orderNew = OrderNew.findByUniqueID(unique_id);

                                if (orderNew != null) {
                                    // data is synced. Update in SQL
                                    orderNew.sync_flag = true;
                                    // The server id and order number link the local row to the
                                    // server order.
                                    orderNew.setOrder_id(Long.parseLong(MFunction.getStringVal(jdata, "id")));
                                    orderNew.order_no = MFunction.getStringVal(jdata, "order_no");

                                    long n = orderNew.save();
                                    if (n > 0) {
                                        Intent intent = new Intent("order_updated");
                                        intent.putExtra("unique_id", String.valueOf(orderNew.unique_id));
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                    }
                                }




                                JSONArray schemes = response.getJSONArray("schemes");

                                if (schemes != null) {
                                    for (int i = 0; i < schemes.length(); i++) {
                                        JSONObject scheme = schemes.getJSONObject(i);
                                        String scheme_id = scheme.getString("scheme_id");
                                        String is_amount = scheme.getString("is_amount");
                                        String discount_amount = scheme.getString("discount_amount");
                                        String free_item = scheme.getString("free_item");
                                        String order_id = scheme.getString("order_id");
                                        String product_id = scheme.getString("product_id");
                                        String variant_id = scheme.getString("variant_id");
                                        String updated_at = scheme.getString("updated_at");
                                        String created_at = scheme.getString("created_at");
                                        String id = scheme.getString("id");
                                        // An existing row with the same order and scheme is
                                        // replaced.
                                        final List<OrderScheme> orderSchemes = Select.from(OrderScheme.class)
                                                .where(Condition.prop("orderid").eq(order_id))
                                                .where(Condition.prop("schemeid").eq(scheme_id))
                                                .list();
                                        if (!orderSchemes.isEmpty()) {
                                            orderSchemes.get(0).delete();
                                        }
                                        OrderScheme orderSchemeFromApi = new OrderScheme();
                                        orderSchemeFromApi.order_scheme_id = id;

                                        orderSchemeFromApi.scheme_id = scheme_id;
                                        orderSchemeFromApi.is_amount = is_amount;
                                        orderSchemeFromApi.discount_amount = discount_amount;
                                        orderSchemeFromApi.free_item = free_item;
                                        orderSchemeFromApi.order_id = order_id;
                                        orderSchemeFromApi.product_id = product_id;
                                        orderSchemeFromApi.variant_id = variant_id;
                                        orderSchemeFromApi.updated_at = updated_at;
                                        orderSchemeFromApi.created_at = created_at;
                                        orderSchemeFromApi.save();
                                    }

                                    Log.d("Debug Scheme", "Saved to server " + String.valueOf(params) + "\n" + response.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };

        // 60-second timeout with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1f
        ));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
        Log.d("ActivityOrderAddNew", "@saveToServer request sent ");
    }

    /**
     * Copies claim totals and ids onto a stored order; with no claims the amounts are zeroed and
     * the id lists set to "[]".
     */
    private void updateClaimForOrderOrm(OrderNew orderNew, Map<String, String> appliedClaim) {
        CLog.Companion.d("ActivityOrderAddNew", "@updateClaimForOrderOrm " + orderNew.getOrder_id() + " " + appliedClaim);
        if (appliedClaim != null) {
            orderNew.credit_amount = MFunction.parseDouble(appliedClaim.get("claim_amount"), 0.0);
            orderNew.due_amount = orderClamHelper.getDueAmount();
            orderNew.credit_ids = appliedClaim.getOrDefault("credit_ids", "");
            orderNew.applied_claims = appliedClaim.getOrDefault("applied_claims", "");
        } else {
            orderNew.credit_amount = 0.00;
            orderNew.due_amount = 0.00;
            orderNew.credit_ids = "[]";
            orderNew.applied_claims = "[]";
        }

    }

    /**
     * Fills the unit spinner with the default unit first, then every unit reachable from it
     * through the conversions, and selects the default. selectedUnit becomes the edit unit when it
     * has a name, otherwise the default.
     */
    private void setSpinUnitType(UnitType defaultUnit, List<UnitConversion> dataUnits, UnitType selectedUnitOnEdit) {
        listUnitType.clear();
        if (defaultUnit != null) {
            UnitType defaultUnitClone = new UnitType();
            defaultUnitClone.unit_id = defaultUnit.unit_id;
            defaultUnitClone.name = defaultUnit.name;
            defaultUnitClone.symbol = defaultUnit.symbol;
            listUnitType.add(0, defaultUnitClone);
            if (dataUnits != null) {
                listUnitType.addAll(getRelatedUnits(dataUnits, defaultUnit.symbol));
            }

        }


        int x = 0;
        //mapping position of unit types
        for (UnitType unitType : listUnitType) {
            // Position-to-id map for the unit list.
            mapPositionUnitID.put(x, unitType.unit_id);
            x++;
        }


        SpinnerUnitTypeAdapter adapter =
                new SpinnerUnitTypeAdapter(mContext, R.layout.si_unit_type, listUnitType) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {


                        if (convertView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) ActivityOrderAddNew.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(R.layout.spinner_item_superior_clients, null);
                        }


                        TextView tvItem = (TextView) convertView.findViewById(R.id.tvItem);
                        tvItem.setText(ActivityOrderAddNew.this.listUnitType.get(position).name);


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


        spinUnitType.setAdapter(adapter);

        String unitToSelect = defaultUnit == null ? null : defaultUnit.symbol;

        int position = getUnitPosition(unitToSelect);
        if (position >= 0) {
            if (selectedUnitOnEdit == null) {
                selectedUnit = listUnitType.get(position);
            } else if (selectedUnitOnEdit.name != null && !selectedUnitOnEdit.name.isEmpty()) {
                selectedUnit = selectedUnitOnEdit;
            } else {
                selectedUnit = listUnitType.get(position);
            }
            spinUnitType.setSelection(position);
        }

    }

    /**
     * Index of the unit with this symbol, or -1.
     */
    private int getUnitPosition(String unitToSelect) {

        int i = 0;
        for (; i < listUnitType.size(); i++) {
            if (listUnitType.get(i).symbol.equals(unitToSelect)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns every unit linked to the symbol through any chain of conversions, without the symbol
     * itself.
     */
    private List<UnitType> getRelatedUnits(List<UnitConversion> dataUnits, String relatedSymbol) {
        List<UnitType> expectedList = new ArrayList<>();
        findRelatedUnit(dataUnits, expectedList, relatedSymbol);
        removeUnitType(expectedList, relatedSymbol);
        return expectedList;
    }

    private void removeUnitType(List<UnitType> expectedList, String relatedSymbol) {
        for (int i = 0; i < expectedList.size(); i++) {
            if (expectedList.get(i).symbol.equals(relatedSymbol)) {
                expectedList.remove(i);
            }
        }
    }

    /**
     * Follows conversions in both directions from the symbol, adding each unseen unit and
     * recursing from it.
     */
    private void findRelatedUnit(List<UnitConversion> dataUnits, List<UnitType> expected, String relatedSymbol) {


        for (UnitConversion unitData : dataUnits) {
            if (relatedSymbol.equals(unitData.getUnit_symbol())) {
                if (!unitTypeContains(expected, unitData.getConverted_unit_symbol())) {
                    // add this unit and relaunch the task
                    UnitType unit = new UnitType();
                    unit.unit_id = unitData.getConverted_unit_type_id();
                    unit.symbol = unitData.getConverted_unit_symbol();
                    unit.name = unitData.getConverted_unit_name();
                    expected.add(unit);
                    findRelatedUnit(dataUnits, expected, unitData.getConverted_unit_symbol());
                }
            } else if (relatedSymbol.equals(unitData.getConverted_unit_symbol())) {
                if (!unitTypeContains(expected, unitData.getUnit_symbol())) {
                    // add this base unit and relaunch the task
                    UnitType unit = new UnitType();
                    unit.unit_id = unitData.getUnit_type_id();
                    unit.symbol = unitData.getUnit_symbol();
                    unit.name = unitData.getUnit_name();
                    expected.add(unit);
                    findRelatedUnit(dataUnits, expected, unitData.getUnit_symbol());
                }
            }
        }


    }

    private boolean unitTypeContains(List<UnitType> expected, String converted_unit_symbol) {
        for (UnitType unit : expected) {
            if (unit.symbol.equals(converted_unit_symbol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the variant list from JSON, skipping non-object entries and adding the hint at
     * position 0. It then selects the line's current variant, or the hint when none matches.
     */
    private void setSpinVariant(String product_variants) {
        listProductVariant.clear();
        JsonArray jArray = new JsonArray();
        JsonArray jsonArray = parser.parse(product_variants).getAsJsonArray();

        for (JsonElement obj : jsonArray) {
            if (!obj.isJsonObject()) {
                continue;
            }

            JsonObject jObj = obj.getAsJsonObject();

            ProductVariant productVariant = new ProductVariant(jObj);

            listProductVariant.add(productVariant);
        }
        if (listProductVariant.size() > 0)
            listProductVariant.add(0, ProductVariant.getSpinnerHint());

        int x = 0;

        for (ProductVariant productVariant : listProductVariant) {
            mapPositionVariantID.put(x, productVariant.variant_id);
            x++;
        }
        SpinnerProductVariantAdapter adapter =
                new SpinnerProductVariantAdapter(mContext, R.layout.si_product_variant, listProductVariant) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {


                        if (convertView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(R.layout.si_product_variant, null);
                        }


                        TextView tvItem = (TextView) convertView.findViewById(R.id.tvItem);
                        tvItem.setText(ActivityOrderAddNew.this.listProductVariant.get(position).variant);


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
        spinProductVariant.setAdapter(adapter);
        // selectedVariant is set directly because the listener skips its first callback.
        if (!TextUtils.isEmpty(proEdited.product_id)) {
            Integer key = MFunction.getKeyByValue(mapPositionVariantID, proEdited.product_variant_id, Integer.valueOf(0));
            spinProductVariant.setSelection(key.intValue());
            selectedVariant = listProductVariant.get(key);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the beat plan, clearing activities above it, when the screen came from
        // one.
        if (isFromBeatplan) {
            Intent intent = new Intent(mContext, ActivityBeatplan.class);
            Bundle b = new Bundle();
            b.putString("date", tempDate);
            intent.putExtra("bundle", b);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (isUnplannedBeatPlan) {
            Intent intent = new Intent(mContext, ActivityBeatplan.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the party's credit limit, outstanding and due amounts and stores them on the local
     * party, enabling the credit check. It is skipped in demo mode, without a party id or when
     * accounting calculation is off.
     */
    private void fetchAccountingDetails(String clientId) {
        if (demoMode || TextUtils.isEmpty(clientId)) {
            return;
        }

        if (!GeneralUtil.Companion.shouldDoCalculationOfAccounting()) {
            return;

        }

        final boolean shouldshow = GeneralUtil.Companion.shouldShowAccountingNew(clientId);
        String url = "https://backend.example/api/v2/fetch-client-accounting-details";
        Log.d("ActivityOrderAddNew", "@shoulddisplayAccount shouldshow3" + shouldshow);
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        JSONObject jsonReq = new JSONObject(params);
        Log.i("responseacc", params.toString() + clientId);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("responseacc", response + "");

                        try {
                            isAccountingLoadedFromWeb = true;
                            String credit_limit = response.getString("credit_limit");
                            String outstanding_amount = response.getString("outstanding_amount");
                            String due_amount = response.getString("due_amount");
                            Log.i("responseacc", credit_limit + "");
                            // The text "null" becomes no limit.
                            if ("null".equals(credit_limit)) {
                                credit_limit = null;
                            }
                            Log.i("responseacc", credit_limit + "");
                            clientInfo.credit_limit = credit_limit;
                            clientInfo.outstanding_amount = outstanding_amount;
                            clientInfo.due_amount = due_amount;
                            clientInfo.save();
                            if (shouldshow) {
                                setSetAccountingDetailInView(credit_limit, outstanding_amount, due_amount);
                            } else {
                                llClientBalance.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Shows the balances with the currency symbol, or N/A, when display_accounting_info_on_app is
     * set.
     */
    private void setSetAccountingDetailInView(String credit_limit, String outstanding_amount, String due_amount) {
        String currencySymbol = MFunction.getCompanySetting("currency_symbol", MyApp.getContext());
        llClientBalance.setVisibility(View.VISIBLE);
        credit_limit = getFromateStrReplaceNull(credit_limit, currencySymbol);
        outstanding_amount = getFromateStrReplaceNull(outstanding_amount, currencySymbol);
        due_amount = getFromateStrReplaceNull(due_amount, currencySymbol);
        if (MFunction.checkIfCompanySettingAllowed("display_accounting_info_on_app")) {
            tvDueAmount.setText("Overdue amount: " + due_amount);
            tvCreditLimit.setText("Credit Limit: " + credit_limit);
            tvOSAmount.setText("Outstanding balance: " + outstanding_amount);
        } else {
            llClientBalance.setVisibility(View.GONE);

        }
    }

    /**
     * A value becomes the symbol, a space and the value; empty or "null" becomes " N/A".
     */
    private String getFromateStrReplaceNull(String credit_limit, String currencySymbol) {
        if (!TextUtils.isEmpty(credit_limit) && !"null".equals(credit_limit)) {
            credit_limit = currencySymbol + " " + credit_limit;
        } else {
            credit_limit = " N/A";
        }
        return credit_limit;
    }


    /**
     * Stores the ids of the products allowed for the given client in filteredProduct.
     */
    private void productSorting(Client temp) {

        // Allowed products for the party, used to filter lines and the picker.
        filteredProduct  = GeneralUtil.Companion.getAllowedProductIdList(temp);

    }
    /**
     * Sets isLocation for new orders under the radius rule: the first stored position within
     * radius of the party is taken and its distance checked again. With no positions, a message is
     * shown. Other cases pass.
     */
    private void orderRadius(Client temp) {
        if (!demoMode) {
            if (enable_max_visit_radius_with_client && editOrder == null) {
                // When either coordinate is empty the party is treated as having no location.
                // In that case the order is still allowed.
                if (TextUtils.isEmpty(temp.latitude) || TextUtils.isEmpty(temp.longitude)) {
                    Toast.makeText(mContext, "Location not found for this party", Toast.LENGTH_SHORT).show();
                    isLocation = true;
                    return;
                } else if (forGeo != null && forGeo.size() > 0) {

                    myLocLat = 0.0;
                    myLocLong = 0.0;
                    Double latmain = Double.valueOf(temp.latitude);
                    Double lngmain = Double.valueOf(temp.longitude);
                    LatLng point = new LatLng(latmain, lngmain);
                    // Take the first recorded location that lies within the radius of the party
                    for (int i = 0; i < forGeo.size(); i++) {
                        Log.i("ActivityOrderAddNew", "setClientInfo: " + forGeo.get(i).MyDate);
                        Double lat = Double.valueOf(forGeo.get(i).lat);
                        Double lng = Double.valueOf(forGeo.get(i).longi);
                        double distance = SphericalUtil.computeDistanceBetween(new LatLng(lat, lng), point);

                        // The first close position wins; if none, 0,0 stays and the check below
                        // fails.
                        if (distance < radius) {
                            myLocLat = lat;
                            myLocLong = lng;
                            break;

                        }
                    }
                    Double lat = Double.valueOf(temp.latitude);
                    Double lng = Double.valueOf(temp.longitude);
                    double distance = SphericalUtil.computeDistanceBetween(new LatLng(myLocLat, myLocLong), new LatLng(lat, lng));

                    if (distance < radius) {
                        isLocation = true;
                    } else isLocation = false;


                } else {
                    getString(R.string.message_fetching_location_turn_on_internet);
                    if (MFunction.isInternetAvailable(mContext)) {
                        getString(R.string.message_fetching_location);
                    }
                    Toast.makeText(mContext, "No location Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                isLocation = true;
            }
        }
    }

    /**
     * Uses stored warehouses when there are any, otherwise downloads them first.
     */
    private void fetchWarehouseList() {
        runOnUiThread(() -> {
            fetchWarehouseListFromLocal();
            if (warehouseList.size() > 0) {
                setWarehouseSpinner();
            } else {
                fetchWarehouseAndSaveThenSetSpinner();
            }
        });
        isWarehouseSelectedFromLocal = !MFunction.isInternetAvailable(mContext);
    }


    /**
     * For an edit, the order's warehouse is kept even if inactive.
     */
    private void fetchWarehouseListFromLocal() {
        if (editOrder == null) {
            warehouseList = Warehouse.getActiveWarehouse();
        } else {
            selectedWarehouseId = editOrder.warehouse_id;
            warehouseList = Warehouse.getActiveWarehouseOrHavingId(selectedWarehouseId);
        }
    }

    /**
     * Saves the downloaded list, reloads it and fills the spinner.
     */
    public void fetchWarehouseAndSaveThenSetSpinner() {
        GeneralRepo.fetchWarehouse(new SimpleCallback<String>() {
            @Override
            public void call(String warehouseStr, int type, String msg) {
                Warehouse.parseAndSaveWarehouseList(warehouseStr);
                fetchWarehouseListFromLocal();
                setWarehouseSpinner();
            }
        });
    }

    private void setProductQtyAndColor(TextView tvProductStock, String unit, double aviPrdQty) {
        createOrderUtil.setProductQtyAndColor(tvProductStock, stockUntStr + " " + unit, aviPrdQty);
    }

    /**
     * Fetches stock of one product and variant in the selected warehouse for the edit dialog. It
     * is skipped when no online warehouse is selected or stock_in_order hides stock; code 100
     * shows the quantity.
     */
    private void fetchWarehousePrdQty(String prdId, String varId, String unitId, TextView textView) {
        textView.setText("Fetching stock");
        if (!checkQtyInWarehouseWhilePlacingOrder()) {
            textView.setText("");
            return;
        }

        if (Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1")) == MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue()) {
            textView.setText("");
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        try {
            List<Map<String, String>> productsList = new ArrayList<>();
            Map<String, String> childProduct = new HashMap<>();
            childProduct.put("product_id", prdId);
            childProduct.put("variant_id", varId);
            childProduct.put("unit_id", unitId);
            productsList.add(childProduct);

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("products", productsList);

            // For an edit, the server is given the order id.
            dataMap.put("warehouse_id", selectedWarehouseId);

            if (editOrder != null) {
                dataMap.put("order_id", editOrder.getOrder_id());
                dataMap.put("is_edit", 1);
            } else {
                dataMap.put("is_edit", 0);
            }
            parameters.put("data", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleCallback<List<InventoryStock>> simpleCallback = new SimpleCallback<List<InventoryStock>>() {
            @Override
            public void call(List<InventoryStock> inventoryStocks, int type, String msg) {
                Log.d("ActivityOrderAddNew", "@fetchProductStock " + inventoryStocks);
                if (type == 100) {
                    InventoryStock inventoryStock = inventoryStocks.get(0);
                    stockQty = inventoryStock.getStrock();
                    if (TextUtils.isEmpty(varId)) {
                    }
                    if (textView != null) {
                        setProductQtyAndColor(textView, "", stockQty);
                    }
                } else if (type == -1) {
                    fetchingStockMsg = getString(R.string.text_no_internet_check_connectivity);
                    textView.setText(fetchingStockMsg);
                }
            }
        };
        GeneralRepo.fetchProductStock(new JSONObject(parameters), simpleCallback);
    }

    /**
     * Refuses an edit when stock must be validated and either stock is not fetched yet or the
     * quantity exceeds it. No warehouse means no check.
     */
    private boolean checkIfEditProductQtyIsValid(double editQty) {
        if (checkIfValidateStockQtyWhilePlacingOrder()) {
            if (selectedWarehouseId == null || selectedWarehouseId.equals("")) {
                return true;
            }
            if (stockQty < 0) {
                Toast.makeText(MyApp.getContext(), fetchingStockMsg, Toast.LENGTH_LONG).show();
                return false;
            } else if (editQty > stockQty) {
                int stockFlag = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
                String message = "Only " + MFunction.getBeatifulStrFromDoubleStr(stockQty) + " " + stockUntStr + " available";
                // The message says out of stock in restrict mode or when nothing is left.
                if (stockFlag == MConstant.DISPLAY_ONLY_AVAILABLE_AND_RESTRICT.intValue() || stockQty <= 0) {
                    message = "Out of stock";
                }
                Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Stock checks need a warehouse chosen online.
     */
    private boolean checkQtyInWarehouseWhilePlacingOrder() {
        return !selectedWarehouseId.isEmpty() && !isWarehouseSelectedFromLocal;
    }

    /**
     * Quantities are validated unless stock_in_order selects one of the display-only modes.
     */
    private boolean checkIfValidateStockQtyWhilePlacingOrder() {
        int stockFlag = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1"));
        return checkQtyInWarehouseWhilePlacingOrder() &&
                stockFlag != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue() &&
                stockFlag != MConstant.ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER.intValue() &&
                stockFlag != MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT.intValue();
    }

    private void fetchStockAndValidateAndAddOrder() {

        Log.i("ActivityOrderAddNew", "started validating prd qty in stock");
        fetchProductStock(opList);
    }

    /**
     * Fetches stock for all lines; when every line fits, saving continues through addOrderClicked,
     * otherwise the failing rows are marked.
     */
    private void fetchProductStock(List<OrderProduct> opList) {
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
            return;
        }

        androidx.appcompat.app.AlertDialog progressDialog = MFunction.setProgressDialog(mContext, "Validating stock");
        progressDialog.show();

        SimpleCallback<List<InventoryStock>> simpleCallback = new SimpleCallback<List<InventoryStock>>() {
            @Override
            public void call(List<InventoryStock> inventoryStocks, int type, String msg) {
                Log.d("ActivityOrderAddNew", "@fetchProductStock " + inventoryStocks);
                if (type == 100) {
                    Map<String, Double> prdStockMap = new HashMap<>();
                    setDataToPrdStockMap(inventoryStocks, prdStockMap);

                    if (checkProductQtyOfOrderIsValidAndSetErrorInOrderPrdAdapter(ActivityOrderAddNew.this.opList, prdStockMap)) {
                        progressDialog.dismiss();
                        addOrderClicked();
                    } else {
                        Toast.makeText(mContext, "Some products are out of stock", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                } else if (type == -1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        };

        if (editOrder != null) {
            createOrderUtil.fetchProductStockOrderProduct(opList, editOrder.getOrder_id(), simpleCallback);
        } else {
            createOrderUtil.fetchProductStockOrderProduct(opList, null, simpleCallback);
        }

    }

    /**
     * Lines are grouped by product#variant with quantities summed. Example: two lines of the same
     * product, 5 and 3, against stock 6 are both marked. A product missing from the stock map also
     * fails.
     */
    private boolean checkProductQtyOfOrderIsValidAndSetErrorInOrderPrdAdapter(List<OrderProduct> opList, Map<String, Double> prdStockMap) {
        Map<String, Double> prdOrderMap = makeOrderQtyMap(opList);
        Log.d("ActivityOrderAddNew", "Order product to validate \n" + opList + "  \n"
                + prdStockMap + "\n" + prdOrderMap);
        boolean isPrdValid = true;
        int position = 0;
        for (OrderProduct orderProduct : opList) {
            String globalPrdId;
            if (orderProduct.product_variant_id != null && !TextUtils.isEmpty(orderProduct.product_variant_id)) {
                globalPrdId = orderProduct.product_id + "#" + orderProduct.product_variant_id;
            } else {
                globalPrdId = orderProduct.product_id + "#null";
            }
            double orderQty = prdOrderMap.get(globalPrdId);

            if (!prdStockMap.containsKey(globalPrdId) || orderQty > prdStockMap.get(globalPrdId)) {
                orderProductLineAdapter.setErrorInItem(position);
                isPrdValid = false;
            }
            position++;
        }
        return isPrdValid;
    }

    /**
     * Sums quantities per product#variant key, using "null" when there is no variant.
     */
    private Map<String, Double> makeOrderQtyMap(List<OrderProduct> opList) {
        Map<String, Double> m = new HashMap<>();
        for (OrderProduct product : opList) {
            String globalPrdId;
            if (product.product_variant_id != null && !TextUtils.isEmpty(product.product_variant_id)) {
                globalPrdId = product.product_id + "#" + product.product_variant_id;
            } else {
                globalPrdId = product.product_id + "#null";
            }
            m.put(globalPrdId, Double.parseDouble(product.quantity) + m.getOrDefault(globalPrdId, 0.0));
        }
        return m;
    }

    private void setDataToPrdStockMap(List<InventoryStock> inventoryStocks, Map<String, Double> prdStockMap) {
        for (InventoryStock inventoryStock : inventoryStocks) {
            prdStockMap.put(inventoryStock.getProductId() + "#" + inventoryStock.getVariantId(), inventoryStock.getStrock());
        }
    }

    /**
     * Maps the dialog spinner position to the stored type: 0 "%", 1 "Amt", otherwise "oAmt".
     */
    private String getDiscountType(int position) {
        switch (position) {
            case 0:
                return "%";
            case 1:
                return "Amt";
            default:
                return "oAmt";
        }
    }

    /**
     * For edits, selects the row of the stored target, treating empty or "0" as the company row
     * "null".
     */
    private void manageEditOrderForSuperiorAndSuperiorType() {
        if (fromClientList || getIntent().getExtras() == null || fromClientOverview || hashMapListOrderTo == null) {
            return;
        }
        String orderToId = editOrderClient != null ? editOrderClient.order_to : (editOrder != null ? editOrder.order_to : null);
        if (orderToId == null || "".equals(orderToId) || "0".equals(orderToId)) {
            orderToId = "null";
        }
        for (int i = 0; i < hashMapListOrderTo.size(); i++) {
            if (orderToId.equals(hashMapListOrderTo.get(i).get("id"))) {
                spinnerOrderTo.setSelection(i);
                idOfOrderTo = orderToId;
                break;
            }
        }
    }
}
