/*
 * Fetches the products of one son category within a dealer's category with an HTTP GET. doRun
 * sends MSG_PREPARE, then MSG_GET_SON_CATEGORY_SUCCESS with the parsed JSON, or MSG_FAILURE when
 * the request or parsing throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetSonCategoryRunnable extends BaseRunnable {
	
	private String dealerId;
	private String categoryId;
	private String sonCategoryId;
	
	/**
	 * All three ids are Strings, so swapped arguments still compile. They fill the URL template
	 * positionally as dealer, category, son category.
	 */
	public GetSonCategoryRunnable(String dealerId, String categoryId, String sonCategoryId) {
		this.dealerId = dealerId;
		this.categoryId = categoryId;
		this.sonCategoryId = sonCategoryId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			GetSonCategoryApi getSonCategoryApi = new GetSonCategoryApi();
			getSonCategoryApi.handleHttpGet();
			JSONObject json = getSonCategoryApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_SON_CATEGORY_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetSonCategoryApi extends HttpGetResponse<JSONObject> {
		public GetSonCategoryApi() {
			// The three outer fields are read here, when the inner class is constructed in doRun.
			this.setUrl(StringUtil.format(AppUrl.GET_SON_CATEGORY_PRODUCT_URL, dealerId, categoryId, sonCategoryId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
