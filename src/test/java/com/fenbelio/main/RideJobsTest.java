/*
 * Tests rides end to end: browsing the rides tab with the province filter, paging and search;
 * publishing through the multi-screen form; the details screen with likes, sign-up, pairing,
 * invites, organiser info, route map, navigation, sharing and deletion; one user's ride list; and
 * the rules that refuse sign-up, pairing, publishing and province picks. Data is set up straight
 * through the backend with `api` (`login`, `ride`, `organisedRide`, `friends`). UI flows chain
 * screens: `started` takes the last intent the application started, `next` starts it, and `back`
 * hands a finished child's result to its caller. Wheels are driven by synthetic touch streams in
 * `drag`, lists by `clickItem`, and text by appending to the field's own text.
 */
package com.fenbelio.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.fenbelio.main.activity.ActiveContentActivity;
import com.fenbelio.main.activity.ActiveContentDetailsActivity;
import com.fenbelio.main.activity.ActiveDetailActivity;
import com.fenbelio.main.activity.ActiveOvlerActivity;
import com.fenbelio.main.activity.ActivePlaceActivity;
import com.fenbelio.main.activity.ActiveRouteActivity;
import com.fenbelio.main.activity.ActiveSearchActivity;
import com.fenbelio.main.activity.AddAcitveActivity;
import com.fenbelio.main.activity.AddressActivity;
import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.activity.InviteActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.NaviActivity;
import com.fenbelio.main.activity.OthersActiveActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.RestPointActivity;
import com.fenbelio.main.activity.SearchActivity;
import com.fenbelio.main.activity.SignUpActivity;
import com.fenbelio.main.fragment.ActiveFragment;
import com.fenbelio.main.modle.SortModel;
import com.fenbelio.main.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: rides (活动) — browse, publish, details, a user's rides; plus the rules they rest on (A-Z list, pickers). */
public class RideJobsTest extends AppTest {

	// ---------------------------------------------------------------- helpers

	/** Registers a user and logs in as LoginActivity does (login_sp, uid), with a position; returns its id. */
	static String login(String name) throws Exception {
		// The stored password is the MD5 of the plain one, while the backend registration gets the
		// plain text.
		String phone = newPhone(), id = register(phone, "123456");
		api("user/UpdateUserInfo", "id", id, "name", name);
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", id)
				.putString("login_mobile", phone).putString("login_password", com.fenbelio.main.utils.MD5.md5("123456"))
				.putString("login_name", name).commit();
		MyApplication.setUid(id);
		// Fixed coordinates; the route test later finds the string 39.90872 in the backend's list
		// of riders online.
		MyApplication.setLat("39.90872");
		MyApplication.setLon("116.39748");
		return id;
	}

	/**
	 * Formats a time relative to now in the same pattern the form and backend use, e.g. 86400000
	 * ms is 24 h ahead and 90000000 ms is 25 h ahead.
	 */
	static String time(long fromNowMs) {
		return new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(new Date(System.currentTimeMillis() + fromNowMs));
	}

	/** A ride published through the backend (test set-up); returns its id. */
	static String ride(String uid, String name, String local) throws Exception {
		// The ride begins 24 h from now and ends an hour later, so it is still upcoming during the
		// test; the new id is read from `data.id` of the reply.
		return api("Activity/addActivity", "token", "t", "uid", uid, "name", name, "begintime", time(86400000L),
				"endtime", time(90000000L), "assembly", "39.9|116.4", "location", "天安门", "local", local, "total", "20",
				"content", name + "的介绍", "upload", "", "mobile", "", "oid", "").getJSONObject("data").getString("id");
	}

	/** A ride with a route and a rest point by a new organiser who has a club; returns {organiser, ride}. */
	static String[] organisedRide(String tag, String total) throws Exception {
		// The organiser gets a name, a club with a notice text and a ride with start and end
		// places, one rest point, a picture and a phone number; `total` is the rider limit, which
		// the full-ride test sets to 1.
		String org = register(newPhone(), "123456");
		api("user/UpdateUserInfo", "id", org, "name", "领队" + tag);
		api("club/addclub", "token", "t", "uid", org, "name", "车队" + tag, "sign", "周末见", "desc", "d", "zongren", "50", "address", "北京", "avatar", "");
		String id = api("Activity/addActivity", "token", "t", "uid", org, "name", tag, "begintime", time(86400000L), "endtime", time(90000000L),
				"assembly", "39.9|116.4", "location", "天安门", "local", "北京市东城区", "beginplace", "39.91|116.37", "endplace", "39.99|116.19",
				"restpoint", "39.95|116.3,0,0", "way", "0,0,0", "total", total, "content", "沿长安街向西", "upload", "2020/01/a.jpg",
				"mobile", "13800000000", "oid", "").getJSONObject("data").getString("id");
		return new String[]{org, id};
	}

