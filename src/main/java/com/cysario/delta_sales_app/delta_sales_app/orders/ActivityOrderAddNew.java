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

/**
 * Activity for entering a new order; it also receives the date picked in a DatePickerDialog
 * through onDateSet.
 */
public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "ActivityOrderAddNew";

    @BindView(R.id.evDeliveryChargeTotalVal)
    TextView evDeliveryChargeTotalVal;

    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;

    @BindView(R.id.etDiscount)
    EditText etDiscount;
    @BindView(R.id.tvDiscount)
    TextView tvDiscount;

    TextView tvShortDesc;
    ActivityOrderViewModel viewModel;

    @BindView(R.id.clClient)
    ConstraintLayout clClient;
    @BindView(R.id.cvClient)
    ConstraintLayout cvClient;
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
    @BindView(R.id.ll_client_balance)
    LinearLayout llClientBalance;
    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etOrderNote)
    EditText etOrderNote;
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    @BindView(R.id.progress_main)
    ProgressBar mainProgressBar;

    @BindView(R.id.layout_main)
    ConstraintLayout mainLayout;

    @BindView(R.id.holder_order_to)
    LinearLayout layoutOrderTo;
    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;
    @BindView(R.id.layout_scheme_holder)
    ConstraintLayout layoutSchemeHolder;
    @BindView(R.id.tvSchemeAmtOff)
    TextView textViewSchemeAmtOff;
    @BindView(R.id.tvSchemeAmtOffVal)
    TextView textViewSchemeAmtOffVal;

    @BindView(R.id.btnApplyClaim)
    Button btnApplyClaim;
    @BindView(R.id.btnAddProduct)
    Button btnAddProduct;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.btnAddScheme)
    Button btnAddScheme;

    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;

    @BindView(R.id.tvDeliveryChargeTotal)
    TextView tvDeliveryChargeTotal;
    double withoutDT;

    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;

    public OrderProductLineAdapter orderProductLineAdapter;
    SchemeOfferedProductAdapter schemeOfferedProductAdapter;

    /**
     * Holds the order lines shown in rvOrderProductLine. It is final, so it is only changed in
     * place and never replaced.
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

    ConstraintLayout clSpinProductVariant;
    ConstraintLayout clSpinVariantColor;
    Client clientInfo;
    private CreateOrderUtil createOrderUtil;
    private Double currentConvertedMrp;
    private boolean demoMode;
    boolean enable_max_visit_radius_with_client;
    EditText etAmount;
    private String etIssueDateVal;
    EditText etMrp;
    private EditText etProductDiscount;
    EditText etQuantity;
    LinearLayout gvTaxes;
    private List<HashMap<String, String>> hashMapListOrderTo;
    String idOfOrderTo;
    private boolean isOrderWithAmount;
    private boolean isPartyRateEnabled;
    boolean isProductDiscount;
    boolean isProductTax;
    Location location;
    private Context mContext;
    String max_visit_radius_with_client;
    Double myLocLat;
    Double myLocLong;
    private boolean nonZeroDiscount;
    OrderClamHelper orderClamHelper;
    String orderTo;
    SimpleAdapter orderToAdapter;
    String[] orderToItem;
    double pTaxAmount;
    private JsonParser parser;
    private List<PartyRates> partyRates;
    private double pdiscountSumVal;
    OrderProduct proEdited;
    Double radius;
    Dialog schemeDialogs;
    String selectedColor;
    ProductVariant selectedVariant;
    private boolean showNepaliDate;
    List<OrderProduct> sorted;
    private Spinner spinProductVariant;
    private Spinner spinUnitType;
    private Spinner spinVarientColor;
    private JsonArray taxArray;
    private String tempDate;

    List<String> selectableScheme = new ArrayList<>();
    List<String> appliedScheme = new ArrayList<>();
    List<String> revertedSchemeDiscounts = new ArrayList<>();
    List<String> revertedScheme = new ArrayList<>();
    List<String> holdingProduct = new ArrayList<>();
    List<String> schemeTotalDiscount = new ArrayList<>();
    List<String> schemeOfferedProducts = new ArrayList<>();
    List<String> tempAppliedScheme = new ArrayList<>();
    List<String> schemeHolderForPush = new ArrayList<>();
    List<OrderProduct> tempOrderProductHolder = new ArrayList<>();
    List<GeoFenceLocation> forGeo = new ArrayList<>();
    List<String> filteredProduct = new ArrayList<>();
    Double tempSubTotal = 0.0;

    private double subtotalVal = 0.0;
    private double discountVal = 0.0;
    private double deliveryCharge = 0.0;

    double grandTotal = 0.00;
    private double withD = 0.00;
    private boolean isFromBeatplan = false;
    boolean isFragment = false;
    String currencySymbol = "";

    /**
     * The discount type starts as an amount ("Amt") until another type is chosen.
     */
    private String discountTypeVal = "Amt";
    Spinner spinnerDType;

    List<TaxAmount> amounts = new ArrayList<>();
    List<UnitType> listUnitType = new ArrayList<>();
    List<ProductVariant> listProductVariant = new ArrayList<>();
    HashMap<Integer, String> mapPositionUnitID = new HashMap<>();
    HashMap<Integer, String> mapPositionVariantID = new HashMap<>();
    UnitType selectedUnit = null;
    boolean showDynamicUnit = false;
    boolean isApplySchemeBtnEnable = true;
    public String selectedWarehouseId = "";
    private String editSelectedWarehouseId = "";
    private boolean isWarehouseSelectedFromLocal = false;
    private boolean stockFetchCompleted = false;
    ProductScheme productScheme = new ProductScheme();
    private boolean productEditActive = false;

    List<Tax> selectedTaxArray = new ArrayList<>();
    List<Tax> allTaxArray = new ArrayList<>();
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    List<Tax> mAllTaxArray = new ArrayList<>();
    private boolean isUnplannedBeatPlan = false;
    boolean fromClientOverview = false;
    boolean fromClientList = false;
    OrderNew editOrder = null;
    ClientNewOrderList editOrderClient = null;
    String clientRatePartyID = "";
    private boolean isSelectedPartyIsMultiType = false;
    private boolean hasOrderReturnForEditOrder = false;
    int editorChoice = 0;
    /**
     * SimpleAdapter shows the "name" value of each map in the view with id post.
     */
    String[] from = {"name"};
    int[] to = {R.id.post};
    List<Warehouse> warehouseList = null;
    boolean isLocation = false;
    Gson gson = new Gson();

    private double stockQty = -1.0;
    private String stockUntStr = "";

    private boolean isAccountingLoadedFromWeb = false;
    private boolean isInvertyOn = false;

    private String fetchingStockMsg = "";


    // Swipe right asks to delete the line, swipe left opens it for editing.
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback
            (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState,
                                    boolean isCurrentlyActive) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            // The row's error view is hidden as soon as the row is drawn during a swipe.
            itemView.errorView.setVisibility(View.GONE);

            // Only the foreground layer moves, and only by half the finger distance. A 200px swipe
            // shifts the row content by 100px while the layer behind stays in place.
            getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeground, dX/2, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            // Only the foreground is reset, since it is the only view the draw callbacks
            // translated.
            getDefaultUIUtil().clearView(viewForeground);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            final OrderProductLineAdapter.ViewHolder itemView = (OrderProductLineAdapter.ViewHolder) viewHolder;
            final ConstraintLayout viewForeground = itemView.viewForeground;

            // Uses the same half-distance offset as onChildDrawOver, so both draw passes agree on
            // where the foreground sits.
            getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX/2, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Rows cannot be reordered. The callback is built with no drag directions.
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
            // The index is read once, when the swipe happens. The delete confirmation later
            // removes whatever sits at this index.
            final int position = viewHolder.getAdapterPosition();
            // Only one swipe action is handled at a time. A swipe made while the flag is set does
            // nothing.
            if (!productEditActive) {
                // Both dialog buttons clear the flag again. The edit branch below leaves it set.
                productEditActive = true;


                if (direction == ItemTouchHelper.RIGHT) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(R.string.message_delete_this_item)
                            .setIcon(R.drawable.ic_info)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The list is changed before the adapter is notified, so the
                                    // adapter sees the shortened list when it rebinds.
                                    opList.remove(position);
                                    orderProductLineAdapter.notifyItemRemoved(position);
                                    // After the single-item removal notice, the whole list is
                                    // handed on again.
                                    setrvOrderProductLine(opList);
                                    // Once the last line is gone, the empty placeholder shows and
                                    // the order-to spinner is enabled again.
                                    if (opList.isEmpty()) {
                                        tvEmptyList.setVisibility(View.VISIBLE);
                                        rvOrderProductLine.setVisibility(View.INVISIBLE);
                                        spinnerOrderTo.setEnabled(true);
                                    }
                                    productEditActive = false;

                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rebinding the row brings it back from its swiped-off position. This
                            // uses the current adapter position, not the one captured at swipe
                            // time.
                            orderProductLineAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            productEditActive = false;
                        }
                    }).show();

                } else {
                    // This branch reads the position again instead of using the one captured
                    // above.
                    final int adapterPosition = viewHolder.getAdapterPosition();
                    OrderProduct op = opList.get(adapterPosition);
                    Log.d(TAG, "productandvarient: " + op.toString());
                    Log.d(TAG, "productandvarient: " + op.product_id);
                    productEdit(adapterPosition, op);
                    // The swiped row is redrawn so it returns to place while the line is opened
                    // for editing.
                    orderProductLineAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }


        }
    };



}
