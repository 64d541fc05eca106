/*
 * Shows a paged feed of posts from the server, with a profile header for the current user and a
 * popup that switches between two feed types. Pull-down, resume and the popup choices each clear
 * the list and reload from page 1. Pull-up loads the next page. initDync posts the page number and
 * type, turns each JSON entry into a Dyntic and appends it to the shared allDlist, which the
 * adapter shows. initReq fills the header views. The static fields nowpage, lodingType, allDlist
 * and ifJump hold paging, filter and return-from-detail state that every instance of this class
 * reads and resets.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.FoundFriendWebActivity;
import com.fenbelio.main.activity.FoundPostActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.adapter.FoundFriendAdapter;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own button and popup clicks and for both pull directions of the list.
 * PullToRefreshBase.Mode.BOTH is set in initCom so that both callbacks fire.
 */
public class FoundFriendFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
	
	private PullToRefreshListView plistview;
	private HttpUtils httpUtils;
	/**
	 * The token and user id are read once in init; onResume re-reads myId each time it reloads.
	 */
	private String token,myId;
	private ProgressDialog dialog;
	/**
	 * The next page to request. initDync increments it after each successful response, so
	 * nowpage==2 means the first page has just arrived.
	 */
	public static int nowpage=1;//页码
	/**
	 * Feed type sent as "type": 1 when "all" is chosen in the popup, 2 when "friends" is chosen.
	 */
	public static int lodingType=1;
	/**
	 * Page count taken from the last response's "count" field. 0 means no response yet, so
	 * initDync does not stop on it.
	 */
	private int maxPage=0;
	private PopupWindow pop;
	/**
	 * True while the popup is closed, so the next tap on the choose icon opens it. Every path that
	 * dismisses the popup sets it back to true.
	 */
	private  boolean ifOpenPop=true;
	private View peng_header;
	private ImageView img_head,img_side,img_choos,img_sex,img_bg,img_add;
	private TextView tv_name,tv_address,tv_age;
	public static List<Dyntic> allDlist;
	private FoundFriendAdapter adapter;
	/**
	 * Set to 4 just before a post's detail page opens. onResume sees 4 and skips one reload, so
	 * the list is kept, then resets it to 0.
	 */
	public static int ifJump=0;//表示之前是否扯过到帖子详情
	private ImageLoader imageLoader;
	private RelativeLayout ll_all,ll_friend;
	private View v_zw;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run before initCom and initDync, because they use the adapter, dialog and HTTP
		// client that init creates. initPop must run before any popup click can arrive.
		View view = inflater.inflate(R.layout.f_found_friend, null);
		init();
		initPop();
		initCom(view);
		if(((MainActivity)getActivity()).isIfShow()){
			((MainActivity)getActivity()).getLl_found().setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Builds the filter popup once. Its two rows route their clicks back to onClick. It is not
	 * focusable but dismisses on outside touches, and it wraps its content's size.
	 */
	private void initPop() {
		pop = new PopupWindow(getActivity());
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setFocusable(false);
		 View contentView = LayoutInflater.from(getActivity()).inflate(
	                R.layout.pop_found_choose, null);	
		 ll_all=(RelativeLayout) contentView.findViewById(R.id.ll_found_choose_all);
		 ll_all.setOnClickListener(this);
		 ll_friend=(RelativeLayout) contentView.findViewById(R.id.ll_found_choose_friend);
		 ll_friend.setOnClickListener(this);
		 pop.setOutsideTouchable(true); 
		 pop.setContentView(contentView);
		 pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		 pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Fetches page nowpage of the chosen feed and appends it, or stops when the pages run out. For
	 * example, with count 3, loading page 3 moves nowpage to 4; the next pull-up sees 3<4 and only
	 * shows the toast.
	 */
	public void initDync(){
		if(maxPage!=0&&maxPage<nowpage){
			// The refresh indicator is closed after a short delay rather than at once. No request
			// is made in this branch, so nothing else would ever close it.
			Handler handler = new Handler();
			//0.5秒后关闭刷新
			handler.postDelayed(new Runnable() {
		    @Override
			public void run() {
		    	plistview.onRefreshComplete(); 
		    	}
			}, 500);
			Toast.makeText(getActivity(), "没有更多动态啦", Toast.LENGTH_SHORT)
			.show();
		}else{
			// Lowers the priority only when the call comes from a background thread. Lifecycle and
			// click callbacks arrive on the main thread, so they skip this.
			if(Looper.myLooper()!=Looper.getMainLooper()){//只降低后台线程的优先级，不降主线程
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);  
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			}
			dialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",token);
			params.addBodyParameter("uid",myId);
			params.addBodyParameter("page",String.valueOf(nowpage));
			params.addBodyParameter("type",String.valueOf(lodingType));
			httpUtils.send(HttpRequest.HttpMethod.POST,"https://appserver.example/api/dynamic/getpengdynamic",params,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The fragment may have been detached while the request was in flight,
							// and then getActivity() returns null. Returning here keeps the views
							// and dialog untouched.
							if (getActivity() == null) return;//页面已离开
							dialog.dismiss();
							if(plistview.isShown()){
								plistview.onRefreshComplete();  
							}
							JSONObject job=XString.getJSONObject(responseInfo.result);
							// Read before the status check, so even a failed status updates the
							// page limit.
							maxPage=XString.getInt(job,"count");
							if(XString.getInt(job,"status")==0){
								nowpage++;
								JSONArray jar=XString.getJSONArray(job,"data");
								for (int i = 0; i < jar.length(); i++) {
									Dyntic dyntic=new Dyntic();
									JSONObject njob=XString.getJSONObject(jar,i);
									dyntic.setImgTwo(XString.getStr(njob,"imgtwo")); 
									dyntic.setImg(XString.getStr(njob,"img")); 
									dyntic.setAvater(XString.getStr(njob,"avatar"));
									dyntic.setName(XString.getStr(njob,"uname"));
									dyntic.setCreatetime(XString.getStr(njob,"createtime"));
									dyntic.setTexts(XString.getStr(njob,"name"));
									dyntic.setPicNum(XString.getStr(njob,"count"));
									dyntic.setZanNum(XString.getStr(njob,"zan"));
									dyntic.setId(XString.getStr(njob,"id"));
									dyntic.setTalkNum(XString.getStr(njob,"pingcount"));
									dyntic.setOthersId(XString.getStr(njob,"uid"));
									dyntic.setIfzan(XString.getStr(njob,"ifzan"));
									// ifzan "0" or "1" sets the checked state. Any other value
									// leaves the Dyntic at its default.
									if(XString.getStr(njob,"ifzan").equals("0")){
										dyntic.setIsChecked(false);
									}else if(XString.getStr(njob,"ifzan").equals("1")){
										dyntic.setIsChecked(true);
									}
									allDlist.add(dyntic);
								}
								// After the first page the adapter is attached to the list. Later
								// pages only notify it, because allDlist keeps growing in place.
								if(nowpage==2){
									adapter.setDlist(allDlist);
										plistview.setAdapter(adapter);
									}else{
										adapter.setDlist(allDlist);
										adapter.notifyDataSetChanged();
									}
									// Reattached after each page. Position 1 is skipped, and other
									// positions subtract two, so position 2 opens allDlist entry
									// 0. ifJump is set first so the return to this screen keeps
									// the list.
									plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											if(position!=1){
												ifJump=4;
												Intent intent=new Intent(getActivity(),FoundFriendWebActivity.class);
												intent.putExtra("did", allDlist.get(position-2).getId());
												intent.putExtra("title",  allDlist.get(position-2).getTexts());
												intent.putExtra("pic",  allDlist.get(position-2).getImg());
												intent.putExtra("oid", allDlist.get(position-2).getOthersId());
												intent.putExtra("ifzan",  allDlist.get(position-2).getIfzan());
												intent.putExtra("which", 123);
												getActivity().startActivity(intent);
											}
										}
									});
							}
						}
						@Override
						public void onFailure(HttpException e, String s) {
							// Closes both the dialog and the refresh indicator, so a failed load
							// leaves nothing spinning. nowpage is not advanced, so the next pull
							// retries the same page.
							dialog.dismiss();
							plistview.onRefreshComplete(); 
							Log.e("zhao", "朋友圈请求失败");
						}
					});
		}
	}
	
	/**
	 * Loads the current user's own profile, with uid and oid both set to myId, and fills the
	 * header. Only the first element of "data" is used.
	 */
	private void initReq(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",token);
		params.addBodyParameter("uid",myId);
		params.addBodyParameter("oid",myId);
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://appserver.example/api/user/getUserInfoById",params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) return;//页面已离开
						JSONObject lob=XString.getJSONObject(responseInfo.result);
						if(XString.getStr(lob,"status").equals("0")){
							JSONObject njob=XString.getJSONObject(XString.getJSONArray(lob,"data"),0);
							tv_name.setText(XString.getStr(njob,"name"));
							// Both images use the same upload path prefix with the server's file
							// names. The background uses a placeholder and error image, and the
							// avatar goes through the round-photo options.
							Picasso.
							with(getActivity()).
							load("http://appserver.example/Uploads/"+XString.getStr(njob,"bgavatar")).
							placeholder(R.mipmap.all_loading).
							error(R.mipmap.all_loading).
							into(img_bg);
							imageLoader.displayImage("http://appserver.example/Uploads/"+XString.getStr(njob,"avatar"), img_head, RoundPhoto.getRoundOptions());
							// Only the two exact sex strings pick an icon. Any other value leaves
							// the previous image in place.
							if(XString.getStr(njob,"sex").equals("男")){
								img_sex.setImageResource(R.mipmap.nan);
							}else if(XString.getStr(njob,"sex").equals("女")){
								img_sex.setImageResource(R.mipmap.nv);
							}
							tv_address.setText(XString.getStr(njob,"address"));
							tv_age.setText(XString.getStr(njob,"age"));
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();
						Log.e("zhao", "头部失败");
					}
				});
	}
	
	private void initCom(View view) {
		// The profile header is inflated separately and added to the inner ListView. This is why
		// list item positions are offset when mapped into allDlist.
		peng_header=LayoutInflater.from(getActivity()).inflate(R.layout.found_friend_listview_head, null);
		img_bg=(ImageView) peng_header.findViewById(R.id.img_found_friend_bg);
		img_head=(ImageView) peng_header.findViewById(R.id.img_head_found_friend);
		img_sex=(ImageView) peng_header.findViewById(R.id.img_found_friend_people_sex);
		tv_age=(TextView) peng_header.findViewById(R.id.tv_found_friend_age);
		tv_address=(TextView) peng_header.findViewById(R.id.tv_found_friend_address);
		tv_name=(TextView) peng_header.findViewById(R.id.tv_name_found_friend);
		img_add=(ImageView) view.findViewById(R.id.img_add_found_friend);
		img_add.setOnClickListener(this);
		plistview=(PullToRefreshListView) view.findViewById(R.id.plistview_found_friend);
		ListView listView=plistview.getRefreshableView();
		listView.addHeaderView(peng_header);
		plistview.setMode(PullToRefreshBase.Mode.BOTH);
		plistview.setOnRefreshListener(this);
		img_side=(ImageView) view.findViewById(R.id.img_friend_circle_side_wd);
		img_side.setOnClickListener(this);
		img_choos=(ImageView) view.findViewById(R.id.img_friend_circle_about_frined);
		img_choos.setOnClickListener(this);
		v_zw=view.findViewById(R.id.v_found_choose_which);
	}
	
	/**
	 * allDlist is recreated here, so a new view starts from an empty list even though the field is
	 * static.
	 */
	private void init() {
		allDlist= new ArrayList<>();
		httpUtils=new HttpUtils();
		token= MyApplication.getToken();
		myId= MyApplication.getAppId(getActivity());
		dialog= MyApplication.getDialog(getActivity());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		adapter= new FoundFriendAdapter(getActivity());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_friend_circle_side_wd: 
			((MainActivity)getActivity()).getDl_side().open();
			break;
		case R.id.img_friend_circle_about_frined: 
				// A null app id means nobody is logged in. Both protected actions send the user to
				// LoginActivity instead.
				if(MyApplication.getAppId(getActivity())==null){
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}else{
					if(ifOpenPop){
						ifOpenPop=false;
						pop.showAsDropDown(v_zw);
					}else{
						ifOpenPop=true;
						pop.dismiss();
					}
				}
			break;
		case R.id.img_add_found_friend: 
			if(MyApplication.getAppId(getActivity())==null){
				Intent intent_login=new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent_login);
			}else{
				Intent intent_add=new Intent(getActivity(),FoundPostActivity.class);
				getActivity().startActivity(intent_add);
			}
			break;
		// The two filter rows differ only in lodingType. Each dismisses the popup, empties the
		// list and reloads from page 1.
		case R.id.ll_found_choose_all: 
			ifOpenPop=true;
			pop.dismiss();
			allDlist.clear();
			adapter.notifyDataSetChanged();
			nowpage=1;
			lodingType=1;
			initDync();
			break;
		case R.id.ll_found_choose_friend: 
			ifOpenPop=true;
			pop.dismiss();
			allDlist.clear();
			adapter.notifyDataSetChanged();
			nowpage=1;
			lodingType=2;
			initDync();
			break;
			default:
				break;
		}
	}
	
	
	/**
	 * The app id is checked before loading. When nobody is logged in, the pull does nothing and no
	 * request is sent.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(MyApplication.getAppId(getActivity())!=null){
			allDlist.clear();
			adapter.notifyDataSetChanged();
			nowpage=1;
			initReq();
			initDync();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(MyApplication.getAppId(getActivity())!=null){
			initDync();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("朋友圈"); 
		// When nobody is logged in, the list is emptied and hidden. Otherwise it reloads both
		// header and feed, unless the user is just returning from a post detail page.
		if(MyApplication.getAppId(getActivity())==null){
			allDlist.clear();
			nowpage=1;
			plistview.setVisibility(View.GONE);
		}else{
			if(ifJump!=4){
				myId= MyApplication.getAppId(getActivity());
				plistview.setVisibility(View.VISIBLE);
				allDlist.clear();
				adapter.notifyDataSetChanged();
				nowpage=1;
				initReq();
				initDync();
			}else{
				ifJump=0;
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("朋友圈"); 
	}
	
	/**
	 * Any open popup is closed when visibility changes, so it does not stay floating over another
	 * screen. On being shown again, a logged-out state hides the list. No reload happens here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(pop!=null&&pop.isShowing()){
			ifOpenPop=true;
			pop.dismiss();
		}
		if(!hidden){
			if(MyApplication.getAppId(getActivity())==null){
				allDlist.clear();
				nowpage=1;
				plistview.setVisibility(View.GONE);
			}
		}
	}
	
}
