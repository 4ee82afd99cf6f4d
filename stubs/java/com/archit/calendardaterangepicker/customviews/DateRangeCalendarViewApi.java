// Stand-in for CalendarDateRangePicker's DateRangeCalendarViewApi (not served by any registry): what a date-range
// calendar offers and the listener it reports picks to.
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public interface DateRangeCalendarViewApi {

    interface CalendarListener {

        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    void setCalendarListener(CalendarListener listener);

    Calendar getStartDate();

    Calendar getEndDate();

    void resetAllSelectedViews();
}
