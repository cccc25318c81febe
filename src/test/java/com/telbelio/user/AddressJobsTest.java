/*
 * Drives the address screens through Robolectric and checks them against StandInServer's
 * "addresses" and "orders" tables. records and shown render the server's rows for member "1" and
 * the visible list rows as the same "person tel address default" strings, so waitShown can poll
 * until the screen matches the data. pickRegion and pickAndOrder stand in for the user on screens
 * started for a result: they launch the picker with the intent the form started, drive it, and
 * hand its result back with receiveResult. Every test logs in as the same member first.
 */
package com.telbelio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelio.main.FavrobleExchange;
import com.telbelio.main.FavrobleExchangGoodsVolley;
import com.telbelio.main.R;
import com.telbelio.standin.StandInServer;
import com.telbelio.theme.ThemeExchangGoodsVolley;

/** The member's delivery addresses, the region picker and the address picker of the order forms. */
public class AddressJobsTest extends UserSteps {

	/** The user tab's "my addresses", its list loaded. */
	private ActivityController<ConmentUserAddressActivity> myAddresses() {
		// The screen is reached by clicking the user tab's entry, and the controller is built from
		// the intent that click started, so it gets the same extras the app sends.
		click(main.get(), R.id.tv_myAddress);
		ActivityController<ConmentUserAddressActivity> c = Robolectric
				.buildActivity(ConmentUserAddressActivity.class, nextStarted(main.get())).setup();
		// Returns only once the rows equal the server's records, so callers can read or tap rows
		// at once.
		waitShown(c.get(), records());
		return c;
	}

	/** Member 1's addresses in the stand-in, as the list shows them: "person tel address default". */
	private static List<String> records() {
		// Records are kept in table order, and the comparison in waitShown assumes the list shows
		// them in that order.
		List<String> out = new ArrayList<String>();
		for (Map<String, String> a : StandInServer.table("addresses")) {
			// Only member "1"'s addresses count; rows of other members in the same table are
			// skipped.
			if ("1".equals(a.get("memberId"))) {
				out.add(a.get("contactPerson") + " " + a.get("contactTel") + " " + a.get("contactAddress") + " "
						+ a.get("isDefult"));
			}
		}
		return out;
	}

