/*
 * Builds orders through the app's runnables (add coupon, list coupons, create order) and opens
 * RunningOrderActivity on them. It then checks payment, cancel, receipt, comment, share and
 * complaint against the server. The server's numeric status tracks each step: 40 while unpaid, 80
 * once paid, 10 after a cancel and 120 after receipt. The Alipay and WeChat pay results are
 * class-level switches, and the @After method sets both back to failing so a successful payment
 * doesn't carry into the next test.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.runnable.AddCouponRunnable;
import com.tordevik.youmiyou.buyer.runnable.CreateOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetCouponsRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An order's page (totals, repay, cancel, receive, call, share), its comment and its complaint. */
public class RunningOrderActivityTest extends AppTest {

	@Before
	public void noOrderPageOpen() {
		// Clears the running-order activity held by the application, so a page left over from an
		// earlier test isn't taken as the open one.
		YoumiyouApplication.setRunningOrderActivity(null);
	}

	@After
	public void paymentsUnpaidAgain() {
		PayTask.setPayResultForTest(false);
		WXAPIFactory.setPayResultForTest(false);
	}

	@Test
	public void anUnpaidAlipayOrderWithACouponShowsItsTotalIsRepaidCancelledAndCallsTheShop() throws Exception {
		login("13900080020");
		// Adds the coupon code to the logged-in account. The coupon list is then fetched, and its
		// first entry becomes the order's coupon.
		call(new AddCouponRunnable("YMY5"), HandlerMessage.MSG_ADD_COUPON_SUCCESS);
		JSONObject coupons = call(new GetCouponsRunnable(), HandlerMessage.MSG_GET_COUPONS_SUCCESS);
		ProductModel coupon = ProductModel.formatList(coupons.getJSONObject("data").getJSONArray("coupons")).get(0);
		// 38.9 of goods less 5, plus 5 of delivery below 49.
		String id = create("alp", coupon, "1103", 3, "1203", 1);
		final RunningOrderActivity page = open(id).get();
		waitFor(() -> texts(page).contains("等待付款"));
		// The message argument prints every text on the page if the check fails. The total stays
		// at 38.9 because the 5 taken off equals the 5 of delivery.
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("￥38.9", "￥5", "38.9", "支付宝", "5元无门槛券")));

		tap(page, "去支付");
		// The Alipay result is still set to fail, so the first attempt shows a failure toast and
		// the status stays 40.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(40, status(id));
		PayTask.setPayResultForTest(true);
		tap(page, "去支付");
		waitFor(() -> texts(page).contains("等待商家接单"));
		assertEquals(80, status(id));

		tap(page, "联系商家");
		// Contacting the shop starts a dial intent with the shop's number rather than placing the
		// call itself.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62500101", dial.getDataString());

		tap(page, "取消订单");
		// The notice dialog's second button confirms the cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_notice_second).performClick();
		waitFor(() -> page.getString(R.string.cancel_order_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, status(id));
		// Paid online: the money is said to come back.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(page.getString(R.string.money_give_back_in_two_days)));
	}

	@Test
	public void aWeChatOrderIsRepaidDeliveredReceivedCommentedAndShared() throws Exception {
		login("13900080021");
		call(new AddCouponRunnable("ZHE85"), HandlerMessage.MSG_ADD_COUPON_SUCCESS);
		JSONObject coupons = call(new GetCouponsRunnable(), HandlerMessage.MSG_GET_COUPONS_SUCCESS);
		// Three of item 1201, paid by WeChat, make the 25.5 that the discount row works from: 15%
		// of 25.5 is 3.825, shown as 3.83.
		String id = create("wx", ProductModel.formatList(coupons.getJSONObject("data").getJSONArray("coupons")).get(0), "1201", 3);
		final ActivityController<RunningOrderActivity> controller = open(id);
		final RunningOrderActivity page = controller.get();
		waitFor(() -> texts(page).contains("去支付"));
		// The discount coupon's row shows what it took off: 15% of 25.5.
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("8.5折券", "\u00a5-3.83")));
		WXAPIFactory.setPayResultForTest(true);
		tap(page, "去支付");
		// The WeChat answer comes back to the page as a new intent. ActivityPayTest.weChatAnswer
		// builds it, and the controller delivers it.
		controller.newIntent(ActivityPayTest.weChatAnswer(page));
		waitFor(() -> status(id) == 80 && texts(page).contains("等待商家接单"));

		// The server moves the order through acceptance and delivery. getOrderById reloads the
		// page so that the receive button appears.
		server().acceptAndDeliver(id);
		page.getOrderById();
		waitFor(() -> texts(page).contains("确认收货"));
		tap(page, "确认收货");
		// Receipt is confirmed with the notice dialog's second button. The status becomes 120, and
		// the time rows and the comment entry appear.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_notice_second).performClick();
		waitFor(() -> texts(page).contains(page.getString(R.string.order_status_receive)));
		assertEquals(120, status(id));
		assertTrue(texts(page).containsAll(List.of("下单时间", "配送时间", "收货时间", "评价")));

		// The comment dialog opens on receipt; no stars is refused, then 4 stars with a reason.
		View comment = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Submitting with no stars set leaves a no-stars message in the dialog.
		comment.findViewById(R.id.comment).performClick();
		assertTrue(texts(comment).contains("主银，您还没给商家评星呢！"));
		((android.widget.RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
		// The reason chosen with this radio button is stored on the server as the service reason
		// asserted below.
		comment.findViewById(R.id.rdo2).performClick();
		((android.widget.EditText) comment.findViewById(R.id.text)).setText("很快");
		comment.findViewById(R.id.comment).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = new JSONObject(server().order(id));
		assertTrue(order.getBoolean("has_comment"));
		assertEquals(4, order.getJSONObject("comment").getInt("rating"));
		assertEquals("服务好", order.getJSONObject("comment").getString("reason"));
		assertEquals("很快", order.getJSONObject("comment").getString("comment"));

		// A share from the order page is counted on the server, and the wait ends when the order's
		// shares count reaches 1.
		page.findViewById(R.id.iv_running_order_share).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享给微信好友"));
		tapInDialog("分享给微信好友");
		waitFor(() -> new JSONObject(server().order(id)).getInt("shares") == 1);
	}

	@Test
	public void aComplaintNeedsItsTextAndReachesTheServerWithItsType() throws Exception {
		login("13900080022");
		// A cash order with no coupon goes straight to waiting for the shop, with no payment step.
		String id = create("cash", null, "1201", 3);
		RunningOrderActivity page = open(id).get();
		waitFor(() -> texts(page).contains("等待商家接单"));
		tap(page, "投诉");
		// The complaint screen starts asynchronously after the tap, so the test waits for the
		// intent before taking it with next.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		final ComplainActivity complain = next(page);
		waitFor(() -> texts(complain).contains("服务态度差"));
		tap(complain, "服务态度差");
		tap(complain, "提交投诉");
		// The chosen reason alone isn't enough: without detail text, the submit is refused with a
		// toast.
		assertEquals("请填写投诉具体内容", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) complain.findViewById(R.id.et_complain)).setText("送货员态度不好");
		tap(complain, "提交投诉");
		waitFor(complain::isFinishing);
		JSONObject complaint = new JSONObject(server().state()).getJSONArray("complaints").getJSONObject(0);
		assertEquals(id, complaint.getString("order_id"));
		// The chosen reason reaches the server as the type code asserted here.
		assertEquals("13", complaint.getString("complain_type"));
		assertEquals("送货员态度不好", complaint.getString("complain_detail"));
	}

	/** The order page as My orders opens it. */
	static ActivityController<RunningOrderActivity> open(String orderId) {
		// setup takes the page through create, start and resume. Callers call get() for the
		// activity, or keep the controller to deliver new intents.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunningOrderActivity.class);
		intent.putExtra("order_id", orderId);
		return Robolectric.buildActivity(RunningOrderActivity.class, intent).setup();
	}

	/** Creates an order for the logged-in user in shop 101 as the pay page does; its id. */
	public static String create(String pay, ProductModel coupon, Object... idAndAmount) throws Exception {
		// order builds the model for shop 101 from alternating item ids and amounts. The coupon
		// may be null, as the complaint test passes. The order id is read from data.order.id in
		// the create reply.
		CreateOrderModel model = order("101", pay, idAndAmount);
		model.setCouponsFromPro(coupon);
		JSONObject reply = call(new CreateOrderRunnable(model), HandlerMessage.MSG_SUCCESS);
		return reply.getJSONObject("data").getJSONObject("order").getString("id");
	}

	static int status(String orderId) throws Exception {
		// Reads the status integer from the server's JSON copy of that order.
		return new JSONObject(server().order(orderId)).getInt("status");
	}

	private static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Finds the text in the latest dialog, then climbs parents until it reaches a clickable
		// view, since the label itself may not take clicks.
		View view = viewWithText(dialog.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
