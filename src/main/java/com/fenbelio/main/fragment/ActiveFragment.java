/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, with an optional city
 * filter. Requests go through initReq, which posts the current page number and the city and
 * appends each parsed page to the actives list behind the adapter. The paging counters nowPage and
 * maxPage, the filter name and the list are shared by every path. A pull-down, a new city choice
 * and the broadcast each clear the list and reset to page 1 before calling initReq. A pull-up asks
 * for the next page with the same filter.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.ActiveContentActivity;
import com.fenbelio.main.activity.ActivePlaceActivity;
import com.fenbelio.main.activity.ActiveSearchActivity;
import com.fenbelio.main.activity.AddAcitveActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.adapter.ActiveAdapter;
import com.fenbelio.main.modle.Active;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView plistview;
    private ActiveAdapter activeAdapter;
    private List<Active> actives;
    private HttpUtils httpUtils;
    /**
     * Public and static, so one value is shared by every instance. In this class it is only
     * written: it is set to 3 just before the search screen opens.
     */
    public static int ifRefresh;
    private String token;
    /**
     * The progress dialog comes from MyApplication. It is shown before each request and dismissed
     * in both callbacks.
     */
    private ProgressDialog dialog;
    private RelativeLayout rl_search;
    private ImageView img_add, img_no, img_side;
    private TextView tv_place;
    /**
     * Empty means no city filter: initReq then leaves out the location parameter. The default
     * request is therefore unfiltered.
     */
    private String name = "";
    /**
     * Request code for the place picker. onActivityResult only reacts when this code comes back
     * together with result code 8.
     */
    private final int ACTIVEPLACE = 6;
    private LinearLayout ll_have;
    /**
     * Reloads the list when a broadcast with the action registered in onCreateView arrives.
     */
    private Receiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_active, null);
        // The receiver is registered here and unregistered in onDestroy. It must exist before any
        // broadcast can reset the list.
        receiver = new Receiver();
        getActivity().registerReceiver(receiver, new IntentFilter("com.fenbelio.about.active"));
        // Order matters here. init creates the list, the adapter and the dialog, initCon binds the
        // views, and only then can initReq use both.
        init();
        initCon(view);
        initReq(name);
        return view;
    }

    private void init() {
        actives = new ArrayList<>();
        activeAdapter = new ActiveAdapter(getActivity());
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(getActivity());
    }

    /**
     * Page count reported by the server in the response's count field. While it is 0, which is the
     * case before any response, the end-of-data check in initReq cannot trigger.
     */
    private int maxPage = 0;
    /**
     * Next page to request, starting at 1. It only advances after a page comes back with rows, so
     * a failed or empty response retries the same page.
     */
    private int nowPage = 1;

    /**
     * Loads page nowPage, optionally filtered by place, and appends the result to actives. Callers
     * that want a fresh list must clear actives and set nowPage to 1 first.
     */
    private void initReq(String place) {
        // Stops once every page is loaded. For example, with count 3, pages 1, 2 and 3 push
        // nowPage to 4, and 3 < 4 blocks any further request.
        if (maxPage != 0 && maxPage < nowPage) {
            Handler handler = new Handler();
            // The refresh indicator is closed after a 500 ms delay rather than straight away. No
            // request is made on this path.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plistview.onRefreshComplete();
                }
            }, 500);
            Toast.makeText(getActivity(), "没有更多活动啦", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            params.addBodyParameter("page", String.valueOf(nowPage));
            // The location parameter is only sent for a non-empty place. An empty place gives the
            // unfiltered list.
            if (!place.equals("")) {
                params.addBodyParameter("location", place);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/api/activity/getactivitylist", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The request can finish after the fragment is detached. Without this check,
                    // the view and dialog work below would run without a host activity.
                    if (getActivity() == null) return;//页面已离开
                    dialog.dismiss();
                    if (plistview.isShown()) {
                        plistview.onRefreshComplete();
                    }
                    JSONObject job = XString.getJSONObject(responseInfo.result);
                    JSONArray jar = XString.getJSONArray(job, "data");
                    // maxPage is overwritten by every successful response. A change of filter
                    // therefore also replaces the page limit.
                    maxPage = XString.getInt(job, "count");
                    Log.e("devlog", "活动详情外" + XString.getInt(job, "count"));
                    if (jar.length() > 0) {
                        // Advancing before the adapter check is what makes nowPage 2 mean that
                        // this was the first page.
                        nowPage++;
                        ll_have.setVisibility(View.VISIBLE);
                        img_no.setVisibility(View.GONE);
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject njob = XString.getJSONObject(jar, i);
                            Active active = new Active();
                            active.setIfend(XString.getStr(njob, "ifend"));
                            active.setApply(XString.getStr(njob, "apply"));
                            active.setAssembly(XString.getStr(njob, "assembly"));
                            active.setBeginplace(XString.getStr(njob, "beginplace"));
                            active.setBegintime(XString.getStr(njob, "begintime"));
                            active.setBfavor(XString.getStr(njob, "bfavor"));
                            active.setCategoryid(XString.getStr(njob, "categoryid"));
                            active.setContent(XString.getStr(njob, "content"));
                            active.setCreatetime(XString.getStr(njob, "createtime"));
                            active.setEndplace(XString.getStr(njob, "endplace"));
                            active.setEndtime(XString.getStr(njob, "endtime"));
                            active.setExtension(XString.getStr(njob, "extension"));
                            active.setId(XString.getStr(njob, "id"));
                            active.setIfclub(XString.getStr(njob, "ifclub"));
                            active.setIstop(XString.getStr(njob, "istop"));
                            active.setLocation(XString.getStr(njob, "location"));
                            active.setMileage(XString.getStr(njob, "mileage"));
                            active.setMobile(XString.getStr(njob, "mobile"));
                            active.setName(XString.getStr(njob, "name"));
                            active.setRead(XString.getStr(njob, "read"));
                            active.setRecommend(XString.getStr(njob, "recommend"));
                            active.setRestpoint(XString.getStr(njob, "restpoint"));
                            active.setTaking(XString.getStr(njob, "taking"));
                            active.setTotal(XString.getStr(njob, "total"));
                            active.setUid(XString.getStr(njob, "uid"));
                            active.setUpload(XString.getStr(njob, "upload"));
                            active.setWay(XString.getStr(njob, "way"));
                            active.setYear(XString.getStr(njob, "year"));
                            actives.add(active);

                        }

                        // nowPage is 2 right after the first page, so the adapter is attached to
                        // the list only then. Later pages only refresh the same adapter.
                        if (nowPage == 2) {
                            activeAdapter.setAlist(actives);
                            plistview.setAdapter(activeAdapter);
                        } else {
                            activeAdapter.setAlist(actives);
                            activeAdapter.notifyDataSetChanged();
                        }
                        // The click listener is replaced each time a page loads. It reads from
                        // actives, so it always sees the current contents.
                        plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A null or empty app id counts as logged out and sends the user
                                // to login. Otherwise the item's id is passed to the detail screen
                                // as tid.
                                if (MyApplication.getAppId(getActivity()) == null || MyApplication.getAppId(getActivity()).isEmpty()){
                                    Intent intent_login=new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent_login);
                                }else {
                                    Intent intent = new Intent(getActivity(), ActiveContentActivity.class);
                                    // position 0 is the pull-to-refresh header
                                    intent.putExtra("tid", actives.get(position - 1).getId());
                                    getActivity().startActivity(intent);
                                }

                            }
                        });
                    } else {
                        // The data array is empty here. The list container is hidden and the
                        // empty-state image is shown.
                        plistview.onRefreshComplete();
                        ll_have.setVisibility(View.GONE);
                        img_no.setImageResource(R.mipmap.new_black_active_list_have_no);
                        img_no.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // No counters change on failure. Pulling again repeats the same page with the
                    // same filter.
                    dialog.dismiss();
                    plistview.onRefreshComplete();
                }
            });
        }
    }

    private void initCon(View view) {
        plistview = (PullToRefreshListView) view.findViewById(R.id.plistview_active);
        // Mode BOTH enables both gestures. Pulling down calls onPullDownToRefresh (reset) and
        // pulling up calls onPullUpToRefresh (next page).
        plistview.setMode(PullToRefreshBase.Mode.BOTH);
        plistview.setOnRefreshListener(this);
        plistview.setOnScrollListener(this);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search_active);
        rl_search.setOnClickListener(this);
        img_add = (ImageView) view.findViewById(R.id.img_add_active);
        img_add.setOnClickListener(this);
        tv_place = (TextView) view.findViewById(R.id.tv_active_header_place);
        tv_place.setOnClickListener(this);
        img_no = (ImageView) view.findViewById(R.id.img_active_have_no);
        ll_have = (LinearLayout) view.findViewById(R.id.ll_active_have_data);
        img_side = (ImageView) view.findViewById(R.id.img_active_side_wd);
        img_side.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_active_side_wd:
                ((MainActivity)getActivity()).getDl_side().open();
                break;
            case R.id.tv_active_header_place:
                Intent intent2 = new Intent(getActivity(), ActivePlaceActivity.class);
                // Uses startActivityForResult so that the chosen city comes back through
                // onActivityResult with request code ACTIVEPLACE.
                startActivityForResult(intent2, ACTIVEPLACE);
                break;
            case R.id.rl_search_active:
                ifRefresh = 3;
                Intent intent = new Intent(getActivity(), ActiveSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.img_add_active:
                // The add button is gated on login in the same way as item clicks.
                if (MyApplication.getAppId(getActivity()) == null || MyApplication.getAppId(getActivity()).isEmpty()) {
                    Intent intent_login=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_login);
                }else {
                    Intent intent1 = new Intent(getActivity(), AddAcitveActivity.class);
                    getActivity().startActivity(intent1);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVEPLACE && resultCode == 8) {
            // The 全国 choice clears the filter, so the next request has no location. Any other name
            // is sent as the location. The label shows the returned name in both cases.
            if (data.getStringExtra("cityname").equals("全国")) {
                name="";
            } else {
                name=data.getStringExtra("cityname");
            }
            tv_place.setText(data.getStringExtra("cityname"));
            // The list is cleared and the page reset before reloading. Otherwise the new city's
            // rows would be appended after the old ones.
            actives.clear();
            nowPage=1;
            initReq(name);
        }
    }

    //友盟统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动页面");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The add button shows at the top of the list. It is hidden while scrolling in the middle.
        // When the last row is visible it keeps whatever state it had.
        if (firstVisibleItem == 0) {
            img_add.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem + visibleItemCount != totalItemCount) {
            img_add.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing and resetting nowPage to 1 makes the pull-down reload from the first page. The
        // maxPage check cannot block it, because nowPage is at most maxPage.
        actives.clear();
        nowPage = 1;
        initReq(name);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests page nowPage with the current filter. The maxPage check in initReq ends paging
        // here.
        initReq(name);
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Performs the same reset as a pull-down, keeping the current city filter.
            actives.clear();
            nowPage=1;
            initReq(name);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView, so broadcasts stop reaching a
        // destroyed fragment.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

}
