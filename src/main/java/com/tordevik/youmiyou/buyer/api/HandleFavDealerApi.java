/*
 * Adds a dealer to favorites or removes it, by posting the dealer id as a UTF-8 form. The
 * constructor's flag only picks the endpoint; the body is the same either way.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HandleFavDealerApi extends HttpPostResponse<JSONObject> {

	private String dealer;

	public HandleFavDealerApi(String dealer, boolean isAdd) {
		this.dealer = dealer;
		// true picks the add endpoint and false the delete one, and nothing here changes that
		// choice later.
		if (isAdd) {
			setUrl("http://www.shop-service.example/api/consumer/add-fav-dealer/");
		} else {
			setUrl("http://www.shop-service.example/api/consumer/del-fav-dealer/");
		}
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("dealer", dealer));
		return new UrlEncodedFormEntity(mParams, "UTF-8");
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
