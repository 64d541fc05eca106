/*
 * Lets the user create a club by picking a logo, filling in the club's details and submitting them
 * to the add-club endpoint. Tapping the logo opens a photo flow through PhotoUtilClub. The result
 * returns in onActivityResult, which uploads the final image as a base64 data URL and keeps the
 * returned URL in picUrl. The build button checks each field in a fixed order and posts the form
 * only when everything is present, including picUrl. On Android 6.0 and later, storage and camera
 * permission is requested first, and onRequestPermissionsResult restarts the photo flow once it is
 * granted. Page timing is reported to MobclickAgent in onResume and onPause.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.fenbelio.main.utils.PhotoUtilClub;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.CitySelectDialog;

import java.io.File;

import org.json.JSONObject;

public class AddClubActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView img_back;
    private ImageView img_head;
    private EditText et_name;
    private EditText et_sign;
    private TextView tv_address;
    private EditText et_people_num;
    private EditText et_desc;
    private Button btn_build;
    private HttpUtils ihttpUtils;
    /**
     * Data-URL form of the current logo bitmap, built in onActivityResult and sent as the upload's
     * file parameter.
     */
    private String picHead;
    /**
     * Server URL of the uploaded logo; set only when the upload reply has status "0". While it is
     * null, the build button refuses to submit.
     */
    private String picUrl;
    private String token;
    /**
     * Bitmap currently shown as the logo; it is recycled before a newly picked image replaces it.
     */
    private Bitmap zoomBitMap;
    private ProgressDialog dialog;
    private RelativeLayout rl_address;
    private TextView tv_people_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_club);
        init();
        initCon();
    }

    /**
     * Reads the session token once at creation, so every request from this screen sends that
     * value. The shared progress dialog is also obtained here.
     */
    private void init() {
        token= MyApplication.getToken();
        dialog=MyApplication.getDialog(this);
        ihttpUtils=new HttpUtils();
    }

    /**
     * Binds the views and wires the four clickable ones. The EditTexts have no listeners and are
     * read only when the form is submitted.
     */
    private void initCon() {
        img_back= (ImageView) findViewById(R.id.img_back_club);
        img_back.setOnClickListener(this);
        img_head= (ImageView) findViewById(R.id.img_club_head);
        img_head.setOnClickListener(this);
        et_name= (EditText) findViewById(R.id.et_club_name);
        et_sign= (EditText) findViewById(R.id.et_club_sign);
        et_people_num= (EditText) findViewById(R.id.et_club_people_num);
        et_desc= (EditText) findViewById(R.id.et_club_desc);
        tv_address= (TextView) findViewById(R.id.tv_club_address);
        btn_build= (Button) findViewById(R.id.btn_build_club);
        btn_build.setOnClickListener(this);
        rl_address= (RelativeLayout) findViewById(R.id.rl_club_address);
        rl_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_club:
                finish();
                break;
            case R.id.img_club_head:
                // getCurrentFocus() returns null when no view has focus, so the soft keyboard is
                // hidden only when a focused window token exists.
                if (this.getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Only WRITE_EXTERNAL_STORAGE is checked, but storage and camera are requested
                // together under code 666. The return stops the picker from opening until
                // onRequestPermissionsResult sees the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int checkStorage = ContextCompat.checkSelfPermission(AddClubActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkStorage != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AddClubActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
                        return;
                    }
                    PhotoUtilClub.getPhoto(AddClubActivity.this,null);

                } else {
                    PhotoUtilClub.getPhoto(AddClubActivity.this,null);
                }
                break;
            case R.id.rl_club_address:
                // The chosen city is written into tv_address, which is the value the submit check
                // and the address parameter read.
                final CitySelectDialog c=new CitySelectDialog(this);
                c.setOnSelectCityListener(new CitySelectDialog.selectCityListener() {
                    @Override
                    public void onSelect(String city) {
                        tv_address.setText(city);
                    }
                });
                c.show();
                break;
            case R.id.btn_build_club:
                // Checks run in order: logo, name, slogan, address, planned member count,
                // declaration. The first one that fails shows its toast and nothing is sent.
                // Because the logo comes first, a form with every field filled still stops here
                // until the upload has returned a URL.
                if (picUrl==null){
                    Toast.makeText(this,"请您添加俱乐部标志",Toast.LENGTH_SHORT).show();
                }else if (et_name.getText().toString().equals("")||et_name.getText().toString()==null){
                    Toast.makeText(this,"请您填写俱乐部名称",Toast.LENGTH_SHORT).show();
                }else if (et_sign.getText().toString().equals("")||et_sign.getText().toString()==null){
                    Toast.makeText(this,"请您填写俱乐部宣传语",Toast.LENGTH_SHORT).show();
                }else if (tv_address.getText().toString().equals("")||tv_address.getText().toString()==null||tv_address.getText().equals("未添加")){
                    Toast.makeText(this,"请您填写俱乐部所在地",Toast.LENGTH_SHORT).show();
                }else if (et_people_num.getText().toString().equals("")||et_people_num.getText().toString()==null){
                    Toast.makeText(this,"请您填写俱乐部计划人数",Toast.LENGTH_SHORT).show();
                }else if (et_desc.getText().toString().equals("")||et_desc.getText().toString()==null){
                    Toast.makeText(this,"请您填写俱乐部声明",Toast.LENGTH_SHORT).show();
                }else {
                    // The progress dialog shown here is dismissed in both onSuccess and onFailure,
                    // so it is never left open after a reply.
                    dialog.show();
                    RequestParams params=new RequestParams();
                    params.addBodyParameter("uid",MyApplication.getAppId(AddClubActivity.this));
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("name",et_name.getText().toString());
                    params.addBodyParameter("sign",et_sign.getText().toString());
                    params.addBodyParameter("desc",et_desc.getText().toString());
                    // The planned member count is sent exactly as typed, as text.
                    params.addBodyParameter("zongren",et_people_num.getText().toString());
                    params.addBodyParameter("address",tv_address.getText().toString());
                    params.addBodyParameter("avatar",picUrl);
                    ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://ride-app.example/api/club/addclub", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            JSONObject job= XString.getJSONObject(responseInfo.result);
                            // Status "0" shows a waiting-for-review toast and closes the screen,
                            // "8" reports a duplicate club name, and "9" reports that the user
                            // cannot create another club. Any other status only dismisses the
                            // dialog, with no message.
                            if (XString.getStr(job,"status").equals("0")){
                                Toast.makeText(AddClubActivity.this,"创建成功，请您耐心等待审核",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if (XString.getStr(job,"status").equals("8")){
                                Toast.makeText(AddClubActivity.this,"俱乐部名称重复",Toast.LENGTH_SHORT).show();
                            }else if (XString.getStr(job,"status").equals("9")){
                                Toast.makeText(AddClubActivity.this,"不能重复创建 ",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure only dismisses the dialog, and the form stays as
                            // filled in.
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }

    }

    //6.0以上动态请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 666 is handled here; other codes go to the superclass. Only the first
        // permission and its result are examined, which is storage because it is listed first in
        // the request.
        switch (requestCode) {//请求码
            case 666: {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtilClub.getPhoto(AddClubActivity.this,null);
                } else {
                    Toast.makeText(this,"为了您更好的体验，请您开启调用本地相册权限",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Code 1 follows a camera capture and code 2
        // follows a gallery pick; both hand off to PhotoUtilClub for the next step. Code 3 loads
        // the finished image and uploads it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The trailing numeric arguments differ when Build.MANUFACTURER contains the
                    // checked name; all other devices pass 1 and 1.
                    if (Build.MANUFACTURER.contains("HUAWEI")){
                        PhotoUtilClub.onPhotoFromCamera(this,null,9998,9999);
                    }else{
                        PhotoUtilClub.onPhotoFromCamera(this,null,1,1);
                    }
                    break;
                case 2:
                    // A pick result without an intent carries no image Uri, so nothing happens.
                    if (data!=null){
                        if (Build.MANUFACTURER.contains("HUAWEI")){
                            PhotoUtilClub.onPhotoFromPick(this,data.getData(),null,9998,9999);
                        }else{
                            PhotoUtilClub.onPhotoFromPick(this,data.getData(),null,1,1);
                        }
                    }
                    break;
                case 3:
                    if (data != null) {

                        // The image is read from clubtemp2.jpg in external storage, not from the
                        // intent. The intent only has to be non-null.
                        File file = new File(Environment.getExternalStorageDirectory(), "clubtemp2.jpg");
                        // Frees the previous logo's pixel memory before decoding the new one, so
                        // repeated picks do not keep several bitmaps alive.
                        if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }

                        zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        img_head.setImageBitmap(zoomBitMap);
                        PicBase64 b64 = new PicBase64();
                        // The base64 bitmap data gets a data-URL prefix, producing a string such
                        // as "data:image/png;base64,iVBOR…".
                        picHead = "data:image/png;base64," + b64.bitmapToBase64(zoomBitMap);
                        RequestParams params=new RequestParams();
                        params.addBodyParameter("token",token);
                        params.addBodyParameter("file",picHead);
                        ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://ride-app.example/api/user/upload", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject job= XString.getJSONObject(responseInfo.result);
                                // On status "0" the URL is taken from data.url. Any other status
                                // shows a retry toast and leaves picUrl as it was, which may be an
                                // earlier logo's URL or null. A network failure is silent.
                                if (XString.getStr(job,"status").equals("0")){
                                    JSONObject njob=XString.getJSONObject(job,"data");
                                    picUrl=XString.getStr(njob,"url");
                                }else {
                                    Toast.makeText(AddClubActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the page's time to
        // be recorded.
        MobclickAgent.onPageStart("创建俱乐部页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建俱乐部页面");
        MobclickAgent.onPause(this);
    }
}