	static void friends(String a, String b) throws Exception {
		// Each user follows the other, so each shows up in the other's invite list.
		api("user/noticeInfo", "token", "t", "uid", a, "oid", b);
		api("user/noticeInfo", "token", "t", "uid", b, "oid", a);
	}

	/** The intent of the activity started last (by any screen), checked for its class. */
	static Intent started(Class<?> cls) {
		// Reads from the application's shadow, so a start by any screen counts; the intent is
		// consumed, so a second call sees the next one.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Class<T> cls) {
		// Starts the activity that the last started intent names, with that intent.
		return start(cls, started(cls));
	}

	/** Hands what `child` (started with `i` by `from` for a result) set back to `from`, as its finishing does. */
	static void back(Activity from, Intent i, Activity child) {
		// The child must already be finishing; its result is then delivered and the caller's
		// follow-up work is settled.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Types into an EditText as a keyboard does (into its own text, so its watchers see the edit). */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).getText().append(text);
		// Lets the watchers' follow-up work, such as keyword tips, run before the caller reads the
		// screen.
		settle();
	}

	static String toast(Activity a, int button) {
		// Cleared first, so a null return means this click showed no toast at all.
		ShadowToast.reset();
		click(a.findViewById(button));
		return ShadowToast.getTextOfLatestToast();
	}

	static void clickItem(ListView lv, int position) {
		// The position is the raw adapter position, header rows included, unlike the indexes
		// `names` returns.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle();
	}

	static List<String> names(ListView lv, int id) {
		List<String> res = new ArrayList<>();
		// Starts after the header rows, so index 0 of the result is the first data row.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			res.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return res;
	}

	/** Lays the screen out again at its window's size (after a jump in a list). */
	static void relayout(Activity a) {
		// A jump in the list only shows in its visible positions after a layout, so this measures
		// and lays out the whole window at its current size.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	static void touch(View v, long at, int action, float y) {
		// Every event shares the same down time and is stamped `at` ms after it, at x = 10; each
		// is recycled once dispatched.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t + at, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a wheel (WheelView / PickerView) by `items` rows of `rowPx` pixels, then lets go after a pause. */
	static void drag(View wheel, int items, float rowPx) {
		// Moves from y = 300 up by items × rowPx, halfway at 50 ms and fully at 100 ms, then holds
		// still until 900 ms so the release carries almost no speed and the wheel stops where it
		// was dragged. A negative count drags downward.
		float y = 300, to = y - items * rowPx;
		touch(wheel, 0, MotionEvent.ACTION_DOWN, y);
		touch(wheel, 50, MotionEvent.ACTION_MOVE, (y + to) / 2);
		touch(wheel, 100, MotionEvent.ACTION_MOVE, to);
		touch(wheel, 900, MotionEvent.ACTION_MOVE, to);
		touch(wheel, 1000, MotionEvent.ACTION_UP, to);
		settle();
	}

	static float density() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
	}

	/** Opens the time picker with `row`, turns its year wheel `years` on and confirms; returns the time expected. */
	static String pickTime(Activity a, int row, int years) {
		click(a.findViewById(row));
		// One year is one row of 18 dp times the density times 1.8; with density 1.0 that is 32.4
		// px.
		drag(a.findViewById(R.id.time_year), years, 18 * density() * 1.8f);
		// The expected value is now plus the years, with the minutes set to 0, in the form's
		// pattern.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.set(Calendar.MINUTE, 0);
		click(a.findViewById(R.id.time_submit));
		return new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(c.getTime());
	}

	/** In AddressActivity (started with `i` by `from` for a result): types a place, takes the first tip, confirms. */
	static void place(Activity from, Intent i, String keyword) {
		// Takes the first keyword tip, confirms it, and returns the picker's result to the screen
		// that asked for it.
		AddressActivity address = start(AddressActivity.class, i);
		type(address, R.id.et_address, keyword);
		clickItem((ListView) address.findViewById(R.id.listview_address), 0);
		click(address.findViewById(R.id.tv_ok_address));
		back(from, i, address);
	}

