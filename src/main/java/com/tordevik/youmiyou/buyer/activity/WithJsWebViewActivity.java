/*
 * Shows a web page in a WebView and links it to the native cart and to WeChat sharing. The page
 * sends commands by loading a URL whose query holds JSON with an "action" field.
 * shouldOverrideUrlLoading parses that JSON and then does one of three things: replies with user
 * info, adds goods to the cart or goes straight to checkout, or downloads a share thumbnail on a
 * worker thread that signals mHandler to start the share. The native side pushes the current
 * shop's cart to the page through javascript:handMessageFromAPP after every page load and every
 * cart change.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.ShareUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.WebViewUtil;
import com.tordevik.youmiyou.buyer.view.BottomCartView;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithJsWebViewActivity extends BaseActivity {

	private BottomCartView mCartView;
	private ShopModel currentShop = new ShopModel();
	private String url;
	private String dealerId = "";

	private ShareUtil shareUtil;
	private IWXAPI api;
	private String type;
	private String shareTitle;
	private String shareImg;
	private String shareUrl;
	private String shareDesc;
	private Bitmap thumb;
	private String title;
	/**
	 * Value 1, the default, hides the bottom cart and sends addGoods straight to checkout. Any
	 * other value shows the cart and adds the goods to it.
	 */
	private int isCartShow = 1;
	private WebView mWebView;
	private WebViewUtil mWebViewUtil;
	
	private static final int DOWNLOAD_SHAREIMG_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_js);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || !bundle.containsKey("url")) {
			finish();
		} else {
			currentShop = (ShopModel) bundle.getSerializable("shop_model");
			title = bundle.getString("title");
			url = bundle.getString("url");
			dealerId = bundle.getString("dealer_id");
			if (bundle.containsKey("is_cart_show")) {
				isCartShow = bundle.getInt("is_cart_show");
			}

			// The query is extended only for a non-empty dealer id. For example, "a/p?x=1" with
			// dealer "7" becomes "a/p?x=1&dealer_id=7&client=YCAA-" followed by the version name,
			// while "a/p" gets "?dealer_id=7..." instead.
			if ((dealerId != null) && (dealerId.length() > 0)) {
				if (url.contains("?")) {
					url += "&dealer_id=" + dealerId
							+ "&client=YCAA-"
							+ SystemUtil.getVersionName();
				} else {
					url += "?dealer_id=" + dealerId
							+ "&client=YCAA-"
							+ SystemUtil.getVersionName();
				}
			}
		}
		// Runs in both branches, including the one that has just called finish().
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		HeaderView mHeaderView = (HeaderView) findViewById(R.id.hv_with_js);
		mHeaderView.setTitle(title);
		mHeaderView.setHeaderBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCartView = (BottomCartView) findViewById(R.id.bv_with_js);
		mCartView.setVisibility(isCartShow == 1 ? View.GONE : View.VISIBLE);
		mCartView.setWithHeader(true);
		mCartView.setCurrentShop(currentShop);
		// The isClean flag is ignored, so every count change in the bottom cart re-sends the whole
		// cart to the page.
		mCartView.setOnGoodNumChangeListener(new BottomCartView.OnGoodNumChangeListener() {

			@Override
			public void change(boolean isClean) {
				sendJsonToJs();
			}
		});
		mWebView = (WebView) findViewById(R.id.wv_with_js);
		mWebViewUtil = new WebViewUtil(this, mWebView);
		// Settings and both clients are installed only when a network is present. Otherwise the
		// page is not opened and only the cart view is refreshed.
		if (SystemUtil.isHaveNetwork(this)) {
			mWebViewUtil.open(url, "");
			// 缓存模式如下：
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webSettings.setJavaScriptEnabled(true);

			// 设置这个属性，使设置的webview只适应屏幕
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Pushes the cart once the page has loaded so the page can show the current
					// counts.
					sendJsonToJs();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean handled = true;
					// Only URLs with an '=' after the first character are tried as commands. Every
					// other URL returns false, so the WebView loads it normally.
					if (CheckUtil.checkNotNull(url) && url.indexOf("=") > 0) {
						String jsonStr = URLDecoder.decode(url);
						JSONObject jsonObject;
						try {
							// The JSON is all after the query's first '=', any '=' or '?' in it kept.
							jsonObject = new JSONObject(jsonStr.substring(jsonStr.indexOf("=", jsonStr.indexOf("?")) + 1));
							// A missing "action" key throws JSONException and the link is loaded
							// normally. A present but unknown action leaves handled true, so the
							// URL is consumed and nothing happens.
							if (jsonObject.get("action").equals("getuser")) {
								// 获取用户信息
								sendUserInfo();
							} else if (jsonObject.get("action").equals(
									"addGoods")) {
								// 加入购物车
								JSONArray jsonArry = jsonObject
										.getJSONArray("goods");
								// Each good is sent with amount 1 to OrderDetailActivity under
								// "cartList", together with the shop and is_limit=false. This
								// screen then closes.
								if (isCartShow == 1) {
									// 不显示购物车，直接跳到结算界面
									List<ProductModel> cartList = new ArrayList<ProductModel>();
									for (int i = 0; i < jsonArry.length(); i++) {
										ProductModel productModel = ProductModel
												.format(jsonArry
														.getJSONObject(i));
										productModel.setAmount(1);
										cartList.add(productModel);
									}
									Intent intent = new Intent(
											WithJsWebViewActivity.this,
											OrderDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("cartList",
											(Serializable) cartList);
									bundle.putSerializable("current_shop",
											currentShop);
									bundle.putBoolean("is_limit", false);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else {
									// Each good is added to the cart with amount 1. The cart view
									// is then refreshed and the new counts are sent back to the
									// page.
									for (int i = 0; i < jsonArry.length(); i++) {
										ProductModel productModel = ProductModel
												.format(jsonArry
														.getJSONObject(i));
										productModel.setAmount(1);
										CartUtil.addProFromWeb(productModel);
									}
									mCartView.updateCart();
									sendJsonToJs();
								}
							} else if (jsonObject.get("action")
									.equals("share")) {
								// 分享
								JSONObject jsonObj = jsonObject
										.getJSONObject("share");
								if (jsonObj.isNull("intro")) {
								}
								// Only keys present and non-null overwrite a field, so a share
								// command without, for example, "img" reuses the value from an
								// earlier share.
								if (!jsonObj.isNull("title")) {
									shareTitle = jsonObj.getString("title");
								}
								if (!jsonObj.isNull("type")) {
									type = jsonObj.getString("type");
								}
								if (!jsonObj.isNull("desc")) {
									shareDesc = jsonObj.getString("desc");
								}
								if (!jsonObj.isNull("img")) {
									shareImg = jsonObj.getString("img");									
								}
								if (!jsonObj.isNull("url")) {
									shareUrl = jsonObj.getString("url");
								}
								// loadImageSync blocks, so it runs on its own thread. The bitmap
								// is stored in the thumb field before the message is sent, and the
								// handler reads it on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										thumb = AppSetting.getImageLoader().loadImageSync(ImageUtil.formatPicUrl(shareImg));
										mHandler.sendEmptyMessage(DOWNLOAD_SHAREIMG_SUCCESS);
									}
								}).start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Not a command of the page: the WebView follows the link itself.
							handled = false;
						}
					} else {
						handled = false;
					}
					return handled;
				}
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});
		}
		mCartView.updateCart();
	}

  	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
  			//下载图片成功后
			case DOWNLOAD_SHAREIMG_SUCCESS:
				shareUtil = new ShareUtil(thumb, shareUrl, shareTitle, shareTitle, shareDesc, api, WithJsWebViewActivity.this);
				// Only type "timeline" shares to the timeline. Any other value, including null,
				// goes to shareSceneSession. shareTitle is passed for two parameters.
				if ("timeline".equals(type)) {
					shareUtil.ShareTimeLine();
				} else {
					shareUtil.shareSceneSession();
				}
				break;
			default:
				break;
			}
  		}
  	};
	
	// 发送信息
	private void sendUserInfo() {
		// Sends {"action":"getuser","userid":…,"userPhone":…} to the page's handMessageFromAPP as
		// a single-quoted string argument. accumulate on a new key stores the value like put.
		try {
			JSONObject json = new JSONObject();
			json.accumulate("action", "getuser");
			json.accumulate("userid", AppSharedPreference.getInstance().getUid());
			json.accumulate("userPhone", AppSharedPreference.getInstance().getPhoneNum());
			mWebView.loadUrl("javascript:handMessageFromAPP('" + json + "')");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 发送JSON数据
	private void sendJsonToJs() {
		// Sends the current shop's cart as
		// {"action":"shoppingCartGoods","goods":[{"id":…,"count":…}]}. For example, two products
		// with amounts 2 and 1 give two entries whose counts are 2 and 1. An empty cart gives
		// "goods":[].
		try {
			CartCacheModel curCart = CartCache.getCurrentShopCart();
			List<ProductModel> products = curCart.getProducts();

			JSONObject json = new JSONObject();
			json.accumulate("action", "shoppingCartGoods");
			JSONArray jsonArry = new JSONArray();
			for (ProductModel productModel : products) {
				JSONObject j = new JSONObject();
				j.accumulate("id", productModel.getId());
				j.accumulate("count", productModel.getAmount());
				jsonArry.put(j);
			}
			json.accumulate("goods", jsonArry);
			mWebView.loadUrl("javascript:handMessageFromAPP('" + json + "')");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
