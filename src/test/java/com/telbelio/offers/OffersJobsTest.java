/*
 * Robolectric tests for the offers list, an offer's detail page, the purchase form with its order
 * and UnionPay payment, the 62-card zone and FavorableDetail. Each test moves between screens by
 * tapping a view and then opening the activity it started, and hands picker and payment results
 * back by hand through receiveResult. Checks read text gathered from whole view trees and the rows
 * that StandInServer's tables hold after an action, for example the last order. Logging in goes
 * through the login screen with logIn before any step that needs a member.
 */
package com.telbelio.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.AppTestBase;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.FavorableDetail;
import com.telbelio.main.Favroble;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.FavrobleExchange;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SixTowCard;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.ConmentUserAddressActivity;
import com.telbelio.user.ConmentUserAddressActivity2;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyRedBagActivity2;
import com.telbelio.user.OrderDetail;
import com.telbelio.widget.MyFocusView;
import com.unionpay.uppay.PayActivity;

/** The special offers, the 62-card zone, buying with money, and FavorableDetail. */
public class OffersJobsTest extends AppTestBase {

	@Test
	public void offersListShowsEachRowsStateRefreshesAndPagesThenOpensTheOffer() {
		Favroble fav = follow(launch(MainActivity.class), Favroble.class, R.id.ly_one);
		ListView lv = (ListView) fav.findViewById(R.id.lv_favorable);
		// The seed holds four offers for this list.
		waitUntil("the offers", () -> lv.getCount() == 4);
		idle(200);
		// on sale, not started, ended, sold out; a recycled row must not keep another row's state
		assertTrue(row(lv, 0, R.id.item_theme_time).matches("还有\\d+天结束"));
		assertEquals("马上抢", row(lv, 0, R.id.item_theme_tv_getit));
		assertTrue(row(lv, 1, R.id.item_theme_time).matches("还有\\d+天开始"));
		assertEquals("已结束", row(lv, 2, R.id.item_theme_tv_getit));
		assertEquals("已抢光", row(lv, 3, R.id.item_theme_tv_getit));
		// Three fields are joined with "/" so one assertion compares price, value and stock
		// together.
		assertEquals("199/399/剩余20份/已抢15份", row(lv, 0, R.id.item_theme_tv_price) + "/"
				+ row(lv, 0, R.id.item_theme_tv_value) + "/" + row(lv, 0, R.id.item_themetv_tranNum));
		// an offer not started yet is added: a refresh lists it, and its tap hands on its own state
		Map<String, String> later = new HashMap<>(StandInServer.table("products").get(10));
		later.put("proId", "PT0005");
		StandInServer.table("products").add(later);
		View ptr = fav.findViewById(R.id.refresh_view2);
		pull(ptr, true);
		// The refreshing child's translation returning to 0 marks the end of the pull.
		waitUntil("the refresh", () -> ((ViewGroup) ptr).getChildAt(0).getTranslationY() == 0);
		assertEquals(5, lv.getCount());
		ViewGroup sv = (ViewGroup) ((ViewGroup) ptr).getChildAt(0);
		// Scrolling by the content's height puts the view at its bottom so the pull-up loads the
		// next page, which adds nothing here.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		pull(ptr, false);
		waitUntil("the next page", () -> sv.getTranslationY() == 0);
		assertEquals(5, lv.getCount());
		lv.performItemClick(lv.getChildAt(4), 4, 4);
		Bundle b = nextStarted(fav).getBundleExtra("BusinessID");
		// The new offer's row must pass its own proId and timeType, not a recycled row's.
		assertEquals("PT0005/1", b.getString("proId") + "/" + b.getString("timeType"));
	}

