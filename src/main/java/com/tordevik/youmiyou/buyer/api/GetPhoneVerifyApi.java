package com.tordevik.youmiyou.buyer.api;

import com.tordevik.youmiyou.buyer.http.HttpGetResponse;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import org.json.JSONObject;

public class GetPhoneVerifyApi extends HttpGetResponse<JSONObject>{
	public GetPhoneVerifyApi(String phoneNum) {
		setUrl(StringUtil.format("http://www.shop-service.example/api/consumer/verify-phone/?phone=%s", phoneNum));
	}

	@Override
	public void setResult(String respone) throws Exception {
		result = getJson(respone);
	}

}
