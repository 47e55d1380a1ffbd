package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Helpers of the shop, catalogue and cart tests: another start position, and coming back from a screen. */
public abstract class ShopScreens extends AppTest {

	/** Like openMain, from another device position: the nearest shop is chosen and its main screen shows text. */
	public static MainActivity openMainAt(String location, final String text) throws Exception {
		// The position must be set before launch, since the start screen reads it.
		System.setProperty("amap.location", location);
		final Activity start = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// The launcher screen starts the shop list asynchronously.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		SelectShopActivity select = next(start);
		final ListView shops = (ListView) select.findViewById(R.id.lv_shop_list);
		waitFor(() -> shops.getAdapter().getCount() > 0);
		// The first row is taken as the nearest shop.
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		final MainActivity main = next(select);
		waitFor(() -> texts(main).contains(text));
		return main;
	}

	/** The user leaves child (it has finished): its result goes to parent, which comes to the front again. */
	public static void backTo(Activity parent, Activity child) throws Exception {
		// Calling this for a child that has not finished fails the test.
		assertTrue(child + " is still open", child.isFinishing());
		covered(parent);
		// The result is delivered only if parent started an activity for a result; otherwise it is
		// dropped.
		ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
		if (asked != null) {
			// It is delivered between stop and restart, so parent has the result before it
			// resumes.
			shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		uncovered(parent);
	}

	/** Another screen covers the activity: it pauses and stops. */
	public static void covered(Activity activity) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
	}

	/** The activity comes to the front again. */
	public static void uncovered(Activity activity) throws Exception {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
		// An always-true wait lets work queued by the resume run before returning.
		waitFor(() -> true);
	}

	/** What the cart bar at the foot of the screen shows: price, delivery text, the done button's text, the count. */
	public static String bar(Activity activity) {
		java.util.List<String> shown = texts(activity.findViewById(R.id.bottom));
		// The cart count is appended last, after the bar's own texts.
		shown.addAll(texts(activity.findViewById(R.id.tv_bottom_cart_num)));
		return String.join(" ", shown);
	}

	public static void tapId(Activity activity, int id) {
		tapId(activity.getWindow().getDecorView(), id);
	}

	/** Taps the view with that id inside root. */
	public static void tapId(View root, int id) {
		View view = root.findViewById(id);
		// A missing view fails with its id rather than with a NullPointerException.
		assertTrue("no view " + id, view != null);
		view.performClick();
	}
}
