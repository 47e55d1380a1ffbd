/*
 * Walks the main screen's side menu before and after login. Logged out, the header and My orders
 * lead to the address screen. Logged in, each entry replaces the content frame with its fragment
 * and header texts, the shopping entry returns to the shop, and the header, share, call and
 * feedback entries start their activities. started takes the next started intent and fails if
 * there is none.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;
import com.tordevik.youmiyou.buyer.activity.FeedbackActivity;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.SetAddressActivity;
import com.tordevik.youmiyou.buyer.activity.WebViewActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.http.AppUrl;

import org.junit.Test;

import java.util.Arrays;

/** The side menu: each item opens its page, the header opens login or the fans page. */
public class LeftFragmentTest extends AppTest {

	@Test
	public void eachItemOpensItsPageAndTheHeaderFollowsTheLogin() throws Exception {
		MainActivity main = openMain();
		main.toggle();
		View menu = YoumiyouApplication.getLeftFragment().getView();

		// Logged out, both the header and My orders start the address screen.
		menu.findViewById(R.id.ll_left_header).performClick();
		assertEquals(SetAddressActivity.class.getName(), started(main).getComponent().getClassName());
		menu.findViewById(R.id.ll_left_my_order).performClick();
		assertEquals(SetAddressActivity.class.getName(), started(main).getComponent().getClassName());

		login("13900060001");
		// These are parallel arrays: item i must show fragment pages[i] with header texts
		// headers[i].
		int[] items = {R.id.ll_left_my_order, R.id.ll_left_my_coupon, R.id.ll_left_my_cvs, R.id.ll_left_setting};
		Class<?>[] pages = {MyOrderFragment.class, MyCouponFragment.class, MyCvsFragment.class, SettingFrame.class};
		String[][] headers = {{"我的订单"}, {"我的优惠券", "使用规则"}, {"我的便利店"}, {"设置"}};
		for (int i = 0; i < items.length; i++) {
			// The menu is reopened each round because choosing an item closes it, as asserted
			// below.
			main.toggle();
			menu.findViewById(items[i]).performClick();
			waitFor(() -> true);
			assertTrue(!main.getSlidingMenu().isMenuShowing());
			assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.contents_frame).getClass());
			// The first header text is skipped, so only the texts after it are compared.
			assertEquals(Arrays.asList(headers[i]), texts(main.mHeaderView).subList(1, texts(main.mHeaderView).size()));
		}
		main.toggle();
		menu.findViewById(R.id.ll_left_shopping).performClick();
		waitFor(() -> texts(main.mHeaderView).contains("优米便利店（中关村店）"));
		// Shopping shows the main frame again and hides the content frame.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.contents_frame).getVisibility());

		menu.findViewById(R.id.ll_left_header).performClick();
		assertEquals(FansDetailActivity.class.getName(), started(main).getComponent().getClassName());
		menu.findViewById(R.id.ll_left_share).performClick();
		Intent share = started(main);
		assertEquals(WebViewActivity.class.getName(), share.getComponent().getClassName());
		// The share link uses the part of the stored uid before the first colon; for example, a
		// uid of 42:abc gives 42.
		String consumer = AppSharedPreference.getInstance().getUid().split(":")[0];
		assertEquals(String.format(AppUrl.PRICE_TO_SHARE, consumer), share.getStringExtra("url"));
		assertEquals("分享有礼", share.getStringExtra("title"));
		menu.findViewById(R.id.tv_left_call_cs).performClick();
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		menu.findViewById(R.id.tv_left_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(main).getComponent().getClassName());
	}

	private static Intent started(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		return intent;
	}
}
