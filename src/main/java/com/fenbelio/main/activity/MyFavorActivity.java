/*
 * Shows a list of people for the user id passed as "nowId", fetched from the server's like list,
 * with a full-window image in place of the list when the list comes back empty. onCreate runs
 * init, which creates the hidden placeholder image, shows the progress dialog and reads the token
 * and ids. It then runs initCon, which adds that image to the layout and binds the list, and
 * finally initReq, whose asynchronous callback fills the list or swaps in the image. Tapping a row
 * opens PeopleDetailActivity for that person, and the back image finishes the activity.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.FavorAdapter;
import com.fenbelio.main.modle.Favor;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavorActivity extends AppCompatActivity implements View.OnClickListener {
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private String token, myId, oid;
    private ListView list_view;
    private ImageView img_back;
    /**
     * Created in code rather than in the layout; it stays hidden until a successful response
     * carries an empty data array.
     */
    private ImageView on_tice_img;//没有数据时显示的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favor);
        init();
        initCon();
        initReq();
    }

    /**
     * 初始化
     */
    private void init() {
        Intent intent = getIntent();
        on_tice_img = new ImageView(this);
        on_tice_img.setScaleType(ImageView.ScaleType.FIT_XY);
        on_tice_img.setImageResource(R.mipmap.zan_null);
        Display display = getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Multiplying by 1.0 keeps the display size unchanged, so the image is as wide and tall as
        // the screen; a 1080 by 1920 display gives a 1080 by 1920 image.
        windowLayoutParams.width = (int) (display.getWidth() * 1.0);
        windowLayoutParams.height = (int) (display.getHeight() * 1.0);
        on_tice_img.setLayoutParams(windowLayoutParams);
        on_tice_img.setVisibility(View.GONE);
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(MyFavorActivity.this);
        dialog = MyApplication.getDialog(MyFavorActivity.this);
        // The dialog is shown here and dismissed only in the request callbacks, on success or on
        // failure.
        dialog.show();
        oid = intent.getStringExtra("nowId");
    }

    /**
     * 请求数据
     */
    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        // The id taken from the intent, not the signed-in user's own id, is what the server is
        // asked about, and only the first page is requested.
        params.addBodyParameter("uid", oid);
        params.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/GetMyZanList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Only status "0" updates the views; any other status leaves the list and
                // placeholder as they were, with just the dialog dismissed.
                if (XString.getStr(job, "status").equals("0")) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    if (jar.length() > 0) {
                        list_view.setVisibility(View.VISIBLE);
                        on_tice_img.setVisibility(View.GONE);
                        // Kept final so the click listener can index it; the adapter is built over
                        // this same list, so a row position maps straight to its entry.
                        final List<Favor> flist = new ArrayList<>();
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject njob = XString.getJSONObject(jar, i);
                            Favor favor=new Favor();
                            favor.setAid(XString.getStr(njob,"aid"));
                            favor.setAuid(XString.getStr(njob,"auid"));
                            favor.setAvatar(XString.getStr(njob, "avatar"));
                            favor.setCreatetime(XString.getStr(njob,"createtime"));
                            favor.setId(XString.getStr(njob,"id"));
                            favor.setName(XString.getStr(njob,"name"));
                            favor.setTime(XString.getStr(njob,"time"));
                            favor.setUid(XString.getStr(njob,"uid"));
                            flist.add(favor);
                        }
                        final FavorAdapter adapter = new FavorAdapter(flist, MyFavorActivity.this);
                        list_view.setAdapter(adapter);
                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(MyFavorActivity.this,PeopleDetailActivity.class);
                                // auid is passed as puid and uid as poid, the same extra names
                                // that MsgWebActivity reads.
                                intent.putExtra("puid", flist.get(position).getAuid());
                                intent.putExtra("poid", flist.get(position).getUid());
                                startActivity(intent);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        list_view.setVisibility(View.GONE);
                        on_tice_img.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.e("zhao", "请求失败点赞列表");
            }
        });
    }

    private void initCon() {
        ((LinearLayout) findViewById(R.id.zan)).addView(on_tice_img);
        img_back = (ImageView) findViewById(R.id.img_back_mine_favor);
        img_back.setOnClickListener(this);
        list_view = (ListView) findViewById(R.id.list_view_mine_favor);

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume here pair with the matching page end and pause in onPause under
        // the same page name, so the recorded time covers only the period the page is visible.
        MobclickAgent.onPageStart("赞页面"); // 手动统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赞页面");
        MobclickAgent.onPause(this);
    }
}
