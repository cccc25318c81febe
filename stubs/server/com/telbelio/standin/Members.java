/*
 * Stand-in for the backend's member calls (part of the app backend's stand-in, see StandInServer):
 * login, register, modify; addresses; red packets, bank cards, announcements, feedback; writing comments.
 */
package com.telbelio.standin;

import static com.telbelio.standin.StandInServer.array;
import static com.telbelio.standin.StandInServer.find;
import static com.telbelio.standin.StandInServer.json;
import static com.telbelio.standin.StandInServer.nextId;
import static com.telbelio.standin.StandInServer.now;
import static com.telbelio.standin.StandInServer.page;
import static com.telbelio.standin.StandInServer.result;
import static com.telbelio.standin.StandInServer.rows;
import static com.telbelio.standin.StandInServer.s;
import static com.telbelio.standin.StandInServer.url;
import static com.telbelio.standin.StandInServer.where;

import com.google.gson.JsonObject;
import com.telbelio.standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the member calls by the first path segment and changes the shared rows in place, so
 * later calls see the change. register derives memberMark from the new memberId, which therefore
 * has to parse as an integer; for example, id 7 gives M10007. A member who sends a valid
 * referrer's mark starts with 50 points. register also gives every new member one free draw, which
 * Activities then spends. Adding or editing an address runs soleDefault, so a member keeps one
 * default address at most. comment, when an order is given, fills in the missing product or
 * business from that order and moves the order to status 06. nick supplies the display name for
 * the other handlers.
 */
class Members {

	static final String[] MEMBER = { "memberId", "memberPsw", "memberType", "memberName", "memberActiveind",
			"memberRelName", "memberSex", "memberMark", "memberEmail", "memberCall", "registerDate", "memberIntegral",
			"memberPhoto" };

	/** The fields members/modify may change. */
	static final String[] EDITABLE = { "memberPsw", "memberRelName", "memberSex", "memberEmail", "memberCall",
			"memberPhoto" };

	static final String[] ADDRESS = { "memAddressId", "memberId", "contactPerson", "contactTel", "contactAddress",
			"isDefult" };

