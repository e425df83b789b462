/*
 * Keeps one shared drawing size and the last code. Set the size first, then call createCodeBitmap,
 * then compare the user's input with getCode. Each new bitmap replaces the stored code, and
 * getCode returns null before the first one.
 */
package com.michael.cpccqj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a random 4-digit captcha into a bitmap of the set size; getCode returns the code of the
 * last bitmap. A size of 0 (a view not laid out yet) falls back to 120 x 40.
 */
public class SecurityCodeUtil {

	private static final int CODE_LENGTH = 4;
	private static final int DEFAULT_WIDTH = 120;
	private static final int DEFAULT_HEIGHT = 40;

	private static SecurityCodeUtil instance;

	private int width;
	private int height;
	private String code;
	private Random random = new Random();

	private SecurityCodeUtil() {

	}

	public static SecurityCodeUtil getInstance() {
		if (instance == null) {
			instance = new SecurityCodeUtil();
		}
		return instance;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap createCodeBitmap() {
		int w = width > 0 ? width : DEFAULT_WIDTH;
		int h = height > 0 ? height : DEFAULT_HEIGHT;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each digit is 0 to 9, so leading zeros are possible and the code must be compared as
			// text, as in "0427".
			sb.append(random.nextInt(10));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(h * 0.7f);
		paint.setFakeBoldText(true);
		// Dividing by five rather than four leaves a slot free for the jitter. At width 120 each
		// slot is 24 px, and the last digit starts between 84 and 96.
		float charWidth = w / (float) (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = charWidth * (i + 0.5f) + random.nextInt((int) (charWidth / 2) + 1);
			// At height 40 the text size is 28 and the baseline is 30, shifted by -2.5 to +2.5.
			float y = h * 0.75f + random.nextInt(h / 8 + 1) - h / 16f;
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		paint.setStrokeWidth(1.5f);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, so digits and lines are always darker than the white
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
