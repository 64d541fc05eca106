/*
 * Shows the points records for one club member, reached from the member picker with "clubId" and
 * "memberCode" extras. onCreate runs init to keep the intent, token and user id, then initCom to
 * bind the back button and list. It then runs initReq, which posts those four values and fills the
 * list from the reply's "data" object.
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
import com.fenbelio.main.adapter.PointsOutAdapter;
import com.fenbelio.main.modle.IntDyn;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsOutActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    /**
     * The launching intent is kept so initReq can read the club id and member code when it builds
     * the request.
     */
    private Intent intent;
    private HttpUtils httpUtils;
    private ListView listView;
    private String myId,token;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_out);
        init();
        initCom();
        // initReq must follow init and initCom because it reads intent, token and httpUtils, and
        // its callback sets the adapter on listView.
        initReq();
    }

    private void initCom() {
        img_back= (ImageView) findViewById(R.id.img_back_points);
        img_back.setOnClickListener(this);
        listView= (ListView) findViewById(R.id.list_view_points_out);
    }

    private void initReq() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("cid",intent.getStringExtra("clubId"));
        // When launched from PointPeopleActivity the member code is never empty, since that screen
        // blocks members without one.
        params.addBodyParameter("code",intent.getStringExtra("memberCode"));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-api.example/api/club/clubgivescore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job=XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    JSONObject all_job=XString.getJSONObject(job,"data");
                    // data holds a "user" object and a "list" array; the user's uid is shared by
                    // every row built below.
                    JSONObject user_job=XString.getJSONObject(all_job,"user");
                    JSONArray jar=XString.getJSONArray(all_job,"list");
                    // An empty list sets no adapter, so the list view stays blank rather than
                    // being given zero rows.
                    if(jar.length()>0){
                        List<IntDyn>ilst=new ArrayList<>();
                        for(int i=0;i<jar.length();i++){
                            JSONObject njob=XString.getJSONObject(jar,i);
                            IntDyn dyn=new IntDyn();
                            dyn.setId(XString.getStr(njob,"id"));
                            dyn.setCid(XString.getStr(njob,"cid"));
                            dyn.setDesc(XString.getStr(njob,"desc"));
                            dyn.setName(XString.getStr(njob,"name"));
                            dyn.setScore(XString.getStr(njob,"score"));
                            // oid is taken from user_job, not from the row, so all rows in one
                            // reply carry the same uid.
                            dyn.setOid(XString.getStr(user_job, "uid"));
                            ilst.add(dyn);
                        }
                        PointsOutAdapter adapter=new PointsOutAdapter(ilst,PointsOutActivity.this);
                        listView.setAdapter(adapter);
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {    }
        });
    }
    private void  init() {
        httpUtils=new HttpUtils();
        myId=MyApplication.getAppId(this);
        token=MyApplication.getToken();
        dialog=MyApplication.getDialog(this);
        intent=getIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_points:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPause under the same page name.
        MobclickAgent.onPageStart("积分发放页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分发放页面");
        MobclickAgent.onPause(this);
    }
}
