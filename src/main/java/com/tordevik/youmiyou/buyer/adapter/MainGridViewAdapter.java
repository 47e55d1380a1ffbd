/*
 * Binds a flat list of products to grid cells, each a third of the width from UtlsTools.getwidth.
 * Each cell shows the image, name and price, plus the amount when the current shop cart holds the
 * product with a positive amount. getView builds a ViewHolder once per inflated cell and reads it
 * back from the view tag on recycled cells. Taps pass the row position to the listener given
 * through setOnItemClickLitener. That listener must be set before any cell is tapped, because the
 * click handler calls it directly.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter {
	private int itemWidth;
	private Context mContext;
	
	private OnItemClickLitener mItemClickLitener;
	List<ProductModel> productModels;
	
	public MainGridViewAdapter(List<ProductModel> productModels, Context context){
		this.productModels = productModels;
		mContext = context;
		
		// Integer division, so a width of 1000 gives 333 per cell.
		itemWidth = UtlsTools.getwidth(mContext) / 3;
	}

	@Override
	public int getCount() {
		return productModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers must resolve a position against the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good, null);
			// The constructor stores itself as the view's tag, so the new holder needs no
			// variable; getTag below reads it for both fresh and recycled cells.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		ProductModel model = productModels.get(position);
		AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(model.getImg()), holder.mIvGood, YoumiyouApplication.options);
		holder.mTvName.setText(model.getName());
		// Price gets the yuan sign in front, e.g. 12.5 shows as "￥12.5".
		holder.mTvPrice.setText("￥" + model.getPrice());
		
		// Copies the cart amount into the model as a side effect. If no cart entry matches, mTvNum
		// stays hidden.
		holder.mTvNum.setVisibility(View.GONE);
		// Scans the cart in order and matches ids with equals; the first match wins. A matching
		// entry with amount 0 keeps the badge hidden but still writes 0 into the model.
		for(ProductModel productModel : CartCache.getCurrentShopCart().getProducts()){
			if(productModel.getId().equals(model.getId())){
				holder.mTvNum.setVisibility(productModel.getAmount() > 0 ? View.VISIBLE : View.GONE);
				int amount = productModel.getAmount();
				model.setAmount(amount);
				holder.mTvNum.setText(Integer.toString(amount));
				break;
			}
		}
		
		// Tags the cell as "<position>;1", e.g. "4;1"; the click below uses the captured position
		// rather than reading this tag.
		holder.itemView.setTag(position + ";" + 1);
		holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// A new listener is set on every bind, so a recycled cell reports its current position and
		// not the one it was first built for.
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemClickLitener.click(position);
			}
		});
		return convertView;
	}
	
	public void setOnItemClickLitener(OnItemClickLitener itemClickLitener) {
		mItemClickLitener = itemClickLitener;
	}

	public interface OnItemClickLitener {
		void click(int position);
	}
	
	private class ViewHolder{
		RelativeLayout itemView;
		ImageView mIvGood;
		TextView mTvName;
		TextView mTvPrice;
		TextView mTvNum;
		
		public ViewHolder(View view){
			itemView = (RelativeLayout) view.findViewById(R.id.item_good);
			mIvGood = (ImageView) view.findViewById(R.id.iv_good_item);
			mTvName = (TextView) view.findViewById(R.id.tv_good_item_name);
			mTvPrice = (TextView) view.findViewById(R.id.tv_good_item_price);
			mTvNum = (TextView) view.findViewById(R.id.tv_good_item_num);
			view.setTag(this);
		}
	}
}
