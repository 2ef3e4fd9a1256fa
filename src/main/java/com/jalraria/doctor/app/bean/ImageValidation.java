/*
 * Holds one slider captcha: a key, the main image and the tile image as base64 text, plus their
 * sizes and positions. fromJson fills every field. The bitmap getters then decode the stored
 * base64 on each call, and getrRoundRetangleBitmap can clip a decoded bitmap to rounded corners.
 * Position getters either return the raw pixel ints or pass them through TypedValue with a
 * DisplayMetrics.
 */
package com.jalraria.doctor.app.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.json.JSONObject;

public class ImageValidation {

	private String captcha_key;             //验证key
	private int tile_height;                //滑块图片的高，单位：像素
	private int tile_width;                 //滑块图片的宽，单位：像素
	private int tile_x;                     //滑块图片的x坐标，单位：像素
	private int tile_y;                     //滑块图片的y坐标，单位：像素
	private int x;                          //主图图片的x坐标，单位：像素
	private int y;                          //主图图片的y坐标，单位：像素
	private String image_base64;           //主图图片 base64格式
	private String tile_base64;             //滑块图片base64格式

    /**图层效果（圆角）
	 * @param originalBitmap
	 * @return
	 */
	public Bitmap getrRoundRetangleBitmap(Bitmap originalBitmap) {
		// A bitmap can report a null config, so ARGB_8888 is used then to give createBitmap a
		// valid config.
		Bitmap.Config config = originalBitmap.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		Bitmap newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
				originalBitmap.getHeight(), config);

		Canvas newCanvas = new Canvas(newBitmap);

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		RectF rect = new RectF(0, 0, originalBitmap.getWidth(),
				originalBitmap.getHeight());
		//把原来的bitmap绘制到现在的newbitmap
		newCanvas.drawRoundRect(rect, 5.0f, 5.0f, paint);
		// The rounded rectangle drawn just before this lays down the mask. SRC_IN then keeps the
		// original's pixels only where that mask is opaque, so the corners, with a radius of 5
		// pixels, come out transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		newCanvas.drawBitmap(originalBitmap, 0, 0, paint);

		return newBitmap;
	}

	/**
	 * optString and optInt turn missing keys into empty strings or 0, so absent fields do not
	 * throw here.
	 */
	public void fromJson(JSONObject json){
		setCaptcha_key(json.optString("captcha_key"));
		setImage_base64(json.optString("image_base64"));
		setTile_base64(json.optString("tile_base64"));
		setTile_width(json.optInt("tile_width"));
		setTile_height(json.optInt("tile_height"));
		setTile_x(json.optInt("tile_x"));
		setTile_y(json.optInt("tile_y"));
		setX(json.optInt("x"));
		setY(json.optInt("y"));
	}

	/**
	 * 将base64格式换成bitmap
	 * @param base64Str
	 * @param isOriginal
	 * @return
	 */
	public Bitmap getBitMap(String base64Str, boolean isOriginal){
		if(!TextUtils.isEmpty(base64Str)) {
			// Splitting on commas and keeping the last part drops a data URI header such as
			// "data:image/png;base64,". A plain base64 string has no comma and is used whole.
			String[] values = base64Str.split(",");
			// A string made only of commas splits into an empty array, which this check turns into
			// a null result.
			if(values.length > 0) {
				try {
					byte[] bytes = Base64.decode(values[values.length - 1], Base64.DEFAULT);
					// With isOriginal, inScaled is false so no density scaling is applied.
					// Otherwise only the ARGB_8888 pixel format is requested.
					if(isOriginal) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = false;
						return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					}
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					
				}catch (Exception e){
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 将主图图片的base64格式换成bitmap
	 * @param isOriginal
	 * @return
	 */
	public Bitmap getBodyBitmap(boolean isOriginal){
		return  getBitMap(image_base64, isOriginal);
	}
	
	/**
	 * 将滑块图片的base64格式换成bitmap
	 * @param isOriginal
	 * @return
	 */
	public Bitmap getTittleBitmap(boolean isOriginal){
		return  getBitMap(tile_base64, isOriginal);
	}

	public String getCaptcha_key() {
		return captcha_key;
	}

	public String getImage_base64() {
		return image_base64;
	}

	public int getTileX() {
		return tile_x;
	}

	public int getTileY() {
		return tile_y;
	}
	
	public String getTile_base64() {
		return tile_base64;
	}

	public int getTile_height() {
		return tile_height;
	}

	/**
	 * Converts points to pixels for the given display. One point is 1/72 inch, so 72 pt on a
	 * screen whose xdpi is 320 gives 320 px.
	 */
	public float getTile_pt(float pt, DisplayMetrics metrics) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, metrics);
	}

	public int getTile_width() {
		return tile_width;
	}

	/**
	 * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this is tile_x as a
	 * float and the metrics do not alter it.
	 */
	public float getTile_x(DisplayMetrics metrics) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, tile_x, metrics);
	}

	public float getTile_y(DisplayMetrics metrics) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, tile_y, metrics);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setCaptcha_key(String captcha_key) {
		this.captcha_key = captcha_key;
	}

	public void setImage_base64(String image_base64) {
		this.image_base64 = image_base64;
	}

	public void setTile_base64(String tile_base64) {
		this.tile_base64 = tile_base64;
	}

	public void setTile_height(int tile_height) {
		this.tile_height = tile_height;
	}

	public void setTile_width(int tile_width) {
		this.tile_width = tile_width;
	}

	public void setTile_x(int tile_x) {
		this.tile_x = tile_x;
	}

	public void setTile_y(int tile_y) {
		this.tile_y = tile_y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "ImageValidation{" +
				"captcha_key='" + captcha_key + '\'' +
				", tile_height=" + tile_height +
				", tile_width=" + tile_width +
				", tile_x=" + tile_x +
				", tile_y=" + tile_y +
				", x=" + x +
				", y=" + y +
				'}';
	}
}
