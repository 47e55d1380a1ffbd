/*
 * Runs the checkout page for one shop's order. It fills a CreateOrderModel from the cart, lets the
 * user choose a payment channel and a coupon, and asks the server for the amount due. Each server
 * call runs as a runnable on ThreadPool and reports back through the one handler, which updates
 * the views. Submitting creates the order; the reply then leads to a WeChat request, an Alipay
 * thread or cash, and each of these can end in showSuccessPage. The WeChat result comes back later
 * through onNewIntent. mOrderModel is the shared state: channel and coupon changes write it, and
 * every request reads it.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.fragment.GoodListFragment;
import com.tordevik.youmiyou.buyer.model.AlipayModel;
import com.tordevik.youmiyou.buyer.model.CalculateResultModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderProductItemModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.model.WeChatPayParamModel;
import com.tordevik.youmiyou.buyer.runnable.AliPayResultRunnable;
import com.tordevik.youmiyou.buyer.runnable.CalculateNeedPayRunnable;
import com.tordevik.youmiyou.buyer.runnable.CreateOrderRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetCouponsRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.WxPayResultRunnable;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.PriceUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 *
 */
public class ActivityPay extends BaseActivity implements OnClickListener {

    /**
     * Request body for every server call here. onCreate replaces it with the model from the
     * intent, then sets dealer, products and pay on it. Later the pay channel and coupon are
     * changed on the same object.
     */
    private CreateOrderModel mOrderModel = new CreateOrderModel();
    /**
     * Order parsed from the create-order reply and set only when that reply reports success. Every
     * payment-result path reads its id, so those paths depend on an order having been created
     * first.
     */
    private OrderModel mOrderResult;

    private TextView mTvGoodAmount;
    private TextView mTvCouponMoney;
    private TextView mTvPayMoney;
    private TextView mTvDeliveryFee;
    private CheckBox mCbFace;
    private CheckBox mCbWechat;
    private CheckBox mCbAlipay;
    private LinearLayout mLayoutChannelFace;
    private LinearLayout mLayoutChannelAlipay;
    private LinearLayout mLayoutChannelWechat;
    private TextView mTvCoupon;
    private TextView mTvNote;
    private ImageView mIvNote;
    private LinearLayout mLayoutCoupons;
    private TextView mTvSubmit;
    private ShopModel currentShop;
    private IWXAPI mWxapi;
    /**
     * Products that make up the order. They come from the shop cart cache when isLimit is true,
     * otherwise from the intent. They also feed the local price totals.
     */
    private List<ProductModel> cartList = new ArrayList<ProductModel>();
    /**
     * Coupon now applied, or null for none. Kept in step with the checked flags in couponsList and
     * with the coupon set on mOrderModel.
     */
    private ProductModel selectedCoupon;
    /**
     * Bundle key under which the caller passes the CreateOrderModel.
     */
    public static final String MODEL = "model";
    /**
     * Coupons from the last coupon reply, replaced as a whole each time. It is handed to the
     * coupon picker, and its size fills the coupons-left label.
     */
    private List<ProductModel> couponsList = new ArrayList<ProductModel>();
    /**
     * Created the first time the pay-prepare message arrives and reused after that.
     */
    private ProgressDialog mProgressDialog;
    private boolean isLimit = true;// 判断是否限制商品数量，true为限制商品数量
    private int payBy = 0;// 判断由哪里进入的支付
    /**
     * Set in submitOrder and cleared only by the MSG_SUCCESS and MSG_FAILURE messages. Until one
     * of them arrives, further submit taps return at once.
     */
    private boolean isSubmitting = false;// 正在创建订单

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The "current_shop" extra gates the whole setup. Without it, nothing is read from the
        // bundle and the activity finishes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("current_shop")) {
            // When "is_limit" is absent, isLimit keeps its default of true, so the cart comes from
            // the cache.
            if (bundle.containsKey("is_limit")) {
                isLimit = bundle.getBoolean("is_limit");
            }

