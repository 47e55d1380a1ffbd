/*
 * Saves a delivery address on a worker thread. The model's id picks the mode: -1 means a new
 * address posted to the add URL, and any other id means an edit posted to the edit URL with that
 * id included. The same id test picks which success message carries the JSON reply. Any exception
 * sends MSG_FAILURE instead.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加地址
 * 
 */
public class AddDeliveryAddressRunnable extends BaseRunnable {
	/**
	 * Read three times: for the URL, the form fields and the success message, so it must not
	 * change while the request runs.
	 */
	private DeliveryAddressModel model;

	public AddDeliveryAddressRunnable(DeliveryAddressModel model) {
		this.model = model;
	}

	@Override
	public void doRun() {
		try {
			// Unlike the sibling runnables, MSG_PREPARE is sent inside the try, so the handler
			// still gets it first.
			obtainMessage(HandlerMessage.MSG_PREPARE);
			AddDeliveryAddressApi addDeliveryAddressApi = new AddDeliveryAddressApi();
			// handleHttp is used here rather than handleHttpPost; which request method it sends is
			// decided in the base class.
			addDeliveryAddressApi.handleHttp();
			JSONObject jsonObject = addDeliveryAddressApi.getResult();
			// 已有 id 为编辑，否则为添加
			if (model.getId() != -1) {
				obtainMessage(HandlerMessage.MSG_UPDATE_DELIVERYADDRESS_SUCCESS, jsonObject);
			} else {
				obtainMessage(HandlerMessage.MSG_ADD_DELIVERYADDRESS_SUCCESS, jsonObject);
			}
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class AddDeliveryAddressApi extends HttpPostResponse<JSONObject> {

		public AddDeliveryAddressApi() {
			if (model.getId() != -1) {
				setUrl(AppUrl.EDIT_ADDRESS_URL);
			} else {
				setUrl(AppUrl.ADD_ADDRESS_URL);
			}
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An id of 7 adds id=7 to the form; for -1 the field is left out, so only phone, name
			// and address are sent.
			if (model.getId() != -1) {
				params.add(new BasicNameValuePair("id", model.getId()
						+ ""));
			}
			params.add(new BasicNameValuePair("phone", model.getPhone()));
			params.add(new BasicNameValuePair("name", model.getName()));
			params.add(new BasicNameValuePair("address", model
					.getAddress()));
			return new UrlEncodedFormEntity(params, "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
