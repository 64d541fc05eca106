/*
 * Shows one circle's detail screen and the actions on it. onCreate registers a receiver, sets up
 * the WeChat and QQ share clients, reads the circle id and session values, builds three popups,
 * binds the views, and then fires asynchronous POSTs for the header, members, activities, topics
 * and the read mark. onResume loads the featured content list. The header response fills othersId,
 * picOne and title, which later decide which settings popup opens and what gets shared. Every tap
 * goes through the one onClick switch. Join, leave, dissolve and the read mark broadcast a circle
 * action when they succeed.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.CircleDetailAdapter;
import com.fenbelio.main.adapter.CircleTalkAdapter;
import com.fenbelio.main.adapter.ClubDetailAdapter;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.MyListView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情界面
 */
public class CircleActivity extends AppCompatActivity implements OnClickListener{
	
	private ImageView img_logo,img_bg,img_back,img_setting; 
	private TextView tv_name,tv_active,tv_join,tv_content,tv_join_talk;
	private Button btn_check_in,btn_join,btn_out;
	private GridView gv_people,gv_talk,gv_active;
	private MyListView listview_bottom;//底部内容
	private Receiver receiver;//广播接收器
	private CircleDetailAdapter content_adapter;
	private CircleTalkAdapter talk_adapter,active_adapter;
	private HttpUtils httpUtils;
	private ProgressDialog dialog;
	private ImageLoader imageLoader;
	/**
	 * token, myId and cirleId are set in init() and sent with every request. othersId (the circle
	 * creator's uid), picOne (the logo file name) and title stay null until the circle detail
	 * request succeeds.
	 */
	private String token,myId,cirleId,othersId,picOne,title;
	private PopupWindow pop_my,pop_others,pop_share;
	private RelativeLayout rl_report_others,rl_share_others,rl_report_my,
	rl_share_my,rl_build_talk,rl_builde_friend;
	/**
	 * Tracks the owner and non-owner settings popups. It is set false when one of them opens, and
	 * set back to true by closePop and by the two share rows, which dismiss their popup directly.
	 */
	private boolean ifPopShow = true;//true为关闭的..false为打开啦→_→
	/**
	 * Built in init() from the circle id and used as the target link for all four share channels.
	 */
	private String web_url;
	/**
	 * Each section has a pair of layouts. The "_d" layout is shown when its list has entries, and
	 * the "_z" layout is shown instead when the list is empty.
	 */
	private LinearLayout ll_talk_z,ll_talk_d,ll_acitve_d,ll_active_z;
	/**
	 * A new dialog is built on every ifDel call. Its cancel and confirm views route back into
	 * onClick by id.
	 */
	private Dialog dDialog;//解散圈子对话框
	
