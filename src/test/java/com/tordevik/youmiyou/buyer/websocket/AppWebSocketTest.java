package com.tordevik.youmiyou.buyer.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.ActWebViewActivity;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.PreOrderDetailActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.activity.WithJsWebViewActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.runnable.CreateOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The server's pushes over /ws/consumer become notification 127, which opens the order, fans or event page. */
public class AppWebSocketTest extends AppTest {

	@Test
	public void ordersSentOutUpdateTheRunningOrdersAndTheirNotificationOpensTheOrder() throws Exception {
		final String phone = "13900090001";
		MainActivity main = openMain();
		loginOnScreen(main, phone);
		// Logging in on screen opens one socket for this phone.
		waitFor(() -> online(phone) == 1);

		// One order the pay screen put in the running orders, one the app does not know yet.
		final OrderModel known = create(phone);
		// Only this order is in the running orders; the other has to be added from its push.
		RunningOrderCache.addIntoRunningOrder(known);
		final OrderModel unknown = create(phone);

		server().acceptAndDeliver(known.getId());
		notified(RunningOrderActivity.class, "order_id", known.getId());
		// The push also moves the known order to status 100.
		waitFor(() -> status(known.getId()) == 100);
		server().acceptAndDeliver(unknown.getId());
		Intent open = notified(RunningOrderActivity.class, "order_id", unknown.getId());
		// The unknown order joins the running orders from its push alone.
		waitFor(() -> status(unknown.getId()) == 100);
		// Both pushes use notification 127, so the second replaces the first.
		assertEquals(1, shadowOf(notifications()).size());
		assertTrue(String.valueOf(shadowOf(shadowOf(notifications()).getNotification(127)).getContentText()).contains("接单，正在配送中"));

		// Tapping the notification opens the order page with its status and phone.
		final Activity order = launch(open);
		waitFor(() -> texts(order).contains("商品配送中") && texts(order).contains(phone));
	}

	@Test
	public void fansAndEventPushesOpenTheirPagesAndAnUnknownEventIsRefused() throws Exception {
		final String phone = "13900090002";
		// A login that does not connect (as the red packet's login dialog): the service's next ping connects.
		login(phone);
		openMain();
		// Wait until the fans page URL is stored before anything is pushed.
		waitFor(() -> AppSharedPreference.getInstance().getFansDetailUrl().length() > 0);
		// This login opened no socket; this ping does.
		YoumiyouApplication.getAppWebSocket().ping();
		waitFor(() -> online(phone) == 1);
		String uid = AppSharedPreference.getInstance().getUid();
		String base = server().baseUrl();

		server().push(uid, 107, "", "恭喜您成为米友");
		assertEquals(base + "fans/detail/", loadedUrl(launch(notified(FansDetailActivity.class, "is_from_notify", true)), R.id.wv_webview));

		server().push(uid, 300, "999", "");
		// Event 999 is refused with a toast and leaves notification 127 on the fans page.
		waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FansDetailActivity.class.getName(), savedIntent().getComponent().getClassName());

