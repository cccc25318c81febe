/*
 * Drives the member's order screens under Robolectric: each test logs in, opens My orders, an
 * order's detail, the voucher, cancel or ticket screen, acts on their views and then uses
 * waitUntil to hold until the asynchronous server answer arrives before asserting on list rows,
 * toasts, started intents and the server's order records. Screens are reached by following the
 * intent the previous screen started, or launched directly with the extras the orders list would
 * pass. The helpers at the end turn an orders tab into its ListView, its row count (from listMaps)
 * and a freshly built row view, and pay() hands the billing screen's result back to the detail
 * screen.
 */
package com.telbelio.user;

import static com.telbelio.integral.PointsJobsTest.dialogButton;
import static com.telbelio.integral.PointsJobsTest.field;
import static com.telbelio.integral.PointsJobsTest.lastOrder;
import static com.telbelio.integral.PointsJobsTest.login;
import static com.telbelio.integral.PointsJobsTest.order;
import static com.telbelio.integral.PointsJobsTest.pick;
import static com.telbelio.integral.PointsJobsTest.product;
import static com.telbelio.integral.PointsJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.AppTestBase;
import com.telbelio.integral.IntergralExchangGoods;
import com.telbelio.main.FavrobleExchangGoods;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.standin.StandInServer;
import com.telbelio.theme.ThemeExchangGoodsVolley;
import com.unionpay.uppay.PayActivity;

/** My orders, an order's detail, pay, cancel, delete, vouchers, buy again, my tickets. */
public class OrderJobsTest extends AppTestBase {

