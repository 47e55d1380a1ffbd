package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tordevik.youmiyou.buyer.R;

/**
 * 语音输入时的音量波形。
 * Each updateAmplitude call sets the wave height and moves the wave on a step, so a stream of
 * volume callbacks animates it; a quiet input leaves a low wave.
 */
public class WaveformView extends View {
	private static final int WAVE_COUNT = 3; // 波纹条数
	/**
	 * The floor for the amplitude, so silence still draws a faint wave.
	 */
	private static final float MIN_AMPLITUDE = 0.05f;
	private static final float PHASE_STEP = 0.3f;

	private Paint mPaint;
	private Path mPath = new Path();
	private float mAmplitude = MIN_AMPLITUDE;
	private float mPhase = 0;

	public WaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WaveformView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(getResources().getColor(R.color.green));
	}

	/**
	 * 更新振幅
	 *
	 * @param amplitude 0到1，超出时按边界处理
	 */
	public void updateAmplitude(float amplitude) {
		if (amplitude > 1) {
			amplitude = 1;
		}
		// Negative input also ends up on the floor.
		mAmplitude = Math.max(amplitude, MIN_AMPLITUDE);
		// The phase moves one step per call, whatever the volume; without calls the wave stands
		// still.
		mPhase -= PHASE_STEP;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float centerY = height / 2f;
		// The stroke width is kept off the edges so the peaks are not clipped.
		float maxAmplitude = height / 2f - mPaint.getStrokeWidth();

		for (int i = 0; i < WAVE_COUNT; i++) {
			// The first wave is the strongest; the others are lower and fainter.
			float scale = 1f - i / (float) WAVE_COUNT;
			mPaint.setAlpha((int) (255 * scale));
			mPath.reset();
			for (int x = 0; x <= width; x += 2) {
				float progress = x / (float) width;
				// Tapers to zero at both ends.
				float taper = (float) Math.sin(Math.PI * progress);
				// There are 1.5 full cycles across the width, and each wave is shifted 0.8 radians
				// so they do not lie on top of each other.
				double angle = 2 * Math.PI * 1.5 * progress + mPhase + i * 0.8;
				float y = centerY + (float) (maxAmplitude * mAmplitude * scale * taper * Math.sin(angle));
				if (x == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			canvas.drawPath(mPath, mPaint);
		}
	}
}
