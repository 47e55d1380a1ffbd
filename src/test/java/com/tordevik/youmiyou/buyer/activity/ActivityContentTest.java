/*
 * Tests that a product's detail sheet adds a line to the current shop's cart, changes its amount
 * or removes it, and that the bottom cart bar lists, changes, clears and checks out that cart.
 * Each test opens main and works the screens through the shared helpers. After each step it checks
 * the bar's joined text and, at the end, CartCache.getCurrentShopCart(). The cart starts and ends
 * empty, with a minimum order of 20.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A product's detail sheet fills the shop's cart, and the cart bar shows, changes and checks out that cart. */
public class ActivityContentTest extends ShopScreens {

	/**
	 * The shop's delivery rule, shown in the bar whenever the cart is not empty.
	 */
	private static final String DELIVERY = "满49元免配送费，不满收5元配送费";

	/** Opens the product from main's grid, lets change run on its sheet, and returns to main. */
	private static Activity product(MainActivity main, String name) throws Exception {
		tap(main, name);
		return next(main);
	}

	@Test
	public void theDetailSheetAddsChangesAndDeletesCartLines() throws Exception {
		MainActivity main = openMain();
		assertEquals("购物车是空的 还差20元起送", bar(main));

		Activity water = product(main, "农夫山泉550ml");
		assertTrue(texts(water).containsAll(java.util.Arrays.asList("￥2", "天然水", "1", "加入购物车")));
		tap(water, "加入购物车");
		backTo(main, water);
		// One bottle at ￥2 leaves 20 − 2 = 18 to the minimum; the last number is the count of
		// items in the cart.
		assertEquals("￥2 " + DELIVERY + " 还差18元起送 1", bar(main));

		Activity nuts = product(main, "每日坚果");
		tapId(nuts, R.id.num_add);
		tap(nuts, "加入购物车");
		backTo(main, nuts);
		// The nuts were raised to 2 before adding: 2 + 2 × 29.9 = 61.8. That clears the minimum of
		// 20, so the bar offers "选好了", with 3 items.
		assertEquals("￥61.8 " + DELIVERY + " 选好了 3", bar(main));

		// Opened again it shows the amount in the cart; one less is saved with "确认修改".
		nuts = product(main, "每日坚果");
		assertEquals("2", ((android.widget.TextView) nuts.findViewById(R.id.num)).getText().toString());
		// While the sheet edits a line already in the cart, the add button is not clickable.
		assertFalse(nuts.findViewById(R.id.add_shopping_cart).isClickable());
		tapId(nuts, R.id.num_minus);
		tap(nuts, "确认修改");
		backTo(main, nuts);
		// 2 + 29.9 = 31.9, with 2 items left.
		assertEquals("￥31.9 " + DELIVERY + " 选好了 2", bar(main));

		// Down to 0 the sheet offers to take the line out of the cart.
		water = product(main, "农夫山泉550ml");
		tapId(water, R.id.num_minus);
		tap(water, "从购物车删除");
		backTo(main, water);
		// Only the single bag of nuts is left: 29.9, 1 item.
		assertEquals("￥29.9 " + DELIVERY + " 选好了 1", bar(main));

		// A product out of stock can't be added.
		Activity seeds = product(main, "香瓜子");
		tapId(seeds, R.id.num_add);
		// The first num_add tap on a sold-out product only toasts and leaves the add button
		// disabled.
		assertEquals("主银商品已经卖光啦，试试买点别的吧。", ShadowToast.getTextOfLatestToast());
		assertFalse(seeds.findViewById(R.id.add_shopping_cart).isClickable());
		tapId(seeds, R.id.close);
		assertTrue(seeds.isFinishing());

		assertEquals(1, CartCache.getCurrentShopCart().getProducts().size());
		ProductModel line = CartCache.getCurrentShopCart().getProducts().get(0);
		// The cart keeps only the nuts line, id 1203 at amount 1: the water was deleted and the
		// seeds were never added.
		assertEquals("1203 1", line.getId() + " " + line.getAmount());
	}

	@Test
	public void aSheetStartedWithoutItsProductCloses() throws Exception {
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), ActivityContent.class);
		// Without its product extra, the sheet finishes during create.
		assertTrue(Robolectric.buildActivity(ActivityContent.class, bare).create().get().isFinishing());
	}

	@Test
	public void theCartBarListsChangesAndClearsTheCartAndItsDoneButtonAsksForALoginFirst() throws Exception {
		MainActivity main = openMain();
		for (String name : new String[] {"可口可乐330ml", "奥利奥夹心饼干"}) {
			Activity sheet = product(main, name);
			tap(sheet, "加入购物车");
			backTo(main, sheet);
		}
		// 3 + 8.5 = 11.5, which is 8.5 short of 20, so the done button is not clickable.
		assertEquals("￥11.5 " + DELIVERY + " 还差8.5元起送 2", bar(main));
		assertFalse(main.findViewById(R.id.tv_bottom_cart_done).isClickable());

		tapId(main, R.id.rl_bottom_cart_cart);
		final ListView list = (ListView) main.findViewById(R.id.lv_bottom_cart);
		waitFor(() -> list.getChildCount() == 2);
		// A row's texts are name, price and amount.
		assertEquals("[可口可乐330ml, 3, 1]", texts(list.getChildAt(0)).toString());
		for (int i = 0; i < 4; i++) {
			tapId(list.getChildAt(0), R.id.iv_cart_good_plus);
			// The condition is already true, so this call is used only for whatever waitFor does
			// before it tests the condition.
			waitFor(() -> true);
		}
		// Four pluses raise the cola from 1 to 5: 5 × 3 + 8.5 = 23.5, over the minimum, with 6
		// items.
		assertEquals("￥23.5 " + DELIVERY + " 选好了 6", bar(main));
		assertEquals(5, CartCache.getCurrentShopCart().getProducts().get(0).getAmount());

		// Logged out, "选好了" opens the login; logged in, the order screen.
		tap(main, "选好了");
		// getNextStartedActivity takes the intent off the queue, so the next check sees only what
		// the second tap starts.
		assertEquals(SetAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login("13900070141");
		tap(main, "选好了");
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Row 1, the biscuits at amount 1, drops to 0 and leaves the cart. That gives 15, 5 short,
		// 5 items, and done is disabled again.
		tapId(list.getChildAt(1), R.id.iv_cart_good_minus);
		waitFor(() -> true);
		assertEquals("￥15 " + DELIVERY + " 还差5元起送 5", bar(main));
		assertFalse(main.findViewById(R.id.tv_bottom_cart_done).isClickable());

		tap(main, "清空");
		waitFor(() -> true);
		assertEquals("购物车是空的 还差20元起送", bar(main));
		assertTrue(CartCache.getCurrentShopCart().getProducts().isEmpty());
	}
}
