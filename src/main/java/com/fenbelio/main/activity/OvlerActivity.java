/*
 * Plans a driving route from a start point to an end point, passing up to three optional
 * waypoints, all given as double extras, and shows it on an AMap MapView. onCreate shows a
 * progress dialog, starts GPS on the shared AMapNavi instance and reads the coordinates. It then
 * runs two separate calculations over the same waypoints. initMap draws waypoint markers and asks
 * RouteSearch asynchronously for a drive route; its result in onDriveRouteSearched fills the time,
 * distance and traffic-light labels and draws the path. calculateDriverRoute asks AMapNavi for a
 * navigation route and, when accepted, wires the start button to the GPS check that opens
 * NaviActivity. The lifecycle callbacks forward to the MapView and to Umeng page statistics.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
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
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MyDrivingRouteOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 有途经点时规划路线
 */
public class OvlerActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener {

    private MapView mapView;
    private AMap aMap;

    private RouteSearch routeSearch;
    private RouteSearch.FromAndTo fromAndTo;

    private AMapNavi mAmapNavi;

    private Button btn;
    private ImageView img_back;
    private TextView tv_dis;
    private TextView tv_time;

    /**
     * Start and end coordinates from the intent. A missing extra reads as 0.
     */
    private double slat;
    private double slon;
    private double elat;
    private double elon;

    /**
     * Waypoint coordinates. A waypoint is used only when both its latitude and longitude are
     * nonzero, so an absent pair (both default 0) is dropped.
     */
    private double onelat, onelon, twolat, twolon, threelat, threelon;

    private ProgressDialog dialog;

    private TextView tv_num;