	static ActiveFragment ridesTab(MainActivity main) {
		// Clicks the tab first so its fragment exists before the manager is searched.
		click(main.findViewById(R.id.rb_active));
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ActiveFragment) return (ActiveFragment) f;
		}
		throw new AssertionError("no rides tab");
	}

	/** Scrolls the list to its end and drags it up past the pull threshold, as a user loads the next page. */
	static void pullUp(PullToRefreshListView p) {
		// Scrolls 50 px at a time, at most 100 times, while the list can still scroll down, then
		// drags from 10 px above the bottom up by 300 px. The small move of 40 px starts the pull
		// before the long one.
		for (int i = 0; i < 100 && p.getRefreshableView().canScrollVertically(1); i++) p.getRefreshableView().scrollListBy(50);
		float y = p.getHeight() - 10;
		touch(p, 0, MotionEvent.ACTION_DOWN, y);
		touch(p, 0, MotionEvent.ACTION_MOVE, y - 40);
		touch(p, 0, MotionEvent.ACTION_MOVE, y - 300);
		touch(p, 0, MotionEvent.ACTION_UP, y - 300);
		settle();
	}

	static ActiveContentActivity details(String id) {
		// The details screen takes the ride id in the `tid` extra.
		return start(ActiveContentActivity.class, new Intent().putExtra("tid", id));
	}

	static JSONObject detailsOf(String id, String uid) throws Exception {
		// Ride details as the backend reports them for that user; the tests read `ifzan` and
		// `ifapply` from here.
		return api("Activity/getActivityDetailsById", "token", "t", "id", id, "uid", uid).getJSONObject("data").getJSONObject("details");
	}

	static int grid(Activity a) {
		// The number of entries in the details screen's grid, which the tests compare before and
		// after signing up.
		return ((GridView) a.findViewById(R.id.gridview_active_content)).getAdapter().getCount();
	}

	// ---------------------------------------------------------------- job 1: browse, filter, search, open

	@Test
	public void browseFilterSearchOpen() throws Exception {
		String me = login("浏览者");
		// The last digits of a new phone number make the tag, so this test's rides can be told
		// apart from others'.
		String tag = "藏" + newPhone().substring(6);
		for (int i = 0; i < 12; i++) ride(me, tag + "骑行" + i, "西藏拉萨市城关区");
		// The backend's page count for the province is read before the screen loads, and drives
		// how many pulls are made.
		int pages = api("activity/getactivitylist", "token", "t", "page", "1", "location", "西藏").getInt("count");
		MainActivity main = start(MainActivity.class);
		View root = ridesTab(main).getView();

		click(root.findViewById(R.id.tv_active_header_place));
		Intent pi = started(ActivePlaceActivity.class);
		ActivePlaceActivity place = start(ActivePlaceActivity.class, pi);
		ListView provinces = (ListView) place.findViewById(R.id.country_lvcountry);
		int tibet = 0;
		while (!((SortModel) provinces.getAdapter().getItem(tibet)).getName().equals("西藏")) tibet++;
		clickItem(provinces, tibet);
		// Picking a province sets result code 8, which the main screen receives through `back`.
		assertEquals(8, shadowOf(place).getResultCode());
		back(main, pi, place);
		assertEquals("西藏", ((TextView) root.findViewById(R.id.tv_active_header_place)).getText().toString());

		PullToRefreshListView plist = (PullToRefreshListView) root.findViewById(R.id.plistview_active);
		ListView lv = plist.getRefreshableView();
		// A page holds 10 rows, so only the first page is shown at first.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		// One pull for each page after the first.
		for (int page = 2; page <= pages; page++) pullUp(plist);
		int shown = lv.getAdapter().getCount() - lv.getHeaderViewsCount();
		// At least 12 rows, since rides of other tests in the same province can also be listed.
		assertTrue(shown >= 12);
		assertTrue(names(lv, R.id.tv_active_title).contains(tag + "骑行0"));
		// A pull past the last page shows the no-more toast and adds no rows.
		pullUp(plist);
		assertEquals("没有更多活动啦", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, lv.getAdapter().getCount() - lv.getHeaderViewsCount());

		click(root.findViewById(R.id.rl_search_active));
		ActiveSearchActivity search = next(ActiveSearchActivity.class);
		// The prefix ending in 1 matches rides 1, 10 and 11; they are listed newest first, so ride
		// 1 is at index 2.
		type(search, R.id.et_address, tag + "骑行1");
		ListView results = (ListView) search.findViewById(R.id.list_view_active_search);
		assertEquals(List.of(tag + "骑行11", tag + "骑行10", tag + "骑行1"), names(results, R.id.tv_active_title));
		clickItem(results, 2);
		ActiveContentActivity details = next(ActiveContentActivity.class);
		assertEquals(tag + "骑行1", text(details, R.id.tv_active_content_name));
		assertEquals("天安门", text(details, R.id.tv_active_conent_jiplace));
	}

	@Test
	public void searchLogInThenOpen() throws Exception {
		// The ride belongs to another user, and the search starts while no one is logged in.
		String tag = "登录后" + newPhone().substring(6), id = ride(register(newPhone(), "123456"), tag, "北京市东城区");
		ActiveSearchActivity search = start(ActiveSearchActivity.class);
		type(search, R.id.et_address, tag);
		ListView results = (ListView) search.findViewById(R.id.list_view_active_search);
		// A logged-out tap on a result opens the login screen.
		clickItem(results, 0);
		started(LoginActivity.class);
		// After logging in, the same results list opens the ride's details with its id.
		login("登录者");
		clickItem(results, 0);
		assertEquals(id, started(ActiveContentActivity.class).getStringExtra("tid"));
	}

	// ---------------------------------------------------------------- job 2: publish a ride

	@Test
	public void publishRide() throws Exception {
		String me = login("发布者"), tag = "新活动" + newPhone().substring(7);
		String friend = register(newPhone(), "123456");
		// The friend is what the invite screen lists later, and the club allows the club-ride box.
		friends(me, friend);
		api("club/addclub", "token", "t", "uid", me, "name", "车队" + tag, "sign", "s", "desc", "d", "zongren", "50", "address", "北京", "avatar", "");
		// Storage and camera are granted for the picture steps.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		MainActivity main = start(MainActivity.class);
		ActiveFragment tab = ridesTab(main);
		click(tab.getView().findViewById(R.id.img_add_active));
		AddAcitveActivity add = next(AddAcitveActivity.class);

		// Each empty required field is refused in a fixed order, title, begin time, end time,
		// meeting place and then details, so each toast is checked right after the field before it
		// is filled.
		assertEquals("活动标题不能为空", toast(add, R.id.btn_build_active));
		type(add, R.id.et_add_active_title, tag);
		assertEquals("开始时间不能为空", toast(add, R.id.btn_build_active));
		// The begin time is a year ahead and the end time two years ahead, so both pass the
		// future-time check.
		String begin = pickTime(add, R.id.rl_add_active_starttime, 1);
		assertEquals(begin, text(add, R.id.tv_active_start_time));
		assertEquals("结束时间不能为空", toast(add, R.id.btn_build_active));
		String end = pickTime(add, R.id.rl_add_active_endtime, 2);
		assertEquals("集合点不能为空", toast(add, R.id.btn_build_active));
		click(add.findViewById(R.id.rl_add_active_jiplace));
		place(add, started(AddressActivity.class), "天坛");
		assertEquals("天坛", text(add, R.id.tv_active_jiplace));
		assertEquals("活动详情不能为空", toast(add, R.id.btn_build_active));

		// route: start and end in SearchActivity, preview in ActiveOvlerActivity, which writes it into the form
		click(add.findViewById(R.id.rl_add_active_active_route));
		SearchActivity search = next(SearchActivity.class);
		click(search.findViewById(R.id.tv_start_address_search));
		// Start and end of the route are set through the same place picker as the meeting point.
		place(search, started(AddressActivity.class), "西单");
		click(search.findViewById(R.id.tv_end_address_search));
		place(search, started(AddressActivity.class), "香山");
		click(search.findViewById(R.id.tv_navi_main_search));
		ActiveOvlerActivity ovler = next(ActiveOvlerActivity.class);
		assertTrue(((MapView) ovler.findViewById(R.id.map)).getMap().polylines.size() > 0);
		click(ovler.findViewById(R.id.btn_start_dao));
		assertTrue(text(add, R.id.tv_active_active_route).contains("香山"));

		// one rest point
		click(add.findViewById(R.id.rl_add_active_rest_point));
		Intent ri = started(RestPointActivity.class);
		RestPointActivity rest = start(RestPointActivity.class, ri);
		// One rest point is picked through the place picker, shown on the rest-point screen and
		// returned to the form.
		click(rest.findViewById(R.id.rl_rest_point_one));
		place(rest, started(AddressActivity.class), "景山");
		assertEquals("景山", text(rest, R.id.tv_rest_point_one));
		click(rest.findViewById(R.id.btn_restpoint_ok));
		back(add, ri, rest);

		// rider count: turn the picker 29 rows on from 1
		click(add.findViewById(R.id.rl_add_active_people_num));
		Dialog people = ShadowDialog.getLatestDialog();
		// The number picker's row is 20 dp rounded to whole pixels, times 1.8; with density 1.5
		// that is 30 × 1.8 = 54 px per row, so 29 rows is a 1566 px drag, and the count goes from
		// 1 to 30.
		drag(people.findViewById(R.id.pv_people_num), 29, (int) (20 * density() + 0.5f) * 1.8f);
		click(people.findViewById(R.id.people_num_right));
		assertEquals("30", text(add, R.id.tv_active_people_num));

		// description and picture (album, crop, upload)
		click(add.findViewById(R.id.rl_add_active_detial));
		Intent di = started(ActiveDetailActivity.class);
		ActiveDetailActivity detail = start(ActiveDetailActivity.class, di);
		type(detail, R.id.et_active_detail, "沿长安街向西");
		// Confirming the details without a picture is refused.
		assertEquals("活动图片不能为空", toast(detail, R.id.btn_active_detail));
		click(detail.findViewById(R.id.img_et_detail));
		// Item 1 of the picture menu is chosen; the screen then starts a picker, which is answered
		// with a media URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The picked image is next sent to the crop action.
		Intent crop = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 60 × 60 JPEG is written to temp2.jpg on external storage before the crop result is
		// delivered, so there is an image to upload.
		try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp2.jpg"))) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The first crop result arrives while the backend is unreachable, and the upload is
		// refused with a toast.
		offline(() -> { shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent()); settle(); });
		assertEquals("图片上传失败，请重试", toast());
		// The same crop result delivered again while online uploads the picture, so the details
		// can be confirmed.
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		click(detail.findViewById(R.id.btn_active_detail));
		back(add, di, detail);
		assertEquals("沿长安街向西", text(add, R.id.tv_active_active_detial));

		// invite the friend; club ride
		click(add.findViewById(R.id.rl_notice_somepoeple_add));
		Intent ii = started(InviteActivity.class);
		InviteActivity invite = start(InviteActivity.class, ii);
		// Row 0 of the invite list is the friend.
		clickItem((ListView) invite.findViewById(R.id.list_view_invite), 0);
		back(add, ii, invite);
		// Checking the box makes it a club ride, which the backend row then shows as `ifclub` 1.
		click(add.findViewById(R.id.ck_setting_active_openclub));

		assertEquals("发布成功", toast(add, R.id.btn_build_active));
		assertTrue(add.isFinishing());
		ListView lv = ((PullToRefreshListView) tab.getView().findViewById(R.id.plistview_active)).getRefreshableView();
		// The new ride is the first data row of the tab's list after publishing.
		assertEquals(tag, names(lv, R.id.tv_active_title).get(0));
		JSONObject row = api("user/getUserActivityList", "token", "t", "uid", me).getJSONArray("data").getJSONObject(0);
		assertEquals(tag, row.getString("name"));
		assertEquals("1", row.getString("ifclub"));
		assertEquals(begin, row.getString("begintime"));
		assertEquals(end, row.getString("endtime"));
		// The rest point is saved as `lat|lng,0,0`.
		assertTrue(row.getString("restpoint").matches("[0-9.]+\\|[0-9.]+,0,0"));
		assertTrue(row.getString("upload").length() > 0);
		// The invited friend has a message naming the new ride.
		assertTrue(api("message/getMessageList", "token", "t", "uid", friend).toString().contains(tag));

		// Raw position 1 is passed, so the header row is counted here while `names` skips it.
		clickItem(lv, 1);
		ActiveContentActivity details = next(ActiveContentActivity.class);
		assertEquals(tag, text(details, R.id.tv_active_content_name));
		assertEquals("30", text(details, R.id.tv_active_content_all));
		assertEquals("沿长安街向西", text(details, R.id.tv_active_content_details));
	}

	// ---------------------------------------------------------------- job 3: ride details

	@Test
	public void likeSignUpPairInviteCancel() throws Exception {
		String me = login("骑士甲"), tag = "详情" + newPhone().substring(7);
		// A ride with room for 10, to which a pillion has already applied with `lableid` 1.
		String[] r = organisedRide(tag, "10");
		String pillion = register(newPhone(), "123456"), friend = register(newPhone(), "123456");
		api("activity/addApply", "token", "t", "uid", pillion, "id", r[1], "lableid", "1");
		friends(me, friend);
		ActiveContentActivity a = details(r[1]);
		// With no likes the counter shows a label; one like turns it into "1", and the backend
		// marks the ride as liked by me.
		assertEquals("点赞", text(a, R.id.tv_active_content_favor));
		click(a.findViewById(R.id.rl_active_content_favor));
		assertEquals("1", text(a, R.id.tv_active_content_favor));
		assertEquals(1, detailsOf(r[1], me).getInt("ifzan"));

		// The first sign-up shows a notice dialog that must be confirmed.
		click(a.findViewById(R.id.tv_rider_sign_up));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_d_active_content_ok));
		// Once signed up, the cancel button shows and the sign-up row is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_active_content_out_active).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_active_content_sign_up).getVisibility());
		assertEquals(2, grid(a));

		// the participants: ask the pillion to ride together, then invite a friend
		click(a.findViewById(R.id.ll_active_content_all));
		SignUpActivity list = next(SignUpActivity.class);
		assertEquals(2, ((ListView) list.findViewById(R.id.list_view_sign_up_list)).getAdapter().getCount());
		assertEquals("邀请成功，请耐心等待", pair(list, 0));
		JSONObject row = api("activity/getApplyList", "token", "t", "uid", me, "id", r[1]).getJSONArray("data").getJSONObject(0);
		assertEquals(pillion, row.getString("uid"));
		// After pairing, the backend lists the pillion in my apply list with `lableid` 4.
		assertEquals("4", row.getString("lableid"));
		click(list.findViewById(R.id.btn_sign_up_invite));
		InviteActivity invite = next(InviteActivity.class);
		ShadowToast.reset();
		clickItem((ListView) invite.findViewById(R.id.list_view_invite), 0);
		// Picking a friend sends the invite, shows a toast and closes the invite screen.
		assertEquals("邀请成功，耐心等候", ShadowToast.getTextOfLatestToast());
		assertTrue(invite.isFinishing());
		assertTrue(api("message/getMessageList", "token", "t", "uid", friend).toString().contains(tag));

		// cancel, then sign up again as pillion (no notice dialog the second time)
		click(a.findViewById(R.id.btn_active_content_out_active));
		// Cancelling brings the sign-up row back, the grid drops to 1 and the backend reports
		// `ifapply` 0.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_active_content_sign_up).getVisibility());
		assertEquals(1, grid(a));
		assertEquals(0, detailsOf(r[1], me).getInt("ifapply"));
		click(a.findViewById(R.id.tv_hou_sign_up));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_active_content_out_active).getVisibility());
		// The check relies on `lableid` coming right before `applytime` in the reply text.
		assertTrue(api("activity/getApplyList", "token", "t", "uid", me, "id", r[1]).toString().contains("\"lableid\":\"1\",\"applytime\""));
	}

	@Test
	public void organiserRouteNavigationShare() throws Exception {
		String me = login("看客乙"), tag = "路线" + newPhone().substring(7);
		String[] r = organisedRide(tag, "10");
		// The viewer's avatar is set to a file name before the details open.
		api("user/UpdateUserInfo", "id", me, "avatar", "gone.jpg");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
		ActiveContentActivity a = details(r[1]);
		// The route callback is called directly with no result and the code 1806, before the
		// screen is checked.
		a.onDriveRouteSearched(null, 1806);
		assertEquals("电话:13800000000", text(a, R.id.tv_active_content_people_phone));
		assertEquals("领队" + tag, text(a, R.id.tv_active_content_people_name));
		assertEquals("车队" + tag, text(a, R.id.tv_active_content_club_name));
		assertEquals("公告:周末见", text(a, R.id.tv_active_content_club_sign));
		// The settings icon is hidden for anyone who is not the organiser.
		assertEquals(View.GONE, a.findViewById(R.id.img_setting_active_content).getVisibility());

		// The call dialog shows the organiser's number; confirming starts a direct call to it.
		click(a.findViewById(R.id.img_active_content_call_phone));
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("呼叫发起人:13800000000", ((TextView) call.findViewById(R.id.tv_d_active_content_phone)).getText().toString());
		click(call.findViewById(R.id.tv_phone_active_content_ok));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());

		// The organiser row opens the organiser's profile, and the club row opens their club with
		// the id the backend gives for it.
		click(a.findViewById(R.id.rl_active_content_begin));
		assertEquals(r[0], started(PeopleDetailActivity.class).getStringExtra("poid"));
		click(a.findViewById(R.id.ll_active_content_club));
		assertEquals(api("club/getClubUserByUid", "token", "t", "uid", r[0]).getJSONObject("data").getString("id"),
				started(ClubDetailActivity.class).getStringExtra("cid"));
		click(a.findViewById(R.id.ll_active_content_details));
		assertEquals("沿长安街向西", text(next(ActiveContentDetailsActivity.class), R.id.tv_active_content_details));

		// signed up, the route map draws the route, shows me among the riders, and hides me when I leave it
		click(a.findViewById(R.id.tv_rider_sign_up));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_d_active_content_ok));
		((MapView) a.findViewById(R.id.active_map)).getMap().mapClickListener.onMapClick(null);
		ActiveRouteActivity route = next(ActiveRouteActivity.class);
		assertTrue(((MapView) route.findViewById(R.id.map_active_route)).getMap().polylines.size() > 0);
		// Opening the route screen registers me as online with my login position.
		assertTrue(api("activity/getApplyOnline", "token", "t", "id", r[1], "uid", me).toString().contains("39.90872"));
		int markers = ((MapView) route.findViewById(R.id.map_active_route)).getMap().markers.size();
		// A location update must not add markers.
		route.onLocationChanged(AMapLocation.fromSettings());
		settle();
		assertEquals(markers, ((MapView) route.findViewById(R.id.map_active_route)).getMap().markers.size());
		// A volume key press must not close the route screen.
		route.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		settle();
		assertFalse(route.isFinishing());
		route.onDriveRouteSearched(null, 1806);
		// Leaving with the back icon closes the screen and removes me from the online list.
		click(route.findViewById(R.id.img_back_active_route));
		assertTrue(route.isFinishing());
		assertEquals("[]", api("activity/getApplyOnline", "token", "t", "id", r[1], "uid", me).getJSONArray("data").toString());

		// With GPS on, the meeting-point row opens navigation.
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		click(a.findViewById(R.id.rl_active_content_rende_point));
		started(NaviActivity.class);

		// The score before sharing; four shares must add 20 to it in total.
		String score = api("user/getUserInfoById", "token", "t", "uid", me).getJSONArray("data").getJSONObject(0).getString("score");
		click(a.findViewById(R.id.rl_active_content_share));
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// Each target is checked through the last request the share library recorded: a WeChat
		// chat, the WeChat timeline, a QQ share carrying the ride's page address with its id, and
		// a Qzone share whose summary names the viewer.
		click(pop.findViewById(R.id.ll_weixin));
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
		assertEquals(tag, WXAPIFactory.lastReq.message.title);
		click(pop.findViewById(R.id.ll_pengyouquan));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		click(pop.findViewById(R.id.ll_qq));
		assertEquals("http://service-host.example/gong/index/activity/id/" + r[1], Tencent.lastQQShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		click(pop.findViewById(R.id.ll_qqzone));
		assertEquals("看客乙在约骑上发现了有趣的活动，并邀请你加入。", Tencent.lastQzoneShare.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));
		assertEquals(Integer.parseInt(score) + 20,
				api("user/getUserInfoById", "token", "t", "uid", me).getJSONArray("data").getJSONObject(0).getInt("score"));
	}

	@Test
	public void organiserDeletesRide() throws Exception {
		String[] r = organisedRide("删除" + newPhone().substring(7), "10");
		// Viewing as the organiser shows the settings icon with the delete action.
		MyApplication.setUid(r[0]);
		ActiveContentActivity a = details(r[1]);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_setting_active_content).getVisibility());
		click(a.findViewById(R.id.img_setting_active_content));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_active_content_ok));
		assertTrue(a.isFinishing());
		// After deletion the backend answers the details request with status 1.
		assertEquals(1, api("Activity/getActivityDetailsById", "token", "t", "id", r[1], "uid", r[0]).getInt("status"));
		shadowOf((android.location.LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		// The reopened, deleted ride must let the meeting-point row be tapped; no assertion
		// follows.
		click(details(r[1]).findViewById(R.id.rl_active_content_rende_point));
	}

	// ---------------------------------------------------------------- job 4: a user's rides

	@Test
	public void usersRidesFromProfile() throws Exception {
		String me = login("访客丙"), tag = "他的" + newPhone().substring(7);
		String[] r = organisedRide(tag, "10");
		// The profile is opened as me (`puid`) looking at the organiser (`poid`).
		PeopleDetailActivity profile = start(PeopleDetailActivity.class, new Intent().putExtra("puid", me).putExtra("poid", r[0]));
		click(profile.findViewById(R.id.ll_people_detail_active));
		OthersActiveActivity others = next(OthersActiveActivity.class);
		ListView lv = (ListView) others.findViewById(R.id.list_view_others_active);
		assertEquals(List.of(tag), names(lv, R.id.tv_people_detail_item_name));
		// The year label is the year of a time 24 h ahead, which is when the ride begins, followed
		// by the year character.
		assertEquals(time(86400000L).substring(0, 4) + "年",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_people_detail_item_year)).getText().toString());
		clickItem(lv, 0);
		assertEquals(tag, text(next(ActiveContentActivity.class), R.id.tv_active_content_name));
	}

	// ---------------------------------------------------------------- rules: sign-up, pairing and invitation answers

	static String pair(SignUpActivity list, int row) {
		// The toast record is cleared after the row click, so only a toast from confirming the
		// dialog is returned.
		clickItem((ListView) list.findViewById(R.id.list_view_sign_up_list), row);
		ShadowToast.reset();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_people_ok));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void fullRideAndPairingRefusals() throws Exception {
		String me = login("骑士丁"), tag = "满员" + newPhone().substring(7);
		// A limit of 1 with another rider already applied leaves no place.
		String[] r = organisedRide(tag, "1");
		String other = register(newPhone(), "123456"), third = register(newPhone(), "123456");
		api("activity/addApply", "token", "t", "uid", other, "id", r[1], "lableid", "0");
		ActiveContentActivity a = details(r[1]);
		// Storing 1 under `times` in the `sign` preferences, as after an earlier sign-up, lets the
		// tap go straight to the quota check without the notice dialog.
		a.getSharedPreferences("sign", 0).edit().putInt("times", 1).commit();
		assertEquals("活动报名名额已满", toast(a, R.id.tv_rider_sign_up));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_active_content_sign_up).getVisibility());

		String[] r2 = organisedRide(tag + "二", "10");
		api("activity/addApply", "token", "t", "uid", other, "id", r2[1], "lableid", "0");
		api("activity/addApply", "token", "t", "uid", third, "id", r2[1], "lableid", "1");
		// `actid` names the ride; with `acttype` "1" the invite button stays, while "3" below
		// hides it.
		Intent li = new Intent().putExtra("actid", r2[1]).putExtra("acttype", "1");
		// Pairing while not signed up is refused.
		assertEquals("您还没有报名呐", pair(start(SignUpActivity.class, li), 0));
		api("activity/addApply", "token", "t", "uid", me, "id", r2[1], "lableid", "0");
		SignUpActivity list = start(SignUpActivity.class, li);
		// Row 2 is me, and row 0 has the same label as mine; both are refused.
		assertEquals("自己不能约自己啊", pair(list, 2));
		assertEquals("标签相同", pair(list, 0));
		// `other` pairs with `third` through the backend, so asking `third` (row 1) is refused.
		api("activity/invibackseat", "token", "t", "uid", other, "oid", third, "aid", r2[1]);
		assertEquals("该成员已经被约", pair(list, 1));
		SignUpActivity ended = start(SignUpActivity.class, new Intent().putExtra("actid", r2[1]).putExtra("acttype", "3"));
		assertEquals(View.GONE, ended.findViewById(R.id.btn_sign_up_invite).getVisibility());

		friends(me, third);
		// Opened with `which` 121 and the ride id; inviting `third`, who has already applied, is
		// refused.
		InviteActivity invite = start(InviteActivity.class, new Intent().putExtra("which", 121).putExtra("aid", r2[1]));
		ShadowToast.reset();
		clickItem((ListView) invite.findViewById(R.id.list_view_invite), 0);
		assertEquals("已经参加活动", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- rules: what the publish form refuses

	@Test
	public void publishRefusesPastTimeAndClubRideWithoutClub() throws Exception {
		login("无车队");
		AddAcitveActivity add = start(AddAcitveActivity.class);
		// Without a club the club-ride box shows a toast and stays unchecked.
		assertEquals("您尚未创建俱乐部", toast(add, R.id.ck_setting_active_openclub));
		assertTrue(!((android.widget.CheckBox) add.findViewById(R.id.ck_setting_active_openclub)).isChecked());
		click(add.findViewById(R.id.rl_add_active_starttime));
		// Turning the year wheel back one row gives a past time, which is refused: the field stays
		// empty and the picker stays open.
		drag(add.findViewById(R.id.time_year), -1, 18 * density() * 1.8f);
		assertEquals("请大于当前时间", toast(add, R.id.time_submit));
		assertEquals("", text(add, R.id.tv_active_start_time));
		assertTrue(add.findViewById(R.id.time_submit).isShown());
	}

	// ---------------------------------------------------------------- rules: the A-Z province list

	@Test
	public void provincesAtoZWithSideBar() {
		ActivePlaceActivity place = start(ActivePlaceActivity.class);
		ListView lv = (ListView) place.findViewById(R.id.country_lvcountry);
		StringBuilder letters = new StringBuilder();
		// Joins the sort letters of every row; sorting them must give the same string, so the list
		// is in ascending letter order.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) letters.append(((SortModel) lv.getAdapter().getItem(i)).getSortLetters());
		char[] sorted = letters.toString().toCharArray();
		Arrays.sort(sorted);
		assertEquals(new String(sorted), letters.toString());
		assertEquals("安徽", ((SortModel) lv.getAdapter().getItem(0)).getName());
		SideBar bar = (SideBar) place.findViewById(R.id.sidrbar);
		// The test takes the side bar as 27 equal cells with A in cell 0; 23.5/27 of its height is
		// the middle of cell 23, X, and 4.5/27 the middle of cell 4, E.
		touch(bar, 0, MotionEvent.ACTION_DOWN, bar.getHeight() * 23.5f / 27);
		relayout(place);
		assertEquals("X", text(place, R.id.dialog));
		int first = lv.getFirstVisiblePosition(), x = 0;
		while (!((SortModel) lv.getAdapter().getItem(x)).getName().equals("西藏")) x++;
		// The jump to X scrolls the list so the row of 西藏 is visible and the first visible row is
		// no longer 0.
		assertTrue(first > 0 && first <= x && x <= lv.getLastVisiblePosition());
		touch(bar, 0, MotionEvent.ACTION_MOVE, bar.getHeight() * 4.5f / 27);
		relayout(place);
		assertEquals("E", text(place, R.id.dialog));
		// Moving to E updates the letter bubble but leaves the list where it was.
		assertEquals(first, lv.getFirstVisiblePosition());
		touch(bar, 0, MotionEvent.ACTION_UP, bar.getHeight() * 4.5f / 27);
		// Lifting the finger hides the letter bubble (INVISIBLE).
		assertEquals(View.INVISIBLE, place.findViewById(R.id.dialog).getVisibility());
		click(place.findViewById(R.id.ll_active_place));
		// The whole-country row returns its name in the `cityname` extra.
		assertEquals("全国", shadowOf(place).getResultIntent().getStringExtra("cityname"));
	}
}
