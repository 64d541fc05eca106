/*
 * Lets the user invite one of their friends into a club. init shows the progress dialog and keeps
 * the launching intent. initReq posts for the first page of the friend list and maps its data
 * array into AboutPeople rows for InviteAdapter. Tapping a row shows the dialog again and calls
 * inviteFriends with that friend's fuid. inviteFriends posts cid (from the intent's "clubId"
 * extra), uid, oid and token to inviteClub, then shows a toast that depends on the returned
 * status.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.InviteAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubInviteActivity extends AppCompatActivity implements View.OnClickListener {
    private HttpUtils httpUtils;
    private String token;
    private ProgressDialog dialog;
    private ImageView img_back;
    private ListView list_view;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_invite);
        init();
        initCon();
        initReq();
    }

    /**
     * The friend-list response is parsed without checking a status field; whatever the data array
     * holds becomes the list, and an empty array gives an empty list.
     */
    private void initReq() {
        final RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",MyApplication.getAppId(ClubInviteActivity.this));
        params.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-service.example/api/user/GetMyFriendList",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job= XString.getJSONObject(responseInfo.result);
                JSONArray jar=XString.getJSONArray(job,"data");
                final List<AboutPeople> plist=new ArrayList<AboutPeople>();
                for(int i=0;i<jar.length();i++){
                    JSONObject njob=XString.getJSONObject(jar,i);
                    AboutPeople people=new AboutPeople();
                    people.setAge(XString.getStr(njob,"age"));
                    people.setAvatar(XString.getStr(njob,"avatar"));
                    people.setName(XString.getStr(njob,"name"));
                    people.setSex(XString.getStr(njob,"sex"));
                    people.setSign(XString.getStr(njob, "sign"));
                    people.setUid(XString.getStr(njob, "uid"));
                    // fuid is what gets sent as the invited user's oid, not uid.
                    people.setFuid(XString.getStr(njob, "fuid"));
                    plist.add(people);
                }
                InviteAdapter adapter=new InviteAdapter(plist,ClubInviteActivity.this);
                list_view.setAdapter(adapter);
                // The listener captures this response's plist, so row positions map straight onto
                // the parsed friends.
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog shown here is dismissed by either callback in inviteFriends.
                        dialog.show();
                        inviteFriends(plist.get(position).getFuid());
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each tap sends one invite request. The club id is read from the intent at call time under
     * the key "clubId", which differs from the "cid" key used by the club screens.
     */
    private void inviteFriends(String othersId){
        final RequestParams params=new RequestParams();
        params.addBodyParameter("cid",intent.getStringExtra("clubId"));
        params.addBodyParameter("uid",MyApplication.getAppId(ClubInviteActivity.this));
        params.addBodyParameter("oid",othersId);
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-service.example/api/club/inviteClub",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job=XString.getJSONObject(responseInfo.result);
                // Status 0 shows the success toast and status 10 shows a different toast. Any
                // other status only closes the dialog and gives no feedback.
                if(XString.getInt(job,"status")==0){
                    Toast.makeText(ClubInviteActivity.this, "邀请成功，耐心等待", Toast.LENGTH_SHORT).show();
                }else if(XString.getInt(job,"status")==10){
                    Toast.makeText(ClubInviteActivity.this, "已是会员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only img_back is registered with this activity as its click listener, which is why onClick
     * can finish the activity without checking the view id.
     */
    private void initCon() {
        img_back= (ImageView) findViewById(R.id.img_back_invite_club);
        img_back.setOnClickListener(this);
        list_view= (ListView) findViewById(R.id.list_view_invite_club);
    }

    /**
     * Runs before initReq and inviteFriends, which depend on httpUtils, dialog, token and the
     * stored intent. The dialog shown here is closed by initReq's callbacks.
     */
    private void init() {
        httpUtils=new HttpUtils();
        dialog=MyApplication.getDialog(this);
        dialog.show();
        token=MyApplication.getToken();
        intent=getIntent();
    }

    /**
     * Every click routed here closes the screen, because the back image is the only view using
     * this listener.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
    /**
     * Starts the analytics page under the same name that onPause ends.
     */
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("俱乐部邀请成员页面");
        MobclickAgent.onResume(this);
    }
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("俱乐部邀请成员页面");
        MobclickAgent.onPause(this);
    }
}
