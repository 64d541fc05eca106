/*
 * Shows a web page in a WebView and lets the user share a link to it through WeChat chat, WeChat
 * Moments, QQ or QQ Zone. onCreate runs a fixed order: create the two share SDK clients, read the
 * intent extras and bind views, configure and load the WebView, then build the share popup. The
 * share icon toggles that popup, with ifpdis tracking whether it is showing. Each share row
 * records the share, closes the popup and, if a user name is stored, builds a platform request
 * from share_url and picOne, downloading the WeChat thumbnail on a background thread.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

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
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.Util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Serves as the single click listener for the back icon, the share icon and the four share rows
 * inside the popup, dispatching on view id.
 */
public class DyncTwoWebActivity extends AppCompatActivity implements View.OnClickListener {
    private String web_url;
    private WebView web_view;
    private WebSettings ws;
    private PopupWindow pop;
    private ImageView img_share;
    /**
     * Set only when onClick shows the popup and cleared wherever onClick dismisses it, so the
     * share icon alternates between show and dismiss.
     */
    private boolean ifpdis = false;//记录分享邀请弹框是否显示
    private String myId;

    private IWXAPI api;
    private ImageView img_back;
    /**
     * The same id is passed to both createWXAPI and registerApp in regToWx.
     */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";//微信 APPID
    private String share_url;//分享的url
    private String picOne;
    private String token;
    /**
     * Both edges use this value, so any image is squeezed to 60 by 60 pixels whatever its aspect
     * ratio.
     */
    private int WX_THUMB_SIZE = 60;//微信缩略图长、宽设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dync_two_web);
        // regToWx must come first because the share handlers use api and mTencent, and initCom
        // must precede initReq because initReq reads web_view and web_url.
        regToWx();
        initCom();
        initReq();
        initSharePop();
    }
    //初始化微信注册
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

        // Fills the mTencent field declared further down; initQQ and initQQZone depend on it.
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
    }
    //初始化分享框
    private void initSharePop() {
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width is read so the popup can span the full display width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        pop = new PopupWindow(this);
        // Inflated with no parent, so the root's layout size is not applied and width and height
        // are set explicitly below.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_weixin_layout, null);
        LinearLayout ll_wei=(LinearLayout)view.findViewById(R.id.ll_weixin);
        ll_wei.setOnClickListener(this);
        LinearLayout ll_peng = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
        ll_peng.setOnClickListener(this);
        LinearLayout ll_qq=(LinearLayout)view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        LinearLayout ll_qqzone=(LinearLayout)view.findViewById(R.id.ll_qqzone);
        ll_qqzone.setOnClickListener(this);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        pop.setWidth(dm.widthPixels);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    //初始化网络请求
    private void initReq() {
        //获取WebView的设置
        ws = web_view.getSettings();
        // getSettings returns the same settings object held in ws, so these calls and the one on
        // ws configure one instance.
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        ws.setJavaScriptEnabled(true);
        //WebView加载web资源(p.s:网站地址必须输入完整的协议和域名。)
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // web_url already carries the userid query added in initCom.
        web_view.loadUrl(web_url);
    }
    //初始化公共的初始化函数
    private void initCom() {
        myId = MyApplication.getAppId(this);
        token=MyApplication.getToken();
        Intent intent=getIntent();
        web_url = intent.getStringExtra("weburl")+"?userid="+myId;
        // When shareurl is missing or empty, the shared link falls back to the bare weburl without
        // the userid query.
        if(intent.getStringExtra("shareurl")==null||intent.getStringExtra("shareurl").equals("")){
            share_url = intent.getStringExtra("weburl");
        }else {
            share_url = intent.getStringExtra("shareurl");
        }
        // picOne is a file name appended to the upload base URL to form the image used by every
        // share path.
        picOne=intent.getStringExtra("picOne");
        web_view = (WebView) this.findViewById(R.id.webview_found_two_dync);
        img_back = (ImageView)findViewById(R.id.img_found_dync_two_back);
        img_back.setOnClickListener(this);
        img_share = (ImageView)findViewById(R.id.img_dync_web_two_share);
        img_share.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_found_dync_two_back:
                //销毁此活动
                this.finish();
                break;
            case R.id.img_dync_web_two_share:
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
            case R.id.ll_weixin:
                // The share is recorded before the WeChat and login checks, so it is counted even
                // when those checks then stop the share.
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                // If the user name is missing, a toast asks the user to log in again; if WeChat is
                // absent or too old, a different toast is shown.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        // 0 selects the chat scene in initWeiXin.
                        initWeiXin(0);
                    }else{
                        Toast.makeText(this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;//微信好友
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(token, myId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) != null) {
                        // 1 selects the Moments scene in initWeiXin.
                        initWeiXin(1);
                    }else{
                        Toast.makeText(this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;//朋友圈
            case R.id.ll_qq://qq好友
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                // The QQ paths check only for a stored user name, with no app-installed check.
                if(MyApplication.getName(this)!=null){
                    initQQ();
                }else{
                    Toast.makeText(this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone://qq空间
                AppUtils.shareAdd(token,myId);
                pop.dismiss();
                ifpdis = false;
                if(MyApplication.getName(this)!=null){
                    initQQZone();
                }else{
                    Toast.makeText(this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //分享微信的方法
    private void initWeiXin(final int which) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;

        // Declared final so the worker thread below can fill in thumbData before sending.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "约骑动态";
        msg.description = MyApplication.getName(this)+"分享了约骑上的动态给你，快去查看吧";
        // The image download is a blocking network call, which Android forbids on the main thread,
        // so both the download and api.sendReq run on a new thread.
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://ride-app.example/Uploads/"+picOne);
                // getUrlChageBitmap returns null on any failure, in which case the app logo is
                // used instead.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_logo);
                }
                //设置微信的缩略图
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                //回收
                thumb.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Produces values such as "webpage123456789", where the suffix is the current time
                // in milliseconds.
                req.transaction = buildTransaction("webpage");//定义唯一标识
                req.message = msg;
                // Any other value of which leaves scene at the request's default.
                if (which == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;//发送到聊天界面
                } else if (which == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
                }
                api.sendReq(req);
            }
        }.start();
    }
    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private Tencent mTencent;//qq分享的对象
    //QQ好友分享的方法
    private void initQQ() {
        Bundle params = new Bundle();
        // The default type shares a link card built from the title, summary, target URL and image
        // URL below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);//分享类型
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");//分享的标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,MyApplication.getName(this)+"分享了约骑上的动态给你，快去查看吧。");//分享的摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share_url);//分享的链接
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://ride-app.example/Uploads/"+picOne);//分享图标
        // Results go to qqShareListener, whose callbacks are empty, so the outcome is ignored.
        mTencent.shareToQQ(this, params, qqShareListener);
    }
    private void initQQZone() {
        ArrayList<String> slist=new ArrayList<>();
        // Qzone takes a list of image URLs, so the single image is wrapped in a list.
        slist.add("http://ride-app.example/Uploads/"+picOne);
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);//分享类型
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "约骑动态");//分享的标题
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, MyApplication.getName(this)+"分享了约骑上的动态给你，快去查看吧。");//分享的摘要
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, share_url);//分享的链接
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,slist);//分享图标
        mTencent.shareToQzone(this, params, qqShareListener);
    }
    /**
     * Shared by both QQ and Qzone shares.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            //分享成功
        }
        @Override
        public void onError(UiError uiError) {
            //分享失败
        }
        @Override
        public void onCancel() {
            //分享取消
        }
    };
    /**
     * Downloads the image at url and decodes it, returning null if any step throws or if the data
     * cannot be decoded; it blocks, so it is called only from the worker thread in initWeiXin.
     */
    private Bitmap getUrlChageBitmap(String url){
        Bitmap bm = null;
        try
        {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // The length is used only to size the read buffer and is negative when the server does
            // not report it.
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // For a 20000-byte image, the buffer above is 20000 bytes.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        }
        catch (Exception e)
        {
            // The exception is swallowed and bm stays null, which sends the caller to its logo
            // fallback.
            e.printStackTrace();
        }
        return bm;
    }
}
