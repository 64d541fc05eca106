/*
 * Lets the user create a circle from a logo image, a background image, a name and a description.
 * Tapping either image asks for storage and camera permission on Android M and newer, then opens a
 * photo picker. The result is decoded from a fixed file on external storage, Base64-encoded as a
 * data URI and uploaded, and the server path that comes back is kept in url_logo or url_bg and
 * shown in the matching ImageView. onClick, onRequestPermissionsResult and onActivityResult share
 * request codes: 665 and 1–3 belong to the logo, 666 and 4–6 to the background. Submit only posts
 * once both paths are set and both fields are filled.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenbelio.main.utils.PhotoUtilClub;
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.io.File;

import org.json.JSONObject;

public class AddCircleActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView img_logo;
    private ImageView img_bg;

    private HttpUtils httpUtils;
    /**
     * The session token and user id are read once in init and reused for every request this screen
     * sends, so a token change while the screen is open is not seen here.
     */
    private String token;
    private String myId;
    /**
     * The progress dialog comes from MyApplication and is only shown around the background upload;
     * both of that upload's callbacks dismiss it.
     */
    private ProgressDialog dialog;
    private ImageLoader imagelodar;
    /**
     * Holds the server path from a successful logo upload and stays null until then; submit
     * refuses to post while it is null. url_bg plays the same role for the background.
     */
    private String url_logo;
    private String url_bg;
    private EditText et_desc;
    private EditText et_name;
    private Button btn_submit;
    /**
     * Holds the last decoded logo bitmap so it can be recycled before the next decode replaces it;
     * bt_bg does the same for the background.
     */
    private Bitmap bt_logo;
    private Bitmap bt_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        // init runs before initCom, so the HTTP client, token and image loader exist before any
        // view can receive a click.
        init();
        initCom();
    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_back_build_circle);
        img_back.setOnClickListener(this);
        img_logo = (ImageView) findViewById(R.id.img_circle_head);
        img_logo.setOnClickListener(this);
        img_bg = (ImageView) findViewById(R.id.img_circle_backgroud);
        img_bg.setOnClickListener(this);
        et_desc = (EditText) findViewById(R.id.et_circle_desc);
        et_name = (EditText) findViewById(R.id.et_circle_name);
        btn_submit = (Button) findViewById(R.id.btn_build_circle);
        btn_submit.setOnClickListener(this);
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        myId = MyApplication.getAppId(this);
        dialog = MyApplication.getDialog(this);
        imagelodar =  ImageLoader.getInstance();
        // The image loader is a process-wide singleton, and it is initialised with a default
        // configuration each time this screen is created.
        imagelodar.init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_build_circle :
                finish();
                break;
            case R.id.img_circle_head :
                // On Android M and newer, WRITE_EXTERNAL_STORAGE is checked at runtime. When it is
                // missing, storage and camera are both requested with code 665, and the picker is
                // then opened from onRequestPermissionsResult instead of here.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    int checkStorage=ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(checkStorage!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},665);
                    }else {
                        PhotoUtilClub.getPhoto(AddCircleActivity.this,null);
                    }
                }else {
                    PhotoUtilClub.getPhoto(AddCircleActivity.this,null);
                }

                break;
            case R.id.img_circle_backgroud :
                // Follows the same flow as the logo, but uses code 666 and PhotoUtilDetail, and
                // its results are handled under codes 4 to 6 in onActivityResult.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    int checkStorage=ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(checkStorage!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},666);
                    }else {
                        PhotoUtilDetail.getPhoto(AddCircleActivity.this,null);
                    }
                }else {
                    PhotoUtilDetail.getPhoto(AddCircleActivity.this,null);
                }

                break;
            case R.id.btn_build_circle :
                // The checks run in a fixed order (logo, background, name, description) and only
                // the first failing one is reported, so a user missing everything sees the logo
                // prompt first.
                if(url_logo==null){
                    Toast.makeText(AddCircleActivity.this,"请您上传圈子logo",Toast.LENGTH_SHORT).show();
                }else if(url_bg==null){
                    Toast.makeText(AddCircleActivity.this,"请您上传圈子背景",Toast.LENGTH_SHORT).show();
                }else if(et_name.getText().toString().equals("")||et_name.getText().toString()==null){
                    Toast.makeText(AddCircleActivity.this,"请您填写圈子名称",Toast.LENGTH_SHORT).show();
                }else if(et_desc.getText().toString().equals("")||et_desc.getText().toString()==null){
                    Toast.makeText(AddCircleActivity.this,"请您填写圈子内容",Toast.LENGTH_SHORT).show();
                }else {
                    initBuild();
                }
                break;
        }
    }

    /**
     * Posts the circle with both uploaded paths, the text of both fields, the location from
     * MyApplication and the user id. Status 0 closes the screen and status 3 shows a
     * points-or-level message. Any other status, or a transport failure, leaves the screen open
     * without a toast.
     */
    private void initBuild() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("logo",url_logo);
        params.addBodyParameter("name",et_name.getText().toString());
        params.addBodyParameter("bgimg",url_bg);
        params.addBodyParameter("content",et_desc.getText().toString());
        params.addBodyParameter("lat",MyApplication.getLat());
        params.addBodyParameter("lng",MyApplication.getLon());
        params.addBodyParameter("uid",myId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://circles.example/api/Circle/addCircle", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    Toast.makeText(AddCircleActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(XString.getInt(job,"status")==3){
                    Toast.makeText(AddCircleActivity.this,"您的积分（等级不足），暂无法使用此功能",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("dev","创建圈子失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled camera or gallery returns without
        // changing any state.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 1 :
                    // Devices whose manufacturer string contains HUAWEI get 9998 and 9999 as the
                    // last two arguments instead of 1 and 1; the call is otherwise the same.
                    if(Build.MANUFACTURER.contains("HUAWEI")){
                        PhotoUtilClub.onPhotoFromCamera(AddCircleActivity.this,null,9998,9999);
                    }else {
                        PhotoUtilClub.onPhotoFromCamera(AddCircleActivity.this,null,1,1);
                    }
                    break;
                case 2 :
                    // A gallery result carries the picked image's Uri in data; without data,
                    // nothing is passed on.
                    if(data!=null){
                        if(Build.MANUFACTURER.contains("HUAWEI")){
                            PhotoUtilClub.onPhotoFromPick(AddCircleActivity.this,data.getData(),null,9998,9999);
                        }else {
                            PhotoUtilClub.onPhotoFromPick(AddCircleActivity.this,data.getData(),null,1,1);
                        }
                    }
                    break;
                case 3 :
                    if(data!=null){
                        // The image is read from clubtemp2.jpg in the external storage root rather
                        // than from the returned intent, which only has to be non-null here.
                        File file=new File(Environment.getExternalStorageDirectory(), "clubtemp2.jpg");
                        // The previous bitmap is recycled before the new decode, which frees its
                        // pixel memory so repeated picks don't hold two full images at once.
                        if(bt_logo!=null&&!bt_logo.isRecycled()){
                            bt_logo.recycle();
                            bt_logo=null;
                        }
                        bt_logo=BitmapFactory.decodeFile(file.getAbsolutePath());
                        PicBase64 picBase64=new PicBase64();
                        // The bitmap is sent as a data URI string with a fixed png prefix, i.e.
                        // data:image/png;base64, followed by the encoded bytes.
                        String picHead="data:image/png;base64,"+picBase64.bitmapToBase64(bt_logo);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token",token);
                        params.addBodyParameter("file",picHead);
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://circles.example/api/user/upload", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                if(XString.getStr(job,"status").equals("0")){
                                    JSONObject njob = XString.getJSONObject(job, "data");
                                    url_logo = XString.getStr(njob,"url");
                                    imagelodar.displayImage("http://circles.example/Uploads/"+url_logo,img_logo, RoundPhoto.getNorlmarlOptions());
                                }else {
                                    Toast.makeText(AddCircleActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    }
                    break;
                case 4 :
                    PhotoUtilDetail.onPhotoFromCamera(AddCircleActivity.this,null,2,1);
                    break;
                case 5:
                    if(data!=null){
                        PhotoUtilDetail.onPhotoFromPick(AddCircleActivity.this,data.getData(),null,2,1);
                    }
                    break;
                case 6:
                    if(data!=null){
                        // Mirrors the logo branch, but reads temp2.jpg, stores into bt_bg and
                        // url_bg, and wraps the upload in the progress dialog.
                        File file=new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        if(bt_bg!=null&&!bt_bg.isRecycled()){
                            bt_bg.recycle();
                            bt_bg=null;
                        }
                        bt_bg=BitmapFactory.decodeFile(file.getAbsolutePath());
                        PicBase64 picBase64=new PicBase64();
                        String picHea="data:image/png;base64,"+picBase64.bitmapToBase64(bt_bg);
                        RequestParams params1 = new RequestParams();
                        params1.addBodyParameter("token",token);
                        params1.addBodyParameter("file",picHea);
                        dialog.show();
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://circles.example/api/user/upload", params1, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The dialog is dismissed before the status is parsed, so it
                                // closes whatever the server answers.
                                dialog.dismiss();
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                if(XString.getStr(job,"status").equals("0")){
                                    JSONObject njob = XString.getJSONObject(job, "data");
                                    url_bg = XString.getStr(njob,"url");
                                    imagelodar.displayImage("http://circles.example/Uploads/"+url_bg,img_bg, RoundPhoto.getNorlmarlOptions());
                                }else {
                                    Toast.makeText(AddCircleActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 665 :
            case 666 :
                // Only the first entry is inspected. That is storage, since it is listed first in
                // both requests; the camera grant in the second entry is not consulted.
                if(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // The shared branch reopens the picker that matches the original tap: 665 for
                    // the logo, 666 for the background.
                    if(requestCode==665){
                        PhotoUtilClub.getPhoto(AddCircleActivity.this,null);
                    }else {
                        PhotoUtilDetail.getPhoto(AddCircleActivity.this,null);
                    }
                }else {
                    Toast.makeText(AddCircleActivity.this,"为了您更好的体验，请您开启调用本地相册权限",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other codes go to the superclass so that its own permission requests still
                // receive their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("创建圈子页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same name, so both strings must change
        // together.
        MobclickAgent.onPageEnd("创建圈子页面");
        MobclickAgent.onPause(this);
    }
}
