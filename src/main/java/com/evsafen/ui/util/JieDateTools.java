package com.evsafen.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the Taiwan locale, so "EEEE" gives 星期一 and so on.
 */
public class JieDateTools {

    public static String getTodayString(String format) {
        return getStringFromDate(new Date(), format);
    }

    public static String getDateFromToday(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getStringFromDate(calendar.getTime(), format);
    }

    /** -1 when a is earlier than b, 0 when equal, 1 when later; 0 if either fails to parse. */
    public static int compareDate(String a, String b, String format) {
        Date dateA = getDateFromString(a, format);
        Date dateB = getDateFromString(b, format);
        if (dateA == null || dateB == null) {
            return 0;
        }
        return Integer.signum(dateA.compareTo(dateB));
    }

    public static Date getDateFromString(String s, String format) {
        if (s == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.TAIWAN).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringFromDate(Date d, String format) {
        return new SimpleDateFormat(format, Locale.TAIWAN).format(d);
    }
}
