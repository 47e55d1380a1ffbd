/*
 * Builds a bare activity to host the dialog. It dismisses a dialog that was never shown, which
 * must not throw, then shows one through showDelay and advances the main looper a second so that
 * the delayed show runs and the rotation animation starts.
 */
package com.tordevik.youmiyou.buyer.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The loading dialog: the delayed show animates within a second; a dialog never shown can be dismissed. */
public class ProgressDialogTest extends AppTest {

	@Test
	public void theDelayedShowAnimatesWithinASecondAndAnUnshownDialogDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ProgressDialog(activity).dismiss();

		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.showDelay();
		// Runs everything posted to the main looper within the next second of fake time, which
		// includes the delayed show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.iv_rotate).getBackground()).isRunning());
		dialog.dismiss();
	}
}
