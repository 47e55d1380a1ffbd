/*
 * Shows shelf categories as tabs over a ViewPager. onCreate takes the category list from the main
 * fragment held by YoumiyouApplication. onCreateView inflates through a StyledIndicators-themed
 * inflater, hands the pager to ViewPagerLayout and binds the TabPageIndicator to the same pager.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.view.ViewPagerLayout;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ShelfFragment extends Fragment{
    private List<CategoriesModel> mList;
    private TabPageIndicator mIndicator;
    private ViewPagerLayout mPagerLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the main fragment to be registered with YoumiyouApplication before this
        // fragment is created; the list is read once here and not refreshed.
        mList = YoumiyouApplication.getMainFragment().getShopCategories();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the activity in the StyledIndicators theme so that views inflated through
        // localInflater, including the tab indicator, take that theme's attributes while the
        // activity's own theme stays unchanged.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_shelf, null);

        mPagerLayout = (ViewPagerLayout) view.findViewById(R.id.vpl_shelf);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_shelf);
        // ViewPagerLayout is given the inner pager that lives inside it.
        mPagerLayout.setChildViewpager(mViewPager);
        mIndicator = (TabPageIndicator) view.findViewById(R.id.tab_shelf);
        mIndicator.setViewPager(mViewPager);
        return view;
    }


}
