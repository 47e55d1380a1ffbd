/*
 * Tests checkout from a cart kept for shop 101. The order details price the cart and take an
 * address and a note. The pay page applies coupons and sends the order as cash, Alipay or WeChat,
 * and a cash or paid order opens the running order. Helpers log in, add addresses and seed the
 * cart before main opens. orderDetail stores the server's order count in ordersBefore so a test
 * can count the orders it made, and lastOrder reads the newest one from server().state(). Payment
 * outcomes come from the PayTask and WXAPIFactory test switches, which are reset after each test.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.runnable.AddDeliveryAddressRunnable;
import com.tordevik.youmiyou.buyer.runnable.AliPayResultRunnable;
import com.tordevik.youmiyou.buyer.runnable.CreateOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The cart bar's "done" → order details → pay page → cash, Alipay or WeChat → the running order. */
public class ActivityPayTest extends AppTest {

	/** Forgets what earlier tests left: an open order page, the last address chosen, running orders. */
	@Before
	public void noOrderPageOrAddressYet() {
		// The open running-order page and the last address are static or stored preferences that
		// outlive a test, so each test starts from none.
		YoumiyouApplication.setRunningOrderActivity(null);
		AppSharedPreference.getInstance().setLastAddress(0);
	}

	@After
	public void paymentsUnpaidAgain() {
		// Both channels answer unpaid unless a test turns them on, so a switch set in one test
		// must not reach the next.
		PayTask.setPayResultForTest(false);
		WXAPIFactory.setPayResultForTest(false);
	}

	@Test
	public void anOrderFromTheCartBarIsPricedByTheShopAndPaidCashOnDelivery() throws Exception {
		login("13900080001");
		address("李雷", "北京市海淀区中关村大街8号");
		address("韩梅梅", "天津市和平区南京路1号");
		// Two lines for shop 101: 3 cola at 3 and 1 bag of nuts at 29.9.
		cart("1103", "可口可乐330ml", "3", 3, "1203", "每日坚果", "29.9", 1);
		final OrderDetailActivity detail = orderDetail(openMain());
		// Shop 101: fee 5 below the free-delivery threshold of 49.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("￥38.9", "￥5", "￥43.9")));
		LinearLayout lines = (LinearLayout) detail.findViewById(R.id.ll_order_detail_list);
		lines.getChildAt(1).findViewById(R.id.iv_cart_item_plus).performClick();
		// At 2 nuts the total is 9 + 59.8 = 68.8, at least 49, so delivery drops to 0.00. The new
		// amount is written to the cached cart too.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("￥68.8", "￥0.00")));
		assertEquals(2, CartCache.getCartCacheById("101").getProducts().get(1).getAmount());
		lines.getChildAt(1).findViewById(R.id.iv_cart_item_minus).performClick();
		// Back to one bag of nuts: 9 + 29.9 = 38.9, plus 5 = 43.9.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("￥38.9", "￥5", "￥43.9")));

		tap(detail, "去结算");
		assertEquals("请先设置收货地址", ShadowToast.getTextOfLatestToast());
		// Without an address, the page only toasts and starts nothing.
		assertNull(shadowOf(detail).peekNextStartedActivity());

		// An address the map cannot place is warned about; a near one is not.
		chooseAddress(detail, "韩梅梅");
		tap(detail, "去结算");
		Dialog far = ShadowDialog.getLatestDialog();
		assertTrue(far.isShowing() && texts(far.getWindow().getDecorView()).contains("继续"));
		// Choosing tv_notice_first in that dialog starts no pay page.
		far.getWindow().getDecorView().findViewById(R.id.tv_notice_first).performClick();
		assertNull(shadowOf(detail).peekNextStartedActivity());
		chooseAddress(detail, "李雷");
		tap(detail, "留言");
		FeedbackActivity message = next(detail);
		((EditText) message.findViewById(R.id.et_feedback)).setText("少放冰");
		tap(message, "确定");
		returnTo(detail, message);
		// Counted so the next checkout can be shown to open no new dialog for the near address.
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(detail, "去结算");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		ActivityPay pay = next(detail);
		waitFor(() -> texts(pay).contains("￥43.9"));
		tap(pay, "当面付");
		tap(pay, "提交订单");
		// The running order page is started only after the submit finishes, hence the wait.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		RunningOrderActivity running = next(pay);
		waitFor(() -> texts(running).contains("等待商家接单"));
		assertTrue(texts(running).containsAll(List.of("货到付款", "少放冰", "北京市海淀区中关村大街8号")));
		JSONObject order = lastOrder();
		// Cash goes straight to status 80 with the full 43.9 as payed_total. The online tests wait
		// for this same status once a payment succeeds.
		assertEquals(80, order.getInt("status"));
		assertEquals("cash", order.getString("pay_by_name"));
		assertEquals(43.9, order.getDouble("payed_total"), 0.001);
		assertEquals("李雷", order.getString("buyer_name"));
		assertEquals("少放冰", order.getString("buyer_note"));
		CartCacheModel cart = CartCache.getCartCacheById("101");
		// After the order, the shop's cached cart is either gone or empty; both pass.
		assertTrue(cart == null || cart.getProducts().isEmpty());
	}

