/*
 * Shows the current user's fans: onCreate shows a loading dialog, binds the views, then posts the
 * user's id, token and page "1" to the fans endpoint. On response each entry of "data" becomes an
 * AboutPeople in plist, which is handed to NoticeAdapter; an empty array hides the list and shows
 * a placeholder image instead. Tapping an entry opens PeopleDetailActivity for that person, but
 * only when the side-slip list's canClick returns true.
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

public class FansActivity extends AppCompatActivity {
    private HttpUtils httpUtils;
    private String token;
    private ProgressDialog dialog;
    private ImageView img_back;
    /**
     * Filled only when the response has entries; the item click handler reads it by position, so
     * its order matches the adapter's.
     */
    private List<AboutPeople> plist;

    private ImageView on_tice_img;
    private NeiSideslipListView mSideslipListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);

        init();

        initCon();

        initReq();
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        // Shown here and dismissed in both request callbacks.
        dialog.show();
    }

    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", MyApplication.getAppId(FansActivity.this));
        params.addBodyParameter("token", token);
        // Only the first page is ever requested.
        params.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/GetMyFansList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONArray jar = XString.getJSONArray(XString.getJSONObject(responseInfo.result), "data");
                // Zero entries hide the list and show the fans_null image; one or more entries do
                // the reverse.
                if (jar.length() > 0) {
                    mSideslipListView.setVisibility(View.VISIBLE);
                    on_tice_img.setVisibility(View.GONE);
                    // A new list replaces any earlier one, and the adapter below is built from
                    // this same list.
                    plist = new ArrayList<>();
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

                    NoticeAdapter adapter = new NoticeAdapter(plist, FansActivity.this, mSideslipListView);
                    mSideslipListView.setAdapter(adapter);
                } else {
                    mSideslipListView.setVisibility(View.GONE);
                    on_tice_img.setImageResource(R.mipmap.fans_null);
                    on_tice_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is closed and the views stay as the layout set them.
                dialog.dismiss();
            }
        });
    }

    private void initCon() {
        on_tice_img = (ImageView) findViewById(R.id.img_have_no_fans);
        mSideslipListView = (NeiSideslipListView) findViewById(R.id.list_view_fans);
        img_back = (ImageView) findViewById(R.id.img_back_fans);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansActivity.this.finish();
            }
        });

        mSideslipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored whenever canClick returns false.
                if (mSideslipListView.canClick()) {
                    Intent intent = new Intent(FansActivity.this, PeopleDetailActivity.class);
                    // Passes the current user's id as "puid" and the tapped fan's id as "poid".
                    intent.putExtra("puid", MyApplication.getAppId(FansActivity.this));
                    intent.putExtra("poid", plist.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the fans page in the analytics and its session timing; onPause ends both with the
        // same page name.
        MobclickAgent.onPageStart("粉丝页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same name as onPageStart for the page record to close.
        MobclickAgent.onPageEnd("粉丝页面");
        MobclickAgent.onPause(this);
    }
}
