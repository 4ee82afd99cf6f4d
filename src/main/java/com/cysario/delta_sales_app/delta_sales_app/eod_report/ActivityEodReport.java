/*
 * Builds the end-of-day report for the signed-in salesman from records in the local database:
 * orders, visits, zero orders, collections, expenses, remarks, beat plans, new parties and
 * attendance. It keeps only the entries for one selected date, shows them in sections of the
 * screen, and can export the same data as a PDF or an XLS file that is then shared. onCreate reads
 * company settings and module flags, then initView loads the full record lists and calls
 * fetchDataFromLocal. That method filters the lists on a single background thread and posts
 * setData and showAllBeats back to the UI thread. The date pickers change todaysDate and repeat
 * the filtering, and the export menu items read the todays* lists and summary strings that the
 * last filtering run left in fields; most sections appear only when they have entries and their
 * module flag is on.
 */
package com.cysario.delta_sales_app.delta_sales_app.eod_report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.BClientsListAdapter;
import com.cysario.delta_sales_app.adapter.BeatListGridAdapter;
import com.cysario.delta_sales_app.adapter.EODRemarksAdapter;
import com.cysario.delta_sales_app.adapter.EodCollectionsAdapter;
import com.cysario.delta_sales_app.adapter.EodOrderParentAdapter;
import com.cysario.delta_sales_app.adapter.EodVisitsAdapter;
import com.cysario.delta_sales_app.adapter.EodZeroOrdersAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FileUtil;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.com.mahendrarajdhami.mcalendar.utils.DateUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;

public class ActivityEodReport extends BaseActivity {

    /**
     * Font paths handed to iText by file path. FreeSans also backs the bold and normal PDF fonts,
     * and both fonts are added to FontSelector objects so that text mixing scripts (party names,
     * remarks, beat names) is split into runs each drawn with a font that has those glyphs.
     */
    public static final String FONT_HINDI = "assets/fonts/FreeSans.ttf";
    public static final String FONT_ARABIC = "assets/fonts/Arabic.ttf";
    private final int REQUEST_CODE_ASK_PERMISSION = 111;

    TextView tvPresentDate, tvSalesmanName, tvNoOfOrders,tvNoOfVisits,tvNoOfUnscheduledOrder;
    SwipeRefreshLayout srl;
    RecyclerView rvOrders,rvVisits, rvZeroOrder, rvRemarks,rvBeats;
    LinearLayout llZeroOrders, llOrders, llBeats, llRemarks,llCollections,llVisitss,llNoOfOrders,llNoOfVisits;
    /**
     * Sum of grand_total over the selected day's orders, formatted by fetchDataFromLocal with two
     * decimals and Locale.US, e.g. 1017.5 becomes "1017.50". createPdf parses it back with
     * Double.parseDouble, so it must keep a dot as the decimal separator.
     */
    String orderGrandTotal;
    String currencySymbol;
    RecyclerView rvCollections;
    boolean showNepaliDate;
    private File pdfFile;
    private File xlsFile;
    Date systemDate;
    SimpleDateFormat df;
    private JsonParser parser = new JsonParser();
    String company_settings;
    Context mContext;
    /**
     * Set in onCreate to true when the company setting order_with_amt is "0" or absent. It chooses
     * the priced 7-column order table over the quantity-only one in the PDF, and the priced
     * invoice in the XLS, and gates the sales totals.
     */
    private boolean isOrderWithAmount;   //if true rates and amounts are shown
    /**
     * Rebuilt by each fetchDataFromLocal run from the distinct beat names of clients on the day's
     * beat plans that got an order or a zero order.
     */
    ArrayList<String> listOfPlanredString;    //for assigned beats
    String totalOutlet;
    /**
     * noOfUnscheduledBeats holds text like "3/5". The first number counts clients with a known
     * beat among the day's order, zero-order and visited clients; the second is the number of
     * orders plus zero orders. It stays empty until the first load finishes.
     */
    String unitName, totalOrderZeroOrder,noOfUnscheduledBeats="";
    /**
     * uniqueOrderSize is the count of distinct client ids among the day's orders (productive
     * calls). plannedTotalCalls adds the count of distinct zero-order clients to it, e.g. orders
     * from A, B, A and a zero order from C give "2" and "3".
     */
    String uniqueOrderSize,plannedTotalCalls;
    /**
     * Count of distinct client ids among the day's zero orders, shown as non-effective calls and
     * as "Zero Orders" in the XLS.
     */
    String uniqueZeroOrderSize;
    /**
     * Count of distinct product_id values over every product line of the day's orders; the same
     * product sold to three parties counts once.
     */
    String uniqueProductCount;
    private boolean isProductDiscount;
    private boolean isProductTax;
    private boolean varColorEnabled;

    /**
     * Module flags filled by checkPermissionForModule before any data is loaded; setData and both
     * exports test them together with the size of the matching list.
     */
    boolean client, order, visit, beatsPlanPermission, collections, remarks,expense, zeroOrderPermission; //permission
    /**
     * todaysX lists are the selected-date subsets of the full lists next to them;
     * fetchDataFromLocal replaces them with new list objects on each run.
     */
    private List<Attendance> todayAttendances = new ArrayList<>();
    private List<Attendance> attendances = new ArrayList<>();
    private List<OrderNew> orders = new ArrayList<>();
    private List<Visits> visits = new ArrayList<>();
    private List<OrderNew> todaysOrder = new ArrayList<>();
    private List<Visits> todaysVisits = new ArrayList<>();
    private List<Client> clients = new ArrayList<>();
    private List<Client> todaysClient = new ArrayList<>();
    private List<Expense> expenses = new ArrayList<>();
    private List<Expense> todaysExpense = new ArrayList<>();

    private List<Remark> remarkList = new ArrayList<>();
    private List<Remark> todaysRemarkList = new ArrayList<>();

    private List<Beatplan> beatplan = new ArrayList<>();
    private List<Beatplan> todaysBeatplan = new ArrayList<>();
    /**
     * Client ids listed on the first beat plan of the selected day; its size is written as "Total
     * Outlets" in the XLS.
     */
    private List<String> beatIDS = new ArrayList<>();
    /**
     * Both are reset and rebuilt by fetchDataFromLocal. discountAmount sums each order's
     * tot_amount after its order-level discount. totalAmount1 sums mrp × quantity over every
     * product line. createPdf derives the printed Discount and Taxes from them.
     */
    double discountAmount,totalAmount1;
    private List<Client> clientList = new ArrayList<>();
    private List<Client> clientList1 = new ArrayList<>();

//zero orders
    private List<NoOrderNew> zeroOrders = new ArrayList<>();
    private List<NoOrderNew> todaysZeroOrder = new ArrayList<>();


    ArrayList<String> listOfBeatStrings = new ArrayList<>();
    List<Collection> collectionList = new ArrayList<>();
    List<Collection> todaysCollectionList=new ArrayList<>();
    /**
     * Unit names collected while order rows are written. When at most one distinct name is
     * present, a total-quantity row is printed with unitName, which then holds that single unit.
     */
    List<String> sameUnit = new ArrayList<>();

