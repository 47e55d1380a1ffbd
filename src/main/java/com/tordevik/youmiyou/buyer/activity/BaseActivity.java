package com.tordevik.youmiyou.buyer.activity;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Common base of the app's plain activities.
 */
public class BaseActivity extends Activity {

	/**
	 * Hides the soft keyboard of the view that has the focus, if any.
	 */
	public void hideInput() {
		// getCurrentFocus is null when no view has focus. Then there is no window token, and
		// nothing is hidden.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
