/*
 * Shows a profile form after registration and submits the user's details to the server. onCreate
 * runs init, initCon and initLogin in that order. initLogin logs in with the "phone" and "pwd"
 * extras of the launching intent and fills the fields from the returned profile. The avatar, city,
 * birth date and sex can be changed: a new avatar goes through onActivityResult, is uploaded, and
 * its returned URL is kept in picUrl. Submitting or pressing back saves the credentials to
 * "login_sp", sends the login broadcast and finishes.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.PhotoUtilHead;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.CitySelectDialog;
import com.fenbelio.main.view.SexSelectDialog;
import com.fenbelio.main.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MineMessageActivity extends AppCompatActivity implements View.OnClickListener
{
    private RelativeLayout rl_success, rl_city, rl_age, rl_sex;
    private LinearLayout ll_no;
    private ImageView img_head;
    private EditText et_name;
    private TextView tv_city, tv_sex, tv_age;
    private Button btn_ok;

    /**
     * Server URL of a newly uploaded avatar, set only when an upload succeeds; while it is null,
     * submitting sends defaulthead instead.
     */
    private String picUrl;
    /**
     * Data URI of the cropped avatar: the "data:image/png;base64," prefix followed by the Base64
     * of zoomBitMap.
     */
    private String picHead;
    private Bitmap zoomBitMap;

    private BitmapUtils bitmapUtils;


    /**
     * Launching intent; its "phone", "pwd" and "id" extras are read by the login request, the
     * submit request and the back-key handler.
     */
    private Intent intent1;
    /**
     * Computed once in init and sent with every request this activity makes.
     */
    private String token;
    private String uid;
    /**
     * Shared progress dialog, shown before the login and submit requests and dismissed in their
     * callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Avatar value exactly as the login response returned it; the same value is appended to the
     * uploads base URL for display and resent unchanged when no new avatar was uploaded.
     */
    private String defaulthead;

    /**
     * init must come first because initCon's listeners and initLogin's request both depend on the
     * dialog, intent1, token and bitmapUtils that it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);

        //初始化
        init();
        //初始化控件
        initCon();
        initLogin();
    }

    //登陆请求网络数据
    private void initLogin()
    {
        // Shown before the asynchronous request starts; the success and failure callbacks both
        // dismiss it.
        dialog.show();
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("mobile", intent1.getStringExtra("phone"));
        params.addBodyParameter("password", intent1.getStringExtra("pwd"));
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/register/login", params,new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                dialog.dismiss();
                // Status is compared as the string "0"; any other status leaves the form empty and
                // shows no message.
                JSONObject lob= XString.getJSONObject(responseInfo.result);
                if(XString.getStr(lob,"status").equals("0"))
                {
                    JSONObject njob=XString.getJSONObject(lob,"data");
                    defaulthead=XString.getStr(njob,"avatar");
                    // The avatar field holds a name relative to the uploads path, so it is
                    // appended to that base URL before loading.
                    bitmapUtils.display(img_head,"http://service.example/Uploads/"+XString.getStr(njob,"avatar"));
                    et_name.setText(XString.getStr(njob,"name"));
                    tv_city.setText(XString.getStr(njob,"address"));
                    tv_age.setText(XString.getStr(njob,"birthday"));
                    tv_sex.setText(XString.getStr(njob,"sex"));
                }
            }
            @Override
            public void onFailure(HttpException e, String s)
            {
                // On failure the fields stay empty, so the user must fill all four in before the
                // submit checks will pass.
                dialog.dismiss();
            }
        });
    }

    private void init()
    {
        MD5 umd = new MD5();
        // Hash of a fixed string; the same token is reused by login, upload and update requests.
        token = umd.md5("YOUR_API_SECRET");

        dialog=new ProgressDialog(this);
        dialog.setMessage("正在努力加载中...");
        // Cancelable, so back can close the dialog; the request keeps running and its callback
        // still fills the views.
        dialog.setCancelable(true);

        intent1 = getIntent();

        bitmapUtils = new BitmapUtils(this);
    }

    /**
     * Binds the views and routes clicks on the avatar, the three choosers and the OK button to
     * onClick.
     */
    private void initCon()
    {
        tv_city = (TextView) findViewById(R.id.tv_msg_address);
        tv_sex = (TextView) findViewById(R.id.tv_msg_sex);
        tv_age = (TextView) findViewById(R.id.tv_msg_age);

        et_name = (EditText) findViewById(R.id.et_msg_nickName);

        rl_success= (RelativeLayout) findViewById(R.id.rl_msg_success);
        ll_no= (LinearLayout) findViewById(R.id.ll_msg_write);

        img_head= (ImageView) findViewById(R.id.img_msg_head);
        img_head.setOnClickListener(this);

        rl_city= (RelativeLayout) findViewById(R.id.rl_msg_choose_address);
        rl_city.setOnClickListener(this);

        rl_age= (RelativeLayout) findViewById(R.id.rl_msg_choose_age);
        rl_age.setOnClickListener(this);

        rl_sex= (RelativeLayout) findViewById(R.id.rl_msg_choose_sex);
        rl_sex.setOnClickListener(this);

        btn_ok= (Button) findViewById(R.id.btn_msg_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_msg_head://头像
                // Hides the soft keyboard before the picker opens; the focus check avoids calling
                // getWindowToken when nothing has focus.
                if (this.getCurrentFocus() != null)
                {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Runtime permission checks apply only from API 23; below that the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(MineMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        // Requests storage and camera together under code 666;
                        // onRequestPermissionsResult opens the picker only if the storage entry
                        // was granted.
                        ActivityCompat.requestPermissions(MineMessageActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},666);
                    }
                    else
                    {
                        PhotoUtilHead.getPhoto(this, null);
                    }
                }
                else
                {
                    PhotoUtilHead.getPhoto(this, null);
                }

                break;
            case R.id.rl_msg_choose_address://选择地区
                CitySelectDialog cityDialog = new CitySelectDialog(this);
                cityDialog.setOnSelectCityListener(new CitySelectDialog.selectCityListener()
                {
                    @Override
                    public void onSelect(String city)
                    {
                        tv_city.setText(city);
                    }
                });
                cityDialog.show();
                break;
            case R.id.rl_msg_choose_age://选择年龄
                // Starts at today's date with no wrap-around; the chosen date is formatted by
                // getTime, e.g. 5 March 1990 becomes "1990-03-05", and that text is sent as
                // birthday.
                TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY,"选择日期");
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.show();
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener()
                {
                    @Override
                    public void onTimeSelect(Date date)
                    {
                        tv_age.setText(getTime(date));
                    }
                });
                break;
            case R.id.rl_msg_choose_sex://选择性别
                SexSelectDialog sexDialog = new SexSelectDialog(this);
                // The value passed to onSelect is written to tv_sex and later submitted as sex.
                sexDialog.setOnSelectCityListener(new SexSelectDialog.selectCityListener()
                {
                    @Override
                    public void onSelect(String city)
                    {
                        tv_sex.setText(city);
                    }
                });
                sexDialog.show();
                break;
            case R.id.btn_msg_ok://提交按钮
                // Fields are checked in the order name, sex, birthday, city; the first empty one
                // shows its toast and no request is sent, e.g. a name with no sex only prompts for
                // sex.
                if(et_name.getText().toString()==null||et_name.getText().toString().equals(""))
                {
                    Toast.makeText(this,"请您设置用户名",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(tv_sex.getText().toString()==null||tv_sex.getText().toString().equals(""))
                    {
                        Toast.makeText(this,"请您设置性别",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(tv_age.getText().toString()==null||tv_age.getText().toString().equals(""))
                        {
                            Toast.makeText(this,"请您设置年龄",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if(tv_city.getText().toString()==null||tv_city.getText().toString().equals(""))
                            {
                                Toast.makeText(this,"请您设置地区",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                dialog.show();
                                // User id comes from the intent's "id" extra, not from the login
                                // response.
                                String usid=intent1.getStringExtra("id");
                                HttpUtils httpUtils=new HttpUtils();
                                RequestParams params=new RequestParams();
                                params.addBodyParameter("token", token);
                                // picUrl is set only by the upload callback, so submitting before
                                // an upload finishes sends the avatar from login.
                                if(picUrl==null)
                                {
                                    params.addBodyParameter("avatar", defaulthead);
                                }
                                else
                                {
                                    params.addBodyParameter("avatar", picUrl);
                                }
                                params.addBodyParameter("name", et_name.getText().toString());
                                params.addBodyParameter("id", usid);
                                params.addBodyParameter("sex", tv_sex.getText().toString());
                                params.addBodyParameter("birthday", tv_age.getText().toString());
                                params.addBodyParameter("address", tv_city.getText().toString());

                                httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/user/UpdateUserInfo", params,new RequestCallBack<String>()
                                {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo)
                                    {
                                        dialog.dismiss();
                                        JSONObject userjob=XString.getJSONObject(responseInfo.result);
                                        Log.e("devlog","原因"+responseInfo.result);
                                        // Only status "0" saves the login and closes the page; any
                                        // other status shows a failure toast and leaves the form
                                        // open.
                                        if(XString.getStr(userjob,"status").equals("0"))
                                        {
                                            //android用户名和密码添加本地
                                            SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
                                            SharedPreferences.Editor et = sp.edit();
                                            et.putString("login_password", intent1.getStringExtra("pwd"));
                                            et.putString("login_mobile", intent1.getStringExtra("phone"));
                                            et.putString("login_id", intent1.getStringExtra("id"));
                                            et.putString("login_name", et_name.getText().toString());
                                            et.commit();
                                            //发送登录广播
                                            Intent intent = new Intent("com.fenbelio.about.login");
                                            intent.putExtra("login_type", "注册");
                                            sendBroadcast(intent);
                                            MyApplication.delete();

                                            finish();
                                        }
                                        else
                                        {
                                            Toast.makeText(MineMessageActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(HttpException e, String s)
                                    {
                                        dialog.dismiss();
                                        // Network failure is only logged; the user sees no toast
                                        // and the form stays open.
                                        Log.e("devlog","注册失败");
                                    }
                                });

                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    //格式化时间
    private String getTime(Date date)
    {
        // Formats to year-month-day with zero padding, e.g. 7 July 2001 gives "2001-07-07".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 666:
                // Empty arrays, which occur when the request is interrupted, fall through to the
                // toast.
                if(permissions.length>0&&grantResults.length>0&&permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                    PhotoUtilHead.getPhoto(this, null);
                }
                else
                {
                    Toast.makeText(this,"为了您更好的体验，请您开启调用本地相册权限",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes other than 666 go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Back leaves without submitting but still stores the credentials (without a name) and sends
     * the login broadcast, so leaving the form still completes the login.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //android用户名和密码添加本地
            SharedPreferences sp = getSharedPreferences("login_sp", MODE_PRIVATE);
            SharedPreferences.Editor et = sp.edit();
            et.putString("login_password", intent1.getStringExtra("pwd"));
            et.putString("login_mobile", intent1.getStringExtra("phone"));
            et.putString("login_id", intent1.getStringExtra("id"));
            et.commit();
            //发送登录广播
            Intent intent = new Intent("com.fenbelio.about.login");
            intent.putExtra("login_type", "注册");
            sendBroadcast(intent);
            MyApplication.delete();
            finish();

            // Returning true consumes the key, so the default back handling does not run after
            // finish.
            result = true;
        } else
        {
            // Other keys keep their normal behaviour.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode ==Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Codes 1 and 2 pass the new image on to cropping; on matching manufacturers a
                // different pair of numeric arguments is used.
                case 1:
                    if (data != null)
                    {
                        if (Build.MANUFACTURER.contains("HUAWEI"))
                        {
                            PhotoUtilHead.onPhotoFromCamera(this, null, 9998, 9999);
                        }
                        else
                        {
                            PhotoUtilHead.onPhotoFromCamera(this, null, 1, 1);
                        }

                    }
                    break;
                case 2:
                    if (data != null)
                    {
                        if (data != null)
                        {
                            if (Build.MANUFACTURER.contains("HUAWEI"))
                            {
                                PhotoUtilHead.onPhotoFromPick(this, data.getData(), null, 9998, 9999);
                            }
                            else
                            {
                                PhotoUtilHead.onPhotoFromPick(this, data.getData(), null, 1, 1);
                            }

                        }
                    }
                    break;
                // Code 3 carries the cropped image, which is shown at once and then uploaded.
                case 3:
                    if (data != null)
                    {
                        zoomBitMap = PhotoUtilHead.getBitmap(this);
                        img_head.setImageBitmap(zoomBitMap);

                        PicBase64 base64 = new PicBase64();
                        // The Base64 text is given a PNG data URI prefix before it is sent as the
                        // "file" field.
                        picHead = "data:image/png;base64," + base64.bitmapToBase64(zoomBitMap);

                        HttpUtils ihttpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", token);
                        params.addBodyParameter("file", picHead);

                        ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/user/upload", params, new RequestCallBack<String>()
                        {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                // A status of "0" stores the returned url for the next submit; any
                                // other status shows a retry toast and leaves picUrl unchanged.
                                if (XString.getStr(job, "status").equals("0"))
                                {
                                    JSONObject njob = XString.getJSONObject(job, "data");
                                    picUrl = XString.getStr(njob, "url");
                                } else
                                {
                                    Toast.makeText(MineMessageActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Network failure is ignored, so picUrl keeps its earlier value and
                            // the old avatar is submitted.
                            @Override
                            public void onFailure(HttpException e, String s)
                            {
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page start and end use the same page name so the analytics agent can pair them and time
        // the visit.
        MobclickAgent.onPageStart("填写注册信息页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("填写注册信息页面");
        MobclickAgent.onPause(this);
    }
}
