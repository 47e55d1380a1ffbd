/*
 * Shows one selectable row in a shop picker: the shop name, an optional distance from the user's
 * position, a check icon and a divider line. initView inflates view_select_shop_item and caches
 * the children. The setters then change those children, and clicks are routed to the inner row
 * layout.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.DistanceUtil;

/**
 * 选择商铺视图
 */
@SuppressLint("NewApi")
public class SelectShopItemView extends LinearLayout {
    private Context mContext;
    private TextView mTvName;
    private TextView mTvDistance;
    private ImageView mIvSelected;
    private LinearLayout mLayout;
    private ImageView mIvLine;

    public SelectShopItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public SelectShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SelectShopItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        this.removeAllViews();

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_shop_item, null);

        this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvName = (TextView) this.findViewById(R.id.tv_popup_item_name);
        mTvDistance = (TextView) this.findViewById(R.id.tv_popup_item_distance);
        mLayout = (LinearLayout) this.findViewById(R.id.ll_popup_item);
        mIvSelected = (ImageView) this.findViewById(R.id.iv_popup_item_selected);
        mIvLine = (ImageView) this.findViewById(R.id.iv_popup_item_line);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    /**
     * Distance is computed only when both the given latitude and longitude are zero or more; a
     * negative value skips it and leaves the earlier distance text. DistanceUtil takes longitude
     * before latitude for both points.
     */
    public void setData(ShopModel model, String shopId, double latitude, double longitude) {

        if(model.getId().equals(shopId)) {
            mTvName.setText(model.getShopName());
        } else {
            mTvName.setText(model.getShopName());
        }

        if(latitude >= 0 && longitude >= 0) {
            double lng2 = model.getLongitude();
            double lat2 = model.getLatitude();
            String distance = DistanceUtil.getDistance(longitude, latitude, lng2, lat2);
            // Wrapped in full-width parentheses, so a distance string d shows as （d）.
            mTvDistance.setText("（" + distance + "）");
        }
    }

    /**
     * Overrides View.setSelected without calling super, so the view's own selected state is not
     * changed. true turns name and distance green and shows the check icon; false changes nothing
     * here.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected) {
            mTvName.setTextColor(getResources().getColor(R.color.green));
            mTvDistance.setTextColor(getResources().getColor(R.color.green));
            mIvSelected.setVisibility(View.VISIBLE);
        }
    }

    public void setLineShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden line takes no space in the row.
        mIvLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDistance(String distance) {
        mTvDistance.setText(distance);
    }

    /**
     * Replaces the inherited click target: the listener lands on the inner ll_popup_item layout,
     * not on this view itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        mLayout.setOnClickListener(clickListener);
    }

}
