/*
 * Turns an hour number, a day or a month into label text.
 */
package com.jalraria.doctor.agenda;

import java.util.Calendar;

public interface DateLabelFormatter {
	String formatHour(int hour);

	String formatDay(Calendar calendar);

	String formatMonth(Calendar calendar);
}
