/*
 * Shows two grids of circles, those the user joined and all circles, each loaded by a POST that
 * sends the app token and user id. A tap on any grid item opens CircleActivity with that item's
 * id. A receiver registered in onCreate for "com.fenbelio.about.circle" reloads both lists in
 * refresh mode and is unregistered in onDestroy. The progress dialog shown in init is closed when
 * the all-circles load succeeds or when either load fails.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.MoreCircleAdapter;
import com.fenbelio.main.modle.Circle;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreCircleActivity extends AppCompatActivity implements View.OnClickListener
{
    private MyGridView gv_all, gv_my;
    private ImageView img_back;
    private RelativeLayout rl_search;
    /**
     * One adapter per grid, created once in init; each reload replaces its list rather than
     * creating a new adapter.
     */
    private MoreCircleAdapter adapter_my, adapter_all;
    /**
     * Lives from registration in onCreate to onDestroy.
     */
    private Receiver receiver;
    private HttpUtils httpUtils;
    private String token, myId;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_circle);
        // Registered before any request starts, so broadcasts that arrive during the first load
        // also trigger a refresh.
        receiver = new Receiver();
        registerReceiver(receiver, new IntentFilter("com.fenbelio.about.circle"));
        //初始化
        init();
        //初始化控件
        initCom();
        //获取参加的圈子
        initMyJoin(0);
        //请求网络数据
        initReq(0);
    }
    //获取圈子列表
    private void initMyJoin(final int which)
    {
        // Loads the joined circles. which is 0 on the first load, which attaches the adapter, and
        // 1 on refresh, which only notifies it of new data.
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/Circle/mycircle",params,new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                JSONObject job= XString.getJSONObject(responseInfo.result);
                // On a non-zero status nothing changes and this callback does not dismiss the
                // dialog.
                if(XString.getInt(job,"status")==0)
                {
                    JSONArray jar=XString.getJSONArray(job,"data");
                    // A new final list per load; the click listener set below captures it, so a
                    // tap at position 2 opens clist.get(2)'s id from the latest load.
                    final List<Circle> clist=new ArrayList<Circle>();
                    for (int i = 0; i <jar.length() ; i++)
                    {
                        Circle circle=new Circle();
                        JSONObject njob=XString.getJSONObject(jar,i);
                        circle.setName(XString.getStr(njob,"name"));
                        circle.setLogo(XString.getStr(njob,"logo"));
                        circle.setActive(XString.getStr(njob,"num"));
                        circle.setJoin(XString.getStr(njob,"cont"));
                        circle.setId(XString.getStr(njob,"id"));
                        // Only the joined list fills notice, from the "res" field.
                        circle.setNotice(XString.getStr(njob,"res"));
                        clist.add(circle);
                    }
                    adapter_my.setClist(clist);
                    // Any which other than 0 or 1 stores the list without telling the grid.
                    if(which==0)
                    {
                        gv_my.setAdapter(adapter_my);
                    }
                    else if(which==1)
                    {
                        adapter_my.notifyDataSetChanged();
                    }
                    gv_my.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            Intent intent = new Intent(MoreCircleActivity.this, CircleActivity.class);
                            intent.putExtra("circleid", clist.get(position).getId());
                            startActivity(intent);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                dialog.dismiss();
            }
        });
    }

    //获取圈子列表
    private void initReq(final int which)
    {
        // Loads all circles the same way as initMyJoin, without the notice field.
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/Circle/circleintroall",params,new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Dismissed before the status is checked, so the dialog closes even when the
                // status is non-zero.
                dialog.dismiss();
                JSONObject job= XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0)
                {
                    JSONArray jar=XString.getJSONArray(job,"data");
                    final List<Circle> clist=new ArrayList<Circle>();
                    for (int i = 0; i <jar.length() ; i++)
                    {
                        Circle circle=new Circle();
                        JSONObject njob=XString.getJSONObject(jar,i);
                        circle.setName(XString.getStr(njob,"name"));
                        circle.setLogo(XString.getStr(njob,"logo"));
                        circle.setActive(XString.getStr(njob,"num"));
                        circle.setJoin(XString.getStr(njob,"cont"));
                        circle.setId(XString.getStr(njob,"id"));
                        clist.add(circle);
                    }
                    adapter_all.setClist(clist);
                    if(which==0)
                    {
                        gv_all.setAdapter(adapter_all);
                    }
                    else if(which==1)
                    {
                        adapter_all.notifyDataSetChanged();
                    }
                    gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            Intent intent = new Intent(MoreCircleActivity.this, CircleActivity.class);
                            intent.putExtra("circleid", clist.get(position).getId());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                dialog.dismiss();
            }
        });
    }

    private void initCom()
    {
        img_back = (ImageView) findViewById(R.id.img_back_more_circle);
        img_back.setOnClickListener(this);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search_more_club);
        // Drawable alpha runs from 0 to 255, so 100 leaves the search bar background about 39%
        // opaque.
        rl_search.getBackground().setAlpha(100);
        rl_search.setOnClickListener(this);

        gv_all = (MyGridView) findViewById(R.id.gridview_more_cirlce_all);
        gv_all.setFocusable(false);

        gv_my = (MyGridView) findViewById(R.id.gridview_more_cirlce_my_join);
        gv_my.setFocusable(false);
    }

    /**
     * Must run before either request, since both use httpUtils, token, myId, the dialog and the
     * adapters; the dialog is shown here, before any request starts.
     */
    private void init()
    {
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        myId= MyApplication.getAppId(this);
        dialog= MyApplication.getDialog(this);
        dialog.show();
        adapter_my=new MoreCircleAdapter(this);
        adapter_all=new MoreCircleAdapter(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back_more_circle:
                finish();
                break;

            case R.id.rl_search_more_club:
                // Opens circle search; this page stays on the back stack.
                Intent intent = new Intent(this, SearchCircleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("全部圈子页面");
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("全部圈子页面");
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (receiver != null)
        {
            unregisterReceiver(receiver);//解绑广播接收者
        }
    }

    /**
     * Any broadcast with the circle action reloads both grids with which set to 1, replacing their
     * lists and click listeners.
     */
    private class Receiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            initMyJoin(1);
            initReq(1);
        }
    }
}
