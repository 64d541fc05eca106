/*
 * Lets the user reject a request to join a club, with a typed reason. The club id and message id
 * arrive as "cid" and "msgid" extras. Tapping submit posts them with the reason to the
 * member-approval endpoint, and the screen closes once the server reports success.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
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
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;

public class RefusedJoinClubActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView img_back;
    private EditText et_why;
    private Button btn_sub;
    private String cid,mid,myId,token;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refused_join_club);
        init();
        initCom();
    }

    private void init() {
        Intent intent=getIntent();
        cid=intent.getStringExtra("cid");
        // mid comes from the "msgid" extra and is sent as the "id" parameter.
        mid=intent.getStringExtra("msgid");
        httpUtils=new HttpUtils();
        token=MyApplication.getToken();
        myId=MyApplication.getAppId(this);
        dialog=MyApplication.getDialog(this);
    }

    private void initCom() {
        img_back= (ImageView) findViewById(R.id.img_refused_club_back);
        img_back.setOnClickListener(this);
        et_why= (EditText) findViewById(R.id.et_refused_join_why);
        btn_sub= (Button) findViewById(R.id.btn_refused_join_submit);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_refused_club_back:
                finish();
                break;
            case R.id.btn_refused_join_submit:
                // The dialog is shown before the request and dismissed in both callbacks, so it
                // does not stay up after a reply.
                dialog.show();
                RequestParams params=new RequestParams();
                params.addBodyParameter("cid",cid);
                params.addBodyParameter("id",mid);
                // type is fixed at "2" and code is empty for every submission from this screen;
                // only the reason text varies.
                params.addBodyParameter("type","2");
                params.addBodyParameter("token",token);
                params.addBodyParameter("code","");
                // The reason is sent as typed, including an empty string when the box is left
                // blank.
                params.addBodyParameter("content",et_why.getText().toString());
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-api.example/api/club/agreeaddmember", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        JSONObject job=XString.getJSONObject(responseInfo.result);
                        // Only a status of 0 shows the toast and finishes; any other status just
                        // dismisses the dialog and leaves the form open for another try.
                        if(XString.getInt(job,"status")==0){
                            Toast.makeText(RefusedJoinClubActivity.this, "拒绝成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause.
        MobclickAgent.onPageStart("拒绝申请加入俱乐部页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("拒绝申请加入俱乐部页面 ");
        MobclickAgent.onPause(this);
    }
}
