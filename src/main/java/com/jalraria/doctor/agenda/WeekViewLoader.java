/*
 * Supplies week-view events for a period and maps a date to a fractional month number.
 */
package com.jalraria.doctor.agenda;

import java.util.Calendar;
import java.util.List;

public interface WeekViewLoader {
    List<? extends WeekViewEvent> getEvents(int periodIndex, int totalPeriodCount);

    double getMonthPosition(Calendar calendar);
}
