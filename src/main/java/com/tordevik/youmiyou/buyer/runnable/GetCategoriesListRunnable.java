/*
 * Fetches the full category list with a GET and, after MSG_PREPARE, posts MSG_SUCCESS with it as a
 * list of CategoriesModel. On error, only the stack trace is printed and no message follows.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;

import java.util.List;

public class GetCategoriesListRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetCategoriesListApi getCategoriesListApi = new GetCategoriesListApi();
			getCategoriesListApi.handleHttpGet();
			List<CategoriesModel> list = getCategoriesListApi.getResult();
			obtainMessage(HandlerMessage.MSG_SUCCESS, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GetCategoriesListApi extends HttpGetResponse<List<CategoriesModel>> {

		public GetCategoriesListApi() {
			setUrl(AppUrl.GET_CATEGORIES_LIST_URL);
		}

		@Override
		public void setResult(String respone) throws Exception {
			// The list is built from the reply's data object; org.json's getJSONObject throws if
			// data is missing or is not an object.
			result = CategoriesModel.formatList(getJson(respone).getJSONObject("data"));
		}
	}
}
