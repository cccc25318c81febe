/*
 * Drives the home tab of MainActivity under Robolectric, using the rows in StandInServer's tables.
 * It checks what each view does by looking at the intent it starts. The target screen is launched
 * from that captured intent only where its own behaviour matters: ADActivity, LocationActivity and
 * CaptureActivity. Most tests start with home(), which waits for the first business row, so
 * banner, list and tile lookups see loaded data. The telbelio.location system property chooses the
 * located city before launch and is cleared after each test. Tests that refresh or page first
 * change StandInServer's tables, then wait for the new text or row count to show.
 */
package com.telbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallalix.zxing.activity.CaptureActivity;
import com.telbelio.AppTestBase;
import com.telbelio.activity.LocationActivity;
import com.telbelio.application.AppContext;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.ADActivity;
import com.telbelio.main.ExperienceDetail;
import com.telbelio.main.ExperienceListActivity;
import com.telbelio.main.FavrobleExchange;
import com.telbelio.main.Favroble;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.IndexViewMoreProduct;
import com.telbelio.main.Lock_lottery;
import com.telbelio.main.MainActivity;
import com.telbelio.main.MakeIntegral;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.main.SixTowCard;
import com.telbelio.standin.StandInServer;
import com.telbelio.theme.ThemeDetailActivity;

/** The home tab (FragmentIndex) and the screens its own views open, run from MainActivity. */
public class HomeJobsTest extends AppTestBase {

	/**
	 * Runs after every test. System properties live for the whole JVM, so a city set by one test
	 * would otherwise still be in force for whichever test runs next.
	 */
	@After
	public void defaultLocation() {
		System.clearProperty("telbelio.location");
	}

	/**
	 * Blocks until the first business of the default area is on screen, so callers read a filled
	 * list instead of racing the request. launch, waitUntil and texts come from AppTestBase.
	 */
	private static MainActivity home() {
		MainActivity main = launch(MainActivity.class);
		waitUntil("the home list", () -> texts(main).contains("锦里老灶火锅"));
		return main;
	}

	@Test
	public void bannerTurnsThroughTheAdvertsAndEachTapOpensItsScreen() {
		MainActivity main = home();
		// The banner is fetched as a plain ViewGroup because the pager inside it is reached by
		// child position, not by id.
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner_index);
		// The banner's first child holds the ViewPager as its own first child. Any change to that
		// nesting breaks this cast.
		ViewPager pager = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		// Six adverts are expected, one per target checked below, the sixth being a web page.
		waitUntil("the adverts", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
		// it turns by itself
		int first = pager.getCurrentItem();
		// Just over three seconds lets the banner advance exactly one page.
		idle(3100);
		// The modulo covers wrapping: starting on page 5 the pager must land on page 0.
		assertEquals((first + 1) % 6, pager.getCurrentItem());
		// held still while each page is tapped
		((ConvenientBanner<?>) banner).stopTurning();
		// One slot per advert, filled in the loop and checked only after all six are tapped.
		Intent[] opened = new Intent[6];
		for (int page = 0; page < 6; page++) {
			// Jumps without animation so the scroll position is final before shown() compares
			// child edges with it.
			pager.setCurrentItem(page, false);
			idle(100);
			// The click goes to the page view actually in view, not to the pager, since ViewPager
			// keeps neighbour pages attached too.
			shown(pager).performClick();
			// p copies the loop index because the lambda needs an effectively final variable.
			int p = page;
			// The assignment inside the condition stores the first non-null intent for this page.
			waitUntil("the screen of advert " + page, () -> (opened[p] = nextStarted(main)) != null);
		}
		assertOpens(opened[0], IntergralExchange.class, "proId", "JF0001");
		assertOpens(opened[1], GoosDetail.class, "businessId", "1");
		assertEquals(ThemeDetailActivity.class.getName(), opened[2].getComponent().getClassName());
		assertEquals("TP0001", opened[2].getStringExtra("tpId"));
		// TYS asks for the activity's state first, PT for the product
		assertEquals(ExperienceDetail.class.getName(), opened[3].getComponent().getClassName());
		assertEquals("11", opened[3].getStringExtra("activProId"));
		// activeStatus comes from the activity state fetched before the screen opens.
		assertEquals("01", opened[3].getStringExtra("activeStatus"));
		assertOpens(opened[4], FavrobleExchange.class, "proId", "PT0001");
		// The business id rides in the same BusinessID bundle as proId.
		assertEquals("3", opened[4].getBundleExtra("BusinessID").getString("businessId"));
		// anything else is a web page, shown in ADActivity's WebView
		assertEquals(ADActivity.class.getName(), opened[5].getComponent().getClassName());
		// Launched for real so the WebView's loaded address can be read.
		ADActivity ad = launch(ADActivity.class, opened[5]);
		String page = shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getLastLoadedUrl();
		// The expected address is StandInServer's base plus the page path.
		assertEquals(StandInServer.start() + "/page/news.html", page);
	}

