/*
 * Decodes an image file in two passes. The first reads only the dimensions, and the second decodes
 * pixels with a power-of-two sample size chosen so that neither side exceeds MAX_SIDE. Each pass
 * opens its own stream through decode, which closes it in a finally block.
 */
package com.module.imagePreview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.util.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	private static final int MAX_SIDE = 1000;

	/** Decodes the picture at path, halved as often as needed to fit MAX_SIDE pixels on each side. */
	public static Bitmap reviseImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int shift = 0;
		// Each step halves both sides. A 3000×2000 image needs shift 2 (1500, then 750), which
		// gives inSampleSize 4 and a 750×500 bitmap. An image already within 1000 keeps shift 0.
		while ((options.outWidth >> shift) > MAX_SIDE || (options.outHeight >> shift) > MAX_SIDE) {
			shift++;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 << shift;
		return decode(path, options);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			IOUtils.close(in);
		}
	}
}
