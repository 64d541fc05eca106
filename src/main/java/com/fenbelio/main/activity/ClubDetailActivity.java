/*
 * Shows one club's detail screen: it fetches the club's profile, section tiles and a paged grid of
 * posts from the server, and lets the user join, manage, browse or share the club. onCreate
 * registers a broadcast receiver, sets up the WeChat and QQ share APIs, binds views, and then
 * fires three asynchronous requests (detail, first post page, mark-read) whose callbacks fill the
 * views in whatever order they return. The detail callback stores fields such as nowPeopleId,
 * nowPeopleType, title, picOne, texts and oldUrl, which the click handlers and share methods read
 * later. The paging fields nowpage, maxPage and allList are shared by initPost, the
 * pull-to-refresh callbacks and the receiver, and the last two reset them to page 1 before
 * reloading.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.ClubGongAdapter;
import com.fenbelio.main.adapter.ClubPostAdapter;
import com.fenbelio.main.modle.ClubPost;
import com.fenbelio.main.modle.Gong;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.ImageCycleView;
import com.fenbelio.main.view.MyGridView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every view and for the share popup's items, and as the
 * two-way pull-to-refresh listener for the scroll view.
 */
public class ClubDetailActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PopupWindow pop;
    /**
     * Tracks whether the share popup is showing. The share icon toggles it, and each share item
     * sets it back to false after dismissing the popup.
     */
    private boolean ifpdis = false;
    private ImageView img_back, img_setting, img_share, img_head, img_big_pic, img_one_background;
    private MyGridView type_grid, bottom_grid;
    private ImageCycleView image_cyc;
    private TextView tv_head_name, tv_bottom_name, tv_address, tv_sign, tv_no_join, tv_already_join, tv_club_creatime, tv_club_name, tv_member, tv_dynt;
    /**
     * nowPeopleId is the club's uid from the detail response, and comparing it with myId decides
     * the owner view. nowPeopleType is the user's role in the club, and an empty value blocks
     * sections whose access flag is "1".
     */
    private String token, cid, myId, nowPeopleId, title;
    private List<ClubPost> allList;
    /**
     * nowpage is the next page to request. It starts at 1 and goes up after each successful load.
     * maxPage holds the server's "count" and stays 0 until the first post response arrives, which
     * initPost treats as unknown.
     */
    private int nowpage=1,maxPage = 0,ifRefresh;
    private PullToRefreshScrollView prs;
    private ProgressDialog dialog;
    private HttpUtils httpUtils;
    private ImageLoader imageLoader;
    private ClubPostAdapter postAdapter;
    /**
     * imgBigUrl is the full avatar URL shown in the enlarged-avatar dialog. bigPicUrl and
     * bigPicTitle come from the "help" object and are passed to the web screen.
     */
    private String imgBigUrl, bigPicUrl, bigPicTitle;
    private RelativeLayout rl_bottom,rl_club;

    //分享用
    private String web_url, picOne, texts, oldUrl;
    private Receiver receiver;
    /**
     * The same WeChat app id is used both to create the API object and to register the app in
     * regToWx.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private Tencent mTencent;
    /**
     * picHead holds the base64 data URI of the last image uploaded from onActivityResult.
     */
    private String picHead, nowPeopleType;
    /**
     * Keeps the last decoded image so it can be recycled before the next one is decoded.
     */
    private Bitmap zoomBitMap;
    /**
     * Side length in pixels of the square WeChat thumbnail; initWeiXin scales the image to 60 by
     * 60 whatever its aspect ratio.
     */
    private int WX_THUMB_SIZE = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);
        // The receiver listens for the club-detail update action so other screens can ask this one
        // to reload. onDestroy unregisters it.
        receiver=new Receiver();
        registerReceiver(receiver,new IntentFilter("com.fenbelio.about.club.detail"));
        regToWx();
        // init and initCon must run before the request methods: the requests use httpUtils, token
        // and cid from init, and their callbacks touch the views found in initCon.
        init();
        initCon();
        initSharePop();
        initMeng();
        // The detail, post and read requests below are asynchronous, and nothing orders their
        // callbacks relative to each other.
        initGetMsg();
        initPost();
        initRead();
    }

    /**
     * 标记俱乐部已读
     */
    private void initRead() {
        // 消除小圆点
        RequestParams params = new RequestParams();
        // Tells the server the user has read this club so its unread badge can be cleared. Both
        // callbacks are empty, so success and failure are both ignored.
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/ifread", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 引导页
     */
    private void initMeng() {
        // The guide overlay is shown only the first time. A missing "clubshow" key reads as 0, and
        // any stored non-zero value stops it from showing again. commit writes synchronously,
        // before the overlay appears.
        SharedPreferences sp_show = getSharedPreferences("ifClubShow", MODE_PRIVATE);
        if (sp_show.getInt("clubshow",0)==0){
            SharedPreferences.Editor et = sp_show.edit();
            et.putInt("clubshow",696);
            et.commit();
            // rl_club is assigned only on this path, so the R.id.img_f click that hides it can
            // only happen after the overlay has been shown here.
            rl_club= (RelativeLayout) findViewById(R.id.ll_f);
            rl_club.setOnClickListener(this);
            // Alpha 200 out of 255 makes the overlay background partly see-through.
            rl_club.getBackground().setAlpha(200);
            ImageView img_navi= (ImageView) findViewById(R.id.img_f);
            img_navi.setOnClickListener(this);
            rl_club.setVisibility(View.VISIBLE);
        }

    }

    private void regToWx() {
        // The third argument asks the SDK to check the app signature. registerApp must run before
        // any sendReq call in initWeiXin.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // The Tencent instance serves both the QQ and Qzone shares.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);//AppId QQ
    }

    private void initSharePop() {
        //分享用的pop
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width is measured so the popup can span the full width of the display.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_weixin_layout, null);

        LinearLayout ll_wei = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_wei.setOnClickListener(this);
        LinearLayout ll_peng = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
        ll_peng.setOnClickListener(this);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        LinearLayout ll_qqzone = (LinearLayout) view.findViewById(R.id.ll_qqzone);
        ll_qqzone.setOnClickListener(this);
        // Lets a touch outside the popup close it.
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        // Full screen width with height wrapping the four share items; the popup is shown at the
        // bottom in onClick.
        pop.setWidth(dm.widthPixels);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void init() {
        httpUtils = new HttpUtils();
        MyApplication.clubList.add(this);
        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader keeps its first configuration and ignores later init calls, so
        // reopening this screen does not reconfigure the shared loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        token = MyApplication.getToken();
        cid = getIntent().getStringExtra("cid");
        myId = MyApplication.getAppId(this);
        // The progress dialog shown here is dismissed only by the detail request's callbacks, on
        // success or on failure.
        dialog = MyApplication.getDialog(this);
        dialog.show();
        // The share link carries the club id and the sharing user's id as path segments.
        web_url = "http://club-app.example/gong/index/shareIndex/cid/" + cid + "/uid/" + MyApplication.getAppId(this);
        allList = new ArrayList<ClubPost>();
        postAdapter = new ClubPostAdapter(this);

    }

    /**
     * onResume and onPause are paired Umeng calls that track the page and session time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("俱乐部详情页面");
        // 统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd("俱乐部帖子详情页面");
        // 统计时长
        MobclickAgent.onPause(this);
    }
    /**
     * 俱乐帖子
     */
    private void initPost() {
        // Skips the request once every page is loaded. maxPage 0 means no count has arrived yet,
        // so the request goes ahead. For example, with count 3, pages 1 to 3 push nowpage to 4,
        // and 3 < 4 shows the toast.
        if (maxPage != 0 && maxPage < nowpage) {
            Handler handler = new Handler();
            // Closing the refresh header is posted 500 ms later instead of being called directly
            // inside the refresh callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prs.onRefreshComplete();
                }
            }, 500);
            Toast.makeText(this, "没有更多动态啦", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("cid", cid);
            params.addBodyParameter("token", token);
            // The page sent is nowpage, which is only advanced in onSuccess, so a failed request
            // leaves the same page to be retried.
            params.addBodyParameter("page", String.valueOf(nowpage));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/getMsg", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Stops the refresh animation only while the scroll view is on screen.
                    if (prs.isShown()) {
                        prs.onRefreshComplete();
                    }
                    JSONObject job = XString.getJSONObject(responseInfo.result);
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // "count" is treated as the total number of pages, and every response
                    // overwrites it.
                    maxPage = XString.getInt(job, "count");
                    Log.e("debug", "最大页数" + XString.getInt(job, "count"));
                    // nowpage is advanced before the list is built, so after the first page it
                    // equals 2. The check below uses this to tell a first load, including one
                    // after a reset, from a later one.
                    nowpage++;
                    // Each post keeps only id, img, name and uid, and is appended so that pages
                    // build up in allList in request order.
                    for (int i = 0; i < jar.length(); i++) {
                        ClubPost cp = new ClubPost();
                        JSONObject njob = XString.getJSONObject(jar, i);
                        cp.setId(XString.getStr(njob, "id"));
                        cp.setImg(XString.getStr(njob, "img"));
                        cp.setName(XString.getStr(njob, "name"));
                        cp.setUid(XString.getStr(njob, "uid"));
                        allList.add(cp);
                    }
                    // On a first page the adapter is attached to the grid. On later pages the same
                    // list is handed back and the grid is told to redraw.
                    if (nowpage == 2) {
                        postAdapter.setClist(allList);
                        bottom_grid.setAdapter(postAdapter);
                    } else {
                        postAdapter.setClist(allList);
                        postAdapter.notifyDataSetChanged();
                    }
                    // The listener is set again after every page. It reads allList by position
                    // when clicked, so it always follows the current list.
                    bottom_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent_wv = new Intent(ClubDetailActivity.this, ClubPostDetailActivity.class);
                            intent_wv.putExtra("id", allList.get(position).getId());
                            intent_wv.putExtra("userid", allList.get(position).getUid());
                            intent_wv.putExtra("picUrl", allList.get(position).getImg());
                            intent_wv.putExtra("name", allList.get(position).getName());
                            startActivity(intent_wv);
                        }
                    });
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the header is closed and nowpage and allList stay unchanged.
                    prs.onRefreshComplete();
                    Log.e("debug", "请求失败");

                }
            });
        }
    }

    /**
     * 俱乐部详情信息
     */
    private void initGetMsg() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("cid", cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clubdetail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog from init is dismissed here and in onFailure, so either outcome
                // removes it.
                dialog.dismiss();
                Log.e("debug", "俱乐部详情" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Status "0" means the detail is valid. Any other status only shows a
                // network-error toast and leaves the views unchanged.
                if (XString.getStr(job, "status").equals("0")) {
                    try {
                        JSONObject njob = XString.getJSONObject(job, "data");
                        JSONArray jar = XString.getJSONArray(njob, "bgavatar");
                        List<String> imageList = new ArrayList<String>();
                        for (int i = 0; i < jar.length(); i++) {
                            // Empty entries in bgavatar are dropped before the count is checked.
                            if (!((String) jar.get(i)).equals("")) {
                                imageList.add((String) jar.get(i));
                            }
                        }
                        // Exactly one image goes to a static ImageView. Any other count, including
                        // zero, goes to the cycling banner.
                        if (imageList.size() == 1) {
                            image_cyc.setVisibility(View.GONE);
                            img_one_background.setVisibility(View.VISIBLE);
                            Picasso.with(ClubDetailActivity.this).load("http://club-app.example/Uploads/" + imageList.get(0)).placeholder(R.mipmap.all_loading).error(R.mipmap.all_loading).into(img_one_background);
                        } else {
                            image_cyc.setVisibility(View.VISIBLE);
                            img_one_background.setVisibility(View.GONE);
                            setBannerImg(imageList);
                        }
                        nowPeopleId = XString.getStr(njob, "uid");
                        nowPeopleType = XString.getStr(njob, "role");
                        // When the club's uid is the user's, the join labels and share icon are
                        // hidden and the settings icon is shown. Other users get share and no
                        // settings.
                        if (nowPeopleId.equals(myId)) {
                            tv_no_join.setVisibility(View.GONE);
                            tv_already_join.setVisibility(View.GONE);
                            img_share.setVisibility(View.GONE);
                            img_setting.setVisibility(View.VISIBLE);
                            image_cyc.setCid(cid);
                        } else {
                            img_share.setVisibility(View.VISIBLE);
                            img_setting.setVisibility(View.GONE);
                        }
                        // title, picOne and texts are kept for the settings screen and the share
                        // methods.
                        title=XString.getStr(njob,"name");
                        picOne=XString.getStr(njob, "avatar");
                        texts=XString.getStr(njob, "sign");
                        tv_head_name.setText(XString.getStr(njob, "name"));
                        // Unlike XString.getStr, JSONObject.getString throws JSONException when a
                        // key is missing. The catch below then skips every later view update in
                        // this block.
                        tv_bottom_name.setText(njob.getString("name"));
                        tv_address.setText(njob.getString("address"));
                        tv_sign.setText(XString.getStr(njob, "sign"));
                        // The raw bgavatar value is kept as a string and sent later as "oldimg"
                        // with an uploaded image.
                        oldUrl = njob.getString("bgavatar");
                        imgBigUrl ="http://club-app.example/Uploads/" + njob.getString("avatar");
                        imageLoader.displayImage("http://club-app.example/Uploads/" + njob.getString("avatar"), img_head, RoundPhoto.getNorlmarlOptions());
                        // ifnotice "0" shows the join button and "1" shows the already-joined
                        // label, both only to non-owners. Any other value leaves both labels as
                        // set above.
                        if (XString.getStr(njob, "ifnotice").equals("0")) {
                            if (nowPeopleId.equals(myId)) {
                                tv_no_join.setVisibility(View.GONE);
                                tv_already_join.setVisibility(View.GONE);
                            } else {
                                tv_no_join.setVisibility(View.VISIBLE);
                                tv_already_join.setVisibility(View.GONE);
                            }

                        } else if (XString.getStr(njob, "ifnotice").equals("1")) {
                            if (nowPeopleId.equals(myId)) {
                                tv_no_join.setVisibility(View.GONE);
                                tv_already_join.setVisibility(View.GONE);
                            } else {
                                tv_no_join.setVisibility(View.GONE);
                                tv_already_join.setVisibility(View.VISIBLE);
                            }
                        }
                        // "gong" and "help" are read from the top-level response, not from "data".
                        // The section grid is built only when gong has entries, so an empty array
                        // leaves any earlier grid in place.
                        JSONArray gJar = XString.getJSONArray(job, "gong");
                        if (gJar.length() > 0) {
                            initGong(gJar);
                        }
                        JSONObject bigJob = XString.getJSONObject(job, "help");
                        // The "help" object feeds the large picture, its caption and its date. Its
                        // href and name are kept for the web screen opened on click.
                        imageLoader.displayImage("http://club-app.example/Uploads/" + XString.getStr(bigJob, "img"), img_big_pic, RoundPhoto.getNorlmarlOptions());
                        bigPicUrl = XString.getStr(bigJob, "href");
                        bigPicTitle = XString.getStr(bigJob, "name");
                        tv_club_name.setText(XString.getStr(bigJob, "name"));
                        tv_club_creatime.setText(XString.getStr(bigJob, "createtime"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    Toast.makeText(ClubDetailActivity.this, "网络似乎开小差了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();

            }
        });

    }

    private void initGong(JSONArray jar) {
        // glist is final so that the click listener below can index the same list the adapter
        // shows.
        final List<Gong> glist = new ArrayList<Gong>();
        for (int i = 0; i < jar.length(); i++) {
            JSONObject job = XString.getJSONObject(jar, i);
            Gong gong = new Gong();
            gong.setCid(XString.getStr(job, "cid"));
            gong.setCreatetime(XString.getStr(job, "createtime"));
            gong.setFangwen(XString.getStr(job, "fangwen"));
            gong.setGrole(XString.getStr(job, "grole"));
            gong.setId(XString.getStr(job, "id"));
            gong.setImg(XString.getStr(job, "img"));
            gong.setIsdel(XString.getStr(job, "isdel"));
            gong.setName(XString.getStr(job, "name"));
            gong.setSorts(XString.getStr(job, "sorts"));
            gong.setType(XString.getStr(job, "type"));
            glist.add(gong);
        }
        ClubGongAdapter adapter = new ClubGongAdapter(glist, this);
        type_grid.setAdapter(adapter);
        type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fangwen "0" opens the section to anyone. "1" needs a non-empty nowPeopleType and
                // otherwise shows a no-permission toast. Any other value does nothing on click.
                if (glist.get(position).getFangwen().equals("0")) {
                    //任何人可以访问
                    Intent intent = new Intent(ClubDetailActivity.this, ClubPostTypeActivity.class);
                    intent.putExtra("typeId", glist.get(position).getId());
                    intent.putExtra("cid", glist.get(position).getCid());
                    intent.putExtra("type", glist.get(position).getType());
                    intent.putExtra("name", glist.get(position).getName());
                    intent.putExtra("who", glist.get(position).getGrole());
                    // The user's role goes along as "nowPeople" so the section screen can apply
                    // its own permissions.
                    intent.putExtra("nowPeople", nowPeopleType);
                    startActivity(intent);
                } else if (glist.get(position).getFangwen().equals("1")) {
                    if (nowPeopleType.equals("")) {
                        Toast.makeText(ClubDetailActivity.this, "您还不是该俱乐部会员，无访问权限", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ClubDetailActivity.this, ClubPostTypeActivity.class);
                        intent.putExtra("typeId", glist.get(position).getId());
                        intent.putExtra("cid", glist.get(position).getCid());
                        intent.putExtra("type", glist.get(position).getType());
                        intent.putExtra("name", glist.get(position).getName());
                        intent.putExtra("who", glist.get(position).getGrole());
                        intent.putExtra("nowPeople", nowPeopleType);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    private void initCon() {
        type_grid = (MyGridView) findViewById(R.id.gridview_view_club_type);
        // Both grids are made non-focusable so the nested grids do not take focus inside the
        // enclosing scroll view.
        type_grid.setFocusable(false);
        bottom_grid = (MyGridView) findViewById(R.id.gridview_view_club_bottom);
        bottom_grid.setFocusable(false);
        img_head = (ImageView) findViewById(R.id.img_head_club_detail);
        img_head.setOnClickListener(this);
        tv_head_name = (TextView) findViewById(R.id.tv_club_detial_name);
        tv_bottom_name = (TextView) findViewById(R.id.tv_name_club_detail);
        tv_address = (TextView) findViewById(R.id.tv_club_detail_address);
        tv_sign = (TextView) findViewById(R.id.tv_club_detail_sign);
        img_back = (ImageView) findViewById(R.id.img_back_club_detail);
        img_back.setOnClickListener(this);
        img_one_background = (ImageView) findViewById(R.id.img_backgroud_club_detail_one);
        img_one_background.setOnClickListener(this);
        image_cyc = (ImageCycleView) findViewById(R.id.img_backgroud_club_detail);
        img_setting = (ImageView) findViewById(R.id.img_setting_club_detail);
        img_setting.setOnClickListener(this);
        tv_no_join = (TextView) findViewById(R.id.tv_no_attent_join);
        tv_no_join.setOnClickListener(this);
        tv_member = (TextView) findViewById(R.id.tv_club_detail_member);
        tv_member.setOnClickListener(this);
        tv_dynt = (TextView) findViewById(R.id.tv_club_detail_indyt);
        tv_dynt.setOnClickListener(this);
        tv_already_join = (TextView) findViewById(R.id.tv_already_attent_join);
        img_share = (ImageView) findViewById(R.id.img_share_club_detail);
        img_share.setOnClickListener(this);
        img_big_pic = (ImageView) findViewById(R.id.img_club_detail_big_pic);
        img_big_pic.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom_big_pic);
        // Alpha 150 out of 255 makes the strip under the large picture partly see-through.
        rl_bottom.getBackground().setAlpha(150);
        tv_club_creatime = (TextView) findViewById(R.id.tv_club_detail_creatime);
        tv_club_name = (TextView) findViewById(R.id.tv_club_detail_title);
        prs = (PullToRefreshScrollView) findViewById(R.id.psc_club_detail);
        // BOTH turns on pull-down, which routes to onPullDownToRefresh and reloads everything, and
        // pull-up, which routes to onPullUpToRefresh and loads the next page.
        prs.setMode(PullToRefreshBase.Mode.BOTH);
        prs.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_club_detail:
                finish();
                break;
            case R.id.img_setting_club_detail:
                ifRefresh=6;
                // The settings screen receives the club id under the key "cId", plus the title,
                // avatar and sign saved by the detail response.
                Intent intent = new Intent(this, SettingClubActivity.class);
                intent.putExtra("cId", cid);
                intent.putExtra("title",title);
                intent.putExtra("picOne",picOne);
                intent.putExtra("texts",texts);
                startActivity(intent);
                break;
            case R.id.img_share_club_detail:
                // The share icon toggles the popup, and ifpdis records which state it is in.
                if (ifpdis) {
                    pop.dismiss();
                    ifpdis = false;
                } else {
                    pop.showAtLocation(img_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    ifpdis = true;
                }
                break;
            case R.id.img_backgroud_club_detail_one:
                // Only the club's owner can open the update screen by tapping the single
                // background image.
                if (nowPeopleId.equals(myId)) {
                    Intent intent_update = new Intent(this, UpdateClubActivity.class);
                    intent_update.putExtra("cId", cid);
                    startActivity(intent_update);
                }
                break;
            case R.id.img_head_club_detail:
                // The enlarged avatar opens in a dialog, and tapping the image closes it.
                View view_update = LayoutInflater.from(this).inflate(R.layout.d_img_big_detail_layout, null);
                ImageView img_big = (ImageView) view_update.findViewById(R.id.img_big_head_detail);
                imageLoader.displayImage(imgBigUrl, img_big);
                final Dialog dialog_update = new AlertDialog.Builder(this).create();
                dialog_update.show();
                // The content view is set after show() so that it replaces the content AlertDialog
                // installs when it is shown.
                dialog_update.getWindow().setContentView(view_update);
                img_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_update.dismiss();
                    }
                });
                break;
            case R.id.tv_no_attent_join:
                Intent intent_join = new Intent(this, JoinClubActivity.class);
                intent_join.putExtra("clubId", cid);
                startActivity(intent_join);
                break;
            case R.id.tv_club_detail_member:
                Intent intent_member = new Intent(this, ClubMemberActivity.class);
                intent_member.putExtra("cid", cid);
                startActivity(intent_member);
                break;
            case R.id.tv_club_detail_indyt:
                Intent intent_indyt = new Intent(this, ClubIntdyActivity.class);
                intent_indyt.putExtra("cid", cid);
                startActivity(intent_indyt);
                break;
            case R.id.img_club_detail_big_pic:
                Intent intent_big = new Intent(this, ClubWebActivity.class);
                intent_big.putExtra("url", bigPicUrl);
                intent_big.putExtra("title", bigPicTitle);
                startActivity(intent_big);
                break;
            // Hides the first-run guide overlay set up in initMeng.
            case R.id.img_f:
                rl_club.setVisibility(View.GONE);
                break;
            case R.id.ll_weixin:
                // The share is reported to the server before the checks below, so it is counted
                // even when WeChat is missing or the user name is absent.
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                // WeChat sharing needs the app installed and supporting the API. A null user name
                // is treated as a broken login.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        // Flag 0 shares to a WeChat chat; the timeline case below passes 1.
                        initWeiXin(0);
                    } else {
                        Toast.makeText(ClubDetailActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClubDetailActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        initWeiXin(1);
                    } else {
                        Toast.makeText(ClubDetailActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClubDetailActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qq:
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                // The QQ paths check only the user name, not whether QQ is installed.
                if (MyApplication.getName(this) != null) {
                    initQQ();
                } else {
                    Toast.makeText(ClubDetailActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone:
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) != null) {
                    initQQZone();
                } else {
                    Toast.makeText(ClubDetailActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * rquestCode 为在申请时的请求码，申请后根据此码进行更改
     *
     * @param requestCode   请求码
     * @param permissions   权限相关
     * @param grantResults  授予权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 666 is checked against only the first permission and result. Granted storage access
        // opens the photo picker; otherwise a toast asks for it. Other codes go to the superclass.
        switch (requestCode) {
            case 666:
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtilDetail.getPhoto(this, null);
                } else {
                    Toast.makeText(this, "为了您更好的体验，请您开启调用本地相册权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera or picker does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 1 (camera) and 2 (gallery, whose Uri comes in data) are passed on
                // to PhotoUtilDetail. Code 3 reads the image it left in temp2.jpg.
                case 1:
                    // 调用相机拍照
                    PhotoUtilDetail.onPhotoFromCamera(this, null, 2, 1);
                    break;
                case 2:
                    if (data != null) {
                        PhotoUtilDetail.onPhotoFromPick(this, data.getData(), null, 2, 1);
                    }
                    break;
                case 3:
                    if (data != null) {
                        File f = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        // The previous bitmap is recycled before the new one is decoded, so only
                        // one stays in memory.
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }
                        zoomBitMap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        PicBase64 p = new PicBase64();
                        // The decoded image is sent as a base64 data URI in the "file" field.
                        picHead = "data:image/png;base64," + p.bitmapToBase64(zoomBitMap);
                        HttpUtils ihttpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", token);
                        params.addBodyParameter("cid", cid);
                        // The stored bgavatar value goes with the upload as "oldimg".
                        params.addBodyParameter("oldimg", oldUrl);
                        params.addBodyParameter("file", picHead);
                        ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/user/upload", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                // Status "0" shows success and "7" shows failure. Other statuses
                                // and network failures show nothing.
                                if (XString.getStr(job, "status").equals("0")) {
                                    Toast.makeText(ClubDetailActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                } else if (XString.getStr(job, "status").equals("7")) {
                                    Toast.makeText(ClubDetailActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }

                        });
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void setBannerImg(List<String> bannerImages2) {
        // The banner gets bare file names, and its display callback adds the uploads base path
        // before Picasso loads each one.
        image_cyc.setImageResources(bannerImages2, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                Picasso.with(ClubDetailActivity.this).load("http://club-app.example/Uploads/" + imageURL).placeholder(R.mipmap.all_loading).error(R.mipmap.all_loading).into(imageView);
            }
        });
        // Starts the banner's automatic image cycling once its images are set.
        image_cyc.startImageCycle();
    }

    /**
     * 微信分享
     *
     * @param flag 0 好友，1 朋友圈
     */
    private void initWeiXin(final int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = web_url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // Falls back to a fixed title when the detail response has not set one yet.
        if (title != null) {
            msg.title = title;
        } else {
            msg.title = "约骑动态";
        }
        msg.description = texts;
        // The thumbnail is downloaded on a separate thread because Android forbids network access
        // on the main thread. sendReq is also called from that thread.
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://club-app.example/Uploads/" + picOne);
                // getUrlChageBitmap returns null on any failure, so the app logo is used instead.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_logo);
                }
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                // Only the full-size source is recycled here; the scaled copy has already been
                // encoded into thumbData.
                thumb.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "webpage" plus the current millisecond count, which
                // distinguishes successive requests.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // A flag other than 0 or 1 leaves scene at the SDK's default.
                if (flag == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (flag == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }.start();
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count; otherwise the type is used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ的分享
     */
    private void initQQ() {
        //分享类型
        final Bundle params = new Bundle();
        // The default QQ type sends a link card made of title, summary, target URL and one image
        // URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (title != null) {
            params.putString("title", title);
        } else {
            params.putString("title", "约骑动态");
        }
        params.putString("summary", texts);
        params.putString("targetUrl", web_url);
        params.putString("imageUrl", "http://club-app.example/Uploads/" + picOne);
        mTencent.shareToQQ(this, params, qqShareListener);
    }


    /**
     * QQ空间的分享
     */
    private void initQQZone() {
        final Bundle params = new Bundle();
        ArrayList<String> slist = new ArrayList<>();
        slist.add("http://club-app.example/Uploads/" + picOne);
        //分享类型
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        if (title != null) {
            params.putString("title", title);
        } else {
            params.putString("title", "约骑动态");
        }
        params.putString("summary", texts);
        params.putString("targetUrl", web_url);
        params.putStringArrayList("imageUrl", slist);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * QQ监听
     */
    IUiListener qqShareListener = new IUiListener() {
        // All three QQ callbacks are empty, so the outcome of a share is never reported to the
        // user.
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 通过网络地址获取bitmap
     */
    private Bitmap getUrlChageBitmap(String url) {
        // Returns null when anything fails, since the catch swallows every exception, and callers
        // fall back to a bundled image.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // The content length sizes the buffer. It is -1 when the server sends none,
            // BufferedInputStream rejects a size of zero or less, and the catch then returns null.
            int length = http.getContentLength();

            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the posts, rewinds to page 1 and reloads the detail too. maxPage is not
        // reset, but page 1 always passes the guard in initPost because maxPage is either 0 or at
        // least 1.
        allList.clear();
        nowpage=1;
        initGetMsg();
        initPost();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests whatever page nowpage points to. The guard in initPost stops it once
        // maxPage is passed.
        initPost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "whichUpdate" extra chooses the work: the club value reloads only the detail,
            // the post value clears and reloads posts from page 1, and other values are ignored.
            if (intent.getStringExtra("whichUpdate").equals("俱乐部")){
                initGetMsg();
            }else if (intent.getStringExtra("whichUpdate").equals("帖子")){
                allList.clear();
                nowpage=1;
                initPost();
            }
        }
    }
}
