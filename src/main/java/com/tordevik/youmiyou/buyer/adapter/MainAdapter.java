/*
 * Shows one row per category, each with a title, a more link and an embedded grid of its goods.
 * Every bind creates a fresh MainGridViewAdapter for that category and sets the grid's height from
 * its row count. A grid tap is forwarded as the category position plus the index inside that grid.
 * Both listeners must be set before taps arrive, since the handlers call them directly.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter {
	private List<CategoriesModel> mList;
	private Context mContext;
	private onItemClickListener itemListener;
	private OnMoreClickListener mOnMoreClickListener;
	/**
	 * Holds only the grid adapter made by the latest getView call; each row's grid keeps its own
	 * instance.
	 */
	private MainGridViewAdapter adapter;
	private LayoutInflater inflater;

	public MainAdapter(Context context, List<CategoriesModel> list) {
		super();
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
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

	public void setOnItemClick(onItemClickListener onItemClickListener) {
		itemListener = onItemClickListener;
	}

	public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
		mOnMoreClickListener = onMoreClickListener;
	}

	

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MainHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_listview, null);
			holder = new MainHolder(convertView);
		}
		holder = (MainHolder) convertView.getTag();
		holder.mTvTitle.setText(mList.get(position).getName());
		holder.mTvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnMoreClickListener.click(position);
			}
		});
		List<ProductModel> goods = mList.get(position).getGoods();
		// A category with no goods list gets an empty one, so the grid is given an empty source
		// rather than null.
		if (goods == null) {
			goods = new ArrayList<ProductModel>();
		}
		adapter = new MainGridViewAdapter(goods, mContext);
		holder.gv.setAdapter(adapter);
		// Goods are counted three to a row, rounding up: 7 goods give (7-1)/3+1 = 3 rows. With 0
		// goods, (-1)/3 truncates toward zero in Java, giving 0+1 = 1 row, so an empty grid still
		// gets one row of height.
		int rows = (goods.size() - 1) / 3 + 1;
		int height = ((int) mContext.getResources().getDimension(
				R.dimen.good_item_height)) * rows;
		holder.gv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		// The row position is captured when the row is bound, so the pair passed to itemListener
		// names the category and the good tapped in its grid.
		adapter.setOnItemClickLitener(new MainGridViewAdapter.OnItemClickLitener() {

			@Override
			public void click(int index) {
				itemListener.onClick(position, index);
			}
		});
		return convertView;
	}

	private class MainHolder {
		TextView mTvMore, mTvTitle;
		GridView gv;

		public MainHolder(View view) {
			mTvTitle = (TextView) view.findViewById(R.id.tv_main_item_title);
			mTvMore = (TextView) view.findViewById(R.id.tv_main_item_more);
			gv = (GridView) view.findViewById(R.id.gv_main_item);
			view.setTag(this);
		}
	}

	public interface onItemClickListener {
		public void onClick(int parent, int position);
	}

	public interface OnMoreClickListener {
		public void click(int position);
	}
}
