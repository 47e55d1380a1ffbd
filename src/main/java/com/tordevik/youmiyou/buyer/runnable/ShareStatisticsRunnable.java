/*
 * Posts an order id as form data to SHARE_STATISTICS_URL. doRun sends no MSG_PREPARE. On success
 * it sends MSG_SHARE_STATISTICS_SUCCESS with the parsed JSON. On an exception it only prints the
 * stack trace, so a failed call produces no message at all.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class ShareStatisticsRunnable extends BaseRunnable {
	
	private String orderId;
	
	public ShareStatisticsRunnable(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		try {
			ShareStatisticsApi shareStatisticsApi = new ShareStatisticsApi();
			// Any exception from building the body, sending or parsing goes straight to the catch
			// below, skipping the success message.
			shareStatisticsApi.handleHttpPost();
			JSONObject json = shareStatisticsApi.getResult();
			obtainMessage(HandlerMessage.MSG_SHARE_STATISTICS_SUCCESS, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ShareStatisticsApi extends HttpPostResponse<JSONObject> {
		public ShareStatisticsApi() {
			this.setUrl(AppUrl.SHARE_STATISTICS_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			// The form key is "order", not "orderId", so an id "88" is sent as "order=88" in UTF-8
			// form encoding.
			mParams.add(new BasicNameValuePair("order", orderId));
			return new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
		}

		@Override
		public void setResult(String respone) throws Exception {
			// getJson parses the response text, and a parse error thrown here also lands in
			// doRun's catch.
			this.result = getJson(respone);
		}
		
	}

}
