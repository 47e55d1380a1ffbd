/*
 * Wraps a WebView owned by an Activity. The constructor sets up its settings and installs the two
 * inner clients. open loads a page directly, while Navi fetches HTML on the ThreadPool and posts
 * it back through mHandler so the WebView is only touched on the thread that built this object.
 * myWebViewClient sends every link by its scheme to the WebView, to an OnSubCommentListener or to
 * another Activity. myChromeClient reports progress to the listeners set through the setters; each
 * listener stays null until set and is checked before use.
 */
package com.tordevik.youmiyou.buyer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@SuppressWarnings({ "deprecation", "unused" })
public class WebViewUtil {
	// Kept as an Activity, not a Context, because myWebViewClient needs startActivityForResult.
	private Activity mContext;
	private WebView mWebView;	
	// Set by open; myChromeClient passes this to OnPageFinishedListener, not the view's current
	// URL.
	private String mUrl;
	private String mCacheUrl;
	// The URL of the last page Navi loaded, used as the history URL of the next Navi load; null
	// before the first one.
	private String mCurrentUrl=null;
	private OnProgressChangedListener onProgressChangedListener;
	private OnPageFinishedListener onPageFinishedListener;
	private OnSubCommentListener onSubCommentListener;
	// Bound to the looper of the constructing thread, so construct on the main thread for Navi's
	// posts to reach the WebView there.
	private Handler mHandler = new Handler();
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebViewUtil(Activity context,WebView webview)
	{
		mContext=context;
		mWebView=webview;
		
		
		WebSettings webSetting = mWebView.getSettings();
		String agent = webSetting.getUserAgentString(); 
		// Adds a marker to the platform's default agent string instead of replacing it.
		agent+=" xywyask"; 
		webSetting.setUserAgentString(agent); 
		webSetting.setJavaScriptEnabled(true); 
		webSetting.setSupportZoom(true);
		webSetting.setDomStorageEnabled(true);
		// 1024*1024*8 = 8,388,608 bytes of application cache.
		webSetting.setAppCacheMaxSize(1024*1024*8);
		String appCacheDir = mContext.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSetting.setAppCachePath(appCacheDir);
		webSetting.setAllowFileAccess(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);		
		mWebView.setWebViewClient(new myWebViewClient());  
		mWebView.setWebChromeClient(new myChromeClient()); 
		
	}
	
	public void addJavascriptInterface(Object obj, String name)
	{
		mWebView.addJavascriptInterface(obj, name);
		
	}
	
	// Only an empty url falls back to local; a null url does not equal "" and is passed to loadUrl
	// as is.
	public void open(String url,String local)
	{
		mUrl=url;
		mCacheUrl=local;
		if("".equals(url))
		{			
			mWebView.loadUrl(local);
		}
		else{		
			mWebView.loadUrl(url);
		}
	}
	
	
	
	/**
	 * 从网络获取页面内容并加载到WebView，失败时显示出错页；请求在线程池中执行，WebView在主线程中加载
	 */
	public void Navi(final String url)
	{		
		// The whole request runs on a pool thread, because Android rejects network calls on the
		// main thread.
		ThreadPool.getInstance().runTask(new Runnable() { public void run() {
		Log.d("response", url+"-");
		
		BasicHttpParams httpParams=new BasicHttpParams();
        // 1000*60 = 60,000 ms to connect, and 1000*300 = 300,000 ms (five minutes) between reads.
        HttpConnectionParams.setConnectionTimeout(httpParams, 1000*60);
        HttpConnectionParams.setSoTimeout(httpParams, 1000*300);
        HttpClient httpClient=new DefaultHttpClient(httpParams);
        HttpGet httpGet=new HttpGet(url);
        
        try{
        	HttpResponse response=httpClient.execute(httpGet);
        	
        	Log.d("response", response.getStatusLine().getStatusCode()+"-");
			
        	// Only a 200 reply is shown; any other status, or any exception, falls through to the
        	// error page below.
        	if(response.getStatusLine().getStatusCode()==200)
        	{
        		HttpEntity resEntity=response.getEntity();
	        	BufferedReader postReader=null;
	        	// With no entity or stream the reader stays null, the loop is skipped and an empty
	        	// page is loaded.
	        	if(resEntity!=null&&resEntity.getContent()!=null)
					postReader = new BufferedReader(new InputStreamReader(resEntity.getContent(),"UTF-8"));
				StringBuffer content=new StringBuffer();
				while (postReader != null) {
					
					String line=postReader.readLine();
					if(line==null)
						break;
					
					// readLine strips line endings, so each one is put back as "\n".
					content.append(line+"\n");
					
					Log.d("html", line);
				}

				
				// Consuming the entity releases the connection after the body is read.
				if (resEntity != null)
					resEntity.consumeContent();
				final String html = content.toString();
				Log.d("html", html);	
				// Posted to the main thread. url is the base, so relative links in the HTML
				// resolve against it. The previous mCurrentUrl becomes the history entry before
				// being replaced.
				mHandler.post(new Runnable() { public void run() {
				mWebView.loadDataWithBaseURL(url, html, "text/html", "utf-8", mCurrentUrl);                       
				
				mCurrentUrl=url;
				} });
        		// Returning here skips the error page posted below.
        		return;
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		
        mHandler.post(new Runnable() { public void run() {
        mWebView.loadDataWithBaseURL(null, "出错了", "text/html",  "utf-8", null);
        } });
		} });
	}

	// Reads with the platform's default charset, unlike Navi's UTF-8; on an IOException it returns
	// whatever lines were read before it.
	public String convertToString(InputStream inputStream) 
	{ 
		StringBuffer string = new StringBuffer();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)); 
	    String line; 
	    try
	    { 
	    while ((line = reader.readLine()) != null)
	    { 
	    string.append(line + "\n"); 
	    } 
	    } 
	    catch (IOException e) 
	    { 
	    } 
	    return string.toString(); 
	} 
	
