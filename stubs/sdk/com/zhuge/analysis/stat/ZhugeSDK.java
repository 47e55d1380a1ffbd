// Stand-in for the Zhuge analytics SDK's ZhugeSDK (the members this app calls); not the vendor's
// code: written from this app's calls. Nothing is sent anywhere: every call is only logged.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Records analytics events and user identities; here each one is written to the log.
 */
public class ZhugeSDK {

	private static final String TAG = "ZhugeSDK";
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	private ZhugeSDK() {
	}

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Log.i(TAG, "init");
	}

	public void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public void onEvent(Context context, String event, HashMap<String, Object> properties) {
		Log.i(TAG, "event " + event + " " + properties);
	}

	public void identify(Context context, String userId, JSONObject properties) {
		Log.i(TAG, "identify " + userId + " " + properties);
	}
}
