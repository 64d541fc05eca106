/*
 * Shows the current user's friend list from one server request, or an empty-state image when none
 * come back. init creates the HTTP client and a shared request body that holds the token. initReq
 * adds the uid and page 1, parses each entry into an AboutPeople with its avatar URLs, and fills
 * the adapter. onResume and onHiddenChanged both call initReq. ifFirst decides whether the adapter
 * is attached (first load) or only notified. Tapping a row opens the message screen for that
 * friend, and the search bar opens the name search.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.LeaveMsgActivity;
import com.fenbelio.main.activity.SearchFriendByNameActivity;
import com.fenbelio.main.adapter.FriendAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideslipMainListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener {

	private ImageView on_tice_img;
	private SideslipMainListView mSideslipListView;
	private HttpUtils httpUtils;
	private ProgressDialog dialog;
	private String token;
    /**
     * Built once in init with the token. Each initReq call adds its uid and page to this same
     * object.
     */
    private RequestParams para;
    private FriendAdapter adapter;
    /**
     * True until the first non-empty response attaches the adapter. After that, reloads pass
     * which=1 so the existing adapter is only notified.
     */
    private boolean ifFirst=true;
    private RelativeLayout img_search;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_friend, null);
		init();
		initCon(view);
		return view;
	}

	/**
	 * which=0 attaches the adapter to the list; which=1 only refreshes it. Any other value leaves
	 * the list as it was.
	 */
	private void initReq(String uid,final int which){
		dialog.show();
		para.addBodyParameter("uid",uid);
		para.addBodyParameter("page","1");
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://appserver.example/api/user/GetMyFriendList", para,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) return;//页面已离开
						dialog.dismiss();
						Log.e("zhao", "好友列表"+responseInfo.result);
						JSONObject job=XString.getJSONObject(responseInfo.result);
						final JSONArray jar=XString.getJSONArray(job, "data");
						// An empty "data" array switches to the no-friends image and hides the
						// list. ifFirst stays true, so the next non-empty load still attaches the
						// adapter.
						if(jar.length()>0){
							final List<AboutPeople> plist=new ArrayList<AboutPeople>();
							for (int i = 0; i < jar.length(); i++) {
								JSONObject njob=XString.getJSONObject(jar, i);
								AboutPeople people=new AboutPeople();
								people.setAge(XString.getStr(njob, "age"));
								people.setAvatar(XString.getStr(njob, "avatar"));
								people.setName(XString.getStr(njob, "name"));
								people.setSex(XString.getStr(njob, "sex"));
								people.setSign(XString.getStr(njob, "sign"));
								people.setUid(XString.getStr(njob, "uid"));
								people.setFuid(XString.getStr(njob, "fuid"));
							  	JSONArray njar=XString.getJSONArray(njob, "avatars");
							  	// The avatar list is set only when the array has entries. Entries
							  	// that cannot be read are printed and skipped.
							  	if(njar.length()>0){
							  		List<String> slist=new ArrayList<String>();
									for(int j=0;j<njar.length();j++){
										try {
											slist.add(njar.get(j).toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									people.setSlist(slist);
							  	}
								plist.add(people);
							}
							on_tice_img.setVisibility(View.GONE);
							mSideslipListView.setVisibility(View.VISIBLE);
							adapter.setPlist(plist);
							if(which==0){
								mSideslipListView.setAdapter(adapter);
								ifFirst=false;
							}else if(which==1){
								adapter.notifyDataSetChanged();
							}
							// The listener captures this response's plist, so a click always maps
							// to the data the adapter was last given. The click is handled only
							// when mSideslipListView.canClick() returns true.
							mSideslipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
									if (mSideslipListView.canClick()) {
										Intent intent=new Intent(getActivity(),LeaveMsgActivity.class);
										intent.putExtra("puid", plist.get(position).getUid());
										intent.putExtra("poid", plist.get(position).getFuid());
										intent.putExtra("pname", plist.get(position).getName());
										getActivity().startActivity(intent);
									}
								}
							});
						}else{
							on_tice_img.setVisibility(View.VISIBLE);
							mSideslipListView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();
					}
				});
	}
	private void init() {
		httpUtils = new HttpUtils();
		token= MyApplication.getToken();
		para= new RequestParams();
		para.addBodyParameter("token",token);
		dialog= MyApplication.getDialog(getActivity());
	}

	private void initCon(View view) {
		on_tice_img=(ImageView) view.findViewById(R.id.img_have_no_frined);
		mSideslipListView=(SideslipMainListView) view.findViewById(R.id.list_view_friend);
		img_search=(RelativeLayout) view.findViewById(R.id.img_friend_search);
		img_search.setOnClickListener(this);
		// A missing or empty uid shows the no-friends image before any request.
		if(MyApplication.getuId()==null||MyApplication.getuId().equals("")){
			on_tice_img.setVisibility(View.VISIBLE);
		}
		adapter=new FriendAdapter(getActivity(), mSideslipListView);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the fragment becomes visible again, using the same ifFirst choice as
		// onResume.
		if (!hidden) {
			initReq(MyApplication.getAppId(getActivity()),ifFirst?0:1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(ifFirst){
			initReq(MyApplication.getAppId(getActivity()),0);
		}else{
			initReq(MyApplication.getAppId(getActivity()),1);
		}
		MobclickAgent.onPageStart("好友页面"); 
	}



	@Override
	public void onClick(View v) {
		Intent intent=new Intent(getActivity(),SearchFriendByNameActivity.class);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("好友页面"); 
	}
}
