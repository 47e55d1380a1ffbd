/*
 * Lays out children like words in a paragraph: each keeps its measured size, rows fill left to
 * right with 10dp gaps, and a child that does not fit starts a new row 10dp lower. onMeasure and
 * onLayout apply the same wrap rule, so the rows placed in layout match the size reported in
 * measure; changing one requires changing the other.
 */
package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局（热门搜索词）。
 * Children are placed left to right at their own size and wrap to a new line when a row is full.
 */
public class FixGridLayout extends ViewGroup {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FixGridLayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		float density = getResources().getDisplayMetrics().density;
		// 10dp rounded to pixels; at density 1.5 this is (int) 15.5 = 15.
		mHorizontalSpacing = (int) (10 * density + 0.5f);
		mVerticalSpacing = (int) (10 * density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Under an UNSPECIFIED width nothing wraps, so all children share one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The lineWidth > 0 check lets a child wider than the row sit alone on its own row
			// instead of leaving an empty one. Example with width 300 and 10px gaps: children of
			// 100 end the row at 110 then 220, and the third needs 320, so it wraps.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// 换行
				usedHeight += lineHeight + mVerticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			// usedWidth is taken before the gap is added, so the trailing gap of a row is not
			// counted.
			usedWidth = Math.max(usedWidth, lineWidth);
			lineWidth += mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		usedHeight += lineHeight;

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (x > 0 && x + childWidth > maxWidth) {
				y += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			child.layout(left, y, left + childWidth, y + childHeight);
			x += childWidth + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without their own params are measured at their content size.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
