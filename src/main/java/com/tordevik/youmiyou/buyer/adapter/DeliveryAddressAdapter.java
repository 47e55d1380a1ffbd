/*
 * Renders each address through SelectAddressItemView and routes taps to three optional listeners.
 * The click listeners are attached once, when a row view is created. On each bind the row's
 * position is written as a string tag and parsed back on click, so a recycled view acts on the
 * address it currently shows. Choosing an address changes the checked flags in the caller's model
 * list itself.
 */
package com.tordevik.youmiyou.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.view.SelectAddressItemView;

import java.util.List;

/**
 * Delivery address rows. With isShowCheckBox (choosing) the checked state is shown and a tap
 * chooses the address; without it (managing) a tap edits it. The edit area edits a saved address
 * and asks to add one for an entry not saved yet (id -1, such as self-pickup).
 */
public class DeliveryAddressAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isShowCheckBox;
	private List<DeliveryAddressModel> mList;
	private OnAddClickListener mOnAddClickListener;
	private OnEditClickListener mOnEditClickListener;
	/**
	 * Each listener may be null; its action is then skipped.
	 */
	private OnItemClickListener mOnItemClickListener;

	public DeliveryAddressAdapter(Context context, boolean isShowCheckBox,
			List<DeliveryAddressModel> list) {
		this.mContext = context;
		this.isShowCheckBox = isShowCheckBox;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectAddressItemView itemView;
		if (convertView == null) {
			itemView = new SelectAddressItemView(mContext);
			itemView.setEditOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the position set by setEditTag in the latest bind.
					editOrAdd(mList.get(Integer.parseInt(v.getTag() + "")));
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeliveryAddressModel model = mList.get(Integer.parseInt(v.getTag() + ""));
					if (isShowCheckBox) {
						// Single choice: only the tapped model (compared by identity) ends up
						// checked, and the list redraws to show it.
						for (DeliveryAddressModel m : mList) {
							m.setChecked(m == model);
						}
						notifyDataSetChanged();
						if (mOnItemClickListener != null) {
							mOnItemClickListener.click(model);
						}
					} else {
						editOrAdd(model);
					}
				}
			});
		} else {
			itemView = (SelectAddressItemView) convertView;
		}
		itemView.setValue(mList.get(position));
		// Positions are stored as strings, e.g. "3", which the click handlers turn back into 3
		// with Integer.parseInt.
		itemView.setEditTag(position + "");
		itemView.setItemTag(position + "");
		if (!isShowCheckBox) {
			// setValue always shows the checkbox; when managing there is nothing to choose.
			itemView.findViewById(R.id.checked).setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * An id of -1 marks an entry not saved yet and goes to the add listener; any other id goes to
	 * the edit listener. If the listener for that case is unset, the tap does nothing.
	 */
	private void editOrAdd(DeliveryAddressModel model) {
		if (model.getId() == -1) {
			if (mOnAddClickListener != null) {
				mOnAddClickListener.add(model);
			}
		} else if (mOnEditClickListener != null) {
			mOnEditClickListener.edit(model);
		}
	}

	public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
		this.mOnAddClickListener = onAddClickListener;
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.mOnEditClickListener = onEditClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public interface OnAddClickListener {
		void add(DeliveryAddressModel model);
	}

	public interface OnEditClickListener {
		void edit(DeliveryAddressModel model);
	}

	public interface OnItemClickListener {
		void click(DeliveryAddressModel model);
	}
}
