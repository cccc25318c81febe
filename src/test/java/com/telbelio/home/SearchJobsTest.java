/*
 * Checks SearchActivity, SearchresultActivity and IndexViewMoreProduct. Each is opened from its
 * home tile or launched directly, and each search is followed to the intent it starts. Search
 * history is read and seeded through the save preferences, which hold path slots and a point
 * entry. The lists are fed by StandInServer's businesses table, which tests change before a pull
 * to observe refreshing and paging.
 */
package com.telbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.AppTestBase;
import com.telbelio.main.GoosDetail;
import com.telbelio.main.IndexViewMoreProduct;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;
import com.telbelio.main.SearchActivity;
import com.telbelio.main.SearchresultActivity;
import com.telbelio.standin.StandInServer;

/** Search, its results and the longer business list, each from the home tab's tile. */
public class SearchJobsTest extends AppTestBase {

	/**
	 * Opens the home screen, waits for its list and taps the tile. It returns the started intent
	 * once its target is checked, so a test can launch the screen exactly as the tile asked.
	 */
	private static Intent fromHome(int tile, Class<?> screen) {
		MainActivity main = launch(MainActivity.class);
		waitUntil("the home list", () -> texts(main).contains("锦里老灶火锅"));
		click(main, tile);
		Intent open = nextStarted(main);
		assertEquals(screen.getName(), open.getComponent().getClassName());
		return open;
	}

