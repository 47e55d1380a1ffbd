/*
 * Fetches events for one dealer by GET and keeps the reply parsed through getJson. The dealer
 * value goes into the query string as given.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetEventListApi extends HttpGetResponse<JSONObject> {
	public GetEventListApi(String dealer) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/events/?dealer=%s", dealer));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
