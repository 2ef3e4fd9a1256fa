/*
 * Serves a fixed array to a wheel, turning each item into text with String.valueOf.
 */
package com.jalraria.view.wheel.widget;

/**
 * The given items, shown by their toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Indexes out of range give null, and WheelView draws nothing for a null item.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }

    @Override
    public int getMaximumLength() {
        // The wheel sizes its width from this longest text; an empty array gives 0.
        int length = 0;
        for (T item : items) {
            length = Math.max(length, String.valueOf(item).length());
        }
        return length;
    }
}
