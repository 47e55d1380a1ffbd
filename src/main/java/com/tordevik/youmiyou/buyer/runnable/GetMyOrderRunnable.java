/*
 * Fetches orders with a GET whose URL is formatted with sinceId. After MSG_PREPARE, it posts
 * MSG_GET_MY_ORDERS_SUCCESS with the parsed JSON reply, or MSG_FAILURE if anything throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetMyOrderRunnable extends BaseRunnable {

	private String sinceId;

	public GetMyOrderRunnable(String sinceId) {
		this.sinceId = sinceId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetMyOrdersApi getMyOrdersApi = new GetMyOrdersApi();
			getMyOrdersApi.handleHttpGet();
			JSONObject json = getMyOrdersApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_MY_ORDERS_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetMyOrdersApi extends HttpGetResponse<JSONObject> {

		public GetMyOrdersApi() {
			// sinceId is placed into the URL template as given; nothing here checks it for null or
			// empty text.
			setUrl(StringUtil.format(AppUrl.GET_MY_ORDERS_URL, sinceId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
