/*
 * Shows the users who liked one dynamic post. init reads the post id from the "did" extra, along
 * with the token and the user id. initCom binds the list and the back button. initReq posts token,
 * uid, id and type "1", maps each "data" entry to an AboutPeople and renders the result with
 * FriendFavorAdapter. init must run before initReq, which reads every value init stores; the list
 * rows have no click handler.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.fenbelio.main.adapter.FriendFavorAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendFavorActivity extends AppCompatActivity {
    private ImageView img_back;
    private ListView listView;
    private ProgressDialog dialog;
    private String token;
    private String myId;
    private HttpUtils httpUtils;
    /**
     * The post id comes from the launch intent's "did" extra and is null if the caller did not set
     * it.
     */
    private String did;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_favor);
        init();
        initCom();
        initReq();
    }

    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("id",did);
        // type is the fixed string "1" for every request from this screen.
        params.addBodyParameter("type","1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://service.example/api/dynamic/getpengdynamiczan",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the raw response body at error level under the tag "zhao".
                        Log.e("zhao","朋友圈已赞人"+responseInfo.result);
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // Only status 0 fills the list. Any other status leaves it empty and shows
                        // no message.
                        if (XString.getInt(job,"status")==0){
                            JSONArray jar = XString.getJSONArray(job,"data");
                            List<AboutPeople> clist = new ArrayList<AboutPeople>();
                            for (int i = 0;i<jar.length();i++){
                                JSONObject njob = XString.getJSONObject(jar,i);
                                AboutPeople cp = new AboutPeople();
                                cp.setAge(XString.getStr(njob,"age"));
                                cp.setName(XString.getStr(njob,"name"));
                                cp.setAvatar(XString.getStr(njob,"avatar"));
                                cp.setSex(XString.getStr(njob,"sex"));
                                cp.setUid(XString.getStr(njob,"uid"));
                                cp.setSign(XString.getStr(njob,"sign"));
                                clist.add(cp);
                            }
                            // This adapter takes the list first and the context second, the
                            // reverse of FoundSortAdapter's argument order.
                            FriendFavorAdapter adapter = new FriendFavorAdapter(clist,FriendFavorActivity.this);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request is only logged, so the list stays empty.
                        Log.e("zhao","请求失败");
                    }
                });
    }

    private void initCom() {
        listView = (ListView) findViewById(R.id.list_view_friend_favor);
        img_back = (ImageView) findViewById(R.id.img_found_friend_favor_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendFavorActivity.this.finish();
            }
        });
    }

    private void init() {
        Intent intent = getIntent();
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
        did = intent.getStringExtra("did");
    }
}
