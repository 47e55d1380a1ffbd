package com.tordevik.youmiyou.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

/**
 * 下拉刷新、上拉加载更多的列表。
 * Pulling the top of the list down past the header's height and letting go calls onRefresh;
 * tapping the footer, or stopping a scroll with the footer in view, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this: an 18 px pull grows the header by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	private static final int SCROLL_DURATION = 300;

	private Context mContext;
	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private Scroller mScroller;
	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the current point as the start.
	 */
	private float mLastY = -1;
	private boolean mMovedUp = false; // 本次手势是否向上滑动
	private boolean mPullingHeader = false; // 本次手势是否在下拉头部

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mTvHeaderHint;
	private TextView mTvHeaderTime;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mTvFooterHint;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public XListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		mScroller = new Scroller(mContext);
		// This goes to super because the override below only stores an outside listener. This list
		// must stay the real listener to detect load-more, and it forwards both callbacks.
		super.setOnScrollListener(this);

		// 60 dp is both the height the header rests at while refreshing and the pull needed to
		// start a refresh.
		mHeaderHeight = ImageUtil.dip2px(getContext(), 60);
		int padding = ImageUtil.dip2px(getContext(), 10);

		// The header's visible part is mHeaderContent, whose height follows the pull; at 0 the
		// header takes no room.
		mHeaderView = new LinearLayout(mContext);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent = new LinearLayout(mContext);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		// It starts at height 0, so the header is hidden until pulled.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

		mTvHeaderHint = new TextView(mContext);
		mTvHeaderHint.setTextColor(getResources().getColor(R.color.text_color_gray_dark));
		mTvHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvHeaderHint.setGravity(Gravity.CENTER);
		mTvHeaderHint.setText("下拉刷新");
		mHeaderContent.addView(mTvHeaderHint);

		mTvHeaderTime = new TextView(mContext);
		mTvHeaderTime.setTextColor(getResources().getColor(R.color.text_color_gray_light));
		mTvHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTvHeaderTime.setGravity(Gravity.CENTER);
		mTvHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mTvHeaderTime);
		// Not selectable, so it gives no item clicks; row positions in callbacks still count this
		// header as position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(mContext);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mTvFooterHint = new TextView(mContext);
		mTvFooterHint.setTextColor(getResources().getColor(R.color.text_color_gray_dark));
		mTvFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvFooterHint.setGravity(Gravity.CENTER);
		mTvFooterHint.setPadding(padding, padding, padding, padding);
		mTvFooterHint.setText("加载更多");
		// Hidden until setPullLoadEnable(true).
		mTvFooterHint.setVisibility(View.GONE);
		mFooterView.addView(mTvFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it is always the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否启用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling clears any load in progress, so a later stopLoadMore does nothing.
		if (enable) {
			mPullLoading = false;
			mTvFooterHint.setText("加载更多");
			mTvFooterHint.setVisibility(View.VISIBLE);
			mTvFooterHint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mTvFooterHint.setVisibility(View.GONE);
			mTvFooterHint.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// This acts only while refreshing; a call at any other time changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mTvHeaderHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		// Only the footer text changes; the footer itself stays in place.
		if (mPullLoading) {
			mPullLoading = false;
			mTvFooterHint.setText("加载更多");
		}
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mTvHeaderTime.setText("最后更新：" + time);
		mTvHeaderTime.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		// Taps and scroll stops during a load are ignored. The flag is cleared only by
		// stopLoadMore or by enabling again.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mTvFooterHint.setText("正在加载…");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		params.height = height;
		mHeaderContent.setLayoutParams(params);
	}

	private void updateHeaderHeight(float delta) {
		// (int) truncates toward zero, so a 1 px move adds nothing after damping.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			// Beyond 60 dp a release will refresh; the hint is left alone while a refresh runs.
			mTvHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	/**
	 * Slides the header back: to its full height while refreshing, otherwise out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height stays where it is.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// For example, released at 90 px while refreshing, the header slides from 90 to 60 over
		// 300 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Removed first, so only one runnable steps the scroller at a time.
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	/**
	 * Steps the header height along mScroller, one frame at a time.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setVisibleHeight(mScroller.getCurrY());
				// About one frame at 60 Hz; posting stops once the scroller is finished.
				postDelayed(this, 16);
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Taken here because a row that handles the press keeps ACTION_DOWN from onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mMovedUp = false;
			mPullingHeader = false;
			// A finger on the list stops the header sliding back, so the pull starts from where it is.
			mScroller.forceFinished(true);
			removeCallbacks(mScrollRunnable);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This applies only with the header row on screen. Once the header is open, an upward
			// move shrinks it before the list scrolls.
			if (getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// The pull belongs to the header; the list itself does not move meanwhile.
				mPullingHeader = true;
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Returning true keeps ListView from scrolling on this move.
				return true;
			}
			if (deltaY < 0) {
				// Records an upward drag for the load-more check when scrolling goes idle.
				mMovedUp = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullingHeader) {
				mPullingHeader = false;
				// A refresh starts only on release beyond the full height, and never while one is
				// already running.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mTvHeaderHint.setText("正在刷新…");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
				// The list gets a cancel, so the lift after a pull is not taken as a tap on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The listener is stored, not passed to super, so this list stays the scroll listener and
		// forwards to it.
		mScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll the user made towards the end loads more; a pull-down to refresh or a
		// layout pass after new rows does not.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && mMovedUp && !mPullRefreshing
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// getCount includes the header and footer, so the footer is in view, and at least one
			// data row exists.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			// Forwarded unchanged; the positions include the header row.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
