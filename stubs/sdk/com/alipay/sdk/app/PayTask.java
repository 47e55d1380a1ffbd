// Stand-in for the Alipay SDK's PayTask (the old one-argument pay); not the vendor's code:
// written from this app's calls.
//
// No payment is made. pay() answers in the SDK's result format,
// resultStatus={...};memo={...};result={...}, with "6001" (the user cancelled) unless a test has
// called the test hook setPayResultForTest(true), after which it answers "9000" (paid) until the
// hook is set again.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Pays an order through Alipay. pay() blocks, so callers run it off the main thread.
 */
public class PayTask {

	private static final String TAG = "PayTask";

	private static volatile boolean paid;

	/**
	 * Unused here; the SDK shows its payment screen over this activity.
	 */
	public PayTask(Activity activity) {
	}

	/** Test hook: true makes every later pay() succeed, false makes it answer cancelled. */
	public static void setPayResultForTest(boolean paid) {
		PayTask.paid = paid;
	}

	/** Pays the signed order string and answers with the result string. */
	public String pay(String orderInfo) {
		Log.i(TAG, "pay: " + orderInfo);
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
