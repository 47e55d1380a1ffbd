/*
 * Shows one pre-order product. onCreate reads the order id and shop from the intent, then queues
 * GetPreOrderDetailRunnable on the thread pool, which reports back through the activity's handler.
 * A successful reply is parsed into mDetailModel. setData then fills the text fields, the image
 * pager with its dot indicator, and the detail rows. The buy button wraps that model into a
 * single-item cart and hands it to OrderDetailActivity. The share link downloads the share image
 * on a worker thread and, back on the main thread, opens a bottom dialog offering two WeChat
 * targets.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.PreOrderDetailModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShareModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.GetPreOrderDetailRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ShareUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.CustomDialogBottom;
import com.tordevik.youmiyou.buyer.view.DragableCircle;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.tordevik.youmiyou.buyer.view.PreOrderDetailContentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**预约产品详情
 */
public class PreOrderDetailActivity extends BaseActivity {
	private TextView mTvName;
	private TextView mTvSold;
	private TextView mTvPriceNow;
	private TextView mTvPriceNormal;
	private TextView mTvNotes;
	private LinearLayout mLayoutContent;
	private RelativeLayout mLayoutBanners;
	private DragableCircle mDcPoint;
	private ViewPager mViewPager;
	
	private ProgressDialog mProDialog;
	
	private ShopModel currentShop;//当前门店的信息
	
	/**
	 * Read from the "order_id" extra and passed to the runnable that fetches the detail.
	 */
	private String orderId;
	/**
	 * Null until a detail reply is accepted and parsed, and the buy and share listeners return
	 * early while it is null.
	 */
	private PreOrderDetailModel mDetailModel;
	
	/**
	 * These four fields are copied from the share model on each share tap. They are read later in
	 * the LOADIMG_SUCCESS branch, after the image download has finished.
	 */
	private String shareTitle;
	private String shareImg;
	private String shareDesc;
	private String shareUrl;
	private IWXAPI api;
	
	private ShareUtil shareUtil;
	/**
	 * Written on a worker thread by the share download and read on the main thread only after
	 * LOADIMG_SUCCESS arrives, so that message is what orders the two accesses.
	 */
	private Bitmap thumb;