            // The model from the intent replaces the instance created at the field. Dealer,
            // products and pay are then set on it below.
            mOrderModel = (CreateOrderModel) bundle.getSerializable(MODEL);
            currentShop = (ShopModel) bundle.getSerializable("current_shop");

            if (isLimit) {// 如果限制商品数量，从购物车取数据
                cartList = CartCache.getCurrentShopCart().getProducts();
            } else {// 如果不限制商品数量，则直接从Intent取数据
                // Unchecked cast: the caller must put a List of ProductModel under "cartList".
                cartList = (List<ProductModel>) bundle.getSerializable("cartList");
                payBy = bundle.getInt("pay_by");

            }
        } else {
            // 如果没有bundle,就没有进入该activity的条件
            finish();
        }
        // Views are bound before the model is filled, because getPayChannel ticks the checkboxes.
        initView();
        if (currentShop != null) {
            mOrderModel.setDealerId(currentShop.getId());
            // Only cart entries with a positive amount become order lines.
            mOrderModel.setProducts(getProductFromCart(cartList));

            // 默认的支付方式应该是偏好的支付方式
            mOrderModel.setPay(getPayChannel(AppSharedPreference.getInstance().getLastPayChannel()));
        }
        // Coupons are requested for every user. For fans, the amount due is first requested from
        // the coupon reply, once a coupon may have been preselected.
        getCoupons();

        // 如果是粉丝，需要等优惠券拉回来再刷新界面
        // 如果不是粉丝，不需要等待优惠券，直接刷新界面
        if (!AppSharedPreference.getInstance().isFans()) {
            calculateNeedPay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1004 is handled. The same number is used as the request code when the
        // coupon picker is opened in onClick, and every other result is ignored.
        switch (resultCode) {
            case 1004:
                // data must be non-null and carry a "coupon" extra. A null coupon means the user
                // chose to use no coupon.
                ProductModel coupon = (ProductModel) data.getExtras().getSerializable("coupon");
                if (couponsList != null) {
                    if (coupon != null) {
                        selectedCoupon = coupon;
                        // Only the entry whose id matches stays checked. For example, picking id B
                        // from the list [A, B, C] leaves only B checked.
                        for (int i = 0; i < couponsList.size(); i++) {
                            ProductModel mProductModel = couponsList.get(i);
                            if (mProductModel.getId().equals(coupon.getId())) {
                                mProductModel.setChecked(true);
                            } else {
                                mProductModel.setChecked(false);
                            }
                        }
                    } else {// 不使用优惠劵
                        selectedCoupon = null;
                        for (int i = 0; i < couponsList.size(); i++) {
                            couponsList.get(i).setChecked(false);
                        }
                        mTvCoupon.setText(StringUtil.format(getResources().getString(R.string.can_use_coupons_left),
                                Integer.toString(couponsList.size())));
                        mTvCoupon.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                    }
                } else {
                    selectedCoupon = null;
                }
                // The model's coupon is set before the recalculation, so the request carries the
                // new choice. updateByCouponChanged then refreshes the coupon label.
                mOrderModel.setCouponsFromPro(selectedCoupon);
                calculateNeedPay();
                updateByCouponChanged();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_SUCCESS:
                    /** 提交订单回来 **/
                    isSubmitting = false;
                    if (msg.obj != null) {
                        JSONObject mJsonRoot = (JSONObject) msg.obj;
                        try {
                            // errnum 0 means the order was created. Any other value shows the
                            // server's errmsg as a toast, and no payment starts.
                            if (mJsonRoot.getInt("errnum") == 0) {
                                // 成功返回订单信息
                                JSONObject mJsonObject = mJsonRoot.getJSONObject("data");
                                // Must be set before onCreateOrderSuccess, which reads it; every
                                // later payment step uses its id.
                                mOrderResult = OrderModel.format(mJsonObject);
                                onCreateOrderSuccess();
                            } else {
                                dismissProgressDialog();
                                UtlsTools.showShortToast(ActivityPay.this, mJsonRoot.getString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both branches and after a caught JSONException. A parse
                        // failure is only printed, and the user stays on this page.
                        dismissProgressDialog();
                        // Reported whenever a reply object arrived, whether order creation
                        // succeeded or not.
                        ZhugeUtil.submitOrderEvent(getApplicationContext(), mOrderModel);
                    }
                    break;
                case HandlerMessage.MSG_FAILURE:
                    // 提交订单失败，可以再次提交
                    isSubmitting = false;
                    dismissProgressDialog();
                    break;
                case HandlerMessage.MSG_CALCULATE_NEED_PAY_SUCCESS:
                    // 计算应付金额返回
                    if (msg.obj != null) {
                        JSONObject jsonRoot = (JSONObject) msg.obj;
                        // When isRequestSuccess rejects the reply, prices are recomputed locally
                        // without a coupon and the server's errmsg is shown in red.
                        if (JsonUtil.isRequestSuccess(ActivityPay.this, jsonRoot)) {
                            try {
                                CalculateResultModel resultModel = CalculateResultModel.format(jsonRoot
                                        .getJSONObject("data"));
                                if (resultModel != null) {
                                    updateViewAfterCalculate(resultModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // Local fallback: the cart total plus the shop's delivery fee,
                                // with the coupon shown as zero.
                                showPricesWithoutCoupon();
                                if (!jsonRoot.isNull("errmsg")) {
                                    String errMsg = jsonRoot.getString("errmsg");
                                    mIvNote.setVisibility(View.VISIBLE);
                                    mIvNote.setImageResource(R.drawable.icon_error);
                                    mTvNote.setText(errMsg);
                                    mTvNote.setTextColor(getResources().getColor(R.color.red));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case HandlerMessage.MSG_GET_COUPONS_SUCCESS:
                    // 获取优惠券返回
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (JsonUtil.isRequestSuccess(ActivityPay.this, jsonObject)) {
                            try {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // Replaces the previous list, so checked flags on earlier coupon
                                // objects no longer apply.
                                couponsList = ProductModel.formatList(jsonData.getJSONArray("coupons"));
                                int len = couponsList.size();
                                // Fans get the first coupon preselected; other users start with
                                // none selected. For example, a fan with 3 coupons sees the first
                                // one's price and name in green, while a non-fan sees 3 inserted
                                // into the coupons-left text.
                                if (AppSharedPreference.getInstance().isFans()) {
                                    if (len > 0) {
                                        couponsList.get(0).setChecked(true);
                                        String str = PriceUtil.getShowSelectedCouponPrice(couponsList.get(0));
                                        mTvCoupon.setText(str + couponsList.get(0).getName());
                                        mTvCoupon.setTextColor(getResources().getColor(R.color.green));
                                    } else {
                                        mTvCoupon.setText(StringUtil.format(
                                                getResources().getString(R.string.can_use_coupons_left),
                                                Integer.toString(len)));
                                        mTvCoupon
                                                .setTextColor(getResources().getColor(R.color.text_color_gray_light));
                                    }
                                } else {
                                    mTvCoupon.setText(StringUtil.format(
                                            getResources().getString(R.string.can_use_coupons_left),
                                            Integer.toString(len)));
                                    mTvCoupon.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                                }
                                // Each coupon marked checked becomes the selected one and triggers
                                // its own recalculation. If several are checked, the last one
                                // stays selected.
                                for (int i = 0; i < len; i++) {
                                    ProductModel mProductModel = couponsList.get(i);
                                    if (mProductModel.isChecked()) {
                                        selectedCoupon = mProductModel;
                                        mOrderModel.setCouponsFromPro(mProductModel);
                                        calculateNeedPay();
                                        updateByCouponChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 粉丝没有选中的优惠券（没有可用的，或回复出错）时，按不用优惠券计算应付金额
                    if (AppSharedPreference.getInstance().isFans() && selectedCoupon == null) {
                        calculateNeedPay();
                    }
                    // Runs whatever the reply held.
                    dismissProgressDialog();
                    break;

                // Code posted by the Alipay thread in onCreateOrderSuccess. obj holds the raw
                // result string, or null when the order came back without an Alipay order string.
                case 111:
                    /** 返回支付宝回调结果 **/
                    if (msg.obj == null) {
                        // With no Alipay call made, the order goes straight to the success page.
                        showSuccessPage(mOrderResult.getId());
                    } else {
                        AlipayModel mAlipayModel = new AlipayModel((String) msg.obj);
                        String resultStatus = mAlipayModel.getResultStatus();
                        // The status is reported to the server before this page acts on it
                        // locally.
                        sendAliPayResultToService(mOrderResult.getId(), resultStatus);

                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showSuccessPage(mOrderResult.getId());
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                UtlsTools.showShortToast(ActivityPay.this, "支付结果确认中");
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                UtlsTools.showShortToast(ActivityPay.this, "支付失败");
                                // Only a plain failure removes the order from the running-order
                                // cache; "8000" leaves it there.
                                RunningOrderCache.removeFromRunningOrderById(mOrderResult.getId());
                            }
                        }
                    }
                    dismissProgressDialog();
                    break;
                // Creates the dialog on first use and shows it again afterwards. Later messages
                // close it through dismissProgressDialog.
                case HandlerMessage.MSG_PAY_PREPARE:
                    /** 通信开始 **/
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(ActivityPay.this);
                    }
                    mProgressDialog.show();
                    break;
            }
        }
    };

    /**
     * Binds the views. The three channel rows, the coupon row and the submit button all route to
     * onClick. The WeChat API is also set up here so that payment requests can be sent later.
     */
    private void initView() {
        mTvGoodAmount = (TextView) findViewById(R.id.good_amount);
        mTvCouponMoney = (TextView) findViewById(R.id.coupon_money);
        mTvPayMoney = (TextView) findViewById(R.id.pay_money);
        mTvDeliveryFee = (TextView) findViewById(R.id.postage_money);

        mCbFace = (CheckBox) findViewById(R.id.cb_face);
        mCbWechat = (CheckBox) findViewById(R.id.cb_wechat);
        mCbAlipay = (CheckBox) findViewById(R.id.cb_alipay);

        mLayoutChannelFace = (LinearLayout) findViewById(R.id.channel_face);
        mLayoutChannelAlipay = (LinearLayout) findViewById(R.id.channel_alipay);
        mLayoutChannelWechat = (LinearLayout) findViewById(R.id.channel_wechat);

        mTvCoupon = (TextView) findViewById(R.id.tv_order_detail_coupon);
        mTvNote = (TextView) findViewById(R.id.tv_order_detail_note);
        mIvNote = (ImageView) findViewById(R.id.iv_order_detail_note);

        mLayoutCoupons = (LinearLayout) findViewById(R.id.ll_order_detail_coupon);
        mLayoutCoupons.setOnClickListener(this);

        mTvSubmit = (TextView) findViewById(R.id.tv_pay_submit);
        mTvSubmit.setOnClickListener(this);

        mLayoutChannelFace.setOnClickListener(this);
        mLayoutChannelAlipay.setOnClickListener(this);
        mLayoutChannelWechat.setOnClickListener(this);

        // The same app id is passed to createWXAPI and to registerApp.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        mWxapi.registerApp("YOUR_WECHAT_APP_ID");

        HeaderView headerView = (HeaderView) findViewById(R.id.pay_header);
        headerView.setHeaderBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView.setTitle(getResources().getString(R.string.pay));
    }

    /**
     * Maps a saved channel code to the model's pay value and ticks the matching box. "alp" gives
     * alp, "wx" gives wx, and anything else, "cash" included, gives cash. The views must already
     * be bound.
     */
    private String getPayChannel(String payCode) {
        // 设置CheckBox的勾选状态
        String payChannel = "";
        if (payCode.equals("alp")) {
            updateCheckBox(false, true, false);
            payChannel = "alp";
        } else if (payCode.equals("wx")) {
            updateCheckBox(false, false, true);
            payChannel = "wx";
        } else {
            updateCheckBox(true, false, false);
            payChannel = "cash";
        }
        return payChannel;
    }

    /**
     * Turns cart entries into order lines that carry only id and amount. For example, a cart of
     * A×2 and B×0 gives one line, A×2.
     */
    private List<CreateOrderProductItemModel> getProductFromCart(List<ProductModel> cartList) {
        List<CreateOrderProductItemModel> products = new ArrayList<CreateOrderProductItemModel>();
        for (ProductModel productModel : cartList) {
            if (productModel.getAmount() > 0) {
                CreateOrderProductItemModel productItemModel = new CreateOrderProductItemModel();
                productItemModel.setAmount(productModel.getAmount());
                productItemModel.setId(productModel.getId());
                products.add(productItemModel);
            }
        }
        return products;
    }

    // 支付成功后展示
    private void showSuccessPage(String orderId) {
        dismissProgressDialog();
        RunningOrderCache.updateOrderStatus(mOrderResult.getId(), 80);
        // 每次支付成功以后，对应商家的购物车应该要被清空
        CartCache.removeCartCacheById(mOrderModel.getDealerId());
        Intent runningOrderActivty = new Intent(this, RunningOrderActivity.class);
        runningOrderActivty.putExtra("order_id", orderId);

        /** 支付成功时需要传给分享界面的信息 **/
        runningOrderActivty.putExtra("share_title", mOrderResult.getShareTitle());
        runningOrderActivty.putExtra("share_desc", mOrderResult.getShareDesc());
        runningOrderActivty.putExtra("share_url", mOrderResult.getShareUrl());
        runningOrderActivty.putExtra("share_img", mOrderResult.getShareImg());
        startActivity(runningOrderActivty);
        // 刷新商品列表
        if (YoumiyouApplication.getGoodListFragments() != null) {
            for (GoodListFragment fragment : YoumiyouApplication.getGoodListFragments()) {
                fragment.updateList();
            }
        }

        /** 主界面存在时设置店铺信息标记 **/
        if (YoumiyouApplication.getMainFragment() != null) {
            YoumiyouApplication.getMainFragment().setShopInfo(true);
        }
        // The static reference to the order detail page may be null or already finished. Any
        // exception is caught so this page still closes.
        try {
            // 关闭掉订单详情页面
            OrderDetailActivity.orderDetailActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }

    /**
     * Code 201 sets alp, 202 sets wx and 203 sets cash, and each saves the preference and updates
     * the model. Any other code changes neither, but a recalculation still follows.
     */
    private void updatePayChannel(int payCode) {
        // 设置LastPayChanel
        switch (payCode) {
            case 201:
                AppSharedPreference.getInstance().setLastPayChannel("alp");
                mOrderModel.setPay("alp");
                break;
            case 203:
                AppSharedPreference.getInstance().setLastPayChannel("cash");
                mOrderModel.setPay("cash");
                break;
            case 202:
                AppSharedPreference.getInstance().setLastPayChannel("wx");
                mOrderModel.setPay("wx");
                break;
            default:
                break;
        }
        calculateNeedPay();
    }

    // 订单提交成功后回调这个方法,该方法中启动支付的SDK
    private void onCreateOrderSuccess() {
        // The order is marked with status 40 and cached as running before any payment starts.
        // Failure and cancel paths later remove it again by id.
        mOrderResult.setStatus(40);
        RunningOrderCache.addIntoRunningOrder(mOrderResult);
        String payType = mOrderModel.getPay();

        switch (payType) {
            case "wx":
                // Without WeChat parameters, no payment app is opened and the order is treated as
                // finished.
                if (mOrderResult.getWx() == null) {
                    dismissProgressDialog();
                    showSuccessPage(mOrderResult.getId());
                    return;
                }

                /** 判断手机上是否安装微信 **/
                boolean isInstall = mWxapi.isWXAppInstalled();
                if (!isInstall) {
                    dismissProgressDialog();
                    UtlsTools.showShortToast(ActivityPay.this, "您没有安装微信，不能使用微信支付！");
                    return;
                }

                /** 判断微信版本是否支持支付 **/
                boolean isPaySupported = mWxapi.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    dismissProgressDialog();
                    UtlsTools.showShortToast(ActivityPay.this, "您的微信版本太低，不能使用微信支付！");
                    return;
                }

                try {
                    WeChatPayParamModel payParam = mOrderResult.getWx();
                    if (payParam != null) { // 开始启动微信的SDK做支付的接口
                        PayReq req = new PayReq();
                        req.appId = payParam.getAppId();
                        req.partnerId = payParam.getPartnerId();
                        req.prepayId = payParam.getPrepayId();
                        req.nonceStr = payParam.getNonceStr();
                        // The timestamp is held as a number but sent as a string.
                        req.timeStamp = String.valueOf(payParam.getTimeStamp());
                        req.packageValue = payParam.getWxPackage();
                        req.sign = payParam.getSign();
                        try {
                            // sendReq only hands the request to WeChat. The result comes back
                            // later as a new intent carrying "wx_pay_result", handled in
                            // onNewIntent.
                            mWxapi.sendReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 没有拉起微信支付稍后到未完成支付列表中支付
                        showSuccessPage(mOrderResult.getId());
                        return;
                    }
                } catch (Exception e) {
                    UtlsTools.showShortToast(ActivityPay.this, "异常：" + e.getMessage());
                    return;
                }
                // Reached once the request has been sent, or its exception printed.
                dismissProgressDialog();
                break;
            case "alp":
                // 在子线程中调用支付宝支付
                Runnable payRunnable = new Runnable() {
                    public void run() {
                        if (mOrderResult.getAlp() != null) {
                            PayTask alipay = new PayTask(ActivityPay.this);
                            // 调用支付接口
                            String result = alipay.pay(mOrderResult.getAlp());
                            Message msg = new Message();
                            msg.what = 111;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        } else {
                            // 虽然没有拉起支付宝进行支付，但是也要更新订单状态
                            // 需要直接显示成功的页面了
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
            case "cash":
                // Cash needs no payment app, so it goes straight to the success page.
                showSuccessPage(mOrderResult.getId());
                break;
            default:
                // An unexpected pay value leaves the order in the running-order cache and only
                // shows a toast.
                UtlsTools.showShortToast(ActivityPay.this, "请选择正确的支付方式");
                break;
        }
    }

    private void submitOrder() {
        // 订单创建中不再重复提交，回复到来（成功或失败）后放开
        if (isSubmitting) {
            return;
        }
        // Set before the request is posted, so a second tap before the reply returns early.
        isSubmitting = true;
        CreateOrderRunnable crr = new CreateOrderRunnable(mOrderModel);
        crr.setHandler(handler);
        ThreadPool.getInstance().runTask(crr);
    }

    // 计算应付金额
    private void calculateNeedPay() {
        // The note is cleared before every request. The reply either fills it with tips or shows
        // the server's error.
        mIvNote.setVisibility(View.GONE);
        mTvNote.setText("");
        CalculateNeedPayRunnable runnable = new CalculateNeedPayRunnable(mOrderModel);
        runnable.setHandler(handler);
        ThreadPool.getInstance().runTask(runnable);
    }

    /**
     * 向服务器报告支付结果
     *
     * @param orderID
     * @param resultStatus
     */
    private void sendAliPayResultToService(String orderID, String resultStatus) {
        // Sends the Alipay status string to the server for this order; any reply goes to the
        // shared handler.
        AliPayResultRunnable alipayrunnable = new AliPayResultRunnable(orderID, resultStatus);
        alipayrunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(alipayrunnable);
    }

    /**
     * 向服务器报告支付结果
     *
     * @param orderID
     * @param resultStatus
     */
    private void sendWXPayResultToService(String orderID, String resultStatus) {
        // The WeChat result code is sent as decimal text; for example, -2 becomes "-2".
        WxPayResultRunnable wxPayResultRunnable = new WxPayResultRunnable(orderID, resultStatus);
        wxPayResultRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(wxPayResultRunnable);

    }

    /**
     * 获取优惠券
     */
    private void getCoupons() {
        // The reply arrives as MSG_GET_COUPONS_SUCCESS, which fills couponsList and may preselect
        // a coupon.
        GetCouponsRunnable crv = new GetCouponsRunnable();
        crv.setHandler(handler);
        ThreadPool.getInstance().runTask(crv);
    }

    private void dismissProgressDialog() {
        // Does nothing until the dialog has been created by the pay-prepare message.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    // 刷新界面上金额的显示
    private void updateViewAfterCalculate(CalculateResultModel resultModel) {
        // Shows the server's figures through getShortPrice, each with a yuan sign.
        mTvGoodAmount.setText("￥" + PriceUtil.getShortPrice(resultModel.getPriceTotal()));
        mTvDeliveryFee.setText("￥" + PriceUtil.getShortPrice(resultModel.getDeliveryFee()));
        mTvCouponMoney.setText("￥" + PriceUtil.getShortPrice(resultModel.getCouponTotal()));
        mTvPayMoney.setText("￥" + PriceUtil.getShortPrice(resultModel.getPayedTotal()));

        /** 如果有Tips，在界面上显示出曾经Tips让用户查看 **/
        String tips = resultModel.getTips();
        // Non-empty tips are shown with the notice icon in orange; otherwise the icon is hidden.
        if (tips != null && tips.length() > 0) {
            mIvNote.setVisibility(View.VISIBLE);
            mIvNote.setImageResource(R.drawable.icon_notice);
            mTvNote.setText(tips);
            mTvNote.setTextColor(getResources().getColor(R.color.orange));
        } else {
            mIvNote.setVisibility(View.GONE);
        }
    }

    // 计算刷新界面上金额的显示
    private void showPricesWithoutCoupon() {
        // Goods total is not passed through getShortPrice, unlike the other amounts. For example,
        // two items priced "3.5" each show as 7.0.
        mTvGoodAmount.setText("￥" + getGoodsTotalPrice());
        // The shop's delivery fee is stored as text. Double.parseDouble throws if it is null or
        // not numeric.
        mTvDeliveryFee.setText("￥" + PriceUtil.getShortPrice(Double.parseDouble(currentShop.getDeliveryFee())));
        mTvCouponMoney.setText("￥0.00");
        mTvPayMoney.setText("￥" + PriceUtil.getShortPrice(getPayPriceWithDeliveryFee()));
    }

    // 当优惠券切换时，涉及到的金额变化
    private void updateByCouponChanged() {
        // With a coupon, only the label changes here; the amounts wait for the recalculation
        // reply.
        if (selectedCoupon != null) {
            String str = PriceUtil.getShowSelectedCouponPrice(selectedCoupon);
            mTvCoupon.setText(str + selectedCoupon.getName());
            mTvCoupon.setTextColor(getResources().getColor(R.color.green));
        } else {
            // Without a coupon, the amounts are reset from the local cart total plus the delivery
            // fee.
            mTvCouponMoney.setText("￥0.00");
            mTvPayMoney.setText("￥" + getPayPriceWithDeliveryFee());
            mTvCoupon.setText(StringUtil.format(getResources().getString(R.string.can_use_coupons_left),
                    Integer.toString(couponsList.size())));
            mTvCoupon.setTextColor(getResources().getColor(R.color.text_color_gray_light));
        }
    }

    /**
     * 获取商品总价
     *
     * @return
     */
    private double getGoodsTotalPrice() {
        // Sums price times amount over the whole cart; zero-amount entries add nothing. For
        // example, "2.50" times 4 plus "1" times 0 gives 10.0.
        double priceTop = 0;
        for (ProductModel productModel : cartList) {
            priceTop += Double.parseDouble(productModel.getPrice()) * productModel.getAmount();
        }
        return priceTop;
    }

    /**
     * 应付金额（商品钱和配送费）
     *
     * @return
     */
    private double getPayPriceWithDeliveryFee() {

        // Goods total plus the shop's fee. For example, 10.0 plus "5" gives 15.0.
        double money = getGoodsTotalPrice();
        double deliveryFee = Double.parseDouble(currentShop.getDeliveryFee());
        return money + deliveryFee;
    }

    /**
     * 更新CheckBox
     *
     * @param cbFace
     * @param cbAlipay
     * @param cbWechat
     */
    private void updateCheckBox(boolean cbFace, boolean cbAlipay, boolean cbWechat) {
        // Sets all three boxes exactly as passed; every caller passes exactly one true.
        mCbFace.setChecked(cbFace);
        mCbAlipay.setChecked(cbAlipay);
        mCbWechat.setChecked(cbWechat);
    }

    @Override
    public void onClick(View v) {
        // Channel rows tick their box first and then save the channel, which also triggers a
        // recalculation.
        switch (v.getId()) {
            case R.id.channel_wechat:
                updateCheckBox(false, false, true);
                updatePayChannel(202);
                break;
            case R.id.channel_alipay:
                updateCheckBox(false, true, false);
                updatePayChannel(201);
                break;
            case R.id.channel_face:
                // Choosing face payment drops the coupon. The model's coupon is cleared, the note
                // is emptied and the label reset, and only then is the channel switched and the
                // amount recalculated.
                selectedCoupon = null;
                mOrderModel.setCouponsFromPro(selectedCoupon);

                mIvNote.setVisibility(View.GONE);
                mTvNote.setText("");
                updateByCouponChanged();
                updateCheckBox(true, false, false);
                updatePayChannel(203);
                break;
            case R.id.ll_order_detail_coupon:
                // 展示优惠券列表
                Intent toCoupon = new Intent(ActivityPay.this, BottomCouponActivity.class);
                Bundle couponbundle = new Bundle();
                // The current coupon list goes to the picker as a Serializable. The selected id,
                // or an empty string for none, tells the picker which one to mark.
                couponbundle.putSerializable("coupons", (Serializable) couponsList);
                toCoupon.putExtras(couponbundle);
                toCoupon.putExtra("selected_coupon_id", selectedCoupon == null ? "" : selectedCoupon.getId());
                // Request code 1004; the picker's reply comes back through onActivityResult.
                startActivityForResult(toCoupon, 1004);
                overridePendingTransition(R.anim.dialog_enter, 0);
                break;
            case R.id.tv_pay_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("wx_pay_result")) {
                    int result = bundle.getInt("wx_pay_result");
                    sendWXPayResultToService(mOrderResult.getId(), Integer.toString(result));
                    switch (result) {
                        case 0:// 成功
                            showSuccessPage(mOrderResult.getId());
                            break;
                        case -2:// 取消
                            Toast.makeText(this, "已取消支付！", Toast.LENGTH_SHORT).show();
                            RunningOrderCache.removeFromRunningOrderById(mOrderResult.getId());
                            break;
                        default:// 失败
                            Toast.makeText(this, "微信支付失败！", Toast.LENGTH_SHORT).show();
                            RunningOrderCache.removeFromRunningOrderById(mOrderResult.getId());
                            break;
                    }
                }
                // The dialog is closed whenever the intent has extras, with or without a payment
                // result.
                dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
