/*
 * A top-category cell showing a category name and its picture. Each constructor inflates
 * view_top_classify into this view. setData fills in the name and asks the shared image loader to
 * put the picture into the image view.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.TopClassifyModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

/**
 * 顶部分类Item View
 */
public class TopClassifyView extends LinearLayout {
    private TextView mTvName;
    private ImageView mIvPic;

    private Context mContext;

    @SuppressLint("NewApi")
    public TopClassifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public TopClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopClassifyView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Removing children first leaves the inflated layout as the single child. Because it is
        // inflated with no root, its own root parameters are dropped, and it fills this view in
        // both directions.
        removeAllViews();
        addView(
                LayoutInflater.from(mContext).inflate(
                        R.layout.view_top_classify, null),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTvName = (TextView) findViewById(R.id.tv_classify);
        mIvPic = (ImageView) findViewById(R.id.iv_classify);
    }

    public void setData(TopClassifyModel model){
        mTvName.setText(model.getName());
        // ImageUtil.getPicUrl turns the model's img value into the URL that the loader displays,
        // using the app-wide display options.
        AppSetting.getImageLoader().displayImage(
                ImageUtil.getPicUrl(model.getImg()), mIvPic, YoumiyouApplication.options);
    }

}
