/*
 * Shows the current shop's name, business hours with a home-delivery note, minimum order price and
 * delivery time. onCreateView inflates the layout and binds the text views to fields;
 * onActivityCreated, which the fragment lifecycle runs after onCreateView, reads the shop through
 * the application's main fragment and fills the views through setData, so setData depends on those
 * views already being bound. If that shop is null, the views keep what the layout gives them.
 * updateLabels rebuilds a row of order labels, each opening RunningOrderActivity.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.view.OrderLabelView;

/**
 * 商店Fragment
 */
public class ShopFragment extends Fragment {

    // 订单标签栏
    private LinearLayout mLayoutLabels;

    // 商店信息
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvSendPrice;
    private TextView mTvDuration;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the dealer returned at the end of this chain is null-checked; when it is null,
        // setData is skipped.
        ShopModel shopModel = YoumiyouApplication.getMainFragment().getCurrentShopModel().getDealer();
        if (shopModel != null) {
            setData(shopModel);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, null);
        mLayoutLabels = (LinearLayout) view.findViewById(R.id.ll_shop_order_labels);

        mTvName = (TextView) view.findViewById(R.id.tv_shop_name);
        mTvDuration = (TextView) view.findViewById(R.id.tv_shop_duration);
        mTvSendPrice = (TextView) view.findViewById(R.id.tv_shop_send_price);
        mTvTime = (TextView) view.findViewById(R.id.tv_shop_time);
        return view;
    }

    private void setData(ShopModel shopModel) {
        mTvName.setText(shopModel.getShopName());
        // Joins start and end with a dash and appends the delivery note, so a start of 9:00 and an
        // end of 21:00 show as "9:00-21:00送货上门".
        mTvTime.setText(shopModel.getBusinessStart() + "-" + shopModel.getBusinessEnd() + "送货上门");
        // A base price of 20 shows as "20元起送".
        mTvSendPrice.setText(shopModel.getBasePrice() + "元起送");
        mTvDuration.setText(shopModel.getDeliveryTime());
    }

    private void updateLabels() {
        // Clearing first keeps repeated calls from stacking labels; the loop then adds exactly two
        // labels, each with its own listener that opens RunningOrderActivity from the host
        // activity.
        mLayoutLabels.removeAllViews();
        for (int i = 0; i < 2; i++) {
            OrderLabelView orderLabelView = new OrderLabelView(getActivity());
            orderLabelView.setOnclickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RunningOrderActivity.class);
                    startActivity(intent);
                }
            });
            mLayoutLabels.addView(orderLabelView);
        }
    }
}
