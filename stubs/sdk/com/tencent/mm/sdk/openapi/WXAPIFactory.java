// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) WXAPIFactory; not the
// vendor's code: written from this app's calls.
//
// The handles it makes act as an installed WeChat that can pay (see WXApiStandIn). Payments
// answer cancelled (errCode -2) unless a test has called the test hook setPayResultForTest(true),
// after which they answer paid (errCode 0) until the hook is set again.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes IWXAPI handles.
 */
public class WXAPIFactory {

	static volatile boolean paid;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context, appId);
	}

	/** Test hook: true makes every later payment succeed, false makes it answer cancelled. */
	public static void setPayResultForTest(boolean paid) {
		WXAPIFactory.paid = paid;
	}
}
