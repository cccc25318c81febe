/*
 * Stand-in for the backend's catalogue calls (part of the app backend's stand-in, see StandInServer):
 * adverts and hot lists, businesses, their images and stores, products, comments (reading) and themes.
 */
package com.telbelio.standin;

import static com.telbelio.standin.StandInServer.array;
import static com.telbelio.standin.StandInServer.find;
import static com.telbelio.standin.StandInServer.json;
import static com.telbelio.standin.StandInServer.km;
import static com.telbelio.standin.StandInServer.kmValue;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the catalogue calls by the first path segment and the segment count, and gives null for
 * a shape it does not match. Replies are built on each call from the shared rows, so comment
 * counts, grades and distances follow the latest data. In the business and product filters an
 * empty parameter means all, and so does "0" for areaId and businessType. Sorting, when
 * defaultSort asks for it, is done before page, so a page holds the sorted slice. stores answers
 * in XML when procuctId is sent and in JSON otherwise. item lets a theme or wheel prize id stand
 * wherever a product id is read, here and in Activities and Members. An id that matches nothing
 * gives null, which s is then relied on to read.
 */
class Catalogue {

	static final String[] PRODUCT = { "isOnlinePay", "proId", "useRule", "proPrice", "isIntegral", "activeType", "status",
			"proType", "proImg", "endTime", "transNum", "integral", "startTime", "proName", "proStock", "vipPrice",
			"isRedPay", "proCont", "businessId", "proDescribe", "addTime" };

	static final String[] BUSINESS = { "businessId", "businessName", "businessType", "areaId", "businessTel",
			"businessAddress", "businessIntro", "businessLogo", "businessLongitude", "businessLatitude", "businessDesc",
			"beginDt", "endDt", "busineesComment", "commentGrate", "businessHours", "distance", "userId",
			"businessCode", "principalName", "principalPhone", "businessFax", "businessEmail", "businessQq",
			"createDate", "creater", "taxRate", "integral", "activeInd", "discount", "regDate", "regTime", "payType" };

	static final String[] THEME = { "tpId", "proName", "proDes", "proCont", "useRule", "stDt", "endDt", "tpType",
			"tpIntegral", "proPrice", "proImg", "addDate", "status", "proStock", "transNum" };

