/*
 * Interpolates linearly from a start RGB color to an end RGB color, and from a start size to an
 * end size, by a given fraction. The start channels and per-channel deltas are cached by
 * computeDeltas, so the constructor and both color setters recompute them. The size setters need
 * no such step because evaluateSize derives its delta on every call.
 */
package com.jalraria.doctor.app.utils;

import android.graphics.Color;

/**
 * 颜色渐变过渡类
 */
public class ColorTransition {
	private int startColor = 0xFF000000;// 起始颜色
	private int endColor = 0xFFFFFFFF;// 结束颜色
	private int startRed, startGreen, startBlue;
	private int redDelta, greenDelta, blueDelta;

	private int startSize = 28;// 起始大小
	private int endSize = 32;// 结束大小

	public ColorTransition() {
		super();
		computeDeltas();
	}

	private void computeDeltas() {
		// 开始颜色
		startRed = (startColor & 0x00FF0000) >> 16;
		startGreen = (startColor & 0x0000FF00) >> 8;
		startBlue = (startColor & 0x000000FF);
		// 结束颜色
		int endRed = (endColor & 0x00FF0000) >> 16;
		int endGreen = (endColor & 0x0000FF00) >> 8;
		int endBlue = (endColor & 0x000000FF);
		// 改变的颜色
		redDelta = endRed - startRed;
		greenDelta = endGreen - startGreen;
		blueDelta = endBlue - startBlue;
	}

	public int evaluateColor(float fraction) {
		// 以指定比例计算颜色
		int newRed = (int) (startRed + redDelta * fraction);
		int newGreen = (int) (startGreen + greenDelta * fraction);
		int newBlue = (int) (startBlue + blueDelta * fraction);
		// The alpha bits of both input colors are ignored, so the result is always fully opaque.
		// With the defaults, fraction 0.5 gives 0 + 255 * 0.5 = 127.5 per channel, which is
		// truncated to 127.
		return Color.argb(255, newRed, newGreen, newBlue);
	}

	public float evaluateSize(float fraction) {
		int sizeDelta = endSize - startSize;
		// With the defaults 28 and 32, fraction 0.25 gives 28 + 4 * 0.25 = 29.0.
		return startSize + sizeDelta * fraction;
	}

	/**
	 * 起始颜色
	 */
	public void setStartColor(int startColor) {
		this.startColor = startColor;
		computeDeltas();
	}

	/**
	 * 结束颜色
	 */
	public void setEndColor(int endColor) {
		this.endColor = endColor;
		computeDeltas();
	}

	/**
	 * 起始大小
	 */
	public void setStartSize(int startSize) {
		this.startSize = startSize;
	}

	/**
	 * 结束大小
	 */
	public void setEndSize(int endSize) {
		this.endSize = endSize;
	}

}