    String strEmployeeID;
    String strSalesmanName,beatNameP;
    String todaysDate;
    /**
     * One worker thread, so repeated date picks are filtered one after another in the order they
     * were requested; shut down in onDestroy.
     */
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_eod_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.eod_report);
        // Read once here; it decides which date picker opens and whether dates on screen and in
        // exports are shown through the NepaliEngDate lookup.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_nepali_date", false);

        currencySymbol = MFunction.getCompanySetting("currency_symbol", this);

        company_settings = MFunction.getMyPrefVal("company_settings", this);

        // When the company setting var_colors is "1", each product line in both exports gets its
        // variant colors on a second line, e.g. "Soap(Large)\n(Red)".
        varColorEnabled = TextUtils.equals(MFunction.getCompanySetting("var_colors", this), "1");

        // order with rate or not
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", this, "0"));
        Log.i("onCreateEOD: ",String.valueOf(isOrderWithAmount));
        strSalesmanName = MFunction.getMyPrefVal("name", this);

        strEmployeeID = MFunction.getMyPrefVal("employee_id", this);

        LocaleHelper.getLanguage(mContext);

        // todaysDate starts as the device's current date in yyyy-MM-dd with Locale.US digits.
        // Every filter in fetchDataFromLocal compares record dates against this exact string form.
        Date systemDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todaysDate = df.format(systemDate);

        // checkPermissionForModule must run before initView: the load started by initView reads
        // zeroOrderPermission, and setData reads the other flags.
        checkPermissionForModule();
        initView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_menu_eod, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            // Opens the Nepali or Gregorian picker according to the preference read in onCreate;
            // both pickers end by calling fetchDataFromLocal with the chosen Gregorian date.
            case R.id.action_menu_calender:
                if(showNepaliDate)
                {
                    showNepaliCalender();
                }
                else
                {
                    showEnglishCalender();
                }
                return true;

            case R.id.action_menu_share:

                // Sharing goes ahead if any of the selected day's lists has entries, whether or
                // not that module is enabled. A failed export is printed and reported to the
                // user with a short message.
                if (todaysOrder.size() == 0 && todaysCollectionList.size()==0 &&
                        todaysRemarkList.size() == 0 && todaysZeroOrder.size() == 0
                        && listOfBeatStrings.size() ==0 && todaysVisits.size() == 0
                        && todaysClient.size() == 0 && todaysExpense.size() == 0 && todaysBeatplan.size() == 0) {
                    Toast.makeText(ActivityEodReport.this, R.string.text_no_data_to_share, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        createPdfWrapper();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityEodReport.this, "Could not create the PDF", Toast.LENGTH_SHORT).show();

                    } catch (DocumentException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityEodReport.this, "Could not create the PDF", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityEodReport.this, "Could not create the PDF", Toast.LENGTH_SHORT).show();
                    }
                }

                return true;

            case R.id.action_menu_shareExcel:

            // Same emptiness test as the PDF share. Here the workbook is written and handed to the
            // share sheet, and an I/O failure is printed and shown as a short message.
            if (todaysOrder.size() == 0 && todaysCollectionList.size()==0 &&
                    todaysRemarkList.size() == 0 && todaysZeroOrder.size() == 0
                    && listOfBeatStrings.size() ==0 && todaysVisits.size() == 0
                    && todaysClient.size() == 0 && todaysExpense.size() == 0 && todaysBeatplan.size() == 0) {
                Toast.makeText(ActivityEodReport.this, R.string.text_no_data_to_share, Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    createXlsWrapper();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityEodReport.this, "Could not create the Excel file", Toast.LENGTH_SHORT).show();

                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityEodReport.this, "Could not create the Excel file", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityEodReport.this, "Could not create the Excel file", Toast.LENGTH_SHORT).show();
                }
            }


            return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Opens the system screen for the all-files-access permission, pointed at this app's package.
     * If starting that intent throws, it retries with the same action but no package data.
     */
    private void requestFilePermission() {
            try
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", mContext.getApplicationContext().getApplicationContext().getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
    }

    private void initView() {
        srl = findViewById(R.id.srl);
        tvPresentDate = findViewById(R.id.tvPresentDate);
        tvSalesmanName = findViewById(R.id.tvSalesmanName);
        tvNoOfOrders = findViewById(R.id.tvNoOfOrders);
        tvNoOfVisits = findViewById(R.id.tvNoOfVisits);
        rvRemarks = findViewById(R.id.rvRemarks);
        tvNoOfUnscheduledOrder = findViewById(R.id.tvNoOfUnscheduledOrder);
        rvOrders = findViewById(R.id.rvOrderSummary);
        rvVisits = findViewById(R.id.rvVisits);
        rvZeroOrder = findViewById(R.id.rvZeroOrder);
        rvCollections =findViewById(R.id.rvCollections);
        llCollections=findViewById(R.id.llCollections);
        llZeroOrders = findViewById(R.id.llZeroOrders);
        llOrders = findViewById(R.id.llOrders);
        llVisitss=findViewById(R.id.llVisitss);
        llRemarks = findViewById(R.id.llRemarks);
        rvBeats = findViewById(R.id.rvBeats);
        llBeats = findViewById(R.id.llBeats);
        llNoOfOrders=findViewById(R.id.llNoOfOrders);
        llNoOfVisits=findViewById(R.id.llNoOfVisits);


        // Every section stays hidden until setData or showAllBeats decides, from the loaded data
        // and module flags, which ones to show.
        llNoOfOrders.setVisibility(View.GONE);
        llBeats.setVisibility(View.GONE);
        llRemarks.setVisibility(View.GONE);
        llOrders.setVisibility(View.GONE);

        llZeroOrders.setVisibility(View.GONE);
        llCollections.setVisibility(View.GONE);
        llVisitss.setVisibility(View.GONE);



        // The swipe gesture is disabled; the refresh spinner is only a loading indicator, turned
        // off in the UI-thread callback at the end of fetchDataFromLocal.
        srl.setEnabled(false);
        srl.setRefreshing(true);

        // initView runs on the UI thread, where runOnUiThread executes the action at once. The
        // full lists are therefore loaded before fetchDataFromLocal below starts filtering them.
        runOnUiThread(
                () ->
                {
                    // Orders, zero orders and clients are fetched for this employee only; visits,
                    // remarks, collections, beat plans and expenses are fetched in full and
                    // filtered only by date later.
                    orders = OrderNew.findByEmployeeID(strEmployeeID);
                    visits=Visits.listAll(Visits.class);
                    remarkList=Remark.listAll(Remark.class);
                    zeroOrders=NoOrderNew.findByEmployeeID(strEmployeeID);
                    collectionList=Collection.listAll(Collection.class);
                    beatplan=Beatplan.listAll(Beatplan.class);
                    clients=Client.findByEmployeeID(strEmployeeID);
                    expenses=Expense.listAll(Expense.class);

                });

        fetchDataFromLocal(todaysDate);


    }

    private void createPdfWrapper() throws IOException, DocumentException {
        createPdf();
    }

    private void createXlsWrapper() throws IOException, DocumentException {
        createXls();
    }

    private void createPdf() throws DocumentException, IOException {
        String filename = "";
        // The file name uses the current date-time, not the selected date, followed by the
        // salesman name. pdfFile keeps the file so it can be shared after the document is closed.
        filename = MFunction.getCurrentDateTime() + "_" + strSalesmanName + ".pdf";
        FileUtil fileUtil = new FileUtil(mContext);
        pdfFile = fileUtil.getFileForEODDir(filename);
        FileOutputStream fOut;
        fOut = new FileOutputStream(pdfFile);
        Document document = new Document(PageSize.A4);
        // Binds the document to the stream; content added from here on is written to the file, and
        // document.close at the end completes and closes it.
        PdfWriter.getInstance(document, fOut);
        document.open();

        // FontSelector tries its fonts in the order added, Arabic first and then FreeSans. Each
        // character goes to the first font that has a glyph for it.
        FontSelector fontSelector = new FontSelector();
        BaseFont baseFont = BaseFont.createFont(FONT_HINDI, BaseFont.IDENTITY_H, true);
        BaseFont arabicbaseFont = BaseFont.createFont(FONT_ARABIC, BaseFont.IDENTITY_H, true);
        fontSelector.addFont(new com.itextpdf.text.Font(arabicbaseFont));
        fontSelector.addFont(new Font(baseFont));

        Font btfont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.BLACK);
        Font boldFont = FontFactory.getFont(FONT_HINDI, BaseFont.IDENTITY_H, true, 10, Font.BOLD, BaseColor.BLACK);
        Font normalFont = FontFactory.getFont(FONT_HINDI, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.BLACK);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
        String timeStamp = timeFormat.format(new Date());
        String prNumber = "";
        String sysDate = todaysDate;

        // The report date under the title is the selected date, converted through the
        // NepaliEngDate table when Nepali dates are enabled.
        if (showNepaliDate)
        {
            prNumber += NepaliEngDate.findByEngDate(todaysDate).getNepDate();
        }
        else
        {
            prNumber += sysDate;
        }

        // The "Generated At" footer always uses the device's current date and time, whichever date
        // the report covers.
        Date systemDate = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String s = df1.format(systemDate);
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm a", Locale.US);
        // Time text like "05:30 PM" is lowered to "05:30 pm" to match the style of the check-in
        // and check-out times.
        String time = mFormat.format(new Date()).replace("AM","am").replace("PM","pm");
        String generatedOndateTime=s+", "+time;
        if (showNepaliDate)
        {
             generatedOndateTime = NepaliEngDate.findByEngDate(s).getNepDate()+", "+time;
        }

        Paragraph paragraph = new Paragraph("EOD Report", btfont);  // report title
        Paragraph datePara = new Paragraph(prNumber + "" + "\n", normalFont);  // report date


        paragraph.setAlignment(Element.ALIGN_CENTER);

        datePara.setAlignment(Element.ALIGN_CENTER);


        // Attendance atime values are read as 24-hour "HH:mm:ss" and printed as 12-hour time, e.g.
        // "17:05:00" becomes "05:05 PM", later lowered to "pm".
        DateFormat outFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        DateFormat inFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String firstChecking = "NA";
        String lastChecking = "NA";
        String FirstCheckingAttendance, lastCheckingAttendance;
        Date convertedDate = null;
        long differenceTime = 0;
        // The first attendance record of the day is treated as the check-in. With no records,
        // check-in, check-out and work hours stay "NA", "NA" and 0.
        if (todayAttendances.size() > 0) {
            FirstCheckingAttendance = todayAttendances.get(0).atime;
            try {
                convertedDate = inFormat.parse(FirstCheckingAttendance);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            firstChecking = outFormat.format(convertedDate);
            // A check-out is shown only when the count of records is even, taken from the last
            // record. An odd count, such as a check-in with no check-out yet, leaves "NA".
            if (todayAttendances.size() % 2 == 0) {
                lastCheckingAttendance = todayAttendances.get(todayAttendances.size() - 1).atime;
                convertedDate = null;
                try {
                    convertedDate = inFormat.parse(lastCheckingAttendance);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                lastChecking = outFormat.format(convertedDate);
            }


            SimpleDateFormat format = new SimpleDateFormat("YYYY-MM-DD HH:mm:ss");
            // Records are paired as (0,1), (2,3)… Each pair whose first check_type is "1" and
            // second is "2" adds its minute difference to differenceTime. A failure in one pair,
            // such as a parse error or a missing partner at the end, is printed and that pair is
            // skipped.
            if (todayAttendances.size() > 1) {
                for (int i = 0; i < todayAttendances.size(); i++) {
                    if (i % 2 == 0) {
                        try {
                            if (todayAttendances.get(i).check_type.equalsIgnoreCase("1")) {
                                if (todayAttendances.get(i + 1).check_type.equalsIgnoreCase("2")) {
                                    Date d1 = format.parse(todayAttendances.get(i).check_datetime);
                                    Date d2 = format.parse(todayAttendances.get(i + 1).check_datetime);
                                    long difference = d2.getTime() - d1.getTime();
                                    //convert difference to minutes
                                    long min = difference/(60*1000);
                                    // Integer division drops the seconds, so a pair 4 h 35 min 50
                                    // s apart adds 275 minutes.
                                    differenceTime += min;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

        // Three columns: a bold label in the first and its value spanning the other two. Borders
        // are cleared so the block reads as plain text.
        PdfPTable pdfPTable = new PdfPTable(3);
        pdfPTable.setTotalWidth(PageSize.A4.getWidth());
        pdfPTable.setWidthPercentage(100);
        pdfPTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPCell name = new PdfPCell(new Paragraph("NAME:", boldFont));
        PdfPCell name1 = new PdfPCell(new Paragraph(strSalesmanName));
        name1.setColspan(2);

        name.setBorder(0);
        name1.setBorder(0);

        PdfPCell checkIn = new PdfPCell(new Paragraph("CHECK-IN TIME:", boldFont));
        PdfPCell checkIn1 = new PdfPCell(new Paragraph(firstChecking.replace("AM","am").replace("PM","pm")));
        checkIn1.setColspan(2);

        checkIn.setBorder(0);
        checkIn1.setBorder(0);

        PdfPCell checkOut = new PdfPCell(new Paragraph("CHECK-OUT TIME:", boldFont));
        PdfPCell checkOut1 = new PdfPCell(new Paragraph(lastChecking.replace("AM","am").replace("PM","pm")));
        checkOut1.setColspan(2);

        checkOut.setBorder(0);
        checkOut1.setBorder(0);


        PdfPCell totalWorkHour = new PdfPCell(new Paragraph("TOTAL WORK HOURS:", boldFont));
        // Minutes split into hours and remainder, e.g. 275 → "4 Hr 35 Min".
        PdfPCell totalWorkHour1 = new PdfPCell(new Paragraph(differenceTime / 60 + " Hr " + differenceTime % 60 + " Min "));
        totalWorkHour1.setColspan(2);
        totalWorkHour.setBorder(0);
        totalWorkHour1.setBorder(0);

        pdfPTable.addCell(name);
        pdfPTable.addCell(name1);
        pdfPTable.addCell(checkIn);
        pdfPTable.addCell(checkIn1);
        pdfPTable.addCell(checkOut);
        pdfPTable.addCell(checkOut1);
        pdfPTable.addCell(totalWorkHour);
        pdfPTable.addCell(totalWorkHour1);

        // Summary block; each row is added only if its list has entries and its module flag is on.
        PdfPTable pdfPTable2 = new PdfPTable(3);
        PdfPCell summaryCaption;
        PdfPCell summaryNo;

        pdfPTable2.setTotalWidth(PageSize.A4.getWidth());
        pdfPTable2.setWidthPercentage(100);
        pdfPTable2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // & on two booleans gives the same result as &&, only both sides are always evaluated.
        if (todaysVisits.size() > 0 &visit){
            summaryCaption = new PdfPCell(new Paragraph("NO. OF VISITS:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(todaysVisits.size() + ""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }
        if(todaysOrder.size()>0 & order){
            summaryCaption = new PdfPCell(new Paragraph("NO. OF ORDERS:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(todaysOrder.size() + ""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }

        // TOTAL CALLS, PRODUCTIVE CALLS and TOTAL LINE SALES all depend on the day having orders,
        // even though the calls total also counts zero-order parties.
        if(todaysOrder.size()>0 && order){
            summaryCaption = new PdfPCell(new Paragraph("TOTAL CALLS:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(plannedTotalCalls + ""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }
            if(todaysOrder.size()>0 && order){
                summaryCaption = new PdfPCell(new Paragraph("PRODUCTIVE CALLS:", boldFont));
                summaryNo = new PdfPCell(new Paragraph(uniqueOrderSize + ""));
                summaryNo.setColspan(2);

                summaryCaption.setBorder(0);
                summaryNo.setBorder(0);

                pdfPTable2.addCell(summaryCaption);
                pdfPTable2.addCell(summaryNo);
            }
        if(todaysZeroOrder.size()>0 && zeroOrderPermission){
            summaryCaption = new PdfPCell(new Paragraph("NON-EFFECTIVE CALLS:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(uniqueZeroOrderSize+""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }

        if(todaysClient.size()>0 && client){
            summaryCaption = new PdfPCell(new Paragraph("NEW PARTIES ADDED:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(todaysClient.size()+""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }



        if(todaysOrder.size()>0 && order){
            summaryCaption = new PdfPCell(new Paragraph("TOTAL LINE SALES:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(uniqueProductCount+""));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }
        // TOTAL SALES is printed only in priced mode, formatted with the currency symbol from
        // orderGrandTotal.
        if(todaysOrder.size()>0 && order && isOrderWithAmount){
            summaryCaption = new PdfPCell(new Paragraph("TOTAL SALES:", boldFont));
            summaryNo = new PdfPCell(new Paragraph(getAmountInInterNationalFormat(orderGrandTotal)  ,normalFont));
            summaryNo.setColspan(2);

            summaryCaption.setBorder(0);
            summaryNo.setBorder(0);

            pdfPTable2.addCell(summaryCaption);
            pdfPTable2.addCell(summaryNo);
        }

        document.add(paragraph);
        document.add(datePara);
        document.add(new Paragraph("\n",boldFont));
        document.add(pdfPTable);
        document.add(new Paragraph("\n",boldFont));
        document.add(pdfPTable2);
        document.add(new Paragraph("\n",boldFont));

            Chunk noOfOrders = new Chunk("NO OF ORDERS: ", boldFont);
            Chunk noOfOrdersVal = new Chunk(todaysOrder.size() + "", normalFont);
            Paragraph ElementnoOfOrders = new Paragraph();
            ElementnoOfOrders.add(noOfOrders);
            ElementnoOfOrders.add(noOfOrdersVal);

            Chunk unscheduledOrder = new Chunk("UNSCHEDULED ORDERS: ", boldFont);
            Chunk unscheduledOrderVal = new Chunk(noOfUnscheduledBeats , normalFont);
            Paragraph unscheduledOrders = new Paragraph();
            unscheduledOrders.add(unscheduledOrder);
            unscheduledOrders.add(unscheduledOrderVal);

            Chunk totalCall = new Chunk("TOTAL CALLS: ", boldFont);
            Chunk totalCallVal = new Chunk(plannedTotalCalls, normalFont);
            Paragraph totalCalls = new Paragraph();
            totalCalls.add(totalCall);
            totalCalls.add(totalCallVal);

        // Grand Total, Discount and Taxes paragraphs are right-aligned and are added to the
        // document only in priced mode after the order summary.
        Chunk grandTotal=new Chunk("Grand Total: ",boldFont);
        Chunk grandTotalval=new Chunk(getAmountInInterNationalFormat(orderGrandTotal),normalFont);
        Paragraph grandTotals=new Paragraph();
        grandTotals.add(grandTotal);
        grandTotals.add(grandTotalval);
        grandTotals.setAlignment(Element.ALIGN_RIGHT);

        Chunk discount=new Chunk("Discount: ",boldFont);
        // Discount = line total at mrp minus net order totals. Example: lines worth 1000 in an
        // order with tot_amount 1000 and a 10 % discount give 1000 − 900 = 100.
        Chunk discountVal=new Chunk(getAmountInInterNationalFormat(totalAmount1-discountAmount),normalFont);
        Paragraph discounts=new Paragraph();
        discounts.add(discount);
        discounts.add(discountVal);
        discounts.setAlignment(Element.ALIGN_RIGHT);


        Chunk taxes=new Chunk("Taxes: ",boldFont);
        double discountTax=totalAmount1-discountAmount;
        // Taxes = grand total + discount − line total. With the numbers above and a grand total of
        // 1017 this is 1017 + 100 − 1000 = 117. The line total is first rounded to two decimals in
        // trim, and TaxesAmount − trim is what gets printed.
        double TaxesAmount=Double.parseDouble(orderGrandTotal)+discountTax;
        double testTaxes = TaxesAmount-totalAmount1;
        double trim=Double.parseDouble(String.format(Locale.US,"%.2f",totalAmount1));
        Log.i("testLog: ",String.valueOf(testTaxes));
       Chunk taxessVal=new Chunk(getAmountInInterNationalFormat(TaxesAmount-trim),normalFont);
        Paragraph taxess=new Paragraph();
        taxess.add(taxes);
        taxess.add(taxessVal);
        taxess.setAlignment(Element.ALIGN_RIGHT);


            Chunk productiveCalls = new Chunk("PRODUCTIVE CALLS : ", boldFont);
            Chunk productiveCallsVal = new Chunk(uniqueOrderSize + "", normalFont);
            Paragraph productiveCallsElement = new Paragraph();
            productiveCallsElement.add(productiveCalls);
            productiveCallsElement.add(productiveCallsVal);

            Chunk nonEffectiveCalls = new Chunk("NON-EFFECTIVE CALLS: ", boldFont);
            Chunk nonEffectiveCallsVal = new Chunk(uniqueZeroOrderSize + "", normalFont);
            Paragraph nonEffectiveCallsElement = new Paragraph();
            nonEffectiveCallsElement.add(nonEffectiveCalls);
            nonEffectiveCallsElement.add(nonEffectiveCallsVal);

            Chunk goldencall = new Chunk("NEW PARTIES ADDED: ", boldFont);
            Chunk goldencallVal = new Chunk(todaysClient.size() + "", normalFont);
            Paragraph goldencalls = new Paragraph();
            goldencalls.add(goldencall);
            goldencalls.add(goldencallVal);

            Chunk todayTotalSaleVal = new Chunk("TOTAL SALES: ", boldFont);
            Chunk todayTotalSale = new Chunk(getAmountInInterNationalFormat(orderGrandTotal), normalFont);
            Paragraph todayTotalSales = new Paragraph();
            todayTotalSales.add(todayTotalSaleVal);
            todayTotalSales.add(todayTotalSale);

            Chunk todayTotalLineSaleVal = new Chunk("TOTAL LINE SALES: ", boldFont);
            Chunk todayTotalLineSale = new Chunk(uniqueProductCount + "", normalFont);
            Paragraph todayTotalLineSales = new Paragraph();
            todayTotalLineSales.add(todayTotalLineSaleVal);
            todayTotalLineSales.add(todayTotalLineSale);

            // Seventeen blank lines push the dotted signature line and the "Generated At" footer
            // well below the last section.
            Chunk space = new Chunk(" \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n", boldFont);
            Paragraph spaceForSign = new Paragraph();
            spaceForSign.add(space);
            int i = 0;
            // Non-breaking spaces indent the bullet; the same chunk marks each line of the
            // day-remarks table.
            Chunk bullet = new Chunk("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u2022  ", boldFont);
            com.itextpdf.text.List orderedListRemark = new com.itextpdf.text.List(false);

            for (i = 0; i < todaysRemarkList.size(); i++) {
                orderedListRemark.setListSymbol(bullet);
                orderedListRemark.add(new Phrase(fontSelector.process(todaysRemarkList.get(i).remark_details+"")));
            }
            orderedListRemark.setIndentationLeft(20);

            com.itextpdf.text.List orderedListBeat = new com.itextpdf.text.List(false);
            for (i = 0; i < listOfBeatStrings.size(); i++) {
                orderedListBeat.setListSymbol(bullet);
                orderedListBeat.add(new Phrase(fontSelector.process(listOfBeatStrings.get(i))));
            }

            orderedListBeat.setIndentationLeft(20);

            Chunk noOfVisits = new Chunk("NO OF VISITS: ", boldFont);
            Chunk noOfVisitsVal = new Chunk(todaysVisits.size() + "", normalFont);
            Paragraph executedBy1 = new Paragraph();
            executedBy1.add(noOfVisits);
            executedBy1.add(noOfVisitsVal);

            Chunk executedBy = new Chunk("Generated At: ", boldFont);
            Chunk executedByWho = new Chunk(generatedOndateTime, normalFont);
            Paragraph executedBy2 = new Paragraph();
            executedBy2.add(executedBy);
            executedBy2.add(executedByWho);

            com.itextpdf.text.List orderedListVisit = new com.itextpdf.text.List(false);
            for (i = 0; i < todaysVisits.size(); i++) {
                String clientName="";
                orderedListVisit.setListSymbol(bullet);
                Client clients=Client.findByClientID(todaysVisits.get(i).client_id);
                if(clients!=null)
                    clientName=clients.company_name;
                orderedListVisit.add(new Phrase(fontSelector.process(clientName)));
            }

            PdfPTable pdfPTableOrder;
            double totalQty;

            // isOrderWithAmount false gives a 4-column table: party, product (spanning two
            // columns) and quantity with unit symbol. True gives 7 columns: party, product (two),
            // qty, unit, rate and amount.
            if (!isOrderWithAmount) {

                pdfPTableOrder = new PdfPTable(4);
                pdfPTableOrder.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableOrder.setWidthPercentage(100);
                pdfPTableOrder.setHorizontalAlignment(Element.ALIGN_RIGHT);

                PdfPCell productDetail = new PdfPCell(new Paragraph("Party Name", boldFont));
                PdfPCell product = new PdfPCell(new Paragraph("Product Details", boldFont));
                PdfPCell quantity = new PdfPCell(new Paragraph("Quantity", boldFont));


                productDetail.setPaddingBottom(8);
                product.setPaddingBottom(8);
                product.setColspan(2);
                quantity.setPaddingBottom(8);

                pdfPTableOrder.addCell(productDetail);
                pdfPTableOrder.addCell(product);
                pdfPTableOrder.addCell(quantity);


                // sameUnit and totalQty are reset here because they are filled while rows are
                // added, and the total row built after this branch depends on them.
                sameUnit.clear();
                totalQty = 0;

                // One row per product line: each order's orderproducts JSON is parsed by
                // getOrderProducts, and the party name is repeated on every line of that order.
                for (int j = 0; j < todaysOrder.size(); j++) {
                    List<OrderProduct> op = new ArrayList<>();
                    op = getOrderProducts(todaysOrder.get(j).orderproducts);
                    for (int z = 0; z < op.size(); ++z) {
                        OrderProduct orderProduct = op.get(z);
                        String colorString = "";
                        if (varColorEnabled && (orderProduct.variant_colors != null && !orderProduct.variant_colors.isEmpty())) {
                            colorString += orderProduct.variant_colors;
                        }
                        // Variant name goes in brackets after the product name and colors on a new
                        // line, e.g. "Soap" + "Large" + "Red" → "Soap(Large)\n(Red)".
                        String productDetailL = orderProduct.product_name + (TextUtils.isEmpty(orderProduct.product_variant_name) ? "" : ("(" + orderProduct.product_variant_name + ")"));
                        if (!colorString.isEmpty()) {
                            productDetailL += "\n(" + colorString + ")";
                        }
                        unitName = orderProduct.unit_name;
                        sameUnit.add(orderProduct.unit_name);

                        String quantitys = orderProduct.quantity + " " + orderProduct.unit_symbol;
                        // Every quantity is summed whatever its unit; the sum is printed only when
                        // all lines share one unit name.
                        totalQty = totalQty + Double.parseDouble(orderProduct.quantity);

                        PdfPCell productDetails = new PdfPCell(new Paragraph(todaysOrder.get(j).client_company_name+""));
                        PdfPCell products = new PdfPCell(new Paragraph(productDetailL));
                        PdfPCell quantitysAmount = new PdfPCell(new Paragraph(quantitys));


                        productDetails.setPaddingBottom(8);
                        products.setPaddingBottom(8);
                        quantitysAmount.setPaddingBottom(8);
                        products.setColspan(2);

                        pdfPTableOrder.addCell(productDetails);
                        pdfPTableOrder.addCell(products);
                        pdfPTableOrder.addCell(quantitysAmount);

                    }
                }

            } else {
                pdfPTableOrder = new PdfPTable(7);
                pdfPTableOrder.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableOrder.setWidthPercentage(100);
                pdfPTableOrder.setHorizontalAlignment(Element.ALIGN_RIGHT);

                PdfPCell productDetail = new PdfPCell(new Paragraph("Party Name", boldFont));
                PdfPCell product = new PdfPCell(new Paragraph("Product Details", boldFont));
                PdfPCell quantity = new PdfPCell(new Paragraph("Qty", boldFont));
                PdfPCell unit = new PdfPCell(new Paragraph("Unit", boldFont));
                PdfPCell rate = new PdfPCell(new Paragraph("Rate(" + currencySymbol + ")", boldFont));
                PdfPCell totalAmount = new PdfPCell(new Paragraph("Amount(" + currencySymbol + ")", boldFont));

                productDetail.setPaddingBottom(8);
                product.setPaddingBottom(8);
                product.setColspan(2);
                quantity.setPaddingBottom(8);
                unit.setPaddingBottom(8);
                rate.setPaddingBottom(8);
                totalAmount.setPaddingBottom(8);

                pdfPTableOrder.addCell(productDetail);
                pdfPTableOrder.addCell(product);
                pdfPTableOrder.addCell(quantity);
                pdfPTableOrder.addCell(unit);
                pdfPTableOrder.addCell(rate);
                pdfPTableOrder.addCell(totalAmount);


                sameUnit.clear();
                totalQty = 0;
                for (int j = 0; j < todaysOrder.size(); j++) {

                    List<OrderProduct> op = new ArrayList<>();
                    op = getOrderProducts(todaysOrder.get(j).orderproducts);
                    for (int z = 0; z < op.size(); ++z) {
                        OrderProduct orderProduct = op.get(z);
                        String colorString = "";
                        if (varColorEnabled && (orderProduct.variant_colors != null && !orderProduct.variant_colors.isEmpty())) {
                            colorString += orderProduct.variant_colors;
                        }
                        unitName = orderProduct.unit_name;
                        sameUnit.add(orderProduct.unit_name);
                        String productDetailL = orderProduct.product_name + (TextUtils.isEmpty(orderProduct.product_variant_name) ? "" : ("(" + orderProduct.product_variant_name + ")"));
                        if (!colorString.isEmpty()) {
                            productDetailL += "\n(" + colorString + ")";
                        }
                        String quantitys = orderProduct.quantity;
                        totalQty = totalQty + Double.parseDouble(orderProduct.quantity);
                        String unitSymbol = TextUtils.isEmpty(orderProduct.unit_name) ? "" : orderProduct.unit_name;
                        String rates = TextUtils.isEmpty(orderProduct.mrp) ? "" : orderProduct.mrp;
                        double totalAmounts = 0d;
                        // Line amount = mrp × quantity, with an empty or unparseable mrp counting
                        // as 0, e.g. mrp "12.5" and quantity "4" give "50.00".
                        totalAmounts =
                                (orderProduct.mrp.isEmpty() ? 0D : MFunction.parseDouble(orderProduct.mrp, 0D)) * Double.parseDouble(orderProduct.quantity);
                        String finalrate = String.format(Locale.US, "%.2f", totalAmounts);

                        PdfPCell productDetails = new PdfPCell(new Paragraph(todaysOrder.get(j).client_company_name+"", boldFont));
                        PdfPCell products = new PdfPCell(new Paragraph(productDetailL));
                        // Quantity, rate and amount go through GeneralUtil's international number
                        // format; rate and amount use normalFont so any currency glyph renders.
                        PdfPCell quantityAmount = new PdfPCell(new Paragraph(GeneralUtil.Companion.textInInternationFormat(quantitys)));
                        PdfPCell unitAmount = new PdfPCell(new Paragraph(unitSymbol));
                        PdfPCell ratesAmount = new PdfPCell(new Paragraph(getAmountInInterNationalFormatWithOutCurrencySymbol(rates), normalFont));
                        PdfPCell totalAmountAmount = new PdfPCell(new Paragraph(getAmountInInterNationalFormatWithOutCurrencySymbol(finalrate), normalFont));

                        productDetails.setPaddingBottom(8);
                        products.setPaddingBottom(8);
                        quantityAmount.setPaddingBottom(8);
                        products.setColspan(2);
                        unitAmount.setPaddingBottom(8);
                        ratesAmount.setPaddingBottom(8);
                        totalAmountAmount.setPaddingBottom(8);

                        pdfPTableOrder.addCell(productDetails);
                        pdfPTableOrder.addCell(products);
                        pdfPTableOrder.addCell(quantityAmount);
                        pdfPTableOrder.addCell(unitAmount);
                        pdfPTableOrder.addCell(ratesAmount);
                        pdfPTableOrder.addCell(totalAmountAmount);


                    }
                }

            }
            PdfPTable pdfPTableQty;
            if (isOrderWithAmount) {

                // The set collapses duplicate unit names; an empty set (no lines) also passes the
                // ≤ 1 test.
                HashSet<String> unit = new HashSet<>(sameUnit);
                pdfPTableQty = new PdfPTable(7);
                pdfPTableQty.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableQty.setWidthPercentage(100);
                pdfPTableQty.setHorizontalAlignment(Element.ALIGN_RIGHT);

                // Priced mode: blank, "Total Units" (two columns), the total, then three blanks,
                // which fills all 7 columns and puts the total under the Qty column.
                if (unit.size() <= 1) {
                    PdfPCell blank=new PdfPCell(new Paragraph(" "));
                    PdfPCell totalUnitName = new PdfPCell(new Paragraph("Total Units"));
                    PdfPCell totalUnit = new PdfPCell(new Paragraph(GeneralUtil.Companion.textInInternationFormat(totalQty) + " " + unitName));
                    PdfPCell blanks1=new PdfPCell(new Paragraph(" "));
                    PdfPCell blanks2=new PdfPCell(new Paragraph(" "));
                    PdfPCell blanks3=new PdfPCell(new Paragraph(" "));

                    blank.setPaddingBottom(8);
                    totalUnitName.setPaddingBottom(8);
                    totalUnitName.setColspan(2);
                    totalUnit.setPaddingBottom(8);
                    blanks1.setPaddingBottom(8);
                    blanks2.setPaddingBottom(8);
                    blanks3.setPaddingBottom(8);

                    pdfPTableQty.addCell(blank);
                    pdfPTableQty.addCell(totalUnitName);
                    pdfPTableQty.addCell(totalUnit);
                    pdfPTableQty.addCell(blanks1);
                    pdfPTableQty.addCell(blanks2);
                    pdfPTableQty.addCell(blanks3);

                }


            } else {
                HashSet<String> unit = new HashSet<>(sameUnit);
                pdfPTableQty = new PdfPTable(6);
                pdfPTableQty.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableQty.setWidthPercentage(100);
                pdfPTableQty.setHorizontalAlignment(Element.ALIGN_RIGHT);

                // Quantity mode: the label spans 5 columns and the total takes the 6th. When
                // several units are mixed, no row is added and the table stays empty.
                if (unit.size() <= 1) {
                    PdfPCell totalUnitName = new PdfPCell(new Paragraph("Total Units"));
                    PdfPCell totalUnit = new PdfPCell(new Paragraph(GeneralUtil.Companion.textInInternationFormat(totalQty) + " " + unitName));

                    totalUnitName.setPaddingBottom(8);
                    totalUnit.setPaddingBottom(8);
                    totalUnitName.setColspan(5);
                    pdfPTableQty.addCell(totalUnitName);
                    pdfPTableQty.addCell(totalUnit);
                }

            }


            com.itextpdf.text.List orderedListZero = new com.itextpdf.text.List(false);
            for (i = 0; i < todaysZeroOrder.size(); i++) {
                orderedListZero.setListSymbol(bullet);
                orderedListZero.add(todaysZeroOrder.get(i).client_company_name +" : "+ todaysZeroOrder.get(i).remark);
            }
            orderedListZero.setIndentationLeft(20);

            com.itextpdf.text.List orderedListCollection = new com.itextpdf.text.List(false);
            for (i = 0; i < todaysCollectionList.size(); i++) {

                String collections=getAmountInInterNationalFormat(todaysCollectionList.get(i).payment_received);
                collections+=" ("+todaysCollectionList.get(i).payment_method+")";
                orderedListCollection.setListSymbol(bullet);
                orderedListCollection.add(todaysCollectionList.get(i).client_name + " : " + collections);
            }
            orderedListCollection.setIndentationLeft(20);


            // The BEATS COVERED list is tied to the order flag, matching showAllBeats on screen.
            // Names are joined with " , " and the last one gets a plain trailing space.
            if (listOfBeatStrings.size() > 0 && order) {
                document.add(new Paragraph("\nBEATS COVERED: \n", boldFont));
                for (i = 0; i < listOfBeatStrings.size(); i++) {

                    if (listOfBeatStrings.size() - 1 == i) {
                        document.add(new Phrase(fontSelector.process(listOfBeatStrings.get(i) + " ")));
                    } else {
                        document.add(new Phrase(fontSelector.process(listOfBeatStrings.get(i) + " , ")));
                    }


                }
            }


            // Party names are looked up by each visit's client_id; a visit whose client is not
            // found prints an empty name, so two separators can appear next to each other.
            if (todaysVisits.size() > 0 & visit) {
                document.add(new Paragraph("\nPARTIES VISITED: ", boldFont));
                for (i = 0;i<todaysVisits.size();i++) {
                    String clientName="";
                    Client clients=Client.findByClientID(todaysVisits.get(i).client_id);
                    if(clients!=null)
                        clientName=clients.company_name;
                    if (i+1 == todaysVisits.size()) {
                        document.add(new Phrase(fontSelector.process(clientName+ " ")));
                    } else {
                        document.add(new Phrase(fontSelector.process(clientName + " , ")));
                    }


                }
            }

            if (todaysRemarkList.size() > 0 && remarks) {
                document.add(new Paragraph("\n DAY REMARKS: \n", boldFont));
                // Thirty equal columns: the bullet takes one and the remark spans the other 29,
                // keeping the bullet column narrow.
                PdfPTable pdfPTables = new PdfPTable(30);
                pdfPTables.setTotalWidth(PageSize.A4.getWidth());
                pdfPTables.setWidthPercentage(100);
                pdfPTables.setHorizontalAlignment(Element.ALIGN_RIGHT);

                for (i = 0; i < todaysRemarkList.size(); i++) {
                    PdfPCell bulletPoint = new PdfPCell(new Paragraph(bullet));
                    // Html.fromHtml strips markup and decodes entities. Newlines are then
                    // flattened to spaces, so each remark is one wrapped paragraph.
                    PdfPCell remarkDetail = new PdfPCell(new Paragraph(new Phrase(fontSelector.process(Html.fromHtml(todaysRemarkList.get(i).remark_details).toString().replaceAll("\n", " ").trim() + "\n"))));

                    remarkDetail.setBorder(0);
                    remarkDetail.setColspan(29);
                    bulletPoint.setBorder(0);
                    remarkDetail.setPaddingTop(10);

                    pdfPTables.addCell(bulletPoint);
                    pdfPTables.addCell(remarkDetail);
                }
                document.add(pdfPTables);
            }
            // The order table and its total-units table are added only here, and only when the day
            // has orders and the order module is on.
            if(todaysOrder.size()>0 & order){
                document.add(new Paragraph("\n\nORDER SUMMARY: \n\n", boldFont));
                document.add(pdfPTableOrder);
                document.add(pdfPTableQty);

                }

        if(todaysOrder.size()>0 && order && isOrderWithAmount){
            document.add(discounts);
            document.add(taxess);
            document.add(grandTotals);
        }


            // Zero orders go in a 3-column table: party name, then the remark spanning two
            // columns, with the remark HTML stripped and flattened like the day remarks.
            if(todaysZeroOrder.size()>0 && zeroOrderPermission){
                document.add(new Paragraph("\n\nZERO ORDERS: \n", boldFont));
                PdfPTable pdfPTableZero = new PdfPTable(3);
                pdfPTableZero.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableZero.setWidthPercentage(100);
                pdfPTableZero.setHorizontalAlignment(Element.ALIGN_RIGHT);
                PdfPCell partyName = new PdfPCell(new Paragraph("Party Name", boldFont));
                PdfPCell remarkName = new PdfPCell(new Paragraph("Remarks", boldFont));
                remarkName.setColspan(2);

                partyName.setPaddingBottom(8);
                remarkName.setPaddingBottom(8);

                pdfPTableZero.addCell(partyName);
                pdfPTableZero.addCell(remarkName);
                for (i = 0; i < todaysZeroOrder.size(); i++) {

                    String zeroOrderPartyName = todaysZeroOrder.get(i).client_company_name;
                    String zeroOrderRemark = Html.fromHtml(todaysZeroOrder.get(i).remark).toString().replaceAll("\n", " ").trim();

                    PdfPCell partyDetails = new PdfPCell(new Paragraph(zeroOrderPartyName));
                    PdfPCell remarkDetails = new PdfPCell(new Paragraph(zeroOrderRemark));
                    remarkDetails.setColspan(2);

                    partyDetails.setPaddingBottom(8);
                    remarkDetails.setPaddingBottom(8);


                        pdfPTableZero.addCell(partyDetails);
                        pdfPTableZero.addCell(remarkDetails);
                    }
                document.add(new Paragraph("\n", boldFont));
                document.add(pdfPTableZero);
            }
            // Collections use 4 columns: party (two), payment method and amount. A final bold row
            // spans three columns with "Total" next to the summed amounts.
            if(todaysCollectionList.size()>0 && collections){
                document.add(new Paragraph("\n\nCOLLECTIONS: \n", boldFont));
                PdfPTable pdfPTableCollection = new PdfPTable(4);
                pdfPTableCollection.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableCollection.setWidthPercentage(100);
                pdfPTableCollection.setHorizontalAlignment(Element.ALIGN_RIGHT);

                PdfPCell partyName = new PdfPCell(new Paragraph("Party Name", boldFont));
                partyName.setColspan(2);
                PdfPCell paymentMode = new PdfPCell(new Paragraph("Mode of Payment", boldFont));
                PdfPCell paymentValue = new PdfPCell(new Paragraph("Amount", boldFont));

                partyName.setPaddingBottom(8);
                paymentMode.setPaddingBottom(8);
                paymentValue.setPaddingBottom(8);

                pdfPTableCollection.addCell(partyName);
                pdfPTableCollection.addCell(paymentMode);
                pdfPTableCollection.addCell(paymentValue);

                double total=0;

                for (i = 0; i < todaysCollectionList.size(); i++) {

                    String pMode  = todaysCollectionList.get(i).payment_method;
                    String pValue = todaysCollectionList.get(i).payment_received;

                    // payment_received must be a plain number string; it is summed as a double and
                    // also formatted with the currency symbol for its own cell.
                    total+=Double.parseDouble(pValue);

                    PdfPCell payMode = new PdfPCell(new Paragraph(todaysCollectionList.get(i).client_name));
                    PdfPCell payModes = new PdfPCell(new Paragraph(pMode));
                    PdfPCell payValue = new PdfPCell(new Paragraph(getAmountInInterNationalFormat(pValue),normalFont));

                    payMode.setColspan(2);
                    payMode.setPaddingBottom(8);
                    payValue.setPaddingBottom(8);
                    payModes.setPaddingBottom(8);

                    pdfPTableCollection.addCell(payMode);
                    pdfPTableCollection.addCell(payModes);
                    pdfPTableCollection.addCell(payValue);
                }

                PdfPCell totalCollection=new PdfPCell(new Paragraph("Total",boldFont));
                PdfPCell totalCollectionValue=new PdfPCell(new Paragraph(getAmountInInterNationalFormat(total),boldFont));

                totalCollection.setColspan(3);
                totalCollection.setPaddingBottom(8);
                totalCollectionValue.setPaddingBottom(8);
                totalCollection.setBorderWidth(1);
                totalCollectionValue.setBorderWidth(1);

                pdfPTableCollection.addCell(totalCollection);
                pdfPTableCollection.addCell(totalCollectionValue);

                document.add(new Paragraph("\n", boldFont));
                document.add(pdfPTableCollection);
            }

            // Expenses use 3 columns: description (two) and amount with its status in brackets,
            // e.g. "Rs 250 (Pending)". The total adds every status together.
            if(todaysExpense.size()>0 && expense){
                document.add(new Paragraph("\n\nEXPENSES: \n", boldFont));
                PdfPTable pdfPTableExpense = new PdfPTable(3);
                pdfPTableExpense.setTotalWidth(PageSize.A4.getWidth());
                pdfPTableExpense.setWidthPercentage(100);
                pdfPTableExpense.setHorizontalAlignment(Element.ALIGN_RIGHT);

                PdfPCell expenseName = new PdfPCell(new Paragraph("Description", boldFont));
                expenseName.setColspan(2);
                PdfPCell expenseValue = new PdfPCell(new Paragraph("Amount", boldFont));

                expenseName.setPaddingBottom(8);
                expenseValue.setPaddingBottom(8);

                pdfPTableExpense.addCell(expenseName);
                pdfPTableExpense.addCell(expenseValue);



                double total1=0;

                for (i = 0; i < todaysExpense.size(); i++) {

                    String pValues = getAmountInInterNationalFormat(todaysExpense.get(i).amount);
                    String unitPrices="";

                    total1+=Double.parseDouble(todaysExpense.get(i).amount);
                    unitPrices+= pValues+" ("+todaysExpense.get(i).status+")";

                    PdfPCell expenseNames = new PdfPCell(new Paragraph(todaysExpense.get(i).description));
                    PdfPCell expenseValues = new PdfPCell(new Paragraph(unitPrices,normalFont));

                    expenseNames.setColspan(2);
                    expenseNames.setPaddingBottom(8);
                    expenseValues.setPaddingBottom(8);

                    pdfPTableExpense.addCell(expenseNames);
                    pdfPTableExpense.addCell(expenseValues);

                }


                PdfPCell totalExpense=new PdfPCell(new Paragraph("Total",boldFont));
                PdfPCell totalExpenseValue=new PdfPCell(new Paragraph(getAmountInInterNationalFormat(total1),boldFont));

                totalExpense.setColspan(2);
                totalExpense.setPaddingBottom(8);
                totalExpense.setBorderWidth(1);
                totalExpenseValue.setBorderWidth(1);
                totalExpenseValue.setPaddingBottom(8);



                pdfPTableExpense.addCell(totalExpense);
                pdfPTableExpense.addCell(totalExpenseValue);

                document.add(new Paragraph("\n", boldFont));
                document.add(pdfPTableExpense);
            }


            // The dotted line and "Generated At" footer are added after every section, so they
            // always end the document.
            document.add(spaceForSign);
            DottedLineSeparator dotted2 = new DottedLineSeparator();
            dotted2.setPercentage(59500f / 523f);
            Chunk linebreak3 = new Chunk(dotted2);
            document.add(linebreak3);
            document.add(executedBy2);

            // The document must be closed before sharing so the file on disk is complete;
            // getUriFromFile then turns it into a shareable Uri.
            document.close();
            fileUtil.shareFile(fileUtil.getUriFromFile(pdfFile));
        }



    /**
     * Chooses the formatter by runtime type: Double and Float are formatted as numbers, and
     * anything else is cast to String, so callers must pass one of those three. The result is
     * prefixed with the currency symbol and a space.
     */
    private String getAmountInInterNationalFormat(Object amount){
        return  amount instanceof Double ? currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat((double) amount) : amount instanceof Float ? currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat((float)  amount) : currencySymbol + " " + GeneralUtil.Companion.textInInternationFormat((String)  amount);
    }

    /**
     * Same type dispatch as above, without the currency prefix; used for rate and amount cells
     * whose header already names the currency.
     */
    private String getAmountInInterNationalFormatWithOutCurrencySymbol(Object amount){
        return  amount instanceof Double ? GeneralUtil.Companion.textInInternationFormat((double) amount) : amount instanceof Float ? GeneralUtil.Companion.textInInternationFormat((float) amount) :  GeneralUtil.Companion.textInInternationFormat((String) amount);
    }


    private void createXls() throws DocumentException, IOException {
        String filename = "";
        String sysdate = "";
        // The XLS name and header use the selected date, Nepali when enabled. If the lookup finds
        // no row, the date is left empty and the file becomes "_<name>.xls".
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(todaysDate);
            Log.e("createPdf: ", todaysDate);
            if (nepaliEngDate != null) {
               sysdate = nepaliEngDate.getNepDate();
                Log.e("createPdf: ", sysdate);
            } else {
                sysdate = "";
            }
        } else {
            sysdate = todaysDate;
        }

        filename = sysdate + "_" + strSalesmanName + ".xls";
        // HSSFWorkbook writes the binary .xls format; all content goes on one sheet.
        Workbook objWb = new HSSFWorkbook();
        Sheet objSheet = objWb.createSheet("Sheet");

        // POI rows and cells are zero-based, so the title lands in row 2, column D of the sheet.
        Row row1 = objSheet.createRow(1);

        Cell cellTitle = row1.createCell(3);

        CellStyle cellStylecellTitle = objWb.createCellStyle();
        cellTitle.setCellValue("EOD REPORT");

        org.apache.poi.ss.usermodel.Font fontTitle = objWb.createFont();
        fontTitle.setFontHeightInPoints((short) 16);
        fontTitle.setFontName("Courier New");
        fontTitle.setItalic(true);
        fontTitle.setBold(true);
        cellStylecellTitle.setFont(fontTitle);
        cellTitle.setCellStyle(cellStylecellTitle);

        objSheet.setColumnWidth(0, 4000);


        // "$A$03:$H$06" spans zero-based rows 2 to 5 and columns A to H; the header rows 3 and 4
        // fall inside this box.
        CellRangeAddress region = CellRangeAddress.valueOf("$A$03:$H$06");
        setRegionBorderWithMedium(region,objSheet);

        Row row3 = objSheet.createRow(3);

        row3.createCell(0).setCellValue("Salesman Name : ");
        row3.createCell(1).setCellValue(strSalesmanName);
        row3.createCell(4).setCellValue("Date : ");
        row3.createCell(5).setCellValue(sysdate);

        Row row4 = objSheet.createRow(4);

        row4.createCell(0).setCellValue("Dealer Name :");
        row4.createCell(1).setCellValue("");

        CellRangeAddress region2 = CellRangeAddress.valueOf("$A$07:$H$15");
        setRegionBorderWithMedium(region2,objSheet);

        // rowBeats is a cursor to the last summary row written. Each optional row below is created
        // at cursor + 1 and then becomes the cursor, so skipped rows leave no gaps.
        Row rowBeats=row4;

        // && binds tighter than ||, so this reads (plan exists and beat module on) or (orders
        // exist). Days with orders always get a "Planned Beats" row, even if it is empty.
        if (todaysBeatplan.size() > 0 && beatsPlanPermission || (todaysOrder.size()>0)){

            int rowBeat=row4.getRowNum();
            CellStyle cellStyle=objWb.createCellStyle();
            rowBeats = objSheet.createRow(rowBeat+2);
            Cell cell=rowBeats.createCell(1);
            cellStyle.setWrapText(true);
            rowBeats.createCell(0).setCellValue("Planned Beats");
            // beatNameP is built as "A, B, " in fetchDataFromLocal; the trailing ", " is cut off
            // here.
            cell.setCellValue((beatNameP != null) ? beatNameP.replaceAll(", $", "") : "");
            cell.setCellStyle(cellStyle);
            objSheet.setColumnWidth(1,4000);
        }

        if (beatsPlanPermission  && (todaysBeatplan.size() > 0) || (todaysOrder.size()>0))
        {
            Row row9 = objSheet.createRow(rowBeats.getRowNum()+1);
            row9.createCell(0).setCellValue("Total Outlets");
            row9.createCell(1).setCellValue("" + beatIDS.size());

            rowBeats = row9;
        }

        if (order && (todaysOrder.size()>0)) {

            Row row8 = objSheet.createRow(rowBeats.getRowNum()+1);
            row8.createCell(0).setCellValue("Total Calls");
            row8.createCell(1).setCellValue(plannedTotalCalls);

            Row row10 = objSheet.createRow(row8.getRowNum()+1);
            row10.createCell(0).setCellValue("Productive Calls");
            row10.createCell(1).setCellValue(""+uniqueOrderSize);

            rowBeats = row10;
        }
        if((todaysClient.size()>0 ||todaysOrder.size()>0) && client){
            Row row8 = objSheet.createRow(rowBeats.getRowNum()+1);
            // Counts the parties added on the selected day; the row appears when there are new
            // parties or orders and the party module is on.
            row8.createCell(0).setCellValue("Golden Calls");
            row8.createCell(1).setCellValue(""+todaysClient.size());

            rowBeats=row8;
        }

        if((todaysOrder.size()>0 ||todaysZeroOrder.size()>0 )&& zeroOrderPermission){
            Row row8 = objSheet.createRow(rowBeats.getRowNum()+1);
            row8.createCell(0).setCellValue("Zero Orders");
            row8.createCell(1).setCellValue(""+ uniqueZeroOrderSize);

            rowBeats=row8;
        }

        if (todaysOrder.size() > 0 && order) {

            if(isOrderWithAmount) {

                Row row9 = objSheet.createRow(rowBeats.getRowNum()+1);
                row9.createCell(0).setCellValue("Today Sales Value");
                // The raw orderGrandTotal is written with the currency symbol, e.g. "Rs 1017.50",
                // without the international number format used in the PDF.
                row9.createCell(1).setCellValue(currencySymbol+" "+orderGrandTotal);

                Row row10 = objSheet.createRow(row9.getRowNum()+1);
                row10.createCell(0).setCellValue("Total Line Selling");
                row10.createCell(1).setCellValue(uniqueProductCount);

                rowBeats=row10;
            }
            else {

                Row row10 = objSheet.createRow(rowBeats.getRowNum()+1);
                row10.createCell(0).setCellValue("Total Line Selling");
                row10.createCell(1).setCellValue(uniqueProductCount);

                rowBeats=row10;
            }

        }
        // Leaves one blank row after the summary before the collection, expense, remark and
        // invoice blocks, which advance rowLast the same way.
        Row rowLast = objSheet.createRow(rowBeats.getRowNum() + 2);
        rowLast.createCell(0).setCellValue(" ");

        if(todaysCollectionList.size()>0 & collections){
            Row collection=objSheet.createRow(rowLast.getRowNum() + 1);
            collection.createCell(0).setCellValue("Collection");
            Map<String,Double> paymentModeMap=new LinkedHashMap<>();
            String collectionDataEODREPORT = "";
            double cheque=0;
            double bank_transfer=0;
            double cash=0;
            double others=0;

            for (int i = 0; i < todaysCollectionList.size(); i++) {
                String allCollection=currencySymbol+" "+todaysCollectionList.get(i).payment_received;
                String pMode = todaysCollectionList.get(i).payment_method;
                // Cash, Cheque and Bank Transfer (matched ignoring case) get their own sums. Any
                // other method is summed per method name in insertion order and also into others.
                if (pMode.equalsIgnoreCase("Cash")){
                    cash+=Double.parseDouble(todaysCollectionList.get(i).payment_received);

                }else if(pMode.equalsIgnoreCase("Cheque")){
                    cheque+=Double.parseDouble(todaysCollectionList.get(i).payment_received);

                }else if(pMode.equalsIgnoreCase("Bank Transfer")){
                    bank_transfer+=Double.parseDouble(todaysCollectionList.get(i).payment_received);
                }else {
                    double otherCollection=Double.parseDouble(todaysCollectionList.get(i).payment_received);
                    // sum collections that share the same payment mode
                    paymentModeMap.put(pMode, paymentModeMap.containsKey(pMode) ? paymentModeMap.get(pMode) + otherCollection : otherCollection);
                    others+=otherCollection;
                }
                collectionDataEODREPORT +=allCollection +" (" + pMode+ ") ,";
            }

            String cheques="";
            String banks="";
            String expames="";
            StringBuilder paymentModes=new StringBuilder();


            if(cheque>0)
                cheques=currencySymbol+" "+cheque+" (Cheque)";
            if (bank_transfer>0)
                banks=currencySymbol+" "+bank_transfer+" (Bank Transfer) ";
            if(cash>0)
                expames=currencySymbol+" "+cash+" (Cash) ";
            // With up to five other methods, each is listed with its own sum. With more than five,
            // one "(Others)" entry shows their combined total. Example: UPI 100 and Card 50 give
            // "Rs 100.0 (UPI) Rs 50.0 (Card) ".
            if(others>0){
                if(paymentModeMap.size()>5)
                    paymentModes=new StringBuilder(currencySymbol+" "+others+" (Others) ");
                else
                    for(Map.Entry<String,Double> paymentM:paymentModeMap.entrySet()){
                        paymentModes.append(currencySymbol).append(" ").append(paymentM.getValue()).append(" (").append(paymentM.getKey()).append(") ");
                    }

            }

            Double totalCollections=Double.parseDouble(String.valueOf(cash+bank_transfer+cheque+others));
            // The text built inside the loop is replaced here by the grouped summary, in the order
            // cash, bank transfer, cheque, others; sums print as Java doubles, e.g. "Rs 500.0
            // (Cash)".
            collectionDataEODREPORT =expames+" "+banks+" "+cheques+" "+paymentModes;
            collectionDataEODREPORT = collectionDataEODREPORT.replaceAll(",$","");

            collection.createCell(1).setCellValue(collectionDataEODREPORT+"");

            Row totalCollection=objSheet.createRow(collection.getRowNum()+1);
            totalCollection.createCell(0).setCellValue("Total Collection");
            totalCollection.createCell(1).setCellValue(currencySymbol+" "+totalCollections);

            rowLast=totalCollection;
        }

        // Expenses are summed by status, Pending, Approved or Rejected (ignoring case). An amount
        // with any other status is left out of both the text and the total. Example: 200 Pending
        // and 50 Approved give "Rs 200.0 (Pending) Rs 50.0 (Approved)" and a total of Rs 250.0.
        if((todaysExpense.size()>0) && expense ){

            Row expenses=objSheet.createRow(rowLast.getRowNum()+1);
            expenses.createCell(0).setCellValue("Expense Reported");
            double pending=0;
            double approved=0;
            double rejected=0;

            for (int i = 0; i < todaysExpense.size(); i++) {
                String types = todaysExpense.get(i).amount;
                String statues = todaysExpense.get(i).status;
                if(statues.equalsIgnoreCase("Pending"))
                    pending+=Double.parseDouble(todaysExpense.get(i).amount);
                if(statues.equalsIgnoreCase("Approved"))
                    approved+=Double.parseDouble(todaysExpense.get(i).amount);
                if(statues.equalsIgnoreCase("Rejected"))
                    rejected+=Double.parseDouble(todaysExpense.get(i).amount);

            }

            String pends="";
            String approves="";
            String rejects="";

            if(pending>0)
                pends=currencySymbol+" "+pending+" (Pending)";
            if (approved>0)
                approves=currencySymbol+" "+approved+" (Approved) ";
            if(rejected>0)
                rejects=currencySymbol+" "+rejected+" (Rejected) ";


            Double totalCollections=Double.parseDouble(String.valueOf(pending+approved+rejected));
            String collectionDataEODREPORT =pends+" "+approves+" "+rejects;
            collectionDataEODREPORT = collectionDataEODREPORT.replaceAll(",$","");
            expenses.createCell(1).setCellValue(collectionDataEODREPORT+"");

            Row totalExpense=objSheet.createRow(expenses.getRowNum()+1);
            totalExpense.createCell(0).setCellValue("Total Expenses");
            totalExpense.createCell(1).setCellValue(currencySymbol+" "+totalCollections);

            rowLast=totalExpense;
        }

        if ((todaysRemarkList.size() > 0) && remarks) {

            Row row11 = objSheet.createRow(rowLast.getRowNum() +1);
            row11.createCell(0).setCellValue("Day Remarks");

            String remarksss = "";
            int i = 0;
            for (i = 0; i < todaysRemarkList.size(); i++) {
                // Remarks are stripped of HTML, flattened to one line and joined with "; "; the
                // last separator is removed below, e.g. "Met dealer; Stock low".
                remarksss += Html.fromHtml(todaysRemarkList.get(i).remark_details).toString().replaceAll("\n"," ").trim() + "; ";
            }
            remarksss = remarksss.replaceAll("; $","");

            row11.createCell(1).setCellValue(remarksss);

            rowLast=row11;

        }


        if (todaysOrder.size() > 0 && order) {
            if (isOrderWithAmount) {
                // The invoice starts three rows below the last block, with its title in column D
                // and the header row right under it.
                Row rowOrders = objSheet.createRow(rowLast.getRowNum() + 3);

                rowOrders.createCell(3).setCellValue("Invoice");
                Row rowOrderss = objSheet.createRow(rowOrders.getRowNum() + 1);

                rowOrderss.createCell(0).setCellValue("S.N.");
                rowOrderss.createCell(1).setCellValue("Particular/Product Name");
                rowOrderss.createCell(2).setCellValue("qty");
                rowOrderss.createCell(3).setCellValue("unit");
                rowOrderss.createCell(4).setCellValue("Rate");
                rowOrderss.createCell(5).setCellValue("Amount");

                int rowNoInvoice = rowOrderss.getRowNum();

                // A1 references count rows from 1 and POI from 0, so "$A$n" with n = getRowNum()
                // names row index n − 1. The same offset applies to every border region built this
                // way below.
                CellRangeAddress regionall11 = CellRangeAddress.valueOf("$A$" + rowNoInvoice + ":$H$" + rowNoInvoice);
                setRegionBorderWithMedium(regionall11,objSheet);


                //region print order product list
                double totalQty = 0, sTotal = 0, grandTotal = 0, discountedTotal = 0;
                int count = 0;
                sameUnit.clear();
                for (int i = 0; i < todaysOrder.size(); i++) {
                    // Per order: grand_total goes into grandTotal, and tot_amount minus its
                    // order-level discount goes into discountedTotal. With "%" the discount is a
                    // percentage of tot_amount, otherwise a flat amount, and an unparseable
                    // discount counts as 0.
                    grandTotal += Double.parseDouble(todaysOrder.get(i).grand_total);
                    Log.i("grandTotal: ",String.valueOf(grandTotal));
                    double totalAmount, totalDiscountAmount;
                    if (TextUtils.equals(todaysOrder.get(i).discount_type, "%")) {
                        totalAmount = Double.parseDouble(todaysOrder.get(i).tot_amount);
                        totalDiscountAmount = MFunction.parseDouble(todaysOrder.get(i).discount, 0D) / 100D * Double.parseDouble(todaysOrder.get(i).tot_amount);
                    } else {
                        totalAmount = Double.parseDouble(todaysOrder.get(i).tot_amount);
                        totalDiscountAmount = MFunction.parseDouble(todaysOrder.get(i).discount, 0D);
                    }
                    discountedTotal += totalAmount - totalDiscountAmount;

                    List<OrderProduct> op = new ArrayList<>();
                    op = getOrderProducts(todaysOrder.get(i).orderproducts);
                    Log.i("createXlsSize: ",String.valueOf(op.size()));

                    for (int j = 0; j < op.size(); j++) {
                        // One sheet row per product line, numbered by a running count that
                        // continues across orders, so S.N. is unique over the whole invoice.
                        rowOrderss = objSheet.createRow(rowOrderss.getRowNum() + 1);
                        count = count + 1;

                        rowOrderss.createCell(0).setCellValue(count);

                        OrderProduct orderProduct = op.get(j);
                        String colorString = "";
                        if (varColorEnabled && (orderProduct.variant_colors != null && !orderProduct.variant_colors.isEmpty())) {
                            colorString += orderProduct.variant_colors;
                        }
                        String productDetailL = orderProduct.product_name + (TextUtils.isEmpty(orderProduct.product_variant_name) ? "" : ("(" + orderProduct.product_variant_name + ")"));
                        if (!colorString.isEmpty()) {
                            productDetailL += "\n(" + colorString + ")";
                        }
                        unitName = orderProduct.unit_name;
                        totalQty = totalQty + Double.parseDouble(orderProduct.quantity);
                        sameUnit.add(orderProduct.unit_name);
                        String quantity = orderProduct.quantity;
                        String rates = orderProduct.mrp;

                        double totalAmountCalculate = 0d;
                        totalAmountCalculate = (orderProduct.mrp.isEmpty() ? 0D : MFunction.parseDouble(orderProduct.mrp, 0D)) * Double.parseDouble(orderProduct.quantity);
                        String finalrate = String.format(Locale.US, "%.2f", totalAmountCalculate);

                        double totalAmountCalculates = 0d;
                        // sTotal is the sum of mrp × quantity over all lines, the pre-discount,
                        // pre-tax value that the discount and tax rows below are measured against.
                        totalAmountCalculates  = (orderProduct.mrp.isEmpty() ? 0D : MFunction.parseDouble(orderProduct.mrp, 0D)) * Double.parseDouble(orderProduct.quantity);
                        sTotal += totalAmountCalculates;

                        rowOrderss.createCell(1).setCellValue(productDetailL);
                        rowOrderss.createCell(2).setCellValue(quantity);
                        rowOrderss.createCell(3).setCellValue(unitName);
                        rowOrderss.createCell(4).setCellValue(rates);
                        rowOrderss.createCell(5).setCellValue(finalrate);

                        int rowNo = rowOrderss.getRowNum();

                        CellRangeAddress regionall2 = CellRangeAddress.valueOf("$A$" + rowNo + ":$H$" + rowNo);
                        setRegionBorderWithMedium(regionall2,objSheet);

                    }
                }


                int rowNoInvoicendqty = rowOrderss.getRowNum()+1;
                CellRangeAddress regionall1 = CellRangeAddress.valueOf("$A$" + rowNoInvoicendqty + ":$H$" + rowNoInvoicendqty);
                setRegionBorderWithMedium(regionall1,objSheet);

                HashSet<String> units = new HashSet<>(sameUnit);
                Row rowOrderssTotalqty = objSheet.createRow(rowOrderss.getRowNum() + 1);
                rowOrderssTotalqty.createCell(1).setCellValue("TOTAL");
                // Total quantity and unit are written only when every line has the same unit name;
                // the money total is always written.
                if(units.size()<=1){
                    rowOrderssTotalqty.createCell(2).setCellValue(totalQty + " " + unitName);
                }
                rowOrderssTotalqty.createCell(5).setCellValue(currencySymbol + " " + String.format(Locale.US, "%.2f", sTotal));



                int rowNoInvoice1 = rowOrderssTotalqty.getRowNum()+1;
                CellRangeAddress regionall = CellRangeAddress.valueOf("$A$" + rowNoInvoice1 + ":$H$" + rowNoInvoice1);
                setRegionBorderWithMedium(regionall,objSheet);
                Row rowOrderssDiscount = objSheet.createRow(rowOrderssTotalqty.getRowNum() + 2);
                rowOrderssDiscount.createCell(4).setCellValue("Discount");
                // Discount = sTotal − discountedTotal, e.g. 1000 − 900 = 100. Taxes = discount +
                // grandTotal − sTotal, which equals grandTotal − discountedTotal, e.g. 1017 − 900
                // = 117.
                double grandTotalStatus = sTotal - discountedTotal;
                rowOrderssDiscount.createCell(5).setCellValue(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotalStatus));

                Row rowOrderssTaxes = objSheet.createRow(rowOrderssDiscount.getRowNum() + 1);
                rowOrderssTaxes.createCell(4).setCellValue("Taxes");
                rowOrderssTaxes.createCell(5).setCellValue(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotalStatus + grandTotal - sTotal));

                Row rowOrderssGrandTotal = objSheet.createRow(rowOrderssTaxes.getRowNum() + 1);
                rowOrderssGrandTotal.createCell(4).setCellValue("Grand Total");
                rowOrderssGrandTotal.createCell(5).setCellValue(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal ));

                rowLast = rowOrderssGrandTotal;
            }

            else {
                // Quantity-only invoice: S.N., product and quantity with unit symbol, with borders
                // drawn over columns A to D instead of A to H.
                Row rowOrders = objSheet.createRow(rowLast.getRowNum() + 3);
                rowOrders.createCell(1).setCellValue("Invoice");
                Row rowOrderds = objSheet.createRow(rowOrders.getRowNum() + 1);

                rowOrderds.createCell(0).setCellValue("S.N.");
                rowOrderds.createCell(1).setCellValue("Particular/Product Name");
                rowOrderds.createCell(2).setCellValue("Quantity");

                int rowNoInvoicedsd = rowOrderds.getRowNum();

                CellRangeAddress regionalld = CellRangeAddress.valueOf("$A$" + rowNoInvoicedsd + ":$D$" + rowNoInvoicedsd);
                setRegionBorderWithMedium(regionalld,objSheet);


                //region print order product list
                double totalQty = 0, grandTotal = 0;

                int count = 0;
                sameUnit.clear();
                for (int i = 0; i < todaysOrder.size(); i++) {
                    grandTotal += Double.parseDouble(todaysOrder.get(i).grand_total);
                    Log.i("grandTotal: ",String.valueOf(grandTotal));
                    double totalAmount, totalDiscountAmount;
                    if (TextUtils.equals(todaysOrder.get(i).discount_type, "%")) {
                        totalAmount = Double.parseDouble(todaysOrder.get(i).tot_amount);
                        totalDiscountAmount = MFunction.parseDouble(todaysOrder.get(i).discount, 0D) / 100D * Double.parseDouble(todaysOrder.get(i).tot_amount);

                    } else {
                        totalAmount = Double.parseDouble(todaysOrder.get(i).tot_amount);
                        totalDiscountAmount = MFunction.parseDouble(todaysOrder.get(i).discount, 0D);

                    }

                    List<OrderProduct> op = new ArrayList<>();
                    op = getOrderProducts(todaysOrder.get(i).orderproducts);
                    Log.i("createXlsSize: ",String.valueOf(op.size()));


                    for (int j = 0; j < op.size(); j++) {
                        rowOrderds = objSheet.createRow(rowOrderds.getRowNum() + 1);
                        count = count + 1;

                        rowOrderds.createCell(0).setCellValue(count);

                        OrderProduct orderProduct = op.get(j);
                        String colorString = "";
                        if (varColorEnabled && (orderProduct.variant_colors != null && !orderProduct.variant_colors.isEmpty())) {
                            colorString += orderProduct.variant_colors;
                        }
                        unitName = orderProduct.unit_name;
                        totalQty = totalQty + Double.parseDouble(orderProduct.quantity);
                        sameUnit.add(orderProduct.unit_name);
                        String productDetailL = orderProduct.product_name + (TextUtils.isEmpty(orderProduct.product_variant_name) ? "" : ("(" + orderProduct.product_variant_name + ")"));
                        if (!colorString.isEmpty()) {
                            productDetailL += "\n(" + colorString + ")";
                        }
                        String quantity = orderProduct.quantity + " " + orderProduct.unit_symbol;
                        String amountFinal = orderProduct.amount;
                        Double.parseDouble(amountFinal);

                        rowOrderds.createCell(1).setCellValue(productDetailL);
                        rowOrderds.createCell(2).setCellValue(quantity);

                        int rowNo = rowOrderds.getRowNum();

                        CellRangeAddress regionall3 = CellRangeAddress.valueOf("$A$" + rowNo + ":$D$" + rowNo);
                        setRegionBorderWithMedium(regionall3,objSheet);

                    }
                }

                //endregion

                int rowNoInvoicennnn = rowOrderds.getRowNum()+1;
                CellRangeAddress regionall11 = CellRangeAddress.valueOf("$A$" + rowNoInvoicennnn + ":$D$" + rowNoInvoicennnn);
                setRegionBorderWithMedium(regionall11,objSheet);

                HashSet<String> unit = new HashSet<>(sameUnit);
                Row rowOrderssTotalqty = objSheet.createRow(rowOrderds.getRowNum() + 1);
                // With mixed units the total row holds only a blank cell, so the row exists and
                // the cursor still moves past it.
                if(unit.size()<=1){
                    rowOrderssTotalqty.createCell(1).setCellValue("TOTAL");
                    rowOrderssTotalqty.createCell(2).setCellValue(totalQty + " " + unitName);
                }
                else{
                    rowOrderssTotalqty.createCell(1).setCellValue(" ");
                }

                int rowNoInvoicennn = rowOrderssTotalqty.getRowNum()+1;
                CellRangeAddress regionall2 = CellRangeAddress.valueOf("$A$" + rowNoInvoicennn + ":$D$" + rowNoInvoicennn);
                setRegionBorderWithMedium(regionall2,objSheet);

                rowLast = rowOrderssTotalqty;
            }
            Date systemDate = Calendar.getInstance().getTime();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String s = df1.format(systemDate);
            SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
            String time = mFormat.format(new Date());
            if (showNepaliDate) {
               NepaliEngDate.findByEngDate(s).getNepDate();
            }

        }

        // The footer time is the moment of export, with the date converted to Nepali when enabled;
        // only "AM" is lowered in the written text.
        Date systemDate = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String s = df1.format(systemDate);
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
        String time = mFormat.format(new Date());
        String generatedOndateTime=s+", "+time;
        if (showNepaliDate) {
            generatedOndateTime = NepaliEngDate.findByEngDate(s).getNepDate()+", "+time;
        }


        // Three empty rows separate the last block from the "Generated At" row.
        Row rowGeneratedAt = objSheet.createRow(rowLast.getRowNum()+4);
        rowGeneratedAt.createCell(0).setCellValue("Generated At:");
        rowGeneratedAt.createCell(1).setCellValue(generatedOndateTime.replace("AM","am"));

        FileUtil fileUtil = new FileUtil(mContext);
        xlsFile = fileUtil.getFileForEODDir(filename);
        // The workbook is written fully and the stream flushed and closed before the file is
        // shared.
        OutputStream fileOut = new FileOutputStream(xlsFile);
        objWb.write(fileOut);
        fileOut.flush();
        fileOut.close();
        fileUtil.shareFile(fileUtil.getUriFromFile(xlsFile));
    }


    private void showEnglishCalender() {

        // The picker opens on the device's current date, not on the date being shown.
        String language = LocaleHelper.getLanguage(mContext);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(
                        ActivityEodReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfyear, int dayOfMonth) {

                                // DatePicker months are zero-based, so they are shifted by one and
                                // padded, e.g. 2 → "03" and 11 → "12"; days are padded the same
                                // way, 5 → "05". The result has the yyyy-MM-dd form the filters
                                // compare against.
                                String months = monthOfyear < 9 ? "0" + (monthOfyear + 1) : "" + (monthOfyear + 1);
                                String days = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                                todaysDate = String.format(Locale.US, year + "-" + months + "-" + days);

                                if (!todaysDate.isEmpty()) {
                                    fetchDataFromLocal(todaysDate);
                                }
                            }
                        },
                        year,
                        month,
                        day);
                        datePickerDialog.show();
    }

    private void showNepaliCalender() {
        NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(this, new OnNepaliDateSetListener() {
            @Override
            public void onDateSet(NepaliEngDate nepaliEngDate) {
                // The Nepali picker returns a row of the date table; its Gregorian date becomes
                // the new key, so filtering always runs on Gregorian dates.
                todaysDate = nepaliEngDate.getEngDate();
                fetchDataFromLocal(todaysDate);
            }
        });
        nepaliDatePicker.showDialogue();
    }


    private void fetchDataFromLocal(String dates) {
        Log.i("fetchDataFromLocal: ", dates);

        // The spinner is shown here and hidden in the UI-thread callback at the end of the
        // background task.
        srl.setRefreshing(true);

        // The work below reads the full lists and writes many fields on the loader thread; the UI
        // is touched only in the runOnUiThread block at the end.
        loadExecutor.execute(() ->
        {
            List<OrderNew> todayOrderList = new ArrayList<>();
            List<Visits> todayVisitsList = new ArrayList<>();
            List<Remark> todayRemarkList = new ArrayList<>();
            List<NoOrderNew> todayZeroOrderList = new ArrayList<>();
            List<Collection> todayCollectionList = new ArrayList<>();
            List<String> beatNameList = new ArrayList<>();
            List<String> beatNames = new ArrayList<>();
            List<Beatplan> todayBeatplanList = new ArrayList<>();
            List<Client>todaysClientList=new ArrayList<>();
            List<String >  listOfClientsLastvisit =new ArrayList<>();
            List<OrderProduct> todayOrderProductList=new ArrayList<>();
            List<String> ProductList=new ArrayList<>();
            List<Expense> todayExpenseList=new ArrayList<>();
            List<String> clientListBeat=new ArrayList<>();
            List<String> productClient1=new ArrayList<>();
            List<String> zeroOrderClients=new ArrayList<>();
            // These fields are shared with earlier runs and are cleared so a new date does not
            // inherit the previous date's clients or outlets.
            clientList.clear();
            clientList1.clear();

            beatIDS.clear();

            Double a = 0.0;
            discountAmount = 0.0;
            totalAmount1=0;
            //region for order

            for (int i = 0; i < orders.size(); i++) {
                // created_at is reduced to its date part to compare with dates. Orders whose
                // created_at cannot be reformatted simply do not match.
                String convertDate = MFunction.getFormattedDate("yyyy-MM-dd","yyyy-MM-dd HH:mm:ss",orders.get(i).created_at);
                    Log.i("fetchDataFromLocal123: ",convertDate);
                if (convertDate.equalsIgnoreCase(dates)) {
                    todayOrderList.add(orders.get(i));
                    Log.e("OrderPlans",""+orders.get(i).client_id);
                    a = a + Double.valueOf(orders.get(i).grand_total);
                        // discountAmount adds tot_amount after the order-level discount: "%" with
                        // discount 10 on 1000 adds 900, a flat discount of 50 adds 950.
                        if(TextUtils.equals(orders.get(i).discount_type,"%"))
                    {
                        discountAmount += Double.parseDouble(orders.get(i).tot_amount) - MFunction.parseDouble(orders.get(i).discount, 0D) / 100D * Double.parseDouble(orders.get(i).tot_amount);

                    }
                    else
                    {
                        discountAmount += Double.parseDouble(orders.get(i).tot_amount) - MFunction.parseDouble(orders.get(i).discount, 0D);

                    }

                    List<OrderProduct> op = new ArrayList<>();
                    op = getOrderProducts(orders.get(i).orderproducts);
                    Log.i("createXlsSize: ",String.valueOf(op.size()));

                    for(int j=0; j<op.size(); ++j)
                    {   OrderProduct orderProducts = op.get(j);
                    double totalAmount = 0d;
                    // An empty mrp counts as 0, but quantity must parse or Double.parseDouble
                    // throws on the loader thread.
                    totalAmount = (orderProducts.mrp.isEmpty() ? 0D : MFunction.parseDouble(orderProducts.mrp, 0D)) * Double.parseDouble(orderProducts.quantity);
                    totalAmount1 += totalAmount;
                    }

                }

            }
            Log.i("orderGrandTotal: ",String.valueOf(a));

            // Locale.US keeps a dot decimal separator, which createPdf relies on when it parses
            // this string back.
            orderGrandTotal = String.format(Locale.US, "%.2f", a);
            todaysOrder = todayOrderList;
            Log.i("OrderProduct: ",String.valueOf(todaysOrder.size()));
            if(todaysOrder.size()>0)
            {
              // Collects the client of every order, repeats included, plus every product line, for
              // the distinct counts below.
              for(int k=0;k<todaysOrder.size();k++)
              {
                  productClient1.add(todaysOrder.get(k).client_id);
                  todayOrderProductList.addAll(getOrderProducts(todaysOrder.get(k).orderproducts));
              }
            }

            HashSet<String> productClients=new HashSet<>(productClient1);
            uniqueOrderSize=String.valueOf(productClients.size());
            // unique products sold on the selected date
           for(int i=0;i<todayOrderProductList.size();++i)
           {
               Log.i("OrderProduct ", todayOrderProductList.get(i).amount);
               ProductList.add(todayOrderProductList.get(i).product_id);

           }
            HashSet<String> uniqueProduct = new HashSet<>(ProductList);
            uniqueProductCount = String.valueOf(uniqueProduct.size());
          Log.i("UniqueProduct ", String.valueOf(uniqueProduct.size()));



            //endregion


            // region for clients today
            for (int i = 0; i < clients.size(); i++) {
                // New parties are clients of this employee whose created_at date equals the
                // selected date.
                String convertDate = MFunction.getFormattedDate("yyyy-MM-dd","yyyy-MM-dd HH:mm:ss",clients.get(i).created_at);
                Log.i("fetchDataFromLocalclient: ",convertDate);
                if (convertDate.equalsIgnoreCase(dates)) {
                    todaysClientList.add(clients.get(i));
                    Log.e("OrderPlans",""+clients.get(i).company_name);
                }
            }
            todaysClient = todaysClientList;
            //end region


            //region for visits
            for (int i=0;i< visits.size();i++){

                // Visits and zero orders store a plain date that is compared as-is with dates; the
                // other record types are reformatted from a date-time first.
                String visit_date = visits.get(i).date;
                Log.i("fetchDataFromLocal123: ",visit_date);
                if (visit_date.equalsIgnoreCase(dates)){

                    todayVisitsList.add(visits.get(i));

                }
            }
            todaysVisits = todayVisitsList;
            //endregion

            // region  for  planned beats
            for (int i = 0; i <beatplan.size(); i++) {
                // convertDate returns its input unchanged when parsing fails, so a malformed
                // created_at never matches the selected date.
                if (convertDate(beatplan.get(i).created_at, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equalsIgnoreCase(dates)) {
                    todayBeatplanList.add(beatplan.get(i));
                    clientListBeat.add(beatplan.get(i).beat_id);
                    Log.i("BeatPlans", ""+beatplan.get(i).beat_id);
                }
            }
            todaysBeatplan = todayBeatplanList;
            List<String> listOfBeatePlannedtIDs=new ArrayList<>();
            String AllBeatPlannedId = "";
            for (Beatplan bI : todaysBeatplan) {
                Log.i("fetchData: ",bI.beat_id);
                if (AllBeatPlannedId.isEmpty()) {
                    AllBeatPlannedId += bI.beat_id;
                } else {
                    AllBeatPlannedId += "," + bI.beat_id;
                }
               // Planned client ids are the comma-separated client_id values of every plan of the
               // day, duplicates included; classifyClients dedupes what it keeps.
               listOfBeatePlannedtIDs.addAll(Arrays.asList(bI.client_id.split(",")));

            }

            Log.i("todaysBeatplan: ",String.valueOf(todaysBeatplan.size()));

            // beatNameP is reset each run. Only the first plan's beat ids are resolved; each found
            // beat adds "name, ", e.g. "North, South, ".
            beatNameP="";
            if(todaysBeatplan.size()>0)
            {
                String[] beatId = todaysBeatplan.get(0).beat_id.split(",");
                listOfClientsLastvisit.addAll(Arrays.asList(todaysBeatplan.get(0).client_id.split(",")));
                for(String beat_ids : beatId)
                {
                    Log.i("createPdf: ",beat_ids );
                    Beats beats=Beats.findByBeatId(beat_ids);
                    if(beats!=null)
                        beatNameP+=beats.name+", ";
                    if (beats != null) {
                        List<String> beatClients = new ArrayList<>();
                        String ClientIdll = beats.client_id;
                        JsonParser parser1 = new JsonParser();
                        // A beat's client_id is parsed as a JSON array of ids; clients found with
                        // status "Active" are gathered into beatClients.
                        JsonArray clientsArray = parser1.parse(ClientIdll).getAsJsonArray();
                        if (clientsArray.size() > 0) {

                            for (JsonElement jsonElement : clientsArray) {
                                String clientId = jsonElement.getAsString();
                                Client client = Client.findByClientID(clientId);
                                if (client != null) {
                                    if (client.status.equals("Active"))
                                        beatClients.add(clientId);
                                }
                            }
                        }

                    }
                }

                // The first plan's client ids, duplicates kept; their count is the XLS "Total
                // Outlets".
                beatIDS=listOfClientsLastvisit;


            }

            for (int i=0;i< expenses.size();i++){

                try {

                    // A failure while reading one expense's date is printed and logged, and that
                    // expense is skipped while the rest are still checked.
                    String expenseCreated = MFunction.getFormattedDate("yyyy-MM-dd","yyyy-MM-dd HH:mm:ss",expenses.get(i).created_at);

                    if (expenseCreated.equalsIgnoreCase(dates)){
                        todayExpenseList.add(expenses.get(i));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CLog.Companion.logGlobalError("ActivityEdoReport#DatePasing", e);
                }
            }

            todaysExpense = todayExpenseList;


            //end region

            //region for zero order
            for (int i=0;i<zeroOrders.size();i++){

                if (zeroOrders.get(i).date.equalsIgnoreCase(dates)){

                    todayZeroOrderList.add(zeroOrders.get(i));
                    zeroOrderClients.add(zeroOrders.get(i).client_id);
                }
            }


            // The day's zero orders are kept only with the zero-order module on; without it
            // todaysZeroOrder keeps its initial empty list, so zero orders add nothing to call
            // counts or the share check.
            if(zeroOrderPermission)
            todaysZeroOrder = todayZeroOrderList;
            HashSet<String> zeroProductClients=new HashSet<>(zeroOrderClients);
            uniqueZeroOrderSize=String.valueOf(zeroProductClients.size());
            // Total calls add the distinct order clients and the distinct zero-order clients as
            // two counts, so a party with both an order and a zero order counts twice.
            String temp = String.valueOf(productClients.size()+ zeroProductClients.size());
            plannedTotalCalls=temp;

            if(todaysOrder.size()>0 || todaysZeroOrder.size() > 0)
            {
                Log.i("fetchDataFromLocal: ","false");
                totalOrderZeroOrder=String.valueOf(todaysOrder.size() + todaysZeroOrder.size());
                Log.i("fetchDataFromLocal: ",totalOrderZeroOrder);
            }


            //end region

            for (int i=0;i< remarkList.size();i++){
                    if(convertDate(remarkList.get(i).created_at, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equalsIgnoreCase(dates)) {

                        todayRemarkList.add(remarkList.get(i));
                    }
            }

            todaysRemarkList=todayRemarkList;
            String query="SELECT * FROM ATTENDANCE WHERE CHECKDATETIME LIKE ?";

            // The LIKE parameter matches attendance rows whose CHECKDATETIME starts with the
            // selected date; the value is bound, not spliced into the SQL.
            todayAttendances = Attendance.findWithQuery(Attendance.class,query, dates + "%");

            List<String> clientsIDs = new ArrayList<>();
            for (int i=0;i<todaysOrder.size();i++) {
                clientsIDs.add(todaysOrder.get(i).client_id);
            }
            for (int i=0;i<todaysZeroOrder.size();i++) {
                clientsIDs.add(todaysZeroOrder.get(i).client_id);
            }

            Log.e("CLientsID", clientsIDs.toString());

            List<OrderNew> todaysOrders;
            List<NoOrderNew> todaysNoOrders;

            // Order and zero-order clients are read again from records queried by date and
            // employee, then deduped while keeping first-seen order, ready for classifyClients.
            todaysOrders = OrderNew.findCurrentEmployeesOrderByDate(dates, strEmployeeID);
            todaysNoOrders = NoOrderNew.findCurrentEmployeesOrderByDate(dates, strEmployeeID);

            List<String> todaysOrderClients = new ArrayList<>();
            for (OrderNew orderNew : todaysOrders) {
                if (!todaysOrderClients.contains(orderNew.client_id)) {
                    todaysOrderClients.add(orderNew.client_id);
                }
            }

            List<String> todaysNoOrderClients = new ArrayList<>();
            for (NoOrderNew noOrderNew : todaysNoOrders) {
                if (!todaysNoOrderClients.contains(noOrderNew.client_id)) {
                    todaysNoOrderClients.add(noOrderNew.client_id);
                }
            }

            List<String> todayVisited = new ArrayList<>();
            for (Visits visit : todaysVisits) {
                if (!todayVisited.contains(visit.client_id)) {
                    todayVisited.add(visit.client_id);
                }
            }

            // classifyClients modifies the two lists passed to it in place, removing planned ids
            // from the order and no-order lists and deduping them, so they must not be reused
            // afterwards.
            List<String> filteredList = classifyClients(listOfBeatePlannedtIDs, todaysOrderClients, todaysNoOrderClients,todayVisited);


            // Uses indexes 3, 4, 1, 2 and 5: unplanned orders, unplanned zero orders, planned
            // orders, planned zero orders and visits. Index 0 is left out.
            String allClosedClientIds = filteredList.get(3) + "," + filteredList.get(4) + "," + filteredList.get(1) + "," + filteredList.get(2)+","+filteredList.get(5);
            String finalClients = filteredList.get(1) + "," + filteredList.get(2);



            // Planned clients that got an order or a zero order; they are deduped and resolved
            // below into beat names for listOfPlanredString.
            List<String> clientBeatIDs = new ArrayList<>(Arrays.asList(TextUtils.split(finalClients, ",")));
            HashSet<String> BeatIdSetProdcuts = new HashSet<>(clientBeatIDs);
            clientBeatIDs.clear();
            clientBeatIDs.addAll(BeatIdSetProdcuts);

            for (String Ids : clientBeatIDs) {
                Client clients= Client.findByClientID(Ids);
                if(clients!=null) {
                    if (!clientList1.contains(clients))
                        clientList1.add(clients);
                }
            }

            for (int i=0;i< clientList1.size();i++){
                Beats beatss = Beats.findByBeatId(clientList1.get(i).beat_id);

                if(beatss!=null)
                beatNames.add(beatss.name);
            }

            HashSet<String> beatsNameForClients=new HashSet<>(beatNames);
            beatNames.clear();
            beatNames.addAll(beatsNameForClients);

            listOfPlanredString = new ArrayList<>(beatNames.size());
            listOfPlanredString.addAll(beatNames);

            // Empty groups leave empty tokens between commas; ids that do not resolve to a client
            // are skipped by the null check below.
            List<String> onlyClientIds = new ArrayList<>(Arrays.asList(TextUtils.split(allClosedClientIds, ",")));


            HashSet<String> hs = new HashSet<>(onlyClientIds);
            onlyClientIds.clear();
            onlyClientIds.addAll(hs);

            for (String Ids : onlyClientIds) {

                Client client= Client.findByClientID(Ids);
                if(client!=null) {
                    if (!clientList.contains(client))
                        clientList.add(client);
                }
            }

            // One beat name per client whose beat is found, before dedupe; that raw count is the
            // first half of noOfUnscheduledBeats.
            for (int i=0;i<clientList.size();i++){
                Beats beatsName = Beats.findByBeatId(clientList.get(i).beat_id);

                if(beatsName!=null) {
                    beatNameList.add(beatsName.name);
                }



            }


           //for notordered beats
            int AllExistingBeat=(beatNameList.size());
            int visitOrOrder=todaysOrder.size()+todaysZeroOrder.size();
           // Example: clients in beats North, North and South with 4 orders and 1 zero order give
           // "3/5".
           noOfUnscheduledBeats=AllExistingBeat+"/"+visitOrOrder;

           // Dedupe through a HashSet, so the beats-covered list has no fixed order.
           HashSet<String> beatsName1 = new HashSet<>(beatNameList);
            beatNameList.clear();
            beatNameList.addAll(beatsName1);

            listOfBeatStrings = new ArrayList<>(beatNameList.size());
            listOfBeatStrings.addAll(beatNameList);


            for (int i=0;i<collectionList.size();i++){

                // Collections are matched on payment_date, not on when the record was created.
                if (convertDate(collectionList.get(i).payment_date, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equalsIgnoreCase(dates)){
                    todayCollectionList.add(collectionList.get(i));

                }
            }
            todaysCollectionList=todayCollectionList;

            // Views may only be changed on the UI thread. Once the lists and fields above are in
            // place, the spinner stops and the beat and section views are rebuilt.
            runOnUiThread(() ->
            {
                srl.setRefreshing(false);

                showAllBeats(listOfBeatStrings);

                setData(dates);

            });

        });


    }


    /**
     * The beats-covered section appears only with entries and the order module on; otherwise it is
     * hidden, so an older list never stays visible.
     */
    private void showAllBeats(ArrayList<String> beatNamearray) {
        if (beatNamearray.size() > 0 && order) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvBeats.setLayoutManager(mLayoutManager);
            rvBeats.setHasFixedSize(true);
            BeatListGridAdapter adapter = new BeatListGridAdapter(beatNamearray, this);
            adapter.notifyDataSetChanged();
            rvBeats.setAdapter(adapter);
            rvBeats.setNestedScrollingEnabled(false);
            llBeats.setVisibility(View.VISIBLE);
        } else {
            llBeats.setVisibility(View.GONE);
        }
    }

    private void checkPermissionForModule() {
        // company_settings must be a JSON object string; it is read from preferences in onCreate
        // before this runs.
        JsonObject jsonObject = new JsonParser().parse(company_settings).getAsJsonObject();

        // Each flag needs the company module switched on ("1") and the user's view permission,
        // e.g. orders needs "orders" = "1" and permission order/view.
        client = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "party")) && PermissionHandler.getPermissionStatus("party", "view");
        order = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "orders")) && PermissionHandler.getPermissionStatus("order", "view");
        // Visits depend only on the user's PartyVisit view permission, not on any company setting.
        visit = PermissionHandler.getPermissionStatus("PartyVisit", "view");
        collections = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "collections")) && PermissionHandler.getPermissionStatus("collection", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "notes")))
            PermissionHandler.getPermissionStatus("note", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "leaves")))
            PermissionHandler.getPermissionStatus("leave", "view");
        expense = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "expenses")) && PermissionHandler.getPermissionStatus("expense", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "activities")))
            PermissionHandler.getPermissionStatus("activity", "view");
        remarks = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "remarks")) && PermissionHandler.getPermissionStatus("dayremark", "view");
        TextUtils.equals("1", MFunction.getStringVal(jsonObject, "attendance"));
        beatsPlanPermission = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "beat")) && PermissionHandler.getPermissionStatus("beat-plan", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "tour_plans")))
            PermissionHandler.getPermissionStatus("tourplan", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "stock_report")))
            PermissionHandler.getPermissionStatus("stock", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "returns")))
            PermissionHandler.getPermissionStatus("return", "view");
        if (TextUtils.equals("1", MFunction.getStringVal(jsonObject, "collaterals")))
            PermissionHandler.getPermissionStatus("collateral", "view");
        // Zero-order data is also filtered out in fetchDataFromLocal when this flag is false, not
        // just hidden on screen.
        zeroOrderPermission = TextUtils.equals("1", MFunction.getStringVal(jsonObject, "zero_orders")) && PermissionHandler.getPermissionStatus("zeroorder", "view");
        Log.e("ZEROOOOOO", "" + zeroOrderPermission);
    }


    private void setData(String dates) {
        // The header shows the selected date with the current clock time, not a time stored with
        // the records.
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
        String timeStamp = mFormat.format(new Date());
        if (showNepaliDate) {
            String prNumber = NepaliEngDate.findByEngDate(dates).getNepDate();
            tvPresentDate.setText(prNumber + ", " + timeStamp);
        }
        else{
            tvPresentDate.setText(dates + ", " + timeStamp);
        }
        tvSalesmanName.setText(strSalesmanName);
        // Counters are written whatever the module flags; only the sections below are hidden by
        // them.
        tvNoOfOrders.setText(todaysOrder.size() + "");
        tvNoOfUnscheduledOrder.setText(noOfUnscheduledBeats + "");
        tvNoOfVisits.setText(todaysVisits.size()+"");

        // Each section gets a fresh adapter over the current list, because fetchDataFromLocal
        // replaces the list objects rather than filling the old ones.
        if (todaysRemarkList.size()>0&& remarks ) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvRemarks.setLayoutManager(layoutManager);
            rvRemarks.setHasFixedSize(true);
            EODRemarksAdapter adapter = new EODRemarksAdapter(this, todaysRemarkList);
            adapter.notifyDataSetChanged();
            rvRemarks.setAdapter(adapter);
            rvRemarks.setNestedScrollingEnabled(false);
            llRemarks.setVisibility(View.VISIBLE);
        }else {
            llRemarks.setVisibility(View.GONE);
        }

        // The order-count row and the order list appear and disappear together.
        if (todaysOrder.size() > 0 && order) {
            llNoOfOrders.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvOrders.setLayoutManager(layoutManager);
            rvOrders.setHasFixedSize(true);
            EodOrderParentAdapter adapter = new EodOrderParentAdapter(this, todaysOrder);
            rvOrders.setAdapter(adapter);

            rvOrders.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter.notifyDataSetChanged();
            llOrders.setVisibility(View.VISIBLE);
        } else {
            llOrders.setVisibility(View.GONE);
            llNoOfOrders.setVisibility(View.GONE);
        }
        if (todaysVisits.size()>0 && visit)
        {
            llNoOfVisits.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvVisits.setLayoutManager(layoutManager);
            rvVisits.setHasFixedSize(true);
            EodVisitsAdapter adapter = new EodVisitsAdapter(this, todaysVisits);
            rvVisits.setAdapter(adapter);
            rvVisits.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter.notifyDataSetChanged();
            llVisitss.setVisibility(View.VISIBLE);
        }else{
            llVisitss.setVisibility(View.GONE);
            llNoOfVisits.setVisibility(View.GONE);
        }

        // Zero orders appear only with entries and the module on, matching what fetchDataFromLocal
        // kept.
        if (todaysZeroOrder.size() > 0 && zeroOrderPermission) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvZeroOrder.setLayoutManager(layoutManager);
            rvZeroOrder.setHasFixedSize(true);
            EodZeroOrdersAdapter adapter = new EodZeroOrdersAdapter(this, todaysZeroOrder);
            adapter.notifyDataSetChanged();
            rvZeroOrder.setAdapter(adapter);
            rvZeroOrder.setNestedScrollingEnabled(false);
            llZeroOrders.setVisibility(View.VISIBLE);
        } else {
            llZeroOrders.setVisibility(View.GONE);
        }



        if (todaysCollectionList.size()>0 && collections){
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvCollections.setLayoutManager(layoutManager);
            rvCollections.setHasFixedSize(true);
            // The collection adapter also gets the currency symbol from onCreate so each amount is
            // prefixed like in the exports.
            EodCollectionsAdapter adapter = new EodCollectionsAdapter(this, todaysCollectionList, currencySymbol);
            adapter.notifyDataSetChanged();
            rvCollections.setAdapter(adapter);
            rvCollections.setNestedScrollingEnabled(false);
            llCollections.setVisibility(View.VISIBLE);
        }else
            llCollections.setVisibility(View.GONE);



    }


    /**
     * Sets rvBeats to a client list adapter fed with comma-joined id groups shaped like
     * classifyClients' output. Note the adapter takes the no-order ids before the order ids.
     */
    private void setrvClients(List<Client> tempList, String date, String pActiveIds, String pOrderIds,
                              String pNoOrderIds, String uOrderIds, String uNoOrderIds) {

        BClientsListAdapter adapter = new BClientsListAdapter(ActivityEodReport.this, tempList, date,
                pActiveIds, pNoOrderIds, pOrderIds, uOrderIds, uNoOrderIds, "");
        adapter.setHasStableIds(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvBeats.setLayoutManager(mLayoutManager);
        rvBeats.setHasFixedSize(true);
        rvBeats.setAdapter(adapter);

    }

    /**
     * Reformats a date string from format to formatNew, e.g. "2024-03-05 14:20:00" → "2024-03-05".
     * The input is parsed with the default locale, output uses Locale.US, and on a parse error the
     * input is returned unchanged.
     */
    public String convertDate(String dateInMilliSeconds, String format, String formatNew) {
        String dateString = dateInMilliSeconds;
        SimpleDateFormat sdfInput = new SimpleDateFormat(format);
        try {
            Date date = sdfInput.parse(dateInMilliSeconds);
            SimpleDateFormat sdfOut = new SimpleDateFormat(formatNew, Locale.US);
            dateString = sdfOut.format(date);

        } catch (ParseException e) {
        }
        return dateString;
    }

    /**
     * Parses the orderproducts JSON array into OrderProduct objects. Text that does not parse as
     * an array gives an empty list, and an element that is not an object is built from an empty
     * JsonObject instead of being dropped.
     */
    private List<OrderProduct> getOrderProducts(String orderProductsString) {

        JsonArray orderProductAry = new JsonArray();
        JsonParser parser = new JsonParser();

        try {
            orderProductAry = (JsonArray) parser.parse(orderProductsString);
        } catch (Exception e) {
        }

        List<OrderProduct> orderProductList = new ArrayList<>();

        for (JsonElement element : orderProductAry) {
            JsonObject obj = new JsonObject();

            try {
                obj = element.getAsJsonObject();
            }
            catch (Exception ex)
            {
                Log.i("ex",ex.toString());
            }
            OrderProduct orderProduct = new OrderProduct(obj);

            orderProductList.add(orderProduct);
        }
        return orderProductList;
    }

    /**
     * Line total after product discount and tax. Example: mrp 100, quantity 2, a 10 % discount
     * gives 10 per unit, times 2 = 20, so 180; one 13 % tax adds 23.4, giving 203.4. With discount
     * type "oAmt" the discount is taken once for the line, not per unit.
     */
    private Double calculateTotal(OrderProduct op) {
        double discountTaxAmount = 0D;
        double pDiscountTaxAmount = 0D;
        double totalAmount = Double.parseDouble(op.mrp) * Double.parseDouble(op.quantity);

        if (isProductDiscount) {
            //discount on product
            String pdiscount_type = op.pdiscount_type;
            pDiscountTaxAmount = getProductDiscount(op);
            if (!pdiscount_type.equals("oAmt"))
                pDiscountTaxAmount = pDiscountTaxAmount * Double.parseDouble(op.quantity);
        }

        discountTaxAmount = totalAmount - pDiscountTaxAmount;

        if (isProductTax) {
            double totalTax = 0D;
            // total_tax is a JSON array of objects with a "percent" field; each tax is applied to
            // the discounted amount and added up, not compounded. A JSON null means no tax.
            JsonElement taxEle = parser.parse(op.total_tax);
            if (!taxEle.isJsonNull()) {
                JsonArray taxAry = taxEle.getAsJsonArray();
                JsonObject taxObj;
                for (JsonElement taxEl : taxAry) {
                    taxObj = taxEl.getAsJsonObject();

                    totalTax += (discountTaxAmount * Double.parseDouble(taxObj.get("percent").getAsString()) / 100);
                }
            }
            totalAmount = discountTaxAmount + totalTax;
        } else {
            totalAmount = discountTaxAmount;
        }

        return totalAmount;
    }

    /**
     * "%" discounts are turned into an amount per unit of mrp, e.g. 10 % of 250 = 25. Any other
     * type returns the raw value, and a null or unparseable field gives 0.
     */
    private double getProductDiscount(OrderProduct op) {
        double pDiscount = 0D;

        try {
            pDiscount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%"))
                pDiscount = pDiscount * Double.parseDouble(op.mrp) / 100D;
        } catch (NullPointerException | NumberFormatException ignore) {
            pDiscount = 0D;
        }
        return pDiscount;
    }


    /**
     * Appends to temp the ids that resolve to a client. For today or a later date only clients
     * with can_handle are kept; for past dates every found client is kept.
     */
    private void removeNullClient(ArrayList<String> clientIds, ArrayList<String> temp){

        for(String clientId : clientIds){
            Client client = Client.findByClientID(clientId);
            if(client != null){
                if(!isPast(todaysDate)){

                    if (client.can_handle)
                        temp.add(clientId);
                }else {
                    temp.add(clientId);
                }
            }
        }

    }

    /**
     * True when the date falls before today's midnight, so today itself counts as not past.
     */
    private boolean isPast(String date) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setMidnight(calendar);
        long cal = calendar.getTimeInMillis();
        long longDate = MFunction.getUnixTimestamp(date, "yyyy-MM-dd");
        return longDate < cal;
    }


    /*
     * Splits the planned client ids into ordered, no-order, active and closed groups and
     * removes the planned ones from the order and no-order client lists.
     * Returns the joined ids: active, order, no order, unplanned order, unplanned no order, visits.
     * */

    private List<String> classifyClients(List<String> clientIds, List<String> todaysOrder, List<String> todaysNoOrder,List<String> todayVisits) {

        // Each id goes to order if it is in the order list, else to noOrder if in the no-order
        // list, else to closedClientIds; contains checks keep each group free of repeats.
        List<String> order = new ArrayList<>();
        List<String> noOrder = new ArrayList<>();
        List<String> active = new ArrayList<>();
        List<String> closedClientIds = new ArrayList<>();
        if (clientIds != null) {
            for (String cl : clientIds) {
                if (todaysOrder.contains(cl)) {
                    if (!order.contains(cl))
                        order.add(cl);
                } else if (todaysNoOrder.contains(cl)) {
                    if (!noOrder.contains(cl))
                        noOrder.add(cl);
                }
                else if (todaysOrder.contains(cl))
                {
                    if(!active.contains(cl))
                        active.add(cl);
                }
                else {
                    if (!closedClientIds.contains(cl))
                        closedClientIds.add(cl);
                }
            }
        }

        // Planned ids are removed from the caller's lists so the remaining ids are the unplanned
        // orders and zero orders.
        todaysOrder.removeAll(active);
        todaysOrder.removeAll(order);
        todaysOrder.removeAll(noOrder);

        todaysNoOrder.removeAll(active);
        todaysNoOrder.removeAll(order);
        todaysNoOrder.removeAll(noOrder);

        // to remove duplicate entries
        Set<String> unOrderSet = new HashSet<>(todaysOrder);
        todaysOrder.clear();
        todaysOrder.addAll(unOrderSet);

        Set<String> unNoOrderSet = new HashSet<>(todaysNoOrder);
        todaysNoOrder.clear();
        todaysNoOrder.addAll(unNoOrderSet);


        String pActiveIds = TextUtils.join(",", active);
        String pOrderIds = TextUtils.join(",", order);
        String pNoOrderIds = TextUtils.join(",", noOrder);
        String uOrderIds = TextUtils.join(",", todaysOrder);
        String uNoOrderIds = TextUtils.join(",", todaysNoOrder);
        String visitIds = TextUtils.join(",",todayVisits);

        Log.i("classifyBeats", "pActive :" + pActiveIds);
        Log.i("classifyBeats", "pOrder :" + pOrderIds);
        Log.i("classifyBeats", "pNoOrder :" + pNoOrderIds);
        Log.i("classifyBeats", "uOrder :" + uOrderIds);
        Log.i("classifyBeats", "uNoOrder :" + uNoOrderIds + "\n");

        ArrayList<String> sendData = new ArrayList<>();
        sendData.add(pActiveIds);
        sendData.add(pOrderIds);
        sendData.add(pNoOrderIds);
        sendData.add(uOrderIds);
        sendData.add(uNoOrderIds);
        sendData.add(visitIds);

        return sendData;
    }

    /**
     * Resolves beat ids to names, skipping unknown ids. For a past date every found beat is named;
     * otherwise a beat is named only if at least one of its clients has can_handle.
     */
    private ArrayList<String> getBeatNames(ArrayList<String> beats, boolean past) {
        ArrayList<String> names = new ArrayList<>();
        if(past) {
            for (String b : beats) {
                Log.i("beatlientcheck", "called1");
                Log.i("beatlientcheck", " id " +b);
                Beats bea = Beats.findByBeatId(b);
                if (bea != null) {
                    Log.i("beatlientcheck", "called2");
                    Log.i("beatlientcheck", "called3");
                    names.add(bea.name);
                }
            }
        } else {
            for (String b : beats) {
                Log.i("beatlientcheck", "called1");
                Log.i("beatlientcheck", " id " +b);
                Beats bea = Beats.findByBeatId(b);
                if (bea != null) {
                    Log.i("beatlientcheck", "called2");
                    if (beatContainsAllowedClients(bea)) {
                        Log.i("beatlientcheck", "called3");
                        names.add(bea.name);
                    }
                }

            }
        }

        return names;
    }



    /**
     * Parses the beat's client_id JSON array and returns true at the first non-null id whose
     * client exists and has can_handle; false when none does or the array is empty.
     */
    private boolean beatContainsAllowedClients(Beats beat) {
        JsonParser parser = new JsonParser();
        JsonArray clientsArray = (JsonArray) parser.parse(beat.client_id);

        for (JsonElement element : clientsArray) {

            if (!element.isJsonNull()) {

                Client client = Client.findByClientID(element.getAsString());

                if (client != null) {
                    if (client.can_handle)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a centered cell whose text is split between FreeSans and the Arabic font by glyph. An
     * empty string returns a plain empty cell without loading fonts.
     */
    public static PdfPCell getNormalCell(String string) throws DocumentException, IOException {

        if (string != null && "".equals(string))
            return new PdfPCell();

        FontSelector fontSelector = new FontSelector();
        fontSelector.addFont(FontFactory.getFont(FONT_HINDI, BaseFont.IDENTITY_H, true));
        fontSelector.addFont(FontFactory.getFont(FONT_ARABIC, BaseFont.IDENTITY_H, true));

        PdfPCell c1 = new PdfPCell(new Phrase(new Phrase(fontSelector.process(string))));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        return c1;
    }
    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.getLanguage(mContext);
    }

    @Override
    protected void onDestroy() {
        // Stops the loader from taking new work; a filtering run already in progress is not
        // interrupted.
        loadExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Puts a medium border on all four outer edges of the region; cells inside the region keep
     * their own borders.
     */
    private void setRegionBorderWithMedium(CellRangeAddress region, Sheet sheet) {
        Workbook wb = sheet.getWorkbook();
        // 2 is the medium border style
        RegionUtil.setBorderBottom(2, region, sheet, wb);
        RegionUtil.setBorderLeft(2, region, sheet, wb);
        RegionUtil.setBorderRight(2, region, sheet, wb);
        RegionUtil.setBorderTop(2, region, sheet, wb);
    }

}
