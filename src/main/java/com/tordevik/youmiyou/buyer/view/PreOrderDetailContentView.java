/*
 * Shows one pre-order description entry: a title plus either a text line or an image stretched to
 * screen width. initView inflates item_pre_order_detail and caches the title and the content
 * container. setData then appends a child to that container, and for an image this happens only
 * after an asynchronous load completes.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.PreOrderDetailModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

/**
 * 预订单详情内容视图
 */

public class PreOrderDetailContentView extends LinearLayout {

    private Context mContext;

    private TextView mTvTitle;
    private LinearLayout mLayoutContent;

    @SuppressLint("NewApi")
    public PreOrderDetailContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public PreOrderDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public PreOrderDetailContentView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        this.removeAllViews();

        // As in the other item views, inflating without a parent means the sizing comes from the
        // addView call that follows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pre_order_detail, null);

        this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mTvTitle = (TextView) findViewById(R.id.tv_pre_order_item_title);
        mLayoutContent = (LinearLayout) findViewById(R.id.ll_pre_order_item_content);

    }

    /**
     * Text takes priority: the image URL is used only when the value is null or empty, and nothing
     * is added when both are. Children are appended, not replaced, so each call adds another entry
     * under the same title.
     */
    public void setData(final PreOrderDetailModel.DescribeDetailModel describeDetailModel) {

        mTvTitle.setText(describeDetailModel.getName());
        if(describeDetailModel.getValue() != null && describeDetailModel.getValue().length() > 0) {//先显示文字
            TextView mTvText = new TextView(mContext);
            mTvText.setTextColor(getResources().getColor(R.color.text_color_gray_dark));
            mTvText.setText(describeDetailModel.getValue());
            mLayoutContent.addView(mTvText);
        } else {//再显示图片
            if(describeDetailModel.getImg() != null && describeDetailModel.getImg().length() > 0) {

                // The image is fetched once through loadImage to learn its pixel size; then
                // displayImage loads the same formatted URL into the new ImageView with the app's
                // shared options.
                AppSetting.getImageLoader().loadImage(ImageUtil.formatPicUrl(describeDetailModel.getImg()), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    // Failures and cancellations add nothing, so the entry keeps only its title.
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageView mIvPic = new ImageView(mContext);
                        int mPicWidth = bitmap.getWidth();//获取创建的位图的宽高
                        int mPicHeight = bitmap.getHeight();
                        // Casts the view's context to Activity, so this view must be created with
                        // an Activity context.
                        int screenWidth = ImageUtil.getScreenWidth((Activity) mContext);
                        // Keeps the aspect ratio at full screen width, multiplying before dividing
                        // to keep integer precision: a 600 by 400 bitmap on a 1080-pixel screen
                        // gets height 400 * 1080 / 600 = 720.
                        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, mPicHeight * screenWidth / mPicWidth);
                        mIvPic.setLayoutParams(rl);
                        // FIT_XY fills exactly the computed box, which already has the bitmap's
                        // ratio, so the picture is not distorted.
                        mIvPic.setScaleType(ImageView.ScaleType.FIT_XY);
                        AppSetting.getImageLoader().displayImage(ImageUtil.formatPicUrl(describeDetailModel.getImg()), mIvPic, YoumiyouApplication.options);

                        mLayoutContent.addView(mIvPic);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

            }
        }
    }

}
