package com.telbelio.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallalix.zxing.activity.CaptureActivity;
import com.telbelio.AppTestBase;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.activity.LocationActivity;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyTicket;
import com.telbelio.user.OrderDetail;

/** Issue 12: the points tab, more points products, the product detail, exchanging with points, a ticket's detail. */
@SuppressWarnings("unchecked")
public class PointsJobsTest extends AppTestBase {

	@Test
	public void pointsTabFiltersPagesAndOpensItsScreens() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu2);
		ListView list = (ListView) main.findViewById(R.id.intergral_listview);
		waitUntil("the points products", () -> list.getAdapter().getCount() == 4);
		assertTrue(texts(main).contains("积分100"));

		// the banner turns by itself; a tap on a page without click data opens nothing
		ViewPager pager = find(main.findViewById(R.id.convenientBanner_integral), ViewPager.class);
		int page = pager.getCurrentItem();
		idle(3200);
		assertNotEquals(page, pager.getCurrentItem());
		find(pager, android.widget.ImageView.class).performClick();
		assertNull(nextStarted(main));

		// the city label: the picked city re-asks the list for its area
		click(main, R.id.loction_where_btn);
		Intent pickCity = nextStarted(main);
		assertEquals(LocationActivity.class.getName(), pickCity.getComponent().getClassName());
		LocationActivity location = launch(LocationActivity.class, pickCity);
		click(location, R.id.location_chengdu);
		shadowOf(main).receiveResult(pickCity, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		waitUntil("成都's products", () -> list.getAdapter().getCount() == 2);
		assertEquals("成都", text(main, R.id.pbtn_area));

		// type 餐饮, then all types and all areas sorted by most points
		pick(main, R.id.pbtn_type, 3);
		waitUntil("餐饮's products", () -> list.getAdapter().getCount() == 1 && name(list, 0).equals("火锅50元代金券"));
		pick(main, R.id.pbtn_type, 0);
		waitUntil("all types", () -> list.getAdapter().getCount() == 2);
		pick(main, R.id.pbtn_area, 0);
		waitUntil("all areas", () -> list.getAdapter().getCount() == 4);
		pick(main, R.id.pbtn_sort, 3);
		waitUntil("most points first", () -> list.getAdapter().getCount() == 4 && name(list, 0).equals("温泉单人票"));

		// load more finds no further page; refresh reloads the first page once
		View refresh = main.findViewById(R.id.refresh_view2);
		pull(refresh, false);
		waitUntil("load more answered", () -> !texts(main).contains("正在加载..."));
		assertEquals(4, list.getAdapter().getCount());
		pull(refresh, true);
		waitUntil("refresh answered", () -> !texts(main).contains("正在刷新..."));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("温泉单人票", name(list, 0));

		// a tap opens the product's detail; search and scan open their screens
		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(main);
		assertEquals(IntergralExchange.class.getName(), detail.getComponent().getClassName());
		assertEquals("JF0001", detail.getBundleExtra("BusinessID").getString("proId"));
		click(main, R.id.ly_search);
		assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.user_commet_headpic);
		assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void moreProductsArePagedAndOpenTheDetail() {
		IntegralMoreActivity more = launch(IntegralMoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IntegralMoreActivity.class));
		ListView list = (ListView) more.findViewById(R.id.intergral_more_listview);
		waitUntil("more points products", () -> list.getAdapter().getCount() == 4);
		pull(more.findViewById(R.id.refresh_integral_more), false);
		waitUntil("load more answered", () -> !texts(more).contains("正在加载..."));
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		Intent detail = nextStarted(more);
		assertEquals(IntergralExchange.class.getName(), detail.getComponent().getClassName());
		assertEquals("JF0003", detail.getBundleExtra("BusinessID").getString("proId"));
	}

	@Test
	public void productDetailShowsItsBlocksAndSendsStrangersToLogin() {
		IntergralExchange d = launch(IntergralExchange.class, detailIntent("JF0001", "1", null));
		waitUntil("the product, its store and comments", () -> text(d, R.id.tv_businessName).equals("火锅50元代金券")
				&& text(d, R.id.tv_business).length() > 0 && text(d, R.id.user_commet_title).equals("1人评论"));
		assertEquals("积分100", text(d, R.id.tv_integral));
		assertEquals("¥50", text(d, R.id.tv_macket_price));
		assertEquals("2015-11-01至2099-12-31", text(d, R.id.tv_value_time));
		assertEquals("35", text(d, R.id.tv_transNum));
		assertEquals("200", text(d, R.id.tv_proCont));
		assertEquals("锦里老灶火锅锦里店", text(d, R.id.tv_business));
		assertEquals("028-85550001", text(d, R.id.tv_contactTel));
		waitUntil("the product's images", () -> find(d.findViewById(R.id.convenientBanner_integral_detail),
				ViewPager.class).getAdapter().getCount() == 2);

		// comments start folded and unfold and fold on a tap
		View comments = d.findViewById(R.id.lv_interfral_detail_commentlist);
		assertFalse(comments.isShown());
		click(d, R.id.view_more_comment);
		assertTrue(comments.isShown());
		assertTrue(texts(d).contains("积分换的代金券很好用"));
		click(d, R.id.view_more_comment);
		assertFalse(comments.isShown());

		// the store block: its business, all stores, the map, a call; then share
		click(d, R.id.bussiness_ll);
		Intent shop = nextStarted(d);
		assertEquals(GoosDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getBundleExtra("BusinessID").getString("businessId"));
		click(d, R.id.detail_child_all);
		Intent stores = nextStarted(d);
		assertEquals(AllHotelActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("JF0001", stores.getStringExtra("productId"));
		click(d, R.id.intergral_detail_location);
		assertEquals(BNDemoMainActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		click(d, R.id.call_phone);
		assertEquals("028-85550001",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone_num)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		click(d, R.id.intregral_detail_commet_share);
		assertEquals("锦里老灶火锅锦里店", OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getTitle());

		// nobody logged in: the action button sends to the login
		click(d, R.id.btn_exchange_intergral);
		assertEquals("亲，您还没有登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	@Test
	public void actionButtonFollowsTheTypeAndTime() {
		login("13800138000", "123456");
		// points: the points order form
		IntergralExchange jf = loaded(detailIntent("JF0001", "1", null));
		click(jf, R.id.btn_exchange_intergral);
		Intent form = nextStarted(jf);
		assertEquals(IntergralExchangGoods.class.getName(), form.getComponent().getClassName());
		assertEquals("JF0001", ((java.util.List<Map<String, String>>) form.getSerializableExtra("product")).get(0).get("proId"));
		// a ticket: priced in money, the money order form
		IntergralExchange dz = loaded(detailIntent("DZ0001", "2", "DZ"));
		assertEquals("¥80", text(dz, R.id.tv_integral));
		assertEquals("立即抢购", text(dz, R.id.btn_exchange_intergral));
		click(dz, R.id.btn_exchange_intergral);
		form = nextStarted(dz);
		assertEquals(FavrobleExchangGoodsVolley.class.getName(), form.getComponent().getClassName());
		assertEquals("DZ", form.getStringExtra("isDZ"));
		// a free coupon: confirmed, then ordered at once
		IntergralExchange yh = loaded(detailIntent("YH0002", "6", "YH"));
		assertEquals("免费获取", text(yh, R.id.tv_integral));
		click(yh, R.id.btn_exchange_intergral);
		dialogButton("确定");
		waitUntil("the coupon ordered", yh::isFinishing);
		assertEquals("获取成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = lastOrder();
		assertEquals("YH0002", order.get("proId"));
		assertEquals("03", order.get("orderType"));
		assertEquals("02", order.get("status"));
		// not started yet, and over: the button refuses
		IntergralExchange soon = loaded(detailIntent("PT0002", "4", "PT"));
		assertEquals("活动未开始", text(soon, R.id.btn_exchange_intergral));
		IntergralExchange over = loaded(detailIntent("PT0003", "1", "PT"));
		assertEquals("已结束", text(over, R.id.btn_exchange_intergral));
		click(over, R.id.btn_exchange_intergral);
		assertNull(nextStarted(over));
	}

	@Test
	public void exchangingTwoChargesTwiceThePointsOnServerAndScreen() throws Exception {
		MainActivity main = login("13800138000", "123456");
		IntergralExchange d = loaded(detailIntent("JF0001", "1", null));
		click(d, R.id.btn_exchange_intergral);
		IntergralExchangGoods form = follow(d, IntergralExchangGoods.class);
		waitUntil("the product and the address", () -> text(form, R.id.tv_buyDetails_personNum).startsWith("已兑换")
				&& field(form, "userAddress") != null);
		assertEquals("火锅50元代金券", text(form, R.id.tv_buyDetails_goods_title));
		assertEquals("500", text(form, R.id.my_buyDetails_intergalDetial));
		click(form, R.id.btn_countAdd);
		assertEquals("2", text(form, R.id.tv_count));
		click(form, R.id.tv_exchange);
		dialogButton("确定");
		waitUntil("the order placed", form::isFinishing);
		assertEquals("300", StandInServer.table("members").get(0).get("memberIntegral"));
		Map<String, String> order = lastOrder();
		assertEquals("2", order.get("tradeNum"));
		assertEquals("200", order.get("conPoints"));
		OrderDetail detail = follow(form, OrderDetail.class);
		waitUntil("the order", () -> text(detail, R.id.tv_my_order_money).equals("积分200"));
		assertEquals("数量：2", text(detail, R.id.order_detail_number));
		// the points the app shows
		click(main, R.id.ly_menu2);
		click(main, R.id.ly_menu4);
		assertEquals("300", text(main, R.id.tv_intergral));
	}

	@Test
	public void shortPointsAreRefusedByTheFormAndByTheServer() throws Exception {
		// 3 points for a 30-point product: the form refuses
		login("15900000001", "654321");
		IntergralExchangGoods poor = launch(IntergralExchangGoods.class, formIntent("JF0004"));
		waitUntil("the product", () -> text(poor, R.id.tv_buyDetails_personNum).startsWith("已兑换"));
		click(poor, R.id.tv_exchange);
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Sorry,积分不足..."));
		int orders = StandInServer.table("orders").size();
		// 500 points for 2 of a 300-point product: the server refuses, nothing is charged
		login("13800138000", "123456");
		IntergralExchangGoods form = launch(IntergralExchangGoods.class, formIntent("JF0003"));
		waitUntil("the product and the address", () -> text(form, R.id.tv_buyDetails_personNum).startsWith("已兑换")
				&& field(form, "userAddress") != null);
		click(form, R.id.btn_countAdd);
		click(form, R.id.tv_exchange);
		dialogButton("确定");
		waitUntil("the refusal", () -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, StandInServer.table("orders").size());
		assertEquals("500", StandInServer.table("members").get(0).get("memberIntegral"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void exchangeAgainFromAPointsThemeOrder() throws Exception {
		login("13800138000", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class);
		open.putExtra("orderId", "20151231100001");
		open.putExtra("status", "02");
		open.putExtra("orderType", "01");
		OrderDetail detail = launch(OrderDetail.class, open);
		waitUntil("the order", () -> text(detail, R.id.tv_order_title).equals("冬季温泉积分专场"));
		assertEquals("再次兑换", text(detail, R.id.tv_detailsOrder_buyagain));
		click(detail, R.id.tv_detailsOrder_buyagain);
		IntergralExchangGoods2 again = follow(detail, IntergralExchangGoods2.class);
		assertEquals("冬季温泉积分专场", text(again, R.id.tv_buyDetails_goods_title));
		assertEquals("200", text(again, R.id.tv_buyDetails_score));
		assertEquals("500", text(again, R.id.my_buyDetails_intergalDetial));
		waitUntil("the address", () -> field(again, "userAddress") != null);
		click(again, R.id.tv_exchange);
		dialogButton("确定");
		waitUntil("the order placed", again::isFinishing);
		assertEquals("300", StandInServer.table("members").get(0).get("memberIntegral"));
		assertEquals("TP0001", lastOrder().get("proId"));
		assertEquals(OrderDetail.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void ticketDetailDeletesTheTicketAndTheListReloads() {
		login("13800138000", "123456");
		MyTicket tickets = launch(MyTicket.class, new Intent(RuntimeEnvironment.getApplication(), MyTicket.class));
		ListView list = (ListView) tickets.findViewById(R.id.user_ticket_listview);
		waitUntil("the unused tickets", () -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		Intent open = nextStarted(tickets);
		MyTicketExchange ticket = launch(MyTicketExchange.class, open);
		waitUntil("the ticket", () -> text(ticket, R.id.tv_businessName).equals("温泉满200减50券"));
		click(ticket, R.id.btn_my_ticke_delete);
		dialogButton("确定");
		waitUntil("the ticket deleted", ticket::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("05", order("20151231110001").get("status"));
		shadowOf(tickets).receiveResult(open, shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());
		waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 1);
		assertEquals("火锅8折优惠券", ((Map<?, ?>) list.getAdapter().getItem(0)).get("proName"));
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in from the user tab as a member does; the main screen stays on that tab. */
	private static MainActivity login(String phone, String password) {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_login);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.ed_login_username, phone);
		type(login, R.id.ed_login_password, password);
		click(login, R.id.tv_commit_login);
		waitUntil("logged in", login::isFinishing);
		return main;
	}

	/** The intent a product row opens the detail with (sixTowProType as the card and shop screens send it). */
	private static Intent detailIntent(String proId, String businessId, String proType) {
		Bundle bundle = new Bundle();
		bundle.putString("businessId", businessId);
		bundle.putString("proId", proId);
		bundle.putString("img", proId.toLowerCase() + ".jpg");
		if (proType != null) {
			bundle.putString("sixTowProType", proType);
		}
		return new Intent(RuntimeEnvironment.getApplication(), IntergralExchange.class).putExtra("BusinessID", bundle);
	}

	/** The detail with its product, store and the member's address loaded. */
	private static IntergralExchange loaded(Intent intent) {
		IntergralExchange d = launch(IntergralExchange.class, intent);
		waitUntil("the detail", () -> text(d, R.id.tv_businessName).length() > 0 && text(d, R.id.tv_business).length() > 0
				&& d.haveAddress);
		return d;
	}

	/** The points order form as the detail opens it, for a product as the detail read it. */
	private static Intent formIntent(String proId) {
		IntergralExchange d = loaded(detailIntent(proId, "", null));
		click(d, R.id.btn_exchange_intergral);
		return nextStarted(d);
	}

	private static void dialogButton(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		View b = findText(dialog.getWindow().getDecorView(), label);
		assertNotNull("no button " + label, b);
		b.performClick();
		idle(100);
	}

	private static View findText(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = findText(((ViewGroup) v).getChildAt(i), label);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static String texts(Dialog dialog) {
		StringBuilder out = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Map<String, String> lastOrder() {
		java.util.List<Map<String, String>> orders = StandInServer.table("orders");
		return orders.get(orders.size() - 1);
	}

	private static Map<String, String> order(String id) {
		for (Map<String, String> o : StandInServer.table("orders")) {
			if (id.equals(o.get("orderId"))) {
				return o;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static String name(ListView list, int row) {
		return ((Map<String, String>) list.getAdapter().getItem(row)).get("proName");
	}

	/** Opens a filter button's popup and taps a row of its list. */
	private static void pick(Activity a, int button, int position) {
		a.findViewById(button).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = find(content, ListView.class);
		lv.performItemClick(null, position, position);
		idle(100);
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
