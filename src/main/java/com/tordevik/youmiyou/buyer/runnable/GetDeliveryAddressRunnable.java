/*
 * Loads delivery addresses with a GET and, after MSG_PREPARE, posts
 * MSG_GET_DELIVERYADDRESS_SUCCESS with the list of DeliveryAddressModel built from the reply's
 * data object.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import java.util.List;

public class GetDeliveryAddressRunnable extends BaseRunnable {

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		GetDeliveryAddressApi getDeliveryAddressApi = new GetDeliveryAddressApi();
		try {
			getDeliveryAddressApi.handleHttp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This line is reached even when handleHttp throws, so the success message is posted in
		// every case, carrying whatever getResult returns at that point.
		List<DeliveryAddressModel> list = getDeliveryAddressApi.getResult();
		obtainMessage(HandlerMessage.MSG_GET_DELIVERYADDRESS_SUCCESS, list);
	}

	private class GetDeliveryAddressApi extends HttpGetResponse<List<DeliveryAddressModel>> {

		public GetDeliveryAddressApi() {
			// The URL template is filled with an empty string.
			setUrl(StringUtil.format(AppUrl.GET_DELIVERYADDRESS_URL, ""));
		}

		@Override
		public void setResult(String respone) throws Exception {
			result = DeliveryAddressModel.formatList(getJson(respone).getJSONObject("data"));
		}
	}
}
