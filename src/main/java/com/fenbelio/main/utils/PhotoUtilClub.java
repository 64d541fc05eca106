/*
 * Static entry points for the club logo, each forwarding to one shared PhotoUtil. Its codes match
 * PhotoUtilHead's, so a result code alone does not tell the two apart.
 */
package com.fenbelio.main.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 俱乐部logo: camera 1, album 2, crop 3; the crop is written to clubtemp2.jpg.
 */
public class PhotoUtilClub {

	/**
	 * One instance for all callers; its temp names differ from the avatar's.
	 */
	private static final PhotoUtil util = new PhotoUtil(1, 2, 3, "clubtemp.jpg", "clubtemp2.jpg");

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
