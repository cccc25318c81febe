/*
 * Exercises the business page GoosDetail against the data of StandInServer: its fields, images,
 * products and comments, the call dialog, the hand-off to navigation, ShareSDK sharing and a
 * product's list of stores. Every test starts through detailFromHome, which reaches the page from
 * the first row of the home list. It also keeps the MainActivity in a field so that a later step
 * can go back to the main screen's tabs. Shares are read from OnekeyShare.SHARES, the route from
 * RoutePlanner's last-call getters, and started screens through nextStarted, follow or Robolectric
 * shadows.
 */
package com.telbelio.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.navisdk.RoutePlanner;
import com.telbelio.AppTestBase;
import com.telbelio.activity.BNDemoMainActivity;
import com.telbelio.config.Constants;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.main.AllHotelActivity;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.CommentShangjiaActivity;
import com.telbelio.user.LoginActivity;
import com.telbelio.user.UserInvite;

/** The business page, calling, sharing, navigation and a product's stores. */
public class BusinessDetailTest extends AppTestBase {

	/**
	 * Set by detailFromHome. The sharing test goes back to it for the user tab and the login, so
	 * it only holds a usable screen after detailFromHome has run in the same test.
	 */
	private MainActivity main;

	/** The app started, and the first business of the home list tapped (锦里老灶火锅, id 1). */
	private GoosDetail detailFromHome() {
		main = launch(MainActivity.class);
		final ListView home = (ListView) main.findViewById(R.id.m_listview);
		waitUntil("the home list", () -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
		idle(200);
		// Checking that the first row's businessId is "1" ties every later expectation (name,
		// phone, store coordinates) to that business. A reordered home list fails here instead of
		// further on.
		assertEquals("1", ((Map<?, ?>) home.getAdapter().getItem(0)).get("businessId"));
		// The click goes to the row's click_1 view, not to an item click on the list.
		home.getChildAt(0).findViewById(R.id.click_1).performClick();
		final GoosDetail d = follow(main, GoosDetail.class);
		// Both the phone text and the product adapter are filled by later responses. The wait
		// covers both before any test reads them.
		waitUntil("the business page", () -> text(d, R.id.tv_contactTel).length() > 0
				&& ((ListView) d.findViewById(R.id.pro_goods_lisview)).getAdapter() != null);
		return d;
	}

	@Test
	public void businessPageShowsTheBusinessItsProductsAndComments() {
		GoosDetail d = detailFromHome();
		assertEquals("锦里老灶火锅", text(d, R.id.good_detail_tv_ProName));
		assertEquals("正宗川味老灶火锅", text(d, R.id.good_detail_tv_businessDesc));
		// The expected text keeps the leading space and the " 有效期 : " prefix, and joins the begin
		// and end times with "~".
		assertEquals(" 有效期 : 2015-11-01 00:00:00~2099-12-31 23:59:59", text(d, R.id.good_detail_tv_beginDt_endDt));
		assertEquals("成都市武侯区锦里古街12号", text(d, R.id.tv_storeAddress));
		assertEquals("10:00-22:00", text(d, R.id.tv_businessHours));
		// comment levels 5 and 4 round to five stars
		ImageView stars = (ImageView) d.findViewById(R.id.good_detail_ratingbar);
		assertEquals(R.drawable.pingjia5, shadowOf(stars.getDrawable()).getCreatedFromResId());
		WebView intro = (WebView) d.findViewById(R.id.good_detail_tv_businessIntro);
		assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("<p>锦里老灶火锅：正宗川味老灶火锅。"));
		ViewGroup banner = (ViewGroup) d.findViewById(R.id.convenientBanner_goods_detail);
		// The banner's first child holds the ViewPager at index 0. Its adapter is filled only once
		// the images load, hence the wait for a count of 2.
		final ViewPager pager = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		waitUntil("the two business images", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals("火锅50元代金券100积分", text(d, R.id.piao_jifen));
		// no DZ product: its empty line opens nothing
		click(d, R.id.piao_movie);
		assertNull(nextStarted(d));

		// its JF/DZ/YH products (the PT one is left out), each opening IntergralExchange
		ListView products = (ListView) d.findViewById(R.id.pro_goods_lisview);
		// Two rows are expected: with no DZ product for this business, that leaves the JF and YH
		// ones, and row 1 is the YH product.
		assertEquals(2, products.getAdapter().getCount());
		products.performItemClick(products.getChildAt(1), 1, 1);
		Intent open = nextStarted(d);
		// The product is passed as a Bundle under the extra key "BusinessID", holding proId,
		// businessId and sixTowProType.
		Bundle b = open.getBundleExtra("BusinessID");
		assertEquals("YH0001", b.getString("proId"));
		assertEquals("1", b.getString("businessId"));
		assertEquals("YH", b.getString("sixTowProType"));
		// Launching the product page with that same intent checks that the bundle alone lets
		// IntergralExchange load the YH product's name.
		final IntergralExchange product = launch(IntergralExchange.class, open);
		waitUntil("the product page", () -> text(product, R.id.tv_businessName).equals("火锅8折优惠券"));

		// its comments, newest first
		final ListView comments = (ListView) d.findViewById(R.id.lv_goods_detail_commentlist);
		// The expected count comes from StandInServer's comments table, counting the rows whose
		// businessId is "1", so added seed comments do not break the test. The total is copied
		// into the final count because the lambda needs an effectively final value.
		int seeded = 0;
		for (Map<String, String> c : StandInServer.table("comments")) {
			seeded += c.get("businessId").equals("1") ? 1 : 0;
		}
		final int count = seeded;
		waitUntil("the comments", () -> comments.getAdapter().getCount() == count);
		// The idle lets the list lay out its rows, since getChildAt only sees row views that
		// exist.
		idle(200);
		assertEquals("积分换的代金券很好用", ((TextView) comments.getChildAt(0).findViewById(R.id.user_commet_content)).getText().toString());
		assertEquals("阿花", ((TextView) comments.getChildAt(0).findViewById(R.id.user_commet_name)).getText().toString());

		// 参与评论
		click(d, R.id.good_detail_linearmore);
		// The comment screen is opened for a result with request code 123, and the business id is
		// passed under the extra "businId". Launching it with that intent checks that it starts
		// with what it is given.
		IntentForResult comment = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(123, comment.requestCode);
		assertEquals(CommentShangjiaActivity.class.getName(), comment.intent.getComponent().getClassName());
		assertEquals("1", comment.intent.getStringExtra("businId"));
		launch(CommentShangjiaActivity.class, comment.intent);
	}

	@Test
	public void callingTheBusinessDialsItsNumber() {
		GoosDetail d = detailFromHome();
		click(d, R.id.good_detail_relativeLayout_call);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("028-85550001", ((TextView) dlg.findViewById(R.id.phone_num)).getText().toString());
		// Cancel must dismiss the dialog and start nothing. Only OK leads to a call intent.
		dlg.findViewById(R.id.cacal_call).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(null, nextStarted(d));

		click(d, R.id.good_detail_relativeLayout_call);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_call).performClick();
		Intent call = nextStarted(d);
		// The call uses ACTION_CALL with a tel: URI built from the number the dialog showed,
		// 028-85550001.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-85550001", call.getDataString());
	}

