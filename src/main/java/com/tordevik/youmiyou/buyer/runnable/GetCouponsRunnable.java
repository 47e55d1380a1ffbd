/*
 * Fetches coupons with a plain GET and, after MSG_PREPARE, posts MSG_GET_COUPONS_SUCCESS with the
 * parsed JSON reply.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetCouponsRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetCoupponsApi getCoupponsApi = new GetCoupponsApi();
			getCoupponsApi.handleHttpGet();
			JSONObject json = getCoupponsApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_COUPONS_SUCCESS, json);
		} catch (Exception e) {
			// A failed request or parse only prints the stack trace; no failure message is posted
			// after MSG_PREPARE.
			e.printStackTrace();
		}
	}

	private class GetCoupponsApi extends HttpGetResponse<JSONObject> {

		public GetCoupponsApi() {
			setUrl(AppUrl.GET_COUPPONS_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
