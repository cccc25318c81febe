/*
 * Drives the comment screens through Robolectric and checks the results in StandInServer's
 * "orders" and "comments" tables, reusing loggedIn, row and record from MemberJobsTest. myComments
 * opens the comment screen from the user tab and waits for the waiting-to-comment list; tests
 * switch between the waiting and commented lists with the two tab views and find rows by their
 * text. Where a screen returns a result, the test launches it with the intent its caller started
 * and hands the result code and intent back with receiveResult.
 */
package com.telbelio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telbelio.user.MemberJobsTest.loggedIn;
import static com.telbelio.user.MemberJobsTest.record;
import static com.telbelio.user.MemberJobsTest.row;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.telbelio.AppTestBase;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.ConmentDetailsAcvitity;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.theme.ThemeDetailActivity;

/** My comments, commenting an order, commenting a business. */
public class CommentJobsTest extends AppTestBase {

	private static MyComment myComments() {
		// Logs in through the real login screen, then opens the comment screen from the user tab.
		MainActivity main = loggedIn("13800138000", "123456");
		click(main, R.id.tv_myComment);
		MyComment mc = follow(main, MyComment.class);
		// Waits until the waiting list holds a known order, so callers can use it at once.
		waitUntil("waiting orders", () -> row(mc, R.id.fragment_notcomment_lv, "青城山门票") != null);
		return mc;
	}

	@Test
	public void myCommentsTabsListOrdersAndOpenTheirProducts() {
		// Set before the screen loads; the commenting test shows a commented order ends with
		// status "06", so this order is expected outside the waiting list.
		record("orders", "orderId", "20151229100001").put("status", "06");
		MyComment mc = myComments();
		assertNotNull(row(mc, R.id.fragment_notcomment_lv, "KTV欢唱优惠券"));
		assertNull(row(mc, R.id.fragment_notcomment_lv, "酒店特惠大床房"));
		// The row's inner view opens the product page with a "BusinessID" bundle carrying the
		// product id and its type.
		row(mc, R.id.fragment_notcomment_lv, "青城山门票").findViewById(R.id.item_comment_ll).performClick();
		IntergralExchange product = follow(mc, IntergralExchange.class);
		Bundle b = product.getIntent().getBundleExtra("BusinessID");
		assertEquals("DZ0001", b.getString("proId"));
		assertEquals("DZ", b.getString("sixTowProType"));

		click(mc, R.id.user_commet_complet);
		waitUntil("commented orders", () -> row(mc, R.id.fragment_commentcomplet_lv, "酒店特惠大床房") != null);
		assertNull(row(mc, R.id.fragment_commentcomplet_lv, "青城山门票"));
		ListView lv = (ListView) mc.findViewById(R.id.fragment_commentcomplet_lv);
		View themeRow = row(mc, R.id.fragment_commentcomplet_lv, "周末酒店特惠");
		// The row's child index is passed as position, which equals the adapter position only
		// while the list is unscrolled.
		lv.performItemClick(themeRow, lv.indexOfChild(themeRow), 0);
		ThemeDetailActivity td = follow(mc, ThemeDetailActivity.class);
		assertEquals("TP0002", td.getIntent().getStringExtra("tpId"));

		click(mc, R.id.user_not_commet);
		waitUntil("waiting again", () -> row(mc, R.id.fragment_notcomment_lv, "KTV欢唱优惠券") != null);
	}

	@Test
	public void noWaitingOrdersShowsTheEmptyNotice() {
		// This member's orders give an empty waiting list, so the empty notice must become
		// visible.
		MainActivity main = loggedIn("15900000001", "654321");
		click(main, R.id.tv_myComment);
		MyComment mc = follow(main, MyComment.class);
		waitUntil("the empty notice", () -> mc.findViewById(R.id.not_comment_havelist).isShown());
	}

