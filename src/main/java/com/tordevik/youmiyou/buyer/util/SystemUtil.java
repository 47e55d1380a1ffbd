/*
 * Reads device and app facts for requests and screens: a device id, the installed version name,
 * whether a network is connected, and the class name of the top activity. getIMEI caches its first
 * answer in a static field, but only once the application context exists. isNeedUpdate compares
 * the server's version with getVersionName part by part, using toNumber to read each dotted part.
 */
package com.tordevik.youmiyou.buyer.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;

import java.util.List;

/**
 * Device and app information: device id, version name, network state, top screen.
 */
public class SystemUtil {

	/**
	 * Sent when the device gives no id at all.
	 */
	private static final String UNKNOWN_DEVICE_ID = "000000000000000";

	/**
	 * Cached device id; stays null until getIMEI runs with an application context.
	 */
	private static String imei;

	/**
	 * 获取设备号：IMEI，取不到（或无权限）时用ANDROID_ID
	 */
	public static String getIMEI() {
		if (imei != null) {
			return imei;
		}
		Context context = YoumiyouApplication.getContext();
		String id = null;
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					id = tm.getDeviceId();
				}
			} catch (Exception e) {
				// No permission to read the device id (required since Android 10).
				id = null;
			}
			// An empty or null id from the telephony service also falls through to ANDROID_ID.
			if (!CheckUtil.checkNotNull(id)) {
				try {
					id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					id = null;
				}
			}
		}
		// Order of sources: IMEI, then ANDROID_ID, then the fixed unknown id.
		if (!CheckUtil.checkNotNull(id)) {
			id = UNKNOWN_DEVICE_ID;
		}
		// Without a context the fallback is returned but not cached, so a later call with the
		// context ready tries the real sources again.
		if (context != null) {
			imei = id;
		}
		return id;
	}

	/**
	 * 获取当前应用版本名
	 */
	public static String getVersionName() {
		Context context = YoumiyouApplication.getContext();
		if (context == null) {
			return "";
		}
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isHaveNetwork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	/**
	 * 服务器版本比当前版本新时需要更新，按点分的各段数字比较
	 */
	public static boolean isNeedUpdate(String serverVersion) {
		if (!CheckUtil.checkNotNull(serverVersion)) {
			return false;
		}
		String[] server = serverVersion.trim().split("\\.");
		String[] local = getVersionName().trim().split("\\.");
		// Missing parts count as 0: server "1.10" against local "1.9" compares 1 with 1, then 10
		// with 9, and returns true; "1.2" against "1.2.0" is equal and returns false.
		int len = Math.max(server.length, local.length);
		for (int i = 0; i < len; i++) {
			int s = i < server.length ? toNumber(server[i]) : 0;
			int l = i < local.length ? toNumber(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**
	 * Reads the leading digits of a version part ("2-beta" gives 2, none gives 0).
	 */
	private static int toNumber(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		if (end == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(part.substring(0, end));
		} catch (NumberFormatException e) {
			// Only a digit run too long for an int reaches here; it then compares as larger than
			// any part that fits in an int.
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * 获取最上层页面的类名（不含包名），取不到时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName top = tasks.get(0).topActivity;
				if (top != null) {
					String name = top.getClassName();
					// For "a.b.MainActivity" this gives "MainActivity"; a name with no dot is
					// returned whole, as lastIndexOf gives -1.
					return name.substring(name.lastIndexOf('.') + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
