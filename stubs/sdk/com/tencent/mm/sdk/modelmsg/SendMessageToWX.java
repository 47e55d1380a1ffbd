// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) SendMessageToWX; not the
// vendor's code: written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sharing a message to WeChat.
 */
public class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A share request: the message and where it goes (a chat or the moments timeline). */
	public static class Req extends BaseReq {

		/** Share to a chat the user picks. */
		public static final int WXSceneSession = 0;
		/** Share to the user's moments timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}
}
