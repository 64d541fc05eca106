/*
 * Shows one friend-circle post in a WebView and surrounds it with native like, comment, delete,
 * report and share controls. onCreate reads the post id and owner from the launching Intent, then
 * fires independent POST requests for the like state, the liked-by avatar strip and the comment
 * list, each keyed by the session token, the user's id and the post id. Every click goes through
 * onClick, which shows an owner or visitor menu depending on whether the post owner's id equals
 * the user's id. From those menus come a delete confirmation, the report screen or a bottom share
 * sheet that sends a link to the post's share page to WeChat or QQ. A successful comment or like
 * re-runs the matching list request so the screen refreshes.
 */
package com.fenbelio.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.tencent.connect.share.QQShare;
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
import com.fenbelio.main.adapter.ClubDetailAdapter;
import com.fenbelio.main.adapter.FoundTalkAdapter;
import com.fenbelio.main.fragment.FoundFriendFragment;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.AppUtils;
import com.fenbelio.main.utils.Util;
import com.fenbelio.main.utils.XString;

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
 * 朋友圈详情
 */
public class FoundFriendWebActivity extends AppCompatActivity implements OnClickListener
{
	private WebView web_view;
	private ImageView img_back;
	private CheckBox ck_favor;
	private EditText et_talk;
	private TextView tv_send;
	private ListView listview;// 评论列表
	private LinearLayout ll_write;
	private ImageView img_setting;
	private View view_which;
	private GridView grid_view;

	private Tencent mTencent;
	private WebSettings ws;
	private HttpUtils httpUtils;
	private String token;// 令牌
	private String myId;// 自己的id
	private String web_url;// 详情的网络地址
	private String did;// 朋友圈id
	private String title;// 朋友圈标题
	private String oid;// 朋友圈发布人id
	private String picOne;// 朋友圈一张图片
	private String share_url;// 分享的详情地址
	/**
	 * Compared in realDestory against 123 and 456; the default of 0 matches neither, so deleting
	 * then touches no other screen's flag.
	 */
	private int which;// 从哪儿跳转过来的

	private PopupWindow pop;
	private PopupWindow pop_mine;// 自己显示
	private PopupWindow pop_others;// 别人显示
	/**
	 * Shared open/closed toggle for both pop_mine and pop_others: true means the next tap on the
	 * settings icon shows a menu. Each menu item that dismisses its popup resets it to true.
	 */
	private boolean ifOpenPop = true;
	private boolean ifpdis = false;

	private ProgressDialog dialog;

	private IWXAPI api;
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	/**
	 * Edge length in pixels of the square thumbnail sent with WeChat shares; initWeiXin scales any
	 * image to 60 by 60.
	 */
	private int WX_THUMB_SIZE = 60;

	/**
	 * Delete confirmation, rebuilt on each initDestory call; its two buttons reach onClick, which
	 * dismisses whichever instance is current.
	 */
	private Dialog dDialog;

