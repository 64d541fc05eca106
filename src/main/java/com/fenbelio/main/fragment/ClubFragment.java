/*
 * Fetches the signed-in user's clubs from the server and turns each entry into a Club object, with
 * an image as the empty state when there is no user id or no clubs. onCreateView runs init, which
 * sets up the HTTP client, token and progress dialog, before initCon binds the views and the
 * search bar. refresh is the single entry point for loading: it runs on resume, when the fragment
 * is shown again, and when the parent ClubsFragment calls it. A load stores the app id in myId,
 * POSTs it with the token, and fills a local list. Item taps on that list open the club detail
 * screen for that entry's cid.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.activity.SearchAboutClubActivity;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideslipMainListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 俱乐部列表页面
 */
public class ClubFragment extends Fragment implements View.OnClickListener {

    /**
     * The list whose canClick result decides whether an item tap navigates.
     */
    private SideslipMainListView list_view;
    private ImageView img_have_no_club;

    /**
     * Progress dialog from MyApplication, shown at the start of each request and dismissed in both
     * callbacks.
     */
    private ProgressDialog dialog;
    private HttpUtils httpUtils;
    /**
     * Set by refresh from the app id and sent as the "uid" body parameter.
     */
    private String myId;
    /**
     * Read once in init, so it only picks up a new token when the view is created again.
     */
    private String token;
    /* 搜索俱乐部 */
    private RelativeLayout rl_search;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init has to run before anything can call refresh, because initClubList uses dialog and
        // httpUtils. onResume comes after onCreateView, so they are set by then.
        View view = inflater.inflate(R.layout.f_club_list, null);
        init();
        initCon(view);
        return view;
    }

    private void init() {
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(getActivity());
    }

    /**
     * Public so the parent can reload this list. With no app id it sends no request: it clears the
     * adapter and shows the empty image.
     */
    public void refresh() {
        if (MyApplication.getAppId(getActivity()) != null) {
            myId = MyApplication.getAppId(getActivity());
            initClubList();
        } else {//没有id 显示没有
            list_view.setAdapter(null);
            img_have_no_club.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when becoming visible, not when being hidden.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * fragment 手动统计
         */
        MobclickAgent.onPageStart("俱乐部页面");
        // Runs on every resume, so coming back from another activity sends a new list request.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * fragment 手动统计
         */
        MobclickAgent.onPageEnd("俱乐部页面");
    }

    /**
     * 获取俱乐部列表
     */
    private void initClubList() {
        // Shown before sending; dismissed in onSuccess and onFailure alike.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "1");
        // Body carries uid, token and a fixed type of "1".
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clublist",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Only status "0" updates the views; any other status just dismisses the dialog
                // and leaves the previous state.
                if (XString.getStr(job, "status").equals("0")) {//成功
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // Final so the click listener below can capture it; a tap's position indexes
                    // into it. An entry whose parsing throws JSONException is logged and not
                    // added.
                    final List<Club> clist = new ArrayList<>();
                    if (jar.length() > 0) {
                        for (int i = 0; i < jar.length(); i++) {
                            Club club = new Club();
                            try {
                                club.setAddress(XString.getStr(jar.getJSONObject(i), "address"));//地址
                                club.setAvatar(XString.getStr(jar.getJSONObject(i), "avatar"));//封面
                                club.setBgavatar(XString.getStr(jar.getJSONObject(i), "bgavatar"));//背景
                                club.setCid(XString.getStr(jar.getJSONObject(i), "cid"));
                                club.setCreatetime(XString.getStr(jar.getJSONObject(i), "createtime"));
                                club.setFans(XString.getStr(jar.getJSONObject(i), "fans"));
                                club.setForbidden(XString.getStr(jar.getJSONObject(i), "forbidden"));
                                club.setId(XString.getStr(jar.getJSONObject(i), "id"));
                                club.setName(XString.getStr(jar.getJSONObject(i), "name"));
                                club.setPosition(XString.getStr(jar.getJSONObject(i), "position"));
                                club.setSign(XString.getStr(jar.getJSONObject(i), "sign"));
                                club.setTotal(XString.getStr(jar.getJSONObject(i), "total"));
                                club.setUid(XString.getStr(jar.getJSONObject(i), "uid"));
                                // The server field "zongren" holds the total member count and is
                                // stored as allnum.
                                club.setAllnum(XString.getStr(jar.getJSONObject(i), "zongren"));//俱乐部总人数
                                // When getStr returns null for "role", the club gets role "0"
                                // instead.
                                if (XString.getStr(jar.getJSONObject(i), "role") != null) {
                                    club.setRole(XString.getStr(jar.getJSONObject(i), "role"));
                                } else {
                                    club.setRole("0");
                                }
                                clist.add(club);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        list_view.setVisibility(View.VISIBLE);
                        img_have_no_club.setVisibility(View.GONE);
                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // When the list's canClick returns false the tap does nothing.
                                if (list_view.canClick()) {
                                    Intent intent = new Intent(getActivity(), ClubDetailActivity.class);//跳转到所选俱乐部详细页面
                                    intent.putExtra("cid", clist.get(position).getCid());//俱乐部id
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    } else {//0条数据，显示没有数据的
                        // A "data" array of length 0 hides the list and shows the no-club image.
                        list_view.setVisibility(View.GONE);
                        img_have_no_club.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only dismisses the dialog; list and image keep whatever state they had.
                dialog.dismiss();
            }
        });
    }

    private void initCon(View view) {
        list_view = (SideslipMainListView) view.findViewById(R.id.list_view_club_no_have_mine);
        img_have_no_club = (ImageView) view.findViewById(R.id.img_club_have_no_club);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search_clubs_club);
        rl_search.setOnClickListener(this);

        // Sets the starting empty state from the user id before any refresh; a null or empty uid
        // shows the image.
        if (MyApplication.getuId() == null || MyApplication.getuId().equals("")) {//没有id，显示没有
            img_have_no_club.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rl_search registers this listener, so every click opens club search.
        Intent intent = new Intent(getActivity(), SearchAboutClubActivity.class);
        getActivity().startActivity(intent);
    }
}
