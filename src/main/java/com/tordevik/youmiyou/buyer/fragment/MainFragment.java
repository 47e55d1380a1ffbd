/*
 * Shows the home screen of the shop the buyer has picked. The screen has a list of the shop's
 * categories and goods, a list header with a rotating banner pager, a category grid, pre-order
 * cards, running-order labels and a slogan row, plus a bottom cart and a red-packet login overlay.
 * Loading starts in onActivityCreated: mHandler renders the shop cached by ShopHistoryCache, and
 * the server is asked for the full shop home, whose reply on requestHandler replaces currentShop
 * and redraws the banner, header, lists and pre-order cards. Network work runs as runnables on
 * ThreadPool and reports back through requestHandler, while mHandler carries local steps: the
 * progress dialog, rendering once the cart has the shop, and the three-second banner rotation.
 * categoriesModels and banderList are each one list instance handed to adapter constructors, so
 * they are refilled in place and never reassigned.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.ActWebViewActivity;
import com.tordevik.youmiyou.buyer.activity.ActivityContent;
import com.tordevik.youmiyou.buyer.activity.CategoryDetailActivity;
import com.tordevik.youmiyou.buyer.activity.PreOrderDetailActivity;
import com.tordevik.youmiyou.buyer.activity.PreOrderListActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.activity.WithJsWebViewActivity;
import com.tordevik.youmiyou.buyer.adapter.BanderAdapter;
import com.tordevik.youmiyou.buyer.adapter.CategoryGvAdapter;
import com.tordevik.youmiyou.buyer.adapter.MainAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.dialog.FansNoticeDialog;
import com.tordevik.youmiyou.buyer.dialog.LoginDialog;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.listener.MFOnScrollListener;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.model.EventItemModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.PreOrderItemModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.model.UserBaseInfoModel;
import com.tordevik.youmiyou.buyer.runnable.GetShopHomeInfoRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetUserBaseInfoRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.LoginRunnable;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.StringUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.AlwaysMarqueeTextView;
import com.tordevik.youmiyou.buyer.view.BottomCartView;
import com.tordevik.youmiyou.buyer.view.DragableCircle;
import com.tordevik.youmiyou.buyer.view.OrderLabelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    /**
     * Bundle keys under which onSaveInstanceState stores pauseOnScroll and pauseOnFling;
     * onActivityCreated reads them back with its own defaults.
     */
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
    private View view;
    public ListView mLvMain;
    private MainAdapter mAdapter;
    /**
     * The same instance is passed to both the MainAdapter and CategoryGvAdapter constructors. It
     * is cleared and refilled from the dealer's categories, so a position reported by either
     * adapter also indexes currentShop.getDealer().getCategories() as long as both were filled
     * from the same shop.
     */
    private List<CategoriesModel> categoriesModels = new ArrayList<CategoriesModel>();
    private Context mContext;
    /**
     * Shop on screen. It is replaced from ShopHistoryCache by getCurrentShop and setShopInfo, by
     * updateCurrentShop, and by the parsed server reply; most methods call getDealer() on it
     * without a null check.
     */
    private ShopHomeModel currentShop;
    public BottomCartView mCartView;
    /**
     * Both flags are handed to MFOnScrollListener when the list's scroll listener is built, and
     * are saved with instance state.
     */
    protected boolean pauseOnScroll = true;
    protected boolean pauseOnFling = true;
    private TextView tv_shop_range, tv_shop_address, tv_shop_work_time,
            tv_shop_start_price;
    /**
     * Created in onCreate and used only to post UIrunnable.
     */
    private Handler UIhandler = null;
    private ProgressDialog mProgressDialog;
    private RelativeLayout mLayoutRedPacket;
    private ImageView mIvRedPacket, mIvRedPacketClose;
    /**
     * Codes that getCurrentShop sends once the cart has the shop: 1 renders the cached shop and
     * also starts a server fetch; 2 only re-renders from the cache.
     */
    public static final int NEED_GET_INFO_FROM_SERVER = 1;
    private static final int NEED_NOT_GET_INFO_FROM_SERVER = 2;
    /**
     * Message id of the self-reposting step that advances the banner pager.
     */
    private static final int AUTO_CHANGE_PAGER = 10086;
    /**
     * pos and index record the category row and the product index of the last product clicked in
     * the list.
     */
    public int pos;// 现保存位置
    public int index;
    private LayoutInflater inflater;
    /**
     * Shop-info header; it is not a list header but becomes the first page of the banner pager in
     * updateEventPager.
     */
    private View addBanderHeader;
    private ViewPager mVpEvent;
    private BanderAdapter banderAdapter;
    /**
     * Shown by the shop-home reply when the dealer is not open, hidden otherwise.
     */
    private ImageView state;
    private DragableCircle dragable;
    /**
     * Passed to the BanderAdapter constructor, so updateEventPager refills this instance in place
     * and then notifies the adapter.
     */
    private List<View> banderList = new ArrayList<View>();
    private AppSharedPreference preference;
    private GridView mGvCategory;
    private CategoryGvAdapter categoryGvAdapter;
    private LinearLayout llSlogan;
    private AlwaysMarqueeTextView slogan;

    private LinearLayout mLayoutLabels;
    private LinearLayout mLayoutPreOrder ;

    /**
     * Handles local UI steps on the looper of the thread that constructs the fragment; replies
     * from network runnables go to requestHandler instead.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEED_GET_INFO_FROM_SERVER:
                    // The cached shop is drawn at once while getCurrentShopHome fetches the full
                    // data, and the reply draws again. The dealer id is written both as the dealer
                    // id and as the current shop id in preferences.
                    if (currentShop != null) {
                        getCurrentShopHome();
                        preference.setDealerId(currentShop.getDealer().getId());
                        AppSharedPreference.getInstance().setCurrentShopId(
                                currentShop.getDealer().getId());
                        updateEventPager();
                        setAdapter();
                        setShopInfo(false);
                        mCartView.updateCart();
                    }
                    // Without a network the fetch's reply may never come to close the dialog, so
                    // the dialog shown by MSG_PREPARE is cancelled here.
                    if (!SystemUtil.isHaveNetwork(mContext)) {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                    }
                    break;
                case NEED_NOT_GET_INFO_FROM_SERVER:
                    setAdapter();
                    setShopInfo(false);
                    mCartView.updateCart();
                    break;
                // MSG_PREPARE shows the progress dialog. The dialog is created on first use and
                // reused after that.
                case HandlerMessage.MSG_PREPARE:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext);
                    }
                    mProgressDialog.show();
                    break;
                case AUTO_CHANGE_PAGER:
                    int count = 0;
                    if (banderList != null) {
                        count = banderList.size();
                    }
                    int currentPos = mVpEvent.getCurrentItem();
                    // Steps one page forward and wraps after the last: with banderList holding 3
                    // pages and item 2 showing, 2 + 1 == 3 so the pager returns to 0; from item 0
                    // it moves to 1.
                    currentPos = currentPos + 1 == count ? 0: currentPos + 1;
                    mVpEvent.setCurrentItem(currentPos, true);
                    // Reposting keeps the rotation going every 3000 ms until onStop removes the
                    // message; onResume removes any pending one before sending, so only one chain
                    // runs at a time.
                    sendEmptyMessageDelayed(AUTO_CHANGE_PAGER, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YoumiyouApplication.setMainFragment(this);
        preference = AppSharedPreference.getInstance();
        UIhandler = new Handler();
    }

    /**
     * initView must run before addHeader because addHeader adds its header to mLvMain. The header
     * is added here, long before setAdapter is first called from a handler, which ListView on
     * older platforms requires. mContext is set here, so nothing that uses it may run before this
     * method.
     */
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        this.mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_main, null);

        initView();
        addHeader();
        applyScrollListener();
        return view;
    }

    /**
     * Finds the list, cart and red-packet views. A change in cart quantities refreshes the list
     * adapter so per-item counts shown in the list follow the cart; mAdapter itself is only
     * created later in setAdapter.
     */
    private void initView() {
        mLvMain = (ListView) view.findViewById(R.id.lv_main);

        mCartView = (BottomCartView) view.findViewById(R.id.bcv_main);
        mCartView.setWithHeader(false);
        mCartView.setOnGoodNumChangeListener(new BottomCartView.OnGoodNumChangeListener() {
            @Override
            public void change(boolean isClean) {
                mAdapter.notifyDataSetChanged();
            }
        });

        mLayoutRedPacket = (RelativeLayout) view.findViewById(R.id.rl_main_red_packet);
        mIvRedPacket = (ImageView) view.findViewById(R.id.iv_main_red_packet);
        mIvRedPacket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the red packet creates a login dialog. Its callback stores the phone
                // number and registers through LoginRunnable, whose reply is handled by
                // requestHandler.
                LoginDialog loginDialog = new LoginDialog(mContext);
                loginDialog.setOnLoginClickListener(new LoginDialog.OnLoginClickListener() {
                    @Override
                    public void login(String phoneNum, String code) {
                        preference.setPhoneNum(phoneNum);
                        regist(code, phoneNum);
                    }
                });
            }
        });
        mIvRedPacketClose = (ImageView) view.findViewById(R.id.iv_main_red_packet_close);
        mIvRedPacketClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutRedPacket.setVisibility(View.GONE);
                // onResume reads this flag and keeps the overlay hidden while it is set, even when
                // no uid is stored.
                YoumiyouApplication.setRedPacketIsClosed(true);
            }
        });
        // A successful registration reply stores the uid, so a non-empty uid hides the overlay.
        // This check ignores the closed flag, which only onResume considers.
        if (AppSharedPreference.getInstance().getUid().length() > 0) {
            mLayoutRedPacket.setVisibility(View.GONE);
        } else {
            mLayoutRedPacket.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void addHeader() {
        addBanderHeader = LayoutInflater.from(mContext).inflate(
                R.layout.main_headerview, null);
        tv_shop_address = (TextView) addBanderHeader
                .findViewById(R.id.tv_shop_address);
        tv_shop_work_time = (TextView) addBanderHeader
                .findViewById(R.id.tv_shop_work_time);
        tv_shop_range = (TextView) addBanderHeader
                .findViewById(R.id.tv_shop_range);
        tv_shop_start_price = (TextView) addBanderHeader
                .findViewById(R.id.tv_shop_start_price);

        state = (ImageView) addBanderHeader.findViewById(R.id.state);

        View headViewList = LayoutInflater.from(mContext).inflate(
                R.layout.main_list_headview, null);

        llSlogan = (LinearLayout) headViewList.findViewById(R.id.ll_slogan);
        slogan = (AlwaysMarqueeTextView) headViewList.findViewById(R.id.slogan);
        mLayoutLabels = (LinearLayout) headViewList.findViewById(R.id.ll_shop_labels);
        mLayoutPreOrder = (LinearLayout) headViewList.findViewById(R.id.ll_main_pre_order);
        dragable = (DragableCircle) headViewList.findViewById(R.id.dragable);
        mVpEvent = (ViewPager) headViewList.findViewById(R.id.vp_event);
        mGvCategory = (GridView) headViewList.findViewById(R.id.gv_category);

        banderAdapter = new BanderAdapter(banderList);
        mVpEvent.setAdapter(banderAdapter);
        mVpEvent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dragable.setCurrentScreen(position);
                dragable.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }
        });

        categoryGvAdapter = new CategoryGvAdapter(mContext, categoriesModels);
        categoryGvAdapter
                .setOnItemClickListener(new CategoryGvAdapter.OnItemClickListener() {
                    @Override
                    public void click(int position) {
                        // position indexes the dealer's category list directly, which matches the
                        // grid only while categoriesModels was filled from this same currentShop.
                        // Request code 1 is used, but onActivityResult switches on the result code
                        // alone.
                        ZhugeUtil.categoryGateEvent(YoumiyouApplication.getContext(),
                                currentShop.getDealer().getCategories().get(position));
                        Intent detailIntent = new Intent(mContext,
                                CategoryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_model", currentShop.getDealer());
                        detailIntent.putExtras(bundle);
                        detailIntent.putExtra("current_index", position);
                        detailIntent.putExtra("category_name", currentShop.getDealer()
                                .getCategories().get(position).getName());// 种类名称
                        detailIntent.putExtra("categoryId", currentShop.getDealer()
                                .getCategories().get(position).getId());// 种类id

                        startActivityForResult(detailIntent, 1);
                    }
                });
        mGvCategory.setAdapter(categoryGvAdapter);

        mLvMain.addHeaderView(headViewList);
    }

    /**
     * Restored pause flags default to false for scroll and true for fling. The scroll listener was
     * already built in onCreateView with the values held then. Loading then starts with a server
     * fetch.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
            pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
        }
        getCurrentShop(NEED_GET_INFO_FROM_SERVER, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SystemUtil.isHaveNetwork(mContext) && preference.isLogin()) {
            getUserBaseInfo();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mCartView.updateCart();
        }

        mHandler.removeMessages(AUTO_CHANGE_PAGER);
        mHandler.sendEmptyMessageDelayed(AUTO_CHANGE_PAGER, 3000);

        if (AppSharedPreference.getInstance().getUid().length() > 0) {
            mLayoutRedPacket.setVisibility(View.GONE);
        } else if (YoumiyouApplication.isRedPacketIsClosed()) {
            mLayoutRedPacket.setVisibility(View.GONE);
        } else {
            mLayoutRedPacket.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeMessages(AUTO_CHANGE_PAGER);
    }

    /**
     * ActivityContent.RESULTCODE refreshes the cart and list in place; result code 6 re-reads the
     * cached shop and re-renders without a server fetch. Any other result does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新当前购物车内货物个数
        switch (resultCode) {// resultCode为回传的标记
            case ActivityContent.RESULTCODE:
                mCartView.updateCart();
                mAdapter.notifyDataSetChanged();
                break;
            case 6:
                getCurrentShop(NEED_NOT_GET_INFO_FROM_SERVER, false);
                break;
            default:
                break;
        }
    }

    /**
     * Posts MSG_PREPARE at once to show the dialog. ShopHistoryCache.getCurrentShop must return a
     * shop with a dealer, or the calls right after this fail. The ui message "what" is sent from
     * the worker thread once the cart knows the shop.
     */
    public void getCurrentShop(final int what, final boolean byLeftMenu) {
        mHandler.sendEmptyMessage(HandlerMessage.MSG_PREPARE);
        currentShop = ShopHistoryCache.getCurrentShop();
        YoumiyouApplication.getMainActivity()
                .setShopName(currentShop.getDealer().getShopName());
        AppSharedPreference.getInstance().setCurrentShopId(
                currentShop.getDealer().getId());
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                // When byLeftMenu is true, the worker waits 450 ms before binding the cart and
                // sending the message; an interrupt only prints the trace and continues.
                if (byLeftMenu) {
                    try {
                        Thread.sleep(450);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mCartView.setCurrentShop(currentShop.getDealer());
                mHandler.sendEmptyMessage(what);
            }
        });

    }

    /**
     * Refills categoriesModels from currentShop. The first call builds MainAdapter with its two
     * click listeners and attaches it to mLvMain; later calls only notify MainAdapter. The grid
     * adapter is not notified here.
     */
    private void setAdapter() {
        categoriesModels.clear();
        categoriesModels.addAll(currentShop.getDealer().getCategories());
        if (mAdapter == null) {
            mAdapter = new MainAdapter(mContext, categoriesModels);
            // 展开更多种类点击事件
            mAdapter.setOnMoreClickListener(new MainAdapter.OnMoreClickListener() {
                @Override
                public void click(int position) {
                    ZhugeUtil.categoryGateEvent(YoumiyouApplication.getContext(),
                            currentShop.getDealer().getCategories().get(position));
                    Intent detailIntent = new Intent(mContext,
                            CategoryDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop_model", currentShop.getDealer());
                    detailIntent.putExtras(bundle);
                    detailIntent.putExtra("category_name", currentShop.getDealer()
                            .getCategories().get(position).getName());// 种类名称
                    detailIntent.putExtra("current_index", position);
                    detailIntent.putExtra("categoryId", currentShop.getDealer()
                            .getCategories().get(position).getId());// 种类id

                    startActivityForResult(detailIntent, 1);
                }
            });
            mAdapter.setOnItemClick(new MainAdapter.onItemClickListener() {
                @Override
                public void onClick(int position, int i) {
                    // pos and index are stored before the bounds check. A position at or past the
                    // category count opens nothing; when the category's goods list is null the
                    // detail activity still starts, but without the "model" and "channel" extras.
                    pos = position;
                    index = i;
                    List<CategoriesModel> categories = currentShop
                            .getDealer().getCategories();
                    if (position < categories.size()) {
                        List<ProductModel> productModels = categories
                                .get(position).getGoods();
                        Intent intent = new Intent(mContext,
                                ActivityContent.class);
                        if (productModels != null) {
                            intent.putExtra("model", productModels.get(i));
                            intent.putExtra("channel", "店铺主页面");
                        }
                        startActivityForResult(intent, 1);
                    }
                }
            });
            mLvMain.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the two flags under the keys that onActivityCreated reads.
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
    }

    private void applyScrollListener() {
        // MFOnScrollListener receives the image loader, both flags as they stand at this moment,
        // and this fragment.
        mLvMain.setOnScrollListener(new MFOnScrollListener(AppSetting.getImageLoader(),
                pauseOnScroll, pauseOnFling, MainFragment.this));
    }

    public ShopHomeModel getCurrentShopModel() {
        return currentShop;
    }

    /**
     * Requires currentShop to be non-null; there is no check here.
     */
    public List<CategoriesModel> getShopCategories() {
        return currentShop.getDealer().getCategories();
    }

    /**
     * Rebuilds the pre-order area and the running-order labels, then closes the progress dialog.
     * Labels are cleared and recreated from RunningOrderCache on every run, one OrderLabelView per
     * order. With at least one order the slogan row is hidden; with none it shows the dealer's
     * info text when CheckUtil accepts it, and stays hidden otherwise.
     */
    Runnable UIrunnable = new Runnable() {
        @Override
        public void run() {
            updatePreOrderViews();

            List<OrderModel> orders = RunningOrderCache.getRunningList();

            int size = orders.size();
            mLayoutLabels.removeAllViews();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final OrderModel model = orders.get(i);
                    OrderLabelView label = new OrderLabelView(mContext);
                    label.setData(model);
                    label.setOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mContext,
                                    RunningOrderActivity.class);
                            // Status values are compared as raw numbers. Status 120 with no
                            // comment yet adds "isshowcommentdialog"; after the activity starts,
                            // orders with status 20, 0 or 120 are removed from the running cache,
                            // while the label stays on screen until the next rebuild.
                            if (!model.isHasComment()
                                    && model.getStatus() == 120) {
                                mIntent.putExtra("isshowcommentdialog", true);
                            }
                            mIntent.putExtra("order_id", model.getId());
                            startActivity(mIntent);
                            if (model.getStatus() == 20
                                    || model.getStatus() == 0
                                    || model.getStatus() == 120) {
                                RunningOrderCache.removeFromRunningOrderById(model
                                        .getId());
                            }
                        }
                    });
                    mLayoutLabels.addView(label);
                }
                llSlogan.setVisibility(View.GONE);
            } else if (currentShop != null
                    && CheckUtil.checkNotNull(currentShop.getDealer().getInfo())) {
                slogan.setText(currentShop.getDealer().getInfo());
                llSlogan.setVisibility(View.VISIBLE);
            } else {
                llSlogan.setVisibility(View.GONE);
            }
            dismissProgressDialog();
        }

    };

    private void updateRunningOrderLabels() {
        // Posting defers the rebuild until the handler message now running has finished.
        UIhandler.post(UIrunnable);
    }

    @SuppressLint("InflateParams")
    private void updatePreOrderViews() {
        View mView = null;
        mLayoutPreOrder.removeAllViews();
        mLayoutPreOrder.setVisibility(View.GONE);

        if (currentShop == null) {
            return;
        }
        ShopModel shopModel = currentShop.getDealer();
        final List<PreOrderItemModel> list = shopModel.getPreOrderGoods();
        if (list != null && list.size() > 0) {
            int size = list.size();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (size) {
                case 0:
                    break;
                case 1:
                    final PreOrderItemModel model = list.get(0);
                    mLayoutPreOrder.setVisibility(View.VISIBLE);
                    mView = inflater.inflate(R.layout.view_main_pre_order1, null);
                    ImageView mIvPrePic = (ImageView) mView.findViewById(R.id.iv_main_pre_pic);
                    AppSetting.getImageLoader().displayImage(
                            ImageUtil.formatPicUrl(model.getRectImg()), mIvPrePic,
                            YoumiyouApplication.options);
                    TextView mTvPreName = (TextView) mView.findViewById(R.id.tv_main_pre_name);
                    mTvPreName.setText(model.getTitle());
                    TextView mTvPrePrice = (TextView) mView.findViewById(R.id.tv_main_pre_price);
                    mTvPrePrice.setText(model.getPrice());
                    TextView mTvPreBasePrice = (TextView) mView
                            .findViewById(R.id.tv_main_pre_base_price);
                    mTvPreBasePrice.setText(model.getBasePrice()
                            + getResources().getString(R.string.yuan));
                    mTvPreBasePrice.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
                    TextView mTvPreSold = (TextView) mView.findViewById(R.id.tv_main_pre_sold);
                    mTvPreSold.setText(model.getCountSold());
                    TextView mTvPreNote = (TextView) mView.findViewById(R.id.tv_main_pre_note);
                    mTvPreNote.setText(model.getDescribe());
                    // The single card opens the list screen, not the detail screen; it passes the
                    // dealer both as a serializable extra and as its id.
                    mView.findViewById(R.id.ll_main_pre_order).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, PreOrderListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("current_shop", currentShop.getDealer());
                                    intent.putExtras(bundle);
                                    intent.putExtra("dealer_id", currentShop.getDealer().getId());
                                    startActivity(intent);
                                }
                            });
                    break;
                case 2:
                    mLayoutPreOrder.setVisibility(View.VISIBLE);
                    mView = inflater.inflate(R.layout.view_main_pre_order2, null);
                    addMoreThan2PreOrder(list, mView);
                    break;
                default:
                    mLayoutPreOrder.setVisibility(View.VISIBLE);
                    mView = inflater.inflate(R.layout.view_main_pre_order3, null);
                    addMoreThan2PreOrder(list, mView);
                    // Only the layout for three or more items has the "all" link; it opens the
                    // same list screen as the single-card row.
                    mView.findViewById(R.id.ll_main_pre_order_all).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, PreOrderListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("current_shop", currentShop.getDealer());
                                    intent.putExtras(bundle);
                                    intent.putExtra("dealer_id", currentShop.getDealer().getId());
                                    startActivity(intent);

                                }
                            });
                    break;
            }
            if (mView != null) {
                mLayoutPreOrder.addView(mView);
            }
        }
    }

    /**
     * Fills the two-card part shared by the two-item and three-plus layouts from items 0 and 1, so
     * the list must hold at least two. The second picture uses the square image when there are
     * more than two items and the rectangular one when there are exactly two. Each card opens
     * PreOrderDetailActivity with its own id and the dealer.
     */
    private void addMoreThan2PreOrder(final List<PreOrderItemModel> list, View mView) {
        final PreOrderItemModel model1 = list.get(0);
        final PreOrderItemModel model2 = list.get(1);
        ImageView mIvPrePic1 = (ImageView) mView.findViewById(R.id.iv_main_pre_pic1);
        AppSetting.getImageLoader().displayImage(
                ImageUtil.formatPicUrl(model1.getRectImg()), mIvPrePic1,
                YoumiyouApplication.options);
        ImageView mIvPrePic2 = (ImageView) mView.findViewById(R.id.iv_main_pre_pic2);
        AppSetting.getImageLoader().displayImage((ImageUtil.formatPicUrl(list.size() > 2 ? model2.getSquareImg() : model2.getRectImg())), mIvPrePic2,
                YoumiyouApplication.options);
        TextView mTvPreName = (TextView) mView.findViewById(R.id.tv_main_pre_name1);
        mTvPreName.setText(model1.getTitle());
        TextView mTvPrePrice = (TextView) mView.findViewById(R.id.tv_main_pre_price1);
        mTvPrePrice.setText(model1.getPrice() + getResources().getString(R.string.yuan));
        TextView mTvPreBasePrice = (TextView) mView.findViewById(R.id.tv_main_pre_base_price1);
        mTvPreBasePrice.setText(model1.getBasePrice() + getResources().getString(R.string.yuan));
        mTvPreBasePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
        TextView mTvPreSold = (TextView) mView.findViewById(R.id.tv_main_pre_sold1);
        mTvPreSold.setText(model1.getCountSold());

        TextView mTvPreName2 = (TextView) mView.findViewById(R.id.tv_main_pre_name2);
        mTvPreName2.setText(model2.getTitle());
        TextView mTvPrePrice2 = (TextView) mView.findViewById(R.id.tv_main_pre_price2);
        mTvPrePrice2.setText(model2.getPrice() + getResources().getString(R.string.yuan));
        TextView mTvPreBasePrice2 = (TextView) mView.findViewById(R.id.tv_main_pre_base_price2);
        mTvPreBasePrice2.setText(model2.getBasePrice() + getResources().getString(R.string.yuan));
        mTvPreBasePrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
        TextView mTvPreSold2 = (TextView) mView.findViewById(R.id.tv_main_pre_sold2);
        mTvPreSold2.setText(model2.getCountSold());
        mView.findViewById(R.id.ll_main_pre_order1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreOrderDetailActivity.class);
                intent.putExtra("order_id", model1.getId());
                intent.putExtra("current_shop", currentShop.getDealer());
                startActivity(intent);
            }
        });
        mView.findViewById(R.id.ll_main_pre_order2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreOrderDetailActivity.class);
                intent.putExtra("order_id", model2.getId());
                intent.putExtra("current_shop", currentShop.getDealer());
                startActivity(intent);
            }
        });
    }

    // -- 修改店铺后重新获取店铺信息
    public void updateCurrentShop(ShopHomeModel shopModel) {
        currentShop = shopModel;
        // The fetch runnable is built from shopModel before setShopInfo(true) reloads currentShop
        // from ShopHistoryCache. The header therefore shows the cached shop until the reply
        // arrives and replaces currentShop.
        getCurrentShopHome();
        setShopInfo(true);
    }

    public void getCurrentShopHome() {
        // The runnable gets the currentShop reference as it stands now; later reassignment of the
        // field does not change which model this request was given.
        GetShopHomeInfoRunnable runnable = new GetShopHomeInfoRunnable(currentShop);
        // Replies arrive on requestHandler, not mHandler. For this fetch the reply
        // is MSG_GET_SHOP_HOME_INFO_SUCCESS.
        runnable.setHandler(requestHandler);
        ThreadPool.getInstance().runTask(runnable);
    }

    /**
     * Reloads currentShop from the cache when it is null, has an empty dealer id, or
     * isResetGetShop is true, and falls back to an empty ShopHomeModel. It then writes address,
     * hours, range and start price into the shop-info header.
     */
    public void setShopInfo(boolean isResetGetShop) {
        if (currentShop == null || StringUtil.isEmpty(currentShop.getDealer().getId())
                || isResetGetShop) {
            currentShop = ShopHistoryCache.getCurrentShop();
        }
        if (currentShop == null) {
            currentShop = new ShopHomeModel();
        }

        ShopModel shopModel = currentShop.getDealer();

        tv_shop_address.setText(shopModel.getAddress());

        // An end time of "00:00" is shown as "24:00": start "08:00" and end "00:00" give
        // "08:00-24:00", while a null end gives "08:00-".
        String tmpTime = shopModel.getBusinessEnd();
        if (tmpTime != null) {
            if (shopModel.getBusinessEnd().equals("00:00")) {
                tmpTime = "24:00";
            } else {
                tmpTime = shopModel.getBusinessEnd();
            }
        } else {
            tmpTime = "";
        }

        tv_shop_work_time.setText(shopModel.getBusinessStart() + "-" + tmpTime);
        tv_shop_range.setText(shopModel.getRangeDescribe());
        tv_shop_start_price.setText(shopModel.getBasePrice()
                + YoumiyouApplication.getContext().getResources()
                        .getString(R.string.yuan));
    }

    private void regist(String code, String phoneNum) {
        LoginRunnable runnable = new LoginRunnable(code, phoneNum);
        // Messages from this login go to requestHandler, whose MSG_REGIST_SUCCESS case stores the
        // returned uid, phone and fan data.
        runnable.setHandler(requestHandler);
        ThreadPool.getInstance().runTask(runnable);
    }

    /**
     * 获取用户基本信息
     */
    private void getUserBaseInfo() {
        GetUserBaseInfoRunnable runnable = new GetUserBaseInfoRunnable();
        // Messages go to requestHandler, whose MSG_GET_USER_BASE_INFO_SUCCESS case updates fan
        // preferences and the running orders.
        runnable.setHandler(requestHandler);
        ThreadPool.getInstance().runTask(runnable);
    }

    @SuppressLint("InflateParams")
    private void updateEventPager() {
        List<View> list = new ArrayList<View>();
        final List<EventItemModel> models = currentShop.getEvents();
        final ShopModel shopModel = currentShop.getDealer();

        list.add(addBanderHeader);

        for (int i = 0; i < models.size(); i++) {
            View view = inflater.inflate(R.layout.main_item_imageview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            final EventItemModel bmodel = models.get(i);
            final String url = bmodel.getUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Event type 0 opens ActWebViewActivity with title, dealer id and url. Every
                	// other type opens WithJsWebViewActivity, which also gets the cart flag and
                	// the dealer. Both clicks are then reported through ZhugeUtil.
                	if (bmodel.getType() == 0) {
                        Intent intent = new Intent(mContext,
                                ActWebViewActivity.class);
                        intent.putExtra("title", mContext.getResources()
                                .getString(R.string.event));
                        intent.putExtra("dealer_id", shopModel.getId());
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                WithJsWebViewActivity.class);
                        intent.putExtra("title", mContext.getResources()
                                .getString(R.string.event));
                        intent.putExtra("dealer_id", shopModel.getId());
                        intent.putExtra("url", url);
                        intent.putExtra("is_cart_show", bmodel.getCart());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_model", shopModel);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    ZhugeUtil.bannerClick(bmodel, YoumiyouApplication.getContext());
                }
            });
            AppSetting.getImageLoader().displayImage(
                    ImageUtil.getPicUrl(bmodel.getImg()), imageView,
                    YoumiyouApplication.options);
            list.add(view);
        }
        if (list != null) {
            banderList.clear();
            banderList.addAll(list);
            dragable.setCircleCount(banderList.size());
            if (banderList.size() == 0) {
                mVpEvent.setVisibility(View.GONE);
            } else {
                mVpEvent.setVisibility(View.VISIBLE);
                banderAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Receives messages from the ThreadPool runnables. Each success case reads msg.obj as a
     * JSONObject and acts only when JsonUtil.isRequestSuccess accepts it.
     */
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMessage.MSG_REGIST_SUCCESS:// 注册
                    if (msg.obj != null) {
                        JSONObject mObject = (JSONObject) msg.obj;
                        if (JsonUtil.isRequestSuccess(mContext, mObject)) {
                            try {
                                JSONObject json = mObject.getJSONObject("data");
                                String uid = json.getString("uid");
                                String phoneNum = json.getString("phone");
                                // When "is_fans" is absent or null, the user is stored as not a
                                // fan with a distance of 100. A JSONException from any read skips
                                // every preference write below it, but the left menu still
                                // switches to coupons.
                                boolean isFans = false;
                                float distance = 100f;
                                if (!json.isNull("is_fans")) {
                                    isFans = json.getBoolean("is_fans");
                                    distance = (float) json.getDouble("fans_distance");
                                }
                                preference.setUid(uid);
                                preference.setIsFans(isFans);
                                preference.setFansDistance(distance);
                                preference.setPhoneNum(phoneNum);
                                mLayoutRedPacket.setVisibility(View.GONE);
                                ZhugeUtil.identify(YoumiyouApplication.getContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs for any reply that JsonUtil accepts, even when reading the data
                            // threw.
                            YoumiyouApplication.getLeftFragment().selectItem(
                                    R.id.ll_left_my_coupon);
                        }
                    }
                    // The dialog is dismissed whatever the reply held.
                    dismissProgressDialog();
                    break;
                case HandlerMessage.MSG_PREPARE:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext);
                    }
                    mProgressDialog.show();
                    break;
                case HandlerMessage.MSG_FAILURE:
                    // A failure only cancels the dialog; no other state changes.
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case HandlerMessage.MSG_GET_SHOP_HOME_INFO_SUCCESS:// 获取店铺信息
                    if (msg.obj != null) {
                        try {
                            JSONObject mJsonObject = (JSONObject) msg.obj;
                            if (JsonUtil.isRequestSuccess(mContext, mJsonObject)) {
                                JSONObject mObject = mJsonObject.getJSONObject("data");
                                ShopHomeModel model = ShopHomeModel.format(mObject);
                                if (model != null) {
                                    currentShop = model;
                                    ShopModel shopModel = currentShop.getDealer();
                                    // The closed-state image follows the dealer's open flag on
                                    // every reply.
                                    if (shopModel.isOpen()) {
                                        state.setVisibility(View.GONE);
                                    } else {
                                        state.setVisibility(View.VISIBLE);
                                    }
                                    mCartView.setCurrentShop(shopModel);
                                    mCartView.updateCart();
                                    updateEventPager();

                                    // This local list shadows the field, so the field is reached
                                    // as MainFragment.this.categoriesModels; a null list leaves
                                    // the previous categories and grid visibility as they were.
                                    List<CategoriesModel> categoriesModels = shopModel.getCategories();
                                    if (categoriesModels != null) {
                                        MainFragment.this.categoriesModels.clear();
                                        MainFragment.this.categoriesModels
                                                .addAll(categoriesModels);
                                        if (shopModel.isShowCates()) {
                                            mGvCategory.setVisibility(View.VISIBLE);
                                            categoryGvAdapter.notifyDataSetChanged();
                                            // The grid height assumes two items per row of 66 dp
                                            // each, rounded up: 5 categories give (5 + 1) / 2 = 3
                                            // rows, so 3 × dip2px(66) pixels.
                                            int height = (MainFragment.this.categoriesModels
                                                    .size() + 1)
                                                    / 2
                                                    * ImageUtil.dip2px(mContext,
                                                            66);
                                            mGvCategory
                                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                            height));
                                        } else {
                                            mGvCategory.setVisibility(View.GONE);
                                        }
                                    }

                                    // The cache is updated before setShopInfo(false), which keeps
                                    // this model unless its dealer id is empty.
                                    ShopHistoryCache.updateCurrentShop(model);
                                    YoumiyouApplication.getMainActivity().setShopName(
                                            shopModel.getShopName());
                                    setShopInfo(false);
                                    setAdapter();
                                    updatePreOrderViews();
                                }
                            }
                        } catch (Exception e) {
                            // An exception from parsing or redrawing is printed and skips the
                            // remaining steps; the dialog is still dismissed below. Only a
                            // non-null reply reaches that dismiss.
                            e.printStackTrace();
                        }
                        dismissProgressDialog();
                    }
                    break;
                case HandlerMessage.MSG_GET_USER_BASE_INFO_SUCCESS:// 获取用户基本信息
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (JsonUtil.isRequestSuccess(mContext, jsonObject)) {
                            try {
                                JSONObject mObject = jsonObject.getJSONObject("data");
                                UserBaseInfoModel mModel = UserBaseInfoModel.format(mObject);

                                // The dialog is only constructed here and no reference is kept;
                                // the second argument is the negation of isOldUser.
                                if (mModel.isShowFansDialog()) {
                                    new FansNoticeDialog(mContext, !mModel.isOldUser());
                                }

                                if (preference == null) {
                                    preference = AppSharedPreference.getInstance();
                                }
                                preference.setIsFans(mModel.isFans());
                                preference.setFansDetailUrl(mModel.getFansDetailUrl());
                                preference.setFansDistance((float) mModel.getFansDistance());

                                // 更新缓存中的订单
                                RunningOrderCache.updateActiveOrders(mModel
                                        .getActiveOrders());
                                // The cache is updated first because UIrunnable reads the running
                                // orders from RunningOrderCache when it runs.
                                updateRunningOrderLabels();

                                // 更新电话号码
                                if (YoumiyouApplication.getLeftFragment() != null) {
                                    YoumiyouApplication.getLeftFragment()
                                            .updatePhoneNum();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing until a MSG_PREPARE has created the dialog; after that the same instance is
     * dismissed and shown again.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
