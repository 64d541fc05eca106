/*
 * Shows a short notice, then asks the system to open a market page; if no app can handle that
 * link, it shows a second notice instead of crashing.
 */
package com.fenbelio.main.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 本地语音合成组件安装器: 语音合成组件未安装时, 提示用户并打开应用市场中的组件页面下载安装
 */
public class ApkInstaller {
	private Context mContext;

	public ApkInstaller(Context context) {
		mContext = context;
	}

	public void install() {
		Toast.makeText(mContext, "未安装语音合成组件，请下载安装", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.iflytek.speechcloud"));
		// Needed when mContext is not an Activity, since starting an activity from another context
		// without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "未找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}
}
