/*
 * Publishes a post made of a title, a required image and optional text. Tapping the image starts
 * the PhotoUtilPost flow. onActivityResult passes camera and gallery results on to cropping, then
 * loads the cropped file, shows it and sends it through addPic, whose response sets picUrl. Send
 * checks the title and picUrl, packs the image URL and text into a JSON array, and calls
 * releasePost. The value of which decides the extra fields that go with the post.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenbelio.main.utils.PhotoUtilPost;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 发布帖子
 * which = 0;默认
 * which = 1;按分类(dynamictype)发布
 * which = 2;圈子内发布
 * which = 3;为话题内发布
 */
public class TalkPostActivity extends AppCompatActivity implements OnClickListener{
	private ImageView img_back,img_pic;
	private EditText et_content,et_title;
	private ProgressDialog dialog;
	/**
	 * picHead holds the cropped image as a data-URI string. picUrl stays null until an upload
	 * succeeds, and a null picUrl blocks sending.
	 */
	private String picHead,picUrl,myId,token,tabId,tabName,circleId;
	private TextView tv_tab;
	private HttpUtils httpUtils;
	private Bitmap zoomBitMap;
	private RelativeLayout rl_send;
	/**
	 * Taken from the "which" extra, with 0 as the default. Only releasePost reads it.
	 */
	private int which = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_post);
		init();
		initCom();
	}
	private void initCom() {
		img_back = (ImageView) findViewById(R.id.img_talk_post_back);
		img_back.setOnClickListener(this);
		img_pic = (ImageView) findViewById(R.id.img_talk_post_pic);
		img_pic.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_talk_post_content);
		et_title = (EditText) findViewById(R.id.et_talk_post_title);
		rl_send = (RelativeLayout) findViewById(R.id.rl_talk_post_send);
		rl_send.setOnClickListener(this);
		tv_tab = (TextView) findViewById(R.id.tv_talk_post_tab_name);
		tv_tab.setText(tabName);
	}
	private void init() {
		Intent intent = getIntent();
		tabId = intent.getStringExtra("tabId");
		tabName = intent.getStringExtra("tabName");
		which = intent.getIntExtra("which", 0);
		circleId = intent.getStringExtra("circle");
		httpUtils = new HttpUtils();
		myId = MyApplication.getAppId(this);
		token = MyApplication.getToken();
		dialog = MyApplication.getDialog(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_talk_post_back:
				finish();
				break;
			case R.id.img_talk_post_pic:
				// 判断系统版本，是否需要给读写SD卡权限(Android6.0)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Only the storage permission is checked. If it is missing, storage and camera
					// are requested with code 666, and the picker does not open on that tap.
					int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// 判断是否已经赋予权限
					if (check != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},666);
					} else {
						PhotoUtilPost.getPhoto(this,null);
					}
				} else {
					PhotoUtilPost.getPhoto(this,null);
				}
				break;
			case R.id.rl_talk_post_send:
				if ( et_title.getText().toString().equals("") || et_title.getText().toString() == null) {
					Toast.makeText(this, "请您编写标题", Toast.LENGTH_SHORT).show();
				}
				else {
					if ( picUrl == null) {
						Toast.makeText(this, "请您添加图片", Toast.LENGTH_SHORT).show();
					}
					else {
						// For example, picUrl "u" with an empty body gives [{"0":"u","1":""}], and
						// that string is sent as "content".
						JSONArray jar = new JSONArray();
						JSONObject job = new JSONObject();
						XString.put(job,"0",picUrl);
						if ( et_content.getText().toString().equals("") || et_content.getText().toString() == null ) {
							XString.put(job,"1","");
						} else {
							XString.put(job,"1",et_content.getText().toString());
						}
						jar.put(job);
						releasePost(jar.toString());
					}
				}
				break;
			default:
				break;
		}
	}
	//发布帖子
	private void releasePost(String jsonString){
		RequestParams params = new RequestParams();
	    params.addBodyParameter("uid", myId);
	    params.addBodyParameter("token", token);
	    params.addBodyParameter("content", jsonString);
	    params.addBodyParameter("name", et_title.getText().toString());
		// which 1 adds dynamictype=tabId. which 2 adds topicid "0" and circleid. which 3 adds
		// topicid=tabId and circleid. Any other value adds none of these, but istopic "1" is
		// always sent.
		if ( which == 1 ) {
			params.addBodyParameter("dynamictype", tabId);
		} else if (which == 2 ) {
			params.addBodyParameter("topicid", "0");
			params.addBodyParameter("circleid", circleId);
		} else if ( which == 3) {
			params.addBodyParameter("topicid", tabId);
			params.addBodyParameter("circleid", circleId);
		}
	    params.addBodyParameter("istopic", "1");
	    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/dynamic/dynamicadd", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only status 0 shows a toast and closes the screen. Other statuses and failures
				// leave the input in place, and no progress dialog is shown for this request.
				if(XString.getInt(XString.getJSONObject(responseInfo.result), "status")==0){
					Toast.makeText(TalkPostActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("applog", "发布帖子失败");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 拍照返回
		case 4:
			// A manufacturer string that contains "HUAWEI" passes 9998 and 9999 instead of 1 and
			// 1. The values go to PhotoUtilPost unchanged.
			if (Build.MANUFACTURER.contains("HUAWEI")) {
				PhotoUtilPost.onPhotoFromCamera(this, null, 9998, 9999);
			} else {
				PhotoUtilPost.onPhotoFromCamera(this, null, 1, 1);
			}
			break;
		// 从相册选取返回
		case 5:
			if (data != null) {
				if (Build.MANUFACTURER.contains("HUAWEI")) {
					PhotoUtilPost.onPhotoFromPick(this, data.getData(), null, 9998, 9999);
				} else {
					PhotoUtilPost.onPhotoFromPick(this, data.getData(), null, 1, 1);
				}
			}
			break;
		// 取得裁剪后的图片
		case 6:
			if (data != null) {
				// The cropped image is read from temp2.jpg in the external storage root, not from
				// data. data is only checked for null.
				File file = new File(Environment.getExternalStorageDirectory(),
						"temp2.jpg");
				// Recycles the previous bitmap before decoding the new one, so only one cropped
				// bitmap is held at a time.
				if (zoomBitMap != null && !zoomBitMap.isRecycled()) {
					zoomBitMap.recycle();  //回收图片所占的内存
					zoomBitMap = null;
				}
				zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
				img_pic.setImageBitmap(zoomBitMap);
				PicBase64 pipicBase64 = new PicBase64();
				// Puts a fixed PNG data-URI prefix in front of the Base64 text. addPic sends this
				// string as "file".
				picHead = "data:image/png;base64," + pipicBase64.bitmapToBase64(zoomBitMap) ;
				addPic();
			}
			break;
		}
	}
	private void addPic(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// The upload sends only the token and the image string, without uid.
		params.addBodyParameter("file", picHead);
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/upload", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				JSONObject job = XString.getJSONObject(responseInfo.result);
				// Status is compared as the string "0". A failed upload leaves picUrl as it was.
				if(XString.getStr(job, "status").equals("0")){
					JSONObject njob = XString.getJSONObject(job, "data");
					picUrl = XString.getStr(njob, "url");
				} else{
					Toast.makeText(TalkPostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(TalkPostActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause under the same page name in onPause.
		MobclickAgent.onPageStart("话题内帖子发布页面"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("话题内帖子发布页面");
		MobclickAgent.onPause(this);
	}
}
