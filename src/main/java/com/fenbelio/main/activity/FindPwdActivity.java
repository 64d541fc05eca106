/*
 * Resets a password. It checks that the phone and password are filled and that both password
 * entries match. It then posts the phone, the MD5 of the new password and the app token to the
 * forget endpoint. Status "0" closes the screen; any other status is reported as an unregistered
 * number.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.XString;

/**
 * 忘记密码: 手机号 + 新密码
 */
public class FindPwdActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd, et_pwd_again;
    private ImageView img_back;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        et_phone = (EditText) findViewById(R.id.et_find_pwd_phone);
        et_pwd = (EditText) findViewById(R.id.et_find_pwd_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_find_pwd_pwd_again);
        img_back = (ImageView) findViewById(R.id.img_find_pwd_back);
        img_back.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_find_pwd);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_find_pwd_back:
                finish();
                break;
            case R.id.btn_find_pwd:
                // Read once, so the same text is checked for empty, compared with the repeat
                // field, and hashed.
                String pwd = et_pwd.getText().toString();
                // Checks run in order and stop at the first failure: empty phone, then empty
                // password, then mismatch. For example, "abc" against "abd" shows the mismatch
                // toast.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
                } else if (pwd.equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(et_pwd_again.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("mobile", et_phone.getText().toString());
                    // Only the MD5 digest is sent, the same form RegActivity sends at
                    // registration.
                    params.addBodyParameter("password", MD5.md5(pwd));
                    params.addBodyParameter("token", MyApplication.getToken());
                    new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/forget", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // status is compared as a string here, so it must be exactly "0";
                            // anything else takes the unregistered-number branch.
                            if (XString.getStr(XString.getJSONObject(responseInfo.result), "status").equals("0")) {
                                Toast.makeText(FindPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(FindPwdActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(FindPwdActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }
}
