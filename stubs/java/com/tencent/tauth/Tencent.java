// Plain stand-in for the QQ SDK's Tencent (com.tencent.tauth): there is no QQ here, so a share is kept (the last
// Bundle for QQ and for Qzone) and answered, on the main looper, as an installed QQ would: onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    public static Bundle lastQQShare;
    public static Bundle lastQzoneShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQShare = params;
        complete(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = params;
        complete(listener);
    }

    private static void complete(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
