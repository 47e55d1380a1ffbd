/*
 * Runs the buyer app's home screen: a sliding-menu activity with a MainFragment in the main frame,
 * a LeftFragment in the behind menu, and a header whose title, search box, arrow and right text
 * depend on the view kind passed to switchContent. On creation it reads location extras, starts
 * YoumiyouService, loads up to three recent shops on a worker thread and starts a version check.
 * Worker threads report back through two Handlers: mHandler for shop changes and handler for the
 * version reply. The title popup lets the user switch between recent shops or add a new one;
 * onActivityResult then reloads the list and selects the returned shop.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.dialog.YmyNoticeDialog;
import com.tordevik.youmiyou.buyer.fragment.LeftFragment;
import com.tordevik.youmiyou.buyer.fragment.MainFragment;
import com.tordevik.youmiyou.buyer.model.CheckVersionModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.runnable.CheckVersionRunnable;
import com.tordevik.youmiyou.buyer.runnable.DnldApkTask;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.service.YoumiyouService;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.LocationUtil;
import com.tordevik.youmiyou.buyer.util.PriceUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.view.MainHeaderView;
import com.tordevik.youmiyou.buyer.view.SelectShopItemView;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类为主页
 */
public class MainActivity extends SlidingActivity {

    /**
     * Public so other classes can reach the header; switchContent and setShopName rewrite its
     * title and toggle its widgets.
     */
    public MainHeaderView mHeaderView; // 头
    private ImageView mIvTeach1; // 第一次登录页面教学图片1
    /**
     * Built lazily by initPopupWindow and set back to null whenever it closes, so each build
     * reflects the shop list at that moment.
     */
    private PopupWindow mPopupWindow; // 标题点击弹出层
    /**
     * Built once by initPopupNotice and reused; only mTvNotice's text changes between shows.
     */
    private PopupWindow mPopupNotice; // 加入购物车提示
    private TextView mTvNotice; // 加入购物车提示
    private FrameLayout mainLayout;
    private FrameLayout contentLayout;
    /**
     * Remembered so that returning to the main view (kind 301) can restore the shop title that
     * other views replaced.
     */
    private String currentShopName;
    /**
     * Set on creation and on every switchContent call; the fragment committed into the main frame
     * in onCreate comes from here.
     */
    private Fragment mContent;
    /**
     * Reassigned from a worker thread in getShopHistoryList and read on the UI thread by mHandler
     * and initPopupWindow; after loading it holds at most three shops.
     */
    private List<ShopHomeModel> shopHistory = new ArrayList<ShopHomeModel>();
    private AppSharedPreference preference;
    /**
     * Message code that makes mHandler rebuild the main view after the user picks another shop in
     * the popup.
     */
    private static final int UPDATE_MAIN = 3;
    /**
     * Time of the back press that opened the current two-second exit window; see isLogout.
     */
    private long firstPressTime; // 首次按键
    private long secondPressTime; // 再次按键

    /**
     * Extra key under which AddCvsActivity's result carries the dealer id that onActivityResult
     * selects.
     */
    public static final String UPDATEID = "updateid";

    /**
     * Starts true and only isLogout sets it to false; onCreate also reads it, and at that point it
     * is still true.
     */
    private boolean isFirstPressLogout = true; // 首次点击返回，退出应用

    /**
     * Start at 0.0 unless the launching intent supplies "latitude"; the add-shop button overwrites
     * them with a cached or fresh location.
     */
    private double latitude;
    private double longitude;
    private String address;

    public boolean isHeadHide = false; // 头部显示与否

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                int position = (Integer) msg.obj;
                YoumiyouApplication.getMainFragment().updateCurrentShop(shopHistory.get(position));
                break;
            case UPDATE_MAIN:
                MainFragment main = new MainFragment();
                switchContent(main, 301, false);
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.mContent = (Fragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        // On a fresh creation this flag is still true, so mContent is replaced by a new
        // MainFragment even when one was restored from savedInstanceState.
        if (isFirstPressLogout) {
            this.mContent = new MainFragment();
        }
        preference = AppSharedPreference.getInstance();

        setContentView(R.layout.activity_main);
        headerHeight = (int) this.getResources().getDimension(R.dimen.header_height);

        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, mContent).commit();

