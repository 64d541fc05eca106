/*
 * Searches the user's friend list by name on each edit and lists the matches. afterTextChanged
 * shows the shared progress dialog and posts the token, user id, page "1" and the typed name; both
 * callbacks dismiss the dialog. Each element of the response's data array becomes an AboutPeople
 * row shown through InviteAdapter, and a tap opens LeaveMsgActivity with that person's ids and
 * name. An empty field or the clear icon empties the list, and the other text view closes the
 * screen.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenbelio.main.adapter.InviteAdapter;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendByNameActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher{
	private String token;
	private String userId;
	private EditText et_name;
	private TextView tv_search;
	private HttpUtils httpUtils;
	private ImageView img_clear;
	private CharSequence temp;
	private ListView list_view;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend_by_name);
		init();
		// init runs first so the dialog and HTTP client exist before initCon attaches the text
		// listener whose callback uses them.
		initCon();
	}

	private void init() {
		httpUtils = new HttpUtils();
		token = MyApplication.getToken();
		userId = MyApplication.getAppId(SearchFriendByNameActivity.this);
		dialog=MyApplication.getDialog(SearchFriendByNameActivity.this);
	}
	private void initCon(){
		list_view=(ListView)findViewById(R.id.list_view_friend_search);
		et_name=(EditText)findViewById(R.id.et_name_friend);
		et_name.addTextChangedListener(this);
		tv_search=(TextView)findViewById(R.id.tv_friend_search);
		tv_search.setOnClickListener(this);
		img_clear=(ImageView)findViewById(R.id.img_friend_clear_data);
		img_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_friend_clear_data:
			img_clear.setVisibility(View.GONE);
			// Null text triggers afterTextChanged with an empty field, whose else branch clears
			// the list and hides the icon again without sending a request.
			et_name.setText(null);
			list_view.setAdapter(null);
			break;
		case R.id.tv_friend_search:
			// This view only closes the screen; searching happens through the text listener, not
			// through a click.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always asks for page "1", so only that page of matching friends is shown for a given name.
	 */
	private void initSearch(String search_name) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("name", search_name);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/user/GetMyFriendList", params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						JSONObject job=XString.getJSONObject(responseInfo.result);
						// Read without checking a status field: every successful response is
						// parsed straight from its data array.
						JSONArray jar=XString.getJSONArray(job, "data");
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
							plist.add(people);
						}
						InviteAdapter adapter=new InviteAdapter(plist, SearchFriendByNameActivity.this);
						list_view.setAdapter(adapter);
						// Reset on each response so the positions index the list built in this
						// call.
						list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent intent=new Intent(SearchFriendByNameActivity.this, LeaveMsgActivity.class);
								// puid carries the row's uid, poid its fuid and pname its name.
								intent.putExtra("puid", plist.get(position).getUid());
								intent.putExtra("poid", plist.get(position).getFuid());
								intent.putExtra("pname", plist.get(position).getName());
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp=s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The dialog is shown before the request is sent and is dismissed in both onSuccess and
		// onFailure.
		if(temp.length()>0&&!et_name.getText().toString().equals("")){
			dialog.show();
			initSearch(et_name.getText().toString());
			img_clear.setVisibility(View.VISIBLE);
		}else{
			list_view.setAdapter(null);
			img_clear.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page span that onPause ends, so the span matches the time the
		// screen is visible.
		MobclickAgent.onPageStart("搜索好友页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索好友页面");
		MobclickAgent.onPause(this);
	}
}
