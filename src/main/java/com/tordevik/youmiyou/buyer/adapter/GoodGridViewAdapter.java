/*
 * Fills a goods grid and overlays the quantity each product already has in the cart. getView
 * builds the GoodHolder inline on first inflation and reads it from the tag afterwards. Products
 * with a null id become invisible placeholder cells, which still take up their grid slot. For real
 * products it copies the matching cart amount into the product model itself, so list items are
 * changed as a side effect of display.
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

public class GoodGridViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<ProductModel> mList;
	private List<ProductModel> cartProducts;

	public GoodGridViewAdapter(Context context, List<ProductModel> list,List<ProductModel> products) {
		super();
		this.mContext = context;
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
		GoodHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good, null);
			holder = new GoodHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.rl_good_item);
			holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_good_item);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_good_item_name);
			holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_good_item_num);
			holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_good_item_price);
			convertView.setTag(holder);
		}else {
			holder = (GoodHolder) convertView.getTag();
		}
		ProductModel productModel = mList.get(position);
		if (productModel.getId() != null) {
			holder.mLayout.setVisibility(View.VISIBLE);
			holder.mTvName.setText(productModel.getName());
			holder.mTvPrice.setText("¥"+productModel.getPrice());
			// The count is hidden and the default image is set before the cart scan, so a recycled
			// cell shows neither the earlier product's count nor its picture while the new image
			// loads.
			holder.mTvNum.setVisibility(View.GONE);
			holder.mIvPic.setImageResource(R.drawable.good_default);
			// Every cart entry is compared by id; if several match, the last one's amount wins.
			for(int i=0;i<cartProducts.size();i++){
				if(productModel.getId().equals(cartProducts.get(i).getId())){
					holder.mTvNum.setVisibility(View.VISIBLE);
					holder.mTvNum.setText(Integer.toString(cartProducts.get(i).getAmount()));
					productModel.setAmount(cartProducts.get(i).getAmount());
               }
			 }
			// The image URL is built by ImageUtil.getPicUrl and loaded with the application's
			// shared display options.
			AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(productModel.getImg()),
					holder.mIvPic,YoumiyouApplication.options);
		}else {
			holder.mLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class GoodHolder{
		LinearLayout mLayout;
		ImageView mIvPic;
		TextView mTvName,mTvNum,mTvPrice;
	}
}
