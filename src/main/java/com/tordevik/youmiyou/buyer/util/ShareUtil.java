package com.tordevik.youmiyou.buyer.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享工具类: shares a web page (url, title, description and a small thumbnail) to a WeChat
 * chat or to the moments timeline, which shows the timeline title instead of the title.
 */
public class ShareUtil {

	/** Side of the square thumbnail sent with the share, in pixels. */
	private static final int THUMB_SIZE = 100;

	private Bitmap thumb;
	private String url;
	private String title;
	private String timelineTitle;
	private String desc;
	private IWXAPI api;
	private Context context;

	/**
	 * @param thumb         the share image, or null for none
	 * @param url           the shared page
	 * @param title         the title in a chat
	 * @param timelineTitle the title on the timeline
	 * @param desc          the description in a chat
	 */
	public ShareUtil(Bitmap thumb, String url, String title, String timelineTitle, String desc,
			IWXAPI api, Context context) {
		this.thumb = thumb;
		this.url = url;
		this.title = title;
		this.timelineTitle = timelineTitle;
		this.desc = desc;
		this.api = api;
		this.context = context;
	}

	/** 分享给微信好友 */
	public void shareSceneSession() {
		share(title, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到微信朋友圈 */
	public void ShareTimeLine() {
		share(timelineTitle, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(String shareTitle, int scene) {
		// Checked first so no request is built when WeChat is not installed.
		if (!api.isWXAppInstalled()) {
			UtlsTools.showShortToast(context, "您没有安装微信，不能分享！");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = shareTitle;
		msg.description = desc;
		if (thumb != null && !thumb.isRecycled()) {
			// Always 100x100 px, whatever the aspect ratio; a recycled source is skipped and the
			// share goes without a thumbnail.
			Bitmap small = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			msg.setThumbImage(small);
			// createScaledBitmap returns the source itself when it is already 100x100; that bitmap
			// belongs to the caller and is not recycled.
			if (small != thumb) {
				small.recycle();
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes the transaction differ between requests made in different
		// milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
