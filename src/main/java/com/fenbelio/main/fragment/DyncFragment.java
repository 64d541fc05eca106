/*
 * Shows a feed screen: a list with a header that holds an image carousel, a row of category tabs
 * and a row of topic cards, plus paging and pull-to-refresh. Setup sends the banner and tab
 * requests, and the list request runs only after the tab request succeeds. Each list response
 * fills the topic row and adds items to allDlist, and nowpage, maxPage and tabId set which page is
 * fetched next. A pull down resets paging and reloads the banner and list, a pull up fetches the
 * next page, and a broadcast from the side menu changes tabId and reloads from page 1.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.DyncTalkActivity;
import com.fenbelio.main.activity.DyncTwoWebActivity;
import com.fenbelio.main.activity.DyncWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.adapter.DyncTalkAdapter;
import com.fenbelio.main.adapter.DynticAdapter;
import com.fenbelio.main.adapter.FoundTabAdapter;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.modle.DynticBanner;
import com.fenbelio.main.modle.DynticTab;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.DyncImageCycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener for the list, touch listener for both header grids, and click
 * listener for the side-menu icon.
 */
public class DyncFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, View.OnTouchListener,
		View.OnClickListener {
	private DyncImageCycle img_cycle;// 头部轮播
	private GridView gv_type;// 头部类型
	private GridView gv_talk;// 头部话题
	private PullToRefreshListView plistview;// 下部列表
	private String token;
	private HttpUtils httpUtils;
	private Receiver receiver;// 接收侧边栏点击的广播
	private String tabId = "0";// 列表类型，初始为0
	private DynticAdapter adapter;
	/**
	 * Holds the rows of every page loaded so far, in request order; item clicks index straight
	 * into it.
	 */
	private List<Dyntic> allDlist;
	private String myId;
	private ImageView img_side;// 侧边栏侧滑
	private ProgressDialog dialog;// 加载框
	/**
	 * Last "count" value from the server, compared with nowpage to stop paging; 0 means no
	 * response has set it yet, so no limit is applied.
	 */
	private int maxPage = 0;
	private int nowpage = 1;// 数据请求的当前页数，默认1

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_found_dync, null);

		receiver = new Receiver();
		// The receiver is registered here and unregistered in onDestroy, so side-menu broadcasts
		// reach this fragment only while it exists.
		getActivity().registerReceiver(receiver, new IntentFilter("com.fenbelio.about.dync"));

		// init must run before the requests because they read httpUtils and token, and initCom
		// must run before them because their callbacks fill img_cycle and gv_type.
		init();
		initCom(view);

		// 加载轮播
		initBanner();

		// 加载分类
		initGvType();

		return view;
	}

	// 初始化
	private void init() {
		allDlist = new ArrayList<>();
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		myId = MyApplication.getAppId(getActivity());
		dialog = MyApplication.getDialog(getActivity());
		adapter = new DynticAdapter(getActivity());
	}

	// 加载轮播
	private void initBanner() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/dynamic/getDybanner", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {// 请求数据成功
					JSONArray jar = XString.getJSONArray(job, "data");
					List<DynticBanner> dlist = new ArrayList<>();
					for (int i = 0; i < jar.length(); i++) {
						DynticBanner banner = new DynticBanner();
						JSONObject njob = XString.getJSONObject(jar, i);
						banner.setImg(XString.getStr(njob, "img"));
						banner.setId(XString.getStr(njob, "id"));
						banner.setDid(XString.getStr(njob, "did"));
						banner.setAllurl(XString.getStr(njob, "h5url"));
						banner.setShareUrl(XString.getStr(njob, "shareurl"));
						dlist.add(banner);
					}
					// 轮播请求完毕显示
					img_cycle.setImageResources(dlist, new DyncImageCycle.ImageCycleViewListener() {

						@Override
						public void displayImage(String imageURL, ImageView imageView) {
							Picasso.with(getActivity()).load("http://app.example/Uploads/" + imageURL).placeholder(R.mipmap.all_loading)
									.error(R.mipmap.all_loading).into(imageView);
						}
					});
					img_cycle.startImageCycle();// 开始轮播
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	// 初始化控件
	private void initCom(View view) {
		// The carousel and both grids live in a separate header view added to the list, so they
		// scroll away together with the rows.
		View header_view = LayoutInflater.from(getActivity()).inflate(R.layout.dync_header_layout, null);
		img_cycle = (DyncImageCycle) header_view.findViewById(R.id.img_found_dync_lunbo);
		gv_type = (GridView) header_view.findViewById(R.id.gridview_found_dync_type);
		// Both grids get this fragment's onTouch so that horizontal drags on them are not taken by
		// the side drawer.
		gv_type.setOnTouchListener(this);
		gv_talk = (GridView) header_view.findViewById(R.id.gridview_found_dync_huati);
		gv_talk.setOnTouchListener(this);

		plistview = (PullToRefreshListView) view.findViewById(R.id.plistview_found_dync);
		ListView listView = plistview.getRefreshableView();
		listView.addHeaderView(header_view);
		// BOTH enables the pull-down and pull-up callbacks below: pull-down resets to page 1 and
		// pull-up loads the next page.
		plistview.setMode(PullToRefreshBase.Mode.BOTH);
		plistview.setOnRefreshListener(this);

		img_side = (ImageView) view.findViewById(R.id.img_dync_side_wd);
		img_side.setOnClickListener(this);

	}

	// 初始化类型GV
	private void initGvType() {
		RequestParams paramsTab = new RequestParams();
		paramsTab.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/dynamic/getdytype", paramsTab,
				new RequestCallBack<String>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getInt(job, "status") == 0) {
					JSONArray jar = XString.getJSONArray(job, "data");
					List<DynticTab> tlist = new ArrayList<>();
					for (int i = 0; i < jar.length(); i++) {
						DynticTab tab = new DynticTab();
						JSONObject njob = XString.getJSONObject(jar, i);
						tab.setIfCheck(false);// 默认不是选定状态
						tab.setId(XString.getStr(njob, "id"));
						tab.setIsdel(XString.getStr(njob, "isdel"));
						tab.setName(XString.getStr(njob, "name"));
						tab.setSorts(XString.getStr(njob, "sorts"));
						tlist.add(tab);
					}

					// Lays the tabs out in one row as wide as all columns together, so the grid
					// can be wider than the screen.
					int size = tlist.size();
					int length = 60;

					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

					float density = dm.density;

					// Each column is 60 dp plus 4 dp for spacing, converted to pixels: 5 tabs at
					// density 2 give a 640 px grid with 120 px columns.
					int gridviewWidth = (int) (size * (length + 4) * density);
					int itemWidth = (int) (length * density);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
							LinearLayout.LayoutParams.FILL_PARENT);
					gv_type.setLayoutParams(params);
					gv_type.setColumnWidth(itemWidth);
					// The spacing value is in raw pixels, not dp.
					gv_type.setHorizontalSpacing(5);
					gv_type.setStretchMode(GridView.NO_STRETCH);
					// One column per tab keeps every tab on a single row.
					gv_type.setNumColumns(size);
					
					FoundTabAdapter adapter = new FoundTabAdapter(getActivity(), tlist);
					gv_type.setAdapter(adapter);
					// The list request is chained here, so no rows load when the tab request fails
					// or returns a non-zero status.
					initData();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});

	}

	// 初始化列表数据
	private void initData() {
		// Stops paging once the next page passes the server count: with count 3, three successful
		// loads raise nowpage to 4, and the fourth request is refused with a toast.
		if (maxPage != 0) {
			if (maxPage < nowpage) {
				Handler handler = new Handler();
				// The refresh indicator is closed 500 ms later through a Handler posting on this
				// thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						plistview.onRefreshComplete();
					}
				}, 500);
				Toast.makeText(getActivity(), "没有更多动态啦", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The loading dialog is dismissed in both the success and failure callbacks below.
		dialog.show();

		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(nowpage));
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		// tabId starts as "0" and is replaced by the side-menu broadcast.
		params.addBodyParameter("dynamictype", tabId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/dynamic/dynamiclist", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				dialog.dismiss();
				// The refresh indicator is closed only while the list is on screen.
				if (plistview.isShown()) {
					plistview.onRefreshComplete();
				}

				Log.e("zhao", "动态列表" + responseInfo.result);

				JSONObject job = XString.getJSONObject(responseInfo.result);

				// maxPage is taken before the status check, so even a failed status updates the
				// paging limit.
				maxPage = XString.getInt(job, "count");

				if (XString.getInt(job, "status") == 0) {
					// nowpage advances only on a successful status, so a failed page is requested
					// again on the next pull-up.
					nowpage++;

					JSONArray jar = XString.getJSONArray(job, "data");
					JSONArray topjar = XString.getJSONArray(job, "topic");

					// 加载头部话题数据
					List<Dyntic> talklist = new ArrayList<>();
					for (int j = 0; j < topjar.length(); j++) {
						Dyntic talk = new Dyntic();
						JSONObject tjob = XString.getJSONObject(topjar, j);
						talk.setImg(XString.getStr(tjob, "img"));
						talk.setId(XString.getStr(tjob, "id"));
						talklist.add(talk);
					}
					// The topic row is rebuilt from each page's "topic" array, so the latest
					// response decides which topics are shown.
					initTalk(talklist);

					// 加载列表数据

					for (int i = 0; i < jar.length(); i++) {
						Dyntic dyntic = new Dyntic();
						JSONObject njob = XString.getJSONObject(jar, i);
						dyntic.setName(XString.getStr(njob, "name"));
						dyntic.setImg(XString.getStr(njob, "img"));
						dyntic.setNum(XString.getStr(njob, "count"));
						dyntic.setId(XString.getStr(njob, "id"));
						dyntic.setDynamictype(XString.getStr(njob, "dynamictype"));
						dyntic.setType(XString.getStr(njob, "type"));
						dyntic.setZanNum(XString.getStr(njob, "num"));
						dyntic.setTalkNum(XString.getStr(njob, "comnum"));
						dyntic.setCreatetime(XString.getStr(njob, "createtime"));
						dyntic.setShape(XString.getStr(njob, "shape"));
						dyntic.setReadUrl(XString.getStr(njob, "readingurl"));
						// 分享
						dyntic.setShareUrl(XString.getStr(njob, "shareurl"));

						// Rows are appended, never replaced; callers that restart from page 1
						// clear allDlist first.
						allDlist.add(dyntic);
					}

					// nowpage is 2 right after the first page succeeds, so the adapter is attached
					// once and later pages only notify it of the longer list.
					if (nowpage == 2) {
						adapter.setDlist(allDlist);
						plistview.setAdapter(adapter);
					} else {
						adapter.setDlist(allDlist);
						adapter.notifyDataSetChanged();
					}

					// The listener is set again on every successful page; its index arithmetic
					// maps list position 2 to allDlist index 0.
					plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Position 1 is treated as the header view, and the list rows start at
							// position 2.
							if (position != 1) {// 排除轮播ImageView
								// A user without an app id is sent to the login screen instead of
								// the detail page.
								if (MyApplication.getAppId(getActivity()) == null) {
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									getActivity().startActivity(intent);
								} else {
									// Rows with a non-empty reading URL open the web page with
									// that URL and share URL; the rest open the detail screen by
									// id, title and image.
									if (allDlist.get(position - 2).getReadUrl() != null && !allDlist.get(position - 2).getReadUrl().equals("")) {// 不为空，带着url跳过去
										Intent intent_web = new Intent(getActivity(), DyncTwoWebActivity.class);
										intent_web.putExtra("weburl", allDlist.get(position - 2).getReadUrl());
										intent_web.putExtra("picOne", allDlist.get(position - 2).getImg());
										intent_web.putExtra("shareurl", allDlist.get(position - 2).getShareUrl());
										getActivity().startActivity(intent_web);
									} else {
										Intent intent = new Intent(getActivity(), DyncWebActivity.class);
										intent.putExtra("did", allDlist.get(position - 2).getId());
										intent.putExtra("title", allDlist.get(position - 2).getName());
										intent.putExtra("pic", allDlist.get(position - 2).getImg());
										getActivity().startActivity(intent);
									}
								}
							}
						}
					});

				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the dialog and refresh indicator are closed, and nowpage and allDlist
				// stay as they were.
				dialog.dismiss();
				plistview.onRefreshComplete();
				Log.e("zhao", "动态请求失败");

			}
		});
	};

	// 初始化话题列表
	private void initTalk(final List<Dyntic> list) {
		// Each topic card takes half the screen width minus a 15 dp margin: at 1080 px and density
		// 3 the margin is 45 px, items are 517 px, and four topics give a 2113 px row.
		float scale = getActivity().getResources().getDisplayMetrics().density;

		int size = list.size();

		// 动态显示话题宽度，每项占屏幕宽度的一半
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int gridviewWidth = (dm.widthPixels - (int) (15 * scale + 0.5f)) / 2 * size + (int) (15 * scale + 0.5f);
		int itemWidth = (dm.widthPixels - (int) (15 * scale + 0.5f)) / 2;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		gv_talk.setLayoutParams(params);
		gv_talk.setColumnWidth(itemWidth);
		gv_talk.setHorizontalSpacing(7);
		gv_talk.setStretchMode(GridView.NO_STRETCH);
		// One column per topic, so all topics sit in one horizontally scrollable row.
		gv_talk.setNumColumns(size);

		DyncTalkAdapter adapter = new DyncTalkAdapter(list, getActivity());
		gv_talk.setAdapter(adapter);

		gv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening a topic needs an app id; otherwise the login screen is shown.
				if (MyApplication.getAppId(getActivity()) != null) {// 登录后

					Intent intent = new Intent(getActivity(), DyncTalkActivity.class);
					intent.putExtra("tid", list.get(position).getId());
					getActivity().startActivity(intent);

				} else {// 未登录
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}

			}
		});
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clearing and notifying before the reload empties the list at once, and nowpage 1 makes
		// the next success reattach the adapter.
		allDlist.clear();
		adapter.notifyDataSetChanged();
		nowpage = 1;
		initBanner();
		initData();
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests nowpage, which is already one past the last loaded page.
		initData();
	}

	// 统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("动态");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("动态");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// During a move the drawer layout from MainActivity is asked not to intercept, so the grid
		// can scroll sideways; returning false lets the grid still handle the event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			((MainActivity) getActivity()).getDl_side().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_DOWN:
			break;
		}
		return false;
	}

	// 打开侧边栏
	@Override
	public void onClick(View v) {
		((MainActivity) getActivity()).getDl_side().open();

	}

	// 接受广播（侧边栏）
	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets paging and empties the list before switching to the category id sent in the
			// "aboutId" extra, then loads its first page.
			nowpage = 1;
			allDlist.clear();
			adapter.notifyDataSetChanged();

			tabId = intent.getStringExtra("aboutId");

			initData();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
}