	/**
	 * Checks the target class and one value in the BusinessID bundle, the shape most screens here
	 * are opened with. A missing bundle throws a NullPointerException rather than failing with a
	 * message.
	 */
	private static void assertOpens(Intent intent, Class<?> screen, String key, String value) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getBundleExtra("BusinessID").getString(key));
	}

	/** The banner page the pager shows now. */
	private static View shown(ViewPager pager) {
		// The shown page is the child whose left edge equals the pager's horizontal scroll. For
		// example, with pages 480 wide, page 2 sits at left 960 when scrollX is 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// No child lines up, for instance while a scroll is still moving, so the test stops here.
		throw new AssertionError("no page shown");
	}

	@Test
	public void theLocatedCityIsShownKeptAndItsAreaListed() {
		// The value is latitude, longitude and city name. The button below shows the name without
		// the 市 suffix.
		System.setProperty("telbelio.location", "29.5450,103.7690,乐山市");
		// Built through a controller instead of launch so the test can later pause, stop and
		// destroy the activity itself.
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = run.get();
		waitUntil("乐山's businesses", () -> texts(main).contains("乐山大佛景区"));
		assertEquals("乐山", text(main, R.id.loction_where_btn));
		// The default area's first business must be absent, so the list was requested for the
		// located area only.
		assertFalse(texts(main).contains("锦里老灶火锅"));
		AppContext app = (AppContext) main.getApplication();
		assertEquals(29.545, app.getmLatitude(), 1e-6);
		assertEquals(103.769, app.getmLongitude(), 1e-6);
		// The coordinates are also saved as strings. Comparing them as text shows 103.7690 is
		// stored as 103.769.
		SharedPreferences fix = main.getSharedPreferences("LongLatitude", Context.MODE_PRIVATE);
		assertEquals("103.769", fix.getString("mLongitude", null));
		assertEquals("29.545", fix.getString("mLatitude", null));
		// kept for the next start when the home tab goes
		run.pause().stop().destroy();
		// Read only after destroy, because the city is expected to be written as the home tab goes
		// away.
		SharedPreferences kept = main.getSharedPreferences("cityName", Context.MODE_PRIVATE);
		assertEquals("乐山", kept.getString("name", null));
		// Latitude is kept as a float here, hence the looser tolerance than for the doubles above.
		assertEquals(29.545f, kept.getFloat("mLatitude", 0), 1e-4);
	}

	@Test
	public void aCityOutsideTheAreasAsksForNothingAndClosesTheDialog() {
		// A city with no area in the data: the test expects an empty list and a closed dialog.
		System.setProperty("telbelio.location", "39.90,116.40,北京市");
		MainActivity main = launch(MainActivity.class);
		waitUntil("the located city", () -> text(main, R.id.loction_where_btn).equals("北京"));
		// The loading dialog must be closed even though the request found nothing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Zero rows: no business belongs to this city.
		assertEquals(0, ((ListView) main.findViewById(R.id.m_listview)).getAdapter().getCount());
	}

	@Test
	public void businessListShowsProductStripsRefreshesLoadsMoreAndOpensABusiness() {
		MainActivity main = home();
		String shown = texts(main);
		// each row with its own products, through PQFAdapters
		assertTrue(shown, shown.contains("火锅50元代金券") && shown.contains("青城山门票") && shown.contains("酒店双人早餐"));
		ListView list = (ListView) main.findViewById(R.id.m_listview);
		// The starting businesses table holds three rows.
		assertEquals(3, list.getAdapter().getCount());
		// pull down: the list is asked again
		StandInServer.table("businesses").get(0).put("businessName", "锦里老灶火锅总店");
		View pull = main.findViewById(R.id.refresh_view);
		// pull(view, true) is the pull-down gesture and false the pull-up one, as the test's own
		// comments use them.
		pull(pull, true);
		waitUntil("the refreshed list", () -> texts(main).contains("锦里老灶火锅总店"));
		// pull up at the bottom: a longer page
		for (int i = 0; i < 9; i++) {
			// Each new business copies the third one, so it falls in the same area and is listed.
			// Ids 100 to 108 keep the new rows distinct.
			Map<String, String> b = new LinkedHashMap<String, String>(StandInServer.table("businesses").get(2));
			b.put("businessId", "10" + i);
			b.put("businessName", "新店" + i);
			StandInServer.table("businesses").add(b);
		}
		// A refresh of the first page after adding nine.
		pull(pull, true);
		// The table now has 3 + 9 = 12 rows but only ten are shown, so a page is ten rows.
		waitUntil("ten rows", () -> list.getAdapter().getCount() == 10);
		// The scroll view is the pull layout's first child. Its first child is the whole content,
		// whose height is the bottom.
		ScrollView scroll = (ScrollView) ((ViewGroup) pull).getChildAt(0);
		// Pull up only loads more once the content is scrolled to its end.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(pull, false);
		// The second page adds the remaining two, 12 in all.
		waitUntil("twelve rows", () -> list.getAdapter().getCount() == 12);
		// 新店8 is the ninth added row, twelfth in the table, so it only appears on the second page.
		assertTrue(texts(main).contains("新店8"));
		// a row opens the business
		list.getChildAt(1).findViewById(R.id.click_1).performClick();
		Intent detail = nextStarted(main);
		// Row 1 is the second business, whose id is 2.
		assertOpens(detail, GoosDetail.class, "businessId", "2");
	}

	@Test
	public void aRefreshedRowWithoutProductsShowsNoStrip() {
		MainActivity main = home();
		assertTrue(texts(main).contains("火锅50元代金券"));
		// Emptying products before a refresh checks that a rebuilt row drops the strip it had,
		// instead of keeping old product rows.
		StandInServer.table("products").clear();
		StandInServer.table("businesses").get(0).put("businessName", "锦里老灶火锅总店");
		// The rename gives something visible to wait on, proving the refresh has answered.
		pull(main.findViewById(R.id.refresh_view), true);
		waitUntil("the refreshed list", () -> texts(main).contains("锦里老灶火锅总店"));
		assertFalse(texts(main), texts(main).contains("火锅50元代金券"));
	}

	@Test
	public void pickingACityListsThatArea() {
		// A controller is kept so the main screen can be stopped while the picker runs and
		// restarted to take the result.
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = run.get();
		waitUntil("成都's businesses", () -> texts(main).contains("锦里老灶火锅"));
		click(main, R.id.loction_where_btn);
		Intent pick = nextStarted(main);
		assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
		// The current city is passed to the picker as a string extra.
		assertEquals("成都", pick.getStringExtra("cityName"));
		// Pausing and stopping main mirrors it being covered by the picker.
		run.pause().stop();
		LocationActivity location = launch(LocationActivity.class, pick);
		GridView hot = (GridView) location.findViewById(R.id.location_redcity_gview);
		// Four hot cities come from a request, so they are awaited.
		waitUntil("the hot cities", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		assertTrue(texts(location), texts(location).contains("乐山"));
		// The full city grid of 22 is checked at once, without waiting.
		assertEquals(22, ((GridView) location.findViewById(R.id.location_gview)).getAdapter().getCount());
		// Taps position 1 of the hot grid, which is 绵阳 in this data.
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		// Picking a city ends the picker at once.
		assertTrue(location.isFinishing());
		Intent result = shadowOf(location).getResultIntent();
		assertEquals("绵阳", result.getStringExtra("cityName"));
		// Restart, result, then resume follows the order Android uses when returning to an
		// activity with a result.
		run.restart();
		shadowOf(main).receiveResult(pick, shadowOf(location).getResultCode(), result);
		run.resume();
		// The list is requested again for the picked city.
		waitUntil("绵阳's businesses", () -> texts(main).contains("富乐山温泉"));
		assertFalse(texts(main).contains("锦里老灶火锅"));
		assertEquals("绵阳", text(main, R.id.loction_where_btn));
	}

	@Test
	public void scanDecodesAQrCodeFromThePreviewAndReturnsIt() throws Exception {
		MainActivity main = home();
		// user_commet_headpic is the home tab's scan icon.
		click(main, R.id.user_commet_headpic);
		CaptureActivity scan = follow(main, CaptureActivity.class);
		idle(100);
		// The camera is read from CaptureActivity's field by reflection. The preview size is then
		// forced to 240 by 240 so the frames built below fit it.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertNotNull(camera);
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(240, 240);
		camera.setParameters(params);
		ShadowCamera shadow = shadowOf(camera);
		// Preview must already be running before frames are fed.
		assertTrue(shadow.isPreviewing());
		// a frame without a code: the next frame is asked for
		byte[] blank = new byte[240 * 240 * 3 / 2];
		java.util.Arrays.fill(blank, (byte) 0xff);
		shadow.invokePreviewCallback(blank);
		idle(300);
		// An all-white frame decodes to nothing, so the result text stays empty and the next frame
		// is awaited.
		assertEquals("", text(scan, R.id.tv_scan_result));
		shadow.invokePreviewCallback(frame("http://m.example/member/M10001", 240, 240));
		// Decoding may finish off the main thread, so the result text is polled.
		waitUntil("the decoded text", () -> text(scan, R.id.tv_scan_result).length() > 0);
		assertEquals("http://m.example/member/M10001", text(scan, R.id.tv_scan_result));
		// The decoded text is also returned to the caller as the result extra.
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("http://m.example/member/M10001", shadowOf(scan).getResultIntent().getStringExtra("result"));
		// Preview stops once a code is found.
		assertFalse(shadow.isPreviewing());
		// the other tabs' scan icons open the same screen
		int[][] others = { { R.id.ly_menu1, R.id.user_commet_headpic }, { R.id.ly_menu2, R.id.user_commet_headpic },
				{ R.id.ly_menu4, R.id.user_scan_erweima } };
		for (int[] tab : others) {
			click(main, tab[0]);
			// The idle lets the tab switch settle before its icon is tapped.
			idle(300);
			click(main, tab[1]);
			assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	/** An NV21 preview frame (luminance then chroma) holding a QR code of text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is rendered at 200 by 200 pixels, smaller than the frame, so it can be centred
		// with a margin.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] data = new byte[width * height * 3 / 2];
		// 0x80 is neutral chroma, so the chroma half after the luminance plane stays grey.
		java.util.Arrays.fill(data, (byte) 0x80);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Offsets centre the code: in a 240-wide frame it starts at x 20 and y 20.
				int cx = x - (width - 200) / 2, cy = y - (height - 200) / 2;
				// Pixels outside the code, or outside its 200-pixel square, count as light.
				boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
				// Only the first width*height bytes, the luminance plane, are written. 0x10 for
				// dark and 0xf0 for light give strong contrast.
				data[y * width + x] = (byte) (dark ? 0x10 : 0xf0);
			}
		}
		return data;
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = home();
		// Each pair is a tile id and the screen its click must start. Two tiles lead to
		// Lock_lottery.
		Object[][] tiles = { { R.id.ly_search, SearchActivity.class }, { R.id.ly_one, Favroble.class },
				{ R.id.ly_luck_lottery, Lock_lottery.class }, { R.id.linearLayout_lucky, Lock_lottery.class },
				{ R.id.ly_62, SixTowCard.class }, { R.id.ly_experience, ExperienceListActivity.class },
				{ R.id.ly_get_integral, MakeIntegral.class }, { R.id.ly_view_more, IndexViewMoreProduct.class } };
		for (Object[] tile : tiles) {
			click(main, (Integer) tile[0]);
			// Each click's intent is taken off the queue before the next tile is tapped.
			assertEquals(((Class<?>) tile[1]).getName(), nextStarted(main).getComponent().getClassName());
		}
		// Nothing may remain queued, so each tile started exactly one screen.
		assertNull(nextStarted(main));
	}
}