	static Object handle(Req r) {
		int n = r.segs.size();
		switch (r.seg(0)) {
		case "members":
			if (n == 1 && r.post()) {
				return register(r);
			} else if (r.seg(1).equals("login")) {
				return login(r);
			} else if (r.seg(1).equals("modify")) {
				return modify(r);
			}
			return null;
		case "address":
			if (n == 1 && r.post()) {
				return addAddress(r);
			} else if (r.seg(1).equals("modify")) {
				return modifyAddress(r);
			} else if (n == 3 && r.seg(1).equals("delete")) {
				Map<String, String> a = find("addresses", "memAddressId", r.seg(2));
				if (a == null) {
					return result("false", "地址不存在");
				}
				rows("addresses").remove(a);
				return result("success", "");
			} else if (n == 2) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (Map<String, String> a : where("addresses", "memberId", r.seg(1))) {
					JsonObject o = json(a, ADDRESS);
					o.addProperty("result", "success");
					o.addProperty("errorMsg", "");
					out.add(o);
				}
				return array(out);
			}
			return null;
		case "redEnvelope":
			return redPackets(r);
		case "bankCard": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> c : where("bankCards", "memberId", r.seg(1))) {
				out.add(json(c, "bankCardId", "memberId", "openBank", "cardNum"));
			}
			return array(out);
		}
		case "announcement": {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>(rows("announcements"));
			list.sort(Comparator.comparing((Map<String, String> a) -> s(a, "releaseTime")).reversed());
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Map<String, String> a : page(list, r)) {
				out.add(json(a, "annId", "annName", "annContent", "releaseTime"));
			}
			return array(out);
		}
		case "feedback": {
			if (find("members", "memberId", r.p("memberId")) == null || r.p("backCont").isEmpty()) {
				return result("false", "反馈内容不能为空");
			}
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("backId", nextId("feedback", "backId"));
			f.put("memberId", r.p("memberId"));
			f.put("backCont", r.p("backCont"));
			f.put("backDate", now());
			rows("feedback").add(f);
			return result("success", "");
		}
		default:
			return null;
		}
	}

	/** The name shown for a member: the nickname, else the phone. */
	static String nick(Map<String, String> m) {
		return s(m, "memberRelName").isEmpty() ? s(m, "memberName") : s(m, "memberRelName");
	}

	/** Every member key, with result and errorMsg; on failure the keys are there, empty. */
	private static JsonObject member(Map<String, String> m, String result, String errorMsg) {
		JsonObject o = json(m == null ? new LinkedHashMap<String, String>() : m, MEMBER);
		o.addProperty("memberPhoto", m == null ? "" : url(s(m, "memberPhoto")));
		o.addProperty("result", result);
		o.addProperty("errorMsg", errorMsg);
		return o;
	}

	private static JsonObject login(Req r) {
		if (r.p("memberName").isEmpty() || r.p("memberPsw").isEmpty()) {
			return member(null, "false", "用户名或密码不能为空");
		}
		Map<String, String> m = find("members", "memberName", r.p("memberName"));
		if (m == null) {
			return member(null, "false", "该用户不存在");
		}
		if (!s(m, "memberPsw").equals(r.p("memberPsw"))) {
			return member(null, "false", "密码错误");
		}
		return member(m, "success", "");
	}

	/** members (POST): a new member with their own invite code; one who gives a valid referrer's code starts with 50 points, as the invite text promises. */
	private static JsonObject register(Req r) {
		String name = r.p("memberName"), psw = r.p("memberPsw");
		if (name.isEmpty() || psw.isEmpty()) {
			return member(null, "false", "手机号和密码不能为空");
		}
		if (find("members", "memberName", name) != null) {
			return member(null, "false", "该手机号已注册");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		String id = nextId("members", "memberId");
		m.put("memberId", id);
		m.put("memberName", name);
		m.put("memberPsw", psw);
		m.put("memberType", "01");
		m.put("memberActiveind", "1");
		m.put("memberRelName", "");
		m.put("memberSex", "");
		m.put("memberMark", "M" + (10000 + Integer.parseInt(id)));
		m.put("memberEmail", "");
		m.put("memberCall", name);
		m.put("registerDate", now());
		Map<String, String> referrer = r.p("memberMark").isEmpty() ? null : find("members", "memberMark", r.p("memberMark"));
		m.put("memberIntegral", referrer == null ? "0" : "50");
		m.put("memberPhoto", "");
		m.put("lotteryNum", "1");
		m.put("referrerId", s(referrer, "memberId"));
		rows("members").add(m);
		return member(m, "success", "");
	}

	/** members/modify: the member found by memberName; only the fields sent change. */
	private static JsonObject modify(Req r) {
		Map<String, String> m = find("members", "memberName", r.p("memberName"));
		if (m == null) {
			return result("false", "该用户不存在");
		}
		for (String k : EDITABLE) {
			if (r.has(k)) {
				m.put(k, r.p(k));
			}
		}
		return result("success", "");
	}

	private static JsonObject addAddress(Req r) {
		if (find("members", "memberId", r.p("memberId")) == null) {
			return result("false", "该用户不存在");
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("memAddressId", nextId("addresses", "memAddressId"));
		for (String k : ADDRESS) {
			if (!k.equals("memAddressId")) {
				a.put(k, r.p(k));
			}
		}
		if (!a.get("isDefult").equals("1")) {
			a.put("isDefult", "0");
		}
		rows("addresses").add(a);
		soleDefault(a);
		JsonObject o = result("success", "");
		o.addProperty("memAddressId", a.get("memAddressId"));
		return o;
	}

	private static JsonObject modifyAddress(Req r) {
		Map<String, String> a = find("addresses", "memAddressId", r.p("memAddressId"));
		if (a == null) {
			return result("false", "地址不存在");
		}
		for (String k : ADDRESS) {
			if (!k.equals("memAddressId") && r.has(k)) {
				a.put(k, r.p(k));
			}
		}
		soleDefault(a);
		return result("success", "");
	}

	/** A default address is its member's only one. */
	private static void soleDefault(Map<String, String> a) {
		if (s(a, "isDefult").equals("1")) {
			for (Map<String, String> o : where("addresses", "memberId", s(a, "memberId"))) {
				if (o != a) {
					o.put("isDefult", "0");
				}
			}
		}
	}

	/** redEnvelope?memberId=&stu=: 1 the unused ones still valid, 2 the used or expired ones, none all. */
	private static Object redPackets(Req r) {
		String today = now();
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : where("redPackets", "memberId", r.p("memberId"))) {
			boolean usable = s(p, "status").equals("01") && s(p, "endDt").compareTo(today) >= 0;
			if (r.p("stu").isEmpty() || (r.p("stu").equals("1") == usable)) {
				list.add(p);
			}
		}
		for (Map<String, String> p : page(list, r)) {
			out.add(json(p, "redId", "memberId", "redName", "redMoney", "redQuota", "startDt", "endDt", "status"));
		}
		return array(out);
	}

	/** comment (POST): stored under the product and business (businessId or businId); an order's comment moves it to 06. */
	static JsonObject comment(Req r) {
		Map<String, String> m = find("members", "memberId", r.p("memberId"));
		if (m == null || r.p("comCont").isEmpty()) {
			return result("false", m == null ? "请先登录" : "评论内容不能为空");
		}
		String bid = r.p("businessId").isEmpty() ? r.p("businId") : r.p("businessId");
		String pid = r.p("proId");
		Map<String, String> order = r.p("orderId").isEmpty() ? null : find("orders", "orderId", r.p("orderId"));
		if (order != null) {
			if (pid.isEmpty()) {
				pid = s(order, "proId");
			}
			if (bid.isEmpty()) {
				bid = s(Catalogue.item(pid), "businessId");
			}
			order.put("status", "06");
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("comId", nextId("comments", "comId"));
		c.put("businessId", bid);
		c.put("proId", pid);
		c.put("memberId", r.p("memberId"));
		c.put("comCont", r.p("comCont"));
		c.put("comLevel", r.p("comLevel"));
		c.put("comDate", now());
		c.put("orderId", r.p("orderId"));
		rows("comments").add(c);
		return result("success", "");
	}
}
