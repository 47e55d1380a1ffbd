/*
 * Shows the address field's clear button while the field holds text and hides it when the field is
 * empty. Both onTextChanged and afterTextChanged read edtAddress from the activity again and apply
 * the same check, so each edit sets the button twice with the same result.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tordevik.youmiyou.buyer.activity.AddAddressActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

public class AddAddressAddressTextWatcher implements TextWatcher {

	private AddAddressActivity mHome;
	public AddAddressAddressTextWatcher(AddAddressActivity mHome ){
		this.mHome = mHome;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = mHome.edtAddress.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearAddr.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes up no layout space.
			mHome.clearAddr.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = mHome.edtAddress.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearAddr.setVisibility(View.VISIBLE);
		} else {
			mHome.clearAddr.setVisibility(View.GONE);
		}
	}

}
