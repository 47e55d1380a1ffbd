package com.tordevik.youmiyou.buyer;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.io.File;

/**
 * App-wide settings: the app's folder on external storage and the shared image loader.
 */
public class AppSetting {

	/**
	 * 应用在存储卡上的目录
	 */
	public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "YoumiyouBuyer";

	/**
	 * 获取图片加载器，第一次使用时初始化
	 */
	public static ImageLoader getImageLoader() {
		// Checked on every call, so whichever caller comes first sets the loader up and every
		// caller gets it ready.
		if (!ImageLoader.getInstance().isInited()) {
			ImageUtil.initImageLoader();
		}
		return ImageLoader.getInstance();
	}
}