	public class NewsInterface { 
		  
        Context mContext; 
          
		    /** Instantiate the interface and set the context */ 
        public NewsInterface(Context c) { 
            mContext = c; 
        } 
          
		    Handler mHandler = new Handler(); 
		    @SuppressWarnings("unused")
        public void replyComment(final String url, final String content){ 
		     // Only logs, with url used as the log tag.
		     Log.d(url, content);
		    } 
	}

    public class TabhostInterface { 
        
        Context mContext; 
          
        /** Instantiate the interface and set the context */ 
        public TabhostInterface(Context c) { 
            mContext = c; 
        } 
      
        Handler mHandler = new Handler(); 
        @SuppressLint("SdCardPath")
		public void Navigate(final String url){ 

            mHandler.post(new Runnable(){ 
                public void run() { 
                    
                    
                } 
            }); 
        } 
    } 
	
	
	public void setOnProgressChangedListener(OnProgressChangedListener listener)
	{
		onProgressChangedListener=listener;
	}
	
	public void setOnPageFinishedListener(OnPageFinishedListener listener)
	{
		onPageFinishedListener=listener;
	}
	
	public void setOnSubCommentListener(OnSubCommentListener listener)
	{
		onSubCommentListener=listener;
	}
	
	class myChromeClient extends WebChromeClient 
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("webview", "progress " + newProgress);
			if(onProgressChangedListener!=null)
				onProgressChangedListener.onProgressChanged(newProgress);
			if(newProgress>=100&&onPageFinishedListener!=null)
				onPageFinishedListener.onPageFinished(view, mUrl);
			
		}		
	}
	
	
	 class myWebViewClient extends WebViewClient { 
		 @Override 
		 public boolean shouldOverrideUrlLoading(WebView view, String url){ 
			 Log.d("shouldOverrideUrlLoading ", url);
			 Uri uri = Uri.parse(url);
			 
			 
			if(uri.getScheme().equalsIgnoreCase("xywy"))
			{
				String[] datas = URLDecoder.decode(url).split("/");
				if(datas.length>3&&onSubCommentListener!=null)
				onSubCommentListener.onSubComment(datas[2], datas[3]);
				
			}else if(uri.getScheme().equalsIgnoreCase("http")||uri.getScheme().equalsIgnoreCase("https"))
			{
				mWebView.loadUrl(url);
			}
			else{			 
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			
			try {
			// Started for a result with request code 0, so the reply arrives in mContext's
			// onActivityResult.
			if(uri.getScheme().equalsIgnoreCase("xywyresult"))
				mContext.startActivityForResult(intent, 0);
			else
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// With no Activity able to handle the link, the error is only logged and the click
				// has no effect.
				e.printStackTrace();
			}
			}

			return true;
		 }
		 
		 public void onLoadResource(WebView view, String url)
		 {
			 Log.d("loading ", url);
		 }
		 @Override
		 public void onPageStarted (WebView view, String url, Bitmap favicon){
			
			 super.onPageStarted(view, url, favicon); 
		 }		
		 @Override
		 public void onPageFinished(WebView view, String url) {
			 Log.d("onPageFinished", url);
			 super.onPageFinished(view, url);
		 }	  
		 
		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			 
			 
		 }	
	}
	 
	 public interface OnProgressChangedListener
	 {
		 public void onProgressChanged(int progress);
	 }
	 
	 public interface OnPageFinishedListener
	 {
		 public void onPageFinished(WebView view, String url);
	 }
	 
	 public interface OnSubCommentListener
	 {
		 public void onSubComment(String url, String content);
	 }

}
