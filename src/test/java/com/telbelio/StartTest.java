/*
 * Drives the app's start through the helpers of AppTestBase. A first run goes from the splash to a
 * three-page guide, then to the main screen, whose home list shows only businesses of the located
 * area. A run after the guide flag has been written goes from the splash straight to MainActivity.
 * A tap on a tab must swap the fragment in fl_wrap and the tab's icon and text colour. The second
 * test depends on the preferences being written before SplashActivity is launched.
 */
package com.telbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.integral.FragmentIntegral;
import com.telbelio.main.GuideViewActivity;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SplashActivity;

/** The start: splash, the guide on the first run, the main screen's tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuideToTheHomeTabWithTheSeedsBusinessesOfTheArea() {
		SplashActivity splash = launch(SplashActivity.class);
		// Gives the splash 1500 ms of idle time so that it has started the guide before follow
		// looks for that screen.
		idle(1500);
		GuideViewActivity guide = follow(splash, GuideViewActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide);
		// The adapter's page count and the number of dot views must both be 3. Page indexes run
		// from 0 to 2, so setCurrentItem(2) moves to the last page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) guide.findViewById(R.id.linear_guide_dots)).getChildCount());
		pager.setCurrentItem(2);
		idle(200);
		// Taps the pager's last child view once the scroll has settled. The guide must then start
		// MainActivity and finish itself.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		MainActivity main = follow(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		// the home tab lists the top businesses of the located area (成都, areaId 1) and no others
		waitUntil("the home list", () -> texts(main).contains("锦里老灶火锅"));
		String shown = texts(main);
		assertTrue(shown, shown.contains("天府花园酒店"));
		assertFalse(shown, shown.contains("富乐山温泉"));
		assertFalse(shown, shown.contains("春熙购物中心"));
	}

	@Test
	public void laterRunOpensTheMainScreenDirectly() {
		RuntimeEnvironmentPrefs.markGuideSeen();
		SplashActivity splash = launch(SplashActivity.class);
		// A one-slot array lets the lambda keep the intent it saw, because a lambda cannot assign
		// to a local variable.
		Intent[] next = new Intent[1];
		waitUntil("the splash to move on", () -> (next[0] = nextStarted(splash)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// A second look is expected to find nothing, which holds the splash to starting a single
		// screen.
		assertNull(nextStarted(splash));
	}

	@Test
	public void tappingATabSwapsItsFragmentIconAndColour() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu2);
		// The idle lets the fragment transaction and the tab redraw run before the checks.
		idle(500);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_wrap) instanceof FragmentIntegral);
		// The tapped tab 2 must show its integral_1 drawable while the home tab 0 shows index_0.
		// The text colours split the same way: #FD7B00 for tab 2 and #868686 for tab 0.
		assertEquals(R.drawable.integral_1, shadowOf(((ImageView) main.findViewById(R.id.iv_menu2)).getDrawable())
				.getCreatedFromResId());
		assertEquals(R.drawable.index_0, shadowOf(((ImageView) main.findViewById(R.id.iv_menu0)).getDrawable())
				.getCreatedFromResId());
		assertEquals(Color.parseColor("#FD7B00"), ((TextView) main.findViewById(R.id.tv_menu2)).getCurrentTextColor());
		assertEquals(Color.parseColor("#868686"), ((TextView) main.findViewById(R.id.tv_menu0)).getCurrentTextColor());
	}

	/** The guide's own first-run flag, as SplashActivity keeps it. */
	private static class RuntimeEnvironmentPrefs {
		static void markGuideSeen() {
			// Writes through commit, which saves synchronously, so the flag is stored before the
			// splash reads it. If the value were still true, the splash would take the first-run
			// path to the guide.
			org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE)
					.edit().putBoolean("isFirstRun", false).commit();
		}
	}
}