    /**
     * AMapNavi.calculateDriveRoute takes lists of starts and ends, so each list holds exactly one
     * point, rebuilt in calculateDriverRoute.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private NaviLatLng mStartPoint = new NaviLatLng();
    private NaviLatLng mEndPoint = new NaviLatLng();//导航所需要的起点和终点


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovler);
        // Runs first so the progress dialog is visible while the asynchronous route search is
        // pending.
        init();

        mAmapNavi = AMapNavi.getInstance(this);
        mAmapNavi.startGPS();//开始GPS定位


        // Views are bound before calculateDriverRoute, which attaches a listener to btn.
        btn = (Button) findViewById(R.id.btn_start_dao);
        img_back = (ImageView) findViewById(R.id.img_back_ovler);
        tv_dis = (TextView) findViewById(R.id.tv_ovler_dis);
        tv_time = (TextView) findViewById(R.id.tv_ovler_time);
        tv_num = (TextView) findViewById(R.id.tv_ovler_num);

        // Extras are read before initMap and calculateDriverRoute, both of which use these fields.
        Intent intent = getIntent();
        slat = intent.getDoubleExtra("slat", 0);
        slon = intent.getDoubleExtra("slon", 0);
        elat = intent.getDoubleExtra("elat", 0);
        elon = intent.getDoubleExtra("elon", 0);


        onelat = intent.getDoubleExtra("onelat",0);
        onelon = intent.getDoubleExtra("onelon",0);
        twolat = intent.getDoubleExtra("twolat",0);
        twolon = intent.getDoubleExtra("twolon",0);
        threelat = intent.getDoubleExtra("threelat",0);
        threelon = intent.getDoubleExtra("threelon",0);


        mapView = (MapView) findViewById(R.id.map);
        // AMap's MapView must receive the activity's lifecycle calls. onCreate is forwarded here,
        // and onResume, onPause, onDestroy and onSaveInstanceState are forwarded below.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setZoomPosition(1);


        // aMap must be assigned before this call because initMap adds markers to it.
        initMap();

        calculateDriverRoute();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void init() {
        dialog = MyApplication.getDialog(this);
        dialog.show();
    }

    private void initMap() {

        List<LatLonPoint> list_points = new ArrayList<LatLonPoint>();

        LatLonPoint start, end;
        start = new LatLonPoint(slat, slon);
        end = new LatLonPoint(elat, elon);

        // Example: onelat 30.5 with onelon 0 skips waypoint one entirely. Points are appended in
        // the order one, two, three, and that order is passed to the route query.
        if (onelat!=0&&onelon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(onelat, onelon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint one = new LatLonPoint(onelat, onelon);
            list_points.add(one);
        }
        if (twolat!=0&&twolon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(twolat, twolon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint two = new LatLonPoint(twolat, twolon);
            list_points.add(two);
        }
        if (threelat!=0&&threelon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(new LatLng(threelat, threelon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint three = new LatLonPoint(threelat, threelon);
            list_points.add(three);
        }


        // FromAndTo holds only the start and end; the waypoints go separately into the query.
        fromAndTo = new RouteSearch.FromAndTo(
                start, end);


        // 初始化routeSearch 对象
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        //构造 DriveRouteQuery 类，传入计算路径需要的参数。
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, list_points, null, "");
        // 异步路径规划驾车模式查询
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);


    }

    private void calculateDriverRoute() {


        // Uses the same nonzero filter and order as initMap, so the displayed route and the
        // navigation route share the same waypoints.
        List<NaviLatLng> naviPoints = new ArrayList<NaviLatLng>();
        if (onelat!=0&&onelon!=0){
            NaviLatLng one = new NaviLatLng(onelat, onelon);
            naviPoints.add(one);
        }
        if (twolat!=0&&twolon!=0){
            NaviLatLng two = new NaviLatLng(twolat, twolon);
            naviPoints.add(two);
        }
        if (threelat!=0&&threelon!=0){
            NaviLatLng three = new NaviLatLng(threelat, threelon);
            naviPoints.add(three);
        }

        mStartPoint = new NaviLatLng(slat, slon);
        mEndPoint = new NaviLatLng(elat, elon);
        // Cleared before adding so repeated calls keep exactly one start and one end.
        mStartPoints.clear();
        mStartPoints.add(mStartPoint);

        mEndPoints.clear();
        mEndPoints.add(mEndPoint);

        // The boolean says whether AMapNavi accepted the calculation. The button gets a listener
        // only on true; otherwise a failure toast is shown and the button does nothing.
        if (mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, naviPoints,
                AMapNavi.DrivingDefault)) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnGPSOn();
                }
            });
        } else {
            Toast.makeText(this, "路径规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void turnGPSOn() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        //判断gps是否打开
        //GPS_PROVIDER是指GPS设备
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS is on, so NaviActivity is opened with no extras.
            Intent intent = new Intent(OvlerActivity.this, NaviActivity.class);
            startActivity(intent);

        } else {
            //如果没有打开，提示用户去打开
            Toast.makeText(this, "请您开启GPS！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings with request code 0. The button keeps its
            // listener, so tapping it again after returning repeats the GPS check.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Dismissed before the empty-result check so the dialog closes even when no path is found.
        dialog.dismiss();
        if (driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
            return;
        }
        // Only the first returned path is shown.
        DrivePath drivePath = driveRouteResult.getPaths()
                .get(0);
        // Duration is in seconds and uses integer division. For example, 4500 gives 4500/3600 = 1
        // hour and 75 % 60 = 15, producing "1小时15分钟"; 1500 gives 0 hours and falls to "25分钟".
        if (drivePath.getDuration() / 60 / 60 > 0) {
            tv_time.setText(drivePath.getDuration() / 60 / 60 + "小时" + drivePath.getDuration() / 60 % 60 + "分钟");
        } else {
            tv_time.setText(drivePath.getDuration() / 60 + "分钟");
        }
        // The ".0" pattern prints one decimal with no leading integer zero. 2500 m gives "2.5公里",
        // while 800 m formats as ".8", so the else branch prepends "0" to give "0.8公里".
        DecimalFormat df = new DecimalFormat(".0");
        if (drivePath.getDistance() / 1000 > 1) {
            tv_dis.setText(df.format(drivePath.getDistance() / 1000) + "公里");
        } else {
            tv_dis.setText(0 + df.format(drivePath.getDistance() / 1000) + "公里");
        }

        // Shows the traffic-light count AMap reports for the chosen path.
        tv_num.setText("途径红路灯" + drivePath.getTotalTrafficlights() + "个");

        MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
                this, aMap, drivePath,
                driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos());
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView releases its map resources along with the activity.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The page name must match the onPageEnd call in onPause so Umeng pairs the start and end
        // of the visit.
        MobclickAgent.onPageStart("路径规划页面"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("路径规划页面");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its state so the Bundle passed to mapView.onCreate can restore
        // it.
        mapView.onSaveInstanceState(outState);
    }

}
