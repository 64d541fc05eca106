/*
 * Runs the settings screen. onCreate first sends a POST request that fills three HTML strings
 * (deal, help and pact), then binds the rows' click listeners. onClick routes each row to another
 * screen, passing one of those strings where needed. The cache row opens a confirmation dialog
 * that clears the cache and refreshes the size label. Logging out clears the saved login entries
 * and sends a broadcast. onResume and onPause report page and session timing to analytics.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.htmlMsg;
import com.fenbelio.main.utils.DataCleanManager;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
     private RelativeLayout rl_setting_about,rl_dic,rl_kcon,rl_feedback,
             rl_clean,rl_function,rl_setting_help;
    private ImageView img_back;
    private boolean b = true;
    private TextView tv_cache;
    /**
     * token is read from MyApplication when the request is sent; html1, html2 and html3 hold the
     * deal, help and pact strings from the response and stay null until a response succeeds.
     */
    private  String token,html1,html2,html3;
    private  Button btn_back_login;
    /**
     * Replaced by a new Dialog on each callDialog call, and null until the first one.
     */
    private Dialog dialog;
    private View view;
    private List<htmlMsg> list;
private RelativeLayout  notice_huancun_cancel, notice_huancun_confirm;

private StringBuffer stringBuffer ;
    private HttpUtils httpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
// The request is sent before the views are bound but completes asynchronously, so the rows can be
// tapped before the html fields are filled.
initReq();
        initCon();
    }

    private void initCon() {
       stringBuffer  = new StringBuffer();
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        try {
            // If the size lookup throws, the stack trace is printed and the label keeps its layout
            // text.
            tv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rl_setting_about = (RelativeLayout) findViewById(R.id.rl_setting_about);
        rl_setting_about.setOnClickListener(this);

        img_back = (ImageView) findViewById(R.id.img_back_setting);
        img_back.setOnClickListener(this);

        rl_dic = (RelativeLayout) findViewById(R.id.rl_setting_discl);
        rl_dic.setOnClickListener(this);

        rl_kcon = (RelativeLayout) findViewById(R.id.rl_setting_conv);
        rl_kcon.setOnClickListener(this);

        btn_back_login =(Button)findViewById(R.id.btn_back_login);
        btn_back_login.setOnClickListener(this);

        rl_feedback =(RelativeLayout)findViewById(R.id.rl_setting_feedback);
        rl_feedback.setOnClickListener(this);


        rl_clean =(RelativeLayout)findViewById(R.id.rl_setting_clean);
        rl_clean.setOnClickListener(this);

        rl_function =(RelativeLayout)findViewById(R.id.rl_setting_features);
        rl_function.setOnClickListener(this);

        rl_setting_help =(RelativeLayout)findViewById(R.id.rl_setting_help);
        rl_setting_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shared by the help, disclaimer and convention rows; each puts its HTML under "deal" and
        // a one-letter tag a, b or c under "string" before starting UserPri.
        Intent intent = new Intent(SettingActivity.this, UserPri.class);
        switch (v.getId()) {
            case R.id.rl_setting_feedback:
                Intent intent_feed = new Intent(SettingActivity.this, FeedbackActivity.class);
            startActivity(intent_feed);
                break;
            case R.id.img_back_setting:
                finish();
                break;
            case R.id.rl_setting_help:
                intent.putExtra("deal", html2);
                intent.putExtra("string", "b");
                startActivity(intent);
                break;
            case R.id.rl_setting_discl:
                intent.putExtra("deal", html1);
                intent.putExtra("string", "a");
                startActivity(intent);
                break;
            case R.id.rl_setting_about:
                Intent intent1 = new Intent(SettingActivity.this, AboutOurActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_setting_conv:
                intent.putExtra("deal", html3);
                intent.putExtra("string", "c");
                startActivity(intent);
                break;
            case R.id.rl_setting_features:
                Intent intent2 = new Intent(SettingActivity.this, FunctionActivity.class);
                startActivity(intent2);
                    // Finishing here removes the settings screen from the back stack, unlike the
                    // other navigation rows.
                    finish();
                break;
            case R.id.rl_setting_clean:
                try {
                    // Only a size string exactly equal to "0K" counts as empty; any other value
                    // opens the confirmation dialog.
                    if(!DataCleanManager.getTotalCacheSize(SettingActivity.this).equals("0K")){
                      callDialog();
                    }else{
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_back_login:
                // putString with a null value removes the key, so all four login entries are
                // cleared; commit writes synchronously, before the broadcast goes out.
                SharedPreferences sp = getSharedPreferences("login_sp",Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putString("login_password", null);
                et.putString("login_mobile", null);
                et.putString("login_id", null);
                et.putString("login_name", null);
                et.commit();

                // The logout is announced as a broadcast with this action and a login_type extra,
                // after which the settings screen closes.
                Intent intents = new Intent("com.fenbelio.about.login");
                intents.putExtra("login_type", "退出登录");
                sendBroadcast(intents);
                finish();
                break;
            default:
                break;
        }

    }
    private void callDialog() {
        dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.activity_huancun, null);

        notice_huancun_cancel = (RelativeLayout) view.findViewById(R.id.notice_huancun_cancel);
        notice_huancun_confirm = (RelativeLayout) view.findViewById(R.id.notice_huancun_confirm);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Both sizes come from the screen height: on a 1920-pixel-tall display the dialog is 960
        // wide and 499 high (0.26 × 1920 = 499.2, truncated by the int cast).
        params.width = (int) (d.getHeight() * 0.5);    //宽度为屏幕高度的0.5
        params.height = (int) (d.getHeight() * 0.26);    //高度设置为屏幕高度的0.26
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(view);//自定义布局要在dialog.show()的前面设置
        // With cancel disabled, back presses and outside taps leave the dialog open, so only the
        // two buttons below close it.
        dialog.setCancelable(false);
        dialog.show();
        notice_huancun_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        notice_huancun_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DataCleanManager.clearAllCache(SettingActivity.this);
                try {
                    // The size is read again after clearing so the label shows the new total; if
                    // that read throws, dismiss is skipped and the dialog stays open.
                    tv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //获取免责声明、帮助和协议页面的内容
    private void initReq() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        RequestParams params = new RequestParams();
        // The session token is the only body parameter sent.
        params.addBodyParameter("token", token);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api-host.example/api/register/geth5",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {


                        // The useful payload is the nested data object, from which deal, help and
                        // pact are read as strings.
                        JSONObject jo = XString.getJSONObject(responseInfo.result);
                        jo = XString.getJSONObject(jo, "data");

                        // A new one-element list is built on every success and the three fields
                        // are copied from index 0: deal feeds the disclaimer row, help the help
                        // row and pact the convention row.
                        list = new ArrayList<htmlMsg>();
                            htmlMsg people = new htmlMsg();
                        people.setDeal(XString.getStr(jo, "deal"));
                        people.setHelp(XString.getStr(jo, "help"));
                        people.setPact(XString.getStr(jo, "pact"));

                        list.add(people);

                        html1 = list.get(0).getDeal();
                        html2 = list.get(0).getHelp();
                        html3 = list.get(0).getPact();


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                });
    }
    /**
     * Page timing for the settings screen starts here and ends in onPause, alongside the session
     * tracking calls.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("设置页面"); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
