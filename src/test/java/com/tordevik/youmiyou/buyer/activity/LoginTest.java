/*
 * Logs in with a phone number and an SMS code through two entry points: the menu header, which
 * opens SetAddressActivity, and the red-packet dialog on the main screen. The server keeps the
 * code it issued for each phone. The tests read that code back to type either the right code or a
 * wrong one. A login is checked both in AppSharedPreference and in the server's users list.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.fragment.MyCouponFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code: from the menu header, and from the main screen's red packet. */
public class LoginTest extends AppTest {

	@Test
	public void fromTheMenuHeaderTheCodeLogsInAndTheHeaderShowsThePhone() throws Exception {
		String phone = "13900060010";
		MainActivity main = openMain();
		main.toggle();
		TextView header = (TextView) YoumiyouApplication.getLeftFragment().getView().findViewById(R.id.tv_left_phone);
		assertEquals("快速登录", header.getText().toString());
		YoumiyouApplication.getLeftFragment().getView().findViewById(R.id.ll_left_header).performClick();
		SetAddressActivity login = next(main);
		EditText tel = (EditText) login.findViewById(R.id.et_address_tel);
		EditText code = (EditText) login.findViewById(R.id.et_address_verification);

		// Ten digits make an invalid phone number, so the get-code tap is refused with a toast and
		// the server holds no code for it.
		tel.setText("1390006001");
		login.findViewById(R.id.tv_address_get_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server().smsCode("1390006001"));

		tel.setText(phone);
		login.findViewById(R.id.tv_address_get_code).performClick();
		TextView notice = (TextView) login.findViewById(R.id.tv_address_notice);
		waitFor(() -> notice.getText().toString().contains(phone));
		// Whichever of 0000 and 1111 differs from the issued code is typed, so this first submit
		// is sure to fail with the wrong-code toast.
		code.setText("0000".equals(server().smsCode(phone)) ? "1111" : "0000");
		login.findViewById(R.id.tv_address_submit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing() && !AppSharedPreference.getInstance().isLogin());

		code.setText(server().smsCode(phone));
		login.findViewById(R.id.tv_address_submit).performClick();
		waitFor(login::isFinishing);
		// 1002 is the result code the login screen finishes with after a successful login.
		assertEquals(1002, shadowOf(login).getResultCode());
		JSONObject user = user(phone);
		assertEquals(user.getString("uid"), AppSharedPreference.getInstance().getUid());
		// The online flag is polled rather than asserted at once, because it may be set after the
		// screen has already finished.
		waitFor(() -> user(phone).getInt("online") == 1);

		// The header is only expected to show the phone after main has been paused and resumed,
		// which is why both lifecycle calls come first.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		waitFor(() -> phone.equals(header.getText().toString()));
	}

	@Test
	public void theRedPacketLogsInAndOpensMyCoupons() throws Exception {
		String phone = "13900060011";
		MainActivity main = openMain();
		main.findViewById(R.id.iv_main_red_packet).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_login_phone)).setText(phone);
		dialog.findViewById(R.id.bt_dialog_get_code).performClick();
		// The code arrives asynchronously, so the test waits until the server holds one for this
		// phone before reading it into the dialog.
		waitFor(() -> server().smsCode(phone) != null);
		((EditText) dialog.findViewById(R.id.et_dialog_login_code)).setText(server().smsCode(phone));
		dialog.findViewById(R.id.tv_dialog_login).performClick();
		// The dialog is already closed right after the tap, with no wait.
		assertTrue(!dialog.isShowing());

		// After this login, the content frame switches to MyCouponFragment, and the red packet is
		// hidden.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contents_frame) instanceof MyCouponFragment);
		assertTrue(texts(main.mHeaderView).contains("我的优惠券"));
		assertEquals(user(phone).getString("uid"), AppSharedPreference.getInstance().getUid());
		assertEquals(phone, ((TextView) YoumiyouApplication.getLeftFragment().getView().findViewById(R.id.tv_left_phone)).getText().toString());
		assertTrue(main.findViewById(R.id.rl_main_red_packet).getVisibility() != android.view.View.VISIBLE);
	}

	/** The server's record of the user with that phone. */
	private static JSONObject user(String phone) throws Exception {
		// Scans the server's users array for the entry with this phone. If none matches, an
		// AssertionError names the phone, so the failing test says which user was missing.
		JSONArray users = new JSONObject(server().state()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (phone.equals(users.getJSONObject(i).getString("phone"))) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("no user " + phone);
	}
}
