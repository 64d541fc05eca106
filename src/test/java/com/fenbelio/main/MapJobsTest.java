/*
 * Tests the map tab, the nearby-people screen and route planning against the backend reached
 * through the inherited `api` helper. The @Before `place` gives each test its own coordinates,
 * publishes them in the `amap.lat`/`amap.lng` system properties, and registers and logs in the
 * user `me`; @After clears those properties and the uid again. `rider` puts other registered users
 * near that spot. `titles` polls the map's markers until the wanted ids appear, because avatars
 * arrive off the main thread. `started` and `next` read started intents while skipping permission
 * requests, and `address` and `pick` drive the place picker and list rows for the search screen.
 */
package com.fenbelio.main;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.fenbelio.main.activity.AddressActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.NaviActivity;
import com.fenbelio.main.activity.NearPeopleActivity;
import com.fenbelio.main.activity.OvlerActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.SearchActivity;
import com.fenbelio.main.fragment.NaviFragment;
import com.iflytek.cloud.SpeechSynthesizer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the map tab, nearby clubs and the sex filter, route planning with history, preview and navigation. */
public class MapJobsTest extends AppTest {
	/**
	 * The origin of the current test, set anew in `place`; riders and expected positions are
	 * offsets from it.
	 */
	double lat, lng;
	/**
	 * Id of the user logged in by `place`; several tests count on it as a marker title and as the
	 * owner of notices and history.
	 */
	String me;

	@Before
	public void place() throws Exception {
		// a spot of this test's own, so the riders near it are the ones made here
		long n = System.nanoTime();
		// The two coordinates come from different digits of the clock so that tests land on
		// different spots. Example: n = 123456789 gives n % 2000 = 789, lat = 22 + 7.89 = 29.89; n
		// / 2000 = 61728, 61728 % 2000 = 1728, lng = 100 + 17.28 = 117.28. The ranges are [22,
		// 41.99] and [100, 119.99].
		lat = 22 + n % 2000 / 100.0;
		lng = 100 + n / 2000 % 2000 / 100.0;
		System.setProperty("amap.lat", String.valueOf(lat));
		System.setProperty("amap.lng", String.valueOf(lng));
		// Clears the position cached on MyApplication, so the screen takes the new spot and not
		// one kept from an earlier test.
		MyApplication.setLat(null);
		MyApplication.setLon(null);
		String phone = newPhone();
		me = register(phone, "123456");
		// Fills `login_sp` with the same keys a login writes, so the screens treat `me` as logged
		// in.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", me)
				.putString("login_mobile", phone).putString("login_password", "123456").putString("login_name", "摩友").commit();
		MyApplication.setUid(me);
	}

	@After
	public void unplace() {
		System.clearProperty("amap.lat");
		System.clearProperty("amap.lng");
		MyApplication.setUid(null);
	}

	/**
	 * Registers a user, moves it by the given offset from the test's origin and, unless sex is
	 * null, sets its sex; returns the new id, which is also its marker title.
	 */
	String rider(double dlat, double dlng, String sex) throws Exception {
		String id = register(newPhone(), "123456");
		api("user/updatelatlng", "id", id, "lat", String.valueOf(lat + dlat), "lng", String.valueOf(lng + dlng), "token", "t");
		if (sex != null) api("user/UpdateUserInfo", "id", id, "sex", sex);
		return id;
	}

