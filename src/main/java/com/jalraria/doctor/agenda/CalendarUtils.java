package com.jalraria.doctor.agenda;

import java.util.Calendar;

/**
 * Date helpers for the agenda views.
 */
public class CalendarUtils {
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
