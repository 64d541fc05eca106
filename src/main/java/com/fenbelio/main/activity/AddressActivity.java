/*
 * Lets the user pick a destination either by typing a keyword or by moving the map. Typing
 * requests input tips for the selected city and geocodes any tip that has no coordinates. When the
 * map stops moving, a nearby POI search runs around its center. Both paths fill the same list
 * view, and tapping an item stores its name, coordinates and district in the to* fields and
 * recenters the map. Confirming posts the choice to the server and hands it back to the calling
 * activity through setResult.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.AddressAdapter;
import com.fenbelio.main.modle.Address;
import com.fenbelio.main.utils.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for clicks, input tips, text edits, camera moves and POI results, so
 * all callbacks share the fields below.
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener, Inputtips.InputtipsListener, TextWatcher, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {
    private ImageView img_clear;
    private TextView tv_ok;
    private EditText et_address;
    private ImageView img_back;
    private ListView list_view_address;
    private Inputtips inputtips;
    private InputtipsQuery inputtipsQuery;

    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;

    private String toCity;//展示位置
    private double toLat;//目的地的纬度
    private double toLon;//目的地的经度
    private String toLocation;//目的地城市区域

    /**
     * Holds the field's text as it was just before the latest edit; afterTextChanged reads it to
     * decide whether to search.
     */
    private CharSequence temp;
    /**
     * Result code passed to setResult on confirm, so the caller can tell this result apart from
     * others.
     */
    public static final int REST = 3;

    /**
     * Set to false just before a list tap recenters the map, so the camera-finish callback that
     * follows skips one POI search and then resets to true.
     */
    private boolean ifTouch = true;

    private PoiSearch.Query queryPoi;
    private PoiSearch search;

    /**
     * Backs the POI-search adapter; it is cleared and refilled on each non-empty POI result.
     */
    private List<Address> data = null;
    /**
     * Mirrors the latest input-tip list at the moment the adapter is built.
     */
    private List<Address> data2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate before initMap calls getMap, and initCon must run
        // first because initMap may write to et_address.
        mapView.onCreate(savedInstanceState);
        initCon();
        initMap();
    }

    private void initMap() {
        Intent jIntent = getIntent();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnCameraChangeListener(this);
        // Zoom is set first, so the later center moves keep level 17.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        geocoderSearch = new GeocodeSearch(this);
        // Uses the caller's place only when both coordinates are non-zero and a name is given;
        // otherwise the map centers on the location the application holds. Prefilling et_address
        // also fires the text watcher.
        if (jIntent.getDoubleExtra("jlat", 0) != 0 && jIntent.getDoubleExtra("jlon", 0) != 0 && jIntent.getStringExtra("jname") != null) {
            et_address.setText(jIntent.getStringExtra("jname"));
            LatLng lmain = new LatLng(jIntent.getDoubleExtra("jlat", 0), jIntent.getDoubleExtra("jlon", 0));
            setCenterMap(lmain);
        } else {
            LatLng lmain = new LatLng(Double.valueOf(MyApplication.getLat()), Double.valueOf(MyApplication.getLon()));
            setCenterMap(lmain);
        }
    }

    private void setCenterMap(LatLng ll) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
    }

    private void initCon() {
        data = new ArrayList<Address>();
        data2 = new ArrayList<Address>();
        tv_ok = (TextView) findViewById(R.id.tv_ok_address);
        et_address = (EditText) findViewById(R.id.et_address);
        list_view_address = (ListView) findViewById(R.id.listview_address);
        tv_ok.setOnClickListener(this);
        et_address.addTextChangedListener(this);
        img_back = (ImageView) findViewById(R.id.img_back_address);
        img_back.setOnClickListener(this);
        img_clear = (ImageView) findViewById(R.id.img_address_clear_data);
        img_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_address:
                finish();
                break;
            // Clearing the field triggers afterTextChanged, which hides the clear icon and drops
            // the adapter as well.
            case R.id.img_address_clear_data:
                img_clear.setVisibility(View.GONE);
                et_address.setText(null);
                list_view_address.setAdapter(null);
                break;
            case R.id.tv_ok_address:
                // If nothing was tapped yet, toCity and toLocation are null and both coordinates
                // are 0.0.
                Intent intent = new Intent();
                intent.putExtra("toName", toCity);
                intent.putExtra("tolat", toLat);
                intent.putExtra("tolon", toLon);
                intent.putExtra("tolocation", toLocation);

                MD5 md5 = new MD5();
                // Token is the MD5 of a fixed string and is sent as a body parameter.
                String search_token = md5.md5("API_TOKEN_SECRET");
                HttpUtils httpUtils = new HttpUtils();
                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                params.addBodyParameter("token", search_token);
                // Falls back to the login id saved in the "login_sp" preferences when the
                // application has no user id in memory; that value is null if it was never saved.
                if (MyApplication.getuId() == null) {
                    SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
                    params.addBodyParameter("uid", sp.getString("login_id", null));
                } else {
                    params.addBodyParameter("uid", MyApplication.getuId());
                }
                params.addBodyParameter("lat", String.valueOf(toLat));
                params.addBodyParameter("lng", String.valueOf(toLon));
                params.addBodyParameter("location", toCity);
                // Both callbacks are empty, so the outcome is ignored and the activity finishes
                // without waiting for the response.
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api-host.example/api/register/ajaxAddMapInfo", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
                // Result extras use the keys toName, tolat, tolon and tolocation.
                setResult(REST, intent);
                finish();

        }
    }

    private void search(String keyword) {
        // Tips are limited to the city selected in the application.
        inputtipsQuery = new InputtipsQuery(keyword, MyApplication.getSelectCity());
        inputtips = new Inputtips(this, inputtipsQuery);
        inputtips.setQuery(inputtipsQuery);
        inputtips.requestInputtipsAsyn();
        inputtips.setInputtipsListener(this);
    }

    @Override
    //搜索地址信息
    public void onGetInputtips(List<Tip> list, int rCode) {
        List<Address> alist2 = new ArrayList<>();
        // A null or empty tip list changes nothing, so the previous list stays on screen.
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int index = 0; index < count; index++) {
                final Tip tp = list.get(index);
                // Tips with an empty district are skipped.
                if (!tp.getDistrict().equals("")) {
                    if (tp.getPoint() != null) {//如果有坐标，直接使用这个坐标
                        Address address = new Address();
                        address.setDistrict(tp.getDistrict());
                        address.setName(tp.getName());
                        address.setLatLonPoint(tp.getPoint());
                        address.setIfTouch(false);
                        alist2.add(address);
                    } else {//如果没有坐标，通过地址去获取坐标
                        final Address address = new Address();
                        address.setDistrict(tp.getDistrict());
                        address.setName(tp.getName());
                        address.setIfTouch(false);
                        GeocodeQuery query = new GeocodeQuery(tp.getName(), null);
                        // Each tip without coordinates gets its own search and listener, so every
                        // callback writes to its own address object.
                        geocoderSearch = new GeocodeSearch(this);//每个地址自己的查询和回调
                        geocoderSearch.getFromLocationNameAsyn(query);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                                if (geocodeResult == null) {//查询失败
                                    return;
                                }
                                List<GeocodeAddress> list = geocodeResult.getGeocodeAddressList();
                                LatLonPoint lp_no = null;
                                // With several matches, only the last point is kept. An empty
                                // match list leaves lp_no null, and the address is never added.
                                for (int index = 0; index < list.size(); index++) {
                                    lp_no = list.get(index).getLatLonPoint();
                                }
                                if (lp_no != null) {//使用最后一个结果的坐标
                                    address.setLatLonPoint(lp_no);
                                    alist2.add(address);
                                    if (list_view_address.getAdapter() != null) {//列表显示的是这次的结果时，加上这个地址
                                        ((AddressAdapter) list_view_address.getAdapter()).notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                }
            }
            //listview刷新
            data2.clear();
            data2.addAll(alist2);
            // The adapter wraps alist2 itself, not data2, so addresses added later by geocode
            // callbacks appear once notifyDataSetChanged runs.
            final AddressAdapter adapter = new AddressAdapter(this, alist2);
            list_view_address.setAdapter(adapter);
            list_view_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps exactly one item marked as touched, so the adapter can highlight the
                    // current pick.
                    for (Address addr : alist2) {
                        addr.setIfTouch(false);
                    }
                    alist2.get(position).setIfTouch(true);
                    adapter.notifyDataSetChanged();
                    toCity = alist2.get(position).getName();
                    toLat = alist2.get(position).getLatLonPoint().getLatitude();
                    toLon = alist2.get(position).getLatLonPoint().getLongitude();
                    toLocation = alist2.get(position).getDistrict();
                    LatLonPoint l = alist2.get(position).getLatLonPoint();
                    LatLng poiLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                    // Stops the camera change caused by setCenterMap from replacing this list with
                    // a POI search.
                    ifTouch = false;
                    setCenterMap(poiLatLng);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches only when both the previous and the current text are non-empty. For example,
        // typing the first character into an empty field sees a temp length of 0, so it takes the
        // else branch and no search runs until a second character is typed.
        if (temp.length() > 0 && !et_address.getText().toString().equals("")) {
            img_clear.setVisibility(View.VISIBLE);
            String keyword = et_address.getText().toString();
            search(keyword);
        } else {
            img_clear.setVisibility(View.GONE);
            // Removing the adapter empties the list shown under the field.
            list_view_address.setAdapter(null);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        LatLonPoint lao = new LatLonPoint(target.latitude, target.longitude);
        // A move made by the user searches around the new center; a move made by a list tap only
        // re-arms the flag.
        if (ifTouch) {
            searchPoi(lao);
        } else {
            ifTouch = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level and session analytics are started here and ended as a pair in onPause.
        MobclickAgent.onPageStart("搜索地址页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // The map view needs every lifecycle call forwarded to it for rendering and resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索地址页面");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state across recreation.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        final List<Address> alist = new ArrayList<>();
        // A null result is handled the same as an empty one, leaving the current list unchanged.
        final ArrayList<PoiItem> items = poiResult == null ? null : poiResult.getPois();
        if (items != null && items.size() > 0) {
            int count = items.size();
            for (int index = 0; index < count; index++) {
                PoiItem item = items.get(index);
                Address address = new Address();
                address.setName(item.getTitle());
                // Province name and area name are joined with no separator.
                address.setDistrict(item.getProvinceName() + item.getAdName());
                address.setLatLonPoint(item.getLatLonPoint());
                address.setIfTouch(false);
                alist.add(address);
            }
            data.clear();
            data.addAll(alist);
            // Unlike the tip path, this adapter wraps the data field, while the click handler
            // indexes alist; both hold the same Address objects, so flag changes show up in the
            // adapter.
            final AddressAdapter adapter = new AddressAdapter(this, data);
            list_view_address.setAdapter(adapter);
            //点击进行对adapter刷新
            list_view_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (Address addr : alist) {
                        addr.setIfTouch(false);
                    }
                    alist.get(position).setIfTouch(true);
                    adapter.notifyDataSetChanged();
                    toCity = alist.get(position).getName();
                    toLat = alist.get(position).getLatLonPoint().getLatitude();
                    toLon = alist.get(position).getLatLonPoint().getLongitude();
                    toLocation = alist.get(position).getDistrict();
                    LatLonPoint l = alist.get(position).getLatLonPoint();
                    LatLng poiLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                    ifTouch = false;
                    setCenterMap(poiLatLng);
                }
            });
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    private void searchPoi(LatLonPoint latlon) {
        // Empty keyword with three category types joined by "|", limited to the selected city.
        queryPoi = new PoiSearch.Query("", "摩托车服务|地名地址信息|生活服务", MyApplication.getSelectCity());
        // Only the first page of 10 results is requested.
        queryPoi.setPageSize(10);
        queryPoi.setPageNum(1);
        search = new PoiSearch(this, queryPoi);
        // Restricts results to a 1000-metre circle around the map center.
        search.setBound(new PoiSearch.SearchBound(latlon, 1000));
        search.searchPOIAsyn();
        search.setOnPoiSearchListener(this);
    }
}
