/*
 * Shows one club post as a web page loaded by the post id from the launching Intent, lists the
 * post's comments below it, and lets the user comment, reply to another commenter, delete their
 * own post, or share the page to WeChat or QQ. onCreate first reads the Intent extras and session
 * values into fields, then binds views, loads the page and requests the comments, since each later
 * step reads those fields. Comments come back from a POST and are rebuilt into a new adapter on
 * every load, including after a successful send. The share popup, delete button and send button
 * all reach the server or the share SDKs through the single onClick handler.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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

public class ClubPostDetailActivity extends AppCompatActivity implements View.OnClickListener {
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private WebView webView;
    private WebSettings ws;

    private ImageView img_del;
    private ImageView img_back;
    private ImageView img_share;
    /**
     * Id of the post shown; sent as "id" in the comment-list, comment and delete requests and
     * appended to the page address.
     */
    private String delId;
    /**
     * Id of the post's author from the Intent; the delete button is visible only when it equals
     * the signed-in user's id.
     */
    private String userId;
    private String myId;
    private ProgressDialog dialog;

    private HttpUtils httpUtils;
    private String token;
    private MyListView listview;
    private TextView tv_send;
    private EditText et_talk;
    /**
     * Uid of the commenter being replied to, or 0 when the next comment is not a reply; set by
     * tapping another user's comment and cleared after a successful send.
     */
    private int aboutTalk;
    private PopupWindow pop;
    /**
     * True while the share popup was last opened by the share button; that button uses it to
     * choose between showing and dismissing the popup.
     */
    private boolean ifpdis = false;
    private Tencent mTencent;

    private String picOne;
    /**
     * Side length in pixels of the square WeChat thumbnail the post image is scaled to.
     */
    private int WX_THUMB_SIZE = 60;
    private String name;

    /**
     * Address of the post page, built in init from the post id; loaded into the WebView and used
     * as the target of every share.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_post_detail);
        // The order matters: init fills delId, userId, token, url and httpUtils, which initCom,
        // initWv and initTalk read, and initCom binds listview before initTalk can set its
        // adapter.
        regToWx();
        init();
        initCom();
        initWv();
        initTalk();
        initSharePop();


    }

    /**
     * Loads the post's comments and replaces the list's adapter with a new one built from them;
     * only a JSON status of 0 counts as success, and any other status or a failed request leaves
     * the list as it was.
     */
    private void initTalk() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", delId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/dynamic/getclubcomment", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("zhao", "评论列表" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job, "status") == 0) {
                    final List<Dyntic> dlist = new ArrayList<>();
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // Each array entry becomes one Dyntic, with the "names" field stored as its
                    // texts.
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar, i);
                        Dyntic dyntic = new Dyntic();
                        dyntic.setAvater(XString.getStr(njob, "avatar"));
                        dyntic.setName(XString.getStr(njob, "name"));
                        dyntic.setCreatetime(XString.getStr(njob, "createtime"));
                        dyntic.setContent(XString.getStr(njob, "content"));
                        dyntic.setUid(XString.getStr(njob, "uid"));
                        dyntic.setType(XString.getStr(njob, "type"));
                        dyntic.setTexts(XString.getStr(njob, "names"));
                        dlist.add(dyntic);
                    }
                    FoundTalkAdapter adapter = new FoundTalkAdapter(dlist, ClubPostDetailActivity.this);
                    listview.setAdapter(adapter);
                    // The listener reads dlist, the list this same load built, so click positions
                    // match the adapter just set.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping your own comment does nothing; tapping another user's makes
                            // the next sent comment a reply to that uid, which must be a decimal
                            // integer string for Integer.valueOf.
                            if (!dlist.get(position).getUid().equals(MyApplication.getAppId(ClubPostDetailActivity.this))) {
                                aboutTalk = Integer.valueOf(dlist.get(position).getUid());
                                et_talk.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // Shows the keyboard so the reply can be typed at once after the
                                // comment box takes focus.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //弹出键盘
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("zhao", "评论列表请求失败");
            }
        });
    }


    /**
     * Creates the WeChat and QQ SDK handles that the share handlers in onClick use, so it runs in
     * onCreate before any share entry can be tapped.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * Builds the share popup once; its four entries all route to this activity's onClick, and it
     * spans the screen width measured here while its height wraps its content.
     */
    private void initSharePop() {
        //获取屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //实例化PopupWindow
        pop = new PopupWindow(this);
        //获取填充的View
        View view = LayoutInflater.from(this).inflate(R.layout.pop_weixin_layout, null);
        //找到View对应的控件，对其添加监听
        LinearLayout ll_wei = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_wei.setOnClickListener(this);
        LinearLayout ll_peng = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
        ll_peng.setOnClickListener(this);
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        LinearLayout ll_qqzone = (LinearLayout) view.findViewById(R.id.ll_qqzone);
        ll_qqzone.setOnClickListener(this);
        // 设置PopupWindow的View
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        //设置宽和高
        pop.setWidth(dm.widthPixels);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds views and listeners; it runs after init because the delete button's visibility
     * compares the author id read there with the signed-in user's id.
     */
    private void initCom() {
        webView = (WebView) findViewById(R.id.webview_club_post_detail);
        img_del = (ImageView) findViewById(R.id.img_club_post_detail_delete);
        img_del.setOnClickListener(this);
        if (MyApplication.getAppId(this).equals(userId)) {
            img_del.setVisibility(View.VISIBLE);
        } else {
            img_del.setVisibility(View.GONE);
        }
        img_back = (ImageView) findViewById(R.id.img_club_post_detail_back);
        img_back.setOnClickListener(this);
        img_share = (ImageView) findViewById(R.id.img_tv_club_post_detail_share);
        img_share.setOnClickListener(this);

        listview = (MyListView) findViewById(R.id.listview_club_detail_talk_detail);
        listview.setFocusable(false);
        tv_send = (TextView) findViewById(R.id.tv_club_detail_talk_send);
        tv_send.setOnClickListener(this);
        et_talk = (EditText) findViewById(R.id.et_club_detail_talk);
    }

    /**
     * Reads the Intent extras and the session's user id and token into fields; picOne is a path
     * that the share code prefixes with the upload folder address to get the image address.
     */
    private void init() {
        Intent intent = getIntent();
        delId = intent.getStringExtra("id");
        userId = intent.getStringExtra("userid");
        picOne = intent.getStringExtra("picUrl");
        name = intent.getStringExtra("name");
        // For example, id 42 gives a page address ending in /gettopic/id/42; a missing id makes it
        // end in "null", as Java string concatenation does.
        url = "http://backend.example/gong/index/gettopic/id/" + delId;
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
    }

    /**
     * Enables zoom and JavaScript for the post page, then loads url.
     */
    private void initWv() {
        ws = webView.getSettings();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        ws.setJavaScriptEnabled(true);
        //不调用第三方浏览器即可处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every link the page follows
                // inside this WebView instead of opening another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the activity's buttons and the four popup entries, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.img_club_post_detail_back:
                finish();
                break;
            case R.id.img_tv_club_post_detail_share:
                // Each tap of the share button flips between showing the popup at the bottom of
                // the window and dismissing it, using ifpdis to remember which was done last.
                if (pop != null) {
                    if (ifpdis) {
                        pop.dismiss();
                        ifpdis = false;
                    } else {
                        pop.showAtLocation(img_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ifpdis = true;
                    }
                }

                break;
            case R.id.img_club_post_detail_delete:
                openDialog();
                break;
            case R.id.tv_club_detail_talk_send:
                initCommon();
                break;
            case R.id.ll_weixin:
                // Each share entry first calls AppUtils.shareAdd with the token and user id, then
                // closes the popup and clears ifpdis so the next tap of the share button opens it
                // again.
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                // WeChat sharing needs the app installed and supporting the API; a null user name
                // is treated as a lost login, because the share description is built from it.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        // Flag 0 makes initWeiXin send to a chat session.
                        initWeiXin(0);
                    } else {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        // Flag 1 makes initWeiXin send to the timeline.
                        initWeiXin(1);
                    } else {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qq:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                // QQ shares check only the user name, not whether QQ is installed.
                if (MyApplication.getName(this) != null) {
                    initQQ();
                }else {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) != null) {
                    initQQZone();
                }else {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Sends the comment box text as a comment on the post, or as a reply when aboutTalk is set,
     * then reloads the list on success.
     */
    private void initCommon() {
        // An empty box only shows a toast; nothing is sent.
        if (et_talk.getText().toString().equals("") || et_talk.getText().toString() == null) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The keyboard is hidden only when some view holds focus, since its window token is
            // needed for the call.
            if (getCurrentFocus() != null) {
                // 隐藏软键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            params.addBodyParameter("uid", myId);
            params.addBodyParameter("id", delId);
            params.addBodyParameter("content", et_talk.getText().toString());
            // uids is added only for replies, so a plain comment sends four fields and a reply
            // sends five.
            if (aboutTalk != 0) {
                params.addBodyParameter("uids", String.valueOf(aboutTalk));
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/dynamic/clubcomment", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject job = XString.getJSONObject(responseInfo.result);
                    if (XString.getInt(job, "status") == 0) {
                        // Clearing aboutTalk makes the following comment a plain one unless
                        // another comment is tapped; a non-zero status or failed request keeps
                        // both the reply target and the typed text.
                        if (aboutTalk != 0) {
                            aboutTalk = 0;
                        }

                        Toast.makeText(ClubPostDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        et_talk.setText("");
                        // Reloading builds a fresh adapter so the new comment appears in the list.
                        initTalk();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("zhao", "评论失败");
                }
            });
        }
    }

    /**
     * 微信分享网页
     */
    private void initWeiXin(final int flag) {
        // Builds a WeChat web page message for url, titled with the post name or a fixed title
        // when the Intent carried none; flag 0 sends to a chat, 1 to the timeline, and any other
        // value leaves the scene unset.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        if (name != null) {
            msg.title = name;
        } else {
            msg.title = "约骑动态";
        }
        msg.description = MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧";
        // The thumbnail is downloaded on a separate thread because Android forbids network access
        // on the main thread; the message is final so this thread can fill in thumbData and send
        // it.
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://backend.example/Uploads/" + picOne);
                // getUrlChageBitmap returns null when the download or decode fails, and the
                // bundled logo is used instead.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(ClubPostDetailActivity.this.getResources(),
                            R.mipmap.yue_logo);
                }
                // Always scales to a 60 by 60 square whatever the source shape, so a 600 by 400
                // image is squashed to 60 by 60.
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                thumb.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag labels this request with its type and the time it was built.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if (flag == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (flag == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // 调用api接口发送数据到微信
                api.sendReq(req);
            }
        }.start();
    }

    private String buildTransaction(final String type) {
        // Returns the type followed by the millisecond clock, so "webpage" at clock 12345 gives
        // "webpage12345", while a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initQQ() {
        // Shares the page to a QQ chat as a default link card with title, summary, target url and
        // one image address built from picOne; the result goes to qqShareListener.
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (name != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, name);
        } else {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");
        }
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://backend.example/Uploads/" + picOne);
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    private void initQQZone() {
        // Qzone takes its image addresses as a list, so the single post image is wrapped in slist
        // under the same image key used for QQ.
        final ArrayList<String> slist = new ArrayList<>();
        slist.add("http://backend.example/Uploads/" + picOne);
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (name != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, name);
        } else {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");
        }
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, MyApplication.getName(this) + "分享了约骑上的动态给你，快去查看吧。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, slist);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * Receives the outcome of both QQ share calls; each callback is empty, so completion, cancel
     * and error all leave the screen unchanged.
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

    private void openDialog() {
        // Shows a confirmation dialog for deleting the post; both buttons close it, and only the
        // confirm button goes on to initDel.
        View view = LayoutInflater.from(this).inflate(R.layout.d_club_post_or_active_delete, null);
        final Dialog dDialog = new Dialog(this);
        dDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dDialog.setContentView(view);

        //获取当前Activity所在的窗体
        WindowManager wm = this.getWindowManager();
        //获取屏幕宽、高用
        Display dl = wm.getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams layoutParams = dDialog.getWindow().getAttributes();
        // Width is taken from the screen height, e.g. 0.48 of 1920 pixels is 921.6, truncated to
        // 921.
        layoutParams.width = (int) (dl.getHeight() * 0.48);
        dDialog.setContentView(view);
        dDialog.show();

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_delete_post_or_active_cancle);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_delete_post_or_active_ok);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dDialog.dismiss();
                initDel();
            }
        });
    }

    private void initDel() {
        // Asks the server to delete the post as the signed-in user; status 0 shows a toast and
        // finishes the activity, while any other status or a failed request leaves the screen as
        // it is.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", delId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/Activity/delTopic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("zhao", "帖子删除  "+responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job, "status") == 0) {
                    Toast.makeText(ClubPostDetailActivity.this, "帖子删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private Bitmap getUrlChageBitmap(String url) {
        // Downloads and decodes an image from the given address; every exception is caught and
        // printed, so any failing step makes it return null.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            // The cast needs an http or https address; another scheme throws ClassCastException,
            // which the catch turns into a null result.
            HttpURLConnection http = (HttpURLConnection) conn;

            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            // decodeStream also returns null when the bytes are not an image it can decode.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts tracking this page under a fixed name in the analytics SDK; onPause ends the same
        // name, so the two strings must stay equal.
        MobclickAgent.onPageStart("俱乐部帖子详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume, so each visit is counted from resume to pause.
        MobclickAgent.onPageEnd("俱乐部帖子详情页面");
        MobclickAgent.onPause(this);
    }
}
