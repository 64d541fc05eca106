/*
 * Drives the friends, chat, people-finding, follow, profile, notice and drawer screens end to end.
 * Each test creates users and server-side state through api(), switches to one user with as() and
 * starts real activities. Navigation is checked by popping the next started Intent from the
 * Robolectric shadow and, where the flow goes on, starting the target screen with that same
 * Intent. Results are checked twice: against what the adapters render and against fresh API reads.
 * The helpers share only the login_sp preferences and MyApplication's uid, lat and lon, so as()
 * and any location must be set before start().
 */
package com.fenbelio.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbelio.main.activity.*;
import com.fenbelio.main.fragment.LeaveMsgFragment;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.modle.MyMessage;
import com.fenbelio.main.modle.NearPeople;
import com.fenbelio.main.utils.MD5;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: friends, messages, profiles and notices, driven through the real screens by two (or more) users. */
public class FriendJobsTest extends AppTest {

	/** Registers a user and logs in as LoginActivity leaves it: login_sp prefs plus MyApplication.setUid. */
	static String[] user(String name) throws Exception {
		// Registers with password 123456, which as() stores as its MD5. The returned array is {id,
		// phone, display name}, and every u[0], u[1] and u[2] in the tests relies on that order.
		String phone = newPhone(), id = register(phone, "123456");
		// Suffixing the id keeps display names distinct even when a base name such as 陈晨 or 丁丁 is
		// reused, so name assertions match exactly one user.
		api("user/UpdateUserInfo", "id", id, "name", name + id, "token", "t");
		return new String[]{id, phone, name + id};
	}

