/*
 * Lets the user pick nearby people by club or by sex and returns the choice to the calling screen
 * as result code 6. onCreate shows a one-time intro dialog, then loads the token and user id,
 * binds the views and syncs the location-sharing checkbox, and finally requests nearby clubs.
 * Tapping a club fetches its members and returns them as a list with "ifReq" 1. The boy, girl and
 * all rows instead return a filter number with "ifReq" 2, so the caller reads "nearlist" as a list
 * or an int depending on "ifReq". The shared preferences "near" and "ck_people" persist state
 * between visits.
 */
package com.fenbelio.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.NearClubListAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.modle.NearPeople;
import com.fenbelio.main.utils.XString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearPeopleActivity extends AppCompatActivity implements View.OnClickListener{

	private ImageView img_back;
	private RelativeLayout rl_boy;
	private RelativeLayout rl_girl;
	private RelativeLayout rl_all;
	private ListView list_view;
	/**
	 * Location-sharing switch; its checked state mirrors the "ck_p" preference written by allow()
	 * and noAllow().
	 */
	private CheckBox ck;
	private HttpUtils httpUtils;
	private String token;
	private String userid;
	/**
	 * Progress dialog shared by both requests, shown in init() and dismissed by each request
	 * callback.
	 */
	private ProgressDialog dialog;
	/**
	 * Shown together with the list when clubs exist; it and v_no_club are always toggled opposite
	 * each other.
	 */
	private LinearLayout ll_clublist;
	private View v_no_club;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_people);
		// init() must run before initCon(), because initCon() may call allow() or noAllow(), which
		// read httpUtils, userid and token.
		initDialog();
		init();
		initCon();
		initReq();
	}
	private void initDialog(){
		final SharedPreferences sp = getSharedPreferences("near", Context.MODE_PRIVATE);
		int n = sp.getInt("times", 0);
		// The intro dialog appears only while "times" is still 0; only a tap on the "know" view
		// writes 1, so closing it any other way shows it again on the next visit.
		if (n == 0) {
			View nView = LayoutInflater.from(this).inflate(R.layout.d_near_people_layout, null);

			final Dialog nDialog = new Dialog(this);
			nDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			nDialog.setContentView(nView);

			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			WindowManager.LayoutParams params =nDialog.getWindow().getAttributes();  //获取对话框当前的参数值
			// Width is taken from the screen height, e.g. a 1920-pixel-tall display gives a dialog
			// 921 pixels wide.
			params.width = (int) (d.getHeight()*0.48);

			nDialog.getWindow().setAttributes(params);     //设置生效
			nDialog.show();
			TextView tv_know = (TextView) nView.findViewById(R.id.tv_near_people_know);
			tv_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nDialog.dismiss();
					SharedPreferences.Editor et = sp.edit();
					et.putInt("times",1);
					et.commit();
				}
			});


		}
	}
	private void init(){
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		userid = MyApplication.getAppId(this);
		dialog = MyApplication.getDialog(this);
		dialog.show();
	}
	private void initReq(){
		//经纬度是否有为empty
		if(!MyApplication.getLat().equals("") && !MyApplication.getLon().equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", userid);
			params.addBodyParameter("lat", MyApplication.getLat());
			params.addBodyParameter("lng", MyApplication.getLon());
			params.addBodyParameter("token", token);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/register/getNear", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();
					// A missing or non-array "club" field yields null and is treated the same as
					// an empty array.
					JSONArray jar = XString.getJSONArray(XString.getJSONObject(responseInfo.result), "club");
					if (jar != null) {
						if (jar.length() > 0) {
							ll_clublist.setVisibility(View.VISIBLE);
							v_no_club.setVisibility(View.GONE);
							// Final so the item-click listener can map the clicked position back
							// to its club.
							final List<Club> clist = new ArrayList<Club>();
							for (int i = 0; i < jar.length(); i++) {
								Club club = new Club();
								JSONObject njob = XString.getJSONObject(jar, i);
								club.setAvatar(XString.getStr(njob, "avatar"));
								club.setName(XString.getStr(njob, "name"));
								club.setSign(XString.getStr(njob, "sign"));
								club.setCid(XString.getStr(njob, "cid"));
								club.setId(XString.getStr(njob, "id"));
								club.setUid(XString.getStr(njob, "uid"));
								clist.add(club);
							}
							NearClubListAdapter adapter = new NearClubListAdapter(NearPeopleActivity.this, clist);
							list_view.setAdapter(adapter);
							// Each tap posts that club's cid and uid to fetch its member list; the
							// progress dialog is shown again for the wait.
							list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									dialog.show();
									RequestParams params = new RequestParams();
									params.addBodyParameter("token", token);
									params.addBodyParameter("cid", clist.get(position).getCid());
									params.addBodyParameter("uid", clist.get(position).getUid());
									httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/club/clubmemberlist", params,
											new RequestCallBack<String>() {
												@Override
												public void onSuccess(ResponseInfo<String> responseInfo) {
													dialog.dismiss();
													JSONArray jar = XString.getJSONArray(XString.getJSONObject(responseInfo.result), "data");
													// An empty or missing "data" array only dismisses
													// the dialog and leaves this screen open.
													if (jar != null && jar.length() > 0) {
														List<NearPeople> nlist = new ArrayList<NearPeople>();
														for (int i = 0; i < jar.length(); i++) {
															JSONObject njob = XString.getJSONObject(jar, i);
															NearPeople people = new NearPeople();
															people.setAge(XString.getStr(njob, "age"));
															people.setAvatar(XString.getStr(njob, "uavatar"));
															// The server's "uid" goes into id and its "id" goes
															// into uid, so the two are crossed relative to the
															// JSON names.
															people.setId(XString.getStr(njob, "uid"));
															people.setLat(XString.getStr(njob, "lat"));
															people.setLng(XString.getStr(njob, "lng"));
															people.setName(XString.getStr(njob, "uname"));
															people.setSex(XString.getStr(njob, "sex"));
															people.setSign(XString.getStr(njob, "sign"));
															people.setCid(XString.getStr(njob, "cid"));
															people.setUid(XString.getStr(njob, "id"));
															nlist.add(people);
														}
														Intent intent = new Intent();
														// The cast picks the Serializable overload of
														// putExtra, since List itself is not declared
														// Serializable; the ArrayList built above is.
														intent.putExtra("nearlist", (Serializable) nlist);
														// "ifReq" 1 tells the caller that "nearlist" holds
														// the member list rather than a filter number.
														intent.putExtra("ifReq", 1);
														setResult(6, intent);
														finish();
													}
												}

												@Override
												public void onFailure(HttpException e, String s) {
													dialog.dismiss();
												}
											});
								}
							});
						} else {
							v_no_club.setVisibility(View.VISIBLE);
							ll_clublist.setVisibility(View.GONE);
						}
					} else {
						v_no_club.setVisibility(View.VISIBLE);
						ll_clublist.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					dialog.dismiss();
				}
			});
		}
	}
	private void initCon(){
		img_back = (ImageView) findViewById(R.id.img_back_near);
		img_back.setOnClickListener(this);
		rl_boy = (RelativeLayout) findViewById(R.id.rl_near_people_boy);
		rl_boy.setOnClickListener(this);
		rl_girl = (RelativeLayout) findViewById(R.id.rl_near_people_girl);
		rl_girl.setOnClickListener(this);
		rl_all = (RelativeLayout) findViewById(R.id.rl_near_people_all);
		rl_all.setOnClickListener(this);
		list_view = (ListView) findViewById(R.id.list_view_near);
		ck = (CheckBox) findViewById(R.id.ck_setting_people_openwhere);
		ll_clublist = (LinearLayout) findViewById(R.id.ll_near_people_clublist);
		v_no_club = findViewById(R.id.vw_near_people_no_club);

		//设置是否公开位置
		final SharedPreferences sp = getSharedPreferences("ck_people", Context.MODE_PRIVATE);
		// The editor returned here is discarded; nothing is written at this point.
		sp.edit();
		int n = sp.getInt("ck_p", 0);
		// Stored 1 re-sends the current coordinates and checks the box; stored 9 clears them and
		// unchecks it; any other value, such as the default 0 on first use, shares the location
		// but leaves the checkbox as the layout set it.
		if (n == 1) {
			allow();
			ck.setChecked(true);
		}else if (n == 9) {
			noAllow();
			ck.setChecked(false);
		}else {
			allow();
		}
		// Registered only after the initial setChecked calls, so restoring the saved state does
		// not trigger a second update request.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//网络请求：是否公开
					allow();
				}else {
					noAllow();
				}
			}
		});
	}
	private void allow(){
		RequestParams params = new RequestParams();
		//更新用户经纬度
		params.addBodyParameter("lat", MyApplication.getLat());
		params.addBodyParameter("lng", MyApplication.getLon());
		params.addBodyParameter("id", userid);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/updatelatlng", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				// Only a "status" of "0" records the choice, so a rejected or failed request
				// leaves the previous preference in place.
				if (XString.getStr(job, "status").equals("0")) {
					SharedPreferences sp = getSharedPreferences("ck_people", Context.MODE_PRIVATE);
					SharedPreferences.Editor et = sp.edit();
					et.putInt("ck_p", 1);
					et.commit();
				}else {
					Log.e("devlog", XString.getStr(job, "status"));
				}
			}

			// A network failure is ignored here, and "ck_p" stays unchanged.
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});

	}
	private void noAllow(){
		RequestParams params = new RequestParams();
		// Blank coordinates withdraw this user's position from the server.
		params.addBodyParameter("lat","");
		params.addBodyParameter("lng","");
		params.addBodyParameter("id", userid);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/user/updatelatlng", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject job = XString.getJSONObject(responseInfo.result);
				if (XString.getStr(job, "status").equals("0")) {
					SharedPreferences sp = getSharedPreferences("ck_people", Context.MODE_PRIVATE);
					SharedPreferences.Editor et = sp.edit();
					// 9 marks sharing as turned off, which initCon() reads on the next visit to
					// uncheck the box.
					et.putInt("ck_p", 9);
					et.commit();
				}else {
					Log.e("devlog", XString.getStr(job, "status"));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("devlog", "失败了亲啊");
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_back_near:
				// Going back finishes without setting a result, so the caller gets its default
				// result.
				finish();
				break;
			case R.id.rl_near_people_boy:
				Intent intent_boy = new Intent();
				// With "ifReq" 2, "nearlist" carries a filter number rather than a list: 3 for
				// boys, 2 for girls, 1 for everyone.
				intent_boy.putExtra("nearlist", 3);
				intent_boy.putExtra("ifReq", 2);
				setResult(6, intent_boy);
				finish();
				break;
			case R.id.rl_near_people_girl:
				Intent intent_girl = new Intent();
				intent_girl.putExtra("nearlist", 2);
				intent_girl.putExtra("ifReq", 2);
				setResult(6, intent_girl);
				dialog.dismiss();
				finish();
				break;
			case R.id.rl_near_people_all:
				Intent intent_all = new Intent();
				intent_all.putExtra("nearlist", 1);
				intent_all.putExtra("ifReq", 2);
				setResult(6, intent_all);
				dialog.dismiss();
				finish();
				break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Umeng page tracking; onPageStart here is paired with onPageEnd in onPause so the time on
		// this page is counted.
		MobclickAgent.onPageStart("附近的人页面");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		// Ends the page started in onResume; both calls must keep the same page name to be
		// matched.
		MobclickAgent.onPageEnd("附近的人页面");
		MobclickAgent.onPause(this);
	}
}
