/*
 * Shows one row per category: a title, a horizontal strip of product cells ending in a "more"
 * cell, and on the first row an optional banner pager of shop events. Product cells are inflated
 * fresh on every bind and carry a "row;index" tag. Their click handler parses that tag and passes
 * both numbers to the listener from setOnItemClick. The "more" cell and the title's more link both
 * report the row position to the listener from setOnMoreClickListener. Both listeners must be set
 * before the matching views are tapped. Closing the banner is stored in AppSharedPreference, so
 * later binds skip it.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.ActWebViewActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.model.EventItemModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import java.util.ArrayList;
import java.util.List;

public class MainListViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<CategoriesModel> mList;
	private LayoutInflater inflater;
	private int itemWidth;
	private OnMoreClickListener mOnMoreClickListener;
	private onItemClickListener itemListener;
	/**
	 * Source of the event banner list and of the dealer id sent to the event web page.
	 */
	private ShopHomeModel mShopModel;
	
	public MainListViewAdapter(Context context, ShopHomeModel shopModel, List<CategoriesModel> list){
		mContext = context;
		mShopModel = shopModel;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		
		// A third of the width from UtlsTools.getwidth, used for every product cell and the more
		// cell, so three cells fill the width.
		itemWidth = UtlsTools.getwidth(context) / 3;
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
		MainHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_listview, null);
			// The holder tags the view itself and wires the banner close button once per inflated
			// row.
			new MainHolder(convertView);
		}
		holder = (MainHolder) convertView.getTag();
		List<ProductModel> productModels = mList.get(position).getGoods();
		holder.mTvTitle.setText(mList.get(position).getName());
		// Cleared first because a recycled row still holds the previous category's cells.
		holder.gvContent.removeAllViews();
		// A category without goods gets neither product cells nor the more cell; only the title
		// and its more link remain.
		if(productModels != null){
			int size = productModels.size();
			for(int i = 0; i < size; i++){
				final ProductModel model = productModels.get(i);
				// Each product gets a newly inflated cell, so no state from an earlier bind
				// carries over into it.
				View childView = inflater.inflate(R.layout.item_good, null);
				ImageView mIvGood = (ImageView) childView.findViewById(R.id.iv_good_item);
				TextView mTvName = (TextView) childView.findViewById(R.id.tv_good_item_name);
				TextView mTvPrice = (TextView) childView.findViewById(R.id.tv_good_item_price);
				TextView mTvNum = (TextView) childView.findViewById(R.id.tv_good_item_num);
				AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(model.getImg()), mIvGood, YoumiyouApplication.options);
				mTvName.setText(model.getName());
				mTvPrice.setText("￥" + model.getPrice());
				
				// Same cart lookup as the grid adapter: the first id match sets the badge and
				// copies the cart amount into the model.
				for(ProductModel productModel : CartCache.getCurrentShopCart().getProducts()){
					if(productModel.getId().equals(model.getId())){
						mTvNum.setVisibility(productModel.getAmount() > 0 ? View.VISIBLE : View.GONE);
						int amount = productModel.getAmount();
						model.setAmount(amount);
						mTvNum.setText(Integer.toString(amount));
						break;
					}
				}
				// A tag like "3;5" means row 3, product 5. The click handler splits it on ";" and
				// parses both parts, so the format must stay two integers.
				childView.setTag(position + ";" + i);
				childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] tag = ((String) v.getTag()).split(";");
						int pos = Integer.parseInt(tag[0]);
						int index = Integer.parseInt(tag[1]);
						itemListener.onClick(pos, index);
					}
				});
				holder.gvContent.addView(childView, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Appended after the products, so the strip ends with a more cell of the same width.
			View moreView = inflater.inflate(R.layout.item_gv_more, null);
			moreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnMoreClickListener.click(position);
				}
			});
			holder.gvContent.addView(moreView, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Reassigned on every bind so a recycled row reports its current position.
		holder.mTvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnMoreClickListener.click(position);
			}
		});
		/*
		 * 促销活动
		 */
		if(!AppSharedPreference.getInstance().isHiddenEvent() && position == 0 && mShopModel.getEvents().size() > 0){
			// Reached only on row 0 when the banner has not been closed and the shop has at least
			// one event. Short-circuiting means getEvents is not read on other rows or once the
			// banner is hidden.
			holder.mLayoutVp.setVisibility(View.VISIBLE);
			List<View> viewList = new ArrayList<View>();
			final List<EventItemModel> eventList = mShopModel.getEvents();
			for(int j = 0; j < eventList.size(); j++){
				ImageView iv = new ImageView(mContext);
				// Captured per banner so each image opens its own event URL.
				final String url = eventList.get(j).getUrl();
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the event in ActWebViewActivity with the event title string, the
						// dealer id and this banner's URL as extras.
						Intent intent = new Intent(mContext, ActWebViewActivity.class);
						intent.putExtra("title", mContext.getResources().getString(R.string.event));
						intent.putExtra("dealer_id", mShopModel.getDealer().getId());
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				});
				AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(eventList.get(j).getImg()), iv, YoumiyouApplication.options);
				viewList.add(iv);
			}
			// A new BanderAdapter is built on each bind of row 0 from the freshly created image
			// views.
			BanderAdapter vpAdapter = new BanderAdapter(viewList);
			holder.mViewPager.setAdapter(vpAdapter);
		}else{
			// Every other row, and row 0 once the banner is closed or has no events, hides the
			// pager area. This also covers recycled views that showed it before.
			holder.mLayoutVp.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener){
		mOnMoreClickListener = onMoreClickListener;
	}
	
	public void setOnItemClick(onItemClickListener onItemClickListener){
		this.itemListener = onItemClickListener;
	}
	
	public interface OnMoreClickListener{
		void click(int position);
	}
	
	public interface onItemClickListener{
		void onClick(int pos, int index);
	}
	
	private class MainHolder{
		LinearLayout gvContent;
		TextView mTvTitle;
		TextView mTvMore;
		ViewPager mViewPager;
		ImageView mIvClose;
		RelativeLayout mLayoutVp;
		
		public MainHolder(View view){
			mTvTitle = (TextView) view.findViewById(R.id.tv_main_item_title);
			mTvMore = (TextView) view.findViewById(R.id.tv_main_item_more);
			mViewPager = (ViewPager) view.findViewById(R.id.vp_main_item);
			mIvClose = (ImageView) view.findViewById(R.id.iv_main_item_close);
			mLayoutVp = (RelativeLayout) view.findViewById(R.id.rl_vp_main_item);
			gvContent = (LinearLayout) view.findViewById(R.id.gv_content);
			
			// Hides the banner at once and stores the choice, so the check in getView keeps it
			// hidden on every later bind.
			mIvClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLayoutVp.setVisibility(View.GONE);
					AppSharedPreference.getInstance().setIsHiddenEvent(true);
				}
			});
			
			view.setTag(this);
		}
	}
}