	/**
	 * commit() writes synchronously, so the preferences are in place before the next start(). A
	 * test that switches user, as chat() does with as(b), must start new screens afterwards.
	 */
	static void as(String[] u) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", u[0])
				.putString("login_mobile", u[1]).putString("login_password", MD5.md5("123456")).putString("login_name", u[2]).commit();
		MyApplication.setUid(u[0]);
	}

	/**
	 * One direction only: a follows b. Tests that need the two users to be friends call it both
	 * ways.
	 */
	static void follow(String[] a, String[] b) throws Exception {
		api("user/noticeInfo", "uid", a[0], "oid", b[0], "token", "t");
	}

	/**
	 * Each call consumes one queued Intent, so a test must read a click's Intent before another
	 * click queues the next.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The greedy regex drops everything up to the last dot, so ".activity.LeaveMsgActivity" and a
	 * fully qualified name both become "LeaveMsgActivity".
	 */
	static String cls(Intent i) {
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * The result type is inferred from the assignment, so a wrong target type fails with
	 * ClassCastException at the call site.
	 */
	static <T extends View> T v(Activity a, int id) {
		return a.findViewById(id);
	}

	/** The row view the list's adapter makes for position p. */
	static View row(ListView l, int p) {
		// With a null convertView each call builds a fresh row from the adapter's current data.
		// The row is not the view the ListView laid out, so clicks on its children run whatever
		// listeners getView attached.
		return l.getAdapter().getView(p, null, l);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The id argument is also p, so an item listener that reads the id sees the position.
	 */
	static void clickItem(ListView l, int p) {
		l.performItemClick(row(l, p), p, p);
		settle();
	}

	/** Position of the first adapter row whose toString-able key (read by f) equals value. */
	interface Key { String of(Object item); }

	/**
	 * Null items are skipped before k runs, so a Key can cast without a null check. Returns -1
	 * when nothing matches; value must be non-null because equals is called on it.
	 */
	static int find(ListView l, Key k, String value) {
		Adapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) != null && value.equals(k.of(a.getItem(i)))) return i;
		return -1;
	}

	/**
	 * getJSONArray throws if "data" is missing or not an array, so the length-0 checks rely on an
	 * empty result coming back as an empty array.
	 */
	static JSONArray data(String path, String... kv) throws Exception {
		return api(path, kv).getJSONArray("data");
	}

	/**
	 * Returns the most recent popup in the whole application, so it is only meaningful right after
	 * the click that opened it.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// ---------------------------------------------------------------- 1. messages and friends

	@Test
	public void conversationsAndFriends() throws Exception {
		// Mutual follows make b a's friend. Then b sends two messages, so a should see one
		// conversation with the latest text and an unread count of 2.
		String[] a = user("阿飞"), b = user("冰冰");
		follow(a, b);
		follow(b, a);
		api("chart/ajaxTell", "uid", b[0], "oid", a[0], "content", "周末一起骑", "token", "t");
		api("chart/ajaxTell", "uid", b[0], "oid", a[0], "content", "去十渡", "token", "t");
		as(a);
		FriendActivity fa = start(FriendActivity.class);
		ListView convs = v(fa, R.id.list_view_leave_msg);
		assertEquals(1, convs.getAdapter().getCount());
		View r = row(convs, 0);
		assertEquals(b[2], text(r, R.id.tv_leave_msg_name));
		assertEquals("去十渡", text(r, R.id.tv_leave_msg_hint));
		assertEquals("2", text(r, R.id.tv_yuan_ellipse));
		// Opening the conversation passes the current user as puid and the peer as poid.
		clickItem(convs, 0);
		Intent chat = next(fa);
		assertEquals("LeaveMsgActivity", cls(chat));
		assertEquals(a[0], chat.getStringExtra("puid"));
		assertEquals(b[0], chat.getStringExtra("poid"));
		// Deleting from a's side removes the conversation only for a: the server still lists it
		// for b.
		click(row(convs, 0).findViewById(R.id.tv_leave_msg_delete));
		assertEquals(0, data("chart/getTellList", "uid", a[0], "token", "t").length());
		assertEquals(1, data("chart/getTellList", "uid", b[0], "token", "t").length());

		click(v(fa, R.id.btn_friends_friend));
		ListView friends = v(fa, R.id.list_view_friend);
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals(b[2], text(row(friends, 0), R.id.tv_friend_item_name));
		click(v(fa, R.id.img_friend_search));
		Intent si = next(fa);
		assertEquals("SearchFriendByNameActivity", cls(si));
		SearchFriendByNameActivity search = start(SearchFriendByNameActivity.class, si);
		EditText et = v(search, R.id.et_name_friend);
		// append() fires the text watcher as typing would. "冰冰" is contained in b's display name
		// 冰冰 plus id, so exactly one friend matches.
		et.append("冰冰");
		settle();
		ListView found = v(search, R.id.list_view_friend_search);
		assertEquals(1, found.getAdapter().getCount());
		clickItem(found, 0);
		Intent chat2 = next(search);
		assertEquals(b[0], chat2.getStringExtra("poid"));
		assertEquals(b[2], chat2.getStringExtra("pname"));
		click(v(search, R.id.img_friend_clear_data));
		// a's own base name matches nothing, because a is not in its own friend list.
		et.append("阿飞");
		settle();
		assertEquals(0, found.getAdapter().getCount());

		click(row(friends, 0).findViewById(R.id.tv_friend_item_delete));
		assertEquals(0, data("user/GetMyFriendList", "uid", a[0], "page", "1", "token", "t").length());

		// a friend in no club, shown in a row that showed a friend's club heads, shows none
		String[] c = user("陈晨"), d = user("丁丁");
		// c and d both become a's friends, but only c creates a club.
		follow(a, c); follow(c, a); follow(a, d); follow(d, a);
		api("club/addclub", "uid", c[0], "name", "车队" + c[0], "avatar", "default/avatar.png");
		// Switching away and back reloads the friend list, so c and d, who were added after it
		// loaded, appear.
		click(v(fa, R.id.btn_friends_leave_msg));
		click(v(fa, R.id.btn_friends_friend));
		// c's row builds a club-head grid with an adapter.
		View rc = row(friends, find(friends, o -> ((AboutPeople) o).getFuid(), c[0]));
		assertNotNull(((GridView) rc.findViewById(R.id.gridview_friend_club_head_list)).getAdapter());
		// rc is passed as convertView, so the adapter recycles the row that just held c's club
		// heads for d, who has no club.
		View rd = friends.getAdapter().getView(find(friends, o -> ((AboutPeople) o).getFuid(), d[0]), rc, friends);
		assertNull(((GridView) rd.findViewById(R.id.gridview_friend_club_head_list)).getAdapter());
	}

	/** Messages and friends that come after an empty first load show when their tab is shown again. */
	@Test
	public void emptyFirstThenShownAgain() throws Exception {
		String[] a = user("阿飞"), b = user("冰冰");
		as(a);
		FriendActivity fa = start(FriendActivity.class);
		// Opening the friends tab before any follow or message exists makes both tabs load empty
		// first.
		click(v(fa, R.id.btn_friends_friend));
		follow(a, b);
		follow(b, a);
		api("chart/ajaxTell", "uid", b[0], "oid", a[0], "content", "在吗", "token", "t");
		click(v(fa, R.id.btn_friends_leave_msg));
		assertEquals(1, ((ListView) v(fa, R.id.list_view_leave_msg)).getCount());
		click(v(fa, R.id.btn_friends_friend));
		assertEquals(1, ((ListView) v(fa, R.id.list_view_friend)).getCount());
	}

	/** Turning the phone recreates the friends screen: after a tab switch no message list stays shown. */
	@Test
	public void tabsSwitchAfterRecreation() throws Exception {
		as(user("阿飞"));
		// setup() runs create through resume, and recreate() rebuilds the activity as a rotation
		// would. Fragments the manager restores from the first instance then sit beside any the
		// new instance adds.
		FriendActivity fa = Robolectric.buildActivity(FriendActivity.class).setup().recreate().get();
		settle();
		click(v(fa, R.id.btn_friends_friend));
		// Every fragment in the manager is checked, including restored ones, so one stale visible
		// message list fails the test.
		for (Fragment f : fa.getSupportFragmentManager().getFragments()) assertFalse(f instanceof LeaveMsgFragment && !f.isHidden());
	}

	// ---------------------------------------------------------------- 2. chat

	@Test
	public void chat() throws Exception {
		// b is a's only friend, so row 0 of the friends tab opens the chat with b.
		String[] a = user("阿城"), b = user("白露");
		follow(a, b);
		follow(b, a);
		api("chart/ajaxTell", "uid", b[0], "oid", a[0], "content", "出发了吗", "token", "t");
		as(a);
		FriendActivity fa = start(FriendActivity.class);
		click(v(fa, R.id.btn_friends_friend));
		clickItem(v(fa, R.id.list_view_friend), 0);
		LeaveMsgActivity chat = start(LeaveMsgActivity.class, next(fa));
		assertEquals(b[2], ((TextView) v(chat, R.id.tv_leave_name_details_main)).getText().toString());
		ListView l = v(chat, R.id.list_view_leave_msg_details);
		assertEquals(1, l.getAdapter().getCount());
		// View type 1 is the peer's message and uses the left-hand layout; type 0 at position 1
		// below is the user's own, drawn on the right.
		assertEquals(1, l.getAdapter().getItemViewType(0));
		assertEquals("出发了吗", text(row(l, 0), R.id.tv_item_leave_msg_left_content));
		EditText et = v(chat, R.id.et_leave_msg_details);
		// Sending with empty input adds nothing: the server still holds just b's message.
		click(v(chat, R.id.tv_leave_msg_details_send));
		assertEquals(1, data("chart/gettellinfo", "uid", a[0], "oid", b[0], "token", "t").length());
		et.setText("马上到");
		click(v(chat, R.id.tv_leave_msg_details_send));
		assertEquals("", et.getText().toString());
		l = v(chat, R.id.list_view_leave_msg_details);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(0, l.getAdapter().getItemViewType(1));
		assertEquals("马上到", text(row(l, 1), R.id.tv_item_leave_msg_right_content));

		// Now as b: a's reply is the conversation's latest text, and its unread count is 1.
		as(b);
		FriendActivity fb = start(FriendActivity.class);
		ListView convs = v(fb, R.id.list_view_leave_msg);
		assertEquals("马上到", text(row(convs, 0), R.id.tv_leave_msg_hint));
		assertEquals("1", text(row(convs, 0), R.id.tv_yuan_ellipse));
		clickItem(convs, 0);
		LeaveMsgActivity chatB = start(LeaveMsgActivity.class, next(fb));
		ListView lb = v(chatB, R.id.list_view_leave_msg_details);
		assertEquals(2, lb.getAdapter().getCount());
		assertEquals("马上到", text(row(lb, 1), R.id.tv_item_leave_msg_left_content));
		// Opening the chat resets b's unread count on the server to "0".
		assertEquals("0", data("chart/getTellList", "uid", b[0], "token", "t").getJSONObject(0).getString("num"));
		// For b, row 0 is b's own first message, so its delete control is the right-hand one. Only
		// a's reply is left on the server.
		click(row(lb, 0).findViewById(R.id.tv_leave_msg_details_delete_right));
		assertEquals(1, lb.getAdapter().getCount());
		JSONArray left = data("chart/gettellinfo", "uid", a[0], "oid", b[0], "token", "t");
		assertEquals(1, left.length());
		assertEquals("马上到", left.getJSONObject(0).getString("content"));
	}

	// ---------------------------------------------------------------- 3. find people

	@Test
	public void findPeople() throws Exception {
		String[] a = user("阿杰"), b = user("北北"), c = user("晨晨");
		// b is placed about 0.0001 degrees from the location a's screen uses, which is set on
		// MyApplication before start().
		api("user/updatelatlng", "id", b[0], "lat", "39.9001", "lng", "116.4001", "token", "t");
		follow(b, a);
		as(a);
		MyApplication.setLat("39.9");
		MyApplication.setLon("116.4");
		FriendActivity fa = start(FriendActivity.class);
		click(v(fa, R.id.img_add_friend));
		assertTrue(popup().isShowing());
		click(popup().getContentView().findViewById(R.id.ll_near_people));
		Intent ni = next(fa);
		// Pins the extra the popup's near-people entry sets; the recommended entry below opens the
		// same NearFriendsActivity under another title.
		assertEquals(88, ni.getIntExtra("reomornear", 0));
		NearFriendsActivity near = start(NearFriendsActivity.class, ni);
		assertEquals("附近的人", ((TextView) v(near, R.id.tv_near_friend_name)).getText().toString());
		ListView l = v(near, R.id.list_view_near_friends);
		Key id = o -> ((NearPeople) o).getId();
		// The current user never appears in their own nearby list.
		assertEquals(-1, find(l, id, a[0]));
		int p = find(l, id, b[0]);
		View r = row(l, p);
		assertEquals(b[2], text(r, R.id.tv_near_friends_name));
		// b already follows a, so a's follow completes the pair: the server reports ifnotice "2"
		// and lists b as a's friend.
		click(r.findViewById(R.id.btn_near_friends_gz));
		assertEquals("2", data("user/getUserInfoById", "uid", a[0], "oid", b[0], "token", "t").getJSONObject(0).getString("ifnotice"));
		assertEquals(b[0], data("user/GetMyFriendList", "uid", a[0], "page", "1", "token", "t").getJSONObject(0).getString("fuid"));
		// Once the two are friends, the same button opens the chat instead of following again.
		click(r.findViewById(R.id.btn_near_friends_gz));
		Intent chat = next(near);
		assertEquals("LeaveMsgActivity", cls(chat));
		assertEquals(b[0], chat.getStringExtra("poid"));
		click(r.findViewById(R.id.img_near_friends_head));
		Intent prof = next(near);
		assertEquals("PeopleDetailActivity", cls(prof));
		assertEquals(b[0], prof.getStringExtra("poid"));
		// A fresh start with the same Intent shows the button already acting as the chat entry for
		// an existing friend.
		near = start(NearFriendsActivity.class, ni);
		l = v(near, R.id.list_view_near_friends);
		click(row(l, find(l, id, b[0])).findViewById(R.id.btn_near_friends_gz));
		assertEquals(b[0], next(near).getStringExtra("poid"));

		fa = start(FriendActivity.class);
		click(v(fa, R.id.img_add_friend));
		click(popup().getContentView().findViewById(R.id.ll_tuijian_people));
		NearFriendsActivity rec = start(NearFriendsActivity.class, next(fa));
		assertEquals("推荐的人", ((TextView) v(rec, R.id.tv_near_friend_name)).getText().toString());
		l = v(rec, R.id.list_view_near_friends);
		// Recommendations leave out both the current user and existing friend b.
		assertEquals(-1, find(l, id, a[0]));
		assertEquals(-1, find(l, id, b[0]));
		String first = ((NearPeople) l.getAdapter().getItem(0)).getId();
		click(row(l, 0).findViewById(R.id.btn_near_friends_gz));
		// The follow list is matched as raw JSON text, so the check relies on the "id":"…" key
		// order and quoting in the response.
		assertTrue(data("user/GetMyNoticeList", "uid", a[0], "page", "1", "token", "t").toString().contains("\"id\":\"" + first + "\""));

		fa = start(FriendActivity.class);
		click(v(fa, R.id.img_add_friend));
		click(popup().getContentView().findViewById(R.id.ll_phone_people));
		AddFriendsByPhoneActivity ph = start(AddFriendsByPhoneActivity.class, next(fa));
		EditText et = v(ph, R.id.et_add_friends_phone);
		// Three searches follow: a's own phone, friend b's phone, and stranger c's phone, each
		// producing a different toast or card.
		et.append(a[1]);
		settle();
		assertEquals("不能搜索自己哦", ShadowToast.getTextOfLatestToast());
		click(v(ph, R.id.img_phone_clear_data));
		et.append(b[1]);
		settle();
		assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
		click(v(ph, R.id.img_phone_clear_data));
		et.append(c[1]);
		settle();
		assertEquals(View.VISIBLE, v(ph, R.id.ll_find_friends_by_phone).getVisibility());
		assertEquals(c[2], ((TextView) v(ph, R.id.tv_add_friends_by_phone_name)).getText().toString());
		// Following c from the search card puts a into c's fans list.
		click(v(ph, R.id.btn_add_friends_by_phone_gz));
		assertEquals(a[0], data("user/GetMyFansList", "uid", c[0], "page", "1", "token", "t").getJSONObject(0).getString("id"));
		click(v(ph, R.id.img_add_friends_by_phone_head));
		assertEquals(c[0], next(ph).getStringExtra("poid"));
		click(v(ph, R.id.img_phone_clear_data));
		// Searching c again after the follow shows the card with the follow button no longer
		// clickable.
		et.append(c[1]);
		settle();
		assertFalse(v(ph, R.id.btn_add_friends_by_phone_gz).isClickable());
	}

	// ---------------------------------------------------------------- 4. following and fans

	@Test
	public void followsAndFans() throws Exception {
		// a follows b and c, d follows a, and c follows d. So a has 2 followings and 1 fan (d),
		// and c follows only d.
		String[] a = user("安安"), b = user("柏林"), c = user("陈晨"), d = user("大东");
		follow(a, b);
		follow(a, c);
		follow(d, a);
		follow(c, d);
		as(a);
		AttentActivity at = start(AttentActivity.class);
		ListView l = v(at, R.id.list_view_attent);
		assertEquals(2, l.getAdapter().getCount());
		Key id = o -> ((AboutPeople) o).getId();
		// Unfollowing b drops the list to one row, and the server lists only c.
		click(row(l, find(l, id, b[0])).findViewById(R.id.tv_attent_item_delete));
		assertEquals(1, l.getAdapter().getCount());
		JSONArray mine = data("user/GetMyNoticeList", "uid", a[0], "page", "1", "token", "t");
		assertEquals(1, mine.length());
		assertEquals(c[0], mine.getJSONObject(0).getString("id"));
		// ci is kept: it carries poid c and puid a, and opens c's profile further down.
		clickItem(l, 0);
		Intent ci = next(at);
		assertEquals(c[0], ci.getStringExtra("poid"));
		assertEquals(a[0], ci.getStringExtra("puid"));

		FansActivity fans = start(FansActivity.class);
		ListView fl = v(fans, R.id.list_view_fans);
		assertEquals(1, fl.getAdapter().getCount());
		assertEquals(d[2], text(row(fl, 0), R.id.tv_attent_item_name));
		clickItem(fl, 0);
		assertEquals(d[0], next(fans).getStringExtra("poid"));

		// layout() gives the profile real view bounds before its rows are clicked.
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, ci);
		layout(pd);
		click(v(pd, R.id.ll_people_detail_attent));
		Intent oi = next(pd);
		assertEquals(1, oi.getIntExtra("which", 0));
		OthesFansActivity o1 = start(OthesFansActivity.class, oi);
		assertEquals("关注列表", ((TextView) v(o1, R.id.tv_others_title)).getText().toString());
		ListView ol = v(o1, R.id.list_view_others_fans);
		// c follows only d, so c's follow list has one row, and clicking it opens d.
		assertEquals(1, ol.getAdapter().getCount());
		clickItem(ol, 0);
		assertEquals(d[0], next(o1).getStringExtra("poid"));
		click(v(pd, R.id.ll_people_detail_fans));
		OthesFansActivity o2 = start(OthesFansActivity.class, next(pd));
		assertEquals("粉丝列表", ((TextView) v(o2, R.id.tv_others_title)).getText().toString());
		ol = v(o2, R.id.list_view_others_fans);
		// After a dropped b, a is c's only fan.
		assertEquals(1, ol.getAdapter().getCount());
		assertEquals(a[0], ((AboutPeople) ol.getAdapter().getItem(0)).getId());
	}

	/**
	 * Measures and lays out the whole window at exactly 720 by 4000 pixels. This gives views
	 * further down the long profile real sizes and positions before tests click them or read their
	 * lists.
	 */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 4000);
	}

	// ---------------------------------------------------------------- 5. a profile

	@Test
	public void profile() throws Exception {
		// b follows a and creates one post, one club, one circle and one ride, and a likes the
		// post. b's profile should then show 1 following, 0 fans, 1 post and 1 like.
		String[] a = user("艾米"), b = user("博文");
		follow(b, a);
		String post = api("dynamic/dynamicadd", "uid", b[0], "name", "今天跑山", "content", "[{\"1\":\"今天跑山\"}]", "token", "t").getJSONObject("data").getString("id");
		String club = api("club/addclub", "uid", b[0], "name", "北风车队" + b[0], "avatar", "default/avatar.png", "token", "t").getJSONObject("data").getString("id");
		String circle = api("Circle/addCircle", "uid", b[0], "name", "山路圈" + b[0], "logo", "default/avatar.png", "token", "t").getJSONObject("data").getString("id");
		api("Activity/addActivity", "uid", b[0], "name", "环湖", "assembly", "39.9|116.4", "location", "北京", "token", "t");
		api("dynamic/dynamiczan", "id", post, "uid", a[0], "type", "1", "token", "t");
		as(a);
		FansActivity fans = start(FansActivity.class);
		// b is a's only fan, so row 0 opens b's profile. pi is reused to reopen it later.
		clickItem((ListView) v(fans, R.id.list_view_fans), 0);
		Intent pi = next(fans);
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, pi);
		assertEquals(Thread.NORM_PRIORITY, Thread.currentThread().getPriority()); // the list loads on the UI thread
		assertEquals(0, android.os.Process.getThreadPriority(android.os.Process.myTid()));
		layout(pd);
		assertEquals(b[2], ((TextView) v(pd, R.id.tv_people_detial_name)).getText().toString());
		assertEquals("1", ((TextView) v(pd, R.id.tv_people_detail_guanzhu)).getText().toString());
		assertEquals("0", ((TextView) v(pd, R.id.tv_people_detail_fensi)).getText().toString());
		assertEquals("1", ((TextView) v(pd, R.id.tv_people_detail_dongtai)).getText().toString());
		assertEquals("1", ((TextView) v(pd, R.id.tv_people_detail_zan)).getText().toString());
		View btn = v(pd, R.id.btn_people_attent);
		// a's follow makes the follow mutual; a second click on the same button opens the chat
		// with b.
		click(btn);
		assertEquals("2", data("user/getUserInfoById", "uid", a[0], "oid", b[0], "token", "t").getJSONObject(0).getString("ifnotice"));
		click(btn);
		Intent chat = next(pd);
		assertEquals("LeaveMsgActivity", cls(chat));
		assertEquals(b[2], chat.getStringExtra("pname"));
		// a unfollows b from the follow list, where b is the only row. The reopened profile shows
		// 0 fans and the not-following icon.
		AttentActivity at = start(AttentActivity.class);
		click(row((ListView) v(at, R.id.list_view_attent), 0).findViewById(R.id.tv_attent_item_delete));
		pd = start(PeopleDetailActivity.class, pi);
		layout(pd);
		assertEquals("0", ((TextView) v(pd, R.id.tv_people_detail_fensi)).getText().toString());
		// getCreatedFromResId reports which resource the button's background was inflated from.
		assertEquals(R.mipmap.new_guanzhu, shadowOf(v(pd, R.id.btn_people_attent).getBackground()).getCreatedFromResId());

		click(v(pd, R.id.img_people_detail_report));
		click(popup().getContentView().findViewById(R.id.tv_report_user));
		ReportUserActivity rep = start(ReportUserActivity.class, next(pd));
		// Sending an empty report only shows a toast; after text is entered the screen switches to
		// its success state.
		click(v(rep, R.id.tv_report_user_send));
		assertEquals("请您填写举报内容", ShadowToast.getTextOfLatestToast());
		((EditText) v(rep, R.id.et_report_user)).setText("发广告");
		click(v(rep, R.id.tv_report_user_send));
		assertEquals("举报成功", ((TextView) v(rep, R.id.tv_report_type_name)).getText().toString());
		assertEquals(View.VISIBLE, v(rep, R.id.img_report_success).getVisibility());

		// Runs twice, shield and then unshield. The popup label tracks the current state, and the
		// server's ifshield must equal the loop value after the dialog's OK.
		for (String shield : new String[]{"1", "0"}) {
			click(v(pd, R.id.img_people_detail_report));
			TextView ts = popup().getContentView().findViewById(R.id.tv_shield_user);
			assertEquals(shield.equals("1") ? "屏蔽该用户" : "取消屏蔽该用户", ts.getText().toString());
			click(ts);
			Dialog dl = ShadowDialog.getLatestDialog();
			click(dl.findViewById(R.id.tv_ok_shield_user));
			assertEquals(shield, data("user/getUserInfoById", "uid", a[0], "oid", b[0], "token", "t").getJSONObject(0).getString("ifshield"));
		}

		layout(pd);
		ListView posts = ((com.handmark.pulltorefresh.library.PullToRefreshListView) v(pd, R.id.plistview_people_detail)).getRefreshableView();
		// The count includes rows besides posts: with b's one post, the post sits at position 2.
		assertEquals(3, posts.getAdapter().getCount());
		posts.performItemClick(null, 2, 2);
		Intent pw = next(pd);
		assertEquals("FoundFriendWebActivity", cls(pw));
		assertEquals(post, pw.getStringExtra("did"));
		PeopleDetailActivity.ifRefresh = 0; // what the profile's onResume does when the user comes back
		android.widget.GridView clubs = v(pd, R.id.gridview_people_club_head_list), circles = v(pd, R.id.gridview_people_circle_head_list);
		// The first club and circle heads open their pages with the ids the API returned when they
		// were created.
		clubs.performItemClick(null, 0, 0);
		assertEquals(club, next(pd).getStringExtra("cid"));
		circles.performItemClick(null, 0, 0);
		assertEquals(circle, next(pd).getStringExtra("circleid"));
		// Parallel arrays: row i opens screens[i], whose list lists[i] must hold counts[i] rows. b
		// has one ride and follows a, and has no fans left after a's unfollow.
		int[] rows = {R.id.ll_people_detail_active, R.id.ll_people_detail_favor, R.id.ll_people_detail_attent, R.id.ll_people_detail_fans};
		Class<?>[] screens = {OthersActiveActivity.class, MyFavorActivity.class, OthesFansActivity.class, OthesFansActivity.class};
		int[] lists = {R.id.list_view_others_active, R.id.list_view_mine_favor, R.id.list_view_others_fans, R.id.list_view_others_fans};
		int[] counts = {1, 1, 1, 0};
		for (int i = 0; i < rows.length; i++) {
			click(v(pd, rows[i]));
			Intent in = next(pd);
			assertEquals(b[0], in.getStringExtra("nowId"));
			Activity s = start((Class<? extends Activity>) screens[i], in);
			ListView sl = v(s, lists[i]);
			// A list that never received an adapter counts as empty.
			assertEquals(counts[i], sl.getAdapter() == null ? 0 : sl.getAdapter().getCount());
		}
	}

	/**
	 * The drawer's rl_mine_club row opens the user's own profile, which hides report and shows the
	 * add button. Permissions are granted first so the picture click goes straight to its source
	 * dialog. Item 1 of that dialog starts a pick-for-result. A content Uri result leads to a crop
	 * request. The crop result carries no data, so a 60 by 30 JPEG is written to temp2.jpg in
	 * external storage before the result is delivered. The upload toast and a non-empty bgavatar
	 * confirm the whole chain.
	 */
	@Test
	public void coverPicture() throws Exception {
		String[] a = user("安琪");
		as(a);
		MainActivity m = start(MainActivity.class);
		click(v(m, R.id.rl_mine_club));
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, next(m));
		layout(pd);
		assertEquals(View.GONE, v(pd, R.id.img_people_detail_report).getVisibility());
		assertEquals(View.VISIBLE, v(pd, R.id.img_add_people_detail).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		click(v(pd, R.id.img_people_bg));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(pd).getNextStartedActivityForResult().intent;
		shadowOf(pd).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp2.jpg"))) {
			Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(pd).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		assertFalse(data("user/getUserInfoById", "uid", a[0], "token", "t").getJSONObject(0).getString("bgavatar").isEmpty());
	}

	// ---------------------------------------------------------------- 6. notices

	@Test
	public void notices() throws Exception {
		// Builds five notices for a: b applies to a's club, c invites a to c's club, d invites a
		// to a ride, b likes a's post, and b comments on a topic in a's club.
		String[] a = user("阿波"), b = user("贝贝"), c = user("川川"), d = user("丁丁");
		String cidA = api("club/addclub", "uid", a[0], "name", "阿波车队" + a[0], "avatar", "default/avatar.png", "token", "t").getJSONObject("data").getString("id");
		api("club/applyaddclub", "uid", b[0], "cid", cidA, "realname", "贝贝", "token", "t");
		String cidC = api("club/addclub", "uid", c[0], "name", "川川车队" + c[0], "avatar", "default/avatar.png", "token", "t").getJSONObject("data").getString("id");
		api("club/inviteClub", "uid", c[0], "oid", a[0], "cid", cidC, "token", "t");
		String aid = api("Activity/addActivity", "uid", d[0], "name", "夜骑", "assembly", "39.9|116.4", "location", "北京", "token", "t").getJSONObject("data").getString("id");
		api("activity/invitation", "id", aid, "uid", d[0], "oid", a[0], "token", "t");
		String pid = api("dynamic/dynamicadd", "uid", a[0], "name", "新车", "content", "[{\"1\":\"新车\"}]", "token", "t").getJSONObject("data").getString("id");
		api("dynamic/dynamiczan", "id", pid, "uid", b[0], "type", "1", "token", "t");
		JSONArray gong = api("club/clubdetail", "cid", cidA, "uid", a[0], "token", "t").getJSONArray("gong");
		// The topic's typeid comes from the first "gong" entry of a's club details, so the club
		// must exist before the topic is added.
		String topic = api("Activity/addTopic", "cid", cidA, "uid", a[0], "typeid", gong.getJSONObject(0).getString("id"), "name", "集合", "content", "[{\"1\":\"集合\"}]", "token", "t")
				.getJSONObject("data").getString("id");
		api("dynamic/clubcomment", "id", topic, "uid", b[0], "content", "收到", "token", "t");
		as(a);
		NoticeActivity na = start(NoticeActivity.class);
		ListView l = v(na, R.id.my_tozhi_message);
		assertEquals(5, l.getAdapter().getCount());
		Key types = o -> ((MyMessage) o).getTypes();
		// Kinds are located by the types key; the ride invitation is found further down through
		// the separate type key.
		int apply = find(l, types, "6");
		assertEquals("未审核", text(row(l, apply), R.id.tv_my_message_type));
		clickItem(l, apply);
		ApplyClubActivity ap = start(ApplyClubActivity.class, next(na));
		assertEquals("贝贝的申请列表", ((TextView) v(ap, R.id.tv_apply_club_people_title)).getText().toString());
		clickItem(l, find(l, types, "8"));
		Intent join = next(na);
		assertEquals("JoinClubActivity", cls(join));
		assertEquals(cidC, join.getStringExtra("clubId"));
		clickItem(l, find(l, types, "7"));
		assertEquals(pid, next(na).getStringExtra("did"));
		clickItem(l, find(l, types, "9"));
		Intent cp = next(na);
		assertEquals("ClubPostDetailActivity", cls(cp));
		assertEquals(topic, cp.getStringExtra("id"));

		// The ride dialog has three paths: ignore closes it, view opens the ride, and a third
		// opening shows it as already viewed and refuses with a toast.
		int ride = find(l, o -> ((MyMessage) o).getType(), "2");
		clickItem(l, ride);
		Dialog dl = ShadowDialog.getLatestDialog();
		assertEquals("查看", ((TextView) dl.findViewById(R.id.tv_chakan_msg)).getText().toString());
		assertEquals("夜骑", ((TextView) dl.findViewById(R.id.tv_notice_name)).getText().toString());
		click(dl.findViewById(R.id.tv_hulue));
		assertFalse(dl.isShowing());
		clickItem(l, ride);
		dl = ShadowDialog.getLatestDialog();
		click(dl.findViewById(R.id.tv_chakan));
		Intent act = next(na);
		assertEquals("ActiveContentActivity", cls(act));
		assertEquals(aid, act.getStringExtra("tid"));
		clickItem(l, ride);
		dl = ShadowDialog.getLatestDialog();
		assertEquals("已查看", ((TextView) dl.findViewById(R.id.tv_chakan_msg)).getText().toString());
		click(dl.findViewById(R.id.tv_chakan));
		assertEquals("不可重复查看", ShadowToast.getTextOfLatestToast());
		click(dl.findViewById(R.id.tv_hulue));

		// Deleting the like notice leaves 4 on the server.
		click(row(l, find(l, types, "7")).findViewById(R.id.my_message_delete));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, data("message/getMessageList", "uid", a[0], "page", "1", "token", "t").length());
		ride = find(l, o -> ((MyMessage) o).getType(), "2");
		// The row stays in the list while its server copy is deleted directly, so its id is read
		// from the adapter.
		api("message/delmessage", "id", ((MyMessage) l.getAdapter().getItem(ride)).getId(), "uid", a[0], "token", "t");
		clickItem(l, ride); // its details come back empty
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(v(na, R.id.img_mymessage));
		// Clearing through the confirmation dialog empties the server list and hides the clear
		// button.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.notice_msg_qingkong));
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, data("message/getMessageList", "uid", a[0], "page", "1", "token", "t").length());
		assertEquals(View.GONE, v(na, R.id.img_mymessage).getVisibility());
	}

	// ---------------------------------------------------------------- 7. the drawer

	static TextView badge(View target) {
		// The badge is looked for among the target's siblings, since it sits in the target's
		// parent. Returns the first BadgeView found, or null.
		android.view.ViewGroup frame = (android.view.ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof com.readystatesoftware.viewbadger.BadgeView) return (TextView) frame.getChildAt(i);
		return null;
	}

	/**
	 * The order matches the screens array in drawer(); drawerLoggedOut() walks all eight rows.
	 */
	static final int[] ROWS = {R.id.ll_mine_guanzhu, R.id.ll_mine_fans, R.id.rl_mine_club, R.id.rl_mine_notic, R.id.rl_mine_myfriend,
			R.id.rl_mine_myclub, R.id.rl_mine_mycircle, R.id.rl_mine_setting};

	/**
	 * b follows a and sends one message, so the drawer shows 1 fan, 0 followings, and a badge of 1
	 * on both notices and friends. Each row in ROWS then opens the screen at the same index.
	 */
	@Test
	public void drawer() throws Exception {
		String[] a = user("奥奥"), b = user("斌斌");
		follow(b, a);
		api("chart/ajaxTell", "uid", b[0], "oid", a[0], "content", "在吗", "token", "t");
		as(a);
		MainActivity m = start(MainActivity.class);
		assertEquals(a[2], ((TextView) v(m, R.id.tv_login_nickName)).getText().toString());
		assertEquals("1", ((TextView) v(m, R.id.tv_mine_fensi)).getText().toString());
		assertEquals("0", ((TextView) v(m, R.id.tv_mine_guanzhu)).getText().toString());
		TextView nb = badge(v(m, R.id.hongdian)), fb = badge(v(m, R.id.rl_mine_friend_num));
		assertEquals("1", nb.getText().toString());
		assertEquals(View.VISIBLE, nb.getVisibility());
		assertEquals("1", fb.getText().toString());
		String[] screens = {"AttentActivity", "FansActivity", "PeopleDetailActivity", "NoticeActivity", "FriendActivity", "ClubActivity",
				"MoreCircleActivity", "SettingActivity"};
		for (int i = 0; i < ROWS.length; i++) {
			click(v(m, ROWS[i]));
			assertEquals(screens[i], cls(next(m)));
		}
		click(v(m, R.id.rl_already_login));
		assertEquals("UpdateMineActivity", cls(next(m)));
		click(v(m, R.id.ll_mine_progressbar));
		assertEquals("HonorWebActivity", cls(next(m)));
	}

	/**
	 * With no uid set, the login row and every drawer row send the user to LoginActivity.
	 */
	@Test
	public void drawerLoggedOut() throws Exception {
		MyApplication.setUid(null);
		MainActivity m = start(MainActivity.class);
		assertEquals(View.VISIBLE, v(m, R.id.ll_no_login).getVisibility());
		click(v(m, R.id.ll_no_login));
		assertEquals("LoginActivity", cls(next(m)));
		for (int row : ROWS) {
			// Resetting before each click means a row that shows no toast cannot pass on the
			// previous row's toast.
			ShadowToast.reset();
			click(v(m, row));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals("LoginActivity", cls(next(m)));
		}
	}
}
