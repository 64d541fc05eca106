/*
 * Lists the people the current user follows and opens a person's detail screen when one is tapped.
 * onCreate sets up the HTTP client, token and dialog, binds the views, then posts the user id,
 * token and page 1 to the notice-list endpoint. A non-empty data array is turned into AboutPeople
 * objects in plist and handed to NoticeAdapter; an empty one hides the list and shows an
 * empty-state image. Item clicks read from plist, which is filled only after a non-empty response.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenbelio.main.adapter.NoticeAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.NeiSideslipListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentActivity extends AppCompatActivity implements View.OnClickListener {
    private NeiSideslipListView mSideslipListView;
    private NoticeAdapter adapter;
    /**
     * plist is rebuilt on each non-empty response in the same order as the adapter rows, so a
     * click position indexes straight into it.
     */
    private List<AboutPeople> plist;
    private HttpUtils httpUtils;
    private String token;
    private ProgressDialog dialog;
    private ImageView on_tice_img,img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attent);
        init();
        initCon();
        initReq();
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
    }

    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MyApplication.getAppId(AttentActivity.this));
        params.addBodyParameter("token", token);
        // Only the first page is requested; no other page is fetched in this class.
        params.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/GetMyNoticeList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONArray jar = XString.getJSONArray(XString.getJSONObject(responseInfo.result), "data");
                // The list and the empty-state image are toggled together in both branches, so
                // only one of them is visible after a response.
                if (jar.length() > 0) {
                    mSideslipListView.setVisibility(View.VISIBLE);
                        on_tice_img.setVisibility(View.GONE);
                    plist = new ArrayList<AboutPeople>();
                    // Every field, age and sex included, is copied as a string straight from the
                    // matching JSON key.
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        AboutPeople people = new AboutPeople();
                        people.setAge(XString.getStr(njob, "age"));
                        people.setAvatar(XString.getStr(njob, "avatar"));
                        people.setId(XString.getStr(njob, "id"));
                        people.setName(XString.getStr(njob, "name"));
                        people.setNid(XString.getStr(njob, "nid"));
                        people.setSex(XString.getStr(njob, "sex"));
                        people.setSign(XString.getStr(njob, "sign"));
                        plist.add(people);
                    }
                    adapter = new NoticeAdapter(plist, AttentActivity.this, mSideslipListView);
                    mSideslipListView.setAdapter(adapter);
                    mSideslipListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }  else {
                    mSideslipListView.setVisibility(View.GONE);
                    on_tice_img.setImageResource(R.mipmap.guanzhu_null);
                        on_tice_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only dismisses the dialog; the list and the empty-state image
                // keep the visibility the layout gave them.
                dialog.dismiss();
            }
        });

    }

    private void initCon() {
        on_tice_img = (ImageView) findViewById(R.id.img_have_no_attent);
        mSideslipListView = (NeiSideslipListView) findViewById(R.id.list_view_attent);
        img_back= (ImageView) findViewById(R.id.img_back_attent);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSideslipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are forwarded only when the list view's canClick() returns true; otherwise
                // the click is ignored.
                if (mSideslipListView.canClick()){
                    Intent intent = new Intent(AttentActivity.this, PeopleDetailActivity.class);
                    // puid is the current user's id and poid the tapped person's id taken from
                    // plist at the clicked position.
                    intent.putExtra("puid", MyApplication.getAppId(AttentActivity.this));
                    intent.putExtra("poid", plist.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关注页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关注页面"); // 保持跟onPageStart一致
        MobclickAgent.onPause(this);
    }
}
