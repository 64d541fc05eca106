/*
 * Lets the user pick one dynamic-post category from a server list and hands the choice back to the
 * calling screen. onCreate runs three steps in order. init creates the HTTP client and reads the
 * token and ids from MyApplication. initCom binds the list and the back button. initReq then posts
 * the token and turns each "data" entry into a DynticTab shown through FoundSortAdapter. The order
 * matters: initReq needs httpUtils and token from init, and its callback writes into sortListView
 * from initCom.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.FoundSortAdapter;
import com.fenbelio.main.modle.DynticTab;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundTabActivity extends AppCompatActivity {
    private ListView sortListView;
    private HttpUtils httpUtils;
    private String myId;
    private String token;
    private ImageView img_back;
    private ProgressDialog dialog_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_tab);
        init();
        initCom();
        initReq();
    }

    private void initCom() {
        sortListView = (ListView) findViewById(R.id.list_view_found_tab);
        img_back = (ImageView) findViewById(R.id.img_found_tab_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initReq() {
        final RequestParams paramsTab = new RequestParams();
        // The request body carries only the token; myId is read in init but not sent here.
        paramsTab.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://service.example/api/dynamic/getdypengtype",
                paramsTab,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // Status 0 is the only value treated as success. Any other status leaves
                        // the list empty and without an item click listener.
                        if (XString.getInt(job,"status")==0){
                            JSONArray jar = XString.getJSONArray(job,"data");
                            // tlist is final so the item listener below can capture it. Because
                            // the adapter is built from this same list, list positions and row
                            // positions line up.
                            final List<DynticTab> tlist = new ArrayList<>();
                            for (int i = 0;i<jar.length();i++){
                                DynticTab tab = new DynticTab();
                                JSONObject njob = XString.getJSONObject(jar,i);
                                // Every field is stored as a string as the server sent it,
                                // including isdel and sorts; nothing is parsed to a number here.
                                tab.setId(XString.getStr(njob,"id"));
                                tab.setIsdel(XString.getStr(njob,"isdel"));
                                tab.setName(XString.getStr(njob,"name"));
                                tab.setSorts(XString.getStr(njob,"sorts"));
                                tlist.add(tab);
                            }
                            FoundSortAdapter adapter = new FoundSortAdapter(FoundTabActivity.this,tlist);
                            sortListView.setAdapter(adapter);
                            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    // position indexes tlist directly. For example, tapping the
                                    // third row returns element 2's id and name.
                                    intent.putExtra("tabId",tlist.get(position).getId());
                                    intent.putExtra("tabName",tlist.get(position).getName());
                                    // The result code is the literal 2, not RESULT_OK. The caller
                                    // must check for 2 before it reads the "tabId" and "tabName"
                                    // extras.
                                    setResult(2,intent);
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    private void init() {
        httpUtils = new HttpUtils();
        // The token is read once at creation, just before initReq uses it.
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog_loading = MyApplication.getDialog(this);
    }
}
