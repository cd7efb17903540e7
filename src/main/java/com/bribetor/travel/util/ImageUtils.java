/*
 * Draws a drawable into a new ARGB bitmap, and writes a bitmap to a file path as PNG.
 */
package com.bribetor.travel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable without an intrinsic size reports -1, so each side is raised to at least 1
		// pixel because createBitmap rejects sizes below 1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Writes the bitmap to the path as a compressed PNG. */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		// try-with-resources closes the stream even when compress fails; a missing folder surfaces
		// as an IOException from the constructor.
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// PNG is lossless, so Android ignores the quality argument for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		}
	}
}
