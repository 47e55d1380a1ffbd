// Replacement for the app's backend in tests and at the start (not the real service):
// HTTP and the websocket /ws/consumer on one free port of 127.0.0.1, plus the shop's calls.
package backend;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoWSD;

/**
 * The market's backend as the buyer app sees it: every API path under /api/, the
 * websocket /ws/consumer that pushes order and event notifications, the web pages the app opens and
 * the APK download. Tests and the start class use the public calls; {@link #main} lets a person play
 * the shop from stdin.
 */
public class MarketServer extends NanoWSD {
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

	private final Market market;
	private final Map<String, List<Socket>> sockets = new HashMap<>();   // consumer id -> open sockets
	private final Map<String, List<String>> pending = new HashMap<>();   // consumer id -> frames sent while offline
	private volatile boolean down;

	/** Loads the seed (system property market.seed, else backend/seed.json on the class path, else stubs/server/backend/seed.json). */
	public MarketServer() {
		super("127.0.0.1", 0);
		try {
			market = new Market(Catalog.load());
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the seed", e);
		}
	}

	/** Starts serving on a free port (no read timeout, so websockets stay open between pings). */
	@Override
	public void start() {
		try {
			super.start(0, true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT/": the value for AppUrl.HOST. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getListeningPort() + "/";
	}

	/** While down, every /api/ call is answered 503 with a plain-text body, as a server in an outage answers. */
	public void down(boolean down) {
		this.down = down;
	}

	/** The backend answers one call at a time under this lock: while a test holds it, every answer waits, as on a slow network. */
	public Object lock() {
		return market;
	}

	/** The last code sent to this phone by verify-phone and not yet used by a login, or null. */
	public String smsCode(String phone) {
		synchronized (market) {
			return market.codes.get(phone);
		}
	}

	/** The APK that download/buyer.apk serves (and whose size check-update reports). */
	public void setApk(File apk) {
		synchronized (market) {
			market.apkFile = apk;
		}
	}

	/** The shop accepts an order and sends it out: 80 -> 100, deliver_time and countdown set, websocket type 100 pushed. */
	public void acceptAndDeliver(String orderId) {
		Market.Order o = market.deliver(orderId);
		push(o.userId, 100, o.id, "您的订单已由" + shopName(o) + "接单，正在配送中，预计"
				+ (o.arriveTime - o.deliverTime) / 60 + "分钟送达");
	}

	/** The shop rejects an order: 80 -> 20 with the reason, the coupon returned, websocket type 101 pushed. */
	public void reject(String orderId, String reason) {
		Market.Order o = market.reject(orderId, reason);
		push(o.userId, 101, o.id, shopName(o) + "拒绝了您的订单：" + reason);
	}

	private String shopName(Market.Order o) {
		return market.cat.dealers.get(o.dealerId).optString("shop_name");
	}

	/**
	 * Sends {"type":type,"related":related,"alert":alert} to the user's open websockets; a user with
	 * none gets it when the app connects next. The user is a consumer id or a whole uid ("id:token").
	 */
	public void push(String uidOrConsumerId, int type, String related, String alert) {
		String id = uidOrConsumerId.split(":", 2)[0];
		String frame;
		try {
			frame = new JSONObject().put("type", type).put("related", related).put("alert", alert).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		List<Socket> open;
		synchronized (sockets) {
			open = new ArrayList<>(sockets.getOrDefault(id, List.of()));
			if (open.isEmpty()) {
				pending.computeIfAbsent(id, k -> new ArrayList<>()).add(frame);
			}
		}
		for (Socket s : open) {
			s.sendQuietly(frame);
		}
	}

	/**
	 * One order as get-order shows it, plus user, dealer_id, pay_by_name, comment and shares; null when
	 * unknown. JSON text, like state(): tests run in Robolectric's sandbox, whose org.json classes are
	 * not the ones this server (kept outside the sandbox) links against.
	 */
	public String order(String id) {
		try {
			JSONObject o = market.order(id);
			return o == null ? null : o.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A snapshot: {"users":[{id, uid, phone, coupons, recipients, favourites, online}], "orders":[...],
	 * "complaints":[...], "feedback":[...]}; online is the number of open websockets.
	 */
	public String state() {
		try {
			JSONObject s = market.state();
			for (int i = 0; i < s.getJSONArray("users").length(); i++) {
				JSONObject u = s.getJSONArray("users").getJSONObject(i);
				synchronized (sockets) {
					u.put("online", sockets.getOrDefault(u.getString("id"), List.of()).size());
				}
			}
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP ----------------------------------------------------------------------------------------

	@Override
	public Response serve(IHTTPSession session) {
		if (!isWebsocketRequested(session)) {
			return serveHttp(session);
		}
		if (!"/ws/consumer".equals(session.getUri())) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no websocket here");
		}
		try {
			wsUser(session);
		} catch (Market.Fail f) {
			return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, f.errnum + " " + f.getMessage());
		}
		return super.serve(session);
	}

	private String wsUser(IHTTPSession session) {
		synchronized (market) {
			Map<String, String> h = session.getHeaders();
			return market.auth(h.get("x-uid"), h.get("authorization"), List.of("ws/consumer"), true).id;
		}
	}

	@Override
	protected Response serveHttp(IHTTPSession session) {
		try {
			String path = session.getUri();
			byte[] body = readBody(session);
			String page = session.getMethod() == Method.GET ? market.cat.page(path.substring(1), baseUrl()) : null;
			if (page != null) {
				return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", page);
			}
			if (down && path.startsWith("/api/")) {
				return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, MIME_PLAINTEXT, "service unavailable");
			}
			if (path.startsWith("/api/")) {
				Map<String, String> h = session.getHeaders();
				String json = market.handle(session.getMethod().name(), path, session.getQueryParameterString(), body,
						h.get("x-uid"), h.get("authorization"), signedUrls(session), baseUrl());
				return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", json);
			}
			if (path.equals("/download/buyer.apk")) {
				byte[] apk = market.apk();
				return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(apk), apk.length);
			}
			if (path.startsWith("/img/")) {
				return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(PNG), PNG.length);
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + path);
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	private static byte[] readBody(IHTTPSession session) throws IOException {
		String length = session.getHeaders().get("content-length");
		byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
		new DataInputStream(session.getInputStream()).readFully(body);
		return body;
	}

	/** The URL as the client built and signed it: the base (ours, or the Host header's) + the path without its leading '/' + the raw query. */
	private List<String> signedUrls(IHTTPSession session) {
		String query = session.getQueryParameterString();
		String tail = session.getUri().substring(1) + (query == null || query.isEmpty() ? "" : "?" + query);
		return List.of(baseUrl() + tail, "http://" + session.getHeaders().get("host") + "/" + tail);
	}

	// ---- websocket ---------------------------------------------------------------------------------

	@Override
	protected WebSocket openWebSocket(IHTTPSession handshake) {
		return new Socket(handshake, wsUser(handshake));
	}

	/** One app connection: answers "ping" with "pong" and receives the user's pushes. */
	private class Socket extends WebSocket {
		private final String userId;

		Socket(IHTTPSession handshake, String userId) {
			super(handshake);
			this.userId = userId;
		}

		@Override
		protected void onOpen() {
			List<String> queued;
			synchronized (sockets) {
				sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(this);
				queued = pending.remove(userId);
			}
			for (String frame : queued == null ? List.<String>of() : queued) {
				sendQuietly(frame);
			}
		}

		@Override
		protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
			forget();
		}

		@Override
		protected void onMessage(WebSocketFrame message) {
			if ("ping".equals(message.getTextPayload().trim())) {
				sendQuietly("pong");
			}
		}

		@Override
		protected void onPong(WebSocketFrame pong) {
		}

		@Override
		protected void onException(IOException exception) {
			forget();
		}

		private void forget() {
			synchronized (sockets) {
				List<Socket> list = sockets.get(userId);
				if (list != null) {
					list.remove(this);
				}
			}
		}

		void sendQuietly(String text) {
			try {
				send(text);
			} catch (IOException e) {
				forget();
			}
		}
	}

	// ---- a person at the start plays the shop ----------------------------------------------------------

	/** Starts the server, prints its base URL and reads commands from stdin. */
	public static void main(String[] args) throws Exception {
		MarketServer server = new MarketServer();
		server.start();
		System.out.println("Market server at " + server.baseUrl());
		System.out.println("Commands: orders | deliver <orderId> | reject <orderId> <reason> | code <phone> | push <uid> <type> <related> <alert> | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+", 5);
			try {
				switch (w[0]) {
					case "orders":
						JSONArray all = new JSONObject(server.state()).getJSONArray("orders");
						for (int i = 0; i < all.length(); i++) {
							JSONObject o = all.getJSONObject(i);
							System.out.println(o.getString("id") + "  status " + o.getInt("status") + "  " + o.optString("title")
									+ "  ￥" + o.optString("payed_total") + "  " + o.getJSONObject("dealer").optString("name"));
						}
						break;
					case "deliver":
						server.acceptAndDeliver(w[1]);
						System.out.println("order " + w[1] + " is on its way");
						break;
					case "reject":
						server.reject(w[1], line.trim().split("\\s+", 3).length > 2 ? line.trim().split("\\s+", 3)[2] : "商品已售完");
						System.out.println("order " + w[1] + " rejected");
						break;
					case "code":
						System.out.println(server.smsCode(w[1]));
						break;
					case "push":
						server.push(w[1], Integer.parseInt(w[2]), w[3], w.length > 4 ? w[4] : "");
						break;
					case "quit":
						server.stop();
						return;
					case "":
						break;
					default:
						System.out.println("unknown command: " + w[0]);
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e.getMessage());
			}
		}
		Thread.currentThread().join();   // stdin closed: keep serving until the process is stopped
	}
}
