/*
 * Runs a bottom-sheet coupon picker. It receives a coupon list in its extras, adds a "no coupon"
 * sentinel with id "-1", and marks the chosen coupon. A tapped row is returned to the caller with
 * result code 1004 under "coupon". A coupon code typed into the input dialog goes to a background
 * runnable, which reports back through the handler. On success the parsed coupon is appended to
 * the shared list. The progress dialog is shown on prepare and dismissed on failure or reply.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.ChooseCouponAdapter;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.dialog.YmyInputDialog;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.runnable.AddCouponRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomCouponActivity extends BaseActivity {
	private TextView mTvNoCoupons;
	private ListView mListView;
	private ChooseCouponAdapter mAdapter;
	/**
	 * This same list instance is given to the adapter, so coupons appended later show up after
	 * notifyDataSetChanged.
	 */
	private List<ProductModel> mList = new ArrayList<ProductModel>();

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_coupon);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("coupons")) {
			// A "coupons" key whose value is null is replaced by an empty list, so the sentinel
			// can always be appended.
			mList = (List<ProductModel>) bundle.getSerializable("coupons");
			if (mList == null) {
				mList = new ArrayList<ProductModel>();
			}
			ProductModel withoutCouponModel = new ProductModel();
			withoutCouponModel.setId("-1");
			mList.add(mList.size(), withoutCouponModel);

			// A selected id of "12" checks only the coupon whose id is "12". A null selected id
			// checks nothing, because equals(null) is false. A selected id of "-1" checks the
			// sentinel.
			String selectedId = bundle.getString("selected_coupon_id");
			for(int i = 0; i < mList.size(); i++) {
				ProductModel model = mList.get(i);
				if (model.getId().equals(selectedId)) {
					model.setChecked(true);
				} else {
					model.setChecked(false);
				}
			}
		} else {
			// finish only requests closing, so initView still runs here, with the empty list from
			// the field.
			finish();
		}

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// The window fills the screen width, is 418 dp tall and sits at the bottom, which gives
		// the sheet its look.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = ImageUtil.dip2px(this, 418);
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);

		mTvNoCoupons = (TextView) findViewById(R.id.tv_choose_coupon_no);
		if (mList != null) {
			// The "-1" sentinel is always there, so a list of only it has no coupons.
			mTvNoCoupons.setVisibility(mList.size() <= 1 ? View.VISIBLE : View.GONE);
		}

		mListView = (ListView) findViewById(R.id.lv_choose_coupon);
		mAdapter = new ChooseCouponAdapter(BottomCouponActivity.this, mList);
		mAdapter.setOnItemClickListener(new ChooseCouponAdapter.OnItemClickListener() {
			@Override
			public void click(int position) {
				ProductModel coupon = new ProductModel();
				// Position -1 returns a null coupon. Any real row, including the sentinel's,
				// returns that list entry itself.
				if (position == -1) {
					coupon = null;
				} else {
					coupon = mList.get(position);
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("coupon", coupon);
				intent.putExtras(bundle);
				setResult(1004, intent);

				BottomCouponActivity.this.finish();
			}
		});
		mListView.setAdapter(mAdapter);

		findViewById(R.id.tv_choose_coupon_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final YmyInputDialog inputDialog = new YmyInputDialog(BottomCouponActivity.this);
				inputDialog.setTitle(getResources().getString(R.string.input_coupon_num));
				inputDialog.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.cancel();
					}
				});
				inputDialog.setOnConfirmClickListener(new YmyInputDialog.OnConfirmClickListener() {
					@Override
					public void click(String s) {
						// Empty input shows the prompt text as a toast and leaves the dialog open
						// for another try.
						if (s.length() > 0) {
							addCoupon(s);
							inputDialog.cancel();
						} else {
							Toast.makeText(BottomCouponActivity.this, getResources().getString(R.string.input_coupon_num), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		findViewById(R.id.tv_choose_coupon_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomCouponActivity.this.finish();
			}
		});
	}

	private void addCoupon(String couponCode) {
		AddCouponRunnable addCouponRunnable = new AddCouponRunnable(couponCode);
		// The handler is created on the main thread, so the runnable's messages are handled there
		// and may touch views.
		addCouponRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(addCouponRunnable);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// MSG_PREPARE shows the progress dialog, which is created lazily and reused.
				// MSG_ADD_COUPON_SUCCESS carries the JSON reply to the add-coupon request.
				case HandlerMessage.MSG_PREPARE:
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(BottomCouponActivity.this);
					}
					mProgressDialog.show();
					break;
				// The add-coupon request failed.
				case HandlerMessage.MSG_FAILURE:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					break;
				case HandlerMessage.MSG_ADD_COUPON_SUCCESS:
					if (msg.obj != null) {
						JSONObject json = (JSONObject) msg.obj;
						if (JsonUtil.isRequestSuccess(BottomCouponActivity.this, json)) {
							try {
								ProductModel productModel = ProductModel.format(
										json.getJSONObject("data").getJSONObject("coupon"));
								// The new coupon is appended after the sentinel, so the "no
								// coupon" row is no longer last. The coupon starts unchecked
								// unless format sets it.
								mList.add(productModel);
								mAdapter.notifyDataSetChanged();
								mTvNoCoupons.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// The progress dialog is dismissed on every add-coupon reply, whether it succeeded,
					// failed or could not be parsed.
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					break;
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish. It plays dialog_exit for this window and
		// no enter animation for the screen beneath.
		overridePendingTransition(0, R.anim.dialog_exit);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics agent sees a matching session end.
		MobclickAgent.onPause(this);
	}
}
