/*
 * Backs a list where the buyer picks one coupon-like ProductModel, or a row offering no coupon.
 * getView inflates item_choose_coupon once per recycled view and reads its CouponHolder back from
 * the view tag. It then either shows the none text for an item whose id is "-1", or fills name,
 * note, price and check state. Taps reach the listener set through setOnItemClickListener as a row
 * position, or as -1 when the choice is cleared; both handlers call that listener directly, so it
 * must be set before any tap.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.PriceUtil;

import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter{
	private Context mContext;
	private List<ProductModel> mList;
	private OnItemClickListener mItemClickListener;
	
	public ChooseCouponAdapter(Context context,List<ProductModel> list) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_coupon, null);
			// The holder stores itself as the view's tag in its constructor, so the result need
			// not be kept; the next line reads it back.
			new CouponHolder(convertView);
		}
		final CouponHolder holder = (CouponHolder) convertView.getTag();
		final ProductModel itemModel = mList.get(position);
		// An item with id "-1" acts as the no-coupon row: the coupon layout is hidden, and tapping
		// the text reports -1.
		if (itemModel.getId().equals("-1")) {
			holder.mLayout.setVisibility(View.GONE);
			holder.mTvNone.setVisibility(View.VISIBLE);
			holder.mTvNone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mItemClickListener.click(-1);
				}
			});
		}else {
			holder.mLayout.setVisibility(View.VISIBLE);
			holder.mTvNone.setVisibility(View.GONE);
			holder.mTvName.setText(itemModel.getName());
			holder.mTvUse.setText(itemModel.getNote());
			String priceStr;
			// Use type 30 shows the discount formatted by PriceUtil.getShowDiscount with one
			// suffix; every other type shows the raw price with another suffix.
			if (itemModel.getUseType() == 30) {
				priceStr = PriceUtil.getShowDiscount(itemModel.getDiscount())+"折";
			}else {
				priceStr = itemModel.getPrice()+"元";
			}
			holder.mTvPrice.setText(priceStr);
			// The box is set from the model on every bind, because a recycled view may carry the
			// previous item's state.
			holder.mCheckBox.setChecked(itemModel.isChecked());
			holder.mLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping toggles the model and the box together; unchecking reports -1 and
					// checking reports this row's position. Other items' checked flags are left as
					// they are.
					if (itemModel.isChecked()) {
						itemModel.setChecked(false);
						holder.mCheckBox.setChecked(false);
						mItemClickListener.click(-1);
					}else {
						itemModel.setChecked(true);
						holder.mCheckBox.setChecked(true);
						mItemClickListener.click(position);
					}
				}
			});
		}
		return convertView;
	}
	
	private class CouponHolder{
		CheckBox mCheckBox;
		TextView mTvPrice,mTvName,mTvUse,mTvNone;
		LinearLayout mLayout;
		
		public CouponHolder(View view) {
			mTvName = (TextView) view.findViewById(R.id.tv_choose_coupon_item_name);
			mTvNone = (TextView) view.findViewById(R.id.tv_choose_coupon_none);
			mTvUse = (TextView) view.findViewById(R.id.tv_choose_coupon_item_use);
			mTvPrice = (TextView) view.findViewById(R.id.tv_choose_coupon_item_price);
			mCheckBox = (CheckBox) view.findViewById(R.id.cb_choose_coupon_item);
			mLayout = (LinearLayout) view.findViewById(R.id.ll_choose_coupon_item);
			view.setTag(this);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}
	
	public interface OnItemClickListener{
		void click(int position);
	}

}
