package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

/**
 * 页面标题栏：左边返回，中间标题，右边购物车和文字按钮。
 * The right text and the cart start hidden; pages show them when they need them.
 */
public class HeaderView extends RelativeLayout {
	private Context mContext;
	private TextView mTvBack;
	private TextView mTvTitle;
	private TextView mTvCart;
	private TextView mTvRight;
	private View.OnClickListener mRightClickListener;
	private boolean mRightClickable = true;

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public HeaderView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		removeAllViews();
		// The header is never shorter than R.dimen.header_height.
		setMinimumHeight((int) getResources().getDimension(R.dimen.header_height));
		// A background given in the layout is kept.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.green));
		}

		// Every header button gets 12dp padding on each side, which enlarges its tap area.
		int padding = ImageUtil.dip2px(getContext(), 12);

		// 返回
		mTvBack = newButton(mContext, "返回");
		mTvBack.setPadding(padding, padding, padding, padding);
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		addView(mTvBack, backParams);

		// 标题
		mTvTitle = new TextView(mContext);
		mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvTitle.setGravity(Gravity.CENTER);
		mTvTitle.setSingleLine(true);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		// The title is added after the back button, so where they overlap the title is drawn on
		// top.
		addView(mTvTitle, titleParams(mContext));

		// 右边：购物车 + 文字按钮
		LinearLayout rightLayout = addSide(this, ALIGN_PARENT_RIGHT);

		mTvCart = newButton(mContext, "购物车");
		mTvCart.setPadding(padding, padding, padding, padding);
		mTvCart.setVisibility(View.GONE);
		rightLayout.addView(mTvCart);

		mTvRight = newButton(mContext, "");
		mTvRight.setPadding(padding, padding, padding, padding);
		mTvRight.setVisibility(View.GONE);
		// Taps go through here so that setRightClickable(false) also blocks performClick().
		mTvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRightClickable is read on every tap, so setRightClickable takes effect at once.
				if (mRightClickable && mRightClickListener != null) {
					mRightClickListener.onClick(v);
				}
			}
		});
		rightLayout.addView(mTvRight);
	}

	/**
	 * A row of buttons at one side of a header (rule: ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT),
	 * centred vertically and added to it (MainHeaderView's too).
	 */
	static LinearLayout addSide(RelativeLayout header, int rule) {
		LinearLayout side = new LinearLayout(header.getContext());
		side.setOrientation(LinearLayout.HORIZONTAL);
		side.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		params.addRule(CENTER_VERTICAL);
		header.addView(side, params);
		return side;
	}

	/**
	 * The title in the middle; the side margins keep a long title clear of the buttons.
	 */
	static LayoutParams titleParams(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		// 72dp on each side: on a 360dp-wide screen the title gets at most 216dp before it is
		// ellipsized.
		params.leftMargin = ImageUtil.dip2px(context, 72);
		params.rightMargin = ImageUtil.dip2px(context, 72);
		return params;
	}

	/**
	 * A header button: white text that is also its content description (MainHeaderView's too).
	 */
	static TextView newButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		// The button is text only, so its text doubles as the accessibility label.
		button.setContentDescription(text);
		button.setTextColor(context.getResources().getColor(R.color.white));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		// Clickable from the start, so a tap on a button without a listener is consumed rather
		// than passed to the header.
		button.setClickable(true);
		return button;
	}


	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	public void setRightText(String text) {
		mTvRight.setText(text);
		// Keeps the accessibility label in step with the shown text.
		mTvRight.setContentDescription(text);
	}

	public void setRightVisible(boolean visible) {
		mTvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A right button that is not clickable ignores taps and is drawn dimmed.
	 */
	public void setRightClickable(boolean clickable) {
		mRightClickable = clickable;
		// Disabling also blocks touches; the 0.5 alpha shows that state.
		mTvRight.setEnabled(clickable);
		mTvRight.setAlpha(clickable ? 1f : 0.5f);
	}

	public void setCartVisiable(boolean visible) {
		mTvCart.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHeaderBackClickListener(View.OnClickListener listener) {
		mTvBack.setOnClickListener(listener);
	}

	public void setHeaderRightClickListener(View.OnClickListener listener) {
		// Replaces any earlier listener; null makes taps do nothing.
		mRightClickListener = listener;
	}

	public void setHeaderCartClickListener(View.OnClickListener listener) {
		mTvCart.setOnClickListener(listener);
	}
}
