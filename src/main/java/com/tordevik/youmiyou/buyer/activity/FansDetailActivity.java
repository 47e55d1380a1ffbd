/*
 * Shows the member privileges page in a WebView, using a URL stored in AppSharedPreference. When
 * the screen was opened from a notification (the "is_from_notify" extra), both the back key and
 * the header back button start MainActivity before finishing, so the user lands inside the app.
 * Without a network connection a toast is shown and no page is loaded. MobclickAgent is told of
 * each resume and pause so that Umeng analytics can time the screen.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.WebViewUtil;
import com.tordevik.youmiyou.buyer.view.HeaderView;
import com.umeng.analytics.MobclickAgent;

/**
 * 米友详情
 */
public class FansDetailActivity extends BaseActivity {
    private WebView mWebView;
    private WebViewUtil mWebViewUtil;
    private String url;
    /**
     * False unless the intent carries "is_from_notify"; it chooses between the plain back
     * behaviour and returning through MainActivity.
     */
    private boolean isFromNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("is_from_notify")) {
            isFromNotify = bundle.getBoolean("is_from_notify");
        }
        url = AppSharedPreference.getInstance().getFansDetailUrl();
        // An empty stored URL ends the screen, since there is no page to show.
        if (url.length() == 0) {
            finish();
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // From a notification, the back key starts MainActivity, finishes the screen and is
        // reported handled; other keys take their usual course.
        if (isFromNotify && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        HeaderView headerView = (HeaderView) findViewById(R.id.hv_vip_detail);
        headerView.setTitle("米友特权");
        headerView.setHeaderBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Matches onKeyDown, so the header arrow and the hardware back key both lead to
                // MainActivity for notification launches.
                if (isFromNotify) {
                    Intent intent = new Intent(FansDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.wv_webview);
        mWebViewUtil = new WebViewUtil(this, mWebView);
        // The network check runs once at creation; if it fails the WebView stays blank until the
        // screen is opened again.
        if (SystemUtil.isHaveNetwork(this)) {
            mWebViewUtil.open(url, "");
            WebSettings webSettings = mWebView.getSettings();
            //不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true); //设置支持JavaScript脚本
            // Wide viewport and overview mode together fit a page laid out for a wider width to
            // the screen.
            webSettings.setUseWideViewPort(true);  //使用宽视口
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        } else {
            Toast.makeText(FansDetailActivity.this, R.string.net_work_unconnected,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng pairs this call with onPause below to measure how long the screen is shown; both
        // calls are needed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
