/*
 * Compresses a Bitmap to JPEG at quality 90 in memory and returns the bytes as a Base64 string. A
 * null bitmap, or any exception while compressing, yields the empty string.
 */
package com.fenbelio.main.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 将图片转换为Base64字符串
 */
public class PicBase64 {

	public static String bitmapToBase64(Bitmap bitmap) {

		String result = "";
		ByteArrayOutputStream bos = null;
		try {
			if (null != bitmap) {
				try {
					bos = new ByteArrayOutputStream();// 将bitmap放入字节数组流中

					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);// 以90质量压缩为jpg

					bos.flush();// 将bos流缓存在内存中的数据全部输出，清空缓存

					bos.close();
					
					// Reading the bytes after close() works, because closing a
					// ByteArrayOutputStream leaves its buffer intact.
					byte[] bitmapByte = bos.toByteArray();
					// Base64.DEFAULT wraps the output with line breaks.
					result = Base64.encodeToString(bitmapByte,Base64.DEFAULT);// 将字节数组转成Base64字符串
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} finally {
			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;

	}
}
