/*
 * Submits an order review on a worker thread. doRun sends MSG_PREPARE, then posts the order id,
 * reason, note and rating as UTF-8 form fields. It sends the generic MSG_SUCCESS with the JSON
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

public class CommentRunnable extends BaseRunnable {
	private String note;
	private String rating;
	private String reason;
	private String orderId;

	public CommentRunnable(String note, String rating, String reason,
			String orderId) {
		this.note = note;
		this.rating = rating;
		this.reason = reason;
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			CommentApi commentApi = new CommentApi();
			commentApi.handleHttpPost();
			JSONObject jsonObject = commentApi.getResult();
			// MSG_SUCCESS is the shared message code, so the handler must tell this reply apart
			// from others that use the same code.
			obtainMessage(HandlerMessage.MSG_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class CommentApi extends HttpPostResponse<JSONObject> {

		public CommentApi() {
			setUrl(AppUrl.COMMENT_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("order", orderId));
			mParams.add(new BasicNameValuePair("reason", reason));
			// The note field is sent under the form name comment; rating is sent as the string
			// passed in.
			mParams.add(new BasicNameValuePair("comment", note));
			mParams.add(new BasicNameValuePair("rating", rating));
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
