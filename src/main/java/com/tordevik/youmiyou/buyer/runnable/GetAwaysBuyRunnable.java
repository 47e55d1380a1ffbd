/*
 * Fetches aways-buy data for the dealer passed in, which is placed into the query string. doRun
 * sends MSG_PREPARE, runs the GET and sends message 208 with the parsed JSON. On an exception it
 * only prints the error, so no result message follows the start message.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetAwaysBuyRunnable extends BaseRunnable {
	private String dealer;

	public GetAwaysBuyRunnable(String dealer) {
		this.dealer = dealer;
	}
	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetAwaysApi getAwaysApi = new GetAwaysApi();
			getAwaysApi.handleHttpGet();
			JSONObject json = getAwaysApi.getResult();
			obtainMessage(208, json);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private class GetAwaysApi extends HttpGetResponse<JSONObject>{

		public GetAwaysApi() {
			setUrl(StringUtil.format("https://shop-api.example/api/consumer/aways-buy/?dealer=%s", dealer));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}

}
