/*
 * Shows the message thread between the current user and one other user and lets the current user
 * post to it. onCreate calls init, initCon and initReq in that order: init reads both ids and a
 * display name from the launching intent, takes the shared token and shows the progress dialog,
 * and initCon binds the views and sets the title. initReq posts the token and both ids and
 * rebuilds the list from the reply. sendMsg posts the typed content with the same ids and, on a
 * zero status, clears the box and calls initReq again, so the reload refreshes the thread and
 * closes the dialog.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenbelio.main.adapter.LeaveDetailsAdapter;
import com.fenbelio.main.modle.LeaveMsg;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideslipNormalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveMsgActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_send;
    private EditText et_content;
    private SideslipNormalListView list_view;//列表

    /**
     * Taken from MyApplication in init and sent as the token body parameter with both requests.
     */
    private String token;
    /**
     * Filled from the puid and poid extras and sent as uid and oid by both requests.
     */
    private String myId;//我的id
    private String othersId;//别人id
    /**
     * Read from the pname extra and used only as the screen title.
     */
    private String uname;

    /**
     * Shared by both requests: it is shown in init and in sendMsg, and closed in the callbacks,
     * except the success path of sendMsg, which leaves it open for the reload to close.
     */
    private ProgressDialog dialog;

    private HttpUtils httpUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_msg);

        // The order matters: initReq sends the token and ids set in init through httpUtils, and
        // its callback fills list_view, which initCon binds.
        init();
        initCon();
        initReq();
    }
    private void init(){
        Intent intent = getIntent();
        myId = intent.getStringExtra("puid");
        othersId = intent.getStringExtra("poid");
        uname = intent.getStringExtra("pname");

        httpUtils = new HttpUtils();
        token = MyApplication.getToken();

        dialog = MyApplication.getDialog(this);
        dialog.show();
    }
    private void initCon(){
        img_back = (ImageView) findViewById(R.id.img_back_leave_msg_details);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_leave_name_details_main);
        tv_send = (TextView) findViewById(R.id.tv_leave_msg_details_send);
        tv_send.setOnClickListener(this);

        list_view = (SideslipNormalListView) findViewById(R.id.list_view_leave_msg_details);
        et_content = (EditText) findViewById(R.id.et_leave_msg_details);


        // The title is set only when the extra is present and non-empty, otherwise the layout's
        // own text stays.
        if (uname != null) {
            if (!uname.equals("")) {
                tv_title.setText(uname);
            }
        }
    }
    private void initReq(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("oid",othersId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/chart/gettellinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes before parsing, so it closes whatever status comes back.
                dialog.dismiss();
                Log.e("dev", "留言详情" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Only status 0 is handled; any other status leaves the list unchanged and shows
                // nothing.
                if (XString.getInt(job,"status") == 0) {
                    JSONArray jar = XString.getJSONArray(job,"data");
                    // A missing or empty data array keeps whatever adapter the list already had.
                    if (jar != null && jar.length() > 0) {
                        List<LeaveMsg> list = new ArrayList<>();
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject njob = XString.getJSONObject(jar, i);
                            LeaveMsg msg = new LeaveMsg();
                            msg.setAvatar(XString.getStr(njob, "avatar"));
                            msg.setCreatetime(XString.getStr(njob, "createtime"));
                            msg.setHint(XString.getStr(njob, "hint"));
                            msg.setName(XString.getStr(njob, "name"));
                            msg.setId(XString.getStr(njob, "id"));
                            msg.setIfread(XString.getStr(njob, "ifread"));
                            msg.setUid(XString.getStr(njob, "oid"));
                            msg.setOid(XString.getStr(njob, "uid"));
                            msg.setContent(XString.getStr(njob, "content"));
                            list.add(msg);
                        }
                        // Each reload builds a new adapter from the full reply instead of updating
                        // the old one.
                        LeaveDetailsAdapter adapter = new LeaveDetailsAdapter(list, LeaveMsgActivity.this,list_view);
                        list_view.setAdapter(adapter);
                        // Passing the item count, one past the last index, moves the list to its
                        // end. With 5 messages the call is setSelection(5).
                        list_view.setSelection(adapter.getCount());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_leave_msg_details:
                finish();
                break;
            case R.id.tv_leave_msg_details_send:
                // Text made only of spaces still passes, because the check does not trim.
                if (et_content.getText().toString() != null && !et_content.getText().toString().isEmpty()) {
                    sendMsg();
                }
                break;
        }
    }

    private void sendMsg(){
        // Reopened for the send, and closed either here on failure or by the reload that follows a
        // success.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("oid",othersId);
        params.addBodyParameter("content", et_content.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/chart/ajaxTell", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // On status 0 the box is cleared and the thread is fetched again, so the new
                // message shows in the list.
                if (XString.getInt(job,"status") == 0) {
                    et_content.setText("");
                    initReq();
                } else {
                    dialog.dismiss();
                    Toast.makeText(LeaveMsgActivity.this,"留言失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the typed text stays in the box, so the user can tap send
                // again.
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("留言页面");//统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("留言页面"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
