/*
 * Fetches all categories by GET and turns the reply's data object into a list of CategoriesModel.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;

import java.util.List;

public class GetCategoriesListApi extends
		HttpGetResponse<List<CategoriesModel>> {
	public GetCategoriesListApi() {
		setUrl("http://www.shop-service.example/api/consumer/list-categories/");
	}

	@Override
	public void setResult(String respone) throws Exception {
		// getJSONObject throws if data is missing or is not an object, which makes setResult fail.
		result = CategoriesModel.formatList(getJson(respone).getJSONObject(
				"data"));
	}
}
