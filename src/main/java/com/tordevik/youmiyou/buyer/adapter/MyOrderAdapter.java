/*
 * Renders order summaries with price, shop, time, title, picture and a status label whose text and
 * colour come from the numeric status code. A tap on a row reports the order's id string to the
 * listener from setOnItemClickListener. That listener must be set before a row is tapped. A holder
 * is created once per inflated view and read back from the view tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.model.MyOrderItemModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyOrderItemModel> mList;
	private OnItemClickListener mOnItemClickListener;
	
	public MyOrderAdapter(Context context, List<MyOrderItemModel> list){
		mList = list;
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, null);
			new OrderHolder(convertView);
		}
		OrderHolder holder = (OrderHolder) convertView.getTag();
		final MyOrderItemModel itemModel = mList.get(position);
		// The total gets the yuan sign in front, e.g. 35 shows "￥35".
		holder.mTvPrice.setText("￥" + itemModel.getPriceTotal());
		holder.mTvShop.setText(itemModel.getShopName());
		holder.mTvTime.setText(itemModel.getTime());
		holder.mTvTitle.setText(itemModel.getTitle());
		// Reset on every bind so the no-comment marker appears only for status 120 without a
		// comment, even on a recycled row.
		holder.mTvNoComment.setVisibility(View.GONE);
		AppSetting.getImageLoader().displayImage(ImageUtil.getPicUrl(itemModel.getImg()), holder.mIvPic, YoumiyouApplication.options);
		
		// Codes 0 and 10 both show the cancelled label in light gray, and 20 shows refused in red.
		// Codes 40 and 60 show waiting for payment, 80 waiting in blue, 100 running in orange, and
		// 120 received in green. Any other code leaves the status text and colour as they were.
		switch (itemModel.getStatus()) {
		case 0:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_cancel));
			break;
		case 20:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_refuse));
			break;
		case 10:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_cancel));
			break;
		case 40:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.wait_for_pay_color));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_waiting_for_pay));
			break;
		case 60:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.wait_for_pay_color));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_waiting_for_pay));
			break;
		case 80:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_waiting));
			break;
		case 100:
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_running));
			break;
		case 120:
			// E.g. a received order whose isHasComment is false shows the marker.
			holder.mTvNoComment.setVisibility(itemModel.isHasComment() ? View.GONE : View.VISIBLE);
			holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.mTvStatus.setText(mContext.getResources().getString(R.string.order_status_receive));
			break;
		default:
			break;
		}
		
		// The final itemModel is captured, and each rebind installs a new listener, so a tap sends
		// the id of the row currently shown.
		holder.mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.click(itemModel.getId());
			}
		});
		
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
	}
	
	public interface OnItemClickListener{
		void click(String id);
	}
	
	private class OrderHolder{
		ImageView mIvPic;
		TextView mTvPrice;
		TextView mTvShop;
		TextView mTvStatus;
		TextView mTvTime;
		TextView mTvTitle;
		LinearLayout mLayout;
		TextView mTvNoComment;
		
		public OrderHolder(View view){
			mIvPic = (ImageView) view.findViewById(R.id.iv_order_item_pic);
			mTvPrice = (TextView) view.findViewById(R.id.tv_order_item_price);
			mTvShop = (TextView) view.findViewById(R.id.tv_order_item_shop);
			mTvStatus = (TextView) view.findViewById(R.id.tv_order_item_status);
			mTvTime = (TextView) view.findViewById(R.id.tv_order_item_time);
			mTvTitle = (TextView) view.findViewById(R.id.tv_order_item_title);
			mLayout = (LinearLayout) view.findViewById(R.id.ll_order_item);
			mTvNoComment = (TextView) view.findViewById(R.id.no_comment);
			view.setTag(this);
		}
	}
}
