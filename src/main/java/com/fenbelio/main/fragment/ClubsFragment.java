/*
 * Hosts two child fragments, the club list and a club ranking, in the fl_club container and
 * switches between them from two tabs. Each tab switch toggles that tab's underline view and text
 * colour. The same click handler opens the side drawer of the host MainActivity and the add-club
 * screen, sending users without an id to login first. from always names the visible child:
 * onCreateView adds only club_f and sets from to it, and each tab tap hides from and then adds or
 * shows the target. When this fragment is shown again, onHiddenChanged refreshes whichever child
 * from names.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.AddClubActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;

/**
 * 俱乐部页面
 */
public class ClubsFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rl_club;
    private ImageView img_side;
    private ImageView img_add_club;
    private RelativeLayout rl_toptenz;
    private FragmentManager fm;
    private View v_club;
    private View v_toptenz;

    /**
     * Created once per onCreateView and kept so refresh can be called on it directly.
     */
    private ClubFragment club_f;//俱乐部列表fragment
    private ToptenzFragment toptenz_f;//俱乐部排行榜
    private TextView tv_club;
    private TextView tv_top;
    /**
     * The visible child; each tab branch must update it after switching, because the next switch
     * hides whatever it points to.
     */
    private Fragment from;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_club, null);
        initCon(view);
        club_f = new ClubFragment();
        toptenz_f = new ToptenzFragment();
        fm = getChildFragmentManager();
        // toptenz_f is not added here; the first switch to it adds it.
        fm.beginTransaction().add(R.id.fl_club, club_f).commit();
        from = club_f;
        return view;
    }

    private void initCon(View view) {
        rl_club = (RelativeLayout) view.findViewById(R.id.rl_clubs_club);
        rl_club.setOnClickListener(this);
        rl_toptenz = (RelativeLayout) view.findViewById(R.id.rl_clubs_toptenz);
        rl_toptenz.setOnClickListener(this);
        v_club = view.findViewById(R.id.v_clubs_club);
        v_toptenz = view.findViewById(R.id.v_clubs_toptenz);
        img_side = (ImageView) view.findViewById(R.id.img_club_side_wd);
        img_side.setOnClickListener(this);
        img_add_club = (ImageView) view.findViewById(R.id.img_clubs_add_club);
        img_add_club.setOnClickListener(this);

        tv_club = (TextView) view.findViewById(R.id.tv_club_club);
        tv_top = (TextView) view.findViewById(R.id.tv_club_top);
    }

    @Override
    public void onClick(View v) {
        // A new transaction is started on every click, but only the two tab branches commit it,
        // through switchFragment.
        FragmentTransaction choice = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.img_club_side_wd://打开侧滑
                ((MainActivity) getActivity()).getDl_side().open();
                break;
            case R.id.rl_clubs_toptenz://排行榜
                v_toptenz.setVisibility(View.VISIBLE);
                v_club.setVisibility(View.GONE);
                tv_top.setTextColor(getResources().getColor(R.color.all_title_color));
                tv_club.setTextColor(getResources().getColor(R.color.new_text_color));
                // On the first tap, toptenz_f is not added, so the transaction hides club_f and
                // adds it; later taps only hide and show.
                switchFragment(from, toptenz_f, choice);
                from = toptenz_f;
                break;
            case R.id.rl_clubs_club://俱乐部列表
                v_club.setVisibility(View.VISIBLE);
                v_toptenz.setVisibility(View.GONE);
                tv_club.setTextColor(getResources().getColor(R.color.all_title_color));
                tv_top.setTextColor(getResources().getColor(R.color.new_text_color));
                // Tapping the tab that is already shown passes the same fragment as from and to,
                // so it is hidden and shown in one transaction.
                switchFragment(from, club_f, choice);
                from = club_f;
                break;
            case R.id.img_clubs_add_club://添加俱乐部
                // A null or empty uid shows a toast and opens login instead of add-club.
                if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {//没有id，去登录
                    Intent intent_go = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(intent_go);
                } else {
                    Intent intent = new Intent(getActivity(), AddClubActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment from, Fragment to, FragmentTransaction begin) {
        // If either fragment is null, nothing happens and the transaction is never committed.
        if (from != null && to != null) {
            if (!to.isAdded()) {
                begin.hide(from).add(R.id.fl_club, to).commit();
            } else {
                begin.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * fragment 手动统计
         */
        MobclickAgent.onPageStart("俱乐部模块");
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * fragment 手动统计
         */
        MobclickAgent.onPageEnd("俱乐部模块");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Needs an app id and must be becoming visible. Only the current child is refreshed; the
        // other reloads on its own when it is shown.
        if (MyApplication.getAppId(getActivity()) != null) {
            if (!hidden) {
                if (from == club_f) {
                    club_f.refresh();
                } else if (from == toptenz_f) {
                    toptenz_f.refresh();
                }
            }
        }
    }
}
