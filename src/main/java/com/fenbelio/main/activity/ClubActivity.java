/*
 * Shows two club lists loaded from the same clublist endpoint: the user's own clubs (type 1) in a
 * SideslipListView and all clubs (type 2) in a MyListView. onCreate reads the token and user id
 * from MyApplication, shows a progress dialog, binds the views and then fires both POST requests.
 * Each callback turns the JSON data array into Club objects and installs a new adapter and
 * item-click listener. The static ifclub flag ties this screen to the screens it opens: onResume
 * reloads both lists or only the user's list depending on its value. Back and search taps go
 * through onClick.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.ClubListAdapter;
import com.fenbelio.main.adapter.ToptenzAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.MyListView;
import com.fenbelio.main.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private MyListView listview_all;
    private HttpUtils httpUtils;
    private String token;
    private String myId;
    private SideslipListView listview_my;
    private ProgressDialog dialog;
    private RelativeLayout rl_search;
    private ScrollView sc;
    // Refresh request checked in onResume: 12 reloads both lists, 3 reloads only the user's clubs
    public static int ifclub=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);
        init();
        initCon();
        initMyReq();
        initAllReq();
    }

    /**
     * Requests the all-clubs list with type "2". Its callbacks dismiss the dialog that init
     * showed, on success and on failure. The list is rebuilt only when the status string is "0";
     * any other status leaves listview_all as it was.
     */
    private void initAllReq() {
        final RequestParams params=new RequestParams();
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("token",token);
        params.addBodyParameter("type","2");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-service.example/api/club/clublist",params,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job= XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job,"status").equals("0")){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    final List<Club> clist=new ArrayList<Club>();
                    // An empty data array still installs an adapter over the empty clist, so a
                    // reload that returns nothing clears the list shown before.
                    if (jar.length()>0){
                        for(int i=0;i<jar.length();i++){
                            Club club =new Club();
                            // A JSONException on one element skips only that club and the loop
                            // goes on, so clist can be shorter than jar and list positions follow
                            // clist, not jar.
                            try {
                                club.setAddress(XString.getStr(jar.getJSONObject(i),"address"));
                                club.setAvatar(XString.getStr(jar.getJSONObject(i),"avatar"));
                                club.setBgavatar(XString.getStr(jar.getJSONObject(i),"bgavatar"));
                                club.setCid(XString.getStr(jar.getJSONObject(i),"cid"));
                                club.setCreatetime(XString.getStr(jar.getJSONObject(i),"createtime"));
                                club.setFans(XString.getStr(jar.getJSONObject(i),"fans"));
                                club.setForbidden(XString.getStr(jar.getJSONObject(i),"forbidden"));
                                club.setId(XString.getStr(jar.getJSONObject(i),"id"));
                                club.setName(XString.getStr(jar.getJSONObject(i), "name"));
                                club.setPosition(XString.getStr(jar.getJSONObject(i), "position"));
                                club.setSign(XString.getStr(jar.getJSONObject(i), "sign"));
                                club.setTotal(XString.getStr(jar.getJSONObject(i), "total"));
                                club.setUid(XString.getStr(jar.getJSONObject(i), "uid"));
                                club.setAllnum(XString.getStr(jar.getJSONObject(i), "zongren"));
                                // When getStr returns null for "role", the club gets role "0", so
                                // the adapter never sees a null role.
                                if (XString.getStr(jar.getJSONObject(i), "role")!=null){
                                    club.setRole(XString.getStr(jar.getJSONObject(i), "role"));
                                }else {
                                    club.setRole("0");
                                }
                                clist.add(club);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToptenzAdapter adapter=new ToptenzAdapter(ClubActivity.this,clist);
                        listview_all.setAdapter(adapter);
                        // The listener captures this call's clist, so after a reload the positions
                        // map onto the newest list rather than an older one.
                        listview_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A null app id sends the tap to LoginActivity instead of the
                                // detail screen, so no detail is opened without a user id.
                                if (MyApplication.getAppId(ClubActivity.this) == null) {
                                    Intent intent = new Intent(ClubActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ClubActivity.this, ClubDetailActivity.class);
                                    // The detail screen receives only the club's cid, under the
                                    // extra key "cid".
                                    intent.putExtra("cid",clist.get(position).getCid());
                                    startActivity(intent);
                                }
                            }
                        });
                    }else {
                        listview_all.setAdapter(new ToptenzAdapter(ClubActivity.this,clist));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the user's own clubs with type "1" and the same endpoint and fields as initAllReq.
     * It also copies the "res" field into the club's notice, which the all-clubs list does not
     * read.
     */
    private void initMyReq() {
        final RequestParams params=new RequestParams();
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("token",token);
        params.addBodyParameter("type","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-service.example/api/club/clublist",params,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("dev","俱乐部列表"+responseInfo.result);
                JSONObject job= XString.getJSONObject(responseInfo.result);
                // As with the all-clubs list, only status "0" rebuilds this list.
                if (XString.getStr(job,"status").equals("0")){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    final List<Club> clist=new ArrayList<Club>();
                    if (jar.length()>0){
                        for(int i=0;i<jar.length();i++){
                            Club club =new Club();
                            try {
                                club.setAddress(XString.getStr(jar.getJSONObject(i),"address"));
                                club.setAvatar(XString.getStr(jar.getJSONObject(i),"avatar"));
                                club.setBgavatar(XString.getStr(jar.getJSONObject(i),"bgavatar"));
                                club.setCid(XString.getStr(jar.getJSONObject(i),"cid"));
                                club.setCreatetime(XString.getStr(jar.getJSONObject(i),"createtime"));
                                club.setFans(XString.getStr(jar.getJSONObject(i),"fans"));
                                club.setForbidden(XString.getStr(jar.getJSONObject(i),"forbidden"));
                                club.setId(XString.getStr(jar.getJSONObject(i),"id"));
                                club.setName(XString.getStr(jar.getJSONObject(i), "name"));
                                club.setPosition(XString.getStr(jar.getJSONObject(i), "position"));
                                club.setSign(XString.getStr(jar.getJSONObject(i), "sign"));
                                club.setTotal(XString.getStr(jar.getJSONObject(i), "total"));
                                club.setUid(XString.getStr(jar.getJSONObject(i), "uid"));
                                club.setAllnum(XString.getStr(jar.getJSONObject(i), "zongren"));
                                club.setNotice(XString.getStr(jar.getJSONObject(i), "res"));
                                if (XString.getStr(jar.getJSONObject(i), "role")!=null){
                                    club.setRole(XString.getStr(jar.getJSONObject(i), "role"));
                                }else {
                                    club.setRole("0");
                                }
                                clist.add(club);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // ClubListAdapter receives listview_my itself as well as the data.
                        ClubListAdapter adapter=new ClubListAdapter(ClubActivity.this,clist,listview_my);
                        listview_my.setAdapter(adapter);
                        listview_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Taps are ignored while listview_my.canClick() returns false.
                                if(listview_my.canClick()){
                                    // Setting ifclub to 3 before opening the detail screen makes
                                    // the next onResume reload only this list when the user comes
                                    // back.
                                    ifclub =3;
                                    Intent intent=new Intent(ClubActivity.this,ClubDetailActivity.class);
                                    intent.putExtra("cid",clist.get(position).getCid());
                                    startActivity(intent);
                                }
                            }
                        });
                    }else {
                        listview_my.setAdapter(new ClubListAdapter(ClubActivity.this,clist,listview_my));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Has to run before either request, because both callbacks use httpUtils, dialog, token and
     * myId set here. The dialog shown here stays up until a request callback dismisses it.
     */
    private void init() {
        httpUtils=new HttpUtils();
        token=MyApplication.getToken();
        myId=MyApplication.getAppId(this);
        dialog=MyApplication.getDialog(this);
        dialog.show();
    }

    /**
     * listview_my is handed the enclosing ScrollView through setSc.
     */
    private void initCon() {
        sc = (ScrollView) findViewById(R.id.club_sc);
        img_back= (ImageView) findViewById(R.id.img_back_club);
        img_back.setOnClickListener(this);
        listview_all= (MyListView) findViewById(R.id.listview_more_club_all);
        listview_my= (SideslipListView) findViewById(R.id.listview_more_club_my);
        listview_my.setSc(sc);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search_clubs_club_new);
        // Drawable alpha runs from 0 to 255, so 100 leaves the search bar background about 39%
        // opaque.
        rl_search.getBackground().setAlpha(100);
        rl_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_club:
                finish();
                break;
            case R.id.rl_search_clubs_club_new:
                Intent intent = new Intent(this, SearchAboutClubActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * onResume also runs right after onCreate, and ifclub is static, so its value carries across
     * instances of this screen. A value of 12 is left in place, so every later resume reloads both
     * lists again. A value of 3 is reset to 0 before the reload, so it causes a single refresh of
     * the user's list.
     */
    public void onResume() {
        super.onResume();
        // The page-start call here and the page-end call in onPause use the same page name, so the
        // analytics page spans resume to pause.
        MobclickAgent.onPageStart("俱乐部界面");
        MobclickAgent.onResume(this);
        if(ifclub ==12){
            initMyReq();
            initAllReq();
        }else if(ifclub ==3){
            ifclub =0;
            initMyReq();
        }
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("俱乐部界面");
        MobclickAgent.onPause(this);
    }
}