	static NaviFragment navi(MainActivity main) {
		// Fails the test at once if the main screen has no map fragment, rather than returning
		// null.
		for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof NaviFragment) return (NaviFragment) f;
		throw new AssertionError("no map tab");
	}

	static AMap map(View root) {
		return ((MapView) root.findViewById(R.id.map)).getMap();
	}

	/** Marker titles once the avatars (loaded off the main thread) have put the wanted ones on the map. */
	static List<String> titles(AMap map, String... want) throws Exception {
		// Polls up to 400 rounds of a 10 ms sleep plus `settle`, rebuilding the title list each
		// round, until every wanted title is present. The marker list is copied before it is read
		// because markers can be added while it is being read. The last snapshot is returned even
		// when incomplete, so callers still assert on it.
		List<String> t = new ArrayList<>();
		for (int i = 0; i < 400 && !t.containsAll(Arrays.asList(want)); i++) {
			Thread.sleep(10);
			settle();
			t.clear();
			for (Marker m : new ArrayList<>(map.markers)) t.add(m.getTitle());
		}
		return t;
	}

	/** The next screen started (the permission requests of the main screen aside). */
	static Intent started(android.app.Activity a) {
		Intent i;
		// Permission-request intents started by the main screen are skipped in order; null is
		// returned once no other intent is left.
		do i = shadowOf(a).getNextStartedActivity();
		while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
		return i;
	}

	static Intent next(android.app.Activity a, Class<?> cls) {
		Intent i = started(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static void pick(ListView list, int position) {
		// The row is built fresh (no view to reuse) and the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	static JSONArray history(String uid) throws Exception {
		// The saved route places of a user; the planning tests read index 0 as the newest entry.
		return api("register/getMapList", "token", "t", "uid", uid).getJSONArray("data");
	}

	@Test
	public void mapTabLocatesShowsRidersOpensProfileClearsAndCountsNotices() throws Exception {
		String rider = rider(0.002, 0.001, null);
		// The new rider follows `me`, which is the single notice the badge must count later.
		api("user/noticeInfo", "uid", rider, "oid", me);
		MainActivity main = start(MainActivity.class);
		View root = navi(main).getView();
		AMap map = map(root);
		assertTrue(titles(map, rider).contains(rider));
		// The position used on the map is the one published by `place`, within 1e-9.
		assertEquals(lat, Double.parseDouble(MyApplication.getLat()), 1e-9);
		assertEquals("北京市", MyApplication.getSelectCity());
		// The rider's marker sits 0.002 north of the origin, and clicking it must be consumed (the
		// listener returns true).
		for (Marker m : map.markers) if (m.getTitle().equals(rider)) {
			assertEquals(lat + 0.002, m.getPosition().latitude, 1e-9);
			assertTrue(map.markerClickListener.onMarkerClick(m));
		}
		Intent profile = next(main, PeopleDetailActivity.class);
		assertEquals(rider, profile.getStringExtra("poid"));
		assertEquals(me, profile.getStringExtra("puid"));
		// one unread notice (the rider followed me) on the badge
		View notice = root.findViewById(R.id.img_navi_notice);
		// The badge is the view next to the notice icon, at index 1 of the icon's parent.
		TextView badge = (TextView) ((ViewGroup) notice.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// near people: my position goes to the backend, then the near screen opens
		click(root.findViewById(R.id.img_navi_near_people));
		next(main, NearPeopleActivity.class);
		// After the near-people tap the backend holds the latitude of `me`, so the position is
		// sent before the screen opens.
		assertEquals(lat, api("user/getUserInfoById", "uid", me).getJSONArray("data").getJSONObject(0).getDouble("lat"), 1e-9);
		click(root.findViewById(R.id.img_navi_clear_near_people));
		// The clear button removes every marker from the map.
		assertTrue(map.markers.isEmpty());
	}

	@Test
	public void loadingGoesAndALaterLoginCountsNotices() throws Exception {
		// A newly registered user follows `me` while the app is logged out.
		api("user/noticeInfo", "uid", register(newPhone(), "123456"), "oid", me);
		MyApplication.setUid(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().clear().commit();
		MainActivity main = start(MainActivity.class);
		View root = navi(main).getView();
		// the riders near me (none, in a backend of this test alone) are drawn and the overlay goes
		assertEquals(View.GONE, root.findViewById(R.id.rl_navi_loading).getVisibility());
		// Logging back in and then leaving the map tab and returning to it must refresh the notice
		// count to 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", me).commit();
		MyApplication.setUid(me);
		click(main.findViewById(R.id.rb_active));
		click(main.findViewById(R.id.rb_navi));
		View notice = root.findViewById(R.id.img_navi_notice);
		assertEquals("1", ((TextView) ((ViewGroup) notice.getParent()).getChildAt(1)).getText().toString());
	}

	@Test
	public void loggedOutMapAsksToLogIn() throws Exception {
		String rider = rider(-0.001, 0.002, null);
		MyApplication.setUid(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().clear().commit();
		MainActivity main = start(MainActivity.class);
		View root = navi(main).getView();
		AMap map = map(root);
		assertTrue(titles(map, rider).contains(rider));
		// Tapping a rider while logged out shows a login toast and opens the login screen instead
		// of the profile.
		for (Marker m : map.markers) if (m.getTitle().equals(rider)) map.markerClickListener.onMarkerClick(m);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);
		// Resetting the toast record makes the next assertion prove that the near-people tap
		// showed its own toast.
		ShadowToast.reset();
		click(root.findViewById(R.id.img_navi_near_people));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);
		// The notice icon also opens the login screen; no toast is checked for it.
		click(root.findViewById(R.id.img_navi_notice));
		next(main, LoginActivity.class);
	}

	@Test
	public void nearClubsPutMembersOnMapFilterBySexAndHideMe() throws Exception {
		String man = rider(0.001, 0.001, "男");
		String woman = rider(0.001, -0.001, "女");
		// Appending the user's id makes the club name unique to this test.
		String club = "近旁车队" + me;
		api("club/addclub", "uid", me, "name", club, "sign", "一起骑", "avatar", "default/avatar.png");
		MainActivity main = start(MainActivity.class);
		View root = navi(main).getView();
		AMap map = map(root);
		// Waits for both riders, but only the man's marker is asserted here.
		assertTrue(titles(map, woman, man).contains(man));
		click(root.findViewById(R.id.img_navi_near_people));
		Intent toNear = next(main, NearPeopleActivity.class);
		NearPeopleActivity near = start(NearPeopleActivity.class, toNear);
		ListView clubs = (ListView) near.findViewById(R.id.list_view_near);
		// Exactly one club is expected near this test's own spot: the one just made by `me`.
		assertEquals(1, clubs.getAdapter().getCount());
		TextView name = (TextView) clubs.getAdapter().getView(0, null, clubs).findViewById(R.id.tv_club_name);
		assertEquals(club, name.getText().toString());
		pick(clubs, 0);
		// Picking a club finishes the near screen with result code 6; the result is then handed to
		// the main screen as its finishing would.
		assertEquals(6, shadowOf(near).getResultCode());
		shadowOf(main).receiveResult(toNear, 6, shadowOf(near).getResultIntent());
		// After the club choice the map shows only the club's members, here `me` alone.
		List<String> t = titles(map, me);
		assertEquals(1, t.size());
		assertEquals(me, t.get(0));
		// filter: women only
		click(root.findViewById(R.id.img_navi_near_people));
		toNear = next(main, NearPeopleActivity.class);
		NearPeopleActivity near2 = start(NearPeopleActivity.class, toNear);
		// Tapping the women filter sets the result that the main screen then receives on the same
		// request intent.
		click(near2.findViewById(R.id.rl_near_people_girl));
		shadowOf(main).receiveResult(toNear, 6, shadowOf(near2).getResultIntent());
		t = titles(map, woman);
		assertTrue(t.contains(woman));
		assertFalse(t.contains(man));
		// hide my position from the others, then show it again
		NearPeopleActivity near3 = start(NearPeopleActivity.class, toNear);
		CheckBox open = (CheckBox) near3.findViewById(R.id.ck_setting_people_openwhere);
		assertTrue(open.isChecked());
		click(open);
		// Unchecking the box stores 9 under `ck_p` in `ck_people`, and `me` then drops out of the
		// man's nearby query; checking it again stores 1 and `me` comes back.
		assertEquals(9, near3.getSharedPreferences("ck_people", 0).getInt("ck_p", 0));
		assertFalse(api("register/getNear", "uid", man, "lat", String.valueOf(lat), "lng", String.valueOf(lng)).toString().contains("\"id\":\"" + me + "\""));
		click(open);
		assertEquals(1, near3.getSharedPreferences("ck_people", 0).getInt("ck_p", 0));
		assertTrue(api("register/getNear", "uid", man, "lat", String.valueOf(lat), "lng", String.valueOf(lng)).toString().contains("\"id\":\"" + me + "\""));
	}

	/** Picks a place in AddressActivity, typed (keyword tips) or from the nearby places; returns its name. */
	static String address(SearchActivity search, int viewId, String typed, int position) {
		// Opens the place picker from the given field of the search screen and starts it with the
		// intent the search screen made.
		click(search.findViewById(viewId));
		Intent req = next(search, AddressActivity.class);
		AddressActivity a = start(AddressActivity.class, req);
		ListView list = (ListView) a.findViewById(R.id.listview_address);
		if (typed != null) {
			EditText et = (EditText) a.findViewById(R.id.et_address);
			// Appending one character at a time fires the text watchers once per character, as
			// typing does; keyword tips only appear after `settle`.
			for (char c : typed.toCharArray()) et.append(String.valueOf(c));
			settle();
		}
		pick(list, position);
		click(a.findViewById(R.id.tv_ok_address));
		// The picker's result code and intent are handed back to the search screen on the request
		// intent, as its finishing would.
		shadowOf(search).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return shadowOf(a).getResultIntent().getStringExtra("toName");
	}

	@Test
	public void planRouteWithWaypointPreviewAndNavigate() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(navi(main).getView().findViewById(R.id.img_search_navi_main));
		SearchActivity search = start(SearchActivity.class, next(main, SearchActivity.class));
		// The start field defaults to the user's own position.
		assertEquals("我的位置", ((TextView) search.findViewById(R.id.tv_start_address_search)).getText().toString());
		// With no end place the search is refused with a toast and no screen is started.
		click(search.findViewById(R.id.tv_navi_main_search));
		assertEquals("位置信息不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(started(search));

		// Row 1 of the tips for the typed keyword is taken as the end.
		String end = address(search, R.id.tv_end_address_search, "天安门", 1);
		assertEquals("天安门停车场", end);
		assertEquals(end, ((TextView) search.findViewById(R.id.tv_end_address_search)).getText().toString());
		// The waypoint row has to be added before it can be picked.
		click(search.findViewById(R.id.img_add_way_point_one));
		// With nothing typed the picker lists nearby places, and row 2 is taken.
		String way = address(search, R.id.tv_way_point_one, null, 2);
		assertTrue(way, way.startsWith("东城区"));
		assertEquals(way, ((TextView) search.findViewById(R.id.tv_way_point_one)).getText().toString());
		// Each pick is saved to the history: two entries, the waypoint (picked last) at index 0
		// and the end at index 1.
		assertEquals(2, history(me).length());
		assertEquals(way, history(me).getJSONObject(0).getString("location"));

		click(search.findViewById(R.id.tv_navi_main_search));
		Intent toOvler = next(search, OvlerActivity.class);
		// The preview gets the start from the user's position, the end from history entry 1 and
		// the waypoint from history entry 0.
		assertEquals(lat, toOvler.getDoubleExtra("slat", 0), 1e-9);
		assertEquals(history(me).getJSONObject(1).getDouble("lat"), toOvler.getDoubleExtra("elat", 0), 1e-9);
		assertEquals(history(me).getJSONObject(0).getDouble("lng"), toOvler.getDoubleExtra("onelon", 0), 1e-9);
		OvlerActivity ovler = start(OvlerActivity.class, toOvler);
		AMap map = map(ovler.getWindow().getDecorView());
		// The route preview draws one line of 6 points and 3 markers.
		assertEquals(1, map.polylines.size());
		assertEquals(6, map.polylines.get(0).getPoints().size());
		assertEquals(3, map.markers.size());
		assertTrue(((TextView) ovler.findViewById(R.id.tv_ovler_dis)).getText().toString().endsWith("公里"));
		assertTrue(((TextView) ovler.findViewById(R.id.tv_ovler_time)).getText().toString().endsWith("分钟"));
		// The route callback is called directly with no result and the code 1806, and the test
		// continues on the same screen afterwards.
		ovler.onDriveRouteSearched(null, 1806);

		// GPS off: asked to turn it on in the settings; on: navigation with spoken guidance
		LocationManager lm = (LocationManager) ovler.getSystemService(android.content.Context.LOCATION_SERVICE);
		// With GPS off, starting navigation shows a toast and opens the location settings instead.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(ovler.findViewById(R.id.btn_start_dao));
		assertEquals("请您开启GPS！", ShadowToast.getTextOfLatestToast());
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(ovler).getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(ovler.findViewById(R.id.btn_start_dao));
		NaviActivity navi = start(NaviActivity.class, next(ovler, NaviActivity.class));
		// Twenty rounds of idling the main looper let navigation run through to the arrival text.
		for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已到达目的地", ((TextView) navi.findViewById(R.id.tv_navi_text)).getText().toString());
		// The last text passed to speech synthesis ends with the arrival phrase; it is also
		// printed if the check fails.
		assertTrue(SpeechSynthesizer.lastText, SpeechSynthesizer.lastText.endsWith("，到达目的地"));
	}

	@Test
	public void routeHistoryIsReusedAndCleared() throws Exception {
		// Seeds one history entry for `me` through the backend, 0.01 north and 0.02 east of the
		// origin.
		api("register/ajaxAddMapInfo", "token", "t", "uid", me, "lat", String.valueOf(lat + 0.01), "lng", String.valueOf(lng + 0.02), "location", "老地方");
		MainActivity main = start(MainActivity.class);
		click(navi(main).getView().findViewById(R.id.img_search_navi_main));
		SearchActivity search = start(SearchActivity.class, next(main, SearchActivity.class));
		ListView list = (ListView) search.findViewById(R.id.listview_search);
		View clear = search.findViewById(R.id.btn_clear_history);
		// The single saved place is listed and the clear button is shown.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, clear.getVisibility());
		pick(list, 0);
		Intent toOvler = next(search, OvlerActivity.class);
		// Picking the history row goes straight to the preview, from the user's position to the
		// saved place.
		assertEquals(lat, toOvler.getDoubleExtra("slat", 0), 1e-9);
		assertEquals(lat + 0.01, toOvler.getDoubleExtra("elat", 0), 1e-9);
		assertEquals(lng + 0.02, toOvler.getDoubleExtra("elon", 0), 1e-9);
		click(clear);
		assertEquals(0, list.getAdapter().getCount());
		// After clearing, the button is INVISIBLE rather than GONE, the list is empty and the
		// backend history is empty too.
		assertEquals(View.INVISIBLE, clear.getVisibility());
		assertEquals(0, history(me).length());
	}
}
