// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) WXWebpageObject; not the
// vendor's code: written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page to share: its address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String url) {
		this.webpageUrl = url;
	}

	@Override
	public String toString() {
		return "webpage " + webpageUrl;
	}
}
