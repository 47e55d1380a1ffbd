/*
 * Supplies one GoodListFragment page per category. Each page is built from the shared dealer id
 * and first-level category id plus that category's own id, and its title is the category name
 * upper-cased. As a FragmentStatePagerAdapter it lets the fragment manager drop and rebuild pages,
 * so getItem must be able to create any page again.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordevik.youmiyou.buyer.fragment.GoodListFragment;
import com.tordevik.youmiyou.buyer.model.CategoryModel;

import java.util.List;

public class ShelfAdapter extends FragmentStatePagerAdapter {
	private List<CategoryModel> mCategoryModels;
	private String dealerId;
	private String firstCategoryId;
	
	public ShelfAdapter(FragmentManager fm, List<CategoryModel> categoryModels, String dealerId, String firstCategoryId) {
		super(fm);
		mCategoryModels = categoryModels;
		this.dealerId = dealerId;
		this.firstCategoryId = firstCategoryId;
	}

	@Override
	public Fragment getItem(int position) {
		return GoodListFragment.newInstance(dealerId, firstCategoryId, mCategoryModels.get(position).getId());
	}

	@SuppressLint("DefaultLocale")
	@Override
	public CharSequence getPageTitle(int position) {
		// Upper-cases using the device's default locale.
		return mCategoryModels.get(position).getName().toUpperCase();
	}

	@Override
	public int getCount() {
		// A null category list yields zero pages.
		return mCategoryModels == null ? 0 : mCategoryModels.size();
	}

}
