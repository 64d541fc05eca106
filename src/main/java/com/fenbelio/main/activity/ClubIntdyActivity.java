/*
 * Shows the first page of a club's score activity records. init reads the club id from the
 * launching intent's "cid" extra, and the user id, token and progress dialog from MyApplication.
 * initCom binds the list and the back button. initReq then shows the dialog, posts to scoredys
 * with page 1 and maps each data entry into an IntDyn for IntdynAboutClubsAdapter. init must run
 * before initReq, because the request uses the fields it sets.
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
import com.fenbelio.main.adapter.IntdynAboutClubsAdapter;
import com.fenbelio.main.modle.IntDyn;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubIntdyActivity extends AppCompatActivity{
    private ListView listView;
    private ImageView img_back;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private String clubId;
    private String myId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_int_dyn);
        init();
        initCom();
        initReq();
    }

    /**
     * Only page "1" is requested, and this screen never asks for later pages.
     */
    private void initReq() {
        dialog.show();
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("cid",clubId);
        params.addBodyParameter("page","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-service.example/api/club/scoredys",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes even when the status is not
                // 0.
                dialog.dismiss();
                List<IntDyn> ilist=new ArrayList<IntDyn>();
                JSONObject job=XString.getJSONObject(responseInfo.result);
                // Here status is compared as an int. A non-zero status or an empty data array
                // leaves the list with no adapter at all.
                if (XString.getInt(job,"status")==0){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    if(jar.length()>0){
                        for (int i=0;i<jar.length();i++){
                            IntDyn intdyn=new IntDyn();
                            // No try block is needed here, because XString.getJSONObject(jar, i)
                            // does not throw the checked JSONException that jar.getJSONObject
                            // would.
                            JSONObject njob=XString.getJSONObject(jar,i);
                            intdyn.setAvatar(XString.getStr(njob,"avatar"));
                            intdyn.setCid(XString.getStr(njob,"cid"));
                            intdyn.setCode(XString.getStr(njob,"code"));
                            intdyn.setCreatetime(XString.getStr(njob,"createtime"));
                            intdyn.setDesc(XString.getStr(njob,"desc"));
                            intdyn.setId(XString.getStr(njob,"id"));
                            intdyn.setJia(XString.getStr(njob,"jia"));
                            intdyn.setName(XString.getStr(njob,"name"));
                            intdyn.setOid(XString.getStr(njob,"oid"));
                            intdyn.setRole(XString.getStr(njob,"role"));
                            intdyn.setScore(XString.getStr(njob,"score"));
                            intdyn.setType(XString.getStr(njob,"type"));
                            intdyn.setUid(XString.getStr(njob,"uid"));
                            ilist.add(intdyn);
                        }
                        IntdynAboutClubsAdapter adapter=new IntdynAboutClubsAdapter(ClubIntdyActivity.this,ilist);
                        listView.setAdapter(adapter);
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    private void initCom() {
        listView= (ListView) findViewById(R.id.list_view_aboutclubs_intDyn_list);
        img_back= (ImageView) findViewById(R.id.img_back_club_indyt);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * clubId is whatever the caller put under the "cid" extra; getStringExtra gives null when that
     * extra is absent.
     */
    private void init() {
        Intent intent=getIntent();
        httpUtils=new HttpUtils();
        myId=MyApplication.getAppId(this);
        token=MyApplication.getToken();
        dialog= MyApplication.getDialog(this);
        clubId=intent.getStringExtra("cid");
    }
    /**
     * The page name here matches the one in onPause, so the analytics page covers the time the
     * screen is visible.
     */
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("俱乐部积分动态页面");
        MobclickAgent.onResume(this);
    }
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("俱乐部积分动态页面");
        MobclickAgent.onPause(this);
    }
}
