/*
 * Loads a club's member list from the server and shows it in a list. onCreateView reads the user
 * id, token and a shared progress dialog, binds the list, then posts token, uid, the club id from
 * the host activity and page 1. Each element of the response's data array becomes a Club object,
 * and a new adapter holding them is installed. Becoming visible again through onHiddenChanged
 * repeats the request.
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
import com.fenbelio.main.adapter.MemberAboutClubsAdapter;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.XString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于俱乐部的成员列表
 */
public class MemberListFragment extends Fragment{
    private HttpUtils httpUtils;
    private String myId,token;
    private ProgressDialog dialog;

    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_meber_list, null);
        init();
        initCom(view);
        initReq();
        return view;
    }

    /**
     * Depends on init having run; onCreateView calls init and initCom first.
     */
    private void initReq(){
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("uid",myId);
        // The host must be AboutClubPeopleActivity; any other host makes this cast throw.
        params.addBodyParameter("cid",((AboutClubPeopleActivity)getActivity()).getClubId());
        // Page 1 is the only page requested.
        params.addBodyParameter("page",1+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/club/getClubMemberList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // When the fragment is detached the callback returns before dismissing the dialog
                // or touching views.
                if (getActivity() == null) return;//页面已离开
                dialog.dismiss();
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job,"status")==0){
                    JSONArray jar = XString.getJSONArray(job,"data");
                    // There is no empty-array check, so an empty response installs an empty
                    // adapter and clears the old rows.
                    List<Club> clist = new ArrayList<Club>();
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject njob = XString.getJSONObject(jar,i);
                        Club club = new Club();
                        club.setAvatar(XString.getStr(njob,"avatar"));
                        club.setName(XString.getStr(njob,"name"));
                        club.setRole(XString.getStr(njob,"role"));
                        club.setScore(XString.getStr(njob,"score"));
                        club.setSorts(XString.getStr(njob,"sorts"));
                        club.setId(XString.getStr(njob,"id"));
                        club.setCode(XString.getStr(njob,"code"));
                        club.setUid(XString.getStr(njob,"uid"));
                        clist.add(club);
                    }
                    // A new adapter is built on every load instead of updating the old one.
                    MemberAboutClubsAdapter adapter = new MemberAboutClubsAdapter(getActivity(),clist);
                    listView.setAdapter(adapter);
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
        listView = (ListView) view.findViewById(R.id.list_view_aboutclubs_member_list);
    }

    private void init(){
        httpUtils = new HttpUtils();
        myId = MyApplication.getAppId(getActivity());
        token = MyApplication.getToken();
        dialog = MyApplication.getDialog(getActivity());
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
