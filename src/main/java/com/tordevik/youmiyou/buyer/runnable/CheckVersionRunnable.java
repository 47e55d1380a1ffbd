/*
 * Checks for an app update on a worker thread. It sends MSG_PREPARE, then makes a GET request with
 * the installed version name in the URL. It sends MSG_CHECK_VERSION_SUCCESS with the JSON reply,
 * or MSG_FAILURE on any exception.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import org.json.JSONObject;

public class CheckVersionRunnable extends BaseRunnable {

	public CheckVersionRunnable() {
	}

	@Override
	public void doRun() {
		// 正在加载
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			CheckVersionApi checkVersionApi = new CheckVersionApi();
			checkVersionApi.handleHttpGet();
			JSONObject jsonObject = checkVersionApi.getResult();
			obtainMessage(HandlerMessage.MSG_CHECK_VERSION_SUCCESS, jsonObject);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class CheckVersionApi extends HttpGetResponse<JSONObject> {

		public CheckVersionApi() {
			// The version name is read when the API object is built, in doRun, so it is fetched
			// again for each check.
			String versionName = SystemUtil.getVersionName();
			setUrl(StringUtil.format(AppUrl.CHECK_VERSION_URL,
					versionName));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = getJson(respone);
		}

	}
}
