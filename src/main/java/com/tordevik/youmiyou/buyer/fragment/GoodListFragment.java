/*
 * Shows a grid of products for one dealer and category pair. The list is loaded by a
 * GetSonCategoryRunnable run on the ThreadPool, which posts its results back to this fragment's
 * handler. The handler parses the reply into mGoodList and hides the frame animation shown while
 * loading; the adapter receives both mGoodList and cartList. Tapping a product opens
 * ActivityContent for a result. When that result code comes back, updateList refreshes cartList
 * from the current cart and flags a hosting CategoryDetailActivity as changed. The fragment
 * registers itself with YoumiyouApplication in onCreate and removes itself in onDestroy.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.ActivityContent;
import com.tordevik.youmiyou.buyer.activity.CategoryDetailActivity;
import com.tordevik.youmiyou.buyer.adapter.GoodGridViewAdapter;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.listener.GLOnScrollListener;
import com.tordevik.youmiyou.buyer.model.FirstCategoryModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.runnable.GetSonCategoryRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodListFragment extends Fragment {

	/**
	 * The ids are set as fields; onSaveInstanceState keeps them, so a fragment the system
	 * recreates reads them back in onCreate.
	 */
	public static GoodListFragment newInstance(String dealerId, String firstCategoryId,
			String sonCategoryId) {
		GoodListFragment goodListFragment = new GoodListFragment();
		goodListFragment.dealerId = dealerId;
		goodListFragment.firstCategoryId = firstCategoryId;
		goodListFragment.sonCategoryId = sonCategoryId;
		return goodListFragment;
	}

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Bundle keys under which onSaveInstanceState stores the three ids and onCreate reads them
	 * back.
	 */
	protected static final String STATE_DEALER_ID = "STATE_DEALER_ID";
	protected static final String STATE_FIRST_CATEGORY_ID = "STATE_FIRST_CATEGORY_ID";
	protected static final String STATE_SON_CATEGORY_ID = "STATE_SON_CATEGORY_ID";

	/**
	 * Passed to GLOnScrollListener together with the ImageLoader, and saved and restored across
	 * recreation.
	 */
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;
	private MyGridView mGridView;

	private ImageView mIvAnim;
	/**
	 * After onCreateView hands this list to the adapter, it is only cleared and refilled in place,
	 * so the adapter keeps seeing the same object.
	 */
	private List<ProductModel> mGoodList = new ArrayList<ProductModel>();
	/**
	 * Also held by the adapter; updateList refills it in place for the same reason.
	 */
	private List<ProductModel> cartList = new ArrayList<ProductModel>();
	private GoodGridViewAdapter mAdapter;

	private String dealerId;
	private String firstCategoryId;
	private String sonCategoryId;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			dealerId = savedInstanceState.getString(STATE_DEALER_ID);
			firstCategoryId = savedInstanceState.getString(STATE_FIRST_CATEGORY_ID);
			sonCategoryId = savedInstanceState.getString(STATE_SON_CATEGORY_ID);
		}

		// The application keeps a reference to this fragment until onDestroy removes it, so the
		// two calls must stay paired.
		YoumiyouApplication.addIntoGoodListFragments(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		YoumiyouApplication.removeGoodListFragments(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh list each time the view is built, so a rebuilt view starts empty until the next
		// load arrives.
		mGoodList = new ArrayList<ProductModel>();
		// cartList is the cart's own list; updateList copies the cart before it clears cartList and
		// refills it.
		cartList = CartCache.getCurrentShopCart().getProducts();
		View view = inflater.inflate(R.layout.fragment_good_list, null);

		mIvAnim = (ImageView) view.findViewById(R.id.iv_good_anim);
		// The animation is started from a posted Runnable, so start runs only once the view is
		// attached.
		final AnimationDrawable animDrawable = (AnimationDrawable) mIvAnim.getBackground();
		mIvAnim.post(new Runnable() {
			@Override
			public void run() {
				animDrawable.start();
			}
		});

		mGridView = (MyGridView) view.findViewById(R.id.gv_good_list);
		mAdapter = new GoodGridViewAdapter(getActivity(), mGoodList, cartList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Products without an id do not open the detail screen.
				if (mGoodList.get(position).getId() != null) {
					// 跳转到内容展示界面
					Intent intent = new Intent(getActivity(), ActivityContent.class);
					intent.putExtra("model", mGoodList.get(position));
					intent.putExtra("channel", "分类详细列表");
					// Started from the fragment, not the activity, so the result is delivered to
					// this fragment's onActivityResult. The request code 1 is not checked there.
					GoodListFragment.this.startActivityForResult(intent, 1);
				}
			}
		});

		applyScrollListener();

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is checked; any request that ends with ActivityContent.RESULTCODE
		// refreshes the cart state.
		switch (resultCode) {
		case ActivityContent.RESULTCODE:
			updateList();
			break;

		default:
			break;
		}
	}

	public void updateList() {
		FragmentActivity activity = getActivity();
		// An exact class match, so a subclass of CategoryDetailActivity is not flagged. If called
		// while detached, activity is null and this line throws.
		if (activity.getClass() == CategoryDetailActivity.class) {
			((CategoryDetailActivity) activity).setIsChange(true);
		}
		// A copy, since cartList may be the cart's list itself.
		List<ProductModel> products = new ArrayList<ProductModel>(CartCache.getCurrentShopCart().getProducts());
		cartList.clear();
		cartList.addAll(products);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The load is started before saved flags are restored; the scroll listener built in
		// onCreateView is built again with them.
		getProductList();

		if (savedInstanceState != null) {
			// A missing scroll flag reads as false, although the field starts at true; a missing
			// fling flag reads as true.
			pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
			pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
			applyScrollListener();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
		outState.putString(STATE_DEALER_ID, dealerId);
		outState.putString(STATE_FIRST_CATEGORY_ID, firstCategoryId);
		outState.putString(STATE_SON_CATEGORY_ID, sonCategoryId);
	}

	private void applyScrollListener() {
		// Each call installs a new listener with the current flag values, so a flag change takes
		// effect only when this runs again.
		mGridView.setOnScrollListener(new GLOnScrollListener(AppSetting.getImageLoader(),
				pauseOnScroll, pauseOnFling, this));
	}

	private void getProductList() {
		// The ids are passed on as they are, so they are null when the fragment was built without
		// newInstance and no state was saved.
		GetSonCategoryRunnable getSonCategoryRunnable = new GetSonCategoryRunnable(dealerId,
				firstCategoryId, sonCategoryId);
		// Set before the task is queued, so the runnable has a handler to post to.
		getSonCategoryRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(getSonCategoryRunnable);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Carries the product list JSON. The loading image is hidden whether parsing succeeds,
			// fails or no data arrives; MSG_PREPARE shows it again.
			case HandlerMessage.MSG_GET_SON_CATEGORY_SUCCESS:
				// 商品列表数据
				if (msg.obj != null) {
					// The product data sits under the data key. A reply without it throws
					// JSONException, which is logged and leaves the current list as it was.
					JSONObject obj = (JSONObject) msg.obj;
					try {
						FirstCategoryModel categoryModel = FirstCategoryModel.format(obj
								.getJSONObject("data"));
						if (categoryModel != null) {
							List<ProductModel> models = categoryModel.getGoodList();
							// A null list leaves the grid unchanged instead of emptying it.
							if (models != null) {
								mGoodList.clear();
								mGoodList.addAll(models);
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mIvAnim.setVisibility(View.GONE);
				break;

			case HandlerMessage.MSG_PREPARE:
				mIvAnim.setVisibility(View.VISIBLE);
				break;

			// The request failed (MSG_FAILURE): the loading image is hidden as after a reply.
			case HandlerMessage.MSG_FAILURE:
				mIvAnim.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

}
