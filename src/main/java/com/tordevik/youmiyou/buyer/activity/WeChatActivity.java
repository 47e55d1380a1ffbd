package com.tordevik.youmiyou.buyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;

/**
 * WeChat's answer to a payment: started with the int extra "errCode" (0 paid, -2 cancelled), it
 * hands the code on as "wx_pay_result" to the screen that asked, the open order page when there
 * is one, else the pay page, and closes.
 */
public class WeChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> asker = YoumiyouApplication.getRunningOrderActivity() != null ? RunningOrderActivity.class
				: ActivityPay.class;
		Intent intent = new Intent(this, asker);
		intent.putExtra("wx_pay_result", getIntent().getIntExtra("errCode", -1));
		// The asker is below this screen: clear-top with single-top hands it the intent through
		// onNewIntent instead of starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
