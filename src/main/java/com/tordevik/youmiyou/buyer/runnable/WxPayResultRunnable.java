/*
 * Asks the server for the outcome of a WeChat payment. doRun sends a start message, then the inner
 * WxPayResultApi POSTs the order and result ids as a UTF-8 form to AppUrl.WXPAY_RESULT_URL. The
 * parsed JSON reply, or a failure code if anything throws, is sent through obtainMessage.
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

public class WxPayResultRunnable extends BaseRunnable {

	/**
	 * The empty-string default is always overwritten by the constructor, so a null argument stays
	 * null and is posted as given.
	 */
	private String orderId = "";

	private String resultId = "";

	public WxPayResultRunnable(String orderId, String resultId) {
		this.orderId = orderId;
		this.resultId = resultId;
	}

	@Override
	public void doRun() {
		// Message 0 is sent first; if the request throws, MSG_FAILURE follows instead of 130.
		this.obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			WxPayResultApi wxPayResultApi = new WxPayResultApi();
			wxPayResultApi.handleHttpPost();
			JSONObject jsonObject = wxPayResultApi.getResult();
			this.obtainMessage(HandlerMessage.MSG_WXPAY_RESULT_SUCCESS, jsonObject);
		} catch (Exception e) {
			this.obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	/**
	 * It is a non-static inner class, so the form body can read orderId and resultId from the
	 * enclosing runnable.
	 */
	private class WxPayResultApi extends HttpPostResponse<JSONObject> {

		public WxPayResultApi() {
			this.setUrl(AppUrl.WXPAY_RESULT_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("order", orderId));
			mParams.add(new BasicNameValuePair("result", resultId));
			// The form keys are "order" and "result", not the field names.
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			// The reply text becomes the JSONObject that doRun gets from getResult.
			this.result = this.getJson(respone);
		}
	}
}
