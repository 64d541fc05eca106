/*
 * Shows an activity's planned driving route on an AMap map and, when the "ifsign" extra is 1,
 * keeps the user's position and other participants' positions up to date. Intent extras supply
 * "start", "end" and "jihe" as "lat|lng" strings, and "way" and "rest" as comma-separated lists of
 * such pairs where an entry "0" is skipped. onCreate turns these into markers, asks RouteSearch
 * asynchronously for a drive route to draw, and separately asks AMapNavi to compute the same route
 * for the navigation button. Once location is enabled, each fix posts the user's coordinates, and
 * on status 0 the participant markers in mlist are reloaded. Leaving posts empty coordinates, and
 * the reply then finishes the activity and stops location.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MyDrivingRouteOverlay;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//活动路线
public class ActiveRouteActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener,View.OnClickListener,
        AMapLocationListener, LocationSource{

    private Intent intent;

    private MapView mapView;
    /**
     * Start/end pair built in initMap and passed to the drive route query there.
     */
    private RouteSearch.FromAndTo fromAndTo;
    /**
     * Created in initMap with this activity as listener, so results arrive in
     * onDriveRouteSearched.
     */
    private RouteSearch routeSearch;

    private AMap aMap;
    private ImageView img_back;

    private Button naviBtn;
    private String userId,token;
    private ProgressDialog dialog;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;

    /**
     * Navigation engine obtained in onCreate, where GPS is started before calculateDriverRoute
     * asks it for a route.
     */
    private AMapNavi mAmapNavi;
    /**
     * The navigation call takes lists, so the start and end points each sit in a one-element list
     * that calculateDriverRoute clears before refilling.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private NaviLatLng mStartPoint = new NaviLatLng();
    private NaviLatLng mEndPoint = new NaviLatLng();

    /**
     * Participant markers added by initReq; initPost removes them from the map and empties the
     * list before each reload, so a refresh replaces them instead of stacking duplicates.
     */
    private List<Marker> mlist = new ArrayList<>();

    /**
     * Counts initReq calls so that only the first one zooms to 17; later refreshes leave the zoom
     * level alone.
     */
    private int mapSuo = 0;//地图缩放次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_route);

        intent = this.getIntent();

        mapView = (MapView) findViewById(R.id.map_active_route);
        mapView.onCreate(savedInstanceState);
        // The navigation instance must exist before calculateDriverRoute runs at the end of
        // onCreate.
        mAmapNavi = AMapNavi.getInstance(this);
        mAmapNavi.startGPS();//开始定位
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Order matters: init sets the dialog that initMap shows, and initCon gives naviBtn the
        // listener that calculateDriverRoute replaces on success.
        init();
        initCon();
        initJihe();
        initMap();
        initRest();
        calculateDriverRoute();
    }

    //初始化集合点
    private void initJihe(){
        // split takes a regex, so the pipe is escaped; "31.2|121.4" yields a marker at latitude
        // 31.2, longitude 121.4, and a value without "|" leaves no slist[1].
        String[] slist = intent.getStringExtra("jihe").split("\\|");
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1f)//锚点为图标底部中点
                .position(new LatLng(Double.valueOf(slist[0]),Double.valueOf(slist[1]))));
    }

    //初始化途经点
    private void initWayPoint(){
        Log.e("zhao","途经点集合" + intent.getStringExtra("way"));
    }

    //初始化自己
    private void initMain(){
        // Sets up the map's own location layer, which is only reached when ifsign is 1 and ifstop
        // is not "3".
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.touming));
        // Stroke and fill with alpha 0 keep the accuracy circle from being drawn.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));//设置圆形的填充颜色
        aMap.getUiSettings().setZoomPosition(1);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // Makes the map call activate and deactivate on this activity, so fixes come from the
        // client built in activate.
        aMap.setLocationSource(this);//设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling the layer is what triggers activate and starts continuous location.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Must run before any request or dialog call, because the token, user id, HTTP and bitmap
     * helpers and the shared dialog are all set here.
     */
    private void init() {
        httpUtils = new HttpUtils();
        bitmapUtils =  new BitmapUtils(this);
        token = MyApplication.getToken();//token
        userId = MyApplication.getAppId(this); //id
        dialog = MyApplication.getDialog(this);
    }

    private void initCon() {
        img_back = (ImageView) findViewById(R.id.img_back_active_route);
        img_back.setOnClickListener(this);
        naviBtn = (Button)findViewById(R.id.btn_start_active_route_dao);
        naviBtn.setOnClickListener(this);
    }

    /**
     * The navigation button is registered here too but has no case; it gets its working listener
     * in calculateDriverRoute once route calculation succeeds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_active_route:
                // Empty coordinates mark leaving: the success callback of initPost then finishes
                // the activity instead of reloading markers.
                initPost("","");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The post is asynchronous, so the finish in its callback happens only after a reply with
        // status 0.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            initPost("","");
        }
        return super.onKeyDown(keyCode,event);
    }

    //上传接口
    private void initPost(final String mylat, final String mylon){
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",userId);
        params.addBodyParameter("lat",mylat);
        params.addBodyParameter("lng",mylon);
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/user/updatelatlng", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    // Both values must be non-empty to count as a position; the back paths pass
                    // two empty strings.
                    if(!mylat.equals("") && !mylon.equals("")) {
                        //清空上一个的
                        if (mlist.size() > 0) {
                            // Markers are removed from the map before the list is cleared,
                            // otherwise they would stay drawn with no reference left to remove
                            // them.
                            for (Marker m : mlist) {
                                m.remove();
                            }
                            mlist.clear();
                        }
                        initReq();
                    }else{
                        ActiveRouteActivity.this.finish();
                        // Stopping location here means no further fixes trigger new posts after
                        // the screen closes.
                        deactivate();
                        Log.e("zhao","经纬度为空");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("zhao","行车管理上传失败");
            }
        });
    }

    //行车管理
    private void initReq(){
        mapSuo++;
        // mapSuo is 1 only on the first call, so the zoom to 17 happens once.
        if(mapSuo == 1) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("id",intent.getStringExtra("aid"));
        params.addBodyParameter("uid",userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/activity/getApplyOnline", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status") == 0){
                    JSONArray jar = XString.getJSONArray(job,"data");
                    if(jar.length() > 0){
                        for(int i = 0;i < jar.length();i ++){
                            final JSONObject njob = XString.getJSONObject(jar,i);
                            // Each participant gets its own inflated view, so every marker's icon
                            // is rendered from separate avatar and sex images.
                            final View view = View.inflate(ActiveRouteActivity.this, R.layout.mark_boy,null);
                            final ImageView img = (ImageView)view.findViewById(R.id.img_mark_boy);
                            final ImageView view1 = (ImageView)view.findViewById(R.id.img_mark_background);
                            ImageView img_sex = (ImageView)view.findViewById(R.id.img_mark_sex);
                            // Only "男" and "女" set a sex image; any other value leaves the
                            // layout's default.
                            if(XString.getStr(njob,"sex").equals("男")){
                                img_sex.setImageResource(R.mipmap.near_nan);
                            }else if(XString.getStr(njob,"sex").equals("女")){
                                img_sex.setImageResource(R.mipmap.near_nv);
                            }

                            final Marker marker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1f)//锚点为图标底部中点
                                    .title(String.valueOf(i))
                                    .position(new LatLng(Double.parseDouble(XString.getStr(njob,"lat")),Double.parseDouble(XString.getStr(njob,"lng")))));//根据经纬度来标注
                            mlist.add(marker);
                            // Until the avatar loads, the marker shows the default icon, because
                            // its options set none.
                            bitmapUtils.display(img, "http://service.example/Uploads/" + XString.getStr(njob,"avatar"), new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                    // The bitmap must be in the view before fromView snapshots it,
                                    // or the marker icon would lack the avatar.
                                    img.setImageBitmap(bitmap);
                                    marker.setIcon(BitmapDescriptorFactory.fromView(view));
                                }

                                @Override
                                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("zhao","行车管理请求失败");
            }
        });
    }


    /**
     * Both "start" and "end" must be present and non-empty to plan a route; with "way" =
     * "31.1|121.3,0,31.2|121.5" the "0" entry is skipped and two waypoints are marked and passed
     * to the query.
     */
    private void initMap(){
        if(!intent.getStringExtra("start").equals("") && !intent.getStringExtra("end").equals("")) {
            String[] starts = intent.getStringExtra("start").split("\\|");
            LatLonPoint start = new LatLonPoint(Double.valueOf(starts[0]), Double.valueOf(starts[1]));
            String[] ends = intent.getStringExtra("end").split("\\|");
            LatLonPoint end = new LatLonPoint(Double.valueOf(ends[0]), Double.valueOf(ends[1]));
            List<LatLonPoint> list_points = new ArrayList<>();
            String[] waypoints = intent.getStringExtra("way").split(",");
            for (int i = 0; i < waypoints.length; i++) {
                if (!waypoints[i].equals("0")) {
                    String[] point = waypoints[i].split("\\|");
                    //标注途经点
                    aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)//锚点为图标底部中点
                            .position(new LatLng(Double.valueOf(point[0]), Double.valueOf(point[1])))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
                    Log.e("zhao", "途经点" + Double.valueOf(point[0]) + "    " + Double.valueOf(point[1]));
                    LatLonPoint waypoint = new LatLonPoint(Double.valueOf(point[0]), Double.valueOf(point[1]));
                    list_points.add(waypoint);
                }
            }

            // The dialog stays up until onDriveRouteSearched dismisses it or, when ifsign is 1,
            // until the first successful location fix.
            dialog.show();
            fromAndTo = new RouteSearch.FromAndTo(start, end);
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            // Null avoid areas and an empty avoid-road string leave only the waypoints as
            // constraints.
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, list_points, null, "");
            //第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        }else{
            Toast.makeText(this,"该活动未规划路线",Toast.LENGTH_SHORT).show();
            // The same branch as the end of onDriveRouteSearched: ifstop "3" wins over ifsign, and
            // ifsign 1 starts location instead of dismissing.
            if(intent.getStringExtra("ifstop").equals("3")){
                dialog.dismiss();
            }else if(intent.getIntExtra("ifsign",0)==1){
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                initMain();
            }else{
                dialog.dismiss();
            }
        }
    }

    /**
     * Reads "rest" in the same comma and pipe format as "way" and marks each non-"0" entry; these
     * markers are not tracked, so they stay for the activity's life.
     */
    private void initRest(){
        String[] rests = intent.getStringExtra("rest").split(",");
        for(int i = 0; i < rests.length;i++){
            if(!rests[i].equals("0")){
                String[] rest = rests[i].split("\\|");
                //标注休息区
                aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1f)//锚点为图标底部中点
                        .position(new LatLng(Double.valueOf(rest[0]), Double.valueOf(rest[1])))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.xiuxiqu)));
            }
        }
    }

    /**
     * Parses the same extras as initMap into NaviLatLng points for AMapNavi, so the navigation
     * screen gets its route from the engine instead of the search result.
     */
    private void calculateDriverRoute() {
        if(!intent.getStringExtra("start").equals("") && !intent.getStringExtra("end").equals("")) {
            String[] starts = intent.getStringExtra("start").split("\\|");
            String[] ends = intent.getStringExtra("end").split("\\|");
            List<NaviLatLng> navi_points = new ArrayList<>();
            String[] waypoints = intent.getStringExtra("way").split(",");
            for (int i = 0; i < waypoints.length; i++) {
                if (!waypoints[i].equals("0")) {
                    String[] point = waypoints[i].split("\\|");
                    //标注途经点
                    aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1f)//锚点为图标底部中点
                            .position(new LatLng(Double.valueOf(point[0]), Double.valueOf(point[1])))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.jihedian_active_conent)));
                    Log.e("zhao", "途经点" + Double.valueOf(point[0]) + "    " + Double.valueOf(point[1]));
                    NaviLatLng navipoint = new NaviLatLng(Double.valueOf(point[0]), Double.valueOf(point[1]));
                    navi_points.add(navipoint);
                }
            }

            mStartPoint = new NaviLatLng(Double.valueOf(starts[0]), Double.valueOf(starts[1]));
            mEndPoint = new NaviLatLng(Double.valueOf(ends[0]), Double.valueOf(ends[1]));
            mStartPoints.clear();
            mStartPoints.add(mStartPoint);
            mEndPoints.clear();
            mEndPoints.add(mEndPoint);

            // Returns a flag at once, and only that flag decides whether the navigation button is
            // armed.
            boolean success = mAmapNavi.calculateDriveRoute(mStartPoints,
                    mEndPoints, navi_points,
                    AMapNavi.DrivingDefault);

            if (success) {
                // Replaces the listener set in initCon; if start or end is empty, or the call
                // returns false, the button never gets this listener.
                naviBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        turnGPSOn();
                    }
                });
            } else {
                Toast.makeText(this, "路径规划失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //打开GPS
    public void turnGPSOn(){
        LocationManager manager = (LocationManager)getSystemService(LOCATION_SERVICE);
        if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Intent intent = new Intent(ActiveRouteActivity.this,NaviActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(this,"请您开启GPS！",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only the first path is drawn; a null or empty result skips drawing but still reaches the
        // branch below, so the dialog is still dismissed.
        if(driveRouteResult != null && driveRouteResult.getPaths() != null && !driveRouteResult.getPaths().isEmpty()) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            //构造导航路线图类
            MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(this,aMap,drivePath,driveRouteResult.getStartPos(),driveRouteResult.getTargetPos());
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
            // Fits the camera to the whole route before the ifsign branch may zoom to 17.
            drivingRouteOverlay.zoomToSpan();//调整视野使到能够显示整个路线
        }

        if(intent.getStringExtra("ifstop").equals("3")){
            dialog.dismiss();
        }else if(intent.getIntExtra("ifsign",0)==1){
            // Zooms in before enabling location, so the first fix keeps the zoom of 17 when the
            // camera moves to it.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            initMain();
        }else{
            dialog.dismiss();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped and its client destroyed before the map view is destroyed.
        deactivate();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause under the same name.
        MobclickAgent.onPageStart("地图页面"); //统计页面
        MobclickAgent.onResume(this);
        // MapView needs every lifecycle call forwarded, including onSaveInstanceState below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("地图页面");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mLisener is null after deactivate, so fixes that arrive after stopping are ignored.
        if (mLisener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Dismisses the dialog left open by initMap or by the route callback when ifsign
                // is 1.
                dialog.dismiss();
                mLisener.onLocationChanged(amapLocation);
                amapLocation.getLocationType();//定位类型
                amapLocation.getLatitude();//纬度
                amapLocation.getLongitude();//经度
                LatLng lmain = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                // Moves the camera without changing zoom, so the zoom set earlier is kept while
                // following the user.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(lmain));
                //上传自己的经纬度
                initPost(String.valueOf(amapLocation.getLatitude()),String.valueOf(amapLocation.getLongitude()));
            } else {
                // Each failed fix logs its error code and info and shows a toast, every interval.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback handed over by the map in activate; forwarding fixes to it moves the location
     * layer.
     */
    private OnLocationChangedListener mLisener;
    /**
     * Created lazily in activate and set back to null in deactivate, so its null state tells
     * whether location is running.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    //激活定位
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mLisener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            // GPS is not forced first, so fixes may come from network sources.
            mLocationOption.setGpsFirst(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(3000);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //持续定位，不是单次定位
            mLocationOption.setOnceLocation(false);
            //设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // Mock locations are rejected.
            mLocationOption.setMockEnable(false);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        mLisener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }
}
