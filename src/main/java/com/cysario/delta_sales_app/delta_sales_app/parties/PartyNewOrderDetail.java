/*
 * Shows one order passed in as JSON through the launching intent, rebuilding its product lines,
 * scheme offers, discount, taxes and totals on screen, and lets the user delete it, edit it or
 * share it as a PDF. onCreate reads company settings and preferences into fields, then setData
 * parses the order into the `order` field that the menu, delete, edit and PDF paths all read
 * afterwards. Deleting removes an order with no server id locally, or posts it to the server, and
 * then broadcasts "order_deleted". A local "order_updated" broadcast for the same unique_id
 * refreshes the delete and edit controls. Taxes come either from an order-level list applied to
 * the discounted subtotal or from per-product taxes summed by name and percent.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderProductLineAdapter;
import com.cysario.delta_sales_app.adapter.SchemeOfferedProductAdapter;
import com.cysario.delta_sales_app.databinding.ActivityPartyNewOrderDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.CommonOrderUtil;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyNewOrderDetail extends AppCompatActivity {

    /**
     * Scratch list that productIdFromvariant and productNameFromPId each overwrite with their
     * latest query result.
     */
    List<Product> productsDB = new ArrayList<Product>();
    /**
     * Sum of discount_amount over amount-type schemes (is_amount other than "0"), filled in
     * setData and shown on screen and in the PDF when non-zero.
     */
    Double totalAmtOff = 0.0;

    /**
     * Set from the order's product-level flags in setData. They decide whether line discounts and
     * line taxes count in calculateTotal and getTaxAmount, and whether the PDF fills the discount
     * and tax columns.
     */
    boolean isProductDiscount;
    boolean isProductTax;
    /**
     * When true, delete and edit show a request dialog instead of acting.
     */
    private boolean demoMode;
    private Context mContext;
    /**
     * Kept so the broadcast receiver can toggle the delete item later; it stays null until
     * onCreateOptionsMenu runs.
     */
    private Menu inflatedMenu;
    /**
     * Parsed once in setData. The menu, delete, edit and PDF code read it afterwards, so setData
     * must have run before any of them.
     */
    private ClientNewOrderList order;
    private String currencySymbol;
    List<OrderScheme> orderSchemeList;
    /**
     * Flat list read in triples: scheme_id at i, the variant or product id at i+1 and free_item at
     * i+2. setData and createPdf both step through it by 3.
     */
    List<String> schemeProducts = new ArrayList<>();

    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvOrderSchemeLine;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.tvSubtotalVal)
    TextView tvSubtotalVal;
    @BindView(R.id.tvTaxImplied)
    TextView tvTaxImplied;
    @BindView(R.id.tvDiscountVal)
    TextView tvDiscountVal;
    @BindView(R.id.tvWithDiscountVal)
    TextView tvWithDiscountVal;
    @BindView(R.id.tvTotalVal)
    TextView tvTotalVal;
    @BindView(R.id.tvOrderNote)
    TextView tvOrderNote;
    @BindView(R.id.tvOrderNoteLabel)
    TextView tvOrderNoteLabel;
    @BindView(R.id.llTaxes)
    LinearLayout llTaxes;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.cvDeliveryStatus)
    CardView cvDeliveryStatus;
    @BindView(R.id.tvDeliveryStatusVal)
    TextView tvDeliveryStatusVal;
    @BindView(R.id.tvSchemes)
    TextView tvSchemes;
    @BindView(R.id.tvDeliveryDateVal)
    TextView tvDeliveryDateVal;
    @BindView(R.id.tvDeliveryPlaceVal)
    TextView tvDeliveryPlaceVal;
    @BindView(R.id.tvDeliveryPersonVal)
    TextView tvDeliveryPersonVal;
    @BindView(R.id.tvDeliveryNoteVal)
    TextView tvDeliveryNoteVal;
    @BindView(R.id.tvSchemeAmountOff)
    TextView tvSchemeAmountOff;
    @BindView(R.id.tvSchemeAmountOffVal)
    TextView tvSchemeAmountOffVal;
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.tvTransportNameVal)
    TextView tvTransportNameVal;
    @BindView(R.id.tvTransportNumVal)
    TextView tvTransportNumVal;
    @BindView(R.id.tvBilltyNumVal)
    TextView tvBilltyNumVal;
    @BindView(R.id.layout_holder_order_to)
    LinearLayout layoutHolderOrderTo;
    @BindView(R.id.tv_order_to)
    TextView tvOderTo;

    /**
     * Order lines parsed in setData and reused when the PDF is built.
     */
    List<OrderProduct> products;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * When true, Up navigates to MainActivity before finishing.
     */
    private boolean fromNotification = false;

    SchemeOfferedProductAdapter schemeOfferedProductAdapter;
    private boolean orderApproval = false;
    private boolean showNepaliDate = false;
    Client clientInfo;
    public static final String FONT = "assets/fonts/FreeSans.ttf";
    private ActivityPartyNewOrderDetailBinding binding;

    private File pdfFile;
    /**
     * Request code sent with the storage permission request in createPdfWrapper.
     */
    private final int REQUEST_CODE_ASK_PERMISSION = 111;
    private List<Client> clientList = new ArrayList<>();
    private String TAG = PartyNewOrderDetail.class.getSimpleName();

    private Warehouse selectedWarehouse;
    private CommonOrderUtil orderDetailUtil;
    /**
     * Set by manageOrderTo. A client with a superior takes the party-hierarchy path even when
     * inventory is allowed.
     */
    private boolean hasSuperior = false;
    /**
     * Decides whether amount views are shown and which PDF layout is written.
     */
    private boolean isOrderWithAmount;

    /**
     * Setup order matters: settings and preferences are read first, the layout is inflated and
     * bound next, and setData fills the views. The toolbar and the receiver come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mContext = this;

        // Used only to resolve the order's warehouse when inventory is on.
        orderDetailUtil = new OrderDetailUtil(mContext);

        MFunction.setMyTheme(this);
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        // The intent must carry extras. The inner bundle holds the order JSON under "order2" and
        // an optional fromNotification flag; setData reads it without a null check and the edit
        // action forwards it.
        Bundle bundle = getIntent().getExtras().getBundle("bundle");
        if(bundle != null && bundle.containsKey("fromNotification")) {
            fromNotification = bundle.getBoolean("fromNotification");
        }

        // The binding's root becomes the content view before ButterKnife.bind, so the @BindView
        // fields resolve against this layout.
        this.binding = ActivityPartyNewOrderDetailBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);

        // True when order_with_amt is "0". A missing setting defaults to "0", so that also yields
        // true.
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", mContext, "0"));
        // Only an explicit "1" turns order approval on, which enables the dispatch card in
        // setDeliveryInfo.
        orderApproval = TextUtils.equals("1", MFunction.getCompanySetting("order_approval", mContext, "0"));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);

        // Binding must precede setData, which writes to nearly every bound view.
        ButterKnife.bind(this);
        setData(bundle);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The order number field cannot be edited or focused. The issue date gets no keyboard
        // input type but stays focusable.
        etOrderNo.setInputType(InputType.TYPE_NULL);
        etOrderNo.setFocusable(false);
        etIssueDate.setInputType(InputType.TYPE_NULL);

        // Reacts only to "order_updated" for this screen's unique_id, and only while a local
        // OrderNew with that id still exists. It looks up the delivery status by the
        // delivery_status_id of the order already loaded here.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("unique_id");
                if (intent.getAction().equals("order_updated")) {
                    Log.i("TAG", "onReceive: " + id);
                    Log.i("TAG", "onReceive: " + order.unique_id);
                    if (!TextUtils.equals(id, order.unique_id)) {
                        return;
                    }
                    if (OrderNew.findByUniqueID(order.unique_id) == null) {
                        return;
                    }
                    DeliveryStatus deliveryStatus = DeliveryStatus.findByStatusId(order.delivery_status_id);
                    if (deliveryStatus != null) {
                        // The menu may not be inflated yet when a broadcast arrives, so only the
                        // edit button is updated in that case.
                        if(inflatedMenu != null) {
                            MenuItem menuItemDelete = inflatedMenu.findItem(R.id.action_delete);
                            if (!deliveryStatus.getOrder_delete_flag().equals("1")) {
                                menuItemDelete.setVisible(false);
                            } else {
                                menuItemDelete.setVisible(true);
                            }
                        }
                        if (!deliveryStatus.getOrder_edit_flag().equals("1")) {
                            fabEdit.setVisibility(View.GONE);
                        } else {
                            fabEdit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager here and unregistered in onDestroy, so it lives as
        // long as the activity.
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mBroadcastReceiver, new IntentFilter("order_updated"));
    }

    /**
     * Delete is hidden when the order's delivery status has a delete flag other than "1". If no
     * status is found, delete stays visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_order_detail_option, menu);

        if (order != null) {
            DeliveryStatus deliveryStatus = DeliveryStatus.findByStatusId(order.delivery_status_id);
            if (deliveryStatus != null) {
                if (!deliveryStatus.getOrder_delete_flag().equals("1")) {
                    menu.findItem(R.id.action_delete).setVisible(false);
                }
            }
        }

        // Print is always hidden; share is the only export offered.
        menu.findItem(R.id.action_print).setVisible(false);
        // Stored so the receiver can change delete visibility later.
        inflatedMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                // Guards run in order: demo mode, delete permission, connectivity. Only then is
                // confirmation asked; declining just dismisses the dialog.
                if (demoMode) {
                    UIUtils.showRequestDialog(mContext);
                    return true;
                }
                if(!PermissionHandler.getPermissionStatus("order", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (this.order != null) {
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(R.string.message_sure_to_delete_order)
                            .create();
                    alert.show();
                }
                return true;
            case R.id.action_share:
                // PDF failures are logged and the user is told that the PDF could not be created.
                try {
                    createPdfWrapper();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Could not create PDF", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Could not create PDF", Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                // When opened from a notification, Up starts MainActivity with CLEAR_TOP, which
                // clears activities above an existing MainActivity instance. This screen then
                // finishes.
                if (fromNotification) {
                    Intent goToHome = new Intent(getApplicationContext(), MainActivity.class);
                    goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goToHome);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A non-cancelable progress dialog blocks input while the delete runs. An order with a null or
     * 0 order_id is only removed locally, and its broadcast carries "unique_id". Other orders go
     * to deleteFromServer, whose broadcast carries "id", so listeners must handle both keys.
     */
    private void deleteOrder() {
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_order));
        dialog.setCancelable(false);
        dialog.show();

        // The null test comes first so the boxed id is never unboxed when null.
        if(order.order_id == null || order.order_id == 0) {
            OrderNew orderNew = OrderNew.findByUniqueID(order.unique_id);
            if(orderNew != null) {
                orderNew.delete();
            }
            Toast.makeText(mContext, R.string.text_order_delete_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("order_deleted");
            intent.putExtra("unique_id", order.unique_id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            dialog.dismiss();
            finish();
            return;
        }
        deleteFromServer(dialog);
    }

    /**
     * Toasts use the application context captured here, since the activity may finish before a
     * toast shows. The request body is {"id": order_id as text} with JSON headers and the auth
     * token.
     */
    private void deleteFromServer(final AlertDialog dialog) {
        final Context tempContext = getApplicationContext();
        String URL = "https://app.salesorders.example/api/v2/deleteOrder";
        Map<String, String> params = new HashMap();
        params.put("id", String.valueOf(order.order_id));
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                            // The dialog is dismissed before the status is read, so it closes in
                            // every outcome. A response without a boolean "status" throws
                            // JSONException, which is only printed, and the screen stays open.
                            if (response.getBoolean("status")) {
                                // The local copy is found by server order id, not by unique_id as
                                // in the local-only path.
                                OrderNew orderNew = OrderNew.findByOrderID(String.valueOf(order.order_id));
                                if (orderNew != null) {
                                    orderNew.delete();
                                }
                                Intent intent = new Intent("order_deleted");
                                intent.putExtra("id", String.valueOf(order.order_id));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                // Flags for other screens that data changed.
                                SharedPreManager.putBoolean("changes_made", true, getApplicationContext());
                                Toast.makeText(tempContext, R.string.text_order_delete_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(tempContext, R.string.text_could_not_delete_order, Toast.LENGTH_SHORT).show();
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
                // An AuthFailureError shows the permission message; every other failure shows the
                // generic could-not-delete message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_order, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return headers;
            }
        };

        // 20-second socket timeout with zero retries, so the delete POST is sent only once.
        int MY_SOCKET_TIMEOUT_MS = 20000;
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setData(Bundle bundle) {

        String orderJson = bundle.getString("order2");
        // All clients are loaded here so createPdf can find the party's address and phone.
        clientList = Client.listAll(Client.class);
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        order = gson.fromJson(orderJson, ClientNewOrderList.class);

        // Schemes are looked up by the server order_id as text.
        orderSchemeList = OrderScheme.getByOrderId(String.valueOf(order.order_id));
        for (int i = 0; i < orderSchemeList.size(); i++) {
            // Product schemes (is_amount "0") add one triple to schemeProducts. Any other scheme
            // adds its discount_amount to totalAmtOff. For example, amount schemes of 50 and 25.5
            // give 75.5. A null or non-numeric discount_amount throws.
            if (orderSchemeList.get(i).is_amount.equalsIgnoreCase("0")) {
                schemeProducts.add(orderSchemeList.get(i).scheme_id);
                // The variant id is used unless it is empty, null or the literal text "null"; in
                // those cases product_id stands in. The null test sits before isEmpty, so a null
                // id never reaches that call.
                if (!("".equalsIgnoreCase(orderSchemeList.get(i).variant_id) || orderSchemeList.get(i).variant_id == null || "null".equalsIgnoreCase(orderSchemeList.get(i).variant_id) || orderSchemeList.get(i).variant_id.isEmpty())) {
                    schemeProducts.add(orderSchemeList.get(i).variant_id);
                } else {
                    schemeProducts.add(orderSchemeList.get(i).product_id);
                }
                schemeProducts.add(orderSchemeList.get(i).free_item);
            } else {
                totalAmtOff += Double.parseDouble(orderSchemeList.get(i).discount_amount);
            }
        }

        if (!schemeProducts.isEmpty()) {
            tvSchemes.setVisibility(View.VISIBLE);
            rvOrderSchemeLine.setVisibility(View.VISIBLE);
            // Each array gets one slot per triple. For example, two product schemes make 6
            // entries, giving arrays of length 2 filled from indices 0–2 and 3–5.
            String[] freeItems = new String[schemeProducts.size() / 3];
            String[] products = new String[schemeProducts.size() / 3];
            String[] schemeId = new String[schemeProducts.size() / 3];
            int k = 0;
            for (int i = 0; i < schemeProducts.size(); i = i + 3) {
                schemeId[k] = schemeProducts.get(i);
                products[k] = schemeProducts.get(i + 1);
                freeItems[k] = schemeProducts.get(i + 2);
                k = k + 1;
            }
            rvOrderSchemeLine.setVisibility(View.VISIBLE);
            rvOrderSchemeLine.setHasFixedSize(false);
            rvOrderSchemeLine.setNestedScrollingEnabled(true);
            rvOrderSchemeLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
            rvOrderSchemeLine.setAdapter(schemeOfferedProductAdapter);
            // The adapter gets the flat list plus the three per-scheme arrays built above.
            schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeProducts, products, freeItems, schemeId);
            rvOrderSchemeLine.setAdapter(schemeOfferedProductAdapter);
        } else {
            tvSchemes.setVisibility(View.GONE);
            rvOrderSchemeLine.setVisibility(View.GONE);
        }

        // The sum is printed with Double's default text, so 75.5 shows as "75.5" rather than with
        // two decimals.
        if (totalAmtOff != 0) {
            tvSchemeAmountOff.setVisibility(View.VISIBLE);
            tvSchemeAmountOffVal.setVisibility(View.VISIBLE);
            tvSchemeAmountOffVal.setText(currencySymbol + " " + totalAmtOff);
        } else {
            tvSchemeAmountOffVal.setVisibility(View.GONE);
            tvSchemeAmountOff.setVisibility(View.GONE);
        }

        // If either flag is null, the exception sets both flags to false. A null tax flag
        // therefore also turns product discounts off.
        try {
            isProductDiscount = order.product_level_discount_flag.equals("1");
            isProductTax = order.product_level_tax_flag.equals("1");
        } catch (Exception e) {
            isProductDiscount = false;
            isProductTax = false;
        }

        // clientInfo must be set before manageOrderTo, which reads its superior. If no client is
        // found, tvName keeps its layout text.
        Client client = Client.findByClientID(order.client_id);
        String clientName = "";
        if(client != null) {
            clientName= client.company_name;
        }
        clientInfo = client;
        manageOrderTo();

        if (!clientName.isEmpty()) {
            tvName.setText(clientName);
        }

        tvCompanyName.setText(order.client_company_name);
        tvCompanyName.setSelected(true);

        setDeliveryInfo(order);

        // tot_amount must be numeric, or parseDouble throws. A missing or bad discount falls back
        // to 0.0.
        double calcTotal = Double.parseDouble(order.tot_amount);
        double disCount = MFunction.parseDouble(order.discount, 0.0);

        products = getOrderProducts(order.orderproducts);
        setrvOrderProductLine(products, isProductDiscount, isProductTax);

        // An empty or missing prefix shows the bare order number; otherwise the prefix is joined
        // without a separator.
        String orderPrefix = MFunction.getCompanySetting("order_prefix", mContext);
        if(TextUtils.isEmpty(orderPrefix)) {
            etOrderNo.setText(order.order_no);
        } else {
            etOrderNo.setText(orderPrefix+order.order_no);
        }
        // When no Nepali date matches, the issue date field is left unset.
        if(showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
            if(nepaliEngDate != null) {
                etIssueDate.setText(nepaliEngDate.getNepDate());
            }
        } else {
            etIssueDate.setText(order.order_date);
        }

        Double subTotal = 0.0, total = 0.0;
        subTotal = Double.valueOf(order.tot_amount);
        tvSubtotalVal.setText(currencySymbol + " " + String.format("%.2f", subTotal));

        // A "%" type takes that percent of the subtotal; any other type subtracts the amount. With
        // tot_amount 200 and discount 10, "%" gives 200 − 20 = 180 and a flat discount gives 190.
        // Only tvWithDiscountVal shows this result.
        if (TextUtils.equals(order.discount_type, "%")) {
            total = calcTotal - (disCount / 100) * calcTotal;
            tvDiscountVal.setText(String.format(Locale.US, "%.2f", disCount) + " %");
        } else {
            total = calcTotal - disCount;
            tvDiscountVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", disCount));
        }
        tvWithDiscountVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", total));

        // Without product-level tax, the order's own tax array is applied to the discounted
        // subtotal. With it, per-line taxes are summed by getTaxAmount, and an empty result hides
        // the tax section.
        if(!TextUtils.equals(order.product_level_tax_flag, "1")) {
            String taxesStr = order.taxes;
            if (TextUtils.isEmpty(taxesStr)) {
                tvTaxImplied.setVisibility(View.GONE);
                llTaxes.setVisibility(View.GONE);
            } else {
                // Malformed JSON, or JSON that is not an array, throws here.
                JsonArray taxArr = new JsonParser().parse(taxesStr).getAsJsonArray();
                setTaxDetail(taxArr);
            }
        } else {
            List<TaxAmount> taxAmtList = getTaxAmount(products);
            if(taxAmtList.size() > 0) {
                setTaxDetail(taxAmtList);
            } else {
                tvTaxImplied.setVisibility(View.GONE);
                llTaxes.setVisibility(View.GONE);
            }

        }

        // The shown total is the server's grand_total, not the locally computed discounted value,
        // so the two may differ.
        total = Double.valueOf(order.grand_total);
        tvTotalVal.setText(currencySymbol + " " + String.format("%.2f", total));

        if (TextUtils.isEmpty(order.order_note)) {
            tvOrderNote.setVisibility(View.GONE);
            tvOrderNoteLabel.setVisibility(View.GONE);
        } else {
            tvOrderNote.setVisibility(View.VISIBLE);
            tvOrderNoteLabel.setVisibility(View.VISIBLE);
            // The note is rendered as HTML.
            tvOrderNote.setText(Html.fromHtml(order.order_note));
        }

        View cgAmountViews = findViewById(R.id.cgAmountViews);
        if (isOrderWithAmount) {
            cgAmountViews.setVisibility(View.VISIBLE);
        } else {
            cgAmountViews.setVisibility(View.GONE);
        }

        // Edit uses the same demo, permission and connectivity guards as delete. It then reopens
        // the original bundle in ActivityOrderAddNew under "editOrderBundle2" and finishes this
        // screen.
        fabEdit.setOnClickListener(view -> {
            if (demoMode) {
                UIUtils.showRequestDialog(mContext);
                return;
            }
            if(!PermissionHandler.getPermissionStatus("order", "update")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(mContext, ActivityOrderAddNew.class);
            intent.putExtra("editOrderBundle2", bundle);
            intent.putExtra("isFragment", true);
            startActivity(intent);
            finish();
        });

        // Edit shows only when a status is found and its edit flag is "1". Unlike delete, a
        // missing status hides it.
        DeliveryStatus deliveryStatus = DeliveryStatus.findByStatusId(order.delivery_status_id);
        if (deliveryStatus != null) {
            if (!deliveryStatus.getOrder_edit_flag().equals("1")) {
                fabEdit.setVisibility(View.GONE);
            } else {
                fabEdit.setVisibility(View.VISIBLE);
            }
        } else {
            fabEdit.setVisibility(View.GONE);
        }
    }
    /**
     * Adds one row per summed tax, with names already formatted by getTaxAmount. llTaxes is not
     * cleared first, and each amount goes through MFunction.roundDown2 before two-decimal
     * formatting.
     */
    private void setTaxDetail(List<TaxAmount> taxAmountList) {
        for(TaxAmount taxAmount: taxAmountList) {
            View view = getLayoutInflater().inflate(R.layout.tax_detail_view, null);
            TextView tvTaxName = view.findViewById(R.id.tv_tax_name);
            TextView tvTaxAmount = view.findViewById(R.id.tv_tax_amount);

            tvTaxName.setText(taxAmount.getName());
            tvTaxAmount.setText(currencySymbol + " " + String.format("%.2f", MFunction.roundDown2(taxAmount.getAmount())));

            llTaxes.addView(view);
        }
    }

    /**
     * Clears the tax rows and applies each order-level tax to the discounted subtotal, computed as
     * in setData. With taxable 180 and percent "13", the row reads name(13%) with 23.40. The
     * percent text is kept as sent, unlike getTaxAmount, whose keys use the parsed double.
     */
    private void setTaxDetail(JsonArray taxArr) {
        llTaxes.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Double calcTotal = Double.parseDouble(order.tot_amount);
        double taxableAmt;
        double disCount = MFunction.parseDouble(order.discount, 0.0);

        if (TextUtils.equals(order.discount_type, "%")) {
            taxableAmt = calcTotal - (disCount / 100) * calcTotal;
        } else {
            taxableAmt = calcTotal - disCount;
        }

        for (JsonElement taxObj : taxArr) {
            JsonObject taxJson = taxObj.getAsJsonObject();
            String taxName = MFunction.getStringVal(taxJson, "name");
            String taxPercent = MFunction.getStringVal(taxJson, "percent");

            View view = inflater.inflate(R.layout.tax_detail_view, null);
            TextView tvTaxName = view.findViewById(R.id.tv_tax_name);
            TextView tvTaxAmount = view.findViewById(R.id.tv_tax_amount);

            taxName += "(" + taxPercent + "%)";

            // A non-numeric or missing percent throws NumberFormatException here.
            Double dTaxPercent = Double.parseDouble(taxPercent);
            Double tax = (taxableAmt * dTaxPercent) / 100;

            tvTaxName.setText(taxName);
            tvTaxAmount.setText(currencySymbol + " " + String.format("%.2f", MFunction.roundDown2(tax)));

            llTaxes.addView(view);
        }
    }

    /**
     * Sums product-level taxes across all lines, keyed by name plus percent. Because percent is a
     * double, the key reads like "T(5.0%)", and two products with tax T at 5 share that one key.
     * Each line is taxed on quantity * mrp minus its line discount, which counts only when
     * product-level discount is on, as in calculateTotal. For example, qty 2, mrp 50 and a 10 "%"
     * discount give 100 - 10 = 90, and 5% of that is 4.5.
     */
    private List<TaxAmount> getTaxAmount(List<OrderProduct> orderproducts) {
        HashMap<String, Double> taxMap = new HashMap<>();
        JsonParser parser = new JsonParser();

        for(OrderProduct product: orderproducts) {
            // Quantity is parsed before the empty-tax check, so it must be numeric even on lines
            // that carry no tax; an empty mrp counts as 0.
            float pQuantity = Float.parseFloat(product.quantity);
            // A missing or bad mrp counts as 0, so such a line adds no tax.
            float amount = pQuantity * MFunction.parseFloat(product.mrp, 0f);
            // Line discount counts only when product-level discount is on, matching
            // calculateTotal.
            double discount = isProductDiscount ? getProductDiscount(product, pQuantity) : 0;

            // Lines whose total_tax is null, empty or JSON null are skipped.
            if(product.total_tax == null || TextUtils.isEmpty(product.total_tax) || parser.parse(product.total_tax).isJsonNull()) {
                continue;
            }

            JsonArray taxArr = parser.parse(product.total_tax).getAsJsonArray();
            for(JsonElement el: taxArr) {
                JsonObject taxJson = el.getAsJsonObject();
                String taxName = taxJson.get("name").getAsString();
                double percent = Double.parseDouble(taxJson.get("percent").getAsString());
                double taxableAmount = amount - discount;
                double taxAmount = (taxableAmount * percent) / 100;
                // Key text such as "T(5.0%)" merges equal name-and-percent pairs across lines; the
                // same name at a different percent gets its own row.
                String key = taxName + "("+percent+"%)";
                Double previousValue = taxMap.get(key);
                if(previousValue == null) {
                    taxMap.put(key, taxAmount);
                } else {
                    double newValue = previousValue + taxAmount;
                    taxMap.put(key, newValue);
                }

            }
        }

        // List order follows HashMap iteration, not line order, so tax rows can appear in any
        // order.
        List<TaxAmount> taxList = new ArrayList<>();
        for(Map.Entry<String, Double> entry : taxMap.entrySet()) {
            taxList.add(new TaxAmount(entry.getKey(), entry.getValue()));
        }
        return taxList;
    }

    /**
     * Returns a line's total discount. A "%" type takes that share of mrp per unit, and every type
     * except "oAmt" is then multiplied by quantity. With mrp 50 and qty 2: "%" 10 gives 5 × 2 =
     * 10, "Amt" 3 gives 6 and "oAmt" 3 gives 3. A null or non-numeric discount or mrp yields 0.
     */
    private double getProductDiscount(OrderProduct op, float pQuantity) {
        double discount;
        try {
            discount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                discount = (discount * Double.parseDouble(op.mrp)) / 100;
            }
        } catch (NullPointerException | NumberFormatException ex) {
            discount = 0;
        }

        // pdiscount_type must not be null here, as this test sits outside the try.
        if (!op.pdiscount_type.equals("oAmt")) {
            discount = pQuantity * discount;
        }
        return discount;
    }

    /**
     * Per-unit discount only ("%" of mrp, or the raw value); calculateTotal applies the quantity
     * and the "oAmt" exception itself. Null or bad input yields 0.
     */
    private double getProductDiscount(OrderProduct op) {
        double discount;
        try {
            discount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                discount = (discount * Double.parseDouble(op.mrp)) / 100;
            }
        } catch (NullPointerException | NumberFormatException ex) {
            discount = 0;
        }
        return discount;
    }

    /**
     * Text that fails to parse, or that is not an array, gives an empty list. An element that is
     * not an object becomes an empty JsonObject, so the line still gets an OrderProduct.
     */
    private List<OrderProduct> getOrderProducts(String orderproductStr) {
        JsonArray productArr;
        JsonParser parser = new JsonParser();

        try {
            productArr = (JsonArray) parser.parse(orderproductStr);
        } catch (Exception e) {
            productArr = new JsonArray();
        }
        List<OrderProduct> orderProducts = new ArrayList<>();
        for (JsonElement orderPrdtObject : productArr) {
            JsonObject orderPrdtJson = new JsonObject();
            try {
                orderPrdtJson = orderPrdtObject.getAsJsonObject();
            }catch (Exception e){
                Log.i("ex",e.toString());
            }

            orderProducts.add(new OrderProduct(orderPrdtJson));
        }

        return orderProducts;
    }

    /**
     * swapAdapter with false keeps no recycled views from a previous adapter. The currency symbol
     * is read from settings again rather than from the field.
     */
    private void setrvOrderProductLine(List<OrderProduct> oprdts, boolean isProductDiscount, boolean isProductTax) {
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        rvOrderProductLine.setLayoutManager(llManager);
        rvOrderProductLine.setHasFixedSize(true);
        rvOrderProductLine.setNestedScrollingEnabled(true);

        OrderProductLineAdapter orderProductLineAdapter = new OrderProductLineAdapter(this, oprdts,
                MFunction.getCompanySetting("currency_symbol", this), isProductDiscount, isProductTax);
        rvOrderProductLine.swapAdapter(orderProductLineAdapter, false);
    }

    /**
     * The dispatch card shows only when shouldShowOldDispatchInfo allows it and order approval is
     * on. Each value is shown after " : ", and an empty one reads " : N/A".
     */
    private void setDeliveryInfo(ClientNewOrderList order) {
        if(!OrderDetailUtil.Companion.shouldShowOldDispatchInfo()) {
            cvDeliveryStatus.setVisibility(View.GONE);
            return;
        }
        if(orderApproval) {
            String dateStr, orderPlace, orderNote, orderStatus, transportName
                    , transportNo, billtyNo;

            orderStatus = TextUtils.isEmpty(order.delivery_status) ? " : N/A" : " : " + order.delivery_status;
            orderPlace  = TextUtils.isEmpty(order.delivery_place) ? " : N/A" : " : " + order.delivery_place;
            orderNote   = TextUtils.isEmpty(order.delivery_note) ? " : N/A" : " : " + order.delivery_note;
            transportName = TextUtils.isEmpty(order.transport_name) ? " : N/A" : " : " + order.transport_name;
            transportNo = TextUtils.isEmpty(order.transport_number) ? " : N/A" : " : " + order.transport_number;
            billtyNo = TextUtils.isEmpty(order.billty_number) ? " : N/A" : " : " + order.billty_number;
            dateStr = TextUtils.isEmpty(order.delivery_date) ? " : N/A" : " : " + order.delivery_date;

            if(showNepaliDate) {
                // With no delivery date, an empty string is looked up; with no match, the
                // English-date text stays.
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.delivery_date == null ? "" : order.delivery_date);
                if(nepaliEngDate != null) {
                    dateStr = " : " + nepaliEngDate.getNepDate();
                }
            }

            tvDeliveryStatusVal.setText(orderStatus);
            int colorResId;
            try {
                // A null or unparseable color string throws, and the fixed fallback color is used
                // instead.
                colorResId = Color.parseColor(order.delivery_status_color);
            } catch(Exception ex) {
                colorResId = Color.parseColor("#f39c12");
            }
            tvDeliveryStatusVal.setTextColor(colorResId);
            tvDeliveryDateVal.setText(dateStr);
            tvDeliveryPlaceVal.setText(orderPlace);
            tvDeliveryNoteVal.setText(orderNote);
            tvTransportNameVal.setText(transportName);
            tvTransportNumVal.setText(transportNo);
            tvBilltyNumVal.setText(billtyNo);
        } else {
            cvDeliveryStatus.setVisibility(View.GONE);
        }
    }


    /**
     * Unregisters the receiver from onCreate so it cannot hold or update this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * With storage permission granted the PDF is built at once. Otherwise permission is requested
     * only on SDK versions from M on, and the PDF is not built on this call.
     */
    private void createPdfWrapper() throws IOException, DocumentException {

        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            createPdf();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the platform says no rationale is needed, an explanation dialog comes first
                // and its OK button requests the permission. Otherwise the permission is requested
                // directly.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel(getString(R.string.message_allow_access_to_storage),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , REQUEST_CODE_ASK_PERMISSION);
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , REQUEST_CODE_ASK_PERMISSION);

            }
        }
    }


    /**
     * The negative button has no listener, so Cancel only dismisses.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }


    /**
     * Writes an A4 PDF of the order and shares it. An order with no order_no only shows a toast
     * and writes nothing. The file goes in Documents/OrderDetails as unix_timestamp_client_id.pdf,
     * so sharing the same order again overwrites the earlier file.
     */
    private void createPdf() throws IOException, DocumentException {
        if (TextUtils.isEmpty(order.order_no)) {
            Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdir makes a single level, so Documents must exist before OrderDetails is created.
        File docsFolder = new File(Environment.getExternalStorageDirectory() + "/Documents");
        if (!docsFolder.exists()) {
            docsFolder.mkdir();
        }

        File orderPdfFolder = new File(Environment.getExternalStorageDirectory() + "/Documents/OrderDetails");
        if (!orderPdfFolder.exists()) {
            orderPdfFolder.mkdir();
        }

        String mFileName = order.unix_timestamp + "_" + order.client_id + ".pdf";
        String mTitle = order.client_company_name + "\n";
        String orderPrefix = MFunction.getCompanySetting("order_prefix", mContext);

        String mOrderNo = "";
        if(TextUtils.isEmpty(orderPrefix)) {
            mOrderNo = "Order No. " + order.order_no+"\n";
        } else {
            mOrderNo = "Order No. " + orderPrefix+order.order_no+"\n";
        }
        String mToCompanyName = "";
        Client client = Client.findByClientID(order.client_id);
        if (client != null) {
            mToCompanyName = client.company_name;
        }
        // Reads like "To: " + the order's company name, a newline, then the client record's
        // company name in brackets; the brackets are empty when the client is not found.
        String toCompanyName = "To: " + mTitle + " (" + mToCompanyName + ")";
        String hasChild = PartyType.getPartyParentStatus();
        String dateForTitle;
        String address = "";
        String PhoneNumber = "";

        // Scans every client, and the last matching client_id sets the address and phone. With no
        // match, both lines stay empty.
        for (int i = 0; i < clientList.size(); i++) {
            if (clientList.get(i).client_id.equalsIgnoreCase(order.client_id)) {
                String city_name = clientList.get(i).city_name != null ? clientList.get(i).city_name : "";
                String state_name = clientList.get(i).state_name != null ? clientList.get(i).state_name : "";
                String country_name = clientList.get(i).country_name;

                address = "Address : " + clientList.get(i).address_1 + "  " + country_name;
                PhoneNumber = "Phone No : " + clientList.get(i).mobile;
            }
        }
        Log.e("AddressTest", address);
        // With Nepali dates on and no match, the date line is dropped entirely.
        if(showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
            if(nepaliEngDate != null) {
                dateForTitle = "Date : "+nepaliEngDate.getNepDate() + "\n\n";
            } else {
                dateForTitle = "";
            }
        } else {
            dateForTitle = "Date : "+order.order_date + "\n\n";
        }

        String orderStatus = "Order Status : "+order.delivery_status;
        String orderNote = "";
        if(order.order_note != null && !order.order_note.isEmpty()) {
            // The HTML note is reduced to plain text with newlines turned into spaces.
            orderNote = "Order Notes : "+Html.fromHtml(order.order_note).toString().replaceAll("\n", " ").trim();
        } else {
            orderNote = "Order Notes : ";
        }

        // add table
        PdfPTable table = new PdfPTable(new float[]{1, 5, 3, 2, 3, 4, 3, 4});
        // Eight weighted columns for the amount layout; the first eight addCell calls form the
        // header row.
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setTotalWidth(PageSize.A4.getWidth());
        table.setWidthPercentage(100);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell("Sl No.");
        table.addCell("Product Details");
        table.addCell("MRP");
        table.addCell("Qty");
        table.addCell("Discount");
        table.addCell("Rate");
        table.addCell("Tax Implied");
        table.addCell("Amount");

        for (int i = 0; i < products.size(); i++) {
            String slNumber = i + 1 + "";
            String color = "";
            // Variant colors are added only when the var_colors setting is "1" and the line has
            // any.
            if (TextUtils.equals(MFunction.getCompanySetting("var_colors", this), "1")) {
                if((products.get(i).variant_colors != null) && !products.get(i).variant_colors.isEmpty()) {
                    color = "("+products.get(i).variant_colors+")";
                }
            }
            String productVariant="";
            if(TextUtils.isEmpty(products.get(i).product_variant_name)){
                productVariant = "";
            }
            else {
                productVariant = "(" + products.get(i).product_variant_name + ")";
            }
            String detailsString = products.get(i).product_name+productVariant + "\n"+color;
            String mrp = products.get(i).mrp;
            String qtyString = products.get(i).quantity + " " + products.get(i).unit_symbol;
            String rateString = currencySymbol + " " + products.get(i).rate;
            // The row amount comes from calculateTotal, which applies line discount and tax only
            // when their flags are on.
            Double total = calculateTotal(products.get(i));
            String rowTotal = currencySymbol + " " + String.format(Locale.US, "%.2f", total);

            // Discount and tax cells show "0" when their product-level flag is off or the text is
            // empty.
            String discount = "0";
            if (isProductDiscount) {
                String dis = getDiscountText(products.get(i));
                if (!TextUtils.isEmpty(dis)) {
                    discount=dis;
                }
            }
            String tax = "0";
            if (isProductTax) {
                String te = getTaxText(products.get(i));
                if (!TextUtils.isEmpty(te)) {
                    tax=te;
                }
            }
            // getNormalCell uses the embedded FreeSans font, so non-Latin names render.
            table.addCell(getNormalCell(slNumber, "default"));
            table.addCell(getNormalCell(detailsString, "default"));
            table.addCell(getNormalCell(mrp, "default"));
            table.addCell(getNormalCell(qtyString, "default"));
            table.addCell(getNormalCell(discount, "default"));
            table.addCell(getNormalCell(rateString, "default"));
            table.addCell(getNormalCell(tax, "default"));
            table.addCell(getNormalCell(rowTotal, "default"));
        }

        // add table
        PdfPTable tableSimple = new PdfPTable(new float[]{3, 17, 4});
        // Three-column quantity-only table, used instead of the amount table when amounts are off.
        tableSimple.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        tableSimple.setTotalWidth(PageSize.A4.getWidth());
        tableSimple.setWidthPercentage(100);
        tableSimple.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableSimple.addCell("Sl No.");
        tableSimple.addCell("Product Details");
        tableSimple.addCell("Qty");

        for (int i = 0; i < products.size(); i++) {
            String slNumber = i + 1 + "";
            String color = "";
            if (TextUtils.equals(MFunction.getCompanySetting("var_colors", this), "1")) {
                if((products.get(i).variant_colors != null) && !products.get(i).variant_colors.isEmpty()) {
                    color = "("+products.get(i).variant_colors+")";
                }
            }
            String productVariant="";
            if(TextUtils.isEmpty(products.get(i).product_variant_name)){
                productVariant = "";
            }
            else {
                productVariant = "(" + products.get(i).product_variant_name + ")";
            }
            String detailsString = products.get(i).product_name+productVariant + "\n"+color;
            String qtyString = products.get(i).quantity + " " + products.get(i).unit_symbol;

            tableSimple.addCell(slNumber);
            tableSimple.addCell(detailsString);
            tableSimple.addCell(qtyString);
        }


        PdfPTable tableSchemeProducts = new PdfPTable(new float[]{25});
        tableSchemeProducts.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        tableSchemeProducts.setTotalWidth(PageSize.A4.getWidth());
        tableSchemeProducts.setWidthPercentage(100);
        tableSchemeProducts.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        // One-cell heading table added above the scheme details whenever any product scheme
        // exists.
        tableSchemeProducts.addCell(getString(R.string.scheme_offered_products));

        PdfPTable tableSchemeProductDetails = new PdfPTable(new float[]{1, 17, 7});
        tableSchemeProductDetails.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        tableSchemeProductDetails.setTotalWidth(PageSize.A4.getWidth());
        tableSchemeProductDetails.setWidthPercentage(100);
        tableSchemeProductDetails.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableSchemeProductDetails.addCell("Sl No.");
        tableSchemeProductDetails.addCell("Product Details");
        tableSchemeProductDetails.addCell("Qty");

        // Walks the scheme triples: the id at i+1 names the product, and free_item at i+2 fills
        // the quantity column.
        int slNumber = 1;
        for (int i = 0; i < schemeProducts.size(); i = i + 3) {
            String slNo = slNumber + "";
            String product = schemeProducts.get(i + 1);
            String quantity = schemeProducts.get(i + 2);

            // If a product lists this id among its variants, that product's name is shown;
            // otherwise the id is looked up as a product id, and an unknown id leaves the cell
            // blank.
            String productId = productIdFromvariant(product);
            tableSchemeProductDetails.addCell(getNormalCell(slNo, "default"));
            if (productId != null && !("null".equals(productId))) {
                String variantName = productNameFromPId(productId);
                tableSchemeProductDetails.addCell(getNormalCell(variantName, "default"));
            } else {
                tableSchemeProductDetails.addCell(getNormalCell(productNameFromPId(product), "default"));
            }
            tableSchemeProductDetails.addCell(getNormalCell(quantity, "default"));
            slNumber += 1;
        }


        // Added only when totalAmtOff is positive; unlike the screen, this amount is formatted to
        // two decimals.
        PdfPTable tableSchemeAmount = new PdfPTable(new float[]{21, 4});
        tableSchemeAmount.getDefaultCell().setHorizontalAlignment(666);
        tableSchemeAmount.setTotalWidth(PageSize.A4.getWidth());
        tableSchemeAmount.setWidthPercentage(100);
        tableSchemeAmount.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableSchemeAmount.addCell(getString(R.string.text_scheme_amount_off));
        tableSchemeAmount.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", totalAmtOff));

        PdfPTable tableSubTotal = new PdfPTable(new float[]{21, 4});
        tableSubTotal.getDefaultCell().setHorizontalAlignment(666);
        tableSubTotal.setTotalWidth(PageSize.A4.getWidth());
        tableSubTotal.setWidthPercentage(100);
        tableSubTotal.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableSubTotal.addCell("Sub-Total");
        tableSubTotal.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", Double.valueOf(order.tot_amount)));

        PdfPTable tableDiscount = new PdfPTable(new float[]{21, 4});
        tableDiscount.getDefaultCell().setHorizontalAlignment(666);
        tableDiscount.setTotalWidth(PageSize.A4.getWidth());
        tableDiscount.setWidthPercentage(100);
        tableDiscount.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableDiscount.addCell("Discount");

        // Same discount rule as setData. With tot_amount 200: "%" 10 gives a Total of 180 and a
        // flat 10 gives 190. The "%" row shows the raw discount text with " %".
        Double calcTotal = Double.parseDouble(order.tot_amount);
        Double disCount = MFunction.parseDouble(order.discount, 0.0);

        Double discountTotal = 0.0, total = 0.0, discountAmount = 0.0;
        if (!TextUtils.isEmpty(order.discount)) {
            discountAmount = Double.parseDouble(String.format(Locale.US, order.discount));
        }

        discountTotal = 0.0;
        if (TextUtils.equals(order.discount_type, "%")) {
            total = calcTotal - (discountAmount / 100) * calcTotal;
            tableDiscount.addCell(order.discount + " %");
        } else {
            total = calcTotal - discountAmount;
            tableDiscount.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(order.discount, 0.0)));
        }

        PdfPTable tableTotal = new PdfPTable(new float[]{21, 4});
        tableTotal.getDefaultCell().setHorizontalAlignment(666);
        tableTotal.setTotalWidth(PageSize.A4.getWidth());
        tableTotal.setWidthPercentage(100);
        tableTotal.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableTotal.addCell("Total");
        tableTotal.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", total));

        // Grand Total comes straight from the server's grand_total, as on screen.
        PdfPTable tableGrandTotal = new PdfPTable(new float[]{21, 4});
        tableGrandTotal.getDefaultCell().setHorizontalAlignment(666);
        tableGrandTotal.setTotalWidth(PageSize.A4.getWidth());
        tableGrandTotal.setWidthPercentage(100);
        tableGrandTotal.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableGrandTotal.addCell("Grand Total");
        tableGrandTotal.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", Double.valueOf(order.grand_total)));

        PdfPTable tableVATGlan = new PdfPTable(new float[]{21, 4});
        tableVATGlan.getDefaultCell().setHorizontalAlignment(666);
        tableVATGlan.setTotalWidth(PageSize.A4.getWidth());
        tableVATGlan.setWidthPercentage(100);
        tableVATGlan.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Tax rows follow the same order-level versus product-level choice as setData. With no
        // taxes the table stays empty.
        if(!TextUtils.equals(order.product_level_tax_flag, "1")) {
            String taxesStr = order.taxes;
            if (!TextUtils.isEmpty(taxesStr)) {
                JsonArray taxArr = new JsonParser().parse(taxesStr).getAsJsonArray();
                setTaxDetailPDF(taxArr, tableVATGlan);
            }
        } else {
            List<TaxAmount> taxAmountList = getTaxAmount(products);
            if(taxAmountList.size() > 0) {
                setTaxDetailPDF(taxAmountList, tableVATGlan);
            }
        }


        String mDeliveryDate, mDeliveryPlace, mDeliveryNote, mTransportName
                , mTransportNo, mBillNo;

        // Same " : " / " : N/A" formatting as setDeliveryInfo, but filled whatever the
        // order-approval setting is.
        mDeliveryPlace = TextUtils.isEmpty(order.delivery_place) ? " : N/A" : " : " + order.delivery_place;
        mDeliveryNote = TextUtils.isEmpty(order.delivery_note) ? " : N/A" : " : " + order.delivery_note;
        mTransportName = TextUtils.isEmpty(order.transport_name) ? " : N/A" : " : " + order.transport_name;
        mTransportNo = TextUtils.isEmpty(order.transport_number) ? " : N/A" : " : " + order.transport_number;
        mBillNo = TextUtils.isEmpty(order.billty_number) ? " : N/A" : " : " + order.billty_number;
        mDeliveryDate = TextUtils.isEmpty(order.delivery_date) ? " : N/A" : " : " + order.delivery_date;

        if(showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.delivery_date == null ? "" : order.delivery_date);
            if(nepaliEngDate != null) {
                mDeliveryDate = " : " + nepaliEngDate.getNepDate();
            }
        }

        pdfFile = new File(orderPdfFolder.getAbsolutePath(), mFileName);
        FileOutputStream output = new FileOutputStream(pdfFile);
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, output);
        document.open();

        // FreeSans with Identity-H encoding is embedded so Unicode text in names and notes
        // renders; the header uses red 16pt bold Helvetica.
        String fontEncoding = BaseFont.IDENTITY_H;
        Font smallFont = FontFactory.getFont(FONT, fontEncoding, true);
        Font companyNameFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.RED);
        Font orderNoFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

        document.add(new Paragraph(mOrderNo, companyNameFont));
        document.add(new Paragraph(toCompanyName, smallFont));
        // Extra paragraphs are added only when the party parent status is not "hide". With
        // order_to "0", that depends on getSuperior_name returning a non-empty value other than
        // "0".
        if(!"hide".equals(hasChild)) {

            if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
                Client clients = new Client();
                String superiorName = clients.getSuperior_name(order.client_id, "" + order.order_to);
                if (!superiorName.equals("0") && !superiorName.isEmpty()) {
                    document.add(new Paragraph(null, smallFont));
                }
            } else {
                document.add(new Paragraph(null, smallFont));
            }
        }


        document.add(new Paragraph(address, smallFont));
        document.add(new Paragraph(PhoneNumber, smallFont));
        document.add(new Paragraph(dateForTitle, smallFont));
        // The amount layout adds the priced table, schemes, scheme amount, subtotal, discount,
        // total, taxes and grand total. The other layout adds only quantities and schemes.
        if(isOrderWithAmount) {
            document.add(table);

            if(schemeProducts.size() != 0) {
                document.add(tableSchemeProducts);
                document.add(tableSchemeProductDetails);
            }
            if(totalAmtOff > 0) {
                document.add(tableSchemeAmount);
            }
            document.add(tableSubTotal);
            document.add(tableDiscount);
            document.add(tableTotal);
            document.add(tableVATGlan);
            document.add(tableGrandTotal);
        } else {
            document.add(tableSimple);

            if(schemeProducts.size() != 0) {
                document.add(tableSchemeProducts);
                document.add(tableSchemeProductDetails);
            }
        }

        // Status, note and dispatch details are appended in both layouts.
        document.add(new Paragraph("\n", smallFont));
        document.add(new Paragraph(orderStatus, smallFont));
        document.add(new Paragraph(orderNote+"\n\n", smallFont));
        document.add(new Paragraph("Dispatch Date"+mDeliveryDate+"\n", smallFont));
        document.add(new Paragraph("Dispatch Place"+mDeliveryPlace+"\n", smallFont));
        document.add(new Paragraph("Dispatch Note"+mDeliveryNote+"\n", smallFont));
        document.add(new Paragraph("Transport No"+mTransportNo+"\n", smallFont));
        document.add(new Paragraph("Transport Name"+mTransportName+"\n", smallFont));
        document.add(new Paragraph("Bilty No"+mBillNo+"\n", smallFont));

        // The document is closed before sharing so the file is complete when another app reads it.
        document.close();
        final Uri uri = Uri.fromFile(pdfFile);
        sharePDFfromStorage(uri);
    }


    /**
     * Chooses how the order-to line is filled. A superior counts only when it is non-null and not
     * "null", "0" or empty. With inventory allowed and no superior, the warehouse path is used;
     * every other case uses the party-hierarchy path.
     */
    private void manageOrderTo() {
        // a client with a superior takes its order-to from the party hierarchy
        if(clientInfo != null) {
            String superior = clientInfo.superior;
            hasSuperior = superior != null && !superior.equals("null") && !"0".equals(superior) && !"".equals(superior);

        }

        if(MFunction.checkIfCompanySettingAllowInventory()) {
            if(hasSuperior){
                manageOrderToIfInvetoryIsOff();
            } else {
                manageOrdeToIfInventoryIsOn();
            }
        } else {
            manageOrderToIfInvetoryIsOff();
        }
    }


    /**
     * Shows the warehouse name for the order's warehouse_id. If the lookup finds nothing, the view
     * keeps its layout text.
     */
    private void manageOrdeToIfInventoryIsOn() {
        layoutHolderOrderTo.setVisibility(View.VISIBLE);

        String warehouseId = order.warehouse_id;
        selectedWarehouse = orderDetailUtil.getSelectedWarehous(warehouseId);
        Log.d(TAG, "selected ware house is "+selectedWarehouse + " "+warehouseId);
        if (selectedWarehouse != null) {
            binding.tvOrderTo.setText(selectedWarehouse.name);
        }
    }

    /**
     * Hidden when the party parent status is "hide". Otherwise the order_to client's name is
     * shown, or the company title when order_to is null, "null" or "0". The non-"0" setting also
     * treats an empty order_to as absent.
     */
    private void manageOrderToIfInvetoryIsOff() {

        if ("hide".equals(PartyType.getPartyParentStatus())) {
            layoutHolderOrderTo.setVisibility(View.GONE);
        } else {
            layoutHolderOrderTo.setVisibility(View.VISIBLE);
            if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
                Log.i("check_c_id", "" + order.client_id);
                if (clientInfo != null) {
                    String superior = clientInfo.superior;
                }
                if (order.order_to != null && !order.order_to.equals("null") && !order.order_to.equals("0")) {
                    String text_name_order_to = Client.findByClientIDs(order.order_to);
                    tvOderTo.setText(text_name_order_to);

                } else {
                    tvOderTo.setText(MFunction.getCompanySetting("title", mContext));
                }
            } else {
                if (order.order_to != null && !order.order_to.equals("null") && !order.order_to.equals("0") && !TextUtils.isEmpty(order.order_to)) {
                    String text_name_order_to = Client.findByClientIDs(order.order_to);
                    tvOderTo.setText(text_name_order_to);
                } else {
                    tvOderTo.setText(MFunction.getCompanySetting("title", mContext));
                }
            }
        }


    }


    /**
     * Line total is (mrp × qty − discount) plus each tax percent of that discounted amount, added
     * side by side rather than compounded. For mrp 50, qty 2, a 10 "%" discount and one 13% tax:
     * 100 − 10 = 90, tax 11.7, total 101.7. An empty mrp counts as 0, but quantity must be
     * numeric.
     */
    private Double calculateTotal(OrderProduct op) {
        JsonParser parser = new JsonParser();
        double mrp = TextUtils.isEmpty(op.mrp) ? 0.0 : Double.parseDouble(op.mrp);
        double qty = Double.parseDouble(op.quantity);
        double amount = mrp * qty;
        double discounted = 0;

        String pdiscount_type = "";
        double discount = 0;
        if (isProductDiscount) {
            pdiscount_type = op.pdiscount_type;
            discount = getProductDiscount(op);
            if (!pdiscount_type.equals("oAmt")) {
                discount = discount * qty;
            }
        }
        discounted = amount - discount;

        // tax calculation
        double tax = 0;
        if (isProductTax) {
            // With product tax on, total_tax must parse as JSON; JSON null adds no tax.
            JsonElement reactTaxJson = parser.parse(op.total_tax);
            boolean isTaxIsNull = reactTaxJson.isJsonNull();
            if(!isTaxIsNull) {
                JsonArray taxArray = reactTaxJson.getAsJsonArray();
                for (JsonElement taxObj : taxArray) {
                    double percent = Double.parseDouble(taxObj.getAsJsonObject().get("percent").getAsString());
                    tax += (discounted * percent) / 100;
                }
            }
        }
        double total = discounted + tax;
        return total;
    }

    /**
     * Sends the file URI with ACTION_SEND and type application/pdf, letting the system pick a
     * receiving app.
     */
    private void sharePDFfromStorage(Uri uri) {
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType("application/pdf");
        startActivity(intentShareFile);
    }

    /**
     * Same tax math as setTaxDetail(JsonArray), but a bad tot_amount or discount falls back to
     * 0.0. Amounts are appended as Double's own text after roundDown2, not formatted to two
     * decimals.
     */
    private void setTaxDetailPDF(JsonArray taxArr, PdfPTable tableVATGlan) {
        Double disCount = MFunction.parseDouble(order.discount, 0.0);
        Double calcTotal = MFunction.parseDouble(order.tot_amount, 0.0);

        double taxableAmt;
        if (TextUtils.equals(order.discount_type, "%")) {
            taxableAmt = calcTotal - (disCount / 100) * calcTotal;
        } else {
            taxableAmt = calcTotal - disCount;
        }

        for (JsonElement taxObj : taxArr) {
            JsonObject taxJson = taxObj.getAsJsonObject();
            String taxName = MFunction.getStringVal(taxJson, "name");
            String taxPercent = MFunction.getStringVal(taxJson, "percent");

            taxName += "(" + taxPercent + "%)";

            Double dTaxPercent = Double.parseDouble(taxPercent);
            Double tax = (taxableAmt * dTaxPercent) / 100;

            tableVATGlan.addCell(taxName);
            tableVATGlan.addCell(currencySymbol + " " + MFunction.roundDown2(tax));
        }
    }

    /**
     * Writes the already-summed product-level taxes as name/amount cell pairs.
     */
    private void setTaxDetailPDF(List<TaxAmount> taxAmountList, PdfPTable tableVATGlan) {
        for (TaxAmount taxAmount : taxAmountList) {
            tableVATGlan.addCell(taxAmount.getName());
            tableVATGlan.addCell(currencySymbol + " " + MFunction.roundDown2(taxAmount.getAmount()));
        }
    }


    /**
     * Empty for a null, empty or zero discount, so the caller keeps its "0". "Amt" reads as the
     * currency symbol, the value and "per unit"; "%" as the value plus "%"; any other type,
     * including "oAmt", as the symbol and value. Non-numeric text throws at the zero test.
     */
    private String getDiscountText(OrderProduct orderProduct) {
        String text = "";
        if (orderProduct.pdiscount == null) {
            text = "";
        } else if (TextUtils.isEmpty(orderProduct.pdiscount)) {
            text = "";
        } else if (Double.parseDouble(orderProduct.pdiscount) == 0) {
            text = "";
        } else if (orderProduct.pdiscount_type.equals("Amt")) {
            text = currencySymbol + " " + orderProduct.pdiscount + " per unit";
        } else if (orderProduct.pdiscount_type.equals("%")) {
            text = orderProduct.pdiscount + "%";
        } else {
            text = currencySymbol + " " + orderProduct.pdiscount;
        }
        return text;
    }

    /**
     * One line per tax as "name (percent%) ", followed by a newline; a JSON null tax gives empty
     * text.
     */
    private String getTaxText(OrderProduct orderProduct) {
        StringBuilder text = new StringBuilder();
        JsonParser parser = new JsonParser();
        JsonElement reactTaxJson = parser.parse(orderProduct.total_tax);
        boolean isTaxIsNull = reactTaxJson.isJsonNull();
        if (!isTaxIsNull) {
            JsonArray taxArray = reactTaxJson.getAsJsonArray();
            for (JsonElement taxObj : taxArray) {
                JsonObject taxJson = taxObj.getAsJsonObject();
                String taxName = taxJson.get("name").getAsString();
                String taxPercent = taxJson.get("percent").getAsString();
                text.append(taxName + " (" + taxPercent + "%) \n");
            }
        }
        return text.toString();
    }

    /**
     * The language argument is not used; the FreeSans Identity-H embedded font is returned for
     * every call.
     */
    public static Font getFontForThisLanguage(String language) {

        String fontEncoding;
        fontEncoding = BaseFont.IDENTITY_H;
        Font font = FontFactory.getFont(FONT, fontEncoding, true);

        return font;
    }

    /**
     * An empty string yields a blank cell; other text becomes a centered cell in the FreeSans
     * font.
     */
    public static PdfPCell getNormalCell(String string, String language)
            throws DocumentException, IOException {
        if (string != null)
            if ("".equals(string))
                return new PdfPCell();

        Font f = getFontForThisLanguage(language);

        PdfPCell cell = new PdfPCell(new Phrase(new Phrase(string, f)));

        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    public String productIdFromvariant(String variant) {

        // Substring LIKE match on the stored variant text, so the first product whose variant list
        // contains the id is taken. Returns null when none matches.
        productsDB = Select.from(Product.class).where(Condition.prop("productvariants").like("%" + variant + "%")).list();
        if (productsDB.isEmpty()) {
            return null;
        } else {
            return productsDB.get(0).product_id;
        }
    }

    public String productNameFromPId(String pId) {

        // Exact product id match; returns an empty name when none is found.
        productsDB = Select.from(Product.class).where(Condition.prop("productid").eq(pId)).list();

        if (productsDB.isEmpty()) {
            return "";
        }
        return productsDB.get(0).product_name;
    }

}
