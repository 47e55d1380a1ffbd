/*
 * Requests a phone verification by GET and keeps getJson's result. The phone number fills the
 * format string held in AppUrl.GET_PHONE_VERIFY.
 */
package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetPhoneVerifyApi extends HttpGetResponse<JSONObject>{
	public GetPhoneVerifyApi(String phoneNum) {
		setUrl(StringUtil.format(AppUrl.GET_PHONE_VERIFY, phoneNum));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
