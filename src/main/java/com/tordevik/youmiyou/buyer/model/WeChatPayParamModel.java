/*
 * Turns the server's WeChat pay reply into one object whose getters hand each signed field to the
 * payment request. format reads the reply's lower-case keys, such as "appid" and "noncestr", into
 * camel-case fields. The model has no setters, so the signed values stay as parsed and none is
 * rebuilt or re-signed here.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付参数: the signed parameters of a WeChat pay request, under WeChat's own key names.
 */
public class WeChatPayParamModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String APP_ID = "appid";
	private static final String PARTNER_ID = "partnerid";
	private static final String PREPAY_ID = "prepayid";
	private static final String NONCE_STR = "noncestr";
	private static final String TIME_STAMP = "timestamp";
	/**
	 * "package" is a Java keyword, so the value read under this key is kept in the field
	 * wxPackage.
	 */
	private static final String PACKAGE = "package";
	private static final String SIGN = "sign";

	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * Unix seconds, as WeChat expects.
	 */
	private long timeStamp;
	private String wxPackage;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getWxPackage() {
		return wxPackage;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Missing or null keys keep their defaults.
	 */
	public static WeChatPayParamModel format(JSONObject jObject) throws JSONException {
		// Absent or null keys leave the strings null and timeStamp at 0, so a caller can't tell a
		// missing timestamp from a zero one.
		WeChatPayParamModel model = new WeChatPayParamModel();
		if (!jObject.isNull(APP_ID)) {
			model.appId = jObject.getString(APP_ID);
		}
		if (!jObject.isNull(PARTNER_ID)) {
			model.partnerId = jObject.getString(PARTNER_ID);
		}
		if (!jObject.isNull(PREPAY_ID)) {
			model.prepayId = jObject.getString(PREPAY_ID);
		}
		if (!jObject.isNull(NONCE_STR)) {
			model.nonceStr = jObject.getString(NONCE_STR);
		}
		if (!jObject.isNull(TIME_STAMP)) {
			// getLong accepts a JSON number or numeric text. Anything else throws JSONException,
			// and no model is returned.
			model.timeStamp = jObject.getLong(TIME_STAMP);
		}
		if (!jObject.isNull(PACKAGE)) {
			model.wxPackage = jObject.getString(PACKAGE);
		}
		if (!jObject.isNull(SIGN)) {
			model.sign = jObject.getString(SIGN);
		}
		return model;
	}
}