	/** 分享 */
	private IWXAPI api;//微信SDK
	/**
	 * The same id is used to create the WeChat API object and to register the app with it.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";// 填应用AppId
	/**
	 * Toggled by the two share rows and reset to false whenever a share channel is picked, so the
	 * next tap on a share row opens the panel again.
	 */
	private boolean ifpdis = false;// false隐藏 true出现
	/**
	 * Side length in pixels of the square thumbnail attached to WeChat shares.
	 */
	private int WX_THUMB_SIZE = 60;//分享图片大小
	private Tencent mTencent;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		// The receiver listens for the ".circle.detail" action. Its broadcasts ask for topic or
		// activity reloads, and onDestroy unregisters it.
		receiver = new Receiver();
		registerReceiver(receiver, new IntentFilter("com.fenbelio.about.circle.detail"));
		// Order matters: init() must set httpUtils, token and cirleId, and initCom() must bind the
		// views, before the requests below run, because their callbacks write into those fields
		// and widgets.
		regToWx();
		init();
		initSharePop();
		initMySelf();
		initOthers();
		initCom();
		initReq();
		initUser();
		initActive(0);
		initTalk(0);
		initRead();
		
		
	}
	/**
	 * 设置未读圈子数
	 */
	private void initRead() {
		// Marks this circle as read for the current user. On success it only logs the body and
		// broadcasts the plain ".circle" action with no extras, without checking status. This
		// activity's own receiver does not listen for that action.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("circleid", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/circle/ifread",params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("debug_tag", "修改圈子未读数"+responseInfo.result);
				Intent intent = new Intent("com.fenbelio.about.circle");
				sendBroadcast(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
	}
	
	/**
	 * 分享相关配置
	 */
	private void regToWx() {
		// The third argument asks the WeChat SDK to check the app signature. Registering
		// afterwards lets later sendReq calls reach WeChat under APP_ID.
		api = WXAPIFactory.createWXAPI(CircleActivity.this, APP_ID, true);
		api.registerApp(APP_ID);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

	}
	/**
	 * 分享的pop
	 */
	private void initSharePop() {
		// Builds the bottom share panel with four channel rows, all handled in onClick. The panel
		// spans the full screen width in pixels and wraps its height, and it is shown anchored to
		// the bottom in onClick.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pop_share = new PopupWindow(CircleActivity.this);
		View view = LayoutInflater.from(CircleActivity.this).inflate(R.layout.pop_weixin_layout, null);
		LinearLayout ll_wei = (LinearLayout) view.findViewById(R.id.ll_weixin);
		ll_wei.setOnClickListener(this);
		LinearLayout ll_peng = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
		ll_peng.setOnClickListener(this);
		LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
		ll_qq.setOnClickListener(this);
		LinearLayout ll_qqzone = (LinearLayout) view.findViewById(R.id.ll_qqzone);
		ll_qqzone.setOnClickListener(this);
		pop_share.setOutsideTouchable(true);
		pop_share.setContentView(view);
		pop_share.setAnimationStyle(R.style.anim_menu_bottombar);
		pop_share.setWidth(dm.widthPixels);
		pop_share.setHeight(LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 获取圈子话题
	 * @param which
	 */
	private void initTalk(int which) {
		// Loads topic cards into a single-row grid. which 0 attaches the adapter and 1 only
		// notifies it; any other value updates the adapter's list without either. Every call in
		// this class passes 0.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circletopic", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("debug_tag", "圈子话题"+responseInfo.result);
				JSONObject job = XString.getJSONObject(responseInfo.result);
				// A non-zero status leaves the section exactly as it was, including which
				// placeholder layout is visible.
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					if (jar.length()>0) {
						ll_talk_d.setVisibility(View.VISIBLE);
						ll_talk_z.setVisibility(View.GONE);
						List<Dyntic> talklist;
						talklist = new ArrayList<Dyntic>();
						for (int j = 0; j < jar.length(); j++) {
							Dyntic talk = new Dyntic();
							JSONObject tjob = XString.getJSONObject(jar, j);
							talk.setImg(XString.getStr(tjob, "img"));
							talk.setName(XString.getStr(tjob, "title"));
							talk.setId(XString.getStr(tjob, "id"));
							talklist.add(talk);
						}

						// The grid is sized so all topics sit in one row. Each column is half the
						// screen width minus a 15dp margin rounded to pixels. Example: 1080px wide
						// at density 3 gives a margin of 45, item width (1080-45)/2 = 517, and
						// with 3 topics a grid width of 517*3+45 = 1596.
						float density = getResources().getDisplayMetrics().density;
						int size = talklist.size();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int gridviewWidth = (dm.widthPixels-(int)(15 * density + 0.5f))/2 * size+(int)(15 * density + 0.5f);
						int itemWidth = (dm.widthPixels-(int)(15 * density + 0.5f))/2;
						LayoutParams params = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
						gv_talk.setLayoutParams(params);
						gv_talk.setColumnWidth(itemWidth);
						gv_talk.setHorizontalSpacing(7);
						gv_talk.setStretchMode(GridView.NO_STRETCH);
						// One column per topic forces a single horizontal row instead of wrapping.
						gv_talk.setNumColumns(size);
						talk_adapter.setDlist(talklist);
						if (which == 0 ) {
							//第一次设置
							gv_talk.setAdapter(talk_adapter);
							
						}else if (which == 1) {
							talk_adapter.notifyDataSetChanged();
						}
						
						// The listener captures this response's list, so each reload replaces it
						// with one bound to the fresh data. Taps open the topic screen with mode 5
						// and the circle id.
						gv_talk.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(CircleActivity.this,DyncTalkActivity.class);
								intent.putExtra("tid", talklist.get(position).getId());
								intent.putExtra("cwhich", 5);
								intent.putExtra("circleid", cirleId);
								startActivity(intent);
							}
						});
						
						
					}else {
						// An empty data array hides the cards and shows the empty-state layout.
						ll_talk_d.setVisibility(View.GONE);
						ll_talk_z.setVisibility(View.VISIBLE);
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("debug_tag", "圈子话题请求失败");
			}
		});
	}
	/**
	 * 不是自己的pop
	 */
	private void initOthers() {
		// The non-owner menu offers report and share. The transparent background and non-focusable
		// window leave the activity receiving taps, so the setting icon can toggle the menu
		// closed.
		pop_others = new PopupWindow(CircleActivity.this);
		pop_others.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop_others.setFocusable(false);
		View view = LayoutInflater.from(CircleActivity.this).inflate(R.layout.pop_circle_detail_others, null);
		rl_report_others = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_report);
		rl_report_others.setOnClickListener(this);
		rl_share_others = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_share);
		rl_share_others.setOnClickListener(this);
		pop_others.setOutsideTouchable(true);
		pop_others.setContentView(view);
		pop_others.setWidth(LayoutParams.WRAP_CONTENT);
		pop_others.setHeight(LayoutParams.WRAP_CONTENT);
	}
	/**
	 * 是自己的pop
	 */
	private void initMySelf() {
		// The owner menu has four rows: dissolve (the "report_myself" view), share, new topic and
		// new activity. All of them are handled in onClick.
		pop_my = new PopupWindow(CircleActivity.this);
		pop_my.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop_my.setFocusable(false);
		View view = LayoutInflater.from(CircleActivity.this).inflate(R.layout.pop_circle_detail_myself, null);
		rl_report_my = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_report_myself);
		rl_report_my.setOnClickListener(this);
		rl_share_my = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_share_myself);
		rl_share_my.setOnClickListener(this);
		rl_build_talk = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_build_talk);
		rl_build_talk.setOnClickListener(this);
		rl_builde_friend = (RelativeLayout) view.findViewById(R.id.rl_circle_detail_build_friend);
		rl_builde_friend.setOnClickListener(this);
		pop_my.setOutsideTouchable(true);
		pop_my.setContentView(view);
		pop_my.setWidth(LayoutParams.WRAP_CONTENT);
		pop_my.setHeight(LayoutParams.WRAP_CONTENT);
	}
	/**
	 * 获取精选内容
	 */
	private void initContent(int which){
		// Loads the featured posts list. onResume calls it with 0 each time, so every return to
		// the screen attaches the adapter again with the new list. There is no empty-state
		// handling here: an empty array just gives an empty list.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circlecontent", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("debug_tag","精选内容"+responseInfo.result);
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					final List<Dyntic> dlist = new ArrayList<Dyntic>();
					for (int i = 0; i < jar.length(); i++) {
						Dyntic dyntic = new Dyntic();
						JSONObject njob = XString.getJSONObject(jar, i);
						dyntic.setImg(XString.getStr(njob, "img"));
						dyntic.setAvater(XString.getStr(njob, "avatar"));
						dyntic.setName(XString.getStr(njob, "uname"));
						dyntic.setCreatetime(XString.getStr(njob, "createtime"));
						dyntic.setNum(XString.getStr(njob, "num"));
						dyntic.setZanNum(XString.getStr(njob, "zan"));
						dyntic.setTalkNum(XString.getStr(njob, "comnum"));
						dyntic.setId(XString.getStr(njob, "id"));
						dyntic.setTexts(XString.getStr(njob, "texts"));
						dyntic.setOthersId(XString.getStr(njob, "uid"));
						dlist.add(dyntic);
					}
					// The adapter's list is replaced before either attach or notify, so both modes
					// render the new data.
					content_adapter.setDlist(dlist);
					if (which == 0) {
						listview_bottom.setAdapter(content_adapter);
					}else if (which == 1) {
						content_adapter.notifyDataSetChanged();
					}
					

					listview_bottom.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opens the post web view with the post id, text as title, image,
							// author uid and mode 8.
							Intent intent = new Intent(CircleActivity.this,FoundFriendWebActivity.class);
							intent.putExtra("did", dlist.get(position).getId());
							intent.putExtra("title", dlist.get(position).getTexts());
							intent.putExtra("pic", dlist.get(position).getImg());
							intent.putExtra("oid", dlist.get(position).getOthersId());
							intent.putExtra("which", 8);
							startActivity(intent);
						
						}
					});

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	/**
	 * 获取活动内容
	 * @param which
	 */
	private void initActive(int which) {
		// Same single-row layout and which semantics as initTalk, but it reads activity entries
		// and takes the image from the "upload" field. The width arithmetic is identical: half the
		// screen minus 15dp per column, plus one margin.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/activity/getactivitylists", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					if (jar.length()>0) {
						ll_acitve_d.setVisibility(View.VISIBLE);
						ll_active_z.setVisibility(View.GONE);
						List<Dyntic> talklist;
						talklist = new ArrayList<Dyntic>();
						for (int j = 0; j < jar.length(); j++) {
							Dyntic talk = new Dyntic();
							JSONObject tjob = XString.getJSONObject(jar, j);
							talk.setImg(XString.getStr(tjob, "upload"));
							talk.setName(XString.getStr(tjob, "name"));
							talk.setId(XString.getStr(tjob, "id"));
							talklist.add(talk);
						}
						float density = getResources().getDisplayMetrics().density;
						int size = talklist.size();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int gridviewWidth = (dm.widthPixels-(int)(15 * density + 0.5f))/2 * size+(int)(15 * density + 0.5f);
						int itemWidth = (dm.widthPixels-(int)(15 * density + 0.5f))/2;
						LayoutParams params = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
						gv_active.setLayoutParams(params);
						gv_active.setColumnWidth(itemWidth);
						gv_active.setHorizontalSpacing(7);
						gv_active.setStretchMode(GridView.NO_STRETCH);
						gv_active.setNumColumns(size);
						active_adapter.setDlist(talklist);
						if (which == 0) {
							//首次加载active
							gv_active.setAdapter(active_adapter);
							
						}else if (which == 1) {
							active_adapter.notifyDataSetChanged();
						}
						
						gv_active.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Only the activity id is passed, under the "tid" key.
								Intent intent = new Intent(CircleActivity.this,ActiveContentActivity.class);
								intent.putExtra("tid", talklist.get(position).getId());
								startActivity(intent);
							}
						});
						
					}else {
						ll_acitve_d.setVisibility(View.GONE);
						ll_active_z.setVisibility(View.VISIBLE);
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	

	/**
	 * 获取圈子详情
	 */
	private void initReq(){
		// Fetches the circle header. Only element 0 of the data array is used.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", cirleId);
		params.addBodyParameter("uid", myId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circledetail", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					JSONObject njob = XString.getJSONObject(jar, 0);
					// picOne and title are kept for the share payloads, and picOne is a file name
					// joined to the uploads path.
					picOne = XString.getStr(njob, "logo");
					title = XString.getStr(njob, "name");
					imageLoader.displayImage("http://cycling-club.example/Uploads/"+XString.getStr(njob, "bgimg"), img_bg,RoundPhoto.getNorlmarlOptions());
					imageLoader.displayImage("http://cycling-club.example/Uploads/"+XString.getStr(njob, "logo"), img_logo, RoundPhoto.getRoundOptions());
					tv_name.setText(XString.getStr(njob, "name"));
					tv_active.setText(XString.getStr(njob, "num"));
					tv_join.setText(XString.getStr(njob, "cont"));
					tv_content.setText(XString.getStr(njob, "content"));
					// sign "0" shows the check-in art. sign "1" shows the done art and disables
					// the button. Any other value leaves the button as laid out.
					if (XString.getStr(njob, "sign").equals("0")) {
						btn_check_in.setBackgroundResource(R.mipmap.circle_check_in);
					}else if (XString.getStr(njob, "sign").equals("1")) {
						btn_check_in.setBackgroundResource(R.mipmap.circle_already);
						btn_check_in.setClickable(false);
					}
					// Storing othersId here is what makes the settings icon work, since onClick
					// ignores it while othersId is null.
					othersId = XString.getStr(njob, "uid");//圈子创建者ID
					// The creator sees the post entry but neither join nor leave. Other users see
					// join when isjoin is "0", and the post entry plus leave when it is "1". Any
					// other isjoin value changes nothing.
					if (XString.getStr(njob, "uid").equals((MyApplication.getAppId(CircleActivity.this)))) {
						tv_join_talk.setVisibility(View.VISIBLE);
						btn_join.setVisibility(View.GONE);
						btn_out.setVisibility(View.GONE);
					}else {
						if (XString.getStr(njob, "isjoin").equals("0")) {
							//未加入圈子
							tv_join_talk.setVisibility(View.GONE);
							btn_join.setVisibility(View.VISIBLE);
							btn_out.setVisibility(View.GONE);
						}else if (XString.getStr(njob, "isjoin").equals("1")) {
							//已经加入圈子
							tv_join_talk.setVisibility(View.VISIBLE);
							btn_join.setVisibility(View.GONE);
							btn_out.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * Binds every widget used by the callbacks and wires the clickable ones to onClick. Popup rows
	 * are wired separately in their own builders.
	 */
	private void initCom() {
		img_back = (ImageView) findViewById(R.id.img_back_circle_detail);
		img_back.setOnClickListener(this);
		img_logo = (ImageView) findViewById(R.id.img_circle_detail_logo);
		img_bg = (ImageView) findViewById(R.id.img_circle_detail_bg);
		tv_name = (TextView) findViewById(R.id.tv_circle_detail_name);
		tv_active = (TextView) findViewById(R.id.tv_circle_detail_active);
		tv_join = (TextView) findViewById(R.id.tv_circle_detail_join_num);
		tv_content = (TextView) findViewById(R.id.tv_circle_detail_desc);
		btn_check_in = (Button) findViewById(R.id.btn_circle_detail_check_in);
		btn_check_in.setOnClickListener(this);
		btn_join = (Button) findViewById(R.id.btn_circle_detail_join);
		btn_join.setOnClickListener(this);
		btn_out = (Button) findViewById(R.id.btn_circle_detail_out);
		btn_out.setOnClickListener(this);
		gv_people = (GridView) findViewById(R.id.gridview_circle_detail_people);
		listview_bottom = (MyListView) findViewById(R.id.listview_circle_bottom_content);
		// Keeps the embedded list from taking focus.
		listview_bottom.setFocusable(false);
		img_setting = (ImageView) findViewById(R.id.img_cirlce_detail_setting);
		img_setting.setOnClickListener(this);
		gv_talk = (GridView) findViewById(R.id.gridview_circle_detail_talk);
		gv_active = (GridView) findViewById(R.id.gridview_circle_detail_active);
		tv_join_talk = (TextView) findViewById(R.id.tv_circle_talk_join);
		tv_join_talk.setOnClickListener(this);
		ll_talk_d = (LinearLayout) findViewById(R.id.ll_circle_talk_date);
		ll_acitve_d = (LinearLayout) findViewById(R.id.ll_circle_active_date);
		ll_active_z = (LinearLayout) findViewById(R.id.ll_circle_active);
		ll_talk_z = (LinearLayout) findViewById(R.id.ll_circle_talk);
		
		
		
	}
	/**
	 * 初始化值
	 */
	private void init() {
		// Reads the session token and user id from the application, and the circle id from the
		// launching intent's "circleid" extra.
		Intent intent = getIntent();
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		myId = MyApplication.getAppId(CircleActivity.this);
		dialog = MyApplication.getDialog(CircleActivity.this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		cirleId = intent.getStringExtra("circleid");
		// Activities and topics use separate instances of the same adapter type, so each grid
		// keeps its own list.
		active_adapter = new CircleTalkAdapter(CircleActivity.this);
		talk_adapter = new CircleTalkAdapter(CircleActivity.this);
		content_adapter = new CircleDetailAdapter(CircleActivity.this);
		// The share link is fixed here from the circle id, so it must run after cirleId is read.
		web_url = "http://cycling-club.example/gong/index/circleShare/circleid/"+cirleId;

	}
	/**
	 * Single dispatcher for views in the layout, the three popups and the dissolve dialog, matched
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.img_back_circle_detail:
			finish();
			break;
		//设置
		case R.id.img_cirlce_detail_setting:
			// A null othersId means the header has not loaded yet, so the tap is ignored. Once it
			// has, the creator gets the owner menu and everyone else the non-owner menu. A second
			// tap closes the menu through closePop.
			if (othersId != null) {
				if (ifPopShow) {
					ifPopShow = false;
					if (othersId.equals(MyApplication.getAppId(CircleActivity.this))) {
						pop_my.showAsDropDown(img_setting);
					}else {
						pop_others.showAsDropDown(img_setting);
					}
				}else {
					closePop();
				}
			}
			break;
		/* 签到 */
		case R.id.btn_circle_detail_check_in:
			initCheck();
			break;
		/* 加入圈子 */
		case R.id.btn_circle_detail_join:
			initJoin();
			break;
		/* 脱离圈子 */
		case R.id.btn_circle_detail_out:
			initOut();
			break;
		//发布动态
		case R.id.tv_circle_talk_join:
			Intent intent = new Intent(CircleActivity.this,TalkPostActivity.class);
			intent.putExtra("which", 2);
			intent.putExtra("tabName", "圈子");
			intent.putExtra("circle", cirleId);
			startActivity(intent);
			break;
		//取消解散
		case R.id.tv_delete_active_content_cancle:
			// Both dialog buttons dismiss first. Only the confirm button then sends the dissolve
			// request.
			dDialog.dismiss();
			break;
		//确定解散
		case R.id.tv_delete_active_content_ok:
			dDialog.dismiss();
			initDelCirCle();
			break;
		//解散圈子
		case R.id.rl_circle_detail_report_myself:
			closePop();
			ifDel();
			break;
		//分享
		case R.id.rl_circle_detail_share_myself:
			// If the share panel is already open it is closed. Otherwise the owner menu is
			// dismissed directly, so ifPopShow is reset by hand before the panel slides up from
			// the bottom.
			if (ifpdis) {
				pop_share.dismiss();
				ifpdis = false;
			} else {
				ifPopShow = true;
				pop_my.dismiss();
				pop_share.showAtLocation(img_setting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 底部
				ifpdis = true;
			}
			break;
		//发起活动
		case R.id.rl_circle_detail_build_friend:
			closePop();
			// Opens the activity editor in circle mode (2) for this circle.
			Intent intent_active = new Intent(CircleActivity.this,AddAcitveActivity.class);
			intent_active.putExtra("ifcircle", 2);
			intent_active.putExtra("circleId", cirleId);
			startActivity(intent_active);
			
			break;
		//发布话题
		case R.id.rl_circle_detail_build_talk:
			closePop();
			Intent intent_talk = new Intent(CircleActivity.this,AddCircleTalkActivity.class);
			intent_talk.putExtra("circle", cirleId);
			startActivity(intent_talk);
			break;
		//举报该圈
		case R.id.rl_circle_detail_report:
			closePop();
			// Opens the report screen in circle mode (88) with the reporter id and circle id.
			Intent intent_report = new Intent(CircleActivity.this,ReportUserActivity.class);
			intent_report.putExtra("myId", myId);
			intent_report.putExtra("ifisP", 88);
			intent_report.putExtra("circle", cirleId);
			startActivity(intent_report);
			
			break;
		//分享
		case R.id.rl_circle_detail_share:
			if (ifpdis) {
				pop_share.dismiss();
				ifpdis = false;
			} else {
				ifPopShow = true;
				pop_others.dismiss();
				pop_share.showAtLocation(img_setting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 底部
				ifpdis = true;
			}
			break;
		/** 微信好友 */
		case R.id.ll_weixin:
			// The share counter is reported before any check, so it is counted even when WeChat is
			// missing or the user name is null. The panel is closed and ifpdis reset in every
			// case.
			AppUtils.shareAdd(token, myId);
			pop_share.dismiss();
			ifpdis = false;
			if (api.isWXAppInstalled()	&& api.isWXAppSupportAPI()) {
				// A null user name is treated as a broken login: the share is skipped and a
				// re-login prompt is shown.
				if (MyApplication.getName(CircleActivity.this) != null) {
					initWeiXin(0);
				} else {
					Toast.makeText(CircleActivity.this, "分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(CircleActivity.this, "您的手机未安装微信哦",Toast.LENGTH_SHORT).show();
			}
			break;
		/** 微信朋友圈 */
		case R.id.ll_pengyouquan:
			AppUtils.shareAdd(token, myId);
			pop_share.dismiss();
			ifpdis = false;
			if (api.isWXAppInstalled()	&& api.isWXAppSupportAPI()) {
					if (MyApplication.getName(CircleActivity.this) != null) {
						initWeiXin(1);
					} else {
						Toast.makeText(CircleActivity.this, "分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
					}
			}else {
				Toast.makeText(CircleActivity.this, "您的手机未安装微信哦",Toast.LENGTH_SHORT).show();
			}
			break;
		/** QQ */
		case R.id.ll_qq:
			AppUtils.shareAdd(token, myId);
			pop_share.dismiss();
			ifpdis = false;
			// The QQ and Qzone branches do not check that a client is installed. They only require
			// the user name.
			if (MyApplication.getName(CircleActivity.this) != null) {
				initQQ();
			} else {
				Toast.makeText(CircleActivity.this, "分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
			}
			break;
		/** QQ空间 */
		case R.id.ll_qqzone:
			AppUtils.shareAdd(token, myId);
			pop_share.dismiss();
			ifpdis = false;
			if (MyApplication.getName(CircleActivity.this) != null) {
				initQQZone();
			} else {
				Toast.makeText(CircleActivity.this, "分享异常，请您重新登录",Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 关闭的pop
	 */
	private void closePop() {
		// Every caller is a popup row or the settings toggle, and those are only reachable after
		// othersId is set, so the equals call has a value to work on. The same ownership test as
		// onClick picks which menu to dismiss.
		ifPopShow = true;
		if (othersId.equals(MyApplication.getAppId(CircleActivity.this))) {
			pop_my.dismiss();
		}else {
			pop_others.dismiss();
		}
	}
	/**
	 * 解散圈子确认对话框
	 */
	private void ifDel(){
		// Builds a title-less confirm dialog whose width is 48% of the display height. For
		// example, a 1920px-tall display gives (int)(1920*0.48) = 921px. The cancel and confirm
		// views are wired to onClick after show.
		View view = LayoutInflater.from(CircleActivity.this).inflate(R.layout.d_active_content_delete, null);
		dDialog = new Dialog(CircleActivity.this);
		dDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dDialog.setContentView(view);
		WindowManager wm = getWindowManager();
		Display dl = wm.getDefaultDisplay();
		WindowManager.LayoutParams params2 = dDialog.getWindow()
				.getAttributes();
		params2.width = (int) (dl.getHeight() * 0.48);
		dDialog.setContentView(view);
		dDialog.show();
		TextView tv_title = (TextView) view.findViewById(R.id.tv_del_title);
		tv_title.setText("确定解散该圈子？");
		TextView tv_cancle = (TextView) view
				.findViewById(R.id.tv_delete_active_content_cancle);
		tv_cancle.setOnClickListener(this);
		TextView tv_ok = (TextView) view
				.findViewById(R.id.tv_delete_active_content_ok);
		tv_ok.setOnClickListener(this);
	}
	/**
	 * 解散圈子
	 */
	private void initDelCirCle() {
		// Dissolves the circle. On status 0 it broadcasts the circle action and closes this
		// screen. Any other status stays silent, and a network failure is only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circledel", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					Intent intent = new Intent("com.fenbelio.about.circle");
					sendBroadcast(intent);
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("debug_tag", "圈子解散失败");
			}
		});
		
	}
	/**
	 * 脱离圈子
	 */
	private void initOut(){
		// Removes the current user from the circle. The member strip is reloaded before status is
		// checked, so it refreshes even when the server refuses. Only status 0 swaps leave for
		// join and broadcasts.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", cirleId);
		params.addBodyParameter("uid", MyApplication.getAppId(CircleActivity.this));
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circlememberdel", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				initUser();
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					//成功
					btn_join.setVisibility(View.VISIBLE);
					btn_out.setVisibility(View.GONE);
					Intent intent = new Intent("com.fenbelio.about.circle");
					sendBroadcast(intent);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	/**
	 * 加入圈子
	 */
	private void initJoin() {
		// Joins the circle. On status 0 it reloads members, swaps join for leave and broadcasts
		// the circle action. Any other status shows a toast, while a network failure stays silent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		params.addBodyParameter("uid", myId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circleIn", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					initUser();
					btn_join.setVisibility(View.GONE);
					btn_out.setVisibility(View.VISIBLE);
					Intent intent = new Intent("com.fenbelio.about.circle");
					sendBroadcast(intent);
				}else {
					Toast.makeText(CircleActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	/**
	 * 签到
	 */
	private void initCheck() {
		// Checks the user in. Status 0 switches to the done art and disables the button, status 2
		// asks the user to join first, and anything else is ignored.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		params.addBodyParameter("uid", myId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circleSign", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					btn_check_in.setBackgroundResource(R.mipmap.circle_already);
					btn_check_in.setClickable(false);
				}else if (XString.getInt(job, "status") == 2) {
					Toast.makeText(CircleActivity.this, "请加入圈子再签到", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	/**
	 * 圈子成员
	 */
	private void initUser() {
		// Loads circle members into a single-row avatar strip, building a new adapter each call.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("circleid", cirleId);
		httpUtils.send(HttpMethod.POST, "https://cycling-club.example/api/Circle/circleUser", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					final List<ClubPeople> clist;
					clist = new ArrayList<ClubPeople>();
					for (int i = 0; i < jar.length(); i++) {
						JSONObject njob = XString.getJSONObject(jar, i);
						ClubPeople cp = new ClubPeople();
						cp.setUavatar(XString.getStr(njob, "avatar"));
						cp.setUid(XString.getStr(njob, "uid"));
						clist.add(cp);
					}
					
					int size = clist.size();
					// Each avatar is 60dp wide, with 4dp per member added to the strip width.
					// Example: density 2 and 5 members give a strip of (int)(5*64*2) = 640px and
					// columns of 120px.
					int length = 60;
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;
					int gridviewWidth = (int) (size * (length + 4) * density);
					int itemWidth = (int) (length * density);
					LayoutParams params = new LayoutParams(gridviewWidth,LayoutParams.MATCH_PARENT);
					gv_people.setLayoutParams(params);
					gv_people.setColumnWidth(itemWidth);
					gv_people.setHorizontalSpacing(5);
					gv_people.setStretchMode(GridView.NO_STRETCH);
					gv_people.setNumColumns(size);
					ClubDetailAdapter adapter = new ClubDetailAdapter(clist,CircleActivity.this);
					gv_people.setAdapter(adapter);
					gv_people.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(CircleActivity.this,PeopleDetailActivity.class);
							// Opens a profile with the viewer's id as puid and the tapped member's
							// uid as poid.
							intent.putExtra("puid", MyApplication.getAppId(CircleActivity.this));
							intent.putExtra("poid", clist.get(position).getUid());
							startActivity(intent);
						}
					});
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("debug_tag", "请求失败");
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子详情页面");
		MobclickAgent.onResume(this);
		// The featured list is only requested here, so the first load happens on the first resume
		// after onCreate.
		initContent(0);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子详情页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	/**
	 * 广播接收
	 * 
	 */
	private class Receiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra "circle_which" selects the reload: 11 reloads topics and 12 reloads
			// activities. A missing extra reads as 0 and does nothing. Both reloads pass 0, which
			// attaches the adapter again.
			if (intent.getIntExtra("circle_which", 0) == 11) {
				//话题刷新
				initTalk(0);
			}else if (intent.getIntExtra("circle_which", 0) == 12) {
				//活动刷新
				initActive(0);
				
			}
			
			
		}
		
	}
	/**
	 * 分享微信 0-好友 1-朋友圈
	 * 
	 * @param which
	 */
	private void initWeiXin(final int which) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = web_url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// Falls back to a fixed label when the header never loaded.
		if (title != null) {
			msg.title = title;
		}else {
			msg.title = "约骑动态";
		}
		msg.description = MyApplication.getName(CircleActivity.this)+ "分享了" + title + "圈子,快去加入吧！";

		// The thumbnail is downloaded on a worker thread because Android forbids network I/O on
		// the main thread. The request is sent to WeChat from that same thread.
		new Thread() {
			public void run() {
				Bitmap thumb = getUrlChageBitmap("http://cycling-club.example/Uploads/" + picOne);
				// getUrlChageBitmap returns null on any failure, and the bundled logo is used
				// instead.
				if (thumb == null) {
					thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.yue_logo);
				}
				// The thumbnail is scaled to WX_THUMB_SIZE square and encoded into thumbData. The
				// full-size source bitmap is then recycled.
				Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE,
						WX_THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
				thumb.recycle();
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction tag pairs a type prefix with the current millisecond count, so
				// repeated shares get different ids.
				req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识
				req.message = msg;
				// which 0 sends to a chat and 1 to the timeline. Any other value leaves scene at
				// the SDK default.
				if (which == 0) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else if (which == 1) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				// 调用api接口发送数据到微信
				api.sendReq(req);
			}
		}.start();

	}

	/**
	 * Returns the type followed by System.currentTimeMillis(), or just the millis when type is
	 * null. For example, "webpage" becomes "webpage" with the digits appended.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * qq分享
	 * 
	 */
	private void initQQ() {
		// Sends a default image-and-text QQ share: title (or the fallback label), summary, the
		// circle web link and the logo URL built from picOne.
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		if (title != null) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		}else {
			params.putString(QQShare.SHARE_TO_QQ_TITLE,"约骑动态");
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,MyApplication.getName(CircleActivity.this)+"分享了"+title+"圈子,快去加入吧！");// 摘要
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,web_url);// 内容地址
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://cycling-club.example/Uploads/"+picOne);// 网络图片地址
		mTencent.shareToQQ(CircleActivity.this, params,qqShareListener);
	}
	/**
	 * qq空间
	 */
	private void initQQZone() {
		// Qzone takes a list of image URLs, here a one-entry list holding the logo. Title, summary
		// and target link reuse the QQShare key constants.
		ArrayList<String> slist = new ArrayList<String>();
		slist.add("http://cycling-club.example/Uploads/"+picOne);
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		if (title != null) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		}else {
			params.putString(QQShare.SHARE_TO_QQ_TITLE,"约骑动态");
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,MyApplication.getName(CircleActivity.this)+"分享了"+title+"圈子,快去加入吧！");// 摘要
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,web_url);// 内容地址
		params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL,slist);
		mTencent.shareToQzone(CircleActivity.this, params,qqShareListener);
	}

	/**
	 * All three callbacks are empty, so the outcome of a QQ or Qzone share is ignored.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}

	};
	/**
	 * Downloads and decodes an image over HTTP on the caller's thread. Any exception is printed
	 * and null is returned, which initWeiXin handles by falling back to the logo.
	 */
	private Bitmap getUrlChageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL iconUrl = new URL(url);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;
			int length = http.getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();
			// The stream buffer is sized to the reported content length before decoding.
			BufferedInputStream bis = new BufferedInputStream(is, length);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
}
