/*
 * Tests the experience-officer recruitment screens against StandInServer's recruits and
 * applications tables. The helpers open the list from the home tile, open a row's detail and wait
 * for it to fill, count and tap rows through the adapter, and append recruits copied from the
 * first seeded one. Tests grow or edit the tables first, then check paging and refresh, the
 * detail's testers, banner and share, and the application form. They also check the apply button's
 * label and toast for each status and login state, and the paged past activities.
 */
package com.telbelio.experience;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telbelio.AppTestBase;
import com.telbelio.main.*;
import com.telbelio.integral.IntergralExchange;
import com.telbelio.pulltorefresh.PullToRefreshLayout;
import com.telbelio.standin.StandInServer;
import com.telbelio.user.LoginActivity;

/** Experience-officer recruitment: the list, the detail, the application and the past activities. */
public class ExperienceJobsTest extends AppTestBase {


	/** The recruitment list from the home tab's tile, its first page loaded. */
	private static ExperienceListActivity list(MainActivity main) {
		click(main, R.id.ly_experience);
		ExperienceListActivity list = follow(main, ExperienceListActivity.class);
		// A list with no adapter yet counts as 0 rows, so this wait can poll before the first
		// response arrives.
		waitUntil("the recruitments", () -> rows(list, R.id.lv_theme) > 0);
		return list;
	}

	/** The detail of a row of the list, once its recruitment and applicants are shown. */
	private static ExperienceDetail detail(ExperienceListActivity list, int row) {
		tapRow(list, R.id.lv_theme, row);
		ExperienceDetail detail = follow(list, ExperienceDetail.class);
		// The detail counts as ready only once 招募名额: appears and experience_name is filled. The
		// 500 ms idle lets the remaining responses, such as the applicants, arrive.
		waitUntil("the detail", () -> texts(detail).contains("招募名额:") && !text(detail, R.id.experience_name).isEmpty());
		idle(500);
		return detail;
	}

