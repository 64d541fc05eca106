/*
 * Shows one club's posts or activities for a single type, fetched from a server, and lets the user
 * open an entry or start publishing a new one. The intent extra "type", kept in whichId, sets the
 * mode: "1" means posts and "2" means activities. The mode decides which ListView is shown, which
 * JSON field fills the picture, which adapter is used and which detail screen a tap opens.
 * onCreate reads the extras before it wires the views, and the list is fetched again on every
 * onResume. The publish button compares whoId with nowType before release opens the editor that
 * matches the mode.
 */
package com.fenbelio.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.fenbelio.main.adapter.PostClubAdapter;
import com.fenbelio.main.adapter.PostOrActiveAdapter;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubPostTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView  tv_title;
    private Button btn_relese;
    private ListView listView;
    /**
     * Read from MyApplication, not from the intent; sent as "uid" with every list request.
     */
    private String myId;
    private String token;
    /**
     * Type being listed; sent as "typeid" and forwarded as "tid" when publishing.
     */
    private String typeId;
    private String clubId;
    /**
     * "1" selects posts and "2" selects activities; almost every branch in this class tests it.
     */
    private String whichId;
    private String name;
    private HttpUtils httpUtils;
    private Dialog dialog;
    /**
     * Comma-separated publishing roles from the intent extra "who"; only onClick reads it.
     */
    private String whoId;
    /**
     * Caller's own role from the extra "nowPeople"; an empty string marks a caller with no
     * membership role.
     */
    private String nowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_post_type);
        // init has to run first, because initCom reads whichId and name, which init sets from the
        // intent.
        init();
        initCom();
    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_club_relese_back);
        img_back.setOnClickListener(this);
        btn_relese = (Button) findViewById(R.id.btn_club_relese);
        btn_relese.setOnClickListener(this);
        // Both ListViews are in the layout, and only the one for the current mode is made visible
        // and kept in listView.
        if(whichId.equals("2")){
            btn_relese.setText("发布活动");
            listView = (ListView) findViewById(R.id.list_view_club_active);
            listView.setVisibility(View.VISIBLE);
        }else if(whichId.equals("1")){
            btn_relese.setText("发布");
            listView = (ListView) findViewById(R.id.list_view_post_or_active_club);
            listView.setVisibility(View.VISIBLE);
        }
        tv_title = (TextView) findViewById(R.id.tv_club_post_or_active_name);
        tv_title.setText(name);
    }

    private void initReq(){
        // The shared progress dialog stays up until the server answers; both callbacks dismiss it.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",myId);
        params.addBodyParameter("token",token);
        params.addBodyParameter("typeid",typeId);
        params.addBodyParameter("cid",clubId);
        // The mode goes to the server, so the same endpoint returns either posts or activities.
        params.addBodyParameter("type",whichId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/Activity/getTopicList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("dev","功能打印"+responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Only status "0" rebuilds the list; any other status leaves the current adapter
                // and items unchanged.
                if(XString.getStr(job,"status").equals("0")){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    // Declared final so the item click listener below can read it; each successful
                    // reply builds a new list, adapter and listener together, so a tapped position
                    // always indexes the list that is on screen.
                    final List<Active> alist = new ArrayList<Active>();
                    for(int i=0;i<jar.length();i++){
                        JSONObject njob=XString.getJSONObject(jar,i);
                        Active active = new Active();
                        active.setYear(XString.getStr(njob,"year"));
                        active.setMounth(XString.getStr(njob,"mounth"));
                        active.setDay(XString.getStr(njob,"day"));
                        // The server's "id" goes to wvid and its "aid" goes to id (see below);
                        // post detail uses wvid, while activity detail uses id.
                        active.setWvid(XString.getStr(njob,"id"));
                        active.setLocation(XString.getStr(njob,"location"));
                        active.setName(XString.getStr(njob,"name"));
                        active.setUname(XString.getStr(njob,"uname"));
                        active.setBegintime(XString.getStr(njob,"begintime"));
                        active.setApply(XString.getStr(njob,"apply"));
                        active.setTotal(XString.getStr(njob,"total"));
                        active.setUid(XString.getStr(njob,"uid"));
                        active.setCreatetime(XString.getStr(njob,"createtime"));
                        // The picture URL sits in "img" for posts and in "upload" for activities,
                        // and both are stored in upload.
                        if(whichId.equals("1")){
                            active.setUpload(XString.getStr(njob,"img"));
                        }else if(whichId.equals("2")){
                            active.setUpload(XString.getStr(njob,"upload"));
                        }
                        active.setId(XString.getStr(njob,"aid"));
                        alist.add(active);
                    }
                    // Sets the same label initCom set, keyed on the same mode.
                    if(whichId.equals("2")){
                        btn_relese.setText("发布活动");
                    }else if(whichId.equals("1")){
                        btn_relese.setText("发布");
                    }
                    if(whichId.equals("2")){
                        PostOrActiveAdapter adapter = new PostOrActiveAdapter(alist,ClubPostTypeActivity.this);
                        listView.setAdapter(adapter);
                    }else if(whichId.equals("1")){
                        PostClubAdapter adapter = new PostClubAdapter(alist,ClubPostTypeActivity.this);
                        listView.setAdapter(adapter);
                    }
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Posts open the post detail with id, poster uid, picture and name;
                            // activities pass only the "aid" value as "tid".
                            if(whichId.equals("1")){
                                Intent intent_wv = new Intent(ClubPostTypeActivity.this,ClubPostDetailActivity.class);
                                intent_wv.putExtra("id",alist.get(position).getWvid());
                                intent_wv.putExtra("userid",alist.get(position).getUid());
                                intent_wv.putExtra("picUrl",alist.get(position).getUpload());
                                intent_wv.putExtra("name",alist.get(position).getName());
                                startActivity(intent_wv);
                            }else if(whichId.equals("2")){
                                Intent intent = new Intent(ClubPostTypeActivity.this, ActiveContentActivity.class);
                                intent.putExtra("tid",alist.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the dialog, so the previous list, if any, stays on
                // screen.
                dialog.dismiss();
            }
        });
    }

    private void init(){
        httpUtils = new HttpUtils();
        // Token and uid come from app-wide state, and the rest comes from this screen's intent.
        token = MyApplication.getToken();
        Intent intent = getIntent();
        typeId = intent.getStringExtra("typeId");
        myId = MyApplication.getAppId(this);
        clubId = intent.getStringExtra("cid");
        whichId = intent.getStringExtra("type");
        dialog = MyApplication.getDialog(this);
        name = intent.getStringExtra("name");
        whoId = intent.getStringExtra("who");
        nowType = intent.getStringExtra("nowPeople");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_club_relese_back:
                finish();
                break;
            case R.id.btn_club_relese:
                // whoId is a comma separated list of the types allowed to publish
                String[] strs = whoId.split(",");
                // A caller with no role may publish only when whoId contains "999". For example,
                // whoId "3,999" with nowType "" finds "999" and calls release, while whoId "1,2"
                // shows the non-member toast.
                if(nowType.equals("")){
                    for(int i=0;i<strs.length;i++){
                        if(strs[i].equals("999")){
                            release();
                            // The return skips the toast below once any entry allows publishing.
                            return;
                        }
                    }
                    Toast.makeText(this,"非会员没有权限发布动态",Toast.LENGTH_SHORT).show();
                }else{
                    for(int i=0;i<strs.length;i++){
                        // A caller with a role is allowed when an entry equals their role, "0" or
                        // "999". For example, whoId "1,2" with nowType "2" matches on the second
                        // entry, while nowType "5" shows the no-permission toast.
                        if(strs[i].equals(nowType)||strs[i].equals("0")||strs[i].equals("999")){
                            release();
                            return;
                        }
                    }
                    Toast.makeText(this,"您没有发布权限",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Builds a three-choice publish dialog. Its content view is set after show(), and both the
     * post and activity choices open RelesePostActivity without extras.
     */
    private void initOpen(){
        View view = LayoutInflater.from(this).inflate(R.layout.d_club_release_dialog,null);
        final Dialog dialog_relese = new AlertDialog.Builder(this).create();
        dialog_relese.show();
        dialog_relese.getWindow().setContentView(view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Division happens before multiplication, so a 1080-pixel-wide screen gives 1080/4*3 =
        // 810, and 1081 also gives 810.
        lp.width = width/4*3;
        dialog_relese.getWindow().setAttributes(lp);
        TextView tv_post = (TextView) view.findViewById(R.id.tv_club_release_post);
        TextView tv_active = (TextView) view.findViewById(R.id.tv_club_release_active);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_club_release_cancel);
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_relese.dismiss();
                Intent intent = new Intent(ClubPostTypeActivity.this,RelesePostActivity.class);
                startActivity(intent);
            }
        });
        tv_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_relese.dismiss();
                Intent intent = new Intent(ClubPostTypeActivity.this,RelesePostActivity.class);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_relese.dismiss();
            }
        });
    }

    /**
     * The editor gets the club and type ids as "cid" and "tid", so the new item lands in the list
     * this screen shows.
     */
    private void release(){
        if(whichId.equals("2")){
            Intent intent = new Intent(this,AddAcitveActivity.class);
            intent.putExtra("cid",clubId);
            intent.putExtra("tid",typeId);
            startActivity(intent);
        }else if(whichId.equals("1")){
            Intent intent = new Intent(this,RelesePostActivity.class);
            intent.putExtra("cid",clubId);
            intent.putExtra("tid",typeId);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause under the same page name, so the pair
        // has to stay in step.
        MobclickAgent.onPageStart("俱乐部功能区详情页面");
        MobclickAgent.onResume(this);
        // Fetching here instead of in onCreate reloads the list each time the user comes back,
        // including after publishing or viewing detail.
        initReq();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("俱乐部功能区详情页面");
        MobclickAgent.onPause(this);
    }
}
