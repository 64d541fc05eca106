/*
 * Lists a club's members so one can be picked for points. A search box filters the list on the
 * server as the user types, and tapping a member who has a member code opens PointsOutActivity for
 * that club and code. onCreate runs init, which reads the club id and token and builds the HTTP
 * client and progress dialog, then initCom, which binds the views and listeners, then an
 * unfiltered initReq. Every search posts to the same endpoint and replaces the whole adapter with
 * the members in the reply.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.fenbelio.main.adapter.MemberAboutClubsAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointPeopleActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher{
    private ImageView img_back;
    private ListView listview;
    /**
     * cid comes from the "clubId" extra; it is sent with every search and passed on to the points
     * screen.
     */
    private String myId,token,cid;
    private ProgressDialog dialog;
    private HttpUtils httpUtils;
    private EditText et_points;
    private ImageView img_clear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_people);
        init();
        initCom();
        initReq("");
    }

    /**
     * Shows the progress dialog and posts the token, club id and search text. When the reply has
     * status 0, it rebuilds the member list from the "data" array.
     */
    private void initReq(String content) {
        dialog.show();
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("con",content);
        // Only the first page is ever requested, so the list holds whatever the server returns for
        // page 1.
        params.addBodyParameter("page","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-api.example/api/club/getClubMemberSearch", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("zhao","会员榜"+responseInfo.result);
                JSONObject job=XString.getJSONObject(responseInfo.result);
                // Any status other than 0 leaves the current list and click handler untouched;
                // only the dialog is dismissed.
                if(XString.getInt(job,"status")==0){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    // clist is final so the click listener below reads the members of this same
                    // reply, indexing it directly by position.
                    final List<Club>clist=new ArrayList<>();
                    for(int i=0;i<jar.length();i++){
                        JSONObject njob=XString.getJSONObject(jar,i);
                        Club club=new Club();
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
                    MemberAboutClubsAdapter adapter=new MemberAboutClubsAdapter(PointPeopleActivity.this,clist);
                    listview.setAdapter(adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A member whose code is null or empty only gets a toast, since the
                            // points screen needs a member code to build its request.
                            if(clist.get(position).getCode()==null||clist.get(position).getCode().equals("")){
                                Toast.makeText(PointPeopleActivity.this, "该会员未颁布会员号", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent=new Intent(PointPeopleActivity.this, PointsOutActivity.class);
                                // The extra keys "clubId" and "memberCode" are the ones
                                // PointsOutActivity reads from its intent.
                                intent.putExtra("clubId",cid);
                                intent.putExtra("memberCode",clist.get(position).getCode());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is closed and the previous list stays on screen.
                dialog.dismiss();
            }
        });
    }

    private void initCom() {
        img_back= (ImageView) findViewById(R.id.img_back_club_points);
        img_back.setOnClickListener(this);
        listview= (ListView) findViewById(R.id.list_view_club_point_member);
        et_points= (EditText) findViewById(R.id.et_search_people_out);
        et_points.addTextChangedListener(this);
        img_clear= (ImageView) findViewById(R.id.img_search_people_clear_data);
        img_clear.setOnClickListener(this);
    }
    /**
     * temp keeps the CharSequence passed to beforeTextChanged and is read in afterTextChanged.
     */
    private CharSequence temp;
    private void init() {
        Intent intent=getIntent();
        httpUtils=new HttpUtils();
        dialog=new ProgressDialog(this);
        myId=MyApplication.getAppId(this);
        token=MyApplication.getToken();
        cid=intent.getStringExtra("clubId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_club_points:
                finish();
                break;
            case R.id.img_search_people_clear_data:
                img_clear.setVisibility(View.GONE);
                // Clearing the text and requesting with an empty string brings back the unfiltered
                // member list.
                et_points.setText(null);
                initReq("");
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp=s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A filtered search runs only when the text is non-empty. Typing "li" sends con="li" and
        // shows the clear icon, while deleting the last character sends an empty con and hides the
        // icon.
        if (temp.length()>0 && !et_points.getText().toString().equals("")) {
            initReq(et_points.getText().toString());
            img_clear.setVisibility(View.VISIBLE);
        }else{
            img_clear.setVisibility(View.GONE);
            initReq("");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is started here and ended in onPause so the analytics agent can time
        // the visit.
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