	@Test
	public void myOrdersFilterPageCommentOpenAndDelete() {
		// Every later row count is measured against this settled list of the member's 7 orders.
		MyOrderActivity orders = myOrders(login("13800138000", "123456"), 7);
		pick(orders, R.id.myoder_pbtn_type, 2);
		waitUntil("points orders", () -> rows(orders.mTtype) == 2);
		// Type goes back to index 0 before the state is picked, so the single remaining row is the
		// result of the state filter alone.
		pick(orders, R.id.myoder_pbtn_type, 0);
		pick(orders, R.id.myoder_pbtn_state, 3);
		waitUntil("checked orders", () -> rows(orders.mTtype) == 1);
		// refresh and load more keep the filters
		View refresh = orders.mTtype.getView().findViewById(R.id.refresh_view1);
		// true pulls down to refresh and false pulls up to load more; each wait ends when the
		// progress text leaves the screen.
		pull(refresh, true);
		waitUntil("refreshed", () -> !texts(orders).contains("正在刷新..."));
		pull(refresh, false);
		waitUntil("loaded more", () -> !texts(orders).contains("正在加载..."));
		// Still 1 row rather than 7, which shows the state filter applied to both reloads.
		assertEquals(1, rows(orders.mTtype));
		// 去评价, a tap, and delete: the order leaves the list, which keeps its filter
		View item = row(orders.mTtype, 0);
		assertEquals("已验证", ((TextView) item.findViewById(R.id.tv_tran_status)).getText());
		// Joins two TextViews, the label and the amount, e.g. "金额:" + "￥160".
		assertEquals("金额:￥160", ((TextView) item.findViewById(R.id.tv_my_order_pay)).getText() + ""
				+ ((TextView) item.findViewById(R.id.tv_my_order_money)).getText());
		item.findViewById(R.id.tv_to_comment).performClick();
		assertEquals("20151223100001", started(orders, CommentOrderActivity.class).getStringExtra("orderId"));
		// The click passes no view; position 0 opens the detail, which gets the row's status "03"
		// as an extra.
		list(orders.mTtype).performItemClick(null, 0, 0);
		assertEquals("03", started(orders, OrderDetail.class).getStringExtra("status"));
		row(orders.mTtype, 0).findViewById(R.id.iv_order_delete).performClick();
		dialogButton("确认");
		waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(orders.mTtype));
		// The deleted order is only marked "05" in the server record, not removed from it.
		assertEquals("05", order("20151223100001").get("status"));
		// the status tab: orders waiting for payment
		click(orders, R.id.tv_order_status);
		// The status tab's fragment exists only after its first opening, so orders.status is
		// null-checked before counting.
		waitUntil("unpaid orders", () -> orders.status != null && rows(orders.status) == 1);
		assertEquals("20151228115604", orders.status.listMaps.get(0).get("orderId"));
	}

	@Test
	public void unpaidOrderShowsItselfAndEachBillingAnswer() {
		login("13800138000", "123456");
		// Status "01" and order type "02" are passed the way the orders list passes them.
		OrderDetail d = detail("20151228115604", "01", "02");
		assertEquals("小明 13800138000 四川省 成都市 武侯区 锦里古街1号", text(d, R.id.tv_details_name) + " "
				+ text(d, R.id.tv_details_tel) + " " + text(d, R.id.tv_details_address));
		assertEquals("天府花园酒店 ￥199 未支付 01", text(d, R.id.tv_contentName) + " " + text(d, R.id.tv_my_order_money) + " "
				+ text(d, R.id.detail_tv_payStutc) + " " + text(d, R.id.tv_detailsOrder_paymode));
		assertEquals("取消订单", text(d, R.id.tv_detailsOrder_detele));
		// The voucher button stays hidden while the order is unpaid.
		assertFalse(d.findViewById(R.id.details_order_checkresult).isShown());
		assertEquals("立即支付", text(d, R.id.tv_detailsOrder_buyagain));
		pay(d);
		// With no result set, the billing answer leads to a dialog that has a back button.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.back));
		PayActivity.setNextResult("success");
		pay(d);
		// After setNextResult("success") the dialog offers ok, which answers with the waiting
		// toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("请耐心等待一会儿... ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderDetailBuysAgainAndCommentsByType() {
		login("13800138000", "123456");
		OrderDetail jf = detail("20151220100001", "02", "01");
		assertEquals("积分100 兑换成功", text(jf, R.id.tv_my_order_money) + " " + text(jf, R.id.detail_tv_payStutc));
		// Buy again reads the private detail list, so the test waits until it holds the product
		// before clicking.
		waitUntil("the product", () -> ((List<?>) field(jf, "detail")).size() == 1);
		click(jf, R.id.tv_detailsOrder_buyagain);
		// Order type 01 opens the points exchange screen with the product, type 02 the theme
		// screen with its tpId, and a type 04 order with status 03 offers a comment.
		assertEquals("JF0001", product(started(jf, IntergralExchangGoods.class)).get("proId"));
		OrderDetail tp = detail("20151229100001", "02", "02");
		click(tp, R.id.tv_detailsOrder_buyagain);
		assertEquals("TP0002", started(tp, ThemeExchangGoodsVolley.class).getStringExtra("tpId"));
		OrderDetail dz = detail("20151223100001", "03", "04");
		click(dz, R.id.tv_detailsOrder_comment);
		assertEquals("20151223100001", started(dz, CommentOrderActivity.class).getStringExtra("orderId"));
	}

	@Test
	public void anOrderTheServerNoLongerHasSaysSoAndBuyAgainOpensNothing() {
		// Launched without logging in and with an order id the server lacks; the answer cannot be
		// parsed, and the screen then starts nothing on buy again.
		OrderDetail d = launch(OrderDetail.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class)
				.putExtra("orderId", "20150101000000").putExtra("status", "02").putExtra("orderType", "01"));
		waitUntil("the answer", () -> "数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
		click(d, R.id.tv_detailsOrder_buyagain);
		assertNull(nextStarted(d));
	}

	@Test
	public void cancelledThenDeletedOrderLeavesRecordAndListsAlike() {
		MyOrderActivity orders = myOrders(login("13800138000", "123456"), 7);
		// The unpaid order sits at row 2 of the 7.
		assertEquals("20151228115604", orders.mTtype.listMaps.get(2).get("orderId"));
		list(orders.mTtype).performItemClick(null, 2, 2);
		OrderDetail d = follow(orders, OrderDetail.class);
		waitUntil("the order", () -> text(d, R.id.detail_tv_payStutc).equals("未支付"));
		click(d, R.id.tv_detailsOrder_detele);
		CancelOrderAcvitity cancel = follow(d, CancelOrderAcvitity.class);
		click(cancel, R.id.tv_cancel_order_commit);
		// Committing with no reason chosen is refused with a toast.
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
		click(cancel, R.id.tv_cancel_buy);
		type(cancel, R.id.ed_cancel_others, "不想要了");
		click(cancel, R.id.tv_cancel_order_commit);
		waitUntil("cancelled", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> record = order("20151228115604");
		// Tapping tv_cancel_buy stores reasonType 2, and the typed text is stored as the reason.
		assertEquals("04 2 不想要了", record.get("status") + " " + record.get("reasonType") + " " + record.get("reason"));
		// the list shows it cancelled; deleted from there it leaves both tabs
		MyOrderActivity after = follow(cancel, MyOrderActivity.class);
		waitUntil("the orders", () -> rows(after.mTtype) == 7);
		assertEquals("已取消", ((TextView) row(after.mTtype, 2).findViewById(R.id.tv_tran_status)).getText());
		list(after.mTtype).performItemClick(null, 2, 2);
		OrderDetail cancelled = follow(after, OrderDetail.class);
		waitUntil("the order", () -> text(cancelled, R.id.detail_tv_payStutc).equals("已取消"));
		click(cancelled, R.id.tv_detailsOrder_detele);
		// This detail screen's delete dialog confirms with "确定", while the list's delete dialog
		// uses "确认".
		dialogButton("确定");
		waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// record was read once before the delete and now shows "05", so order() returns the
		// server's live map rather than a copy.
		assertEquals("05", record.get("status"));
		MyOrderActivity last = follow(cancelled, MyOrderActivity.class);
		waitUntil("the orders", () -> rows(last.mTtype) == 6);
		assertFalse(last.mTtype.listMaps.toString().contains("20151228115604"));
		click(last, R.id.tv_order_status);
		// With its only unpaid order gone, the unpaid tab answers with the empty-data toast and
		// holds 0 rows.
		waitUntil("the unpaid tab", () -> "没有数据哦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(last.status));
	}

	@Test
	public void vouchersShowAndSaveTheirPicture() {
		login("13800138000", "123456");
		OrderDetail d = detail("20151223100001", "03", "04");
		click(d, R.id.details_order_checkresult);
		CheckResultActivity c = follow(d, CheckResultActivity.class);
		assertEquals("消费码：100000000005", text(c, R.id.ckeckresult_vercode));
		ListView list = (ListView) c.findViewById(R.id.erweima_listv);
		// The adapter is set when the answer arrives, so it is null-checked before counting.
		waitUntil("two vouchers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 is the second voucher, whose code ends in -2.
		View v = list.getAdapter().getView(1, null, list);
		assertEquals("青城山门票 有效期：2015-11-01 00:00:00至2099-12-31 23:59:59 消费码：100000000005-2",
				((TextView) v.findViewById(R.id.ckeckresult_name)).getText() + " "
						+ ((TextView) v.findViewById(R.id.ckeckresult_date)).getText() + " "
						+ ((TextView) v.findViewById(R.id.ckeckresult_vercode)).getText());
		assertTrue(v.findViewById(R.id.yiyanzheng_img).getVisibility() == View.VISIBLE);
		click(c, R.id.tv_checkresult_savepic);
		// The toast leaves out the .jpg extension that the saved file has; the file must also be
		// non-empty.
		assertEquals("保存成功：zuiaiyou_head/青城山门票消费凭证", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "zuiaiyou_head/青城山门票消费凭证.jpg").length() > 0);
	}

	@Test
	public void buyAgainPlacesANewOrderShownInThisMonthsTab() {
		// a list price with cents
		StandInServer.table("products").stream().filter(p -> p.get("proId").equals("PT0001")).findFirst().get()
				.put("proPrice", "399.50");
		MainActivity main = login("13800138000", "123456");
		OrderDetail d = detail("20151226110001", "06", "02");
		waitUntil("the product", () -> ((List<?>) field(d, "detail")).size() == 1);
		click(d, R.id.tv_detailsOrder_buyagain);
		FavrobleExchangGoods form = follow(d, FavrobleExchangGoods.class);
		waitUntil("the product and the address", () -> text(form, R.id.tv_buyDeatils_goodsd_price).equals("￥199")
				&& text(form, R.id.tv_consignee).equals("小明"));
		click(form, R.id.btn_countAdd);
		assertEquals("398.00", text(form, R.id.tv_realityPay_detail));
		click(form, R.id.btn_commitOrder);
		dialogButton("确定");
		waitUntil("the order placed", form::isFinishing);
		Map<String, String> order = lastOrder();
		// The new order is type 02, unpaid (01), with 2 items and 398.00 both ordered and to pay.
		assertEquals("PT0001 02 01 2 398.00 398.00", order.get("proId") + " " + order.get("orderType") + " "
				+ order.get("status") + " " + order.get("tradeNum") + " " + order.get("orderMoney") + " " + order.get("payMoney"));
		OrderDetail placed = follow(form, OrderDetail.class);
		waitUntil("the new order", () -> text(placed, R.id.tv_orderdetails_num).equals(order.get("orderId")));
		// The count is now 8: the member's 7 orders plus the one just placed.
		MyOrderActivity orders = myOrders(main, 8);
		click(orders, R.id.tv_order_month);
		// The month tab, also created on first opening, holds only the new order.
		waitUntil("this month's orders", () -> orders.month != null && rows(orders.month) == 1);
		assertEquals(order.get("orderId"), orders.month.listMaps.get(0).get("orderId"));
	}

	@Test
	public void myOrdersShowOneListAfterTheScreenIsRecreated() {
		MainActivity main = login("13800138000", "123456");
		click(main, R.id.tv_myOrder);
		// recreate() destroys and rebuilds the screen; the order fragment container must then hold
		// one child, not a second fragment stacked on the first.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, nextStarted(main)).setup().recreate().get();
		waitUntil("the member's orders", () -> rows(orders.mTtype) == 7);
		assertEquals(1, ((ViewGroup) orders.findViewById(R.id.order_fragment)).getChildCount());
	}

	@Test
	public void ticketTabsKeepTheirFilterThroughRefreshAndLoadMore() {
		MainActivity main = login("13800138000", "123456");
		click(main, R.id.my_ticket);
		MyTicket tickets = follow(main, MyTicket.class);
		ListView list = (ListView) tickets.findViewById(R.id.user_ticket_listview);
		// The tickets screen opens on the unused tab, which holds 2 tickets.
		waitUntil("unused tickets", () -> list.getAdapter().getCount() == 2);
		click(tickets, R.id.user_ticket_used1);
		waitUntil("used tickets", () -> list.getAdapter().getCount() == 1);
		View refresh = tickets.findViewById(R.id.refresh_view1);
		pull(refresh, true);
		waitUntil("refreshed", () -> !texts(tickets).contains("正在刷新..."));
		pull(refresh, false);
		waitUntil("loaded more", () -> !texts(tickets).contains("正在加载..."));
		// The used filter keeps its 1 ticket through both refresh and load more.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("20151222100001", ((Map<?, ?>) list.getAdapter().getItem(0)).get("orderId"));
		click(tickets, R.id.user_ticket_invalid1);
		waitUntil("invalid tickets", () -> list.getAdapter().getCount() == 1
				&& "20151224100001".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("orderId")));
		assertTrue(texts(tickets).contains("有效期至：2099-12-31 23:59:59"));
	}

	@Test
	public void screensNothingOpensAreRegisteredAndOpen() throws Exception {
		// getActivityInfo throws when an activity is not in the manifest, hence the throws clause;
		// the second class is the one in com.telbelio.main, not the cancel screen used above.
		for (Class<?> cls : new Class<?>[] { ConsumeQrCodeActivity.class, com.telbelio.main.CancelOrderAcvitity.class }) {
			assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0));
		}
		ConsumeQrCodeActivity qr = launch(ConsumeQrCodeActivity.class);
		click(qr, R.id.tv_savephoto);
		// Saving the photo starts the bank information screen.
		started(qr, InputBankInformationActivity.class);
		click(qr, R.id.My_consumeQRcode_back);
		assertTrue(qr.isFinishing());
		Activity cancel = launch(com.telbelio.main.CancelOrderAcvitity.class);
		assertTrue(cancel.findViewById(R.id.tv_cancel_order_commit).isShown());
		click(cancel, R.id.iv_back);
		assertTrue(cancel.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** My orders from the user tab, with the member's orders of types 01, 02 and 04 loaded. */
	private static MyOrderActivity myOrders(MainActivity main, int count) {
		click(main, R.id.tv_myOrder);
		MyOrderActivity orders = follow(main, MyOrderActivity.class);
		// Waits for the exact count the caller expects, so a caller that has just added an order
		// passes one more.
		waitUntil("the member's orders", () -> rows(orders.mTtype) == count);
		return orders;
	}

	/** The order's detail as the orders list opens it, with the order loaded. */
	private static OrderDetail detail(String orderId, String status, String orderType) {
		OrderDetail d = launch(OrderDetail.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetail.class)
				.putExtra("orderId", orderId).putExtra("status", status).putExtra("orderType", orderType));
		// The order counts as loaded once its number appears on the screen.
		waitUntil("the order", () -> text(d, R.id.tv_orderdetails_num).equals(orderId));
		return d;
	}

	/** Pays the shown order: the billing stand-in answers and the answer comes back to the screen. */
	private static void pay(OrderDetail d) {
		// For an unpaid order the buy-again view is the pay button, labelled 立即支付.
		click(d, R.id.tv_detailsOrder_buyagain);
		// A one-slot array lets the lambda keep the started intent.
		Intent[] pay = new Intent[1];
		waitUntil("the billing", () -> (pay[0] = nextStarted(d)) != null);
		// The trade number handed to billing is the order id.
		assertEquals("20151228115604", pay[0].getStringExtra("tn"));
		Activity billing = launch(PayActivity.class, pay[0]);
		// Robolectric does not carry the result back by itself, so the billing screen's result
		// code and intent are fed to the detail screen by hand.
		shadowOf(d).receiveResult(pay[0], shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		// Lets the screen's handling of the result run before the caller asserts.
		idle(100);
	}

	private static ListView list(OrderType tab) {
		return (ListView) tab.getView().findViewById(R.id.lv_order);
	}

	private static int rows(OrderType tab) {
		// Counts the tab's data rows, not the views on screen.
		return tab.listMaps.size();
	}

	/** A row of the tab as its adapter builds it. */
	private static View row(OrderType tab, int i) {
		return list(tab).getAdapter().getView(i, null, list(tab));
	}
}
