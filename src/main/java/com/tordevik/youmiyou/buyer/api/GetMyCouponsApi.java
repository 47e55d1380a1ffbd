/*
 * Sends a GET without parameters to the coupon list endpoint and stores getJson's result of the
 * reply.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetMyCouponsApi extends HttpGetResponse<JSONObject> {
	public GetMyCouponsApi() {
		setUrl("http://www.shop-service.example/api/consumer/coupon/list/");
	}
	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
