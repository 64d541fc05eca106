/*
 * Loads the first page of a club's score activity from the server and shows it in a list.
 * onCreateView reads the user id, token and a shared progress dialog, binds the list, then posts
 * token, uid, the club id taken from the host activity and page 1. The success callback turns each
 * element of the response's data array into an IntDyn and installs a fresh adapter. Each time the
 * fragment becomes visible again through onHiddenChanged, the same request repeats.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.AboutClubPeopleActivity;
import com.fenbelio.main.adapter.IntdynAboutClubsAdapter;
import com.fenbelio.main.modle.IntDyn;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于俱乐部的积分动态
 */
public class IntDynFragment extends Fragment{
    private HttpUtils httpUtils;
    private String myId,token;
    /**
     * Dialog from MyApplication; shown at request start and dismissed in both callbacks.
     */
    private ProgressDialog dialog;

    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_int_dyn, null);
        init();
        initCom(view);
        initReq();
        return view;
    }

    /**
     * The fields set by init must be ready before this runs, which onCreateView ensures by calling
     * init first.
     */
    private void initReq(){
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        // The host must be AboutClubPeopleActivity; any other host makes this cast throw.
        params.addBodyParameter("cid",((AboutClubPeopleActivity)getActivity()).getClubId());
        // Page 1 is the only page requested, so later pages are never loaded.
        params.addBodyParameter("page",1+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/club/scoredys", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // When the fragment is detached the callback returns before dismissing the dialog
                // or touching views.
                if (getActivity() == null) return;//页面已离开
                dialog.dismiss();
                List<IntDyn> ilist = new ArrayList<IntDyn>();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                // A status of 0 is the only case that updates the list; any other status leaves
                // the current rows as they were.
                if (XString.getInt(job,"status")==0){
                    JSONArray jar = XString.getJSONArray(job,"data");
                    // An empty data array keeps the previous adapter, so rows from an earlier load
                    // stay visible.
                    if (jar.length()>0){
                        for (int i = 0; i < jar.length(); i++) {
                            IntDyn intdyn = new IntDyn();
                            JSONObject njob = XString.getJSONObject(jar,i);
                            intdyn.setAvatar(XString.getStr(njob,"avatar"));
                            intdyn.setCid(XString.getStr(njob,"cid"));
                            intdyn.setCode(XString.getStr(njob,"code"));
                            intdyn.setCreatetime(XString.getStr(njob,"createtime"));
                            intdyn.setDesc(XString.getStr(njob,"desc"));
                            intdyn.setId(XString.getStr(njob,"id"));
                            intdyn.setJia(XString.getStr(njob,"jia"));
                            intdyn.setName(XString.getStr(njob,"name"));
                            intdyn.setOid(XString.getStr(njob,"oid"));
                            intdyn.setRole(XString.getStr(njob,"role"));
                            intdyn.setScore(XString.getStr(njob,"score"));
                            intdyn.setType(XString.getStr(njob,"type"));
                            intdyn.setUid(XString.getStr(njob,"uid"));
                            ilist.add(intdyn);
                        }
                        // A new adapter is built on every load instead of updating the old one.
                        IntdynAboutClubsAdapter adapter = new IntdynAboutClubsAdapter(getActivity(),ilist);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only dismisses the dialog; the list keeps its current contents.
                dialog.dismiss();
            }
        });
    }

    private void initCom(View view){
        listView = (ListView) view.findViewById(R.id.list_view_aboutclubs_intDyn_list);
    }

    private void init(){
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(getActivity());
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(getActivity());
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when shown, not when hidden.
        if (!hidden){
            initReq();
        }
    }


}
