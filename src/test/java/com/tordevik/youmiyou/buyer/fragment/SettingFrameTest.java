/*
 * Opens Settings from the main screen's side menu and checks two of its entries. Contact us must
 * start a dial intent. The manual version check must show a no-new-version dialog that closes on
 * its button. openSettings is public so other tests can reach the same screen.
 */
package com.tordevik.youmiyou.buyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: contact us and the version check by hand. */
public class SettingFrameTest extends AppTest {

	/** The main screen with Settings chosen in the side menu. */
	public static MainActivity openSettings() throws Exception {
		final MainActivity main = openMain();
		// The side menu is opened first; the settings row is then clicked in the left fragment's
		// view, which the application holds.
		main.toggle();
		YoumiyouApplication.getLeftFragment().getView().findViewById(R.id.ll_left_setting).performClick();
		// The check-update label appearing marks the settings frame as shown.
		waitFor(() -> texts(main).contains("检查更新"));
		return main;
	}

	@Test
	public void contactUsDialsAndAnUpToDateVersionSaysSo() throws Exception {
		// Installed as the server's current version, which check-update then echoes.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		MainActivity main = openSettings();

		tap(main, "联系我们");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// The dialog shown before the tap is kept so the wait can tell the new dialog from an
		// older one.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(main, "检查更新");
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_new_version_content) != null);
		Dialog upToDate = ShadowDialog.getLatestDialog();
		// The text ends with the versionName 1.1 set above.
		assertEquals("当前已是最新版本 1.1",
				((TextView) upToDate.findViewById(R.id.tv_no_new_version_content)).getText().toString());
		upToDate.findViewById(R.id.tv_check_barcode_submit).performClick();
		// The dialog's submit view dismisses it.
		assertTrue(!upToDate.isShowing());
	}
}
