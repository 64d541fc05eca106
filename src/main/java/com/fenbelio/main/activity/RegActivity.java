/*
 * Registers a new account from a phone number and a password entered twice. After the local
 * checks, it posts the phone, the MD5 of the password and the app token. On status "0" it opens
 * MineMessageActivity with the phone, the hashed password and the new user id from the reply. This
 * activity stays open underneath and is kept in MyApplication.activityList so it can be closed
 * from there.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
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

import org.json.JSONObject;

/**
 * 注册: 手机号 + 密码, 成功后进入完善资料页面(MineMessageActivity)
 */
public class RegActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd, et_pwd_again;
    private ImageView img_back;
    private Button btn_reg;
    /**
     * Read once in onCreate and reused for the request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        //完善资料后由MyApplication.delete()关闭
        MyApplication.activityList.add(this);
        // The token is taken once at creation; a later token change is not seen by this screen.
        token = MyApplication.getToken();
        initCon();
    }

    private void initCon() {
        et_phone = (EditText) findViewById(R.id.et_reg_phone);
        et_pwd = (EditText) findViewById(R.id.et_reg_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_reg_pwd_again);
        img_back = (ImageView) findViewById(R.id.img_reg_back);
        img_back.setOnClickListener(this);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reg_back:
                finish();
                break;
            case R.id.btn_reg:
                // Final because the callback passes it on to the next screen.
                final String phone = et_phone.getText().toString();
                String pwd = et_pwd.getText().toString();
                // Checks stop at the first failure: empty phone, then empty password, then a
                // mismatched repeat.
                if (phone.equals("")) {
                    Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
                } else if (pwd.equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(et_pwd_again.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Hashed once, so the same digest is sent to the server and handed to
                    // MineMessageActivity.
                    final String md5pwd = MD5.md5(pwd);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("mobile", phone);
                    params.addBodyParameter("password", md5pwd);
                    params.addBodyParameter("token", token);
                    new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/register", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // Any status other than "0" is shown as an already registered number.
                            if (XString.getStr(job, "status").equals("0")) {
                                // The new account id is read from data.id in the reply.
                                JSONObject njob = XString.getJSONObject(job, "data");
                                Intent intent = new Intent(RegActivity.this, MineMessageActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("pwd", md5pwd);
                                intent.putExtra("id", XString.getStr(njob, "id"));
                                // This screen is not finished here; it is closed later through
                                // MyApplication.activityList.
                                startActivity(intent);
                            } else {
                                Toast.makeText(RegActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure leaves the form filled in for another attempt.
                            Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }
}