	@Test
	public void offerDetailShowsTheOfferItsShopAndCommentsAndGatesTheBuyButton() {
		Favroble fav = follow(launch(MainActivity.class), Favroble.class, R.id.ly_one);
		ListView lv = (ListView) fav.findViewById(R.id.lv_favorable);
		waitUntil("the offers", () -> lv.getCount() == 4);
		for (int i = 1; i < 4; i++) {
			FavrobleExchange ex = open(fav, lv, i);
			click(ex, R.id.btn_exchange_intergral);
			// Rows 1, 2 and 3 map to toasts at index i - 1: not started, ended and sold out.
			assertEquals(new String[] { "活动未开始，很期待", "活动已过期，很遗憾", "您下手慢了，很遗憾" }[i - 1],
					ShadowToast.getTextOfLatestToast());
			// nextStarted returning null shows that the refused tap started nothing.
			assertNull(nextStarted(ex));
		}
		FavrobleExchange ex = open(fav, lv, 0);
		// Phone, comment count and banner pages arrive after the price, so all three are awaited
		// before the page is checked.
		waitUntil("the shop, comments and images", () -> texts(ex).contains("028-86660003") && texts(ex).contains("2人评价")
				&& pages(ex.findViewById(R.id.convenientBanner_integral_detail)) == 1);
		shows(ex, "酒店特惠大床房", "含双早特惠大床房", "¥199", "¥399", " 有效期 : 2015-11-01~2099-12-31", "天府花园酒店",
				"成都市青羊区人民南路1号", "全天", "2人评价");
		View comments = ex.findViewById(R.id.lv_interfral_detail_commentlist);
		click(ex, R.id.view_more_comment);
		// Each tap on view_more_comment toggles the comment list between VISIBLE and GONE.
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertTrue(texts(ex).contains("房间干净，早餐一般"));
		click(ex, R.id.view_more_comment);
		assertEquals(View.GONE, comments.getVisibility());
		click(ex, R.id.intregral_detail_commet_share);
		assertEquals("酒店特惠大床房", OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getTitle());
		click(ex, R.id.call_phone);
		assertTrue(dialogText().contains("028-86660003"));
		// The call dialog is dismissed so later lookups of the latest dialog do not find it.
		ShadowDialog.getLatestDialog().dismiss();
		click(ex, R.id.intergral_detail_location);
		assertEquals(BNDemoMainActivity.class.getName(), nextStarted(ex).getComponent().getClassName());
		click(ex, R.id.bussiness_ll);
		assertEquals("3", follow(ex, GoosDetail.class).getIntent().getBundleExtra("BusinessID").getString("businessId"));
		click(ex, R.id.detail_child_all);
		assertEquals("PT0001", follow(ex, AllHotelActivity.class).getIntent().getStringExtra("productId"));
		// logged out: to the login; a member without an address: to the addresses
		click(ex, R.id.btn_exchange_intergral);
		assertEquals("亲，您还没有登录！", ShadowToast.getTextOfLatestToast());
		// A member without an address gets a second toast and is sent to the address list.
		logIn(follow(ex, LoginActivity.class), "18612345678", "888888");
		click(ex, R.id.btn_exchange_intergral);
		assertEquals("亲，请先添加地址，再下单！", ShadowToast.getTextOfLatestToast());
		follow(ex, ConmentUserAddressActivity.class);
	}

