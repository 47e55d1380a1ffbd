/*
 * Inflates the search-result layout, finds its list view and stores the search text passed in the
 * arguments under SEARCH; nothing shown here puts rows into the list.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;

public class SearchResultFragment extends FrameFragment {
    /**
     * Tag naming this fragment, taken from its simple class name.
     */
    public static final String STACK = SearchResultFragment.class.getSimpleName();
    public static final String SEARCH = "search";
    private View view;
    private ListView lvSearch;
    private String search;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_result_cvs, null);
        lvSearch = (ListView) view.findViewById(R.id.lv_search);
        // Arguments must be set before the view is created; without them getArguments returns null
        // and this line throws.
        search = getArguments().getString(SEARCH);
        return view;
    }

    private void getNearbyShops() {

    }


    @Override
    public boolean isCleanStack() {
        return true;
    }
}
