/*
 * Looks up a user by the phone number being typed and shows that user's profile card with a follow
 * button. Each qualifying text change posts the number to getUserByMobile, and the reply status
 * chooses between the card, a not-found view and toasts for existing friends or the user's own
 * number. Following posts to noticeInfo and switches the button image on HTTP success. The clear
 * icon empties the field, which runs the text watcher again.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;

public class AddFriendsByPhoneActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private ImageView img_back;
    private ImageView img_head;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sign;
    private ImageView img_sex;
    private Button btn_notice;
    private HttpUtils httpUtils;
    private String token;
    private String userId;
    private EditText et_phone;
    /**
     * Holds the text passed to beforeTextChanged so afterTextChanged can test it.
     */
    private CharSequence temp;
    private TextView tv_no;
    private LinearLayout ll_phone;
    private ImageView img_clear;
    private ProgressDialog dialog;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_by_phone);
        init();
        initCon();
    }

    private void init() {
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        userId=MyApplication.getAppId(this);
        // The shared ImageLoader instance is configured with default settings each time this
        // screen is created. The session token and the user id are also read once here.
        imageLoader =ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        dialog=MyApplication.getDialog(this);
    }

    private void initCon() {
        img_back= (ImageView) findViewById(R.id.img_back_add_friends);
        img_back.setOnClickListener(this);
        et_phone= (EditText) findViewById(R.id.et_add_friends_phone);
        et_phone.addTextChangedListener(this);
        tv_no= (TextView) findViewById(R.id.tv_add_friends_no);
        img_head= (ImageView) findViewById(R.id.img_add_friends_by_phone_head);
        img_sex= (ImageView) findViewById(R.id.img_add_friends_by_phone_sex);
        tv_age= (TextView) findViewById(R.id.tv_add_friends_by_phone_age);
        tv_name= (TextView) findViewById(R.id.tv_add_friends_by_phone_name);
        tv_sign= (TextView) findViewById(R.id.tv_add_friends_by_phone_sign);
        btn_notice= (Button) findViewById(R.id.btn_add_friends_by_phone_gz);
        ll_phone= (LinearLayout) findViewById(R.id.ll_find_friends_by_phone);
        img_clear= (ImageView) findViewById(R.id.img_phone_clear_data);
        img_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_add_friends:
                finish();
                break;
            case R.id.img_phone_clear_data:
                // Setting the text to null fires afterTextChanged with an empty field, which keeps
                // the clear icon hidden.
                img_clear.setVisibility(View.GONE);
                et_phone.setText(null);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp=s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A search is sent, and the clear icon shown, only when both temp and the current text are
        // non-empty. Each such change sends its own request, and every reply writes into the same
        // views, so the last reply to arrive decides what is shown.
        if (temp.length()>0&&!(et_phone.getText().toString()).equals("")){
            initSearch(et_phone.getText().toString());
            img_clear.setVisibility(View.VISIBLE);
        }else {
            img_clear.setVisibility(View.GONE);
        }
    }

    private void initSearch(String phone) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",userId);
        params.addBodyParameter("mobile",phone);
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://ride-app.example/api/user/getUserByMobile",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Status 0 shows the card. An ifnotice of "0" means not yet followed, so the
                // button gets a handler that follows this result's id. An ifnotice of "1" means
                // already followed, so the button shows the followed image and is made
                // unclickable.
                if (XString.getInt(job,"status")==0){
                    tv_no.setVisibility(View.GONE);
                    ll_phone.setVisibility(View.VISIBLE);
                    final JSONObject njob =XString.getJSONObject(job,"data");
                    if (XString.getStr(njob,"ifnotice").equals("0")){
                        btn_notice.setBackgroundResource(R.mipmap.weiguanzhu);
                        btn_notice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticePeople(XString.getStr(njob,"id"));
                            }
                        });
                    }else if (XString.getStr(njob,"ifnotice").equals("1")){
                        btn_notice.setBackgroundResource(R.mipmap.yiguanzhu);
                        btn_notice.setClickable(false);
                    }
                    // The avatar value is a path appended to the uploads base URL and drawn with
                    // the rounded-photo options.
                    imageLoader.displayImage("http://ride-app.example/Uploads/"+XString.getStr(njob,"avatar"),img_head,RoundPhoto.getOptions());
                    // Only "男" and "女" change the sex icon; any other value leaves whatever icon
                    // the previous search set.
                    if (XString.getStr(njob,"sex").equals("男")){
                        img_sex.setImageResource(R.mipmap.nan);
                    }else if (XString.getStr(njob,"sex").equals("女")){
                        img_sex.setImageResource(R.mipmap.nv);
                    }
                    tv_name.setText(XString.getStr(njob,"name"));
                    tv_age.setText(XString.getStr(njob,"age"));
                    tv_sign.setText(XString.getStr(njob,"sign"));
                    img_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen receives the current user's id as puid and the
                            // found user's id as poid.
                            Intent intent=new Intent(AddFriendsByPhoneActivity.this,PeopleDetailActivity.class);
                            intent.putExtra("puid", MyApplication.getAppId(AddFriendsByPhoneActivity.this));
                            intent.putExtra("poid",XString.getStr(njob,"id"));
                            startActivity(intent);
                        }
                    });
                }else if (XString.getInt(job,"status")==6){
                    tv_no.setVisibility(View.VISIBLE);
                    ll_phone.setVisibility(View.GONE);
                    Toast.makeText(AddFriendsByPhoneActivity.this,"你们已经是好友了",Toast.LENGTH_SHORT).show();
                }else if (XString.getInt(job,"status")==2){
                    tv_no.setVisibility(View.VISIBLE);
                    ll_phone.setVisibility(View.GONE);
                    Toast.makeText(AddFriendsByPhoneActivity.this,"不能搜索自己哦",Toast.LENGTH_SHORT).show();
                }else {
                    tv_no.setVisibility(View.VISIBLE);
                    ll_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Follows the user with id oid. It uses its own HttpUtils and a local token, made as the MD5
     * of a constant string, which shadows the session token field.
     */
    private void noticePeople(String oid) {
        HttpUtils httpUtils=new HttpUtils();
        MD5 m=new MD5();
        String token= MD5.md5("TOKEN_SECRET_PLACEHOLDER");
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid",userId);
        params.addBodyParameter("oid",oid);
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST,"https://ride-app.example/api/user/noticeInfo",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The followed image is set on any HTTP success without reading the reply's
                // status. The click listener stays attached, so another tap posts again.
                btn_notice.setBackgroundResource(R.mipmap.yiguanzhu);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the page's time to
        // be recorded.
        MobclickAgent.onPageStart("添加好友页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加好友页面");
        MobclickAgent.onPause(this);
    }
}
