// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) PayReq; not the vendor's
// code: written from this app's calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat Pay request, filled from the payment parameters the app's server issued.
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	public PayReq() {
	}
}
