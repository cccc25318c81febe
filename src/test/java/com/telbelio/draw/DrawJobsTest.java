/*
 * Covers the lucky-draw wheel Lock_lottery and the earn-points pages against StandInServer's
 * tables. Most tests start the app through startApp and log in through the user tab when given a
 * member. Before opening the wheel, a test rewrites each named prize's probability in the
 * wheelPrizes table, so the drawn prize is fixed before the page loads. A draw taps the pointer,
 * optionally answers the dialog it raises, waits for the rotation, idles past its end and reads
 * back the angle where the pointer stops. Results are checked in the toasts, the members and
 * orders tables, the follow-up screens and the saved preferences.
 */
package com.telbelio.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.AppTestBase;
import com.telbelio.main.*;
import com.telbelio.user.*;
import com.telbelio.integral.*;
import com.telbelio.standin.StandInServer;

/** The lucky draw, its prize address, winners and records, and the earn-points pages. */
public class DrawJobsTest extends AppTestBase {

	/** Splash -> Guide -> Main, as the app starts; logged in through the user tab when a name is given. */
	private static MainActivity start(String name, String psw) {
		// A null name leaves the app logged out, which the tests use to check the login prompts.
		MainActivity main = startApp();
		if (name != null) {
			logInFromUserTab(main, name, psw);
		}
		return main;
	}

	/** The wheel from the home tab's tile, its pool loaded; each prize's probability as given (proId -> p). */
	private static Lock_lottery wheel(MainActivity main, String... pool) {
		// pool alternates proId and probability, so it must have even length; an id with no value
		// after it throws once it matches. Prizes that are not named keep their seeded
		// probability, and a call with no pool changes nothing.
		for (Map<String, String> w : StandInServer.table("wheelPrizes")) {
			for (int i = 0; i < pool.length; i += 2) {
				if (w.get("proId").equals(pool[i])) {
					w.put("probability", pool[i + 1]);
				}
			}
		}
		// The table is edited before the tile is tapped, so the page loads the new probabilities.
		// The wait for 电影票 marks the pool as loaded.
		click(main, R.id.ly_luck_lottery);
		Lock_lottery lottery = follow(main, Lock_lottery.class);
		waitUntil("the prize pool", () -> texts(lottery).contains("电影票"));
		return lottery;
	}

