/*
 * Looks up a club member by the code typed into the field and shows that member's card. Each
 * non-empty edit posts the token, user id, the club id from the launch intent's "cid" extra and
 * the code. A status-0 reply fills the panel with avatar, role badge, name, code and score and
 * remembers the returned code. Tapping the panel opens PointsOutActivity with the club id and that
 * code. Emptying or clearing the field hides both the clear icon and the panel.
 */
package com.fenbelio.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;

public class SearchPointsActivity extends AppCompatActivity implements
		View.OnClickListener, TextWatcher {
	private HttpUtils httpUtils;
	private String token;
	private EditText et_points;
	private ImageView img_clear;
	private CharSequence temp;
	private ImageView img_icon;
	private ImageView img_duty;
	private TextView tv_name;
	private TextView tv_code;
	private TextView tv_score;
	private String myId;
	private ProgressDialog dialog;
	/**
	 * Launch intent, kept so cid can be read from its "cid" extra; cid stays null if the extra is
	 * absent.
	 */
	private Intent intent;
	private String cid;
	private ImageLoader imageLoader;
	private LinearLayout ll_have;
	/**
	 * Code from the most recent status-0 lookup; null until one succeeds, and forwarded when the
	 * panel is tapped.
	 */
	private String nowcode;
	private ImageView img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_points);
		init();
		initCom();
	}

	private void initCom() {
		et_points = (EditText) findViewById(R.id.et_search_points_out);
		et_points.addTextChangedListener(this);
		img_clear = (ImageView) findViewById(R.id.img_points_out_clear_data);
		img_clear.setOnClickListener(this);
		img_icon = (ImageView) findViewById(R.id.img_points_out_icon);
		img_duty = (ImageView) findViewById(R.id.img_points_out_duty);
		ll_have = (LinearLayout) findViewById(R.id.ll_points_out_search_success);
		ll_have.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_points_out_name);
		tv_code = (TextView) findViewById(R.id.tv_points_out_member_code);
		tv_score = (TextView) findViewById(R.id.tv_points_out_member_score);
		img_back = (ImageView) findViewById(R.id.img_back_points_search);
		img_back.setOnClickListener(this);
	}

	private void init() {
		httpUtils = new HttpUtils();
		myId = MyApplication.getAppId(this);
		token = MyApplication.getToken();
		dialog = MyApplication.getDialog(this);
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised here because the response handler calls displayImage on
		// it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		intent = getIntent();
		cid = intent.getStringExtra("cid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_points_search:
			finish();
			break;
		case R.id.img_points_out_clear_data:
			img_clear.setVisibility(View.GONE);
			// Null text fires afterTextChanged with an empty field, and its else branch also hides
			// the result panel.
			et_points.setText(null);
			break;
		case R.id.ll_points_out_search_success:
			// Local Intent for the next screen, separate from the intent field that holds this
			// screen's launch intent.
			Intent intent = new Intent(this, PointsOutActivity.class);
			intent.putExtra("clubId", cid);
			// The panel is made visible in the same success handler that sets nowcode, so a
			// visible panel always has a code from a lookup.
			intent.putExtra("memberCode", nowcode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		this.temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing "12" posts code=12; erasing back to an empty field hides the icon and panel
		// without a request.
		if (temp.length() > 0 && !et_points.getText().toString().equals("")) {
			initReq(et_points.getText().toString());
			img_clear.setVisibility(View.VISIBLE);
		} else {
			img_clear.setVisibility(View.GONE);
			ll_have.setVisibility(View.GONE);
		}
	}

	private void initReq(String code) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uid", myId);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("code", code);
		// Each qualifying edit sends its own request, and each reply updates or hides the same
		// panel.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/club/clubgivescore", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject job = XString.getJSONObject(responseInfo.result);
						if (XString.getInt(job, "status") == 0) {
							ll_have.setVisibility(View.VISIBLE);
							JSONObject data_job = XString.getJSONObject(job,
									"data");
							// A role string other than 0 to 4 matches none of the branches below
							// and leaves the badge image as it was.
							JSONObject user_job = XString.getJSONObject(
									data_job, "user");
							// The returned avatar path is appended to the uploads base and drawn
							// with the shared round-image options.
							imageLoader.displayImage("http://app.example/Uploads/"
									+ XString.getStr(user_job, "avatar"),
									img_icon, RoundPhoto.getRoundOptions());
							// Club role badge: 0 member, 1 chairman, 2 vice chairman, 3 rideman, 4 vice rideman
							if (XString.getStr(user_job, "role").equals("0")) {
								img_duty.setImageResource(R.mipmap.new_mebmer);
							} else if (XString.getStr(user_job, "role").equals(
									"1")) {
								img_duty.setImageResource(R.mipmap.new_chairman);
							} else if (XString.getStr(user_job, "role").equals(
									"2")) {
								img_duty.setImageResource(R.mipmap.new_vice_chairman);
							} else if (XString.getStr(user_job, "role").equals(
									"3")) {
								img_duty.setImageResource(R.mipmap.new_rideman);
							} else if (XString.getStr(user_job, "role").equals(
									"4")) {
								img_duty.setImageResource(R.mipmap.new_vice_rideman);
							}
							tv_name.setText(XString.getStr(user_job, "name"));
							tv_code.setText(XString.getStr(user_job, "code"));
							// Taken from the response rather than the typed text, so the tap
							// forwards the code the server returned.
							nowcode = XString.getStr(user_job, "code");
							tv_score.setText(XString.getStr(user_job, "score"));

						} else {
							// A non-zero status hides the panel, and with it the tap that would
							// open the next screen.
							ll_have.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}
}
