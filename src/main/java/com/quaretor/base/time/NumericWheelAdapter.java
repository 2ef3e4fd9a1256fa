/*
 * Supplies a wheel with numbers as strings, either the consecutive run from a minimum to a maximum
 * or an array used as given.
 */
package com.quaretor.base.time;

/**
 * The numbers from a minimum to a maximum, or a given list of numbers.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int[] m_values;

	public NumericWheelAdapter(int nMin, int nMax) {
		// A maximum below the minimum gives zero items; 1 to 12 gives twelve.
		m_values = new int[Math.max(0, nMax - nMin + 1)];
		for (int i = 0; i < m_values.length; i++) {
			m_values[i] = nMin + i;
		}
	}

	public NumericWheelAdapter(int[] values) {
		m_values = values;
	}

	@Override
	public String getItem(int index) {
		return (index >= 0 && index < m_values.length) ? String.valueOf(m_values[index]) : null;
	}

	@Override
	public int getItemsCount() {
		return m_values.length;
	}

	@Override
	public int getMaximumLength() {
		int nLength = 0;
		for (int value : m_values) {
			nLength = Math.max(nLength, String.valueOf(value).length());
		}
		return nLength;
	}
}
