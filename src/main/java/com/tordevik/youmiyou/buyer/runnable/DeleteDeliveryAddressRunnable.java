/*
 * Deletes one delivery address: doRun posts MSG_PREPARE and sends the address id as a UTF-8 form
 * field in a POST. It then posts MSG_DELETE_DELIVERYADDRESS_SUCCESS with the parsed JSON reply, or
 * MSG_FAILURE if the request or parsing throws.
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

public class DeleteDeliveryAddressRunnable extends BaseRunnable {

	private int id;

	public DeleteDeliveryAddressRunnable(int id) {
		this.id = id;
	}

	@Override
	public void doRun() {
		try {
			obtainMessage(HandlerMessage.MSG_PREPARE);
			DeleteDeliveryAddressApi deleteDeliveryAddressApi = new DeleteDeliveryAddressApi();
			deleteDeliveryAddressApi.handleHttpPost();
			// The reply JSON is forwarded unchanged; this runnable does not inspect it for a
			// server-side refusal.
			JSONObject jsonObject = deleteDeliveryAddressApi.getResult();
			obtainMessage(HandlerMessage.MSG_DELETE_DELIVERYADDRESS_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class DeleteDeliveryAddressApi extends HttpPostResponse<JSONObject> {

		public DeleteDeliveryAddressApi() {
			setUrl(AppUrl.DELETE_ADDRESS_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The id goes out as its decimal text, so id 42 becomes the form field id=42.
			params.add(new BasicNameValuePair("id", id + ""));
			return new UrlEncodedFormEntity(params, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
