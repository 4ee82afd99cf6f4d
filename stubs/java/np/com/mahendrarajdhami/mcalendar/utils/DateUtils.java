// Stand-in for mcalendar's DateUtils (not served by any registry): date helpers; the app uses setMidnight only.
package np.com.mahendrarajdhami.mcalendar.utils;

import java.util.Calendar;

public class DateUtils {

    /** Moves the calendar to the start (00:00:00.000) of its day. */
    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
