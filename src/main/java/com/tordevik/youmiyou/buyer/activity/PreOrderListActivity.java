/*
 * Lists a dealer's pre-order products. onCreate takes the dealer id and shop from the intent and
 * queues GetPreOrderListRunnable, whose messages reach the handler on the main thread. A
 * successful reply replaces the contents of mPreOrders, which is the same list the adapter
 * displays. Tapping a row opens PreOrderDetailActivity for that item's id together with the
 * current shop. The progress dialog is shown on MSG_PREPARE and dismissed on failure, after each
 * list reply, and in onDestroy.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.PreOrderAdapter;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.PreOrderItemModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.GetPreOrderListRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**预约产品列表
 */
public class PreOrderListActivity extends BaseActivity {
	private String dealerId;
	private ShopModel currentShop;//当前门店的信息
	private PreOrderAdapter mAdapter;
	/**
	 * Shared with PreOrderAdapter. It is filled in place and never reassigned, so
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<PreOrderItemModel> mPreOrders = new ArrayList<PreOrderItemModel>();
	private ProgressDialog mProDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_order_list);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("dealer_id")) {
			this.dealerId = bundle.getString("dealer_id");
			// Not used here except to be forwarded to the detail screen on an item tap.
			this.currentShop = (ShopModel) bundle.getSerializable("current_shop");
		} else {
			finish();
		}
		initView();
		getPreOrders();
	}
	
	/**初始化控件
	 */
	private void initView() {
		HeaderView headerView = (HeaderView)findViewById(R.id.hv_pre_order_list);
		headerView.setTitle(getResources().getString(R.string.pre_order));
        headerView.setHeaderBackClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        
        ListView mListView = (ListView) findViewById(R.id.lv_pre_order);
        mAdapter = new PreOrderAdapter(this, mPreOrders);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PreOrderListActivity.this, PreOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("current_shop", currentShop);
				intent.putExtras(bundle);
				// The row position indexes mPreOrders directly, which matches the rows because the
				// adapter shows the same list. This putExtra call adds "order_id" to the same
				// extras bundle that the detail screen reads with getExtras.
				intent.putExtra("order_id", mPreOrders.get(position).getId());
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case HandlerMessage.MSG_PREPARE://开始请求
					if(mProDialog == null) {
						mProDialog = new ProgressDialog(PreOrderListActivity.this);
					}
					mProDialog.show();
					break;
				case HandlerMessage.MSG_FAILURE://请求失败
					if(mProDialog != null) {
						mProDialog.dismiss();
					}
					break;
				case HandlerMessage.MSG_GET_PRE_ORDER_LIST_SUCCESS://请求成功pre order
					if(msg.obj != null) {
						try {
							JSONObject json = (JSONObject) msg.obj;
							List<PreOrderItemModel> models = PreOrderItemModel.formatList(json);
							// A null result leaves the previous items on screen. Otherwise the old
							// items are cleared before the new ones are added, so repeated replies
							// do not duplicate rows.
							if(models != null) {
								mPreOrders.clear();
								mPreOrders.addAll(models);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Dismissed after every list reply, including a parse failure.
					if(mProDialog != null) {
						mProDialog.dismiss();
					}
					break;
				default: break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// A reply still on its way is dropped and the loading dialog closed with the screen.
		handler.removeCallbacksAndMessages(null);
		if(mProDialog != null) {
			mProDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**线程池 预约预约列表
	 */
	private void getPreOrders() {
		// The dealer id read in onCreate is the request parameter. The handler is set before
		// queuing so the runnable can post MSG_PREPARE and its reply.
		GetPreOrderListRunnable listRunnable = new GetPreOrderListRunnable(dealerId);
		listRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(listRunnable);
	}
}
