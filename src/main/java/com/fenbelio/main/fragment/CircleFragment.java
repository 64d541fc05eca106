/*
 * Builds the circle home screen by firing four independent POST requests (banner, clubs, talk
 * topics and one page of dynamics), each carrying the stored token, and filling a carousel and
 * three grids from their JSON replies. Requests run asynchronously, and each success callback
 * returns early once the fragment is detached. Dynamics accumulate in allDlist page by page, and
 * nowpage moves forward only after a non-empty page. Pulling down clears the list, resets the page
 * to 1 and reruns all four requests, while pulling up fetches just the next page of dynamics.
 * Tapping an item checks for a stored app id and otherwise shows a toast and opens LoginActivity.
 */
package com.fenbelio.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.AddCircleActivity;
import com.fenbelio.main.activity.AddClubActivity;
import com.fenbelio.main.activity.CircleActivity;
import com.fenbelio.main.activity.ClubActivity;
import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.activity.ClubPostDetailActivity;
import com.fenbelio.main.activity.FoundFriendWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.MoreCircleActivity;
import com.fenbelio.main.adapter.CircleClubAdapter;
import com.fenbelio.main.adapter.CircleTalkAdapter;
import com.fenbelio.main.adapter.TalkPostAdapter;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.modle.DynticBanner;
import com.fenbelio.main.utils.XString;
import com.fenbelio.main.view.CircleImageCycle;
import com.fenbelio.main.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener three ways: touch listener for the two horizontal grids, click
 * listener for the header buttons, the "more" links and the popup rows, and refresh listener for
 * the pull-to-refresh scroll view.
 */