        // The behind view is the sliding menu that the header's left button opens and closes
        // through toggle.
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftFragment()).commit();

        Bundle bundle = getIntent().getExtras();
        // Longitude is read only together with latitude, so both stay 0.0 when the launching
        // intent has no "latitude" extra.
        if (bundle != null && bundle.containsKey("latitude")) {
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
        }

        // Registered before the service starts and the views are built, so other components can
        // reach this activity through the application.
        YoumiyouApplication.setMainActivity(this);
        // 启动服务
        Intent serviceIntent = new Intent(this, YoumiyouService.class);
        startService(serviceIntent);

        ImageUtil.initImageLoader();

        initView();

        getShopHistoryList("");
        checkVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Loads the recent-shop cache on a new thread. When the cache holds more than three shops, it
     * keeps the first three and makes the first one current; for example, with five cached shops,
     * entries 0 to 2 stay and shop 0's dealer id becomes the current shop id. If id matches a kept
     * shop's dealer id, that index is posted to mHandler as code 1. No message is sent when
     * nothing matches, and a matching shop that was cut off by the limit is never found.
     */
    private void getShopHistoryList(final String id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                shopHistory = ShopHistoryCache.getShopList();
                if (shopHistory.size() > 3) {
                    shopHistory = shopHistory.subList(0, 3);
                    AppSharedPreference.getInstance().setCurrentShopId(shopHistory.get(0).getDealer().getId());
                }
                // The loop stops at the first match, so a message is sent at most once per call.
                if (CheckUtil.checkNotNull(id)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    for (int i = 0; i < shopHistory.size(); i++) {
                        if (shopHistory.get(i).getDealer().getId().equals(id)) {
                            msg.obj = i;
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics SDK can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @SuppressLint("InflateParams")
    private void initView() {

        initHeader();

        mainLayout = (FrameLayout) findViewById(R.id.main_frame);
        contentLayout = (FrameLayout) findViewById(R.id.contents_frame);

        // 显示教学图片1
        mIvTeach1 = (ImageView) findViewById(R.id.iv_main_teach1);
        // The teaching image shows on every launch until it is tapped once; the tap hides it and
        // stores the flag, so it never shows again.
        if (!AppSharedPreference.getInstance().isTeachShowed()) {
            mIvTeach1.setVisibility(View.VISIBLE);
            mIvTeach1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mIvTeach1.setVisibility(View.GONE);
                    AppSharedPreference.getInstance().setTeachShowed(true);
                }
            });
        }
    }

    /**
     * Header height in pixels, read from resources in onCreate; it sets the row and list heights
     * in the shop popup.
     */
    private int headerHeight;

    private void initHeader() {

        mHeaderView = (MainHeaderView) findViewById(R.id.hv_main);
        mHeaderView.setMainHeaderLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes the sliding menu that holds LeftFragment.
                MainActivity.this.toggle();
            }
        });

        mHeaderView.setLeftBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mHeaderView.setSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZhugeSDK.getInstance().onEvent(getApplicationContext(), "去搜索界面");
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                // Passes the current shop's dealer to search, so MainFragment must already have a
                // current shop when the search button is tapped.
                searchIntent.putExtra("current_shop", YoumiyouApplication.getMainFragment().getCurrentShopModel()
                        .getDealer());
                startActivityForResult(searchIntent, 1);
            }
        });

        // The right text is visible only for the coupon view (kind 304 in switchContent), where it
        // opens the coupon rules page.
        mHeaderView.setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入使用规则
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("url", AppUrl.WEBVIEW_COUPON_RULE_URL);
                intent.putExtra("title", getResources().getString(R.string.rules));
                MainActivity.this.startActivity(intent);
            }
        });

        mHeaderView.setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on first use. Closing it nulls it, so each later title tap
                // rebuilds it from the current shopHistory and the current shop.
                if (mPopupWindow == null) {
                    initPopupWindow();
                }
                mPopupWindow.showAsDropDown(v);
            }
        });

    }

    @SuppressLint("InflateParams")
    private void initPopupNotice() {

        // The container is null because a PopupWindow supplies its own parent.
        View popupView = getLayoutInflater().inflate(R.layout.popup_window_cart_notice, null);
        mTvNotice = (TextView) popupView.findViewById(R.id.tv_popup_cart_notice);

        mPopupNotice = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupNotice.setTouchable(true);
        mPopupNotice.setOutsideTouchable(true);
        // A background drawable, here an empty one, is set with outside-touchable so that a touch
        // outside the popup can close it.
        mPopupNotice.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @SuppressLint("InflateParams")
    private void initPopupWindow() {

        View popupView = getLayoutInflater().inflate(R.layout.popup_window_select_shop, null);

        LinearLayout mLayoutShops = (LinearLayout) popupView.findViewById(R.id.ll_popup_shops);
        mLayoutShops.removeAllViews();

        final int size = shopHistory.size();
        for (int i = 0; i < size; i++) {
            final ShopHomeModel shopModel = shopHistory.get(i);
            SelectShopItemView itemView = new SelectShopItemView(this);
            // The last row hides its divider line, so with three shops only rows 0 and 1 draw one.
            if (i == size - 1) {
                itemView.setLineShow(false);
            }
            itemView.setData(shopModel.getDealer(), YoumiyouApplication.getMainFragment().getCurrentShopModel()
                    .getDealer().getId(), latitude, longitude);
            itemView.setSelected(shopModel.getDealer().getId()
                    .equals(YoumiyouApplication.getMainFragment().getCurrentShopModel().getDealer().getId()));
            // Saving the choice to the cache happens off the UI thread. UPDATE_MAIN then brings
            // the rebuild back to the UI thread, while the popup closes right away without waiting
            // for it.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            ShopHistoryCache.updateCurrentShop(shopModel);
                            mHandler.sendEmptyMessage(UPDATE_MAIN);
                        }
                    }).start();

                    popupWindowDismiss();
                }
            });
            mLayoutShops.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    headerHeight + 2));
        }
        // The list height is headerHeight times the row count, so three shops give a list three
        // header heights tall.
        mLayoutShops.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeight * size));

        popupView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入添加便利店界面
                ZhugeSDK.getInstance().onEvent(getApplicationContext(), "头部添加便利店点击事件");
                // A cached latitude of -1 means no location has been saved yet, so one is
                // requested first; otherwise the cached coordinates are used without waiting.
                if (preference.getCurrentLatitude() == -1) {
                    final LocationUtil locationUtil = LocationUtil.getInstance(MainActivity.this);
                    locationUtil.setLocationDoneListener(new LocationUtil.LocationDoneListener() {

                        @Override
                        public void done(AMapLocation aMapLocation) {

                            // An error code of 0 means the fix succeeded; any other code shows a
                            // toast and nothing opens.
                            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                                // 定位成功回调信息，设置相关消息
                                latitude = aMapLocation.getLatitude();
                                longitude = aMapLocation.getLongitude();
                                address = aMapLocation.getStreet();
                                // 当前位置写入缓存
                                preference.setCurrentLatitude(latitude);
                                preference.setCurrentLongitude(longitude);
                                preference.setCurrentAddress(address);

                                // A coordinate of exactly 0.0 in either axis is treated as no
                                // position, and AddCvsActivity is not opened.
                                if (!(latitude == 0.0 || longitude == 0.0)) {
                                    Intent intent = new Intent(MainActivity.this, AddCvsActivity.class);
                                    intent.putExtra("latitude", latitude);
                                    intent.putExtra("longitude", longitude);
                                    intent.putExtra("address", address);
                                    intent.putExtra("from", "main");
                                    startActivityForResult(intent, 1);
                                }

                            } else {
                                UtlsTools.showShortToast(MainActivity.this, getResources().getString(
                                        R.string.get_location_failed_to_setting));
                            }
                            // The location manager is released after every callback, whether the
                            // fix succeeded or failed.
                            locationUtil.destoryManager();
                        }
                    });
                } else {
                    // 当前有缓存地址
                    latitude = preference.getCurrentLatitude();
                    longitude = preference.getCurrentLongitude();
                    address = preference.getCurrentAddress();

                    if (!(latitude == 0.0 || longitude == 0.0)) {
                        Intent intent = new Intent(MainActivity.this, AddCvsActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("from", "main");
                        startActivityForResult(intent, 1);
                    }
                }
                // Closes the popup right away, even while a location request is still pending.
                popupWindowDismiss();
            }
        });

        mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // A touch outside closes it without popupWindowDismiss, so it is nulled here as well.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The first back press closes an open cart list and is consumed; only when the cart is
            // hidden does back reach the exit logic.
            if (YoumiyouApplication.getMainFragment().mCartView.getCartVisiable()) {
                YoumiyouApplication.getMainFragment().mCartView.hiddenCartList();
                return true;
            }
            // 退出登录
            return isLogout();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Double-press exit. It always returns true, so the back key never falls through to the
     * default handling. Example: a press at 0 ms shows the toast; a press at 2500 ms is too late,
     * shows it again and restarts the window at 2500; a press at 3000 ms is 500 ms later and
     * leaves the app.
     */
    private boolean isLogout() {

        if (isFirstPressLogout) {
            Toast.makeText(this, getResources().getString(R.string.press_again_to_logout), Toast.LENGTH_SHORT).show();
            firstPressTime = System.currentTimeMillis();
            isFirstPressLogout = false;
        } else {
            secondPressTime = System.currentTimeMillis();
            if (secondPressTime - firstPressTime < 2000) {
                // The task is sent to the background before the activity finishes.
                this.moveTaskToBack(false);
                this.finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.press_again_to_logout), Toast.LENGTH_SHORT)
                        .show();
                firstPressTime = secondPressTime;
                isFirstPressLogout = false;
            }
        }
        return true;
    }

    /**
     * Shows a three-second banner under the header after a product is added. It names the product
     * and the cart total, then either ends the sentence or adds how much more is needed to reach
     * the shop's minimum order. For example, with a base price of 20 and a total of 15, the
     * shortfall shown is 5.
     */
    public void showNoticePopupWindow(ProductModel productModel) {

        if (mPopupNotice == null) {
            initPopupNotice();
        }

        double total = CartUtil.getTotalPrice();
        mTvNotice.setText(getResources().getString(R.string.have_add) + productModel.getName() + "，"
                + getResources().getString(R.string.total) + "￥" + PriceUtil.getShortPrice(total)  + getResources().getString(R.string.yuan));
        // A total equal to the base price already counts as enough, so no shortfall is shown.
        if (total >= YoumiyouApplication.getMainFragment().getCurrentShopModel().getDealer().getBasePrice()) {
            mTvNotice.append("。");
        } else
            mTvNotice.append("，"
                    + getResources().getString(R.string.short_of)
                    + PriceUtil.getShortPrice(YoumiyouApplication.getMainFragment().getCurrentShopModel().getDealer()
                            .getBasePrice()
                            - total) + getResources().getString(R.string.yuan_begin_send));

        mPopupNotice.showAsDropDown(mHeaderView);

        // Each call schedules its own dismissal. The popup is reused, so a banner shown twice
        // within three seconds is closed by the first call's timer.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPopupNotice.dismiss();
            }
        }, 3000);
    }

    /**
     * Setting the field to null makes the next title tap rebuild the popup with fresh data.
     */
    private void popupWindowDismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 视图切换方法
     * 
     * @param fragment
     *            新视图
     * @param kind
     *            要显示的视图类型，决定头部样式
     * @param byLeftMenu
     *            是否由左边菜单触发
     */
    public void switchContent(Fragment fragment, int kind, boolean byLeftMenu) {
        mContent = fragment;
        getSlidingMenu().showContent();
        if (kind == 301) {
            // The class check is exact, so a MainFragment subclass passed with kind 301 changes
            // neither the frames nor the data.
            if (fragment.getClass() == MainFragment.class) {
                MainFragment mainFragment = (MainFragment) fragment;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(mainFragment).commit();
                mainLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                MainFragment main = YoumiyouApplication.getMainFragment();
                main.getCurrentShop(MainFragment.NEED_GET_INFO_FROM_SERVER, byLeftMenu);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.contents_frame, fragment).commit();
        }
        // Arrow and search are cleared for every kind first; only kind 301 turns them back on.
        mHeaderView.setArrowDownShow(false);
        mHeaderView.setSearchVisiable(false);
        switch (kind) {
        case 301:
            mHeaderView.setArrowDownShow(true);
            mHeaderView.setRightTextVisiable(false);
            mHeaderView.setSearchVisiable(true);
            mHeaderView.setTitle(currentShopName);
            break;
        case 302:
            mHeaderView.setRightTextVisiable(false);
            mHeaderView.setTitle(getResources().getString(R.string.my_order));
            break;
        case 304:
            mHeaderView.setRightTextVisiable(true);
            mHeaderView.setRightText(getResources().getString(R.string.rules));
            mHeaderView.setTitle(getResources().getString(R.string.my_coupon));
            break;
        case 305:
            mHeaderView.setRightTextVisiable(false);
            mHeaderView.setTitle(getResources().getString(R.string.my_cvs));
            break;
        case 307:
            mHeaderView.setRightTextVisiable(false);
            mHeaderView.setTitle(getResources().getString(R.string.setting));
            break;
        }
    }

    /**
     * Stores the name so that switchContent can restore it when the view returns to kind 301.
     */
    public void setShopName(String shopName) {
        currentShopName = shopName;
        mHeaderView.setTitle(shopName);
    }

    /**
     * UI回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case AddCvsActivity.RESULTCODE: // 完善便利店信息返回
            if (data != null) {
                String dealerId = data.getStringExtra(UPDATEID);
                AppSharedPreference.getInstance().setCurrentShopId(dealerId);
                getShopHistoryList(dealerId);
            }
            break;
        }
    }

    /**
     * 检查新版本
     */
    private void checkVersion() {
        // The check runs on a worker thread and replies to handler with MSG_CHECK_VERSION_SUCCESS.
        CheckVersionRunnable checkVersionRunnable = new CheckVersionRunnable();
        checkVersionRunnable.setHandler(handler);
        Thread t = new Thread(checkVersionRunnable);
        t.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HandlerMessage.MSG_CHECK_VERSION_SUCCESS:// 检查APP版本
                if (msg.obj != null) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        final CheckVersionModel checkVersionModel = CheckVersionModel.format(obj.getJSONObject("data"));
                        if (SystemUtil.isNeedUpdate(checkVersionModel.getVersion())) {
                            if (isFinishing()) {
                                return;
                            } else {
                                final YmyNoticeDialog noticeDialog = new YmyNoticeDialog(MainActivity.this);
                                noticeDialog.setTitle(MainActivity.this.getResources().getString(
                                        R.string.new_version_pleas_update));
                                // The dialog cannot be closed by touching its background, so the
                                // user has to choose one of the two buttons.
                                noticeDialog.setDialogTouchBgDismiss(false);
                                noticeDialog.setContent(checkVersionModel.getNotes());
                                noticeDialog.setDialogSingleBt(false, MainActivity.this.getResources().getString(
                                        R.string.goto_download), MainActivity.this.getResources().getString(
                                        R.string.cancel));
                                noticeDialog.setOnSecondClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        noticeDialog.dismiss();
                                        // For a forced update, cancelling closes this activity
                                        // instead of letting the user keep using the old version.
                                        if (checkVersionModel.getForceUpdate()) {
                                            finish();
                                        }
                                    }
                                });
                                noticeDialog.setOnFirstClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The download task receives the parsed model and this
                                        // activity; the dialog is closed right after the task
                                        // starts.
                                        new DnldApkTask(checkVersionModel, MainActivity.this).execute();
                                        noticeDialog.dismiss();
                                    }
                                });
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };
}
