/*
 * Records a payment collection from a party, or edits an existing one, and sends it to the
 * backend. onCreate reads whichever intent bundles are present: a Collection to edit, a
 * ClientCollectionList to edit, or a party. It then builds the spinners and pickers and loads
 * banks from the cached "banks" preference or from the server. A new collection is saved locally
 * and posted when online; either edit is posted only when online. Picked images are kept as paths
 * and Base64-encoded in the background into listfullimage. A successful reply updates the local
 * Collection found by unique_id.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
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
import com.cysario.delta_sales_app.adapter.ImageSelectionAdapterCollection;
import com.cysario.delta_sales_app.adapter.SpinnerBankAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyCollectionDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypes;
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypesDao;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Bank;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientCollectionList;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollectionAdd extends BaseActivity implements DatePickerDialog.OnDateSetListener {
   @BindView(R.id.btnAddCollection)
   Button btnAddCollection;
   @BindView(R.id.etPaymentReceived)
   EditText etPaymentReceived;
   @BindView(R.id.etDuePayment)
   EditText etDuePayment;
   @BindView(R.id.etPaymentDate)
   EditText etPaymentDate;
   @BindView(R.id.etNextDate)
   EditText etNextDate;
   @BindView(R.id.etChequeNumber)
   EditText etChequeNumber;
   @BindView(R.id.etChequeDate)
   EditText etChequeDate;
   @BindView(R.id.etPaymentNote)
   EditText etPaymentNote;
   @BindView(R.id.tvClientInfo)
   TextView tvClientInfo;
   @BindView(R.id.spinPaymentMethod)
   Spinner spinPaymentMethod;
   @BindView(R.id.spinChequeStatus)
   Spinner spinChequeStatus;
   @BindView(R.id.spinBank)
   Spinner spinBank;
   @BindView(R.id.ll_client_balance)
   LinearLayout llClientBalance;
   @BindView(R.id.tv_due_amount)
   TextView tvDueAmount;
   @BindView(R.id.tv_credit_limit)
   TextView tvCreditLimit;
   @BindView(R.id.tv_os_amount)
   TextView tvOSAmount;
   @BindView(R.id.clChequeStatus)
   ConstraintLayout clChequeStatus;
   private static final String TAG = "ActivityCollectionAdd";
   /**
    * Request codes matched in onActivityResult and onRequestPermissionsResult; CHOOSE_CLIENT
    * returns the party picked in ActivityClientListDialog.
    */
   private static final int CHOOSE_CLIENT = 100, TAKE_PICTURE = 200,
           STORAGE_PERMISSION_CODE = 65535, PICK_IMAGE = 300;
   private static final int MULTI_IMAGE_REQUEST = 700;
   /**
    * Resource id of the date field whose system DatePickerDialog is open; onDateSet switches on
    * it. It is set right after show(), which is early enough because the callback fires only after
    * a later tap by the user.
    */
   private Integer activeDatePicker = null;
   /**
    * Snapshot of the form taken by the save paths just before validation. spinBankVal is kept
    * current by the bank spinner listener. etChequeDateVal holds the English-calendar cheque date
    * even when the field shows a Nepali date, because the pickers write it directly.
    */
   private String etPaymentReceivedVal = "", etDuePaymentVal = "", etPaymentDateVal = "", etNextDateVal = "", spinPaymentMethodVal = "",
           rgStatusVal = "", spinBankVal = "", etChequeNumberVal = "", etChequeDateVal = "", etPaymentNoteVal = "";

   private AlertDialog dialog;
   /**
    * Collection types behind spinPaymentMethod, in the same order as its items, so
    * collectionTypeSelectedPos indexes both the spinner and this list.
    */
   private List<CollectionTypes> collectionTypes;
   @BindView(R.id.clBankHolder)
   ConstraintLayout clBankHolder;
   @BindView(R.id.tilChequeNumber)
   TextInputLayout tilChequeNumber;
   @BindView(R.id.tilChequeDate)
   TextInputLayout tilChequeDate;
   private ProgressDialog progressDialog;
   private Context mContext;
   /**
    * Party the collection is for. It can be replaced by the intent bundle, the client picker, the
    * running visit's party or the edit setup. The edit setup leaves it null when the record's
    * client is not stored locally.
    */
   private Client clientInfo;
   /**
    * Read from the "demo-mode" preference. In demo mode the types come from a fixed list, the
    * login check and accounting lookups are skipped, and new collections are saved locally without
    * being posted.
    */
   private boolean demoMode;
   private String currencySymbol;
   /**
    * From the "use_nepali_date" preference. When true, the payment and cheque date fields show
    * Nepali dates while the stored values stay in the English calendar.
    */
   boolean showNepaliDate;
   private FileUtil fileUtil;
   @BindView(R.id.addMore)
   TextView tvAddMore;
   @BindView(R.id.rvImages)
   RecyclerView rvImages;
   @BindView(R.id.ivOne)
   ImageView ivOne;
   /**
    * File paths of the attached images, capped at three by the picker. In edit mode the first
    * entries are the stored paths of images already uploaded, matched index by index with
    * listImageIds.
    */
   ArrayList<String> listImagePaths = new ArrayList<>();
   /**
    * Server ids of images already uploaded for the edited record, in the same order as the leading
    * entries of listImagePaths.
    */
   ArrayList<String> listImageIds = new ArrayList<>();
   /**
    * Base64 strings produced by getBase64StringImage; after an encode it is the same list object
    * as listfullimage.
    */
   List<String> listImages = new ArrayList<>();
   /**
    * Ids of uploaded images the user removed in edit mode, sent to the server as
    * deleted_images_id.
    */
   List<String> listDeletedIds = new ArrayList<>();
   /**
    * Banks for spinBank. Index 0 is the hint row inserted by executeAsyncTaskPrepareBanks, so real
    * banks start at index 1.
    */
   private List<Bank> listBanks = new ArrayList<>();
   /**
    * Base64 images the save requests send, under images for a new record or edited_images for an
    * update.
    */
   List<String> listfullimage = new ArrayList<>();
   /**
    * True when the edit came through "editCollectionBundle2". The add button then routes to
    * updateClientCollectionLocal ahead of every other path.
    */
   boolean isFragment = false;
   private Integer activeImage = null;
   /**
    * Set by both edit setup methods. The running-visit party override at the end of onCreate is
    * skipped when it is true.
    */
   private boolean editMode;
   /**
    * Guards the menu sync item. The bank fetch sets it false when any reply arrives and true on a
    * network error.
    */
   boolean allowSync = true;
   /**
    * Cheque status written to the record. It starts as "Pending" and then follows the text of the
    * status spinner's selected item.
    */
   private String spinChequeStatusVal = "Pending";
   /**
    * fromClient means the screen was opened from party detail: the party cannot be changed and no
    * list screen is started after saving. isFromVisit sends the user to ActivityAddVisits instead
    * of the collection list.
    */
   boolean fromClient = false, isFromVisit = false;
   Collection editCollection = null;
   ClientCollectionList editCollectionClient = null;
   /**
    * Position in collectionTypes chosen in spinPaymentMethod. Both the spinner listener and
    * setSpinPaymentMethodForEditSpin write it.
    */
   private int collectionTypeSelectedPos = 0;


   /**
    * The order of steps matters. Intent bundles are read before setContentView, and views exist
    * only after ButterKnife.bind. Types and listeners are installed before the edit setup selects
    * values. The running-visit check comes last, so it sees the editMode set by the edit setup.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // An empty VmPolicy builder enables no checks, so this installs a VM policy that detects
      // nothing and replaces any policy set earlier in the process.
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());

      mContext = this;
      demoMode = SharedPreManager.getBoolean("demo-mode", this);
      MFunction.setMyTheme(mContext);
      currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
      fileUtil = new FileUtil(this);
      // An edit of a Collection arrives as JSON under "collection" inside "editCollectionBundle".
      // Its party is looked up locally by client_id and is null when it is not stored.
      if (getIntent().getExtras() != null) {
         Bundle bundle2 = getIntent().getExtras().getBundle("editCollectionBundle");
         if (bundle2 != null) {
            String fromJsonCollection = bundle2.getString("collection");
            this.editCollection = new Gson().fromJson(fromJsonCollection, Collection.class);
            this.clientInfo = Client.findByClientID(editCollection.client_id);
         }
      }

      // An edit from the party's collection list arrives as a ClientCollectionList in
      // "editCollectionBundle2", together with the isFragment flag that selects its own update
      // path.
      if (getIntent().getExtras() != null) {
         Bundle bundle3 = getIntent().getExtras().getBundle("editCollectionBundle2");
         if (bundle3 != null) {
            String fromJsonCollectionClinet = bundle3.getString("collection2");
            isFragment = getIntent().getExtras().getBoolean("isFragment");
            this.editCollectionClient = new Gson().fromJson(fromJsonCollectionClinet, ClientCollectionList.class);

            this.clientInfo = Client.findByClientID(editCollectionClient.client_id);
         }
      }

      // A new collection may come with a party as JSON in "bundle". A failure here, such as
      // missing extras or no such bundle, falls to the catch and sets an empty Client. That also
      // replaces a client found from an edit bundle, and the edit setup below assigns clientInfo
      // again.
      Bundle b = new Bundle();
      try {
         b = getIntent().getExtras().getBundle("bundle");
         String json = b.getString("party");
         clientInfo = new Gson().fromJson(json, Client.class);
         fromClient = b.getBoolean("fromClient", false);// opened from party detail
      } catch (Exception e) {
         clientInfo = new Client();
      }

      //Use nepali Date
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
      showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);

      progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(false);
      setContentView(R.layout.activity_collection_add);
      ButterKnife.bind(this);
      Toolbar tb = findViewById(R.id.toolbar);
      setSupportActionBar(tb);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // Banks come from the cached "banks" preference when it is non-empty. Otherwise they are
      // fetched and cached, and parsing runs from the fetch's reply.
      if (TextUtils.isEmpty(MFunction.getMyPrefVal("banks", mContext))) {
         fetchCollectionFormDependentData();
      } else {
         executeAsyncTaskPrepareBanks();
      }
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      // Shows the party name and starts the accounting lookup. setClientInfo reads company_name,
      // so clientInfo must be non-null here; the catch above supplies an empty Client when no
      // party bundle was passed.
      setClientInfo(clientInfo);
      // A party passed from party detail stays fixed, so tapping the client text does nothing.
      if (fromClient) {
         tvClientInfo.setEnabled(false);
      }
      // The chosen party comes back through onActivityResult under CHOOSE_CLIENT.
      tvClientInfo.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent i = new Intent(mContext, ActivityClientListDialog.class);
            startActivityForResult(i, CHOOSE_CLIENT);
         }
      });

      // Only the display is set here. The create path stores MFunction.getCurrentDate() at the
      // moment of saving, not this text.
      if (!showNepaliDate) {
         etPaymentDate.setText(MFunction.getCurrentDate());
      } else {
         NepaliEngDate dateEng = NepaliEngDate.findByEngDate(MFunction.getCurrentDate());
         if (dateEng != null) {
            etPaymentDate.setText(dateEng.getNepDate());
         }
      }
      // The next follow-up date always uses the system picker and is saved as the zero-padded
      // string onDateSet writes into the field.
      etNextDate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(mContext, ActivityCollectionAdd.this,
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            // Days before the current one cannot be picked, so the next date is never in the past.
            dpd.getDatePicker().setMinDate(now.getTimeInMillis());
            dpd.show();
            activeDatePicker = R.id.etNextDate;
         }
      });

      etChequeDate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            if (showNepaliDate) {
               // The Nepali picker returns both calendars: the field shows the Nepali date and
               // etChequeDateVal keeps the English one, which is what gets saved.
               NepaliDatePicker picker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                  @Override
                  public void onDateSet(NepaliEngDate date) {
                     etChequeDate.setText(date.getNepDate());
                     etChequeDateVal = date.getEngDate();
                  }
               });

               picker.showDialogue();
            } else {
               Calendar now = Calendar.getInstance();
               DatePickerDialog dpd = new DatePickerDialog(mContext, ActivityCollectionAdd.this,
                       now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

               DatePicker dtp = dpd.getDatePicker();

               // Allowed cheque dates span six months either side of today's midnight. For a day
               // in month 3, the range runs from the same day in month 9 of the previous year to
               // the same day in month 9 of this year.
               Calendar c = Calendar.getInstance();
               MFunction.setMidnight(c);
               c.add(Calendar.MONTH, -6);
               long minMillis = c.getTimeInMillis();

               Calendar c2 = Calendar.getInstance();
               MFunction.setMidnight(c2);
               c2.add(Calendar.MONTH, 6);
               long maxMillis = c2.getTimeInMillis();

               dtp.setMinDate(minMillis);
               dtp.setMaxDate(maxMillis);

               dpd.show();
               activeDatePicker = R.id.etChequeDate;
            }
         }
      });
      // Installs the payment method spinner before the edit setup below, which selects a type by
      // id in the list built here.
      setUpCollectionType();
      // The selected bank's id goes into spinBankVal. Position 0 is the hint row, whose bank_id is
      // whatever Bank.getSpinnerHint gives it.
      spinBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int pos = spinBank.getSelectedItemPosition();
            spinBankVal = listBanks.get(pos).bank_id;
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
      });

      // Stores the status text shown by the spinner. A failure is only printed and leaves the
      // previous value, "Pending" at first.
      spinChequeStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
               spinChequeStatusVal = spinChequeStatus.getSelectedItem().toString();
            } catch (Exception e) {
               e.printStackTrace();
               System.out.println("ERROR: " + e.getMessage());
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
      });

      // Preselects the edited record's bank, starting at 1 to skip the hint row. listBanks is
      // still empty here while the banks are fetched from the server. When editCollection is
      // null the first access throws and the catch skips the second block as well. setSpinBank
      // applies the selection again each time the bank fields are shown.
      try {
         if (editCollection.bank_id != null) {
            for (int i = 1; i < listBanks.size(); i++) {
               if (listBanks.get(i).bank_id.equalsIgnoreCase(editCollection.bank_id)) {
                  spinBank.setSelection(i);
               }
            }
         }
         if (editCollectionClient.bank_id != null) {
            for (int i = 1; i < listBanks.size(); i++) {
               if (listBanks.get(i).bank_id.equalsIgnoreCase(editCollectionClient.bank_id)) {
                  spinBank.setSelection(i);
               }
            }
         }
      } catch (Exception e) {

      }

      // Tapping the amount moves the cursor to the end, so typed input lands where the filter
      // below assumes it goes when it appends source to the current text.
      etPaymentReceived.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            etPaymentReceived.setSelection(etPaymentReceived.getText().length());
         }
      });
      // Caps the amount at 11 digits before the decimal point and 2 after, and accepts only
      // unsigned decimal input. temp is built as the whole current text plus the inserted text,
      // without using dstart or a replaced range.
      etPaymentReceived.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
         int beforeDecimal = 11, afterDecimal = 2;

         @Override
         public CharSequence filter(CharSequence source, int start, int end,
                                    Spanned dest, int dstart, int dend) {
            String temp = etPaymentReceived.getText() + source.toString();

            // A lone "." is replaced by "0.", so the amount never starts with a bare decimal
            // point.
            if (temp.equals(".")) {
               return "0.";
            } else if (temp.toString().indexOf(".") == -1) {
               // no decimal point placed yet
               if (temp.length() > beforeDecimal) {
                  // Example: with 11 digits already entered, typing one more gives 12 characters
                  // and no dot, so an empty replacement drops the key.
                  return "";
               }
            } else {
               // Counts the characters after the first dot: "12.3" plus "4" gives 2 and passes,
               // while "12.34" plus "5" gives 3 and is dropped.
               int dotPos = temp.indexOf(".");
               int len = temp.substring(dotPos + 1).length();
               if (len > afterDecimal) {
                  return "";
               }
            }
            // Input that passes is handed to DigitsKeyListener, which removes signs and any
            // character other than digits and a single decimal point.
            return super.filter(source, start, end, dest, dstart, dend);
         }
      }});

      // Both the placeholder image and "add more" open the picker at once when storage access is
      // granted. Otherwise they request access, and onRequestPermissionsResult opens the picker
      // when it is granted.
      ivOne.setOnClickListener(v -> {
         if (checkStoragePermission()) {
            openMediaPicker();
         } else {
            askStoragePermission();
         }
      });
      tvAddMore.setOnClickListener(v -> {
         if (checkStoragePermission()) {
            openMediaPicker();
         } else {

            askStoragePermission();
         }
      });
      // Chooses the save path: an edit from the party list when isFragment is set, an edit of a
      // Collection, or a new record. Each path is gated by the matching "collection" permission.
      btnAddCollection.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.i("AddCollection", "click:" + v.getId());

            try {
               if (isFragment) {
                  if (!PermissionHandler.getPermissionStatus("collection", "update")) {
                     Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                  } else {
                     updateClientCollectionLocal(editCollectionClient);
                  }
               } else if (editCollection != null) {
                  if (!PermissionHandler.getPermissionStatus("collection", "update")) {
                     Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                  } else {
                     updateCollectionLocal(editCollection);
                  }
               } else {
                  if (!PermissionHandler.getPermissionStatus("collection", "create")) {
                     Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                  } else {
                     try {
                        etPaymentReceivedVal = etPaymentReceived.getText().toString().trim();
                        etDuePaymentVal = etDuePayment.getText().toString().trim();
                        etPaymentDateVal = MFunction.getCurrentDate();// payment date is read-only
                        etNextDateVal = etNextDate.getText().toString();
                        spinPaymentMethodVal = spinPaymentMethod.getSelectedItem().toString().trim();
                        etPaymentNoteVal = etPaymentNote.getText().toString().trim();
                        etChequeNumberVal = etChequeNumber.getText().toString().trim();
                        // The index comes from the type spinner's listener. With an empty type
                        // list this get throws, and the inner catch only prints it.
                        CollectionTypes selectedCollectionTypes = collectionTypes.get(collectionTypeSelectedPos);
                        Log.d(TAG, "selected collection is " + selectedCollectionTypes);

                        // Validation runs in this order: party, amount, date, then bank and cheque
                        // fields. It stops at the first failure and leaves the button enabled.
                        if (TextUtils.isEmpty(clientInfo.company_name)) {
                           Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_SHORT).show();
                           return;
                        }

                        if (TextUtils.isEmpty(etPaymentReceivedVal)) {
                           etPaymentReceived.setError(getString(R.string.text_required_field));
                           etPaymentReceived.requestFocus();
                           return;
                        }
                        if (TextUtils.isEmpty(etPaymentDateVal)) {
                           etPaymentDate.setError(getString(R.string.text_required_field));
                           etPaymentDate.requestFocus();
                           return;
                        }

                        String bankName = "";

                        // Bank and cheque checks key off the spinner's text. Bank Transfer needs
                        // only a bank, while Cheque also needs a number and a date.
                        if (spinPaymentMethodVal.equalsIgnoreCase("Cheque") || spinPaymentMethodVal.equalsIgnoreCase("Bank Transfer")) {
                           if (TextUtils.isEmpty(spinBankVal)) {
                              Toast.makeText(mContext, R.string.text_please_choose_bank, Toast.LENGTH_LONG).show();
                              spinBank.requestFocus();
                              return;
                           }
                           // In the create path etChequeDateVal is set only by the pickers, never
                           // read back from the field text.
                           if (TextUtils.isEmpty(etChequeNumberVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
                              etChequeNumber.setError(getString(R.string.text_required_field));
                              etChequeNumber.requestFocus();
                              return;
                           }
                           if (TextUtils.isEmpty(etChequeDateVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
                              etChequeDate.setError(getString(R.string.text_required_field));
                              etChequeDate.requestFocus();
                              return;
                           }
                           // The bank name is read from listBanks using the spinner's selected
                           // item id as the index.
                           bankName = listBanks.get((int) spinBank.getSelectedItemId()).name;
                        }

                        // A new record gets a fresh unique_id, which the server reply later uses
                        // to find this local row again.
                        final Collection col = new Collection();
                        final String createdAt = MFunction.getCurrentDateTime();
                        col.unique_id = MFunction.getUID();
                        col.company_id = MFunction.getMyPrefVal("company_id", mContext);
                        col.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
                        col.client_unique_id = clientInfo.unique_id;
                        col.client_id = clientInfo.client_id;
                        col.client_name = clientInfo.company_name;
                        col.payment_received = etPaymentReceivedVal;
                        // due_payment is stored as "0" on every new record.
                        col.due_payment = "0";
                        col.payment_date = etPaymentDateVal;
                        // Unix timestamps are derived from the date strings: the payment date
                        // through MFunction's default pattern, and created_at with "yyyy-MM-dd
                        // HH:mm:ss".
                        col.unix_payment_date = MFunction.getUnixTimestamp(etPaymentDateVal);
                        col.next_date = etNextDateVal;
                        // The stored method is the selected type's name, the same text the spinner
                        // shows. collection_types_id and include_in_credit come from the same
                        // type.
                        col.payment_method = selectedCollectionTypes.getName();
                        col.bank_id = spinBankVal;
                        col.bank_name = bankName;
                        col.cheque_no = etChequeNumberVal;
                        col.cheque_date = etChequeDateVal;
                        // An empty cheque date gives 0 instead of parsing an empty string.
                        col.unix_cheque_date = etChequeDateVal.isEmpty() ? 0 : MFunction.getUnixTimestamp(etChequeDateVal);
                        col.payment_note = etPaymentNoteVal;
                        col.payment_status_note = etPaymentNoteVal;
                        col.payment_status = spinChequeStatusVal;
                        // Image paths and ids are stored as JSON arrays of strings; two picked
                        // images give a two-element path array. The Base64 data is not stored
                        // locally.
                        col.image_paths = new Gson().toJson(listImagePaths);
                        col.image_ids = new Gson().toJson(listImageIds);
                        col.created_at = createdAt;
                        col.unix_created_at = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
                        // sync_flag stays false until a successful server reply marks the row as
                        // synced.
                        col.sync_flag = false;
                        col.collection_types_id = selectedCollectionTypes.getId();
                        col.include_in_credit = selectedCollectionTypes.getInclude_in_credit();

                        // The button is disabled before the save so a second tap cannot insert the
                        // record twice. It stays disabled if the save returns a non-positive id.
                        btnAddCollection.setEnabled(false);
                        final long id = col.save();
                        Log.d(TAG, "fromclient: " + fromClient);

                        if (id <= 0) {
                           return;
                        }

                        // Unless the screen was opened from party detail, the visit or list screen
                        // is started with FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above
                        // an existing instance.
                        if (!fromClient) {
                           Intent intent;
                           if (ActivityCollectionAdd.this.isFromVisit) {
                              intent = new Intent(mContext, ActivityAddVisits.class);
                           } else {
                              intent = new Intent(getApplicationContext(), ActivityCollectionList.class);
                           }
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           startActivity(intent);
                        }

                        // local_changes is set on every path. Online and outside demo mode, the
                        // record is also posted. The request stays queued after finish() below,
                        // and its reply updates the local row by unique_id.
                        if (!demoMode && MFunction.isInternetAvailable(mContext)) {
                           SharedPreManager.putBoolean("local_changes", true, mContext);
                           saveToServer(col);


                        } else {
                           SharedPreManager.putBoolean("local_changes", true, mContext);
                        }
                        // Offline, the collection list is told to refresh at once, because no
                        // server reply will follow.
                        if (!MFunction.isInternetAvailable(mContext)) {
                           SharedPreManager.putBoolean("local_changes", true, mContext);
                           Intent intent = new Intent("update_collectionlist");
                           LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        // Success is reported as soon as the local save succeeds, before any
                        // server reply.
                        Toast.makeText(mContext, R.string.text_collection_added_success, Toast.LENGTH_SHORT).show();
                        finish();
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }


               }
            } catch (Exception e) {
               // Any other failure, such as an exception from the permission lookup, is only
               // logged.
               Log.e("addImage", "error:" + e.getMessage());
            }


         }
      });
      // The bank and cheque sections start hidden; the payment method spinner's listener shows
      // them for Bank Transfer or Cheque.
      hideBankFields();
      hideChequeFields();


      // The edit setup runs after all listeners exist, so the selections it makes drive field
      // visibility and the bank list.
      if (editCollection != null) {
         setEditCollections();
      }
      if (editCollectionClient != null) {
         setEditCollection(editCollectionClient);
      }

      // During a running visit, a new collection not started from party detail takes the visit's
      // party from the "selected_party" preference, overriding any party from the intent. editMode
      // is read here, so this must follow the edit setup above.
      try {
         String tmpString = MFunction.getMyPrefVal("selected_party", "", this);
         if (!TextUtils.isEmpty(tmpString) || !TextUtils.equals("", tmpString)) {
            Log.d(TAG, "editmode: " + editMode + " " + editCollection + " isfragment: " + fromClient);
            if (!editMode && !fromClient) { // new collection not opened from party detail
               if (new VisitUtil(mContext).isVisitRunning()) {
                  this.clientInfo = new Gson().fromJson(tmpString, Client.class);
                  setClientInfo(clientInfo);
                  try {
                     // fromVisit is read only in this case, and a missing bundle leaves
                     // isFromVisit false.
                     Bundle b2 = getIntent().getBundleExtra("bundle");
                     isFromVisit = b2.getBoolean("fromVisit");
                  } catch (Exception e) {
                     isFromVisit = false;
                  }
               }
            }
         }
      } catch (Exception e) {

      }
   }

   private boolean checkStoragePermission() {
      return new FileUtil(mContext).haveStoragePermission();

   }

   /**
    * The answer comes back through onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
    */
   private void askStoragePermission() {
      FileUtil fl = new FileUtil(mContext);
      fl.checkAndRequestFilePermission(this, STORAGE_PERMISSION_CODE);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // When access is granted, the picker opens at once. A denial, or an empty result when the
      // prompt is dismissed, shows a Snackbar whose Settings action opens this app's details page
      // in a new task.
      if (requestCode == STORAGE_PERMISSION_CODE) {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openMediaPicker();
         } else {
            Snackbar s = Snackbar.make(findViewById(android.R.id.content), R.string.text_permission_for_image, Snackbar.LENGTH_SHORT).setAction("Settings", new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  Intent intent = new Intent();
                  intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.fromParts("package", "com.cysario.delta_sales_app", null);
                  intent.setData(uri);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
               }
            });
            s.show();

         }
      }
   }

   /**
    * Loads collection types and fills the payment method spinner with their names in list order.
    * Demo mode uses three fixed types. Otherwise the main-thread DAO supplies them, queried with
    * the record's type id in either edit mode.
    */
   private void setUpCollectionType() {
      final List<String> spinTypes = new ArrayList<>();

      if (demoMode) {
         collectionTypes = new ArrayList<>();
         collectionTypes.add(new CollectionTypes(2, 0, "Cash", "Active"));
         collectionTypes.add(new CollectionTypes(1, 0, "Bank Transfer", "Active"));
         collectionTypes.add(new CollectionTypes(3, 0, "Cheque", "Active"));
      } else {
         CollectionTypesDao dao = MyApp.appDbMainThread.getCollectionDto();
         if (this.editCollection != null) {
            collectionTypes = dao.getAllActiveOrOfId(editCollection.collection_types_id);
         } else if (this.editCollectionClient != null) {
            collectionTypes = dao.getAllActiveOrOfId(editCollectionClient.collection_types_id);
         } else {
            collectionTypes = dao.getAllActive();
         }
      }
      for (CollectionTypes collectionType : collectionTypes) {
         spinTypes.add(collectionType.getName());
      }

      final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, spinTypes);
      spinPaymentMethod.setAdapter(spinnerAdapter);
      // Selecting a type records its position and shows or hides the bank and cheque sections by
      // the type's name.
      spinPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            collectionTypeSelectedPos = position;
            String selectedMethod = spinnerAdapter.getItem(position);

            switch (selectedMethod) {
               // hideChequeFields also hides clBankHolder, so it must run before showBankFields,
               // or the bank spinner would end up hidden.
               case "Bank Transfer":
                  hideChequeFields();
                  showBankFields();
                  break;

               // Cheque shows both sections; showBankFields also rebuilds the bank adapter and
               // restores the edited record's bank.
               case "Cheque":
                  showBankFields();
                  showChequeFields();
                  break;

               // Any other name, Cash included, hides both sections. Values already entered in the
               // bank and cheque fields stay in them.
               default:
                  hideBankFields();
                  hideChequeFields();
                  break;
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
      });
   }

   /**
    * Validates the form and posts an update for a record from the party's collection list. Only
    * the server is updated here; the reply then updates any local Collection with the same
    * unique_id. Offline, a toast is shown and nothing is saved.
    */
   private void updateClientCollectionLocal(ClientCollectionList cl) {
      try {
         etPaymentReceivedVal = etPaymentReceived.getText().toString();
         etDuePaymentVal = etDuePayment.getText().toString();
         // The payment date is kept from the original record, and the form's date field is not
         // read.
         etPaymentDateVal = cl.payment_date;
         etNextDateVal = etNextDate.getText().toString();
         spinPaymentMethodVal = spinPaymentMethod.getSelectedItem().toString();
         etPaymentNoteVal = etPaymentNote.getText().toString();
         // The cheque date is read back from the field only when the original record was a Cheque.
         // A Nepali date is converted through NepaliEngDate, and an unknown one yields "", which
         // then fails the required check for Cheque.
         if (cl.payment_method.equals("Cheque")) {
            if (showNepaliDate) {
               NepaliEngDate chequeDateEng = NepaliEngDate.findByNepDate(etChequeDate.getText().toString());
               etChequeDateVal = chequeDateEng != null ? chequeDateEng.getEngDate() : "";

            } else {
               etChequeDateVal = etChequeDate.getText().toString();
            }
         }
         etChequeNumberVal = etChequeNumber.getText().toString();

         // clientInfo is null when the edit setup did not find the record's client locally, so the
         // update stops here.
         if (clientInfo == null || TextUtils.isEmpty(clientInfo.company_name)) {
            Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_SHORT).show();
            return;
         }

         if (TextUtils.isEmpty(etPaymentReceivedVal)) {
            etPaymentReceived.setError(getString(R.string.text_required_field));
            etPaymentReceived.requestFocus();
            return;
         }

         if (TextUtils.isEmpty(etPaymentDateVal)) {
            etPaymentDate.setError(getString(R.string.text_required_field));
            etPaymentDate.requestFocus();
            return;
         }
         String bankName = "";
         if (spinPaymentMethodVal.equalsIgnoreCase("Cheque") || spinPaymentMethodVal.equalsIgnoreCase("Bank Transfer")) {
            if (TextUtils.isEmpty(spinBankVal)) {
               Toast.makeText(mContext, R.string.text_please_choose_bank, Toast.LENGTH_LONG).show();
               spinBank.requestFocus();
               return;
            }
            if (TextUtils.isEmpty(etChequeNumberVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
               etChequeNumber.setError(getString(R.string.text_required_field));
               etChequeNumber.requestFocus();
               return;
            }
            if (TextUtils.isEmpty(etChequeDateVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
               etChequeDate.setError(getString(R.string.text_required_field));
               etChequeDate.requestFocus();
               return;
            }
            bankName = listBanks.get((int) spinBank.getSelectedItemId()).name;
         }


         // The selected type is read only after validation has passed.
         CollectionTypes selectedCollectionTypes = collectionTypes.get(collectionTypeSelectedPos);

         // A new object is built instead of changing cl. collection_id, unique_id and employee_id
         // carry over from the original.
         final ClientCollectionList col = new ClientCollectionList();
         String createdAt = cl.created_at;
         col.collection_id = cl.collection_id;
         col.unique_id = cl.unique_id;
         col.employee_id = cl.employee_id;
         col.client_id = clientInfo.client_id;
         col.client_name = clientInfo.company_name;
         col.payment_received = etPaymentReceivedVal;
         col.due_payment = "0";
         col.payment_date = cl.payment_date;
         // Recomputed from the original payment date string, so it matches the date that is kept.
         col.unix_payment_date = MFunction.getUnixTimestamp(etPaymentDateVal);
         col.next_date = etNextDateVal;
         // Here the method is the spinner's text, which is the selected type's name.
         col.payment_method = spinPaymentMethodVal;

         // Cash clears the cheque date. Cheque copies all cheque fields and the status. Any other
         // method copies only the bank. Fields not set keep the new object's initial values.
         if (col.payment_method.equals("Cash")) {
            col.unix_cheque_date = 0;
            col.cheque_date = "";
         } else if (col.payment_method.equals("Cheque")) {
            col.unix_cheque_date = !etChequeDateVal.isEmpty() ? MFunction.getUnixTimestamp(etChequeDateVal) : 0;
            col.cheque_no = etChequeNumberVal;
            col.cheque_date = etChequeDateVal;
            col.bank_id = spinBankVal;
            col.bank_name = bankName;
            col.payment_status = spinChequeStatusVal;
         } else {
            col.bank_id = spinBankVal;
            col.bank_name = bankName;
         }
         col.payment_note = etPaymentNoteVal;
         col.payment_status_note = etPaymentNoteVal;
         col.image_paths = new Gson().toJson(listImagePaths);
         col.image_ids = new Gson().toJson(listImageIds);
         col.sync_flag = false;

         col.collection_types_id = selectedCollectionTypes.getId();
         // The stored flag is kept when the type id matches. Otherwise it comes from the selected type.
         if (selectedCollectionTypes.getId() == cl.collection_types_id) {
            col.include_in_credit = cl.include_in_credit;
         } else {
            col.include_in_credit = selectedCollectionTypes.getInclude_in_credit();
         }
         // The button is disabled before the online check.
         btnAddCollection.setEnabled(false);

         // The changes_made flag is set only when the request is actually sent.
         if (MFunction.isInternetAvailable(mContext)) {
            SharedPreManager.putBoolean("changes_made", true, mContext);
            saveClientCollectionToServer(col);
         } else {
            Toast.makeText(mContext, getResources().getText(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Fills the form from a ClientCollectionList and switches the screen to update mode. It relies
    * on setUpCollectionType having run, because the last step selects the type by id in
    * collectionTypes.
    */
   private void setEditCollection(ClientCollectionList cl) {
      getSupportActionBar().setTitle(R.string.text_edit_collection);
      btnAddCollection.setText(R.string.text_update);
      editMode = true;
      // Looked up locally. A missing client shows the add-party prompt and leaves clientInfo null.
      Client client = Client.findByClientID(cl.client_id);
      etPaymentReceived.setText(cl.payment_received);
      if (!showNepaliDate) {
         etPaymentDate.setText(cl.payment_date);
      } else {
         NepaliEngDate dateEng = NepaliEngDate.findByEngDate(cl.payment_date);
         if (dateEng != null) {
            etPaymentDate.setText(dateEng.getNepDate());
         }
      }
      // The note field shows payment_status_note; the update writes the note text back into both
      // payment_note and payment_status_note.
      etPaymentNote.setText(cl.payment_status_note);

      if (cl.client_name.isEmpty()) {
         tvClientInfo.setText(R.string.add_party);
      } else {
         if (client == null) {
            tvClientInfo.setText(R.string.add_party);
         } else {
            tvClientInfo.setText(cl.client_name);
            tvClientInfo.setTag(cl.client_id);
         }
      }
      clientInfo = client == null ? null : Client.findByClientID(cl.client_id);

      // Fixed positions 0, 1 and 2 only match the spinner when the types load as Cash, Cheque,
      // Bank Transfer; the type is selected again by id at the end. No Bank Transfer case sets a
      // break, but it is the last case.
      switch (cl.payment_method) {
         case "Cash":
            spinPaymentMethod.setSelection(0);
            break;
         case "Cheque":
            spinPaymentMethod.setSelection(1);
            etChequeNumber.setText(cl.cheque_no);
            if (!showNepaliDate) {
               etChequeDate.setText(cl.cheque_date);
            } else {
               NepaliEngDate dateEng = NepaliEngDate.findByEngDate(cl.cheque_date);
               if (dateEng != null) {
                  etChequeDate.setText(dateEng.getNepDate());
               }
            }
            // Status text maps to spinner positions: Pending 0, Deposited 1, Cleared 2, and any
            // other text 3.
            if (cl.payment_status.equals("Pending")) {
               spinChequeStatus.setSelection(0);
            } else if (cl.payment_status.equals("Deposited")) {
               spinChequeStatus.setSelection(1);
            } else if (cl.payment_status.equals("Cleared")) {
               spinChequeStatus.setSelection(2);
            } else {
               spinChequeStatus.setSelection(3);
            }

            break;
         case "Bank Transfer":
            spinPaymentMethod.setSelection(2);
      }

      try {
         // image_paths is a JSON array of strings. An empty string skips parsing, and a parse
         // failure is printed and leaves the list as it was. Paths are appended, so the ids parsed
         // next pair with them by index.
         if (!cl.image_paths.equalsIgnoreCase("")) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(cl.image_paths).getAsJsonArray();
            if (array.size() > 0) {
               for (JsonElement op : array) {
                  String img = op.getAsString();
                  img = "" + img;
                  listImagePaths.add(img);
               }

            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      try {
         // image_ids pair with the paths above by index; removeImageString relies on this to tell
         // uploaded images from new ones.
         if (!cl.image_ids.equalsIgnoreCase("")) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(cl.image_ids).getAsJsonArray();
            if (array.size() > 0) {
               for (JsonElement op : array) {
                  String img = op.getAsString();
                  listImageIds.add(img);
               }

            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The adapter shares listImagePaths itself. getBase64StringImage then keeps the button
      // disabled until encoding is done.
      setImageListAdapter(listImagePaths);
      getBase64StringImage();

      updateImageUI();
      // Selecting by type id overrides the fixed position set in the switch and fires the spinner
      // listener, which lays out the bank and cheque sections.
      setSpinPaymentMethodForEditSpin(cl.collection_types_id);
   }

   /**
    * Validates the form and posts an update for the edited Collection through saveToServer.
    * Because editCollection is set, that request carries the id, the deleted image ids and the
    * edited images, and it opens the detail screen on success. No local save happens here;
    * offline, only a toast is shown.
    */
   private void updateCollectionLocal(Collection cl) {
      try {
         etPaymentReceivedVal = etPaymentReceived.getText().toString();
         etDuePaymentVal = etDuePayment.getText().toString();
         etPaymentDateVal = cl.payment_date;
         etNextDateVal = etNextDate.getText().toString();
         spinPaymentMethodVal = spinPaymentMethod.getSelectedItem().toString();
         etPaymentNoteVal = etPaymentNote.getText().toString();
         // Same cheque date handling as the party-list update: the date is converted from the
         // Nepali field text only when the stored method is Cheque.
         if (cl.payment_method.equals("Cheque")) {
            if (showNepaliDate) {
               NepaliEngDate chequeDateEng = NepaliEngDate.findByNepDate(etChequeDate.getText().toString());
               etChequeDateVal = chequeDateEng != null ? chequeDateEng.getEngDate() : "";
            } else {
               etChequeDateVal = etChequeDate.getText().toString();
            }
         }
         etChequeNumberVal = etChequeNumber.getText().toString();

         if (clientInfo == null || TextUtils.isEmpty(clientInfo.company_name)) {
            Toast.makeText(mContext, R.string.please_add_any_party, Toast.LENGTH_SHORT).show();
            return;
         }
         if (TextUtils.isEmpty(etPaymentReceivedVal)) {
            etPaymentReceived.setError(getString(R.string.text_required_field));
            etPaymentReceived.requestFocus();
            return;
         }
         if (TextUtils.isEmpty(etPaymentDateVal)) {
            etPaymentDate.setError(getString(R.string.text_required_field));
            etPaymentDate.requestFocus();
            return;
         }
         String bankName = "";
         if (spinPaymentMethodVal.equalsIgnoreCase("Cheque") || spinPaymentMethodVal.equalsIgnoreCase("Bank Transfer")) {
            if (TextUtils.isEmpty(spinBankVal)) {
               Toast.makeText(mContext, R.string.text_please_choose_bank, Toast.LENGTH_LONG).show();
               spinBank.requestFocus();
               return;
            }
            if (TextUtils.isEmpty(etChequeNumberVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
               etChequeNumber.setError(getString(R.string.text_required_field));
               etChequeNumber.requestFocus();
               return;
            }
            if (TextUtils.isEmpty(etChequeDateVal) && spinPaymentMethodVal.equalsIgnoreCase("Cheque")) {
               etChequeDate.setError(getString(R.string.text_required_field));
               etChequeDate.requestFocus();
               return;
            }
            bankName = listBanks.get((int) spinBank.getSelectedItemId()).name;
         }
         // The selected type's name becomes the stored payment method below.
         CollectionTypes selectedCollectionTypes = collectionTypes.get(collectionTypeSelectedPos);
         Log.d(TAG, "@updateCollectionLocal selected collection is " + selectedCollectionTypes);


         final Collection col = new Collection();
         // created_at is carried over, and its Unix form is recomputed with the same pattern the
         // create path uses.
         String createdAt = cl.created_at;
         col.collection_id = cl.collection_id;
         col.unique_id = cl.unique_id;
         col.company_id = cl.company_id;
         col.employee_id = cl.employee_id;
         col.client_unique_id = clientInfo.unique_id;
         col.client_id = clientInfo.client_id;
         col.client_name = clientInfo.company_name;
         col.payment_received = etPaymentReceivedVal;
         col.due_payment = "0";
         col.payment_date = cl.payment_date;
         col.unix_payment_date = MFunction.getUnixTimestamp(etPaymentDateVal);
         col.next_date = etNextDateVal;
         col.payment_method = selectedCollectionTypes.getName();

         // In this method Cash clears only unix_cheque_date; the new object's cheque_date is left
         // unset.
         if (col.payment_method.equals("Cash")) {
            col.unix_cheque_date = 0;
         } else if (col.payment_method.equals("Cheque")) {
            col.unix_cheque_date = !etChequeDateVal.isEmpty() ? MFunction.getUnixTimestamp(etChequeDateVal) : 0;
            col.cheque_no = etChequeNumberVal;
            col.cheque_date = etChequeDateVal;
            col.bank_id = spinBankVal;
            col.bank_name = bankName;
            col.payment_status = spinChequeStatusVal;
         } else {
            col.bank_id = spinBankVal;
            col.bank_name = bankName;
         }


         col.payment_note = etPaymentNoteVal;
         col.payment_status_note = etPaymentNoteVal;
         col.image_paths = new Gson().toJson(listImagePaths);
         col.image_ids = new Gson().toJson(listImageIds);
         col.created_at = createdAt;
         col.unix_created_at = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
         col.sync_flag = false;
         // The button is disabled before the online check and is re-enabled by saveToServer's
         // error listener.
         btnAddCollection.setEnabled(false);
         col.collection_types_id = selectedCollectionTypes.getId();
         // When the selected type id matches the stored one, the stored include_in_credit is
         // kept. When it differs, the flag comes from the type.
         if (selectedCollectionTypes.getId() == cl.collection_types_id) {
            col.include_in_credit = cl.include_in_credit;
         } else {
            col.include_in_credit = selectedCollectionTypes.getInclude_in_credit();
         }

         if (MFunction.isInternetAvailable(mContext)) {
            saveToServer(col);
         } else {
            Toast.makeText(mContext, getResources().getText(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Fills the form from editCollection and switches to update mode. Like setEditCollection, it
    * must run after setUpCollectionType.
    */
   private void setEditCollections() {
      getSupportActionBar().setTitle(R.string.text_edit_collection);
      btnAddCollection.setText(R.string.text_update);
      editMode = true;
      Client client = Client.findByClientID(editCollection.client_id);
      etPaymentReceived.setText(editCollection.payment_received);
      if (!showNepaliDate) {
         etPaymentDate.setText(editCollection.payment_date);
      } else {
         NepaliEngDate dateEng = NepaliEngDate.findByEngDate(editCollection.payment_date);
         if (dateEng != null) {
            etPaymentDate.setText(dateEng.getNepDate());
         }
      }
      etPaymentNote.setText(editCollection.payment_status_note);

      if (editCollection.client_name.isEmpty()) {
         tvClientInfo.setText(R.string.add_party);
      } else {
         // The name and tag set here are set again just below, depending on whether the client
         // exists locally.
         tvClientInfo.setText(editCollection.client_name);
         tvClientInfo.setTag(editCollection.client_id);
         if (client == null) {
            tvClientInfo.setText(R.string.add_party);
         } else {
            tvClientInfo.setText(editCollection.client_name);
            tvClientInfo.setTag(editCollection.client_id);
         }
      }
      // clientInfo becomes null when the client is not stored locally, and updateCollectionLocal
      // then stops at the party check.
      clientInfo = client == null ? null : Client.findByClientID(editCollection.client_id);

      switch (editCollection.payment_method) {
         case "Cash":
            spinPaymentMethod.setSelection(0);
            break;
         case "Cheque":
            spinPaymentMethod.setSelection(1);
            etChequeNumber.setText(editCollection.cheque_no);
            if (!showNepaliDate) {
               etChequeDate.setText(editCollection.cheque_date);
            } else {
               NepaliEngDate dateEng = NepaliEngDate.findByEngDate(editCollection.cheque_date);
               if (dateEng != null) {
                  etChequeDate.setText(dateEng.getNepDate());
               }
            }
            // Same status-to-position mapping as setEditCollection: Pending 0, Deposited 1,
            // Cleared 2, any other 3.
            if (editCollection.payment_status.equals("Pending")) {
                spinChequeStatus.setSelection(0);
            } else if (editCollection.payment_status.equals("Deposited")) {
                spinChequeStatus.setSelection(1);
            } else if (editCollection.payment_status.equals("Cleared")) {
                spinChequeStatus.setSelection(2);
            } else {
                spinChequeStatus.setSelection(3);
            }
            break;
         case "Bank Transfer":
            spinPaymentMethod.setSelection(2);
      }
      try {
         if (!editCollection.image_paths.equalsIgnoreCase("")) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(editCollection.image_paths).getAsJsonArray();
            if (array.size() > 0) {
               for (JsonElement op : array) {
                  String img = op.getAsString();
                  img = "" + img;
                  listImagePaths.add(img);
               }

            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      try {
         if (!editCollection.image_ids.equalsIgnoreCase("")) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(editCollection.image_ids).getAsJsonArray();
            if (array.size() > 0) {
               for (JsonElement op : array) {
                  String img = op.getAsString();
                  listImageIds.add(img);
               }

            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      setImageListAdapter(listImagePaths);
      getBase64StringImage();

      updateImageUI();

      setSpinPaymentMethodForEditSpin(editCollection.collection_types_id);
   }

   /**
    * Scans collectionTypes for the given id and selects its position. With duplicate ids the last
    * match wins; with no match the current collectionTypeSelectedPos is selected again. Example:
    * types with ids 2, 1 and 3 and id 3 select position 2.
    */
   private void setSpinPaymentMethodForEditSpin(int id) {
      int position = 0;
      for (CollectionTypes type : collectionTypes) {
         if (type.getId() == id) {
            collectionTypeSelectedPos = position;
         }
         position++;
      }

      spinPaymentMethod.setSelection(collectionTypeSelectedPos);
   }

   /**
    * Outside demo mode the login is checked on each resume. When automatic time is off, a dialog
    * is shown and the locale is not applied again.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (!demoMode) {
         MFunction.checkLogin(mContext);
      }
      if (!MFunction.isTimeAutomatic(mContext)) {
         MFunction.showActivateAutoTimeDialog(mContext);
         return;
      }
      LocaleHelper.getLanguage(mContext);
      LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(R.menu.activity_collection_add_option, menu);
      return true;
   }

   /**
    * Home closes the screen. The sync item refetches banks only outside demo mode and while
    * allowSync is true. Once any fetch reply has arrived it does nothing, because only the error
    * listener sets the flag back to true.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      switch (id) {
         case android.R.id.home:
            finish();
            return true;
         case R.id.action_sync:
            if (demoMode) {
               return true;
            } else {
               if (allowSync) {
                  fetchCollectionFormDependentData();
               }
               return true;
            }
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Builds a zero-padded year-month-day string. monthOfYear is zero-based, so month 2 and day 9
    * give "-03-09" after the four-digit year. Only the cheque date also updates etChequeDateVal,
    * which is the value saved.
    */
   @Override
   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

      String monthCol = String.format("%02d", (monthOfYear + 1));
      String dayCol = String.format("%02d", dayOfMonth);
      String yearCol = String.format("%04d", year);
      String dateString = yearCol + "-" + monthCol + "-" + dayCol;
      // activeDatePicker is an Integer unboxed by the switch. The next date and cheque date
      // listeners set it before their dialog can report a date.
      switch (activeDatePicker) {
         case R.id.etPaymentDate:
            etPaymentDate.setText(dateString);
            break;
         case R.id.etNextDate:
            etNextDate.setText(dateString);
            break;
         case R.id.etChequeDate:
            etChequeDate.setText(dateString);
            etChequeDateVal = dateString;
            break;
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Bundle b;
      switch (requestCode) {
         // Replaces the party and refreshes its name and accounting details. When the company
         // setting fetch_client_data is "1", the picked party is also saved locally.
         case CHOOSE_CLIENT:
            if (resultCode == RESULT_OK) {
               b = data.getExtras().getBundle("bundle");
               final String json = b.getString("party");
               clientInfo = new Gson().fromJson(json, Client.class);
               setClientInfo(clientInfo);
               if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
                  MFunction.saveClient(clientInfo);
               }

            }

            break;

         // The picker returns the full selection, because it was seeded with the current paths, so
         // the list is replaced rather than appended to. Replacing it also makes any earlier
         // encode that is still running discard its result.
         case MULTI_IMAGE_REQUEST:
            if (resultCode != RESULT_OK) {
               return;
            }
            listImagePaths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

            setImageListAdapter(listImagePaths);
            getBase64StringImage();
            updateImageUI();
            break;


      }

   }


   /**
    * Shows the thumbnails when any path exists, and offers "add more" below three images, matching
    * the picker's cap.
    */
   private void updateImageUI() {
      if (listImagePaths.size() > 0) {
         ivOne.setVisibility(View.VISIBLE);
         rvImages.setVisibility(View.VISIBLE);
         if (listImagePaths.size() < 3) {
            tvAddMore.setVisibility(View.VISIBLE);
         } else {
            tvAddMore.setVisibility(View.INVISIBLE);
         }

      } else {
         ivOne.setVisibility(View.VISIBLE);
         rvImages.setVisibility(View.INVISIBLE);
         tvAddMore.setVisibility(View.INVISIBLE);
      }
   }

   //   get base64 String Attached Files
   private void getBase64StringImage() {
      // Encoding runs on a background thread; the add button stays disabled until its result is
      // taken on the UI thread, so a save does not send missing or stale images.
      final ArrayList<String> paths = listImagePaths;
      // The JSON of the paths is taken now, on the UI thread, so the background step never reads
      // the list while it might change.
      final String pathsJson = new Gson().toJson(listImagePaths);
      btnAddCollection.setEnabled(false);
      // AsyncTask.execute runs the encoding on AsyncTask's shared serial executor, so encodes run
      // one after another.
      AsyncTask.execute(() -> {
         // No paths gives null, which the UI step treats as clearing the images.
         final List<String> images = (paths.size() > 0) ? MFunction.getBase64StringArrayImages(pathsJson) : null;
         runOnUiThread(() -> {
            // If listImagePaths was replaced by a newer pick after this task started, this result
            // is stale and is dropped, and the newer task re-enables the button. Example: picking
            // twice in quick succession starts two tasks, and only the second updates the lists.
            if (paths != listImagePaths) {
               return;
            }
            if (images != null) {
               // listImages and listfullimage become the same list object, so a removal through
               // either one shows in the other.
               listImages = images;
               listfullimage = listImages;
            } else {
               // With no paths the current list is emptied in place, which also empties
               // listfullimage while both still refer to the list from an earlier encode.
               listImages.clear();
            }
            btnAddCollection.setEnabled(true);
         });
      });
   }


   /**
    * Builds a new horizontal adapter over the given list on each call; the adapter holds the same
    * list object the activity keeps.
    */
   private void setImageListAdapter(ArrayList<String> listImagePaths) {
      ImageSelectionAdapterCollection imageAdapter = new ImageSelectionAdapterCollection(ActivityCollectionAdd.this, listImagePaths, mContext);
      rvImages.setHasFixedSize(true);
      rvImages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
      rvImages.setAdapter(imageAdapter);
   }


   public void openMediaPicker() {
      Log.i("ImageAdd", "click");
      Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
      // whether show camera
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
      // max select image amount
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
      // select mode
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
      // default select images
      intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, this.listImagePaths);
      // The full selection comes back in onActivityResult under MULTI_IMAGE_REQUEST.
      startActivityForResult(intent, MULTI_IMAGE_REQUEST);
   }

   /**
    * Posts a Collection to the save endpoint for both create and edit; edit is chosen by
    * editCollection being non-null. The collection_sync preference is true while the request is
    * pending and false once a reply or error arrives. On success the local row with the same
    * unique_id takes the server id and image fields plus the sent values, is marked synced, and a
    * broadcast carries its unique_id.
    */
   private void saveToServer(final Collection col) {
      // A blocking progress dialog is shown only for edits; a new collection is posted after its
      // screen has already finished.
      AlertDialog dialog1 = null;
      if (editCollection != null) {
         dialog1 = MFunction.setProgressDialog(mContext, getString(R.string.text_updating_collection));
         dialog1.setCancelable(false);
         dialog1.show();
      }
      final AlertDialog dialog = dialog1;
      SharedPreManager.putBoolean("collection_sync", true, MyApp.getContext());
      Map<String, Object> postParam = new HashMap<String, Object>();
      postParam.put("api_key", "YOUR_API_KEY");
      postParam.put("unique_id", col.unique_id);
      postParam.put("company_id", col.company_id);
      postParam.put("employee_id", col.employee_id);
      postParam.put("client_id", col.client_id);
      postParam.put("payment_received", col.payment_received);
      postParam.put("due_payment", col.due_payment);
      postParam.put("payment_method", col.payment_method);
      postParam.put("bank_id", col.bank_id);
      postParam.put("cheque_no", col.cheque_no);
      postParam.put("cheque_date", col.cheque_date);
      postParam.put("payment_note", col.payment_note);
      postParam.put("payment_status_note", col.payment_status_note);
      postParam.put("status", col.status);
      postParam.put("payment_status", col.payment_status);
      postParam.put("payment_date", col.payment_date);
      postParam.put("next_date", col.next_date);
      postParam.put("created_at", col.created_at);
      postParam.put("collection_types_id", col.collection_types_id);
      postParam.put("include_in_credit", col.include_in_credit);

      // Edits also send the server id and the ids removed from the image list.
      if (editCollection != null) {
         postParam.put("id", col.collection_id);
         postParam.put("deleted_images_id", listDeletedIds);
      }
      // base64 images
      if (editCollection != null) {
         if (!listfullimage.isEmpty()) {
            // Images are sent as a string array cut from Gson's JSON: the brackets are removed and
            // the rest is split on commas. Example: images A and B give ["A","B"], then "A","B",
            // then two elements "A" and "B" that keep their quotes.
            Gson gson = new Gson();
            String json = gson.toJson(listfullimage);
            json = json.substring(1, json.length() - 1);
            postParam.put("edited_images", json.split(","));
         }
      } else {

         if (!listfullimage.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(listfullimage);
            json = json.substring(1, json.length() - 1);
            postParam.put("images", json.split(","));
         }
      }
      // org.json's JSONObject(Map) wraps the String[] and List values as JSON arrays.
      JSONObject requestBody = new JSONObject(postParam);
      Log.i("TAG", " " + requestBody.toString());
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
              "https://api.sales-backend.example/api/v2/saveCollection",
              requestBody,
              new Response.Listener<JSONObject>() {

                 @Override
                 public void onResponse(JSONObject result) {
                    Log.i("TAG", "saveToServer: " + result.toString());
                    SharedPreManager.putBoolean("collection_sync", false, MyApp.getContext());
                    try {
                       // A false status shows a failure toast and changes nothing locally.
                       boolean status = result.getBoolean("status");
                       if (status) {
                          JsonParser parser = new JsonParser();
                          // The data field holds a JSON object inside a string, so it is parsed a
                          // second time.
                          JsonObject resObj = parser.parse(result.getString("data")).getAsJsonObject();
                          Collection localCollection = Collection.findByUniqueID(col.unique_id);
                          if (localCollection != null) {
                             localCollection.collection_id = MFunction.getStringVal(resObj, "id");
                             localCollection.images = MFunction.getStringVal(resObj, "images");
                             localCollection.image_ids = MFunction.getStringVal(resObj, "image_ids");
                             localCollection.image_paths = MFunction.getStringVal(resObj, "image_paths");
                             localCollection.company_id = col.company_id;
                             localCollection.employee_id = col.employee_id;
                             localCollection.client_name = col.client_name;
                             localCollection.client_id = col.client_id;
                             localCollection.payment_received = col.payment_received;
                             localCollection.payment_date = col.payment_date;
                             localCollection.unix_payment_date = col.unix_payment_date;
                             localCollection.next_date = col.next_date;
                             localCollection.payment_method = col.payment_method;
                             // Cheque fields are copied only for Cheque. Cash zeroes the Unix
                             // cheque date, and any other method copies only the bank.
                             if (col.payment_method.equalsIgnoreCase("Cash")) {
                                localCollection.unix_cheque_date = 0;
                             } else if (col.payment_method.equals("Cheque")) {
                                localCollection.unix_cheque_date = col.unix_cheque_date;
                                localCollection.cheque_no = col.cheque_no;
                                localCollection.cheque_date = col.cheque_date;
                                localCollection.bank_id = col.bank_id;
                                localCollection.bank_name = col.bank_name;
                                localCollection.payment_status = col.payment_status;
                             } else {
                                localCollection.bank_id = col.bank_id;
                                localCollection.bank_name = col.bank_name;
                             }
                             localCollection.collection_types_id = col.collection_types_id;
                             localCollection.payment_note = col.payment_note;
                             localCollection.payment_status_note = col.payment_status_note;
                             localCollection.sync_flag = true;
                             // The broadcast is sent only when the update is saved.
                             if (localCollection.save() > 0) {
                                Intent intent = new Intent("update_collectionlist");
                                intent.putExtra("unique_id", localCollection.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                             }
                          }

                          // Only edits continue to the detail screen, passing the refreshed row as
                          // JSON; a new collection's screen has already finished.
                          if (editCollection != null) {
                             dialog.dismiss();
                             Toast.makeText(mContext, R.string.text_collection_update_success, Toast.LENGTH_SHORT).show();
                             String jsonMyObject = new Gson().toJson(localCollection);
                             Log.i("TAG", "onResponse: " + jsonMyObject);
                             Bundle bundle = new Bundle();
                             bundle.putString("collection", jsonMyObject);
                             Intent intent = new Intent(mContext, ActivityCollectionDetail.class);
                             intent.putExtra("bundle", bundle);
                             mContext.startActivity(intent);
                             finish();
                          }

                       } else {
                          if (editCollection != null) {
                             Toast.makeText(mContext, R.string.text_collection_update_failed, Toast.LENGTH_SHORT).show();
                          } else {
                             Toast.makeText(mContext, R.string.text_collection_add_failed, Toast.LENGTH_SHORT).show();
                          }


                       }
                    } catch (JSONException e) {
                       e.printStackTrace();
                    }


                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // Errors clear the pending flag, close the edit dialog and re-enable the button so the
            // user can try again.
            SharedPreManager.putBoolean("collection_sync", false, MyApp.getContext());
            if (dialog != null) {
               dialog.dismiss();
            }
            btnAddCollection.setEnabled(true);

            Log.i("Error", error.toString());
         }
      }
      ) {
         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            try {
               params.put("Authorization", MFunction.getAuthToken());
            } catch (Exception e) {
               e.printStackTrace();
            }
            return params;
         }
      };

      // A 20-second timeout and zero retries, so a slow reply counts as an error after a single
      // attempt.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
              20000,
              0,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      // Queued on the Volley queue held by the application instance, which outlives this activity.
      MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
   }


   /**
    * Posts an update for a record from the party's collection list to the same endpoint as
    * saveToServer. It sends no company_id or created_at, and it closes the edit dialog as soon as
    * any reply arrives. A successful reply finishes this screen, normally after opening
    * PartyCollectionDetail.
    */
   private void saveClientCollectionToServer(final ClientCollectionList col) {
      AlertDialog dialog1 = null;
      if (editCollectionClient != null) {
         dialog1 = MFunction.setProgressDialog(mContext, getString(R.string.text_updating_collection));
         dialog1.setCancelable(false);
         dialog1.show();
      }
      final AlertDialog dialog = dialog1;
      SharedPreManager.putBoolean("collection_sync", true, MyApp.getContext());
      Map<String, Object> postParam = new HashMap<String, Object>();
      postParam.put("api_key", "YOUR_API_KEY");
      postParam.put("unique_id", col.unique_id);
      postParam.put("employee_id", col.employee_id);
      postParam.put("client_id", col.client_id);
      postParam.put("payment_received", col.payment_received);
      postParam.put("due_payment", col.due_payment);
      postParam.put("payment_method", col.payment_method);
      postParam.put("bank_id", col.bank_id);
      postParam.put("cheque_no", col.cheque_no);
      postParam.put("cheque_date", col.cheque_date);
      postParam.put("payment_note", col.payment_note);
      postParam.put("payment_status_note", col.payment_status_note);
      postParam.put("status", col.status);
      postParam.put("payment_status", col.payment_status);
      postParam.put("payment_date", col.payment_date);
      postParam.put("next_date", col.next_date);
      postParam.put("collection_types_id", col.collection_types_id);
      postParam.put("include_in_credit", col.include_in_credit);

      if (editCollectionClient != null) {
         postParam.put("id", col.collection_id);
         postParam.put("deleted_images_id", listDeletedIds);
      }
      // base64 images
      if (editCollectionClient != null) {
         if (!listfullimage.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(listfullimage);
            json = json.substring(1, json.length() - 1);
            postParam.put("edited_images", json.split(","));
         }
      } else {

         if (!listfullimage.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(listfullimage);
            json = json.substring(1, json.length() - 1);
            postParam.put("images", json.split(","));
         }
      }
      JSONObject requestBody = new JSONObject(postParam);
      Log.i("TAG", "saveToServer: " + requestBody.toString());
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
              "https://api.sales-backend.example/api/v2/saveCollection",
              requestBody,
              new Response.Listener<JSONObject>() {

                 @Override
                 public void onResponse(JSONObject result) {
                    Log.i("TAG", "saveToServer: " + result.toString());
                    SharedPreManager.putBoolean("collection_sync", false, MyApp.getContext());
                    try {
                       if (editCollectionClient != null) {
                          dialog.dismiss();
                       }
                       boolean status = result.getBoolean("status");
                       if (status) {
                          JsonParser parser = new JsonParser();
                          JsonObject resObj = parser.parse(result.getString("data")).getAsJsonObject();
                          // When a local Collection shares the unique_id, it is updated and passed
                          // on; include_in_credit is copied here too.
                          Collection localCollection = Collection.findByUniqueID(col.unique_id);
                          if (localCollection != null) {
                             localCollection.collection_id = MFunction.getStringVal(resObj, "id");
                             localCollection.images = MFunction.getStringVal(resObj, "images");
                             localCollection.image_ids = MFunction.getStringVal(resObj, "image_ids");
                             localCollection.image_paths = MFunction.getStringVal(resObj, "image_paths");
                             localCollection.employee_id = col.employee_id;
                             localCollection.client_name = col.client_name;
                             localCollection.client_id = col.client_id;
                             localCollection.payment_received = col.payment_received;
                             localCollection.payment_date = col.payment_date;
                             localCollection.unix_payment_date = col.unix_payment_date;
                             localCollection.next_date = col.next_date;
                             localCollection.payment_method = col.payment_method;
                             if (col.payment_method.equalsIgnoreCase("Cash")) {
                                localCollection.unix_cheque_date = 0;
                             } else if (col.payment_method.equals("Cheque")) {
                                localCollection.unix_cheque_date = col.unix_cheque_date;
                                localCollection.cheque_no = col.cheque_no;
                                localCollection.cheque_date = col.cheque_date;
                                localCollection.bank_id = col.bank_id;
                                localCollection.bank_name = col.bank_name;
                                localCollection.payment_status = col.payment_status;
                             } else {
                                localCollection.bank_id = col.bank_id;
                                localCollection.bank_name = col.bank_name;
                             }
                             localCollection.payment_note = col.payment_note;
                             localCollection.payment_status_note = col.payment_status_note;
                             localCollection.sync_flag = true;
                             localCollection.collection_types_id = col.collection_types_id;
                             localCollection.include_in_credit = col.include_in_credit;
                             if (localCollection.save() > 0) {
                                Intent intent = new Intent("update_collectionlist");
                                intent.putExtra("unique_id", localCollection.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                String jsonMyObject = new Gson().toJson(localCollection);
                                Bundle bundle = new Bundle();
                                bundle.putString("collection2", jsonMyObject);
                                Intent intent2 = new Intent(mContext, PartyCollectionDetail.class);
                                intent2.putExtra("bundle", bundle);
                                mContext.startActivity(intent2);
                             }
                          } else {
                             // Without a local row, the request's own object takes the server's
                             // image fields and is passed to the detail screen instead.
                             col.images = MFunction.getStringVal(resObj, "images");
                             col.image_ids = MFunction.getStringVal(resObj, "image_ids");
                             col.image_paths = MFunction.getStringVal(resObj, "image_paths");
                             col.sync_flag = true;
                             String jsonMyObject = new Gson().toJson(col);
                             Bundle bundle = new Bundle();
                             bundle.putString("collection2", jsonMyObject);
                             Intent intent2 = new Intent(mContext, PartyCollectionDetail.class);
                             intent2.putExtra("bundle", bundle);
                             mContext.startActivity(intent2);
                          }
                          Toast.makeText(mContext, R.string.text_collection_update_success, Toast.LENGTH_SHORT).show();
                          finish();
                       } else {
                          if (editCollectionClient != null) {
                             Toast.makeText(mContext, R.string.text_collection_update_failed, Toast.LENGTH_SHORT).show();
                          } else {
                             Toast.makeText(mContext, R.string.text_collection_add_failed, Toast.LENGTH_SHORT).show();
                          }


                       }
                    } catch (JSONException e) {
                       e.printStackTrace();
                    }


                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            SharedPreManager.putBoolean("collection_sync", false, MyApp.getContext());
            if (dialog != null) {
               dialog.dismiss();
            }
            btnAddCollection.setEnabled(true);

            Log.i("Error", error.toString());
         }
      }
      ) {
         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            try {
               params.put("Authorization", MFunction.getAuthToken());
            } catch (Exception e) {
               e.printStackTrace();
            }
            return params;
         }
      };

      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
              20000,
              0,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
   }

   /**
    * Shows the party name, or the add-party prompt when company_name is empty. Accounting details
    * are fetched only for a named party, and a null Client throws here.
    */
   private void setClientInfo(Client temp) {
      if (TextUtils.isEmpty(temp.company_name)) {
         tvClientInfo.setText(R.string.add_party);
      } else {
         String address = temp.company_name;
         tvClientInfo.setText(address);


         fetchAccountingDetails(temp.client_id);

      }
   }

   /**
    * Builds a new bank adapter over listBanks each time the bank section is shown, then selects
    * the edited record's bank again through Bank.findPosition.
    */
   private void setSpinBank() {
      final SpinnerBankAdapter adapter = new SpinnerBankAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, listBanks) {
         @Override
         public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and read listBanks directly, so later changes to the list
            // show on the next redraw.
            View mView = convertView;
            if (mView == null) {
               LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               mView = inflater.inflate(R.layout.spinner_item_superior_clients, null);
            }
            TextView tv = (TextView) mView.findViewById(R.id.tvItem);
            tv.setText(listBanks.get(position).name);

            // first entry is the hint
            if (position == 0) {
               tv.setTextColor(Color.WHITE);
               tv.setBackgroundColor(ActivityCollectionAdd.this.getResources().getColor(R.color.colorPrimaryDark));
            } else {
               tv.setTextColor(Color.GRAY);
               tv.setBackgroundColor(Color.TRANSPARENT);
            }
            return mView;
         }

         @Override
         public boolean isEnabled(int position) {
            // The hint row cannot be picked from the dropdown. areAllItemsEnabled returning false
            // makes the spinner consult isEnabled for each row.
            if (position == 0) {
               return false;
            } else {
               return true;
            }
         }

         @Override
         public boolean areAllItemsEnabled() {

            return false;
         }
      };

      // The holder is made visible here as well, so callers need not do it.
      clBankHolder.setVisibility(View.VISIBLE);
      spinBank.setAdapter(adapter);
      if (editCollection != null) {
         int collectionBankPos = Bank.findPosition(listBanks, editCollection.bank_id);
         spinBank.setSelection(collectionBankPos);
      }

      if (editCollectionClient != null) {
         int collectionBankPos = Bank.findPosition(listBanks, editCollectionClient.bank_id);
         spinBank.setSelection(collectionBankPos);
      }
   }

   /**
    * Resets the bank and cheque values. "0" is a non-empty bank value, so the bank check in the
    * save paths would accept it.
    */
   private void unsetBankInfo() {
      spinBankVal = "0";
      etChequeNumberVal = "";
      etChequeDateVal = "";
   }


   /**
    * Fetches form data for the stored company and employee, caches the "banks" string in
    * preferences, then parses it into listBanks. Without both ids nothing is sent. Without
    * internet a toast is shown, but the request is still queued.
    */
   public void fetchCollectionFormDependentData() {
      final String companyID = MFunction.getMyPrefVal("company_id", mContext);
      final String employeeID = MFunction.getMyPrefVal("employee_id", mContext);
      if (TextUtils.isEmpty(companyID) || TextUtils.isEmpty(employeeID)) {
         return;
      }
      if (!MFunction.isInternetAvailable(mContext)) {
         Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
      }
      Map<String, Object> postParam = new HashMap<String, Object>();
      postParam.put("api_key", "YOUR_API_KEY");
      postParam.put("company_id", companyID);
      postParam.put("employee_id", employeeID);


      JSONObject requestBody = new JSONObject(postParam);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
              "https://api.sales-backend.example/api/v2/fetchCollectionFormDependentData",
              requestBody,
              new Response.Listener<JSONObject>() {

                 @Override
                 public void onResponse(JSONObject result) {
                    // allowSync turns false on any reply, whether its status is true or false.
                    allowSync = false;
                    try {
                       boolean status = result.getBoolean("status");
                       if (status) {
                          JsonParser parser = new JsonParser();
                          JsonObject resObj = parser.parse(result.getString("data")).getAsJsonObject();

                          // The cache is overwritten even with an empty value; parsing runs only
                          // for a non-empty one.
                          String banks = MFunction.getStringVal(resObj, "banks");
                          MFunction.putMyPrefVal("banks", banks, mContext);
                          Log.i("ActivityCollectionAdd", "banks: " + banks);
                          Log.i("ActivityCollectionAdd", "banks: " + resObj.toString());
                          if (!TextUtils.isEmpty(banks)) {
                             executeAsyncTaskPrepareBanks();
                          }
                       }
                    } catch (JSONException e) {
                       Log.i("ActivityCollectionAdd", "banks catch: ");
                       e.printStackTrace();
                    }
                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            allowSync = true;
            Log.e("VolleyError", error.toString());

         }
      }
      ) {
         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            try {
               params.put("Authorization", MFunction.getAuthToken());
            } catch (Exception e) {
               e.printStackTrace();
            }
            return params;
         }
      };

      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
              20000,
              0,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
   }


   /**
    * Parses the cached "banks" preference into listBanks on the UI thread. The list is
    * cleared first so a refetch does not duplicate entries. The hint row is put at index 0 only
    * when at least one bank was parsed. An empty cache leaves listBanks as it was.
    */
   private void executeAsyncTaskPrepareBanks() {
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            JsonArray array = new JsonArray();
            String banks = MFunction.getMyPrefVal("banks", mContext);
            if (!TextUtils.isEmpty(banks)) {
               final List<Bank> parsedBanks = new ArrayList<>();
               JsonParser parser = new JsonParser();
               array = parser.parse(banks).getAsJsonArray();
               for (JsonElement op : array) {
                  JsonObject bankObject = op.getAsJsonObject();
                  Bank bank = new Bank(bankObject);
                  parsedBanks.add(bank);
               }
               if (parsedBanks.size() > 0) {
                  parsedBanks.add(0, Bank.getSpinnerHint());

               }
               // Already on the UI thread, so Activity.runOnUiThread runs this at once. The list
               // is updated in place, so getDropDownView, which reads listBanks, sees the new
               // banks.
               runOnUiThread(() -> {
                  listBanks.clear();
                  listBanks.addAll(parsedBanks);
                  // When no adapter exists yet, setSpinBank builds one over the filled list once
                  // the bank section is shown.
                  if (spinBank.getAdapter() instanceof BaseAdapter) {
                     ((BaseAdapter) spinBank.getAdapter()).notifyDataSetChanged();
                  }
               });
            }
         }
      });
   }

   /**
    * Shows the bank holder together with the cheque inputs and the status section.
    */
   private void showChequeFields() {
      clBankHolder.setVisibility(View.VISIBLE);
      etChequeNumber.setVisibility(View.VISIBLE);
      etChequeDate.setVisibility(View.VISIBLE);
      tilChequeDate.setVisibility(View.VISIBLE);
      tilChequeNumber.setVisibility(View.VISIBLE);
      clChequeStatus.setVisibility(View.VISIBLE);
   }

   /**
    * Also hides clBankHolder, which the Bank Transfer case then shows again.
    */
   private void hideChequeFields() {
      clBankHolder.setVisibility(View.GONE);
      tilChequeDate.setVisibility(View.GONE);
      tilChequeNumber.setVisibility(View.GONE);
      etChequeDate.setVisibility(View.GONE);
      etChequeNumber.setVisibility(View.GONE);
      clChequeStatus.setVisibility(View.GONE);
   }

   /**
    * Each call rebuilds the bank adapter through setSpinBank.
    */
   private void showBankFields() {
      clBankHolder.setVisibility(View.VISIBLE);
      setSpinBank();
   }

   private void hideBankFields() {
      clBankHolder.setVisibility(View.GONE);
   }

   /**
    * Removes the image at pos1 from the given list, along with the matching id or Base64 entry,
    * then updates the image row's visibility. In edit mode, a position below listImageIds.size()
    * moves that id into listDeletedIds; other positions map to listfullimage at pos1 minus the id
    * count.
    */
   public void removeImageString(int pos1, List<String> list) {
      listImages = list;
      // newly added images follow the already uploaded ones
      int toBeRemoved = pos1 - listImageIds.size();
      if (editCollection != null || editCollectionClient != null) {
         String removeID = "";
         String temp = list.get(pos1);
         if (temp.startsWith("")) {
            if (pos1 < listImageIds.size()) {
               removeID = listImageIds.get(pos1);
               listImageIds.remove(pos1);
               listDeletedIds.add(removeID);
            }
         }
      }

      if (toBeRemoved > -1 && toBeRemoved < listfullimage.size()) {
         listfullimage.remove(toBeRemoved);
      }

      // The list entry is removed last, after its id was read by position.
      list.remove(pos1);
      // Unlike updateImageUI, the placeholder image is hidden while any image remains.
      if (listImages.size() > 0) {
         if (listImages.size() < 3) {
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            tvAddMore.setVisibility(View.VISIBLE);
         } else {
            ivOne.setVisibility(View.INVISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            tvAddMore.setVisibility(View.INVISIBLE);
         }

      } else {
         ivOne.setVisibility(View.VISIBLE);
         rvImages.setVisibility(View.INVISIBLE);
         tvAddMore.setVisibility(View.INVISIBLE);
      }
   }


   /**
    * Loads the credit limit, outstanding and due amounts for the party and shows them in the
    * balance panel. Nothing is sent in demo mode or without an id. The panel is hidden when
    * accounting should not show for this client or when offline.
    */
   private void fetchAccountingDetails(final String clientIDS) {
      if (demoMode || TextUtils.isEmpty(clientIDS)) {
         return;
      }
      if (!GeneralUtil.Companion.shouldShowAccounting(clientIDS)) {
         llClientBalance.setVisibility(View.GONE);
         return;
      }
      if (!MFunction.isInternetAvailable(mContext)) {
         llClientBalance.setVisibility(View.GONE);
         return;
      }
      Map<String, Object> postParam = new HashMap<String, Object>();
      postParam.put("client_id", clientIDS);
      JSONObject requestBody = new JSONObject(postParam);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
              "https://api.sales-backend.example/api/v2/fetch-client-accounting-details",
              requestBody,
              new Response.Listener<JSONObject>() {

                 @Override
                 public void onResponse(JSONObject result) {
                    Log.i("responseacc", result + "");
                    try {
                       // All three keys are required; a missing one throws JSONException, which is
                       // printed and leaves the panel as it was.
                       String creditLimitString = result.getString("credit_limit");
                       String outstandingAmount = result.getString("outstanding_amount");
                       String dueAmount = result.getString("due_amount");
                       // The amounts are also saved onto the current clientInfo when it is
                       // non-null.
                       if (clientInfo != null) {
                          clientInfo.credit_limit = creditLimitString;
                          clientInfo.outstanding_amount = outstandingAmount;
                          clientInfo.due_amount = dueAmount;
                          clientInfo.save();
                       }

                       setAccountingInfoInView(creditLimitString, outstandingAmount, dueAmount);


                    } catch (JSONException e) {
                       e.printStackTrace();
                    }


                 }
              }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // A network error hides the panel.
            llClientBalance.setVisibility(View.GONE);

         }
      }
      ) {
         @Override
         public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Accept", "application/json");
            params.put("Content-Type", "application/json");

            try {
               params.put("Authorization", MFunction.getAuthToken());
            } catch (Exception e) {
               e.printStackTrace();
            }
            return params;
         }
      };

      // A 60-second timeout with no retries.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
              60000,
              0,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
   }

   /**
    * Shows the panel and formats each amount with the company currency symbol; the labels are
    * fixed English text.
    */
   private void setAccountingInfoInView(String creditLimitString, String outstandingAmount, String dueAmount) {
      String currency = MFunction.getCompanySetting("currency_symbol", mContext);
      llClientBalance.setVisibility(View.VISIBLE);

      String creditLimitFormatted = getFromateStrReplaceNull(creditLimitString, currency);
      String outstandingFormatted = getFromateStrReplaceNull(outstandingAmount, currency);
      String dueFormatted = getFromateStrReplaceNull(dueAmount, currency);

      tvDueAmount.setText("Overdue amount: " + dueFormatted);
      tvCreditLimit.setText("Credit Limit: " + creditLimitFormatted);
      tvOSAmount.setText("Outstanding balance: " + outstandingFormatted);
   }

   /**
    * Empty, null or the text "null" become " N/A"; anything else gets the currency and a space in
    * front, so "5000" with "$" gives "$ 5000".
    */
   private String getFromateStrReplaceNull(String creditLimitString, String currency) {
      return TextUtils.isEmpty(creditLimitString) || "null".equals(creditLimitString)
              ? " N/A"
              : currency + " " + creditLimitString;
   }

}
