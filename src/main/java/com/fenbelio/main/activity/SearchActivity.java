/*
 * Collects a route's start, end and up to three waypoints, then starts a route screen with their
 * coordinates. The start defaults to the device location held by MyApplication. When the intent
 * extra "ifIs" equals 123, every point is instead prefilled from intent extras, and the search
 * hands off to ActiveOvlerActivity with place names. Each point is chosen by launching
 * AddressActivity for a result with its own request code, and onActivityResult writes the returned
 * name and coordinates into the matching fields. Outside the 123 mode, onResume loads the user's
 * route history from the server into the list, and the clear button deletes it and reloads.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.HistoryAdapter;
import com.fenbelio.main.modle.History;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener ,GeocodeSearch.OnGeocodeSearchListener{
    private ImageView img_back,img_add_one,img_add_two,img_add_three,less_one,less_two,less_three;
    private TextView tv_start,tv_end,tv_point_one,tv_point_two,tv_point_three,tv_search,line_start,tv_chage;
    /**
     * Coordinates of start (s), end (e) and waypoints one to three; throughout this class a value
     * of 0 means "not set", and the search and prefill checks compare against 0.
     */
    private double slat,slon,elat,elon,onelat,onelon,twolat,twolon,threelat,threelon;
    private LinearLayout ll_one,ll_two,ll_three,ll_hide;
    /**
     * Scratch snapshots of the three waypoint rows' visibility, refreshed by each click handler
     * before it changes any row.
     */
    private int one_point,two_point,three_point;
    private GeocodeSearch geocoderSearch;
    private ListView list_view_search;
    private HistoryAdapter hisAdapter;
    private Intent intent;
    private Button btn_clear;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
     * which point the returned address fills.
     */
    final private int START=0;
    final private int END=1;
    final private int POINTONE=2;
    final private int POINTTWO=3;
    final private int POINTTHREE=4;
    private String cityName,oneWayName,threeWayName,twoWayName;
    private String fromAddress,toAddress,myAddress;
    /**
     * Value of the "ifIs" extra; 123 selects the prefilled mode that reads every point from the
     * intent and skips the history list.
     */
    private int ifIsNavi;
    /**
     * Read once in onCreate and sent as the "token" body parameter with both history requests.
     */
    private String search_token;
    private LatLonPoint myLatLon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The token is copied here, so a later change in MyApplication is not seen by requests
        // made from this screen.
        search_token= MyApplication.getToken();
        intent=getIntent();
        ifIsNavi=intent.getIntExtra("ifIs",0);

        // Location is kept as strings and parsed here; if it is not ready yet, slat and slon stay
        // 0, so the start is not labelled "我的位置" and search is refused until a start is picked.
        if (MyApplication.getLat() != null && MyApplication.getLon() != null){
            slat = Double.valueOf(MyApplication.getLat());
            slon = Double.valueOf(MyApplication.getLon());
        }else{
            Toast.makeText(this,"请等待定位完成",Toast.LENGTH_SHORT).show();
        }

        // Forwarded to every AddressActivity launch so address lookup is scoped to this city.
        cityName=intent.getStringExtra("city");

        // Views must be bound before initDate, which writes into them.
        initCon();
        initDate();
    }

    private void initDate() {
        // 接收起点
        if (slat!=0 && slon!=0 && ifIsNavi!=123){
            tv_start.setText("我的位置");
        }else if (ifIsNavi==123){
            // Each point is applied only when both its coordinates are non-zero; for example
            // rslat=31.2 with rslon=0 is skipped and the start keeps the device location read in
            // onCreate.
            if (intent.getDoubleExtra("rslat",0)!=0 && intent.getDoubleExtra("rslon",0)!=0){
                slat=intent.getDoubleExtra("rslat",0);
                slon=intent.getDoubleExtra("rslon",0);
                fromAddress=intent.getStringExtra("rsname");
                tv_start.setText(fromAddress);
            }
            if (intent.getDoubleExtra("relat",0)!=0 && intent.getDoubleExtra("relon",0)!=0){
                elat=intent.getDoubleExtra("relat",0);
                elon=intent.getDoubleExtra("relon",0);
                toAddress=intent.getStringExtra("rename");
                tv_end.setText(toAddress);
            }
            if (intent.getDoubleExtra("rolat",0)!=0 && intent.getDoubleExtra("rolon",0)!=0){
                // Switches the header out of its collapsed state before showing this row; calling
                // it again for later rows repeats the same visibility changes, so it has no
                // further effect.
                initHide();
                ll_one.setVisibility(View.VISIBLE);
                onelat=intent.getDoubleExtra("rolat",0);
                onelon=intent.getDoubleExtra("rolon",0);
                oneWayName=intent.getStringExtra("roname");
                tv_point_one.setText(oneWayName);
            }
            if (intent.getDoubleExtra("rtlat",0)!=0 && intent.getDoubleExtra("rtlon",0)!=0){
                initHide();
                ll_two.setVisibility(View.VISIBLE);
                twolat=intent.getDoubleExtra("rtlat",0);
                twolon=intent.getDoubleExtra("rtlon",0);
                twoWayName=intent.getStringExtra("rtname");
                tv_point_two.setText(twoWayName);
            }
            if (intent.getDoubleExtra("rthlat",0)!=0 && intent.getDoubleExtra("rthlon",0)!=0){
                initHide();
                ll_three.setVisibility(View.VISIBLE);
                threelat=intent.getDoubleExtra("rthlat",0);
                threelon=intent.getDoubleExtra("rthlon",0);
                threeWayName=intent.getStringExtra("rthname");
                tv_point_three.setText(threeWayName);
            }
        }
    }

    /**
     * Puts the header into the "waypoint rows shown" state: hides the collapsed placeholder and
     * tv_chage, shows the start line and the add button that reveals further rows.
     */
    private void initHide() {
        ll_hide.setVisibility(View.GONE);
        line_start.setVisibility(View.VISIBLE);
        tv_chage.setVisibility(View.GONE);
        img_add_two.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views and registers this activity as their click listener; onClick dispatches on
     * the view id.
     */
    private void initCon() {
        btn_clear= (Button) findViewById(R.id.btn_clear_history);
        tv_start= (TextView) findViewById(R.id.tv_start_address_search);
        tv_end= (TextView) findViewById(R.id.tv_end_address_search);
        img_back= (ImageView) findViewById(R.id.img_back_search);
        list_view_search= (ListView) findViewById(R.id.listview_search);

        img_add_one= (ImageView) findViewById(R.id.img_add_way_point_one);
        img_add_two= (ImageView) findViewById(R.id.img_add_way_point_two);

        ll_one= (LinearLayout) findViewById(R.id.ll_way_point_one);
        ll_two= (LinearLayout) findViewById(R.id.ll_way_point_two);
        ll_three= (LinearLayout) findViewById(R.id.ll_way_point_three);
        ll_hide= (LinearLayout) findViewById(R.id.ll_have_one_point_hide);

        less_one= (ImageView) findViewById(R.id.img_less_way_point_one);
        less_two= (ImageView) findViewById(R.id.img_less_way_point_two);
        less_three= (ImageView) findViewById(R.id.img_less_way_point_three);
        line_start= (TextView) findViewById(R.id.line_start);
        tv_chage= (TextView) findViewById(R.id.tv_change_add);

        less_three.setOnClickListener(this);
        less_two.setOnClickListener(this);
        less_one.setOnClickListener(this);
        img_add_two.setOnClickListener(this);
        img_add_one.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        img_back.setOnClickListener(this);

        tv_point_one= (TextView) findViewById(R.id.tv_way_point_one);
        tv_point_one.setOnClickListener(this);
        tv_point_two= (TextView) findViewById(R.id.tv_way_point_two);
        tv_point_two.setOnClickListener(this);
        tv_point_three= (TextView) findViewById(R.id.tv_way_point_three);
        tv_point_three.setOnClickListener(this);

        tv_search= (TextView) findViewById(R.id.tv_navi_main_search);
        tv_search.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent_start,intent_end,intent_point_one,intent_point_two,intent_point_three;
        switch (v.getId()){
            case R.id.img_back_search:
                finish();
                break;
            case R.id.tv_navi_main_search:
                // Only the start and end latitudes are checked; waypoints left at 0 are passed
                // along as 0.
                if (slat != 0 && elat != 0){
                    // In the 123 mode the names are forwarded too and this screen finishes;
                    // otherwise only coordinates are sent and this screen stays on the back stack.
                    if (ifIsNavi==123){
                        Intent intentActive=new Intent(this,ActiveOvlerActivity.class);
                        intentActive.putExtra("slat",slat);
                        intentActive.putExtra("slon",slon);
                        intentActive.putExtra("elat",elat);
                        intentActive.putExtra("elon",elon);
                        intentActive.putExtra("onelat",onelat);
                        intentActive.putExtra("onelon",onelon);
                        intentActive.putExtra("twolat",twolat);
                        intentActive.putExtra("twolon",twolon);
                        intentActive.putExtra("threelat",threelat);
                        intentActive.putExtra("threelon",threelon);

                        intentActive.putExtra("from",fromAddress);
                        intentActive.putExtra("to",toAddress);
                        intentActive.putExtra("one",oneWayName);
                        intentActive.putExtra("two",twoWayName);
                        intentActive.putExtra("three",threeWayName);

                        startActivity(intentActive);
                        finish();
                        break;
                    }else{
                        Intent intent=new Intent(this,OvlerActivity.class);
                        intent.putExtra("slat",slat);
                        intent.putExtra("slon",slon);
                        intent.putExtra("elat",elat);
                        intent.putExtra("elon",elon);
                        intent.putExtra("onelat",onelat);
                        intent.putExtra("onelon",onelon);
                        intent.putExtra("twolat",twolat);
                        intent.putExtra("twolon",twolon);
                        intent.putExtra("threelat",threelat);
                        intent.putExtra("threelon",threelon);
                        startActivity(intent);
                        break;
                    }
                }else{
                    Toast.makeText(this,"位置信息不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            // 起点位置
            case R.id.tv_start_address_search:
                intent_start=new Intent(this,AddressActivity.class);
                intent_start.putExtra("city",cityName);
                startActivityForResult(intent_start,START);
                break;
            // 途经点 1
            case R.id.img_less_way_point_one:
                // Clearing the fields matters because search sends all three waypoints'
                // coordinates regardless of which rows are visible.
                oneWayName=null;
                onelat=0;
                onelon=0;
                tv_point_one.setText("输入途经点");
                // Visibility is read before any change, so the check below sees whether the other
                // two rows were already hidden.
                one_point=ll_one.getVisibility();
                two_point=ll_two.getVisibility();
                three_point=ll_three.getVisibility();
                // The row is collapsed only if it is currently shown.
                if (one_point!=View.GONE){
                    ll_one.setVisibility(View.GONE);
                    tv_chage.setVisibility(View.GONE);
                    img_add_two.setVisibility(View.VISIBLE);

                    // For example, one visible and two and three gone: row one hides and ll_hide
                    // appears, so only img_add_one can add a waypoint again.
                    if (two_point==View.GONE && three_point==View.GONE){
                        ll_one.setVisibility(View.GONE);

                        line_start.setVisibility(View.GONE);
                        tv_chage.setVisibility(View.VISIBLE);
                        img_add_two.setVisibility(View.GONE);
                        ll_hide.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_way_point_one:
                intent_point_one=new Intent(this,AddressActivity.class);
                intent_point_one.putExtra("city",cityName);
                startActivityForResult(intent_point_one,POINTONE);
                break;
            // 途经点 2
            case R.id.img_less_way_point_two:
                // Same reset and collapse logic as waypoint one, with rows one and three as the
                // other rows.
                twoWayName=null;
                twolat=0;
                twolon=0;
                tv_point_two.setText("输入途经点");
                one_point=ll_one.getVisibility();
                two_point=ll_two.getVisibility();
                three_point=ll_three.getVisibility();
                if (two_point!=View.GONE){
                    ll_two.setVisibility(View.GONE);
                    tv_chage.setVisibility(View.GONE);
                    img_add_two.setVisibility(View.VISIBLE);
                    if (one_point==View.GONE && three_point==View.GONE){
                        ll_two.setVisibility(View.GONE);

                        line_start.setVisibility(View.GONE);
                        tv_chage.setVisibility(View.VISIBLE);
                        img_add_two.setVisibility(View.GONE);
                        ll_hide.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_way_point_two:
                intent_point_two=new Intent(this,AddressActivity.class);
                intent_point_two.putExtra("city",cityName);
                startActivityForResult(intent_point_two,POINTTWO);
                break;
            // 途经点 3
            case R.id.img_less_way_point_three:
                // Same reset and collapse logic as waypoint one, with rows one and two as the
                // other rows.
                threeWayName=null;
                threelon=0;
                threelat=0;
                tv_point_three.setText("输入途经点");
                one_point=ll_one.getVisibility();
                two_point=ll_two.getVisibility();
                three_point=ll_three.getVisibility();
                if (three_point!=View.GONE){
                    ll_three.setVisibility(View.GONE);
                    tv_chage.setVisibility(View.GONE);
                    img_add_two.setVisibility(View.VISIBLE);
                    if (one_point==View.GONE && two_point==View.GONE){
                        ll_three.setVisibility(View.GONE);

                        line_start.setVisibility(View.GONE);
                        tv_chage.setVisibility(View.VISIBLE);
                        img_add_two.setVisibility(View.GONE);
                        ll_hide.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.tv_way_point_three:
                intent_point_three=new Intent(this,AddressActivity.class);
                intent_point_three.putExtra("city",cityName);
                startActivityForResult(intent_point_three,POINTTHREE);
                break;
            case R.id.img_add_way_point_one:
                // Expands from the collapsed header to the first waypoint row and shows the add
                // button for further rows.
                line_start.setVisibility(View.VISIBLE);
                ll_hide.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
                tv_chage.setVisibility(View.GONE);
                img_add_two.setVisibility(View.VISIBLE);
                break;
            case R.id.img_add_way_point_two:
                // Reveals the first hidden row in the order one, two, three; for example one
                // visible and two gone shows row two. When row three is revealed, the add button
                // hides and tv_chage shows, which caps the list at three rows.
                one_point=ll_one.getVisibility();
                two_point=ll_two.getVisibility();
                three_point=ll_three.getVisibility();
                if (one_point==View.GONE){
                    ll_one.setVisibility(View.VISIBLE);
                }else if (two_point==View.GONE){
                    ll_two.setVisibility(View.VISIBLE);
                }else if (three_point==View.GONE){
                    ll_three.setVisibility(View.VISIBLE);
                    tv_chage.setVisibility(View.VISIBLE);
                    img_add_two.setVisibility(View.GONE);
                }
                break;
            // 终点位置
            case R.id.tv_end_address_search:
                intent_end=new Intent(this,AddressActivity.class);
                intent_end.putExtra("city",cityName);
                startActivityForResult(intent_end,END);
                break;
            // 清空历史记录
            case R.id.btn_clear_history:
                // The uid comes from MyApplication, or from the "login_id" entry in the "login_sp"
                // preferences when that is null; in that case it may still be null if nothing was
                // stored.
                HttpUtils httpUtils=new HttpUtils();
                RequestParams params=new RequestParams();
                params.addBodyParameter("token",search_token);
                if (MyApplication.getuId() == null){
                    SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
                    String id = sp.getString("login_id",null);
                    params.addBodyParameter("uid",id);
                }else{
                    params.addBodyParameter("uid",MyApplication.getuId());
                }
                // The request is asynchronous; on failure nothing happens and the list is left as
                // it was.
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/register/delMap", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // routeHistory also runs asynchronously, so its callback comes after the
                        // button is hidden below and shows it again if the server still returns
                        // entries; in the 123 mode it does nothing.
                        routeHistory();
                        btn_clear.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
                break;
        }
    }
    // 获取返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is accepted; any other code, such as a cancelled pick, leaves the
        // point unchanged.
        if (requestCode==START && resultCode==3){
            fromAddress = data.getStringExtra("toName");
            tv_start.setText(data.getStringExtra("toName"));
            // Missing coordinates default to 0, which the search check treats as an unset start or
            // end.
            slon=data.getDoubleExtra("tolon",0);
            slat=data.getDoubleExtra("tolat",0);
        }else if(requestCode==END && resultCode==3){
            toAddress = data.getStringExtra("toName");
            tv_end.setText(data.getStringExtra("toName"));
            elon=data.getDoubleExtra("tolon",0);
            elat=data.getDoubleExtra("tolat",0);
        }else if(requestCode==POINTONE && resultCode==3){
            // Waypoint results set the name and coordinates but do not change row visibility; that
            // is handled only by the add and remove buttons.
            oneWayName = data.getStringExtra("toName");
            tv_point_one.setText(data.getStringExtra("toName"));
            onelat=data.getDoubleExtra("tolat",0);
            onelon=data.getDoubleExtra("tolon",0);
        }else if(requestCode==POINTTWO && resultCode==3){
            twoWayName = data.getStringExtra("toName");
            tv_point_two.setText(data.getStringExtra("toName"));
            twolat=data.getDoubleExtra("tolat",0);
            twolon=data.getDoubleExtra("tolon",0);
        }else if(requestCode==POINTTHREE && resultCode==3){
            threeWayName = data.getStringExtra("toName");
            tv_point_three.setText(data.getStringExtra("toName"));
            threelat=data.getDoubleExtra("tolat",0);
            threelon=data.getDoubleExtra("tolon",0);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 获得我的地址
        myAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }



    @Override
    protected void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onPageStart("路径搜索页面");
        MobclickAgent.onResume(this);

        // Runs on every resume, so the list is reloaded each time this screen comes back to the
        // front, for example after an address pick.
        routeHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd("路径搜索页面");
        MobclickAgent.onPause(this);
    }

    private void routeHistory(){

        // The history list is used only outside the 123 mode; in that mode the list is never
        // filled.
        if (ifIsNavi!=123){
            // The uid is chosen the same way as in the clear-history request.
            HttpUtils httpUtils=new HttpUtils();
            RequestParams params=new RequestParams();
            params.addBodyParameter("token",search_token);
            if (MyApplication.getuId() == null){
                SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
                String id = sp.getString("login_id",null);
                params.addBodyParameter("uid",id);
            }else{
                params.addBodyParameter("uid",MyApplication.getuId());
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/register/getMapList", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Expects a JSON object whose "data" array holds entries with "lat", "lng" and
                    // "location".
                    JSONArray jarry= XString.getJSONArray(XString.getJSONObject(responseInfo.result),"data");
                    final List<History> hlist=new ArrayList<History>();
                    for (int i=0;i<jarry.length();i++){
                        History history=new History();
                        // If reading one entry throws, the History keeps whatever was set before
                        // the failure and is still added, so list positions match the array.
                        try {
                            history.setLat(XString.getDouble(jarry.getJSONObject(i),"lat"));
                            history.setLon(XString.getDouble(jarry.getJSONObject(i),"lng"));
                            history.setPlace(XString.getStr(jarry.getJSONObject(i),"location"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hlist.add(history);
                    }
                    // A new adapter is built on each load, replacing the previous list.
                    hisAdapter=new HistoryAdapter(SearchActivity.this,hlist);
                    list_view_search.setAdapter(hisAdapter);
                    hisAdapter.notifyDataSetChanged();
                    // 点击历史记录列表。跳到路线规划
                    list_view_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The start is read when the item is tapped, so a start picked after
                            // loading is used; only the end comes from the entry, and no waypoints
                            // are passed.
                            Intent intent_history=new Intent(SearchActivity.this,OvlerActivity.class);
                            intent_history.putExtra("slat",slat);
                            intent_history.putExtra("slon",slon);
                            intent_history.putExtra("elat",hlist.get(position).getLat());
                            intent_history.putExtra("elon",hlist.get(position).getLon());
                            startActivity(intent_history);
                        }
                    });
                    // 历史记录存在显示清空历史的按钮
                    if (hlist.size()>0){
                        btn_clear.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("devlog", "失败了" );
                }
            });
        }
    }
}
