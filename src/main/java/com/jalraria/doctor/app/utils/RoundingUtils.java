package com.jalraria.doctor.app.utils;

import java.util.Date;

/**
 * The same helpers as CommonUtils under the name part of the app calls them by: every static
 * method and nested comparator is inherited, so RoundingUtils.x and CommonUtils.x are one member.
 */
public class RoundingUtils extends CommonUtils {

    /**
     * Parses yyyy-MM-dd HH:mm:ss, as parseDateTime does.
     */
    public static Date stringToDate(String input) {
        return parseDateTime(input);
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss, as formatDateTime does.
     */
    public static String dateToString(Date date) {
        return formatDateTime(date);
    }
}
