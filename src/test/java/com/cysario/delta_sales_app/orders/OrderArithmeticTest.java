/*
 * Checks the line arithmetic of CommonOrderUtil under Robolectric, which supplies the application
 * context the util is built from. Each test builds order lines with the line helper and a util set
 * up through the util helper's two flags. It then compares calculateTotal, getProductDiscount or
 * getTaxAmount with hand-worked numbers to within 1e-9. The last test pins the JSON that Gson
 * writes for a Tax, the same form the line helper stores in total_tax.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.delta_sales_app.orders.CommonOrderUtil;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The line arithmetic the order screens rest on: product discount (per unit / per line), taxes on the discounted amount, tax totals per name. */
@RunWith(RobolectricTestRunner.class)
public class OrderArithmeticTest {

    /**
     * Fills an OrderProduct with the string values its fields hold. The taxes are written by Gson
     * as a JSON array into total_tax, so a line built with no taxes carries "[]".
     */
    private static OrderProduct line(String mrp, String qty, String discount, String type, Tax... taxes) {
        OrderProduct op = new OrderProduct();
        op.mrp = mrp;
        op.quantity = qty;
        op.pdiscount = discount;
        op.pdiscount_type = type;
        op.total_tax = new Gson().toJson(Arrays.asList(taxes));
        return op;
    }

    /**
     * The two flags, "1" for on and "0" for off as the tests use them, go onto a fresh OrderNew.
     * The util that setOrderNewBuilder returns is the one the tests call.
     */
    private static CommonOrderUtil util(String productDiscount, String productTax) {
        OrderNew order = new OrderNew();
        order.product_level_discount_flag = productDiscount;
        order.product_level_tax_flag = productTax;
        return new CommonOrderUtil(ApplicationProvider.getApplicationContext()).setOrderNewBuilder(order);
    }

    @Test
    public void percentDiscountIsPerUnitAndTaxIsOnTheDiscountedAmount() {
        Tax vat = new Tax("1", "VAT", "13");
        // 100 x 2 = 200, 10 % off each unit = 20, 13 % of 180 = 23.4
        assertEquals(203.4, util("1", "1").calculateTotal(line("100", "2", "10", "%", vat)), 1e-9);
        // without product-level tax or discount the line is rate x quantity
        assertEquals(200.0, util("0", "0").calculateTotal(line("100", "2", "10", "%", vat)), 1e-9);
        // product-level tax without product-level discount: the tax summary takes 13 % of the same 200 as the line
        assertEquals(226.0, util("0", "1").calculateTotal(line("100", "2", "10", "%", vat)), 1e-9);
        // The tax summary for the same line shows 13 % of 200 = 26, which is exactly the gap
        // between 226 and 200 in the assertion above.
        assertEquals(26.0, util("0", "1").getTaxAmount(Arrays.asList(line("100", "2", "10", "%", vat))).get(0).getAmount(), 1e-9);
    }

    @Test
    public void amountDiscountScalesWithQuantityUnlessItIsPerLine() {
        CommonOrderUtil util = util("1", "0");
        // With "Amt" the amount is multiplied by the quantity passed in (5 x 3 = 15). With "oAmt"
        // it stays 5 for the whole line. A discount that is not a number, such as "x", yields 0
        // rather than an exception.
        assertEquals(15.0, util.getProductDiscount(line("100", "3", "5", "Amt"), 3f), 1e-9);
        assertEquals(5.0, util.getProductDiscount(line("100", "3", "5", "oAmt"), 3f), 1e-9);
        assertEquals(0.0, util.getProductDiscount(line("100", "3", "x", "Amt"), 3f), 1e-9);
    }

    @Test
    public void taxAmountsAreSummedPerNameAndRate() {
        Tax vat = new Tax("1", "VAT", "13");
        Tax excise = new Tax("2", "Excise", "5");
        // The lines are 100 x 2 = 200 and 50 x 2 = 100, both undiscounted. VAT is therefore 13 %
        // of 300 = 39 and Excise is 5 % of 100 = 5. Each tax is keyed by its name with the rate
        // shown as a float, so "13" becomes "VAT(13.0%)".
        List<TaxAmount> amounts = util("1", "1").getTaxAmount(Arrays.asList(
                line("100", "2", "0", "Amt", vat), line("50", "2", "0", "Amt", vat, excise)));
        double vatTotal = 0, exciseTotal = 0;
        for (TaxAmount amount : amounts) {
            if (amount.getName().equals("VAT(13.0%)")) vatTotal = amount.getAmount();
            if (amount.getName().equals("Excise(5.0%)")) exciseTotal = amount.getAmount();
        }
        assertEquals(2, amounts.size());
        assertEquals(39.0, vatTotal, 1e-9);
        assertEquals(5.0, exciseTotal, 1e-9);
    }

    @Test
    public void taxJsonKeepsTheKeysTheScreensRead() {
        String json = new Gson().toJson(new Tax("1", "VAT", "13.00"));
        // The percentage is written under the key "percent", keeping the text "13.00" exactly as
        // given, and getPercentage reads that same string back.
        assertEquals("{\"id\":\"1\",\"name\":\"VAT\",\"percent\":\"13.00\"}", json);
        assertEquals("13.00", new Gson().fromJson(json, Tax.class).getPercentage());
    }
}