	private static int rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// Returning 0 for a missing adapter keeps the polling waits from throwing before a list is
		// filled.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static void tapRow(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		// Builds the row through the adapter with no convert view, so rows off screen can be
		// tapped too. The idle lets the click's effects run.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		idle(100);
	}

	private static void addRecruit(String id, String name, String status, String date) {
		// The new row copies every field of the first seeded recruit into a new LinkedHashMap, so
		// the seed row stays unchanged and only the four given fields differ. It is appended to
		// the table, so it only shows in screens that load after this call.
		Map<String, String> r = new LinkedHashMap<String, String>(StandInServer.table("recruits").get(0));
		r.put("activProId", id);
		r.put("proName", name);
		r.put("activeStatus", status);
		r.put("addDate", date);
		StandInServer.table("recruits").add(r);
	}

	@Test
	public void recruitListShowsStatusRefreshesLoadsMoreAndOpensDetail() {
		for (int i = 1; i <= 8; i++) {
			// Eight recruits with status 01 are dated 2015-12-01 to 2015-12-08. The date only
			// stays well formed while i has a single digit.
			addRecruit("2" + i, "招募体验官" + i, "01", "2015-12-0" + i + " 10:00:00");
		}
		ExperienceListActivity list = list(startApp());
		// The first page holds 10 rows even though the table holds more.
		assertEquals(10, rows(list, R.id.lv_theme));
		ListView lv = (ListView) list.findViewById(R.id.lv_theme);
		// Rows 0 to 2 must show the in-progress, waiting and ended badges, in that order.
		int[] badges = { R.drawable.zhaomu_status_ing, R.drawable.zhaomu_status_wait, R.drawable.zhaomu_status_end };
		for (int i = 0; i < badges.length; i++) {
			ImageView badge = (ImageView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.imageView11);
			assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
		PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.theme_refresh);
		// pullAt with false loads the next page, and with true refreshes. The next page brings the
		// list to 12 rows, including 招募体验官8.
		pullAt(refresh, false);
		waitUntil("the next page", () -> rows(list, R.id.lv_theme) == 12 && texts(list).contains("招募体验官8"));
		// Renaming recruit row 1 in StandInServer before the refresh proves the first page is
		// fetched again. The list then falls back to 10 rows.
		StandInServer.table("recruits").get(1).put("proName", "招募酒店试睡员（新）");
		pullAt(refresh, true);
		waitUntil("the refreshed first page", () -> texts(list).contains("招募酒店试睡员（新）"));
		assertEquals(10, rows(list, R.id.lv_theme));

		tapRow(list, R.id.lv_theme, 1);
		// Tapping row 1 starts the detail with activProId 12 and activeStatus 02 as string extras.
		Intent open = nextStarted(list);
		assertEquals(ExperienceDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("activProId"));
		assertEquals("02", open.getStringExtra("activeStatus"));
	}

	@Test
	public void detailShowsRecruitmentTestersApplicantsPastActivityAndShares() {
		StandInServer.table("recruits").get(3).put("activeStatus", "02");
		ExperienceDetail detail = detail(list(logInFromUserTab(startApp(), "13800138000", "123456")), 0);
		// Matches the whole detail text in order: the title, the description, 1 applicant of 5
		// places, the testers section with 阿花, then the past-activity section with 招募温泉体验官 and its
		// 立即报名 label. (?s) lets .* cross line breaks.
		waitUntil("the recruitment, its applicant and the past activity", () -> texts(detail).matches("(?s)招募详情\n"
				+ "招募火锅美食体验官\n免费品尝老灶火锅新品\n已报名\n:1 招募名额:5\n.*报名体验师\n更多\n阿花\n2015-12-21 12:00:00\n"
				+ "阿花\n.*往期回顾\n招募温泉体验官\n免费体验富乐山温泉\n立即报名\n"));
		ListView testers = (ListView) detail.findViewById(R.id.tiyanshi_listview);
		assertEquals(1, testers.getAdapter().getCount());
		assertEquals("阿花", ((TextView) testers.getAdapter().getView(0, null, testers).findViewById(R.id.item_have_reg_name))
				.getText().toString());
		WebView rule = (WebView) detail.findViewById(R.id.tv_useRule);
		assertTrue(shadowOf(rule).getLastLoadDataWithBaseURL().data.contains("报名后等待商家审核"));
		ViewGroup banner = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.convenientBanner_exprience)).getChildAt(0);
		// The banner's pager sits one level inside convenientBanner_exprience and is waited on
		// until its adapter holds 2 images.
		waitUntil("the banner", () -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
				&& ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);

		click(detail, R.id.intregral_detail_commet_share);
		assertEquals("招募火锅美食体验官", OnekeyShare.SHARES.get(OnekeyShare.SHARES.size() - 1).getTitle());
		click(detail, R.id.ll_experience_more);
		follow(detail, ExperienceMoreActivity.class);
	}

	@Test
	public void applicationFromFormShowsAsEnrolled() {
		ExperienceListActivity list = list(logInFromUserTab(startApp(), "13800138000", "123456"));
		ExperienceDetail detail = detail(list, 0);
		click(detail, R.id.btn_apply_immediately);
		// The apply button starts ExperienceCommitActivity, which is then launched by hand from
		// that intent.
		Intent form = nextStarted(detail);
		ExperienceCommitActivity commit = launch(ExperienceCommitActivity.class, form);
		List<Map<String, String>> apps = StandInServer.table("applications");
		click(commit, R.id.btn_commit);
		assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
		// An empty reason is refused with a toast. After the idle, the applications table must
		// still hold 3 rows.
		idle(300);
		assertEquals(3, apps.size());
		type(commit, R.id.et_reason, "我爱吃火锅");
		click(commit, R.id.btn_commit);
		waitUntil("the application", commit::isFinishing);
		Map<String, String> app = apps.get(apps.size() - 1);
		// The new row ties recruit 11 to member 1 with the typed reason.
		assertEquals("11/1/我爱吃火锅", app.get("activProId") + "/" + app.get("memberId") + "/" + app.get("applyReason"));

		// Feeding the form's result back through receiveResult must turn the button into 已报名 and
		// add 小明, dated with the application's startDate, to the applicants.
		shadowOf(detail).receiveResult(form, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
		assertEquals("已报名", text(detail, R.id.btn_apply_immediately));
		waitUntil("the new applicant", () -> texts(detail).contains("小明\n" + app.get("startDate")));
		// Opening the same row again reloads it from StandInServer: the member is still enrolled,
		// and the count rises from 1 to 2 of 5 places.
		ExperienceDetail again = detail(list, 0);
		assertEquals("已报名", text(again, R.id.btn_apply_immediately));
		assertTrue(texts(again).contains(":2 招募名额:5"));
	}

	@Test
	public void applyButtonFollowsStatusLoginAndEnrolment() {
		MainActivity main = startApp();
		ExperienceDetail detail = detail(list(main), 0);
		// Logged out, applying gives a toast and opens the login screen.
		click(detail, R.id.btn_apply_immediately);
		assertEquals("亲，请先登录，再报名", ShadowToast.getTextOfLatestToast());
		follow(detail, LoginActivity.class);

		// For the second member, rows 0 to 2 show enrolled, waiting and ended. Each tap only gives
		// the matching toast and starts nothing.
		ExperienceListActivity list = list(logInFromUserTab(main, "15900000001", "654321"));
		String[] labels = { "已报名", "待开始", "已结束" };
		String[] toasts = { "已报名", "亲，还没有开始，敬请期待", "亲，已经结束了！" };
		for (int row = 0; row < 3; row++) {
			detail = detail(list, row);
			assertEquals(labels[row], text(detail, R.id.btn_apply_immediately));
			click(detail, R.id.btn_apply_immediately);
			assertEquals(toasts[row], ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted(detail));
		}
	}

	@Test
	public void pastActivitiesArePagedAndOpenTheirProduct() {
		for (int i = 1; i <= 10; i++) {
			// Ten past recruits with status 03, dated 2015-09-29 down to 2015-09-20 as i goes from
			// 1 to 10.
			addRecruit("3" + i, "往期体验" + i, "03", "2015-09-" + (30 - i) + " 10:00:00");
		}
		ExperienceDetail detail = detail(list(startApp()), 0);
		click(detail, R.id.ll_experience_more);
		ExperienceMoreActivity more = follow(detail, ExperienceMoreActivity.class);
		waitUntil("the first page", () -> rows(more, R.id.intergral_more_listview) == 10);
		// The first page holds 10 rows and starts with the seeded past activities, 招募温泉体验官 of
		// 2015-11-10 first.
		assertTrue(texts(more).startsWith("往期回顾\n招募温泉体验官\n免费体验富乐山温泉\n2015-11-10 10:00:00\n招募青城山旅行体验官"));
		pullAt(more.findViewById(R.id.refresh_integral_more), false);
		waitUntil("the next page", () -> rows(more, R.id.intergral_more_listview) == 12);
		// The next page brings the list to 12 rows, ending with the two oldest added recruits
		// dated the 21st and the 20th, so the rows run newest first. The current hot-pot
		// recruitment must not be among them.
		assertTrue(texts(more).endsWith("往期体验9\n免费品尝老灶火锅新品\n2015-09-21 10:00:00\n往期体验10\n免费品尝老灶火锅新品\n2015-09-20 10:00:00\n"));
		assertFalse(texts(more).contains("招募火锅美食体验官"));
		// a refresh shows the first page again
		pullAt(more.findViewById(R.id.refresh_integral_more), true);
		waitUntil("the first page again", () -> rows(more, R.id.intergral_more_listview) == 10);

		// Row 0 opens its product: IntergralExchange with proId JF0003.
		tapRow(more, R.id.intergral_more_listview, 0);
		Intent product = nextStarted(more);
		assertEquals(IntergralExchange.class.getName(), product.getComponent().getClassName());
		assertEquals("JF0003", product.getBundleExtra("BusinessID").getString("proId"));
	}
}
