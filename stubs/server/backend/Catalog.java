// Replacement for the app's backend in tests and at the start (not the real service):
// the shops' catalogue read from seed.json, and the JSON shapes the app's models read.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The seed data: shops with categories, products, hot words, pre-order goods, events; coupon codes; complaint types; the app version. */
final class Catalog {
	final JSONObject seed;
	final Map<String, JSONObject> dealers = new LinkedHashMap<>();
	final Map<String, JSONObject> products = new LinkedHashMap<>();   // product id -> product (seed object)
	final Map<String, String> productDealer = new LinkedHashMap<>();
	final Map<String, String> productCategory = new LinkedHashMap<>();
	final Map<String, String> productSub = new LinkedHashMap<>();
	final Map<String, JSONObject> preorders = new LinkedHashMap<>();  // pre-order goods id -> seed object
	final Map<String, String> preorderDealer = new LinkedHashMap<>();
	final Map<String, JSONObject> events = new LinkedHashMap<>();
	final Map<String, String> eventDealer = new LinkedHashMap<>();
	final Map<String, JSONObject> coupons = new LinkedHashMap<>();    // upper-case code -> coupon definition

	/** Reads the seed: the file named by system property market.seed, else backend/seed.json on the class path, else stubs/server/backend/seed.json. */
	static Catalog load() throws Exception {
		String path = System.getProperty("market.seed");
		InputStream in = path != null ? new FileInputStream(path) : Catalog.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/backend/seed.json"));
		}
		try (InputStream s = in) {
			return new Catalog(new JSONObject(new String(readAll(s), StandardCharsets.UTF_8)));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	Catalog(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONArray ds = seed.getJSONArray("dealers");
		for (int i = 0; i < ds.length(); i++) {
			JSONObject d = ds.getJSONObject(i);
			String did = d.getString("id");
			dealers.put(did, d);
			for (JSONObject c : list(d.optJSONArray("categories"))) {
				for (JSONObject sub : list(c.optJSONArray("sub_categories"))) {
					for (JSONObject p : list(sub.optJSONArray("goods"))) {
						products.put(p.getString("id"), p);
						productDealer.put(p.getString("id"), did);
						productCategory.put(p.getString("id"), c.getString("id"));
						productSub.put(p.getString("id"), sub.getString("id"));
					}
				}
			}
			for (JSONObject p : list(d.optJSONArray("preorder_goods"))) {
				preorders.put(p.getString("id"), p);
				preorderDealer.put(p.getString("id"), did);
			}
			for (JSONObject e : list(d.optJSONArray("events"))) {
				events.put(e.getString("id"), e);
				eventDealer.put(e.getString("id"), did);
			}
		}
		for (JSONObject c : list(seed.getJSONArray("coupons"))) {
			coupons.put(c.getString("code").toUpperCase(), c);
		}
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			r.add(a.getJSONObject(i));
		}
		return r;
	}

