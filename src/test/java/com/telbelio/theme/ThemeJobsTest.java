/*
 * Drives the theme tab of MainActivity and the theme screens it leads to, checking what each
 * screen shows against what StandInServer answers and what orders it stores. Each test launches
 * screens, clicks views by id, follows the started intent into the next activity, and polls with
 * waitUntil for replies that arrive on other threads before it asserts. The detail helper opens
 * one theme row and returns only once the theme's dates, its product list and, for a logged-in
 * member, the address have arrived, so callers can click at once. Order checks read the newest
 * order row through lastOrder and compare chosen fields joined by slashes.
 */
package com.telbelio.theme;

import static com.telbelio.offers.OffersJobsTest.dialogText;
import static com.telbelio.offers.OffersJobsTest.fields;
import static com.telbelio.offers.OffersJobsTest.lastOrder;
import static com.telbelio.offers.OffersJobsTest.pages;
import static com.telbelio.offers.OffersJobsTest.pick;
import static com.telbelio.offers.OffersJobsTest.shows;
import static com.telbelio.offers.OffersJobsTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.AppTestBase;
import com.telbelio.config.MData;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SplashActivity;
import com.telbelio.main.ThemeItemExchange;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.ConmentUserAddressActivity2;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.MyRedBagActivity2;
import com.telbelio.user.MyTicket;
import com.telbelio.user.OrderDetail;

/** The theme tab, a theme's detail and products, buying a theme with money, points or for free. */
public class ThemeJobsTest extends AppTestBase {

