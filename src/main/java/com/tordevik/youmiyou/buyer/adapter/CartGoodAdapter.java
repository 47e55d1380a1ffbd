/*
 * Lists products with name, price, amount and minus/plus buttons. The buttons are shown only when
 * the model's isChange() is true. A click changes the amount directly on the ProductModel held in
 * the caller's list, redraws the rows, and passes that model to ItemNumChangeListener. The
 * listener is called on every change, so it must be set before the rows can be clicked.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

public class CartGoodAdapter extends BaseAdapter {
	private List<ProductModel> mList = new ArrayList<ProductModel>();
	private Context mContext;
	private ItemNumChangeListener mNumChangeListener;

	public CartGoodAdapter(Context context, List<ProductModel> list) {
		mContext = context;
		// The caller's list is kept by reference, which replaces the empty list from the field
		// initializer. Later changes to it show after notifyDataSetChanged.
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
		// The id is just the position, not a product id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductModel model = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_good, null);
			// The holder's constructor stores itself as the view's tag, which the next line reads
			// back for new and recycled rows alike.
			new CartGoodHolder(convertView);
		}
		CartGoodHolder holder = (CartGoodHolder) convertView.getTag();
		holder.mTvName.setText(model.getName());
		holder.mTvPrice.setText(model.getPrice());
		holder.mIvMinus.setVisibility(model.isChange() ? View.VISIBLE : View.INVISIBLE);
		holder.mIvPlus.setVisibility(model.isChange() ? View.VISIBLE : View.INVISIBLE);
		// Click listeners are set again on every bind because a recycled row may now show a
		// different model.
		holder.mIvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int amount = model.getAmount();
				// The amount never drops below 0. A click at 0 does nothing and does not notify
				// the listener.
				if(amount>0){
					amount--;
					model.setAmount(amount);
					notifyDataSetChanged();
					mNumChangeListener.change(model);
				}
			}
		});
		holder.mIvPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int amount = model.getAmount();
				// There is no upper limit. Each click adds 1, then redraws the rows and notifies
				// the listener.
				amount++;
				model.setAmount(amount);
				notifyDataSetChanged();
				mNumChangeListener.change(model);
			}
		});
		holder.mTvNum.setText(Integer.toString(model.getAmount()));

		return convertView;
	}
	public void setItemNumChangeListener(ItemNumChangeListener numChangeListener){
		this.mNumChangeListener = numChangeListener;
	}
	public interface ItemNumChangeListener{
		void change(ProductModel model);
	}

	private class CartGoodHolder {
		TextView mTvName;
		TextView mTvPrice;
		ImageView mIvMinus;
		ImageView mIvPlus;
		TextView mTvNum;

		public CartGoodHolder(View view) {
			mTvName = (TextView) view.findViewById(R.id.tv_cart_good_name);
			mTvPrice = (TextView) view.findViewById(R.id.tv_cart_good_price);
			mIvMinus = (ImageView) view.findViewById(R.id.iv_cart_good_minus);
			mIvPlus = (ImageView) view.findViewById(R.id.iv_cart_good_plus);
			mTvNum = (TextView) view.findViewById(R.id.tv_cart_good_num);
			view.setTag(this);
		}
	}

}
