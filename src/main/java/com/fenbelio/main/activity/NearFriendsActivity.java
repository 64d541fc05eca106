/*
 * Shows one of two user lists, chosen by the int extra "reomornear". The value 88 sets the nearby
 * title and sends the nearby request with the stored latitude and longitude. The value 22 sets the
 * recommended title and sends the recommendation request. onCreate runs init, which reads the
 * token and id and shows the progress dialog, then initCon, which binds the list, title and back
 * image; only after that does it read the extra, since the title view must be bound first. Both
 * requests parse the response the same way into NearPeople rows, which NearFriendsAdapter
 * displays.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenbelio.main.adapter.NearFriendsAdapter;
import com.fenbelio.main.modle.NearPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearFriendsActivity extends AppCompatActivity {
    private ListView list_view;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private String token, myId;
    private TextView tv_name;//顶部
    private ImageView img_back;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_friends);
        init();
        initCon();
        intent = getIntent();
        // A missing extra reads as 0 and, like any value other than 88 or 22, sends no request and
        // leaves the title from the layout.
        if (intent.getIntExtra("reomornear", 0) == 88) {
            tv_name.setText("附近的人");
            initReqNear();
        } else if (intent.getIntExtra("reomornear", 0) == 22) {
            tv_name.setText("推荐的人");
            initReqRecom();
        }
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(NearFriendsActivity.this);
        dialog = MyApplication.getDialog(NearFriendsActivity.this);
        dialog.show();
    }

    /**
     * 请求附近的朋友
     */
    private void initReqNear() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        // Latitude and longitude are read from the application-wide store when the request is
        // built, so whatever values it holds at that moment are sent.
        params.addBodyParameter("lat", MyApplication.getLat());
        params.addBodyParameter("lng", MyApplication.getLon());
        // sex is sent as an empty string, so the request carries the field with no value.
        params.addBodyParameter("sex", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/getNear", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog shown in init is dismissed first, on both success and failure.
                dialog.dismiss();
                Log.e("zhao", "附近的人" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // No status field is checked here, unlike the favor list; only the data array is
                // read.
                JSONArray jar = XString.getJSONArray(job, "data");
                // An empty array sets no adapter, so the list stays blank; this screen has no
                // separate empty-state view.
                if (jar.length() > 0) {
                    List<NearPeople> nlist = new ArrayList<>();
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        // Entries whose id equals the signed-in user's id are dropped, so the user
                        // never appears in their own list; with myId "9" and ids "5" and "9" in
                        // data, one row for id 5 is shown.
                        if (!myId.equals(XString.getStr(njob, "id"))) {
                            NearPeople nearPeople = new NearPeople();
                            nearPeople.setAge(XString.getStr(njob, "age"));
                            nearPeople.setAvatar(XString.getStr(njob, "avatar"));
                            nearPeople.setIfnotice(XString.getStr(njob, "ifnotice"));
                            nearPeople.setLat(XString.getStr(njob, "lat"));
                            nearPeople.setLng(XString.getStr(njob, "lng"));
                            nearPeople.setName(XString.getStr(njob, "name"));
                            nearPeople.setSex(XString.getStr(njob, "sex"));
                            nearPeople.setSign(XString.getStr(njob, "sign"));
                            nearPeople.setId(XString.getStr(njob, "id"));
                            // Every row carries the signed-in user's id as uid alongside the
                            // listed person's id, so the adapter receives both.
                            nearPeople.setUid(myId);
                            nlist.add(nearPeople);
                        }
                    }
                    NearFriendsAdapter adapter = new NearFriendsAdapter(nlist, NearFriendsActivity.this);
                    list_view.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.e("zhao", "失败");
            }
        });
    }

    /**
     * 请求推荐用户
     */
    private void initReqRecom() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        // Only uid and token are posted; unlike the nearby request, no location is sent.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/recommendUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("zhao", "推荐的人" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                JSONArray jar = XString.getJSONArray(job, "data");
                if (jar.length() > 0) {
                    List<NearPeople> nlist = new ArrayList<>();
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        // Same self-exclusion and field mapping as the nearby handler; keep the
                        // two in step when changing the row fields.
                        if (!myId.equals(XString.getStr(njob, "id"))) {
                            NearPeople nearPeople = new NearPeople();
                            nearPeople.setAge(XString.getStr(njob, "age"));
                            nearPeople.setAvatar(XString.getStr(njob, "avatar"));
                            nearPeople.setIfnotice(XString.getStr(njob, "ifnotice"));
                            nearPeople.setLat(XString.getStr(njob, "lat"));
                            nearPeople.setLng(XString.getStr(njob, "lng"));
                            nearPeople.setName(XString.getStr(njob, "name"));
                            nearPeople.setSex(XString.getStr(njob, "sex"));
                            nearPeople.setSign(XString.getStr(njob, "sign"));
                            nearPeople.setId(XString.getStr(njob, "id"));
                            nearPeople.setUid(myId);
                            nlist.add(nearPeople);
                        }
                    }
                    NearFriendsAdapter adapter = new NearFriendsAdapter(nlist, NearFriendsActivity.this);
                    list_view.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only dismisses the dialog; nothing is logged and the list stays empty.
                dialog.dismiss();
            }
        });
    }

    private void initCon() {
        list_view = (ListView) findViewById(R.id.list_view_near_friends);
        img_back = (ImageView) findViewById(R.id.img_back_near_friends);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_near_friend_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both modes report under the same page name, and the start here pairs with the end in
        // onPause.
        MobclickAgent.onPageStart("推荐的人页面"); // 手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推荐的人页面");
        MobclickAgent.onPause(this);
    }
}
