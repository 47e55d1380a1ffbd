package com.tordevik.youmiyou.buyer.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FragmentActivity with a menu behind its content. The content slides to the right to show the
 * menu; a tap on the part of the content still visible slides it back.
 */
public class SlidingActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated against the sliding menu for its layout params but not attached
		// (false). setContent adds it to the content layer.
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Content always goes into the content layer, never straight into the window, so it sits
		// above the menu.
		getSlidingMenu().setContent(view, params);
	}

	/**
	 * Sets the layout of the menu shown behind the content.
	 */
	public void setBehindContentView(int layoutResID) {
		// The menu layout is inflated for its params only. setMenu adds it and replaces any
		// earlier menu.
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	/**
	 * Opens the menu if it is closed, otherwise closes it.
	 */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	/**
	 * The view holding the menu and the content; it becomes the window's content on first use.
	 */
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			// super is needed here because this class's own setContentView would put the menu
			// inside its own content layer.
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return mSlidingMenu;
	}

	/**
	 * Holds the menu below and the content above it. While the menu is showing, the content is
	 * moved right by {@link #BEHIND_RATIO} of the width.
	 */
	public static class SlidingMenu extends FrameLayout {
		/**
		 * On a 1080px-wide view the content moves 864px, leaving 216px of it visible to tap.
		 */
		private static final float BEHIND_RATIO = 0.8f;
		/**
		 * Slide time in milliseconds.
		 */
		private static final int DURATION = 250;
		private FrameLayout mMenu;
		private FrameLayout mContent;
		private boolean mMenuShowing = false;

		public SlidingMenu(Context context) {
			super(context);
			mMenu = new FrameLayout(context);
			// Hidden while closed, so it draws nothing under the content.
			mMenu.setVisibility(View.INVISIBLE);
			addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Added after the menu, so it is drawn on top and gets touches first.
			mContent = new FrameLayout(context);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view, ViewGroup.LayoutParams params) {
			// Replaces rather than stacks: any earlier content view is removed.
			mContent.removeAllViews();
			mContent.addView(view, params);
		}

		void setMenu(View view) {
			mMenu.removeAllViews();
			mMenu.addView(view);
		}

		public boolean isMenuShowing() {
			return mMenuShowing;
		}

		public void toggle() {
			if (mMenuShowing) {
				showContent();
			} else {
				showMenu();
			}
		}

		/**
		 * Slides the content right to show the menu.
		 */
		public void showMenu() {
			if (mMenuShowing) {
				return;
			}
			mMenuShowing = true;
			mMenu.setVisibility(View.VISIBLE);
			// Stops a slide in progress, so this one starts from the content's current position.
			mContent.animate().cancel();
			mContent.animate().translationX(getOffset()).setDuration(DURATION);
		}

		/**
		 * Slides the content back over the menu.
		 */
		public void showContent() {
			if (!mMenuShowing) {
				return;
			}
			mMenuShowing = false;
			mContent.animate().cancel();
			mContent.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					// If showMenu ran during the slide back, the flag is true again and the menu
					// must stay visible.
					if (!mMenuShowing) {
						mMenu.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		private int getOffset() {
			// Read when a slide starts. Before the first layout the width is 0, so the offset is 0
			// too; onSizeChanged corrects it.
			return (int) (getWidth() * BEHIND_RATIO);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The menu is only as wide as the part the content uncovers.
			mMenu.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * BEHIND_RATIO);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// After a resize, an open menu keeps 0.8 of the new width. The offset is set at once,
			// without animation.
			if (mMenuShowing) {
				mContent.animate().cancel();
				mContent.setTranslationX(getOffset());
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// While the menu shows, touches on the content are taken here instead of by its views.
			if (mMenuShowing && ev.getX() >= mContent.getTranslationX()) {
				// Taking the event sends the rest of the gesture to onTouchEvent here. Touches
				// left of the content still reach the menu.
				return true;
			}
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only a lift over the content closes the menu. The down and move events are consumed
			// without effect.
			if (mMenuShowing) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() >= mContent.getTranslationX()) {
					showContent();
				}
				// While the menu shows, touches that no child took are consumed too.
				return true;
			}
			return super.onTouchEvent(event);
		}
	}
}
