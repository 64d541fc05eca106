/*
 * Shows the first page of one club's member list and lets the user issue a member number against a
 * message. On creation, init reads the club id and message id from the launching intent and takes
 * the token, own user id and shared progress dialog from MyApplication. initCom then binds the
 * views, and initReq posts for page 1 of the member list and fills the ListView through
 * MemberAboutClubsAdapter. The confirm button posts the typed number with the club id and message
 * id, and closes the screen when the server answers status 0. The progress dialog is shown before
 * each request and dismissed in both the success and failure callbacks.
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
import android.widget.ListView;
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
import com.fenbelio.main.adapter.MemberAboutClubsAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssuedMemberActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private HttpUtils httpUtils;
    private EditText et_member_number;
    private TextView tv_ok;
    private ListView listview;
    //俱乐部id
    private String cid;
    //消息id
    private String mid;
    //token
    private String token;
    //我自己的id
    private String myId;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issued_member);
        // The order matters: init must run before initReq because the request needs token, myId,
        // cid and dialog, and initCom must run before it because the success callback fills
        // listview.
        init();
        initCom();
        initReq();
    }

    /**
     * 数据请求
     */
    private void initReq() {
        // Shown before sending and dismissed in both callbacks, so a failed request does not leave
        // the dialog on screen.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("cid",cid);
        // The page is fixed at 1, so only the first page the server returns is ever listed.
        params.addBodyParameter("page","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/club/getClubMemberList",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // On any status other than 0 the list is left as it was and no message is shown;
                // the dialog is already dismissed above.
                if(XString.getInt(job,"status") == 0){
                    JSONArray jar = XString.getJSONArray(job,"data");
                    List<Club> clist = new ArrayList<Club>();
                    // Each array element becomes one Club with all fields copied as strings; an
                    // empty data array gives an adapter with no rows.
                    for(int i = 0;i < jar.length();i++){
                        JSONObject njob = XString.getJSONObject(jar,i);
                        Club club = new Club();
                        club.setAvatar(XString.getStr(njob,"avatar"));
                        club.setName(XString.getStr(njob,"name"));
                        club.setRole(XString.getStr(njob,"role"));
                        club.setScore(XString.getStr(njob,"score"));
                        club.setSorts(XString.getStr(njob,"sorts"));
                        club.setId(XString.getStr(njob,"id"));
                        club.setCode(XString.getStr(njob,"code"));
                        club.setUid(XString.getStr(njob,"uid"));
                        clist.add(club);
                    }
                    // A new adapter is built on every successful response and replaces any adapter
                    // set before.
                    MemberAboutClubsAdapter adapter = new MemberAboutClubsAdapter(IssuedMemberActivity.this,clist);
                    listview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("devlog","通知会员表展示失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * 属性空间初始化
     */
    private void init(){
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        // The extra key here is "msgid", while the value is later sent to the server as "id".
        mid = intent.getStringExtra("msgid");
        httpUtils = new HttpUtils();
        // Session values come from the application object, so this screen depends on the user
        // already being signed in there.
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
    }

    /**
     * 控件初始化
     */
    private void initCom(){
        img_back = (ImageView)findViewById(R.id.img_join_club_ok_back);
        img_back.setOnClickListener(this);
        et_member_number = (EditText)findViewById(R.id.et_issued_member_number);
        tv_ok = (TextView)findViewById(R.id.tv_issued_member_ok);
        tv_ok.setOnClickListener(this);
        listview = (ListView)findViewById(R.id.list_view_issued_memeber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_join_club_ok_back:
                finish();
                break;
            case R.id.tv_issued_member_ok:
                // An empty member number only shows a prompt and sends nothing.
                if(et_member_number.getText().toString().equals("")||et_member_number.getText().toString() == null){
                    Toast.makeText(this,"请您填写会员号",Toast.LENGTH_SHORT).show();
                }else{
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("cid",cid);
                    params.addBodyParameter("id",mid);
                    // The type is fixed at "1" and content is always empty; only cid, id, token
                    // and the typed code vary between calls.
                    params.addBodyParameter("type","1");
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("code",et_member_number.getText().toString());
                    params.addBodyParameter("content","");
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/club/agreeaddmember",params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // Status 0 closes the screen; status 4 keeps it open so another number
                            // can be entered; any other status just dismisses the dialog without a
                            // message.
                            if(XString.getInt(job,"status") == 0){
                                Toast.makeText(IssuedMemberActivity.this,"会员通过成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if(XString.getInt(job,"status") == 4){
                                Toast.makeText(IssuedMemberActivity.this,"已存在该会员号,请您重新填写",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPageEnd so the analytics library can
        // pair start and end of the visit.
        MobclickAgent.onPageStart("颁发会员号页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("颁发会员号页面");
        MobclickAgent.onPause(this);
    }
}