	static Object handle(Req r) {
		int n = r.segs.size();
		switch (r.seg(0)) {
		case "advert":
			if (n == 1) {
				return adverts(r);
			} else if (r.seg(1).equals("hotSearch")) {
				JsonArray a = new JsonArray();
				for (Map<String, String> h : rows("hotWords")) {
					JsonObject o = new JsonObject();
					o.addProperty("areaId", s(h, "hotId"));
					o.addProperty("areaName", s(h, "word"));
					a.add(o);
				}
				return a;
			} else if (r.seg(1).equals("hotArea")) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (Map<String, String> a : where("areas", "hot", "1")) {
					out.add(json(a, "areaId", "areaName"));
				}
				return array(out);
			}
			return null;
		case "business":
			if (n == 1) {
				return businesses(r);
			} else if (n == 3 && r.seg(1).equals("product")) {
				Map<String, String> b = find("businesses", "businessId", s(item(r.seg(2)), "businessId"));
				return b == null ? result("false", "商家不存在") : business(b, r, false, false);
			} else if (n == 2) {
				Map<String, String> b = find("businesses", "businessId", r.seg(1));
				return b == null ? result("false", "商家不存在") : business(b, r, true, true);
			}
			return null;
		case "businessImg":
			return n == 2 ? images("business", r.seg(1), false) : null;
		case "productImag":
			return n == 2 ? images("product", r.seg(1), false) : null;
		case "store":
			return stores(r);
		case "product":
			if (n == 1) {
				return products(r);
			} else if (n == 3 && r.seg(1).equals("view")) {
				Map<String, String> p = item(r.seg(2));
				return p == null ? result("false", "商品不存在") : json(p, PRODUCT);
			}
			return null;
		case "teamProduct":
			if (n == 1) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (Map<String, String> t : page(rows("themes"), r)) {
					out.add(theme(t));
				}
				return array(out);
			} else if (n == 3 && r.seg(1).equals("img")) {
				return images("theme", r.seg(2), true);
			} else if (n == 3 && r.seg(1).equals("product")) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (Map<String, String> p : where("products", "tpId", r.seg(2))) {
					out.add(json(p, PRODUCT));
				}
				return array(out);
			} else if (n == 2) {
				Map<String, String> t = find("themes", "tpId", r.seg(1));
				return t == null ? result("false", "专场不存在") : theme(t);
			}
			return null;
		default:
			return null;
		}
	}

	private static JsonArray adverts(Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> a : rows("adverts")) {
			if (r.p("position").isEmpty() || r.p("position").equals(s(a, "position"))) {
				JsonObject o = json(a, "advId", "advName", "position", "advType");
				o.addProperty("imgLink", url(s(a, "imgLink")));
				// A web advert names a page on this server; the others name a record's id.
				o.addProperty("advUrl", s(a, "advUrl").startsWith("/") ? url(s(a, "advUrl")) : s(a, "advUrl"));
				out.add(o);
			}
		}
		return array(out);
	}

	/** A business with its comment count and grade, its distance from the sent position and, if asked, its products. */
	static JsonObject business(Map<String, String> b, Req r, boolean logoUrl, boolean products) {
		JsonObject o = json(b, BUSINESS);
		String id = s(b, "businessId");
		List<Map<String, String>> cs = where("comments", "businessId", id);
		o.addProperty("businessLogo", logoUrl ? url(s(b, "businessLogo")) : s(b, "businessLogo"));
		o.addProperty("busineesComment", String.valueOf(cs.size()));
		o.addProperty("commentGrate", grade(cs));
		o.addProperty("distance", km(r, s(b, "businessLongitude"), s(b, "businessLatitude")));
		if (products) {
			JsonArray pa = new JsonArray();
			for (Map<String, String> p : where("products", "businessId", id)) {
				pa.add(json(p, PRODUCT));
			}
			o.add("productBean", pa);
		}
		return o;
	}

	/** The comments' mean level, rounded, "0" with none. */
	private static String grade(List<Map<String, String>> cs) {
		if (cs.isEmpty()) {
			return "0";
		}
		int sum = 0;
		for (Map<String, String> c : cs) {
			sum += num(s(c, "comLevel"), 0);
		}
		return String.valueOf(Math.round((float) sum / cs.size()));
	}

	/** business?...: top, areaId (0 all), businessType (0 all), key; defaultSort 1 distance, 2 comments; paged. */
	private static JsonArray businesses(final Req r) {
		String area = r.p("areaId"), type = r.p("businessType"), key = r.p("key");
		boolean top = r.p("top").equals("true");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : rows("businesses")) {
			if ((!top || s(b, "top").equals("1")) && (area.isEmpty() || area.equals("0") || area.equals(s(b, "areaId")))
					&& (type.isEmpty() || type.equals("0") || type.equals(s(b, "businessType")))
					&& (key.isEmpty() || s(b, "businessName").contains(key) || s(b, "businessDesc").contains(key))) {
				list.add(b);
			}
		}
		if (r.p("defaultSort").equals("1")) {
			list.sort(Comparator.comparingDouble(b -> far(r, b.get("businessLongitude"), b.get("businessLatitude"))));
		} else if (r.p("defaultSort").equals("2")) {
			list.sort(Comparator.comparingInt(b -> -where("comments", "businessId", b.get("businessId")).size()));
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> b : page(list, r)) {
			out.add(business(b, r, true, true));
		}
		return array(out);
	}

	private static double far(Req r, String lng, String lat) {
		double d = kmValue(r, lng, lat);
		return Double.isNaN(d) ? Double.MAX_VALUE : d;
	}

	/**
	 * store?productId= (or procuctId=, businessId=): the stores of the product's business, nearest first. The
	 * store screens read a store's longitude from "latitude" and its latitude from "longitude", so the keys
	 * carry the values that way round. The caller that spells procuctId parses XML: one element per store.
	 */
	private static Object stores(final Req r) {
		String pid = r.p("productId").isEmpty() ? r.p("procuctId") : r.p("productId");
		String bid = pid.isEmpty() ? r.p("businessId") : s(item(pid), "businessId");
		Map<String, String> b = find("businesses", "businessId", bid);
		List<Map<String, String>> list = where("stores", "businessId", bid);
		list.sort(Comparator.comparingDouble(st -> far(r, st.get("lng"), st.get("lat"))));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> st : list) {
			JsonObject o = json(st, "storeId", "storeName", "storeAddress", "contactTel", "businessId");
			o.addProperty("latitude", s(st, "lng"));
			o.addProperty("longitude", s(st, "lat"));
			o.addProperty("distance", km(r, s(st, "lng"), s(st, "lat")));
			o.addProperty("businessName", s(b, "businessName"));
			o.addProperty("businessLogo", url(s(b, "businessLogo")));
			o.addProperty("businessHours", s(b, "businessHours"));
			o.addProperty("businessIntro", s(b, "businessIntro"));
			o.addProperty("businessTel", s(b, "businessTel"));
			out.add(o);
		}
		if (r.has("procuctId")) {
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stores>");
			for (JsonObject o : out) {
				x.append("<store>");
				for (String k : o.keySet()) {
					String v = o.get(k).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
					x.append('<').append(k).append('>').append(v).append("</").append(k).append('>');
				}
				x.append("</store>");
			}
			return x.append("</stores>").toString();
		}
		return array(out);
	}

	/**
	 * product?...: proType (one or a quoted comma list), activeType, businessId, areaId and businessType (of the
	 * product's business, 0 all), key; defaultSort 1 comments, 2 points up, 3 points down, 4 newest, 5 price up.
	 */
	private static JsonArray products(Req r) {
		Set<String> types = new HashSet<String>();
		for (String t : r.p("proType").replace("'", "").replace("\"", "").split(",")) {
			if (!t.trim().isEmpty()) {
				types.add(t.trim());
			}
		}
		String active = r.p("activeType"), bid = r.p("businessId"), area = r.p("areaId"), type = r.p("businessType");
		String key = r.p("key");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : rows("products")) {
			Map<String, String> b = find("businesses", "businessId", s(p, "businessId"));
			if ((types.isEmpty() || types.contains(s(p, "proType")))
					&& (active.isEmpty() || active.equals(s(p, "activeType")))
					&& (bid.isEmpty() || bid.equals(s(p, "businessId")))
					&& (area.isEmpty() || area.equals("0") || area.equals(s(b, "areaId")))
					&& (type.isEmpty() || type.equals("0") || type.equals(s(b, "businessType")))
					&& (key.isEmpty() || s(p, "proName").contains(key) || s(p, "proDescribe").contains(key))) {
				list.add(p);
			}
		}
		switch (r.p("defaultSort")) {
		case "1":
			list.sort(Comparator.comparingInt(p -> -where("comments", "proId", p.get("proId")).size()));
			break;
		case "2":
			list.sort(Comparator.comparingInt(p -> num(s(p, "integral"), 0)));
			break;
		case "3":
			list.sort(Comparator.comparingInt(p -> -num(s(p, "integral"), 0)));
			break;
		case "4":
			list.sort(Comparator.comparing((Map<String, String> p) -> s(p, "addTime")).reversed());
			break;
		case "5":
			list.sort(Comparator.comparingDouble(p -> StandInServer.dbl(s(p, "vipPrice"))));
			break;
		default:
			break;
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> p : page(list, r)) {
			out.add(json(p, PRODUCT));
		}
		return array(out);
	}

	/** The images of a business, product or theme; with none recorded, its own picture. imgLink is a path, or absolute if asked. */
	private static JsonArray images(String owner, String id, boolean absolute) {
		List<String> links = new ArrayList<String>();
		for (Map<String, String> i : rows("images")) {
			if (owner.equals(s(i, "owner")) && id.equals(s(i, "ownerId"))) {
				links.add(s(i, "imgLink"));
			}
		}
		if (links.isEmpty()) {
			String file = owner.equals("business") ? s(find("businesses", "businessId", id), "businessLogo")
					: owner.equals("theme") ? s(find("themes", "tpId", id), "proImg") : s(item(id), "proImg");
			if (!file.isEmpty()) {
				links.add("/hdyx_admin/uplodfile/" + file);
			}
		}
		JsonArray a = new JsonArray();
		for (String l : links) {
			JsonObject o = new JsonObject();
			o.addProperty("imgLink", absolute ? url(l) : l);
			a.add(o);
		}
		return a;
	}

	private static JsonObject theme(Map<String, String> t) {
		JsonObject o = json(t, THEME);
		o.addProperty("proImg", url(s(t, "proImg")));
		return o;
	}

	/** comment?businessId= / proId= / memberId=: newest first, with the writer's name and photo. */
	static JsonArray comments(Req r) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : rows("comments")) {
			if ((r.p("businessId").isEmpty() || r.p("businessId").equals(s(c, "businessId")))
					&& (r.p("proId").isEmpty() || r.p("proId").equals(s(c, "proId")))
					&& (r.p("memberId").isEmpty() || r.p("memberId").equals(s(c, "memberId")))) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparing((Map<String, String> c) -> s(c, "comDate")).reversed());
		if (r.has("pageStartIndex")) {
			list = page(list, r);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map<String, String> c : list) {
			Map<String, String> m = find("members", "memberId", s(c, "memberId"));
			JsonObject o = json(c, "comId", "proId", "memberId", "comCont", "comLevel", "comDate", "businessId", "orderId");
			o.addProperty("memberRelName", Members.nick(m));
			o.addProperty("memberPhoto", url(s(m, "memberPhoto")));
			out.add(o);
		}
		return array(out);
	}

	/**
	 * What an id names, as a product record: a product, a theme (TP...) or a wheel prize; null if nothing.
	 * Themes and prizes are given the product keys.
	 */
	static Map<String, String> item(String id) {
		Map<String, String> p = find("products", "proId", id);
		if (p != null) {
			return p;
		}
		Map<String, String> t = find("themes", "tpId", id);
		if (t != null) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("proId", id);
			m.put("proName", s(t, "proName"));
			m.put("proDescribe", s(t, "proDes"));
			m.put("proType", s(t, "tpType"));
			m.put("integral", s(t, "tpIntegral"));
			m.put("isIntegral", s(t, "tpType").equals("JF") ? "1" : "0");
			m.put("proPrice", s(t, "proPrice"));
			m.put("vipPrice", s(t, "proPrice"));
			m.put("startTime", s(t, "stDt"));
			m.put("endTime", s(t, "endDt"));
			m.put("addTime", s(t, "addDate"));
			m.put("proImg", s(t, "proImg"));
			m.put("proCont", s(t, "proCont"));
			m.put("useRule", s(t, "useRule"));
			m.put("proStock", s(t, "proStock"));
			m.put("transNum", s(t, "transNum"));
			m.put("status", s(t, "status"));
			m.put("activeType", "0");
			m.put("isOnlinePay", s(t, "tpType").equals("PT") ? "1" : "0");
			m.put("isRedPay", s(t, "tpType").equals("PT") ? "1" : "0");
			m.put("businessId", "");
			return m;
		}
		Map<String, String> w = find("wheelPrizes", "proId", id);
		if (w != null) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String k : new String[] { "proId", "proName", "proDescribe", "proImg", "proCont", "useRule", "proStock" }) {
				m.put(k, s(w, k));
			}
			m.put("addTime", s(w, "addDate"));
			m.put("proType", "JP");
			m.put("proPrice", "0");
			m.put("vipPrice", "0");
			m.put("integral", "0");
			m.put("transNum", "0");
			m.put("businessId", "");
			return m;
		}
		return null;
	}
}
