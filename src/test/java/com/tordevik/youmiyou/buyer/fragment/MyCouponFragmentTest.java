/*
 * Exercises the coupon page opened from the side menu. Empty, new, repeated and unknown codes
 * typed into the input dialog must give the expected toasts or list rows, and the server's state
 * must hold exactly the two added coupons. The second test expires the session and holds the
 * server's lock while it opens the page and destroys the activity. The refused answer therefore
 * arrives after the user has left, and the progress dialog must still close. addCode taps the add
 * row, fills the latest dialog and confirms.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My coupons (side menu 304): the list, and codes added through the input dialog. */
public class MyCouponFragmentTest extends AppTest {

	@Test
	public void codesAreAddedOnceAndWrongOrEmptyOnesRefused() throws Exception {
		login("13900080030");
		final MainActivity main = openMain();
		main.findViewById(R.id.ll_left_my_coupon).performClick();
		waitFor(() -> texts(main).contains("+ 添加优惠券"));
		final ListView list = (ListView) main.findViewById(R.id.lv_my_coupons);
		// Waits until the loading dialog has come and gone, so that the first code isn't typed
		// while it shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

		// An empty code is refused with a toast.
		addCode(main, "");
		assertEquals("请输入优惠券码", ShadowToast.getTextOfLatestToast());
		addCode(main, "ymy5");
		waitFor(() -> texts(list).contains("5元无门槛券"));
		addCode(main, "MAN30");
		waitFor(() -> texts(list).contains("满30减10"));
		// This differs from ymy5 only in case, yet it counts as the code already added.
		addCode(main, "YMY5");
		waitFor(() -> "该优惠码已经添加过了".equals(ShadowToast.getTextOfLatestToast()));
		addCode(main, "NOPE");
		waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));

		JSONArray users = new JSONObject(server().state()).getJSONArray("users");
		// Reads the coupons of the last user in the server's state, taken to be the one just
		// logged in.
		JSONArray coupons = users.getJSONObject(users.length() - 1).getJSONArray("coupons");
		assertEquals(2, coupons.length());
		// The list's row count minus its headers must also equal the two coupons.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void aRefusedListAnsweredAfterTheUserLeftIsDropped() throws Exception {
		login("13900080031");
		openMain();
		// The server no longer takes the session, and the user leaves before it answers.
		String uid = AppSharedPreference.getInstance().getUid();
		// Keeps the uid up to and including the first colon and replaces the rest; for example,
		// 42:abc becomes 42:expired.
		AppSharedPreference.getInstance().setUid(uid.substring(0, uid.indexOf(':') + 1) + "expired");
		// A second main screen, built through a controller so that the test can destroy it itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		waitFor(() -> texts(main).contains("饮料"));
		final Dialog progress;
		final Dialog before = ShadowDialog.getLatestDialog();
		// While the test holds the server's lock, no answer can be sent, so the activity is
		// destroyed before the reply arrives.
		synchronized (server().lock()) {
			main.findViewById(R.id.ll_left_my_coupon).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
			progress = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy();
		}
		// The late reply must still close the progress dialog.
		waitFor(() -> !progress.isShowing());
	}

	/** Taps "+ 添加优惠券", types the code and confirms. */
	private static void addCode(MainActivity main, String code) {
		tap(main, "+ 添加优惠券");
		Dialog input = ShadowDialog.getLatestDialog();
		assertTrue(input.isShowing());
		((EditText) input.findViewById(R.id.et_input_code)).setText(code);
		input.findViewById(R.id.tv_input_confirm).performClick();
	}
}
