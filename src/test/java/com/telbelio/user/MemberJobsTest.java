/*
 * Drives the remaining user-tab screens through Robolectric and checks them against
 * StandInServer's tables, and holds the static helpers loggedIn, row, has and record that other
 * tests in the package import. loggedIn logs in through the real LoginActivity and then cycles the
 * main activity's lifecycle as on returning from the login screen; entry builds on it to open one
 * item of the user tab. row and has search visible rows' view trees for an exact text, and record
 * searches a StandInServer table by one field. Tests poll with waitUntil, since the screens fill
 * their lists after returning from start.
 */
package com.telbelio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.AppTestBase;
import com.telbelio.integral.GetIntergralActivity;
import com.telbelio.integral.IntegralMoreActivity;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.BuyGoodsDetailsActivity;
import com.telbelio.main.ConmentOrderActivity;
import com.telbelio.main.DetailsOrderActivity;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.MainActivity;
import com.telbelio.main.MakeIntegral;
import com.telbelio.main.PaymentOrderDateActivity;
import com.telbelio.main.R;
import com.telbelio.standin.StandInServer;

/** Prizes, older order screens, points, red packets, messages, feedback, bank cards. */
public class MemberJobsTest extends AppTestBase {

	/** The user tab of MainActivity, logged in through LoginActivity as the member does. */
	static MainActivity loggedIn(String phone, String psw) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// Opens the user tab, then its login link.
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_login);
		logIn(follow(main, LoginActivity.class), phone, psw);
		// The main activity is paused, stopped, restarted and resumed as when the login screen
		// closes, and given 200 ms to run what that triggers.
		c.pause().stop().restart().start().resume();
		idle(200);
		return main;
	}

	/** The entry of the user tab, opened. */
	private static <T extends Activity> T entry(int id, Class<T> cls) {
		// Every entry is opened as the same member, whose records the tests expect.
		MainActivity main = loggedIn("13800138000", "123456");
		click(main, id);
		return follow(main, cls);
	}

	/** The shown row of a list that has a view with that text, or null. */
	static View row(Activity a, int list, String text) {
		ListView lv = (ListView) a.findViewById(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (has(lv.getChildAt(i), text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	static boolean has(View v, String text) {
		// Matches the whole text exactly, not a part of it, in the view or any descendant.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The stand-in's record of a kind with that value, or null. */
	static Map<String, String> record(String kind, String key, String value) {
		for (Map<String, String> m : StandInServer.table(kind)) {
			// value must not be null; a record lacking the key simply does not match, and the
			// first match is returned.
			if (value.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}

	private static void tap(Activity a, int list, String text) {
		ListView lv = (ListView) a.findViewById(list);
		View r = row(a, list, text);
		// The row's adapter position comes from getPositionForView, so the click reaches the
		// list's item listener as a real tap would.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		idle(100);
	}

	private static int rows(Activity a, int list) {
		// Counts every adapter item, including rows not laid out, unlike row.
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** A screen nothing opens: registered, and started. */
	private static <T extends Activity> T opens(Class<T> cls) throws Exception {
		// getActivityInfo throws NameNotFoundException when the activity is not declared in the
		// manifest.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
		return launch(cls);
	}

	@Test
	public void prizesRefreshAndOpenTheirOrderAndVoucher() {
		MyJiangpingDetailActivity prizes = entry(R.id.tv_jiangping, MyJiangpingDetailActivity.class);
		waitUntil("prizes", () -> row(prizes, R.id.list_myjiangping_details, "保温杯") != null);
		assertNull(row(prizes, R.id.list_myjiangping_details, "火锅代金券"));
		idle(1000); // the same list is asked for twice on start (onCreate, onResume); let both answer
		// Copies an existing prize order into a new record, changing its id, product and date, and
		// appends it to the table.
		Map<String, String> won = new LinkedHashMap<String, String>(record("orders", "orderId", "20151227100001"));
		won.put("orderId", "20160101100001");
		won.put("proId", "JP0004");
		won.put("createDate", "2016-01-01 10:00:01");
		StandInServer.table("orders").add(won);
		// Pulling the refresh view reloads the list, which must then show both prizes.
		pull(prizes.findViewById(R.id.refresh_view2), true);
		waitUntil("refreshed", () -> row(prizes, R.id.list_myjiangping_details, "温泉门票") != null);
		assertEquals(2, rows(prizes, R.id.list_myjiangping_details));

		tap(prizes, R.id.list_myjiangping_details, "保温杯");
		MyJiangOrderDetailActivity order = follow(prizes, MyJiangOrderDetailActivity.class);
		waitUntil("prize order", () -> text(order, R.id.tv_orderdetails_num).equals("20151227100001"));
		assertEquals("保温杯", text(order, R.id.tv_order_title));
		click(order, R.id.details_order_checkresult);
		CheckResultActivity voucher = follow(order, CheckResultActivity.class);
		assertEquals("保温杯", text(voucher, R.id.ckeckresult_name));
		// The voucher screen shows the prize name and its consumption code.
		assertEquals("消费码：100000000009", text(voucher, R.id.ckeckresult_vercode));
		waitUntil("vouchers", () -> ((ListView) voucher.findViewById(R.id.erweima_listv)).getAdapter() != null);
		assertEquals(1, rows(voucher, R.id.erweima_listv));
	}

	@Test
	public void olderOrderScreensOpenWithTheirCallersExtras() {
		Intent buy = new Intent().putExtra("memberId", "1").putExtra("proId", "PT0003");
		BuyGoodsDetailsActivity form = launch(BuyGoodsDetailsActivity.class, buy);
		waitUntil("product", () -> text(form, R.id.tv_buyDetails_goods_title).equals("火锅双人套餐"));
		waitUntil("default address", () -> text(form, R.id.tv_consignee_address).equals("四川省 成都市 武侯区 锦里古街1号"));
		assertEquals("￥168", text(form, R.id.tv_buyDeatils_goodsd_price));
		click(form, R.id.btn_countCut);
		// The count starts at 1 and cannot go lower; two increments and a decrement then give 1 →
		// 2 → 3 → 2.
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		click(form, R.id.btn_countAdd);
		click(form, R.id.btn_countAdd);
		click(form, R.id.btn_countCut);
		assertEquals("2", text(form, R.id.tv_count));
		// a member with no address gets the form without a consignee
		BuyGoodsDetailsActivity bare = launch(BuyGoodsDetailsActivity.class, new Intent().putExtra("memberId", "3").putExtra("proId", "PT0003"));
		waitUntil("product", () -> text(bare, R.id.tv_buyDetails_goods_title).equals("火锅双人套餐"));
		idle(500);
		assertEquals("", text(bare, R.id.tv_consignee_address));
		// The payment-and-delivery screen opens and its back view closes it.
		click(form, R.id.rl_PayandDelivery);
		click(follow(form, PaymentOrderDateActivity.class), R.id.iv_back);
		// Submitting opens the order-details screen, whose back view finishes it.
		click(form, R.id.btn_commitOrder);
		DetailsOrderActivity details = follow(form, DetailsOrderActivity.class);
		click(details, R.id.iv_detailsOrder_back);
		assertTrue(details.isFinishing());
		ConmentOrderActivity comment = launch(ConmentOrderActivity.class,
				new Intent().putExtra("orderId", "20151227100001"));
		click(comment, R.id.iv_conment_order_back);
		assertTrue(comment.isFinishing());
	}

	@Test
	public void myPointsShowsPointsProductsAndItsWaysOn() throws Exception {
		MyIntergral points = entry(R.id.tv_myintegral, MyIntergral.class);
		// Shown as soon as the screen opens, with no wait.
		assertEquals("500", text(points, R.id.my_intergalDetial));
		waitUntil("points products", () -> row(points, R.id.list_myIntergral_details, "温泉单人票") != null);
		// Only points products are listed.
		assertNull(row(points, R.id.list_myIntergral_details, "青城山门票"));
		tap(points, R.id.list_myIntergral_details, "温泉单人票");
		// Tapping a product opens the exchange screen with its id in the "BusinessID" bundle.
		assertEquals("JF0003", follow(points, IntergralExchange.class).getIntent().getBundleExtra("BusinessID").getString("proId"));
		click(points, R.id.tv_haveMore_integral);
		follow(points, MakeIntegral.class);
		click(points, R.id.lv_recommendgoods);
		follow(points, IntegralMoreActivity.class);

		// The older points screen sends its "more points" entry to GetIntergralActivity.
		UserMyIntergralActivity other = opens(UserMyIntergralActivity.class);
		click(other, R.id.tv_haveMore_integral);
		follow(other, GetIntergralActivity.class);
	}

	@Test
	public void redPacketsListByTabAndOneWhoseQuotaThePriceReachesIsDeducted() throws Exception {
		MyRedBagActivity2 bag = entry(R.id.tv_myRedPacket, MyRedBagActivity2.class);
		waitUntil("unused", () -> row(bag, R.id.redbag_list, "酒店红包") != null);
		// The unused tab lists two packets; the invalid tab also lists two.
		assertEquals(2, rows(bag, R.id.redbag_list));
		click(bag, R.id.user_redbag_invalid1);
		waitUntil("invalid", () -> row(bag, R.id.redbag_list, "双十二红包") != null);
		assertNotNull(row(bag, R.id.redbag_list, "已用红包"));
		assertEquals(2, rows(bag, R.id.redbag_list));

		Map<String, String> product = new HashMap<String, String>();
		product.put("proId", "PT0003");
		product.put("memberId", "1");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(product);
		// The form takes its product as a Serializable list of maps under "product".
		Intent order = new Intent().putExtra("product", (Serializable) list);
		FavrobleExchangGoodsVolley form = launch(FavrobleExchangGoodsVolley.class, order);
		waitUntil("price", () -> text(form, R.id.tv_realityPay_detail).equals("￥98"));
		click(form, R.id.rl_redbag);
		// The red packet row starts the picker; the test launches it with that intent.
		Intent pick = nextStarted(form);
		MyRedBagActivity2 picker = launch(MyRedBagActivity2.class, pick);
		waitUntil("packets", () -> row(picker, R.id.redbag_list, "酒店红包") != null);
		click(picker, R.id.user_redbag_invalid1);
		waitUntil("used packets", () -> row(picker, R.id.redbag_list, "已用红包") != null);
		tap(picker, R.id.redbag_list, "已用红包");
		// A used packet is refused with a toast and the picker stays open.
		assertEquals("该红包不能使用", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		click(picker, R.id.user_redbag_notuse1);
		waitUntil("packets again", () -> row(picker, R.id.redbag_list, "酒店红包") != null);
		tap(picker, R.id.redbag_list, "酒店红包");
		// The first unused packet is refused the same way.
		assertEquals("该红包不能使用", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		tap(picker, R.id.redbag_list, "新人红包");
		// The accepted packet finishes the picker; once its result reaches the form, 10 is shown
		// off and the payable falls from 98 to 88.00.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("-10", text(form, R.id.tv_redbag_money));
		assertEquals("88.00", text(form, R.id.tv_realityPay_detail));

		MyRedBagActivity all = opens(MyRedBagActivity.class);
		// The older red packet screen lists all four packets.
		waitUntil("all packets", () -> rows(all, R.id.redpackage_list) == 4);
	}

	@Test
	public void messagesOpenTheirDetail() throws Exception {
		MyMessageActivity messages = entry(R.id.tv_myMesg, MyMessageActivity.class);
		waitUntil("announcements", () -> row(messages, R.id.message_listview, "元旦积分翻倍") != null);
		// The list holds three announcements.
		assertEquals(3, rows(messages, R.id.message_listview));
		tap(messages, R.id.message_listview, "元旦积分翻倍");
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		assertEquals("元旦积分翻倍", text(detail, R.id.message_detail_title));
		assertEquals("2015-12-28 09:00:00", text(detail, R.id.message_detail_time));
		WebView content = (WebView) detail.findViewById(R.id.message_detail_content);
		// The content is loaded as HTML data into the WebView, checked through its shadow.
		assertEquals("<p>元旦期间消费积分翻倍。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		assertFalse(opens(MessageContentActivity.class).isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndStoresAText() {
		FeebBackActivity feedback = entry(R.id.tv_option, FeebBackActivity.class);
		// Text of only spaces is refused, and nothing reaches the feedback table.
		type(feedback, R.id.ed_feedback, "   ");
		click(feedback, R.id.tv_feedback_next);
		assertEquals("你还没输入你得意见呢！", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.table("feedback").isEmpty());
		type(feedback, R.id.ed_feedback, "希望多些温泉优惠");
		click(feedback, R.id.tv_feedback_next);
		waitUntil("feedback sent", feedback::isFinishing);
		assertEquals("感谢你的反馈，我们将尽最大努力去改进！", ShadowToast.getTextOfLatestToast());
		// The stored feedback carries the member id and the text.
		assertEquals("1", StandInServer.table("feedback").get(0).get("memberId"));
		assertEquals("希望多些温泉优惠", StandInServer.table("feedback").get(0).get("backCont"));
	}

	@Test
	public void bankCardsListAndTheAddFormsCheckTheirFields() {
		MyCrardBagActivity cards = entry(R.id.tv_myCardbag, MyCrardBagActivity.class);
		waitUntil("cards", () -> row(cards, R.id.item_card_listview, "中国建设银行") != null);
		// The header counts the member's cards.
		assertEquals("  我的银行卡（2）", text(cards, R.id.tv_my_bankcard));
		click(cards, R.id.rl_addCard);
		AddBankCardActivity add = follow(cards, AddBankCardActivity.class);
		// The first form checks the card holder, then the card number.
		click(add, R.id.tv_addbandCard_next);
		assertEquals("持卡人不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_cardowner_information, "小明");
		click(add, R.id.tv_addbandCard_next);
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_card_number, "6228480402564890018");
		click(add, R.id.tv_addbandCard_next);
		InputBankInformationActivity info = follow(add, InputBankInformationActivity.class);
		// The card number is passed on in the "cardNum" extra.
		assertEquals("6228480402564890018", info.getIntent().getStringExtra("cardNum"));
		// The second form checks card type, then phone.
		click(info, R.id.tv_input_bankinformation_next);
		assertEquals("卡类型不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.ed_card_type, "储蓄卡");
		click(info, R.id.tv_input_bankinformation_next);
		assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prizeScreensNothingOpensAreRegisteredAndOpen() throws Exception {
		// Logs in first, since opens launches the prize screen directly.
		loggedIn("13800138000", "123456");
		MyJiangpingActivity prizes = opens(MyJiangpingActivity.class);
		waitUntil("prizes", () -> row(prizes, R.id.list_myjiangping_details, "保温杯") != null);
		// The older prize list opens the older prize order screen.
		tap(prizes, R.id.list_myjiangping_details, "保温杯");
		MyJiangOrderActivity order = follow(prizes, MyJiangOrderActivity.class);
		waitUntil("prize order", () -> text(order, R.id.tv_order_title).equals("保温杯"));
	}
}
