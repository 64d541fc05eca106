/*
 * Lets the user publish a topic inside the circle whose id arrives as the "circle" intent extra.
 * Tapping the image asks for storage and camera permission on Android M and newer, then opens a
 * photo picker. onActivityResult handles codes 4–6 by decoding temp2.jpg, uploading it as a Base64
 * data URI and storing the returned path in url_bg. Submit checks the name, the uploaded image and
 * the description in that order, then posts them with the circle id to the add-topic endpoint. On
 * status 0 it sends a broadcast and closes.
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
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.io.File;

import org.json.JSONObject;

public class AddCircleTalkActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView img_head;
    private EditText et_name;
    private EditText et_desc;
    private Button bnt_submit;
    /**
     * Holds the last decoded topic image, kept so it can be recycled before the next decode
     * replaces it.
     */
    private Bitmap bt_bg;
    /**
     * Holds the circle id from the "circle" extra; it is null if the extra is absent and is sent
     * unchanged as circleid.
     */
    private String circleId;
    private HttpUtils httpUtils;
    private String myId;
    private String token;
    private ImageLoader imageloder;
    private ProgressDialog dialog;
    /**
     * Holds the server path of the uploaded topic image and stays null until an upload succeeds;
     * submit refuses to post while it is null.
     */
    private String url_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle_talk);
        // init runs before initCom, so the client, token, circle id and image loader are ready
        // before any click can arrive.
        init();
        initCom();
    }

    private void initCom() {
        img_back = (ImageView) findViewById(R.id.img_back_build_circle_talk);
        img_back.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_circle_backgroud_talk);
        img_head.setOnClickListener(this);
        et_desc = (EditText) findViewById(R.id.et_circle_desc_talk);
        et_name = (EditText) findViewById(R.id.et_circle_name_talk);
        bnt_submit = (Button) findViewById(R.id.btn_build_circle_talk);
        bnt_submit.setOnClickListener(this);
    }

    private void init() {
        circleId=getIntent().getStringExtra("circle");
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(this);
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(this);
        imageloder=ImageLoader.getInstance();
        // The image loader is a process-wide singleton, and it is initialised with a default
        // configuration each time this screen is created.
        imageloder.init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_build_circle_talk :
                finish();
                break;
            case R.id.img_circle_backgroud_talk :
                // On Android M and newer, a missing storage grant triggers a request for storage
                // and camera with code 666; in that case the picker is not opened on this tap.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    int checkStorage=ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(checkStorage!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},666);
                    }else {
                        PhotoUtilDetail.getPhoto(AddCircleTalkActivity.this,null);
                    }
                }else {
                    PhotoUtilDetail.getPhoto(AddCircleTalkActivity.this,null);
                }
                break;
            case R.id.btn_build_circle_talk :
                // Checks the name, then the image, then the description, and reports only the
                // first missing item.
                if(et_name.getText().toString().equals("")||et_name.getText().toString()==null){
                    Toast.makeText(AddCircleTalkActivity.this,"请您填写话题名称",Toast.LENGTH_SHORT).show();
                }else if(url_bg==null){
                    Toast.makeText(AddCircleTalkActivity.this,"请您上传话题背景",Toast.LENGTH_SHORT).show();
                }else if(et_desc.getText().toString().equals("")||et_desc.getText().toString()==null){
                    Toast.makeText(AddCircleTalkActivity.this,"请您填写话题内容",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token",token);
                    params.addBodyParameter("title",et_name.getText().toString());
                    params.addBodyParameter("img",url_bg);
                    params.addBodyParameter("describe",et_desc.getText().toString());
                    params.addBodyParameter("circleid",circleId);
                    params.addBodyParameter("uid",MyApplication.getAppId(this));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://circles.example/api/Circle/circleaddtopic", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("dev","话题发布"+responseInfo.result);
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // Only status 0 is acted on. A broadcast with action
                            // com.fenbelio.about.circle.detail and circle_which 11 is sent before
                            // the toast and finish. Any other status, or a transport failure,
                            // leaves the screen open with no toast.
                            if(XString.getInt(job,"status")==0){
                                Intent intent = new Intent("com.fenbelio.about.circle.detail");
                                intent.putExtra("circle_which",11);
                                sendBroadcast(intent);
                                Toast.makeText(AddCircleTalkActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.e("dev","发布话题请求失败");
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. This screen uses codes 4 to 6, the same codes the
        // create-circle screen uses for its background picker.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 4 :
                    // The camera result is passed on with 2 and 1 as the last arguments, matching
                    // the gallery branch below.
                    PhotoUtilDetail.onPhotoFromCamera(AddCircleTalkActivity.this,null,2,1);
                    break;
                case 5:
                    if(data!=null){
                        PhotoUtilDetail.onPhotoFromPick(AddCircleTalkActivity.this,data.getData(),null,2,1);
                    }
                    break;
                case 6:
                    if(data!=null){
                        // The image is read from temp2.jpg in the external storage root, the same
                        // path the create-circle screen reads for its background. The returned
                        // intent only has to be non-null here.
                        File file=new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        // The previous bitmap is recycled before decoding, which frees its pixel
                        // memory so repeated picks don't hold two full images at once.
                        if(bt_bg!=null&&!bt_bg.isRecycled()){
                            bt_bg.recycle();
                            bt_bg=null;
                        }
                        bt_bg=BitmapFactory.decodeFile(file.getAbsolutePath());
                        PicBase64 picBase64=new PicBase64();
                        // The bitmap is sent as a data URI string with a fixed png prefix ahead of
                        // the Base64 bytes.
                        String picHea="data:image/png;base64,"+picBase64.bitmapToBase64(bt_bg);
                        RequestParams params1 = new RequestParams();
                        params1.addBodyParameter("token",token);
                        params1.addBodyParameter("file",picHea);
                        // The dialog stays up until either callback dismisses it, so the user sees
                        // that the upload is in progress.
                        dialog.show();
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://circles.example/api/user/upload", params1, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dialog.dismiss();
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                if(XString.getStr(job,"status").equals("0")){
                                    JSONObject njob = XString.getJSONObject(job, "data");
                                    url_bg = XString.getStr(njob,"url");
                                    imageloder.displayImage("http://circles.example/Uploads/"+url_bg,img_head, RoundPhoto.getNorlmarlOptions());
                                }else {
                                    Toast.makeText(AddCircleTalkActivity.this,"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布圈子话题页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same name, so both strings must change
        // together.
        MobclickAgent.onPageEnd("发布圈子话题页面");
        MobclickAgent.onPause(this);
    }
}
