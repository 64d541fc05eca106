/*
 * Drives the start and main screens through Robolectric: tab switching and switching after the
 * activity is recreated, the side drawer, the one-time guide overlay, the update offer with its
 * package check, deep links through the splash screen, the double-back exit and the routing of
 * opened push notifications. Each test starts screens with the inherited helpers of the base test
 * class and reads the outcome from Robolectric shadows: started intents, toasts, the latest dialog
 * and the main looper. `shown` is shared by the tab tests. `fromLink` and `openPush` each chain
 * two screens, handing the intent the first one started to the second.
 */
package com.fenbelio.main;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.fenbelio.main.activity.ClubDetailActivity;
import com.fenbelio.main.activity.DyncTwoWebActivity;
import com.fenbelio.main.activity.LoginActivity;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.activity.NoticeActivity;
import com.fenbelio.main.activity.StartActivity;
import com.fenbelio.main.fragment.ActiveFragment;
import com.fenbelio.main.fragment.CircleFragment;
import com.fenbelio.main.fragment.DyncFragment;
import com.fenbelio.main.fragment.FoundFriendFragment;
import com.fenbelio.main.fragment.NaviFragment;
import com.fenbelio.main.view.DragLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the start, the main screen, the drawer, the guide, the update check, links and push routing. */
public class MainJobsTest extends AppTest {

	@Before
	public void locationAllowed() {
		// Granted on the application's shadow before each test, so every screen a test starts sees
		// coarse location as allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
	}

