/*
 * Shows the list of activities belonging to the user whose id arrives in the "nowId" extra.
 * onCreate runs init to read the token, the viewer's own id, the shared dialog and the target id.
 * It then runs initCom to bind views, and initList posts the token and uid to the activity-list
 * endpoint. On a "0" status, each entry of the JSON "data" array becomes an Active shown through
 * PeopleDetailsAdapter. Tapping a row opens ActiveContentActivity with that row's id as "tid", and
 * the back image closes the screen.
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
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.PeopleDetailsAdapter;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 查看他人活动的界面
 */

public class OthersActiveActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private ListView listView;

    /**
     * Id of the user whose activities are listed, read from the "nowId" extra and sent as the
     * "uid" body parameter.
     */
    private String oid;
    private String myId;

    private String token;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_active);
        // init must run before initList, because the request reads token, oid, httpUtils and
        // dialog. initCom must also run first so listView is non-null when the success callback
        // sets the adapter.
        init();
        initCom();
        initList();
    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_back_others_active);
        img_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view_others_active);
    }

    private void init() {

        Intent intent = getIntent();

        httpUtils=new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);

        oid = intent.getStringExtra("nowId");
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the back image, so any click reaching it closes the
        // screen.
        finish();
    }

    private void initList() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid",oid);

        // The POST is asynchronous; the list stays empty until onSuccess builds it.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/user/getUserActivityList",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Status is compared as the string "0". Any other status leaves the list without
                // an adapter.
                if (XString.getStr(job, "status").equals("0")) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // Declared final so the item-click listener can index it. Row positions match
                    // list indexes because the adapter is built from this same list in order.
                    final List<Active> alist=new ArrayList<Active>();
                    for (int i=0;i<jar.length();i++){
                        JSONObject njob=XString.getJSONObject(jar, i);
                        Active active=new Active();
                        // Every field is copied as a string by key, so keys such as "mounth" must
                        // match the server's spelling exactly.
                        active.setYear(XString.getStr(njob, "year"));
                        active.setMounth(XString.getStr(njob, "mounth"));
                        active.setDay(XString.getStr(njob, "day"));
                        active.setLocation(XString.getStr(njob, "location"));
                        active.setName(XString.getStr(njob, "name"));
                        active.setBegintime(XString.getStr(njob, "begintime"));
                        active.setApply(XString.getStr(njob, "apply"));
                        active.setTotal(XString.getStr(njob, "total"));
                        active.setUpload(XString.getStr(njob, "upload"));
                        active.setId(XString.getStr(njob, "id"));
                        alist.add(active);
                    }

                    PeopleDetailsAdapter adapter=new PeopleDetailsAdapter(alist,OthersActiveActivity.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent=new Intent(OthersActiveActivity.this,ActiveContentActivity.class);
                            // i is the clicked row position, used directly as the index into alist
                            // to find the activity id.
                            intent.putExtra("tid",alist.get(i).getId());
                            startActivity(intent);
                        }
                    });

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged, so the screen shows an empty list.
                Log.e("appdev","用户动态列表获取失败");
            }
        });
    }
}
