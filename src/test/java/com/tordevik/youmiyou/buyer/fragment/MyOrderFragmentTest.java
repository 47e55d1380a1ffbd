/*
 * Drives the my-orders screen end to end for one logged-in user with twelve cash orders. It checks
 * the list inside a freshly set-up main activity in a fixed sequence: first page, load more,
 * reload after a restart, and pull-down refresh. Each assertion compares the order ids read from
 * the list's wrapped adapter with the creation list, which is kept newest-first. The steps must
 * run in this order, because the restart and refresh checks expect the list to already hold both
 * pages.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivityTest;
import com.tordevik.youmiyou.buyer.model.MyOrderItemModel;
import com.tordevik.youmiyou.buyer.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** My orders (side menu 302): ten a page, load more, refresh, and an order's page. */
public class MyOrderFragmentTest extends AppTest {

	@Test
	public void myOrdersLoadMoreRefreshAndOpenAnOrderWithoutRepeatingAPage() throws Exception {
		login("13900080010");
		openMain();
		List<String> created = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// Each new id goes in at index 0, so created stays newest-first like the list; after
			// three orders it reads [third, second, first].
			created.add(0, RunningOrderActivityTest.create("cash", null, "1201", 3));
		}
		// The app's next start, kept to be paused and resumed; its running-order labels come first.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> texts(main).contains("饮料"));
		main.findViewById(R.id.ll_left_my_order).performClick();
		waitFor(() -> main.findViewById(R.id.lv_my_order) != null);
		final XListView list = (XListView) main.findViewById(R.id.lv_my_order);
		// The first page holds ten ids, which must be the newest ten of the twelve.
		waitFor(() -> ids(list).size() == 10);
		assertEquals(created.subList(0, 10), ids(list));

		// The footer at the end of the list.
		viewWithText(list.getAdapter().getView(list.getCount() - 1, null, list), "加载更多").performClick();
		// Load more appends the remaining two, so the full list equals all twelve in order.
		waitFor(() -> ids(list).size() == 12);
		assertEquals(created, ids(list));

		tap(main, "奥利奥夹心饼干");
		RunningOrderActivity order = next(main);
		waitFor(() -> texts(order).contains("等待商家接单"));
		// The main activity is taken through pause to resume while an order page is on top, which
		// reloads the list; the sleep lets that reload begin before the wait polls for ten ids.
		controller.pause().stop().restart().start().resume();
		Thread.sleep(600);
		waitFor(() -> ids(list).size() == 10);
		// Ten distinct ids show that the reload replaced the list rather than adding a page to
		// what was there.
		assertEquals(10, new HashSet<>(ids(list)).size());

		// A thirteenth order becomes the head of created; refreshing must bring it to the top and
		// keep only the newest ten, dropping the loaded second page.
		created.add(0, RunningOrderActivityTest.create("cash", null, "1203", 1));
		pullDown(list);
		waitFor(() -> ids(list).get(0).equals(created.get(0)));
		assertEquals(created.subList(0, 10), ids(list));
	}

	private static List<String> ids(XListView list) {
		// The list adds header and footer views, so its adapter is a HeaderViewListAdapter;
		// reading the wrapped adapter counts only orders and skips the footer.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((MyOrderItemModel) adapter.getItem(i)).getId());
		}
		return ids;
	}

	/** A finger pulls the top of the list down 600 px and lets go. */
	private static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves run from y 150 to 700 in steps of 50, twelve events ending 600 px below the down
		// point at 100; each event time is offset by its y, so time advances with position.
		for (int y = 150; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}
}
