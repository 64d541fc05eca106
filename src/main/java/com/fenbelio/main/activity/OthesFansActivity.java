/*
 * Lists either the accounts a given user follows or that user's fans. The choice comes from the
 * integer "which" extra, with the user id from "nowId". onCreate runs init, then initCom, then
 * initReq, which shows the dialog, picks the endpoint and title, and posts uid, token and page
 * "1". On status 0, each data entry becomes an AboutPeople shown by InviteAdapter. Tapping a row
 * opens PeopleDetailActivity with the viewer's own id as "puid" and the tapped person's id as
 * "poid".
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.InviteAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 他人粉丝
 *
 */

public class OthesFansActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private ListView listview;

    private String oid;
    private String myId;
    /**
     * Selects the list kind: 1 means the follow list and 2 means the fans list. It reads 0 when
     * the extra is absent.
     */
    private int which;

    private String token;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;

    private String listUrl;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othes_fans);
        init();
        initCom();
        // initReq depends on both earlier steps: title and listview come from initCom, while
        // dialog, httpUtils, token and oid come from init.
        initReq();
    }

    private void initReq() {
        // The dialog is shown before sending and dismissed in both onSuccess and onFailure.
        dialog.show();
        // Only the values 1 and 2 set listUrl and the title text.
        if (which==1){

            listUrl="https://service.example/api/user/GetMyNoticeList";
            title.setText("关注列表");

        }else if (which==2){
            listUrl="https://service.example/api/user/GetMyFansList";
            title.setText("粉丝列表");
        }
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid",oid);
        params.addBodyParameter("token", token);
        // Only the first page is requested, and nothing here fetches later pages.
        params.addBodyParameter("page","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, listUrl
                , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Unlike the string comparison used for the activity list, status is read here as
                // an int and compared with 0.
                if (XString.getInt(job, "status")==0){
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // Final so the click listener can look up the tapped person by row position,
                    // which matches the adapter's order.
                    final List<AboutPeople> plist=new ArrayList<AboutPeople>();
                    for (int i=0;i<jar.length();i++){
                        JSONObject njob = XString.getJSONObject(jar, i);
                        AboutPeople people=new AboutPeople();
                        people.setAge(XString.getStr(njob, "age"));
                        people.setAvatar(XString.getStr(njob, "avatar"));
                        people.setId(XString.getStr(njob, "id"));
                        people.setName(XString.getStr(njob, "name"));
                        people.setNid(XString.getStr(njob, "nid"));
                        people.setSex(XString.getStr(njob, "sex"));
                        people.setSign(XString.getStr(njob, "sign"));
                        plist.add(people);
                    }

                    InviteAdapter adapter=new InviteAdapter(plist,OthesFansActivity.this);
                    listview.setAdapter(adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent=new Intent(OthesFansActivity.this,PeopleDetailActivity.class);
                            // "puid" carries the signed-in viewer's id from MyApplication, not
                            // oid, while "poid" is the clicked person's id.
                            intent.putExtra("puid",myId);
                            intent.putExtra("poid",plist.get(i).getId());
                            startActivity(intent);
                        }
                    });
                }



            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is closed and the list stays empty.
                dialog.dismiss();
            }
        });

    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_back_others_fans);
        img_back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.list_view_others_fans);
        title = (TextView) findViewById(R.id.tv_others_title);
    }

    private void init() {

        Intent intent = getIntent();
        httpUtils=new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        myId = MyApplication.getAppId(this);

        oid = intent.getStringExtra("nowId");
        which = intent.getIntExtra("which", 0);
    }

    @Override
    public void onClick(View v) {
        // Registered only on the back image, so every click here finishes the activity.
        finish();
    }
}