	@Test
	public void onlinePaymentsAnswerUnpaidOrPaidAndTheServerHearsOfIt() throws Exception {
		login("13900080002");
		address("李雷", "北京市海淀区中关村大街8号");
		cart("1201", "奥利奥夹心饼干", "8.5", 3);
		final OrderDetailActivity detail = orderDetail(openMain());
		chooseAddress(detail, "李雷");
		tap(detail, "去结算");
		// Kept so fresh pay pages can be built for the same order details.
		Intent payIntent = shadowOf(detail).getNextStartedActivity();

		// The chosen channel is the next visit's default, cash included.
		tap(pay(payIntent).get(), "当面付");
		final ActivityController<ActivityPay> again = pay(payIntent);
		final ActivityPay pay = again.get();
		// cb_face is checked because cash was the last channel chosen.
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_face)).isChecked());

		tap(pay, "支付宝支付");
		tap(pay, "提交订单");
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Alipay answering unpaid leaves the order at status 40 with a "支付失败" toast.
		assertEquals(40, lastOrder().getInt("status"));

		tap(pay, "微信支付");
		tap(pay, "提交订单");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The answer reaches the same pay page as a new intent, which is what
		// FLAG_ACTIVITY_CLEAR_TOP does to a page already open.
		again.newIntent(weChatAnswer(pay));
		waitFor(() -> "已取消支付！".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled WeChat payment also leaves status 40.
		assertEquals(40, lastOrder().getInt("status"));

		WXAPIFactory.setPayResultForTest(true);
		tap(pay, "提交订单");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		again.newIntent(weChatAnswer(pay));
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(RunningOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The server may learn of the payment after the running page starts, so the status is
		// polled.
		waitFor(() -> lastOrder().getInt("status") == 80);
		assertEquals("wx", lastOrder().getString("pay_by_name"));

		cart("1201", "奥利奥夹心饼干", "8.5", 3);
		PayTask.setPayResultForTest(true);
		// The cart was seeded again just before, and a fresh pay page is built on it.
		final ActivityPay alipay = pay(payIntent).get();
		tap(alipay, "支付宝支付");
		// 3 × 8.5 = 25.5, plus the fee of 5 = 30.5, with no coupon yet.
		assertTrue(texts(alipay).containsAll(List.of("0张优惠券可用", "￥30.5")));
		// The coupon picker takes a code too, and the one chosen prices the order.
		tap(alipay, "0张优惠券可用");
		BottomCouponActivity picker = next(alipay);
		tap(picker, "添加优惠券");
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_input_code)).setText("YMY5");
		input.findViewById(R.id.tv_input_confirm).performClick();
		waitFor(() -> texts(picker).contains("5元无门槛券"));
		tap(picker, "5元无门槛券");
		returnTo(alipay, picker);
		// The 5-yuan coupon brings 30.5 down to 25.5.
		waitFor(() -> texts(alipay).contains("￥25.5"));
		assertTrue(texts(alipay).toString(), texts(alipay).containsAll(List.of("5元5元无门槛券", "￥5")));
		tap(alipay, "提交订单");
		waitFor(() -> shadowOf(alipay).peekNextStartedActivity() != null);
		assertEquals(RunningOrderActivity.class.getName(), shadowOf(alipay).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> lastOrder().getInt("status") == 80);
		assertEquals("alp", lastOrder().getString("pay_by_name"));
		assertEquals(5, lastOrder().getDouble("coupon_total"), 0.001);
		// There were four submits since orderDetail counted: Alipay unpaid, WeChat cancelled,
		// WeChat paid and Alipay with the coupon. Each one made a server order.
		assertEquals(4, new JSONObject(server().state()).getJSONArray("orders").length() - ordersBefore);
	}

	@Test
	public void aFanWithoutCouponsIsPricedAndTappingSubmitTwiceMakesOneOrder() throws Exception {
		login("13900080003");
		// A fan (米友): 119.6 yuan paid online without a coupon.
		JSONObject paid = call(new CreateOrderRunnable(order("101", "alp", "1203", 4)), HandlerMessage.MSG_SUCCESS);
		call(new AliPayResultRunnable(OrderModel.format(paid.getJSONObject("data")).getId(), "9000"), HandlerMessage.MSG_ONLINE_PAY_SUCCESS);
		address("李雷", "北京市海淀区中关村大街8号");
		cart("1201", "奥利奥夹心饼干", "8.5", 3);
		final OrderDetailActivity detail = orderDetail(openMain());
		assertTrue(AppSharedPreference.getInstance().isFans());
		chooseAddress(detail, "李雷");
		tap(detail, "去结算");
		final ActivityPay pay = pay(shadowOf(detail).getNextStartedActivity()).get();
		// Both the goods total, 25.5, and the total with delivery, 30.5, show, with no coupon.
		waitFor(() -> texts(pay).containsAll(List.of("0张优惠券可用", "￥25.5", "￥30.5")));

		// A failed attempt lets the order be submitted again; two taps while it is created make one order.
		tap(pay, "当面付");
		// While the server is down the submit fails; the test waits for a new dialog to be shown
		// and closed again.
		server().down(true);
		final int dialogs = ShadowDialog.getShownDialogs().size();
		tap(pay, "提交订单");
		waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
		server().down(false);
		tap(pay, "提交订单");
		// The second tap comes while the first is still creating the order.
		tap(pay, "提交订单");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// ordersBefore was taken after the fan's paid order, so that order is not in the count.
		assertEquals(1, new JSONObject(server().state()).getJSONArray("orders").length() - ordersBefore);
		// Even for a fan, the paid total keeps the fee: 25.5 + 5 = 30.5.
		assertEquals(30.5, lastOrder().getDouble("payed_total"), 0.001);
	}

	@Test
	public void orderDetailsWithoutAShopCloseAndANewCartIsShown() throws Exception {
		// With an empty intent, the order details finish at once.
		final OrderDetailActivity none = launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class));
		assertTrue(none.isFinishing());

		login("13900080004");
		cart("1201", "奥利奥夹心饼干", "8.5", 3);
		MainActivity main = openMain();
		tap(main, "选好了");
		final ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final OrderDetailActivity detail = controller.get();
		waitFor(() -> texts(detail).contains("奥利奥夹心饼干"));
		// A copy of the page's own intent, so the shop stays the same while the lines are
		// replaced.
		Intent more = new Intent(detail.getIntent());
		List<ProductModel> lines = new ArrayList<>();
		lines.add(ProductModel.format(new JSONObject().put("id", "1103").put("name", "可口可乐330ml").put("price", "3").put("amount", 2)));
		more.putExtra("cartList", (Serializable) lines).putExtra("is_limit", false);
		// newIntent reaches the page already open, which then shows only the new lines.
		controller.newIntent(more);
		waitFor(() -> texts(detail).contains("可口可乐330ml"));
		assertFalse(texts(detail).contains("奥利奥夹心饼干"));
		// 2 × 3 = 6, plus the fee of 5 = 11.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("￥6", "￥11")));
	}

	/**
	 * The server's order count when orderDetail last ran; it is static, so it is shared by the
	 * helpers and overwritten on each orderDetail call.
	 */
	private static int ordersBefore;

	/** The pay page started by payIntent, its coupons and prices loaded. */
	static ActivityController<ActivityPay> pay(Intent payIntent) throws Exception {
		final ActivityController<ActivityPay> controller = Robolectric.buildActivity(ActivityPay.class, payIntent).setup();
		// "实付：" appears once the page has loaded its prices.
		waitFor(() -> texts(controller.get()).contains("实付："));
		return controller;
	}

	/** WeChat's answer: the stand-in starts WeChatActivity, which hands the result to the pay page. */
	static Intent weChatAnswer(Activity asker) throws Exception {
		Activity weChat = next(asker);
		Intent back = shadowOf(weChat).getNextStartedActivity();
		assertTrue(weChat.isFinishing());
		assertEquals(asker.getClass().getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the pay page already open, so callers pass this intent to
		// newIntent rather than starting a new page.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return back;
	}

	/** Adds a delivery address for the logged-in user, as the address screens do. */
	static void address(String name, String address) throws Exception {
		DeliveryAddressModel model = new DeliveryAddressModel();
		model.setName(name);
		model.setPhone("13900080000");
		model.setAddress(address);
		// The add must come back with errnum 0.
		JSONObject reply = call(new AddDeliveryAddressRunnable(model), 123);
		assertEquals(0, reply.getInt("errnum"));
	}

	/** A cart kept for shop 101 from an earlier visit: id, name, price, amount for each line. */
	static void cart(Object... lines) throws Exception {
		List<ProductModel> products = new ArrayList<>();
		// Arguments come in groups of four; a count that is not a multiple of four throws
		// ArrayIndexOutOfBoundsException. For example, cart("1201", "奥利奥夹心饼干", "8.5", 3) makes one
		// line.
		for (int i = 0; i < lines.length; i += 4) {
			products.add(ProductModel.format(new JSONObject().put("id", lines[i]).put("name", lines[i + 1])
					.put("price", lines[i + 2]).put("amount", lines[i + 3])));
		}
		CartCacheModel cart = new CartCacheModel();
		// Always shop 101, the id the tests read back through getCartCacheById.
		cart.setDealerId("101");
		cart.setProducts(products);
		CartCache.updateCartCacheByDealerId(cart);
	}

	/** The cart bar's "done" on the main page: the order details, loaded. */
	static OrderDetailActivity orderDetail(MainActivity main) throws Exception {
		// Taken before the tap, so every order made from these details counts against it.
		ordersBefore = new JSONObject(server().state()).getJSONArray("orders").length();
		tap(main, "选好了");
		final OrderDetailActivity detail = next(main);
		waitFor(() -> texts(detail).contains("合计："));
		return detail;
	}

	/** Chooses the address shown with that text in ChooseContactActivity and returns with it. */
	static void chooseAddress(OrderDetailActivity detail, String text) throws Exception {
		detail.findViewById(R.id.ll_order_detail_address).performClick();
		final ChooseContactActivity choose = next(detail);
		waitFor(() -> texts(choose).contains(text));
		tap(choose, text);
		returnTo(detail, choose);
		// The address row may show the name alone or the name followed by the phone.
		waitFor(() -> texts(detail).contains(text) || texts(detail).contains(text + " 13900080000"));
	}

	/** Hands the result child set to the activity that started it for a result. */
	static void returnTo(Activity asker, Activity child) throws Exception {
		assertTrue(child.isFinishing());
		// receiveResult matches the request by the intent the child was started with, then
		// delivers the child's result code and data.
		shadowOf(asker).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// The condition is already true; the call is used only for what waitFor does before it
		// tests it.
		waitFor(() -> true);
	}

	/** The server's newest order. */
	static JSONObject lastOrder() throws Exception {
		JSONArray orders = new JSONObject(server().state()).getJSONArray("orders");
		// The last entry of the server's orders; throws JSONException when there are none.
		return orders.getJSONObject(orders.length() - 1);
	}
}
