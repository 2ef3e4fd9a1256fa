/*
 * Encodes a text with ZXing's QRCodeWriter at the size set in the constructor. It copies the
 * module matrix pixel by pixel into an ARGB array and returns it as a Bitmap of exactly that size.
 */
package com.jalraria.basedata;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Draws a text as a black-on-white QR code of the given size in pixels.
 */
public class QRCode {
	private int width;
	private int height;

	public QRCode(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Bitmap createQRImage(String text) throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// The UTF-8 hint lets non-Latin text, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order puts pixel (x, y) at y*width + x, the layout that setPixels
				// reads with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
