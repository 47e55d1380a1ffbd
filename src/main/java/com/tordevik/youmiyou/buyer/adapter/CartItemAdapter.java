/*
 * Shows product rows with picture, name, a "¥"-prefixed price, an amount, and minus/plus buttons.
 * Each row starts from the amount of the product with the same id in cartProducts, if one exists,
 * and copies it into the row's model, so editing begins from the earlier cart counts. A click
 * updates the row's text and the model's amount in place, without notifyDataSetChanged, and then
 * passes the model to ItemNumChangeListener. That listener must be set before any click.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

public class CartItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductModel> mList;
	/**
	 * Products already in the cart, matched to rows by id to seed the amounts shown.
	 */
	private List<ProductModel> cartProducts; //在编辑购物车的时候使用,显示之前购物车的数量
	private ItemNumChangeListener mChangeListener;

	public CartItemAdapter(Context context, List<ProductModel> list,
			List<ProductModel> products) {
		mContext = context;
		this.mList = list;
		this.cartProducts = products;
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_cart_item, null);
			holder = new Holder();
			holder.mIvMinus = (ImageView) convertView
					.findViewById(R.id.iv_cart_item_minus);
			holder.mIvPic = (ImageView) convertView
					.findViewById(R.id.iv_cart_item);
			holder.mIvPlus = (ImageView) convertView
					.findViewById(R.id.iv_cart_item_plus);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_cart_item_name);
			holder.mTvNum = (TextView) convertView
					.findViewById(R.id.tv_cart_item_num);
			holder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_cart_item_price);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_cart_item_change_num);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final ProductModel model = mList.get(position);

		// The divider is hidden only on the last row, and only when there are more than 5 rows.
		// With 6 rows, position 5 hides it; with 5 rows, all five show it.
		if (position == getCount() - 1 && getCount() > 5) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.mLayout.setVisibility(View.VISIBLE);
		holder.mTvName.setText(model.getName());
		holder.mTvPrice.setText("¥" + model.getPrice());
		holder.mTvNum.setText(Integer.toString(model.getAmount()));

		// Runs on every bind, so a model whose id is in cartProducts takes that amount again each
		// time its row is drawn. If several entries match, the last one wins. getId() must be
		// non-null.
		for(int i = 0 ;i < cartProducts.size();i++ ){
			if (model.getId().equals(cartProducts.get(i).getId())) {
				holder.mTvNum.setText(Integer.toString(cartProducts.get(i).getAmount()));
				model.setAmount(cartProducts.get(i).getAmount());
			}
		}

		AppSetting.getImageLoader().displayImage(
				ImageUtil.getPicUrl(model.getImg()), holder.mIvPic,
				YoumiyouApplication.options);
		// A final copy so the click listeners update this row's count text directly, since no
		// redraw is requested.
		final Holder holderCopy = holder;
		holder.mIvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = model.getAmount();
				// The amount stops at 0. A click at 0 changes nothing and does not notify the
				// listener.
				if (num > 0) {
					num--;
					holderCopy.mTvNum.setText(Integer.toString(num));
					model.setAmount(num);
					mChangeListener.change(model);
				}
			}
		});
		holder.mIvPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = model.getAmount();
				// There is no upper limit. The new amount is shown, stored on the model and passed
				// to the listener.
				num++;
				holderCopy.mTvNum.setText(Integer.toString(num));
				model.setAmount(num);
				mChangeListener.change(model);
			}
		});

		return convertView;
	}

	/**
	 * 改变购物车中数目时的监听
	 */
	public void setItemNumChangeListener(ItemNumChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}

	public interface ItemNumChangeListener {
		void change(ProductModel model);
	}

	private class Holder {
		ImageView mIvPic;
		TextView mTvName;
		TextView mTvPrice;
		ImageView mIvMinus;
		ImageView mIvPlus;
		TextView mTvNum;
		LinearLayout mLayout;
		ImageView line;
	}
}
