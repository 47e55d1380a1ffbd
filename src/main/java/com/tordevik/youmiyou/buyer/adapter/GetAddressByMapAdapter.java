/*
 * Builds each row in code as a vertical layout with a 16 sp title over a grey 13 sp snippet. The
 * two TextViews are kept in a holder on the row's tag, and each bind sets the texts and colours
 * the title by the item's checked flag.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.MyPoiItem;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

/**
 * Point-of-interest rows (title over snippet); the checked one has its title in green.
 */
public class GetAddressByMapAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyPoiItem> mList;

	public GetAddressByMapAdapter(Context context, List<MyPoiItem> list) {
		this.mContext = context;
		this.mList = list;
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
		PoiHolder holder;
		// Only a new row builds its views; a recycled row takes the holder from its tag and reuses
		// them.
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding = ImageUtil.dip2px(mContext, 10f);
			layout.setPadding(padding, padding, padding, padding);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new PoiHolder();
			holder.mTvTitle = new TextView(mContext);
			holder.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.mTvSnippet = new TextView(mContext);
			holder.mTvSnippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.mTvSnippet.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			layout.addView(holder.mTvTitle);
			layout.addView(holder.mTvSnippet);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (PoiHolder) convertView.getTag();
		}
		MyPoiItem item = mList.get(position);
		holder.mTvTitle.setText(item.getTitle());
		holder.mTvSnippet.setText(item.getSnippet());
		// The colour is set on every bind, not only when checked, so a recycled row that showed a
		// checked item turns grey again.
		holder.mTvTitle.setTextColor(mContext.getResources().getColor(
				item.isChecked() ? R.color.green : R.color.text_color_gray_dark));
		return convertView;
	}

	private class PoiHolder {
		/**
		 * Filled once when the row is built.
		 */
		TextView mTvTitle;
		TextView mTvSnippet;
	}
}
