/*
 * Renders the buyer's coupon list, coloring each row by its state and formatting its value.
 * getView picks a state in a fixed order: used, then expired, then available, so a coupon that is
 * both used and expired shows as used. Among available coupons, use type 30 is drawn green and may
 * be marked as exceeding, while other types are drawn orange. The value text is then rebuilt from
 * spans, and the note, name and validity text are copied from the model. The adapter sets no click
 * handling.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.CouponItemModel;
import com.tordevik.youmiyou.buyer.util.PriceUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class CouponItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<CouponItemModel> mList;
	
	public CouponItemAdapter(Context context,List<CouponItemModel> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
			holder = new CouponHolder(convertView);
		}
		holder = (CouponHolder) convertView.getTag();
		CouponItemModel itemModel = mList.get(position);
		// Used and expired coupons share the gray strip and gray text, and differ only in the
		// status image.
		if (itemModel.isUsed()) {
			//已使用
			holder.mIvColor.setImageResource(R.color.gray_line);
			holder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mIvStatus.setImageResource(R.drawable.coupon_used);
		}else if (itemModel.isExpired()) {
			//已过期
			holder.mIvColor.setImageResource(R.color.gray_line);
			holder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mIvStatus.setImageResource(R.drawable.coupon_out_date);
		}else {
			if (itemModel.getUseType() == 30) {
				holder.mIvColor.setImageResource(R.color.green);
				// Only use type 30 checks isExceeding; an available coupon of any other type
				// always gets the good status image.
				if (itemModel.isExceeding()) {
					//超过
					holder.mIvStatus.setImageResource(R.drawable.icon_coupon_out_price);
					holder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
				}else {//可用
					holder.mIvStatus.setImageResource(R.drawable.coupon_good);
					holder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.green));
				}
				
			}else {
				holder.mIvColor.setImageResource(R.color.orange);
				holder.mIvStatus.setImageResource(R.drawable.coupon_good);
				holder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.orange));
			}
			holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_dark));
		}
		// The text is cleared first because the value is built from append calls; a recycled view
		// would otherwise keep the previous row's text and add to it.
		holder.mTvPrice.setText("");
		// For use type 30 the text is the discount string followed by a one-character suffix;
		// otherwise a currency sign comes first and the price from PriceUtil.getClearPrice follows
		// it.
		if (itemModel.getUseType() == 30) {
			String discount = PriceUtil.getShowDiscount(itemModel.getDiscount());
			holder.mTvPrice.append(discount);
			SpannableString ss = new SpannableString("折");
			// The span covers the single character, range 0 to 1, and sets it to font_size_middle
			// pixels, so only the suffix or sign differs in size from the number.
			ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.font_size_middle)), 0, 
					1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTvPrice.append(ss);
		}else {
			SpannableString ss =  new SpannableString("￥");
			ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.font_size_middle)), 0, 
					1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTvPrice.append(ss);
			String price = PriceUtil.getClearPrice(itemModel.getPrice());
			holder.mTvPrice.append(price);
			
		}
		holder.mTvUse.setText(itemModel.getNote());
		holder.mTvName.setText(itemModel.getName());
		holder.mTvTime.setText(itemModel.getValidBefore());
		return convertView;
	}
	
	private class CouponHolder{
		ImageView mIvColor,mIvStatus;
		TextView mTvPrice,mTvName,mTvUse,mTvTime;
		
		public CouponHolder(View view) {
			mIvColor = (ImageView) view.findViewById(R.id.iv_coupon_item_color);
			mTvPrice = (TextView) view.findViewById(R.id.tv_coupon_item_price);
			mTvName = (TextView) view.findViewById(R.id.tv_coupon_item_name);
			mTvTime = (TextView) view.findViewById(R.id.tv_coupon_item_time);
			mTvUse = (TextView) view.findViewById(R.id.tv_coupon_item_use);
			mIvStatus = (ImageView) view.findViewById(R.id.iv_coupon_item_status);
			view.setTag(this);
		}
	}

}
