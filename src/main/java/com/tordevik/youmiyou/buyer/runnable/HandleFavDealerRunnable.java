/*
 * Marks or unmarks a dealer as fav with a form-encoded HTTP POST. The isAdd flag is fixed at
 * construction and picks both the endpoint in the inner API class and the success code doRun
 * sends. The request body is the same either way. MSG_PREPARE is sent first, and MSG_FAILURE
 * replaces the success code when any step throws.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HandleFavDealerRunnable extends BaseRunnable {
	
	private String dealer;
	/**
	 * true selects ADD_FAV_DEALER_URL with MSG_ADD_FAV_DEALER_SUCCESS; false selects
	 * DEL_FAV_DEALER_URL with MSG_DEL_FAV_DEALER_SUCCESS.
	 */
	private boolean isAdd;
	
	public HandleFavDealerRunnable(String dealer, boolean isAdd) {
		this.dealer = dealer;
		this.isAdd = isAdd;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		
		try {
			HandleFavDealerApi handleFavDealerApi = new HandleFavDealerApi();
			handleFavDealerApi.handleHttpPost();
			JSONObject json = handleFavDealerApi.getResult();
			// This tests the same flag the constructor used to pick the URL, so the reported code
			// matches the endpoint that was called.
			if (isAdd) {
				obtainMessage(HandlerMessage.MSG_ADD_FAV_DEALER_SUCCESS, json);
			} else {
				obtainMessage(HandlerMessage.MSG_DEL_FAV_DEALER_SUCCESS, json);
			}
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class HandleFavDealerApi extends HttpPostResponse<JSONObject> {
		public HandleFavDealerApi() {
			if (isAdd) {
				this.setUrl(AppUrl.ADD_FAV_DEALER_URL);
			} else {
				this.setUrl(AppUrl.DEL_FAV_DEALER_URL);
			}
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			// The body has a single field, "dealer". UrlEncodedFormEntity encodes it as UTF-8 form
			// data, so a dealer id "a b" is sent as "dealer=a+b".
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("dealer", dealer));
			return new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
