/*
 * Shows one user's profile page as a pull-to-refresh list: the list header holds the profile
 * fields, and the rows are that user's posts. onResume and pull-down both clear the post list,
 * reset paging to page 1, and fire two requests: initReq for the profile header and initDync for
 * the first page of posts. Pull-up fetches further pages until the page count reported by the
 * server is passed. uid is sent as the caller's own id and oid as the profile owner's id; both
 * come from the launching intent. When the two ids match, the follow and report controls are
 * hidden, and the owner can replace the background image through onActivityResult. The report
 * popup leads to a block or unblock confirmation, and a successful block request reloads the
 * profile.
 */
package com.fenbelio.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.adapter.ClubDetailAdapter;
import com.fenbelio.main.adapter.FoundFriendAdapter;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.PhotoUtilDetail;
import com.fenbelio.main.utils.PicBase64;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every header and top-bar tap in one onClick switch. It implements OnRefreshListener2
 * because the list is set to Mode.BOTH, so both pull-down and pull-up callbacks arrive here.
 */
public class PeopleDetailActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private GridView gridview,gv_circle;
    private ImageLoader imageLoader;
    private String picHead;
    private LinearLayout ll_active, ll_attent, ll_fans, ll_favor, ll_hide, ll_progress;
    private ImageView img_head, img_bg, img_open, img_sex, img_back, img_report, img_add,img_one,img_two;
    private TextView tv_guanzhu, tv_fan, tv_zan, tv_dongtai, tv_name, tv_address, tv_sign, tv_head_name,tv_now,tv_all;
    private Button btn_notice;
    private TextView tv_age;
    private String oid, uid;
    private HttpUtils httpUtils;
    private String token;
    private PopupWindow pop;
    private ProgressBar pbar;
    /**
     * Block state read from the profile's "ifshield" field. Values 0 and 1 choose the popup and
     * dialog wording, and the current value is sent unchanged as "type" to the block endpoint.
     */
    private int ifShield;
    /**
     * Fixed value 3, sent as "type" with every post-page request.
     */
    private int lodingType = 3;
    /**
     * Page number for the next post request. initDync increments it only after a successful page,
     * so after the first load it is 2; onResume and pull-down reset it to 1.
     */
    private int nowpage = 1; //下拉刷新页数
    /**
     * Page count taken from the last post response's "count". The value 0 means not yet known, and
     * it lets the first request through the end-of-list check.
     */
    private int maxPage = 0;
    /**
     * Follow state taken from the profile's "ifnotice". It starts at 4, which matches no branch in
     * the follow-button handler, so tapping before the profile loads does nothing.
     */
    private int ifNotice = 4;
    private PullToRefreshListView plistview;
    private ProgressDialog dialog;
    private List<Dyntic> allDlist;
    private FoundFriendAdapter adapter;
    private String oldUrl,imgBigUrl, oname;
    /**
     * Static flag that this class sets to 4 when it opens a post. The next onResume then skips the
     * reload once and sets the flag back to 0.
     */
    public static int ifRefresh = 0;
    /**
     * Holds the decoded background bitmap from the crop step. Any previous bitmap is recycled
     * before it is replaced.
     */
    private Bitmap zoomBitMap;
    /**
     * ifPopShow is true when the next report tap should open the popup and false while the popup
     * is open. ifopen tracks whether the hidden header section is expanded.
     */
    private boolean ifPopShow=true,ifopen=false;

    /**
     * No network work starts here. The first profile and post requests come from onResume, which
     * always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initCon, because initCon looks up the top-bar views in the
        // activity layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail);
        init();
        initCon();
    }

    /**
     * Reads the two ids from the extras "puid" and "poid", prepares the HTTP client and image
     * loader, and shows the shared loading dialog. That dialog is dismissed later by the profile
     * or post response callbacks.
     */
    private void init() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("puid");
        oid = intent.getStringExtra("poid");
        httpUtils = new HttpUtils();
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(PeopleDetailActivity.this);
        // The image loader is a singleton, so this init runs against the same instance each time
        // the activity is created.
        imageLoader.init(configuration);
        token = MyApplication.getToken();
        adapter = new FoundFriendAdapter(this);
        dialog = MyApplication.getDialog(this);
        dialog.show();
        // Holds the posts accumulated across pages. The adapter is given this same list, so
        // clearing it here empties what the list shows.
        allDlist = new ArrayList<Dyntic>();
    }

    /**
     * Header widgets are looked up on the separately inflated detail_view. The title, back, report
     * and add views are looked up on the activity layout itself, because they are not part of the
     * scrolling header.
     */
    private void initCon() {
        View detail_view = LayoutInflater.from(this).inflate(R.layout.people_detail_listview_header, null);
        gridview = (GridView) detail_view.findViewById(R.id.gridview_people_club_head_list);
        gv_circle= (GridView) detail_view.findViewById(R.id.gridview_people_circle_head_list);
        tv_guanzhu = (TextView) detail_view.findViewById(R.id.tv_people_detail_guanzhu);
        tv_fan = (TextView) detail_view.findViewById(R.id.tv_people_detail_fensi);
        tv_zan = (TextView) detail_view.findViewById(R.id.tv_people_detail_zan);
        tv_dongtai = (TextView) detail_view.findViewById(R.id.tv_people_detail_dongtai);
        tv_head_name = (TextView) findViewById(R.id.tv_people_detial_name);
        tv_name=(TextView) detail_view.findViewById(R.id.tv_name_people_detail);
        tv_address = (TextView) detail_view.findViewById(R.id.tv_people_detail_address);
        tv_sign = (TextView) detail_view.findViewById(R.id.tv_people_detail_sign);
        img_head = (ImageView) detail_view.findViewById(R.id.img_head_people_detail);
        // The avatar tap opens an enlarged copy of imgBigUrl, which is only filled once the
        // profile has loaded.
        img_head.setOnClickListener(this);
        img_bg = (ImageView) detail_view.findViewById(R.id.img_people_bg);
        img_bg.setOnClickListener(this);
        img_open = (ImageView) detail_view.findViewById(R.id.img_open_or_close);
        img_open.setOnClickListener(this);
        img_sex = (ImageView) detail_view.findViewById(R.id.img_people_sex);
        img_back = (ImageView) findViewById(R.id.img_back_people_detail);
        img_back.setOnClickListener(this);
        btn_notice = (Button) detail_view.findViewById(R.id.btn_people_attent);
        btn_notice.setOnClickListener(this);
        img_report = (ImageView) findViewById(R.id.img_people_detail_report);
        img_report.setOnClickListener(this);
        tv_age = (TextView) detail_view.findViewById(R.id.tv_attent_item_age);
        ll_hide = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_hide);
        ll_active = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_active);
        ll_active.setOnClickListener(this);
        ll_favor = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_favor);
        ll_favor.setOnClickListener(this);
        ll_attent = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_attent);
        ll_attent.setOnClickListener(this);
        ll_fans = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_fans);
        ll_fans.setOnClickListener(this);
        ll_progress = (LinearLayout) detail_view.findViewById(R.id.ll_people_detail_progressbar);
        ll_progress.setOnClickListener(this);
        plistview = (PullToRefreshListView) findViewById(R.id.plistview_people_detail);
        ListView listView = plistview.getRefreshableView();
        // The header is added here, before initDync sets the adapter. Header views therefore take
        // the first positions in the list. The item click handler relies on this: it treats
        // position 1 as the profile header and starts data rows at position 2.
        listView.addHeaderView(detail_view);
        // BOTH enables pull-down, which reloads everything from page 1, and pull-up, which loads
        // the next page.
        plistview.setMode(PullToRefreshBase.Mode.BOTH);
        plistview.setOnRefreshListener(this);
        img_add = (ImageView) findViewById(R.id.img_add_people_detail);
        img_add.setOnClickListener(this);
        pbar= (ProgressBar) detail_view.findViewById(R.id.prb_people_detail);
        img_one= (ImageView) detail_view.findViewById(R.id.img_people_detail_honor_one);
        img_two= (ImageView) detail_view.findViewById(R.id.img_people_detail_honor_two);
        tv_now= (TextView) detail_view.findViewById(R.id.tv_people_detail_honor_now);
        tv_all= (TextView) detail_view.findViewById(R.id.tv_people_detail_honor_all);
    }

    /**
     * Fetches the profile and fills the header. Only a "status" string of "0" updates the views;
     * any other status shows a toast and leaves the previous values in place.
     */
    private void initReq() {
        // Viewing one's own profile: hide the follow and report controls and show the add-post
        // button instead.
        if (uid.equals(oid)) {
            btn_notice.setVisibility(View.GONE);
            img_report.setVisibility(View.GONE);
            img_add.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("oid", oid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/getUserInfoById", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed on both success and failure, so the dialog shown in init or initDync
                // does not stay up after this response.
                dialog.dismiss();
                JSONObject lob = XString.getJSONObject(responseInfo.result);
                if (XString.getStr(lob, "status").equals("0")) {
                    Log.e("PeopleDetail", "获取个人信息" + responseInfo.result);
                    JSONArray jar = XString.getJSONArray(lob, "data");
                    // Only the first element of the "data" array is used as the profile.
                    JSONObject njob = XString.getJSONObject(jar, 0);
                    tv_head_name.setText(XString.getStr(njob, "name"));
                    tv_name.setText(XString.getStr(njob,"name"));
                    oname=XString.getStr(njob,"name");
                    // The background goes through Picasso with a loading placeholder, while the
                    // avatar and honour images go through the image loader. Each one is the
                    // relative file name from the response appended to the uploads path.
                    Picasso.with(PeopleDetailActivity.this).load("http://api.example/Uploads/"+XString.getStr(njob, "bgavatar"))
                            .placeholder(R.mipmap.all_loading).error(R.mipmap.all_loading).into(img_bg);
                    // The raw relative name is kept so that a replacement background upload can
                    // send it as "oldimg".
                    oldUrl = XString.getStr(njob, "bgavatar");
                    // Saved so that tapping the avatar can show this same image enlarged in a
                    // dialog.
                    imgBigUrl="http://api.example/Uploads/"+XString.getStr(njob,"avatar");
                    imageLoader.displayImage("http://api.example/Uploads/"+XString.getStr(njob,"avatar"),img_head, RoundPhoto.getRoundOptions());
                    ifShield = XString.getInt(njob, "ifshield");
                    // Sex values other than the two checked here leave the icon as the layout set
                    // it.
                    if (XString.getStr(njob, "sex").equals("男")) {
                        img_sex.setImageResource(R.mipmap.nan);
                    } else if (XString.getStr(njob, "sex").equals("女")) {
                        img_sex.setImageResource(R.mipmap.nv);
                    }
                    tv_address.setText(XString.getStr(njob, "address"));
                    tv_sign.setText(XString.getStr(njob, "sign"));
                    tv_dongtai.setText(XString.getStr(njob, "dynamic"));
                    tv_fan.setText(XString.getStr(njob, "fans"));
                    tv_zan.setText(XString.getStr(njob, "favor"));
                    tv_guanzhu.setText(XString.getStr(njob, "notice"));
                    tv_age.setText(XString.getStr(njob, "age"));
                    // Stores the follow state as a number for the button handler. The three string
                    // checks below pick the button image: 0 shows the follow image, 1 shows the
                    // followed image and disables the button, and 2 shows the leave-message image.
                    ifNotice = XString.getInt(njob, "ifnotice");
                    if (XString.getStr(njob, "ifnotice").equals("0")) {
                        btn_notice.setBackgroundResource(R.mipmap.new_guanzhu);
                    } else if (XString.getStr(njob, "ifnotice").equals("1")) {
                        btn_notice.setBackgroundResource(R.mipmap.new_yiguanzhu);
                        btn_notice.setClickable(false);
                    } else if (XString.getStr(njob, "ifnotice").equals("2")) {
                        btn_notice.setBackgroundResource(R.mipmap.new_leavemsg);
                    }
                    imageLoader.displayImage("http://api.example/Uploads/"+XString.getStr(njob, "img1"),img_one,RoundPhoto.getNorlmarlOptions());
                    imageLoader.displayImage("http://api.example/Uploads/"+XString.getStr(njob,"img2"),img_two,RoundPhoto.getNorlmarlOptions());
                    // The max is set before the progress so that the progress is measured against
                    // the new range. For example, a score of 30 with an end of 100 fills 30% of
                    // the bar, and the two text views show "30" and "100".
                    pbar.setMax(XString.getInt(njob,"end"));
                    pbar.setProgress(XString.getInt(njob,"score"));
                    tv_now.setText(XString.getStr(njob,"score"));
                    tv_all.setText(XString.getStr(njob,"end"));
                    // Each "avatars" entry becomes a ClubPeople holding an avatar and an id, which
                    // fills the club grid (which = 0). An empty array leaves that grid untouched.
                    JSONArray njar = XString.getJSONArray(njob, "avatars");
                    if (njar.length() > 0) {
                        List<ClubPeople> clist = new ArrayList<ClubPeople>();
                        for (int j = 0; j < njar.length(); j++) {
                            JSONObject cjob = XString.getJSONObject(njar, j);
                            ClubPeople cp = new ClubPeople();
                            cp.setUavatar(XString.getStr(cjob, "avatar"));
                            cp.setCid(XString.getStr(cjob, "id"));
                            clist.add(cp);
                        }
                        initMemberList(clist, 0);
                    }
                    // "circle" entries use "logo" as the image and fill the circle grid (which =
                    // 1), following the same rule for an empty array.
                    JSONArray cjar=XString.getJSONArray(njob,"circle");
                    if(cjar.length()>0){
                        List<ClubPeople>clist=new ArrayList<ClubPeople>();
                        for(int j=0;j<cjar.length();j++){
                            JSONObject cjob=XString.getJSONObject(cjar,j);
                            ClubPeople cp=new ClubPeople();
                            cp.setUavatar(XString.getStr(cjob,"logo"));
                            cp.setCid(XString.getStr(cjob,"id"));
                            clist.add(cp);
                        }
                        initMemberList(clist,1);
                    }
                } else {
                    Toast.makeText(PeopleDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            // Only the dialog is dismissed on failure; the header keeps whatever it showed before.
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lays one list of items out as a single row. The column count equals the item count, each
     * column is 52 dp wide, and the grid width is size × (52 + 4) dp converted to pixels. For
     * example, 3 items at density 2.0 give a grid 336 px wide with 104 px columns.
     */
    private void initMemberList(final List<ClubPeople> plist,int which) {
        int size = plist.size();
        int length = 52;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        if(which==0){
            gridview.setLayoutParams(params);
            gridview.setColumnWidth(itemWidth);
            // This spacing is a raw pixel value, not scaled by density, unlike the widths above.
            gridview.setHorizontalSpacing(5);
            gridview.setStretchMode(GridView.NO_STRETCH);
            // Setting the column count to the item count keeps every item in one row instead of
            // wrapping.
            gridview.setNumColumns(size);
            ClubDetailAdapter adapter = new ClubDetailAdapter(plist, this);
            gridview.setAdapter(adapter);
            // plist is captured as final, so a click position indexes the same list that backs the
            // adapter. A club tap opens ClubDetailActivity with the item's id as "cid".
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent_people_also = new Intent(PeopleDetailActivity.this, ClubDetailActivity.class);
                    intent_people_also.putExtra("cid", plist.get(position).getCid());
                    startActivity(intent_people_also);
                }
            });
        }else if(which==1){
            // Same single-row layout for the circle grid. Values of which other than 0 and 1
            // configure nothing.
            gv_circle.setLayoutParams(params);
            gv_circle.setColumnWidth(itemWidth);
            gv_circle.setHorizontalSpacing(5);
            gv_circle.setStretchMode(GridView.NO_STRETCH);
            gv_circle.setNumColumns(size);
            ClubDetailAdapter adapter = new ClubDetailAdapter(plist, this);
            gv_circle.setAdapter(adapter);
            // A circle tap opens CircleActivity, passing the item's id as "circleid".
            gv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent_people_also = new Intent(PeopleDetailActivity.this, CircleActivity.class);
                    intent_people_also.putExtra("circleid", plist.get(position).getCid());
                    startActivity(intent_people_also);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_people_detail:
                finish();
                break;
            case R.id.img_people_detail_report:
                report();
                break;
            case R.id.img_add_people_detail:
                Intent intent_add = new Intent(this, FoundPostActivity.class);
                startActivity(intent_add);
                break;
            // Only the profile owner can change the background. On Android M and later, if storage
            // permission is missing, storage and camera permission are requested with code 666,
            // and the photo flow does not start on that tap.
            case R.id.img_people_bg:
                if (oid.equals(uid)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(PeopleDetailActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PeopleDetailActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 666);
                        } else {
                            PhotoUtilDetail.getPhoto(PeopleDetailActivity.this,null);
                        }
                    } else {
                        PhotoUtilDetail.getPhoto(PeopleDetailActivity.this,null);
                    }
                }
                break;
            // Shows the avatar enlarged in a dialog that closes when the image is tapped. The
            // content view is set after show(), because an AlertDialog builds its own layout when
            // it is first shown, and that would replace a view set earlier.
            case R.id.img_head_people_detail:
                View view = LayoutInflater.from(PeopleDetailActivity.this).inflate(R.layout.d_img_big_detail_layout, null);
                ImageView img_big= (ImageView) view.findViewById(R.id.img_big_head_detail);
                imageLoader.displayImage(imgBigUrl,img_big);
                final Dialog dialog_update = new AlertDialog.Builder(this).create();
                dialog_update.show();
                dialog_update.getWindow().setContentView(view);
                img_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_update.dismiss();
                    }
                });
                break;
            // The follow button acts on ifNotice. A value of 0 sends a follow request, 2 opens the
            // leave-message screen with both ids and the loaded name, and 1 or the initial 4 do
            // nothing.
            case R.id.btn_people_attent:
                if (ifNotice == 0) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", token);
                    params.addBodyParameter("uid", uid);
                    params.addBodyParameter("oid", oid);
                    Log.e("PeopleDetail","uid:"+uid+"  oid:"+oid);
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/noticeInfo", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("PeopleDetail", "关注成功  " + responseInfo.result);
                            JSONObject job = XString.getJSONObject(responseInfo.result);
                            // This endpoint's status is compared as a number, while the profile
                            // request compares it as the string "0".
                            if (XString.getInt(job, "status") == 0) {
                                JSONObject njob=XString.getJSONObject(job,"data");
                                // The new follow state comes from the response's "data" object, so
                                // the button switches to the followed or leave-message image
                                // without reloading the profile.
                                ifNotice=XString.getInt(njob,"ifnotice");
                                if(ifNotice==1){
                                    btn_notice.setBackgroundResource(R.mipmap.new_yiguanzhu);
                                    btn_notice.setClickable(false);
                                }else if(ifNotice==2){
                                    btn_notice.setBackgroundResource(R.mipmap.new_leavemsg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.e("PeopleDetail", "失败了" + s);
                        }
                    });
                } else if (ifNotice == 2) {
                    Intent intent = new Intent(this, LeaveMsgActivity.class);
                    intent.putExtra("puid", uid);
                    intent.putExtra("poid", oid);
                    intent.putExtra("pname",oname);
                    startActivity(intent);
                }
                break;
            // The four counter sections each open a list for the profile owner, passing oid as
            // "nowId". The follow and fan lists share OthesFansActivity and are told apart by
            // "which" 1 or 2.
            case R.id.ll_people_detail_active:
                Intent intent_active = new Intent(this, OthersActiveActivity.class);
                intent_active.putExtra("nowId", oid);
                startActivity(intent_active);
                break;
            case R.id.ll_people_detail_favor:
                Intent intent_favor = new Intent(this, MyFavorActivity.class);
                intent_favor.putExtra("nowId", oid);
                startActivity(intent_favor);
                break;
            case R.id.ll_people_detail_attent:
                Intent intent_attent = new Intent(this, OthesFansActivity.class);
                intent_attent.putExtra("which", 1);
                intent_attent.putExtra("nowId", oid);
                startActivity(intent_attent);
                break;
            case R.id.ll_people_detail_fans:
                Intent intent_fans = new Intent(this, OthesFansActivity.class);
                intent_fans.putExtra("which", 2);
                intent_fans.putExtra("nowId", oid);
                startActivity(intent_fans);
                break;
            case R.id.ll_people_detail_progressbar:
                    Intent intent_honor=new Intent(this,HonorWebActivity.class);
                    startActivity(intent_honor);
                break;
            // Toggles the hidden header section and swaps the arrow image to match.
            case R.id.img_open_or_close:
                if(ifopen){
                    ifopen=false;
                    ll_hide.setVisibility(View.GONE);
                    img_open.setImageResource(R.mipmap.people_detail_top);
                }else{
                    ifopen=true;
                    ll_hide.setVisibility(View.VISIBLE);
                    img_open.setImageResource(R.mipmap.people_detail_bottom);
                }
                break;
        }
    }

    /**
     * 举报/屏蔽弹窗
     */
    private void report() {
        // Acts as a toggle on the report icon. One tap builds a fresh popup below the icon; the
        // next tap dismisses it. Each popup option also resets the flag and dismisses the popup
        // before acting.
        if (ifPopShow) {
            ifPopShow = false;
            pop = new PopupWindow(this);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A non-focusable popup lets touches outside it reach the activity, so the report icon
            // can receive the second tap that closes the popup.
            pop.setFocusable(false);
            View rView = LayoutInflater.from(this).inflate(R.layout.d_report_shield_layout, null);
            final TextView tv_report = (TextView) rView.findViewById(R.id.tv_report_user);
            final TextView tv_shield = (TextView) rView.findViewById(R.id.tv_shield_user);
            // The block option's wording follows ifShield. Any value other than 0 or 1 keeps the
            // text from the layout.
            if (ifShield == 0) {
                tv_shield.setText("屏蔽该用户");
            } else if (ifShield == 1) {
                tv_shield.setText("取消屏蔽该用户");
            }
            pop.setOutsideTouchable(true);
            pop.setContentView(rView);
            pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            pop.showAsDropDown(img_report);
            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ifPopShow = true;
                    pop.dismiss();
                    // The report screen receives the caller's id as "myId" and the profile owner's
                    // id as "othersId".
                    Intent intent = new Intent(PeopleDetailActivity.this, ReportUserActivity.class);
                    intent.putExtra("myId", uid);
                    intent.putExtra("othersId", oid);
                    startActivity(intent);
                }
            });
            tv_shield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ifPopShow = true;
                    pop.dismiss();
                    initShield();
                }
            });
        } else {
            ifPopShow = true;
            if (pop != null) {
                pop.dismiss();
            }
        }
    }

    /**
     * 屏蔽请求
     */
    private void initShieldReq() {
        // Sends the current ifShield as "type". On status 0, initReq reloads the profile so that
        // ifShield and the labels reflect the new state. Failure is ignored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("type", String.valueOf(ifShield));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/shielduser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject job = XString.getJSONObject(responseInfo.result);
                if (XString.getInt(job, "status") == 0) {
                    initReq();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void initShield() {
        // Asks for confirmation before the block request. The wording follows ifShield just as the
        // popup label does.
        View sView = LayoutInflater.from(this).inflate(R.layout.d_shield_layout, null);
        TextView tv_title = (TextView) sView.findViewById(R.id.tv_shield_title);
        if (ifShield == 0) {
            tv_title.setText("确定屏蔽该用户？");
        } else if (ifShield == 1) {
            tv_title.setText("确定取消屏蔽该用户？");
        }
        final Dialog sDailog = new Dialog(this);
        sDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDailog.setContentView(sView);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = sDailog.getWindow().getAttributes();
        // The dialog width is 48% of the display height. For example, a 1920 px tall display gives
        // a dialog 921 px wide.
        params.width = (int) (d.getHeight() * 0.48);
        sDailog.getWindow().setAttributes(params);
        sDailog.show();
        TextView tv_cancel = (TextView) sView.findViewById(R.id.tv_cancle_shield_user);
        TextView tv_ok = (TextView) sView.findViewById(R.id.tv_ok_shield_user);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDailog.dismiss();
            }
        });
        // The request is sent only from OK; Cancel just closes the dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDailog.dismiss();
                initShieldReq();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 4 hands a camera capture to PhotoUtilDetail,
        // code 5 hands it the picked image's URI, and code 6 uploads the finished image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    PhotoUtilDetail.onPhotoFromCamera(PeopleDetailActivity.this,null,2,1);
                    break;
                case 5:
                    if (data != null) {
                        PhotoUtilDetail.onPhotoFromPick(PeopleDetailActivity.this, data.getData(),null,2,1);
                    }
                    break;
                case 6:
                    // Code 6 requires a non-null result intent, even though the image itself is
                    // read from temp2.jpg at the external storage root.
                    if (data != null) {
                        File file = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
                        // The previous background bitmap is recycled before being replaced, so
                        // repeated changes do not keep old bitmaps in memory.
                        if (zoomBitMap != null && ! zoomBitMap.isRecycled()) {
                            zoomBitMap.recycle();
                            zoomBitMap = null;
                        }
                        zoomBitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        img_bg.setImageBitmap(zoomBitMap);
                        // The encoded bitmap gets a data-URI header before it is sent as "file".
                        // "oldimg" carries the name of the background it replaces.
                        picHead = "data:image/png;base64," + PicBase64.bitmapToBase64(zoomBitMap);
                        // A separate HttpUtils instance is used for the upload rather than the
                        // shared one.
                        HttpUtils ihttpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", token);
                        params.addBodyParameter("uid", uid);
                        params.addBodyParameter("oldimg", oldUrl);
                        params.addBodyParameter("file", picHead);
                        ihttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/user/upload", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject job = XString.getJSONObject(responseInfo.result);
                                // A status of "0" or "7" shows a toast; any other status, and any
                                // network failure, gives no feedback.
                                if (XString.getStr(job, "status").equals("0")) {
                                    Toast.makeText(PeopleDetailActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                } else if (XString.getStr(job, "status").equals("7")) {
                                    Toast.makeText(PeopleDetailActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything from page 1 unless ifRefresh is 4, which means the user is returning
        // from a post opened in this list. In that case the list and scroll position are kept and
        // the flag is reset, so the next resume reloads again.
        if (ifRefresh != 4) {
            // The list is cleared first because initDync appends to it.
            allDlist.clear();
            nowpage = 1;
            initReq();
            initDync();
        }else{
            ifRefresh=0;
        }
        // The page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("个人主页页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人主页页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down does the same full reload as onResume: clear the list, reset to page 1, and
        // request the profile and the first post page.
        allDlist.clear();
        nowpage = 1;
        initReq();
        initDync();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests page nowpage, which the last successful response has already advanced.
        initDync();
    }

    public void initDync() {
        // Stops once the server's page count is known and has been passed. For example, with
        // "count" 3, after three successful pages nowpage is 4, so the check 3 < 4 ends paging.
        // The pull indicator is then cleared after 500 ms through a main-thread handler rather
        // than directly in this call.
        if (maxPage != 0 && maxPage < nowpage) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plistview.onRefreshComplete();
                }
            }, 500);
            Toast.makeText(this, "没有更多动态啦", Toast.LENGTH_SHORT).show();
        } else {
            // Every caller in this class runs on the main thread, so those calls skip this branch.
            if (Looper.myLooper() != Looper.getMainLooper()) {//只降低后台线程的优先级，不降主线程
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            // The "uid" parameter carries oid, so the posts fetched belong to the profile owner,
            // not the caller.
            params.addBodyParameter("uid", oid);
            params.addBodyParameter("page", String.valueOf(nowpage));
            params.addBodyParameter("type", String.valueOf(lodingType));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/dynamic/getpengdynamic", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    // The refresh indicator is completed only while the list is on screen.
                    if (plistview.isShown()) {
                        plistview.onRefreshComplete();
                    }
                    JSONObject job = XString.getJSONObject(responseInfo.result);
                    // maxPage is updated from "count" before the status check, so even a non-zero
                    // status changes the end-of-list limit.
                    maxPage = XString.getInt(job, "count");
                    if (XString.getInt(job, "status") == 0) {
                        // nowpage advances only on status 0, so a failed or rejected page is
                        // requested again on the next pull-up.
                        nowpage++;
                        JSONArray jar = XString.getJSONArray(job, "data");
                        for (int i = 0; i < jar.length(); i++) {
                            Dyntic dyntic = new Dyntic();
                            JSONObject njob = XString.getJSONObject(jar, i);
                            dyntic.setImg(XString.getStr(njob, "img"));
                            dyntic.setImgTwo(XString.getStr(njob, "imgtwo"));
                            dyntic.setAvater(XString.getStr(njob, "avatar"));
                            dyntic.setName(XString.getStr(njob, "uname"));
                            dyntic.setCreatetime(XString.getStr(njob, "createtime"));
                            dyntic.setTexts(XString.getStr(njob, "name"));
                            dyntic.setPicNum(XString.getStr(njob, "count"));
                            dyntic.setZanNum(XString.getStr(njob, "zan"));
                            dyntic.setId(XString.getStr(njob, "id"));
                            dyntic.setTalkNum(XString.getStr(njob, "pingcount"));
                            dyntic.setOthersId(XString.getStr(njob, "uid"));
                            dyntic.setIfzan(XString.getStr(njob, "ifzan"));
                            // An "ifzan" of "0" or "1" sets the like state. Other values leave the
                            // Dyntic's default.
                            if (XString.getStr(njob, "ifzan").equals("0")) {
                                dyntic.setIsChecked(false);
                            } else if (XString.getStr(njob, "ifzan").equals("1")) {
                                dyntic.setIsChecked(true);
                            }
                            allDlist.add(dyntic);
                        }
                        // A nowpage of 2 means the first page has just arrived, including after a
                        // pull-down reset, so the adapter is attached. Later pages only notify the
                        // adapter of the grown list.
                        if (nowpage == 2) {
                            adapter.setDlist(allDlist);
                            plistview.setAdapter(adapter);
                        } else {
                            adapter.setDlist(allDlist);
                            adapter.notifyDataSetChanged();
                        }
                        // The listener is attached again after each page. Position 1 is the
                        // profile header, which is ignored, and data rows are read at position −
                        // 2. For example, tapping position 2 opens the first post.
                        plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 1) {
                                    // Opening a post sets ifRefresh to 4, so that coming back does
                                    // not clear and reload the list.
                                    ifRefresh = 4;
                                    Intent intent = new Intent(PeopleDetailActivity.this, FoundFriendWebActivity.class);
                                    intent.putExtra("did", allDlist.get(position - 2).getId());
                                    intent.putExtra("title", allDlist.get(position - 2).getTexts());
                                    intent.putExtra("pic", allDlist.get(position - 2).getImg());
                                    intent.putExtra("oid", allDlist.get(position - 2).getOthersId());
                                    intent.putExtra("ifzan", allDlist.get(position - 2).getIfzan());
                                    intent.putExtra("which", 456);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }

                // On failure the dialog and the refresh indicator are cleared and nowpage stays
                // the same, so the page can be retried.
                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    plistview.onRefreshComplete();
                    Log.e("PeopleDetail", "朋友圈请求失败");
                }
            });
        }
    }

}
