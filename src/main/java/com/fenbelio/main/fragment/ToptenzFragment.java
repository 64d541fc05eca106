/*
 * Shows a list of clubs loaded from a club-list endpoint, and from it opens a club's detail screen
 * or a search screen. onCreateView sets up the HTTP client, the saved id, the token and the
 * progress dialog. After that, onResume and onHiddenChanged call refresh, which loads through
 * initClubList when an app id exists and clears the list otherwise. initClubList posts the
 * request, turns each element of the response's data array into a Club, and binds the clubs
 * through ToptenzAdapter with a click handler. The static ifRefresh flag lets a screen opened from
 * here skip one reload when the user comes back.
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
import android.widget.ListView;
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
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.SearchAboutClubActivity;
import com.fenbelio.main.adapter.ToptenzAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToptenzFragment extends Fragment implements View.OnClickListener {
    private HttpUtils httpUtils;
    private ListView listView;
    private RelativeLayout rl_search;
    private ProgressDialog dialog;

    private String myId;
    private String token;
    /**
     * Static, so it is shared by every instance. It is set to 3 just before this fragment starts
     * another activity, and onResume then resets it to 0 instead of reloading; any other value
     * lets onResume reload.
     */
    public static int ifRefresh = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_toptenz, null);
        // token is read once here; initClubList reads myId again at request time, so a sign-in
        // after the view was created is sent.
        init();
        initCom(view);
        return view;
    }

    private void initCom(View view) {
        listView = (ListView) view.findViewById(R.id.list_view_clubs_toptenz);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search_clubs_toptenz);
        rl_search.setOnClickListener(this);
    }

    /**
     * Must run before initClubList, which uses httpUtils and dialog; onCreateView calls it, and
     * onCreateView runs before onResume can start a load.
     */
    private void init() {
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(getActivity());
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(getActivity());
    }

    private void initClubList() {
        // Shown before the request; onSuccess and onFailure each dismiss it, and onSuccess does so
        // before any parsing.
        dialog.show();
        myId = MyApplication.getAppId(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", myId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "2");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://club-app.example/api/club/clublist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // Only status "0" replaces the list; any other status leaves the current adapter
                // and click handler in place.
                if (XString.getStr(job, "status").equals("0")) {
                    JSONArray jar = XString.getJSONArray(job, "data");
                    final List<Club> clist = new ArrayList<>();
                    Club club;
                    // An empty data array also leaves the previous list on screen unchanged.
                    if (jar.length() > 0) {
                        for (int i = 0; i < jar.length(); i++) {
                            club = new Club();
                            // jar.getJSONObject(i) throws JSONException when element i is not an
                            // object; the catch drops only that club, so the others still load and
                            // later positions shift to match clist.
                            try {
                                club.setAddress(XString.getStr(jar.getJSONObject(i), "address"));
                                club.setAvatar(XString.getStr(jar.getJSONObject(i), "avatar"));
                                club.setBgavatar(XString.getStr(jar.getJSONObject(i), "bgavatar"));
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
                                club.setAllnum(XString.getStr(jar.getJSONObject(i), "zongren"));
                                // A null role falls back to "0".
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
                        // A new adapter is built on each successful non-empty load; clist is
                        // final, so the click handler below indexes the same list the adapter
                        // shows.
                        ToptenzAdapter adapter = new ToptenzAdapter(getActivity(), clist);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Sign-in is checked again at click time, because it may have
                                // changed since the load; a signed-out user is sent to
                                // LoginActivity instead.
                                if (MyApplication.getAppId(getActivity()) == null) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    // Set before the detail screen starts, so the resume on return
                                    // keeps the current list instead of reloading.
                                    ifRefresh = 3;
                                    Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                                    intent.putExtra("cid", clist.get(position).getCid());
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }


    public void refresh() {
        // Runs on each resume and each time the fragment is shown again; when signed out, the
        // adapter is cleared so the previous user's list is not left on screen.
        if (MyApplication.getAppId(getActivity()) != null){
            initClubList();
        } else {
            listView.setAdapter(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload; hiding does nothing.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("排行榜页面"); //统计页面
        // The flag is consumed once. For example, after a club is tapped the returning resume sees
        // 3, resets it to 0 and keeps the list; the resume after that reloads.
        if (ifRefresh == 3) {
            ifRefresh = 0;
        } else {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("排行榜页面");
    }

    /**
     * Only rl_search is given this listener, so every click opens search, and setting the flag to
     * 3 keeps the return from reloading.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SearchAboutClubActivity.class);
        ifRefresh = 3;
        getActivity().startActivity(intent);
    }
}
