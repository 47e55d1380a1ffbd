/*
 * Posts one coupon code as a UTF-8 form to a fixed endpoint and keeps the parsed reply. The
 * constructor stores the code and sets the URL, and getHttpEntity later builds the body from that
 * stored code.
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

public class AddCouponApi extends HttpPostResponse<JSONObject> {
	private String code;

	public AddCouponApi(String code) {
		this.code = code;
		setUrl("http://www.shop-service.example/api/consumer/coupon/add/");
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("code", code));
		return new UrlEncodedFormEntity(mParams, "UTF-8");
	}

	@Override
	public void setResult(String respone) throws Exception {
		// The raw reply text goes through the inherited getJson. Its return value becomes result,
		// and any parsing exception propagates to the caller.
		result = getJson(respone);
	}

}
