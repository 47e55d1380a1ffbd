/*
 * Shows the house-number clear button while the activity's house-number field holds text, and
 * hides it otherwise. onTextChanged and afterTextChanged run the same check after each edit. They
 * read the field through the activity rather than using the text passed in.
 */
package com.tordevik.youmiyou.buyer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tordevik.youmiyou.buyer.activity.AddAddressActivity;
import com.tordevik.youmiyou.buyer.util.CheckUtil;

/**
 * 门牌号文本框改变时的监听器
 */
public class AddAddressHouseNumberTextWatcher implements TextWatcher {
    private AddAddressActivity mHome;

    public AddAddressHouseNumberTextWatcher(AddAddressActivity home) {
        mHome = home;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Appending an empty string turns the field's text into a String for
        // CheckUtil.checkNotNull. GONE takes the button out of the layout rather than only hiding
        // it.
        String houseNumber = mHome.edtHouseNumber.getText()+"";
        if (CheckUtil.checkNotNull(houseNumber)) {
            mHome.clearHouseNumber.setVisibility(View.VISIBLE);
        } else {
            mHome.clearHouseNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String houseNumber = mHome.edtHouseNumber.getText()+"";
        if (CheckUtil.checkNotNull(houseNumber)) {
            mHome.clearHouseNumber.setVisibility(View.VISIBLE);
        } else {
            mHome.clearHouseNumber.setVisibility(View.GONE);
        }
    }

}