	@Test
	public void buyingAnOfferStoresWhatTheFormShowsAndPaysThroughUnionPay() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu4);
		logIn(follow(main, LoginActivity.class, R.id.tv_login), "13800138000", "123456");
		click(main, R.id.ly_menu0);
		Favroble fav = follow(main, Favroble.class, R.id.ly_one);
		ListView lv = (ListView) fav.findViewById(R.id.lv_favorable);
		waitUntil("the offers", () -> lv.getCount() == 4);
		FavrobleExchange ex = open(fav, lv, 0);
		// Reads the private haveAddress flag; tapping before it turns true would take the
		// no-address path instead of the form.
		waitUntil("the address", () -> ReflectionHelpers.<Boolean>getField(ex, "haveAddress"));
		click(ex, R.id.btn_exchange_intergral);
		FavrobleExchangGoodsVolley form = follow(ex, FavrobleExchangGoodsVolley.class);
		waitUntil("the product and default address", () -> text(form, R.id.tv_consignee).equals("小明")
				&& text(form, R.id.tv_realityPay_detail).equals("￥199"));
		click(form, R.id.buygoods_address_ll);
		// Row 1 of the address picker is the address consigned to 小明妈妈.
		pick(form, ConmentUserAddressActivity2.class, R.id.lv_address, 1);
		// The second red packet's amount is changed before the picker loads it.
		StandInServer.table("redPackets").get(1).put("redMoney", "12.5");
		click(form, R.id.rl_redbag);
		pick(form, MyRedBagActivity2.class, R.id.redbag_list, 1);
		click(form, R.id.btn_countCut);
		// The quantity cannot go below 1.
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		click(form, R.id.btn_countAdd);
		click(form, R.id.btn_countAdd);
		// the amount to pay is the price of the quantity less the red packet
		assertEquals("小明妈妈/3/584.50", text(form, R.id.tv_consignee) + "/" + text(form, R.id.tv_count) + "/"
				+ text(form, R.id.tv_realityPay_detail));
		click(form, R.id.btn_commitOrder);
		// Submitting asks for confirmation in a dialog.
		tapDialog("确定");
		waitUntil("the order", form::isFinishing);
		Map<String, String> o = lastOrder();
		// The stored order keeps the full price 597.00 as orderMoney and 584.50 as payMoney, with
		// the picked red packet's redId.
		assertEquals("PT0001/3/小明妈妈/13900139000/四川省 成都市 青羊区 人民南路2号/597.00/584.50/2/02/01", fields(o, "proId",
				"tradeNum", "consignee", "phone", "address", "orderMoney", "payMoney", "redId", "orderType", "status"));
		OrderDetail detail = follow(form, OrderDetail.class);
		waitUntil("the order shown", () -> text(detail, R.id.tv_orderdetails_num).equals(o.get("orderId")));
		assertEquals("数量：3/小明妈妈/未支付", text(detail, R.id.order_detail_number) + "/"
				+ text(detail, R.id.tv_details_name) + "/" + text(detail, R.id.detail_tv_payStutc));
		// the UnionPay stand-in answers unpaid unless told otherwise
		pay(detail);
		assertTrue(dialogText().contains("支付失败"));
		PayActivity.setNextResult("cancel");
		pay(detail);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		PayActivity.setNextResult("success");
		pay(detail);
		assertTrue(dialogText().contains("支付成功"));
	}

	@Test
	public void anOfferOrderedWithNoDefaultAddressGoesToTheAddressShown() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu4);
		logIn(follow(main, LoginActivity.class, R.id.tv_login), "13800138000", "123456");
		// With no address marked default, the form is expected to fall back to the first address.
		StandInServer.table("addresses").get(0).put("isDefult", "0");
		Map<String, String> offer = new HashMap<String, String>();
		offer.put("proId", "PT0001");
		FavrobleExchangGoodsVolley form = launch(FavrobleExchangGoodsVolley.class,
				new Intent().putExtra("product", new java.util.ArrayList<Map<String, String>>(List.of(offer))));
		waitUntil("the first address and the price", () -> text(form, R.id.tv_consignee).equals("小明")
				&& text(form, R.id.tv_realityPay_detail).equals("￥199"));
		click(form, R.id.btn_commitOrder);
		tapDialog("确定");
		waitUntil("the order", form::isFinishing);
		assertEquals("PT0001/小明", fields(lastOrder(), "proId", "consignee"));
	}

	@Test
	public void theOfferFormCountsWhileItsPriceIsUnknown() {
		// an offer the server no longer has ("商品不存在"), so no price arrives
		Map<String, String> offer = new HashMap<String, String>();
		// PT0404 is not in the products table, so no price arrives for the form.
		offer.put("proId", "PT0404");
		offer.put("proName", "酒店特惠大床房");
		FavrobleExchangGoodsVolley form = launch(FavrobleExchangGoodsVolley.class,
				new Intent().putExtra("product", new java.util.ArrayList<Map<String, String>>(List.of(offer))));
		idle(300);
		click(form, R.id.btn_countAdd);
		// The quantity still goes from 1 to 2 without a price.
		assertEquals("2", text(form, R.id.tv_count));
	}

	@Test
	public void sixtyTwoCardZoneFiltersByTypeAreaAndSortPagesAndOpensTheProduct() {
		SixTowCard six = follow(launch(MainActivity.class), SixTowCard.class, R.id.ly_62);
		ListView lv = (ListView) six.findViewById(R.id.sixtow_listview);
		// A laid-out child is awaited as well, since row reads views, not adapter items.
		waitUntil("the cards", () -> lv.getCount() == 5 && lv.getChildCount() > 0);
		assertEquals("¥80", row(lv, 0, R.id.tv_integral));
		// choose picks by popup position: type 2 leaves two e-tickets, sort 2 orders them cheapest
		// first, area 2 leaves none.
		choose(six, R.id.pbtn_type, R.id.parent_lv, 2);
		waitUntil("e-tickets", () -> lv.getCount() == 2);
		choose(six, R.id.pbtn_sort, R.id.lv, 2);
		waitUntil("cheapest first", () -> lv.getAdapter().getCount() == 2
				&& ((Map<?, ?>) lv.getAdapter().getItem(0)).get("proName").equals("乐山大佛门票"));
		choose(six, R.id.pbtn_area, R.id.lv, 2);
		waitUntil("none in 绵阳", () -> lv.getCount() == 0);
		choose(six, R.id.pbtn_area, R.id.lv, 0);
		waitUntil("all areas and types again", () -> lv.getCount() == 5);
		View ptr = six.findViewById(R.id.refresh_sixtow);
		pull(ptr, true);
		waitUntil("the refresh", () -> lv.getTranslationY() == 0 && lv.getCount() == 5);
		// Selecting the last row brings the list's end into view so the pull-up loads the next
		// page.
		lv.setSelection(4);
		idle(100);
		pull(ptr, false);
		waitUntil("the next page", () -> lv.getTranslationY() == 0);
		assertEquals(5, lv.getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		IntergralExchange ie = follow(six, IntergralExchange.class);
		waitUntil("the product", () -> texts(ie).contains("青城山门票") && texts(ie).contains("立即抢购"));
	}

	@Test
	public void sixtyTwoCardZoneShowsOnlyTheLastFilterPickedWhileAnEarlierOneIsLoading() {
		SixTowCard six = launch(SixTowCard.class);
		ListView lv = (ListView) six.findViewById(R.id.sixtow_listview);
		waitUntil("the cards", () -> lv.getCount() == 5);
		// e-tickets, then 绵阳 before the e-tickets have come back: 绵阳 has none
		for (int[] pick : new int[][] { { R.id.pbtn_type, R.id.parent_lv }, { R.id.pbtn_area, R.id.lv } }) {
			six.findViewById(pick[0]).performClick();
			PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ListView) popup.getContentView().findViewById(pick[1])).performItemClick(null, 2, 2);
		}
		// After both answers have had time to come back, only the last pick's empty result may be
		// shown.
		idle(1000);
		assertEquals(0, lv.getCount());
	}

	@Test
	public void favorableDetailShowsTheProductItsImagesAndItsStore() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FavorableDetail.class);
		intent.putExtra("businessId", "3");
		intent.putExtra("proId", "PT0001");
		FavorableDetail fd = launch(FavorableDetail.class, intent);
		waitUntil("the product and store", () -> texts(fd).contains("酒店特惠大床房") && texts(fd).contains("全天"));
		shows(fd, "¥199", "¥399", "进行中", "/20", " 有效期 : 2015-11-01~2099-12-31", "成都市青羊区人民南路1号", "028-86660003",
				"凭券码到店使用");
		MyFocusView focus = (MyFocusView) fd.findViewById(R.id.favorable);
		// The product is expected to have one image in the focus view.
		waitUntil("the images", () -> focus.getAdapter() != null && focus.getAdapter().getCount() == 1);
	}

	// ---------------------------------------------------------------- steps (the public ones also serve theme.ThemeJobsTest)

	private static <T extends Activity> T follow(Activity from, Class<T> next, int tap) {
		click(from, tap);
		// Clicks then opens whatever activity the click started, as the given class.
		return follow(from, next);
	}

	private static FavrobleExchange open(Favroble fav, ListView lv, int position) {
		// The child index matches the adapter position only while the first row is visible.
		lv.performItemClick(lv.getChildAt(position), position, position);
		FavrobleExchange ex = follow(fav, FavrobleExchange.class);
		// The "¥" sign appears once the offer's price has been shown.
		waitUntil("the offer", () -> texts(ex).contains("¥"));
		return ex;
	}

	/** Opens the picker the form started for a result, taps its row and hands its answer back. */
	public static void pick(Activity form, Class<? extends Activity> picker, int list, int position) {
		// getNextStartedActivityForResult consumes the request, and the same intent is both given
		// to the picker and used as the key of the result.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity p = launch(picker, request);
		ListView lv = (ListView) p.findViewById(list);
		waitUntil("the choices", () -> lv.getCount() > position);
		lv.performItemClick(lv.getChildAt(position), position, position);
		shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	private static void pay(OrderDetail detail) {
		click(detail, R.id.tv_detailsOrder_buyagain);
		// peek leaves the request in place while waiting; the following get consumes it.
		waitUntil("the payment", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity payment = launch(PayActivity.class, request);
		shadowOf(detail).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		idle(100);
	}

	private static void choose(Activity a, int button, int list, int position) {
		click(a, button);
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(list)).performItemClick(null, position, position);
	}

	public static void tapDialog(String label) {
		// The label is the assertion message, so a failure names the button that was not found.
		assertTrue(label, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
		idle(100);
	}

	private static boolean tap(View v, String label) {
		// Depth-first search: the first Button whose text equals the label is clicked, and the
		// result of its performClick is returned.
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	public static String dialogText() {
		StringBuilder out = new StringBuilder();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out.toString();
	}

	public static void shows(Activity a, String... parts) {
		String shown = texts(a);
		for (String s : parts) {
			assertTrue(s, shown.contains(s));
		}
	}

	public static Map<String, String> lastOrder() {
		List<Map<String, String>> orders = StandInServer.table("orders");
		// Returns the last row appended to orders; an empty table throws
		// IndexOutOfBoundsException.
		return orders.get(orders.size() - 1);
	}

	public static String fields(Map<String, String> record, String... keys) {
		StringBuilder out = new StringBuilder();
		for (String k : keys) {
			// Values are joined with "/" and no leading slash; a missing key is written as "null",
			// as StringBuilder writes a null value.
			out.append(out.length() == 0 ? "" : "/").append(record.get(k));
		}
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v instanceof TextView) {
			// Every TextView, including subclasses such as Button, adds its text and a newline in
			// depth-first order.
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static String row(ListView lv, int position, int id) {
		// Subtracting the first visible position turns an adapter position into a child index; a
		// row that is not laid out gives null.
		return ((TextView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	public static int pages(View banner) {
		// The banner's first child's first child is taken to be its ViewPager; with no adapter the
		// count is 0.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0);
		return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}
}
