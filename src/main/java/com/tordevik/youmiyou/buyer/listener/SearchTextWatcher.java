/*
 * Shows SearchActivity's clear icon while its search box holds text and hides it when the box is
 * empty. The activity's edtSearchText and clearIcon fields are read again on every callback, and
 * onTextChanged and afterTextChanged both apply the same check.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tordevik.youmiyou.buyer.activity.SearchActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

public class SearchTextWatcher implements TextWatcher {

	private SearchActivity mSearch;
	public SearchTextWatcher(SearchActivity mSearch){
		this.mSearch = mSearch;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = mSearch.edtSearchText.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mSearch.clearIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the icon from the layout rather than only hiding it.
			mSearch.clearIcon.setVisibility(View.GONE);
		}
			
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = mSearch.edtSearchText.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mSearch.clearIcon.setVisibility(View.VISIBLE);
		} else {
			mSearch.clearIcon.setVisibility(View.GONE);
		}
	}

}
