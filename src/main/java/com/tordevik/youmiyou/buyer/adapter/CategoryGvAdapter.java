/*
 * Grid adapter for categories, with a name, a note and an optional picture in each cell. Taps on a
 * cell's layout report the position to OnItemClickListener, which must be set before cells can be
 * tapped. The list is kept by reference, so the caller's later changes appear after
 * notifyDataSetChanged.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryGvAdapter extends BaseAdapter {
	private List<CategoriesModel> mList = new ArrayList<CategoriesModel>();
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;

	public CategoryGvAdapter(Context context, List<CategoriesModel> list) {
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
		// The id is just the position, not a category id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category_gridview, null);
			// The holder's constructor tags itself onto the new view, so the getTag() below works
			// for new and recycled cells.
			new CategoryHolder(convertView);
		}
		CategoryHolder holder = (CategoryHolder) convertView.getTag();
		CategoriesModel categoriesModel = mList.get(position);
		holder.mTvName.setText(categoriesModel.getName());
		holder.mTvNote.setText(categoriesModel.getNote());
		// A null or empty image name loads nothing, and the ImageView keeps whatever it last
		// showed. For a recycled cell, that is the picture of the cell it was drawn for before.
		if (categoriesModel.getImg() != null
				&& categoriesModel.getImg().length() > 0) {
			AppSetting.getImageLoader().displayImage(
					ImageUtil.getPicUrl(categoriesModel.getImg()),
					holder.mIvPic, YoumiyouApplication.options);
		}

		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at tap time because the shared list can shrink after the cell was drawn.
				// A position that is no longer in range is ignored.
				if (position < mList.size()) {
					mOnItemClickListener.click(position);
				}
			}
		});
		return convertView;
	}

	private class CategoryHolder {
		LinearLayout mLayout;
		ImageView mIvPic;
		TextView mTvName;
		TextView mTvNote;

		public CategoryHolder(View view) {
			mLayout = (LinearLayout) view.findViewById(R.id.ll_category);
			mIvPic = (ImageView) view.findViewById(R.id.iv_category);
			mTvName = (TextView) view.findViewById(R.id.tv_category_name);
			mTvNote = (TextView) view.findViewById(R.id.tv_category_note);
			view.setTag(this);
		}
	}
	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.mOnItemClickListener = itemClickListener;
	}
	public interface OnItemClickListener{
		void click(int position);
	}

}
