/*
 * When a push notification is opened, reads the JPush extra JSON and stores its pushto and cid
 * values on MyApplication. It then brings MainActivity to the front so it can act on them.
 */
package com.fenbelio.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenbelio.main.activity.MainActivity;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/*
 * 推送通知被点开:记下要跳转的界面(pushto)和俱乐部代号(pushcid),由MainActivity.initPushTo跳转
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// If the extra is missing or is not valid JSON, the exception is caught and the stored
			// values are left as they were. MainActivity is still started.
			try {
				JSONObject extra = new JSONObject(intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
				MyApplication.setPushto(extra.optString("pushto", null));
				MyApplication.setPushcid(extra.optString("cid", null));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i = new Intent(context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
