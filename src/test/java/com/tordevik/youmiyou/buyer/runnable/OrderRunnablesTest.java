/*
 * Exercises the order runnables directly against the test server. Each call gives a runnable and
 * the handler message its reply should arrive with. The helpers parse the JSON replies into the
 * app's models: calc and assertPrices for pricing, create for new orders, and myOrders for paging.
 * myOrders takes the last id of one page as the since id of the next. Each test logs in with its
 * own phone, so orders, coupons and fan progress do not mix between tests.
 */
package com.tordevik.youmiyou.buyer.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.model.CalculateResultModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.model.MyOrderItemModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pricing, creating, cancelling, receiving and listing orders through the app's runnables. */
public class OrderRunnablesTest extends AppTest {

	@Test
	public void calcOrderPricesGoodsCouponAndDeliveryAndRefusesBelowTheMinimum() throws Exception {
		login("13900040021");
		// Shop 101: minimum 20, delivery 5 below 49 and free from 49.
		CalculateResultModel small = calc(order("101", "alp", "1103", 3, "1203", 1));
		// Goods 38.9 are below 49, so delivery 5 is added: 38.9 + 5 = 43.9.
		assertPrices(small, 38.9, 0, 5, 43.9);
		CalculateResultModel large = calc(order("101", "alp", "1301", 1, "1201", 1));
		// Goods 53.5 reach 49, so delivery is free and the total stays 53.5.
		assertPrices(large, 53.5, 0, 0, 53.5);

		assertTrue(ok(call(new AddCouponRunnable("YMY5"), HandlerMessage.MSG_ADD_COUPON_SUCCESS)));
		JSONObject coupons = call(new GetCouponsRunnable(), HandlerMessage.MSG_GET_COUPONS_SUCCESS);
		assertTrue(ok(coupons));
		ProductModel coupon = ProductModel.formatList(coupons.getJSONObject("data").getJSONArray("coupons")).get(0);
		CreateOrderModel withCoupon = order("101", "alp", "1301", 1, "1201", 1);
		// The first of the user's coupons, as returned by the coupon list, is attached to an
		// otherwise identical order.
		withCoupon.setCouponsFromPro(coupon);
		// 53.5 - 5 = 48.5 falls below the free-delivery threshold again.
		assertPrices(calc(withCoupon), 53.5, 5, 5, 53.5);

		// Two of item 1201 alone stay below shop 101's minimum of 20, so the reply carries an
		// error.
		JSONObject refused = call(new CalculateNeedPayRunnable(order("101", "alp", "1201", 2)), HandlerMessage.MSG_CALCULATE_NEED_PAY_SUCCESS);
		assertFalse(ok(refused));
		// The server's message is the assertion text, so a failure shows what it said; it must
		// name the minimum.
		assertTrue(refused.getString("errmsg"), refused.getString("errmsg").contains("20"));
	}

	/** In an outage each of these requests ends with MSG_FAILURE, so its screen can stop loading. */
	@Test
	public void inAnOutageTheRequestsReportFailure() throws Exception {
		// With the server down, call waits for MSG_FAILURE from each runnable in the list in turn.
		server().down(true);
		for (BaseRunnable runnable : Arrays.asList(new CreateOrderRunnable(order("101", "cash", "1203", 1)),
				new CancelOrderRunnable("1"), new ReceiveOrderRunnable("1"), new CommentRunnable("好", "5", "", "1"),
				new WxPayResultRunnable("1", "0"), new SubmitComplainRunnable("1", "太慢", "1"),
				new GetPreOrderDetailRunnable("9001"), new GetSonCategoryRunnable("101", "1", "1"),
				new GetPhoneVerifyRunnable("13900040024"), new LoginRunnable("0000", "13900040024"),
				new HandleFavDealerRunnable("101", true), new DeleteDeliveryAddressRunnable(1),
				new SearchNearByShopRunnable(RuntimeEnvironment.getApplication(), "116.33", "39.987", 10, 1, ""),
				new FindDealerByLonLatRunnable(RuntimeEnvironment.getApplication(), 116.33, 39.987, 10, 1, ""),
				new AddCouponRunnable("YMY5"), new GetMyCouponsRunnable(), new AddDeliveryAddressRunnable(new DeliveryAddressModel()),
				new AliPayResultRunnable("1", "9000"), new GetOrderByIdRunnable("1"), new GetMyOrderRunnable("0"),
				new CheckVersionRunnable(), new FeedbackRunnable("好"), new GetComplainTypesRunnable(),
				new GetHotSearchRunnable(101), new GetProductByKeywordRunnable("101", "饼干"), new GetPreOrderListRunnable("101"))) {
			call(runnable, HandlerMessage.MSG_FAILURE);
		}
	}

	@Test
	public void aCreatedOrderCancelledEndsInStatus10() throws Exception {
		login("13900040022");
		OrderModel order = create(order("102", "alp", "2103", 1));
		// A new alp order starts in status 40.
		assertEquals(40, order.getStatus());

		assertTrue(ok(call(new CancelOrderRunnable(order.getId()), HandlerMessage.MSG_CANCEL_ORDER_SUCCESS)));
		// The status is read from the server's copy of the order, not from the app.
		assertEquals(10, new JSONObject(server().order(order.getId())).getInt("status"));
	}

