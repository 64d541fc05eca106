/*
 * Robolectric tests that drive the circles screens against a live backend reached through api().
 * Each test seeds users, circles, posts or topics with backend calls, starts activities, taps
 * their views, and checks the shown text and the started intents against what the backend returns.
 * login() writes the "login_sp" preferences and MyApplication's uid together, so a later login()
 * makes that user the viewer. Started intents queue up, and next() takes the oldest, so tests
 * consume them in the order the taps made them. pickPicture() needs the photo dialog already
 * showing, which means permissions are granted or answered before it runs.
 */
package com.fenbelio.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenbelio.main.activity.ActiveContentActivity;
import com.fenbelio.main.activity.AddAcitveActivity;
import com.fenbelio.main.activity.AddCircleActivity;
import com.fenbelio.main.activity.AddCircleTalkActivity;
import com.fenbelio.main.activity.AddClubActivity;
import com.fenbelio.main.activity.CircleActivity;
import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.activity.DyncTalkActivity;
import com.fenbelio.main.activity.FoundFriendWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.MoreCircleActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.ReportUserActivity;
import com.fenbelio.main.activity.SearchCircleActivity;
import com.fenbelio.main.activity.TalkPostActivity;
import com.fenbelio.main.fragment.CircleFragment;
import com.fenbelio.main.utils.MD5;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the circles tab, creating a circle, a circle's page, and a circle topic. */
public class CircleJobsTest extends AppTest {
	/**
	 * The two permissions the photo pickers ask for; answer() sends both names with two equal
	 * results, and grantPermissions/denyPermissions toggle the same pair.
	 */
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	/**
	 * The Robolectric application; its shadow holds the granted permissions and the latest popup
	 * window that pop() reads.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in a new user the way LoginActivity does; returns its id. */
	static String login() throws Exception {
		// The password stored is the MD5 of the same literal used to register. The name takes the
		// phone from index 7 on, so "13800001234" gives "1234". commit() writes synchronously, so
		// the record is in place before any activity starts.
		String phone = newPhone(), id = register(phone, "123456");
		app().getSharedPreferences("login_sp", 0).edit().putString("login_id", id).putString("login_mobile", phone)
				.putString("login_password", MD5.md5("123456")).putString("login_name", "摩友" + phone.substring(7)).commit();
		// Set after the preferences so both hold the same id; a second login() in one test
		// replaces the first.
		MyApplication.setUid(id);
		return id;
	}

	/**
	 * Creates the circle with fixed logo, background and coordinates, and returns the new id read
	 * from data.id.
	 */
	static String circle(String uid, String name) throws Exception {
		return api("Circle/addCircle", "token", MyApplication.getToken(), "uid", uid, "name", name, "logo", "default/l.png",
				"bgimg", "default/b.png", "content", name + "的介绍", "lat", "30", "lng", "120").getJSONObject("data").getString("id");
	}

	/**
	 * Returns element 0 of the data array, or null when the array is empty, because optJSONObject
	 * does not throw.
	 */
	static JSONObject detail(String cid, String uid) throws Exception {
		return api("Circle/circledetail", "id", cid, "uid", uid).getJSONArray("data").optJSONObject(0);
	}

