/*
 * Adapts an EventSource, which loads events by year and 1-based month, to WeekViewLoader's single
 * month-index scheme.
 */
package com.jalraria.doctor.agenda;

import java.util.Calendar;
import java.util.List;

public class MonthDataProvider implements WeekViewLoader {
    private EventSource eventSource;

    public interface EventSource {
        List<? extends WeekViewEvent> loadEvents(int year, int month);
    }

    public MonthDataProvider(EventSource eventSource) {
        this.eventSource = eventSource;
    }

    @Override
    public double getMonthPosition(Calendar day) {
        // Year times 12, plus the zero-based month, plus the day offset over 30. For example, YEAR
        // 2000, MONTH 2, DATE 16 gives 24000 + 2 + 15/30 = 24002.5.
        return (day.get(Calendar.YEAR) * 12) + day.get(Calendar.MONTH) + (day.get(Calendar.DATE) - 1) / 30.0;
    }

    public List<? extends WeekViewEvent> getEvents(int year, int month) {
        // Only the second argument is read, as a month index like the whole part of
        // getMonthPosition. For example, 24002 loads year 24002/12 = 2000 and month 24002%12 + 1 =
        // 3.
        return this.eventSource.loadEvents(month / 12, (month % 12) + 1);
    }

    public EventSource getEventSource() {
        return this.eventSource;
    }
}
