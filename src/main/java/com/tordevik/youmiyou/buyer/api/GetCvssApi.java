/*
 * Sends a GET without parameters to the favorite-dealers endpoint and stores the reply as getJson
 * returns it.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetCvssApi extends HttpGetResponse<JSONObject> {
	public GetCvssApi() {
		setUrl("http://www.shop-service.example/api/consumer/get-fav-dealers/");
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
