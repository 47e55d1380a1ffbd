/*
 * Fetches a coupon list from a fixed endpoint by GET with no parameters and keeps getJson's result
 * of the reply.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetCoupponsApi extends HttpGetResponse<JSONObject> {
	public GetCoupponsApi() {
		setUrl("http://www.shop-service.example/api/consumer/my-coupons/");
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
