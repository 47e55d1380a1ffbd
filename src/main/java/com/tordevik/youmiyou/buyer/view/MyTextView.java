/*
 * A TextView whose setMText turns a null string into an empty one before setting it, so callers
 * can pass a possibly missing name without checking it first.
 */
package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 商品名称TextView。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}

	/**
	 * 设置文字; null shows nothing.
	 */
	public void setMText(String text) {
		setText(text == null ? "" : text);
	}
}
