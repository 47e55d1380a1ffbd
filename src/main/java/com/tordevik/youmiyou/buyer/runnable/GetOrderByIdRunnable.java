/*
 * Fetches one order by id: the id is formatted into the order URL. After MSG_PREPARE, the parsed
 * JSON reply is posted with MSG_GET_ORDER_SUCCESS, or MSG_FAILURE if anything throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetOrderByIdRunnable extends BaseRunnable {

	private String orderId;

	public GetOrderByIdRunnable(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetOrderByIdApi getOrderByIdApi = new GetOrderByIdApi();
			getOrderByIdApi.handleHttpGet();
			// getResult is read only after handleHttpGet returns, so a thrown request error skips
			// straight to MSG_FAILURE without a success message.
			JSONObject json = getOrderByIdApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_ORDER_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetOrderByIdApi extends HttpGetResponse<JSONObject> {

		public GetOrderByIdApi() {
			setUrl(StringUtil.format(AppUrl.GET_ORDER_BY_ID, orderId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
