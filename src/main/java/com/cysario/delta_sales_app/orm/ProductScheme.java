/*
 * Stores product promotion schemes received from the server as local rows and answers lookups
 * about them. The JsonObject constructor turns each server record into a row, storing every field
 * as text and using "" for missing or null keys. The server "id" is kept in scheme_id, separate
 * from the local row id. Date-window queries find the active scheme for a product or variant and a
 * party. The per-scheme getters then fetch that scheme's row again by scheme_id to read one field,
 * parsing numbers where needed.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProductScheme extends SugarRecord {
    /**
     * Server id of the scheme; every by-id lookup below matches on this column (queried as
     * schemeid), not on the local row id.
     */
    public String scheme_id;
    public String user_id;
    public String company_id;
    public String employee_id;
    public String scheme_type_id;
    public String name;
    public String description;
    /**
     * start_date and end_date are compared as text in the date-window queries, so they and the
     * caller's currentDateTime must share one fixed-width, most-significant-first format for <=
     * and >= to follow date order.
     */
    public String start_date;
    public String end_date;
    public String status;
    public String image;
    public String option;
    public String product_id;
    public String product_variant;
    public String offered_product;
    public String offered_product_variant;
    public String qty;
    public String offered_qty;
    public String amount;
    public String discount_amount;
    public String percentage_off;
    public String created_at;
    public String updated_at;

    /**
     * Raw parties text from the server, matched with LIKE against a party id in the active-scheme
     * queries.
     */
    public String parties;

    public ProductScheme() { }

    /**
     * Returns the scheme_id of one active scheme for the product and party whose start and end
     * dates enclose currentDateTime, or null when none matches. With no ORDER BY, SQLite decides
     * which row comes first when several match.
     */
    public String getActiveSchemeByProductId(String productId, String partyId, String currentDateTime)
    {
        String query = "SELECT * FROM PRODUCT_SCHEME WHERE productid LIKE ? AND parties LIKE ? AND startdate <= ? AND enddate >= ? AND status = 'Active' ";
        // String.valueOf turns a null argument into the text "null" rather than SQL NULL. The
        // values reach LIKE unchanged, so any % or _ wildcards must come from the caller; without
        // them LIKE matches the whole column value, ignoring ASCII case.
        List<ProductScheme> list = ProductScheme.findWithQuery(ProductScheme.class, query, String.valueOf(productId), String.valueOf(partyId), String.valueOf(currentDateTime), String.valueOf(currentDateTime));
        return list.isEmpty() ? null : list.get(0).scheme_id;
    }

    /**
     * Every active scheme whose date window contains currentDateTime, across all products and
     * parties; an empty list when none does.
     */
    public static List<ProductScheme> findAllSchemeAvialabeToDate(String currentDateTime)
    {
        String query = "SELECT * FROM PRODUCT_SCHEME WHERE startdate <= ? AND enddate >= ? AND status = 'Active' ";
        List<ProductScheme> list = ProductScheme.findWithQuery(ProductScheme.class, query, String.valueOf(currentDateTime), String.valueOf(currentDateTime));
        return list;
    }

    public static List<ProductScheme> findQtyFreeSchemeAvialabeToDate(String currentDatetime)
    {
        // Keeps only schemes with a non-empty offered_qty. The JSON constructor stores "" for a
        // missing value, and a NULL column also fails <>, so only records that carried offered_qty
        // are returned.
        String query = "SELECT * FROM PRODUCT_SCHEME WHERE startdate <= ? AND enddate >= ? AND status = 'Active' AND OFFEREDQTY <>  ''";
        List<ProductScheme> list = ProductScheme.findWithQuery(ProductScheme.class, query, String.valueOf(currentDatetime), String.valueOf(currentDatetime));
        return list;
    }

    /**
     * This and the other by-scheme getters ignore the receiver's fields and re-read the row whose
     * schemeid equals schemeId. get(0) throws IndexOutOfBoundsException when no row matches, and
     * the parse throws NumberFormatException when the stored text is "" or not a number.
     */
    public Double getPercentage_off(String schemeId) {
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        Double percentageOff = Double.valueOf(schemeList.percentage_off);

        return percentageOff;
    }

    public Double getDiscount_amount(String schemeId) {
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        Double discount_amount = Double.valueOf(schemeList.discount_amount);

        return discount_amount;
    }

    public int getOffered_Qty(String schemeId){

        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        // parseInt accepts only whole numbers, so a stored value such as "2.0" throws here, while
        // qty and amount below go through parseDouble.
        int offered_qty = Integer.parseInt(schemeList.offered_qty);
        return offered_qty;
    }

    public String getActiveSchemeByVariantId(String variant_id, String partyId, String currentDateTime){

        String query = "SELECT * FROM PRODUCT_SCHEME WHERE productvariant LIKE ? AND parties LIKE ? AND startdate <= ? AND enddate >= ? AND status = 'Active' ";
        List<ProductScheme> list = ProductScheme.findWithQuery(ProductScheme.class, query, String.valueOf(variant_id), String.valueOf(partyId), String.valueOf(currentDateTime), String.valueOf(currentDateTime));
        return list.isEmpty() ? null : list.get(0).scheme_id;
    }

    public double getSchemeQuantityBySchemeId(String schemeId){

        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        double quantity = Double.parseDouble(schemeList.qty);
        return quantity;
    }

    public double getSchemeAmountBySchemeId(String schemeId){
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        double amount = Double.parseDouble(schemeList.amount);
        return amount;
    }

    public String getSchemeOfferedProductVariantBySchemeId(String schemeId)
    {
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        String offered_product_variant = schemeList.offered_product_variant;
        return offered_product_variant;
    }

    public String getSchemeOfferedProductBySchemeId(String schemeId){

        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        String offered_product = schemeList.offered_product;
        return offered_product;
    }

    public String getSchemeTypeBySchemeId(String schemeId) {
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        String scheme_type_id = schemeList.scheme_type_id;
        return scheme_type_id;
    }

    public String getSchemeName(String schemeId) {
        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        String name = schemeList.name;
        return name;
    }

    public String getSchemeDescription(String schemeId) {

        ProductScheme schemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list().get(0);
        String description = schemeList.description;
        return description;
    }

    public String getSchemeImage(String schemeId) {
        List<ProductScheme> productSchemeList = Select.from(ProductScheme.class).where(Condition.prop("schemeid").eq(schemeId)).list();
        // An empty image comes back as the four-character text "null", not a null reference.
        if (productSchemeList.get(0).image.isEmpty()) {

            return "null";
        } else return productSchemeList.get(0).image;
    }

    /**
     * Reads a member as text: an absent member or a JSON null gives "", so no field built from
     * JSON is null. Numbers and booleans come back as their text, e.g. 10 becomes "10".
     */
    private String getStringVal(JsonObject obj, String member) {
        if (!obj.has(member)) {
            return "";
        }
        JsonElement elem;
        elem = obj.get(member);
        return elem.isJsonNull() ? "" : elem.getAsString();
    }

    /**
     * Builds an unsaved row from a server scheme record; the caller must save() it to store it.
     */
    public ProductScheme(JsonObject obj) {
        // The server's id goes into scheme_id because SugarRecord keeps its own id for the local
        // row.
        scheme_id = getStringVal(obj, "id");
        user_id = getStringVal(obj, "user_id");
        company_id = getStringVal(obj, "company_id");
        employee_id = getStringVal(obj, "employee_id");
        scheme_type_id = getStringVal(obj, "scheme_type_id");
        name = getStringVal(obj, "name");
        description = getStringVal(obj, "description");
        start_date = getStringVal(obj, "start_date");
        end_date = getStringVal(obj, "end_date");
        status = getStringVal(obj, "status");
        image = getStringVal(obj, "image");
        option = getStringVal(obj, "option");
        product_id = getStringVal(obj, "product_id");
        product_variant = getStringVal(obj, "product_variant");
        offered_product = getStringVal(obj, "offered_product");
        offered_product_variant = getStringVal(obj, "offered_product_variant");
        qty = getStringVal(obj, "qty");
        offered_qty = getStringVal(obj, "offered_qty");
        amount = getStringVal(obj, "amount");
        discount_amount = getStringVal(obj, "discount_amount");
        percentage_off = getStringVal(obj, "percentage_off");
        created_at = getStringVal(obj, "created_at");
        updated_at = getStringVal(obj, "updated_at");
        parties = getStringVal(obj,"parties");
    }

    /**
     * Returns the first row with this scheme_id, or null when there is none. getStartDate and
     * getEndDate below instead throw on a missing id.
     */
    public static ProductScheme findByID(String tempid){
        List<ProductScheme> list = new ArrayList<>();
        list = find(ProductScheme.class, "schemeid = ?", tempid);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static String getStartDate(String tempid){
        List<ProductScheme> list = find(ProductScheme.class, "schemeid = ?", tempid);
        return list.get(0).start_date;
    }

    public static String getEndDate(String tempid){
        List<ProductScheme> list = find(ProductScheme.class, "schemeid = ?", tempid);
        return list.get(0).end_date;
    }

     /**
      * Sorts the list in place by scheme_id read as an integer, largest first; created_at is not
      * consulted. For ids "5" and "12", compare gives 12 - 5 = 7, so "5" sorts after "12".
      */
     public static void sortInDecendingCreatedDate(List<ProductScheme> productSchemeList) {

        productSchemeList.sort(new Comparator<ProductScheme>() {
            @Override
            public int compare(ProductScheme productScheme, ProductScheme t1) {
                int a = MFunction.parseInt(t1.scheme_id, 0);
                int b = MFunction.parseInt(productScheme.scheme_id, 0);
                return a - b;
            }

        });
    }
    /**
     * Lists every field, with parties after percentage_off, followed by SugarRecord's own text.
     */
    @Override
    public String toString() {
        return "ProductScheme{" +
                "scheme_id='" + scheme_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", scheme_type_id='" + scheme_type_id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", status='" + status + '\'' +
                ", image='" + image + '\'' +
                ", option='" + option + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_variant='" + product_variant + '\'' +
                ", offered_product='" + offered_product + '\'' +
                ", offered_product_variant='" + offered_product_variant + '\'' +
                ", qty='" + qty + '\'' +
                ", offered_qty='" + offered_qty + '\'' +
                ", amount='" + amount + '\'' +
                ", discount_amount='" + discount_amount + '\'' +
                ", percentage_off='" + percentage_off + '\'' +
                ", parties='" + parties + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                "} " + super.toString();
    }
}
