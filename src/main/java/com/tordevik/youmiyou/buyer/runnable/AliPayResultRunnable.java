/*
 * Reports an Alipay payment result to the server on a worker thread. doRun sends MSG_PREPARE, then
 * posts the order id and result id as UTF-8 form fields. It then sends MSG_ONLINE_PAY_SUCCESS with
 * the JSON reply, or MSG_FAILURE if any step throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AliPayResultRunnable extends BaseRunnable {
	private String orderId;
	private String resultId;
	public AliPayResultRunnable(String orderId,String resultId) {
		this.orderId = orderId;
		this.resultId = resultId;
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			AliPayResultApi aliPayResultApi = new AliPayResultApi(orderId,resultId);
			aliPayResultApi.handleHttpPost();
			JSONObject jsonObject = aliPayResultApi.getResult();
			// A reply that arrives counts as success here; the JSON is handed on without being
			// checked.
			obtainMessage(HandlerMessage.MSG_ONLINE_PAY_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class AliPayResultApi extends HttpPostResponse<JSONObject> {

		public AliPayResultApi(String orderId,String resultId) {
			setUrl(AppUrl.ALIPAY_RESULT_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			// Both values come from the outer runnable's fields, set in its constructor, and are
			// sent under the names order and result.
			mParams.add(new BasicNameValuePair("order", orderId));
			mParams.add(new BasicNameValuePair("result", resultId));
			return new UrlEncodedFormEntity(mParams, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
