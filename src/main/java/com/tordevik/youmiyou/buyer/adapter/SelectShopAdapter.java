/*
 * Lists shops by name with an optional distance from a fixed position given at construction. The
 * distance is shown only when both latitude and longitude are positive. Otherwise the text is
 * cleared, so a recycled row does not show an old value.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.DistanceUtil;

import java.util.List;

public class SelectShopAdapter extends BaseAdapter{
	private List<ShopModel> mList;
	private LayoutInflater mInflater;
	private double latitude;
	private double longitude;
	private Context mContext;
	
	public SelectShopAdapter(List<ShopModel> list, Context context, double latitude, double longitude){
		mList = list;
		mInflater = LayoutInflater.from(context);
		this.latitude = latitude;
		this.longitude = longitude;
		mContext = context;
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
		ShopHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_select_shop, null);
			// The holder is filled here and stored as the tag only for new views; recycled views
			// reuse it.
			holder = new ShopHolder();
			holder.mTvDistance = (TextView) convertView.findViewById(R.id.tv_shop_distance);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			convertView.setTag(holder);
		}else{
			holder = (ShopHolder) convertView.getTag();
		}
		ShopModel model = mList.get(position);
		holder.mTvName.setText(model.getShopName());
		
		// Coordinates of 0 count as unknown here, so a position of (0, 0) shows no distance.
		if(longitude > 0 && latitude > 0){
			if(latitude >= 0 && longitude >= 0){
				// DistanceUtil.getDistance takes longitude before latitude for both points. The
				// result sits in full-width parentheses after 距您.
				holder.mTvDistance.setText("（距您" + DistanceUtil.getDistance(longitude, latitude, model.getLongitude(), model.getLatitude()) + "）");
			}
		}else{
			holder.mTvDistance.setText("");
		}
		
		return convertView;
	}
	private class ShopHolder{
		TextView mTvDistance;
		TextView mTvName;
	}
	
}
