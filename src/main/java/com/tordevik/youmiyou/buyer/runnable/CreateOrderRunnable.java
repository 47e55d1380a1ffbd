/*
 * Places an order in the background: it posts MSG_PAY_PREPARE, sends the order model as a JSON
 * body to the create-order URL, and then posts either MSG_SUCCESS with the parsed JSON reply or
 * MSG_FAILURE if any step throws. The inner API class overrides the HTTP base class to supply the
 * body in getHttpEntity and to store the parsed reply in setResult. doRun reads getResult only
 * after handleHttpPost has returned.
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

public class CreateOrderRunnable extends BaseRunnable {

	private CreateOrderModel model;

	public CreateOrderRunnable(CreateOrderModel model) {
		this.model = model;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PAY_PREPARE);
		try {
			CreateOrderApi createOrderApi = new CreateOrderApi();
			createOrderApi.handleHttpPost();
			JSONObject json = createOrderApi.getResult();
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class CreateOrderApi extends HttpPostResponse<JSONObject> {

		public CreateOrderApi() {
			setUrl(AppUrl.CREATE_ORDER_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			JSONObject json = new JSONObject();
			json.put("dealer_id", Integer.valueOf(model.getDealerId()));
			json.put("pay_by", model.getPay());
			json.put("phone", model.getPhone());
			json.put("buyer_note", model.getMessage());
			json.put("buyer_name", model.getBuyerName());
			json.put("address", model.getAddress());
			json.put("products", addJsonArray(model.getProducts()));
			json.put("coupons", addJsonArray(model.getCoupons()));

			// The JSON text is encoded as UTF-8, so non-ASCII names, notes and addresses keep
			// their characters.
			return new StringEntity(json.toString(), "UTF-8");
		}

		/**
		 * Used for both products and coupons. A null or empty list gives an empty array, so both
		 * keys are always present. Items whose amount is not above zero are dropped; for example,
		 * amounts 2, 0 and 1 yield two entries.
		 */
		private JSONArray addJsonArray(List<CreateOrderProductItemModel> list) throws JSONException {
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
				return arrayPro;
			} else {
				return arrayPro;
			}
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
