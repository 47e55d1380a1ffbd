/*
 * Fetches the complaint types with a plain GET and posts MSG_GET_COMPLAIN_TYPES_SUCCESS with the
 * parsed JSON reply, or MSG_FAILURE if the request or parsing throws. MSG_PREPARE is sent first in
 * both cases.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetComplainTypesRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetComplainTypesApi getComplainTypesApi = new GetComplainTypesApi();
			getComplainTypesApi.handleHttpGet();
			JSONObject json = getComplainTypesApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_COMPLAIN_TYPES_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetComplainTypesApi extends HttpGetResponse<JSONObject> {

		public GetComplainTypesApi() {
			setUrl(AppUrl.GET_COMPLAIN_TYPES_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			// No field of the reply is read here; the whole parsed object becomes the result.
			result = getJson(respone);
		}
	}
}
