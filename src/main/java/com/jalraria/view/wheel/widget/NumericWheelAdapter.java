/*
 * Serves the whole numbers from min to max to a wheel, each followed by the unit.
 */
package com.jalraria.view.wheel.widget;

/**
 * The numbers from min to max, each followed by a unit such as "年".
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;
    private final String unit;

    public NumericWheelAdapter(int min, int max, String unit) {
        this.min = min;
        this.max = max;
        // A null unit becomes "", so the other methods can append it and take its length.
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public int getItemsCount() {
        // The count includes both ends: 1990 to 2020 gives 31. It is 0 when max is below min.
        return Math.max(0, max - min + 1);
    }

    @Override
    public String getItem(int index) {
        // Index 0 is min: with min 1990 and unit "年", index 5 gives "1995年".
        return index >= 0 && index < getItemsCount() ? (min + index) + unit : null;
    }

    @Override
    public int getMaximumLength() {
        // The longer of min and max in characters, counting a minus sign, plus the unit's length.
        return Math.max(String.valueOf(min).length(), String.valueOf(max).length()) + unit.length();
    }
}
