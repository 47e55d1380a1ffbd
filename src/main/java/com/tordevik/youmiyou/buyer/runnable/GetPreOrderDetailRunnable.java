/*
 * Fetches the details of one pre-order by id with an HTTP GET and hands the parsed JSON to
 * obtainMessage. doRun sends MSG_PREPARE first. It then sends either
 * MSG_GET_PRE_ORDER_DETAIL_SUCCESS with the JSON or, when any step throws, MSG_FAILURE.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetPreOrderDetailRunnable extends BaseRunnable {
	
	private String orderId;
	
	public GetPreOrderDetailRunnable(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetPreOrderDetailApi getPreOrderDetailApi = new GetPreOrderDetailApi();
			getPreOrderDetailApi.handleHttpGet();
			JSONObject json = getPreOrderDetailApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_PRE_ORDER_DETAIL_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetPreOrderDetailApi extends HttpGetResponse<JSONObject> {
		public GetPreOrderDetailApi() {
			// The inner class reads the outer orderId here and places it into the
			// GET_PRE_ORDER_DETAIL_URL template.
			this.setUrl(StringUtil.format(AppUrl.GET_PRE_ORDER_DETAIL_URL, orderId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			// getJson parses the raw response text, and a parse error thrown here ends in doRun's
			// MSG_FAILURE branch.
			this.result = getJson(respone);
		}
		
	}

}
