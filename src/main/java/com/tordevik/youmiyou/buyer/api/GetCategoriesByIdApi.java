/*
 * Fetches one dealer's category list by GET and keeps getJson's result. StringUtil.format puts the
 * dealer id into the query.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetCategoriesByIdApi extends HttpGetResponse<JSONObject> {
	public GetCategoriesByIdApi(String dealerId) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/list-dealer-categories/?dealer=%s", dealerId));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
