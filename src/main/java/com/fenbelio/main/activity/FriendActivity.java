/*
 * Hosts two tabs, leave-messages and friends, in the fl_friends container, plus an add-friend
 * popup. onCreate builds the popup in init and binds views in initCon. It then adds the
 * leave-message fragment as the first visible tab and records it in `from`. onClick handles every
 * tap. The tab buttons restyle the headers and call switchFragment, which hides the current
 * fragment and adds or shows the target. The add button toggles the popup for logged-in users, and
 * the popup rows dismiss it and launch another screen. ifOpenPop and img_add's checked state
 * change together through setDialogStatus, which also runs on each resume.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.R;
import com.fenbelio.main.fragment.FriendFragment;
import com.fenbelio.main.fragment.LeaveMsgFragment;

public class FriendActivity extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager fm;
    private RelativeLayout rl_friend;
    private RelativeLayout rl_leave;
    private FriendFragment friendFragment;
    private LeaveMsgFragment leaveMsgFragment;
    /**
     * This is the fragment currently shown. switchFragment hides it, so it must always point at
     * the fragment last added or shown; it starts as leaveMsgFragment.
     */
    private Fragment from;
    private View view_frind;
    private View view_leave;
    private RadioButton img_add;
    private PopupWindow pop;
    private RelativeLayout ll_near;
    private RelativeLayout ll_phone;
    private RelativeLayout ll_tj;
    private View vw;
    /**
     * true means the next tap on img_add opens the popup. false means the popup is open and the
     * next tap closes it.
     */
    private boolean ifOpenPop = true;
    private TextView tv_friend;
    private TextView tv_leave;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        // Both init and initCon must finish inside onCreate, because onResume then calls
        // setDialogStatus, which uses pop and img_add.
        init();
        initCon();
        leaveMsgFragment = new LeaveMsgFragment();
        friendFragment = new FriendFragment();
        fm = getSupportFragmentManager();
        FragmentTransaction ft_first = fm.beginTransaction();
        // Only the leave-message fragment is added now. friendFragment is added the first time its
        // tab is tapped, through switchFragment's not-yet-added branch.
        ft_first.add(R.id.fl_friends,leaveMsgFragment).commit();
        from = leaveMsgFragment;
    }

    private void initCon() {
        rl_friend = (RelativeLayout) findViewById(R.id.btn_friends_friend);
        rl_friend.setOnClickListener(this);
        rl_leave = (RelativeLayout) findViewById(R.id.btn_friends_leave_msg);
        rl_leave.setOnClickListener(this);
        view_frind = findViewById(R.id.v_friends_friend);
        view_leave = findViewById(R.id.v_friends_leave);
        img_add = (RadioButton) findViewById(R.id.img_add_friend);
        img_add.setOnClickListener(this);
        vw = findViewById(R.id.v_friend_no);
        tv_friend = (TextView) findViewById(R.id.tv_friends_friend);
        tv_leave = (TextView) findViewById(R.id.tv_friends_leave);
        img_back = (ImageView) findViewById(R.id.img_back_friend);
        img_back.setOnClickListener(this);
    }

    private void init() {
        pop = new PopupWindow(this);
        // The popup is not focusable, so it does not take input focus and the add button stays
        // reachable for the toggle in onClick.
        pop.setFocusable(false);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(this).inflate(R.layout.pop_add_friend,null);
        ll_near = (RelativeLayout) view.findViewById(R.id.ll_near_people);
        ll_near.setOnClickListener(this);
        ll_tj = (RelativeLayout) view.findViewById(R.id.ll_tuijian_people);
        ll_tj.setOnClickListener(this);
        ll_phone = (RelativeLayout) view.findViewById(R.id.ll_phone_people);
        ll_phone.setOnClickListener(this);
        pop.setContentView(view);
        // WRAP_CONTENT sizes the popup to its inflated rows.
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // A transaction can be committed only once, so a fresh one is begun on every click. Only
        // the two tab cases pass it on to switchFragment.
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()){
            case R.id.img_back_friend:
                finish();
                break;
            case R.id.btn_friends_leave_msg:
                // Switching tabs first closes any open popup and resets the add button to its
                // closed state.
                setDialogStatus();
                view_frind.setVisibility(View.GONE);
                view_leave.setVisibility(View.VISIBLE);
                // The inactive tab's label gets new_text_color and the active one gets
                // all_title_color; the friend case below mirrors this.
                tv_friend.setTextColor(getResources().getColor(R.color.new_text_color));
                tv_leave.setTextColor(getResources().getColor(R.color.all_title_color));
                // `from` is updated after the switch so the next tab tap hides this fragment.
                switchFragment(from,leaveMsgFragment,ft);
                from = leaveMsgFragment;
                break;
            case R.id.btn_friends_friend:
                setDialogStatus();
                view_frind.setVisibility(View.VISIBLE);
                view_leave.setVisibility(View.GONE);
                tv_leave.setTextColor(getResources().getColor(R.color.new_text_color));
                tv_friend.setTextColor(getResources().getColor(R.color.all_title_color));
                switchFragment(from,friendFragment,ft);
                from = friendFragment;
                break;
            case R.id.img_add_friend:
                // Login is judged by whether "login_id" exists in the "login_sp" preferences. A
                // missing key yields null and sends the user to LoginActivity instead.
                SharedPreferences sp = getSharedPreferences("login_sp",MODE_PRIVATE);
                String myId = sp.getString("login_id", null);
                if (myId!=null){
                    // Toggles the add-friend popup
                    if (ifOpenPop) {
                        // The button is unchecked while the popup is open; setDialogStatus checks
                        // it again when the popup closes.
                        img_add.setChecked(false);
                        ifOpenPop = false;
                        // The popup drops down from vw, not from the add button itself.
                        pop.showAsDropDown(vw);
                    } else
                        setDialogStatus();
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_near_people:
                Intent intent = new Intent(this,NearFriendsActivity.class);
                // Both NearFriendsActivity rows differ only in the "reomornear" extra: 88 here, 22
                // for ll_tj.
                intent.putExtra("reomornear",88);
                // The popup is dismissed before the launch. ifOpenPop stays false until onResume's
                // setDialogStatus resets it on return.
                pop.dismiss();
                startActivity(intent);
                break;
            case R.id.ll_tuijian_people:
                Intent intent1 = new Intent(this,NearFriendsActivity.class);
                intent1.putExtra("reomornear",22);
                pop.dismiss();
                startActivity(intent1);
                break;
            case R.id.ll_phone_people:
                Intent intent_phone = new Intent(this,AddFriendsByPhoneActivity.class);
                pop.dismiss();
                startActivity(intent_phone);
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to,FragmentTransaction fts) {
        // If either fragment is null, nothing is committed and the transaction begun in onClick is
        // dropped.
        if (from!=null&&to!=null){
            // A fragment is added on its first visit and only shown on later visits. Because
            // fragments are hidden rather than replaced, each keeps its view and state across tab
            // switches.
            if (!to.isAdded()){
                fts.hide(from).add(R.id.fl_friends,to).commit();
            }else {
                fts.hide(from).show(to).commit();
            }
        }
    }

    public void setDialogStatus(){
        // Restores the closed state: the button is checked, ifOpenPop is true, and the next add
        // tap opens the popup.
        img_add.setChecked(true);
        ifOpenPop = true;
        if (pop!=null) {
            pop.dismiss();
        }
    }

    /**
     * 不保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on every resume means that coming back from a launched screen or from login
        // leaves the popup closed and the toggle consistent.
        setDialogStatus();
        // The page name is paired with onPageEnd in onPause under the same string, so the
        // analytics start and end calls match.
        MobclickAgent.onPageStart("好友模块");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("好友模块");
        MobclickAgent.onPause(this);
    }
}
