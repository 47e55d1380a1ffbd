/*
 * Draws a horizontal bar as a light grey rounded track across the padded area, with a green
 * rounded fill growing from its left edge. setMaxCount and setCurrentCount store their values and
 * invalidate the view, and onDraw turns current / max into the fill width on each pass.
 */
package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordevik.youmiyou.buyer.R;

/**
 * 横向进度条（下载进度框）。
 * A rounded track filled from the left in proportion to current / max.
 */
public class SpringProgressView extends View {
	private Paint mBgPaint;
	private Paint mProgressPaint;
	private RectF mRect = new RectF();
	private float mMaxCount = 100f;
	private float mCurrentCount;

	public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SpringProgressView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(0xffe0e0e0);

		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(getResources().getColor(R.color.green));
	}

	/**
	 * 设置最大值
	 */
	public void setMaxCount(float maxCount) {
		mMaxCount = maxCount;
		invalidate();
	}

	/**
	 * 设置当前值，限制在0到最大值之间
	 */
	public void setCurrentCount(int currentCount) {
		float count = currentCount;
		if (count < 0) {
			count = 0;
		}
		if (count > mMaxCount) {
			count = mMaxCount;
		}
		mCurrentCount = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		// A corner radius of half the height gives fully round ends.
		float radius = (bottom - top) / 2;

		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mBgPaint);

		// A zero or negative maximum skips the fill, which also avoids dividing by zero.
		if (mMaxCount > 0 && mCurrentCount > 0) {
			// For example, a 200 px track with a current value of 25 out of 100 fills 50 px.
			float filled = (right - left) * mCurrentCount / mMaxCount;
			// Never narrower than the bar is tall, so a small value still shows as a round cap.
			mRect.set(left, top, left + Math.max(filled, radius * 2), bottom);
			canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
		}
	}
}
