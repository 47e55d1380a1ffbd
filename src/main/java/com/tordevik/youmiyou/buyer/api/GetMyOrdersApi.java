/*
 * Fetches orders by GET and keeps the reply parsed by getJson. The caller's sinceId is passed
 * unchanged as the only query value.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetMyOrdersApi extends HttpGetResponse<JSONObject> {
	public GetMyOrdersApi(String sinceId) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/my-orders/?sinceId=%s", sinceId));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
