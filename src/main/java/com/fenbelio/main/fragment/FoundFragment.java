/*
 * Hosts two child screens, the feed (DyncFragment) and the friends view (FoundFriendFragment), in
 * one container, and switches between them from a two-tab header that moves an underline and
 * changes the text colours. The friends tab and its filter popup need an app id; without one, taps
 * open the login screen. The popup changes the friends view between two load types by setting that
 * fragment's fields and calling its load method. ifOpenPop tracks whether the next tap on the
 * filter icon should open the popup.
 */
package com.fenbelio.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;

public class FoundFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_dync;// 动态布局
	private RelativeLayout rl_frined;// 好友布局
	private View v_dync;// 动态界面下线条
	private View v_friend;// 好友界面下线条
	private ImageView img_side;// 侧滑边栏图片
	private ImageView img_about_frined;// 切换全部/好友
	private View v_choose;// 选择好友/全部
	private PopupWindow pop;// 切换全部/好友的pop框
	/**
	 * Set back to true wherever the popup is closed, so the next tap on the filter icon opens it
	 * again.
	 */
	private boolean ifOpenPop = true;// 记录下次点击是否打开pop框
	private TextView tv_dyntic;// 发现动态
	private TextView tv_friend;// 发现好友
	private LinearLayout ll_friend;// 好友
	private LinearLayout ll_all;// 全部

	private FragmentManager fm;
	/**
	 * The child fragment now shown; switchFragment hides it before showing the target.
	 */
	private Fragment from;
	private DyncFragment dync_f;
	private FoundFriendFragment friend_f;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_found, null);
		initCom(view);

		dync_f = new DyncFragment();
		friend_f = new FoundFriendFragment();
		fm = getChildFragmentManager();
		// Only the feed is added at start; the friends fragment is added on its first selection.
		fm.beginTransaction().add(R.id.fl_found, dync_f).commit();
		from = dync_f;

		return view;
	}

	private void initCom(View view) {
		rl_dync = (RelativeLayout) view.findViewById(R.id.rl_found_dynctic);
		rl_dync.setOnClickListener(this);
		rl_frined = (RelativeLayout) view.findViewById(R.id.rl_found_frined_circle);
		rl_frined.setOnClickListener(this);
		v_dync = view.findViewById(R.id.v_found_dynctic);
		v_dync.setOnClickListener(this);
		v_friend = view.findViewById(R.id.v_found_frined);
		v_friend.setOnClickListener(this);
		img_side = (ImageView) view.findViewById(R.id.img_found_side_wd);
		img_side.setOnClickListener(this);
		img_about_frined = (ImageView) view.findViewById(R.id.img_found_about_frined);
		img_about_frined.setOnClickListener(this);
		v_choose = view.findViewById(R.id.v_found_choose_which);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_found_choose, null);
		contentView.findViewById(R.id.ll_found_choose_all).setOnClickListener(this);
		contentView.findViewById(R.id.ll_found_choose_friend).setOnClickListener(this);
		// The popup wraps its content, and its two options route their clicks back to onClick.
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_dyntic = (TextView) view.findViewById(R.id.tv_found_dyntic);
		tv_friend = (TextView) view.findViewById(R.id.tv_found_friend);

	}

	// 统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现模块");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发现模块");
	}

	@Override
	public void onClick(View v) {

		// A new transaction is begun on every click, but it is committed only by the two tab cases
		// through switchFragment.
		FragmentTransaction choice = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.img_found_side_wd:// 侧滑
			((MainActivity) getActivity()).getDl_side().open();
			break;
		// 发现动态
		case R.id.rl_found_dynctic:
			// Leaving the friends tab closes the filter popup so it does not stay over the feed.
			if (pop != null) {
				if (pop.isShowing()) {
					ifOpenPop = true;
					pop.dismiss();
				}
			}
			v_dync.setVisibility(View.VISIBLE);
			v_friend.setVisibility(View.GONE);
			tv_dyntic.setTextColor(getResources().getColor(R.color.all_title_color));
			tv_friend.setTextColor(getResources().getColor(R.color.new_text_color));

			img_about_frined.setVisibility(View.GONE);

			switchFragment(from, dync_f, choice);
			from = dync_f;
			break;

		// 发现好友
		case R.id.rl_found_frined_circle:
			if (MyApplication.getAppId(getActivity()) == null) {// 未登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {// 已登录
				v_dync.setVisibility(View.GONE);
				v_friend.setVisibility(View.VISIBLE);
				tv_friend.setTextColor(getResources().getColor(R.color.all_title_color));
				tv_dyntic.setTextColor(getResources().getColor(R.color.new_text_color));

				img_about_frined.setVisibility(View.VISIBLE);

				switchFragment(from, friend_f, choice);
				from = friend_f;
			}
			break;

		// pop切换全部好友
		case R.id.img_found_about_frined:
			if (MyApplication.getAppId(getActivity()) == null) {// 未登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {// 已经登录
				if (ifOpenPop) {
					ifOpenPop = false;
					pop.showAsDropDown(v_choose);
				} else {
					ifOpenPop = true;
					pop.dismiss();
				}
			}
			break;
		// 查看所有
		case R.id.ll_found_choose_all:// 刷新数据
			ifOpenPop = true;
			pop.dismiss();
			// The friends list is emptied and paging reset before reloading with load type 1; the
			// friends option below does the same with type 2.
			friend_f.allDlist.clear();
			friend_f.nowpage = 1;

			friend_f.lodingType = 1;
			friend_f.initDync();
			break;
		// 查看好友
		case R.id.ll_found_choose_friend:// 刷新数据
			ifOpenPop = true;
			pop.dismiss();
			friend_f.allDlist.clear();
			friend_f.nowpage = 1;

			friend_f.lodingType = 2;
			friend_f.initDync();
			break;
		}
	}

	// 替换Fragment
	private void switchFragment(Fragment from, Fragment to, FragmentTransaction begin) {
		// The first switch to a fragment adds it to the container; after that it is only shown
		// again, so its state is kept while hidden.
		if (from != null && to != null) {
			if (!to.isAdded()) {
				begin.hide(from).add(R.id.fl_found, to).commit();
			} else {
				begin.hide(from).show(to).commit();
			}
		}
	}

	// 当前Fragment隐藏
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The popup is closed whenever this fragment is hidden or shown, and the flag is reset so
		// the next tap opens it.
		if (pop != null) {
			if (pop.isShowing()) {
				ifOpenPop = true;
				pop.dismiss();
			}
		}
	}
}
