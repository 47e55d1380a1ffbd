/*
 * Fetches user base info from a fixed URL with an HTTP GET. Unlike most runnables here, doRun
 * sends no MSG_PREPARE first. Success sends MSG_GET_USER_BASE_INFO_SUCCESS with the parsed JSON,
 * and any exception sends MSG_FAILURE.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;

import org.json.JSONObject;

public class GetUserBaseInfoRunnable extends BaseRunnable {
	
	public GetUserBaseInfoRunnable() {
		
	}

	@Override
	public void doRun() {
		try {
			GetUserBaseInfoApi getUserBaseInfoApi = new GetUserBaseInfoApi();
			getUserBaseInfoApi.handleHttpGet();
			JSONObject json = getUserBaseInfoApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_USER_BASE_INFO_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetUserBaseInfoApi extends HttpGetResponse<JSONObject> {
		public GetUserBaseInfoApi() {
			// The request takes no parameters, so the constant URL is used as-is without
			// StringUtil.format.
			this.setUrl(AppUrl.GET_USER_BASE_INFO_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
