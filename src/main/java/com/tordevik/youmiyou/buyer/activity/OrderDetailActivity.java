/*
 * Builds the order confirmation screen for one shop. It reads the shop and its product list from
 * the launching intent, restores the last saved delivery address, and lets the buyer change
 * quantities, the address and a message before sending a CreateOrderModel to ActivityPay. Address
 * loading runs on a worker thread and posts UPDATE_UI to mHandler, which refreshes the address
 * block, item rows, totals and pay button on the main thread. Each chosen address is geocoded
 * asynchronously, and the pay click measures the distance from those coordinates to the shop.
 * Totals are recomputed from cartList after each change, with couponsPrice and postagePrice held
 * in fields that the total and the pay-button check share.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.cache.DeliveryAddressCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.dialog.YmyNoticeDialog;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.DistanceUtil;
import com.tordevik.youmiyou.buyer.util.PriceUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.CartItemView;
import com.tordevik.youmiyou.buyer.view.CartItemView.GoodNumChangeListener;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情 创建订单界面
 */
public class OrderDetailActivity extends BaseActivity implements
		OnClickListener, OnGeocodeSearchListener {
	/**
	 * Public static reference, assigned in onCreate to the instance most recently created.
	 */
	public static OrderDetailActivity orderDetailActivity = null;
	private TextView mTvAddress;
	private TextView mTvPhone;
	private TextView mTvTotal;
	private TextView mTvPay;
	private LinearLayout mLayoutList;
	private LinearLayout deliveryAddress;
	private LinearLayout addressResult;
	private TextView mTvMessage;
	private TextView mTvVipDesc;
	/**
	 * The order being assembled. initCartList fills the dealer id and products, initAddress or the
	 * address picker fills the address, phone and name, and the message screen fills the message.
	 */
	private CreateOrderModel mOrderModel = new CreateOrderModel();
	private List<ProductModel> cartList = new ArrayList<ProductModel>();
	private ProgressDialog mProgressDialog;
	/**
	 * Defaults to true. When true, items come from the current shop's cart in CartCache and paying
	 * needs the shop's base price; when false, the caller passes the list and a pay_by value.
	 */
	private boolean isLimit = true;
	/**
	 * When true, each quantity change is also written back through CartUtil.handleCart.
	 */
	private boolean isIntoCart = true;
	private ShopModel currentShop;
	/**
	 * Read from the bundle and forwarded to payment only when isLimit is false.
	 */
	private int payBy = 0;
	private static final int UPDATE_UI = 8;
	private TextView goodAmount, postageMoney;
	/**
	 * Localized pickup-at-shop text that also serves as a marker address; several checks compare
	 * it with the order address using equals.
	 */
	private String toShopBySelf;
	private String notice;
	private String farAwayContent;
	private String cancel;
	private String go;
	AppSharedPreference preference;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// 当返回地址非空时 显示地址详情
				if (CheckUtil.checkNotNull(mOrderModel.getAddress())) {
					addressResult.setVisibility(View.VISIBLE);
					deliveryAddress.setVisibility(View.GONE);
					String address = mOrderModel.getAddress();
					mTvAddress.setText(address);
					String name = mOrderModel.getBuyerName();
					// The separating space is added only when the name passes
					// CheckUtil.checkNotNull.
					String showPhone = name
							+ (CheckUtil.checkNotNull(name) ? " " : "")
							+ mOrderModel.getPhone();
					mTvPhone.setText(showPhone);
				} else {
					addressResult.setVisibility(View.GONE);
					deliveryAddress.setVisibility(View.VISIBLE);

				}
				// updateTotalPrice must run after the rows are rebuilt because both read cartList;
				// it also ends by calling modifyPayState.
				updateGoodList();
				updateTotalPrice();
				modifyPayState();
				break;
			}
		}

	};

	// 显示或关闭加载进度框
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// MSG_PREPARE shows the loading dialog, creating it once and reusing it.
			// MSG_ONLINE_PAY_SUCCESS cancels it if it exists.
			case HandlerMessage.MSG_PREPARE:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(OrderDetailActivity.this);
				}
				mProgressDialog.show();
				break;
			case HandlerMessage.MSG_ONLINE_PAY_SUCCESS:
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			}
		}
	};
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		preference = AppSharedPreference.getInstance();
		orderDetailActivity = this;

		toShopBySelf = getResources().getString(R.string.to_shop_by_self);
		notice = getResources().getString(R.string.notice);
		farAwayContent = getResources()
				.getString(R.string.address_far_away_content);
		cancel = getResources().getString(R.string.cancel);
		go = getResources().getString(R.string.go_on);

		// The listener is registered before initAddress starts, so the geocode started for the
		// restored address reports to onGeocodeSearched.
		geocoderSearch = new GeocodeSearch(OrderDetailActivity.this);
		geocoderSearch.setOnGeocodeSearchListener(OrderDetailActivity.this);

		initView();

		// 设置收货地址
		new Thread(new Runnable() {
			@Override
			public void run() {
				initAddress();
			}
		}).start();
	}

	/**
	 * Needs a current_shop extra; without one the screen finishes before any address work. A saved
	 * address id of 0 leaves the address unset, so UPDATE_UI shows the choose-address block
	 * instead of the address details.
	 */
	private void initAddress() {
		// 数据合法性检查
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("current_shop")) {
			initCartList(bundle);
		} else {
			finish();
			return;
		}

		// 初始化上一次的收货地址
		int lastAddress = preference.getLastAddress();
		if (lastAddress != 0) {
			DeliveryAddressModel addressModel = DeliveryAddressCache
					.getLastAddress(lastAddress);
			// An id with no cached address falls back to pickup at the shop, and the phone line is
			// hidden.
			if (addressModel == null) {
				mOrderModel.setAddress(toShopBySelf);
				setPhoneVisibility(View.GONE);
			} else {
				setPhoneVisibility(View.VISIBLE);
				String phone = addressModel.getPhone();
				String address = addressModel.getAddress();
				String buyerName = addressModel.getName();
				mOrderModel.setPhone(phone);
				mOrderModel.setAddress(address);
				mOrderModel.setBuyerName(buyerName);
				// Starts geocoding so that the pay click has coordinates to measure against the
				// shop.
				getLatlon(address);
			}
		}
		// Posted on both the restored-address path and the no-address path, so the UI always
		// reflects the result.
		mHandler.sendEmptyMessage(UPDATE_UI);
	}

	// initAddress runs on a worker thread, so the phone line is shown or hidden on the main thread.
	private void setPhoneVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvPhone.setVisibility(visibility);
			}
		});
	}

	/**
	 * A missing is_limit or is_into_cart key keeps the field's current value, which is true the
	 * first time.
	 */
	private void initCartList(Bundle bundle) {
		if (bundle.containsKey("is_limit")) {
			isLimit = bundle.getBoolean("is_limit");
		}
		if (isLimit) {
			cartList = CartCache.getCurrentShopCart().getProducts();
		} else {
			// 非限购时商品列表由调用方传入
			cartList = (List<ProductModel>) bundle.getSerializable("cartList");
			payBy = bundle.getInt("pay_by");
		}
		if (bundle.containsKey("is_into_cart")) {
			isIntoCart = bundle.getBoolean("is_into_cart");
		}
		// The current_shop value must be non-null because getId is called on it. initAddress
		// checks that the key exists, but onNewIntent only checks for cartList.
		currentShop = (ShopModel) bundle
				.getSerializable("current_shop");
		// 设置店铺id
		String shopId = currentShop.getId();
		mOrderModel.setDealerId(shopId);

		// Only products with a positive amount become order items.
		List<CreateOrderProductItemModel> temp = getProductFromCart(cartList);
		mOrderModel.setProducts(temp);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("cartList")) {

			initCartList(bundle);
			mHandler.sendEmptyMessage(UPDATE_UI);
		}
	}

	/**
	 * 转化购物车中数据
	 */
	private List<CreateOrderProductItemModel> getProductFromCart(
			List<ProductModel> products) {
		CreateOrderProductItemModel item;
		List<CreateOrderProductItemModel> temp = new ArrayList<CreateOrderProductItemModel>();
		for (ProductModel product : products) {
			if (product.getAmount() > 0) {
				item = new CreateOrderProductItemModel();

				String id = product.getId();
				int amount = product.getAmount();
				item.setAmount(amount);
				item.setId(id);

				temp.add(item);
			}
		}

		return temp;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {

		HeaderView headerView = (HeaderView) findViewById(R.id.hv_order_detail);
		headerView.setHeaderBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goodAmount = (TextView) findViewById(R.id.good_amount);
		postageMoney = (TextView) findViewById(R.id.postage_money);
		String title = getResources().getString(R.string.my_order);
		headerView.setTitle(title);
		mTvAddress = (TextView) findViewById(R.id.tv_order_detail_address);
		mTvPhone = (TextView) findViewById(R.id.tv_order_detail_phone);
		findViewById(R.id.ll_order_detail_address).setOnClickListener(this);

		mTvTotal = (TextView) findViewById(R.id.tv_order_total);
		mTvPay = (TextView) findViewById(R.id.pay);
		mTvPay.setOnClickListener(this);
		mLayoutList = (LinearLayout) findViewById(R.id.ll_order_detail_list);
		deliveryAddress = (LinearLayout) findViewById(R.id.delivery_address);
		addressResult = (LinearLayout) findViewById(R.id.address_result);
		findViewById(R.id.ll_order_detail_message).setOnClickListener(this);
		mTvMessage = (TextView) findViewById(R.id.tv_order_detail_message);
		mTvVipDesc = (TextView) findViewById(R.id.tv_order_detail_vip_desc);
		// Buyers who are not fans see a tappable promotion line; for fans it is hidden.
		boolean isFans = preference.isFans();
		if (!isFans) {
			float vipDistance = preference.getFansDistance();
			String desc = "主银，累计无优惠券在线支付满" + vipDistance + "元，即可立享米友特权>>";
			SpannableString mSpan = new SpannableString(desc);
			// The span runs from the first "米" to the end of the text, so only that part is
			// orange, has no underline and opens FansDetailActivity.
			int start = desc.indexOf("米");
			mSpan.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.orange));

					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(OrderDetailActivity.this,
							FansDetailActivity.class);
					startActivity(intent);

				}
			}, start, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvVipDesc.setText(mSpan);
			// ClickableSpan only gets taps with LinkMovementMethod. The focus and click flags are
			// then cleared so that the TextView itself does not take those events.
			mTvVipDesc.setMovementMethod(LinkMovementMethod.getInstance());
			mTvVipDesc.setFocusable(false);
			mTvVipDesc.setClickable(false);
			mTvVipDesc.setLongClickable(false);
		} else {
			mTvVipDesc.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, so the address and message screens are told
		// apart by the result code they return. Any other code, including a cancel, leaves data
		// unread.
		switch (resultCode) {
		case 1007: {// 修改地址
			// The returned extras must contain selected_contact.
			DeliveryAddressModel addressModel = (DeliveryAddressModel) data
					.getExtras()
					.getSerializable("selected_contact");
			String name = addressModel.getName();
			String phone = addressModel.getPhone();
			String address = addressModel.getAddress();
			if (CheckUtil.checkNotNull(name)) {
				// 只有在有联系人的情况下我们才会显示
				mTvPhone.setText(name + " " + phone);
				mTvPhone.setVisibility(View.VISIBLE);
			} else {
				mTvPhone.setVisibility(View.GONE);
			}
			mTvAddress.setText(address);
			mOrderModel.setPhone(phone);
			mOrderModel.setAddress(address);
			mOrderModel.setBuyerName(name);
			// Until the new geocode returns, addressLatitude and addressLongitude keep the
			// previous address's values.
			getLatlon(address);

			// 更改地址栏的显示
			if (addressResult.getVisibility() == View.GONE) {
				addressResult.setVisibility(View.VISIBLE);
				deliveryAddress.setVisibility(View.GONE);
			}
			// Recomputed because a switch between pickup and delivery changes the postage.
			updateTotalPrice();
		}
			break;
		case 1005: {// 修改留言
			Bundle bundle = data.getExtras();
			String content = bundle.getString("add_message");
			mTvMessage.setText(content);
			mOrderModel.setMessage(content);
		}
		}
	}

	/**
	 * 更新购物车信息列表
	 */
	private void updateGoodList() {
		// Rows are rebuilt from scratch. Only the last row gets the last-item flag (i == size -
		// 1).
		mLayoutList.removeAllViews();
		int size = cartList.size();
		for (int i = 0; i < size; i++) {
			final ProductModel model = cartList.get(i);
			boolean isChange = model.isChange();
			CartItemView cartItemView = new CartItemView(this, isChange);
			cartItemView.setData(model, false, i == size - 1,
					true);
			cartItemView
					.setGoodNumChangeListener(new GoodNumChangeListener() {

						@Override
						public void change(int num) {
							// Changes the ProductModel held in cartList, so both the totals and
							// toPayActivity's product list see the new amount.
							model.setAmount(num);
							if (isIntoCart) {
								CartUtil.handleCart(model);
							}
							updateTotalPrice();
						}
					});
			mLayoutList.addView(cartItemView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			// 请选择收货地址
			String address = UtlsTools.textTrim(mTvAddress);

			if (!CheckUtil.checkNotNull(address)) {
				UtlsTools.showShortToast(this, getResources().getString(
						R.string.please_set_address));
			} else {

				// 大于3公里弹框提示
				double shopLongitude = currentShop.getLongitude();// 经度
				double shopLatitude = currentShop.getLatitude();
				double distanceDouble = DistanceUtil.getDistanceDouble(
						shopLongitude, shopLatitude, addressLongitude,
						addressLatitude);
				// The comment above gives the limit as 3 km, so 3000 is a distance of 3000 or
				// more. The result depends on addressLongitude and addressLatitude, which
				// onGeocodeSearched sets after each address is chosen. Both start at 0.
				if (distanceDouble >= 3000) {
					String orderAddress = mOrderModel.getAddress();
					if ((mOrderModel != null)
							&& CheckUtil.checkNotNull(orderAddress)) {
						// Pickup orders use the phone number stored in preferences and skip the
						// distance warning.
						if (toShopBySelf.equals(orderAddress)) {
							String phoneNum = preference.getPhoneNum();
							mOrderModel.setPhone(phoneNum);
							toPayActivity();
						} else {
							final YmyNoticeDialog noticeDialog = new YmyNoticeDialog(
									OrderDetailActivity.this);
							noticeDialog.setTitle(notice);
							noticeDialog.setContent(farAwayContent);
							// Two-button dialog: the first button only closes it, and the second
							// continues to payment.
							noticeDialog.setDialogSingleBt(false, cancel, go);
							noticeDialog
									.setOnFirstClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											noticeDialog.dismiss();

										}
									});
							noticeDialog
									.setOnSecondClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											toPayActivity();
											noticeDialog.dismiss();
										}
									});
						}

					} else {
						UtlsTools.showShortToast(OrderDetailActivity.this,
								"主银，请选择收货地址");
					}
				} else {
					toPayActivity();
				}
			}

			break;
		case R.id.ll_order_detail_address:// 别走开，我要看地址
			Intent intentAddress = new Intent(this,
					ChooseContactActivity.class);
			// Tells the address picker whether the current choice is pickup at the shop.
			if (mOrderModel != null)
				intentAddress.putExtra("is_end_pos",
						toShopBySelf.equals(mOrderModel.getAddress()));
			startActivityForResult(intentAddress,
					1007);
			break;
		case R.id.ll_order_detail_message:// 别走开，我要留言
			Intent messageIntent = new Intent(this, FeedbackActivity.class);
			messageIntent.putExtra("is_feedback", false);
			String message = mOrderModel.getMessage();
			messageIntent.putExtra("content", message);
			startActivityForResult(messageIntent,
					1005);
			break;
		}
	}

	private void toPayActivity() {
		// Rebuilt here so that quantity changes made after initCartList are included.
		mOrderModel.setProducts(getProductFromCart(cartList));
		Intent intent = new Intent(this, ActivityPay.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", mOrderModel);
		bundle.putSerializable("current_shop", currentShop);

		// The list, pay_by and the limit flag travel only for non-limited orders; limited orders
		// rely on the shop cart.
		if (!isLimit) {
			bundle.putInt("pay_by", payBy);
			bundle.putSerializable("cartList", (Serializable) cartList);
			bundle.putBoolean("is_limit", isLimit);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * 修改支付按钮状态
	 */
	private void modifyPayState() {
		// For example, with a base price of 20 and couponsPrice 0, goods worth 18 leave the button
		// gray and unclickable, while goods worth 20 enable it.
		if (isLimit) {
			if (getTotalPriceWithoutDelivery() >= currentShop.getBasePrice()
					- couponsPrice) {// 超过起步价才能点去结算
				mTvPay.setClickable(true);
				mTvPay.setBackgroundResource(R.drawable.bt_green_full_selector);
			} else {
				mTvPay.setClickable(false);
				mTvPay.setBackgroundResource(R.drawable.bt_gray_full_selector);
			}
		} else {
			mTvPay.setClickable(true);
			mTvPay.setBackgroundResource(R.drawable.bt_green_full_selector);
		}
		// Padding is set again after setBackgroundResource, because a new background drawable can
		// replace the view's padding.
		int leftPadding = (int) getResources().getDimension(
				R.dimen.pay_header_padding);
		int bottomPadding = (int) getResources().getDimension(
				R.dimen.public_padding);
		mTvPay.setPadding(leftPadding, bottomPadding, leftPadding,
				bottomPadding);
	}

	/**
	 * Subtracted from the goods total and from the base-price threshold.
	 */
	private double couponsPrice;
	/**
	 * Set by updateTotalPrice before getTotalPriceWithDelivery adds it.
	 */
	private double postagePrice;

	/**
	 * 更新总价
	 */
	private void updateTotalPrice() {
		double price = 0;
		for (ProductModel product : cartList) {
			price += Double.parseDouble(product.getPrice())
					* product.getAmount();
		}
		if (price - couponsPrice >= 0) {
		}
		// The goods total after coupons, never below 0.
		double totalPrice = getTotalPriceWithoutDelivery();
		// 商品金额
		goodAmount.setText("￥" + PriceUtil.getShortPrice(totalPrice));
		// 更新邮费到底多少钱呢
		if (mOrderModel.getAddress() != null
				&& mOrderModel.getAddress().equals(
						(getResources().getString(R.string.to_shop_by_self)))) {
			postageMoney.setText("￥0.00");
			postagePrice = 0;
		} else {
			// The free-delivery threshold. An empty value becomes "0" and is written back to the
			// shop, and since totalPrice is never negative, "0" means delivery is always free.
			String deliveryFee = currentShop.getFreeDeliveryFee();
			if (deliveryFee == null || deliveryFee.length() == 0) {
				currentShop.setFreeDeliveryFee("0");
				deliveryFee = "0";
			}
			// Below the free-delivery threshold the shop's delivery fee is charged: with threshold
			// "49" and fee "5", a total of 38.9 is charged 5 and shown as 43.9. A total of 49 or
			// more pays no postage.
			if (totalPrice < Double.parseDouble(deliveryFee)) {
				// 总金额小于免邮费不免邮费
				postageMoney.setText("￥"
						+ PriceUtil.getShortPrice(Double
								.parseDouble(currentShop.getDeliveryFee())));
				postagePrice = Double.parseDouble(currentShop.getDeliveryFee());
			} else {
				// 总金额不小于免邮费金额免邮
				postageMoney.setText("￥0.00");
				postagePrice = 0;
			}

		}
		String strTotalPrice = PriceUtil
				.getShortPrice(getTotalPriceWithDelivery(totalPrice));
		mTvTotal.setText("￥" + strTotalPrice);
		modifyPayState();
	}

	/**
	 * 不包括快递费的总钱数
	 * 
	 * @return
	 */
	private double getTotalPriceWithoutDelivery() {
		double price = 0;
		for (ProductModel product : cartList) {
			price += Double.parseDouble(product.getPrice())
					* product.getAmount();
		}
		// For example, 12.5 × 2 = 25 with a 30 coupon returns 0 instead of -5.
		return price - couponsPrice >= 0 ? price - couponsPrice : 0;
	}

	private double getTotalPriceWithDelivery(double price) {
		return postagePrice + price;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private double addressLatitude;
	private double addressLongitude;

	/**
	 * Returns at once; the coordinates arrive later in onGeocodeSearched.
	 */
	private void getLatlon(final String address) {
		GeocodeQuery query = new GeocodeQuery(address, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// A code of 0 counts as success, and only the first match is used.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressLatitude = address.getLatLonPoint().getLatitude();// 纬度
				addressLongitude = address.getLatLonPoint().getLongitude();// 经度

			} else {
				// -1000 marks an address with no coordinates, whether the search found nothing or
				// failed.
				addressLatitude = -1000;
				addressLongitude = -1000;
			}
		} else {
			addressLatitude = -1000;
			addressLongitude = -1000;
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
	}
}
