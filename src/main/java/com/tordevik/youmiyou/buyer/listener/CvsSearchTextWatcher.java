/*
 * Shows the search box's clear icon while the box holds text and hides it when the box is empty,
 * for either of two activity types. Each constructor copies the activity's edtSearchText and
 * clearIcon into a SearchViews pair, so the callbacks do not depend on which activity owns them.
 * Both callbacks run the same check on every edit.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tordevik.youmiyou.buyer.activity.AddCvsActivity;
import com.tordevik.youmiyou.buyer.activity.ChooseCvsActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

public class CvsSearchTextWatcher implements TextWatcher {

	private SearchViews mSearch;
	public CvsSearchTextWatcher(AddCvsActivity activity){
		// The views are captured once here, so the activity must assign both fields before it
		// constructs the watcher; a later reassignment is not seen.
		this.mSearch = new SearchViews(activity.edtSearchText, activity.clearIcon);
	}

	public CvsSearchTextWatcher(ChooseCvsActivity activity){
		this.mSearch = new SearchViews(activity.edtSearchText, activity.clearIcon);
	}

	/**
	 * The search box and clear icon of the screen that owns this watcher.
	 */
	private static class SearchViews {
		final EditText edtSearchText;
		final View clearIcon;

		SearchViews(EditText edtSearchText, View clearIcon) {
			this.edtSearchText = edtSearchText;
			this.clearIcon = clearIcon;
		}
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
