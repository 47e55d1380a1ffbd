/*
 * Shows the phone field's clear button while edtPhone holds text and hides it when the field is
 * empty. onTextChanged and afterTextChanged each read the field from the activity and apply the
 * same check, so both calls reach the same visibility.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tordevik.youmiyou.buyer.activity.AddAddressActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

public class AddAddressPhoneTextWatcher implements TextWatcher {

	private AddAddressActivity mHome;
	public AddAddressPhoneTextWatcher(AddAddressActivity mHome ){
		this.mHome = mHome;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = mHome.edtPhone.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearPhone.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes up no layout space.
			mHome.clearPhone.setVisibility(View.GONE);	
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = mHome.edtPhone.getText() + "";
		if (CheckUtil.checkNotNull(str)) {
			mHome.clearPhone.setVisibility(View.VISIBLE);
		} else {
			mHome.clearPhone.setVisibility(View.GONE);
		}
	}

}
