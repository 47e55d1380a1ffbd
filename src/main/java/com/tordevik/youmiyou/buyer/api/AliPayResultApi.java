/*
 * Reports a payment outcome by posting an order id and a result id as a UTF-8 form, then stores
 * getJson's result of the reply. Both ids are captured in the constructor and only read when
 * getHttpEntity runs.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AliPayResultApi extends HttpPostResponse<JSONObject> {
	private String orderId;
	private String resultId;

	public AliPayResultApi(String orderId, String resultId) {
		this.orderId = orderId;
		this.resultId = resultId;
		setUrl("http://www.shop-service.example/api/consumer/pay-result-alipay/");
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		// The fields go out as order, then result. For example, ids 12 and 7 encode as
		// order=12&result=7.
		mParams.add(new BasicNameValuePair("order", orderId));
		mParams.add(new BasicNameValuePair("result", resultId));
		return new UrlEncodedFormEntity(mParams, "UTF-8");
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
