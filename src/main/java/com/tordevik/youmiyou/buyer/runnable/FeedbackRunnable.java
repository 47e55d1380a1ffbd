/*
 * Sends a feedback text: doRun posts MSG_PREPARE and POSTs the content as a single UTF-8 form
 * field to the feedback URL. It then posts MSG_SUCCESS with the parsed JSON reply, or MSG_FAILURE
 * if anything throws.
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

/**
 * @Description: 留言Runnable
 */
public class FeedbackRunnable extends BaseRunnable {

	private String content;

	public FeedbackRunnable(String content) {
		this.content = content;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			FeedbackApi feedbackApi = new FeedbackApi();
			feedbackApi.handleHttpPost();
			JSONObject json = feedbackApi.getResult();
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class FeedbackApi extends HttpPostResponse<JSONObject> {

		public FeedbackApi() {
			setUrl(AppUrl.FEEDBACK_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			// The content goes out unchanged; UTF-8 form encoding keeps non-ASCII text intact, and
			// nothing here checks for empty text.
			mParams.add(new BasicNameValuePair("content", content));
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
