// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) BaseReq; not the vendor's
// code: written from this app's calls.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {

	/** The caller's tag for this request. */
	public String transaction;
}
