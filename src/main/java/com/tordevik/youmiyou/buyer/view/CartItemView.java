/*
 * Shows one cart product row with image, name, price and amount. The row has either plus/minus
 * controls that edit a local count or a read-only "x" count. initView picks which one is visible
 * from canChange, so only the constructor that takes canChange can make a read-only row; the XML
 * constructors keep it editable. setData loads a product and resets the count, and each button tap
 * reports the new count to GoodNumChangeListener, which must be set before any tap.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

@SuppressLint("NewApi")
public class CartItemView extends LinearLayout {
	private ImageView mIvPic;
	private TextView mTvName;
	private TextView mTvPrice;
	private ImageView mIvMinus;
	private ImageView mIvPlus;
	private TextView mTvNum;
	private LinearLayout mLayoutChangeNum;
	private TextView mTvBuyCount;
	private ImageView line;

	private int goodNum;
	/**
	 * Must be assigned before initView runs, since initView reads it once to choose the controls.
	 */
	private boolean canChange = true;
	
	private Context mContext;
	
	public CartItemView(Context context, boolean canChange) {
		super(context);
		mContext = context;
		this.canChange = canChange;
		initView();
	}

	public CartItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public CartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		removeAllViews();
		addView(LayoutInflater.from(mContext).inflate(R.layout.view_cart_item, null),
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mIvPic = (ImageView) findViewById(R.id.iv_cart_item);
		mTvName = (TextView) findViewById(R.id.tv_cart_item_name);
		mTvPrice = (TextView) findViewById(R.id.tv_cart_item_price);
		mIvMinus = (ImageView) findViewById(R.id.iv_cart_item_minus);
		line = (ImageView) findViewById(R.id.line);

		// mTvNum is looked up further down; this works because a click can only happen after
		// initView finishes.
		mIvMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below zero; a tap at zero does nothing and sends no
				// change.
				if (goodNum > 0) {
					goodNum--;
					mTvNum.setText(Integer.toString(goodNum));
					mNumChangeListener.change(goodNum);
				}
			}
		});

		mIvPlus = (ImageView) findViewById(R.id.iv_cart_item_plus);
		mIvPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound is applied here.
				goodNum++;
				mTvNum.setText(Integer.toString(goodNum));
				mNumChangeListener.change(goodNum);
			}
		});

		mTvNum = (TextView) findViewById(R.id.tv_cart_item_num);
		mLayoutChangeNum = (LinearLayout) findViewById(R.id.ll_cart_item_change_num);
		mTvBuyCount = (TextView) findViewById(R.id.tv_cart_item_buy_count);

		mLayoutChangeNum.setVisibility(canChange?View.VISIBLE:View.GONE);
		mTvBuyCount.setVisibility(canChange?View.GONE:View.VISIBLE);

	}

	private void showAsCoupon(boolean isCoupon) {
		mIvMinus.setVisibility(isCoupon ? View.INVISIBLE : View.VISIBLE);
		mIvPlus.setVisibility(isCoupon ? View.INVISIBLE : View.VISIBLE);
	}

	public void setData(ProductModel good, boolean isCoupon, boolean isLast,boolean isOffLine) {
		// Always called with false, so both buttons are reset to visible whatever isCoupon is.
		showAsCoupon(false);

		goodNum = good.getAmount();

		mTvName.setText(good.getName());
		// Coupon rows show the price with a minus sign after the currency sign, using the offline
		// price when isOffLine is set.
		if(isCoupon){
			if (isOffLine) {
				mTvPrice.setText("\u00a5-"+good.getPriceOffline());
			} else {
				mTvPrice.setText("\u00a5-"+good.getPrice());
			}
		}else{
			mTvPrice.setText("\u00a5"+good.getPrice());
		}
		
		mTvNum.setText(Integer.toString(goodNum));
		// The last row hides its divider.
		if(isLast){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}

		AppSetting.getImageLoader().displayImage(
				ImageUtil.getPicUrl(good.getImg()), mIvPic);
		// Shown instead of the controls when the row cannot change.
		mTvBuyCount.setText("x"+good.getAmount());
	}
	private GoodNumChangeListener mNumChangeListener;
	public void setGoodNumChangeListener(GoodNumChangeListener l) {
		mNumChangeListener = l;
	}
	public interface GoodNumChangeListener {
		void change(int goodNum);
	}
}
