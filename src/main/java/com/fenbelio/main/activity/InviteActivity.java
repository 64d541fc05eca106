/*
 * Lists the user's friends and, depending on the "which" extra, either invites the tapped friend
 * to an activity or returns that friend to the caller. onCreate goes further only when
 * MyApplication.getAppId is non-null. In that case init shows the loading dialog, initCon binds
 * views, and initReq posts token, uid and page "1" to fetch friends. The callback builds
 * AboutPeople rows and sets the row click. That click either calls inivite with the friend's fuid
 * or returns result code 2 with a "fuid" extra. inivite posts uid, the "aid" extra, the fuid and
 * the token, and reacts to statuses 0, 5 and 6.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.InviteAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {
    private ListView list_view;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private String token;
    private String myId;
    private SharedPreferences sp;
    private Intent intent_which;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The launch intent is kept for later use: the "which" mode check in the callback and the
        // "aid" read in inivite.
        intent_which = getIntent();
        // With no id, the layout stays empty: no views are bound, no dialog is shown and no
        // request is sent.
        if (MyApplication.getAppId(this)!=null){
            myId = MyApplication.getAppId(this);
            init();
            initCon();
            initReq();
        }
    }

    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        // Only page "1" is requested, so the list shows whatever the server returns for that
        // single page.
        params.addBodyParameter("page","1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://service.example/api/user/GetMyFriendList",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed at the start of both the success and failure
                        // callbacks, so the loading indicator closes whatever the outcome.
                        dialog.dismiss();
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // Unlike the other list screens, there is no status check here; the "data"
                        // array is read directly.
                        JSONArray jar = XString.getJSONArray(job,"data");
                        final List<AboutPeople> plist = new ArrayList<AboutPeople>();
                        for (int i = 0;i<jar.length();i++){
                            JSONObject njob = XString.getJSONObject(jar,i);
                            AboutPeople people = new AboutPeople();
                            people.setAge(XString.getStr(njob,"age"));
                            people.setAvatar(XString.getStr(njob,"avatar"));
                            people.setName(XString.getStr(njob,"name"));
                            people.setSex(XString.getStr(njob,"sex"));
                            people.setSign(XString.getStr(njob,"sign"));
                            people.setUid(XString.getStr(njob,"uid"));
                            // fuid is the value that both click modes below pass on.
                            people.setFuid(XString.getStr(njob,"fuid"));
                            plist.add(people);
                        }
                        InviteAdapter adapter = new InviteAdapter(plist,InviteActivity.this);
                        list_view.setAdapter(adapter);
                        // 121: invite the tapped friend directly; otherwise hand the friend back to the caller
                        if (intent_which.getIntExtra("which",0) ==121){
                            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The screen stays open after this tap and closes only when
                                    // inivite receives status 0.
                                    inivite(plist.get(position).getFuid());
                                }
                            });
                        }else{
                            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    // The result code is the literal 2; the caller must check for
                                    // it before reading "fuid".
                                    intent.putExtra("fuid",plist.get(position).getFuid());
                                    setResult(2,intent);
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                    }
                });
    }

    private void inivite(String fuid){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",myId);
        // The activity id is read from the launch intent's "aid" extra at tap time.
        params.addBodyParameter("id",intent_which.getStringExtra("aid"));
        params.addBodyParameter("oid",fuid);
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://service.example/api/activity/invitation",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // Status 0 shows a toast and finishes. Statuses 6 and 5 show a toast and
                        // keep the screen open. Any other status shows nothing.
                        if (XString.getInt(job,"status")==0){
                            Toast.makeText(InviteActivity.this,"邀请成功，耐心等候",Toast.LENGTH_SHORT).show();
                            finish();
                        }else if (XString.getInt(job,"status")==6){
                            Toast.makeText(InviteActivity.this,"已经参加活动",Toast.LENGTH_SHORT).show();
                        }else if (XString.getInt(job,"status")==5){
                            Toast.makeText(InviteActivity.this,"邀请失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(InviteActivity.this,"邀请失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        // The dialog is shown before the request is sent and is closed only by initReq's
        // callbacks.
        dialog.show();
    }

    private void initCon() {
        list_view = (ListView) findViewById(R.id.list_view_invite);
        img_back = (ImageView) findViewById(R.id.img_back_invite);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
