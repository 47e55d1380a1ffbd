/*
 * Draws a horizontal row of indicator dots near the bottom of the view, one dot per circle count.
 * The dot at the current index is filled in the current-point colour and the rest are drawn as
 * stroked outlines. Colours come from XML attributes, and the two setters only store the count and
 * index for the next draw.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tordevik.youmiyou.buyer.R;

public class DragableCircle extends View {
	Paint circlePaint; // 未选中
	Paint currCirclePaint; // 已选中
	Paint bgPaint;

	private int circleColor;
	private int currPointColor;
	private int circleCount; // 总数
	private int mCurrentScreen; // 当前选中的位置

	/**
	 * In pixels, not dp: the dots' centres sit 15 px above the bottom edge.
	 */
	private int paddingBot = 15;

	@SuppressLint("Recycle")
	public DragableCircle(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray typedArray = context.obtainStyledAttributes(attr,
				R.styleable.DragableCircle);
		// Falls back to the given colours when an attribute is unset.
		circleColor = typedArray.getColor(R.styleable.DragableCircle_circleColor,
				0xfff0f0f0);
		currPointColor = typedArray.getColor(
				R.styleable.DragableCircle_currPointColor, 0xffffffff);
		typedArray.recycle();
		currCirclePaint = new Paint();
		currCirclePaint.setColor(currPointColor);
		currCirclePaint.setAntiAlias(true);
		circlePaint = new Paint();
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setShadowLayer(2, 0, 0, 0xff00ffff);
		bgPaint = new Paint();
		bgPaint.setColor(0xffffffff);
		bgPaint.setAntiAlias(true);
		bgPaint.setAlpha(100);
		// The view sets its own layout params so that it fills its parent.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(param);
	}

	public void setCircleCount(int cnt) {
		circleCount = cnt;
	}

	public void setCurrentScreen(int screen) {
		mCurrentScreen = screen;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 画出圆圈
		if (circleCount > 1) {
			// Nothing is drawn for zero or one circle. Example at density 2 with four circles: the
			// spacing is 20 px and the row spans 60 px, so on a 400 px wide view x starts at 170
			// and the dots sit at 170, 190, 210 and 230.
			int circlesWidth = (circleCount - 1) * dip2px(getContext(), 10); // 首尾
																				// 两个
																				// 圆心
																				// 之间
																				// 的距离
			int width = getWidth();
			int height = getHeight();
			int x = (width - circlesWidth) / 2;
			int y = height - paddingBot;

			for (int i = 0; i < circleCount; i++) {
				// An index outside 0 to count - 1 leaves every dot unselected; the selected dot
				// has a 3 dp radius against 2.5 dp for the others.
				if (i == mCurrentScreen) // 画出当前选中的点
				{
					canvas.drawCircle(x, y, dip2px(getContext(), 3.0f),
							currCirclePaint);
				} else {
					canvas.drawCircle(x, y, dip2px(getContext(), 2.5f),
							circlePaint);
				}
				x = x + dip2px(getContext(), 10);
			}
		}
	}

	/**
	 * Multiplies by density, turning dp into px, rounded to nearest, e.g. 2.5 at density 2.0
	 * gives 5.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