	private RelativeLayout ll_j;
	private LinearLayout ll_zan_one;// 点赞线性布局一
	private LinearLayout ll_zan_two;// 点赞线性布局二
	private RelativeLayout ll_destory;
	private RelativeLayout ll_share_mine;
	private RelativeLayout ll_share_others;
	/**
	 * Uid of the commenter being replied to, set by tapping a comment; 0 means a plain comment. It
	 * goes back to 0 after a successful send.
	 */
	private int aboutTalk = 0;// 评论

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_friend_web);

		// init must run first because it fills token, myId, did and httpUtils used by every
		// request, and initCom must come before the requests because their callbacks and initReq
		// use ck_favor, grid_view, listview and web_view. The three data requests run
		// asynchronously and independently, so their results may arrive in any order.
		regToWx();
		init();
		initCom();
		initIfZan();
		initReq();
		initWhoZan();
		initTalk();
		initSharePop();
	}

	/**
	 * Asks whether the user already liked the post. If ifzan is 0 a listener is attached so
	 * checking the box sends the like through favor; if 1 the box is checked and disabled while it
	 * has no listener, so no like request fires. Until the answer arrives, and on failure or a
	 * non-zero status, the box has no listener and toggling it does nothing.
	 */
	private void initIfZan()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("id", did);
		httpUtils.send(HttpMethod.POST,
				"https://backend.example/api/dynamic/pengdyiszan", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0)
						{
							JSONObject njob = XString.getJSONObject(job, "data");
							if (XString.getInt(njob, "ifzan") == 0)
							{
								ck_favor
										.setOnCheckedChangeListener(new OnCheckedChangeListener() {

											@Override
											public void onCheckedChanged(
													CompoundButton buttonView,
													boolean isChecked)
											{
												if (isChecked)
												{
													favor();
												}
											}
										});
							} else if (XString.getInt(njob, "ifzan") == 1)
							{
								ck_favor.setChecked(true);
								ck_favor.setClickable(false);
								ck_favor.setEnabled(false);
							}
						}
					}

				});
	}

	/**
	 * Loads the comments and builds a new adapter from the full response, so calling it again
	 * after posting replaces the list rather than appending. A failed request or a status other
	 * than 0 leaves the current list as it was.
	 */
	private void initTalk()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("id", did);
		httpUtils.send(HttpMethod.POST,
				"https://backend.example/api/dynamic/getpengdynamiccom", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
						Log.e("debug", "评论列表请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Log.e("debug", "评论列表" + responseInfo.result);
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0)
						{
							final List<Dyntic> dlist = new ArrayList<Dyntic>();
							JSONArray jar = XString.getJSONArray(job, "data");
							for (int i = 0; i < jar.length(); i++)
							{
								JSONObject njob = XString.getJSONObject(jar, i);
								Dyntic dyntic = new Dyntic();
								dyntic.setAvater(XString.getStr(njob, "avatar"));
								dyntic.setName(XString.getStr(njob, "name"));
								dyntic.setCreatetime(XString.getStr(njob, "createtime"));
								dyntic.setContent(XString.getStr(njob, "content"));
								dyntic.setUid(XString.getStr(njob, "uid"));
								dyntic.setType(XString.getStr(njob, "type"));
								dyntic.setTexts(XString.getStr(njob, "names"));
								dlist.add(dyntic);
							}
							FoundTalkAdapter adapter = new FoundTalkAdapter(dlist,
									FoundFriendWebActivity.this);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
								{
									// Tapping someone else's comment turns the next send into a
									// reply: their uid is stored in aboutTalk, the input gains
									// focus and the soft keyboard is toggled. Tapping one's own
									// comment does nothing. The uid must parse as an int for
									// Integer.valueOf to succeed.
									if (!dlist.get(position)
											.getUid()
											.equals(MyApplication
													.getAppId(FoundFriendWebActivity.this)))
									{
										aboutTalk = Integer.valueOf(dlist.get(position)
												.getUid());
										et_talk.requestFocus();
										((InputMethodManager) FoundFriendWebActivity.this
												.getSystemService(INPUT_METHOD_SERVICE))
												.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							});
						}
					}
				});
	}

	/**
	 * Fetches avatars of users who liked the post (type 1) and lays them out as a single
	 * horizontal row: the GridView gets one column per avatar and a fixed width for all of them,
	 * so it never wraps into a second row. favor calls this again after a successful like.
	 */
	private void initWhoZan()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("id", did);
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpMethod.POST,
				"https://backend.example/api/dynamic/getpengdynamiczan", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
						Log.e("debug", "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0)
						{
							JSONArray jar = XString.getJSONArray(job, "data");
							List<ClubPeople> clist = new ArrayList<>();
							for (int i = 0; i < jar.length(); i++)
							{
								JSONObject njob = XString.getJSONObject(jar, i);
								ClubPeople cp = new ClubPeople();
								cp.setUavatar(XString.getStr(njob, "avatar"));
								clist.add(cp);
							}
							int size = clist.size();
							int length = 60;
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							float density = dm.density;
							// Width is size times 64 dp in pixels; e.g. 5 avatars at density 2.0
							// give 5 * 64 * 2 = 640 px, and each column is 60 * 2 = 120 px. With
							// no likers size is 0, so the grid gets zero width and zero columns.
							int gridviewWidth = (int) (size * (length + 4) * density);
							int itemWidth = (int) (length * density);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
							grid_view.setLayoutParams(params);
							grid_view.setColumnWidth(itemWidth);
							grid_view.setHorizontalSpacing(5);
							grid_view.setStretchMode(GridView.NO_STRETCH);

							grid_view.setNumColumns(size);
							ClubDetailAdapter adapter = new ClubDetailAdapter(clist,
									FoundFriendWebActivity.this);
							grid_view.setAdapter(adapter);
							// Any avatar opens the full liker list for this post, whichever one
							// was tapped.
							grid_view.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
								{
									Intent intent = new Intent(
											FoundFriendWebActivity.this,
											FriendFavorActivity.class);
									intent.putExtra("did", did);
									startActivity(intent);
								}
							});
						}
					}
				});

	}

	/**
	 * 注册到微信
	 */
	private void regToWx()
	{
		// Creates the WeChat API handle and registers the app id before any share can run; the
		// Tencent instance serves both the QQ and the QZone shares.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER",
				FoundFriendWebActivity.this);
	}

	/**
	 * 分享pop
	 */
	@SuppressWarnings("deprecation")
	private void initSharePop()
	{
		// Builds the bottom share sheet, as wide as the screen, whose four entries all route to
		// onClick. It is shown from the share item of either corner menu.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		pop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_weixin_layout, null);
		LinearLayout ll_wei = (LinearLayout) view.findViewById(R.id.ll_weixin);
		ll_wei.setOnClickListener(this);
		LinearLayout ll_peng = (LinearLayout) view
				.findViewById(R.id.ll_pengyouquan);
		ll_peng.setOnClickListener(this);
		LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
		ll_qq.setOnClickListener(this);
		LinearLayout ll_qqzone = (LinearLayout) view
				.findViewById(R.id.ll_qqzone);
		ll_qqzone.setOnClickListener(this);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.setAnimationStyle(R.style.anim_menu_bottombar);
		pop.setWidth(dm.widthPixels);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Looks up the views and wires click handlers. ck_favor gets no listener here; initIfZan adds
	 * one only after the server reports the post is not yet liked.
	 */
	private void initCom()
	{
		// 获取webview
		web_view = (WebView) findViewById(R.id.webview_found_friend);
		// 获取返回键
		img_back = (ImageView) findViewById(R.id.img_found_friend_back);
		img_back.setOnClickListener(this);
		// 获取点赞勾
		ck_favor = (CheckBox) findViewById(R.id.ck_found_friend_favor);
		// 获取edittext
		et_talk = (EditText) findViewById(R.id.et_found_friend_talk);
		// 获取评论发布按钮
		tv_send = (TextView) findViewById(R.id.tv_found_friend_talk_send);
		tv_send.setOnClickListener(this);
		// 获取评论列表
		listview = (ListView) findViewById(R.id.listview_found_friend_talk_detail);
		listview.setFocusable(false);
		// 获取右上角设置的按钮
		img_setting = (ImageView) findViewById(R.id.img_found_friend_setting);
		img_setting.setOnClickListener(this);
		// 获取分割线
		view_which = findViewById(R.id.view_found_friend_which);
		// 获取点赞头像gridview
		grid_view = (GridView) findViewById(R.id.gridview_found_friend);
		// 点赞线性布局一
		ll_zan_one = (LinearLayout) findViewById(R.id.ll_found_friend_web);
		ll_zan_one.setOnClickListener(this);
		// 点赞线性布局二
		ll_zan_two = (LinearLayout) findViewById(R.id.ll_found_friend_web_two);
		ll_zan_two.setOnClickListener(this);
	}

	/**
	 * Sends the like. On status 0 it refreshes the avatar strip and disables the box so the like
	 * cannot be sent twice. On failure or another status the box stays checked and enabled; the
	 * listener only calls favor on checking, so unchecking sends nothing and checking again
	 * retries.
	 */
	private void favor()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("id", did);
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpMethod.POST,
				"https://backend.example/api/dynamic/dynamiczan", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0)
						{
							initWhoZan();
							ck_favor.setClickable(false);
							ck_favor.setEnabled(false);
						}
					}
				});
	}

	/**
	 * 配置webview并加载详情页
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initReq()
	{
		/**
		 * 获取webset配置类
		 */
		ws = web_view.getSettings();
		web_view.getSettings().setSupportZoom(true);
		web_view.getSettings().setBuiltInZoomControls(true);// 设置可缩放
		web_view.getSettings().setDefaultTextEncodingName("UTF-8");// 设置文件编码
		ws.setJavaScriptEnabled(true);
		// Each link followed inside the page loads in this same WebView; returning true reports
		// the load as handled here instead of handing the URL to another app.
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);

				return true;
			}
		});
		// web_url is built in init from did, so init must already have run; a missing did extra
		// produces a URL ending in the text null.
		web_view.loadUrl(web_url);
	}

	/**
	 * Reads the launch extras: did, title, pic and oid as Strings, and which with a default of 0.
	 * The session token and user id come from MyApplication and go with every request. The detail
	 * page and the share link are both built from did but point at different pages.
	 */
	private void init()
	{
		Intent intent = getIntent();
		did = intent.getStringExtra("did");
		title = intent.getStringExtra("title");
		picOne = intent.getStringExtra("pic");
		oid = intent.getStringExtra("oid");
		which = intent.getIntExtra("which", 0);
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		myId = MyApplication.getAppId(this);
		dialog = MyApplication.getDialog(this);
		// 朋友圈详情地址
		web_url = "http://backend.example/gong/index/getdynamicpeng/id/" + did;
		// 分享的详情地址
		share_url = "http://backend.example/gong/index/topicdetail/id/" + did;
		// Both corner menus are built up front; onClick picks one by comparing oid with myId.
		initMine();
		initOthers();
	}

	/**
	 * Visitor menu with share and report entries. It is not focusable, has a transparent
	 * background and is outside-touchable, so a tap outside it can close it.
	 */
	private void initOthers()
	{
		// 设置右上角的弹出框
		pop_others = new PopupWindow(this);
		pop_others.setFocusable(false);
		pop_others.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_found_friend_others, null);
		ll_share_others = (RelativeLayout) view.findViewById(R.id.ll_found_friend_share_others);
		ll_share_others.setOnClickListener(this);
		ll_j = (RelativeLayout) view.findViewById(R.id.ll_found_friend_jubao_others);
		ll_j.setOnClickListener(this);
		pop_others.setOutsideTouchable(true);
		pop_others.setContentView(view);
		pop_others.setWidth(LayoutParams.WRAP_CONTENT);
		pop_others.setHeight(LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Owner menu with share and delete entries, built the same way as the visitor menu.
	 */
	@SuppressWarnings("deprecation")
	private void initMine()
	{
		// 设置右上角的弹出框
		pop_mine = new PopupWindow(this);
		pop_mine.setFocusable(false);
		pop_mine.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_found_friend_mine, null);
		ll_share_mine = (RelativeLayout) view
				.findViewById(R.id.ll_found_friend_share_mine);
		ll_share_mine.setOnClickListener(this);
		ll_destory = (RelativeLayout) view
				.findViewById(R.id.ll_found_friend_destory_mine);
		ll_destory.setOnClickListener(this);
		pop_mine.setOutsideTouchable(true);
		pop_mine.setContentView(view);
		pop_mine.setWidth(LayoutParams.WRAP_CONTENT);
		pop_mine.setHeight(LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v)
	{
		// One handler for every clickable view: the screen itself, both corner menus, the share
		// sheet and the delete dialog, dispatched by view id.
		switch (v.getId())
		{
		// 返回键
		case R.id.img_found_friend_back:
			finish();
			break;
		// 右上角图片
		case R.id.img_found_friend_setting:
			// The owner gets the menu with delete, everyone else the one with report. Both
			// branches flip the shared ifOpenPop flag, so taps alternately show the menu under the
			// divider view and dismiss it. oid comes from the Intent and must be non-null here.
			if (oid.equals(myId))
			{
				if (ifOpenPop)
				{
					ifOpenPop = false;
					pop_mine.showAsDropDown(view_which);
				} else
				{
					ifOpenPop = true;
					pop_mine.dismiss();
				}

			} else if (!oid.equals(myId))
			{
				if (ifOpenPop)
				{
					ifOpenPop = false;
					pop_others.showAsDropDown(view_which);
				} else
				{
					ifOpenPop = true;
					pop_others.dismiss();
				}
			}
			break;
		// Both like rows open the same liker list for this post.
		case R.id.ll_found_friend_web:
			Intent intent_one = new Intent(FoundFriendWebActivity.this, FriendFavorActivity.class);
			intent_one.putExtra("did", did);
			startActivity(intent_one);
			break;
		case R.id.ll_found_friend_web_two:
			Intent intent_two = new Intent(FoundFriendWebActivity.this, FriendFavorActivity.class);
			intent_two.putExtra("did", did);
			startActivity(intent_two);
			break;
		case R.id.tv_found_friend_talk_send:
			// An empty input only shows a toast; text made only of spaces is still sent.
			if (!et_talk.getText().toString().equals("")
					&& et_talk.getText().toString() != null)
			{
				// getCurrentFocus can return null, so the keyboard is hidden only when some view
				// has focus.
				if (getCurrentFocus() != null)
				{
					// 隐藏虚拟键盘
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);
				params.addBodyParameter("uid", myId);
				params.addBodyParameter("id", did);
				params.addBodyParameter("content", et_talk.getText().toString());
				// When a comment was tapped, its author's uid is added as uids, which makes this
				// post a reply.
				if (aboutTalk != 0)
				{
					params.addBodyParameter("uids", String.valueOf(aboutTalk));
				}
				httpUtils.send(HttpMethod.POST,
						"https://backend.example/api/dynamic/dynamiccontent", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg)
							{
								Log.e("debug", "评论失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								JSONObject job = XString.getJSONObject(responseInfo.result);
								if (XString.getInt(job, "status") == 0)
								{
									// The reply target is cleared only on success, so a failed
									// send keeps it for a retry; then the input is emptied and the
									// comment list reloaded.
									if (aboutTalk != 0)
									{
										aboutTalk = 0;
									}
									Toast.makeText(FoundFriendWebActivity.this, "评论成功",
											Toast.LENGTH_SHORT).show();
									et_talk.setText("");
									initTalk();
								}
							}
						});
			} else
			{
				Toast.makeText(FoundFriendWebActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		// 删除的dialog里的取消键
		case R.id.tv_phone_active_content_cancle:
			// These two ids exist only in the dialog view built by initDestory, so dDialog has
			// been assigned whenever they are clicked.
			dDialog.dismiss();
			break;
		// 删除的dialog里的确定键
		case R.id.tv_phone_active_content_ok:
			dDialog.dismiss();
			realDestory();
			break;
		case R.id.ll_found_friend_destory_mine:
			// Closing a menu through one of its items resets ifOpenPop, so the next tap on the
			// corner icon opens a menu again.
			ifOpenPop = true;
			pop_mine.dismiss();
			initDestory();
			break;
		case R.id.ll_found_friend_share_mine:
			ifOpenPop = true;
			pop_mine.dismiss();
			// The share sheet is placed at the bottom centre of the window that holds the settings
			// icon.
			pop.showAtLocation(img_setting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_found_friend_jubao_others:
			ifOpenPop = true;
			pop_others.dismiss();
			// Passes the post id under othersId and ifisP as 66 to the report screen.
			Intent intent1 = new Intent(FoundFriendWebActivity.this, ReportUserActivity.class);
			intent1.putExtra("myId", myId);
			intent1.putExtra("othersId", did);
			intent1.putExtra("ifisP", 66);
			startActivity(intent1);
			break;
		case R.id.ll_found_friend_share_others:
			ifOpenPop = true;
			pop_others.dismiss();
			pop.showAtLocation(img_setting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_weixin:
			// Each share entry first calls AppUtils.shareAdd with the session, before checking
			// whether sharing can go ahead, and then closes the sheet. WeChat shares also need the
			// app installed with its API supported; all four need a non-null user name, which goes
			// into the share text.
			AppUtils.shareAdd(token, myId);
			pop.dismiss();
			ifpdis = false;
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI())
			{
				if (MyApplication.getName(FoundFriendWebActivity.this) != null)
				{
					// 0 sends the page to a chat, 1 to the timeline; see initWeiXin.
					initWeiXin(0);
				} else
				{
					Toast.makeText(FoundFriendWebActivity.this, "分享异常，请您重新登录",
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(FoundFriendWebActivity.this, "您的手机未安装微信哦",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_pengyouquan:
			AppUtils.shareAdd(token, myId);
			pop.dismiss();
			ifpdis = false;
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI())
			{
				if (MyApplication.getName(FoundFriendWebActivity.this) != null)
				{
					initWeiXin(1);
				} else
				{
					Toast.makeText(FoundFriendWebActivity.this, "分享异常，请您重新登录",
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(FoundFriendWebActivity.this, "您的手机未安装微信哦",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_qq:
			AppUtils.shareAdd(token, myId);
			pop.dismiss();
			ifpdis = false;
			// QQ shares skip the installed check and only need the user name.
			if (MyApplication.getName(FoundFriendWebActivity.this) != null)
			{
				initQQ();
			} else
			{
				Toast.makeText(FoundFriendWebActivity.this, "分享异常，请您重新登录",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_qqzone:
			AppUtils.shareAdd(token, myId);
			pop.dismiss();
			ifpdis = false;
			if (MyApplication.getName(FoundFriendWebActivity.this) != null)
			{
				initQQZone();
			} else
			{
				Toast.makeText(FoundFriendWebActivity.this, "分享异常，请您重新登录",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 删除朋友圈的dialog
	 */
	private void initDestory()
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.d_active_content_phone, null);
		((TextView) view.findViewById(R.id.tv_d_active_content_phone))
				.setText("确定删除吗？");
		dDialog = new Dialog(this);
		// 去掉Dialog标题
		dDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dDialog.setContentView(view);
		WindowManager wm = getWindowManager();
		Display dl = wm.getDefaultDisplay();
		LayoutParams layoutParams = dDialog.getWindow().getAttributes();
		// Requests a width of 48% of the display height, e.g. a 1920 px high display gives (int)
		// 921.6 = 921 px.
		layoutParams.width = (int) (dl.getHeight() * 0.48);

		dDialog.setContentView(view);
		dDialog.show();
		TextView tv_cancle = (TextView) view
				.findViewById(R.id.tv_phone_active_content_cancle);
		tv_cancle.setOnClickListener(this);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_phone_active_content_ok);
		tv_ok.setOnClickListener(this);
	}

	/**
	 * 真实的删除方法
	 */
	private void realDestory()
	{
		// Deletes the post. On status 0 it resets a static flag on the screen that opened this
		// one, chosen by the which extra: 123 sets FoundFriendFragment.ifJump and 456 sets
		// PeopleDetailActivity.ifRefresh to 0, and any other value touches neither; then the
		// screen closes. Failure or another status leaves the screen open with no message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("id", did);
		httpUtils.send(HttpMethod.POST,
				"https://backend.example/api/dynamic/degpengdynamic", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Log.e("debug", "删除朋友圈" + responseInfo.result);
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0)
						{
							if (which == 123)
							{
								FoundFriendFragment.ifJump = 0;
							} else if (which == 456)
							{
								PeopleDetailActivity.ifRefresh = 0;
							}
							finish();
						}
					}

				});
	}

	/**
	 * 微信分享
	 * 
	 * @param which 0 分享给好友，1 分享到朋友圈
	 */
	private void initWeiXin(final int which)
	{
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = share_url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// Falls back to a fixed caption when the launching Intent carried no title; the
		// description always includes the user's name.
		if (title != null)
		{
			msg.title = title;
		} else
		{
			msg.title = "约骑动态";
		}
		msg.description = MyApplication.getName(FoundFriendWebActivity.this)
				+ "分享了约骑上的动态给你，快去查看吧";
		// The thumbnail is fetched over the network, which Android does not allow on the main
		// thread, so fetching, scaling and sending all run on a new thread. If the download gives
		// null the bundled logo is decoded instead; the original is recycled once the scaled copy
		// exists.
		new Thread()
		{
			public void run()
			{
				Bitmap thumb = getUrlChageBitmap("http://backend.example/Uploads/" + picOne);
				if (thumb == null)
				{
					thumb = BitmapFactory.decodeResource(getResources(),
							R.mipmap.yue_logo);
				}

				Bitmap thumbitmap = Bitmap.createScaledBitmap(thumb, WX_THUMB_SIZE,
						WX_THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbitmap, true);
				thumb.recycle();
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// transaction字段用于唯一标识一个请求
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// The parameter which shadows the field of the same name. 0 targets a chat and 1
				// the timeline; any other value leaves scene at the request's default.
				if (which == 0)
				{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else if (which == 1)
				{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				// 调用api接口，发送数据到微信
				api.sendReq(req);
			}
		}.start();
	}

	private String buildTransaction(final String type)
	{
		// Tags a request with the type plus the current time in ms, e.g. type webpage at 123456 ms
		// gives webpage123456; a null type gives the bare number.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * QQ监听
	 */
	IUiListener qqShareListener = new IUiListener() {
		// Passed to both QQ share calls; all three callbacks are empty, so completion,
		// cancellation and errors are all ignored.
		@Override
		public void onCancel()
		{
		}

		@Override
		public void onComplete(Object response)
		{
		}

		@Override
		public void onError(UiError e)
		{
		}
	};

	/**
	 * QQ分享
	 */
	private void initQQ()
	{
		// QQ takes the image as a single URL string, while initQQZone passes the same URL inside a
		// one-item list.
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		if (title != null)
		{
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		} else
		{
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				MyApplication.getName(FoundFriendWebActivity.this)
						+ "分享了约骑上的动态给你，快去查看吧。");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share_url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				"http://backend.example/Uploads/" + picOne);
		mTencent.shareToQQ(FoundFriendWebActivity.this, params, qqShareListener);
	}

	/**
	 * QQ空间分享
	 */
	private void initQQZone()
	{
		// Same title fallback, summary and target link as initQQ; only the image form and the
		// share call differ.
		ArrayList<String> slist = new ArrayList<>();
		slist.add("http://backend.example/Uploads/" + picOne);
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		if (title != null)
		{
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		} else
		{
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "约骑动态");
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				MyApplication.getName(FoundFriendWebActivity.this)
						+ "分享了约骑上的动态给你，快去查看吧。");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share_url);
		params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, slist);
		mTencent.shareToQzone(FoundFriendWebActivity.this, params, qqShareListener);
	}

	private Bitmap getUrlChageBitmap(String url)
	{
		// Blocking download, used only from the share thread. The buffer size is the server's
		// Content-Length; any exception while connecting, buffering or decoding is printed and
		// yields null, and a body that is not an image also decodes to null, so the caller must
		// handle null.
		Bitmap bm = null;
		try
		{
			InputStream is = null;
			BufferedInputStream bis = null;

			URL iconUrl = new URL(url);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;

			int length = http.getContentLength();
			conn.connect();
			// 获得图像的字符流
			is = conn.getInputStream();
			bis = new BufferedInputStream(is, length);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();// 关闭流
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bm;

	}

	@Override
	protected void onResume()
	{
		// Page tracking: onPageStart here and onPageEnd in onPause use the same page name so each
		// visit is paired, and onResume with onPause records time on screen.
		super.onResume();
		MobclickAgent.onPageStart("朋友圈详情页面"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("朋友圈详情页面");
		MobclickAgent.onPause(this);
	}
}