	/**
	 * Returns the first fragment of the class that is both attached and not hidden, or null; the
	 * tab tests read null as "not on screen", whether the fragment is hidden, detached or was
	 * never made.
	 */
	private static Fragment shown(MainActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Both checks are needed, because a tab that has been switched away from can still be
			// in the manager's list while hidden.
			if (cls.isInstance(f) && f.isAdded() && !f.isHidden()) return f;
		}
		return null;
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity main = start(MainActivity.class);
		// On a fresh start the map tab is the one on screen.
		assertNotNull(shown(main, NaviFragment.class));
		// The two arrays are paired by index: clicking tabs[i] must show frags[i].
		int[] tabs = {R.id.rb_active, R.id.rb_found, R.id.rb_frinds, R.id.rb_club, R.id.rb_navi};
		Class<?>[] frags = {ActiveFragment.class, DyncFragment.class, FoundFriendFragment.class, CircleFragment.class, NaviFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main.findViewById(tabs[i]));
			assertNotNull(frags[i].getSimpleName(), shown(main, frags[i]));
			// Checks that the tab shown before the click is now hidden. The index wraps, so for i
			// = 0 it is (0 + 5 - 1) % 5 = 4, NaviFragment, the tab visible at start.
			assertNull(shown(main, frags[(i + tabs.length - 1) % tabs.length]));
		}
	}

	/** Turning the phone recreates the main screen: the app stays up and the tabs still switch (a restored tab would stay shown). */
	@Test
	public void tabsSwitchAfterRecreation() throws Exception {
		// A freshly registered user's id is set as the current uid before the screen is built.
		MyApplication.setUid(register(newPhone(), "pw123456"));
		// Built with Robolectric's controller rather than the start helper, so that `recreate()`
		// is available on it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Clicking three tabs first makes their fragments exist before the recreation.
		for (int tab : new int[]{R.id.rb_found, R.id.rb_frinds, R.id.rb_club}) c.get().findViewById(tab).performClick();
		MainActivity main = c.recreate().get(); // the tabs' answers reach their old fragments after this
		// Lets the work the recreation left pending run before the next click is checked.
		settle();
		click(main.findViewById(R.id.rb_active));
		assertNotNull(shown(main, ActiveFragment.class));
		// A fragment restored from before the recreation must not stay visible next to the newly
		// chosen tab.
		assertNull(shown(main, NaviFragment.class));
	}

	@Test
	public void drawerOpensFromTheTabAndClosesOnATap() {
		MainActivity main = start(MainActivity.class);
		DragLayout dl = (DragLayout) main.findViewById(R.id.dl);
		View drawer = main.findViewById(R.id.fl_left_side);
		// The drawer starts out not visible.
		assertNotEquals(View.VISIBLE, drawer.getVisibility());
		click(main.findViewById(R.id.img_navi_side_wd));
		// Advances the main looper's clock by 400 ms so the opening movement can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// When open, the content child (index 1 of the layout) is shifted right by exactly the
		// drawer's width, within half a pixel.
		assertEquals(drawer.getLayoutParams().width, dl.getChildAt(1).getTranslationX(), 0.5f);
		// A point 10 px to the right of the drawer, which lands on the shifted content rather than
		// on the drawer.
		float x = drawer.getLayoutParams().width + 10;
		// A down and an up at the same point 10 ms apart make a tap, which must close the drawer.
		dl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
		dl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNotEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals(0f, dl.getChildAt(1).getTranslationX(), 0.5f);
	}

	@Test
	public void guideShowsOnceAndClosesOnTap() {
		MainActivity main = start(MainActivity.class);
		View guide = main.findViewById(R.id.ll_n);
		assertEquals(View.VISIBLE, guide.getVisibility());
		click(main.findViewById(R.id.img_n));
		assertEquals(View.GONE, guide.getVisibility());
		// A second start must not show the guide, so its dismissal outlives the first activity
		// instance.
		MainActivity again = start(MainActivity.class);
		assertNotEquals(View.VISIBLE, again.findViewById(R.id.ll_n).getVisibility());
	}

	@Test
	public void updateOfferedOnlyForNewerVersionAndForeignApkRefused() throws Exception {
		start(MainActivity.class);
		// With the version the package manager reports at first, no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Sets the version code in the package manager's own record of this app to 15; with that
		// value the next start must show the update offer.
		info.versionCode = 15;
		MainActivity main = start(MainActivity.class);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// Writes 20000 zero bytes to the file named by the `backend.apk` system property; such a
		// file is not a valid package, so the check after the download must fail.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("backend.apk"))) {
			out.write(new byte[20000]);
		}
		// Storage write is granted so the download step is allowed to run.
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		click(offer.findViewById(R.id.tv_update_app_download_ok));
		// Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each round so
		// results the download posts back get delivered, until the refusal toast appears.
		for (int i = 0; i < 200 && !"安装包校验失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The progress bar reaches 100 even though the package is then refused.
		assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressbar1)).getProgress());
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
		// No install screen is started for a refused package.
		assertNull(shadowOf(main).getNextStartedActivity());
		new File(System.getProperty("backend.apk")).delete();
	}

	private Intent fromLink() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenbelio://open?img=a.jpg&shareurl=http%3A%2F%2Fs&openurl=http%3A%2F%2Fr"));
		StartActivity splash = start(StartActivity.class, link);
		Intent next = null;
		// The splash moves on only after a delay, so this polls up to 100 times, 50 ms apart, for
		// the intent it starts.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Hands that intent to the main screen and returns whatever the main screen starts in
		// turn.
		MainActivity main = start(MainActivity.class, next);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void linkOpensPageWhenLoggedInAndLoginOtherwise() throws Exception {
		Intent toLogin = fromLink();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(14, toLogin.getIntExtra("ifisHF", 0));
		// The open URL is kept on MyApplication even when the user is sent to log in first.
		assertEquals("http://r", MyApplication.getArurl());
		// Writing a login id in `login_sp` makes the second run through the link count as logged
		// in.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_sp", Context.MODE_PRIVATE)
				.edit().putString("login_id", "1").commit();
		Intent toPage = fromLink();
		assertEquals(DyncTwoWebActivity.class.getName(), toPage.getComponent().getClassName());
		assertEquals("http://r", toPage.getStringExtra("weburl"));
		assertEquals("http://s", toPage.getStringExtra("shareurl"));
	}

	@Test
	public void doubleBackExits() {
		MainActivity main = start(MainActivity.class);
		// The first back press only shows the exit hint and leaves the screen running; the second,
		// right after it, finishes it.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Builds the broadcast sent when a push notification is opened, with the package's category
	 * and the JSON payload under the push library's extra key.
	 */
	private Intent openPush(String extra) {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.fenbelio.main")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		Application app = RuntimeEnvironment.getApplication();
		// the system hands the opened notification to the receivers the manifest declares for it
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
			try {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, push);
			} catch (ReflectiveOperationException e) {
				// A receiver that cannot be created fails the test rather than being skipped.
				throw new AssertionError(e);
			}
		}
		// Each opened push must first bring up the main screen.
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, toMain);
		Intent routed = shadowOf(main).getNextStartedActivity();
		// A push that routes to a tab starts no further screen; a plain intent carrying whether
		// the friends tab is checked lets the caller assert all three cases the same way.
		return routed != null ? routed : new Intent().putExtra("friendsTab", ((RadioButton) main.findViewById(R.id.rb_frinds)).isChecked());
	}

	@Test
	public void openedPushRoutesToItsScreen() {
		// A club push carries the club id through to the club detail screen as `cid`.
		Intent club = openPush("{\"pushto\":\"俱乐部\",\"cid\":\"7\"}");
		assertEquals(ClubDetailActivity.class.getName(), club.getComponent().getClassName());
		assertEquals("7", club.getStringExtra("cid"));
		assertEquals(NoticeActivity.class.getName(), openPush("{\"pushto\":\"申请\"}").getComponent().getClassName());
		assertTrue(openPush("{\"pushto\":\"好友\"}").getBooleanExtra("friendsTab", false));
	}
}
