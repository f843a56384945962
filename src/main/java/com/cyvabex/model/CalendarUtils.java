/*
 * Converts between date text and epoch milliseconds with SimpleDateFormat, using the given pattern
 * and locale, or the device default locale when the locale is null. Parsing reports empty or
 * unparseable text as -1 rather than throwing.
 */
package com.cyvabex.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    public static long getTime(String user_time, String format, Locale locale) {
        long l_time = -1;
        if (!TextUtils.isEmpty(user_time)) {
            Locale dateLocale = locale;
            if (dateLocale == null) {
                dateLocale = Locale.getDefault();
            }
            SimpleDateFormat formatter = new SimpleDateFormat(format, dateLocale);
            Date d;
            try {
                // parse may match only a leading part of the text, so characters after a complete
                // match are ignored rather than rejected.
                d = formatter.parse(user_time);
                l_time = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return l_time;
    }

    public static String date2String(long timeInMilliseconds, String format, Locale locale) {
        Locale dateLocale = locale;
        if (dateLocale == null) {
            dateLocale = Locale.getDefault();
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, dateLocale);
        // No time zone is set on the formatter, so the text shows the device's default zone.
        return formatter.format(new Date(timeInMilliseconds));
    }
}
