/*
 * Sends a code and a phone number as a form-encoded HTTP POST to LOGIN_URL. doRun sends
 * MSG_PREPARE, then MSG_REGIST_SUCCESS with the parsed JSON response. If building, sending or
 * parsing throws, MSG_FAILURE is sent instead.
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

public class LoginRunnable extends BaseRunnable {
	
	private String code;
	private String phone;
	
	/**
	 * Both parameters are Strings, so swapped arguments still compile; the code comes first and
	 * the phone second.
	 */
	public LoginRunnable(String code, String phone) {
		this.code = code;
		this.phone = phone;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			LoginApi loginApi = new LoginApi();
			loginApi.handleHttpPost();
			JSONObject json = loginApi.getResult();
			// Success is reported with MSG_REGIST_SUCCESS, since HandlerMessage defines no
			// separate login code.
			obtainMessage(HandlerMessage.MSG_REGIST_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class LoginApi extends HttpPostResponse<JSONObject> {
		public LoginApi() {
			this.setUrl(AppUrl.LOGIN_URL);
		}

		@Override
		public HttpEntity getHttpEntity() throws Exception {
			// The fields go in the order code, then phone, so code "1234" and phone "555" give the
			// body "code=1234&phone=555".
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("code", code));
			mParams.add(new BasicNameValuePair("phone", phone));
			return new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}
	

}
