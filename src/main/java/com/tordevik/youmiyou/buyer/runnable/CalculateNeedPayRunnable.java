/*
 * Asks the server for the amount to pay before an order is placed. doRun sends MSG_PREPARE, then
 * posts a JSON body built from the CreateOrderModel: dealer id, payment method, products and
 * coupons. On success it sends MSG_CALCULATE_NEED_PAY_SUCCESS with the reply. Exceptions are only
 * printed.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateNeedPayRunnable extends BaseRunnable {
	private CreateOrderModel model;
	public CalculateNeedPayRunnable(CreateOrderModel model) {
		this.model = model;
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			CalculateNeedPayApi calculateNeedPayApi = new CalculateNeedPayApi();
			calculateNeedPayApi.handleHttpPost();
			JSONObject jsonObject = calculateNeedPayApi.getResult();
			obtainMessage(HandlerMessage.MSG_CALCULATE_NEED_PAY_SUCCESS, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CalculateNeedPayApi extends HttpPostResponse<JSONObject> {

		public CalculateNeedPayApi() {
			setUrl(AppUrl.CALCULATE_NEED_PAY_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			JSONObject json = new JSONObject();
			// Integer.valueOf throws NumberFormatException on a non-numeric dealer id, which lands
			// in doRun's catch and suppresses message 203.
			json.put("dealer_id", Integer.valueOf(model.getDealerId()));
			json.put("pay_by", model.getPay());
			json.put("products", addJsonArray(model.getProducts()));
			json.put("coupons", addJsonArray(model.getCoupons()));

			// Sent as a raw UTF-8 JSON string, not as form fields like the other runnables.
			return new StringEntity(json.toString(), "UTF-8");
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
		/**
		 * Turns items into objects holding id and amount, skipping any item with an amount of zero
		 * or less. For amounts [2, 0, 1] the array holds two entries. A null or empty list gives
		 * an empty array, so products and coupons are always present in the body.
		 */
		private JSONArray addJsonArray(List<CreateOrderProductItemModel> list)
				throws JSONException {
			JSONArray arrayPro = new JSONArray();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getAmount() > 0) {
						JSONObject json = new JSONObject();
						json.put("id", list.get(i).getId());
						json.put("amount", list.get(i).getAmount());
						arrayPro.put(json);
					}
				}
			} else {
				return arrayPro;
			}
			return arrayPro;
		}
	}
}
