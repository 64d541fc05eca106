/*
 * Shows one topic's detail screen. The topic id, an int mode flag and an optional circle id arrive
 * as intent extras, and every onResume posts them with the session token to the topic list
 * endpoint. The success callback fills the header views and keeps the title, background image
 * name, tags and tag name in fields. It also builds a grid of posts whose taps open a web detail
 * screen. The join button passes the kept tags to the posting screen, and the share button toggles
 * a bottom popup whose four entries send the topic page URL to WeChat chat, WeChat moments, QQ or
 * Qzone.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import com.fenbelio.main.adapter.TalkPostAdapter;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.MyGridView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态话题
 */
public class DyncTalkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Header and grid views, all looked up in initCom before any request can fill them.
     */
    private ImageView img_back, img_share, img_background;
    private TextView tv_join, tv_desc, tv_people_num, tv_title;
    private MyGridView gridview;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    /**
     * tags, tabName, share_content and picOne stay null until the first successful topic request;
     * web_url is built from tid in init.
     */
    private String token, tid, myId, web_url, tags, circleId, share_content, tabName, picOne;
    /**
     * Mode flag read from the cwhich extra, defaulting to 0. Only the values 0 and 5 change
     * behavior; with 5 the circle id is sent with the request and passed on to the posting screen.
     */
    private int ifCircle;


    // 腾讯Tencent 对象
    private Tencent mTencent;

    //微信相关设置
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * WeChat API handle created and registered in regToWx; the two WeChat share entries ask it for
     * an installed, supported client before sharing.
     */
    private IWXAPI api;
    //分享
    private PopupWindow pop;
    // 图片加载
    private ImageLoader imageLoader;

    /**
     * Side length in pixels of the square thumbnail sent with WeChat shares.
     */
    private int WX_THUMB_SIZE = 60;

    /**
     * Records whether the share popup is shown so the share button can toggle it; every share
     * entry sets it back to false after dismissing.
     */
    private boolean ifpdis = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init sets the intent fields, HTTP client, dialog and image loader that
        // initReq needs in onResume, and initCom finds the views the request fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dync_talk);
        regToWx();
        init();
        initCom();
        initSharePop();
    }

    /**
     * Creates the WeChat and QQ SDK handles once per activity; only the share methods use them.
     */
    private void regToWx() {
        // 设置微信
        api = WXAPIFactory.createWXAPI(DyncTalkActivity.this, APP_ID, true);
        api.registerApp(APP_ID);
        //设置QQ
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
    }

    /**
     * Builds the share popup once, full screen width and wrapping its content height; its four
     * entries route clicks to this activity's onClick.
     */
    private void initSharePop() {
        DisplayMetrics dm = new DisplayMetrics();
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
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        pop.setWidth(dm.widthPixels);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initCom() {
        tv_join = (TextView) findViewById(R.id.tv_dync_talk_join);
        // An alpha of 130 out of 255 makes the join button background translucent; the description
        // below uses 90, which is more transparent.
        tv_join.getBackground().setAlpha(130);
        tv_join.setOnClickListener(this);
        tv_desc = (TextView) findViewById(R.id.tv_dync_talk_desc);
        tv_desc.getBackground().setAlpha(90);
        tv_people_num = (TextView) findViewById(R.id.tv_dync_talk_join_people_num);
        tv_title = (TextView) findViewById(R.id.tv_dync_talk_title);

        img_back = (ImageView) findViewById(R.id.img_dync_talk_back);
        img_back.setOnClickListener(this);

        img_background = (ImageView) findViewById(R.id.img_dync_talk_background);

        gridview = (MyGridView) findViewById(R.id.gridview_dync_talk);
        gridview.setFocusable(false);

        img_share = (ImageView) findViewById(R.id.img_share_found_friend_talk);
        img_share.setOnClickListener(this);

    }

    /**
     * Fetches the topic and its posts and refills the screen. It runs on every onResume, so
     * returning to the page refetches and replaces the grid adapter. The progress dialog is shown
     * first and dismissed in both callbacks.
     */
    private void initReq() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("topicid", tid);
        // The circle id is posted only in mode 5; in other modes circleid is omitted.
        if (ifCircle == 5) {
            params.addBodyParameter("circleid", circleId);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-host.example/api/dynamic/topiclist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("debug", "话题详情" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // A status of 0 means success; any other status leaves the views and fields
                // unchanged, with the dialog already dismissed.
                if (XString.getInt(job, "status") == 0) {
                    JSONObject tjob = XString.getJSONObject(job, "topic");
                    // picOne holds the bare image name; the background, WeChat thumbnail, QQ and
                    // Qzone image URLs all prefix it with the uploads path.
                    picOne = XString.getStr(tjob, "imgbg");
                    imageLoader.displayImage("http://app-host.example/Uploads/" + XString.getStr(tjob, "imgbg"), img_background, RoundPhoto.getNorlmarlOptions());
                    share_content = XString.getStr(tjob, "title");
                    tv_title.setText(XString.getStr(tjob, "title"));
                    tv_desc.setText(XString.getStr(tjob, "describe"));
                    tv_people_num.setText("参与人数:" + XString.getStr(tjob, "total"));
                    // The value later sent as tabId depends on the mode: mode 0 uses the topic's
                    // tags and mode 5 the topic's id. Any other mode leaves tags as it was, null
                    // on the first load, so the join button does nothing.
                    if (ifCircle == 0) {
                        tags = XString.getStr(tjob, "tags");
                    } else if (ifCircle == 5) {
                        tags = XString.getStr(tjob, "id");
                    }
                    tabName = XString.getStr(tjob, "tagsname");

                    JSONArray jar = XString.getJSONArray(job, "data");
                    // An empty data array leaves any earlier adapter in the grid.
                    if (jar.length() > 0) {
                        List<Dyntic> dlist = new ArrayList<>();
                        for (int i = 0; i < jar.length(); i++) {
                            Dyntic dyntic = new Dyntic();
                            JSONObject djob = XString.getJSONObject(jar, i);
                            dyntic.setImg(XString.getStr(djob, "img"));
                            dyntic.setAvater(XString.getStr(djob, "avatar"));
                            dyntic.setName(XString.getStr(djob, "uname"));
                            dyntic.setContent(XString.getStr(djob, "name"));
                            dyntic.setZanNum(XString.getStr(djob, "num"));
                            dyntic.setTalkNum(XString.getStr(djob, "pingcount"));
                            dyntic.setCreatetime(XString.getStr(djob, "createtime"));
                            dyntic.setId(XString.getStr(djob, "id"));
                            dyntic.setTexts(XString.getStr(djob, "texts"));
                            dyntic.setOthersId(XString.getStr(djob, "uid"));
                            dlist.add(dyntic);
                        }
                        // A fresh adapter and listener are set on each successful load. The
                        // listener reads the dlist built for this response, so tap positions match
                        // the displayed items.
                        TalkPostAdapter adapter = new TalkPostAdapter(DyncTalkActivity.this);
                        adapter.setDlist(dlist);
                        gridview.setAdapter(adapter);
                        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each tap passes the post's id, texts, image and author uid to
                                // the web detail screen.
                                Intent intent = new Intent(DyncTalkActivity.this, FoundFriendWebActivity.class);
                                intent.putExtra("did", dlist.get(position).getId());
                                intent.putExtra("title", dlist.get(position).getTexts());
                                intent.putExtra("pic", dlist.get(position).getImg());
                                intent.putExtra("oid", dlist.get(position).getOthersId());
                                startActivity(intent);
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure only the dialog is closed and a log line written; the screen
                // keeps what it showed before.
                dialog.dismiss();
                Log.e("debug", "话题详情请求失败");

            }
        });
    }


    private void init() {
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        ifCircle = intent.getIntExtra("cwhich", 0);
        circleId = intent.getStringExtra("circleid");
        httpUtils = new HttpUtils();
        dialog = MyApplication.getDialog(DyncTalkActivity.this);
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(DyncTalkActivity.this);
        //imageloader 初始化
        imageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader singleton with the default configuration, which
        // displayImage in initReq relies on.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(DyncTalkActivity.this);
        imageLoader.init(configuration);

        // Page URL shared to WeChat and QQ; for a tid of "12" it ends in topicid/12.
        web_url = "http://app-host.example/gong/index/topiclist/topicid/" + tid;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("话题详情页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Requesting here rather than in onCreate refreshes the data each time the page returns to
        // the foreground.
        initReq();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("话题详情页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Handles the back, join and share buttons plus the four popup entries registered in
     * initSharePop.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dync_talk_back:
                finish();
                break;
            case R.id.tv_dync_talk_join:
                // Both tags and tabName are set only by a successful request, so a join tap is
                // ignored until one has arrived.
                if (tags != null) {
                    if (tabName != null) {
                        Intent intent = new Intent(DyncTalkActivity.this, TalkPostActivity.class);
                        // Mode 0 sends which=1, and mode 5 sends which=3 plus the circle id; other
                        // modes send no which extra.
                        if (ifCircle == 0) {
                            intent.putExtra("which", 1);
                        } else if (ifCircle == 5) {
                            intent.putExtra("which", 3);
                            intent.putExtra("circle", circleId);
                        }
                        intent.putExtra("tabId", tags);
                        intent.putExtra("tabName", tabName);
                        startActivity(intent);
                    }
                }
                break;

            //************************************* 以下是分享 ********************************************

            case R.id.img_share_found_friend_talk:
                // Shows the popup at the bottom center of the window, or dismisses it when the
                // flag says it is showing.
                if (ifpdis) {
                    pop.dismiss();
                    ifpdis = false;
                } else {
                    pop.showAtLocation(img_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    ifpdis = true;
                }
                break;
            case R.id.ll_weixin:
                // Each share entry first calls AppUtils.shareAdd with the token and user id and
                // closes the popup, before any client or login check. WeChat also needs an
                // installed client that supports the API, and a null user name shows a re-login
                // message instead of sharing.
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(DyncTalkActivity.this) != null) {
                        initWeiXin(0);
                    } else {
                        Toast.makeText(DyncTalkActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DyncTalkActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(DyncTalkActivity.this) != null) {
                        initWeiXin(1);
                    } else {
                        Toast.makeText(DyncTalkActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DyncTalkActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qq:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(DyncTalkActivity.this) != null) {
                    initQQ();
                } else {
                    Toast.makeText(DyncTalkActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(DyncTalkActivity.this) != null) {
                    initQQZone();
                } else {
                    Toast.makeText(DyncTalkActivity.this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Shares web_url as a webpage to WeChat: which 0 targets a chat session and 1 the timeline.
     * The thumbnail download runs on a new thread because getUrlChageBitmap does blocking network
     * I/O, and sendReq is called from that thread once msg.thumbData is set.
     */
    private void initWeiXin(final int which) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = web_url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "机车话题";
        msg.description = share_content;
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://app-host.example/Uploads/" + picOne);
                // Falls back to the bundled logo when the download or decode yields no bitmap.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_logo);
                }
                // Scales to 60 by 60 pixels before converting to the byte array stored in the
                // message.
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                // The unscaled bitmap is recycled after scaling; only the scaled copy's bytes go
                // into the message.
                thumb.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Any which other than 0 or 1 leaves the scene at its default value.
                if (which == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (which == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }.start();

    }

    /**
     * Makes a transaction id from the type plus the current time in milliseconds. "webpage" at
     * 1234 ms gives "webpage1234", and a null type gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * 以下是QQ分享
     */

    IUiListener qqShareListener = new IUiListener() {
        // The listener ignores cancel, completion and errors alike; both the QQ and the Qzone
        // shares use it.
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Shares a default-type QQ message with a fixed title, the topic title as summary, the topic
     * page URL and the background image URL.
     */
    private void initQQ() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", "机车话题");
        params.putString("summary", share_content);
        params.putString("targetUrl", web_url);
        params.putString("imageUrl", "http://app-host.example/Uploads/" + picOne);
        mTencent.shareToQQ(
                DyncTalkActivity.this, params,
                qqShareListener
        );

    }

    /**
     * A Qzone image-text share takes image URLs as a list, which here holds only the topic
     * background.
     */
    private void initQQZone() {
        ArrayList<String> slist = new ArrayList<>();
        slist.add("http://app-host.example/Uploads/" + picOne);
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString("title", "机车话题");
        params.putString("summary", share_content);
        params.putString("targetUrl", web_url);
        params.putStringArrayList("imageUrl", slist);
        mTencent.shareToQzone(DyncTalkActivity.this, params, qqShareListener);
    }


    /**
     * Downloads and decodes an image synchronously. It returns null on any exception, such as a
     * network or malformed URL error, and also when decoding fails. Android forbids network calls
     * on the main thread, so initWeiXin calls this from a worker thread.
     */
    private Bitmap getUrlChageBitmap(String url) {

        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // The content length only sizes the read buffer: 5000 bytes gives a 5000-byte buffer,
            // while an unknown length of -1 falls back to 8192.
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
            // decodeStream returns null for data it cannot decode, which initWeiXin covers with
            // the logo fallback.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }


}
