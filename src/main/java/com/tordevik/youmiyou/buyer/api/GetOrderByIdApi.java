/*
 * Loads a single order by GET, with its id placed in the order query parameter, and stores
 * whatever getJson returns for the reply.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetOrderByIdApi extends HttpGetResponse<JSONObject> {
	public GetOrderByIdApi(String orderId) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/get-order/?order=%s", orderId));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
