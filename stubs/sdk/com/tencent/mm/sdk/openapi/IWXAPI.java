// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) IWXAPI; not the vendor's
// code: written from this app's calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** The API level of the installed WeChat; 570425345 (0x22000001) and up can pay. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
