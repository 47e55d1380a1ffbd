/*
 * Fetches one dealer's details by GET, with the dealer id in the query, and keeps getJson's result
 * as this request's result.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetShopInfoByIdApi extends HttpGetResponse<JSONObject> {
	public GetShopInfoByIdApi(String dealer) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/get-dealer/?dealer=%s", dealer));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
