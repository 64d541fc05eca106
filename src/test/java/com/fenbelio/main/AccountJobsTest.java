/*
 * Drives the account screens end to end under Robolectric: registering and filling in the profile,
 * logging in and the saved login on the next start, resetting a password, logging out, editing the
 * profile and the settings pages, plus the form checks and the XString and MD5 helpers they rely
 * on. Each test works through real views and intents, clicking widgets, reading toasts and
 * following the next started activity. It then checks the saved login in login_sp, MyApplication's
 * uid and the backend profile. The step before each test clears the uid so no test inherits one.
 */
package com.fenbelio.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbelio.main.activity.AboutOurActivity;
import com.fenbelio.main.activity.AttentActivity;
import com.fenbelio.main.activity.DyncTwoWebActivity;
import com.fenbelio.main.activity.FansActivity;
import com.fenbelio.main.activity.FeedbackActivity;
import com.fenbelio.main.activity.FindPwdActivity;
import com.fenbelio.main.activity.FunctionActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.MineMessageActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.activity.RegActivity;
import com.fenbelio.main.activity.SettingActivity;
import com.fenbelio.main.activity.UpdateMineActivity;
import com.fenbelio.main.activity.UserPri;
import com.fenbelio.main.utils.DensityUtils;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.view.DataSelectDialog;
import com.fenbelio.main.utils.XString;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: register, log in, forgot password, log out, edit my profile, settings; and the rules they rest on. */
public class AccountJobsTest extends AppTest {

	@Before
	public void freshProcess() {
		// Starts every test with no uid in MyApplication, as a new process would.
		MyApplication.setUid(null);
	}

	// ------------------------------------------------------------------ helpers

	static SharedPreferences sp() {
		// login_sp is the file whose login_id, login_mobile, login_password and login_name entries
		// these tests treat as the saved login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
	}

	/** Saves a login the way LoginActivity does and sets the uid; returns the new user's id. */
	static String loggedIn(String phone) throws Exception {
		String id = register(phone, "pw123456");
		// The password is stored as its MD5 hash, and the name follows the default nickname rule
		// of 摩友 plus the phone's characters from index 7 on, the same default the registration
		// test expects.
		sp().edit().putString("login_id", id).putString("login_mobile", phone).putString("login_password", MD5.md5("pw123456"))
				.putString("login_name", "摩友" + phone.substring(7)).commit();
		// Setting the uid as well makes the session live in memory, not only saved.
		MyApplication.setUid(id);
		return id;
	}

