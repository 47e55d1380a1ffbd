/*
 * Checks the server's reply envelope and shows the server's error message when a request failed.
 */
package com.tordevik.youmiyou.buyer.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the server's reply envelope {"errnum":0,"errmsg":"",...}.
 */
public class JsonUtil {

	/**
	 * errnum为0时请求成功；否则提示errmsg并返回false
	 */
	public static boolean isRequestSuccess(Context context, JSONObject json) {
		if (json == null) {
			return false;
		}
		// An absent or null errnum is a failure; optInt also accepts a numeric string such as "0".
		if (!json.isNull("errnum") && json.optInt("errnum", -1) == 0) {
			return true;
		}
		String errmsg = json.optString("errmsg", "");
		if (context != null && !json.isNull("errmsg") && errmsg.length() > 0) {
			UtlsTools.showShortToast(context, errmsg);
		}
		return false;
	}
}
