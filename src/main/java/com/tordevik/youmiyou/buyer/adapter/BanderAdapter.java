package com.tordevik.youmiyou.buyer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pager whose pages are the given views. The list may be changed by the caller; after
 * notifyDataSetChanged every page is rebuilt from it.
 */
public class BanderAdapter extends PagerAdapter {
	private List<View> mList;

	public BanderAdapter(List<View> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so the list must not be null.
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their views, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		// A view kept across list changes may still be attached from before.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, not
		// only the changed ones.
		return POSITION_NONE;
	}
}
