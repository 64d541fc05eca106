/*
 * Shows a two-tab friends screen and an add-friend popup, swapping a message-list child and a
 * friend-list child inside the fl_friends container of its own layout. onCreateView builds the
 * popup, binds the header views and resets the popup state, then adds the message child and
 * records it in `from`. Each tab click restyles the underline bars and labels, then calls
 * switchFragment with `from` and updates `from`, so the next switch hides whichever child is
 * showing. The popShowable flag and the checked state of img_add are reset together by
 * setDialogStatus, which onCreateView, tab clicks, resume and un-hiding all call.
 */
package com.fenbelio.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.AddFriendsByPhoneActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.NearFriendsActivity;

/**
 * 好友Fragment
 */
public class FriendsFragment extends Fragment implements View.OnClickListener {

    private View friendNoView;
    private ImageView img_side;

    /**
     * Popup holding the nearby, recommended and phone-contacts entries, built once in init and
     * anchored under friendNoView when shown.
     */
    private PopupWindow pop;
    /**
     * True when the next click on the add icon should open the popup; set false while the popup is
     * open.
     */
    private boolean popShowable = true;
    private int gray = Color.parseColor("#999999");

    private TextView tv_friend, tv_leave;
    private RadioButton img_add;// 添加好友小图标
    private View view_frind, view_leave;// 蓝色条
    private LinearLayout ll_near, ll_tj, ll_phone;

    private FragmentManager fm;
    /**
     * Child currently shown in fl_friends; switchFragment hides it before showing the new one.
     */
    private Fragment from;
    private RelativeLayout rl_friend, rl_leave;
    private LeaveMsgFragment leaveMsgFragment;
    private FriendFragment friendFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_friends, null);
        init();
        initCon(view);
        // Must run after initCon, because setDialogStatus touches img_add, which is null until
        // initCon binds it.
        setDialogStatus();
        leaveMsgFragment = new LeaveMsgFragment();
        friendFragment = new FriendFragment();
        // Children are managed by the activity's support manager, while their container id belongs
        // to this fragment's layout.
        fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft_first = fm.beginTransaction();
        ft_first.add(R.id.fl_friends, leaveMsgFragment).commit();
        // The message tab is the starting tab; friendFragment is not added until the first switch
        // to it.
        from = leaveMsgFragment;
        return view;
    }

    private void init() {
        // 初始化PopupWindow
        pop = new PopupWindow(getActivity());
        // Popup is not focusable; it is closed explicitly through setDialogStatus or by the entry
        // clicks.
        pop.setFocusable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_add_friend, null);
        ll_near = (LinearLayout) view.findViewById(R.id.ll_near_people);
        ll_near.setOnClickListener(this);
        ll_tj = (LinearLayout) view.findViewById(R.id.ll_tuijian_people);
        ll_tj.setOnClickListener(this);
        ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone_people);
        ll_phone.setOnClickListener(this);

        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initCon(View view) {
        rl_friend = (RelativeLayout) view.findViewById(R.id.btn_friends_friend);
        rl_friend.setOnClickListener(this);
        rl_leave = (RelativeLayout) view.findViewById(R.id.btn_friends_leave_msg);
        rl_leave.setOnClickListener(this);
        view_frind = view.findViewById(R.id.v_friends_friend);
        view_leave = view.findViewById(R.id.v_friends_leave);
        img_add = (RadioButton) view.findViewById(R.id.img_add_friend);
        img_add.setOnClickListener(this);

        friendNoView = view.findViewById(R.id.v_friend_no);
        img_side = (ImageView) view.findViewById(R.id.img_friends_side_wd);
        img_side.setOnClickListener(this);
        tv_friend = (TextView) view.findViewById(R.id.tv_friends_friend);
        tv_leave = (TextView) view.findViewById(R.id.tv_friends_leave);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click, but only the two tab cases commit it through
        // switchFragment.
        FragmentTransaction ft = fm.beginTransaction();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_friends_leave_msg:
                setDialogStatus();
                view_frind.setVisibility(View.GONE);
                view_leave.setVisibility(View.VISIBLE);
                tv_friend.setTextColor(getResources().getColor(R.color.new_text_color));
                tv_leave.setTextColor(getResources().getColor(R.color.all_title_color));
                switchFragment(from, leaveMsgFragment, ft);
                from = leaveMsgFragment;
                break;
            case R.id.btn_friends_friend:
                setDialogStatus();
                view_frind.setVisibility(View.VISIBLE);
                view_leave.setVisibility(View.GONE);
                tv_leave.setTextColor(getResources().getColor(R.color.new_text_color));
                tv_friend.setTextColor(getResources().getColor(R.color.all_title_color));
                switchFragment(from, friendFragment, ft);
                from = friendFragment;
                break;
            case R.id.img_add_friend:
                // A stored login_id in the login_sp preferences counts as logged in; without one
                // the login screen opens instead of the popup.
                if (getActivity().getSharedPreferences("login_sp", Context.MODE_PRIVATE).getString("login_id", null) != null) {
                    if (popShowable) {
                        // Unchecks the icon while the popup is open; setDialogStatus checks it
                        // again, so a second click closes the popup.
                        img_add.setChecked(false);
                        popShowable = false;
                        pop.showAsDropDown(friendNoView);
                    } else {
                        setDialogStatus();
                    }
                } else {
                    // 如果未登录，跳转到登录界面
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // 弹出侧拉栏
            case R.id.img_friends_side_wd:
                ((MainActivity) getActivity()).getDl_side().open();
                break;
            //附近的大神
            case R.id.ll_near_people:
                intent = new Intent(getActivity(), NearFriendsActivity.class);
                // The nearby and recommended entries open the same activity and differ only in
                // this extra (88 here, 22 below).
                intent.putExtra("reomornear", 88);
                pop.dismiss();
                getActivity().startActivity(intent);
                break;
            //推荐的大神
            case R.id.ll_tuijian_people:
                intent = new Intent(getActivity(), NearFriendsActivity.class);
                intent.putExtra("reomornear", 22);
                pop.dismiss();
                getActivity().startActivity(intent);
                break;
            //手机通讯录大神
            case R.id.ll_phone_people:
                Intent intent_phone = new Intent(getActivity(), AddFriendsByPhoneActivity.class);
                pop.dismiss();
                getActivity().startActivity(intent_phone);
                break;
        }
    }

    // FragmentTransaction用于Fragment之间的切换替换等
    private void switchFragment(Fragment from, Fragment to, FragmentTransaction fts) {
        if (from != null && to != null) {
            if (!to.isAdded()) {
                fts.hide(from).add(R.id.fl_friends, to).commit();
            } else {
                fts.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The popup is reset only when MyApplication.getAppId returns a non-null id.
        if (MyApplication.getAppId(getActivity()) != null){
            setDialogStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 为了更新添加(+)的状态
        setDialogStatus();

        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("好友模块");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("好友模块");
    }

    /**
     * Returns the add icon and popup to the closed state: icon checked, flag true, popup
     * dismissed; the null check covers any call made before init creates the popup.
     */
    public void setDialogStatus() {
        img_add.setChecked(true);
        popShowable = true;
        if (pop != null) {
            pop.dismiss();
        }
    }
}
