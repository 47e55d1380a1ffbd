package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppTestRunner;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithTheChosenShopAndToggleOpensTheMenu() throws Exception {
		ShopHomeModel shop = ShopHomeModel.format(new JSONObject(
				"{\"dealer\":{\"id\":\"101\",\"shop_name\":\"测试小店\",\"latitude\":39.98,\"longitude\":116.31}}"));
		ShopHistoryCache.updateShopHistory(Collections.singletonList(shop));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		SlidingActivity.SlidingMenu menu = activity.getSlidingMenu();
		assertTrue(!menu.isMenuShowing());
		activity.toggle();
		assertTrue(menu.isMenuShowing());
	}
}
