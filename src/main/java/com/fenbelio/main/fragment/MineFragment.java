/*
 * Shows the "mine" tab, switching between a logged-out layout and a logged-in profile layout, and
 * fills the profile from two POST requests. When view creation finds a stored mobile and password
 * in the "login_sp" preferences, it calls login(); every onResume with those credentials calls
 * getUserInfo(), so both requests run when the tab first appears. login() stores the user id in
 * MyApplication, and onClick checks that id before opening most screens. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, reacts to login, register and logout
 * events by logging in again or resetting the layout.
 */
package com.fenbelio.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.AttentActivity;
import com.fenbelio.main.activity.ClubActivity;
import com.fenbelio.main.activity.FansActivity;
import com.fenbelio.main.activity.FriendActivity;
import com.fenbelio.main.activity.HonorWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MoreCircleActivity;
import com.fenbelio.main.activity.NoticeActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.SettingActivity;
import com.fenbelio.main.activity.UpdateMineActivity;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 *
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * 没有登录时显示的布局
     */
    private LinearLayout ll_nologin;
    /**
     * 已经登录时显示的布局
     */
    private RelativeLayout rl_oklogin;
    /**
     * Gets this fragment as its click listener, but onClick has no case for its id, so a click on
     * it opens nothing.
     */
    private ImageView img_noLogin;

    /**
     * 点击跳转布局
     */
    private RelativeLayout rl_club, rl_notic, rl_setting, rl_myclub,rl_myfriend, rl_circle;
    private RoundImageView img_head;
    private TextView tv_name;
    private TextView tv_sign;
    private RelativeLayout ll_guanzhu, ll_fans,rl_friend_num;// 关注 粉丝
    private TextView tv_guanzhu, tv_fengshi;//关注，粉丝数

    /**
     * The "login_sp" preferences; the code reads the keys "login_mobile" and "login_password" from
     * it, and both must be non-null before it sends a login or user-info request.
     */
    private SharedPreferences sp;
    private LinearLayout ll_prgressbar;

    private ImageLoader imagelodar;
    private ProgressBar pbar;//荣誉值进度条
    private ImageView bi;//代言图标
    /**
     * 荣誉值显示图片
     */
    private ImageView img_one, img_two;

    /**
     * 显示当前，最高分数
     */
    private TextView tv_now, tv_all;

    /**
     * Sends every request in this fragment; results come back through RequestCallBack.onSuccess or
     * onFailure.
     */
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;//使用xUtils加载图片
    /**
     * Read once in init() and sent with both requests, so a token that MyApplication changes later
     * is not seen until the view is created again.
     */
    private String token;//用户登陆用的token值
    /**
     * Unread-notice count from the last getUserInfo response; setShockPoint turns it into the
     * badge on hongdian.
     */
    private int notice_num;
    /**
     * Badge attached to hongdian and driven by notice_num; the logout broadcast hides it.
     */
    private BadgeView badgeView;
    private RelativeLayout hongdian;
    /**
     * Badge attached to rl_friend_num and driven by friend_num, the same way badgeView is driven
     * by notice_num.
     */
    private BadgeView bd_friend;
    private int friend_num;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    private Receiver receiver;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. This matches the fragment contract, where the
        // FragmentManager attaches the returned view to the container.
        View view = inflater.inflate(R.layout.f_mine, null);
        // The image-loader singleton is initialised here from the activity's default configuration
        // before any displayImage call in the two request callbacks.
        imagelodar = ImageLoader.getInstance();
        imagelodar.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // 注册广播接收者 监听登录信息
        receiver = new Receiver();
        // Only broadcasts with this action reach Receiver, which then looks at the "login_type"
        // extra.
        getActivity().registerReceiver(receiver, new IntentFilter("com.fenbelio.about.login"));
        // init() must run first, because initLogin reads sp. initControls must run before
        // initLogin, which changes the visibility of the layouts it finds.
        init();
        initControls(view);
        initLogin();//判断用户是否登陆过
        return view;
    }

    /**
     * 如果没有登出，且用户名不为空，密码不为空，则可以直接登录，否则不可以
     */
    private void initLogin() {
        // Both stored values must be non-null. When either is missing the layout XML's default
        // visibility stays, and no request is sent.
        if (sp.getString("login_mobile", null) != null && sp.getString("login_password", null) != null) {
            // Shows the logged-in layout and the honor progress area before the server answers. If
            // the login callback gets a non-zero status, it hides them again.
            rl_oklogin.setVisibility(View.VISIBLE);
            ll_nologin.setVisibility(View.GONE);
            ll_prgressbar.setVisibility(View.VISIBLE);
            login(sp.getString("login_mobile", null), sp.getString("login_password", null));// 进行登录操作
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreateView on first display, so this refresh goes out right after the login
        // request from initLogin. It also runs on every return to the tab.
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the time the tab
        // is in the foreground.
        MobclickAgent.onPageStart("我的页面"); // 统计页面
        if (sp.getString("login_mobile", null) != null && sp.getString("login_password", null) != null) {
            getUserInfo();
        }
    }
    /**
     * 初始化存储的登录信息和网络工具
     */
    private void init() {
        // Same file name and mode that Receiver opens again when a login or register broadcast
        // arrives.
        sp = getActivity().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        bitmapUtils = new BitmapUtils(getActivity());
    }

    private void initControls(View v) {
        img_noLogin = (ImageView) v.findViewById(R.id.img_no_login);
        img_noLogin.setOnClickListener(this);

        rl_club = (RelativeLayout) v.findViewById(R.id.rl_mine_club);
        rl_club.setOnClickListener(this);
        rl_notic = (RelativeLayout) v.findViewById(R.id.rl_mine_notic);
        rl_notic.setOnClickListener(this);
        rl_setting = (RelativeLayout) v.findViewById(R.id.rl_mine_setting);
        rl_setting.setOnClickListener(this);
        rl_myclub = (RelativeLayout) v.findViewById(R.id.rl_mine_myclub);
        rl_myclub.setOnClickListener(this);
        rl_circle = (RelativeLayout) v.findViewById(R.id.rl_mine_mycircle);
        rl_circle.setOnClickListener(this);

        rl_oklogin = (RelativeLayout) v.findViewById(R.id.rl_already_login);
        rl_oklogin.setOnClickListener(this);
        ll_nologin = (LinearLayout) v.findViewById(R.id.ll_no_login);
        ll_nologin.setOnClickListener(this);
        ll_prgressbar = (LinearLayout) v.findViewById(R.id.ll_mine_progressbar);
        ll_prgressbar.setOnClickListener(this);

        tv_guanzhu = (TextView) v.findViewById(R.id.tv_mine_guanzhu);
        tv_fengshi = (TextView) v.findViewById(R.id.tv_mine_fensi);

        tv_name = (TextView) v.findViewById(R.id.tv_login_nickName);
        tv_sign = (TextView) v.findViewById(R.id.tv_login_sign);
        img_head = (RoundImageView) v.findViewById(R.id.img_login_head);
        bi = (ImageView) v.findViewById(R.id.bi);
        ll_guanzhu = (RelativeLayout) v.findViewById(R.id.ll_mine_guanzhu);
        ll_guanzhu.setOnClickListener(this);
        ll_fans = (RelativeLayout) v.findViewById(R.id.ll_mine_fans);
        ll_fans.setOnClickListener(this);
        hongdian = (RelativeLayout) v.findViewById(R.id.hongdian);
        rl_friend_num = (RelativeLayout) v.findViewById(R.id.rl_mine_friend_num);
        // The badges are built once, anchored to hongdian and rl_friend_num, and later only shown
        // or hidden.
        badgeView = new BadgeView(getActivity(), hongdian);// 红点
        bd_friend = new BadgeView(getActivity(), rl_friend_num);//好友数量提示
        rl_myfriend = (RelativeLayout) v.findViewById(R.id.rl_mine_myfriend);
        rl_myfriend.setOnClickListener(this);
        pbar = (ProgressBar) v.findViewById(R.id.prb_mine);

        img_one = (ImageView) v.findViewById(R.id.img_honor_one);
        img_two = (ImageView) v.findViewById(R.id.img_honor_two);
        tv_now = (TextView) v.findViewById(R.id.tv_honor_now);
        tv_all = (TextView) v.findViewById(R.id.tv_honor_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the logged-out layout always open the login screen, with no uid check.
            case R.id.ll_no_login://没有登录
                Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent_login);
                break;
            case R.id.rl_already_login://已经登录
                // Only a login response with status "0" sets the uid, so a null or empty uid here
                // shows a toast instead of opening the profile editor.
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Toast.makeText(getActivity(), "网络开小差了", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent_update = new Intent(getActivity(), UpdateMineActivity.class);// 个人信息的编辑页面
                    getActivity().startActivity(intent_update);
                }
                break;
            // The honor board opens without any uid check, unlike the other profile entries.
            case R.id.ll_mine_progressbar:// 荣誉值榜
                Intent intent_honor = new Intent(getActivity(), HonorWebActivity.class);
                getActivity().startActivity(intent_honor);
                break;
            case R.id.ll_mine_guanzhu:// 关注
                // The remaining entries share one rule: with no uid, show a toast and open
                // LoginActivity; otherwise open the target screen.
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent = new Intent(getActivity(), AttentActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_mine_fans://粉丝
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_fans = new Intent(getActivity(), FansActivity.class);
                    getActivity().startActivity(intent_fans);
                }
                break;
            case R.id.rl_mine_club://俱乐部
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_people = new Intent(getActivity(), PeopleDetailActivity.class);
                    // The current uid goes in both the "puid" and "poid" extras, so
                    // PeopleDetailActivity gets the same id as both values.
                    intent_people.putExtra("puid", MyApplication.getuId());
                    intent_people.putExtra("poid", MyApplication.getuId());
                    getActivity().startActivity(intent_people);
                }
                break;
            case R.id.rl_mine_notic:// 消息
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_notic = new Intent(getActivity(), NoticeActivity.class);
                    getActivity().startActivity(intent_notic);
                }
                break;
            case R.id.rl_mine_myfriend:// 我的好友
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_friend = new Intent(getActivity(), FriendActivity.class);
                    getActivity().startActivity(intent_friend);
                }
                break;
            case R.id.rl_mine_myclub://我的俱乐部
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_friend = new Intent(getActivity(), ClubActivity.class);
                    getActivity().startActivity(intent_friend);
                }
                break;
            case R.id.rl_mine_mycircle://我的圈子
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_friend = new Intent(getActivity(), MoreCircleActivity.class);
                    getActivity().startActivity(intent_friend);
                }
                break;
            case R.id.rl_mine_setting://设置
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent_setting = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(intent_setting);
                }
                break;
        }
    }

    /**
     * 获取提示红点
     */
    private void setShockPoint() {
        // Maps the count onto the badge text. For example, 0 or a negative count hides the badge,
        // 7 shows "7", and 150 is capped at "99+".
        if (notice_num > 0) {
            if (notice_num > 99) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
                badgeView.setText("99+");
                badgeView.show();
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
                badgeView.setText(String.valueOf(notice_num));
                badgeView.show();
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取好友提示红点
     */
    private void setShockPointFriend() {
        // Same mapping as setShockPoint, applied to friend_num and bd_friend. For example, 100
        // shows "99+" and 99 shows "99".
        if (friend_num > 0) {
            if (friend_num > 99) {
                bd_friend.setVisibility(View.VISIBLE);
                bd_friend.setBadgePosition(BadgeView.POSITION_CENTER);
                bd_friend.setText("99+");
                bd_friend.show();
            } else {
                bd_friend.setVisibility(View.VISIBLE);
                bd_friend.setBadgePosition(BadgeView.POSITION_CENTER);
                bd_friend.setText(String.valueOf(friend_num));
                bd_friend.show();
            }
        } else {
            bd_friend.setVisibility(View.GONE);
        }
    }

    /**
     * 获取登录用户名的信息
     */
    private void getUserInfo() {
        // Sends nothing when MyApplication.getAppId returns null. The same call is made again
        // below to fill the "uid" parameter.
        String uid = MyApplication.getAppId(getActivity());
        if (uid != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", MyApplication.getAppId(getActivity()));
            params.addBodyParameter("token", token);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://ride-app.example/api/user/getUserInfoById", params, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> result) {
                    // Once the fragment is detached, getActivity() is null and the Toast below
                    // would have no context, so the response is dropped.
                    if (getActivity() == null) return;//页面已离开
                    JSONObject lob = XString.getJSONObject(result.result);
                    // Status "0" is treated as success. Any other value shows a toast, and the
                    // views keep their earlier values.
                    if (XString.getStr(lob, "status").equals("0")) {
                        JSONArray jar = XString.getJSONArray(lob, "data");//获得所有的json数组里的信息
                        // Each element writes to the same views, so when the array has several
                        // entries the last one decides what is shown.
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject njob = XString.getJSONObject(jar, i);
                            imagelodar.displayImage("http://ride-app.example/Uploads/" + XString.getStr(njob, "avatar"), img_head);
                            // When the sign equals this literal, the placeholder is shown and the
                            // bi icon is made visible. Any other sign is shown as text and hides
                            // the icon.
                            if (XString.getStr(njob, "sign").equals("编辑签名")) {
                                tv_sign.setText("编辑签名");
                                bi.setVisibility(View.VISIBLE);
                            } else {
                                tv_sign.setText(XString.getStr(njob, "sign"));
                                bi.setVisibility(View.GONE);
                            }
                            /**
                             * 以下是获取小红点，好友信息
                             */
                            notice_num = Integer.parseInt(XString.getStr(njob, "num"));
                            setShockPoint();
                            friend_num = Integer.parseInt(XString.getStr(njob, "nums"));
                            setShockPointFriend();
                            tv_name.setText(XString.getStr(njob, "name"));
                            tv_fengshi.setText(XString.getStr(njob, "fans"));
                            tv_guanzhu.setText(XString.getStr(njob, "notice"));

                            imagelodar.displayImage("http://ride-app.example/Uploads/" + XString.getStr(njob, "img1"), img_one, RoundPhoto.getNorlmarlOptions());
                            imagelodar.displayImage("http://ride-app.example/Uploads/" + XString.getStr(njob, "img2"), img_two, RoundPhoto.getNorlmarlOptions());

                            tv_now.setText(XString.getStr(njob, "score"));
                            tv_all.setText(XString.getStr(njob, "end"));
                            // "end" sets the bar's maximum and "score" its position. For example,
                            // score 30 and end 120 fill a quarter of the bar and show the texts
                            // "30" and "120".
                            pbar.setMax(XString.getInt(njob, "end"));
                            pbar.setProgress(XString.getInt(njob, "score"));//设置进度条的当前值

                        }
                    } else {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }

                }

                // A network failure changes nothing on screen; the next onResume sends the request
                // again.
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }
    /**
     * Posts the stored mobile and password with the token. On status "0" it records the user id
     * and fills the header views; the badges and honor bar are left to getUserInfo.
     */
    private void login(String mobile, String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://ride-app.example/api/register/login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;//页面已离开
                JSONObject lob = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(lob, "status").equals("0")) {
                    JSONObject njob = XString.getJSONObject(lob, "data");
                    try {
                        // The uid is set first, because onClick relies on it to allow the profile
                        // screens. A JSONException on a later key still leaves the uid set.
                        MyApplication.setUid(njob.getString("id"));
                        imagelodar.displayImage("http://ride-app.example/Uploads/" + njob.getString("avatar"), img_head);
                        // Unlike getUserInfo, this branch shows "快乐骑行" in place of the placeholder
                        // sign text, although it shows the bi icon in the same way.
                        if (njob.getString("sign").equals("编辑签名")) {
                            tv_sign.setText("快乐骑行");
                            bi.setVisibility(View.VISIBLE);
                        } else {
                            tv_sign.setText(njob.getString("sign"));
                            bi.setVisibility(View.GONE);
                        }
                        tv_name.setText(njob.getString("name"));
                        tv_fengshi.setText(njob.getString("fans"));
                        tv_guanzhu.setText(njob.getString("notice"));
                    } catch (JSONException e) {
                        // JSONObject.getString throws when a key is missing or null, so the fields
                        // after that key keep their earlier text.
                        e.printStackTrace();
                    }
                } else {
                    // A refused login undoes the early switch made in initLogin or Receiver and
                    // returns the tab to the logged-out layout.
                    rl_oklogin.setVisibility(View.GONE);
                    ll_nologin.setVisibility(View.VISIBLE);
                    ll_prgressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same activity that onCreateView registered it with.
        // getActivity() is still attached during onDestroy.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的页面");
    }

    /**
     * 广播接收者 监听登录广播 处理ui界面显示
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 根据登录状态更新界面，登录或注册后重新登录
            if ("登录".equals(intent.getStringExtra("login_type"))) {
                rl_oklogin.setVisibility(View.VISIBLE);
                ll_nologin.setVisibility(View.GONE);
                ll_prgressbar.setVisibility(View.VISIBLE);
                // Opens the preferences again instead of using the sp field, and reads the
                // credentials at the moment the broadcast arrives.
                SharedPreferences sp = getActivity().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
                login(sp.getString("login_mobile", null), sp.getString("login_password", null));// 进行登录操作
            } else if ("注册".equals(intent.getStringExtra("login_type"))) {
                rl_oklogin.setVisibility(View.VISIBLE);
                ll_nologin.setVisibility(View.GONE);
                ll_prgressbar.setVisibility(View.VISIBLE);
                SharedPreferences sp = getActivity().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
                login(sp.getString("login_mobile", null), sp.getString("login_password", null));// 进行登录操作
            } else if ("退出登录".equals(intent.getStringExtra("login_type"))) {
                rl_oklogin.setVisibility(View.GONE);
                ll_nologin.setVisibility(View.VISIBLE);
                ll_prgressbar.setVisibility(View.GONE);
                MyApplication.setUid(null);
                tv_guanzhu.setText("0");
                tv_fengshi.setText("0");
                // Badges are hidden only if currently shown. Name, sign and avatar keep their old
                // values but are inside the now hidden logged-in layout.
                if (badgeView.isShown()) {
                    badgeView.setVisibility(View.GONE);
                }
                if (bd_friend.isShown()) {
                    bd_friend.setVisibility(View.GONE);
                }
            }

        }
    }
}