		server().push(uid, 300, "501", "");
		// Event 501 opens in the web view with the shop chosen.
		assertTrue(loadedUrl(launch(notified(ActWebViewActivity.class, "dealer_id", "101")), R.id.wv_webview).startsWith(base + "events/501/?dealer_id=101"));
		assertEquals("新用户首单立减5元，快来下单吧", String.valueOf(shadowOf(shadowOf(notifications()).getNotification(127)).getContentText()));
		server().push(uid, 300, "502", "");
		// Event 502 opens in the web view with JavaScript.
		assertTrue(loadedUrl(launch(notified(WithJsWebViewActivity.class, "dealer_id", "101")), R.id.wv_with_js).startsWith(base + "events/502/?dealer_id=101"));
		server().push(uid, 300, "503", "");
		// Event 503 opens pre-order 9001.
		final Activity preOrder = launch(notified(PreOrderDetailActivity.class, "order_id", "9001"));
		waitFor(() -> texts(preOrder).contains("阳澄湖大闸蟹礼盒"));
	}

	@Test
	public void aPingAfterARefusedConnectConnectsWithTheLoginOfNow() throws Exception {
		// A login the server no longer knows: its connect is refused.
		AppSharedPreference.getInstance().setUid("0:expired");
		YoumiyouApplication.getAppWebSocket().ping();
		final String phone = "13900090003";
		login(phone);
		// The service pings every 30 s; here until the socket is open.
		waitFor(() -> {
			YoumiyouApplication.getAppWebSocket().ping();
			return online(phone) == 1;
		});
	}

	@Test
	public void anEventPushedBeforeAShopIsChosenPostsNothing() throws Exception {
		final String phone = "13900090004";
		login(phone);
		YoumiyouApplication.getAppWebSocket().ping();
		waitFor(() -> online(phone) == 1);
		String uid = AppSharedPreference.getInstance().getUid();
		server().push(uid, 300, "501", "");
		server().push(uid, 107, "", "恭喜您成为米友");
		// The fans push after it must still notify.
		notified(FansDetailActivity.class, "is_from_notify", true);
		// The event's reply is handled when the test's end settles the app (AppTest).
	}

	/** Logs in as a user does: the side menu's header, the phone, the SMS code, submit. */
	private static void loginOnScreen(MainActivity main, final String phone) throws Exception {
		main.toggle();
		tap(main, main.getString(R.string.quick_login));
		final Activity login = next(main);
		((EditText) login.findViewById(R.id.et_address_tel)).setText(phone);
		login.findViewById(R.id.tv_address_get_code).performClick();
		waitFor(() -> server().smsCode(phone) != null);
		((EditText) login.findViewById(R.id.et_address_verification)).setText(server().smsCode(phone));
		login.findViewById(R.id.tv_address_submit).performClick();
		// The login screen finishes once the login succeeds.
		waitFor(login::isFinishing);
	}

	/** The number of the user's open websockets on the server. */
	private static int online(String phone) throws Exception {
		JSONArray users = new JSONObject(server().state()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			// optString skips entries without a phone instead of throwing.
			if (phone.equals(users.getJSONObject(i).optString("phone"))) {
				return users.getJSONObject(i).getInt("online");
			}
		}
		// A user unknown to the server counts as 0 sockets.
		return 0;
	}

	/** The status of the order in the app's running orders, -1 if it is not there. */
	private static int status(String orderId) {
		for (OrderModel order : RunningOrderCache.getRunningList()) {
			if (order.getId().equals(orderId)) {
				return order.getStatus();
			}
		}
		return -1;
	}

	/** A cash order of one item from shop 101, created by the pay screen's runnable. */
	private static OrderModel create(String phone) throws Exception {
		CreateOrderModel model = order("101", "cash", "1203", 1);
		model.setPhone(phone);
		JSONObject reply = call(new CreateOrderRunnable(model), HandlerMessage.MSG_SUCCESS);
		return OrderModel.format(reply.getJSONObject("data"));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The intent that tapping notification 127 starts, or null. */
	private static Intent savedIntent() {
		Notification notification = shadowOf(notifications()).getNotification(127);
		// Null until a notification with id 127 exists.
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Waits until notification 127 opens screen with the extra key equal to value, and returns its intent. */
	private static Intent notified(final Class<? extends Activity> screen, final String key, final Object value) throws Exception {
		// value must be the extra's own type, such as Boolean true or a String id, for equals to
		// match.
		waitFor(() -> savedIntent() != null && savedIntent().getComponent().getClassName().equals(screen.getName())
				&& value.equals(savedIntent().getExtras().get(key)));
		// A copy, so launching it leaves the notification's intent unchanged.
		return new Intent(savedIntent());
	}

	/** The URL the activity's web view (id) loaded last. */
	private static String loadedUrl(Activity activity, int id) throws Exception {
		final WebView web = (WebView) activity.findViewById(id);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}
}
