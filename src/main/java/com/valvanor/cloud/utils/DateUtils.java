// Date formatting, night time and the once-a-day gate for adverts.
package com.valvanor.cloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** src read with fromPattern and written with toPattern; "" when it does not parse. */
    public static String formatDate(String src, String fromPattern, String toPattern) {
        if (src == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(src);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /** Night is from 18:00 to 6:00. */
    public static boolean isNight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /** True on the first call of each day (the day is kept in preferences), false after. */
    public static boolean isFirstShowToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(PrefUtil.getString("advert_shown_day", ""))) {
            return false;
        }
        PrefUtil.setString("advert_shown_day", today);
        return true;
    }
}