	@Test
	public void themeTabListsTheThemesRefreshesAndPagesThenOpensOne() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu3);
		ListView lv = (ListView) main.findViewById(R.id.lv_theme);
		// The list is filled from a reply on another thread, so its count is polled rather than
		// read at once; the test expects exactly three themes.
		waitUntil("the themes", () -> lv.getCount() == 3);
		shows(main, "冬季温泉积分专场\n积分畅享温泉与景区好礼", "周末酒店特惠\n精选酒店周末特价", "温泉优惠券免费领");
		ViewGroup ptr = (ViewGroup) main.findViewById(R.id.theme_refresh);
		// The pull-to-refresh layout's first child is the scrolled content, whose translation
		// returns to 0 once a pull has been handled.
		ViewGroup sv = (ViewGroup) ptr.getChildAt(0);
		pull(ptr, true);
		// The count must still be three after the refresh, so the refresh replaces the rows
		// instead of adding to them.
		waitUntil("the refresh", () -> sv.getTranslationY() == 0 && lv.getCount() == 3);
		// Scrolling by the inner content's full height puts the view at its end, where the second
		// pull asks for the next page.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		pull(ptr, false);
		waitUntil("the next page", () -> sv.getTranslationY() == 0);
		// The next page adds no rows to the three already shown.
		assertEquals(3, lv.getCount());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// Row 1 is the second theme, and the detail screen started for it carries its id in the
		// tpId extra.
		assertEquals("TP0002", follow(main, ThemeDetailActivity.class).getIntent().getStringExtra("tpId"));
	}

	@Test
	public void themeDetailShowsTheThemeByTypeAndTheFreeThemeIsOrderedAtOnce() {
		// Nobody is logged in here, so MData.USERID is empty and detail does not wait for an
		// address.
		launch(SplashActivity.class); // the start, with no member logged in
		// Position 1 is the theme sold for money, with a price and a buy button; position 0 is the
		// points theme, with points and an exchange button.
		ThemeDetailActivity pt = detail(launch(MainActivity.class), 1);
		shows(pt, "周末酒店特惠", "精选酒店周末特价", "¥99", "有效期:2015-11-01至2099-12-31", "酒店特惠大床房", "立即购买");
		ThemeDetailActivity jf = detail(launch(MainActivity.class), 0);
		shows(jf, "200积分", "立即兑换", "温泉单人票", "大佛纪念品");
		// The banner gets its two pages only after its images are answered, hence the wait.
		waitUntil("the banner", () -> pages(jf.findViewById(R.id.banner_theme_detail)) == 2);
		// Buying while logged out gives the login toast and starts LoginActivity, which follow
		// then takes up.
		click(pt, R.id.sixtowcard_free_get_btn);
		assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
		logIn(follow(pt, LoginActivity.class), "13800138000", "123456");
		// Position 2 is the free theme: its price text reads free instead of an amount.
		ThemeDetailActivity yh = detail(launch(MainActivity.class), 2);
		assertEquals("免费获取", text(yh, R.id.theme_tv_money));
		click(yh, R.id.sixtowcard_free_get_btn);
		tapDialog("确定");
		// The screen finishes only after the order reply, so finishing marks the order as stored.
		waitUntil("the free order", yh::isFinishing);
		assertEquals("获取成功！", ShadowToast.getTextOfLatestToast());
		// Member 1 ordered TP0003 once, with orderType and payType both 03, to the default address
		// of 小明.
		assertEquals("1/TP0003/03/03/1/小明/四川省 成都市 武侯区 锦里古街1号",
				fields(lastOrder(), "memberId", "proId", "orderType", "payType", "tradeNum", "consignee", "address"));
		// nothing to pay: it is stored paid and listed among the unused tickets
		MyTicket tickets = launch(MyTicket.class, new Intent(RuntimeEnvironment.getApplication(), MyTicket.class));
		ListView list = (ListView) tickets.findViewById(R.id.user_ticket_listview);
		// The adapter is set only when the reply arrives, hence the null check; three rows include
		// the ticket of the order just stored.
		waitUntil("the theme's ticket", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void themeProductShowsItsDetailAndBuysThroughTheOrderForm() {
		ThemeDetailActivity td = detail(loggedIn(), 1);
		ListView lv = (ListView) td.findViewById(R.id.theme_detail_listview);
		// The first product of the money theme, passing its position as both position and id.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ThemeItemExchange item = follow(td, ThemeItemExchange.class);
		// Four separate replies must arrive: the product's price, the shop's hours, the comment
		// count, and the private haveAddress flag read by reflection.
		waitUntil("the product, shop, comments and address", () -> texts(item).contains("¥199")
				&& texts(item).contains("全天") && texts(item).contains("2人评价")
				&& ReflectionHelpers.<Boolean>getField(item, "haveAddress"));
		shows(item, "酒店特惠大床房", "¥399", " 有效期 : 2015-11-01~2099-12-31", "天府花园酒店", "成都市青羊区人民南路1号", "2人评价");
		// The comment text appears only after the more-comments view is tapped.
		click(item, R.id.view_more_comment);
		shows(item, "特惠价很划算");
		click(item, R.id.intregral_detail_commet_share);
		// OnekeyShare.SHARES records every share in order, so the last entry is the one this click
		// made.
		assertEquals("酒店特惠大床房", OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getTitle());
		click(item, R.id.btn_exchange_intergral);
		FavrobleExchangGoodsVolley form = follow(item, FavrobleExchangGoodsVolley.class);
		// The form shows the product, the default consignee and ¥199, the lower of the two prices
		// the product screen shows.
		waitUntil("the order form", () -> text(form, R.id.tv_buyDetails_goods_title).equals("酒店特惠大床房")
				&& text(form, R.id.tv_consignee).equals("小明") && text(form, R.id.tv_realityPay_detail).equals("￥199"));
	}

	@Test
	public void buyingAThemeWithMoneyStoresTheChosenAddressQuantityAndShownAmount() {
		ThemeDetailActivity td = detail(loggedIn(), 1);
		click(td, R.id.sixtowcard_free_get_btn);
		// On a money theme the buy button opens ThemeExchangGoodsVolley rather than the points
		// form.
		ThemeExchangGoodsVolley form = follow(td, ThemeExchangGoodsVolley.class);
		waitUntil("the default address", () -> text(form, R.id.tv_consignee).equals("小明"));
		assertEquals("周末酒店特惠/￥99", text(form, R.id.tv_buyDetails_goods_title) + "/" + text(form, R.id.tv_realityPay_detail));
		click(form, R.id.buygoods_address_ll);
		// Row 1 of the address list is the member's second address, the one to 小明妈妈.
		pick(form, ConmentUserAddressActivity2.class, R.id.lv_address, 1);
		// a red packet whose quota the price does not reach is refused
		click(form, R.id.rl_redbag);
		// The red packet list is started for a result; its intent is launched directly so its rows
		// can be tapped.
		MyRedBagActivity2 red = launch(MyRedBagActivity2.class, shadowOf(form).peekNextStartedActivityForResult().intent);
		ListView reds = (ListView) red.findViewById(R.id.redbag_list);
		waitUntil("the red packets", () -> reds.getCount() == 2);
		reds.performItemClick(reds.getChildAt(1), 1, 1);
		// Row 1's packet needs a higher price than this order reaches, so it is refused and
		// nothing is returned.
		assertEquals("该红包不能使用", ShadowToast.getTextOfLatestToast());
		pick(form, MyRedBagActivity2.class, R.id.redbag_list, 0);
		click(form, R.id.btn_countAdd);
		// With two items at 99 the order is 198, and the chosen packet from row 0 takes 10 off:
		// 198 - 10 = 188.00 to pay.
		assertEquals("小明妈妈/2/188.00", text(form, R.id.tv_consignee) + "/" + text(form, R.id.tv_count) + "/"
				+ text(form, R.id.tv_realityPay_detail));
		click(form, R.id.btn_commitOrder);
		tapDialog("确定");
		waitUntil("the order", form::isFinishing);
		String orderId = lastOrder().get("orderId");
		// The stored order keeps the full 198.00 and the 188.00 paid apart, with redId 1 for the
		// packet used.
		assertEquals("TP0002/02/2/小明妈妈/四川省 成都市 青羊区 人民南路2号/198.00/188.00/1", fields(lastOrder(), "proId",
				"orderType", "tradeNum", "consignee", "address", "orderMoney", "payMoney", "redId"));
		OrderDetail detail = follow(form, OrderDetail.class);
		waitUntil("the order shown", () -> text(detail, R.id.tv_orderdetails_num).equals(orderId));
		// The order is stored unpaid, so its detail offers to pay now.
		assertEquals("立即支付", text(detail, R.id.tv_detailsOrder_buyagain));
	}

	@Test
	public void buyingAThemeWithNoDefaultAddressOrdersToTheAddressShown() {
		loggedIn();
		// With the first address no longer default, the form falls back to the first address in
		// the list, and the order goes there.
		StandInServer.table("addresses").get(0).put("isDefult", "0");
		ThemeExchangGoodsVolley form = launch(ThemeExchangGoodsVolley.class, new Intent().putExtra("img", "tp0002.png")
				.putExtra("proPrice", "99").putExtra("tpId", "TP0002").putExtra("themeName", "周末酒店特惠"));
		waitUntil("the first address", () -> text(form, R.id.tv_consignee).equals("小明"));
		click(form, R.id.btn_commitOrder);
		tapDialog("确定");
		waitUntil("the order", form::isFinishing);
		assertEquals("TP0002/小明/四川省 成都市 武侯区 锦里古街1号", fields(lastOrder(), "proId", "consignee", "address"));
	}

	@Test
	public void buyingAThemeWithPointsChargesItsPointsForTheQuantity() {
		MainActivity main = loggedIn();
		ThemeDetailActivity td = detail(main, 0);
		click(td, R.id.sixtowcard_free_get_btn);
		ThemeIntergralExchangGoods form = follow(td, ThemeIntergralExchangGoods.class);
		// The form starts with the theme's title, its 200 points each, and the member's 500
		// points.
		assertEquals("冬季温泉积分专场/200/500", text(form, R.id.tv_buyDetails_goods_title) + "/"
				+ text(form, R.id.tv_buyDetails_score) + "/" + text(form, R.id.my_buyDetails_intergalDetial));
		waitUntil("the product and address", () -> texts(form).contains("已兑换10/100")
				&& ReflectionHelpers.getField(form, "userAddress") != null);
		// Orders are counted first, so the check below proves the refused try stored nothing and
		// the accepted one stored exactly one.
		int orders = StandInServer.table("orders").size();
		// three cost 600 of the member's 500 points: refused
		click(form, R.id.btn_countAdd);
		click(form, R.id.btn_countAdd);
		click(form, R.id.tv_exchange);
		assertTrue(dialogText().contains("Sorry,积分不足..."));
		tapDialog("确定");
		// Back to two items: 2 × 200 = 400, within the 500 points.
		click(form, R.id.btn_countCut);
		click(form, R.id.tv_exchange);
		tapDialog("确定");
		waitUntil("the order", form::isFinishing);
		assertEquals(orders + 1, StandInServer.table("orders").size());
		assertEquals("TP0001/01/2/400/小明", fields(lastOrder(), "proId", "orderType", "tradeNum", "conPoints", "consignee"));
		// The member's balance drops by the order's points: 500 - 400 = 100.
		assertEquals("100", StandInServer.table("members").get(0).get("memberIntegral"));
		OrderDetail detail = follow(form, OrderDetail.class);
		waitUntil("the order shown", () -> texts(detail).contains("积分400"));
		shows(detail, "数量：2");
		click(main, R.id.ly_menu4);
		// The user tab reads the same lowered balance.
		assertEquals("100", text(main, R.id.tv_intergral));
	}

	@Test
	public void themePointsProductOpensWithItsBundle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeIntergralExchange.class);
		Bundle bundle = new Bundle();
		bundle.putString("businessId", "6");
		bundle.putString("proId", "JF0003");
		// The screen reads its businessId and proId from a Bundle under the BusinessID key, not
		// from plain extras.
		intent.putExtra("BusinessID", bundle);
		ThemeIntergralExchange t = launch(ThemeIntergralExchange.class, intent);
		waitUntil("the product, store and comments", () -> texts(t).contains("积分300") && texts(t).contains("09:00-23:00")
				&& texts(t).contains("1人评论"));
		shows(t, "温泉单人票", "¥128", " 有效期 : 2015-11-01~2099-12-31", "富乐山温泉", "1人评论");
		click(t, R.id.view_more_comment);
		shows(t, "泡温泉很舒服");
	}

	/**
	 * Logs in through the user tab's login link and returns the same MainActivity, so callers go
	 * on using its tabs as a member.
	 */
	private static MainActivity loggedIn() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_login);
		logIn(follow(main, LoginActivity.class), "13800138000", "123456");
		return main;
	}

	/** The theme tab's row at position, opened, with its theme, its products and the member's address answered. */
	private static ThemeDetailActivity detail(MainActivity main, int position) {
		click(main, R.id.ly_menu3);
		ListView lv = (ListView) main.findViewById(R.id.lv_theme);
		waitUntil("the themes", () -> lv.getCount() == 3);
		// The row's position is passed as both position and id.
		lv.performItemClick(lv.getChildAt(position), position, position);
		ThemeDetailActivity td = follow(main, ThemeDetailActivity.class);
		View products = td.findViewById(R.id.theme_detail_listview);
		// Only a logged-in member has an address to load, so haveAddress is awaited only when
		// MData.USERID holds an id.
		boolean member = MData.USERID != null && !MData.USERID.isEmpty();
		waitUntil("the theme", () -> text(td, R.id.theme_tv_beginDt_endDt).length() > 0
				&& ((ListView) products).getCount() > 0 && (!member || ReflectionHelpers.<Boolean>getField(td, "haveAddress")));
		return td;
	}
}
