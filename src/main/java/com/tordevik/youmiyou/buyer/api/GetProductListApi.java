/*
 * Lists the products of one dealer within one category by GET. The shop and category arguments
 * fill the dealer and category query values, in that order.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetProductListApi extends HttpGetResponse<JSONObject> {
	public GetProductListApi(String shop,String category) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/list-products/?dealer=%s&category=%s", shop,category));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}
}
