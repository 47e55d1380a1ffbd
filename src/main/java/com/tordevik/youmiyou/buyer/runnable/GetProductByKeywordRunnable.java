/*
 * Searches a dealer's products by keyword with an HTTP GET. doRun sends MSG_PREPARE, then
 * MSG_SEARCH_KEYWORD_SUCCESS with the parsed JSON, or MSG_FAILURE if the request or parsing
 * throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import android.net.Uri;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetProductByKeywordRunnable extends BaseRunnable {
	
	private String dealer;
	private String keyword;
	
	public GetProductByKeywordRunnable(String dealer, String keyword) {
		this.dealer = dealer;
		this.keyword = keyword;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			GetProductByKeywordApi getProductByKeywordApi = new GetProductByKeywordApi();
			getProductByKeywordApi.handleHttpGet();
			JSONObject json = getProductByKeywordApi.getResult();
			obtainMessage(HandlerMessage.MSG_SEARCH_KEYWORD_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetProductByKeywordApi extends HttpGetResponse<JSONObject> {
		public GetProductByKeywordApi() {
			// Only the keyword goes through Uri.encode, so spaces and non-ASCII text cannot break
			// the URL; for example "tea cup" becomes "tea%20cup". The dealer id is inserted as
			// given.
			this.setUrl(StringUtil.format(AppUrl.SEARCH_PRODUCT_URL, dealer, Uri.encode(keyword)));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
