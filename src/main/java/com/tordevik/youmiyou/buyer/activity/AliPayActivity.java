/*
 * An Activity subclass that declares nothing, so it keeps all inherited behavior.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.app.Activity;

public class AliPayActivity extends Activity{
}
