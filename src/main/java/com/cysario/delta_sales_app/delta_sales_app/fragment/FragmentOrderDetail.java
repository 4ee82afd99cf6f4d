/*
 * Shows one sales order in detail and acts on it. The order arrives as Gson JSON in the fragment's
 * bundle, or is reloaded from the local database by a saved id. setData decodes it, splits its
 * schemes into an amount-off total and free-product triples, and fills the totals, discount, tax,
 * order-to, delivery and note views. The edit, delete and add-dispatch actions check demo mode,
 * permissions, connectivity and sync state before they open another screen or post a delete
 * request, and a local "order_updated" broadcast refreshes the edit and delete controls. The same
 * order, product lines and scheme lists feed two exports, an iText PDF shared through FileUtil and
 * a PrintWebView invoice with a QR code image, so setData must have run before createPdf,
 * printOrder or createPdfWrapper; the OrderDetailUtil must be supplied through setCommonOrderUtil
 * before onActivityCreated, which calls it at once.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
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
import com.cysario.delta_sales_app.databinding.FragmentOrderDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.delta_sales_app.orders.PrintWebView;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddDispatch;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrderDetail extends Fragment {

    private static final int STORAGE_PERMISSION_CODE = 10099;
    /**
     * Host activity passed to the two-argument constructor. It is finished after a successful
     * delete or when the edit screen opens, and it supplies the context for adapters and print
     * setup. The no-argument constructor leaves it, bundle and mContext unset.
     */
    Activity activity;
    /**
     * Arguments that hold the order, either as "order" (Gson JSON) or as an "ordersaved" id used
     * for a database lookup. setData may write the resolved JSON back under "order". The same
     * bundle is forwarded to the edit and dispatch screens, and changeViewAfterOrderUpdate
     * replaces it.
     */
    Bundle bundle;
    FragmentOrderDetailBinding binding;
    private boolean fromNotification = false;
    private boolean orderApproval = false;
    /**
     * Company currency symbol placed, followed by one space, in front of the amounts shown on
     * screen, in the PDF and in the printed invoice, for example "$ 900.00".
     */
    private String currencySymbol;
    /**
     * True when the company setting order_with_amt is "0", which is also its default. It shows the
     * amount views, picks the priced PDF tables over the quantity-only one, and gates the credit
     * and due rows.
     */
    private boolean isOrderWithAmount;
    /**
     * Taken in setupData from the default shared preference use_nepali_date. When true, dates are
     * converted through NepaliEngDate lookups; a date with no match is left blank or kept in
     * English, depending on the caller.
     */
    private boolean showNepaliDate = false;
    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvWithDiscountVal)
    TextView tvWithDiscountVal;
    @BindView(R.id.tvTotalVal)
    TextView tvTotalVal;
    @BindView(R.id.tvOrderNoteLabel)
    TextView tvOrderNoteLabel;
    @BindView(R.id.tvOrderNote)
    TextView tvOrderNote;
    @BindView(R.id.tvDeliveryStatusVal)
    TextView tvDeliveryStatusVal;
    @BindView(R.id.tvDeliveryDateVal)
    TextView tvDeliveryDateVal;
    @BindView(R.id.tvDeliveryPlaceVal)
    TextView tvDeliveryPlaceVal;
    @BindView(R.id.tvDeliveryPersonVal)
    TextView tvDeliveryPersonVal;
    @BindView(R.id.tvDeliveryNoteVal)
    TextView tvDeliveryNoteVal;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvOrderSchemeLine;
    @BindView(R.id.tvTransportNameVal)
    TextView tvTransportNameVal;
    @BindView(R.id.tvTransportNumVal)
    TextView tvTransportNumVal;
    @BindView(R.id.tvBilltyNumVal)
    TextView tvBilltyNumVal;
    @BindView(R.id.cvDeliveryStatus)
    CardView cvDeliveryStatus;

    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;

    @BindView(R.id.tvTaxImplied)
    TextView tvTaxImplied;

    @BindView(R.id.llTaxes)
    LinearLayout llTaxes;
    @BindView(R.id.tvSchemes)
    TextView tvSchemes;

    @BindView(R.id.tvSchemeAmountOff)
    TextView tvSchemeAmountOff;
    @BindView(R.id.tvSchemeAmountOffVal)
    TextView tvSchemeAmountOffVal;
    /**
     * Sum of discount_amount over the order's amount-type schemes, added up in setData. A zero
     * hides the amount-off row on screen and in the PDF and keeps it out of the printed totals.
     * The value is only ever added to and is never reset.
     */
    Double totalAmtOff = 0.0;

    /**
     * Flat list of free-product schemes in groups of three: scheme_id, then the variant_id (or the
     * product_id when there is no usable variant), then free_item, which the exports read as the
     * free quantity. Two free-product schemes give six entries, and the setData arrays, the PDF
     * table and the print list all step through the list by three.
     */
    List<String> schemeProducts = new ArrayList<String>();
    /**
     * One unit symbol per triple in schemeProducts, at index k for the triple that starts at 3k.
     * It is added in the same branch as the triple, so the two lists stay aligned.
     */
    List<String> schemeProductsUnit = new ArrayList<String>();
    /**
     * One variant name per triple, parallel to schemeProductsUnit, and null when the scheme names
     * a product rather than a variant. The exports print it in brackets after the product name
     * only when the middle id resolves to a variant.
     */
    List<String> schemeVariant = new ArrayList<String>();
    /**
     * Scratch result of the latest Product query. Each lookup helper overwrites it, so its
     * contents reflect only the last call.
     */
    List<Product> productsDB = new ArrayList<>();


    /**
     * Request code matched in onRequestPermissionsResult; a grant under this code reruns
     * createPdfWrapper.
     */
    private final int REQUEST_CODE_ASK_PERMISSION = 111;

    @BindView(R.id.tvSubtotalVal)
    TextView tvSubtotalVal;
    @BindView(R.id.tv_order_to)
    TextView tvOderTo;

    @BindView(R.id.layout_holder_order_to)
    LinearLayout layoutHolderOrderTo;

    @BindView(R.id.tvDiscountVal)
    TextView tvDiscountVal;

    /**
     * The order on display. setData decodes it from the bundle JSON, and it is later replaced by
     * the broadcast receiver, by changeViewAfterOrderUpdate, or by a database refresh when an
     * export finds the order unsynced.
     */
    private OrderNew order;
    /**
     * Product lines decoded from order.orderproducts. The on-screen list, the product-level tax
     * totals, the PDF tables and the print lines all read this list.
     */
    List<OrderProduct> products;
    /**
     * Party record found by client id or by unique id in setSuperior; it stays null when neither
     * lookup finds one.
     */
    Client clientInfo;
    private Menu inflatedMenu;
    private boolean demoMode;
    /**
     * True when order.product_level_discount_flag is "1". It adds the discount column to the PDF
     * and makes calculateTotal and getTaxAmount subtract line discounts.
     */
    boolean isProductDiscount;
    /**
     * True when order.product_level_tax_flag is "1". It adds the tax column and makes
     * calculateTotal add each line's taxes. Both flags fall back to false when a flag is null.
     */
    boolean isProductTax;
    /**
     * Last PDF written by createPdf, or the test file named in testShare.
     */
    private File pdfFile;

    /**
     * Scheme rows stored for this order id. setData derives totalAmtOff and the free-product
     * triples from it, and the PDF lists the names of the schemes whose ProductScheme is found.
     */
    List<OrderScheme> orderSchemeList;

    SchemeOfferedProductAdapter schemeOfferedProductAdapter;

    private Context mContext;

    /**
     * All locally stored parties, loaded in setData. The PDF and print paths scan this list for
     * the order's client instead of querying again.
     */
    private List<Client> clientList = new ArrayList<>();
    Warehouse selectedWarehouse;
    /**
     * Helper injected through setCommonOrderUtil. It supplies the logo download, the warehouse
     * lookup, the dispatch permission check, invoice sharing and the updated order.
     */
    OrderDetailUtil orderDetailUtil;

    /**
     * True when the order's party has a superior other than null, "null", "0" or an empty string.
     * With inventory on, a party without one shows its warehouse as the order-to target.
     */
    boolean hasSuperior = false;

    /**
     * Keeps the host activity as both activity and context, along with the argument bundle that
     * setData reads later.
     */
    public FragmentOrderDetail(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
        mContext = activity;
    }

    public FragmentOrderDetail() {
    }

    /**
     * Builder-style setter that returns this, so it can be chained after construction. It must run
     * before the fragment reaches onActivityCreated.
     */
    public FragmentOrderDetail setCommonOrderUtil(OrderDetailUtil orderDetailUtil) {
        this.orderDetailUtil = orderDetailUtil;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through view binding, then lets ButterKnife bind the annotated fields to the
        // same root, so both access paths point at one view tree.
        binding = FragmentOrderDetailBinding.inflate(inflater);
        View view = binding.getRoot();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Demo mode is read before setupData because setData and hideViewForDemoMode branch on it.
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        setupData();
        // orderDetailUtil must already be set here, because the logo download goes through it.
        orderDetailUtil.downloadCompanyLogoImage();
    }

    private void setupData() {
        // fromNotification stays false unless the bundle carries the key.
        if (bundle != null && bundle.containsKey("fromNotification")) {
            fromNotification = bundle.getBoolean("fromNotification");
        }
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", mContext, "0"));
        // Order approval is on only when the company setting is "1". It decides whether the old
        // delivery details appear on screen and in the PDF.
        orderApproval = TextUtils.equals("1", MFunction.getCompanySetting("order_approval", mContext, "0"));
        // The fragment's own context is preferred; without it, the application context reads the
        // same default preferences.
        if (mContext != null) {
            showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        } else {
            showNepaliDate = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).getBoolean("use_nepali_date", false);
        }
        // setData fills the views and sets order, and the receiver below reads order.unique_id, so
        // the receiver is registered only after it.
        setData(bundle);
        // Input type TYPE_NULL and no focus make the order number display-only.
        etOrderNo.setInputType(InputType.TYPE_NULL);
        etOrderNo.setFocusable(false);
        // The issue date field also takes no typed input, though unlike the order number it stays
        // focusable.
        etIssueDate.setInputType(InputType.TYPE_NULL);
        // Receiver for the local "order_updated" broadcast. When its unique_id matches the shown
        // order, the order is reloaded from the database. The delete menu item and the edit button
        // are then shown only if the order's delivery status has the matching flag set to "1".
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String unique_id = intent.getStringExtra("unique_id");
                if (intent.getAction().equals("order_updated")) {
                    Log.i("TAG", "onReceive: " + unique_id);
                    Log.i("TAG", "onReceive: " + order.unique_id);
                    // TextUtils.equals treats two nulls as equal and treats a null against a value
                    // as different.
                    if (TextUtils.equals(unique_id, order.unique_id)) {
                        //Update the UI
                        OrderNew order_updated = OrderNew.findByUniqueID(order.unique_id);
                        order = order_updated;
                        if (order != null) {
                            // When the delivery status is unknown, the controls keep their current
                            // visibility.
                            DeliveryStatus ds = DeliveryStatus.findByStatusId(order.delivery_status_id);
                            if (ds != null) {
                                // The menu item is changed only when a menu reference has been
                                // kept.
                                if (inflatedMenu != null) {
                                    MenuItem delete_item = inflatedMenu.findItem(R.id.action_delete);
                                    if (!ds.getOrder_delete_flag().equals("1")) {
                                        delete_item.setVisible(false);
                                    } else {
                                        delete_item.setVisible(true);
                                    }
                                }
                                if (!ds.getOrder_edit_flag().equals("1")) {
                                    fabEdit.setVisibility(View.GONE);
                                } else {
                                    fabEdit.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                }
            }
        };
        // The receiver is registered with the context's LocalBroadcastManager and removed from the
        // same manager in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                new IntentFilter("order_updated"));
        // Runs after setData so that demo mode can hide the delivery card that setDeliveryInfo may
        // have shown.
        hideViewForDemoMode();

    }

    private void hideViewForDemoMode() {
        if (!demoMode) {
            return;
        }
        hideOldDeliveryStatus();
    }

    private void hideOldDeliveryStatus() {
        cvDeliveryStatus.setVisibility(View.GONE);
    }

    /**
     * Menu handler for delete. It returns true on every path, so the menu event counts as handled
     * whether or not a dialog appears. Demo mode, a missing delete permission or no connection
     * each stop it with a dialog or toast before the confirmation. With no order loaded, nothing
     * is shown.
     */
    public boolean onClickDeletedOrder() {

        if (demoMode) {
            UIUtils.showRequestDialog(mContext);
            return true;
        }

        if (!PermissionHandler.getPermissionStatus("order", "delete")) {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (order != null) {
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(mContext)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteOrder();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setMessage(R.string.message_sure_to_delete_order)
                    .create();
            alertDialog.show();
            return true;
        }
        return true;
    }

    private void deleteOrder() {
        // An order id of null or 0 means the server has not assigned one yet, so there is nothing
        // to delete remotely.
        if (order.getOrder_id() == null || order.getOrder_id() == 0) {
            Toast.makeText(mContext, "Cannot delete Order as it is not synced yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_order));
        // The user cannot dismiss the progress dialog; the response and error listeners dismiss
        // it.
        dialog.setCancelable(false);
        dialog.show();
        deleteFromServer(dialog);
    }

    private void deleteFromServer(AlertDialog dialog) {
        // The application context outlives the activity, which is finished on success, so the
        // toasts use it.
        Context tempContext = activity.getApplicationContext();
        String URL = "https://main.portal.example/api/v2/deleteOrder";
        // The body is a JSON object with one string field holding the order id, for example
        // {"id":"57"} for order 57.
        Map<String, String> params = new HashMap();
        params.put("id", String.valueOf(order.getOrder_id()));
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.dismiss();
                    // The dialog is dismissed before status is read, so a response without status
                    // only leaves a stack trace from the JSONException.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        // On success, the local copy is looked up by the same server order id and
                        // deleted. Other screens are then told through an "order_deleted"
                        // broadcast that carries that id, and the host activity closes.
                        OrderNew order_to_delete = OrderNew.findByOrderID(String.valueOf(order.getOrder_id()));
                        if (order_to_delete != null) {
                            order_to_delete.delete();
                        }
                        //Tell other activities that order has been deleted
                        Intent intent = new Intent("order_deleted");
                        intent.putExtra("id", String.valueOf(order.getOrder_id()));
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        Toast.makeText(tempContext, R.string.text_order_delete_success, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        // A failure message from the server is shown when present; otherwise a
                        // generic could-not-delete text appears.
                        String msg = MFunction.getStringVal(response, "message");
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(tempContext, R.string.text_could_not_delete_order, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(tempContext, msg, Toast.LENGTH_SHORT).show();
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
                dialog.dismiss();
                // An authentication failure is reported as a permission denial; any other Volley
                // error gets the generic text.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, tempContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(tempContext, R.string.text_could_not_delete_order, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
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
        // A 20-second timeout with zero retries and a backoff multiplier of 1, so a slow delete is
        // attempted only once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // Queued on the application-wide Volley queue. Volley delivers both listeners on the main
        // thread, which is why they can touch dialogs and toasts.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Created in setupData and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private static final String TAG = "ActivityOrderDetailNew";


    @Override
    public void onDestroy() {
        // Unregisters the receiver from the same LocalBroadcastManager it was added to.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Builds the whole screen from the order bundle. Every step runs inside one try, so the first
     * exception (an unparsable total, a missing view, a null order) stops the rest and shows the
     * exception message as a long toast instead.
     */
    private void setData(Bundle order_bundle) {
        try {
            String order_n = order_bundle.getString("order");
            Log.i(TAG, "@setData: ORDER DETAIL BUNDLE\n" + order_n);
            // A missing or "null" order string falls back to the "ordersaved" id. The order found
            // is serialized with the same Expose-only Gson used for decoding and put back into the
            // bundle, so the edit and dispatch screens receive the JSON form.
            if (order_n == null || order_n.equals("null")) {
                String unique_id = order_bundle.getString("ordersaved");
                Log.i("TAG", "setData: " + unique_id);
                OrderNew orderNew = OrderNew.findByOrderID(unique_id);
                order_n = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(orderNew);
                Log.i(TAG, "setData: " + order_n);
                order_bundle.putString("order", order_n);
            }
            // Loaded once here, so createPdf and setInvoiceData can search this list for the
            // client instead of querying again.
            clientList = Client.listAll(Client.class);
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            order = gson.fromJson(order_n, OrderNew.class);

            // Schemes are fetched by the server order id in string form.
            orderSchemeList = OrderScheme.getByOrderId(String.valueOf(order.getOrder_id()));

            Log.d(TAG, "Unsync sheceme is s log" + order.unsync_scheme);

            // Splits the schemes. One with a non-empty discount_amount and an is_amount other than
            // empty or "0" counts as amount-off: discount_amount "25.5" with is_amount "1" adds
            // 25.5 to totalAmtOff. Any other scheme becomes a free-product triple.
            for (int i = 0; i < orderSchemeList.size(); i++) {
                if ((!orderSchemeList.get(i).discount_amount.equals("") && !orderSchemeList.get(i).is_amount.equalsIgnoreCase("0") ) && !orderSchemeList.get(i).is_amount.isEmpty()) {
                    totalAmtOff += Double.parseDouble(orderSchemeList.get(i).discount_amount);

                } else {
                    schemeProducts.add(orderSchemeList.get(i).scheme_id);

                    // A variant id counts only when it is not null, not empty and not the text
                    // "null". The unit and variant name then come from the variant JSON; otherwise
                    // the unit comes from the product and the variant slot holds null.
                    if (orderSchemeList.get(i).variant_id != null && !orderSchemeList.get(i).variant_id.isEmpty() && !"".equalsIgnoreCase(orderSchemeList.get(i).variant_id) && !"null".equalsIgnoreCase(orderSchemeList.get(i).variant_id)) {
                        schemeProducts.add(orderSchemeList.get(i).variant_id);
                        String[] ret = productUnitAndVarianFromVariant(orderSchemeList.get(i).variant_id);
                        schemeProductsUnit.add(ret[0]);
                        schemeVariant.add(ret[1]);
                    } else {
                        schemeProducts.add(orderSchemeList.get(i).product_id);
                        schemeProductsUnit.add(productUnitFromPId(orderSchemeList.get(i).product_id));
                        schemeVariant.add(null);
                    }
                    // free_item closes the triple and is always its third entry, which the exports
                    // read as the quantity.
                    schemeProducts.add(orderSchemeList.get(i).free_item);

                }
            }
            // Without free-product schemes, the scheme heading and list are hidden; amount-off
            // schemes alone do not show them.
            if (schemeProducts.isEmpty()) {
                tvSchemes.setVisibility(View.GONE);
                rvOrderSchemeLine.setVisibility(View.GONE);
            } else {
                tvSchemes.setVisibility(View.VISIBLE);
                rvOrderSchemeLine.setVisibility(View.VISIBLE);

                // Integer division by three gives one slot per triple, and the loop walks the flat
                // list by three. Entries [s1, p1, q1, s2, p2, q2] give schemeIds [s1, s2],
                // productIds [p1, p2] and freeItems [q1, q2].
                String freeItems[] = new String[schemeProducts.size() / 3];
                String productIds[] = new String[schemeProducts.size() / 3];
                String schemeIds[] = new String[schemeProducts.size() / 3];

                int i = 0;
                for (int j = 0; j < schemeProducts.size(); j += 3) {
                    schemeIds[i] = schemeProducts.get(j);
                    productIds[i] = schemeProducts.get(j + 1);
                    freeItems[i] = schemeProducts.get(j + 2);
                    Log.d("AjDebug#OrderDetail", "product id" + productIds[i]);
                    i++;
                }

                rvOrderSchemeLine.setVisibility(View.VISIBLE);
                rvOrderSchemeLine.setHasFixedSize(false);
                rvOrderSchemeLine.setNestedScrollingEnabled(true);
                rvOrderSchemeLine.setLayoutManager(new GridLayoutManager(getContext(), 1));
                rvOrderSchemeLine.setAdapter(schemeOfferedProductAdapter);
                // The adapter receives both the flat list and the three split arrays.
                schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeProducts, productIds, freeItems, schemeIds);
                rvOrderSchemeLine.setAdapter(schemeOfferedProductAdapter);
            }

            // An exact comparison with zero, so the row hides only when no amount-off scheme was
            // added or the amounts sum to zero. Otherwise the total is shown after
            // MFunction.roundDown2.
            if (totalAmtOff == 0) {
                tvSchemeAmountOffVal.setVisibility(View.GONE);
                tvSchemeAmountOff.setVisibility(View.GONE);
            } else {
                tvSchemeAmountOff.setVisibility(View.VISIBLE);
                tvSchemeAmountOffVal.setVisibility(View.VISIBLE);
                tvSchemeAmountOffVal.setText(currencySymbol + " " + MFunction.roundDown2(totalAmtOff));
            }
            try {
                // A null flag makes equals throw, and the catch then turns both product-level
                // modes off together.
                isProductDiscount = order.product_level_discount_flag.equals("1");
                isProductTax = order.product_level_tax_flag.equals("1");
            } catch (Exception ex) {
                isProductDiscount = false;
                isProductTax = false;
            }

            tvName.setText(order.client_name);
            tvCompanyName.setText(order.client_company_name);
            // setSuperior must run before manageOrderTo, which reads hasSuperior and clientInfo.
            setSuperior();
            manageOrderTo();
            tvCompanyName.setSelected(true);
            setDeliveryInfo(order);
            // tot_amount must parse as a number; a null or non-numeric value throws and ends
            // setData through the outer catch.
            double localSubTotal = Double.parseDouble(order.tot_amount);
            // The discount is parsed with 0 passed as the fallback value for text that does not
            // parse.
            double discount = MFunction.parseDouble(order.discount, 0);
            products = getOrderProducts(order.orderproducts);
            setrvOrderProductLine(products, isProductDiscount, isProductTax);
            // The company order prefix is added only in demo mode. With prefix "SO-" and number
            // "12", the field shows "SO-12" in demo mode and "12" otherwise.
            String prefix = MFunction.getCompanySetting("order_prefix", mContext);
            if (demoMode) {
                if (TextUtils.isEmpty(prefix)) {
                    etOrderNo.setText(order.order_no);
                } else {
                    etOrderNo.setText(prefix + order.order_no);
                }
            } else {
                etOrderNo.setText(order.order_no);
            }
            // With Nepali dates on but no matching row, the issue date field is left empty rather
            // than falling back to the English date.
            if (showNepaliDate) {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
                if (nepaliEngDate != null) {
                    etIssueDate.setText(nepaliEngDate.getNepDate());
                }
            } else {
                etIssueDate.setText(order.order_date);
            }
            Double afterDiscount = 0.0;
            Double subTotal = 0.0;
            subTotal = Double.valueOf(order.tot_amount);
            tvSubtotalVal.setText(currencySymbol + " " + String.format("%.2f", subTotal));

            // A percent discount applies to the subtotal, while any other type subtracts directly.
            // tot_amount 1000 with discount 10 and type "%" gives 1000 − 100 = 900; discount 50
            // with another type gives 950. The percent label shows the discount without the
            // currency symbol.
            if (TextUtils.equals(order.discount_type, "%")) {
                double discountTimeSubTotal = (discount / 100f) * localSubTotal;
                afterDiscount = localSubTotal - discountTimeSubTotal;
                tvDiscountVal.setText(MFunction.getBeatifulStrFromDoubleStr(discount) + " %");
            } else {
                afterDiscount = localSubTotal - discount;
                tvDiscountVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", discount));
            }
            // && binds tighter than ||, so the total-discount group hides when the
            // product_level_discount setting is "2" with a zero discount, or whenever amounts are
            // hidden.
            if (TextUtils.equals(MFunction.getCompanySetting("product_level_discount", mContext), "2") && discount == 0 || !isOrderWithAmount) {
                binding.cgTotalDiscount.setVisibility(GONE);
            }
            tvWithDiscountVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", afterDiscount));


            // Order-level taxes come from the order's own taxes JSON array and are computed on the
            // discounted total; product-level taxes are summed line by line. In both cases an
            // empty result hides the tax heading and list.
            if (!TextUtils.equals(order.product_level_tax_flag, "1")) {
                String taxJson = order.taxes;
                if (!TextUtils.isEmpty(taxJson)) {
                    JsonArray jsonArray = new JsonParser().parse(taxJson).getAsJsonArray();
                    setTaxDetail(jsonArray);
                } else {
                    tvTaxImplied.setVisibility(GONE);
                    llTaxes.setVisibility(GONE);
                }
            } else {
                List<TaxAmount> taxAmounts = getTaxAmount(products);
                if (taxAmounts.size() > 0) {
                    setTaxDetail(taxAmounts);
                } else {
                    tvTaxImplied.setVisibility(GONE);
                    llTaxes.setVisibility(GONE);
                }
            }

            // A charge that does not parse falls back to 0 and leaves the delivery charge rows as
            // the layout has them.
            Double delivery_charge = MFunction.parseDouble(order.delivery_charge, 0);
            //show delivery charge if it is greater than 0
            if (delivery_charge > 0) {
                binding.tvDeliveryChargeVal.setVisibility(View.VISIBLE);
                binding.tvDeliveryCharge.setVisibility(VISIBLE);
                binding.tvDeliveryChargeVal.setText(currencySymbol + " " + String.format("%.2f", delivery_charge));
            }
            // The grand total is read from the order as stored, not recomputed from the subtotal,
            // discount, taxes and delivery charge shown above it.
            Double grand_total = Double.valueOf(order.grand_total);
            manageOderClaim();


            tvTotalVal.setText(currencySymbol + " " + String.format("%.2f", grand_total));
            // The note is stored as HTML and rendered with Html.fromHtml; an empty note hides both
            // the label and the text.
            if (TextUtils.isEmpty(order.order_note)) {
                tvOrderNote.setVisibility(View.GONE);
                tvOrderNoteLabel.setVisibility(View.GONE);

            } else {
                tvOrderNote.setVisibility(View.VISIBLE);
                tvOrderNoteLabel.setVisibility(View.VISIBLE);
                tvOrderNote.setText(Html.fromHtml(order.order_note));
            }
            View amountViews = binding.cgAmountViews;
            if (isOrderWithAmount) {
                amountViews.setVisibility(View.VISIBLE);
            } else {
                amountViews.setVisibility(View.GONE);
            }

            // Edit runs its guards in order: demo mode, update permission, then two offline
            // checks. Offline edits pass the original bundle; online edits need a server order
            // number and pass a fresh serialization of the current order. In both cases the detail
            // activity is finished after the edit screen starts.
            fabEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (demoMode) {
                        UIUtils.showRequestDialog(mContext);
                        return;
                    }

                    if (!PermissionHandler.getPermissionStatus("order", "update")) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Blocked only when inventory is on, the device is offline and
                    // restrict_inventory_offline is enabled; all three must hold.
                    if (MFunction.checkIfCompanySettingAllowInventory() && !MFunction.isInternetAvailable(mContext) && MFunction.checkIfCompanySettingAllowed("restrict_inventory_offline")) {
                        Toast.makeText(mContext, getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With returns enabled, any offline edit is refused, whatever the inventory
                    // settings are.
                    if (MFunction.checkIfCompanySettingAllowed("returns") && !MFunction.isInternetAvailable(mContext)) {
                        Toast.makeText(mContext, getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!MFunction.isInternetAvailable(mContext) || SharedPreManager.getBoolean("demo-mode", mContext)) {

                        Intent intent = new Intent(mContext, ActivityOrderAddNew.class);
                        intent.putExtra("editOrderBundle", bundle);
                        startActivity(intent);
                        activity.finish();
                    } else {
                        if (order.order_no == null || order.order_no.isEmpty()) {
                            Toast.makeText(mContext, R.string.text_order_not_sync_wait, Toast.LENGTH_LONG).show();
                        } else {
                            // Serializing the current order, rather than reusing the bundle,
                            // carries over changes made by the broadcast receiver or by
                            // changeViewAfterOrderUpdate.
                            String orderString = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(order);
                            Bundle editOrderBundle = new Bundle();
                            editOrderBundle.putString("order", orderString);
                            Intent intent = new Intent(mContext, ActivityOrderAddNew.class);
                            intent.putExtra("editOrderBundle", editOrderBundle);
                            startActivity(intent);
                            activity.finish();
                        }
                    }
                }
            });
            // The edit button follows the delivery status's order_edit_flag: "1" shows it, and any
            // other value or an unknown status hides it.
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
            // The dispatch button is set up last, after order is decoded, because its checks and
            // click handler read the order.
            setupAddDispatchButton();
        } catch (Exception ex) {
            // The toast needs a context; without one the failure stays silent.
            if (mContext != null) {
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Credit and due rows appear only for a positive credit amount while amounts are shown;
     * otherwise they keep the layout's state. Both amounts are formatted through
     * textInInternationFormat.
     */
    private void manageOderClaim() {
        if (order.credit_amount > 0 && isOrderWithAmount) {
            binding.tvCreditVal.setText(currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat(order.credit_amount));
            binding.tvDueAmtVal.setText(currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat(order.due_amount));
            binding.tvCredit.setVisibility(VISIBLE);
            binding.tvCreditVal.setVisibility(VISIBLE);
            binding.tvDueAmt.setVisibility(VISIBLE);
            binding.tvDueAmtVal.setVisibility(VISIBLE);
        }
    }

    /**
     * Picks the party by the server client_id when present, and otherwise by client_unique_id. If
     * neither lookup finds the party, hasSuperior keeps its previous value (false at first) and
     * only a debug line is logged.
     */
    private void setSuperior() {
        if (!TextUtils.isEmpty(order.client_id)) {
            clientInfo = Client.findByClientID(order.client_id);
        } else {
            clientInfo = Client.findByUniqueID(order.client_unique_id);
        }
        if (clientInfo != null) {
            String superior = clientInfo.superior;
            if (superior == null || superior.equals("null") || "0".equals(superior) || "".equals(superior)) {
                hasSuperior = false;
            } else {
                hasSuperior = true;
            }
        } else {
            CLog.Companion.d(TAG, "Party not found");
        }
    }

    /**
     * With inventory on and no superior, the order goes to a warehouse; every other case uses the
     * party-hierarchy display.
     */
    private void manageOrderTo() {

        if (MFunction.checkIfCompanySettingAllowInventory() && !hasSuperior) {
            manageOrdeToIfInventoryIsOn();
        } else {
            manageOrderToIfInvetoryIsOff();
        }
    }

    /**
     * Shows the order-to row and fills it with the name of the warehouse that orderDetailUtil
     * resolves from order.warehouse_id. An unknown warehouse leaves the text unset.
     */
    private void manageOrdeToIfInventoryIsOn() {

        layoutHolderOrderTo.setVisibility(View.VISIBLE);
        String warehouseId = order.warehouse_id;
        selectedWarehouse = orderDetailUtil.getSelectedWarehous(warehouseId);
        Log.d(TAG, "selected ware house is " + selectedWarehouse + " " + warehouseId);
        if (selectedWarehouse != null) {
            binding.tvOrderTo.setText(selectedWarehouse.name);
        }
    }

    /**
     * A parent status of "hide" removes the order-to row. Otherwise both order_to settings resolve
     * the same way: an empty, "null" or "0" order_to shows the company title setting, and any
     * other id shows the name from Client.findByClientIDs, or the stored order_to_company_name
     * when that lookup returns null.
     */
    private void manageOrderToIfInvetoryIsOff() {
        String parentStatus = PartyType.getPartyParentStatus();
        if ("hide".equals(parentStatus)) {
            layoutHolderOrderTo.setVisibility(View.GONE);
        } else {
            layoutHolderOrderTo.setVisibility(View.VISIBLE);
            if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
                Log.i("check_c_id", "" + order.client_id);
                String superior_name = "0";
                if (clientInfo != null) {
                    superior_name = clientInfo.superior;
                }
                if (TextUtils.isEmpty(order.order_to) || order.order_to.equals("null") || order.order_to.equals("0")) {
                    tvOderTo.setText(MFunction.getCompanySetting("title", mContext));
                } else {
                    String company = Client.findByClientIDs(order.order_to);
                    if (company != null) {
                        tvOderTo.setText(company);
                    } else {
                        tvOderTo.setText(order.order_to_company_name);
                    }
                }
            } else {
                if (order.order_to == null || order.order_to.equals("null") || order.order_to.equals("0") || TextUtils.isEmpty(order.order_to)) {
                    tvOderTo.setText(MFunction.getCompanySetting("title", mContext));
                } else {
                    String company = Client.findByClientIDs(order.order_to);
                    if (company != null) {
                        tvOderTo.setText(company);
                    } else {
                        tvOderTo.setText(order.order_to_company_name);
                    }
                }
            }
        }
    }

    /**
     * Hidden whenever orderDetailUtil disallows dispatch. It is called again from
     * changeViewAfterOrderUpdate, so the decision follows the updated order.
     */
    private void setupAddDispatchButton() {
        if (!orderDetailUtil.checkIfAddDispatchShouldAllow()) {
            binding.fabAddDispatch.setVisibility(View.GONE);
            return;
        }

        binding.fabAddDispatch.setVisibility(View.VISIBLE);
        binding.fabAddDispatch.setOnClickListener(view -> {
            // The click handler checks, at click time, for a connection, then for a server order
            // number with sync_flag true, then that a set client_id is still stored locally. Only
            // after all three does it open the dispatch screen with the fragment's bundle.
            if (getContext() != null && !MFunction.isInternetAvailable(getContext())) {
                Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                return;
            }
            if (order.order_no == null || !order.sync_flag) {
                Toast.makeText(mContext, R.string.text_please_wait_try_few_second, Toast.LENGTH_LONG).show();
            } else {
                if (order.client_id != null && Client.findByClientID(order.client_id) == null) {
                    Toast.makeText(mContext, R.string.text_Party_doesnot_exist, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(activity, ActivityAddDispatch.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends one row per aggregated product-level tax, with the amount passed through roundDown2
     * and formatted to two decimals. Unlike the JSON overload, it does not clear llTaxes first.
     */
    private void setTaxDetail(List<TaxAmount> taxAmounts) {
        for (TaxAmount timplied : taxAmounts) {
            View view = getLayoutInflater().inflate(R.layout.tax_detail_view, null);
            TextView tvTaxnam = view.findViewById(R.id.tv_tax_name);
            TextView tvTaxAmount = view.findViewById(R.id.tv_tax_amount);
            tvTaxnam.setText(timplied.getName());
            tvTaxAmount.setText(currencySymbol + " " + String.format("%.2f", MFunction.roundDown2(timplied.getAmount())));
            llTaxes.addView(view);
        }
    }

    /**
     * Recomputes the discounted total the same way setData does, then adds one row per tax entry
     * with amount = percent × afterDiscount / 100. "VAT" at "13" on 900 shows "VAT(13%)" and
     * 117.00. The label keeps the percent text exactly as stored, and a percent that does not
     * parse throws NumberFormatException.
     */
    private void setTaxDetail(JsonArray jsonArray) {
        llTaxes.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        double localSubTotal = Double.parseDouble(order.tot_amount);
        double discount = MFunction.parseDouble(order.discount, 0);
        double afterDiscount = 0;
        if (TextUtils.equals(order.discount_type, "%")) {
            double discountTimeSubTotal = (discount / 100f) * localSubTotal;
            afterDiscount = localSubTotal - discountTimeSubTotal;
        } else {
            afterDiscount = localSubTotal - discount;
        }

        for (JsonElement element : jsonArray) {
            JsonObject object = element.getAsJsonObject();
            String taxName = MFunction.getStringVal(object, "name");
            String percntStr = MFunction.getStringVal(object, "percent");
            View view = inflater.inflate(R.layout.tax_detail_view, null);
            TextView tvTaxnam = view.findViewById(R.id.tv_tax_name);
            TextView tvTaxAmount = view.findViewById(R.id.tv_tax_amount);
            String taxLabel = taxName + "(" + percntStr + "%)";
            double taxAmount = (Double.parseDouble(percntStr) * afterDiscount) / 100.0f;
            tvTaxnam.setText(taxLabel);
            tvTaxAmount.setText(currencySymbol + " " + String.format("%.2f", MFunction.roundDown2(taxAmount)));
            llTaxes.addView(view);
        }
    }

    /**
     * Sums product-level taxes across all lines, keyed by name plus percent. Each product
     * contributes (mrp × quantity − line discount) × percent / 100, the line discount counting only
     * when product-level discount is on, as in calculateTotal. The percent is formatted from
     * a double, so a tax named VAT at 13 becomes the key "VAT(13.0%)", and two lines at 13% add
     * into one entry. The result comes from a HashMap, so its order is not fixed.
     */
    private List<TaxAmount> getTaxAmount(List<OrderProduct> orderproducts) {
        Map<String, Double> taxProductLevelHashTable = new HashMap<>();
        JsonParser jsonParser = new JsonParser();
        // Quantity is parsed with Float.parseFloat, so a line with a missing or non-numeric
        // quantity throws and ends the computation.
        for (OrderProduct op : orderproducts) {
            float quantity = Float.parseFloat(op.quantity);
            // The line total before discount is mrp × quantity in float; an mrp that does not
            // parse counts as 0 through the fallback argument.
            float total = MFunction.parseFloat(op.mrp, 0f) * quantity;

            // The line discount uses the quantity-aware overload, so "oAmt" discounts count once
            // per line and other types once per unit.
            double prDiscount = isProductDiscount ? getProductDiscount(op, quantity) : 0;
            // Lines with no total_tax JSON, or a JSON null, contribute no tax entry.
            if (op.total_tax == null || TextUtils.isEmpty(op.total_tax) || jsonParser.parse(op.total_tax).isJsonNull()) {
                continue;
            }
            JsonArray productTaxJsonArray = jsonParser.parse(op.total_tax).getAsJsonArray();
            for (JsonElement element : productTaxJsonArray) {
                JsonObject taxObject = element.getAsJsonObject();
                String taxName = taxObject.get("name").getAsString();
                double taxPercent = Double.parseDouble(taxObject.get("percent").getAsString());
                // Each tax applies to the discounted line total. mrp 100, quantity 2 and a 10%
                // product discount give (200 − 20) × 13 / 100 = 23.4 for a 13% tax.
                double tax = ((total - prDiscount) * taxPercent) / 100.0d;
                String taxNameWithPercent = taxName + "(" + taxPercent + "%)";

                // Summing under the composite key merges the same tax across lines, while a tax of
                // the same name at another rate keeps its own entry.
                Double existingTax = taxProductLevelHashTable.get(taxNameWithPercent);
                if (existingTax == null) {
                    taxProductLevelHashTable.put(taxNameWithPercent, tax);
                } else {
                    taxProductLevelHashTable.put(taxNameWithPercent, existingTax + tax);
                }
            }
        }
        // The sums are copied into TaxAmount objects for the view, PDF and HTML builders.
        List<TaxAmount> taxAmountList = new ArrayList<>();
        Set<Map.Entry<String, Double>> sets = taxProductLevelHashTable.entrySet();
        for (Map.Entry<String, Double> e : sets) {
            taxAmountList.add(new TaxAmount(e.getKey(), e.getValue()));
        }
        return taxAmountList;
    }


    /**
     * Discount for a whole line. pdiscount is parsed, a "%" type turns it into a per-unit amount
     * (percent × mrp / 100), and every type except "oAmt" is then multiplied by the quantity. mrp
     * 200 with 5 "%" gives 10 per unit and 30 for three units, while 50 "oAmt" stays 50. Parse
     * failures or nulls inside the try give 0.
     */
    private double getProductDiscount(OrderProduct op, float pQuantity) {
        double prDiscount = 0f;
        try {
            prDiscount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                double mrp = Double.parseDouble(op.mrp);
                prDiscount = (prDiscount * mrp) / 100f;
            }
        } catch (NullPointerException | NumberFormatException ignore) {
            prDiscount = 0;
        }
        if (!op.pdiscount_type.equals("oAmt")) {
            prDiscount = pQuantity * prDiscount;
        }
        return prDiscount;
    }

    /**
     * Per-unit discount only. It uses the same parsing and percent conversion as the other
     * overload, without the quantity step, which calculateTotal applies itself.
     */
    private double getProductDiscount(OrderProduct op) {
        double prDiscount = 0f;
        try {
            prDiscount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                double mrp = Double.parseDouble(op.mrp);
                prDiscount = (prDiscount * mrp) / 100f;
            }
        } catch (NullPointerException | NumberFormatException ignore) {
            prDiscount = 0;
        }
        return prDiscount;
    }

    /**
     * Decodes the order's product JSON array. Any failure to parse or cast leaves an empty array
     * and so an empty list. An element that is not an object is logged and replaced by an empty
     * JsonObject, so it still yields an OrderProduct built from that empty object.
     */
    private List<OrderProduct> getOrderProducts(String orderproducts) {
        JsonParser parser = new JsonParser();
        JsonArray array = new JsonArray();
        try {
            array = (JsonArray) parser.parse(orderproducts);
        } catch (Exception ignore) {

        }
        List<OrderProduct> orderProductList = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject object = new JsonObject();
            try {
                object = element.getAsJsonObject();
            } catch (Exception ex) {
                Log.i("ex", ex.toString());
            }
            OrderProduct op = new OrderProduct(object);
            orderProductList.add(op);
        }
        return orderProductList;
    }

    /**
     * Sets a vertical list for the lines, with a fixed size because item changes do not change the
     * list's own bounds. It swaps in a new adapter, passing false so that the attached item views
     * are kept for reuse rather than removed and recycled first.
     */
    private void setrvOrderProductLine(List<OrderProduct> tempList, boolean isProductDiscount, boolean isProductTax) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvOrderProductLine.setLayoutManager(layoutManager);
        rvOrderProductLine.setHasFixedSize(true);
        rvOrderProductLine.setNestedScrollingEnabled(true);
        OrderProductLineAdapter orderProductLineAdapter = new OrderProductLineAdapter(activity, tempList,
                MFunction.getCompanySetting("currency_symbol", activity), isProductDiscount, isProductTax);
        rvOrderProductLine.swapAdapter(orderProductLineAdapter, false);
    }


    /**
     * The old dispatch details show only when OrderDetailUtil allows them and order approval is
     * on; otherwise the card is hidden. Each value is prefixed with " : ", and an empty value
     * becomes " : N/A".
     */
    private void setDeliveryInfo(OrderNew order) {
        boolean shouldShowOldDispatch = OrderDetailUtil.Companion.shouldShowOldDispatchInfo();
        if (!shouldShowOldDispatch) {
            cvDeliveryStatus.setVisibility(View.GONE);
            return;
        }

        if (orderApproval) {
            String status = TextUtils.isEmpty(order.delivery_status) ? " : N/A" : " : " + order.delivery_status;
            String place = TextUtils.isEmpty(order.delivery_place) ? " : N/A" : " : " + order.delivery_place;
            String person = TextUtils.isEmpty(order.delivery_person) ? " : N/A" : " : " + order.delivery_person;
            String note = TextUtils.isEmpty(order.delivery_note) ? " : N/A" : " : " + order.delivery_note;
            String transport_name = TextUtils.isEmpty(order.transport_name) ? " : N/A" : " : " + order.transport_name;
            String transport_number = TextUtils.isEmpty(order.transport_number) ? " : N/A" : " : " + order.transport_number;
            String billty_number = TextUtils.isEmpty(order.billty_number) ? " : N/A" : " : " + order.billty_number;
            String date = " : N/A";
            if (!TextUtils.isEmpty(order.delivery_date)) {
                date = " : " + order.delivery_date;
            }
            // A Nepali date replaces the English one only when a conversion row exists. An empty
            // or null delivery date is looked up as "".
            if (showNepaliDate) {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.delivery_date == null ? "" : order.delivery_date);
                if (nepaliEngDate != null) {
                    date = " : " + nepaliEngDate.getNepDate();
                }
            }

            tvDeliveryStatusVal.setText(status);
            int delivery_color;
            // Color.parseColor throws for a null or malformed colour string, and the fixed
            // fallback is used instead.
            try {
                delivery_color = Color.parseColor(order.delivery_status_color);
            } catch (Exception ignored) {
                //assume yellow color
                delivery_color = Color.parseColor("#f39c12");
            }
            tvDeliveryStatusVal.setTextColor(delivery_color);
            tvDeliveryDateVal.setText(date);
            tvDeliveryPlaceVal.setText(place);
            tvDeliveryPersonVal.setText(person);
            tvDeliveryNoteVal.setText(note);
            tvTransportNameVal.setText(transport_name);
            tvTransportNumVal.setText(transport_number);
            tvBilltyNumVal.setText(billty_number);
        } else {
            cvDeliveryStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for sharing; in demo mode it shows the request dialog instead. The invoice_pdf
     * company setting (default 1) chooses the invoice shared by orderDetailUtil, which first needs
     * a server order number, while any other value builds the local iText PDF.
     */
    public void createPdfWrapper() throws IOException, DocumentException {

        if (demoMode) {
            UIUtils.showRequestDialog(mContext);
            return;
        }

        int selectedInvoiceStyle = GeneralUtil.Companion.getIntValueOfCompanySetting("invoice_pdf", mContext, 1);
        Log.d(TAG, "ordershare: " + selectedInvoiceStyle);
        if (selectedInvoiceStyle == 1) {
            if (TextUtils.isEmpty(order.order_no)) {
                Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
                return;
            }
            orderDetailUtil.createAndShareOrderInvoice(order);
        } else {
            createPdf();
        }

    }

    /**
     * Explains the need and, on OK, sends the user to the settings page for all-files access.
     */
    private void requestFilePermissionDialog() {
        showMessageOKCancel(getString(R.string.message_request_file_permission_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqeustFilePermission();
                    }
                });
    }

    private void reqeustFilePermission() {
        try {
            // The package-specific settings intent is tried first; if starting it throws, the
            // generic all-files-access page opens instead.
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(String.format("package:%s", mContext.getApplicationContext().getPackageName())));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for this request code are handled, and only the first grant result is read.
        // A grant reruns the share flow, and any PDF error is logged.
        if (requestCode == REQUEST_CODE_ASK_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                try {
                    createPdfWrapper();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * OK runs the supplied listener; Cancel has no listener and simply closes the dialog.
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
     * Line amount for the PDF and the printed invoice: (mrp × quantity − line discount) plus every
     * tax percent applied to that discounted amount. mrp 100, quantity 2 and a 10 "%" discount
     * give 10 per unit × 2 = 20, then 200 − 20 = 180, plus 13% = 23.4, for 203.4. An empty mrp
     * counts as 0.
     */
    private Double calculateTotal(OrderProduct op) {
        Double subTotal = 0d;
        Double tax = 0d;
        Double discount = 0d;
        JsonParser parser = new JsonParser();
        double mrp = TextUtils.isEmpty(op.mrp) ? 0 : Double.parseDouble(op.mrp);
        double quantity = Double.parseDouble(op.quantity);
        subTotal = mrp * quantity;
        if (isProductDiscount) {
            String type = op.pdiscount_type;
            discount = getProductDiscount(op);
            if (!type.equals("oAmt")) {
                discount = discount * quantity;
            }
        }


        subTotal = subTotal - discount;

        if (isProductTax) {
            // op.total_tax must be parsable JSON here; a JSON null adds no tax.
            JsonElement products_total_tax = parser.parse(op.total_tax);
            if (!products_total_tax.isJsonNull()) {
                for (JsonElement element : products_total_tax.getAsJsonArray()) {
                    double taxPercentage = Double.parseDouble(element.getAsJsonObject().get("percent").getAsString());
                    tax = tax + ((subTotal * taxPercentage) / 100);
                }
            }
        }

        subTotal = subTotal + tax;
        return subTotal;
    }


    /**
     * PDF version of the order-level tax rows. It adds two cells per tax, the label and the
     * rounded amount, computed on the same discounted total used on screen.
     */
    private void setTaxDetailPDF(JsonArray jsonArray, PdfPTable taxesAndVATDetails) {

        double rawDiscount = MFunction.parseDouble(order.discount, 0);
        double rawAmount = MFunction.parseDouble(order.tot_amount, 0);
        double discount = 0;
        double afterDiscount = 0;
        if (TextUtils.equals(order.discount_type, "%")) {
            discount = (rawDiscount / 100f) * rawAmount;
            afterDiscount = rawAmount - discount;
        } else {
            afterDiscount = rawAmount - rawDiscount;
        }
        for (JsonElement element : jsonArray) {
            JsonObject object = element.getAsJsonObject();
            String taxName = MFunction.getStringVal(object, "name");
            String percntStr = MFunction.getStringVal(object, "percent");
            String taxLabel = taxName + "(" + percntStr + "%)";
            double taxAmount = (Double.parseDouble(percntStr) * afterDiscount) / 100.0f;

            taxesAndVATDetails.addCell(taxLabel);
            taxesAndVATDetails.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.roundDown2(taxAmount)));
        }
    }

    /**
     * Builds one HTML table row per aggregated tax, with the name on the left and the currency
     * amount on the right, joined into one string for the print template. It also adds the tax
     * name as a single cell to the given PdfPTable.
     */
    @SuppressLint("DefaultLocale")
    private String getTaxHtmlStr(List<TaxAmount> taxAmounts, PdfPTable taxesAndVATDetails) {
        String taxStr = "";
        for (TaxAmount timplied : taxAmounts) {
            taxesAndVATDetails.addCell(timplied.getName());
            String amount = currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.roundDown2(timplied.getAmount()));
            taxStr += " <tr>\n" +
                    "                    <td class=\"left\">\n" +
                    "                      <strong>" + timplied.getName() + "</strong>\n" +
                    "                    </td>\n" +
                    "                    <td class=\"right\">\n" +
                    "                      " + amount + "\n" +
                    "                    </td>\n" +
                    "                  </tr>";
        }
        return taxStr;
    }


    /**
     * Adds a name cell and a bold amount paragraph for each aggregated tax.
     */
    private void setTaxDetailPDF(List<TaxAmount> taxAmounts, PdfPTable taxesAndVATDetails) {

        for (TaxAmount timplied : taxAmounts) {
            taxesAndVATDetails.addCell(timplied.getName());
            taxesAndVATDetails.addCell(getParagForCalculation(currencySymbol, String.format(Locale.US, "%.2f", MFunction.roundDown2(timplied.getAmount()))));
        }
    }

    /**
     * Label for a line discount. A null, empty or zero pdiscount gives "". For 5, "Amt" gives
     * "<symbol> 5 per unit", "%" gives "5%", and any other type, such as "oAmt", gives "<symbol>
     * 5". The raw pdiscount text is used, not a reformatted number.
     */
    private String getDiscountText(OrderProduct op) {

        String pdcTxt = "";
        if (op.pdiscount == null) {
            return pdcTxt;
        }
        if (TextUtils.isEmpty(op.pdiscount)) {
            return pdcTxt;
        }
        double productDiscount = Double.parseDouble(op.pdiscount);
        if (productDiscount == 0) {
            return pdcTxt;
        }

        if (op.pdiscount_type.equals("Amt")) {
            pdcTxt = currencySymbol + " " + op.pdiscount + " per unit";
        } else if (op.pdiscount_type.equals("%")) {
            pdcTxt = op.pdiscount + "%";
        } else {
            pdcTxt = currencySymbol + " " + op.pdiscount;
        }
        return pdcTxt;
    }

    /**
     * One line per tax in the line's total_tax JSON, as "name (percent%) " followed by a newline,
     * for example "VAT (13%) \n". A JSON null gives an empty string, which the callers replace
     * with "0".
     */
    private String getTaxText(OrderProduct orderProduct) {
        StringBuilder tax_txt = new StringBuilder();
        JsonParser parser = new JsonParser();
        JsonElement products_total_tax = parser.parse(orderProduct.total_tax);
        if (!products_total_tax.isJsonNull()) {
            for (JsonElement element : products_total_tax.getAsJsonArray()) {
                JsonObject ob = element.getAsJsonObject();
                String percent = ob.get("percent").getAsString();
                String name = ob.get("name").getAsString();
                tax_txt.append(name + " (" + percent + "%) \n");
            }

        }
        return tax_txt.toString();
    }

    /**
     * Asset path of the font loaded with Identity-H encoding and embedded in the file, so glyphs
     * outside the standard PDF fonts can be drawn.
     */
    public static final String FONT = "assets/fonts/FreeSans.ttf";

    /**
     * Returns the embedded unicode font used in the PDF; the language is not used.
     */
    public static Font getFontForThisLanguage(String language)
    {
        Font font;
        font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        return font;
    }

    /**
     * Body cell for the priced PDF table. An empty string yields a blank cell; other text is
     * centred in the embedded Unicode font.
     */
    public static PdfPCell getNormalCell(String statusStr, String language) throws DocumentException, IOException {

        if (statusStr != null && "".equals(statusStr)) return new PdfPCell();
        final Font font = getFontForThisLanguage(language);

        PdfPCell infoCell = new PdfPCell(new Phrase(new Phrase(statusStr, font)));
        infoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return infoCell;
    }

    /**
     * Returns the product_id of the first product with a variant whose "id" equals var_id, or null
     * when none does. The substring LIKE only narrows the candidates. Overwrites productsDB.
     */
    public String productIdFromvariant(String var_id) {
        productsDB = Select.from(Product.class).where(Condition.prop("productvariants").like("%" + var_id + "%")).list();
        for (Product product : productsDB) {
            // Each candidate's variants JSON is parsed, and only object entries are compared by
            // their "id" string.
            for (JsonElement v : new JsonParser().parse(product.product_variants).getAsJsonArray()) {
                if (v.isJsonObject() && var_id.equals(MFunction.getStringVal(v.getAsJsonObject(), "id")))
                    return product.product_id;
            }
        }
        return null;
    }

    /**
     * Takes the product_name of the first row with this product id. The query must return a row,
     * because an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String productNameFromPId(String pid) {
        String pname = "";
        productsDB = Select.from(Product.class).where(Condition.prop("productid").eq(pid)).list();
        Log.d("AjDebug#OrderDetail", "Pid is " + pid + " " + productsDB.get(0).product_name);

        pname = productsDB.get(0).product_name;
        return pname;
    }

    /**
     * Unit symbol of the first product with this id, or "" when none is stored.
     */
    public String productUnitFromPId(String pid) {
        String unit = "";
        productsDB = Select.from(Product.class).where(Condition.prop("productid").eq(pid)).list();
        if (productsDB.size() == 0)
            return "";
        unit = productsDB.get(0).unit_symbol;
        return unit;
    }


    /**
     * Returns {unit symbol, variant name} for a variant id, or null when no product's variant JSON
     * contains the id. The LIKE query only narrows the candidates; the loop then needs an exact
     * "id" match in any of them. When none has one (for example "12" found only inside "123"), it
     * falls back to the first candidate's own unit and an empty variant name.
     */
    public String[] productUnitAndVarianFromVariant(String var_id) {
        String ret_str[] = new String[2];
        List<Product> pv = Select.from(Product.class).where(Condition.prop("productvariants").like("%" + var_id + "%")).list();
        if (pv.isEmpty())
            return null;
        JsonParser jsParser = new JsonParser();
        for (Product p : pv) {
            JsonArray variant = jsParser.parse(p.product_variants).getAsJsonArray();
            for (int m = 0; m < variant.size(); m++) {
                JsonObject ob = variant.get(m).getAsJsonObject();
                Log.d("AjDebug", ob.toString() + " " + var_id);
                // An entry matches on its "id" string, and its "variant" and "unit_symbol" fields
                // must then be present.
                if (ob.get("id").getAsString().equals(var_id)) {
                    Log.d("AjDebug#OrderDetail", "scheme\n" + ob);
                    ret_str[1] = ob.get("variant").getAsString();
                    ret_str[0] = ob.get("unit_symbol").getAsString();

                    return ret_str;
                }

            }
        }
        ret_str[0] = pv.get(0).unit_symbol;
        ret_str[1] = "";
        return ret_str;

    }


    /**
     * Prints the invoice through PrintWebView. An order without a server number is reloaded from
     * the database by unique_id, so a later attempt sees the synced number, and nothing prints
     * this time. Otherwise setInvoiceData fills the print model, and doWebViewPrint runs even if
     * the filling stopped early.
     */
    public void printOrder() {

        Log.d(TAG, "order no: " + order.order_no);
        if (TextUtils.isEmpty(order.order_no)) {
            Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
            OrderNew refreshed = OrderNew.findByUniqueID(order.unique_id);
            if (refreshed != null) {
                order = refreshed;
            }
            return;
        }
        PrintWebView webViewPrint = new PrintWebView();
        // The print helper is given the host activity and the application instance before its data
        // is set.
        webViewPrint.activity = activity;
        webViewPrint.application = MyApp.getInstance();
        try {
            setInvoiceData(webViewPrint);
        } catch (Exception ex) {
            Log.d(TAG, "print order:" + ex.getMessage());
        }

        webViewPrint.doWebViewPrint();
    }


    /**
     * Writes the order as an A4 PDF and hands it to FileUtil for sharing, after the same unsynced
     * check and reload as printOrder. The file name joins the order number, unix_timestamp and
     * client id with underscores, for example "A12_99_55.pdf", and any "/" becomes "_" so the
     * number cannot add path segments.
     */
    public void createPdf() throws IOException, DocumentException {

        Log.d(TAG, "ordershare: ");

        Log.d(TAG, "Started creating pdf ");
        if (TextUtils.isEmpty(order.order_no)){
            Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
            OrderNew refreshed = OrderNew.findByUniqueID(order.unique_id);
            if (refreshed != null) {
                order = refreshed;
            }
            return;
        }

            FileUtil fileUtil = new FileUtil(getContext());
            String address_1 = "";
            String mobile = "";
            Client client = null;
            int i = 0;
            // Finds the first stored party whose non-empty, non-"null" client_id matches
            // order.client_id, ignoring case. Its address_1 and mobile become the "Address :" and
            // "Phone No :" lines.
            while (i < clientList.size()) {
                if (!"null".equals(clientList.get(i).client_id) && !"".equals(clientList.get(i).client_id) && clientList.get(i).client_id != null) {
                    if (clientList.get(i).client_id.equalsIgnoreCase(order.client_id)) {
                        String city_name = "";
                        String state_name = "";
                        String country_name = "";
                        if (clientList.get(i).city_name != null)
                            city_name = clientList.get(i).city_name;
                        if (clientList.get(i).state_name != null)
                            state_name = clientList.get(i).state_name;
                        country_name = clientList.get(i).country_name;
                        address_1 = "Address : " + clientList.get(i).address_1 + "  " + country_name;
                        mobile = "Phone No : " + clientList.get(i).mobile;
                        client = clientList.get(i);
                        break;
                    } else
                        i++;
                } else
                    i++;
            }

            String saveFileName = order.order_no + "_" + order.unix_timestamp + "_" + order.client_id + ".pdf";

            String client_company_name = "";
            if (!TextUtils.isEmpty(order.client_company_name)) {
                client_company_name = order.client_company_name + "\n";
            }
            String order_prefix = MFunction.getCompanySetting("order_prefix", mContext);
            // The prefix is added only in demo mode, as on screen.
            String invoice_no = "Order No. " + order.order_no + "\n";
            if (demoMode) {
                if (!TextUtils.isEmpty(order_prefix)) {
                    invoice_no = "Order No. " + order_prefix + order.order_no + "\n";
                }
            }
            Log.d(TAG, "cLIEN IS " + client);
            String address_str = "";
            String address_3 = "";

            // City, state and country are joined with commas, skipping empty parts: city "Alpha"
            // and country "Beta" with no state give "Alpha,Beta".
            if (client != null) {
                address_str = (TextUtils.isEmpty(client.city_name) ? "" : client.city_name + ",");
                address_str += (TextUtils.isEmpty(client.state_name) ? "" : client.state_name + ",");
                address_str += (TextUtils.isEmpty(client.country_name) ? "" : client.country_name);
            }
            if (!address_str.equals("")) {
                address_3 = address_str + "\n";
            }
            String contact_name = (!TextUtils.isEmpty(order.client_name)) ? order.client_name : "N/A";
            // billingAddress reads the client's addresses and pin directly, so the order's party
            // must have been found in clientList above.
            String billingAddress = "To: " + client_company_name + " (" + contact_name + ")" + "\nAddress1: " + client.address_1 + "\nAddress2: "
                    + client.address_2 + "\n" + address_3 + "Pin Code: " + client.pin + "\n";
            // order_to stays null when the party parent status is "hide". Otherwise a null
            // order_to uses the company title, and an id whose name lookup comes back empty also
            // falls back to the title.
            String order_to = null;
            String parentStatus = PartyType.getPartyParentStatus();
            if (!"hide".equals(parentStatus)) {
                if (order.order_to == null) {
                    order_to = MFunction.getCompanySetting("title", mContext);
                } else {
                    order_to = Client.findByClientIDs(order.order_to);
                    if (TextUtils.isEmpty(order_to)) {
                        order_to = MFunction.getCompanySetting("title", mContext);
                    }
                }
            }


            Log.e("AddressTest", address_1);
            // With Nepali dates on and no conversion row, the date line is empty.
            String dateStr = order.order_date + "\n\n";
            if (showNepaliDate) {
                dateStr = "";
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
                if (nepaliEngDate != null) {
                    dateStr = nepaliEngDate.getNepDate() + "\n\n";
                }
            }

            String order_status = "Order Status : " + order.delivery_status;
            String note = "Order Notes : ";
            if (order.order_note != null && !order.order_note.isEmpty()) {
                // The HTML note is flattened to plain text on one line for the PDF.
                Spanned note_html = Html.fromHtml(order.order_note);
                note = "Order Notes : " + note_html.toString().replaceAll("\n", " ").trim();
            }

            PdfPTable table;
            // The column count follows the two product-level flags: eight columns with both, seven
            // with one, six with neither. Headers and body cells are added under the same
            // conditions and in the same order, so each product fills exactly one row; changing
            // one side without the other shifts every later cell.
            if (isProductDiscount && isProductTax) {
                table = new PdfPTable(new float[]{1, 5, 4, 2, 3, 3, 3, 4});
            } else if (isProductTax) {
                table = new PdfPTable(new float[]{1, 5, 4, 2, 3, 3, 4});
            } else if (isProductDiscount) {
                table = new PdfPTable(new float[]{1, 5, 4, 2, 3, 3, 4});
            } else {
                table = new PdfPTable(new float[]{1, 5, 4, 2, 3, 4});
            }

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setTotalWidth(PageSize.A4.getWidth());
            table.setWidthPercentage(100);

            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell("Sl No.");
            table.addCell("Product Details");
            table.addCell("Rate");
            table.addCell("Qty");
            if (isProductDiscount) {
                table.addCell("Discount");
            }
            table.addCell("Applied Rate");
            if (isProductTax) {
                table.addCell("Tax Implied");
            }
            table.addCell("Amount");

            String product_discount_txt = "";
            String tax_txt = "";
            String pdcTxt = "";
            for (int j = 0; j < products.size(); j++) {

                String sl_no = "" + (j + 1);
                String pd_color = "";
                // Variant colours are appended in brackets only when the var_colors setting is
                // "1".
                if (TextUtils.equals(MFunction.getCompanySetting("var_colors", activity), "1")) {
                    if (products.get(j).variant_colors != null && !products.get(j).variant_colors.isEmpty())
                        pd_color = "(" + products.get(j).variant_colors + ")";
                }
                String prod_var = "";
                if (!TextUtils.isEmpty(products.get(j).product_variant_name))
                    prod_var = "(" + products.get(j).product_variant_name + ")";
                String pd_details = products.get(j).product_name + prod_var + "\n" + pd_color;
                String mrp = products.get(j).mrp;
                String pd_qty = products.get(j).quantity + " " + products.get(j).unit_symbol;
                // The Rate column shows the line's rate to two decimals, the Applied Rate column
                // shows mrp as stored, and the Amount column comes from calculateTotal.
                String pd_rate = " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(products.get(j).rate, 0));
                Double pd_amnt = calculateTotal(products.get(j));
                String pd_amnt_txt = " " + String.format(Locale.US, "%.2f", pd_amnt);
                // The discount and tax cells default to "0" when the flag is on but the helper
                // returns an empty string.
                String pd_tax_details = "0";
                product_discount_txt = "0";

                if (isProductDiscount) {

                    pdcTxt = getDiscountText(products.get(j));
                    if (!TextUtils.isEmpty(pdcTxt)) {
                        product_discount_txt = pdcTxt;
                    }
                }

                if (isProductTax) {

                    tax_txt = getTaxText(products.get(j));
                    if (!TextUtils.isEmpty(tax_txt)) {
                        pd_tax_details = tax_txt;
                    }
                }


                table.addCell(getNormalCell(sl_no, "default"));
                table.addCell(getNormalCell(pd_details, "default"));
                table.addCell(getNormalCell(pd_rate, "default"));
                table.addCell(getNormalCell(pd_qty, "default"));
                if (isProductDiscount) {
                    table.addCell(getNormalCell(product_discount_txt, "default"));
                }
                table.addCell(getNormalCell(mrp, "default"));
                if (isProductTax) {
                    table.addCell(getNormalCell(pd_tax_details, "default"));
                }
                table.addCell(getNormalCell(pd_amnt_txt, "default"));
            }


            // Quantity-only table used when amounts are hidden: serial number, product details and
            // quantity, in plain cells.
            PdfPTable table1 = new PdfPTable(new float[]{3, 17, 4});
            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table1.setTotalWidth(PageSize.A4.getWidth());
            table1.setWidthPercentage(100);

            table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table1.addCell("Sl No.");
            table1.addCell("Product Details");
            table1.addCell("Qty");
            for (int j = 0; j < products.size(); j++) {

                String sl_no = "" + (j + 1);
                String pd_color = "";
                if (TextUtils.equals(MFunction.getCompanySetting("var_colors", activity), "1")) {
                    if (products.get(j).variant_colors != null && !products.get(j).variant_colors.isEmpty())
                        pd_color = "(" + products.get(j).variant_colors + ")";
                }
                String prod_var = "";
                if (!TextUtils.isEmpty(products.get(j).product_variant_name))
                    prod_var = "(" + products.get(j).product_variant_name + ")";
                String pd_details = products.get(j).product_name + prod_var + "\n" + pd_color;
                String pd_qty = products.get(j).quantity + " " + products.get(j).unit_symbol;
                table1.addCell(sl_no);
                table1.addCell(pd_details);
                table1.addCell(pd_qty);
            }

            // Free scheme products at half page width, one row per triple, under a heading row
            // taken from string resources.
            PdfPTable table2 = new PdfPTable(new float[]{8, 5});
            table2.setHorizontalAlignment(Element.ALIGN_LEFT);
            table2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table2.setTotalWidth(PageSize.A4.getWidth());
            table2.setWidthPercentage(50);

            table2.getDefaultCell().setVerticalAlignment(0);
            table2.addCell(getString(R.string.text_free_scheme_products));
            table2.addCell(getString(R.string.hint_qty));
            Log.d("AjDebug#OrderDetail", schemeProducts.toString());
            int j = 0, k = 0;
            // Walks the triples by three, with k counting triples, so schemeVariant and
            // schemeProductsUnit are read at the matching index. The quantity cell joins free_item
            // and the unit with no space: "2" and "pcs" give "2pcs".
            while (j < schemeProducts.size()) {

                String free_item = schemeProducts.get(j + 1);
                String free_qty = schemeProducts.get(j + 2);
                String productId = "";
                String productName;
                // A non-null result from productIdFromvariant means some product has a variant
                // with exactly this id. A plain product id takes the first branch and is looked up
                // as a product.
                productId = productIdFromvariant(free_item);
                if (productId == null || "null".equals(productId)) {
                    productName = productNameFromPId(free_item);
                    table2.addCell(getNormalCell(productName, "default"));
                } else {
                    productName = productNameFromPId(productId);
                    table2.addCell(getNormalCell(productName + "(" + schemeVariant.get(k) + ")", "default"));
                }
                String qty = free_qty + schemeProductsUnit.get(k);
                table2.addCell(getNormalCell(qty, "default"));

                j = j + 3;
                k++;


            }

            // Summary tables three to seven and the tax table share a 21:4 layout of a label cell
            // and a value cell. They are added to the document in the order amount-off, subtotal,
            // discount, total, taxes, grand total.
            PdfPTable table3 = new PdfPTable(new float[]{21, 4});
            table3.getDefaultCell().setHorizontalAlignment(666);
            table3.setTotalWidth(PageSize.A4.getWidth());
            table3.setWidthPercentage(100);

            table3.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table3.addCell(getString(R.string.text_scheme_amount_off));
            table3.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", totalAmtOff));


            PdfPTable table4 = new PdfPTable(new float[]{21, 4});
            table4.getDefaultCell().setHorizontalAlignment(666);
            table4.setTotalWidth(PageSize.A4.getWidth());
            table4.setWidthPercentage(100);

            table4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table4.addCell("Sub-Total");
            Double subtotalAmnt = 0.0;
            subtotalAmnt = Double.valueOf(order.tot_amount);
            // The Double overload prints the value with Double.toString, so 1500 appears as
            // "1500.0" rather than with two decimals.
            table4.addCell(getParagForCalculation(currencySymbol, subtotalAmnt));

            PdfPTable table5 = new PdfPTable(new float[]{21, 4});
            table5.getDefaultCell().setHorizontalAlignment(666);
            table5.setTotalWidth(PageSize.A4.getWidth());
            table5.setWidthPercentage(100);

            table5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table5.addCell("Discount");
            // The discounted total repeats the on-screen arithmetic. A percent discount shows as
            // the raw text followed by " %", and a fixed one as a two-decimal currency amount.
            Double total_amnt = Double.valueOf(order.tot_amount);
            Double total_discount = 0.0;
            if (!TextUtils.isEmpty(order.discount)) {
                total_discount = Double.parseDouble(String.format(Locale.US, order.discount));
            }
            Double total_after_discount = (double) 0;
            if (TextUtils.equals(order.discount_type, "%")) {
                total_after_discount = total_amnt - ((total_discount / 100f) * total_amnt);
                table5.addCell(getParagForCalculation("", order.discount + " %"));

            } else {
                total_after_discount = total_amnt - total_discount;
                table5.addCell(getParagForCalculation(currencySymbol, " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(order.discount, 0))));
            }

            PdfPTable table6 = new PdfPTable(new float[]{21, 4});
            table6.getDefaultCell().setHorizontalAlignment(666);
            table6.setTotalWidth(PageSize.A4.getWidth());
            table6.setWidthPercentage(100);

            table6.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table6.addCell("Total");
            table6.addCell(getParagForCalculation(currencySymbol, " " + String.format(Locale.US, "%.2f", total_after_discount)));

            PdfPTable table7 = new PdfPTable(new float[]{21, 4});
            table7.getDefaultCell().setHorizontalAlignment(666);
            table7.setTotalWidth(PageSize.A4.getWidth());
            table7.setWidthPercentage(100);

            table7.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table7.addCell("Grand Total");
            // The grand total again comes from the stored order value.
            Double grand_total = Double.valueOf(order.grand_total);
            table7.addCell(getParagForCalculation(currencySymbol, " " + String.format(Locale.US, "%.2f", grand_total)));

            PdfPTable taxesAndVATDetails = new PdfPTable(new float[]{21, 4});
            taxesAndVATDetails.getDefaultCell().setHorizontalAlignment(666);
            taxesAndVATDetails.setTotalWidth(PageSize.A4.getWidth());
            taxesAndVATDetails.setWidthPercentage(100);

            taxesAndVATDetails.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Same tax choice as on screen: the order's taxes JSON when product-level tax is off,
            // aggregated line taxes when it is on. The flag must not be null here.
            if (!order.product_level_tax_flag.equals("1")) {
                String taxJson = order.taxes;
                if (!TextUtils.isEmpty(taxJson)) {
                    JsonArray jsonArray = new JsonParser().parse(taxJson).getAsJsonArray();
                    setTaxDetailPDF(jsonArray, taxesAndVATDetails);
                }
            } else {
                List<TaxAmount> taxAmounts = getTaxAmount(products);
                if (taxAmounts.size() > 0) {
                    setTaxDetailPDF(taxAmounts, taxesAndVATDetails);
                }
            }


            Log.d(TAG, "ordershare: " + saveFileName);
            if (saveFileName.contains("/")) {
                Log.d(TAG, "ordershare: " + saveFileName);
                saveFileName = saveFileName.replace("/", "_");
            }
            // FileUtil decides where the file goes within the order directory.
            pdfFile = fileUtil.getFileForOrderDir(saveFileName);
            FileOutputStream fOut = new FileOutputStream(pdfFile);

            Document document = new Document(PageSize.A4);

            PdfWriter writer = PdfWriter.getInstance(document, fOut);

            // The document must be opened before anything is added and closed before the file is
            // shared, or the PDF is incomplete.
            document.open();
            final Font FONT_WITH_UNCODE = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

            Font companyTitleFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.RED);

            Font font17 = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);

            document.add(new Paragraph(invoice_no, companyTitleFont));
            document.add(new Paragraph(billingAddress, FONT_WITH_UNCODE));
            // With the order_to setting "0", the order-to line is added only when
            // Client.getSuperior_name returns something other than "0" or an empty string. Under
            // other settings it is always added while the parent status is not "hide".
            if (!"hide".equals(parentStatus)) {
                if (MFunction.getCompanySetting("order_to", mContext).equals("0")) {
                    String orderTo = new Client().getSuperior_name(order.client_id, "" + order.order_to);
                    if (!orderTo.equals("0") && !orderTo.isEmpty()) {
                        document.add(new Paragraph(order_to, FONT_WITH_UNCODE));
                    }
                } else {
                    document.add(new Paragraph(order_to, FONT_WITH_UNCODE));
                }
            }
            document.add(new Paragraph(address_1, FONT_WITH_UNCODE));
            document.add(new Paragraph(mobile, FONT_WITH_UNCODE));
            document.add(new Paragraph(dateStr, FONT_WITH_UNCODE));
            // Priced layout: product table, amount-off when positive, subtotal, discount, total,
            // taxes and grand total, then the free-product table framed by blank paragraphs.
            // Without amounts, only the quantity table and the free-product table appear.
            if (isOrderWithAmount) {
                document.add(table);
                if (totalAmtOff > 0)
                    document.add(table3);
                document.add(table4);
                document.add(table5);
                document.add(table6);
                document.add(taxesAndVATDetails);
                document.add(table7);
                if (schemeProducts.size() != 0) {

                    document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                    document.add(table2);
                    document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                }
            } else {
                document.add(table1);
                if (schemeProducts.size() != 0) {

                    document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                    document.add(table2);
                    document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                }
            }
            // Scheme names are numbered from 1, and the index grows only when a ProductScheme row
            // exists, so a missing scheme leaves no gap in the numbering.
            if (orderSchemeList.size() > 0) {
                document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                document.add(new Paragraph("Applied Schemes :", FONT_WITH_UNCODE));
                int index = 1;
                for (OrderScheme orderScheme : orderSchemeList) {
                    ProductScheme ps = ProductScheme.findByID(orderScheme.scheme_id);
                    if (ps != null) {
                        document.add(new Paragraph(index + "." + ps.name, FONT_WITH_UNCODE));
                        index++;
                    }
                }
            }
            // The dispatch details follow the same two conditions as the on-screen card.
            if (OrderDetailUtil.Companion.shouldShowOldDispatchInfo()) {
                if (orderApproval) {
                    String status = order_status;
                    String date = TextUtils.isEmpty(order.delivery_date) ? " : N/A" : " : " + order.delivery_date;
                    String place = TextUtils.isEmpty(order.delivery_place) ? " : N/A" : " : " + order.delivery_place;
                    String note_deliv = TextUtils.isEmpty(order.delivery_note) ? " : N/A" : " : " + order.delivery_note;
                    String transport_name = TextUtils.isEmpty(order.transport_name) ? " : N/A" : " : " + order.transport_name;
                    String transport_number = TextUtils.isEmpty(order.transport_number) ? " : N/A" : " : " + order.transport_number;
                    String billty_number = TextUtils.isEmpty(order.billty_number) ? " : N/A" : " : " + order.billty_number;

                    if (showNepaliDate) {
                        NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.delivery_date == null ? "" : order.delivery_date);
                        if (nepaliEngDate != null) {
                            date = " : " + nepaliEngDate.getNepDate();
                        }
                    }

                    document.add(new Paragraph("\n", FONT_WITH_UNCODE));
                    document.add(new Paragraph(status, FONT_WITH_UNCODE));
                    document.add(new Paragraph("Dispatch Date" + date + "\n", FONT_WITH_UNCODE));

                    document.add(new Paragraph("Dispatch Place" + place + "\n", FONT_WITH_UNCODE));
                    document.add(new Paragraph("Dispatch Note" + note_deliv + "\n", FONT_WITH_UNCODE));
                    document.add(new Paragraph("Transport No" + transport_number + "\n", FONT_WITH_UNCODE));
                    document.add(new Paragraph("Transport Name" + transport_name + "\n", FONT_WITH_UNCODE));
                    document.add(new Paragraph("Bilty No" + billty_number + "\n", FONT_WITH_UNCODE));
                }
            }
            // The note always closes the document, as "Order Notes : " even when empty.
            document.add(new Paragraph(note + "\n\n", FONT_WITH_UNCODE));

            document.close();

            // FileUtil turns the file into a shareable Uri and starts the share.
            Uri sharingFileUri = fileUtil.getUriFromFile(pdfFile);

            fileUtil.shareFile(sharingFileUri);

            Log.d(TAG, "File path is " + pdfFile.getAbsoluteFile());

        }

    /**
     * Paragraph made of the currency symbol followed by the amount in bold Times with a leading
     * space.
     */
    private Paragraph getParagForCalculation(String currencySymbol, Double subtotalAmnt) {
        Paragraph p = new Paragraph();
        p.add(new Chunk(currencySymbol));
        p.add(new Chunk(" " + subtotalAmnt, FontFactory.getFont("Times-Bold")));
        return p;
    }

    /**
     * In this String overload the caller formats the amount, for example " 900.00", so the result
     * reads "$  900.00" with two spaces.
     */
    private Paragraph getParagForCalculation(String currencySymbol, String subtotalAmnt) {
        Paragraph p = new Paragraph();
        p.add(new Chunk(currencySymbol));
        p.add(new Chunk(" " + subtotalAmnt, FontFactory.getFont("Times-Bold")));
        return p;
    }


    /**
     * Creates Documents and Documents/OrderDetails under external storage if they are missing,
     * then shares a file named test.pdf from the public Documents directory through a file Uri. It
     * writes nothing to that file.
     */
    public void testShare() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Documents");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File dir2 = new File(Environment.getExternalStorageDirectory() + "/Documents/OrderDetails");
        if (!dir2.exists()) {
            dir2.mkdir();
        }

        File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "test.pdf");
        pdfFile = mediaFile;


        sharePDFfromStorage(Uri.fromFile(mediaFile));
    }

    /**
     * Sends the Uri with ACTION_SEND and grants the receiver read access. The wildcard MIME type
     * lets any app offer to take it.
     */
    private void sharePDFfromStorage(Uri generate_uri) {
        Log.d(TAG, "Generate uir is  " + generate_uri);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, generate_uri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("*/*");

        startActivity(sendIntent);
    }


    /**
     * Fills PrintWebView's client, totals, dispatch and label objects from the order. Everything
     * runs in one try, so an exception is logged and leaves later fields unset instead of stopping
     * the print call.
     */
    private void setInvoiceData(PrintWebView webViewPrint) {
        String parentStatus;
        String company_name = "";
        String address_1 = "";
        String address_2 = "";
        String mobile = "";
        String contact_name = "";
        String client_address = "";


        Client client = null;
        try {

            PrintWebView.CompanyAndClientDetail cd = webViewPrint.getClientDetail();
            PrintWebView.OrderCalculateAmount oc = webViewPrint.getOrderCalculate();
            PrintWebView.DispatchDetail dd = webViewPrint.getDd();
            PrintWebView.LabelText ladelheader = webViewPrint.getProducLabelHeader();

            // Repeats printOrder's unsynced check, reloading the order and returning before
            // anything is filled.
            if (TextUtils.isEmpty(order.order_no)){
                Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
                OrderNew refreshed = OrderNew.findByUniqueID(order.unique_id);
                if (refreshed != null) {
                    order = refreshed;
                }
                return;
            }
            int i = 0;
            // Same client search as createPdf, but here mobile keeps the bare number without a
            // label.
            while (i < clientList.size()) {
                if (!"null".equals(clientList.get(i).client_id) && !"".equals(clientList.get(i).client_id) && clientList.get(i).client_id != null) {
                    if (clientList.get(i).client_id.equalsIgnoreCase(order.client_id)) {
                        Log.d(TAG, "order client" + clientList.get(i).client_id);
                        String city_name = "";
                        String state_name = "";
                        String country_name = "";

                        if (clientList.get(i).city_name != null)
                            city_name = clientList.get(i).city_name;
                        if (clientList.get(i).state_name != null)
                            state_name = clientList.get(i).state_name;

                        country_name = clientList.get(i).country_name;
                        client_address = "Address : " + clientList.get(i).address_1 + "  " + country_name;
                        mobile = clientList.get(i).mobile;
                        client = clientList.get(i);
                        Log.d(TAG, "order client" + clientList.get(i).client_id);
                        break;

                    } else
                        i++;
                } else {
                    Log.d(TAG, "order client null" + clientList.get(i).client_id);
                    i++;
                }
            }
            Log.d(TAG, "order client select" + client);

            company_name = order.client_company_name;
            String order_prefix = MFunction.getCompanySetting("order_prefix", mContext);
            String invoice_no = order.order_no;
            if (demoMode) {
                if (!TextUtils.isEmpty(order_prefix)) {
                    invoice_no = order_prefix + order.order_no;
                }
            }
            String address_str = "";
            String address_3 = "";

            String city = "";
            String state = "";
            String pan = "";
            String email = "";
            String country = "";
            String zip = "";

            // The client fields start as "" and are filled from the party only when one was found.
            if (client != null) {

                address_str = (TextUtils.isEmpty(client.city_name) ? "" : client.city_name + ",");
                address_str += (TextUtils.isEmpty(client.state_name) ? "" : client.state_name + ",");
                address_str += (TextUtils.isEmpty(client.country_name) ? "" : client.country_name);

                city = (TextUtils.isEmpty(client.city_name) ? "" : client.city_name);
                state = (TextUtils.isEmpty(client.state_name) ? "" : client.state_name);
                country = (TextUtils.isEmpty(client.country_name) ? "" : client.country_name);
                address_1 = client.address_1;
                address_2 = client.address_2;
                zip = client.pin;
                pan = client.pan;
                email = client.email;
            }
            if (!address_str.equals("")) {
                address_3 = address_str + "\n";
            }
            contact_name = (!TextUtils.isEmpty(order.client_name)) ? order.client_name : "";
            if (order.client_name == null || TextUtils.isEmpty(order.client_name)) {
                contact_name = "";
            }


            // Each client line ends with "<br>" for the HTML template, and each is set only when
            // its value is non-empty, so no empty line is added.
            String contact_name_line = contact_name + "<br>";
            String address_1_line = address_1 + "<br>";
            String address_2_line = address_2 + "<br>";
            String zip_line = zip + "<br>";


            cd.setComName(company_name);
            cd.setInvoiceNo(invoice_no);
            cd.setCCity(city);
            cd.setCState(state);
            cd.setCCountry(country);

            if (!contact_name.equalsIgnoreCase("")) {
                cd.setCContactPerson(contact_name_line);
            }
            if (!address_1.equalsIgnoreCase("")) {
                cd.setCAdd1(address_1_line);
            }
            if (!address_2.equalsIgnoreCase("")) {
                cd.setCAdd2(address_2_line);
            }
            if (!zip.equalsIgnoreCase("")) {
                cd.setCPin(zip_line);
            }
            if (!pan.equalsIgnoreCase("")) {
                cd.setCGst(pan);
            }
            if (!TextUtils.isEmpty(mobile)) {
                cd.setCPhone(mobile);
            }
            if (!email.equalsIgnoreCase("")) {
                cd.setComEmail(email);
            }

            // Decides whose details head the invoice. With parent status "hide" or no order_to,
            // the company settings are used; otherwise the named party is used when active,
            // falling back to the company settings. In the company-settings path, the address
            // lines, mobile and PAN are set only when non-empty, while pin, email, city, state and
            // country are set as read.
            String order_to = null;
            parentStatus = PartyType.getPartyParentStatus();
            if ("hide".equals(parentStatus)) {
                String title = MFunction.getCompanySetting("title", mContext);
                order_to = title;
                Log.d("Company_setting", "hide parentstatus");
                try {
                    //address,company
                    String compEmail = MFunction.getCompanySetting("email", mContext);
                    String compMobile = MFunction.getCompanySetting("mobile", mContext);
                    String compPan = MFunction.getCompanySetting("pan", mContext);
                    String compPincode = MFunction.getCompanySetting("zip", mContext);
                    String compAddr1 = MFunction.getCompanySetting("address_1", mContext);
                    String compAddr2 = MFunction.getCompanySetting("address_2", mContext);
                    String compCountry = MFunction.getCompanySetting("country_name", mContext);
                    String compState = MFunction.getCompanySetting("state_name", mContext);
                    String compCity = MFunction.getCompanySetting("city_name", mContext);
                    Log.d("Company_setting", "hide parentstatus pincode:" + compPincode);
                    if (!TextUtils.isEmpty(compAddr1)) {
                        cd.setAdd1(compAddr1);
                    }
                    if (!TextUtils.isEmpty(compAddr2)) {
                        cd.setAdd2(compAddr2);
                    }
                    if (!TextUtils.isEmpty(compMobile)) {
                        cd.setCMobile(compMobile);
                    }
                    cd.setPin(compPincode);
                    cd.setCEmail(compEmail);
                    cd.setComCity(compCity);
                    cd.setCompState(compState);
                    cd.setCompCountry(compCountry);
                    if (!TextUtils.isEmpty(compPan)) {
                        cd.setCPan(compPan);
                    }
                } catch (Exception ex) {
                    Log.d("Company_setting", "error:" + ex.getMessage());
                }
            } else {
                Log.d("Company_setting", "has parentstatus");
                if (order.order_to == null || TextUtils.isEmpty(order.order_to)) {
                    String title = MFunction.getCompanySetting("title", mContext);
                    order_to = title;
                    Log.d("Company_setting", "has parentstatus ordet_to null");
                    try {
                        //address,company
                        String compEmail = MFunction.getCompanySetting("email", mContext);
                        String compMobile = MFunction.getCompanySetting("mobile", mContext);
                        String compPan = MFunction.getCompanySetting("pan", mContext);
                        String compPincode = MFunction.getCompanySetting("zip", mContext);
                        String compAddr1 = MFunction.getCompanySetting("address_1", mContext);
                        String compAddr2 = MFunction.getCompanySetting("address_2", mContext);
                        String compCountry = MFunction.getCompanySetting("country_name", mContext);
                        String compState = MFunction.getCompanySetting("state_name", mContext);
                        String compCity = MFunction.getCompanySetting("city_name", mContext);
                        Log.d("Company_setting", "hide parentstatus pincode:" + compPincode);
                        if (!TextUtils.isEmpty(compAddr1)) {
                            cd.setAdd1(compAddr1);
                        }
                        if (!TextUtils.isEmpty(compAddr2)) {
                            cd.setAdd2(compAddr2);
                        }

                        Log.d("Company_setting", "has parentstatus ordet_to null email:" + compEmail);
                        if (!TextUtils.isEmpty(compMobile)) {
                            cd.setCMobile(compMobile);
                        }
                        cd.setPin(compPincode);
                        cd.setCEmail(compEmail);
                        cd.setComCity(compCity);
                        cd.setCompState(compState);
                        cd.setCompCountry(compCountry);
                        if (!TextUtils.isEmpty(compPan)) {
                            cd.setCPan(compPan);
                        }
                    } catch (Exception ex) {
                        Log.d("Company_setting", "error:" + ex.getMessage());
                    }

                } else {
                    // The order-to name comes from the party id, or from the company title when
                    // that lookup is empty. Contact details then come from the active party with
                    // that id, each field only when non-empty.
                    String company = Client.findByClientIDs(order.order_to);
                    Log.d("Company_setting", "has parentstatus orderto: " + company);
                    if (TextUtils.isEmpty(company)) {
                        String title = MFunction.getCompanySetting("title", mContext);
                        company = title;
                    }
                    order_to = company;
                    try {
                        Log.d("Company_setting", "has parentstatus orderto2:" + order.order_to);
                        Client c = Client.findActiveByClientID(order.order_to);
                        if (c != null) {
                            if (!TextUtils.isEmpty(c.email)) {
                                cd.setCEmail(c.email);
                            }
                            if (!TextUtils.isEmpty(c.mobile)) {
                                cd.setCMobile(c.mobile);
                            }
                            if (!TextUtils.isEmpty(c.pan)) {
                                cd.setCPan(c.pan);
                            }
                            if (!TextUtils.isEmpty(c.address_1)) {
                                cd.setAdd1(c.address_1);
                            }
                            if (!TextUtils.isEmpty(c.address_2)) {
                                cd.setAdd2(c.address_2);
                            }
                            if (!TextUtils.isEmpty(c.pin)) {
                                cd.setPin(c.pin);
                            }
                            if (!TextUtils.isEmpty(c.country_name)) {
                                cd.setCompCountry(c.country_name);
                            }
                            if (!TextUtils.isEmpty(c.city_name)) {
                                cd.setComCity(c.city_name);
                            }
                            if (!TextUtils.isEmpty(c.state_name)) {
                                cd.setCompState(c.state_name);
                            }
                        } else {
                            //address,company
                            String compEmail = MFunction.getCompanySetting("email", mContext);
                            String compMobile = MFunction.getCompanySetting("mobile", mContext);
                            String compPan = MFunction.getCompanySetting("pan", mContext);
                            String compPincode = MFunction.getCompanySetting("zip", mContext);
                            Log.d("Company_setting", "hide parentstatus pincode" + compPincode);
                            String compAddr1 = MFunction.getCompanySetting("address_1", mContext);
                            String compAddr2 = MFunction.getCompanySetting("address_2", mContext);
                            String compCountry = MFunction.getCompanySetting("country_name", mContext);
                            String compState = MFunction.getCompanySetting("state_name", mContext);
                            String compCity = MFunction.getCompanySetting("city_name", mContext);
                            Log.d("Company_setting", "hide parentstatus" + compEmail + compAddr2);
                            if (!TextUtils.isEmpty(compAddr1)) {
                                cd.setAdd1(compAddr1);
                            }
                            if (!TextUtils.isEmpty(compAddr2)) {
                                cd.setAdd2(compAddr2);
                            }
                            if (!TextUtils.isEmpty(compMobile)) {
                                cd.setCMobile(compMobile);
                            }
                            cd.setPin(compPincode);
                            cd.setCEmail(compEmail);
                            cd.setComCity(compCity);
                            cd.setCompState(compState);
                            cd.setCompCountry(compCountry);
                            if (!TextUtils.isEmpty(compPan)) {
                                cd.setCPan(compPan);
                            }


                        }

                    } catch (Exception ex) {
                        Log.d("orderto", "error:" + ex.getMessage());
                    }


                }
            }
            // The chosen name is set once, after all three branches.
            cd.setCName(order_to);

            Log.e("AddressTest", client_address);
            // The printed date includes the time. With Nepali dates on, the converted date is
            // joined to the second space-separated part of order_datetime, so a value ending "
            // 10:30:00" keeps "10:30:00"; with no conversion row, the date is blank.
            String dateStr = order.order_datetime + "\n\n";
            if (showNepaliDate) {
                dateStr = "";

                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
                if (nepaliEngDate != null) {
                    String[] split = order.order_datetime.split(" ");
                    dateStr = nepaliEngDate.getNepDate() + " " + split[1] + "\n\n";
                }
            }
            String order_status = order.delivery_status;
            String note = "";
            // The note is flattened to one line of plain text, as in the PDF, but without a label.
            if (order.order_note != null && !order.order_note.isEmpty()) {
                Spanned note_html = Html.fromHtml(order.order_note);
                note = note_html.toString().replaceAll("\n", " ").trim();
            }
            String product_discount_txt = "";
            String tax_txt = "";
            String pdcTxt = "";
            cd.setDate(dateStr);
            // Same per-line values as the PDF, except that details break with "<br>" and both rate
            // and amount carry the currency symbol.
            for (int j = 0; j < products.size(); j++) {

                String pd_color = "";
                if (TextUtils.equals(MFunction.getCompanySetting("var_colors", activity), "1")) {
                    if (products.get(j).variant_colors != null && !products.get(j).variant_colors.isEmpty())
                        pd_color = "(" + products.get(j).variant_colors + ")";
                }
                String prod_var = "";
                if (!TextUtils.isEmpty(products.get(j).product_variant_name))
                    prod_var = "(" + products.get(j).product_variant_name + ")";
                String pd_details = products.get(j).product_name
                        + prod_var
                        + "<br>"
                        + pd_color;
                String mrp = products.get(j).mrp;
                String pd_qty = products.get(j).quantity + " " + products.get(j).unit_symbol;
                String pd_rate = currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(products.get(j).rate, 0));
                Double pd_amnt = calculateTotal(products.get(j));
                String pd_amnt_txt = currencySymbol + " " + String.format(Locale.US, "%.2f", pd_amnt);
                String pd_tax_details = "0";
                product_discount_txt = "0";

                if (isProductDiscount) {

                    pdcTxt = getDiscountText(products.get(j));
                    if (!TextUtils.isEmpty(pdcTxt)) {
                        product_discount_txt = pdcTxt;
                    }
                }

                if (isProductTax) {

                    tax_txt = getTaxText(products.get(j));
                    if (!TextUtils.isEmpty(tax_txt)) {
                        pd_tax_details = tax_txt;
                    }
                }
                PrintWebView.ProductDetail pt = new PrintWebView.ProductDetail();
                pt.setProduct_details(pd_details);
                pt.setProduct_amount(mrp);
                pt.setProduct_Qty(pd_qty);
                pt.setProduct_discount(product_discount_txt);
                pt.setProduct_rate(pd_rate);
                pt.setProduct_tax(pd_tax_details);
                pt.setProduct_amount(pd_amnt_txt);
                webViewPrint.addProductTax(pt);

            }
            // add label
            ladelheader.setProductDetailsLabel(getStringLabel(R.string.product_details_label_name));
            // Labels are resolved through getStringLabel in the language that LocaleHelper has
            // stored.
            ladelheader.setProductRateLabel(getStringLabel(R.string.product_details_label_rate));
            ladelheader.setProductQtyLabel(getStringLabel(R.string.product_details_label_qty));
            ladelheader.setProductAmountLabel(getStringLabel(R.string.product_details_label_amt));
            ladelheader.setSubTotalLabel(getStringLabel(R.string.text_sub_total));
            ladelheader.setDiscountLabel(getStringLabel(R.string.text_discount));
            ladelheader.setTotalLabel(getStringLabel(R.string.text_total));
            ladelheader.setGrandTotalLabel(getStringLabel(R.string.text_grand_total));
            ladelheader.setNoteLabel(getStringLabel(R.string.text_note));


            Log.d("AjDebug#OrderDetail", schemeProducts.toString());
            int j = 0, k = 0;
            // Scheme products walk the triples as in createPdf, and sl_no receives k, which starts
            // at 0.
            while (j < schemeProducts.size()) {
                PrintWebView.SchemeProduct pt = new PrintWebView.SchemeProduct();
                String free_item = schemeProducts.get(j + 1);
                String free_qty = schemeProducts.get(j + 2);
                String productId = "";
                String productName;
                productId = productIdFromvariant(free_item);
                if (productId == null || "null".equals(productId)) {
                    productName = productNameFromPId(free_item);
                    pt.setProduct_details(productName);
                } else {
                    productName = productNameFromPId(productId);
                    pt.setProduct_details(productName + "(" + schemeVariant.get(k) + ")");
                }
                String qty = free_qty + schemeProductsUnit.get(k);
                pt.setProduct_Qty(qty);
                pt.setSl_no(k);
                webViewPrint.addSchemeProduct(pt);
                j = j + 3;
                k++;


            }

            PdfPTable table3 = new PdfPTable(new float[]{21, 4});
            table3.getDefaultCell().setHorizontalAlignment(666);
            table3.setTotalWidth(PageSize.A4.getWidth());
            table3.setWidthPercentage(100);

            table3.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table3.addCell(getString(R.string.text_scheme_amount_off));
            // The scheme amount-off is given to the print model only when it is non-zero.
            if (totalAmtOff != 0)
                oc.setSchemeAmtOff(currencySymbol + " " + String.format(Locale.US, "%.2f", totalAmtOff));
            PdfPTable table4 = new PdfPTable(new float[]{21, 4});
            table4.getDefaultCell().setHorizontalAlignment(666);
            table4.setTotalWidth(PageSize.A4.getWidth());
            table4.setWidthPercentage(100);

            table4.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table4.addCell("Sub-Total");
            Double subtotalAmnt = 0.0;
            subtotalAmnt = Double.valueOf(order.tot_amount);
            // Subtotal, discount, total and grand total go to the print model as currency strings
            // with two decimals, except that a percent discount goes in as the raw text followed
            // by " %".
            oc.setSubTotal(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalAmnt));

            PdfPTable table5 = new PdfPTable(new float[]{21, 4});
            table5.getDefaultCell().setHorizontalAlignment(666);
            table5.setTotalWidth(PageSize.A4.getWidth());
            table5.setWidthPercentage(100);

            table5.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            oc.setDiscount(order.tot_amount);
            Double total_amnt = Double.valueOf(order.tot_amount);
            Double total_discount = 0.0;
            if (!TextUtils.isEmpty(order.discount)) {
                total_discount = Double.parseDouble(String.format(Locale.US, order.discount));
            }
            Double total_after_discount = (double) 0;
            if (TextUtils.equals(order.discount_type, "%")) {
                total_after_discount = total_amnt - ((total_discount / 100f) * total_amnt);
                table5.addCell(order.discount + " %");
                oc.setDiscount(order.discount + " %");
            } else {
                total_after_discount = total_amnt - total_discount;
                table5.addCell(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(order.discount, 0)));
                oc.setDiscount(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.parseDouble(order.discount, 0)));
            }

            PdfPTable table6 = new PdfPTable(new float[]{21, 4});
            table6.getDefaultCell().setHorizontalAlignment(666);
            table6.setTotalWidth(PageSize.A4.getWidth());
            table6.setWidthPercentage(100);

            table6.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table6.addCell("Total");
            oc.setTotal(currencySymbol + " " + String.format(Locale.US, "%.2f", total_after_discount));

            PdfPTable table7 = new PdfPTable(new float[]{21, 4});
            table7.getDefaultCell().setHorizontalAlignment(666);
            table7.setTotalWidth(PageSize.A4.getWidth());
            table7.setWidthPercentage(100);

            table7.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table7.addCell("Grand Total");
            Double grand_total = Double.valueOf(order.grand_total);
            oc.setGrandTotal(currencySymbol + " " + String.format(Locale.US, "%.2f", grand_total));


            PdfPTable taxesAndVATDetails = new PdfPTable(new float[]{21, 4});
            taxesAndVATDetails.getDefaultCell().setHorizontalAlignment(666);
            taxesAndVATDetails.setTotalWidth(PageSize.A4.getWidth());
            taxesAndVATDetails.setWidthPercentage(100);

            taxesAndVATDetails.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Order-level taxes become HTML rows from getOverAllTaxHtmlStr, and product-level
            // taxes come from getTaxHtmlStr. With no taxes, setTaxHtml is not called.
            if (!order.product_level_tax_flag.equals("1")) {
                String taxJson = order.taxes;
                Log.d(TAG, "product level taxFlag false" + taxJson);

                if (!TextUtils.isEmpty(taxJson)) {
                    JsonArray jsonArray = new JsonParser().parse(taxJson).getAsJsonArray();
                    setTaxDetailPDF(jsonArray, taxesAndVATDetails);
                    String str = getOverAllTaxHtmlStr(jsonArray, taxesAndVATDetails);
                    oc.setTaxHtml(str);
                }
            } else {
                Log.d(TAG, "product level taxFlag true");
                List<TaxAmount> taxAmounts = getTaxAmount(products);

                if (taxAmounts.size() > 0) {
                    String string = getTaxHtmlStr(taxAmounts, taxesAndVATDetails);
                    oc.setTaxHtml(string);
                }
            }


            // Dispatch values use the same " : N/A" placeholders as the PDF. Unlike on screen and
            // in the PDF, they are filled whether or not order approval is on.
            String date = TextUtils.isEmpty(order.delivery_date) ? " : N/A" : " : " + order.delivery_date;
            String place = TextUtils.isEmpty(order.delivery_place) ? " : N/A" : " : " + order.delivery_place;
            String note_deliv = TextUtils.isEmpty(order.delivery_note) ? " : N/A" : " : " + order.delivery_note;
            String transport_name = TextUtils.isEmpty(order.transport_name) ? " : N/A" : " : " + order.transport_name;
            String transport_number = TextUtils.isEmpty(order.transport_number) ? " : N/A" : " : " + order.transport_number;
            String billty_number = TextUtils.isEmpty(order.billty_number) ? " : N/A" : " : " + order.billty_number;

            if (showNepaliDate) {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.delivery_date == null ? "" : order.delivery_date);
                if (nepaliEngDate != null) {
                    date = " : " + nepaliEngDate.getNepDate();
                }
            }
            // link encoded in the invoice QR code
            String data = "https://" + MFunction.getMyPrefVal("domain", MyApp.getContext()) +
                    ".portal.example/invoice-download/" + android.net.Uri.encode(MFunction.getCompanySetting("title", mContext)) + "/" +
                    generateMD5(order.order_no) + "/" + order.getOrder_id() + "/" + order.order_datetime.hashCode() + order.unix_timestamp;


            // The QR text ends with order_datetime's hash code followed directly by
            // unix_timestamp, joined as strings, so hash 42 and timestamp "99" give "4299". The
            // MD5 segment is generateMD5 of the order number.
            dd.setOrderStatus(order.delivery_status);
            dd.setDeliveryDate(date);
            dd.setDeliveryPlace(place);
            dd.setDeliveryNote(note_deliv);
            dd.setTransportName(transport_name);
            dd.setTransportNum(transport_number);
            dd.setBilltyNum(billty_number);
            dd.setNote(note);
            File file;
            // Both branches write the bitmap to qr.png in the app-specific Pictures/dsa directory.
            // From Android 10, the MediaStore entry recorded earlier under qrPath is deleted
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteExistingPngFile();
                Bitmap bm = generateQRCode(data);

                Bitmap bitmap = bm;
                Log.d(TAG, "bitmap" + bitmap.toString());
                saveQRSdk9(bitmap);
                file = new File(mContext.getExternalFilesDir("Pictures" + File.separator + "dsa"), "qr.png");
            } else {
                Bitmap bm = generateQRCode(data);

                Bitmap bitmap = bm;
                Log.d(TAG, "bitmap" + bitmap.toString());
                saveQRSdk9(bitmap);
                file = new File(mContext.getExternalFilesDir("Pictures" + File.separator + "dsa"), "qr.png");

            }
            Log.e(TAG, "setInvoice 1" + file.getAbsolutePath());
            // The file is exposed through the FileProvider authority packageName + ".provider",
            // whose configured paths must cover that directory. The content Uri string is then
            // handed to the dispatch model for the template.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
            Log.e(TAG, "setInvoice 2" + uri.toString());
            dd.setQrFile(uri.toString());
            Log.d(TAG, "Into of invoice to sent Cd\n" + cd + "\noc " + oc + " \nDD " + dd);

        } catch (Exception ex) {
            Log.e(TAG, "setInvoice error: " + ex.getMessage());
        }
    }

    /**
     * Resolves a string resource in the language stored by LocaleHelper, by building a
     * configuration context with that locale and reading the resource from it.
     */
    private String getStringLabel(int id) {
        Configuration config = getResources().getConfiguration();
        Locale locale;
        Context newContext = null;
        String current_lang = LocaleHelper.getLanguage(mContext);
        locale = new Locale(current_lang);
        config.setLocale(locale);
        newContext = mContext.createConfigurationContext(config);
        String string = newContext.getResources().getString(id);
        Log.d(TAG, "labelname: " + string);
        return string;
    }

    /**
     * Lowercase hex MD5 of the order number's bytes in the default charset, 32 characters long.
     * Each byte is masked to 0–255 and padded to two digits, so byte 0x0a gives "0a" rather than
     * "a". Returns null if the MD5 algorithm is unavailable.
     */
    private String generateMD5(String orderno) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(orderno.getBytes());
            byte[] resultByte = messageDigest.digest();

            StringBuffer sb = new StringBuffer();

            for (byte b : resultByte) {
                String hexString = Integer.toHexString(0xFF & b);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            Log.d(TAG, "Md5 code: " + sb.toString());
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.d(TAG, "Md5 code: " + "error");

            return null;
        }

    }

    /**
     * HTML rows for the order-level taxes, with the same label and amount as setTaxDetail:
     * name(percent%) and percent × discounted total / 100, passed through roundDown2 and formatted
     * to two decimals.
     */
    @SuppressLint("DefaultLocale")
    private String getOverAllTaxHtmlStr(JsonArray jsonArray, PdfPTable taxesAndVATDetails) {

        double rawDiscount = MFunction.parseDouble(order.discount, 0);
        double rawAmount = MFunction.parseDouble(order.tot_amount, 0);
        double discount = 0;
        double afterDiscount = 0;
        if (TextUtils.equals(order.discount_type, "%")) {
            discount = (rawDiscount / 100f) * rawAmount;
            afterDiscount = rawAmount - discount;
        } else {
            afterDiscount = rawAmount - rawDiscount;
        }
        String taxHtml = "";
        for (JsonElement element : jsonArray) {
            JsonObject object = element.getAsJsonObject();
            Log.d(TAG, "OerlallTax: " + object.toString());
            String taxName = MFunction.getStringVal(object, "name");
            String percntStr = MFunction.getStringVal(object, "percent");
            String taxLabel = taxName + "(" + percntStr + "%)";
            double taxAmount = (Double.parseDouble(percntStr) * afterDiscount) / 100.0f;
            String amount = currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.roundDown2(taxAmount));
            taxHtml += " <tr>\n" +
                    "                    <td class=\"left\">\n" +
                    "                      <strong>" + taxLabel + "</strong>\n" +
                    "                    </td>\n" +
                    "                    <td class=\"right\">\n" +
                    "                      " + amount + "\n" +
                    "                    </td>\n" +
                    "                  </tr>";
        }
        return taxHtml;
    }


    /**
     * Encodes the text as a 500 × 500 QR matrix and copies it pixel by pixel into an RGB_565
     * bitmap, black for set modules and white otherwise. Returns null when encoding throws
     * WriterException.
     */
    private Bitmap generateQRCode(String details) {
        final int WIDTH = 500;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(details, BarcodeFormat.QR_CODE, WIDTH, WIDTH);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as a PNG at quality 100 to qr_code.png in the public Pictures directory,
     * deleting any older file first. Returns the file, or null after an IOException.
     */
    private File saveQRCodeImage(Bitmap bit) {
        FileOutputStream outStream = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        try {

            if (!file.exists()) {
                Log.d(TAG, "File created ");
                file.mkdir();
                file.createNewFile();
            }

            Log.d(TAG, "location: " + file.getAbsoluteFile());
            File QRFile = new File(file, "qr_code" + ".png");
            if (QRFile.exists())QRFile.delete();
            outStream = new FileOutputStream(QRFile);
            bit.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return QRFile;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * From Android 10, it inserts and opens a MediaStore image entry named qr.png under DCIM/QR;
     * on earlier versions it replaces a qr.png file in the public DCIM/QR directory. Returns the
     * result of Bitmap.compress.
     */
    private boolean saveImage(Bitmap bit) throws IOException {
        OutputStream outStream = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "qr.png");
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/QR");

            Uri imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            Log.d(TAG, "uri:" + imageUri);
            try {
                 outStream = mContext.getContentResolver().openOutputStream(imageUri);
                 Log.d(TAG, "fos:" + outStream.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "uri:" + e.getMessage());
            }
        } else {
            String vContext = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "QR";
            File vQRWallDir = new File(vContext);
            if (!vQRWallDir.exists())
                vQRWallDir.mkdir();
            File QRFile = new File(vQRWallDir, "qr.png");
            if (QRFile.exists()) {
                QRFile.delete();
            }
            try {
                outStream = new FileOutputStream(QRFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        boolean b = bit.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        outStream.flush();
        outStream.close();
        return b;
    }

    /**
     * Deletes the content Uri saved under oldQR in the QRpref preferences, then inserts a fresh
     * qr.png entry under DCIM/QR without writing anything to it.
     */
    private void deleteImageFile() {
        SharedPreferences preferences = mContext.getSharedPreferences("QRpref", Context.MODE_PRIVATE);
        String oldQr = preferences.getString("oldQR", "");
        Log.d("QRUtils", "Deleted rows: " + oldQr);
        if (oldQr == null) {
            return;
        }
        Uri uri = Uri.parse(oldQr);
        int rows = mContext.getContentResolver().delete(uri, null, null);
        Log.d("QRUtils", "Deleted rows: " + rows);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "qr.png");
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/QR");
        Uri imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Removes the MediaStore entry that saveQR recorded under qrPath in the qrstore preferences;
     * any failure is swallowed.
     */
    private void deleteExistingPngFile() {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("qrstore", 0);

            String uri = sharedPreferences.getString("qrPath", null);
            Log.d(TAG, "uri old" + uri);
            if (uri != null) {
                Uri delUri = Uri.parse(uri);
                Log.d(TAG, "empty not ");
                int d = mContext.getContentResolver().delete(delUri, null, null);
                Log.d(TAG, "Deleted rows: " + d);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Inserts a qr.png image entry under Pictures/dsa, records its Uri under qrPath so that
     * deleteExistingPngFile can remove it next time, and writes the bitmap as a PNG.
     */
    private void saveQR(Bitmap bitmap) {
        Bitmap bitmap1 = bitmap;
        Log.d(TAG, "bitmap" + bitmap1.toString());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "qr.png");
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/dsa");
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Log.d(TAG, "uri" + uri);
        SharedPreferences sp = mContext.getSharedPreferences("qrstore", 0);
        SharedPreferences.Editor editor = sp.edit();
        Log.d(TAG, "uri" + uri.toString());
        editor.putString("qrPath", uri.toString());
        editor.apply();
        OutputStream os = null;
        try {
            os = mContext.getContentResolver().openOutputStream(uri);
            Log.d(TAG, "uri" + os);
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, os);
            Log.d(TAG, "uri" + os);
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "uri" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Writes qr.png into the app-specific external Pictures/dsa directory, creating the directory
     * and replacing any older file. setInvoiceData builds its FileProvider Uri from this same
     * path. A FileNotFoundException is only logged, while other IO errors become a
     * RuntimeException.
     */
    public void saveQRSdk9(Bitmap bitmap) {
        String vContext = mContext.getExternalFilesDir("Pictures" + File.separator + "dsa").toString();
        File vQRWallDir = new File(vContext);
        if (!vQRWallDir.exists())
            vQRWallDir.mkdir();
        File QRFile = new File(vQRWallDir, "qr.png");
        if (QRFile.exists()) QRFile.delete();
        try {
            FileOutputStream outStream = new FileOutputStream(QRFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called after the order changes elsewhere. It takes the updated order and bundle from
     * orderDetailUtil and refreshes only the order number and the dispatch button; the other views
     * keep their earlier values.
     */
    public void changeViewAfterOrderUpdate() {
        Log.d(TAG, "@changeViewAfterOrderUpdate");
        order = orderDetailUtil.getOrderNew();
        String prefix = MFunction.getCompanySetting("order_prefix", mContext);
        if (demoMode) {
            if (TextUtils.isEmpty(prefix)) {
                etOrderNo.setText(order.order_no);
            } else {
                etOrderNo.setText(prefix + order.order_no);
            }
        } else {
            etOrderNo.setText(order.order_no);
        }
        bundle = orderDetailUtil.getOrderBundle();
        setupAddDispatchButton();
    }
}
