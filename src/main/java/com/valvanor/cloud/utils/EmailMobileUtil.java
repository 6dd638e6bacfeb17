// Checks for phone numbers and e-mail addresses typed as account names.
package com.valvanor.cloud.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class EmailMobileUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** Digits only. */
    public static boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && s.matches("\\d+");
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
