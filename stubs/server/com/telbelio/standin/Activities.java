/*
 * Stand-in for the backend's activity calls (part of the app backend's stand-in, see StandInServer):
 * the lucky-draw wheel (prizes, free and paid draws, winners) and experience-officer recruitment
 * (list, detail, applicants, past activities, applying).
 */
package com.telbelio.standin;

import static com.telbelio.standin.StandInServer.array;
import static com.telbelio.standin.StandInServer.find;
import static com.telbelio.standin.StandInServer.json;
import static com.telbelio.standin.StandInServer.nextId;
import static com.telbelio.standin.StandInServer.now;
import static com.telbelio.standin.StandInServer.num;
import static com.telbelio.standin.StandInServer.page;
import static com.telbelio.standin.StandInServer.result;
import static com.telbelio.standin.StandInServer.rows;
import static com.telbelio.standin.StandInServer.s;
import static com.telbelio.standin.StandInServer.url;
import static com.telbelio.standin.StandInServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telbelio.standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the activity calls by their second path segment. A call with a single segment is an
 * application and is handled only when posted; any other unknown segment gives null. The wheel
 * draws change the member record in place: a free draw takes one from lotteryNum, and a paid draw
 * takes DRAW_POINTS from memberIntegral. Neither kind of draw picks a prize. Applications are rows
 * of "applications" keyed by activProId and memberId. apply refuses a second row for the same
 * pair, and activePro sets isEnroll from those rows. Winners are the orders of type 05 whose
 * status is not 05, joined to their member, their wheel prize and Catalogue.item.
 */
class Activities {

	/** What a draw costs when no free one is left. */
	static final int DRAW_POINTS = 5;

	static final String[] PRIZE = { "activProId", "proId", "proName", "probability", "proOrder", "addDate", "proImg",
			"proDescribe", "proCont", "useRule", "proStock", "activityTitle" };

	static final String[] RECRUIT = { "activProId", "proId", "proName", "proDescribe", "activeStatus", "proStock",
			"addDate", "activityTitle", "useRule", "proCont" };

