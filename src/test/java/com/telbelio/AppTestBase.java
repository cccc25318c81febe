package com.telbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbelio.config.MData;
import com.telbelio.standin.StandInServer;

/**
 * The harness every job test runs on: the stand-in server started once, its records reset before
 * each test, and the small steps a user takes (start a screen, type, tap, pull, wait).
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/** Robolectric's runner, leaving the stand-in server to the JVM so that every sandbox shares one. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.telbelio.standin").build();
		}
	}

	static {
		StandInServer.start();
	}

	@Before
	public void resetState() {
		StandInServer.reset();
		MData.USERID = "";
		MData.USERNAME = "";
	}

	/** Runs the main looper for ms of its clock while the app's threads and Volley answer. */
	protected static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, null);
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity that from started, which must be expected; it is then started itself. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = nextStarted(from);
		assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launch(expected, next);
	}

	protected static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		idle(100);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a user sees on the screen, one per line. */
	protected static String texts(Activity a) {
		StringBuilder out = new StringBuilder();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Splash -> Guide -> Main, as a fresh install starts. */
	protected static com.telbelio.main.MainActivity startApp() {
		Activity splash = launch(com.telbelio.main.SplashActivity.class);
		idle(1500);
		com.telbelio.main.GuideViewActivity guide = follow(splash, com.telbelio.main.GuideViewActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide
				.findViewById(com.telbelio.main.R.id.viewPager_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle(200);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		return follow(guide, com.telbelio.main.MainActivity.class);
	}

	/** Logs in through the user tab and goes back to the home tab. */
	protected static com.telbelio.main.MainActivity logInFromUserTab(com.telbelio.main.MainActivity main, String phone,
			String psw) {
		click(main, com.telbelio.main.R.id.ly_menu4);
		click(main, com.telbelio.main.R.id.tv_login);
		logIn(follow(main, com.telbelio.user.LoginActivity.class), phone, psw);
		click(main, com.telbelio.main.R.id.ly_menu0);
		return main;
	}

	/** Logs in on the login screen the way a member does, and waits for it to close. */
	protected static void logIn(com.telbelio.user.LoginActivity login, String phone, String psw) {
		type(login, com.telbelio.main.R.id.ed_login_username, phone);
		type(login, com.telbelio.main.R.id.ed_login_password, psw);
		click(login, com.telbelio.main.R.id.tv_commit_login);
		waitUntil("login", login::isFinishing);
	}

	/** Scrolls the list to its end (up) or its top (down), as a user does, and pulls there. */
	protected static void pullAt(View layout, boolean down) {
		ViewGroup scroll = (ViewGroup) ((ViewGroup) layout).getChildAt(0);
		scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
		pull(layout, down);
	}

	/** A finger dragged down (refresh) or up (load more) across a pull-to-refresh view. */
	protected static void pull(View layout, boolean down) {
		float from = down ? 100 : 700, to = down ? 700 : 100;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			float y = from + (to - from) * i / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
		idle(100);
	}
}
