package com.tordevik.youmiyou.buyer.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordevik.youmiyou.buyer.fragment.MainFragment;

/**
 * Same pausing behaviour as GLOnScrollListener, applied to the main fragment's list.
 */
public class MFOnScrollListener implements OnScrollListener {

	private ImageLoader imageLoader;

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener externalListener;
	private MainFragment mFragment;
	boolean mGetMore = false;

	/**
	 * Constructor
	 * 
	 * @param imageLoader
	 *            {@linkplain ImageLoader} instance for controlling
	 * @param pauseOnScroll
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader}
	 *            during touch scrolling
	 * @param pauseOnFling
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader}
	 *            during fling
	 */
	public MFOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			MainFragment fragment) {
		// A null external listener means no events are forwarded.
		this(imageLoader, pauseOnScroll, pauseOnFling, null, fragment);
	}

	/**
	 * Constructor
	 * 
	 * @param imageLoader
	 *            {@linkplain ImageLoader} instance for controlling
	 * @param pauseOnScroll
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader}
	 *            during touch scrolling
	 * @param pauseOnFling
	 *            Whether {@linkplain ImageLoader#pause() pause ImageLoader}
	 *            during fling
	 * @param customListener
	 *            Your custom {@link OnScrollListener} for
	 *            {@link AbsListView} which also will be get scroll events
	 */
	public MFOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
			boolean pauseOnFling, OnScrollListener customListener,
			MainFragment fragment) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		externalListener = customListener;
		mFragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Idle always resumes loading, even when both pause flags are false.
			imageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
		// Forwarding happens after the loader state has been changed.
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}

		// This block is empty, so mGetMore has no effect here.
		if ((mGetMore && scrollState == OnScrollListener.SCROLL_STATE_FLING)
				|| mGetMore) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recomputed on every scroll callback, so the flag is never stale.
		mGetMore = false;
		// For example, first 20 plus 4 visible equals a total of 24, which means the end is
		// showing. An empty list also matches.
		if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {

			mGetMore = true;
		}

		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

}
