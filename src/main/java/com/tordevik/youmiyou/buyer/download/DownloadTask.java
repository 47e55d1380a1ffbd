/*
 * Streams the file at url over HttpURLConnection into the down folder, creating the folder first
 * if needed. The name comes from the saved "apkname" preference, or from the last path segment of
 * the URL when that is empty.
 */
package com.tordevik.youmiyou.buyer.download;

import android.content.Context;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.model.CheckVersionModel;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into the "down" folder, under the name DnldApkTask looks for, and
 * reports the bytes read so far.
 */
public class DownloadTask {

	public DownloadTask() {
	}

	/**
	 * 下载文件，每读一段就回调已下载的字节数
	 */
	public void download(String url, CheckVersionModel versionModel, Context context,
			DownloadProgressListener listener) throws IOException {
		String appname = AppSharedPreference.getInstance().getString("apkname");
		if (!CheckUtil.checkNotNull(appname)) {
			// e.g. "a/b/buyer.apk" gives "buyer.apk"; a URL ending in "/" gives an empty name.
			appname = url.substring(url.lastIndexOf("/") + 1);
		}
		File file = new File(FileUtil.getSdcardDir("down", false) + File.separator + appname);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status but 200 throws IOException, and the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			// FileOutputStream truncates an earlier file of the same name, so each download starts
			// from zero.
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				if (listener != null) {
					// The total is cumulative: after reads of 8192 and 4000 bytes the listener
					// sees 8192, then 12192. It runs on the calling thread.
					listener.onDownloadSize(total);
				}
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
