package com.tordevik.youmiyou.buyer.util;

import android.app.Activity;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;

/**
 * Closes the app's open screens (before a forced update).
 */
public class CloseMe {

	/**
	 * 关闭应用记录的页面
	 */
	public static void close() {
		finish(YoumiyouApplication.getRunningOrderActivity());
		finish(YoumiyouApplication.getMainActivity());
	}

	/**
	 * Either screen may not be open, so null is skipped, and isFinishing keeps finish from running
	 * twice.
	 */
	private static void finish(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
