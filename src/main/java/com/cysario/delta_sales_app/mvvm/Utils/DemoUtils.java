/*
 * Fills the local database and preferences with a fixed set of demo records, so the app can be
 * shown without a server. createDemoData runs each create step inside one Sugar transaction, in an
 * order where later steps look up rows that earlier steps saved: clients, products and delivery
 * statuses by their string ids. Fixed arrays give most field values, and a Faker and a Random fill
 * the rest. Company settings, party types, banks, taxes and the user's name go into
 * SecurePreferences; leave types and a colour go into the app's own preferences.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.text.TextUtils;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.BussinessTypes;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SecurePreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import io.bloco.faker.Faker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DemoUtils {
    /**
     * Produces random city names, sentences and department names for beats and business types, so
     * those texts differ on each run.
     */
    private Faker faker;
    /**
     * Picks star flags, beat ids, skipped attendance days and each order's delivery status.
     */
    private Random random;
    /**
     * Both values a product's star_product flag can take; createProducts picks one at random.
     */
    private static String[] onOff = new String[]{"0", "1"};
    /**
     * Client types by index: the first client gets "8", the second "7", the third "6"; these are
     * ids in the party_types list stored by createCompanyData.
     */
    private static String[] clientTypeIds = new String[]{"8", "7", "6"};

    public DemoUtils() {
        faker = new Faker();
        random = new Random();
    }

    /**
     * The order of the steps matters: clients must exist before createCollections and createOrders
     * look them up by id, products before createOrders, and delivery statuses before createOrders
     * reads them by status id. Beats come first because clients take beat ids 1..5.
     */
    public void createDemoData() {
        // Running every save in one transaction groups all the inserts together instead of
        // committing each row on its own.
        SugarTransactionHelper.doInTransaction(() -> {
            createBeats(5);
            createClients(3);
            createProducts(8);
            createBTypes(5);
            createDeliveryStatus(2);
            createCompanyData();
            createAttendance(60);
            createOrders(6);
            createCollections(3);
        });
    }

    /**
     * Makes one cash collection per client, for client ids "1".."n", so n may not exceed the three
     * clients created. The payment dates start ten days before today and move forward one day per
     * record; with n = 3 they fall 10, 9 and 8 days ago.
     */
    private void createCollections(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -10);
        for (int i = 0; i < n; i++) {
            Collection collection = new Collection();
            String created_at = MFunction.getCurrentDateTime();
            // The lookup result is used without a null check, so a client with this id must
            // already be saved.
            Client c = Client.findByClientID(String.valueOf(i + 1));
            collection.client_id = c.client_id;
            collection.client_name = c.company_name;
            collection.payment_received = "20000";
            collection.due_payment = "0";
            collection.payment_date = MFunction.getDate(calendar.getTimeInMillis());
            collection.cheque_date = MFunction.getDate(calendar.getTimeInMillis());
            // The unix payment date is parsed back from the formatted date string, so it carries
            // only the day, while unix_created_at below keeps the full creation time.
            collection.unix_payment_date = MFunction.getUnixTimestamp(collection.payment_date);
            // The next date is always two days after the payment date, for example 10 days ago
            // plus 2 gives 8 days ago.
            collection.next_date = MFunction.getDate(calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(2L));
            collection.payment_method = "Cash";
            collection.payment_note = "Cash received";
            collection.payment_status_note = "Cash received";
            collection.created_at = created_at;
            collection.unix_created_at = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
            collection.sync_flag = true;
            collection.save();
            // Moves the base date forward one day for the next collection.
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Makes n orders, each for one product with the same index (order i + 1 uses product i + 1).
     * Clients are taken from client_ids in pairs, so n may not exceed 6. Dates begin today and go
     * back one day per order.
     */
    private void createOrders(int n) {
        String[] client_ids = new String[]{"1", "1", "2", "2", "3", "3"};
        String[] delivery_status_id = new String[]{"1", "2"};
        List<Tax> taxList = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Parses the taxes field into Tax objects, which are stored on each order as JSON; the
        // grand total below uses a constant 13 percent rather than reading this list.
        JsonArray array = (JsonArray) parser.parse(taxes);
        for (JsonElement e : array) {
            JsonObject jsonObject = e.getAsJsonObject();

            String tax_id = MFunction.getStringVal(jsonObject, "id");
            String tax_name = MFunction.getStringVal(jsonObject, "tax_name");
            String tax_value = MFunction.getStringVal(jsonObject, "tax_percent");
            taxList.add(new Tax(tax_id, tax_name, tax_value));
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < n; i++) {
            OrderNew orderNew = new OrderNew();
            Client client = Client.findByClientID(client_ids[i]);
            List<OrderProduct> orderProducts = getOrderProducts(String.valueOf(i + 1));
            orderNew.client_unique_id = client.unique_id;
            orderNew.client_id = client.client_id;
            orderNew.order_no = String.valueOf(i + 1);
            orderNew.client_company_name = client.company_name;
            orderNew.client_name = client.name;
            orderNew.product_level_tax_flag = "0";
            orderNew.product_level_discount_flag = "0";
            orderNew.order_date = MFunction.getDate(calendar.getTimeInMillis());
            // Order lines and taxes are kept on the order as JSON text, not as linked rows.
            orderNew.orderproducts = new Gson().toJson(orderProducts);
            orderNew.discount = "10";
            orderNew.employee_id = "9999";
            orderNew.taxes = new Gson().toJson(taxList);
            orderNew.discount_type = "%";
            // The employee name is read from the app's preferences under "name".
            orderNew.employee_name = MFunction.getMyPrefVal("name", MyApp.getContext());
            double total = 0;
            // The subtotal is rate times quantity summed over the lines, worked in float; order 1
            // has one line, 30000 * 5 = 150000.
            for (OrderProduct pp : orderProducts) {
                float qty = Float.parseFloat(pp.quantity);
                float rate = Float.parseFloat(pp.rate);
                double amt = rate * qty;
                total += amt;
            }
            // tot_amount stores the subtotal before discount and tax.
            orderNew.tot_amount = String.valueOf(MFunction.roundDown3(total));
            double discount = Double.parseDouble(orderNew.discount);
            // The discount is a percentage of the subtotal unless discount_type is "Amt"; here the
            // type is "%", so 10 percent of 150000 removes 15000 and leaves 135000.
            if (discount > 0) {
                if (!TextUtils.equals(orderNew.discount_type, "Amt")) {
                    discount = (discount / 100) * total;
                }
                total = total - discount;
            }
            // A flat 13 percent tax is added after the discount: 135000 + 17550 = 152550, which
            // becomes grand_total through roundDown2.
            double tax = (13.0 / 100);
            total += tax * total;
            orderNew.grand_total = "" + MFunction.roundDown2(total);

            // Picks status id "1" or "2" at random; both exist only if createDeliveryStatus has
            // already run with n = 2, and the title, id and colour are copied from that row onto
            // the order.
            DeliveryStatus ds = DeliveryStatus.findByStatusId(delivery_status_id[random.nextInt(2)]);
            orderNew.delivery_status = ds.getTitle();
            orderNew.delivery_status_id = ds.getStatus_id();
            orderNew.delivery_status_color = ds.getColor();
            // The order's unix_timestamp holds the full calendar time in milliseconds, while
            // order_date holds only the formatted date.
            orderNew.unix_timestamp = calendar.getTimeInMillis();
            orderNew.sync_flag = true;
            orderNew.save();
            // Steps back one day so each following order is dated a day earlier.
            calendar.add(Calendar.DATE, -1);
        }
    }

    /**
     * Builds a one-line order for the product whose id is given; the product must exist, since its
     * mrp is parsed straight away. The line's rate is the mrp and its quantity is 5, so product 1
     * gives amount "150000.0".
     */
    private List<OrderProduct> getOrderProducts(String id) {
        List<OrderProduct> products = new ArrayList<>();
        Product p = Product.findByProductID(id);
        OrderProduct orderProduct = new OrderProduct(p);
        orderProduct.rate = p.mrp;
        orderProduct.quantity = "5";
        // The 8 percent line discount is only recorded; amount and ptotal_amt below are both the
        // full rate times quantity, and the order sets its product-level discount flag to "0".
        orderProduct.pdiscount = "8";
        orderProduct.pdiscount_type = "%";
        double t = Double.parseDouble(p.mrp) * Double.parseDouble(orderProduct.quantity);
        orderProduct.amount = String.valueOf(t);
        orderProduct.ptotal_amt = String.valueOf(t);
        products.add(orderProduct);
        return products;
    }


    /**
     * Writes check-in and check-out records for n days, starting 60 days before today, then saves
     * two leaves. Three random day numbers are skipped: two as absences and one as the tour-plan
     * day, whose date becomes the first leave. Random.nextInt(60) yields 0..59 while the days run
     * 1..n, so a draw of 0 matches no day; if the tour-plan draw is 0, calTo keeps the current
     * time.
     */
    private void createAttendance(int n) {
        Calendar calTo = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -60);
        // Minutes and seconds are zeroed so the records land exactly on the hours set below, for
        // example 10:00:00 and 18:00:00.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int absent = random.nextInt(60);
        int absent1 = random.nextInt(60);
        int tourplan_day = random.nextInt(60);
        for (int i = 1; i <= n; i++) {
            if (i != absent && i != absent1 && i != tourplan_day) {
                // Calendar.DAY_OF_WEEK equals 1 on Sunday, so Sundays get no attendance.
                if (!(calendar.get(Calendar.DAY_OF_WEEK) == 1)) {
                    calendar.set(Calendar.HOUR_OF_DAY, 10);
                    // Check type "1" is saved at 10:00 and check type "2" at 18:00 on the same
                    // day.
                    saveAttendance(calendar, "1");
                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                    saveAttendance(calendar, "2");
                }
            }
            if (i == tourplan_day) {
                // Copies the time instead of sharing the Calendar, because calendar keeps moving
                // forward after this day.
                calTo.setTimeInMillis(calendar.getTimeInMillis());
            }
            calendar.add(Calendar.DATE, 1);
        }

        // The approved leave starts and ends on the same day, the tour-plan day.
        saveLeaves("1", "I will not be able to work today as I am suffering from mild fever.", "Approved", calTo, calTo);
        // The pending leave starts four months after that day and ends six days later, a span of
        // seven calendar dates. calendar is reused as the end date, since the attendance loop is
        // finished.
        calTo.add(Calendar.MONTH, 4);
        calendar.setTime(calTo.getTime());
        calendar.add(Calendar.DATE, 6);
        saveLeaves("6", "I would like to request for annual leave as I plan to visit my family.", "Pending", calTo, calendar);
    }

    /**
     * Formats both calendars as dates and saves a Leave whose unix start and end are parsed back
     * from those strings with the "yyyy-MM-dd" pattern. Only the date part survives, and the
     * calendars are read but not changed.
     */
    private void saveLeaves(String leave_type, String reason, String status, Calendar calFrom, Calendar calTo) {
        String from = MFunction.getDate(calFrom.getTimeInMillis());
        String to = MFunction.getDate(calTo.getTimeInMillis());
        Leave leave = new Leave();
        leave.leavetype = leave_type;
        leave.leave_desc = reason;
        leave.start_date = from;
        leave.end_date = to;
        leave.sync_flag = true;
        leave.status = status;
        // The unix dates come from the formatted strings, so any time of day in the calendars is
        // dropped.
        leave.unix_start_date = MFunction.getUnixTimestamp(from, "yyyy-MM-dd");
        leave.unix_end_date = MFunction.getUnixTimestamp(to, "yyyy-MM-dd");
        leave.created_at = MFunction.getCurrentDateTime();
        leave.unix_created_at = System.currentTimeMillis();
        leave.save();
    }

    /**
     * Every date and time field of the record is taken from the same calendar instant, so adate,
     * atime, year, month and unix_time agree with check_datetime.
     */
    private void saveAttendance(Calendar calendar, String checkType) {
        String dateTime = MFunction.getDateTime(calendar.getTimeInMillis());
        Attendance attendance = new Attendance();
        attendance.check_type = checkType;
        attendance.check_datetime = dateTime;
        attendance.adate = MFunction.getDate(calendar.getTimeInMillis());
        attendance.atime = MFunction.getTime(calendar.getTimeInMillis());
        attendance.device = "";
        attendance.created_at = dateTime;
        attendance.year = MFunction.getYear(calendar.getTimeInMillis());
        attendance.month = MFunction.getMonth(calendar.getTimeInMillis());
        attendance.unix_time = MFunction.getUnixTimestamp(dateTime);
        attendance.auto_checkout = false;
        attendance.sync_flag = true;
        attendance.save();
    }

    /**
     * Creates status ids "1".."n" with matching titles and colours by index; the arrays hold two
     * entries, so n may not exceed 2. Both statuses allow orders to be edited and deleted.
     */
    private void createDeliveryStatus(int n) {
        String[] status = new String[]{"Pending", "Approved"};
        String[] color = new String[]{"#f39c12", "#22bb33"};
        for (int i = 1; i <= n; i++) {
            DeliveryStatus ds = new DeliveryStatus();
            ds.setStatus_id(String.valueOf(i));
            ds.setOrder_edit_flag("1");
            ds.setOrder_delete_flag("1");
            ds.setColor(color[i - 1]);
            ds.setTitle(status[i - 1]);
            ds.save();
        }
    }

    /**
     * Saves n business types with ids "1".."n" and random department names, so the names differ on
     * each run.
     */
    private void createBTypes(int n) {
        for (int i = 1; i <= n; i++) {
            BussinessTypes bussinessTypes = new BussinessTypes();
            bussinessTypes.setBussiness_id(String.valueOf(i));
            bussinessTypes.setBusiness_name(faker.commerce.department());
            bussinessTypes.save();
        }
    }

    /**
     * Stores company-wide data the app reads from preferences: leave types in the app's
     * preferences, and taxes, party types, banks, company settings and the current user in
     * SecurePreferences.
     */
    private void createCompanyData() {
        saveLeaveTypes(MFunction.getJsonCommonData(MyApp.getContext()));
        SecurePreferences preferences = new SecurePreferences(MyApp.getContext(), "deltasalesapp-preference", "SECURE_PREFERENCES_KEY", true);
        preferences.put("tax_types", taxes);
        preferences.put("party_types", "[{\"id\":\"5\",\"company_id\":\"3\",\"name\":\"Super Distributor\",\"short_name\":\"SD\",\"parent_id\":\"0\",\"status\":null,\"allow_salesman\":\"0\",\"created_at\":\"2019-09-18 13:15:12\",\"updated_at\":\"2019-09-18 13:15:12\"},{\"id\":\"6\",\"company_id\":\"3\",\"name\":\"Distributor\",\"short_name\":\"D\",\"parent_id\":\"5\",\"status\":null,\"allow_salesman\":\"0\",\"created_at\":\"2019-09-18 13:17:45\",\"updated_at\":\"2019-09-18 13:17:45\"},{\"id\":\"7\",\"company_id\":\"3\",\"name\":\"Wholesaler\",\"short_name\":\"W\",\"parent_id\":\"6\",\"status\":null,\"allow_salesman\":\"1\",\"created_at\":\"2019-12-26 17:27:03\",\"updated_at\":\"2019-12-26 17:27:03\"},{\"id\":\"8\",\"company_id\":\"3\",\"name\":\"Retailer\",\"short_name\":\"R\",\"parent_id\":\"7\",\"status\":null,\"allow_salesman\":\"1\",\"created_at\":\"2019-09-18 13:18:27\",\"updated_at\":\"2019-09-18 13:18:27\"}]");
        preferences.put("banks", "[{\"id\":\"14\",\"company_id\":\"3\",\"name\":\"Laxmi Bank\",\"desc\":null,\"status\":null,\"created_at\":\"2019-05-29 13:22:06\",\"updated_at\":\"2019-07-22 20:39:34\"},{\"id\":\"17\",\"company_id\":\"3\",\"name\":\"Standard Chartered Bank\",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-18 22:42:45\",\"updated_at\":\"2019-07-18 22:42:45\"},{\"id\":\"18\",\"company_id\":\"3\",\"name\":\"NIC Bank\",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-19 03:47:31\",\"updated_at\":\"2019-07-19 03:47:31\"},{\"id\":\"21\",\"company_id\":\"3\",\"name\":\"NMB Bank\",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-22 20:48:13\",\"updated_at\":\"2019-07-22 20:48:13\"},{\"id\":\"22\",\"company_id\":\"3\",\"name\":\"Nabil Bank \",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-22 20:48:20\",\"updated_at\":\"2019-07-22 20:48:20\"},{\"id\":\"23\",\"company_id\":\"3\",\"name\":\"NCC  Banks\",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-29 20:55:53\",\"updated_at\":\"2019-10-30 20:11:21\"},{\"id\":\"25\",\"company_id\":\"3\",\"name\":\"NMB Bank ( Biratnagar)\",\"desc\":null,\"status\":\"Active\",\"created_at\":\"2019-07-29 21:21:50\",\"updated_at\":\"2019-07-29 21:21:50\"}]");
        preferences.put("company_settings", "{\"id\":\"3\",\"company_id\":\"3\",\"title\":\"Demo\",\"email\":\"demo@salesdemo.example\",\"phonecode\":\"977\",\"phone\":\"0123456789\",\"ext_no\":null,\"mobile\":\"0123456789\",\"logo\":\"744903535_1488441909-1538373185.png\",\"logo_path\":\"\\/storage\\/app\\/public\\/uploads\\/democo\\/logo\\/744903535_1488441909-1538373185.png\",\"small_logo\":\"744903535_1488441909-1538373185.png\",\"small_logo_path\":\"\\/storage\\/app\\/public\\/uploads\\/democo\\/logo\\/744903535_1488441909-1538373185.png\",\"favicon\":\"images (3)-1538041883.jpg\",\"favicon_path\":\"\\/storage\\/app\\/public\\/uploads\\/democo\\/logo\\/images (3)-1538041883.jpg\",\"default_currency\":\"NPR\",\"currency_format\":null,\"currency_symbol\":\"Rs\",\"time_zone\":\"Asia\\/Kathmandu\",\"date_format\":\"dd-M-yyyy\",\"date_type\":null,\"order_prefix\":\"demo\",\"order_no_start\":\"0\",\"invoice_prefix\":\"INVdemo\",\"smtp_host\":null,\"smtp_username\":null,\"smtp_password\":null,\"smtp_port\":null,\"invoice_mail_from\":null,\"recovery_mail_from\":null,\"other_mails_from\":null,\"invoice_logo\":null,\"invoice_text\":null,\"login_logo\":null,\"login_logo_path\":null,\"login_title\":null,\"login_description\":null,\"copyright_text\":null,\"location\":null,\"city\":\"29816\",\"state\":\"2572\",\"country\":\"153\",\"zip\":null,\"address_1\":null,\"address_2\":null,\"opening_time\":\"15:30:00\",\"closing_time\":\"15:30:00\",\"order_with_amt\":\"0\",\"order_approval\":\"1\",\"brand\":\"1\",\"beat\":\"1\",\"order_with_authsign\":\"1\",\"dynamic_unit\":\"1\",\"loc_fetch_interval\":\"86400\",\"latitude\":\"26.4524746\",\"longitude\":\"87.0000000\",\"created_at\":\"2018-09-27 20:12:46\",\"updated_at\":\"2020-03-23 10:30:37\",\"ncal\":\"0\",\"attendance\":\"1\",\"livetracking\":\"1\",\"party\":\"1\",\"product\":\"1\",\"orders\":\"1\",\"collections\":\"1\",\"notes\":\"0\",\"activities\":\"1\",\"expenses\":\"1\",\"leaves\":\"1\",\"gpsreports\":\"1\",\"pdcs\":\"1\",\"announcement\":\"1\",\"remarks\":\"1\",\"cincout\":\"1\",\"dso\":\"1\",\"dsobyunit\":\"1\",\"ordersreport\":\"1\",\"psoreport\":\"1\",\"spwise\":\"1\",\"dpartyreport\":\"1\",\"dempreport\":\"1\",\"stock_report\":\"1\",\"tour_plans\":\"1\",\"returns\":\"1\",\"zero_orders\":\"1\",\"non_zero_discount\":\"0\",\"product_level_tax\":\"0\",\"product_level_discount\":\"0\",\"collaterals\":\"1\",\"uploadtypes\":\"jpeg,jpg,png,gif,doc,docx,odt,pdf,csv,xlsx,xls,zip,txt\",\"file_upload_size\":\"5120\",\"var_colors\":\"1\",\"country_name\":\"Nepal\",\"state_name\":\"Koshi\",\"city_name\":\"Biratnagar\"}");

        // Uses the signed-in Firebase user's display name when there is one, otherwise a fixed
        // name; either way the employee id is "9999", the same id the demo orders carry.
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            preferences.put("name", currentUser.getDisplayName());
            preferences.put("employee_id", "9999");
        } else {
            preferences.put("name", "Elon Musk");
            preferences.put("employee_id", "9999");
        }
        // The pending colour goes to the app's own preferences through MFunction, not to
        // SecurePreferences.
        MFunction.putMyPrefVal("pending_color", "#f02424", MyApp.getContext());
    }

    /**
     * The JSON must be an object with a "leave_types" array; the cast throws ClassCastException if
     * the top level is not an object.
     */
    private void saveLeaveTypes(String json) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = (JsonObject) jsonParser.parse(json);
        JsonArray leaveTypesArray = jsonObject.getAsJsonArray("leave_types");

        //save leave types to preferences
        MFunction.putMyPrefVal("leave_types", leaveTypesArray.toString(), MyApp.getContext());
    }

    /**
     * Creates beats with ids "1".."n" and names "beat1".."beatn"; clients pick beat ids from 1..5,
     * so n must be at least 5 for each client's beat to exist.
     */
    private void createBeats(int n) {
        for (int i = 1; i <= n; i++) {
            Beats beat = new Beats();
            beat.beat_id = String.valueOf(i);
            beat.name = "beat" + i;
            beat.city_name = faker.address.city();
            beat.desc = faker.lorem.sentence();
            beat.save();
        }
    }

    /**
     * Arrays are read by index i, so n may not exceed their eight entries. Product ids run
     * "1".."n", which createOrders relies on to find product i + 1.
     */
    private void createProducts(int n) {
        String[] product_name = new String[]{"Lenovo g553", "Lenovo g556", "Macbook i5", "Macbook i9", "Hp Omen 5", "Hp Omen 9", "Hp pavilion 56", "Hp pavilion 80"};
        String[] brand_name = new String[]{"Lenovo", "Lenovo", "Apple", "Apple", "Hp", "Hp", "Hp", "Hp"};
        int[] imgs = new int[]{R.drawable.lenovo, R.drawable.lenovo, R.drawable.mac, R.drawable.mac, R.drawable.hp, R.drawable.hp,
                R.drawable.hp, R.drawable.hp};
        String[] category = new String[]{"Notebook", "Notebook", "Macbook", "Macbook", "Gaming", "Gaming", "Notebook", "Notebook"};
        String[] mrp = new String[]{"30000", "50000", "80000", "90000", "98000", "120000", "70000", "129000"};
        for (int i = 0; i < n; i++) {
            Product p = new Product();
            p.product_id = String.valueOf(i + 1);
            p.brand_name = brand_name[i];
            p.product_name = product_name[i];
            p.star_product = onOff[random.nextInt(onOff.length)];
            p.category_name = category[i];
            p.mrp = mrp[i];
            p.variant = "";
            p.status = "Active";
            p.unit_symbol = "pc";
            p.unit = "pc";
            p.unit_name = "pc";
            p.sync_flag = true;
            // image_path holds a drawable resource id as a decimal string, not a file path.
            p.image_path = String.valueOf(imgs[i]);
            p.save();
        }
    }

    /**
     * Arrays are read by index, so n may not exceed three. Client ids run "1".."n", and
     * client_code and phone add the index to a base, giving 9092, 9093, 9094 for the codes.
     */
    private void createClients(int n) {
        String[] name = new String[]{"AB electronics", "Crystal electronics wholesalers", "World  electronics Distributor"};
        String[] about = new String[]{"Deals in electronics", "Deals in wholesale electronics", "Top level electronics distributors"};
        String[] contact_person = new String[]{"Sam Carter", "Jordan Lee", "Casey Morgan"};
        String[] website_url = new String[]{"www.abelectronics.example", "www.crystalelectronics.example", "www.worldelectronics.example"};
        String[] emails = new String[]{"info@abelectronics.example", "info@crystalelectronics.example", "info@worldelectronics.example"};
        String[] add = new String[]{"Kalimati", "Kuleshwor", "Kalanki"};


        for (int i = 0; i < n; i++) {
            Client c = new Client();
            c.client_id = String.valueOf(i + 1);
            // Client i takes clientTypeIds[i], so the type order follows the client order.
            c.client_type = clientTypeIds[i];
            // The beat id is drawn from 1..5.
            c.beat_id = String.valueOf(random.nextInt(5) + 1);
            c.about = about[i];
            c.can_handle = true;
            c.can_access = true;
            c.pin = "44600";
            c.client_code = String.valueOf(9092 + i);
            c.city_name = "Kathmandu";
            c.country_name = "Nepal";
            c.state_name = "Bagmanti";
            c.website = website_url[i];
            c.email = emails[i];
            c.address_1 = add[i];
            c.name = contact_person[i];
            c.company_name = name[i];
            c.status = "Active";
            c.pan = "Vat 009472" + i;
            c.phone = String.valueOf(9878675456L + i);
            c.sync_flag = true;
            c.created_at_unix = MFunction.getUnixTimestamp();
            c.save();
        }
    }

    /**
     * A JSON array holding one 13 percent tax; createOrders parses it into Tax objects, and
     * createCompanyData stores the raw text under "tax_types".
     */
    private String taxes = "[{\"id\":\"33\",\"company_id\":\"3\",\"tax_name\":\"Vat\",\"tax_percent\":\"13.00\",\"default_flag\":\"1\"}]";
}
