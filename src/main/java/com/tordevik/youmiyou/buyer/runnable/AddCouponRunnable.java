/*
 * Redeems a coupon code on a worker thread. doRun sends MSG_PREPARE, then posts the code as a
 * UTF-8 form field through AddCouponApi. It then sends MSG_ADD_COUPON_SUCCESS with the parsed JSON
 * reply, or MSG_FAILURE if any step throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddCouponRunnable extends BaseRunnable {
	private String code;

	public AddCouponRunnable(String code) {
		this.code = code;
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			AddCouponApi addCouponApi = new AddCouponApi();
			addCouponApi.handleHttpPost();
			JSONObject jsonObject = addCouponApi.getResult();
			// The JSON is passed on as returned; any check on its content is left to the handler
			// of this message.
			obtainMessage(HandlerMessage.MSG_ADD_COUPON_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	/**
	 * Inner class, so getHttpEntity reads the enclosing runnable's code field when the request is
	 * built.
	 */
	private class AddCouponApi extends HttpPostResponse<JSONObject> {

		public AddCouponApi() {
			setUrl(AppUrl.ADD_COUPONS_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			// The single form field is named code; a null code is passed as given.
			mParams.add(new BasicNameValuePair("code", code));
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
