/*
 * Sends a POST request whose body comes from the subclass's getHttpEntity, then passes the
 * response text to setResult. handleHttp calls handleHttpPost, which creates the client, builds
 * the entity before the request, attaches it and executes. The finally block shuts the connection
 * manager down whether or not a step failed. The headers match the GET variant.
 */
package com.tordevik.youmiyou.buyer.http;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.util.DateTimeUtil;
import com.tordevik.youmiyou.buyer.util.Encryption;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public abstract class HttpPostResponse<T> extends BaseHttpResponse<T>{

	public void handleHttpPost() throws Exception {
		setHttpClient();
		try {
			HttpEntity httpEntity = getHttpEntity();
			HttpPost httpPost = getHttpPost();
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = getHttpClient().execute(httpPost);
			String result = getReponse(httpResponse);
			setResult(result);
		} catch (Exception e) {
			throw e;
		}
		finally{
			getHttpClient().getConnectionManager().shutdown();
		}
	}
	@Override
	public void handleHttp() throws Exception {
		handleHttpPost();
	}
	
	/**
	 * get the Http Post of httpclient
	 */
	public HttpPost getHttpPost(){
		HttpPost httpPost = new HttpPost(getUrl());
		
		httpPost.setHeader("Date", DateTimeUtil.getHttpDateHeader());
		httpPost.setHeader("Authorization", Encryption.getAuthorization(mUrl));
		httpPost.setHeader("X-UID", AppSharedPreference.getInstance().getUid());
		try {
			// Only UnsupportedEncodingException is caught, so any other exception from the
			// SystemUtil calls leaves getHttpPost and reaches the caller of handleHttpPost.
			httpPost.setHeader("X-Client", URLEncoder.encode(SystemUtil.getIMEI(), "UTF-8")+"/YCAA-"+SystemUtil.getVersionName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}
	/**
	 * get the HttpEntity of the HttpPost
	 */
	public abstract HttpEntity getHttpEntity() throws Exception;
	
}
