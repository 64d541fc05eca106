/*
 * Screen for managing one club, whose ID, title, text and image name arrive as intent extras in
 * init. It saves a membership-openness switch to the server and mirrors it in shared preferences,
 * and opens the other club screens with the same club ID. It asks for confirmation before a
 * request to delete the club, and shares a web link to the club's page to WeChat chats, WeChat
 * Moments, QQ friends or QQ Zone. A single onClick handles the page's views, the confirmation
 * dialog's buttons and the share popup's four entries, because all of them register this activity
 * as their listener.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 设置俱乐部主页
 */
public class SettingClubActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 设置俱乐部基本信息
     */
    private RelativeLayout rl_setting;
    /**
     * 设置俱乐部的成员
     */
    private RelativeLayout rl_setting_people;
    /**
     * 邀请新成员
     */
    private RelativeLayout rl_invite;
    /**
     * 积分明细
     */
    private RelativeLayout rl_points;
    /**
     * 分享主页
     */
    private RelativeLayout rl_share;
    /**
     * 俱乐部ID
     */
    private String cid;
    /**
     * 成员开放式CheckBox
     */
    private CheckBox ck;
    /**
     * 退出或解散俱乐部按钮
     */
    private Button btn_out;
    /**
     * 当前类的返回
     */
    private ImageView img_back;
    /**
     * 退出俱乐部的Dialog
     */
    private Dialog dDialog;
    /**
     * 等待对话框
     */
    private ProgressDialog dialog;
    //下面都是分享所需要的
    /**
     * 微信分享需要的对象
     */
    private IWXAPI api;
    /*QQApi*/
    private Tencent mTencent;
    /**
     * 微信APPID
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String texts;
    /**
     * 图片
     */
    private String picOne;
    /**
     * 分享的标示
     */
    private PopupWindow pop;
    /**
     * pop是否是显示的状态
     */
    private boolean ifpdis =false;
    /**
     * Side length in pixels of the square WeChat thumbnail; initWeiXin scales the fetched or
     * fallback image to this size before converting it to bytes.
     */
    private int WX_THUMB_SIZE = 60;
    /**
     * 分享的Url
     */
    private String web_url;
    //~~~~~~~~以上是分享需要的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_club);
        // The share clients are created first. init then fills cid, the share texts, web_url and
        // the waiting dialog, all before any listener set up in initCon or initSharePop can fire.
        regToWx();
        init();
        initCon();
        initSharePop();

    }

    /**
     * 注册到微信
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将应用的APP_ID注册到微信
        api.registerApp(APP_ID);
        //QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }

    /**
     * 分享的Pop
     */
    private void initSharePop() {
        // The screen metrics are read only so the popup can span the full screen width.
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
        // Outside touches can close the popup without going through onClick, so ifpdis is not
        // cleared on that path.
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        pop.setWidth(dm.widthPixels);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 得到俱乐部的ID
     */
    private void init() {
        Intent intent = getIntent();
        cid = intent.getStringExtra("cId");
        title = intent.getStringExtra("title");
        picOne = intent.getStringExtra("picOne");
        texts = intent.getStringExtra("texts");
        dialog = MyApplication.getDialog(SettingClubActivity.this);
        // The share link embeds the club ID and the app's user ID as path segments, e.g. cid "7"
        // and id "42" give ".../shareIndex/cid/7/uid/42".
        web_url = "http://app-host.example" +
                "/gong/index/shareIndex/" +
                "cid/"+cid+"/uid/"+MyApplication.getAppId(SettingClubActivity.this);
    }

    /**
     * 初始化控件的相关事件
     */
    private void initCon() {
        btn_out = (Button) findViewById(R.id.btn_out_club);
        btn_out.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back_setclub);
        img_back.setOnClickListener(this);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting_club);
        rl_setting.setOnClickListener(this);
        rl_setting_people = (RelativeLayout) findViewById(R.id.rl_setting_club_people);
        rl_setting_people.setOnClickListener(this);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_add_new_people);
        rl_invite.setOnClickListener(this);
        rl_points = (RelativeLayout) findViewById(R.id.rl_points_out);
        rl_points.setOnClickListener(this);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share_club);
        rl_share.setOnClickListener(this);
        ck = (CheckBox) findViewById(R.id.ck_setting_club_openwhere);
        // The openness state is cached in "ck_c": 1 means checked, 2 means unchecked, and 0
        // (nothing saved yet) leaves the checkbox as the layout defines it.
        final SharedPreferences sp = getSharedPreferences("ck_club",MODE_PRIVATE);
        final SharedPreferences.Editor et = sp.edit();
        if (sp.getInt("ck_c",0) == 1){
            ck.setChecked(true);
        }else if (sp.getInt("ck_c",0)==2){
            ck.setChecked(false);
        }
        // The listener is attached only after the saved state is restored, so restoring does not
        // fire a server update.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            MD5 md = new MD5();
            // The token is the MD5 hash of a fixed string, computed once when the listener is
            // created and reused for every toggle.
            String token = MD5.md5("YOUR_API_TOKEN_SECRET");
            HttpUtils httpUtils = new HttpUtils();
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RequestParams params = new RequestParams();
                // Checked sends position 0 and unchecked sends position 1 for this club ID to the
                // same update endpoint.
                if (isChecked){
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("id",cid);
                    params.addBodyParameter("position",String.valueOf(0));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-host.example/api/club/updateclub", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The local value is written only after the server call succeeds, and
                            // commit writes it synchronously.
                            et.putInt("ck_c",1);
                            et.commit();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure only a toast appears. The stored value is left as it was,
                            // so the checkbox can differ from the saved state until the screen is
                            // reopened.
                            Toast.makeText(SettingClubActivity.this, "网络似乎开小差了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("id",cid);
                    params.addBodyParameter("position",String.valueOf(1));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-host.example/api/club/updateclub", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            et.putInt("ck_c",2);
                            et.commit();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(SettingClubActivity.this, "网络似乎开小差了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Besides this screen's views, the ids handled here include the confirmation dialog's two
        // buttons and the share popup's four entries.
        switch (v.getId()){
            case R.id.img_back_setclub:
                finish();
                break;
            case R.id.rl_setting_club://设置俱乐部基本信息
                Intent intent = new Intent(SettingClubActivity.this,UpdateClubActivity.class);
                intent.putExtra("cId",cid);
                startActivity(intent);
                break;
            case R.id.rl_setting_club_people://设置俱乐部成员
                Intent intent_setting_people = new Intent(SettingClubActivity.this, ClubPeopleListActivity.class);
                intent_setting_people.putExtra("clubId",cid);
                startActivity(intent_setting_people);
                break;
            case R.id.rl_add_new_people:
                Intent intent_add_new_people = new Intent(SettingClubActivity.this, ClubInviteActivity.class);
                intent_add_new_people.putExtra("clubId",cid);
                startActivity(intent_add_new_people);
                break;
            case R.id.rl_points_out://积分明细
                Intent intent_points = new Intent(SettingClubActivity.this,PointPeopleActivity.class);
                intent_points.putExtra("clubId",cid);
                startActivity(intent_points);
                break;
            case R.id.rl_share_club://分享主页
                // ifpdis records whether the popup was last shown from this row, so a second tap
                // closes it instead of showing it again.
                if (ifpdis){
                    pop.dismiss();
                    ifpdis = false;
                }else {
                    pop.showAtLocation(rl_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    ifpdis = true;
                }
                break;
            // The dialog text and the request both describe deleting the club, not leaving it.
            case R.id.btn_out_club://退出或者解散俱乐部
                initDelClub();
                break;
            // These two ids only get this listener inside initDelClub, after dDialog has been
            // assigned.
            case R.id.tv_delete_active_content_cancle://Dialog 取消
                dDialog.dismiss();
                break;
            // The dialog is closed before the request starts so the waiting dialog from
            // initOutClub is not hidden behind it.
            case R.id.tv_delete_active_content_ok://Dialog 确定
                dDialog.dismiss();
                initOutClub();
                break;
            //分享区域、包括微信好友/朋友圈/QQ好友/QQ空间
            case R.id.ll_weixin:
                // The share is reported to the server before the client and login checks, so it is
                // counted even when the share then stops with a toast.
                AppUtils.shareAdd(MyApplication.getToken(),MyApplication.getAppId(SettingClubActivity.this));
                pop.dismiss();
                ifpdis = false;
                //判断是否安装了微信客户端
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    //为空证明session过期需要重新登录
                    if (MyApplication.getName(SettingClubActivity.this) != null) {
                        initWeiXin(0);
                    }else {
                        Toast.makeText(SettingClubActivity.this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SettingClubActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same flow as the WeChat chat case, but it passes 1 so the request targets Moments.
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(MyApplication.getToken(),MyApplication.getAppId(SettingClubActivity.this));
                pop.dismiss();
                ifpdis = false;
                //判断是否安装了微信客户端
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    //为空证明session过期需要重新登录
                    if (MyApplication.getName(SettingClubActivity.this) != null) {
                        initWeiXin(1);
                    }else {
                        Toast.makeText(SettingClubActivity.this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SettingClubActivity.this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }
                break;
            // The QQ entries have no installed-client check and only require a saved user name.
            case R.id.ll_qq:
                AppUtils.shareAdd(MyApplication.getToken(),MyApplication.getAppId(SettingClubActivity.this));
                pop.dismiss();
                ifpdis = false;
                //为空证明session过期需要重新登录
                if (MyApplication.getName(SettingClubActivity.this) != null) {
                    initQQ();
                }else {
                    Toast.makeText(SettingClubActivity.this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qqzone:
                AppUtils.shareAdd(MyApplication.getToken(),MyApplication.getAppId(SettingClubActivity.this));
                pop.dismiss();
                ifpdis = false;
                //为空证明session过期需要重新登录
                if (MyApplication.getName(SettingClubActivity.this) != null) {
                    initQQZone();
                }else {
                    Toast.makeText(SettingClubActivity.this,"分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 退出或解散提示Dialog
     */
    private void initDelClub() {
        // A new Dialog and view are built on every tap of the delete button, and the previous
        // dDialog reference is replaced.
        View view = LayoutInflater.from(this).inflate(R.layout.d_active_content_delete,null);
        dDialog = new Dialog(this);
        dDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dDialog.setContentView(view);
        WindowManager wm = this.getWindowManager();
        Display dl = wm.getDefaultDisplay();
        WindowManager.LayoutParams params2 = dDialog.getWindow().getAttributes();
        // The width is taken as 48% of the display height, e.g. a 1920-pixel-high screen gives 921
        // pixels.
        params2.width = (int) (dl.getHeight() * 0.48); // 宽度
        dDialog.setContentView(view);
        dDialog.show();
        // The button listeners are attached after show(), which works because this view was
        // inflated here and is held directly.
        TextView tv_delete_content = (TextView) view.findViewById(R.id.tv_del_title);
        tv_delete_content.setText("确定解散该俱乐部？");
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_delete_active_content_cancle);
        tv_cancle.setOnClickListener(this);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_delete_active_content_ok);
        tv_ok.setOnClickListener(this);
    }

    /**
     * 退出或者解散俱乐部
     */
    private void initOutClub() {
        // The waiting dialog stays up until either callback dismisses it.
        dialog.show();
        String token = MyApplication.getToken();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        // Both the global user token and user ID are sent, so the server can check that the caller
        // may delete this club.
        params.addBodyParameter("uid",MyApplication.getuId());
        params.addBodyParameter("cid",cid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-host.example/api/club/delClubById", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // Only a status of "0" is treated as success. Any other status just closes the
                // waiting dialog with no message, and the screen stays open.
                if (XString.getStr(XString.getJSONObject(responseInfo.result),"status").equals("0")){
                    // A static field on ClubActivity is set before finishing, so it is already set
                    // when earlier screens resume.
                    ClubActivity.ifclub = 12;
                    Toast.makeText(SettingClubActivity.this,"已成功解散",Toast.LENGTH_SHORT).show();
                    finish();
                    MyApplication.deleteClub();
                }
            }

            // A network failure closes the waiting dialog silently.
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 分享微信好友/朋友圈
     */
    private void initWeiXin(final int which) {
        // which selects the WeChat scene: 0 is a private chat and 1 is Moments. Any other value
        // leaves the request's default scene.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = web_url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        if (title != null) {
            msg.title = title;
        }else {
            msg.title = "约骑动态";
        }
        msg.description = texts;
        // The thumbnail is downloaded with a blocking URL connection, so building and sending the
        // request runs on a new thread rather than the UI thread.
        new Thread() {
            public void run() {
                Bitmap thumb = getUrlChageBitmap("http://app-host.example" +"/Uploads/"+ picOne);
                // When the download fails, the app logo from resources is used so the message
                // always carries a thumbnail.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_logo);
                }
                Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
                // The full-size source is recycled once the scaled copy has been made from it.
                thumb.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if (which == 0){
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }else if (which == 1){
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }.start();
    }
    /**
     * Builds a unique transaction tag from the type and the current millisecond count, e.g.
     * "webpage" at 12345 ms gives "webpage12345". A null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    //QQ好友分享
    IUiListener qqShareListener = new IUiListener() {
        // Every callback is empty, so the outcome of a QQ or QQ Zone share is ignored.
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
    /*分享QQ*/
    private void initQQ(){

        // A default-type QQ share needs a target URL, title and summary. Here the image is passed
        // as a remote URL for the QQ client to fetch, not downloaded by the app.
        Bundle params = new Bundle();

        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (title != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        } else {
            // The fallback title matches the one used for WeChat when no title extra was passed.
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");
        }
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, texts);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, web_url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://app-host.example" +"/Uploads/"+ picOne);
        mTencent.shareToQQ(this, params, qqShareListener);


    }
    /*分享QQ空间*/
    private void initQQZone(){
        // QQ Zone image-text shares take a list of image URLs, and this list holds only the club
        // picture.
        ArrayList<String> slist = new ArrayList<String>();
        slist.add("http://app-host.example" +"/Uploads/"+ picOne);
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        if (title != null) {
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        } else {
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "约骑动态");
        }
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, texts);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, web_url);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, slist);
        mTencent.shareToQzone(SettingClubActivity.this, params, qqShareListener);

    }
    /**
     * 将网络地址转换为bitmap对象
     * @param url 网络地址
     * @return  bitmap对象
     */
    private Bitmap getUrlChageBitmap(String url){
        // Returns null on any exception, including a bad URL, a connection error or a failed
        // decode. Callers must handle null, as initWeiXin does.
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            // The content length is read from the header and used as the buffer size. If the
            // server reports no length (-1) or 0, the BufferedInputStream constructor throws
            // IllegalArgumentException, which the catch turns into a null result.
            int length = http.getContentLength();

            conn.connect();

            is = conn.getInputStream();
            bis = new BufferedInputStream(is, length);
            // decodeStream itself returns null when the bytes are not a decodable image.
            bm = BitmapFactory.decodeStream(bis);
            // The streams are closed only on the success path.
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and end use the same page name so the time spent here is paired
        // across resume and pause.
        MobclickAgent.onPageStart("设置俱乐部页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置俱乐部页面");
        MobclickAgent.onPause(this);
    }
}
