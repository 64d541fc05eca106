/*
 * Splash screen. Two seconds after onCreate it opens MainActivity and finishes itself. If it was
 * launched with a data URI, it copies the URI's img, shareurl and openurl query values into the
 * extras img, surl and rurl, and sets the "hfive" flag in the "HFive" preferences.
 */
package com.fenbelio.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 启动页面
 */
public class StartActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);	
		// Runs on the Timer's background thread, not on the UI thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				if(StartActivity.this.getIntent().getData()!=null){
					Uri uridata = StartActivity.this.getIntent().getData();
					String shareImg = uridata.getQueryParameter("img");
					String shareUrl = uridata.getQueryParameter("shareurl");
					String readUrl = uridata.getQueryParameter("openurl");
					intent.putExtra("img",shareImg);
					intent.putExtra("surl",shareUrl);
					intent.putExtra("rurl",readUrl);
					SharedPreferences sp_jump = StartActivity.this.getSharedPreferences("HFive", Context.MODE_PRIVATE);
					// commit writes the flag synchronously, before startActivity is called.
					sp_jump.edit().putBoolean("hfive",true).commit();
				}
				StartActivity.this.startActivity(intent);
				StartActivity.this.finish();
			}
		};
		Timer timer = new Timer();
		// A one-shot run after 2000 ms.
		timer.schedule(task, 2000);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动页面"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动页面");
		MobclickAgent.onPause(this);
	}
}
