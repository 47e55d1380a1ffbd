/*
 * Persists objects to files with Java serialization and picks the app's storage folders.
 * serializeObject and deserialize work as a pair, and both report errors by printing them rather
 * than throwing. getSdcardDir prefers AppSetting.ROOT_DIR on mounted, writable external storage
 * and otherwise falls back to a folder under the app's internal files directory.
 */
package com.tordevik.youmiyou.buyer.util;

import android.os.Environment;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File helpers: the caches' object files and the app's folders on the storage card.
 */
public class FileUtil {

	/**
	 * 把对象序列化写入文件
	 */
	public static void serializeObject(File file, Object object) {
		ObjectOutputStream out = null;
		try {
			// Any existing file is overwritten; exceptions are printed and not rethrown, so the
			// caller gets no result either way.
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从文件读出对象，文件不存在或读不出时返回null
	 */
	public static Object deserialize(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// A missing file, a stream error or a class-loading error all end as null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 应用目录下的子目录：有存储卡时在AppSetting.ROOT_DIR下，否则在应用的files目录下；create为true时目录不存在就创建
	 */
	public static File getSdcardDir(String dirName, boolean create) {
		File root = new File(AppSetting.ROOT_DIR);
		// Storage counts as usable only if it is mounted, the root exists or can be made, and it
		// is writable; mkdirs runs here as a side effect of the check.
		boolean sdCardUsable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& (root.isDirectory() || root.mkdirs()) && root.canWrite();
		if (!sdCardUsable) {
			root = new File(YoumiyouApplication.getContext().getFilesDir(), "YoumiyouBuyer");
		}
		File dir = new File(root, dirName);
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 文件大小（字节），文件不存在时为0
	 */
	public static long getFileSizes(File file) {
		if (file != null && file.isFile()) {
			return file.length();
		}
		return 0;
	}
}
