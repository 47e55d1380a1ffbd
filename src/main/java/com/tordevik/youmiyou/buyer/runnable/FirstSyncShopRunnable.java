/*
 * Asks the server for a first shop sync with a POST that carries no entity, then sends message 210
 * with the parsed JSON. No start message is sent. On any exception the error is only printed, so
 * no message follows.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class FirstSyncShopRunnable extends BaseRunnable {
	@Override
	public void doRun() {
		try {
			FirstSyncShopApi shopApi = new FirstSyncShopApi();
			shopApi.handleHttpPost();
			JSONObject jsonObject = shopApi.getResult();
			obtainMessage(210, jsonObject);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private class FirstSyncShopApi extends HttpPostResponse<JSONObject> {
		public FirstSyncShopApi() {
			setUrl("https://shop-api.example/api/consumer/first-sync-shop/");
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			return null;
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}

}
