/*
 * Drives the club features end to end under Robolectric. Each test seeds users, clubs, memberships
 * and posts through api calls, then logs a user in by writing the login preferences. It then
 * starts the app's activities, taps views, and checks toasts, started intents and the backend
 * state read back through api. The static helpers share the phones map, which ties each registered
 * id to its phone; nicknames and name tags come from it, so user() must run for an id before nick,
 * tag or as. Each screen change is followed by pulling the next started intent from the current
 * activity's shadow and starting its target with it.
 */
package com.fenbelio.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbelio.main.activity.*;
import com.fenbelio.main.fragment.MemberListFragment;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13, the club jobs, driven through the app's own screens against the replacement backend. */
public class ClubJobsTest extends AppTest {
    /**
     * Registered user id to phone number, filled only by user(). Being static, it is shared by
     * every test in the class. For an id not made by user(), get returns null, so nick, tag and as
     * throw a NullPointerException.
     */
    static final Map<String, String> phones = new HashMap<>();
    /**
     * Storage and camera permissions, granted by grant() before any screen that picks or crops a
     * photo.
     */
    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    // helpers

    static String user() throws Exception {
        // Every test user gets the same password; the id that register returns becomes the key
        // under which the phone is kept.
        String phone = newPhone(), id = register(phone, "123456");
        phones.put(id, phone);
        return id;
    }

    static String nick(String id) {
        // Nickname the screens are expected to show for a user: the fixed prefix plus the phone
        // from index 7 on. For the phone 13812345678 that is the prefix followed by 5678. Member,
        // notice and invite rows are found by this text.
        return "摩友" + phones.get(id).substring(7);
    }

    static String tag(String id) {
        // Phone digits from index 5 on, so 13812345678 gives 345678. Appended to club names, it
        // makes each name specific to that user, so searches and row lookups match only this
        // test's clubs.
        return phones.get(id).substring(5);
    }

    /** Logs in as LoginActivity does. */
    static void as(String id) {
        String phone = phones.get(id);
        // Writes the same keys under "login_sp" that the app reads for the logged-in user.
        // commit() writes synchronously, so the values are in place before the next activity is
        // started.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", id)
                .putString("login_mobile", phone).putString("login_password", "x")
                .putString("login_name", nick(id)).commit();
        // Sets the in-memory uid as well as the stored login id, so both point at the same user.
        MyApplication.setUid(id);
    }

    static String club(String owner, String name) throws Exception {
        // Creates a club with a fixed slogan, description, planned size of 50 and address, and
        // returns data.id. Later tests expect this slogan as a share summary and this address in
        // list rows.
        return api("club/addclub", "uid", owner, "name", name, "sign", "一起骑", "desc", "守规矩", "zongren", "50",
                "address", "北京 东城区", "avatar", "default/avatar.png").getJSONObject("data").getString("id");
    }

    static JSONObject detail(String cid, String uid) throws Exception {
        return api("club/clubdetail", "cid", cid, "uid", uid);
    }

    static boolean isMember(String cid, String uid) throws Exception {
        // Membership is judged by the role string in the detail for that uid: an empty string
        // means not a member.
        return !detail(cid, uid).getJSONObject("data").getString("role").isEmpty();
    }

