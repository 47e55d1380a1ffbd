/*
 * Builds a compact order row: setData turns an OrderModel's numeric status into an icon or a
 * countdown ring, plus a coloured status text and a content line taken from the title or the
 * product names. Each constructor runs initView, which inflates view_order_label into this layout
 * and caches its child views. setData and setOnclickListener then work only on those cached
 * children, so they rely on initView having run first.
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
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import java.util.List;

/**
 * 订单标签视图
 */

@SuppressLint("NewApi")
public class OrderLabelView extends LinearLayout {

    private Context mContext;
    private TextView mTvContent;
    private TextView mTvStatus;
    private LinearLayout mLayout;
    private ImageView mIvStatus;
    private RoundProgressBar mPbStatus;

    public OrderLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public OrderLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public OrderLabelView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Ensures the inflated layout becomes this view's only child.
        this.removeAllViews();

        // Inflated without a parent, so the layout root's own size params are dropped; the addView
        // call below gives it full width and content height instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_label, null);

        this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvContent = (TextView) this.findViewById(R.id.tv_order_label_content);
        mTvStatus = (TextView) this.findViewById(R.id.tv_order_label_status);
        mLayout = (LinearLayout) this.findViewById(R.id.ll_order_label);
        mIvStatus = (ImageView) this.findViewById(R.id.iv_order_label_status);
        mPbStatus = (RoundProgressBar) this.findViewById(R.id.pb_order_label_status);
    }

    /**
     * Maps the order's numeric status to icon, text and colour; a status with no case leaves
     * whatever a previous call set, so reused views keep stale labels. The icon shows and the
     * progress bar hides unless case 100 picks the countdown.
     */
    public void setData(OrderModel orderModel) {

        mPbStatus.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        switch (orderModel.getStatus()) {
            case 120:
                mIvStatus.setImageResource(R.drawable.order_status_done_small);
                mTvStatus.setText(getResources().getString(R.string.order_status_receive));
                mTvStatus.setTextColor(getResources().getColor(R.color.green));
                break;
            // Statuses 40 and 60 render identically, with the waiting-for-pay icon, text and
            // colour.
            case 40:
                mIvStatus.setImageResource(R.drawable.order_status_waiting_pay_small);
                mTvStatus.setText(getResources().getString(R.string.order_status_waiting_for_pay));
                mTvStatus.setTextColor(getResources().getColor(R.color.wait_for_pay_color));
                break;
            case 60:
                mIvStatus.setImageResource(R.drawable.order_status_waiting_pay_small);
                mTvStatus.setText(getResources().getString(R.string.order_status_waiting_for_pay));
                mTvStatus.setTextColor(getResources().getColor(R.color.wait_for_pay_color));
                break;
            case 0:
                mIvStatus.setImageResource(R.drawable.order_status_cancel);
                mTvStatus.setText(getResources().getString(R.string.cancel_order_auto));
                mTvStatus.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                break;
            case 80:
                mIvStatus.setImageResource(R.drawable.order_status_wait_small);
                mTvStatus.setText(getResources().getString(R.string.order_status_waiting));
                mTvStatus.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 20:
                mIvStatus.setImageResource(R.drawable.order_status_fail_small);
                mTvStatus.setText(getResources().getString(R.string.order_status_no_accept));
                mTvStatus.setTextColor(getResources().getColor(R.color.red));
                break;

            case 100:
                long countDown = orderModel.getCountDown();
                if(countDown <= 60 * 60 && countDown > 0) {//配送中且剩余时间在1小时以内时显示倒计时进度，否则只显示配送中图标
                    mPbStatus.setVisibility(View.VISIBLE);
                    mIvStatus.setVisibility(View.GONE);
                    // countDown is in seconds (the bound is 60*60). Integer division turns it into
                    // whole minutes left, and progress counts the minutes elapsed of the last
                    // hour: 1500 gives 1500/60 = 25, so progress 35; 3600 gives 0; 59 gives 60.
                    mPbStatus.setProgress((int) (60 - countDown/60));
                } else {
                    mIvStatus.setImageResource(R.drawable.order_status_running_small);
                }
                mTvStatus.setText(getResources().getString(R.string.order_status_running));
                mTvStatus.setTextColor(getResources().getColor(R.color.orange));
                break;
        }

        // A non-empty title wins, and product names are used only when the title is null or empty.
        String title = orderModel.getTitle();

        if(title != null && title.length() > 0) {
            mTvContent.setText(title);//先显示标题
        } else {

            List<ProductModel> mProductModels = orderModel.getProducts();

            String content = "";//订单中包含的产品名称
            if (mProductModels != null && mProductModels.size() > 0) {

                for (ProductModel productModel : mProductModels) {
                    // Each name gets a leading full-width comma, so products A and B build "，A，B".
                    content = content + "，" + productModel.getName();
                }

                // Drops the single leading comma to give "A，B". With no title and no products the
                // content text keeps whatever it showed before.
                mTvContent.setText(content.substring(1, content.length()));
            }
        }
    }

    /**
     * Spelled differently from View.setOnClickListener, so it does not override it; the listener
     * goes on the inner ll_order_label layout, not on this view.
     */
    public void setOnclickListener(View.OnClickListener clickListener) {
        mLayout.setOnClickListener(clickListener);
    }
}
