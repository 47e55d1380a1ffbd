/*
 * Posts to RECEIVE_ORDER_URL for one order id and carries the id in the URL instead of a form
 * body. doRun sends MSG_PREPARE, then MSG_RECEIVED_SUCCESS with the parsed JSON, or MSG_FAILURE on
 * any exception.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ReceiveOrderRunnable extends BaseRunnable {
	
	private String orderId;
	
	public ReceiveOrderRunnable(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			ReceiveOrderApi receiveOrderApi = new ReceiveOrderApi();
			receiveOrderApi.handleHttpPost();
			JSONObject json = receiveOrderApi.getResult();
			obtainMessage(HandlerMessage.MSG_RECEIVED_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class ReceiveOrderApi extends HttpPostResponse<JSONObject> {
		public ReceiveOrderApi() {
			// Unlike the other POST runnables here, this one places the id in the URL template,
			// not in form fields.
			this.setUrl(StringUtil.format(AppUrl.RECEIVE_ORDER_URL, orderId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			// No form entity is built, so the request relies on the URL alone.
			return null;
		}
		
	}

}
