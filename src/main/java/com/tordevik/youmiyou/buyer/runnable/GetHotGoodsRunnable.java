/*
 * Fetches hot goods for one dealer, with the dealer value filled into the request URL's query.
 * doRun sends MSG_PREPARE, runs the GET and sends message 209 with the parsed JSON. If the request
 * throws, the error is printed and no further message is sent.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetHotGoodsRunnable extends BaseRunnable{
	private String dealer;

	public GetHotGoodsRunnable(String dealer) {
		this.dealer = dealer;
	}
	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetHotGoodsApi getHotGoods = new GetHotGoodsApi();
			getHotGoods.handleHttpGet();
			JSONObject json = getHotGoods.getResult();
			obtainMessage(209, json);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private class GetHotGoodsApi extends HttpGetResponse<JSONObject>{

		public GetHotGoodsApi() {
			setUrl(StringUtil.format("https://shop-api.example/api/consumer/hot-goods/?dealer=%s", dealer));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
