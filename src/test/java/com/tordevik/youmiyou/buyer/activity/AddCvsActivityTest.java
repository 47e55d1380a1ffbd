/*
 * Tests the shop switcher. The title's popup lists recently visited shops with their distances,
 * and its add button opens a list of nearby shops; picking one makes it the current shop, with its
 * own goods and cart. Picking the first shop again in the popup brings back its cart, and
 * ShopHistoryCache keeps the current shop at the head of its list.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recent shops under main's title, and "add" there, which makes a nearby shop the current one. */
public class AddCvsActivityTest extends ShopScreens {

	private static View titlePopup(MainActivity main) {
		tap(main, "▼");
		// The popup is not in main's window, so it is read from the application's latest
		// PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theTitleListsRecentShopsAndAddMakesANearbyShopCurrent() throws Exception {
		final MainActivity main = openMain();
		tap(main, "农夫山泉550ml");
		Activity sheet = next(main);
		tap(sheet, "加入购物车");
		backTo(main, sheet);

		View popup = titlePopup(main);
		assertEquals("[优米便利店（中关村店）, （119m）, + 添加便利店]", texts(popup).toString());
		popup.findViewById(R.id.add).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity add = next(main);
		final ListView shops = (ListView) add.findViewById(R.id.lv_add_cvs);
		// Waits until both nearby shops have loaded.
		waitFor(() -> shops.getAdapter().getCount() == 2);
		// Distances from the device position, nearest first.
		assertEquals("[优米便利店（中关村店）, 北京市海淀区中关村大街27号底商, 0.12千米, 鲜果坊（海淀黄庄店）, 北京市海淀区中关村大街8号, 0.80千米]",
				texts(shops).toString());
		tap(add, "搜索");
		// An empty search only toasts.
		assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());

		tap(add, "鲜果坊（海淀黄庄店）");
		backTo(main, add);
		waitFor(() -> texts(main).contains("烟台红富士苹果500g"));
		assertTrue(texts(main).contains("鲜果坊（海淀黄庄店）"));
		// The cart bar follows the new shop: its own (empty) cart and its minimum of 30.
		assertEquals("购物车是空的 还差30元起送", bar(main));

		popup = titlePopup(main);
		// The new shop comes first, then the previous one.
		assertEquals("[鲜果坊（海淀黄庄店）, （799m）, 优米便利店（中关村店）, （119m）, + 添加便利店]", texts(popup).toString());
		popupRow(popup, "优米便利店（中关村店）").performClick();
		waitFor(() -> texts(main).contains("农夫山泉550ml") && texts(main).contains("优米便利店（中关村店）"));
		// Shop 101 kept its bottle: 20 − 2 = 18 short.
		assertEquals("￥2 满49元免配送费，不满收5元配送费 还差18元起送 1", bar(main));
		assertEquals("101", ShopHistoryCache.getCurrentShop().getDealer().getId());
		// The switched-from shop moves to second place.
		assertEquals("102", ShopHistoryCache.getShopList().get(1).getDealer().getId());
	}

	private static View popupRow(View popup, String name) {
		View view = viewWithText(popup, name);
		// Climbs from the text to the nearest clickable ancestor, the row the popup reacts to. It
		// fails if no ancestor is clickable.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		return view;
	}
}
