/*
 * Shows who has signed up for one activity and lets the user send an invitation to one of them.
 * onCreate reads the activity id and type from the intent. init shows the shared progress dialog,
 * and initReq then fetches the list, whose callback builds the rows and dismisses the dialog.
 * Tapping a row opens a confirm dialog, and confirming calls inviteBack, which shows the same
 * dialog again and posts the invitation. When the activity type is "3", the invite button is
 * hidden and row taps do nothing.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenbelio.main.adapter.SignUpListAdapter;
import com.fenbelio.main.modle.ActivePeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 报名的人
 */
public class SignUpActivity extends AppCompatActivity implements OnClickListener{
	private ListView list_view;
	private ImageView img_back,img_no;
	private Button btn_invite;
	private HttpUtils httpUtils;
	private ProgressDialog dialog;
	/**
	 * token and userId are filled in init from MyApplication. actId comes from the "actid" extra.
	 * Both requests send token and userId.
	 */
	private String token,userId,actId;
	/**
	 * Read from the "acttype" extra. The value "3" turns off both the invite button and the
	 * tap-to-invite dialog.
	 */
	private String activeType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		Intent intent = getIntent();
		actId = intent.getStringExtra("actid");
		activeType = intent.getStringExtra("acttype");
		// The order matters. init must create httpUtils and dialog before initReq uses them, and
		// initCon compares activeType, so the extras must be read first.
		init();
		initCon();
		initReq();
	}
	/**
	 * Posts token, uid and the activity id. The success callback turns the "data" array into
	 * ActivePeople rows; the failure callback only closes the progress dialog.
	 */
	private void initReq() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",token);
		params.addBodyParameter("uid",userId);
		params.addBodyParameter("id", actId);
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://app-server.example/api/activity/getApplyList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closes the progress dialog that init opened, so the spinner ends on either
				// outcome.
				dialog.dismiss();
				JSONObject jobj = XString.getJSONObject(responseInfo.result);
				JSONArray jar = XString.getJSONArray(jobj,"data");
				// An empty "data" array hides the list and shows the img_no placeholder instead.
				if ( jar.length() > 0) {
					list_view.setVisibility(View.VISIBLE);
					img_no.setVisibility(View.GONE);
					// Each entry's fields are copied as strings into a new ActivePeople. List
					// positions match the indexes of the array.
					List<ActivePeople>  alist = new ArrayList<ActivePeople>();
					for (int i = 0; i < jar.length(); i++) {
						JSONObject njob = XString.getJSONObject(jar, i);
						ActivePeople people = new ActivePeople();
						people.setActivityid(XString.getStr(njob,"activityid"));
						people.setAge(XString.getStr(njob,"age"));
						people.setApplytime(XString.getStr(njob,"applytime"));
						people.setAvatar(XString.getStr(njob,"avatar"));
						people.setCreatetime(XString.getStr(njob,"createtime"));
						people.setId(XString.getStr(njob,"id"));
						people.setLableid(XString.getStr(njob,"lableid"));
						people.setName(XString.getStr(njob,"name"));
						people.setOid(XString.getStr(njob,"oid"));
						people.setSex(XString.getStr(njob,"sex"));
						people.setSign(XString.getStr(njob,"sign"));
						people.setUid(XString.getStr(njob,"uid"));
						alist.add(people);
					}
					SignUpListAdapter adapter = new SignUpListAdapter(alist,SignUpActivity.this);
					list_view.setAdapter(adapter);
					// The listener reads alist by the tapped position, so rows and people stay in
					// the same order.
					list_view.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							if( activeType.equals("3") ) {
								//这种情况不允许邀请
							} else {
								// aid is the row's activityid and oid is the row's uid, not its id
								// field. They become the aid and oid parameters of inviteBack.
								final String aid = alist.get(position).getActivityid();
								final String oid = alist.get(position).getUid();
								View nView = LayoutInflater.from(SignUpActivity.this).inflate(R.layout.d_active_invite_people, null);
								TextView tv_ok = (TextView) nView.findViewById(R.id.tv_invite_people_ok);
								TextView tv_cancel = (TextView) nView.findViewById(R.id.tv_invite_people_cancle);

								final Dialog ndialog = new Dialog(SignUpActivity.this);
								ndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								ndialog.setContentView(nView);
								WindowManager m = getWindowManager();
								Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
								android.view.WindowManager.LayoutParams p = ndialog
										.getWindow().getAttributes(); // 获取对话框当前的参数值
								// For example, a screen 1920 px tall gives a dialog 921 px wide.
								// The attributes are set before show so the first layout uses
								// them.
								p.width = (int) (d.getHeight() * 0.48); // 宽度设置为屏幕高度的0.48
								ndialog.getWindow().setAttributes(p); // 设置生效
								ndialog.show();
								tv_ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Closes the confirm dialog first. inviteBack then reopens
										// the shared progress dialog while the request runs.
										ndialog.dismiss();
										inviteBack(aid,oid);
									}
								});
								tv_cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ndialog.dismiss();
									}
								});
							}
						}
					});
				} else {
					list_view.setVisibility(View.GONE);
					img_no.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
			}
		});
	}
	//邀请回复
	private void inviteBack(String aid,String oid){
		// Reuses the activity-wide progress dialog, which the callback dismisses on both success
		// and failure.
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("oid", oid);
		params.addBodyParameter("aid", aid);
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://app-server.example/api/activity/invibackseat", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				JSONObject jobj = XString.getJSONObject(responseInfo.result);
				// Status 0 means the invitation was sent. 4 means you cannot invite yourself, 5
				// means it failed, 6 means you have not signed up, 7 means that person is already
				// taken, 8 means you already invited them, 9 means the labels are the same, and 10
				// means not enough points or level. Any other status shows nothing.
				if(XString.getInt(jobj,"status")==0){
					Toast.makeText(SignUpActivity.this, "邀请成功，请耐心等待", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==4){
					Toast.makeText(SignUpActivity.this, "自己不能约自己啊", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==5){
					Toast.makeText(SignUpActivity.this, "约败", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==6){
					Toast.makeText(SignUpActivity.this, "您还没有报名呐", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==7){
					Toast.makeText(SignUpActivity.this, "该成员已经被约", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==8){
					Toast.makeText(SignUpActivity.this, "您已经约过啦", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==9){
					Toast.makeText(SignUpActivity.this, "标签相同", Toast.LENGTH_SHORT).show();
				}
				else if(XString.getInt(jobj,"status")==10){
					Toast.makeText(SignUpActivity.this, "您的积分（等级不足），暂无法使用此功能", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// A failed request is only logged, and the user gets no toast.
				Log.e("applog", "约会失败请重试");
			}
		});
	}
	/**
	 * Runs before the views are bound. The progress dialog stays up until the list request
	 * returns.
	 */
	private void init(){
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		userId = MyApplication.getAppId(this);
		dialog = MyApplication.getDialog(this);
		dialog.show();
	}
	private void initCon(){
		list_view = (ListView) findViewById(R.id.list_view_sign_up_list);
		img_back = (ImageView) findViewById(R.id.img_back_sign_up_list);
		img_back.setOnClickListener(this);
		btn_invite = (Button) findViewById(R.id.btn_sign_up_invite);
		btn_invite.setOnClickListener(this);
		img_no = (ImageView) findViewById(R.id.img_sign_up_have_no);
		// Type "3" hides the invite button. Row taps are also ignored for this type in initReq.
		if ( activeType.equals("3") ){
			btn_invite.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_sign_up_list:
			finish();
			break;
		case R.id.btn_sign_up_invite://邀请
			Intent intent = new Intent(this,InviteActivity.class);
			// Opens InviteActivity with which=121 and the current activity id as "aid".
			intent.putExtra("which", 121);
			intent.putExtra("aid", actId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// These are paired with onPageEnd and onPause under the same page name in onPause.
		MobclickAgent.onPageStart("报名列表页面"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("报名列表页面");
		MobclickAgent.onPause(this);
	}
}
