/*
 * Formats a date as year-month-day hours:minutes:seconds in the JVM default time zone.
 */
package bradaza.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String getDateTimeString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
