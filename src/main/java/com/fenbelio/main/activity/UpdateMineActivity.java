/*
 * Lets the signed-in user view and edit their profile. On creation it binds the views, shows a
 * progress dialog and posts the stored uid and token to fetch the profile, filling the fields from
 * the first element of the returned data array. Tapping a row opens a sex, city or date picker
 * that writes into its text view. Tapping the avatar asks for storage and camera permission where
 * needed and then starts PhotoUtilHead; camera, album and crop results return to onActivityResult,
 * which uploads the cropped image and keeps the returned URL in picUrl. Saving posts every field
 * plus picUrl, sharing token, dialog, age and picUrl with the other steps.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.PhotoUtilHead;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.CitySelectDialog;
import com.fenbelio.main.view.SexSelectDialog;
import com.fenbelio.main.view.TimePickerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//修改个人资料
public class UpdateMineActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One client is shared by the profile fetch, the save request and the avatar upload; it is
     * created in init before initMsg uses it.
     */
    private HttpUtils httpUtils;
    private RelativeLayout img_back;
    private TextView tv_ok,  tv_phone,tv_sex,tv_address,tv_age;
    private EditText et_nickName,et_sign;
    private ImageView img_head;
    private RoundPhoto roundPhoto;
    /**
     * Cropped avatar currently shown in img_head; it is recycled before a new crop result replaces
     * it.
     */
    private Bitmap zoomBitMap;
    /**
     * token is read once in init and sent with every request; picHead holds the data URI of the
     * last cropped avatar.
     */
    private String token, picHead;
    /**
     * age keeps the server's value so a save can tell whether a new birthday was picked; picUrl is
     * assigned only by a successful avatar upload and otherwise stays null.
     */
    private String age, picUrl;
    private RelativeLayout rl_address,rl_age,rl_sex;
    /**
     * Shown in init and closed by the fetch callbacks, then shown again and closed around each
     * save request.
     */
    private ProgressDialog dialog;
    private ImageLoader imagelodar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mine);
        // init must run first because initMsg needs httpUtils, token and dialog; initCon binds the
        // views that the fetch callback fills in.
        init();
        initCon();
        initMsg();
    }

    private void init() {
        httpUtils=new HttpUtils();
        imagelodar= ImageLoader.getInstance();
        // ImageLoader is initialised with its default configuration on every creation of this
        // screen, before the avatar is displayed.
        imagelodar.init(ImageLoaderConfiguration.createDefault(this));
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        // The dialog stays up until the profile request in initMsg either succeeds or fails.
        dialog.show();
    }

    private void initMsg() {
        RequestParams params=new RequestParams();
        // The user is identified by the uid stored in MyApplication together with the session
        // token.
        params.addBodyParameter("uid", MyApplication.getuId());
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.server.example/api/user/getUserInfoById", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject lob= XString.getJSONObject(responseInfo.result);
                // Only status "0" fills the form; any other status shows the network-error toast
                // and the fields stay empty.
                if (XString.getStr(lob,"status").equals("0")){
                    JSONArray jar= XString.getJSONArray(lob, "data");
                    JSONObject njob = null;
                    try {
                        // Only the first element of the data array is read; the other fields all
                        // come from this one object.
                        njob = jar.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The avatar value is a relative path appended to the uploads base address and
                    // drawn with RoundPhoto's display options.
                    try {
                        //设置头像
                        imagelodar.displayImage("http://api.server.example/Uploads/" + njob.getString("avatar"),img_head, RoundPhoto.getOptions());
                        //设置简介信息
                        if (njob.getString("sign").equals("编辑签名")){
                            // When the server returns the placeholder signature, it becomes a hint
                            // instead of text, so saving without typing sends an empty sign.
                            et_sign.setHint("快乐骑行");
                        }else {
                            et_sign.setText(njob.getString("sign"));
                        }
                        //昵称
                        et_nickName.setText(njob.getString("name"));
                        //昵称光标提至末尾
                        et_nickName.setSelection(njob.getString("name").length());
                        //性别
                        tv_sex.setText(njob.getString("sex"));
                        //地址
                        tv_address.setText(njob.getString("address"));
                        //年龄
                        age=njob.getString("age");
                        // The same value is kept in age so that the save step can compare tv_age
                        // against it.
                        tv_age.setText(njob.getString("age"));
                        //电话
                        tv_phone.setText(njob.getString("mobile"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(UpdateMineActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the dialog; the form stays empty and no message is
                // shown.
                dialog.dismiss();
            }
        });
    }

    private void initCon() {
        // Every clickable view registers this activity as its listener, so all taps go through
        // onClick.
        tv_phone = (TextView) findViewById(R.id.tv_update_phone);
        tv_sex = (TextView) findViewById(R.id.tv_update_sex);
        tv_address = (TextView) findViewById(R.id.tv_update_address);
        tv_age = (TextView) findViewById(R.id.tv_update_age);
        et_nickName = (EditText) findViewById(R.id.et_update_nickName);
        et_sign = (EditText) findViewById(R.id.et_update_sign);
        img_back = (RelativeLayout) findViewById(R.id.img_back_update);
        img_back.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_update_headimg);
        img_head.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_update_ok);
        tv_ok.setOnClickListener(this);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_upadte_sex);
        rl_sex.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_upadte_address);
        rl_address.setOnClickListener(this);
        rl_age = (RelativeLayout) findViewById(R.id.rl_upadte_age);
        rl_age.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the action: back, save, avatar, sex, address or birthday.
        switch (v.getId()) {
            //返回键
            case R.id.img_back_update:
                finish();
                break;
            //保存信息
            case R.id.tv_update_ok:
                // The dialog covers the save request and is closed in either callback.
                dialog.show();
                RequestParams params=new RequestParams();
                params.addBodyParameter("token", token);
                // Without a successful upload in this session, picUrl is still null here.
                params.addBodyParameter("avatar", picUrl);
                params.addBodyParameter("name",et_nickName.getText().toString());
                params.addBodyParameter("id", MyApplication.getuId());
                params.addBodyParameter("sex", tv_sex.getText().toString());
                // Birthday is sent only when tv_age differs from the fetched age: picking
                // 1990-05-01 when the server gave "26" sends birthday=1990-05-01, and leaving the
                // row untouched sends none.
                if (!tv_age.getText().toString().equals(age)){
                    params.addBodyParameter("birthday",tv_age.getText().toString());
                }
                params.addBodyParameter("address", tv_address.getText().toString());
                params.addBodyParameter("sign", et_sign.getText().toString());
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.server.example/api/user/UpdateUserInfo", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        JSONObject userjob=XString.getJSONObject(responseInfo.result);
                        Log.e("devlog", "原因" + XString.getStr(userjob, "status"));
                        // On status "0" the screen closes and a success toast shows; any other
                        // status is only logged, and the screen stays open.
                        if (XString.getStr(userjob,"status").equals("0")){
                            UpdateMineActivity.this.finish();
                            Toast.makeText(UpdateMineActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                    }
                });
                break;
            //选取头像
            case R.id.img_update_headimg:
                // The keyboard left open by the nickname or sign field is hidden before the photo
                // flow starts.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // From API 23 the runtime check covers only storage, but both storage and camera
                // are requested under code 666, which onRequestPermissionsResult matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(UpdateMineActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UpdateMineActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
                    } else {
                        // Permission is already held, so the photo flow starts at once; its
                        // results come back through onActivityResult.
                        PhotoUtilHead.getPhoto(UpdateMineActivity.this, null);
                    }
                } else {
                    PhotoUtilHead.getPhoto(UpdateMineActivity.this, null);
                }
                break;
            //选取性别
            case R.id.rl_upadte_sex:
                // The string chosen in the dialog is written straight into tv_sex and later sent
                // as the sex field.
                final SexSelectDialog s=new SexSelectDialog(this);
                s.setOnSelectCityListener(new SexSelectDialog.selectCityListener() {
                    @Override
                    public void onSelect(String city) {
                        tv_sex.setText(city);
                    }
                });
                s.show();
                break;
            //选取地址
            case R.id.rl_upadte_address:
                CitySelectDialog c=new CitySelectDialog(this);
                c.setOnSelectCityListener(new CitySelectDialog.selectCityListener() {
                    @Override
                    public void onSelect(String city) {
                        tv_address.setText(city);
                    }
                });
                c.show();
                break;
            //选取生日
            case R.id.rl_upadte_age:
                // The picker opens at today's date without wrapping; the picked date is formatted
                // by getTime into tv_age, which then counts as a changed birthday on save.
                TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY,"选择日期");
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.show();
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        tv_age.setText(getTime(date));
                    }
                });
                break;
        }

    }

    /**
     * Formats a Date as year-month-day using the default locale; for example, 7 March 2000 becomes
     * "2000-03-07".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //用户给予相册权限与拍照权限
            case 666:
                // Success is judged only by the first entry, the storage permission; the camera
                // result at index 1 is not checked, and a denial shows a toast asking for album
                // access.
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtilHead.getPhoto(this, null);
                } else {
                    Toast.makeText(UpdateMineActivity.this, "为了您更好的体验，请您开启调用本地相册权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are passed on to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a dismissed camera, album or crop leaves the
        // avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相机
                case 1:
                    // For the manufacturer named in this check, a different pair of values is
                    // passed to PhotoUtilHead; all other devices get 1 and 1.
                    if (Build.MANUFACTURER.contains("HUAWEI")) {
                        PhotoUtilHead.onPhotoFromCamera(this, null, 9998, 9999);
                    } else {
                        PhotoUtilHead.onPhotoFromCamera(this, null, 1, 1);
                    }
                    break;
                //相册
                case 2:
                    // The album result needs the picked image's Uri from data; without data
                    // nothing happens.
                    if (data != null) {
                        if (Build.MANUFACTURER.contains("HUAWEI")) {
                            PhotoUtilHead.onPhotoFromPick(this, data.getData(), null, 9998, 9999);
                        } else {
                            PhotoUtilHead.onPhotoFromPick(this, data.getData(), null, 1, 1);
                        }
                    }
                    break;
                //裁剪
                case 3:
                    // data only gates this step; the cropped image is read from headtemp2.jpg at
                    // the root of external storage.
                    if (data != null) {
                        //获取临时文件
                        File file = new File(Environment.getExternalStorageDirectory(), "headtemp2.jpg");
                        //清理之前的内存
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            // The old bitmap is freed before decoding so two avatar bitmaps are
                            // not held at once.
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }
                        //获取到Bitmap然后显示并且上传给服务器
                        zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        img_head.setImageBitmap(zoomBitMap);
                        PicBase64 base64 = new PicBase64();
                        // The bitmap is Base64-encoded, prefixed as a PNG data URI and sent as the
                        // file field.
                        picHead = "data:image/png;base64," + base64.bitmapToBase64(zoomBitMap);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", token);
                        params.addBodyParameter("file", picHead);
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.server.example/api/user/upload", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                // On status "0" the returned URL is kept in picUrl for the next
                                // save; otherwise a toast asks the user to retry, and a network
                                // failure is silently ignored.
                                if (XString.getStr(job, "status").equals("0")){
                                    JSONObject njob = XString.getJSONObject(job, "data");
                                    picUrl =  XString.getStr(njob, "url");
                                }else {
                                    Toast.makeText(UpdateMineActivity.this,"图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    }
                    break;
            }
        }
    }
    //友盟统计开始
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start under this page name and are ended in onPause.
        MobclickAgent.onPageStart("个人资料页面");
        MobclickAgent.onResume(this);
    }
    //友盟统计结束
    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session opened in onResume.
        MobclickAgent.onPageEnd("个人资料页面");
        MobclickAgent.onPause(this);
    }
}
