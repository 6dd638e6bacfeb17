// Time stamps and day comparison for message times.
package com.valvanor.cloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /** The current time in milliseconds, as text. */
    public static String je() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** For a "yyyy-MM-dd HH:mm:ss" time: 1 today, 2 yesterday, 0 otherwise or when it does not parse. */
    public static int getDayType(String time) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return 1;
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(day, today) ? 2 : 0;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
