/*
 * Starts YoumiyouService on every broadcast this receiver gets, without checking the intent's
 * action.
 */
package com.tordevik.youmiyou.buyer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, YoumiyouService.class);
		context.startService(service);
	}
}