	@Test
	public void aDeliveredCashOrderReceivedEndsInStatus120() throws Exception {
		login("13900040023");
		OrderModel order = create(order("101", "cash", "1203", 1));
		// A cash order starts in status 80, and the server's acceptAndDeliver moves it on so the
		// buyer can receive it.
		assertEquals(80, order.getStatus());
		server().acceptAndDeliver(order.getId());

		assertTrue(ok(call(new ReceiveOrderRunnable(order.getId()), HandlerMessage.MSG_RECEIVED_SUCCESS)));
		assertEquals(120, new JSONObject(server().order(order.getId())).getInt("status"));
	}

	@Test
	public void onlyPaidOnlineOrdersWithoutACouponCountTowardsBecomingAFan() throws Exception {
		login("13900040025");
		// A new user starts 100 away from becoming a fan.
		assertFans(false, 100);
		// Shop 102: goods 59 + 7.8 = 66.8, below its free-delivery threshold of 68, so 72.8 with delivery;
		// the cash order and the unpaid one do not count.
		OrderModel paid = create(order("102", "alp", "2103", 1, "2101", 1));
		create(order("102", "cash", "2103", 2));
		create(order("102", "alp", "2103", 1, "2102", 1));
		assertFans(false, 100);
		// Paying the first order with result 9000 makes it count: 100 - 72.8 = 27.2 left.
		call(new AliPayResultRunnable(paid.getId(), "9000"), HandlerMessage.MSG_ONLINE_PAY_SUCCESS);
		assertFans(false, 27.2);

		assertTrue(ok(call(new AddCouponRunnable("YMY5"), HandlerMessage.MSG_ADD_COUPON_SUCCESS)));
		JSONObject coupons = call(new GetCouponsRunnable(), HandlerMessage.MSG_GET_COUPONS_SUCCESS);
		CreateOrderModel withCoupon = order("102", "alp", "2103", 1);
		withCoupon.setCouponsFromPro(ProductModel.formatList(coupons.getJSONObject("data").getJSONArray("coupons")).get(0));
		// A paid order that used a coupon leaves the distance at 27.2.
		call(new AliPayResultRunnable(create(withCoupon).getId(), "9000"), HandlerMessage.MSG_ONLINE_PAY_SUCCESS);
		assertFans(false, 27.2);

		// One more paid order of 2103 (59 goods, and 72.8 - 66.8 = 6 delivery) covers the 27.2
		// left, so the user becomes a fan and the distance reads 0.
		call(new AliPayResultRunnable(create(order("102", "alp", "2103", 1)).getId(), "9000"), HandlerMessage.MSG_ONLINE_PAY_SUCCESS);
		assertFans(true, 0);
	}

	/**
	 * Reads is_fans and fans_distance from the user's base info; the distance is compared to
	 * within 0.001.
	 */
	private static void assertFans(boolean fan, double distance) throws Exception {
		JSONObject data = ((JSONObject) call(new GetUserBaseInfoRunnable(), HandlerMessage.MSG_GET_USER_BASE_INFO_SUCCESS)).getJSONObject("data");
		assertEquals(fan, data.getBoolean("is_fans"));
		assertEquals(distance, data.getDouble("fans_distance"), 0.001);
	}

	@Test
	public void myOrdersPagesGiveEveryOrderOnceNewestFirst() throws Exception {
		login("13900040024");
		List<String> created = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			created.add(create(order("103", "cash", "3101", 2)).getId());
		}
		// Orders were added oldest first; reversing them gives the newest-first order the pages
		// must return.
		Collections.reverse(created);

		// Since id "0" asks for the first page. The next page is asked with the last id seen. A
		// third request after the twelfth order must come back empty.
		List<String> first = myOrders("0");
		List<String> second = myOrders(first.get(first.size() - 1));
		assertFalse(second.isEmpty());
		assertTrue(myOrders(second.get(second.size() - 1)).isEmpty());
		List<String> all = new ArrayList<>(first);
		all.addAll(second);
		// Joined, the two pages give every order once, newest first, with no gap or repeat at the
		// page boundary.
		assertEquals(created, all);
	}

	private static CalculateResultModel calc(CreateOrderModel model) throws Exception {
		JSONObject reply = call(new CalculateNeedPayRunnable(model), HandlerMessage.MSG_CALCULATE_NEED_PAY_SUCCESS);
		// The whole reply is the assertion text, so a refused calculation shows the server's
		// answer.
		assertTrue(reply.toString(), ok(reply));
		return CalculateResultModel.format(reply.getJSONObject("data"));
	}

	private static void assertPrices(CalculateResultModel r, double goods, double coupon, double delivery, double payed) {
		assertEquals(goods, r.getPriceTotal(), 0.001);
		assertEquals(coupon, r.getCouponTotal(), 0.001);
		assertEquals(delivery, r.getDeliveryFee(), 0.001);
		assertEquals(payed, r.getPayedTotal(), 0.001);
	}

	private static OrderModel create(CreateOrderModel model) throws Exception {
		JSONObject reply = call(new CreateOrderRunnable(model), HandlerMessage.MSG_SUCCESS);
		// Creation is checked by errnum 0 alone, and the reply's data is then parsed into an
		// OrderModel.
		assertEquals(reply.toString(), 0, reply.getInt("errnum"));
		return OrderModel.format(reply.getJSONObject("data"));
	}

	private static List<String> myOrders(String sinceId) throws Exception {
		JSONObject reply = call(new GetMyOrderRunnable(sinceId), HandlerMessage.MSG_GET_MY_ORDERS_SUCCESS);
		assertTrue(ok(reply));
		List<String> ids = new ArrayList<>();
		for (MyOrderItemModel item : MyOrderItemModel.formatList(reply.getJSONObject("data"))) {
			ids.add(item.getId());
		}
		return ids;
	}
}
