/*
 * Shows a shop's cart as a bottom bar with a count badge, total price and checkout button, and
 * slides an item list up over a dimmed curtain when the cart icon is tapped. updateCart and
 * showCartList copy the cached products for the current shop into cartList, which is the same list
 * the CartGoodAdapter displays. setCartInfos works out the bar's texts and enabled states from
 * that list. Amount changes coming from the adapter are written back to CartCache and reported
 * through OnGoodNumChangeListener. setCurrentShop and setOnGoodNumChangeListener must be called
 * before the cart is updated, cleared or edited, since those paths use both without null checks.
 */
package com.tordevik.youmiyou.buyer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.activity.OrderDetailActivity;
import com.tordevik.youmiyou.buyer.activity.SetAddressActivity;
import com.tordevik.youmiyou.buyer.adapter.CartGoodAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.PriceUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class BottomCartView extends LinearLayout {
	private RelativeLayout mLayoutCart;
	private TextView mTvCartNum;
	private TextView mTvDone;
	private LinearLayout mLayoutPrice;
	private TextView mTvPrice;
	private TextView mTvPriceDesc;
	private TextView mTvClean;
	private LinearLayout mLayoutCartDetail;
	private LinearLayout mLayoutBottom;
	private ListView mLvCart;

	private CartGoodAdapter mAdapter;
	private OnGoodNumChangeListener mGoodNumChangeListener;
	/**
	 * Handed to the adapter once, so it is refilled in place with clear and addAll; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<ProductModel> cartList = new ArrayList<>();

	private ImageView mIvCurtain;
	private boolean isCartOpen = false;
	/**
	 * Extra upward offset used when hiding; setWithHeader sets it to 0 when the page header is
	 * shown, otherwise to the page header height.
	 */
	private int headerHeight;
	/**
	 * Screen y of the cart icon at rest, captured on the first tap; 0 means it has not been
	 * measured yet.
	 */
	private int initPositionY;
	private int bottomMargin;
	private int pageHeaderHeight;
	private ShopModel currentShop;
	private boolean withHeader;
	private Context mContext;
	AppSharedPreference reference;

	public BottomCartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public BottomCartView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public BottomCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Created on the constructing thread, normally the UI thread, so runnables posted to it can
	 * touch views.
	 */
	Handler mHandler = new Handler();

	@SuppressLint("InflateParams")
	private void initView() {
		reference = AppSharedPreference.getInstance();
		// Clears any children so the inflated layout is the only child.
		removeAllViews();

		bottomMargin = (int) mContext.getResources().getDimension(
				R.dimen.search_padding);
		pageHeaderHeight = (int) mContext.getResources().getDimension(
				R.dimen.header_height);

		addView(
				LayoutInflater.from(mContext).inflate(
						R.layout.view_bottom_cart, null),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mIvCurtain = (ImageView) findViewById(R.id.iv_bottom_cart_curtain);
		mLayoutCart = (RelativeLayout) findViewById(R.id.rl_bottom_cart_cart);
		mLayoutCartDetail = (LinearLayout) findViewById(R.id.ll_bottom_cart_detail);
		mLayoutBottom = (LinearLayout) findViewById(R.id.bottom);
		// Setting a listener makes the bar clickable, so taps on it are consumed here and do not
		// reach views behind it.
		mLayoutBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mTvCartNum = (TextView) findViewById(R.id.tv_bottom_cart_num);

		mTvDone = (TextView) findViewById(R.id.tv_bottom_cart_done);
		mTvDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored uid, checkout opens with the current shop as a serializable extra;
				// otherwise the user goes to SetAddressActivity first.
				if (CheckUtil.checkNotNull(reference.getUid())) {
					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("current_shop", currentShop);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							SetAddressActivity.class);
					mContext.startActivity(intent);
				}

			}
		});
		mLayoutPrice = (LinearLayout) findViewById(R.id.ll_bottom_cart_price);
		mTvPrice = (TextView) findViewById(R.id.tv_bottom_cart_price);
		mTvPriceDesc = (TextView) findViewById(R.id.tv_bottom_cart_desc);

		mTvClean = (TextView) findViewById(R.id.tv_bottom_cart_clean);
		mTvClean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanCart();
			}
		});

		mLvCart = (ListView) findViewById(R.id.lv_bottom_cart);
		mAdapter = new CartGoodAdapter(mContext, cartList);
		mAdapter.setItemNumChangeListener(new CartGoodAdapter.ItemNumChangeListener() {
			@Override
			public void change(final ProductModel model) {
				// Posted rather than run inside the adapter callback, so the update runs after
				// that callback returns.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						/**
						 * 遍历cartlist
						 */
						int i = 0;
						// Copies the new amount onto every entry with the same id; the loop does
						// not stop at the first match.
						for (ProductModel p : cartList) {
							if (p.getId().equals(model.getId())) {
								cartList.get(i).setAmount(model.getAmount());
							}
							i++;
						}

						mTvCartNum.setText(Integer.toString(PriceUtil
								.getCartNum(cartList)));

						mTvCartNum.setText(Integer.toString(PriceUtil
								.getCartNum(cartList)));
						// Persists the edited list under the shop's id, tells the listener this is
						// a count change and not a clear, then refreshes the bar.
						CartCache.updateCartCacheByDealerId(
								currentShop.getId(), cartList);// 更新缓存
						mGoodNumChangeListener.change(false);
						setCartInfos();
					}
				});
			}
		});
		mLvCart.setAdapter(mAdapter);

		mLayoutCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Measured only once so the value stays the resting position; on later taps the
				// icon may already have been moved by showCartList.
				if (initPositionY == 0) {
					int location[] = new int[2];
					mLayoutCart.getLocationOnScreen(location);
					initPositionY = location[1];
				}
				// The detail panel is made visible before either animation so it can slide in or
				// out.
				mLayoutCartDetail.setVisibility(View.VISIBLE);
				if (isCartOpen) {
					hiddenCartList();
				} else {
					showCartList();
				}
			}
		});

		mIvCurtain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenCartList();
			}
		});

	}

	/**
	 * Does nothing until a shop is set. An empty count hides the badge and makes the cart icon
	 * unclickable, which also stops the list from being opened.
	 */
	private void setCartInfos() {
		if (currentShop != null) {
			int cartNum = PriceUtil.getCartNum(cartList);
			if (cartNum > 0) {
				mTvCartNum.setVisibility(View.VISIBLE);
				mTvCartNum.setText(Integer.toString(cartNum));
				mLayoutCart.setBackgroundResource(R.drawable.cart_bg_selector);
				mLayoutCart.setClickable(true);
			} else {
				mTvCartNum.setVisibility(View.GONE);
				mLayoutCart.setBackgroundResource(R.drawable.cart_bg_null);
				mLayoutCart.setClickable(false);
			}

			double totalPrice = PriceUtil.getTotalPrice(cartList);
			if (totalPrice == 0) {
				mTvPrice.setVisibility(View.GONE);
				mTvPriceDesc.setText(getResources().getString(
						R.string.cart_is_empty));
			} else {
				mTvPrice.setVisibility(View.VISIBLE);
				mTvPrice.setText("￥"
						+ PriceUtil.getShortPrice(totalPrice));
				// If either fee is null, the description keeps its previous text; both fees
				// parsing to zero selects the free-delivery text.
				if (currentShop.getFreeDeliveryFee() != null
						&& currentShop.getDeliveryFee() != null) {

					if (Double.parseDouble(currentShop
							.getFreeDeliveryFee()) == 0
							&& Double.parseDouble(currentShop
									.getDeliveryFee()) == 0) {
						mTvPriceDesc.setText(getResources().getString(
								R.string.send_good_free));
					} else {
						mTvPriceDesc.setText(StringUtil.format(getResources().getString(R.string.free_delivery_desc), currentShop.getFreeDeliveryFee(), currentShop.getDeliveryFee()));
					}
				}
			}

			// Example: a base price of 20 and a total of 12.5 disable the button and put the
			// shortfall 7.5 into the short_of_baseprice text; a total of 20 or more enables it.
			if (totalPrice >= currentShop.getBasePrice()) {
				mTvDone.setText(getResources().getString(R.string.select_done));
				mTvDone.setBackgroundResource(R.drawable.bt_green_full_selector);
				mTvDone.setClickable(true);
			} else {
				mTvDone.setText(StringUtil.format(
						getResources().getString(R.string.short_of_baseprice),
						PriceUtil.getShortPrice(currentShop
								.getBasePrice() - totalPrice)));
				mTvDone.setBackgroundResource(R.drawable.btn_green_click_false);
				mTvDone.setClickable(false);
			}

			// Padding is set after the background change because a new background drawable can
			// replace the view's padding with its own.
			int padding = (int) getResources().getDimension(
					R.dimen.search_padding);

			int miniPadding = (int) getResources().getDimension(
					R.dimen.middle_padding);

			mTvDone.setPadding(padding, miniPadding, padding, miniPadding);
		}
	}

	/**
	 * Runs on the UI thread, so the Timer's background thread can hide the curtain by sending it a
	 * message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by hiddenCartList once the curtain fade has had time to finish.
			case HandlerMessage.MSG_CART_HIDDEN_DONE:
				mIvCurtain.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Slides the icon, price block and list panel back to positions worked out from initPositionY,
	 * which the first tap on the cart records.
	 */
	public void hiddenCartList() {
		isCartOpen = false;
		ViewPropertyAnimator.animate(mLayoutCart)
				.y(initPositionY
						- (withHeader ? bottomMargin * 2 : bottomMargin * 2) - headerHeight)
				.setDuration(600);
		ViewPropertyAnimator.animate(mLayoutPrice)
				.x(ImageUtil.dip2px(mContext, 80)).setDuration(600);
		ViewPropertyAnimator
				.animate(mLayoutCartDetail)
				.y(initPositionY - bottomMargin * 3 + (withHeader ? pageHeaderHeight : 0))
				.setDuration(600);
		// The curtain fades over 300 ms while the slides take 600 ms.
		ViewPropertyAnimator.animate(mIvCurtain).alpha(0).setDuration(300);

		// 淡出结束后隐藏透明层
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HandlerMessage.MSG_CART_HIDDEN_DONE);
			}
		};
		// The TimerTask runs on the Timer's own thread, so it only sends a message. The handler
		// then sets the curtain GONE on the UI thread once the 300 ms fade is over, and a GONE
		// curtain no longer receives taps.
		Timer timer = new Timer();
		timer.schedule(tt, 300);
	}

	public void setWithHeader(boolean withHeader) {
		this.withHeader = withHeader;
		// headerHeight is read only by hiddenCartList.
		headerHeight = withHeader ? 0 : pageHeaderHeight;
	}

	public void setCurrentShop(ShopModel mShopModel) {
		currentShop = mShopModel;
	}

	public boolean getCartVisiable() {
		return isCartOpen;
	}

	/**
	 * Makes sure the cache has an entry for the current shop, creating an empty one keyed by its
	 * id if needed, then reloads cartList from it. A null product list leaves cartList unchanged
	 * before the bar is refreshed.
	 */
	public void updateCart() {
		if (CartCache.getCurrentShopCart() == null) {
			CartCacheModel mCartCacheModel = new CartCacheModel();
			mCartCacheModel.setDealerId(currentShop.getId());
			CartCache.updateCartCacheByDealerId(mCartCacheModel);
		}
		List<ProductModel> list = CartCache.getCurrentShopCart().getProducts();

		if (list != null) {
			cartList.clear();
			cartList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		setCartInfos();
	}

	@SuppressLint("NewApi")
	private void showCartList() {
		isCartOpen = true;
		mIvCurtain.setVisibility(View.VISIBLE);
		mIvCurtain.setAlpha(0f);

		List<ProductModel> list = CartCache.getCurrentShopCart().getProducts();

		if (list != null) {
			cartList.clear();
			cartList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		int screenH = ImageUtil.getScreenHeight((Activity) mContext);

		int cartHeaderHeight = (int) getResources().getDimension(
				R.dimen.header_height);// 头部高度
		int bottomheight = (int) getResources().getDimension(
				R.dimen.bottom_height);// 底部高度

		int cartGoodHeight = (int) getResources().getDimension(
				R.dimen.item_cart_good_height);// 购物车列表每项高度

		// Example at density 3 with 120 px items: five items give 5 * 120 + 15 * 4 = 660 px of
		// rows and gaps.
		int cartListHeight = cartGoodHeight * cartList.size()
				+ ImageUtil.dip2px(mContext, 5) * (cartList.size() - 1); // 购物车内容区域高度

		final int cartViewTrueHeight = cartHeaderHeight + cartListHeight
				+ bottomheight;// 购物车可显示区域拉伸后的真实可达高度(头部+内容+底部)
		int cartViewHeight;

		// Example on a 1920 px screen with a 96 px header and a 100 px bottom: 96 + 660 + 100 =
		// 856 is under the 1440 px cap, so the panel gets 856. Fifteen items give 2206 and are
		// capped at 1440.
		if (screenH * 3 / 4 < cartViewTrueHeight) {// 如果需要拉伸的真实可达高度超过了屏幕3/4限制，则控件高度=3/4,重新设定购物车控件高度
			cartViewHeight = screenH * 3 / 4;
			mLayoutCartDetail.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					screenH * 3 / 4));
		} else {// 否则控件高度=真实可达高度
			cartViewHeight = cartViewTrueHeight;
			mLayoutCartDetail.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					cartViewTrueHeight));// 购物车控件从原有高度拉高到可达高度
		}

		// Continuing the example, the panel top lands at 1920 - 856 - 150 = 914, and the icon sits
		// bottomMargin above it.
		int cartViewY = screenH - cartViewHeight - bottomheight * 3 / 2
				- bottomMargin + (withHeader ? pageHeaderHeight : 0);// 购物车图标位置：y,所在屏幕位置+头部高度(当隐藏了头部之后，要在其位置下显示图标)
		ViewPropertyAnimator.animate(mLayoutCart).y(cartViewY).setDuration(600); // 购物车图标移动至y

		ViewPropertyAnimator.animate(mLayoutPrice).x(bottomMargin)
				.setDuration(600);// 价格区域x位置

		float y = screenH - cartViewHeight - bottomheight * 3 / 2
				+ (withHeader ? pageHeaderHeight : 0);// 购物车控件y,所在屏幕位置+头部高度(当隐藏了头部之后，要在其位置下显示购物车)
		ViewPropertyAnimator.animate(mLayoutCartDetail).y(y).setDuration(600);// 购物车区域移动到y

		ViewPropertyAnimator.animate(mIvCurtain).alpha(0.6f).setDuration(300);// 透明层alpha变为0.6f，显示较淡的灰色背景
	}

	/**
	 * 购物车清空
	 */
	private void cleanCart() {
		// Drops the shop's cache entry and empties cartList. updateCart then makes sure an entry
		// exists again and refreshes the bar, and the listener receives true to signal a full
		// clear.
		CartCache.removeCartCacheById(currentShop.getId());

		CartCacheModel mCartCacheModel = new CartCacheModel();
		mCartCacheModel.setDealerId(currentShop.getId());
		// Cleared in place so the adapter sees the empty list on notifyDataSetChanged.
		cartList.clear();
		mCartCacheModel.setProducts(cartList);

		mAdapter.notifyDataSetChanged();
		hiddenCartList();
		updateCart();
		mGoodNumChangeListener.change(true);

	}

	public void setOnGoodNumChangeListener(OnGoodNumChangeListener goodNumChangeListener) {
		this.mGoodNumChangeListener = goodNumChangeListener;
	}

	/**
	 * Receives true after the cart is cleared and false after one item's amount changes.
	 */
	public interface OnGoodNumChangeListener {
		void change(boolean clear);
	}
}
