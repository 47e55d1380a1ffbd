/*
 * Shows complaint types as tappable text cells whose look follows each model's checked flag. Each
 * bind reuses the TypeHolder stored in the view tag, sets the description, and wires a click that
 * hands the row position to the listener set through setTypeClickListener. Changing which type is
 * checked, and refreshing the list, is left to that listener.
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
import com.tordevik.youmiyou.buyer.model.ComplainTypeModel;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.util.List;

public class ComplainTypesAdapter extends BaseAdapter{
	private Context mContext;
	private List<ComplainTypeModel> mList;
	private TypeClickListener mTypeClickListener;

	public ComplainTypesAdapter(Context context, List<ComplainTypeModel> list) {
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
		TypeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_complain_type, null);
			holder = new TypeHolder(convertView);
		}
		holder = (TypeHolder) convertView.getTag();
		ComplainTypeModel typeModel = mList.get(position);
		holder.mTvType.setText(typeModel.getDescribe());
		// A new listener is attached on every bind, so a recycled cell reports its current
		// position rather than the one it was first built for.
		holder.mTvType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTypeClickListener.click(position);
			}
		});
		// Both branches set the background and the text color, so a recycled cell never keeps the
		// previous row's selected look.
		if (typeModel.isChecked()) {
			holder.mTvType.setBackgroundResource(R.drawable.complain_item_bg_p);
			holder.mTvType.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			holder.mTvType.setBackgroundResource(R.drawable.complain_item_bg);
			holder.mTvType.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
		}
		// Padding is applied after the background because setting a background drawable can
		// replace the view's padding with the drawable's own; the value 5 is passed through
		// ImageUtil.dip2px.
		int padding = ImageUtil.dip2px(mContext, 5f);
		holder.mTvType.setPadding(padding,padding,padding,padding);
		return convertView;
	}

	private class TypeHolder{
		private TextView mTvType;

		public TypeHolder(View view) {
			mTvType = (TextView) view.findViewById(R.id.tv_complain_item);
			view.setTag(this);
		}

	}

	public void setTypeClickListener(TypeClickListener typeClickListener) {
		mTypeClickListener = typeClickListener;
	}
	
	public interface TypeClickListener{
		void click(int position);
	}

}
