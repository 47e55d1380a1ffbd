/*
 * Fetches from AppUrl.GET_MY_COUPONS_URL with a GET and posts MSG_GET_MY_COUPONS_SUCCESS with the
 * parsed JSON reply, or MSG_FAILURE if the request or parsing throws. MSG_PREPARE is always posted
 * first.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetMyCouponsRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetMyCouponsApi getMyCouponsApi = new GetMyCouponsApi();
			getMyCouponsApi.handleHttpGet();
			// The parsed reply is forwarded whole, without any of its fields being read.
			JSONObject json = getMyCouponsApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_MY_COUPONS_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetMyCouponsApi extends HttpGetResponse<JSONObject> {

		public GetMyCouponsApi() {
			setUrl(AppUrl.GET_MY_COUPONS_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