	/**
	 * Every search here must open SearchresultActivity. This returns the word it carries in the
	 * key extra.
	 */
	private static String opened(Activity from) {
		Intent next = nextStarted(from);
		assertEquals(SearchresultActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("key");
	}

	@Test
	public void searchShowsHotWordsKeepsAndClearsHistoryAndOpensResults() {
		ActivityController<SearchActivity> run = Robolectric
				.buildActivity(SearchActivity.class, fromHome(R.id.ly_search, SearchActivity.class)).setup();
		SearchActivity search = run.get();
		GridView hot = (GridView) search.findViewById(R.id.location_redcity_gview);
		// Five hot words come from a request, so the adapter is polled.
		waitUntil("the hot words", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
		assertTrue(texts(search), texts(search).contains("温泉") && texts(search).contains("KTV"));
		// an empty key is refused
		click(search, R.id.tv_search);
		assertEquals("你还没输入你要搜索的内容呢!", ShadowToast.getTextOfLatestToast());
		// A refused search starts nothing.
		assertNull(nextStarted(search));
		// A second search is typed after the first so history holds two entries in a known order.
		type(search, R.id.et_search, "火锅");
		click(search, R.id.tv_search);
		assertEquals("火锅", opened(search));
		type(search, R.id.et_search, "温泉");
		click(search, R.id.tv_search);
		assertEquals("温泉", opened(search));
		// back from the results: no dialog left open, the history newest first
		run.pause().stop();
		run.restart();
		shadowOf(search).receiveResult(new Intent(search, SearchresultActivity.class), Activity.RESULT_CANCELED, null);
		run.resume();
		idle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView history = (ListView) search.findViewById(R.id.serach_recoad);
		// Two searches give two history rows, with the latest at row 0.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("温泉", history.getAdapter().getItem(0));
		// Row 1 is the older word, so tapping it searches 火锅 again.
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
		assertEquals("火锅", opened(search));
		// a hot word searches itself
		hot.performItemClick(hot.getAdapter().getView(3, null, hot), 3, 3);
		// Position 3 of the hot grid is 酒店 in this data.
		assertEquals("酒店", opened(search));
		click(search, R.id.remove_history);
		assertEquals(0, history.getAdapter().getCount());
		// Clearing history empties the whole save file, point included.
		assertTrue(search.getSharedPreferences("save", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void aFullHistoryListsEachSearchOnceNewestFirst() {
		// Sixteen slots are seeded, and point 3 marks the next slot to write. So the newest entry
		// is slot 2 (row 0) and the oldest is slot 3 (row 15).
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("save", 0).edit();
		for (int i = 0; i < 16; i++) {
			saved.putString("path" + i, "词" + i);
		}
		saved.putInt("point", 3).commit();
		SearchActivity search = launch(SearchActivity.class);
		ListView history = (ListView) search.findViewById(R.id.serach_recoad);
		assertEquals(16, history.getAdapter().getCount());
		assertEquals("词2", history.getAdapter().getItem(0));
		assertEquals("词3", history.getAdapter().getItem(15));
		// a tile's search is shown at once, in the row it opens
		click(search, R.id.btn5);
		assertEquals("酒店", opened(search));
		assertEquals("酒店", history.getAdapter().getItem(0));
		assertEquals(16, history.getAdapter().getCount());
	}

	@Test
	public void resultsListTheMatchingBusinessesSearchAgainAndOpenOne() {
		SearchActivity search = launch(SearchActivity.class, fromHome(R.id.ly_search, SearchActivity.class));
		type(search, R.id.et_search, "温泉");
		click(search, R.id.tv_search);
		SearchresultActivity result = follow(search, SearchresultActivity.class);
		ListView list = (ListView) result.findViewById(R.id.intergral_more_listview);
		// Waits for any row, then requires exactly one match for the word.
		waitUntil("the results", () -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(result), texts(result).contains("富乐山温泉"));
		// The loading dialog must be closed once results are shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// searching again from the header
		type(result, R.id.user_commet_name, "火锅");
		click(result, R.id.serach_tv);
		waitUntil("the new results", () -> texts(result).contains("锦里老灶火锅"));
		assertFalse(texts(result).contains("富乐山温泉"));
		// A header search empties its field.
		assertEquals("", text(result, R.id.user_commet_name));
		// The word is stored in the save preferences under path1.
		assertEquals("火锅", result.getSharedPreferences("save", Context.MODE_PRIVATE).getString("path1", null));
		// Spaces only are refused, so the key is trimmed before it is checked.
		type(result, R.id.user_commet_name, "  ");
		click(result, R.id.serach_tv);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// a pull ends, so the next one is taken
		View pull = result.findViewById(R.id.refresh_integral_more);
		pull(pull, true);
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		// Resetting the toast record proves the second toast is new, not the first one read again.
		ShadowToast.reset();
		pull(pull, true);
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		// Row 0 is the single match of the 火锅 search.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted(result);
		assertEquals(GoosDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getBundleExtra("BusinessID").getString("businessId"));
		// nothing found
		type(result, R.id.user_commet_name, "不存在");
		click(result, R.id.serach_tv);
		// An empty answer clears the list as well as showing a toast.
		waitUntil("the empty answer", () -> list.getAdapter().getCount() == 0);
		assertEquals("亲，请求无数据", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private static String name(ListView list, int row) {
		return ((Map<String, String>) list.getAdapter().getItem(row)).get("businessName");
	}

	@Test
	public void viewMoreListsAllBusinessesRefreshesPagesOpensAndShares() {
		IndexViewMoreProduct more = launch(IndexViewMoreProduct.class,
				fromHome(R.id.ly_view_more, IndexViewMoreProduct.class));
		ListView list = (ListView) more.findViewById(R.id.lv_viewMore);
		// The starting table holds seven businesses, all shown.
		waitUntil("the businesses", () -> list.getAdapter().getCount() == 7);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("更多精品", text(more, R.id.comment_title));
		// The seventh row is the last business in the table.
		assertEquals("乐山大佛景区", name(list, 6));
		assertTrue(texts(more), texts(more).contains("火锅50元代金券"));
		// pull down: the list is asked again from its start
		StandInServer.table("businesses").get(6).put("businessName", "乐山大佛");
		// Six copies of the first business make 13 in all: a first page of ten, then three more
		// after a pull up.
		for (int i = 0; i < 6; i++) {
			Map<String, String> b = new LinkedHashMap<String, String>(StandInServer.table("businesses").get(0));
			b.put("businessId", "20" + i);
			b.put("businessName", "新商家" + i);
			StandInServer.table("businesses").add(b);
		}
		View pull = more.findViewById(R.id.refresh_view1);
		pull(pull, true);
		// A refresh shows ten rows, the first page.
		waitUntil("the first page again", () -> list.getAdapter().getCount() == 10);
		// Row 6 shows the new name, so the page was fetched again, not kept.
		assertEquals("乐山大佛", name(list, 6));
		// pull up: the next page too
		list.setSelection(9);
		idle(100);
		pull(pull, false);
		waitUntil("all businesses", () -> list.getAdapter().getCount() == 13);
		// a business's header or its row opens it
		list.setSelection(0);
		idle(100);
		// The header button in row 1 opens business 2.
		list.getChildAt(1).findViewById(R.id.click_1).performClick();
		assertEquals("2", nextStarted(more).getBundleExtra("BusinessID").getString("businessId"));
		// A tap on the row itself also opens GoosDetail, here business 3.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = nextStarted(more);
		assertEquals(GoosDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getBundleExtra("BusinessID").getString("businessId"));
		// OnekeyShare.SHARES collects each share started. One more must appear, titled 最爱游.
		int shares = OnekeyShare.SHARES.size();
		click(more, R.id.intregral_detail_commet_share);
		assertEquals(shares + 1, OnekeyShare.SHARES.size());
		assertEquals("最爱游", OnekeyShare.SHARES.get(shares).getTitle());
	}
}
