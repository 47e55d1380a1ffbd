/*
 * Fetches one event by id: the id is formatted into the detail URL, and the parsed JSON reply of
 * the GET is posted with MSG_GET_EVENT_DETAIL_SUCCESS after MSG_PREPARE.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetEventDetailRunnable extends BaseRunnable {

	private String eventId;

	public GetEventDetailRunnable(String eventId) {
		this.eventId = eventId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetEventDetailApi getEventDetail = new GetEventDetailApi();
			getEventDetail.handleHttpGet();
			JSONObject json = getEventDetail.getResult();
			obtainMessage(HandlerMessage.MSG_GET_EVENT_DETAIL_SUCCESS, json);
		} catch (Exception e) {
			// On error only the stack trace is printed; no failure message follows MSG_PREPARE.
			e.printStackTrace();
		}
	}

	private class GetEventDetailApi extends HttpGetResponse<JSONObject> {

		public GetEventDetailApi() {
			setUrl(StringUtil.format(AppUrl.GET_EVENT_DETAIL_URL, eventId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
