/*
 * Refreshes a shop's home data and records it as the current shop. The constructor takes the
 * dealer id from the given model. doRun fetches by GET, converts the response's "data" object into
 * a new ShopHomeModel, and hands it to ShopHistoryCache.updateCurrentShop. Only after that does it
 * send MSG_GET_SHOP_HOME_INFO_SUCCESS with the full raw JSON, and any exception sends MSG_FAILURE.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetShopHomeInfoRunnable extends BaseRunnable {
	
	private ShopHomeModel homeModel;
	private String dealer;
	
	public GetShopHomeInfoRunnable(ShopHomeModel homeModel) {
		this.homeModel = homeModel;
		// The dealer id is read once, here, so the model must already carry a dealer; later
		// changes to the model do not affect the URL.
		this.dealer = this.homeModel.getDealer().getId();
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetShopHomeInfoApi getShopHomeInfoApi = new GetShopHomeInfoApi();
			getShopHomeInfoApi.handleHttpGet();
			JSONObject json = getShopHomeInfoApi.getResult();
			// getJSONObject throws if "data" is missing or is not an object, which leads to
			// MSG_FAILURE before the cache is touched.
			ShopHomeModel shopModel = ShopHomeModel.format(json.getJSONObject("data"));
			// The cache update comes before the success message, so it has already happened by the
			// time MSG_GET_SHOP_HOME_INFO_SUCCESS is sent.
			ShopHistoryCache.updateCurrentShop(shopModel);
			obtainMessage(HandlerMessage.MSG_GET_SHOP_HOME_INFO_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetShopHomeInfoApi extends HttpGetResponse<JSONObject> {
		public GetShopHomeInfoApi() {
			this.setUrl(StringUtil.format(AppUrl.GET_SHOP_HOME_INFO_URL, dealer));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