    /** The applicant's join notice at the owner, as NoticeActivity lists it. */
    static JSONObject applyNotice(String owner, String applicant) throws Exception {
        // Reads only the first page of the owner's messages. The join request is the entry whose
        // types is "6" and whose uid is the applicant. If it is not on that page, null comes back
        // and member() fails with a NullPointerException.
        JSONArray l = api("message/getMessageList", "uid", owner, "page", "1").getJSONArray("data");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("types").equals("6") && l.getJSONObject(i).getString("uid").equals(applicant))
                return l.getJSONObject(i);
        return null;
    }

    static void member(String cid, String owner, String uid, String code) throws Exception {
        // Applies as uid, then approves as the owner with type 1 and the given member code. The
        // code is the member number that later assertions look for, such as "11" in the points
        // test.
        api("club/applyaddclub", "uid", uid, "cid", cid, "realname", "会员");
        api("club/agreeaddmember", "cid", cid, "id", applyNotice(owner, uid).getString("id"), "type", "1", "code", code);
    }

    static String gong(String cid, String name) throws Exception {
        // Sections of a club are listed in the detail's "gong" array. An empty uid is enough to
        // read them, and null is returned when no section has that name.
        JSONArray g = detail(cid, "").getJSONArray("gong");
        for (int i = 0; i < g.length(); i++) if (g.getJSONObject(i).getString("name").equals(name)) return g.getJSONObject(i).getString("id");
        return null;
    }

    static String post(String cid, String uid, String typeid, String name) throws Exception {
        // The content is a JSON array holding one picture and text pair. The new topic id comes
        // back from data.id.
        return api("Activity/addTopic", "uid", uid, "cid", cid, "typeid", typeid, "name", name,
                "content", "[{\"0\":\"default/gong1.png\",\"1\":\"好\"}]").getJSONObject("data").getString("id");
    }

    /** The next screen the activity started, of the given class (earlier ones skipped). */
    static Intent next(Activity a, Class<?> cls) {
        Intent i;
        // Consumes started intents in order. Intents for other classes are dropped on the way and
        // cannot be fetched again by a later next(). An AssertionError is thrown once the queue
        // runs out.
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    static ShadowActivity.IntentForResult nextForResult(Activity a, Class<?> cls) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null)
            if (cls == null || r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) return r;
        throw new AssertionError("not started for result");
    }

    static String shown(Object at, int id) {
        // Works from either an activity or a view root, such as a list row, a popup or a dialog
        // decor view.
        return ((TextView) (at instanceof Activity ? ((Activity) at).findViewById(id) : ((View) at).findViewById(id))).getText().toString();
    }

    static ClubDetailActivity home(String cid) {
        return start(ClubDetailActivity.class, new Intent().putExtra("cid", cid));
    }

    /** Types into the field as the keyboard does (into its text, so the watchers see it). */
    static void type(Activity a, int id, String s) {
        EditText e = a.findViewById(id);
        // Replaces any existing text. append() inserts into the editable, so text watchers see the
        // typed value just as they would from the keyboard.
        if (e.length() > 0) e.setText("");
        e.append(s);
    }

    static String text(View v) {
        // Depth-first concatenation of every TextView's text, each followed by '|'. Buttons and
        // edit fields are TextViews too, so they are included. A row with two labels "A" and "B"
        // gives "A|B|".
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Position of the first row of the list whose texts contain s, or -1. */
    static int row(AdapterView<?> lv, String s) {
        // Each position is rendered fresh, with no convertView, and matched by substring. So "帖子1"
        // would also match a row "帖子12"; the first position that matches wins.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (text(lv.getAdapter().getView(i, null, (ViewGroup) lv)).contains(s)) return i;
        return -1;
    }

    static View rowView(AdapterView<?> lv, String s) {
        int i = row(lv, s);
        assertTrue("row " + s, i >= 0);
        return lv.getAdapter().getView(i, null, (ViewGroup) lv);
    }

    static void clickRow(AdapterView<?> lv, String s) {
        int i = row(lv, s);
        assertTrue("row " + s, i >= 0);
        // The clicked row is a fresh render, and the position is passed as the id too. settle()
        // then lets the click's work finish before the caller asserts.
        lv.performItemClick(lv.getAdapter().getView(i, null, (ViewGroup) lv), i, i);
        settle();
    }

    static void clickIn(View root, int id) {
        click(root.findViewById(id));
    }

    static View popup() {
        // Takes the latest popup window shown through the application and fails unless it is still
        // showing. Share menus are read from it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    static View dialog() {
        // Takes the latest dialog, asserts it is visible, and returns its decor view so ids inside
        // it can be found.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    static byte[] jpeg() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A blank 40 by 40 bitmap compressed as JPEG at quality 90 gives real JPEG bytes for
        // uploads and crop files.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        return o.toByteArray();
    }

    /** After a tap that opened the photo helper's chooser: "从相册选择", a picture, then the crop into cropFile. */
    static void photo(Activity a, String cropFile) throws Exception {
        // Item 1 of the chooser is the gallery entry. Its request is answered with a media content
        // uri, which should make the screen ask for a crop next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = nextForResult(a, null);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = nextForResult(a, null);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result names no file, so the JPEG is written to cropFile in external storage
        // before the result is delivered. That way the file exists when the screen handles the
        // crop.
        try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), cropFile))) { o.write(jpeg()); }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    // job 1: my clubs and all clubs, leave, search, open, join

    @Test
    public void myClubsAllClubsLeaveSearchAndJoin() throws Exception {
        // a owns x and b owns y, then b joins x with code 8. b's own list therefore holds both
        // clubs.
        String a = user(), b = user(), tag = tag(b);
        String x = club(a, "西山车队" + tag), y = club(b, "东湖车队" + tag);
        member(x, a, b, "8");
        as(b);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_mine_myclub));
        ClubActivity list = start(ClubActivity.class, next(main, ClubActivity.class));
        AdapterView<?> my = list.findViewById(R.id.listview_more_club_my), all = list.findViewById(R.id.listview_more_club_all);
        assertTrue(row(my, "西山车队" + tag) >= 0 && row(my, "东湖车队" + tag) >= 0);
        assertTrue(row(all, "西山车队" + tag) >= 0 && row(all, "东湖车队" + tag) >= 0);
        // The delete button on a club b owns is refused with a toast, and the owner stays a
        // member.
        clickIn(rowView(my, "东湖车队" + tag), R.id.tv_club_item_delete);
        assertEquals("请到俱乐部管理中解除", toast());
        assertTrue(isMember(y, b));
        // The same button on a club b only joined removes the membership and the row.
        clickIn(rowView(my, "西山车队" + tag), R.id.tv_club_item_delete);
        assertFalse(isMember(x, b));
        assertEquals(-1, row(my, "西山车队" + tag));
        clickRow(all, "西山车队" + tag);
        assertEquals(x, next(list, ClubDetailActivity.class).getStringExtra("cid"));

        click(list.findViewById(R.id.rl_search_clubs_club_new));
        SearchAboutClubActivity search = start(SearchAboutClubActivity.class, next(list, SearchAboutClubActivity.class));
        type(search, R.id.et_address, "西山车队" + tag);
        settle();
        AdapterView<?> found = search.findViewById(R.id.list_view_active_search);
        // The tag makes the name unique, so exactly one club matches the search.
        assertEquals(1, found.getAdapter().getCount());
        View r = rowView(found, "西山车队" + tag);
        assertTrue(text(r).contains("加入"));
        clickIn(r, R.id.rl_clubs_search_btn);
        assertEquals(x, next(search, JoinClubActivity.class).getStringExtra("clubId"));
        clickRow(found, "西山车队" + tag);
        assertEquals(x, next(search, ClubDetailActivity.class).getStringExtra("cid"));
        ((EditText) search.findViewById(R.id.et_address)).append("队");
        settle();
        assertNull(found.getAdapter());
    }

    /** Turning the phone recreates the members screen: after a tab switch no member list stays shown. */
    @Test
    public void membersScreenTabsAfterRecreation() throws Exception {
        // The club exists only so the members screen has a nowCid to load. It is recreated right
        // after setup, as a configuration change would do.
        Intent i = new Intent().putExtra("nowCid", club(user(), "南湖车队" + newPhone()));
        AboutClubPeopleActivity a = Robolectric.buildActivity(AboutClubPeopleActivity.class, i).setup().recreate().get();
        settle();
        click(a.findViewById(R.id.rl_about_club_int_dyn));
        // After switching to the other tab, any MemberListFragment left in the manager must be
        // hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) assertFalse(f instanceof MemberListFragment && !f.isHidden());
    }

    @Test
    public void myClubsEmptyAfterTheLastOneIsGone() throws Exception {
        String a = user(), name = "独行车队" + tag(a), cid = club(a, name);
        as(a);
        // Built through a controller so the same screen can be paused and resumed later.
        ActivityController<ClubActivity> c = Robolectric.buildActivity(ClubActivity.class).setup();
        settle();
        AdapterView<?> my = c.get().findViewById(R.id.listview_more_club_my);
        // Opens the only club, then deletes it behind the list's back. The resume afterwards has
        // to reload the list and drop the row.
        clickRow(my, name);
        api("club/delClubById", "uid", a, "cid", cid);
        c.pause().resume();
        settle();
        assertEquals(-1, row(my, name));
    }

    // job 2: create a club

    @Test
    public void createClubThenItIsInMyClubs() throws Exception {
        String a = user(), name = "新建车队" + tag(a);
        as(a);
        grant();
        AddClubActivity add = start(AddClubActivity.class);
        View build = add.findViewById(R.id.btn_build_club);
        // The build button checks the fields in a fixed order, one toast per missing field: logo,
        // name, slogan, address, planned size, then description. Each step fills one field and
        // taps again.
        click(build);
        assertEquals("请您添加俱乐部标志", toast());
        click(add.findViewById(R.id.img_club_head));
        photo(add, "clubtemp2.jpg");
        click(build);
        assertEquals("请您填写俱乐部名称", toast());
        type(add, R.id.et_club_name, name);
        click(build);
        assertEquals("请您填写俱乐部宣传语", toast());
        type(add, R.id.et_club_sign, "风雨同路");
        click(build);
        assertEquals("请您填写俱乐部所在地", toast());
        click(add.findViewById(R.id.rl_club_address));
        // The right button of the city dialog accepts its current choice, which the next line
        // expects to be "北京 东城区".
        clickIn(dialog(), R.id.city_right);
        assertEquals("北京 东城区", shown(add, R.id.tv_club_address));
        click(build);
        assertEquals("请您填写俱乐部计划人数", toast());
        type(add, R.id.et_club_people_num, "30");
        click(build);
        assertEquals("请您填写俱乐部声明", toast());
        type(add, R.id.et_club_desc, "安全第一");
        click(build);
        assertEquals("创建成功，请您耐心等待审核", toast());
        assertTrue(add.isFinishing());

        ClubActivity list = start(ClubActivity.class);
        AdapterView<?> my = list.findViewById(R.id.listview_more_club_my);
        assertTrue(text(rowView(my, name)).contains("北京 东城区"));
        // The uploaded crop should be saved as the club's avatar, so its path ends in .jpg.
        JSONObject c = api("club/clublist", "uid", a, "type", "1").getJSONArray("data").getJSONObject(0);
        assertTrue(c.getString("avatar").endsWith(".jpg"));
    }

    @Test
    public void createClubRefusedForTakenNameOrSecondClub() throws Exception {
        String a = user(), b = user(), name = "重名车队" + tag(a);
        club(a, name);
        // Each row gives the user, the name and the expected toast. b reuses a's name and gets the
        // duplicate-name toast; a tries a second club and gets the no-second-club toast. The
        // screen stays open in both cases.
        for (String[] t : new String[][]{{b, name, "俱乐部名称重复"}, {a, name + "二", "不能重复创建 "}}) {
            as(t[0]);
            AddClubActivity add = start(AddClubActivity.class);
            grant();
            click(add.findViewById(R.id.img_club_head));
            photo(add, "clubtemp2.jpg");
            type(add, R.id.et_club_name, t[1]);
            type(add, R.id.et_club_sign, "口号");
            ((TextView) add.findViewById(R.id.tv_club_address)).setText("上海 黄浦区");
            type(add, R.id.et_club_people_num, "10");
            type(add, R.id.et_club_desc, "声明");
            click(add.findViewById(R.id.btn_build_club));
            assertEquals(t[2], toast());
            assertFalse(add.isFinishing());
        }
    }

    // job 3: the club home

    @Test
    public void clubHomeForAMember() throws Exception {
        String a = user(), b = user();
        String cid = club(a, "主页车队" + tag(a)), posts = gong(cid, "俱乐部帖子");
        member(cid, a, b, "7");
        // Twelve posts make the home grid load in pages. The first load shows 10, one pull-up
        // brings the count to 12, and a further pull finds nothing more.
        for (int i = 1; i <= 12; i++) post(cid, a, posts, "帖子" + i);
        // Awards one point to b, using the first entry of the scoring list the owner sees for
        // member code 7.
        api("club/givescore", "uid", a, "cid", cid, "oid", b, "num", "1",
                "id", api("club/clubgivescore", "uid", a, "cid", cid, "code", "7").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id"));
        as(b);
        ClubDetailActivity home = home(cid);
        assertEquals("主页车队" + tag(a), shown(home, R.id.tv_club_detial_name));
        View root = home.getWindow().getDecorView();
        // Laid out at 720 by 720-wide, 1280-tall exact sizes, so the height check below tests the
        // real content layout and not an unmeasured view.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertTrue(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).getHeight() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_already_attent_join).getVisibility());
        AdapterView<?> grid = home.findViewById(R.id.gridview_view_club_bottom);
        assertEquals(10, grid.getAdapter().getCount());
        home.onPullUpToRefresh(null);
        settle();
        assertEquals(12, grid.getAdapter().getCount());
        home.onPullUpToRefresh(null);
        settle();
        assertEquals("没有更多动态啦", toast());
        // Opening a post passes its author, a, as userid.
        clickRow(grid, "帖子12");
        Intent open = next(home, ClubPostDetailActivity.class);
        assertEquals(a, open.getStringExtra("userid"));

        click(home.findViewById(R.id.tv_club_detail_member));
        ClubMemberActivity members = start(ClubMemberActivity.class, next(home, ClubMemberActivity.class));
        assertTrue(row((AdapterView<?>) members.findViewById(R.id.list_view_aboutclubs_member_list), nick(b)) >= 0);
        click(home.findViewById(R.id.tv_club_detail_indyt));
        ClubIntdyActivity points = start(ClubIntdyActivity.class, next(home, ClubIntdyActivity.class));
        assertTrue(row((AdapterView<?>) points.findViewById(R.id.list_view_aboutclubs_intDyn_list), "参加活动") >= 0);

        AdapterView<?> tiles = home.findViewById(R.id.gridview_view_club_type);
        clickRow(tiles, "俱乐部帖子");
        ClubPostTypeActivity section = start(ClubPostTypeActivity.class, next(home, ClubPostTypeActivity.class));
        AdapterView<?> sl = section.findViewById(R.id.list_view_post_or_active_club);
        assertEquals(12, sl.getAdapter().getCount());
        clickRow(sl, "帖子3");
        assertEquals("帖子3", next(section, ClubPostDetailActivity.class).getStringExtra("name"));
        // A ride in the rides section, whose row must open ActiveContentActivity with the new id
        // as tid.
        String act = api("Activity/addActivity", "uid", a, "cid", cid, "typeid", gong(cid, "俱乐部活动"), "name", "环湖骑行",
                "assembly", "116.40|39.90", "begintime", "2030-05-01 08:00", "endtime", "2030-05-01 12:00", "total", "20")
                .getJSONObject("data").getString("id");
        clickRow(tiles, "俱乐部活动");
        ClubPostTypeActivity rides = start(ClubPostTypeActivity.class, next(home, ClubPostTypeActivity.class));
        AdapterView<?> rl = rides.findViewById(R.id.list_view_club_active);
        clickRow(rl, "环湖骑行");
        assertEquals(act, next(rides, ActiveContentActivity.class).getStringExtra("tid"));
    }

    @Test
    public void clubHomeLogoLinkBackgroundForOwnerShareForOthers() throws Exception {
        String a = user(), c = user();
        String cid = club(a, "外观车队" + tag(a));
        as(a);
        ClubDetailActivity home = home(cid);
        // The owner sees settings and no share button; another user sees the reverse.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_setting_club_detail).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_share_club_detail).getVisibility());
        click(home.findViewById(R.id.img_backgroud_club_detail_one));
        // For the owner, tapping the background opens the edit screen for this club. For a
        // non-owner the same tap starts nothing.
        assertEquals(cid, next(home, UpdateClubActivity.class).getStringExtra("cId"));
        click(home.findViewById(R.id.img_head_club_detail));
        assertNotNull(dialog().findViewById(R.id.img_big_head_detail));
        click(home.findViewById(R.id.img_club_detail_big_pic));
        ClubWebActivity web = start(ClubWebActivity.class, next(home, ClubWebActivity.class));
        // The club page in the web view is loaded by cid and titled with the club name.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_club_web)).getLastLoadedUrl().endsWith("clubpage/cid/" + cid));
        assertEquals("外观车队" + tag(a), shown(web, R.id.tv_club_web_title));

        as(c);
        ClubDetailActivity other = home(cid);
        assertEquals(View.GONE, other.findViewById(R.id.img_setting_club_detail).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_no_attent_join).getVisibility());
        click(other.findViewById(R.id.img_backgroud_club_detail_one));
        assertEquals(null, shadowOf(other).getNextStartedActivity());
        click(other.findViewById(R.id.img_share_club_detail));
        clickIn(popup(), R.id.ll_qq);
        // The QQ share link carries the club id and the sharing user's id, and the summary is the
        // slogan set by club().
        assertEquals("http://club-app.example/gong/index/shareIndex/cid/" + cid + "/uid/" + c, Tencent.lastQQShare.getString("targetUrl"));
        assertEquals("一起骑", Tencent.lastQQShare.getString("summary"));
        AdapterView<?> tiles = other.findViewById(R.id.gridview_view_club_type);
        // The members-only section is refused to a non-member with a toast.
        clickRow(tiles, "会员专区");
        assertEquals("您还不是该俱乐部会员，无访问权限", toast());
    }

    // job 4: join, then the owner approves or rejects

    @Test
    public void joinApprovedWithNumberOrRejected() throws Exception {
        String a = user(), b = user(), c = user();
        String cid = club(a, "入会车队" + tag(a));
        as(b);
        grant();
        ClubDetailActivity home = home(cid);
        click(home.findViewById(R.id.tv_no_attent_join));
        JoinClubActivity join = start(JoinClubActivity.class, next(home, JoinClubActivity.class));
        // Submitting without a name is refused before anything is sent.
        click(join.findViewById(R.id.btn_join_club_submit));
        assertEquals("请您填写姓名", toast());
        click(join.findViewById(R.id.rl_join_club_car));
        ShadowActivity.IntentForResult carReq = nextForResult(join, JoinClubAboutCarActivity.class);
        JoinClubAboutCarActivity car = start(JoinClubAboutCarActivity.class, carReq.intent);
        type(car, R.id.et_join_club_about_car_name, "本田");
        type(car, R.id.et_join_club_about_car_number, "京A1234");
        click(car.findViewById(R.id.btn_join_club_about_car_submit));
        // The car screen ends with result code 3 and the companions screen with 4. Robolectric
        // does not route one activity's result to another, so each result intent is delivered to
        // the join screen by hand.
        assertEquals(3, shadowOf(car).getResultCode());
        shadowOf(join).receiveResult(carReq.intent, 3, shadowOf(car).getResultIntent());
        click(join.findViewById(R.id.rl_join_club_othrers_people));
        ShadowActivity.IntentForResult otherReq = nextForResult(join, JoinClubAboutOthersActivity.class);
        JoinClubAboutOthersActivity others = start(JoinClubAboutOthersActivity.class, otherReq.intent);
        type(others, R.id.et_join_club_about_others_name, "李四");
        type(others, R.id.et_join_club_about_others_number, "13800000000");
        click(others.findViewById(R.id.btn_join_club_about_other_submit));
        assertEquals(4, shadowOf(others).getResultCode());
        shadowOf(join).receiveResult(otherReq.intent, 4, shadowOf(others).getResultIntent());
        click(join.findViewById(R.id.img_join_club_remarks_pic));
        photo(join, "temp2.jpg");
        type(join, R.id.et_join_club_name, "王五");
        click(join.findViewById(R.id.btn_join_club_submit));
        assertEquals("提交成功，请您耐心等待", toast());
        // A second applicant, c, applies straight through api so the owner has a request to
        // reject.
        api("club/applyaddclub", "uid", c, "cid", cid, "realname", "赵六");

        as(a);
        NoticeActivity notices = start(NoticeActivity.class);
        AdapterView<?> nl = notices.findViewById(R.id.my_tozhi_message);
        clickRow(nl, nick(b));
        ApplyClubActivity apply = start(ApplyClubActivity.class, next(notices, ApplyClubActivity.class));
        String shown = text(apply.getWindow().getDecorView());
        // The application page shows the real name, car and companion entered above, and the raw
        // text is the failure message.
        assertTrue(shown, shown.contains("王五的申请列表") && shown.contains("本田") && shown.contains("京A1234") && shown.contains("李四"));
        click(apply.findViewById(R.id.btn_apply_join_club_ok));
        IssuedMemberActivity issue = start(IssuedMemberActivity.class, next(apply, IssuedMemberActivity.class));
        click(issue.findViewById(R.id.tv_issued_member_ok));
        assertEquals("请您填写会员号", toast());
        // Member number 66 is issued to b. Reusing it for c below is refused as a duplicate.
        type(issue, R.id.et_issued_member_number, "66");
        click(issue.findViewById(R.id.tv_issued_member_ok));
        assertEquals("会员通过成功", toast());
        assertTrue(isMember(cid, b));
        assertTrue(api("club/getClubMemberList", "cid", cid).toString().contains("\"code\":\"66\""));

        notices = start(NoticeActivity.class);
        nl = notices.findViewById(R.id.my_tozhi_message);
        clickRow(nl, nick(c));
        apply = start(ApplyClubActivity.class, next(notices, ApplyClubActivity.class));
        click(apply.findViewById(R.id.btn_apply_join_club_ok));
        issue = start(IssuedMemberActivity.class, next(apply, IssuedMemberActivity.class));
        type(issue, R.id.et_issued_member_number, "66");
        click(issue.findViewById(R.id.tv_issued_member_ok));
        assertEquals("已存在该会员号,请您重新填写", toast());
        // After the refused number the apply screen is still open, so the refuse path can be taken
        // from it.
        click(apply.findViewById(R.id.btn_apply_join_club_refused));
        RefusedJoinClubActivity refuse = start(RefusedJoinClubActivity.class, next(apply, RefusedJoinClubActivity.class));
        type(refuse, R.id.et_refused_join_why, "人满了");
        click(refuse.findViewById(R.id.btn_refused_join_submit));
        assertEquals("拒绝成功", toast());
        assertFalse(isMember(cid, c));
        // The rejection reason reaches c as a message.
        assertTrue(api("message/getMessageList", "uid", c, "page", "1").toString().contains("人满了"));
    }

    @Test
    public void secondApplicationWaitsForTheOwner() throws Exception {
        String a = user(), b = user(), cid = club(a, "候审车队" + tag(a));
        as(b);
        // The same user applies twice. The first application is accepted, the second gets the
        // already-applied toast, and both screens close.
        for (String t : new String[]{"提交成功，请您耐心等待", "该俱乐部您已申请加入，请您等待会长审核"}) {
            JoinClubActivity join = start(JoinClubActivity.class, new Intent().putExtra("clubId", cid));
            type(join, R.id.et_join_club_name, "王五");
            click(join.findViewById(R.id.btn_join_club_submit));
            assertEquals(t, toast());
            assertTrue(join.isFinishing());
        }
        assertFalse(isMember(cid, b));
    }

    // job 5: manage the club

    @Test
    public void manageEditInfoPicturesAndOpenness() throws Exception {
        String a = user(), cid = club(a, "编辑车队" + tag(a)), name = "改名车队" + tag(a);
        as(a);
        grant();
        ClubDetailActivity home = home(cid);
        click(home.findViewById(R.id.img_setting_club_detail));
        SettingClubActivity set = start(SettingClubActivity.class, next(home, SettingClubActivity.class));
        click(set.findViewById(R.id.rl_setting_club));
        Intent ui = next(set, UpdateClubActivity.class);
        // Loading the edit screen with no network must not leave the progress dialog showing and
        // must show the network toast.
        offline(() -> start(UpdateClubActivity.class, ui));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络似乎开小差了", toast());
        UpdateClubActivity up = start(UpdateClubActivity.class, ui);
        assertEquals("编辑车队" + tag(a), shown(up, R.id.et_update_club_name));
        click(up.findViewById(R.id.img_update_club_bg_one));
        photo(up, "temp2.jpg");
        assertEquals("图片上传成功", toast());
        click(up.findViewById(R.id.img_update_club_head));
        photo(up, "clubtemp2.jpg");
        type(up, R.id.et_update_club_name, name);
        type(up, R.id.et_update_club_sign, "新口号");
        click(up.findViewById(R.id.rl_update_club_address));
        clickIn(dialog(), R.id.city_right);
        click(up.findViewById(R.id.btn_update_club));
        assertEquals("编辑成功", toast());
        settle();
        assertEquals(name, shown(home, R.id.tv_club_detial_name));
        JSONObject d = detail(cid, a).getJSONObject("data");
        assertEquals("新口号", d.getString("sign"));
        assertEquals("北京 东城区", d.getString("address"));
        // The new logo and the new first background are both uploaded JPEGs, and they must differ.
        assertTrue(d.getString("avatar").endsWith(".jpg") && !d.getString("avatar").equals(d.getJSONArray("bgavatar").getString(0)));
        assertTrue(d.getJSONArray("bgavatar").getString(0).endsWith(".jpg"));

        CompoundButton ck = set.findViewById(R.id.ck_setting_club_openwhere);
        // Each toggle sends the new openness at once. Two toggles must flip position between "0"
        // and "1", with checked meaning "0".
        ck.setChecked(!ck.isChecked());
        settle();
        String first = detail(cid, a).getJSONObject("data").getString("position");
        ck.setChecked(!ck.isChecked());
        settle();
        assertEquals(ck.isChecked() ? "0" : "1", detail(cid, a).getJSONObject("data").getString("position"));
        assertFalse(first.equals(detail(cid, a).getJSONObject("data").getString("position")));
        // A toggle made without network still stores ck_c: 2 when the box ends checked and 1
        // otherwise. The network toast is shown as well.
        offline(() -> { ck.setChecked(!ck.isChecked()); settle(); });
        assertEquals(ck.isChecked() ? 2 : 1, set.getSharedPreferences("ck_club", 0).getInt("ck_c", 0));
        assertEquals("网络似乎开小差了", toast());
    }

    @Test
    public void manageKickInviteAndAwardPoints() throws Exception {
        // Both directions of user/noticeInfo between a and f let f appear in the invite list. b
        // and k are members with codes 11 and 12.
        String a = user(), b = user(), k = user(), f = user(), cid = club(a, "管理车队" + tag(a));
        member(cid, a, b, "11");
        member(cid, a, k, "12");
        api("user/noticeInfo", "uid", a, "oid", f);
        api("user/noticeInfo", "uid", f, "oid", a);
        as(a);
        SettingClubActivity set = start(SettingClubActivity.class, new Intent().putExtra("cId", cid));
        click(set.findViewById(R.id.rl_setting_club_people));
        ClubPeopleListActivity people = start(ClubPeopleListActivity.class, next(set, ClubPeopleListActivity.class));
        // Kicking k must leave b's membership untouched.
        clickIn(rowView((AdapterView<?>) people.findViewById(R.id.list_view_club_people), nick(k)), R.id.tv_set_people_item_delete);
        settle();
        assertFalse(isMember(cid, k));
        assertTrue(isMember(cid, b));

        click(set.findViewById(R.id.rl_add_new_people));
        ClubInviteActivity invite = start(ClubInviteActivity.class, next(set, ClubInviteActivity.class));
        clickRow((AdapterView<?>) invite.findViewById(R.id.list_view_invite_club), nick(f));
        assertEquals("邀请成功，耐心等待", toast());
        // The invite is f's newest message: types "8", carrying the club id.
        JSONObject n = api("message/getMessageList", "uid", f, "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("8", n.getString("types"));
        assertEquals(cid, n.getString("cid"));

        click(set.findViewById(R.id.rl_points_out));
        PointPeopleActivity pick = start(PointPeopleActivity.class, next(set, PointPeopleActivity.class));
        AdapterView<?> pl = pick.findViewById(R.id.list_view_club_point_member);
        // The owner has no member number, so awarding points to the owner is refused with a toast.
        clickRow(pl, nick(a));
        assertEquals("该会员未颁布会员号", toast());
        type(pick, R.id.et_search_people_out, nick(b));
        settle();
        // Filtering by b's nickname leaves one row, whose tap passes b's code 11 on.
        assertEquals(1, pl.getAdapter().getCount());
        clickRow(pl, nick(b));
        Intent go = next(pick, PointsOutActivity.class);
        assertEquals("11", go.getStringExtra("memberCode"));
        PointsOutActivity out = start(PointsOutActivity.class, go);
        View r = rowView((AdapterView<?>) out.findViewById(R.id.list_view_points_out), "组织活动");
        // One tap on add raises the row's count from 1 to 2 before granting; the award then shows
        // as granted.
        clickIn(r, R.id.img_points_out_add);
        clickIn(r, R.id.tv_points_out_ok);
        assertEquals("已发放", shown(r, R.id.tv_points_out_ok));
        assertTrue(api("club/getClubMemberList", "cid", cid).toString().contains("\"code\":\"11\",\"score\":\"40\""));
        AdapterView<?> ol = out.findViewById(R.id.list_view_points_out);
        // Renders the other row into the granted row's view as a recycled convertView. It must
        // still show 1 and the ungranted label, so no state carries over from the granted row.
        View o = ol.getAdapter().getView(row(ol, "参加活动"), r, ol);
        assertEquals("1|立即发放", shown(o, R.id.tv_points_out_num) + "|" + shown(o, R.id.tv_points_out_ok));
        View g = rowView(ol, "组织活动");
        assertEquals("2|已发放", shown(g, R.id.tv_points_out_num) + "|" + shown(g, R.id.tv_points_out_ok));
    }

    @Test
    public void manageShareAndDissolve() throws Exception {
        String a = user(), b = user(), cid = club(a, "解散车队" + tag(a));
        member(cid, a, b, "3");
        as(a);
        ClubDetailActivity home = home(cid);
        click(home.findViewById(R.id.img_setting_club_detail));
        SettingClubActivity set = start(SettingClubActivity.class, next(home, SettingClubActivity.class));
        click(set.findViewById(R.id.rl_share_club));
        clickIn(popup(), R.id.ll_qqzone);
        // The Qzone share carries the club id and the owner's id, with the club name as title.
        assertEquals("http://app-host.example/gong/index/shareIndex/cid/" + cid + "/uid/" + a, Tencent.lastQzoneShare.getString("targetUrl"));
        assertEquals("解散车队" + tag(a), Tencent.lastQzoneShare.getString("title"));
        click(set.findViewById(R.id.btn_out_club));
        View d = dialog();
        assertEquals("确定解散该俱乐部？", shown(d, R.id.tv_del_title));
        clickIn(d, R.id.tv_delete_active_content_ok);
        assertEquals("已成功解散", toast());
        // Dissolving closes both the settings screen and the club home.
        assertTrue(set.isFinishing() && home.isFinishing());
        assertEquals(12, ClubActivity.ifclub);
        // ifclub is static and would persist into later tests, so it is reset after being checked.
        ClubActivity.ifclub = 0;
        // The club's status becomes 1, and the former member b has no clubs left.
        assertEquals(1, detail(cid, a).getInt("status"));
        assertEquals(0, api("club/clublist", "uid", b, "type", "1").getJSONArray("data").length());
    }

    // job 6: club posts

    @Test
    public void writeReadCommentReplyDeleteAndSharePost() throws Exception {
        String a = user(), b = user(), cid = club(a, "帖子车队" + tag(a));
        member(cid, a, b, "5");
        as(b);
        ClubDetailActivity home = home(cid);
        AdapterView<?> grid = home.findViewById(R.id.gridview_view_club_bottom);
        clickRow((AdapterView<?>) home.findViewById(R.id.gridview_view_club_type), "俱乐部帖子");
        ClubPostTypeActivity section = start(ClubPostTypeActivity.class, next(home, ClubPostTypeActivity.class));
        click(section.findViewById(R.id.btn_club_relese));
        RelesePostActivity write = start(RelesePostActivity.class, next(section, RelesePostActivity.class));
        click(write.findViewById(R.id.rl_relese_post_send));
        // Sending checks the title first, then the picture.
        assertEquals("请您编写标题", toast());
        type(write, R.id.et_relese_post_title, "周末骑行记");
        click(write.findViewById(R.id.rl_relese_post_send));
        assertEquals("请您添加图片", toast());
        click(write.findViewById(R.id.tv_relese_post_add));
        ShadowActivity.IntentForResult pick = nextForResult(write, null);
        Uri pic = Uri.parse("content://media/external/images/media/7");
        // The gallery uri is backed by real JPEG bytes, so the screen can read the chosen picture
        // from the content resolver.
        shadowOf(write.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(jpeg()));
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pic));
        settle();
        click(write.findViewById(R.id.rl_relese_post_send));
        assertEquals("发布成功", toast());
        settle();
        // Publishing refreshes the home grid that was opened before the section, so the new post
        // is its only row.
        assertEquals(1, grid.getAdapter().getCount());
        clickRow(grid, "周末骑行记");
        ClubPostDetailActivity page = start(ClubPostDetailActivity.class, next(home, ClubPostDetailActivity.class));
        String pid = page.getIntent().getStringExtra("id");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_club_post_detail)).getLastLoadedUrl().endsWith("gettopic/id/" + pid));
        // The author sees the delete button; the owner, a, opening b's post below does not.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_club_post_detail_delete).getVisibility());
        click(page.findViewById(R.id.tv_club_detail_talk_send));
        assertEquals("评论不能为空", toast());
        type(page, R.id.et_club_detail_talk, "沙发");
        click(page.findViewById(R.id.tv_club_detail_talk_send));
        assertEquals("评论成功", toast());

        as(a);
        ClubPostDetailActivity owner = start(ClubPostDetailActivity.class, new Intent().putExtra("id", pid).putExtra("userid", b));
        assertEquals(View.GONE, owner.findViewById(R.id.img_club_post_detail_delete).getVisibility());
        AdapterView<?> talk = owner.findViewById(R.id.listview_club_detail_talk_detail);
        // Tapping b's comment makes the next comment a reply to it. The reply row then shows b's
        // nickname.
        clickRow(talk, "沙发");
        type(owner, R.id.et_club_detail_talk, "欢迎");
        click(owner.findViewById(R.id.tv_club_detail_talk_send));
        assertEquals("评论成功", toast());
        assertTrue(text(talk.getAdapter().getView(row(talk, "欢迎"), null, (ViewGroup) talk)).contains(nick(b)));
        click(owner.findViewById(R.id.img_tv_club_post_detail_share));
        clickIn(popup(), R.id.ll_qq);
        assertEquals("约骑动态", Tencent.lastQQShare.getString("title"));
        assertTrue(Tencent.lastQQShare.getString("targetUrl").endsWith("gettopic/id/" + pid));

        as(b);
        // Switches back to b and deletes from the detail screen b left open. The club's post list
        // must then be empty.
        click(page.findViewById(R.id.img_club_post_detail_delete));
        clickIn(dialog(), R.id.tv_delete_post_or_active_ok);
        assertEquals("帖子删除成功", toast());
        assertTrue(page.isFinishing());
        assertEquals(0, api("club/getMsg", "cid", cid, "page", "1").getJSONArray("data").length());
    }

    @Test
    public void publishingNeedsTheSectionsRole() throws Exception {
        String a = user(), b = user(), c = user(), cid = club(a, "权限车队" + tag(a));
        member(cid, a, b, "9");
        // Each row gives the user, the section and the expected toast. c is not a member and is
        // refused in posts; b is a plain member and is refused in rides. No writing screen is
        // started in either case.
        for (String[] t : new String[][]{{c, "俱乐部帖子", "非会员没有权限发布动态"}, {b, "俱乐部活动", "您没有发布权限"}}) {
            as(t[0]);
            ClubDetailActivity home = home(cid);
            clickRow((AdapterView<?>) home.findViewById(R.id.gridview_view_club_type), t[1]);
            ClubPostTypeActivity section = start(ClubPostTypeActivity.class, next(home, ClubPostTypeActivity.class));
            click(section.findViewById(R.id.btn_club_relese));
            assertEquals(t[2], toast());
            assertEquals(null, shadowOf(section).getNextStartedActivity());
        }
    }

    // job 7: the honour board

    @Test
    public void honourBoardFromTheDrawerAndFromAProfile() throws Exception {
        String a = user(), b = user();
        as(a);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.ll_mine_progressbar));
        HonorWebActivity board = start(HonorWebActivity.class, next(main, HonorWebActivity.class));
        String url = shadowOf((WebView) board.findViewById(R.id.wv_club_web)).getLastLoadedUrl();
        assertEquals("荣誉值榜", shown(board, R.id.tv_club_web_title));
        // Fetches the board URL over the network and checks that the page names a and is not the
        // not-found page.
        java.net.URLConnection con = new java.net.URL(url).openConnection();
        String page = new java.util.Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains(nick(a)) && !page.contains("页面不存在"));

        // The honour board must also open from another user's profile.
        PeopleDetailActivity profile = start(PeopleDetailActivity.class, new Intent().putExtra("puid", a).putExtra("poid", b));
        click(profile.findViewById(R.id.ll_people_detail_progressbar));
        next(profile, HonorWebActivity.class);
    }
}
