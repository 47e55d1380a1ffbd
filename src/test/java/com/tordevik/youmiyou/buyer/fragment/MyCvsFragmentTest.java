/*
 * Drives My shops from the side menu against the favourites held by the test server. It follows a
 * shop through the add screen, opens a followed shop, and unfollows by swiping a row. It also
 * deletes two rows before either reply, retries an add after an expired session, and keeps an add
 * that is answered after the add screen is gone. myShops opens the page and waits for a new,
 * filled list. favourites reads a user's followed shop ids from the server state. swipeDelete
 * drags a row left and taps the revealed delete button.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.AddCvsActivity;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.ShopScreens;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.MyCvsCache;
import com.tordevik.youmiyou.buyer.runnable.HandleFavDealerRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;

import org.json.JSONObject;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My shops (side menu) lists the followed shops, follows more through "add", opens one, and unfollows by swipe. */
public class MyCvsFragmentTest extends ShopScreens {

	/** Opens My shops from the side menu and waits for its list (a new one, not before). */
	private static ListView myShops(final MainActivity main, final View before) throws Exception {
		main.toggle();
		tap(main, "我的便利店");
		// Passing the previous list makes the wait skip it, so a reopened page returns its new
		// list.
		waitFor(() -> main.findViewById(R.id.lv_my_cvs) != null && main.findViewById(R.id.lv_my_cvs) != before
				&& ((ListView) main.findViewById(R.id.lv_my_cvs)).getChildCount() > 0);
		return (ListView) main.findViewById(R.id.lv_my_cvs);
	}

	private static String favourites(String phone) throws Exception {
		org.json.JSONArray users = new JSONObject(server().state()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (phone.equals(users.getJSONObject(i).getString("phone"))) {
				return users.getJSONObject(i).getJSONArray("favourites").toString();
			}
		}
		// null when no user has this phone.
		return null;
	}

	@Test
	public void myShopsFollowsOpensAndUnfollowsShops() throws Exception {
		String phone = "13900070161";
		login(phone);
		// Follows shop 101 through the runnable before the screen opens, so the list starts with
		// one shop.
		call(new HandleFavDealerRunnable("101", true), HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS);
		final MainActivity main = openMain();
		final ListView list = myShops(main, null);
		// Distances from the device position, not from a position never fixed.
		assertEquals("[优米便利店（中关村店）, 北京市海淀区中关村大街27号底商, 119m]", texts(list).toString());

		tap(main, "+ 添加便利店");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity add = next(main);
		final ListView near = (ListView) add.findViewById(R.id.lv_add_cvs);
		waitFor(() -> near.getChildCount() == 2);
		// A shop already followed can't be added twice.
		assertFalse(near.getChildAt(0).findViewById(R.id.add).isClickable());
		// Tapping it anyway must leave the add screen open.
		tapId(near.getChildAt(0), R.id.add);
		assertFalse(add.isFinishing());
		tapId(near.getChildAt(1), R.id.add);
		waitFor(() -> add.isFinishing());
		backTo(main, add);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("[优米便利店（中关村店）, 北京市海淀区中关村大街27号底商, 119m, 鲜果坊（海淀黄庄店）, 北京市海淀区中关村大街8号, 799m]",
				texts(list).toString());
		// The server now lists both shops, in the order they were followed.
		assertEquals("[\"101\",\"102\"]", favourites(phone));

		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> texts(main).contains("烟台红富士苹果500g") && texts(main).contains("鲜果坊（海淀黄庄店）"));

		final ListView again = myShops(main, list);
		// Unfollowing the first shop must leave only the second one in the list, on the server and
		// in the local cache.
		swipeDelete(main, again, 0);
		waitFor(() -> again.getChildCount() == 1);
		assertEquals("[鲜果坊（海淀黄庄店）, 北京市海淀区中关村大街8号, 799m]", texts(again).toString());
		assertEquals("[\"102\"]", favourites(phone));
		assertEquals(1, MyCvsCache.getMyCvsList().size());
		// The page stays on My shops after the delete.
		assertTrue(texts(main).contains("我的便利店"));
	}

	@Test
	public void twoShopsDeletedBeforeEitherReplyAreBothRemoved() throws Exception {
		String phone = "13900070162";
		login(phone);
		call(new HandleFavDealerRunnable("101", true), HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS);
		call(new HandleFavDealerRunnable("102", true), HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS);
		final MainActivity main = openMain();
		final ListView list = myShops(main, null);
		waitFor(() -> list.getChildCount() == 2);
		// Both swipes are made before either reply arrives, and both shops must still end up
		// removed.
		swipeDelete(main, list, 0);
		swipeDelete(main, list, 1);
		waitFor(() -> favourites(phone).equals("[]"));
		waitFor(() -> list.getChildCount() == 0);
		assertEquals(0, MyCvsCache.getMyCvsList().size());
	}

	@Test
	public void aRefusedAddCanBeSentAgainAndAnAddAnsweredAfterLeavingIsKept() throws Exception {
		String phone = "13900070163";
		login(phone);
		final MainActivity main = openMain();
		main.toggle();
		tap(main, "我的便利店");
		waitFor(() -> main.findViewById(R.id.tv_add_cvs) != null);
		tap(main, "+ 添加便利店");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();

		// The server no longer takes the session: the add is refused; once logged in again, the
		// same shop's add is sent again.
		String uid = AppSharedPreference.getInstance().getUid();
		// Replaces everything after the first colon of the uid, so the server refuses the session.
		AppSharedPreference.getInstance().setUid(uid.substring(0, uid.indexOf(':') + 1) + "expired");
		// The add screen is built from the intent the main screen started, so it gets the same
		// extras.
		final Activity add = Robolectric.buildActivity(AddCvsActivity.class, intent).setup().get();
		final ListView near = (ListView) add.findViewById(R.id.lv_add_cvs);
		waitFor(() -> near.getChildCount() == 2);
		tapId(near.getChildAt(0), R.id.add);
		waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring the original uid counts as logging in again, and the same row's add is then
		// accepted.
		AppSharedPreference.getInstance().setUid(uid);
		tapId(near.getChildAt(0), R.id.add);
		waitFor(() -> add.isFinishing());
		assertEquals("[\"101\"]", favourites(phone));

		// The user leaves the add screen before the server answers; the shop is still kept.
		ActivityController<AddCvsActivity> again = Robolectric.buildActivity(AddCvsActivity.class, intent).setup();
		final ListView near2 = (ListView) again.get().findViewById(R.id.lv_add_cvs);
		waitFor(() -> near2.getChildCount() == 2);
		// Taken before the tap: the same dialog object is expected to show during the add.
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The backend answers one call at a time: holding it keeps the answer back until the user has left.
		synchronized (server().lock()) {
			tapId(near2.getChildAt(1), R.id.add);
			waitFor(() -> progress.isShowing());
			again.pause().stop().destroy();
		}
		// The cache reaching two shops shows that the late reply was still applied.
		waitFor(() -> MyCvsCache.getMyCvsList().size() == 2);
		assertEquals("[\"101\",\"102\"]", favourites(phone));
	}

	/** Swipes the row at index left and taps its delete button. */
	private static void swipeDelete(MainActivity main, ListView list, int index) {
		View row = list.getChildAt(index);
		// Touches at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x=300 to x=60 over 60 ms, in two moves, reveals the row's delete
		// button.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, y, 0));
		tap(main, "删除");
	}
}
