/*
 * Turns image paths from the server into full URLs and sets up the shared Universal Image Loader
 * once. formatPicUrl picks the host from the path's shape, getPicUrl forwards to it, and the size
 * helpers forward to UtlsTools. initImageLoader needs the application context set before its first
 * call and applies YoumiyouApplication.options only when they are already set.
 */
package com.tordevik.youmiyou.buyer.util;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.http.AppUrl;

/**
 * Image helpers: picture URLs on the image host, dp to px, screen size, and the image loader set-up.
 */
public class ImageUtil {

	/**
	 * 图片地址：完整的http(s)地址原样返回，以'/'开头的路径接在PIC_HOST_CA后，其他接在PIC_HOST后
	 */
	public static String formatPicUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return url;
		}
		String path = url.trim();
		String lower = path.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return path;
		}
		if (path.startsWith("/")) {
			return AppUrl.PIC_HOST_CA + path;
		}
		return AppUrl.PIC_HOST + path;
	}

	/**
	 * 商品、分类、活动等图片的地址，规则同formatPicUrl
	 */
	public static String getPicUrl(String img) {
		return formatPicUrl(img);
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		return UtlsTools.dip2px(context, dpValue);
	}

	public static int getScreenWidth(Activity activity) {
		return UtlsTools.getwidth(activity);
	}

	public static int getScreenHeight(Activity activity) {
		return UtlsTools.gethigh(activity);
	}

	/**
	 * 初始化ImageLoader（已初始化则不做处理）
	 */
	public static synchronized void initImageLoader() {
		// With the method synchronized, any number of callers can invoke it and only the first
		// configures the loader.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// LIFO makes the most recently requested images load first; the disk cache holds up to 50
		// MiB under MD5-hashed file names, and memory keeps one size per image.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				YoumiyouApplication.getContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		if (YoumiyouApplication.options != null) {
			builder.defaultDisplayImageOptions(YoumiyouApplication.options);
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
