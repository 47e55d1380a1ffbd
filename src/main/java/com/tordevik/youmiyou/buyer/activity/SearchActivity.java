/*
 * Runs the in-shop product search screen. A single frame, searchFrame, swaps between four inflated
 * views: hot words, the voice waveform, the result list and a no-result notice. Each search is a
 * GetProductByKeywordRunnable posted to the ThreadPool with mHandler, and its replies come back
 * through mHandler, which rebuilds productModels and the CartItemAdapter and picks the view to
 * show. Voice input uses the iFlytek SpeechRecognizer: pressing the mic starts listening,
 * releasing stops it, and recognized text builds up in keyword until the last result starts a
 * search. The back action first returns from any result view to the hot words, and only closes the
 * screen from there, returning RESULTCODE if the cart changed.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.CartItemAdapter;
import com.tordevik.youmiyou.buyer.cache.CartCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.listener.SearchTextWatcher;
import com.tordevik.youmiyou.buyer.model.HotSearch;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.GetHotSearchRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetProductByKeywordRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.CartUtil;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.JsonParser;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.util.UtlsTools;
import com.tordevik.youmiyou.buyer.util.ZhugeUtil;
import com.tordevik.youmiyou.buyer.view.BottomCartView;
import com.tordevik.youmiyou.buyer.view.FixGridLayout;
import com.tordevik.youmiyou.buyer.view.WaveformView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public EditText edtSearchText;
    private ImageView voice;
    public ImageView clearIcon;
    private TextView search, searchResultText, searchNothingResultText;
    private ImageView back;
    /** 热词搜索视图 */
    private View hotSearchView;
    /** 语音说话view */
    private View searchSpeakView;
    /** 搜索结果view */
    private View searchResultView;
    /** 语音搜索结果为空view */
    private View searchResultNothingView;
    /** 容器 */
    private LinearLayout searchFrame;
    /** 无结果 */
    private LinearLayout searchNothingResultLinear;
    /** 搜索结果 */
    private ListView mListView;
    /** 搜索为空时显示提示文案 */
    private TextView mTvNothing;
    /** 底部购物车栏 */
    private BottomCartView mCartView;
    /** 声音动画控件 */
    private WaveformView mWaveformView;
    /** 购物车Adapter */
    private CartItemAdapter mAdapter;
    /** 搜索关键字 */
    private String keyword = "";
    /** 热词布局 */
    private FixGridLayout fixGridLayout;
    /** 商品集合 */
    private List<ProductModel> productModels = new ArrayList<ProductModel>();
    /** 热词集合 */
    private List<HotSearch> list = new ArrayList<HotSearch>();
    /** 字体大小 */
    private int textSize;
    /** 颜色数组 */
    private int[] colorArray = new int[4];
    /** 商家id */
    private String dealerId;
    /** 购物车改变时的返回码 */
    public static final int RESULTCODE = 6;
    /** 购物车发生改变 */
    public boolean isChange;
    /** 显示当前的是热词搜索视图 */
    private boolean isHotSearchView = true;
    /** 当前商铺 */
    private ShopModel currentShop = new ShopModel();
    /** 进度条 */
    private ProgressDialog mProgressDialog;
    /** 语音识别对象 */
    private SpeechRecognizer mIat;
    /** 引擎类型 */
    private String mEngineType = "cloud";

    /**
     * The four views are inflated with a null parent because they are added to searchFrame one at
     * a time later. They are not in the activity's hierarchy, so their child views are looked up
     * on each inflated view, not through the activity's findViewById.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle bundle = getIntent().getExtras();
        // current_shop is optional. Without it the default new ShopModel stays, and its id becomes
        // dealerId below.
        if (null != bundle && bundle.containsKey("current_shop")) {
            currentShop = (ShopModel) bundle.getSerializable("current_shop");
        }
        mCartView = (BottomCartView) findViewById(R.id.bv_search);
        mCartView.setWithHeader(true);
        mCartView.setCurrentShop(currentShop);
        // When the cart bar reports isClean, every listed product's amount is set to zero so the
        // list matches an emptied cart. The adapter redraws in either case.
        mCartView.setOnGoodNumChangeListener(new BottomCartView.OnGoodNumChangeListener() {
            @Override
            public void change(boolean isClean) {
                if (isClean) {
                    for (ProductModel model : productModels) {
                        model.setAmount(0);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        hotSearchView = inflater.inflate(R.layout.fragment_hot_search, null);
        searchSpeakView = inflater.inflate(R.layout.fragment_search_speak, null);
        // 搜索结果展示
        searchResultView = inflater.inflate(
                R.layout.fragment_search_result, null);
        // 搜索为空时
        searchResultNothingView = inflater.inflate(R.layout.fragment_search_nothing, null);
        searchResultText = (TextView) searchResultView.findViewById(R.id.tv_voice_input_label);
        searchNothingResultText = (TextView) searchResultNothingView.findViewById(R.id.tv_voice_input_label);
        searchNothingResultLinear = (LinearLayout) searchResultNothingView.findViewById(R.id.ll_voice_input_label_result);
        fixGridLayout = (FixGridLayout) hotSearchView.findViewById(R.id.hot_search);
		clearIcon = (ImageView)findViewById(R.id.clear_icon);
        back = (ImageView) findViewById(R.id.back);
        search = (TextView) findViewById(R.id.search);
        edtSearchText = (EditText) findViewById(R.id.search_text);
        voice = (ImageView) findViewById(R.id.iv_voice);
        mListView = (ListView) searchResultView.findViewById(R.id.lv_search_result);
        // setAdapter binds the adapter to mListView, so it must run after mListView is found on
        // the line above.
        setAdapter();
        mWaveformView = (WaveformView)searchSpeakView.findViewById(R.id.waveform_view);
        mTvNothing = (TextView) searchResultNothingView.findViewById(R.id.tv_search_noting);
        searchFrame = (LinearLayout) findViewById(R.id.search_frame);
        dealerId = currentShop.getId();
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        // 初始化识别对象
        mEngineType = "cloud";
        // The creation result reaches mInitListener, which only shows a toast on a non-success
        // code.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		clearIcon.setOnClickListener(this);
        edtSearchText.addTextChangedListener(new SearchTextWatcher(this));
        edtSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // getAction() < 1 keeps only ACTION_DOWN (value 0), so one Enter press searches
                // once rather than on both down and up. Returning false afterwards leaves the key
                // to the EditText's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() < 1) {
                    keyword = UtlsTools.editTrim(edtSearchText);
                    if (CheckUtil.checkNotNull(keyword)) {
                        isHotSearchView = false;
                        // The result view is shown before the reply arrives. mHandler later
                        // replaces it with the no-result view if the list comes back empty.
                        searchFrame.removeAllViews();
                        searchFrame.addView(searchResultView);
                        GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(dealerId + "", keyword);
                        getProductByKeywordRunnable.setHandler(mHandler);
                        ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
                        // getCurrentFocus can return null, and its window token is needed to hide
                        // the keyboard, hence the check.
                        if (SearchActivity.this.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        UtlsTools.showLongToast(SearchActivity.this, "请输入要搜索的关键字!");
                    }

                }
                return false;
            }
        });
        voice.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing the mic clears keyword because onResult appends each recognized
                    // piece to it. Without the reset, a new utterance would be joined to the last
                    // one.
                    keyword = "";
                    // setParam runs before every startListening, so each session starts from the
                    // same parameter set.
                    setParam();
                    searchFrame.removeAllViews();
                    isHotSearchView = false;
                    searchFrame.addView(searchSpeakView);
                    // 开始说话
                    int ret = mIat.startListening(recognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        Toast.makeText(SearchActivity.this, "听写失败,错误码：" + ret,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("voice", "start listen");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing ends recording. Results still arrive afterwards through
                    // recognizerListener, and the final one is marked isLast.
                    mIat.stopListening();
                    Log.d("voice", "stop listen");
                    break;

                default:
                    break;
                }
                // Returning true consumes ACTION_DOWN, which this view needs in order to receive
                // the later ACTION_UP.
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(SearchActivity.this,
                        ActivityContent.class);
                intent.putExtra("channel", "搜索结果");
                // position indexes productModels, the list the adapter shows. Request code 1 is
                // not checked in onActivityResult, which switches only on resultCode.
                intent.putExtra("model", productModels.get(position));
                startActivityForResult(intent, 1);
            }
        });
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        searchFrame.removeAllViews();
        searchFrame.addView(hotSearchView);
        // getDimension returns pixels, which is why addHotTextView sets the size with
        // COMPLEX_UNIT_PX. The int cast drops any fraction.
        textSize = (int) getResources().getDimension(
                R.dimen.font_size_middle);
        // 热词颜色
        int orange = getResources().getColor(R.color.orange);
        int green = getResources().getColor(R.color.green);
        int red = getResources().getColor(R.color.red);
        int blue = getResources().getColor(R.color.blue);
        // getRandomColorOrder permutes the indices of this array, so its four slots must all be
        // filled before hot words are drawn.
        this.colorArray[0] = orange;
        this.colorArray[1] = green;
        this.colorArray[2] = red;
        this.colorArray[3] = blue;
        // The hot words arrive as MSG_GET_HOTSEARCH_SUCCESS, which stores them in list and draws
        // them. Integer.parseInt throws NumberFormatException if dealerId is not a decimal
        // integer.
        GetHotSearchRunnable runnable = new GetHotSearchRunnable(Integer.parseInt(dealerId));
        runnable.setHandler(mHandler);
        ThreadPool.getInstance().runTask(runnable);
    }

    /**
     * 设置Adapter
     */
    private void setAdapter() {
        // Each call builds a new adapter from productModels and the current shop cart's products
        // as they are at that moment. mHandler calls this after every search so the shown amounts
        // match the cart.
        mAdapter = new CartItemAdapter(this, productModels, CartCache.getCurrentShopCart().getProducts());
        mAdapter.setItemNumChangeListener(new CartItemAdapter.ItemNumChangeListener() {
            
            @Override
            public void change(ProductModel productModel) {
                // Each quantity change goes to CartUtil.handleCart. isChange then makes finish()
                // return RESULTCODE, and the cart bar is refreshed. The event is also passed to
                // ZhugeUtil with the channel label 搜索结果, the same label sent to ActivityContent.
                CartUtil.handleCart(productModel);
                isChange = true;
                mCartView.updateCart();
                
                ZhugeUtil.addIntoCartEvent(getApplicationContext(), "搜索结果", productModel);
            }
        });
        mListView.setAdapter(mAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart bar each time this screen returns to the front, for example after the
        // product page changed the cart.
        mCartView.updateCart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // This calls the overridden finish(), so from a result view it returns to the hot words
        // instead of closing.
        case R.id.back:// 左上角返回按键
            finish();
            break;
        case R.id.clear_icon:
			edtSearchText.setText("");
			break;
        case R.id.search:// 右上角点击事件
            // Unlike the Enter-key path, this does not swap searchFrame here. The view is chosen
            // when mHandler receives the search reply.
            keyword = UtlsTools.editTrim(edtSearchText);
            if (CheckUtil.checkNotNull(keyword)) {
                // 改变标识
                isHotSearchView = false;
                mCartView.setVisibility(View.VISIBLE);
                voice.setVisibility(View.GONE);
                // 关键字搜索
                GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(dealerId + "", keyword);
                getProductByKeywordRunnable.setHandler(mHandler);
                ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
            } else {
                UtlsTools.showLongToast(this,
                        "请输入要搜索的关键字!");
            }
        default:
            break;
        }
    }

    @Override
    public void finish() {
        // isHotSearchView false means a search, voice or no-result view is showing. Back then
        // restores the hot-word view and keeps the activity open. Only from the hot-word view does
        // the screen close.
        if(!isHotSearchView){
            mCartView.setVisibility(View.GONE);
            voice.setVisibility(View.VISIBLE);
            // 设置热词搜索视图
            isHotSearchView = true;
            if(null != productModels){
                productModels.clear();
                // productModels becomes null here. mHandler allows for that by adopting the next
                // parsed list directly.
                productModels = null;
            }
            // Redraws the stored hot words with a fresh random color order.
            addHotTextView();
            searchFrame.removeAllViews();
            searchFrame.addView(hotSearchView);
            
        }else{
            if (isChange) {
                setResult(SearchActivity.RESULTCODE);
            }
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        // When the product page returns its RESULTCODE, the cart is marked changed and the last
        // keyword search runs again, so the list is rebuilt with current cart amounts.
        case ActivityContent.RESULTCODE:// 从商品详情返回
            isChange = true;
            GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(dealerId + "", keyword);
            getProductByKeywordRunnable.setHandler(mHandler);
            ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
            break;
        default:
            break;
        }
    }

    /**
     * 语音识别初始化回调
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only a non-success code is reported. A successful init needs no action, because
            // listening starts on the mic press.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(SearchActivity.this, "初始化失败,错误码：" + code,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 设置语音识别参数
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "4000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * 设置无结果布局
     */
    private void setResultNothing(String content) {
        // content only picks the branch. The shown text uses the keyword field. When CheckUtil
        // rejects content, the label row is hidden and the could-not-catch message is shown;
        // onError and an empty final voice result take that path.
        searchFrame.removeAllViews();
        searchFrame.addView(searchResultNothingView);
        // Clearing the flag makes back return to the hot words instead of closing.
        isHotSearchView = false;
        if (!CheckUtil.checkNotNull(content)) {
            searchNothingResultLinear.setVisibility(View.INVISIBLE);
            mTvNothing.setText(getResources().getString(R.string.master_i_not_catch_your_word));
        } else {
            searchNothingResultLinear.setVisibility(View.VISIBLE);
            searchNothingResultText.setText(Html.fromHtml("<html><font color=\"#999999\">没有找到与“</font><font color=\"#ffb000\">"
                    + keyword + "</font><font color=\"#999999\">”相关的产品</font></html>"));
            mTvNothing.setText(getResources().getString(R.string.search_nothing_header_body) + keyword + getResources().getString(R.string.search_nothing_foot_body));
        }
    }

    /**
     * 语音识别结果回调
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Toast.makeText(SearchActivity.this, "开始说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SpeechError error) {
            // Any recognizer error shows the could-not-catch notice by passing empty content.
            setResultNothing("");

        }

        @Override
        public void onEndOfSpeech() {
            Toast.makeText(SearchActivity.this, "结束说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The progress dialog is created lazily, shown on every partial result, and
            // cancelled when a product or hot-search message arrives, or below when nothing was
            // recognised.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(SearchActivity.this);
            }
            mProgressDialog.show();
            // JsonParser turns the recognizer's JSON result into text. Each piece is appended to
            // keyword and copied into the search box, so partial results build up the full phrase.
            // For example, pieces 苹果 then 汁 give 苹果汁.
            String text = JsonParser.parseIatResult(results.getResultString());
            keyword += text;
            edtSearchText.setText(keyword);

            // Only the final result starts a search. An empty phrase shows the no-result view
            // instead.
            if (isLast) {
                if (CheckUtil.checkNotNull(keyword)) {
                    // 更改标识时为搜索结果视图
                    isHotSearchView = false;
                    searchFrame.removeAllViews();
                    searchFrame.addView(searchResultView);
                    mCartView.setVisibility(View.VISIBLE);
                    voice.setVisibility(View.GONE);
                    // 语音识别搜索
                    GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(dealerId + "", keyword);
                    getProductByKeywordRunnable.setHandler(mHandler);
                    ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
                } else {
                    mCartView.setVisibility(View.GONE);
                    voice.setVisibility(View.VISIBLE);
                    isHotSearchView = false;
                    searchFrame.removeAllViews();
                    searchFrame.addView(searchResultNothingView);
                    setResultNothing("");
                    // No search runs, so no reply will cancel the dialog shown above.
                    mProgressDialog.cancel();
                }

            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        /**
         * 更新音量大小
         */
        @Override
        public void onVolumeChanged(int volume) {
            Log.d("voice", "valume:" + volume);
            // The raw volume goes to update, which scales it for the waveform.
            update(volume);
        }
    };

    public void update(float volume) {
        // post queues the change on the view's UI thread. Float division by 100 maps, for example,
        // a volume of 30 to an amplitude of 0.3.
        mWaveformView.post(new Runnable() {
            public void run() {
                mWaveformView.updateAmplitude(volume / 100);
            }
        });
    }

    /**
     * Created without a Looper argument on the main thread, this Handler runs handleMessage on the
     * UI thread, so the worker runnables' replies can touch views here.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // MSG_PREPARE is a request to show the progress dialog, creating it on first use.
            case HandlerMessage.MSG_PREPARE:
                // 显示进度条
                if (null == mProgressDialog) {
                    mProgressDialog = new ProgressDialog(SearchActivity.this);
                }
                mProgressDialog.show();
                break;
            // The search or hot-word request failed.
            case HandlerMessage.MSG_FAILURE:
                // The null check covers a failure that arrives before any MSG_PREPARE has created
                // the dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                break;
            case HandlerMessage.MSG_SEARCH_KEYWORD_SUCCESS:
                // 关键字搜索到的商品集合
                if (null != msg.obj) {
                    try {
                        // Products are read from data.products in the reply JSON. On JSONException
                        // the previous productModels stays, and the view is still chosen below.
                        List<ProductModel> models = ProductModel.formatList(((JSONObject) msg.obj).getJSONObject("data")
                                .getJSONArray("products"));
                        if (null != models) {
                            // The same list object is refilled when it exists. If finish() set it
                            // to null, the parsed list is used directly. Either way a new adapter
                            // is bound, with the cart's lines as they are now.
                            if (null != productModels) {
                                productModels.clear();
                                productModels.addAll(models);
                                setAdapter();
                            } else {
                                productModels = models;
                                setAdapter();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When keyword is empty, the current view is left as it is and only the dialog
                    // is cancelled.
                    if (CheckUtil.checkNotNull(keyword)) {
                        mCartView.setVisibility(View.VISIBLE);
                        voice.setVisibility(View.GONE);
                        searchFrame.removeAllViews();
                        searchFrame.addView(searchResultView);
                        if (null != productModels
                                && productModels.size() > 0) {
                            // The heading is built from the header string, the product count, the
                            // body string, the keyword in the accent color, then the footer. For
                            // example, 3 products for keyword 米 gives header, 3, body, 米, footer.
                            searchResultText.setText(Html.fromHtml("<html><font color=\"#999999\">"
                                    + getResources().getString(R.string.search_result_header) + productModels.size() + getResources().getString(R.string.search_result_body)
                                    + "</font><font color=\"#ffb000\">" + keyword
                                    + "</font><font color=\"#999999\">"+ getResources().getString(R.string.search_result_footer) + "</font></html>"));
                        } else {
                            isHotSearchView = false;// 值改变 防止返回页面出错
                            mCartView.setVisibility(View.GONE);
                            voice.setVisibility(View.VISIBLE);
                            searchFrame.removeAllViews();
                            searchFrame.addView(searchResultNothingView);

                            if (null == keyword || keyword.length() == 0) {
                                mTvNothing.setText(getResources().getString(R.string.master_i_not_catch_your_word));
                                searchNothingResultText.setText(getResources().getString(R.string.master_i_not_catch_your_word));
                            } else {
                                searchNothingResultText.setText(Html.fromHtml("<html><font color=\"#999999\">没有找到与“</font><font color=\"#ffb000\">"
                                        + keyword + "</font><font color=\"#999999\">”相关的产品</font></html>"));
                           
                                if (!CheckUtil.checkNotNull(keyword)) {
                                    mTvNothing.setText(getResources().getString(R.string.master_i_not_catch_your_word));
                                } else {
                                    mTvNothing.setText(getResources().getString(R.string.search_nothing_header_body) + keyword + getResources().getString(R.string.search_nothing_foot_body));
                                }
                            }
                            
                        }

                    }
                }
                // Runs for every success message, including one with a null obj, so the dialog
                // never stays open after a reply.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                break;
            case HandlerMessage.MSG_GET_HOTSEARCH_SUCCESS:
                // The reply object is cast to List<HotSearch>. It replaces list, and the hot words
                // are redrawn from it.
                list = (List<HotSearch>) msg.obj;
                addHotTextView();
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 随机颜色显示分类
     */

    public int[] getRandomColorOrder() {
        // Builds a random permutation of 0..3 by repeatedly taking a random remaining value. For
        // example, draws 2, 0, 1, 0 give [2,0,3,1]: take 2 from [0,1,2,3], then 0 from [0,1,3],
        // then 3 from [1,3], then 1.
        int[] list = {0,1,2,3};
        List<Integer> temp = new LinkedList<Integer>();
        for (int i = 0; i < list.length; i++) {
            temp.add(list[i]);
        }
        int[] resultList = new int[list.length];
        Random rand = new Random();
        for (int i = 0; i < list.length; i++) {
            // The bound shrinks from 4 to 1 to match temp's size, so every drawn index is valid
            // and each value is used exactly once.
            int num = rand.nextInt(list.length - i);
            resultList[i] = temp.get(num);
            temp.remove(num);
        }
        return resultList;
    }

    /**
     * 添加热词
     */
    private void addHotTextView() {
        // Old hot-word views are cleared first, so repeated calls after the hot-word reply and on
        // each return via back do not add duplicates.
        fixGridLayout.removeAllViews();
        int[] colorOrder = getRandomColorOrder();
        // 添加分类动态布局
        for (int j = 0, size = list.size(); j < size; j++) {
            // 创建TextView 并设置属性
            TextView hotTextView = new TextView(SearchActivity.this);
            // At each multiple of four after zero a new color order is drawn, and its slot 3 is
            // used. Other positions use j % 4. For example, j=4 takes slot 3 of a new order, j=5
            // takes slot 1 of that order, and j=8 takes slot 3 of yet another order.
            if (j % 4 == 0 && j != 0) {
                colorOrder = getRandomColorOrder();
            }
            int pos;
            if (j % 4 == 0 && j != 0) {
                pos = 3;
            } else {
                pos = j % 4;
            }
            // colorOrder values are always 0..3, so they index colorArray's four colors.
            hotTextView.setTextColor(colorArray[colorOrder[pos]]);
            hotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hotTextView.setText(list.get(j).getWord());
            hotTextView.setBackgroundResource(R.drawable.tv_hot_search);
            hotTextView.setGravity(Gravity.CENTER);
            // 设置tag
            hotTextView.setTag(list.get(j).getWord());
            // 点击事件
            hotTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hot-word tap only sets the keyword, fills the box and starts the request.
                    // mHandler then switches to the result or no-result view.
                    keyword = "" + v.getTag(); // 关键字赋值
                    edtSearchText.setText(keyword);
                    isHotSearchView = false;
                    GetProductByKeywordRunnable getProductByKeywordRunnable = new GetProductByKeywordRunnable(dealerId + "", keyword);
                    getProductByKeywordRunnable.setHandler(mHandler);
                    ThreadPool.getInstance().runTask(getProductByKeywordRunnable);
                }
            });
            // 添加布局
            fixGridLayout.addView(hotTextView);
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The recognizer is cancelled before it is destroyed, so any running session stops first.
        mIat.cancel();
        mIat.destroy();
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        mHandler.removeCallbacks(null);
        searchFrame.removeAllViews();
        mWaveformView.removeCallbacks(null);
    }
}
