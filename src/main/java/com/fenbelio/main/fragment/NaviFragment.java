/*
 * Shows a map that tracks the device's position and overlays avatar markers for nearby users
 * fetched from the server around the map's centre after each camera move. Location fixes come from
 * an AMap location client that the map starts through this fragment's LocationSource callbacks;
 * each successful fix is forwarded to the map and stored as city, latitude and longitude in
 * MyApplication, which the toolbar buttons later read. A near-people request builds a NearPeople
 * list that drawPeople turns into markers, replacing those listed in allMarkers. The filter screen
 * opened from the near-people button returns either a ready list or a sex filter through
 * onActivityResult, and whichHead records which of these is active. A notice-count request, run on
 * resume and whenever the fragment is shown again, drives the badge on the notice icon, and a
 * logout broadcast hides that badge.
 */
package com.fenbelio.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.NearPeopleActivity;
import com.fenbelio.main.activity.NoticeActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.SearchActivity;
import com.fenbelio.main.modle.NearPeople;
import com.fenbelio.main.modle.Notice_number;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 导航页面
public class NaviFragment extends Fragment implements AMapLocationListener, LocationSource,
		View.OnClickListener, AMap.OnCameraChangeListener {

	private MapView mMapView;
	private AMap aMap;
	/**
	 * Listener the map hands over in activate; it is null before activation and after deactivate,
	 * and location fixes are ignored while it is null.
	 */
	private LocationSource.OnLocationChangedListener mLisener;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;

	private String userId;
	private String token;

	private ImageView img_side;
	private ImageView img_navi_notice;
	private ImageView search_img;
	private ImageView near_img;
	private ImageView img_clear;
	private View v_help;

	private String cityName;
	private String address;
	private RelativeLayout rl_loading;

	private BadgeView badgeView;
	// 网络请求工具类
	private HttpUtils httpUtils;
	private ImageLoader imageLoader;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The MapView must receive onCreate before initMap calls getMap on it.
		View view = inflater.inflate(R.layout.f_navi, null);
		//注册广播接收器
		receiver = new Receiver();
		// Registered here and unregistered in onDestroy; the receiver only hides the notice badge
		// when a logout broadcast arrives.
		getActivity().registerReceiver(receiver, new IntentFilter("com.fenbelio.about.login"));
		mMapView = (MapView) view.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		// init must run before onResume, because initReqTongZhi sends its request through the
		// httpUtils created there.
		init();
		initMap();
		initCon(view);
		if (((MainActivity) getActivity()).isIfShow()) {
			((MainActivity) getActivity()).getLl_navi().setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Request code for the near-people screen; onActivityResult acts only on this code together
	 * with result code 6.
	 */
	private final int JUMP = 1;
	/**
	 * Counts location failures so only the first failure hides the loading view and shows a toast.
	 */
	private int locateFailCount = 0;
	private int times = 0;
	/**
	 * Filter mode: 1 sends no sex filter, 2 filters to "女", 3 filters to "男", and 6 marks that a
	 * list returned from the filter screen is on the map, which stops camera moves from reloading
	 * it.
	 */
	private int whichHead = 1;
	private float level = 0;
	// 装所有people的marker的list
	private List<Marker> allMarkers = new ArrayList<>();

	// 判断是否去加载marker
	private boolean ifLoadingMark = true;

	// 绘制所有的点
	private void initNearPeople(String uid, String lat, String lng) {
		// Cleared here so that the next onCameraChangeFinish skips one load and sets the flag back
		// to true, so loads happen on every other finished camera move.
		ifLoadingMark = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("token", token);
		// Adds the sex filter only for modes 2 and 3; any other value, including 1 and 6, queries
		// without it.
		if (whichHead == 2) {
			params.addBodyParameter("sex", "女");
		} else if (whichHead == 3) {
			params.addBodyParameter("sex", "男");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/getNear", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				JSONObject job = XString.getJSONObject(responseInfo.result);
				JSONArray jar = XString.getJSONArray(job, "data");
				// 存储所有附近人的相关信息
				List<NearPeople> nlist = new ArrayList<NearPeople>();
				// Every field is copied as a string; a missing or empty data array leaves nlist
				// empty.
				if (jar != null && jar.length() > 0) {
					for (int i = 0; i < jar.length(); i++) {
						NearPeople people = new NearPeople();
						JSONObject njob = XString.getJSONObject(jar, i);
						people.setAge(XString.getStr(njob, "age"));
						people.setAvatar(XString.getStr(njob, "avatar"));
						people.setId(XString.getStr(njob, "id"));
						people.setIfnotice(XString.getStr(njob, "ifnotice"));
						people.setLat(XString.getStr(njob, "lat"));
						people.setLng(XString.getStr(njob, "lng"));
						people.setName(XString.getStr(njob, "name"));
						people.setSex(XString.getStr(njob, "sex"));
						people.setSign(XString.getStr(njob, "sign"));
						nlist.add(people);
					}
				}
				drawPeople(nlist);// 没有附近的人时也要清除旧点、关闭加载框
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Hides the loading view on network failure; no markers are changed.
				rl_loading.setVisibility(View.GONE);
				Log.e("zhao", "失败");
			}
		});
	}

	// 当界面显示的时候
	@Override
	public void onResume() {
		super.onResume();
		initReqTongZhi();
		MobclickAgent.onPageStart("导航页面"); //统计页面
		mMapView.onResume();
		// Passes the listener kept from the map's first activation; once the location client
		// exists, activate only stores the listener and does not start a second client.
		activate(mLisener);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Refreshes the notice badge each time the fragment becomes visible again inside its
			// activity.
			initReqTongZhi();
		}
	}

	// 初始化
	private void init() {
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		userId = MyApplication.getAppId(getActivity());
		imageLoader = ImageLoader.getInstance();
		// Configures the shared ImageLoader instance with default settings before drawPeople uses
		// it to load avatars.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	// 初始化点击事件
	private void initCon(View view) {
		img_navi_notice = (ImageView) view.findViewById(R.id.img_navi_notice);
		img_navi_notice.setOnClickListener(this);
		search_img = (ImageView) view.findViewById(R.id.img_search_navi_main);
		search_img.setOnClickListener(this);
		near_img = (ImageView)view.findViewById(R.id.img_navi_near_people);
		near_img.setOnClickListener(this);
		// Badge attached to the notice icon; initReqTongZhi sets its text and visibility.
		badgeView = new BadgeView(getActivity(), img_navi_notice);
		img_clear = (ImageView) view.findViewById(R.id.img_navi_clear_near_people);
		img_clear.setOnClickListener(this);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_navi_loading);
		img_side = (ImageView) view.findViewById(R.id.img_navi_side_wd);
		img_side.setOnClickListener(this);
		v_help = view.findViewById(R.id.view_help_side);
		v_help.setOnClickListener(this);
	}

	// 初始化地图
	private void initMap() {
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// Each touch on the map asks the side drawer not to intercept the gesture, so panning the
		// map does not drag the drawer open.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				((MainActivity) getActivity()).getDl_side().requestDisallowInterceptTouchEvent(true);
			}
		});
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dian));//设置定位标志
		// 拖动地图监听器
		aMap.setOnCameraChangeListener(this);
		// 禁止倾斜
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
		// The map calls activate and deactivate on this fragment to start and stop location
		// updates.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位模式

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only handles fixes while the map listener is set, and only fixes with error code 0 count
		// as success.
		if (amapLocation == null) {
			return;
		}
		if (!(mLisener == null)) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mLisener.onLocationChanged(amapLocation);
				amapLocation.getLocationType();
				cityName = amapLocation.getCity();
				// Stores city and coordinates as strings in MyApplication; the search and
				// near-people buttons check these values before they continue.
				MyApplication.setSelectCity(cityName);
				MyApplication.setLat(String.valueOf(amapLocation.getLatitude()));
				MyApplication.setLon(String.valueOf(amapLocation.getLongitude()));
			} else	{
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
				// After the first failure the counter is 1, so later failures are only logged.
				if (locateFailCount == 0) {
					rl_loading.setVisibility(View.GONE);
					Toast.makeText(getActivity().getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
					locateFailCount++;
				}
			}
		}
	}

	// 上传位置
	private void updateUser(final String lat, final String lon, String id, final int which) {
		// Empty coordinates are rejected before any request is sent; null values would throw here,
		// which is why onClick checks for null first.
		if (lat.equals("") || lon.equals("")) {
			Toast.makeText(getActivity(), "未获取到附近人经纬度", Toast.LENGTH_SHORT).show();
			return;
		}
		String token = MyApplication.getToken();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lng", lon);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/updatelatlng", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				JSONObject job = XString.getJSONObject(responseInfo.result);
				// Status "0" means the server accepted the position; with which equal to 1 the
				// near-people screen opens under request code JUMP, so its result comes back to
				// onActivityResult.
				if (XString.getStr(job, "status").equals("0")) {
					// 如果更新成功，就跳转到附近人界面
					Log.e("zhao", "上传位置成功");
					if (which == 1) {
						Intent near_intent = new Intent(getActivity(), NearPeopleActivity.class);
						startActivityForResult(near_intent, JUMP);
					} else if (which == 2) {

					}
				} else {
					Log.e("zhao", XString.getStr(job, "status"));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Any network failure is shown as a request to wait for the map to finish
				// initialising.
				Toast.makeText(getActivity(), "请等待地图初始化完成", Toast.LENGTH_SHORT).show();
			}
		});


	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		mLisener = onLocationChangedListener;
		// Builds and starts the client only once; deactivate nulls it so that a later activation
		// builds a new one.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mLocationClient.setLocationListener(this);
			mLocationOption.setGpsFirst(false);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Requests continuous, high-accuracy fixes without preferring GPS, with active Wi-Fi
			// scanning and with mock locations disabled.
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Stops and releases the client and drops the map listener, so onLocationChanged ignores
		// any fix that still arrives.
		mLisener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}


	// 销毁定位资源
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != mLocationClient){
			mLocationClient.onDestroy();
		}
		if (receiver != null) {
			// Matches the registration done in onCreateView.
			getActivity().unregisterReceiver(receiver);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导航页面"); //统计页面
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroys the map view and drops aMap; initMap fetches the map again when onCreateView
		// runs for a new view.
		if (null != aMap) {
			mMapView.onDestroy();
			aMap = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 侧滑菜单
			case R.id.img_navi_side_wd:
				((MainActivity) getActivity()).getDl_side().open();
				break;
			// 搜索页面
			case R.id.img_search_navi_main:
				// Searching needs a stored position, which exists only after a successful fix; the
				// current city and address go along as extras.
				if (MyApplication.getLat() != null && MyApplication.getLon() != null) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra("maddress", address);
					intent.putExtra("city", cityName);
					getActivity().startActivity(intent);
				} else
					Toast.makeText(getActivity(), "请检查定位权限或网络情况", Toast.LENGTH_SHORT).show();
				break;
			// 附近的人
			case R.id.img_navi_near_people:
				// A logged-in user first uploads the stored position, and updateUser opens the
				// near-people screen only after the server confirms it.
				if(MyApplication.getAppId(getActivity()) != null) {
					if (MyApplication.getLat() != null && MyApplication.getLon() != null) {
						updateUser(MyApplication.getLat(), MyApplication.getLon(), MyApplication.getAppId(getActivity()), 1);
					} else {
						Toast.makeText(getActivity(), "请检查定位权限或网络情况", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			// 通知的界面
			case R.id.img_navi_notice:
				// Notices need a logged-in user; without one the login screen opens instead.
				if(MyApplication.getAppId(getActivity()) != null) {
					Intent intent = new Intent(getActivity(), NoticeActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent_go = new Intent(getActivity(), LoginActivity.class);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					getActivity().startActivity(intent_go);
				}
				break;
			case R.id.img_navi_clear_near_people:
				// Removes every overlay drawn on the map, the people markers included.
				aMap.clear();
				break;
			default:
				break;
		}
	}

	// id = 1的是筛选得到的
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 means the filter screen chose something; the map is cleared before either
		// kind of result is applied.
		if (requestCode == JUMP && resultCode == 6) {
			aMap.clear();
			// ifReq 1 carries a ready list of people to draw; whichHead becomes 6 so later camera
			// moves leave this list in place.
			if(data.getIntExtra("ifReq", 0) == 1) {
				List<NearPeople> nl = (List<NearPeople>)data.getSerializableExtra("nearlist");
				// 绘制筛选得到的点
				drawPeople(nl);
				whichHead = 6;
			}else if(data.getIntExtra("ifReq", 0) == 2){
				// ifReq 2 carries a filter mode in the int extra "nearlist" (defaulting to 1),
				// which is then queried around the user's stored position rather than the map
				// centre.
				whichHead = data.getIntExtra("nearlist", 1);
				initNearPeople(MyApplication.getAppId(getActivity()), MyApplication.getLat(), MyApplication.getLon());
			}
		}
	}

	// 附近的人
	private void drawPeople(final List<NearPeople> nearList) {
		// Removes the markers from the previous call before drawing new ones.
		if (allMarkers.size() > 0) {
			for (Marker marker_remove : allMarkers) {
				marker_remove.remove();
			}
			allMarkers.clear();
		}
		if (nearList.size() > 0) {
			// 绘制附近人的头像
			for (int i = 0; i < nearList.size(); i++) {
				// People without both coordinates are skipped; for example, in a list of three
				// where one has an empty lat, only two avatar loads start.
				if (nearList.get(i).getLat() != null && !nearList.get(i).getLat().equals("")) {
					if (nearList.get(i).getLng() != null && !nearList.get(i).getLng().equals("")) {
						final int which_people = i;
						// A separate view is inflated for each person because the completion
						// callback renders that view into the marker icon.
						final View view_all = View.inflate(getActivity(), R.layout.mark_boy, null);
						RoundImageView img = (RoundImageView) view_all.findViewById(R.id.img_mark_boy);
						final ImageView img_sex = (ImageView) view_all.findViewById(R.id.img_mark_sex);
						if(nearList.get(i).getSex().equals("男")){
							img_sex.setImageResource(R.mipmap.new_navi_sex_man);
						} else if (nearList.get(i).getSex().equals("女")) {
							img_sex.setImageResource(R.mipmap.new_navi_sex_woman);
						}
						// The marker is added only when the avatar finishes loading, so a failed
						// or cancelled load produces no marker and markers appear after the
						// loading view is hidden.
						imageLoader.displayImage("http://app-server.example/Uploads/" + nearList.get(i).getAvatar(), img,
								RoundPhoto.getNorlmarlOptions(), new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String s, View view) {

									}

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {
										Marker marker = aMap.addMarker(new MarkerOptions()
												.anchor(0.5f, 1)
												.title(nearList.get(which_people).getId())
												.icon(BitmapDescriptorFactory.fromView(view_all))
												.position(new LatLng(Double.parseDouble(nearList.get(which_people).getLat()), Double.parseDouble(nearList.get(which_people).getLng()))));
										// Tracked so that the next drawPeople call can remove this
										// marker.
										allMarkers.add(marker);
									}

									@Override
									public void onLoadingCancelled(String s, View view) {

									}
								});
					}
				}
			}
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if(MyApplication.getAppId(getActivity()) != null) {
						Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
						intent.putExtra("puid", MyApplication.getAppId(getActivity()));
						intent.putExtra("poid", marker.getTitle());
						getActivity().startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
					// Returning true consumes the click, so the map does not run its default
					// marker behaviour.
					return true;
				}
			});
			rl_loading.setVisibility(View.GONE);
		} else {
			// The loading view is hidden and a toast is shown when the list is empty, which is why
			// initNearPeople calls this method even when there is no data.
			rl_loading.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "您附近暂时没有摩友", Toast.LENGTH_SHORT).show();
		}

	}

	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//判断是否接收到登录界面发送过来的广播信息
			if ("退出登录".equals(intent.getStringExtra("login_type"))) {
				if (badgeView.isShown()) {
					badgeView.setVisibility(View.GONE);
				}
			}
		}
	}
	private Receiver receiver;


	// 获取用户的通知数量
	private void initReqTongZhi() {
		// Reads the user id again on each call, so a user who logged in after this view was
		// created is used.
		userId = MyApplication.getAppId(getActivity());// 登录后才打开通知时也用当前用户
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/getUserInfoById", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) return;//页面已离开
				Gson gson = new Gson();
				Notice_number notice_number = gson.fromJson(responseInfo.result, Notice_number.class);
				if (notice_number != null && notice_number.getData() != null && notice_number.getData().size() > 0) {
					// The first entry's num string is parsed as an int: "150" shows "99+", "7"
					// shows "7", and zero or less hides the badge; a response with no data leaves
					// the badge as it was.
					if (Integer.parseInt(notice_number.getData().get(0).getNum()) > 0) {
						if (Integer.parseInt(notice_number.getData().get(0).getNum()) > 99) {
							badgeView.setVisibility(View.VISIBLE);
							badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
							badgeView.setBadgeMargin(1, 1);
							badgeView.setText("99+");
							badgeView.show();
						} else {
							badgeView.setVisibility(View.VISIBLE);
							badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
							badgeView.setBadgeMargin(1, 1);
							badgeView.setText(notice_number.getData().get(0).getNum());
							badgeView.show();
						}
					} else {
						badgeView.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	// 拖动地图
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// In mode 6 a list returned from the filter screen is on the map, so camera moves do not
		// replace it.
		if (whichHead == 6) {

		} else {
			if(ifLoadingMark) {
				LatLng latLng = cameraPosition.target;
				// The request uses the new map centre; without a login the uid sent is "0".
				if (MyApplication.getAppId(getActivity()) != null) {
					initNearPeople(MyApplication.getAppId(getActivity()),
							String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
				} else {
					initNearPeople("0",
							String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
				}
			} else {
				ifLoadingMark = true;
			}
		}
	}

	private List<Bitmap> blist = new ArrayList<>();
}
