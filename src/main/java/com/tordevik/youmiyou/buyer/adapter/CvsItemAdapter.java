/*
 * Lists shops with their name, address, distance and an open or rest marker, in one of two modes
 * chosen by arrowShow. With the arrow shown and from equal to "main", the whole row is tappable.
 * With the arrow hidden, an add button is shown, and it is grayed and disabled for shops whose id
 * appears in ids. Both modes report the row position to the ItemClickListener, read back from a
 * string tag. Distances come from the server value when present, otherwise from the latitude and
 * longitude given at construction or through setLocation.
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

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.DistanceUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import java.util.List;

public class CvsItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopModel> mList;
	private double latitude, longitude;
	private String from;
	private boolean arrowShow = true;
	private List<String> ids;
	ItemClickListener itemClickListener;

	public CvsItemAdapter(Context context, List<ShopModel> list,
			double latitude, double longitude, String from, boolean arrowShow,
			List<String> ids) {
		super();
		this.mContext = context;
		this.mList = list;
		this.latitude = latitude;
		this.longitude = longitude;
		this.arrowShow = arrowShow;
		this.from = from;
		// A null ids leaves the field null, which getView treats as no shop already chosen.
		if (ids != null) {
			this.ids = ids;
		}
	}

	public void setItemClickListener(ItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}

	/** The point that distances without a server value are measured from. */
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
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
		CvsHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cvs, null);
			holder = new CvsHolder(convertView);
		}
		holder = (CvsHolder) convertView.getTag();
		ShopModel shopModel = mList.get(position);
		holder.mTvName.setText(shopModel.getShopName());
		holder.mTvAddress.setText(shopModel.getAddress());
		// The server distance is parsed as an int, so a non-integer string throws
		// NumberFormatException; the result is formatted by UtlsTools.getKilometers. Without that
		// value, DistanceUtil.getDistance measures from the stored point, taking longitude before
		// latitude.
		if (shopModel.getDistance() != null) {
			int distance = Integer.parseInt(shopModel.getDistance());
			holder.mTvDistance
					.setText(UtlsTools.getKilometers(distance));
		} else {
			holder.mTvDistance.setText(DistanceUtil.getDistance(longitude,
					latitude, shopModel.getLongitude(), shopModel.getLatitude()));
		}
		holder.mIvArrow.setVisibility(arrowShow ? View.VISIBLE : View.GONE);
		holder.mIvRest.setVisibility(shopModel.isOpen() ? View.GONE
				: View.VISIBLE);
		// When the arrow is shown but from is not "main", no row listener is set here.
		if (arrowShow) {
			if ("main".equals(from)) {
				holder.mLayout.setClickable(true);
				// The position is kept as a string tag and parsed back in onClick, so the listener
				// reports the row the view currently shows.
				holder.mLayout.setTag(position + "");
				holder.mLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = v.getTag() + "";
						itemClickListener.click(Integer.parseInt(tag));
					}
				});
			}
		} else {
			holder.mLayout.setClickable(false);
			holder.add.setTag(position + "");
			// setOnClickListener makes the button clickable again on each bind, undoing a
			// setClickable(false) left over from a recycled row.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = v.getTag() + "";
					itemClickListener.click(Integer.parseInt(tag));
				}
			});
			holder.add.setVisibility(View.VISIBLE);
			// The orange background is restored before the ids check, so a recycled button does
			// not stay gray.
			holder.add.setBackgroundResource(R.drawable.bt_orange_full_selector);
			if (ids != null) {
				int size = ids.size();
				for (int i = 0; i < size; i++) {
					if (shopModel.getId().equals(ids.get(i))) {
						holder.add.setBackgroundResource(R.drawable.bt_gray_full);
						holder.add.setClickable(false);
					}
				}
			}
		}
		return convertView;
	}

	private class CvsHolder {
		TextView mTvName, mTvDistance, mTvAddress, add;
		ImageView mIvRest, mIvArrow;
		LinearLayout mLayout;

		public CvsHolder(View view) {
			mLayout = (LinearLayout) view.findViewById(R.id.ll_cvs_item);
			mTvAddress = (TextView) view.findViewById(R.id.tv_cvs_item_address);
			mTvName = (TextView) view.findViewById(R.id.tv_cvs_item_name);
			mIvRest = (ImageView) view.findViewById(R.id.iv_cvs_item_inrest);
			mTvDistance = (TextView) view.findViewById(R.id.tv_cvs_distance);
			mIvArrow = (ImageView) view.findViewById(R.id.iv_cvs_item_arrow);
			mIvArrow.setVisibility(arrowShow ? View.VISIBLE : View.GONE);
			add = (TextView) view.findViewById(R.id.add);
			view.setTag(this);
		}
	}

	public interface ItemClickListener {
		void click(int position);
	}
}
