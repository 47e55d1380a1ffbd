/*
 * Builds the main page's green title bar entirely in code, reusing HeaderView's helpers for the
 * side rows, the title's position and the button look. The left row holds menu and back, the
 * centre a clickable block of title and ▼ arrow, and the right row search and a text button; each
 * side's controls share one LinearLayout, so hiding one lets the other take its place. Pages
 * change the bar's shape through the visibility setters and attach behaviour through the listener
 * setters, each of which goes straight to one child view.
 */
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
 * 首页标题栏：左边菜单（或返回），中间店名和下拉箭头，右边搜索和文字按钮。
 * It starts in the shop view's shape: menu, arrow and search shown; back and right text hidden.
 */
public class MainHeaderView extends RelativeLayout {
	private Context mContext;
	private TextView mTvMenu;
	private TextView mTvBack;
	/**
	 * The clickable container for title and arrow; it, not the title text, receives taps.
	 */
	private LinearLayout mLayoutTitle;
	private TextView mTvTitle;
	private TextView mTvArrow;
	private TextView mTvSearch;
	private TextView mTvRight;

	public MainHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public MainHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MainHeaderView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		removeAllViews();
		setMinimumHeight((int) getResources().getDimension(R.dimen.header_height));
		// A background given in the layout is kept.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.green));
		}

		// 左边：菜单 / 返回
		LinearLayout leftLayout = HeaderView.addSide(this, ALIGN_PARENT_LEFT);

		mTvMenu = newButton("菜单");
		leftLayout.addView(mTvMenu);
		mTvBack = newButton("返回");
		mTvBack.setVisibility(View.GONE);
		// Back starts hidden in the same row as menu; since it is added after menu, it sits to
		// menu's right when both show.
		leftLayout.addView(mTvBack);

		// 中间：标题 + 下拉箭头，整体可点击
		mLayoutTitle = new LinearLayout(mContext);
		mLayoutTitle.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutTitle.setGravity(Gravity.CENTER);
		// titleParams centres the block in the whole bar and keeps 72dp margins, so a long title
		// is cut with an ellipsis instead of running under the side buttons.
		addView(mLayoutTitle, HeaderView.titleParams(mContext));

		mTvTitle = new TextView(mContext);
		mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvTitle.setSingleLine(true);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		mLayoutTitle.addView(mTvTitle);

		mTvArrow = new TextView(mContext);
		mTvArrow.setText("▼");
		mTvArrow.setTextColor(getResources().getColor(R.color.white));
		mTvArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTvArrow.setPadding(ImageUtil.dip2px(getContext(), 4), 0, 0, 0);
		// The arrow's 4dp left padding separates it from the title; hiding it with
		// setArrowDownShow leaves the block clickable.
		mLayoutTitle.addView(mTvArrow);

		// 右边：搜索 / 文字按钮
		LinearLayout rightLayout = HeaderView.addSide(this, ALIGN_PARENT_RIGHT);

		mTvSearch = newButton("搜索");
		rightLayout.addView(mTvSearch);
		// Starts empty and hidden; setRightText sets both its text and its content description.
		mTvRight = newButton("");
		mTvRight.setVisibility(View.GONE);
		rightLayout.addView(mTvRight);
	}

	private TextView newButton(String text) {
		TextView button = HeaderView.newButton(mContext, text);
		int padding = ImageUtil.dip2px(getContext(), 12);
		// Padding of 12dp on every side enlarges the touch area around the short label.
		button.setPadding(padding, padding, padding, padding);
		return button;
	}


	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	public void setRightText(String text) {
		mTvRight.setText(text);
		mTvRight.setContentDescription(text);
	}

	public void setArrowDownShow(boolean show) {
		mTvArrow.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setSearchVisiable(boolean visible) {
		mTvSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightTextVisiable(boolean visible) {
		mTvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener gets the whole title block (title and arrow) as its view.
	 */
	public void setTitleClickListener(View.OnClickListener listener) {
		mLayoutTitle.setOnClickListener(listener);
	}

	public void setMainHeaderLeftClickListener(View.OnClickListener listener) {
		mTvMenu.setOnClickListener(listener);
	}

	public void setLeftBackClickListener(View.OnClickListener listener) {
		mTvBack.setOnClickListener(listener);
	}

	public void setSearchClickListener(View.OnClickListener listener) {
		mTvSearch.setOnClickListener(listener);
	}

	public void setRightTextClickListener(View.OnClickListener listener) {
		mTvRight.setOnClickListener(listener);
	}
}
