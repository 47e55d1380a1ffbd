/*
 * Base fragment with the same helper set as FrameActivity, but it reaches the window, the fragment
 * manager and the cache dir through getActivity(). Those helpers therefore need the fragment to be
 * attached, since getActivity() returns null otherwise. It loads the shared preference helper in
 * onCreate and exposes the shared ImageLoader from AppSetting. Fragment changes go through the
 * activity's support fragment manager, so they act on the activity's back stack, not a child one.
 * Subclasses decide through isCleanStack whether that stack is popped and written.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;

import java.io.File;

/**
 * Fragment基类
 */

public abstract class FrameFragment extends Fragment {
	protected static final String TAG = "Fragment";
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * Taken from AppSetting when the fragment object is built, before any lifecycle call.
	 */
	public ImageLoader imageLoader = AppSetting.getImageLoader();
	protected String frameName;
	/**
	 * 设置当前fragment名字
	 */
	protected void setFrameName(String name) {
		this.frameName = name;
	}

	public abstract boolean isCleanStack();

	/**
	 * Null until onCreate has run.
	 */
	public AppSharedPreference helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = AppSharedPreference.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public int gethigh() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Goes through the hosting activity's window manager, so it throws if the fragment is
		// detached; getwidth works the same way.
		return dm.heightPixels;
	}

	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Density is the factor from dp to px, for example 1.5 on a 240 dpi screen.
	 */
	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * Converts dp to px: the value is multiplied by density and rounded half up.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = getDensity();
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * When isCleanStack is true, pops the named entry and everything above it. The committed
	 * transaction itself carries no operation.
	 */
	public void closeFragment(String stackName) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (isCleanStack()) {
			fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unlike FrameActivity.replaceFragment, there is no isFinishing check. The pop and the new
	 * back stack entry under stackName happen only when isCleanStack is true.
	 */
	public void replaceFragment(int resId, FrameFragment frameFragment, String stackName) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (isCleanStack()) {
			fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.addToBackStack(stackName);
		}
		ft.replace(resId, frameFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Adds instead of replacing, with the same back stack handling as replaceFragment.
	 */
	public void addFragment(int resId, FrameFragment frameFragment, String stackName) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (isCleanStack()) {
			fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.addToBackStack(stackName);
		}
		ft.add(resId, frameFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same rule as FrameActivity.Allow2G3GLoad: true unless the mobile network is CONNECTED.
	 */
	public boolean Allow2G3GLoad(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state = null;
		if (mobNetInfo != null) {
			state = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}

		if (NetworkInfo.State.CONNECTED != state) {
			return true;
		}
		return false;
	}

	/**
	 * True at the first connected network whose type name is WIFI; a null manager or array gives
	 * false.
	 */
	public boolean isWifiActive(Context icontext) {
		Context context = icontext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取存储卡路径
	 * */
	public String getRootPath() {
		// Unlike FrameActivity.getRootPath, this creates the chosen folder when it is missing. The
		// result of mkdirs is not checked, so the path is returned even if creation fails.
		String root = "";
		// if SD exist
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			File sdDir = new File(AppSetting.ROOT_DIR);
			root = sdDir.toString();
			if (!sdDir.exists()) {// 创建目录
				sdDir.mkdirs();
			}
		} else {
			// A folder inside the cache dir, created like the SD one.
			File cacheDir = new File(this.getActivity().getCacheDir(), "YoumiyouBuyer");
			cacheDir.mkdirs();
			root = cacheDir.toString();
		}
		return root;
	}
}
