/*
 * Reads the installed package's versionCode; the method is not static, so callers first create an
 * instance.
 */
package com.fenbelio.main.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersionCode {

	/**
	 * 当前安装的版本号 (versionCode), 0 if it can't be read
	 */
	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
