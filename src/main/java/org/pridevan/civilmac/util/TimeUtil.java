/*
 * Formats a date as the weekday name, the day and the month name, joined by "de", in the locale
 * that is read once when the class loads.
 */
package org.pridevan.civilmac.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d 'de' MMMM", Locale.getDefault());

    public static String format(Date date) {
        return simpleDateFormat.format(date);
    }
}
