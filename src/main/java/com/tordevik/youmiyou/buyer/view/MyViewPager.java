/*
 * A ViewPager that adds nothing to the support library pager; both constructors pass straight
 * through to it.
 */
package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分类详情页的ViewPager，作为ViewPagerLayout中的子ViewPager。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}
}
