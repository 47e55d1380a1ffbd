package com.tordevik.youmiyou.buyer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.WebViewUtil;
import com.tordevik.youmiyou.buyer.view.HeaderView;

/**
 * Plain web page with a title bar. Extras: "url", "title" and "is_intercept"; when is_intercept
 * is true, links open inside this page, otherwise they are handed to the system (the browser).
 */
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;
	private String mUrl;
	private String title;
	private boolean isIntercept = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Bundle bundle = getIntent().getExtras();
		// Without a url there is nothing to show, so the screen closes at once and initView is
		// skipped.
		if (bundle == null || !bundle.containsKey("url")) {
			finish();
			return;
		}
		mUrl = bundle.getString("url");
		title = bundle.getString("title");
		// Defaults to false, so links go to the system unless the caller asks otherwise.
		isIntercept = bundle.getBoolean("is_intercept", false);
		initView();
	}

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
		// WebViewUtil's client loads http(s) links in this WebView itself and hands other schemes
		// to the system.
		WebViewUtil webViewUtil = new WebViewUtil(this, mWebView);
		// Set after WebViewUtil is made, so this client is the one in force when links are not
		// intercepted.
		if (!isIntercept) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						// Returning true keeps the WebView from loading the link itself.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} catch (ActivityNotFoundException e) {
						// Nothing else can open it, so it is loaded here.
						return false;
					}
				}
			});
		}
		// Without a network the page is never loaded; only the toast shows.
		if (SystemUtil.isHaveNetwork(this)) {
			webViewUtil.open(mUrl, "");
		} else {
			Toast.makeText(this, R.string.net_work_unconnected, Toast.LENGTH_SHORT).show();
		}
	}
}
