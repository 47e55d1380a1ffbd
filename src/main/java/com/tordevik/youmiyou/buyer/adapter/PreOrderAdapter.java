/*
 * Renders reservation items: a rectangular picture whose URL goes through ImageUtil.formatPicUrl,
 * the title, the current price, the base price struck through with a 元 suffix, the sold count and
 * a description. Views are looked up once per inflated row in PreOrderHolder and reused through
 * the view tag.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.PreOrderItemModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

/**
 * 预订列表适配器
 */
public class PreOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<PreOrderItemModel> mList;
	
	public PreOrderAdapter(Context context, List<PreOrderItemModel> list){
		mContext = context;
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pre_order, null);
			new PreOrderHolder(convertView);
		}
		PreOrderHolder holder = (PreOrderHolder) convertView.getTag();
		PreOrderItemModel preOrderModel = mList.get(position);
		
		// Uses formatPicUrl on the rect image, where the other adapters use getPicUrl.
		AppSetting.getImageLoader().displayImage(ImageUtil.formatPicUrl(preOrderModel.getRectImg()), holder.mIvPic, YoumiyouApplication.options);
		holder.mTvTitle.setText(preOrderModel.getTitle());
		holder.mTvPriceNow.setText(preOrderModel.getPrice());
		// E.g. base price 58 shows as "58元". The strike-through flag below is ORed in, so setting
		// it again on a recycled row changes nothing.
		holder.mTvPriceNormal.setText(preOrderModel.getBasePrice() + "元");
		// The strike-through flag is added to the paint's other flags.
		holder.mTvPriceNormal.getPaint().setFlags(holder.mTvPriceNormal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.mTvSold.setText(preOrderModel.getCountSold());
		holder.mTvNotice.setText(preOrderModel.getDescribe());
		
		return convertView;
	}
	
	private class PreOrderHolder{
		ImageView mIvPic;
		TextView mTvTitle;
		TextView mTvPriceNow;
		TextView mTvPriceNormal;
		TextView mTvSold;
		TextView mTvNotice;
		
		/**
		 * Stores itself as the view's tag; getView depends on this to reuse the holder.
		 */
		public PreOrderHolder(View view){
			mIvPic = (ImageView) view.findViewById(R.id.iv_pre_item_pic);
			mTvTitle = (TextView) view.findViewById(R.id.tv_pre_item_title);
			mTvPriceNow = (TextView) view.findViewById(R.id.tv_pre_item_price_now);
			mTvPriceNormal = (TextView) view.findViewById(R.id.tv_pre_item_price_normal);
			mTvSold = (TextView) view.findViewById(R.id.tv_pre_item_sold);
			mTvNotice = (TextView) view.findViewById(R.id.tv_pre_item_notice);
			view.setTag(this);
		}
	}
}
