/*
 * Builds and submits an application to join a club. The main form holds name, occupation,
 * specialty, member number and remarks, while car details and emergency-contact details come back
 * from JoinClubAboutCarActivity and JoinClubAboutOthersActivity through onActivityResult and wait
 * in string fields until submit. A remark picture goes through PhotoUtilPost's camera or gallery
 * step and then a crop step. The cropped file is decoded, shown, Base64-encoded and uploaded by
 * addPic, which stores the returned URL in picUrl. Submit posts all of these values with the club
 * id, user id and token, and closes the screen on status 0 or 2.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fenbelio.main.utils.PhotoUtilPost;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;

import java.io.File;

import org.json.JSONObject;

public class JoinClubActivity extends AppCompatActivity implements View.OnClickListener {

    private HttpUtils httpUtils;
    private ProgressDialog dialog;
    private String myId;
    private String token;
    private ImageView img_back;
    private Button btn_sub;
    //姓名
    private EditText et_name;
    //职业
    private EditText et_doing;
    //特长
    private EditText et_tc;
    //会员号
    private EditText et_number;
    //车相关
    private RelativeLayout rl_car;
    //其他人相关
    private RelativeLayout rl_others;
    //车相关
    private String car_name;
    /**
     * Request codes for the two sub screens; onActivityResult needs both this code and the sub
     * screen's result code (3 for car, 4 for contact) to match before copying values.
     */
    private final int JUMPCAR = 0X01;
    private final int JUMPOTHERS = 0X02;
    private String car_type;
    private String car_year;
    private String car_color;
    private String car_number;
    //其他人
    private String others_name;
    private String others_type;
    private String others_number;
    //备注
    private EditText et_remarks;
    //备注的图片
    private ImageView img_remarks;
    //俱乐部id
    private String cId;
    //上传后的图片地址
    private String picUrl;
    //待上传的base64图片
    private String picHead;
    /**
     * Keeps the last decoded crop so it can be recycled before the next one is loaded, which stops
     * repeated picture picks from holding several bitmaps at once.
     */
    private Bitmap zoomBitMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club);
        init();
        initCom();
    }

    /**
     * 数据初始化
     */
    private void init(){
        // The club id arrives under the extra key "clubId" and is later sent as "cid".
        cId = getIntent().getStringExtra("clubId");
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        httpUtils = new HttpUtils();
        dialog = MyApplication.getDialog(this);
    }

    /**
     * 控件初始化
     */
    private void initCom(){
        rl_car = (RelativeLayout)findViewById(R.id.rl_join_club_car);
        rl_car.setOnClickListener(this);
        rl_others = (RelativeLayout)findViewById(R.id.rl_join_club_othrers_people);
        rl_others.setOnClickListener(this);
        img_back = (ImageView)findViewById(R.id.img_join_club_back);
        img_back.setOnClickListener(this);
        btn_sub = (Button)findViewById(R.id.btn_join_club_submit);
        btn_sub.setOnClickListener(this);
        et_name = (EditText)findViewById(R.id.et_join_club_name);
        et_doing = (EditText)findViewById(R.id.et_join_club_doing);
        et_tc = (EditText)findViewById(R.id.et_join_club_tc);
        et_number = (EditText)findViewById(R.id.et_join_club_member_number);
        et_remarks = (EditText)findViewById(R.id.et_join_club_remarks);
        img_remarks = (ImageView)findViewById(R.id.img_join_club_remarks_pic);
        img_remarks.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_join_club_back:
                finish();
                break;
            case R.id.rl_join_club_car:
                Intent intent_car = new Intent(this,JoinClubAboutCarActivity.class);
                startActivityForResult(intent_car,JUMPCAR);
                break;
            case R.id.rl_join_club_othrers_people:
                Intent intent_others = new Intent(this,JoinClubAboutOthersActivity.class);
                startActivityForResult(intent_others,JUMPOTHERS);
                break;
            case R.id.img_join_club_remarks_pic://选择图片
                // On API 23 and later storage access is a runtime permission; when it is not
                // granted, storage and camera are requested with code 666 and this click opens no
                // picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                                666);
                    }else {
                        PhotoUtilPost.getPhoto(JoinClubActivity.this,null);
                    }
                }else {
                    // Below API 23 permissions are granted at install time, so the picker opens
                    // directly.
                    PhotoUtilPost.getPhoto(JoinClubActivity.this,null);
                }

                break;
            case R.id.btn_join_club_submit://提交
                // Only the name is required; every other field may be empty.
                if(et_name.getText().toString().equals("")||et_name.getText().toString() == null){
                    Toast.makeText(this,"请您填写姓名",Toast.LENGTH_SHORT).show();
                }else{
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("uid",myId);
                    params.addBodyParameter("cid",cId);
                    params.addBodyParameter("realname",et_name.getText().toString());
                    params.addBodyParameter("codes",et_number.getText().toString());
                    params.addBodyParameter("professeion",et_doing.getText().toString());
                    params.addBodyParameter("specialty",et_tc.getText().toString());
                    // The car and contact values stay null until their sub screens return a
                    // result, and whatever they hold at this moment is sent.
                    params.addBodyParameter("urgentmobile",others_number);
                    params.addBodyParameter("urguanxi",others_type);
                    params.addBodyParameter("urgentuser",others_name);
                    params.addBodyParameter("color",car_color);
                    params.addBodyParameter("carnum",car_number);
                    params.addBodyParameter("caryear",car_year);
                    params.addBodyParameter("cartype",car_type);
                    params.addBodyParameter("carbrand",car_name);
                    // picUrl is set only by a successful upload, so submitting before the upload
                    // finishes, or after it fails, sends the previous value or null.
                    params.addBodyParameter("img",picUrl);
                    params.addBodyParameter("remarks",et_remarks.getText().toString());
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/club/applyaddclub", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // Status 0 means the application was accepted and status 2 means one
                            // already exists; both close the screen, while any other status leaves
                            // the form open without a message.
                            if(XString.getInt(job,"status") == 0){
                                Toast.makeText(JoinClubActivity.this,"提交成功，请您耐心等待",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if(XString.getInt(job,"status") == 2){
                                Toast.makeText(JoinClubActivity.this,"该俱乐部您已申请加入，请您等待会长审核",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two sub screen results are matched first on both codes, so the picture branch below,
        // which needs RESULT_OK, never sees a contact result even though the camera case also uses
        // request code 4.
        if(requestCode == JUMPCAR && resultCode == 3){//车返回的
            car_name = data.getStringExtra("car_name");
            car_type = data.getStringExtra("car_type");
            car_year = data.getStringExtra("car_year");
            car_color = data.getStringExtra("car_color");
            car_number = data.getStringExtra("car_number");
        }else if(requestCode == JUMPOTHERS && resultCode == 4){//其他人
            others_name = data.getStringExtra("others_name");
            others_type = data.getStringExtra("others_type");
            others_number = data.getStringExtra("others_number");
        }else if(resultCode == RESULT_OK){
            switch (requestCode){
                // Devices whose manufacturer string contains the checked name get different last
                // two arguments from all other devices; the gallery case below does the same.
                case 4://拍照上传
                    if(Build.MANUFACTURER.contains("HUAWEI")){
                        PhotoUtilPost.onPhotoFromCamera(JoinClubActivity.this,null,9998,9999);
                    }else{
                        PhotoUtilPost.onPhotoFromCamera(JoinClubActivity.this,null,1,1);
                    }

                    break;
                case 5://相册导入
                    // A null result from the gallery is ignored, so cancelling the picker changes
                    // nothing.
                    if (data != null) {
                        if(Build.MANUFACTURER.contains("HUAWEI")){
                            PhotoUtilPost.onPhotoFromPick(JoinClubActivity.this,data.getData(),null,9998,9999);
                        }else{
                            PhotoUtilPost.onPhotoFromPick(JoinClubActivity.this,data.getData(),null,1,1);
                        }
                    }
                    break;
                case 6://裁剪完成
                    if (data != null) {
                        // The crop result is read from temp2.jpg at the root of external storage,
                        // not from the returned intent.
                        File  photoFile = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        //回收上次使用的缩略图
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            // The old bitmap is freed before decoding the new one, and the
                            // ImageView gets the new bitmap right after, so the recycled one is
                            // not drawn again.
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }

                        zoomBitMap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                        img_remarks.setImageBitmap(zoomBitMap);
                        //在这里进行上传
                        PicBase64 base64 = new PicBase64();
                        // The Base64 text is wrapped as a data URI with a png media type, whatever
                        // format the picture had.
                        picHead = "data:image/png;base64,"+base64.bitmapToBase64(zoomBitMap);
                        // The upload starts as soon as a crop finishes, so picking a new picture
                        // replaces picUrl once its upload succeeds.
                        addPic();
                    }
                    break;
            }
        }

    }
    /**
     * Uploads the current picHead with the token and, on status "0", stores data.url in picUrl for
     * the later submit request.
     */
    private void addPic(){
        final RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("file",picHead);
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Status is compared as the string "0" here, while the other requests compare it
                // as an int through XString.getInt.
                if(XString.getStr(job,"status").equals("0")){
                   JSONObject njob = XString.getJSONObject(job,"data");
                   picUrl = XString.getStr(njob,"url");
                }else{
                    // On failure picUrl keeps its earlier value, yet the ImageView already shows
                    // the new picture.
                    Toast.makeText(JoinClubActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(JoinClubActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one in onPause so the analytics library records one visit per
        // start and end.
        MobclickAgent.onPageStart("申请加入俱乐部页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请加入俱乐部页面");
        MobclickAgent.onPause(this);
    }
}
