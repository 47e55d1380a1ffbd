/*
 * Fetches hot search entries for a dealer: the int dealer id is formatted into the URL, and the
 * reply's data object is turned into a list of HotSearch. That list is posted with
 * MSG_GET_HOTSEARCH_SUCCESS, or MSG_FAILURE if anything throws, after MSG_PREPARE.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.HotSearch;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import java.util.List;

public class GetHotSearchRunnable extends BaseRunnable {

	private int dealerId;

	public GetHotSearchRunnable(int dealerId) {
		this.dealerId = dealerId;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetHotSearchApi getHotSearchApi = new GetHotSearchApi();
			getHotSearchApi.handleHttp();
			List<HotSearch> list = getHotSearchApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_HOTSEARCH_SUCCESS, list);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}

	private class GetHotSearchApi extends HttpGetResponse<List<HotSearch>> {

		public GetHotSearchApi() {
			setUrl(StringUtil.format(AppUrl.GET_HOTSEARCH_URL, dealerId));
		}

		@Override
		public void setResult(String respone) throws Exception {
			// Only the data object is parsed; any other top-level fields of the reply are ignored.
			result = HotSearch.formatList(getJson(respone).getJSONObject("data"));
		}
	}
}
