/*
 * Stand-in for the backend's order calls (part of the app backend's stand-in, see StandInServer):
 * placing orders (points charged), lists, detail, status changes, cancel, vouchers, prizes and the
 * payment parameter. Whether an order with money to pay gets paid is the billing stand-in's answer, never
 * this server's; one paid in full when placed (points charged, or nothing to pay) is stored paid (02).
 */
package com.telbelio.standin;

import static com.telbelio.standin.StandInServer.array;
import static com.telbelio.standin.StandInServer.dbl;
import static com.telbelio.standin.StandInServer.find;
import static com.telbelio.standin.StandInServer.json;
import static com.telbelio.standin.StandInServer.now;
import static com.telbelio.standin.StandInServer.num;
import static com.telbelio.standin.StandInServer.page;
import static com.telbelio.standin.StandInServer.result;
import static com.telbelio.standin.StandInServer.rows;
import static com.telbelio.standin.StandInServer.s;
import static com.telbelio.standin.StandInServer.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telbelio.standin.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {

	static final String[] ORDER = { "orderId", "memberId", "proId", "orderType", "status", "tradeNum", "orderMoney",
			"payMoney", "conPoints", "gainPoints", "payType", "consignee", "phone", "address", "verCode", "createDate",
			"redId" };

	private static int seq;

	static Object handle(Req r) {
		int n = r.segs.size();
		if (r.seg(0).equals("pay")) {
			Map<String, String> o = find("orders", "orderId", r.p("orderId"));
			JsonObject out = result(o == null ? "false" : "success", o == null ? "订单不存在" : "");
			out.addProperty("parameter", s(o, "orderId"));
			return out;
		}
		if (n == 1) {
			return r.post() ? create(r) : list(r, false);
		}
		switch (r.seg(1)) {
		case "modify": {
			Map<String, String> o = find("orders", "orderId", r.p("orderId"));
			if (o == null || r.p("status").isEmpty()) {
				return result("false", "订单不存在");
			}
			o.put("status", r.p("status"));
			return result("success", "");
		}
		case "cancel": {
			Map<String, String> o = find("orders", "orderId", r.p("orderId"));
			if (o == null || s(o, "status").equals("05")) {
				return result("false", "订单不存在");
			}
			o.put("status", "04");
			o.put("reasonType", r.p("reasonType"));
			o.put("reason", r.p("reason"));
			return result("success", "");
		}
		case "sub":
			return vouchers(r.p("orderId"));
		case "prize":
			return list(r, true);
		default:
			if (n == 2) {
				Map<String, String> o = find("orders", "orderId", r.seg(1));
				return o == null ? result("false", "订单不存在") : view(o);
			}
			return null;
		}
	}

	/**
	 * order (POST): the product (proId) or theme (teamProId) ordered tradeNum times. A points order (orderType 01)
	 * costs the item's points times the quantity, taken from the member, and is refused when they have fewer.
	 */
	private static JsonObject create(Req r) {
		Map<String, String> m = find("members", "memberId", r.p("memberId"));
		String id = r.p("teamProId").isEmpty() ? r.p("proId") : r.p("teamProId");
		Map<String, String> item = Catalogue.item(id);
		String type = r.p("orderType");
		if (m == null || item == null) {
			return reply(null, type, m == null ? "请先登录" : "商品不存在");
		}
		int qty = Math.max(1, num(r.p("tradeNum"), 1));
		int points = 0;
		if (type.equals("01")) {
			points = num(s(item, "integral"), 0) * qty;
			int have = num(s(m, "memberIntegral"), 0);
			if (have < points) {
				return reply(null, type, "积分不足");
			}
			m.put("memberIntegral", String.valueOf(have - points));
		}
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq % 1000));
		o.put("memberId", r.p("memberId"));
		o.put("proId", id);
		o.put("orderType", type);
		o.put("tradeNum", String.valueOf(qty));
		o.put("orderMoney", r.p("orderMoney").isEmpty() ? "0" : r.p("orderMoney"));
		o.put("payMoney", r.p("payMoney").isEmpty() ? (r.p("paymoney").isEmpty() ? "0" : r.p("paymoney")) : r.p("payMoney"));
		// paid in full when placed (points charged, or nothing to pay): 02; else as sent, or unpaid (01)
		o.put("status", type.equals("01") || !(dbl(o.get("payMoney")) > 0) ? "02"
				: r.p("status").isEmpty() ? "01" : r.p("status"));
		o.put("conPoints", type.equals("01") ? String.valueOf(points) : (r.p("conPoints").isEmpty() ? "0" : r.p("conPoints")));
		o.put("gainPoints", r.p("gainPoints").isEmpty() ? "0" : r.p("gainPoints"));
		o.put("payType", r.p("payType"));
		o.put("consignee", r.p("consignee"));
		o.put("phone", r.p("phone"));
		o.put("address", r.p("address"));
		o.put("verCode", r.p("verCode").isEmpty() ? String.valueOf(100000000000L + (long) (Math.random() * 899999999999L))
				: r.p("verCode"));
		o.put("startDt", r.p("startDt"));
		o.put("endDt", r.p("endDt"));
		o.put("createDate", now());
		o.put("redId", r.p("redId"));
		rows("orders").add(o);
		Map<String, String> red = r.p("redId").isEmpty() ? null : find("redPackets", "redId", r.p("redId"));
		if (red != null) {
			red.put("status", "02");
		}
		Map<String, String> p = find("products", "proId", id);
		if (p != null) {
			p.put("transNum", String.valueOf(num(s(p, "transNum"), 0) + qty));
			p.put("proStock", String.valueOf(Math.max(0, num(s(p, "proStock"), 0) - qty)));
		}
		return reply(o, type, "");
	}

	private static JsonObject reply(Map<String, String> o, String type, String errorMsg) {
		JsonObject out = result(o == null ? "false" : "success", errorMsg);
		out.addProperty("orderId", s(o, "orderId"));
		out.addProperty("status", s(o, "status"));
		out.addProperty("orderType", o == null ? type : s(o, "orderType"));
		return out;
	}

	/**
	 * order?memberId=&status=&orderType=: newest first, paged; status 00 or none is every status, orderType a comma
	 * list; deleted orders (05) left out. order/prize?memberId=: the member's prize orders (orderType 05).
	 */
	private static JsonArray list(Req r, boolean prizes) {
		List<String> status = Arrays.asList(r.p("status").split(","));
		List<String> types = Arrays.asList(prizes ? new String[] { "05" } : r.p("orderType").split(","));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : rows("orders")) {
			if (!s(o, "status").equals("05") && s(o, "memberId").equals(r.p("memberId"))
					&& (r.p("status").isEmpty() || r.p("status").equals("00") || status.contains(s(o, "status")))
					&& (types.contains("") || types.contains(s(o, "orderType")))) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((Map<String, String> o) -> s(o, "createDate")).reversed());
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> o : page(list, r)) {
			out.add(view(o));
		}
		return array(out);
	}

	/** An order with what it ordered: names, pictures, prices, its business, validity and voucher picture. */
	static JsonObject view(Map<String, String> o) {
		Map<String, String> item = Catalogue.item(s(o, "proId"));
		Map<String, String> b = find("businesses", "businessId", s(item, "businessId"));
		JsonObject v = json(o, ORDER);
		v.addProperty("startDt", s(o, "startDt").isEmpty() ? s(item, "startTime") : s(o, "startDt"));
		v.addProperty("endDt", s(o, "endDt").isEmpty() ? s(item, "endTime") : s(o, "endDt"));
		v.addProperty("proName", s(item, "proName"));
		v.addProperty("proDescribe", s(item, "proDescribe"));
		v.addProperty("proImg", url(s(item, "proImg")));
		v.addProperty("proType", s(item, "proType"));
		v.addProperty("proPrice", s(item, "proPrice"));
		v.addProperty("vipPrice", s(item, "vipPrice"));
		v.addProperty("integral", s(item, "integral"));
		v.addProperty("transNum", s(item, "transNum"));
		v.addProperty("businessId", s(item, "businessId"));
		v.addProperty("businessName", b == null ? "null" : s(b, "businessName"));
		v.addProperty("orCode", url("/hdyx_admin/qrcode/" + s(o, "orderId") + ".png"));
		return v;
	}

	/** order/sub?orderId=: one voucher per unit ordered. */
	private static JsonArray vouchers(String orderId) {
		JsonArray a = new JsonArray();
		Map<String, String> o = find("orders", "orderId", orderId);
		if (o == null) {
			return a;
		}
		JsonObject v = view(o);
		int qty = Math.max(1, num(s(o, "tradeNum"), 1));
		for (int i = 1; i <= qty; i++) {
			JsonObject x = new JsonObject();
			x.addProperty("soId", orderId + "-" + i);
			x.addProperty("memberId", s(o, "memberId"));
			x.addProperty("proName", v.get("proName").getAsString());
			x.addProperty("orCode", url("/hdyx_admin/qrcode/" + orderId + "-" + i + ".png"));
			x.addProperty("verCode", s(o, "verCode") + (qty > 1 ? "-" + i : ""));
			x.addProperty("statDt", v.get("startDt").getAsString());
			x.addProperty("endDt", v.get("endDt").getAsString());
			x.addProperty("status", s(o, "status"));
			a.add(x);
		}
		return a;
	}
}
