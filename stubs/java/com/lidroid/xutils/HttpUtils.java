// Replacement of xUtils 2 HttpUtils (com.lidroid.xutils), doing the real work: the request goes over
// java.net.HttpURLConnection (so the JVM proxy and trust-store settings apply) on a small background executor,
// and the callback runs on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    /** Requests sent whose callback has not run yet (tests wait for it to reach 0). */
    public static final AtomicInteger pending = new AtomicInteger();

    /**
     * Returns nothing, so a request cannot be cancelled, whereas xUtils returns an HttpHandler for
     * that.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        pending.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                HttpException error = null;
                try {
                    result = request(method, url, params);
                } catch (HttpException e) {
                    error = e;
                } catch (Exception e) {
                    error = new HttpException(e);
                }
                final String r = result;
                final HttpException err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (err == null) {
                                // Only onSuccess or onFailure is called; the callback's onStart
                                // and onLoading, which xUtils also calls, never run here.
                                callBack.onSuccess(new ResponseInfo<String>(r));
                            } else {
                                callBack.onFailure(err, err.getMessage());
                            }
                        } finally {
                            pending.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST) {
            byte[] body = params == null ? new byte[0] : params.encodeBody().getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            String message = conn.getResponseMessage();
            conn.disconnect();
            throw new HttpException(code, message);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
