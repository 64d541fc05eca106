/*
 * Drives the app's article and friend-circle screens end to end under Robolectric. Each test
 * creates users and posts straight through the backend API, starts an activity, clicks views and
 * lets settle() finish every request. It then checks both what the screen shows and what the
 * backend stored. The helpers share one convention: in the pull-to-refresh lists, position 1 is
 * the screen's header and feed items begin at position 2. Users come from login(), which logs the
 * app in, or from user(), which only creates an account.
 */
package com.fenbelio.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbelio.main.activity.DyncTwoWebActivity;
import com.fenbelio.main.activity.DyncWebActivity;
import com.fenbelio.main.activity.FoundFriendWebActivity;
import com.fenbelio.main.activity.FoundPostActivity;
import com.fenbelio.main.activity.FoundTabActivity;
import com.fenbelio.main.activity.FriendFavorActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.MyFavorActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.ReportUserActivity;
import com.fenbelio.main.fragment.FoundFriendFragment;
import com.fenbelio.main.utils.MD5;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: the articles tab, the friend circle, writing a post, a post's page, a user's likes. */
public class ArticleJobsTest extends AppTest {
	/**
	 * Expected WebView URLs and share links are built from these prefixes plus a page path and the
	 * post id. For example, with post id 42, articlesTab expects SITE followed by
	 * "gong/index/getdynamicinfo/id/42".
	 */
	static final String SITE = "http://app-server.example/", PENG = "http://backend.example/gong/index/";

	/**
	 * Static fields keep their values between tests in the same sandbox, so they are set back to
	 * fixed values here. Without this, a test could inherit another test's page or jump state.
	 */
	@Before
	public void resetStatics() {
		FoundFriendFragment.ifJump = 0;
		FoundFriendFragment.lodingType = 1;
		FoundFriendFragment.nowpage = 1;
		PeopleDetailActivity.ifRefresh = 0;
	}

	/** A new user logged in the way LoginActivity does it. */
	private String login(String name) throws Exception {
		// Creates a user and then writes the same shared-preference keys LoginActivity writes. The
		// stored password is the MD5 of "123456", which is the password the account is registered
		// with, so the saved credentials match the backend.
		String phone = newPhone();
		String id = user(phone, name);
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", 0).edit().putString("login_id", id)
				.putString("login_mobile", phone).putString("login_password", MD5.md5("123456")).putString("login_name", name).commit();
		// Setting the uid is what makes the app treat this user as logged in. It must happen
		// before an activity starts, because screens read the login state when they load.
		MyApplication.setUid(id);
		return id;
	}

	private String user(String phone, String name) throws Exception {
		// Registration takes only a phone number and a password, so the display name is set in a
		// second backend call.
		String id = register(phone, "123456");
		api("user/UpdateUserInfo", "id", id, "name", name);
		return id;
	}

