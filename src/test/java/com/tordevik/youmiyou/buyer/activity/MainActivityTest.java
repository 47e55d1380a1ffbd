/*
 * Checks that MainActivity opens on the shop stored in ShopHistoryCache and that toggle opens the
 * sliding menu. The shop is written into the history cache before the activity is built. That lets
 * the main screen show the shop's name without a shop being chosen first.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class MainActivityTest extends AppTest {

	@Test
	public void opensWithTheChosenShopAndToggleOpensTheMenu() throws Exception {
		ShopHomeModel shop = ShopHomeModel.format(new JSONObject(
				"{\"dealer\":{\"id\":\"101\",\"shop_name\":\"优米便利店（中关村店）\",\"latitude\":39.98,\"longitude\":116.31}}"));
		ShopHistoryCache.updateShopHistory(Collections.singletonList(shop));

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The name appears asynchronously, so the test waits for it instead of asserting straight
		// after setup.
		waitFor(() -> texts(activity).contains("优米便利店（中关村店）"));

		SlidingActivity.SlidingMenu menu = activity.getSlidingMenu();
		assertFalse(menu.isMenuShowing());
		activity.toggle();
		assertTrue(menu.isMenuShowing());
	}
}
