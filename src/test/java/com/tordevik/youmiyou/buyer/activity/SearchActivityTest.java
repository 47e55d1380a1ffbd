/*
 * Exercises SearchActivity opened from main's header. Hot-word taps, typed keywords and speech all
 * fill the result list. Plus taps on a result row add to the shop's cart, and the cart bar text
 * reports it both here and on main after returning. Speech takes its recognized text from the
 * iflytek.result system property, which is set before the voice button is pressed and released.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search from main's header by hot word, typed keyword or speech; results go into the shop's cart. */
public class SearchActivityTest extends ShopScreens {

	private static void search(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.search_text)).setText(keyword);
		tap(search, "搜索");
	}

	private static void speak(Activity search, String text) {
		// A null text clears the property, while an empty string still sets it. The DOWN and UP
		// events 500 ms apart make a held press on the voice button.
		if (text == null) {
			System.clearProperty("iflytek.result");
		} else {
			System.setProperty("iflytek.result", text);
		}
		View voice = search.findViewById(R.id.iv_voice);
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void hotWordsKeywordsAndSpeechFindGoodsThatGoIntoTheCart() throws Exception {
		MainActivity main = openMain();
		tap(main, "搜索");
		final Activity search = next(main);
		waitFor(() -> texts(search).contains("矿泉水"));
		// The four hot words are the texts at indexes 2 to 5, in this order.
		assertEquals(Arrays.asList("可乐", "牛奶", "坚果", "矿泉水"), texts(search).subList(2, 6));

		tap(search, "可乐");
		waitFor(() -> texts(search).contains("可口可乐330ml"));
		assertTrue(texts(search).contains("为您找到1件与“可乐”相关的商品"));
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		tapId(results.getChildAt(0), R.id.iv_cart_item_plus);
		tapId(results.getChildAt(0), R.id.iv_cart_item_plus);
		// Two cans at 3 make 6, and 14 is still needed, so the minimum order is 20. After a third
		// can, 9 leaves 11.
		assertEquals("￥6 满49元免配送费，不满收5元配送费 还差14元起送 2", bar(search));
		// Found again by another keyword, the row shows the two in the cart and counts on from there.
		search(search, "可口");
		waitFor(() -> texts(search).contains("为您找到1件与“可口”相关的商品"));
		// The third text in the row is its quantity, so the cart's two cans carry over into the
		// new result.
		assertEquals("2", texts(results.getChildAt(0)).get(2));
		tapId(results.getChildAt(0), R.id.iv_cart_item_plus);
		assertEquals("￥9 满49元免配送费，不满收5元配送费 还差11元起送 3", bar(search));

		// A keyword of spaces alone counts as empty and is refused with a toast.
		search(search, "  ");
		assertEquals("请输入要搜索的关键字!", ShadowToast.getTextOfLatestToast());
		// A keyword with a space reaches the server (encoded) and comes back with nothing found.
		search(search, "可口 可乐");
		waitFor(() -> texts(search).contains("主人，店里没有“可口 可乐”，换个词试试吧"));
		assertTrue(texts(search).contains("没有找到与“可口 可乐”相关的产品"));

		speak(search, "牛奶");
		waitFor(() -> texts(search).contains("纯牛奶250ml×12"));
		assertTrue(texts(search).contains("为您找到1件与“牛奶”相关的商品"));
		// Speech that yields no text shows the not-heard message and clears the earlier milk
		// result.
		speak(search, null);
		waitFor(() -> texts(search).contains("主人，我没听清您说什么"));
		assertFalse(texts(search).contains("纯牛奶250ml×12"));

		// Back shows the hot words again, then closes; main's cart bar has the three cans.
		tapId(search, R.id.back);
		// The first back only returns to the hot words. The second back finishes the screen, and
		// backTo then resumes main.
		waitFor(() -> texts(search).contains("矿泉水"));
		assertFalse(search.isFinishing());
		tapId(search, R.id.back);
		backTo(main, search);
		assertEquals("￥9 满49元免配送费，不满收5元配送费 还差11元起送 3", bar(main));
	}

	@Test
	public void speechThatYieldsNoTextLeavesTheScreenFree() throws Exception {
		MainActivity main = openMain();
		tap(main, "搜索");
		final Activity search = next(main);
		waitFor(() -> texts(search).contains("矿泉水"));
		// The empty string reaches recognition as no text. No ProgressDialog may still be showing
		// once the not-heard message appears.
		speak(search, "");
		waitFor(() -> texts(search).contains("主人，我没听清您说什么"));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}
}