	private String typeId(String name) throws Exception {
		// Looks up a category id by its visible name, using the token the app currently holds. If
		// no category has that name, the test fails with an AssertionError that carries the name.
		JSONArray types = api("dynamic/getdytype", "token", MyApplication.getToken()).getJSONArray("data");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("name").equals(name)) return types.getJSONObject(i).getString("id");
		}
		throw new AssertionError(name);
	}

	private String post(String uid, String text, String type) throws Exception {
		// The content is a JSON array with one object: key "0" holds a picture path and key "1"
		// holds the text. For example, text "abc" gives [{"0":"default/topic1.png","1":"abc"}].
		// The text is spliced in raw, so it must not contain a quote. The returned value is
		// data.id of the new post.
		return api("dynamic/dynamicadd", "uid", uid, "token", MyApplication.getToken(), "content",
				"[{\"0\":\"default/topic1.png\",\"1\":\"" + text + "\"}]", "name", text, "dynamictype", type, "istopic", "0")
				.getJSONObject("data").getString("id");
	}

	private MainActivity main(int tab) {
		// Starting MainActivity and clicking the tab's radio button both settle, so the tab's
		// first page has already loaded when this returns.
		MainActivity m = start(MainActivity.class);
		click(m.findViewById(tab));
		return m;
	}

	private static ListView list(Activity a, int id) {
		// Unwraps the PullToRefreshListView into its inner ListView. That adapter's positions
		// include the header rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static View row(ListView lv, int pos) {
		// Builds a new row view from the adapter with no view to recycle. Its child views carry
		// whatever listeners getView attached, which is why tests can click parts of a row and
		// read that same view afterwards.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void clickRow(ListView lv, int pos) {
		// The position is also passed as the row id. settle() then lets any request the click
		// started finish.
		lv.performItemClick(row(lv, pos), pos, pos);
		settle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> cls) {
		// Takes the next started-activity intent off the shadow's queue, so each call consumes one
		// intent. It asserts the target class and returns the intent so the test can start that
		// screen itself.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	private static View popup(int id) {
		// Uses the most recently created popup window and requires it to be showing before
		// searching its content view.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView().findViewById(id);
	}

	/** The user's drag upwards at the end of the list (laid out on a tall screen, so the list is at its end). */
	private static void pullUp(View v) {
		View root = v.getRootView();
		// The root is laid out 720 wide and 4000 tall so the whole list fits on screen. That
		// places the list at its end, which the pull-up gesture needs.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 4000);
		long t = SystemClock.uptimeMillis();
		// The drag goes down at y 900, moves to 500 after 50 ms, and lifts at 100 after 100 ms.
		// That is an 800-pixel upward drag for PullToRefreshListView to read as a pull up.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
		settle();
	}

	// Job 1: banner, category tabs, the feed of a category, an article (read, comment, share) and an H5 page.
	@Test
	public void articlesTab() throws Exception {
		String me = login("读者");
		String title = "改装心得" + newPhone(), travel = "游记一篇" + newPhone();
		// The travel post is created second, so it is the newest. That is why it leads the
		// unfiltered feed at row 2.
		String did = post(me, title, typeId("改装"));
		String tid = post(me, travel, typeId("游记"));
		MainActivity m = main(R.id.rb_found);
		ListView lv = list(m, R.id.plistview_found_dync);
		assertEquals(travel, text(row(lv, 2), R.id.tv_found_dyntic_title_fang));

		View header = row(lv, 1);
		GridView tabs = (GridView) header.findViewById(R.id.gridview_found_dync_type);
		// The header's category grid holds four tabs. The tab at index 1 is expected to filter the
		// feed down to the category the first post used, so the travel post must disappear.
		assertEquals(4, tabs.getAdapter().getCount());
		click(tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.tv_found_dyntic_tab));
		assertEquals(title, text(row(lv, 2), R.id.tv_found_dyntic_title_fang));
		for (int i = 2; i < lv.getAdapter().getCount(); i++) {
			assertFalse(text(row(lv, i), R.id.tv_found_dyntic_title_fang).equals(travel));
		}

		clickRow(lv, 2);
		Intent it = next(m, DyncWebActivity.class);
		// Tapping a row passes the post id to DyncWebActivity in the "did" extra.
		assertEquals(did, it.getStringExtra("did"));
		DyncWebActivity web = start(DyncWebActivity.class, it);
		assertEquals(SITE + "gong/index/getdynamicinfo/id/" + did, shadowOf((WebView) web.findViewById(R.id.webview_found_dync)).getLastLoadedUrl());
		// An empty comment is refused with a toast before any request is sent. The second send
		// goes through, and the comment then appears both at the top of the screen's comment list
		// and first in the backend's comment list for the post.
		click(web.findViewById(R.id.tv_found_dyntic_talk_send));
		assertEquals("评论不能为空", toast());
		((EditText) web.findViewById(R.id.et_found_dyntic_talk)).setText("写得好");
		click(web.findViewById(R.id.tv_found_dyntic_talk_send));
		assertEquals("评论成功", toast());
		ListView talk = (ListView) web.findViewById(R.id.listview_found_dyntic_talk_detail);
		assertEquals("写得好", text(row(talk, 0), R.id.tv_found_friend_talk_content));
		assertEquals("写得好", api("dynamic/getdynamiccomment", "id", did).getJSONArray("data").getJSONObject(0).getString("content"));
		click(web.findViewById(R.id.img_found_dync_share));
		click(popup(R.id.ll_qq));
		// The share link uses the dynamicinfo path, while the WebView loaded getdynamicinfo.
		// Tencent.lastQQShare holds the bundle of the latest QQ share.
		assertEquals(SITE + "gong/index/dynamicinfo/id/" + did, Tencent.lastQQShare.getString("targetUrl"));
		assertEquals(title, Tencent.lastQQShare.getString("title"));

		// the banner's first picture is the newest article, opened as its H5 page
		View cycle = header.findViewById(R.id.img_found_dync_lunbo);
		// The banner gets a 720 by 300 layout so its first child, the ViewPager, lays out a page
		// that can be clicked. Child 0 of that pager is the first picture.
		cycle.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		cycle.layout(0, 0, 720, 300);
		click(((ViewPager) ((ViewGroup) cycle).getChildAt(0)).getChildAt(0));
		DyncTwoWebActivity h5 = start(DyncTwoWebActivity.class, next(m, DyncTwoWebActivity.class));
		// The H5 page URL carries the viewer's id as a userid query parameter. The share link
		// checked after it does not.
		assertEquals(SITE + "gong/index/dynamicinfo/id/" + tid + "?userid=" + me,
				shadowOf((WebView) h5.findViewById(R.id.webview_found_two_dync)).getLastLoadedUrl());
		click(h5.findViewById(R.id.img_dync_web_two_share));
		click(popup(R.id.ll_qq));
		assertEquals(SITE + "gong/index/dynamicinfo/id/" + tid, Tencent.lastQQShare.getString("targetUrl"));
	}

	// Jobs 1-3 logged out: an article leads to the login, the friend circle shows no feed and its "+" leads to the login.
	@Test
	public void notLoggedIn() throws Exception {
		// The post is made by a registered user while the app itself stays logged out, because
		// AppTest clears the uid before each test.
		post(register(newPhone(), "123456"), "路书" + newPhone(), typeId("骑行"));
		MainActivity m = main(R.id.rb_found);
		clickRow(list(m, R.id.plistview_found_dync), 2);
		next(m, LoginActivity.class);
		click(m.findViewById(R.id.rb_frinds));
		// Logged out, the friend-circle list is hidden entirely rather than shown empty.
		assertEquals(View.GONE, m.findViewById(R.id.plistview_found_friend).getVisibility());
		click(m.findViewById(R.id.img_add_found_friend));
		next(m, LoginActivity.class);
	}

	// Job 2: my header, all posts or friends' posts, like from the feed, the poster's profile, the end of the feed.
	@Test
	public void friendCircleTab() throws Exception {
		String me = login("圈主");
		api("user/UpdateUserInfo", "id", me, "address", "杭州");
		String friend = user(newPhone(), "好友"), stranger = user(newPhone(), "路人");
		// The two noticeInfo calls, one each way, link the two users. Only this friend's post may
		// show once the feed is switched to friends.
		api("user/noticeInfo", "token", MyApplication.getToken(), "uid", me, "oid", friend);
		api("user/noticeInfo", "token", MyApplication.getToken(), "uid", friend, "oid", me);
		String ft = "好友的动态" + newPhone(), st = "路人的动态" + newPhone();
		post(friend, ft, typeId("骑行"));
		// The stranger posts last, so the stranger's post is the newest and leads the all-posts
		// feed at row 2.
		String sp = post(stranger, st, typeId("骑行"));
		MainActivity m = main(R.id.rb_frinds);
		// Loading the feed must leave the UI thread's priority at 0.
		assertEquals(0, android.os.Process.getThreadPriority(android.os.Process.myTid()));// the feed loads, the UI thread keeps its priority
		ListView lv = list(m, R.id.plistview_found_friend);
		View header = row(lv, 1);
		assertEquals("圈主", text(header, R.id.tv_name_found_friend));
		assertEquals("杭州", text(header, R.id.tv_found_friend_address));

		View r = row(lv, 2);
		assertEquals(st, text(r, R.id.tv_found_friend_texts));
		assertEquals("路人", text(r, R.id.tv_found_friend_name));
		assertEquals("0", text(r, R.id.tv_found_friend_zan_num));
		// Liking from the feed raises the count shown in the row from 0 to 1 and disables the like
		// button. The backend then reports the like for this user and post.
		click(r.findViewById(R.id.img_found_friend_favor));
		assertEquals("1", text(r, R.id.tv_found_friend_zan_num));
		assertFalse(r.findViewById(R.id.img_found_friend_favor).isEnabled());
		assertEquals(1, api("dynamic/pengdyiszan", "uid", me, "id", sp).getJSONObject("data").getInt("ifzan"));

		// Tapping the poster's avatar opens that poster's profile, which shows the poster's name.
		click(r.findViewById(R.id.img_item_found_friend_head));
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, next(m, PeopleDetailActivity.class));
		assertEquals("路人", ((TextView) pd.findViewById(R.id.tv_people_detial_name)).getText().toString());

		// The popup's friends option switches the feed to posts from linked users. The friend's
		// post then leads, and the stranger's post appears in no row.
		click(m.findViewById(R.id.img_friend_circle_about_frined));
		click(popup(R.id.ll_found_choose_friend));
		assertEquals(ft, text(row(lv, 2), R.id.tv_found_friend_texts));
		for (int i = 2; i < lv.getAdapter().getCount(); i++) {
			assertFalse(text(row(lv, i), R.id.tv_found_friend_texts).equals(st));
		}
		// Dragging up at the end of the feed asks for another page. With none left, the app shows
		// the "no more" toast.
		pullUp(m.findViewById(R.id.plistview_found_friend));
		assertEquals("没有更多动态啦", toast());
	}

	// Jobs 1-2: a pull-down empties the list at once, so a tap before the new page comes finds no row.
	@Test
	public void tapWhileRefreshing() throws Exception {
		String title = "刷新中" + newPhone();
		post(login("刷新者"), title, typeId("骑行"));
		// Each entry holds a tab button, that tab's list, and the text view in a row that holds
		// the post's text.
		int[][] tabs = {{R.id.rb_found, R.id.plistview_found_dync, R.id.tv_found_dyntic_title_fang}, {R.id.rb_frinds, R.id.plistview_found_friend, R.id.tv_found_friend_texts}};
		for (int[] tab : tabs) {
			MainActivity m = main(tab[0]);
			ListView lv = list(m, tab[1]);
			View root = lv.getRootView();
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 4000);
			// Starts a pull-down refresh on whichever visible fragment implements
			// OnRefreshListener2. The refresh view argument is passed as null.
			for (Fragment f : m.getSupportFragmentManager().getFragments()) {
				if (!f.isHidden() && f instanceof PullToRefreshBase.OnRefreshListener2) ((PullToRefreshBase.OnRefreshListener2) f).onPullDownToRefresh(null);
			}
			// The tap lands inside the third child while the refresh request is still pending. The
			// list has already been emptied, so the tap finds no row. After settling, the reloaded
			// first item must be the post.
			int y = lv.getChildAt(2).getTop() + 5;
			long t = SystemClock.uptimeMillis();
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
			lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, y, 0));
			settle();
			assertEquals(title, text(row(lv, 2), tab[2]));
		}
	}

	// Job 3: a post from the tab (text, picture, category), refused while a part is missing; it then leads the feed.
	@Test
	public void writePost() throws Exception {
		String me = login("作者");
		MainActivity m = main(R.id.rb_frinds);
		// The send button checks the fields in order: content, then a picture, then a category.
		// Each missing part gets its own toast, and nothing is posted.
		click(m.findViewById(R.id.img_add_found_friend));
		FoundPostActivity p = start(FoundPostActivity.class, next(m, FoundPostActivity.class));
		View send = p.findViewById(R.id.rl_found_post_send);
		click(send);
		assertEquals("请您输入内容", toast());
		String text = "今天去了千岛湖" + newPhone();
		((EditText) p.findViewById(R.id.et_found_post_content)).setText(text);
		click(send);
		assertEquals("请您添加图片", toast());

		click(p.findViewById(R.id.img_found_post_add));
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers a three-byte stream under the picked URI so the activity can read the picture.
		// The pick result is then delivered by hand through the shadow.
		shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		// After one picture is added, the pictures row holds two children.
		assertEquals(2, ((LinearLayout) p.findViewById(R.id.ll_found_post_pics)).getChildCount());
		click(send);
		assertEquals("请您选择分类", toast());

		click(p.findViewById(R.id.tv_found_post_tab));
		ShadowActivity.IntentForResult choose = shadowOf(p).getNextStartedActivityForResult();
		FoundTabActivity tab = start(FoundTabActivity.class, choose.intent);
		ListView tl = (ListView) tab.findViewById(R.id.list_view_found_tab);
		// Picking the item at position 2 finishes the chooser. Its result code and intent are
		// handed back to the post screen through the shadow, and the post screen then shows the
		// category's name.
		tl.performItemClick(row(tl, 2), 2, 2);
		assertTrue(tab.isFinishing());
		shadowOf(p).receiveResult(choose.intent, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
		assertEquals("游记", ((TextView) p.findViewById(R.id.tv_found_post_tab)).getText().toString());
		click(send);
		assertEquals("发布成功", toast());
		assertTrue(p.isFinishing());

		// The backend returns the new post first for this user. It must have the chosen category,
		// a count of "1" and a non-empty img.
		JSONObject mine = api("dynamic/getpengdynamic", "uid", me, "type", "3", "page", "1").getJSONArray("data").getJSONObject(0);
		assertEquals(typeId("游记"), mine.getString("dynamictype"));
		assertEquals("1", mine.getString("count"));
		assertTrue(mine.getString("img").length() > 0);
		// A fresh MainActivity shows the new post at the top of the feed, with the author's name.
		ListView lv = list(main(R.id.rb_frinds), R.id.plistview_found_friend);
		assertEquals(text, text(row(lv, 2), R.id.tv_found_friend_texts));
		assertEquals("作者", text(row(lv, 2), R.id.tv_found_friend_name));
	}

	// Job 3: my own profile has the same way in.
	@Test
	public void writePostFromMyProfile() throws Exception {
		String me = login("车手");
		// When puid and poid are the same id, the profile is the user's own, and the add button is
		// visible there.
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, new Intent().putExtra("puid", me).putExtra("poid", me));
		View add = pd.findViewById(R.id.img_add_people_detail);
		assertEquals(View.VISIBLE, add.getVisibility());
		click(add);
		next(pd, FoundPostActivity.class);
	}

	// Job 4: someone else's post: like, who liked it, comment and reply, report, share.
	@Test
	public void othersPost() throws Exception {
		String me = login("看客");
		String author = user(newPhone(), "骑士");
		String title = "周末骑行" + newPhone();
		String pid = post(author, title, typeId("骑行"));
		// The author writes one comment first, so the post page's comment list starts with a
		// single row at position 0.
		api("dynamic/dynamiccontent", "uid", author, "id", pid, "content", "欢迎同行");
		MainActivity m = main(R.id.rb_frinds);
		clickRow(list(m, R.id.plistview_found_friend), 2);
		Intent it = next(m, FoundFriendWebActivity.class);
		assertEquals(pid, it.getStringExtra("did"));
		FoundFriendWebActivity w = start(FoundFriendWebActivity.class, it);
		assertEquals(PENG + "getdynamicpeng/id/" + pid, shadowOf((WebView) w.findViewById(R.id.webview_found_friend)).getLastLoadedUrl());

		CheckBox ck = (CheckBox) w.findViewById(R.id.ck_found_friend_favor);
		// Checking the like box disables it and adds one avatar to the likers grid. The backend
		// records the like.
		click(ck);
		assertFalse(ck.isEnabled());
		assertEquals(1, ((GridView) w.findViewById(R.id.gridview_found_friend)).getAdapter().getCount());
		assertEquals(1, api("dynamic/pengdyiszan", "uid", me, "id", pid).getJSONObject("data").getInt("ifzan"));
		// The likers list has one row, showing this user's name. Tapping its avatar opens a
		// profile whose poid is this user's id.
		click(w.findViewById(R.id.ll_found_friend_web));
		FriendFavorActivity likers = start(FriendFavorActivity.class, next(w, FriendFavorActivity.class));
		ListView ll = (ListView) likers.findViewById(R.id.list_view_friend_favor);
		assertEquals(1, ll.getAdapter().getCount());
		View liker = row(ll, 0);
		assertEquals("看客", text(liker, R.id.tv_invite_item_name));
		click(liker.findViewById(R.id.img_invite_item_head));
		assertEquals(me, next(likers, PeopleDetailActivity.class).getStringExtra("poid"));

		ListView talk = (ListView) w.findViewById(R.id.listview_found_friend_talk_detail);
		// Tapping the existing comment makes the next comment a reply to it. The backend stores
		// the reply second, with type "1", this user's uid, and the name of the author it answers
		// in "names".
		talk.performItemClick(row(talk, 0), 0, 0);
		((EditText) w.findViewById(R.id.et_found_friend_talk)).setText("算我一个");
		click(w.findViewById(R.id.tv_found_friend_talk_send));
		assertEquals("评论成功", toast());
		assertEquals(2, talk.getAdapter().getCount());
		JSONObject reply = api("dynamic/getpengdynamiccom", "id", pid).getJSONArray("data").getJSONObject(1);
		assertEquals("算我一个", reply.getString("content"));
		assertEquals(me, reply.getString("uid"));
		assertEquals("1", reply.getString("type"));
		assertEquals("骑士", reply.getString("names"));

		click(w.findViewById(R.id.img_found_friend_setting));
		click(popup(R.id.ll_found_friend_jubao_others));
		it = next(w, ReportUserActivity.class);
		// The report screen receives 66 in the ifisP extra.
		assertEquals(66, it.getIntExtra("ifisP", 0));
		ReportUserActivity rep = start(ReportUserActivity.class, it);
		// An empty report is refused with a toast. After text is entered, sending shows the
		// success text in tv_report_type_name.
		click(rep.findViewById(R.id.tv_report_user_send));
		assertEquals("请您填写举报内容", toast());
		((EditText) rep.findViewById(R.id.et_report_user)).setText("广告");
		click(rep.findViewById(R.id.tv_report_user_send));
		assertEquals("举报成功", ((TextView) rep.findViewById(R.id.tv_report_type_name)).getText().toString());

		click(w.findViewById(R.id.img_found_friend_setting));
		click(popup(R.id.ll_found_friend_share_others));
		click(popup(R.id.ll_qq));
		// Shares from the friend page link to the topicdetail path under PENG, not to the page
		// that was loaded.
		assertEquals(PENG + "topicdetail/id/" + pid, Tencent.lastQQShare.getString("targetUrl"));
		assertEquals(title, Tencent.lastQQShare.getString("title"));
	}

	// Job 4: deleting my own post takes it out of the feeds.
	@Test
	public void deleteOwnPost() throws Exception {
		String me = login("删帖人");
		String pid = post(me, "删掉这条" + newPhone(), typeId("装备"));
		MainActivity m = main(R.id.rb_frinds);
		clickRow(list(m, R.id.plistview_found_friend), 2);
		FoundFriendWebActivity w = start(FoundFriendWebActivity.class, next(m, FoundFriendWebActivity.class));
		click(w.findViewById(R.id.img_found_friend_setting));
		// Deleting needs a confirmation in a dialog. Confirming closes the page and leaves
		// FoundFriendFragment.ifJump at 0.
		click(popup(R.id.ll_found_friend_destory_mine));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_active_content_ok));
		assertTrue(w.isFinishing());
		assertEquals(0, FoundFriendFragment.ifJump);
		// The user's own list is empty afterwards. A second delete call for the same id still
		// answers status 1.
		assertEquals(0, api("dynamic/getpengdynamic", "uid", me, "type", "3", "page", "1").getJSONArray("data").length());
		assertEquals(1, api("dynamic/degpengdynamic", "uid", me, "id", pid).getInt("status"));
	}

	// Job 5: the likes a user's posts received, from the profile; none shows the empty picture.
	@Test
	public void likesFromProfile() throws Exception {
		String me = login("被赞者");
		String fan = user(newPhone(), "点赞人");
		String pid = post(me, "求赞" + newPhone(), typeId("骑行"));
		// The fan's like is made directly through the backend, so the profile's like count starts
		// at "1".
		api("dynamic/dynamiczan", "uid", fan, "id", pid, "type", "1");
		PeopleDetailActivity pd = start(PeopleDetailActivity.class, new Intent().putExtra("puid", me).putExtra("poid", me));
		View header = row(list(pd, R.id.plistview_people_detail), 1);
		assertEquals("1", text(header, R.id.tv_people_detail_zan));
		click(header.findViewById(R.id.ll_people_detail_favor));
		Intent it = next(pd, MyFavorActivity.class);
		// The likes screen is opened with the profile owner's id in the "nowId" extra.
		assertEquals(me, it.getStringExtra("nowId"));
		MyFavorActivity f = start(MyFavorActivity.class, it);
		ListView lv = (ListView) f.findViewById(R.id.list_view_mine_favor);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("点赞人", text(row(lv, 0), R.id.tv_item_favor_name));
		// Tapping a row opens the profile of the user who gave that like.
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals(fan, next(f, PeopleDetailActivity.class).getStringExtra("poid"));

		// A user whose posts have no likes gets a hidden list instead of an empty one.
		MyFavorActivity none = start(MyFavorActivity.class, new Intent().putExtra("nowId", fan));
		assertEquals(View.GONE, none.findViewById(R.id.list_view_mine_favor).getVisibility());
	}
}
