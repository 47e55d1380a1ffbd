/*
 * Searches for shops near a longitude and latitude with an HTTP GET. doRun turns num and inRange
 * into decimal strings and passes them with lon and lat to the inner API class, which fills
 * SEARCH_NEARBY_SHOP_URL in the order lon, lat, num, inRange. MSG_PREPARE is sent first, then
 * MSG_SUCCESS with the JSON, or MSG_FAILURE if any step throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import android.content.Context;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class SearchNearByShopRunnable extends BaseRunnable {
	
	private Context mContext;
	private String lon;
	private String lat;
	private int num;
	private int inRange;
	private String searchText;
	
	/**
	 * lon comes before lat. Both are Strings, so a swapped pair still compiles and only shows up
	 * as wrong results.
	 */
	public SearchNearByShopRunnable(Context context, String lon, String lat, int num, int inRange, String searchText) {
		this.lon = lon;
		this.lat = lat;
		this.num = num;
		this.inRange = inRange;
		this.searchText = searchText;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			// Integer.toString gives plain decimal text; for example, num 20 and inRange 1 become
			// "20" and "1".
			SearchNearByShopApi searchNearByShopApi = new SearchNearByShopApi(this.lon, this.lat, Integer.toString(num), Integer.toString(inRange));
			searchNearByShopApi.handleHttpGet();
			JSONObject json = searchNearByShopApi.getResult();
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class SearchNearByShopApi extends HttpGetResponse<JSONObject> {
		/**
		 * These parameters shadow the outer fields of the same names, so the URL uses exactly the
		 * values doRun passed in.
		 */
		public SearchNearByShopApi(String lon, String lat, String num, String inRange) {
			this.setUrl(StringUtil.format(AppUrl.SEARCH_NEARBY_SHOP_URL, lon, lat, num, inRange));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
