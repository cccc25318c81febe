/*
 * Robolectric tests that drive the nearby tab of MainActivity and the shop's ticket, coupon and
 * points pages against the tables StandInServer holds. openNearby launches the screen and fills
 * the main and list fields, which rows, rowText, choose, km and comments then read, so it has to
 * run first in any test using them. Expected rows come from seeded, which filters the businesses
 * table the way the app's filters should, so the assertions follow whatever the seed holds.
 * Several tests edit a StandInServer table before a pull or a launch so that the app's next fetch
 * returns the changed data.
 */
package com.telbelio.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tallalix.zxing.activity.CaptureActivity;
import com.telbelio.AppTestBase;
import com.telbelio.activity.LocationActivity;
import com.telbelio.bean.ShopBean;
import com.telbelio.config.Constants;
import com.telbelio.config.MData;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.main.GoodsJifenExchange;
import com.telbelio.main.GoodsPiaoExchange;
import com.telbelio.main.GoodsQuanExchange;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.LoginActivity;

/** The nearby tab and the nearby shop's points, ticket and coupon pages. */
public class NearbyJobsTest extends AppTestBase {

	/**
	 * Only openNearby sets these two fields; every list helper below dereferences them.
	 */
	private MainActivity main;
	private ListView list;

	private void openNearby() {
		main = launch(MainActivity.class);
		idle(300);
		click(main, R.id.ly_menu1);
		list = (ListView) main.findViewById(R.id.nearby_listview);
		// Blocks until the adapter has at least one row, so later reads of child views find a
		// laid-out list.
		waitUntil("the nearby list", () -> list.getAdapter().getCount() > 0);
		idle(200);
	}

