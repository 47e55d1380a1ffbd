// Replacement for the app's backend in tests and at the start (not the real service):
// the in-memory state (users, codes, coupons, recipients, favourites, orders) and one handler per endpoint.
package backend;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** The market's state and its rules (sign-in, order status, pricing, fans); every answer is computed from the state and the request. */
final class Market {
	static final String PICKUP = "到店自取";       // the app's string to_shop_by_self
	static final long PAY_TIMEOUT = 15 * 60;        // unpaid orders (40/60) are cancelled (0) after this many seconds
	static final int PAGE = 10;                     // my-orders page size
	static final Map<String, Integer> PAY = Map.of("cash", 0, "alp", 10, "wx", 20);
	static final Map<String, String> PAY_TEXT = Map.of("cash", "货到付款", "alp", "支付宝", "wx", "微信支付");

	/** An error answer: {"errnum":N,"errmsg":text,...}. */
	static final class Fail extends RuntimeException {
		final int errnum;

		Fail(int errnum, String errmsg) {
			super(errmsg);
			this.errnum = errnum;
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One API request: decoded query, form fields (a bare name is null) or JSON body, and the user when signed in. */
	static final class Req {
		final Map<String, String> query, form;
		final JSONObject body;
		final String base;
		User user;

		Req(Map<String, String> query, Map<String, String> form, JSONObject body, String base) {
			this.query = query;
			this.form = form;
			this.body = body;
			this.base = base;
		}

		String p(String name) {
			if (query.containsKey(name)) {
				return query.get(name);
			}
			if (form.containsKey(name)) {
				return form.get(name);
			}
			return body != null && !body.isNull(name) ? body.optString(name) : null;
		}
	}

	static final class User {
		final String id, phone, token;
		final List<Coupon> coupons = new ArrayList<>();
		final List<JSONObject> recipients = new ArrayList<>();
		final Set<String> favourites = new LinkedHashSet<>();
		int nextRecipient = 1;

		User(String id, String phone, String token) {
			this.id = id;
			this.phone = phone;
			this.token = token;
		}

		String uid() {
			return id + ":" + token;
		}
	}

	static final class Coupon {
		String id, code;
		JSONObject def;
		boolean used;
		long added, expires;

		boolean expired() {
			return now() > expires;
		}
	}

	static final class Order {
		String id, number, code, userId, dealerId, payBy, phone, address, buyerName, buyerNote, title, rejectReason, alp;
		JSONObject wx, comment;
		JSONArray products, coupons;
		Coupon coupon;
		double priceTotal, couponTotal, deliverFee, payedTotal;
		int status, shares;
		long addTime, deliverTime, arriveTime, dealTime, cancelTime, rejectTime;
		boolean hasComment, endSeen;    // endSeen: the buyer opened the order after it ended (0, 20, 120)
	}

	/** The outcome of pricing a calc-order or create-order body. */
	static final class Quote {
		JSONObject dealer;
		JSONArray lines = new JSONArray(), coupons = new JSONArray();
		Coupon coupon;
		boolean preorder;
		double priceTotal, couponTotal, deliverFee, payedTotal;
		List<String> tips = new ArrayList<>();
	}

	final Catalog cat;
	final Random random = new SecureRandom();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<JSONObject> complaints = new ArrayList<>(), feedback = new ArrayList<>();
	final Map<String, Handler> routes = new HashMap<>();
	final Set<String> needLogin = new java.util.HashSet<>();
	File apkFile;    // the APK that download/buyer.apk serves; null: a few placeholder bytes
	int nextUser = 1001, nextOrder = 100001, nextCoupon = 5001;

	Market(Catalog cat) {
		this.cat = cat;
		route("GET /api/consumer/verify-phone/", false, this::verifyPhone);
		route("POST /api/consumer/login/", false, this::login);
		route("GET /api/consumer/get-custom-info/", true, this::customInfo);
		route("GET /api/consumer/find-dealers/", false, this::findDealers);
		route("GET /api/consumer/dealer/home/", false, this::dealerHome);
		route("GET /api/consumer/list-products-sec/", false, this::listProductsSec);
		route("GET /api/consumer/find-products/", false, this::findProducts);
		route("GET /api/consumer/search/hotwords/", false, this::hotwords);
		route("GET /api/consumer/preorder-goods/list/", false, this::preorderList);
		route("GET /api/consumer/preorder-goods/detail/", false, this::preorderDetail);
		route("GET /api/consumer/get-event/", false, this::getEvent);
		route("GET /api/consumer/get-fav-dealers/", true, this::favourites);
		route("POST /api/consumer/add-fav-dealer/", true, r -> favourite(r, true));
		route("POST /api/consumer/del-fav-dealer/", true, r -> favourite(r, false));
		route("GET /api/consumer/recipient/list/", true, this::recipients);
		route("POST /api/consumer/recipient/add/", true, r -> saveRecipient(r, false));
		route("POST /api/consumer/recipient/edit/", true, r -> saveRecipient(r, true));
		route("POST /api/consumer/recipient/del/", true, this::deleteRecipient);
		route("GET /api/consumer/my-coupons/v2/", true, this::usableCoupons);
		route("GET /api/consumer/coupon/list/v2/", true, this::allCoupons);
		route("POST /api/consumer/coupon/add/", true, this::addCoupon);
		route("POST /api/consumer/calc-order/", true, this::calcOrder);
		route("POST /api/consumer/create-order/", true, this::createOrder);
		route("GET /api/consumer/get-order/", true, r -> {
			Order o = own(r, "order");
			o.endSeen |= o.status == 0 || o.status == 20 || o.status == 120;
			return orderData(o, r.base);
		});
		route("GET /api/consumer/my-orders/", true, this::myOrders);
		route("POST /api/consumer/cancel-order/", true, this::cancelOrder);
		route("POST /api/consumer/receive-order/", true, this::receiveOrder);
		route("POST /api/consumer/order-comment/", true, this::comment);
		route("POST /api/consumer/pay-result-alipay/", true, r -> payResult(r, "9000", "8000"));
		route("POST /api/consumer/pay-result-wxpay/", true, r -> payResult(r, "0", null));
		route("POST /api/consumer/share-redpack/order/", true, this::share);
		route("GET /api/consumer/complain/", false, r -> cat.seed.getJSONArray("complain_types"));
		route("POST /api/consumer/complain/", true, this::complain);
		route("POST /api/feedback/", false, this::feedback);
		route("GET /api/consumer/check-update/", false, this::checkUpdate);
		for (String p : new String[] {"GET get-dealer", "GET list-categories", "GET list-dealer-categories", "GET list-products",
				"GET events", "GET aways-buy", "GET hot-goods", "POST first-sync-shop"}) {
			String[] mp = p.split(" ");
			route(mp[0] + " /api/consumer/" + mp[1] + "/", false, r -> new JSONObject());  // no caller in the app
		}
	}

	private void route(String key, boolean login, Handler h) {
		routes.put(key, h);
		if (login) {
			needLogin.add(key);
		}
	}

	// ---- plumbing -------------------------------------------------------------------------------

	/**
	 * Answers one API request with the envelope. urls are the request's URL as the client may have
	 * signed it (the Authorization header is SHA-256 of token + "\n" + url).
	 */
	synchronized String handle(String method, String path, String rawQuery, byte[] rawBody, String xuid, String authorization,
			List<String> urls, String base) {
		try {
			expireUnpaid();
			String key = method + " " + (path.endsWith("/") ? path : path + "/");
			Handler h = routes.get(key);
			if (h == null) {
				throw new Fail(404, "接口不存在：" + method + " " + path);
			}
			String text = new String(rawBody, StandardCharsets.UTF_8).trim();
			JSONObject body = text.startsWith("{") ? new JSONObject(text) : null;
			Req r = new Req(pairs(rawQuery), body == null ? pairs(text) : new HashMap<>(), body, base);
			r.user = auth(xuid, authorization, urls, needLogin.contains(key));
			Object data = h.handle(r);
			return new JSONObject().put("errnum", 0).put("errmsg", "").put("success", true).put("data", data).toString();
		} catch (Fail f) {
			return error(f.errnum, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return error(500, "服务器错误：" + e);
		}
	}

	static String error(int errnum, String errmsg) {
		try {
			return new JSONObject().put("errnum", errnum).put("errmsg", errmsg).put("success", false)
					.put("error_code", errnum).put("error_message", errmsg).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** name=value pairs of a query or form body, percent-decoded as UTF-8 (raw text kept as it is); a bare name maps to null. */
	static Map<String, String> pairs(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String part : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = part.indexOf('=');
			m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? null : decode(part.substring(eq + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The signed-in user, or null on a public endpoint; on a login-required one 1001 (no or unknown X-UID) or 1002 (bad token or signature). */
	User auth(String xuid, String authorization, List<String> urls, boolean required) {
		User u = null;
		boolean signed = false;
		if (xuid != null && !xuid.isEmpty()) {
			int colon = xuid.indexOf(':');
			String token = colon < 0 ? "" : xuid.substring(colon + 1);
			u = users.get(colon < 0 ? xuid : xuid.substring(0, colon));
			for (String url : urls) {
				signed |= u != null && token.equals(u.token) && sha256(token + "\n" + url).equals(authorization);
			}
		}
		if (u == null && required) {
			throw new Fail(1001, "请先登录");
		}
		if (u != null && !signed && required) {
			throw new Fail(1002, "登录已过期，请重新登录");
		}
		return signed ? u : null;
	}

	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes served at download/buyer.apk: the file set by MarketServer.setApk, else a placeholder. */
	byte[] apk() throws IOException {
		return apkFile == null ? "YCAA placeholder apk\n".getBytes(StandardCharsets.UTF_8) : java.nio.file.Files.readAllBytes(apkFile.toPath());
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static double round2(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** A money amount as a plain string: 10 -> "10", 12.5 -> "12.5". */
	static String num(double v) {
		return BigDecimal.valueOf(round2(v)).stripTrailingZeros().toPlainString();
	}

	static String required(Req r, String name, String message) {
		String v = r.p(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(4000, message);
		}
		return v.trim();
	}

	JSONObject dealer(String id) {
		JSONObject d = id == null ? null : cat.dealers.get(id);
		if (d == null) {
			throw new Fail(4001, "店铺不存在");
		}
		return d;
	}

	/** How many of each pre-order goods live orders bought (for count_selled). */
	Map<String, Integer> sold() {
		Map<String, Integer> m = new HashMap<>();
		for (Order o : orders.values()) {
			for (int i = 0; o.status > 20 && i < o.products.length(); i++) {
				JSONObject p = o.products.optJSONObject(i);
				if (cat.preorders.containsKey(p.optString("id"))) {
					m.merge(p.optString("id"), p.optInt("amount"), Integer::sum);
				}
			}
		}
		return m;
	}

	// ---- login and user ---------------------------------------------------------------------------

	Object verifyPhone(Req r) throws Exception {
		String phone = r.p("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail(2002, "请输入正确的11位手机号");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return new JSONObject().put("notice", "验证码已发送至<strong>" + phone + "</strong>，请注意查收");
	}

	Object login(Req r) throws Exception {
		String phone = r.p("phone"), code = r.p("code");
		if (phone == null || code == null || !code.trim().equals(codes.get(phone))) {
			throw new Fail(2001, "验证码错误");
		}
		codes.remove(phone);
		User u = userByPhone(phone);
		if (u == null) {
			byte[] secret = new byte[16];
			random.nextBytes(secret);
			u = new User(String.valueOf(nextUser++), phone, HexFormat.of().formatHex(secret));
			users.put(u.id, u);
		}
		return fans(u, new JSONObject().put("uid", u.uid()).put("phone", phone));
	}

	/** A user becomes a fan (米友) once its online payments without a coupon reach this many yuan. */
	static final double FANS_THRESHOLD = 100;

	/** Puts is_fans and fans_distance (what is still to spend) from the user's paid online orders without a coupon. */
	JSONObject fans(User u, JSONObject to) throws Exception {
		double spent = 0;
		for (Order o : ordersOf(u)) {
			if (!o.payBy.equals("cash") && o.coupon == null && o.status >= 80) {
				spent += o.payedTotal;
			}
		}
		return to.put("is_fans", spent >= FANS_THRESHOLD).put("fans_distance", round2(Math.max(0, FANS_THRESHOLD - spent)));
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	Object customInfo(Req r) throws Exception {
		JSONArray active = new JSONArray();
		boolean old = false;
		for (Order o : ordersOf(r.user)) {
			old |= o.status == 120;
			if (o.status != 10 && !o.endSeen) {    // ended orders until the buyer has opened them
				active.put(orderData(o, r.base));
			}
		}
		return fans(r.user, new JSONObject().put("active_orders", active).put("fans_detail_url", r.base + "fans/detail/")
				.put("is_old_user", old).put("show_fans_dialog", false));
	}

	// ---- shops and catalogue ----------------------------------------------------------------------

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	Object findDealers(Req r) throws Exception {
		double lon, lat;
		try {
			lon = Double.parseDouble(r.p("lon"));
			lat = Double.parseDouble(r.p("lat"));
		} catch (RuntimeException e) {
			throw new Fail(4000, "位置参数错误");
		}
		int num = r.p("num") == null ? 10 : Integer.parseInt(r.p("num").trim());
		boolean inRange = "1".equals(r.p("in_range"));
		List<Object[]> found = new ArrayList<>();
		for (JSONObject d : cat.dealers.values()) {
			double m = distance(lat, lon, d.getDouble("latitude"), d.getDouble("longitude"));
			if (!inRange || m <= d.getDouble("range")) {
				found.add(new Object[] {m, d});
			}
		}
		found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		JSONArray list = new JSONArray();
		for (int i = 0; i < found.size() && (num <= 0 || i < num); i++) {
			list.put(cat.shop((JSONObject) found.get(i)[1], (Double) found.get(i)[0]));
		}
		return new JSONObject().put("dealers", list);
	}

	Object dealerHome(Req r) throws Exception {
		JSONObject d = dealer(r.p("dealer"));
		JSONArray events = new JSONArray();
		for (JSONObject e : Catalog.list(d.optJSONArray("events"))) {
			events.put(cat.event(e, r.base, false));
		}
		return new JSONObject().put("events", events).put("dealer", cat.shopFull(d, sold()));
	}

	Object listProductsSec(Req r) throws Exception {
		JSONObject d = dealer(r.p("dealer"));
		String sub = r.p("sub_category");
		for (JSONObject c : Catalog.list(d.optJSONArray("categories"))) {
			if (c.getString("id").equals(r.p("category"))) {
				JSONArray goods = new JSONArray(), subs = new JSONArray();
				for (JSONObject s : Catalog.list(c.optJSONArray("sub_categories"))) {
					subs.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")));
					boolean all = sub == null || sub.isEmpty() || "0".equals(sub);
					for (JSONObject p : Catalog.list(all || s.getString("id").equals(sub) ? s.optJSONArray("goods") : null)) {
						goods.put(Catalog.copy(p));
					}
				}
				return new JSONObject().put("goods_list", goods).put("sub_categories", subs);
			}
		}
		throw new Fail(4001, "分类不存在");
	}

	Object findProducts(Req r) throws Exception {
		String did = dealer(r.p("dealer")).getString("id");
		String key = r.p("name") == null ? "" : r.p("name").trim().toLowerCase();
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONObject> e : cat.products.entrySet()) {
			if (!key.isEmpty() && did.equals(cat.productDealer.get(e.getKey())) && e.getValue().getString("name").toLowerCase().contains(key)) {
				list.put(Catalog.copy(e.getValue()));
			}
		}
		return new JSONObject().put("products", list);
	}

	Object hotwords(Req r) throws Exception {
		JSONArray words = new JSONArray(), seed = dealer(r.p("dealer")).optJSONArray("hotwords");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			words.put(new JSONObject().put("word", seed.getString(i)));
		}
		return new JSONObject().put("words", words);
	}

	Object preorderList(Req r) throws Exception {
		JSONArray list = new JSONArray();
		Map<String, Integer> sold = sold();
		for (JSONObject p : Catalog.list(dealer(r.p("dealer")).optJSONArray("preorder_goods"))) {
			list.put(cat.preorderItem(p, sold));
		}
		return new JSONObject().put("list", list);
	}

	Object preorderDetail(Req r) throws Exception {
		JSONObject p = cat.preorders.get(r.p("id"));
		if (p == null) {
			throw new Fail(4004, "预售商品不存在");
		}
		return cat.preorderDetail(p, sold(), r.base);
	}

	Object getEvent(Req r) throws Exception {
		JSONObject e = cat.events.get(r.p("eid"));
		if (e == null) {
			throw new Fail(4004, "活动不存在");
		}
		return new JSONObject().put("event", cat.event(e, r.base, true));
	}

	// ---- favourites and recipients ------------------------------------------------------------------

	Object favourites(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (String id : r.user.favourites) {
			list.put(cat.shop(cat.dealers.get(id), null));
		}
		return new JSONObject().put("dealers", list);
	}

	Object favourite(Req r, boolean add) throws Exception {
		String id = r.p("dealer");
		if (add) {
			r.user.favourites.add(dealer(id).getString("id"));
		} else {
			r.user.favourites.remove(id);
		}
		return new JSONObject().put("dealers", new JSONArray(r.user.favourites));
	}

	Object recipients(Req r) throws Exception {
		return new JSONObject().put("recipients", new JSONArray(r.user.recipients));
	}

	JSONObject recipient(Req r) {
		String id = r.p("id");
		for (JSONObject a : r.user.recipients) {
			if (String.valueOf(a.optInt("id")).equals(id == null ? null : id.trim())) {
				return a;
			}
		}
		throw new Fail(4020, "地址不存在");
	}

	Object saveRecipient(Req r, boolean edit) throws Exception {
		String name = required(r, "name", "请填写联系人"), phone = required(r, "phone", "请填写联系电话");
		String address = required(r, "address", "请填写收货地址");
		if (!phone.matches("[0-9+\\- ]{5,20}")) {
			throw new Fail(4000, "联系电话格式不正确");
		}
		JSONObject a = edit ? recipient(r) : new JSONObject().put("id", r.user.nextRecipient++);
		a.put("name", name).put("phone", phone).put("address", address);
		if (!edit) {
			r.user.recipients.add(a);
		}
		return new JSONObject().put("id", a.getInt("id")).put("recipient", a);
	}

	Object deleteRecipient(Req r) throws Exception {
		r.user.recipients.remove(recipient(r));
		return new JSONObject();
	}

	// ---- coupons ----------------------------------------------------------------------------------

	/** A coupon as the checkout list reads it (ProductModel, "amount":1). */
	JSONObject couponProduct(Coupon c) throws Exception {
		JSONObject d = c.def;
		JSONObject j = new JSONObject().put("id", c.id).put("name", d.getString("name")).put("price", d.optString("price", "0"))
				.put("price_offline", d.optString("price_offline", d.optString("price", "0"))).put("amount", 1)
				.put("img", d.optString("img", null)).put("note", d.optString("note", null)).put("use_typ", d.optInt("use_typ"))
				.put("min_limit", d.optDouble("min_limit", 0)).put("max_limit", d.optDouble("max_limit", 0));
		return d.has("discount") ? j.put("discount", d.getDouble("discount")) : j;
	}

	/** A coupon as the "my coupons" list reads it (CouponItemModel). */
	JSONObject couponItem(Coupon c) throws Exception {
		JSONObject j = couponProduct(c);
		j.remove("amount");
		return j.put("code", c.code).put("used", c.used).put("expired", c.expired()).put("is_exceeding", false)
				.put("use_typ_text", c.def.optString("use_typ_text", null))
				.put("valid_before", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.expires * 1000)));
	}

	Object usableCoupons(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (Coupon c : r.user.coupons) {
			if (!c.used && !c.expired()) {
				list.put(couponProduct(c));
			}
		}
		return new JSONObject().put("coupons", list);
	}

	Object allCoupons(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (Coupon c : r.user.coupons) {
			list.put(couponItem(c));
		}
		return new JSONObject().put("coupons", list);
	}

	Object addCoupon(Req r) throws Exception {
		String code = required(r, "code", "请输入优惠码").toUpperCase();
		JSONObject def = cat.coupons.get(code);
		if (def == null) {
			throw new Fail(3001, "优惠码无效");
		}
		for (Coupon c : r.user.coupons) {
			if (c.code.equals(code)) {
				throw new Fail(3002, "该优惠码已经添加过了");
			}
		}
		Coupon c = new Coupon();
		c.id = String.valueOf(nextCoupon++);
		c.code = code;
		c.def = def;
		c.added = now();
		c.expires = c.added + def.optInt("valid_days", 30) * 86400L;
		r.user.coupons.add(c);
		return new JSONObject().put("coupon", couponProduct(c));
	}

	// ---- orders -----------------------------------------------------------------------------------

	/**
	 * Prices a calc-order / create-order body: the goods must exist and be in stock; at most one coupon, none with cash or
	 * below its min_limit (a tip says why), use_typ 30 takes its discount off (capped at max_limit), any other its price;
	 * the delivery fee is waived for a pickup or when the goods after the coupon reach free_delivery_fee; an order that is
	 * not a preorder must reach the shop's base_price.
	 */
	Quote quote(Req r, String address) throws Exception {
		JSONObject b = r.body;
		if (b == null) {
			throw new Fail(4000, "请求格式错误");
		}
		Quote q = new Quote();
		q.dealer = dealer(b.optString("dealer_id"));
		String payBy = b.optString("pay_by");
		if (!PAY.containsKey(payBy)) {
			throw new Fail(4000, "请选择支付方式");
		}
		Map<String, Integer> amounts = new LinkedHashMap<>();
		for (JSONObject p : Catalog.list(b.optJSONArray("products"))) {
			if (p.optInt("amount") < 0) {
				throw new Fail(4000, "商品数量错误");
			} else if (p.optInt("amount") > 0) {
				amounts.merge(p.optString("id"), p.optInt("amount"), Integer::sum);
			}
		}
		if (amounts.isEmpty()) {
			throw new Fail(4003, "请选择商品");
		}
		double total = 0;
		for (Map.Entry<String, Integer> e : amounts.entrySet()) {
			JSONObject p = q.dealer.getString("id").equals(cat.productDealer.get(e.getKey())) ? cat.products.get(e.getKey()) : cat.preorders.get(e.getKey());
			if (p == null) {
				throw new Fail(4004, "商品不存在：" + e.getKey());
			}
			if (!p.optBoolean("in_stock", true)) {
				throw new Fail(4005, p.getString("name") + "已售完");
			}
			q.preorder |= cat.preorders.containsKey(e.getKey());
			total += Double.parseDouble(p.getString("price")) * e.getValue();
			q.lines.put(cat.line(p, e.getValue()));
		}
		q.priceTotal = round2(total);
		List<String> ids = new ArrayList<>();
		for (JSONObject c : Catalog.list(b.optJSONArray("coupons"))) {
			if (c.optInt("amount", 1) >= 1 && !"-1".equals(c.optString("id"))) {
				ids.add(c.optString("id"));
			}
		}
		if (ids.size() > 1) {
			throw new Fail(3004, "每单只能使用一张优惠券");
		}
		if (ids.size() == 1) {
			Coupon c = null;
			for (Coupon x : r.user.coupons) {
				c = x.id.equals(ids.get(0)) ? x : c;
			}
			if (c == null || c.used || c.expired()) {
				throw new Fail(3003, "优惠券不可用");
			}
			double min = c.def.optDouble("min_limit", 0), max = c.def.optDouble("max_limit", 0);
			if (payBy.equals("cash")) {
				q.tips.add("货到付款不能使用优惠券");
			} else if (q.priceTotal < min) {
				q.tips.add("订单满" + num(min) + "元才能使用该优惠券");
			} else {
				boolean discount = c.def.optInt("use_typ") == 30;
				double off = discount ? q.priceTotal * (1 - c.def.optDouble("discount", 10) / 10) : Double.parseDouble(c.def.optString("price", "0"));
				off = discount && max > 0 ? Math.min(off, max) : off;
				q.couponTotal = round2(Math.min(off, q.priceTotal));
				q.coupon = c;
				q.coupons.put(couponProduct(c).put("price", num(q.couponTotal)));    // in an order, what it took off
			}
		}
		double goods = round2(q.priceTotal - q.couponTotal), free = Double.parseDouble(q.dealer.getString("free_delivery_fee"));
		q.deliverFee = PICKUP.equals(address) || goods >= free ? 0 : Double.parseDouble(q.dealer.getString("delivery_fee"));
		if (q.deliverFee > 0) {
			q.tips.add("再买" + num(free - goods) + "元免配送费");
		}
		q.payedTotal = round2(goods + q.deliverFee);
		double base = q.dealer.getDouble("base_price");
		if (!q.preorder && q.priceTotal < base) {
			throw new Fail(4006, "未达到起送价，满" + num(base) + "元起送");
		}
		return q;
	}

	Object calcOrder(Req r) throws Exception {
		Quote q = quote(r, null);
		return new JSONObject().put("order", new JSONObject().put("pay_by", PAY.get(r.body.optString("pay_by")))
				.put("price_total", q.priceTotal).put("coupon_total", q.couponTotal).put("deliver_fee", q.deliverFee)
				.put("payed_total", q.payedTotal).put("tips", String.join("；", q.tips)).put("coupons", q.coupons).put("products", q.lines));
	}

	Object createOrder(Req r) throws Exception {
		String phone = required(r, "phone", "请填写联系电话"), address = required(r, "address", "请填写收货地址");
		Quote q = quote(r, address);
		if (!q.dealer.optBoolean("is_open", true)) {
			throw new Fail(4009, "店铺休息中，暂不接单");
		}
		Order o = new Order();
		o.id = String.valueOf(nextOrder++);
		o.number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
		o.code = String.valueOf(1000 + random.nextInt(9000));
		o.userId = r.user.id;
		o.dealerId = q.dealer.getString("id");
		o.payBy = r.body.getString("pay_by");
		o.phone = phone;
		o.address = address;
		o.buyerName = r.p("buyer_name");
		o.buyerNote = r.p("buyer_note");
		o.products = q.lines;
		o.coupons = q.coupons;
		o.coupon = q.coupon;
		o.priceTotal = q.priceTotal;
		o.couponTotal = q.couponTotal;
		o.deliverFee = q.deliverFee;
		o.payedTotal = q.payedTotal;
		JSONObject first = q.lines.getJSONObject(0);
		o.title = first.getString("name") + (q.lines.length() > 1 ? "等" + q.lines.length() + "件商品" : "");
		o.addTime = now();
		o.status = o.payBy.equals("cash") ? 80 : 40;
		if (o.coupon != null) {
			o.coupon.used = true;
		}
		String nonce = sha256(o.id + random.nextLong()).substring(0, 16);
		if (o.payBy.equals("alp")) {
			String s = "partner=\"2088000000000000\"&out_trade_no=\"" + o.number + "\"&subject=\"" + o.title + "\"&total_fee=\"" + num(o.payedTotal) + "\"";
			o.alp = s + "&sign=\"" + sha256(s + nonce) + "\"&sign_type=\"RSA\"";
		} else if (o.payBy.equals("wx")) {
			o.wx = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000").put("prepayid", "wx" + o.number)
					.put("noncestr", nonce).put("timestamp", o.addTime).put("package", "Sign=WXPay");
			o.wx.put("sign", sha256(o.wx.toString()).toUpperCase());
		}
		orders.put(o.id, o);
		return orderData(o, r.base);
	}

	/** Orders cancel themselves (status 0) when unpaid for PAY_TIMEOUT seconds. */
	void expireUnpaid() {
		for (Order o : orders.values()) {
			if ((o.status == 40 || o.status == 60) && now() - o.addTime >= PAY_TIMEOUT) {
				end(o, 0);
				o.cancelTime = o.addTime + PAY_TIMEOUT;
			}
		}
	}

	/** Moves an order to a cancelled state and gives its coupon back. */
	static void end(Order o, int status) {
		o.status = status;
		if (o.coupon != null) {
			o.coupon.used = false;
		}
	}

	List<Order> ordersOf(User u) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.userId.equals(u.id)) {
				list.add(0, o);    // newest first
			}
		}
		return list;
	}

	Order own(Req r, String param) {
		Order o = orders.get(r.p(param) == null ? "" : r.p(param).trim());
		if (o == null || !o.userId.equals(r.user.id)) {
			throw new Fail(4040, "订单不存在");
		}
		return o;
	}

	/** OrderModel fields (the inner "order" object). */
	JSONObject orderJson(Order o) throws Exception {
		JSONObject d = cat.dealers.get(o.dealerId);
		JSONObject j = new JSONObject().put("id", o.id).put("number", o.number).put("typ", 0).put("code", o.code)
				.put("has_comment", o.hasComment).put("pay_by", PAY.get(o.payBy)).put("pay_by_text", PAY_TEXT.get(o.payBy))
				.put("status", o.status).put("phone", o.phone).put("address", o.address).put("buyer_name", o.buyerName)
				.put("buyer_note", o.buyerNote).put("title", o.title).put("price_total", o.priceTotal)
				.put("coupon_total", num(o.couponTotal)).put("delivery_fee", o.deliverFee).put("payed_total", o.payedTotal)
				.put("add_time", o.addTime).put("dealer", new JSONObject().put("name", d.getString("shop_name")).put("phone", d.optString("phone")))
				.put("coupons", o.coupons).put("products", o.products)
				.put("estimated_note", "预计" + d.optInt("delivery_minutes", 30) + "分钟内送达")
				.put("auto_cancel_note", "请在" + PAY_TIMEOUT / 60 + "分钟内完成支付，超时订单将自动取消");
		long[] times = {o.deliverTime, o.dealTime, o.cancelTime, o.rejectTime};
		String[] names = {"deliver_time", "deal_time", "cancel_time", "reject_time"};
		for (int i = 0; i < times.length; i++) {
			if (times[i] > 0) {
				j.put(names[i], times[i]);
			}
		}
		if (o.status == 100) {
			j.put("countdown", Math.max(0, o.arriveTime - now()));
		}
		return j.put("reject_reason", o.rejectReason);
	}

	/** The get-order / create-order data: {"order":{...}, "share":{...}, "alp"/"wx" while the order awaits payment}. */
	JSONObject orderData(Order o, String base) throws Exception {
		JSONObject j = new JSONObject().put("order", orderJson(o));
		j.put("share", new JSONObject().put("title", "我在" + cat.dealers.get(o.dealerId).getString("shop_name") + "下单，送你一个红包")
				.put("share_timeline_title", "优米优红包，手慢无").put("desc", "点开领取红包，下单立减").put("img", "img/share/redpack.png")
				.put("url", base + "share/order/?order=" + o.id));
		if (o.status == 40 || o.status == 60) {
			j.put("alp", o.alp).put("wx", o.wx);
		}
		return j;
	}

	Object myOrders(Req r) throws Exception {
		long since = 0;
		try {
			since = Long.parseLong(r.p("sinceId").trim());
		} catch (RuntimeException e) {
			// no cursor: the first page
		}
		JSONArray list = new JSONArray();
		for (Order o : ordersOf(r.user)) {
			if ((since <= 0 || Long.parseLong(o.id) < since) && list.length() < PAGE) {
				list.put(new JSONObject().put("id", o.id).put("title", o.title).put("shop_name", cat.dealers.get(o.dealerId).getString("shop_name"))
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.addTime * 1000)))
						.put("img", o.products.getJSONObject(0).optString("img")).put("price_total", num(o.payedTotal))
						.put("status", o.status).put("has_comment", o.hasComment));
			}
		}
		return new JSONObject().put("orders", list);
	}

	Object cancelOrder(Req r) throws Exception {
		Order o = own(r, "order");
		if (o.status != 40 && o.status != 60 && o.status != 80) {
			throw new Fail(4041, "订单当前状态不能取消");
		}
		end(o, 10);
		o.cancelTime = now();
		return new JSONObject().put("server_time", o.cancelTime);
	}

	Object receiveOrder(Req r) throws Exception {
		Order o = own(r, "order");
		if (o.status != 100) {
			throw new Fail(4042, "订单不在配送中");
		}
		o.status = 120;
		o.dealTime = now();
		return new JSONObject().put("server_time", o.dealTime);
	}

	Object comment(Req r) throws Exception {
		Order o = own(r, "order");
		int rating;
		try {
			rating = Integer.parseInt(r.p("rating").trim());
		} catch (RuntimeException e) {
			rating = 0;
		}
		if (rating < 1 || rating > 5) {
			throw new Fail(4000, "请选择评分");
		} else if (o.status != 120) {
			throw new Fail(4043, "确认收货后才能评价");
		} else if (o.hasComment) {
			throw new Fail(4044, "该订单已评价");
		}
		o.hasComment = true;
		o.comment = new JSONObject().put("rating", rating).put("reason", r.p("reason")).put("comment", r.p("comment")).put("time", now());
		return new JSONObject();
	}

	/** A payment's result reported by the client: ok moves 40/60 to 80, pending moves 40 to 60. */
	Object payResult(Req r, String ok, String pending) throws Exception {
		Order o = own(r, "order");
		String result = r.p("result");
		if (ok.equals(result) && (o.status == 40 || o.status == 60)) {
			o.status = 80;
		} else if (pending != null && pending.equals(result) && o.status == 40) {
			o.status = 60;
		}
		return new JSONObject().put("status", o.status);
	}

	Object share(Req r) throws Exception {
		Order o = own(r, "order");
		return new JSONObject().put("shares", ++o.shares);
	}

	Object complain(Req r) throws Exception {
		Order o = own(r, "order_id");
		String type = r.p("complain_type"), detail = r.p("complain_detail") == null ? "" : r.p("complain_detail");
		boolean known = false;
		for (JSONObject t : Catalog.list(cat.seed.getJSONArray("complain_types"))) {
			known |= t.getString("rule_id").equals(type);
		}
		if (!known) {
			throw new Fail(4000, "请选择投诉类型");
		} else if (detail.length() >= 300) {
			throw new Fail(4000, "投诉内容请少于300字");
		}
		complaints.add(new JSONObject().put("order_id", o.id).put("uid", r.user.id).put("complain_type", type)
				.put("complain_detail", detail).put("time", now()));
		return new JSONObject();
	}

	Object feedback(Req r) throws Exception {
		String content = required(r, "content", "请填写反馈内容");
		feedback.add(new JSONObject().put("content", content).put("uid", r.user == null ? "" : r.user.id).put("time", now()));
		return new JSONObject();
	}

	/** Compares dotted versions numerically: "1.10" > "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D.*", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Object checkUpdate(Req r) throws Exception {
		JSONObject v = cat.seed.getJSONObject("version");
		String asked = r.p("version");
		if (asked != null && !asked.trim().isEmpty() && compareVersions(asked, v.getString("version")) >= 0) {
			return new JSONObject().put("version", asked).put("force_update", false);
		}
		return new JSONObject().put("version", v.getString("version")).put("notes", v.optString("notes"))
				.put("link", r.base + "download/buyer.apk").put("size", (long) apk().length).put("force_update", false);
	}

	// ---- the shop's side and inspection (MarketServer's public calls) ------------------------------------

	synchronized Order deliver(String id) {
		expireUnpaid();
		Order o = sellerOrder(id, 80);
		o.status = 100;
		o.deliverTime = now();
		o.arriveTime = o.deliverTime + cat.dealers.get(o.dealerId).optInt("delivery_minutes", 30) * 60L;
		return o;
	}

	synchronized Order reject(String id, String reason) {
		expireUnpaid();
		Order o = sellerOrder(id, 80);
		end(o, 20);
		o.rejectTime = now();
		o.rejectReason = reason;
		return o;
	}

	private Order sellerOrder(String id, int status) {
		Order o = orders.get(id);
		if (o == null) {
			throw new IllegalArgumentException("no order " + id);
		} else if (o.status != status) {
			throw new IllegalStateException("order " + id + " is in status " + o.status + ", not " + status);
		}
		return o;
	}

	/** An order with its inner fields (user, comment, shares), or null. */
	synchronized JSONObject order(String id) throws Exception {
		expireUnpaid();
		Order o = orders.get(id);
		return o == null ? null : orderJson(o).put("user", o.userId).put("comment", o.comment).put("shares", o.shares)
				.put("dealer_id", o.dealerId).put("pay_by_name", o.payBy);
	}

	/** A snapshot of the whole state: users (with coupons, recipients, favourites), orders, complaints, feedback. */
	synchronized JSONObject state() throws Exception {
		JSONArray us = new JSONArray(), os = new JSONArray();
		for (User u : users.values()) {
			JSONArray coupons = new JSONArray();
			for (Coupon c : u.coupons) {
				coupons.put(couponItem(c));
			}
			us.put(new JSONObject().put("id", u.id).put("uid", u.uid()).put("phone", u.phone).put("coupons", coupons)
					.put("recipients", new JSONArray(u.recipients)).put("favourites", new JSONArray(u.favourites)));
		}
		for (String id : orders.keySet()) {
			os.put(order(id));
		}
		return new JSONObject().put("users", us).put("orders", os).put("complaints", new JSONArray(complaints))
				.put("feedback", new JSONArray(feedback));
	}
}
