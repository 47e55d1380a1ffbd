package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词: one hot search word of a shop.
 */
public class HotSearch implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String WORD = "word";
	private static final String WORDS = "words";

	private String word;

	public String getWord() {
		return word;
	}

	/**
	 * Reads the "words" array of {"word":...} objects from the object passed in. A missing key
	 * throws JSONException.
	 */
	public static List<HotSearch> formatList(JSONObject jsonObject) throws JSONException {
		List<HotSearch> hotSearchs = new ArrayList<HotSearch>();
		// An empty array gives an empty list, never null.
		JSONArray jsonArray = jsonObject.getJSONArray(WORDS);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			// An object without a word still adds an entry with a null word, so the list keeps the
			// array's length and order.
			HotSearch hotSearch = new HotSearch();
			if (!jObject.isNull(WORD)) {
				hotSearch.word = jObject.getString(WORD);
			}
			hotSearchs.add(hotSearch);
		}
		return hotSearchs;
	}
}
