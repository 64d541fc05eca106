/*
 * Collects feedback text and posts it, with the app token and user id, to the feedback endpoint.
 * The screen closes only when the server answers status 0. Empty input is rejected locally before
 * any request is made. Transport failures and non-zero statuses both leave the screen open with a
 * toast.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.XString;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_content;
    private ImageView img_back;
    private RelativeLayout rl_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_content = (EditText) findViewById(R.id.et_feedback_content);
        img_back = (ImageView) findViewById(R.id.img_feedback_back);
        img_back.setOnClickListener(this);
        rl_send = (RelativeLayout) findViewById(R.id.rl_feedback_send);
        rl_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, because the back image and the send area share this listener.
        switch (v.getId()) {
            case R.id.img_feedback_back:
                finish();
                break;
            case R.id.rl_feedback_send:
                // Only the exact empty string is rejected; text made only of spaces is sent as is.
                if (et_content.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", MyApplication.getToken());
                    params.addBodyParameter("uid", MyApplication.getAppId(this));
                    params.addBodyParameter("content", et_content.getText().toString());
                    new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/feedBack", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // status is read as an int through XString; only 0 counts as success,
                            // and any other value, for example 1, shows the failure toast.
                            if (XString.getInt(XString.getJSONObject(responseInfo.result), "status") == 0) {
                                Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(FeedbackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }
}
