/*
 * Shows one posted dynamic in a WebView, lists its comments under it, lets the user post a new
 * comment, and shares the dynamic to WeChat chat, WeChat moments, QQ or QQ zone. onCreate runs
 * setup in a fixed order: SDK registration, reading the intent extras and building the page and
 * share addresses, binding views, loading the page, fetching comments, and building the share
 * popup. The did read in init feeds both addresses and every comment request, so init must run
 * before initReq and initTalk. A successful comment post calls initTalk again, which rebuilds the
 * comment list from the server. Each share click records the share through AppUtils.shareAdd
 * before it tries to send.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.fenbelio.main.adapter.FoundTalkAdapter;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.MyListView;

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
 * Detail screen for one dynamic; all click handling for its own buttons and the share popup rows
 * goes through the single onClick below.
 */
public class DyncWebActivity extends AppCompatActivity implements View.OnClickListener {
    private String web_url;
    private WebView web_view;
    private WebSettings ws;
    private ImageView img_share;
    private ImageView img_back;
    private MyListView listview;
    private HttpUtils httpUtils;
    private FoundTalkAdapter adapter;
    private String token;
    private ProgressDialog dialog;
    /**
     * Id of the dynamic, taken from the intent extra "did"; it is appended to both page addresses
     * and sent as "id" in both comment requests.
     */
    private String did;
    /**
     * Current user's id from MyApplication.getAppId, sent as "uid" in the comment requests and to
     * AppUtils.shareAdd.
     */
    private String myId;

    private EditText et_talk;
    private TextView tv_send;

    //微信
    private static final String APP_ID = "YOUR_WX_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Side length in pixels of the square WeChat thumbnail; any picture is scaled to 60 by 60
     * whatever its aspect ratio.
     */
    private int WX_THUMB_SIZE = 60;
    //分享弹窗
    private PopupWindow pop;
    //判断是否弹出
    private boolean ifpdis = false;
    /**
     * Public page for the dynamic, a different path from web_url; it is the link target in the
     * WeChat, QQ and QQ zone shares.
     */
    private String share_url;
    /**
     * Title from the intent extra "title"; each share method falls back to a fixed default title
     * when it is null.
     */
    private String title;
    /**
     * Picture file name from the intent extra "pic", appended to the uploads path to form the
     * share image address.
     */
    private String picOne;

    /**
     * QQ SDK instance created in regToWx and used by initQQ and initQQZone.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dync_web);

        // Registers both share SDKs first, so the api and mTencent fields are set before any share
        // row can be clicked.
        regToWx();

        // Must come before initReq and initTalk, which read web_url, token, myId and did set here.
        init();

        initCom();

        // Needs web_view, so it has to follow initCom.
        initReq();

        initTalk();
        //初始化分享窗
        initSharePop();
    }

    /**
     * Creates the WeChat API handle and registers the app id with it so later sendReq calls are
     * accepted, then creates the QQ SDK instance.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * Builds the share popup once; all four rows send their clicks to this activity's onClick, and
     * the width comes from the display metrics so the popup spans the full screen width.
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
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds the views; the back, share and send views all route clicks to onClick.
     */
    private void initCom() {
        web_view = (WebView) findViewById(R.id.webview_found_dync);
        img_back = (ImageView) findViewById(R.id.img_found_dync_back);
        img_back.setOnClickListener(this);
        img_share = (ImageView) findViewById(R.id.img_found_dync_share);
        img_share.setOnClickListener(this);

        listview = (MyListView) findViewById(R.id.listview_found_dyntic_talk_detail);

        et_talk = (EditText) findViewById(R.id.et_found_dyntic_talk);

        tv_send = (TextView) findViewById(R.id.tv_found_dyntic_talk_send);

        tv_send.setOnClickListener(this);

    }

