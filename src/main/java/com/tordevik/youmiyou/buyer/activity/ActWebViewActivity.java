/*
 * Shows a promotional web page in a WebView and acts as a bridge for commands that the page sends
 * by navigating to URLs. onCreate reads the title and address from the intent, and adds the dealer
 * id and client version when a dealer id is given. initView then loads the page and installs a
 * WebViewClient that parses each navigation as a JSON command. A getuser command answers by
 * calling a JavaScript function with the stored user id and phone. A share command stores the
 * share fields, loads the thumbnail on a background thread and lets mHandler start the WeChat
 * share on the main thread.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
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
import com.tordevik.youmiyou.buyer.util.ImageUtil;
import com.tordevik.youmiyou.buyer.util.ShareUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.WebViewUtil;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动专题
 */
public class ActWebViewActivity extends BaseActivity {

    /**
     * 下载分享图片成功
     */
    private static final int DOWNLOAD_SHAREIMG_SUCCESS = 1;
    private WebView mWebView;
    private String dealerId = "";
    private String mUrl;
    private String title;

    private WebViewUtil mWebViewUtil;

    private IWXAPI api;

    /**
     * Share fields set by the page's share command; each keeps its earlier value when a later
     * command leaves that key out or null, and mHandler reads them all once the thumbnail has
     * loaded.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImg;

    private ShareUtil shareUtil;
    /**
     * Written by the loader thread before it posts DOWNLOAD_SHAREIMG_SUCCESS, so mHandler reads it
     * only after it has been set.
     */
    private Bitmap thumb;
    private String type;

    /**
     * 异步消息处理机制
     *
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SHAREIMG_SUCCESS:
                    // Runs on the main thread after the loader thread finishes; the ShareUtil is
                    // built from the current share fields, with shareTitle passed for both title
                    // arguments.
                    shareUtil = new ShareUtil(thumb, shareUrl, shareTitle,
                            shareTitle, shareDesc, api, ActWebViewActivity.this);
                    // "timeline" calls ShareTimeLine; any other value, null included, calls
                    // shareSceneSession.
                    if("timeline".equals(type)) {
                        shareUtil.ShareTimeLine();
                    } else {
                        shareUtil.shareSceneSession();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
        // The WeChat API object is created and registered here, before any share can run, because
        // mHandler passes it to ShareUtil.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("url")) {
		    title = bundle.getString("title");
            mUrl = bundle.getString("url");
			dealerId = bundle.getString("dealer_id");
            // Parameters are added only for a non-empty dealer id; e.g. with dealer id 7, a url
            // that already holds '?' gets '&dealer_id=7&client=YCAA-' plus the version name, and
            // one without '?' gets the same text starting with '?'.
            if(dealerId != null && dealerId.length() > 0){
                if (mUrl.contains("?")){
                    mUrl = mUrl + "&dealer_id=" + dealerId + "&client=YCAA-" + SystemUtil.getVersionName();
                } else {
                    mUrl = mUrl + "?dealer_id=" + dealerId + "&client=YCAA-" + SystemUtil.getVersionName();
                }
            }
		} else {
			// Closes when the intent carries no url extra.
			finish();
		}
        initView();
	}

    /**
     * 初始化界面控件
     */
	@SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        HeaderView mHeaderView = (HeaderView) findViewById(R.id.hv_webview);
        mHeaderView.setTitle(title);
        mHeaderView.setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mWebView = (WebView) findViewById(R.id.wv_webview);
		mWebViewUtil = new WebViewUtil(this, mWebView);

        // With no network the page is not opened, and none of the settings or clients below are
        // installed.
        if(!SystemUtil.isHaveNetwork(this)) return ;

        mWebViewUtil.open(mUrl, "");
        WebSettings webSettings = mWebView.getSettings();
        // The cache is skipped, so each load fetches the page anew.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// JavaScript must be on for the page to send commands and for the javascript: call in
		// sendUserInfo to run.
		webSettings.setJavaScriptEnabled(true);
        // Wide viewport and overview mode scale the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // the page passes a JSON command as the value of the first query parameter;
                    // all after that parameter's '=' is the JSON, any '=' or '?' in it kept
                    String decodedUrl = URLDecoder.decode(url);
                    String[] urlParts = decodedUrl.split("[?]");
                    // Every navigation is consumed: returning true keeps the WebView from loading
                    // the URL itself, including when the URL has no query or no '='.
                    if (urlParts.length < 2) return true;
                    String[] queryParts = urlParts[1].split("[=]");
                    if (queryParts.length < 2) return true;
                    // E.g. for a?cmd={...}, urlParts[0] "a" has length 1 and queryParts[0] "cmd"
                    // has length 3, so the JSON starts at 1+3+2=6, which skips the '?' and the
                    // '='.
                    JSONObject jsonObject = new JSONObject(decodedUrl.substring(urlParts[0].length() + queryParts[0].length() + 2));
                    // A missing action key throws JSONException, which is caught below; any other
                    // action value is ignored.
                    if (jsonObject.get("action").equals("getuser")) {
                        sendUserInfo();
                    } else if(jsonObject.get("action").equals("share")) {
                        JSONObject json = jsonObject.getJSONObject("share");
                        json.isNull("intro");
                        if (!json.isNull("title")) {
                            shareTitle = json.getString("title");
                        }
                        if (!json.isNull("type")) {
                            type = json.getString("type");
                        }
                        if (!json.isNull("desc")) {
                            shareDesc = json.getString("desc");
                        }
                        if (!json.isNull("img")) {
                            shareImg = json.getString("img");
                        }
                        if (!json.isNull("url")) {
                            shareUrl = json.getString("url");
                        }
                        // The image load blocks, so it runs on its own thread; the result comes
                        // back through mHandler, which was created on the main thread.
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
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * 发送用户信息
     */
    private void sendUserInfo() {
        try {
            // accumulate on a fresh object stores each key once, giving an object with action,
            // userid and userPhone.
            JSONObject json = new JSONObject();
            json.accumulate("action", "getuser");
            json.accumulate("userid", AppSharedPreference.getInstance().getUid());
            json.accumulate("userPhone", AppSharedPreference.getInstance().getPhoneNum());
            // The JSON text is placed in single quotes as the argument of the page's
            // handMessageFromAPP function, so the page receives it as a string.
            mWebView.loadUrl("javascript:handMessageFromAPP('" + json + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
