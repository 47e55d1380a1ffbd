/*
 * Base activity for screens that host FrameFragment instances. It loads the shared preference
 * helper in onCreate and reports resume and pause to the Umeng and Zhuge analytics libraries. It
 * also offers helpers for fragment transactions, network checks, screen size, hiding the keyboard
 * and a storage root path. Subclasses decide through isCleanStack whether fragment changes touch
 * the back stack; when it returns false, a change gets no back stack entry, so Back does not undo
 * it. Each transaction is committed with commitAllowingStateLoss, so it does not throw after state
 * is saved, but it can be lost if the activity is recreated.
 */
package com.tordevik.youmiyou.buyer.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevik.youmiyou.buyer.AppSetting;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;

/**
 * 承载Fragment的Activity基类
 */

public abstract class FrameActivity extends FragmentActivity {

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected static final String TAG = "Fragment";
	/**
	 * When true, the add and replace helpers pop the back stack down to and including the entry
	 * named stackName, then record the new transaction under that name.
	 */
	public abstract boolean isCleanStack();

	/**
	 * Null until onCreate has run.
	 */
	public AppSharedPreference helper;

	public void isCanCommit(TextView textView) {
		if (textView != null) {
			if ("".equals(("" + textView.getText()).trim())) {

			}

		}

	}

	public void isCanCommit(EditText textView) {
		if (textView != null) {
			if ("".equals(("" + textView.getText()).trim())) {

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = AppSharedPreference.getInstance();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Zhuge is initialised on every resume, with the application context rather than the
		// activity.
		ZhugeSDK.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true whenever the mobile network is not in the CONNECTED state, including when no
	 * mobile network info exists and state stays null. It returns false only while mobile data is
	 * connected.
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
	 * Walks every network the ConnectivityManager reports and returns true at the first one whose
	 * type name is WIFI and that is connected. A null manager or a null array gives false.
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
	 * Does nothing once the activity is finishing. With isCleanStack true, the earlier entry named
	 * stackName and everything above it are popped before the replacement is recorded under that
	 * name.
	 */
	public void replaceFragment(int resId, FrameFragment frameFragment, String stackName) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		if (!isFinishing()) {
			if (isCleanStack()) {
				fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.addToBackStack(stackName);
			}
			ft.replace(resId, frameFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Adds on top of what the container already holds and never writes a back stack entry,
	 * whatever isCleanStack returns.
	 */
	public void addFragment(int resId, FrameFragment frameFragment) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (!isFinishing()) {
			ft.add(resId, frameFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Unlike the add and replace helpers, this runs even while the activity is finishing. With
	 * isCleanStack false, nothing is popped.
	 */
	public void closeFragment(String stackName) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (isCleanStack()) {
			fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same steps as replaceFragment, except the fragment is added over the container's current
	 * fragments instead of replacing them.
	 */
	public void addFragment(int resId, FrameFragment frameFragment, String stackName) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		if (!isFinishing()) {
			if (isCleanStack()) {
				fManager.popBackStack(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.addToBackStack(stackName);
			}
			ft.add(resId, frameFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Multiplies by density, turning dp into px; 10 at density 2.0 gives (int)(20 + 0.5) = 20.
	 * The context argument is unused.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = getDensity();
		return (int) (dpValue * scale + 0.5f);
	}

	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Reads the default display's metrics afresh on each call; getwidth does the same for the
	 * width.
	 */
	public int gethigh() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	public void hideInput() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * Looks only at the active network and reports isAvailable, which is not the same as
	 * connected. With no active network, the result is false.
	 */
	public boolean isNetWork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取存储卡路径
	 * */
	public String getRootPath() {
		// With external storage mounted, the path is AppSetting.ROOT_DIR; otherwise it is a folder
		// under the app cache dir. Neither folder is created here, unlike in
		// FrameFragment.getRootPath.
		String root = "";
		// if SD exist
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = new File(AppSetting.ROOT_DIR);
			root = sdDir.toString();
		} else {
			// A folder inside the cache dir: ".../cache/YoumiyouBuyer".
			root = new File(this.getCacheDir(), "YoumiyouBuyer").toString();
		}
		return (root);
	}

}
