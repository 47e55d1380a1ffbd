/*
 * Searches for nearby shops by longitude and latitude and reports the outcome through messages.
 * doRun sends MSG_PREPARE, builds SearchNearByShopApi, runs its GET and forwards the parsed JSON.
 */
package com.tordevik.youmiyou.buyer.runnable;

import android.content.Context;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

/**
 * 根据经纬度搜索商家
 */
public class FindDealerByLonLatRunnable extends BaseRunnable {
	private Context mContext;
	private double lon;
	private double lat;
	private int num;
	private int inRange;
	private String searchText;

	public FindDealerByLonLatRunnable(Context context, double lon, double lat, int num, int inRange, String searchText) {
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
			SearchNearByShopApi searchNearByShopApi = new SearchNearByShopApi();
			searchNearByShopApi.handleHttpGet();
			JSONObject json = searchNearByShopApi.getResult();
			// Message 1 carries the parsed response. If the request throws, MSG_FAILURE follows the
			// start message instead.
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		}catch(Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class SearchNearByShopApi extends HttpGetResponse<JSONObject>{

		public SearchNearByShopApi() {
			// The URL placeholders are filled in this order: lon, lat, num, inRange. The inner
			// class reads these outer fields when doRun creates it, after the outer constructor
			// has set them.
			setUrl(StringUtil.format(AppUrl.SEARCH_NEARBY_SHOP_URL, lon, lat, num, inRange));
		}

		@Override
		public void setResult(String respone) throws Exception {
			// getJson turns the raw reply into the JSONObject that getResult returns.
			result = getJson(respone);
		}
	}

}
