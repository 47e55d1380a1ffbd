/*
 * Builds each grid cell in code as a single-line, centred TextView. Each cell is recoloured on
 * every bind, so a recycled cell never keeps the highlight of its earlier position.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.CategoryModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

/**
 * Grid of sub-category names shown under "more"; the one at the current index is highlighted.
 */
public class CategoryGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<CategoryModel> mList;
	/**
	 * Starts at 0, so the first sub-category is highlighted until setCurrentIndex is called; an
	 * index outside the list highlights nothing.
	 */
	private int currentIndex = 0;

	public CategoryGridViewAdapter(Context context, List<CategoryModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Highlights the sub-category at index and refreshes the grid.
	 */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Only a new cell gets padding, gravity and layout params; a recycled cell already has
		// them, so only its text and colour are set below.
		if (textView == null) {
			textView = new TextView(mContext);
			int padding = ImageUtil.dip2px(mContext, 10f);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			// AbsListView.LayoutParams because the cell's parent is the grid, which expects that
			// type.
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(mList.get(position).getName());
		textView.setTextColor(mContext.getResources().getColor(
				position == currentIndex ? R.color.green : R.color.text_color_gray_dark));
		return textView;
	}
}
