/*
 * Supplies the pages of a two-page pager, building a new fragment by reflection from the class at
 * the requested position: ShopFragment first, then ShelfFragment.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tordevik.youmiyou.buyer.fragment.ShelfFragment;
import com.tordevik.youmiyou.buyer.fragment.ShopFragment;

public class ShopFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The position passed to getItem indexes this array, so the order of entries is the order of
     * pages.
     */
    private Class[] fragments = {ShopFragment.class, ShelfFragment.class};

    public ShopFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @SuppressLint("NewApi")
    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        try {
            // newInstance needs a public no-argument constructor; if it throws, the stack trace is
            // printed and null is returned.
            f = (Fragment) fragments[position].newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public int getCount() {
        // Kept equal to fragments.length; a larger count would make getItem index past the end of
        // the array.
        return 2;
    }

}
