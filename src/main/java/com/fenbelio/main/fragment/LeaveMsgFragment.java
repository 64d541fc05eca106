/*
 * Fetches the user's message conversations and shows them in a swipeable list, or a placeholder
 * image when there are none. No request is made in onCreateView; onResume and
 * onHiddenChanged(false) both call initReq, passing 0 until the adapter has been installed and 1
 * afterwards. Parsed items go into `list`, are copied into `new_list` for the adapter, and the
 * item click listener reads back from `list` by position to open LeaveMsgActivity with the
 * partner's ids and name.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.LeaveMsgActivity;
import com.fenbelio.main.adapter.LeaveMsgAdapter;
import com.fenbelio.main.modle.LeaveMsg;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.SideslipMainListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言fragment
 */
public class LeaveMsgFragment extends Fragment {

    private SideslipMainListView list_view;
    private LeaveMsgAdapter adapter;
    /**
     * Items from the latest non-empty response; the click listener indexes it by row position.
     */
    private List<LeaveMsg> list = null;
    /**
     * One instance, created in init and cleared and refilled on each load, so the adapter keeps a
     * valid reference.
     */
    private List<LeaveMsg> new_list = null; // 交给adapter显示的数据
    private HttpUtils httpUtils;
    private ProgressDialog dialog;

    // imageView,没有留言的时候显示
    private ImageView on_tice_img;

    private String token, userId;
    /**
     * Stays true until a successful non-empty load installs the adapter on the list.
     */
    private boolean ifFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_leave_msg, null);
        init();
        initCon(view);

        return view;
    }

    private void initCon(View view) {
        list_view = (SideslipMainListView) view.findViewById(R.id.list_view_leave_msg);
        on_tice_img = (ImageView) view.findViewById(R.id.img_have_no_leave);
        // A null or empty uid shows the placeholder at once, before any request returns.
        if (MyApplication.getuId()==null || MyApplication.getuId().equals("")){
            on_tice_img.setVisibility(View.VISIBLE);
        }
        // The adapter is created empty here and receives its data in initReq.
        adapter = new LeaveMsgAdapter(getActivity(), list_view);
    }

    /**
     * `which` picks how data reaches the list: 0 installs the adapter, 1 only notifies it of
     * changes, any other value does neither.
     */
    private void initReq(final int which){
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/chart/getTellList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;//页面已离开
                dialog.dismiss();
                JSONObject obj = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(obj,"status")==0){
                    JSONArray array = XString.getJSONArray(obj,"data");
                    // An empty data array hides the list and shows the placeholder; `list` and
                    // `new_list` keep their previous contents.
                    if (array.length()>0) {
                        list = new ArrayList<LeaveMsg>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = XString.getJSONObject(array, i);
                            LeaveMsg l_msg = new LeaveMsg();
                            l_msg.setAge(XString.getStr(ob,"age"));
                            l_msg.setAvatar(XString.getStr(ob,"avatar"));
                            l_msg.setCreatetime(XString.getStr(ob,"createtime"));
                            l_msg.setHint(XString.getStr(ob,"hint"));
                            l_msg.setId(XString.getStr(ob,"id"));
                            l_msg.setIfread(XString.getStr(ob,"ifread"));
                            l_msg.setName(XString.getStr(ob, "name"));
                            l_msg.setNum(XString.getStr(ob,"num"));
                            l_msg.setUid(XString.getStr(ob,"oid"));
                            l_msg.setSex(XString.getStr(ob,"sex"));
                            l_msg.setSign(XString.getStr(ob,"sign"));
                            l_msg.setOid(XString.getStr(ob,"uid"));
                            l_msg.setContent(XString.getStr(ob,"content"));
                            l_msg.setIfShield(XString.getStr(ob,"ifshield"));
                            list.add(l_msg);
                        }
                        list_view.setVisibility(View.VISIBLE);
                        on_tice_img.setVisibility(View.GONE);
                        // Clearing and refilling the same list, rather than replacing it, keeps
                        // the adapter's reference pointing at current data.
                        new_list.clear();
                        new_list.addAll(list);
                        adapter.setPlist(new_list);
                        // ifFirst flips only here, so a failed, empty or non-zero-status load
                        // leaves it true and the next call passes 0 again.
                        if (which==0){
                            ifFirst = false;
                            list_view.setAdapter(adapter);
                        }else if (which==1){
                            adapter.notifyDataSetChanged();
                        }

                        // The listener is registered again on every non-empty load, replacing the
                        // previous one.
                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Clicks are ignored when the list view's canClick returns false.
                                if (list_view.canClick()){
                                    Intent intent = new Intent(getActivity(), LeaveMsgActivity.class);
                                    // 此处id传过去的是puid
                                    intent.putExtra("puid", list.get(position).getUid());
                                    intent.putExtra("poid", list.get(position).getOid());
                                    intent.putExtra("pname", list.get(position).getName());
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    } else {
                        list_view.setVisibility(View.GONE);
                        on_tice_img.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only dismisses the dialog; the visible rows and ifFirst are unchanged.
                dialog.dismiss();
            }
        });
    }

    private void init() {
        // Created here so initReq can clear and refill it on the first load.
        new_list = new ArrayList<LeaveMsg>();
        httpUtils = new HttpUtils();
        token = MyApplication.getToken();
        userId = MyApplication.getAppId(getActivity());
        dialog = MyApplication.getDialog(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Example: first show passes 0 and installs the adapter; a later show passes 1 and
            // only refreshes it.
            initReq(ifFirst ? 0 : 1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so returning from LeaveMsgActivity reloads the list.
        if (ifFirst) {
            initReq(0);
        }else{
            initReq(1);
        }

        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("留言页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("留言页面");
    }
}
