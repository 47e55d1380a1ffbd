// Stand-in for the SwipeMenuListView library's (com.baoyz.swipemenulistview) SwipeMenuListView;
// not the author's code: written from this app's calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows have a menu to their right (built by the SwipeMenuCreator), hidden until
 * the row is dragged left and hidden again when it is dragged right. Clicking a menu button calls
 * the OnMenuItemClickListener with the row's position, its menu and the button's index, and closes
 * the menu unless the listener answers true. A plain tap on a row still reaches the
 * OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;

	private float downX;
	private float downY;
	/** Whether the current gesture has been told apart as a horizontal or a vertical one. */
	private boolean gestureDecided;
	private boolean swiping;
	private Row touchedRow;
	private Row openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the adapter's rows, each with its swipe menu. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (decideSwipe(ev)) {
				cancelListPress(ev);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			startGesture(ev);
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE && decideSwipe(ev)) {
			cancelListPress(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Any leftward drag past the slop opens the whole menu at once, unlike the library,
			// which moves the row with the finger and opens only past half the menu's width.
			if (dx < -touchSlop) {
				openMenu(touchedRow);
			} else if (dx > touchSlop) {
				closeMenu(touchedRow);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
		}
		return true;
	}

	/** Makes the list forget the press, so a swipe gives no item click. */
	private void cancelListPress(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		gestureDecided = false;
		swiping = false;
		touchedRow = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof Row) {
				touchedRow = (Row) child;
			}
		}
		if (openRow != null && openRow != touchedRow) {
			closeMenu(openRow);
		}
	}

	/**
	 * Tells, once the finger has moved past the touch slop, whether this gesture is a horizontal
	 * drag on a row; answers true only at the moment it becomes one.
	 */
	private boolean decideSwipe(MotionEvent ev) {
		if (gestureDecided) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (dx <= touchSlop && dy <= touchSlop) {
			return false;
		}
		gestureDecided = true;
		swiping = dx > dy && touchedRow != null;
		return swiping;
	}

	private void openMenu(Row row) {
		if (row == null || !row.hasMenu()) {
			return;
		}
		if (openRow != null && openRow != row) {
			closeMenu(openRow);
		}
		row.setMenuShown(true);
		openRow = row;
	}

	private void closeMenu(Row row) {
		if (row == null) {
			return;
		}
		row.setMenuShown(false);
		if (openRow == row) {
			openRow = null;
		}
	}

	private void onMenuButtonClick(Row row, int index) {
		boolean keepOpen = menuItemClickListener != null
				&& menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			closeMenu(row);
		}
	}

	/** Hears clicks on the buttons of a row's swipe menu; answer true to keep the menu open. */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** A list row: the adapter's own view, and to its right the (hidden) menu buttons. */
	private class Row extends LinearLayout {

		private final LinearLayout menuView;
		private View content;
		private SwipeMenu menu;
		private int position;

		Row(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			menuView.setVisibility(GONE);
			addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/** Puts the adapter's view for this position in the row, closed. */
		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view, 0, contentParams(view));
				content = view;
			} else if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
				view.setLayoutParams(contentParams(view));
			}
			if (menu == null && menuCreator != null) {
				menu = new SwipeMenu();
				menuCreator.create(menu);
				buildButtons();
			}
			if (openRow == this) {
				openRow = null;
			}
			setMenuShown(false);
		}

		/** The content fills the row's width left of the menu, keeping its own height. */
		private LinearLayout.LayoutParams contentParams(View view) {
			ViewGroup.LayoutParams old = view.getLayoutParams();
			int height = old == null || old.height == ViewGroup.LayoutParams.MATCH_PARENT
					? ViewGroup.LayoutParams.WRAP_CONTENT : old.height;
			return new LinearLayout.LayoutParams(0, height, 1f);
		}

		boolean hasMenu() {
			return menu != null && !menu.getMenuItems().isEmpty();
		}

		/**
		 * Shows or hides the menu instantly, with none of the library's sliding animation.
		 */
		void setMenuShown(boolean shown) {
			menuView.setVisibility(shown ? VISIBLE : GONE);
		}

		private void buildButtons() {
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				if (item.getTitle() != null) {
					button.setText(item.getTitle());
				}
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				if (item.getBackground() != null) {
					button.setBackgroundDrawable(item.getBackground());
				}
				int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuButtonClick(Row.this, index);
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(width,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** Wraps the app's adapter so that each of its views is shown inside a Row. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.bind(position, adapter.getView(position, row.content, parent));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
