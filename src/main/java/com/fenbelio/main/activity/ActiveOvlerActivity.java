/*
 * Shows a driving route on an AMap map between a start and an end point passed in the launching
 * Intent, with up to three optional waypoints, and lets the user confirm it. onCreate reads the
 * Intent extras into fields, creates the map, then initMap marks each waypoint whose latitude and
 * longitude are both nonzero and starts an asynchronous drive route search, whose result
 * onDriveRouteSearched draws. On confirmation the coordinates and names are copied into static
 * fields of AddAcitveActivity before this activity finishes, so that activity reads them as shared
 * state. Each lifecycle callback forwards to the MapView.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MyDrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划页面
 */
public class ActiveOvlerActivity extends AppCompatActivity implements
        RouteSearch.OnRouteSearchListener,View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private Button btn;
    private ImageView img_back;
    private TextView tv_dis;
    private TextView tv_time;
    private TextView tv_num;
    /**
     * Coordinates read from the Intent; a missing extra defaults to 0, and a waypoint pair left at
     * 0 is treated as no waypoint by initMap.
     */
    private double slat,slon,elat,elon,onelat=0,onelon=0,twolat=0,twolon=0,threelat=0,threelon=0;
    private RouteSearch.FromAndTo fromAndTo;
    private RouteSearch routeSearch;//路线规划
    /**
     * Route label built from the from and to extras joined by a hyphen, e.g. A and B give A-B.
     */
    private String allAddress;
    private String start_name,end_name,one_name,two_name,three_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_ovler);

        // Views and Intent data are loaded first; initMap runs last because it needs aMap.
        initCon();
        initDate();

        mapView= (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);

        if (aMap==null){
            aMap=mapView.getMap();
        }
        aMap.getUiSettings().setZoomPosition(1);

        initMap();
    }

    /**
     * 控件初始化
     */
    private void initCon(){
        btn= (Button) findViewById(R.id.btn_start_dao);
        img_back= (ImageView) findViewById(R.id.img_back_ovler);
        tv_dis= (TextView) findViewById(R.id.tv_ovler_dis);
        tv_time= (TextView) findViewById(R.id.tv_ovler_time);
        tv_num= (TextView) findViewById(R.id.tv_ovler_num);
        img_back.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * 接收数据
     */
    private void initDate(){
        Intent intent=getIntent();
        slat=intent.getDoubleExtra("slat",0);
        slon=intent.getDoubleExtra("slon",0);
        elat=intent.getDoubleExtra("elat",0);
        elon=intent.getDoubleExtra("elon",0);
        onelat=intent.getDoubleExtra("onelat",0);
        onelon=intent.getDoubleExtra("onelon",0);
        twolat=intent.getDoubleExtra("twolat",0);
        twolon=intent.getDoubleExtra("twolon",0);
        threelat=intent.getDoubleExtra("threelat",0);
        threelon=intent.getDoubleExtra("threelon",0);
        allAddress=intent.getStringExtra("from")+"-"+intent.getStringExtra("to");
        start_name=intent.getStringExtra("from");
        end_name=intent.getStringExtra("to");
        one_name=intent.getStringExtra("one");
        two_name=intent.getStringExtra("two");
        three_name=intent.getStringExtra("three");
    }

    /**
     * 标记途经点并发起驾车路线规划
     */
    private void initMap(){
        List<LatLonPoint> list_points=new ArrayList<>();

        LatLonPoint start=new LatLonPoint(slat,slon);
        LatLonPoint end=new LatLonPoint(elat,elon);
        // A waypoint counts only if both its latitude and longitude are nonzero; the marker anchor
        // (0.5, 1) puts the bottom centre of the icon on the point.
        if (onelat!=0&&onelon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f,1).position(new LatLng(onelat,onelon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint one=new LatLonPoint(onelat,onelon);
            list_points.add(one);
        }
        if (twolat!=0&&twolon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f,1).position(new LatLng(twolat,twolon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint two=new LatLonPoint(twolat,twolon);
            list_points.add(two);
        }
        if (threelat!=0&&threelon!=0){
            aMap.addMarker(new MarkerOptions().anchor(0.5f,1).position(new LatLng(threelat,threelon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
            LatLonPoint three=new LatLonPoint(threelat,threelon);
            list_points.add(three);
        }
        // Only start and end go into FromAndTo; waypoints travel separately in the query, in the
        // order one, two, three.
        fromAndTo=new RouteSearch.FromAndTo(start, end);


        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Default driving mode with the collected waypoints, no avoid areas (null) and an empty
        // avoid-road string.
        RouteSearch.DriveRouteQuery driveRouteQuery=new RouteSearch.DriveRouteQuery(fromAndTo,RouteSearch.DrivingDefault,list_points,null,"");
        // Runs in the background; the result comes back through onDriveRouteSearched on this
        // listener.
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);//开始算路

    }

    /**
     * Only a drive route is requested, so the bus and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // The status code i is not checked; a null or empty result returns early and leaves only
        // the waypoint markers on the map.
        if (driveRouteResult==null||driveRouteResult.getPaths()==null||driveRouteResult.getPaths().isEmpty()){
            return;
        }
        // Only the first path returned is drawn.
        DrivePath drivePath=driveRouteResult.getPaths().get(0);
        MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
                this, aMap, drivePath,
                driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos());

        // The overlay is cleared before being added, then zoomToSpan moves the camera so the whole
        // route fits on screen.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart( "路径规划" );
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    /**
     * 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "路径规划" );
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_ovler:
                finish();
                break;
            case R.id.btn_start_dao:
                // Writes straight into static members of AddAcitveActivity instead of returning a
                // result Intent; absent waypoints are copied as 0, the same rule initMap uses.
                AddAcitveActivity.tv_route.setText(allAddress);
                //要计算的距离的起始点经纬度坐标
                AddAcitveActivity.routeStartLat=slat;
                AddAcitveActivity.routeStartLon=slon;
                AddAcitveActivity.routeEndLat=elat;
                AddAcitveActivity.routeEndLon=elon;
                AddAcitveActivity.oneWayLat=onelat;
                AddAcitveActivity.oneWayLon=onelon;
                AddAcitveActivity.twoWayLat=twolat;
                AddAcitveActivity.twoWayLon=twolon;
                AddAcitveActivity.threeWayLat=threelat;
                AddAcitveActivity.threeWayLon=threelon;
                //路线名字
                AddAcitveActivity.oneName=one_name;
                AddAcitveActivity.twoName=two_name;
                AddAcitveActivity.threeName=three_name;
                AddAcitveActivity.startName=start_name;
                AddAcitveActivity.endName=end_name;
                // Closing returns to the previous screen, which then reads the values set above.
                finish();
                break;
        }
    }
}