	/**
	 * Takes the oldest started intent not yet consumed and fails if it targets another class, so
	 * earlier intents must be consumed first.
	 */
	static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Discards every queued intent, so the next() that follows sees only intents started by later
	 * taps.
	 */
	static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) { }
	}

	/** Types into an EditText as the keyboard does (the shown text changes in place). */
	static void type(Activity a, int id, String s) {
		EditText e = (EditText) a.findViewById(id);
		// Replacing the range 0..length also covers an empty field, where it simply inserts s.
		e.getText().replace(0, e.length(), s);
	}

	/** The text of view `id` in row `pos` of a list or grid as its adapter draws it. */
	static String row(AdapterView<?> v, int pos, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so this reads row text
		// without any layout pass; the id must name a TextView or the cast fails.
		return ((TextView) v.getAdapter().getView(pos, null, v).findViewById(id)).getText().toString();
	}

	static void tap(AdapterView<?> v, int pos) {
		// The item view passed is null and pos doubles as the row id, so listeners see the
		// position only.
		v.performItemClick(null, pos, pos);
		settle();
	}

	static View pop(int id) {
		// Reads the popup shown most recently app-wide, so it must follow the click that opened
		// it; the share test calls it twice, and each call finds the popup then on screen.
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/** Answers the permission request `code` the way the system does (all granted: 0, all refused: -1). */
	static void answer(Activity a, int code, int result) throws Exception {
		// Calls Activity's private result dispatcher by reflection with the extras the system
		// uses, so the activity's own permission callback runs for request code.
		Method m = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(a, code, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
		settle();
	}

	/** Picks "从相册选择" in the photo dialog now shown, then answers the album and the crop as the system would. */
	static void pickPicture(Activity a, int pickCode, String cropFile) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Item 1 is the album entry; the album request must use pickCode, and the crop must follow
		// at pickCode + 1 (2 then 3, or 5 then 6).
		shadowOf(d).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(pickCode, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(pickCode + 1, crop.requestCode);
		// The crop file is written into external storage before the crop result arrives, so a
		// 40x20 JPEG exists under cropFile when the activity handles it.
		try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), cropFile))) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		settle();
	}

	/** Fills and sends TalkPostActivity: title, then picture, are asked for first. */
	static void post(TalkPostActivity t, String title) throws Exception {
		// Each send before its field is filled must give the matching toast, so the order is
		// fixed: no title first, then no picture.
		click(t.findViewById(R.id.rl_talk_post_send));
		assertEquals("请您编写标题", toast());
		type(t, R.id.et_talk_post_title, title);
		click(t.findViewById(R.id.rl_talk_post_send));
		assertEquals("请您添加图片", toast());
		// Granting first means the picture tap opens the photo dialog directly instead of a
		// permission request; the picker then uses request 5, crop 6 and temp2.jpg.
		shadowOf(app()).grantPermissions(STORAGE);
		click(t.findViewById(R.id.img_talk_post_pic));
		pickPicture(t, 5, "temp2.jpg");
		type(t, R.id.et_talk_post_content, title + "的正文");
		click(t.findViewById(R.id.rl_talk_post_send));
		assertEquals("发布成功", toast());
		assertTrue(t.isFinishing());
	}

	static MainActivity circlesTab() {
		// Checking the rb_club radio button switches to the circles tab; the queue is then drained
		// so intents started while loading don't reach next().
		MainActivity main = start(MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_club)).setChecked(true);
		settle();
		drain(main);
		return main;
	}

	static View tab(MainActivity main) {
		// The tab's root view is found by searching the support fragments for a CircleFragment;
		// the test fails if none is attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CircleFragment) return f.getView();
		throw new AssertionError("no CircleFragment");
	}

	/** Job 1: the circles tab shows the backend's banner, clubs, circles and feed and opens each; more circles and search. */
	@Test
	public void circlesTab_opensClubsCirclesPostsMoreAndSearch() throws Exception {
		// The owner seeds a club, a circle and one topic post; the later login() makes a second
		// user the viewer.
		String owner = login(), name = "圈" + newPhone();
		api("club/addclub", "uid", owner, "name", "俱乐部" + name, "avatar", "default/c.png");
		String cid = circle(owner, name);
		String did = api("dynamic/dynamicadd", "uid", owner, "circleid", cid, "topicid", "0", "name", name + "帖",
				"content", "[{\"0\":\"default/p.png\",\"1\":\"正文\"}]", "istopic", "1").getJSONObject("data").getString("id");
		String me = login();
		// The viewer joins, so the circle has two members (owner and viewer), which the "2人" check
		// below relies on.
		api("Circle/circleIn", "circleid", cid, "uid", me);
		MainActivity main = circlesTab();
		View v = tab(main);

		// The banner's ViewPager is child 0 of the cycle view container.
		ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.cycleview_circle)).getChildAt(0);
		JSONArray banners = api("Circle/circleBanner").getJSONArray("data");
		assertEquals(banners.length(), banner.getAdapter().getCount());
		// Measuring and laying it out at 720x300 makes the pager build its pages, so child 0
		// exists to click.
		banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 720, 300);
		click(banner.getChildAt(0));
		assertEquals(banners.getJSONObject(0).getString("circleid"), next(main, CircleActivity.class).getStringExtra("circleid"));

		AdapterView<?> clubs = (AdapterView<?>) v.findViewById(R.id.gridview_circle_club);
		// Counts are compared with the backend's own lists rather than fixed numbers, since other
		// tests add data to the same backend.
		assertEquals(api("Circle/circleclub").getJSONArray("data").length(), clubs.getAdapter().getCount());
		tap(clubs, 0);
		assertEquals(api("Circle/circleclub").getJSONArray("data").getJSONObject(0).getString("id"),
				next(main, ClubDetailActivity.class).getStringExtra("cid"));

		AdapterView<?> circles = (AdapterView<?>) v.findViewById(R.id.gridview_circle_talk);
		JSONArray intro = api("Circle/circleintro").getJSONArray("data");
		assertEquals(intro.length(), circles.getAdapter().getCount());
		assertEquals(intro.getJSONObject(0).getString("name"), row(circles, 0, R.id.tv_item_circle_name));
		tap(circles, 0);
		assertEquals(intro.getJSONObject(0).getString("id"), next(main, CircleActivity.class).getStringExtra("circleid"));

		AdapterView<?> feed = (AdapterView<?>) v.findViewById(R.id.gridview_circle_dync);
		assertEquals(name + "帖", row(feed, 0, R.id.tv_item_talk_post_content));
		tap(feed, 0);
		Intent web = next(main, FoundFriendWebActivity.class);
		assertEquals(did, web.getStringExtra("did"));
		assertEquals(owner, web.getStringExtra("oid"));

		// The settings popup is opened again before each entry, because tapping an entry is
		// followed by the popup being read anew.
		click(v.findViewById(R.id.img_circle_setting));
		click(pop(R.id.ll_circle_build_circle));
		next(main, AddCircleActivity.class);
		click(v.findViewById(R.id.img_circle_setting));
		click(pop(R.id.ll_circle_build_club));
		next(main, AddClubActivity.class);

		click(v.findViewById(R.id.tv_circle_look_more_circle));
		MoreCircleActivity more = start(MoreCircleActivity.class, next(main, MoreCircleActivity.class));
		AdapterView<?> mine = (AdapterView<?>) more.findViewById(R.id.gridview_more_cirlce_my_join);
		// The viewer is a fresh user who joined only this circle, so the joined grid holds exactly
		// one row.
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals(name, row(mine, 0, R.id.tv_item_more_circle_title));
		assertEquals("2人", row(mine, 0, R.id.tv_item_more_circle_join_num));
		AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.gridview_more_cirlce_all);
		assertEquals(api("Circle/circleintroall", "uid", me).getJSONArray("data").length(), all.getAdapter().getCount());
		tap(mine, 0);
		assertEquals(cid, next(more, CircleActivity.class).getStringExtra("circleid"));

		click(more.findViewById(R.id.rl_search_more_club));
		SearchCircleActivity search = start(SearchCircleActivity.class, next(more, SearchCircleActivity.class));
		// Typing the name without its first character checks that search matches part of a name;
		// the phone digits in the name keep the match unique.
		type(search, R.id.et_search_circle_name, name.substring(1));
		settle();
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.gridview_search_circle);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(name, row(found, 0, R.id.tv_item_more_circle_title));
		tap(found, 0);
		assertEquals(cid, next(search, CircleActivity.class).getStringExtra("circleid"));
	}

	/** Job 1: logged out, the tab's circles and its "+" ask for a login. */
	@Test
	public void circlesTab_loggedOut_asksToLogIn() throws Exception {
		// The owner is only registered, not logged in, and the uid and preferences are then
		// cleared, so the tab runs with no user.
		String owner = register(newPhone(), "123456");
		circle(owner, "圈" + newPhone());
		MyApplication.setUid(null);
		app().getSharedPreferences("login_sp", 0).edit().clear().commit();
		MainActivity main = circlesTab();
		View v = tab(main);
		tap((AdapterView<?>) v.findViewById(R.id.gridview_circle_talk), 0);
		assertEquals("请先登录", toast());
		next(main, LoginActivity.class);
		// Clearing toasts keeps the second check from passing on the first toast.
		ShadowToast.reset();
		click(v.findViewById(R.id.img_circle_setting));
		assertEquals("请先登录", toast());
		next(main, LoginActivity.class);
	}

	/** Job 2: create a circle; after the permission is granted the picker asked for opens (logo 665, background 666). */
	@Test
	public void addCircle_picksLogoAndBackgroundAndCreates() throws Exception {
		String me = login(), name = "新圈" + newPhone();
		AddCircleActivity a = start(AddCircleActivity.class);
		click(a.findViewById(R.id.btn_build_circle));
		assertEquals("请您上传圈子logo", toast());

		click(a.findViewById(R.id.img_circle_head));
		// Tapping the logo asks for permission with code 665; refusing (-1) must give the toast
		// and show no photo dialog.
		assertEquals(665, shadowOf(a).getLastRequestedPermission().requestCode);
		answer(a, 665, -1);
		assertEquals("为了您更好的体验，请您开启调用本地相册权限", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(a.findViewById(R.id.img_circle_head));
		// Granted before answering 0, so the callback finds the permission held and opens the
		// dialog; the logo uses picker 2, crop 3 and clubtemp2.jpg.
		shadowOf(app()).grantPermissions(STORAGE);
		answer(a, 665, 0);
		pickPicture(a, 2, "clubtemp2.jpg");
		click(a.findViewById(R.id.btn_build_circle));
		assertEquals("请您上传圈子背景", toast());

		// Denying first makes the background tap issue a request (666) instead of opening the
		// dialog at once.
		shadowOf(app()).denyPermissions(STORAGE);
		click(a.findViewById(R.id.img_circle_backgroud));
		assertEquals(666, shadowOf(a).getLastRequestedPermission().requestCode);
		shadowOf(app()).grantPermissions(STORAGE);
		answer(a, 666, 0);
		// The background uses picker 5, crop 6 and temp2.jpg, so the two uploads come from
		// different files.
		pickPicture(a, 5, "temp2.jpg");

		click(a.findViewById(R.id.btn_build_circle));
		assertEquals("请您填写圈子名称", toast());
		type(a, R.id.et_circle_name, name);
		click(a.findViewById(R.id.btn_build_circle));
		assertEquals("请您填写圈子内容", toast());
		type(a, R.id.et_circle_desc, "一起骑");
		click(a.findViewById(R.id.btn_build_circle));
		assertEquals("创建成功", toast());
		assertTrue(a.isFinishing());

		JSONObject c = api("Circle/mycircle", "uid", me).getJSONArray("data").getJSONObject(0);
		assertEquals(name, c.getString("name"));
		// A new circle counts its creator, giving "1".
		assertEquals("1", c.getString("cont"));
		JSONObject d = detail(c.getString("id"), me);
		assertTrue(d.getString("logo").endsWith(".jpg") || d.getString("logo").endsWith(".png"));
		assertTrue(!d.getString("bgimg").equals(d.getString("logo")));
		assertEquals("一起骑", d.getString("content"));
	}

	/** Job 3: another user checks in (refused before joining), joins, sees the members, checks in and leaves. */
	@Test
	public void circle_member_checkInJoinLeave() throws Exception {
		// The circle belongs to a registered owner while a second logged-in user views it, so the
		// join controls show and the member count starts at "1".
		String owner = register(newPhone(), "123456"), cid = circle(owner, "圈" + newPhone());
		String me = login();
		Intent in = new Intent(app(), CircleActivity.class).putExtra("circleid", cid);
		CircleActivity c = start(CircleActivity.class, in);
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_circle_detail_join).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.tv_circle_talk_join).getVisibility());
		assertEquals("1", text(c, R.id.tv_circle_detail_join_num));

		// Checking in before joining is refused with a toast.
		click(c.findViewById(R.id.btn_circle_detail_check_in));
		assertEquals("请加入圈子再签到", toast());
		click(c.findViewById(R.id.btn_circle_detail_join));
		assertEquals(View.GONE, c.findViewById(R.id.btn_circle_detail_join).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_circle_detail_out).getVisibility());
		AdapterView<?> people = (AdapterView<?>) c.findViewById(R.id.gridview_circle_detail_people);
		// After joining there are two members; position 1 is expected to be the viewer.
		assertEquals(2, people.getAdapter().getCount());
		tap(people, 1);
		assertEquals(me, next(c, PeopleDetailActivity.class).getStringExtra("poid"));
		assertEquals("1", detail(cid, me).getString("isjoin"));

		click(c.findViewById(R.id.btn_circle_detail_check_in));
		assertEquals("1", detail(cid, me).getString("sign"));
		// After one check-in the button stops taking clicks.
		assertTrue(!c.findViewById(R.id.btn_circle_detail_check_in).isClickable());

		click(c.findViewById(R.id.btn_circle_detail_out));
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_circle_detail_join).getVisibility());
		// The same adapter instance is read again, so the grid must refresh in place after
		// leaving.
		assertEquals(1, people.getAdapter().getCount());
		assertEquals("0", detail(cid, me).getString("isjoin"));
	}

	/** Job 3: the owner posts into the circle (title and picture required); the post shows on the page and opens. */
	@Test
	public void circle_ownerPostsIntoIt() throws Exception {
		String me = login(), cid = circle(me, "圈" + newPhone());
		Intent in = new Intent(app(), CircleActivity.class).putExtra("circleid", cid);
		CircleActivity c = start(CircleActivity.class, in);
		// The owner sees no join button.
		assertEquals(View.GONE, c.findViewById(R.id.btn_circle_detail_join).getVisibility());
		click(c.findViewById(R.id.tv_circle_talk_join));
		Intent ti = next(c, TalkPostActivity.class);
		// The posting screen is expected to get which = 2 from the circle page.
		assertEquals(2, ti.getIntExtra("which", 0));
		TalkPostActivity t = start(TalkPostActivity.class, ti);
		assertEquals("圈子", text(t, R.id.tv_talk_post_tab_name));
		post(t, "环湖");

		// The page is started again so it loads the new post from the backend.
		c = start(CircleActivity.class, in);
		AdapterView<?> posts = (AdapterView<?>) c.findViewById(R.id.listview_circle_bottom_content);
		assertEquals(1, posts.getAdapter().getCount());
		JSONObject p = api("Circle/circlecontent", "circleid", cid).getJSONArray("data").getJSONObject(0);
		assertEquals("环湖", p.getString("texts"));
		assertEquals(me, p.getString("uid"));
		tap(posts, 0);
		Intent web = next(c, FoundFriendWebActivity.class);
		assertEquals(p.getString("id"), web.getStringExtra("did"));
		// Opening a circle post passes which = 8 along with the post id.
		assertEquals(8, web.getIntExtra("which", 0));
	}

	/** Job 3: the owner adds a topic, starts a ride from the menu, sees the circle's rides, and dissolves the circle. */
	@Test
	public void circle_ownerTopicRideDissolve() throws Exception {
		String me = login(), cid = circle(me, "圈" + newPhone());
		// Seeds a ride tied to the circle, with dates ahead of now.
		api("Activity/addActivity", "uid", me, "name", "圈子骑行", "assembly", "30.1|120.1", "circleid", cid,
				"begintime", "2030-01-01 08:00", "endtime", "2030-01-01 18:00");
		Intent in = new Intent(app(), CircleActivity.class).putExtra("circleid", cid);
		CircleActivity c = start(CircleActivity.class, in);
		// ll_circle_talk is expected to show for the owner.
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_circle_talk).getVisibility());
		AdapterView<?> rides = (AdapterView<?>) c.findViewById(R.id.gridview_circle_detail_active);
		assertEquals("圈子骑行", row(rides, 0, R.id.tv_item_circle_name));
		tap(rides, 0);
		next(c, ActiveContentActivity.class);

		click(c.findViewById(R.id.img_cirlce_detail_setting));
		click(pop(R.id.rl_circle_detail_build_friend));
		Intent ride = next(c, AddAcitveActivity.class);
		// Starting a ride from the circle menu passes ifcircle = 2 and this circle's id.
		assertEquals(2, ride.getIntExtra("ifcircle", 0));
		assertEquals(cid, ride.getStringExtra("circleId"));

		click(c.findViewById(R.id.img_cirlce_detail_setting));
		click(pop(R.id.rl_circle_detail_build_talk));
		AddCircleTalkActivity t = start(AddCircleTalkActivity.class, next(c, AddCircleTalkActivity.class));
		click(t.findViewById(R.id.btn_build_circle_talk));
		assertEquals("请您填写话题名称", toast());
		type(t, R.id.et_circle_name_talk, "夜骑话题");
		click(t.findViewById(R.id.btn_build_circle_talk));
		assertEquals("请您上传话题背景", toast());
		// Permissions are granted up front, so the background tap opens the photo dialog (picker
		// 5, crop 6) with no request.
		shadowOf(app()).grantPermissions(STORAGE);
		click(t.findViewById(R.id.img_circle_backgroud_talk));
		pickPicture(t, 5, "temp2.jpg");
		click(t.findViewById(R.id.btn_build_circle_talk));
		assertEquals("请您填写话题内容", toast());
		type(t, R.id.et_circle_desc_talk, "晚上一起");
		click(t.findViewById(R.id.btn_build_circle_talk));
		assertEquals("发布成功", toast());
		assertTrue(t.isFinishing());
		// Lets the circle page pick up the topic before its grid is read.
		settle();
		AdapterView<?> topics = (AdapterView<?>) c.findViewById(R.id.gridview_circle_detail_talk);
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_circle_talk_date).getVisibility());
		assertEquals("夜骑话题", row(topics, 0, R.id.tv_item_circle_name));

		click(c.findViewById(R.id.img_cirlce_detail_setting));
		click(pop(R.id.rl_circle_detail_report_myself));
		// Confirming in the dialog shown last dissolves the circle and closes the page.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_active_content_ok));
		assertTrue(c.isFinishing());
		// After dissolving, the detail call is expected to answer with status 1.
		assertEquals(1, api("Circle/circledetail", "id", cid, "uid", me).getInt("status"));
	}

	/** Job 3: another user reports the circle (it goes out as a circle report with its id and the reporter's) and shares it. */
	@Test
	public void circle_otherUserReportsAndShares() throws Exception {
		String owner = register(newPhone(), "123456"), name = "圈" + newPhone(), cid = circle(owner, name);
		String me = login();
		CircleActivity c = start(CircleActivity.class, new Intent(app(), CircleActivity.class).putExtra("circleid", cid));
		click(c.findViewById(R.id.img_cirlce_detail_setting));
		click(pop(R.id.rl_circle_detail_report));
		ReportUserActivity r = start(ReportUserActivity.class, next(c, ReportUserActivity.class));
		click(r.findViewById(R.id.tv_report_user_send));
		assertEquals("请您填写举报内容", toast());
		String why = "广告" + newPhone();
		type(r, R.id.et_report_user, why);
		click(r.findViewById(R.id.tv_report_user_send));
		// Success shows as text in tv_report_type_name, not as a toast.
		assertEquals("举报成功", text(r, R.id.tv_report_type_name));
		// nothing in the backend reads reports back: its log shows where this one went
		File log = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "backend.log");
		String sent = null;
		// The report text carries fresh phone digits, so the last log line containing it is this
		// report's request.
		for (String l : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) if (l.contains(why)) sent = l;
		// The pattern bounds uid by "{" or a space before and "," or "}" after, so uid=12 cannot
		// match inside uid=123.
		assertTrue(sent, sent.contains("/api/Circle/circlereport") && sent.contains("circleid=" + cid) && sent.matches(".*[{ ]uid=" + me + "[,}].*"));

		click(c.findViewById(R.id.img_cirlce_detail_setting));
		click(pop(R.id.rl_circle_detail_share));
		click(pop(R.id.ll_qq));
		// Tencent.lastQQShare holds the bundle of the latest share; its title must be the circle
		// name and its link must end with this circle's id.
		Bundle qq = Tencent.lastQQShare;
		assertEquals(name, qq.getString("title"));
		assertTrue(qq.getString("targetUrl").endsWith("/gong/index/circleShare/circleid/" + cid));
	}

	/** Job 4: a circle topic: open it from the circle, take part (a post into the topic), read its posts, share it. */
	@Test
	public void topic_takePartReadShare() throws Exception {
		String me = login(), cid = circle(me, "圈" + newPhone());
		// The topic is seeded through the backend, so the circle page lists it in the topic grid.
		String tid = api("Circle/circleaddtopic", "uid", me, "circleid", cid, "title", "山路", "img", "default/t.png", "describe", "说说山路")
				.getJSONObject("data").getString("id");
		CircleActivity c = start(CircleActivity.class, new Intent(app(), CircleActivity.class).putExtra("circleid", cid));
		tap((AdapterView<?>) c.findViewById(R.id.gridview_circle_detail_talk), 0);
		Intent ti = next(c, DyncTalkActivity.class);
		DyncTalkActivity d = start(DyncTalkActivity.class, ti);
		assertEquals("山路", text(d, R.id.tv_dync_talk_title));
		assertEquals("说说山路", text(d, R.id.tv_dync_talk_desc));
		// No one has posted into the topic yet, so the count starts at 0.
		assertEquals("参与人数:0", text(d, R.id.tv_dync_talk_join_people_num));

		click(d.findViewById(R.id.tv_dync_talk_join));
		Intent pi = next(d, TalkPostActivity.class);
		// Taking part opens posting with which = 3 and the topic id as tabId.
		assertEquals(3, pi.getIntExtra("which", 0));
		assertEquals(tid, pi.getStringExtra("tabId"));
		post(start(TalkPostActivity.class, pi), "上山");

		// Restarted with the same intent so the count and list reload: one participant, one post.
		d = start(DyncTalkActivity.class, ti);
		assertEquals("参与人数:1", text(d, R.id.tv_dync_talk_join_people_num));
		AdapterView<?> posts = (AdapterView<?>) d.findViewById(R.id.gridview_dync_talk);
		assertEquals(1, posts.getAdapter().getCount());
		assertEquals("上山", row(posts, 0, R.id.tv_item_talk_post_content));
		tap(posts, 0);
		JSONObject p = api("dynamic/topiclist", "topicid", tid, "circleid", cid).getJSONArray("data").getJSONObject(0);
		assertEquals(p.getString("id"), next(d, FoundFriendWebActivity.class).getStringExtra("did"));
		// The topic post is also expected to carry the circle's id.
		assertEquals(cid, p.getString("circleid"));

		click(d.findViewById(R.id.img_share_found_friend_talk));
		click(pop(R.id.ll_qq));
		// Sharing the topic builds a link ending with the topic id.
		assertTrue(Tencent.lastQQShare.getString("targetUrl").endsWith("/gong/index/topiclist/topicid/" + tid));
	}
}
