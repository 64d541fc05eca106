/*
 * Runs the main screen: a bottom radio group swaps five tab fragments inside one container, a
 * drag-open side panel holds a sixth fragment, and two overlays appear on the first launch only.
 * On create it asks the server for the latest version number. If that number is higher than the
 * installed one, a handler message opens an update dialog, the download runs on a worker thread,
 * and the handler's install case checks the downloaded package against the installed app's package
 * name and signing certificates before launching the installer. Each resume consumes any pending
 * push target or stored web-page jump. A broadcast forces a return to the first tab.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.fragment.ActiveFragment;
import com.fenbelio.main.fragment.CircleFragment;
import com.fenbelio.main.fragment.DyncFragment;
import com.fenbelio.main.fragment.FoundFriendFragment;
import com.fenbelio.main.fragment.MineFragment;
import com.fenbelio.main.fragment.NaviFragment;
import com.fenbelio.main.utils.Download;
import com.fenbelio.main.utils.GetVersionCode;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.DragLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Read once in onCreate from the application object and sent as the body parameter of the
     * version request.
     */
    private String token;
    private RadioGroup rg;
    private FragmentManager fm;
    /**
     * Static, and replaced with a fresh transaction on every tab change, because a committed
     * transaction cannot be reused.
     */
    static FragmentTransaction ft1;
    private FragmentTransaction ft;
    private NaviFragment navi_f;
    private ActiveFragment active_f;
    private FoundFriendFragment found_friend_f;
    private DyncFragment dync_f;
    private MineFragment mine_f;

    private CircleFragment circle_f;

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the 1500 ms window and only shows the toast.
     */
    private double time;//用于双击退出

    /**
     * The tab fragment currently shown. switchFragment hides it, so it must be reassigned after
     * every switch or the wrong fragment stays visible.
     */
    private Fragment from;

    private DragLayout dl_side;
    private TextView tv_zhanwei;
    private boolean mTitle = false;

    private MainReceiver receiver;
    private Handler mHandler;
    private HttpUtils httpUtils;
    private ProgressBar progressbar1;
    /**
     * Last progress value received through handler message 11.
     */
    private int pregress_cont;
    /**
     * Request code for the location permission, kept distinct from 102, which is used for the
     * storage permission the update download needs.
     */
    private final int WRITE_COARSE_LOCATION_REQUEST_CODE = 888;

    private RadioButton radioButton_navi;
    private RadioButton radioButton_friend;

    /**
     * Set by MainReceiver and cleared on the next switch to an already-added fragment, where it
     * selects commitAllowingStateLoss instead of commit.
     */
    private boolean ifSetting = false;

    public boolean ismTitle() {
        return mTitle;
    }

    public void setmTitle(boolean mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Order matters here. The handler must exist before initIsIfUpdate so the response can post
     * message 1. The radio buttons must be found before onResume runs initPushTo, which checks
     * radioButton_friend. The fragment manager and mine_f must be ready before initSide adds
     * mine_f.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        MyApplication.getInstance().addActivity(this);
        receiver = new MainReceiver();
        // Registered for the whole activity lifetime and unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("com.fenbelio.setting"));

        //mHandler
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showdialog();
                        break;
                    case 11:
                        // progressbar1 is assigned only in showload, so this case expects that
                        // dialog to have been inflated first.
                        pregress_cont = msg.arg1;
                        progressbar1.setProgress(pregress_cont);

                        break;
                    // The APK is read from the external storage root under the fixed name
                    // fenbelio.apk, which must match where the download writes it.
                    case 200:
                        File apkFile = new File(Environment
                                .getExternalStorageDirectory(),
                                "fenbelio.apk");
                        // Any mismatch or parse failure shows a toast and skips the installer
                        // entirely.
                        if (!hasSameSignature(apkFile)) {
                            Toast.makeText(MainActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the package installer start as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(
                                Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                }
            }

        };
        //设置标题
        setmTitle(false);
        rg = (RadioGroup) findViewById(R.id.rg_main);
        rg.setOnCheckedChangeListener(this);
        // Any nonzero value under "show" means the overlays were already shown. The default of 0
        // marks a first launch. Because commit writes synchronously, the flag is stored before the
        // overlays are wired up, so they appear on only this one launch.
        SharedPreferences sp_show = getSharedPreferences("ifShow", MODE_PRIVATE);
        int is_show = sp_show.getInt("show", 0);
        if (is_show == 0) {
            ifShow = true;
            SharedPreferences.Editor et = sp_show.edit();
            et.putInt("show", 696);
            et.commit();
            initNew();
        }
        //权限问题
        initComp();

        //初始化升级消息
        initIsIfUpdate();
        radioButton_navi = (RadioButton) findViewById(R.id.rb_navi);
        radioButton_friend = (RadioButton) findViewById(R.id.rb_frinds);


        navi_f = new NaviFragment();
        active_f = new ActiveFragment();
        found_friend_f = new FoundFriendFragment();
        dync_f = new DyncFragment();
        mine_f = new MineFragment();
        circle_f = new CircleFragment();
        // Only navi_f is added here. The other tabs are added lazily the first time switchFragment
        // targets them, and setting from to navi_f lets that first switch hide it.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.fl_main, navi_f).commit();
        from = navi_f;
        initSide();
    }

    /**
     * H5页面跳转
     */
    private void initJump() {
        // Consumes a stored jump request on resume. The flag is reset to false before starting the
        // next screen, so the jump happens once. The URLs come from this activity's own launch
        // intent.
        Intent jIntent = getIntent();
        SharedPreferences sp = getSharedPreferences("HFive", MODE_PRIVATE);
        if (sp.getBoolean("hfive", false)) {
            sp.edit().putBoolean("hfive", false).commit();
            if (MyApplication.getAppId(MainActivity.this) != null) {
                Intent intent_web = new Intent(MainActivity.this, DyncTwoWebActivity.class);
                intent_web.putExtra("weburl", jIntent.getStringExtra("rurl"));
                intent_web.putExtra("picOne", jIntent.getStringExtra("img"));
                intent_web.putExtra("shareurl", jIntent.getStringExtra("surl"));
                startActivity(intent_web);
            } else {
                MyApplication.setAimg(jIntent.getStringExtra("img"));
                MyApplication.setArurl(jIntent.getStringExtra("rurl"));
                MyApplication.setAsurl(jIntent.getStringExtra("surl"));
                Intent intent_login = new Intent(MainActivity.this, LoginActivity.class);
                intent_login.putExtra("ifisHF", 14);
                startActivity(intent_login);
            }
        }
    }

    /**
     * 侧滑菜单
     */
    private void initSide() {
        tv_zhanwei = (TextView) findViewById(R.id.tv_main_zhanwei);
        dl_side = (DragLayout) findViewById(R.id.dl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_left_side);
        // The side panel takes 75% of the screen width; for example, 1080 px gives 810 px.
        fl.getLayoutParams().width = (int) (width * 0.75f);
        FragmentTransaction ft_side = fm.beginTransaction();
        // mine_f lives in the side container, not fl_main, so it is never a target of
        // switchFragment.
        ft_side.add(R.id.fl_left_side, mine_f).commit();
        dl_side.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDrag(float percent) {
                // The placeholder text fades as the panel opens: percent 0 gives alpha 1, and 0.5
                // gives alpha 0.5.
                ViewHelper.setAlpha(tv_zhanwei, 1 - percent);

            }
        });
    }

    /**
     * 初始化升级包
     */
    private void initIsIfUpdate() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        // The response is expected to be JSON whose "status" is 0 on success and whose "data"
        // holds the latest version code as an integer.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/getversion", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Any other status, and any failure via the empty onFailure, is silently ignored,
                // so no dialog appears.
                if (XString.getInt(job, "status") == 0) {
                    int jversion = XString.getInt(job, "data");
                    int version = new GetVersionCode().getVersionCode(MainActivity.this);
                    if (jversion > version) {
                        // The dialog is opened through handler message 1 rather than built
                        // directly in the callback.
                        mHandler.sendEmptyMessage(1);

                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });


    }

    /**
     * 升级对话框
     */
    public void showdialog() {

        //自定义dialog
        View view = LayoutInflater.from(this).inflate(R.layout.d_update_app_download, null);
        //匹配控件
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_update_app_download_cancle);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_update_app_download_ok);
        //创建dialog
        final Dialog sDialog = new Dialog(MainActivity.this);
        //设置标题不可见
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //把布局添加给dialog
        sDialog.setContentView(view);
        //获取窗口管理
        WindowManager m = getWindowManager();
        //获取屏幕宽高
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = sDialog.getWindow().getAttributes();
        // The dialog width comes from the display height times 0.48; for example, a 1920 px tall
        // display gives 921 px.
        params.width = (int) (d.getHeight() * 0.48);
        sDialog.getWindow().setAttributes(params);
        sDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sDialog.dismiss();

            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sDialog.dismiss();

                // On Android 6.0 and above, storage write permission must be granted at runtime.
                // If it is missing, request 102 is sent and the download starts later from
                // onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    //检测是否有写的权限
                    int permission = ContextCompat.checkSelfPermission(MainActivity.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框

                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                    } else {
                        showload();
                    }
                } else {
                    showload();

                }
            }
        });
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Parses the file on disk. The result is null when the file is missing or is not a
            // readable package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so certificate order is irrelevant, but every certificate must
            // match. One extra or missing certificate returns false, as does any exception, such
            // as the package not being found.
            Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 加载对话框
     */
    private void showload() {
        // The download runs off the main thread and is given mHandler so it can post messages back
        // to the UI thread.
        new Thread() {
            public void run() {
                Download
                        .loadFile(
                                "http://app-server.example/Uploads/down/client.apk",
                                mHandler);
            }
        }.start();

        View view = LayoutInflater.from(this).inflate(R.layout.loaddialog, null);
        // Assigned here before message 11 can update it.
        progressbar1 = (ProgressBar) view.findViewById(R.id.progressbar1);
        //创建dialog
        final Dialog dialog = new Dialog(MainActivity.this);
        //设置标题不可见
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //把布局添加给dialog
        dialog.setContentView(view);
        //获取窗口管理
        WindowManager m = getWindowManager();
        //获取屏幕宽高
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (d.getHeight() * 0.48);
        dialog.getWindow().setAttributes(params);
        dialog.show();

    }

    /**
     * 权限问题
     */
    private void initComp() {

        //6.0动态权限

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Location permission is only requested, never required: a denial shows a toast in
            // onRequestPermissionsResult and startup continues.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, WRITE_COARSE_LOCATION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // An empty result array, which occurs when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showload();

                } else {
                    //用户不同意，向用户展示该权限作用
                    Toast.makeText(MainActivity.this, "为了您更好的体验，请您开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case WRITE_COARSE_LOCATION_REQUEST_CODE:
                //如果用户同意权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("MainActivity", "同意");
                } else {
                    //用户不同意，向用户展示该权限作用
                    Toast.makeText(MainActivity.this, "为了您更好的体验，请您开启定位权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 底部RadioButton监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ft1 = fm.beginTransaction();
        // An unmatched id leaves ft1 begun but never committed, so nothing changes.
        switch (checkedId) {
            case R.id.rb_navi:
                switchFragment(from, navi_f, ft1);
                from = navi_f;
                break;
            case R.id.rb_active:
                switchFragment(from, active_f, ft1);
                from = active_f;
                break;
            case R.id.rb_found:
                switchFragment(from, dync_f, ft1);
                from = dync_f;
                break;
            case R.id.rb_frinds:
                switchFragment(from, found_friend_f, ft1);
                from = found_friend_f;
                break;
            case R.id.rb_club:
                switchFragment(from, circle_f, ft1);
                from = circle_f;
                break;

        }

    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment from, Fragment to, FragmentTransaction fts) {
        // The first visit to a tab adds its fragment to fl_main. Later visits only show it again,
        // so each tab keeps its view state, and the previous tab is hidden rather than removed.
        if (from != null && to != null) {
            if (!to.isAdded()) {
                fts.hide(from).add(R.id.fl_main, to).commit();
            } else {
                if (ifSetting) {
                    ifSetting = false;
                    // After a broadcast-triggered switch, commitAllowingStateLoss avoids the
                    // IllegalStateException that commit throws when the state has already been
                    // saved.
                    fts.hide(from).show(to).commitAllowingStateLoss();
                } else {
                    fts.hide(from).show(to).commit();
                }


            }
        }
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // 获取第一次按键时间
        if (System.currentTimeMillis() - time > 1500) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }


    public void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired with the lifecycle so session time is
        // counted.
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so push targets and web jumps recorded while the app was elsewhere
        // are handled when this screen returns. Push targets are checked first.
        initPushTo();
        initJump();
        MobclickAgent.onResume(this);
    }

    /**
     * 不保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        //关闭activity（旋转屏幕等重建时不退出）
        if (!isChangingConfigurations()) {
            MyApplication.getInstance().destory();
        }
    }

    public DragLayout getDl_side() {
        return dl_side;
    }


    private RelativeLayout ll_navi;
    private RelativeLayout ll_found;

    /**
     * Wires the two first-run overlays. Their backgrounds are set to alpha 200 of 255, so the
     * screen underneath stays partly visible.
     */
    private void initNew() {
        ll_navi = (RelativeLayout) findViewById(R.id.ll_n);
        // The overlay layouts themselves take clicks but do nothing in onClick, so taps on them
        // are absorbed. Only their images dismiss them.
        ll_navi.setOnClickListener(this);
        ll_navi.getBackground().setAlpha(200);
        ll_found = (RelativeLayout) findViewById(R.id.ll_found);
        ll_found.setOnClickListener(this);
        ll_found.getBackground().setAlpha(200);
        ImageView img_navi = (ImageView) findViewById(R.id.img_n);
        img_navi.setOnClickListener(this);
        ImageView img_found = (ImageView) findViewById(R.id.img_found);
        img_found.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_n:
                ll_navi.setVisibility(View.GONE);
                break;
            case R.id.img_found:
                ll_found.setVisibility(View.GONE);
                break;
        }
    }

    public RelativeLayout getLl_navi() {
        return ll_navi;
    }


    public RelativeLayout getLl_found() {
        return ll_found;
    }

    /**
     * True only during the launch that first showed the overlays; isIfShow exposes it to other
     * code.
     */
    private boolean ifShow = false;

    public boolean isIfShow() {
        return ifShow;
    }

    private void initPushTo() {
        // Each recognized target clears pushto before navigating, so it is acted on once. An
        // unrecognized value stays set and is checked again on every resume.
        if (MyApplication.getPushto() != null) {
            String where = MyApplication.getPushto();
            if (where.equals("关注")) {
                MyApplication.setPushto(null);
                Intent intent_guanzhu = new Intent(MainActivity.this, NoticeActivity.class);
                startActivity(intent_guanzhu);
            } else if (where.equals("好友")) {
                MyApplication.setPushto(null);
                // Checking the radio button fires onCheckedChanged, which performs the actual tab
                // switch.
                radioButton_friend.setChecked(true);
            } else if (where.equals("俱乐部")) {
                MyApplication.setPushto(null);
                Intent intent_club=new Intent(MainActivity.this,ClubDetailActivity.class);
                // The club id is passed first and cleared afterwards, so it is used for exactly
                // one launch.
                intent_club.putExtra("cid",MyApplication.getPushcid());
                startActivity(intent_club);
                MyApplication.setPushcid(null);
            } else if (where.equals("申请")) {
                MyApplication.setPushto(null);
                Intent intent_shenqing = new Intent(MainActivity.this, NoticeActivity.class);
                startActivity(intent_shenqing);
            }
        }
    }

    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting the flag before checking the button ensures the switch triggered by
            // setChecked uses commitAllowingStateLoss. If the first tab is already checked, no
            // change event fires and the flag stays set until the next switch to an added
            // fragment.
            ifSetting = true;
            radioButton_navi.setChecked(true);

        }
    }
}
