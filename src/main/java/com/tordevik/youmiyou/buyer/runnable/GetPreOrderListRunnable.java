/*
 * Loads the pre-order list for one dealer with an HTTP GET. doRun sends MSG_PREPARE, then
 * MSG_GET_PRE_ORDER_LIST_SUCCESS with the parsed JSON. Any exception from the request or from
 * parsing sends MSG_FAILURE instead.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetPreOrderListRunnable extends BaseRunnable {
	
	private String dealerId;
	
	public GetPreOrderListRunnable(String dealerId) {
		this.dealerId = dealerId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetPreOrderListApi getPreOrderListApi = new GetPreOrderListApi();
			getPreOrderListApi.handleHttpGet();
			JSONObject json = getPreOrderListApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_PRE_ORDER_LIST_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetPreOrderListApi extends HttpGetResponse<JSONObject> {
		public GetPreOrderListApi() {
			// dealerId is the only value in the GET_PRE_ORDER_LIST_URL template, and it is passed
			// unencoded.
			this.setUrl(StringUtil.format(AppUrl.GET_PRE_ORDER_LIST_URL, dealerId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