	static Object handle(Req r) {
		if (r.segs.size() == 1) {
			return r.post() ? apply(r) : null;
		}
		Map<String, String> m = find("members", "memberId", r.p("memberId"));
		switch (r.seg(1)) {
		case "wheelProList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> w : rows("wheelPrizes")) {
				out.add(json(w, PRIZE));
			}
			return array(out);
		}
		case "lotteryNum":
			// A free draw while the member has one left.
			if (m == null) {
				return result("false", "该用户不存在");
			}
			if (num(s(m, "lotteryNum"), 0) > 0) {
				m.put("lotteryNum", String.valueOf(num(s(m, "lotteryNum"), 0) - 1));
				return result("success", "");
			}
			return result("fail", "今日免费抽奖次数已用完");
		case "lotteryInteger": {
			// A draw paid with points, refused when the member has fewer.
			if (m == null) {
				return result("false", "该用户不存在");
			}
			int have = num(s(m, "memberIntegral"), 0);
			if (have < DRAW_POINTS) {
				return result("fail", "积分不足");
			}
			m.put("memberIntegral", String.valueOf(have - DRAW_POINTS));
			return result("success", "");
		}
		case "actRetWinList":
			return winners(r);
		case "recruitList": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> a : page(rows("recruits"), r)) {
				out.add(recruit(a));
			}
			return array(out);
		}
		case "activePro": {
			Map<String, String> a = find("recruits", "activProId", r.p("activProId"));
			if (a == null) {
				return result("false", "活动不存在");
			}
			JsonObject o = recruit(a);
			List<Map<String, String>> apps = where("applications", "activProId", s(a, "activProId"));
			boolean enrolled = false;
			JsonArray rel = new JsonArray();
			for (Map<String, String> ap : apps) {
				enrolled |= ap.get("memberId").equals(r.p("memberId"));
				rel.add(applicant(ap, apps.size()));
			}
			o.addProperty("isEnroll", enrolled ? "01" : "00");
			o.addProperty("relNum", String.valueOf(apps.size()));
			o.add("actRelBeanList", rel);
			return o;
		}
		case "activeResultList": {
			List<Map<String, String>> apps = where("applications", "activProId", r.p("activProId"));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> ap : apps) {
				out.add(applicant(ap, apps.size()));
			}
			return array(out);
		}
		case "actProList": {
			// The past activities: the ones ended, newest first.
			List<Map<String, String>> list = where("recruits", "activeStatus", "03");
			list.sort(Comparator.comparing((Map<String, String> a) -> s(a, "addDate")).reversed());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> a : page(list, r)) {
				out.add(recruit(a));
			}
			return array(out);
		}
		default:
			return null;
		}
	}

	private static JsonObject recruit(Map<String, String> a) {
		JsonObject o = json(a, RECRUIT);
		o.addProperty("proImg", url(s(a, "proImg")));
		return o;
	}

	/** An applicant; memberPhone carries the member's photo address ("null" without one), as the screens load it. */
	private static JsonObject applicant(Map<String, String> ap, int count) {
		Map<String, String> m = find("members", "memberId", s(ap, "memberId"));
		JsonObject o = json(ap, "activProId", "memberId", "applyReason", "startDate", "winStatus");
		o.addProperty("memberName", Members.nick(m));
		o.addProperty("memberPhone", s(m, "memberPhoto").isEmpty() ? "null" : url(s(m, "memberPhoto")));
		o.addProperty("relNum", String.valueOf(count));
		return o;
	}

	/** activity (POST): an application; the reply is the plain text "success", or "fail". */
	private static String apply(Req r) {
		Map<String, String> a = find("recruits", "activProId", r.p("activProId"));
		if (a == null || find("members", "memberId", r.p("memberId")) == null || r.p("applyReason").isEmpty()) {
			return "fail";
		}
		for (Map<String, String> ap : where("applications", "activProId", r.p("activProId"))) {
			if (ap.get("memberId").equals(r.p("memberId"))) {
				return "fail";
			}
		}
		Map<String, String> ap = new LinkedHashMap<String, String>();
		ap.put("applyId", nextId("applications", "applyId"));
		ap.put("activProId", r.p("activProId"));
		ap.put("memberId", r.p("memberId"));
		ap.put("applyReason", r.p("applyReason"));
		ap.put("startDate", now());
		ap.put("winStatus", "00");
		rows("applications").add(ap);
		return "success";
	}

	/** activity/actRetWinList: the prize orders (orderType 05), newest first. */
	private static JsonArray winners(Req r) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : where("orders", "orderType", "05")) {
			if (!s(o, "status").equals("05")) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((Map<String, String> o) -> s(o, "createDate")).reversed());
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> o : page(list, r)) {
			Map<String, String> m = find("members", "memberId", s(o, "memberId"));
			Map<String, String> w = find("wheelPrizes", "proId", s(o, "proId"));
			Map<String, String> item = Catalogue.item(s(o, "proId"));
			JsonObject x = new JsonObject();
			x.addProperty("seriesNo", s(o, "orderId"));
			x.addProperty("memberId", s(o, "memberId"));
			x.addProperty("memberName", Members.nick(m));
			x.addProperty("activProId", s(w, "activProId"));
			x.addProperty("startDate", s(o, "createDate"));
			x.addProperty("winStatus", s(o, "status"));
			x.addProperty("applyReason", "");
			x.addProperty("resule", s(item, "proName"));
			x.addProperty("memberPhone", s(m, "memberPhoto").isEmpty() ? "null" : url(s(m, "memberPhoto")));
			x.addProperty("proName", s(item, "proName"));
			x.addProperty("activeTitle", s(w, "activityTitle"));
			out.add(x);
		}
		return array(out);
	}
}
