/*
 * Searches circles by name as the user types and shows the matches in a grid. For each edit,
 * beforeTextChanged keeps the sequence in temp. afterTextChanged then either posts the current
 * text with the session token to the circle search endpoint, or hides the clear icon and drops the
 * grid's adapter when the field is empty. A response with status 0 is turned into Circle objects
 * and shown through MoreCircleAdapter, and tapping a cell opens CircleActivity with that circle's
 * id. Page visits are reported to Umeng analytics from onResume and onPause.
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
import android.widget.GridView;
import android.widget.ImageView;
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
import com.fenbelio.main.adapter.MoreCircleAdapter;
import com.fenbelio.main.modle.Circle;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCircleActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener{
	private String userId;	
	private String token;
	private GridView gridView;
	private EditText et_active;
	private TextView tv_back;
	private ProgressDialog dialog;
	private HttpUtils httpUtils;
	/**
	 * Set by beforeTextChanged, which the TextWatcher contract calls before afterTextChanged for
	 * every edit, so it is non-null by the time afterTextChanged reads its length.
	 */
	private CharSequence temp;
	private ImageView img_clear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_circle);
		// Views and listeners are bound first; the HTTP client, token and dialog are set before
		// onCreate returns, so they exist before any user edit can reach initReq.
		initCon();
		init();
	}
	
	private void init(){
		httpUtils=new HttpUtils();
		token=MyApplication.getToken();
		userId=MyApplication.getAppId(SearchCircleActivity.this);
		dialog=MyApplication.getDialog(SearchCircleActivity.this);
	}
	
	private void initCon(){
		gridView=(GridView)findViewById(R.id.gridview_search_circle);
		
		et_active=(EditText)findViewById(R.id.et_search_circle_name);
		et_active.addTextChangedListener(this);
		
		tv_back=(TextView)findViewById(R.id.tv_search_circle_back);
		tv_back.setOnClickListener(this);
		
		img_clear=(ImageView)findViewById(R.id.img_search_circle_clear);
		img_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search_circle_clear:
			img_clear.setVisibility(View.GONE);
			// Setting null text fires afterTextChanged with an empty field, which takes the else
			// branch, so no request is sent for the cleared text.
			et_active.setText(null);
			gridView.setAdapter(null);
			break;
		case R.id.tv_search_circle_back:
			finish();
			break;
		default:
			break;
		}
		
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
		// A search runs only when the field is non-empty. Typing "a" posts name=a, while deleting
		// the last character takes the else branch and empties the grid.
		if(temp.length()>0&&!et_active.getText().toString().equals("")){
			img_clear.setVisibility(View.VISIBLE);
			initReq(et_active.getText().toString());
		}else{
			img_clear.setVisibility(View.GONE);
			gridView.setAdapter(null);
		}
		
	}
	/**
	 * Sends the token and the typed text as POST body fields; the callback runs later, so each
	 * edit that leaves text in the field starts its own request.
	 */
	private void initReq(String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", content);
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://app.example/api/Circle/circleintroall",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						JSONObject job=XString.getJSONObject(responseInfo.result);
						// Only status 0 rebuilds the grid; any other status leaves whatever
						// adapter is already set.
						if(XString.getInt(job, "status")==0){
							JSONArray jar=XString.getJSONArray(job, "data");
							// Final so the click listener below can read it by the clicked
							// position after this method returns.
							final List<Circle> clist=new ArrayList<>();
							for (int i = 0; i < jar.length(); i++) {
								Circle circle=new Circle();
								JSONObject njob=XString.getJSONObject(jar, i);
								circle.setName(XString.getStr(njob, "name"));
								circle.setLogo(XString.getStr(njob, "logo"));
								// The server's num field fills the active value and cont fills the
								// join value.
								circle.setActive(XString.getStr(njob, "num"));
								circle.setJoin(XString.getStr(njob, "cont"));
								circle.setId(XString.getStr(njob, "id"));
								clist.add(circle);
							}
							MoreCircleAdapter adapter=new MoreCircleAdapter(SearchCircleActivity.this);
							adapter.setClist(clist);
							gridView.setAdapter(adapter);
							// A new listener is set on every status-0 response, replacing the last
							// one, so taps read from the most recent list.
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Intent intent=new Intent(SearchCircleActivity.this, CircleActivity.class);
									intent.putExtra("circleid",clist.get(position).getId());
									startActivity(intent);
								}
							});
						}
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page span covers the time the screen
		// is in the foreground.
		MobclickAgent.onPageStart("搜索圈子页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索圈子页面");
		MobclickAgent.onPause(this);
	}
}
