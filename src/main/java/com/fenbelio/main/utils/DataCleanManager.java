/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external one too. Sizes are summed recursively in bytes and then formatted; deletion removes
 * contents depth-first but keeps the top directories.
 */
package com.fenbelio.main.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存大小和清除缓存 (内部缓存目录和外部缓存目录)
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录里的文件 (目录本身保留)
	 */
	private static void deleteDir(File dir) {
		// getExternalCacheDir can return null, and listFiles returns null for a non-directory, so
		// both end the recursion here.
		if (dir == null || dir.listFiles() == null) {
			return;
		}
		for (File f : dir.listFiles()) {
			// Emptying a subdirectory first matters because File.delete fails on a directory that
			// still holds files.
			deleteDir(f);
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 0 -> "0K", then "12.5KB", "1.2MB", "1.1GB" (one decimal, rounded up)
	 */
	private static String getFormatSize(long size) {
		if (size == 0) {
			return "0K";
		}
		double kiloByte = size / 1024.0;
		if (kiloByte < 1024) {
			return format(kiloByte) + "KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return format(megaByte) + "MB";
		}
		return format(megaByte / 1024) + "GB";
	}

	private static String format(double value) {
		// RoundingMode.UP raises any remainder: 1300000 bytes is 1269.5 KB, then 1.2398 MB, shown
		// as "1.3MB"; a single byte shows as "0.1KB", never zero.
		return new BigDecimal(value).setScale(1, RoundingMode.UP).toPlainString();
	}
}
