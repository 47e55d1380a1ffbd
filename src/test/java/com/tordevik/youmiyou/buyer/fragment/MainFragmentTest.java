/*
 * Checks the shop's main page through its on-screen texts. It covers the shop terms, the pre-order
 * card, categories and goods, the event pager and what each event page opens, a second shop
 * without the category grid, and the running-order label of a logged-in user. from cuts the
 * screen's text list at a given text so that each block can be compared in order. The
 * running-order test places orders through CreateOrderRunnable and moves them on at the test
 * server between calls to covered and uncovered, then reads the label once the main screen is
 * back.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.PreOrderDetailActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.activity.ShopScreens;
import com.tordevik.youmiyou.buyer.runnable.CreateOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop's main page (terms, events, categories, goods, pre-order cards) and the running-order labels. */
public class MainFragmentTest extends ShopScreens {

	/** The n texts that follow first on the screen, first included. */
	private static List<String> from(Activity activity, String first, int n) {
		// Fails, printing the full list, when first isn't shown. Returns fewer than n texts if the
		// list ends first: with 5 texts and first at index 3, n = 4 returns indexes 3 and 4.
		List<String> shown = texts(activity);
		int at = shown.indexOf(first);
		assertTrue(first + " not in " + shown, at >= 0);
		return shown.subList(at, Math.min(shown.size(), at + n));
	}

	@Test
	public void theShopPageShowsItsTermsEventsCategoriesGoodsAndPreOrder() throws Exception {
		MainActivity main = openMain();
		assertEquals(Arrays.asList("地址：", "北京市海淀区中关村大街27号底商", "营业时间：", "07:00-24:00", "配送范围：", "配送范围3公里",
				"起送价：", "20.0元"), from(main, "地址：", 8));
		assertEquals(Arrays.asList("预订", "阳澄湖大闸蟹礼盒", "198", "元", "268元", "已售", "36", "公蟹4两、母蟹3两，共8只，顺丰冷链",
				"饮料", "冰爽饮品", "零食", "休闲小食", "乳品", "新鲜乳品",
				"饮料", "更多 >", "农夫山泉550ml", "￥2", "怡宝纯净水555ml"), from(main, "预订", 19));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gv_category).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_slogan).getVisibility());

		// The shop's terms, then one page per event: a plain web page, or one with the cart.
		ViewPager events = (ViewPager) main.findViewById(R.id.vp_event);
		// Four pages: the terms page plus three events.
		assertEquals(4, events.getAdapter().getCount());
		List<String> opened = new ArrayList<>();
		for (int i = 1; i < 4; i++) {
			// Each page is built from the adapter into a throwaway parent, so pages not attached
			// to the pager can still be clicked.
			View page = (View) events.getAdapter().instantiateItem(new FrameLayout(main), i);
			page.findViewById(R.id.img).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			String url = intent.getStringExtra("url");
			opened.add(intent.getComponent().getShortClassName() + " " + url.substring(url.indexOf("/", 8)));
		}
		assertEquals("[.activity.ActWebViewActivity /events/501/, .activity.WithJsWebViewActivity /events/502/, "
				+ ".activity.WithJsWebViewActivity /preorder/9001/]", opened.toString());
	}

	@Test
	public void aShopWithoutTheCategoryGridShowsTwoPreOrderCardsThatOpenTheirDetail() throws Exception {
		// Opens the main screen at a different position, which the test expects to give the second
		// shop.
		MainActivity main = openMainAt("39.9925,116.3370", "抽纸3包装");
		assertEquals(Arrays.asList("营业时间：", "09:00-23:00", "配送范围：", "配送范围1.5公里", "起送价：", "15.0元"),
				from(main, "营业时间：", 6));
		assertEquals(View.GONE, main.findViewById(R.id.gv_category).getVisibility());
		// Only the terms page is present, because this shop has no events.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_event)).getAdapter().getCount());
		assertEquals(Arrays.asList("五常稻花香大米10kg", "129元", "159元", "已售", "12", "阿克苏冰糖心苹果礼盒", "88元", "108元", "已售", "20"),
				from(main, "五常稻花香大米10kg", 10));

		tap(main, "阿克苏冰糖心苹果礼盒");
		final Activity detail = next(main);
		assertEquals(PreOrderDetailActivity.class, detail.getClass());
		waitFor(() -> texts(detail).contains("12个装"));
		assertTrue(texts(detail).contains("阿克苏冰糖心苹果礼盒"));
	}

	@Test
	public void aLoggedInUserSeesItsRunningOrderInsteadOfTheSlogan() throws Exception {
		String phone = "13900070181";
		login(phone);
		final MainActivity main = openMain();
		// The slogan shows once get-custom-info has answered with no running order.
		waitFor(() -> texts(main).contains("30分钟送达，满49元免配送费"));

		covered(main);
		// Places an order while the main screen is covered. Its label should appear once the
		// screen comes back.
		JSONObject created = call(new CreateOrderRunnable(order("101", "cash", "1203", 1)), HandlerMessage.MSG_SUCCESS);
		String orderId = created.getJSONObject("data").getJSONObject("order").getString("id");
		uncovered(main);

		waitFor(() -> texts(main).contains("等待商家接单"));
		// The label shows the ordered item's name, followed by the order status.
		assertEquals(Arrays.asList("每日坚果", "等待商家接单"), from(main, "每日坚果", 2));
		assertEquals(View.GONE, main.findViewById(R.id.ll_slogan).getVisibility());
		tap(main, "等待商家接单");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(RunningOrderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(orderId, open.getStringExtra("order_id"));

		// The server moves the order on. Covering and uncovering the screen again makes it refresh
		// the label.
		server().acceptAndDeliver(orderId);
		covered(main);
		uncovered(main);
		waitFor(() -> texts(main).contains("商品配送中"));

		// A rejected order keeps its label, with the rejected status, until it has been opened.
		covered(main);
		created = call(new CreateOrderRunnable(order("101", "cash", "1203", 1)), HandlerMessage.MSG_SUCCESS);
		server().reject(created.getJSONObject("data").getJSONObject("order").getString("id"), "商品缺货");
		uncovered(main);
		waitFor(() -> texts(main).contains("拒绝接单"));
		tap(main, "拒绝接单");
		// Launches the started order screen so that the rejected order counts as opened.
		final Activity rejected = launch(shadowOf(main).getNextStartedActivity());
		waitFor(() -> texts(rejected).toString().contains("商品缺货"));
		covered(main);
		call(new CreateOrderRunnable(order("101", "cash", "1203", 1)), HandlerMessage.MSG_SUCCESS);
		uncovered(main);
		waitFor(() -> texts(main).contains("等待商家接单"));
		// After a new order, the already opened rejection no longer shows.
		assertFalse(texts(main).toString(), texts(main).contains("拒绝接单"));
	}
}
