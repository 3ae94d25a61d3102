package com.example.nhat64.bigbuy2009017.printer;

import android.graphics.Bitmap;

import zj.com.customize.sdk.Other;

public class BitmapPrinter {
	/**
	 * Convert bitmap to printer's bytes. Width is rounded up to a multiple of 8; the height only
	 * when the bitmap is resized (each pixel row is its own command, so any height prints).
	 */
	public static byte[] toPrinterBytes(Bitmap bitmap, int width, int threshold) {
		// Width is rounded up to a multiple of 8 and the height follows the aspect ratio. Example:
		// width 380 gives 384, and a 200x100 bitmap then gets height 192.
		int w = (width + 7) / 8 * 8;
		int h = (bitmap.getHeight() * w / bitmap.getWidth() + 7) / 8 * 8;

		if (bitmap.getWidth() != w) {
			bitmap = Other.resizeImage(bitmap, w, h);
		}

		bitmap = Other.toGrayscale(bitmap);
		byte[] pixels = Other.thresholdToBWPic(bitmap);
		return Other.eachLinePixToCmd(pixels, w, threshold);
	}
}
