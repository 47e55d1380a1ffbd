package com.tordevik.youmiyou.buyer;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.cache.DeliveryAddressCache;
import com.tordevik.youmiyou.buyer.cache.MyCvsCache;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.SelectShopActivity;
import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;
import com.tordevik.youmiyou.buyer.runnable.BaseRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetPhoneVerifyRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.LoginRunnable;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.MarketServer;

/**
 * Base of the tests: one replacement backend for the whole run (AppUrl.HOST points at it), the
 * app's static caches emptied before each test, and helpers that read and tap the screen.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	private static MarketServer server;

	/**
	 * Created on first use and shared by every test in the JVM; synchronized so two callers never
	 * start two servers.
	 */
	protected static synchronized MarketServer server() {
		if (server == null) {
			server = new MarketServer();
			server.start();
			System.setProperty("app.host", server.baseUrl());
			System.setProperty("app.pic.host", server.baseUrl());
		}
		return server;
	}

	@Before
	public void resetApp() {
		server().down(false);
		System.clearProperty("amap.location");
		System.clearProperty("iflytek.result");
		AppSharedPreference.getInstance().setUid("");
		ShopHistoryCache.updateShopHistory(new ArrayList<>());
		RunningOrderCache.getRunningList().clear();
		MyCvsCache.updateMyCvsList(new ArrayList<>());
		DeliveryAddressCache.clearDeliveryAddress();
		// A copy is walked, so removing entries cannot disturb the iteration.
		for (CartCacheModel cart : new ArrayList<>(CartCache.getCartCaches())) {
			CartCache.removeCartCacheById(cart.getDealerId());
		}
	}

	/**
	 * The app's requests still running are answered while this test's screens exist, and the user
	 * is logged out before the next test's Application starts (it connects the websocket of a
	 * logged-in user).
	 */
	@After
	public void settleAndLogOut() throws Exception {
		// Read by reflection from ThreadPool's private field; renaming that field breaks every
		// test here.
		Field field = ThreadPool.class.getDeclaredField("threadPool");
		field.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPool.getInstance());
		// Both running and queued tasks must finish. waitFor also runs the main looper so their
		// replies are delivered.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// One more looper pass delivers what the last task posted.
		ShadowLooper.idleMainLooper();
		AppSharedPreference.getInstance().setUid("");
	}

	/** Runs the runnable as the screens do (the app's ThreadPool, a Handler on the main looper) and returns the obj of its message what. */
	@SuppressWarnings("unchecked")
	protected static <T> T call(BaseRunnable runnable, final int what) throws Exception {
		// Keyed by what. Every message the runnable sends is kept, but only the requested one ends
		// the wait; if it never comes, the 10 s timeout fails the test.
		final Map<Integer, Object> replies = new HashMap<>();
		runnable.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.put(msg.what, msg.obj);
			}
		});
		ThreadPool.getInstance().runTask(runnable);
		waitFor(() -> replies.containsKey(what));
		// This cast is unchecked: T must match the obj type of that message.
		return (T) replies.get(what);
	}

	/** The screens' success check: errnum 0. */
	protected static boolean ok(JSONObject reply) {
		return JsonUtil.isRequestSuccess(RuntimeEnvironment.getApplication(), reply);
	}

	/** An order as ActivityPay builds it: the shop, the pay channel, and the cart's lines as id, amount pairs. */
	protected static CreateOrderModel order(String dealerId, String pay, Object... idAndAmount) {
		CreateOrderModel model = new CreateOrderModel();
		model.setDealerId(dealerId);
		model.setPay(pay);
		List<CreateOrderProductItemModel> products = new ArrayList<>();
		// Read two at a time. An odd count throws on the last amount, and a non-Integer amount
		// throws ClassCastException.
		for (int i = 0; i < idAndAmount.length; i += 2) {
			CreateOrderProductItemModel item = new CreateOrderProductItemModel();
			item.setId((String) idAndAmount[i]);
			item.setAmount((Integer) idAndAmount[i + 1]);
			products.add(item);
		}
		model.setProducts(products);
		model.setPhone("13900040000");
		model.setBuyerName("王小明");
		model.setAddress("北京市海淀区中关村大街27号1号楼101");
		return model;
	}

	/** Logs in as the login screen does: a code by SMS, the login, then the uid stored. */
	protected static void login(String phone) throws Exception {
		call(new GetPhoneVerifyRunnable(phone), HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS);
		// The code the replacement backend issued by SMS for this phone.
		JSONObject reply = call(new LoginRunnable(server().smsCode(phone), phone), HandlerMessage.MSG_REGIST_SUCCESS);
		// The uid is read from data.uid in the reply.
		AppSharedPreference.getInstance().setUid(reply.getJSONObject("data").getString("uid"));
	}

	/** Starts the app from its launcher at a position near the first shop (101) and chooses the nearest shop: its main screen, loaded. */
	protected static MainActivity openMain() throws Exception {
		System.setProperty("amap.location", "39.9830,116.3155");
		final Activity start = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		final SelectShopActivity select = next(start);
		final ListView shops = (ListView) select.findViewById(R.id.lv_shop_list);
		waitFor(() -> shops.getAdapter().getCount() > 0);
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		final MainActivity main = next(select);
		// The main screen counts as loaded once this product name from the replacement backend
		// appears.
		waitFor(() -> texts(main).contains("农夫山泉550ml"));
		return main;
	}

	/** Runs the main looper and waits for the app's background requests until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked after the condition, so a condition that already holds never
		// fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper runs before each check, so main-thread work posted by background tasks
			// can make the condition true.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// On timeout this fails the test instead of returning, so callers need no result
			// check.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts an activity from an intent the way the system would: created, started, resumed and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		// This needs an explicit component; getComponent() is null for an implicit intent and this
		// line throws.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that from asked for last (startActivity or startActivityForResult). */
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started activity is launched once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started from " + from, intent != null);
		return launch(intent);
	}

	/** The texts of the shown TextViews under view, in screen order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		// GONE and INVISIBLE views are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; the order is depth-first through the view tree.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The shown view whose text is exactly text. */
	protected static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly; the first match depth-first wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown view with that text, or its nearest clickable parent. */
	protected static void tap(Activity activity, String text) {
		View view = viewWithText(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text + " in " + texts(activity), view != null);
		// Climbs to the first clickable ancestor. If there is none, the topmost view is clicked
		// anyway.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
