// Stand-in for the old WeChat SDK's (libammsdk, com.tencent.mm.sdk) IWXAPI implementation, i.e.
// for WeChat itself; not the vendor's code: written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Acts as an installed WeChat. A payment is answered the way WeChat answers: by starting the
 * app's WeChat entry activity (package + ".activity.WeChatActivity") with the int extra
 * "errCode" (0 paid, -2 cancelled; see WXAPIFactory). A share is only logged.
 */
class WXApiStandIn implements IWXAPI {

	private static final String TAG = "WXAPI";
	/** The API level reported: the first one that supports payment. */
	private static final int SUPPORT_API = 0x22000001;
	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;

	private final Context context;
	private final String appId;

	WXApiStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always true, unlike the SDK, which checks whether WeChat is on the device.
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		return SUPPORT_API;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req instanceof PayReq) {
			PayReq pay = (PayReq) req;
			int errCode = WXAPIFactory.paid ? ERR_OK : ERR_USER_CANCEL;
			Log.i(TAG, "pay " + appId + " prepayId=" + pay.prepayId + " -> errCode " + errCode);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".activity.WeChatActivity"));
			intent.putExtra("errCode", errCode);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req share = (SendMessageToWX.Req) req;
			String where = share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "chat";
			if (share.message == null) {
				Log.i(TAG, "share to " + where + ": nothing");
				return false;
			}
			Log.i(TAG, "share to " + where + ": " + share.message.title + " / "
					+ share.message.description + " / " + share.message.mediaObject
					+ " (thumb " + (share.message.thumbData == null ? 0 : share.message.thumbData.length)
					+ " bytes)");
			return true;
		}
		Log.i(TAG, "sendReq " + req);
		return false;
	}
}
