/*
 * Joins the text of a speech dictation result by taking the first candidate word of each segment,
 * in order.
 */
package com.tordevik.youmiyou.buyer.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of iFlytek dictation results.
 */
public class JsonParser {

	/**
	 * 听写结果 {"ws":[{"cw":[{"w":"..."}]}]}：取每个ws的第一个候选词拼接
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					// A segment with no candidates or no "w" adds nothing; if parsing fails
					// midway, the words read so far are still returned.
					ret.append(items.getJSONObject(0).optString("w", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