	static ActivityController<MainActivity> main() {
		// setup runs the activity through create, start and resume, so its views exist before
		// settle and the checks.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return c;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next intent the activity started, checks its target class, and starts that
		// class with the same intent so its extras reach the new screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Drags a picker wheel far up: the last entry is chosen. */
	static void swipeToLast(View wheel) {
		long t = SystemClock.uptimeMillis();
		// Touches at y 2000 and moves to -8000, a 10000 px drag up, which setOffset clamps to the
		// last item of a wheel that is not cyclic; the fast upward velocity also pushes the
		// rounded target past the end, where it is clamped again.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, -8000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, -8000, 0));
	}

	/** Chooses the last entry of the latest SexSelectDialog / CitySelectDialog and confirms it. */
	static void pickLast(int wheel, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		// getLatestDialog returns the dialog the preceding click opened, so the wheel and button
		// ids are looked up in it.
		swipeToLast(d.findViewById(wheel));
		d.findViewById(ok).performClick();
	}

	/** Picks 1990 in the TimePickerView on the screen and confirms it. */
	static void pickYear1990(Activity a) {
		((com.fenbelio.main.view.WheelView) a.findViewById(R.id.time_year)).setCurrentItem(1990 - 1950);
		// 1990 - 1950 matches TimePickerView's START_YEAR, so index 40 is 1990年; setCurrentItem
		// reports nothing, but submit reads the wheel indexes directly.
		a.findViewById(R.id.time_submit).performClick();
	}

	/** The avatar picker as a user goes through it: album, system crop (writes headtemp2.jpg); the upload follows. */
	static void pickAvatar(Activity a, int headId) throws Exception {
		// Granted up front so the camera and storage checks in the avatar flow pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		a.findViewById(headId).performClick();
		// Item 1 of the choice dialog is the album, which the next lines confirm by expecting an
		// ACTION_PICK intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with an image uri, after which the activity is expected to ask for the
		// system crop.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		// Writes a real 40 x 40 JPEG where the crop result is read, so the step after the crop has
		// an image to work with.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "headtemp2.jpg"))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The crop reply carries no data; the image comes through the file written above.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
	}

	static JSONObject profile(String id) throws Exception {
		// Reads the backend's stored profile of the user, the first object of its data array.
		return api("user/getUserInfoById", "uid", id, "token", "t").getJSONArray("data").getJSONObject(0);
	}

	// ------------------------------------------------------------------ job 1: register, fill in the profile

	@Test
	public void registerThenProfileLogsIn() throws Exception {
		MainActivity main = main().get();
		// Nothing has logged in at this point, so the logged-out block is expected.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_login).getVisibility());
		click(main.findViewById(R.id.ll_no_login));
		LoginActivity login = next(main, LoginActivity.class);
		click(login.findViewById(R.id.tv_login_reg));
		RegActivity reg = next(login, RegActivity.class);
		String phone = newPhone();
		type(reg, R.id.et_reg_phone, phone);
		type(reg, R.id.et_reg_pwd, "secret88");
		type(reg, R.id.et_reg_pwd_again, "secret88");
		click(reg.findViewById(R.id.btn_reg));
		MineMessageActivity msg = next(reg, MineMessageActivity.class);
		// RegActivity hands the new user's id to the profile step as the id extra.
		String id = msg.getIntent().getStringExtra("id");
		// The nickname field starts with the default name built from the phone number.
		assertEquals("摩友" + phone.substring(7), text(msg, R.id.et_msg_nickName));

		pickAvatar(msg, R.id.img_msg_head);
		type(msg, R.id.et_msg_nickName, "骑士小王");
		click(msg.findViewById(R.id.rl_msg_choose_sex));
		pickLast(R.id.pv_sex, R.id.sex_right);
		click(msg.findViewById(R.id.rl_msg_choose_address));
		pickLast(R.id.pv_province, R.id.city_right);
		click(msg.findViewById(R.id.rl_msg_choose_age));
		pickYear1990(msg);
		// The pickers chose their last entries: 女 for sex and 澳门 澳门 for the region.
		assertEquals("女", text(msg, R.id.tv_msg_sex));
		assertEquals("澳门 澳门", text(msg, R.id.tv_msg_address));
		click(msg.findViewById(R.id.btn_msg_ok));

		// Confirming the profile closes all three account screens together.
		assertTrue(msg.isFinishing() && reg.isFinishing() && login.isFinishing());
		assertEquals(id, sp().getString("login_id", null));
		assertEquals("骑士小王", MyApplication.getName(main));
		JSONObject p = profile(id);
		assertEquals("骑士小王", p.getString("name"));
		assertEquals("女", p.getString("sex"));
		assertEquals("澳门 澳门", p.getString("address"));
		// Only the year is checked, since pickYear1990 sets the year wheel alone.
		assertTrue(p.getString("birthday").startsWith("1990-"));
		// The avatar value must be four digits, a slash, two digits, a slash, then u, digits and
		// .jpg.
		assertTrue(p.getString("avatar"), p.getString("avatar").matches("\\d{4}/\\d\\d/u\\d+\\.jpg"));
		// MineFragment got the login broadcast and logged the new user in
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_already_login).getVisibility());
		assertEquals("骑士小王", text(main, R.id.tv_login_nickName));
		assertEquals(id, MyApplication.getuId());
	}

	// ------------------------------------------------------------------ job 2: log in, auto login on the next start

	@Test
	public void loginThenAutoLoginOnNextStart() throws Exception {
		// The account exists before the app opens, so only the login screen is exercised.
		String phone = newPhone(), id = register(phone, "right123");
		MainActivity main = main().get();
		click(main.findViewById(R.id.ll_no_login));
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, "wrong123");
		click(login.findViewById(R.id.btn_login));
		assertEquals("登录失败", toast());
		assertFalse(login.isFinishing());
		assertNull(MyApplication.getuId());

		type(login, R.id.et_login_pwd, "right123");
		click(login.findViewById(R.id.btn_login));
		assertEquals("欢迎加入约骑", toast());
		assertTrue(login.isFinishing());
		assertEquals(id, MyApplication.getuId());
		// The user id is among the push tags once the login succeeds.
		assertTrue(JPushInterface.lastTags.contains(id));
		// The saved password is the MD5 hash, not the typed text.
		assertEquals(MD5.md5("right123"), sp().getString("login_password", null));
		assertEquals(phone, sp().getString("login_mobile", null));
		assertEquals("摩友" + phone.substring(7), MyApplication.getName(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_already_login).getVisibility());
		assertEquals("摩友" + phone.substring(7), text(main, R.id.tv_login_nickName));

		// the app starts again: only the saved login is left
		MyApplication.setUid(null);
		MainActivity again = main().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.rl_already_login).getVisibility());
		assertEquals("摩友" + phone.substring(7), text(again, R.id.tv_login_nickName));
		// The new MainActivity sets the uid again from the saved login alone.
		assertEquals(id, MyApplication.getuId());
	}

	/** Five screens took the uid from getuId(), empty after a restart with a saved login; they use getAppId() now. */
	@Test
	public void savedLoginScreensSendTheUser() throws Exception {
		// User a has a saved login and a live uid; b is only registered.
		String a = loggedIn(newPhone()), bPhone = newPhone(), b = register(bPhone, "pw123456");
		// Sends noticeInfo with a as uid and b as oid, after which AttentActivity is expected to
		// list one row, for b.
		api("user/noticeInfo", "uid", a, "oid", b, "token", "t");
		// Clearing the uid leaves only the saved login to say who the user is.
		MyApplication.setUid(null);
		AttentActivity attent = start(AttentActivity.class);
		ListView list = (ListView) attent.findViewById(R.id.list_view_attent);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("摩友" + bPhone.substring(7), ((TextView) row.findViewById(R.id.tv_attent_item_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(attent).getNextStartedActivity();
		// The detail intent carries the saved user as puid and the tapped row's user as poid.
		assertEquals(a, detail.getStringExtra("puid"));
		assertEquals(b, detail.getStringExtra("poid"));

		// Switching the saved login to b makes FansActivity load for b, who is expected to have
		// one entry.
		sp().edit().putString("login_id", b).commit();
		FansActivity fans = start(FansActivity.class);
		assertEquals(1, ((ListView) fans.findViewById(R.id.list_view_fans)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ job 3: forgot password

	@Test
	public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
		String phone = newPhone(), id = register(phone, "old12345");
		// a shared page opened the app (StartActivity's link): reading it asks for a login first
		RuntimeEnvironment.getApplication().getSharedPreferences("HFive", Context.MODE_PRIVATE).edit().putBoolean("hfive", true).commit();
		Intent link = new Intent().putExtra("rurl", "http://app-server.example/gong/index/dynamic/id/1").putExtra("img", "a.jpg").putExtra("surl", "s");
		MainActivity main = start(MainActivity.class, link);
		LoginActivity login = next(main, LoginActivity.class);
		assertEquals(14, login.getIntent().getIntExtra("ifisHF", 0));
		click(login.findViewById(R.id.tv_login_findpwd));
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.et_find_pwd_phone, phone);
		type(find, R.id.et_find_pwd_pwd, "new12345");
		type(find, R.id.et_find_pwd_pwd_again, "new12345");
		click(find.findViewById(R.id.btn_find_pwd));
		// The reset finishes FindPwdActivity and returns to the login screen that opened it.
		assertEquals("密码修改成功", toast());
		assertTrue(find.isFinishing());

		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, "old12345");
		click(login.findViewById(R.id.btn_login));
		assertEquals("登录失败", toast());
		type(login, R.id.et_login_pwd, "new12345");
		click(login.findViewById(R.id.btn_login));
		assertEquals("欢迎加入约骑", toast());
		assertEquals(id, sp().getString("login_id", null));
		// After a login that came from the link, LoginActivity opens DyncTwoWebActivity on the
		// link's rurl, passed on as weburl.
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(DyncTwoWebActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("http://app-server.example/gong/index/dynamic/id/1", back.getStringExtra("weburl"));
	}

	// ------------------------------------------------------------------ job 4: log out

	@Test
	public void logoutEveryScreenSeesLoggedOut() throws Exception {
		loggedIn(newPhone());
		MainActivity main = main().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_already_login).getVisibility());
		click(main.findViewById(R.id.rl_mine_setting));
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting.findViewById(R.id.btn_back_login));

		// Logging out clears the uid and the saved id, name, mobile and password, and switches the
		// main header back without a restart.
		assertTrue(setting.isFinishing());
		assertNull(MyApplication.getuId());
		assertNull(MyApplication.getAppId(main));
		assertNull(MyApplication.getName(main));
		assertNull(sp().getString("login_mobile", null));
		assertNull(sp().getString("login_password", null));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_already_login).getVisibility());
		// A screen that needs a user now answers with a toast and the login screen.
		click(main.findViewById(R.id.ll_mine_fans));
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// and after the app starts again
		MainActivity again = main().get();
		// The logged-out state holds after MainActivity is built again.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_login).getVisibility());
		assertNull(MyApplication.getuId());
	}

	// ------------------------------------------------------------------ job 5: edit my profile

	@Test
	public void editProfileShowsInHeaderAndPeopleDetail() throws Exception {
		String phone = newPhone(), id = loggedIn(phone);
		ActivityController<MainActivity> mc = main();
		MainActivity main = mc.get();
		click(main.findViewById(R.id.rl_already_login));
		UpdateMineActivity up = next(main, UpdateMineActivity.class);
		// UpdateMineActivity fills its fields from the saved login: the default name and the
		// phone.
		assertEquals("摩友" + phone.substring(7), text(up, R.id.et_update_nickName));
		assertEquals(phone, text(up, R.id.tv_update_phone));

		pickAvatar(up, R.id.img_update_headimg);
		type(up, R.id.et_update_nickName, "风之子");
		type(up, R.id.et_update_sign, "周末去骑车");
		click(up.findViewById(R.id.rl_upadte_sex));
		pickLast(R.id.pv_sex, R.id.sex_right);
		click(up.findViewById(R.id.rl_upadte_address));
		pickLast(R.id.pv_province, R.id.city_right);
		click(up.findViewById(R.id.rl_upadte_age));
		pickYear1990(up);
		click(up.findViewById(R.id.tv_update_ok));
		assertEquals("修改成功", toast());
		assertTrue(up.isFinishing());
		JSONObject p = profile(id);
		assertEquals("女", p.getString("sex"));
		assertTrue(p.getString("birthday").startsWith("1990-"));
		assertTrue(p.getString("avatar").matches("\\d{4}/\\d\\d/u\\d+\\.jpg"));

		// Pausing and resuming makes MainActivity run its resume work again, so the header is
		// expected to show the edited name and signature.
		mc.pause().resume();
		settle();
		assertEquals("风之子", text(main, R.id.tv_login_nickName));
		assertEquals("周末去骑车", text(main, R.id.tv_login_sign));
		click(main.findViewById(R.id.rl_mine_club));
		// Here rl_mine_club opens PeopleDetailActivity for the logged-in user, which shows the
		// edited profile.
		PeopleDetailActivity people = next(main, PeopleDetailActivity.class);
		assertEquals("风之子", text(people, R.id.tv_people_detial_name));
		assertEquals("澳门 澳门", text(people, R.id.tv_people_detail_address));
		assertEquals("周末去骑车", text(people, R.id.tv_people_detail_sign));
		// The age shown must equal the age the backend returns, not one worked out in the test.
		assertEquals(p.getString("age"), text(people, R.id.tv_attent_item_age));
	}

	// ------------------------------------------------------------------ job 6: settings

	@Test
	public void settingsCacheFeedbackAboutPagesGuide() throws Exception {
		loggedIn(newPhone());
		Context app = RuntimeEnvironment.getApplication();
		SettingActivity setting = start(SettingActivity.class);
		// With an empty cache the size reads 0K, and the clean button opens no dialog.
		assertEquals("0K", text(setting, R.id.tv_cache));
		click(setting.findViewById(R.id.rl_setting_clean));
		assertNull(ShadowDialog.getLatestDialog());

		// A 2048-byte file in the cache directory shows as 2.0KB, since 2048 / 1024 = 2.0.
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) { out.write(new byte[2048]); }
		// A new SettingActivity is started so the size is measured again.
		setting = start(SettingActivity.class);
		assertEquals("2.0KB", text(setting, R.id.tv_cache));
		click(setting.findViewById(R.id.rl_setting_clean));
		// Confirming in the dialog deletes the cache file and sets the label back to 0K.
		ShadowDialog.getLatestDialog().findViewById(R.id.notice_huancun_confirm).performClick();
		assertEquals("0K", text(setting, R.id.tv_cache));
		assertFalse(new File(app.getCacheDir(), "img.cache").exists());

		// Each row holds a settings row id as text, the page title and the last part of the page's
		// path; the ids are strings only so they fit in the same array as the titles, and are
		// parsed back below.
		String[][] pages = {{"" + R.id.rl_setting_discl, "免责声明", "deal"}, {"" + R.id.rl_setting_help, "问题帮助", "help"},
				{"" + R.id.rl_setting_conv, "骑士公约", "pact"}};
		for (String[] pg : pages) {
			click(setting.findViewById(Integer.parseInt(pg[0])));
			UserPri pri = next(setting, UserPri.class);
			assertEquals(pg[1], text(pri, R.id.tv_actbar_name));
			assertEquals("http://app-server.example/gong/index/" + pg[2], shadowOf((WebView) pri.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		}

		click(setting.findViewById(R.id.rl_setting_feedback));
		FeedbackActivity feed = next(setting, FeedbackActivity.class);
		click(feed.findViewById(R.id.rl_feedback_send));
		// An empty feedback is refused with a toast and the screen stays open.
		assertEquals("请输入反馈内容", toast());
		type(feed, R.id.et_feedback_content, "地图加载有点慢");
		click(feed.findViewById(R.id.rl_feedback_send));
		assertEquals("感谢您的反馈", toast());
		assertTrue(feed.isFinishing());

		click(setting.findViewById(R.id.rl_setting_about));
		AboutOurActivity about = next(setting, AboutOurActivity.class);
		assertEquals("版本号：" + BuildConfig.VERSION_NAME, text(about, R.id.tv_about_our_version));

		click(setting.findViewById(R.id.rl_setting_features));
		// Opening the guide from settings finishes SettingActivity.
		assertTrue(setting.isFinishing());
		FunctionActivity guide = next(setting, FunctionActivity.class);
		ViewPager vp = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(4, vp.getAdapter().getCount());
		// Goes to the fourth and last page, whose view has a click listener that ends the guide.
		vp.setCurrentItem(3);
		settle();
		// Clicks every child with a click listener, since the pager's child order does not say
		// which child holds the last page.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).hasOnClickListeners()) click(vp.getChildAt(i));
		}
		assertTrue(guide.isFinishing());
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The end of the guide is expected to leave com.fenbelio.setting as the latest broadcast.
		assertEquals("com.fenbelio.setting", sent.get(sent.size() - 1).getAction());
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	/** Register, log-in and forgot-password forms: their checks and the backend's refusals. */
	@Test
	public void accountFormsRefuseBadInput() throws Exception {
		// Registers the phone first so the register form meets a number that is already taken.
		String phone = newPhone();
		register(phone, "pw123456");
		RegActivity reg = start(RegActivity.class);
		click(reg.findViewById(R.id.btn_reg));
		// The checks run in order: the phone before the passwords, and a mismatch before the
		// backend's duplicate check.
		assertEquals("手机不能为空", toast());
		type(reg, R.id.et_reg_phone, phone);
		type(reg, R.id.et_reg_pwd, "a1");
		type(reg, R.id.et_reg_pwd_again, "a2");
		click(reg.findViewById(R.id.btn_reg));
		assertEquals("两次输入的密码不一致", toast());
		type(reg, R.id.et_reg_pwd_again, "a1");
		click(reg.findViewById(R.id.btn_reg));
		assertEquals("该手机号已注册", toast());
		// None of the refusals move on from the register screen.
		assertNull(shadowOf(reg).getNextStartedActivity());

		// A plain intent, with no extras.
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login.findViewById(R.id.btn_login));
		assertEquals("手机不能为空", toast());
		type(login, R.id.et_login_phone, phone);
		click(login.findViewById(R.id.btn_login));
		assertEquals("密码不能为空", toast());

		FindPwdActivity find = start(FindPwdActivity.class);
		// A fresh number that was never registered, so only the backend can refuse it.
		type(find, R.id.et_find_pwd_phone, newPhone());
		type(find, R.id.et_find_pwd_pwd, "x1");
		type(find, R.id.et_find_pwd_pwd_again, "x1");
		click(find.findViewById(R.id.btn_find_pwd));
		assertEquals("该手机号未注册", toast());
		assertFalse(find.isFinishing());
	}

	/** The profile step asks for name, sex, age and region in that order and sends nothing before. */
	@Test
	public void profileStepAsksForEachField() throws Exception {
		String phone = newPhone(), id = register(phone, "pw123456");
		// Opens the profile step directly with the phone, the hashed password and the id as
		// extras.
		Intent i = new Intent().putExtra("phone", phone).putExtra("pwd", MD5.md5("pw123456")).putExtra("id", id);
		MineMessageActivity msg = start(MineMessageActivity.class, i);
		type(msg, R.id.et_msg_nickName, "");
		click(msg.findViewById(R.id.btn_msg_ok));
		assertEquals("请您设置用户名", toast());
		type(msg, R.id.et_msg_nickName, "阿飞");
		((TextView) msg.findViewById(R.id.tv_msg_sex)).setText("");
		// The sex label was emptied just above, so the sex check is the one reached.
		click(msg.findViewById(R.id.btn_msg_ok));
		assertEquals("请您设置性别", toast());
		click(msg.findViewById(R.id.rl_msg_choose_sex));
		// Confirming without scrolling passes SexSelectDialog's default 男.
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_right).performClick();
		click(msg.findViewById(R.id.btn_msg_ok));
		assertEquals("请您设置年龄", toast());
		click(msg.findViewById(R.id.rl_msg_choose_age));
		pickYear1990(msg);
		click(msg.findViewById(R.id.btn_msg_ok));
		assertEquals("请您设置地区", toast());
		assertFalse(msg.isFinishing());
		// Nothing was sent: the backend name is still the default and no login was saved.
		assertEquals("摩友" + phone.substring(7), profile(id).getString("name"));
		assertNull(sp().getString("login_id", null));
	}

	/** XString never throws: callers test getStr(status).equals("0") on an int status and loop over arrays unchecked. */
	@Test
	public void xStringOnMissingKeysAndNull() throws Exception {
		JSONObject job = XString.getJSONObject("{\"status\":0,\"n\":null,\"data\":{\"id\":\"5\"},\"list\":[{\"a\":\"b\"}]}");
		assertEquals("0", XString.getStr(job, "status"));
		assertEquals("", XString.getStr(job, "missing"));
		// A JSON null comes back as the text null, not as the empty string.
		assertEquals("null", XString.getStr(job, "n"));
		assertEquals("", XString.getStr(null, "status"));
		assertEquals(0, XString.getInt(job, "missing"));
		assertEquals(0, XString.getInt(null, "status"));
		assertEquals("5", XString.getStr(XString.getJSONObject(job, "data"), "id"));
		assertEquals(0, XString.getJSONArray(job, "missing").length());
		assertEquals(0, XString.getJSONArray(null, "list").length());
		assertEquals("b", XString.getStr(XString.getJSONObject(XString.getJSONArray(job, "list"), 0), "a"));
		// Text that is not JSON gives null rather than an exception.
		assertNull(XString.getJSONObject("<html>502</html>"));
		assertNull(XString.getJSONObject((JSONObject) null, "data"));
		// The null from bad text feeds the next calls, which still end in an empty string.
		assertEquals("", XString.getStr(XString.getJSONObject(XString.getJSONObject("not json"), "data"), "id"));
	}

	/** The password and token hash: 32 lower-case hex digits, leading zeros kept, UTF-8 text. */
	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
		// md5 is also reached through an instance, which Java resolves to the same static method.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5().md5("abc"));
		assertEquals("0000000018e6137ac2caab16074784a6", MD5.md5("jk8ssl"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.md5("中文"));
	}

	@Test
	public void dateDialogOffersOnlyTheDaysOfTheMonth() {
		// The dialog is built on a bare Activity, so only the dialog itself is exercised.
		DataSelectDialog d = new DataSelectDialog(Robolectric.buildActivity(Activity.class).setup().get());
		String[] got = new String[1];
		d.setOnSelectCityListener(c -> got[0] = c);
		d.show();
		// The day wheel first goes to its last entry.
		swipeToLast(d.findViewById(R.id.pv_day));
		// The distance is 20 dp times 1.8, the item height WheelView uses for text of 20 dp.
		RideJobsTest.drag(d.findViewById(R.id.pv_month), 1, DensityUtils.dip2px(d.getContext(), 20) * 1.8f);
		d.findViewById(R.id.data_right).performClick();
		// The expected 1960-2-29 requires the day chosen at the end of the first month to drop to
		// the length of the month reached.
		assertEquals("1960-2-29", got[0]);
	}
}
