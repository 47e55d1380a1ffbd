/*
 * Requests a phone verification code with an HTTP GET and reports the outcome through
 * obtainMessage. doRun sends MSG_PREPARE, builds the inner GetPhoneVerifyApi, runs the request,
 * and passes the parsed JSON on with MSG_GET_VERIFY_CODE_SUCCESS. If building, sending or parsing
 * throws, MSG_FAILURE is sent instead.
 */
package com.tordevik.youmiyou.buyer.runnable;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetPhoneVerifyRunnable extends BaseRunnable {

	/**
	 * The non-static inner API class reads this field when it is constructed, so the value must be
	 * set before doRun runs.
	 */
	private String phoneNum;
	
	public GetPhoneVerifyRunnable(String phone) {
		this.phoneNum = phone;
	}

	@Override
	public void doRun() {
		obtainMessage(HandlerMessage.MSG_PREPARE);
		try {
			GetPhoneVerifyApi getPhoneVerifyApi = new GetPhoneVerifyApi();
			getPhoneVerifyApi.handleHttpGet();
			JSONObject json = getPhoneVerifyApi.getResult();
			obtainMessage(HandlerMessage.MSG_GET_VERIFY_CODE_SUCCESS, json);
		} catch (Exception e) {
			obtainMessage(HandlerMessage.MSG_FAILURE);
			e.printStackTrace();
		}
	}
	
	private class GetPhoneVerifyApi extends HttpGetResponse<JSONObject> {
		public GetPhoneVerifyApi() {
			// The phone number fills the AppUrl.GET_PHONE_VERIFY template through
			// StringUtil.format and is not URL-encoded here.
			this.setUrl(StringUtil.format(AppUrl.GET_PHONE_VERIFY, phoneNum));
		}

		@Override
		public void setResult(String respone) throws Exception {
			this.result = getJson(respone);
		}
		
	}

}
