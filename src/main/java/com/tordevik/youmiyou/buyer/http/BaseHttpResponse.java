/*
 * Base for request classes: subclasses supply handleHttp and setResult and can use the helpers
 * here to build a client with timeouts, read a response body as UTF-8 text and wrap text in a
 * JSONObject. The parsed value is kept in result for getResult. getHttpClient returns null until
 * setHttpClient has been called.
 */
package com.tordevik.youmiyou.buyer.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Base of every request: holds the URL, the HTTP client and the parsed result of type T.
 */
public abstract class BaseHttpResponse<T> {

	/**
	 * Stays null unless a subclass assigns it, for example in setResult.
	 */
	protected T result;
	/**
	 * The request URL, also used to sign the request; always equal to getUrl().
	 */
	protected String mUrl;
	private HttpClient httpClient;

	public T getResult() {
		return result;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public JSONObject getJson(String respone) throws JSONException {
		return new JSONObject(respone);
	}

	/**
	 * 读取响应内容（UTF-8文本）
	 */
	public String getReponse(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		// A response without a body gives an empty string rather than null.
		if (entity == null) {
			return "";
		}
		return EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * 新建带超时设置的HttpClient
	 */
	public void setHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpSetting.HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpSetting.HTTP_SO_TIMEOUT);
		// Each call replaces the client, with connect and socket timeouts taken from HttpSetting.
		httpClient = new DefaultHttpClient(params);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public abstract void handleHttp() throws Exception;

	public abstract void setResult(String respone) throws Exception;
}
