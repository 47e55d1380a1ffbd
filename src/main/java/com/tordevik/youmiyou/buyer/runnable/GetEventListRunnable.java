/*
 * Fetches the event list for the dealer value given to the constructor, which is formatted into
 * the list URL. After MSG_PREPARE, it posts MSG_GET_EVENT_SUCCESS with the parsed JSON reply.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetEventListRunnable extends BaseRunnable {

	private String dealer;

	public GetEventListRunnable(String dealer) {
		this.dealer = dealer;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetEventListApi getEventListApi = new GetEventListApi();
			getEventListApi.handleHttpGet();
			JSONObject json = getEventListApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_EVENT_SUCCESS, json);
		} catch (Exception e) {
			// A failed request or parse prints the stack trace and posts nothing further.
			e.printStackTrace();
		}
	}

	private class GetEventListApi extends HttpGetResponse<JSONObject> {

		public GetEventListApi() {
			setUrl(StringUtil.format(AppUrl.GET_EVENTS_LIST_URL, dealer));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
