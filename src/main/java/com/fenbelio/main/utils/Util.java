/*
 * Turns a bitmap into PNG bytes, optionally recycling it.
 */
package com.fenbelio.main.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	/**
	 * 微信分享缩略图转字节数组
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress has written the pixels into the stream. bmp is unusable
		// afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
