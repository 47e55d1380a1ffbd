/*
 * Cancels an order on a worker thread. doRun sends MSG_PREPARE, then posts to a URL with the order
 * id placed into it, and sends MSG_CANCEL_ORDER_SUCCESS with the JSON reply, or MSG_FAILURE if any
 * step throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CancelOrderRunnable extends BaseRunnable {
	private String orderId;

	public CancelOrderRunnable(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			CancelOrderApi cancelOrderApi = new CancelOrderApi(orderId);
			cancelOrderApi.handleHttpPost();
			JSONObject jsonObject = cancelOrderApi.getResult();
			obtainMessage(HandlerMessage.MSG_CANCEL_ORDER_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class CancelOrderApi extends HttpPostResponse<JSONObject> {

		public CancelOrderApi(String orderId) {
			// The order id travels only in the URL, formatted into AppUrl.CANCEL_ORDER_URL by
			// StringUtil.format.
			setUrl(StringUtil.format(AppUrl.CANCEL_ORDER_URL, orderId));
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			// No body is supplied, since all the input is already in the URL.
			return null;
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
