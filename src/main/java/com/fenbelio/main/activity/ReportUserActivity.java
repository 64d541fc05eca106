/*
 * Sends a written report about a user, a post or a circle, chosen by an integer extra in the
 * launching intent, and swaps the form for a success view when the server answers with status 0.
 * init reads the ids, token, HTTP client and progress dialog, and initCon binds the views. onClick
 * sends the send tap to one of three request methods. All three check the same text field, post
 * token, uid, a target id and content, and use the same callbacks to close the dialog and update
 * the view; they differ only in endpoint and in the name of the target parameter.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;

public class ReportUserActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_message;
    private ImageView img_back,img_success;
    private TextView tv_send,tv_title;
    private Intent intent;
    private String uid;//自己的id
    /**
     * Sent as oid for a user report but as id for a post report, so this one extra names the
     * target either way.
     */
    private String oid;//对方的id
    private String token;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    /**
     * Read from the "ifisP" extra. 66 picks the post report, 88 the circle report, and any other
     * value picks the user report, including the default 0 when the extra is absent.
     */
    private int ifisPeng;
    private LinearLayout ll_report_now;
    /**
     * Filled only when the selector is 88; otherwise it stays null.
     */
    private String circle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        // init touches no views, but it must run before any tap so that dialog and httpUtils are
        // ready for the request methods.
        init();
        initCon();
    }

    /**
     * 初始化控件
     */
    private void initCon() {
        et_message= (EditText) findViewById(R.id.et_report_user);
        img_back= (ImageView) findViewById(R.id.img_back_report_user);
        img_back.setOnClickListener(this);
        tv_send= (TextView) findViewById(R.id.tv_report_user_send);
        tv_send.setOnClickListener(this);
        img_success= (ImageView) findViewById(R.id.img_report_success);
        tv_title= (TextView) findViewById(R.id.tv_report_type_name);
        ll_report_now= (LinearLayout) findViewById(R.id.ll_report_now);
    }


    /**
     * 举报用户请求
     */
    private void initReq() {
        // An empty field stops here with a toast and sends no request. Whitespace-only text passes
        // this check and is sent.
        if(et_message.getText().toString().equals("")||et_message.getText().toString()==null){
            Toast.makeText(this,"请您填写举报内容",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // The dialog is shown before the asynchronous send and dismissed in both callbacks, so
            // it closes whatever the outcome.
            dialog.show();
            RequestParams params=new RequestParams();
            params.addBodyParameter("token",token);
            params.addBodyParameter("uid",uid);
            params.addBodyParameter("oid",oid);
            params.addBodyParameter("content",et_message.getText().toString());
             httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/reportuser", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    JSONObject job= XString.getJSONObject(responseInfo.result);
                    // Only status 0 counts as success. The title changes, the form and send button
                    // are hidden and the success image is shown, so the report cannot be sent
                    // again from this screen. Any other status only closes the dialog and leaves
                    // the form for another try.
                    if (XString.getInt(job,"status")==0){
                        tv_title.setText("举报成功");
                        ll_report_now.setVisibility(View.GONE);
                        img_success.setVisibility(View.VISIBLE);
                        tv_send.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void init() {
        intent=getIntent();
        uid=intent.getStringExtra("myId");
        oid=intent.getStringExtra("othersId");
        ifisPeng=intent.getIntExtra("ifisP",0);
        // circle is read only for this selector value, and initReportCircle is its only reader.
        if(ifisPeng==88){
            circle=intent.getStringExtra("circle");
        }
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        dialog= MyApplication.getDialog(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_report_user:
                finish();
                break;
            case R.id.tv_report_user_send:
                // getCurrentFocus returns null when no view holds focus, and calling
                // getWindowToken on null would throw, so the keyboard is hidden only when
                // something is focused.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Example: ifisP=66 posts to the post endpoint with the other id sent as id,
                // ifisP=88 sends the circle id, and a launch without ifisP (0) sends the user
                // report.
                if(ifisPeng==66){
                    initReportPost();
                }else if(ifisPeng==88){
                    initReportCircle();
                }else{
                    initReq();
                }

                break;
        }
    }

    private void initReportCircle() {
        if(et_message.getText().toString().equals("")||et_message.getText().toString()==null){
            Toast.makeText(this,"请您填写举报内容",Toast.LENGTH_SHORT).show();
            return;
        }else{
            dialog.show();
            RequestParams params=new RequestParams();
            params.addBodyParameter("token",token);
            params.addBodyParameter("uid",uid);
            // Only selector value 88 reaches this method, and that is also the only case in which
            // init reads circle from the intent.
            params.addBodyParameter("circleid",circle);
            params.addBodyParameter("content",et_message.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/Circle/circlereport", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    JSONObject job= XString.getJSONObject(responseInfo.result);
                    if (XString.getInt(job,"status")==0){
                        tv_title.setText("举报成功");
                        ll_report_now.setVisibility(View.GONE);
                        img_success.setVisibility(View.VISIBLE);
                        tv_send.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }
            });
        }
    }


    private void initReportPost() {
        if(et_message.getText().toString().equals("")||et_message.getText().toString()==null){
            Toast.makeText(this,"请您填写举报内容",Toast.LENGTH_SHORT).show();
            return;
        }else{
            dialog.show();
            RequestParams params=new RequestParams();
            params.addBodyParameter("token",token);
            params.addBodyParameter("uid",uid);
            // The post's id comes from the same "othersId" extra that holds the other user's id in
            // a user report.
            params.addBodyParameter("id",oid);
            params.addBodyParameter("content",et_message.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/dynamic/pengdynamicreport", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    JSONObject job= XString.getJSONObject(responseInfo.result);
                    if (XString.getInt(job,"status")==0){
                        tv_title.setText("举报成功");
                        ll_report_now.setVisibility(View.GONE);
                        img_success.setVisibility(View.VISIBLE);
                        tv_send.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name goes to onPageStart here and to onPageEnd in onPause, so the two
        // calls mark one visit to this page.
        MobclickAgent.onPageStart("举报用户页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("举报用户页面");
        MobclickAgent.onPause(this);
    }
}
