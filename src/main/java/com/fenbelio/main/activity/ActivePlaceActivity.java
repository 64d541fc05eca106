/*
 * Lets the user pick a region from a list fetched from the server, sorted and indexed by the first
 * letter of each name's spelling, and returns the choice to the caller with result code 8 and the
 * extra cityname. onCreate calls init, which creates the HTTP client, reads the token and shows a
 * progress dialog, then initCon binds the views and initReq posts the token and fills the list
 * when the response arrives. Tapping the whole-country row returns 全国 instead of a list entry. The
 * progress dialog is dismissed on success and on failure.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenbelio.main.adapter.SortAdapter;
import com.fenbelio.main.modle.SortModel;
import com.fenbelio.main.utils.CharacterParser;
import com.fenbelio.main.utils.PinyinComparator;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地区
 */
public class ActivePlaceActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private HttpUtils httpUtils;
    private String token;
    private ProgressDialog dialog_a;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private LinearLayout ll_all;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_place);

        // Order matters: init creates httpUtils, token and dialog_a, and initCon sets up the
        // parser, comparator and views, all of which initReq and its callback use.
        init();
        initCon();
        initReq();

    }

    private void initCon() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator=new PinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        ll_all= (LinearLayout) findViewById(R.id.ll_active_place);
        ll_all.setOnClickListener(this);
        img_back= (ImageView) findViewById(R.id.img_back_active_place);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_active_place:
                finish();
                break;
            case R.id.ll_active_place:
                Intent intent=new Intent();
                intent.putExtra("cityname","全国");
                // Uses the same result code 8 and extra key as a list pick, so the caller handles
                // both choices alike.
                setResult(8, intent);
                finish();
                break;
        }
    }

    /**
     * 请求数据
     */
    private void initReq() {
        RequestParams params=new RequestParams();
        // The token from MyApplication is sent as a POST body parameter.
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/api/register/GetProvinceList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog_a.dismiss();
                // Expects a JSON object whose data array holds objects with a name field.
                JSONArray jar= XString.getJSONArray(XString.getJSONObject(responseInfo.result),"data");
                List<SortModel> slist=new ArrayList<>();
                for (int i=0;i<jar.length();i++){
                    JSONObject njob=XString.getJSONObject(jar,i);
                    SortModel sm=new SortModel();
                    sm.setName(XString.getStr(njob,"name"));
                    // getSelling turns the name into a spelling; its first character, upper-cased,
                    // becomes the section letter, and anything outside A to Z is grouped under #.
                    String sortString = characterParser.getSelling(XString.getStr(njob,"name")).substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sm.setSortLetters(sortString.toUpperCase());
                    } else {
                        sm.setSortLetters("#");
                    }
                    slist.add(sm);
                }
                // Sorting with PinyinComparator puts names with the same letter next to each
                // other, which the side bar's first-position lookup relies on.
                Collections.sort(slist,pinyinComparator);
                SortAdapter adapter=new SortAdapter(ActivePlaceActivity.this,slist);
                sortListView.setAdapter(adapter);
                sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent();
                        // position indexes the same sorted slist that the adapter displays.
                        intent.putExtra("cityname",slist.get(position).getName());
                        setResult(8, intent);
                        finish();
                    }
                });
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // -1 means no entry starts with the touched letter, so the list stays
                        // where it is.
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the dialog is closed and the list stays empty.
                dialog_a.dismiss();
            }
        });
    }

    /**
     * 参数初始化
     */
    private void init(){
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        dialog_a=  MyApplication.getDialog(this);
        // Shown before the request starts and dismissed in either request callback.
        dialog_a.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one ended in onPause so the analytics page timing pairs up.
        MobclickAgent.onPageStart( "活动地区选择" );
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "活动地区选择" );
        MobclickAgent.onPause(this);
    }
}