public class CircleFragment extends Fragment implements View.OnTouchListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
    /**
     * Fragment中上面banner
     */
    private CircleImageCycle cycleView;
    /**
     * Fragment中俱乐部
     */
    private GridView gv_club;
    /**
     * Fragment中大家都在说
     */
    private GridView gv_talk;
    /**
     * Fragment中动态
     */
    private MyGridView gv_dync;
    /**
     * Fragment中侧拉设置按钮
     */
    private ImageView img_side;
    /**
     * Fragment中右上角加号,pop的显示与隐藏
     */
    private ImageView img_setting;
    /**
     * Fragment中查看更多
     */
    private TextView tv_club;
    /**
     * Fragment中查看更多
     */
    private TextView tv_circle;
    /**
     * Fragment中popwindow
     */
    private PopupWindow pop;
    /**
     * Fragment中popwindow的显示与隐藏控制
     */
    private boolean ifPopShow=true;
    /**
     * Fragment中popwindow的创建俱乐部的按钮
     */
    private RelativeLayout rl_club;
    /**
     * Fragment中popwindow的创建圈子的按钮
     */
    private RelativeLayout rl_circle;
    /**
     * 网络请求对象
     */
    private HttpUtils httpUtils;
    /**
     * 存储所有的动态信息
     */
    private List<Dyntic> allDlist;
    /**
     * 动态适配器
     */
    private TalkPostAdapter dync_adapter;
    /**
     * 当前页码
     */
    private int nowpage=1 ;
    /**
     * token
     */
    private String token;
    /**
     * 我的id
     */
    private String myId;
    /**
     * 进度条
     */
    private ProgressDialog dialog;
    /**
     * 下拉刷新控件
     */
    private PullToRefreshScrollView prs;
    /**
     * Order matters here: init must run first because it creates httpUtils, reads the token and
     * shows the dialog that the four request methods use. initCom binds prs and the grids before
     * any callback can touch them; the callbacks arrive only after this method has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.f_circle_layout,null);
        init();
        initPop();
        initCom(view);
        initBanner();
        initClub();
        initTalk();
        initDync();
        return view;
    }

    /**
     * The popup is built once and reused. Its transparent background drawable together with
     * outside-touchable lets a touch outside close it. It is not focusable, so the rest of the
     * screen keeps receiving input while it is open. Both rows send their clicks to onClick.
     */
    private void initPop() {
        pop=new PopupWindow(getActivity());
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setFocusable(false);
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.pop_circle_main,null);
        rl_club= (RelativeLayout) view.findViewById(R.id.ll_circle_build_club);
        rl_club.setOnClickListener(this);
        rl_circle= (RelativeLayout) view.findViewById(R.id.ll_circle_build_circle);
        rl_circle.setOnClickListener(this);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fragment中下面动态
     */
    private void initDync() {
        // Only the current nowpage is sent, so the page requested depends on how many non-empty
        // pages have already arrived since the last reset.
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("page",String.valueOf(nowpage));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Circle/circledynamic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Without this guard, the getActivity() calls below would receive null after the
                // user leaves the screen.
                if (getActivity() == null) return;//页面已离开
                // The loading dialog opened in init is closed here, which means it stays up until
                // the dynamics reply arrives, whatever the other three requests do.
                dialog.dismiss();
                JSONObject job=XString.getJSONObject(responseInfo.result);
                // A status of 0 is the only success case; any other status just ends the refresh
                // animation below.
                if(XString.getInt(job,"status")==0){
                    JSONArray jar= XString.getJSONArray(job,"data");
                    if(jar.length()>0){
                        // The page advances only when data came back. For example, a first load
                        // with nowpage 1 that returns items leaves nowpage at 2, so the next
                        // pull-up asks for page 2.
                        nowpage=nowpage+1;
                        //控件可见时结束刷新
                        if(prs.isShown()){
                            prs.onRefreshComplete();
                        }
                        // Each JSON object becomes one Dyntic that is appended to the running
                        // list. "texts" fills both content and texts, and "uid" becomes the other
                        // user's id used when an item is opened.
                        for(int i=0;i<jar.length();i++){
                            Dyntic dyntic=new Dyntic();
                            JSONObject njob= XString.getJSONObject(jar,i);
                            dyntic.setImg(XString.getStr(njob,"img"));
                            dyntic.setAvater(XString.getStr(njob,"avatar"));
                            dyntic.setName(XString.getStr(njob,"name"));
                            dyntic.setContent(XString.getStr(njob,"texts"));
                            dyntic.setZanNum(XString.getStr(njob,"num"));
                            dyntic.setTalkNum(XString.getStr(njob,"pingcount"));
                            dyntic.setCreatetime(XString.getStr(njob,"createtime"));
                            dyntic.setId(XString.getStr(njob,"id"));
                            dyntic.setTexts(XString.getStr(njob,"texts"));
                            dyntic.setOthersId(XString.getStr(njob,"uid"));
                            dyntic.setDid(XString.getStr(njob,"did"));
                            dyntic.setCid(XString.getStr(njob,"cid"));
                            allDlist.add(dyntic);
                        }
                        // nowpage equal to 2 means this reply was page 1, either the first load or
                        // the first load after a pull-down reset, so the adapter is attached to
                        // the grid. Later pages only swap in the longer list and notify.
                        if(nowpage==2){
                            dync_adapter.setDlist(allDlist);
                            gv_dync.setAdapter(dync_adapter);
                        }else{
                            dync_adapter.setDlist(allDlist);
                            dync_adapter.notifyDataSetChanged();
                        }
                        gv_dync.setAdapter(dync_adapter);
                        // The listener looks items up by position in allDlist, which holds every
                        // page loaded so far, so grid positions and list indexes line up.
                        gv_dync.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (MyApplication.getAppId(getActivity())!=null){
                                    // A did of "0" opens the club post screen using cid. Otherwise
                                    // a cid of "0" opens the web detail screen using did. If
                                    // neither is "0", the tap does nothing.
                                    if(allDlist.get(position).getDid().equals("0")){
                                        Intent intent_wv=new Intent(getActivity(), ClubPostDetailActivity.class);
                                        intent_wv.putExtra("id",allDlist.get(position).getCid());
                                        intent_wv.putExtra("userid",allDlist.get(position).getOthersId());
                                        intent_wv.putExtra("picUrl",allDlist.get(position).getImg());
                                        intent_wv.putExtra("name",allDlist.get(position).getTexts());
                                        getActivity().startActivity(intent_wv);
                                    }else if(allDlist.get(position).getCid().equals("0")){
                                        Intent intent=new Intent(getActivity(), FoundFriendWebActivity.class);
                                        intent.putExtra("did",allDlist.get(position).getDid());
                                        intent.putExtra("title",allDlist.get(position).getTexts());
                                        intent.putExtra("pic",allDlist.get(position).getImg());
                                        intent.putExtra("oid",allDlist.get(position).getOthersId());
                                        getActivity().startActivity(intent);
                                    }
                                }else{
                                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    }else{
                        // An empty page leaves nowpage unchanged, so another pull-up asks for the
                        // same page again. The refresh indicator is cleared after 500 ms on the
                        // main thread.
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prs.onRefreshComplete();
                            }
                        },500);
                        Toast.makeText(getActivity(),"没有更多动态啦",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    prs.onRefreshComplete();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure stops the refresh animation and closes the loading dialog, and
                // the list keeps its current contents.
                prs.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    /**
     * Fragment中说说
     */
    private void initTalk() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Circle/circleintro", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;//页面已离开
                JSONObject job=XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    // The list is final because the click listener below reads it by position
                    // after this callback has returned.
                    final List<Dyntic> talklist=new ArrayList<Dyntic>();
                    for(int j=0;j<jar.length();j++){
                        Dyntic talk=new Dyntic();
                        JSONObject tjob=XString.getJSONObject(jar,j);
                        talk.setImg(XString.getStr(tjob,"bgimg"));
                        talk.setName(XString.getStr(tjob,"name"));
                        talk.setId(XString.getStr(tjob,"id"));
                        talklist.add(talk);
                    }
                    // Every tile gets half the screen width after a 15 dp margin, converted to
                    // pixels with +0.5 rounding, and the grid is laid out as one row with size
                    // columns. Example: width 1080 and density 3 give a margin of 45, an item
                    // width of (1080-45)/2 = 517 after integer division, and for 4 topics a grid
                    // width of 517*4+45 = 2113 px.
                    float scale = getActivity().getResources().getDisplayMetrics().density;
                    int size=talklist.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Integer division happens before the multiplication, so the grid width is
                    // exactly size whole item widths plus one margin.
                    int gridviewWidth=(dm.widthPixels-(int) (15*scale+0.5f))/2*size+(int) (15*scale+0.5f);
                    int itemWidth = (dm.widthPixels-(int) (15*scale+0.5f))/2;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_talk.setLayoutParams(params);
                    gv_talk.setColumnWidth(itemWidth);
                    // The spacing of 7 is in raw pixels, unlike the dp-based widths. NO_STRETCH
                    // keeps each column at itemWidth instead of spreading the columns to fill the
                    // grid width.
                    gv_talk.setHorizontalSpacing(7);
                    gv_talk.setStretchMode(GridView.NO_STRETCH);
                    gv_talk.setNumColumns(size);
                    CircleTalkAdapter adapter = new CircleTalkAdapter(getActivity());
                    adapter.setDlist(talklist);
                    gv_talk.setAdapter(adapter);
                    gv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Opening a circle needs a stored app id. The circle id passed on is
                            // the "id" field of the tapped topic.
                            if(MyApplication.getAppId(getActivity())!=null){
                                Intent intent=new Intent(getActivity(), CircleActivity.class);
                                intent.putExtra("circleid",talklist.get(position).getId());
                                getActivity().startActivity(intent);
                            }else{
                                Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Fragment中俱乐部
     */
    private void initClub() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Circle/circleclub", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;//页面已离开
                JSONObject job=XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    final List<ClubPeople> clist=new ArrayList<ClubPeople>();
                    for(int i=0;i<jar.length();i++){
                        JSONObject njob=XString.getJSONObject(jar,i);
                        ClubPeople cp=new ClubPeople();
                        cp.setUavatar(XString.getStr(njob,"avatar"));
                        cp.setCid(XString.getStr(njob,"id"));
                        clist.add(cp);
                    }
                    int size=clist.size();
                    // Each club avatar is 73 dp wide, and each column reserves 4 dp more for
                    // spacing. Example: density 2 and 5 clubs give a grid width of 5*77*2 = 770 px
                    // and an item width of 146 px. The horizontal spacing of 5 below is in raw
                    // pixels.
                    int length=73;
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float density  = dm.density;
                    int gridviewWidth = (int) (size * (length+4) * density);
                    int itemWidth = (int) (length * density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_club.setLayoutParams(params);
                    gv_club.setColumnWidth(itemWidth);
                    gv_club.setHorizontalSpacing(5);
                    gv_club.setStretchMode(GridView.NO_STRETCH);
                    // One column per club keeps all the avatars on a single row that can be
                    // dragged sideways.
                    gv_club.setNumColumns(size);
                    CircleClubAdapter adapter=new CircleClubAdapter(clist,getActivity());
                    gv_club.setAdapter(adapter);
                    gv_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(MyApplication.getAppId(getActivity())!=null){
                                Intent intent=new Intent(getActivity(), ClubDetailActivity.class);
                                // The club id comes from the reply's "id" field, which was stored
                                // as cid in the loop above.
                                intent.putExtra("cid",clist.get(position).getCid());
                                getActivity().startActivity(intent);
                            }else{
                                Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Fragment上方banner滚动图部分
     */
    private void initBanner() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token",token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Circle/circleBanner", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;//页面已离开
                JSONObject job=XString.getJSONObject(responseInfo.result);
                if(XString.getInt(job,"status")==0){
                    JSONArray jar=XString.getJSONArray(job,"data");
                    List<DynticBanner> dlist=new ArrayList<DynticBanner>();
                    for(int i=0;i<jar.length();i++){
                        JSONObject njob=XString.getJSONObject(jar,i);
                        DynticBanner banner=new DynticBanner();
                        // Each banner keeps its image path and both a club id and a circle id;
                        // what a tap does with them is decided inside CircleImageCycle.
                        banner.setImg(XString.getStr(njob,"img"));
                        banner.setClubId(XString.getStr(njob,"clubid"));
                        banner.setCircleId(XString.getStr(njob,"circleid"));
                        dlist.add(banner);
                    }
                    cycleView.setImageResources(dlist, new CircleImageCycle.ImageCycleViewListener() {
                        @Override
                        public void displayImage(String imageURL, ImageView imageView) {
                            // Image values are relative paths joined onto the uploads base URL.
                            // The same loading image is used both while a picture loads and when
                            // it fails.
                            Picasso.with(getActivity())
                                    .load("http://app.example/Uploads/"+imageURL)
                                    .placeholder(R.mipmap.all_loading)
                                    .error(R.mipmap.all_loading)
                                    .into(imageView);
                        }
                    });
                    // Cycling starts only after the images are set, and it starts again each time
                    // a pull-down refresh rebuilds the banner.
                    cycleView.startImageCycle();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * fragment中控件初始化
     */
    private void initCom(View view) {
        cycleView= (CircleImageCycle) view.findViewById(R.id.cycleview_circle);
        gv_club= (GridView) view.findViewById(R.id.gridview_circle_club);
        // Focus is disabled on the grids so that they do not take focus inside the scroll view.
        gv_club.setFocusable(false);
        // The two horizontal grids share onTouch so that a sideways drag scrolls them instead of
        // opening the side drawer.
        gv_club.setOnTouchListener(this);
        gv_talk= (GridView) view.findViewById(R.id.gridview_circle_talk);
        gv_talk.setFocusable(false);
        gv_talk.setOnTouchListener(this);
        gv_dync= (MyGridView) view.findViewById(R.id.gridview_circle_dync);
        gv_dync.setFocusable(false);
        img_side= (ImageView) view.findViewById(R.id.img_circle_side_wd);
        img_side.setOnClickListener(this);
        img_setting= (ImageView) view.findViewById(R.id.img_circle_setting);
        img_setting.setOnClickListener(this);
        tv_club= (TextView) view.findViewById(R.id.tv_circle_look_more_club);
        tv_club.setOnClickListener(this);
        tv_circle= (TextView) view.findViewById(R.id.tv_circle_look_more_circle);
        tv_circle.setOnClickListener(this);
        prs= (PullToRefreshScrollView) view.findViewById(R.id.psc_circle);
        // BOTH turns on the pull-down and the pull-up gestures, which reach onPullDownToRefresh
        // and onPullUpToRefresh respectively.
        prs.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新和上拉加载的监听
        prs.setOnRefreshListener(this);
    }

    /**
     * Creates the shared state before any request runs. The token and id are read once when the
     * view is created, so a later login or logout is not seen by requests from this instance. The
     * dialog opened here is closed by initDync's callbacks.
     */
    private void init(){
        allDlist=new ArrayList<Dyntic>();
        dync_adapter=new TalkPostAdapter(getActivity());
        httpUtils=new HttpUtils();
        token= MyApplication.getToken();
        myId=MyApplication.getAppId(getActivity());
        dialog= MyApplication.getDialog(getActivity());
        dialog.show();
    }

    /**
     * On a move event it tells the side drawer fetched from MainActivity not to intercept the rest
     * of the gesture. Returning false lets the grid still handle the event and scroll. The cast
     * assumes the fragment is hosted by MainActivity.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                ((MainActivity) getActivity()).getDl_side().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking is started here and ended in onPause, so each visible period of this
        // screen is counted as one page view under the same name.
        MobclickAgent.onPageStart("圈子主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子主页");
    }

    /**
     * Dispatches on the clicked view's id. The header buttons, both "more" links and both popup
     * rows all arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_circle_side_wd:
                ((MainActivity)getActivity()).getDl_side().open();
                break;
            case R.id.img_circle_setting:
                // The plus button only works with a stored app id. ifPopShow set to true means the
                // next tap shows the popup below the button; set to false means the next tap
                // closes it.
                if(MyApplication.getAppId(getActivity())!=null){
                    if(ifPopShow){
                        pop.showAsDropDown(img_setting);
                        ifPopShow=false;
                    }else{
                        pop.dismiss();
                        ifPopShow=true;
                    }
                }else{
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            // The "more" links need no login check and just open the full club list or the full
            // circle list.
            case R.id.tv_circle_look_more_club:
                Intent intent_club=new Intent(getActivity(), ClubActivity.class);
                getActivity().startActivity(intent_club);
                break;
            case R.id.tv_circle_look_more_circle:
                Intent intent_circle=new Intent(getActivity(), MoreCircleActivity.class);
                getActivity().startActivity(intent_circle);
                break;
            // Both popup rows close the popup and set ifPopShow back to true, so the next tap on
            // the plus button shows it again, before they open the matching creation screen.
            case R.id.ll_circle_build_circle:
                pop.dismiss();
                ifPopShow=true;
            Intent intent_builde_circle=new Intent(getActivity(), AddCircleActivity.class);
                getActivity().startActivity(intent_builde_circle);
                break;
            case R.id.ll_circle_build_club:
                pop.dismiss();
                ifPopShow=true;
                Intent intent_builde_club=new Intent(getActivity(), AddClubActivity.class);
                getActivity().startActivity(intent_builde_club);
                break;
        }
    }
    /**
     * allDlist is cleared and nowpage is reset before the requests go out, so the first reply
     * rebuilds the dynamics grid from page 1. The banner, club and talk sections are rebuilt with
     * new adapters.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        allDlist.clear();
        nowpage=1;
        initBanner();
        initClub();
        initTalk();
        initDync();
    }

    /**
     * Pull-up only asks for the next dynamics page, at whatever nowpage the last non-empty reply
     * left it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        initDync();
    }
}
