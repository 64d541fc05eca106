/*
 * Sends a fire-and-forget POST carrying token and uid; the reply is not read, and the caller gets
 * no result back.
 */
package com.fenbelio.main.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AppUtils {

	/**
	 * 分享加积分: tells the server that the user shared, without waiting for the answer.
	 */
	public static void shareAdd(String token, String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", uid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app.example/api/user/addintegral", params, new RequestCallBack<String>() {
			// Both callbacks are empty, so success and failure look the same to the caller, and a
			// failed request is neither retried nor reported.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
}
