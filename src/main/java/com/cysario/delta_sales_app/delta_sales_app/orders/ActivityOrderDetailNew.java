/*
 * Shows one order in a pager with a detail page and, when MFunction.checkDispatchPermission
 * allows, a dispatch page. The order arrives either as JSON in the launching intent's nested
 * "bundle" extra or as an id looked up with OrderNew.findByOrderID. It is handed to one
 * OrderDetailUtil that both pages share. Page changes toggle toolbar items, whose print and delete
 * visibility is decided once in onCreateOptionsMenu and kept in two flags. A local broadcast
 * receiver reloads the order by its unique_id into the shared util and asks each page to redraw.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.databinding.ActivityOrderDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentOrderDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.fragments.FragmentOrderDispatchList;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityOrderDetailNew extends BaseActivity {
    /**
     * Request code passed with the storage permission request made when print is chosen without
     * storage access.
     */
    private static final int STORAGE_PERMISSION_CODE = 10099;
    public static final String FONT = "assets/fonts/FreeSans.ttf";
    private static final String TAG = "ActivityOrderDetailNew";
    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.tvWithDiscountVal)
    TextView tvWithDiscountVal;
    @BindView(R.id.tvTaxImplied)
    TextView tvTaxImplied;
    @BindView(R.id.tvTotalVal)
    TextView tvTotalVal;
    @BindView(R.id.tvSubtotalVal)
    TextView tvSubtotalVal;
    @BindView(R.id.tvDiscountVal)
    TextView tvDiscountVal;
    @BindView(R.id.llTaxes)
    LinearLayout llTaxes;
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
    @BindView(R.id.etOrderNo)
    EditText etOrderNo;
    @BindView(R.id.etIssueDate)
    EditText etIssueDate;
    @BindView(R.id.layout_holder_order_to)
    LinearLayout layoutHolderOrderTo;
    @BindView(R.id.tv_order_to)
    TextView tvOderTo;
    @BindView(R.id.tvSchemes)
    TextView tvSchemes;
    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvOrderSchemeLine;
    @BindView(R.id.tvSchemeAmountOff)
    TextView tvSchemeAmountOff;
    @BindView(R.id.tvSchemeAmountOffVal)
    TextView tvSchemeAmountOffVal;
    @BindView(R.id.tvOrderNote)
    TextView tvOrderNote;
    @BindView(R.id.tvOrderNoteLabel)
    TextView tvOrderNoteLabel;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;

    /**
     * Pages keep insertion order: index 0 is the detail fragment and index 1 the dispatch list
     * when added; onPageSelected and onOptionsItemSelected rely on these positions.
     */
    ViewPagerAdapter viewPagerAdapter;
    private Context mContext;
    /**
     * Read from the intent bundle; when true, Up navigation starts MainActivity with CLEAR_TOP
     * before finishing.
     */
    private boolean fromNotification = false;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * The order as first loaded. Later broadcasts use only its unique_id, order_no and order id
     * for matching, and reloaded copies go to orderDetailUtil without replacing this field.
     */
    private OrderNew order;
    private BroadcastReceiver orderBroadCastReceiver;
    private boolean orderApproval = false;
    private boolean isOrderWithAmount, showNepaliDate = false;

    /**
     * Shared by both pages; swapping its order through setOrderNew is how updates reach them.
     */
    private OrderDetailUtil orderDetailUtil;
    private final int REQUEST_CODE_ASK_PERMISSION = 111;
    private List<Client> clientList = new ArrayList<>();
    ActivityOrderDetailBinding binding;
    boolean isProductDiscount, isProductTax;
    List<OrderScheme> orderSchemeList;
    List<OrderProduct> products;
    Client clientInfo;
    private String currencySymbol;
    private boolean demoMode;
    private File pdfFile;
    FragmentOrderDetail orderDetailFrag = null;
    /**
     * Both start true and are cleared only in onCreateOptionsMenu, so showMenuForOrderDetail does
     * not re-show items hidden there.
     */
    boolean isPrintingAllowed = true, isDeleteAllowed = true;
    private FragmentOrderDispatchList fragmentOrderDispatchList;
    private FragmentOrderDetail fragmentOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because the binding looks up views in
        // the window's decor view. The pages the fragment manager would re-create after a turn or
        // a process restore lack the order, so none is restored; setupViewPager builds them anew.
        super.onCreate(null);
        binding = ActivityOrderDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ButterKnife.bind(this);
        mContext = ActivityOrderDetailNew.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Links the tab strip to the pager before it has an adapter; the tabs fill from the
        // adapter's titles once setupViewPager sets it.
        binding.tlClient.setupWithViewPager(binding.container);
        // Must exist before any print action, which asks it about storage permission.
        fileUtil = new FileUtil(mContext);
        setupViewPager();
        // The receiver is set up after the pages so that order, orderDetailUtil and the fragments
        // exist before a broadcast can reach updateOrderAfterBroadcastRecive.
        setBroadCastObject();
    }

    private void setupViewPager() {
        // The launching intent must carry extras, with the order data in a nested Bundle under
        // "bundle".
        Bundle bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification"))
                fromNotification = bundle.getBoolean("fromNotification");
        }
        String jsonOrder = bundle.getString("order");
        // A missing order string, or the literal "null" that Gson writes for a null object, falls
        // back to loading the saved order by the id under "ordersaved".
        if (jsonOrder == null || jsonOrder.equals("null")) {
            String orderId = bundle.getString("ordersaved");
            Log.i("TAG", "setData: " + orderId);
            order = OrderNew.findByOrderID(orderId);

            Log.i("TAG", "setData: " + orderId);
        } else {
            // Only fields marked @Expose are read, so other OrderNew fields keep their defaults.
            order = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonOrder, OrderNew.class);
        }
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        orderDetailUtil = new OrderDetailUtil(mContext);
        fragmentOrderDetail = new FragmentOrderDetail(this, bundle);
        // If setOrderNewBuilder throws, setCommonOrderUtil is skipped as well; the error is only
        // logged and the pages are still added.
        try {
            orderDetailUtil.setOrderNewBuilder(order);
            fragmentOrderDetail.setCommonOrderUtil(orderDetailUtil);


        } catch (Exception e) {
            Log.e("ActivityOrderDetailNew", "error of setorder: " + e.getMessage());
        }
        // Added first so it sits at index 0, the position treated as the detail page elsewhere.
        viewPagerAdapter.addFragment(fragmentOrderDetail, "Detail");
        // Without dispatch permission the pager has a single page, and position 1 is never
        // selected.
        if (MFunction.checkDispatchPermission()) {
            fragmentOrderDispatchList = new FragmentOrderDispatchList(order, orderDetailUtil);
            viewPagerAdapter.addFragment(fragmentOrderDispatchList, "Dispatch");

        }
        binding.container.setAdapter(viewPagerAdapter);
        // Each call adds another listener to the pager.
        onChangePage();
    }

    public void onChangePage() {

        binding.container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("ActivityOrderDetailNew", "Page is selcted page position is  " + position);
                // Position 0 brings back the detail items; position 1 hides the first three items
                // by menu order.
                if (position == 0) {
                    showMenuForOrderDetail();
                } else if (position == 1) {

                    hideMenuForDispatchFragment();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void hideMenuForDispatchFragment() {

        // Hides by position while showMenuForOrderDetail shows by id. The two agree only while
        // print, delete and share are the first three items of the menu resource, and inflatedMenu
        // must already be set by onCreateOptionsMenu.
        inflatedMenu.getItem(0).setVisible(false);
        inflatedMenu.getItem(1).setVisible(false);
        inflatedMenu.getItem(2).setVisible(false);
    }

    /**
     * Print and delete come back only if onCreateOptionsMenu left their flags true; share is shown
     * every time.
     */
    public void showMenuForOrderDetail() {
        if (isPrintingAllowed) {
            inflatedMenu.findItem(R.id.action_print).setVisible(true);
        }
        if (isDeleteAllowed) {
            inflatedMenu.findItem(R.id.action_delete).setVisible(true);
        }
        inflatedMenu.findItem(R.id.action_share).setVisible(true);
    }

    /**
     * Kept from onCreateOptionsMenu so page changes can toggle items later; null until the menu is
     * first created.
     */
    private Menu inflatedMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_order_detail_option, menu);
        if (order != null) {
            DeliveryStatus deliveryStatus = DeliveryStatus.findByStatusId(order.delivery_status_id);
            // Delete stays visible when the delivery status is unknown or its order_delete_flag is
            // "1". For example, a status with flag "0" hides delete and clears isDeleteAllowed.
            if (deliveryStatus != null && !deliveryStatus.getOrder_delete_flag().equals("1")) {
                menu.findItem(R.id.action_delete).setVisible(false);
                isDeleteAllowed = false;
            }

        }
        if (!isPrintingInvoiceAllowed()) {
            menu.findItem(R.id.action_print).setVisible(false);
            isPrintingAllowed = false;
        }
        inflatedMenu = menu;
        return true;
    }

    private Boolean isPrintingInvoiceAllowed() {
        // Printing is allowed only when print_invoice_from_app equals exactly "1";
        // TextUtils.equals treats a null setting as unequal.
        boolean isPrintable = TextUtils.equals("1", MFunction.getCompanySetting("print_invoice_from_app", mContext));
        return isPrintable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only page 0 assigns orderDetailFrag; on another page it keeps any value from an earlier
        // selection.
        int currentPageIndex = binding.container.getCurrentItem();
        if (currentPageIndex == 0) {
            orderDetailFrag = (FragmentOrderDetail) viewPagerAdapter.getItem(currentPageIndex);
        }

        switch (item.getItemId()) {
            case R.id.action_print:
                if (orderDetailFrag != null) {
                    // This branch only requests permission and does not print.
                    if (checkStoragePermission()) {
                        orderDetailFrag.printOrder();
                    } else {

                        askStoragePermission();
                    }
                }
                return true;

            case R.id.action_delete:
                if (orderDetailFrag != null) {
                    orderDetailFrag.onClickDeletedOrder();
                }
                return true;

            case R.id.action_share:
                try {
                    // Any exception while building the PDF is caught and printed, so the screen
                    // stays as it was.
                    orderDetailFrag.createPdfWrapper();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case android.R.id.home:
                // Only a launch from a notification reopens MainActivity; otherwise finishing
                // returns to the previous screen.
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    FileUtil fileUtil;

    private boolean checkStoragePermission() {
        return fileUtil.haveStoragePermission();
    }

    private void askStoragePermission() {

        fileUtil.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
    }

    /**
     * One receiver serves five actions, with one registration per action filter.
     */
    private void setBroadCastObject() {
        orderBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("id");
                String unique_id = intent.getStringExtra("unique_id");
                Log.d("ActivityOrderDetailNew", "@setBroadCastObject " + id + "\n" + unique_id);
                // Broadcasts are ignored when no order could be loaded.
                if (order == null) {
                    return;
                }
                // An order without an order_no reloads on every registered action, regardless of
                // the ids carried.
                if ((order.order_no == null || TextUtils.isEmpty(order.order_no))) {
                    updateOrderAfterBroadcastRecive();
                } else {

                    if (intent.getAction().equals("order_updated")) {
                        if (TextUtils.equals(order.unique_id, unique_id)) {
                            updateOrderAfterBroadcastRecive();
                        }

                    }
                    // Here the "id" extra is a JSON array of order ids, such as "[12,40]", parsed
                    // to a List<Long>; the order reloads only if the list contains its id.
                    if (intent.getAction().equals("order_multiple_status_update")) {
                        Gson gson = new Gson();
                        Type idsType = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> orderIdList = gson.fromJson(id, idsType);
                        if (orderIdList.contains(order.getOrder_id())) {
                            updateOrderAfterBroadcastRecive();
                        }
                    }

                    if (intent.getAction().equals("order_multiple_save_update")) {
                        Gson gson = new Gson();
                        Type idsType = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> orderIdList = gson.fromJson(id, idsType);
                        if (orderIdList.contains(order.getOrder_id())) {
                            updateOrderAfterBroadcastRecive();
                        }
                    }
                    // These two actions reload without any id matching.
                    if (intent.getAction().equals("update_orderlist")) {
                        updateOrderAfterBroadcastRecive();
                    }
                    if (intent.getAction().equals("UPDATE_DISPATCH_LIST")) {
                        updateOrderAfterBroadcastRecive();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("order_updated"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("order_multiple_status_update"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("order_multiple_save_update"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("update_orderlist"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("UPDATE_DISPATCH_LIST"));
    }

    /**
     * Reads the latest stored copy by unique_id and, if found, swaps it into the shared
     * orderDetailUtil before each existing page redraws from it. A missing record leaves the
     * screen unchanged.
     */
    private void updateOrderAfterBroadcastRecive() {
        OrderNew orderNew = OrderNew.findOrderByUniqueId(order.unique_id);
        if (orderNew != null) {
            orderDetailUtil.setOrderNew(orderNew);
            if (fragmentOrderDetail != null) {
                fragmentOrderDetail.changeViewAfterOrderUpdate();

            }
            if (fragmentOrderDispatchList != null) {
                fragmentOrderDispatchList.changeViewAfterOrderUpdate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("order_updated"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver, new IntentFilter("order_multiple_status_update"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unregister call removes every filter the receiver was registered with, including
        // those added on resume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(orderBroadCastReceiver);
    }


}
