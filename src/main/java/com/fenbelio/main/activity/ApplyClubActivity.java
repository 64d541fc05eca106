/*
 * Shows the details of one request to join a club and lets the viewer open the refuse or approve
 * screen for it. onCreate reads the message id and session values, binds the views, then posts the
 * id and token to the apply-info endpoint. On a zero status the callback fills each text view from
 * the response data and stores the club id in cid. The two action buttons forward the message id
 * and that cid to the next screen, so they carry the club id only after the request has succeeded.
 * Page analytics are started in onResume and ended in onPause.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;

public class ApplyClubActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * msgId comes from the launching intent; cid is set only by a successful response with status
     * 0 and stays null until then.
     */
    private String msgId, token, myId, cid;
    private Button btn_refused, btn_ok;
    private ImageView img_back, img_remarks;
    private TextView tv_title, tv_people_name, tv_people_profession, tv_people_tc,
            tv_people_brand, tv_people_type, tv_people_year, tv_people_color, tv_people_number,
            tv_phone_name, tv_phone_gx, tv_phone, tv_member_number, tv_remarks;
    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_club);
        // init must run before initReq because the request uses httpUtils, token and dialog;
        // initCom must run before it too because the callback writes into the bound views.
        init();
        initCom();
        initReq();
    }

    private void initReq() {
        // The dialog is dismissed as the first step of both onSuccess and onFailure, so any
        // finished request closes it.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", msgId);
        params.addBodyParameter("token", token);
        // The body carries the message id, not the club id; the club id is only learned from this
        // response.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/club/getclubmemberapplyinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("devlog", "申请加入俱乐部" + responseInfo.result);
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Any status other than 0 leaves every view with its layout text and cid unset;
                // only the dialog is dismissed.
                if (XString.getInt(job, "status") == 0) {
                    JSONObject njob = XString.getJSONObject(job, "data");
                    cid = XString.getStr(njob, "cid");
                    // Each field below follows the same rule: a non-empty value is shown in white
                    // (#ffffff), otherwise the placeholder text is shown in grey (#79797f).
                    if (!XString.getStr(njob, "carbrand").equals("") && XString.getStr(njob, "carbrand") != null) {
                        tv_people_brand.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_brand.setText(XString.getStr(njob, "carbrand"));
                    } else {
                        tv_people_brand.setTextColor(Color.parseColor("#79797f"));
                        tv_people_brand.setText("未填写");
                    }
                    if (!XString.getStr(njob, "carnum").equals("") && XString.getStr(njob, "carnum") != null) {
                        tv_people_number.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_number.setText(XString.getStr(njob, "carnum"));
                    } else {
                        tv_people_number.setTextColor(Color.parseColor("#79797f"));
                        tv_people_number.setText("未填写");
                    }
                    if (!XString.getStr(njob, "cartype").equals("") && XString.getStr(njob, "cartype") != null) {
                        tv_people_type.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_type.setText(XString.getStr(njob, "cartype"));
                    } else {
                        tv_people_type.setTextColor(Color.parseColor("#79797f"));
                        tv_people_type.setText("未填写");
                    }
                    // Year also treats the string "0" as unfilled, so a year of 0 shows the grey
                    // placeholder instead of the number.
                    if (!XString.getStr(njob, "caryear").equals("") && XString.getStr(njob, "caryear") != null && !XString.getStr(njob, "caryear").equals("0")) {
                        tv_people_year.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_year.setText(XString.getStr(njob, "caryear"));
                    } else {
                        tv_people_year.setTextColor(Color.parseColor("#79797f"));
                        tv_people_year.setText("未填写");
                    }
                    if (!XString.getStr(njob, "codes").equals("") && XString.getStr(njob, "codes") != null) {
                        tv_member_number.setTextColor(Color.parseColor("#ffffff"));
                        tv_member_number.setText(XString.getStr(njob, "codes"));
                    } else {
                        tv_member_number.setTextColor(Color.parseColor("#79797f"));
                        tv_member_number.setText("未填写");
                    }
                    if (!XString.getStr(njob, "color").equals("") && XString.getStr(njob, "color") != null) {
                        tv_people_color.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_color.setText(XString.getStr(njob, "color"));
                    } else {
                        tv_people_color.setTextColor(Color.parseColor("#79797f"));
                        tv_people_color.setText("未填写");
                    }
                    if (!XString.getStr(njob, "professeion").equals("") && XString.getStr(njob, "professeion") != null) {
                        tv_people_profession.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_profession.setText(XString.getStr(njob, "professeion"));
                    } else {
                        tv_people_profession.setTextColor(Color.parseColor("#79797f"));
                        tv_people_profession.setText("未填写");
                    }
                    // The title is rewritten only when a name is present; with an empty name it
                    // keeps whatever the layout set.
                    if (!XString.getStr(njob, "realname").equals("") && XString.getStr(njob, "realname") != null) {
                        tv_people_name.setTextColor(Color.parseColor("#ffffff"));
                        tv_title.setText(XString.getStr(njob, "realname") + "的申请列表");
                        tv_people_name.setText(XString.getStr(njob, "realname"));
                    } else {
                        tv_people_name.setTextColor(Color.parseColor("#79797f"));
                        tv_people_name.setText("未填写");
                    }
                    if (!XString.getStr(njob, "specialty").equals("") && XString.getStr(njob, "specialty") != null) {
                        tv_people_tc.setTextColor(Color.parseColor("#ffffff"));
                        tv_people_tc.setText(XString.getStr(njob, "specialty"));
                    } else {
                        tv_people_tc.setTextColor(Color.parseColor("#79797f"));
                        tv_people_tc.setText("未填写");
                    }
                    if (!XString.getStr(njob, "urgentmobile").equals("") && XString.getStr(njob, "urgentmobile") != null) {
                        tv_phone.setTextColor(Color.parseColor("#ffffff"));
                        tv_phone.setText(XString.getStr(njob, "urgentmobile"));
                    } else {
                        tv_phone.setTextColor(Color.parseColor("#79797f"));
                        tv_phone.setText("未填写");
                    }
                    if (!XString.getStr(njob, "urgentuser").equals("") && XString.getStr(njob, "urgentuser") != null) {
                        tv_phone_name.setTextColor(Color.parseColor("#ffffff"));
                        tv_phone_name.setText(XString.getStr(njob, "urgentuser"));
                    } else {
                        tv_phone_name.setTextColor(Color.parseColor("#79797f"));
                        tv_phone_name.setText("未填写");
                    }
                    if (!XString.getStr(njob, "urguanxi").equals("") && XString.getStr(njob, "urguanxi") != null) {
                        tv_phone_gx.setTextColor(Color.parseColor("#ffffff"));
                        tv_phone_gx.setText(XString.getStr(njob, "urguanxi"));
                    } else {
                        tv_phone_gx.setTextColor(Color.parseColor("#79797f"));
                        tv_phone_gx.setText("未填写");
                    }
                    if (!XString.getStr(njob, "remarks").equals("") && XString.getStr(njob, "remarks") != null) {
                        tv_remarks.setTextColor(Color.parseColor("#ffffff"));
                        tv_remarks.setText(XString.getStr(njob, "remarks"));
                    } else {
                        tv_remarks.setTextColor(Color.parseColor("#79797f"));
                        tv_remarks.setText("未填写");
                    }
                    // The image value is appended to the uploads base URL, e.g. img "a/b.jpg"
                    // loads .../Uploads/a/b.jpg; with an empty value img_remarks keeps its layout
                    // image.
                    if (!XString.getStr(njob, "img").equals("")&&XString.getStr(njob, "img")!=null){
                        // 加载一张网络图片
                        imageLoader.displayImage("http://app-server.example/Uploads/"+XString.getStr(njob,"img"), img_remarks, RoundPhoto.getNorlmarlOptions());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure every view keeps its layout defaults and cid stays null, so
                // the action buttons then forward a null cid.
                dialog.dismiss();
            }
        });
    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_apply_club_people_back);
        img_back.setOnClickListener(this);
        img_remarks = (ImageView) findViewById(R.id.img_apply_club_remarks);
        btn_refused = (Button) findViewById(R.id.btn_apply_join_club_refused);
        btn_refused.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_apply_join_club_ok);
        btn_ok.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_apply_club_people_title);
        tv_people_name = (TextView) findViewById(R.id.tv_apply_club_people_name);
        tv_people_profession = (TextView) findViewById(R.id.tv_apply_club_people_prefession);
        tv_people_tc = (TextView) findViewById(R.id.tv_apply_club_people_tc);
        tv_people_brand = (TextView) findViewById(R.id.tv_apply_club_people_brand);
        tv_people_type = (TextView) findViewById(R.id.tv_apply_club_people_type);
        tv_people_year = (TextView) findViewById(R.id.tv_apply_club_people_year);
        tv_people_color = (TextView) findViewById(R.id.tv_apply_club_people_color);
        tv_people_number = (TextView) findViewById(R.id.tv_apply_club_people_number);
        tv_phone_name = (TextView) findViewById(R.id.tv_apply_club_phone_name);
        tv_phone_gx = (TextView) findViewById(R.id.tv_apply_club_phone_gx);
        tv_phone = (TextView) findViewById(R.id.tv_apply_club_phone_number);
        tv_member_number = (TextView) findViewById(R.id.tv_apply_club_member_number);
        tv_remarks = (TextView) findViewById(R.id.tv_apply_club_remarks);
    }

    private void init() {
        // The message id is read under the key msgId, while the screens opened from onClick
        // receive it under msgid.
        msgId = getIntent().getStringExtra("msgId");
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is initialised with default settings here, before initReq can
        // ask it to display the remark image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public void onClick(View v) {
        // The refuse and approve branches pass the same msgid and cid extras and differ only in
        // the target activity; neither calls finish, so this screen stays on the back stack.
        switch (v.getId()) {
            case R.id.img_apply_club_people_back:
                finish();
                break;
            case R.id.btn_apply_join_club_refused:
                Intent intent_refused = new Intent(this, RefusedJoinClubActivity.class);
                intent_refused.putExtra("msgid",msgId);
                intent_refused.putExtra("cid",cid);
                startActivity(intent_refused);
                break;
            case R.id.btn_apply_join_club_ok:
                Intent intent_ok = new Intent(this, IssuedMemberActivity.class);
                intent_ok.putExtra("msgid",msgId);
                intent_ok.putExtra("cid",cid);
                startActivity(intent_ok);
                break;
        }
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("审核申请加入俱乐部页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("审核申请加入俱乐部页面"); // 保持跟onPageStart一致
        MobclickAgent.onPause(this);
    }
}
