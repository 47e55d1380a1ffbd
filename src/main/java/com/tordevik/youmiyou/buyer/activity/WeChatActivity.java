package com.tordevik.youmiyou.buyer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Has no layout or logic of its own beyond the base activity setup.
 */
public class WeChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
