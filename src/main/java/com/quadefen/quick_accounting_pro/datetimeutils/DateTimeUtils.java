/*
 * Static helpers that return the current time and format either a Date or epoch milliseconds with
 * a pattern.
 */
package com.quadefen.quick_accounting_pro.datetimeutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateTimeUtils {

    public static Date now() {
        return new Date();
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is built on every call, and the fixed US locale keeps digits and month
        // names the same whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }
}