	/** The rows the screen shows, in the same form. */
	private static List<String> shown(Activity a) {
		// getChildCount covers only rows that are laid out, so a row scrolled out of view would be
		// missing from the result.
		ListView lv = (ListView) a.findViewById(R.id.lv_address);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			CheckBox cb = (CheckBox) row.findViewById(R.id.cb_default);
			out.add(((TextView) row.findViewById(R.id.tv_consignee_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_consignee_phone)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_consignee_address)).getText() + " "
					+ (cb.isShown() ? (cb.isChecked() ? "1" : "0") : "-"));
		}
		return out;
	}

	private static void waitShown(Activity a, List<String> rows) {
		try {
			// On timeout the failure is rethrown with the rows actually shown appended, so a
			// mismatch shows both sides.
			waitUntil("the list " + rows, () -> shown(a).equals(rows));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown " + shown(a));
		}
	}

	/**
	 * Clicks a view inside the i-th visible row, then idles 100 ms so the work the click starts
	 * can run.
	 */
	private static void tapInRow(Activity a, int i, int id) {
		((ListView) a.findViewById(R.id.lv_address)).getChildAt(i).findViewById(id).performClick();
		idle(100);
	}

	/**
	 * Indexes the whole table, not member "1"'s records; the tests expect indices 0 and 1 to be
	 * that member's and index 2 another member's.
	 */
	private static String isDefult(int i) {
		return StandInServer.table("addresses").get(i).get("isDefult");
	}

	/** Picks province, city and district in the region picker a form opened, and hands its answer back. */
	private static void pickRegion(Activity form, String current, String... names) {
		// Tapping the district field must start the picker with request code 1001 and the form's
		// current region in the "address" extra.
		click(form, R.id.tv_district);
		ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(1001, opened.requestCode);
		assertEquals(current, opened.intent.getStringExtra("address"));
		SelectCitiesDialogActivity picker = launch(SelectCitiesDialogActivity.class, opened.intent);
		assertEquals(current, text(picker, R.id.tv_address));
		// Province, city and district are picked in that order, each list filled after the pick
		// before it.
		int[] lists = { R.id.lv_province, R.id.lv_city, R.id.lv_district };
		for (int i = 0; i < 3; i++) {
			ListView lv = (ListView) picker.findViewById(lists[i]);
			int at = -1;
			// Finds the position whose item map has the wanted "name"; at stays -1 when none does,
			// and the assertion then names the missing entry.
			for (int p = 0; p < lv.getCount(); p++) {
				if (names[i].equals(((Map<?, ?>) lv.getItemAtPosition(p)).get("name"))) {
					at = p;
				}
			}
			assertTrue(names[i], at >= 0);
			lv.performItemClick(null, at, at);
			idle(100);
		}
		// After the third pick the picker finishes itself with result code 1002, which is
		// forwarded with its result intent to the form under the intent it started.
		assertTrue(picker.isFinishing());
		assertEquals(1002, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(opened.intent, 1002, shadowOf(picker).getResultIntent());
	}

	@Test
	public void listMakeDefaultAndDelete() {
		logIn("13800138000", "123456");
		ConmentUserAddressActivity list = myAddresses().get();
		assertEquals("小明 13800138000 四川省 成都市 武侯区 锦里古街1号 1", shown(list).get(0));
		// Ticking the second row's box makes that address the default.
		tapInRow(list, 1, R.id.cb_default);
		waitUntil("the new default", () -> isDefult(1).equals("1"));
		// the member's only default; another member's stays
		assertEquals("0 1", isDefult(0) + " " + isDefult(2));
		// After the server change the list must show the new flags.
		waitShown(list, records());
		assertEquals("0 1", isDefult(0) + " " + isDefult(1));

		// Deletes the first row, which the earlier assertion showed as the first address; one
		// record remains, the second address.
		tapInRow(list, 0, R.id.tv_delete_address);
		waitToast("删除成功");
		assertEquals(1, records().size());
		assertTrue(records().get(0).startsWith("小明妈妈 "));
		waitShown(list, records());
	}

	@Test
	public void addAnAddressWithTheRegionPicker() {
		logIn("13800138000", "123456");
		ActivityController<ConmentUserAddressActivity> list = myAddresses();
		// The add form's save button checks fields in order: consignee, phone, region, then detail
		// length; each refusal leaves a toast and saves nothing.
		click(list.get(), R.id.tv_commonly_used_address_next);
		Addaddress add = follow(list.get(), Addaddress.class);
		click(add, R.id.detail_address_tv);
		assertEquals("收货人不允许为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_consignee, "小红");
		// A 10-digit number is refused and the 11-digit one after it passes.
		type(add, R.id.ed_phoneNumber, "1370000000");
		click(add, R.id.detail_address_tv);
		assertEquals("你输入的手机号码不合法！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_phoneNumber, "13700000000");
		click(add, R.id.detail_address_tv);
		assertEquals("您还没有选择所在的区域!", ShadowToast.getTextOfLatestToast());
		// A new address has no region yet, so the picker is opened with an empty current value.
		pickRegion(add, "", "四川省", "成都市", "锦江区");
		assertEquals("四川省 成都市 锦江区", text(add, R.id.tv_district));
		type(add, R.id.ed_detail_address, "春");
		click(add, R.id.detail_address_tv);
		assertEquals("详细的收货地址太短了吧!", ShadowToast.getTextOfLatestToast());
		// None of the refused saves reached the server: still the member's two records.
		assertEquals(2, records().size());

		type(add, R.id.ed_detail_address, "春熙路 8号");
		click(add, R.id.detail_address_tv);
		// A successful save finishes the add screen; the new record is appended third with default
		// "0".
		waitUntil("saved", add::isFinishing);
		assertEquals("小红 13700000000 四川省 成都市 锦江区 春熙路 8号 0", records().get(2));
		// The list is paused and resumed as on returning from the add screen, and must then show
		// the new record.
		list.pause().resume();
		waitShown(list.get(), records());
	}

	@Test
	public void editAnAddress() {
		logIn("13800138000", "123456");
		ConmentUserAddressActivity list = myAddresses().get();
		tapInRow(list, 1, R.id.tv_editor_address);
		// The edit button finishes the list screen and starts the editor, so the editor is
		// followed from the list.
		assertTrue(list.isFinishing());
		EditAddress edit = follow(list, EditAddress.class);
		// The editor is prefilled with the second address: person and phone, region, and detail.
		assertEquals("小明妈妈 13900139000|四川省 成都市 青羊区|人民南路2号", text(edit, R.id.ed_consignee) + " "
				+ text(edit, R.id.ed_phoneNumber) + "|" + text(edit, R.id.tv_district) + "|" + text(edit, R.id.ed_detail_address));

		// The picker receives the region the editor shows and must echo it before the new one is
		// picked.
		pickRegion(edit, "四川省 成都市 青羊区", "四川省", "绵阳市", "涪城区");
		type(edit, R.id.ed_detail_address, "临园路 东段 9号");
		((CheckBox) edit.findViewById(R.id.cb_default)).setChecked(true);
		click(edit, R.id.detail_address_tv);
		// Saving the editor starts a fresh list screen rather than returning to the finished one.
		ConmentUserAddressActivity back = follow(edit, ConmentUserAddressActivity.class);
		waitUntil("saved", () -> isDefult(1).equals("1"));
		assertEquals("小明妈妈 13900139000 四川省 绵阳市 涪城区 临园路 东段 9号 1", records().get(1));
		// Making the second address default cleared the first.
		assertEquals("0", isDefult(0));
		waitShown(back, records());
		// the default address opens with its box ticked, and a new phone alone keeps it the default
		tapInRow(back, 1, R.id.tv_editor_address);
		EditAddress again = follow(back, EditAddress.class);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_default)).isChecked());
		type(again, R.id.ed_phoneNumber, "13900139001");
		click(again, R.id.detail_address_tv);
		// Changing only the phone of the default address keeps its default flag, as the next
		// assertion checks.
		waitUntil("saved", () -> records().get(1).contains("13900139001"));
		assertEquals("1", isDefult(1));
	}

	@Test
	public void theOrderFormsUseTheAddressPicked() {
		logIn("13800138000", "123456");
		Bundle product = new Bundle();
		product.putString("businessId", "3");
		product.putString("proId", "PT0001");
		product.putString("img", "pt0001.png");
		product.putBoolean("isFavroble", true);
		product.putString("timeType", "2");
		FavrobleExchange detail = launch(FavrobleExchange.class, new Intent().putExtra("BusinessID", product));
		// The exchange screen keeps whether it found an address in a private field, read here
		// through ReflectionHelpers.
		waitUntil("the address", () -> ReflectionHelpers.<Boolean>getField(detail, "haveAddress"));
		// A one-slot array lets the lambda hand back the started intent, since lambdas capture
		// only effectively final locals.
		Intent[] next = new Intent[1];
		waitUntil("the order form", () -> {
			// The exchange button is clicked again on every poll until a started activity is seen.
			detail.findViewById(R.id.btn_exchange_intergral).performClick();
			return (next[0] = nextStarted(detail)) != null;
		});
		pickAndOrder(launch(FavrobleExchangGoodsVolley.class, next[0]));
		// the theme form, opened as ThemeDetailActivity opens it
		pickAndOrder(launch(ThemeExchangGoodsVolley.class, new Intent().putExtra("img", "tp0002.png")
				.putExtra("proPrice", "99").putExtra("tpId", "TP0002").putExtra("shortDescri", "温泉套票")
				.putExtra("themeName", "冬季温泉季")));
	}

	private static void pickAndOrder(Activity form) {
		// The form first shows the member's default address.
		waitUntil("the default address", () -> "小明".equals(text(form, R.id.tv_consignee)));
		click(form, R.id.buygoods_address_ll);
		ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
		// Tapping the address area must start ConmentUserAddressActivity2 for a result.
		assertEquals(ConmentUserAddressActivity2.class.getName(), opened.intent.getComponent().getClassName());
		ConmentUserAddressActivity2 picker = launch(ConmentUserAddressActivity2.class, opened.intent);
		waitUntil("the addresses", () -> shown(picker).size() == 2);
		// The picker shows the second address with its default box hidden, hence the "-" field.
		assertEquals("小明妈妈 13900139000 四川省 成都市 青羊区 人民南路2号 -", shown(picker).get(1));
		((ListView) picker.findViewById(R.id.lv_address)).performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are forwarded, whatever the code is.
		shadowOf(form).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("小明妈妈 四川省 成都市 青羊区 人民南路2号",
				text(form, R.id.tv_consignee) + " " + text(form, R.id.tv_consignee_address));

		// The order count is taken before submitting, so the new order is found at that index once
		// the table grows by one.
		int orders = StandInServer.table("orders").size();
		click(form, R.id.btn_commitOrder);
		// Submitting opens a confirmation dialog; its button with this label is clicked by walking
		// the dialog's view tree.
		clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitUntil("the order", () -> StandInServer.table("orders").size() == orders + 1);
		Map<String, String> order = StandInServer.table("orders").get(orders);
		assertEquals("小明妈妈 13900139000 四川省 成都市 青羊区 人民南路2号",
				order.get("consignee") + " " + order.get("phone") + " " + order.get("address"));
	}

	@Test
	public void screensNothingOpens() {
		logIn("13800138000", "123456");
		// Launched directly, as no flow here opens it.
		ChoiceAddressActivity choice = launch(ChoiceAddressActivity.class);
		waitShown(choice, records());
		// its check box, whose listener is now joined
		tapInRow(choice, 1, R.id.cb_default);
		waitToast("编辑成功");
		assertEquals("0 1", isDefult(0) + " " + isDefult(1));

		UserAddAddressActivity add = launch(UserAddAddressActivity.class);
		type(add, R.id.ed_consignee, "小红");
		type(add, R.id.ed_phoneNumber, "13700000000");
		type(add, R.id.ed_detail_address, "春熙路8号");
		click(add, R.id.detail_address_tv);
		assertEquals("您还没有选择所在的区域!", ShadowToast.getTextOfLatestToast());
		// Without a region the add screen refuses, stays open and stores nothing.
		assertFalse(add.isFinishing());
		assertEquals(2, records().size());
	}

	/**
	 * Walks the view tree depth first and clicks every Button whose text equals the label;
	 * idle(100) runs at each visited view, so the wait grows with the number of views.
	 */
	private static void clickButton(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickButton(((ViewGroup) v).getChildAt(i), label);
			}
		}
		idle(100);
	}
}
