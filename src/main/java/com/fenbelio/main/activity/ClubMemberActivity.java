/*
 * Shows the members of one club in a list. onCreate first reads the club id from the launching
 * Intent and the user id and token from MyApplication, then binds the views, then posts one
 * request for page 1 of the member list. When the response has status 0, each element of its
 * "data" array becomes a Club object, and the list goes to MemberAboutClubsAdapter. A progress
 * dialog covers the request, and analytics page tracking runs between onResume and onPause.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

/**
 * 此类为俱乐部成员列表
 */
public class ClubMemberActivity extends AppCompatActivity {
    private ImageView img_back;
    private ListView listView;
    /**
     * Created in init and shown by initReq, so init must run before any request.
     */
    private ProgressDialog dialog;

    /**
     * Set once in init; clubId comes from the Intent extra "cid" and may be null if the caller
     * left it out.
     */
    private String myId, token, clubId;
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_meber_list);
        // Order matters: initReq uses the dialog and ids from init and the list view from initCom,
        // so both must run first.
        init();
        initCom();
        initReq();
    }

    /**
     * Asks for only the first page; no later page is ever requested from this screen.
     */
    private void initReq() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("cid", clubId);
        params.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/getClubMemberList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so the dialog closes even when the status is not 0.
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Any non-zero status leaves the list empty, with no message to the user.
                if (XString.getInt(job, "status") == 0) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    List<Club> clist = new ArrayList<>();
                    // Keeps server order: a "data" array of 3 objects gives 3 Club rows in the
                    // same order.
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        Club club = new Club();
                        club.setAvatar(XString.getStr(njob,"avatar"));
                        club.setName(XString.getStr(njob,"name"));
                        club.setRole(XString.getStr(njob, "role"));
                        club.setScore(XString.getStr(njob,"score"));
                        club.setSorts(XString.getStr(njob, "sorts"));
                        club.setId(XString.getStr(njob, "id"));
                        club.setCode(XString.getStr(njob, "code"));
                        club.setUid(XString.getStr(njob, "uid"));
                        clist.add(club);
                    }
                    // Builds a new adapter per response, replacing whatever adapter the list had.
                    MemberAboutClubsAdapter adapter = new MemberAboutClubsAdapter(ClubMemberActivity.this, clist);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the dialog is closed and the list stays empty.
                dialog.dismiss();
            }
        });
    }

    private void initCom() {
        listView = (ListView) findViewById(R.id.list_view_aboutclubs_member_list);
        img_back = (ImageView) findViewById(R.id.img_back_club_member_list);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        Intent intent = this.getIntent();
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        clubId = intent.getStringExtra("cid");
    }

    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, or the page visit is
        // not paired.
        MobclickAgent.onPageStart("俱乐部成员页面");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("俱乐部成员页面"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