	/**
	 * Cart handed to OrderDetailActivity. The buy tap adds one entry and passes the list as a
	 * Serializable extra under "cartList".
	 */
	private List<ProductModel> cartList = new ArrayList<ProductModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_order_detail);
		// The WeChat API object is created and registered with the same app id, and it is later
		// given to ShareUtil for both share targets.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("order_id")) {
			this.orderId = bundle.getString("order_id");
			// The shop is not used on this screen. It is passed on to OrderDetailActivity when
			// buying.
			this.currentShop = (ShopModel) bundle.getSerializable("current_shop");
		} else {
			finish();
		}
		initView();
		getPreOrderDetail();
	}
	
	/**初始化控件
	 */
	private void initView() {
		HeaderView headerView = (HeaderView)findViewById(R.id.hv_pre_order_detail);
		headerView.setTitle(getResources().getString(R.string.pre_order));
        headerView.setHeaderBackClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        headerView.setRightText(getResources().getString(R.string.share_title));
        
        mTvName = (TextView) findViewById(R.id.tv_pre_order_detail_name);
        mTvSold = (TextView) findViewById(R.id.tv_pre_order_detail_sold);
        mTvPriceNow = (TextView) findViewById(R.id.tv_pre_order_detail_price_now);
        mTvPriceNormal = (TextView) findViewById(R.id.tv_pre_order_detail_price_normal);
        mTvPriceNormal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        mTvNotes = (TextView) findViewById(R.id.tv_pre_order_detail_note);
        mLayoutContent = (LinearLayout) findViewById(R.id.ll_pre_order_detail);
        mLayoutBanners = (RelativeLayout) findViewById(R.id.rl_pre_order_detail_banners);
        mDcPoint = (DragableCircle) findViewById(R.id.dc_pre_order_detail);
        mViewPager = (ViewPager) findViewById(R.id.vp_pre_order_detail);
        // Keeps the dot indicator in step with the pager by setting the selected index and
        // redrawing on each page change. For example, swiping to the third image marks dot index
        // 2.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentScrean) {
				mDcPoint.setCurrentScreen(currentScrean);
				mDcPoint.invalidate();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
        
        //底部立即购买
        findViewById(R.id.tv_pre_order_detail_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDetailModel == null) {
					return;
				}
				// Builds a one-unit cart entry from the loaded detail, copying its id, title and
				// current price.
				ProductModel productModel = new ProductModel();
	            productModel.setAmount(1);
	            productModel.setId(mDetailModel.getId());
	            // Takes the first image; a detail without images, which setData tolerates, gives none.
	            productModel.setImg(mDetailModel.getGoodImgs() != null && mDetailModel.getGoodImgs().size() > 0
	                    ? mDetailModel.getGoodImgs().get(0) : null);
	            productModel.setName(mDetailModel.getTitle());
	            productModel.setPrice(mDetailModel.getPrice());
	            cartList.add(productModel);

				Intent intent = new Intent(PreOrderDetailActivity.this, OrderDetailActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("cartList", (Serializable)cartList);
	            bundle.putSerializable("current_shop", currentShop);
	            // The payment mode comes from the detail reply. The limit and into-cart flags are
	            // always false on this path.
	            bundle.putInt("pay_by", mDetailModel.getPayBy());
	            bundle.putBoolean("is_limit", false);
	            bundle.putBoolean("is_into_cart", false);
	            intent.putExtras(bundle);
	            startActivity(intent);
	            
	            // This screen closes once the order screen is started, so going back from there
	            // does not return here.
	            finish();
			}
		});
        
        //分享
        findViewById(R.id.ll_pre_order_detail_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a share model nothing happens. With a share model but no image URL, the
				// fields are stored but no download or dialog follows, because the dialog is
				// opened only from LOADIMG_SUCCESS.
				if(mDetailModel != null && mDetailModel.getShare() != null) {
					ShareModel shareModel = mDetailModel.getShare();
					shareTitle = shareModel.getTitle();
					shareImg = shareModel.getImg();
					shareDesc = shareModel.getDesc();
					shareUrl = shareModel.getUrl();
					
					//下载分享图片
					if(CheckUtil.checkNotNull(shareImg)) {
						// loadImageSync blocks until the image is fetched, so it runs on a worker
						// thread and the result comes back to the main thread through the handler.
						ThreadPool.getInstance().runTask(new Runnable() {
							@Override
							public void run() {
								thumb = AppSetting.getImageLoader().loadImageSync(ImageUtil.formatPicUrl(shareImg));
								handler.sendEmptyMessage(LOADIMG_SUCCESS);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Must differ from the request codes MSG_PREPARE, MSG_FAILURE and
	 * MSG_GET_PRE_ORDER_DETAIL_SUCCESS that GetPreOrderDetailRunnable posts to the same handler.
	 */
	private static final int LOADIMG_SUCCESS = 10010;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message from the runnables and the share download is handled here on the main
			// thread, which is why the view and dialog updates live in this method.
			switch(msg.what) {
				// MSG_PREPARE is posted by the runnable when the request starts; the dialog is created
				// once and reused.
				case HandlerMessage.MSG_PREPARE://开始请求
					if(mProDialog == null) {
						mProDialog = new ProgressDialog(PreOrderDetailActivity.this);
					}
					mProDialog.show();
					break;
				case HandlerMessage.MSG_FAILURE://请求失败
					if(mProDialog != null) {
						mProDialog.cancel();
					}
					break;
				case HandlerMessage.MSG_GET_PRE_ORDER_DETAIL_SUCCESS://请求成功 获取详情
					if(msg.obj != null) {
						try {
							JSONObject json = (JSONObject) msg.obj;
							// Only replies that JsonUtil.isRequestSuccess accepts have their
							// "data" object parsed and shown, and a JSONException leaves
							// mDetailModel unchanged.
							if(JsonUtil.isRequestSuccess(PreOrderDetailActivity.this, json)) {
								mDetailModel = PreOrderDetailModel.format(json.getJSONObject("data"));
								setData();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
					// Runs whether or not the response parsed, so the dialog is never left showing
					// after a detail reply.
					if(mProDialog != null) {
						mProDialog.cancel();
					}
					break;
				case LOADIMG_SUCCESS:
					// Builds the sharer from the downloaded thumbnail and the stored share fields.
					// The bottom dialog is shown only when a title is present.
					shareUtil = new ShareUtil(thumb, shareUrl, shareTitle, shareTitle, shareDesc, api, PreOrderDetailActivity.this);
					if(CheckUtil.checkNotNull(shareTitle)){
						try {
							final CustomDialogBottom dialogBottom = new CustomDialogBottom(PreOrderDetailActivity.this,
									ViewGroup.LayoutParams.MATCH_PARENT, 230, R.layout.custom_dialog_pre_order_bottom, R.style.ThemeDialog);
							dialogBottom.addButton("分享给微信好友", new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									// Each share button sends to its WeChat target, closes the
									// dialog and logs the chosen target through ZhugeUtil.
									shareUtil.shareSceneSession();
									dialogBottom.dismiss();
									ZhugeUtil.sharePreOrder(getApplicationContext(), "微信好友");
								}

							}, true);
							dialogBottom.addButton("分享到微信朋友圈", new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									shareUtil.ShareTimeLine();
									dialogBottom.dismiss();
									ZhugeUtil.sharePreOrder(getApplicationContext(), "朋友圈");
								}

							}, false);
							dialogBottom.setCancelButton("取消", new View.OnClickListener(){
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
				default: break;
			}
		};
	};
	
	private void setData() {
		mTvName.setText(mDetailModel.getTitle());
		mTvSold.setText(mDetailModel.getCountSold());
		// The original price is shown with the R.string.yuan text appended, and it is struck
		// through by the paint flag set in initView.
		mTvPriceNormal.setText(mDetailModel.getBasePrice() + getResources().getString(R.string.yuan));
		mTvPriceNow.setText(mDetailModel.getPrice());
		
		// Joins the notes with " | " between them. For example, ["A", "B", "C"] gives "A | B | C",
		// a single note appears alone, and an empty list leaves the text empty.
		String notes = "";
		for(int i = 0; i < mDetailModel.getNote().size(); i ++) {
			if(i == 0) {
				notes = mDetailModel.getNote().get(i);
			} else {
				notes += " | " + mDetailModel.getNote().get(i);
			}
		}
		mTvNotes.setText(notes);
		
		//图片
		if(mDetailModel.getGoodImgs() != null && mDetailModel.getGoodImgs().size() > 0) {
			mLayoutBanners.setVisibility(View.VISIBLE);
			// One dot per image, matching the pager's page count.
			mDcPoint.setCircleCount(mDetailModel.getGoodImgs().size());
			// All image views are built up front and kept in mPics. The adapter therefore adds and
			// removes the same view for a given position instead of creating new ones.
			final List<ImageView> mPics = new ArrayList<ImageView>();
			for(int i = 0; i < mDetailModel.getGoodImgs().size(); i ++) {
				ImageView imageView = new ImageView(this);
				AppSetting.getImageLoader().displayImage(
						ImageUtil.formatPicUrl(mDetailModel.getGoodImgs().get(i)), imageView, YoumiyouApplication.options);
				mPics.add(imageView);
			}
			mViewPager.setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// Identity comparison works because instantiateItem returns the page view
					// itself as its key.
					return arg0 == arg1;
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(mPics.get(position));
					return mPics.get(position);
				}
				 
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView(mPics.get(position));
				}
				
				@Override
				public int getCount() {
					return mPics.size();
				}
			});
		} else {
			// With no images the whole banner area is hidden.
			mLayoutBanners.setVisibility(View.GONE);
		}
		
		//填充详情
		addDetailContent();
	}
	
	/**填充预约产品详情
	 */
	private void addDetailContent() {
		// Each detail entry becomes one PreOrderDetailContentView, appended to mLayoutContent in
		// list order. A null or empty list adds nothing.
		List<PreOrderDetailModel.DescribeDetailModel> describeModels = mDetailModel.getDetail();
		if(describeModels != null && describeModels.size() > 0) {
			for(PreOrderDetailModel.DescribeDetailModel describeDetailModel : describeModels) {
				PreOrderDetailContentView contentView = new PreOrderDetailContentView(this);
				contentView.setData(describeDetailModel);
				mLayoutContent.addView(contentView);
			}
		}
	}
	
	/**线程池获取产品详情信息
	 */
	private void getPreOrderDetail() {
		// The result arrives later on the handler as MSG_PREPARE and then the detail reply.
		GetPreOrderDetailRunnable detailRunnable = new GetPreOrderDetailRunnable(orderId);
		// The handler is attached before the task is queued, so the runnable has a target for its
		// messages.
		detailRunnable.setHandler(handler);
		ThreadPool.getInstance().runTask(detailRunnable);
	}
}
