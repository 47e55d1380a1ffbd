/*
 * Draws a grey ring and an orange arc over it whose sweep is the share of progress out of 60.
 * setProgress clamps its input and invalidates the view, and onDraw works out the ring's size
 * again from the current view size and padding on every pass.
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
 * 圆环进度条（配送倒计时）。
 * The ring fills clockwise from the top; the maximum is 60, the minutes of the last hour before
 * delivery that the order screens pass in.
 */
public class RoundProgressBar extends View {
	private Paint mRingPaint;
	private Paint mProgressPaint;
	private RectF mOval = new RectF();
	private float mRingWidth;
	private int mMax = 60;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoundProgressBar(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// The stroke is 3 dp converted to pixels; at density 2 that is 6 px.
		mRingWidth = 3 * getResources().getDisplayMetrics().density;

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mRingWidth);
		mRingPaint.setColor(0xffdddddd);

		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mRingWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(getResources().getColor(R.color.orange));
	}

	/**
	 * 设置进度，限制在0到60之间
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the circle, so half its width comes off each side to keep the
		// ring inside the padded box; for example, 100 px with a 6 px stroke gives a radius of 47.
		float radius = (Math.min(width, height) - mRingWidth) / 2;
		// A view too small to hold the stroke draws nothing.
		if (radius <= 0) {
			return;
		}
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		canvas.drawCircle(centerX, centerY, radius, mRingPaint);
		if (mProgress > 0) {
			// The arc starts at -90 degrees, which is 12 o'clock; a progress of 15 out of 60
			// sweeps 90 degrees, to 3 o'clock.
			canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mProgressPaint);
		}
	}
}
