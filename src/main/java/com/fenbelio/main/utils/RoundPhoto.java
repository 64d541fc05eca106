/*
 * Builds a new options object on each call. The three sets differ in placeholder image, circle
 * display and bitmap config.
 */
package com.fenbelio.main.utils;

import android.graphics.Bitmap;

import com.fenbelio.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * universal-image-loader 显示配置: round heads, normal pictures, and plain heads.
 */
public class RoundPhoto {

	/**
	 * 圆形头像
	 */
	public static DisplayImageOptions getRoundOptions() {
		// RGB_565 uses two bytes per pixel instead of four and has no alpha; CircleBitmapDisplayer
		// cuts each head to a circle.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.new_default_head)
				.showImageForEmptyUri(R.mipmap.new_default_head)
				.showImageOnFail(R.mipmap.new_default_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 普通图片
	 */
	public static DisplayImageOptions getNorlmarlOptions() {
		// Uses the same caching as the round heads, but with the loading image as placeholder and
		// no displayer, so images show unclipped.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.all_loading)
				.showImageForEmptyUri(R.mipmap.all_loading)
				.showImageOnFail(R.mipmap.all_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 头像 (不裁圆)
	 */
	public static DisplayImageOptions getOptions() {
		// Unlike the round heads, this sets neither a bitmapConfig nor a displayer, so heads show
		// uncut.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.new_default_head)
				.showImageForEmptyUri(R.mipmap.new_default_head)
				.showImageOnFail(R.mipmap.new_default_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
