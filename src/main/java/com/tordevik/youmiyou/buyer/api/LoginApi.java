/*
 * Logs in by posting a code and a phone number as a UTF-8 form to the URL held in
 * AppUrl.LOGIN_URL, then stores getJson's result of the reply.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpPostResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginApi extends HttpPostResponse<JSONObject> {

	private String code;
	private String phone;

	public LoginApi(String code, String phone) {
		this.code = code;
		this.phone = phone;
		setUrl(AppUrl.LOGIN_URL);
	}

	@Override
	public HttpEntity getHttpEntity() throws Exception {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		// The fields go out as code, then phone. For example, code 1234 and phone 555 encode as
		// code=1234&phone=555.
		mParams.add(new BasicNameValuePair("code", code));
		mParams.add(new BasicNameValuePair("phone", phone));
		return new UrlEncodedFormEntity(mParams, "UTF-8");
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
