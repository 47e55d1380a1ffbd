/*
 * Drives the app from its launcher entry. With a device position set, the first start forwards to
 * the shop list, picking the first shop opens the main screen with its goods, and a second start
 * goes straight to the main screen. With no position set, the start shows a toast and still
 * forwards to the shop list, without a latitude. Each step waits for the started activity before
 * taking it over.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StartActivityTest extends AppTest {

	/**
	 * Asks the package manager for the intent the home screen would send, so the test enters
	 * through the activity the manifest marks as launcher rather than naming one.
	 */
	private static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void firstStartChoosesANearbyShopAndTheNextStartOpensIt() throws Exception {
		// Sets the position the location lookup reports. The second test sets none, which is how
		// it reaches the no-position path.
		System.setProperty("amap.location", "39.9830,116.3155");
		final Activity start = launch(launcherIntent());
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		final SelectShopActivity select = next(start);
		final ListView shops = (ListView) select.findViewById(R.id.lv_shop_list);
		waitFor(() -> shops.getAdapter().getCount() == 2);
		List<String> shown = texts(select);
		// The first shop must come before the second in the screen's texts. The whole list is
		// printed if the check fails.
		assertTrue(shown.toString(), shown.indexOf("优米便利店（中关村店）") < shown.indexOf("鲜果坊（海淀黄庄店）"));

		shops.performItemClick(shops.getChildAt(0), 0, 0);
		final MainActivity main = next(select);
		waitFor(() -> texts(main).contains("饮料") && texts(main).contains("农夫山泉550ml"));
		assertTrue(texts(main).contains("优米便利店（中关村店）"));

		// Launching again after a shop was chosen must skip the shop list, so the choice has to
		// outlive the first start.
		final Activity again = launch(launcherIntent());
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAPositionTheStartSaysSoAndStillOffersShops() throws Exception {
		final Activity start = launch(launcherIntent());
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(start.getString(R.string.get_location_failed_to_setting), ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(SelectShopActivity.class.getName(), intent.getComponent().getClassName());
		// No latitude extra means the shop list is opened without a position to search around.
		assertTrue(!intent.hasExtra("latitude"));
	}
}
