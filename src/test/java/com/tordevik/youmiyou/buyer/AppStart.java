/*
 * Runs the app's opening path in Robolectric against the shared replacement backend: it launches
 * the launcher activity, follows it to the shop list, taps the first shop and opens the main
 * screen. At each of these two screens, show prints the visible texts and writes a PNG of the
 * decor view under target/. main runs the class through JUnitCore, prints any failure traces and
 * exits with 0 only when it passed.
 */
package com.tordevik.youmiyou.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.SelectShopActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the replacement backend, a device position, then the app's launcher as the
 * manifest declares it; prints what each screen shows and writes a PNG of it under target/.
 * Not part of the test run (its name matches no test pattern); main() runs it through JUnitCore.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The device position comes from the start.location property, or from the default when it
		// is unset, and it is set before the launch.
		System.setProperty("amap.location", System.getProperty("start.location", "39.9830,116.3155"));
		System.out.println("Replacement backend: " + server().baseUrl());
		final Activity start = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// The launcher activity starts the shop list itself, so its intent must exist before
		// next() can launch it.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		final SelectShopActivity select = next(start);
		final ListView shops = (ListView) select.findViewById(R.id.lv_shop_list);
		waitFor(() -> shops.getAdapter().getCount() > 0);
		show(select, "select-shop");

		shops.performItemClick(shops.getChildAt(0), 0, 0);
		MainActivity main = next(select);
		// A fixed pause followed by one pass of the main looper gives the main screen time to load
		// before it is captured.
		Thread.sleep(1500);
		waitFor(() -> true);
		show(main, "main");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
		// The bitmap takes the decor view's laid-out size, and drawing the view into a canvas on
		// it renders the screen as pixels under the native graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getPath());
	}
}