	/** Taps the pointer (and, when given, a button of the dialog it raises); returns the pointer's turn, once run. */
	private static RotateAnimation draw(Lock_lottery lottery, int dialogButton) throws Exception {
		View point = lottery.findViewById(R.id.iv_point);
		// Clearing the previous turn's animation makes the wait below see only the animation this
		// tap starts. Without it, a second draw would return at once with the old turn.
		point.clearAnimation();
		click(lottery, R.id.iv_point);
		// A dialogButton of 0 means no dialog is expected, as on a free draw.
		if (dialogButton != 0) {
			waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(dialogButton) != null);
			ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
		}
		waitUntil("the turn", () -> point.getAnimation() != null);
		Animation turn = point.getAnimation();
		// Idling for the animation's duration plus 300 ms lets the turn finish and the draw's
		// result handling (toast, next screen) run before the caller checks it.
		idle(turn.getDuration() + 300);
		return (RotateAnimation) turn;
	}

	private static float degrees(RotateAnimation turn) throws Exception {
		// The end angle is kept in RotateAnimation's private field mToDegrees, which is read by
		// reflection. Taking it modulo 360 drops whole turns, so an end at 1282 degrees reads as
		// 202.
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		to.setAccessible(true);
		return to.getFloat(turn) % 360;
	}

	private static void tapRow(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		// The row view is built through the adapter with no convert view, so this also works for
		// rows that are not laid out. The idle lets the click's effects run.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		idle(100);
	}

	@Test
	public void wonPrizeWithAddressBecomesPrizeOrderAndWinner() throws Exception {
		MainActivity main = start("13800138000", "123456");
		// Only JP0004 has probability 1; the other four have 0.
		Lock_lottery lottery = wheel(main, "JP0001", "0", "JP0002", "0", "JP0003", "0", "JP0004", "1", "JP0005", "0");
		for (String prize : new String[] { "智能手机", "保温杯", "火锅代金券", "温泉门票" }) {
			assertTrue(prize, texts(lottery).contains(prize));
		}
		// the free draw: the certain prize is the fourth, where the pointer stops
		assertEquals(202f, degrees(draw(lottery, 0)), 0.01);
		// After the free draw, the member's lotteryNum must read "0" in StandInServer.
		assertEquals("0", StandInServer.table("members").get(0).get("lotteryNum"));
		assertEquals("恭喜你，四等奖", ShadowToast.getTextOfLatestToast());
		LockAddressActivity address = follow(lottery, LockAddressActivity.class);

		type(address, R.id.ed_consignee, "小明");
		// 17012345678 must be refused with the invalid-phone toast, while 13800138000 is accepted
		// afterwards.
		type(address, R.id.ed_phoneNumber, "17012345678");
		click(address, R.id.detail_address_tv);
		assertEquals("你输入的手机号码不合法！", ShadowToast.getTextOfLatestToast());
		type(address, R.id.ed_phoneNumber, "13800138000");
		click(address, R.id.tv_district);
		Intent pick = nextStarted(address);
		// The district picker is launched by hand from the intent the address page started. Rows
		// 0, 0 and 3 of province, city and district give 四川省 成都市 武侯区.
		SelectCitiesDialogActivity cities = launch(SelectCitiesDialogActivity.class, pick);
		tapRow(cities, R.id.lv_province, 0);
		tapRow(cities, R.id.lv_city, 0);
		tapRow(cities, R.id.lv_district, 3);
		assertEquals(1002, shadowOf(cities).getResultCode());
		// Result code 1002 and the picker's result intent are fed back with receiveResult, which
		// delivers them to the address page as an activity result.
		shadowOf(address).receiveResult(pick, 1002, shadowOf(cities).getResultIntent());
		assertEquals("四川省 成都市 武侯区", text(address, R.id.tv_district));
		type(address, R.id.ed_detail_address, "锦里古街1号");
		click(address, R.id.detail_address_tv);
		waitUntil("the prize order", address::isFinishing);

		// The newest order row is the prize order: type 05, the won prize JP0004, member 1, and
		// the district joined to the detail address by a space.
		List<Map<String, String>> orders = StandInServer.table("orders");
		Map<String, String> order = orders.get(orders.size() - 1);
		assertEquals("05", order.get("orderType"));
		assertEquals("JP0004", order.get("proId"));
		assertEquals("1", order.get("memberId"));
		assertEquals("四川省 成都市 武侯区 锦里古街1号", order.get("address"));
		assertEquals("13800138000", order.get("phone"));

		click(lottery, R.id.tv_prize_person);
		PrizePersonActivity winners = follow(lottery, PrizePersonActivity.class);
		// The winners list must begin with the new winner, dated with the order's createDate,
		// ahead of the seeded winners.
		waitUntil("the new winner", () -> texts(winners).startsWith("中奖人员\n小明\n" + order.get("createDate") + "\n幸运大转盘\n温泉门票"));
	}

	@Test
	public void chancesThatAddUpToOneAreDrawnAmongAndNeverGiveAPrizeWithoutAChance() throws Exception {
		// Half the chance goes to JP0003 and half to JP0004. The checks rule out the stop at 276
		// degrees and the fifth-prize toast, since JP0005 has a chance of 0.
		Lock_lottery lottery = wheel(start("13800138000", "123456"),
				"JP0001", "0", "JP0002", "0", "JP0003", "0.5", "JP0004", "0.5", "JP0005", "0");
		assertNotEquals(276f, degrees(draw(lottery, 0)), 0.01);
		assertNotEquals("恭喜你，五等奖", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidDrawChargesPointsAndIsRefusedWithoutThem() throws Exception {
		// The member row is edited before login, so the app reads no free draws and 8 points.
		Map<String, String> member = StandInServer.table("members").get(0);
		member.put("lotteryNum", "0");
		member.put("memberIntegral", "8");
		MainActivity main = start("13800138000", "123456");
		Lock_lottery lottery = wheel(main, "JP0001", "0", "JP0002", "0", "JP0003", "0", "JP0004", "0", "JP0005", "0");
		// no free draw left: the dialog's paid draw costs 5 points, and nothing is won from an empty pool
		float stop = degrees(draw(lottery, R.id.huafei_chouj));
		assertEquals("3", member.get("memberIntegral"));
		assertEquals("3", lottery.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("Integral", ""));
		assertEquals("谢谢参与", ShadowToast.getTextOfLatestToast());
		// The check accepts any end angle of 36 plus a multiple of 72 (36, 108, 180, 252, 324). No
		// further screen may be started.
		assertTrue(stop % 72 == 36);
		assertNull(nextStarted(lottery));
		// The earn-points page, opened from the main screen, must show the same balance of 3.
		click(main, R.id.ly_get_integral);
		assertEquals("3", text(follow(main, MakeIntegral.class), R.id.my_intergalDetial));
		// fewer than 5 points: the stand-in refuses and the app says so
		click(lottery, R.id.iv_point);
		waitUntil("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.huafei_chouj).performClick();
		waitUntil("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ddgl_saoma_sucess_ok_tv) != null);
		assertEquals("3", member.get("memberIntegral"));
	}

	@Test
	public void wheelPageOpensLoginRulesPrizesWinnersAndRecords() {
		MainActivity main = start(null, null);
		Lock_lottery lottery = wheel(main);
		// Logged out, the pointer gives a toast and opens the login screen, and so does the
		// my-prize link. The record icon only raises a dialog.
		click(lottery, R.id.iv_point);
		assertEquals("亲，您还没有登录！", ShadowToast.getTextOfLatestToast());
		follow(lottery, LoginActivity.class);
		click(lottery, R.id.tv_my_prize);
		follow(lottery, LoginActivity.class);
		click(lottery, R.id.iv_lootery_record);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).isShown());
		click(lottery, R.id.tv_prize_person);
		PrizePersonActivity winners = follow(lottery, PrizePersonActivity.class);
		waitUntil("the winners", () -> texts(winners).contains("阿花\n2015-12-30 10:00:01\n幸运大转盘\n火锅代金券\n小明"));

		// the draw records: the member's own prize orders
		logInFromUserTab(main, "15900000001", "654321");
		lottery = wheel(main);
		click(lottery, R.id.tv_lottery_record);
		LotterRecord records = follow(lottery, LotterRecord.class);
		waitUntil("the records", () -> texts(records).contains("火锅代金券\n中奖日期：2015-12-30 10:00:01"));
		assertFalse(texts(records).contains("保温杯"));
		click(lottery, R.id.tv_my_prize);
		// Logged in, the my-prize link now opens MyJiangpingDetailActivity instead of the login
		// screen.
		follow(lottery, MyJiangpingDetailActivity.class);
	}

	@Test
	public void earnPointsPageShowsPointsProductsShareAndRows() {
		MainActivity main = start("13800138000", "123456");
		click(main, R.id.ly_get_integral);
		MakeIntegral earn = follow(main, MakeIntegral.class);
		// The logged-in member's balance of 500 is shown. The product list must include 火锅50元代金券
		// and leave out 青城山门票.
		assertEquals("500", text(earn, R.id.my_intergalDetial));
		waitUntil("the points products", () -> texts(earn).contains("火锅50元代金券"));
		assertFalse(texts(earn).contains("青城山门票"));
		// Row 0 opens IntergralExchange with proId JF0001 in the BusinessID bundle.
		tapRow(earn, R.id.list_moreIntergral_details, 0);
		Intent product = nextStarted(earn);
		assertEquals(IntergralExchange.class.getName(), product.getComponent().getClassName());
		assertEquals("JF0001", product.getBundleExtra("BusinessID").getString("proId"));
		click(earn, R.id.rl_share);
		assertTrue(OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getText().contains("我的邀请码为：M10001"));

		// rows and opens are parallel arrays: the view at each index must start the class at the
		// same index, checked one by one with nextStarted.
		int[] rows = { R.id.rl_new_giveIntergral, R.id.rl_expense, R.id.rl_expense_evaluate, R.id.rl_lucky_draw,
				R.id.rl_experience, R.id.lv_Redemptionmission };
		Class<?>[] opens = { RegisterActivity.class, Favroble.class, MyOrderActivity.class, Lock_lottery.class,
				ExperienceListActivity.class, IntegralMoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			earn.findViewById(rows[i]).performClick();
			assertEquals(opens[i].getName(), nextStarted(earn).getComponent().getClassName());
		}

		// the conversion row and the CMCC conversion screen it opens
		click(earn, R.id.rl_my_intergralExchange);
		IntergralConversion conversion = follow(earn, IntergralConversion.class);
		click(conversion, R.id.rl_cmcc_conversion);
		IntergralGot cmcc = follow(conversion, IntergralGot.class);
		assertEquals("我的积分：500", text(cmcc, R.id.tv_my_intergral));
	}

	@Test
	public void earnPointsPageWithoutLoginAsksForIt() {
		MainActivity main = start(null, null);
		click(main, R.id.ly_get_integral);
		MakeIntegral earn = follow(main, MakeIntegral.class);
		// Logged out, the balance reads 0. The evaluate row gives a toast and starts nothing, and
		// sharing without an invite code gives a toast and then the login screen.
		assertEquals("0", text(earn, R.id.my_intergalDetial));
		click(earn, R.id.rl_expense_evaluate);
		assertEquals("亲!您还没有登录呢", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(earn));
		click(earn, R.id.rl_share);
		assertEquals("邀请码为空,请登录", ShadowToast.getTextOfLatestToast());
		follow(earn, LoginActivity.class);
	}

	@Test
	public void morePointsOpensTheGainScreen() {
		// UserMyIntergralActivity is launched directly, not through the main screen. Its
		// more-points link must open GetIntergralActivity listing the +50 reward for new users.
		UserMyIntergralActivity mine = launch(UserMyIntergralActivity.class);
		click(mine, R.id.tv_haveMore_integral);
		GetIntergralActivity gain = follow(mine, GetIntergralActivity.class);
		assertTrue(texts(gain).contains("新用户注册赠送积分\n+50"));
	}
}
