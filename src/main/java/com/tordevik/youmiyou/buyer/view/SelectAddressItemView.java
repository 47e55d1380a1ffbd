/*
 * A list row for choosing a delivery address. It inflates the item layout, fills name, phone and
 * address from a DeliveryAddressModel, and shows the check box and edit area. Clicks on the row
 * and on the edit area go to separate listeners. The row and edit layouts carry position strings
 * as tags, which a listener can read back with getTag.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;

/**
 * 选择收货地址列表的item
 */
@SuppressLint("NewApi")
public class SelectAddressItemView extends LinearLayout {
    private Context mContext;
    private TextView name;//收货人姓名
    private TextView phone;//电话
    private TextView address;//地址
    private LinearLayout edit;//编辑布局
    private LinearLayout item;//每条的item
    private CheckBox checked;//选择状态

    public SelectAddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public SelectAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SelectAddressItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Clearing first keeps the inflated layout as the only child. Inflating with a null root
        // drops the layout's own root parameters, so the match-width, wrap-height values passed to
        // addView apply.
        removeAllViews();
        addView(LayoutInflater.from(mContext).inflate(
                R.layout.item_delivery_addr, null), LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        item = (LinearLayout) findViewById(R.id.item);
        edit = (LinearLayout) findViewById(R.id.edit);
        checked = (CheckBox) findViewById(R.id.checked);
    }

    public void setValue(DeliveryAddressModel model) {
        name.setText(model.getName());
        phone.setText(model.getPhone());
        // Address and house number are joined with no separator; for example, "Main St" and "12"
        // give "Main St12".
        address.setText(model.getAddress()+""+model.getHouseNumber());
        address.setVisibility(View.VISIBLE);
        checked.setChecked(model.isChecked());
        edit.setVisibility(View.VISIBLE);
        checked.setVisibility(View.VISIBLE);
    }

    public void changeChecked(boolean isChecked) {
        checked.setChecked(isChecked);
    }

    public void setEditTag(String itemPosition) {
        edit.setTag(itemPosition);
    }

    public void setItemTag(String itemPosition) {
        item.setTag(itemPosition);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        item.setOnClickListener(l);
    }

    public void setEditOnClickListener(OnClickListener l) {
        edit.setOnClickListener(l);
    }

}
