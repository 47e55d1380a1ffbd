/*
 * Checks the new-version offer. At start the app shows a dialog with the release notes and a
 * download button. Cancelling keeps the shop open, while downloading from the settings hands the
 * link to a browser and finishes the main screen. A second test serves this package's own built
 * archive, which carries no signatures, and expects the progress dialog to close with no installer
 * started and the file deleted. The third raises the installed version name so that no offer
 * appears. dialogWith polls the shown dialogs, because they appear asynchronously, and tap clicks
 * the view that shows a given text.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.dialog.CustomProgressDialog;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The version check at the start and in the settings, and the download of the new version. */
public class VersionUpdateTest extends AppTest {

	/**
	 * Release notes the test server sends. Both the offer and the progress dialog must show them
	 * word for word.
	 */
	private static final String NOTES = "1. 新增预售商品\n2. 订单配送进度实时提醒\n3. 修复已知问题";

	@Test
	public void theStartOffersTheNewVersionAndTheSettingsOpenItsLink() throws Exception {
		MainActivity main = openMain();
		Dialog offer = dialogWith("去下载");
		assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本，请更新"));
		assertTrue(texts(offer.getWindow().getDecorView()).contains(NOTES));

		// Cancel: the update is not forced, so the shop stays open.
		tap(offer, "取消");
		assertFalse(offer.isShowing());
		assertFalse(main.isFinishing());

		// Opens the side menu so that its settings entry can be tapped.
		main.toggle();
		tap(main, "设置");
		waitFor(() -> texts(main).contains("检查更新"));
		tap(main, "检查更新");
		tap(dialogWith("去下载"), "去下载");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser gets a link built from the test server's base URL, not a local file path.
		assertEquals(server().baseUrl() + "download/buyer.apk", browser.getDataString());
		// Choosing the download from the settings also closes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theDownloadShowsItsProgressAndAnArchiveWithoutOurSignatureIsRemoved() throws Exception {
		// The APK that aapt built for this package: Robolectric reads its name, but no signatures.
		File apk = new File("target/resources.ap_").getAbsoluteFile();
		// Reads the archive's package name and signatures the way a pre-install check would. This
		// proves the test's precondition: the right package, but no signatures.
		PackageInfo archive = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		assertEquals("com.tordevik.youmiyou.buyer", archive.packageName);
		assertNull(archive.signatures);
		// Makes the server serve this archive as the new version. The finally block resets it so
		// that later tests get the default.
		server().setApk(apk);
		try {
			MainActivity main = openMain();
			tap(dialogWith("去下载"), "去下载");
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
			final Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(texts(progress.getWindow().getDecorView()).contains(NOTES));
			// The progress dialog closing marks the end of the download and of the package check
			// that follows it.
			waitFor(() -> !progress.isShowing());

			// DnldApkTask's package check fails: no installer, and the download is deleted.
			assertNull(shadowOf(main).getNextStartedActivity());
			assertFalse(new File(FileUtil.getSdcardDir("down", false), "buyer.apk").exists());
			assertFalse(main.isFinishing());
		} finally {
			server().setApk(null);
		}
	}

	@Test
	public void anUpToDateAppStartsWithoutAnOffer() throws Exception {
		// Sets the installed version name to 1.1, which this test expects to be enough to suppress
		// the offer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		openMain();
		// Nothing signals that the version check has finished, so the test waits a fixed half
		// second and does one more waitFor pass before looking for an offer.
		Thread.sleep(500);
		waitFor(() -> true);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog that was shown and has since closed is allowed. Only one still showing with
			// the download button fails the test.
			assertFalse(dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("去下载"));
		}
	}

	/** The shown dialog with a view showing text. */
	private static Dialog dialogWith(final String text) throws Exception {
		// A one-element array lets the lambda hand back the dialog it found. If several dialogs
		// match, the last one in the shown list wins.
		final Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void tap(Dialog dialog, String text) {
		// Throws a NullPointerException if no view in the dialog shows the text.
		viewWithText(dialog.getWindow().getDecorView(), text).performClick();
	}
}
