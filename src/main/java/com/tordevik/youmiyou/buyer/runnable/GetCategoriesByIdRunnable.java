/*
 * Fetches the categories for one dealer with a GET whose URL is formatted with the dealer id.
 * After MSG_PREPARE, it posts MSG_SUCCESS with the parsed JSON reply.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetCategoriesByIdRunnable extends BaseRunnable {

	private String dealerId;

	public GetCategoriesByIdRunnable(String dealerId) {
		this.dealerId = dealerId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetCategoriesByIdApi getCategoriesByIdApi = new GetCategoriesByIdApi();
			getCategoriesByIdApi.handleHttpGet();
			JSONObject json = getCategoriesByIdApi.getResult();
			obtainMessage(HandlerMessage.MSG_SUCCESS, json);
		} catch (Exception e) {
			// On error the stack trace is printed and no further message is sent, so the handler
			// receives MSG_PREPARE with no success or failure after it.
			e.printStackTrace();
		}
	}

	private class GetCategoriesByIdApi extends HttpGetResponse<JSONObject> {

		public GetCategoriesByIdApi() {
			setUrl(StringUtil.format(AppUrl.GET_CATEGORIES_BY_ID_URL, dealerId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}
	}
}
