package com.fenbelio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenbelio.main.utils.MD5;
import com.lidroid.xutils.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the real app under Robolectric against the replacement backend (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The app's statics outlive a test in Robolectric's sandbox: each test starts logged out. */
	@Before
	public void resetAppStatics() {
		MyApplication.setUid(null);
	}

	/** The session (uid, token, password) reaches the backend's api/ paths over https alone: plain http to them gets no answer. */
	static {
		final ProxySelector all = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI u) {
				return "http".equals(u.getScheme()) && u.getPath().startsWith("/api/")
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : all.select(u);
			}

			@Override
			public void connectFailed(URI u, SocketAddress a, IOException e) {
				all.connectFailed(u, a, e);
			}
		});
	}

	static int seq = (int) (System.nanoTime() % 100000);

	/** A phone number no other test uses in this backend run. */
	public static String newPhone() {
		return "139" + String.format("%08d", (seq++ * 7919L + System.nanoTime() / 1000) % 100000000);
	}

	/** Runs the main looper until every request sent by the app has had its callback. */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.pending.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (HttpUtils.pending.get() == 0) return;
			}
			try { Thread.sleep(5); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("backend did not answer");
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs r with the backend out of reach, as with the phone offline. */
	public static void offline(Runnable r) {
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		try {
			r.run();
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	public static void click(View v) {
		v.performClick();
		settle();
	}

	/** Calls the backend directly (test set-up only): POST form to https://app-server.example/api/<path>. */
	public static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("https://app-server.example/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes("UTF-8")); }
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.hasNext() ? s.next() : "{}");
		}
	}

	/** Registers a user through the backend and returns its id. */
	public static String register(String phone, String password) throws Exception {
		return api("register/register", "mobile", phone, "password", MD5.md5(password), "token", "t")
				.getJSONObject("data").getString("id");
	}
}
