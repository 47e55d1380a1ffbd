/*
 * Shows one order to the buyer and runs the actions its status allows: cancel, confirm receipt,
 * pay again through Alipay or WeChat, comment, call the seller, share, and complain. Each server
 * call runs as a runnable on ThreadPool and answers through the single `handler`. The handler's
 * cases update mOrderModel, call setData to redraw, and keep RunningOrderCache in step with the
 * status. setData is the one place that maps the numeric status (0, 10, 20, 40, 60, 80, 100, 120)
 * to the icon, texts, time rows and bottom buttons. A WeChat result comes back through onNewIntent
 * and an Alipay result through handler message 111; both lead to reloading the order.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.dialog.CommentDialog;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.dialog.YmyNoticeDialog;
import com.tordevik.youmiyou.buyer.model.AlipayModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.WeChatPayParamModel;
import com.tordevik.youmiyou.buyer.runnable.AliPayResultRunnable;
import com.tordevik.youmiyou.buyer.runnable.CancelOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetOrderByIdRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.ReceiveOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.ShareStatisticsRunnable;
import com.tordevik.youmiyou.buyer.runnable.WxPayResultRunnable;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.DateTimeUtil;
import com.tordevik.youmiyou.buyer.util.FileUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.PriceUtil;
import com.tordevik.youmiyou.buyer.util.ShareUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.CartItemView;
import com.tordevik.youmiyou.buyer.view.CustomDialogBottom;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.tordevik.youmiyou.buyer.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons; onClick tells them apart by view id.
 */
public class RunningOrderActivity extends BaseActivity implements OnClickListener {

	private HeaderView headerView;
	private ImageView mIvStatus;
	private RoundProgressBar mPbStatus;
	private TextView mTvStatus;
	private TextView mTvStatusExplain;
	private TextView mTvCode;
	private TextView mTvShopName;
	private ImageView mIvSellerNoteLine;
	private TextView mTvSellerNote;
	private LinearLayout mLayoutSellerNote;

	private LinearLayout mLayoutList;
	private TextView mTvPhoneNum;
	private LinearLayout mLayoutPhoneNum;
	private TextView mTvAddress;
	private TextView mTvPayChannel;
	private TextView mTvTotal;
	private TextView mTvPostage;
	private LinearLayout mLayoutBottom;
	private LinearLayout mLayoutBottomCancel;
	private TextView mTvCancel;
	private TextView mTvReceived;
	private TextView mTvCreateTime;
	private LinearLayout mLayoutGetTime;
	private LinearLayout mLayoutSendTime;
	private LinearLayout mLayoutRefuseTime;
	private LinearLayout mLayoutCancelTime;
	private TextView mTvSendTime;
	private TextView mTvRefuseTime;
	private TextView mTvCancelTime;
	private TextView mTvGetTime;
	private TextView mTvMessage;
	private LinearLayout mLayoutMessage;
	private TextView mTvGoodsPrice;
	private TextView mTvCouponPrice;
	private TextView mTvToPay;
	private TextView mTvOrderCode;
	private ProgressDialog mProgressDialog;

	private TextView comment;
	private CommentDialog commentDialog;
	private boolean isShowCommentDialog;

	/**
	 * Starts as an empty model and is replaced whole by each successful load in
	 * MSG_GET_ORDER_SUCCESS. The receive and cancel replies change its status and times in place
	 * instead of reloading.
	 */
	private OrderModel mOrderModel = new OrderModel();

	/**
	 * Intent extra keys read in onCreate. The share values they carry are overwritten from the
	 * loaded order when the share icon is tapped.
	 */
	public static final String SHARETITLE = "share_title";
	public static final String SHAREDESC = "share_desc";
	public static final String SHAREURL = "share_url";
	public static final String SHAREIMG = "share_img";
	public static final String IS_SHOW_COMMENT_DIALOG = "isshowcommentdialog";

	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	private String shareImg;
	private String shareTimeLineTitle;
	private ShareUtil shareUtil;
	private Bitmap thumb;

	/**
	 * When true, leaving by the back key or the header back button starts MainActivity before this
	 * page finishes.
	 */
	private boolean isFromNotify = false;

	/**
	 * Handler code posted by the share worker, so it must stay distinct from every other case
	 * label in the handler's switch.
	 */
	private static final int READY_FOR_SHARE = 1;

	private ImageView mIvShare;

	/**
	 * Both handles are created and registered with the same app id in onCreate. `api` goes to
	 * ShareUtil for sharing, and `mWxapi` is used for the install and version checks and for
	 * sendReq in payAgain.
	 */
	private IWXAPI api;
	private IWXAPI mWxapi;

	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat handles are created before setContentView and before the order loads, so they
		// exist by the time any share or pay click can happen.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mWxapi.registerApp("YOUR_WECHAT_APP_ID");
		setContentView(R.layout.activity_running_order);
		path = FileUtil.getSdcardDir("imgs", true).getAbsolutePath();
		// The registration is undone in onDestroy by setting it back to null.
		YoumiyouApplication.setRunningOrderActivity(this);

		ZhugeSDK.getInstance().onEvent(getApplicationContext(), "查看订单详情");

