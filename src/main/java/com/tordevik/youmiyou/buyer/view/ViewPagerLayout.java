package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * 包含子ViewPager的布局。
 * While a horizontal drag can still turn the child pager's page, the parents (such as the sliding
 * menu) are kept from taking it; at the first or last page the drag goes to them as usual.
 */
public class ViewPagerLayout extends LinearLayout {
	private ViewPager mChildViewPager;
	private float mDownX;
	private float mDownY;

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerLayout(Context context) {
		super(context);
	}

	/**
	 * Until a pager is set, touches pass straight through and parents intercept as usual.
	 */
	public void setChildViewpager(ViewPager viewPager) {
		mChildViewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (mChildViewPager != null && parent != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Held from the start, so a parent cannot take the drag before its direction is known.
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// A tie or a mostly vertical move counts as vertical and frees the parent.
				boolean horizontal = Math.abs(dx) > Math.abs(dy);
				// This is decided again on every move against the down point, so the parent can
				// take the drag once it turns vertical or the child has no page left that way.
				parent.requestDisallowInterceptTouchEvent(horizontal && canChildScroll(dx));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared at the end of every gesture, so the next one starts with the parent
				// free.
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A finger moving right (dx > 0) turns back a page, so it needs a page before the current one;
	 * moving left needs one after it.
	 */
	private boolean canChildScroll(float dx) {
		PagerAdapter adapter = mChildViewPager.getAdapter();
		if (adapter == null) {
			return false;
		}
		int current = mChildViewPager.getCurrentItem();
		if (dx > 0) {
			return current > 0;
		}
		// A dx of 0 lands here. With an empty adapter this is current < -1, which is false.
		return current < adapter.getCount() - 1;
	}
}