    /**
     * Configures the WebView for zoom, UTF-8 text and JavaScript, then loads web_url.
     */
    private void initReq() {
        // 获取webSettings对象
        ws = web_view.getSettings();
        // 支持缩放
        web_view.getSettings().setSupportZoom(true);
        // 允许自动缩放：
        web_view.getSettings().setBuiltInZoomControls(true);
        // 设置默认编码
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        // 启用JavaScript
        ws.setJavaScriptEnabled(true);
        // 如果网页需要重定向，则新的地址在本webView打开
        web_view.setWebViewClient(new WebViewClient() {
            // Loading the requested url in the same view and returning true keeps every link and
            // redirect inside this WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        web_view.loadUrl(web_url);
    }

    /**
     * Reads the intent extras and derives the addresses; with did "42", web_url ends in
     * getdynamicinfo/id/42 and share_url in dynamicinfo/id/42.
     */
    private void init() {
        Intent intent = getIntent();
        did = intent.getStringExtra("did");

        title = intent.getStringExtra("title");
        picOne = intent.getStringExtra("pic");

        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        web_url = "http://app-server.example/gong/index/getdynamicinfo/id/" + did;
        share_url = "http://app-server.example/gong/index/dynamicinfo/id/" + did;
        myId = MyApplication.getAppId(DyncWebActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_found_dync_back:
                this.finish();
                break;
            case R.id.img_found_dync_share:
                if (pop != null) {
                    // ifpdis records whether the popup is showing, so the same share button
                    // toggles it open and closed.
                    if (ifpdis) {
                        pop.dismiss();
                        ifpdis = false;
                    } else {
                        // Anchored to the bottom of the window and centered horizontally, with no
                        // offset.
                        pop.showAtLocation(img_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ifpdis = true;
                    }
                }
                break;
            case R.id.tv_found_dyntic_talk_send:
                // An empty comment is rejected with a toast; text made only of spaces still passes
                // and is posted.
                if (et_talk.getText().toString().equals("") || et_talk.getText().toString() == null) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //隐藏键盘
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) DyncWebActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The comment is posted with the token, the user id, the dynamic id and the
                    // typed text.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", token);
                    params.addBodyParameter("uid", myId);
                    params.addBodyParameter("id", did);
                    params.addBodyParameter("content", et_talk.getText().toString());
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/dynamic/dynamiccomment", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // Status 0 counts as success: the input is cleared and the list
                            // reloaded; any other status changes nothing and shows no message.
                            if (XString.getInt(job, "status") == 0) {
                                Toast.makeText(DyncWebActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                et_talk.setText("");
                                //刷新
                                initTalk();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure only a log line is written and the text stays in the
                            // input, so the user can press send again.
                            Log.e("DyncWeb", "评论失败");
                        }
                    });
                }
                break;
            case R.id.ll_weixin://微信
                // The share is recorded before the install and login checks, so it is counted even
                // when nothing is sent.
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                // WeChat must be both installed and able to handle the API; otherwise a toast says
                // it is not installed.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    // A null name blocks the share, since the message description is built from
                    // the user's name.
                    if (MyApplication.getName(this) != null) {
                        initWeiXin(0);
                    } else {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_pengyouquan://朋友圈
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        initWeiXin(1);
                    } else {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlike the WeChat branches, the QQ branches check only for a login name and leave
            // the client check to the QQ SDK.
            case R.id.ll_qq://QQ
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) != null) {
                    initQQ();
                } else {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone://QQ空间
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) != null) {
                    initQQZone();
                } else {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 微信
     *
     * @param which 0 会话，1 朋友圈
     */
    private void initWeiXin(final int which) {
        // Builds a webpage message whose link is share_url, with the title or its default and a
        // description naming the sharer.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        if (title != null) {
            msg.title = title;
        } else {
            msg.title = "约骑动态";
        }
        msg.description = MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧";
        // Downloading the thumbnail is network I/O, so it runs on a new thread, and sendReq is
        // called from that thread as well.
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://app-server.example/Uploads/" + picOne);
                // If the download fails, the app logo is used instead, so the message always
                // carries a thumbnail.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_logo);
                }
                // The thumbnail is scaled to 60 by 60 and stored as bytes on the message; the
                // full-size source is then recycled.
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                thumb.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // which 0 sends to a chat and 1 to moments; any other value leaves the request's
                // scene unset.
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
     * Tags a request with its type followed by the current millisecond clock, for example
     * "webpage" plus the digits; a null type gives the digits alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * qq分享
     */
    private void initQQ() {
        // Default QQ share: title, summary, link to share_url and the picture address as the
        // image.
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (title != null) {
            params.putString("title", title);
        } else {
            params.putString("title", "约骑动态");
        }
        params.putString("summary", MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧。");
        params.putString("targetUrl", share_url);
        params.putString("imageUrl", "http://app-server.example/Uploads/" + picOne);
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * QQ空间
     */
    private void initQQZone() {
        // The QQ zone image-and-text type takes a list of image addresses, so the single picture
        // is wrapped in a one-element list.
        ArrayList<String> slist = new ArrayList<>();
        slist.add("http://app-server.example/Uploads/" + picOne);
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        if (title != null) {
            params.putString("title", title);
        } else {
            params.putString("title", "约骑动态");
        }
        params.putString("summary", MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧。");
        params.putString("targetUrl", share_url);
        params.putStringArrayList("imageUrl", slist);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * Passed to both QQ share calls; all three callbacks are empty, so the screen does nothing
     * when a share completes, fails or is cancelled.
     */
    IUiListener qqShareListener = new IUiListener() {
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
     * 获取图片Bitmap，失败时返回null
     */
    private Bitmap getUrlChageBitmap(String url) {
        // Opens a connection to the url and decodes the response stream into a Bitmap; any
        // exception is printed and null is returned, which initWeiXin replaces with the logo.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            int length = http.getContentLength();
            conn.connect();
            // 获得图像的字节流
            InputStream is = conn.getInputStream();
            // The buffer size is set to the length the server reports for the content.
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Posts the token, user id and dynamic id and, on status 0, builds a fresh Dyntic list from
     * the "data" array and replaces the adapter, so each call shows the full current list rather
     * than appending to it.
     */
    private void initTalk() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("id", did);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/dynamic/getdynamiccomment", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Any non-zero status leaves whatever list was shown before.
                if (XString.getInt(job, "status") == 0) {
                    List<Dyntic> dlist = new ArrayList<>();
                    JSONArray jar = XString.getJSONArray(job, "data");
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        Dyntic dyntic = new Dyntic();
                        dyntic.setAvater(XString.getStr(njob, "avatar"));
                        dyntic.setName(XString.getStr(njob, "name"));
                        dyntic.setCreatetime(XString.getStr(njob, "createtime"));
                        dyntic.setContent(XString.getStr(njob, "content"));
                        dyntic.setUid(XString.getStr(njob, "uid"));

                        dlist.add(dyntic);
                    }

                    adapter = new FoundTalkAdapter(dlist, DyncWebActivity.this);
                    listview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed load only logs, so the previous list stays on screen.
                Log.e("DyncWeb", "评论列表请求失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the named analytics page and the session timing; onPause ends them.
        MobclickAgent.onPageStart("阅读详情页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart, or the analytics start and end
        // do not pair up.
        MobclickAgent.onPageEnd("阅读详情页面");
        MobclickAgent.onPause(this);
    }
}
