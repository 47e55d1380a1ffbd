/*
 * Asks about an app update with a GET whose query holds a fixed app tag and the running version
 * name, keeping getJson's result.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import org.json.JSONObject;

public class CheckVersionApi extends HttpGetResponse<JSONObject> {
	public CheckVersionApi() {
		// The version is read once, at construction, so the URL reflects the build that created
		// this object.
		String versionName = SystemUtil.getVersionName();
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/check-update/?app=YCAA&version=%s", versionName));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
