package com.fenbelio.main.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 帖子图片: camera 4, album 5, crop 6; the crop is written to temp2.jpg.
 */
public class PhotoUtilPost {

	private static final PhotoUtil util = new PhotoUtil(4, 5, 6, "temp.jpg", "temp2.jpg");

	public static void getPhoto(Activity activity, Fragment fragment) {
		util.getPhoto(activity, fragment);
	}

	public static void onPhotoFromCamera(Activity activity, Fragment fragment, int aspectX, int aspectY) {
		util.onPhotoFromCamera(activity, fragment, aspectX, aspectY);
	}

	public static void onPhotoFromPick(Activity activity, Uri uri, Fragment fragment, int aspectX, int aspectY) {
		util.onPhotoFromPick(activity, uri, fragment, aspectX, aspectY);
	}
}
