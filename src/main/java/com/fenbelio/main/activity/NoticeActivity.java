/*
 * Shows the signed-in user's notifications in a side-slip list and acts on them. Each onResume
 * posts for page 1 of the list and rebuilds plist and the adapter from the response. Tapping a row
 * either opens another activity, chosen by the row's type, types, cid and ifhandle, or fetches
 * that message's details and shows them in a modal dialog whose buttons mark the message handled.
 * A header button clears all notifications after a confirmation dialog. intCon must run before
 * setListener, and a list load must have filled plist before a row tap or a clear can use it.
 */
package com.fenbelio.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.fenbelio.main.adapter.MyMessageAdapter;
import com.fenbelio.main.modle.Jojjle_Parameter;
import com.fenbelio.main.modle.MyMdetails;
import com.fenbelio.main.modle.MyMdetailsTwo;
import com.fenbelio.main.modle.MyMessage;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideslipNormalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles both header clicks, told apart by view id, and list row taps, found by position, in this
 * one activity.
 */
public class NoticeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView img_back_notice;
	/**
	 * Its canClick() gates every row tap in onItemClick.
	 */
	private SideslipNormalListView mSideslipListView;//侧滑listview
	private MyMessageAdapter adapter ;
	/**
	 * Replaced on each successful list load; positions passed to onItemClick index into it.
	 */
	private List<MyMessage> plist;// listview数据源
	private RelativeLayout tv_chakan,tv_hulue;
	private HttpUtils httpUtils;// http请求
	/**
	 * Raw "data" array from the latest list response.
	 */
	private JSONArray jar ;
	/**
	 * msg_id is set by onItemClick and then read by intReqMesage and intReqMesage2, so a row must
	 * be tapped before either request runs.
	 */
	private String msg_id,type;
	private ProgressDialog dialog;// 弹出修饰:loading
	private ImageLoader imageLoader;// 图片加载
	private RoundPhoto roundPhoto;// 图片修饰类
	private ImageView img_notice,img_mymessage;
	private TextView tv_notice_name,tv_notice_location,tv_notice_time,textView,textView2,tv_chakan_msg;
	private RelativeLayout rl_notice_message;
	private LinearLayout linearLayout;
	/**
	 * Detail entries for the tapped message; addDio2 only ever reads element 0.
	 */
	private List<MyMdetails> alist;
	/**
	 * Placeholder shown instead of the list when a load returns no rows or a clear succeeds.
	 */
	private ImageView on_tice_img; //没有通知，加载的图片
	/**
	 * The activity window's attributes, resized to the display, serve as layout params for the
	 * placeholder and are also handed to the adapter.
	 */
	private WindowManager.LayoutParams windowLayoutParams; //获取屏幕尺寸
	// 清空，取消 控件
	private RelativeLayout notice_msg_cancel, notice_msg_qingkong;
	// dialog 窗口
	private Dialog dialog_call;
	private Dialog dialog_three, dialog_two;
	private View view, view2, view3, view4;
	/**
	 * True only after a list load returns at least one row, and set back to false when a clear
	 * succeeds; the clear button checks it.
	 */
	private Boolean but_empyt = false; //是否有数据
	private StringBuffer stringBuffer; // 拼接字符串
	private String uid;
	private int background_color = Color.parseColor("#2e2e36");
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so view3 can be searched for child views and made visible again by the
		// detail dialog's ignore button.
		view3 = LayoutInflater.from(this).inflate(R.layout.activity_notice,null);
		setContentView(view3);
		// Order matters: setListener uses views that intCon assigns.
		intCon();
		setListener();
	}

	// 初始监听
	private void setListener(){
		img_back_notice.setOnClickListener(this);
		img_mymessage.setOnClickListener(this);
		mSideslipListView.setOnItemClickListener(this);
	}
    
	// 初始控件
	private void intCon(){
		//取得屏幕宽度
		on_tice_img = new ImageView(this);
		on_tice_img.setScaleType(ImageView.ScaleType.FIT_XY);
		on_tice_img.setImageResource(R.mipmap.no_notice);
		WindowManager windowManager = NoticeActivity.this
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = this.getWindow();
		windowLayoutParams = window.getAttributes();
		// Multiplying by 1 keeps the full display size; on a 1080 by 1920 display the params
		// become 1080 wide and 1920 high.
		windowLayoutParams.width = (display.getWidth() * 1);
		windowLayoutParams.height = (display.getHeight() * 1);
		on_tice_img.setLayoutParams(windowLayoutParams);
		((LinearLayout) findViewById(R.id.tongzhi_message)).addView(on_tice_img);
		on_tice_img.setVisibility(View.GONE);
		mSideslipListView = (SideslipNormalListView)view3.findViewById(R.id.my_tozhi_message);
		img_back_notice = (ImageView)view3.findViewById(R.id.img_back_notice);
		img_mymessage = (ImageView)view3.findViewById(R.id.img_mymessage);
		httpUtils = new HttpUtils();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is initialised with the default configuration before addDio2 can use it to
		// show a detail image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		stringBuffer = new StringBuffer();
		token = MyApplication.getToken();
		dialog = MyApplication.getDialog(this);
		// This loading dialog stays up until a callback from the list request dismisses it.
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_back_notice:
				finish();
				break;
				// 清空信息
			case R.id.img_mymessage:
				// The confirmation only opens if the last list load had rows; otherwise a toast
				// says there are no notices.
				if (but_empyt) {
					dialog_three = new Dialog(this);
					dialog_three.requestWindowFeature(Window.FEATURE_NO_TITLE);
					view4 = LayoutInflater.from(this).inflate(R.layout.activity_active_notice_three, null);
					//初始提示框按钮
					notice_msg_cancel = (RelativeLayout) view4.findViewById(R.id.notice_msg_cancel);
					notice_msg_qingkong = (RelativeLayout) view4.findViewById(R.id.notice_msg_qingkong);
					dialog_three.setContentView(view4);
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
					WindowManager.LayoutParams p = dialog_three.getWindow().getAttributes();  //获取对话框当前的参数值
					// Width and height both come from the display height: on a 1920 high display
					// the dialog is 921 wide (1920 × 0.48 = 921.6, truncated) and 556 high.
					p.width = (int) (d.getHeight()* 0.48);    //宽度
					p.height = (int) (d.getHeight() * 0.29);   //高度
					dialog_three.getWindow().setAttributes(p);     //设置生效
					// Not cancelable, so only its cancel or clear button closes it.
					dialog_three.setCancelable(false);
					dialog_three.show();
					notice_msg_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_three.dismiss();
						}
					});
					notice_msg_qingkong.setOnClickListener(new View.OnClickListener() {//按钮确认
						@Override
						public void onClick(View v) {
							// The dialog stays open until delMessage's server reply reports
							// success.
							delMessage();
						}
					});
				} else{
					Toast.makeText(this,"无通知消息!",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
// 清空通知消息
	private void  delMessage(){
		// The rows are cleared locally before the request is sent, so they disappear whatever the
		// server answers.
		plist.clear();
		adapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",token);
		params.addBodyParameter("id","0");
		params.addBodyParameter("uid",MyApplication.getuId());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/message/delmessage",params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Jojjle_Parameter jojjle_parameter = gson.fromJson(responseInfo.result, Jojjle_Parameter.class);
				// Only status "0" counts as success: the flag resets, so a later tap on the clear
				// button only shows a toast, and the placeholder takes the list's place.
				if (jojjle_parameter.getStatus().equals("0")){
					Toast.makeText(NoticeActivity.this,"清空成功",Toast.LENGTH_SHORT).show();
					but_empyt = false;
					dialog_three.dismiss();
					on_tice_img.setVisibility(View.VISIBLE);
					img_mymessage.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// On failure only a log line is written; the confirmation dialog stays open.
				Log.e("zhao", "通知清空失败");
			}
		});
	}

	/**
	 * Called from every onResume and always asks for page "1"; a success replaces plist and the
	 * adapter.
	 */
	private void initReq(){
		// 请求的数据参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", MyApplication.getAppId(this));// 用户id
		params.addBodyParameter("page", "1");//显示页数
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/message/getMessageList", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismisses the loading dialog shown in intCon or by a row tap.
				if (dialog.isShowing()){
					dialog.dismiss();
				}
				Log.e("zhao", "通知列表:" + responseInfo.result);
				JSONObject job = XString.getJSONObject(responseInfo.result);
				jar = XString.getJSONArray(job, "data");
					// With rows present, the clear button and the list are shown and the
					// placeholder hidden.
					if (jar.length() > 0) {
						but_empyt = true;
						if (but_empyt){
							img_mymessage.setVisibility(View.VISIBLE);
						} else {
							img_mymessage.setVisibility(View.GONE);
						}
						mSideslipListView.setVisibility(View.VISIBLE);
						on_tice_img.setVisibility(View.GONE);
						// A new list and a new adapter are built on each load rather than updating
						// the old ones.
						plist = new ArrayList<MyMessage>();
						for (int i = 0; i < jar.length(); i++) {
							JSONObject njob = XString.getJSONObject(jar, i);
							MyMessage people = new MyMessage();
							people.setAvatar(XString.getStr(njob, "avatar"));
							people.setId(XString.getStr(njob, "id"));
							people.setName(XString.getStr(njob, "name"));
							people.setContent(XString.getStr(njob, "content"));
							people.setTime(XString.getStr(njob, "time"));
							people.setType(XString.getStr(njob, "type"));
							people.setUid(XString.getStr(njob, "uid"));
							people.setId(XString.getStr(njob, "id"));
							people.setCid(XString.getStr(njob, "cid"));
							people.setAid(XString.getStr(njob, "aid"));
							people.setTypes(XString.getStr(njob, "types"));
							people.setIfhandle(XString.getStr(njob, "ifhandle"));
							people.setIfcheck(XString.getStr(njob, "ifcheck"));
							plist.add(people);
						}
						adapter = new MyMessageAdapter(plist, NoticeActivity.this, mSideslipListView, windowLayoutParams);
						mSideslipListView.setAdapter(adapter);
					} else {
						img_mymessage.setVisibility(View.GONE);
						mSideslipListView.setVisibility(View.GONE);
						on_tice_img.setVisibility(View.VISIBLE);
					}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				if (dialog.isShowing()){
					dialog.dismiss();
				}
			}

		});
	}

	/**
	 * Posts msg_id to fetch one message's details and builds alist from the "data" array. Each
	 * entry may carry a nested "view" object. If at least one entry comes back, addDio2 shows it.
	 * The loading dialog is dismissed on success and on failure.
	 */
	private void intReqMesage(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id",msg_id);
		params.addBodyParameter("uid", MyApplication.getuId());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/message/getMdetails", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("zhao", "通知详情---" + responseInfo.result);
				JSONObject job = XString.getJSONObject(responseInfo.result);
				JSONArray jar = XString.getJSONArray(job ,"data");
				alist = new ArrayList<MyMdetails>();
				for (int i = 0; i < jar.length(); i++) {
					JSONObject njob = XString.getJSONObject(jar, i);
					MyMdetails active = new MyMdetails();
					active.setContent(XString.getStr(njob, "content"));
					active.setIfhandle(XString.getStr(njob, "ifhandle"));
					active.setAid(XString.getStr(njob,"aid"));
					JSONObject job2 = XString.getJSONObject(njob, "view");
					MyMdetailsTwo my = new MyMdetailsTwo();
					// Without a "view" object the entry keeps no view, and addDio2 then leaves the
					// image and the name, location and time fields unset.
					if (job2 != null) {
						my.setUpload(XString.getStr(job2, "upload"));
						my.setName(XString.getStr(job2, "name"));
						my.setLocation(XString.getStr(job2, "location"));
						my.setBegintime(XString.getStr(job2, "begintime"));
						active.setView(my);
					}
					alist.add(active);
				}
				// An empty data array shows no dialog, only dismisses the loading one.
				if (alist.size() > 0) {
					addDio2();
				}
				if (dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				if (dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(NoticeActivity.this, "网络开小差了哦！",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds and shows the detail dialog from alist.get(0), so alist must hold at least one entry.
	 * Its buttons either just close it or mark the message handled and open the activity page.
	 */
	private void addDio2(){
		dialog_two = new Dialog(this);
		dialog_two.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view2 = LayoutInflater.from(this).inflate(R.layout.activity_notice_two, null);
		img_notice = (ImageView) view2.findViewById(R.id.img_notice);
		textView2 = (TextView) view2.findViewById(R.id.activity_notice_two_tv);
		tv_hulue = (RelativeLayout) view2.findViewById(R.id.tv_hulue);
		tv_chakan = (RelativeLayout) view2.findViewById(R.id.tv_chakan);
		tv_notice_name = (TextView) view2.findViewById(R.id.tv_notice_name);
		tv_notice_location = (TextView) view2.findViewById(R.id.tv_notice_location);
		tv_notice_time = (TextView) view2.findViewById(R.id.tv_notice_time);
		rl_notice_message = (RelativeLayout) view2.findViewById(R.id.rl_notice_message);
		linearLayout = (LinearLayout) view2.findViewById(R.id.linearLayout);
		//是否查看过的状态提示
		tv_chakan_msg =(TextView) view2.findViewById(R.id.tv_chakan_msg);
		textView2.setText(alist.get(0).getContent());
		if (alist.get(0).getView() != null) {
			// The image URL is the fixed uploads prefix followed by the entry's upload value.
			imageLoader.displayImage("http://app.example/Uploads/" + alist.get(0).getView().getUpload(), img_notice, RoundPhoto.getOptions());
			tv_notice_name.setText(alist.get(0).getView().getName());
			tv_notice_location.setText(alist.get(0).getView().getLocation());
			tv_notice_time.setText(alist.get(0).getView().getBegintime());
		}
		textView2.setTextColor(Color.GRAY);
		dialog_two.setContentView(view2);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog_two.getWindow().getAttributes();  //获取对话框当前的参数值
		// Sized from the display height: at 1920 high the dialog is 960 wide and 864 high.
		p.width = (int) (d.getHeight() * 0.5);    //宽度
		p.height = (int) (d.getHeight() * 0.45);   //高度
		dialog_two.getWindow().setAttributes(p);     //设置生效
		dialog_two.setCancelable(false);
		// ifhandle "1" labels the action "查看" and lets it proceed; any other value shows "已查看",
		// and taps on the action only give a toast.
		if (alist.get(0).getIfhandle().equals(String.valueOf(1))){
			tv_chakan_msg.setText("查看");
		} else {
			tv_chakan_msg.setText("已查看");
		}
		dialog_two.show();

		tv_hulue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog_two.isShowing()) {
					dialog_two.dismiss();
				}
				// Ignoring only closes the dialog and leaves the message unhandled.
				view3.setVisibility(View.VISIBLE);
			}
		});
		// This button and the message area do the same thing: send the handled request and open
		// ActiveContentActivity with the entry's aid as "tid". The request is not awaited before
		// the activity starts.
		tv_chakan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alist.get(0).getIfhandle().equals(String.valueOf(1))) {
					intReqMesage2();
					Intent intent = new Intent(NoticeActivity.this, ActiveContentActivity.class);
					intent.putExtra("tid", alist.get(0).getAid());
					startActivity(intent);
				} else {
					Toast.makeText(NoticeActivity.this, "不可重复查看",Toast.LENGTH_SHORT).show();
				}
			}
		});
		rl_notice_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alist.get(0).getIfhandle().equals(String.valueOf(1))) {
					intReqMesage2();
					Intent intent = new Intent(NoticeActivity.this, ActiveContentActivity.class);
					intent.putExtra("tid", alist.get(0).getAid());
					startActivity(intent);
				} else {
					Toast.makeText(NoticeActivity.this, "不可重复查看",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Posts msg_id with type "ok" to mark the message handled. Only a successful reply closes the
	 * detail dialog; a failure changes nothing.
	 */
	private void intReqMesage2(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", msg_id);
		params.addBodyParameter("uid", MyApplication.getuId());
		params.addBodyParameter("type", "ok");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/message/handleMessage", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (dialog_two.isShowing()) {
					dialog_two.dismiss();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("通知页面");
		MobclickAgent.onResume(this);
		// Reloads on every resume, including the first one after onCreate, so the list is current
		// after returning from an opened activity.
		this.initReq();
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	// 友盟统计
		MobclickAgent.onPageEnd("通知页面");
		MobclickAgent.onPause(this);
    }
    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored whenever the list view's canClick() returns false.
		if (mSideslipListView.canClick()){
			msg_id = plist.get(position).getId();
			type = plist.get(position).getType();
			// Shown before branching; intReqMesage's callbacks dismiss it, and so do the
			// handled-already branch and the branch for other types.
			dialog.show();
			// Type "1" with a cid above 0 goes to the club flow; type "1" with a cid of 0 or less,
			// and type "2", go to the detail dialog; any other type routes by types. For example,
			// type "1", cid "12", ifhandle "1", types "8" opens JoinClubActivity with clubId "12".
			if (type.equals(String.valueOf(1)) || type.equals(String.valueOf(2))){
				// cid must parse as an integer here, or Integer.valueOf throws.
				if (type.equals(String.valueOf(1))&&Integer.valueOf(plist.get(position).getCid())>0){
					// Only unhandled club messages (ifhandle "1") open a screen; any other value
					// just dismisses the loading dialog.
					if (plist.get(position).getIfhandle().equals("1")){
						if (plist.get(position).getTypes().equals("6")){//types=6，是申请加入俱乐部，types=8是受邀加入俱乐部
							Intent intent_apply = new Intent(this, ApplyClubActivity.class);
							intent_apply.putExtra("msgId", plist.get(position).getId());
							startActivity(intent_apply);
						}else if (plist.get(position).getTypes().equals("8")){
							Intent intent_invite = new Intent(this, JoinClubActivity.class);
							intent_invite.putExtra("clubId", plist.get(position).getCid());
							startActivity(intent_invite);
						}
					}else{
						dialog.dismiss();
					}
				}else{
					intReqMesage();
				}
			}else{
				if (dialog.isShowing()){
					dialog.dismiss();
				}
				// types "7" opens the web page with the message's aid as "did" and the app id as
				// "oid"; "9" opens the post detail; other values do nothing.
				if (plist.get(position).getTypes().equals("7")){
					Intent intent = new Intent(this, FoundFriendWebActivity.class);
					intent.putExtra("did",plist.get(position).getAid());
					intent.putExtra("oid",MyApplication.getAppId(this));
					startActivity(intent);
				}else if (plist.get(position).getTypes().equals("9")){// 帖子详情
					Intent intent_wv = new Intent(this, ClubPostDetailActivity.class);
					intent_wv.putExtra("id", plist.get(position).getAid());
					intent_wv.putExtra("userid", MyApplication.getAppId(this));
					startActivity(intent_wv);
				}
			}
		}
	}
}
