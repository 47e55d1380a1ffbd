/*
 * Searches a dealer's products by name with a GET and keeps getJson's result.
 */
package com.tordevik.youmiyou.buyer.api;

import android.net.Uri;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetProductByKeywordApi extends HttpGetResponse<JSONObject> {
	public GetProductByKeywordApi(String dealer, String keyword) {
		// Only the keyword goes through Uri.encode, so spaces or an & in it stay inside the name
		// value. The dealer is inserted as given.
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/find-products/?dealer=%s&name=%s", dealer,
				Uri.encode(keyword)));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
