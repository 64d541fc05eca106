/*
 * Runs a live activity search: each edit to the text field POSTs the token and the typed name to a
 * remote activity list, turns the JSON "data" array into Active objects and shows them through an
 * ActiveAdapter. Tapping a row opens the activity's detail screen when a user id is stored, and
 * the login screen otherwise. onCreate wires the views and listeners in initCon, then fills the
 * shared HTTP client, token, user id and progress dialog in init. afterTextChanged and the request
 * callbacks rely on those fields.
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
import com.fenbelio.main.adapter.ActiveAdapter;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveSearchActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    private ListView listview;
    private EditText et_active;
    private TextView tv_back;
    private HttpUtils httpUtils;
    /**
     * Read once in init and sent unchanged with every search request while this screen lives.
     */
    private String token;
    private ImageView img_clear;
    private String userId;
    /**
     * Shown for each non-empty edit and dismissed in both the success and failure callbacks.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_search_layout);
        initCon();
        // init must run before any text change reaches afterTextChanged, which uses dialog and
        // httpUtils.
        init();
    }

    private void init() {
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        userId=MyApplication.getAppId(this);
        dialog=MyApplication.getDialog(this);
    }

    private void initCon() {
        listview=(ListView)findViewById(R.id.list_view_active_search);
        et_active=(EditText)findViewById(R.id.et_address);
        et_active.addTextChangedListener(this);
        tv_back=(TextView)findViewById(R.id.tv_back_search);
        tv_back.setOnClickListener(this);
        img_clear=(ImageView)findViewById(R.id.img_active_search_clear_data);
        img_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // setText(null) fires afterTextChanged with empty text, so the else branch there also
            // hides the button and drops the adapter.
            case R.id.img_active_search_clear_data:
                img_clear.setVisibility(View.GONE);
                et_active.setText(null);
                listview.setAdapter(null);
                break;
            case R.id.tv_back_search:
                this.finish();
                break;
        }
    }

    /**
     * Null until the first beforeTextChanged call; afterTextChanged reads it, so it depends on the
     * TextWatcher order of before, on and after for each edit.
     */
    private CharSequence temp;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp=s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the captured text and the current field must be non-empty. Typing "r" sends a
        // request for "r"; deleting that last character takes the else branch and empties the list
        // without a request.
        if(temp.length()>0&&!et_active.getText().toString().equals("")){
            // Each keystroke starts its own request, so responses can arrive in any order, and
            // whichever arrives last sets the adapter.
            dialog.show();
            img_clear.setVisibility(View.VISIBLE);
            initReq(et_active.getText().toString());
        }else{
            img_clear.setVisibility(View.GONE);
            listview.setAdapter(null);
        }
    }

    private void initReq(String name) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("name", name);
        // A POST with the token and the query as form body parameters; the callback runs after the
        // response returns.
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://ride-service.example/api/activity/getactivitylist",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed first, so the dialog closes even when the parsing below
                        // produces no rows.
                        dialog.dismiss();
                        JSONObject jobs=XString.getJSONObject(responseInfo.result);
                        JSONArray jar=XString.getJSONArray(jobs, "data");
                        // Final so the item click listener can capture it. The adapter gets this
                        // same list, so a clicked position indexes the row it shows.
                        final List<Active> alist=new ArrayList<Active>();
                        for(int i=0;i<jar.length();i++){
                            JSONObject njob=XString.getJSONObject(jar, i);
                            Active active=new Active();
                            // Each field is copied as a string under the same key as in the JSON
                            // object.
                            active.setIfend(XString.getStr(njob, "ifend"));
                            active.setApply(XString.getStr(njob, "apply"));
                            active.setAssembly(XString.getStr(njob, "assembly"));
                            active.setBeginplace(XString.getStr(njob, "beginplace"));
                            active.setBegintime(XString.getStr(njob, "begintime"));
                            active.setBfavor(XString.getStr(njob, "bfavor"));
                            active.setCategoryid(XString.getStr(njob, "categoryid"));
                            active.setContent(XString.getStr(njob, "content"));
                            active.setCreatetime(XString.getStr(njob, "createtime"));
                            active.setEndplace(XString.getStr(njob, "endplace"));
                            active.setEndtime(XString.getStr(njob, "endtime"));
                            active.setExtension(XString.getStr(njob, "extension"));
                            active.setId(XString.getStr(njob, "id"));
                            active.setIfclub(XString.getStr(njob, "ifclub"));
                            active.setIstop(XString.getStr(njob, "istop"));
                            active.setLocation(XString.getStr(njob, "location"));
                            active.setMileage(XString.getStr(njob, "mileage"));
                            active.setMobile(XString.getStr(njob, "mobile"));
                            active.setName(XString.getStr(njob, "name"));
                            active.setRead(XString.getStr(njob, "read"));
                            active.setRecommend(XString.getStr(njob, "recommend"));
                            active.setRestpoint(XString.getStr(njob, "restpoint"));
                            active.setTaking(XString.getStr(njob, "taking"));
                            active.setTotal(XString.getStr(njob, "total"));
                            active.setUid(XString.getStr(njob, "uid"));
                            active.setUpload(XString.getStr(njob, "upload"));
                            active.setWay(XString.getStr(njob, "way"));
                            active.setYear(XString.getStr(njob, "year"));
                            alist.add(active);
                        }
                        // A new adapter on each success replaces the results of any earlier query.
                        ActiveAdapter activeAdapter=new ActiveAdapter(ActiveSearchActivity.this);
                        activeAdapter.setAlist(alist);
                        listview.setAdapter(activeAdapter);
                        // Set again on every success, so it always points at the newest list.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                // userId is read again at each tap, so a login made after this
                                // screen opened is seen here.
                                userId=MyApplication.getAppId(ActiveSearchActivity.this);
                                if(userId!=null&&!userId.isEmpty()){
                                    Intent intent=new Intent(ActiveSearchActivity.this,ActiveContentActivity.class);
                                    // The detail screen receives the activity id under the extra
                                    // key "tid".
                                    intent.putExtra("tid",alist.get(position).getId());
                                    startActivity(intent);
                                }else{
                                    // With no stored user id, the tap goes to login instead; the
                                    // user must tap again after logging in.
                                    Intent intent_login=new Intent(ActiveSearchActivity.this,LoginActivity.class);
                                    startActivity(intent_login);
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure only the dialog is closed; the list keeps whatever an earlier
                        // success or clear left in it.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page label is passed here and to onPageEnd in onPause, so the analytics library
        // can pair the start and end of the page view.
        MobclickAgent.onPageStart("活动搜索");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view started in onResume before the session pause call below.
        MobclickAgent.onPageEnd("活动搜索");
        MobclickAgent.onPause(this);
    }
}
