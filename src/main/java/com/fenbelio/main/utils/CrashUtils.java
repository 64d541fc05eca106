/*
 * A single instance serves the whole process, and init must run first so that context and url are
 * set before any crash arrives. uncaughtException builds the log from getDeviceInfo and then
 * getStackTrace, sends it from a separate thread, and hands the exception on only after that wait.
 */
package com.fenbelio.main.utils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 崩溃日志: on an uncaught exception, posts the stack trace and the device info to the log url
 * (form field "log"), then hands the exception on to the handler that was there before.
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {

	private static CrashUtils instance = new CrashUtils();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private String url;

	private CrashUtils() {
	}

	public static CrashUtils getInstance() {
		return instance;
	}

	public void init(Context context, String url) {
		// The application context lives as long as the process, so the singleton does not hold on
		// to whatever Activity was passed in.
		this.context = context.getApplicationContext();
		this.url = url;
		// Guards repeated init calls: without this check, a second call would save this object as
		// defaultHandler, and a crash would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String log = getDeviceInfo() + getStackTrace(ex);
		// 网络不能在主线程, 上传在新线程里, 最多等5秒
		Thread upload = new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A 3 s connect plus a 3 s read can exceed the 5 s join below; the exception
					// is then handed on while the upload still runs.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(("log=" + URLEncoder.encode(log, "UTF-8")).getBytes("UTF-8"));
					out.close();
					// Reading the response code makes the request actually complete before the
					// connection is closed.
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		upload.start();
		try {
			upload.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// With no previous handler, the method simply returns after the upload attempt.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("model=").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
		sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
		return sb.toString();
	}

	private String getStackTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
