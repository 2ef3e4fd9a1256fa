/*
 * Contract a wheel uses to read item texts, count and maximum length.
 */
package com.quaretor.base.time;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();

}
