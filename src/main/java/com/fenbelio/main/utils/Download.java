package com.fenbelio.main.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

/**
 * 下载新版本: writes the APK to fenbelio.apk in the external storage root. Runs on the calling
 * (worker) thread; sends what=11 with arg1 = percent while loading and what=200 when done.
 */
public class Download {

	public static void loadFile(String url, Handler handler) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "fenbelio.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long count = 0;
			int percent = -1;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				count += len;
				if (total > 0 && (int) (count * 100 / total) != percent) {
					percent = (int) (count * 100 / total);
					Message msg = handler.obtainMessage(11);
					msg.arg1 = percent;
					handler.sendMessage(msg);
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			handler.sendEmptyMessage(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
