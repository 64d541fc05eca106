/*
 * Shows the details of one riding activity, chosen by the "tid" intent extra. onCreate prepares
 * the map, navigation GPS, share SDKs, session values and views, then initReq posts a detail
 * request. Its success handler fills the views, picks which sign-up or leave controls appear,
 * starts the club and initiator lookups, draws map markers and may ask RouteSearch for a driving
 * route. The progress dialog created in init is dismissed by marker when there is no route, by
 * onDriveRouteSearched, or by the request's failure handler. Sign-up, leave, delete, like and
 * share actions all arrive through onClick, post to the same service with the token, user id and
 * activity id, and then update the visibility flags and the participant grid in place.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.BitmapUtils;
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
import com.fenbelio.main.adapter.GridActiveAdapter;
import com.fenbelio.main.modle.ActivePeople;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.MyDrivingRouteOverlay;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//查看活动详情界面
public class ActiveContentActivity extends AppCompatActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener {

    private ImageView img_back;
    private TextView tv_head_name;
    private TextView tv_mile;
    private TextView tv_time;
    private TextView tv_now_people_num;
    private TextView tv_all_people_num;
    private TextView tv_jiplace;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_bfavor;
    private CheckBox ck_favor;
    private GridView grid_view;
    private ImageView img_call;
    private LinearLayout ll_invite;
    /**
     * Activity id read from the "tid" extra in init; sent as "id" or "aid" in every request this
     * screen makes.
     */
    private String tid;
    private MapView mapView;
    private HttpUtils httpUtils;
    private String token;
    /**
     * Current user's id from MyApplication.getAppId; compared with lookId to decide whether the
     * settings (delete) icon appears.
     */
    private String userId;
    private AMap aMap;
    /**
     * Shared progress dialog created and shown in init, shown again before sign-up, leave and
     * delete, and dismissed by the matching network or route callbacks.
     */
    private ProgressDialog dialog;
    private TextView tv_club_name;
    private TextView tv_club_sign;
    private TextView tv_people_name;
    private TextView tv_people_phone;
    private TextView tv_content;
    private BitmapUtils bitmapUtils;
    private RoundImageView img_club;
    private RoundImageView img_people;
    /**
     * Club id of the initiator, set only when getClub succeeds with status "0"; null until then
     * and passed as the "cid" extra.
     */
    private String clubId;
    private RelativeLayout rl_people;
    private LinearLayout ll_club;
    private ImageView img_setting;
    private RelativeLayout rl_rende;
    private TextView tv_hou;
    private TextView tv_rider;
    private LinearLayout ll_sign_up;
    private Button btn_out_active;
    // 导航初始化所需要的变量
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private NaviLatLng mStartPoint = new NaviLatLng();
    private NaviLatLng mEndPoint = new NaviLatLng();
    private AMapNavi mAmapNavi;
    private LinearLayout ll_details;
    private Dialog sDialog;
    private Dialog pDialog ;
    /**
     * Initiator's mobile number from the detail response; an empty value hides the call icon, and
     * otherwise it is placed into the tel: URI by callPhone.
     */
    private String user_phone;
    /**
     * Server id of the activity from the detail response; used to build share links and
     * SignUpActivity extras, so it stays null until initReq succeeds.
     */
    private String activeId;
    /**
     * The "ifend" status string: "3" hides both sign-up and leave controls, while "1" or "2" lets
     * ifapply choose between them; it is also forwarded as "ifstop" and "acttype".
     */
    private String activeType;
    private LinearLayout ll_if_have_club;
    /**
     * Initiator's uid from the detail response; matched against userId and passed as "poid" to the
     * profile screen.
     */
    private String lookId;
    private Dialog dDialog;
    private RelativeLayout rl_share;
    private PopupWindow pop;
    /**
     * Tracks whether the share popup is believed to be showing, so the share button toggles it;
     * share item clicks and onResume set it back to false.
     */
    private boolean ifpdis = false;
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    /**
     * Activity name; null until details load, and every share path shows a re-login toast instead
     * of sharing while it is null.
     */
    private String activeTitle;
    private ScrollView sc_all;
    private LinearLayout ll_all;
    private Button btn_to_fail;
    private RelativeLayout rl_favor;
    /**
     * 0 or 1 from "ifapply"; signUpActive sets it to 1, cancelActive sets it to 0, and the route
     * screen receives it as "ifsign".
     */
    private int isIfSignUp = 0;
    /**
     * Raw detail text and upload path kept for ActiveContentDetailsActivity.
     */
    private String tv_details;
    private String details_url;
    private Tencent mTencent;
    //QQ分享的回调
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
     * Start and end pair of the last drive query built in marker.
     */
    private RouteSearch.FromAndTo fromAndTo;
    private RouteSearch routeSearch;
    /**
     * Raw "lat|lon" strings from the detail response, kept for the route screen; wayLatLon is a
     * comma-separated list of such pairs in which "0" means no point.
     */
    private String rendeLatLon;
    private String startLatLon;
    private String endLatLon;
    private String wayLatLon;
    private String restLatLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_content);
        mapView = (MapView) findViewById(R.id.active_map);
        // Forwards the saved state so the map view follows the activity lifecycle, together with
        // the calls in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        //开启导航功能需要的服务
        mAmapNavi = AMapNavi.getInstance(this);
        // After GPS starts, the setup order matters: init must run before initReq, because the
        // request reads tid, token, userId and httpUtils and its callbacks use the dialog created
        // in init; initCon must also come first so the response finds its views.
        mAmapNavi.startGPS();
        //注册微信
        regToWx();
        //初始化地图
        initMap();
        //初始化
        init();
        //初始化组件
        initCon();
        //初始化网络请求
        initReq();
        //初始化分享弹出
        initSharePop();
    }

    /**
     * Both share clients are created here, and onClick expects them to exist before any share item
     * is tapped.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * getMap is called only once, because aMap stays set after the first call.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //解决活动地图的手势冲突
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Stops the ScrollView from taking over drags that start on the map. sc_all is
                // assigned later in initCon; this works because touches only arrive after onCreate
                // finishes.
                sc_all.requestDisallowInterceptTouchEvent(true);
            }
        });

        //设置地图的点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map opens the full route screen with the raw point strings and
                // sign-up state; the tapped position is not used.
                Intent intent = new Intent(ActiveContentActivity.this, ActiveRouteActivity.class);
                intent.putExtra("jihe", rendeLatLon);
                intent.putExtra("start", startLatLon);
                intent.putExtra("end", endLatLon);
                intent.putExtra("rest", restLatLon);
                intent.putExtra("way", wayLatLon);
                intent.putExtra("aid", tid);
                intent.putExtra("ifsign", isIfSignUp);
                intent.putExtra("ifstop", activeType);
                startActivity(intent);
            }
        });
        //设置地图缩放等级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setZoomPosition(1);
    }

    /**
     * Needs lat and lon of the assembly point, plus start and end as "lat|lon" and way as a comma
     * list. With both ends present it requests a drive route and leaves the dialog to
     * onDriveRouteSearched; otherwise it centres on the assembly point and dismisses the dialog
     * here.
     */
    private void marker(double lat, double lon, String start, String end, String way) {
        // If either end is empty, no route can be searched, so only the assembly marker is drawn.
        if (!start.equals("") && !end.equals("")) {
            String[] starts = start.split("\\|");
            LatLonPoint startL = new LatLonPoint(Double.valueOf(starts[0]), Double.valueOf(starts[1]));
            String[] ends = end.split("\\|");
            LatLonPoint endL = new LatLonPoint(Double.valueOf(ends[0]), Double.valueOf(ends[1]));
            List<LatLonPoint> list_points = new ArrayList<>();
            // Example: way "30.1|120.2,0" splits into two entries; the first adds one marker and
            // one route waypoint, and the second is skipped.
            String[] waypoints = way.split(",");
            for (int i = 0; i < waypoints.length; i++) {
                // A "0" entry stands for an unset waypoint, so it gets neither a marker nor a
                // place in the query.
                if (!waypoints[i].equals("0")) {
                    String[] point = waypoints[i].split("\\|");
                    aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(Double.valueOf(point[0]), Double.valueOf(point[1]))).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
                    LatLonPoint waypoint = new LatLonPoint(Double.valueOf(point[0]), Double.valueOf(point[1]));
                    list_points.add(waypoint);
                }
            }
            fromAndTo = new RouteSearch.FromAndTo(startL, endL);
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            // Driving query through the collected waypoints, with no avoid polygons and an empty
            // avoid-road name.
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, list_points, null, "");
            // Asynchronous search: the result arrives in onDriveRouteSearched, which dismisses the
            // progress dialog and zooms to the route.
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
            // Assembly point marker with the default icon, anchored at its bottom centre so the
            // pin tip sits on the point.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(lat, lon)));
        } else {
            LatLng lmain = new LatLng(lat, lon);
            // No route to fit, so the camera moves to the assembly point at the zoom level set in
            // initMap.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lmain));
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(lat, lon)));
            dialog.dismiss();
        }
    }

    /**
     * Binds all views. Most clickable ones use this activity as listener, so their actions are
     * handled in the id switch of onClick.
     */
    private void initCon() {
        bitmapUtils = new BitmapUtils(this);
        LinearLayout ll_map_top = (LinearLayout) findViewById(R.id.ll_active_content_map_top);
        // Alpha 200 out of 255 leaves the strip above the map about 78% opaque.
        ll_map_top.getBackground().setAlpha(200);
        //初始化组件
        tv_head_name = (TextView) findViewById(R.id.tv_active_content_name);
        tv_mile = (TextView) findViewById(R.id.tv_active_content_mile);
        tv_time = (TextView) findViewById(R.id.tv_active_content_time);
        tv_now_people_num = (TextView) findViewById(R.id.tv_active_content_dangqian);
        tv_all_people_num = (TextView) findViewById(R.id.tv_active_content_all);
        tv_jiplace = (TextView) findViewById(R.id.tv_active_conent_jiplace);
        tv_start_time = (TextView) findViewById(R.id.tv_active_content_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_active_content_end_time);
        tv_bfavor = (TextView) findViewById(R.id.tv_active_content_favor);
        ck_favor = (CheckBox) findViewById(R.id.ck_active_content_favor);
        grid_view = (GridView) findViewById(R.id.gridview_active_content);

        //初始化返回按钮
        img_back = (ImageView) findViewById(R.id.img_back_active_content);
        img_back.setOnClickListener(this);
        //初始化电话打电话组件
        img_call = (ImageView) findViewById(R.id.img_active_content_call_phone);
        img_call.setOnClickListener(this);

        //初始化邀请按钮
        ll_invite = (LinearLayout) findViewById(R.id.ll_active_content_invite);
        ll_invite.setOnClickListener(this);

        tv_club_name = (TextView) findViewById(R.id.tv_active_content_club_name);
        tv_club_sign = (TextView) findViewById(R.id.tv_active_content_club_sign);
        tv_people_name = (TextView) findViewById(R.id.tv_active_content_people_name);
        tv_people_phone = (TextView) findViewById(R.id.tv_active_content_people_phone);
        tv_content = (TextView) findViewById(R.id.tv_active_content_details);

        img_club = (RoundImageView) findViewById(R.id.img_active_content_club);
        img_people = (RoundImageView) findViewById(R.id.img_active_content_people);

        rl_people = (RelativeLayout) findViewById(R.id.rl_active_content_begin);
        rl_people.setOnClickListener(this);
        ll_club = (LinearLayout) findViewById(R.id.ll_active_content_club);
        ll_club.setOnClickListener(this);

        img_setting = (ImageView) findViewById(R.id.img_setting_active_content);
        img_setting.setOnClickListener(this);

        rl_rende = (RelativeLayout) findViewById(R.id.rl_active_content_rende_point);
        rl_rende.setOnClickListener(this);

        tv_hou = (TextView) findViewById(R.id.tv_hou_sign_up);
        tv_hou.setOnClickListener(this);
        tv_rider = (TextView) findViewById(R.id.tv_rider_sign_up);
        tv_rider.setOnClickListener(this);

        // Holds the two sign-up entries; its visibility is set from ifend and ifapply, then
        // switched by signUpActive and cancelActive.
        ll_sign_up = (LinearLayout) findViewById(R.id.ll_active_content_sign_up);

        btn_out_active = (Button) findViewById(R.id.btn_active_content_out_active);
        btn_out_active.setOnClickListener(this);

        ll_details = (LinearLayout) findViewById(R.id.ll_active_content_details);
        ll_details.setOnClickListener(this);

        ll_if_have_club = (LinearLayout) findViewById(R.id.ll_active_content_if_have_club);
        ll_if_have_club.setOnClickListener(this);

        ll_all = (LinearLayout) findViewById(R.id.ll_active_content_all);
        ll_all.setOnClickListener(this);

        // Gets no listener here; initFavor attaches one only when the user has not liked the
        // activity yet.
        rl_favor = (RelativeLayout) findViewById(R.id.rl_active_content_favor);

        sc_all = (ScrollView) findViewById(R.id.sc_active_content);

        // Shown only when ifend is "3".
        btn_to_fail = (Button) findViewById(R.id.btn_active_content_to_fail);

        rl_share = (RelativeLayout) findViewById(R.id.rl_active_content_share);
        rl_share.setOnClickListener(this);
    }

    /**
     * Looks up the club of the given user. Status "0" shows the club block and stores clubId; "1"
     * hides it; any other status leaves the layout default. Failures are only logged.
     */
    private void getClub(String uid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/club/getClubUserByUid", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job, "status").equals("0")) {
                    ll_if_have_club.setVisibility(View.VISIBLE);
                    JSONObject njob = XString.getJSONObject(job, "data");
                    // The avatar field holds a path relative to the uploads folder, so the base
                    // address is prefixed.
                    bitmapUtils.display(img_club, "http://service-host.example/Uploads/" + XString.getStr(njob, "avatar"));
                    tv_club_name.setText(XString.getStr(njob, "name"));
                    tv_club_sign.setText("公告:" + XString.getStr(njob, "sign"));
                    clubId = XString.getStr(njob, "id");
                } else if (XString.getStr(job, "status").equals("1")) {
                    ll_if_have_club.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("dev", "失败了");
            }
        });
    }

    /**
     * Sends the viewer as uid and the initiator as oid, then reads the first element of the "data"
     * array; only avatar and name are set here, because the phone text comes from initReq.
     */
    private void getPeople(String nowUserid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("oid", nowUserid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/user/getUserInfoById", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job, "status").equals("0")) {
                    JSONObject njob = XString.getJSONObject(XString.getJSONArray(job, "data"), 0);
                    bitmapUtils.display(img_people, "http://service-host.example/Uploads/" + XString.getStr(njob, "avatar"));
                    tv_people_name.setText(XString.getStr(njob, "name"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("dev", "获取用户信息失败");
            }
        });
    }

    /**
     * Main detail load. On status "0" it fills the texts, stores the ids and point strings, sets
     * the control states, starts getClub and getPeople, draws the map and fills the participant
     * grid.
     */
    private void initReq() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", tid);
        params.addBodyParameter("uid", userId);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/Activity/getActivityDetailsById", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job, "status").equals("0")) {
                    JSONObject data = XString.getJSONObject(job, "data");
                    JSONObject details = XString.getJSONObject(data, "details");
                    activeId = XString.getStr(details, "id");
                    activeTitle = XString.getStr(details, "name");
                    tv_head_name.setText(XString.getStr(details, "name"));
                    // Mileage is shown with a kilometre unit suffix.
                    tv_mile.setText(XString.getStr(details, "mileage") + "千米");
                    tv_time.setText(XString.getStr(details, "taking"));
                    tv_now_people_num.setText(XString.getStr(details, "apply"));
                    tv_all_people_num.setText(XString.getStr(details, "total"));
                    tv_jiplace.setText(XString.getStr(details, "location"));
                    tv_start_time.setText(XString.getStr(details, "begintime"));
                    tv_end_time.setText(XString.getStr(details, "endtime"));
                    tv_content.setText(XString.getStr(details, "content"));
                    tv_details = XString.getStr(details, "content");
                    details_url = XString.getStr(details, "upload");
                    lookId = XString.getStr(details, "uid");
                    user_phone = XString.getStr(details, "mobile");
                    activeType = XString.getStr(details, "ifend");

                    // An empty mobile field shows a notice that the initiator did not publish a
                    // phone number.
                    if (XString.getStr(details,"mobile").equals("")) {
                        tv_people_phone.setText("发起人未公布联系方式");
                    }else {
                        tv_people_phone.setText("电话:" + XString.getStr(details, "mobile"));
                    }

                    // Without a number there is nothing to dial, so the call icon is hidden.
                    if (user_phone.equals("") || user_phone == null) {
                        img_call.setVisibility(View.GONE);
                    } else {
                        img_call.setVisibility(View.VISIBLE);
                    }

                    isIfSignUp = XString.getInt(details, "ifapply");
                    // ifend "3" shows btn_to_fail and hides both sign-up and leave controls.
                    if (XString.getStr(details, "ifend").equals("3")) {
                        btn_to_fail.setVisibility(View.VISIBLE);
                        btn_out_active.setVisibility(View.GONE);
                        ll_sign_up.setVisibility(View.GONE);
                    } else if (XString.getStr(details, "ifend").equals("1") || XString.getStr(details, "ifend").equals("2")) {

                        // For ifend "1" or "2", ifapply 0 shows the sign-up entries and 1 shows
                        // the leave button; any other ifend value keeps the layout defaults.
                        if (XString.getInt(details, "ifapply") == 0) {
                            ll_sign_up.setVisibility(View.VISIBLE);
                            btn_out_active.setVisibility(View.GONE);
                        } else if (XString.getInt(details, "ifapply") == 1) {
                            ll_sign_up.setVisibility(View.GONE);
                            btn_out_active.setVisibility(View.VISIBLE);
                        }

                    }

                    // Only the initiator sees the settings icon, which leads to the delete
                    // confirmation.
                    if (lookId.equals(userId)) {
                        img_setting.setVisibility(View.VISIBLE);
                    }

                    // Both lookups use the initiator's uid, not the viewer's.
                    getClub(XString.getStr(details, "uid"));
                    getPeople(XString.getStr(details, "uid"));
                    // 点赞
                    if (XString.getInt(details, "ifzan") == 0) {
                        // Not liked yet: the checkbox itself ignores taps, and the like request is
                        // sent from the rl_favor tap that initFavor sets up.
                        tv_bfavor.setText("点赞");
                        ck_favor.setChecked(false);
                        ck_favor.setClickable(false);
                        initFavor();
                    } else if (XString.getInt(details, "ifzan") == 1) {
                        // Already liked: shows the like count and disables both the checkbox and
                        // its container, so the user cannot like twice.
                        tv_bfavor.setText(XString.getStr(details, "bfavor"));
                        ck_favor.setChecked(true);
                        ck_favor.setClickable(false);
                        rl_favor.setClickable(false);
                    }
                    //设置地图标记
                    rendeLatLon = XString.getStr(details, "assembly");
                    // These strings are kept for the route screen and for navigation to the
                    // assembly point.
                    startLatLon = XString.getStr(details, "beginplace");
                    endLatLon = XString.getStr(details, "endplace");
                    restLatLon = XString.getStr(details, "restpoint");
                    wayLatLon = XString.getStr(details, "way");
                    // The assembly field is "lat|lon"; for example "30.25|120.16" gives lat 30.25
                    // and lon 120.16.
                    String[] rendes = XString.getStr(details, "assembly").split("\\|");
                    marker(Double.valueOf(rendes[0]), Double.valueOf(rendes[1]), startLatLon, endLatLon, wayLatLon);
                    //设置头像数据
                    JSONArray jar = XString.getJSONArray(data, "user");

                    // An empty user array leaves the grid untouched.
                    if (jar.length() > 0) {
                        initImg(jar);
                    }
                } else {
                    // Any non-zero status is only logged.
                    Log.e("dev", "请求失败原因:" + XString.getStr(job, "status"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure dismisses the dialog here, because marker will not run.
                dialog.dismiss();
                Log.e("dev", "请求失败");
            }
        });
    }

    /**
     * Fills the participant avatar grid as one horizontal row and replaces any earlier adapter;
     * signUpList calls it again after joining or leaving.
     */
    private void initImg(JSONArray jar) {
        List<ActivePeople> plist = new ArrayList<>();
        for (int i = 0; i < jar.length(); i++) {
            JSONObject job = XString.getJSONObject(jar, i);
            ActivePeople people = new ActivePeople();
            people.setAvatar(XString.getStr(job, "avatar"));
            plist.add(people);
        }
        int size = plist.size();
        int itemWidth = 60;

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Width is size × (60 dp + 4) converted to pixels. Example: 5 people at density 2.0 give 5
        // × 64 × 2 = 640 px, with 120 px columns.
        int gridviewWidth = (int) (size * (itemWidth + 4) * density);
        int itemWidthPx = (int) (itemWidth * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid_view.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        grid_view.setColumnWidth(itemWidthPx); // 设置列表项宽
        // The spacing of 5 is in raw pixels, not dp.
        grid_view.setHorizontalSpacing(5); // 设置列表项水平间距
        grid_view.setStretchMode(GridView.NO_STRETCH);
        // One column per person forces every avatar into a single row.
        grid_view.setNumColumns(size); // 设置列数量=列表集合数

        GridActiveAdapter adapter = new GridActiveAdapter(plist, this);
        grid_view.setAdapter(adapter);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActiveContentActivity.this, SignUpActivity.class);
                intent.putExtra("actid", activeId);
                intent.putExtra("acttype", activeType);
                startActivity(intent);
            }
        });

    }

    /**
     * Attaches the like request to rl_favor. On any successful response the container is disabled
     * and the box checked, and the count updates only on status "0"; after a failure the container
     * stays clickable so the user can try again.
     */
    private void initFavor() {
        rl_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", token);
                params.addBodyParameter("aid", tid);
                params.addBodyParameter("uid", userId);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/Activity/zambiaActivity", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        rl_favor.setClickable(false);
                        ck_favor.setChecked(true);
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        if (XString.getStr(job, "status").equals("0")) {
                            JSONObject njob = XString.getJSONObject(job, "data");
                            tv_bfavor.setText(XString.getStr(njob, "bfavor"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("dev", "点赞失败");
                    }
                });
            }
        });
    }

    /**
     * Reads the activity id and session values, then shows the progress dialog before initReq
     * starts.
     */
    private void init() {
        tid = getIntent().getStringExtra("tid");
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        userId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
        dialog.show();
    }

    /**
     * One handler for the activity's views, the buttons inside the dialogs and the share popup
     * items, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back_active_content:
                finish();
                break;
            case R.id.img_setting_active_content:
                // Builds a delete confirmation whose cancel and confirm buttons come back to this
                // handler by id.
                View view = LayoutInflater.from(this).inflate(R.layout.d_active_content_delete, null);
                dDialog = new Dialog(this);
                dDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dDialog.setContentView(view);

                Display dl = getWindowManager().getDefaultDisplay();

                WindowManager.LayoutParams dialogParams = dDialog.getWindow().getAttributes();
                dialogParams.width = (int) (dl.getHeight() * 0.48);
                dDialog.setContentView(view);
                dDialog.show();
                TextView tv_cancle = (TextView) view.findViewById(R.id.tv_delete_active_content_cancle);
                tv_cancle.setOnClickListener(this);
                TextView tv_ok = (TextView) view.findViewById(R.id.tv_delete_active_content_ok);
                tv_ok.setOnClickListener(this);
                break;
            case R.id.rl_active_content_share:
                // The share button toggles the popup using the ifpdis flag rather than asking the
                // popup whether it is showing.
                if (pop != null) {

                    if (ifpdis) {
                        pop.dismiss();
                        ifpdis = false;
                    } else {
                        pop.showAtLocation(rl_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ifpdis = true;
                    }
                }
                break;
            case R.id.ll_active_content_all:
                // The participant area and the invite button open the same sign-up screen with the
                // same extras.
                Intent intent_content = new Intent(ActiveContentActivity.this, SignUpActivity.class);
                intent_content.putExtra("actid", activeId);
                intent_content.putExtra("acttype", activeType);
                startActivity(intent_content);
                break;
            case R.id.ll_active_content_invite:
                Intent intent = new Intent(ActiveContentActivity.this, SignUpActivity.class);
                intent.putExtra("actid", activeId);
                intent.putExtra("acttype", activeType);
                startActivity(intent);
                break;
            case R.id.rl_active_content_rende_point:
                // Navigation to the assembly point first requires GPS to be on.
                turnGPSOn();
                break;
            case R.id.ll_active_content_club:
                Intent intent_club = new Intent(ActiveContentActivity.this, ClubDetailActivity.class);
                // clubId is still null if getClub has not succeeded yet.
                intent_club.putExtra("cid", clubId);
                startActivity(intent_club);
                break;
            case R.id.rl_active_content_begin:
                // The profile opens only when both the viewer id and the initiator id are known.
                if (!userId.equals("") && lookId != null && !lookId.equals("")) {
                    Intent intent_people = new Intent(ActiveContentActivity.this, PeopleDetailActivity.class);
                    intent_people.putExtra("puid", userId);
                    intent_people.putExtra("poid", lookId);
                    startActivity(intent_people);
                }
                break;
            case R.id.img_active_content_call_phone:
                // Confirmation dialog that shows the initiator's number before calling.
                View pView = LayoutInflater.from(this).inflate(R.layout.d_active_content_phone, null);
                TextView tv_phone = (TextView) pView.findViewById(R.id.tv_d_active_content_phone);
                tv_phone.setText("呼叫发起人:" + user_phone);
                pDialog = new Dialog(this);
                pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pDialog.setContentView(pView);

                Display d = getWindowManager().getDefaultDisplay();

                WindowManager.LayoutParams params = pDialog.getWindow().getAttributes();
                // Width is 48% of the display height; for example, a 1920 px tall screen gives 921
                // px.
                params.width = (int) (d.getHeight() * 0.48);
                pDialog.getWindow().setAttributes(params);
                pDialog.show();
                TextView tv_p_cancel = (TextView) pView.findViewById(R.id.tv_phone_active_content_cancle);
                tv_p_cancel.setOnClickListener(this);
                TextView tv_p_ok = (TextView) pView.findViewById(R.id.tv_phone_active_content_ok);
                tv_p_ok.setOnClickListener(this);

                break;
            case R.id.ll_active_content_details:
                Intent intent_details = new Intent(ActiveContentActivity.this, ActiveContentDetailsActivity.class);
                intent_details.putExtra("content", tv_details);
                intent_details.putExtra("img", details_url);
                startActivity(intent_details);
                break;
            case R.id.tv_hou_sign_up:
                // The two sign-up entries send label 1 and label 0; the value becomes the
                // "lableid" request field.
                signDialog(1);
                break;
            case R.id.tv_rider_sign_up:
                signDialog(0);
                break;
            case R.id.btn_active_content_out_active:
                // The dialog shown here is dismissed by the callbacks in cancelActive.
                dialog.show();
                cancelActive();
                break;
            case R.id.tv_delete_active_content_cancle:
                dDialog.dismiss();
                break;
            case R.id.tv_delete_active_content_ok:
                dDialog.dismiss();
                // delActive shows the progress dialog again itself.
                delActive();
                break;
            case R.id.tv_d_active_content_cancle:
                sDialog.dismiss();
                break;
            case R.id.tv_phone_active_content_cancle:
                pDialog.dismiss();
                break;
            case R.id.tv_phone_active_content_ok:
                pDialog.dismiss();
                // On Android 6.0 and above, CALL_PHONE is a runtime permission. Request code 666
                // is matched in onRequestPermissionsResult, which calls callPhone once the
                // permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ActiveContentActivity.this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(ActiveContentActivity.this,new String[]{ Manifest.permission.CALL_PHONE},666);
                    }else {
                        callPhone();
                    }
                } else {
                    callPhone();
                }
                break;
            case R.id.ll_weixin:
                // The share is recorded through AppUtils.shareAdd before any check, and the popup
                // is closed and its flag cleared.
                AppUtils.shareAdd(token, userId);
                pop.dismiss();
                ifpdis = false;
                // WeChat must be installed and support the API; a missing user name or activity
                // title shows a re-login toast instead of sharing.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {

                    if (MyApplication.getName(this) == null || activeTitle == null) {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // Scene 0 sends to a single chat.
                        initWeiXin(0);
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_pengyouquan:
                AppUtils.shareAdd(token, userId);
                pop.dismiss();
                ifpdis = false;
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    if (MyApplication.getName(this) == null || activeTitle == null) {
                        Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // Scene 1 posts to the timeline.
                        initWeiXin(1);
                    }
                } else {
                    Toast.makeText(this, "您的手机未安装微信哦", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_qq:
                // The QQ paths skip the installation check that the WeChat paths make.
                AppUtils.shareAdd(token, userId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) == null || activeTitle == null) {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    initQQ();
                }
                break;
            case R.id.ll_qqzone:
                AppUtils.shareAdd(token, userId);
                pop.dismiss();
                ifpdis = false;
                if (MyApplication.getName(this) == null || activeTitle == null) {
                    Toast.makeText(this, "分享异常，请您重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    initQQZone();
                }
                break;
        }
    }

    /**
     * Default QQ share: the title is the activity name, the summary includes the user's name, and
     * both the target link and the image are built from fixed addresses, with activeId appended to
     * the link.
     */
    private void initQQ() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, activeTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, MyApplication.getName(this) + "在约骑上发现了有趣的活动，并邀请你加入。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://service-host.example/gong/index/activity/id/" + activeId);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://service-host.example/Uploads/qq.jpg");
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * QZone image-text sharing takes a list of image URLs, here with one entry.
     */
    private void initQQZone() {
        ArrayList<String> slist = new ArrayList<>();
        slist.add("http://service-host.example/Uploads/qq.jpg");

        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, activeTitle);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, MyApplication.getName(this) + "在约骑上发现了有趣的活动，并邀请你加入。");
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://service-host.example/gong/index/activity/id/" + activeId);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, slist);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * Builds a WeChat webpage message that links to this activity, with a thumbnail from the app
     * resources. which 0 picks a chat and 1 the timeline; any other value leaves the request's
     * default scene.
     */
    private void initWeiXin(int which) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://service-host.example/gong/index/activity/id/" + activeId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activeTitle;
        msg.description = MyApplication.getName(this) + "在约骑上发现了有趣的活动，并邀请你加入。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_active_icon);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (which == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (which == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Returns the type followed by the current time in milliseconds, or only the time when
        // type is null, so each request gets its own transaction id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //初始化分享栏
    private void initSharePop() {
        // The share popup spans the full screen width and wraps its height; its items send clicks
        // to onClick, and a touch outside hides it.
        DisplayMetrics dm;
        dm = new DisplayMetrics();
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
        pop.setOutsideTouchable(true);//使其在点击外部隐藏
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.anim_menu_bottombar);
        pop.setWidth(dm.widthPixels);// 设置弹出窗口的宽度
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Handles only request code 666 from the call confirmation; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 666:
                // An empty result array, as happens when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    callPhone();
                }else {
                    Toast.makeText(this,"为了您更好的体验，请您开启通话权限",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks the permission again before dialling and returns without any message if it is
     * missing; ACTION_CALL places the call directly instead of opening the dialer.
     */
    private void callPhone() {
        Intent intent_phone = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + user_phone);
        intent_phone.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent_phone);
    }

    /**
     * On the first sign-up, while "times" in the "sign" preferences is 0, shows an explanation
     * dialog whose confirm button stores times=1 and signs up. Later taps sign up straight away.
     * Cancelling leaves times at 0, so the dialog appears again, and a type other than 0 or 1 does
     * nothing.
     */
    private void signDialog(int type) {

        final SharedPreferences sp = getSharedPreferences("sign", Context.MODE_PRIVATE);
        int times = sp.getInt("times", 0);
        if (times == 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.d_active_content_h5, null);
            sDialog = new Dialog(this);
            sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sDialog.setContentView(view);

            WindowManager m = this.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

            WindowManager.LayoutParams params = sDialog.getWindow().getAttributes();
            // Width is 48% and height 36% of the display height; for example, 1920 px gives 921 ×
            // 691 px.
            params.width = (int) (d.getHeight() * 0.48);
            params.height = (int) (d.getHeight() * 0.36);
            sDialog.getWindow().setAttributes(params);

            sDialog.show();
            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_d_active_content_cancle);
            tv_cancle.setOnClickListener(this);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_d_active_content_ok);
            if (type == 0) {
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActiveContentActivity.this.dialog.show();
                        sDialog.dismiss();
                        SharedPreferences.Editor et = sp.edit();
                        et.putInt("times", 1);
                        et.commit();
                        signUpActive(0);
                    }
                });
            } else if (type == 1) {
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActiveContentActivity.this.dialog.show();
                        sDialog.dismiss();
                        SharedPreferences.Editor et = sp.edit();
                        et.putInt("times", 1);
                        et.commit();
                        signUpActive(1);
                    }
                });
            }

        } else {
            if (type == 0) {
                dialog.show();
                signUpActive(0);
            } else if (type == 1) {
                dialog.show();
                signUpActive(1);
            }
        }

    }

    /**
     * Deletes the activity. Any successful HTTP response sends the "com.fenbelio.about.active"
     * broadcast and closes the screen, whatever the status in the body; a failure only dismisses
     * the dialog.
     */
    private void delActive() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("id", tid);
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/Activity/delActivity", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("dev", "删除成功" + responseInfo.result);
                Intent intent = new Intent("com.fenbelio.about.active");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Leaves the activity. Only status 0 resets isIfSignUp, brings back the sign-up entries and
     * reloads the participant grid; other statuses change nothing on screen.
     */
    private void cancelActive() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("id", tid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/activity/cancelApply", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job, "status") == 0) {
                    isIfSignUp = 0;
                    dialog.dismiss();
                    signUpList();
                    ll_sign_up.setVisibility(View.VISIBLE);
                    btn_out_active.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.e("dev", "取消报名失败");
            }
        });
    }

    /**
     * Joins with the chosen label. Status 0 switches to the leave button and reloads the grid, and
     * status 7 means the activity is full.
     */
    private void signUpActive(int type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("id", tid);
        params.addBodyParameter("lableid", String.valueOf(type));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/activity/addApply", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job, "status") == 0) {
                    isIfSignUp = 1;
                    ll_sign_up.setVisibility(View.GONE);
                    btn_out_active.setVisibility(View.VISIBLE);
                    signUpList();
                } else if (XString.getInt(job, "status") == 7) {
                    Toast.makeText(ActiveContentActivity.this, "活动报名名额已满", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.e("dev", "报名失败");
            }
        });
    }

    /**
     * Reloads the participant list after joining or leaving; failures are ignored and the old grid
     * stays.
     */
    private void signUpList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("id", tid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service-host.example/api/activity/getApplyList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(job, "status").equals("0")) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    initImg(jar);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    //导航
    /**
     * 计算驾车路线
     */
    private void calculateDriverRoute() {
        // Nothing to navigate to before the details have loaded.
        if (rendeLatLon == null) {
            return;
        }
        String[] rends = rendeLatLon.split("\\|");
        // The start is the position stored in MyApplication, and the end is the assembly point
        // parsed from its "lat|lon" string.
        mStartPoint = new NaviLatLng(Double.valueOf(MyApplication.getLat()), Double.valueOf(MyApplication.getLon()));
        mEndPoint = new NaviLatLng(Double.valueOf(rends[0]), Double.valueOf(rends[1]));
        mStartPoints.clear();
        mStartPoints.add(mStartPoint);
        mEndPoints.clear();
        mEndPoints.add(mEndPoint);
        boolean issuccess = mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
        // NaviActivity opens only when calculateDriveRoute returns true; otherwise the user sees a
        // planning-failed toast.
        if (issuccess == true) {
            // 跳转导航组件
            Intent intent = new Intent(this, NaviActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "路径规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigation needs the GPS provider. When it is off, the location settings screen opens, and
     * the user must tap the assembly point again afterwards.
     */
    public void turnGPSOn() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSOn) {
            calculateDriverRoute();
        } else {
            Toast.makeText(this, "请您开启GPS！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);

        }

    }

    /**
     * The popup may have been closed by an outside touch, which does not clear ifpdis, so the flag
     * is reset here so that the next share tap opens it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls must stay paired between onResume and onPause for the analytics
        // page timing.
        MobclickAgent.onPageStart("活动详情页面");
        MobclickAgent.onResume(this);
        ifpdis = false;
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动详情页面");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only drive routes are requested, so the bus and walk callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        // With no route, the dialog is still dismissed and the map keeps only its markers.
        if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            dialog.dismiss();
            return;
        }
        // Only the first suggested path is drawn.
        DrivePath drivePath = result.getPaths().get(0);
        MyDrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos());
        // Removing before adding keeps the overlay's own elements from being drawn twice.
        routeOverlay.removeFromMap();
        routeOverlay.addToMap();
        // Fits the camera to the whole route, because marker did not move it in the route case.
        routeOverlay.zoomToSpan();
        dialog.dismiss();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

}
