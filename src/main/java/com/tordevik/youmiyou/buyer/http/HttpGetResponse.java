/*
 * Sends a GET request through the HTTP client held by BaseHttpResponse and passes the response
 * text to setResult. handleHttp calls handleHttpGet, which creates the client, builds the request
 * and its headers in getHttpGet, and executes it. The finally block always shuts the client's
 * connection manager down, so every call must start with setHttpClient to get a fresh client.
 */
package com.tordevik.youmiyou.buyer.http;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.util.DateTimeUtil;
import com.tordevik.youmiyou.buyer.util.Encryption;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class HttpGetResponse<T> extends BaseHttpResponse<T>{

	public void handleHttpGet() throws Exception {
		setHttpClient();
		try {
			HttpGet httpGet = getHttpGet();

			HttpResponse httpResponse = getHttpClient().execute(httpGet);
			String result = getReponse(httpResponse);
			setResult(result);
		} catch (Exception e) {
			throw e;
		}
		finally{
			getHttpClient().getConnectionManager().shutdown();
		}
		
	}
	/**
	 * to get the Http get of the httpclient
	 */
	public HttpGet getHttpGet(){
		HttpGet httpGet = new HttpGet(getUrl());
		
		httpGet.setHeader("Date", DateTimeUtil.getHttpDateHeader());
		httpGet.setHeader("Authorization", Encryption.getAuthorization(mUrl));
		httpGet.setHeader("X-UID", AppSharedPreference.getInstance().getUid());
		try {
			// If the encoding or either SystemUtil call throws, the X-Client header is left off
			// and the request is still built and sent.
			httpGet.setHeader("X-Client", URLEncoder.encode(SystemUtil.getIMEI(), "UTF-8")+"/YCAA-"+SystemUtil.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return httpGet;
	}

	@Override
	public void handleHttp() throws Exception {
		handleHttpGet();
	}

}