		Bundle bundle = getIntent().getExtras();
		// finish() only schedules the close. initView and getOrderById below still run, with
		// orderId left null when the extras lack order_id.
		if (bundle != null && bundle.containsKey("order_id")) {
			orderId = bundle.getString("order_id");
			// getBoolean yields false for a missing key, so a plain launch counts as not coming
			// from a notification and opens no comment dialog.
			isFromNotify = bundle.getBoolean("is_from_notify");
			shareTitle = bundle.getString(SHARETITLE);
			shareDesc = bundle.getString(SHAREDESC);
			shareUrl = bundle.getString(SHAREURL);
			shareImg = bundle.getString(SHAREIMG);
			isShowCommentDialog = bundle.getBoolean(IS_SHOW_COMMENT_DIALOG);
		} else {
			finish();
		}
		// initView has to come before getOrderById, because the load's reply calls setData, which
		// writes into the views found there.
		initView();
		getOrderById();
	}

	/**
	 * Sent to every request runnable, to the complaint page and to the cache update after a load.
	 */
	private String orderId;
	/**
	 * The status as last loaded from the server. The local receive and cancel handlers leave it
	 * unchanged, so the cancel reply can still tell whether the order was awaiting payment (40 or
	 * 60) when loaded.
	 */
	private int startStatus;

	/**
	 * Hides any soft keyboard still open for the focused view when the page comes back to the
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers exactly the
		// time the page is in front.
		MobclickAgent.onResume(this);
	}

	/**
	 * 微信支付完成后回调
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles the WeChat pay result delivered to this existing activity as a new intent. Code
		// 0 means paid, -2 means the user cancelled, and any other value is reported as a failure.
		// Intents without wx_pay_result are ignored.
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("wx_pay_result")) {
			int payResult = bundle.getInt("wx_pay_result");
			switch (payResult) {
			case 0:
				// The local reload is started before the result is reported to the server; the
				// report's reply (130) reloads the order again.
				showSuccessPage(mOrderModel.getId());
				sendWXPayResultToService(mOrderModel.getId(), Integer.toString(payResult));
				break;
			case -2:
				Toast.makeText(RunningOrderActivity.this, "已取消支付！", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RunningOrderActivity.this, "微信支付失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Binds every view and wires the pay, call, share, comment, received and cancel buttons to
	 * onClick. The views keep their layout state until the first setData.
	 */
	private void initView() {
		initHeaderView();
		mIvStatus = (ImageView) findViewById(R.id.iv_running_order_status);
		mPbStatus = (RoundProgressBar) findViewById(R.id.pb_running_order_status);
		mTvStatus = (TextView) findViewById(R.id.tv_running_order_status);
		mTvStatusExplain = (TextView) findViewById(R.id.tv_running_status_explain);
		mTvCode = (TextView) findViewById(R.id.tv_running_order_code);
		mTvToPay = (TextView) findViewById(R.id.tv_to_pay);
		mTvToPay.setOnClickListener(this);
		mTvShopName = (TextView) findViewById(R.id.tv_running_shopname);
		findViewById(R.id.tv_running_order_phone).setOnClickListener(this);
		mIvSellerNoteLine = (ImageView) findViewById(R.id.iv_running_order_seller_note_line);
		mTvSellerNote = (TextView) findViewById(R.id.tv_running_order_seller_note);
		mLayoutSellerNote = (LinearLayout) findViewById(R.id.ll_running_order_seller_note);

		mIvShare = (ImageView) findViewById(R.id.iv_running_order_share);
		mIvShare.setOnClickListener(RunningOrderActivity.this);

		comment = (TextView) findViewById(R.id.comment);
		comment.setOnClickListener(this);

		mLayoutList = (LinearLayout) findViewById(R.id.ll_running_order_list);
		mTvPhoneNum = (TextView) findViewById(R.id.tv_running_order_phone_num);
		mLayoutPhoneNum = (LinearLayout) findViewById(R.id.ll_running_order_phone_num);
		mTvAddress = (TextView) findViewById(R.id.tv_running_order_address);
		mTvPayChannel = (TextView) findViewById(R.id.tv_running_order_pay_channel);
		mTvReceived = (TextView) findViewById(R.id.tv_running_order_received);
		mTvReceived.setOnClickListener(this);
		mTvCancel = (TextView) findViewById(R.id.tv_running_order_cancel);
		mTvCancel.setOnClickListener(this);
		mTvPostage = (TextView) findViewById(R.id.postage_money);
		mLayoutBottom = (LinearLayout) findViewById(R.id.ll_running_order_bottom);
		mLayoutBottomCancel = (LinearLayout) findViewById(R.id.ll_bottom_cancel);
		mTvTotal = (TextView) findViewById(R.id.tv_running_order_total);
		mTvCreateTime = (TextView) findViewById(R.id.tv_running_order_create_time);
		mTvGetTime = (TextView) findViewById(R.id.tv_running_order_get_time);
		mTvSendTime = (TextView) findViewById(R.id.tv_running_order_send_time);
		mTvRefuseTime = (TextView) findViewById(R.id.tv_running_order_refuse_time);
		mTvCancelTime = (TextView) findViewById(R.id.tv_running_order_cancel_time);
		mLayoutGetTime = (LinearLayout) findViewById(R.id.ll_running_order_get_time);
		mLayoutSendTime = (LinearLayout) findViewById(R.id.ll_running_order_send_time);
		mLayoutRefuseTime = (LinearLayout) findViewById(R.id.ll_running_order_refuse_time);
		mLayoutCancelTime = (LinearLayout) findViewById(R.id.ll_running_order_cancel_time);

		mTvMessage = (TextView) findViewById(R.id.tv_running_order_message);
		mLayoutMessage = (LinearLayout) findViewById(R.id.ll_running_order_message);

		mTvGoodsPrice = (TextView) findViewById(R.id.good_amount);
		mTvCouponPrice = (TextView) findViewById(R.id.tv_running_order_coupon_price);

		mTvOrderCode = (TextView) findViewById(R.id.tv_running_order_id);
	}

	/**
	 * 初始化头部标题栏
	 */
	private void initHeaderView() {
		// The right header text opens ComplainActivity for the current orderId.
		headerView = (HeaderView) findViewById(R.id.hv_running_order);
		headerView.setRightVisible(true);
		headerView.setRightText("投诉");
		headerView.setTitle(getResources().getString(R.string.my_order));

		headerView.setHeaderRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(RunningOrderActivity.this, ComplainActivity.class);
						intent.putExtra("order_id", orderId);
						startActivity(intent);
					}
				}).start();
			}
		});
		headerView.setHeaderBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit as onKeyDown: a page opened from a notification returns to
				// MainActivity instead of closing the app's task.
				if (isFromNotify) {
					Intent intent = new Intent(RunningOrderActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not also run
		// after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFromNotify) {
				Intent intent = new Intent(RunningOrderActivity.this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Redraws the whole page from mOrderModel. It is called after each load and after the local
	 * receive and cancel updates. A status not listed in the switch only updates the common fields
	 * below it and leaves the status area as the previous call left it.
	 */
	private void setData() {
		updateGoodList();

		// All four time rows are hidden first, because setData runs again after a status change
		// and rows shown for the earlier status would otherwise stay visible.
		mLayoutGetTime.setVisibility(View.GONE);
		mLayoutCancelTime.setVisibility(View.GONE);
		mLayoutRefuseTime.setVisibility(View.GONE);
		mLayoutSendTime.setVisibility(View.GONE);

		// Builds the comment dialog when the page was opened with IS_SHOW_COMMENT_DIALOG set and
		// the order has no comment yet.
		if (!mOrderModel.isHasComment() && isShowCommentDialog) {
			initCommentDialog();
		}

		// Status codes as drawn here: 0 and 10 cancelled (automatically or by the buyer), 20
		// refused by the seller, 40 and 60 awaiting payment, 80 waiting for the seller, 100 being
		// delivered, 120 received.
		switch (mOrderModel.getStatus()) {
		case 0:
			mLayoutCancelTime.setVisibility(View.VISIBLE);
			mTvCancelTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getCanceltime()));

			mIvStatus.setImageResource(R.drawable.order_status_cancel);
			mTvStatus.setText(getResources().getString(R.string.order_status_cancel));
			mTvStatusExplain.setText(getResources().getString(R.string.cancel_order_auto));
			mLayoutBottom.setVisibility(View.GONE);
			// A cancelled order no longer counts as running, so it leaves the running-order cache
			// as soon as it is drawn.
			RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());
			break;
		case 10:
			mLayoutCancelTime.setVisibility(View.VISIBLE);
			mTvCancelTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getCanceltime()));

			mIvStatus.setImageResource(R.drawable.order_status_cancel);
			mTvStatus.setText(getResources().getString(R.string.order_status_cancel));
			mTvStatusExplain.setText(DateTimeUtil.getOrderStatusShowTime(mOrderModel.getCanceltime())
					+ getResources().getString(R.string.cancel_order_by_youself));
			mLayoutBottom.setVisibility(View.GONE);
			RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());
			break;
		case 20:
			mLayoutRefuseTime.setVisibility(View.VISIBLE);
			mTvRefuseTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getRejectTime()));
			mIvStatus.setImageResource(R.drawable.order_status_fail);
			mTvStatus.setText(getResources().getString(R.string.order_status_no_accept));
			// Puts the refusal time, the seller's reason and the status text into one line. A null
			// reason is appended as the text "null".
			mTvStatusExplain.setText(DateTimeUtil.getOrderStatusShowTime(mOrderModel.getRejectTime())
					+ getResources().getString(R.string.seller_because) + mOrderModel.getRejectReason()
					+ getResources().getString(R.string.order_status_no_accept));
			mLayoutBottom.setVisibility(View.GONE);
			break;
		case 40:
			mLayoutBottom.setVisibility(View.VISIBLE);
			mLayoutBottomCancel.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.order_status_waiting_pay);
			mTvStatus.setText(getResources().getString(R.string.order_status_waiting_for_pay));
			mTvStatusExplain.setText(mOrderModel.getAutoCancelNote());

			// The pay button shows only when there is something to pay with. For example, alp ""
			// with wx null hides it, and alp "" with wx set shows it.
			if ((mOrderModel.getAlp() == null || mOrderModel.getAlp().length() == 0)
					&& mOrderModel.getWx() == null) {
				mTvToPay.setVisibility(View.GONE);
			} else {
				mTvToPay.setVisibility(View.VISIBLE);
			}
			mTvCancel.setVisibility(View.VISIBLE);
			mTvReceived.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			break;
		case 60:
			mLayoutBottom.setVisibility(View.VISIBLE);
			mLayoutBottomCancel.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.order_status_waiting_pay);
			mTvStatus.setText(getResources().getString(R.string.order_status_waiting_for_pay));
			mTvStatusExplain.setText(mOrderModel.getAutoCancelNote());
			if ((mOrderModel.getAlp() == null || mOrderModel.getAlp().length() == 0)
					&& mOrderModel.getWx() == null) {
				mTvToPay.setVisibility(View.GONE);
			} else {
				mTvToPay.setVisibility(View.VISIBLE);
			}
			mTvCancel.setVisibility(View.VISIBLE);
			mTvReceived.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			break;
		case 80:
			// Type 1 orders get no bottom bar while waiting for the seller; the other types keep
			// it.
			if (mOrderModel.getType() == 1) {
				mLayoutBottom.setVisibility(View.GONE);
			} else {
				mLayoutBottom.setVisibility(View.VISIBLE);
			}
			mLayoutBottomCancel.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.order_status_wait);
			mTvStatus.setText(getResources().getString(R.string.order_status_waiting));
			mTvStatusExplain.setText(DateTimeUtil.getOrderStatusShowTime(mOrderModel.getAddTime())
					+ getResources().getString(R.string.have_ordered));

			mTvReceived.setVisibility(View.GONE);
			mTvToPay.setVisibility(View.GONE);
			mTvCancel.setVisibility(View.VISIBLE);
			comment.setVisibility(View.GONE);
			break;
		case 100:
			mLayoutBottomCancel.setVisibility(View.GONE);
			mLayoutBottom.setVisibility(View.VISIBLE);
			mLayoutSendTime.setVisibility(View.VISIBLE);
			mTvSendTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getDeliverTime()));

			// Read as seconds, since it is divided by 60 for the minutes shown. Within the last
			// hour the ring replaces the icon. For example, 1500 gives 25 minutes, ring progress
			// 60 - 25 = 35 and the text "约25分钟后送达". A value of 59 gives 0 minutes and progress 60.
			// Values of 0 or less, or over 3600, show the running icon and the server's estimate
			// note.
			long countDown = mOrderModel.getCountDown();
			if (countDown <= 3600 && countDown > 0) {
				mIvStatus.setVisibility(View.GONE);
				mPbStatus.setVisibility(View.VISIBLE);
				mPbStatus.setProgress((int) (60 - countDown / 60));
				mTvStatusExplain.setText("约" + countDown / 60 + "分钟后送达");
			} else {
				mIvStatus.setVisibility(View.VISIBLE);
				mPbStatus.setVisibility(View.GONE);
				mIvStatus.setImageResource(R.drawable.order_status_running);
				mTvStatusExplain.setText(mOrderModel.getEstimatedNote());
			}

			mTvStatus.setText(getResources().getString(R.string.order_status_running));
			mTvReceived.setVisibility(View.VISIBLE);
			mTvCancel.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			break;
		case 120:
			// The share icon appears only when the order carries a share title and was received
			// after the red-packet start time. Both sides of the comparison are in seconds.
			if (CheckUtil.checkNotNull(mOrderModel.getShareTitle())
					&& mOrderModel.getDealTime() > DateTimeUtil.getRedPacketStartTimeSecond()) {
				mIvShare.setVisibility(View.VISIBLE);
			}
			// The icon is made visible again here because the delivery branch may have hidden it
			// in favour of the progress ring.
			mIvStatus.setVisibility(View.VISIBLE);
			mPbStatus.setVisibility(View.GONE);
			// The bottom bar stays only while the order is uncommented, so the comment button
			// remains reachable.
			mLayoutBottom.setVisibility(mOrderModel.isHasComment() ? View.GONE : View.VISIBLE);
			mLayoutSendTime.setVisibility(View.VISIBLE);
			mLayoutGetTime.setVisibility(View.VISIBLE);
			mTvSendTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getDeliverTime()));
			mTvGetTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getDealTime()));

			mIvStatus.setImageResource(R.drawable.order_status_done);
			mTvStatus.setText(getResources().getString(R.string.order_status_receive));
			mTvStatusExplain.setText(DateTimeUtil.getOrderStatusShowTime(mOrderModel.getDealTime())
					+ getResources().getString(R.string.have_check_and_accept));
			RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());

			mLayoutBottomCancel.setVisibility(View.GONE);
			mTvReceived.setVisibility(View.GONE);
			mTvCancel.setVisibility(View.GONE);

			comment.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		mTvCode.setText(mOrderModel.getCode());
		// This line and the phone click read getDealer() without a null check, so a loaded order
		// needs a dealer.
		mTvShopName.setText(mOrderModel.getDealer().getName());

		String dealerNote = mOrderModel.getDealerNote();
		if (dealerNote != null && dealerNote.length() > 0) {
			mIvSellerNoteLine.setVisibility(View.VISIBLE);
			mLayoutSellerNote.setVisibility(View.VISIBLE);
			mTvSellerNote.setText(dealerNote);
		} else {
			mIvSellerNoteLine.setVisibility(View.GONE);
			mLayoutSellerNote.setVisibility(View.GONE);
		}

		mTvPhoneNum.setText(mOrderModel.getPhone());
		mTvAddress.setText(mOrderModel.getAddress());

		mTvOrderCode.setText(mOrderModel.getNumber());
		mTvCreateTime.setText(DateTimeUtil.getCreateTime(mOrderModel.getAddTime()));

		// getShortPrice formats the delivery fee for display after the ￥ sign.
		mTvPostage.setText("￥" + PriceUtil.getShortPrice(Double.valueOf(mOrderModel.getDeliveryFee())));
		if (StringUtil.isEmpty(mOrderModel.getBuyerNote())) {
			mLayoutMessage.setVisibility(View.GONE);
		} else {
			mLayoutMessage.setVisibility(View.VISIBLE);
			mTvMessage.setText(mOrderModel.getBuyerNote());
		}

		// getCouponTotal() must be a numeric string. parseDouble throws on anything else, null
		// included, and that would end setData before the totals and the pay channel are filled.
		double couponTotal = 0;
		mOrderModel.getPriceTotal();
		if (mOrderModel.getPayBy() == 0) {
			mTvCouponPrice.setText("￥" + mOrderModel.getCouponTotal());
			couponTotal = Double.parseDouble(mOrderModel.getCouponTotal());
		} else {
			mTvCouponPrice.setText("￥" + mOrderModel.getCouponTotal());
			couponTotal = Double.parseDouble(mOrderModel.getCouponTotal());
		}

		// The goods total is added up from the product list rather than taken from the order. For
		// example, products 30.0, delivery fee 5 and coupons 10 send 35 and 10 to
		// getNeedPayPriceWithCoupon.
		double priceTotal = PriceUtil.getTotalPrice(mOrderModel.getProducts());
		mTvGoodsPrice.setText("￥" + PriceUtil.getShortPrice(Double.valueOf(priceTotal)));

		// The goods total plus the delivery fee, less the coupon total (never below 0).
		mTvTotal.setText(PriceUtil.getNeedPayPriceWithCoupon(priceTotal + mOrderModel.getDeliveryFee(),
				couponTotal));

		// Text from the server wins. Otherwise the pay code is mapped: 0 face to face, 20 WeChat,
		// 10 Alipay. Any other code keeps the label "未知".
		if (mOrderModel.getPayByText() == null) {
			String payBy = "未知";
			if (mOrderModel.getPayBy() == 0) {
				payBy = getResources().getString(R.string.channel_face);
			} else if (mOrderModel.getPayBy() == 20) {
				payBy = getResources().getString(R.string.channel_wechat);
			} else if (mOrderModel.getPayBy() == 10) {
				payBy = getResources().getString(R.string.channel_alipay);
			} else if (mOrderModel.getPayBy() == 10) {
				payBy = "百度直达号";
			}
			mTvPayChannel.setText(payBy);
		} else {
			mTvPayChannel.setText(mOrderModel.getPayByText());
		}

		// A self-pickup order, whose address equals the to_shop_by_self text, hides the phone row.
		// Every other address shows it, so the row is reset on each redraw.
		if (mOrderModel.getAddress() != null
				&& mOrderModel.getAddress().equals(getResources().getString(R.string.to_shop_by_self))) {
			mLayoutPhoneNum.setVisibility(View.GONE);
		} else {
		    mLayoutPhoneNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call makes a new CommentDialog for the current order and replaces the field. Once a
	 * comment succeeds, the bottom bar is hidden, matching what setData does for a commented
	 * order.
	 */
	private void initCommentDialog() {
		commentDialog = new CommentDialog(RunningOrderActivity.this);
		commentDialog.setTitle(getResources().getString(R.string.comment_title));
		commentDialog.setOnCommentSuccessLietener(new CommentDialog.OnCommentSuccessLietener() {
			@Override
			public void success() {
				mLayoutBottom.setVisibility(View.GONE);
			}
		});
		commentDialog.setOrderId(mOrderModel.getId());
		commentDialog.setTitleColor(getResources().getColor(R.color.orange));
	}

	private String buildTransaction(final String type) {
		return !CheckUtil.checkNotNull(type) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(
				String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}

	/**
	 * Rebuilds the item list from scratch so repeated setData calls do not pile up rows. Product
	 * rows come first, then coupon rows marked by the second argument. The last argument is true
	 * for face-to-face payment (payBy 0).
	 */
	private void updateGoodList() {
		mLayoutList.removeAllViews();
		int size = mOrderModel.getProducts().size();
		List<ProductModel> coupons = mOrderModel.getCoupons();
		int couponCount = coupons.size();
		for (int i = 0; i < size; i++) {
			ProductModel model = mOrderModel.getProducts().get(i);
			CartItemView cartItemView = new CartItemView(this, false);
			cartItemView.setData(model, false, false, mOrderModel.getPayBy() == 0);
			mLayoutList.addView(cartItemView);
		}
		if (coupons != null && coupons.size() > 0) {
			for (int i = 0; i < couponCount; i++) {
				ProductModel model = coupons.get(i);
				CartItemView cartItemView = new CartItemView(this, false);
				cartItemView.setData(model, true, false, mOrderModel.getPayBy() == 0);
				mLayoutList.addView(cartItemView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_running_order_cancel:// 取消该订单
			final YmyNoticeDialog noticeDialog = new YmyNoticeDialog(this);
			noticeDialog.setTitle(getResources().getString(R.string.if_cancel_order));
			noticeDialog.setContent(getResources().getString(R.string.are_you_sure_to_cancel));
			noticeDialog.setDialogSingleBt(false, getResources().getString(R.string.do_not_cancel),
					"取消订单");
			noticeDialog.setOnFirstClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeDialog.dismiss();
				}
			});
			noticeDialog.setOnSecondClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The server's answer arrives in the handler as MSG_CANCEL_ORDER_SUCCESS or
					// MSG_FAILURE.
					cancelOrder(mOrderModel.getId());
					noticeDialog.dismiss();
				}
			});
			break;
		case R.id.tv_to_pay:
			payAgain();
			break;
		case R.id.comment:
			// Builds a fresh dialog each time the comment button is tapped.
			initCommentDialog();
			break;
		case R.id.tv_running_order_received:
			final YmyNoticeDialog dialog = new YmyNoticeDialog(this);
			dialog.setTitle(getResources().getString(R.string.if_received_good));
			dialog.setContent(getResources().getString(R.string.are_you_sure_to_received));
			dialog.setDialogSingleBt(false, getResources().getString(R.string.cancel), "确认收货");
			dialog.setOnFirstClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnSecondClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The server's answer arrives in the handler as MSG_RECEIVED_SUCCESS or
					// MSG_FAILURE.
					receiveOrder(mOrderModel.getId());
					dialog.dismiss();
				}
			});
			break;
		case R.id.tv_running_order_phone:
			ZhugeSDK.getInstance().onEvent(getApplicationContext(), "拨打商家电话事件");
			// Only a non-empty dealer phone is dialled. ACTION_DIAL opens the dialer with the
			// number filled in without placing the call. The catch keeps the page alive when no
			// app can handle the intent.
			if (mOrderModel.getDealer().getPhone() != null && mOrderModel.getDealer().getPhone().length() > 0) {
				String phoneNum = mOrderModel.getDealer().getPhone();
				Uri uri = Uri.parse("tel:" + phoneNum);
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_running_order_share:
			// The share values from the launching intent are replaced by the order's own values
			// before the thumbnail is fetched.
			shareTitle = mOrderModel.getShareTitle();
			shareImg = mOrderModel.getShareImg();
			shareDesc = mOrderModel.getShareDesc();
			shareUrl = mOrderModel.getShareUrl();
			shareTimeLineTitle = mOrderModel.getShareTimelineTitle();

			if (CheckUtil.checkNotNull(shareImg)) {
				// loadImageSync blocks until the thumbnail is loaded, so it runs on a worker thread
				// and READY_FOR_SHARE brings the share back to the UI thread. Share is prepared only
				// when a share image URL exists, so orders without one do nothing on tap.
				ThreadPool.getInstance().runTask(new Runnable() {
					@Override
					public void run() {
						thumb = AppSetting.getImageLoader().loadImageSync(
								ImageUtil.formatPicUrl(shareImg));
						// With no separate timeline title, the moments share reuses the
						// friend-share title.
						if (shareTimeLineTitle == null || shareTimeLineTitle.length() == 0) {
							shareTimeLineTitle = shareTitle;
						}
						shareUtil = new ShareUtil(thumb, shareUrl, shareTitle, shareTimeLineTitle,
								shareDesc, api, RunningOrderActivity.this);
						handler.sendEmptyMessage(READY_FOR_SHARE);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts loading the order by orderId. Besides onCreate, it is called by showSuccessPage and
	 * by the pay-result replies, so a pay can trigger more than one reload. The runnable reports
	 * through `handler`.
	 */
	public void getOrderById() {
		GetOrderByIdRunnable getOrderByIdRunnable = new GetOrderByIdRunnable(orderId);
		getOrderByIdRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(getOrderByIdRunnable);
	}

	/**
	 * The runnable reports to `handler`; there, success marks the order as received (120) locally
	 * instead of reloading it.
	 */
	private void receiveOrder(String orderId) {
		ReceiveOrderRunnable receiveOrderRunnable = new ReceiveOrderRunnable(orderId);
		receiveOrderRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(receiveOrderRunnable);
	}

	/**
	 * The runnable reports to `handler`; there, success marks the order as cancelled by the buyer
	 * (10) locally.
	 */
	private void cancelOrder(String orderId) {
		CancelOrderRunnable cancelOrderRunnable = new CancelOrderRunnable(orderId);
		cancelOrderRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(cancelOrderRunnable);
	}

	/**
	 * Sends Alipay's status code for the order to the server. It is called only for code "9000",
	 * and the reply leads to a reload.
	 */
	private void sendAliPayResultToService(String orderId, String resultId) {
		AliPayResultRunnable aliPayResultRunnable = new AliPayResultRunnable(orderId, resultId);
		aliPayResultRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(aliPayResultRunnable);
	}

	/**
	 * Sends the WeChat result code as a string. It is called only for code 0, after a reload has
	 * already started.
	 */
	private void sendWXPayResultToService(String orderId, String resultId) {
		WxPayResultRunnable wxPayResultRunnable = new WxPayResultRunnable(orderId, resultId);
		wxPayResultRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(wxPayResultRunnable);
	}

	/**
	 * Reports a share of this order after either share button is tapped.
	 */
	private void shareStatistics() {
		ShareStatisticsRunnable statisticsRunnable = new ShareStatisticsRunnable(orderId);
		statisticsRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(statisticsRunnable);
	}

	/**
	 * Created on the main thread during construction, so the pool runnables and the pay and share
	 * threads all post here and every view change runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示加载框
			case HandlerMessage.MSG_PREPARE:
				// The progress dialog is created once and reused; the request runnables are
				// expected to send MSG_PREPARE before their result message.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(RunningOrderActivity.this);
				}
				mProgressDialog.show();
				break;
			// 请求失败
			case HandlerMessage.MSG_FAILURE:
				// A failed request only closes the progress dialog. The page keeps whatever it
				// showed before, with no message to the user.
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			case HandlerMessage.MSG_GET_ORDER_SUCCESS: {
				if (msg.obj != null) {
					try {
						JSONObject json = (JSONObject) msg.obj;
						// Only a response that isRequestSuccess accepts replaces the model, taken
						// from its "data" object; anything else leaves the page unchanged.
						if (JsonUtil.isRequestSuccess(RunningOrderActivity.this, json)) {
							mOrderModel = OrderModel.format(json.getJSONObject("data"));
							// startStatus is set only here, from the server's view of the order.
							startStatus = mOrderModel.getStatus();
							setData();

							// Refused (20) and received (120) orders leave the cache, and every
							// other status is written back. Cancelled statuses are already removed
							// inside setData.
							if ((mOrderModel.getStatus() == 20)
									|| (mOrderModel.getStatus() == 120)) {
								RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());
							} else {
								RunningOrderCache.updateOrderStatus(orderId, mOrderModel.getStatus());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The dialog is closed whatever happened, including a null obj or a JSON error.
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			}
			// 确认收货
			case HandlerMessage.MSG_RECEIVED_SUCCESS:
				if (msg.obj != null) {
					if (JsonUtil.isRequestSuccess(RunningOrderActivity.this, (JSONObject) msg.obj)) {
						JSONObject obj = (JSONObject) msg.obj;
						try {
							// The server's time becomes the receive time. If data or server_time
							// is missing, the error is printed and the order still turns to 120,
							// keeping its old deal time.
							long serverTime = obj.getJSONObject("data").getLong("server_time");
							mOrderModel.setDealTime(serverTime);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());
						// The status is set locally rather than reloaded, so startStatus still
						// holds the status from the last load.
						mOrderModel.setStatus(120);
						Toast.makeText(RunningOrderActivity.this,
								getResources().getString(R.string.receive_order_success),
								Toast.LENGTH_SHORT).show();
						// Received and not yet commented, so the comment dialog is prepared before
						// the page is redrawn.
						if (!mOrderModel.isHasComment()) {
							initCommentDialog();
						}
						setData();
					}
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			// 取消订单
			case HandlerMessage.MSG_CANCEL_ORDER_SUCCESS:
				if (msg.obj != null) {
					if (JsonUtil.isRequestSuccess(RunningOrderActivity.this, (JSONObject) msg.obj)) {

						JSONObject obj = (JSONObject) msg.obj;
						try {
							// The server's time becomes the cancel time. If it is missing, the old
							// cancel time is kept and the cancel still goes through locally.
							long serverTime = obj.getJSONObject("data").getLong("server_time");
							mOrderModel.setCanceltime(serverTime);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						RunningOrderCache.removeFromRunningOrderById(mOrderModel.getId());
						mOrderModel.setStatus(10);
						Toast.makeText(RunningOrderActivity.this,
								getResources().getString(R.string.cancel_order_success),
								Toast.LENGTH_SHORT).show();
						setData();
						// The refund notice is for online-paid orders (Alipay 10, WeChat 20) that
						// were not awaiting payment when loaded. For example, payBy 20 with
						// startStatus 80 shows it, while startStatus 40 does not, since nothing
						// was paid.
						if ((mOrderModel.getPayBy() == 10 || mOrderModel
								.getPayBy() == 20)
								&& startStatus != 40
								&& startStatus != 60) {
							final YmyNoticeDialog noticeDialog = new YmyNoticeDialog(
									RunningOrderActivity.this);
							noticeDialog.setTitle(getResources().getString(
									R.string.order_uncomplete));
							noticeDialog.setDialogSingleBt(true,
									getResources().getString(R.string.i_know_kawaii), "");
							noticeDialog.setContent(getResources().getString(
									R.string.money_give_back_in_two_days));
							noticeDialog.setOnFirstClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									noticeDialog.dismiss();
								}
							});
						}
					}
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			// 调用支付宝后的回调
			case 111: {
				// Parses the raw string from PayTask. "9000" reports the payment and reloads,
				// "8000" says the result is still being confirmed, and any other status counts as
				// a failure.
				AlipayModel resultObj = new AlipayModel((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					// 通知服务器
					sendAliPayResultToService(mOrderModel.getId(), resultStatus);
					// The server is told first and the order is reloaded afterwards; the reload
					// does not wait for the report, whose reply (113) reloads it again.
					showSuccessPage(mOrderModel.getId());
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						UtlsTools.showShortToast(RunningOrderActivity.this, "支付结果确认中");
					} else {
						UtlsTools.showShortToast(RunningOrderActivity.this, "支付失败");
					}
				}
				break;
			}
			// The server has heard the payment's result (113 Alipay, 130 WeChat): the order is
			// loaded again, since the reload started with the report may have come back first.
			case HandlerMessage.MSG_ONLINE_PAY_SUCCESS:
			case HandlerMessage.MSG_WXPAY_RESULT_SUCCESS:
				getOrderById();
				break;
			// Builds the share helper if the worker did not, then offers the two WeChat targets in
			// a bottom dialog. Nothing is shown when the share title is empty.
			case READY_FOR_SHARE:
				if (shareUtil == null) {
					if (shareTimeLineTitle == null || shareTimeLineTitle.length() == 0) {
						shareTimeLineTitle = shareTitle;
					}
					shareUtil = new ShareUtil(thumb, shareUrl, shareTitle, shareTimeLineTitle,
							shareDesc, api, RunningOrderActivity.this);
				}
				if (CheckUtil.checkNotNull(shareTitle)) {
					try {
						final CustomDialogBottom dialogBottom = new CustomDialogBottom(
								RunningOrderActivity.this, LayoutParams.MATCH_PARENT, 230,
								R.layout.custom_dialog_bottom, R.style.ThemeDialog);
						dialogBottom.addButton("分享给微信好友", new OnClickListener() {
							@Override
							public void onClick(View v) {
								shareUtil.shareSceneSession();
								dialogBottom.dismiss();
								// Each share target reports the share to the server and logs its
								// target in the Zhuge analytics.
								shareStatistics();
								ZhugeUtil.shareEvent(getApplicationContext(), "微信好友");
							}
						}, true);
						dialogBottom.addButton("分享到微信朋友圈", new OnClickListener() {
							@Override
							public void onClick(View v) {
								shareUtil.ShareTimeLine();
								dialogBottom.dismiss();
								shareStatistics();
								ZhugeUtil.shareEvent(getApplicationContext(), "朋友圈");
							}
						}, false);
						dialogBottom.setCancelButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBottom.dismiss();
							}
						});
						dialogBottom.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pays again with the channel the order was created with. Alipay's PayTask.pay blocks, so it
	 * runs on its own thread and posts its result as message 111. WeChat hands the request to the
	 * WeChat app, and the result comes back through onNewIntent. Any other pay code only shows a
	 * toast.
	 */
	private void payAgain() {
		switch (mOrderModel.getPayBy()) {
		case 10: {
			// 调用支付宝支付
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// Without an Alipay order string, 111 is posted with a null obj.
					if (mOrderModel.getAlp() != null) {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(RunningOrderActivity.this);
						// 调用支付接口
						String result = alipay.pay(mOrderModel.getAlp());
						Message msg = new Message();
						msg.what = 111;
						msg.obj = result;
						handler.sendMessage(msg);
					} else {
						// 未获取到正确数据
						Message msg = new Message();
						msg.what = 111;
						msg.obj = null;
						handler.sendMessage(msg);
					}
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			break;
		}
		case 20: {
			// Without WeChat params there is nothing to send, so the order is just reloaded to
			// show its current status.
			if (mOrderModel.getWx() == null) {
				dismissProgressDialog();
				showSuccessPage(mOrderModel.getId());
				return;
			}
			boolean isInstalled;
			boolean isPaySupported;
			isInstalled = mWxapi.isWXAppInstalled();
			if (!isInstalled) {
				dismissProgressDialog();
				UtlsTools.showShortToast(this, "您没有安装微信，不能使用微信支付！");
				return;
			}
			//判断手机微信的版本是否支持微信支付
			isPaySupported = mWxapi.getWXAppSupportAPI() >= 0x22000001;
			if (!isPaySupported) {
				dismissProgressDialog();
				UtlsTools.showShortToast(this, "您的微信版本太低，不能使用微信支付！");
				return;
			}
			try {
				WeChatPayParamModel wxModel = mOrderModel.getWx();
				if (wxModel != null) {
					// Every field is copied from the server-provided params unchanged, except the
					// time stamp, which is turned into a string.
					PayReq req = new PayReq();
					req.appId = wxModel.getAppId();
					req.partnerId = wxModel.getPartnerId();
					req.prepayId = wxModel.getPrepayId();
					req.nonceStr = wxModel.getNonceStr();
					req.timeStamp = String.valueOf(wxModel.getTimeStamp());
					req.packageValue = wxModel.getWxPackage();
					req.sign = wxModel.getSign();
					try {
						mWxapi.sendReq(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The progress dialog closes as soon as the request is handed over, whether or
					// not sendReq threw; the payment outcome arrives later through onNewIntent.
					dismissProgressDialog();
				} else {
					showSuccessPage(mOrderModel.getId());
				}
			} catch (Exception e) {
				UtlsTools.showShortToast(RunningOrderActivity.this, "异常：" + e.getMessage());
			}
			break;
		}
		default:
			UtlsTools.showShortToast(RunningOrderActivity.this, "请选择正确的支付方式");
			break;
		}
	}

	/**
	 * Closes the progress dialog, writes the status currently held (which may predate the payment)
	 * to the cache, then reloads. The reload's reply writes the server's status to the cache
	 * again.
	 */
	private void showSuccessPage(String orderId) {
		dismissProgressDialog();
		RunningOrderCache.updateOrderStatus(orderId, mOrderModel.getStatus());
		getOrderById();
	}

	/**
	 * Safe to call before any request has created the dialog.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the application no longer holds this activity once it
		// is gone.
		YoumiyouApplication.setRunningOrderActivity(null);
		super.onDestroy();
	}

}