	static JSONObject copy(JSONObject o, String... skip) throws Exception {
		JSONObject r = new JSONObject();
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!java.util.Arrays.asList(skip).contains(k)) {
				r.put(k, o.get(k));
			}
		}
		return r;
	}

	/** A path from the seed made absolute on this server (web pages); full URLs stay as they are. */
	static String abs(String base, String url) {
		return url == null || url.startsWith("http://") || url.startsWith("https://") ? url : base + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** ShopModel fields without the catalogue; distance (metres, integer string) only when known. */
	JSONObject shop(JSONObject d, Double distance) throws Exception {
		JSONObject r = copy(d, "categories", "hotwords", "preorder_goods", "events", "range", "delivery_minutes");
		double km = d.getDouble("range") / 1000.0;
		r.put("range_km", km);
		r.put("range_describe", "配送范围" + Market.num(km) + "公里");
		if (distance != null) {
			r.put("distance", String.valueOf(Math.round(distance)));
		}
		return r;
	}

	/** ShopModel with categories (each with all its goods and its sub-categories) and the pre-order goods. */
	JSONObject shopFull(JSONObject d, Map<String, Integer> sold) throws Exception {
		JSONObject r = shop(d, null);
		JSONArray cats = new JSONArray();
		for (JSONObject c : list(d.optJSONArray("categories"))) {
			JSONObject cat = copy(c, "sub_categories");
			JSONArray goods = new JSONArray();
			JSONArray subs = new JSONArray();
			for (JSONObject sub : list(c.optJSONArray("sub_categories"))) {
				subs.put(new JSONObject().put("id", sub.getString("id")).put("name", sub.getString("name")));
				for (JSONObject p : list(sub.optJSONArray("goods"))) {
					goods.put(copy(p));
				}
			}
			cats.put(cat.put("goods", goods).put("sub_categories", subs));
		}
		r.put("categories", cats);
		JSONArray pre = new JSONArray();
		for (JSONObject p : list(d.optJSONArray("preorder_goods"))) {
			pre.put(preorderItem(p, sold));
		}
		return r.put("preorder_goods", pre);
	}

	/** PreOrderItemModel: the list fields; count_selled is the seed's count plus what orders bought. */
	JSONObject preorderItem(JSONObject p, Map<String, Integer> sold) throws Exception {
		JSONObject r = copy(p, "detail", "note", "pay_by", "share", "share_url");
		int n = Integer.parseInt(p.optString("count_selled", "0")) + sold.getOrDefault(p.getString("id"), 0);
		return r.put("count_selled", String.valueOf(n));
	}

	/** PreOrderDetailModel: the item plus detail, note, pay_by, share and share_url (absolute). */
	JSONObject preorderDetail(JSONObject p, Map<String, Integer> sold, String base) throws Exception {
		JSONObject r = copy(p).put("count_selled", preorderItem(p, sold).getString("count_selled"));
		if (p.has("share")) {
			JSONObject share = copy(p.getJSONObject("share"));
			r.put("share", share.put("url", abs(base, share.optString("url", null))));
		}
		return r.put("share_url", abs(base, p.optString("share_url", null)));
	}

	/** EventItemModel / EventDetailModel: the url made absolute; for type 2 the id is the pre-order goods id. */
	JSONObject event(JSONObject e, String base, boolean detail) throws Exception {
		JSONObject r = copy(e, "goods", "goods_id");
		r.put("url", abs(base, e.getString("url")));
		if (detail && e.optInt("type") == 2) {
			r.put("id", e.getString("goods_id"));
		}
		return r;
	}

	/** A product as the order and price answers list it (ProductModel), with the amount bought. */
	JSONObject line(JSONObject p, int amount) throws Exception {
		JSONObject r = new JSONObject();
		r.put("id", p.getString("id"));
		r.put("name", p.has("name") ? p.getString("name") : p.getString("title"));
		r.put("price", p.getString("price"));
		r.put("img", p.has("img") ? p.getString("img") : p.getJSONObject("images").getJSONArray("goods").optString(0, ""));
		return r.put("amount", amount);
	}

	/** A small HTML page for the web views (coupon rules, fans, share, events, pre-order pages). */
	String page(String path, String base) throws Exception {
		JSONObject pages = seed.optJSONObject("pages");
		String title = null, body = "";
		for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
			String k = it.next();
			if (path.equals(k)) {
				title = pages.getJSONArray(k).getString(0);
				body = "<p>" + pages.getJSONArray(k).getString(1) + "</p>";
			}
		}
		for (JSONObject e : events.values()) {
			if (path.equals(e.getString("url"))) {
				title = e.getString("title");
				body = "<p>" + e.optString("note") + "</p>";
				for (int i = 0; e.has("goods") && i < e.getJSONArray("goods").length(); i++) {
					JSONObject p = products.get(e.getJSONArray("goods").getString(i));
					JSONObject cmd = new JSONObject().put("action", "addGoods").put("goods", new JSONArray().put(line(p, 1)));
					body += "<p><a href=\"app://cmd/?data=" + java.net.URLEncoder.encode(cmd.toString(), "UTF-8") + "\">"
							+ p.getString("name") + " ￥" + p.getString("price") + " 加入购物车</a></p>";
				}
			}
		}
		for (JSONObject p : preorders.values()) {
			if (path.equals(p.optString("share_url"))) {
				title = p.getString("title");
				body = "<p>" + p.getString("describe") + "</p><p>￥" + p.getString("price") + "</p>";
			}
		}
		return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