	/** The names the list shows, in order. */
	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is read as a Map keyed by "businessName"; any other item type
			// throws ClassCastException here.
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("businessName"));
		}
		return names;
	}

	/**
	 * row is an index among the ListView's laid-out children, not an adapter position; the two
	 * match only while the first row is on screen.
	 */
	private String rowText(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The seed's businesses of a type and an area ("0": any), in the seed's order. */
	private static List<String> seeded(String type, String area) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> b : StandInServer.table("businesses")) {
			// "0" matches any value on either side: seeded("DE", "1") keeps rows with businessType
			// "DE" and areaId "1", and seeded("0", "0") returns every name in the table.
			if ((type.equals("0") || type.equals(b.get("businessType"))) && (area.equals("0") || area.equals(b.get("areaId")))) {
				names.add(b.get("businessName"));
			}
		}
		return names;
	}

	/** Picks a label in a filter button's popup and waits until the list holds that many rows. */
	private void choose(int button, int listId, String label, int expectedRows) {
		click(main, button);
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) w.getContentView().findViewById(listId);
		int pos = 0;
		// Linear scan for the label with no bound of its own, so it relies on the label being
		// present in the popup's adapter.
		while (!label.equals(lv.getAdapter().getItem(pos))) {
			pos++;
		}
		// The clicked view is built with getView because the popup's list may not have laid out
		// children yet.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// Only the row count is awaited, so a pick that leaves the count unchanged returns at
		// once, possibly before the new rows arrive.
		waitUntil(label, () -> list.getAdapter().getCount() == expectedRows);
		idle(200);
	}

	@Test
	public void nearbyListFiltersSortsAndOpensABusiness() {
		openNearby();
		// With no filter picked, the list shows areaId "1" across all types.
		assertEquals(seeded("0", "1"), rows());
		assertEquals("锦里老灶火锅", rowText(0, R.id.tv_businessName));
		assertEquals("2.18km", rowText(0, R.id.tv_busineesjuli));
		assertEquals("(2人评论)", rowText(0, R.id.tv_busineesComment));
		ImageView stars = (ImageView) list.getChildAt(0).findViewById(R.id.iv_start);
		assertEquals(R.drawable.start_5, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// The nested list in the first row holds that shop's three offers.
		assertEquals(3, ((ListView) list.getChildAt(0).findViewById(R.id.item)).getAdapter().getCount());

		choose(R.id.pbtn_type, R.id.parent_lv, "景区", seeded("DE", "1").size());
		assertEquals(seeded("DE", "1"), rows());
		choose(R.id.pbtn_area, R.id.lv, "乐山", seeded("DE", "10").size());
		assertEquals(seeded("DE", "10"), rows());
		// Clearing the type keeps area "10", so the expected count is seeded("0", "10").
		choose(R.id.pbtn_type, R.id.parent_lv, "全部类型", seeded("0", "10").size());
		choose(R.id.pbtn_area, R.id.lv, "绵阳", seeded("0", "2").size());
		assertEquals(seeded("0", "2"), rows());
		choose(R.id.pbtn_area, R.id.lv, "全部区域", seeded("0", "0").size());

		choose(R.id.pbtn_sort, R.id.lv, "距离优先", seeded("0", "0").size());
		for (int i = 1; i < rows().size(); i++) {
			// km turns "2.18km" into 2.18; each row's distance must not exceed the next one's.
			assertTrue(km(i - 1) <= km(i));
		}
		choose(R.id.pbtn_sort, R.id.lv, "评论最佳", seeded("0", "0").size());
		for (int i = 1; i < rows().size(); i++) {
			// comments strips every non-digit, so "(2人评论)" becomes 2; counts must not rise down
			// the list.
			assertTrue(comments(i - 1) >= comments(i));
		}

		choose(R.id.pbtn_type, R.id.parent_lv, "汽车服务", 0);
		waitUntil("the no-data message", () -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// An empty result shows a toast and the nearby_havelist view instead of rows.
		assertTrue(main.findViewById(R.id.nearby_havelist).isShown());

		choose(R.id.pbtn_type, R.id.parent_lv, "全部类型", seeded("0", "0").size());
		int row = rows().indexOf("青城山景区");
		// The row's own click_1 view opens the detail; the business is expected to carry
		// businessId "2".
		list.getChildAt(row).findViewById(R.id.click_1).performClick();
		Intent detail = nextStarted(main);
		assertEquals(GoosDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getBundleExtra("BusinessID").getString("businessId"));
	}

	private double km(int row) {
		return Double.parseDouble(rowText(row, R.id.tv_busineesjuli).replace("km", ""));
	}

	private int comments(int row) {
		return Integer.parseInt(rowText(row, R.id.tv_busineesComment).replaceAll("\\D", ""));
	}

	@Test
	public void pullingDownRefreshesAndPullingUpLoadsMore() {
		// six more shops in 成都, eleven in all: more than the first page of ten
		List<Map<String, String>> shops = StandInServer.table("businesses");
		for (int i = 1; i <= 6; i++) {
			// A LinkedHashMap copy of seed row 3 keeps its other fields, so later edits to the
			// copy leave row 3 unchanged.
			Map<String, String> b = new LinkedHashMap<String, String>(shops.get(3));
			b.put("businessId", String.valueOf(100 + i));
			b.put("businessName", "新店" + i);
			shops.add(b);
		}
		openNearby();
		assertEquals(10, rows().size());
		ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollView1);
		// 100000 is past any content height; ScrollView clamps it to the bottom so the pull-up
		// starts at the list's end.
		scroll.scrollTo(0, 100000);
		pull(main.findViewById(R.id.refresh_view1), false);
		waitUntil("the next page", () -> rows().size() == 11);
		// After the table grew, seeded("0", "1") yields all eleven names, so both pages together
		// must match the table's order.
		assertEquals(seeded("0", "1"), rows());

		// Renaming the first row in the table and expecting ten rows afterwards shows that a
		// refresh replaces the list rather than appending to it.
		shops.get(0).put("businessName", "锦里老灶火锅总店");
		scroll.scrollTo(0, 0);
		pull(main.findViewById(R.id.refresh_view1), true);
		waitUntil("the refreshed list", () -> rows().size() == 10 && rows().get(0).equals("锦里老灶火锅总店"));
	}

	@Test
	public void shopsWhoseOffersAreGoneShowNoOffersAfterLoadingMore() {
		openNearby();
		assertTrue(list.getChildAt(0).findViewById(R.id.item).isShown());
		// Emptying products leaves the shops but removes their offers before the next page is
		// fetched.
		StandInServer.table("products").clear();
		ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollView1);
		scroll.scrollTo(0, 100000);
		pull(main.findViewById(R.id.refresh_view1), false);
		// The row count does not change here, so the scroll view's translation returning to 0
		// marks the end of the pull.
		waitUntil("the next page", () -> scroll.getTranslationY() == 0);
		idle(200);
		assertEquals(seeded("0", "1"), rows());
		// The rows are reloaded, and the first row's offers list is no longer shown.
		assertFalse(list.getChildAt(0).findViewById(R.id.item).isShown());
	}

	@Test
	public void pickingACityAsksForItsAreaAndSearchAndScanOpen() {
		String was = System.getProperty("telbelio.location");
		// The property is set only around openNearby, and the finally block restores or clears it
		// even when opening fails, so later tests see the earlier value.
		System.setProperty("telbelio.location", "29.55,103.77,乐山市");
		try {
			openNearby();
		} finally {
			if (was == null) {
				System.clearProperty("telbelio.location");
			} else {
				System.setProperty("telbelio.location", was);
			}
		}
		// the located city's label leads to the same area as the popup's and the picked city's
		assertEquals(seeded("0", "10"), rows());
		assertEquals("乐山", text(main, R.id.pbtn_area));

		click(main, R.id.loction_where_btn);
		Intent pick = nextStarted(main);
		assertEquals("乐山", pick.getStringExtra("cityName"));
		LocationActivity cities = launch(LocationActivity.class, pick);
		GridView grid = (GridView) cities.findViewById(R.id.location_gview);
		// Grid position 2 is expected to be the city whose area is "2".
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertTrue(cities.isFinishing());
		// Hands LocationActivity's result code and intent back to main for the request it started.
		shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		waitUntil("绵阳's shops", () -> rows().equals(seeded("0", "2")));
		assertEquals("绵阳", text(main, R.id.loction_where_btn));
		assertEquals("绵阳", text(main, R.id.pbtn_area));

		click(main, R.id.ly_search);
		assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.user_commet_headpic);
		assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/** A product as the caller's Gson parse of product?businessId= gives it. */
	private static ShopBean product(String proId) {
		Gson gson = new Gson();
		for (Map<String, String> p : StandInServer.table("products")) {
			if (p.get("proId").equals(proId)) {
				// The table row goes to JSON and back into ShopBean, so the bean is filled field
				// by field by Gson; a proId missing from the table raises an AssertionError naming
				// it.
				return gson.fromJson(gson.toJson(p), ShopBean.class);
			}
		}
		throw new AssertionError(proId);
	}

	private static <T extends Activity> T openPage(Class<T> page, String extra, String proId, String proName) {
		// The cast requires ShopBean to be Parcelable; otherwise it throws ClassCastException.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, (Parcelable) product(proId));
		final T a = launch(page, intent);
		// The shop's name arrives separately from the product's, so both must be present before
		// the shop fields are checked.
		waitUntil(proName, () -> text(a, R.id.tv_businessName).equals(proName) && text(a, R.id.tv_business).length() > 0);
		assertEquals("锦里老灶火锅", text(a, R.id.tv_business));
		assertEquals("成都市武侯区锦里古街12号", text(a, R.id.tv_storeAddress));
		assertEquals("028-85550001", text(a, R.id.tv_contactTel));
		// the banner turns to the business's images
		final String image = Constants.SERVER + "/hdyx_admin/uplodfile/biz1_a.jpg";
		// Waits until ImageLoader's memory cache holds a bitmap for the business image URL.
		waitUntil("the banner image", () -> !MemoryCacheUtils
				.findCachedBitmapsForImageUri(image, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		return a;
	}

	private static void shares(Activity a, int shareId, String text) {
		click(a, shareId);
		// Takes the newest entry in SHARES, the one the share tap is expected to have added.
		OnekeyShare s = OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1);
		assertEquals("最爱游", s.getTitle());
		assertEquals(text, s.getText());
	}

	@Test
	public void pointsTicketAndCouponPagesShowTheProductAndShopAndExchangeAfterLogin() {
		// Clearing the cache stops a bitmap cached by an earlier test from satisfying the banner
		// wait; it is cleared only once the loader has been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		GoodsPiaoExchange ticket = openPage(GoodsPiaoExchange.class, "nearbyPiao", "PT0003", "火锅双人套餐");
		shares(ticket, R.id.piao_detail_commet_share, "票分享");
		GoodsQuanExchange coupon = openPage(GoodsQuanExchange.class, "nearbyQuan", "YH0001", "火锅8折优惠券");
		shares(coupon, R.id.quan_detail_commet_share, "券分享");
		GoodsJifenExchange points = openPage(GoodsJifenExchange.class, "nearbyFen", "JF0001", "火锅50元代金券");
		assertEquals("积分100", text(points, R.id.tv_integral));
		shares(points, R.id.jifen_detail_commet_share, "积分分享");

		// 兑换: login first, then the exchange screen with the product
		click(points, R.id.btn_exchange_intergral);
		// While logged out, the exchange tap shows a toast and starts LoginActivity, which follow
		// opens.
		assertEquals("亲，您还没有登录！", ShadowToast.getTextOfLatestToast());
		LoginActivity login = follow(points, LoginActivity.class);
		type(login, R.id.ed_login_username, "13800138000");
		type(login, R.id.ed_login_password, "123456");
		click(login, R.id.tv_commit_login);
		// A non-empty MData.USERID marks the login as done.
		waitUntil("the login", () -> !MData.USERID.isEmpty());
		click(points, R.id.btn_exchange_intergral);
		Intent exchange = nextStarted(points);
		assertEquals(IntergralExchangGoods.class.getName(), exchange.getComponent().getClassName());
		// The exchange screen gets the product's image name and the product as a list of maps.
		assertEquals("jf0001.png", exchange.getStringExtra("img"));
		List<?> product = (List<?>) exchange.getSerializableExtra("product");
		assertEquals("JF0001", ((Map<?, ?>) product.get(0)).get("proId"));
	}

	@Test
	public void nearbyDetailOpensWithItsBusinessImages() {
		Bundle bundle = new Bundle();
		bundle.putString("businessId", "1");
		// The detail reads businessId from a Bundle stored under "BusinessID".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyDetail.class).putExtra("BusinessID", bundle);
		NearbyDetail detail = launch(NearbyDetail.class, intent);
		final ViewPager strip = (ViewPager) detail.findViewById(R.id.myfocusview);
		waitUntil("the image strip", () -> strip.getAdapter() != null);
		idle(500);
		// Business "1" is expected to have two images in the strip.
		assertEquals(2, strip.getAdapter().getCount());
		assertFalse(detail.isFinishing());
		// its own offers, the loading dialog gone, and a tap opens the offer its line shows
		waitUntil("its offers", () -> text(detail, R.id.nearby_quan).startsWith("火锅8折优惠券"));
		// Once the offers are shown, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(detail, R.id.nearby_piao);
		// The ticket line opens the ticket page with the ShopBean for PT0003.
		assertEquals("PT0003", ((ShopBean) nextStarted(detail).getParcelableExtra("nearbyPiao")).getProId());
	}
}
