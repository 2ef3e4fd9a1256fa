/*
 * Computes the size a video view should take from the parent's measure specs, the video's pixel
 * size, its sample aspect ratio, its rotation and a scale mode. Callers set those through the
 * setters, call measure from onMeasure, then read getMeasuredWidth and getMeasuredHeight. For
 * rotation 90 or 270 the two specs are swapped first, so all ratio math works in the unrotated
 * frame. The view is held only weakly and measure does not read it.
 */
package com.jalraria.doctor.app.livePlayer;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {

	/**
	 * While either video dimension is zero or negative, measure skips all ratio logic and returns
	 * the default sizes.
	 */
	private int videoWidth;
	private int videoHeight;
	private int sarNum;
	private int sarDen;
	private int rotation;


	/**
	 * 0, 4 and 5 fit the video inside the box, 1 enlarges it to fill the box on both axes, 3
	 * passes the specs through, and any other value keeps the video no larger than its own size.
	 */
	private int scaleMode = 0;

	private int measuredWidth;

	private int measuredHeight;

	private WeakReference<View> viewRef;

	public VideoSizeMeasurer(View view) {
		viewRef = new WeakReference<View>(view);
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		int frameWidth = widthMeasureSpec;
		int frameHeight = heightMeasureSpec;

		if (rotation == 90 || rotation == 270) {
			int tmp = frameWidth;
			frameWidth = frameHeight;
			frameHeight = tmp;
		}

		// Fallback result: the spec size for AT_MOST or EXACTLY, the video size for UNSPECIFIED.
		int width = View.getDefaultSize(videoWidth, frameWidth);
		int height = View.getDefaultSize(videoHeight, frameHeight);
		// mode 3 takes the measure specs unchanged
		if (scaleMode == 3) {
			measuredWidth = frameWidth;
			measuredHeight = frameHeight;
			return;
		}

		// 处理按比例缩放的模式
		if (videoWidth > 0 && videoHeight > 0) {
			int widthSpecMode = View.MeasureSpec.getMode(frameWidth);
			int widthSpecSize = View.MeasureSpec.getSize(frameWidth);
			int heightSpecMode = View.MeasureSpec.getMode(frameHeight);
			int heightSpecSize = View.MeasureSpec.getSize(frameHeight);

			if (widthSpecMode == View.MeasureSpec.AT_MOST
					&& heightSpecMode == View.MeasureSpec.AT_MOST) {
				// Example: an AT_MOST box of 1080 by 1920 gives 0.5625.
				float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
				float displayAspectRatio;

				switch (scaleMode) {
				case 4:
					// fixed 16:9
					displayAspectRatio = (rotation == 90 || rotation == 270)?9f/16f:16f/9f;
					break;
				case 5:
					// fixed 4:3
					displayAspectRatio = (rotation == 90 || rotation == 270)?3f/4f:4f/3f;
					break;
				default:
					// Example: 720 by 576 with sample ratio 16:15 gives 1.25 * 16 / 15, about
					// 1.333.
					displayAspectRatio = (float) videoWidth / (float) videoHeight;
					if (sarNum > 0 && sarDen > 0) {
						displayAspectRatio = displayAspectRatio * sarNum / sarDen;
					}
					break;
				}
				// True when the video is relatively wider than the box, so width is the limiting
				// side when fitting.
				boolean shouldBeWider = displayAspectRatio > specAspectRatio;

				switch (scaleMode) {
				case 1:
					if (shouldBeWider) {
						// Fill example: box 1080x1920, ratio 1.778, width becomes 1920 * 1.778 =
						// 3413 while height stays 1920, overflowing the box horizontally.
						width = (int) (heightSpecSize * displayAspectRatio);
					} else {
						height = (int) (widthSpecSize / displayAspectRatio);
					}
					break;
				case 0:
				case 4:
				case 5:
					if (shouldBeWider) {
						// Fit example: box 1080x1920, ratio 1.778, height becomes 1080 / 1.778 =
						// 607 while width stays 1080.
						height = (int) (widthSpecSize / displayAspectRatio);
					} else {
						width = (int) (heightSpecSize * displayAspectRatio);
					}
					break;
				default:
					if (shouldBeWider) {
						// Example: a 640x360 video in a 1080x1920 box keeps width 640 and height
						// 640 / 1.778 = 360.
						width = Math.min(videoWidth, widthSpecSize);
						height = (int) (width / displayAspectRatio);
					} else {
						height = Math.min(videoHeight, heightSpecSize);
						width = (int) (height * displayAspectRatio);
					}
					break;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
				width = widthSpecSize;
				height = heightSpecSize;

				// Integer cross-multiplication shrinks one side to the video's ratio; this branch
				// ignores scale mode and sample ratio. Example: exact 1080x1920 with a 1920x1080
				// video gives height 1080 * 1080 / 1920 = 607.
				if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				} else if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
				width = widthSpecSize;
				height = width * videoHeight / videoWidth;
				// Capping height after deriving it from width can leave the result off the video's
				// ratio.
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
					height = heightSpecSize;
				}
			} else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
				height = heightSpecSize;
				width = height * videoWidth / videoHeight;
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
					width = widthSpecSize;
				}
			} else {
				// Reached when one spec is UNSPECIFIED: start from the video size and shrink
				// proportionally to any AT_MOST bound.
				width = videoWidth;
				height = videoHeight;
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
					height = heightSpecSize;
					width = height * videoWidth / videoHeight;
				}
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
					width = widthSpecSize;
					height = width * videoHeight / videoWidth;
				}
			}
		}

		// Results stay until the next measure call.
		measuredWidth = width;
		measuredHeight = height;
	}

	public int getMeasuredHeight() {
		return measuredHeight;
	}

	public int getMeasuredWidth() {
		return measuredWidth;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setSampleAspectRatio(int num, int den) {
		sarNum = num;
		sarDen = den;
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}
}
