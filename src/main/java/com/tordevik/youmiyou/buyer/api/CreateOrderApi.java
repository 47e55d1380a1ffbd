/*
 * Builds an order as a JSON document from a CreateOrderModel, posts it as the raw UTF-8 body, and
 * keeps getJson's result. The model is held by reference and read only inside getHttpEntity.
 * Products and coupons share one converter, which turns each list into an array of id/amount
 * objects.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderApi extends HttpPostResponse<JSONObject> {

	private CreateOrderModel model;

	public CreateOrderApi(CreateOrderModel model) {
		this.model = model;
		setUrl("http://www.shop-service.example/api/consumer/create-order/");
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		JSONObject json = new JSONObject();
		// Integer.valueOf makes dealer_id a JSON number rather than text.
		json.put("dealer_id", Integer.valueOf(model.getDealerId()));
		json.put("pay_by", model.getPay());
		json.put("phone", model.getPhone());
		json.put("buyer_note", model.getMessage());
		json.put("address", model.getAddress());
		json.put("products", addJsonArray(model.getProducts()));
		json.put("coupons", addJsonArray(model.getCoupons()));

		return new StringEntity(json.toString(), "UTF-8");
	}

	// Only items with a positive amount are sent
	private JSONArray addJsonArray(List<CreateOrderProductItemModel> list)
			throws JSONException {
		JSONArray arrayPro = new JSONArray();
		// A null or empty list yields an empty array, so the products and coupons keys are always
		// present. For example, amounts 2, 0 and 1 produce two entries.
		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getAmount() > 0) {
					JSONObject json = new JSONObject();
					json.put("id", list.get(i).getId());
					json.put("amount", list.get(i).getAmount());
					arrayPro.put(json);
				}
			}
		}

		return arrayPro;
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
