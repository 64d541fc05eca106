/*
 * Shows a club's people screen with two tabs, the member list and the club dynamics, in one
 * container. onCreate adds the member fragment first and records it in from. Each tab tap recolors
 * the labels and moves the underline. switchFragment then hides the current fragment and adds or
 * shows the target, and from is updated to that target. getClubId gives the club id from the
 * nowCid extra.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.fragment.IntDynFragment;
import com.fenbelio.main.fragment.MemberListFragment;

public class AboutClubPeopleActivity extends AppCompatActivity implements View.OnClickListener{

	private ImageView img_back;
	private TextView tv_indy;
	private TextView tv_member;
	private RelativeLayout rl_intdyn;
	private RelativeLayout rl_member;
	private View v_member;
	private View v_intdyn;
	private MemberListFragment member_f;
	private IntDynFragment intdyn_f;
	private FragmentManager fm;
	/**
	 * Always the fragment currently visible in the container; it must be updated after every
	 * switch, or the next hide targets the wrong fragment.
	 */
	private Fragment from;
	private String clubId;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_club_people);
		intent = getIntent();
		clubId = intent.getStringExtra("nowCid");
		initCom();
		member_f = new MemberListFragment();
		intdyn_f = new IntDynFragment();
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Only the member fragment is added here; the dynamics fragment is added on its first tab
		// tap.
		ft.add(R.id.fl_about_club_people, member_f).commit();
		from = member_f;
	}

	private void initCom() {
		rl_member = (RelativeLayout) findViewById(R.id.rl_about_club_member_list);
		rl_member.setOnClickListener(this);
		
		rl_intdyn = (RelativeLayout) findViewById(R.id.rl_about_club_int_dyn);
		rl_intdyn.setOnClickListener(this);
		 
		img_back = (ImageView) findViewById(R.id.img_about_club_back);
		img_back.setOnClickListener(this);
		
		v_member = findViewById(R.id.v_about_club_member);
		v_intdyn = findViewById(R.id.v_about_club_intdyn);
		
		tv_indy = (TextView) findViewById(R.id.tv_club_indy);
		tv_member = (TextView) findViewById(R.id.tv_club_member);
		
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_about_club_back:
			finish();
		
			break;
		case R.id.rl_about_club_member_list:
			v_member.setVisibility(View.VISIBLE);
			v_intdyn.setVisibility(View.GONE);
			tv_indy.setTextColor(getResources().getColor(R.color.new_text_color));
			tv_member.setTextColor(getResources().getColor(R.color.all_title_color));
			// 成员列表fragment
			FragmentTransaction ft_begin1 = fm.beginTransaction();
			switchFragment(from, member_f, ft_begin1);
			from = member_f;
		
			break;
		case R.id.rl_about_club_int_dyn:
			v_member.setVisibility(View.GONE);
			v_intdyn.setVisibility(View.VISIBLE);
			tv_member.setTextColor(getResources().getColor(R.color.new_text_color));
			tv_indy.setTextColor(getResources().getColor(R.color.all_title_color));
			// 俱乐部动态fragment
			FragmentTransaction ft_begin2 = fm.beginTransaction();
			switchFragment(from, intdyn_f, ft_begin2);
			from = intdyn_f;
			
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * A fragment is added once and afterwards only hidden and shown, so each keeps its views and
	 * state between switches. Tapping the tab already shown passes the same fragment as from and
	 * to, which is hidden and shown again in one commit.
	 */
	private void switchFragment(Fragment from, Fragment to, FragmentTransaction begin) {
		if (from == null || to == null) {
			return;
		}
		if (!to.isAdded()) {
			begin.hide(from).add(R.id.fl_about_club_people, to).commit();
		} else {
			begin.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
		}
	}
	
	/**
	 * 不保存实例状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 
	 * @return 当前俱乐部的cid
	 */
	public String getClubId(){
		// Null when the activity was started without a nowCid extra.
		return clubId;
	}
}
