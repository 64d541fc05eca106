/*
 * Searches clubs by name as the user types and lists the matches. Each text change with non-empty
 * text shows the clear icon and posts the text to the club list endpoint. The JSON reply becomes
 * Club objects shown through ClubsSearchAdapter, and tapping a row opens ClubDetailActivity with
 * that club's cid. Emptying the field, by typing or with the clear icon, hides the icon and
 * removes the list adapter. Earlier requests are not cancelled, so the list shows whichever reply
 * is handled last.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.fenbelio.main.adapter.ClubsSearchAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAboutClubActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private ListView listview;
    private EditText et_active;
    /**
     * Set on every edit by beforeTextChanged and read by afterTextChanged when deciding whether to
     * search.
     */
    private CharSequence temp;//监听前的文本
    private HttpUtils httpUtils;
    private String token;
    private String userId;
    private ProgressDialog dialog;
    private ImageView img_clear;
    private TextView tv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_search_layout);
        initCon();
        init();
    }

    private void init() {
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        // Sent as uid with each search request.
        userId= MyApplication.getAppId(this);
        dialog= MyApplication.getDialog(this);

    }

    private void initCon() {
        listview= (ListView) findViewById(R.id.list_view_active_search);
        et_active= (EditText) findViewById(R.id.et_address);
        et_active.addTextChangedListener(this);
        tv_back= (TextView) findViewById(R.id.tv_back_search);
        tv_back.setOnClickListener(this);
        img_clear= (ImageView) findViewById(R.id.img_active_search_clear_data);
        img_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_active_search_clear_data:
                img_clear.setVisibility(View.GONE);
                // Setting the text to null also fires afterTextChanged, which takes its empty
                // branch. The hide and clear done here match what that branch does.
                et_active.setText(null);
                listview.setAdapter(null);
                break;
            case R.id.tv_back_search:
                finish();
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
        // Both checks must pass before a search is sent. For example, deleting the last character
        // leaves the field as "", so the else branch hides the icon and clears the list instead of
        // posting an empty name.
        if(temp.length()>0&&!et_active.getText().toString().equals("")){
            img_clear.setVisibility(View.VISIBLE);
            initReq(et_active.getText().toString());
        }else
            {
                img_clear.setVisibility(View.GONE);
                listview.setAdapter(null);
            }
    }
    private void initReq(String search_name) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid",userId);
        params.addBodyParameter("token",token);
        // type is fixed to "2" for this search, and name carries the typed text.
        params.addBodyParameter("type","2");
        params.addBodyParameter("name",search_name);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/club/clublist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job= XString.getJSONObject(responseInfo.result);
                // status is compared as the string "0". Any other status leaves on screen whatever
                // list is already there.
                if(XString.getStr(job,"status").equals("0")){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    // Declared final so the click listener below can read it. The listener is
                    // replaced on every reply, so a tapped position always indexes the list the
                    // current adapter shows.
                    final List<Club> clist=new ArrayList<Club>();
                    if(jar.length()>0){
                        for (int i=0;i<jar.length();i++){
                            Club club=new Club();
                            try {
                                club.setAddress(XString.getStr(jar.getJSONObject(i),"address"));
                                club.setAvatar(XString.getStr(jar.getJSONObject(i),"avatar"));
                                club.setBgavatar(XString.getStr(jar.getJSONObject(i),"bgavatar"));
                                club.setCid(XString.getStr(jar.getJSONObject(i),"cid"));
                                club.setCreatetime(XString.getStr(jar.getJSONObject(i),"createtime"));
                                club.setFans(XString.getStr(jar.getJSONObject(i),"fans"));
                                club.setForbidden(XString.getStr(jar.getJSONObject(i),"forbidden"));
                                club.setId(XString.getStr(jar.getJSONObject(i),"id"));
                                club.setName(XString.getStr(jar.getJSONObject(i),"name"));
                                club.setPosition(XString.getStr(jar.getJSONObject(i),"position"));
                                club.setSign(XString.getStr(jar.getJSONObject(i),"sign"));
                                club.setTotal(XString.getStr(jar.getJSONObject(i),"total"));
                                club.setUid(XString.getStr(jar.getJSONObject(i),"uid"));
                                club.setAllnum(XString.getStr(jar.getJSONObject(i),"zongren"));
                                // When getStr returns null for role, the club gets "0", so the
                                // adapter always has a role value.
                                if(XString.getStr(jar.getJSONObject(i),"role")!=null){
                                    club.setRole(XString.getStr(jar.getJSONObject(i), "role"));
                                }else{
                                    club.setRole("0");
                                }
                                club.setSorts(XString.getStr(jar.getJSONObject(i),"sorts"));
                                club.setIfnotice(XString.getStr(jar.getJSONObject(i),"ifnotice"));
                                clist.add(club);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ClubsSearchAdapter adapter=new ClubsSearchAdapter(SearchAboutClubActivity.this,clist);
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(SearchAboutClubActivity.this,ClubDetailActivity.class);
                                intent.putExtra("cid",clist.get(position).getCid());
                                startActivity(intent);
                            }
                        });
                    }else {
                        // An empty data array clears the list, so no matches from an earlier
                        // search remain.
                        listview.setAdapter(null);
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索俱乐部页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索俱乐部页面");
        MobclickAgent.onPause(this);
    }
}
