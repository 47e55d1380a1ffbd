/*
 * Fetches from AppUrl.GET_CVS_URL with a GET and, after MSG_PREPARE, posts MSG_GET_CVSS_SUCCESS
 * with the parsed JSON reply.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetCvssRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetCvssApi getCvssApi = new GetCvssApi();
			getCvssApi.handleHttpGet();
			JSONObject json = getCvssApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_CVSS_SUCCESS, json);
		} catch (Exception e) {
			// Errors here post their own code, MSG_GET_CVS_FAILURE, instead of the shared
			// MSG_FAILURE, so the receiver can tell this failure apart from others.
			obtainMessage(HandlerMessage.MSG_GET_CVS_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetCvssApi extends HttpGetResponse<JSONObject> {

		public GetCvssApi() {
			setUrl(AppUrl.GET_CVS_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
