/*
 * Covers the address screens. From main's shop popup, AddCvsActivity lists nearby shops.
 * SelectAddressActivity then turns a typed address into coordinates, which move that nearby
 * search. Three more screens are launched directly, and each returns a place through its result
 * intent. The map screen's device position comes from the amap.location system property.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.MyPoiItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Address lookup: the nearby-shop search's address, and the screens nothing starts. */
public class SelectAddressActivityTest extends AppTest {

	@Test
	public void aTypedAddressMovesTheNearbyShopSearchThere() throws Exception {
		MainActivity main = openMain();
		tap(main, "▼");
		// The tap on the arrow opens the shop popup, read as the application's latest popup
		// window. Its add button starts AddCvsActivity.
		PopupWindow shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shops.getContentView().findViewById(R.id.add).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		AddCvsActivity addCvs = next(main);
		ListView nearby = (ListView) addCvs.findViewById(R.id.lv_add_cvs);
		// The nearby list loads asynchronously, with two shops near the starting position.
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		assertTrue(texts(nearby).containsAll(Arrays.asList("优米便利店（中关村店）", "鲜果坊（海淀黄庄店）")));

		tap(addCvs, "修改地址");
		// The for-result intent is kept so the select screen's result can be handed back to addCvs
		// further down.
		Intent asked = shadowOf(addCvs).peekNextStartedActivityForResult().intent;
		SelectAddressActivity select = next(addCvs);
		tap(select, "确定");
		// Confirming with an empty field is refused with a toast.
		assertEquals("请输入地址进行搜索", ShadowToast.getTextOfLatestToast());
		EditText typed = (EditText) select.findViewById(R.id.et_select_address);
		typed.setText("火星路1号");
		tap(select, "确定");
		// An address the lookup can't place shows an error toast, and the screen stays open.
		waitFor(() -> "地址有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!select.isFinishing());
		typed.setText("颐和园路公寓");
		tap(select, "确定");
		waitFor(select::isFinishing);
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(SelectAddressActivity.RESULTCODE, shadowOf(select).getResultCode());
		// The 1e-9 tolerance means the coordinates must match exactly.
		assertEquals(39.9950, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.3050, result.getDoubleExtra("longitude", 0), 1e-9);

		// Once the result is handed back, the prompt names the new address and the list reloads
		// with the shops near it, again two of them.
		shadowOf(addCvs).receiveResult(asked, shadowOf(select).getResultCode(), result);
		assertTrue(texts(addCvs).contains("请选择颐和园路公寓附近的便利店"));
		waitFor(() -> texts(nearby).contains("颐和园路夜猫子便利"));
		assertEquals(2, nearby.getAdapter().getCount());
	}

	@Test
	public void theScreensNothingStartsOpenAndFindAPlace() throws Exception {
		ModifyAddressActivity modify = launch(new Intent(RuntimeEnvironment.getApplication(), ModifyAddressActivity.class));
		((EditText) modify.findViewById(R.id.address)).setText("苏州街");
		tap(modify, "确定");
		waitFor(modify::isFinishing);
		// place joins the address, latitude and longitude with spaces. The typed street comes back
		// as a full address with its coordinates.
		assertEquals("北京市海淀区苏州街18号 39.979 116.3055", place(modify));

		// The value holds latitude, longitude and address separated by commas. It is set before
		// launch so that the map screen starts there.
		System.setProperty("amap.location", "39.9835,116.3160,北京市海淀区中关村大街27号");
		GetAddressByMapActivity map = launch(new Intent(RuntimeEnvironment.getApplication(), GetAddressByMapActivity.class));
		ListView near = (ListView) map.findViewById(R.id.list);
		// The POI list fills asynchronously, and its first item is the nearest place shown.
		waitFor(() -> near.getAdapter().getCount() > 0);
		assertEquals("中关村大厦", ((MyPoiItem) near.getAdapter().getItem(0)).getTitle());
		near.performItemClick(near.getChildAt(0), 0, 0);
		// Tapping a POI finishes the screen with RESULTCODE, and the item comes back in the model
		// extra.
		assertEquals(GetAddressByMapActivity.RESULTCODE, shadowOf(map).getResultCode());
		assertEquals("中关村大厦", ((MyPoiItem) shadowOf(map).getResultIntent().getSerializableExtra("model")).getTitle());

		SearchAddressActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class));
		((EditText) search.findViewById(R.id.search_text)).setText("公寓");
		tap(search, "搜索");
		ListView found = (ListView) search.findViewById(R.id.list);
		waitFor(() -> found.getAdapter().getCount() == 3);
		// Of the three results, the second (index 1) is chosen.
		found.performItemClick(found.getChildAt(1), 1, 1);
		assertEquals(SearchAddressActivity.RESULTCODE, shadowOf(search).getResultCode());
		assertEquals("颐和园路公寓", ((MyPoiItem) shadowOf(search).getResultIntent().getSerializableExtra("model")).getTitle());
	}

	private static String place(Activity screen) {
		// A missing coordinate reads as 0.0, because 0 is the default given to getDoubleExtra.
		Intent result = shadowOf(screen).getResultIntent();
		return result.getStringExtra("address") + " " + result.getDoubleExtra("latitude", 0) + " " + result.getDoubleExtra("longitude", 0);
	}
}
