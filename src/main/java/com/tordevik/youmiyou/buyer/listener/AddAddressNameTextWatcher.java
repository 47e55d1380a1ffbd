/*
 * Shows the name field's clear button while edtName holds text and hides it when the field is
 * empty. The same check runs in onTextChanged and again in afterTextChanged, reading the
 * activity's fields each time rather than the callback's arguments.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tordevik.youmiyou.buyer.activity.AddAddressActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

public class AddAddressNameTextWatcher implements TextWatcher {

	private AddAddressActivity mHome;
	public AddAddressNameTextWatcher(AddAddressActivity mHome ){
		this.mHome = mHome;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = mHome.edtName.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearName.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes up no layout space.
			mHome.clearName.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = mHome.edtName.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearName.setVisibility(View.VISIBLE);
		} else {
			mHome.clearName.setVisibility(View.GONE);
		}
	}

}
