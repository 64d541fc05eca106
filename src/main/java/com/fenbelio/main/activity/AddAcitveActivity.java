/*
 * Collects the details of a new group ride event on one form and posts them to the server's
 * add-activity endpoint. onCreate reads the launching intent and session values, binds the views,
 * then asks the server whether the user has a club, which decides how the club checkbox behaves.
 * Clicking a form row opens a time picker, a dialog, or a child screen whose result comes back
 * through onActivityResult into private fields. Route points live in public static fields, which
 * clearDate resets together with several SharedPreferences files after a successful post or a
 * confirmed exit. The submit button validates the required texts, encodes every coordinate as
 * "lat|lon" and sends the request, then broadcasts and finishes on status "0".
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.PeopleNumDialog;
import com.fenbelio.main.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AddAcitveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form text views; the submit handler reads the start, end, meeting place, people count and
     * detail texts straight from these views rather than from separate fields.
     */
    private TextView tv_starttime, tv_endtime, tv_jiplace, tv_people_num, tv_detail, tv_less;
    /**
     * Public and static, so code outside this class can set the route label without holding an
     * instance.
     */
    public static TextView tv_route;
    private ImageView img_back;
    private RelativeLayout rl_start_time, rl_end_time, rl_jiplace, rl_route, rl_point, rl_detail, rl_invite,rl_people_num;
    private EditText et_phone,et_title;
    private Button btn_active;
    private CheckBox ck_have;

    /**
     * Request codes for startActivityForResult; onActivityResult accepts a result only when both
     * this code and the matching result code (3, 9, 1, 2 respectively) agree.
     */
    private final int ACTIVEJIPLACE = 1;
    private final int ACTIVERESTPOINT = 2;
    private final int ACTIVEDETAIL = 3;
    private final int ACTIVEINVITE = 4;

    /**
     * Shared progress dialog: init shows it before the club lookup, the submit handler shows it
     * again, and every HTTP callback dismisses it.
     */
    private Dialog writeDialog;
    private HttpUtils httpUtils;
    private String token;
    private String userId;
    private ProgressDialog dialog;

    private String clubId;
    private String typeId;
    private String inviteId;

    /**
     * Meeting-place name and coordinates returned from AddressActivity; they are also sent back to
     * that screen as extras so it can open on the current choice.
     */
    private String jiheName;
    private double jiPlaceLat;
    private double jiPlaceLon;
    /**
     * Up to three rest points. The coordinates come from RestPointActivity, and the three strings
     * are rebuilt on each submit as "lat|lon", or "0" when a point is unset.
     */
    private String rest_point_one;
    private String rest_point_two;
    private String rest_point_three;
    private double restOneLat;
    private double restOneLon;
    private double restTwoLat;
    private double restTwoLon;
    private double restThreeLat;
    private double restThreeLon;
    /**
     * Per-submit encodings of the three route waypoints, built from the static waypoint fields the
     * same way as the rest points.
     */
    private String way_point_one;
    private String way_point_two;
    private String way_point_three;
    /**
     * Read once from the label's default text; the request sends the label's text instead, so a
     * count picked in the dialog is still what gets submitted.
     */
    private int people_num;
    /**
     * Value 2 marks an event created inside a circle: it adds "circleid" to the request and
     * chooses which broadcast goes out on success.
     */
    private int ifCircle;
    private String circleId;

    /**
     * Route start, end and three waypoints, all static. A value of 0.0 counts as "not chosen" when
     * the request is built, and because static fields outlive this activity instance, clearDate
     * has to reset them.
     */
    public static double routeStartLat = 0.0;
    public static double routeStartLon = 0.0;
    public static double routeEndLat = 0.0;
    public static double routeEndLon = 0.0;
    public static double oneWayLat = 0.0;
    public static double oneWayLon = 0.0;
    public static double twoWayLat = 0.0;
    public static double twoWayLon = 0.0;
    public static double threeWayLat = 0.0;
    public static double threeWayLon = 0.0;
    public static String startName;
    public static String endName;
    public static String oneName;
    public static String twoName;
    public static String threeName;
    /**
     * Image URL returned by ActiveDetailActivity, sent as "upload".
     */
    private String picUrl;

    /**
     * Sent as "ifclub" = "1" or "0"; the checkbox listener installed by initIfclub changes it only
     * when the server reports the user has a club.
     */
    private boolean ifIsClub = false;

    private TimePickerView pvTime;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initIfclub because it creates httpUtils, reads token and userId and
        // shows the dialog, and initCon must run before it because the callback attaches listeners
        // to ck_have.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_acitve);
        init();
        initCon();
        initIfclub();
    }

    //判断用户是否开通俱乐部
    private void initIfclub() {
        // Runs asynchronously. Until the reply arrives, ck_have has no change listener, so
        // toggling it does not touch ifIsClub.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://rides.example/api/club/getClubUserByUid", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog shown in init is dismissed here and in onFailure, so the screen is
                // usable whether or not the lookup succeeds.
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Status "0": the user has a club, so the checkbox mirrors straight into ifIsClub.
                // Status "1" gets a listener that forces the box back off. Any other status
                // attaches no listener at all.
                if (XString.getStr(job,"status").equals("0")){
                    ck_have.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked){
                                ifIsClub = true;
                            }else{
                                ifIsClub = false;
                            }
                        }
                    });
                }else if (XString.getStr(job,"status").equals("1")){
                    //用户尚未开通俱乐部
                    ck_have.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecking the box re-enters this listener with isChecked false;
                            // that pass calls setChecked(false) on an already unchecked box, which
                            // triggers no further callback, so the loop stops there.
                            ck_have.setChecked(false);
                            Toast.makeText(AddAcitveActivity.this,"您尚未创建俱乐部",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }

    //活动初始化
    private void init() {
        Intent intent = getIntent();
        // Club id, type id and circle values come from the caller and are sent unchanged with the
        // request; a missing "ifcircle" defaults to 0, which means not a circle event.
        clubId = intent.getStringExtra("cid");
        typeId = intent.getStringExtra("tid");
        ifCircle = intent.getIntExtra("ifcircle",0);
        circleId = intent.getStringExtra("circleId");
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        userId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
        dialog.show();
    }

    //控件初始化
    private void initCon() {
        et_phone = (EditText)findViewById(R.id.et_add_active_phone);
        et_title = (EditText)findViewById(R.id.et_add_active_title);
        tv_starttime = (TextView) findViewById(R.id.tv_active_start_time);
        tv_endtime = (TextView) findViewById(R.id.tv_active_end_time);
        tv_jiplace = (TextView) findViewById(R.id.tv_active_jiplace);
        tv_route = (TextView) findViewById(R.id.tv_active_active_route);
        tv_detail = (TextView) findViewById(R.id.tv_active_active_detial);
        tv_people_num = (TextView) findViewById(R.id.tv_active_people_num);
        //读取默认活动人数
        people_num = Integer.valueOf(tv_people_num.getText().toString());

        img_back = (ImageView) findViewById(R.id.img_back_active);
        img_back.setOnClickListener(this);

        rl_start_time = (RelativeLayout) findViewById(R.id.rl_add_active_starttime);
        rl_start_time.setOnClickListener(this);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_add_active_endtime);
        rl_end_time.setOnClickListener(this);
        rl_jiplace = (RelativeLayout) findViewById(R.id.rl_add_active_jiplace);
        rl_jiplace.setOnClickListener(this);
        rl_route = (RelativeLayout) findViewById(R.id.rl_add_active_active_route);
        rl_route.setOnClickListener(this);
        rl_point = (RelativeLayout) findViewById(R.id.rl_add_active_rest_point);
        rl_point.setOnClickListener(this);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_add_active_detial);
        rl_detail.setOnClickListener(this);
        rl_invite  = (RelativeLayout) findViewById(R.id.rl_notice_somepoeple_add);
        rl_invite.setOnClickListener(this);
        btn_active = (Button) findViewById(R.id.btn_build_active);
        btn_active.setOnClickListener(this);

        ck_have = (CheckBox)findViewById(R.id.ck_setting_active_openclub);

        rl_people_num = (RelativeLayout)findViewById(R.id.rl_add_active_people_num);
        rl_people_num.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case handles one form row; all the submit logic lives in the btn_build_active case.
        switch (v.getId()) {

            case R.id.img_back_active://返回
                outWrite();
                break;

            case R.id.rl_add_active_starttime://活动开始时间
                // Hides the soft keyboard before the time picker opens so it does not cover the
                // picker; getCurrentFocus can be null when no view has focus.
                if (getCurrentFocus()!=null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                setTime(tv_starttime);
                break;

            case R.id.rl_add_active_endtime://活动结束时间
                setTime(tv_endtime);
                break;

            case R.id.rl_add_active_jiplace://集合地点
                // Map-based screens open only once the application has a current location;
                // otherwise a toast asks the user to check location permission or the network.
                if (MyApplication.getLat()!=null&&MyApplication.getLon()!=null) {
                    Intent intent = new Intent(this, AddressActivity.class);
                    intent.putExtra("jlat", jiPlaceLat);
                    intent.putExtra("jlon", jiPlaceLon);
                    intent.putExtra("jname", jiheName);
                    startActivityForResult(intent, ACTIVEJIPLACE);
                }else{
                    Toast.makeText(AddAcitveActivity.this,"请检查定位权限或网络情况",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_add_active_active_route://活动路线
                if (MyApplication.getLat()!=null&&MyApplication.getLon()!=null) {
                    // The route editor is launched without a result; the route comes back through
                    // the public static fields, and the current values are passed in so the editor
                    // opens prefilled. The extra "ifIs" = 123 is passed as is.
                    Intent intentRoute = new Intent(this, SearchActivity.class);
                    intentRoute.putExtra("ifIs", 123);
                    intentRoute.putExtra("rsname", startName);
                    intentRoute.putExtra("rename", endName);
                    intentRoute.putExtra("roname", oneName);
                    intentRoute.putExtra("rtname", twoName);
                    intentRoute.putExtra("rthname", threeName);
                    intentRoute.putExtra("rslat", routeStartLat);
                    intentRoute.putExtra("rslon", routeStartLon);
                    intentRoute.putExtra("relat", routeEndLat);
                    intentRoute.putExtra("relon", routeEndLon);
                    intentRoute.putExtra("rolat", oneWayLat);
                    intentRoute.putExtra("rolon", oneWayLon);
                    intentRoute.putExtra("rtlat", twoWayLat);
                    intentRoute.putExtra("rtlon", twoWayLon);
                    intentRoute.putExtra("rthlat", threeWayLat);
                    intentRoute.putExtra("rthlon", threeWayLon);
                    startActivity(intentRoute);
                }else{
                    Toast.makeText(AddAcitveActivity.this,"请检查定位权限或网络情况",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_add_active_rest_point://休息点
                if (MyApplication.getLat()!=null&&MyApplication.getLon()!=null) {
                    Intent intentRest = new Intent(this, RestPointActivity.class);

                    startActivityForResult(intentRest,ACTIVERESTPOINT);
                }else{
                    Toast.makeText(AddAcitveActivity.this,"请检查定位权限或网络情况",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_add_active_people_num:
                // The dialog writes the chosen value only into tv_people_num, whose text becomes
                // "total" on submit.
                final PeopleNumDialog people_dialog = new PeopleNumDialog(this);
                people_dialog.setOnSelectCityListener(new PeopleNumDialog.selectCityListener() {
                    @Override
                    public void onSelect(String city) {
                        tv_people_num.setText(city);
                    }
                });
                people_dialog.show();
                break;

            case R.id.rl_add_active_detial:
                Intent intentDetail = new Intent(this, ActiveDetailActivity.class);
                startActivityForResult(intentDetail,ACTIVEDETAIL);
                break;

            case R.id.rl_notice_somepoeple_add:
                Intent intentInvite = new Intent(this, InviteActivity.class);
                startActivityForResult(intentInvite,ACTIVEINVITE);
                break;

            case R.id.btn_build_active:
                // Every check runs in order, and the first empty field shows its toast and breaks
                // out of the switch, so no request is sent and the dialog is never shown.
                if (et_title.getText().toString().equals("")||et_title.getText().toString()==null){
                    Toast.makeText(AddAcitveActivity.this,"活动标题不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (tv_starttime.getText().toString().equals("")||tv_starttime.getText().toString()==null){
                    Toast.makeText(AddAcitveActivity.this,"开始时间不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (tv_endtime.getText().toString().equals("")||tv_endtime.getText().toString()==null){
                    Toast.makeText(AddAcitveActivity.this,"结束时间不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (tv_jiplace.getText().toString().equals("")||tv_jiplace.getText().toString()==null){
                    Toast.makeText(AddAcitveActivity.this,"集合点不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (tv_detail.getText().toString().equals("")||tv_detail.getText().toString()==null){
                    Toast.makeText(AddAcitveActivity.this,"活动详情不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                dialog.show();

                RequestParams params = new RequestParams();
                //请求必须参数
                params.addBodyParameter("token",token);
                params.addBodyParameter("uid", userId);
                //活动标题
                params.addBodyParameter("name",et_title.getText().toString());
                //活动开始时间
                params.addBodyParameter("begintime",tv_starttime.getText().toString());
                //活动结束时间
                params.addBodyParameter("endtime",tv_endtime.getText().toString());

                //集合点
                params.addBodyParameter("assembly",jiPlaceLat+"|"+jiPlaceLon);
                params.addBodyParameter("location",tv_jiplace.getText().toString());

                //俱乐部id
                params.addBodyParameter("cid",clubId);
                //分类id
                params.addBodyParameter("typeid",typeId);
                //圈子id
                if (ifCircle==2){
                    params.addBodyParameter("circleid",circleId);
                }
                // Start and end are sent as "" unless both coordinates are nonzero, so a point
                // with only one coordinate set counts as unset.
                if (routeStartLon!=0.0&&routeStartLat!=0.0) {
                    params.addBodyParameter("beginplace", routeStartLat+"|"+routeStartLon);
                }else {
                    params.addBodyParameter("beginplace", "");
                }
                if (routeEndLon!=0.0&&routeEndLat!=0.0) {
                    params.addBodyParameter("endplace", routeEndLat+"|"+routeEndLon);
                }else {
                    params.addBodyParameter("endplace", "");
                }
                // Each rest point becomes "lat|lon" only when both coordinates are nonzero, and
                // "0" otherwise; the three are joined with commas. For example, only point one at
                // 30.5, 114.3 gives "30.5|114.3,0,0".
                if (restOneLat!=0.0&&restOneLon!=0.0){
                    rest_point_one = restOneLat+"|"+restOneLon;
                }else {
                    rest_point_one = "0";
                }
                if (restTwoLat!=0.0&&restTwoLon!=0.0){
                    rest_point_two = restTwoLat+"|"+restTwoLon;
                }else {
                    rest_point_two = "0";
                }
                if (restThreeLat!=0.0&&restThreeLon!=0.0){
                    rest_point_three = restThreeLat+"|"+restThreeLon;
                }else {
                    rest_point_three = "0";
                }
                params.addBodyParameter("restpoint",rest_point_one+","+rest_point_two+","+rest_point_three);
                // Waypoints use the same encoding as rest points but read the static fields, for
                // example none set gives "0,0,0".
                if (oneWayLat!=0.0&&oneWayLon!=0.0){
                    way_point_one = oneWayLat+"|"+oneWayLon;
                }else {
                    way_point_one = "0";
                }
                if (twoWayLat!=0.0&&twoWayLon!=0.0){
                    way_point_two = twoWayLat+"|"+twoWayLon;
                }else {
                    way_point_two = "0";
                }
                if (threeWayLat!=0.0&&threeWayLon!=0.0){
                    way_point_three = threeWayLat+"|"+threeWayLon;
                }else {
                    way_point_three = "0";
                }
                params.addBodyParameter("way",way_point_one+","+way_point_two+","+way_point_three);

                // An empty phone field is sent as an empty "mobile" parameter rather than left
                // out.
                if (et_phone.getText().toString().equals("")||et_phone.getText().toString()==null){
                    params.addBodyParameter("mobile","");
                }else {
                    params.addBodyParameter("mobile", et_phone.getText().toString());
                }
                //活动总人数
                params.addBodyParameter("total",tv_people_num.getText().toString());

                //活动通知图片
                params.addBodyParameter("upload",picUrl);
                //活动简介
                params.addBodyParameter("content",tv_detail.getText().toString());
                //活动类型id
                params.addBodyParameter("categoryid", "1");

                // Unless the club lookup succeeded with status "0" and the user checked the box,
                // this sends "0".
                if (ifIsClub){
                    //开通
                    params.addBodyParameter("ifclub","1");
                }else {
                    //不开通
                    params.addBodyParameter("ifclub","0");
                }
                // location comes only from the meeting-place result and stays null if that screen
                // never returned one.
                params.addBodyParameter("local",location);

                // No invited user selected gives an empty "oid".
                if (inviteId==null||inviteId.equals("")){
                    params.addBodyParameter("oid","");
                }else{
                    params.addBodyParameter("oid",inviteId);
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://rides.example/api/Activity/addActivity", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        JSONObject job = XString.getJSONObject(responseInfo.result);
                        // Only status "0" clears the stored data, notifies listeners and closes
                        // the screen. Any other status just dismisses the dialog and leaves the
                        // form filled so the user can try again.
                        if (XString.getStr(job, "status").equals("0")) {
                            clearDate();//清除缓存
                            //圈子中的活动
                            if (ifCircle==2){
                                Intent intent = new Intent("com.fenbelio.about.circle.detail");
                                intent.putExtra("circle_which",12);
                                sendBroadcast(intent);
                            }else{
                                Intent intent = new Intent("com.fenbelio.about.active");
                                sendBroadcast(intent);
                            }
                            Toast.makeText(AddAcitveActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        Log.e("trace","失败");
                    }
                });
                break;
        }
    }

    //设置时间段
    private void setTime(final TextView tv) {
        // A new picker is created on each click, starting at the current time, with cyclic
        // scrolling off. The listener is attached after show, which still works because selection
        // happens later, through user input.
        pvTime = new TimePickerView(this,TimePickerView.Type.YEAR_MONTH_DAY_HOUR,"活动时间");
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.show();
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A past date is rejected by showing a toast and reopening the picker, so the
                // target label only ever receives a time that is not before the moment of
                // selection.
                if (date.before(new Date())){
                    Toast.makeText(AddAcitveActivity.this,"请大于当前时间",Toast.LENGTH_LONG).show();
                    pvTime.show();
                }else {
                    tv.setText(getTime(date));
                    Log.e("trace","当前时间"+getTime(date));
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results whose code pair does not match any branch are ignored. A child screen closed
        // with a different result code leaves the fields unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ACTIVEJIPLACE&&resultCode==3){//回传集合点
            tv_jiplace.setText(data.getStringExtra("toName"));
            jiheName = data.getStringExtra("toName");
            jiPlaceLat = data.getDoubleExtra("tolat",0.0);
            jiPlaceLon = data.getDoubleExtra("tolon",0.0);
            location = data.getStringExtra("tolocation");

        }else if (requestCode==ACTIVERESTPOINT&&resultCode==9){//回传休息点
            // Each rest coordinate arrives as a string and is parsed only if present, so a missing
            // extra keeps the earlier value; Double.valueOf throws on text that is not a number.
            if (data.getStringExtra("oneLa")!=null){
                restOneLat = Double.valueOf(data.getStringExtra("oneLa"));
            }
            if (data.getStringExtra("oneLo")!=null){
                restOneLon = Double.valueOf(data.getStringExtra("oneLo"));
            }

            if (data.getStringExtra("twoLa")!=null){
                restTwoLat = Double.valueOf(data.getStringExtra("twoLa"));
            }
            if (data.getStringExtra("twoLo")!=null){
                restTwoLon = Double.valueOf(data.getStringExtra("twoLo"));
            }

            if (data.getStringExtra("threeLa")!=null){
                restThreeLat = Double.valueOf(data.getStringExtra("threeLa"));
            }
            if (data.getStringExtra("threeLo")!=null){
                restThreeLon = Double.valueOf(data.getStringExtra("threeLo"));
            }
        }else if (requestCode==ACTIVEDETAIL&&resultCode==1){//回传详情
            // The detail text goes into the label that submit validates and sends as "content",
            // and the image URL into picUrl.
            tv_detail.setText(data.getStringExtra("detail"));
            picUrl = data.getStringExtra("img");

        }else if (requestCode==ACTIVEINVITE&&resultCode==2){//回传邀请用户id
            inviteId = data.getStringExtra("fuid");
        }
    }

    //退出否确认
    private void outWrite(){
        // Builds the leave-confirmation dialog; confirming discards all stored form data before
        // finishing, and cancelling only closes the dialog.
        View nView = LayoutInflater.from(this).inflate(R.layout.d_add_active_back, null);
        TextView tv_ok = (TextView) nView.findViewById(R.id.tv_add_active_back_ok);
        TextView tv_cancel = (TextView) nView.findViewById(R.id.tv_add_active_back_cancle);
        final Dialog nDialog = new Dialog(this);
        nDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nDialog.setContentView(nView);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = nDialog.getWindow().getAttributes();
        // Width is 48% of the display height, truncated to an int; for example, a height of 1920
        // px gives 921.6, so 921 px.
        params.width = (int) (d.getHeight() * 0.48);
        nDialog.getWindow().setAttributes(params);
        nDialog.show();
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                clearDate();//清除缓存
                finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
            }
        });
    }

    //清除缓存
    private void clearDate(){
        // Wipes the SharedPreferences files "rest_one", "rest_two", "rest_three" and
        // "active_detail"; commit writes each one synchronously before the next step.
        SharedPreferences sp_one = getSharedPreferences("rest_one",MODE_PRIVATE);
        SharedPreferences.Editor et_one = sp_one.edit();
        et_one.clear();
        et_one.commit();

        SharedPreferences sp_two = getSharedPreferences("rest_two",MODE_PRIVATE);
        SharedPreferences.Editor et_two = sp_two.edit();
        et_two.clear();
        et_two.commit();

        SharedPreferences sp_three = getSharedPreferences("rest_three",MODE_PRIVATE);
        SharedPreferences.Editor et_three = sp_three.edit();
        et_three.clear();
        et_three.commit();

        SharedPreferences sp_detail = getSharedPreferences("active_detail",MODE_PRIVATE);
        SharedPreferences.Editor et_details = sp_detail.edit();
        et_details.clear();
        et_details.commit();

        //清除路线数据
        startName = null;
        endName = null;
        oneName = null;
        twoName = null;
        threeName = null;
        routeStartLat = 0.0;
        routeStartLon = 0.0;
        routeEndLat = 0.0;
        routeEndLon = 0.0;
        oneWayLat = 0.0;
        oneWayLon = 0.0;
        twoWayLat = 0.0;
        twoWayLon = 0.0;
        threeWayLon = 0.0;
        threeWayLat = 0.0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key goes through the same confirmation as the back arrow; returning
        // true consumes the event so the activity is not closed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            outWrite();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats with "yyyy-MM-dd HH:mm", splits on the single space and joins the two parts with
     * "-", so the result has the shape "yyyy-MM-dd-HH:mm". This string is what the labels show and
     * what is sent as begintime and endtime.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] strs = (format.format(date)).split(" ");
        return strs[0]+"-"+strs[1];
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume here pair with the page end and pause in onPause, so the analytics
        // library can measure time spent on this screen.
        MobclickAgent.onPageStart("发布活动页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布活动页面");
        MobclickAgent.onPause(this);
    }
}