	@Test
	public void commentingAWaitingOrderMovesItToCommentedAndOntoItsBusinessPage() {
		MyComment mc = myComments();
		// The row's detail view opens the order-commenting screen.
		row(mc, R.id.fragment_notcomment_lv, "青城山门票").findViewById(R.id.item_comment_checkdetile).performClick();
		CommentOrderActivity co = follow(mc, CommentOrderActivity.class);
		waitUntil("order shown", () -> text(co, R.id.tv_coment_order_title).equals("青城山门票"));
		click(co, R.id.tv_commit_conment);
		// Empty text is refused before anything is posted.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) co.findViewById(R.id.rb_content_servicelevre)).setRating(4);
		type(co, R.id.tv_input_bankcardInformation, "山清水幽，值得再来");
		click(co, R.id.tv_commit_conment);
		waitUntil("comment posted", co::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Posting sets the order's status to "06" and stores a comment with business id, product
		// id and rating as strings.
		assertEquals("06", record("orders", "orderId", "20151223100001").get("status"));
		Map<String, String> c = record("comments", "comCont", "山清水幽，值得再来");
		assertEquals("2", c.get("businessId"));
		assertEquals("DZ0001", c.get("proId"));
		assertEquals("4", c.get("comLevel"));

		click(mc, R.id.user_commet_complet);
		waitUntil("now commented", () -> row(mc, R.id.fragment_commentcomplet_lv, "青城山门票") != null);
		click(mc, R.id.user_not_commet);
		waitUntil("waiting list", () -> row(mc, R.id.fragment_notcomment_lv, "KTV欢唱优惠券") != null);
		assertNull(row(mc, R.id.fragment_notcomment_lv, "青城山门票"));

		// The business page for the same business and product must list the new comment.
		GoosDetail gd = launch(GoosDetail.class, businessPage("2", "DZ0001"));
		waitUntil("business comments", () -> row(gd, R.id.lv_goods_detail_commentlist, "山清水幽，值得再来") != null);
	}

	/** The intent the home list builds for a business page. */
	private static Intent businessPage(String businessId, String proId) {
		// Builds a "BusinessID" bundle holding business id, product id and an empty image name.
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("businessId", businessId);
		b.putString("proId", proId);
		b.putString("proImg", "");
		i.putExtra("BusinessID", b);
		return i;
	}

	@Test
	public void commentingABusinessAsksForLoginTextAndStarsThenShowsOnItsPage() {
		// Opened without a logged-in member, so posting first asks for login.
		ActivityController<GoosDetail> gc = Robolectric.buildActivity(GoosDetail.class, businessPage("1", "YH0001")).setup();
		GoosDetail gd = gc.get();
		waitUntil("business comments", () -> row(gd, R.id.lv_goods_detail_commentlist, "锅底很香，服务热情") != null);
		click(gd, R.id.good_detail_linearmore);
		Intent asked = nextStarted(gd);
		assertEquals("1", asked.getStringExtra("businId"));
		CommentShangjiaActivity cs = launch(CommentShangjiaActivity.class, asked);
		waitUntil("business shown", () -> text(cs, R.id.tv_coment_order_title).equals("锦里老灶火锅"));
		type(cs, R.id.tv_input_bankcardInformation, "毛肚新鲜");
		click(cs, R.id.tv_commit_conment);
		assertEquals("亲，还没有登录呢", ShadowToast.getTextOfLatestToast());
		// Logging in through the login screen the commenting screen opened lets the same screen
		// post afterwards.
		logIn(follow(cs, LoginActivity.class), "15900000001", "654321");

		// With a member logged in, empty text is refused first, then a missing rating, and neither
		// stores a comment.
		type(cs, R.id.tv_input_bankcardInformation, "");
		click(cs, R.id.tv_commit_conment);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(cs, R.id.tv_input_bankcardInformation, "毛肚新鲜");
		click(cs, R.id.tv_commit_conment);
		assertEquals("评论星级不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(record("comments", "comCont", "毛肚新鲜"));
		((RatingBar) cs.findViewById(R.id.rb_content_servicelevre)).setRating(5);
		click(cs, R.id.tv_commit_conment);
		waitUntil("comment posted", cs::isFinishing);
		Map<String, String> c = record("comments", "comCont", "毛肚新鲜");
		assertEquals("1", c.get("businessId"));
		// The stored comment carries memberId "2", the id expected for the account logged in
		// above.
		assertEquals("2", c.get("memberId"));
		assertEquals("5", c.get("comLevel"));

		// The commenting screen finishes with RESULT_OK; that result is handed back to the
		// business page, whose list must then include the new comment.
		assertEquals(Activity.RESULT_OK, shadowOf(cs).getResultCode());
		shadowOf(gd).receiveResult(asked, shadowOf(cs).getResultCode(), shadowOf(cs).getResultIntent());
		waitUntil("comment on the page", () -> row(gd, R.id.lv_goods_detail_commentlist, "毛肚新鲜") != null);
	}

	@Test
	public void commentScreensNothingOpensAreRegisteredAndOpen() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
		// failing the test before either screen is launched.
		pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ComentAgainActivity.class), 0);
		pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ConmentDetailsAcvitity.class), 0);
		ComentAgainActivity again = launch(ComentAgainActivity.class);
		// The back view finishes the screen.
		click(again, R.id.iv_conmentAgain_back);
		assertTrue(again.isFinishing());
		ConmentDetailsAcvitity details = launch(ConmentDetailsAcvitity.class);
		assertNotNull(details.findViewById(R.id.tv_conment_content));
		assertFalse(details.isFinishing());
	}
}