	@Test
	public void navigatingShowsTheDestinationAndHandsTheRouteOn() {
		GoosDetail d = detailFromHome();
		click(d, R.id.good_detail_address);
		BNDemoMainActivity nav = follow(d, BNDemoMainActivity.class);
		assertEquals("锦里老灶火锅", text(nav, R.id.tv_business_name));
		// the located position 30.67,104.06 to the business at 30.6508,104.0555
		assertEquals("距离您2.18km", text(nav, R.id.tv_distance));
		click(nav, R.id.btn_start_navi);
		// The route starts at the located position and ends at the business's own coordinates,
		// both compared to within 1e-9. The name passed on is the business name.
		assertArrayEquals(new double[] { 30.67, 104.06 }, RoutePlanner.getLastStart(), 1e-9);
		assertArrayEquals(new double[] { 30.6508, 104.0555 }, RoutePlanner.getLastDestination(), 1e-9);
		assertEquals("锦里老灶火锅", RoutePlanner.getLastDestinationName());
	}

	@Test
	public void sharingABusinessAProductAndAnInviteReachesShareSdk() {
		GoosDetail d = detailFromHome();
		click(d, R.id.main_share);
		// The business share carries 最爱游 as its title, the business name as its text, and the API
		// URL of business 1 under Constants.SERVER.
		OnekeyShare s = lastShare();
		assertEquals("最爱游", s.getTitle());
		assertEquals("锦里老灶火锅", s.getText());
		assertEquals(Constants.SERVER + "/cxlm_webservice/api/business/1", s.getUrl());

		ListView products = (ListView) d.findViewById(R.id.pro_goods_lisview);
		// Row 0 is another product of the same business. Its page must fill tv_business before its
		// share button is tapped.
		products.performItemClick(products.getChildAt(0), 0, 0);
		final IntergralExchange product = launch(IntergralExchange.class, nextStarted(d));
		waitUntil("the product page", () -> text(product, R.id.tv_business).length() > 0);
		click(product, R.id.intregral_detail_commet_share);
		s = lastShare();
		// the product page shares its nearest store: name, business intro and logo
		assertEquals("锦里老灶火锅锦里店", s.getTitle());
		// The text is the intro's HTML followed by a fixed link. The image is the logo path under
		// Constants.SERVER.
		assertEquals("<p>锦里老灶火锅：正宗川味老灶火锅。诚信联盟商家，持会员卡消费享优惠。</p>http://app.example", s.getText());
		assertEquals(Constants.SERVER + "/hdyx_admin/uplodfile/logo_1.png", s.getImageUrl());

		// the invite, from the user tab once logged in
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_login);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.ed_login_username, "13800138000");
		type(login, R.id.ed_login_password, "123456");
		click(login, R.id.tv_commit_login);
		waitUntil("the login", () -> login.isFinishing());
		// The user tab is tapped again after the login screen finishes, so that the tab shows the
		// logged-in state and its invite row.
		click(main, R.id.ly_menu4);
		click(main, R.id.tv_invite);
		UserInvite invite = follow(main, UserInvite.class);
		click(invite, R.id.tv_recommended_friend);
		// Only the start of the invite text is checked: the member's code M10001 followed by " ,".
		assertTrue(lastShare().getText().startsWith("我的邀请码为：M10001 ,"));
	}

	@Test
	public void storesOfAProductListNearestFirstWithCallAndNavigate() {
		GoosDetail d = detailFromHome();
		ListView products = (ListView) d.findViewById(R.id.pro_goods_lisview);
		products.performItemClick(products.getChildAt(0), 0, 0);
		IntergralExchange product = launch(IntergralExchange.class, nextStarted(d));
		click(product, R.id.detail_child_all);
		final AllHotelActivity stores = follow(product, AllHotelActivity.class);
		final ListView list = (ListView) stores.findViewById(R.id.all_hotle_listview);
		// The wait holds until both stores are in the adapter. The idle then lets their rows be
		// laid out for rowText.
		waitUntil("the stores", () -> list.getAdapter().getCount() == 2);
		idle(200);
		// Nearest first: 2.18km before 2.50km, each with two decimals and a km suffix, and each
		// name with a leading space.
		assertEquals(" 锦里老灶火锅锦里店", rowText(list, 0, R.id.item_all_hotle_name));
		assertEquals("2.18km", rowText(list, 0, R.id.item_all_hotle_distance));
		assertEquals(" 锦里老灶火锅春熙店", rowText(list, 1, R.id.item_all_hotle_name));
		assertEquals("2.50km", rowText(list, 1, R.id.item_all_hotle_distance));

		// the second store's own number and place
		list.getChildAt(1).findViewById(R.id.item_all_hotle_tel).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("028-85550011", ((TextView) dlg.findViewById(R.id.phone_num)).getText().toString());
		dlg.findViewById(R.id.ok_call).performClick();
		assertEquals("tel:028-85550011", nextStarted(stores).getDataString());
		list.getChildAt(1).findViewById(R.id.item_all_hotle_address).performClick();
		BNDemoMainActivity nav = follow(stores, BNDemoMainActivity.class);
		assertEquals("锦里老灶火锅春熙店", text(nav, R.id.tv_business_name));
		click(nav, R.id.btn_start_navi);
		assertArrayEquals(new double[] { 30.6560, 104.0805 }, RoutePlanner.getLastDestination(), 1e-9);
	}

	/**
	 * Reads from a laid-out row, so row must be among the list's current child views. getChildAt
	 * returns null beyond them.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static OnekeyShare lastShare() {
		// Fails with a plain message when nothing was shared, instead of an index error on the
		// empty list. Otherwise it returns the newest share.
		assertFalse("nothing shared", OnekeyShare.SHARES.isEmpty());
		return OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1);
	}
}
