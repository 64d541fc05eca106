/*
 * Shows a club's people in a ClubListView. init reads the token, creates the HTTP client and shows
 * the progress dialog; initCon binds the back button and list. initReq then posts one request for
 * page 1, using the Intent extra "clubId" and the user id read from MyApplication at send time.
 * When the response has status 0, each "data" element becomes a ClubPeople object. The list goes
 * to ClubPeopleAdapter, and the dialog is dismissed on success or failure. Analytics page tracking
 * runs between onResume and onPause.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.ClubPeopleAdapter;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.ClubListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 俱乐部成员列表页面
 */
public class ClubPeopleListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    /**
     * Passed to the adapter as well as given it, so the adapter can work with the list view
     * directly.
     */
    private ClubListView list_view;
    private String token;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_people_list);
        // init shows the dialog and makes httpUtils, and initCon binds list_view; initReq needs
        // all three, so it runs last.
        init();
        initCon();
        initReq();
    }

    private void initReq() {
        Intent intent = this.getIntent();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "1");
        params.addBodyParameter("uid", MyApplication.getAppId(ClubPeopleListActivity.this));
        // This screen reads the club id from the extra "clubId", not "cid", so callers must use
        // this key.
        params.addBodyParameter("cid", intent.getStringExtra("clubId"));
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clubmemberlist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before the status check, so the dialog never stays up after a reply.
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // A non-zero status leaves the list without an adapter and shows nothing to the
                // user.
                if (XString.getInt(job, "status") == 0) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    List<ClubPeople> clist = new ArrayList<>();
                    // Each object keeps its server order: a "data" array of 2 entries yields 2
                    // ClubPeople rows, first to last.
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        ClubPeople cp = new ClubPeople();
                        cp.setCode(XString.getStr(njob,"code"));
                        cp.setAge(XString.getStr(njob,"age"));
                        cp.setCid(XString.getStr(njob,"cid"));
                        cp.setCreatetime(XString.getStr(njob,"createtime"));
                        cp.setId(XString.getStr(njob,"id"));
                        cp.setLat(XString.getStr(njob,"lat"));
                        cp.setLng(XString.getStr(njob,"lng"));
                        cp.setSex(XString.getStr(njob,"sex"));
                        cp.setSign(XString.getStr(njob,"sign"));
                        cp.setUavatar(XString.getStr(njob,"uavatar"));
                        cp.setUid(XString.getStr(njob,"uid"));
                        cp.setUname(XString.getStr(njob,"uname"));
                        clist.add(cp);
                    }
                    // A fresh adapter per response replaces any earlier one on the list.
                    ClubPeopleAdapter adapter = new ClubPeopleAdapter(clist, ClubPeopleListActivity.this, list_view);
                    list_view.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the dialog is closed; the list stays empty.
                dialog.dismiss();
            }
        });
    }

    private void initCon() {
        img_back = (ImageView) findViewById(R.id.img_back_setting_club_people);
        img_back.setOnClickListener(this);
        list_view = (ClubListView) findViewById(R.id.list_view_club_people);
    }

    private void init() {
        token = MyApplication.getToken();
        httpUtils = new HttpUtils();
        dialog = MyApplication.getDialog(this);
        // Shown here, before the request is even built, so the user sees it from the first frame.
        dialog.show();
    }

    /**
     * Only the back image registers this listener, so every click it receives closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
    protected void onResume() {
        super.onResume();
        // This page name must match the onPageEnd name in onPause so that visits pair up.
        MobclickAgent.onPageStart("管理俱乐部成员页面");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("管理俱乐部成员页面"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
