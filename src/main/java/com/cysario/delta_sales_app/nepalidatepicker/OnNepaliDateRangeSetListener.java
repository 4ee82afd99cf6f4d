/*
 * Receives the range picker's outcome: either cancellation, or a start and end date with the start
 * not after the end.
 */
package com.cysario.delta_sales_app.nepalidatepicker;

import com.cysario.delta_sales_app.orm.NepaliEngDate;

public interface OnNepaliDateRangeSetListener {
    void onDismiss();
    void onRangeSet(NepaliEngDate start, NepaliEngDate end);
}
