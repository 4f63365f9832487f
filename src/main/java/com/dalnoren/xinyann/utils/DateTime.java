/*
 * Formats epoch milliseconds with a pattern chosen by type, ignoring case. Any other type, or
 * null, gives the date pattern; "DATETIME" gives "yyyy-MM-dd HH:mm". SimpleDateFormat uses the
 * device's default time zone.
 */
package com.dalnoren.xinyann.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化：type 为 date（默认）、datetime 或 time
 */
public class DateTime {

    public static String getDateFormated(String type, long millis) {
        String pattern;
        if ("datetime".equalsIgnoreCase(type)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if ("time".equalsIgnoreCase(type)) {
            pattern = "HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
