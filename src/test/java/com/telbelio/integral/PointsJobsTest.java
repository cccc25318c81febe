/*
 * Covers the points tab, the longer points list, the product detail IntergralExchange and the
 * forms that spend points. Each step is checked through started intents, toasts, dialogs and
 * StandInServer's members and orders tables. Tests needing a member call login first, which goes
 * through the real login screen and brings the main screen back on the user tab. The helpers at
 * the end dig into views and fields: find walks a view tree depth first, field reads a declared
 * field by reflection, and dialogButton presses a labelled view in the latest dialog.
 */
package com.telbelio.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallalix.zxing.activity.CaptureActivity;
import com.telbelio.AppTestBase;
import com.telbelio.config.MData;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.activity.LocationActivity;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyTicket;
import com.telbelio.user.OrderDetail;

/** The points tab, more points products, the product detail, exchanging with points, a ticket's detail. */
@SuppressWarnings("unchecked")
public class PointsJobsTest extends AppTestBase {

	@Test
	public void pointsTabFiltersPagesAndOpensItsScreens() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu2);
		ListView list = (ListView) main.findViewById(R.id.intergral_listview);
		// Four points products are listed at start.
		waitUntil("the points products", () -> list.getAdapter().getCount() == 4);
		assertTrue(texts(main).contains("积分100"));
		// the banner turns; a tap on a page without click data opens nothing
		ViewPager pager = find(main.findViewById(R.id.convenientBanner_integral), ViewPager.class);
		int page = pager.getCurrentItem();
		// After more than three seconds the banner must have moved.
		idle(3200);
		assertNotEquals(page, pager.getCurrentItem());
		// Taps the first image in the pager. With no click data it must start nothing.
		find(pager, ImageView.class).performClick();
		assertNull(nextStarted(main));
		// a picked city re-asks the list for its area
		click(main, R.id.loction_where_btn);
		Intent pickCity = started(main, LocationActivity.class);
		// The picker is launched from the captured intent, and its result is handed back directly
		// to main.
		LocationActivity location = launch(LocationActivity.class, pickCity);
		click(location, R.id.location_chengdu);
		shadowOf(main).receiveResult(pickCity, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		// 成都 has two of the four products.
		waitUntil("成都's products", () -> list.getAdapter().getCount() == 2);
		assertEquals("成都", text(main, R.id.pbtn_area));
		// the popups
		pick(main, R.id.pbtn_type, 3);
		waitUntil("餐饮's products", () -> list.getAdapter().getCount() == 1 && name(list, 0).equals("火锅50元代金券"));
		pick(main, R.id.pbtn_type, 0);
		waitUntil("all types", () -> list.getAdapter().getCount() == 2);
		// Row 2 of the area popup is 绵阳.
		pick(main, R.id.pbtn_area, 2);
		waitUntil("绵阳's products", () -> list.getAdapter().getCount() == 1 && name(list, 0).equals("温泉单人票"));
		// Row 0 of each popup means all, restoring the full list.
		pick(main, R.id.pbtn_area, 0);
		waitUntil("all areas", () -> list.getAdapter().getCount() == 4);
		// Sort row 3 orders by points, most first.
		pick(main, R.id.pbtn_sort, 3);
		waitUntil("most points first", () -> list.getAdapter().getCount() == 4 && name(list, 0).equals("温泉单人票"));
		// load more finds no further page; refresh reloads the first page once
		View refresh = main.findViewById(R.id.refresh_view2);
		pull(refresh, false);
		// Load more is done once its loading text is gone, and no further page comes.
		waitUntil("load more answered", () -> !texts(main).contains("正在加载..."));
		pull(refresh, true);
		waitUntil("refresh answered", () -> !texts(main).contains("正在刷新...") && list.getAdapter().getCount() == 4);
		// The extra idle and second count check that the refresh did not append a second copy of
		// the first page.
		idle(300);
		assertEquals(4, list.getAdapter().getCount());
		// a tap opens the detail; search and scan open theirs
		list.performItemClick(null, 1, 1);
		assertEquals("JF0001", started(main, IntergralExchange.class).getBundleExtra("BusinessID").getString("proId"));
		click(main, R.id.ly_search);
		started(main, SearchActivity.class);
		click(main, R.id.user_commet_headpic);
		started(main, CaptureActivity.class);
	}

	@Test
	public void moreProductsArePagedAndOpenTheDetail() {
		List<Map<String, String>> products = StandInServer.table("products");
		// Eight copies of the fourth product, ids JF1001 to JF1008, bring the table to twelve.
		for (int i = 1; i <= 8; i++) {
			Map<String, String> copy = new HashMap<>(products.get(3));
			copy.put("proId", "JF100" + i);
			products.add(copy);
		}
		IntegralMoreActivity more = launch(IntegralMoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IntegralMoreActivity.class));
		ListView list = (ListView) more.findViewById(R.id.intergral_more_listview);
		// The first page holds ten rows.
		waitUntil("a page of points products", () -> list.getAdapter().getCount() == 10);
		// the next page starts right after the last row shown: all 12 are listed, none twice
		pullAt(more.findViewById(R.id.refresh_integral_more), false);
		waitUntil("load more answered", () -> !texts(more).contains("正在加载..."));
		// Counting distinct proId values proves the second page began right after row ten. A page
		// starting earlier would repeat ids and give fewer than 12.
		assertEquals(12, IntStream.range(0, list.getAdapter().getCount())
				.mapToObj(i -> ((Map<String, String>) list.getAdapter().getItem(i)).get("proId")).distinct().count());
		// Position 2 is JF0003 in this list's order.
		list.performItemClick(null, 2, 2);
		assertEquals("JF0003", started(more, IntergralExchange.class).getBundleExtra("BusinessID").getString("proId"));
		// refresh reloads from the first row, so a changed product shows its new name
		String first = ((Map<String, String>) list.getAdapter().getItem(0)).get("proId");
		products.stream().filter(p -> first.equals(p.get("proId"))).findFirst().get().put("proName", "新品");
		pullAt(more.findViewById(R.id.refresh_integral_more), true);
		waitUntil("the first page again", () -> name(list, 0).equals("新品"));
	}

	@Test
	public void productDetailShowsItsBlocksAndSendsStrangersToLogin() {
		// A null proType opens it as a plain points product.
		IntergralExchange d = loaded(detailIntent("JF0001", "1", null));
		assertEquals("火锅50元代金券", text(d, R.id.tv_businessName));
		assertEquals("积分100", text(d, R.id.tv_integral));
		assertEquals("2015-11-01至2099-12-31", text(d, R.id.tv_value_time));
		assertEquals("35", text(d, R.id.tv_transNum));
		assertEquals("锦里老灶火锅锦里店", text(d, R.id.tv_business));
		// The use rules are loaded into a WebView as data with a base URL. That data must contain
		// the rule text.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.tv_useRule)).getLastLoadDataWithBaseURL().data.contains("凭券码到店使用"));
		ViewPager images = find(d.findViewById(R.id.convenientBanner_integral_detail), ViewPager.class);
		// Content, two images and the comment count arrive separately, so all three are awaited
		// together.
		waitUntil("the content, images and comments", () -> text(d, R.id.tv_product_mesg).contains("积分兑换火锅代金券")
				&& images.getAdapter() != null && images.getAdapter().getCount() == 2
				&& text(d, R.id.user_commet_title).equals("1人评论"));
		// comments start folded, and unfold and fold on a tap
		View comments = d.findViewById(R.id.lv_interfral_detail_commentlist);
		// The comment list starts hidden.
		assertFalse(comments.isShown());
		click(d, R.id.view_more_comment);
		assertTrue(comments.isShown() && texts(d).contains("积分换的代金券很好用"));
		click(d, R.id.view_more_comment);
		assertFalse(comments.isShown());
		// the store block, then share
		click(d, R.id.bussiness_ll);
		// The store block opens the business with its id in the BusinessID bundle.
		assertEquals("1", started(d, GoosDetail.class).getBundleExtra("BusinessID").getString("businessId"));
		click(d, R.id.detail_child_all);
		// detail_child_all passes the product id as productId to the store list.
		assertEquals("JF0001", started(d, AllHotelActivity.class).getStringExtra("productId"));
		click(d, R.id.intergral_detail_location);
		started(d, BNDemoMainActivity.class);
		click(d, R.id.call_phone);
		// The call dialog shows the store's phone. It is dismissed so later dialog lookups do not
		// find it.
		assertEquals("028-85550001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone_num)).getText());
		ShadowDialog.getLatestDialog().dismiss();
		click(d, R.id.intregral_detail_commet_share);
		// The share title is the store name.
		assertEquals("锦里老灶火锅锦里店", OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getTitle());
		// nobody logged in
		click(d, R.id.btn_exchange_intergral);
		// With no member logged in, the button shows a toast and opens LoginActivity.
		assertEquals("亲，您还没有登录！", ShadowToast.getTextOfLatestToast());
		started(d, LoginActivity.class);
	}

	@Test
	public void actionButtonFollowsTheTypeAndTime() {
		login("13800138000", "123456");
		IntergralExchange jf = loaded(detailIntent("JF0001", "1", null));
		click(jf, R.id.btn_exchange_intergral);
		// A JF product opens the points form, with the product passed in a list under product.
		assertEquals("JF0001", product(started(jf, IntergralExchangGoods.class)).get("proId"));
		IntergralExchange dz = loaded(detailIntent("DZ0001", "2", "DZ"));
		// A DZ product shows a price instead of points.
		assertEquals("¥80", text(dz, R.id.tv_integral));
		click(dz, R.id.btn_exchange_intergral);
		// DZ products go to FavrobleExchangGoodsVolley, marked by the isDZ extra.
		assertEquals("DZ", started(dz, FavrobleExchangGoodsVolley.class).getStringExtra("isDZ"));
		// a free coupon: confirmed, then ordered at once
		IntergralExchange yh = loaded(detailIntent("YH0002", "6", "YH"));
		assertEquals("免费获取", text(yh, R.id.tv_integral));
		click(yh, R.id.btn_exchange_intergral);
		// A free coupon needs only the confirm dialog. The order is written at once with type 03
		// and status 02.
		dialogButton("确定");
		waitUntil("the coupon ordered", yh::isFinishing);
		assertEquals("获取成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = lastOrder();
		assertEquals("YH0002/03/02", order.get("proId") + "/" + order.get("orderType") + "/" + order.get("status"));
		// not started yet, and over
		assertEquals("活动未开始", text(loaded(detailIntent("PT0002", "4", "PT")), R.id.btn_exchange_intergral));
		IntergralExchange over = loaded(detailIntent("PT0003", "1", "PT"));
		assertEquals("已结束", text(over, R.id.btn_exchange_intergral));
		click(over, R.id.btn_exchange_intergral);
		// An ended product's button starts nothing.
		assertNull(nextStarted(over));
		// with no default address the coupon asks for one, as the other types do
		StandInServer.table("addresses").get(0).put("isDefult", "0");
		// Launched directly rather than through loaded, whose wait includes haveAddress. The idle
		// below gives the address request time instead.
		IntergralExchange noAddress = launch(IntergralExchange.class, detailIntent("YH0001", "1", "YH"));
		waitUntil("the detail", () -> text(noAddress, R.id.tv_business).length() > 0);
		idle(300);
		click(noAddress, R.id.btn_exchange_intergral);
		assertEquals("请添加默认地址", ShadowToast.getTextOfLatestToast());
		started(noAddress, ConmentUserAddressActivity.class);
	}

	@Test
	public void exchangingTwoChargesTwiceThePointsOnServerAndScreen() {
		MainActivity main = login("13800138000", "123456");
		// Opens JF0001's detail and its points form, waiting for the form and the member's
		// address.
		IntergralExchangGoods form = form("JF0001");
		// The member starts with 500 points.
		assertEquals("500", text(form, R.id.my_buyDetails_intergalDetial));
		// Adding one gives quantity 2.
		click(form, R.id.btn_countAdd);
		click(form, R.id.tv_exchange);
		dialogButton("确定");
		waitUntil("the order placed", form::isFinishing);
		// At 100 points each, 2 x 100 = 200 is charged, leaving 300 of 500 on the server.
		assertEquals("300", StandInServer.table("members").get(0).get("memberIntegral"));
		assertEquals("2/200/02", lastOrder().get("tradeNum") + "/" + lastOrder().get("conPoints") + "/" + lastOrder().get("status"));
		// After placing the order, the form starts OrderDetail, which shows the charged points and
		// quantity.
		OrderDetail detail = follow(form, OrderDetail.class);
		waitUntil("the order", () -> text(detail, R.id.tv_my_order_money).equals("积分200"));
		assertEquals("数量：2/兑换成功", text(detail, R.id.order_detail_number) + "/" + text(detail, R.id.detail_tv_payStutc));
		click(detail, R.id.tv_detailsOrder_buyagain);
		started(detail, IntergralExchangGoods.class);
		click(main, R.id.ly_menu4);
		// The user tab shows the new balance of 300, so main picked up the change.
		assertEquals("300", text(main, R.id.tv_intergral));
	}

	@Test
	public void tooFewPointsForTheQuantityAreRefusedByTheForm() {
		login("13800138000", "123456");
		IntergralExchangGoods poor = form("JF0003");
		// Two of JF0003 cost more than the member's 500 points.
		click(poor, R.id.btn_countAdd);
		click(poor, R.id.tv_exchange);
		// The refusal is a dialog text, so the dialog's view tree is searched for it.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Sorry,积分不足...")));
		// No points leave the account.
		assertEquals("500", StandInServer.table("members").get(0).get("memberIntegral"));
	}

	@Test
	public void exchangeAgainFromAPointsThemeOrderChargesThePickedQuantity() {
		login("13800138000", "123456");
		// The order is seeded as two items for 400 points, so one item costs 200, the price the
		// form below shows.
		order("20151231100001").put("tradeNum", "2");
		order("20151231100001").put("conPoints", "400");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class).putExtra("orderId", "20151231100001")
				.putExtra("status", "02").putExtra("orderType", "01");
		OrderDetail detail = launch(OrderDetail.class, open);
		waitUntil("the order", () -> text(detail, R.id.tv_order_title).equals("冬季温泉积分专场"));
		click(detail, R.id.tv_detailsOrder_buyagain);
		IntergralExchangGoods2 again = follow(detail, IntergralExchangGoods2.class);
		assertEquals("200", text(again, R.id.tv_buyDetails_score));
		// userAddress is read by reflection. The address request must have answered before
		// submitting.
		waitUntil("the address", () -> field(again, "userAddress") != null);
		// From quantity 1, adding one charges 2 x 200 = 400, leaving 100 of 500.
		click(again, R.id.btn_countAdd);
		click(again, R.id.tv_exchange);
		dialogButton("确定");
		waitUntil("the order placed", again::isFinishing);
		assertEquals("100", StandInServer.table("members").get(0).get("memberIntegral"));
		// The balance kept in the USER preferences is updated too.
		assertEquals("100", again.getSharedPreferences("USER", 0).getString("Integral", ""));
		assertEquals("TP0001/2", lastOrder().get("proId") + "/" + lastOrder().get("tradeNum"));
		started(again, OrderDetail.class);
	}

	@Test
	public void exchangeAgainWithNoDefaultAddressAsksForOne() {
		login("13800138000", "123456");
		StandInServer.table("addresses").get(0).put("isDefult", "0");
		OrderDetail detail = launch(OrderDetail.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class)
				.putExtra("orderId", "20151231100001").putExtra("status", "02").putExtra("orderType", "01"));
		waitUntil("the order", () -> text(detail, R.id.tv_order_title).equals("冬季温泉积分专场"));
		click(detail, R.id.tv_detailsOrder_buyagain);
		IntergralExchangGoods2 again = follow(detail, IntergralExchangGoods2.class);
		// listMap is the loaded address list. Waiting for it ensures the default-address check
		// runs on loaded data.
		waitUntil("the addresses", () -> !((List<?>) field(again, "listMap")).isEmpty());
		click(again, R.id.tv_exchange);
		dialogButton("确定");
		// Confirming without a default address shows a toast and opens the address screen.
		assertEquals("请添加默认地址", ShadowToast.getTextOfLatestToast());
		started(again, ConmentUserAddressActivity.class);
		// The balance stays at 500.
		assertEquals("500", StandInServer.table("members").get(0).get("memberIntegral"));
	}

	@Test
	public void ticketDetailDeletesTheTicketAndTheListReloads() {
		login("13800138000", "123456");
		MyTicket tickets = launch(MyTicket.class, new Intent(RuntimeEnvironment.getApplication(), MyTicket.class));
		ListView list = (ListView) tickets.findViewById(R.id.user_ticket_listview);
		// The member has two unused tickets.
		waitUntil("the unused tickets", () -> list.getAdapter().getCount() == 2);
		pull(tickets.findViewById(R.id.refresh_view1), false);
		waitUntil("no further page", () -> !texts(tickets).contains("正在加载..."));
		list.performItemClick(null, 0, 0);
		Intent open = started(tickets, MyTicketExchange.class);
		MyTicketExchange ticket = launch(MyTicketExchange.class, open);
		waitUntil("the ticket", () -> text(ticket, R.id.tv_businessName).equals("温泉满200减50券"));
		click(ticket, R.id.btn_my_ticke_delete);
		dialogButton("确定");
		waitUntil("the ticket deleted", ticket::isFinishing);
		// Deleting writes status 05 to the ticket's order.
		assertEquals("05", order("20151231110001").get("status"));
		// Handing the ticket's result back makes the list reload, now with one ticket.
		shadowOf(tickets).receiveResult(open, shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());
		waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 1);
		assertEquals("火锅8折优惠券", ((Map<?, ?>) list.getAdapter().getItem(0)).get("proName"));
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in from the user tab as a member does; the main screen, covered meanwhile, is back on that tab. */
	public static MainActivity login(String phone, String password) {
		// The controller is kept so main can be stopped while LoginActivity covers it, then
		// restarted and resumed after logIn.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Login is reached through the user tab's button.
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_login);
		LoginActivity login = follow(main, LoginActivity.class);
		controller.pause().stop();
		logIn(login, phone, password);
		controller.restart().resume();
		return main;
	}

	/** The next started intent, which must open cls. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent next = nextStarted(from);
		// A null intent fails the assertion with a message instead of throwing a
		// NullPointerException.
		assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	public static Map<String, String> product(Intent form) {
		// The form receives its product as a serialised list. The first entry is that product.
		return ((List<Map<String, String>>) form.getSerializableExtra("product")).get(0);
	}

	/** The intent a product row opens the detail with (sixTowProType as the card and shop screens send it). */
	private static Intent detailIntent(String proId, String businessId, String proType) {
		Bundle bundle = new Bundle();
		bundle.putString("businessId", businessId);
		bundle.putString("proId", proId);
		// The image name comes from the id, for example JF0001 gives jf0001.jpg.
		bundle.putString("img", proId.toLowerCase() + ".jpg");
		bundle.putString("sixTowProType", proType);
		return new Intent(RuntimeEnvironment.getApplication(), IntergralExchange.class).putExtra("BusinessID", bundle);
	}

	/** The detail with its product, store and the member's address loaded. */
	private static IntergralExchange loaded(Intent intent) {
		IntergralExchange d = launch(IntergralExchange.class, intent);
		// Waits for the product and store names and, for a logged-in member, the address. With an
		// empty USERID the address is not awaited.
		waitUntil("the detail", () -> text(d, R.id.tv_businessName).length() > 0 && text(d, R.id.tv_business).length() > 0
				&& (d.haveAddress || MData.USERID.isEmpty()));
		return d;
	}

	/** The points order form as the detail opens it, showing the product, with the member's address. */
	private static IntergralExchangGoods form(String proId) {
		IntergralExchange d = loaded(detailIntent(proId, "", null));
		click(d, R.id.btn_exchange_intergral);
		IntergralExchangGoods form = follow(d, IntergralExchangGoods.class);
		// The 已兑换 prefix shows the form's count has loaded.
		waitUntil("the form", () -> text(form, R.id.tv_buyDetails_personNum).startsWith("已兑换")
				&& field(form, "userAddress") != null);
		return form;
	}

	public static void dialogButton(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails with a message when no dialog is up.
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		// Presses the first TextView with exactly this label, found depth first. No match gives
		// null, which throws on performClick.
		find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(label))
				.performClick();
		// The idle lets the click's work run before the caller checks its effect.
		idle(100);
	}

	public static <T extends View> T find(View v, Class<T> cls) {
		// Casting null yields null, so no match returns null rather than throwing.
		return cls.cast(find(v, cls::isInstance));
	}

	private static View find(View v, Predicate<View> wanted) {
		// Pre-order search: the view itself, then each child's subtree in order. Returns null when
		// nothing matches.
		if (wanted.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = find(((ViewGroup) v).getChildAt(i), wanted);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Opens a filter button's popup and taps a row of its list. */
	public static void pick(Activity a, int button, int position) {
		a.findViewById(button).performClick();
		// The popup is found as the application's latest PopupWindow, so the button click must
		// have just opened one.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A null view is enough for the list's item click listener.
		find(content, ListView.class).performItemClick(null, position, position);
		idle(100);
	}

	public static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class, so a field declared in a
			// superclass is not found and fails the test.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become test failures.
			throw new AssertionError(e);
		}
	}

	public static Map<String, String> lastOrder() {
		List<Map<String, String>> orders = StandInServer.table("orders");
		// Throws when the orders table is empty.
		return orders.get(orders.size() - 1);
	}

	public static Map<String, String> order(String id) {
		// Throws NoSuchElementException when no order has the id.
		return StandInServer.table("orders").stream().filter(o -> id.equals(o.get("orderId"))).findFirst().get();
	}

	private static String name(ListView list, int row) {
		// Points rows are read by proName, unlike the businessName rows of the search screens.
		return ((Map<String, String>) list.getAdapter().getItem(row)).get("proName");
	}
}
