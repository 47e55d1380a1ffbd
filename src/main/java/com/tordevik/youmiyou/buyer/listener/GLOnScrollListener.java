package com.tordevik.youmiyou.buyer.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordevik.youmiyou.buyer.fragment.GoodListFragment;

/**
 * Pauses image loading while the goods list scrolls or flings, and resumes it when scrolling
 * stops. It also tracks whether the list end is visible.
 */
public class GLOnScrollListener implements OnScrollListener {

	private ImageLoader imageLoader;

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener externalListener;
	private GoodListFragment mFragment;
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
	public GLOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			GoodListFragment fragment) {
		// With no external listener, scroll events reach only this class.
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
	public GLOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
			boolean pauseOnFling, OnScrollListener customListener,
			GoodListFragment fragment) {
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
			// Idle always resumes loading, whatever the two pause flags are set to.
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
		// Events are forwarded after the loader has been paused or resumed.
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}

		// This block is empty, so reaching the list end triggers nothing here.
		if ((mGetMore && scrollState == OnScrollListener.SCROLL_STATE_FLING)
				|| mGetMore) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Reset on every scroll callback, so the flag reflects only the latest position.
		mGetMore = false;
		// True when the last item is on screen. For example, first 10 plus 5 visible equals a
		// total of 15. An empty list (0 + 0 == 0) also counts.
		if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {

			mGetMore = true;
		}

		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

}
