/*
 * Submits a complaint about an order off the caller's thread. doRun sends a start message, has the
 * inner SubmitComplainApi POST the order id, detail and type as a UTF-8 form to the URL in
 * AppUrl.GET_COMPLAIN_TYPES_URL, and then sends either the parsed JSON reply or a failure code
 * through obtainMessage.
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

public class SubmitComplainRunnable extends BaseRunnable {

	/**
	 * All three values are fixed at construction and read later by the inner class when it builds
	 * the form body. None of them are checked for null or empty.
	 */
	private String orderId;
	private String complainDetail;
	private String complainType;

	public SubmitComplainRunnable(String orderId, String complainDetail,
			String complainType) {
		this.orderId = orderId;
		this.complainDetail = complainDetail;
		this.complainType = complainType;
	}

	@Override
	public void doRun() {
		// Message 0 goes out before the request so the receiver can show progress; on any
		// exception MSG_FAILURE follows instead of 204.
		this.obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			SubmitComplainApi submitComplainApi = new SubmitComplainApi();
			submitComplainApi.handleHttpPost();
			JSONObject json = submitComplainApi.getResult();
			this.obtainMessage(HandlerMessage.MSG_SUBMIT_COMPLAIN_SUCCESS, json);
		} catch (Exception e) {
			this.obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	/**
	 * It is a non-static inner class, so getHttpEntity can read the outer runnable's fields
	 * directly.
	 */
	private class SubmitComplainApi extends HttpPostResponse<JSONObject> {

		public SubmitComplainApi() {
			this.setUrl(AppUrl.GET_COMPLAIN_TYPES_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("order_id", orderId));
			mParams.add(new BasicNameValuePair("complain_detail",
					complainDetail));
			mParams.add(new BasicNameValuePair("complain_type", complainType));
			// The server receives the keys order_id, complain_detail and complain_type, and UTF-8
			// encoding keeps non-ASCII complaint text intact.
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			// Parses the raw response text into the JSONObject that doRun reads back through
			// getResult.
			this.result = this.getJson(respone);
		}
	}
}
