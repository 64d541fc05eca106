/*
 * Checks that a phone number and password were entered, posts them to the login endpoint, and on a
 * "0" status records the signed-in user across the app. The password is sent as the value md.md5
 * returns for it, together with a token computed once in onCreate. On success the user id is
 * stored in MyApplication, set as the push tag, saved with the mobile, name and returned password
 * in the login_sp preferences, and reported to analytics. A broadcast with action
 * com.fenbelio.about.login follows, and then the activity finishes, first opening
 * DyncTwoWebActivity if the launching intent asked for it. The other controls go back or open
 * registration or password recovery.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.XString;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_phone,et_pwd;
    private TextView tv_reg,tv_find;
    private RelativeLayout img_back;
    private Button btn_login;

    /**
     * Kept so the login callback can read ifisHF from the launching intent after the reply
     * arrives.
     */
    private Intent mainIntent;
    private MD5 md;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        MyApplication.activityList.add(this);
//      初始化MD5
        md = new MD5();
        // Computed once per activity and sent as the token parameter with each login request.
        token = md.md5("API_TOKEN_SECRET");

        mainIntent = getIntent();

        initCon();
    }
    private void initCon(){
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_reg = (TextView) findViewById(R.id.tv_login_reg);
        tv_reg.setOnClickListener(this);
        tv_find = (TextView) findViewById(R.id.tv_login_findpwd);
        tv_find.setOnClickListener(this);
        img_back = (RelativeLayout) findViewById(R.id.img_back_login);
        img_back.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_login:
                finish();
                break;
            case R.id.tv_login_reg:
                Intent intent = new Intent(this,RegActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // The phone is checked before the password. An empty field shows its own toast and
                // no request is sent. The fields are not trimmed.
                if (et_phone.getText().toString() != null && !et_phone.getText().toString().equals("")) {
                    if (et_pwd.getText().toString() != null && !et_pwd.getText().toString().equals("")) {
//                        跳往登录接口
                        HttpUtils lHttpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("mobile", et_phone.getText().toString());
                        // Only the result of md.md5 on the typed password is sent, never the typed
                        // text itself.
                        params.addBodyParameter("password", md.md5(et_pwd.getText().toString()));
                        params.addBodyParameter("token", token);
                        lHttpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/register/login", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject lob = XString.getJSONObject(responseInfo.result);
                                // Success is judged by comparing status as the string "0".
                                if (XString.getStr(lob, "status").equals("0")) {
                                    JSONObject njob = XString.getJSONObject(lob, "data");
                                    try {
                                        // The local uid feeds only the log line. The later calls
                                        // read id from njob again.
                                        final String uid = njob.getString("id");
                                        MyApplication.setUid(njob.getString("id"));
                                        Toast.makeText(LoginActivity.this, "欢迎加入约骑", Toast.LENGTH_SHORT).show();
                                        Log.e("dev", "登录" + uid);

                                        // The set holds only the user id, so that id is the single
                                        // tag passed to setTags.
                                        Set<String> set = new HashSet<>();
                                        set.add(njob.getString("id"));
                                        JPushInterface.setTags(LoginActivity.this, set, null);

//                                    SharedPreferences: 保持登录信息
                                        SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("login_password", njob.getString("password"));
                                        et.putString("login_mobile", njob.getString("mobile"));
                                        et.putString("login_id", njob.getString("id"));
                                        et.putString("login_name", njob.getString("name"));
                                        // commit writes synchronously, so the values are saved
                                        // before the broadcast below is sent.
                                        et.commit();
//                                    umeng统计登录
                                        MobclickAgent.onProfileSignIn(njob.getString("id"));
//                                    发登录成功广播
                                        Intent intent = new Intent("com.fenbelio.about.login");
                                        intent.putExtra("login_type", "登录");
                                        sendBroadcast(intent);

                                        // The web page opens only when the extra ifisHF equals 14.
                                        // When the extra is absent, the default 0 skips it. The
                                        // URL, image and share URL come from MyApplication.
                                        if (mainIntent.getIntExtra("ifisHF", 0) == 14) {
                                            Intent intent_web = new Intent(LoginActivity.this, DyncTwoWebActivity.class);
                                            intent_web.putExtra("weburl", MyApplication.getArurl());
                                            intent_web.putExtra("picOne", MyApplication.getAimg());
                                            intent_web.putExtra("shareurl", MyApplication.getAsurl());
                                            startActivity(intent_web);
                                        }

                                        // Runs whether or not the web page was opened, so the
                                        // login screen always closes after a full success.
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any status other than "0" shows a toast and leaves the form
                                    // filled for another try.
                                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_login_findpwd:
                Intent intent_find = new Intent(this,FindPwdActivity.class);
                startActivity(intent_find);
                break;
        }
    }
//    umeng页面统计
    @Override
    public void onResume() {
        // The analytics page start here pairs with the page end in onPause, so time on the login
        // screen is counted.
        super.onResume();
        MobclickAgent.onPageStart("登录页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
