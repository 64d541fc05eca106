/*
 * Lets the user edit an activity's detail text and picture and hands both back to the caller. The
 * text field is prefilled from the active_detail preferences. Tapping the picture checks the
 * storage permission and opens the photo picker, whose camera or gallery result is cropped and
 * comes back with request code 6. The crop is shown, Base64-encoded and uploaded with the shared
 * token, and the returned url is stored in picUrl. Saving requires both text and an uploaded url,
 * persists the text, and returns result code 1 with detail and img extras.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.XString;

import java.io.File;

import org.json.JSONObject;

/**
 * 活动详情编辑界面
 */
public class ActiveDetailActivity extends AppCompatActivity implements View.OnClickListener{

	private EditText et_detail;//详情输入框
	private Button btn;//保存按钮
	private ImageView img_back_active_place;//返回按钮
	private ImageView img_detail;//照片编辑
	private HttpUtils ihttpUtils;
	/**
	 * Holds the last cropped picture; it is recycled before a new crop is decoded, so only one
	 * such bitmap stays in memory.
	 */
	private Bitmap zoomBitMap;
	private String picHead;
	/**
	 * Starts empty and is set only by a successful upload, so saving is refused until one
	 * succeeds; a failed upload keeps the earlier url.
	 */
	private String picUrl = "";
	private ProgressDialog dialog;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_detail);
		init();
		initCon();
		initEt();
		
	}
	
	/**
	 * 
	 * 初始化变量
	 */
	private void init() {
		token = MyApplication.getToken();
		ihttpUtils = new HttpUtils();
		dialog = MyApplication.getDialog(this);
	}

	/**
	 * 初始化控件
	 */
	private void initCon() {
		et_detail = (EditText) findViewById(R.id.et_active_detail);
		img_detail = (ImageView) findViewById(R.id.img_et_detail);
		img_detail.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_active_detail);
		btn.setOnClickListener(this);
		img_back_active_place = (ImageView) findViewById(R.id.img_back_active_place);
		img_back_active_place.setOnClickListener(this);
	}

	/**
	 * 给输入框填写数据
	 */
	private void initEt(){
		SharedPreferences sp_detail = getSharedPreferences("active_detail", MODE_PRIVATE);
		if(sp_detail.getString("detail", null)!=null){
			et_detail.setText(sp_detail.getString("detail", null));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_active_place://返回按钮
			finish();
			break;
			
		case R.id.img_et_detail://图片编辑按钮
			
			// 系统照片获取选择的功能实现，将最后图片的路径赋值给picUrl--的一系列语句
			if (getCurrentFocus() != null) {	
				// Hides the soft keyboard of whichever view has focus before the picker opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            //6.0以上需动态申请存储权限
	            if (ContextCompat.checkSelfPermission(ActiveDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	            	// Request code 666 is matched in onRequestPermissionsResult, which opens the
	            	// picker once storage access is granted.
	            	ActivityCompat.requestPermissions(ActiveDetailActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
	            	
	            }else{
	            	PhotoUtilDetail.getPhoto(ActiveDetailActivity.this, null);
	            }
			}else{
				PhotoUtilDetail.getPhoto(ActiveDetailActivity.this, null);
			}
			
			break;
			
		case R.id.btn_active_detail:
			// 详情不能为空和活动图片不能为空
			if(et_detail.getText().toString().equals("")||et_detail==null){
				Toast.makeText(this, "活动详情不能为空", Toast.LENGTH_SHORT).show();
			}else if(picUrl.equals("")||picUrl==null){
				Toast.makeText(this, "活动图片不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// The text is saved so initEt refills it the next time this screen opens.
				SharedPreferences sp_detail = getSharedPreferences("active_detail", MODE_PRIVATE);
				SharedPreferences.Editor et = sp_detail.edit();
				et.putString("detail", et_detail.getText().toString());
				et.commit();
				Intent intent = new Intent();
				intent.putExtra("detail", et_detail.getText().toString());
				intent.putExtra("img", picUrl);
				
				// The caller reads result code 1 with the detail and img extras; img is the
				// uploaded url, not a local path.
				setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {

		case 666:
			// 存储权限已授予时打开相册
			if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		PhotoUtilDetail.getPhoto(ActiveDetailActivity.this, null);
	        } else {
	            Toast.makeText(ActiveDetailActivity.this, "为了您更好的体验，请您开启调用本地相册权限", Toast.LENGTH_SHORT).show();
	        }
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			break;
		}

	}
	
	
	/**
	 * 收集上传的照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and crops do nothing, leaving the current picture and picUrl unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:// 由相机拍照	
				PhotoUtilDetail.onPhotoFromCamera(ActiveDetailActivity.this, null, 2, 1);
				break;
			case 5:// 由系统相册选图		
				if (data != null) {
					Uri uri = data.getData();
					PhotoUtilDetail.onPhotoFromPick(ActiveDetailActivity.this, uri, null, 2, 1);
				}
			
				break;
				
			case 6:// 裁剪后的临时图片处理
			
			if(data != null) {
				File zoomTempFile = new File(Environment.getExternalStorageDirectory() , "temp2.jpg");// 裁剪完的数据存在temp2.jpg文件中
				if (zoomBitMap != null && !zoomBitMap.isRecycled()) {	//回收之前的bitmap
					zoomBitMap.recycle();
					zoomBitMap = null;
				}
				// Reads the crop from temp2.jpg in external storage rather than from data, which
				// is only checked for null.
				zoomBitMap = BitmapFactory.decodeFile(zoomTempFile.getAbsolutePath());
				img_detail.setImageBitmap(zoomBitMap);
				PicBase64 picBase64 = new PicBase64();
				// The Base64 image is sent as a data URI string in the file field, together with
				// the token.
				picHead = "data:image/png;base64," + picBase64.bitmapToBase64(zoomBitMap);
				// 请求数据
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);		
				params.addBodyParameter("file", picHead);
				// The dialog stays up until either callback dismisses it.
				dialog.show();//进度条开始
				ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://ride-api.example/api/user/upload", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();//屏幕加载消失
						JSONObject job = XString.getJSONObject(responseInfo.result);
						// A status of 0 means success; the url is then read from the nested data
						// object.
						if(XString.getStr(job, "status").equals("0")){
							JSONObject njob = XString.getJSONObject(job, "data");
							picUrl = XString.getStr(njob, "url");
						}else{
							Toast.makeText(ActiveDetailActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();//屏幕加载消失
						Toast.makeText(ActiveDetailActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
							  
			}
			break;
		default:
			break;
			}
		
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for analytics starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("活动详情编辑");
		 MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("活动详情编辑");
		 MobclickAgent.onPause(this);
	}

	
	
	}
