/*
 * Callback that receives one chosen NepaliEngDate.
 */
package com.cysario.delta_sales_app.nepalidatepicker;

import com.cysario.delta_sales_app.orm.NepaliEngDate;

public interface OnNepaliDateSetListener {
    void onDateSet(NepaliEngDate date);
}
