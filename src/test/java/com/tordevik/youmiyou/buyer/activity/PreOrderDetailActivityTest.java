/*
 * Follows a pre-order product from its card on the main screen to the pre-order list, then to its
 * detail screen. On the detail it checks the fields and the image pager, the WeChat share and the
 * buy button. The share is checked through log lines tagged WXAPI. Buying is checked through the
 * OrderDetailActivity intent that the detail starts with a one-line cart.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Main's pre-order card, the list of pre-order goods, and one's detail with its share and buy. */
public class PreOrderDetailActivityTest extends ShopScreens {

	@Test
	public void aPreOrderCardLeadsToTheListAndDetailWhichSharesAndBuys() throws Exception {
		MainActivity main = openMain();
		tap(main, "阳澄湖大闸蟹礼盒");
		final Activity list = next(main);
		waitFor(() -> texts(list).contains("阳澄湖大闸蟹礼盒"));
		ListView goods = (ListView) list.findViewById(R.id.lv_pre_order);
		goods.performItemClick(goods.getChildAt(0), 0, 0);

		final Activity detail = next(list);
		waitFor(() -> texts(detail).contains("阳澄湖大闸蟹礼盒"));
		// The price, the shipping notes and the origin and size rows must all be among the
		// detail's texts.
		assertTrue(texts(detail).containsAll(Arrays.asList("198", "268元", "36",
				"预售商品下单后10日内发货 | 预售商品不满起送价也可下单", "产地", "江苏苏州", "规格", "8只装")));
		// The detail's ViewPager adapter holds two pages.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_pre_order_detail)).getAdapter().getCount());

		tapId(detail, R.id.ll_pre_order_detail_share);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog share = ShadowDialog.getLatestDialog();
		View toFriend = viewWithText(share.getWindow().getDecorView(), "分享给微信好友");
		// The label found by text is not itself clickable, so the loop climbs through its parents
		// to the row that takes the click.
		while (!toFriend.isClickable()) {
			toFriend = (View) toFriend.getParent();
		}
		toFriend.performClick();
		// The share counts as done if any WXAPI log message starts with the expected chat text.
		// The |= keeps a match from being undone by later lines.
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
			shared |= item.msg.startsWith("share to chat: 大闸蟹预售啦 / 198元8只，限时预售");
		}
		assertTrue(shared);

		tap(detail, "立即购买");
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ProductModel> lines = (List<ProductModel>) order.getSerializableExtra("cartList");
		// Id, name, price and amount are joined into one string, so a single assertion shows all
		// four when it fails. Here that is one unit of item 9001 at 198.
		assertEquals("9001 阳澄湖大闸蟹礼盒 198 1", lines.get(0).getId() + " " + lines.get(0).getName() + " "
				+ lines.get(0).getPrice() + " " + lines.get(0).getAmount());
		assertEquals(1, lines.size());
		// The detail closes itself once it has started the order screen.
		assertTrue(detail.isFinishing());
	}
}
