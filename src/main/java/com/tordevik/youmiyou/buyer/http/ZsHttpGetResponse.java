/*
 * Runs an authenticated HTTPS GET and hands the parsed JSON to the subclass. handleHttp calls
 * handlerHttpGet, which opens the connection built by getHttpGetConn, parses its input stream with
 * getResponse and passes the resulting JSONObject to setResult. Any exception on that path is
 * printed and reported with a short toast instead of being rethrown, so a caller of handleHttp
 * returns normally either way. This covers connecting, reading, parsing and setResult itself.
 */
package com.tordevik.youmiyou.buyer.http;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.util.DateTimeUtil;
import com.tordevik.youmiyou.buyer.util.Encryption;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public abstract class ZsHttpGetResponse<T> extends ZsBaseHttpResponse<T> {

	/**
	 * Http的GET请求
	 */
	public void handlerHttpGet() {
		try {
			HttpURLConnection conn = getHttpGetConn();
			conn.connect();
			//获得网络连接的输入流
			InputStream inputStream = conn.getInputStream();
			JSONObject response = getResponse(inputStream);
			setResult(response);
		} catch (Exception e) {
			e.printStackTrace();
			// The toast is shown on the main thread, since this may run on a worker without a Looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(YoumiyouApplication.getContext(), "网络请求异常", 0).show();
				}
			});
		}
	}

	/**
	 * The connection is cast to HttpsURLConnection, so the URL must use HTTPS; any other scheme
	 * throws ClassCastException, which handlerHttpGet catches. Connecting waits at most 10 s and
	 * each read at most 8 s.
	 */
	public HttpURLConnection getHttpGetConn() throws IOException {
		URL url = new URL(getUrl());
		HttpsURLConnection conn; //获得连接对象
		conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestProperty("Date", DateTimeUtil.getHttpDateHeader());
		conn.setRequestProperty("Authorization", Encryption.getAuthorization(this.url));
		conn.setRequestProperty("X-UID", AppSharedPreference.getInstance().getUid());//有参数获取用户id字段头
		conn.setRequestProperty("X-Client", URLEncoder.encode(SystemUtil.getIMEI(), "UTF-8") + "/" + "YCAA-" + SystemUtil.getVersionName());

		//设置请求的方式
		conn.setRequestMethod("GET");
		//设置请求数据长度
		conn.setRequestProperty("Content-length", "0");
		conn.setUseCaches(true);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(8000);
		return conn;
	}

	@Override
	public void handleHttp() {
		handlerHttpGet();
	}
}
