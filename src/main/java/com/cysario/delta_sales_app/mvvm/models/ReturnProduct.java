/*
 * Copies the fields of one Product chosen for return into a flat object with no storage of its
 * own. Only fields of the Product are read, and the Product is not changed.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.cysario.delta_sales_app.orm.Product;

public class ReturnProduct {

    public String product_id;
    public String product_name;
    public String variant_id;
    public String variant_name;
    public String unit;
    public String unit_name;
    public double quantity;
    public String reason;
    public String batch_no;
    public String mfg_date;
    public String expiry_date;

    public String brand_name;

    public String category_name;

    public String unit_symbol;

    public String image;

    public String image_path;

    public String return_reason;
    public double return_qty;
    public String value;

    /**
     * changeInValue fills both quantity and return_qty. reason_of_return goes to reason and
     * return_reason_name goes to return_reason. value takes the Product's amount. A null p throws
     * NullPointerException.
     */
    public ReturnProduct(Product p) {
        this.product_id = p.product_id;
        this.product_name = p.product_name;
        this.variant_id = p.variant;
        this.variant_name = p.variant_name;

        this.unit = p.unit;
        this.unit_name = p.unit_name;
        this.quantity = p.changeInValue;
        this.reason = p.reason_of_return;
        this.batch_no = p.batch;
        this.mfg_date = p.mfg_date;

        this.expiry_date = p.expiry_date;
        this.brand_name = p.brand_name;
        this.category_name = p.category_name;
        this.unit_symbol = p.unit_symbol;
        this.image = p.image;
        this.image_path = p.image_path;
        this.return_reason = p.return_reason_name;
        this.return_qty = p.changeInValue;
        this.value = p.amount;

    }
}
