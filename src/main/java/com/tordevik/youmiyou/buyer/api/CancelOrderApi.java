/*
 * Cancels an order with a POST that carries the order id only in its query string.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CancelOrderApi extends HttpPostResponse<JSONObject> {

	public CancelOrderApi(String orderId) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/cancel-order/?order=%s", orderId));
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		// With a null entity the request has no form fields, so the URL set above must hold
		// everything the server needs.
		return null;
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
