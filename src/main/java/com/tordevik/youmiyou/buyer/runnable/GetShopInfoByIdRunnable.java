/*
 * Looks up a shop by dealer id with an HTTP GET. doRun sends MSG_PREPARE, then
 * MSG_GET_SHOP_INFO_SUCCESS with the parsed JSON.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetShopInfoByIdRunnable extends BaseRunnable {
	
	private String dealer;
	
	public GetShopInfoByIdRunnable(String dealer) {
		this.dealer = dealer;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			GetShopInfoByIdApi getShopInfoByIdApi = new GetShopInfoByIdApi();
			getShopInfoByIdApi.handleHttpGet();
			JSONObject json = getShopInfoByIdApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_SHOP_INFO_SUCCESS, json);
		} catch (Exception e) {
			// A thrown exception is only printed, and no message is sent after MSG_PREPARE.
			e.printStackTrace();
		}
	}
	
	private class GetShopInfoByIdApi extends HttpGetResponse<JSONObject> {
		public GetShopInfoByIdApi() {
			// dealer fills the GET_SHOP_INFO_BY_URL template unencoded.
			this.setUrl(StringUtil.format(AppUrl.GET_SHOP_INFO_BY_URL, dealer));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
