// Part of the missing com.michael library: image helpers.
package com.michael.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Decodes Base64 image data; null when the bytes are not an image.
	 */
	public static Bitmap base64ToBitmap(String base64) {
		// Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
		// null for bytes that are not an image.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Writes the bitmap as a JPEG file, creating the parent directories.
	 */
	public static void saveBitmap(Bitmap bitmap, File target) {
		// target needs a parent path. The false that mkdirs returns for directories that already
		// exist is ignored.
		target.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(target);
			// Quality 100 is the highest JPEG setting. The format is JPEG whatever the file's
			// extension says.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// A write failure is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
