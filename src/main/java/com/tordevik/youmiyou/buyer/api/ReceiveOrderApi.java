/*
 * Marks an order as received with a POST whose only input is the order id in the query string.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ReceiveOrderApi extends HttpPostResponse<JSONObject> {

	public ReceiveOrderApi(String orderId) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/receive-order/?order=%s", orderId));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		// No entity is built, so the request depends only on its URL.
		return null;
	}

}
