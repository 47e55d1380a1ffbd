/*
 * Loads a shop's product list for one category with an HTTP GET. doRun sends MSG_PREPARE and then,
 * on success, the generic MSG_SUCCESS with the parsed JSON.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetProductListRunnable extends BaseRunnable {
	
	private String shop;
	private String category;
	
	public GetProductListRunnable(String shop, String category) {
		this.shop = shop;
		this.category = category;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			GetProductListApi getProductListApi = new GetProductListApi();
			getProductListApi.handleHttpGet();
			JSONObject json = getProductListApi.getResult();
			// This generic code is also the one SearchNearByShopRunnable sends on success.
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		} catch (Exception e) {
			// An exception is only printed, and no failure message follows the MSG_PREPARE already
			// sent.
			e.printStackTrace();
		}
	}
	
	private class GetProductListApi extends HttpGetResponse<JSONObject> {
		public GetProductListApi() {
			// shop and category fill the template in that order, unencoded.
			this.setUrl(StringUtil.format(AppUrl.GET_PRODUCTS_LIST_URL, shop, category));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
